/*
 * Runs a five-step adoption registration form in one screen and sends the collected answers to a
 * server. Each step is a layout that is shown or hidden, with a shared title and a stepper
 * indicator. A Next press saves the visible step's fields into the shared registrationData object
 * under the current title text, then moves on. Finish checks the witness fields, adds them,
 * confirms a network is present and submits through DataManager. A 200 response opens
 * PreviewActivity with the returned document id and URL.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rakshakhegde.stepperindicator.StepperIndicator;

import in.documents.registrations.registrationsdocuments.R;
import in.documents.registrations.registrationsdocuments.Services.DataManager;
import in.documents.registrations.registrationsdocuments.Services.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdoptionActivity extends AppCompatActivity {

    /**
     * The four So/Wo labels are prefixed, with a tab, to the guardian or husband name typed next
     * to them. The So labels and the two witness labels change through a popup menu; the Wo labels
     * are only read.
     */
    private TextView titleView, naturalSoLabel, naturalWoLabel, adoptiveSoLabel, adoptiveWoLabel, witness1SoLabel, witness2SoLabel;
    private LinearLayout registrarOfficeLayout, adoptiveLayout, naturalLayout, personLayout, witnessLayout;
    private EditText adoptiveName, adoptiveHName, adoptiveAge, adoptiveOccupation, adoptiveHouseNo, adoptiveColony, adoptiveVillage, adoptiveMandal, adoptiveDistrict, adoptiveAadhar;
    private EditText adoptiveFName,adoptiveGName, adoptiveFAge, adoptiveFOccupation, adoptiveFHouseNo, adoptiveFColony, adoptiveFVillage, adoptiveFMandal, adoptiveFDistrict, adoptiveFAadhar;
    private StepperIndicator stepper;
    private EditText childName, childAge, childCount, childNumber, notes;
    /**
     * Each address group switches its person's address between a village form, with a mandal
     * field, and a city form, where the mandal field is hidden and the village field is hinted
     * "City".
     */
    private RadioGroup witness1AddressGroup, witness2AddressGroup, adoptiveAddressGroup, adoptiveFAddressGroup, naturalAddressGroup, naturalFAddressGroup, genderGroup;
    /**
     * Gender of the child, copied into the child step's JSON; setupListenerButtons gives it "Male"
     * before any step can be saved.
     */
    private String gender;
    private EditText naturalName, naturalHName, naturalAge, naturalOccupation, naturalHouseNo, naturalColony, naturalVillage, naturalMandal, naturalDistrict, naturalAadhar;
    private EditText naturalFName,naturalGName, naturalFAge, naturalFOccupation, naturalFHouseNo, naturalFColony, naturalFVillage, naturalFMandal, naturalFDistrict, naturalFAadhar;
    private Button previousButton, nextButton;
    private EditText witness1Name, witness1GName, witness1Age, witness1Occupation, witness1HouseNo, witness1Village, witness1Colony, witness1Mandal, witness1District, witness1Aadhar;
    private EditText witness2Name, witness2GName, witness2Age, witness2Occupation, witness2HouseNo, witness2Village, witness2Colony, witness2Mandal, witness2District, witness2Aadhar;

    /**
     * Fields of step 1, the only step besides the witnesses whose Next press checks for empty
     * input.
     */
    private EditText registrationDistrict, registrarOfficeName, executionDate;
    /**
     * Holds the whole submission: the two category names from the intent, plus one entry per step
     * keyed by that step's title text. Going back and pressing Next again replaces the step's
     * earlier entry, because put overwrites an existing key.
     */
    private JSONObject registrationData = new JSONObject();
    /**
     * Binds every view, seeds the submission with the category names, starts the stepper at step
     * 1, then wires the listeners. The views must be bound first, because the listeners use the
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adoption);

        // Both extras come from the launching intent; either is null if the caller did not set it.
        String categoryName = getIntent().getStringExtra("category_name");
        String subCategoryName = getIntent().getStringExtra("subCategory_name");
        try {
            registrationData.put("category_name",categoryName);
            registrationData.put("sub_category_name", subCategoryName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The stepper holds the current step number. Both button handlers switch on it, so it is
        // the single record of which layout is visible.
        stepper = findViewById(R.id.stepper_indicator);
        stepper.setStepCount(5);
        stepper.setCurrentStep(1);

        titleView = findViewById(R.id.textview1);
        // The title text is used as the JSON key for each step's data. Changing one of these
        // strings changes the key sent to the server; this one makes the step 1 key "Registration
        // Office Details".
        titleView.setText("Registration Office Details");

        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.previous);

        // Exactly one of these five layouts is meant to be visible at a time. Every step change
        // hides the old one and shows the new one.
        registrarOfficeLayout = findViewById(R.id.registrar_office_details);
        adoptiveLayout = findViewById(R.id.adoptive_details);
        naturalLayout = findViewById(R.id.natural_details);
        personLayout = findViewById(R.id.person_details);
        witnessLayout = findViewById(R.id.witness_details);

        registrationDistrict = findViewById(R.id.registration_district);
        registrarOfficeName = findViewById(R.id.registration_office_name);
        executionDate = findViewById(R.id.execution_date);


        // Adoptive parent fields use the unprefixed ids. The matching "f_" ids below hold the
        // second adoptive person, whose relation label is adoptiveSoLabel.
        adoptiveName = findViewById(R.id.name);
        adoptiveHName = findViewById(R.id.h_name);
        adoptiveAge = findViewById(R.id.age);
        adoptiveOccupation = findViewById(R.id.occupation);
        adoptiveWoLabel = findViewById(R.id.wo_adoptive_txt);
        adoptiveHouseNo = findViewById(R.id.house_no);
        adoptiveColony = findViewById(R.id.colony);
        adoptiveVillage = findViewById(R.id.village);
        adoptiveMandal = findViewById(R.id.mandal);
        adoptiveDistrict = findViewById(R.id.district);
        adoptiveAadhar = findViewById(R.id.aadhar_no);

        adoptiveFName = findViewById(R.id.f_name);
        adoptiveGName = findViewById(R.id.g_name);
        adoptiveFAge = findViewById(R.id.f_age);
        adoptiveFOccupation = findViewById(R.id.f_occupation);
        adoptiveSoLabel = findViewById(R.id.so_adoptive_txt);
        adoptiveFHouseNo = findViewById(R.id.f_house_no);
        adoptiveFColony = findViewById(R.id.f_colony);
        adoptiveFVillage = findViewById(R.id.f_village);
        adoptiveFMandal = findViewById(R.id.f_mandal);
        adoptiveFDistrict = findViewById(R.id.f_district);
        adoptiveFAadhar = findViewById(R.id.f_aadhar_no);

        // Natural parent fields use the "n_" prefix and mirror the adoptive block, including a
        // second person under "n_f_".
        naturalName = findViewById(R.id.n_name);
        naturalHName = findViewById(R.id.n_h_name);
        naturalAge = findViewById(R.id.n_age);
        naturalGName = findViewById(R.id.n_g_name);
        naturalOccupation = findViewById(R.id.n_occupation);
        naturalHouseNo = findViewById(R.id.n_house_no);
        naturalColony = findViewById(R.id.n_colony);
        naturalVillage = findViewById(R.id.n_village);
        naturalMandal = findViewById(R.id.n_mandal);
        naturalDistrict = findViewById(R.id.n_district);
        naturalAadhar = findViewById(R.id.n_aadhar_no);
        naturalWoLabel = findViewById(R.id.wo_natural_txt);

        naturalFName = findViewById(R.id.n_f_name);
        naturalFAge = findViewById(R.id.n_f_age);
        naturalFOccupation = findViewById(R.id.n_f_occupation);
        naturalSoLabel = findViewById(R.id.so_natural_txt);
        naturalFHouseNo = findViewById(R.id.n_f_house_no);
        naturalFColony = findViewById(R.id.n_f_colony);
        naturalFVillage = findViewById(R.id.n_f_village);
        naturalFMandal = findViewById(R.id.n_f_mandal);
        naturalFDistrict = findViewById(R.id.n_f_district);
        naturalFAadhar = findViewById(R.id.n_f_aadhar_no);

        childName = findViewById(R.id.p_name);
        notes = findViewById(R.id.notes);
        childAge = findViewById(R.id.p_age);
        childCount = findViewById(R.id.child_count);
        childNumber = findViewById(R.id.child_number);

        // Witness fields use "w1_" and "w2_" ids. Each witness has its own relation label and
        // address group.
        witness1Name = findViewById(R.id.w1_name);
        witness1GName = findViewById(R.id.w1_g_name);
        witness1Age = findViewById(R.id.w1_age);
        witness1Occupation = findViewById(R.id.w1_occupation);
        witness1HouseNo = findViewById(R.id.w1_house_no);
        witness1Colony = findViewById(R.id.w1_colony);
        witness1Village = findViewById(R.id.w1_village);
        witness1Mandal = findViewById(R.id.w1_mandal);
        witness1District = findViewById(R.id.w1_district);
        witness1Aadhar = findViewById(R.id.w1_aadhar_no);
        witness1SoLabel = findViewById(R.id.so_witness1_txt);

        witness2Name = findViewById(R.id.w2_name);
        witness2GName = findViewById(R.id.w2_g_name);
        witness2Age = findViewById(R.id.w2_age);
        witness2Occupation = findViewById(R.id.w2_occupation);
        witness2HouseNo = findViewById(R.id.w2_house_no);
        witness2Colony = findViewById(R.id.w2_colony);
        witness2Village = findViewById(R.id.w2_village);
        witness2Mandal = findViewById(R.id.w2_mandal);
        witness2District = findViewById(R.id.w2_district);
        witness2Aadhar = findViewById(R.id.w2_aadhar_no);
        witness2SoLabel = findViewById(R.id.so_witness2_txt);

        witness1AddressGroup = findViewById(R.id.w1_address_rb);
        witness2AddressGroup = findViewById(R.id.w2_address_rb);
        adoptiveAddressGroup = findViewById(R.id.address_rb);
        naturalAddressGroup = findViewById(R.id.n_address_rb);
        adoptiveFAddressGroup = findViewById(R.id.f_address_rb);
        naturalFAddressGroup = findViewById(R.id.n_f_address_rb);
        genderGroup = findViewById(R.id.gender_rb);


        // Runs only after every findViewById above, since each listener reads fields that must
        // already be set.
        setupListenerButtons();
    }

    /**
     * Sets the defaults for the radio groups, attaches the address, gender and relation-label
     * listeners, and installs the Next and Previous handlers that drive the step machine.
     */
    private void setupListenerButtons() {

        //address radio button groups listeners
        RadioButton defaultAddress = findViewById(R.id.address_village);
        // The default is checked before the listener is attached, so the listener does not run for
        // it. The mandal field keeps whatever visibility the layout gives it at start.
        defaultAddress.setChecked(true);
        // Picking city only hides the mandal field and does not clear it. Text typed there before
        // the switch is still sent under "mandal".
        adoptiveAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any id other than the city button, including the village button, restores the
                // village form.
                if ( i == R.id.address_city){
                    adoptiveMandal.setVisibility(View.GONE);
                    adoptiveVillage.setHint("City");
                }else {
                    adoptiveMandal.setVisibility(View.VISIBLE);
                    adoptiveVillage.setHint("Village");
                }

            }
        });

        // Same village/city switch for the natural parent's address.
        RadioButton naturalDefaultAddress = findViewById(R.id.n_address_village);
        naturalDefaultAddress.setChecked(true);
        naturalAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if ( i == R.id.n_address_city){
                    naturalMandal.setVisibility(View.GONE);
                    naturalVillage.setHint("City");
                }else {
                    naturalMandal.setVisibility(View.VISIBLE);
                    naturalVillage.setHint("Village");
                }

            }
        });

        // Same village/city switch for the second adoptive person's address.
        RadioButton fAddressVillage = findViewById(R.id.f_address_village);
        fAddressVillage.setChecked(true);
        adoptiveFAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if ( i == R.id.f_address_city){
                    adoptiveFMandal.setVisibility(View.GONE);
                    adoptiveFVillage.setHint("City");
                }else {
                    adoptiveFMandal.setVisibility(View.VISIBLE);
                    adoptiveFVillage.setHint("Village");
                }

            }
        });

        // Same village/city switch for the second natural person's address.
        RadioButton naturalfAddressVillage = findViewById(R.id.n_f_address_village);
        naturalfAddressVillage.setChecked(true);
        naturalFAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if ( i == R.id.n_f_address_city){
                    naturalFMandal.setVisibility(View.GONE);
                    naturalFVillage.setHint("City");
                }else {
                    naturalFMandal.setVisibility(View.VISIBLE);
                    naturalFVillage.setHint("Village");
                }

            }
        });

        // Same village/city switch for the first witness's address.
        RadioButton witness1AddressVillage = findViewById(R.id.w1_address_village);
        witness1AddressVillage.setChecked(true);
        witness1AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if ( i == R.id.w1_address_city){
                    witness1Mandal.setVisibility(View.GONE);
                    witness1Village.setHint("City");
                }else {
                    witness1Mandal.setVisibility(View.VISIBLE);
                    witness1Village.setHint("Village");
                }

            }
        });

        // Same village/city switch for the second witness's address.
        RadioButton witness2AddressVillage = findViewById(R.id.w2_address_village);
        witness2AddressVillage.setChecked(true);
        witness2AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if ( i == R.id.w2_address_city){
                    witness2Mandal.setVisibility(View.GONE);
                    witness2Village.setHint("City");
                }else {
                    witness2Mandal.setVisibility(View.VISIBLE);
                    witness2Village.setHint("Village");
                }

            }
        });

        // The Male radio and the gender field are set together. The listener is attached
        // afterwards and would not run for this initial check, so without that assignment gender would
        // stay null.
        RadioButton genderMale = findViewById(R.id.gender_male);
        genderMale.setChecked(true);
        gender = "Male";
        // Any checked id other than the male button counts as "Female".
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if ( i == R.id.gender_male){
                    gender = "Male";
                }else {
                    gender = "Female";
                }
            }
        });

        // Tapping a relation label opens a popup built from menu_popup. The chosen item's title
        // replaces the label text, and later Next presses read it into the saved guardian name.
        witness1SoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(AdoptionActivity.this, witness1SoLabel);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Returning true marks the click as handled. The new label text is used
                        // only when the step is next saved.
                        witness1SoLabel.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Same popup for the second witness's relation label.
        witness2SoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(AdoptionActivity.this, witness2SoLabel);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        witness2SoLabel.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Same popup for the second adoptive person's relation label, saved into "g_name".
        adoptiveSoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(AdoptionActivity.this, adoptiveSoLabel);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        adoptiveSoLabel.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Same popup for the second natural person's relation label.
        naturalSoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(AdoptionActivity.this, naturalSoLabel);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        naturalSoLabel.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Drives the forward path. The button's own text marks the last step: "Finish" means the
        // witnesses step is showing, and any other text means the switch on the stepper picks the
        // step to save and advance.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Step 5 is never reached through the switch below; its only path is this text
                // check, set when step 4 is left.
                if(nextButton.getText().toString().equals("Finish")){
                    // Checks stop at the first failure, in this order: witness 1 name, witness 1
                    // Aadhar empty, witness 1 Aadhar length, then the same two checks for witness
                    // 2. The failing field gets the error and focus. The other witness fields are
                    // sent as typed.
                    if (witness1Name.getText().length() == 0 ){
                        witness1Name.setError("requirerd");
                        witness1Name.requestFocus();
                    }else if (witness1Aadhar.getText().length() == 0 ){
                        witness1Aadhar.setError("requirerd");
                        witness1Aadhar.requestFocus();
                    }else if (witness1Aadhar.getText().length() != 12 ){
                        witness1Aadhar.setError("enter valid aadhar number");
                        witness1Aadhar.requestFocus();
                    }else if (witness2Aadhar.getText().length() == 0 ){
                        witness2Aadhar.setError("requirerd");
                        witness2Aadhar.requestFocus();
                    }else if (witness2Aadhar.getText().length() != 12 ){
                        witness2Aadhar.setError("enter valid aadhar number");
                        witness2Aadhar.requestFocus();
                    }else {
                        // Both witness objects are rebuilt on each Finish press, so a retry after
                        // a failed submit sends the current field values.
                        JSONArray witnessArray = new JSONArray();
                        JSONObject witness1Data = new JSONObject();
                        JSONObject witness2Data = new JSONObject();
                        try {
                            witness1Data.put("w1_name", witness1Name.getText().toString());
                            // The relation label and the name are joined with a tab. A label "X"
                            // and a name "Y" are sent as "X\tY".
                            witness1Data.put("w1_g_name", witness1SoLabel.getText().toString() + "\t" +witness1GName.getText().toString());
                            witness1Data.put("w1_age", witness1Age.getText().toString());
                            witness1Data.put("w1_occupation", witness1Occupation.getText().toString());
                            witness1Data.put("w1_house_no", witness1HouseNo.getText().toString());
                            witness1Data.put("w1_colony", witness1Colony.getText().toString());
                            witness1Data.put("w1_village", witness1Village.getText().toString());
                            witness1Data.put("w1_mandal", witness1Mandal.getText().toString());
                            witness1Data.put("w1_district", witness1District.getText().toString());
                            witness1Data.put("w1_aadhar_no", witness1Aadhar.getText().toString());
                            // Witness 1 is always at index 0 and witness 2 at index 1. Unlike the
                            // other steps, their keys carry a "w1_" or "w2_" prefix.
                            witnessArray.put(0,witness1Data);

                            witness2Data.put("w2_name", witness2Name.getText().toString());
                            witness2Data.put("w2_g_name", witness2SoLabel.getText().toString() + "\t" + witness2GName.getText().toString());
                            witness2Data.put("w2_age", witness2Age.getText().toString());
                            witness2Data.put("w2_occupation", witness2Occupation.getText().toString());
                            witness2Data.put("w2_house_no", witness2HouseNo.getText().toString());
                            witness2Data.put("w2_colony", witness2Colony.getText().toString());
                            witness2Data.put("w2_village", witness2Village.getText().toString());
                            witness2Data.put("w2_mandal", witness2Mandal.getText().toString());
                            witness2Data.put("w2_district", witness2District.getText().toString());
                            witness2Data.put("w2_aadhar_no", witness2Aadhar.getText().toString());
                            witnessArray.put(1, witness2Data);
                            // At this point the title reads "Witnesses", so the array is stored
                            // under that key.
                            registrationData.put(titleView.getText().toString(), witnessArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Without a network nothing is sent, and the user stays on the witnesses
                        // step to try again.
                        if (isOnline()){
                            submitRegistration();
                        }else {
                            Toast.makeText(AdoptionActivity.this,"No Internet Connection!",Toast.LENGTH_SHORT).show();
                        }

                    }
                }else {
                    // Each case saves the step that is showing, then switches to the next layout.
                    // The save must come before titleView.setText, because the key is read from
                    // the title.
                    switch (stepper.getCurrentStep()) {
                        case 1:
                            JSONObject registrarOfficeData = new JSONObject();
                            // Each failed check sets an error and breaks out, leaving the stepper,
                            // title and layouts unchanged.
                            if (registrationDistrict.getText().length() == 0){
                                registrationDistrict.setError("requirerd");
                                registrationDistrict.requestFocus();
                                break;
                            }else if (registrarOfficeName.getText().length() == 0){
                                registrarOfficeName.setError("requirerd");
                                registrarOfficeName.requestFocus();
                                break;
                            }else if (executionDate.getText().length()==0){
                                executionDate.setError("requirerd");
                                executionDate.requestFocus();
                                break;
                            }else {
                                try {
                                    registrarOfficeData.put("registration_district",registrationDistrict.getText().toString() );
                                    registrarOfficeData.put("registrar_office_name", registrarOfficeName.getText().toString());
                                    registrarOfficeData.put("execution_date", executionDate.getText().toString());
                                    // Stored under "Registration Office Details", the title still
                                    // showing.
                                    registrationData.put(titleView.getText().toString(), registrarOfficeData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // From here on, the Previous button shows "Previous". On step 1 it
                                // is given "Back" only when returning from step 2.
                                titleView.setText("Adoptive Details");
                                previousButton.setVisibility(View.VISIBLE);
                                registrarOfficeLayout.setVisibility(View.GONE);
                                adoptiveLayout.setVisibility(View.VISIBLE);
                                stepper.setCurrentStep(2);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                                break;
                            }
                        // Steps 2 to 4 save whatever is typed, even empty strings, without any
                        // checks.
                        case 2:
                            JSONObject adoptiveData = new JSONObject();
                            try {
                                adoptiveData.put("name", adoptiveName.getText().toString());
                                // The Wo label and the husband name are joined with a tab, as for
                                // the guardian names.
                                adoptiveData.put("wo_name", adoptiveWoLabel.getText().toString() + "\t" +adoptiveHName.getText().toString());
                                adoptiveData.put("age", adoptiveAge.getText().toString());
                                adoptiveData.put("occupation", adoptiveOccupation.getText().toString());
                                adoptiveData.put("house_no", adoptiveHouseNo.getText().toString());
                                adoptiveData.put("colony", adoptiveColony.getText().toString());
                                adoptiveData.put("village", adoptiveVillage.getText().toString());
                                adoptiveData.put("mandal", adoptiveMandal.getText().toString());
                                adoptiveData.put("district", adoptiveDistrict.getText().toString());
                                adoptiveData.put("aadhar_no",adoptiveAadhar.getText().toString());

                                adoptiveData.put("f_name",adoptiveFName.getText().toString());
                                adoptiveData.put("g_name",adoptiveSoLabel.getText().toString() + "\t" +adoptiveGName.getText().toString());
                                adoptiveData.put("f_age",adoptiveFAge.getText().toString());
                                adoptiveData.put("f_occupation",adoptiveFOccupation.getText().toString());
                                adoptiveData.put("f_house_no",adoptiveFHouseNo.getText().toString());
                                adoptiveData.put("f_colony",adoptiveFColony.getText().toString());
                                adoptiveData.put("f_village",adoptiveFVillage.getText().toString());
                                adoptiveData.put("f_mandal",adoptiveFMandal.getText().toString());
                                adoptiveData.put("f_district",adoptiveFDistrict.getText().toString());
                                adoptiveData.put("f_aadhar_no",adoptiveFAadhar.getText().toString());

                                // Stored under "Adoptive Details". The same keys are reused for
                                // the natural parents under a different top-level key.
                                registrationData.put(titleView.getText().toString(),adoptiveData );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The next press of Next lands in case 3 and saves under "Natural
                            // Details".
                            titleView.setText("Natural Details");
                            previousButton.setVisibility(View.VISIBLE);
                            adoptiveLayout.setVisibility(View.GONE);
                            naturalLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(3);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        case 3:
                            JSONObject naturalData = new JSONObject();
                            try {
                                naturalData.put("name", naturalName.getText().toString());
                                naturalData.put("wo_name", naturalWoLabel.getText().toString() + "\t" +naturalHName.getText().toString());
                                naturalData.put("age", naturalAge.getText().toString());
                                naturalData.put("occupation", naturalOccupation.getText().toString());
                                naturalData.put("house_no", naturalHouseNo.getText().toString());
                                naturalData.put("colony", naturalColony.getText().toString());
                                naturalData.put("village", naturalVillage.getText().toString());
                                naturalData.put("mandal", naturalMandal.getText().toString());
                                naturalData.put("district", naturalDistrict.getText().toString());
                                naturalData.put("aadhar_no",naturalAadhar.getText().toString());

                                naturalData.put("f_name",naturalFName.getText().toString());
                                naturalData.put("g_name",naturalSoLabel.getText().toString() + "\t" + naturalGName.getText().toString());
                                naturalData.put("f_age",naturalFAge.getText().toString());
                                naturalData.put("f_occupation",naturalFOccupation.getText().toString());
                                naturalData.put("f_house_no",naturalFHouseNo.getText().toString());
                                naturalData.put("f_colony",naturalFColony.getText().toString());
                                naturalData.put("f_village",naturalFVillage.getText().toString());
                                naturalData.put("f_mandal",naturalFMandal.getText().toString());
                                naturalData.put("f_district",naturalFDistrict.getText().toString());
                                naturalData.put("f_aadhar_no",naturalFAadhar.getText().toString());

                                // Stored under "Natural Details" before the title switches to
                                // "Child Details".
                                registrationData.put(titleView.getText().toString(),naturalData );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            titleView.setText("Child Details");
                            previousButton.setVisibility(View.VISIBLE);
                            naturalLayout.setVisibility(View.GONE);
                            personLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(4);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        case 4:
                            JSONObject adopteeData = new JSONObject();
                            try {
                                adopteeData.put("p_name", childName.getText().toString());
                                adopteeData.put("p_age", childAge.getText().toString());
                                // Takes the gender field rather than reading the radio group, so
                                // the value is the last one the gender listener or the default
                                // set.
                                adopteeData.put("gender", gender);
                                adopteeData.put("child_count",childCount.getText().toString());
                                adopteeData.put("child_number",childNumber.getText().toString());
                                adopteeData.put("notes",notes.getText().toString());
                                // Stored under "Child Details".
                                registrationData.put(titleView.getText().toString(),adopteeData );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            titleView.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            personLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(5);
                            previousButton.setText("Previous");
                            // Setting "Finish" sends the next press to the witness branch above,
                            // not to the switch.
                            nextButton.setText("Finish");
                            break;
                    }
                }
            }
        });

        // Handles the backward path. It only changes which layout is visible and never removes
        // saved step data, so earlier entries stay in registrationData until that step is saved
        // again.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "Back" leaves the screen and plays the reverse slide animation.
                if (previousButton.getText().toString().equals("Back")){
                    finish();
                    overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                }else if (previousButton.getText().toString().equals("Previous")){
                    // Each case shows the previous layout, hides the current one, and moves the
                    // stepper back by one.
                    switch (stepper.getCurrentStep()) {
                        case 2:
                            titleView.setText("Registration Office Details");
                            previousButton.setVisibility(View.VISIBLE);
                            registrarOfficeLayout.setVisibility(View.VISIBLE);
                            adoptiveLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(1);
                            nextButton.setText("Next");
                            // Only the return to step 1 sets "Back", so the next Previous press
                            // closes the activity.
                            previousButton.setText("Back");
                            break;

                        case 3:
                            titleView.setText("Adoptive Details");
                            previousButton.setVisibility(View.VISIBLE);
                            adoptiveLayout.setVisibility(View.VISIBLE);
                            naturalLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(2);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;

                        case 4:
                            titleView.setText("Natural Details");
                            previousButton.setVisibility(View.VISIBLE);
                            naturalLayout.setVisibility(View.VISIBLE);
                            personLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(3);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        // Leaving the witnesses step resets Next from "Finish" to "Next", so the
                        // step machine switches on the stepper again.
                        case 5:
                            titleView.setText("Child Details");
                            previousButton.setVisibility(View.VISIBLE);
                            personLayout.setVisibility(View.VISIBLE);
                            witnessLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(4);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 6:
                            titleView.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            personLayout.setVisibility(View.GONE);
                            naturalLayout.setVisibility(View.GONE);
                            adoptiveLayout.setVisibility(View.GONE);
                            registrarOfficeLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(5);
                            nextButton.setText("Finish");
                            previousButton.setText("Previous");
                            break;
                    }
                }
            }
        });
    }

    /**
     * Reports whether an active network exists and is connected or still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so the result is false.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Reads the stored user id and sends it with the whole registrationData to
     * DataManager.documentData. The result comes back through the callback, not as a return value.
     */
    private void submitRegistration() {

        SharedPreferences sharedPreferences = getSharedPreferences("RDSharedPref", MODE_PRIVATE);
        sharedPreferences.edit();
        // The id is read from the "RDSharedPref" file under "id". If it was never stored, null is
        // passed as the user id.
        String userID = sharedPreferences.getString("id", null);

        DataManager.getDataManager().documentData(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                Model responseData = response.body();
                // A null body, as for an error HTTP status, produces no message at all.
                if (responseData != null) {

                    // The status code is compared after trimming, so a code with spaces around it
                    // still matches.
                    String statusCode = responseData.getStatusCode().trim();
                    // For "400" the server's own message is shown, and the user stays on the
                    // witnesses step. Codes other than 400 and 200 are ignored.
                    if(statusCode.equals("400")){
                        Toast.makeText(AdoptionActivity.this, responseData.getMessage(), Toast.LENGTH_SHORT).show();
                    }else if (statusCode.equals("200")){
                        // On "200" the preview screen opens with the returned document id and URL.
                        // This activity is not finished, so going back returns to the filled form.
                        startActivity(new Intent(AdoptionActivity.this, PreviewActivity.class).putExtra("doc_id",responseData.getDoc_id()).putExtra("doc_url",responseData.getDocument_url()));
                        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);

                    }
                }
            }
            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // Called when the request itself fails rather than getting an answer, for example
                // on a network error.
                Toast.makeText(AdoptionActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }, userID,registrationData);
    }

}
