/*
 * Builds the two dialogs the hubs share. The date-range dialog, on Create, hands both date texts
 * to a caller-supplied ReportDates and then replaces the hub with a report screen. The logout
 * dialog empties a given preference file and replaces the hub with a login screen. Both can be
 * cancelled by Back or an outside touch. The only state the methods share is the hub's Calendar,
 * which the date pickers read and move.
 */
package com.midefen.shreyas.microfinance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The report-dates and logout dialogs of the hubs, as User_MainActivity has them. */
final class HubDialogs {

    /** Sets a report screen's static dates before it opens. */
    interface ReportDates {
        void set(String fromDate, String toDate);
    }

    /** The report_dialog: both dates start at the hub's calendar and change by a picker; Create opens the report. */
    static void report(final Activity hub, final Calendar myCalendar, final Class<?> report, final ReportDates dates) {
        final Dialog dlg = new Dialog(hub);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.report_dialog);
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        final EditText fromDate = (EditText)dlg.findViewById(R.id.date1);
        final EditText toDate = (EditText)dlg.findViewById(R.id.date2);
        Button buttonCreateReport = (Button) dlg.findViewById(R.id.buttonCreate);
        Button buttonCancel = (Button) dlg.findViewById(R.id.buttonCancel);
        // dd-MM-yyyy with Locale.US gives ASCII digits whatever the device language, and the
        // picker uses the same pattern, so both fields keep one format. Calendar.MONTH counts from
        // zero, so month index 2 prints as 03.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String formattedDate = df.format(myCalendar.getTime());
        fromDate.setText(formattedDate);
        toDate.setText(formattedDate);
        // Both pickers work on the same Calendar. Once the from date is picked, the to-date picker
        // opens on that day instead of today.
        fromDate.setOnClickListener(picker(hub, myCalendar, fromDate));
        toDate.setOnClickListener(picker(hub, myCalendar, toDate));
        buttonCreateReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are set before the report is started, so its static fields already
                // hold them. The text is passed as shown and is not checked, so a from date later
                // than the to date goes through unchanged.
                dates.set(fromDate.getText().toString(), toDate.getText().toString());
                dlg.dismiss();
                Intent intent = new Intent(hub, report);
                hub.startActivity(intent);
                // The hub finishes, as with any menu choice, so the report takes its place.
                hub.finish();
                hub.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    private static View.OnClickListener picker(final Activity hub, final Calendar myCalendar, final EditText field) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(hub, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        view.setMaxDate(System.currentTimeMillis());
                        field.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(myCalendar.getTime()));
                    }
                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // The cap is the current moment, so days after today cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        };
    }

    /** The dialoglogout: Logout clears the login's saved sign-in and opens the login. */
    static void logout(final Activity hub, final String preferences, final Class<?> login) {
        final Dialog dlg = new Dialog(hub);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.dialoglogout);
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Button buttonLogOut = (Button) dlg.findViewById(R.id.buttonLogout);
        Button buttonCancel = (Button) dlg.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        buttonLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() empties the whole named file, not only the sign-in keys. apply() updates
                // the in-memory copy at once and writes to disk in the background.
                SharedPreferences sharedPreferences = hub.getSharedPreferences(preferences, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedPreferences.edit();
                editor1.clear().apply();
                Intent i = new Intent(hub.getApplicationContext(), login);
                hub.startActivity(i);
                hub.finish();
                dlg.dismiss();
                hub.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
            }
        });
    }
}
