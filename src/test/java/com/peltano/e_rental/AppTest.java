/*
 * Gives every test its own copy of the server's data files, a RentalServer on a free port and the
 * app's URLs pointed at that server, and stops the server afterwards. The helpers drive the paused
 * main looper. Replies from the server arrive there, so tests poll with waitFor, which idles the
 * looper between checks. The rest find dialogs, buttons, menu items and shown text through
 * Robolectric shadows.
 */
package com.peltano.e_rental;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rental.RentalServer;

/** Runs each test against a fresh rental server replacement (stubs/server) on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * TemporaryFolder deletes the per-test data folder after each test, so files the server writes
     * never reach the next test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected RentalServer server;
    protected Path dataDir;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // The three seed files are copied rather than used in place, so a test may change or break
        // the server's data without touching the stubs.
        dataDir = temp.newFolder("rental").toPath();
        for (String file : new String[]{"cities.txt", "stations.txt", "records.txt"}) {
            Files.copy(Paths.get("stubs/server/rental", file), dataDir.resolve(file));
        }
        app = RuntimeEnvironment.getApplication();
        // The permissions are granted before any activity launches, so screens that check them at
        // start find them held.
        grantPermissions();
        // As on a device, the public folders (Pictures, Download) lie in the external storage; one
        // folder for all tests, as FileProvider keeps the root it first saw.
        Path storage = Files.createDirectories(Paths.get("target/external-storage").toAbsolutePath());
        // FileProvider resolves its external root once per process, so every test must share the
        // same directory.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // The server is started last, after the data folder and storage exist.
        restartServer();
    }

    /** Starts the server on the data folder as it is now and points the app at it. */
    protected void restartServer() throws Exception {
        // Stopping the old server first frees its port before a new one binds.
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the system choose a free port, so baseUrl() differs between starts.
        server = new RentalServer(0, dataDir);
        server.start();
        // These static URLs are rewritten on every start because the port changes; a stale value
        // would send requests to a stopped server.
        AppConfig.cityInfoUrl = server.baseUrl() + "/api/app/erental/city_info.php";
        AppConfig.manualUrl = server.baseUrl() + "/e-rental/User_Manual.pdf";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences("MyPref", 0);
    }

    /** The prefs a chosen city leaves: City and this server's URL. */
    protected void chooseCity(String city) {
        // The current and rent city are set along with City, and the saved URL is the live
        // server's base URL, so screens that read any of these reach this server.
        prefs().edit().putString("City", city).putString("URL", server.baseUrl())
                .putString("Owner_Current_City", city).putString("Owner_Rent_City", city).apply();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(Robolectric.buildActivity(type));
    }

    protected <T extends Activity> T launch(ActivityController<T> controller) {
        // setup() drives create, start, resume and visible; idling then runs work those callbacks
        // posted.
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Main-looper tasks only run when the looper is idled explicitly.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (replies of the server arrive there). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Waits at most 15 seconds. The condition is checked after each idle, so a reply queued by
        // a network thread is handled before it is judged.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // The short sleep gives the server and Volley threads time to answer before the next
            // idle.
            Thread.sleep(20);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The dialogs shown so far that are not progress dialogs. */
    protected static List<Dialog> alerts() {
        List<Dialog> alerts = new ArrayList<>();
        // The order is the order shown, so the last alert is the newest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!(dialog instanceof ProgressDialog)) {
                alerts.add(dialog);
            }
        }
        return alerts;
    }

    /** Title and message of the latest dialog, androidx or framework. */
    protected static String dialogText() {
        Dialog dialog = dialog();
        StringBuilder text = new StringBuilder();
        // Both the androidx title id and the framework message id are tried, because either dialog
        // kind may be showing; missing views are skipped.
        for (int id : new int[]{androidx.appcompat.R.id.alertTitle, android.R.id.message}) {
            View view = dialog.findViewById(id);
            if (view instanceof TextView) {
                text.append(((TextView) view).getText()).append('\n');
            }
        }
        // Framework AlertDialogs are read through their shadow as well, so their title and message
        // text is included even when those views are not found by id.
        if (dialog instanceof android.app.AlertDialog) {
            text.append(shadowOf((android.app.AlertDialog) dialog).getTitle()).append('\n')
                    .append(shadowOf((android.app.AlertDialog) dialog).getMessage());
        }
        return text.toString();
    }

    protected static void clickButton(Dialog dialog, int which) {
        // Any dialog that is not an androidx AlertDialog is cast to the framework class, so a
        // dialog of another kind fails here with a ClassCastException.
        View button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // The click handler's posted work runs before the caller checks its effects.
        idle();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the oldest started intent off the queue, so a second call returns the
        // next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void assertStarted(Activity activity, Class<?> type) {
        Intent intent = nextStarted(activity);
        org.junit.Assert.assertNotNull("nothing started", intent);
        // The class name of the started component is compared, not the intent's action.
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** Picks an item of the activity's own options menu, as a tap on it does. */
    protected static void chooseMenu(Activity activity, int id) {
        // The PopupMenu only supplies an empty Menu. The activity inflates its own items into it,
        // so findItem sees the real ids.
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(android.R.id.content));
        activity.onCreateOptionsMenu(popup.getMenu());
        MenuItem item = popup.getMenu().findItem(id);
        // A null item is passed on if the id is not in the menu.
        activity.onOptionsItemSelected(item);
        idle();
    }

    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** True when a view under root shows the text. */
    protected static boolean shows(View root, String text) {
        // A matching TextView counts only when it and all its ancestors are visible. If it is
        // hidden, the search does not look past it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.isShown();
        }
        // A depth-first search stops at the first visible match.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
