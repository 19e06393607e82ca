/*
 * Collects the stay details of a rental: move-in and move-out dates, whether the tenant is
 * employed or has a vehicle (each with its own details), and agent details. Everything is kept in
 * the preferences file "MyPref". onCreate loads the saved values into fields, fills the views, and
 * only then attaches the spinner listeners. The click handlers copy the EditText text back into
 * the same fields. Three exits write the same keys and apply before starting another screen: Yes
 * on the back prompt, the Previous button, and Yes on the Next confirmation. Dates are picked
 * through showDatePicker and written by onDateSet, with isMoveInPicking deciding which date is
 * set.
 */
package com.peltano.e_rental;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.util.Calendar;

/**
 * Implements OnDateSetListener so that every picker it builds passes this activity as its
 * callback. onDateSet then decides from isMoveInPicking which date to fill.
 */
public class RentPropertyDetailActivity extends Activity implements DatePickerDialog.OnDateSetListener {

    private Spinner employeeSpinner, vehicleSpinner;
    private TextView movingInView, movingOutView;
    private ArrayAdapter<String> dropdownAdapter;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private LinearLayout vehicleCard, employeeCard;
    private EditText employeeCompanyInput, employeePositionInput, vehicleCompanyInput,
            vehicleModelInput,vehicleNumberInput, agentNameInput, agentMobileInput, agentCompanyInput;
    private Button nextButton,previousButton;

    /**
     * Each field starts empty and onCreate overwrites it from preferences. For the two dates, both
     * the empty string and the text "null" count as not chosen. Chosen dates are held as
     * yyyy-MM-dd.
     */
    private String movingInDate="",movingOutDate="", employeeName="", vehicleName="",
            vehicleCompany="", vehicleModel="", vehicleNumber="", employeeCompany="",
    employeePosition="", agentName="", agentMobile="", agentCompany="";

    /**
     * Index 0 is "No" and index 1 is "Yes". The saved positions are indexes into these arrays, and
     * only position 1 shows the matching details card.
     */
    private String[] employeeOptions={"No", "Yes"};
    private String[] vehicleOptions={"No", "Yes"};

    private int isEmployeePos = 0,hasVehiclePos = 0;

    /**
     * datePickerVisible makes back only reset the picking state instead of asking to leave.
     * isMoveInPicking tells showDatePicker and onDateSet whether move-in or move-out is being
     * picked. The label click handlers set both flags before a picker opens.
     */
    private boolean datePickerVisible = false;
    private boolean isMoveInPicking = false;
    private String selectedDateText;

    /**
     * pickedYear and pickedMonth are set by onDateSet, and from a move-in date restored from
     * preferences.
     */
    private int pickedMonth = 0, pickedYear =0, todayYear = 0, todayMonth = 0, todayDay = 0;

    /**
     * Builds and shows a spinner-style date picker, opened at the given year, month index and day,
     * with id as its theme. For move-in, the latest allowed date is today, taken from the fields
     * the move-in click stores. For move-out, the earliest allowed date is derived from the last
     * move-in date.
     */
    void showDatePicker(int year, int month, int day, int id) {
        SpinnerDatePickerDialogBuilder spinnerDatePickerBuilder;

            if(isMoveInPicking) {
                 spinnerDatePickerBuilder =new SpinnerDatePickerDialogBuilder();
                spinnerDatePickerBuilder.context(this);
                spinnerDatePickerBuilder.callback(this);
                spinnerDatePickerBuilder.spinnerTheme(id);
                spinnerDatePickerBuilder.defaultDate(year,month,day);
                // todayMonth holds the 0-based Calendar month, as defaultDate and the cap take it.
                spinnerDatePickerBuilder.maxDate(todayYear,todayMonth,todayDay);
            }
            else {
                spinnerDatePickerBuilder =new SpinnerDatePickerDialogBuilder();
                spinnerDatePickerBuilder.context(this);
                spinnerDatePickerBuilder.callback(this);
                spinnerDatePickerBuilder.spinnerTheme(id);
                spinnerDatePickerBuilder.defaultDate(year,month,day);
                // pickedMonth is the 1-based month, so a move-in in year Y and month 3 gives
                // minDate(Y+1, 1, 1), the first day of month index 1 in the following year. The
                // move-out click passes these same values as the default date, so the picker opens
                // on its lower bound.
                spinnerDatePickerBuilder.minDate(pickedYear+1,pickedMonth-2,1);
            }

       DatePickerDialog pickerDialog = spinnerDatePickerBuilder.build();
       // A picker closed without a date clears the flags too, so the next back asks to leave
       pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
           @Override
           public void onDismiss(DialogInterface dialog) {
               datePickerVisible = false;
               isMoveInPicking = false;
           }
       });
       pickerDialog.show();
    }
    /**
     * selectedMonth is 0-based. The label shows dd-MM-yy, while the stored value is yyyy-MM-dd.
     * Example: day 5 and month index 2 show "05-03-yy" and store "yyyy-03-05".
     */
    @Override
    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

        // substring(2,4) keeps the third and fourth characters, which are the last two digits of a
        // four-digit year, for the short label.
        String year=String.valueOf(selectedYear);
        pickedYear=selectedYear;
        String shortYear=year.substring(2,4);
        String month=String.valueOf(selectedMonth+1);
        // pickedMonth keeps the 1-based month, the same form onCreate parses from the stored date.
        // The move-out bound is therefore computed the same way after a fresh pick as after a
        // reload.
        pickedMonth=Integer.parseInt(month);
        String day=String.valueOf(selectedDay);
        // Zero-padding gives fixed widths, so the stored yyyy-MM-dd text can be cut by position in
        // onCreate (characters 0 to 3 and 5 to 6).
        if(day.length()==1){
            day="0"+day;
        }
        if(month.length()==1){
            month="0"+month;
        }
        selectedDateText=day.concat("-"+month).concat("-"+shortYear);

        if(isMoveInPicking){
            movingInView.setText("Move In Date : "+selectedDateText);
            movingInDate=String.valueOf(selectedYear).concat("-"+month).concat("-"+day);
            // A new move-in date clears any move-out date, because the move-out bound came from
            // the earlier move-in values.
            movingOutView.setText("");
            movingOutDate="";
        }
        else {
            movingOutView.setText("Move Out Date : "+selectedDateText);
            movingOutDate=String.valueOf(selectedYear).concat("-"+month).concat("-"+day);
        }

        SpinnerDatePickerDialogBuilder spinnerDatePickerBuilder =new SpinnerDatePickerDialogBuilder();
        spinnerDatePickerBuilder.context(this);
        spinnerDatePickerBuilder.build().hide();

        // Both flags are cleared here, when a picker closes, and in onBackPressed.
        datePickerVisible = false;
        isMoveInPicking = false;

    }

    /**
     * While datePickerVisible is set, back only resets the two flags and returns without any
     * prompt. Otherwise it asks whether to go back; Yes saves the same values as the Previous
     * button and opens TenantsDetailsActivity.
     */
    @Override
    public void onBackPressed() {

        if(datePickerVisible){
            SpinnerDatePickerDialogBuilder spinnerDatePickerBuilder;
            spinnerDatePickerBuilder =new SpinnerDatePickerDialogBuilder();
            spinnerDatePickerBuilder.context(this);
            spinnerDatePickerBuilder.build().hide();
            datePickerVisible = false;
            isMoveInPicking = false;
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(RentPropertyDetailActivity.this);
            builder.setMessage("Do you want to go to Previous page? (Your current changes will be saved)");
            // Not cancelable, so the prompt can only close through Yes or No.
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The text fields are read here rather than on each edit, so the fields hold
                    // the latest typing only after this copy.
                    employeeCompany = employeeCompanyInput.getText().toString().trim();
                    employeePosition = employeePositionInput.getText().toString().trim();

                    vehicleCompany = vehicleCompanyInput.getText().toString().trim();
                    vehicleModel = vehicleModelInput.getText().toString().trim();
                    vehicleNumber = vehicleNumberInput.getText().toString().trim();

                    agentName = agentNameInput.getText().toString().trim();
                    agentMobile = agentMobileInput.getText().toString().trim();
                    agentCompany = agentCompanyInput.getText().toString().trim();

                    Intent myIntent = new Intent(getApplicationContext(), TenantsDetailsActivity.class);

                    // These keys match those onCreate reads back, except Employee and Vehicle,
                    // which are written but not read on this screen.
                    prefsEditor.putString("Moving_In_Date", movingInDate);
                    prefsEditor.putString("Moving_Out_Date", movingOutDate);
                    prefsEditor.putInt("Is_Employee_POS", isEmployeePos);
                    prefsEditor.putInt("Has_Vehicle_POS", hasVehiclePos);
                    prefsEditor.putString("Employee", employeeName);
                    prefsEditor.putString("Vehicle", vehicleName);
                    prefsEditor.putString("Employee_Company", employeeCompany);
                    prefsEditor.putString("Employee_Position", employeePosition);
                    prefsEditor.putString("Vehicle_Company", vehicleCompany);
                    prefsEditor.putString("Vehicle_Model", vehicleModel);
                    prefsEditor.putString("Vehicle_Number", vehicleNumber);
                    prefsEditor.putString("Agent_Name", agentName);
                    prefsEditor.putString("Agent_Mobile", agentMobile);
                    prefsEditor.putString("Agent_Company_Name", agentCompany);

                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // any later read of MyPref in this process sees the new values.
                    prefsEditor.apply();
                    startActivity(myIntent);
                    // finish removes this screen, so back from the started screen does not return
                    // to it.
                    finish();

                }
            });
            builder.setNegativeButton("No",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

    }

    /**
     * The order matters here. Saved values are loaded before the views are filled because filling
     * reads those fields. The spinner listeners are attached last, after the saved selections are
     * applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_property_detail);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // One editor is created here and reused by every save path, each of which ends in apply.
        prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // If a read throws, the catch skips the remaining reads and those fields keep their
        // defaults. For example, getString throws ClassCastException when the key holds a value of
        // another type.
        try {
            movingInDate = prefs.getString("Moving_In_Date","");
            movingOutDate = prefs.getString("Moving_Out_Date","");

            isEmployeePos = prefs.getInt("Is_Employee_POS",0);
            employeeCompany = prefs.getString("Employee_Company","");
            employeePosition = prefs.getString("Employee_Position","");

            hasVehiclePos = prefs.getInt("Has_Vehicle_POS",0);
            vehicleCompany = prefs.getString("Vehicle_Company","");
            vehicleModel = prefs.getString("Vehicle_Model","");
            vehicleNumber = prefs.getString("Vehicle_Number","");

            agentName = prefs.getString("Agent_Name","");
            agentMobile = prefs.getString("Agent_Mobile","");
            agentCompany = prefs.getString("Agent_Company_Name","");

        }catch (Exception ignored){}

        employeeSpinner = findViewById(R.id.sp_tenantemployee);
        vehicleSpinner = findViewById(R.id.sp_vehicle);
        movingInView = findViewById(R.id.moving_in);
        movingOutView = findViewById(R.id.moving_out);
        LinearLayout mainLayout = findViewById(R.id.linear_layout);
        vehicleCard = findViewById(R.id.vehiclecard);
        employeeCard = findViewById(R.id.employeecard);

        employeeCompanyInput = findViewById(R.id.et_employeecompany);
        employeePositionInput = findViewById(R.id.et_employeeposition);
        vehicleCompanyInput = findViewById(R.id.et_vehiclecompany);
        vehicleModelInput = findViewById(R.id.et_vehiclemodel);
        vehicleNumberInput = findViewById(R.id.et_vehiclenumber);
        agentNameInput = findViewById(R.id.et_agentname);
        agentMobileInput = findViewById(R.id.et_agentmobile);
        agentCompanyInput = findViewById(R.id.et_agentcompany);
        nextButton = findViewById(R.id.next3);
        previousButton = findViewById(R.id.previous3);

        movingInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today's date is read on every click and kept in fields, because showDatePicker
                // caps the move-in date at it.
                Calendar calendar = Calendar.getInstance();
                todayYear=calendar.get(Calendar.YEAR);
                todayMonth=calendar.get(Calendar.MONTH);
                todayDay=calendar.get(Calendar.DAY_OF_MONTH);
                datePickerVisible = true;
                isMoveInPicking = true;
                showDatePicker(todayYear, todayMonth, todayDay,R.style.DatePickerSpinner);
            }
        });
        movingOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Move-out cannot be picked until a move-in date exists, since its bounds come
                // from pickedYear and pickedMonth.
                if(movingInDate.equals("") || movingInDate.equals("null")){
                    Toast.makeText(RentPropertyDetailActivity.this, "Please select Move In Date first!", Toast.LENGTH_SHORT).show();
                }
                else {
                    datePickerVisible = true;
                    isMoveInPicking = false;
                    // The default date equals the minDate that showDatePicker applies, so the
                    // picker opens on the earliest allowed move-out day.
                    showDatePicker(pickedYear+1, pickedMonth-2, 1,R.style.DatePickerSpinner);
                }

            }
        });
        dropdownAdapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, employeeOptions);
        employeeSpinner.setAdapter(dropdownAdapter);

        // The adapter field is overwritten; each spinner keeps the adapter it was given.
        dropdownAdapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, vehicleOptions);
        vehicleSpinner.setAdapter(dropdownAdapter);

        try{

            // Restored dates are shown in their stored yyyy-MM-dd form, not the dd-MM-yy form
            // onDateSet writes. Characters 0 to 3 give the year and 5 to 6 the 1-based month, so
            // "yyyy-03-05" gives pickedMonth 3.
            if(!movingInDate.equals("") && !movingInDate.equals("null")){
                movingInView.setText("Move In Date : "+movingInDate);
                pickedYear=Integer.parseInt(movingInDate.substring(0,4));
                pickedMonth=Integer.parseInt(movingInDate.substring(5,7));
            }
            if(!movingOutDate.equals("") && !movingOutDate.equals("null"))
                movingOutView.setText("Move Out Date : "+movingOutDate);

           // A saved position other than 1 hides the card and empties its inputs. Details left in
           // the fields while "No" was saved are therefore not shown again.
           if(isEmployeePos == 1){
                employeeSpinner.setSelection(isEmployeePos);
                employeeCard.setVisibility(View.VISIBLE);
                employeeCompanyInput.setText(employeeCompany);
                employeePositionInput.setText(employeePosition);
            }
            else {
                employeeCard.setVisibility(View.GONE);
                employeeCompanyInput.setText("");
                employeePositionInput.setText("");
            }
           if(hasVehiclePos == 1){
               vehicleSpinner.setSelection(hasVehiclePos);
               vehicleCard.setVisibility(View.VISIBLE);
               vehicleCompanyInput.setText(vehicleCompany);
               vehicleModelInput.setText(vehicleModel);
               vehicleNumberInput.setText(vehicleNumber);
           }
           else {
               vehicleCard.setVisibility(View.GONE);
               vehicleCompanyInput.setText("");
               vehicleModelInput.setText("");
               vehicleNumberInput.setText("");
           }

           // Both selections are set again outside the branches, so position 0 is also applied.
           vehicleSpinner.setSelection(hasVehiclePos);
           employeeSpinner.setSelection(isEmployeePos);
           agentNameInput.setText(agentName);
           agentMobileInput.setText(agentMobile);
           agentCompanyInput.setText(agentCompany);

        }catch (Exception ignored){}


        // Every reported selection updates employeeName and isEmployeePos, which the save paths
        // write. Position 0 hides the card but leaves its text in the inputs, and that text is
        // still read and saved.
        employeeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {

                employeeName= employeeSpinner.getSelectedItem().toString();
                isEmployeePos = position;
                if(position==0)
                    employeeCard.setVisibility(View.GONE);
                else
                    employeeCard.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Works like the employee listener, for vehicleName, hasVehiclePos and the vehicle card.
        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {

                vehicleName= vehicleSpinner.getSelectedItem().toString();
                hasVehiclePos = position;
                if(position==0)
                    vehicleCard.setVisibility(View.GONE);
                else
                    vehicleCard.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Saves without checking either date, unlike Next, then returns to TenantsDetailsActivity.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                employeeCompany = employeeCompanyInput.getText().toString().trim();
                employeePosition = employeePositionInput.getText().toString().trim();

                vehicleCompany = vehicleCompanyInput.getText().toString().trim();
                vehicleModel = vehicleModelInput.getText().toString().trim();
                vehicleNumber = vehicleNumberInput.getText().toString().trim();

                agentName = agentNameInput.getText().toString().trim();
                agentMobile = agentMobileInput.getText().toString().trim();
                agentCompany = agentCompanyInput.getText().toString().trim();

                Intent myIntent = new Intent(getApplicationContext(), TenantsDetailsActivity.class);

                prefsEditor.putString("Moving_In_Date", movingInDate);
                prefsEditor.putString("Moving_Out_Date", movingOutDate);
                prefsEditor.putInt("Is_Employee_POS", isEmployeePos);
                prefsEditor.putInt("Has_Vehicle_POS", hasVehiclePos);
                prefsEditor.putString("Employee", employeeName);
                prefsEditor.putString("Vehicle", vehicleName);
                prefsEditor.putString("Employee_Company", employeeCompany);
                prefsEditor.putString("Employee_Position", employeePosition);
                prefsEditor.putString("Vehicle_Company", vehicleCompany);
                prefsEditor.putString("Vehicle_Model", vehicleModel);
                prefsEditor.putString("Vehicle_Number", vehicleNumber);
                prefsEditor.putString("Agent_Name", agentName);
                prefsEditor.putString("Agent_Mobile", agentMobile);
                prefsEditor.putString("Agent_Company_Name", agentCompany);
                prefsEditor.apply();

                startActivity(myIntent);
                finish();

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getCurrentFocus can return null when no view has focus. The empty catch lets the
                // click continue if hiding the keyboard fails.
                try {
                    ((InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(RentPropertyDetailActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
                catch (Exception e){
                }

                // The inputs are copied before the checks, so the fields are current when the
                // confirmation's Yes saves them.
                employeeCompany = employeeCompanyInput.getText().toString().trim();
                employeePosition = employeePositionInput.getText().toString().trim();

                vehicleCompany = vehicleCompanyInput.getText().toString().trim();
                vehicleModel = vehicleModelInput.getText().toString().trim();
                vehicleNumber = vehicleNumberInput.getText().toString().trim();

                agentName = agentNameInput.getText().toString().trim();
                agentMobile = agentMobileInput.getText().toString().trim();
                agentCompany = agentCompanyInput.getText().toString().trim();

                // The checks run in order, so only the first missing date is reported, and nothing
                // is saved until both dates exist.
                if(movingInDate.equals("") || movingInDate.equals("null"))
                    Toast.makeText(RentPropertyDetailActivity.this, "Please select Move In Date!", Toast.LENGTH_SHORT).show();
                else  if(movingOutDate.equals("") || movingOutDate.equals("null"))
                    Toast.makeText(RentPropertyDetailActivity.this, "Please select Move Out Date!", Toast.LENGTH_SHORT).show();

                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RentPropertyDetailActivity.this);
                    builder.setTitle("Confirmation");
                    builder.setMessage("You will not be able to Edit Info but your data will remain saved. Are you sure to Proceed?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Opens ImagesActivity after writing the same fourteen keys as the
                            // other two exits.
                            Intent myIntent = new Intent(RentPropertyDetailActivity.this, ImagesActivity.class);

                            prefsEditor.putString("Moving_In_Date", movingInDate);
                            prefsEditor.putString("Moving_Out_Date", movingOutDate);
                            prefsEditor.putInt("Is_Employee_POS", isEmployeePos);
                            prefsEditor.putInt("Has_Vehicle_POS", hasVehiclePos);
                            prefsEditor.putString("Employee", employeeName);
                            prefsEditor.putString("Vehicle", vehicleName);
                            prefsEditor.putString("Employee_Company", employeeCompany);
                            prefsEditor.putString("Employee_Position", employeePosition);
                            prefsEditor.putString("Vehicle_Company", vehicleCompany);
                            prefsEditor.putString("Vehicle_Model", vehicleModel);
                            prefsEditor.putString("Vehicle_Number", vehicleNumber);
                            prefsEditor.putString("Agent_Name", agentName);
                            prefsEditor.putString("Agent_Mobile", agentMobile);
                            prefsEditor.putString("Agent_Company_Name", agentCompany);

                            // The preferences are applied before startActivity, so the new values
                            // are already in memory when the next screen starts.
                            prefsEditor.apply();
                            startActivity(myIntent);
                            finish();

                        }
                    });
                    builder.setNegativeButton("No",new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }

            }
        });


    }

}
