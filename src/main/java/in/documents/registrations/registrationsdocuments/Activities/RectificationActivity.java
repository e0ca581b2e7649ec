/*
 * Drives a nine-step form on one screen, showing one section layout at a time and tracking the
 * position with a StepperIndicator. Each press of Next validates the visible section, writes its
 * inputs into the shared registrationData under the current title text, and only then swaps the
 * title, layouts and step number; Previous only moves the display back. Radio-group listeners keep
 * small int fields for land, plinth and property kind, which the save code later turns into
 * labels. The "add another" handlers append extra parties or properties to the shared arrays
 * through count fields. On the last step Finish checks the witness inputs, stores them and, when a
 * network is present, posts registrationData with a stored user id through DataManager, opening
 * PreviewActivity on a 200 status.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All form state lives in the fields below and in the inflated views, so the data survives moving
 * between steps only while this activity instance lives; nothing here saves or restores it through
 * savedInstanceState.
 */
public class RectificationActivity extends AppCompatActivity {

    // declaring variables
    private EditText vendeeName, vendeeGuardianName, vendeeAge, vendeeOccupation, vendeeHouseNo, vendeeColony,
            vendeeVillage, vendeeMandal, vendeeDistrict, vendeeAadharNo,propertyVillage, wPropertyVillage, wGramPanchayat,
            wSurveyNo, wPlotNo, wPropertyHouseNo, wExtent, wExtentSecond, wDocumentCertificate, wDocumentCertificateDated,
            wNorthValue, wSouthValue, wWestValue, wEastValue,gramPanchayat, surveyNo;
    /**
     * The current step of this indicator is the wizard's only position marker: both the Next and
     * Previous handlers switch on getCurrentStep(), so each transition must set it along with the
     * layout visibility.
     */
    StepperIndicator stepperIndicator;
    private TextView  witness1SoText, witness2SoText, wPlinthList, wAddPlinthText, plinthList,
            addPlinthText, otherVendorText, vendeeOtherText, linkOtherText, propertyOtherText,wPropertyOtherText, otherChallanButton,
            stampNo, paperNo;
    private EditText documentNo,documentYear,documentDated,registrarOffice;
    private LinearLayout cancelLayout,otherChallanLayout;
    /**
     * Each count is the index at which the next record is written into its JSONArray. Only the
     * "add another" handlers increment them; the Next handler writes at the current count without
     * incrementing. So the form still on screen when Next is pressed becomes the last entry, and
     * pressing Next again after Previous overwrites that same slot.
     */
    private int vendorCount,vendeeCount,propertyCount,linkDocumentCount;
    private EditText registrationDistrict, registrationOfficeName,plotNo,propertyHouseNo,extent,extentSecond,
            documentCertificate,documentCertificateDated,northValue,southValue,westValue,eastValue,notes,registrationFee,
            userCharges,stampDuty,challanNo,challanDated,otherChallanNo,otherChallanDated;



    private TextView wExtentMeasure,wExtentMeasure1,extentMeasure,extentMeasure1, vendorSoText, vendeeSoText, propertySoText, wPropertySoText;
    Button previousButton;
    /**
     * Arrays that collect parties, properties and link documents across repeated "add another"
     * presses. The same array instance is stored in registrationData, so later writes into it are
     * reflected in the submitted payload.
     */
    private JSONArray vendorArray, vendeeArray, wPropertyArray,propertyArray,linkDocumentArray;
    private LinearLayout plinthLayout, wPlinthLayout;
    private RadioGroup plinthRadioGroup, wPlinthRadioGroup;
    private TextView plinthMeasure, plinthType, flatExtentMeasure, commonText, addCommonText, commonExtentMeasure;
    private TextView wPlinthMeasure, wPlinthType, wFlatExtentMeasure, wCommonText, wAddCommonText, wCommonExtentMeasure;
    private EditText plinthArea, commonExtent,flatNo,flatExtent,flatNorthValue,executionDate;
    private EditText witness1Name, witness1GuardianName, witness1Age, witness1Occupation, witness1HouseNo, witness1Village,
            witness1Colony, witness1Mandal, witness1District, witness1AadharNo;
    private EditText witness2Name, witness2GuardianName, witness2Age, witness2Occupation, witness2HouseNo, witness2Village,
            witness2Colony, witness2Mandal, witness2District, witness2AadharNo;
    private RadioGroup landTypeGroup, wLandTypeGroup,propertyTypeGroup,wPropertyTypeGroup;
    /**
     * Toggle state for the other-challan section; each click of otherChallanButton flips it, along
     * with the section's visibility and the button text.
     */
    private boolean otherChallanShown;
    Button nextButton;
    private CheckBox dplCheckBox;
    private EditText lrsDetails,   dplDetails;
    private CheckBox wLrsCheckBox, wDplCheckBox;
    private EditText wLrsDetails, wDplDetails;
    /**
     * landType and wLandType hold 0 for the dry-land radio button and 1 for any other choice. They
     * are turned into "Dry Land" or "Wet Land" when a property is saved.
     */
    private int wPropertyCount, landType,wLandType;
    private RadioGroup witness1AddressGroup, witness2AddressGroup,addressGroup,vendeeAddressGroup;
    private EditText propertyMandal, wPropertyMandal,flatSouthValue;
    private EditText flatEastValue, flatWestValue, commonEt, wPlinthArea;
    private EditText wCommonExtent, wFlatNo, wFlatExtent, wFlatNorthValue, wFlatSouthValue, wFlatEastValue, wFlatWestValue, wCommonEt;
    /**
     * 0 means the RCC radio button is checked and 1 means the other one; the value decides the
     * "RCC"/"ACC" label in plinth strings and which popup menu plinthType offers.
     */
    private int propertyPlinthType, wPropertyPlinthType;
    private LinearLayout houseLayout, flatLayout, wHouseLayout, wFlatLayout;
    private RelativeLayout wAgricultureExtentLayout, agricultureExtentLayout;
    private EditText apartmentName, wApartmentName;
    /**
     * 0, 1 or 2 for the village, municipality and third radio option. Saved properties turn this
     * into "Village", "Municipality" or "Greater".
     */
    private int propertyType, wPropertyType;
    private CheckBox lrsCheckBox;
    TextView titleText;
    /**
     * Read from the launching intent. subCategoryName selects which property inputs are shown,
     * which measure units the popups offer, and which extent rules apply when saving.
     */
    private String categoryName, subCategoryName;
    private LinearLayout vendorDetailsLayout, vendeeDetailsLayout, wPropertyDetailsLayout,propertyDetailsLayout,notesDetailsLayout,linkDocumentsLayout,
            marketValueLayout,registrarOfficeLayout,witnessDetailsLayout;
    private EditText vendorName, vendorGuardianName, vendorAge, vendorOccupation, vendorHouseNo, vendorColony,
            vendorVillage, vendorMandal, vendorDistrict,vendorAadharNo;

    /**
     * The payload that submitDocument sends. Each step stores its data under the title text that
     * is showing when it is saved, so the JSON keys are the step titles, such as "Vendor Details"
     * or "Witnesses".
     */
    private JSONObject registrationData = new JSONObject();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rectification);

        // Keeps the soft keyboard closed when the screen opens, so the first input does not pop it
        // up before the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // subCategoryName is dereferenced with equals() throughout onCreate and the handlers, so
        // the launching intent must carry the "subCategory_name" extra.
        categoryName = getIntent().getStringExtra("category_name");
        subCategoryName = getIntent().getStringExtra("subCategory_name");
        try {
            // The category names travel with the form data, alongside the per-step entries added
            // later.
            registrationData.put("category_name",categoryName);
            registrationData.put("sub_category_name",subCategoryName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fresh arrays per activity instance; the count fields start at 0 to match these empty
        // arrays.
        vendorArray = new JSONArray();
        vendeeArray = new JSONArray();
        propertyArray = new JSONArray();
        linkDocumentArray = new JSONArray();
        wPropertyArray = new JSONArray();

        vendorDetailsLayout = (LinearLayout) findViewById(R.id.vendor_details);
        vendeeDetailsLayout = (LinearLayout) findViewById(R.id.vendee_details);
        propertyDetailsLayout = (LinearLayout) findViewById(R.id.property_details);
        wPropertyDetailsLayout = (LinearLayout) findViewById(R.id.w_property_details);
        notesDetailsLayout = (LinearLayout) findViewById(R.id.notes_details);
        linkDocumentsLayout = (LinearLayout) findViewById(R.id.link_documents);
        marketValueLayout = (LinearLayout) findViewById(R.id.market_value) ;
        registrarOfficeLayout = (LinearLayout) findViewById(R.id.registrar_office_details);
        witnessDetailsLayout = (LinearLayout) findViewById(R.id.witness_details);

        stepperIndicator = (StepperIndicator) findViewById(R.id.stepper_indicator);
        // Nine steps, matching the cases 1 to 9 handled by the Next switch; step 1 is the
        // registrar office section.
        stepperIndicator.setStepCount(9);
        stepperIndicator.setCurrentStep(1);

        previousButton = (Button) findViewById(R.id.previous);
        nextButton = (Button) findViewById(R.id.next);
        titleText = (TextView) findViewById(R.id.textview1);
        // The title doubles as the JSON key for step 1's data, so this literal must match the text
        // used when returning to step 1 in the Previous handler.
        titleText.setText("Register Office Details");

        vendorName = (EditText) findViewById(R.id.name);
        vendorGuardianName = (EditText) findViewById(R.id.g_name);
        vendorAge = (EditText) findViewById(R.id.age);
        vendorOccupation = (EditText) findViewById(R.id.occupation);
        vendorHouseNo = (EditText) findViewById(R.id.house_no);
        vendorColony = (EditText) findViewById(R.id.colony);
        vendorVillage = (EditText) findViewById(R.id.village);
        vendorMandal = (EditText) findViewById(R.id.mandal);
        vendorDistrict = (EditText) findViewById(R.id.district);
        vendorAadharNo = (EditText) findViewById(R.id.aadhar_no);
        otherVendorText = (TextView) findViewById(R.id.other_txt);
        vendorSoText = (TextView) findViewById(R.id.so_vendor_txt);

        vendeeName = (EditText) findViewById(R.id.v_name);
        vendeeGuardianName = (EditText) findViewById(R.id.v_g_name);
        vendeeAge = (EditText) findViewById(R.id.v_age);
        vendeeOccupation = (EditText) findViewById(R.id.v_occupation);
        vendeeHouseNo = (EditText) findViewById(R.id.v_house_no);
        vendeeColony = (EditText) findViewById(R.id.v_colony);
        vendeeVillage = (EditText) findViewById(R.id.v_village);
        vendeeMandal = (EditText) findViewById(R.id.v_mandal);
        vendeeDistrict = (EditText) findViewById(R.id.v_district);
        vendeeAadharNo = (EditText) findViewById(R.id.v_aadhar_no);
        vendeeOtherText = (TextView) findViewById(R.id.v_other_txt);
        vendeeSoText = (TextView) findViewById(R.id.so_vendee_txt);
        propertySoText = (TextView) findViewById(R.id.so_house_txt);

        landTypeGroup = (RadioGroup) findViewById(R.id.landType);
        wLandTypeGroup = (RadioGroup) findViewById(R.id.w_landType);
        propertyTypeGroup = (RadioGroup) findViewById(R.id.property_radioGroup);

        propertyVillage = (EditText) findViewById(R.id.p_village);
        gramPanchayat = (EditText) findViewById(R.id.gram_panchayat);
        surveyNo = (EditText) findViewById(R.id.survey_no);
        plotNo = (EditText) findViewById(R.id.plot_no);
        propertyHouseNo = (EditText) findViewById(R.id.p_house_no);
        extent = (EditText) findViewById(R.id.extent);
        extentMeasure = (TextView) findViewById(R.id.extentMeasure);
        extentSecond = (EditText) findViewById(R.id.extent1);
        extentMeasure1 = (TextView) findViewById(R.id.extentMeasure1);
        documentCertificate = (EditText) findViewById(R.id.document_certificate);
        documentCertificateDated = (EditText) findViewById(R.id.document_certificate_dated);
        northValue = (EditText) findViewById(R.id.northValue);
        southValue = (EditText) findViewById(R.id.southValue);
        westValue = (EditText) findViewById(R.id.westValue);
        eastValue = (EditText) findViewById(R.id.eastValue);
        propertyOtherText = (TextView) findViewById(R.id.p_other_txt);

        agricultureExtentLayout = (RelativeLayout) findViewById(R.id.extentAgriculture);
        flatLayout = (LinearLayout) findViewById(R.id.flat_layout);
        flatExtentMeasure = (TextView) findViewById(R.id.flat_extentMeasure);

        commonText = (TextView) findViewById(R.id.common_txt);
        addCommonText = (TextView) findViewById(R.id.add_common_txt);
        commonExtentMeasure = (TextView) findViewById(R.id.common_extentMeasure);
        commonExtent = (EditText) findViewById(R.id.common_extent);

        flatNo = (EditText) findViewById(R.id.flat_no);
        flatExtent = (EditText) findViewById(R.id.flat_extent);
        flatNorthValue = (EditText) findViewById(R.id.flat_northValue);
        flatSouthValue = (EditText) findViewById(R.id.flat_southValue);
        flatEastValue = (EditText) findViewById(R.id.flat_eastValue);
        flatWestValue = (EditText) findViewById(R.id.flat_westValue);
        commonEt = (EditText) findViewById(R.id.common_et);
        apartmentName = (EditText) findViewById(R.id.apartment_name);


        houseLayout = (LinearLayout) findViewById(R.id.houseLayout);

        lrsCheckBox = (CheckBox) findViewById(R.id.lrs_checkbox);
        dplCheckBox = (CheckBox) findViewById(R.id.dpl_checkbox);

        lrsDetails = (EditText) findViewById(R.id.lrs_details);
        dplDetails = (EditText) findViewById(R.id.dpl_details);

        plinthList = (TextView) findViewById(R.id.plinth_list);
        addPlinthText = (TextView) findViewById(R.id.add_plinth_txt);
        plinthLayout = (LinearLayout) findViewById(R.id.plinth_layout);
        plinthRadioGroup = (RadioGroup) findViewById(R.id.plinth_radioGroup);
        plinthType = (TextView) findViewById(R.id.plinth_type);
        plinthArea = (EditText) findViewById(R.id.plinthArea);
        plinthMeasure = (TextView) findViewById(R.id.plinthMeasure);
        propertyMandal = (EditText) findViewById(R.id.p_mandal);

        wPropertySoText = (TextView) findViewById(R.id.w_so_house_txt);
        wPropertyTypeGroup = (RadioGroup) findViewById(R.id.w_property_radioGroup);
        wPropertyVillage = (EditText) findViewById(R.id.w_p_village);
        wGramPanchayat = (EditText) findViewById(R.id.w_gram_panchayat);
        wSurveyNo = (EditText) findViewById(R.id.w_survey_no);
        wPlotNo = (EditText) findViewById(R.id.w_plot_no);
        wPropertyHouseNo = (EditText) findViewById(R.id.w_p_house_no);
        wExtent = (EditText) findViewById(R.id.w_extent);
        wExtentMeasure = (TextView) findViewById(R.id.w_extentMeasure);
        wExtentSecond = (EditText) findViewById(R.id.w_extent1);
        wExtentMeasure1 = (TextView) findViewById(R.id.w_extentMeasure1);
        wDocumentCertificate = (EditText) findViewById(R.id.w_document_certificate);
        wDocumentCertificateDated = (EditText) findViewById(R.id.w_document_certificate_dated);
        wNorthValue = (EditText) findViewById(R.id.w_northValue);
        wSouthValue = (EditText) findViewById(R.id.w_southValue);
        wWestValue = (EditText) findViewById(R.id.w_westValue);
        wEastValue = (EditText) findViewById(R.id.w_eastValue);
        wPropertyOtherText = (TextView) findViewById(R.id.w_p_other_txt);

        wAgricultureExtentLayout = (RelativeLayout) findViewById(R.id.w_extentAgriculture);
        wFlatLayout = (LinearLayout) findViewById(R.id.w_flat_layout);
        wFlatExtentMeasure = (TextView) findViewById(R.id.w_flat_extentMeasure);

        wCommonText = (TextView) findViewById(R.id.w_common_txt);
        wAddCommonText = (TextView) findViewById(R.id.w_add_common_txt);
        wCommonExtentMeasure = (TextView) findViewById(R.id.w_common_extentMeasure);
        wCommonExtent = (EditText) findViewById(R.id.w_common_extent);


        wFlatNo = (EditText) findViewById(R.id.w_flat_no);
        wFlatExtent = (EditText) findViewById(R.id.w_flat_extent);
        wFlatNorthValue = (EditText) findViewById(R.id.w_flat_northValue);
        wFlatSouthValue = (EditText) findViewById(R.id.w_flat_southValue);
        wFlatEastValue = (EditText) findViewById(R.id.w_flat_eastValue);
        wFlatWestValue = (EditText) findViewById(R.id.w_flat_westValue);
        wCommonEt = (EditText) findViewById(R.id.w_common_et);
        wApartmentName = (EditText) findViewById(R.id.w_apartment_name);

        wHouseLayout = (LinearLayout) findViewById(R.id.w_houseLayout);

        wLrsCheckBox = (CheckBox) findViewById(R.id.w_lrs_checkbox);
        wDplCheckBox = (CheckBox) findViewById(R.id.w_dpl_checkbox);

        wLrsDetails = (EditText) findViewById(R.id.w_lrs_details);
        wDplDetails = (EditText) findViewById(R.id.w_dpl_details);

        wPlinthList = (TextView) findViewById(R.id.w_plinth_list);
        wAddPlinthText = (TextView) findViewById(R.id.w_add_plinth_txt);
        wPlinthLayout = (LinearLayout) findViewById(R.id.w_plinth_layout);
        wPlinthRadioGroup = (RadioGroup) findViewById(R.id.w_plinth_radioGroup);
        wPlinthType = (TextView) findViewById(R.id.w_plinth_type);
        wPlinthArea = (EditText) findViewById(R.id.w_plinthArea);
        wPlinthMeasure = (TextView) findViewById(R.id.w_plinthMeasure);
        wPropertyMandal = (EditText) findViewById(R.id.w_p_mandal);

        notes = (EditText) findViewById(R.id.notes);

        documentNo  = (EditText) findViewById(R.id.documentNo);
        documentYear  = (EditText) findViewById(R.id.documentYear);
        documentDated  = (EditText) findViewById(R.id.documentDated);
        registrarOffice  = (EditText) findViewById(R.id.registrarOffice);
        linkOtherText  = (TextView) findViewById(R.id.l_other_txt);

        cancelLayout = (LinearLayout) findViewById(R.id.cancelGone);
        stampDuty = (EditText) findViewById(R.id.stampDuty);
        challanNo = (EditText) findViewById(R.id.challanNo);
        challanDated = (EditText) findViewById(R.id.challanDated);

        otherChallanNo = (EditText) findViewById(R.id.o_challanNo);
        otherChallanDated = (EditText) findViewById(R.id.o_challanDated);

        registrationFee = (EditText) findViewById(R.id.registrationFee);
        userCharges = (EditText) findViewById(R.id.userCharges);

        otherChallanButton = (TextView) findViewById(R.id.other_challan);
        otherChallanLayout = (LinearLayout) findViewById(R.id.other_challan_layout);
        stampNo = (TextView) findViewById(R.id.stamp_no);
        paperNo = (TextView) findViewById(R.id.paper_no);

        registrationOfficeName = (EditText) findViewById(R.id.registration_office_name);
        registrationDistrict = (EditText) findViewById(R.id.registration_district);
        executionDate = (EditText) findViewById(R.id.execution_date);


        witness1Name = (EditText) findViewById(R.id.w1_name);
        witness1GuardianName = (EditText) findViewById(R.id.w1_g_name);
        witness1Age = (EditText) findViewById(R.id.w1_age);
        witness1Occupation = (EditText) findViewById(R.id.w1_occupation);
        witness1HouseNo = (EditText) findViewById(R.id.w1_house_no);
        witness1Colony = (EditText) findViewById(R.id.w1_colony);
        witness1Village = (EditText) findViewById(R.id.w1_village);
        witness1Mandal = (EditText) findViewById(R.id.w1_mandal);
        witness1District = (EditText) findViewById(R.id.w1_district);
        witness1AadharNo = (EditText) findViewById(R.id.w1_aadhar_no);
        witness1SoText = (TextView) findViewById(R.id.so_witness1_txt);

        witness2Name = (EditText) findViewById(R.id.w2_name);
        witness2GuardianName = (EditText) findViewById(R.id.w2_g_name);
        witness2Age = (EditText) findViewById(R.id.w2_age);
        witness2Occupation = (EditText) findViewById(R.id.w2_occupation);
        witness2HouseNo = (EditText) findViewById(R.id.w2_house_no);
        witness2Colony = (EditText) findViewById(R.id.w2_colony);
        witness2Village = (EditText) findViewById(R.id.w2_village);
        witness2Mandal = (EditText) findViewById(R.id.w2_mandal);
        witness2District = (EditText) findViewById(R.id.w2_district);
        witness2AadharNo = (EditText) findViewById(R.id.w2_aadhar_no);
        witness2SoText = (TextView) findViewById(R.id.so_witness2_txt);

        // Sections that start hidden regardless of the layout file; the other-challan section is
        // shown separately through its toggle.
        cancelLayout.setVisibility(View.GONE);
        // The "add another link document" control starts hidden, so its click handler only runs if
        // something else makes it visible.
        linkOtherText.setVisibility(View.GONE);

        witness1AddressGroup = (RadioGroup) findViewById(R.id.w1_address_rb);
        witness2AddressGroup = (RadioGroup) findViewById(R.id.w2_address_rb);

        addressGroup = (RadioGroup) findViewById(R.id.address_rb);
        vendeeAddressGroup = (RadioGroup) findViewById(R.id.v_address_rb);
        // setting village
        final RadioButton villageRb = (RadioButton) findViewById(R.id.address_village);
        // The default is checked before the listener is attached, so the listener does not run for
        // this initial state and the layout's own mandal visibility and village hint stay in
        // effect.
        villageRb.setChecked(true);

        // Choosing the city option hides the mandal input and relabels the village field; any
        // other choice restores both. Hidden inputs still keep and send whatever text they hold.
        addressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i== R.id.address_city)
                {
                    vendorMandal.setVisibility(View.GONE);
                    vendorVillage.setHint("City");
                }
                else
                {
                    vendorMandal.setVisibility(View.VISIBLE);
                    vendorVillage.setHint("Village");
                }
            }
        });

        // setting village
        final RadioButton vVillagerb = (RadioButton) findViewById(R.id.v_address_village);
        // Same default and city/village toggle as the vendor address, applied to the vendee
        // inputs.
        vVillagerb.setChecked(true);

        vendeeAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i== R.id.v_address_city)
                {
                    vendeeMandal.setVisibility(View.GONE);
                    vendeeVillage.setHint("City");
                }
                else
                {
                    vendeeMandal.setVisibility(View.VISIBLE);
                    vendeeVillage.setHint("Village");
                }
            }
        });

        // setting village
        final RadioButton village1Rb = (RadioButton) findViewById(R.id.w1_address_village);
        // Same address toggle for the first witness.
        village1Rb.setChecked(true);

        witness1AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i== R.id.w1_address_city)
                {
                    witness1Mandal.setVisibility(View.GONE);
                    witness1Village.setHint("City");
                }
                else
                {
                    witness1Mandal.setVisibility(View.VISIBLE);
                    witness1Village.setHint("Village");
                }
            }
        });

        // setting village
        final RadioButton village2Rb = (RadioButton) findViewById(R.id.w2_address_village);
        // Same address toggle for the second witness.
        village2Rb.setChecked(true);

        witness2AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i== R.id.w2_address_city)
                {
                    witness2Mandal.setVisibility(View.GONE);
                    witness2Village.setHint("City");
                }
                else
                {
                    witness2Mandal.setVisibility(View.VISIBLE);
                    witness2Village.setHint("Village");
                }
            }
        });


        // Exact string matches choose the property layout. Agriculture shows the acres/cents
        // extent block and the land-type groups and hides plot, house and certificate inputs in
        // both schedules. A subcategory matching none of the four names leaves the layout's
        // defaults as they are.
        if (subCategoryName.equals("Agriculture")) {

            extentMeasure.setText("acres");
            plotNo.setVisibility(View.GONE);
            propertySoText.setVisibility(View.GONE);
            propertyHouseNo.setVisibility(View.GONE);
            documentCertificate.setVisibility(View.GONE);
            documentCertificateDated.setVisibility(View.GONE);
            agricultureExtentLayout.setVisibility(View.VISIBLE);

            wPlotNo.setVisibility(View.GONE);
            wPropertySoText.setVisibility(View.GONE);
            wPropertyHouseNo.setVisibility(View.GONE);
            wDocumentCertificate.setVisibility(View.GONE);
            wDocumentCertificateDated.setVisibility(View.GONE);
            wAgricultureExtentLayout.setVisibility(View.VISIBLE);
            wExtentMeasure.setText("acres");

            landTypeGroup.setVisibility(View.VISIBLE);
            wLandTypeGroup.setVisibility(View.VISIBLE);


        }  else if (subCategoryName.equals("House"))
        {
            plinthLayout.setVisibility(View.VISIBLE);
            plinthRadioGroup.setVisibility(View.VISIBLE);
            houseLayout.setVisibility(View.VISIBLE);

            wPlinthLayout.setVisibility(View.VISIBLE);
            wPlinthRadioGroup.setVisibility(View.VISIBLE);
            wHouseLayout.setVisibility(View.VISIBLE);

        } else if (subCategoryName.equals("Open plot"))
        {
            houseLayout.setVisibility(View.VISIBLE);
            wHouseLayout.setVisibility(View.VISIBLE);
        }
        else if (subCategoryName.equals("Flat Apartment"))
        {
            plinthLayout.setVisibility(View.VISIBLE);
            plinthRadioGroup.setVisibility(View.VISIBLE);
            flatLayout.setVisibility(View.VISIBLE);
            apartmentName.setVisibility(View.VISIBLE);

            wPlinthLayout.setVisibility(View.VISIBLE);
            wPlinthRadioGroup.setVisibility(View.VISIBLE);
            wFlatLayout.setVisibility(View.VISIBLE);
            wApartmentName.setVisibility(View.VISIBLE);
        }

        final RadioButton landTypeRb = (RadioButton) findViewById(R.id.dry_rb);
        // Checking dry before the listener exists leaves landType at its default 0, which already
        // means dry, so field and radio group agree from the start.
        landTypeRb.setChecked(true);
        landTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any button other than dry counts as wet; adding a third land option would also
                // map to 1.
                if (i == R.id.dry_rb)
                    landType = 0;
                else
                    landType = 1;
            }
        });

        final RadioButton wLandTypeRb = (RadioButton) findViewById(R.id.w_dry_rb);
        wLandTypeRb.setChecked(true);
        wLandTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.w_dry_rb)
                    wLandType = 0;
                else
                    wLandType = 1;
            }
        });

        // The LRS and DPL detail inputs are shown only while their boxes are ticked. Unticking
        // hides the text but does not clear it, and the save code reads the detail text whether or
        // not it is visible.
        lrsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    lrsDetails.setVisibility(View.VISIBLE);
                else
                    lrsDetails.setVisibility(View.GONE);
            }
        });

        dplCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    dplDetails.setVisibility(View.VISIBLE);
                else
                    dplDetails.setVisibility(View.GONE);            }
        });

        final RadioButton plinthRb = (RadioButton) findViewById(R.id.rcc_rb);
        // RCC is preset before the listener is attached, so propertyPlinthType stays at its
        // default 0 and plinthType keeps the layout's text until the user switches groups.
        plinthRb.setChecked(true);
        plinthRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switching roof kind also resets the floor label to that kind's default, so the
                // later popup choice starts from a value that belongs to the matching menu.
                if (i == R.id.rcc_rb)
                {
                    propertyPlinthType = 0;
                    plinthType.setText("Ground Floor");
                }
                else
                {
                    propertyPlinthType = 1;
                    plinthType.setText("Mud Roof");
                }
            }
        });

        // Setting village
        final RadioButton village = (RadioButton) findViewById(R.id.v_rb);
        // Village is preset without triggering the listener, so propertyType stays 0 ("Village")
        // and the layout's own hints apply at first.
        village.setChecked(true);
        RadioButton propertyRadio = (RadioButton) findViewById(R.id.p_rb);

        propertyTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Besides swapping hints, each choice records the property kind that the save code
                // writes as p_type. The mandal input is shown only for villages.
                if (i == R.id.v_rb)
                {
                    propertyVillage.setHint("Revenue Village");
                    gramPanchayat.setHint("Gram Panchayat");
                    propertyMandal.setVisibility(View.VISIBLE);
                    propertyType = 0;
                }
                else if (i == R.id.m_rb)
                {
                    propertyVillage.setHint("Municipality Name");
                    gramPanchayat.setHint("City Name");
                    propertyMandal.setVisibility(View.GONE);
                    propertyType = 1;
                }
                else
                {
                    propertyVillage.setHint("Greater Name");
                    gramPanchayat.setHint("City Name");
                    propertyMandal.setVisibility(View.GONE);
                    propertyType = 2;
                }
            }
        });

        // Mirrors the right-schedule LRS/DPL toggles for the wrong-schedule inputs.
        wLrsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    wLrsDetails.setVisibility(View.VISIBLE);
                else
                    wLrsDetails.setVisibility(View.GONE);
            }
        });

        wDplCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    wDplDetails.setVisibility(View.VISIBLE);
                else
                    wDplDetails.setVisibility(View.GONE);            }
        });

        final RadioButton wPlinthRb = (RadioButton) findViewById(R.id.w_rcc_rb);
        // Same RCC default and floor-label reset for the wrong-schedule plinth inputs.
        wPlinthRb.setChecked(true);
        wPlinthRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.w_rcc_rb) {
                    wPropertyPlinthType = 0;
                    wPlinthType.setText("Ground Floor");
                }
                else
                {
                    wPropertyPlinthType = 1;
                    wPlinthType.setText("Mud Roof");
                }
            }
        });

        // setting village
        final RadioButton villagew = (RadioButton) findViewById(R.id.w_v_rb);
        villagew.setChecked(true);
        RadioButton wpropertyRadio = (RadioButton) findViewById(R.id.p_rb);

        // Same hint, mandal and p_type handling as the right-schedule group, driven by the w_
        // radio ids.
        wPropertyTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.w_v_rb)
                {
                    wPropertyVillage.setHint("Revenue Village");
                    wGramPanchayat.setHint("Gram Panchayat");
                    wPropertyMandal.setVisibility(View.VISIBLE);
                    wPropertyType = 0;
                }
                else if (i == R.id.w_m_rb)
                {
                    wPropertyVillage.setHint("Municipality Name");
                    wGramPanchayat.setHint("City Name");
                    wPropertyMandal.setVisibility(View.GONE);
                    wPropertyType = 1;
                }
                else
                {
                    wPropertyVillage.setHint("Greater Name");
                    wGramPanchayat.setHint("City Name");
                    wPropertyMandal.setVisibility(View.GONE);
                    wPropertyType = 2;
                }
            }
        });

        // Flips the other-challan section open or closed. The button reads "Cancel" while it is
        // open, and the flag keeps the text and visibility in step.
        otherChallanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (otherChallanShown){
                    otherChallanLayout.setVisibility(View.GONE);
                    otherChallanButton.setText("Other Challan No");
                    otherChallanShown = false;
                }
                else {
                    otherChallanLayout.setVisibility(View.VISIBLE);
                    otherChallanButton.setText("Cancel");
                    otherChallanShown = true;
                }
            }
        });

        // Saves the vendor form at vendorCount, advances the count and clears the inputs for the
        // next vendor. Pressing Next at step 2 then writes the form still on screen at the new
        // count. For example, one press here plus Next yields vendors at indices 0 and 1. A
        // JSONException is only logged; the count still advances and the form is still cleared.
        otherVendorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject vendorObject = new JSONObject();
                try {
                    vendorObject.put("name",vendorName.getText().toString());
                    // The relation label chosen from the popup is joined to the guardian name with
                    // a tab, so a single g_name string carries both.
                    vendorObject.put("g_name",vendorSoText.getText().toString()+"\t"+vendorGuardianName.getText().toString());
                    vendorObject.put("age",vendorAge.getText().toString());
                    vendorObject.put("occupation",vendorOccupation.getText().toString());
                    vendorObject.put("house_no",vendorHouseNo.getText().toString());
                    vendorObject.put("colony",vendorColony.getText().toString());
                    vendorObject.put("village",vendorVillage.getText().toString());
                    vendorObject.put("mandal",vendorMandal.getText().toString());
                    vendorObject.put("district",vendorDistrict.getText().toString());
                    vendorObject.put("aadhar_no",vendorAadharNo.getText().toString());
                    vendorArray.put(vendorCount,vendorObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                vendorCount ++;

                vendorName.getText().clear();
                vendorGuardianName.getText().clear();
                vendorAge.getText().clear();
                vendorOccupation.getText().clear();
                vendorHouseNo.getText().clear();
                vendorColony.getText().clear();
                vendorVillage.getText().clear();
                vendorMandal.getText().clear();
                vendorDistrict.getText().clear();
                vendorAadharNo.getText().clear();
            }
        });
        // Same add-and-clear flow as for vendors, writing into vendeeArray at vendeeCount.
        vendeeOtherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject vendeeObject = new JSONObject();
                try {
                    vendeeObject.put("name",vendeeName.getText().toString());
                    vendeeObject.put("g_name",vendeeSoText.getText().toString()+"\t"+vendeeGuardianName.getText().toString());
                    vendeeObject.put("age",vendeeAge.getText().toString());
                    vendeeObject.put("occupation",vendeeOccupation.getText().toString());
                    vendeeObject.put("house_no",vendeeHouseNo.getText().toString());
                    vendeeObject.put("colony",vendeeColony.getText().toString());
                    vendeeObject.put("village",vendeeVillage.getText().toString());
                    vendeeObject.put("mandal",vendeeMandal.getText().toString());
                    vendeeObject.put("district",vendeeDistrict.getText().toString());
                    vendeeObject.put("aadhar_no",vendeeAadharNo.getText().toString());
                    vendeeArray.put(vendeeCount,vendeeObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                vendeeCount++;

                vendeeName.getText().clear();
                vendeeGuardianName.getText().clear();
                vendeeAge.getText().clear();
                vendeeOccupation.getText().clear();
                vendeeHouseNo.getText().clear();
                vendeeColony.getText().clear();
                vendeeVillage.getText().clear();
                vendeeMandal.getText().clear();
                vendeeDistrict.getText().clear();
                vendeeAadharNo.getText().clear();
            }
        });

        // Adds the right-schedule property on screen to propertyArray and clears most of its
        // inputs for the next entry. Agriculture entries without a survey number are refused
        // before anything is written.
        propertyOtherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject propertyObject = new JSONObject();

                boolean valid = true;

                // A null or empty survey number blocks the save only for Agriculture; other
                // subcategories may leave it blank.
                if (subCategoryName.equals("Agriculture") && (surveyNo.getText() == null || surveyNo.getText().toString().equals("")))
                {
                    surveyNo.setError("add survey number");
                    surveyNo.requestFocus();
                    valid = false;
                }

                if (valid) {
                    try {
                        if (propertyType == 0)
                            propertyObject.put("p_type", "Village");
                        else if (propertyType == 1)
                            propertyObject.put("p_type", "Municipality");
                        else
                            propertyObject.put("p_type", "Greater");

                        propertyObject.put("p_mandal", propertyMandal.getText().toString());

                        // The first branch formats the single plinth input as area, unit, "RCC" or
                        // "ACC" and the floor label, joined by tabs; the second sends the list
                        // text built by the add-plinth handler.
                        if (plinthList.getText() == null || plinthList.getText().equals(""))
                        {
                            if (propertyPlinthType == 0)
                                propertyObject.put("plinthArea", plinthArea.getText().toString() + "\t" + plinthMeasure.getText().toString() + "\tRCC " + plinthType.getText().toString());
                            else
                                propertyObject.put("plinthArea", plinthArea.getText().toString() + "\t" + plinthMeasure.getText().toString() + "\tACC " + plinthType.getText().toString());
                        }else {
                            propertyObject.put("plinthArea", plinthList.getText().toString());
                        }

                        if (landType == 0)
                            propertyObject.put("land_type", "Dry Land");
                        else
                            propertyObject.put("land_type", "Wet Land");

                        propertyObject.put("lrs_number",lrsDetails.getText().toString());
                        propertyObject.put("dpl_number",dplDetails.getText().toString());
                        propertyObject.put("p_village", propertyVillage.getText().toString());
                        propertyObject.put("gram_panchayat", gramPanchayat.getText().toString());
                        propertyObject.put("survey_no", surveyNo.getText().toString());
                        propertyObject.put("plot_no", plotNo.getText().toString());
                        propertyObject.put("p_house_no", propertySoText.getText().toString() + "\t" + propertyHouseNo.getText().toString());
                        // Agriculture reports acres, cents and a hectare figure. Other kinds
                        // convert a non-empty extent to square metres; an empty extent adds no
                        // "extent" key at all.
                        if (subCategoryName.equals("Agriculture")) {
                            float extentf = 0, extentSecondf = 0;
                            // Both acres and cents must be present before either is parsed. If
                            // either is blank, the hectare value is 0. Non-numeric text, such as
                            // a lone ".", is refused below.
                            if (extent.getText().toString().length() != 0 && extentSecond.getText().toString().length() != 0) {
                                extentf = Float.parseFloat(extent.getText().toString());
                                extentSecondf = Float.parseFloat(extentSecond.getText().toString());
                            }
                            // acres plus cents, converted to hectares
                            float totalAcres = extentf + extentSecondf / 100f;
                            // Rounds to two decimals. For example, 2 acres and 50 cents give 2.5 ×
                            // 0.404686 = 1.011715, times 100 is 101.17, which rounds to 101 and
                            // becomes 1.01 hectare.
                            double hectare = Math.round((totalAcres * 0.404686) * 100) / 100.0;
                            propertyObject.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString() + "\t" + extentSecond.getText().toString() + "\t" + extentMeasure1.getText().toString() + ",\tequivalent to " + hectare + " hectare");
                        } else if (extent.getText().toString().length() != 0) {
                            // The extent is converted by the unit shown, at 0.836127 m² per yard
                            // (0.092903 per foot), and rounded to whole metres. For example, 100
                            // sq.yd gives 83.6127, which becomes 84.0 sq.mts.
                            double sqrdArea = round(Float.parseFloat(extent.getText().toString()) * (extentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127), 0);
                            propertyObject.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString() + ",\tequivalent to " + sqrdArea + "sq.mts");
                        }
                        propertyObject.put("document_certificate", documentCertificate.getText().toString());
                        propertyObject.put("document_certificate_dated", documentCertificateDated.getText().toString());
                        propertyObject.put("northValue", northValue.getText().toString());
                        propertyObject.put("southValue", southValue.getText().toString());
                        propertyObject.put("westValue", westValue.getText().toString());
                        propertyObject.put("eastValue", eastValue.getText().toString());

                        // Flat-specific keys. common_area takes the accumulated common-area list
                        // when it has text and falls back to the single common input otherwise.
                        if (subCategoryName.equals("Flat Apartment")) {
                            propertyObject.put("flat_northValue", flatNorthValue.getText().toString());
                            propertyObject.put("flat_southValue", flatSouthValue.getText().toString());
                            propertyObject.put("flat_westValue", flatWestValue.getText().toString());
                            propertyObject.put("flat_eastValue", flatEastValue.getText().toString());
                            propertyObject.put("flat_extent", flatExtent.getText().toString() + "\t" + flatExtentMeasure.getText().toString());
                            propertyObject.put("flat_no", flatNo.getText().toString());
                            propertyObject.put("common_extent", commonExtent.getText().toString() + "\t" + commonExtentMeasure.getText().toString());
                            propertyObject.put("apartment_name", apartmentName.getText().toString());

                            if (commonText.getText() == null || commonText.getText().toString().equals(""))
                                propertyObject.put("common_area", commonEt.getText().toString());
                            else
                                propertyObject.put("common_area", commonText.getText().toString());
                        }

                        // put(index, value) replaces any entry already at that index, which is how
                        // the count fields decide append versus overwrite.
                        propertyArray.put(propertyCount, propertyObject);

                    } catch (JSONException e) {
                        // A JSON failure is only logged; execution continues to the count
                        // increment and clearing below.
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        // An unparseable extent returns before the count increment and clearing,
                        // so the user keeps the entered data and can correct the extent.
                        extent.setError("enter valid extent");
                        extent.requestFocus();
                        return;
                    }

                    // Only some fields are cleared here. Mandal, LRS/DPL details and the plinth
                    // list keep their values for the next entry.
                    propertyCount++;

                    propertyVillage.getText().clear();
                    gramPanchayat.getText().clear();
                    surveyNo.getText().clear();
                    plotNo.getText().clear();
                    propertyHouseNo.getText().clear();
                    extent.getText().clear();
                    extentSecond.getText().clear();
                    documentCertificate.getText().clear();
                    documentCertificateDated.getText().clear();
                    northValue.getText().clear();
                    southValue.getText().clear();
                    westValue.getText().clear();
                    eastValue.getText().clear();
                    commonEt.getText().clear();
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
            }
        });

        // Wrong-schedule twin of the property "add another" handler: same survey-number check, key
        // set and rounding, writing into wPropertyArray at wPropertyCount.
        wPropertyOtherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject wPropertyObject = new JSONObject();
                boolean valid = true;

                if (subCategoryName.equals("Agriculture") && (wSurveyNo.getText() == null || wSurveyNo.getText().toString().equals("")))
                {
                    wSurveyNo.setError("add survey number");
                    wSurveyNo.requestFocus();
                    valid = false;
                }

                if (valid) {
                    try {
                        if (wPropertyType == 0)
                            wPropertyObject.put("p_type", "Village");
                        else if (wPropertyType == 1)
                            wPropertyObject.put("p_type", "Municipality");
                        else
                            wPropertyObject.put("p_type", "Greater");

                        wPropertyObject.put("p_mandal", wPropertyMandal.getText().toString());
                        // Same plinth formatting as the right schedule, using the w-prefixed
                        // plinth inputs.
                        if (wPlinthList.getText() == null || wPlinthList.getText().equals(""))
                        {
                            if (wPropertyPlinthType == 0)
                                wPropertyObject.put("plinthArea", wPlinthArea.getText().toString() + "\t" + wPlinthMeasure.getText().toString() + "\tRCC " + wPlinthType.getText().toString());
                            else
                                wPropertyObject.put("plinthArea", wPlinthArea.getText().toString() + "\t" + wPlinthMeasure.getText().toString() + "\tACC " + wPlinthType.getText().toString());
                        } else {
                            wPropertyObject.put("plinthArea", wPlinthList.getText().toString());
                        }

                        if (wLandType == 0)
                            wPropertyObject.put("land_type", "Dry Land");
                        else
                            wPropertyObject.put("land_type", "Wet Land");

                        wPropertyObject.put("lrs_number", wLrsDetails.getText().toString());
                        wPropertyObject.put("dpl_number", wDplDetails.getText().toString());
                        wPropertyObject.put("p_village", wPropertyVillage.getText().toString());
                        wPropertyObject.put("gram_panchayat", wGramPanchayat.getText().toString());
                        wPropertyObject.put("survey_no", wSurveyNo.getText().toString());
                        wPropertyObject.put("plot_no", wPlotNo.getText().toString());
                        wPropertyObject.put("p_house_no", wPropertySoText.getText().toString() + "\t" + wPropertyHouseNo.getText().toString());
                        if (subCategoryName.equals("Agriculture")) {
                            float wextentf = 0, wextentSecondf = 0;
                            if (wExtent.getText().toString().length() != 0 && wExtentSecond.getText().toString().length() != 0) {
                                wextentf = Float.parseFloat(wExtent.getText().toString());
                                wextentSecondf = Float.parseFloat(wExtentSecond.getText().toString());
                            }
                            // acres plus cents, converted to hectares
                            float totalAcres = wextentf + wextentSecondf / 100f;
                            // Same two-decimal hectare rounding as the right schedule: 1 acre 0
                            // cents gives 0.404686, which rounds to 0.40.
                            double hectare = Math.round((totalAcres * 0.404686) * 100) / 100.0;
                            wPropertyObject.put("extent", wExtent.getText().toString() + "\t" + wExtentMeasure.getText().toString() + "\t" + wExtentSecond.getText().toString() + "\t" + wExtentMeasure1.getText().toString() + ",\tequivalent to " + hectare + " hectare");
                        } else if (wExtent.getText().toString().length() != 0) {
                            // sq.ft uses 0.092903 and any other unit 0.836127. For example, 1000
                            // sq.ft gives 92.903, which is stored as 93.0.
                            double sqrdArea = round(Float.parseFloat(wExtent.getText().toString()) * (wExtentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127), 0);
                            wPropertyObject.put("extent", wExtent.getText().toString() + "\t" + wExtentMeasure.getText().toString() + ",\tequivalent to " + sqrdArea + "sq.mts");
                        }
                        wPropertyObject.put("document_certificate", wDocumentCertificate.getText().toString());
                        wPropertyObject.put("document_certificate_dated", wDocumentCertificateDated.getText().toString());
                        wPropertyObject.put("northValue", wNorthValue.getText().toString());
                        wPropertyObject.put("southValue", wSouthValue.getText().toString());
                        wPropertyObject.put("westValue", wWestValue.getText().toString());
                        wPropertyObject.put("eastValue", wEastValue.getText().toString());

                        if (subCategoryName.equals("Flat Apartment")) {
                            wPropertyObject.put("flat_northValue", wFlatNorthValue.getText().toString());
                            wPropertyObject.put("flat_southValue", wFlatSouthValue.getText().toString());
                            wPropertyObject.put("flat_westValue", wFlatWestValue.getText().toString());
                            wPropertyObject.put("flat_eastValue", wFlatEastValue.getText().toString());
                            wPropertyObject.put("flat_extent", wFlatExtent.getText().toString() + "\t" + wFlatExtentMeasure.getText().toString());
                            wPropertyObject.put("flat_no", wFlatNo.getText().toString());
                            wPropertyObject.put("common_extent", wCommonExtent.getText().toString() + "\t" + wCommonExtentMeasure.getText().toString());
                            wPropertyObject.put("apartment_name", wApartmentName.getText().toString());

                            if (wCommonText.getText() == null || wCommonText.getText().toString().equals(""))
                                wPropertyObject.put("common_area", wCommonEt.getText().toString());
                            else
                                wPropertyObject.put("common_area", wCommonText.getText().toString());
                        }

                        wPropertyArray.put(wPropertyCount, wPropertyObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        wExtent.setError("enter valid extent");
                        wExtent.requestFocus();
                        return;
                    }

                    wPropertyCount++;

                    wPropertyVillage.getText().clear();
                    wGramPanchayat.getText().clear();
                    wSurveyNo.getText().clear();
                    wPlotNo.getText().clear();
                    wPropertyHouseNo.getText().clear();
                    wExtent.getText().clear();
                    wExtentSecond.getText().clear();
                    wDocumentCertificate.getText().clear();
                    wDocumentCertificateDated.getText().clear();
                    wNorthValue.getText().clear();
                    wSouthValue.getText().clear();
                    wWestValue.getText().clear();
                    wEastValue.getText().clear();
                    wCommonEt.getText().clear();
                    wCommonText.setText("");
                    wFlatExtent.getText().clear();
                    wFlatNo.getText().clear();
                    wFlatNorthValue.getText().clear();
                    wFlatSouthValue.getText().clear();
                    wFlatWestValue.getText().clear();
                    wFlatEastValue.getText().clear();
                    wCommonExtent.getText().clear();
                    wApartmentName.getText().clear();
                }
            }
        });


        // Adds the link document on screen to linkDocumentArray and clears its inputs. The whole
        // array is also stored in registrationData under the current title, so the key depends on
        // which step's title is showing when this is pressed.
        linkOtherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject linkDocumentObject = new JSONObject();
                try {
                    linkDocumentObject.put("documentType", "Link Documents");
                    // The documentNo key is written only when a number was typed; the number and
                    // year are joined with a slash, so "123" with a blank year gives "123/".
                    if (documentNo.getText() != null && !documentNo.getText().toString().equals(""))
                    {
                        linkDocumentObject.put("documentNo", documentNo.getText().toString()+"/"+documentYear.getText().toString());
                    }
                    linkDocumentObject.put("documentDated", documentDated.getText().toString());
                    linkDocumentObject.put("registrarOffice", registrarOffice.getText().toString());
                    linkDocumentArray.put(linkDocumentCount,linkDocumentObject);
                    registrationData.put(titleText.getText().toString(),linkDocumentArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                linkDocumentCount++;
                documentNo.getText().clear();
                documentYear.getText().clear();
                documentDated.getText().clear();
                registrarOffice.getText().clear();
            }
        });

        // Appends one formatted plinth line to the list text, each ending in a newline. An empty
        // area adds nothing, but the area input is cleared either way.
        addPlinthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(plinthArea.getText().toString().length() != 0) {

                    if (propertyPlinthType == 0)
                        plinthList.append(plinthArea.getText().toString() + "\t" + plinthMeasure.getText().toString() + "\tRCC " + plinthType.getText().toString() + "\n");
                    else
                        plinthList.append(plinthArea.getText().toString() + "\t" + plinthMeasure.getText().toString() + "\tACC " + plinthType.getText().toString() + "\n");
                }
                plinthArea.getText().clear();
            }
        });

        // Appends the common-area input as a new line even when it is empty, so repeated taps on a
        // blank input add blank lines.
        addCommonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonText.append(commonEt.getText().toString() + "\n");
                commonEt.getText().clear();
            }
        });

        // Wrong-schedule twin of the add-plinth handler, appending to wPlinthList.
        wAddPlinthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(wPlinthArea.getText().toString().length() != 0) {

                    if (wPropertyPlinthType == 0)
                        wPlinthList.append(wPlinthArea.getText().toString() + "\t" + wPlinthMeasure.getText().toString() + "\tRCC " + wPlinthType.getText().toString() + "\n");
                    else
                        wPlinthList.append(wPlinthArea.getText().toString() + "\t" + wPlinthMeasure.getText().toString() + "\tACC " + wPlinthType.getText().toString() + "\n");
                }
                wPlinthArea.getText().clear();
            }
        });

        // Wrong-schedule twin of the common-area append.
        wAddCommonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wCommonText.append(wCommonEt.getText().toString() + "\n");
                wCommonEt.getText().clear();
            }
        });


        // Each press builds a new popup from menu_popup; the chosen title replaces the relation
        // label, which the save code joins to the guardian name.
        vendorSoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RectificationActivity.this, vendorSoText);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        vendorSoText.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The menu offered depends on the roof kind selected at the moment of the tap, so after
        // switching radio buttons the popup lists that kind's floor labels.
        plinthType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RectificationActivity.this, plinthType);
                if (propertyPlinthType == 0) {
                    popup.getMenuInflater().inflate(R.menu.rcc_popup, popup.getMenu());
                }
                else{
                    popup.getMenuInflater().inflate(R.menu.acc_popup, popup.getMenu());
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        plinthType.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        wPlinthType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RectificationActivity.this, wPlinthType);
                if (wPropertyPlinthType == 0) {
                    popup.getMenuInflater().inflate(R.menu.rcc_popup, popup.getMenu());
                }
                else{
                    popup.getMenuInflater().inflate(R.menu.acc_popup, popup.getMenu());
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        wPlinthType.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        vendeeSoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RectificationActivity.this, vendeeSoText);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        vendeeSoText.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        witness1SoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RectificationActivity.this, witness1SoText);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        witness1SoText.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        witness2SoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RectificationActivity.this, witness2SoText);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        witness2SoText.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The property label popup uses menu_popup1; the chosen text is prefixed to the house
        // number in p_house_no.
        propertySoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RectificationActivity.this, propertySoText);
                popup.getMenuInflater().inflate(R.menu.menu_popup1, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        propertySoText.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        wPropertySoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RectificationActivity.this, wPropertySoText);
                popup.getMenuInflater().inflate(R.menu.menu_popup1, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        wPropertySoText.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Hides the unit items that do not fit the subcategory: only sq.yd for open plots, acres
        // and cents for agriculture, sq.yd and sq.ft for houses and flats. The chosen title
        // becomes the unit text, and the square-metre conversion tests it against "sq.ft".
        extentMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RectificationActivity.this, extentMeasure);
                popup.getMenuInflater().inflate(R.menu.measure_popup, popup.getMenu());
                Menu menu = popup.getMenu();
                MenuItem sqyd = menu.findItem(R.id.sqyd);
                MenuItem sqft = menu.findItem(R.id.sqft);
                MenuItem acres = menu.findItem(R.id.acre);
                MenuItem cents = menu.findItem(R.id.cent);

                // If the subcategory matches none of these names, every item keeps the visibility
                // given in the menu resource.
                if (subCategoryName.equals("Open plot")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(false);
                    acres.setVisible(false);
                    cents.setVisible(false);
                }
                else if (subCategoryName.equals("Agriculture")){
                    sqyd.setVisible(false);
                    sqft.setVisible(false);
                    acres.setVisible(true);
                    cents.setVisible(true);
                }
                else if (subCategoryName.equals("House")){
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acres.setVisible(false);
                    cents.setVisible(false);
                }
                else if (subCategoryName.equals("Flat Apartment")){
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acres.setVisible(false);
                    cents.setVisible(false);
                }
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        extentMeasure.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Same unit filtering for the wrong-schedule extent unit.
        wExtentMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RectificationActivity.this, wExtentMeasure);
                popup.getMenuInflater().inflate(R.menu.measure_popup, popup.getMenu());
                Menu menu = popup.getMenu();
                MenuItem sqyd = menu.findItem(R.id.sqyd);
                MenuItem sqft = menu.findItem(R.id.sqft);
                MenuItem acres = menu.findItem(R.id.acre);
                MenuItem cents = menu.findItem(R.id.cent);

                if (subCategoryName.equals("Open plot")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(false);
                    acres.setVisible(false);
                    cents.setVisible(false);
                }
                else if (subCategoryName.equals("Agriculture")){
                    sqyd.setVisible(false);
                    sqft.setVisible(false);
                    acres.setVisible(true);
                    cents.setVisible(true);
                }
                else if (subCategoryName.equals("House")){
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acres.setVisible(false);
                    cents.setVisible(false);
                }
                else if (subCategoryName.equals("Flat Apartment")){
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acres.setVisible(false);
                    cents.setVisible(false);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        wExtentMeasure.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The chosen stamp title is saved as stampWorth at step 8.
        stampNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(RectificationActivity.this, stampNo);
                popup.getMenuInflater().inflate(R.menu.stamp_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        stampNo.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });



        // Dispatches on the button text: "Finish" runs the witness check and submission, and any
        // other text advances according to the current step. Each case validates first, writes its
        // JSON while the old title is still showing, then updates the title, layouts, step and
        // button labels.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nextButton.getText().toString().equals("Finish"))
                {
                    boolean valid = true;
                    // Only the first failing check is reported. Witness 1 needs a name and a
                    // 12-character Aadhaar value; witness 2 needs only the 12-character Aadhaar
                    // value. The length check counts characters and does not test that they are
                    // digits.
                    if (witness1Name.getText().length() == 0) {
                        witness1Name.setError("required");
                        witness1Name.requestFocus();
                        valid = false;
                    } else if (witness1AadharNo.getText().length() == 0){
                        witness1AadharNo.setError("required");
                        witness1AadharNo.requestFocus();
                        valid = false;
                    } else if (witness1AadharNo.getText().length() != 12){
                        witness1AadharNo.setError("enter valid aadhar number");
                        witness1AadharNo.requestFocus();
                        valid = false;
                    } else if (witness2AadharNo.getText().length() == 0){
                        witness2AadharNo.setError("required");
                        witness2AadharNo.requestFocus();
                        valid = false;
                    } else if (witness2AadharNo.getText().length() != 12){
                        witness2AadharNo.setError("enter valid aadhar number");
                        witness2AadharNo.requestFocus();
                        valid = false;
                    }


                    if (valid) {
                        // Rebuilt on every Finish press and stored at fixed indices 0 and 1, so
                        // pressing Finish again replaces the witnesses instead of adding more.
                        JSONArray witnessArray = new JSONArray();
                        JSONObject witness1Object = new JSONObject();
                        JSONObject witness2Object = new JSONObject();
                        try {
                            witness1Object.put("w1_name", witness1Name.getText().toString());
                            witness1Object.put("w1_g_name", witness1SoText.getText().toString() + "\t" + witness1GuardianName.getText().toString());
                            witness1Object.put("w1_age", witness1Age.getText().toString());
                            witness1Object.put("w1_occupation", witness1Occupation.getText().toString());
                            witness1Object.put("w1_house_no", witness1HouseNo.getText().toString());
                            witness1Object.put("w1_colony", witness1Colony.getText().toString());
                            witness1Object.put("w1_village", witness1Village.getText().toString());
                            witness1Object.put("w1_mandal", witness1Mandal.getText().toString());
                            witness1Object.put("w1_district", witness1District.getText().toString());
                            witness1Object.put("w1_aadhar_no", witness1AadharNo.getText().toString());


                            witnessArray.put(0,witness1Object);

                            witness2Object.put("w2_name", witness2Name.getText().toString());
                            witness2Object.put("w2_g_name", witness2SoText.getText().toString() + "\t" + witness2GuardianName.getText().toString());
                            witness2Object.put("w2_age", witness2Age.getText().toString());
                            witness2Object.put("w2_occupation", witness2Occupation.getText().toString());
                            witness2Object.put("w2_house_no", witness2HouseNo.getText().toString());
                            witness2Object.put("w2_colony", witness2Colony.getText().toString());
                            witness2Object.put("w2_village", witness2Village.getText().toString());
                            witness2Object.put("w2_mandal", witness2Mandal.getText().toString());
                            witness2Object.put("w2_district", witness2District.getText().toString());
                            witness2Object.put("w2_aadhar_no", witness2AadharNo.getText().toString());

                            witnessArray.put(1,witness2Object);

                            // The title is "Witnesses" here, set when step 8 advanced.
                            registrationData.put(titleText.getText().toString(), witnessArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The payload is assembled before the connectivity check, so an offline
                        // press still stores the witnesses and a later press can resend
                        // everything.
                        if (isOnline()) {
                            submitDocument();
                        } else {
                            Toast.makeText(RectificationActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {

                    switch (stepperIndicator.getCurrentStep()) {
                    case 1:
                        // Step 1 requires district, office name and execution date, in that order.
                        // A missing field sets its error and leaves the step unchanged.
                        JSONObject registerObject = new JSONObject();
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
                                registerObject.put("registration_district", registrationDistrict.getText().toString());
                                registerObject.put("registrar_office_name", registrationOfficeName.getText().toString());
                                registerObject.put("execution_date", executionDate.getText().toString());

                                // Stored under "Register Office Details", because the title has
                                // not changed yet.
                                registrationData.put(titleText.getText().toString(),registerObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Re-labels the shared "add another" control for vendors; the same
                            // view is relabelled at step 3.
                            titleText.setText("Vendor Details");
                            otherVendorText.setText("Add another vendor details");
                            previousButton.setVisibility(View.VISIBLE);
                            registrarOfficeLayout.setVisibility(View.GONE);
                            vendorDetailsLayout.setVisibility(View.VISIBLE);
                            stepperIndicator.setCurrentStep(2);

                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                        }
                            break;
                    case 2:
                        // Each break here leaves the switch before any data is written, so the
                        // user stays on step 2 with the error showing.
                        if (vendorName.getText().length() == 0) {
                            vendorName.setError("required");
                            vendorName.requestFocus();
                            break;
                        } else if (vendorAadharNo.getText().length() == 0){
                            vendorAadharNo.setError("required");
                            vendorAadharNo.requestFocus();
                            break;
                        } else if (vendorAadharNo.getText().length() != 12){
                            vendorAadharNo.setError("enter valid aadhar number");
                            vendorAadharNo.requestFocus();
                            break;
                        }

                        JSONObject vendorObject = new JSONObject();
                        try {
                            vendorObject.put("name",vendorName.getText().toString());
                            vendorObject.put("g_name",vendorSoText.getText().toString()+"\t"+vendorGuardianName.getText().toString());
                            vendorObject.put("age",vendorAge.getText().toString());
                            vendorObject.put("occupation",vendorOccupation.getText().toString());
                            vendorObject.put("house_no",vendorHouseNo.getText().toString());
                            vendorObject.put("colony",vendorColony.getText().toString());
                            vendorObject.put("village",vendorVillage.getText().toString());
                            vendorObject.put("mandal",vendorMandal.getText().toString());
                            vendorObject.put("district",vendorDistrict.getText().toString());
                            vendorObject.put("aadhar_no",vendorAadharNo.getText().toString());
                            // Written at vendorCount without incrementing, so returning to step 2
                            // and pressing Next again replaces this entry rather than duplicating
                            // it.
                            vendorArray.put(vendorCount,vendorObject);
                            registrationData.put(titleText.getText().toString(),vendorArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The vendee section follows; its own "add another" control is
                        // vendeeOtherText.
                        titleText.setText("Vendee Details");
                        otherVendorText.setText("Add another vendee details");
                        previousButton.setVisibility(View.VISIBLE);
                        vendorDetailsLayout.setVisibility(View.GONE);
                        vendeeDetailsLayout.setVisibility(View.VISIBLE);
                        stepperIndicator.setCurrentStep(3);

                        previousButton.setText("Previous");
                        nextButton.setText("Next");
                        break;
                    case 3:
                        // Same name and 12-character Aadhaar checks as for vendors, applied to the
                        // vendee inputs.
                        if (vendeeName.getText().length() == 0) {
                            vendeeName.setError("required");
                            vendeeName.requestFocus();
                            break;
                        } else if (vendeeAadharNo.getText().length() == 0){
                            vendeeAadharNo.setError("required");
                            vendeeAadharNo.requestFocus();
                            break;
                        } else if (vendeeAadharNo.getText().length() != 12){
                            vendeeAadharNo.setError("enter valid aadhar number");
                            vendeeAadharNo.requestFocus();
                            break;
                        }

                        JSONObject vendeeObject = new JSONObject();
                        try {
                            vendeeObject.put("name", vendeeName.getText().toString());
                            vendeeObject.put("g_name", vendeeSoText.getText().toString() + "\t" + vendeeGuardianName.getText().toString());
                            vendeeObject.put("age", vendeeAge.getText().toString());
                            vendeeObject.put("occupation", vendeeOccupation.getText().toString());
                            vendeeObject.put("house_no", vendeeHouseNo.getText().toString());
                            vendeeObject.put("colony", vendeeColony.getText().toString());
                            vendeeObject.put("village", vendeeVillage.getText().toString());
                            vendeeObject.put("mandal", vendeeMandal.getText().toString());
                            vendeeObject.put("district", vendeeDistrict.getText().toString());
                            vendeeObject.put("aadhar_no", vendeeAadharNo.getText().toString());

                            // As with vendors, the on-screen vendee fills slot vendeeCount without
                            // advancing it.
                            vendeeArray.put(vendeeCount, vendeeObject);
                            registrationData.put(titleText.getText().toString(), vendeeArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        titleText.setText("Wrong Schedule Details");
                        previousButton.setVisibility(View.VISIBLE);
                        vendeeDetailsLayout.setVisibility(View.GONE);
                        wPropertyDetailsLayout.setVisibility(View.VISIBLE);
                        stepperIndicator.setCurrentStep(4);

                        previousButton.setText("Previous");
                        nextButton.setText("Next");
                        break;
                    // Builds the wrong-schedule property object first and runs the required-field
                    // checks afterwards. A failed check breaks out before the object is stored, so
                    // nothing partial reaches wPropertyArray.
                    case 4:

                        JSONObject wPropertyObject = new JSONObject();

                        // The survey-number rule is checked before the try block, so it stops the
                        // step before any parsing happens.
                        if (subCategoryName.equals("Agriculture") && (wSurveyNo.getText() == null || wSurveyNo.getText().toString().equals("")))
                        {
                            wSurveyNo.setError("add survey number");
                            wSurveyNo.requestFocus();
                            break;
                        }

                        try {
                            if (wPropertyType == 0)
                                wPropertyObject.put("p_type", "Village");
                            else if (wPropertyType == 1)
                                wPropertyObject.put("p_type", "Municipality");
                            else
                                wPropertyObject.put("p_type", "Greater");

                            if (wLandType == 0)
                                wPropertyObject.put("land_type", "Dry Land");
                            else
                                wPropertyObject.put("land_type", "Wet Land");

                            wPropertyObject.put("p_mandal", wPropertyMandal.getText().toString());
                            wPropertyObject.put("lrs_number", wLrsDetails.getText().toString());
                            wPropertyObject.put("dpl_number", wDplDetails.getText().toString());
                            wPropertyObject.put("p_village", wPropertyVillage.getText().toString());
                            wPropertyObject.put("gram_panchayat", wGramPanchayat.getText().toString());
                            wPropertyObject.put("survey_no", wSurveyNo.getText().toString());
                            wPropertyObject.put("plot_no", wPlotNo.getText().toString());

                            // Same plinth formatting as in the "add another" handler.
                            if (wPlinthList.getText() == null || wPlinthList.getText().equals(""))
                            {
                                if (wPropertyPlinthType == 0)
                                    wPropertyObject.put("plinthArea", wPlinthArea.getText().toString() + "\t" + wPlinthMeasure.getText().toString() + "\tRCC " + wPlinthType.getText().toString());
                                else
                                    wPropertyObject.put("plinthArea", wPlinthArea.getText().toString() + "\t" + wPlinthMeasure.getText().toString() + "\tACC " + wPlinthType.getText().toString());
                            } else {
                                wPropertyObject.put("plinthArea", wPlinthList.getText().toString());
                            }

                            wPropertyObject.put("p_house_no", wPropertySoText.getText().toString() + "\t" + wPropertyHouseNo.getText().toString());
                            // Both acres and cents must be non-empty before either is parsed;
                            // otherwise the hectare figure is 0, and the checks below then refuse
                            // the step anyway.
                            if (subCategoryName.equals("Agriculture")) {
                                float wextentf = 0, wextentSecondf = 0;
                                if (wExtent.getText().toString().length() != 0 && wExtentSecond.getText().toString().length() != 0) {
                                    wextentf = Float.parseFloat(wExtent.getText().toString());
                                    wextentSecondf = Float.parseFloat(wExtentSecond.getText().toString());
                                }
                                // acres plus cents, converted to hectares
                                float totalAcres = wextentf + wextentSecondf / 100f;
                                // Uses the class's round() with 0 places on the value times 100,
                                // then divides by 100: 3 acres 25 cents gives 3.25 × 0.404686 =
                                // 1.3152295, so 131.52 rounds to 131 and becomes 1.31.
                                double hectare = round((totalAcres * 0.404686) * 100, 0) / 100;
                                wPropertyObject.put("extent", wExtent.getText().toString() + "\t" + wExtentMeasure.getText().toString() + "\t" + wExtentSecond.getText().toString() + "\t" + wExtentMeasure1.getText().toString() + ",\tequivalent to " + hectare + " hectare");
                            } else if (wExtent.getText().toString().length() != 0) {
                                // For example, 100 sq.yd gives 83.6127, which becomes 84.0.
                                double sqrdArea = round(Float.parseFloat(wExtent.getText().toString()) * (wExtentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127), 0);
                                wPropertyObject.put("extent", wExtent.getText().toString() + "\t" + wExtentMeasure.getText().toString() + ",\tequivalent to" + sqrdArea + " sq.mts");
                            }
                            wPropertyObject.put("document_certificate", wDocumentCertificate.getText().toString());
                            wPropertyObject.put("document_certificate_dated", wDocumentCertificateDated.getText().toString());
                            wPropertyObject.put("northValue", wNorthValue.getText().toString());
                            wPropertyObject.put("southValue", wSouthValue.getText().toString());
                            wPropertyObject.put("westValue", wWestValue.getText().toString());
                            wPropertyObject.put("eastValue", wEastValue.getText().toString());
                            if (subCategoryName.equals("Flat Apartment")) {
                                wPropertyObject.put("flat_northValue", wFlatNorthValue.getText().toString());
                                wPropertyObject.put("flat_southValue", wFlatSouthValue.getText().toString());
                                wPropertyObject.put("flat_westValue", wFlatWestValue.getText().toString());
                                wPropertyObject.put("flat_eastValue", wFlatEastValue.getText().toString());
                                wPropertyObject.put("flat_extent", wFlatExtent.getText().toString() + "\t" + wFlatExtentMeasure.getText().toString());
                                wPropertyObject.put("flat_no", wFlatNo.getText().toString());
                                wPropertyObject.put("common_extent", wCommonExtent.getText().toString() + "\t" + wCommonExtentMeasure.getText().toString());
                                wPropertyObject.put("apartment_name", wApartmentName.getText().toString());

                                if (wCommonText.getText() == null || wCommonText.getText().toString().equals(""))
                                    wPropertyObject.put("common_area", wCommonEt.getText().toString());
                                else
                                    wPropertyObject.put("common_area", wCommonText.getText().toString());
                            }

                        // Agriculture needs both acres and cents, flats need the extent, flat
                        // extent and common extent, and every other kind needs the extent. These
                        // break statements sit inside the try but still leave the switch.
                        if (subCategoryName.equals("Agriculture")) {
                            if (wExtent.getText().length() == 0) {
                                wExtent.setError("required");
                                wExtent.requestFocus();
                                break;
                            } else if (wExtentSecond.getText().length() == 0) {
                                wExtentSecond.setError("required");
                                wExtentSecond.requestFocus();
                                break;
                            }
                        } else if (subCategoryName.equals("Flat Apartment")) {
                            if (wExtent.getText().length() == 0) {
                                wExtent.setError("required");
                                wExtent.requestFocus();
                                break;
                            } else if (wFlatExtent.getText().length() == 0) {
                                wFlatExtent.setError("required");
                                wFlatExtent.requestFocus();
                                break;
                            } else if (wCommonExtent.getText().length() == 0) {
                                wCommonExtent.setError("required");
                                wCommonExtent.requestFocus();
                                break;
                            }
                        } else {
                            if (wExtent.getText().length() == 0) {
                                wExtent.setError("required");
                                wExtent.requestFocus();
                                break;
                            }
                        }

                            // Stored under "Wrong Schedule Details" at wPropertyCount, overwriting
                            // any earlier Next from this step.
                            wPropertyArray.put(wPropertyCount, wPropertyObject);
                            registrationData.put(titleText.getText().toString(), wPropertyArray);

                        titleText.setText("Right Schedule Details");
                        previousButton.setVisibility(View.VISIBLE);
                        wPropertyDetailsLayout.setVisibility(View.GONE);
                        propertyDetailsLayout.setVisibility(View.VISIBLE);
                        stepperIndicator.setCurrentStep(5);

                        previousButton.setText("Previous");
                        nextButton.setText("Next");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            wExtent.setError("enter valid extent");
                            wExtent.requestFocus();
                        }
                        break;
                    // Right-schedule twin of step 4, using a validated flag instead of break for
                    // the extent checks, so the object is built and checked before anything is
                    // stored.
                    case 5:

                        JSONObject propertyObject = new JSONObject();


                        // Survey number is mandatory only for Agriculture; the step ends here
                        // without touching propertyArray.
                        if (subCategoryName.equals("Agriculture") && (surveyNo.getText() == null || surveyNo.getText().toString().equals("")))
                        {
                            surveyNo.setError("add survey number");
                            surveyNo.requestFocus();
                            break;
                        }

                        try {
                            if (propertyType == 0)
                                propertyObject.put("p_type", "Village");
                            else if (propertyType == 1)
                                propertyObject.put("p_type", "Municipality");
                            else
                                propertyObject.put("p_type", "Greater");

                            propertyObject.put("p_mandal", propertyMandal.getText().toString());
                            if (landType == 0)
                                propertyObject.put("land_type", "Dry Land");
                            else
                                propertyObject.put("land_type", "Wet Land");

                            propertyObject.put("lrs_number",lrsDetails.getText().toString());
                            propertyObject.put("dpl_number",dplDetails.getText().toString());
                            propertyObject.put("p_village", propertyVillage.getText().toString());
                            propertyObject.put("gram_panchayat", gramPanchayat.getText().toString());
                            propertyObject.put("survey_no", surveyNo.getText().toString());
                            propertyObject.put("plot_no", plotNo.getText().toString());
                            if (plinthList.getText() == null || plinthList.getText().equals(""))
                            {
                                if (propertyPlinthType == 0)
                                    propertyObject.put("plinthArea", plinthArea.getText().toString() + "\t" + plinthMeasure.getText().toString() + "\tRCC " + plinthType.getText().toString());
                                else
                                    propertyObject.put("plinthArea", plinthArea.getText().toString() + "\t" + plinthMeasure.getText().toString() + "\tACC " + plinthType.getText().toString());
                            }else {
                                propertyObject.put("plinthArea", plinthList.getText().toString());
                            }
                            propertyObject.put("p_house_no", propertySoText.getText().toString() + "\t" + propertyHouseNo.getText().toString());
                            if (subCategoryName.equals("Agriculture")) {
                                float extentf = 0, extentSecondf = 0;
                                if (extent.getText().toString().length() != 0 && extentSecond.getText().toString().length() != 0) {
                                    extentf = Float.parseFloat(extent.getText().toString());
                                    extentSecondf = Float.parseFloat(extentSecond.getText().toString());
                                }
                                // acres plus cents, converted to hectares
                                float totalAcres = extentf + extentSecondf / 100f;
                                // Same two-decimal hectare rounding as step 4.
                                double hectare = round((totalAcres * 0.404686) * 100, 0) / 100;
                                propertyObject.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString() + "\t" + extentSecond.getText().toString() + "\t" + extentMeasure1.getText().toString() + ",\tequivalent to " + hectare + " hectare");
                            } else if (extent.getText().toString().length() != 0) {
                                double sqrdArea = round(Float.parseFloat(extent.getText().toString()) * (extentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127), 0);
                                propertyObject.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString() + ",\tequivalent to" + sqrdArea + " sq.mts");
                            }
                            propertyObject.put("document_certificate", documentCertificate.getText().toString());
                            propertyObject.put("document_certificate_dated", documentCertificateDated.getText().toString());
                            propertyObject.put("northValue", northValue.getText().toString());
                            propertyObject.put("southValue", southValue.getText().toString());
                            propertyObject.put("westValue", westValue.getText().toString());
                            propertyObject.put("eastValue", eastValue.getText().toString());

                            if (subCategoryName.equals("Flat Apartment")) {
                                propertyObject.put("flat_northValue", flatNorthValue.getText().toString());
                                propertyObject.put("flat_southValue", flatSouthValue.getText().toString());
                                propertyObject.put("flat_westValue", flatWestValue.getText().toString());
                                propertyObject.put("flat_eastValue", flatEastValue.getText().toString());
                                propertyObject.put("flat_extent", flatExtent.getText().toString() + "\t" + flatExtentMeasure.getText().toString());
                                propertyObject.put("flat_no", flatNo.getText().toString());
                                propertyObject.put("common_extent", commonExtent.getText().toString() + "\t" + commonExtentMeasure.getText().toString());
                                propertyObject.put("apartment_name", apartmentName.getText().toString());

                                if (commonText.getText() == null || commonText.getText().toString().equals(""))
                                    propertyObject.put("common_area", commonEt.getText().toString());
                                else
                                    propertyObject.put("common_area", commonText.getText().toString());
                            }

                        // Unlike step 4, a failed check sets the flag instead of breaking, so the
                        // code still reaches the shared break below with nothing stored and the
                        // step unchanged.
                        boolean validated = true;
                        if (subCategoryName.equals("Agriculture")) {
                            if (extent.getText().length() == 0) {
                                extent.setError("required");
                                extent.requestFocus();
                                validated = false;

                            } else if (extentSecond.getText().length() == 0) {
                                extentSecond.setError("required");
                                extentSecond.requestFocus();
                                validated = false;

                            }
                        } else if (subCategoryName.equals("Flat Apartment")) {
                            if (extent.getText().length() == 0) {
                                extent.setError("required");
                                extent.requestFocus();
                                validated = false;
                            } else if (flatExtent.getText().length() == 0) {
                                flatExtent.setError("required");
                                flatExtent.requestFocus();
                                validated = false;
                            } else if (commonExtent.getText().length() == 0) {
                                commonExtent.setError("required");
                                commonExtent.requestFocus();
                                validated = false;
                            }
                        } else {
                            if (extent.getText().length() == 0) {
                                extent.setError("required");
                                extent.requestFocus();
                                validated = false;
                            }
                        }
                        if (validated){
                            // Stored under "Right Schedule Details" at propertyCount; later Next
                            // presses from this step replace this slot.
                            propertyArray.put(propertyCount, propertyObject);
                            registrationData.put(titleText.getText().toString(), propertyArray);

                            titleText.setText("Extra Details");
                            previousButton.setVisibility(View.VISIBLE);
                            propertyDetailsLayout.setVisibility(View.GONE);
                            notesDetailsLayout.setVisibility(View.VISIBLE);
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
                        break;
                    // Notes are optional: the text, empty or not, is stored under "Extra Details"
                    // and the step always advances.
                    case 6:
                        JSONObject notesObject = new JSONObject();
                        try {
                            notesObject.put("notes", notes.getText().toString());
                        registrationData.put(titleText.getText().toString(),notesObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                            titleText.setText("Rectification Document");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            notesDetailsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(7);

                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                        break;
                    // Link documents are optional here; the on-screen entry is written at
                    // linkDocumentCount under "Rectification Document", the same key the "add
                    // another" handler uses when that title is showing.
                    case 7:
                        JSONObject linkDocumentObject = new JSONObject();
                        try {
                            linkDocumentObject.put("documentType", "Link Documents");
                            // Same slash-joined document number rule as the add handler; a blank
                            // number leaves the key out.
                            if (documentNo.getText() != null && !documentNo.getText().toString().equals(""))
                            {
                                linkDocumentObject.put("documentNo", documentNo.getText().toString()+"/"+documentYear.getText().toString());
                            }
                            linkDocumentObject.put("documentDated", documentDated.getText().toString());
                            linkDocumentObject.put("registrarOffice", registrarOffice.getText().toString());
                            linkDocumentArray.put(linkDocumentCount,linkDocumentObject);
                            registrationData.put(titleText.getText().toString(),linkDocumentArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                            titleText.setText("Market Value");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            stepperIndicator.setCurrentStep(8);

                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                        break;

                    // Market values are stored as text with no validation. The array is new each
                    // time and holds one object at index 0, so repeating this step replaces it.
                    case 8:
                        JSONArray valueArray = new JSONArray();
                        JSONObject valueObject = new JSONObject();
                        try {
                            valueObject.put("stampWorth", stampNo.getText().toString());
                            valueObject.put("stampDuty", stampDuty.getText().toString());
                            valueObject.put("challanNo", challanNo.getText().toString());
                            valueObject.put("challanDated", challanDated.getText().toString());
                            valueObject.put("registrationFee", registrationFee.getText().toString());
                            valueObject.put("userCharges", userCharges.getText().toString());
                            // The other-challan fields are saved even while their section is
                            // hidden, using whatever text they hold.
                            valueObject.put("other_challanNo", otherChallanNo.getText().toString());
                            valueObject.put("other_challanDated", otherChallanDated.getText().toString());
                            valueArray.put(0,valueObject);
                            registrationData.put(titleText.getText().toString(), valueArray);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                            titleText.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            witnessDetailsLayout.setVisibility(View.VISIBLE);
                            stepperIndicator.setCurrentStep(9);

                            previousButton.setText("Previous");
                            // Changing the label to "Finish" is what routes the next press to the
                            // witness check and submission branch.
                            nextButton.setText("Finish");
                        break;

                    default:
                        break;
                }
            }
            }
        });

        // "Back" (set when returning to step 1) closes the screen; "Previous" steps the layouts
        // back one section. No stored data is removed, so going forward again overwrites the same
        // slots.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (previousButton.getText().toString().equals("Back")) {

                    // finish() discards all form state; the override plays the same slide used by
                    // onBackPressed.
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                else if (previousButton.getText().toString().equals("Previous")) {
                    switch (stepperIndicator.getCurrentStep()) {
                        // Each case shows the previous section, hides the current one and restores
                        // that step's title, so the title matches the JSON key that step saves
                        // under.
                        case 2:

                            titleText.setText("Register Office Details");
                            previousButton.setVisibility(View.VISIBLE);
                            registrarOfficeLayout.setVisibility(View.VISIBLE);
                            vendorDetailsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(1);

                            nextButton.setText("Next");
                            // Only step 1 sets "Back", which makes the next Previous press close
                            // the activity.
                            previousButton.setText("Back");
                            break;
                        case 3:

                            // The shared "add another" label is reset to the vendor wording, since
                            // step 3 changed it.
                            titleText.setText("Vendor Details");
                            otherVendorText.setText("Add another vendor details");
                            previousButton.setVisibility(View.VISIBLE);
                            vendorDetailsLayout.setVisibility(View.VISIBLE);
                            vendeeDetailsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(2);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 4:

                            titleText.setText("Vendee Details");
                            otherVendorText.setText("Add another vendee details");
                            previousButton.setVisibility(View.VISIBLE);
                            vendeeDetailsLayout.setVisibility(View.VISIBLE);
                            wPropertyDetailsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(3);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 5:

                            titleText.setText("Wrong Schedule Details");
                            previousButton.setVisibility(View.VISIBLE);
                            wPropertyDetailsLayout.setVisibility(View.VISIBLE);
                            propertyDetailsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(4);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 6:

                            titleText.setText("Right Schedule Details");
                            previousButton.setVisibility(View.VISIBLE);
                            propertyDetailsLayout.setVisibility(View.VISIBLE);
                            notesDetailsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(5);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;

                        case 7:

                            titleText.setText("Extra Details");
                            previousButton.setVisibility(View.VISIBLE);
                            notesDetailsLayout.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(6);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 8:

                            titleText.setText("Rectification Document");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(7);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 9:

                            titleText.setText("Market Value");
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            witnessDetailsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(8);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;

                        case 10:

                            titleText.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            vendorDetailsLayout.setVisibility(View.GONE);
                            vendeeDetailsLayout.setVisibility(View.GONE);
                            propertyDetailsLayout.setVisibility(View.GONE);
                            wPropertyDetailsLayout.setVisibility(View.GONE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.GONE);
                            witnessDetailsLayout.setVisibility(View.VISIBLE);
                            stepperIndicator.setCurrentStep(9);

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
     * Rounds half up to the given number of decimal places through a long. For example, 1.23456
     * with 2 places gives 123.456, rounded to 123, which is returned as 1.23. With 0 places it is
     * a plain Math.round. Negative places throw IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // For places of 19 or more the power of ten no longer fits the long range, so the cast
        // changes the factor; callers here use only 0.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Uses the same slide-out animation as the Back button so both exits look alike.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

    }

    /**
     * Sends registrationData with the stored user id and handles the reply on the callback. A 400
     * status shows the server message, and 200 opens PreviewActivity with the returned document id
     * and URL. A null body or any other status does nothing visible.
     */
    private void submitDocument() {

        SharedPreferences preferences = getSharedPreferences("RDSharedPref", Context.MODE_PRIVATE);
        // The id is read from the app's private preferences and is null if none was saved; it is
        // passed through to DataManager unchanged.
        String id = preferences.getString("id", null);

        DataManager.getDataManager().documentData(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                Model model = response.body();
                if (model != null) {
                    // Trimmed so surrounding whitespace in the status string does not defeat the
                    // comparisons below.
                    String status_code = model.getStatusCode().trim();
                    if (status_code.equals("400")) {
                        Toast.makeText(RectificationActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (status_code.equals("200")) {


                        // This activity stays on the back stack, so returning from the preview
                        // shows the completed form again.
                        startActivity(new Intent(RectificationActivity.this, PreviewActivity.class)
                                .putExtra("doc_id", model.getDoc_id())
                                .putExtra("doc_url", model.getDocument_url()));
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // Any transport failure gets the same generic message; the form stays intact, so
                // pressing Finish again resends it.
                Toast.makeText(RectificationActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }, id, registrationData);
    }
    /**
     * Returns true when an active network is connected or still connecting; getActiveNetworkInfo()
     * returns null when there is none, which counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
