/*
 * Covers the rental period screen. The move-in and move-out labels open date pickers, and the
 * chosen dates are shown as dd-MM-yy. Next checks both dates, asks for confirmation, saves to
 * preferences and opens the images screen. Spinners reveal the vehicle and employee cards.
 * Previous, or a confirmed Back, saves the form and returns to tenant details, so a relaunch sees
 * the saved values.
 */
package com.peltano.e_rental;

import static com.peltano.e_rental.OwnerDetailsActivityTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Rental period and more: the two date pickers, the employee and vehicle cards, Next and back. */
public class RentPropertyDetailActivityTest extends AppTest {

    /**
     * Uses the same pattern as the labels, so the expected label text can be built from a
     * Calendar.
     */
    private static String shown(Calendar date) {
        return new SimpleDateFormat("dd-MM-yy", Locale.US).format(date.getTime());
    }

    /**
     * Idles so the picker dialog is showing before its positive button accepts the date it offers.
     */
    private static void pickDate(RentPropertyDetailActivity activity, int labelId) {
        activity.findViewById(labelId).performClick();
        idle();
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void pickingBothDatesThenNextOpensImages() {
        RentPropertyDetailActivity activity = launch(RentPropertyDetailActivity.class);
        // Next checks move-in before move-out, and the move-out picker won't open until move-in is
        // set.
        activity.findViewById(R.id.next3).performClick();
        assertEquals("Please select Move In Date!", toast());
        activity.findViewById(R.id.moving_out).performClick();
        assertEquals("Please select Move In Date first!", toast());

        Calendar today = Calendar.getInstance();
        activity.findViewById(R.id.moving_in).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        Calendar cap = Calendar.getInstance();
        cap.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Child 2 of the spinner date picker is taken as the year column; a maximum equal to this
        // year shows that move-in can't fall in a later year. Only cap's year is compared.
        assertEquals(cap.get(Calendar.YEAR), ((android.widget.NumberPicker) picker.getDatePicker().getChildAt(2)).getMaxValue());
        clickButton(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Move In Date : " + shown(today), ((TextView) activity.findViewById(R.id.moving_in)).getText().toString());
        activity.findViewById(R.id.next3).performClick();
        assertEquals("Please select Move Out Date!", toast());

        pickDate(activity, R.id.moving_out);
        Calendar earliest = Calendar.getInstance();
        earliest.clear();
        // The offered move-out date is the first of the month before this one, a year on: for 15
        // March 2025 that is 01-02-26. Calendar is lenient, so in January month -1 rolls back to
        // December of the current year.
        earliest.set(today.get(Calendar.YEAR) + 1, today.get(Calendar.MONTH) - 1, 1);
        assertEquals("Move Out Date : " + shown(earliest), ((TextView) activity.findViewById(R.id.moving_out)).getText().toString());

        // Item 1 of the vehicle spinner is saved as "Yes" and shows the vehicle card; the
        // untouched employee spinner saves "No".
        select(activity, R.id.sp_vehicle, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vehiclecard).getVisibility());
        setText(activity, R.id.et_vehiclenumber, " MH15 AB 1234 ");
        activity.findViewById(R.id.next3).performClick();
        assertTrue(dialogText().contains("Are you sure to Proceed?"));
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertStarted(activity, ImagesActivity.class);
        // The label shows dd-MM-yy, but the saved date is yyyy-MM-dd; the vehicle number is saved
        // trimmed.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime()), prefs().getString("Moving_In_Date", ""));
        assertEquals("Yes", prefs().getString("Vehicle", ""));
        assertEquals("No", prefs().getString("Employee", ""));
        assertEquals("MH15 AB 1234", prefs().getString("Vehicle_Number", ""));
    }

    @Test
    public void moveOutPickerAfterComingBackOffersTheSameDate() {
        RentPropertyDetailActivity activity = launch(RentPropertyDetailActivity.class);
        pickDate(activity, R.id.moving_in);
        pickDate(activity, R.id.moving_out);
        String moveOut = ((TextView) activity.findViewById(R.id.moving_out)).getText().toString();
        activity.findViewById(R.id.previous3).performClick();
        assertStarted(activity, TenantsDetailsActivity.class);

        // The relaunched screen offers the move-out date saved by Previous instead of computing a
        // new one.
        RentPropertyDetailActivity again = launch(RentPropertyDetailActivity.class);
        pickDate(again, R.id.moving_out);
        assertEquals(moveOut, ((TextView) again.findViewById(R.id.moving_out)).getText().toString());
    }

    @Test
    public void cancellingThePickerKeepsNoDate() {
        RentPropertyDetailActivity activity = launch(RentPropertyDetailActivity.class);
        activity.findViewById(R.id.moving_in).performClick();
        idle();
        // Cancelling leaves move-in unset, so Next still asks for it.
        clickButton(dialog(), DialogInterface.BUTTON_NEGATIVE);
        activity.findViewById(R.id.next3).performClick();
        assertEquals("Please select Move In Date!", toast());
    }

    @Test
    public void previousAndBackSaveAndReturnToTenantDetails() {
        // A saved employee position of 1 makes the employee card show on launch, filled from the
        // saved company.
        prefs().edit().putInt("Is_Employee_POS", 1).putString("Employee_Company", "Bosch").apply();
        RentPropertyDetailActivity activity = launch(RentPropertyDetailActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.employeecard).getVisibility());
        assertEquals("Bosch", ((TextView) activity.findViewById(R.id.et_employeecompany)).getText().toString());
        setText(activity, R.id.et_agentname, "Kiran");
        activity.findViewById(R.id.previous3).performClick();
        assertStarted(activity, TenantsDetailsActivity.class);
        assertEquals("Kiran", prefs().getString("Agent_Name", ""));

        RentPropertyDetailActivity again = launch(RentPropertyDetailActivity.class);
        setText(again, R.id.et_agentname, "Kiran P");
        again.onBackPressed();
        // Declining the back dialog keeps the screen open; accepting saves the edited agent name
        // and returns.
        clickButton(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(nextStarted(again));
        again.onBackPressed();
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertStarted(again, TenantsDetailsActivity.class);
        assertEquals("Kiran P", prefs().getString("Agent_Name", ""));
    }
}
