/*
 * Opens each menu screen and checks what it shows: the manual's viewer URL and its wait dialog,
 * the about texts, and the help screen's action bar and up navigation.
 */
package com.peltano.e_rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

/** The menu's own screens: user manual, about and help. */
public class InfoScreensTest extends AppTest {

    @Test
    public void manualLoadsTheViewerWithTheManualUrlAndWaits() {
        ViewManualActivity activity = launch(ViewManualActivity.class);
        WebView web = activity.findViewById(R.id.webview);
        // The manual is shown through Google Drive's embedded viewer, with AppConfig.manualUrl
        // appended unencoded.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=" + AppConfig.manualUrl,
                shadowOf(web).getLastLoadedUrl());
        ProgressDialog wait = (ProgressDialog) dialog();
        assertTrue(wait.isShowing());
        assertEquals("Please wait...", shadowOf(wait).getMessage().toString());
        // Finishing the page load by hand through the WebViewClient must dismiss the wait dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(wait.isShowing());
    }

    @Test
    public void aboutShowsDescriptionAndNumberedNote() {
        AboutActivity activity = launch(AboutActivity.class);
        assertTrue(((TextView) activity.findViewById(R.id.about)).getText().toString()
                .startsWith("Tenant Verification System is an initiative"));
        String note = ((TextView) activity.findViewById(R.id.note)).getText().toString();
        // The note must begin with its heading and point 1, hold points 2 to 6 each on its own
        // line, and end with point 6.
        assertTrue(note, note.startsWith("NOTE : \n\n1. This is a digitally signed document"));
        for (int point = 2; point <= 6; point++) {
            assertTrue(note, note.contains("\n" + point + ". "));
        }
        assertTrue(note.endsWith("\n6. Owner/Agent shall be responsible for any false information."));
    }

    @Test
    public void helpHasATitleAndAnUpArrowThatGoesBack() {
        NeedHelpActivity activity = launch(NeedHelpActivity.class);
        assertEquals("Help", activity.getSupportActionBar().getTitle().toString());
        // The up arrow shows only when the DISPLAY_HOME_AS_UP bit is set in the display options.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Navigating up returns true and finishes the help screen.
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
    }
}
