/*
 * Lets the user pick the city where the rented property is, then go on to the owner form, the
 * progress screen or the menu screens. On creation it resets the saved form fields unless
 * "Save_Info" is "true", asks for storage, camera and fine location permissions, and fetches the
 * city list from cityInfoUrl. The fetched names, URLs, versions and messages sit in parallel
 * lists. The spinner listener turns a picked position into the "City" and "URL" preferences, and
 * the two buttons and the map item refuse to navigate while the prompt entry is selected. The
 * first city's version and message also drive an update dialog and a notice dialog.
 */
package com.peltano.e_rental;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectionMainActivity extends AppCompatActivity {
    /**
     * Holds "true" or "false" as text. It is read once in onCreate, is set to "true" when the
     * owner form opens, and is set to "false" when a double back press exits.
     */
    private String saveInfo;
    /**
     * Counts back presses inside the 3 s window. Each press schedules its own reset to 0.
     */
    private int backPressCount = 0;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Copied from AppConfig when the activity is created, so later changes to
     * AppConfig.cityInfoUrl don't reach an instance that already exists.
     */
    private String cityInfoUrl = AppConfig.cityInfoUrl;
    private ProgressDialog progressDialog;
    /**
     * Stays null if the package lookup fails. The version comparison then throws, the exception is
     * caught, and the update dialog is skipped.
     */
    private String appVersion;
    private LinearLayout mainLayout;
    /**
     * Index 0 of cityNames is the prompt entry. City i of the response sits at cityNames index i +
     * 1 and at index i in cityUrls, cityVersions, cityMessages and cityUpdateMessages.
     */
    private ArrayList<String> cityNames;
    private ArrayList<String> cityUrls;
    private ArrayList<String> cityVersions;
    private ArrayList<String> cityMessages;
    private ArrayList<String> cityUpdateMessages;
    private MaterialSpinner citySpinner;
    private Context context;
    /**
     * Empty while the prompt is selected. When the owner form opens, it is written into both owner
     * city fields.
     */
    private String selectedCity = "";
    /**
     * The URL of the picked city, taken from cityUrls and stored under "URL"; empty for the
     * prompt.
     */
    private String selectedUrl;
    private Button newTenantButton;
    private Button progressButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        try {
            // The version name feeds the comparison in CityInfoTask. A failed lookup is only
            // logged.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (Exception e) {
            Log.d("SelectionMainActivity", "onCreate: " + e.getMessage());
        }
        progressDialog = new ProgressDialog(this);
        citySpinner = findViewById(R.id.spinner);
        // Form state and the city choice are kept in the "MyPref" preferences. This one editor is
        // reused for every write in this activity.
        prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        mainLayout = findViewById(R.id.linear);
        // Runtime permissions exist from API 23. Below that they are granted at install, so
        // nothing is asked. Loading goes on without waiting for the user's answer.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SelectionMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
        // A missing key reads as "false", so a first launch also resets the form fields.
        saveInfo = prefs.getString("Save_Info", "false");
        if (saveInfo.equals("false")) {
            // Resets every form field. Spinner positions go to 0, texts to empty, and the owner
            // current and rent city and state to fixed defaults. The chosen "City" and "URL" are
            // cleared as well.
            prefsEditor.putInt("Property_Type_POS", 0);
            prefsEditor.putInt("Police_Station_POS", 0);
            prefsEditor.putString("Owner_Name", "");
            prefsEditor.putString("Owner_Mobile", "");
            prefsEditor.putString("Owner_Aadhaar", "");
            prefsEditor.putString("Owner_Email", "");
            prefsEditor.putString("Owner_Current_Place", "");
            prefsEditor.putString("Owner_Current_Road", "");
            prefsEditor.putString("Owner_Current_City", "Nashik");
            prefsEditor.putString("Owner_Current_State", "Maharashtra");
            prefsEditor.putString("Owner_Current_Pincode", "");
            prefsEditor.putString("Owner_Rent_Place", "");
            prefsEditor.putString("Owner_Rent_Road", "");
            prefsEditor.putString("Owner_Rent_City", "Nashik");
            prefsEditor.putString("Owner_Rent_State", "Maharashtra");
            prefsEditor.putString("Owner_Rent_Pincode", "");
            prefsEditor.putInt("Type_Of_Tenant_POS", 0);
            prefsEditor.putString("No_Of_Tenant", "");
            prefsEditor.putString("No_Of_Adult", "");
            prefsEditor.putString("No_Of_Children", "");
            prefsEditor.putString("Tenant_Type", "");
            prefsEditor.putString("Tenant_Name", "");
            prefsEditor.putInt("Tenant_Occupation_POS", 0);
            prefsEditor.putString("Tenant_Mobile", "");
            prefsEditor.putString("Tenant_Aadhaar", "");
            prefsEditor.putString("Tenant_Email", "");
            prefsEditor.putString("Tenant_Current_Place", "");
            prefsEditor.putString("Tenant_Current_Road", "");
            prefsEditor.putString("Tenant_Current_City", "");
            prefsEditor.putString("Tenant_Current_State", "");
            prefsEditor.putString("Tenant_Current_Pincode", "");
            prefsEditor.putString("First_Tenant_Name", "");
            prefsEditor.putInt("First_Relation_POS", 0);
            prefsEditor.putString("First_Tenant_Relation", "");
            prefsEditor.putString("First_Tenant_Aadhaar", "");
            prefsEditor.putString("Second_Tenant_Name", "");
            prefsEditor.putInt("Second_Relation_POS", 0);
            prefsEditor.putString("Second_Tenant_Relation", "");
            prefsEditor.putString("Second_Tenant_Aadhaar", "");
            prefsEditor.putString("Third_Tenant_Name", "");
            prefsEditor.putInt("Third_Relation_POS", 0);
            prefsEditor.putString("Third_Tenant_Relation", "");
            prefsEditor.putString("Third_Tenant_Aadhaar", "");
            prefsEditor.putString("Fourth_Tenant_Name", "");
            prefsEditor.putInt("Fourth_Relation_POS", 0);
            prefsEditor.putString("Fourth_Tenant_Relation", "");
            prefsEditor.putString("Fourth_Tenant_Aadhaar", "");
            prefsEditor.putString("Fifth_Tenant_Name", "");
            prefsEditor.putInt("Fifth_Relation_POS", 0);
            prefsEditor.putString("Fifth_Tenant_Relation", "");
            prefsEditor.putString("Fifth_Tenant_Aadhaar", "");
            prefsEditor.putString("Moving_In_Date", "");
            prefsEditor.putString("Moving_Out_Date", "");
            prefsEditor.putInt("Is_Employee_POS", 0);
            prefsEditor.putString("Employee_Company", "");
            prefsEditor.putString("Employee_Position", "");
            prefsEditor.putInt("Has_Vehicle_POS", 0);
            prefsEditor.putString("Vehicle_Company", "");
            prefsEditor.putString("Vehicle_Model", "");
            prefsEditor.putString("Vehicle_Number", "");
            prefsEditor.putString("Agent_Name", "");
            prefsEditor.putString("Agent_Mobile", "");
            prefsEditor.putString("Agent_Company_Name", "");
            prefsEditor.putInt("Checked", 0);
            prefsEditor.putString("City", "");
            prefsEditor.putString("URL", "");
            prefsEditor.putInt("App_Open", 1);
            // apply writes the batch to disk in the background. Reads through prefs see the new
            // values at once.
            prefsEditor.apply();
        }
        newTenantButton = findViewById(R.id.new_tenant);
        progressButton = findViewById(R.id.progress);
        // The city list is fetched only here. Without a connection only the dialog appears, and
        // the list loads only when onCreate runs again.
        if (isNetworkAvailable()) {
            new CityInfoTask().execute();
        } else {
            showNoInternetDialog();
        }

        // Opens the owner form only when three checks pass: on API 23 and up all three permissions
        // are granted, a real city is selected, and a connection exists. A failed check shows the
        // permission request or its dialog instead, and nothing is saved.
        newTenantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The API 22 and below branch repeats the same steps without the permission check.
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SelectionMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    } else {
                        if (citySpinner.getSelectedIndex() != 0) {
                            if (isNetworkAvailable()) {
                                // The picked city becomes both owner city defaults. Save_Info
                                // "true" keeps the entered fields through the next launch instead
                                // of resetting them.
                                prefsEditor.putString("Owner_Current_City", selectedCity);
                                prefsEditor.putString("Owner_Rent_City", selectedCity);
                                prefsEditor.putString("Save_Info", "true");
                                prefsEditor.apply();
                                intent = new Intent(SelectionMainActivity.this, OwnerDetailsActivity.class);
                                startActivity(intent);
                                // finish takes this screen off the back stack after the owner form
                                // is started.
                                finish();
                            } else {
                                showNoInternetDialog();
                            }
                        } else {
                            showCitySelectionDialog();
                        }
                    }
                } else {
                    if (citySpinner.getSelectedIndex() != 0) {
                        if (isNetworkAvailable()) {
                            prefsEditor.putString("Owner_Current_City", selectedCity);
                            prefsEditor.putString("Owner_Rent_City", selectedCity);
                            prefsEditor.putString("Save_Info", "true");
                            prefsEditor.apply();
                            intent = new Intent(SelectionMainActivity.this, OwnerDetailsActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        showCitySelectionDialog();
                    }
                }
            }
        });

        // Uses the same gating as the new tenant button but writes nothing. The "City" and "URL"
        // last stored by the spinner listener stay as they are.
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SelectionMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    } else {
                        if (citySpinner.getSelectedIndex() != 0) {
                            if (isNetworkAvailable()) {
                                intent = new Intent(SelectionMainActivity.this, ProgressActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                showNoInternetDialog();
                            }
                        } else {
                            showCitySelectionDialog();
                        }
                    }
                } else {
                    if (citySpinner.getSelectedIndex() != 0) {
                        if (isNetworkAvailable()) {
                            intent = new Intent(SelectionMainActivity.this, ProgressActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        showCitySelectionDialog();
                    }
                }
            }
        });

        // Example: if the response lists cities A and B, the spinner holds the prompt, A and B.
        // Picking position 2 gives selectedCity = cityNames.get(2), which is B, and selectedUrl =
        // cityUrls.get(1), which is B's URL. Every selection, including the prompt, overwrites the
        // stored values.
        citySpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {
                // Position 0 is the prompt entry, so city URLs are offset by one
                if (position != 0) {
                    selectedCity = cityNames.get(position);
                    selectedUrl = cityUrls.get(position - 1);
                } else {
                    selectedCity = "";
                    selectedUrl = "";
                }
                prefsEditor.putString("URL", selectedUrl);
                prefsEditor.putString("City", selectedCity);
                prefsEditor.apply();
                Log.d("SelectionMainActivity", "onItemSelected: " + selectedUrl);
            }
        });
    }

    /**
     * Reports only whether an active network is connected, not whether the server can be reached.
     * A missing ConnectivityManager or no active network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The dialog can't be cancelled, so the user must tap Ok. The map menu item builds the same
     * dialog inline.
     */
    private void showCitySelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please Select Where is your property rented!");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The dialog can't be cancelled and only informs; nothing is retried when it is dismissed.
     */
    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SelectionMainActivity.this);
        builder.setTitle("No Internet Connection!");
        builder.setIcon(R.drawable.nointernet);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * doInBackground only queues a Volley request and returns at once. Volley runs the request off
     * the main thread and calls the listeners on the main thread, so they can update the spinner
     * and show dialogs. onPostExecute therefore runs before the response arrives.
     */
    private class CityInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The dialog can't be cancelled, and it stays up until one of the two listeners
            // dismisses it.
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The lists are rebuilt on each run, so a repeated fetch doesn't append to old
            // entries. The prompt goes in first so that it holds index 0.
            cityNames = new ArrayList<String>();
            cityNames.add("Where is your property rented?");
            cityUrls = new ArrayList<String>();
            cityVersions = new ArrayList<String>();
            cityMessages = new ArrayList<String>();
            cityUpdateMessages = new ArrayList<String>();
        }

        @Override
        protected String doInBackground(String... urls) {
            // A POST to the city endpoint with no form parameters. The reply must be a JSON object
            // whose "result" array holds one object per city.
            StringRequest cityRequest = new StringRequest(Request.Method.POST, cityInfoUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // Each entry must carry all five keys, because getString throws on a
                        // missing one. The throw ends parsing, and earlier entries are kept.
                        // Because cityNames is filled first, a failed entry can leave cityNames
                        // one entry longer than the other lists.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject city = jsonArray.getJSONObject(i);
                            cityNames.add(city.getString("city_name"));
                            cityUrls.add(city.getString("url"));
                            cityVersions.add(city.getString("version"));
                            cityMessages.add(city.getString("message"));
                            cityUpdateMessages.add(city.getString("update_msg"));
                        }
                    } catch (Exception e) {

                    }
                    // Dismissed whether or not parsing succeeded.
                    progressDialog.dismiss();
                    // cityNames always holds the prompt, so this branch always runs. A failed
                    // parse leaves a spinner with just the prompt.
                    if (cityNames.size() > 0) {
                        citySpinner.setItems(cityNames);
                        citySpinner.setBackground(getResources().getDrawable(R.drawable.line));
                    }
                    try {
                        // Only the first city's version is used. It is compared part by part, so
                        // "1.10" is newer than "1.9" and a missing part counts as 0. An empty list
                        // or a null or non-numeric version throws, is caught, and no dialog is
                        // shown.
                        String[] serverParts = cityVersions.get(0).split("\\."), appParts = appVersion.split("\\.");
                        int newer = 0;
                        // Example: server "2.0" and app "1.9.3". At i = 0 it compares 2 with 1,
                        // newer becomes 1 and the loop stops. Equal versions run through all parts
                        // and leave newer at 0.
                        for (int i = 0; newer == 0 && i < Math.max(serverParts.length, appParts.length); i++) {
                            newer = Integer.compare(i < serverParts.length ? Integer.parseInt(serverParts[i]) : 0,
                                    i < appParts.length ? Integer.parseInt(appParts[i]) : 0);
                        }
                        // The update dialog can't be cancelled, and its message is rendered as
                        // HTML. Ok opens the store page and finishes this screen, so the user
                        // can't continue past it from here.
                        if (newer > 0) {
                            String message = cityUpdateMessages.get(0);
                            AlertDialog.Builder builder = new AlertDialog.Builder(SelectionMainActivity.this);
                            builder.setTitle("App Update");
                            builder.setIcon(R.drawable.warning);
                            builder.setMessage(Html.fromHtml(message));
                            builder.setCancelable(false);
                            builder.setPositiveButton("Ok", new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(AppConfig.playStoreUrl));
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    } catch (Exception e) {

                    }
                    try {
                        // "NA" means there is no notice. Any other text from the first city is
                        // shown as HTML in an alert that Ok closes. An empty list throws, the
                        // exception is caught, and nothing is shown.
                        String message = cityMessages.get(0);
                        if (!message.equals("NA")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SelectionMainActivity.this);
                            builder.setTitle("Alert");
                            builder.setIcon(R.drawable.warning);
                            builder.setCancelable(false);
                            builder.setMessage(Html.fromHtml(message));
                            builder.setPositiveButton("Ok", new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only the toast appears. The lists keep just the
                    // prompt, and the spinner is not updated.
                    progressDialog.dismiss();
                    Toast.makeText(context, "Poor Internet Connection", Toast.LENGTH_LONG).show();
                }
            });
            // Each run creates a new request queue. The retry policy sets a 10 s timeout with
            // Volley's default retry count and backoff multiplier.
            Volley.newRequestQueue(SelectionMainActivity.this).add(cityRequest);
            cityRequest.setRetryPolicy(new
                    DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {


        }
    }


    @Override
    public void onBackPressed() {
        // A second press within 3 seconds exits the app
        final Handler handler = new
                Handler();
        // Every press posts its own reset. The Handler is bound to the main thread's looper, so
        // the reset runs there.
        handler.postDelayed(new
                                    Runnable() {
                                        @Override
                                        public void run() {
                                            backPressCount = 0;
                                        }
                                    }, 3000);
        Snackbar.make(mainLayout, "Press Again to Exit!", Snackbar.LENGTH_LONG).show();
        // backPressCount is 1 only if the previous press came less than 3 s ago. Exiting clears
        // "Save_Info", so the next launch resets the form fields.
        if (backPressCount == 1) {
            prefsEditor.putString("Save_Info", "false");
            prefsEditor.apply();
            // Clears this activity and the ones below it in the task that share its affinity.
            ActivityCompat.finishAffinity(this);
        }
        // Example: a press at 0 s makes the count 1. A press at 2 s sees 1 and exits. With no
        // second press, the reset at 3 s sets the count back to 0.
        backPressCount++;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        Intent intent;
        // The map needs a connection and a picked city. The dialog built here matches
        // showCitySelectionDialog.
        if (id == R.id.action_map) {
            if (isNetworkAvailable()) {
                if (citySpinner.getSelectedIndex() != 0) {
                    intent = new Intent(getApplicationContext(), MapActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Please Select Where is your property rented!");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok", new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else {
                showNoInternetDialog();
            }
        } else if (id == R.id.action_manual) {
            if (isNetworkAvailable()) {
                intent = new Intent(getApplicationContext(), ViewManualActivity.class);
                startActivity(intent);
            } else {
                showNoInternetDialog();
            }
        } else if (id == R.id.action_share) {
            // Any exception while starting the share chooser is ignored.
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppConfig.appName);
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.playStoreUrl);
                startActivity(Intent.createChooser(shareIntent, "Share App Using..."));
            } catch (Exception e) {
            }
        } else if (id == R.id.action_contact) {
            // The message/rfc822 type limits the chooser to apps that handle email. The subject is
            // fixed and the body is empty.
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@rental-portal.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Problem in Tenant Verification App");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.setType("message/rfc822");
            intent = Intent.createChooser(intent, "Send email using...");
            startActivity(intent);
        } else if (id == R.id.action_about) {
            // The about and help screens open without a network or city check.
            intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_help) {
            intent = new Intent(SelectionMainActivity.this, NeedHelpActivity.class);
            startActivity(intent);
        }
        // The base class result is returned for every item, whether or not it was handled above.
        return super.onOptionsItemSelected(item);
    }
}
