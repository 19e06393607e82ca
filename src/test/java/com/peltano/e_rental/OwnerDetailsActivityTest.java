/*
 * Loads Nashik's four police stations into the spinner, fills the owner form and checks that Next
 * saves the trimmed fields and opens the tenant screen. It also checks that each invalid field
 * stops Next with its own toast and saves nothing. Back, Clear, reopening and the e-mail
 * suggestions are checked against the same preferences.
 */
package com.peltano.e_rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.Spinner;

import org.junit.Test;

/** Owner details: police stations of the city, the validation chain, saving, clearing, e-mail. */
public class OwnerDetailsActivityTest extends AppTest {

    private OwnerDetailsActivity open() throws Exception {
        chooseCity("Nashik");
        OwnerDetailsActivity activity = launch(OwnerDetailsActivity.class);
        Spinner stations = activity.findViewById(R.id.sp_policestation);
        // Nashik has four stations; the form is usable only once the spinner holds all of them.
        waitFor("the police stations", () -> stations.getAdapter() != null && stations.getAdapter().getCount() == 4);
        return activity;
    }

    /**
     * Package-private, so other tests in the package can set spinners too.
     */
    static void select(android.app.Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    private static void fillValid(OwnerDetailsActivity activity) {
        // Position 3 of the property types is "House", and position 2 of the stations is
        // "Sarkarwada", as the saved values below show.
        select(activity, R.id.sp_propertytype, 3);
        select(activity, R.id.sp_policestation, 2);
        // Surrounding spaces are trimmed on save, so this is stored as "Ravi Deshmukh".
        setText(activity, R.id.et_ownername, " Ravi Deshmukh ");
        setText(activity, R.id.et_ownermobile, "9876543210");
        setText(activity, R.id.et_owneraadhaar, "123456789012");
        setText(activity, R.id.et_owneremail, "ravi@gmail.com");
        // A trailing comma is dropped on save: "Flat 4," is stored as "Flat 4", and "College
        // Road," as "College Road".
        setText(activity, R.id.et_ownercplace, "Flat 4,");
        setText(activity, R.id.et_ownercroad, "MG Road");
        setText(activity, R.id.et_ownerccity, "Nashik");
        setText(activity, R.id.et_ownercstate, "Maharashtra");
        setText(activity, R.id.et_ownercpincode, "422001");
        setText(activity, R.id.et_ownerrplace, "Shop 2");
        setText(activity, R.id.et_ownerrroad, "College Road,");
        setText(activity, R.id.et_ownerrcity, "Nashik");
        setText(activity, R.id.et_ownerrstate, "Maharashtra");
        setText(activity, R.id.et_ownerrpincode, "422005");
    }

    @Test
    public void nextSavesTheFormAndOpensTenantDetails() throws Exception {
        OwnerDetailsActivity activity = open();
        assertEquals("Gangapur", ((Spinner) activity.findViewById(R.id.sp_policestation)).getAdapter().getItem(3));
        fillValid(activity);
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.next1).performClick();
        assertStarted(activity, TenantsDetailsActivity.class);
        // The ticked checkbox is saved as 1, and the chosen station's position as
        // Police_Station_POS.
        assertEquals(1, prefs().getInt("Checked", 0));
        assertEquals("House", prefs().getString("Property_Type", ""));
        assertEquals("Sarkarwada", prefs().getString("Police_Station", ""));
        assertEquals(2, prefs().getInt("Police_Station_POS", 0));
        assertEquals("Ravi Deshmukh", prefs().getString("Owner_Name", ""));
        assertEquals("Flat 4", prefs().getString("Owner_Current_Place", ""));
        assertEquals("College Road", prefs().getString("Owner_Rent_Road", ""));
        assertEquals("422005", prefs().getString("Owner_Rent_Pincode", ""));
    }

    @Test
    public void stationsAskedForWhileOfflineFillTheSpinnerWhenTheyArrive() throws Exception {
        // With no active network the screen shows its Internet error but still asks for the
        // stations, which fill the spinner once they arrive.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        chooseCity("Nashik");
        OwnerDetailsActivity activity = launch(OwnerDetailsActivity.class);
        assertTrue(dialogText().contains("Internet Error!"));
        Spinner stations = activity.findViewById(R.id.sp_policestation);
        waitFor("the police stations", () -> stations.getAdapter() != null && stations.getAdapter().getCount() == 4);
    }

    @Test
    public void validationStopsAtTheFirstBadFieldAndSavesNothing() throws Exception {
        OwnerDetailsActivity activity = open();
        Spinner stations = activity.findViewById(R.id.sp_policestation);
        // The current adapter is kept so the wait can tell when the reload has put in a new one.
        android.widget.SpinnerAdapter loaded = stations.getAdapter();
        activity.findViewById(R.id.next1).performClick();
        assertEquals("Select Property Type!", toast());
        // Without a property type, Next reloads the stations under a dialog that can't be cancelled.
        waitFor("the reloaded police stations", () -> !dialog().isShowing()
                && stations.getAdapter() != loaded && stations.getAdapter().getCount() == 4);
        fillValid(activity);
        // Each row holds a view id as text, a bad value and the expected toast. The literal "null"
        // counts as no owner name and a single space as no rent city.
        String[][] cases = {
                {"" + R.id.et_ownername, "null", "Please Enter Owner Name!"},
                {"" + R.id.et_ownermobile, "98765", "Please Enter a VALID Mobile No.!"},
                {"" + R.id.et_ownermobile, "+919876543", "Mobile Number cannot contain +"},
                {"" + R.id.et_owneraadhaar, "", "Please Enter Owner Aadhaar No.!"},
                {"" + R.id.et_owneraadhaar, "12345678901", "Please Enter a VALID Aadhaar No.!"},
                {"" + R.id.et_ownercroad, "", "Please Enter Owner Road!"},
                {"" + R.id.et_ownercpincode, "42200", "Please Enter VALID Pin Code!"},
                {"" + R.id.et_ownerrcity, " ", "Please Enter Rent City!"},
                {"" + R.id.et_ownerrpincode, "", "Please Enter Rent Pin Code!"}};
        // Only one field is bad at a time: the good value is restored after each case, so each
        // toast names that one field.
        for (String[] bad : cases) {
            int id = Integer.parseInt(bad[0]);
            String good = ((android.widget.TextView) activity.findViewById(id)).getText().toString();
            setText(activity, id, bad[1]);
            activity.findViewById(R.id.next1).performClick();
            // The bad value is the assertion message, so a failure names the case.
            assertEquals(bad[1], bad[2], toast());
            setText(activity, id, good);
        }
        assertNull(nextStarted(activity));
        // No failed press saved anything, so Owner_Name is still unset.
        assertEquals("", prefs().getString("Owner_Name", ""));
    }

    @Test
    public void backSavesUnvalidatedFormAndReturns() throws Exception {
        OwnerDetailsActivity activity = open();
        setText(activity, R.id.et_ownername, "Ravi");
        setText(activity, R.id.et_ownermobile, "98");
        activity.onBackPressed();
        assertTrue(dialogText().contains("All Data will be saved."));
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertStarted(activity, SelectionMainActivity.class);
        assertEquals("Ravi", prefs().getString("Owner_Name", ""));
        assertEquals("98", prefs().getString("Owner_Mobile", ""));
        // After Back, App_Open is 0, and the fields are saved as typed even when invalid.
        assertEquals(0, prefs().getInt("App_Open", 1));
    }

    @Test
    public void reopeningRestoresSavedFieldsAndStation() throws Exception {
        // These are the values Back leaves behind, so opening the screen with them restores the
        // name, the station position and the ticked checkbox.
        prefs().edit().putString("Owner_Name", "Ravi").putInt("Police_Station_POS", 3).putInt("App_Open", 0)
                .putInt("Checked", 1).apply();
        OwnerDetailsActivity activity = open();
        idle();
        assertEquals("Ravi", ((android.widget.TextView) activity.findViewById(R.id.et_ownername)).getText().toString());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.sp_policestation)).getSelectedItemPosition());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void clearErasesTheSavedForm() throws Exception {
        OwnerDetailsActivity activity = open();
        activity.findViewById(R.id.clear).performClick();
        assertTrue(dialogText().contains("All Data will be erased."));
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("User Information Cleared!", toast());
        // Clearing sets Save_Info to "false" and returns to the selection screen.
        assertEquals("false", prefs().getString("Save_Info", ""));
        assertStarted(activity, SelectionMainActivity.class);
    }

    @Test
    public void emailFieldOffersTheNameWithEachDomain() throws Exception {
        OwnerDetailsActivity activity = open();
        AutoCompleteTextView email = activity.findViewById(R.id.et_owneremail);
        // The field gets focus before the text is set, as the suggestions are filtered on text
        // changes.
        email.requestFocus();
        email.setText("ravi");
        ListAdapter adapter = email.getAdapter();
        // "ravi" gets all nine domains, in list order from gmail.com to outlook.com.
        waitFor("suggestions", () -> adapter.getCount() == 9);
        assertEquals("ravi@gmail.com", adapter.getItem(0));
        assertEquals("ravi@outlook.com", adapter.getItem(8));
        email.setText("ravi@y");
        // "ravi@y" keeps only the four domains starting with "y", with ymail.com last.
        waitFor("yahoo suggestions", () -> adapter.getCount() == 4);
        assertEquals("ravi@ymail.com", adapter.getItem(3));
    }
}
