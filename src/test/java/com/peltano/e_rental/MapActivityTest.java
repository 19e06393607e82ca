/*
 * Launches the map screen for a saved city and checks the parts that run without a ready map: the
 * station names loaded from the server, the GPS popup and its link to the settings screen in any
 * mode but high accuracy, and Back. Station names are read from a private field by reflection.
 */
package com.peltano.e_rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Police station map. Without Google Play services here the map never becomes ready and no
 * location fix comes: what runs is the stations request, the GPS popup and Back.
 */
public class MapActivityTest extends AppTest {

    @SuppressWarnings("unchecked")
    private static List<String> stationNames(MapActivity activity) throws Exception {
        // The station list is private, so it is read by reflection; renaming the field breaks
        // these tests.
        Field field = MapActivity.class.getDeclaredField("stationNames");
        field.setAccessible(true);
        return (List<String>) field.get(activity);
    }

    @Test
    public void loadsTheStationsOfTheSavedCity() throws Exception {
        chooseCity("Pune");
        MapActivity activity = launch(MapActivity.class);
        // The reflection's checked exceptions are wrapped so the lambda fits BooleanSupplier.
        waitFor("the stations", () -> {
            try {
                return !stationNames(activity).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Pune's stations arrive in the server's order.
        assertEquals(Arrays.asList("Shivajinagar", "Deccan"), stationNames(activity));
        // No station card shows, since no marker has been tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.card).getVisibility());
    }

    @Test
    public void directionsWithoutHighAccuracyShowTheGpsPopupThenSettings() {
        chooseCity("Nashik");
        // Battery-saving mode is not high accuracy, so Directions must ask the user to change it.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        MapActivity activity = launch(MapActivity.class);
        activity.findViewById(R.id.directions).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("Please turn ON GPS and put it on High Accuracy Mode as shown below!",
                ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString());
        // The first Back with the popup open does not finish the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        popup.getContentView().findViewById(R.id.ok).performClick();
        assertFalse(popup.isShowing());
        // OK closes the popup and opens the location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(activity).getAction());
        // Once the popup is gone, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void directionsInHighAccuracyWaitForALocationFix() {
        chooseCity("Nashik");
        // In high-accuracy mode Directions neither shows the popup nor leaves the screen; it waits
        // for a location fix that never comes here.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        MapActivity activity = launch(MapActivity.class);
        activity.findViewById(R.id.directions).performClick();
        idle();
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertNull(nextStarted(activity));
    }
}
