/*
 * Keeps a JSON array of collection entries at one entry per member id by overwriting a match in
 * place, so a re-added member keeps its position.
 */
package com.midefen.shreyas.microfinance;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The collection screens' entries, one per member: adding a member again replaces its earlier entry. */
final class MemberEntries {

    private MemberEntries() {
    }

    static void put(JSONArray array, JSONObject entry, String memberid) {
        // With no match, index stays at the length and put appends. A null memberid matches the
        // first entry that has none.
        int index = array.length();
        for (int i = 0; i < array.length(); i++) {
            JSONObject existing = array.optJSONObject(i);
            if (existing != null && TextUtils.equals(existing.optString("memberid", null), memberid)) {
                index = i;
                break;
            }
        }
        try {
            array.put(index, entry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
