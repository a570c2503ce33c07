/*
 * Part of the backend stand-in: micro/Head.
 */
package backend;

import java.util.List;
import java.util.Map;

import static backend.Db.*;

public class Head {

    /** Head_Search_Region: [{"sdata": [{region, mobile, regionid}...]}], the regions whose name holds the text (regionid: the
     *  region's passbook number, which the Head_RegionLogin_* screens send back). */
    public static String searchregion(Map<String, String> p) {
        List<Map<String, Object>> regions = rows("SELECT region, mobile, passbook_no AS regionid FROM region"
                + " WHERE LOWER(region) LIKE LOWER(?) ORDER BY region_id", "%" + p.get("regionname") + "%");
        return regions.isEmpty() ? answer("empty") : json(List.of(obj("sdata", regions)));
    }

    /** Head_RegionLogin_ViewUnits: [{"sdata": [{name, mob}...]}], the units of the region (regionid: its passbook number). */
    public static String regionunits(Map<String, String> p) {
        return json(List.of(obj("sdata", rows("SELECT u.unit AS name, u.ph_no AS mob FROM unit u JOIN region r ON r.region_id = u.region_id"
                + " WHERE r.passbook_no = ? ORDER BY u.unit_id", p.get("regionid")))));
    }

    /** Head_RegionLogin_Grant: [{"data": [{id, gdate, type, amount}...]}], the grants the region has received. */
    public static String regiongrant(Map<String, String> p) {
        return json(List.of(obj("data", rows("SELECT id, FORMATDATETIME(gdate, 'dd-MM-yyyy') AS gdate, type, amount FROM grants"
                + " WHERE to_pb = ? ORDER BY gdate, id", p.get("regionid")))));
    }

    /** Head_RegionLogin_BklUnits: [{"data": [{date, unit, amount, bal}...]}], the bank linkages the region gave its units. */
    public static String regionbanklinkage(Map<String, String> p) {
        return json(List.of(obj("data", rows("SELECT FORMATDATETIME(b.ldate, 'dd-MM-yyyy') AS date, u.unit, b.amount, b.balance AS bal"
                + " FROM bank_linkage b JOIN unit u ON u.passbook_no = b.to_pb WHERE b.from_pb = ? ORDER BY b.ldate, b.id", p.get("regionid")))));
    }
}
