/*
 * Part of the backend stand-in: the embedded H2 database, created from schema.sql, and the few
 * helpers the controllers share (queries with parameters, the answers' JSON shapes, and the accounts
 * every level keeps: accounting heads, expense and other income).
 */
package backend;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {

    private static final String URL = "jdbc:h2:mem:micro;DB_CLOSE_DELAY=-1;MODE=MySQL;DATABASE_TO_LOWER=TRUE;NON_KEYWORDS=YEAR,MONTH,DAY,VALUE,KEY,USER";

    /** Empties the database and creates it anew from schema.sql. */
    public static synchronized void reset() {
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            s.execute("DROP ALL OBJECTS");
            s.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows a query gives, each a map from the columns' labels to their values as text. */
    public static List<Map<String, Object>> rows(String sql, Object... args) {
        try (Connection c = DriverManager.getConnection(URL); PreparedStatement ps = prepare(c, sql, args);
             ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String value = rs.getString(i);
                    row.put(md.getColumnLabel(i), value == null ? "" : value);
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first row of a query, or null when it gives none. */
    public static Map<String, Object> row(String sql, Object... args) {
        List<Map<String, Object>> rows = rows(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first column of the first row as text, or "0" when there is none (for sums and counts). */
    public static String value(String sql, Object... args) {
        Map<String, Object> row = row(sql, args);
        String value = row == null ? "" : (String) row.values().iterator().next();
        return value.isEmpty() ? "0" : value;
    }

    /** Runs an insert, update or delete; gives back the generated key of an insert, else the rows changed. */
    public static long update(String sql, Object... args) {
        try (Connection c = DriverManager.getConnection(URL); PreparedStatement ps = prepare(c, sql, args)) {
            int changed = ps.executeUpdate();
            try (ResultSet keys = ps.getGeneratedKeys()) {
                return keys.next() ? keys.getLong(1) : changed;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }

    /** A map of the given keys and values, in that order: obj("message", "Success"). */
    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** [{"message":"Success"}, {name: data}, more...]: the shape most callers parse. */
    public static String success(String name, Object data, Object... more) {
        List<Object> answer = new ArrayList<>(Arrays.asList(obj("message", "Success"), obj(name, data)));
        answer.addAll(Arrays.asList(more));
        return json(answer);
    }

    /** [{"message": text}] */
    public static String answer(String text) {
        return json(Arrays.asList(obj("message", text)));
    }

    /** JSON text of maps, lists, text and numbers. */
    public static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            for (Object item : (Collection<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            out.append(']');
        } else if (value instanceof Number) {
            out.append(value);
        } else {
            out.append('"');
            for (char ch : String.valueOf(value).toCharArray()) {
                out.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < ' ' ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            }
            out.append('"');
        }
        return out.toString();
    }

    /** A number as the screens show it: 1500.00 as 1500, 0.00 as 0. */
    public static String plain(Object number) {
        return new java.math.BigDecimal(String.valueOf(number)).stripTrailingZeros().toPlainString();
    }

    // The accounts of any level, by its passbook number ('HEAD': the Head's): accounting heads, expense, other income.

    public static String addAccountingHead(String pb, Map<String, String> p) {
        update("INSERT INTO accounting_head (passbook_no, type, head) VALUES (?, ?, ?)", pb, p.get("type"), p.get("accountinghead"));
        return answer("Accounting head added");
    }

    /** [{"expensedata": [{head}...]}, {"incomedata": [{head}...]}]; with failWhenNone, "Failed" when there are neither. */
    public static String accountingHeads(String pb, boolean failWhenNone) {
        String sql = "SELECT head FROM accounting_head WHERE passbook_no = ? AND type = ? ORDER BY id";
        List<Map<String, Object>> expense = rows(sql, pb, "Expense");
        List<Map<String, Object>> income = rows(sql, pb, "Income");
        if (failWhenNone && expense.isEmpty() && income.isEmpty()) {
            return answer("Failed");
        }
        return json(Arrays.asList(obj("expensedata", expense), obj("incomedata", income)));
    }

    public static void addExpense(String pb, Map<String, String> p) {
        update("INSERT INTO expense (passbook_no, acc_head, reason, amount, edate) VALUES (?, ?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                pb, p.get("accountinghead"), p.get("reason"), p.get("amount"), p.get("date"));
    }

    /** [{reason, amount, edate}...] from one date to another (dd-MM-yyyy). */
    public static List<Map<String, Object>> expenseRows(String pb, String from, String to) {
        return rows("SELECT reason, amount, FORMATDATETIME(edate, 'dd-MM-yyyy') AS edate FROM expense"
                + " WHERE passbook_no = ? AND edate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')"
                + " ORDER BY edate, id", pb, from, to);
    }

    public static void addIncome(String pb, String type, Map<String, String> p) {
        update("INSERT INTO income (passbook_no, acc_head, income_type, others, amount, idate) VALUES (?, ?, ?, ?, ?, PARSEDATETIME(?, 'dd-MM-yyyy'))",
                pb, p.get("accountinghead"), type, p.getOrDefault("others", ""), p.get("amount"), p.get("date"));
    }

    /** [{income_type, amount, pdate, others, acc_head}...] from one date to another. */
    public static List<Map<String, Object>> incomeRows(String pb, String from, String to) {
        return rows("SELECT income_type, amount, FORMATDATETIME(idate, 'dd-MM-yyyy') AS pdate, others, acc_head FROM income"
                + " WHERE passbook_no = ? AND idate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy')"
                + " ORDER BY idate, id", pb, from, to);
    }

    /** [{"expdata": rows}] (the expense and the income lists both), or "Failed" when there are none. */
    public static String expdata(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("expdata", rows)));
    }

    /** Expense and income from one date to another, summed per accounting head, and the totals; "Failed" when there are neither. */
    public static String accountsReport(String pb, String from, String to) {
        List<Map<String, Object>> expense = rows("SELECT acc_head AS acchead, SUM(amount) AS amount FROM expense WHERE passbook_no = ?"
                + " AND edate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') GROUP BY acc_head ORDER BY acc_head",
                pb, from, to);
        List<Map<String, Object>> income = rows("SELECT acc_head AS acchead, SUM(amount) AS amount FROM income WHERE passbook_no = ?"
                + " AND idate BETWEEN PARSEDATETIME(?, 'dd-MM-yyyy') AND PARSEDATETIME(?, 'dd-MM-yyyy') GROUP BY acc_head ORDER BY acc_head",
                pb, from, to);
        if (expense.isEmpty() && income.isEmpty()) {
            return answer("Failed");
        }
        return json(Arrays.asList(obj("expensedata", expense), obj("incomedata", income), obj("sumexpense", total(expense)),
                obj("sumincome", total(income))));
    }

    private static String total(List<Map<String, Object>> rows) {
        return rows.stream().map(r -> new java.math.BigDecimal((String) r.get("amount")))
                .reduce(java.math.BigDecimal.ZERO, java.math.BigDecimal::add).toPlainString();
    }
}
