/*
 * Checks the tenant details screen. The tenant count follows the adults and children fields, and
 * the other-tenant cards open one at a time and close from the last. Next validates the fields in
 * order, saves to preferences and then opens rental details. Previous, or a confirmed Back, saves
 * and returns to owner details. fillValid fills every required field, so each test changes only
 * what it checks.
 */
package com.peltano.e_rental;

import static com.peltano.e_rental.OwnerDetailsActivityTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** Tenant details: the counts, the other tenants' cards, validation, Next, Previous and Back. */
public class TenantsDetailsActivityTest extends AppTest {

    private static String text(TenantsDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Spinner positions map to the saved text checked in the next test: tenant type 1 is Family
     * and occupation 2 is Private Employee. The trailing comma in the place is stripped when
     * saved.
     */
    private static void fillValid(TenantsDetailsActivity activity) {
        select(activity, R.id.sp_tenanttype, 1);
        setText(activity, R.id.et_noofadult, "2");
        setText(activity, R.id.et_noofchildren, "1");
        setText(activity, R.id.et_tenantname, "Amit Joshi");
        select(activity, R.id.sp_occupation, 2);
        setText(activity, R.id.et_tenantnumber, "9123456789");
        setText(activity, R.id.et_tenantaadhaar, "987654321098");
        setText(activity, R.id.et_tenantcplace, "Room 7,");
        setText(activity, R.id.et_tenantccity, "Aurangabad");
    }

    @Test
    public void nextSavesTenantAndOpensRentalDetails() {
        TenantsDetailsActivity activity = launch(TenantsDetailsActivity.class);
        fillValid(activity);
        activity.findViewById(R.id.add1).performClick();
        setText(activity, R.id.et_othertenantname, "Meera Joshi");
        // Relation 6 is saved as Wife.
        select(activity, R.id.sp_relation, 6);
        setText(activity, R.id.et_othertenantaadhaar, "111122223333");
        activity.findViewById(R.id.next2).performClick();
        assertStarted(activity, RentPropertyDetailActivity.class);
        assertEquals("Family", prefs().getString("Tenant_Type", ""));
        // No_Of_Tenant is the sum shown in the count field: 2 adults plus 1 child gives 3.
        assertEquals("3", prefs().getString("No_Of_Tenant", ""));
        assertEquals("Private Employee", prefs().getString("Tenant_Occupation", ""));
        assertEquals("Room 7", prefs().getString("Tenant_Current_Place", ""));
        assertEquals("Meera Joshi", prefs().getString("First_Tenant_Name", ""));
        assertEquals("Wife", prefs().getString("First_Tenant_Relation", ""));
    }

    @Test
    public void tenantCountIsAdultsPlusChildren() {
        TenantsDetailsActivity activity = launch(TenantsDetailsActivity.class);
        // An empty field counts as 0: 3 children alone give 3, adding 2 adults gives 5, 4 children
        // make it 6, clearing adults leaves 4, and clearing both gives 0.
        setText(activity, R.id.et_noofchildren, "3");
        assertEquals("3", text(activity, R.id.et_numberoftenant));
        setText(activity, R.id.et_noofadult, "2");
        assertEquals("5", text(activity, R.id.et_numberoftenant));
        setText(activity, R.id.et_noofchildren, "4");
        assertEquals("6", text(activity, R.id.et_numberoftenant));
        setText(activity, R.id.et_noofadult, "");
        assertEquals("4", text(activity, R.id.et_numberoftenant));
        setText(activity, R.id.et_noofchildren, "");
        assertEquals("0", text(activity, R.id.et_numberoftenant));
    }

    @Test
    public void cardsOpenOnlyAfterTheOneBeforeIsCompleteAndCloseFromTheLast() {
        TenantsDetailsActivity activity = launch(TenantsDetailsActivity.class);
        activity.findViewById(R.id.add1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card1).getVisibility());
        // Card 2 opens only when card 1 has a name, a relation and a valid Aadhaar number, checked
        // in that order with a toast for the first gap.
        activity.findViewById(R.id.add2).performClick();
        assertEquals("Enter First Tenant Name!", toast());
        setText(activity, R.id.et_othertenantname, "Meera");
        activity.findViewById(R.id.add2).performClick();
        assertEquals("Select Relation with Tenant!", toast());
        select(activity, R.id.sp_relation, 6);
        activity.findViewById(R.id.add2).performClick();
        assertEquals("Enter Aadhaar Details!", toast());
        // A four-digit number is rejected; the twelve-digit one below is accepted.
        setText(activity, R.id.et_othertenantaadhaar, "1111");
        activity.findViewById(R.id.add2).performClick();
        assertEquals("Please enter a VALID Aadhaar No.", toast());
        assertEquals(View.GONE, activity.findViewById(R.id.card2).getVisibility());
        setText(activity, R.id.et_othertenantaadhaar, "111122223333");
        activity.findViewById(R.id.add2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card2).getVisibility());

        // Cards close from the last: card 1 refuses while card 2 is open, and closing card 1
        // clears its fields.
        activity.findViewById(R.id.close1).performClick();
        assertEquals("Please close Second Tenant details first!", toast());
        activity.findViewById(R.id.close2).performClick();
        activity.findViewById(R.id.close1).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.card1).getVisibility());
        assertEquals("", text(activity, R.id.et_othertenantname));
    }

    @Test
    public void validationStopsAtTheFirstBadFieldAndSavesNothing() {
        TenantsDetailsActivity activity = launch(TenantsDetailsActivity.class);
        activity.findViewById(R.id.next2).performClick();
        assertEquals("Please select Tenant Type!", toast());
        fillValid(activity);
        // Each case breaks one field of a valid form, expects that field's message, then restores
        // the value so the next case fails only on its own field.
        int[] ids = {R.id.et_noofchildren, R.id.et_tenantnumber, R.id.et_tenantaadhaar, R.id.et_tenantccity, R.id.et_othertenantaadhaar3};
        // The literal text "null" counts as a missing Aadhaar number; nine digits are not a valid
        // mobile number.
        String[][] cases = {{"", "Please enter No. of Children!"}, {"912345678", "Please enter a VALID Mobile No.!"},
                {"null", "Please enter Tenant Aadhaar No.!"}, {"", "Please enter Tenant City!"},
                {"12", "Enter a VALID Aadhaar No. for Tenant 3"}};
        for (int i = 0; i < ids.length; i++) {
            String good = text(activity, ids[i]);
            setText(activity, ids[i], cases[i][0]);
            activity.findViewById(R.id.next2).performClick();
            assertEquals(cases[i][1], toast());
            setText(activity, ids[i], good);
        }
        // Failed validation starts nothing and saves nothing.
        assertNull(nextStarted(activity));
        assertEquals("", prefs().getString("Tenant_Name", ""));
    }

    @Test
    public void previousAndBackSaveAndReturnToOwnerDetails() {
        TenantsDetailsActivity activity = launch(TenantsDetailsActivity.class);
        setText(activity, R.id.et_tenantname, "Amit");
        activity.findViewById(R.id.previous2).performClick();
        assertStarted(activity, OwnerDetailsActivity.class);
        assertEquals("Amit", prefs().getString("Tenant_Name", ""));

        // A saved second tenant name makes card 2 visible on relaunch, beside the restored tenant
        // name.
        prefs().edit().putString("Second_Tenant_Name", "Raj").apply();
        TenantsDetailsActivity again = launch(TenantsDetailsActivity.class);
        assertEquals("Amit", text(again, R.id.et_tenantname));
        assertEquals(View.VISIBLE, again.findViewById(R.id.card2).getVisibility());
        setText(again, R.id.et_tenantname, "Amit J");
        // Back asks for confirmation; accepting saves the edited name and returns to owner
        // details.
        again.onBackPressed();
        assertTrue(dialogText().contains("Do you want to go to Previous page?"));
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertStarted(again, OwnerDetailsActivity.class);
        assertEquals("Amit J", prefs().getString("Tenant_Name", ""));
    }
}
