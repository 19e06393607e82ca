/*
 * Exercises the city screen that follows the splash. It loads the city list from the fake server
 * into a spinner whose first item is a prompt, stores the chosen city and its server URL, and may
 * show a notice or an update dialog from the city data. New Tenant and the map item need a chosen
 * city, and the buttons do nothing when offline or when a permission is missing. Other menu items
 * open fixed screens or chooser intents. A saved form survives relaunch until Save_Info is false,
 * which a double back press sets as it exits.
 */
package com.peltano.e_rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The city screen: city list, dialogs, the two buttons, the menu and the double-back exit. */
public class SelectionMainActivityTest extends AppTest {

    /**
     * Three items are the prompt plus the two cities in the default data; waiting for them ensures
     * the server's reply has been applied before a city is picked.
     */
    private SelectionMainActivity openWithCities() throws Exception {
        SelectionMainActivity activity = launch(SelectionMainActivity.class);
        MaterialSpinner spinner = activity.findViewById(R.id.spinner);
        waitFor("the city list", () -> spinner.getItems() != null && spinner.getItems().size() == 3);
        return activity;
    }

    /** A tap on the list's row; the prompt is not listed, so row 1 is the second city. */
    private static void pickCity(SelectionMainActivity activity, int row) {
        MaterialSpinner spinner = activity.findViewById(R.id.spinner);
        spinner.expand();
        // Row and id both get the index; no view is needed for the click.
        spinner.getListView().performItemClick(null, row, row);
        idle();
    }

    @Test
    public void choosingACityStoresItsNameAndServerUrl() throws Exception {
        SelectionMainActivity activity = openWithCities();
        // The default city data raises no dialogs.
        assertTrue(alerts().isEmpty());
        pickCity(activity, 1);
        assertEquals("Pune", prefs().getString("City", ""));
        // Both cities are served by the same fake server, so the stored URL is its base URL.
        assertEquals(server.baseUrl(), prefs().getString("URL", ""));
    }

    @Test
    public void firstCityNoticeAndNewerVersionShowDialogs() throws Exception {
        // Replaces the city file with pipe-separated name, version, notice and update message.
        // Nashik's 2.5 is above the 1.0 the splash shows, so it asks for an update, and its notice
        // is shown with the bold tag rendered away.
        Files.write(dataDir.resolve("cities.txt"), Arrays.asList(
                "Nashik|2.5|Offices closed on <b>Sunday</b>|Please install version 2.5", "Pune|1.0|NA|-"));
        SelectionMainActivity activity = openWithCities();
        List<android.app.Dialog> dialogs = alerts();
        assertEquals(2, dialogs.size());
        assertTrue(dialogText().contains("Alert\nOffices closed on Sunday"));
        // The update dialog is first in the list, and dialogText reads the notice, so the record
        // is reset and the update dialog is shown again to read its text.
        ShadowDialog.reset();
        dialogs.get(0).show();
        assertTrue(dialogText().contains("App Update\nPlease install version 2.5"));
        // Accepting opens AppConfig.playStoreUrl and finishes the screen.
        clickButton(dialogs.get(0), DialogInterface.BUTTON_POSITIVE);
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppConfig.playStoreUrl, store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SelectionMainActivity activity = launch(SelectionMainActivity.class);
        assertTrue(dialogText().contains("No Internet Connection!"));
        // While offline, New Tenant starts nothing.
        activity.findViewById(R.id.new_tenant).performClick();
        assertNull(nextStarted(activity));
    }

    @Test
    public void asksForStorageCameraAndLocationPermissions() {
        // With camera denied, launch requests storage, camera and location in that order, and
        // Check Progress starts nothing.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SelectionMainActivity activity = launch(SelectionMainActivity.class);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Clears whatever the launch started, so the null check sees only the effect of the click.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.progress).performClick();
        assertNull(nextStarted(activity));
    }

    @Test
    public void newTenantNeedsACityThenOpensOwnerForm() throws Exception {
        SelectionMainActivity activity = openWithCities();
        activity.findViewById(R.id.new_tenant).performClick();
        // Without a city, New Tenant shows this prompt and starts nothing.
        assertTrue(dialogText().contains("Please Select Where is your property rented!"));
        assertNull(nextStarted(activity));

        pickCity(activity, 0);
        activity.findViewById(R.id.new_tenant).performClick();
        assertStarted(activity, OwnerDetailsActivity.class);
        assertTrue(activity.isFinishing());
        // The chosen city is copied into both owner city fields, and Save_Info "true" marks a form
        // in progress.
        assertEquals("Nashik", prefs().getString("Owner_Current_City", ""));
        assertEquals("Nashik", prefs().getString("Owner_Rent_City", ""));
        assertEquals("true", prefs().getString("Save_Info", ""));
    }

    @Test
    public void newTenantBeforeRuntimePermissionsStoresTheCityToo() throws Exception {
        SelectionMainActivity activity = openWithCities();
        pickCity(activity, 1);
        int sdk = Build.VERSION.SDK_INT;
        // SDK 22 predates runtime permissions, which came with API 23. It is restored in finally
        // so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            activity.findViewById(R.id.new_tenant).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertStarted(activity, OwnerDetailsActivity.class);
        assertEquals("Pune", prefs().getString("Owner_Rent_City", ""));
        assertEquals("true", prefs().getString("Save_Info", ""));
    }

    @Test
    public void checkProgressOpensProgressScreen() throws Exception {
        SelectionMainActivity activity = openWithCities();
        pickCity(activity, 0);
        activity.findViewById(R.id.progress).performClick();
        assertStarted(activity, ProgressActivity.class);
    }

    @Test
    public void savedFormIsClearedOnlyAfterExit() throws Exception {
        // With Save_Info "true", the saved owner name survives relaunch; once it is "false",
        // launch clears the form and the rent city reads Nashik.
        prefs().edit().putString("Save_Info", "true").putString("Owner_Name", "Ravi").apply();
        launch(SelectionMainActivity.class);
        assertEquals("Ravi", prefs().getString("Owner_Name", ""));
        prefs().edit().putString("Save_Info", "false").apply();
        launch(SelectionMainActivity.class);
        assertEquals("", prefs().getString("Owner_Name", "x"));
        assertEquals("Nashik", prefs().getString("Owner_Rent_City", ""));
    }

    @Test
    public void twoBackPressesWithinThreeSecondsExit() throws Exception {
        prefs().edit().putString("Save_Info", "true").apply();
        SelectionMainActivity activity = openWithCities();
        activity.onBackPressed();
        idle();
        assertTrue(shows(activity.getWindow().getDecorView(), "Press Again to Exit!"));
        // Waiting 3100 ms lets the three-second window lapse, so the next press counts as a first
        // press again and only the one after it exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Exiting sets Save_Info to "false", so the next launch clears the saved form.
        assertEquals("false", prefs().getString("Save_Info", ""));
    }

    @Test
    public void menuOpensTheScreensAndShares() throws Exception {
        SelectionMainActivity activity = openWithCities();
        // Before a city is chosen, the map item shows the same prompt as New Tenant.
        chooseMenu(activity, R.id.action_map);
        assertTrue(dialogText().contains("Please Select Where is your property rented!"));
        assertNull(nextStarted(activity));
        pickCity(activity, 0);
        chooseMenu(activity, R.id.action_map);
        assertStarted(activity, MapActivity.class);
        chooseMenu(activity, R.id.action_manual);
        assertStarted(activity, ViewManualActivity.class);
        chooseMenu(activity, R.id.action_about);
        assertStarted(activity, AboutActivity.class);
        chooseMenu(activity, R.id.action_help);
        assertStarted(activity, NeedHelpActivity.class);

        chooseMenu(activity, R.id.action_share);
        // Share and contact each start a chooser; the wrapped intent is read from its
        // EXTRA_INTENT.
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppConfig.playStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        chooseMenu(activity, R.id.action_contact);
        Intent mail = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent carries the rfc822 type, one address and a fixed subject.
        assertEquals("message/rfc822", mail.getType());
        assertEquals("info@rental-portal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Problem in Tenant Verification App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
