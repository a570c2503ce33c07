/*
 * Stores the text of the chosen spinner item in a static field that other code can read later.
 */
package com.midefen.shreyas.microfinance;

import android.view.View;
import android.widget.AdapterView;

public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * Null until the first selection. Only the latest choice is kept, and all instances share it.
     */
    public static String selectedname = null;
    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        selectedname = parent.getItemAtPosition(pos).toString();
    }

    public void onNothingSelected(AdapterView<?> arg0) {
    }

}
