/*
 * Collects five images for one rental submission (owner photo, owner ID, tenant photo, tenant ID
 * and address proof) from the camera or the gallery. Each image is shrunk to a quarter of its
 * width and height, turned upright from its EXIF orientation tag and rewritten as a JPEG under the
 * public Pictures folder. The field imageTarget carries the chosen slot from a view's click
 * handler through createCaptureUri or saveGalleryImage into onActivityResult, and each slot keeps
 * a source Uri, a File and a processed FileUri. Finish is enabled only while the declaration box
 * is checked, and it starts SubmitTask once all five processed FileUris are set; SubmitTask posts
 * the images with form fields from the "MyPref" preferences as one Volley multipart request. The
 * reply sets the Save_Info preference and shows a success or error dialog; on success the saved
 * images are deleted, and database errors and network failures are also posted to an error log
 * URL.
 */
package com.peltano.e_rental;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ImagesActivity extends Activity{

    /**
     * Shown when SubmitTask starts and dismissed by the submission's response and error listeners;
     * setCancelable(false) keeps back from closing it while the upload runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Preference store "MyPref". onCreate reads the base URL, the names and every form field from
     * it, and the editor below writes the Save_Info flag after each submission outcome and the
     * Token when Ok is pressed on the success dialog.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Holds the base URL read in onCreate until SubmitTask.onPreExecute replaces it with that base
     * followed by the rental API path, which is where the multipart request is sent.
     */
    private String url;
    /**
     * One view per slot, in imageTarget order 1 to 5. Each shows the placeholder until its slot's
     * processed bitmap is set, and a click on it opens the camera-or-gallery choice.
     */
    private ImageView ownerPhotoView,ownerIdView,tenantPhotoView,tenantIdView,rentProofView;
    /**
     * Size in whole kilobytes of the gallery copy before scaling, used only for a log line;
     * integer division means a 2,500,000-byte file gives 2500000 / 1024 = 2441.
     */
    private long fileSizeKb;
    // 1 owner photo, 2 owner ID, 3 tenant photo, 4 tenant ID, 5 address proof
    private int imageTarget = 0;
    /**
     * Quarter-size dimensions written by the gallery branch of onActivityResult; the camera branch
     * computes its own local values of the same names and leaves these fields alone.
     */
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Per slot, the *Uri fields point at the source image (the camera target, or the gallery copy
     * once saveGalleryImage has run), while the *FileUri fields stay null until that slot's image
     * has been scaled and written. Finish checks and SubmitTask uploads only the FileUris.
     * captureUri keeps the last Uri made by createCaptureUri.
     */
    private Uri ownerPhotoUri = null,ownerIdUri = null,tenantPhotoUri = null,tenantIdUri = null,rentProofUri = null,ownerPhotoFileUri,ownerIdFileUri,tenantPhotoFileUri,tenantIdFileUri,rentProofFileUri,captureUri;
    private Context context;
    /**
     * Per slot, the file that EXIF is read from and that the scaled JPEG overwrites; galleryFile
     * is the latest GAL_ copy. SubmitTask.onPreExecute rebuilds the five slot files from their
     * FileUris before the upload.
     */
    private File ownerPhotoFile,ownerIdFile,tenantPhotoFile,tenantIdFile,rentProofFile,galleryFile;
    /**
     * Working image of the current result: each scaling and rotation step replaces it, and the
     * final one is shown in the slot's view.
     */
    private Bitmap bitmap;
    private Matrix rotationMatrix;
    private FileOutputStream outputStream;
    /**
     * ownerName becomes the name in the declaration text; result, token and errorMessage come from
     * the submission reply; timeStamp names the latest IMG_ or GAL_ file; dbError holds the
     * reply's error_db text.
     */
    private String ownerName,agentName,result,token,errorMessage,timeStamp,dbError;
    private Button finishButton;
    private CheckBox declarationBox;
    /**
     * Five quoted entries each, read from the First to Fifth tenant preference keys; a missing key
     * still adds an empty pair of quotes, so each list has exactly five entries.
     */
    private ArrayList<String> tenantAadhaars,tenantNames,tenantRelations;
    private RequestQueue requestQueue;

    /**
     * errorText is the text posted by reportError and is set just before each call, either to the
     * reply's error_db text or to the Volley error's string.
     */
    private String errorText = "",errorLogUrl = AppConfig.errorLogPath;
    /**
     * Device and app details sent with error reports; appVersion is also sent with each
     * submission. The device fields keep "" if reading Build throws, and appVersion stays null if
     * the package lookup fails.
     */
    private String appVersion,deviceCompany = "",deviceModel = "",osVersion = "";



    /**
     * Form values loaded once in onCreate from preference keys, each "" when its key is absent,
     * and posted unchanged by SubmitTask.getParams.
     */
    private String  propertyType = "",policeStation = "",ownerNameSaved = "",ownerMobile = "",ownerAadhaar = "",ownerEmail = "",ownerCurrentPlace = "",ownerCurrentRoad = "",ownerCurrentCity = "",ownerCurrentState = "",ownerCurrentPincode = "",ownerRentPlace = "",ownerRentRoad = "",ownerRentCity = "",ownerRentState = "",ownerRentPincode = "",tenantType = "",tenantCount = "",adultCount = "",childrenCount = "",tenantName = "",tenantOccupation = "",tenantMobile = "",tenantAadhaar = "",tenantEmail = "",tenantCurrentPlace = "",tenantCurrentRoad = "",tenantCurrentCity = "",tenantCurrentState = "",tenantCurrentPincode = "",movingInDate = "",movingOutDate = "",employee = "",employeeCompany = "",employeePosition = "",vehicle = "",vehicleCompany = "",vehicleModel = "",vehicleNumber = "",tenantNamesText = "",tenantRelationsText = "",tenantAadhaarsText = "",agentNameSaved = "",agentMobile = "",agentCompany = "";

    /**
     * Byte copy with a 1 KB buffer. A failure is thrown to the caller, and both streams are
     * closed either way.
     */
    private void copyFile(File source, File destination) throws IOException {
        try(InputStream in = new FileInputStream(source.getPath());
            OutputStream out = new FileOutputStream(destination.getPath())){

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; only the len bytes actually
            // read are written, so a short final chunk copies no stale buffer bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }


    /**
     * Deletes each entry directly inside Pictures/<appFolderName>, the folder that holds both the
     * IMG_ camera files and the GAL_ gallery copies; it runs after a successful submission. Any
     * exception, including a folder that cannot be listed, is swallowed and leaves the remaining
     * files in place.
     */
    private void deleteSavedImages() {

        try{
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),AppConfig.appFolderName);
            if (folder.isDirectory()){
                String[] list = folder.list();
                for (int i = 0; i<list.length; i++){
                    File file = new File(folder,list[i]);
                    file.delete();
                }
            }
        }catch(Exception e){

        }
    }


    /**
     * Reads everything the content resolver opens for uri into memory and returns it as one byte
     * array; SubmitTask uses it on the file Uris of the processed images. A read failure is thrown
     * after both streams are closed, and errors while closing are ignored. toByteArray is taken
     * after close because closing a ByteArrayOutputStream leaves its contents intact.
     */
    public static byte[] readUriBytes(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        try {
            // read returns -1 only at end of stream; each pass appends just the len bytes it read.
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
        } finally {
            try {
                inputStream.close();
                byteBuffer.close();
            } catch (IOException e) {
            }
        }
        return byteBuffer.toByteArray();
    }


    /**
     * Turns a Uri into a file-system path. A content Uri is queried and the DATA column of its
     * first row is returned, while a Uri for which the resolver gives no cursor falls back to the
     * Uri's own path. Any exception along the way returns "", which callers turn into a File with
     * an empty path.
     */
    private String getFilePathFromUri(Uri uri) {
        String filePath="";
        try{
            // A null projection asks for all columns, so the DATA column is included whenever the
            // provider has it.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                filePath = uri.getPath();
            }
            else {
                try {
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    filePath = cursor.getString(idx);
                } finally {
                    // The cursor is closed even when moving to or reading the first row throws.
                    cursor.close();
                }
            }
        }catch(Exception e){

        }

        return filePath;
    }

    /**
     * Copies the image in the current slot to GAL_<timestamp>.jpg in the app folder and points the
     * slot Uri at the copy. Later scaling overwrites the copy and leaves the gallery original
     * untouched. A failed copy is thrown before the slot Uri changes.
     */
    private void saveGalleryImage() throws IOException {

        // Creates a folder from the external storage root plus AppConfig.picturesFolder if it is
        // missing; mkdir makes only the last level, and any failure is ignored.
        String root;
        try{
            root = Environment.getExternalStorageDirectory().getPath() + AppConfig.picturesFolder;
            File myDir = new File(root);
            if (!myDir.exists()) {myDir.mkdir();}
        } catch (Exception e) {

        }

        // The copy goes into this folder. If mkdirs fails, the failure is only logged, and
        // copyFile below then throws because it cannot create the destination file.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.appFolderName);

        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                Log.d("TAG", "Oops! Failed to create " + AppConfig.appFolderName + " directory");
            }
        }

        // A stamp to the second, eight digits, an underscore and six digits, so each copy is named
        // GAL_ followed by that stamp and .jpg.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Only slots 1 to 5 have a branch; any other imageTarget copies nothing and leaves every
        // slot Uri as it was.
        if(imageTarget == 1){
            // The source path comes from the picked content Uri; the slot's File points at the
            // original only until onActivityResult rebuilds it from the copy.
            ownerPhotoFile = new File(getFilePathFromUri(ownerPhotoUri));
            galleryFile = new File(storageDir.getPath() + File.separator + "GAL_"+ timeStamp +".jpg");
            copyFile(ownerPhotoFile,galleryFile);
            ownerPhotoUri = Uri.fromFile(galleryFile);
        } else if(imageTarget == 2){
            ownerIdFile = new File(getFilePathFromUri(ownerIdUri));
            galleryFile = new File(storageDir.getPath() + File.separator + "GAL_"+ timeStamp +".jpg");
            copyFile(ownerIdFile,galleryFile);
            ownerIdUri = Uri.fromFile(galleryFile);

        } else if(imageTarget == 3){
            tenantPhotoFile = new File(getFilePathFromUri(tenantPhotoUri));
            galleryFile = new File(storageDir.getPath() + File.separator + "GAL_"+ timeStamp +".jpg");
            copyFile(tenantPhotoFile,galleryFile);
            tenantPhotoUri = Uri.fromFile(galleryFile);

        } else if(imageTarget == 4){
            tenantIdFile = new File(getFilePathFromUri(tenantIdUri));
            galleryFile = new File(storageDir.getPath() + File.separator + "GAL_"+ timeStamp +".jpg");
            copyFile(tenantIdFile,galleryFile);
            tenantIdUri = Uri.fromFile(galleryFile);

        } else if(imageTarget == 5){
            rentProofFile = new File(getFilePathFromUri(rentProofUri));
            galleryFile = new File(storageDir.getPath() + File.separator + "GAL_"+ timeStamp +".jpg");
            copyFile(rentProofFile,galleryFile);
            rentProofUri = Uri.fromFile(galleryFile);
        }


    }

    /**
     * Posts errorText with the owner's name and mobile, the app version and device details to
     * errorLogUrl. Only a JSON reply whose result is "true" gives feedback, the technical-error
     * toast; any other reply, an unparsable body or a network failure stays silent. Volley calls
     * getParams when it builds the body, so the fields are read at send time.
     */
    private void reportError() {

        StringRequest request = new StringRequest(Request.Method.POST, errorLogUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if (result.equals("true")){
                        showTechnicalError();
                    }
                }catch (Exception e){
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("owner_name", ownerNameSaved);
                params.put("owner_mobile", ownerMobile);
                params.put("error", errorText);
                params.put("app_version", appVersion);
                params.put("company", deviceCompany);
                params.put("model", deviceModel);
                params.put("os_version", osVersion);
                return params;
            }


        };
        requestQueue.add(request);
    }

    /**
     * Puts the same placeholder drawable into all five slot views; onCreate calls it before any
     * image has been chosen.
     */
    private void resetImageViews() {
        ownerPhotoView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.picture,null));
        ownerIdView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.picture,null));
        tenantPhotoView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.picture,null));
        tenantIdView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.picture,null));
        rentProofView.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.picture,null));
    }

    /**
     * Short toast shown when the error log server confirms a report.
     */
    private void showTechnicalError(){
        Toast.makeText(context,"There seems some technical error. Please try again later!",Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows errorMessage from the server reply in a dialog that back cannot dismiss. Ok returns to
     * SelectionMainActivity and finishes this screen; the image files stay on disk, since only the
     * success path deletes them.
     */
    public void showErrorDialog(){
        AlertDialog.Builder builder= new AlertDialog.Builder(ImagesActivity.this);
        Log.d("ImagesActivity", "error:dailog " + errorMessage);

        builder.setTitle("Error");
        builder.setCancelable(false);
        builder.setMessage(errorMessage);
        builder.setIcon(R.drawable.cancel);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                startActivity(new Intent(getApplicationContext(),SelectionMainActivity.class));
                ImagesActivity.this.finish();
            }
        });

        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    /**
     * Prepares the file the camera will write for the current slot: it makes an IMG_<stamp>.jpg
     * path in Pictures/<appFolderName>, stores it in that slot's File field and returns a Uri for
     * it. It must run after imageTarget is set, because the slot decides which File field is
     * filled. The file itself is not created here. It returns null when requestCode is not 1 or
     * the folder cannot be made.
     */
    public Uri createCaptureUri(int requestCode){

        String root;
        try{
            root = Environment.getExternalStorageDirectory().getPath() + AppConfig.picturesFolder;
            File myDir = new File(root);
            if (!myDir.exists()) {myDir.mkdir();}
        } catch (Exception e) {

        }

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.appFolderName);

        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                Log.d("TAG", "Oops! Failed to create " + AppConfig.appFolderName + " directory");
                return null;
            }
        }
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        // From Android N, an app targeting N or later may not pass file Uris to another app, so
        // the Uri comes from FileProvider under the authority packageName + ".provider"; earlier
        // versions hand the camera a plain file Uri.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if (requestCode == 1){
                if(imageTarget == 1){
                    ownerPhotoFile = new File(storageDir.getPath() + File.separator + "IMG_"+ timeStamp +".jpg");
                    captureUri=FileProvider.getUriForFile(context,context.getPackageName() + ".provider",ownerPhotoFile);
                }else if(imageTarget == 2){
                    ownerIdFile = new File(storageDir.getPath() + File.separator + "IMG_"+ timeStamp +".jpg");
                    captureUri=FileProvider.getUriForFile(context,context.getPackageName() + ".provider",ownerIdFile);
                }else if(imageTarget == 3){
                    tenantPhotoFile = new File(storageDir.getPath() + File.separator + "IMG_"+ timeStamp +".jpg");
                    captureUri=FileProvider.getUriForFile(context,context.getPackageName() + ".provider",tenantPhotoFile);
                }else if(imageTarget == 4){
                    tenantIdFile = new File(storageDir.getPath() + File.separator + "IMG_"+ timeStamp +".jpg");
                    captureUri=FileProvider.getUriForFile(context,context.getPackageName() + ".provider",tenantIdFile);
                }else if(imageTarget == 5){
                    rentProofFile = new File(storageDir.getPath() + File.separator + "IMG_"+ timeStamp +".jpg");
                    captureUri=FileProvider.getUriForFile(context,context.getPackageName() + ".provider",rentProofFile);
                }
                // For a slot outside 1 to 5, this returns whatever captureUri the previous capture
                // left.
                return captureUri;
            }
        }else{
            if (requestCode == 1){
                if (imageTarget == 1){
                    ownerPhotoFile = new File(storageDir.getPath() + File.separator + "IMG_"+ timeStamp +".jpg");
                    return captureUri=Uri.fromFile(ownerPhotoFile);
                }else if (imageTarget == 2){
                    ownerIdFile = new File(storageDir.getPath() + File.separator + "IMG_"+ timeStamp +".jpg");
                    return captureUri=Uri.fromFile(ownerIdFile);
                }else if (imageTarget == 3){
                    tenantPhotoFile = new File(storageDir.getPath() + File.separator + "IMG_"+ timeStamp +".jpg");
                    return captureUri=Uri.fromFile(tenantPhotoFile);
                }else if (imageTarget == 4){
                    tenantIdFile = new File(storageDir.getPath() + File.separator + "IMG_"+ timeStamp +".jpg");
                    return captureUri=Uri.fromFile(tenantIdFile);
                }else if (imageTarget == 5){
                    rentProofFile = new File(storageDir.getPath() + File.separator + "IMG_"+ timeStamp +".jpg");
                    return captureUri=Uri.fromFile(rentProofFile);
                }
                return captureUri;
            }
        }
        // Reached only when requestCode is not 1; every caller in this class passes 1.
        return null;

    }


    /**
     * Shows the token from the reply with three buttons, each leading back to
     * SelectionMainActivity and finishing this screen. Only Ok stores the token, under the Token
     * preference; Copy puts it on the clipboard and Share sends it as plain text. Back cannot
     * dismiss the dialog.
     */
    public void showSuccessDialog(){
        AlertDialog.Builder builder= new AlertDialog.Builder(ImagesActivity.this);
        builder.setTitle("Success");
        builder.setMessage("Data Submitted Successfully!\nToken : "+token+"\nPlease save this Token to check progress!");
        builder.setIcon(R.drawable.checked);
        builder.setCancelable(false);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // apply writes the preference asynchronously, so the activity can finish right
                // after without waiting on disk.
                prefsEditor.putString("Token",token);
                prefsEditor.apply();
                startActivity(new Intent(getApplicationContext(),SelectionMainActivity.class));
                ImagesActivity.this.finish();
            }
        });

        builder.setNegativeButton("Copy", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ClipboardManager clipboard = (ClipboardManager)getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(token);
                Toast.makeText(context, "Token Copied to Clipboard!", Toast.LENGTH_SHORT).show();

                startActivity(new Intent(getApplicationContext(),SelectionMainActivity.class));
                ImagesActivity.this.finish();
            }
        });


        builder.setNeutralButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                startActivity(new Intent(getApplicationContext(),SelectionMainActivity.class));
                ImagesActivity.this.finish();
                // ACTION_SEND with type text/plain lets any app that accepts plain text receive
                // the token, and createChooser shows the app picker each time instead of a
                // remembered default.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Token");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Tenant Verification System"+"\n"+"Token : "+token);
                startActivity(Intent.createChooser(sendIntent, "Share Token Using..."));
            }
        });

        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    /**
     * Finishes the image flow for the slot in imageTarget: request code 1 is a camera capture into
     * the Uri made by createCaptureUri, and 2 is a gallery pick. Both decode the full image,
     * divide width and height by 4, rotate by the EXIF tag, overwrite the slot's file with an
     * 80-quality JPEG, record the slot's FileUri and show the bitmap. imageTarget must still hold
     * the slot that launched the request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera or gallery returns another code, and that slot keeps whatever it held
        // before.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try{
                        if(imageTarget == 1){
                            // On Android N and later this decodes through the FileProvider content
                            // Uri, on earlier versions through the file Uri; either way it reads
                            // the full-size image the camera wrote.
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), ownerPhotoUri);

                        }else if(imageTarget == 2){
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), ownerIdUri);

                        } else if(imageTarget == 3){
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), tenantPhotoUri);

                        } else if(imageTarget == 4){
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), tenantIdUri);

                        } else if(imageTarget == 5){
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), rentProofUri);
                        }

                        // Integer division by 4 on each side: a 4000 × 3000 capture becomes 1000 ×
                        // 750, one sixteenth of the pixels.
                        int scaledHeight = bitmap.getHeight()/4;
                        int scaledWidth = bitmap.getWidth()/4;

                        ExifInterface exif = null;
                        String orientString = null;
                        if(imageTarget == 1){
                            // EXIF is read from the file the camera wrote, before that same file
                            // is overwritten further down.
                            exif = new ExifInterface(ownerPhotoFile.getPath());
                        }else if(imageTarget == 2){
                            exif = new ExifInterface(ownerIdFile.getPath());
                        }else if(imageTarget == 3){
                            exif = new ExifInterface(tenantPhotoFile.getPath());
                        } else if(imageTarget == 4){
                            exif = new ExifInterface(tenantIdFile.getPath());
                        }else if(imageTarget == 5){
                            exif = new ExifInterface(rentProofFile.getPath());
                        }

                        orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

                        rotationMatrix = new Matrix();

                        // EXIF orientation codes: 6 rotates 90, 3 rotates 180, 8 rotates 270. "0",
                        // a missing tag and any other value, such as "1", leave the identity matrix.
                        if ("0".equals(orientString)) {
                            rotationMatrix.postRotate(0);
                        } else if ("6".equals(orientString)) {
                            rotationMatrix.postRotate(90);
                        } else if ("3".equals(orientString)) {
                            rotationMatrix.postRotate(180);
                        } else if ("8".equals(orientString)) {
                            rotationMatrix.postRotate(270);
                        }

                        // Opening a FileOutputStream truncates the file, which is why the bitmap
                        // and the EXIF tag were read from it first; from here on only the
                        // in-memory bitmap holds the image.
                        if(imageTarget == 1){
                            outputStream = new FileOutputStream(ownerPhotoFile);
                        }else if(imageTarget == 2){
                            outputStream = new FileOutputStream(ownerIdFile);
                        }else if(imageTarget == 3){
                            outputStream = new FileOutputStream(tenantPhotoFile);
                        } else if(imageTarget == 4){
                            outputStream = new FileOutputStream(tenantIdFile);
                        } else if(imageTarget == 5){
                            outputStream = new FileOutputStream(rentProofFile);
                        }
                        // Filtered scaling to the quarter size comes first, so the rotation below
                        // works on the smaller bitmap.
                        bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                        // Applies the rotation over the whole scaled bitmap. A 90 or 270 degree
                        // turn swaps width and height, so the 1000 × 750 example with tag 6 is
                        // written as 750 × 1000; with the identity matrix the size stays the same.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, scaledWidth, scaledHeight, rotationMatrix, true);
                        // JPEG at quality 80 out of 100, written into the slot's own file in place
                        // of the capture.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                        outputStream.close();

                        // Only a successful write reaches this point, so a non-null FileUri means
                        // the slot's file now holds the processed image; Finish and SubmitTask
                        // rely on that.
                        if(imageTarget == 1){
                            ownerPhotoFileUri = Uri.fromFile(ownerPhotoFile);
                        } else if (imageTarget == 2){
                            ownerIdFileUri = Uri.fromFile(ownerIdFile);
                        } else if (imageTarget == 3){
                            tenantPhotoFileUri = Uri.fromFile(tenantPhotoFile);
                        } else if (imageTarget == 4){
                            tenantIdFileUri = Uri.fromFile(tenantIdFile);
                        } else if(imageTarget == 5){
                            rentProofFileUri = Uri.fromFile(rentProofFile);
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed image leaves the slot's view and FileUri as they were.
                        break;
                    }

                    // The bitmap shown is the same one just written to the file, so the view
                    // matches what will be uploaded.
                    if(imageTarget == 1){
                        ownerPhotoView.setImageBitmap(bitmap);

                    }else if (imageTarget == 2){
                        ownerIdView.setImageBitmap(bitmap);

                    }else if (imageTarget == 3){
                        tenantPhotoView.setImageBitmap(bitmap);

                    }else if (imageTarget == 4){
                        tenantIdView.setImageBitmap(bitmap);

                    }else if (imageTarget == 5){
                        rentProofView.setImageBitmap(bitmap);

                    }

                    break;

                case 2:
                    try {
                        if(imageTarget == 1){
                            // The picked item's Uri comes from the result Intent; a null Intent
                            // throws here and lands in the catch below before any slot field
                            // changes.
                            ownerPhotoUri=data.getData();
                            // Runs before the decode so that the bitmap, the EXIF tag and the
                            // rewritten JPEG all come from the copy rather than the picked
                            // original.
                            saveGalleryImage();
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), ownerPhotoUri);
                            // The slot Uri now points at the GAL_ copy, so this path is the
                            // copy's, the file the scaled JPEG will overwrite.
                            ownerPhotoFile = new File(getFilePathFromUri(ownerPhotoUri));
                            // Example: a 1,048,576-byte copy gives 1048576 / 1024 = 1024 KB for
                            // the log line below.
                            fileSizeKb = ownerPhotoFile.length()/1024;
                        }else if(imageTarget == 2){
                            ownerIdUri=data.getData();
                            saveGalleryImage();
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), ownerIdUri);
                            ownerIdFile = new File(getFilePathFromUri(ownerIdUri));
                            fileSizeKb = ownerIdFile.length()/1024;
                        }else if(imageTarget == 3){
                            tenantPhotoUri=data.getData();
                            saveGalleryImage();
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), tenantPhotoUri);
                            tenantPhotoFile = new File(getFilePathFromUri(tenantPhotoUri));
                            fileSizeKb = tenantPhotoFile.length()/1024;
                        } else if(imageTarget == 4){
                            tenantIdUri=data.getData();
                            saveGalleryImage();
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), tenantIdUri);
                            tenantIdFile = new File(getFilePathFromUri(tenantIdUri));
                            fileSizeKb = tenantIdFile.length()/1024;
                        } else if(imageTarget == 5){
                            rentProofUri=data.getData();
                            saveGalleryImage();
                            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), rentProofUri);
                            rentProofFile = new File(getFilePathFromUri(rentProofUri));
                            fileSizeKb = rentProofFile.length()/1024;
                        }

                        // The copy holds the original's bytes, so its EXIF orientation tag is the
                        // picked image's tag.
                        ExifInterface exif = null;
                        String orientString = null;
                        if(imageTarget == 1){
                            exif = new ExifInterface(ownerPhotoFile.getPath());
                        }else if(imageTarget == 2){
                            exif = new ExifInterface(ownerIdFile.getPath());
                        }else if(imageTarget == 3){
                            exif = new ExifInterface(tenantPhotoFile.getPath());
                        } else if(imageTarget == 4){
                            exif = new ExifInterface(tenantIdFile.getPath());
                        } else if(imageTarget == 5){
                            exif = new ExifInterface(rentProofFile.getPath());
                        }

                        orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

                        rotationMatrix = new Matrix();

                        // Same tag-to-angle mapping as the camera branch; an absent tag gives null
                        // and leaves the identity matrix.
                        if ("0".equals(orientString)) {
                            rotationMatrix.postRotate(0);
                        } else if ("6".equals(orientString)) {
                            rotationMatrix.postRotate(90);
                        } else if ("3".equals(orientString)) {
                            rotationMatrix.postRotate(180);
                        } else if ("8".equals(orientString)) {
                            rotationMatrix.postRotate(270);
                        }

                        // This truncates the GAL_ copy, never the picked original.
                        if(imageTarget == 1){
                            outputStream = new FileOutputStream(ownerPhotoFile);
                        }else if(imageTarget == 2){
                            outputStream = new FileOutputStream(ownerIdFile);
                        }else if(imageTarget == 3){
                            outputStream = new FileOutputStream(tenantPhotoFile);
                        } else if(imageTarget == 4){
                            outputStream = new FileOutputStream(tenantIdFile);
                        } else if(imageTarget == 5){
                            outputStream = new FileOutputStream(rentProofFile);
                        }
                        // Logs the copy's size before scaling; the size after compression is not
                        // logged.
                        Log.d("ImagesActivity", "onActivityResult:size:before  "+fileSizeKb);

                        // Stored in the fields this time: a 3000 × 4000 pick becomes 750 × 1000,
                        // and with tag 8 the rotated result written to disk is 1000 × 750.
                        scaledHeight = bitmap.getHeight()/4;
                        scaledWidth = bitmap.getWidth()/4;

                        bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, scaledWidth, scaledHeight, rotationMatrix, true);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                        outputStream.close();

                        // As in the camera branch, the FileUri is set only after the JPEG has been
                        // written and the stream closed.
                        if(imageTarget == 1){
                            ownerPhotoFileUri = Uri.fromFile(ownerPhotoFile);
                        } else if (imageTarget == 2){
                            ownerIdFileUri = Uri.fromFile(ownerIdFile);
                        } else if (imageTarget == 3){
                            tenantPhotoFileUri = Uri.fromFile(tenantPhotoFile);
                        } else if (imageTarget == 4){
                            tenantIdFileUri = Uri.fromFile(tenantIdFile);
                        } else if(imageTarget == 5){
                            rentProofFileUri = Uri.fromFile(rentProofFile);
                        }

                    } catch (Exception e){
                        // As in the camera branch, a failed image leaves the slot as it was.
                        break;
                    }
                    // Shows the processed bitmap in the slot's view; a failed pick has already
                    // left through the catch's break.
                    if(imageTarget == 1){
                        ownerPhotoView.setImageBitmap(bitmap);

                    }else if (imageTarget == 2){
                        ownerIdView.setImageBitmap(bitmap);

                    }else if (imageTarget == 3){
                        tenantPhotoView.setImageBitmap(bitmap);

                    }else if (imageTarget == 4){
                        tenantIdView.setImageBitmap(bitmap);

                    }else if (imageTarget == 5){
                        rentProofView.setImageBitmap(bitmap);

                    }
                    break;
            }
        }
    }

    /**
     * Asks before leaving: Yes opens SelectionMainActivity and finishes this screen, No only
     * closes the dialog, and back cannot dismiss the dialog itself.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ImagesActivity.this);
        builder.setMessage("All Data will be saved. You can continue filling form later. Do you want to Exit now?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getApplicationContext(),SelectionMainActivity.class));
                ImagesActivity.this.finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Stopping the shared queue means requests still waiting in it are no longer dispatched once
     * this screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Loads the base URL, names and form fields from "MyPref", builds the tenant list texts, finds
     * the views, and wires the five slot views, the Finish button and the declaration box. The
     * views must be found before resetImageViews and the listeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        // Locks this screen in portrait; a rotation would recreate the activity and reset
        // imageTarget and the slot fields held only in memory.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context=this;
        progressDialog=new ProgressDialog(this);
        // One queue serves the submissions and error reports of this screen and is stopped when
        // it is destroyed
        requestQueue = Volley.newRequestQueue(this);
        prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Base URL shared by the submission and error log endpoints; each is formed by appending a
        // path to it.
        url = prefs.getString("URL","");
        Log.d("ImagesActivity", "onCreate: "+url);
        ownerName = prefs.getString("Owner_Name","");
        agentName = prefs.getString("Agent_Name","");
        // The field initializer held only the log path. After this line, errorLogUrl is the full
        // URL that reportError needs, so reportError must not run before onCreate.
        errorLogUrl = url.concat(errorLogUrl);
        // If reading a Build field throws, the "" defaults from the field declarations stay.
        try{
            deviceCompany = Build.MANUFACTURER;
            deviceModel = Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
        } catch(Exception e){
        }
        // Reads versionName from this app's own package info; a failed lookup leaves appVersion
        // null.
        try{
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch(Exception e){
        }



        ownerPhotoView=findViewById(R.id.iv_owner_photo);
        ownerIdView=findViewById(R.id.iv_owner_id);
        tenantPhotoView=findViewById(R.id.iv_tenant_photo);
        tenantIdView=findViewById(R.id.iv_tenant_id);
        rentProofView=findViewById(R.id.iv_rent);

        finishButton=findViewById(R.id.finish);
        // Finish starts disabled and follows the declaration box through the listener set further
        // down.
        finishButton.setEnabled(false);
        declarationBox = findViewById(R.id.checkbox);
        // With an agent saved, the declaration names both: owner A and agent B give "A & Agent :
        // B". ownerNameSaved, read later, keeps the plain owner name for the server.
        if(!agentName.equals("")){
            ownerName = ownerName.concat(" & Agent : "+agentName);
        }
        declarationBox.setText("I, Owner : "+ownerName+", hereby declare that all information filled by me is correct to best of my knowledge. I will present the supporting documents whenever required.");
        TextView fileName = findViewById(R.id.pdfname);

        // Resetting here means a slot without a processed image shows the placeholder from the
        // start.
        resetImageViews();

        // Each entry is wrapped in double quotes so that the list's toString, taken at the end of
        // onCreate, reads as a quoted array.
        tenantNames = new ArrayList<>();
        tenantNames.add("\""+prefs.getString("First_Tenant_Name","")+"\"");
        tenantNames.add("\""+prefs.getString("Second_Tenant_Name","")+"\"");
        tenantNames.add("\""+prefs.getString("Third_Tenant_Name","")+"\"");
        tenantNames.add("\""+prefs.getString("Fourth_Tenant_Name","")+"\"");
        tenantNames.add("\""+prefs.getString("Fifth_Tenant_Name","")+"\"");

        tenantAadhaars = new ArrayList<>();
        tenantAadhaars.add("\""+prefs.getString("First_Tenant_Aadhaar","")+"\"");
        tenantAadhaars.add("\""+prefs.getString("Second_Tenant_Aadhaar","")+"\"");
        tenantAadhaars.add("\""+prefs.getString("Third_Tenant_Aadhaar","")+"\"");
        tenantAadhaars.add("\""+prefs.getString("Fourth_Tenant_Aadhaar","")+"\"");
        tenantAadhaars.add("\""+prefs.getString("Fifth_Tenant_Aadhaar","")+"\"");

        tenantRelations = new ArrayList<>();
        tenantRelations.add("\""+prefs.getString("First_Tenant_Relation","")+"\"");
        tenantRelations.add("\""+prefs.getString("Second_Tenant_Relation","")+"\"");
        tenantRelations.add("\""+prefs.getString("Third_Tenant_Relation","")+"\"");
        tenantRelations.add("\""+prefs.getString("Fourth_Tenant_Relation","")+"\"");
        tenantRelations.add("\""+prefs.getString("Fifth_Tenant_Relation","")+"\"");


        // Each slot view opens the same choice. Both buttons set imageTarget before launching,
        // because onActivityResult decides the slot from it, and on the camera path
        // createCaptureUri also needs it to pick the File field.
        ownerPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ImagesActivity.this);
                builder.setMessage("Get Image from?");

                builder.setPositiveButton("CAMERA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Asks the camera for portrait through an Intent extra; the receiving
                        // camera app decides whether to honour it.
                        cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        imageTarget = 1;
                        // The capture Uri also becomes the slot's source Uri, which
                        // onActivityResult decodes; a null return leaves the slot Uri null.
                        ownerPhotoUri=createCaptureUri(1);
                        // The camera writes the full-size image to this Uri instead of returning a
                        // thumbnail.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,ownerPhotoUri);
                        // Request code 1 marks a camera result in onActivityResult.
                        startActivityForResult(cameraIntent, 1);

                    }
                });

                builder.setNegativeButton("GALLERY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // ACTION_PICK on the external images collection returns a content Uri for
                        // the chosen image in the result data.
                        Intent gallery = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        imageTarget = 1;
                        // Request code 2 marks a gallery result; the chooser lets the user pick
                        // which app serves the pick.
                        startActivityForResult(Intent.createChooser(gallery, "Complete Action Using"), 2);

                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        // Slot 2, the owner ID: the same flow as the owner photo, with ownerIdUri as the capture
        // target.
        ownerIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ImagesActivity.this);
                builder.setMessage("Get Image from?");

                builder.setPositiveButton("CAMERA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        imageTarget = 2;
                        ownerIdUri=createCaptureUri(1);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,ownerIdUri);
                        startActivityForResult(cameraIntent, 1);

                    }
                });

                builder.setNegativeButton("GALLERY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        Intent gallery = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        imageTarget = 2;
                        startActivityForResult(Intent.createChooser(gallery, "Complete Action Using"), 2);

                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        // Slot 3, the tenant photo, wired the same way with tenantPhotoUri.
        tenantPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ImagesActivity.this);
                builder.setMessage("Get Image from?");

                builder.setPositiveButton("CAMERA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        imageTarget = 3;
                        tenantPhotoUri=createCaptureUri(1);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,tenantPhotoUri);
                        startActivityForResult(cameraIntent, 1);

                    }
                });

                builder.setNegativeButton("GALLERY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        Intent gallery = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        imageTarget = 3;
                        startActivityForResult(Intent.createChooser(gallery, "Complete Action Using"), 2);

                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        // Slot 4, the tenant ID, wired the same way with tenantIdUri.
        tenantIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ImagesActivity.this);
                builder.setMessage("Get Image from?");

                builder.setPositiveButton("CAMERA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        imageTarget = 4;
                        tenantIdUri=createCaptureUri(1);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,tenantIdUri);
                        startActivityForResult(cameraIntent, 1);

                    }
                });

                builder.setNegativeButton("GALLERY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        Intent gallery = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        imageTarget = 4;
                        startActivityForResult(Intent.createChooser(gallery, "Complete Action Using"), 2);

                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        // Slot 5, the address proof, wired the same way; it is the last slot Finish checks before
        // submitting.
        rentProofView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ImagesActivity.this);
                builder.setMessage("Get Image from?");

                builder.setPositiveButton("CAMERA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        imageTarget = 5;
                        rentProofUri=createCaptureUri(1);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,rentProofUri);
                        startActivityForResult(cameraIntent, 1);

                    }
                });

                builder.setNegativeButton("GALLERY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        Intent gallery = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        imageTarget = 5;
                        startActivityForResult(Intent.createChooser(gallery, "Complete Action Using"), 2);

                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });

        // Hides the keyboard, checks for a connection, then checks the five slots in order, and
        // starts the upload only when all of them pass.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getCurrentFocus can be null when no view has focus; the resulting exception is
                // swallowed, so the keyboard step never blocks submission.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(ImagesActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
                catch(Exception e){}

                // Only mobile and Wi-Fi are checked; a device connected any other way gets the
                // no-internet dialog.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if ((mobileNetwork != null && mobileNetwork.getState() == NetworkInfo.State.CONNECTED) || (wifiNetwork != null && wifiNetwork.getState() == NetworkInfo.State.CONNECTED)) {
                    // Slots are checked in order, and only the first missing one is reported:
                    // owner photo, owner ID, tenant photo, tenant ID, address proof. A slot counts
                    // once its image was processed, not when a camera or gallery was opened for it.
                    if(ownerPhotoFileUri == null){
                        Toast.makeText(context, "Please attach Owner Image", Toast.LENGTH_SHORT).show();
                    }else if(ownerIdFileUri == null){
                        Toast.makeText(context, "Please attach Owner ID Proof", Toast.LENGTH_SHORT).show();
                    } else if(tenantPhotoFileUri == null){
                        Toast.makeText(context, "Please attach Tenant Image", Toast.LENGTH_SHORT).show();
                    } else if(tenantIdFileUri == null){
                        Toast.makeText(context, "Please attach Tenant ID Proof", Toast.LENGTH_SHORT).show();
                    } else if(rentProofFileUri == null){
                        Toast.makeText(context, "Please attach Address Proof", Toast.LENGTH_SHORT).show();
                    } else{
                        // A new task each time, since an AsyncTask instance can be executed only
                        // once; the task itself only queues the request.
                        new SubmitTask().execute();
                    }
                } else {
                    AlertDialog.Builder builder= new AlertDialog.Builder(ImagesActivity.this);
                    builder.setTitle("Internet Error!");
                    builder.setMessage("No Internet Connection! Please Turn ON Internet!");
                    builder.setCancelable(false);

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alertDialog=builder.create();
                    alertDialog.show();
                }


            }
        });


        // Checking the box enables Finish, and unchecking it disables Finish again.
        declarationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                finishButton.setEnabled(isChecked);
            }
        });

        // Each form value is read once here, so edits made to these preferences after this screen
        // opens are not seen until it is created again.
        propertyType = prefs.getString("Property_Type","");
        policeStation = prefs.getString("Police_Station","");
        ownerNameSaved = prefs.getString("Owner_Name","");
        ownerMobile = prefs.getString("Owner_Mobile","");
        ownerAadhaar = prefs.getString("Owner_Aadhaar","");
        ownerEmail = prefs.getString("Owner_Email","");
        ownerCurrentPlace = prefs.getString("Owner_Current_Place","");
        ownerCurrentRoad = prefs.getString("Owner_Current_Road","");
        ownerCurrentCity = prefs.getString("Owner_Current_City","");
        ownerCurrentState = prefs.getString("Owner_Current_State","");
        ownerCurrentPincode = prefs.getString("Owner_Current_Pincode","");
        ownerRentPlace = prefs.getString("Owner_Rent_Place","");
        ownerRentRoad = prefs.getString("Owner_Rent_Road","");
        ownerRentCity = prefs.getString("Owner_Rent_City","");
        ownerRentState = prefs.getString("Owner_Rent_State","");
        ownerRentPincode = prefs.getString("Owner_Rent_Pincode","");
        tenantType = prefs.getString("Tenant_Type","");
        tenantCount = prefs.getString("No_Of_Tenant","");
        adultCount = prefs.getString("No_Of_Adult","");
        childrenCount = prefs.getString("No_Of_Children","");
        tenantName = prefs.getString("Tenant_Name","");
        tenantOccupation = prefs.getString("Tenant_Occupation","");
        tenantMobile = prefs.getString("Tenant_Mobile","");
        tenantAadhaar = prefs.getString("Tenant_Aadhaar","");
        tenantEmail = prefs.getString("Tenant_Email","");
        tenantCurrentPlace = prefs.getString("Tenant_Current_Place","");
        tenantCurrentRoad = prefs.getString("Tenant_Current_Road","");
        tenantCurrentCity = prefs.getString("Tenant_Current_City","");
        tenantCurrentState = prefs.getString("Tenant_Current_State","");
        tenantCurrentPincode = prefs.getString("Tenant_Current_Pincode","");
        movingInDate = prefs.getString("Moving_In_Date","");
        movingOutDate = prefs.getString("Moving_Out_Date","");
        employee = prefs.getString("Employee","");
        employeeCompany = prefs.getString("Employee_Company","");
        employeePosition = prefs.getString("Employee_Position","");
        vehicle = prefs.getString("Vehicle","");
        vehicleCompany = prefs.getString("Vehicle_Company","");
        vehicleModel = prefs.getString("Vehicle_Model","");
        vehicleNumber = prefs.getString("Vehicle_Number","");
        // ArrayList.toString joins the quoted entries with ", " inside brackets: names A and B
        // with three empty slots give ["A", "B", "", "", ""].
        tenantNamesText = tenantNames.toString();
        tenantRelationsText = tenantRelations.toString();
        tenantAadhaarsText = tenantAadhaars.toString();
        agentNameSaved = prefs.getString("Agent_Name","");
        agentMobile = prefs.getString("Agent_Mobile","");
        agentCompany = prefs.getString("Agent_Company_Name","");

    }

    /**
     * Runs the upload. onPreExecute, on the main thread, prepares the dialog, the URL and the slot
     * files; doInBackground only builds the multipart request and adds it to the Volley queue,
     * whose listeners then handle the reply on the main thread. The task returns at once, so the
     * dialog is closed by those listeners and not by onPostExecute.
     */
    private class SubmitTask extends AsyncTask<String,Void,String> {


        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Built fresh from the stored base URL: base B and path P give the string BP, with no
            // separator added.
            url=prefs.getString("URL","").concat(AppConfig.rentalApiPath);

            // Each slot File is rebuilt from its processed FileUri, so the upload uses the scaled
            // JPEGs; Finish starts the task only when all five FileUris are set.
            try{
                ownerPhotoFile = new File(ownerPhotoFileUri.getPath());
            } catch(Exception e){
            }
            try{
                ownerIdFile = new File(ownerIdFileUri.getPath());
            } catch(Exception e){
            }
            try{
                tenantPhotoFile = new File(tenantPhotoFileUri.getPath());
            } catch(Exception e){
            }
            try{
                tenantIdFile = new File(tenantIdFileUri.getPath());
            } catch(Exception e){
            }
            try{
                rentProofFile = new File(rentProofFileUri.getPath());
            } catch(Exception e){
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            // MultipartRequest takes its body parts from getByteData and getParams below; the
            // reply arrives as raw bytes in a NetworkResponse.
            Request<NetworkResponse> request = new MultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    // Dismissed first, so the dialog closes even when the reply cannot be parsed.
                    progressDialog.dismiss();
                    // The body bytes are decoded with the platform default charset, which is UTF-8
                    // on Android.
                    String resultResponse = new String(response.data);
                    Log.d("ImagesActivity", "onResponse:url "+url);
                    try {
                        Log.d("ImagesActivity", "onResponse: "+resultResponse);

                        JSONObject jsonObject = new JSONObject(resultResponse);
                        // result, token and error are all required keys; a missing one throws, the
                        // catch below swallows it, and no dialog or Save_Info change follows.
                        result=jsonObject.getString("result");
                        token=jsonObject.getString("token");
                        errorMessage=jsonObject.getString("error");
                        Log.d("ImagesActivity", "onResponse:error dailog "+errorMessage);

                        // Success clears Save_Info, shows the token and deletes the image files;
                        // the dialog only shows the token, so deleting the files right after it
                        // appears does not affect it.
                        if(result.equals("true")){
                            progressDialog.dismiss();
                            prefsEditor.putString("Save_Info","false");
                            prefsEditor.apply();
                            showSuccessDialog();
                            deleteSavedImages();
                        }else {
                            // Only a database error, matched without regard to case, is also sent
                            // to the error log, with the reply's error_db text. A reply without
                            // error_db throws at this point and skips the flag and the dialog
                            // below.
                            if(errorMessage.equalsIgnoreCase("Database Error")){
                                dbError = jsonObject.getString("error_db");
                                errorText = dbError;
                                Log.d("DB ", dbError);
                                reportError();

                            }
                            progressDialog.dismiss();
                            // Any failure reply sets Save_Info to "true" and shows the server's
                            // message; the image files stay on disk.
                            prefsEditor.putString("Save_Info","true");
                            prefsEditor.apply();
                            showErrorDialog();
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                // Network failures and error status codes land here. The flag is set, and the
                // error's string becomes errorText and is reported. No dialog is shown; the user
                // sees only the toast reportError may raise, and the screen stays open for another
                // try.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    prefsEditor.putString("Save_Info","true");
                    prefsEditor.apply();
                    errorText = error.toString();
                    reportError();

                }
            }) {

                // Adds one JPEG part per slot, image_1 to image_5 with file names image1.jpg to
                // image5.jpg, read from the FileUris. An IOException stops at that slot and keeps
                // the parts already added: if the third read fails, only image_1 and image_2 are
                // sent.
                @Override
                protected Map<String, MultipartRequest.DataPart> getByteData() {
                    Map<String, MultipartRequest.DataPart> params = new HashMap<>();
                    try{
                        if(ownerPhotoFile != null){params.put("image_1", new MultipartRequest.DataPart("image1.jpg", readUriBytes(context,ownerPhotoFileUri), AppConfig.jpegMimeType));}
                        if(ownerIdFile != null){params.put("image_2", new MultipartRequest.DataPart("image2.jpg", readUriBytes(context,ownerIdFileUri), AppConfig.jpegMimeType));}
                        if(tenantPhotoFile != null){params.put("image_3", new MultipartRequest.DataPart("image3.jpg", readUriBytes(context,tenantPhotoFileUri), AppConfig.jpegMimeType));}
                        if(tenantIdFile != null){params.put("image_4", new MultipartRequest.DataPart("image4.jpg", readUriBytes(context,tenantIdFileUri), AppConfig.jpegMimeType));}
                        if(rentProofFile != null){params.put("image_5", new MultipartRequest.DataPart("image5.jpg", readUriBytes(context,rentProofFileUri), AppConfig.jpegMimeType));}
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                    return params;
                }

                // Each form field is sent under the server's key name; the three tenant list texts
                // go as the bracketed strings built in onCreate.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("property_type", propertyType);
                    params.put("police_station", policeStation);
                    params.put("owner_name", ownerNameSaved);
                    params.put("owner_mobile", ownerMobile);
                    params.put("owner_aadhaar", ownerAadhaar);
                    params.put("owner_email", ownerEmail);
                    params.put("owner_current_place", ownerCurrentPlace);
                    params.put("owner_current_road", ownerCurrentRoad);
                    params.put("owner_current_city", ownerCurrentCity);
                    params.put("owner_current_state", ownerCurrentState);
                    params.put("owner_current_pin", ownerCurrentPincode);
                    params.put("owner_rent_place", ownerRentPlace);
                    params.put("owner_rent_road", ownerRentRoad);
                    params.put("owner_rent_city", ownerRentCity);
                    params.put("owner_rent_state", ownerRentState);
                    params.put("owner_rent_pin", ownerRentPincode);
                    params.put("type_of_tenant", tenantType);
                    params.put("no_of_tenants", tenantCount);
                    params.put("adult", adultCount);
                    params.put("children", childrenCount);
                    params.put("tenant_name", tenantName);
                    params.put("tenant_occupation", tenantOccupation);
                    params.put("tenant_mobile", tenantMobile);
                    params.put("tenant_aadhaar", tenantAadhaar);
                    params.put("tenant_email", tenantEmail);
                    params.put("tenant_place", tenantCurrentPlace);
                    params.put("tenant_road", tenantCurrentRoad);
                    params.put("tenant_city", tenantCurrentCity);
                    params.put("tenant_state", tenantCurrentState);
                    params.put("tenant_pin", tenantCurrentPincode);
                    params.put("movin_date", movingInDate);
                    params.put("movout_date", movingOutDate);
                    params.put("is_employee", employee);
                    params.put("employee_company", employeeCompany);
                    params.put("employee_position", employeePosition);
                    params.put("has_vehicle", vehicle);
                    params.put("vehicle_company", vehicleCompany);
                    params.put("vehicle_model", vehicleModel);
                    params.put("vehicle_number", vehicleNumber);
                    params.put("tenants_name", tenantNamesText);
                    params.put("tenants_relationship", tenantRelationsText);
                    params.put("tenants_aadhaar", tenantAadhaarsText);
                    params.put("agent_name", agentNameSaved);
                    params.put("agent_mobile", agentMobile);
                    params.put("agent_company", agentCompany);
                    params.put("app_version",appVersion);


                    // Each value is also written to the debug log under its preference key name.
                    Log.d("ImagesActivity", "Property_Type: "+propertyType);
                    Log.d("ImagesActivity", "Police_Station: "+policeStation);
                    Log.d("ImagesActivity", "Owner_Name: "+ownerNameSaved);
                    Log.d("ImagesActivity", "Owner_Mobile: "+ownerMobile);
                    Log.d("ImagesActivity", "Owner_Aadhaar: " +ownerAadhaar);
                    Log.d("ImagesActivity", "Owner_Email: "+ownerEmail);
                    Log.d("ImagesActivity", "Owner_Current_Place: "+ownerCurrentPlace);
                    Log.d("ImagesActivity", "Owner_Current_Road: "+ownerCurrentRoad);
                    Log.d("ImagesActivity", "Owner_Current_City: "+ownerCurrentCity);
                    Log.d("ImagesActivity", "Owner_Current_State: "+ownerCurrentState);
                    Log.d("ImagesActivity", "Owner_Current_Pin: "+ownerCurrentPincode);
                    Log.d("ImagesActivity", "Owner_Rent_Place: "+ownerRentPlace);
                    Log.d("ImagesActivity", "Owner_Rent_Road: "+ownerRentRoad);
                    Log.d("ImagesActivity", "Owner_Rent_City: "+ownerRentCity);
                    Log.d("ImagesActivity", "Owner_Rent_State: "+ownerRentState);
                    Log.d("ImagesActivity", "Owner_Rent_Pin: "+ownerRentPincode);
                    Log.d("ImagesActivity", "Type_Of_Tenant: "+tenantType);
                    Log.d("ImagesActivity", "No_Of_Tenants: "+tenantCount);
                    Log.d("ImagesActivity", "Adult: "+adultCount);
                    Log.d("ImagesActivity", "Children: "+childrenCount);
                    Log.d("ImagesActivity", "Tenant_Name: "+tenantName);
                    Log.d("ImagesActivity", "Tenant_Occupation: "+tenantOccupation);
                    Log.d("ImagesActivity", "Tenant_Mobile: "+tenantMobile);
                    Log.d("ImagesActivity", "Tenant_Aadhaar: "+ tenantAadhaar);
                    Log.d("ImagesActivity", "Tenant_Email: "+ tenantEmail);
                    Log.d("ImagesActivity", "Tenant_Current_Place: "+tenantCurrentPlace);
                    Log.d("ImagesActivity", "Tenant_Current_Road: "+tenantCurrentRoad);
                    Log.d("ImagesActivity", "Tenant_Current_City: "+tenantCurrentCity);
                    Log.d("ImagesActivity", "Tenant_Current_State: "+tenantCurrentState);
                    Log.d("ImagesActivity", "Tenant_Current_Pincode: "+tenantCurrentPincode);
                    Log.d("ImagesActivity", "Moving_In_Date: "+movingInDate);
                    Log.d("ImagesActivity", "Moving_Out_Date: "+movingOutDate);
                    Log.d("ImagesActivity", "Employee: "+employee);
                    Log.d("ImagesActivity", "Employee_Company: "+employeeCompany);
                    Log.d("ImagesActivity", "Employee_Position: "+employeePosition);
                    Log.d("ImagesActivity", "Vehicle: "+vehicle);
                    Log.d("ImagesActivity", "Vehicle_Company: "+vehicleCompany);
                    Log.d("ImagesActivity", "Vehicle_Model: "+vehicleModel);
                    Log.d("ImagesActivity", "Vehicle_Number: "+vehicleNumber);
                    Log.d("ImagesActivity", "Tenants_Name: "+tenantNamesText);
                    Log.d("ImagesActivity", "Tenants_Relationship: "+tenantRelationsText);
                    Log.d("ImagesActivity", "Tenants_Aadhaar: "+tenantAadhaarsText);
                    Log.d("ImagesActivity", "Agent_Name: "+agentNameSaved);
                    Log.d("ImagesActivity", "Agent_Mobile: "+agentMobile);
                    Log.d("ImagesActivity", "Agent_Company_Name: "+agentCompany);
                    Log.d("ImagesActivity", "myversion: "+appVersion);

                    return params;
                }

            };

            // The first attempt waits 10000 ms. With Volley's default of one retry and backoff
            // multiplier 1, the retry waits 10000 + 10000 × 1 = 20000 ms before the error listener
            // runs.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(request);
            // null, because the reply is handled by the request's listeners and not by
            // onPostExecute.
            return null;
        }

        /**
         * Receives the null returned above; the dialog and the results are handled by the
         * request's listeners.
         */
        @Override
        protected void onPostExecute(String s) {



        }
    }
}
