/*
 * Part of the backend stand-in: micro/Peoplebank.
 */
package backend;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.Db.*;

public class Peoplebank {

    /** [{"logdata": {passbook_no, peoplebank, ph_no}}] */
    public static String peoplebankdata(Map<String, String> p) {
        Map<String, Object> bank = row("SELECT passbook_no, peoplebank, ph_no FROM peoplebank WHERE passbook_no = ?", p.get("passbookno"));
        return bank == null ? answer("Failed") : json(Arrays.asList(obj("logdata", bank)));
    }

    public static String editprofile(Map<String, String> p) {
        return update("UPDATE peoplebank SET peoplebank = ? WHERE passbook_no = ?", p.get("name"), p.get("passbookno")) == 0
                ? answer("Failed") : answer("Success");
    }

    /** The People's Bank's units (its own and those it put amounts in): [{"unitdata": [{unit_name, unit_passbook_no}...]}]. */
    public static String peoplebankunits(Map<String, String> p) {
        List<Map<String, Object>> units = rows("SELECT unit AS unit_name, passbook_no AS unit_passbook_no FROM unit"
                + " WHERE unit_id = (SELECT unit_id FROM peoplebank WHERE passbook_no = ?)"
                + " OR passbook_no IN (SELECT to_pb FROM pb_amount WHERE from_pb = ?) ORDER BY unit_id",
                p.get("passbookno"), p.get("passbookno"));
        return units.isEmpty() ? answer("Failed") : json(Arrays.asList(obj("unitdata", units)));
    }

    /**
     * One unit as the People's Bank sees it: [{unit}, {ph_no}, {region}, {"amountdetails": [{pdate, amount}...]},
     * {"interestdetails": [{pdate, amount}...]}, {unitpassbookno}].
     */
    public static String peoplebankdetails(Map<String, String> p) {
        String bank = p.get("passbookno");
        String unitpb = p.get("unitpassbookno");
        Map<String, Object> unit = row("SELECT u.unit, u.ph_no, r.region FROM unit u JOIN region r ON r.region_id = u.region_id"
                + " WHERE u.passbook_no = ?", unitpb);
        if (unit == null) {
            return answer("Failed");
        }
        List<Map<String, Object>> amounts = rows("SELECT FORMATDATETIME(t.pdate, 'dd-MM-yyyy') AS pdate, t.amount FROM pb_amount t"
                + " WHERE t.from_pb = ? AND t.to_pb = ? ORDER BY t.pdate, t.id", bank, unitpb);
        List<Map<String, Object>> interest = rows("SELECT FORMATDATETIME(t.pdate, 'dd-MM-yyyy') AS pdate, t.amount FROM pb_interest t"
                + " WHERE t.from_pb = ? AND t.to_pb = ? ORDER BY t.pdate, t.id", unitpb, bank);
        return json(Arrays.asList(obj("unit", unit.get("unit")), obj("ph_no", unit.get("ph_no")), obj("region", unit.get("region")),
                obj("amountdetails", amounts), obj("interestdetails", interest), obj("unitpassbookno", unitpb)));
    }
}
