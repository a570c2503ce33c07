/*
 * Part of the backend stand-in: micro/Register, the start screen's lists, the logins and the signups.
 */
package backend;

import java.util.List;
import java.util.Map;

import static backend.Db.*;

public class Register {

    public static String getregions(Map<String, String> p) {
        List<Map<String, Object>> regions = rows("SELECT region, region_id AS regionid FROM region ORDER BY region_id");
        return regions.isEmpty() ? answer("empty") : success("logdata", regions);
    }

    public static String getunits(Map<String, String> p) {
        List<Map<String, Object>> units = rows("SELECT unit, unit_id AS unitid FROM unit WHERE region_id = ? ORDER BY unit_id",
                p.get("regionid"));
        return units.isEmpty() ? answer("Empty") : success("logdata", units);
    }

    public static String signinadmin(Map<String, String> p) {
        Map<String, Object> head = row("SELECT admin_id, admin_name, password FROM head WHERE mobile = ? AND password = ?",
                p.get("mobile"), p.get("password"));
        return head == null ? answer("Failed") : success("logdata", head);
    }

    public static String signinregion(Map<String, String> p) {
        Map<String, Object> region = row("SELECT region_id, region, passbook_no, password FROM region"
                + " WHERE mobile = ? AND password = ?", p.get("mobile"), p.get("password"));
        return region == null ? answer("Failed")
                : success("logdata", region, obj(), messageCount((String) region.get("passbook_no")));
    }

    public static String signinunit(Map<String, String> p) {
        Map<String, Object> unit = row("SELECT unit, unit_id, passbook_no, ph_no, region_id, password FROM unit"
                + " WHERE ph_no = ? AND password = ?", p.get("mobile"), p.get("password"));
        return unit == null ? answer("Failed")
                : success("logdata", unit, obj(), messageCount((String) unit.get("passbook_no")));
    }

    public static String signinpeoplebank(Map<String, String> p) {
        Map<String, Object> bank = row("SELECT passbook_no, peoplebank, unit_id, region_id, ph_no FROM peoplebank"
                + " WHERE ph_no = ? AND password = ?", p.get("mobile"), p.get("password"));
        return bank == null ? answer("Failed") : success("logdata", bank);
    }

    public static String signuppresident(Map<String, String> p) {
        if (row("SELECT presidentid FROM shg WHERE phno = ?", p.get("uphone")) != null) {
            return answer("Already registered");
        }
        long id = update("INSERT INTO shg (shgname, place, district, phno, password, unitid, regionid) VALUES (?, ?, ?, ?, ?, ?, ?)",
                p.get("unitname"), p.get("uplace"), p.get("udistrict"), p.get("uphone"), p.get("password"),
                p.get("unitid"), p.get("regionid"));
        update("UPDATE shg SET passbook_no = ? WHERE presidentid = ?", "SHG" + id, id);
        return answer("Success");
    }

    public static String signinpresident(Map<String, String> p) {
        Map<String, Object> shg = row("SELECT COALESCE(m.membername, '') AS name, s.phno, s.shgname AS unitname, s.place,"
                + " s.district, s.memberid, s.presidentid, s.passbook_no FROM shg s LEFT JOIN member m ON m.memberid = s.memberid"
                + " WHERE s.phno = ? AND s.password = ?", p.get("uphone"), p.get("password"));
        return shg == null ? answer("Failed")
                : success("logdata", shg, obj(), messageCount((String) shg.get("passbook_no")));
    }

    public static String signupmember(Map<String, String> p) {
        if (row("SELECT memberid FROM member WHERE phno = ?", p.get("uphone")) != null) {
            return answer("Already registered");
        }
        long id = update("INSERT INTO member (membername, phno, regionid, unitid) VALUES (?, ?, ?, ?)",
                p.get("umailid"), p.get("uphone"), p.get("regionid"), p.get("unitid"));
        update("UPDATE member SET passbook_no = ? WHERE memberid = ?", "MB" + id, id);
        return answer("Success");
    }

    public static String signinmember(Map<String, String> p) {
        Map<String, Object> member = row("SELECT m.membername, m.memberid, m.phno, m.presidentid AS unitid,"
                + " COALESCE(s.shgname, '') AS unitname, m.passbook_no FROM member m LEFT JOIN shg s ON s.presidentid = m.presidentid"
                + " WHERE m.phno = ?", p.get("uphone"));
        return member == null ? answer("Failed") : success("logdata", member);
    }

    /** Search_Unit's search: the same as the member's SHG search. */
    public static String searchunit(Map<String, String> p) {
        return Member.unitsearch(p);
    }

    /** Sets the password (npass) of the region, unit or SHG (table) of that passbook number. */
    static String changePassword(String table, Map<String, String> p) {
        return update("UPDATE " + table + " SET password = ? WHERE passbook_no = ?", p.get("npass"), p.get("passbookno")) > 0
                ? answer("Password successfully changed") : answer("Failed");
    }

    /** {"messagecount": n}: the messages sent to this passbook number (the logins' fourth part). */
    static Map<String, Object> messageCount(String passbookno) {
        return obj("messagecount", value("SELECT COUNT(*) FROM message WHERE to_pb = ?", passbookno));
    }

    /** {"messagedata": [{admin_type, message}...]}: the messages sent to this passbook number. */
    static Map<String, Object> messages(String passbookno) {
        return obj("messagedata", rows("SELECT sender_type AS admin_type, message FROM message WHERE to_pb = ? ORDER BY id", passbookno));
    }

    /** Stores the message for each passbook_no the receivers query gives: "Success", or "Failed" when it gives none. */
    static String sendMessage(String fromPb, String senderType, String message, String receivers, Object... args) {
        Object[] all = new Object[args.length + 3];
        all[0] = fromPb;
        all[1] = senderType;
        all[2] = message;
        System.arraycopy(args, 0, all, 3, args.length);
        long sent = update("INSERT INTO message (from_pb, sender_type, to_pb, message, mdate) SELECT ?, ?, passbook_no, ?, CURRENT_DATE"
                + " FROM (" + receivers + ") r", all);
        return sent > 0 ? answer("Success") : answer("Failed");
    }
}
