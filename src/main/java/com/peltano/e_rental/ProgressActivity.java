/*
 * Lets a user look up the status of rental verification records by a token or by a phone and
 * Aadhaar pair, list the results, and download each record's PDF. A click on the check button
 * picks which inputs to send. FetchRecordsTask posts them through the shared Volley queue, fills
 * seven parallel lists from the JSON reply, and hands them to ResultAdapter. Each row's download
 * icon sets the shared token and pdfUrl fields and starts DownloadPdfTask. That task writes the
 * file under external storage and offers to open it. The tasks and the adapter read and write the
 * activity's fields directly, so the token in use is whichever one was set last.
 */
package com.peltano.e_rental;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single screen that holds the inputs, the result list and both background tasks; the inner
 * classes share its fields rather than taking parameters.
 */
public class ProgressActivity extends AppCompatActivity
{
    private EditText tokenInput, numberInput, aadharInput;
    /**
     * token, number and aadhar are the values posted with a search; token is also overwritten by a
     * row's download click and then names the saved PDF file.
     */
    private String token="", number="", aadhar="", baseUrl, pdfUrl;
    private TextView noDataView;
    private Context context;
    /**
     * Parallel lists: index i of each list belongs to the same record, and ResultAdapter reads all
     * seven by position.
     */
    private ArrayList<String> tokens, names, statuses, remarks, verifiedBy, phones, addresses;
    private ListView resultList;
    private Button checkButton;
    /**
     * waitDialog covers a search; downloadDialog covers a PDF download and switches from
     * indeterminate to a 0–100 bar once a length is known.
     */
    private ProgressDialog waitDialog;
    private ProgressDialog downloadDialog;
    private SharedPreferences prefs;
    private DownloadPdfTask downloadTask;
    private Uri pdfUri;
    private File pdfFile;
    private RequestQueue requestQueue;

    /**
     * Returns false when the connectivity service is unavailable or no network is active, and
     * otherwise reports whether the active one is connected.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (cm != null)
        {
            networkInfo = cm.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Modal notice with a single button that only dismisses it; setCancelable(false) means back or
     * an outside tap cannot close it.
     */
    private void showNoInternetDialog()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(ProgressActivity.this);
        alert.setTitle("No Internet Connection!");
        alert.setIcon(R.drawable.nointernet);
        alert.setCancelable(false);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Back does not return along the task stack; it starts the selection screen and finishes this
     * one.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(ProgressActivity.this, SelectionMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and out of non-secure displays,
        // including the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_progress);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context=ProgressActivity.this;
        // One queue serves every search of this screen and is stopped when the screen is destroyed
        requestQueue = Volley.newRequestQueue(context);
        waitDialog = new ProgressDialog(context);
        downloadDialog = new ProgressDialog(ProgressActivity.this);
        downloadDialog.setMessage("Downloading PDF...");
        downloadDialog.setIndeterminate(true);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCancelable(false);

        // The "URL" and "Token" keys of this private preferences file supply the server base
        // address and a previously saved token.
        prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        baseUrl = prefs.getString("URL", "");

        tokenInput = findViewById(R.id.progress_token);
        numberInput = findViewById(R.id.progress_number);
        aadharInput = findViewById(R.id.progress_aadhar);
        noDataView = findViewById(R.id.nodata);

        // A saved token is appended to the token field so the user can search with it straight
        // away.
        token = prefs.getString("Token", "");
        if (!token.equals(""))
        {
            tokenInput.append(token);
        }
        checkButton = findViewById(R.id.check_progress);
        resultList = findViewById(R.id.listview);

        // Decides which identifier to search by and clears the others, so the request carries
        // either a token or a number plus Aadhaar, never a mix.
        checkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hiding the keyboard fails with no focused view, because getCurrentFocus() then
                // returns null; the exception is swallowed so the search still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
                token = tokenInput.getText().toString();
                number = numberInput.getText().toString();
                aadhar = aadharInput.getText().toString();
                // All empty shows a prompt. A non-empty token other than the text "null" wins and
                // blanks number and aadhar. Without one, both number and aadhar must be filled to
                // search. Any other mix, such as a number alone, gets the "Proper Details" toast.
                if(token.equals("") && number.equals("") && aadhar.equals(""))
                {
                    Toast.makeText(context, "Please enter any ONE details!", Toast.LENGTH_SHORT).show();
                }
                else if(!token.equals("") && !token.equals("null"))
                {
                    number = "";
                    aadhar = "";
                    new FetchRecordsTask().execute();
                }
                else if (!number.equals("") && !number.equals("null") && !aadhar.equals("") && !aadhar.equals("null"))
                {
                    // Clears the token field's value so a saved token cannot travel with a
                    // number-and-Aadhaar search.
                    token = "";
                    new FetchRecordsTask().execute();
                }
                else
                {
                    Toast.makeText(context, "Please enter Proper Details", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Shapes the keyboard as a token is typed: the first two characters use capitalised text
        // input, later characters use numeric input, and reaching 17 characters hides the
        // keyboard.
        tokenInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // At exactly 17 characters the keyboard is dismissed; the input type is left as it
                // was, which is numeric after the earlier switch.
                if (s.length() == 17)
                {
                    try {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                }
                else
                    {
                        // For example, after "AB" the field is text with caps, and typing a third
                        // character switches it to numbers. Deleting back to two characters
                        // restores text input.
                        if (s.length() >2) {
                            tokenInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            tokenInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                        }
                    }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the queue so pending searches do not call back into a destroyed screen.
        requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Map and manual open only with a connection and otherwise show the no-internet dialog. Share,
     * contact and about open regardless. The result always comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        Intent intent;
        switch (item.getItemId())
        {
            case R.id.action_map:
                if (isNetworkAvailable()) {
                    intent = new Intent(getApplicationContext(), MapActivity.class);
                    startActivity(intent);
                } else {
                    showNoInternetDialog();
                }
                break;
            case R.id.action_manual:
                if (isNetworkAvailable()) {
                    intent = new Intent(getApplicationContext(), ViewManualActivity.class);
                    startActivity(intent);
                } else {
                    showNoInternetDialog();
                }
                break;
            case R.id.action_share:
                // A failure to build or start the share chooser is ignored, so the menu click has
                // no visible effect.
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, AppConfig.appName);
                    share.putExtra(Intent.EXTRA_TEXT, AppConfig.playStoreUrl);
                    startActivity(Intent.createChooser(share, "Share App Using..."));
                }catch (Exception e) {
                }
                break;
            // Opens a chooser for an email to the support address; the message/rfc822 type narrows
            // it toward mail apps.
            case R.id.action_contact:
                Intent emailSelectorIntent = new Intent(Intent.ACTION_SEND);
                emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@company.example"});
                emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT, "Problem in Tenant Verification App");
                emailSelectorIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailSelectorIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailSelectorIntent, "Send email using..."));
                break;
            case R.id.action_about:
                intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Search task whose real work runs in Volley callbacks on the main thread; doInBackground only
     * enqueues the request, and onPostExecute has nothing left to do.
     */
    private class FetchRecordsTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            // The dialog is dismissed by the Volley success or error callback, not by this task's
            // own completion.
            waitDialog.setMessage("Please Wait...");
            waitDialog.setCancelable(false);
            waitDialog.show();
            // Rebuilt on every search, so a changed "URL" preference takes effect without
            // reopening the screen.
            baseUrl=prefs.getString("URL", "").concat(AppConfig.progressPath);
            // Fresh lists per search keep rows from a previous search out of the new results.
            addresses = new ArrayList<>();
            names = new ArrayList<>();
            statuses = new ArrayList<>();
            tokens = new ArrayList<>();
            remarks = new ArrayList<>();
            phones = new ArrayList<>();
            verifiedBy = new ArrayList<>();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // POST request whose form body comes from getParams; the response is handled as a raw
            // string.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, baseUrl, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    try {
                        // Dismissed before parsing so the dialog closes even when the body is not
                        // valid JSON.
                        waitDialog.dismiss();
                        JSONObject obj = new JSONObject(response);
                        JSONArray arr = obj.getJSONArray("result");
                        // Expects an object with a "result" array. A missing array or bad JSON
                        // throws, and the catch below leaves the lists as they are, which is empty
                        // at this point for this search.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject record = arr.getJSONObject(i);
                            // A missing field reads as "", so every list gets one entry per record
                            tokens.add(record.optString("token"));
                            names.add(record.optString("owner_name"));
                            statuses.add(record.optString("status"));
                            remarks.add(record.optString("remark"));
                            verifiedBy.add(record.optString("verified_by"));
                            phones.add(record.optString("owner_mobile"));
                            String place = record.optString("owner_rent_place");
                            String road = record.optString("owner_rent_road");
                            String city = record.optString("owner_rent_city");
                            String state = record.optString("owner_rent_state");
                            String pin = record.optString("owner_rent_pin");
                            // Five address parts are joined into one line, for example place,
                            // road, city, state and pin give "place, road, city, state. pin".
                            addresses.add(place + ", " + road + ", " + city + ", " + state + ". " + pin);
                        }
                    } catch (Exception ignore) {
                    }
                    // An empty "result" array, or a parse failure before any record was added,
                    // shows "No Data Found!" in place of the list.
                    if (names.size() > 0) {
                        resultList.setVisibility(View.VISIBLE);
                        resultList.setAdapter(new ResultAdapter(ProgressActivity.this));
                        noDataView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        noDataView.setText("No Data Found!");
                        resultList.setVisibility(View.GONE);
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley failure, including a timeout or a non-2xx reply, gets the
                            // same connection toast and shows no results.
                            waitDialog.dismiss();
                            Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }) {
                // Sends all three keys each time; the click handler has already set the ones not
                // being searched to empty strings.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", token);
                    params.put("number", number);
                    params.put("aadhar", aadhar);
                    return params;
                }
            };

            // 10 second timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
            // Returns at once because the request completes asynchronously on the queue.
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
        }

    }
    /**
     * Builds one row per record from the parallel lists, with a download icon per row.
     */
    public class ResultAdapter extends BaseAdapter{
        LayoutInflater inflater;
        Context context;
        public ResultAdapter(Context applicationContext) {
            context=applicationContext;
        }
        /**
         * Each position reports its own view type, so the list never hands getView a recycled row
         * of another position; getViewTypeCount allows one more type than the row count.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
        @Override
        public int getViewTypeCount() {
            return getCount()+1;
        }
        /**
         * Row count follows the tokens list, while the search's empty check uses names; both lists
         * grow together per record.
         */
        @Override
        public int getCount() {
            return tokens.size();
        }
        /**
         * Rows are read by position straight from the lists, so there is no item object to return.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        /**
         * Inflates a new row on every call and ignores the passed-in view.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup)
        {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.customlayout, viewGroup, false);
            ImageView img=view.findViewById(R.id.img);
            TextView tokennum=view.findViewById(R.id.tokennum);
            TextView address=view.findViewById(R.id.address);
            TextView name=view.findViewById(R.id.ownername);
            TextView status=view.findViewById(R.id.status);
            TextView phone=view.findViewById(R.id.ownerphone);
            TextView remark=view.findViewById(R.id.remark);
            TextView verifiedby=view.findViewById(R.id.verifiedby);
            ImageView seal=view.findViewById(R.id.seal);
            ImageView police=view.findViewById(R.id.policelogo);
            ImageView downloadPdf=view.findViewById(R.id.downloadpdf);
            // Each label is bold through Html.fromHtml; the server value is appended unescaped and
            // is parsed as HTML too.
            tokennum.setText(Html.fromHtml("<b>" + "Token : " + "</b>" + tokens.get(position)));
            name.setText(Html.fromHtml("<b>" + "Name : " + "</b>" + names.get(position)));
            String currentStatus=statuses.get(position);
            status.setText(Html.fromHtml("<b>" + "Status : " + "</b>" + currentStatus));
            address.setText(Html.fromHtml("<b>" + "Address : " + "</b>" + addresses.get(position)));
            phone.setText(Html.fromHtml("<b>" + "Phone : " + "</b>" + phones.get(position)));
            remark.setText(Html.fromHtml("<b>" + "Remark : " + "</b>" + remarks.get(position)));
            verifiedby.setText(Html.fromHtml("<b>" + "Verified By : " + "</b>" + verifiedBy.get(position)));
            // Pending and Not Verified get a warning or cancel icon with seal and logo hidden;
            // Verified shows the check icon plus both images. Any other status leaves these views
            // as the layout inflated them.
            if (currentStatus.equals("Pending"))
            {
                img.setImageDrawable(getResources().getDrawable(R.drawable.warning));
                seal.setVisibility(View.GONE);
                police.setVisibility(View.GONE);
            }
            else if(currentStatus.equals("Verified"))
            {
                img.setImageDrawable(getResources().getDrawable(R.drawable.checked));
                seal.setVisibility(View.VISIBLE);
                police.setVisibility(View.VISIBLE);
                seal.setImageDrawable(getResources().getDrawable(R.drawable.verified));
                police.setImageDrawable(getResources().getDrawable(R.drawable.mahapolice));
            }
            else if(currentStatus.equals("Not Verified"))
            {
                img.setImageDrawable(getResources().getDrawable(R.drawable.cancel));
                seal.setVisibility(View.GONE);
                police.setVisibility(View.GONE);
            }

        // position is final so the listener downloads the PDF of the row it was attached to.
        downloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Fetch the base URL from the SharedPreferences and append the specific path
                baseUrl = prefs.getString("URL", "");
                pdfUrl = baseUrl.concat(AppConfig.tenantPdfPath);
                // Writes the shared token field; DownloadPdfTask later builds the file name and
                // the success message from this field.
                token = tokens.get(position);
                pdfUrl = pdfUrl.concat(token); // Append token to the URL for specific PDF download

                // Initialize and start the download task for the remote PDF file
                downloadTask = new DownloadPdfTask(ProgressActivity.this);
                downloadTask.execute(pdfUrl);
            }
        });

            return view;
        }
    }
    /**
     * Downloads a PDF over HTTP into the external download folder and reports progress. A null
     * result means success, and any other result is error text for the toast.
     */
    private class DownloadPdfTask extends AsyncTask<String, Integer, String>
    {
        private Context context;
        /**
         * Partial wake lock keeps the CPU running during the download; it is acquired in
         * onPreExecute and released in onPostExecute.
         */
        private PowerManager.WakeLock wakeLock;

        public DownloadPdfTask(Context context) {
            this.context = context;
        }

        /**
         * Streams params[0] to disk in 4 KB chunks, checking for cancellation between chunks.
         */
        @Override
        protected String doInBackground(String... params)
        {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Check if connection response code is HTTP_OK
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A non-200 reply returns text such as "Server returned HTTP 404 Not Found"
                    // without creating a file.
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // getContentLength() is -1 when the server sends no length; progress is then never
                // published and the dialog stays indeterminate.
                int fileLength = connection.getContentLength();

                input = connection.getInputStream();
                // The file name is token + ".pdf", so downloading the same token again overwrites
                // the earlier file.
                pdfFile = new File(Environment.getExternalStorageDirectory().getPath() + AppConfig.downloadFolderPath+ token + ".pdf");
                output = new FileOutputStream(pdfFile);

                byte data[] = new byte[4096];
                long total = 0;
                int count;

                // read() returns -1 at end of stream, and count may be shorter than the buffer, so
                // only count bytes are written.
                while ((count = input.read(data)) != -1) {

                    // Stops at once on cancellation and returns null; the finally block still
                    // closes both streams and disconnects.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // Percentage from bytes so far, for example 2048 of 8192 bytes gives 2048 *
                    // 100 / 8192 = 25. The long arithmetic keeps total * 100 from overflowing an
                    // int on large files.
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, such as a malformed URL or an I/O error, becomes its toString()
                // and is shown in the error toast.
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                // Disconnects after the streams are closed, whether the download succeeded, failed
                // or was cancelled.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // mkdir() creates only the last path segment, so the parent directories must already
            // exist; its result is not checked.
            File downloadDir = new File(Environment.getExternalStorageDirectory().getPath() + AppConfig.downloadFolder);
            if (!downloadDir.exists()) {
                downloadDir.mkdir();
            }
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The class name tags the wake lock, which shows up in power diagnostics.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            downloadDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first progress value switches the bar to determinate with a 0–100 range.
            downloadDialog.setIndeterminate(false);
            downloadDialog.setMax(100);
            downloadDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the lock and closes the dialog on both outcomes before reporting.
            wakeLock.release();
            downloadDialog.dismiss();
            // The error text is appended directly after "Download Error" with no separator.
            if (result != null) {
                Toast.makeText(context, "Download Error" + result, Toast.LENGTH_LONG).show();
            } else {
                // On success asks whether to open the file; the message shows the relative path
                // built from the current token.
                AlertDialog.Builder alert = new AlertDialog.Builder(ProgressActivity.this);
                alert.setTitle("PDF Downloaded!");
                alert.setMessage("PDF Saved to Storage" + File.separator + "Download" + File.separator + token + ".pdf" + "\n" + "\n" + "Open now?");
                alert.setIcon(R.drawable.checked);
                alert.setCancelable(false);
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        // The content URI is built on every version, from the ".provider"
                        // authority under the app's package name, before the version check.
                        pdfUri = FileProvider.getUriForFile(context,context.getPackageName() + ".provider", pdfFile);
                        Intent intent;
                        // From Android N (API 24) the FileProvider content URI is used, with read
                        // permission granted to the viewer. That branch sets data without a MIME
                        // type.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setData(pdfUri);
                        }
                        else
                        {
                            // Older versions open a file URI built from the configured prefix,
                            // folder path and token, with the configured PDF MIME type.
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(Uri.parse(AppConfig.fileUriPrefix + AppConfig.downloadFolderPath + token + ".pdf"), AppConfig.pdfMimeType);
                        }
                        startActivity(intent);
                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        }
    }
}
