/*
 * Drives the progress screen against the fake server. Each test opens it with a city chosen, fills
 * the token, mobile and Aadhaar fields through search, and reads the result rows back from the
 * list adapter with row and text. The search tests cover a single token record, every record for a
 * mobile and Aadhaar pair, records missing optional fields, and the input checks. The download
 * tests follow the row's button to the saved PDF and then to the viewer intent or the error toast,
 * and Back is checked last.
 */
package com.peltano.e_rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/** Check progress: the search rules, the result rows, the PDF download and Back. */
public class ProgressActivityTest extends AppTest {

    /**
     * Token of a record the tests expect the server to return with status Verified; it is typed
     * into the search and is also the saved PDF's file name.
     */
    private static final String VERIFIED = "NK202612010000001";

    private ProgressActivity open() {
        chooseCity("Nashik");
        return launch(ProgressActivity.class);
    }

    /**
     * Clears the no-data label and keeps the old adapter before clicking, so the wait ends only on
     * a fresh outcome: a new adapter for a hit, or label text for a miss. Without the clearing, a
     * "No Data Found!" left from an earlier search would end the wait at once.
     */
    static ListView search(ProgressActivity activity, String token, String number, String aadhar) throws Exception {
        setText(activity, R.id.progress_token, token);
        setText(activity, R.id.progress_number, number);
        setText(activity, R.id.progress_aadhar, aadhar);
        ListView list = activity.findViewById(R.id.listview);
        ListAdapter before = list.getAdapter();
        TextView noData = activity.findViewById(R.id.nodata);
        noData.setText("");
        activity.findViewById(R.id.check_progress).performClick();
        waitFor("the search result", () -> list.getAdapter() != before || noData.getText().length() > 0);
        return list;
    }

    /**
     * Passing null as the recycled view makes the adapter inflate and bind a new row for that
     * position, so its fields can be read without the list being laid out.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchByTokenShowsTheRecordWithItsSeal() throws Exception {
        // A token already stored in preferences is expected to appear in the token field when the
        // screen opens, which the next assertion checks before searching.
        prefs().edit().putString("Token", VERIFIED).apply();
        ProgressActivity activity = open();
        assertEquals(VERIFIED, ((TextView) activity.findViewById(R.id.progress_token)).getText().toString());
        ListView list = search(activity, VERIFIED, "", "");
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("Token : " + VERIFIED, text(row, R.id.tokennum));
        assertEquals("Status : Verified", text(row, R.id.status));
        assertEquals("Address : Flat 4, Sai Residency, College Road, Nashik, Maharashtra. 422005", text(row, R.id.address));
        assertEquals("Verified By : PSI R. Jadhav", text(row, R.id.verifiedby));
        // Verified rows show the seal and the logo; the Pending row in the next test has the seal
        // GONE.
        assertEquals(View.VISIBLE, row.findViewById(R.id.seal).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.policelogo).getVisibility());
    }

    @Test
    public void searchByMobileAndAadhaarListsEveryRecordOfTheOwner() throws Exception {
        // Appends instead of overwriting, so the existing record for this mobile and Aadhaar stays
        // and the owner ends up with two; the server is restarted so it reads the changed file.
        Files.write(dataDir.resolve("records.txt"),
                "XY000000000000009|Anita Kulkarni|9850098500|567856785678|Pending||||||Maharashtra|411004\n".getBytes(),
                StandardOpenOption.APPEND);
        restartServer();
        ProgressActivity activity = open();
        ListView list = search(activity, "", "9850098500", "567856785678");
        // Rows keep the server's order: the existing Not Verified record first, the appended
        // Pending one second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Status : Not Verified", text(row(list, 0), R.id.status));
        View pending = row(list, 1);
        assertEquals("Status : Pending", text(pending, R.id.status));
        assertEquals(View.GONE, pending.findViewById(R.id.seal).getVisibility());
    }

    @Test
    public void recordsLackingARemarkOrVerifierAreAllListed() throws Exception {
        // One record has only token, owner and status, the other has every field, to show that
        // missing keys leave a row's text empty instead of dropping the record.
        byte[] body = ("{\"result\":[{\"token\":\"AB000000000000001\",\"owner_name\":\"Ravi\",\"status\":\"Pending\"},"
                + "{\"token\":\"AB000000000000002\",\"owner_name\":\"Ravi\",\"status\":\"Verified\",\"remark\":\"Checked\","
                + "\"verified_by\":\"PSI S. More\",\"owner_mobile\":\"9876543210\",\"owner_rent_place\":\"Shop 2\","
                + "\"owner_rent_road\":\"MG Road\",\"owner_rent_city\":\"Nashik\",\"owner_rent_state\":\"Maharashtra\","
                + "\"owner_rent_pin\":\"422005\"}]}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back from getAddress; the handler
        // answers every path with the same body.
        HttpServer partial = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        partial.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        partial.start();
        try {
            ProgressActivity activity = open();
            // Set after the screen opens, so the search must read the URL at click time to reach
            // this server.
            prefs().edit().putString("URL", "http://127.0.0.1:" + partial.getAddress().getPort()).apply();
            ListView list = search(activity, "", "9876543210", "123456789012");
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("Remark : ", text(row(list, 0), R.id.remark));
            assertEquals("Verified By : PSI S. More", text(row(list, 1), R.id.verifiedby));
        } finally {
            // Stopped in finally with no delay, so a failed assertion doesn't leave the port
            // bound.
            partial.stop(0);
        }
    }

    @Test
    public void searchNeedsATokenOrMobileWithAadhaar() throws Exception {
        ProgressActivity activity = open();
        // An empty form is rejected first; a mobile number without an Aadhaar number gets a
        // different message.
        activity.findViewById(R.id.check_progress).performClick();
        assertEquals("Please enter any ONE details!", toast());
        setText(activity, R.id.progress_number, "9850098500");
        activity.findViewById(R.id.check_progress).performClick();
        assertEquals("Please enter Proper Details", toast());
        // A well-formed token that no record has ends on the no-data label, and the list is
        // hidden.
        search(activity, "AB123456789012345", "", "");
        assertEquals("No Data Found!", ((TextView) activity.findViewById(R.id.nodata)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void downloadSavesThePdfAndOpensIt() throws Exception {
        ProgressActivity activity = open();
        ListView list = search(activity, VERIFIED, "", "");
        // Dialog count taken before the click; a new dialog marks the end of the download.
        int shown = alerts().size();
        row(list, 0).findViewById(R.id.downloadpdf).performClick();
        waitFor("the download", () -> alerts().size() > shown);
        assertTrue(dialogText().contains("PDF Downloaded!\nPDF Saved to Storage/Download/" + VERIFIED + ".pdf"));
        File pdf = new File(Environment.getExternalStorageDirectory(), "Download/" + VERIFIED + ".pdf");
        // Read as US-ASCII because only the %PDF- header and one plain text string need to match.
        String content = new String(Files.readAllBytes(pdf.toPath()), "US-ASCII");
        assertTrue(content.startsWith("%PDF-") && content.contains("(Owner : Suresh Patil)"));
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button hands the file to a viewer through a content URI with a read grant,
        // not through a file path.
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.peltano.e_rental.provider/external_files/Download/" + VERIFIED + ".pdf", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadHttpErrorIsReported() throws Exception {
        ProgressActivity activity = open();
        ListView list = search(activity, VERIFIED, "", "");
        // Only the download goes to the missing path: the search already ran against the working
        // URL, so the row exists and the PDF request gets a 404.
        prefs().edit().putString("URL", server.baseUrl() + "/moved").apply();
        row(list, 0).findViewById(R.id.downloadpdf).performClick();
        waitFor("the download error", () -> toast() != null);
        // The prefix and the server message are joined with no separator, and no viewer is
        // started.
        assertEquals("Download ErrorServer returned HTTP 404 Not Found", toast());
        assertNull(nextStarted(activity));
    }

    @Test
    public void backReturnsToTheCityScreen() {
        ProgressActivity activity = open();
        activity.onBackPressed();
        assertStarted(activity, SelectionMainActivity.class);
        assertTrue(activity.isFinishing());
    }
}
