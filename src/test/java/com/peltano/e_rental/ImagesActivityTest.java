/*
 * Fills the preferences the earlier form screens would leave, attaches five images through the
 * camera or gallery dialog, and submits. It then checks what the RentalServer stored, what the app
 * shows and saves, and how it answers refusals, a dropped connection, a storage failure and an
 * HTTP error. Results for the camera and gallery are fed back through the activity shadow.
 * Submissions are awaited by counting new alert dialogs.
 */
package com.peltano.e_rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import javax.imageio.ImageIO;

import rental.RentalServer;


/** Images and submit: the five slots, the declaration, the multipart POST and its answers. */
public class ImagesActivityTest extends AppTest {

    /**
     * The order of this array is the order in which the activity asks for missing images; the
     * tests rely on it.
     */
    private static final int[] SLOTS = {R.id.iv_owner_photo, R.id.iv_owner_id, R.id.iv_tenant_photo, R.id.iv_tenant_id, R.id.iv_rent};

    /** The prefs the three form screens leave behind. */
    private void fillForm() {
        chooseCity("Nashik");
        prefs().edit().putString("Property_Type", "House").putString("Police_Station", "Sarkarwada")
                .putString("Owner_Name", "Ravi Deshmukh").putString("Owner_Mobile", "9876543210")
                .putString("Owner_Aadhaar", "123456789012").putString("Owner_Rent_Place", "Shop 2")
                .putString("Tenant_Name", "Amit Joshi").putString("Tenant_Mobile", "9123456789")
                .putString("Tenant_Aadhaar", "987654321098").putString("First_Tenant_Name", "Meera")
                .putString("Moving_In_Date", "2026-12-01").putString("Moving_Out_Date", "2027-11-01")
                .putString("Agent_Name", "Kiran").apply();
    }

    private File jpeg(String name, int width, int height) throws Exception {
        File file = temp.newFile(name);
        // ImageIO writes a real all-black JPEG of the given size, so the app can decode it as a
        // gallery pick.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Taps the slot, picks CAMERA and returns the camera intent that was started. */
    private static Intent openCamera(ImagesActivity activity, int slot) {
        // Tapping a slot shows a choice dialog. The positive button starts the camera and the
        // negative one the gallery chooser.
        activity.findViewById(slot).performClick();
        idle();
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        return nextStarted(activity);
    }

    private void attachFromGallery(ImagesActivity activity, int slot, File image) {
        activity.findViewById(slot).performClick();
        idle();
        clickButton(dialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = nextStarted(activity);
        // A file: URI to an existing JPEG stands in for the gallery's answer.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
    }

    private ImagesActivity openWithImages() throws Exception {
        ImagesActivity activity = launch(ImagesActivity.class);
        for (int i = 0; i < SLOTS.length; i++) {
            attachFromGallery(activity, SLOTS[i], jpeg("gallery" + i + ".jpg", 64, 32));
        }
        // The declaration checkbox is ticked last, as Finish stays disabled without it.
        activity.findViewById(R.id.checkbox).performClick();
        return activity;
    }

    private void submitAndWaitForAnswer(ImagesActivity activity) throws Exception {
        // The count is taken before the click so the wait ends only on an alert shown after it.
        int shown = alerts().size();
        activity.findViewById(R.id.finish).performClick();
        waitFor("the server's answer", () -> alerts().size() > shown);
    }

    @Test
    public void submitSendsEveryFieldAndImageAndShowsTheToken() throws Exception {
        fillForm();
        ImagesActivity activity = openWithImages();
        submitAndWaitForAnswer(activity);
        assertTrue(dialogText().contains("Success"));
        // With DOTALL, the regex keeps only the first non-space run after "Token : ", even across
        // line breaks.
        String token = dialogText().replaceAll("(?s).*Token : (\\S+).*", "$1");
        // The token must be two capital letters and then 15 digits.
        assertTrue(token, token.matches("[A-Z]{2}[0-9]{15}"));

        Map<String, String> record = server.record(token);
        assertEquals("Ravi Deshmukh", record.get("owner_name"));
        assertEquals("Sarkarwada", record.get("police_station"));
        // The tenant names go as five entries, with only the first filled from First_Tenant_Name.
        assertEquals("[\"Meera\", \"\", \"\", \"\", \"\"]", record.get("tenants_name"));
        assertEquals("2027-11-01", record.get("movout_date"));
        assertEquals("1.0", record.get("app_version"));
        for (int i = 1; i <= 5; i++) {
            // Each of the five images is stored as image_1.jpg to image_5.jpg under the token's
            // folder and must decode to a real picture.
            byte[] image = Files.readAllBytes(server.storeDir().resolve("submissions").resolve(token).resolve("image_" + i + ".jpg"));
            assertTrue(ImageIO.read(new java.io.ByteArrayInputStream(image)).getWidth() > 0);
        }
        // After a success Save_Info is "false", so the form is not kept for reuse.
        assertEquals("false", prefs().getString("Save_Info", ""));

        // Only confirming the success dialog stores the token and returns to the selection screen.
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(token, prefs().getString("Token", ""));
        assertStarted(activity, SelectionMainActivity.class);

        // The progress screen prefills the saved token; both a token search and a
        // mobile-plus-Aadhaar search must find the new record.
        ProgressActivity progress = launch(ProgressActivity.class);
        TextView tokenInput = progress.findViewById(R.id.progress_token);
        ListView found = ProgressActivityTest.search(progress, tokenInput.getText().toString(), "", "");
        assertEquals("Status : Pending", ProgressActivityTest.text(ProgressActivityTest.row(found, 0), R.id.status));
        found = ProgressActivityTest.search(progress, "", "9876543210", "123456789012");
        assertEquals("Token : " + token, ProgressActivityTest.text(ProgressActivityTest.row(found, 0), R.id.tokennum));
    }

    @Test
    public void finishNeedsTheDeclarationAndEachImageInOrder() throws Exception {
        fillForm();
        ImagesActivity activity = launch(ImagesActivity.class);
        // Finish is disabled until the declaration is ticked.
        assertFalse(activity.findViewById(R.id.finish).isEnabled());
        activity.findViewById(R.id.checkbox).performClick();
        assertTrue(activity.findViewById(R.id.finish).isEnabled());
        String[] missing = {"Please attach Owner Image", "Please attach Owner ID Proof", "Please attach Tenant Image",
                "Please attach Tenant ID Proof", "Please attach Address Proof"};
        // Each press names the first empty slot; attaching that image makes the next press name
        // the next slot, so all five messages appear in SLOTS order.
        for (int i = 0; i < SLOTS.length; i++) {
            activity.findViewById(R.id.finish).performClick();
            assertEquals(missing[i], toast());
            attachFromGallery(activity, SLOTS[i], jpeg("slot" + i + ".jpg", 8, 8));
        }
        // Unticking the declaration disables Finish again, even with every image attached.
        activity.findViewById(R.id.checkbox).performClick();
        assertFalse(activity.findViewById(R.id.finish).isEnabled());
    }

    @Test
    public void slotsWhoseImageWasNotTakenAreAskedForAgain() throws Exception {
        fillForm();
        ImagesActivity activity = launch(ImagesActivity.class);
        // A cancelled camera shot leaves the owner photo slot empty.
        shadowOf(activity).receiveResult(openCamera(activity, R.id.iv_owner_photo), Activity.RESULT_CANCELED, null);
        // The gallery answer points at a file that was never created, so the owner ID slot stays
        // empty.
        attachFromGallery(activity, R.id.iv_owner_id, new File(temp.getRoot(), "gone.jpg"));
        for (int i = 2; i < SLOTS.length; i++) {
            attachFromGallery(activity, SLOTS[i], jpeg("slot" + i + ".jpg", 8, 8));
        }
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.finish).performClick();
        assertEquals("Please attach Owner Image", toast());
        attachFromGallery(activity, R.id.iv_owner_photo, jpeg("owner.jpg", 8, 8));
        activity.findViewById(R.id.finish).performClick();
        // Once the owner photo is supplied, the check moves on to the still-missing ID proof.
        assertEquals("Please attach Owner ID Proof", toast());
    }

    @Test
    public void cameraImageIsScaledToAQuarterAndTurnedByExif() throws Exception {
        fillForm();
        ImagesActivity activity = launch(ImagesActivity.class);
        Intent camera = openCamera(activity, R.id.iv_owner_id);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = jpeg("shot.jpg", 80, 40);
        ExifInterface exif = new ExifInterface(shot.getPath());
        // EXIF orientation 6 means the picture must be turned 90 degrees clockwise to display
        // upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // The camera's output URI is a FileProvider path. Its "/external_files/" prefix is
        // stripped to find the file under the external storage root, where the shot is placed as
        // the camera would.
        Files.copy(shot.toPath(), new File(Environment.getExternalStorageDirectory(),
                output.getPath().replace("/external_files/", "")).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The host decodes MediaStore bitmaps without reading them: it is told the photo's size.
        ShadowBitmapFactory.provideWidthAndHeightHints(output, 80, 40);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_owner_id)).getDrawable()).getBitmap();
        // An 80 by 40 shot is cut to a quarter on each side, 20 by 10. The 90-degree turn swaps
        // this to 10 wide and 20 high.
        assertEquals(10, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }

    @Test
    public void refusedSubmissionShowsTheServersError() throws Exception {
        fillForm();
        // An empty tenant name makes the server refuse the submission with a named missing field.
        prefs().edit().putString("Tenant_Name", "").apply();
        ImagesActivity activity = openWithImages();
        submitAndWaitForAnswer(activity);
        assertTrue(dialogText().contains("Error\nMissing tenant_name"));
        // After a refusal the form is kept: Save_Info is "true", and no entry goes to the error
        // log.
        assertEquals("true", prefs().getString("Save_Info", ""));
        clickButton(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertStarted(activity, SelectionMainActivity.class);
        assertFalse(Files.exists(server.storeDir().resolve("errorlog.txt")));
    }

    @Test
    public void finishAgainAfterARefusedConnectionGetsTheToken() throws Exception {
        fillForm();
        ImagesActivity activity = openWithImages();
        // The same port is reused so the URL saved in the preferences reaches the restarted
        // server.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        activity.findViewById(R.id.finish).performClick();
        android.app.Dialog progress = dialog();
        // The first submission fails on the stopped server; the test waits only for its progress
        // dialog to close.
        waitFor("the refused submission", () -> !progress.isShowing());
        server = new RentalServer(port, dataDir);
        server.start();
        submitAndWaitForAnswer(activity);
        assertTrue(dialogText(), dialogText().contains("Success"));
    }

    @Test
    public void databaseErrorIsShownAndReportedToTheErrorLog() throws Exception {
        fillForm();
        Files.createDirectories(server.storeDir());
        // A plain file named "submissions" stands where the server expects a folder, so storing
        // the images fails with a FileSystemException.
        Files.write(server.storeDir().resolve("submissions"), new byte[0]);
        ImagesActivity activity = openWithImages();
        submitAndWaitForAnswer(activity);
        assertTrue(dialogText().contains("Error\nDatabase Error"));
        // The toast appears only after the error report has been posted, so the wait also covers
        // the log write.
        waitFor("the error log", () -> "There seems some technical error. Please try again later!".equals(toast()));
        String log = new String(Files.readAllBytes(server.storeDir().resolve("errorlog.txt")), StandardCharsets.UTF_8);
        // The log entry must hold the server's exception with the failing path and the owner's
        // mobile number from the form.
        assertTrue(log, log.contains("\"error\":\"java.nio.file.FileSystemException: " + server.storeDir().resolve("submissions")) && log.contains("\"owner_mobile\":\"9876543210\""));
    }

    @Test
    public void transportErrorIsReportedToTheErrorLog() throws Exception {
        fillForm();
        StringBuilder logged = new StringBuilder();
        // A local server answers 503 "down" to every request except errorlog.php, whose body it
        // records and answers with a success result.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            boolean log = exchange.getRequestURI().getPath().endsWith("errorlog.php");
            // The handler runs on the server's thread, so appends to the shared builder are
            // synchronized.
            synchronized (logged) {
                logged.append(log ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : "");
            }
            byte[] body = (log ? "{\"result\":\"true\"}" : "down").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(log ? 200 : 503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        try {
            prefs().edit().putString("URL", "http://127.0.0.1:" + failing.getAddress().getPort()).apply();
            ImagesActivity activity = openWithImages();
            int shown = alerts().size();
            activity.findViewById(R.id.finish).performClick();
            waitFor("the error log", () -> "There seems some technical error. Please try again later!".equals(toast()));
            // Volley reports a 5xx answer as ServerError, and that class name is what the error
            // report carries.
            assertTrue(logged.toString(), logged.toString().contains("error=com.android.volley.ServerError"));
            // A transport error shows no new alert, keeps the form and starts no activity.
            assertEquals(shown, alerts().size());
            assertEquals("true", prefs().getString("Save_Info", ""));
            assertNull(nextStarted(activity));
        } finally {
            // stop(0) closes the server at once, even when an assertion has failed.
            failing.stop(0);
        }
    }
}
