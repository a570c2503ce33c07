/*
 * Part of the backend stand-in: micro/Unit.
 */
package backend;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.Db.*;

public class Unit {

    /** The unit's SHGs, by the unit's passbook number: [{"sdata": [{shgname, passbookno}...]}]. */
    public static String getallshg(Map<String, String> p) {
        List<Map<String, Object>> shgs = rows("SELECT s.shgname, s.passbook_no AS passbookno FROM shg s JOIN unit u"
                + " ON u.unit_id = s.unitid WHERE u.passbook_no = ? ORDER BY s.presidentid", p.get("passbookno"));
        return shgs.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("sdata", shgs)));
    }

    /** The unit's SHGs by unit id, those whose name holds shgname when it is given: [{"unitlist": [...]}]. */
    public static String show(Map<String, String> p) {
        List<Map<String, Object>> shgs = rows("SELECT shgname AS unitname, place, district, phno, presidentid,"
                + " passbook_no AS passbookno FROM shg WHERE unitid = ? AND LOWER(shgname) LIKE ? ORDER BY presidentid",
                p.get("unitid"), "%" + p.getOrDefault("shgname", "").toLowerCase() + "%");
        return shgs.isEmpty() ? answer("Empty") : json(Arrays.asList(obj("unitlist", shgs)));
    }

    public static String getaccountinghead(Map<String, String> p) {
        return accountingHeads(p.get("passbookno"), true);
    }

    public static String addaccountinghead(Map<String, String> p) {
        return addAccountingHead(p.get("passbookno"), p);
    }

    public static String addexpense(Map<String, String> p) {
        addExpense(p.get("passbookno"), p);
        return answer("Success");
    }

    public static String expensereport(Map<String, String> p) {
        return expdata(expenseRows(p.get("passbookno"), p.get("date1"), p.get("date2")));
    }

    public static String addotherincome(Map<String, String> p) {
        addIncome(p.get("passbookno"), p.get("incometype"), p);
        return answer("Success");
    }

    /** The unit's other income between two dates, by unit id: [{"incdata": [...]}] (empty when there is none). */
    public static String otherincomereport(Map<String, String> p) {
        return json(Arrays.asList(obj("incdata", incomeRows(unitPb(p.get("unitid")), p.get("from"), p.get("to")))));
    }

    /** Expense and income per accounting head between two dates, then the two totals. */
    public static String createreport(Map<String, String> p) {
        return accountsReport(p.get("passbookno"), p.get("date1"), p.get("date2"));
    }

    /** The members of an SHG of this unit, to lend to: [{"message": [{member_name, passbook_no}...]}]. */
    public static String bank_passbook(Map<String, String> p) {
        List<Map<String, Object>> members = rows("SELECT m.membername AS member_name, m.passbook_no FROM member m"
                + " JOIN shg s ON s.presidentid = m.presidentid WHERE s.passbook_no = ? ORDER BY m.memberid", p.get("shgpassbookno"));
        return members.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("message", members)));
    }

    public static String unitloanshgdetails(Map<String, String> p) {
        return lend(p, p.get("shgpassbookno"));
    }

    /** A loan to a member; a member has one open loan from the unit at a time. */
    public static String unitloaninddetails(Map<String, String> p) {
        if (row("SELECT loanid FROM loan WHERE from_pb = ? AND to_pb = ? AND status = 'Open'",
                p.get("unitpassbookno"), p.get("memberpassbookno")) != null) {
            return answer("Already has a loan");
        }
        return lend(p, p.get("memberpassbookno"));
    }

    /** A loan from the unit, dated today, to an SHG or a member of it (to); "date" is the day it is due. */
    private static String lend(Map<String, String> p, String to) {
        update("INSERT INTO loan (from_pb, to_pb, shg_pb, amount, period, ldate, payment_date, balance) VALUES (?, ?, ?, ?, ?, CURRENT_DATE, ?, ?)",
                p.get("unitpassbookno"), to, p.get("shgpassbookno"), p.get("amount"), p.get("period"), p.get("date"), p.get("amount"));
        return answer("Success");
    }

    /** The SHGs (type SHG) or members (type Individual) with an open loan from the unit. */
    public static String unitloanborrowers(Map<String, String> p) {
        if ("SHG".equals(p.get("type"))) {
            List<Map<String, Object>> shgs = rows("SELECT DISTINCT s.shgname AS shg_name, s.passbook_no AS shg_passbook_no, s.presidentid"
                    + " FROM loan l JOIN shg s ON s.passbook_no = l.to_pb WHERE l.from_pb = ? AND l.status = 'Open' ORDER BY s.presidentid",
                    p.get("unitpassbookno"));
            shgs.forEach(shg -> shg.remove("presidentid"));
            return shgs.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("shgdata", shgs)));
        }
        List<Map<String, Object>> members = rows("SELECT DISTINCT m.membername AS shg_name, m.passbook_no AS member_passbook_no, m.memberid"
                + " FROM loan l JOIN member m ON m.passbook_no = l.to_pb WHERE l.from_pb = ? AND l.status = 'Open' ORDER BY m.memberid",
                p.get("unitpassbookno"));
        members.forEach(member -> member.remove("memberid"));
        return members.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("memberdata", members)));
    }

    private static final String LOAN_COLUMNS = "l.loanid, FORMATDATETIME(l.ldate, 'dd-MM-yyyy') AS ldate, l.amount, l.period,"
            + " l.balance AS bal, ROUND(CAST(l.amount AS DOUBLE) / l.period, 2) AS installment, l.payment_date";

    public static String unitloanshgborrowers(Map<String, String> p) {
        List<Map<String, Object>> loans = rows("SELECT " + LOAN_COLUMNS + ", s.shgname AS shg_name FROM loan l JOIN shg s"
                + " ON s.passbook_no = l.to_pb WHERE l.from_pb = ? AND l.to_pb = ? AND l.status = 'Open' ORDER BY l.loanid",
                p.get("unitpassbookno"), p.get("shgpassbookno"));
        return loans.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("shgdata", loans)));
    }

    public static String unitloanindborrowers(Map<String, String> p) {
        List<Map<String, Object>> loans = rows("SELECT " + LOAN_COLUMNS + ", m.membername AS member_name FROM loan l JOIN member m"
                + " ON m.passbook_no = l.to_pb WHERE l.from_pb = ? AND l.to_pb = ? AND l.status = 'Open' ORDER BY l.loanid",
                p.get("unitpassbookno"), p.get("memberpassbookno"));
        return loans.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("memberdata", loans)));
    }

    public static String unitloanshgpay(Map<String, String> p) {
        return payLoan(p, p.get("date"), "Loan Payment done");
    }

    public static String unitloanindpay(Map<String, String> p) {
        return payLoan(p, p.get("date"), "Loan Payment done");
    }

    /** Unit_Loan_SHG_Borrowers_Result's own form of the SHG loan repayment (date as pdate). */
    public static String unitloanpay(Map<String, String> p) {
        return payLoan(p, p.get("pdate"), "Success");
    }

    /** A repayment of an open loan of this unit, no more than its balance. */
    private static String payLoan(Map<String, String> p, String date, String done) {
        long amount = Long.parseLong(p.get("amount"));
        Map<String, Object> loan = row("SELECT balance FROM loan WHERE loanid = ? AND from_pb = ? AND status = 'Open'",
                p.get("loanid"), p.get("unitpassbookno"));
        if (loan == null || amount > Long.parseLong((String) loan.get("balance"))) {
            return answer("Failed");
        }
        update("INSERT INTO loan_payment (loanid, amount, pdate) VALUES (?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("loanid"), amount, date);
        update("UPDATE loan SET balance = balance - ? WHERE loanid = ?", amount, p.get("loanid"));
        return answer(done);
    }

    public static String unitloanshgborrowersdetails(Map<String, String> p) {
        return closeLoan(p);
    }

    public static String unitloanindborrowersdetails(Map<String, String> p) {
        return closeLoan(p);
    }

    /** Closes an open loan of this unit once its balance is paid. */
    private static String closeLoan(Map<String, String> p) {
        Map<String, Object> loan = row("SELECT balance FROM loan WHERE loanid = ? AND from_pb = ? AND status = 'Open'",
                p.get("loanid"), p.get("unitpassbookno"));
        if (loan == null) {
            return answer("Failed");
        }
        if (Long.parseLong((String) loan.get("balance")) > 0) {
            return answer("Loan Payment not Completed");
        }
        update("UPDATE loan SET status = 'Closed' WHERE loanid = ?", p.get("loanid"));
        return answer("Loan Closed");
    }

    /**
     * The unit's loans given between two dates: to SHGs (ltype shg; one SHG's passbook number or All in shg) or to
     * members (ltype individual), Open, Closed or Both; moninterest is a month's interest on the balance at the loan's yearly rate.
     */
    public static String unitloanreport(Map<String, String> p) {
        String status = p.get("type").equals("Both") ? "%" : p.get("type");
        String select = "SELECT FORMATDATETIME(l.ldate, 'dd-MM-yyyy') AS ldate, l.amount, l.balance AS bal, ROUND(l.balance * l.interest / 1200, 2) AS moninterest,"
                + " l.period, l.status AS closed, s.shgname";
        String where = " JOIN unit u ON u.passbook_no = l.from_pb WHERE u.unit_id = ? AND l.status LIKE ?"
                + " AND l.ldate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')";
        List<Map<String, Object>> loans;
        if ("shg".equals(p.get("ltype"))) {
            loans = rows(select + ", s.passbook_no AS shgpassbookno FROM loan l JOIN shg s ON s.passbook_no = l.to_pb" + where
                    + " AND (? = 'All' OR l.to_pb = ?) ORDER BY l.ldate, l.loanid", p.get("unitid"), status, p.get("from"), p.get("to"),
                    p.get("shg"), p.get("shg"));
        } else {
            loans = rows(select + ", m.membername, m.passbook_no AS memberpassbookno FROM loan l JOIN member m ON m.passbook_no = l.to_pb"
                    + " JOIN shg s ON s.passbook_no = l.shg_pb" + where + " ORDER BY l.ldate, l.loanid",
                    p.get("unitid"), status, p.get("from"), p.get("to"));
        }
        return json(Arrays.asList(obj("loandata", loans)));
    }

    /** An SHG's savings (sambhadyam collected from its members) per date: [{"sdata": [{shgname, pdate, amount}...]}]. */
    public static String trackshgsambadhyam(Map<String, String> p) {
        List<Map<String, Object>> savings = rows("SELECT s.shgname, FORMATDATETIME(c.cdate, 'dd-MM-yyyy') AS pdate, SUM(c.amount) AS amount"
                + " FROM collection c JOIN shg s ON s.presidentid = c.presidentid WHERE s.passbook_no = ? AND c.kind = 'Sambhadyam'"
                + " GROUP BY s.shgname, c.cdate ORDER BY c.cdate", p.get("shgpassbookno"));
        return savings.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("sdata", savings)));
    }

    // One SHG of the unit, as Unit_SHGLogin_* show it (shgid, unitid, presidentid: the SHG's presidentid).

    /** [{"memberdata": [{memberid, membername}...]}]: the SHG's members. */
    public static String showshg(Map<String, String> p) {
        List<Map<String, Object>> members = rows("SELECT memberid, membername FROM member WHERE presidentid = ? ORDER BY memberid",
                p.get("shgid"));
        return members.isEmpty() ? answer("Empty") : json(Arrays.asList(obj("memberdata", members)));
    }

    /** [{"mcdata": [{membername, amt}...]}]: the SHG's monthly collection on one date. */
    public static String search(Map<String, String> p) {
        List<Map<String, Object>> paid = President.collectedOn(p.get("unitid"), "Monthly", p.get("date"));
        return paid.isEmpty() ? answer("There is no data") : json(Arrays.asList(obj("mcdata", paid)));
    }

    /** [{"data": [{shgname, date, amount}...]}]: the SHG's sambhadyam per date from date1 to date2. */
    public static String shgsambhadyam(Map<String, String> p) {
        List<Map<String, Object>> savings = rows("SELECT s.shgname, FORMATDATETIME(c.cdate, 'dd-MM-yyyy') AS date, SUM(c.amount) AS amount"
                + " FROM collection c JOIN shg s ON s.presidentid = c.presidentid WHERE c.presidentid = ? AND c.kind = 'Sambhadyam'"
                + " AND c.cdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') GROUP BY s.shgname, c.cdate"
                + " ORDER BY c.cdate", p.get("presidentid"), p.get("date1"), p.get("date2"));
        return savings.isEmpty() ? answer("empty") : json(Arrays.asList(obj("data", savings)));
    }

    /** The yearly interest the unit pays an SHG: this percent of the SHG's savings. */
    private static final int SAVINGS_INTEREST = 12;

    /** [{"interest": x}, {"shg_passbook_no": the SHG's}] */
    public static String shgyearlyinterest(Map<String, String> p) {
        String savings = value("SELECT COALESCE(SUM(c.amount), 0) FROM collection c JOIN shg s ON s.presidentid = c.presidentid"
                + " WHERE s.passbook_no = ? AND c.kind = 'Sambhadyam'", p.get("shgpassbookno"));
        return json(Arrays.asList(obj("interest", plain(new java.math.BigDecimal(savings).multiply(java.math.BigDecimal.valueOf(SAVINGS_INTEREST))
                .divide(java.math.BigDecimal.valueOf(100)))), obj("shg_passbook_no", p.get("shgpassbookno"))));
    }

    /** Pays an SHG its yearly interest, once in the year of the date given. */
    public static String shgyearlyinterestadd(Map<String, String> p) {
        if (row("SELECT id FROM yearly_interest WHERE from_pb = ? AND to_pb = ? AND YEAR(pdate) = YEAR(PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("unitpassbookno"), p.get("shgpassbookno"), p.get("date")) != null) {
            return answer("Already given Yearly Interest for this year");
        }
        update("INSERT INTO yearly_interest (from_pb, to_pb, amount, pdate) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("unitpassbookno"), p.get("shgpassbookno"), p.get("amount"), p.get("date"));
        return answer("Success");
    }

    public static String changepassword(Map<String, String> p) {
        return Register.changePassword("unit", p);
    }

    /** [{"unitdata": [{unit, ph_no, passbook_no, sambadhyam}]}, {"messagedata": [{admin_type, message}...]}] */
    public static String unitdata(Map<String, String> p) {
        List<Map<String, Object>> unit = rows("SELECT unit, ph_no, passbook_no FROM unit WHERE passbook_no = ?", p.get("passbookno"));
        unit.forEach(u -> u.put("sambadhyam", sambadhyam(p.get("passbookno"))));
        return unit.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("unitdata", unit), Register.messages(p.get("passbookno"))));
    }

    public static String shgdata(Map<String, String> p) {
        return Admin.shgdata(p);
    }

    public static String sendmessageall(Map<String, String> p) {
        return Register.sendMessage(p.get("passbookno"), "unit", p.get("message"),
                "SELECT s.passbook_no FROM shg s JOIN unit u ON u.unit_id = s.unitid WHERE u.passbook_no = ?", p.get("passbookno"));
    }

    public static String sendmessage(Map<String, String> p) {
        return Register.sendMessage(p.get("unitpassbookno"), "unit", p.get("message"),
                "SELECT passbook_no FROM shg WHERE passbook_no = ?", p.get("shgpassbookno"));
    }

    // The unit's People's Banks and its bank.

    /** Yearly interest a unit pays a People's Bank, in percent of the amounts the bank has put in the unit. */
    static final int PB_INTEREST = 10;

    /** The unit's yearly balance: People's Bank amounts in, less their interest and the balance paid to a bank, plus bank interest. */
    static String sambadhyam(String unitpb) {
        return plain(value("SELECT (SELECT COALESCE(SUM(amount), 0) FROM pb_amount WHERE to_pb = ?)"
                + " - (SELECT COALESCE(SUM(amount), 0) FROM pb_interest WHERE from_pb = ?)"
                + " - (SELECT COALESCE(SUM(amount), 0) FROM bank_balance WHERE unit_pb = ?)"
                + " + (SELECT COALESCE(SUM(amount), 0) FROM bank_interest WHERE unit_pb = ?)", unitpb, unitpb, unitpb, unitpb));
    }

    static String unitPb(String unitid) {
        return value("SELECT passbook_no FROM unit WHERE unit_id = ?", unitid);
    }

    static String regionPb(String unitpb) {
        return value("SELECT r.passbook_no FROM region r JOIN unit u ON u.region_id = r.region_id WHERE u.passbook_no = ?", unitpb);
    }

    /** An amount a People's Bank (passno) puts in its own unit. */
    public static String peoplebank(Map<String, String> p) {
        String unitpb = value("SELECT u.passbook_no FROM peoplebank b JOIN unit u ON u.unit_id = b.unit_id WHERE b.passbook_no = ?",
                p.get("passno"));
        if (unitpb.equals("0")) {
            return answer("Failed");
        }
        update("INSERT INTO pb_amount (from_pb, to_pb, amount, pdate) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("passno"), unitpb, p.get("amount"), p.get("date"));
        return answer("Success");
    }

    /** A People's Bank of the unit with its login (name, mobile, password); its passbook number is 'PB'||pb_id. */
    public static String peoplebanklogin(Map<String, String> p) {
        if (row("SELECT pb_id FROM peoplebank WHERE ph_no = ?", p.get("mobile")) != null) {
            return answer("This people bank login has already been added");
        }
        Map<String, Object> unit = row("SELECT unit_id, region_id FROM unit WHERE passbook_no = ?", p.get("passbookno"));
        if (unit == null) {
            return answer("Failed");
        }
        long id = update("INSERT INTO peoplebank (peoplebank, ph_no, password, unit_id, region_id) VALUES (?, ?, ?, ?, ?)",
                p.get("name"), p.get("mobile"), p.get("password"), unit.get("unit_id"), unit.get("region_id"));
        update("UPDATE peoplebank SET passbook_no = ? WHERE pb_id = ?", "PB" + id, id);
        return answer("Success");
    }

    public static String addpeoplebankamount(Map<String, String> p) {
        if (row("SELECT pb_id FROM peoplebank WHERE passbook_no = ?", p.get("passbookno")) == null) {
            return answer("Failed");
        }
        update("INSERT INTO pb_amount (from_pb, to_pb, amount, pdate) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("passbookno"), p.get("unitpassbookno"), p.get("amount"), p.get("date"));
        return answer("Success");
    }

    /** The unit's People's Banks (its own and those with amounts in it): [{"sdata": [{pb_name, passbookno}...]}]. */
    public static String getallpb(Map<String, String> p) {
        List<Map<String, Object>> banks = rows("SELECT peoplebank AS pb_name, passbook_no AS passbookno FROM peoplebank"
                + " WHERE unit_id = (SELECT unit_id FROM unit WHERE passbook_no = ?)"
                + " OR passbook_no IN (SELECT from_pb FROM pb_amount WHERE to_pb = ?) ORDER BY pb_id",
                p.get("unitpassbookno"), p.get("unitpassbookno"));
        return json(Arrays.asList(obj("sdata", banks)));
    }

    /** The yearly interest due to a People's Bank: [{"interest": n}, {"pbpassbook_no": pb}]. */
    public static String pbyearlyinterest(Map<String, String> p) {
        String interest = value("SELECT CAST(SUM(amount) * ? / 100 AS BIGINT) FROM pb_amount WHERE from_pb = ? AND to_pb = ?",
                PB_INTEREST, p.get("pbpassbookno"), p.get("unitpassbookno"));
        return json(Arrays.asList(obj("interest", interest), obj("pbpassbook_no", p.get("pbpassbookno"))));
    }

    public static String addpbyearlyinterest(Map<String, String> p) {
        String unitpb = p.get("unitpassbookno");
        if (row("SELECT id FROM pb_interest WHERE from_pb = ? AND to_pb = ? AND YEAR(pdate) = YEAR(PARSEDATETIME(?, 'dd-MM-yyyy'))",
                unitpb, p.get("pbpassbookno"), p.get("date")) != null) {
            return answer("Already given Yearly Interest for this year");
        }
        if (new java.math.BigDecimal(p.get("amount")).compareTo(new java.math.BigDecimal(sambadhyam(unitpb))) > 0) {
            return answer("Amount exceeds sambhadyam");
        }
        update("INSERT INTO pb_interest (from_pb, to_pb, amount, pdate) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                unitpb, p.get("pbpassbookno"), p.get("amount"), p.get("date"));
        return answer("Success");
    }

    /** The People's Bank logins the unit made: [{"pbdata": [{name, passbook_no, ph_no}...]}]. */
    public static String pbankloginreport(Map<String, String> p) {
        List<Map<String, Object>> banks = rows("SELECT peoplebank AS name, passbook_no, ph_no FROM peoplebank WHERE unit_id = ? ORDER BY pb_id",
                p.get("unitid"));
        return banks.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("pbdata", banks)));
    }

    /**
     * The amounts People's Banks put in the unit and the interest paid them, between two dates, of one bank or "All":
     * balance is what that bank had put in up to that day.
     */
    public static String pbankreport(Map<String, String> p) {
        List<Map<String, Object>> report = rows("SELECT FORMATDATETIME(e.pdate, 'dd-MM-yyyy') AS pdate, e.pb AS pb_passbook_no,"
                + " b.peoplebank AS pb_name, e.amount, '0' AS profit, e.interest, '0' AS withdraw,"
                + " (SELECT SUM(a.amount) FROM pb_amount a WHERE a.from_pb = e.pb AND a.to_pb = e.unit"
                + " AND (a.pdate < e.pdate OR a.pdate = e.pdate AND (e.kind = 1 OR a.id <= e.id))) AS balance"
                + " FROM (SELECT from_pb AS pb, to_pb AS unit, amount, 0 AS interest, pdate, 0 AS kind, id FROM pb_amount"
                + " UNION ALL SELECT to_pb, from_pb, 0, amount, pdate, 1, id FROM pb_interest) e"
                + " JOIN peoplebank b ON b.passbook_no = e.pb WHERE e.unit = ? AND (? = 'All' OR e.pb = ?)"
                + " AND e.pdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY e.pdate, e.kind, e.id",
                unitPb(p.get("unitid")), p.get("pb_names"), p.get("pb_names"), p.get("from"), p.get("to"));
        return report.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("pbdata", report)));
    }

    /** The unit's yearly balance paid into a bank, once a year. */
    public static String paybank(Map<String, String> p) {
        if (row("SELECT id FROM bank_balance WHERE unit_pb = ? AND YEAR(pdate) = YEAR(PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("passbookno"), p.get("date")) != null) {
            return answer("Already given");
        }
        update("INSERT INTO bank_balance (unit_pb, bank, amount, interest, pdate) VALUES (?, ?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("passbookno"), p.get("bank"), p.get("amount"), p.get("interest"), p.get("date"));
        return answer("Yearly balance paid");
    }

    /** The banks the unit paid its balance into: [{"bankdata": [{bank}...]}]. */
    public static String bankyearlyinterest(Map<String, String> p) {
        List<Map<String, Object>> banks = rows("SELECT bank FROM bank_balance WHERE unit_pb = ? GROUP BY bank ORDER BY MIN(id)",
                p.get("passbookno"));
        return json(Arrays.asList(obj("bankdata", banks)));
    }

    /** The yearly interest a bank pays the unit, once a year for each bank. */
    public static String bankyearlyinterestdetails(Map<String, String> p) {
        if (row("SELECT id FROM bank_interest WHERE unit_pb = ? AND bank = ? AND YEAR(pdate) = YEAR(PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("passbookno"), p.get("bank"), p.get("date")) != null) {
            return answer("Already given");
        }
        update("INSERT INTO bank_interest (unit_pb, bank, amount, pdate) VALUES (?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                p.get("passbookno"), p.get("bank"), p.get("interest"), p.get("date"));
        return answer("Yearly interest paid to Bank");
    }

    /** type "balance": [{"bnkdata": [{pdate, bank, amount, interest}]}]; else [{"bnkdata": [{pdate, bank, interest_amount}]}]. */
    public static String bankreport(Map<String, String> p) {
        String dates = " t WHERE t.unit_pb = ? AND t.pdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY t.pdate, t.id";
        List<Map<String, Object>> report = "balance".equals(p.get("type"))
                ? rows("SELECT FORMATDATETIME(t.pdate, 'dd-MM-yyyy') AS pdate, t.bank, t.amount, t.interest FROM bank_balance" + dates,
                        unitPb(p.get("unitid")), p.get("from"), p.get("to"))
                : rows("SELECT FORMATDATETIME(t.pdate, 'dd-MM-yyyy') AS pdate, t.bank, t.amount AS interest_amount FROM bank_interest" + dates,
                        unitPb(p.get("unitid")), p.get("from"), p.get("to"));
        return json(Arrays.asList(obj("bnkdata", report)));
    }

    // Medical aid, insurance and SESS fund the unit gets from its SHGs and passes on.

    /** An SHG's medical aid to the unit not yet passed on: [{"sdata": [{shgname, pdate, amount, mid}...]}]. */
    public static String shgmedicalaidtransfer(Map<String, String> p) {
        List<Map<String, Object>> aid = rows("SELECT s.shgname, FORMATDATETIME(m.mdate, 'dd-MM-yyyy') AS pdate,"
                + " CAST(m.amount AS BIGINT) AS amount, m.id AS mid FROM medical_aid m JOIN shg s ON s.passbook_no = m.from_pb"
                + " WHERE m.from_pb = ? AND m.to_pb = ? AND m.status = 'Not transferred' ORDER BY m.mdate, m.id",
                p.get("shgpassbookno"), p.get("unitpassbookno"));
        return aid.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("sdata", aid)));
    }

    /** Passes one medical aid row (mid) the unit got on to its region. */
    public static String medicalaidtransfer(Map<String, String> p) {
        String unitpb = p.get("unitpassbookno");
        return Region.passUp("medical_aid", p.get("mid"), unitpb, regionPb(unitpb));
    }

    /** Medical aid from the unit to a person, out of what the unit got and has not passed on or given. */
    public static String medicalaidindividual(Map<String, String> p) {
        return Region.giveMedicalAid(p.get("passbookno"), p) ? answer("Success") : answer("Insufficient Medical Aid");
    }

    /** type shg (shg "All" or a passbook number), region or individual, between two dates: [{"meddata": [...]}]. */
    public static String medicalaidreport(Map<String, String> p) {
        String unitpb = unitPb(p.get("unitid"));
        String dates = " AND m.mdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY m.mdate, m.id";
        List<Map<String, Object>> report;
        if ("shg".equals(p.get("type"))) {
            report = rows("SELECT FORMATDATETIME(m.mdate, 'dd-MM-yyyy') AS pdate, m.from_pb AS shgpassbookno, s.shgname, m.amount"
                    + " FROM medical_aid m JOIN shg s ON s.passbook_no = m.from_pb WHERE m.to_pb = ? AND (? = 'All' OR m.from_pb = ?)" + dates,
                    unitpb, p.get("shg"), p.get("shg"), p.get("from"), p.get("to"));
        } else if ("region".equals(p.get("type"))) {
            report = rows("SELECT FORMATDATETIME(m.mdate, 'dd-MM-yyyy') AS pdate, m.to_pb AS regionpassbookno, r.region AS regionname,"
                    + " m.amount, CASE WHEN m.status = 'Transferred' THEN m.amount ELSE 0 END AS trnamt, m.status AS transfered"
                    + " FROM medical_aid m JOIN region r ON r.passbook_no = m.to_pb WHERE m.from_pb = ?" + dates,
                    unitpb, p.get("from"), p.get("to"));
        } else {
            report = rows("SELECT FORMATDATETIME(m.mdate, 'dd-MM-yyyy') AS mdate, m.mobile AS ph_no, m.name, m.amount, m.place"
                    + " FROM medical_aid m WHERE m.from_pb = ? AND m.to_pb = ''" + dates, unitpb, p.get("from"), p.get("to"));
        }
        return json(Arrays.asList(obj("meddata", report)));
    }

    /** The insurance the unit's SHGs gave it and it has not passed on: [{"sum": n}]. */
    public static String insurance(Map<String, String> p) {
        return json(Arrays.asList(obj("sum", plain(Region.toPassOn("insurance", p.get("unitpassbookno"))))));
    }

    /** Passes all the insurance the unit holds on to its region. */
    public static String transferinsurance(Map<String, String> p) {
        String unitpb = p.get("unitpassbookno");
        String sum = Region.toPassOn("insurance", unitpb);
        return new java.math.BigDecimal(sum).signum() != 0 && Region.passAllUp("insurance", unitpb, regionPb(unitpb), sum, p.get("date"))
                ? answer("Transfer sucessfull") : answer("Failed");
    }

    /** type shg (shgname "All" or a passbook number) or region, between two dates: [{"insdata": [...]}]. */
    public static String insurancereport(Map<String, String> p) {
        String unitpb = unitPb(p.get("unitid"));
        String dates = " AND i.idate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY i.idate, i.id";
        String moved = " i.amount, CASE WHEN i.status = 'Transferred' THEN i.amount ELSE 0 END AS trnamt, i.status AS transfered";
        List<Map<String, Object>> report = "shg".equals(p.get("type"))
                ? rows("SELECT FORMATDATETIME(i.idate, 'dd-MM-yyyy') AS pdate, i.from_pb AS shg_passbook_no, s.shgname AS shg_name," + moved
                        + " FROM insurance i JOIN shg s ON s.passbook_no = i.from_pb WHERE i.to_pb = ? AND (? = 'All' OR i.from_pb = ?)" + dates,
                        unitpb, p.get("shgname"), p.get("shgname"), p.get("from"), p.get("to"))
                : rows("SELECT FORMATDATETIME(i.idate, 'dd-MM-yyyy') AS c_date, i.to_pb AS region_passbook_no, r.region AS regionname," + moved
                        + " FROM insurance i JOIN region r ON r.passbook_no = i.to_pb WHERE i.from_pb = ?" + dates,
                        unitpb, p.get("from"), p.get("to"));
        return json(Arrays.asList(obj("insdata", report)));
    }

    /** An SHG's SESS fund to the unit not yet passed on: [{"sdata": [{pdate, amount, shgname, mid}...]}]. */
    public static String shgsessfundtransfer(Map<String, String> p) {
        List<Map<String, Object>> fund = rows("SELECT FORMATDATETIME(f.sdate, 'dd-MM-yyyy') AS pdate, f.amount, s.shgname, f.id AS mid"
                + " FROM sess_fund f JOIN shg s ON s.passbook_no = f.from_pb WHERE f.kind = 'Fund' AND f.from_pb = ? AND f.to_pb = ?"
                + " AND f.status = 'Not transferred' ORDER BY f.sdate, f.id", p.get("shgpassbookno"), p.get("unitpassbookno"));
        return fund.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("sdata", fund)));
    }

    /** Passes one SESS fund row (mid) the unit got from an SHG on to its region. */
    public static String sessfundtransfer(Map<String, String> p) {
        String unitpb = p.get("unitpassbookno");
        return Region.passUp("sess_fund", p.get("mid"), unitpb, regionPb(unitpb));
    }

    /** The SESS fund repayments the unit's SHGs paid it and it has not passed on: [{"totalamt": n}]. */
    public static String paymentsessfundtransfer(Map<String, String> p) {
        return json(Arrays.asList(obj("totalamt", Region.toPassOn("sess_fund", p.get("unitpassbookno")))));
    }

    /** Passes all the SESS fund repayments the unit holds on to its region, dated today. */
    public static String transferpayment(Map<String, String> p) {
        String unitpb = p.get("unitpassbookno");
        String sum = Region.toPassOn("sess_fund", unitpb);
        return !sum.equals("0") && Region.passAllUp("sess_fund", unitpb, regionPb(unitpb), sum, null) ? answer("Success") : answer("Failed");
    }

    /** The SESS fund the region gave the unit, not yet given on: [{"sessdata": [{amount, sessfund_date, period, c_sessid}...]}]. */
    public static String viewsessfund(Map<String, String> p) {
        List<Map<String, Object>> fund = rows("SELECT amount, FORMATDATETIME(COALESCE(fdate, sdate), 'dd-MM-yyyy') AS sessfund_date, period, id AS c_sessid"
                + " FROM sess_fund WHERE to_pb = ? AND kind = 'Given' AND status = 'Not transferred' ORDER BY sdate, id", p.get("unitpassbookno"));
        return fund.isEmpty() ? answer("Empty") : json(Arrays.asList(obj("sessdata", fund)));
    }

    /** One SESS fund row (sessid) and the unit's SHGs to give it to: [{"sessdata": [...]}, {"shgdata": [{shg_name, shg_passbook_no}...]}]. */
    public static String transfersessfund(Map<String, String> p) {
        List<Map<String, Object>> fund = rows("SELECT FORMATDATETIME(COALESCE(fdate, sdate), 'dd-MM-yyyy') AS sessfund_date, period, amount FROM sess_fund"
                + " WHERE id = ? AND to_pb = ? AND kind = 'Given' AND status = 'Not transferred'", p.get("sessid"), p.get("unitpassbookno"));
        List<Map<String, Object>> shgs = rows("SELECT s.shgname AS shg_name, s.passbook_no AS shg_passbook_no FROM shg s JOIN unit u"
                + " ON u.unit_id = s.unitid WHERE u.passbook_no = ? ORDER BY s.presidentid", p.get("unitpassbookno"));
        return fund.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("sessdata", fund), obj("shgdata", shgs)));
    }

    /** Gives one SESS fund row (sessid) the unit got on to an SHG. */
    public static String transfersessfundunit(Map<String, String> p) {
        Map<String, Object> fund = row("SELECT amount FROM sess_fund WHERE id = ? AND to_pb = ? AND kind = 'Given' AND status = 'Not transferred'",
                p.get("sessid"), p.get("unitpassbookno"));
        if (fund == null || row("SELECT presidentid FROM shg WHERE passbook_no = ?", p.get("shgpassbookno")) == null) {
            return answer("Failed");
        }
        update("INSERT INTO sess_fund (from_pb, to_pb, amount, balance, period, sdate, kind, fdate) VALUES (?, ?, ?, ?, ?,"
                + " PARSEDATETIME(?, 'dd-MM-yyyy'), 'Given', PARSEDATETIME(?, 'dd-MM-yyyy'))", p.get("unitpassbookno"), p.get("shgpassbookno"),
                fund.get("amount"), fund.get("amount"), p.get("period"), p.get("transferdate"), p.get("sessfunddate"));
        update("UPDATE sess_fund SET status = 'Transferred' WHERE id = ?", p.get("sessid"));
        return answer("Transfered");
    }

    /** type fromshg / toshg (shg "All" or a passbook number), toregion or fromregion, between two dates: [{"sessdata": [...]}]. */
    public static String sessfundreport(Map<String, String> p) {
        String unitpb = unitPb(p.get("unitid"));
        String type = p.get("type");
        String dates = " AND f.sdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY f.sdate, f.id";
        List<Map<String, Object>> report;
        if ("fromshg".equals(type) || "toshg".equals(type)) {
            boolean from = "fromshg".equals(type);
            report = rows("SELECT FORMATDATETIME(f.sdate, 'dd-MM-yyyy') AS " + (from ? "pdate" : "trans_date")
                    + ", FORMATDATETIME(COALESCE(f.fdate, f.sdate), 'dd-MM-yyyy') AS sessfund_date, s.passbook_no AS shgpassbookno,"
                    + " s.passbook_no AS shg_passbook_no, s.shgname, f.amount, f.status AS transfer FROM sess_fund f JOIN shg s ON s.passbook_no = "
                    + (from ? "f.from_pb WHERE f.kind = 'Fund' AND f.to_pb = ?" : "f.to_pb WHERE f.kind = 'Given' AND f.from_pb = ?")
                    + " AND (? = 'All' OR s.passbook_no = ?)" + dates, unitpb, p.get("shg"), p.get("shg"), p.get("from"), p.get("to"));
        } else {
            boolean to = "toregion".equals(type);
            report = rows("SELECT FORMATDATETIME(f.sdate, 'dd-MM-yyyy') AS " + (to ? "pdate" : "trans_date")
                    + ", FORMATDATETIME(COALESCE(f.fdate, f.sdate), 'dd-MM-yyyy') AS sessfund_date, r.passbook_no AS regionpassbookno, r.region AS regionname,"
                    + " f.amount, CASE WHEN f.status = 'Transferred' THEN f.amount ELSE 0 END AS trnamount, f.status AS transfered"
                    + " FROM sess_fund f JOIN region r ON r.passbook_no = "
                    + (to ? "f.to_pb WHERE f.kind IN ('Fund', 'Payment') AND f.from_pb = ?" : "f.from_pb WHERE f.kind = 'Given' AND f.to_pb = ?")
                    + dates, unitpb, p.get("from"), p.get("to"));
        }
        return json(Arrays.asList(obj("sessdata", report)));
    }

    /** [{"grantdata": [{amount, type, grand_date, id}...]}]: the grants the unit got and has not passed on. */
    public static String viewgrant(Map<String, String> p) {
        List<Map<String, Object>> grants = rows("SELECT amount, type, FORMATDATETIME(gdate, 'dd-MM-yyyy') AS grand_date, id FROM grants"
                + " WHERE to_pb = ? AND status = 'Given' ORDER BY gdate, id", p.get("unitpassbookno"));
        return grants.isEmpty() ? answer("Empty") : json(Arrays.asList(obj("grantdata", grants)));
    }

    /** [{"grantdata": {id, grand_date, type, amount}}, {"shgdata": [{shg_name, shg_passbook_no}...]}]: a grant to pass on and the SHGs. */
    public static String transfergrant(Map<String, String> p) {
        Map<String, Object> grant = row("SELECT id, FORMATDATETIME(gdate, 'dd-MM-yyyy') AS grand_date, type, amount FROM grants"
                + " WHERE id = ? AND to_pb = ? AND status = 'Given'", p.get("grantid"), p.get("unitpassbookno"));
        return grant == null ? answer("Failed") : json(Arrays.asList(obj("grantdata", grant), obj("shgdata", rows("SELECT s.shgname AS shg_name,"
                + " s.passbook_no AS shg_passbook_no FROM shg s JOIN unit u ON u.unit_id = s.unitid WHERE u.passbook_no = ? ORDER BY s.presidentid",
                p.get("unitpassbookno")))));
    }

    /** Passes a grant the unit got on to one of its SHGs. */
    public static String transfergrantunit(Map<String, String> p) {
        if (row("SELECT s.presidentid FROM shg s JOIN unit u ON u.unit_id = s.unitid WHERE s.passbook_no = ? AND u.passbook_no = ?",
                p.get("shgpassbookno"), p.get("unitpassbookno")) == null) {
            return answer("Failed");
        }
        return Region.passGrant(p, p.get("unitpassbookno"), p.get("shgpassbookno"));
    }

    /** [{"grantdata": [...]}]: type "region": the grants the unit got from its region; "shg": those it passed on to its SHGs
     *  ("shg": an SHG's passbook number, or "All"); from "from" to "to". */
    public static String grantreport(Map<String, String> p) {
        String unitpb = unitPb(p.get("unitid"));
        String range = " AND g.gdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY g.gdate, g.id";
        String columns = "SELECT FORMATDATETIME(g.gdate, 'dd-MM-yyyy') AS trans_date, FORMATDATETIME(COALESCE(o.gdate, g.gdate), 'dd-MM-yyyy')"
                + " AS grand_date, g.type, g.amount, g.status AS transfer";
        String shg = p.getOrDefault("shg", "All");
        return json(Arrays.asList(obj("grantdata", "shg".equals(p.get("type"))
                ? rows(columns + ", s.passbook_no AS shgpassbookno, s.shgname FROM grants g JOIN shg s ON s.passbook_no = g.to_pb"
                + " LEFT JOIN grants o ON o.id = g.parentid WHERE g.from_pb = ? AND (? = 'All' OR g.to_pb = ?)" + range,
                unitpb, shg, shg, p.get("from"), p.get("to"))
                : rows(columns + ", r.passbook_no AS regionpassbookno, r.region AS regionname FROM grants g JOIN region r ON r.passbook_no = g.from_pb"
                + " LEFT JOIN grants o ON o.id = g.parentid WHERE g.to_pb = ?" + range, unitpb, p.get("from"), p.get("to")))));
    }

    /** [{"blink": [{id, ldate, amount, bal}]}, {"message": "Success"}]: the open bank linkage the unit has from its region. */
    public static String viewbanklinkage(Map<String, String> p) {
        List<Map<String, Object>> linkages = rows("SELECT id, FORMATDATETIME(ldate, 'dd-MM-yyyy') AS ldate, amount, balance AS bal"
                + " FROM bank_linkage WHERE to_pb = ? AND status = 'Open' ORDER BY id", p.get("unitpassbookno"));
        return linkages.isEmpty() ? answer("empty") : json(Arrays.asList(obj("blink", linkages), obj("message", "Success")));
    }

    /** The unit pays its region one month of a bank linkage (loanid) on "pdate"; it can pay only once it has passed bank
     *  linkage on to a member. */
    public static String banklinkagepayment(Map<String, String> p) {
        return Region.payBankLinkage(p, p.get("unitpassbookno"), "There is no bank linkage", paid -> json(Arrays.asList(obj("message", "Success"),
                obj("blink", rows("SELECT FORMATDATETIME(ldate, 'dd-MM-yyyy') AS ldate, amount, balance AS bal FROM bank_linkage WHERE id = ?",
                        p.get("loanid"))), obj("sum", paid), obj("pdate", p.get("pdate")))));
    }

    /** A bank linkage from the unit to a member; one open at a time. */
    public static String banklinkageadd(Map<String, String> p) {
        if (row("SELECT id FROM bank_linkage WHERE to_pb = ? AND status = 'Open'", p.get("memberpassbookno")) != null) {
            return answer("Already has a Bank Linkage");
        }
        Region.giveBankLinkage(p.get("unitpassbookno"), p.get("memberpassbookno"), p);
        return answer("Added bank Linkage for the Member");
    }

    /** [{"bnklnkdata": [...]}]: type "region": the bank linkages the unit got from its region; "member": those it gave
     *  its members; from "from" to "to". */
    public static String banklinkagereport(Map<String, String> p) {
        String unitpb = unitPb(p.get("unitid"));
        String range = " AND b.ldate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY b.ldate, b.id";
        String columns = "SELECT FORMATDATETIME(b.ldate, 'dd-MM-yyyy') AS ldate, b.amount, b.balance AS bal, b.interest, b.period, b.status AS closed";
        List<Map<String, Object>> linkages = "member".equals(p.get("type"))
                ? rows(columns + ", m.passbook_no AS memberpassbookno, m.membername, COALESCE(s.shgname, '') AS shgname FROM bank_linkage b"
                + " JOIN member m ON m.passbook_no = b.to_pb LEFT JOIN shg s ON s.presidentid = m.presidentid WHERE b.from_pb = ?" + range,
                unitpb, p.get("from"), p.get("to"))
                : rows(columns + ", r.passbook_no AS regionpassbookno, r.region AS regionname FROM bank_linkage b"
                + " JOIN region r ON r.passbook_no = b.from_pb WHERE b.to_pb = ?" + range, unitpb, p.get("from"), p.get("to"));
        return linkages.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("bnklnkdata", linkages)));
    }

    /** [{"shg": name}, {"profit": rate}, {"shgpassbookno": pb}]: an SHG's profit rate, for the unit to change. */
    public static String shgprofitview(Map<String, String> p) {
        Map<String, Object> shg = row("SELECT s.shgname, s.profit, s.passbook_no FROM shg s JOIN unit u ON u.unit_id = s.unitid"
                + " WHERE s.passbook_no = ? AND u.passbook_no = ?", p.get("shgpassbookno"), p.get("unitpassbookno"));
        return shg == null ? answer("empty")
                : json(Arrays.asList(obj("shg", shg.get("shgname")), obj("profit", shg.get("profit")), obj("shgpassbookno", shg.get("passbook_no"))));
    }

    public static String changeshgprofit(Map<String, String> p) {
        return update("UPDATE shg SET profit = ? WHERE passbook_no = ? AND unitid = (SELECT unit_id FROM unit WHERE passbook_no = ?)",
                p.get("profit"), p.get("shgpassbookno"), p.get("unitpassbookno")) == 0 ? answer("Failed") : answer("Profit Updated");
    }

    /** [{"profit": n}]: the profit the unit owes its region this year, at the unit's rate (unit.profit). */
    public static String payregion(Map<String, String> p) {
        String unitpb = p.get("unitpassbookno");
        Map<String, Object> unit = row("SELECT profit FROM unit WHERE passbook_no = ?", unitpb);
        return unit == null ? answer("empty") : json(Arrays.asList(obj("profit", Region.profitDue(unitpb, (String) unit.get("profit")))));
    }

    /** Pays the unit's yearly profit (amount) to its region on "date", once a year. */
    public static String payregiondetails(Map<String, String> p) {
        String unitpb = p.get("unitpassbookno");
        return Region.payProfit(unitpb, regionPb(unitpb), p) ? answer("Success") : answer("Already given Yearly Profit for this year");
    }

    /** [{"prfdata": [...]}]: type "region": the profit the unit paid its region; "shg": what its SHGs paid it ("shg": an SHG's
     *  passbook number, or "All"); from "from" to "to". */
    public static String profitreport(Map<String, String> p) {
        String unitpb = unitPb(p.get("unitid"));
        String range = " AND f.pdate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') ORDER BY f.pdate, f.id";
        String shg = p.getOrDefault("shg", "All");
        return json(Arrays.asList(obj("prfdata", "shg".equals(p.get("type"))
                ? rows("SELECT FORMATDATETIME(f.pdate, 'dd-MM-yyyy') AS pdate, s.shgname AS shg_name, s.passbook_no AS shg_passbook_no, f.amount"
                + " FROM profit f JOIN shg s ON s.passbook_no = f.from_pb WHERE f.to_pb = ? AND (? = 'All' OR f.from_pb = ?)" + range,
                unitpb, shg, shg, p.get("from"), p.get("to"))
                : rows("SELECT FORMATDATETIME(f.pdate, 'dd-MM-yyyy') AS pdate, r.region AS regionname, r.passbook_no AS region_passbook_no, f.amount"
                + " FROM profit f JOIN region r ON r.passbook_no = f.to_pb WHERE f.from_pb = ?" + range, unitpb, p.get("from"), p.get("to")))));
    }
}
