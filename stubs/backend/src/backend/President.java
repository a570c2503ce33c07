/*
 * Part of the backend stand-in: micro/President.
 */
package backend;

import java.util.List;
import java.util.Map;

import static backend.Db.*;

public class President {

    /** [{"logdata": {name, unitname, passbook_no}}, {"messagedata": [{admin_type, message}...]}]: the SHG of that presidentid. */
    public static String presidentdata(Map<String, String> p) {
        Map<String, Object> shg = row("SELECT COALESCE(m.membername, '') AS name, s.shgname AS unitname, s.passbook_no FROM shg s"
                + " LEFT JOIN member m ON m.memberid = s.memberid WHERE s.presidentid = ?", p.get("presidentid"));
        return shg == null ? answer("Failed")
                : json(List.of(obj("logdata", shg), Register.messages((String) shg.get("passbook_no"))));
    }

    /** [{"memberdata": [{memberid, membername}...]}]: the SHG's members. */
    public static String memberlist(Map<String, String> p) {
        List<Map<String, Object>> members = rows("SELECT memberid, membername FROM member WHERE presidentid = ? ORDER BY memberid",
                p.get("presidentid"));
        return members.isEmpty() ? answer("empty") : json(List.of(obj("memberdata", members)));
    }

    // The SHG's members, and members' requests to join it.

    private static List<Map<String, Object>> shgMembers(String presidentid) {
        return rows("SELECT memberid, membername, phno, passbook_no FROM member WHERE presidentid = ? ORDER BY memberid", presidentid);
    }

    /** Adds a member by mobile number: a new one, or one signed up who has no SHG yet. */
    public static String addmember(Map<String, String> p) {
        Map<String, Object> member = row("SELECT memberid, presidentid FROM member WHERE phno = ?", p.get("uphone"));
        if (member != null && member.get("presidentid").equals(p.get("presidentid"))) {
            return answer("Failed");
        }
        if (member != null && !member.get("presidentid").equals("0")) {
            return answer("Already registered");
        }
        if (member != null) {
            update("UPDATE member SET presidentid = ? WHERE memberid = ?", p.get("presidentid"), member.get("memberid"));
            update("DELETE FROM member_request WHERE memberid = ?", member.get("memberid"));
            return answer("Success");
        }
        Map<String, Object> shg = row("SELECT regionid, unitid FROM shg WHERE presidentid = ?", p.get("presidentid"));
        long id = update("INSERT INTO member (membername, phno, regionid, unitid, presidentid) VALUES (?, ?, ?, ?, ?)",
                p.get("umailid"), p.get("uphone"), shg.get("regionid"), shg.get("unitid"), p.get("presidentid"));
        update("UPDATE member SET passbook_no = ? WHERE memberid = ?", "MB" + id, id);
        return answer("Success");
    }

    public static String deletemember(Map<String, String> p) {
        return update("UPDATE member SET presidentid = 0 WHERE memberid = ? AND presidentid = ?", p.get("memberid"), p.get("presidentid")) > 0
                ? answer("Success") : answer("Failed");
    }

    public static String memberrequest(Map<String, String> p) {
        List<Map<String, Object>> members = rows("SELECT m.memberid, m.membername FROM member_request r JOIN member m ON m.memberid = r.memberid"
                + " WHERE r.presidentid = ? AND m.presidentid = 0 ORDER BY r.id", p.get("presidentid"));
        return members.isEmpty() ? answer("empty") : json(List.of(obj("memberdata", members)));
    }

    public static String acceptmemberrequest(Map<String, String> p) {
        if (row("SELECT id FROM member_request WHERE memberid = ? AND presidentid = ?", p.get("memberid"), p.get("presidentid")) == null
                || update("UPDATE member SET presidentid = ? WHERE memberid = ? AND presidentid = 0", p.get("presidentid"), p.get("memberid")) == 0) {
            return answer("Failed");
        }
        update("DELETE FROM member_request WHERE memberid = ?", p.get("memberid"));
        return answer("Success");
    }

    /** Makes one of the SHG's members its president (shg.memberid). */
    public static String changepresident(Map<String, String> p) {
        if (row("SELECT memberid FROM member WHERE memberid = ? AND presidentid = ?", p.get("memberid"), p.get("presidentid")) == null) {
            return answer("Failed");
        }
        update("UPDATE shg SET memberid = ? WHERE presidentid = ?", p.get("memberid"), p.get("presidentid"));
        return answer("Success");
    }

    public static String changepassword(Map<String, String> p) {
        return Register.changePassword("shg", p);
    }

    // The SHG's collections (table collection) and attendance.

    /** The members, then what the SHG holds: sambhadyam, monthly collection, festival fund, expense, medical aid, SESS fund. */
    public static String sambhadyam(Map<String, String> p) {
        String id = p.get("presidentid");
        String shg = "SHG" + id;
        List<Map<String, Object>> members = shgMembers(id);
        if (members.isEmpty()) {
            return answer("empty");
        }
        return json(List.of(obj("memberdata", members), obj("sambhadyam", collected(id, "Sambhadyam")),
                obj("monthly_collection", collected(id, "Monthly")), obj("festival_fund", collected(id, "Festival")),
                obj("expense", plain(value("SELECT COALESCE(SUM(amount), 0) FROM expense WHERE passbook_no = ?", shg))),
                obj("medicalaid", held("medical_aid", shg, "")), obj("sessfund", held("sess_fund", shg, " AND kind = 'Fund'"))));
    }

    /** What each member paid the SHG of a kind on one date: [{membername, amt}...]. */
    static List<Map<String, Object>> collectedOn(String presidentid, String kind, String date) {
        return rows("SELECT m.membername, c.amount AS amt FROM collection c JOIN member m ON m.memberid = c.memberid"
                + " WHERE c.presidentid = ? AND c.kind = ? AND c.cdate = PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY c.id", presidentid, kind, date);
    }

    private static String collected(String presidentid, String kind) {
        return value("SELECT COALESCE(SUM(amount), 0) FROM collection WHERE presidentid = ? AND kind = ?", presidentid, kind);
    }

    public static String addsambhadyam(Map<String, String> p) {
        return addCollection(p, "Sambhadyam");
    }

    /** Sets the sambhadyam a member (name) of the SHG paid on a date to a new amount. */
    public static String editsambhadyam(Map<String, String> p) {
        return update("UPDATE collection SET amount = ? WHERE presidentid = ? AND kind = 'Sambhadyam' AND cdate = PARSEDATETIME(?, 'dd-MM-yyyy')"
                + " AND memberid IN (SELECT memberid FROM member WHERE membername = ? AND presidentid = ?)",
                p.get("amount"), p.get("presidentid"), p.get("date"), p.get("name"), p.get("presidentid")) > 0 ? answer("Success") : answer("Failed");
    }

    public static String festivalfund(Map<String, String> p) {
        return addCollection(p, "Festival");
    }

    public static String monthlycollection(Map<String, String> p) {
        return addCollection(p, "Monthly");
    }

    /** Stores the members' amounts (memberdata: [{memberid, amount, status}...]) of a kind on a date, once a date. */
    private static String addCollection(Map<String, String> p, String kind) {
        if (row("SELECT id FROM collection WHERE presidentid = ? AND kind = ? AND cdate = PARSEDATETIME(?, 'dd-MM-yyyy')",
                p.get("presidentid"), kind, p.get("date")) != null) {
            return answer("Already added for this date");
        }
        List<Map<String, String>> members = items(p.get("memberdata"));
        if (members.isEmpty()) {
            return answer("Failed");
        }
        for (Map<String, String> m : members) {
            update("INSERT INTO collection (presidentid, memberid, kind, amount, status, cdate) VALUES (?, ?, ?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                    p.get("presidentid"), m.get("memberid"), kind, m.get("amount"), m.get("status"), p.get("date"));
        }
        return answer("Success");
    }

    public static String searchsambhadyam(Map<String, String> p) {
        return searchCollection(p, "Sambhadyam");
    }

    public static String searchfestivalfund(Map<String, String> p) {
        return searchCollection(p, "Festival");
    }

    public static String searchmonthlycollection(Map<String, String> p) {
        return searchCollection(p, "Monthly");
    }

    /** [{"message":"Success"}, {"total": x}, {"memdata": [{date, amt, memname}...]}]: one member's amounts (name: the memberid) from "from" to "to". */
    private static String searchCollection(Map<String, String> p, String kind) {
        List<Map<String, Object>> rows = rows("SELECT FORMATDATETIME(c.cdate, 'dd-MM-yyyy') AS date, c.amount AS amt, m.membername AS memname"
                + " FROM collection c JOIN member m ON m.memberid = c.memberid WHERE c.presidentid = ? AND c.kind = ? AND c.memberid = ?"
                + " AND c.cdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY c.cdate, c.id",
                p.get("presidentid"), kind, p.get("name"), p.get("from"), p.get("to"));
        if (rows.isEmpty()) {
            return answer("There is no data");
        }
        long total = rows.stream().mapToLong(r -> Long.parseLong((String) r.get("amt"))).sum();
        return success("total", String.valueOf(total), obj("memdata", rows));
    }

    /** The members to mark on a date. */
    public static String attendance(Map<String, String> p) {
        return memberlist(p);
    }

    /** Marks a date's attendance once: the members in memberdata ("[1, 2]") present, the SHG's other members absent. */
    public static String attendancelist(Map<String, String> p) {
        if (row("SELECT id FROM attendance WHERE presidentid = ? AND adate = PARSEDATETIME(?, 'dd-MM-yyyy')",
                p.get("presidentid"), p.get("date")) != null) {
            return answer("Failed");
        }
        List<String> present = List.of(p.getOrDefault("memberdata", "").replaceAll("[\\[\\] ]", "").split(","));
        for (Map<String, Object> m : shgMembers(p.get("presidentid"))) {
            update("INSERT INTO attendance (presidentid, memberid, adate, present) VALUES (?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'), ?)",
                    p.get("presidentid"), m.get("memberid"), p.get("date"), present.contains((String) m.get("memberid")) ? "yes" : "no");
        }
        return answer("Success");
    }

    /** [{"message":"Success"}, {"memdata": [{date}...]}]: the dates from date1 to date2 a member was present. */
    public static String searchattendancelist(Map<String, String> p) {
        List<Map<String, Object>> dates = rows("SELECT FORMATDATETIME(adate, 'dd-MM-yyyy') AS date FROM attendance WHERE presidentid = ?"
                + " AND memberid = ? AND present = 'yes' AND adate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')"
                + " ORDER BY adate", p.get("presidentid"), p.get("memberid"), p.get("date1"), p.get("date2"));
        return dates.isEmpty() ? answer("There is no data") : success("memdata", dates);
    }

    // The SHG's expense (table expense, passbook_no 'SHG'||presidentid), accounting heads, other income and report.

    /** Adds an expense (no more than the sambhadyam left after the expenses so far); without a reason, lists them all. */
    public static String expense(Map<String, String> p) {
        String shg = "SHG" + p.get("presidentid");
        if (p.get("reason") == null) {
            return expenses(shg, "01-01-1900", "31-12-9999");
        }
        double left = Double.parseDouble(collected(p.get("presidentid"), "Sambhadyam"))
                - Double.parseDouble(value("SELECT COALESCE(SUM(amount), 0) FROM expense WHERE passbook_no = ?", shg));
        if (Double.parseDouble(p.get("amount")) > left) {
            return answer("Larger expense amount");
        }
        addExpense(shg, p);
        return answer("Success");
    }

    public static String expensedates(Map<String, String> p) {
        return expenses("SHG" + p.get("presidentid"), p.get("date1"), p.get("date2"));
    }

    /** [{"expdata": [{reason, amount, edate}...]}] from date1 to date2, or "empty". */
    private static String expenses(String shg, String date1, String date2) {
        List<Map<String, Object>> expenses = expenseRows(shg, date1, date2);
        expenses.forEach(e -> e.put("amount", plain((String) e.get("amount"))));
        return expenses.isEmpty() ? answer("empty") : json(List.of(obj("expdata", expenses)));
    }

    public static String getaccountinghead(Map<String, String> p) {
        return Unit.getaccountinghead(p);
    }

    public static String addaccountinghead(Map<String, String> p) {
        return Unit.addaccountinghead(p);
    }

    public static String addotherincome(Map<String, String> p) {
        return Unit.addotherincome(p);
    }

    public static String createreport(Map<String, String> p) {
        return Unit.createreport(p);
    }

    // The SHG's loans to its members (from_pb the SHG) and bank loans through it (from_pb 'BANK', shg_pb the SHG).
    // The SHG lends only what its members saved less what is lent out.

    public static String unitloan(Map<String, String> p) {
        return giveLoan(p, "SHG" + p.get("presidentid"));
    }

    public static String bankloan(Map<String, String> p) {
        return giveLoan(p, "BANK");
    }

    private static String giveLoan(Map<String, String> p, String lender) {
        String member = value("SELECT passbook_no FROM member WHERE memberid = ?", p.get("id"));
        if (row("SELECT loanid FROM loan WHERE from_pb = ? AND to_pb = ? AND status = 'Open'", lender, member) != null) {
            return answer("Already added");
        }
        if (!lender.equals("BANK") && Long.parseLong(p.get("amount")) > Long.parseLong(value("SELECT COALESCE(SUM(amount), 0) FROM collection"
                + " WHERE presidentid = ? AND kind = 'Sambhadyam'", p.get("presidentid")))
                - Long.parseLong(value("SELECT COALESCE(SUM(balance), 0) FROM loan WHERE from_pb = ? AND status = 'Open'", lender))) {
            return answer("Loan Amount is higher than Sambadhyam");
        }
        update("INSERT INTO loan (from_pb, to_pb, shg_pb, amount, period, ldate, payment_date, balance, interest)"
                + " VALUES (?, ?, ?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'), ?, ?, ?)", lender, member, "SHG" + p.get("presidentid"),
                p.get("amount"), p.get("period"), p.get("date"), p.get("pdate"), p.get("amount"), p.get("interest"));
        return answer("Success");
    }

    /** The open loans of one lender to the SHG's members, with the columns the borrower lists read. */
    private static List<Map<String, Object>> openLoans(String lender, String presidentid, String columns) {
        return rows("SELECT l.loanid, m.memberid, m.membername, FORMATDATETIME(l.ldate, 'dd-MM-yyyy') AS ldate, l.amount,"
                + " l.balance AS bal, " + columns + " FROM loan l JOIN member m ON m.passbook_no = l.to_pb"
                + " WHERE l.from_pb = ? AND l.shg_pb = ? AND l.status = 'Open' ORDER BY l.loanid", lender, "SHG" + presidentid);
    }

    private static String borrowers(String lender, Map<String, String> p) {
        List<Map<String, Object>> loans = openLoans(lender, p.get("presidentid"),
                "l.interest, l.period, ROUND(CAST(l.amount AS DECIMAL(12,2)) / l.period, 2) AS installment");
        return loans.isEmpty() ? answer("empty") : json(List.of(obj("loandata", loans)));
    }

    public static String unitloanborrowers(Map<String, String> p) {
        return borrowers("SHG" + p.get("presidentid"), p);
    }

    public static String bankloanborrowers(Map<String, String> p) {
        return borrowers("BANK", p);
    }

    /** The open loans with this month's interest on the balance. */
    public static String unitloaninterestpayment(Map<String, String> p) {
        String shg = "SHG" + p.get("presidentid");
        List<Map<String, Object>> loans = openLoans(shg, p.get("presidentid"), "ROUND(l.balance * l.interest / 1200, 2) AS monthlyinterest");
        return loans.isEmpty() ? answer("empty") : json(List.of(obj("loandata", loans)));
    }

    public static String bankloanpayment(Map<String, String> p) {
        return bankloanborrowers(p);
    }

    /** [{"monthly_interest": x}]: the interest due this month on a loan's balance, unless paid already this month. */
    public static String interestpayment(Map<String, String> p) {
        Map<String, Object> loan = row("SELECT ROUND(balance * interest / 1200, 2) AS monthly_interest FROM loan WHERE loanid = ?",
                p.get("loanid"));
        if (loan == null) {
            return answer("There is no such loan");
        }
        if (row("SELECT id FROM loan_payment WHERE loanid = ? AND interest > 0 AND YEAR(pdate) = YEAR(CURRENT_DATE)"
                + " AND MONTH(pdate) = MONTH(CURRENT_DATE)", p.get("loanid")) != null) {
            return answer("Interest is already paid for this month");
        }
        return json(List.of(loan));
    }

    public static String addinterestpayment(Map<String, String> p) {
        if (row("SELECT loanid FROM loan WHERE loanid = ?", p.get("loanid")) == null) {
            return answer("There is no such loan");
        }
        if (!p.getOrDefault("interest", "").matches("\\d+(\\.\\d+)?")) {
            return answer("Failed");
        }
        update("INSERT INTO loan_payment (loanid, amount, interest, pdate) VALUES (?, 0, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("loanid"), p.get("interest"), p.get("date"));
        return answer("Success");
    }

    public static String addunitloanpayment(Map<String, String> p) {
        return payLoan(p.get("loanid"), p.get("amount"), p.get("date"));
    }

    public static String addbankloanpayment(Map<String, String> p) {
        return payLoan(p.get("loanid"), p.get("loanpayamount"), p.get("date"));
    }

    /** A repayment lowers the balance; more than the balance fails. */
    private static String payLoan(String loanid, String amount, String date) {
        Map<String, Object> loan = row("SELECT balance FROM loan WHERE loanid = ? AND status = 'Open'", loanid);
        if (loan == null) {
            return answer("There is no such loan");
        }
        if (Long.parseLong(amount) > Long.parseLong((String) loan.get("balance"))) {
            return answer("Failed");
        }
        update("UPDATE loan SET balance = balance - ? WHERE loanid = ?", amount, loanid);
        update("INSERT INTO loan_payment (loanid, amount, pdate) VALUES (?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))", loanid, amount, date);
        return answer("Success");
    }

    public static String closeunitloan(Map<String, String> p) {
        return closeLoan(p.get("loanid"));
    }

    public static String closebankloan(Map<String, String> p) {
        return closeLoan(p.get("loanid"));
    }

    private static String closeLoan(String loanid) {
        Map<String, Object> loan = row("SELECT balance FROM loan WHERE loanid = ?", loanid);
        if (loan == null) {
            return answer("Failed");
        }
        if (!loan.get("balance").equals("0")) {
            return answer("Loan Payment not completed");
        }
        update("UPDATE loan SET status = 'Closed' WHERE loanid = ?", loanid);
        return answer("Success");
    }

    /** The SHG's report from date1 to date2: its savings, then its loans and its bank loans given and repaid then. */
    public static String report(Map<String, String> p) {
        String shg = "SHG" + p.get("presidentid");
        String between = " BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')";
        List<Object> answer = new java.util.ArrayList<>(List.of(obj("sambadhyam", value("SELECT COALESCE(SUM(amount), 0) FROM collection"
                + " WHERE presidentid = ? AND kind = 'Sambhadyam' AND cdate" + between, p.get("presidentid"), p.get("date1"), p.get("date2")))));
        for (String lender : List.of(shg, "BANK")) {
            Map<String, Object> given = row("SELECT COUNT(*) AS n, COALESCE(SUM(amount), 0) AS lamt, COALESCE(SUM(balance), 0) AS bal FROM loan"
                    + " WHERE from_pb = ? AND shg_pb = ? AND ldate" + between, lender, shg, p.get("date1"), p.get("date2"));
            Map<String, Object> paid = row("SELECT COALESCE(SUM(lp.amount), 0) AS paid, COALESCE(SUM(lp.interest), 0) AS interest"
                    + " FROM loan_payment lp JOIN loan l ON l.loanid = lp.loanid WHERE l.from_pb = ? AND l.shg_pb = ? AND lp.pdate" + between,
                    lender, shg, p.get("date1"), p.get("date2"));
            String prefix = lender.equals("BANK") ? "bank_" : "";
            answer.add(obj(lender.equals("BANK") ? "no_of_bloan" : "no_of_loan", given.get("n")));
            answer.add(obj(prefix + "paid_loan_amt", paid.get("paid")));
            if (!lender.equals("BANK")) {
                answer.add(obj("interest_amt", plain((String) paid.get("interest"))));
            }
            answer.add(obj(prefix + "bal", given.get("bal")));
            answer.add(obj(prefix + "lamt", given.get("lamt")));
        }
        return json(answer);
    }

    public static String loanreport(Map<String, String> p) {
        return loanReport("SHG" + p.get("presidentid"), p);
    }

    public static String bankloanreport(Map<String, String> p) {
        return loanReport("BANK", p);
    }

    /** [{"loandata": [...]}]: the loans given from "from" to "to", Open, Closed or Both, of all members or one. */
    private static String loanReport(String lender, Map<String, String> p) {
        String member = p.getOrDefault("member", "all");
        List<Map<String, Object>> loans = rows("SELECT FORMATDATETIME(l.ldate, 'dd-MM-yyyy') AS ldate, l.to_pb AS member_passbook_no,"
                + " m.membername, l.amount, l.balance AS bal, l.interest, l.period,"
                + " ROUND(l.balance * l.interest / 1200, 2) AS moninterest,"
                + " (SELECT COALESCE(SUM(lp.interest), 0) FROM loan_payment lp WHERE lp.loanid = l.loanid) AS totalinterest,"
                + " l.status AS closed FROM loan l JOIN member m ON m.passbook_no = l.to_pb"
                + " WHERE l.from_pb = ? AND l.shg_pb = ? AND (? = 'Both' OR l.status = ?)" + ONE_MEMBER
                + " AND l.ldate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY l.loanid",
                lender, "SHG" + p.get("presidentid"), p.get("type"), p.get("type"), member, member, p.get("from"), p.get("to"));
        return json(List.of(obj("loandata", loans)));
    }

    // Insurance, medical aid and SESS fund: the SHG collects from its members and passes on to its unit.

    /** The {key: value} items of a JSON array of flat objects, as the SHG screens send their member lists. */
    private static List<Map<String, String>> items(String array) {
        List<Map<String, String>> items = new java.util.ArrayList<>();
        java.util.regex.Matcher item = java.util.regex.Pattern.compile("\\{([^}]*)\\}").matcher(array == null ? "" : array);
        while (item.find()) {
            Map<String, String> fields = new java.util.HashMap<>();
            java.util.regex.Matcher field = java.util.regex.Pattern.compile("\"(\\w+)\":\"?([^\",]*)\"?").matcher(item.group(1));
            while (field.find()) {
                fields.put(field.group(1), field.group(2));
            }
            items.add(fields);
        }
        return items;
    }

    /** The passbook number of the unit an SHG (by its passbook number) belongs to. */
    private static String unitOf(String shgpb) {
        return value("SELECT u.passbook_no FROM shg s JOIN unit u ON u.unit_id = s.unitid WHERE s.passbook_no = ?", shgpb);
    }

    /** What an SHG holds of a kind: what came to it less what it passed on. */
    private static String held(String table, String shgpb, String where) {
        return plain(value("SELECT COALESCE(SUM(CASE WHEN to_pb = ? THEN amount ELSE -amount END), 0) FROM " + table
                + " WHERE (to_pb = ? OR from_pb = ?)" + where, shgpb, shgpb, shgpb));
    }

    /** Stores the members' amounts (memberid, amount, period) paid to the SHG on a date, once a date. */
    private static String collect(String table, String dateColumn, String shgpb, String date, String memberdata, String extra) {
        if (row("SELECT id FROM " + table + " WHERE to_pb = ? AND from_pb LIKE 'MB%' AND " + dateColumn
                + " = PARSEDATETIME(?, 'dd-MM-yyyy')" + extra, shgpb, date) != null) {
            return answer("Already added for this date");
        }
        List<Map<String, String>> members = items(memberdata);
        if (members.isEmpty()) {
            return answer("Failed");
        }
        for (Map<String, String> m : members) {
            String memberpb = value("SELECT passbook_no FROM member WHERE memberid = ?", m.get("memberid"));
            if (table.equals("insurance")) {
                update("INSERT INTO insurance (from_pb, to_pb, amount, period, idate) VALUES (?, ?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                        memberpb, shgpb, m.get("amount"), m.get("period"), date);
            } else if (table.equals("medical_aid")) {
                update("INSERT INTO medical_aid (from_pb, to_pb, amount, mdate) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                        memberpb, shgpb, m.get("amount"), date);
            } else {
                update("INSERT INTO sess_fund (from_pb, to_pb, amount, sdate, kind) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'), 'Fund')",
                        memberpb, shgpb, m.get("amount"), date);
            }
        }
        return answer("Success");
    }

    /** The SHG's payments of a kind to its unit from "from" to "to", as the reports' "Transfered" lists read them. */
    private static List<Map<String, Object>> toUnit(String table, String dateColumn, String shgpb, Map<String, String> p, String extra) {
        return rows("SELECT FORMATDATETIME(t." + dateColumn + ", 'dd-MM-yyyy') AS pdate, t.to_pb AS unit_passbook_no, u.unit AS unit_name,"
                + " t.amount, t.amount AS trnamt, 'Yes' AS transfered FROM " + table + " t JOIN unit u ON u.passbook_no = t.to_pb"
                + " WHERE t.from_pb = ? AND t." + dateColumn + " BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')"
                + extra + " ORDER BY t." + dateColumn + ", t.id", shgpb, p.get("from"), p.get("to"));
    }

    /** Keeps one member's rows (memberid) unless the screen asks for all: takes the value twice. */
    private static final String ONE_MEMBER = " AND (LOWER(?) = 'all' OR CAST(m.memberid AS VARCHAR) = ?)";

    public static String addinsurance(Map<String, String> p) {
        return collect("insurance", "idate", "SHG" + p.get("presidentid"), p.get("date"), p.get("memberdata"), "");
    }

    /** [{"insurance": x}]: the insurance the SHG holds. */
    public static String insurance(Map<String, String> p) {
        return json(List.of(obj("insurance", held("insurance", "SHG" + p.get("presidentid"), ""))));
    }

    public static String transferinsurance(Map<String, String> p) {
        String shg = "SHG" + p.get("presidentid");
        update("INSERT INTO insurance (from_pb, to_pb, amount, idate) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                shg, unitOf(shg), p.get("amount"), p.get("date"));
        return answer("Sucess");
    }

    /** [{"meddata": [...]}]: type "shg", what members paid (mem: a memberid or all); "unit", what went to the unit. */
    public static String insurancereport(Map<String, String> p) {
        String shg = "SHG" + p.get("presidentid");
        if (p.get("type").equals("unit")) {
            return json(List.of(obj("meddata", toUnit("insurance", "idate", shg, p, ""))));
        }
        return json(List.of(obj("meddata", rows("SELECT FORMATDATETIME(i.idate, 'dd-MM-yyyy') AS rdate, i.amount AS amt, i.from_pb AS passbook_no,"
                + " i.period, m.membername AS member_name FROM insurance i JOIN member m ON m.passbook_no = i.from_pb WHERE i.to_pb = ?"
                + " AND i.idate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')" + ONE_MEMBER
                + " ORDER BY i.id", shg, p.get("from"), p.get("to"), p.get("mem"), p.get("mem")))));
    }

    public static String addmedicalaid(Map<String, String> p) {
        return collect("medical_aid", "mdate", p.get("passbookno"), p.get("date"), p.get("memberdata"), "");
    }

    public static String paymedicalaid(Map<String, String> p) {
        update("INSERT INTO medical_aid (from_pb, to_pb, amount, mdate) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("passbookno"), unitOf(p.get("passbookno")), p.get("amount"), p.get("date"));
        return answer("Success");
    }

    public static String medicalaidreport(Map<String, String> p) {
        String shg = "SHG" + p.get("presidentid");
        if (p.get("type").equals("unit")) {
            return json(List.of(obj("meddata", toUnit("medical_aid", "mdate", shg, p, ""))));
        }
        return json(List.of(obj("meddata", rows("SELECT FORMATDATETIME(a.mdate, 'dd-MM-yyyy') AS date, SUM(a.amount) AS amt FROM medical_aid a"
                + " JOIN member m ON m.passbook_no = a.from_pb WHERE a.to_pb = ?"
                + " AND a.mdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')" + ONE_MEMBER
                + " GROUP BY a.mdate ORDER BY a.mdate", shg, p.get("from"), p.get("to"), p.get("mem"), p.get("mem")))));
    }

    public static String insertsessfund(Map<String, String> p) {
        return collect("sess_fund", "sdate", "SHG" + p.get("presidentid"), p.get("date"), p.get("memberdata"), " AND kind = 'Fund'");
    }

    public static String paysessfund(Map<String, String> p) {
        update("INSERT INTO sess_fund (from_pb, to_pb, amount, sdate, kind) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'), 'Fund')",
                p.get("passbookno"), unitOf(p.get("passbookno")), p.get("amount"), p.get("date"));
        return answer("Success");
    }

    /** [{"sessdata": [...]}]: the SESS fund given to the SHG and not yet passed on to a member. */
    public static String viewsessfund(Map<String, String> p) {
        List<Map<String, Object>> funds = rows("SELECT id AS c_sessid, amount, FORMATDATETIME(COALESCE(fdate, sdate), 'dd-MM-yyyy') AS sessfund_date, period"
                + " FROM sess_fund WHERE to_pb = ? AND kind = 'Given' AND status = 'Not transferred' ORDER BY id", p.get("passbookno"));
        return funds.isEmpty() ? answer("Empty") : json(List.of(obj("sessdata", funds)));
    }

    /** [{"sessdata": {...}}, {"memberdata": [...]}]: one SESS fund of the SHG and the members it can go to. */
    public static String transfersessfund(Map<String, String> p) {
        Map<String, Object> fund = row("SELECT FORMATDATETIME(COALESCE(fdate, sdate), 'dd-MM-yyyy') AS sessfund_date, period, amount FROM sess_fund"
                + " WHERE id = ? AND to_pb = ? AND kind = 'Given'", p.get("sessid"), p.get("passbookno"));
        if (fund == null) {
            return answer("Failed");
        }
        return json(List.of(obj("sessdata", fund), obj("memberdata", members(p.get("passbookno")))));
    }

    private static List<Map<String, Object>> members(String shgpb) {
        return rows("SELECT m.membername AS member_name, m.passbook_no AS member_passbook_no FROM member m JOIN shg s"
                + " ON s.presidentid = m.presidentid WHERE s.passbook_no = ? ORDER BY m.memberid", shgpb);
    }

    public static String transfersessfundmember(Map<String, String> p) {
        if (update("UPDATE sess_fund SET status = 'Transferred' WHERE id = ? AND to_pb = ? AND status = 'Not transferred'",
                p.get("sessid"), p.get("shgpassbookno")) == 0) {
            return answer("Failed");
        }
        update("INSERT INTO sess_fund (from_pb, to_pb, amount, balance, period, sdate, kind, fdate) VALUES (?, ?, ?, ?, ?,"
                + " PARSEDATETIME(?, 'dd-MM-yyyy'), 'Given', PARSEDATETIME(?, 'dd-MM-yyyy'))", p.get("shgpassbookno"), p.get("memberpassbookno"),
                p.get("amount"), p.get("amount"), p.get("period"), p.get("transferdate"), p.get("sessfunddate"));
        return answer("Transfered");
    }

    /** [{"sessdata": [...]}, {"totalamt": x}]: the SESS fund the SHG gave its members, and the repayments it holds. */
    public static String sessfundpayment(Map<String, String> p) {
        String shg = p.get("shgpassbookno");
        List<Map<String, Object>> funds = rows("SELECT f.id AS c_sessid, m.membername AS member_name, f.amount, f.balance AS balance_amt,"
                + " FORMATDATETIME(COALESCE(f.fdate, f.sdate), 'dd-MM-yyyy') AS sessfund_date, f.amount - f.balance AS paid,"
                + " FORMATDATETIME(f.sdate, 'dd-MM-yyyy') AS pay_date, f.to_pb AS member_passbook_no, f.from_pb AS shg_passbook_no"
                + " FROM sess_fund f JOIN member m ON m.passbook_no = f.to_pb WHERE f.from_pb = ? AND f.kind = 'Given' ORDER BY f.id", shg);
        if (funds.isEmpty()) {
            return answer("Empty");
        }
        return json(List.of(obj("sessdata", funds), obj("totalamt", Region.toPassOn("sess_fund", shg))));
    }

    /** A member repays one instalment (the amount over the period's months) of a SESS fund. */
    public static String addsessfundpayment(Map<String, String> p) {
        Map<String, Object> fund = row("SELECT amount, balance, period FROM sess_fund WHERE id = ? AND kind = 'Given'", p.get("sessid"));
        if (fund == null) {
            return answer("Failed");
        }
        long balance = Long.parseLong((String) fund.get("balance"));
        if (balance <= 0) {
            return answer("Amount is already paid");
        }
        String months = ((String) fund.get("period")).replaceAll("\\D", "");
        long instalment = Math.min(balance, Long.parseLong((String) fund.get("amount")) / (months.isEmpty() ? 1 : Math.max(1, Long.parseLong(months))));
        update("UPDATE sess_fund SET balance = balance - ? WHERE id = ?", instalment, p.get("sessid"));
        update("INSERT INTO sess_fund (from_pb, to_pb, amount, sdate, kind) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'), 'Payment')",
                p.get("memberpbno"), p.get("shgpassbookno"), instalment, p.get("pdate"));
        return answer("Success");
    }

    /** The SHG passes the members' repayments it holds (amount) on to its unit, dated today. */
    public static String transfer_payment(Map<String, String> p) {
        String shg = "SHG" + p.get("presidentid");
        return Region.passAllUp("sess_fund", shg, unitOf(shg), p.get("amount"), null) ? answer("Success") : answer("Empty");
    }

    /** [{"meddata": [...]}] for type fromunit, tounit, shg (a member's payments, mem) or member (funds given, mem). */
    public static String sessfundreport(Map<String, String> p) {
        String shg = "SHG" + p.get("presidentid");
        String between = " BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')";
        List<Map<String, Object>> data;
        switch (p.get("type")) {
            case "fromunit":
                data = rows("SELECT FORMATDATETIME(sdate, 'dd-MM-yyyy') AS trans_date, FORMATDATETIME(COALESCE(fdate, sdate), 'dd-MM-yyyy') AS sessfund_date,"
                        + " amount, COALESCE(balance, amount) AS balance_amt FROM sess_fund WHERE to_pb = ? AND kind = 'Given' AND sdate"
                        + between + " ORDER BY id", shg, p.get("from"), p.get("to"));
                break;
            case "tounit":
                data = toUnit("sess_fund", "sdate", shg, p, " AND t.kind = 'Fund'");
                break;
            case "shg":
                data = rows("SELECT FORMATDATETIME(f.sdate, 'dd-MM-yyyy') AS date, SUM(f.amount) AS amt FROM sess_fund f JOIN member m"
                        + " ON m.passbook_no = f.from_pb WHERE f.to_pb = ? AND f.kind = 'Fund' AND f.sdate" + between + ONE_MEMBER
                        + " GROUP BY f.sdate ORDER BY f.sdate", shg, p.get("from"), p.get("to"), p.get("mem"), p.get("mem"));
                break;
            default:
                data = rows("SELECT FORMATDATETIME(f.sdate, 'dd-MM-yyyy') AS trans_date, f.amount, FORMATDATETIME(COALESCE(f.fdate, f.sdate), 'dd-MM-yyyy')"
                        + " AS sessfund_date, m.membername AS member_name, f.to_pb AS member_passbook_no, f.balance AS balance_amt"
                        + " FROM sess_fund f JOIN member m ON m.passbook_no = f.to_pb WHERE f.from_pb = ? AND f.kind = 'Given' AND f.sdate"
                        + between + ONE_MEMBER + " ORDER BY f.id", shg, p.get("from"), p.get("to"), p.get("mem"), p.get("mem"));
        }
        return json(List.of(obj("meddata", data)));
    }

    // Grants the SHG gets from its unit and passes on to members; the membership fee and profit it pays its unit.

    /** [{"grantdata": [...]}]: the grants given to the SHG and not yet passed on. */
    public static String viewgrant(Map<String, String> p) {
        List<Map<String, Object>> grants = rows("SELECT id, type, amount, FORMATDATETIME(gdate, 'dd-MM-yyyy') AS grand_date FROM grants"
                + " WHERE to_pb = ? AND status = 'Given' ORDER BY id", p.get("passbookno"));
        return grants.isEmpty() ? answer("Empty") : json(List.of(obj("grantdata", grants)));
    }

    /** [{"grantdata": {...}}, {"memberdata": [...]}]: one grant of the SHG and the members it can go to. */
    public static String transfergrant(Map<String, String> p) {
        Map<String, Object> grant = row("SELECT id, FORMATDATETIME(gdate, 'dd-MM-yyyy') AS grand_date, type, amount FROM grants"
                + " WHERE id = ? AND to_pb = ?", p.get("grantid"), p.get("passbookno"));
        if (grant == null) {
            return answer("Failed");
        }
        return json(List.of(obj("grantdata", grant), obj("memberdata", members(p.get("passbookno")))));
    }

    public static String transfergrantunit(Map<String, String> p) {
        if (update("UPDATE grants SET status = 'Transferred' WHERE id = ? AND to_pb = ? AND status = 'Given'",
                p.get("grantid"), p.get("shgpassbookno")) == 0) {
            return answer("Failed");
        }
        update("INSERT INTO grants (from_pb, to_pb, type, amount, gdate, parentid) VALUES (?, ?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'), ?)",
                p.get("shgpassbookno"), p.get("memberpassbookno"), p.get("type"), p.get("amount"), p.get("transferdate"), p.get("grantid"));
        return answer("Grant Transfered");
    }

    /** [{"grantdata": [...]}]: type "unit", the grants the SHG got; "member", those it passed on (tmem: a memberid or all). */
    public static String grantreport(Map<String, String> p) {
        String shg = "SHG" + p.get("presidentid");
        String between = " BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')";
        if (p.get("type").equals("unit")) {
            return json(List.of(obj("grantdata", rows("SELECT FORMATDATETIME(g.gdate, 'dd-MM-yyyy') AS trans_date, g.from_pb AS unitpassbookno,"
                    + " u.unit AS unitname, FORMATDATETIME(g.gdate, 'dd-MM-yyyy') AS grand_date, g.type, g.amount, g.status AS transfer"
                    + " FROM grants g JOIN unit u ON u.passbook_no = g.from_pb WHERE g.to_pb = ? AND g.gdate" + between + " ORDER BY g.id",
                    shg, p.get("from"), p.get("to")))));
        }
        return json(List.of(obj("grantdata", rows("SELECT FORMATDATETIME(g.gdate, 'dd-MM-yyyy') AS trans_date, g.to_pb AS member_passbook_no,"
                + " m.membername AS member_name, FORMATDATETIME(COALESCE(f.gdate, g.gdate), 'dd-MM-yyyy') AS grand_date, g.type, g.amount,"
                + " g.status AS transfer FROM grants g JOIN member m ON m.passbook_no = g.to_pb LEFT JOIN grants f ON f.id = g.parentid"
                + " WHERE g.from_pb = ? AND g.gdate" + between + ONE_MEMBER + " ORDER BY g.id",
                shg, p.get("from"), p.get("to"), p.get("tmem"), p.get("tmem")))));
    }

    public static String paymembership(Map<String, String> p) {
        String shg = p.get("passbookno");
        if (row("SELECT id FROM membership_fee WHERE from_pb = ? AND year = YEAR(PARSEDATETIME(?, 'dd-MM-yyyy'))", shg, p.get("date")) != null) {
            return answer("Already given Membership fees for this year");
        }
        update("INSERT INTO membership_fee (from_pb, to_pb, amount, pdate, year) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'),"
                + " YEAR(PARSEDATETIME(?, 'dd-MM-yyyy')))", shg, unitOf(shg), p.get("amount"), p.get("date"), p.get("date"));
        return answer("Success");
    }

    public static String membershipreport(Map<String, String> p) {
        return json(List.of(obj("pdata", rows("SELECT FORMATDATETIME(f.pdate, 'dd-MM-yyyy') AS pdate, f.to_pb AS unit_passbook_no,"
                + " u.unit AS unit_name, f.amount, f.year FROM membership_fee f JOIN unit u ON u.passbook_no = f.to_pb WHERE f.from_pb = ?"
                + " AND f.pdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY f.id",
                "SHG" + p.get("presidentid"), p.get("from"), p.get("to")))));
    }

    public static String payunit(Map<String, String> p) {
        String shg = p.get("passbookno");
        update("INSERT INTO profit (from_pb, to_pb, amount, pdate, year) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'),"
                + " YEAR(PARSEDATETIME(?, 'dd-MM-yyyy')))", shg, unitOf(shg), p.get("amount"), p.get("date"), p.get("date"));
        return answer("Success");
    }

    public static String profitreport(Map<String, String> p) {
        return json(List.of(obj("pdata", rows("SELECT FORMATDATETIME(f.pdate, 'dd-MM-yyyy') AS pdate, f.to_pb AS unit_passbook_no,"
                + " u.unit AS unit_name, f.amount FROM profit f JOIN unit u ON u.passbook_no = f.to_pb WHERE f.from_pb = ?"
                + " AND f.pdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY f.id",
                "SHG" + p.get("presidentid"), p.get("from"), p.get("to")))));
    }

    /** Search_Microfinance's check of a member's SHG: the same as the member's home. */
    public static String memberhome(Map<String, String> p) {
        return Member.memberhome(p);
    }
}
