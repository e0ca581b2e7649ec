/*
 * Runs a six-step form for a divorce registration. The activity shows one section layout at a time
 * under a StepperIndicator, and the next and previous buttons move between sections. Each Next
 * click checks the visible section, packs its fields into a JSONObject or JSONArray, and stores it
 * in registrationData under the current title text before the title changes. The button labels
 * ("Next", "Finish", "Previous", "Back") and the stepper's current step together decide what a
 * click does, so they must be updated together. On Finish the witnesses are added and, if a
 * network is present, the whole object is posted through DataManager with a saved token; a 200
 * reply opens PreviewActivity.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

/**
 * Holds view references for all six sections at once. The sections sit in one layout and are
 * switched by visibility, so every field stays bound and keeps its text while hidden.
 */
public class DivorceActivity extends AppCompatActivity {

    private TextView witness1RelationText, witness2RelationText;
    private LinearLayout registrarOfficeLayout, wifeLayout, husbandLayout, divorceLayout, notesLayout, witnessLayout;
    private EditText registrationDistrict, registrationOfficeName, executionDate;
    private EditText wifeName, wifeGuardianName, wifeAge, wifeOccupation, wifeHouseNo, wifeColony,
            wifeVillage, wifeMandal, wifeDistrict, wifeAadhar;
    private EditText husbandName, husbandGuardianName, husbandAge, husbandOccupation, husbandHouseNo, husbandColony,
            husbandVillage, husbandMandal, husbandDistrict, husbandAadhar;
    private EditText notes;
    private TextView extraText, husbandOtherText, otherText;
    /**
     * Each list holds one entry for the wife, husband or divorce section. The entry is written at
     * the matching index field, and then the whole list is stored in registrationData.
     */
    private JSONArray wifeList, husbandList, divorceList;
    /**
     * Never assigned in this class, so each stays 0. Saving a step again replaces element 0
     * instead of adding a second entry.
     */
    private int wifeIndex, husbandIndex, divorceIndex;
    private CheckBox childrenCheckBox, courtCheckBox, propertyCheckBox;
    private EditText marriagePlace, marriageDate, separationDate, childrenDetails, courtDetails, propertyDetails;
    /**
     * Each group picks village or city addressing for one person. That choice only changes which
     * address fields are shown and how they are hinted.
     */
    private RadioGroup witness1AddressGroup, witness2AddressGroup, addressGroup, husbandAddressGroup;


    private StepperIndicator stepper;
    private Button previousButton, nextButton;
    private EditText witness1Name, witness1GuardianName, witness1Age, witness1Occupation, witness1HouseNo, witness1Village, witness1Colony, witness1Mandal,
            witness1District, witness1Aadhar, witness2Name, witness2GuardianName, witness2Age, witness2Occupation, witness2HouseNo, witness2Village, witness2Colony,
            witness2Mandal, witness2District, witness2Aadhar;


    private TextView title, wifeRelationText, husbandRelationText;
    /**
     * Request body built up step by step. Its keys are the two category names and the section
     * titles, such as "Wife Details", so changing a title string changes the JSON key sent to the
     * server.
     */
    private JSONObject registrationData = new JSONObject();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_will layout. The ids below show that the wife and husband fields are
        // bound to its vendor and vendee views.
        setContentView(R.layout.activity_will);

        wifeList = new JSONArray();
        husbandList = new JSONArray();
        divorceList = new JSONArray();

        // Either extra may be absent, in which case getStringExtra returns null. org.json's put
        // with a null value removes the key rather than storing it.
        String category = getIntent().getStringExtra("category_name");
        String sCategory = getIntent().getStringExtra("subCategory_name");

        try {
            registrationData.put("category_name", category);
            registrationData.put("sub_category_name", sCategory);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        stepper = findViewById(R.id.stepper_indicator);
        // Six steps: office, wife, husband, divorce, extra notes and witnesses. Both click
        // handlers below switch on these step numbers.
        stepper.setStepCount(6);
        stepper.setCurrentStep(1);

        title = findViewById(R.id.textview1);
        // The title text is both the on-screen heading and the JSON key under which the next Next
        // click saves this section.
        title.setText("Registration Office Details");

        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.previous);

        registrarOfficeLayout = findViewById(R.id.registrar_office_details);
        wifeLayout = findViewById(R.id.vendor_details);
        husbandLayout = findViewById(R.id.vendee_details);
        notesLayout = findViewById(R.id.notes_details);
        witnessLayout = findViewById(R.id.witness_details);
        divorceLayout = findViewById(R.id.divorce_details);

        childrenCheckBox = findViewById(R.id.children_checkbox);
        courtCheckBox = findViewById(R.id.court_checkbox);
        propertyCheckBox = findViewById(R.id.pt_checkbox);

        marriagePlace = findViewById(R.id.m_place);
        marriageDate = findViewById(R.id.m_date);
        separationDate = findViewById(R.id.s_date);
        childrenDetails = findViewById(R.id.children_details);
        courtDetails = findViewById(R.id.court_details);
        propertyDetails = findViewById(R.id.pt_details);

        registrationDistrict = findViewById(R.id.registration_district);
        registrationOfficeName = findViewById(R.id.registration_office_name);
        executionDate = findViewById(R.id.execution_date);

        wifeName = findViewById(R.id.name);
        wifeAge = findViewById(R.id.age);
        wifeOccupation = findViewById(R.id.occupation);
        wifeGuardianName = findViewById(R.id.g_name);
        wifeHouseNo = findViewById(R.id.house_no);
        wifeColony = findViewById(R.id.colony);
        wifeVillage = findViewById(R.id.village);
        wifeMandal = findViewById(R.id.mandal);
        wifeDistrict = findViewById(R.id.district);
        wifeAadhar = findViewById(R.id.aadhar_no);

        otherText = findViewById(R.id.other_txt);

        wifeRelationText = findViewById(R.id.so_vendor_txt);

        husbandName = findViewById(R.id.v_name);
        husbandGuardianName = findViewById(R.id.v_g_name);
        husbandAge = findViewById(R.id.v_age);
        husbandOccupation = findViewById(R.id.v_occupation);
        husbandHouseNo = findViewById(R.id.v_house_no);
        husbandColony = findViewById(R.id.v_colony);
        husbandVillage = findViewById(R.id.v_village);
        husbandMandal = findViewById(R.id.v_mandal);
        husbandDistrict = findViewById(R.id.v_district);
        husbandAadhar = findViewById(R.id.v_aadhar_no);

        husbandOtherText = findViewById(R.id.v_other_txt);

        husbandRelationText = findViewById(R.id.so_vendee_txt);

        notes = findViewById(R.id.notes);

        extraText = findViewById(R.id.extra_txt);

        witness1Name = findViewById(R.id.w1_name);
        witness1GuardianName = findViewById(R.id.w1_g_name);
        witness1Age = findViewById(R.id.w1_age);
        witness1Occupation = findViewById(R.id.w1_occupation);
        witness1HouseNo = findViewById(R.id.w1_house_no);
        witness1Colony = findViewById(R.id.w1_colony);
        witness1Village = findViewById(R.id.w1_village);
        witness1Mandal = findViewById(R.id.w1_mandal);
        witness1District = findViewById(R.id.w1_district);
        witness1Aadhar = findViewById(R.id.w1_aadhar_no);

        witness1RelationText = findViewById(R.id.so_witness1_txt);

        witness2Name = findViewById(R.id.w2_name);
        witness2GuardianName = findViewById(R.id.w2_g_name);
        witness2Age = findViewById(R.id.w2_age);
        witness2Occupation = findViewById(R.id.w2_occupation);
        witness2HouseNo = findViewById(R.id.w2_house_no);
        witness2Colony = findViewById(R.id.w2_colony);
        witness2Village = findViewById(R.id.w2_village);
        witness2Mandal = findViewById(R.id.w2_mandal);
        witness2District = findViewById(R.id.w2_district);
        witness2Aadhar = findViewById(R.id.w2_aadhar_no);

        witness2RelationText = findViewById(R.id.so_witness2_txt);

        witness1AddressGroup  = findViewById(R.id.w1_address_rb);
        witness2AddressGroup = findViewById(R.id.w2_address_rb);
        addressGroup = findViewById(R.id.address_rb);
        husbandAddressGroup = findViewById(R.id.v_address_rb);

        RadioButton village = findViewById(R.id.address_village);
        // The default button is checked before the listener is attached, so the listener does not
        // fire for it. The mandal field and the village hint therefore start as the layout defines
        // them.
        village.setChecked(true);
        // Choosing city hides the mandal field and relabels village as City. The mandal text is
        // still read and sent even while hidden.
        addressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.address_city) {
                    wifeMandal.setVisibility(View.GONE);
                    wifeVillage.setHint("City");
                } else {
                    wifeMandal.setVisibility(View.VISIBLE);
                    wifeVillage.setHint("Village");
                }
            }
        });
        RadioButton husbandVillageButton = findViewById(R.id.v_address_village);
        // Same village default and city toggle as the wife address, applied to the husband fields.
        husbandVillageButton.setChecked(true);
        husbandAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.v_address_city) {
                    husbandMandal.setVisibility(View.GONE);
                    husbandVillage.setHint("City");
                } else {
                    husbandMandal.setVisibility(View.VISIBLE);
                    husbandVillage.setHint("Village");
                }

            }
        });
        RadioButton witness1VillageButton = findViewById(R.id.w1_address_village);
        // Same village default and city toggle, applied to witness one's address fields.
        witness1VillageButton.setChecked(true);
        witness1AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.w1_address_city) {
                    witness1Mandal.setVisibility(View.GONE);
                    witness1Village.setHint("City");
                } else {
                    witness1Mandal.setVisibility(View.VISIBLE);
                    witness1Village.setHint("Village");
                }

            }
        });
        RadioButton witness2VillageButton = findViewById(R.id.w2_address_village);
        // Same village default and city toggle, applied to witness two's address fields.
        witness2VillageButton.setChecked(true);
        witness2AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.w2_address_city) {
                    witness2Mandal.setVisibility(View.GONE);
                    witness2Village.setHint("City");
                } else {
                    witness2Mandal.setVisibility(View.VISIBLE);
                    witness2Village.setHint("Village");
                }
            }
        });


        otherText.setVisibility(View.GONE);
        husbandOtherText.setVisibility(View.GONE);

        // The generic notes box is reused here for the divorce reason and saved under "notes" in
        // the Extra Details section.
        notes.setHint("Reason for Divorce");
        extraText.setVisibility(View.GONE);


        // Each checkbox only shows or hides its details box. Step 4 reads the details text whether
        // or not the box is visible, so text typed before unchecking is still sent.
        childrenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    childrenDetails.setVisibility(View.VISIBLE);
                } else {
                    childrenDetails.setVisibility(View.GONE);
                }
            }
        });

        propertyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    propertyDetails.setVisibility(View.VISIBLE);
                } else {
                    propertyDetails.setVisibility(View.GONE);
                }
            }
        });

        courtCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    courtDetails.setVisibility(View.VISIBLE);
                } else {
                    courtDetails.setVisibility(View.GONE);
                }
            }
        });

        // Each relation label opens the same menu_popup menu and copies the chosen item's title
        // into itself. That label is later joined to the guardian name with a tab: label X and
        // name Y give "X\tY". A new PopupMenu is built on every click.
        witness1RelationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu relationPopup = new PopupMenu(DivorceActivity.this, witness1RelationText);
                relationPopup.getMenuInflater().inflate(R.menu.menu_popup, relationPopup.getMenu());

                relationPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        witness1RelationText.setText(item.getTitle());
                        return true;
                    }

                });
                relationPopup.show();
            }
        });


        // Same relation popup as witness one, writing into witness two's label.
        witness2RelationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu relationPopup = new PopupMenu(DivorceActivity.this, witness2RelationText);
                relationPopup.getMenuInflater().inflate(R.menu.menu_popup, relationPopup.getMenu());

                relationPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        witness2RelationText.setText(item.getTitle());
                        return true;
                    }

                });
                relationPopup.show();
            }
        });

        // Same relation popup, writing into the wife's label, which step 2 joins with her guardian
        // name.
        wifeRelationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu relationPopup = new PopupMenu(DivorceActivity.this, wifeRelationText);
                relationPopup.getMenuInflater().inflate(R.menu.menu_popup, relationPopup.getMenu());

                relationPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        wifeRelationText.setText(item.getTitle());
                        return true;
                    }

                });
                relationPopup.show();
            }
        });

        // Same relation popup, writing into the husband's label, which step 3 joins with his
        // guardian name.
        husbandRelationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PopupMenu relationPopup = new PopupMenu(DivorceActivity.this, husbandRelationText);
                relationPopup.getMenuInflater().inflate(R.menu.menu_popup, relationPopup.getMenu());

                relationPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        husbandRelationText.setText(item.getTitle());
                        return true;
                    }

                });
                relationPopup.show();
            }
        });


        // Drives forward movement. A "Finish" label means the witness step is showing, so the
        // click checks the witnesses and submits; any other label runs the case for the stepper's
        // current step. Each check runs in order and stops at the first failing field, setting its
        // error and focus, so one click shows at most one error.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nextButton.getText().toString().equals("Finish")) {

                    // Only witness one's name is required. For each witness the Aadhaar entry must
                    // be exactly 12 characters long, and only the length is tested: 11 characters
                    // fail and any 12 pass.
                    if (witness1Name.getText().length() == 0) {
                        witness1Name.setError("requirerd");
                        witness1Name.requestFocus();
                    } else if (witness1Aadhar.getText().length() == 0) {
                        witness1Aadhar.setError("requirerd");
                        witness1Aadhar.requestFocus();
                    } else if (witness1Aadhar.getText().length() != 12) {
                        witness1Aadhar.setError("enter valid aadhar number");
                        witness1Aadhar.requestFocus();
                    } else if (witness2Aadhar.getText().length() == 0) {
                        witness2Aadhar.setError("requirerd");
                        witness2Aadhar.requestFocus();
                    } else if (witness2Aadhar.getText().length() != 12) {
                        witness2Aadhar.setError("enter valid aadhar number");
                        witness2Aadhar.requestFocus();
                    } else {
                        // Witnesses go into a two-element array, witness one at index 0 and
                        // witness two at index 1, stored under the title "Witnesses".
                        JSONArray witnessArr = new JSONArray();
                        final JSONObject witnessOne = new JSONObject();
                        JSONObject witnessTwo = new JSONObject();

                        try {
                            witnessOne.put("w1_name", witness1Name.getText().toString());
                            witnessOne.put("w1_g_name", witness1RelationText.getText().toString() + "\t" +
                                    witness1GuardianName.getText().toString());
                            witnessOne.put("w1_age", witness1Age.getText().toString());
                            witnessOne.put("w1_occupation", witness1Occupation.getText().toString());
                            witnessOne.put("w1_house_no", witness1HouseNo.getText().toString());
                            witnessOne.put("w1_colony", witness1Colony.getText().toString());
                            witnessOne.put("w1_village", witness1Village.getText().toString());
                            witnessOne.put("w1_mandal", witness1Mandal.getText().toString());
                            witnessOne.put("w1_district", witness1District.getText().toString());
                            witnessOne.put("w1_aadhar_no", witness1Aadhar.getText().toString());

                            // put with an explicit index fills slot 0 of the new array; slot 1 is
                            // set after it, giving length 2.
                            witnessArr.put(0, witnessOne);

                            witnessTwo.put("w2_name", witness2Name.getText().toString());
                            witnessTwo.put("w2_g_name", witness2RelationText.getText().toString() + "\t" +
                                    witness2GuardianName.getText().toString());
                            witnessTwo.put("w2_age", witness2Age.getText().toString());
                            witnessTwo.put("w2_occupation", witness2Occupation.getText().toString());
                            witnessTwo.put("w2_house_no", witness2HouseNo.getText().toString());
                            witnessTwo.put("w2_colony", witness2Colony.getText().toString());
                            witnessTwo.put("w2_village", witness2Village.getText().toString());
                            witnessTwo.put("w2_mandal", witness2Mandal.getText().toString());
                            witnessTwo.put("w2_district", witness2District.getText().toString());
                            witnessTwo.put("w2_aadhar_no", witness2Aadhar.getText().toString());

                            witnessArr.put(1, witnessTwo);

                            registrationData.put(title.getText().toString(), witnessArr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // If no network is found, the other sections stay in registrationData, and
                        // a later Finish click rebuilds the witnesses and tries again.
                        if (isOnline()) {
                            submitRegistration();
                        } else {
                            Toast.makeText(DivorceActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Covers steps 1 to 5. Step 6 always carries the Finish label, so the branch
                    // above handles it.
                    switch (stepper.getCurrentStep()) {
                        case 1:
                            // All three registration office fields are required.
                            JSONObject registrationOffice = new JSONObject();
                            if (registrationDistrict.getText().length() == 0) {
                                registrationDistrict.setError("requirerd");
                                registrationDistrict.requestFocus();
                            } else if (registrationOfficeName.getText().length() == 0) {
                                registrationOfficeName.setError("requirerd");
                                registrationOfficeName.requestFocus();
                            } else if (executionDate.getText().length() == 0) {
                                executionDate.setError("requirerd");
                                executionDate.requestFocus();
                            } else {
                                try {
                                    registrationOffice.put("registration_district", registrationDistrict.getText().toString());
                                    registrationOffice.put("registrar_office_name", registrationOfficeName.getText().toString());
                                    registrationOffice.put("execution_date", executionDate.getText().toString());

                                    // The key is read from the title before the title changes to
                                    // "Wife Details" below. Reversing these steps would file the
                                    // office data under the next section's name.
                                    registrationData.put(title.getText().toString(), registrationOffice);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                title.setText("Wife Details");
                                // From step 2 onward the previous button reads Previous, so it
                                // steps back instead of closing the activity.
                                previousButton.setVisibility(View.VISIBLE);

                                registrarOfficeLayout.setVisibility(View.GONE);
                                wifeLayout.setVisibility(View.VISIBLE);

                                // The stepper and both labels are updated together. The Next
                                // handler reads the stepper step and the Previous handler reads
                                // its own label and the step, so skipping one of these updates
                                // would run the wrong case.
                                stepper.setCurrentStep(2);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }

                            break;
                        case 2:

                            // This step reads the wife* fields and the wife relation label,
                            // and stores them under the title "Wife Details".
                            if (wifeName.getText().length() == 0) {
                                wifeName.setError("requirerd");
                                wifeName.requestFocus();
                            } else if (wifeAadhar.getText().length() == 0) {
                                wifeAadhar.setError("requirerd");
                                wifeAadhar.requestFocus();
                            } else if (wifeAadhar.getText().length() != 12) {
                                wifeAadhar.setError("enter valid aadhar number");
                                wifeAadhar.requestFocus();
                            } else {
                                JSONObject wife = new JSONObject();
                                try {
                                    wife.put("name", wifeName.getText().toString());
                                    wife.put("age", wifeAge.getText().toString());
                                    wife.put("occupation", wifeOccupation.getText().toString());
                                    // Same label-tab-name joining as for the witnesses, using the
                                    // wife relation label.
                                    wife.put("g_name", wifeRelationText.getText().toString() + "\t" +
                                            wifeGuardianName.getText().toString());
                                    wife.put("house_no", wifeHouseNo.getText().toString());
                                    wife.put("colony", wifeColony.getText().toString());
                                    wife.put("village", wifeVillage.getText().toString());
                                    wife.put("mandal", wifeMandal.getText().toString());
                                    wife.put("district", wifeDistrict.getText().toString());
                                    wife.put("aadhar_no", wifeAadhar.getText().toString());

                                    wifeList.put(wifeIndex, wife);

                                    // The whole list replaces any earlier value under "Wife
                                    // Details". Going back and pressing Next again therefore
                                    // overwrites the entry rather than duplicating it.
                                    registrationData.put(title.getText().toString(), wifeList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                title.setText("Husband Details");
                                previousButton.setVisibility(View.VISIBLE);

                                wifeLayout.setVisibility(View.GONE);
                                husbandLayout.setVisibility(View.VISIBLE);

                                stepper.setCurrentStep(3);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;

                        case 3:
                            // This step reads the husband* fields and the husband relation label,
                            // and stores them under "Husband Details".
                            if (husbandName.getText().length() == 0) {
                                husbandName.setError("requirerd");
                                husbandName.requestFocus();
                            } else if (husbandAadhar.getText().length() == 0) {
                                husbandAadhar.setError("requirerd");
                                husbandAadhar.requestFocus();
                            } else if (husbandAadhar.getText().length() != 12) {
                                husbandAadhar.setError("enter valid aadhar number");
                                husbandAadhar.requestFocus();
                            } else {
                                JSONObject husband = new JSONObject();

                                try {
                                    husband.put("name", husbandName.getText().toString());
                                    husband.put("age", husbandAge.getText().toString());
                                    husband.put("occupation", husbandOccupation.getText().toString());
                                    husband.put("g_name", husbandRelationText.getText().toString() + "\t" +
                                            husbandGuardianName.getText().toString());
                                    husband.put("house_no", husbandHouseNo.getText().toString());
                                    husband.put("colony", husbandColony.getText().toString());
                                    husband.put("village", husbandVillage.getText().toString());
                                    husband.put("mandal", husbandMandal.getText().toString());
                                    husband.put("district", husbandDistrict.getText().toString());
                                    husband.put("aadhar_no", husbandAadhar.getText().toString());

                                    husbandList.put(husbandIndex, husband);

                                    // Saved under "Husband Details", the title still in place at
                                    // this point, before it switches to the divorce step.
                                    registrationData.put(title.getText().toString(), husbandList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                title.setText("Divorce Details");
                                divorceLayout.setVisibility(View.VISIBLE);
                                previousButton.setVisibility(View.VISIBLE);

                                husbandLayout.setVisibility(View.GONE);

                                stepper.setCurrentStep(4);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;

                        // Step 4 has no required fields. Every value is saved as entered, possibly
                        // empty, including detail boxes hidden by their checkboxes.
                        case 4:
                            JSONObject divorce = new JSONObject();
                            try {

                                divorce.put("marriage_date", marriageDate.getText().toString());
                                divorce.put("marriage_place", marriagePlace.getText().toString());
                                divorce.put("separation_date", separationDate.getText().toString());
                                divorce.put("children_details", childrenDetails.getText().toString());
                                divorce.put("court_details", courtDetails.getText().toString());
                                divorce.put("property_details", propertyDetails.getText().toString());

                                divorceLayout.setVisibility(View.GONE);

                                divorceList.put(divorceIndex, divorce);

                                // Saved as a one-element list under "Divorce Details". Unlike
                                // steps 1 to 3, the move to the next step below runs without any
                                // check.
                                registrationData.put(title.getText().toString(), divorceList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            title.setText("Extra Details");
                            previousButton.setVisibility(View.VISIBLE);

                            notesLayout.setVisibility(View.VISIBLE);

                            stepper.setCurrentStep(5);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");

                            break;
                        // The reason-for-divorce text is optional and saved alone in an object
                        // under "Extra Details".
                        case 5:
                            JSONObject extra = new JSONObject();

                            try {
                                extra.put("notes", notes.getText().toString());

                                registrationData.put(title.getText().toString(), extra);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            title.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);

                            notesLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);

                            stepper.setCurrentStep(6);
                            previousButton.setText("Previous");
                            // Setting the label to Finish is what sends the next Next click to the
                            // witness branch.
                            nextButton.setText("Finish");
                            break;
                    }
                }
            }
        });


        // Previous only moves the view back and never removes anything from registrationData.
        // Earlier sections keep their last saved values until Next saves them again.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Back label, set when returning to step 1, closes the activity with a reverse
                // slide animation.
                if(previousButton.getText().toString().equals("Back")) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else if (previousButton.getText().toString().equals("Previous")) {
                    // Each case undoes the matching Next transition: it restores the earlier
                    // title, swaps layout visibility and sets the stepper one step lower.
                    switch (stepper.getCurrentStep()) {

                        case 2:
                            title.setText("Registration Office Details");
                            previousButton.setVisibility(View.VISIBLE);

                            registrarOfficeLayout.setVisibility(View.VISIBLE);
                            wifeLayout.setVisibility(View.GONE);

                            stepper.setCurrentStep(1);
                            nextButton.setText("Next");
                            // At step 1 the previous button becomes Back, so a further click
                            // leaves the activity.
                            previousButton.setText("Back");
                            break;

                        case 3:

                            title.setText("Wife Details");
                            previousButton.setVisibility(View.VISIBLE);

                            wifeLayout.setVisibility(View.VISIBLE);
                            husbandLayout.setVisibility(View.GONE);

                            stepper.setCurrentStep(2);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;

                        // Going back from the divorce step brings the husband section back and
                        // hides the divorce layout.
                        case 4:
                            previousButton.setVisibility(View.VISIBLE);
                            husbandLayout.setVisibility(View.VISIBLE);

                            title.setText("Husband Details");
                            divorceLayout.setVisibility(View.GONE);

                            stepper.setCurrentStep(3);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;

                        // Going back from the notes step hides the notes layout and shows the
                        // divorce details again, with their earlier text still in place.
                        case 5:
                            title.setText("Divorce Details");
                            divorceLayout.setVisibility(View.VISIBLE);
                            previousButton.setVisibility(View.VISIBLE);

                            notesLayout.setVisibility(View.GONE);

                            stepper.setCurrentStep(4);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        // Going back from the witness step hides the witnesses and resets the Next
                        // label from Finish to Next, so the next forward click saves notes again.
                        case 6:
                            title.setText("Extra Details");
                            previousButton.setVisibility(View.VISIBLE);

                            notesLayout.setVisibility(View.VISIBLE);
                            witnessLayout.setVisibility(View.GONE);

                            stepper.setCurrentStep(5);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 7:
                            title.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);

                            notesLayout.setVisibility(View.VISIBLE);
                            witnessLayout.setVisibility(View.VISIBLE);

                            stepper.setCurrentStep(6);
                            nextButton.setText("Finish");
                            previousButton.setText("Previous");
                            break;
                    }
                }
            }
        });
    }


    /**
     * Returns true when the active network is connected or still connecting. A null NetworkInfo
     * means there is no active network and gives false.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Posts registrationData with the stored token through DataManager. The reply arrives later in
     * the callback, so this method returns before any result is known.
     */
    private void submitRegistration() {

        SharedPreferences pref = getSharedPreferences("RDSharedPref", 0);
        // Null when no "id" value was saved in RDSharedPref; it is passed on unchanged.
        String token = pref.getString("id", null);

        DataManager.getDataManager().documentData(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                // Retrofit gives a null body for non-2xx responses; those, like any code but
                // "400" and "200", show a server error.
                Model m = response.body();
                if (m != null) {
                    String code = m.getStatusCode().trim();
                    // The status is compared as trimmed text, so " 200" matches "200". A 400 reply
                    // shows the server's own message.
                    if (code.equals("400")) {
                        Toast.makeText(DivorceActivity.this, m.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (code.equals("200")) {
                        // Success opens the preview with the returned document id and URL. This
                        // activity is not finished, so pressing back returns to the completed
                        // form.
                        startActivity(new Intent(DivorceActivity.this, PreviewActivity.class).
                                putExtra("doc_id", m.getDoc_id()).
                                putExtra("doc_url", m.getDocument_url()));
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    } else {
                        Toast.makeText(DivorceActivity.this, "Server Error!. Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DivorceActivity.this, "Server Error!. Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // Runs when the request itself fails, for example with no connection or a reply
                // that cannot be read. HTTP error codes arrive in onResponse instead.
                Toast.makeText(DivorceActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }, token, registrationData);
    }

}
