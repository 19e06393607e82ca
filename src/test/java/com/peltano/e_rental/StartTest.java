/*
 * Follows the app's start: the splash shows the version, starts the city screen after a delay and
 * finishes. That screen, launched with the splash's own intent, fills its spinner from the fake
 * server.
 */
package com.peltano.e_rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The app's start: the launcher screen, then the city screen filled from the server. */
public class StartTest extends AppTest {

    @Test
    public void splashShowsVersionThenOpensCityScreen() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.version)).getText().toString());
        // Nothing has started at 1400 ms but the city screen has by 1500 ms, so the delay lies in
        // that 100 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(nextStarted(splash) == null && !splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = nextStarted(splash);
        assertEquals(SelectionMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Launched with the intent the splash sent, as it would be in the app.
        SelectionMainActivity cities = launch(Robolectric.buildActivity(SelectionMainActivity.class, next));
        MaterialSpinner spinner = cities.findViewById(R.id.spinner);
        waitFor("the city list", () -> spinner.getItems() != null && spinner.getItems().size() == 3);
        // The first spinner item is the prompt, so cities start at index 1.
        assertEquals("Where is your property rented?", spinner.getItems().get(0));
        assertEquals("Nashik", spinner.getItems().get(1));
    }
}
