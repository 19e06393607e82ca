/*
 * Collects a property owner's identity, current address and rental address in one form, along with
 * a property type and a police station, and stores them in the "MyPref" SharedPreferences.
 * onCreate reads the saved values back into the views, then a PoliceStationLoader POSTs the saved
 * city to the backend and fills the station spinner from the JSON reply. Next runs the fields
 * through a fixed chain of checks, saves them and opens TenantsDetailsActivity. Back saves the
 * same keys without any checks and returns to SelectionMainActivity. The preferences, editor and
 * request queue must exist before any loader runs, because the request reads the city from the
 * preferences and is added to that queue.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form state lives in three places that must agree: the views, the string and position fields, and
 * the preference keys. Both save paths copy views into fields and fields into keys under identical
 * key names.
 */
public class OwnerDetailsActivity extends AppCompatActivity {

    /**
     * Each spinner's selected position is mirrored into the matching position field by its
     * selection listener, which skips position 0.
     */
    private Spinner propertyTypeSpinner, policeStationSpinner;
    private EditText ownerNameInput, ownerMobileInput, ownerAadhaarInput, currentPlaceInput, currentRoadInput, currentCityInput, currentStateInput, currentPincodeInput, rentPlaceInput, rentRoadInput, rentCityInput, rentStateInput, rentPincodeInput;
    private AutoCompleteTextView ownerEmailInput;
    private Button nextButton, clearButton;
    private CheckBox saveInfoCheckBox;
    /**
     * Same object as this activity, kept so that anonymous listeners can pass it to Toast and
     * getSystemService.
     */
    private Context context;
    /**
     * policeStations is replaced by every loader with the prompt at index 0, so spinner position n
     * maps straight to list index n. emailSuggestions is built from emailDomains and backs the
     * email box's suggestions.
     */
    private ArrayList<String> policeStations, emailSuggestions;
    /**
     * Index 0 is a prompt, not a type: the selection listener ignores it and Next rejects position
     * 0, so only indexes 1 to 14 can be saved.
     */
    private String[] propertyTypesArray = {"Select Property Type", "Apartment", "Bunglow", "House", "Hostel", "Commercial Office", "Commercial Center", "Cottage", "Studio", "Mansion", "Villa", "Condominium", "Chalet", "Cabin", "Other"};
    /**
     * The two positions are saved as Property_Type_POS and Police_Station_POS and restored on the
     * next load. appOpen is read from App_Open, and the saved station is restored only when it is
     * 0; both save paths write 0.
     */
    private int propertyTypePosition, policeStationPosition, appOpen;
    private String[] emailDomains = {"@gmail.com", "@yahoo.in", "@yahoo.com", "@yahoo.co.in", "@ymail.com", "@hotmail.com", "@rediffmail.com", "@bing.com", "@outlook.com"};
    /**
     * Station list endpoint used by every PoliceStationLoader request.
     */
    private String backendUrl = AppConfig.cityInfoUrl;
    /**
     * One dialog is shared by all loaders; it is shown in onPreExecute and dismissed by whichever
     * Volley listener runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts as the property-type adapter and is reassigned to the station adapter when stations
     * arrive. Each spinner keeps the adapter it was given, so the reassignment does not touch the
     * property spinner.
     */
    private ArrayAdapter<String> spinnerAdapter;
    private SharedPreferences preferences;
    /**
     * One editor serves every write; apply() updates the in-memory preferences at once and writes
     * to disk in the background.
     */
    private SharedPreferences.Editor editor;
    private RequestQueue requestQueue;
    /**
     * Staging copies of the form. propertyType and policeStation are never read from views or
     * preferences: only the spinner listeners set them, so both stay empty until a non-zero item
     * is chosen.
     */
    private String ownerName = "", ownerMobile = "", ownerAadhaar = "", ownerEmail = "", currentPlace = "", propertyType = "", policeStation = "", currentRoad = "", currentCity = "", currentState = "", currentPincode = "", rentPlace = "", rentRoad = "", rentCity = "", rentState = "", rentPincode = "";
    /**
     * Mirrors the Checked key: 1 ticks the checkbox on load, and any other value leaves it
     * unticked.
     */
    private int checkedFlag = 0;

    /**
     * Returns false when there is no ConnectivityManager or no active network, and true only when
     * the active network reports itself connected. It gates the menu's map and manual items, the
     * reload inside Next, and the choice of dialog in the loader.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Non-cancelable notice with a single OK button that only dismisses it; unlike the loader's
     * own dialog, it starts no retry.
     */
    private void showNoInternetDialog() {
        AlertDialog.Builder noInternetBuilder = new AlertDialog.Builder(OwnerDetailsActivity.this);
        noInternetBuilder.setTitle("No Internet Connection!");
        noInternetBuilder.setIcon(R.drawable.nointernet);
        noInternetBuilder.setCancelable(false);
        noInternetBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog noInternetDialog = noInternetBuilder.create();
        noInternetDialog.show();
    }

    /**
     * Removes at most one trailing comma. For example, "MG Road," becomes "MG Road" and "MG
     * Road,," becomes "MG Road,". Null and empty input come back unchanged, and inner commas are
     * kept.
     */
    public String stripTrailingComma(String text) {
        if (text != null && text.length() > 0 && text.charAt(text.length() - 1) == ',') {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Asks before leaving. On Yes, the current form is saved exactly as the Next path saves it but
     * without any validation, so partial or invalid values are stored too; the user then lands on
     * SelectionMainActivity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OwnerDetailsActivity.this);
        alertDialogBuilder.setTitle("Confirmation");
        alertDialogBuilder.setMessage("All Data will be saved. You can continue filling form later. Do you want to Exit now?");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Name, place, road, city and state are trimmed; mobile, Aadhaar, email
                        // and the pincodes are stored as typed.
                        ownerName = ownerNameInput.getText().toString().trim();
                        ownerMobile = ownerMobileInput.getText().toString();
                        ownerAadhaar = ownerAadhaarInput.getText().toString();
                        ownerEmail = ownerEmailInput.getText().toString();
                        currentPlace = currentPlaceInput.getText().toString().trim();
                        // Trimming comes first so a comma hidden behind spaces is reached. For
                        // example, "Sector 5, " trims to "Sector 5," and then becomes "Sector 5".
                        currentPlace = stripTrailingComma(currentPlace);
                        currentRoad = currentRoadInput.getText().toString().trim();
                        currentRoad = stripTrailingComma(currentRoad);
                        currentCity = currentCityInput.getText().toString().trim();
                        currentState = currentStateInput.getText().toString().trim();
                        currentPincode = currentPincodeInput.getText().toString();
                        rentPlace = rentPlaceInput.getText().toString().trim();
                        rentPlace = stripTrailingComma(rentPlace);
                        rentRoad = rentRoadInput.getText().toString().trim();
                        rentRoad = stripTrailingComma(rentRoad);
                        rentCity = rentCityInput.getText().toString().trim();
                        rentState = rentStateInput.getText().toString().trim();
                        rentPincode = rentPincodeInput.getText().toString();
                        // These keys must match the ones onCreate reads. Property_Type and
                        // Police_Station are written here but not read back in this class.
                        editor.putInt("Property_Type_POS", propertyTypePosition);
                        editor.putString("Property_Type", propertyType);
                        editor.putInt("Police_Station_POS", policeStationPosition);
                        editor.putString("Police_Station", policeStation);
                        editor.putString("Owner_Name", ownerName);
                        editor.putString("Owner_Mobile", ownerMobile);
                        editor.putString("Owner_Aadhaar", ownerAadhaar);
                        editor.putString("Owner_Email", ownerEmail);
                        editor.putString("Owner_Current_Place", currentPlace);
                        editor.putString("Owner_Current_Road", currentRoad);
                        editor.putString("Owner_Current_City", currentCity);
                        editor.putString("Owner_Current_State", currentState);
                        editor.putString("Owner_Current_Pincode", currentPincode);
                        editor.putString("Owner_Rent_Place", rentPlace);
                        editor.putString("Owner_Rent_Road", rentRoad);
                        editor.putString("Owner_Rent_City", rentCity);
                        editor.putString("Owner_Rent_State", rentState);
                        editor.putString("Owner_Rent_Pincode", rentPincode);
                        editor.putInt("Checked", saveInfoCheckBox.isChecked() ? 1 : 0);
                        // Writing 0 here makes the next load restore the saved police station in
                        // the loader's response.
                        editor.putInt("App_Open", 0);
                        editor.apply();
                        // finish() removes this screen, so back from SelectionMainActivity does
                        // not return to it.
                        Intent intent = new Intent(OwnerDetailsActivity.this, SelectionMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_details);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        progressDialog = new ProgressDialog(this);
        // One queue serves every station load of this screen and is stopped when it is destroyed
        requestQueue = Volley.newRequestQueue(this);
        // Application-level private preferences named "MyPref", shared with other screens that use
        // the same name.
        preferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        appOpen = preferences.getInt("App_Open", 0);
        // SharedPreferences getters throw ClassCastException when a key holds another type. The
        // empty catch then skips the remaining reads, and those fields keep their defaults.
        try {
            propertyTypePosition = preferences.getInt("Property_Type_POS", 0);
            policeStationPosition = preferences.getInt("Police_Station_POS", 0);
            ownerName = preferences.getString("Owner_Name", "");
            ownerMobile = preferences.getString("Owner_Mobile", "");
            ownerAadhaar = preferences.getString("Owner_Aadhaar", "");
            ownerEmail = preferences.getString("Owner_Email", "");
            currentPlace = preferences.getString("Owner_Current_Place", "");
            currentRoad = preferences.getString("Owner_Current_Road", "");
            currentCity = preferences.getString("Owner_Current_City", "");
            currentState = preferences.getString("Owner_Current_State", "");
            currentPincode = preferences.getString("Owner_Current_Pincode", "");
            rentPlace = preferences.getString("Owner_Rent_Place", "");
            rentRoad = preferences.getString("Owner_Rent_Road", "");
            rentCity = preferences.getString("Owner_Rent_City", "");
            rentState = preferences.getString("Owner_Rent_State", "");
            rentPincode = preferences.getString("Owner_Rent_Pincode", "");
            checkedFlag = preferences.getInt("Checked", 0);
        } catch (Exception e) {}
        // A mutable copy of the domain list, passed to the email box's adapter.
        emailSuggestions = new ArrayList<String>(Arrays.asList(emailDomains));
        propertyTypeSpinner = findViewById(R.id.sp_propertytype);
        policeStationSpinner = findViewById(R.id.sp_policestation);
        ownerNameInput = findViewById(R.id.et_ownername);
        ownerMobileInput = findViewById(R.id.et_ownermobile);
        ownerAadhaarInput = findViewById(R.id.et_owneraadhaar);
        ownerEmailInput = findViewById(R.id.et_owneremail);
        currentPlaceInput = findViewById(R.id.et_ownercplace);
        currentRoadInput = findViewById(R.id.et_ownercroad);
        currentCityInput = findViewById(R.id.et_ownerccity);
        currentStateInput = findViewById(R.id.et_ownercstate);
        currentPincodeInput = findViewById(R.id.et_ownercpincode);
        rentPlaceInput = findViewById(R.id.et_ownerrplace);
        rentRoadInput = findViewById(R.id.et_ownerrroad);
        rentCityInput = findViewById(R.id.et_ownerrcity);
        rentStateInput = findViewById(R.id.et_ownerrstate);
        rentPincodeInput = findViewById(R.id.et_ownerrpincode);
        nextButton = findViewById(R.id.next1);
        clearButton = findViewById(R.id.clear);
        saveInfoCheckBox = findViewById(R.id.checkbox);
        // AsyncTask.execute runs onPreExecute at once on this thread, so policeStations and the
        // progress dialog are set up before the next line runs. The reply arrives later on the
        // main thread.
        new PoliceStationLoader().execute();

        // Restores the checkbox from the Checked value read above.
        if(checkedFlag == 1) {
            saveInfoCheckBox.setChecked(true);
        } else {
            saveInfoCheckBox.setChecked(false);
        }

        // Asks for confirmation before leaving through the Clear button.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OwnerDetailsActivity.this);
                alertDialogBuilder.setTitle("Confirmation");
                alertDialogBuilder.setMessage("All Data will be erased. Do you want to continue?");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Save_Info is the only key written here; the field keys keep
                                // their stored values, and no "Checked" or App_Open write happens
                                // on this path.
                                editor.putString("Save_Info","false");
                                editor.apply();
                                Toast.makeText(context, "User Information Cleared!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(OwnerDetailsActivity.this, SelectionMainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                alertDialogBuilder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // The prompt at index 0 shows first unless a saved position is restored below.
        spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, propertyTypesArray);
        propertyTypeSpinner.setAdapter(spinnerAdapter);

        EmailAutoCompleteAdapter emailAdapter = new EmailAutoCompleteAdapter(this, android.R.layout.simple_list_item_1, emailSuggestions);
        ownerEmailInput.setAdapter(emailAdapter);

        // Restores saved values into the views; any exception skips the rest silently. The station
        // spinner has no adapter yet at this point, so its saved position is applied again once
        // the reply arrives.
        try {
            propertyTypeSpinner.setSelection(propertyTypePosition);
            policeStationSpinner.setSelection(policeStationPosition);
            ownerNameInput.setText(ownerName);
            ownerMobileInput.setText(ownerMobile);
            ownerAadhaarInput.setText(ownerAadhaar);
            ownerEmailInput.setText(ownerEmail);
            currentPlaceInput.setText(currentPlace);
            currentRoadInput.setText(currentRoad);
            currentCityInput.setText(currentCity);
            currentStateInput.setText(currentState);
            currentPincodeInput.setText(currentPincode);
            rentPlaceInput.setText(rentPlace);
            rentRoadInput.setText(rentRoad);
            rentCityInput.setText(rentCity);
            rentStateInput.setText(rentState);
            rentPincodeInput.setText(rentPincode);
        } catch(Exception e) {}

        // Choosing the prompt after a real type leaves the earlier propertyType and position in
        // place, because position 0 is ignored.
        propertyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos != 0) {
                    propertyType = propertyTypeSpinner.getSelectedItem().toString();
                    propertyTypePosition = pos;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        policeStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos != 0) {
                    // Index 0 is the prompt, so a non-zero spinner position always names a station
                    // added from the reply.
                    policeStation = policeStations.get(pos);
                    policeStationPosition = pos;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Validates the form in a fixed order, and the first failed check shows a toast and stops.
        // Only when every check passes are all fields saved and the next screen opened.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus() can return null, for example when no view has focus; the
                // resulting exception is swallowed and validation continues.
                try {
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch(Exception e) {}
                // An empty propertyType means the listener has never seen a real selection. With a
                // network, stations are fetched again and the user is asked to pick a type;
                // without one, only a toast is shown.
                if (propertyType.equals(""))
                {
                    if(!isNetworkAvailable()) {
                        Toast.makeText(context, "Internet Connection not found. Please turn ON Internet & Restart this Page!", Toast.LENGTH_LONG).show();
                    } else {
                        new PoliceStationLoader().execute();
                        Toast.makeText(context, "Select Property Type!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The views are read again here so that edits made since load are validated
                    // and saved.
                    ownerName = ownerNameInput.getText().toString().trim();
                    ownerMobile = ownerMobileInput.getText().toString();
                    ownerAadhaar = ownerAadhaarInput.getText().toString();
                    ownerEmail = ownerEmailInput.getText().toString();
                    currentPlace = currentPlaceInput.getText().toString().trim();
                    currentPlace = stripTrailingComma(currentPlace);
                    currentRoad = currentRoadInput.getText().toString().trim();
                    currentRoad = stripTrailingComma(currentRoad);
                    currentCity = currentCityInput.getText().toString().trim();
                    currentState = currentStateInput.getText().toString().trim();
                    currentPincode = currentPincodeInput.getText().toString();
                    rentPlace = rentPlaceInput.getText().toString().trim();
                    rentPlace = stripTrailingComma(rentPlace);
                    rentRoad = rentRoadInput.getText().toString().trim();
                    rentRoad = stripTrailingComma(rentRoad);
                    rentCity = rentCityInput.getText().toString().trim();
                    rentState = rentStateInput.getText().toString().trim();
                    rentPincode = rentPincodeInput.getText().toString();
                    // Both spinner positions are checked before any text field, and the owner
                    // fields are checked before the rent fields.
                    if(propertyTypeSpinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(context, "Select Property Type!", Toast.LENGTH_SHORT).show();
                    } else {
                        if(policeStationSpinner.getSelectedItemPosition() == 0) {
                            Toast.makeText(OwnerDetailsActivity.this, "Select Police Station!", Toast.LENGTH_SHORT).show();
                        } else {
                            // A non-zero station position with an empty policeStation means the
                            // listener never received a station from a reply, so the message
                            // points at the connection.
                            if (policeStation.equals("")) {
                                Toast.makeText(context, "Internet Connection not found. Please turn ON Internet & Restart this Page!", Toast.LENGTH_LONG).show();
                            } else {
                                // Each text check also rejects the literal text "null" as well as
                                // an empty string.
                                if (ownerName.equals("") || ownerName.equals("null")) {
                                    Toast.makeText(OwnerDetailsActivity.this, "Please Enter Owner Name!", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (ownerMobile.equals("") || ownerMobile.equals("null")) {
                                        Toast.makeText(OwnerDetailsActivity.this, "Please Enter Owner Mobile No.!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The length is checked before the plus sign, so
                                        // "+919876543" (10 characters) passes this check and fails
                                        // the next one, while "98765 4321" passes both.
                                        if (ownerMobile.length() != 10) {
                                            Toast.makeText(OwnerDetailsActivity.this, "Please Enter a VALID Mobile No.!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if(ownerMobile.contains("+")) {
                                                Toast.makeText(context, "Mobile Number cannot contain +", Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (ownerAadhaar.equals("") || ownerAadhaar.equals("null")) {
                                                    Toast.makeText(OwnerDetailsActivity.this, "Please Enter Owner Aadhaar No.!", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // Only the length of the Aadhaar number is checked
                                                    // here: exactly 12 characters.
                                                    if (ownerAadhaar.length() != 12) {
                                                        Toast.makeText(OwnerDetailsActivity.this, "Please Enter a VALID Aadhaar No.!", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        if (currentPlace.equals("") || currentPlace.equals("null")) {
                                                            Toast.makeText(OwnerDetailsActivity.this, "Please Enter Owner Place!", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            if (currentRoad.equals("") || currentRoad.equals("null")) {
                                                                Toast.makeText(OwnerDetailsActivity.this, "Please Enter Owner Road!", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                if (currentCity.equals("") || currentCity.equals("null")) {
                                                                    Toast.makeText(OwnerDetailsActivity.this, "Please Enter Owner City!", Toast.LENGTH_SHORT).show();
                                                                } else {
                                                                    if (currentState.equals("") || currentState.equals("null")) {
                                                                        Toast.makeText(OwnerDetailsActivity.this, "Please Enter Owner State!", Toast.LENGTH_SHORT).show();
                                                                    } else {
                                                                        if (currentPincode.equals("") || currentPincode.equals("null")) {
                                                                            Toast.makeText(OwnerDetailsActivity.this, "Please Enter Owner Pin Code!", Toast.LENGTH_SHORT).show();
                                                                        } else {
                                                                            // A pincode must be exactly 6 characters. For
                                                                            // example, "56001" fails and "560001" passes; the
                                                                            // same rule applies to the rent pincode.
                                                                            if (currentPincode.length() != 6) {
                                                                                Toast.makeText(context, "Please Enter VALID Pin Code!", Toast.LENGTH_SHORT).show();
                                                                            } else {
                                                                                if (rentPlace.equals("") || rentPlace.equals("null")) {
                                                                                    Toast.makeText(OwnerDetailsActivity.this, "Please Enter Rent Place!", Toast.LENGTH_SHORT).show();
                                                                                } else {
                                                                                    if (rentRoad.equals("") || rentRoad.equals("null")) {
                                                                                        Toast.makeText(OwnerDetailsActivity.this, "Please Enter Rent Road!", Toast.LENGTH_SHORT).show();
                                                                                    } else {
                                                                                        if (rentCity.equals("") || rentCity.equals("null")) {
                                                                                            Toast.makeText(OwnerDetailsActivity.this, "Please Enter Rent City!", Toast.LENGTH_SHORT).show();
                                                                                        } else {
                                                                                            if (rentState.equals("") || rentState.equals("null")) {
                                                                                                Toast.makeText(OwnerDetailsActivity.this, "Please Enter Rent State!", Toast.LENGTH_SHORT).show();
                                                                                            } else {
                                                                                                if (rentPincode.equals("") || rentPincode.equals("null")) {
                                                                                                    Toast.makeText(OwnerDetailsActivity.this, "Please Enter Rent Pin Code!", Toast.LENGTH_SHORT).show();
                                                                                                } else {
                                                                                                    if (rentPincode.length() != 6) {
                                                                                                        Toast.makeText(context, "Please Enter VALID Pin Code!", Toast.LENGTH_SHORT).show();
                                                                                                    } else {
                                                                                                        // Every check has passed: the same keys as the back
                                                                                                        // path are written, then the tenant screen opens.
                                                                                                        Intent intent = new Intent(OwnerDetailsActivity.this, TenantsDetailsActivity.class);
                                                                                                        editor.putInt("Property_Type_POS", propertyTypePosition);
                                                                                                        editor.putString("Property_Type", propertyType);
                                                                                                        editor.putInt("Police_Station_POS", policeStationPosition);
                                                                                                        editor.putString("Police_Station", policeStation);
                                                                                                        editor.putString("Owner_Name", ownerName);
                                                                                                        editor.putString("Owner_Mobile", ownerMobile);
                                                                                                        editor.putString("Owner_Aadhaar", ownerAadhaar);
                                                                                                        editor.putString("Owner_Email", ownerEmail);
                                                                                                        editor.putString("Owner_Current_Place", currentPlace);
                                                                                                        editor.putString("Owner_Current_Road", currentRoad);
                                                                                                        editor.putString("Owner_Current_City", currentCity);
                                                                                                        editor.putString("Owner_Current_State", currentState);
                                                                                                        editor.putString("Owner_Current_Pincode", currentPincode);
                                                                                                        editor.putString("Owner_Rent_Place", rentPlace);
                                                                                                        editor.putString("Owner_Rent_Road", rentRoad);
                                                                                                        editor.putString("Owner_Rent_City", rentCity);
                                                                                                        editor.putString("Owner_Rent_State", rentState);
                                                                                                        editor.putString("Owner_Rent_Pincode", rentPincode);
                                                                                                        // The box as it is now is stored, and ticks it again on the next load.
                                                                                                        editor.putInt("Checked", saveInfoCheckBox.isChecked() ? 1 : 0);
                                                                                                        // Resetting App_Open to 0 lets the next load restore
                                                                                                        // the saved station position.
                                                                                                        editor.putInt("App_Open", 0);
                                                                                                        editor.apply();
                                                                                                        // apply() has already updated the in-memory
                                                                                                        // preferences, so the next screen reads the new
                                                                                                        // values even before the disk write finishes.
                                                                                                        startActivity(intent);
                                                                                                        finish();
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        if (id == R.id.action_map) {
            if (isNetworkAvailable()) {
                intent = new Intent(getApplicationContext(), MapActivity.class);
                startActivity(intent);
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
            // The share chooser is wrapped so that a failure to start it is ignored.
            try
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, AppConfig.appName);
                share.putExtra(Intent.EXTRA_TEXT, AppConfig.playStoreUrl);
                startActivity(Intent.createChooser(share, "Share App Using..."));
            }
            catch(Exception e) {}
        } else if (id == R.id.action_contact) {
            // Opens an email chooser with the recipient and subject already filled in and an empty
            // body.
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@developer.example" });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Problem in Tenant Verification App");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.setType("message/rfc822");
            intent = Intent.createChooser(emailIntent, "Send email using...");
            startActivity(intent);
        } else if (id == R.id.action_about) {
            intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the police station list for the saved city. The network work is done by Volley
     * rather than by this task; doInBackground only queues the request, and all UI updates happen
     * in the Volley listeners.
     */
    private class PoliceStationLoader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            policeStations = new ArrayList<String>();
            policeStations.add("Select Police Station...");
            // Without a connection, the progress dialog is skipped. doInBackground still runs and
            // queues the request.
            if(isNetworkAvailable()) {
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                // Each press of OK starts a new loader, which shows this dialog again if there is
                // still no connection. The request queued by this run goes ahead either way.
                AlertDialog.Builder noInternetBuilder = new AlertDialog.Builder(OwnerDetailsActivity.this);
                noInternetBuilder.setTitle("Internet Error!");
                noInternetBuilder.setMessage("No Internet Connection! Please Turn ON Internet and press OK!");
                noInternetBuilder.setCancelable(false);
                noInternetBuilder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                new PoliceStationLoader().execute();
                            }
                        });
                AlertDialog noInternetDialog = noInternetBuilder.create();
                noInternetDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Expects a reply such as {"result":[{"police_station":"Central"}]}, with
                    // stations appended after the prompt in reply order. A parse error is
                    // swallowed, and any stations added before it stay in the list.
                    try {
                        JSONObject jsonData = new JSONObject(response);
                        JSONArray stations = jsonData.getJSONArray("result");
                        for (int i = 0; i < stations.length(); i++) {
                            JSONObject station = stations.getJSONObject(i);
                            policeStations.add(station.getString("police_station"));
                        }
                    } catch (Exception e) {
                    }
                    // The dialog is dismissed here and in the error listener, because
                    // onPostExecute runs before any reply arrives.
                    progressDialog.dismiss();
                    // The list always holds the prompt, so a new adapter is set even when parsing
                    // added nothing, and the spinner then shows only the prompt.
                    if(policeStations.size()>0) {
                        spinnerAdapter = new ArrayAdapter<String>(OwnerDetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, policeStations);
                        policeStationSpinner.setAdapter(spinnerAdapter);
                        if(appOpen == 0) {   // restore the saved police station selection
                            policeStationSpinner.setSelection(policeStationPosition);
                        }
                    }
                }
            };
            // On a network failure, or after the retries run out, the dialog closes and the
            // station spinner keeps its previous adapter, or none on first load.
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Poor Internet Connection", Toast.LENGTH_LONG).show();
                }
            };
            // POST request whose body carries the saved city; the reply text goes to the listener
            // above.
            Request<String> stringRequest = new StringRequest(Request.Method.POST, backendUrl, listener, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    // the POST parameters:
                    Map<String, String> params = new HashMap<>();
                    // Read when Volley builds the request body, so the value comes from the "City"
                    // key at send time.
                    params.put("city_name", preferences.getString("City", ""));
                    return params;
                }
            };
            // Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The queue is the one created in onCreate, so stopping it in onDestroy also covers
            // this request.
            requestQueue.add(stringRequest);
            // The result is unused; the request's outcome reaches the UI only through the
            // listeners.
            return null;
        }

        /**
         * Left empty because the task finishes as soon as the request is queued, long before any
         * reply.
         */
        @Override
        protected void onPostExecute(String result) { }
    }
}
