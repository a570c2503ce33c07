/*
 * Shows one unit's name, phone number, region and passbook number, read from the JSON array text
 * in the static field unitArray. onCreate reads that field once, so it has to be set before this
 * activity starts. The amount and interest buttons copy the same text into the static jsondata
 * field of the screen they open. Those screens read positions 3 and 4 of the array, and this one
 * reads positions 0, 1, 2 and 5. Every way out of this screen starts the next activity and
 * finishes this one, with the same slide animation.
 */
package com.midefen.shreyas.microfinance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeoplesBank_UnitDetails extends AppCompatActivity {

    /**
     * Because the field is static, it keeps its value after this activity finishes. When the
     * amount or interest screen later starts this activity again, the same unit is shown without
     * anyone setting the field again.
     */
    public static String unitArray;
    private TextView unitname;
    private TextView mobNo;
    private TextView pbno,regionName;
    private Button amountButton,interestButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peoples_bank__unit_details);
        unitname = (TextView) findViewById(R.id.unitname);
        mobNo = (TextView) findViewById(R.id.mob);
        pbno = (TextView) findViewById(R.id.pbno);
        regionName = (TextView) findViewById(R.id.region);
        amountButton = (Button) findViewById(R.id.buttonAmount);
        interestButton = (Button) findViewById(R.id.buttonInterest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Starts the list screen fresh and finishes this one, so this screen does not stay on the
        // back stack. The animation call comes after finish and sets the slide used for the
        // switch.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PeoplesBank_UnitDetails.this,PeoplesBank_UnitList.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        amountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy has to happen before startActivity, because the amount screen reads
                // jsondata only in its own onCreate.
                PeoplesBank_UnitDetails_Amount.jsondata = unitArray;
                Intent intent = new Intent(PeoplesBank_UnitDetails.this,PeoplesBank_UnitDetails_Amount.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        interestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PeoplesBank_UnitDetails_Interest.jsondata = unitArray;
                Intent intent = new Intent(PeoplesBank_UnitDetails.this,PeoplesBank_UnitDetails_Interest.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        // With null or empty text, parsing is skipped and the four text views keep whatever the
        // layout gives them.
        if (unitArray == null || unitArray.isEmpty()){
            Toast toast = Toast.makeText(getBaseContext(), "No Data available!", Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.toast_bg);
            TextView text = view.findViewById(android.R.id.message);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(15);
            text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            toast.show();
        } else {
            jsonparser(unitArray);
        }
    }

    private void jsonparser(String unitArray) {
        // Each field is held in its own object at a fixed position of the array
        try {
            JSONArray array = new JSONArray(unitArray);
            // The expected shape traced through the reads below is
            // [{"unit":..},{"ph_no":..},{"region":..},{..},{..},{"unitpassbookno":..}].
            JSONObject order = array.getJSONObject(0);
            String unit = order.getString("unit");
            unitname.setText(unit);

            JSONObject order1 = array.getJSONObject(1);
            String mob = order1.getString("ph_no");
            mobNo.setText(mob);

            JSONObject order2 = array.getJSONObject(2);
            String region = order2.getString("region");
            regionName.setText(region);

            JSONObject order5 = array.getJSONObject(5);
            String unitpbno = order5.getString("unitpassbookno");
            pbno.setText(unitpbno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and then the list screen is started fresh rather than
        // resumed.
        super.onBackPressed();
        Intent intent = new Intent(PeoplesBank_UnitDetails.this,PeoplesBank_UnitList.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
