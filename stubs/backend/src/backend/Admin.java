/*
 * Part of the backend stand-in: micro/Admin.
 */
package backend;

import java.util.List;
import java.util.Map;

import static backend.Db.*;

public class Admin {

    public static String addregion(Map<String, String> p) {
        long id = update("INSERT INTO region (region, mobile, password, admin_id) VALUES (?, ?, ?, ?)",
                p.get("regionname"), p.get("mobile"), p.get("password"), p.get("adminid"));
        update("UPDATE region SET passbook_no = ? WHERE region_id = ?", "RG" + id, id);
        return answer("Success");
    }

    /** [{"sdata": [{region, passbookno, regionid}...], "tdata": the Head's SESS fund}] */
    public static String getallregions(Map<String, String> p) {
        List<Map<String, Object>> regions = rows("SELECT region, passbook_no AS passbookno, region_id AS regionid FROM region ORDER BY region_id");
        return regions.isEmpty() ? answer("empty") : json(List.of(obj("sdata", regions, "tdata", headSessFund())));
    }

    public static String addunit(Map<String, String> p) {
        return Region.addUnit(p.get("regionpassbookno"), p);
    }

    public static String addaccountinghead(Map<String, String> p) {
        return addAccountingHead("HEAD", p);
    }

    /** The Head's accounting heads, the lists even when empty. */
    public static String getaccountinghead(Map<String, String> p) {
        return accountingHeads("HEAD", false);
    }

    public static String changepassword(Map<String, String> p) {
        return update("UPDATE head SET password = ?", p.get("npass")) > 0 ? answer("Password successfully changed") : answer("Failed");
    }

    /** The Head's expense and income between date1 and date2 (dd-MM-yyyy). */
    public static String createreport(Map<String, String> p) {
        return accountsReport("HEAD", p.get("date1"), p.get("date2"));
    }

    public static String addexpense(Map<String, String> p) {
        addExpense("HEAD", p);
        return answer("Expense is added successfully");
    }

    /** The Head's expenses from "from" to "to" (dd-MM-yyyy). */
    public static String expensereport(Map<String, String> p) {
        return expdata(expenseRows("HEAD", p.get("from"), p.get("to")));
    }

    public static String addotherincome(Map<String, String> p) {
        addIncome("HEAD", p.get("type"), p);
        return answer("Income added");
    }

    /** The Head's income from "from" to "to". */
    public static String otherincomereport(Map<String, String> p) {
        return expdata(incomeRows("HEAD", p.get("from"), p.get("to")));
    }

    public static String addgrant(Map<String, String> p) {
        update("INSERT INTO grants (from_pb, to_pb, type, amount, gdate) VALUES ('HEAD', ?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("regionpassbookno"), p.get("type"), p.get("amount"), p.get("date"));
        return answer("Grant Added");
    }

    /** [{"grantdata": [{gdate, region_name, region_passbook_no, amount, type}...]}]: the Head's grants from "from" to "to". */
    public static String grantreport(Map<String, String> p) {
        List<Map<String, Object>> grants = rows("SELECT FORMATDATETIME(g.gdate, 'dd-MM-yyyy') AS gdate, r.region AS region_name,"
                + " g.to_pb AS region_passbook_no, g.amount, g.type FROM grants g JOIN region r ON r.passbook_no = g.to_pb"
                + " WHERE g.from_pb = 'HEAD' AND g.gdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')"
                + " ORDER BY g.gdate, g.id", p.get("from"), p.get("to"));
        return grants.isEmpty() ? answer("Failed") : json(List.of(obj("grantdata", grants)));
    }

    /** A bank linkage from the Head to a region. */
    public static String addbanklinkage(Map<String, String> p) {
        Region.giveBankLinkage("HEAD", p.get("regionpassbookno"), p);
        return answer("Added bank Linkage for the Region");
    }

    /** [{"bnklnkdta": [{ldate, region_passbook_no, region_name, amount, balance, interest, period, closed}...]}] */
    public static String banklinkagereport(Map<String, String> p) {
        List<Map<String, Object>> linkages = rows("SELECT FORMATDATETIME(b.ldate, 'dd-MM-yyyy') AS ldate, b.to_pb AS region_passbook_no,"
                + " r.region AS region_name, b.amount, b.balance, b.interest, b.period, b.status AS closed FROM bank_linkage b"
                + " JOIN region r ON r.passbook_no = b.to_pb WHERE b.from_pb = 'HEAD'"
                + " AND b.ldate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY b.ldate, b.id",
                p.get("from"), p.get("to"));
        return linkages.isEmpty() ? answer("Failed") : json(List.of(obj("bnklnkdta", linkages)));
    }

    /** [{"banklinkage": [{id, region, ldate, amount, bal}...]}]: every bank linkage the Head has given. */
    public static String viewbanklinkage(Map<String, String> p) {
        return json(List.of(obj("banklinkage", rows("SELECT b.id, r.region, FORMATDATETIME(b.ldate, 'dd-MM-yyyy') AS ldate, b.amount,"
                + " b.balance AS bal FROM bank_linkage b JOIN region r ON r.passbook_no = b.to_pb WHERE b.from_pb = 'HEAD' ORDER BY b.id"))));
    }

    /** The Head's SESS fund: what the regions passed up (fund and repayments) less what it has given them. */
    static long headSessFund() {
        return Long.parseLong(value("SELECT SUM(amount) FROM sess_fund WHERE to_pb = 'HEAD' AND kind IN ('Fund', 'Payment')"))
                - Long.parseLong(value("SELECT SUM(amount) FROM sess_fund WHERE from_pb = 'HEAD' AND kind = 'Given'"));
    }

    /** Gives the Head's whole SESS fund to a region, dated today. */
    public static String addsessfundregion(Map<String, String> p) {
        long fund = headSessFund();
        if (fund <= 0) {
            return answer("Insufficient");
        }
        update("INSERT INTO sess_fund (from_pb, to_pb, amount, balance, sdate, kind) VALUES ('HEAD', ?, ?, ?, CURRENT_DATE, 'Given')",
                p.get("regionpassbookno"), fund, fund);
        return answer("Added sessfund for the Region");
    }

    /** type "toregion": the SESS fund the Head gave the regions from "from" to "to"; "fromregion": the fund they passed up. */
    public static String sessfundreport(Map<String, String> p) {
        String dates = " AND s.sdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY s.sdate, s.id";
        List<Map<String, Object>> funds = "toregion".equals(p.get("type"))
                ? rows("SELECT FORMATDATETIME(s.sdate, 'dd-MM-yyyy') AS cdate, r.region AS region_name, r.passbook_no AS region_passbook_no,"
                + " s.amount, s.balance, s.status AS transfer FROM sess_fund s JOIN region r ON r.passbook_no = s.to_pb"
                + " WHERE s.from_pb = 'HEAD' AND s.kind = 'Given'" + dates, p.get("from"), p.get("to"))
                : rows("SELECT FORMATDATETIME(s.sdate, 'dd-MM-yyyy') AS pdate, r.region AS region_name, r.passbook_no AS region_passbook_no,"
                + " s.amount, s.amount AS trnamount, s.status AS transfered FROM sess_fund s JOIN region r ON r.passbook_no = s.from_pb"
                + " WHERE s.to_pb = 'HEAD' AND s.kind = 'Fund'" + dates, p.get("from"), p.get("to"));
        return funds.isEmpty() ? answer("Failed") : json(List.of(obj("sessdata", funds)));
    }

    /** [{"totalamt": n}, {"data": [{region_name, trans_date, total_paid}...]}]: the regions' SESS fund repayments to the Head. */
    public static String paymentview(Map<String, String> p) {
        return json(List.of(obj("totalamt", value("SELECT SUM(amount) FROM sess_fund WHERE to_pb = 'HEAD' AND kind = 'Payment'")),
                obj("data", rows("SELECT r.region AS region_name, FORMATDATETIME(s.sdate, 'dd-MM-yyyy') AS trans_date, s.amount AS total_paid"
                        + " FROM sess_fund s JOIN region r ON r.passbook_no = s.from_pb WHERE s.to_pb = 'HEAD' AND s.kind = 'Payment'"
                        + " ORDER BY s.sdate, s.id"))));
    }

    /** [{"data": [{date, passbook_no, member_name, amount, payment, balance}...]}]: the SESS fund given to members. */
    public static String sessfund(Map<String, String> p) {
        List<Map<String, Object>> funds = rows("SELECT FORMATDATETIME(s.sdate, 'dd-MM-yyyy') AS date, m.passbook_no, m.membername AS member_name,"
                + " s.amount, s.amount - s.balance AS payment, s.balance FROM sess_fund s JOIN member m ON m.passbook_no = s.to_pb"
                + " WHERE s.kind = 'Given' ORDER BY s.sdate, s.id");
        return funds.isEmpty() ? answer("empty") : json(List.of(obj("data", funds)));
    }

    /** [{"unitdata": [{unit, passbook_no}...]}]: every unit. */
    public static String getallunit(Map<String, String> p) {
        List<Map<String, Object>> units = rows("SELECT unit, passbook_no FROM unit ORDER BY unit_id");
        return units.isEmpty() ? answer("Failed") : json(List.of(obj("unitdata", units)));
    }

    /** [{"shgdata": [{unit_name, passbook_no}...]}]: every SHG. */
    public static String getallshg(Map<String, String> p) {
        List<Map<String, Object>> shgs = rows("SELECT shgname AS unit_name, passbook_no FROM shg ORDER BY presidentid");
        return shgs.isEmpty() ? answer("Failed") : json(List.of(obj("shgdata", shgs)));
    }

    /** [{"regiondata": [{region, ph_no, passbook_no}]}]: the region of that passbook number. */
    public static String regiondata(Map<String, String> p) {
        List<Map<String, Object>> region = rows("SELECT region, mobile AS ph_no, passbook_no FROM region WHERE passbook_no = ?", p.get("passbookno"));
        return region.isEmpty() ? answer("Failed") : json(List.of(obj("regiondata", region)));
    }

    /** [{"unitdata": [{unit, ph_no, passbook_no}]}]: the unit of that passbook number. */
    public static String unitdata(Map<String, String> p) {
        List<Map<String, Object>> unit = rows("SELECT unit, ph_no, passbook_no FROM unit WHERE passbook_no = ?", p.get("passbookno"));
        return unit.isEmpty() ? answer("Failed") : json(List.of(obj("unitdata", unit)));
    }

    /** [{"shgdata": [{unit_name, ph_no, passbook_no}]}]: the SHG of that passbook number. */
    public static String shgdata(Map<String, String> p) {
        List<Map<String, Object>> shg = rows("SELECT shgname AS unit_name, phno AS ph_no, passbook_no FROM shg WHERE passbook_no = ?", p.get("passbookno"));
        return shg.isEmpty() ? answer("Failed") : json(List.of(obj("shgdata", shg)));
    }

    public static String sendmessageregionall(Map<String, String> p) {
        return Register.sendMessage("HEAD", "superadmin", p.get("message"), "SELECT passbook_no FROM region");
    }

    public static String sendmessageregion(Map<String, String> p) {
        return Register.sendMessage("HEAD", "superadmin", p.get("message"), "SELECT passbook_no FROM region WHERE passbook_no = ?",
                p.get("regionpassbookno"));
    }

    public static String sendmessageunitall(Map<String, String> p) {
        return Register.sendMessage("HEAD", "superadmin", p.get("message"), "SELECT passbook_no FROM unit");
    }

    public static String sendmessageunit(Map<String, String> p) {
        return Register.sendMessage("HEAD", "superadmin", p.get("message"), "SELECT passbook_no FROM unit WHERE passbook_no = ?",
                p.get("unitpassbookno"));
    }

    public static String sendmessageshgall(Map<String, String> p) {
        return Register.sendMessage("HEAD", "superadmin", p.get("message"), "SELECT passbook_no FROM shg");
    }

    public static String sendmessageshg(Map<String, String> p) {
        return Register.sendMessage("HEAD", "superadmin", p.get("message"), "SELECT passbook_no FROM shg WHERE passbook_no = ?",
                p.get("shgpassbookno"));
    }

    /** What the Head holds of a kind (insurance, medical_aid): what came to it less what it gave. */
    private static String headHolds(String table) {
        return plain(value("SELECT COALESCE(SUM(CASE WHEN to_pb = 'HEAD' THEN amount ELSE -amount END), 0) FROM "
                + table + " WHERE to_pb = 'HEAD' OR from_pb = 'HEAD'"));
    }

    /** [{"amount": x}]: the insurance the Head holds. */
    public static String insurance(Map<String, String> p) {
        return json(List.of(obj("amount", headHolds("insurance"))));
    }

    /** The Head pays the insurance it holds to a company (cname). */
    public static String transferinsurance(Map<String, String> p) {
        update("INSERT INTO insurance (from_pb, to_pb, amount, idate) VALUES ('HEAD', ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("cname"), p.get("amount"), p.get("date"));
        update("UPDATE insurance SET status = 'Transferred' WHERE to_pb = 'HEAD'");
        return answer("Insurance transferred sucessfully");
    }

    /** [{"insurance_data": [{date, member_name, period, unit_name (the SHG), unit_namezz (its unit), amt}...]}]:
     *  the insurance members paid from "from" to "to". */
    public static String insurancereport(Map<String, String> p) {
        List<Map<String, Object>> paid = rows("SELECT FORMATDATETIME(i.idate, 'dd-MM-yyyy') AS date, m.membername AS member_name, i.period,"
                + " s.shgname AS unit_name, u.unit AS unit_namezz, i.amount AS amt FROM insurance i JOIN member m ON m.passbook_no = i.from_pb"
                + " JOIN shg s ON s.passbook_no = i.to_pb JOIN unit u ON u.unit_id = s.unitid"
                + " WHERE i.idate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY i.idate, i.id",
                p.get("from"), p.get("to"));
        return paid.isEmpty() ? answer("empty") : json(List.of(obj("insurance_data", paid)));
    }

    /** The Head gives medical aid to a person outside the levels, from the medical aid it holds. */
    public static String addmedicalaidindividual(Map<String, String> p) {
        return Region.giveMedicalAid("HEAD", p) ? answer("Added Medical Aid for the Individual") : answer("Insufficient Medical Aid");
    }

    /** [{"rdata": [...]}] from "from" to "to": type "individual", what the Head gave people; "region", what regions gave the Head. */
    public static String medicalaidreport(Map<String, String> p) {
        List<Map<String, Object>> aid = p.get("type").equals("individual")
                ? rows("SELECT FORMATDATETIME(mdate, 'dd-MM-yyyy') AS mdate, mobile AS ph_no, name, amount, place FROM medical_aid"
                + " WHERE from_pb = 'HEAD' AND to_pb = '' AND mdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')"
                + " ORDER BY mdate, id", p.get("from"), p.get("to"))
                : rows("SELECT FORMATDATETIME(a.mdate, 'dd-MM-yyyy') AS pdate, r.region AS region_name, a.from_pb AS region_passbook_no,"
                + " a.amount FROM medical_aid a JOIN region r ON r.passbook_no = a.from_pb WHERE a.to_pb = 'HEAD'"
                + " AND a.mdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY a.mdate, a.id",
                p.get("from"), p.get("to"));
        return aid.isEmpty() ? answer("Failed") : json(List.of(obj("rdata", aid)));
    }

    /** [{"region"}, {"profit"}, {"regionpassbookno"}]: a region's profit rate. */
    public static String regionprofit(Map<String, String> p) {
        Map<String, Object> region = row("SELECT region, profit FROM region WHERE passbook_no = ?", p.get("regionpassbookno"));
        return region == null ? answer("empty") : json(List.of(obj("region", region.get("region")), obj("profit", region.get("profit")),
                obj("regionpassbookno", p.get("regionpassbookno"))));
    }

    public static String changeregionprofit(Map<String, String> p) {
        return update("UPDATE region SET profit = ? WHERE passbook_no = ?", p.get("profit"), p.get("passbookno")) > 0
                ? answer("Profit Updated") : answer("Failed");
    }

    /** [{"prodata": [{pdate, region_name, region_passbook_no, amount, year}...]}]: the profit regions paid the Head from "from" to "to". */
    public static String profitreport(Map<String, String> p) {
        return json(List.of(obj("prodata", rows("SELECT FORMATDATETIME(f.pdate, 'dd-MM-yyyy') AS pdate, r.region AS region_name,"
                + " f.from_pb AS region_passbook_no, f.amount, f.year FROM profit f JOIN region r ON r.passbook_no = f.from_pb"
                + " WHERE f.to_pb = 'HEAD' AND f.pdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')"
                + " ORDER BY f.pdate, f.id", p.get("from"), p.get("to")))));
    }
}
