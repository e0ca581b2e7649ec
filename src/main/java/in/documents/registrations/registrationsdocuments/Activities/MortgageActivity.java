/*
 * Runs a nine-step Android form that collects the details of a mortgage registration document into
 * one JSON object and sends it to a server. onCreate binds every view and wires the pickers, radio
 * groups, add-another links and the two navigation buttons. Each press of Next checks the visible
 * section, stores it in registrationData under the current title text, then hides that section and
 * shows the next one. Previous only switches sections back and leaves stored data alone.
 * calculateFees fills in the stamp duty and registration fee as the amounts change. On Finish the
 * witness section is added and, when a network is active, submitRegistration posts everything and
 * opens a preview on success.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

public class MortgageActivity extends AppCompatActivity {
    /**
     * The current step of this indicator decides what both the Next and Previous handlers do, so
     * it must be set in step with the visible layout and the title.
     */
    private StepperIndicator stepperIndicator;
    /**
     * The button texts are also state. A Next text of "Finish" selects the submit path. A Previous
     * text of "Back" closes the activity, while "Previous" steps back one section.
     */
    private Button nextButton, previousButton;
    /**
     * The title text is the key under which each section's data is stored in registrationData.
     * Changing a title string also changes the JSON key that is sent.
     */
    private TextView titleText;
    /**
     * One container per form section. The Next and Previous handlers hide one and show another as
     * the step changes.
     */
    private LinearLayout registrarOfficeLayout, chitFundLayout, mortgageeLayout, vendorLayout, propertyLayout, witnessLayout,
            notesLayout, linkDocumentsLayout, marketValueLayout;
    /**
     * Form inputs. They are read as strings only when Next or an add-another link is clicked, so
     * nothing is cached between clicks.
     */
    private EditText
            registrationDistrict,
            registrarOfficeName,
            executionDate,
            corporationName,
            corporationNo,
            corporationHouseNo,
            corporationColony,
            corporationVillage,
            corporationMandal,
            corporationDistrict,
            mortgagorName,
            mortgagorAge,
            mortgagorOccupation,
            mortgagorGuardianName,
            mortgagorHouseNo,
            mortgagorColony,
            mortgagorVillage,
            mortgagorMandal,
            mortgagorDistrict,
            mortgagorAadhar,
            mortgageeState,
            mortgageeDistrict,
            notes,
            propertyVillage,
            gramPanchayat,
            propertyMandal,
            surveyNo,
            plotNo,
            propertyHouseNo,
            extent,
            secondExtent,
            documentCertificate,
            documentCertificateDated,
            northValue,
            southValue,
            eastValue,
            westValue,
            apartmentName,
            flatNo, commonExtent, flatExtent,
            witness1Name,
            witness1GuardianName,
            witness1Age,
            witness1Occupation,
            witness1HouseNo,
            witness1Colony,
            witness1Village,
            witness1Mandal,
            witness1District,
            witness1Aadhar,
            witness2Name,
            witness2GuardianName,
            witness2Age,
            witness2Occupation,
            witness2HouseNo,
            witness2Colony,
            witness2Village,
            witness2Mandal,
            witness2District,
            witness2Aadhar,
            documentNo,
            documentYear,
            documentDated,
            registrarOffice,
            passbookNo,
            pattaNo,
            termYears,
            termMonths,
            loanValue,
            flatNorthValue,
            flatSouthValue,
            flatEastValue,
            flatWestValue,
            commonAreaInput,
            challanNo,
            challanDated,
            otherChallanNo,
            otherChallanDated,
            registrationFee,
            userCharges,
            stampDuty,
            extendedValue;
    /**
     * Labels that act as pickers or links. Several take their text from popup menus, and that text
     * is sent as part of a value, for example as the prefix of a guardian name or house number.
     */
    private TextView
            propertyTypeText,
            extentMeasureText,
            flatExtentMeasureText,
            commonExtentMeasureText,
            secondExtentMeasureText,
            addCommonText,
            paperNoText,
            stampNoText,
            otherChallanText,
            otherDocumentText,
            otherMortgagorText,
            otherPropertyText,
            soWitness1Text,
            soWitness2Text,
            soHouseText,
            soVendorText,commonText;
    /**
     * Radio groups. Their listeners either switch hints and visibility or record a choice in
     * landTypeIndex, propertyLocationIndex or documentTypeIndex.
     */
    private RadioGroup
            landTypeGroup,
            propertyLocationGroup,
            mortgagorAddressGroup,
            corporationAddressGroup,
            witness1AddressGroup,
            witness2AddressGroup,
            documentTypeGroup;
    /**
     * Holds the second extent field and its unit. It is shown only for the Agriculture property
     * type.
     */
    private RelativeLayout agricultureExtentLayout;

    /**
     * Lists of repeated entries. An entry is written at the index given by its counter, and an
     * index past the end is padded with nulls by org.json.
     */
    private JSONArray mortgagorsArray, propertiesArray, documentsArray;
    /**
     * Everything that is submitted. Each section is a key named after its step title, alongside
     * the category and sub-category names.
     */
    private JSONObject registrationData = new JSONObject();
    /**
     * The counters give the next free slot in each array. The index fields default to 0, which
     * means village location, dry land and no document type chosen.
     */
    private int mortgagorCount, propertyCount, propertyLocationIndex, documentCount, landTypeIndex, documentTypeIndex;
    /**
     * Tracks whether the extra challan inputs are showing. It flips on each click of the
     * other-challan link.
     */
    private boolean otherChallanVisible;
    /**
     * Chooses loan-field behaviour: "Extension of Mortgage" shows the extended amount, and "Chit
     * Fund Mortgage" makes loanValue drive the fee calculation.
     */
    private String subCategoryName;
    /**
     * Sections toggled within steps. They are shown or hidden by the property type, the challan
     * link, the sub-category and the document type.
     */
    private LinearLayout flatLayout, otherChallanLayout, extendedLayout, pattaLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortgage);
        // Fresh arrays are created here, so every created activity starts with no mortgagors,
        // properties or documents.
        mortgagorsArray = new JSONArray();
        propertiesArray = new JSONArray();
        documentsArray = new JSONArray();

        // Both names come from the launching intent. The sub-category name is dereferenced with
        // equals later, so the extra is expected to be present.
        final String category = getIntent().getStringExtra("category_name");
        subCategoryName = getIntent().getStringExtra("subCategory_name");

        try {
            // These fixed keys sit beside the step-title keys in the same object and are not
            // overwritten by any step.
            registrationData.put("category_name", category);
            registrationData.put("sub_category_name", subCategoryName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        stepperIndicator = findViewById(R.id.stepper_indicator);
        // Nine steps: cases 1 to 8 of the Next handler each store a section and move on, and step
        // 9 holds the witnesses submitted by Finish.
        stepperIndicator.setStepCount(9);
        stepperIndicator.setCurrentStep(1);

        /*header Layout*/
        titleText = findViewById(R.id.textview1);
        // The first section is stored under this title when Next is pressed, so it must be set
        // before the first save.
        titleText.setText("Registration Office Details");
        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.previous);


        /*linear Layouts*/
        registrarOfficeLayout = findViewById(R.id.registrar_office_details);
        vendorLayout = findViewById(R.id.vendor_details);
        mortgageeLayout = findViewById(R.id.mortgagee_details);
        propertyLayout = findViewById(R.id.property_details);
        notesLayout = findViewById(R.id.notes_details);
        witnessLayout = findViewById(R.id.witness_details);
        chitFundLayout = findViewById(R.id.chitfund_details);
        marketValueLayout = findViewById(R.id.market_value);
        linkDocumentsLayout = findViewById(R.id.link_documents);

        /*Edit Texts*/
        registrationDistrict = findViewById(R.id.registration_district);
        registrarOfficeName = findViewById(R.id.registration_office_name);
        executionDate = findViewById(R.id.execution_date);
        corporationName = findViewById(R.id.c_name);
        corporationNo = findViewById(R.id.corporation_no);
        corporationHouseNo = findViewById(R.id.c_house_no);
        corporationColony = findViewById(R.id.c_colony);
        corporationVillage = findViewById(R.id.c_village);
        corporationMandal = findViewById(R.id.c_mandal);
        corporationDistrict = findViewById(R.id.c_district);
        mortgagorName = findViewById(R.id.name);
        mortgagorAge = findViewById(R.id.age);
        mortgagorOccupation = findViewById(R.id.occupation);
        mortgagorGuardianName = findViewById(R.id.g_name);
        mortgagorHouseNo = findViewById(R.id.house_no);
        mortgagorColony = findViewById(R.id.colony);
        mortgagorVillage = findViewById(R.id.village);
        mortgagorMandal = findViewById(R.id.mandal);
        mortgagorDistrict = findViewById(R.id.district);
        mortgagorAadhar = findViewById(R.id.aadhar_no);
        otherMortgagorText = findViewById(R.id.other_txt);
        soVendorText = findViewById(R.id.so_vendor_txt);
        mortgageeDistrict = findViewById(R.id.m_district);
        mortgageeState = findViewById(R.id.m_state);
        notes = findViewById(R.id.notes);
        landTypeGroup = findViewById(R.id.landType);
        propertyVillage = findViewById(R.id.p_village);
        gramPanchayat = findViewById(R.id.gram_panchayat);
        apartmentName = findViewById(R.id.apartment_name);
        surveyNo = findViewById(R.id.survey_no);
        plotNo = findViewById(R.id.plot_no);
        propertyHouseNo = findViewById(R.id.p_house_no);
        extent = findViewById(R.id.extent);
        secondExtent = findViewById(R.id.extent1);
        documentCertificate = findViewById(R.id.document_certificate);
        documentCertificateDated = findViewById(R.id.document_certificate_dated);
        northValue = findViewById(R.id.northValue);
        southValue = findViewById(R.id.southValue);
        westValue = findViewById(R.id.westValue);
        eastValue = findViewById(R.id.eastValue);
        propertyLocationGroup = findViewById(R.id.property_radioGroup);
        agricultureExtentLayout = findViewById(R.id.extentAgriculture);
        otherPropertyText = findViewById(R.id.p_other_txt);
        propertyTypeText = findViewById(R.id.property_type_txt);
        extentMeasureText = findViewById(R.id.extentMeasure);
        soHouseText = findViewById(R.id.so_house_txt);
        secondExtentMeasureText = findViewById(R.id.extentMeasure1);
        flatLayout = findViewById(R.id.flat_layout);
        flatExtentMeasureText = findViewById(R.id.flat_extentMeasure);
        commonText = findViewById(R.id.common_txt);
        addCommonText = findViewById(R.id.add_common_txt);
        commonExtentMeasureText = findViewById(R.id.common_extentMeasure);
        commonExtent = findViewById(R.id.common_extent);
        flatNo = findViewById(R.id.flat_no);
        flatExtent = findViewById(R.id.flat_extent);
        flatNorthValue = findViewById(R.id.flat_northValue);
        flatSouthValue = findViewById(R.id.flat_southValue);
        flatEastValue = findViewById(R.id.flat_eastValue);
        flatWestValue = findViewById(R.id.flat_westValue);
        commonAreaInput = findViewById(R.id.common_et);
        apartmentName = findViewById(R.id.apartment_name);
        propertyMandal = findViewById(R.id.p_mandal);
        otherChallanLayout = findViewById(R.id.other_challan_layout);
        termYears = findViewById(R.id.years);
        termMonths = findViewById(R.id.months);
        loanValue = findViewById(R.id.loanValue);
        paperNoText = findViewById(R.id.paper_no);
        stampNoText = findViewById(R.id.stamp_no);
        registrationFee = findViewById(R.id.registrationFee);
        userCharges = findViewById(R.id.userCharges);
        otherChallanNo = findViewById(R.id.o_challanNo);
        otherChallanText = findViewById(R.id.other_challan);
        otherChallanDated = findViewById(R.id.o_challanDated);
        stampDuty = findViewById(R.id.stampDuty);
        challanNo = findViewById(R.id.challanNo);
        challanDated = findViewById(R.id.challanDated);
        extendedLayout = findViewById(R.id.extendedLayout);
        extendedValue = findViewById(R.id.extendedValue);
        documentNo = findViewById(R.id.documentNo);
        documentYear = findViewById(R.id.documentYear);
        documentDated = findViewById(R.id.documentDated);
        registrarOffice = findViewById(R.id.registrarOffice);
        otherDocumentText = findViewById(R.id.l_other_txt);
        documentTypeGroup = findViewById(R.id.radioGroup);
        pattaLayout = findViewById(R.id.patta_layout);
        passbookNo = findViewById(R.id.passbookNo);
        pattaNo = findViewById(R.id.pattaNo);


        /*witness layout*/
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
        soWitness1Text = findViewById(R.id.so_witness1_txt);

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
        soWitness2Text = findViewById(R.id.so_witness2_txt);

        witness1AddressGroup = findViewById(R.id.w1_address_rb);
        witness2AddressGroup = findViewById(R.id.w2_address_rb);
        mortgagorAddressGroup = findViewById(R.id.address_rb);
        corporationAddressGroup = findViewById(R.id.c_address_rb);

        // The default button is checked before the listener is attached, so the listener does not
        // run for it. The mandal field and village hint keep whatever the layout defines until the
        // user changes the choice.
        RadioButton addressButton = findViewById(R.id.address_village);
        addressButton.setChecked(true);
        mortgagorAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Choosing city hides the mandal input but does not clear it. Its text is still
                // read and stored with the mortgagor.
                if (i == R.id.address_city) {
                    mortgagorMandal.setVisibility(View.GONE);
                    mortgagorVillage.setHint("City");
                } else {
                    mortgagorMandal.setVisibility(View.VISIBLE);
                    mortgagorVillage.setHint("Village");
                }
            }
        });

        // Same village-or-city switch as the mortgagor address, applied to the chit fund
        // corporation's address fields.
        RadioButton corporationAddressButton = findViewById(R.id.c_address_village);
        corporationAddressButton.setChecked(true);
        corporationAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.c_address_city) {
                    corporationMandal.setVisibility(View.GONE);
                    corporationVillage.setHint("City");
                } else {
                    corporationMandal.setVisibility(View.VISIBLE);
                    corporationVillage.setHint("Village");
                }
            }
        });

        // Same village-or-city switch for the first witness's address.
        RadioButton w1AddressButton = findViewById(R.id.w1_address_village);
        w1AddressButton.setChecked(true);
        witness1AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.w1_address_city) {
                    witness1Mandal.setVisibility(View.GONE);
                    witness1Village.setHint("City");
                } else {
                    witness1Mandal.setVisibility(View.VISIBLE);
                    witness1Village.setHint("Village");
                }
            }
        });

        // Same village-or-city switch for the second witness's address.
        RadioButton w2AddressButton = findViewById(R.id.w2_address_village);
        w2AddressButton.setChecked(true);
        witness2AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.w2_address_city) {
                    witness2Mandal.setVisibility(View.GONE);
                    witness2Village.setHint("City");
                } else {
                    witness2Mandal.setVisibility(View.VISIBLE);
                    witness2Village.setHint("Village");
                }
            }
        });

        // For an extension, the extended-amount input is shown and loanValue is relabelled as the
        // previous amount. Step 8 then stores both under separate keys.
        if (subCategoryName.equals("Extension of Mortgage")) {
            extendedLayout.setVisibility(View.VISIBLE);
            loanValue.setHint("Previous Loan Amount");
        }

        // Toggles the extra challan inputs and relabels the link. Step 8 stores the other-challan
        // fields whether or not they are showing.
        otherChallanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (otherChallanVisible) {
                    otherChallanLayout.setVisibility(View.GONE);
                    otherChallanText.setText("Other Challan No");
                    otherChallanVisible = false;
                } else {
                    otherChallanLayout.setVisibility(View.VISIBLE);
                    otherChallanText.setText("Cancel");
                    otherChallanVisible = true;
                }
            }
        });

        // Dry land is checked before the listener exists, which matches the default landTypeIndex
        // of 0. Any other button in the group records 1, which means wet land.
        RadioButton drylandButton = findViewById(R.id.dry_rb);
        drylandButton.setChecked(true);
        landTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.dry_rb) {
                    landTypeIndex = 0;
                } else {
                    landTypeIndex = 1;
                }
            }
        });

        // Saves the mortgagor currently in the form and clears it for the next one. No field is
        // checked, so an empty form is stored as an entry of empty strings.
        otherMortgagorText.setText("Add another mortgagor details");
        otherMortgagorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject singleMortgagor = new JSONObject();
                try {
                    singleMortgagor.put("name", mortgagorName.getText().toString());
                    // The relation label chosen from the popup is joined to the guardian name with
                    // a tab. Step 3 builds this value the same way.
                    singleMortgagor.put("g_name", soVendorText.getText().toString() + "\t" + mortgagorGuardianName.getText().toString());
                    singleMortgagor.put("age", mortgagorAge.getText().toString());
                    singleMortgagor.put("occupation", mortgagorOccupation.getText().toString());
                    singleMortgagor.put("house_no", mortgagorHouseNo.getText().toString());
                    singleMortgagor.put("colony", mortgagorColony.getText().toString());
                    singleMortgagor.put("village", mortgagorVillage.getText().toString());
                    singleMortgagor.put("mandal", mortgagorMandal.getText().toString());
                    singleMortgagor.put("district", mortgagorDistrict.getText().toString());
                    singleMortgagor.put("aadhar_no", mortgagorAadhar.getText().toString());
                    // This writes at mortgagorCount. The array is attached to registrationData
                    // only when Next passes step 3, under the "Mortgagor Details" key.
                    mortgagorsArray.put(mortgagorCount, singleMortgagor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Advancing the counter after storing means the next add, or the step 3 save,
                // writes into a new slot instead of replacing this one.
                mortgagorCount++;
                // The relation label is not cleared, so the next mortgagor keeps the previously
                // chosen prefix.
                mortgagorName.getText().clear();
                mortgagorGuardianName.getText().clear();
                mortgagorAge.getText().clear();
                mortgagorOccupation.getText().clear();
                mortgagorHouseNo.getText().clear();
                mortgagorColony.getText().clear();
                mortgagorVillage.getText().clear();
                mortgagorMandal.getText().clear();
                mortgagorDistrict.getText().clear();
                mortgagorAadhar.getText().clear();
            }
        });

        // Saves the property now in the form as one more entry and clears the inputs. It builds
        // the same keys as the step 5 save, and the two must be kept in line.
        otherPropertyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For Agriculture, a survey number is required before anything is stored. Other
                // property types skip this check.
                if (propertyTypeText.getText().toString().equals("Agriculture") && !(surveyNo.getText() != null && !surveyNo.getText().toString().equals(""))) {
                    surveyNo.setError("Enter add button to add survey number");
                    surveyNo.requestFocus();
                } else {
                    JSONObject singleProperty = new JSONObject();
                    try {
                        // Maps the location radio choice to a label: 0 is Village, 1 is
                        // Municipality, and anything else, which here is 2, is Greater.
                        if (propertyLocationIndex == 0) {
                            singleProperty.put("p_type", "Village");
                        } else if (propertyLocationIndex == 1) {
                            singleProperty.put("p_type", "Municipality");
                        } else {
                            singleProperty.put("p_type", "Greater");
                        }

                        // The land type is stored for every property type, not only for
                        // Agriculture. Since the index defaults to 0, a non-agricultural property
                        // records "Dry Land".
                        if (landTypeIndex == 0) {
                            singleProperty.put("land_type", "Dry Land");
                        } else {
                            singleProperty.put("land_type", "Wet Land");
                        }
                        singleProperty.put("p_mandal", propertyMandal.getText().toString());
                        singleProperty.put("property_type", propertyTypeText.getText().toString());
                        singleProperty.put("p_village", propertyVillage.getText().toString());
                        singleProperty.put("gram_panchayat", gramPanchayat.getText().toString());
                        singleProperty.put("survey_no", surveyNo.getText().toString());
                        singleProperty.put("plot_no", plotNo.getText().toString());
                        // The picker label for the house number is joined to the number with a
                        // tab.
                        singleProperty.put("p_house_no", soHouseText.getText().toString() + "\t" + propertyHouseNo.getText().toString());
                        // The flat keys are added only when the chosen type text is exactly "Flat
                        // Apartment". Other types leave them out entirely.
                        if (propertyTypeText.getText().toString().equals("Flat Apartment")) {
                            singleProperty.put("flat_northValue", flatNorthValue.getText().toString());
                            singleProperty.put("flat_southValue", flatSouthValue.getText().toString());
                            singleProperty.put("flat_westValue", flatWestValue.getText().toString());
                            singleProperty.put("flat_eastValue", flatEastValue.getText().toString());
                            singleProperty.put("flat_extent", flatExtent.getText().toString() + "\t" + flatExtentMeasureText.getText().toString());
                            singleProperty.put("flat_no", flatNo.getText().toString());
                            singleProperty.put("common_extent", commonExtent.getText().toString() + "\t" + commonExtentMeasureText.getText().toString());
                            singleProperty.put("apartment_name", apartmentName.getText().toString());
                            // Common-area lines gathered through the add-common link take
                            // priority. Only if none were added is the raw text still in the input
                            // used.
                            if (commonText.getText() != null && !commonText.getText().toString().equals("")) {
                                singleProperty.put("common_area", commonText.getText().toString());
                            } else {
                                singleProperty.put("common_area", commonAreaInput.getText().toString());
                            }
                        }
                        if (propertyTypeText.getText().toString().equals("Agriculture")) {
                            float acres = 0, cents = 0;
                            // Both fields must be filled before either is parsed. A non-numeric
                            // value throws NumberFormatException, caught below.
                            if (extent.getText().toString().length() != 0 && secondExtent.getText().toString().length() != 0) {
                                acres = Float.parseFloat(extent.getText().toString());
                                cents = Float.parseFloat(secondExtent.getText().toString());
                            }
                            // Agriculture extent is the first field in acres plus the second field
                            // divided by 100 as cents, converted at 0.404686 hectare per acre and
                            // rounded to 2 places. For example, 2 acres 50 cents gives 2.5 * 0.404686 =
                            // 1.0117, shown as 1.01. If either field is empty, both parts stay 0
                            // and the result is 0.0.
                            double hectare = round(((acres + (cents / 100)) * 0.404686 * 100) / 100, 2);
                            singleProperty.put("extent", extent.getText().toString() + "\t" + extentMeasureText.getText().toString() + "\t" + secondExtent.getText().toString() + "\t" + secondExtentMeasureText.getText().toString() + "," + "\t" + "equivalent to " + hectare + " hectare");
                        } else {
                            // An empty extent for a non-agricultural property adds no "extent" key
                            // at all, rather than an empty one.
                            if (extent.getText().toString().length() != 0) {
                                // Non-agriculture extent is converted by the unit in extentMeasureText:
                                // 0.836127 square metres per yard (0.092903 per foot), rounded to a
                                // whole number. For example, 100 sq.yd becomes 83.6127 and then 84.0.
                                double sqmt = round(Float.parseFloat(extent.getText().toString()) * (extentMeasureText.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127), 0);
                                singleProperty.put("extent", extent.getText().toString() + "\t" + extentMeasureText.getText().toString() + "," + "\t" + "equivalent to" + sqmt + " sq.mts");
                            }
                        }
                        singleProperty.put("document_certificate", documentCertificate.getText().toString());
                        singleProperty.put("document_certificate_dated", documentCertificateDated.getText().toString());
                        singleProperty.put("northValue", northValue.getText().toString());
                        singleProperty.put("southValue", southValue.getText().toString());
                        singleProperty.put("westValue", westValue.getText().toString());
                        singleProperty.put("eastValue", eastValue.getText().toString());
                        // The entry is placed at propertyCount, and the whole array is re-stored
                        // under the current title so the stored section includes it.
                        propertiesArray.put(propertyCount, singleProperty);
                        registrationData.put(titleText.getText().toString(), propertiesArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        // an extent that is not a number keeps the entry and its fields
                        extent.setError("enter valid extent");
                        extent.requestFocus();
                        return;
                    }
                    // These lines are reached only after the entry is stored without a
                    // NumberFormatException. The early return in that catch skips both the counter
                    // increment and the clearing.
                    propertyCount++;
                    propertyVillage.getText().clear();
                    gramPanchayat.getText().clear();
                    surveyNo.getText().clear();
                    plotNo.getText().clear();
                    propertyHouseNo.getText().clear();
                    extent.getText().clear();
                    secondExtent.getText().clear();
                    documentCertificate.getText().clear();
                    documentCertificateDated.getText().clear();
                    northValue.getText().clear();
                    southValue.getText().clear();
                    westValue.getText().clear();
                    eastValue.getText().clear();
                    flatNorthValue.getText().clear();
                    flatSouthValue.getText().clear();
                    flatWestValue.getText().clear();
                    flatEastValue.getText().clear();
                    commonAreaInput.getText().clear();
                    // Clearing commonText empties the lines built up by the add-common link, so
                    // the next flat starts with no common areas.
                    commonText.setText("");
                    flatExtent.getText().clear();
                    flatNo.getText().clear();
                    commonExtent.getText().clear();
                    apartmentName.getText().clear();
                }
            }
        });

        // No button in this group is checked by code, so documentTypeIndex stays 0 until the user
        // picks one. A document saved before that gets an empty documentType.
        documentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.p_rb) {
                    documentTypeIndex = 1;
                    pattaLayout.setVisibility(View.GONE);
                } else {
                    documentTypeIndex = 2;
                    pattaLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Saves the linked document now in the form and clears its number, year, date and office.
        // The passbook and patta inputs are kept as they are.
        otherDocumentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject singleDocument = new JSONObject();
                try {
                    // Passbook and patta numbers are stored only for the Pattadar choice. The
                    // Absolute Owner choice hides those inputs and leaves them out.
                    if (documentTypeIndex == 2) {
                        singleDocument.put("passbookNo", passbookNo.getText().toString());
                        singleDocument.put("pattaNo", pattaNo.getText().toString());
                        singleDocument.put("documentType", "Pattadar");
                    } else if (documentTypeIndex == 1) {
                        singleDocument.put("documentType", "Absolute Owner");
                    } else {
                        singleDocument.put("documentType", "");
                    }
                    // The number and year are joined with a slash, for example 1234 and a year
                    // give 1234/year. With no number the key is left out, even if a year was
                    // typed.
                    if (documentNo.getText() != null && !documentNo.getText().toString().equals("")) {
                        singleDocument.put("documentNo", documentNo.getText().toString() + "/" + documentYear.getText().toString());
                    }
                    singleDocument.put("documentDated", documentDated.getText().toString());
                    singleDocument.put("registrarOffice", registrarOffice.getText().toString());
                    // The entry goes at documentCount and the array is re-stored under the current
                    // title. Step 7 writes the form into the same next free slot without advancing
                    // the counter.
                    documentsArray.put(documentCount, singleDocument);
                    registrationData.put(titleText.getText().toString(), documentsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                documentCount++;
                documentNo.getText().clear();
                documentYear.getText().clear();
                documentDated.getText().clear();
                registrarOffice.getText().clear();
            }
        });

        // Clicking the witness relation label opens a menu, and the chosen item title becomes the
        // label. That text is later joined to the guardian name with a tab.
        soWitness1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(MortgageActivity.this, soWitness1Text);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        soWitness1Text.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Same relation picker as the first witness, for the second witness's label.
        soWitness2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(MortgageActivity.this, soWitness2Text);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        soWitness2Text.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Same relation picker for the mortgagor. The chosen label prefixes the guardian name in
        // every saved mortgagor.
        soVendorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(MortgageActivity.this, soVendorText);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        soVendorText.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Uses a separate menu resource from the relation pickers. The chosen label prefixes the
        // property house number in saved properties.
        soHouseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(MortgageActivity.this, soHouseText);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup1, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        soHouseText.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        // Choosing a property type changes which inputs show and resets the extent unit. The saves
        // later branch on this label's exact text.
        propertyTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(MortgageActivity.this, propertyTypeText);
                popupMenu.getMenuInflater().inflate(R.menu.property_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        propertyTypeText.setText(menuItem.getTitle());
                        // Agriculture shows land type and the two-part extent and sets the unit to
                        // acres. Hidden fields such as the plot or certificate still have their
                        // text read and stored by the saves.
                        if (menuItem.getTitle().toString().equals("Agriculture")) {
                            landTypeGroup.setVisibility(View.VISIBLE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.GONE);
                            soHouseText.setVisibility(View.GONE);
                            propertyHouseNo.setVisibility(View.GONE);
                            documentCertificate.setVisibility(View.GONE);
                            documentCertificateDated.setVisibility(View.GONE);
                            agricultureExtentLayout.setVisibility(View.VISIBLE);
                            extentMeasureText.setText("acres");
                        } else if (menuItem.getTitle().toString().equals("Flat Apartment")) {
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.VISIBLE);
                            apartmentName.setVisibility(View.VISIBLE);
                            plotNo.setVisibility(View.VISIBLE);
                            extentMeasureText.setText("sq.yd");
                            soHouseText.setVisibility(View.VISIBLE);
                            propertyHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            agricultureExtentLayout.setVisibility(View.GONE);
                        } else if (menuItem.getTitle().toString().equals("House")) {
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.VISIBLE);
                            soHouseText.setVisibility(View.VISIBLE);
                            extentMeasureText.setText("sq.yd");
                            propertyHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            agricultureExtentLayout.setVisibility(View.GONE);
                        } else {
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.VISIBLE);
                            soHouseText.setVisibility(View.VISIBLE);
                            propertyHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            extentMeasureText.setText("sq.yd");
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            agricultureExtentLayout.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Builds the unit menu for the extent from the property type. A type that matches none of
        // the four names leaves every item as the menu resource defines it.
        extentMeasureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(MortgageActivity.this, extentMeasureText);
                popupMenu.getMenuInflater().inflate(R.menu.measure_popup, popupMenu.getMenu());
                Menu menu = popupMenu.getMenu();
                MenuItem sqYdMeasure = menu.findItem(R.id.sqyd);
                MenuItem sqFtMeasure = menu.findItem(R.id.sqft);
                MenuItem acreMeasure = menu.findItem(R.id.acre);
                MenuItem centMeasure = menu.findItem(R.id.cent);
                if (propertyTypeText.getText().toString().equals("Open plot")) {
                    sqYdMeasure.setVisible(true);
                    sqFtMeasure.setVisible(false);
                    acreMeasure.setVisible(false);
                    centMeasure.setVisible(false);
                } else if (propertyTypeText.getText().toString().equals("Agriculture")) {
                    sqYdMeasure.setVisible(false);
                    sqFtMeasure.setVisible(false);
                    acreMeasure.setVisible(true);
                    centMeasure.setVisible(true);
                } else if (propertyTypeText.getText().toString().equals("House")) {
                    sqYdMeasure.setVisible(true);
                    sqFtMeasure.setVisible(true);
                    acreMeasure.setVisible(false);
                    centMeasure.setVisible(false);
                } else if (propertyTypeText.getText().toString().equals("Flat Apartment")) {
                    sqYdMeasure.setVisible(true);
                    sqFtMeasure.setVisible(true);
                    acreMeasure.setVisible(false);
                    centMeasure.setVisible(false);
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        extentMeasureText.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Each click appends the typed common area as a new line in commonText and empties the
        // input, so several areas build up as newline-separated text.
        addCommonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonText.append(commonAreaInput.getText().toString() + "\n");
                commonAreaInput.getText().clear();
            }
        });

        // Checked before the location listener is attached, so it does not fire. The default
        // propertyLocationIndex of 0 already means Village.
        RadioButton villageButton = findViewById(R.id.v_rb);
        villageButton.setChecked(true);
        // Picking a stamp worth changes the multiplier used in calculateFees, so the fees are
        // recalculated right after the label is updated.
        stampNoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(MortgageActivity.this, stampNoText);
                popupMenu.getMenuInflater().inflate(R.menu.stamp_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        stampNoText.setText(menuItem.getTitle());
                        calculateFees();
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Only the chit fund sub-category recalculates on loan edits, because only there does
        // calculateFees read loanValue.
        loanValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (subCategoryName.equals("Chit Fund Mortgage")) {
                    calculateFees();
                }
            }
        });

        extendedValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recalculates on every edit. calculateFees does nothing while the amount it reads
                // is empty.
                calculateFees();
            }
        });

        // Sets the location index and relabels the place inputs. Only the village choice keeps the
        // mandal input, though its text is still stored for the other choices.
        propertyLocationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.v_rb) {
                    propertyVillage.setHint("Revenue Village");
                    gramPanchayat.setHint("Gram Panchayat");
                    propertyMandal.setVisibility(View.VISIBLE);
                    propertyLocationIndex = 0;
                } else if (i == R.id.m_rb) {
                    propertyVillage.setHint("Municipality Name");
                    gramPanchayat.setHint("City Name");
                    propertyMandal.setVisibility(View.GONE);
                    propertyLocationIndex = 1;
                } else {
                    propertyVillage.setHint("Greater Name");
                    gramPanchayat.setHint("City Name");
                    propertyMandal.setVisibility(View.GONE);
                    propertyLocationIndex = 2;
                }
            }
        });

        // Drives the whole form forward. On Finish it validates and submits, and otherwise it
        // saves the current step and moves to the next one.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only step 8 sets this text to "Finish", and the step 9 case of Previous resets
                // it to "Next", so this path runs only on the witness step.
                if (nextButton.getText().toString().equals("Finish")) {
                    // Checks stop at the first failure and put the error and focus on that field.
                    // Only the first witness needs a name, and each Aadhaar must be exactly 12
                    // characters long.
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
                        // Witnesses are stored at fixed positions 0 and 1. Pressing Finish again
                        // rebuilds and replaces the whole array.
                        JSONArray witnessArray = new JSONArray();
                        JSONObject witness1Object = new JSONObject();
                        JSONObject witness2Object = new JSONObject();

                        try {
                            witness1Object.put("w1_name", witness1Name.getText().toString());
                            witness1Object.put("w1_g_name", soWitness1Text.getText().toString() + "\t" + witness1GuardianName.getText().toString());
                            witness1Object.put("w1_age", witness1Age.getText().toString());
                            witness1Object.put("w1_occupation", witness1Occupation.getText().toString());
                            witness1Object.put("w1_house_no", witness1HouseNo.getText().toString());
                            witness1Object.put("w1_colony", witness1Colony.getText().toString());
                            witness1Object.put("w1_village", witness1Village.getText().toString());
                            witness1Object.put("w1_mandal", witness1Mandal.getText().toString());
                            witness1Object.put("w1_district", witness1District.getText().toString());
                            witness1Object.put("w1_aadhar_no", witness1Aadhar.getText().toString());
                            witnessArray.put(0, witness1Object);

                            witness2Object.put("w2_name", witness2Name.getText().toString());
                            witness2Object.put("w2_g_name", soWitness2Text.getText().toString() + "\t" + witness2GuardianName.getText().toString());
                            witness2Object.put("w2_age", witness2Age.getText().toString());
                            witness2Object.put("w2_occupation", witness2Occupation.getText().toString());
                            witness2Object.put("w2_house_no", witness2HouseNo.getText().toString());
                            witness2Object.put("w2_colony", witness2Colony.getText().toString());
                            witness2Object.put("w2_village", witness2Village.getText().toString());
                            witness2Object.put("w2_mandal", witness2Mandal.getText().toString());
                            witness2Object.put("w2_district", witness2District.getText().toString());
                            witness2Object.put("w2_aadhar_no", witness2Aadhar.getText().toString());
                            witnessArray.put(1, witness2Object);

                            // The title is "Witnesses" here, so this becomes that section's key.
                            registrationData.put(titleText.getText().toString(), witnessArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // When no network is active, nothing is sent but all stored data stays. A
                        // later press of Finish rebuilds the witnesses and tries again.
                        if (isOnline()) {
                            submitRegistration();
                        } else {
                            Toast.makeText(MortgageActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    JSONObject singleObject;
                    // Each case stores its section under the title showing now and only then
                    // changes the title. Reversing that order would file the data under the next
                    // step's name.
                    switch (stepperIndicator.getCurrentStep()) {
                        // Step 1 needs the district, office name and execution date. On success,
                        // Previous is shown and becomes a one-step back button.
                        case 1:
                            singleObject = new JSONObject();
                            if (registrationDistrict.getText().length() == 0) {
                                registrationDistrict.setError("requirerd");
                                registrationDistrict.requestFocus();
                            } else if (registrarOfficeName.getText().length() == 0) {
                                registrarOfficeName.setError("requirerd");
                                registrarOfficeName.requestFocus();
                            } else if (executionDate.getText().length() == 0) {
                                executionDate.setError("requirerd");
                                executionDate.requestFocus();
                            } else {
                                try {
                                    singleObject.put("registration_district", registrationDistrict.getText().toString());
                                    singleObject.put("registrar_office_name", registrarOfficeName.getText().toString());
                                    singleObject.put("execution_date", executionDate.getText().toString());
                                    // Putting the same key again replaces the earlier value, so
                                    // returning to this step and pressing Next again overwrites
                                    // it.
                                    registrationData.put(titleText.getText().toString(), singleObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                titleText.setText("Chit Fund Details");
                                previousButton.setVisibility(View.VISIBLE);
                                registrarOfficeLayout.setVisibility(View.GONE);
                                chitFundLayout.setVisibility(View.VISIBLE);
                                stepperIndicator.setCurrentStep(2);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }

                            break;
                        // Step 2 requires only the corporation name. The other corporation fields
                        // are stored even when empty.
                        case 2:
                            if (corporationName.getText().length() == 0) {
                                corporationName.setError("required");
                                corporationName.requestFocus();
                            } else {
                                JSONObject corporationObject = new JSONObject();
                                try {
                                    corporationObject.put("name", corporationName.getText().toString());
                                    corporationObject.put("corporation_no", corporationNo.getText().toString());
                                    corporationObject.put("house_no", corporationHouseNo.getText().toString());
                                    corporationObject.put("colony", corporationColony.getText().toString());
                                    corporationObject.put("village", corporationVillage.getText().toString());
                                    corporationObject.put("mandal", corporationMandal.getText().toString());
                                    corporationObject.put("district", corporationDistrict.getText().toString());
                                    registrationData.put(titleText.getText().toString(), corporationObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                titleText.setText("Mortgagor Details");
                                previousButton.setVisibility(View.VISIBLE);
                                chitFundLayout.setVisibility(View.GONE);
                                vendorLayout.setVisibility(View.VISIBLE);
                                stepperIndicator.setCurrentStep(3);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        // Step 3 needs a name and a 12-character Aadhaar for the mortgagor in the
                        // form. Extra mortgagors added earlier with the link are not checked
                        // again.
                        case 3:
                            if (mortgagorName.getText().length() == 0) {
                                mortgagorName.setError("required");
                                mortgagorName.requestFocus();
                            } else if (mortgagorAadhar.getText().length() == 0) {
                                mortgagorAadhar.setError("required");
                                mortgagorAadhar.requestFocus();
                            } else if (mortgagorAadhar.getText().length() != 12) {
                                mortgagorAadhar.setError("enter valid aadhar number");
                                mortgagorAadhar.requestFocus();
                            } else
                            {
                                JSONObject singleMortgagor = new JSONObject();
                                try {
                                    singleMortgagor.put("name", mortgagorName.getText().toString());
                                    singleMortgagor.put("age", mortgagorAge.getText().toString());
                                    singleMortgagor.put("occupation", mortgagorOccupation.getText().toString());
                                    singleMortgagor.put("g_name", soVendorText.getText().toString() + "\t" + mortgagorGuardianName.getText().toString());
                                    singleMortgagor.put("house_no", mortgagorHouseNo.getText().toString());
                                    singleMortgagor.put("colony", mortgagorColony.getText().toString());
                                    singleMortgagor.put("village", mortgagorVillage.getText().toString());
                                    singleMortgagor.put("mandal", mortgagorMandal.getText().toString());
                                    singleMortgagor.put("district", mortgagorDistrict.getText().toString());
                                    singleMortgagor.put("aadhar_no", mortgagorAadhar.getText().toString());
                                    // The form's mortgagor goes at mortgagorCount without
                                    // advancing it. Repeating this step replaces the same last
                                    // slot instead of appending a duplicate.
                                    mortgagorsArray.put(mortgagorCount, singleMortgagor);
                                    registrationData.put(titleText.getText().toString(), mortgagorsArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                titleText.setText("Mortgagee Details");
                                mortgageeLayout.setVisibility(View.VISIBLE);
                                previousButton.setVisibility(View.VISIBLE);
                                vendorLayout.setVisibility(View.GONE);
                                stepperIndicator.setCurrentStep(4);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        // The mortgagee state and district are stored without any check, even if
                        // empty.
                        case 4:
                            singleObject = new JSONObject();
                            try {
                                singleObject.put("state", mortgageeState.getText().toString());
                                singleObject.put("district", mortgageeDistrict.getText().toString());
                                registrationData.put(titleText.getText().toString(), singleObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            titleText.setText("Property Details");
                            propertyLayout.setVisibility(View.VISIBLE);
                            previousButton.setVisibility(View.VISIBLE);
                            mortgageeLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(5);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        // Step 5 applies the same survey-number rule as the add-property link,
                        // then builds the property and checks the extents.
                        case 5:
                            if (propertyTypeText.getText().toString().equals("Agriculture") && !(surveyNo.getText() != null && !surveyNo.getText().toString().equals(""))) {
                                surveyNo.setError("add survey number");
                                surveyNo.requestFocus();
                            } else {
                                // The object is built before the required-extent checks. An empty
                                // agricultural extent therefore yields a 0.0 hectare value, but
                                // the entry is discarded when the checks fail.
                                JSONObject propertyObject = new JSONObject();
                                try {
                                    if (propertyLocationIndex == 0) {
                                        propertyObject.put("p_type", "Village");
                                    } else if (propertyLocationIndex == 1) {
                                        propertyObject.put("p_type", "Municipality");
                                    } else {
                                        propertyObject.put("p_type", "Greater");
                                    }
                                    propertyObject.put("p_mandal", propertyMandal.getText().toString());
                                    propertyObject.put("property_type", propertyTypeText.getText().toString());
                                    propertyObject.put("p_village", propertyVillage.getText().toString());
                                    propertyObject.put("gram_panchayat", gramPanchayat.getText().toString());
                                    if (landTypeIndex == 0) {
                                        propertyObject.put("land_type", "Dry Land");
                                    } else {
                                        propertyObject.put("land_type", "Wet Land");
                                    }
                                    propertyObject.put("survey_no", surveyNo.getText().toString());
                                    propertyObject.put("plot_no", plotNo.getText().toString());
                                    propertyObject.put("p_house_no", soHouseText.getText().toString() + "\t" + propertyHouseNo.getText().toString());
                                    if (propertyTypeText.getText().toString().equals("Flat Apartment")) {
                                        propertyObject.put("flat_northValue", flatNorthValue.getText().toString());
                                        propertyObject.put("flat_southValue", flatSouthValue.getText().toString());
                                        propertyObject.put("flat_westValue", flatWestValue.getText().toString());
                                        propertyObject.put("flat_eastValue", flatEastValue.getText().toString());
                                        propertyObject.put("flat_extent", flatExtent.getText().toString() + "\t" + flatExtentMeasureText.getText().toString());
                                        propertyObject.put("flat_no", flatNo.getText().toString());
                                        propertyObject.put("common_extent", commonExtent.getText().toString() + "\t" + commonExtentMeasureText.getText().toString());
                                        propertyObject.put("apartment_name", apartmentName.getText().toString());
                                        if (commonText.getText() != null && !commonText.getText().toString().equals("")) {
                                            propertyObject.put("common_area", commonText.getText().toString());
                                        } else {
                                            propertyObject.put("common_area", commonAreaInput.getText().toString());
                                        }
                                    }
                                    if (propertyTypeText.getText().toString().equals("Agriculture")) {
                                        float acres = 0, cents = 0;
                                        if (extent.getText().toString().length() != 0 && secondExtent.getText().toString().length() != 0) {
                                            acres = Float.parseFloat(extent.getText().toString());
                                            cents = Float.parseFloat(secondExtent.getText().toString());
                                        }
                                        // Same acre-plus-cents to hectare conversion as in the
                                        // add-property handler. For example, 2 acres 50 cents
                                        // gives 1.01 hectare.
                                        double hectare = round(((acres + (cents / 100)) * 0.404686 * 100) / 100, 2);
                                        propertyObject.put("extent", extent.getText().toString() + "\t" + extentMeasureText.getText().toString() + "\t" + secondExtent.getText().toString() + "\t" + secondExtentMeasureText.getText().toString() + "," + "\t" + "equivalent to " + hectare + " hectare");
                                    } else {
                                        if (extent.getText().toString().length() != 0) {
                                            // Same conversion to square metres, by the unit shown, as in
                                            // the add-property handler. For example, 100 becomes
                                            // 84.0.
                                            double sqmt = round(Float.parseFloat(extent.getText().toString()) * (extentMeasureText.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127), 0);
                                            propertyObject.put("extent", extent.getText().toString() + "\t" + extentMeasureText.getText().toString() + "," + "\t" + "equivalent to" + sqmt + " sq.mts");
                                        }
                                    }
                                    propertyObject.put("document_certificate", documentCertificate.getText().toString());
                                    propertyObject.put("document_certificate_dated", documentCertificateDated.getText().toString());
                                    propertyObject.put("northValue", northValue.getText().toString());
                                    propertyObject.put("southValue", southValue.getText().toString());
                                    propertyObject.put("westValue", westValue.getText().toString());
                                    propertyObject.put("eastValue", eastValue.getText().toString());
                                    // Agriculture needs both extent parts, and Flat Apartment
                                    // needs the overall, flat and common extents. Every other type
                                    // needs only the overall extent.
                                    boolean proceed = true;
                                    if (propertyTypeText.getText().toString().equals("Agriculture")) {
                                        if (extent.getText().length() == 0) {
                                            extent.setError("required64");
                                            extent.requestFocus();
                                            proceed = false;
                                        } else if (secondExtent.getText().length() == 0) {
                                            secondExtent.setError("required5");
                                            secondExtent.requestFocus();
                                            proceed = false;
                                        }
                                    } else if (propertyTypeText.getText().toString().equals("Flat Apartment")) {
                                        if (extent.getText().length() == 0) {
                                            extent.setError("required1");
                                            extent.requestFocus();
                                            proceed = false;
                                        } else if (flatExtent.getText().length() == 0) {
                                            flatExtent.setError("required2");
                                            flatExtent.requestFocus();
                                            proceed = false;
                                        } else if (commonExtent.getText().length() == 0) {
                                            commonExtent.setError("required4");
                                            commonExtent.requestFocus();
                                            proceed = false;
                                        }

                                    } else {
                                        if (extent.getText().length() == 0) {
                                            extent.setError("required21");
                                            extent.requestFocus();
                                            proceed = false;
                                        }
                                    }
                                    // Only a passing property is written into the array and
                                    // stored, and only then does the form move to step 6.
                                    if (proceed) {
                                        propertyLayout.setVisibility(View.GONE);
                                        // Uses propertyCount without advancing it, like the
                                        // mortgagor save. Coming back and pressing Next again
                                        // replaces this slot.
                                        propertiesArray.put(propertyCount, propertyObject);
                                        registrationData.put(titleText.getText().toString(), propertiesArray);
                                        titleText.setText("Extra Details");
                                        previousButton.setVisibility(View.VISIBLE);
                                        notesLayout.setVisibility(View.VISIBLE);
                                        stepperIndicator.setCurrentStep(6);
                                        previousButton.setText("Previous");
                                        nextButton.setText("Next");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NumberFormatException e) {
                                    extent.setError("enter valid extent");
                                    extent.requestFocus();
                                }
                            }
                            break;
                        // The notes are stored under "Extra Details" without any check.
                        case 6:
                            JSONObject noteObject = new JSONObject();
                            try {
                                noteObject.put("notes", notes.getText().toString());
                                registrationData.put(titleText.getText().toString(), noteObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            titleText.setText("Link Documents");
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            stepperIndicator.setCurrentStep(7);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        // Stores the document in the form under "Link Documents" and moves on
                        // without checks. The inputs are not cleared.
                        case 7:
                            JSONObject singleDocument = new JSONObject();
                            try {
                                if (documentTypeIndex == 2) {
                                    singleDocument.put("passbookNo", passbookNo.getText().toString());
                                    singleDocument.put("pattaNo", pattaNo.getText().toString());
                                    singleDocument.put("documentType", "Pattadar");
                                } else if (documentTypeIndex == 1) {
                                    singleDocument.put("documentType", "Absolute Owner");
                                } else {
                                    singleDocument.put("documentType", "");
                                }
                                if (documentNo.getText() != null && !documentNo.getText().toString().equals("")) {
                                    singleDocument.put("documentNo", documentNo.getText().toString() + "/" + documentYear.getText().toString());
                                }
                                singleDocument.put("documentDated", documentDated.getText().toString());
                                singleDocument.put("registrarOffice", registrarOffice.getText().toString());
                                documentsArray.put(documentCount, singleDocument);
                                registrationData.put(titleText.getText().toString(), documentsArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            titleText.setText("Loan Details");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            stepperIndicator.setCurrentStep(8);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        // Stores loan, term, stamp and challan values as they appear, including
                        // the "/-" suffix written by calculateFees.
                        case 8:
                            JSONObject loanObject = new JSONObject();
                            try {
                                // The extension sub-category stores the extended and previous
                                // amounts under separate keys. Every other sub-category stores a
                                // single loan_amount.
                                if (subCategoryName.equals("Extension of Mortgage")) {
                                    loanObject.put("extended_loan_amount", extendedValue.getText().toString());
                                    loanObject.put("previous_loan_amount", loanValue.getText().toString());
                                } else {
                                    loanObject.put("loan_amount", loanValue.getText().toString());
                                }
                                // The term is built by plain concatenation. For example, 2 and 6
                                // give "2 Years6 Months".
                                loanObject.put("term_period", termYears.getText().toString() + " Years" + termMonths.getText().toString() + " Months");
                                loanObject.put("stampWorth", stampNoText.getText().toString());
                                loanObject.put("stampDuty", stampDuty.getText().toString());
                                loanObject.put("challanNo", challanNo.getText().toString());
                                loanObject.put("challanDated", challanDated.getText().toString());
                                loanObject.put("registrationFee", registrationFee.getText().toString());
                                loanObject.put("userCharges", userCharges.getText().toString());
                                loanObject.put("other_challanNo", otherChallanNo.getText().toString());
                                loanObject.put("other_challanDated", otherChallanDated.getText().toString());
                                registrationData.put(titleText.getText().toString(), loanObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            titleText.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            stepperIndicator.setCurrentStep(9);
                            previousButton.setText("Previous");
                            // Setting "Finish" here makes the next press of Next take the submit
                            // path.
                            nextButton.setText("Finish");
                            break;
                    }
                }
            }
        });

        // Moves one section back without validating or removing anything already stored. When the
        // section is saved again, its key is overwritten.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Back" is set only when returning to step 1, so pressing it again there leaves
                // the activity with a slide animation.
                if (previousButton.getText().toString().equals("Back")) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else if (previousButton.getText().toString().equals("Previous")) {
                    switch (stepperIndicator.getCurrentStep()) {
                        // Going back to step 1 relabels Previous as "Back", so the next press
                        // closes the activity.
                        case 2:
                            titleText.setText("Registration Office Details");
                            previousButton.setVisibility(View.VISIBLE);
                            registrarOfficeLayout.setVisibility(View.VISIBLE);
                            chitFundLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(1);
                            nextButton.setText("Next");
                            previousButton.setText("Back");
                            break;
                        case 3:
                            titleText.setText("Chit Fund Details");
                            previousButton.setVisibility(View.VISIBLE);
                            chitFundLayout.setVisibility(View.VISIBLE);
                            vendorLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(2);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 4:
                            titleText.setText("Mortgagor Details");
                            previousButton.setVisibility(View.VISIBLE);
                            vendorLayout.setVisibility(View.VISIBLE);
                            mortgageeLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(3);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 5:
                            titleText.setText("Mortgagee Details");
                            previousButton.setVisibility(View.VISIBLE);
                            mortgageeLayout.setVisibility(View.VISIBLE);
                            propertyLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(4);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 6:
                            titleText.setText("Property Details");
                            propertyLayout.setVisibility(View.VISIBLE);
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(5);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 7:
                            titleText.setText("Extra Details");
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(6);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 8:
                            titleText.setText("Link Documents");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(7);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        // Leaving the witness step resets the Next label from "Finish" to "Next".
                        case 9:
                            titleText.setText("Loan Details");
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            witnessLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(8);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 10:
                            titleText.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.GONE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            propertyLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            stepperIndicator.setCurrentStep(9);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                    }
                }
            }
        });


    }

    /**
     * Recomputes stamp duty and registration fee from the loan amount and writes them into their
     * fields with a "/-" suffix. Nothing runs while the amount field of the sub-category is empty.
     * Any unparsable number, such as a non-numeric paper or stamp count, throws
     * NumberFormatException. That exception is swallowed, so the fields keep their previous text.
     */
    private void calculateFees() {
        try {
            float calculatedStampDuty;
            double calculatedRegistrationFee;
            float calculatedPaperValue, calculatedStampValue;
            // The amount is chosen by the same sub-category rule as below. An empty amount skips
            // the whole calculation and leaves both fee fields as they were.
            if ((subCategoryName.equals("Chit Fund Mortgage") ? loanValue : extendedValue).getText().toString().length() != 0) {
                int loanAmount;
                // Only the chit fund sub-category reads the amount from loanValue. Every other
                // sub-category reads extendedValue.
                if (subCategoryName.equals("Chit Fund Mortgage")) {
                    // An amount beyond the int range or with a decimal point throws
                    // NumberFormatException. The catch below then leaves the fee fields unchanged.
                    loanAmount = Integer.parseInt(loanValue.getText().toString());
                } else {
                    loanAmount = Integer.parseInt(extendedValue.getText().toString());
                }
                // Worked example: a loan of 100000 gives a paper value of 50000 and a stamp value
                // of 500. With a paper count of 2 and a stamp worth of 100, totalValue is 200, so
                // the duty is roundHalfDown(300), which is 300.
                calculatedPaperValue = (float) 0.5 * loanAmount;
                calculatedStampValue = calculatedPaperValue / 100;
                // Both labels must hold plain integers. The stamp label takes its text from the
                // menu item title, so a title such as one with a currency sign would stop the
                // calculation.
                float totalValue = Integer.parseInt(paperNoText.getText().toString()) * Integer.parseInt(stampNoText.getText().toString());
                // Stamp paper that already covers more than the computed value leaves 0.
                calculatedStampDuty = Math.max(0, roundHalfDown(calculatedStampValue - totalValue));

                // The duty is capped at 50000. For example, a loan of 20000000 with paper 2 and
                // stamp 100 gives 100000 minus 200, which is 99800, so 50000/- is shown.
                if (calculatedStampDuty > 50000) {
                    stampDuty.setText("50000" + "/-");
                } else {
                    stampDuty.setText(Math.round(calculatedStampDuty) + "/-");
                }

                // The fee is 0.1 percent of the loan. For example, a loan of 100000 gives 100 and
                // shows as 100/-.
                calculatedRegistrationFee = roundHalfDown((float) 0.1 * loanAmount / 100);

                // The fee is capped at 10000, which a loan above about 10000000 reaches.
                if (calculatedRegistrationFee > 10000) {
                    registrationFee.setText(10000 + "/-");
                } else {
                    registrationFee.setText(Math.round(calculatedRegistrationFee) + "/-");
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to the given number of decimal places by scaling with 10 to that power, rounding half
     * up to a long and scaling back. For example, 1.0117 at 2 places becomes 101.17, then 101,
     * then 1.01, and 83.6127 at 0 places becomes 84.0.
     */
    public static double round(double value, int places) {
        // A negative place count is rejected, because the long factor would truncate to 0 and the
        // division would not give a usable result.
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Rounds to the nearest int by adding 0.5 and taking the floor, so -60 stays -60. When f
     * sits exactly on a half, (0.5 + f) - i is 0, so the plain truncated value comes back instead.
     * For example, 2.3 gives 2, 2.7 gives 3, 2.5 gives 2 and 3.5 gives 3. Results outside the int
     * range are clamped by the cast.
     */
    public static int roundHalfDown(final double f) {
        // Adding 0.5 before the floor gives normal nearest rounding. The check below only changes
        // the result for values exactly on a half.
        final int i = (int) Math.floor(f + 0.5);

        if (((0.5 + f) - i) % 2 == 0)
            return (int) f;

        return i;
    }

    /**
     * Reports whether an active network exists and is connected or connecting. It returns false
     * when the system reports no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void submitRegistration() {
        // The user id is read from private preferences under "id". If it was never saved, null is
        // passed to the request.
        SharedPreferences preferences = getSharedPreferences("RDSharedPref", Context.MODE_PRIVATE);
        String user_id = preferences.getString("id", null);
        // Sends the user id and the whole registrationData object, with the callback below
        // handling the reply.
        DataManager.getDataManager().documentData(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                Model data = response.body();
                // A reply without a body does nothing, so the user stays on the witness step with
                // no message.
                if (data != null) {
                    String statusCode = data.getStatusCode().trim();
                    // The status code is trimmed and compared as text. A 400 shows the server's
                    // message, and any code other than 400 or 200 is ignored.
                    if (statusCode.equals("400")) {
                        Toast.makeText(MortgageActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (statusCode.equals("200")) {
                        // On success, the returned document id and URL are passed to the preview
                        // screen. This activity is not finished, so Back returns to the filled-in
                        // form.
                        startActivity(new Intent(MortgageActivity.this, PreviewActivity.class).putExtra("doc_id", data.getDoc_id()).putExtra("doc_url", data.getDocument_url()));
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // Any transport failure shows a retry message. The stored data stays, so pressing
                // Finish again resends it.
                Toast.makeText(MortgageActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }, user_id, registrationData);
    }

}
