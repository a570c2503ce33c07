/*
 * Part of the backend stand-in: micro/Region.
 */
package backend;

import java.util.List;
import java.util.Map;

import static backend.Db.*;

public class Region {

    /** [{"bnkdata": [{unit, passbook_no}...]}]: the units of the region of that passbook number. */
    public static String getunitsregion(Map<String, String> p) {
        List<Map<String, Object>> units = rows("SELECT u.unit, u.passbook_no FROM unit u JOIN region r ON r.region_id = u.region_id"
                + " WHERE r.passbook_no = ? ORDER BY u.unit_id", p.get("regionpassbookno"));
        return units.isEmpty() ? answer("Failed: empty") : json(List.of(obj("bnkdata", units)));
    }

    /** [{"shgdata": [{unit_name, passbook_no}...]}]: the SHGs of the region of that passbook number. */
    public static String getallshg(Map<String, String> p) {
        List<Map<String, Object>> shgs = rows("SELECT s.shgname AS unit_name, s.passbook_no FROM shg s JOIN region r ON r.region_id = s.regionid"
                + " WHERE r.passbook_no = ? ORDER BY s.presidentid", p.get("passbookno"));
        return shgs.isEmpty() ? answer("Failed") : json(List.of(obj("shgdata", shgs)));
    }

    /** [{"regiondata": [{region, ph_no, passbook_no}]}, {"messagedata": [{admin_type, message}...]}] */
    public static String regiondata(Map<String, String> p) {
        List<Map<String, Object>> region = rows("SELECT region, mobile AS ph_no, passbook_no FROM region WHERE passbook_no = ?", p.get("passbookno"));
        return region.isEmpty() ? answer("Failed") : json(List.of(obj("regiondata", region), Register.messages(p.get("passbookno"))));
    }

    public static String unitdata(Map<String, String> p) {
        return Admin.unitdata(p);
    }

    public static String shgdata(Map<String, String> p) {
        return Admin.shgdata(p);
    }

    public static String sendmessageunitall(Map<String, String> p) {
        return Register.sendMessage(p.get("passbookno"), "region", p.get("message"),
                "SELECT u.passbook_no FROM unit u JOIN region r ON r.region_id = u.region_id WHERE r.passbook_no = ?", p.get("passbookno"));
    }

    public static String sendmessageunit(Map<String, String> p) {
        return Register.sendMessage(p.get("regionpassbookno"), "region", p.get("message"),
                "SELECT passbook_no FROM unit WHERE passbook_no = ?", p.get("unitpassbookno"));
    }

    public static String sendmessageshgall(Map<String, String> p) {
        return Register.sendMessage(p.get("passbookno"), "region", p.get("message"),
                "SELECT s.passbook_no FROM shg s JOIN region r ON r.region_id = s.regionid WHERE r.passbook_no = ?", p.get("passbookno"));
    }

    public static String sendmessageshg(Map<String, String> p) {
        return Register.sendMessage(p.get("regionpassbookno"), "region", p.get("message"),
                "SELECT passbook_no FROM shg WHERE passbook_no = ?", p.get("shgpassbookno"));
    }

    public static String addunit(Map<String, String> p) {
        return addUnit(p.get("passbookno"), p);
    }

    /** A unit of the region of that passbook number, with its login (unitname, mobile, password); its passbook number is 'UN'||unit_id. */
    static String addUnit(String regionpb, Map<String, String> p) {
        Map<String, Object> region = row("SELECT region_id FROM region WHERE passbook_no = ?", regionpb);
        if (region == null) {
            return answer("Failed");
        }
        long id = update("INSERT INTO unit (unit, ph_no, password, region_id) VALUES (?, ?, ?, ?)",
                p.get("unitname"), p.get("mobile"), p.get("password"), region.get("region_id"));
        update("UPDATE unit SET passbook_no = ? WHERE unit_id = ?", "UN" + id, id);
        return answer("Success");
    }

    /** The units of the region whose passbook number is given. */
    private static List<Map<String, Object>> units(String regionpassbookno) {
        return rows("SELECT u.unit, u.passbook_no, u.ph_no FROM unit u JOIN region r ON r.region_id = u.region_id"
                + " WHERE r.passbook_no = ? ORDER BY u.unit_id", regionpassbookno);
    }

    /** [{"unitdata": [{unit, passbook_no, ph_no}...]}] */
    public static String unitreport(Map<String, String> p) {
        return json(List.of(obj("unitdata", units(p.get("passbookno")))));
    }

    public static String addaccountinghead(Map<String, String> p) {
        return addAccountingHead(p.get("passbookno"), p);
    }

    public static String getaccountinghead(Map<String, String> p) {
        return accountingHeads(p.get("passbookno"), true);
    }

    public static String addexpense(Map<String, String> p) {
        addExpense(p.get("passbookno"), p);
        return answer("Success");
    }

    /** The region's expenses from date1 to date2. */
    public static String expensereport(Map<String, String> p) {
        return expdata(expenseRows(p.get("passbookno"), p.get("date1"), p.get("date2")));
    }

    public static String addotherincome(Map<String, String> p) {
        addIncome(p.get("regionpassbookno"), p.get("type"), p);
        return answer("Income added");
    }

    /** The region's income from "from" to "to". */
    public static String otherincomereport(Map<String, String> p) {
        return expdata(incomeRows(p.get("passbookno"), p.get("from"), p.get("to")));
    }

    /** The region's expense and income from date1 to date2. */
    public static String createreport(Map<String, String> p) {
        return accountsReport(p.get("passbookno"), p.get("date1"), p.get("date2"));
    }

    /** [{"sdata": [{shgname, passbookno}...]}]: the SHGs of the region (regionid: the region's passbook number). */
    public static String sambhadyam(Map<String, String> p) {
        List<Map<String, Object>> shgs = rows("SELECT s.shgname, s.passbook_no AS passbookno FROM shg s JOIN region r"
                + " ON r.region_id = s.regionid WHERE r.passbook_no = ? ORDER BY s.presidentid", p.get("regionid"));
        return shgs.isEmpty() ? answer("Empty") : json(List.of(obj("sdata", shgs)));
    }

    public static String changepassword(Map<String, String> p) {
        return Register.changePassword("region", p);
    }

    public static String addproject(Map<String, String> p) {
        update("INSERT INTO project (passbook_no, pjt_name, funding_agency, estimate, area, purpose, duration, c_date)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, CURRENT_DATE)", p.get("passbookno"), p.get("projectname"), p.get("fundingagency"),
                p.get("estimate"), p.get("area"), p.get("purpose"), p.get("duration"));
        return answer("Project added");
    }

    /** [{"projectdata": [{pjt_id, pjt_name}...]}]: the region's projects. */
    public static String viewproject(Map<String, String> p) {
        List<Map<String, Object>> projects = rows("SELECT pjt_id, pjt_name FROM project WHERE passbook_no = ? ORDER BY pjt_id",
                p.get("passbookno"));
        return projects.isEmpty() ? answer("Failed") : json(List.of(obj("projectdata", projects)));
    }

    /** [{"projectdata": [the project]}, {"message": "Success"}, {"incomedata": [{amount, type, c_date}...]}, {"expensedata": [...]}] */
    public static String searchproject(Map<String, String> p) {
        List<Map<String, Object>> project = rows("SELECT pjt_id, pjt_name, funding_agency, estimate, area, purpose, duration FROM project"
                + " WHERE pjt_id = ? AND passbook_no = ?", p.get("projectid"), p.get("passbookno"));
        if (project.isEmpty()) {
            return answer("Failed");
        }
        String sql = "SELECT amount, type, FORMATDATETIME(c_date, 'dd-MM-yyyy') AS c_date FROM project_entry WHERE pjt_id = ? AND kind = ?"
                + " ORDER BY c_date, id";
        return json(List.of(obj("projectdata", project), obj("message", "Success"),
                obj("incomedata", rows(sql, p.get("projectid"), "Income")), obj("expensedata", rows(sql, p.get("projectid"), "Expense"))));
    }

    /** Adds an income or expense entry to a project of the region; false when the region has no such project. */
    private static boolean projectEntry(Map<String, String> p, String kind) {
        if (row("SELECT pjt_id FROM project WHERE pjt_id = ? AND passbook_no = ?", p.get("projectid"), p.get("passbookno")) == null) {
            return false;
        }
        update("INSERT INTO project_entry (pjt_id, kind, type, amount, c_date) VALUES (?, ?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("projectid"), kind, p.get("type"), p.get("amount"), p.get("date"));
        return true;
    }

    public static String submitexpense(Map<String, String> p) {
        return projectEntry(p, "Expense") ? answer("Expense added") : answer("Failed");
    }

    public static String submitincome(Map<String, String> p) {
        return projectEntry(p, "Income") ? answer("Income added") : answer("Failed");
    }

    /** [{"message": "Success"}, {"projects": n}, {"prjdata": [...]}]: the region's projects added from "from" to "to", with
     *  their income, expense and profit. */
    public static String projectreport(Map<String, String> p) {
        List<Map<String, Object>> projects = rows("SELECT FORMATDATETIME(c_date, 'dd-MM-yyyy') AS c_date, pjt_name, funding_agency, estimate,"
                + " area, purpose, duration, inc_sum, exp_sum, inc_sum - exp_sum AS profit, status FROM (SELECT pr.*,"
                + " (SELECT COALESCE(SUM(amount), 0) FROM project_entry e WHERE e.pjt_id = pr.pjt_id AND e.kind = 'Income') AS inc_sum,"
                + " (SELECT COALESCE(SUM(amount), 0) FROM project_entry e WHERE e.pjt_id = pr.pjt_id AND e.kind = 'Expense') AS exp_sum"
                + " FROM project pr WHERE pr.passbook_no = ?"
                + " AND pr.c_date BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')) t ORDER BY pjt_id",
                p.get("passbookno"), p.get("from"), p.get("to"));
        return projects.isEmpty() ? answer("Failed") : success("projects", projects.size(), obj("prjdata", projects));
    }

    /** A bank linkage from the region to one of its units, dated today; "date" is the day of the month it is due. */
    public static String addbanklinkage(Map<String, String> p) {
        if (!units(p.get("regionpassbookno")).stream().anyMatch(u -> u.get("passbook_no").equals(p.get("unitpassbookno")))) {
            return answer("Failed");
        }
        giveBankLinkage(p.get("regionpassbookno"), p.get("unitpassbookno"), p);
        return answer("Added bank Linkage for the Unit");
    }

    /** A bank linkage from one level (pb) to one below (to), dated today; "date" is the day of the month it is due. */
    static void giveBankLinkage(String pb, String to, Map<String, String> p) {
        update("INSERT INTO bank_linkage (from_pb, to_pb, amount, balance, period, pay_day, ldate) VALUES (?, ?, ?, ?, ?, ?, CURRENT_DATE)",
                pb, to, p.get("amount"), p.get("amount"), p.get("period"), p.get("date"));
    }

    /** [{"bnkdata": [{id, ldate, amount, bal}...]}]: the open bank linkages the region has from the centre. */
    public static String viewbanklinkage(Map<String, String> p) {
        List<Map<String, Object>> linkages = rows("SELECT id, FORMATDATETIME(ldate, 'dd-MM-yyyy') AS ldate, amount, balance AS bal"
                + " FROM bank_linkage WHERE to_pb = ? AND status = 'Open' ORDER BY id", p.get("regionpassbookno"));
        return linkages.isEmpty() ? answer("Empty") : json(List.of(obj("bnkdata", linkages)));
    }

    /** The region pays the centre one month of a bank linkage. */
    public static String banklinkagepayment(Map<String, String> p) {
        return payBankLinkage(p, p.get("regionpassbookno"), "There is no bank linkage from unit to pay the center", paid -> answer("Success"));
    }

    /** A level (pb) pays the one above one month of a bank linkage it got (loanid): amount / period of the principal (at most
     *  the balance) and 1% of the balance as interest; it can pay only once it has passed bank linkage on (else noneGiven).
     *  done makes the answer of what it paid. */
    static String payBankLinkage(Map<String, String> p, String pb, String noneGiven, java.util.function.LongFunction<String> done) {
        Map<String, Object> linkage = row("SELECT amount, balance, period FROM bank_linkage WHERE id = ? AND to_pb = ? AND status = 'Open'",
                p.get("loanid"), pb);
        if (linkage == null) {
            return answer("Failed");
        }
        if (row("SELECT id FROM bank_linkage WHERE from_pb = ?", pb) == null) {
            return answer(noneGiven);
        }
        long balance = Long.parseLong((String) linkage.get("balance"));
        long principal = Math.min(balance,
                Long.parseLong((String) linkage.get("amount")) / Math.max(1, Integer.parseInt((String) linkage.get("period"))));
        update("UPDATE bank_linkage SET balance = balance - ?, interest = interest + ?, status = CASE WHEN balance - ? <= 0"
                + " THEN 'Closed' ELSE status END WHERE id = ?", principal, balance / 100, principal, p.get("loanid"));
        return done.apply(principal + balance / 100);
    }

    /** [{"bnklnkdata": [...]}]: type "center": the bank linkages the region got from the centre; "unit": those it gave its units
     *  ("units": a unit's passbook number, or "all"); from "from" to "to". */
    public static String banklinkagereport(Map<String, String> p) {
        String range = " AND b.ldate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY b.ldate, b.id";
        String columns = "SELECT FORMATDATETIME(b.ldate, 'dd-MM-yyyy') AS ldate, b.amount, b.balance AS bal, b.period, b.interest,"
                + " b.status AS closed";
        List<Map<String, Object>> linkages = "center".equals(p.get("type"))
                ? rows(columns + " FROM bank_linkage b WHERE b.to_pb = ?" + range, p.get("passbookno"), p.get("from"), p.get("to"))
                : rows(columns + ", b.to_pb AS unit_passbook_no, u.unit FROM bank_linkage b JOIN unit u ON u.passbook_no = b.to_pb"
                        + " WHERE b.from_pb = ? AND (? = 'all' OR b.to_pb = ?)" + range,
                        p.get("passbookno"), p.get("units"), p.get("units"), p.get("from"), p.get("to"));
        return linkages.isEmpty() ? answer("Failed") : json(List.of(obj("bnklnkdata", linkages)));
    }

    /** [{"grantdata": [{id, gdate, type, amount}...]}]: the grants the region has received and not yet passed on. */
    public static String viewgrant(Map<String, String> p) {
        return json(List.of(obj("grantdata", rows("SELECT id, FORMATDATETIME(gdate, 'dd-MM-yyyy') AS gdate, type, amount FROM grants"
                + " WHERE to_pb = ? AND status = 'Given' ORDER BY gdate, id", p.get("regionpassbookno")))));
    }

    /** [{"grantdata": [the grant]}, {"unitdata": [{unit, passbook_no}...]}]: a grant to pass on, and the units it can go to. */
    public static String transfergrant(Map<String, String> p) {
        List<Map<String, Object>> grant = rows("SELECT id, FORMATDATETIME(gdate, 'dd-MM-yyyy') AS gdate, type, amount FROM grants"
                + " WHERE id = ? AND to_pb = ? AND status = 'Given'", p.get("grantid"), p.get("regionpassbookno"));
        return grant.isEmpty() ? answer("Failed") : json(List.of(obj("grantdata", grant), obj("unitdata", units(p.get("regionpassbookno")))));
    }

    /** Passes a grant the region received on to one of its units. */
    public static String transfergrantunit(Map<String, String> p) {
        if (units(p.get("regionpassbookno")).stream().noneMatch(u -> u.get("passbook_no").equals(p.get("unitpassbookno")))) {
            return answer("Failed");
        }
        return passGrant(p, p.get("regionpassbookno"), p.get("unitpassbookno"));
    }

    /** Passes a grant a level (pb) got and has not passed on (grantid) down to "to", on the transfer date. */
    static String passGrant(Map<String, String> p, String pb, String to) {
        Map<String, Object> grant = row("SELECT type, amount FROM grants WHERE id = ? AND to_pb = ? AND status = 'Given'", p.get("grantid"), pb);
        if (grant == null) {
            return answer("Failed");
        }
        update("INSERT INTO grants (from_pb, to_pb, type, amount, gdate, parentid) VALUES (?, ?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'), ?)",
                pb, to, grant.get("type"), grant.get("amount"), p.get("transferdate"), p.get("grantid"));
        update("UPDATE grants SET status = 'Transferred' WHERE id = ?", p.get("grantid"));
        return answer("Grant Transfered");
    }

    /** [{"grantdata": [...]}]: type "center": the grants the region received; "unit": those it passed on to its units
     *  ("units": a unit's passbook number, or "All"); from "from" to "to". */
    public static String grantreport(Map<String, String> p) {
        String range = " BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')";
        List<Map<String, Object>> grants = "center".equals(p.get("type"))
                ? rows("SELECT FORMATDATETIME(gdate, 'dd-MM-yyyy') AS gdate, type, amount, status AS transfer FROM grants"
                        + " WHERE to_pb = ? AND gdate" + range + " ORDER BY gdate, id", p.get("passbookno"), p.get("from"), p.get("to"))
                : rows("SELECT FORMATDATETIME(g.gdate, 'dd-MM-yyyy') AS trans_date, g.to_pb AS unit_passbook_no, u.unit AS unit_name,"
                        + " COALESCE(FORMATDATETIME(o.gdate, 'dd-MM-yyyy'), '') AS grand_date, g.type, g.amount, g.status AS transfer"
                        + " FROM grants g JOIN unit u ON u.passbook_no = g.to_pb LEFT JOIN grants o ON o.id = g.parentid"
                        + " WHERE g.from_pb = ? AND (? = 'All' OR g.to_pb = ?) AND g.gdate" + range + " ORDER BY g.gdate, g.id",
                        p.get("passbookno"), p.get("units"), p.get("units"), p.get("from"), p.get("to"));
        return grants.isEmpty() ? answer("Failed") : json(List.of(obj("grantdata", grants)));
    }

    /** [{"sdata": [{mid, pdate, amount, unitname}...]}]: the medical aid the region's units passed up, not yet passed on. */
    public static String regionmedicalaid(Map<String, String> p) {
        List<Map<String, Object>> aid = rows("SELECT m.id AS mid, FORMATDATETIME(m.mdate, 'dd-MM-yyyy') AS pdate, CAST(m.amount AS BIGINT) AS amount,"
                + " u.unit AS unitname FROM medical_aid m JOIN unit u ON u.passbook_no = m.from_pb WHERE m.to_pb = ?"
                + " AND m.status = 'Not transferred' ORDER BY m.mdate, m.id", p.get("passbookno"));
        return aid.isEmpty() ? answer("Failed") : json(List.of(obj("sdata", aid)));
    }

    /** Passes one unit's medical aid (mid) on to the Head. */
    public static String medicalaidtransfer(Map<String, String> p) {
        return passUp("medical_aid", p.get("mid"), p.get("passbookno"), "HEAD");
    }

    /** Passes one row (id) of medical aid, or of the SESS fund passed up, that came to a level (pb) and is not passed on yet,
     *  up to the level above (above), dated today. */
    static String passUp(String table, String id, String pb, String above) {
        String fund = table.equals("sess_fund") ? " AND kind = 'Fund'" : "";
        Map<String, Object> moved = row("SELECT amount FROM " + table + " WHERE id = ? AND to_pb = ? AND status = 'Not transferred'" + fund, id, pb);
        if (moved == null) {
            return answer("Failed");
        }
        update("UPDATE " + table + " SET status = 'Transferred' WHERE id = ?", id);
        update(fund.isEmpty() ? "INSERT INTO medical_aid (from_pb, to_pb, amount, mdate) VALUES (?, ?, ?, CURRENT_DATE)"
                : "INSERT INTO sess_fund (from_pb, to_pb, amount, sdate, kind) VALUES (?, ?, ?, CURRENT_DATE, 'Fund')", pb, above, moved.get("amount"));
        return answer("Success");
    }

    public static String medicalaidindividual(Map<String, String> p) {
        return giveMedicalAid(p.get("passbookno"), p) ? answer("Success") : answer("Insufficient Medical Aid");
    }

    /** Medical aid from a level (pb) to a person outside the levels, dated today, out of what it holds (what came to it less
     *  what it passed on or gave); false when that is less than the amount. */
    static boolean giveMedicalAid(String pb, Map<String, String> p) {
        String held = value("SELECT (SELECT COALESCE(SUM(amount), 0) FROM medical_aid WHERE to_pb = ?)"
                + " - (SELECT COALESCE(SUM(amount), 0) FROM medical_aid WHERE from_pb = ?)", pb, pb);
        if (new java.math.BigDecimal(p.get("amount")).compareTo(new java.math.BigDecimal(held)) > 0) {
            return false;
        }
        update("INSERT INTO medical_aid (from_pb, to_pb, amount, mdate, name, place, mobile) VALUES (?, '', ?, CURRENT_DATE, ?, ?, ?)",
                pb, p.get("amount"), p.get("name"), p.get("place"), p.get("mobile"));
        return true;
    }

    /** type "unit": the aid from the units (units "all" or one unit's passbook number); "center": passed to the Head;
     * "individual": given to persons; all from "from" to "to". */
    public static String medicalaidreport(Map<String, String> p) {
        String pb = p.get("passbookno");
        String dates = " AND m.mdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY m.mdate, m.id";
        if ("individual".equals(p.get("type"))) {
            return json(obj("meddata", rows("SELECT FORMATDATETIME(m.mdate, 'dd-MM-yyyy') AS mdate, m.mobile AS ph_no, m.name, m.amount, m.place"
                    + " FROM medical_aid m WHERE m.from_pb = ? AND m.to_pb = ''" + dates, pb, p.get("from"), p.get("to"))));
        }
        if ("center".equals(p.get("type"))) {
            return json(List.of(obj("meddata", rows("SELECT FORMATDATETIME(m.mdate, 'dd-MM-yyyy') AS pdate, m.amount AS trnamt, m.amount,"
                    + " 'Transferred' AS transfered FROM medical_aid m WHERE m.from_pb = ? AND m.to_pb = 'HEAD'" + dates, pb, p.get("from"), p.get("to")))));
        }
        String unit = p.getOrDefault("units", "all");
        return json(List.of(obj("meddata", rows("SELECT FORMATDATETIME(m.mdate, 'dd-MM-yyyy') AS pdate, u.passbook_no AS unit_passbook_no,"
                + " u.unit AS unit_name, m.amount FROM medical_aid m JOIN unit u ON u.passbook_no = m.from_pb WHERE m.to_pb = ?"
                + " AND (? = 'all' OR u.passbook_no = ?)" + dates, pb, unit, unit, p.get("from"), p.get("to")))));
    }

    /** [{"sum": n}]: the insurance the region holds, got from its units and not yet passed to the Head. */
    public static String insurance(Map<String, String> p) {
        return json(List.of(obj("sum", plain(toPassOn("insurance", p.get("regionpassbookno"))))));
    }

    /** The sum of the insurance, or of the SESS fund repayments, that came to a level (pb) and are not passed on yet ("0": none). */
    static String toPassOn(String table, String pb) {
        return value("SELECT SUM(amount) FROM " + table + " WHERE to_pb = ? AND status = 'Not transferred'"
                + (table.equals("sess_fund") ? " AND kind = 'Payment'" : ""), pb);
    }

    /** Passes the insurance the region holds (amount) to the Head on "date". */
    public static String addinsurance(Map<String, String> p) {
        return passAllUp("insurance", p.get("regionpassbookno"), "HEAD", p.get("amount"), p.get("date"))
                ? answer("Insurance transfer sucessfull") : answer("Failed");
    }

    /** Marks all the insurance, or all the SESS fund repayments, that came to a level (pb) and are not passed on yet as
     *  passed on, and passes them up to the level above (above) as one row of amount: insurance on date, repayments today.
     *  False when there are none. */
    static boolean passAllUp(String table, String pb, String above, Object amount, String date) {
        String payment = table.equals("sess_fund") ? " AND kind = 'Payment'" : "";
        if (update("UPDATE " + table + " SET status = 'Transferred' WHERE to_pb = ? AND status = 'Not transferred'" + payment, pb) == 0) {
            return false;
        }
        if (payment.isEmpty()) {
            update("INSERT INTO insurance (from_pb, to_pb, amount, idate) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))", pb, above, amount, date);
        } else {
            update("INSERT INTO sess_fund (from_pb, to_pb, amount, sdate, kind) VALUES (?, ?, ?, CURRENT_DATE, 'Payment')", pb, above, amount);
        }
        return true;
    }

    /** [{"message": "Success"}, {"insurancedata": [...]}]: type "unit": got from the units; "center": passed to the Head. */
    public static String insurancereport(Map<String, String> p) {
        String dates = " AND i.idate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY i.idate, i.id";
        List<Map<String, Object>> rows = "center".equals(p.get("type"))
                ? rows("SELECT FORMATDATETIME(i.idate, 'dd-MM-yyyy') AS c_date, i.amount AS trnamt, i.amount, 'Transferred' AS transfer"
                + " FROM insurance i WHERE i.from_pb = ? AND i.to_pb = 'HEAD'" + dates, p.get("passbookno"), p.get("from"), p.get("to"))
                : rows("SELECT FORMATDATETIME(i.idate, 'dd-MM-yyyy') AS c_date, u.passbook_no AS unit_passbook_no, u.unit AS unit_name, i.amount"
                + " FROM insurance i JOIN unit u ON u.passbook_no = i.from_pb WHERE i.to_pb = ?" + dates, p.get("passbookno"), p.get("from"), p.get("to"));
        return success("insurancedata", rows);
    }

    /** [{"sdata": [{unitname, pdate, mid, amount}...]}]: the SESS fund the region's units passed up, not yet passed on. */
    public static String regionsessfund(Map<String, String> p) {
        List<Map<String, Object>> funds = rows("SELECT u.unit AS unitname, FORMATDATETIME(s.sdate, 'dd-MM-yyyy') AS pdate, s.id AS mid, s.amount"
                + " FROM sess_fund s JOIN unit u ON u.passbook_no = s.from_pb WHERE s.to_pb = ? AND s.kind = 'Fund'"
                + " AND s.status = 'Not transferred' ORDER BY s.sdate, s.id", p.get("passbookno"));
        return funds.isEmpty() ? answer("Empty") : json(List.of(obj("sdata", funds)));
    }

    /** Passes one unit's SESS fund (mid) on to the Head. */
    public static String sessfundtransfer(Map<String, String> p) {
        return passUp("sess_fund", p.get("mid"), p.get("passbookno"), "HEAD");
    }

    /** [{"totalamt": n}, {"datas": [{total_paid, unit_name, trans_date}...]}]: the SESS fund repayments the units passed up, not yet paid on. */
    public static String paymentsessfundtransfer(Map<String, String> p) {
        String pb = p.get("regionpassbookno");
        List<Map<String, Object>> payments = rows("SELECT s.amount AS total_paid, u.unit AS unit_name, FORMATDATETIME(s.sdate, 'dd-MM-yyyy') AS trans_date"
                + " FROM sess_fund s JOIN unit u ON u.passbook_no = s.from_pb WHERE s.to_pb = ? AND s.kind = 'Payment'"
                + " AND s.status = 'Not transferred' ORDER BY s.sdate, s.id", pb);
        return payments.isEmpty() ? answer("No sess fund Payment") : json(List.of(obj("totalamt", toPassOn("sess_fund", pb)), obj("datas", payments)));
    }

    /** Pays the repayments the region holds (amount) on to the Head, dated today. */
    public static String transferpayment(Map<String, String> p) {
        return passAllUp("sess_fund", p.get("regionpassbookno"), "HEAD", p.get("amount"), null) ? answer("Success") : answer("Failed");
    }

    /** [{"sessdata": [{id, cdate, period, amount}...]}]: the SESS fund the Head gave the region, not yet given on. */
    public static String viewsessfund(Map<String, String> p) {
        List<Map<String, Object>> funds = rows("SELECT id, FORMATDATETIME(sdate, 'dd-MM-yyyy') AS cdate, COALESCE(period, '') AS period, amount"
                + " FROM sess_fund WHERE to_pb = ? AND kind = 'Given' AND status = 'Not transferred' ORDER BY sdate, id", p.get("regionpassbookno"));
        return funds.isEmpty() ? answer("Empty") : json(List.of(obj("sessdata", funds)));
    }

    /** [{"sessdata": [{id, cdate, period, amount}]}, {"unitdata": [{unit, passbook_no}...]}]: one such fund and the units to give it to. */
    public static String transfersessfund(Map<String, String> p) {
        String pb = p.get("regionpassbookno");
        List<Map<String, Object>> fund = rows("SELECT id, FORMATDATETIME(sdate, 'dd-MM-yyyy') AS cdate, COALESCE(period, '') AS period, amount"
                + " FROM sess_fund WHERE id = ? AND to_pb = ? AND kind = 'Given' AND status = 'Not transferred'", p.get("sessid"), pb);
        return fund.isEmpty() ? answer("Failed") : json(List.of(obj("sessdata", fund), obj("unitdata", rows("SELECT u.unit, u.passbook_no"
                + " FROM unit u JOIN region r ON r.region_id = u.region_id WHERE r.passbook_no = ? ORDER BY u.unit_id", pb))));
    }

    /** Gives a SESS fund the region got (sessid, dated "csdate") to a unit on "stdate", over "period" months. */
    public static String transfersessfundunit(Map<String, String> p) {
        if (update("UPDATE sess_fund SET status = 'Transferred' WHERE id = ? AND to_pb = ? AND kind = 'Given' AND status = 'Not transferred'",
                p.get("sessid"), p.get("regionpassbookno")) == 0) {
            return answer("Failed");
        }
        update("INSERT INTO sess_fund (from_pb, to_pb, amount, balance, period, sdate, kind, fdate) VALUES (?, ?, ?, ?, ?,"
                + " PARSEDATETIME(?, 'dd-MM-yyyy'), 'Given', PARSEDATETIME(?, 'dd-MM-yyyy'))", p.get("regionpassbookno"),
                p.get("unitpassbookno"), p.get("amount"), p.get("amount"), p.get("period"), p.get("stdate"), p.get("csdate"));
        return answer("Transfered");
    }

    /** [{"sessdata": [...]}]: type "fromunit": the fund the units passed up (unit_name "All" or a passbook number); "tounit": given
     * to them; "fromcenter": given by the Head; "tocenter": passed up to the Head; all from "from" to "to". */
    public static String sessfundreport(Map<String, String> p) {
        String pb = p.get("passbookno");
        String unit = p.getOrDefault("unit_name", "All");
        String dates = " AND s.sdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY s.sdate, s.id";
        String units = " AND (? = 'All' OR u.passbook_no = ?)";
        List<Map<String, Object>> rows;
        switch (String.valueOf(p.get("type"))) {
            case "fromunit":
                rows = rows("SELECT FORMATDATETIME(s.sdate, 'dd-MM-yyyy') AS pdate, u.passbook_no AS unitpassbookno, u.unit AS unit_name, s.amount"
                        + " FROM sess_fund s JOIN unit u ON u.passbook_no = s.from_pb WHERE s.to_pb = ? AND s.kind = 'Fund'" + units + dates,
                        pb, unit, unit, p.get("from"), p.get("to"));
                break;
            case "tounit":
                rows = rows("SELECT FORMATDATETIME(COALESCE(s.fdate, s.sdate), 'dd-MM-yyyy') AS sessfund_date, FORMATDATETIME(s.sdate, 'dd-MM-yyyy') AS trans_date,"
                        + " u.passbook_no AS unit_passbook_no, u.unit, s.amount, s.status AS transfer FROM sess_fund s"
                        + " JOIN unit u ON u.passbook_no = s.to_pb WHERE s.from_pb = ? AND s.kind = 'Given'" + units + dates,
                        pb, unit, unit, p.get("from"), p.get("to"));
                break;
            case "fromcenter":
                rows = rows("SELECT FORMATDATETIME(s.sdate, 'dd-MM-yyyy') AS cdate, s.balance AS balance_amt, s.amount FROM sess_fund s"
                        + " WHERE s.from_pb = 'HEAD' AND s.to_pb = ? AND s.kind = 'Given'" + dates, pb, p.get("from"), p.get("to"));
                break;
            default:
                rows = rows("SELECT FORMATDATETIME(s.sdate, 'dd-MM-yyyy') AS pdate, s.amount AS trnamount, s.amount, 'Transferred' AS transfered"
                        + " FROM sess_fund s WHERE s.from_pb = ? AND s.to_pb = 'HEAD' AND s.kind = 'Fund'" + dates, pb, p.get("from"), p.get("to"));
        }
        return json(List.of(obj("sessdata", rows)));
    }

    /** [{"unit": name}, {"profit": rate}, {"unitpassbookno": pb}]: a unit's profit rate, for the region to change. */
    public static String unitprofitview(Map<String, String> p) {
        Map<String, Object> unit = row("SELECT u.unit, u.profit, u.passbook_no FROM unit u JOIN region r ON r.region_id = u.region_id"
                + " WHERE u.passbook_no = ? AND r.passbook_no = ?", p.get("unitpassbookno"), p.get("regionpassbookno"));
        return unit == null ? answer("empty")
                : json(List.of(obj("unit", unit.get("unit")), obj("profit", unit.get("profit")), obj("unitpassbookno", unit.get("passbook_no"))));
    }

    public static String changeunitprofit(Map<String, String> p) {
        return update("UPDATE unit SET profit = ? WHERE passbook_no = ?", p.get("profit"), p.get("unitpassbookno")) == 0
                ? answer("Failed") : answer("Profit Updated");
    }

    /** The profit a level owes the one above this year: its rate (percent) of the profit it got from below this year. */
    static String profitDue(String pb, String rate) {
        return plain(new java.math.BigDecimal(value("SELECT SUM(amount) FROM profit WHERE to_pb = ? AND year = YEAR(CURRENT_DATE)", pb))
                .multiply(new java.math.BigDecimal(rate)).divide(java.math.BigDecimal.valueOf(100)));
    }

    /** [{message}, {profit: rate}, {year}, {received}, {profitamt}]: the profit the region owes the Head this year. */
    public static String paycenterview(Map<String, String> p) {
        String pb = p.get("regionpassbookno");
        Map<String, Object> region = row("SELECT profit FROM region WHERE passbook_no = ?", pb);
        if (region == null) {
            return answer("Failed");
        }
        return json(List.of(obj("message", "Success"), obj("profit", region.get("profit")), obj("year", value("SELECT YEAR(CURRENT_DATE)")),
                obj("received", plain(value("SELECT SUM(amount) FROM profit WHERE to_pb = ? AND year = YEAR(CURRENT_DATE)", pb))),
                obj("profitamt", profitDue(pb, (String) region.get("profit")))));
    }

    /** Pays the region's yearly profit (amount) to the Head on "date", once a year. */
    public static String paycenter(Map<String, String> p) {
        return payProfit(p.get("regionpassbookno"), "HEAD", p) ? answer("Yearly profit paid to center")
                : answer("Already given Yearly Profit for this year");
    }

    /** Pays a level's (pb) yearly profit (amount) to the level above (above) on "date", once a year; false when paid already that year. */
    static boolean payProfit(String pb, String above, Map<String, String> p) {
        if (row("SELECT id FROM profit WHERE from_pb = ? AND to_pb = ? AND year = YEAR(PARSEDATETIME(?, 'dd-MM-yyyy'))", pb, above, p.get("date")) != null) {
            return false;
        }
        update("INSERT INTO profit (from_pb, to_pb, amount, pdate, year) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'),"
                + " YEAR(PARSEDATETIME(?, 'dd-MM-yyyy')))", pb, above, p.get("amount"), p.get("date"), p.get("date"));
        return true;
    }

    /** [{"prfdata": [...]}]: type "unit": the profit the units paid (unit_name "All" or a passbook number); "center": paid to the Head. */
    public static String profitreport(Map<String, String> p) {
        String dates = " AND f.pdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY f.pdate, f.id";
        if ("center".equals(p.get("type"))) {
            return json(List.of(obj("prfdata", rows("SELECT FORMATDATETIME(f.pdate, 'dd-MM-yyyy') AS pdate, f.amount FROM profit f"
                    + " WHERE f.from_pb = ? AND f.to_pb = 'HEAD'" + dates, p.get("passbookno"), p.get("from"), p.get("to")))));
        }
        String unit = p.getOrDefault("unit_name", "All");
        return json(List.of(obj("prfdata", rows("SELECT FORMATDATETIME(f.pdate, 'dd-MM-yyyy') AS pdate, u.passbook_no AS unit_passbook_no,"
                + " u.unit AS unit_name, f.amount FROM profit f JOIN unit u ON u.passbook_no = f.from_pb WHERE f.to_pb = ?"
                + " AND (? = 'All' OR u.passbook_no = ?)" + dates, p.get("passbookno"), unit, unit, p.get("from"), p.get("to")))));
    }
}
