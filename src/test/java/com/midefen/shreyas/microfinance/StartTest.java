package com.midefen.shreyas.microfinance;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Db;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

    @Test
    public void regionSpinnerListsTheBackendsRegions() {
        Db.update("INSERT INTO region (region, passbook_no, mobile, password) VALUES ('North', 'RG1', '9000000002', 'r')");
        Start start = Robolectric.setupActivity(Start.class);
        Spinner regions = start.findViewById(R.id.spinnerr);
        waitFor(() -> regions.getCount() == 2);
        assertEquals("North-1", regions.getItemAtPosition(1));
    }

    @Test
    public void noRegionsIsSaid() {
        Robolectric.setupActivity(Start.class);
        assertEquals("No regions available!", toast());
    }
}
