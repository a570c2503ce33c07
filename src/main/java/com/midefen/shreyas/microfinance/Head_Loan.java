/*
 * Shows the head loan layout and adds no behaviour beyond the base activity.
 */
package com.midefen.shreyas.microfinance;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Head_Loan extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head__loan);
    }

}
