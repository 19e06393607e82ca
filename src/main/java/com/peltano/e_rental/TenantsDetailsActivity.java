/*
 * Collects the head tenant's details, their current address and up to five more occupants for a
 * rental form, and keeps them in the shared preferences file "MyPref" between screens. onCreate
 * loads the saved values, binds every widget, puts the values back into the inputs and spinners,
 * and only then registers the listeners. Those listeners keep the tenant count, the chosen spinner
 * texts and the five occupant cards in step. Three exits write the same set of keys. The back-key
 * dialog and the Previous button save without checks and open OwnerDetailsActivity, while Next
 * runs an ordered chain of checks, strips one trailing comma from place and road, saves and opens
 * RentPropertyDetailActivity.
 */
package com.peltano.e_rental;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Form state lives twice: in the widgets and in the String and int fields below. Each save path
 * refreshes the text fields from the widgets before writing, so between onCreate and a save they
 * still hold the values loaded at startup, not what is on screen.
 */
public class TenantsDetailsActivity extends Activity {

    //Spinners
    private Spinner tenantTypeSpinner, occupationSpinner;
    /**
     * Reassigned once per spinner in onCreate, so each spinner gets its own adapter instance and
     * this field is left holding the fifth relation spinner's adapter; nothing else in this class
     * reads it.
     */
    private ArrayAdapter<String> dropdownAdapter;
    /**
     * Saved spinner indexes for tenant type and occupation, where 0 is the prompt entry. They are
     * loaded from preferences in onCreate and afterwards change only when the user picks a
     * non-prompt entry, so once a real choice is made they never return to 0 during this visit.
     */
    private int tenantTypePosition, occupationPosition;
    /**
     * Display text of the chosen type and occupation, written only by the spinner listeners and
     * stored under Tenant_Type and Tenant_Occupation by every save path.
     */
    private String tenantType = "", tenantOccupation = "";
    /**
     * Entry 0 of each of these arrays is a prompt, not a choice: the listeners ignore position 0,
     * and the add buttons and the Next checks reject it. Saved positions index straight into these
     * arrays, so reordering or inserting entries changes what a stored position restores to.
     * Tenant type positions run 0 to 5.
     */
    private String[] tenantTypes = {"Select Type of Tenant", "Family", "Student(s)", "Working Professional(s)", "Paying Guest", "Other"};
    /**
     * Occupation positions run 0 to 7, with 0 the prompt that Next rejects.
     */
    private String[] occupations = {"Select Occupation", "Government Employee", "Private Employee", "Manual Labour", "Self Employed", "Other Professional Service", "Unemployed", "Other"};
    /**
     * Shared by all five relation spinners; positions run 0 to 10, and 0 is the prompt that a
     * close button resets to.
     */
    private String[] relationships = {"Relationship With Head Tenant", "Father", "Mother", "Sister", "Brother", "Husband", "Wife", "Son", "Daughter", "Friend", "Other"};
    /**
     * Suffix list handed to the email field's EmailAutoCompleteAdapter as a copied, modifiable
     * ArrayList.
     */
    private String[] emailDomains = {"@gmail.com","@yahoo.in","@yahoo.com","@yahoo.co.in","@ymail.com","@hotmail.com", "@rediffmail.com", "@bing.com", "@outlook.com"};

    //Strings
    private String tenantCount = "", tenantName = "", tenantMobile = "", tenantAadhaar = "", tenantEmail = "", currentPlace = "", currentRoad = "", currentCity = "", currentState = "",
            currentPincode = "", firstTenantName = "", firstTenantAadhaar = "", secondTenantName = "", secondTenantAadhaar = "", thirdTenantName = "", thirdTenantAadhaar = "",
            fourthTenantName = "", fourthTenantAadhaar = "", fifthTenantName = "", fifthTenantAadhaar = "", firstTenantRelation = "", secondTenantRelation = "", thirdTenantRelation = "",
            fourthTenantRelation = "", fifthTenantRelation = "", adultCount = "", childrenCount = "";

    //Email Auto Complete
    private ArrayList<String> emailDomainList;

    //LinearLayouts
    private LinearLayout firstTenantCard, secondTenantCard, thirdTenantCard, fourthTenantCard, fifthTenantCard;

    //ImageViews
    private ImageView firstAddButton, secondAddButton, thirdAddButton, fourthAddButton, fifthAddButton, firstCloseButton, secondCloseButton, thirdCloseButton, fourthCloseButton, fifthCloseButton;

    //EditTexts
    private EditText firstTenantNameInput, secondTenantNameInput, thirdTenantNameInput, fourthTenantNameInput, fifthTenantNameInput, adultCountInput, childrenCountInput, firstTenantAadhaarInput,
            secondTenantAadhaarInput, thirdTenantAadhaarInput, fourthTenantAadhaarInput, fifthTenantAadhaarInput, tenantCountInput, tenantNameInput,
            tenantMobileInput, tenantAadhaarInput, currentPlaceInput, currentRoadInput, currentCityInput, currentStateInput, currentPincodeInput;

    //AutoCompleteTextView
    private AutoCompleteTextView tenantEmailInput;

    //Spinners
    private Spinner firstRelationSpinner, secondRelationSpinner, thirdRelationSpinner, fourthRelationSpinner, fifthRelationSpinner;
    /**
     * Start at 0, the prompt, are overwritten from preferences in onCreate, move only on a
     * non-prompt pick and go back to 0 only when that slot's card is closed.
     */
    private int firstRelationPosition= 0, secondRelationPosition= 0, thirdRelationPosition= 0, fourthRelationPosition= 0, fifthRelationPosition= 0;

    /**
     * Set to this activity in onCreate and used as the Context for most toasts and for looking up
     * the input method service in the third to fifth add buttons.
     */
    private Context toastContext;

    //Buttons
    private Button nextButton, previousButton;

    //SharedPreferences
    private SharedPreferences preferences;
    /**
     * One editor, made in onCreate and shared by the back dialog, Previous and Next. Each path
     * stages its puts on it and ends with apply(), which commits the whole batch.
     */
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Drops a single ',' from the end of s and returns any other input unchanged, including null
     * and empty strings. Only one comma goes: "12 Main St,," becomes "12 Main St,". Next calls it
     * after trim(), so whitespace before the removed comma stays, as in "Park Road ," becoming
     * "Park Road ". The back and Previous paths do not call it.
     */
    public String removeTrailingComma(String s) {
        if (s != null && s.length() > 0 && s.charAt(s.length()-1)==',')
            return s.substring(0, s.length() - 1);
        else
            return s;
    }

    /**
     * Replaces the default back action without calling super, so the back key never closes this
     * screen directly; only the dialog's Yes leaves it.
     */
    @Override
    public void onBackPressed() {

        // An AlertDialog needs an activity context to show its window, hence
        // TenantsDetailsActivity.this rather than the application context.
        AlertDialog.Builder builder = new AlertDialog.Builder(TenantsDetailsActivity.this);
        builder.setMessage("Do you want to go to Previous page? (Your current changes will be saved)");
        // Not cancelable, so tapping outside or pressing back again does not dismiss it; the user
        // must pick Yes or No.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Yes saves without any validation, so partial or invalid input is stored as typed
                // and shown again when this screen is next opened.
                Intent previous = new Intent(getApplicationContext(), OwnerDetailsActivity.class);
                // Refreshes the fields from the widgets first, because until now they still hold
                // what onCreate loaded. Only the head tenant's name and the four address words are
                // trimmed; counts, mobile, Aadhaar, email, pincode and occupant names are stored
                // exactly as typed.
                tenantCount = tenantCountInput.getText().toString();
                adultCount = adultCountInput.getText().toString();
                childrenCount = childrenCountInput.getText().toString();
                tenantName = tenantNameInput.getText().toString().trim();
                tenantMobile = tenantMobileInput.getText().toString();
                tenantAadhaar = tenantAadhaarInput.getText().toString();
                tenantEmail = tenantEmailInput.getText().toString();
                currentPlace = currentPlaceInput.getText().toString().trim();
                currentRoad = currentRoadInput.getText().toString().trim();
                currentCity = currentCityInput.getText().toString().trim();
                currentState = currentStateInput.getText().toString().trim();
                currentPincode = currentPincodeInput.getText().toString();
                firstTenantName = firstTenantNameInput.getText().toString();
                secondTenantName = secondTenantNameInput.getText().toString();
                thirdTenantName = thirdTenantNameInput.getText().toString();
                fourthTenantName = fourthTenantNameInput.getText().toString();
                fifthTenantName = fifthTenantNameInput.getText().toString();
                firstTenantAadhaar = firstTenantAadhaarInput.getText().toString();
                secondTenantAadhaar = secondTenantAadhaarInput.getText().toString();
                thirdTenantAadhaar = thirdTenantAadhaarInput.getText().toString();
                fourthTenantAadhaar = fourthTenantAadhaarInput.getText().toString();
                fifthTenantAadhaar = fifthTenantAadhaarInput.getText().toString();

                // The type, occupation and relation text values are set only by the spinner
                // listeners (a close button clears its relation); onCreate reads back only their
                // positions. The key names must stay
                // identical across this block, the Previous and Next save blocks, and the reads in
                // onCreate. Otherwise a value is saved under one key and read back from another.
                preferencesEditor.putInt("Type_Of_Tenant_POS", tenantTypePosition);
                preferencesEditor.putString("Tenant_Type", tenantType);
                preferencesEditor.putString("No_Of_Tenant", tenantCount);
                preferencesEditor.putString("No_Of_Adult", adultCount);
                preferencesEditor.putString("No_Of_Children", childrenCount);
                preferencesEditor.putString("Tenant_Name", tenantName);
                preferencesEditor.putInt("Tenant_Occupation_POS", occupationPosition);
                preferencesEditor.putString("Tenant_Occupation", tenantOccupation);
                preferencesEditor.putString("Tenant_Mobile", tenantMobile);
                preferencesEditor.putString("Tenant_Aadhaar", tenantAadhaar);
                preferencesEditor.putString("Tenant_Email", tenantEmail);
                preferencesEditor.putString("Tenant_Current_Place", currentPlace);
                preferencesEditor.putString("Tenant_Current_Road", currentRoad);
                preferencesEditor.putString("Tenant_Current_City", currentCity);
                preferencesEditor.putString("Tenant_Current_State", currentState);
                preferencesEditor.putString("Tenant_Current_Pincode", currentPincode);
                preferencesEditor.putString("First_Tenant_Name", firstTenantName);
                preferencesEditor.putInt("First_Relation_POS", firstRelationPosition);
                preferencesEditor.putString("First_Tenant_Relation", firstTenantRelation);
                preferencesEditor.putString("First_Tenant_Aadhaar", firstTenantAadhaar);
                preferencesEditor.putString("Second_Tenant_Name", secondTenantName);
                preferencesEditor.putInt("Second_Relation_POS", secondRelationPosition);
                preferencesEditor.putString("Second_Tenant_Relation", secondTenantRelation);
                preferencesEditor.putString("Second_Tenant_Aadhaar", secondTenantAadhaar);
                preferencesEditor.putString("Third_Tenant_Name", thirdTenantName);
                preferencesEditor.putInt("Third_Relation_POS", thirdRelationPosition);
                preferencesEditor.putString("Third_Tenant_Relation", thirdTenantRelation);
                preferencesEditor.putString("Third_Tenant_Aadhaar", thirdTenantAadhaar);
                preferencesEditor.putString("Fourth_Tenant_Name", fourthTenantName);
                preferencesEditor.putInt("Fourth_Relation_POS", fourthRelationPosition);
                preferencesEditor.putString("Fourth_Tenant_Relation", fourthTenantRelation);
                preferencesEditor.putString("Fourth_Tenant_Aadhaar", fourthTenantAadhaar);
                preferencesEditor.putString("Fifth_Tenant_Name", fifthTenantName);
                preferencesEditor.putInt("Fifth_Relation_POS", fifthRelationPosition);
                preferencesEditor.putString("Fifth_Tenant_Relation", fifthTenantRelation);
                preferencesEditor.putString("Fifth_Tenant_Aadhaar", fifthTenantAadhaar);

                // apply() updates the in-memory preferences before returning and writes the file
                // in the background, so the screen opened next reads the new values.
                preferencesEditor.apply();

                // Starts the previous screen, then finishes this one so it is not left on the back
                // stack; returning here later goes through onCreate and reloads from "MyPref".
                startActivity(previous);
                finish();
            }
        });
        // No only closes the dialog: nothing is saved and the form stays as it was.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which look views up in this layout.
        setContentView(R.layout.activity_tenants_details);
        // Fixes this screen to portrait orientation whatever the device rotation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Kept as a field so the anonymous listeners below can use this activity as a Context.
        toastContext = this;

        // The file name "MyPref" must match whatever other screens use to share this form data.
        preferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Reads every saved key into the fields, getting "" or 0 when a key is absent, as on a
        // first visit. If any read throws, for example a getInt on a key stored under another
        // type, the remaining reads are skipped and those fields keep their declared defaults.
        try{
            tenantTypePosition = preferences.getInt("Type_Of_Tenant_POS", 0);
            tenantCount = preferences.getString("No_Of_Tenant", "");
            childrenCount = preferences.getString("No_Of_Children", "");
            adultCount = preferences.getString("No_Of_Adult", "");
            tenantName = preferences.getString("Tenant_Name", "");
            occupationPosition = preferences.getInt("Tenant_Occupation_POS", 0);
            tenantMobile = preferences.getString("Tenant_Mobile", "");
            tenantAadhaar = preferences.getString("Tenant_Aadhaar", "");
            tenantEmail = preferences.getString("Tenant_Email", "");
            currentPlace = preferences.getString("Tenant_Current_Place", "");
            currentRoad = preferences.getString("Tenant_Current_Road", "");
            currentCity = preferences.getString("Tenant_Current_City", "");
            currentState = preferences.getString("Tenant_Current_State", "");
            currentPincode = preferences.getString("Tenant_Current_Pincode", "");
            firstTenantName = preferences.getString("First_Tenant_Name", "");
            firstRelationPosition = preferences.getInt("First_Relation_POS", 0);
            firstTenantAadhaar = preferences.getString("First_Tenant_Aadhaar", "");
            secondTenantName = preferences.getString("Second_Tenant_Name", "");
            secondRelationPosition = preferences.getInt("Second_Relation_POS", 0);
            secondTenantAadhaar = preferences.getString("Second_Tenant_Aadhaar", "");
            thirdTenantName = preferences.getString("Third_Tenant_Name", "");
            thirdRelationPosition = preferences.getInt("Third_Relation_POS", 0);
            thirdTenantAadhaar = preferences.getString("Third_Tenant_Aadhaar", "");
            fourthTenantName = preferences.getString("Fourth_Tenant_Name", "");
            fourthRelationPosition = preferences.getInt("Fourth_Relation_POS", 0);
            fourthTenantAadhaar = preferences.getString("Fourth_Tenant_Aadhaar", "");
            fifthTenantName = preferences.getString("Fifth_Tenant_Name", "");
            fifthRelationPosition = preferences.getInt("Fifth_Relation_POS", 0);
            fifthTenantAadhaar = preferences.getString("Fifth_Tenant_Aadhaar", "");
        }catch (Exception e){}

        // Copies the array into a modifiable list; Arrays.asList alone would give a fixed-size
        // list backed by the array.
        emailDomainList = new ArrayList<>(Arrays.asList(emailDomains));

        // Binds every view from activity_tenants_details; each must be found before the adapter,
        // restore and listener steps below use it.
        tenantTypeSpinner = findViewById(R.id.sp_tenanttype);
        occupationSpinner = findViewById(R.id.sp_occupation);
        firstTenantCard = findViewById(R.id.card1);
        secondTenantCard = findViewById(R.id.card2);
        thirdTenantCard = findViewById(R.id.card3);
        fourthTenantCard = findViewById(R.id.card4);
        fifthTenantCard = findViewById(R.id.card5);
        firstAddButton = findViewById(R.id.add1);
        secondAddButton = findViewById(R.id.add2);
        thirdAddButton = findViewById(R.id.add3);
        fourthAddButton = findViewById(R.id.add4);
        fifthAddButton = findViewById(R.id.add5);
        firstCloseButton = findViewById(R.id.close1);
        secondCloseButton = findViewById(R.id.close2);
        thirdCloseButton = findViewById(R.id.close3);
        fourthCloseButton = findViewById(R.id.close4);
        fifthCloseButton = findViewById(R.id.close5);
        firstTenantNameInput = findViewById(R.id.et_othertenantname);
        secondTenantNameInput = findViewById(R.id.et_othertenantname2);
        thirdTenantNameInput = findViewById(R.id.et_othertenantname3);
        fourthTenantNameInput = findViewById(R.id.et_othertenantname4);
        fifthTenantNameInput = findViewById(R.id.et_othertenantname5);
        firstTenantAadhaarInput = findViewById(R.id.et_othertenantaadhaar);
        secondTenantAadhaarInput = findViewById(R.id.et_othertenantaadhaar2);
        thirdTenantAadhaarInput = findViewById(R.id.et_othertenantaadhaar3);
        fourthTenantAadhaarInput = findViewById(R.id.et_othertenantaadhaar4);
        fifthTenantAadhaarInput = findViewById(R.id.et_othertenantaadhaar5);
        firstRelationSpinner = findViewById(R.id.sp_relation);
        secondRelationSpinner = findViewById(R.id.sp_relation2);
        thirdRelationSpinner = findViewById(R.id.sp_relation3);
        fourthRelationSpinner = findViewById(R.id.sp_relation4);
        fifthRelationSpinner = findViewById(R.id.sp_relation5);
        tenantCountInput = findViewById(R.id.et_numberoftenant);
        adultCountInput = findViewById(R.id.et_noofadult);
        childrenCountInput = findViewById(R.id.et_noofchildren);
        tenantNameInput = findViewById(R.id.et_tenantname);
        tenantMobileInput = findViewById(R.id.et_tenantnumber);
        tenantAadhaarInput = findViewById(R.id.et_tenantaadhaar);
        tenantEmailInput = findViewById(R.id.et_tenantemail);
        currentPlaceInput = findViewById(R.id.et_tenantcplace);
        currentRoadInput = findViewById(R.id.et_tenantcroad);
        currentCityInput = findViewById(R.id.et_tenantccity);
        currentStateInput = findViewById(R.id.et_tenantcstate);
        currentPincodeInput = findViewById(R.id.et_tenantcpincode);
        nextButton = findViewById(R.id.next2);
        previousButton = findViewById(R.id.previous2);

        // Each spinner gets a fresh adapter over its array; the five relation spinners share the
        // relationships array but not an adapter. Adapters must be in place before the
        // setSelection calls below, so that saved positions index into these lists.
        dropdownAdapter = new ArrayAdapter<String>(TenantsDetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, tenantTypes);
        tenantTypeSpinner.setAdapter(dropdownAdapter);
        dropdownAdapter = new ArrayAdapter<String>(TenantsDetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, occupations);
        occupationSpinner.setAdapter(dropdownAdapter);
        dropdownAdapter = new ArrayAdapter<String>(TenantsDetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, relationships);
        firstRelationSpinner.setAdapter(dropdownAdapter);
        dropdownAdapter = new ArrayAdapter<String>(TenantsDetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, relationships);
        secondRelationSpinner.setAdapter(dropdownAdapter);
        dropdownAdapter = new ArrayAdapter<String>(TenantsDetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, relationships);
        thirdRelationSpinner.setAdapter(dropdownAdapter);
        dropdownAdapter = new ArrayAdapter<String>(TenantsDetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, relationships);
        fourthRelationSpinner.setAdapter(dropdownAdapter);
        dropdownAdapter = new ArrayAdapter<String>(TenantsDetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, relationships);
        fifthRelationSpinner.setAdapter(dropdownAdapter);

        // EmailAutoCompleteAdapter gets the domain list and the simple_list_item_1 row layout; how
        // suggestions are built is left to that class.
        EmailAutoCompleteAdapter emailAutoCompleteAdapter = new EmailAutoCompleteAdapter(TenantsDetailsActivity.this, android.R.layout.simple_list_item_1, emailDomainList);
        tenantEmailInput.setAdapter(emailAutoCompleteAdapter);

        // Puts saved values back into the widgets. This runs before the TextWatchers are attached,
        // so restoring the adult and children counts does not recompute the tenant count; the
        // saved No_Of_Tenant is shown as stored. If any call throws, the remaining restore steps
        // are skipped.
        try {
            tenantTypeSpinner.setSelection(tenantTypePosition);
            tenantCountInput.setText(tenantCount);
            adultCountInput.setText(adultCount);
            childrenCountInput.setText(childrenCount);
            tenantNameInput.setText(tenantName);
            occupationSpinner.setSelection(occupationPosition);
            tenantMobileInput.setText(tenantMobile);
            tenantAadhaarInput.setText(tenantAadhaar);
            tenantEmailInput.setText(tenantEmail);
            currentPlaceInput.setText(currentPlace);
            currentRoadInput.setText(currentRoad);
            currentCityInput.setText(currentCity);
            currentStateInput.setText(currentState);
            currentPincodeInput.setText(currentPincode);
            // An occupant card is shown again only if its saved name is non-empty, and its Aadhaar
            // and relation are restored only together with the name. Each slot is tested on its
            // own, so a saved empty name in slot 2 with a name in slot 3 shows card 3 without card
            // 2.
            if (!firstTenantName.equals("")) {
                firstTenantCard.setVisibility(View.VISIBLE);
                firstTenantNameInput.setText(firstTenantName);
                firstTenantAadhaarInput.setText(firstTenantAadhaar);
                firstRelationSpinner.setSelection(firstRelationPosition);
            }
            if (!secondTenantName.equals("")) {
                secondTenantCard.setVisibility(View.VISIBLE);
                secondTenantNameInput.setText(secondTenantName);
                secondTenantAadhaarInput.setText(secondTenantAadhaar);
                secondRelationSpinner.setSelection(secondRelationPosition);
            }
            if (!thirdTenantName.equals("")) {
                thirdTenantCard.setVisibility(View.VISIBLE);
                thirdTenantNameInput.setText(thirdTenantName);
                thirdTenantAadhaarInput.setText(thirdTenantAadhaar);
                thirdRelationSpinner.setSelection(thirdRelationPosition);
            }
            if (!fourthTenantName.equals("")) {
                fourthTenantCard.setVisibility(View.VISIBLE);
                fourthTenantNameInput.setText(fourthTenantName);
                fourthTenantAadhaarInput.setText(fourthTenantAadhaar);
                fourthRelationSpinner.setSelection(fourthRelationPosition);
            }
            if (!fifthTenantName.equals("")) {
                fifthTenantCard.setVisibility(View.VISIBLE);
                fifthTenantNameInput.setText(fifthTenantName);
                fifthTenantAadhaarInput.setText(fifthTenantAadhaar);
                fifthRelationSpinner.setSelection(fifthRelationPosition);
            }
        }catch (Exception e){}

        // Recomputes the tenant count whenever the adult text changes; s is the adult text after
        // the edit. The children field is read live, so the total always uses the other field's
        // current text.
        adultCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A one-character adult value is parsed and added to the children count, with
                // empty children counting as 0. Adults "3" with children "2" gives "5"; adults "3"
                // with children empty gives "3".
                if (String.valueOf(s).length() == 1) {
                    int children = 0;
                    if (!childrenCountInput.getText().toString().equals(""))
                        children = Integer.parseInt(childrenCountInput.getText().toString());
                    // parseInt needs the single character to be a digit; anything else throws a
                    // NumberFormatException that nothing here catches.
                    int adults = Integer.parseInt(String.valueOf(s));
                    int sum = adults + children;
                    // Setting the tenant count does not retrigger these watchers, since they are
                    // attached only to the adult and children fields.
                    tenantCountInput.setText(String.valueOf(sum));
                } else {
                    // For any other length, empty or two or more characters, the adult value is
                    // left out: the total becomes the children text as is, or "0" when children is
                    // empty. Clearing adults with children "2" gives "2"; typing adults "12" with
                    // children empty gives "0".
                    if (!childrenCountInput.getText().toString().equals("")) {
                        tenantCountInput.setText(childrenCountInput.getText());
                    } else {
                        tenantCountInput.setText("0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same logic as the adult watcher with the roles swapped: a one-character children value
        // is added to the parsed adult count, and any other length makes the total the adult text,
        // or "0" when adults is empty. Children "1" with adults "4" gives "5"; clearing children
        // with adults "4" gives "4".
        childrenCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (String.valueOf(s).length() == 1) {
                    int adults = 0;
                    if (!adultCountInput.getText().toString().equals(""))
                        adults = Integer.parseInt(adultCountInput.getText().toString());
                    int children = Integer.parseInt(String.valueOf(s));
                    int sum = children + adults;
                    tenantCountInput.setText(String.valueOf(sum));
                } else {
                    if (!adultCountInput.getText().toString().equals("")) {
                        tenantCountInput.setText(adultCountInput.getText());
                    } else {
                        tenantCountInput.setText("0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Position 0 is ignored, so picking the prompt again after a real entry keeps the earlier
        // text and position, and those are what get saved. Next reads the spinner's live position
        // instead, so it still rejects the prompt.
        tenantTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    tenantType = tenantTypeSpinner.getSelectedItem().toString();
                    tenantTypePosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same rule for occupation: only non-prompt picks update tenantOccupation and
        // occupationPosition.
        occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    tenantOccupation = occupationSpinner.getSelectedItem().toString();
                    occupationPosition = position;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The relation listeners follow the same rule for each slot. They are the only place a
        // relation text is set, and that slot's close button is the only place it is cleared back
        // to "" and 0.
        firstRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    firstTenantRelation = firstRelationSpinner.getSelectedItem().toString();
                    firstRelationPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Slot 2 relation, kept in secondTenantRelation and secondRelationPosition.
        secondRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    secondTenantRelation = secondRelationSpinner.getSelectedItem().toString();
                    secondRelationPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Slot 3 relation, same rule.
        thirdRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    thirdTenantRelation = thirdRelationSpinner.getSelectedItem().toString();
                    thirdRelationPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Slot 4 relation, same rule.
        fourthRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    fourthTenantRelation = fourthRelationSpinner.getSelectedItem().toString();
                    fourthRelationPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Slot 5 relation, same rule.
        fifthRelationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    fifthTenantRelation = fifthRelationSpinner.getSelectedItem().toString();
                    fifthRelationPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Card 1 needs no check, as there is no earlier occupant to validate; it is shown and its
        // name input takes focus.
        firstAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstTenantCard.setVisibility(View.VISIBLE);
                firstTenantNameInput.requestFocus();
            }
        });
        // Opens card 2 only after card 1 passes, checked in this order: name not empty and not the
        // text "null", a relation other than the prompt, Aadhaar not empty and not "null", and
        // Aadhaar exactly 12 characters. The first failing check shows its toast and stops,
        // leaving card 2 hidden.
        secondAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks read the widgets, not the stored fields, because the fields are refreshed
                // only when saving.
                if (!(firstTenantNameInput.getText().toString().equals("")) && !(firstTenantNameInput.getText().toString().equals("null"))) {
                    if (firstRelationSpinner.getSelectedItemPosition() != 0) {
                        if (!(firstTenantAadhaarInput.getText().toString().equals("")) && !(firstTenantAadhaarInput.getText().toString().equals("null"))) {
                            // Length alone is tested: any 12 characters pass, and an 11-character
                            // entry gets the VALID Aadhaar toast.
                            if (firstTenantAadhaarInput.getText().toString().length() == 12) {
                                secondTenantCard.setVisibility(View.VISIBLE);
                                secondTenantNameInput.requestFocus();
                            } else {
                                Toast.makeText(toastContext, "Please enter a VALID Aadhaar No.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(TenantsDetailsActivity.this, "Enter Aadhaar Details!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(TenantsDetailsActivity.this, "Select Relation with Tenant!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TenantsDetailsActivity.this, "Enter First Tenant Name!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Card 3 uses the same four checks, applied to card 2's fields. It first hides the soft
        // keyboard; when no view has focus getCurrentFocus() returns null, and the catch swallows
        // the resulting exception so validation still runs.
        thirdAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            toastContext.getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            TenantsDetailsActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
                // Same order of checks as the second add button, now on card 2's name, relation
                // and Aadhaar.
                if (!(secondTenantNameInput.getText().toString().equals("")) && !(secondTenantNameInput.getText().toString().equals("null"))) {
                    if (secondRelationSpinner.getSelectedItemPosition() != 0) {
                        if (!(secondTenantAadhaarInput.getText().toString().equals("")) && !(secondTenantAadhaarInput.getText().toString().equals("null"))) {
                            if (secondTenantAadhaarInput.getText().toString().length() == 12) {
                                thirdTenantCard.setVisibility(View.VISIBLE);
                                thirdTenantNameInput.requestFocus();
                            } else {
                                Toast.makeText(toastContext, "Please enter a VALID Aadhaar No.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(TenantsDetailsActivity.this, "Enter Aadhaar Details!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(TenantsDetailsActivity.this, "Select Relation with Tenant!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TenantsDetailsActivity.this, "Enter Second Tenant Name!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same steps for card 4, validating card 3's fields after hiding the keyboard.
        fourthAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            toastContext.getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            TenantsDetailsActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
                if (!(thirdTenantNameInput.getText().toString().equals("")) && !(thirdTenantNameInput.getText().toString().equals("null"))) {
                    if (thirdRelationSpinner.getSelectedItemPosition() != 0) {
                        if (!(thirdTenantAadhaarInput.getText().toString().equals("")) && !(thirdTenantAadhaarInput.getText().toString().equals("null"))) {
                            if (thirdTenantAadhaarInput.getText().toString().length() == 12) {
                                fourthTenantCard.setVisibility(View.VISIBLE);
                                fourthTenantNameInput.requestFocus();
                            } else {
                                Toast.makeText(toastContext, "Please enter a VALID Aadhaar No.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(TenantsDetailsActivity.this, "Enter Aadhaar Details!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(TenantsDetailsActivity.this, "Select Relation with Tenant!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TenantsDetailsActivity.this, "Enter Third Tenant Name!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same steps for card 5, validating card 4. There is no sixth card, so at most five
        // occupants can be entered beside the head tenant.
        fifthAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            toastContext.getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            TenantsDetailsActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
                if (!(fourthTenantNameInput.getText().toString().equals("")) && !(fourthTenantNameInput.getText().toString().equals("null"))) {
                    if (fourthRelationSpinner.getSelectedItemPosition() != 0) {
                        if (!(fourthTenantAadhaarInput.getText().toString().equals("")) && !(fourthTenantAadhaarInput.getText().toString().equals("null"))) {
                            if (fourthTenantAadhaarInput.getText().toString().length() == 12) {
                                fifthTenantCard.setVisibility(View.VISIBLE);
                                fifthTenantNameInput.requestFocus();
                            } else {
                                Toast.makeText(toastContext, "Please enter a VALID Aadhaar No.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(TenantsDetailsActivity.this, "Enter Aadhaar Details!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(TenantsDetailsActivity.this, "Select Relation with Tenant!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TenantsDetailsActivity.this, "Enter Fourth Tenant Name!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        firstCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card can be closed only when the card after it is hidden. This keeps the open
                // cards a contiguous run starting at the first one. Closing clears the name and
                // Aadhaar, resets the spinner to the prompt and clears the relation text and
                // position, which the listener would keep because it ignores position 0. The now
                // empty name is what keeps this slot hidden when the form is restored.
                if (secondTenantCard.getVisibility() != View.VISIBLE) {
                    firstTenantNameInput.setText("");
                    firstTenantAadhaarInput.setText("");
                    firstRelationSpinner.setSelection(0);
                    firstTenantRelation = "";
                    firstRelationPosition = 0;
                    firstTenantCard.setVisibility(View.GONE);
                } else {
                    Toast.makeText(toastContext, "Please close Second Tenant details first!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same rule as the first close button, one slot later: card 2 closes only while card 3 is
        // hidden.
        secondCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks visibility, not content, so an open card 3 with nothing typed still
                // blocks closing card 2.
                if (thirdTenantCard.getVisibility() != View.VISIBLE) {
                    secondTenantNameInput.setText("");
                    secondTenantAadhaarInput.setText("");
                    secondRelationSpinner.setSelection(0);
                    secondTenantRelation = "";
                    secondRelationPosition = 0;
                    secondTenantCard.setVisibility(View.GONE);
                } else {
                    Toast.makeText(toastContext, "Please close Third Tenant details first!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Card 3 closes only while card 4 is hidden, with the same resets.
        thirdCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fourthTenantCard.getVisibility() != View.VISIBLE) {
                    thirdTenantNameInput.setText("");
                    thirdTenantAadhaarInput.setText("");
                    thirdRelationSpinner.setSelection(0);
                    thirdTenantRelation = "";
                    thirdRelationPosition = 0;
                    thirdTenantCard.setVisibility(View.GONE);
                } else {
                    Toast.makeText(toastContext, "Please close Fourth Tenant details first!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Card 4 closes only while card 5 is hidden, with the same resets.
        fourthCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fifthTenantCard.getVisibility() != View.VISIBLE) {
                    fourthTenantNameInput.setText("");
                    fourthTenantAadhaarInput.setText("");
                    fourthRelationSpinner.setSelection(0);
                    fourthTenantRelation = "";
                    fourthRelationPosition = 0;
                    fourthTenantCard.setVisibility(View.GONE);
                } else {
                    Toast.makeText(toastContext, "Please close Fifth Tenant details first!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Card 5 has no later card, so it closes without a visibility check; the bare block only
        // groups the resets.
        fifthCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    fifthTenantNameInput.setText("");
                    fifthTenantAadhaarInput.setText("");
                    fifthRelationSpinner.setSelection(0);
                    fifthTenantRelation = "";
                    fifthRelationPosition = 0;
                    fifthTenantCard.setVisibility(View.GONE);
                }
            }
        });
        // Saves exactly what the back dialog's Yes saves, with the same trims, no validation and
        // no comma stripping, then opens OwnerDetailsActivity and finishes. Unlike the back key,
        // it asks for no confirmation.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent previous = new Intent(getApplicationContext(), OwnerDetailsActivity.class);
                tenantCount = tenantCountInput.getText().toString();
                adultCount = adultCountInput.getText().toString();
                childrenCount = childrenCountInput.getText().toString();
                tenantName = tenantNameInput.getText().toString().trim();
                tenantMobile = tenantMobileInput.getText().toString();
                tenantAadhaar = tenantAadhaarInput.getText().toString();
                tenantEmail = tenantEmailInput.getText().toString();
                currentPlace = currentPlaceInput.getText().toString().trim();
                currentRoad = currentRoadInput.getText().toString().trim();
                currentCity = currentCityInput.getText().toString().trim();
                currentState = currentStateInput.getText().toString().trim();
                currentPincode = currentPincodeInput.getText().toString();
                firstTenantName = firstTenantNameInput.getText().toString();
                secondTenantName = secondTenantNameInput.getText().toString();
                thirdTenantName = thirdTenantNameInput.getText().toString();
                fourthTenantName = fourthTenantNameInput.getText().toString();
                fifthTenantName = fifthTenantNameInput.getText().toString();
                firstTenantAadhaar = firstTenantAadhaarInput.getText().toString();
                secondTenantAadhaar = secondTenantAadhaarInput.getText().toString();
                thirdTenantAadhaar = thirdTenantAadhaarInput.getText().toString();
                fourthTenantAadhaar = fourthTenantAadhaarInput.getText().toString();
                fifthTenantAadhaar = fifthTenantAadhaarInput.getText().toString();

                preferencesEditor.putInt("Type_Of_Tenant_POS", tenantTypePosition);
                preferencesEditor.putString("Tenant_Type", tenantType);
                preferencesEditor.putString("No_Of_Tenant", tenantCount);
                preferencesEditor.putString("No_Of_Adult", adultCount);
                preferencesEditor.putString("No_Of_Children", childrenCount);
                preferencesEditor.putString("Tenant_Name", tenantName);
                preferencesEditor.putInt("Tenant_Occupation_POS", occupationPosition);
                preferencesEditor.putString("Tenant_Occupation", tenantOccupation);
                preferencesEditor.putString("Tenant_Mobile", tenantMobile);
                preferencesEditor.putString("Tenant_Aadhaar", tenantAadhaar);
                preferencesEditor.putString("Tenant_Email", tenantEmail);
                preferencesEditor.putString("Tenant_Current_Place", currentPlace);
                preferencesEditor.putString("Tenant_Current_Road", currentRoad);
                preferencesEditor.putString("Tenant_Current_City", currentCity);
                preferencesEditor.putString("Tenant_Current_State", currentState);
                preferencesEditor.putString("Tenant_Current_Pincode", currentPincode);
                preferencesEditor.putString("First_Tenant_Name", firstTenantName);
                preferencesEditor.putInt("First_Relation_POS", firstRelationPosition);
                preferencesEditor.putString("First_Tenant_Relation", firstTenantRelation);
                preferencesEditor.putString("First_Tenant_Aadhaar", firstTenantAadhaar);
                preferencesEditor.putString("Second_Tenant_Name", secondTenantName);
                preferencesEditor.putInt("Second_Relation_POS", secondRelationPosition);
                preferencesEditor.putString("Second_Tenant_Relation", secondTenantRelation);
                preferencesEditor.putString("Second_Tenant_Aadhaar", secondTenantAadhaar);
                preferencesEditor.putString("Third_Tenant_Name", thirdTenantName);
                preferencesEditor.putInt("Third_Relation_POS", thirdRelationPosition);
                preferencesEditor.putString("Third_Tenant_Relation", thirdTenantRelation);
                preferencesEditor.putString("Third_Tenant_Aadhaar", thirdTenantAadhaar);
                preferencesEditor.putString("Fourth_Tenant_Name", fourthTenantName);
                preferencesEditor.putInt("Fourth_Relation_POS", fourthRelationPosition);
                preferencesEditor.putString("Fourth_Tenant_Relation", fourthTenantRelation);
                preferencesEditor.putString("Fourth_Tenant_Aadhaar", fourthTenantAadhaar);
                preferencesEditor.putString("Fifth_Tenant_Name", fifthTenantName);
                preferencesEditor.putInt("Fifth_Relation_POS", fifthRelationPosition);
                preferencesEditor.putString("Fifth_Tenant_Relation", fifthTenantRelation);
                preferencesEditor.putString("Fifth_Tenant_Aadhaar", fifthTenantAadhaar);

                // Committed before startActivity so OwnerDetailsActivity reads the updated values.
                preferencesEditor.apply();

                startActivity(previous);
                finish();
            }
        });
        // Hides the keyboard, refreshes every field from its widget, then runs a chain of checks.
        // The first failure shows its toast, and nothing is saved or opened. On success all keys
        // are written under the same names as the other save paths and RentPropertyDetailActivity
        // is opened.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Here the input method service comes from the application context instead of
                // toastContext; either way, a missing focus makes getWindowToken throw and the
                // catch lets the checks run.
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getApplicationContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            TenantsDetailsActivity.this.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
                tenantCount = tenantCountInput.getText().toString();
                adultCount = adultCountInput.getText().toString();
                childrenCount = childrenCountInput.getText().toString();
                tenantName = tenantNameInput.getText().toString().trim();
                tenantMobile = tenantMobileInput.getText().toString();
                tenantAadhaar = tenantAadhaarInput.getText().toString();
                tenantEmail = tenantEmailInput.getText().toString();
                currentPlace = currentPlaceInput.getText().toString().trim();
                // Only place and road lose a trailing comma, and only on this path: "Sector 5,"
                // becomes "Sector 5", while city, state and the other fields keep any comma.
                currentPlace = removeTrailingComma(currentPlace);
                currentRoad = currentRoadInput.getText().toString().trim();
                currentRoad = removeTrailingComma(currentRoad);
                currentCity = currentCityInput.getText().toString().trim();
                currentState = currentStateInput.getText().toString().trim();
                currentPincode = currentPincodeInput.getText().toString();
                // Occupant names are read untrimmed, unlike tenantName, so a name made of spaces
                // is stored as spaces and still counts as present when onCreate decides whether to
                // show its card.
                firstTenantName = firstTenantNameInput.getText().toString();
                secondTenantName = secondTenantNameInput.getText().toString();
                thirdTenantName = thirdTenantNameInput.getText().toString();
                fourthTenantName = fourthTenantNameInput.getText().toString();
                fifthTenantName = fifthTenantNameInput.getText().toString();
                firstTenantAadhaar = firstTenantAadhaarInput.getText().toString();
                secondTenantAadhaar = secondTenantAadhaarInput.getText().toString();
                thirdTenantAadhaar = thirdTenantAadhaarInput.getText().toString();
                fourthTenantAadhaar = fourthTenantAadhaarInput.getText().toString();
                fifthTenantAadhaar = fifthTenantAadhaarInput.getText().toString();
                // The check order decides which toast appears when several fields are wrong:
                // tenant type, tenant count, adults, children, name, occupation, mobile, Aadhaar,
                // place, city, then each occupant's Aadhaar in slot order. Counts are only checked
                // for being present, not for matching adults plus children.
                if (tenantTypeSpinner.getSelectedItemPosition() != 0) {
                    // The literal text "null" is rejected alongside empty text for every required
                    // text field.
                    if (!tenantCount.equals("") && !(tenantCount.equals("null"))) {
                        if (!adultCount.equals("") && !(adultCount.equals("null"))) {
                            if (!childrenCount.equals("") && !(childrenCount.equals("null"))) {
                                if (!tenantName.equals("") && !(tenantName.equals("null"))) {
                                    if (occupationSpinner.getSelectedItemPosition() != 0) {
                                        if (!tenantMobile.equals("") && !(tenantMobile.equals("null"))) {
                                            // Length alone is tested, so any 10 characters pass
                                            // and 9 or 11 get the VALID Mobile toast.
                                            if (tenantMobile.length() == 10) {
                                                if (!tenantAadhaar.equals("") && !(tenantAadhaar.equals("null"))) {
                                                    // The head tenant's Aadhaar must be exactly 12
                                                    // characters, tested by length only.
                                                    if (tenantAadhaar.length() == 12) {
                                                        // Road, state, pincode and email are not required;
                                                        // they are saved whatever they hold, empty included.
                                                        if (!currentPlace.equals("") && !(currentPlace.equals("null"))) {
                                                            if (!currentCity.equals("") && !(currentCity.equals("null"))) {
                                                                // Each occupant's Aadhaar may be empty or exactly 12
                                                                // characters; occupant names and relations are not
                                                                // checked here, so an open card holding only a name
                                                                // passes. Slot 1 empty passes, while slot 1 with 11
                                                                // characters stops with the Tenant 1 toast.
                                                                if (firstTenantAadhaar.equals("") || (firstTenantAadhaar.length() == 12)) {
                                                                    if (secondTenantAadhaar.equals("") || (secondTenantAadhaar.length() == 12)) {
                                                                        if (thirdTenantAadhaar.equals("") || (thirdTenantAadhaar.length() == 12)) {
                                                                            if (fourthTenantAadhaar.equals("") || (fourthTenantAadhaar.length() == 12)) {
                                                                                if (fifthTenantAadhaar.equals("") || (fifthTenantAadhaar.length() == 12)) {

                                                                                    // The intent carries no extras; this screen passes
                                                                                    // its data onward only through "MyPref".
                                                                                    Intent next = new Intent(TenantsDetailsActivity.this, RentPropertyDetailActivity.class);
                                                                                    // Writes the same keys as the other two save paths;
                                                                                    // here place and road hold the comma-stripped
                                                                                    // values.
                                                                                    preferencesEditor.putInt("Type_Of_Tenant_POS", tenantTypePosition);
                                                                                    preferencesEditor.putString("Tenant_Type", tenantType);
                                                                                    preferencesEditor.putString("No_Of_Tenant", tenantCount);
                                                                                    preferencesEditor.putString("No_Of_Adult", adultCount);
                                                                                    preferencesEditor.putString("No_Of_Children", childrenCount);
                                                                                    preferencesEditor.putString("Tenant_Name", tenantName);
                                                                                    preferencesEditor.putInt("Tenant_Occupation_POS", occupationPosition);
                                                                                    preferencesEditor.putString("Tenant_Occupation", tenantOccupation);
                                                                                    preferencesEditor.putString("Tenant_Mobile", tenantMobile);
                                                                                    preferencesEditor.putString("Tenant_Aadhaar", tenantAadhaar);
                                                                                    preferencesEditor.putString("Tenant_Email", tenantEmail);
                                                                                    preferencesEditor.putString("Tenant_Current_Place", currentPlace);
                                                                                    preferencesEditor.putString("Tenant_Current_Road", currentRoad);
                                                                                    preferencesEditor.putString("Tenant_Current_City", currentCity);
                                                                                    preferencesEditor.putString("Tenant_Current_State", currentState);
                                                                                    preferencesEditor.putString("Tenant_Current_Pincode", currentPincode);
                                                                                    preferencesEditor.putString("First_Tenant_Name", firstTenantName);
                                                                                    preferencesEditor.putInt("First_Relation_POS", firstRelationPosition);
                                                                                    preferencesEditor.putString("First_Tenant_Relation", firstTenantRelation);
                                                                                    preferencesEditor.putString("First_Tenant_Aadhaar", firstTenantAadhaar);
                                                                                    preferencesEditor.putString("Second_Tenant_Name", secondTenantName);
                                                                                    preferencesEditor.putInt("Second_Relation_POS", secondRelationPosition);
                                                                                    preferencesEditor.putString("Second_Tenant_Relation", secondTenantRelation);
                                                                                    preferencesEditor.putString("Second_Tenant_Aadhaar", secondTenantAadhaar);
                                                                                    preferencesEditor.putString("Third_Tenant_Name", thirdTenantName);
                                                                                    preferencesEditor.putInt("Third_Relation_POS", thirdRelationPosition);
                                                                                    preferencesEditor.putString("Third_Tenant_Relation", thirdTenantRelation);
                                                                                    preferencesEditor.putString("Third_Tenant_Aadhaar", thirdTenantAadhaar);
                                                                                    preferencesEditor.putString("Fourth_Tenant_Name", fourthTenantName);
                                                                                    preferencesEditor.putInt("Fourth_Relation_POS", fourthRelationPosition);
                                                                                    preferencesEditor.putString("Fourth_Tenant_Relation", fourthTenantRelation);
                                                                                    preferencesEditor.putString("Fourth_Tenant_Aadhaar", fourthTenantAadhaar);
                                                                                    preferencesEditor.putString("Fifth_Tenant_Name", fifthTenantName);
                                                                                    preferencesEditor.putInt("Fifth_Relation_POS", fifthRelationPosition);
                                                                                    preferencesEditor.putString("Fifth_Tenant_Relation", fifthTenantRelation);
                                                                                    preferencesEditor.putString("Fifth_Tenant_Aadhaar", fifthTenantAadhaar);
                                                                                    // Applied before startActivity so the next screen
                                                                                    // reads this batch.
                                                                                    preferencesEditor.apply();

                                                                                    // Starts the next screen and finishes this one;
                                                                                    // coming back later goes through onCreate again,
                                                                                    // which reloads everything from "MyPref".
                                                                                    startActivity(next);
                                                                                    finish();

                                                                                } else {
                                                                                    // The else branches below pair with the checks above
                                                                                    // from the innermost outward; each toast names the
                                                                                    // check that opened its branch.
                                                                                    Toast.makeText(toastContext, "Enter a VALID Aadhaar No. for Tenant 5", Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            } else {
                                                                                Toast.makeText(toastContext, "Enter a VALID Aadhaar No. for Tenant 4", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        } else {
                                                                            Toast.makeText(toastContext, "Enter a VALID Aadhaar No. for Tenant 3", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    } else {
                                                                        Toast.makeText(toastContext, "Enter a VALID Aadhaar No. for Tenant 2", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                } else {
                                                                    Toast.makeText(toastContext, "Enter a VALID Aadhaar No. for Tenant 1", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } else {
                                                                Toast.makeText(TenantsDetailsActivity.this, "Please enter Tenant City!", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            Toast.makeText(TenantsDetailsActivity.this, "Please enter Tenant Place!", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(TenantsDetailsActivity.this, "Please enter a VALID Aadhaar No.!", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(TenantsDetailsActivity.this, "Please enter Tenant Aadhaar No.!", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(TenantsDetailsActivity.this, "Please enter a VALID Mobile No.!", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(TenantsDetailsActivity.this, "Please enter Tenant Mobile No.!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(TenantsDetailsActivity.this, "Please select Tenant Occupation!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(TenantsDetailsActivity.this, "Please enter Name of Tenant!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(TenantsDetailsActivity.this, "Please enter No. of Children!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(TenantsDetailsActivity.this, "Please enter No. of Adult!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(TenantsDetailsActivity.this, "Please enter No. of Tenants!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TenantsDetailsActivity.this, "Please select Tenant Type!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
