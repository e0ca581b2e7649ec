/*
 * Drives an eight-step form that gathers one registration document's parties, property, notes,
 * linked documents, fees and witnesses into a single JSON object and posts it through DataManager.
 * The Next handler checks the visible step, stores its data in registrationData under the step
 * title shown at that moment, and swaps layouts. Previous only swaps layouts back, so stored data
 * stays until that step is saved again. The Intent's category and sub-category choose the visible
 * views, the fee percentages and the extent formats. Radio groups, popups and text watchers call
 * updateMarketValueAndFees to rewrite the market value and duty fields, and a successful
 * submission opens PreviewActivity.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import retrofit2.Response;

/**
 * All views are looked up once in onCreate and kept in fields. That lets every listener and the
 * fee calculation read any step's inputs, including views on steps that are hidden at the time.
 */
public class RegistrationsActivity extends AppCompatActivity {

    private EditText vendeeName, vendeeGuardianName, vendeeAge, vendeeOccupation, vendeeHouseNo, vendeeColony, vendeeVillage, vendeeMandal, vendeeDistrict, vendeeAadhar;
    private EditText propertyVillage, gramPanchayat, surveyNo, plotNo, propertyHouseNo, extent, extentSecond, documentCertificate, documentCertificateDated, northValue, northDimension, southValue, southDimension, westValue, westDimension, eastValue, eastDimension;
    /**
     * Several of these TextViews act as buttons or popup anchors rather than labels. Their text is
     * the chosen menu title, and that text is copied into the saved JSON, for example as the
     * relation prefix joined by a tab to a guardian name, or as the unit after an extent.
     */
    private TextView westMeasure, eastMeasure, marketMeasure, valueMeasure, extentMeasure, extentSecondMeasure, plinthList, otherChallanButton, stampNoView, paperNoView, vendorRelationSelector, vendeeRelationSelector, propertyHouseSelector, northMeasure, southMeasure, addPlinthButton, addVendorButton, addVendeeButton, addDocumentButton, addPropertyButton;
    private EditText documentNo, documentYear, documentDated, registrarOffice;
    private EditText passbookNo, pattaNo;
    private LinearLayout absoluteLayout, pattaLayout, guardianLayout, marketAgricultureLayout;
    private RelativeLayout extentAgricultureLayout, saleLayout;
    /**
     * Starts false, matching a hidden other-challan layout. The otherChallanButton handler flips
     * it together with the layout visibility and the button label, so the three stay in step. The
     * other challan fields are saved at step 7 whether or not the layout is visible.
     */
    private boolean otherChallanShown;
    /**
     * landType: 0 is dry and 1 is wet. marketValueType: 0 is minor, 1 is major, 2 is the third
     * option. roofType: 0 is RCC and 1 is the other roof kind. localityType: 0 is village, 1 is
     * municipality, 2 is greater. documentType stays 0 until a link-document radio is picked, and
     * 0 makes the stored documentType an empty string.
     */
    private int vendorIndex, vendeeIndex, propertyIndex, documentIndex, landType, marketValueType, roofType, localityType, documentType;
    /**
     * Each array holds one JSONObject per party, property or linked document. An "Add another"
     * press writes at the matching index field and then increments it. The Next handler writes the
     * entry on screen at the current index without incrementing, so that entry becomes the last
     * element, and pressing Next again after going back replaces it instead of adding a new one.
     */
    private JSONArray vendorsData, vendeesData, propertiesData, documentsData;
    private CheckBox lrsCheckBox, dplCheckBox;
    private EditText lrsDetails, dplDetails;
    private EditText firstVendorName, firstVendorGuardianName, firstVendorAge, firstVendorOccupation, firstVendorHouseNo, firstVendorColony, firstVendorVillage, firstVendorMandal, firstVendorDistrict, firstVendorAadhar;
    private LinearLayout cancelGoneLayout, movableGoneLayout, vendorDetailsLayout, vendeeDetailsLayout, propertyDetailsLayout, movablePropertyDetailsLayout, notesDetailsLayout, linkDocumentsLayout, marketValueLayout, registrarOfficeDetailsLayout, witnessDetailsLayout;
    private EditText guardianRelation, guardianName, guardianGuardianName, guardianAge, guardianOccupation, guardianHouseNo, guardianColony, guardianVillage, guardianMandal, guardianDistrict, guardianAadhar;
    private TextView guardianRelationSelector, propertyTypeText;
    private EditText movablePropertyName, movablePropertyDetails, apartmentName;
    private LinearLayout linkLayout, houseLayout, otherChallanLayout, plinthLayout;
    private EditText rentalValue, notes, cashValue, checkValue, checkBankName, checkNumber;
    private RadioGroup landTypeGroup, documentTypeGroup, marketValueGroup, plinthGroup, propertyLocalityGroup;
    private CheckBox municipalityTapCheckBox, electricityCheckBox, cashCheckBox, checkCheckBox;
    private LinearLayout flatLayout, northLayout, southLayout, eastLayout, westLayout, propertyTypeLayout;
    /**
     * stampDuty, transferDuty and registrationFee are outputs written by updateMarketValueAndFees
     * as whole numbers followed by "/-". Outside Movable Property, marketValue is an output
     * written the same way. Step 7 saves their displayed text, not numbers, so anything that
     * changes the "/-" suffix changes the submitted values.
     */
    private EditText totalMarketValue, marketValue, billingAge, valuePerUnit, stampDuty, challanNo, challanDated, transferDuty, registrationFee, otherChallanNo, otherChallanDated, userCharges;
    private EditText propertyMandal, plinthArea, commonExtent, commonEntry, flatNo, flatWestValue, flatEastValue, flatSouthValue, flatNorthValue, flatExtent;
    private TextView plinthType, commonText, commonExtentMeasure, flatExtentMeasure, plinthMeasure, addCommonButton;
    /**
     * Used for Agriculture. Their watchers combine them into totalMarketValue, and
     * updateMarketValueAndFees also reads both directly when it works out the agricultural value.
     */
    private EditText totalAcres, totalGuntas;
    /**
     * Plinth rate times plinth area, summed over the Add Plinth presses, or from the last
     * automatic recompute before the first press. For House and Flat Apartment it is added on top of the land value.
     */
    private float plinthValue;
    /**
     * Both are read from the launching Intent and compared by exact string throughout. The
     * comparisons call equals on the field itself, so a missing extra leaves the field null and
     * the first comparison in onCreate throws NullPointerException.
     */
    private String categoryName, subCategoryName;

    private EditText witness1Name, witness1GuardianName, witness1Age, witness1Occupation, witness1HouseNo, witness1Colony, witness1Village, witness1Mandal, witness1District, witness1Aadhar;
    private TextView witness1RelationSelector, witness2RelationSelector;

    private EditText witness2Name, witness2GuardianName, witness2Age, witness2Occupation, witness2HouseNo, witness2Colony, witness2Village, witness2Mandal, witness2District, witness2Aadhar;
    private EditText registrationDistrict, registrationOfficeName, executionDate;

    private RadioGroup witness1AddressGroup, witness2AddressGroup, vendorAddressGroup, vendeeAddressGroup, guardianAddressGroup;

    /**
     * The one object sent on Finish. Besides category_name and sub_category_name, its keys are the
     * step titles as shown when each step was saved, such as "Register Office Details", "Donar
     * Details" or "Cancel Document". Renaming a title in the step handlers therefore renames a key
     * in the submitted data.
     */
    private JSONObject registrationData = new JSONObject();
    /**
     * Holds the last value computed by updateMarketValueAndFees, after the rounding to thousands
     * that every sub-category except Movable Property gets. Step 7 compares the paid cash plus
     * cheque amount with Math.round of this field, so it must be current when Next is pressed on
     * the market value step.
     */
    private double totalValue;
    /**
     * The current step, from 1 to 8, selects the branch in both the Next and the Previous switch
     * statements. Every forward or backward transition must set it to match the layout it shows.
     */
    StepperIndicator stepper;
    TextView stepTitle;
    /**
     * Their labels also carry state: "Finish" makes Next validate witnesses and submit, and "Back"
     * makes Previous close the activity. The step handlers must keep the labels in line with the
     * step.
     */
    Button nextButton, previousButton;

    /**
     * Rounds a non-negative value to the nearest integer; exact halves are rounded down.
     */
    public static int roundHalfDown(double value) {
        // The result is computed in two steps: a plain half-up rounding, then a correction that
        // applies only when the input ends in exactly .5.
        int result;
        // Adding 0.5 and truncating rounds half up for non-negative input. For example 456.7
        // becomes (int) 457.2 = 457, and 2.3 becomes (int) 2.8 = 2.
        int i = (int) (value + 0.5D);
        // For non-negative input the expression lies in [0, 1), so % 2.0 leaves it as it is. It is
        // zero exactly when value + 0.5 was a whole number. Example: 2.5 gives i = 3 and 0.5 + 2.5
        // - 3 = 0, so the truncated 2 is returned. Example: 2.7 gives 0.2, so 3 is kept.
        if ((0.5D + value - i) % 2.0D == 0.0D) {result = (int) value;} else {
            result = i;
        }
        return result;
    }

    /**
     * called on activity creation
     *
     * @param savedInstanceState: Bundle for saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call must come first so the AppCompat setup runs before the layout is inflated
        // and before any view is looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrations);
        // Keeps the soft keyboard hidden when the activity opens, even though the first step is
        // made of text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // These two strings decide almost all branching in this class: visible sections, fee
        // percentages, extent formats, step titles and which validation applies.
        categoryName = getIntent().getStringExtra("category_name");
        subCategoryName = getIntent().getStringExtra("subCategory_name");
        try {
            // Stored first so they travel with every submission. JSONObject.put with a non-null
            // key and a String value does not throw in practice, so the catch only logs.
            registrationData.put("category_name", categoryName);
            registrationData.put("sub_category_name", subCategoryName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The arrays start empty on each creation. Their indices run in step with vendorIndex,
        // vendeeIndex, propertyIndex and documentIndex, which start at 0.
        vendorsData = new JSONArray();
        vendeesData = new JSONArray();
        propertiesData = new JSONArray();
        documentsData = new JSONArray();

        vendorDetailsLayout = findViewById(R.id.vendor_details);
        vendeeDetailsLayout = findViewById(R.id.vendee_details);
        propertyDetailsLayout = findViewById(R.id.property_details);
        notesDetailsLayout = findViewById(R.id.notes_details);
        linkDocumentsLayout = findViewById(R.id.link_documents);
        marketValueLayout = findViewById(R.id.market_value);
        registrarOfficeDetailsLayout = findViewById(R.id.registrar_office_details);
        witnessDetailsLayout = findViewById(R.id.witness_details);

        stepper = findViewById(R.id.stepper_indicator);
        // Eight steps match the eight layouts swapped by the Next and Previous handlers. The title
        // set next is the key under which step 1's data is stored.
        stepper.setStepCount(8);
        stepper.setCurrentStep(1);
        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);
        stepTitle = findViewById(R.id.textview1);
        stepTitle.setText("Register Office Details");

        firstVendorName = findViewById(R.id.name);
        firstVendorGuardianName = findViewById(R.id.g_name);
        firstVendorAge = findViewById(R.id.age);
        firstVendorOccupation = findViewById(R.id.occupation);
        firstVendorHouseNo = findViewById(R.id.house_no);
        firstVendorColony = findViewById(R.id.colony);
        firstVendorVillage = findViewById(R.id.village);
        firstVendorMandal = findViewById(R.id.mandal);
        firstVendorDistrict = findViewById(R.id.district);
        firstVendorAadhar = findViewById(R.id.aadhar_no);
        // A TextView used as a button. Its label is rewritten by the step handlers when titles
        // change between vendor and donor wording.
        addVendorButton = findViewById(R.id.other_txt);
        vendorRelationSelector = findViewById(R.id.so_vendor_txt);

        vendeeName = findViewById(R.id.v_name);
        vendeeGuardianName = findViewById(R.id.v_g_name);
        vendeeAge = findViewById(R.id.v_age);
        vendeeOccupation = findViewById(R.id.v_occupation);
        vendeeHouseNo = findViewById(R.id.v_house_no);
        vendeeColony = findViewById(R.id.v_colony);
        vendeeVillage = findViewById(R.id.v_village);
        vendeeMandal = findViewById(R.id.v_mandal);
        vendeeDistrict = findViewById(R.id.v_district);
        vendeeAadhar = findViewById(R.id.v_aadhar_no);
        addVendeeButton = findViewById(R.id.v_other_txt);
        vendeeRelationSelector = findViewById(R.id.so_vendee_txt);

        guardianLayout = findViewById(R.id.guardianLayout);
        guardianRelation = findViewById(R.id.guardian_relation);
        guardianName = findViewById(R.id.guardian_name);
        guardianGuardianName = findViewById(R.id.guardian_g_name);
        guardianAge = findViewById(R.id.guardian_age);
        guardianOccupation = findViewById(R.id.guardian_occupation);
        guardianHouseNo = findViewById(R.id.guardian_house_no);
        guardianColony = findViewById(R.id.guardian_colony);
        guardianVillage = findViewById(R.id.guardian_village);
        guardianMandal = findViewById(R.id.guardian_mandal);
        guardianDistrict = findViewById(R.id.guardian_district);
        guardianAadhar = findViewById(R.id.guardian_aadhar_no);
        guardianRelationSelector = findViewById(R.id.so_guardian_txt);

        landTypeGroup = findViewById(R.id.landType);
        propertyHouseSelector = findViewById(R.id.so_house_txt);
        propertyLocalityGroup = findViewById(R.id.property_radioGroup);
        propertyVillage = findViewById(R.id.p_village);
        gramPanchayat = findViewById(R.id.gram_panchayat);
        surveyNo = findViewById(R.id.survey_no);
        plotNo = findViewById(R.id.plot_no);
        propertyHouseNo = findViewById(R.id.p_house_no);
        extent = findViewById(R.id.extent);
        extentMeasure = findViewById(R.id.extentMeasure);
        extentSecond = findViewById(R.id.extent1);
        extentSecondMeasure = findViewById(R.id.extentMeasure1);
        documentCertificate = findViewById(R.id.document_certificate);
        documentCertificateDated = findViewById(R.id.document_certificate_dated);

        northValue = findViewById(R.id.northValue);
        northDimension = findViewById(R.id.northDimension);
        northMeasure = findViewById(R.id.northMeasure);
        southValue = findViewById(R.id.southValue);
        southDimension = findViewById(R.id.southDimension);
        southMeasure = findViewById(R.id.southMeasure);
        westValue = findViewById(R.id.westValue);
        westDimension = findViewById(R.id.westDimension);
        westMeasure = findViewById(R.id.westMeasure);
        eastValue = findViewById(R.id.eastValue);
        eastDimension = findViewById(R.id.eastDimension);
        eastMeasure = findViewById(R.id.eastMeasure);
        addPropertyButton = findViewById(R.id.p_other_txt);

        westLayout = findViewById(R.id.westLayout);
        eastLayout = findViewById(R.id.eastLayout);
        northLayout = findViewById(R.id.northLayout);
        southLayout = findViewById(R.id.southLayout);
        extentAgricultureLayout = findViewById(R.id.extentAgriculture);
        flatLayout = findViewById(R.id.flat_layout);
        flatExtentMeasure = findViewById(R.id.flat_extentMeasure);
        commonText = findViewById(R.id.common_txt);
        addCommonButton = findViewById(R.id.add_common_txt);
        commonExtentMeasure = findViewById(R.id.common_extentMeasure);
        commonExtent = findViewById(R.id.common_extent);
        flatNo = findViewById(R.id.flat_no);

        flatExtent = findViewById(R.id.flat_extent);
        flatNorthValue = findViewById(R.id.flat_northValue);
        flatSouthValue = findViewById(R.id.flat_southValue);
        flatEastValue = findViewById(R.id.flat_eastValue);
        flatWestValue = findViewById(R.id.flat_westValue);

        commonEntry = findViewById(R.id.common_et);
        apartmentName = findViewById(R.id.apartment_name);
        houseLayout = findViewById(R.id.houseLayout);
        lrsCheckBox = findViewById(R.id.lrs_checkbox);
        dplCheckBox = findViewById(R.id.dpl_checkbox);
        lrsDetails = findViewById(R.id.lrs_details);
        dplDetails = findViewById(R.id.dpl_details);
        propertyTypeLayout = findViewById(R.id.property_layout_type);
        propertyTypeText = findViewById(R.id.property_type_txt);
        propertyMandal = findViewById(R.id.p_mandal);
        movablePropertyName = findViewById(R.id.p_name);
        movablePropertyDetails = findViewById(R.id.p_details);
        movablePropertyDetailsLayout = findViewById(R.id.movable_property_details);
        notes = findViewById(R.id.notes);

        documentNo = findViewById(R.id.documentNo);
        documentYear = findViewById(R.id.documentYear);
        documentDated = findViewById(R.id.documentDated);
        registrarOffice = findViewById(R.id.registrarOffice);
        addDocumentButton = findViewById(R.id.l_other_txt);
        linkLayout = findViewById(R.id.linkLayout);
        absoluteLayout = findViewById(R.id.absoluteLayout);
        documentTypeGroup = findViewById(R.id.radioGroup);
        pattaLayout = findViewById(R.id.patta_layout);
        passbookNo = findViewById(R.id.passbookNo);
        pattaNo = findViewById(R.id.pattaNo);
        cancelGoneLayout = findViewById(R.id.cancelGone);
        plinthList = findViewById(R.id.plinth_list);
        addPlinthButton = findViewById(R.id.add_plinth_txt);
        totalMarketValue = findViewById(R.id.totalMarketValue);
        rentalValue = findViewById(R.id.rentalValue);
        billingAge = findViewById(R.id.billingAge);
        municipalityTapCheckBox = findViewById(R.id.municipalityTap);
        electricityCheckBox = findViewById(R.id.electricity);
        valuePerUnit = findViewById(R.id.valuePerUnit);
        marketValue = findViewById(R.id.marketValue);
        stampDuty = findViewById(R.id.stampDuty);
        challanNo = findViewById(R.id.challanNo);
        challanDated = findViewById(R.id.challanDated);
        otherChallanNo = findViewById(R.id.o_challanNo);
        otherChallanDated = findViewById(R.id.o_challanDated);
        marketMeasure = findViewById(R.id.marketMeasure);
        valueMeasure = findViewById(R.id.valueMeasure);
        transferDuty = findViewById(R.id.transferDuty);
        registrationFee = findViewById(R.id.registrationFee);
        userCharges = findViewById(R.id.userCharges);
        otherChallanButton = findViewById(R.id.other_challan);
        otherChallanLayout = findViewById(R.id.other_challan_layout);
        stampNoView = findViewById(R.id.stamp_no);
        paperNoView = findViewById(R.id.paper_no);
        plinthLayout = findViewById(R.id.plinth_layout);
        marketValueGroup = findViewById(R.id.marketValue_radioGroup);
        plinthGroup = findViewById(R.id.plinth_radioGroup);
        plinthType = findViewById(R.id.plinth_type);
        plinthArea = findViewById(R.id.plinthArea);
        plinthMeasure = findViewById(R.id.plinthMeasure);
        marketAgricultureLayout = findViewById(R.id.marketAgriculture);
        totalAcres = findViewById(R.id.total_acres);
        totalGuntas = findViewById(R.id.total_guntas);
        movableGoneLayout = findViewById(R.id.movable_gone);
        saleLayout = findViewById(R.id.saleLayout);
        cashCheckBox = findViewById(R.id.cash_cb);
        checkCheckBox = findViewById(R.id.check_cb);
        cashValue = findViewById(R.id.cashValue);
        checkValue = findViewById(R.id.checkValue);
        checkNumber = findViewById(R.id.checkNumber);
        checkBankName = findViewById(R.id.checkName);

        registrationOfficeName = findViewById(R.id.registration_office_name);
        registrationDistrict = findViewById(R.id.registration_district);
        executionDate = findViewById(R.id.execution_date);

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
        witness1RelationSelector = findViewById(R.id.so_witness1_txt);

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
        witness2RelationSelector = findViewById(R.id.so_witness2_txt);

        witness1AddressGroup = findViewById(R.id.w1_address_rb);
        witness2AddressGroup = findViewById(R.id.w2_address_rb);
        vendorAddressGroup = findViewById(R.id.address_rb);
        vendeeAddressGroup = findViewById(R.id.v_address_rb);
        guardianAddressGroup = findViewById(R.id.guardian_address_rb);

        // The village option is checked before the listener is attached, so the listener does not
        // run now. The mandal field therefore keeps its layout visibility and the village field
        // keeps its layout hint.
        RadioButton vendorVillageButton = findViewById(R.id.address_village);
        vendorVillageButton.setChecked(true);
        // Choosing city hides the mandal field and relabels the village field as City. The entered
        // text is still saved under the "village" key, and the hidden mandal field's text is still
        // saved under "mandal".
        vendorAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.address_city) {
                    firstVendorMandal.setVisibility(View.GONE);
                    firstVendorVillage.setHint("City");
                } else {
                    firstVendorMandal.setVisibility(View.VISIBLE);
                    firstVendorVillage.setHint("Village");
                }
            }
        });

        // Same pattern as the vendor address group: the default is set silently, and later changes
        // toggle the mandal field and the hint.
        RadioButton vendeeVillageButton = findViewById(R.id.v_address_village);
        vendeeVillageButton.setChecked(true);
        vendeeAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.v_address_city) {
                    vendeeMandal.setVisibility(View.GONE);
                    vendeeVillage.setHint("City");
                } else {
                    vendeeMandal.setVisibility(View.VISIBLE);
                    vendeeVillage.setHint("Village");
                }
            }
        });

        // Guardian fields are only shown for the minor categories, but the default is set for
        // every category because the views always exist.
        RadioButton guardianVillageButton = findViewById(R.id.guardian_address_village);
        guardianVillageButton.setChecked(true);
        guardianAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.guardian_address_city) {
                    guardianMandal.setVisibility(View.GONE);
                    guardianVillage.setHint("City");
                } else {
                    guardianMandal.setVisibility(View.VISIBLE);
                    guardianVillage.setHint("Village");
                }
            }
        });

        // Witness 1 address uses the same village-or-city toggle. The saved keys stay w1_village
        // and w1_mandal either way.
        RadioButton witness1VillageButton = findViewById(R.id.w1_address_village);
        witness1VillageButton.setChecked(true);
        witness1AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.w1_address_city) {
                    witness1Mandal.setVisibility(View.GONE);
                    witness1Village.setHint("City");
                } else {
                    witness1Mandal.setVisibility(View.VISIBLE);
                    witness1Village.setHint("Village");
                }
            }
        });

        // Witness 2 address toggle. It follows the same rules as the others, with w2_ keys.
        RadioButton witness2VillageButton = findViewById(R.id.w2_address_village);
        witness2VillageButton.setChecked(true);
        witness2AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.w2_address_city) {
                    witness2Mandal.setVisibility(View.GONE);
                    witness2Village.setHint("City");
                } else {
                    witness2Mandal.setVisibility(View.VISIBLE);
                    witness2Village.setHint("Village");
                }
            }
        });

        // Every category other than the four sale and gift variants takes this branch. That
        // includes "Cancellation", which the fee listeners check by name. The sub-category is not
        // consulted here, so the property type popup later decides which property fields appear.
        if (!(categoryName.equals("Sale Deed") || categoryName.equals("Gift") || categoryName.equals("Sale Deed (In Favor of Minor)") || categoryName.equals("Gift (In Favor of Minor)"))) {
            cancelGoneLayout.setVisibility(View.GONE);
            addDocumentButton.setVisibility(View.GONE);
            houseLayout.setVisibility(View.VISIBLE);
            movableGoneLayout.setVisibility(View.GONE);
            propertyTypeLayout.setVisibility(View.VISIBLE);
            // The market value field is hidden here. updateMarketValueAndFees may still write to
            // it, and step 7 saves its text.
            marketValue.setVisibility(View.GONE);
            // Fixed fee texts for these categories. The watchers below skip recomputation only
            // when the category is "Cancellation". For any other category in this branch,
            // updateMarketValueAndFees applies zero percentages and rewrites these fields as soon
            // as a watched input changes.
            stampDuty.setText("300/-");
            registrationFee.setText("1000/-");
        } else {
            // Only the sale deed variants show the cash and cheque section. Step 7 then requires a
            // payment that matches the market value.
            if (categoryName.equals("Sale Deed") || categoryName.equals("Sale Deed (In Favor of Minor)")) {
                saleLayout.setVisibility(View.VISIBLE);
            }

            // For the minor variants the guardian block is shown, and each saved vendee entry also
            // gets the guardian_ keys.
            if (categoryName.equals("Gift (In Favor of Minor)") || categoryName.equals("Sale Deed (In Favor of Minor)")) {
                guardianLayout.setVisibility(View.VISIBLE);
            }

            // Agriculture measures in acres. The extent is split into acres and guntas, the plot,
            // house and certificate fields are hidden, and the land type radios are shown. Each
            // sub-category branch only turns views on or off from their layout defaults.
            if (subCategoryName.equals("Agriculture")) {
                landTypeGroup.setVisibility(View.VISIBLE);
                extentMeasure.setText("acres");
                marketMeasure.setText("acres");
                valueMeasure.setText("acres");
                plotNo.setVisibility(View.GONE);
                propertyHouseSelector.setVisibility(View.GONE);
                propertyHouseNo.setVisibility(View.GONE);
                documentCertificate.setVisibility(View.GONE);
                documentCertificateDated.setVisibility(View.GONE);
                extentAgricultureLayout.setVisibility(View.VISIBLE);
                marketAgricultureLayout.setVisibility(View.VISIBLE);
            } else if (subCategoryName.equals("House")) {
                plinthLayout.setVisibility(View.VISIBLE);
                plinthGroup.setVisibility(View.VISIBLE);
                marketValueGroup.setVisibility(View.VISIBLE);
                rentalValue.setVisibility(View.VISIBLE);
                billingAge.setVisibility(View.VISIBLE);
                municipalityTapCheckBox.setVisibility(View.VISIBLE);
                electricityCheckBox.setVisibility(View.VISIBLE);
                houseLayout.setVisibility(View.VISIBLE);
            } else if (subCategoryName.equals("Open plot")) {
                eastLayout.setVisibility(View.VISIBLE);
                westLayout.setVisibility(View.VISIBLE);
                northLayout.setVisibility(View.VISIBLE);
                southLayout.setVisibility(View.VISIBLE);
                houseLayout.setVisibility(View.VISIBLE);
            } else if (subCategoryName.equals("Flat Apartment")) {
                plinthLayout.setVisibility(View.VISIBLE);
                plinthGroup.setVisibility(View.VISIBLE);
                marketValueGroup.setVisibility(View.VISIBLE);
                flatLayout.setVisibility(View.VISIBLE);
                apartmentName.setVisibility(View.VISIBLE);
                rentalValue.setVisibility(View.VISIBLE);
                municipalityTapCheckBox.setVisibility(View.VISIBLE);
                electricityCheckBox.setVisibility(View.VISIBLE);
            } else if (subCategoryName.equals("Movable Property")) {
                // For movable property, step 3 opens the movable property layout instead of the
                // property details layout.
                movableGoneLayout.setVisibility(View.GONE);
            }
        }

        // The popup is reachable where propertyTypeLayout is shown, that is, for the categories
        // outside the sale and gift group. The chosen title is saved as property_type. Wherever
        // subCategoryName is compared for Agriculture or Flat Apartment, the add and step 4 logic
        // also compares it. updateMarketValueAndFees reads only subCategoryName, so this choice
        // changes the fields and the extent format but not the value formula.
        propertyTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RegistrationsActivity.this, propertyTypeText);
                popup.getMenuInflater().inflate(R.menu.property_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The title is shown first because the add and Next handlers later read
                        // this text to pick the agriculture or flat rules.
                        propertyTypeText.setText(item.getTitle());
                        // Each branch sets every view it touches explicitly, so switching between
                        // types in any order leaves a consistent set of fields.
                        if (item.getTitle().toString().equals("Agriculture")) {
                            landTypeGroup.setVisibility(View.VISIBLE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.GONE);
                            propertyHouseSelector.setVisibility(View.GONE);
                            propertyHouseNo.setVisibility(View.GONE);
                            documentCertificate.setVisibility(View.GONE);
                            documentCertificateDated.setVisibility(View.GONE);
                            extentAgricultureLayout.setVisibility(View.VISIBLE);
                            houseLayout.setVisibility(View.GONE);
                            extentMeasure.setText("acres");
                            marketMeasure.setText("acres");
                            valueMeasure.setText("acres");
                            plinthLayout.setVisibility(View.GONE);
                            plinthGroup.setVisibility(View.GONE);
                            marketValueGroup.setVisibility(View.GONE);
                            rentalValue.setVisibility(View.GONE);
                            billingAge.setVisibility(View.GONE);
                            municipalityTapCheckBox.setVisibility(View.GONE);
                            electricityCheckBox.setVisibility(View.GONE);
                        } else if (item.getTitle().toString().equals("Flat Apartment")) {
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.VISIBLE);
                            apartmentName.setVisibility(View.VISIBLE);
                            plotNo.setVisibility(View.VISIBLE);
                            propertyHouseSelector.setVisibility(View.VISIBLE);
                            propertyHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            extentAgricultureLayout.setVisibility(View.GONE);
                            plinthLayout.setVisibility(View.VISIBLE);
                            plinthGroup.setVisibility(View.VISIBLE);
                            marketValueGroup.setVisibility(View.VISIBLE);
                            rentalValue.setVisibility(View.VISIBLE);
                            municipalityTapCheckBox.setVisibility(View.VISIBLE);
                            electricityCheckBox.setVisibility(View.VISIBLE);
                            houseLayout.setVisibility(View.GONE);
                            extentMeasure.setText("sq.yd");
                            marketMeasure.setText("sq.yd");
                            valueMeasure.setText("sq.yd");
                        } else if (item.getTitle().toString().equals("House")) {
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.VISIBLE);
                            propertyHouseSelector.setVisibility(View.VISIBLE);
                            propertyHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            extentAgricultureLayout.setVisibility(View.GONE);
                            plinthLayout.setVisibility(View.VISIBLE);
                            plinthGroup.setVisibility(View.VISIBLE);
                            marketValueGroup.setVisibility(View.VISIBLE);
                            rentalValue.setVisibility(View.VISIBLE);
                            billingAge.setVisibility(View.VISIBLE);
                            municipalityTapCheckBox.setVisibility(View.VISIBLE);
                            electricityCheckBox.setVisibility(View.VISIBLE);
                            houseLayout.setVisibility(View.VISIBLE);
                            extentMeasure.setText("sq.yd");
                            marketMeasure.setText("sq.yd");
                            valueMeasure.setText("sq.yd");
                        } else {
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.VISIBLE);
                            propertyHouseSelector.setVisibility(View.VISIBLE);
                            propertyHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            houseLayout.setVisibility(View.VISIBLE);
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            extentAgricultureLayout.setVisibility(View.GONE);
                            extentMeasure.setText("sq.yd");
                            marketMeasure.setText("sq.yd");
                            valueMeasure.setText("sq.yd");
                            plinthLayout.setVisibility(View.GONE);
                            plinthGroup.setVisibility(View.GONE);
                            marketValueGroup.setVisibility(View.GONE);
                            rentalValue.setVisibility(View.GONE);
                            billingAge.setVisibility(View.GONE);
                            municipalityTapCheckBox.setVisibility(View.GONE);
                            electricityCheckBox.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Dry is checked before the listener is attached, which matches the default landType of 0.
        // Each saved property's land_type is therefore "Dry Land" unless the user picks the other
        // option.
        RadioButton landdryRB = findViewById(R.id.dry_rb);
        landdryRB.setChecked(true);
        // Any id other than dry sets landType to 1, which is saved as "Wet Land".
        landTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.dry_rb) {
                    landType = 0;
                } else {
                    landType = 1;
                }
            }
        });

        // Unchecking only hides the details field. Its text is not cleared and is still saved as
        // lrs_number.
        lrsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    lrsDetails.setVisibility(View.VISIBLE);
                } else {
                    lrsDetails.setVisibility(View.GONE);
                }
            }
        });

        dplCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dplDetails.setVisibility(View.VISIBLE);
                } else {
                    dplDetails.setVisibility(View.GONE);
                }
            }
        });

        // The cash amount field is shown only while the box is checked. Step 7 reads the field's
        // text whatever the box state, both for the payment match and for the saved cashValue.
        cashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    cashValue.setVisibility(View.VISIBLE);
                } else {
                    cashValue.setVisibility(View.GONE);
                }
            }
        });

        // The cheque amount, number and bank name appear together. As with cash, unchecking hides
        // them without clearing, so their text is still saved and counted.
        checkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkValue.setVisibility(View.VISIBLE);
                    checkNumber.setVisibility(View.VISIBLE);
                    checkBankName.setVisibility(View.VISIBLE);
                } else {
                    checkValue.setVisibility(View.GONE);
                    checkNumber.setVisibility(View.GONE);
                    checkBankName.setVisibility(View.GONE);
                }
            }
        });

        // Minor is checked before the listener is attached, matching the default marketValueType
        // of 0 that selects the lower plinth rates.
        RadioButton minorRB = findViewById(R.id.minor_rb);
        minorRB.setChecked(true);
        // Any id other than minor or major sets marketValueType to 2, which uses the same plinth
        // rates as major.
        marketValueGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.minor_rb) {
                    marketValueType = 0;
                } else if (id == R.id.major_rb) {
                    marketValueType = 1;
                } else {
                    marketValueType = 2;
                }
                // The market type changes the plinth rate, so the value and fees are recomputed.
                // "Cancellation" is skipped so that its fixed fee texts stay.
                if (!categoryName.equals("Cancellation")) {
                    updateMarketValueAndFees();
                }
            }
        });

        RadioButton rccRB = findViewById(R.id.rcc_rb);
        // RCC is checked before the listener is attached, so roofType stays 0 and the plinth
        // type text keeps its layout value until the group changes.
        rccRB.setChecked(true);
        // Switching the roof also resets plinthType to that roof's first title. The plinthType
        // watcher then recomputes too, so one change recomputes the value twice with the same
        // result.
        plinthGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // roofType also selects which plinth menu the plinthType popup inflates, and
                // whether a plinth entry is labelled RCC or ACC.
                if (id == R.id.rcc_rb) {
                    roofType = 0;
                    plinthType.setText("Ground Floor");
                } else {
                    roofType = 1;
                    plinthType.setText("Mud Roof");
                }
                if (!categoryName.equals("Cancellation")) {
                    updateMarketValueAndFees();
                }
            }
        });

        // Village is checked silently, matching the default localityType of 0, which is saved as
        // p_type "Village".
        RadioButton vRB = findViewById(R.id.v_rb);
        vRB.setChecked(true);
        // Municipality and greater hide the mandal field and turn the village and panchayat fields
        // into name fields. Their text is still saved under p_village and gram_panchayat.
        propertyLocalityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.v_rb) {
                    propertyVillage.setHint("Revenue Village");
                    gramPanchayat.setHint("Gram Panchayat");
                    propertyMandal.setVisibility(View.VISIBLE);
                    localityType = 0;
                } else if (id == R.id.m_rb) {
                    propertyVillage.setHint("Municipality Name");
                    gramPanchayat.setHint("City Name");
                    propertyMandal.setVisibility(View.GONE);
                    localityType = 1;
                } else {
                    propertyVillage.setHint("Greater Name");
                    gramPanchayat.setHint("City Name");
                    propertyMandal.setVisibility(View.GONE);
                    localityType = 2;
                }
            }
        });

        // Each press toggles the layout, the label and the flag together. Hiding does not clear
        // otherChallanNo or otherChallanDated, and both are saved at step 7.
        otherChallanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (otherChallanShown) {
                    otherChallanLayout.setVisibility(View.GONE);
                    otherChallanButton.setText("Other Challan No");
                    otherChallanShown = false;
                } else {
                    otherChallanLayout.setVisibility(View.VISIBLE);
                    otherChallanButton.setText("Cancel");
                    otherChallanShown = true;
                }
            }
        });

        // No option is checked at start. p_rb selects "Absolute Owner" with the patta fields
        // hidden, and any other id selects "Pattadar" and shows them. The choice stays for every
        // later document entry until changed.
        documentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.p_rb) {
                    documentType = 1;
                    pattaLayout.setVisibility(View.GONE);
                } else {
                    documentType = 2;
                    pattaLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Unlike the step 2 Next handler, this saves the vendor on screen without checking the
        // name or Aadhar.
        addVendorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject firstVendorObject = new JSONObject();

                try {
                    firstVendorObject.put("name", firstVendorName.getText().toString());
                    firstVendorObject.put("g_name", vendorRelationSelector.getText().toString() + "\t" + firstVendorGuardianName.getText().toString());
                    firstVendorObject.put("age", firstVendorAge.getText().toString());
                    firstVendorObject.put("occupation", firstVendorOccupation.getText().toString());
                    firstVendorObject.put("house_no", firstVendorHouseNo.getText().toString());
                    firstVendorObject.put("colony", firstVendorColony.getText().toString());
                    firstVendorObject.put("village", firstVendorVillage.getText().toString());
                    firstVendorObject.put("mandal", firstVendorMandal.getText().toString());
                    firstVendorObject.put("district", firstVendorDistrict.getText().toString());
                    firstVendorObject.put("aadhar_no", firstVendorAadhar.getText().toString());

                    // Writes into the next free slot. org.json's put(index, value) appends when
                    // the index equals the length, so consecutive presses fill 0, 1, 2 and so on.
                    vendorsData.put(vendorIndex, firstVendorObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The index advances and the fields are cleared so that the next entry, or the one
                // saved by Next, goes into a new slot. The relation selector and the address radio
                // keep their values.
                vendorIndex++;
                firstVendorName.getText().clear();
                firstVendorGuardianName.getText().clear();
                firstVendorAge.getText().clear();
                firstVendorOccupation.getText().clear();
                firstVendorHouseNo.getText().clear();
                firstVendorColony.getText().clear();
                firstVendorVillage.getText().clear();
                firstVendorMandal.getText().clear();
                firstVendorDistrict.getText().clear();
                firstVendorAadhar.getText().clear();
            }
        });

        // Saves the vendee on screen without checking it, in the same way as the vendor add
        // button, including guardian details for the minor categories.
        addVendeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject vendeeObject = new JSONObject();
                try {
                    vendeeObject.put("name", vendeeName.getText().toString());
                    vendeeObject.put("g_name", vendeeRelationSelector.getText().toString() + "\t" + vendeeGuardianName.getText().toString());
                    vendeeObject.put("age", vendeeAge.getText().toString());
                    vendeeObject.put("occupation", vendeeOccupation.getText().toString());
                    vendeeObject.put("house_no", vendeeHouseNo.getText().toString());
                    vendeeObject.put("colony", vendeeColony.getText().toString());
                    vendeeObject.put("village", vendeeVillage.getText().toString());
                    vendeeObject.put("mandal", vendeeMandal.getText().toString());
                    vendeeObject.put("district", vendeeDistrict.getText().toString());
                    vendeeObject.put("aadhar_no", vendeeAadhar.getText().toString());

                    // The guardian data is stored inside each vendee entry rather than as a
                    // separate entry.
                    if (categoryName.equals("Gift (In Favor of Minor)") || categoryName.equals("Sale Deed (In Favor of Minor)")) {
                        vendeeObject.put("guardian_relation", guardianRelation.getText().toString());
                        vendeeObject.put("guardian_name", guardianName.getText().toString());
                        vendeeObject.put("guardian_g_name", guardianRelationSelector.getText().toString() + "\t" + guardianGuardianName.getText().toString());
                        vendeeObject.put("guardian_age", guardianAge.getText().toString());
                        vendeeObject.put("guardian_occupation", guardianOccupation.getText().toString());
                        vendeeObject.put("guardian_house_no", guardianHouseNo.getText().toString());
                        vendeeObject.put("guardian_colony", guardianColony.getText().toString());
                        vendeeObject.put("guardian_village", guardianVillage.getText().toString());
                        vendeeObject.put("guardian_mandal", guardianMandal.getText().toString());
                        vendeeObject.put("guardian_district", guardianDistrict.getText().toString());
                        vendeeObject.put("guardian_aadhar_no", guardianAadhar.getText().toString());
                    }

                    // Same slot rule as vendors: vendeeIndex is the next free position, and Next
                    // later writes the on-screen vendee there.
                    vendeesData.put(vendeeIndex, vendeeObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                vendeeIndex++;
                vendeeName.getText().clear();
                vendeeGuardianName.getText().clear();
                vendeeAge.getText().clear();
                vendeeOccupation.getText().clear();
                vendeeHouseNo.getText().clear();
                vendeeColony.getText().clear();
                vendeeVillage.getText().clear();
                vendeeMandal.getText().clear();
                vendeeDistrict.getText().clear();
                vendeeAadhar.getText().clear();

                // Guardian fields are cleared only when they were saved, which is only for the
                // minor categories.
                if (categoryName.equals("Gift (In Favor of Minor)") || categoryName.equals("Sale Deed (In Favor of Minor)")) {
                    guardianRelation.getText().clear();
                    guardianName.getText().clear();
                    guardianGuardianName.getText().clear();
                    guardianAge.getText().clear();
                    guardianOccupation.getText().clear();
                    guardianHouseNo.getText().clear();
                    guardianColony.getText().clear();
                    guardianVillage.getText().clear();
                    guardianMandal.getText().clear();
                    guardianDistrict.getText().clear();
                    guardianAadhar.getText().clear();
                }
            }
        });

        // Saves the property on screen and clears the form for another one. Movable property keeps
        // only a name and details, and every other kind records locality, land type, extent,
        // certificate, boundaries and flat data.
        addPropertyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float firstMeasure = 0.0f;
                float secondMeasure = 0.0f;
                JSONObject propertyObject = new JSONObject();
                // For movable property, this button also stores the whole array in
                // registrationData under the current title. The other property kinds wait for
                // Next.
                if (subCategoryName.equals("Movable Property")) {
                    try {
                        propertyObject.put("p_name", movablePropertyName.getText().toString());
                        propertyObject.put("p_details", movablePropertyDetails.getText().toString());
                        propertiesData.put(propertyIndex, propertyObject);
                        registrationData.put(stepTitle.getText().toString(), propertiesData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    propertyIndex++;
                    movablePropertyName.getText().clear();
                    movablePropertyDetails.getText().clear();
                    // Returns early so that none of the immovable property fields are read or
                    // cleared for movable property.
                    return;
                }
                // Agriculture needs a survey number. Without one the entry is not saved, the index
                // does not move and the fields keep their text.
                if (propertyTypeText.getText().toString().equals("Agriculture") || subCategoryName.equals("Agriculture")) {
                    if (surveyNo.getText() == null || surveyNo.getText().toString().equals("")) {
                        surveyNo.setError("add survey number");
                        surveyNo.requestFocus();
                        return;
                    }
                }
                // localityType 0, 1 and any other value map to "Village", "Municipality" and
                // "Greater", matching the three locality radios.
                try {
                    if (localityType == 0) {
                        propertyObject.put("p_type", "Village");
                    } else if (localityType == 1) {
                        propertyObject.put("p_type", "Municipality");
                    } else {
                        propertyObject.put("p_type", "Greater");
                    }
                    if (landType == 0) {
                        propertyObject.put("land_type", "Dry Land");
                    } else {
                        propertyObject.put("land_type", "Wet Land");
                    }
                    // The mandal, LRS and DPL fields are saved even when hidden, with whatever
                    // text they hold.
                    propertyObject.put("p_mandal", propertyMandal.getText().toString());
                    propertyObject.put("lrs_number", lrsDetails.getText().toString());
                    propertyObject.put("dpl_number", dplDetails.getText().toString());
                    propertyObject.put("property_type", propertyTypeText.getText().toString());
                    propertyObject.put("p_village", propertyVillage.getText().toString());
                    propertyObject.put("gram_panchayat", gramPanchayat.getText().toString());
                    propertyObject.put("survey_no", surveyNo.getText().toString());
                    propertyObject.put("plot_no", plotNo.getText().toString());
                    // The house number is saved with the chosen selector title in front, separated
                    // by a tab.
                    propertyObject.put("p_house_no", propertyHouseSelector.getText().toString() + "\t" + propertyHouseNo.getText().toString());

                    // For non-agricultural property an empty extent leaves the "extent" key out of
                    // the entry altogether.
                    if (!(propertyTypeText.getText().toString().equals("Agriculture") || subCategoryName.equals("Agriculture"))) {
                        if (!(extent.getText().toString().length() == 0)) {
                            // Square yards to square metres at 0.836127 (square feet at 0.092903),
                            // rounded to a whole number. Example: 100 sq.yd gives 83.6127, stored as
                            // "equivalent to 84.0sq.mts". Float.parseFloat throws on non-numeric text, and the
                            // JSONException catch does not handle that error.
                            propertyObject.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString() + ",\tequivalent to " + String.valueOf(round(Float.parseFloat(extent.getText().toString()) * (extentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127), 0)) + "sq.mts");
                        }
                    } else {
                        // For agriculture the "extent" key is always written. If either part is
                        // empty, both measures stay 0 and the equivalent is 0.0 hectare.
                        boolean hasBothMeasures = extent.getText().toString().length() != 0 && extentSecond.getText().toString().length() != 0;
                        if (hasBothMeasures) {
                            firstMeasure = Float.parseFloat(extent.getText().toString());
                            secondMeasure = Float.parseFloat(extentSecond.getText().toString());
                        }
                        // The second field is read as guntas, counted as fortieths of an acre,
                        // then acres go to hectares at 0.404686 with two decimals. Example: 2
                        // acres 20 guntas gives 2.5 × 0.404686 = 1.0117, shown as 1.01 hectare.
                        propertyObject.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString() + "\t" + extentSecond.getText().toString() + "\t" + extentSecondMeasure.getText().toString() + ",\tequivalent to " + String.valueOf(Math.round(((secondMeasure / 40.0f) + firstMeasure) * 0.404686d * 100.0d) / 100.0d) + " hectare");
                    }

                    // Certificate and boundary fields are saved as typed. Each dimension gets a
                    // space and its unit label.
                    propertyObject.put("document_certificate", documentCertificate.getText().toString());
                    propertyObject.put("document_certificate_dated", documentCertificateDated.getText().toString());
                    propertyObject.put("northValue", northValue.getText().toString());
                    propertyObject.put("northDimension", northDimension.getText().toString() + " " + northMeasure.getText().toString());
                    propertyObject.put("southValue", southValue.getText().toString());
                    propertyObject.put("southDimension", southDimension.getText().toString() + " " + southMeasure.getText().toString());
                    propertyObject.put("westValue", westValue.getText().toString());
                    propertyObject.put("westDimension", westDimension.getText().toString() + " " + westMeasure.getText().toString());
                    propertyObject.put("eastValue", eastValue.getText().toString());
                    propertyObject.put("eastDimension", eastDimension.getText().toString() + " " + eastMeasure.getText().toString());

                    // Flat data is added when either the popup choice or the sub-category is Flat
                    // Apartment.
                    if (propertyTypeText.getText().toString().equals("Flat Apartment") || subCategoryName.equals("Flat Apartment")) {
                        propertyObject.put("flat_northValue", flatNorthValue.getText().toString());
                        propertyObject.put("flat_southValue", flatSouthValue.getText().toString());
                        propertyObject.put("flat_westValue", flatWestValue.getText().toString());
                        propertyObject.put("flat_eastValue", flatEastValue.getText().toString());

                        propertyObject.put("flat_extent", flatExtent.getText().toString() + "\t" + flatExtentMeasure.getText().toString());
                        propertyObject.put("flat_no", flatNo.getText().toString());
                        propertyObject.put("common_extent", commonExtent.getText().toString() + "\t" + commonExtentMeasure.getText().toString());
                        propertyObject.put("apartment_name", apartmentName.getText().toString());

                        // When the common area list built by the add common button is empty, the
                        // single entry still in the input field is saved instead.
                        if (commonText.getText() == null || commonText.getText().toString().equals("")) {
                            propertyObject.put("common_area", commonEntry.getText().toString());
                        } else {
                            propertyObject.put("common_area", commonText.getText().toString());
                        }
                    }

                    // Stored at propertyIndex. The array reaches registrationData only when Next
                    // stores it on step 4.
                    propertiesData.put(propertyIndex, propertyObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Clearing resets the fields for the next entry. extentSecond, propertyMandal and
                // the LRS and DPL details are not in this list and keep their text.
                propertyIndex++;
                propertyVillage.getText().clear();
                gramPanchayat.getText().clear();
                surveyNo.getText().clear();
                plotNo.getText().clear();
                propertyHouseNo.getText().clear();
                extent.getText().clear();
                documentCertificate.getText().clear();
                documentCertificateDated.getText().clear();
                northValue.getText().clear();
                northDimension.getText().clear();
                southValue.getText().clear();
                southDimension.getText().clear();
                westValue.getText().clear();
                westDimension.getText().clear();
                eastValue.getText().clear();
                eastDimension.getText().clear();
                commonEntry.getText().clear();
                // Clears the accumulated common area lines so that the next property starts with
                // an empty list.
                commonText.setText("");
                flatExtent.getText().clear();
                flatNo.getText().clear();
                flatNorthValue.getText().clear();
                flatSouthValue.getText().clear();
                flatWestValue.getText().clear();
                flatEastValue.getText().clear();
                commonExtent.getText().clear();
                apartmentName.getText().clear();
            }
        });
        // Saves one linked document and clears the number, year, date and office fields. The
        // document type, passbook and patta fields keep their values for the next entry.
        addDocumentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject documentObject = new JSONObject();
                try {
                    // documentType 2 also saves the passbook and patta numbers. Type 1 saves only
                    // the owner label.
                    if (documentType == 2) {
                        documentObject.put("passbookNo", passbookNo.getText().toString());
                        documentObject.put("pattaNo", pattaNo.getText().toString());
                        documentObject.put("documentType", "Pattadar");
                    } else if (documentType == 1) {
                        documentObject.put("documentType", "Absolute Owner");
                    } else {
                        documentObject.put("documentType", "");
                    }
                    // The document number is saved as "number/year", for example 1234 and 2019
                    // give "1234/2019". The key is left out when the number is empty, and the year
                    // alone is then ignored.
                    if (!(documentNo.getText() == null || documentNo.getText().toString().equals(""))) {
                        documentObject.put("documentNo", documentNo.getText().toString() + "/" + documentYear.getText().toString());
                    }
                    documentObject.put("documentDated", documentDated.getText().toString());
                    documentObject.put("registrarOffice", registrarOffice.getText().toString());
                    documentsData.put(documentIndex, documentObject);
                    // The array is stored under the current title on every press. Step 6 later
                    // stores the same array object again.
                    registrationData.put(stepTitle.getText().toString(), documentsData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Advances even when nothing was entered, so an empty press still takes up a slot
                // holding only the type and empty date and office fields.
                documentIndex++;
                documentNo.getText().clear();
                documentYear.getText().clear();
                documentDated.getText().clear();
                registrarOffice.getText().clear();
            }
        });

        totalAcres.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The acres total is acres plus guntas/40. Example: 3 acres 20 guntas gives 3.5.
                // Writing totalMarketValue fires its watcher, which recomputes the fees.
                if (totalAcres.getText().toString().length() != 0 && totalGuntas.getText().toString().length() != 0) {
                    float acres = Float.parseFloat(totalAcres.getText().toString()) + Float.parseFloat(totalGuntas.getText().toString()) / 40.0f;
                    totalMarketValue.setText(String.valueOf(acres));
                }
            }
        });

        totalGuntas.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same computation as the acres watcher, so editing either field last gives the
                // combined total once both are filled.
                if (totalAcres.getText().toString().length() != 0 && totalGuntas.getText().toString().length() != 0) {
                    float acres = Float.parseFloat(totalAcres.getText().toString()) + Float.parseFloat(totalGuntas.getText().toString()) / 40.0f;
                    totalMarketValue.setText(String.valueOf(acres));
                }
            }
        });

        // totalMarketValue is the quantity multiplied by the unit rate. It can be typed, or filled
        // by the acre and gunta watchers.
        totalMarketValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cancellation keeps its fixed fee texts. Every other category recomputes on each
                // edit.
                if (!categoryName.equals("Cancellation")) {
                    updateMarketValueAndFees();
                }
            }
        });

        // The unit rate is the second factor of the market value, so each edit recomputes the
        // value and the fees.
        valuePerUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!categoryName.equals("Cancellation")) {
                    updateMarketValueAndFees();
                }
            }
        });

        // plinthType changes from the popup or from the roof radio reset. The new title can change
        // the plinth rate.
        plinthType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!categoryName.equals("Cancellation")) {
                    updateMarketValueAndFees();
                }
            }
        });

        // For movable property, marketValue is the typed input. For every other sub-category it is
        // an output set by updateMarketValueAndFees.
        marketValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputation runs only for movable property, where updateMarketValueAndFees
                // does not write marketValue. For the other kinds the write would fire this
                // watcher again and recurse, and this guard stops that.
                if (subCategoryName.equals("Movable Property")) {
                    updateMarketValueAndFees();
                }
            }
        });

        // While no plinth has been added to the list, each edit recomputes plinthValue from this
        // area. Once the list has entries, the edit still triggers a recompute, but that recompute
        // uses the stored sum.
        plinthArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!categoryName.equals("Cancellation")) {
                    updateMarketValueAndFees();
                }
            }
        });

        // Adds the typed plinth area to the visible list and adds its value to plinthValue.
        // Entries cannot be removed; the list only grows.
        addPlinthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The starting rate is replaced whenever an area is present, because every branch
                // below assigns plinthVal.
                float plinthVal = 220.0f;
                // An empty area adds nothing, but the field is still cleared below.
                if (plinthArea.getText().toString().length() != 0) {
                    // The value of the entries already listed; none before the first add.
                    float listed = plinthList.getText().length() == 0 ? 0 : plinthValue;
                    // Each line records area, unit, roof label and floor type, separated by tabs.
                    // Step 7 saves the whole text when the list is not empty.
                    if (roofType == 0) {
                        plinthList.append(plinthArea.getText().toString() + "\t" + plinthMeasure.getText().toString() + "\t" + "RCC " + plinthType.getText().toString() + "\n");
                    } else {
                        plinthList.append(plinthArea.getText().toString() + "\t" + plinthMeasure.getText().toString() + "\t" + "ACC " + plinthType.getText().toString() + "\n");

                    }

                    // Non-numeric area text makes Float.parseFloat throw here after the line has
                    // already been appended, and the click listener does not catch it.
                    float area = Float.parseFloat(plinthArea.getText().toString());
                    String plinthTypes = plinthType.getText().toString();

                    // The same rate table as in updateMarketValueAndFees. Changing a rate in one
                    // place without the other makes the first addition disagree with the automatic
                    // estimate.
                    if (marketValueType == 0) {
                        if (roofType == 0) {
                            if (plinthTypes.equals("Ground Floor") || plinthTypes.equals("1st Floor") || plinthTypes.equals("2nd Floor")) {
                                plinthVal = 440.0f;
                            } else if (plinthTypes.equals("Parking & Cellar")) {
                                plinthVal = 320.0f;
                            } else {
                                plinthVal = 485.0f;
                            }
                        } else if (plinthTypes.equals("Mud Roof")) {
                            plinthVal = 220.0f;
                        } else if (plinthTypes.equals("Poultry farm")) {
                            plinthVal = 270.0f;
                        } else if (plinthTypes.equals("Above 10 feet")) {
                            plinthVal = 380.0f;
                        } else {
                            plinthVal = 220.0f;
                        }
                    } else if (marketValueType == 1 || marketValueType == 2) {
                        // Major and the third market type share these higher rates. For example,
                        // an RCC Ground Floor entry rises from 440 to 700.
                        if (roofType == 0) {
                            if (plinthTypes.equals("Ground Floor") || plinthTypes.equals("1st Floor") || plinthTypes.equals("2nd Floor")) {
                                plinthVal = 700.0f;
                            } else if (plinthTypes.equals("Parking & Cellar")) {
                                plinthVal = 500.0f;
                            } else {
                                plinthVal = 760.0f;
                            }
                        } else if (plinthTypes.equals("Mud Roof")) {
                            plinthVal = 230.0f;
                        } else if (plinthTypes.equals("Poultry farm")) {
                            plinthVal = 380.0f;
                        } else if (plinthTypes.equals("Above 10 feet")) {
                            plinthVal = 530.0f;
                        } else {
                            plinthVal = 380.0f;
                        }
                    } else {
                        // Only reached when marketValueType is outside 0 to 2, which the radio
                        // listener never sets.
                        plinthVal = 0.0f;
                    }

                    // Each press adds the entry's rate × area to plinthValue. Example: 100 at the
                    // RCC Ground Floor minor rate adds 440 × 100 = 44000.
                    plinthValue = listed + plinthVal * area;
                }
                // The clear fires the plinthArea watcher after plinthValue is updated. Because the
                // list is now non-empty, that recompute adds the new sum instead of recomputing
                // from the emptied area.
                plinthArea.getText().clear();
            }
        });
        // Collects common area lines. Step 4 and the add property button save this list instead of
        // the input field whenever it is not empty.
        addCommonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each entry ends with a newline, so the saved common_area is a multi-line string.
                commonText.append(commonEntry.getText().toString() + "\n");
                commonEntry.getText().clear();
            }
        });

        // The chosen relation title becomes the prefix saved before the vendor's guardian name,
        // separated by a tab. The layout text is used when nothing is picked.
        vendorRelationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RegistrationsActivity.this, vendorRelationSelector);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning true marks the click as handled, so no other menu handling
                        // runs.
                        vendorRelationSelector.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The menu offered depends on the current roof: RCC titles for roofType 0 and ACC titles
        // otherwise. This matches the rate branches that compare these titles.
        plinthType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RegistrationsActivity.this, plinthType);
                if (roofType == 0) {
                    popup.getMenuInflater().inflate(R.menu.rcc_popup, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.acc_popup, popup.getMenu());
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Setting the text fires the plinthType watcher, which recomputes the
                        // value and the fees.
                        plinthType.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Vendee relation prefix. It is saved before the vendee's guardian name in the same way as
        // the vendor's.
        vendeeRelationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RegistrationsActivity.this, vendeeRelationSelector);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        vendeeRelationSelector.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        guardianRelationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RegistrationsActivity.this, guardianRelationSelector);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        guardianRelationSelector.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        witness1RelationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RegistrationsActivity.this, witness1RelationSelector);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        witness1RelationSelector.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        witness2RelationSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RegistrationsActivity.this, witness2RelationSelector);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        witness2RelationSelector.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The chosen title is saved before the property house number, separated by a tab.
        propertyHouseSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RegistrationsActivity.this, propertyHouseSelector);
                popup.getMenuInflater().inflate(R.menu.menu_popup1, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        propertyHouseSelector.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The units offered depend on the sub-category. For sub-categories not listed, all four
        // items keep the menu file's visibility.
        extentMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RegistrationsActivity.this, extentMeasure);
                popup.getMenuInflater().inflate(R.menu.measure_popup, popup.getMenu());

                Menu menu = popup.getMenu();
                MenuItem sqyd = menu.findItem(R.id.sqyd);
                MenuItem sqft = menu.findItem(R.id.sqft);
                MenuItem acre = menu.findItem(R.id.acre);
                MenuItem cent = menu.findItem(R.id.cent);

                // Only sq.ft changes the conversion factor used when an extent is saved. Every
                // other unit is converted at the square yard factor.
                if (subCategoryName.equals("Open plot")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(false);
                    acre.setVisible(false);
                    cent.setVisible(false);
                } else if (subCategoryName.equals("Agriculture")) {
                    sqyd.setVisible(false);
                    sqft.setVisible(false);
                    acre.setVisible(true);
                    cent.setVisible(true);
                } else if (subCategoryName.equals("House")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acre.setVisible(false);
                    cent.setVisible(false);
                } else if (subCategoryName.equals("Flat Apartment")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acre.setVisible(false);
                    cent.setVisible(false);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the extent unit changes. marketMeasure and valueMeasure keep their
                        // own text, which step 7 saves.
                        extentMeasure.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The chosen stamp title is parsed as an integer in updateMarketValueAndFees and
        // multiplied by the paper count. A title that is not a whole number makes that parse fail,
        // so the duty fields are not updated.
        stampNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RegistrationsActivity.this, stampNoView);
                popup.getMenuInflater().inflate(R.menu.stamp_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The text is set before recomputing, so the new stamp value enters the
                        // stamp duty offset.
                        stampNoView.setText(item.getTitle());

                        // Cancellation keeps its fixed stamp duty, so no recompute runs for it.
                        if (!categoryName.equals("Cancellation")) {
                            updateMarketValueAndFees();
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // One handler serves all eight steps. The button label picks submission, and otherwise
        // stepper.getCurrentStep() picks which step to check and save.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label, not the stepper, marks the last step. Step 7 sets it to "Finish", and
                // Previous from step 8 sets it back to "Next".
                if (nextButton.getText().toString().equals("Finish")) {
                    // Only witness 1's name is required. Both Aadhar entries must be exactly 12
                    // characters long, and the checks stop at the first failure and focus that
                    // field.
                    if (witness1Name.getText().length() == 0) {
                        witness1Name.setError("required");
                        witness1Name.requestFocus();
                    } else if (witness1Aadhar.getText().length() == 0) {
                        witness1Aadhar.setError("required");
                        witness1Aadhar.requestFocus();
                    } else if (witness1Aadhar.getText().length() != 12) {
                        witness1Aadhar.setError("enter valid aadhar number");
                        witness1Aadhar.requestFocus();
                    } else if (witness2Aadhar.getText().length() == 0) {
                        witness2Aadhar.setError("required");
                        witness2Aadhar.requestFocus();
                    } else if (witness2Aadhar.getText().length() != 12) {
                        witness2Aadhar.setError("enter valid aadhar number");
                        witness2Aadhar.requestFocus();
                    } else {
                        // The witnesses are stored as a two-element array: witness 1 with w1_ keys
                        // at index 0 and witness 2 with w2_ keys at index 1.
                        JSONArray witnessAddition = new JSONArray();

                        JSONObject witness1Object = new JSONObject();
                        JSONObject witness2Object = new JSONObject();

                        try {
                            witness1Object.put("w1_name", witness1Name.getText().toString());
                            witness1Object.put("w1_g_name", witness1RelationSelector.getText().toString() + "\t" + witness1GuardianName.getText().toString());
                            witness1Object.put("w1_age", witness1Age.getText().toString());
                            witness1Object.put("w1_occupation", witness1Occupation.getText().toString());
                            witness1Object.put("w1_house_no", witness1HouseNo.getText().toString());
                            witness1Object.put("w1_colony", witness1Colony.getText().toString());
                            witness1Object.put("w1_village", witness1Village.getText().toString());
                            witness1Object.put("w1_mandal", witness1Mandal.getText().toString());
                            witness1Object.put("w1_district", witness1District.getText().toString());
                            witness1Object.put("w1_aadhar_no", witness1Aadhar.getText().toString());
                            witnessAddition.put(0, witness1Object);

                            witness2Object.put("w2_name", witness2Name.getText().toString());
                            witness2Object.put("w2_g_name", witness2RelationSelector.getText().toString() + "\t" + witness2GuardianName.getText().toString());
                            witness2Object.put("w2_age", witness2Age.getText().toString());
                            witness2Object.put("w2_occupation", witness2Occupation.getText().toString());
                            witness2Object.put("w2_house_no", witness2HouseNo.getText().toString());
                            witness2Object.put("w2_colony", witness2Colony.getText().toString());
                            witness2Object.put("w2_village", witness2Village.getText().toString());
                            witness2Object.put("w2_mandal", witness2Mandal.getText().toString());
                            witness2Object.put("w2_district", witness2District.getText().toString());
                            witness2Object.put("w2_aadhar_no", witness2Aadhar.getText().toString());
                            witnessAddition.put(1, witness2Object);

                            // Stored under the "Witnesses" title set when step 8 was entered.
                            // Pressing Finish again rebuilds and replaces this entry.
                            registrationData.put(stepTitle.getText().toString(), witnessAddition);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Without a connection only a toast is shown. All data stays in
                        // registrationData, so pressing Finish again retries the submission.
                        if (isOnline()) {
                            submitRegistration();
                        } else {
                            Toast.makeText(RegistrationsActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Each case checks its fields, stores them under the title still on screen,
                    // and only then changes the title, layouts and stepper. Moving the title
                    // change earlier would file the data under the next step's key.
                    switch (stepper.getCurrentStep()) {
                        case 1:
                            JSONObject registrarOfficeObject = new JSONObject();

                            // The three fields are checked in order. The first empty one gets an
                            // error and focus, and nothing is saved until all three are filled.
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
                                    registrarOfficeObject.put("registration_district", registrationDistrict.getText().toString());
                                    registrarOfficeObject.put("registrar_office_name", registrationOfficeName.getText().toString());
                                    registrarOfficeObject.put("execution_date", executionDate.getText().toString());

                                    // Saved under "Register Office Details", the title set in
                                    // onCreate or restored by Previous.
                                    registrationData.put(stepTitle.getText().toString(), registrarOfficeObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Only the exact category "Gift" uses donor wording. "Gift (In
                                // Favor of Minor)" shows the vendor titles, so its data is stored
                                // under the vendor keys.
                                if (categoryName.equals("Gift")) {
                                    stepTitle.setText("Donar Details");
                                    addVendorButton.setText("Add another donar details");
                                } else {
                                    stepTitle.setText("Vendor Details");
                                    addVendorButton.setText("Add another vendor details");
                                }
                                // Each transition sets the button labels again, because Previous
                                // may have left "Back" on the previous button.
                                previousButton.setVisibility(View.VISIBLE);
                                registrarOfficeDetailsLayout.setVisibility(View.GONE);
                                vendorDetailsLayout.setVisibility(View.VISIBLE);
                                // The stepper must move together with the layouts. The next press
                                // uses it to pick case 2.
                                stepper.setCurrentStep(2);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        case 2:
                            // A vendor needs a name and a 12-character Aadhar. Vendors added with
                            // the add button earlier were not checked this way.
                            if (firstVendorName.getText().length() == 0) {
                                firstVendorName.setError("required");
                                firstVendorName.requestFocus();
                            } else if (firstVendorAadhar.getText().length() == 0) {
                                firstVendorAadhar.setError("required");
                                firstVendorAadhar.requestFocus();
                            } else if (firstVendorAadhar.getText().length() != 12) {
                                firstVendorAadhar.setError("enter valid aadhar number");
                                firstVendorAadhar.requestFocus();
                            } else {
                                JSONObject firstVendorObject = new JSONObject();
                                try {
                                    firstVendorObject.put("name", firstVendorName.getText().toString());
                                    firstVendorObject.put("g_name", vendorRelationSelector.getText().toString() + "\t" + firstVendorGuardianName.getText().toString());
                                    firstVendorObject.put("age", firstVendorAge.getText().toString());
                                    firstVendorObject.put("occupation", firstVendorOccupation.getText().toString());
                                    firstVendorObject.put("house_no", firstVendorHouseNo.getText().toString());
                                    firstVendorObject.put("colony", firstVendorColony.getText().toString());
                                    firstVendorObject.put("village", firstVendorVillage.getText().toString());
                                    firstVendorObject.put("mandal", firstVendorMandal.getText().toString());
                                    firstVendorObject.put("district", firstVendorDistrict.getText().toString());
                                    firstVendorObject.put("aadhar_no", firstVendorAadhar.getText().toString());

                                    // Written at vendorIndex without advancing it. Example: two
                                    // add presses fill slots 0 and 1, and Next writes the
                                    // on-screen vendor to slot 2. Going back and pressing Next
                                    // again replaces slot 2.
                                    vendorsData.put(vendorIndex, firstVendorObject);
                                    // The whole array, including earlier added vendors, is stored
                                    // under the vendor or donor title.
                                    registrationData.put(stepTitle.getText().toString(), vendorsData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The next title depends on the same exact "Gift" test as in step
                                // 1, so donee wording appears only for plain gifts.
                                if (categoryName.equals("Gift")) {
                                    stepTitle.setText("Donee Details");
                                    addVendorButton.setText("Add another donee details");
                                } else {
                                    stepTitle.setText("Vendee Details");
                                    addVendorButton.setText("Add another vendee details");
                                }
                                previousButton.setVisibility(View.VISIBLE);
                                vendorDetailsLayout.setVisibility(View.GONE);
                                vendeeDetailsLayout.setVisibility(View.VISIBLE);
                                stepper.setCurrentStep(3);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        case 3:
                            // A vendee needs a name and a 12-character Aadhar. The guardian fields
                            // of the minor categories are not required.
                            if (vendeeName.getText().length() == 0) {
                                vendeeName.setError("required");
                                vendeeName.requestFocus();
                            } else if (vendeeAadhar.getText().length() == 0) {
                                vendeeAadhar.setError("required");
                                vendeeAadhar.requestFocus();
                            } else if (vendeeAadhar.getText().length() != 12) {
                                vendeeAadhar.setError("enter valid aadhar number");
                                vendeeAadhar.requestFocus();
                            } else {
                                JSONObject vendeeObject = new JSONObject();
                                try {
                                    vendeeObject.put("name", vendeeName.getText().toString());
                                    vendeeObject.put("g_name", vendeeRelationSelector.getText().toString() + "\t" + vendeeGuardianName.getText().toString());
                                    vendeeObject.put("age", vendeeAge.getText().toString());
                                    vendeeObject.put("occupation", vendeeOccupation.getText().toString());
                                    vendeeObject.put("house_no", vendeeHouseNo.getText().toString());
                                    vendeeObject.put("colony", vendeeColony.getText().toString());
                                    vendeeObject.put("village", vendeeVillage.getText().toString());
                                    vendeeObject.put("mandal", vendeeMandal.getText().toString());
                                    vendeeObject.put("district", vendeeDistrict.getText().toString());
                                    vendeeObject.put("aadhar_no", vendeeAadhar.getText().toString());

                                    // For the minor categories the guardian block is folded into
                                    // the vendee entry, as the vendee add button does.
                                    if (categoryName.equals("Gift (In Favor of Minor)") || categoryName.equals("Sale Deed (In Favor of Minor)")) {
                                        vendeeObject.put("guardian_relation", guardianRelation.getText().toString());
                                        vendeeObject.put("guardian_name", guardianName.getText().toString());
                                        vendeeObject.put("guardian_g_name", guardianRelationSelector.getText().toString() + "\t" + guardianGuardianName.getText().toString());
                                        vendeeObject.put("guardian_age", guardianAge.getText().toString());
                                        vendeeObject.put("guardian_occupation", guardianOccupation.getText().toString());
                                        vendeeObject.put("guardian_house_no", guardianHouseNo.getText().toString());
                                        vendeeObject.put("guardian_colony", guardianColony.getText().toString());
                                        vendeeObject.put("guardian_village", guardianVillage.getText().toString());
                                        vendeeObject.put("guardian_mandal", guardianMandal.getText().toString());
                                        vendeeObject.put("guardian_district", guardianDistrict.getText().toString());
                                        vendeeObject.put("guardian_aadhar_no", guardianAadhar.getText().toString());
                                    }

                                    // Written at vendeeIndex without advancing it, so it follows
                                    // the same replace-on-repeat rule as vendors.
                                    vendeesData.put(vendeeIndex, vendeeObject);
                                    registrationData.put(stepTitle.getText().toString(), vendeesData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                stepTitle.setText("Property Details");
                                previousButton.setVisibility(View.VISIBLE);
                                vendeeDetailsLayout.setVisibility(View.GONE);
                                // Movable property gets its own layout. Step 4 and Previous branch
                                // on the same test so that the matching layout is shown or hidden.
                                if (subCategoryName.equals("Movable Property")) {
                                    movablePropertyDetailsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    propertyDetailsLayout.setVisibility(View.VISIBLE);
                                }
                                stepper.setCurrentStep(4);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        case 4:
                            // Stays false unless the extent checks below pass. Only then is the
                            // property stored and the step advanced.
                            boolean valid;
                            valid = false;
                            JSONObject propertyObject = new JSONObject();
                            // Movable property moves on with no checks and stores the name and
                            // details, which may be empty, at propertyIndex.
                            if (subCategoryName.equals("Movable Property")) {
                                try {
                                    propertyObject.put("p_name", movablePropertyName.getText().toString());
                                    propertyObject.put("p_details", movablePropertyDetails.getText().toString());

                                    // Written at propertyIndex without advancing it, so a repeated
                                    // Next replaces the same entry.
                                    propertiesData.put(propertyIndex, propertyObject);
                                    registrationData.put(stepTitle.getText().toString(), propertiesData);

                                    stepTitle.setText("Extra Details");
                                    previousButton.setVisibility(View.VISIBLE);
                                    movablePropertyDetailsLayout.setVisibility(View.GONE);
                                    notesDetailsLayout.setVisibility(View.VISIBLE);
                                    stepper.setCurrentStep(5);
                                    previousButton.setText("Previous");
                                    nextButton.setText("Next");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Agriculture needs a survey number. Without one, break leaves the
                                // switch before anything is saved.
                                if (propertyTypeText.getText().toString().equals("Agriculture") || subCategoryName.equals("Agriculture")) {
                                    if (surveyNo.getText() == null || surveyNo.getText().toString().equals("")) {
                                        surveyNo.setError("add survey number");
                                        surveyNo.requestFocus();
                                        break;
                                    }
                                }
                                // The entry is built in full before the extent checks below. A
                                // rejected entry is simply dropped and rebuilt on the next press.
                                try {
                                    if (localityType == 0) {
                                        propertyObject.put("p_type", "Village");
                                    } else if (localityType == 1) {
                                        propertyObject.put("p_type", "Municipality");
                                    } else {
                                        propertyObject.put("p_type", "Greater");
                                    }
                                    propertyObject.put("p_mandal", propertyMandal.getText().toString());
                                    propertyObject.put("property_type", propertyTypeText.getText().toString());

                                    if (landType == 0) {
                                        propertyObject.put("land_type", "Dry Land");
                                    } else {
                                        propertyObject.put("land_type", "Wet Land");
                                    }

                                    propertyObject.put("lrs_number", lrsDetails.getText().toString());
                                    propertyObject.put("dpl_number", dplDetails.getText().toString());

                                    propertyObject.put("p_village", propertyVillage.getText().toString());
                                    propertyObject.put("gram_panchayat", gramPanchayat.getText().toString());
                                    propertyObject.put("survey_no", surveyNo.getText().toString());
                                    propertyObject.put("plot_no", plotNo.getText().toString());
                                    // The selector title is saved in front of the house number,
                                    // separated by a tab, as in the add button.
                                    propertyObject.put("p_house_no", propertyHouseSelector.getText().toString() + "\t" + propertyHouseNo.getText().toString());

                                    // For non-agricultural property an empty extent leaves the key
                                    // out, but the checks below then block the step anyway.
                                    if (!(propertyTypeText.getText().toString().equals("Agriculture") || subCategoryName.equals("Agriculture"))) {
                                        if (!(extent.getText().toString().length() == 0)) {
                                            propertyObject.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString() + ",\tequivalent to" + String.valueOf(round(Float.parseFloat(extent.getText().toString()) * (extentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127), 0)) + " sq.mts");
                                        }
                                    } else {
                                        // With either part empty both measures stay 0. This case
                                        // never reaches storage, because the agriculture check
                                        // below requires both parts.
                                        boolean hasBothMeasures = extent.getText().toString().length() != 0 && extentSecond.getText().toString().length() != 0;
                                        float firstMeasure = 0.0f;
                                        float secondMeasure = 0.0f;
                                        if (hasBothMeasures) {
                                            firstMeasure = Float.parseFloat(extent.getText().toString());
                                            secondMeasure = Float.parseFloat(extentSecond.getText().toString());
                                        }
                                        // Acres plus guntas/40 converted at 0.404686 and rounded
                                        // to two places. Example: 1 acre 0 guntas gives 0.404686
                                        // and is saved as 0.4 hectare.
                                        double hectares = round((secondMeasure / 40.0f + firstMeasure) * 0.404686 * 100.0 / 100.0, 2);
                                        propertyObject.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString() + "\t" + extentSecond.getText().toString() + "\t" + extentSecondMeasure.getText().toString() + ",\tequivalent to " + hectares + " hectare");
                                    }

                                    // Certificate and boundary fields are saved as typed. Each
                                    // dimension gets a space and its unit label.
                                    propertyObject.put("document_certificate", documentCertificate.getText().toString());
                                    propertyObject.put("document_certificate_dated", documentCertificateDated.getText().toString());
                                    propertyObject.put("northValue", northValue.getText().toString());
                                    propertyObject.put("northDimension", northDimension.getText().toString() + " " + northMeasure.getText().toString());
                                    propertyObject.put("southValue", southValue.getText().toString());
                                    propertyObject.put("southDimension", southDimension.getText().toString() + " " + southMeasure.getText().toString());
                                    propertyObject.put("westValue", westValue.getText().toString());
                                    propertyObject.put("westDimension", westDimension.getText().toString() + " " + westMeasure.getText().toString());
                                    propertyObject.put("eastValue", eastValue.getText().toString());
                                    propertyObject.put("eastDimension", eastDimension.getText().toString() + " " + eastMeasure.getText().toString());

                                    // Flat data is added when either the popup choice or the
                                    // sub-category is Flat Apartment.
                                    if (propertyTypeText.getText().toString().equals("Flat Apartment") || subCategoryName.equals("Flat Apartment")) {
                                        propertyObject.put("flat_northValue", flatNorthValue.getText().toString());
                                        propertyObject.put("flat_southValue", flatSouthValue.getText().toString());
                                        propertyObject.put("flat_westValue", flatWestValue.getText().toString());
                                        propertyObject.put("flat_eastValue", flatEastValue.getText().toString());

                                        propertyObject.put("flat_extent", flatExtent.getText().toString() + "\t" + flatExtentMeasure.getText().toString());
                                        propertyObject.put("flat_no", flatNo.getText().toString());
                                        propertyObject.put("common_extent", commonExtent.getText().toString() + "\t" + commonExtentMeasure.getText().toString());
                                        propertyObject.put("apartment_name", apartmentName.getText().toString());

                                        // The accumulated common area list wins over the single
                                        // input field whenever it has any text.
                                        if (commonText.getText() == null || commonText.getText().toString().equals("")) {
                                            propertyObject.put("common_area", commonEntry.getText().toString());
                                        } else {
                                            propertyObject.put("common_area", commonText.getText().toString());
                                        }
                                    }

                                    // The required fields depend on the kind: agriculture needs
                                    // both extent parts, a flat needs the extent, flat extent and
                                    // common extent, and every other kind needs the extent.
                                    if (propertyTypeText.getText().toString().equals("Agriculture") || subCategoryName.equals("Agriculture")) {
                                        if (extent.getText().length() == 0) {
                                            extent.setError("required");
                                            extent.requestFocus();
                                        } else if (extentSecond.getText().length() == 0) {
                                            extentSecond.setError("required");
                                            extentSecond.requestFocus();

                                        } else {
                                            valid = true;
                                        }
                                    } else if (propertyTypeText.getText().toString().equals("Flat Apartment") || subCategoryName.equals("Flat Apartment")) {
                                        // Checked in order. Only the first empty field gets the
                                        // error and focus.
                                        if (extent.getText().length() == 0) {
                                            extent.setError("required");
                                            extent.requestFocus();

                                        } else if (flatExtent.getText().length() == 0) {
                                            flatExtent.setError("required");
                                            flatExtent.requestFocus();

                                        } else if (commonExtent.getText().length() == 0) {
                                            commonExtent.setError("required");
                                            commonExtent.requestFocus();

                                        } else {
                                            valid = true;
                                        }
                                    } else {
                                        // For every kind other than agriculture and flat, a filled
                                        // extent is the only requirement.
                                        if (extent.getText().length() == 0) {
                                            extent.setError("required");
                                            extent.requestFocus();
                                        } else {
                                            valid = true;
                                        }
                                    }

                                    // Stored at propertyIndex and the array saved under "Property
                                    // Details". Only after that do the layouts switch to the notes
                                    // step.
                                    if (valid) {
                                        propertiesData.put(propertyIndex, propertyObject);
                                        registrationData.put(stepTitle.getText().toString(), propertiesData);

                                        stepTitle.setText("Extra Details");
                                        previousButton.setVisibility(View.VISIBLE);
                                        propertyDetailsLayout.setVisibility(View.GONE);
                                        notesDetailsLayout.setVisibility(View.VISIBLE);
                                        stepper.setCurrentStep(5);
                                        previousButton.setText("Previous");
                                        nextButton.setText("Next");
                                    }

                                    // Leaves the switch from inside the try. The break after the
                                    // try is reached only through the JSONException path or the
                                    // movable property path.
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Ends case 4 for movable property, and for the catch path of the
                            // other kinds.
                            break;
                        case 5:
                            JSONObject notesObject = new JSONObject();
                            try {
                                // Notes are saved without checks and may be empty. The step always
                                // moves on.
                                notesObject.put("notes", notes.getText().toString());

                                registrationData.put(stepTitle.getText().toString(), notesObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // For "Cancellation" the next title, and so the key for step 6's data,
                            // is "Cancel Document" instead of "Link Documents".
                            if (categoryName.equals("Cancellation")) {
                                stepTitle.setText("Cancel Document");
                            } else {
                                stepTitle.setText("Link Documents");
                            }
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            notesDetailsLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(6);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        case 6:
                            JSONObject documentObject = new JSONObject();
                            try {
                                // Step 6 saves the document on screen as it stands, with the same
                                // type mapping as the add document button, and never blocks.
                                if (documentType == 2) {
                                    documentObject.put("passbookNo", passbookNo.getText().toString());
                                    documentObject.put("pattaNo", pattaNo.getText().toString());
                                    documentObject.put("documentType", "Pattadar");
                                } else if (documentType == 1) {
                                    documentObject.put("documentType", "Absolute Owner");
                                } else {
                                    documentObject.put("documentType", "");
                                }
                                // The number and year are joined as "number/year" only when a
                                // number is present, as in the add button.
                                if (!(documentNo.getText() == null || documentNo.getText().toString().equals(""))) {
                                    documentObject.put("documentNo", documentNo.getText().toString() + "/" + documentYear.getText().toString());
                                }
                                documentObject.put("documentDated", documentDated.getText().toString());
                                documentObject.put("registrarOffice", registrarOffice.getText().toString());
                                // Written at documentIndex without advancing it, so returning to
                                // this step and pressing Next again replaces the same entry.
                                documentsData.put(documentIndex, documentObject);

                                registrationData.put(stepTitle.getText().toString(), documentsData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Step 7 fees come from totalValue and the duty fields as they stand.
                            // They were last refreshed by one of the listeners, not by this
                            // transition.
                            stepTitle.setText("Market Value");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(7);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        case 7:
                            // Sale deeds need at least one of the cash or cheque amounts. Without
                            // either, only a toast is shown and break leaves the step unsaved.
                            if ((categoryName.equals("Sale Deed") || categoryName.equals("Sale Deed (In Favor of Minor)")) && ((cashValue.getText() == null || cashValue.getText().toString().equals("")) && (checkValue.getText() == null || checkValue.getText().toString().equals("")))) {
                                Toast.makeText(RegistrationsActivity.this, "Enter Cash or Check Amount", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            double paidTotal;
                            double cashVal, checkVal;
                            // Only sale deeds check the payment. Gifts and the other categories
                            // move on without it.
                            if (categoryName.equals("Sale Deed") || categoryName.equals("Sale Deed (In Favor of Minor)")) {
                                // An empty amount counts as 0; amounts may carry paise, so they
                                // are read as decimals. Non-numeric text makes Double.parseDouble
                                // throw NumberFormatException, which nothing here catches.
                                cashVal = (cashValue.getText() == null || cashValue.getText().toString().equals("")) ? 0 : Double.parseDouble(cashValue.getText().toString());
                                checkVal = (checkValue.getText() == null || checkValue.getText().toString().equals("")) ? 0 : Double.parseDouble(checkValue.getText().toString());

                                // The paid total is the sum of both amounts. Only one of them may
                                // be filled.
                                paidTotal = cashVal + checkVal;
                                // Math.round(totalValue) must equal the paid sum exactly. Example:
                                // a market value of 124000 is matched by cash 100000 and cheque
                                // 24000, but a total of 123999.5 is refused.
                                if (Math.round(totalValue) != paidTotal) {
                                    Toast.makeText(RegistrationsActivity.this, "Enter Cash or Check Amount not matched to Market Value", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                            JSONArray marketValueAddition = new JSONArray();
                            JSONObject marketValueObject = new JSONObject();
                            try {
                                // Quantities are saved as text with their unit labels, for example
                                // the total and its measure joined by a tab.
                                marketValueObject.put("totalMarketValue", totalMarketValue.getText().toString() + "\t" + marketMeasure.getText().toString());
                                // The unit rate is saved as rate, "per" and unit, separated by
                                // tabs.
                                marketValueObject.put("valuePerUnit", valuePerUnit.getText().toString() + "\t" + "per" + "\t" + valueMeasure.getText().toString());
                                marketValueObject.put("marketValue", marketValue.getText().toString());
                                marketValueObject.put("stampWorth", stampNoView.getText().toString());
                                marketValueObject.put("rentalValue", rentalValue.getText().toString());
                                marketValueObject.put("billingAge", billingAge.getText().toString());
                                marketValueObject.put("cashValue", cashValue.getText().toString());
                                marketValueObject.put("checkValue", checkValue.getText().toString());
                                marketValueObject.put("checkNumber", checkNumber.getText().toString());
                                marketValueObject.put("bankName", checkBankName.getText().toString());
                                // A checked amenity saves its checkbox label, and an unchecked one
                                // saves an empty string. Both keys are always present.
                                if (municipalityTapCheckBox.isChecked()) {
                                    marketValueObject.put("municipalityTap", municipalityTapCheckBox.getText().toString());
                                } else {
                                    marketValueObject.put("municipalityTap", "");
                                }
                                if (electricityCheckBox.isChecked()) {
                                    marketValueObject.put("electricity", electricityCheckBox.getText().toString());
                                } else {
                                    marketValueObject.put("electricity", "");
                                }
                                // With no plinth added, the single on-screen area is saved with
                                // its RCC or ACC label. Otherwise the multi-line list is saved.
                                if (plinthList.getText() == null || plinthList.getText().equals("")) {
                                    if (roofType == 0) {
                                        marketValueObject.put("plinthArea", plinthArea.getText().toString() + "\t" + plinthMeasure.getText().toString() + "\t" + "RCC " + plinthType.getText().toString());
                                    } else {
                                        marketValueObject.put("plinthArea", plinthArea.getText().toString() + "\t" + plinthMeasure.getText().toString() + "\t" + "ACC " + plinthType.getText().toString());
                                    }
                                } else {
                                    marketValueObject.put("plinthArea", plinthList.getText().toString());
                                }
                                // Fee fields are saved as displayed, including the "/-" suffix
                                // that updateMarketValueAndFees appends.
                                marketValueObject.put("stampDuty", stampDuty.getText().toString());
                                marketValueObject.put("challanNo", challanNo.getText().toString());
                                marketValueObject.put("challanDated", challanDated.getText().toString());
                                marketValueObject.put("transferDuty", transferDuty.getText().toString());
                                marketValueObject.put("registrationFee", registrationFee.getText().toString());
                                marketValueObject.put("userCharges", userCharges.getText().toString());
                                marketValueObject.put("other_challanNo", otherChallanNo.getText().toString());
                                marketValueObject.put("other_challanDated", otherChallanDated.getText().toString());

                                // Stored as a one-element array under "Market Value".
                                marketValueAddition.put(0, marketValueObject);

                                registrationData.put(stepTitle.getText().toString(), marketValueAddition);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The witness step is the last one. Next switches to "Finish", so the
                            // next press submits instead of advancing.
                            stepTitle.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            witnessDetailsLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(8);
                            previousButton.setText("Previous");
                            nextButton.setText("Finish");
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previous serves two roles: with the label "Back" it leaves the activity, and
                // with "Previous" it steps back one layout.
                if (previousButton.getText().toString().equals("Back")) {
                    // Closes the activity with the same slide animation as the system back key in
                    // onBackPressed.
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else if (previousButton.getText().toString().equals("Previous")) {
                    // Each case undoes the matching forward transition. It changes titles,
                    // layouts, stepper and labels only, so stored data stays and is replaced when
                    // that step is saved again.
                    switch (stepper.getCurrentStep()) {
                        case 2:
                            // The title is reset to the value it had on this step, so saving again
                            // stores under the same key.
                            stepTitle.setText("Register Office Details");
                            previousButton.setVisibility(View.VISIBLE);
                            registrarOfficeDetailsLayout.setVisibility(View.VISIBLE);
                            vendorDetailsLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(1);
                            nextButton.setText("Next");
                            // Step 1 is the only step where this button closes the activity.
                            previousButton.setText("Back");
                            break;
                        case 3:
                            // Uses the same exact "Gift" test as the forward path, so the title,
                            // and with it the storage key, matches the one used before.
                            if (categoryName.equals("Gift")) {
                                stepTitle.setText("Donar Details");
                                addVendorButton.setText("Add another donar details");
                            } else {
                                stepTitle.setText("Vendor Details");
                                addVendorButton.setText("Add another vendor details");
                            }
                            previousButton.setVisibility(View.VISIBLE);
                            vendorDetailsLayout.setVisibility(View.VISIBLE);
                            vendeeDetailsLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(2);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 4:
                            if (categoryName.equals("Gift")) {
                                stepTitle.setText("Donee Details");
                                addVendorButton.setText("Add another donee details");
                            } else {
                                stepTitle.setText("Vendee Details");
                                addVendorButton.setText("Add another vendee details");
                            }
                            previousButton.setVisibility(View.VISIBLE);
                            vendeeDetailsLayout.setVisibility(View.VISIBLE);
                            // Hides whichever property layout step 3 opened, using the same
                            // movable property test.
                            if (subCategoryName.equals("Movable Property")) {
                                movablePropertyDetailsLayout.setVisibility(View.GONE);
                            } else {
                                propertyDetailsLayout.setVisibility(View.GONE);
                            }
                            stepper.setCurrentStep(3);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 5:
                            stepTitle.setText("Property Details");
                            previousButton.setVisibility(View.VISIBLE);
                            if (subCategoryName.equals("Movable Property")) {
                                movablePropertyDetailsLayout.setVisibility(View.VISIBLE);
                            } else {
                                propertyDetailsLayout.setVisibility(View.VISIBLE);
                            }
                            notesDetailsLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(4);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 6:
                            stepTitle.setText("Extra Details");
                            previousButton.setVisibility(View.VISIBLE);
                            notesDetailsLayout.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(5);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 7:
                            // Restores the same step 6 title chosen by category on the forward
                            // path.
                            if (categoryName.equals("Cancellation")) {
                                stepTitle.setText("Cancel Document");
                            } else {
                                stepTitle.setText("Link Documents");
                            }
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(6);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        // Returning from the witness step sets the label back to "Next", so the
                        // next press checks and saves the market value step instead of submitting.
                        case 8:
                            stepTitle.setText("Market Value");
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            witnessDetailsLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(7);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 9:
                            stepTitle.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            vendorDetailsLayout.setVisibility(View.GONE);
                            vendeeDetailsLayout.setVisibility(View.GONE);
                            if (subCategoryName.equals("Movable Property")) {
                                movablePropertyDetailsLayout.setVisibility(View.GONE);
                            } else {
                                propertyDetailsLayout.setVisibility(View.GONE);
                            }
                            linkDocumentsLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.GONE);
                            witnessDetailsLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(8);
                            nextButton.setText("Finish");
                            previousButton.setText("Previous");
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Recomputes the market value and the stamp duty, transfer duty and registration fee
     * whose percentages depend on the document category.
     */
    private void updateMarketValueAndFees() {
        // The default plinth rate is 380, used when the plinth type is not among the compared
        // titles.
        float plinth = 380.0f;
        // These starting values equal the sale deed percentages. The category test below assigns
        // all three in every branch anyway.
        float transferPercent = 1.5f;
        float stampPercent = 4.0f;
        float registrationPercent = 0.5f;

        // Sale deeds pay 4% stamp duty, 1.5% transfer duty and 0.5% registration fee on the market
        // value.
        if (categoryName.equals("Sale Deed") || categoryName.equals("Sale Deed (In Favor of Minor)")) {
            registrationPercent = 0.5f;
            transferPercent = 1.5f;
            stampPercent = 4.0f;
        } else if (categoryName.equals("Gift") || categoryName.equals("Gift (In Favor of Minor)")) {
            // Both gift variants pay 1% stamp duty and 0.5% each for transfer duty and
            // registration fee.
            registrationPercent = 0.5f;
            transferPercent = 0.5f;
            stampPercent = 1.0f;
        } else {
            // Every other category gets zero percentages, so its duties compute to 0 apart from
            // the stamp paper offset.
            transferPercent = 0.0f;
            stampPercent = 0.0f;
            registrationPercent = 0.0f;
        }


        // Any NumberFormatException from the parses below stops the update at that point. Fields
        // already written keep their new text and the rest keep their old text.
        try {
            float marketVal;
            float unitRate;
            // When either factor is empty both are treated as 0, so the land value is 0 until the
            // quantity and the rate are both filled.
            if (totalMarketValue.getText().toString().length() == 0 || valuePerUnit.getText().toString().length() == 0) {
                marketVal = 0.0f;
                unitRate = 0.0f;
            } else {
                marketVal = Float.parseFloat(totalMarketValue.getText().toString());
                unitRate = Float.parseFloat(valuePerUnit.getText().toString());
            }

            // The land value is quantity times rate. Example: 200 at 1500 per unit gives 300000.
            totalValue = marketVal * unitRate;

            if (subCategoryName.equals("Agriculture")) {
                // Agriculture ignores totalMarketValue and values rate/40 per gunta over the total
                // guntas. Example: a rate of 400000 with 3 acres 20 guntas gives 10000 × 140 =
                // 1400000. An empty acres or guntas field throws NumberFormatException here, which
                // is caught below.
                totalValue = (unitRate / 40.0f) * ((40.0f * Float.parseFloat(totalAcres.getText().toString())) + Float.parseFloat(totalGuntas.getText().toString()));
            }
            // House and Flat Apartment add the building value to the land value.
            if (subCategoryName.equals("House") || subCategoryName.equals("Flat Apartment")) {
                // The rate is recomputed from the current inputs only while no plinth has been
                // added to the list. Once the list has entries, the sum of the added entries is
                // used.
                if ((plinthList.getText() == null || plinthList.getText().equals("")) && plinthArea.getText().toString().length() != 0) {
                    // The area and the title are read fresh each time, so the estimate follows the
                    // plinth inputs until the first entry is added.
                    float area = Float.parseFloat(plinthArea.getText().toString());
                    String plinthTypes = plinthType.getText().toString();

                    // Same rate table as the add plinth button. Example: minor market type, RCC,
                    // "Parking & Cellar" gives 320.
                    if (marketValueType == 0) {
                        if (roofType == 0) {
                            if (plinthTypes.equals("Ground Floor") || plinthTypes.equals("1st Floor") || plinthTypes.equals("2nd Floor")) {
                                plinth = 440.0f;
                            } else if (plinthTypes.equals("Parking & Cellar")) {
                                plinth = 320.0f;
                            } else {
                                plinth = 485.0f;
                            }
                        } else if (plinthTypes.equals("Mud Roof")) {
                            plinth = 220.0f;
                        } else if (plinthTypes.equals("Poultry farm")) {
                            plinth = 270.0f;
                        } else if (plinthTypes.equals("Above 10 feet")) {
                            plinth = 380.0f;
                        } else {
                            plinth = 220.0f;
                        }
                    } else if (marketValueType == 1 || marketValueType == 2) {
                        if (roofType == 0) {
                            if (plinthTypes.equals("Ground Floor") || plinthTypes.equals("1st Floor") || plinthTypes.equals("2nd Floor")) {
                                plinth = 700.0f;
                            } else if (plinthTypes.equals("Parking & Cellar")) {
                                plinth = 500.0f;
                            } else {
                                plinth = 760.0f;
                            }
                        } else if (plinthTypes.equals("Mud Roof")) {
                            plinth = 230.0f;
                        } else if (plinthTypes.equals("Poultry farm")) {
                            plinth = 380.0f;
                        } else if (plinthTypes.equals("Above 10 feet")) {
                            plinth = 530.0f;
                        } else {
                            plinth = 380.0f;
                        }
                    } else {
                        // Only reached when marketValueType is outside 0 to 2, which the radio
                        // listener never sets.
                        plinth = 0.0f;
                    }
                    // Example: 100 at the major RCC Ground Floor rate of 700 gives 70000. This
                    // replaces any earlier estimate instead of adding to it.
                    plinthValue = plinth * area;
                }
                // plinthValue is a field, so this adds either the fresh estimate or the sum from
                // the add plinth button, whichever was set last.
                totalValue += plinthValue;
            }
            // Movable property takes its value straight from the typed marketValue and skips the
            // rounding to thousands.
            if (subCategoryName.equals("Movable Property")) {
                if (marketValue.getText().toString().length() != 0) {
                    // Integer.parseInt accepts whole numbers only. Text such as "1500.50" throws,
                    // and the duty fields then keep their old values.
                    totalValue = Integer.parseInt(marketValue.getText().toString());
                }
            } else {
                // Example: 123456.7 gives a remainder of 456.7, and roundHalfDown of that is 457.
                // roundHalfDown(4.567) = 5 > 0, so 543 is added, giving 123999.7, which displays as 124000.
                double remainder = totalValue % 1000.0d;
                // marketVal is reused to hold the rounded remainder below 1000, which is needed
                // only for the top-up amount.
                marketVal = roundHalfDown(remainder);
                // Round the value up to the next thousand when the hundreds part is non-zero
                if (roundHalfDown(remainder / 100.0) > 0.0f) {
                    // Example: 300080 has remainder 80, and roundHalfDown(0.8) = 1, so 920 is
                    // added and the value becomes 301000. For 300050, roundHalfDown(0.5) = 0 and
                    // the value stays 300050.
                    totalValue += 1000.0f - marketVal;
                } else {
                    Math.ceil(totalValue);
                }
                // The display rounds to a whole number and appends "/-". totalValue keeps any
                // fraction, which step 7 rounds again.
                marketValue.setText(Math.round(totalValue) + "/-");
            }

            // Both texts must hold whole numbers. paperNoView is not changed in this class, so its
            // layout text is used. A parse failure here leaves the market value already updated
            // but the three duty fields unchanged.
            int paperValNo = Integer.parseInt(paperNoView.getText().toString());
            int stampValNo = Integer.parseInt(stampNoView.getText().toString());
            // Example: 124000 at 4% is 4960. With 2 papers of 100, the duty is 4960 - 200 = 4760.
            // Stamp paper worth more than the duty leaves 0.
            marketVal = Math.max(0, roundHalfDown(((totalValue * stampPercent) / 100.0d) - (paperValNo * stampValNo)));
            // Shown as a whole number with "/-". marketVal now holds the stamp duty, not a market
            // figure.
            stampDuty.setText(Math.round(marketVal) + "/-");
            // Transfer duty has no stamp paper offset. Example: 124000 at 1.5% gives 1860.
            double transferVal = roundHalfDown((totalValue * transferPercent) / 100.0d);
            transferDuty.setText(Math.round(transferVal) + "/-");
            // Registration fee before any limit. Example: 124000 at 0.5% gives 620.
            double registrationVal = roundHalfDown((totalValue * registrationPercent) / 100.0d);
            // Only the exact category "Gift" limits the registration fee to between 1000 and
            // 10000. The minor gift variant gets the plain percentage.
            if (categoryName.equals("Gift")) {
                // Example: 620 is raised to "1000/-", and 3000000 at 0.5% gives 15000, which is
                // lowered to "10000/-". Each branch returns so that the unlimited text below does
                // not overwrite it.
                if (registrationVal < 1000.0d) {
                    registrationFee.setText("1000/-");
                    return;
                } else if (registrationVal > 10000.0d) {
                    registrationFee.setText("10000/-");
                    return;
                } else {
                    registrationFee.setText(Math.round(registrationVal) + "/-");
                    return;
                }
            }
            registrationFee.setText(Math.round(registrationVal) + "/-");
        } catch (NumberFormatException e) {
            // Only parse failures are caught. The fields keep whatever the update had written
            // before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key closes the activity like the "Back" label and uses the same slide
        // animation.
        super.onBackPressed();
        // Must follow super.onBackPressed so the custom transition replaces the default one for
        // this finish.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private void submitRegistration() {
        // Mode 0 is Context.MODE_PRIVATE. The same preferences file must hold the user id under
        // "id".
        SharedPreferences pref = getSharedPreferences("RDSharedPref", 0);
        pref.edit();

        // A missing id is passed on as null. The id is final so the callback below can pass it to
        // openPreviewWithMap.
        final String id = pref.getString("id", null);

        // Sends the user id and the whole registrationData. The result arrives on a Retrofit
        // callback, so Finish does not wait for it.
        DataManager.getDataManager().documentData(new retrofit2.Callback<Model>() {

            @Override
            public void onResponse(Call<Model> call, final Response<Model> response) {
                // Retrofit gives a null body for non-success HTTP responses or an empty body, and
                // in that case nothing is shown.
                Model registrationResultModel = response.body();
                if (registrationResultModel != null) {
                    // The status code is compared after trimming. Only "400" and "200" lead to any
                    // action.
                    String code = registrationResultModel.getStatusCode().trim();

                    // "400" shows the server's message. The form stays as it is, so the user can
                    // correct it and press Finish again.
                    if (code.equals("400")) {
                        Toast.makeText(RegistrationsActivity.this, registrationResultModel.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (code.equals("200")) {
                        // Open plots need a second request for the map before the preview can
                        // open.
                        if (subCategoryName.equals("Open plot")) {
                            RegistrationsActivity.this.openPreviewWithMap(registrationResultModel.getDoc_id(), registrationResultModel.getDocument_url(), id);
                        } else {
                            // Other sub-categories go straight to PreviewActivity with the
                            // document id and URL from this response.
                            RegistrationsActivity.this.startActivity(new Intent(RegistrationsActivity.this, PreviewActivity.class).putExtra("doc_id", registrationResultModel.getDoc_id()).putExtra("doc_url", registrationResultModel.getDocument_url()));
                            RegistrationsActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // Network or conversion failures end here. registrationData is kept, so pressing
                // Finish again resends it.
                Toast.makeText(RegistrationsActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }, id, registrationData);
    }

    private void openPreviewWithMap(final String doc_id, final String doc_url, String id) {
        // Sends the same id and registrationData to the map endpoint. The document id and URL from
        // the first response are kept for the preview.
        DataManager.getDataManager().map(new retrofit2.Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                // A null body, and any code other than "400" or "200", leaves the screen
                // unchanged.
                Model registrationResultModel = response.body();
                if (registrationResultModel != null) {
                    String code = registrationResultModel.getStatusCode().trim();
                    if (code.equals("400")) {
                        Toast.makeText(RegistrationsActivity.this, registrationResultModel.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (code.equals("200")) {
                        // The preview gets both results: doc_id and doc_url from the submission,
                        // and map_url and map_id from this response's fields.
                        RegistrationsActivity.this.startActivity(new Intent(RegistrationsActivity.this, PreviewActivity.class).putExtra("doc_id", doc_id).putExtra("doc_url", doc_url).putExtra("map_url", registrationResultModel.getMap_url()).putExtra("map_id", registrationResultModel.getDoc_id()));
                        RegistrationsActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // A failure here comes after the document was already accepted. Pressing Finish
                // again submits the whole registration again.
                Toast.makeText(RegistrationsActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }, id, registrationData);
    }

    public boolean isOnline() {
        // Uses the deprecated NetworkInfo API to check for an active network.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null test covers
        // that case.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting is also true while a link is still being set up, so the check
        // can pass before traffic can flow.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static double round(double value, int places) {
        // Negative places are rejected because 10 to a negative power truncates to 0 in the long
        // factor and would divide by zero.
        if (places < 0) throw new IllegalArgumentException();

        // The factor is 10^places as a long. Example: places 2 gives 100, and 0 gives 1, which
        // makes the call a plain whole-number rounding.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        // Math.round rounds half up. Example: 0.404686 × 100 = 40.4686 becomes 40.
        long tmp = Math.round(value);
        // Dividing by the factor restores the scale. Example: 40 / 100 gives 0.4.
        return (double) tmp / factor;
    }
}
