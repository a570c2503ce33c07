/*
 * Part of the backend stand-in: micro/Member, the member's own screens.
 */
package backend;

import java.util.Arrays;
import java.util.Map;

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
}
