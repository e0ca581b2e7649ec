/*
 * Runs a seven-step form that gathers the details of a will, or of a document in another category,
 * and sends them as one JSON object. Each step has its own layout, and the next and previous
 * buttons show and hide these layouts by the stepper's current step and change the title text. On
 * each forward step the entered values go into registrationData under the title of the step being
 * left, so the title must still hold that step's name when it is read. The "add another" links
 * store a filled form into the shared arrays, raise an index and clear the fields. The Finish step
 * checks the witnesses and, when a network is active, hands registrationData to DataManager.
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
import in.documents.registrations.registrationsdocuments.Utilities.MultiSpinner;
import in.documents.registrations.registrationsdocuments.Utilities.MultiSpinnerListener;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MultiSpinnerListener so that, once step 3 has run, the legatee spinner reports
 * choices to onItemsSelected, which keeps legateeNamesStr for the property records. All working
 * state lives in the fields below, which the listeners set up in onCreate read and change.
 */
public class WillActivity extends AppCompatActivity implements  MultiSpinnerListener{

    /**
     * Collects the whole submission. Besides the two category names set in onCreate, each step
     * adds one key named after its title, such as "Registration Office Details", holding an object
     * or an array. Putting under the same key again replaces the earlier value.
     */
    JSONObject registrationData = new JSONObject();
    /**
     * Inputs for the form steps. The plain names belong to the executor step and the v-prefixed
     * ones to the legatee step. The p-prefixed, flat and extent fields belong to the property
     * step, with pMandal among them. documentNo through pattaNo, except pMandal, belong to the
     * link-documents step.
     */
    private EditText registrationDistrict, registrationOfficeName, executionDate, name, gName, age, occupation, houseNo, colony, village, mandal, district, aadharNo,
            vName, vGName, vAge, vOccupation, vHouseNo, vColony, vVillage, vMandal, vDistrict, vAadharNo, notes,
            pVillage, gramPanchayat, apartmentName, commonEt, surveyNo, plotNo, pHouseNo, extent, extent1, documentCertificate, documentCertificateDated,
            commonExtent, flatNo, flatExtent, flatNorthValue, flatSouthValue, flatEastValue, flatWestValue,
            documentNo, documentYear, documentDated, registrarOffice, passbookNo, pattaNo, pMandal;

    private TextView extraTxt, vOtherTxt, otherTxt, pOtherTxt, extentMeasure, extentMeasure1, flatExtentMeasure, commonExtentMeasure, propertyTypeTxt;
    private RadioGroup landTypeGroup, propertyRadioGroup;
    /**
     * Fields of the two witnesses on step 7. The saved objects use keys that mirror these names,
     * with w1_ and w2_ prefixes.
     */
    EditText w1_name, w1_g_name, w1_age, w1_occupation, w1_house_no, w1_colony, w1_village, w1_mandal, w1_district, w1_aadhar_no;
    EditText w2_name, w2_g_name, w2_age, w2_occupation, w2_house_no, w2_colony, w2_village, w2_mandal, w2_district, w2_aadhar_no;
    /**
     * Each so...Txt label holds the word picked from a popup, and that word becomes a
     * tab-separated prefix of a guardian name or house number. commonTxt gathers flat common
     * areas, and addCommonTxt is the link that appends to it.
     */
    private TextView soHouseTxt, soVendorTxt, soVendeeTxt, soWitness1Txt, soWitness2Txt, commonTxt, addCommonTxt;
    /**
     * One layout per step, plus flatLayout inside the property step. The next and previous
     * handlers hide the step being left and show the one being entered.
     */
    LinearLayout registrarOfficeLayout, vendorLayout, vendeeLayout, linkDocumentsLayout, propertyLayout, notesLayout, witnessLayout, flatLayout;
    Button next, previous;
    private TextView title;
    /**
     * Its current step number is the state both button handlers switch on.
     */
    private StepperIndicator stepper;
    /**
     * Each array holds one JSON object per entry of its step, in the order entered. Entries go in
     * at the matching index field, so an add-another click followed by a Next click fill
     * consecutive slots.
     */
    private JSONArray vendorDetails;
    private JSONArray vendeeDetails;
    private JSONArray propertyDetails;
    private JSONArray documentDetails;
    /**
     * Slot in vendorDetails for the executor form now on screen. Only the add-another link raises
     * it, and the Next click at step 2 writes at that same slot. Going back and pressing Next
     * again therefore replaces that entry instead of adding one. The other three indexes work the
     * same way for their arrays.
     */
    private int vendorIndex = 0;
    private int vendeeIndex = 0;
    private int propertyIndex = 0;
    private int documentIndex = 0;
    /**
     * Set by propertyRadioGroup: 0 writes "Village", 1 writes "Municipality" and 2 writes
     * "Greater" as p_type. It starts at 0, which matches the village button checked in onCreate.
     */
    private int placeType = 0;
    /**
     * 0 for the dry-land button and 1 for any other button in landTypeGroup. It is stored as "Dry
     * Land" or "Wet Land" in every property record, whatever the property type.
     */
    private int landType = 0;
    MultiSpinner legateeSelect;
    /**
     * Legatee names offered by legateeSelect, each mapped to false. Insertion order is kept, and
     * onItemsSelected relies on that order to pair each selected flag with its name.
     */
    LinkedHashMap<String, Boolean> legateeNames;
    /**
     * Comma-joined names chosen in legateeSelect, or null when none are chosen. Property records
     * copy it as legatee_names. Android's JSONObject removes a key that is put with a null value,
     * so such records carry no legatee_names at all.
     */
    String legateeNamesStr;
    private EditText northValue, southValue, westValue, eastValue;
    RadioGroup w1AddressGroup, w2AddressGroup, addressGroup, vAddressGroup;
    RelativeLayout extentAgriculture;
    private LinearLayout pattaLayout;
    private TextView lOtherTxt;
    RadioGroup documentTypeGroup;
    /**
     * Link-document type. It is 0 until the user picks a button in documentTypeGroup, then 1 for
     * p_rb ("Absolute Owner") and 2 for any other button ("Pattadar", with passbook and patta
     * numbers). While it is 0, the stored documentType is an empty string.
     */
    int selectedIndex;


    /**
     * Finds every view, sets the starting step and wires all listeners; nothing is sent from here.
     * The step logic lives in the next and previous click handlers, which both read
     * stepper.getCurrentStep() to decide which layout to show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_will);
        // A new set of arrays for each activity instance, so entries never carry over from an
        // earlier form.
        vendorDetails=new JSONArray();
        vendeeDetails=new JSONArray();
        propertyDetails=new JSONArray();
        documentDetails=new JSONArray();
        // Both names come from the launching intent. document_name is final because the
        // previous-button handler reads it, and it also decides further down which add-another
        // links show.
        final String document_name=getIntent().getStringExtra("category_name");
        String document_sub_category_name=getIntent().getStringExtra("subCategory_name");
        // Stored first, so the two category names travel with every submission whatever steps
        // follow. A JSONException here is only printed.
        try {
            registrationData.put("category_name",document_name);
            registrationData.put("sub_category_name",document_sub_category_name);
        }catch (JSONException e){
            e.printStackTrace();
        }

        stepper = (StepperIndicator) findViewById(R.id.stepper_indicator);
        // Steps run from 1 to 7 and start at 1. The switch statements in the next and previous
        // handlers are keyed on these numbers, so changing the count means changing both switches.
        stepper.setStepCount(7);
        stepper.setCurrentStep(1);
        title = (TextView) findViewById(R.id.textview1);
        // This text is also the key under which step 1's data is saved, because the next handler
        // reads title before it changes it.
        title.setText("Registration Office Details");
        next = (Button) findViewById(R.id.next);
        previous = (Button) findViewById(R.id.previous);
        registrarOfficeLayout = (LinearLayout) findViewById(R.id.registrar_office_details);
        vendorLayout = (LinearLayout) findViewById(R.id.vendor_details);
        vendeeLayout = (LinearLayout) findViewById(R.id.vendee_details);
        propertyLayout=(LinearLayout)findViewById(R.id.property_details);
        notesLayout=(LinearLayout)findViewById(R.id.notes_details);
        witnessLayout=(LinearLayout)findViewById(R.id.witness_details);
        linkDocumentsLayout = (LinearLayout) findViewById(R.id.link_documents);
        registrationDistrict = (EditText) findViewById(R.id.registration_district);
        registrationOfficeName = (EditText) findViewById(R.id.registration_office_name);
        executionDate = (EditText) findViewById(R.id.execution_date);

        name = (EditText) findViewById(R.id.name);
        age = (EditText) findViewById(R.id.age);
        occupation = (EditText) findViewById(R.id.occupation);
        gName = (EditText) findViewById(R.id.g_name);
        houseNo = (EditText) findViewById(R.id.house_no);
        colony = (EditText) findViewById(R.id.colony);
        village = (EditText) findViewById(R.id.village);
        mandal = (EditText) findViewById(R.id.mandal);
        district = (EditText) findViewById(R.id.district);
        aadharNo = (EditText) findViewById(R.id.aadhar_no);
        otherTxt=(TextView)findViewById(R.id.other_txt);

        soVendorTxt = (TextView) findViewById(R.id.so_vendor_txt);

        vName = (EditText) findViewById(R.id.v_name);
        vGName = (EditText) findViewById(R.id.v_g_name);
        vAge = (EditText) findViewById(R.id.v_age);
        vOccupation = (EditText) findViewById(R.id.v_occupation);
        vHouseNo = (EditText) findViewById(R.id.v_house_no);
        vColony = (EditText) findViewById(R.id.v_colony);
        vVillage = (EditText) findViewById(R.id.v_village);
        vMandal = (EditText) findViewById(R.id.v_mandal);
        vDistrict = (EditText) findViewById(R.id.v_district);
        vAadharNo = (EditText) findViewById(R.id.v_aadhar_no);
        vOtherTxt=(TextView)findViewById(R.id.v_other_txt);
        soVendeeTxt=(TextView)findViewById(R.id.so_vendee_txt);

        notes = (EditText) findViewById(R.id.notes);
        extraTxt=(TextView)findViewById(R.id.extra_txt);

        landTypeGroup = (RadioGroup) findViewById(R.id.landType);
        pVillage=(EditText)findViewById(R.id.p_village);
        gramPanchayat=(EditText)findViewById(R.id.gram_panchayat);
        apartmentName=(EditText)findViewById(R.id.apartment_name);

        surveyNo=(EditText)findViewById(R.id.survey_no);
        plotNo=(EditText)findViewById(R.id.plot_no);
        pHouseNo=(EditText)findViewById(R.id.p_house_no);
        extent=(EditText)findViewById(R.id.extent);
        extent1=(EditText)findViewById(R.id.extent1);
        documentCertificate=(EditText)findViewById(R.id.document_certificate);
        documentCertificateDated=(EditText)findViewById(R.id.document_certificate_dated);

        northValue=(EditText)findViewById(R.id.northValue);
        southValue=(EditText)findViewById(R.id.southValue);
        westValue=(EditText)findViewById(R.id.westValue);
        eastValue=(EditText)findViewById(R.id.eastValue);

        propertyRadioGroup=(RadioGroup)findViewById(R.id.property_radioGroup);
        extentAgriculture = (RelativeLayout) findViewById(R.id.extentAgriculture);
        pOtherTxt=(TextView)findViewById(R.id.p_other_txt);

        propertyTypeTxt = (TextView) findViewById(R.id.property_type_txt);
        extentMeasure = (TextView) findViewById(R.id.extentMeasure);
        soHouseTxt = (TextView) findViewById(R.id.so_house_txt);
        extentMeasure1 = (TextView) findViewById(R.id.extentMeasure1);

        flatLayout = (LinearLayout) findViewById(R.id.flat_layout);
        flatExtentMeasure = (TextView) findViewById(R.id.flat_extentMeasure);
        commonTxt = (TextView) findViewById(R.id.common_txt);
        addCommonTxt = (TextView) findViewById(R.id.add_common_txt);
        commonExtentMeasure = (TextView) findViewById(R.id.common_extentMeasure);

        commonExtent = (EditText) findViewById(R.id.common_extent);
        flatNo = (EditText) findViewById(R.id.flat_no);
        flatExtent=(EditText)findViewById(R.id.flat_extent);
        flatNorthValue=(EditText)findViewById(R.id.flat_northValue);
        flatSouthValue=(EditText)findViewById(R.id.flat_southValue);
        flatEastValue=(EditText)findViewById(R.id.flat_eastValue);
        flatWestValue=(EditText)findViewById(R.id.flat_westValue);
        commonEt = (EditText) findViewById(R.id.common_et);
        apartmentName = (EditText) findViewById(R.id.apartment_name);

        // It starts with no items and a listener that ignores selections. Step 3 later gives it
        // the legatee names and this activity as its listener.
        legateeSelect = (MultiSpinner) findViewById(R.id.legatee_select);
        pMandal=(EditText)findViewById(R.id.p_mandal);
        documentNo=(EditText)findViewById(R.id.documentNo);
        documentYear=(EditText)findViewById(R.id.documentYear);
        documentDated=(EditText)findViewById(R.id.documentDated);
        registrarOffice=(EditText)findViewById(R.id.registrarOffice);
        lOtherTxt=(TextView)findViewById(R.id.l_other_txt);

        documentTypeGroup=(RadioGroup)findViewById(R.id.radioGroup);
        pattaLayout=(LinearLayout)findViewById(R.id.patta_layout);

        passbookNo=(EditText)findViewById(R.id.passbookNo);
        pattaNo=(EditText)findViewById(R.id.pattaNo);


            w1_name = (EditText) findViewById(R.id.w1_name);

            w1_g_name = (EditText) findViewById(R.id.w1_g_name);
            w1_age = (EditText) findViewById(R.id.w1_age);
            w1_occupation = (EditText) findViewById(R.id.w1_occupation);
            w1_house_no = (EditText) findViewById(R.id.w1_house_no);
            w1_colony = (EditText) findViewById(R.id.w1_colony);
            w1_village = (EditText) findViewById(R.id.w1_village);
            w1_mandal = (EditText) findViewById(R.id.w1_mandal);
            w1_district = (EditText) findViewById(R.id.w1_district);
            w1_aadhar_no = (EditText) findViewById(R.id.w1_aadhar_no);

            soWitness1Txt = (TextView) findViewById(R.id.so_witness1_txt);

            w2_name = (EditText) findViewById(R.id.w2_name);

            w2_g_name = (EditText) findViewById(R.id.w2_g_name);
            w2_age = (EditText) findViewById(R.id.w2_age);
            w2_occupation = (EditText) findViewById(R.id.w2_occupation);
            w2_house_no = (EditText) findViewById(R.id.w2_house_no);
            w2_colony = (EditText) findViewById(R.id.w2_colony);
            w2_village = (EditText) findViewById(R.id.w2_village);
            w2_mandal = (EditText) findViewById(R.id.w2_mandal);
            w2_district = (EditText) findViewById(R.id.w2_district);
            w2_aadhar_no = (EditText) findViewById(R.id.w2_aadhar_no);
            soWitness2Txt = (TextView) findViewById(R.id.so_witness2_txt);


        //Radio Groups
        w1AddressGroup=(RadioGroup)findViewById(R.id.w1_address_rb);
        w2AddressGroup=(RadioGroup)findViewById(R.id.w2_address_rb);
        addressGroup=(RadioGroup)findViewById(R.id.address_rb);
        vAddressGroup=(RadioGroup)findViewById(R.id.v_address_rb);
        ((RadioButton)findViewById(R.id.address_village)).setChecked(true);
        // The default village buttons are checked before each listener is set, so no listener runs
        // for that first check and the starting hints come from the layout. Picking city hides the
        // mandal field and relabels the village field, and any other button restores both. The
        // three listeners below do the same for the legatee and the two witnesses.
        addressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.address_city){
                    mandal.setVisibility(View.GONE);
                    village.setHint("City");
                }else {
                    mandal.setVisibility(View.VISIBLE);
                    village.setHint("Village");
                }
            }
        });

        ((RadioButton)findViewById(R.id.v_address_village)).setChecked(true);
        vAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.v_address_city){
                    vMandal.setVisibility(View.GONE);
                    vVillage.setHint("City");
                }else {
                    vMandal.setVisibility(View.VISIBLE);
                    vVillage.setHint("Village");
                }
            }
        });
        ((RadioButton)findViewById(R.id.w1_address_village)).setChecked(true);
        w1AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.w1_address_city){
                    w1_mandal.setVisibility(View.GONE);
                    w1_village.setHint("City");
                }else {
                    w1_mandal.setVisibility(View.VISIBLE);
                    w1_village.setHint("Village");
                }
            }
        });
        ((RadioButton)findViewById(R.id.w2_address_village)).setChecked(true);
        w2AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.w2_address_city){
                    w2_mandal.setVisibility(View.GONE);
                    w2_village.setHint("City");
                }else {
                    w2_mandal.setVisibility(View.VISIBLE);
                    w2_village.setHint("Village");
                }
            }
        });



        // Empty until step 3 fills it from vendeeDetails.
        legateeNames = new LinkedHashMap<>();
        legateeSelect.setItems(legateeNames, new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {

            }
        });


        // Only the "Will Deed" category keeps the add-another links for executors and legatees and
        // the extra text. Any other category hides them and changes the notes hint. equals is
        // called on document_name, so the launching intent must supply "category_name".
        if (document_name.equals("Will Deed")) {
            otherTxt.setText("Add another executor details");
            vOtherTxt.setText("Add another legatee details");
        } else {

            otherTxt.setVisibility(View.GONE);
            vOtherTxt.setVisibility(View.GONE);
            notes.setHint("Reason for Divorce");
            extraTxt.setVisibility(View.GONE);
        }

        // Saves the executor now on screen at slot vendorIndex, moves to the next slot and clears
        // the form. It runs no checks, so an empty form is stored with empty strings for blank
        // fields. The array only reaches registrationData on the step 2 Next click, which also
        // stores the form left on screen.
        otherTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject vendor_data = new JSONObject();
                try {
                    vendor_data.put("name", name.getText().toString());
                    // g_name is the current text of soVendorTxt, a tab, then the typed guardian
                    // name. The popup set up below changes that text.
                    vendor_data.put("g_name", soVendorTxt.getText().toString()+"\t"+gName.getText().toString());
                    vendor_data.put("age", age.getText().toString());
                    vendor_data.put("occupation", occupation.getText().toString());
                    vendor_data.put("house_no", houseNo.getText().toString());
                    vendor_data.put("colony", colony.getText().toString());
                    vendor_data.put("village", village.getText().toString());
                    vendor_data.put("mandal", mandal.getText().toString());
                    vendor_data.put("district", district.getText().toString());
                    vendor_data.put("aadhar_no", aadharNo.getText().toString());
                    // JSONArray.put with an index writes at that slot, replacing any entry there
                    // and padding any gap with nulls. The index is raised below even if building
                    // the object failed.
                    vendorDetails.put(vendorIndex, vendor_data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                vendorIndex++;

                name.getText().clear();
                gName.getText().clear();
                age.getText().clear();
                occupation.getText().clear();
                houseNo.getText().clear();
                colony.getText().clear();
                village.getText().clear();
                mandal.getText().clear();
                district.getText().clear();
                aadharNo.getText().clear();

            }
        });
        // Saves the legatee form into vendeeDetails at vendeeIndex, in the same way as the
        // executor link, then clears it. Step 3's Next click later rebuilds the legatee choices
        // from every entry stored this way.
        vOtherTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject vendee_data = new JSONObject();
                try {
                    vendee_data.put("name", vName.getText().toString());
                    vendee_data.put("g_name", soVendeeTxt.getText().toString()+"\t"+vGName.getText().toString());
                    vendee_data.put("age", vAge.getText().toString());
                    vendee_data.put("occupation", vOccupation.getText().toString());
                    vendee_data.put("house_no", vHouseNo.getText().toString());
                    vendee_data.put("colony", vColony.getText().toString());
                    vendee_data.put("village", vVillage.getText().toString());
                    vendee_data.put("mandal", vMandal.getText().toString());
                    vendee_data.put("district", vDistrict.getText().toString());
                    vendee_data.put("aadhar_no", vAadharNo.getText().toString());
                    vendeeDetails.put(vendeeIndex, vendee_data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                vendeeIndex++;

                vName.getText().clear();
                vGName.getText().clear();
                vAge.getText().clear();
                vOccupation.getText().clear();
                vHouseNo.getText().clear();
                vColony.getText().clear();
                vVillage.getText().clear();
                vMandal.getText().clear();
                vDistrict.getText().clear();
                vAadharNo.getText().clear();

            }
        });

        // Saves the property form on screen as one more entry of propertyDetails, puts the array
        // into registrationData under the current title, then advances propertyIndex and clears
        // the fields. Unlike step 4's Next click, it does not require the extent fields to be
        // filled.
        pOtherTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agriculture property needs a survey number before it is saved. If it is missing,
                // only an error shows, and the counter and the fields stay as they are.
                if (propertyTypeTxt.getText().toString().equals("Agriculture") && (surveyNo.getText()==null || surveyNo.getText().toString().equals(""))) {
                    surveyNo.setError("add survey number");
                    surveyNo.requestFocus();

                }else {
                    JSONObject property_data = new JSONObject();
                    try {
                        // placeType comes from propertyRadioGroup, and any value other than 0 or 1
                        // is written as "Greater".
                        if (placeType == 0)
                            property_data.put("p_type", "Village");
                        else if (placeType == 1)
                            property_data.put("p_type", "Municipality");
                        else
                            property_data.put("p_type", "Greater");
                        property_data.put("p_mandal", pMandal.getText().toString());

                        property_data.put("property_type", propertyTypeTxt.getText().toString());
                        property_data.put("p_village", pVillage.getText().toString());
                        property_data.put("gram_panchayat", gramPanchayat.getText().toString());
                        // legateeNamesStr is not cleared after a property is saved, so the next
                        // property gets the same legatee names until the selection changes.
                        property_data.put("legatee_names", legateeNamesStr);

                        property_data.put("survey_no", surveyNo.getText().toString());
                        if (landType == 0)
                            property_data.put("land_type", "Dry Land");
                        else
                            property_data.put("land_type", "Wet Land");
                        property_data.put("plot_no", plotNo.getText().toString());
                        // Plot and house numbers are stored for every property type, agriculture
                        // included, even though the agriculture layout hides their fields.
                        property_data.put("p_house_no", soHouseTxt.getText().toString()+"\t"+pHouseNo.getText().toString());
                        // The flat keys are added only for "Flat Apartment"; records of other
                        // types leave them out.
                        if (propertyTypeTxt.getText().toString().equals("Flat Apartment")) {
                            property_data.put("flat_northValue",flatNorthValue.getText().toString());
                            property_data.put("flat_southValue", flatSouthValue.getText().toString());
                            property_data.put("flat_westValue", flatWestValue.getText().toString());
                            property_data.put("flat_eastValue", flatEastValue.getText().toString());
                            property_data.put("flat_extent",flatExtent.getText().toString()+"\t"+flatExtentMeasure.getText().toString());
                            property_data.put("flat_no", flatNo.getText().toString());
                            property_data.put("common_extent", commonExtent.getText().toString()+"\t"+commonExtentMeasure.getText().toString());
                            property_data.put("apartment_name", apartmentName.getText().toString());
                            // commonTxt collects common areas added with the add link. If none
                            // were added, the text still in commonEt is used.
                            if (commonTxt.getText() == null || commonTxt.getText().toString().equals("")) {
                                property_data.put("common_area", commonEt.getText().toString());
                            } else {
                                property_data.put("common_area", commonTxt.getText().toString());
                            }
                        }

                        if (propertyTypeTxt.getText().toString().equals("Agriculture")) {
                            float ac = 0.0f;
                            float ec=0.0f;
                            // Both acres and cents must be filled for either to be read. A value
                            // that is not a number, such as a lone ".", is refused below.
                            if (extent.getText().toString().length() != 0 && extent1.getText().toString().length() != 0) {
                                ac = Float.parseFloat(extent.getText().toString());
                                ec = Float.parseFloat(extent1.getText().toString());
                            }
                            double ac_ec = ac + ec/100;
                            double hec = ac_ec * 0.404686;
                            // The multiply by 100 here and the divide by 100 in the next step
                            // cancel. The value reaches round with places 2, so 1.4164 becomes
                            // 1.42.
                            hec *= 100.0;
                            hec=round(hec / 100.0,2);

                            property_data.put("extent", extent.getText().toString()+"\t"+extentMeasure.getText().toString()+"\t"
                                    +extent1.getText().toString()+"\t"+extentMeasure1.getText().toString()+",\tequivalent to "+hec+" hectare");
                        } else {
                            if (extent.getText().toString().length() != 0) {
                                // One square yard is about 0.836127 square metre, so 100 sq.yd
                                // come to about 83.6 and round to 84.0; one square foot is about
                                // 0.092903 square metre. Unlike the
                                // agriculture branch, the text joined here has no space after
                                // "equivalent to".
                                double sq_mts=Float.parseFloat(extent.getText().toString())*(extentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127);
                                sq_mts=round(sq_mts,0);
                                property_data.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString()+",\tequivalent to"+sq_mts+" sq.mts");
                            }
                        }
                        property_data.put("document_certificate", documentCertificate.getText().toString());
                        property_data.put("document_certificate_dated", documentCertificateDated.getText().toString());
                        property_data.put("northValue",northValue.getText().toString());
                        property_data.put("southValue",southValue.getText().toString());
                        property_data.put("westValue", westValue.getText().toString());
                        property_data.put("eastValue",eastValue.getText().toString());

                        // The array object itself sits under the title, so entries put into it
                        // later also show up in registrationData. The title is "Property Details"
                        // while this link is on screen.
                        propertyDetails.put(propertyIndex, property_data);
                        registrationData.put(title.getText().toString(), propertyDetails);

                        } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        extent.setError("enter valid extent");
                        extent.requestFocus();
                        return;
                    }
            // Also reached after a JSONException, which is only printed, so the slot advances even
            // if the entry was not stored.
            propertyIndex++;

            pVillage.getText().clear();
            gramPanchayat.getText().clear();
            surveyNo.getText().clear();
            plotNo.getText().clear();
            pHouseNo.getText().clear();
            extent.getText().clear();
            extent1.getText().clear();
            documentCertificate.getText().clear();
            documentCertificateDated.getText().clear();
            northValue.getText().clear();
            southValue.getText().clear();
            westValue.getText().clear();
            eastValue.getText().clear();
            commonEt.getText().clear();
            // commonTxt is a TextView that the add-common link appends to. If it were left filled,
            // its areas would be stored with the next flat.
            commonTxt.setText("");
            flatExtent.getText().clear();
            flatNo.getText().clear();
            commonExtent.getText().clear();
            apartmentName.getText().clear();
            }


    }
});

        // No button is checked here, so selectedIndex stays 0 until the user picks one. p_rb hides
        // the patta layout. Any other button shows it, and the passbook and patta numbers are then
        // saved.
        documentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.p_rb){
                    selectedIndex= 1;
                    pattaLayout.setVisibility(View.GONE);
                }else {
                    selectedIndex=2;
                    pattaLayout.setVisibility(View.VISIBLE);

                }

            }
        });

        // Saves the link-document form at slot documentIndex of documentDetails and stores the
        // array under the current title, which is "Link Documents" on this step. It then advances
        // the slot and clears the number, year, date and office fields. Passbook and patta numbers
        // are read but not cleared.
        lOtherTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject documentData=new JSONObject();
                try {
                    if (selectedIndex==2){
                        documentData.put("passbookNo",passbookNo.getText().toString());
                        documentData.put("pattaNo",pattaNo.getText().toString());
                        documentData.put("documentType","Pattadar");
                    }
                    else if (selectedIndex==1){
                        documentData.put("documentType","Absolute Owner");
                    }else {
                        documentData.put("documentType","");
                    }

                    // The number is stored only when filled, as number, slash and year, so "45"
                    // and "99" give "45/99". With an empty number the documentNo key is left out
                    // and the year is not stored.
                    if (!(documentNo.getText()==null) && !documentNo.getText().toString().equals("")){
                        documentData.put("documentNo",documentNo.getText().toString()+"/"+documentYear.getText().toString());

                    }

                    documentData.put("documentDated",documentDated.getText().toString());
                    documentData.put("registrarOffice",registrarOffice.getText().toString());

                    documentDetails.put(documentIndex,documentData);
                    registrationData.put(title.getText().toString(),documentDetails);


                }catch (JSONException e){
                    e.printStackTrace();
                }
                documentIndex++;
                documentNo.getText().clear();
                documentYear.getText().clear();
                documentDated.getText().clear();
                registrarOffice.getText().clear();
            }
        });

        // The four relation labels, for the two witnesses, the executor and the legatee, each open
        // menu_popup. The picked item's title becomes the label's text, which is later put in
        // front of the guardian name with a tab.
        soWitness1Txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(WillActivity.this, soWitness1Txt);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        soWitness1Txt.setText(item.getTitle());
                        return true;
                    }

                });
                popupMenu.show();
            }
        });

        soWitness2Txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(WillActivity.this, soWitness2Txt);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        soWitness2Txt.setText(item.getTitle());
                        return true;
                    }
                });

                popupMenu.show();
            }
        });
        soVendorTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(WillActivity.this, soVendorTxt);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        soVendorTxt.setText(item.getTitle());
                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        soVendeeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(WillActivity.this, soVendeeTxt);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        soVendeeTxt.setText(item.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // The house label uses menu_popup1 instead, and its title becomes the prefix of
        // p_house_no.
        soHouseTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(WillActivity.this, soHouseTxt);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup1, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        soHouseTxt.setText(item.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });


        //Dry_Land Radio button
        ((RadioButton) findViewById(R.id.dry_rb)).setChecked(true);
        // dry_rb is checked before this listener is attached, and landType already starts at 0 to
        // match it.
        landTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.dry_rb)
                    landType = 0;
                else
                    landType = 1;
            }
        });




        // The property type is kept only as propertyTypeTxt's text. The save code compares that
        // text with "Agriculture" and "Flat Apartment", so the titles in property_popup must match
        // those strings exactly.
        propertyTypeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(WillActivity.this, propertyTypeTxt);
                popupMenu.getMenuInflater().inflate(R.menu.property_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        propertyTypeTxt.setText(item.getTitle());
                        // Agriculture shows the land-type buttons and the acre-and-cent extent
                        // row. It hides the plot, house and certificate fields and sets the first
                        // unit to acres, the unit the hectare conversion expects.
                        if (item.getTitle().toString().equals("Agriculture"))
                        {
                            landTypeGroup.setVisibility(View.VISIBLE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.GONE);
                            soHouseTxt.setVisibility(View.GONE);
                            pHouseNo.setVisibility(View.GONE);
                            documentCertificate.setVisibility(View.GONE);
                            documentCertificateDated.setVisibility(View.GONE);
                            extentAgriculture.setVisibility(View.VISIBLE);
                            extentMeasure.setText("acres");
                        }
                        else if (item.getTitle().toString().equals("Flat Apartment")) {
                            // Flat Apartment shows the flat block and apartment name along with
                            // the plot, house and certificate fields, and resets the unit to
                            // sq.yd.
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.VISIBLE);
                            apartmentName.setVisibility(View.VISIBLE);
                            plotNo.setVisibility(View.VISIBLE);
                            extentMeasure.setText("sq.yd");
                            soHouseTxt.setVisibility(View.VISIBLE);
                            pHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            extentAgriculture.setVisibility(View.GONE);
                        }
                        else if (item.getTitle().toString().equals("House")) {
                            // House shows the same fields as Flat Apartment, except the flat block
                            // and the apartment name.
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.VISIBLE);
                            soHouseTxt.setVisibility(View.VISIBLE);
                            extentMeasure.setText("sq.yd");
                            pHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            extentAgriculture.setVisibility(View.GONE);

                        }
                        else {
                            // Any other title gets the same fields as House, with the unit reset
                            // to sq.yd.
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.VISIBLE);
                            soHouseTxt.setVisibility(View.VISIBLE);
                            pHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            extentMeasure.setText("sq.yd");
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            extentAgriculture.setVisibility(View.GONE);

                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Inflates measure_popup and shows only the units that suit the current property type. The
        // picked title becomes extentMeasure's text. The square-metre conversion uses the foot
        // factor only when that text is exactly "sq.ft", and every other unit uses the yard
        // factor.
        extentMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(WillActivity.this, extentMeasure);
                popupMenu.getMenuInflater().inflate(R.menu.measure_popup, popupMenu.getMenu());
                Menu menu = popupMenu.getMenu();
                MenuItem sqyd = menu.findItem(R.id.sqyd);
                MenuItem sqft = menu.findItem(R.id.sqft);
                MenuItem acre = menu.findItem(R.id.acre);
                MenuItem cent = menu.findItem(R.id.cent);
                // If the property type matches none of these four strings, every item keeps the
                // visibility it has in the menu file.
                if (propertyTypeTxt.getText().toString().equals("Open plot")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(false);
                    acre.setVisible(false);
                    cent.setVisible(false);

                }
                else if (propertyTypeTxt.getText().toString().equals("Agriculture")) {
                    sqyd.setVisible(false);
                    sqft.setVisible(false);
                    acre.setVisible(true);
                    cent.setVisible(true);
                }

                else if (propertyTypeTxt.getText().toString().equals("House")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acre.setVisible(false);
                    cent.setVisible(false);
                } else if (propertyTypeTxt.getText().toString().equals("Flat Apartment")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acre.setVisible(false);
                    cent.setVisible(false);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        extentMeasure.setText(item.getTitle());
                        return true;
                    }
                });
                popupMenu.show();
            }
        });


        // Each click adds the typed area and a newline to commonTxt and empties the input. Typing
        // "Lift" then "Parking" gives "Lift\nParking\n".
        addCommonTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonTxt.append(commonEt.getText().toString()+"\n");
                commonEt.getText().clear();
            }
        });


        //Radio button
        ((RadioButton) findViewById(R.id.v_rb)).setChecked(true);
        // Municipality and Greater both hide the mandal field and relabel the panchayat field as
        // "City Name". Returning to village restores the village hint and shows mandal again, but
        // leaves the panchayat hint as it was.
        propertyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.v_rb) {
                    pVillage.setHint("Revenue Village");
                    pMandal.setVisibility(View.VISIBLE);
                    placeType=0;
                } else if (checkedId == R.id.m_rb) {
                    pVillage.setHint("Municipality Name");
                    gramPanchayat.setHint("City Name");
                    pMandal.setVisibility(View.GONE);
                    placeType=1;
                } else {
                    pVillage.setHint("Greater Name");
                    gramPanchayat.setHint("City Name");
                    pMandal.setVisibility(View.GONE);
                    placeType=2;
                }
            }
        });

        // What Next does depends on its own text. "Finish" means the witness step is on screen, so
        // the form is checked and sent. Otherwise the current step is checked, saved under the
        // current title and replaced by the next layout. A failed check sets an error and focus
        // and leaves the step unchanged.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (next.getText().toString().equals("Finish")) {

                    // Checked in this order, stopping at the first failure: the first witness's
                    // name, then the first witness's Aadhaar number present and 12 characters
                    // long, then the second witness's Aadhaar number present and 12 characters
                    // long. Only the length is tested here.
                    if (w1_name.getText().length() == 0) {
                        w1_name.setError("requirerd");
                        w1_name.requestFocus();
                    } else if (w1_aadhar_no.getText().length() == 0) {
                        w1_aadhar_no.setError("requirerd");
                        w1_aadhar_no.requestFocus();
                    } else if (w1_aadhar_no.getText().length() != 12) {
                        w1_aadhar_no.setError("enter valid aadhar number");
                        w1_aadhar_no.requestFocus();
                    } else if (w2_aadhar_no.getText().length() == 0) {
                        w2_aadhar_no.setError("requirerd");
                        w2_aadhar_no.requestFocus();
                    } else if (w2_aadhar_no.getText().length() != 12) {
                        w2_aadhar_no.setError("enter valid aadhar number");
                        w2_aadhar_no.requestFocus();
                    } else {
                        // Witnesses are rebuilt from the fields on every Finish, always as two
                        // objects at index 0 and 1 with w1_ and w2_ keys.
                        JSONArray witnessData = new JSONArray();
                        JSONObject witness1_data = new JSONObject();
                        JSONObject witness2_data = new JSONObject();

                        try {
                            witness1_data.put("w1_name", w1_name.getText().toString());
                            witness1_data.put("w1_g_name", soWitness1Txt.getText().toString() + "\t" + w1_g_name.getText().toString());
                            witness1_data.put("w1_age", w1_age.getText().toString());
                            witness1_data.put("w1_occupation", w1_occupation.getText().toString());
                            witness1_data.put("w1_house_no", w1_house_no.getText().toString());
                            witness1_data.put("w1_colony", w1_colony.getText().toString());
                            witness1_data.put("w1_village", w1_village.getText().toString());
                            witness1_data.put("w1_mandal", w1_mandal.getText().toString());
                            witness1_data.put("w1_district", w1_district.getText().toString());
                            witness1_data.put("w1_aadhar_no", w1_aadhar_no.getText().toString());

                            witnessData.put(0, witness1_data);

                            witness2_data.put("w2_name", w2_name.getText().toString());
                            witness2_data.put("w2_g_name", soWitness2Txt.getText().toString() + "\t" + w2_g_name.getText().toString());
                            witness2_data.put("w2_age", w2_age.getText().toString());
                            witness2_data.put("w2_occupation", w2_occupation.getText().toString());
                            witness2_data.put("w2_house_no", w2_house_no.getText().toString());
                            witness2_data.put("w2_colony", w2_colony.getText().toString());
                            witness2_data.put("w2_village", w2_village.getText().toString());
                            witness2_data.put("w2_mandal", w2_mandal.getText().toString());
                            witness2_data.put("w2_district", w2_district.getText().toString());
                            witness2_data.put("w2_aadhar_no", w2_aadhar_no.getText().toString());

                            witnessData.put(1, witness2_data);
                            // Stored under "Witnesses", the title set when step 7 was reached.
                            registrationData.put(title.getText().toString(), witnessData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // When offline, the data stays in registrationData. Pressing Finish again
                        // once connected rebuilds the witnesses and sends everything.
                        if (isOnline()) {
                            submitDocument();
                        } else {
                            Toast.makeText(WillActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {

                    // Each case checks the step on screen and writes its data under title before
                    // title changes. It then hides its own layout, shows the next one and moves
                    // the stepper on.
                    switch (stepper.getCurrentStep()) {
                        case 1:

                            JSONObject reg_office_data = new JSONObject();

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
                                    reg_office_data.put("registration_district", registrationDistrict.getText().toString());
                                    reg_office_data.put("registrar_office_name", registrationOfficeName.getText().toString());
                                    reg_office_data.put("execution_date", executionDate.getText().toString());

                                    // The key is read from title here, before the setText below
                                    // changes it, so this object lands under "Registration Office
                                    // Details". Moving that setText above this line would file the
                                    // data under the next step's name.
                                    registrationData.put(title.getText().toString(), reg_office_data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                title.setText("Executor Details");
                                previous.setVisibility(View.VISIBLE);
                                registrarOfficeLayout.setVisibility(View.GONE);
                                vendorLayout.setVisibility(View.VISIBLE);
                                stepper.setCurrentStep(2);
                                previous.setText("Previous");
                                next.setText("Next");
                            }
                            break;

                        case 2:

                            // Only the name and a 12-character Aadhaar number are required; every
                            // other executor field may be left empty.
                            if (name.getText().length() == 0) {
                                name.setError("required");
                                name.requestFocus();
                            } else if (aadharNo.getText().length() == 0) {
                                aadharNo.setError("required");
                                aadharNo.requestFocus();
                            } else if (aadharNo.getText().length() != 12) {
                                aadharNo.setError("enter valid aadhar number");
                                aadharNo.requestFocus();
                            } else {
                                JSONObject vendorData = new JSONObject();
                                try {
                                    vendorData.put("name", name.getText().toString());
                                    vendorData.put("age", age.getText().toString());
                                    vendorData.put("occupation", occupation.getText().toString());
                                    vendorData.put("g_name", soVendorTxt.getText().toString() + "\t" + gName.getText().toString());
                                    vendorData.put("house_no", houseNo.getText().toString());
                                    vendorData.put("colony", colony.getText().toString());
                                    vendorData.put("village", village.getText().toString());
                                    vendorData.put("mandal", mandal.getText().toString());
                                    vendorData.put("district", district.getText().toString());
                                    vendorData.put("aadhar_no", aadharNo.getText().toString());

                                    // Written at vendorIndex, so the form on screen joins any
                                    // executors already added with the link, under "Executor
                                    // Details". Revisiting step 2 and pressing Next again
                                    // overwrites this same slot.
                                    vendorDetails.put(vendorIndex, vendorData);
                                    registrationData.put(title.getText().toString(), vendorDetails);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                title.setText("Legatee Details");
                                previous.setVisibility(View.VISIBLE);
                                vendorLayout.setVisibility(View.GONE);
                                vendeeLayout.setVisibility(View.VISIBLE);
                                stepper.setCurrentStep(3);
                                previous.setText("Previous");
                                next.setText("Next");
                            }
                            break;

                        case 3:

                            // The legatee step runs the same three checks, on the legatee name and
                            // Aadhaar fields.
                            if (vName.getText().length() == 0) {
                                vName.setError("required");
                                vName.requestFocus();
                            } else if (vAadharNo.getText().length() == 0) {
                                vAadharNo.setError("required");
                                vAadharNo.requestFocus();
                            } else if (vAadharNo.getText().length() != 12) {
                                vAadharNo.setError("enter valid aadhar number");
                                vAadharNo.requestFocus();
                            } else {
                                JSONObject vendeeData = new JSONObject();
                                try {
                                    vendeeData.put("name", vName.getText().toString());
                                    vendeeData.put("age", vAge.getText().toString());
                                    vendeeData.put("occupation", vOccupation.getText().toString());
                                    vendeeData.put("g_name", soVendeeTxt.getText().toString() + "\t" + vGName.getText().toString());
                                    vendeeData.put("house_no", vHouseNo.getText().toString());
                                    vendeeData.put("colony", vColony.getText().toString());
                                    vendeeData.put("village", vVillage.getText().toString());
                                    vendeeData.put("mandal", vMandal.getText().toString());
                                    vendeeData.put("district", vDistrict.getText().toString());
                                    vendeeData.put("aadhar_no", vAadharNo.getText().toString());

                                    // Written at vendeeIndex under "Legatee Details", in the same
                                    // way as the executor step.
                                    vendeeDetails.put(vendeeIndex, vendeeData);
                                    registrationData.put(title.getText().toString(), vendeeDetails);

                                    // Every saved legatee is offered again on each pass, listed
                                    // afresh and unselected, so a renamed legatee leaves no old
                                    // name. A repeated name keeps one entry, because the map is
                                    // keyed by name.
                                    legateeNames.clear();
                                    legateeNamesStr = null;
                                    for (int l = 0; l < vendeeDetails.length(); l++) {
                                        legateeNames.put(vendeeDetails.getJSONObject(l).getString("name"), false);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Passing this activity as the listener sends later selections to
                                // onItemsSelected. Because legateeNamesStr was reset above,
                                // properties are saved without legatee names until a new choice is
                                // made.
                                legateeSelect.setItems(legateeNames, WillActivity.this);
                                title.setText("Property Details");
                                propertyLayout.setVisibility(View.VISIBLE);
                                previous.setVisibility(View.VISIBLE);
                                vendeeLayout.setVisibility(View.GONE);
                                stepper.setCurrentStep(4);
                                previous.setText("Previous");
                                next.setText("Next");
                            }
                            break;

                        case 4:
                            // Step 4 first checks the survey number for agriculture. It then
                            // builds the record with the same keys as the add-another-property
                            // link and only afterwards checks the extent fields.
                            if (propertyTypeTxt.getText().toString().equals("Agriculture") && (surveyNo.getText()==null || surveyNo.getText().toString().equals(""))) {
                                surveyNo.setError("add survey number");
                                surveyNo.requestFocus();

                            }else {
                                JSONObject property_data = new JSONObject();
                                try {
                                    if (placeType == 0)
                                        property_data.put("p_type", "Village");
                                    else if (placeType == 1)
                                        property_data.put("p_type", "Municipality");
                                    else
                                        property_data.put("p_type", "Greater");
                                    property_data.put("p_mandal", pMandal.getText().toString());

                                    property_data.put("property_type", propertyTypeTxt.getText().toString());
                                    property_data.put("p_village", pVillage.getText().toString());
                                    property_data.put("gram_panchayat", gramPanchayat.getText().toString());
                                    property_data.put("legatee_names", legateeNamesStr);

                                    property_data.put("survey_no", surveyNo.getText().toString());
                                    if (landType == 0)
                                        property_data.put("land_type", "Dry Land");
                                    else
                                        property_data.put("land_type", "Wet Land");
                                    property_data.put("plot_no", plotNo.getText().toString());
                                    property_data.put("p_house_no", soHouseTxt.getText().toString()+"\t"+pHouseNo.getText().toString());
                                    if (propertyTypeTxt.getText().toString().equals("Flat Apartment")) {
                                        property_data.put("flat_northValue",flatNorthValue.getText().toString());
                                        property_data.put("flat_southValue", flatSouthValue.getText().toString());
                                        property_data.put("flat_westValue", flatWestValue.getText().toString());
                                        property_data.put("flat_eastValue", flatEastValue.getText().toString());
                                        property_data.put("flat_extent",flatExtent.getText().toString()+"\t"+flatExtentMeasure.getText().toString());
                                        property_data.put("flat_no", flatNo.getText().toString());
                                        property_data.put("common_extent", commonExtent.getText().toString()+"\t"+commonExtentMeasure.getText().toString());
                                        property_data.put("apartment_name", apartmentName.getText().toString());
                                        if (commonTxt.getText() == null || commonTxt.getText().toString().equals("")) {
                                            property_data.put("common_area", commonEt.getText().toString());
                                        } else {
                                            property_data.put("common_area", commonTxt.getText().toString());
                                        }
                                    }
                                    if (propertyTypeTxt.getText().toString().equals("Agriculture")) {
                                        float ac = 0.0f;
                                        float ec=0.0f;
                                        if (extent.getText().toString().length() != 0 && extent1.getText().toString().length() != 0) {
                                            ac = Float.parseFloat(extent.getText().toString());
                                            ec = Float.parseFloat(extent1.getText().toString());
                                        }
                                        // Same acre-and-cent to hectare conversion as the
                                        // add-another-property handler. Example: 2 acres and 25
                                        // cents give 2.25 acres, about 0.9105 hectare, and
                                        // rounding to 2 places gives 0.91.
                                        double ac_ec = ac + ec/100;
                                        double hec = ac_ec * 0.404686;
                                        hec *= 100.0;
                                        hec=round(hec / 100.0,2);

                                        property_data.put("extent", extent.getText().toString()+"\t"+extentMeasure.getText().toString()+"\t"
                                                +extent1.getText().toString()+"\t"+extentMeasure1.getText().toString()+",\tequivalent to "+hec+" hectare");
                                    } else {
                                    if (extent.getText().toString().length() != 0) {
                                        // Same conversion to square metres, by the unit shown, as
                                        // the add-another-property handler, rounded to a whole number.
                                        double sq_mts=Float.parseFloat(extent.getText().toString())*(extentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127);
                                        sq_mts=round(sq_mts,0);
                                        property_data.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString()+",\tequivalent to"+sq_mts+" sq.mts");
                                    }
                                }
                                    property_data.put("document_certificate", documentCertificate.getText().toString());
                                    property_data.put("document_certificate_dated", documentCertificateDated.getText().toString());
                                    property_data.put("northValue",northValue.getText().toString());
                                    property_data.put("southValue",southValue.getText().toString());
                                    property_data.put("westValue", westValue.getText().toString());
                                    property_data.put("eastValue",eastValue.getText().toString());

                                    // Required fields by type: agriculture needs acres and cents;
                                    // a flat needs the extent, the flat extent and the common
                                    // extent; any other type needs the extent. The first empty one
                                    // gets the error and focus.
                                    boolean extentValid=false;
                                    if (propertyTypeTxt.getText().toString().equals("Agriculture")) {
                                        if (extent.getText().length()==0){

                                            extent.setError("required");
                                            extent.requestFocus();
                                            extentValid=false;

                                        }else
                                        if(extent1.getText().length()==0)
                                        {
                                            extent1.setError("required");
                                            extent1.requestFocus();
                                            extentValid=false;

                                        } else{
                                            extentValid=true;
                                        }

                                    }

                                    else {
                                        if (propertyTypeTxt.getText().toString().equals("Flat Apartment")) {
                                            if (extent.getText().length()==0){
                                                extent.setError("required");
                                                extent.requestFocus();
                                                extentValid=false;

                                            }else
                                            if(flatExtent.getText().length()==0){
                                                flatExtent.setError("required");
                                                flatExtent.requestFocus();
                                                extentValid=false;

                                            }else
                                            if(commonExtent.getText().length()==0){
                                                commonExtent.setError("required");
                                                commonExtent.requestFocus();
                                                extentValid=false;

                                            }else{
                                                extentValid=true;
                                            }
                                        }else
                                        if (extent.getText().length()==0){
                                            extent.setError("required");
                                            extent.requestFocus();
                                            extentValid=false;

                                        }else {
                                            extentValid = true;
                                        }
                                    }

                                     // Only a passing extent check stores the record and moves to
                                     // step 5. Otherwise the record just built is dropped and the
                                     // step stays on screen.
                                     if (extentValid) {

                                         propertyLayout.setVisibility(View.GONE);
                                         // Written at propertyIndex, after any properties added
                                         // with the link, and put under "Property Details" while
                                         // title still holds that text.
                                         propertyDetails.put(propertyIndex, property_data);
                                         registrationData.put(title.getText().toString(), propertyDetails);
                                         title.setText("Extra Details");
                                         previous.setVisibility(View.VISIBLE);
                                         notesLayout.setVisibility(View.VISIBLE);
                                         stepper.setCurrentStep(5);
                                         previous.setText("Previous");
                                         next.setText("Next");
                                     }

                                    } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NumberFormatException e) {
                                    extent.setError("enter valid extent");
                                    extent.requestFocus();
                                }
                            }
                            break;

                        case 5:
                            // Notes have no check, and an empty notes field is saved as an empty
                            // string under "Extra Details".
                            JSONObject notesData = new JSONObject();
                            try {
                                notesData.put("notes", notes.getText().toString());
                                registrationData.put(title.getText().toString(), notesData);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            title.setText("Link Documents");
                            previous.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(6);
                            previous.setText("Previous");
                            next.setText("Next");

                            break;

                        case 6:
                            // Builds the link-document entry the same way as the add-another link,
                            // at documentIndex, and saves it under "Link Documents". Nothing here
                            // is required, and the fields are not cleared afterwards.
                            JSONObject documentData=new JSONObject();
                            try {
                                if (selectedIndex==2){
                                    documentData.put("passbookNo",passbookNo.getText().toString());
                                    documentData.put("pattaNo",pattaNo.getText().toString());
                                    documentData.put("documentType","Pattadar");
                                }
                                else if (selectedIndex==1){
                                    documentData.put("documentType","Absolute Owner");
                                }else {
                                    documentData.put("documentType","");
                                }

                                if (!(documentNo.getText()==null) && !documentNo.getText().toString().equals("")){
                                    documentData.put("documentNo",documentNo.getText().toString()+"/"+documentYear.getText().toString());

                                }

                                documentData.put("documentDated",documentDated.getText().toString());
                                documentData.put("registrarOffice",registrarOffice.getText().toString());

                                documentDetails.put(documentIndex,documentData);
                                registrationData.put(title.getText().toString(),documentDetails);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            title.setText("Witnesses");
                            previous.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(7);
                            previous.setText("Previous");
                            // Setting the text to "Finish" makes the next click run the witness
                            // checks and submit, instead of going through the switch.
                            next.setText("Finish");

                            break;
                    }
                }
            }
        });

        // Previous closes the activity when its text is "Back" on step 1. Otherwise it steps back
        // one layout by the stepper's number. Going back saves nothing and keeps the fields, so
        // the next Next click saves that step again, replacing the object or array slot written
        // before.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previous.getText().toString().equals("Back")) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                else if (previous.getText().toString().equals("Previous")) {
                    switch (stepper.getCurrentStep()) {
                        case 8:
                            title.setText("Witnesses");
                            previous.setVisibility(View.VISIBLE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(7);
                            next.setText("Next");
                            previous.setText("Previous");
                            break;
                        // Leaving the witness step resets the next button from "Finish" to "Next",
                        // so the switch handles the next click again.
                        case 7:
                            title.setText("Link Documents");
                            previous.setVisibility(View.VISIBLE);
                            witnessLayout.setVisibility(View.GONE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(6);
                            next.setText("Next");
                            previous.setText("Previous");
                            break;

                        case 6:
                            title.setText("Extra Details");
                            previous.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(5);
                            next.setText("Next");
                            previous.setText("Previous");
                            break;

                        case 5:
                            title.setText("Property Details");
                            propertyLayout.setVisibility(View.VISIBLE);
                            previous.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(4);
                            next.setText("Next");
                            previous.setText("Previous");
                            break;

                        // legateeNames is kept on the way back. Passing step 3 again rebuilds it
                        // from vendeeDetails and clears the chosen names.
                        case 4:
                            previous.setVisibility(View.VISIBLE);
                            vendeeLayout.setVisibility(View.VISIBLE);
                            title.setText("Legatee Details");
                            propertyLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(3);
                            next.setText("Next");
                            previous.setText("Previous");
                            break;
                        case 3:
                            // Every category goes back to "Executor Details", the title that step
                            // 2 saves under on the way forward.
                            if (document_name.equals("Will Deed")) {
                                title.setText("Executor Details");

                            } else {
                                title.setText("Executor Details");
                            }
                            previous.setVisibility(View.VISIBLE);
                            vendorLayout.setVisibility(View.VISIBLE);
                            vendeeLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(2);
                            next.setText("Next");
                            previous.setText("Previous");
                            break;
                        // Back at step 1 the button reads "Back" again, so a further click
                        // finishes the activity with the slide animation.
                        case 2:
                            title.setText("Registration Office Details");
                            previous.setVisibility(View.VISIBLE);
                            registrarOfficeLayout.setVisibility(View.VISIBLE);
                            vendorLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(1);
                            next.setText("Next");
                            previous.setText("Back");
                            break;

                    }

                }

            }
        });

    }


    //Check for Internet
    public boolean isOnline() {
        // Returns true when an active network exists and is connected or still connecting.
        // getActiveNetworkInfo gives null when there is none, which returns false. A network that
        // is still connecting counts as online, so the request can still end in onFailure.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    //Submit Document
    private void submitDocument() {

        // The user id is read from the "RDSharedPref" preferences and is null if it was never
        // stored. It is passed unchanged, along with registrationData.
        SharedPreferences sharedPreferences = getSharedPreferences("RDSharedPref", MODE_PRIVATE);
        String id = sharedPreferences.getString("id", null);
        // The result arrives in the callback below, which can show a toast or open
        // PreviewActivity.
        DataManager.getDataManager().documentData(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                Model model = response.body();
                if (model != null) {
                    // The status code is trimmed before comparing, so " 200 " also matches. A null
                    // body, or any status other than 400 and 200, shows nothing and leaves the
                    // user on the witness step.
                    String status = model.getStatusCode().trim();
                    if (status.equals("400")) {
                        Toast.makeText(WillActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (status.equals("200")) {
                        // On success, the document id and URL from the response go to
                        // PreviewActivity, and this activity stays open beneath it.
                        startActivity(new Intent(WillActivity.this, PreviewActivity.class)
                                .putExtra("doc_id", model.getDoc_id()).putExtra("doc_url", model.getDocument_url()));
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // Retrofit calls onFailure for transport errors and for failures while building
                // the request or reading the response. Each one shows the same toast.
                Toast.makeText(WillActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }, id,registrationData);
    }

    /**
     * Rounds to the given number of decimal places by scaling by 10 to that power, rounding to a
     * long with ties going up, and dividing back. round(83.6127, 0) uses factor 1 and gives 84.0.
     * round(0.91054, 2) scales to 91.054, rounds to 91 and returns 0.91. A negative places throws
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        // Math.round saturates at the long limits, so a scaled value outside that range is clamped
        // instead of throwing.
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Called by legateeSelect with one flag per item. It rebuilds legateeNamesStr as a comma-joined
     * list of the chosen legatee names, for example "A,B". It stays null when nothing is chosen.
     * The flags are read in the order of legateeNames, the names the spinner shows, one per name.
     */
    @Override
    public void onItemsSelected(boolean[] selected) {

        // Rebuilt from scratch on each call, so names that have been deselected drop out.
        legateeNamesStr = null;
        int l = 0;
        for (String legateeName : legateeNames.keySet()) {
            // selected must hold at least one flag for each name in legateeNames, or indexing past
            // its end throws.
            if (selected[l++]) {
                if (legateeNamesStr == null) {
                    legateeNamesStr = legateeName;
                } else {
                    legateeNamesStr = legateeNamesStr + "," + legateeName;
                }
            }
        }

    }
}
