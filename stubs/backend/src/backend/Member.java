/*
 * Part of the backend stand-in: micro/Member, the member's own screens.
 */
package backend;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.Db.*;

public class Member {

    public static String memberhome(Map<String, String> p) {
        Map<String, Object> member = row("SELECT m.memberid, m.presidentid AS unitid, COALESCE(s.shgname, '') AS unitname,"
                + " m.passbook_no AS passbookno FROM member m LEFT JOIN shg s ON s.presidentid = m.presidentid WHERE m.phno = ?",
                p.get("mobile"));
        if (member == null) {
            return answer("Failed");
        }
        if (member.get("unitid").equals("0")) {
            return json(Arrays.asList(obj("memberid", member.get("memberid"), "message", "There is no unit for this member")));
        }
        return json(Arrays.asList(member));
    }

    public static String memberlist(Map<String, String> p) {
        return success("memberdata", rows("SELECT membername, memberid FROM member WHERE presidentid = ? ORDER BY memberid",
                p.get("unitid")));
    }

    /** The SHGs whose name holds the text, with their president's name. */
    public static String unitsearch(Map<String, String> p) {
        return json(Arrays.asList(obj("logdata", rows("SELECT s.shgname AS unitname, s.place, s.district,"
                + " COALESCE(m.membername, '') AS name, s.presidentid FROM shg s LEFT JOIN member m ON m.memberid = s.memberid"
                + " WHERE LOWER(s.shgname) LIKE ? ORDER BY s.presidentid", "%" + p.get("unitname").toLowerCase() + "%"))));
    }

    public static String requestunit(Map<String, String> p) {
        if (row("SELECT id FROM member_request WHERE presidentid = ? AND memberid = ?", p.get("presidentid"), p.get("memberid")) != null) {
            return answer("Failed");
        }
        update("INSERT INTO member_request (presidentid, memberid) VALUES (?, ?)", p.get("presidentid"), p.get("memberid"));
        return answer("Success");
    }

    /** [{"sambadhyamdata": [{date, amt}...]}]: the member's sambhadyam in the SHG (unitid) from date1 to date2. */
    public static String searchsambhadyam(Map<String, String> p) {
        return json(Arrays.asList(obj("sambadhyamdata", rows("SELECT FORMATDATETIME(cdate, 'dd-MM-yyyy') AS date, amount AS amt"
                + " FROM collection WHERE presidentid = ? AND memberid = ? AND kind = 'Sambhadyam' AND cdate"
                + " BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY cdate, id",
                p.get("unitid"), p.get("memberid"), p.get("date1"), p.get("date2")))));
    }

    /** [{"attendancedata": ["dd-MM-yyyy"...]}]: the dates from date1 to date2 the member was present at the SHG (unitid). */
    public static String attendance(Map<String, String> p) {
        return json(Arrays.asList(obj("attendancedata", rows("SELECT FORMATDATETIME(adate, 'dd-MM-yyyy') AS date FROM attendance"
                + " WHERE presidentid = ? AND memberid = ? AND present = 'yes' AND adate"
                + " BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY adate",
                p.get("unitid"), p.get("memberid"), p.get("date1"), p.get("date2")).stream().map(r -> r.get("date")).collect(Collectors.toList()))));
    }

    /** The report of the member's SHG (presidentid), as its president's Admin_Report gets it. */
    public static String report(Map<String, String> p) {
        return President.report(p);
    }

    // The member's loans and bank loans from the SHG (unitid: its presidentid), as President's screens store them.

    /** [{"loandata": [...]}]: the member's loans from the SHG, with this month's interest on the balance and the interest paid. */
    public static String unitloanborrowers(Map<String, String> p) {
        return memberLoans("SHG" + p.get("unitid"), p, "ROUND(CAST(l.amount AS DECIMAL(12,2)) / l.period, 2) AS installment,"
                + " ROUND(l.balance * l.interest / 1200, 2) AS monthly_interest_amt,"
                + " (SELECT COALESCE(SUM(lp.interest), 0) FROM loan_payment lp WHERE lp.loanid = l.loanid) AS total_interest_amt");
    }

    public static String bankloanborrowers(Map<String, String> p) {
        return memberLoans("BANK", p, "ROUND(CAST(l.amount AS DECIMAL(12,2)) / l.period, 2) AS installment");
    }

    private static String memberLoans(String lender, Map<String, String> p, String columns) {
        List<Map<String, Object>> loans = rows("SELECT l.loanid, m.memberid, m.membername, FORMATDATETIME(l.ldate, 'dd-MM-yyyy') AS ldate,"
                + " l.amount, l.balance AS bal, l.interest, l.period, " + columns + " FROM loan l JOIN member m ON m.passbook_no = l.to_pb"
                + " WHERE l.from_pb = ? AND l.shg_pb = ? AND m.memberid = ? ORDER BY l.loanid",
                lender, "SHG" + p.get("unitid"), p.get("memberid"));
        return loans.isEmpty() ? answer("empty") : json(List.of(obj("loandata", loans)));
    }

    /** The member's repayments of the SHG's loans. */
    public static String unitloanpayment(Map<String, String> p) {
        return memberPayments("SHG" + p.get("unitid"), p, "l.amount AS loan_amt, lp.amount AS paid", " AND lp.amount > 0");
    }

    /** The interest the member paid on the SHG's loans. */
    public static String unitloaninterestpayment(Map<String, String> p) {
        return memberPayments("SHG" + p.get("unitid"), p, "lp.interest AS paid_int_amt", " AND lp.interest > 0");
    }

    public static String bankloanpayments(Map<String, String> p) {
        return memberPayments("BANK", p, "m.memberid, l.amount AS loan_amt, lp.interest AS interest_amt, lp.amount AS paid_loan_amt", "");
    }

    private static String memberPayments(String lender, Map<String, String> p, String columns, String where) {
        List<Map<String, Object>> payments = rows("SELECT m.membername, FORMATDATETIME(lp.pdate, 'dd-MM-yyyy') AS pay_date, " + columns
                + " FROM loan_payment lp JOIN loan l ON l.loanid = lp.loanid JOIN member m ON m.passbook_no = l.to_pb"
                + " WHERE l.from_pb = ? AND l.shg_pb = ? AND m.memberid = ?" + where + " ORDER BY lp.pdate, lp.id",
                lender, "SHG" + p.get("unitid"), p.get("memberid"));
        return payments.isEmpty() ? answer("empty") : json(List.of(obj("loandata", payments)));
    }

    // The member's bank linkage (given by the unit, to_pb the member), insurance, SESS fund and grants.

    /** [{"granddata": [{blink_id, blink_date, amount, bal}...]}, {"message": "Success"}]: the member's open bank linkages. */
    public static String viewbanklinkage(Map<String, String> p) {
        List<Map<String, Object>> linkages = rows("SELECT id AS blink_id, FORMATDATETIME(ldate, 'dd-MM-yyyy') AS blink_date, amount,"
                + " balance AS bal FROM bank_linkage WHERE to_pb = ? AND status = 'Open' ORDER BY id", p.get("passbookno"));
        return linkages.isEmpty() ? answer("Failed") : json(List.of(obj("granddata", linkages), obj("message", "Success")));
    }

    /** A repayment lowers the balance (no more than it) and closes the linkage at 0. */
    public static String addbanklinkagepayment(Map<String, String> p) {
        Map<String, Object> linkage = row("SELECT balance FROM bank_linkage WHERE id = ? AND to_pb = ? AND status = 'Open'",
                p.get("loanid"), p.get("passbookno"));
        if (linkage == null || Long.parseLong(p.get("amount")) > Long.parseLong((String) linkage.get("balance"))) {
            return answer("Failed");
        }
        update("UPDATE bank_linkage SET balance = balance - ?, status = CASE WHEN balance - ? <= 0 THEN 'Closed' ELSE status END"
                + " WHERE id = ?", p.get("amount"), p.get("amount"), p.get("loanid"));
        return answer("Success");
    }

    /** [{"dta": {"memdata": [{period, date, amt}...]}}]: the insurance the member paid from date1 to date2. */
    public static String insurancereport(Map<String, String> p) {
        List<Map<String, Object>> paid = rows("SELECT i.period, FORMATDATETIME(i.idate, 'dd-MM-yyyy') AS date, i.amount AS amt"
                + " FROM insurance i JOIN member m ON m.passbook_no = i.from_pb WHERE m.memberid = ?" + BETWEEN.replace("#", "i.idate")
                + " ORDER BY i.idate, i.id", p.get("memberid"), p.get("date1"), p.get("date2"));
        return paid.isEmpty() ? answer("There is no data") : json(List.of(obj("dta", obj("memdata", paid))));
    }

    /** [{"sessdata": [{amount, period, sess_date}...]}]: the SESS funds the SHG gave the member. */
    public static String viewsessfund(Map<String, String> p) {
        List<Map<String, Object>> funds = rows("SELECT amount, period, FORMATDATETIME(sdate, 'dd-MM-yyyy') AS sess_date FROM sess_fund"
                + " WHERE to_pb = ? AND kind = 'Given' ORDER BY sdate, id", p.get("passbookno"));
        return funds.isEmpty() ? answer("Failed") : json(List.of(obj("sessdata", funds)));
    }

    /** [{"sessfunddata": [{date, amt}...]}]: the SESS fund the member paid the SHG from date1 to date2. */
    public static String searchsessfund(Map<String, String> p) {
        List<Map<String, Object>> paid = rows("SELECT FORMATDATETIME(f.sdate, 'dd-MM-yyyy') AS date, f.amount AS amt FROM sess_fund f"
                + " JOIN member m ON m.passbook_no = f.from_pb WHERE m.memberid = ? AND f.to_pb = ? AND f.kind = 'Fund'"
                + BETWEEN.replace("#", "f.sdate") + " ORDER BY f.sdate, f.id",
                p.get("memberid"), "SHG" + p.get("unitid"), p.get("date1"), p.get("date2"));
        return paid.isEmpty() ? answer("There is no data") : json(List.of(obj("sessfunddata", paid)));
    }

    /** [{"granddata": [{grand_date, amount, type}...]}, {"message": "Success"}]: the grants given to the member. */
    public static String viewgrant(Map<String, String> p) {
        List<Map<String, Object>> grants = rows("SELECT FORMATDATETIME(gdate, 'dd-MM-yyyy') AS grand_date, amount, type FROM grants"
                + " WHERE to_pb = ? ORDER BY gdate, id", p.get("passbookno"));
        return grants.isEmpty() ? answer("Failed") : json(List.of(obj("granddata", grants), obj("message", "Success")));
    }

    // The SHG's expense, and the member's monthly (misc) collection and festival fund, from date1 to date2.

    public static String expensedates(Map<String, String> p) {
        return President.expensedates(Map.of("presidentid", p.get("unitid"), "date1", p.get("date1"), "date2", p.get("date2")));
    }

    public static String searchmonthlycollection(Map<String, String> p) {
        return paidBetween(p, "Monthly", "moncolldata");
    }

    /** Without a memberid (the unit's Unit_SHGLogin_Festivalfund): what each member paid the SHG (unitid) on one date. */
    public static String searchfestivalfund(Map<String, String> p) {
        if (p.get("memberid") == null) {
            List<Map<String, Object>> paid = President.collectedOn(p.get("unitid"), "Festival", p.get("date"));
            return paid.isEmpty() ? answer("There is no data") : json(List.of(obj("festivalfunddata", paid)));
        }
        return paidBetween(p, "Festival", "festivalfunddata");
    }

    /** [{name: [{date, amt}...]}]: what the member paid the SHG of a kind (table collection). */
    private static String paidBetween(Map<String, String> p, String kind, String name) {
        List<Map<String, Object>> paid = rows("SELECT FORMATDATETIME(cdate, 'dd-MM-yyyy') AS date, amount AS amt FROM collection"
                + " WHERE presidentid = ? AND memberid = ? AND kind = ?" + BETWEEN.replace("#", "cdate") + " ORDER BY cdate, id",
                p.get("unitid"), p.get("memberid"), kind, p.get("date1"), p.get("date2"));
        return paid.isEmpty() ? answer("There is no data") : json(List.of(obj(name, paid)));
    }

    private static final String BETWEEN = " AND # BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')";
}
