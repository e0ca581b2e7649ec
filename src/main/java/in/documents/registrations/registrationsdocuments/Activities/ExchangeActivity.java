/*
 * Collects the details of a two-party, two-property registration in a nine-step form inside one
 * activity, then posts them as one JSON object and opens a preview. The stepper's current step and
 * the two button labels together hold the wizard state. The Next handler validates the visible
 * step and writes its fields into registrationData under the header title's current text, then
 * swaps layouts and retitles. The Previous handler only swaps layouts back. Parties, properties
 * and link documents can hold several entries: the add buttons store the form at a running count
 * and advance it, and Next stores the on-screen form at that same index without advancing it. On
 * Finish the witnesses are checked, submitRegistration sends the payload, and for the Open plot
 * sub-category openMapPreview makes a second request before the preview starts.
 */
package in.documents.registrations.registrationsdocuments.Activities;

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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every view is looked up once in onCreate and kept in a field, and the listeners registered there
 * read and write these fields directly. If an id is missing from activity_exchange, findViewById
 * gives null and the first call on that field throws NullPointerException.
 */
public class ExchangeActivity extends AppCompatActivity{

    /**
     * Second-party form fields. Both the add-another handler, which clears them afterwards, and
     * step 3 of Next read them. Next leaves them filled, so going Previous shows the last entry
     * again.
     */
    private EditText secondPartyName, secondPartyGuardianName, secondPartyAge, secondPartyOccupation, secondPartyHouseNo, secondPartyColony, secondPartyVillage, secondPartyMandal, secondPartyDistrict, secondPartyAadhar;
    /**
     * Property, link-document, notes and market-value inputs for both properties. A non-empty
     * extent field must hold text that Float.parseFloat accepts; otherwise the property handlers
     * catch the NumberFormatException and put the error on the first extent field, even when the
     * cents field was the bad one.
     */
    private EditText propertyVillage, propertyGramPanchayat, propertySurveyNo, propertyPlotNo, propertyHouseNo, propertyExtent, propertyExtent2, propertyDocumentCertificate,
            propertyDocumentDated, propertyNorth, propertySouth, propertyWest, propertyEast, notesEditText, secondPropertyVillage, secondPropertyGramPanchayat, lrsDetails, dplDetails,
            secondLrsDetails, secondDplDetails, linkDocumentNo,linkDocumentYear, linkDocumentDated, linkRegistrarOffice, passbookNumber, pattaNumber, secondLinkDocumentNo,
            secondLinkDocumentYear, secondPropertySurveyNo, secondPropertyPlotNo, secondPropertyHouseNo, secondPropertyExtent, secondPropertyExtent2, secondPropertyDocumentCertificate,
            secondPropertyDocumentDated, secondPropertyNorth, secondPropertySouth, secondPropertyWest, secondPropertyEast, secondMarketValue, marketValue, transferDuty,
            registrationFee, userCharges, stampDuty, challanNo, challanDated, otherChallanNo, otherChallanDated ;
    /**
     * Labels that also act as controls. The relation labels, the house-number prefix labels and
     * the extent measures are set from popup menus, and their text is copied straight into the
     * payload. The add texts work as buttons, and plinthList and the common-area texts collect
     * appended lines.
     */
    private TextView vendeeSoTxt, propertySoHouseTxt, secondPropertySoHouseTxt, witness1SoTxt, witness2SoTxt, plinthList, addPlinthTxt, secondPlinthList,
            secondAddPlinthTxt, addFirstPartyTxt, addSecondPartyTxt, addLinkDocumentTxt, addSecondLinkDocumentTxt, addPropertyTxt,
            addSecondPropertyTxt, otherChallanTxt, stampNoTxt, paperNoTxt, propertyExtentMeasure, propertyExtentMeasure2, secondPropertyExtentMeasure,
            secondPropertyExtentMeasure2, vendorSoTxt;
    private EditText witness2Age, witness2Occupation, witness2HouseNo, witness2Village, witness2Colony, witness2Mandal, witness2District, witness2Aadhar;
    /**
     * Each radio group's listener turns the checked button into one of the index fields below. The
     * JSON builders read those indexes, not the groups, so an index only changes when its listener
     * runs.
     */
    private RadioGroup pattaTypeGroup, secondPattaTypeGroup, propertyLocationGroup, secondPropertyLocationGroup, propertyLandTypeGroup, secondPropertyLandTypeGroup;
    /**
     * True while the other-challan layout is shown. The otherChallanTxt handler flips it together
     * with the layout visibility and the label text, which keeps the three in step. Nothing else
     * writes it.
     */
    private boolean otherChallanVisible;
    /**
     * Multi-entry collections. The add buttons write entry i at index i and then advance the
     * matching count. Next writes the on-screen form at index count without advancing it, so
     * pressing Next on the same step again replaces that last slot instead of appending.
     */
    private JSONArray firstPartyArray, secondPartyArray, propertyArray, secondPropertyArray, linkDocumentArray, secondLinkDocumentArray;
    private LinearLayout plinthLayout, secondPlinthLayout;
    private RadioGroup plinthTypeGroup, secondPlinthTypeGroup;
    private TextView plinthMeasure;
    private EditText secondLinkDocumentDated, secondLinkRegistrarOffice, secondPassbookNumber, secondPattaNumber;
    private LinearLayout pattaLayout, secondPattaLayout, otherChallanLayout;
    /**
     * Entries committed by the add buttons, which is also the index where the next entry goes.
     * They start at 0 and only increase; no handler removes or reorders entries.
     */
    private int firstPartyCount, secondPartyCount, propertyCount, linkDocumentCount;
    private EditText  registrationDistrict, registrationOfficeName, executionDate, witness1Name, witness1GuardianName, witness1Age, witness1Occupation, witness1HouseNo,
            witness1Village, witness1Colony, witness1Mandal, witness1District, witness1Aadhar, witness2Name, witness2GuardianName;
    /**
     * Its label is part of the wizard state. The Next handler treats the exact text Finish as the
     * submit action, and step 8 sets that label when it shows the witnesses.
     */
    Button nextButton;
    /**
     * Both come from the launching intent. subCategory is compared with equals in steps 4 and 5
     * whenever the property type text does not settle the check first, and again after a
     * successful submit, so the intent has to supply subCategory_name.
     */
    private String category, subCategory;
    private EditText secondFlatEast, secondFlatWest, secondCommonAreaEt;
    /**
     * 0 while the RCC radio button is checked and 1 for the other button. It selects the RCC or
     * ACC prefix in the plinth text and which popup menu the plinthType label opens.
     */
    private int plinthTypeIndex;
    private LinearLayout houseLayout, secondHouseLayout, flatLayout, secondFlatLayout;
    private RelativeLayout agricultureExtentLayout, secondAgricultureExtentLayout;
    private EditText apartmentName, secondApartmentName;
    /**
     * 0, 1 or 2 for the village, municipality and third location button. The builders map 0 to
     * p_type Village, 1 to Municipality, and any other value to Greater.
     */
    private int propertyLocationIndex;
    private CheckBox lrsCheckBox, dplCheckBox, secondLrsCheckBox, secondDplCheckBox;
    private TextView propertyTypeTxt,  secondPropertyTypeTxt;
    /**
     * The land type indexes are 0 for the dry button and 1 for the other.
     * secondPropertyLocationIndex uses the same 0, 1, 2 scheme as propertyLocationIndex.
     */
    private int propertyLandTypeIndex, secondPropertyLandTypeIndex, secondPropertyLocationIndex;
    private TextView plinthType, flatExtentMeasure, commonAreaTxt, addCommonAreaTxt, commonExtentMeasure, secondPlinthMeasure, secondPlinthType,
            secondFlatExtentMeasure, secondCommonAreaTxt, secondAddCommonAreaTxt, secondCommonExtentMeasure;
    private EditText plinthArea, commonExtent, flatNo, flatExtent, flatNorth, flatSouth, flatEast, flatWest, commonAreaEt, secondPlinthArea,
            secondCommonExtent, secondFlatNo, secondFlatExtent, secondFlatNorth, secondFlatSouth;
    TextView titleTxt;
    /**
     * The patta indexes are 1 for the p_rb button and 2 for the other button. They stay 0 until a
     * button is checked, and 0 produces an empty documentType.
     */
    private int secondPropertyCount, secondPlinthTypeIndex, secondLinkDocumentCount, pattaTypeIndex, secondPattaTypeIndex;
    /**
     * Each address group switches its person's address between a village form with a mandal field
     * and a city form without one.
     */
    private RadioGroup witness1AddressGroup, witness2AddressGroup, vendorAddressGroup, vendeeAddressGroup;
    private EditText propertyMandal, secondPropertyMandal;
    Button previousButton;
    /**
     * One layout per wizard step, from the registrar office at step 1 to the witnesses at step 9.
     * Next and Previous each hide the current step's layout and show its neighbour.
     */
    private LinearLayout vendorDetailsLayout, vendeeDetailsLayout, secondPropertyDetailsLayout, propertyDetailsLayout,notesLayout,
            linkDocumentsLayout, marketValueLayout, registrarOfficeLayout, witnessLayout;
    private EditText firstPartyName, firstPartyGuardianName, firstPartyAge, firstPartyOccupation, firstPartyHouseNo, firstPartyColony, firstPartyVillage,
            firstPartyMandal, firstPartyDistrict, firstPartyAadhar;
    /**
     * The payload sent to the server. Besides category_name and sub_category_name, each step
     * stores its data under the header title shown when it is committed, for example Register
     * Office Details or Witnesses, so changing a title string also changes the key sent.
     * Second-party link documents use the fixed key Second Party Link Documents.
     */
    private JSONObject registrationData = new JSONObject();
    /**
     * Its current step, from 1 to 9, drives the switches in both button handlers. Each case sets
     * the new step in the same place where it swaps layouts.
     */
    StepperIndicator stepperIndicator;
    /**
     * Wires the whole wizard: finds every view, checks default radio buttons before attaching
     * their listeners, and registers every click, check and text handler. All later work happens
     * inside those handlers and the network callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        // Asks the window to keep the soft keyboard hidden when it gains focus, so a focused field
        // does not raise it on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Either extra may be absent, leaving the field null. These two values are the only
        // entries in registrationData before any step is committed.
        category = getIntent().getStringExtra("category_name");
        subCategory = getIntent().getStringExtra("subCategory_name");
        try {
            registrationData.put("category_name", category);
            registrationData.put("sub_category_name",subCategory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The arrays start empty. Entries are added by the add buttons and by Next, and never
        // removed while the activity lives.
        firstPartyArray = new JSONArray();
        secondPartyArray = new JSONArray();
        propertyArray = new JSONArray();
        secondPropertyArray = new JSONArray();
        linkDocumentArray = new JSONArray();
        secondLinkDocumentArray = new JSONArray();
        // Steps
        vendorDetailsLayout = (LinearLayout) findViewById(R.id.vendor_details);
        vendeeDetailsLayout = (LinearLayout) findViewById(R.id.vendee_details);
        propertyDetailsLayout = (LinearLayout) findViewById(R.id.property_details);
        secondPropertyDetailsLayout = (LinearLayout) findViewById(R.id.second_property_details);
        notesLayout = (LinearLayout) findViewById(R.id.notes_details);
        linkDocumentsLayout = (LinearLayout) findViewById(R.id.link_documents);
        marketValueLayout = (LinearLayout) findViewById(R.id.market_value);
        registrarOfficeLayout = (LinearLayout) findViewById(R.id.registrar_office_details);
        witnessLayout = (LinearLayout) findViewById(R.id.witness_details);
        //stepper
        stepperIndicator = (StepperIndicator) findViewById(R.id.stepper_indicator);
        // Nine steps, numbered 1 to 9, matching the nine step layouts and the cases handled by the
        // Next and Previous switches.
        stepperIndicator.setStepCount(9);
        stepperIndicator.setCurrentStep(1);
        previousButton =(Button) findViewById(R.id.previous);
        nextButton =(Button)findViewById(R.id.next);

        // headerTitle
        titleTxt = (TextView) findViewById(R.id.textview1);
        // This text is also the JSON key for step 1's data, because Next reads the title before
        // replacing it.
        titleTxt.setText("Register Office Details");

        // first party

        firstPartyName = (EditText) findViewById(R.id.name);
        firstPartyGuardianName = (EditText) findViewById(R.id.g_name);
        firstPartyAge = (EditText) findViewById(R.id.age);
        firstPartyOccupation = (EditText) findViewById(R.id.occupation);
        firstPartyHouseNo = (EditText) findViewById(R.id.house_no);
        firstPartyColony = (EditText) findViewById(R.id.colony);
        firstPartyVillage = (EditText) findViewById(R.id.village);
        firstPartyMandal = (EditText) findViewById(R.id.mandal);
        firstPartyDistrict = (EditText) findViewById(R.id.district);
        firstPartyAadhar = (EditText) findViewById(R.id.aadhar_no);
        addFirstPartyTxt = (TextView) findViewById(R.id.other_txt);
        vendorSoTxt = (TextView) findViewById(R.id.so_vendor_txt);
        // The shared other_txt view is relabelled here and serves as the add-another-first-party
        // button.
        addFirstPartyTxt.setText("Add another First Party details");

        //second party

        secondPartyName = (EditText) findViewById(R.id.v_name);
        secondPartyGuardianName = (EditText) findViewById(R.id.v_g_name);
        secondPartyAge = (EditText) findViewById(R.id.v_age);
        secondPartyOccupation = (EditText) findViewById(R.id.v_occupation);
        secondPartyHouseNo = (EditText) findViewById(R.id.v_house_no);
        secondPartyColony = (EditText) findViewById(R.id.v_colony);
        secondPartyVillage = (EditText) findViewById(R.id.v_village);
        secondPartyMandal = (EditText) findViewById(R.id.v_mandal);
        secondPartyDistrict = (EditText) findViewById(R.id.v_district);
        secondPartyAadhar = (EditText) findViewById(R.id.v_aadhar_no);
        addSecondPartyTxt = (TextView) findViewById(R.id.v_other_txt);
        vendeeSoTxt = (TextView) findViewById(R.id.so_vendee_txt);
        addSecondPartyTxt.setText("Add another Second Party details");

        //property

        propertyLandTypeGroup = (RadioGroup) findViewById(R.id.landType);
        propertySoHouseTxt = (TextView) findViewById(R.id.so_house_txt);
        propertyLocationGroup = (RadioGroup) findViewById(R.id.property_radioGroup);
        propertyVillage = (EditText) findViewById(R.id.p_village);
        propertyGramPanchayat= (EditText) findViewById(R.id.gram_panchayat);
        propertySurveyNo = (EditText) findViewById(R.id.survey_no);
        propertyPlotNo = (EditText) findViewById(R.id.plot_no);
        propertyHouseNo = (EditText) findViewById(R.id.p_house_no);
        propertyExtent = (EditText) findViewById(R.id.extent);
        propertyExtentMeasure = (TextView) findViewById(R.id.extentMeasure);
        propertyExtent2 = (EditText) findViewById(R.id.extent1);
        propertyExtentMeasure2 = (TextView) findViewById(R.id.extentMeasure1);
        propertyDocumentCertificate = (EditText) findViewById(R.id.document_certificate);
        propertyDocumentDated = (EditText) findViewById(R.id.document_certificate_dated);
        propertyNorth = (EditText) findViewById(R.id.northValue);
        propertySouth = (EditText) findViewById(R.id.southValue);
        propertyWest = (EditText) findViewById(R.id.westValue);
        propertyEast = (EditText) findViewById(R.id.eastValue);
        addPropertyTxt = (TextView) findViewById(R.id.p_other_txt);
        agricultureExtentLayout = (RelativeLayout) findViewById(R.id.extentAgriculture);
        flatLayout = (LinearLayout) findViewById(R.id.flat_layout);
        flatExtentMeasure = (TextView) findViewById(R.id.flat_extentMeasure);
        commonAreaTxt = (TextView) findViewById(R.id.common_txt);
        addCommonAreaTxt = (TextView) findViewById(R.id.add_common_txt);
        commonExtentMeasure = (TextView) findViewById(R.id.common_extentMeasure);
        commonExtent = (EditText) findViewById(R.id.common_extent);
        flatNo = (EditText) findViewById(R.id.flat_no);
        flatExtent = (EditText) findViewById(R.id.flat_extent);
        flatNorth = (EditText) findViewById(R.id.flat_northValue);
        flatSouth = (EditText) findViewById(R.id.flat_southValue);
        flatEast = (EditText) findViewById(R.id.flat_eastValue);
        flatWest = (EditText) findViewById(R.id.flat_westValue);
        commonAreaEt = (EditText) findViewById(R.id.common_et);
        apartmentName = (EditText) findViewById(R.id.apartment_name);
        houseLayout = (LinearLayout) findViewById(R.id.houseLayout);
        lrsCheckBox = (CheckBox) findViewById(R.id.lrs_checkbox);
        dplCheckBox = (CheckBox) findViewById(R.id.dpl_checkbox);
        lrsDetails = (EditText) findViewById(R.id.lrs_details);
        dplDetails = (EditText) findViewById(R.id.dpl_details);
        propertyTypeTxt = (TextView) findViewById(R.id.property_type_txt);
        plinthList = (TextView) findViewById(R.id.plinth_list);
        addPlinthTxt = (TextView) findViewById(R.id.add_plinth_txt);
        plinthLayout = (LinearLayout) findViewById(R.id.plinth_layout);
        plinthTypeGroup = (RadioGroup) findViewById(R.id.plinth_radioGroup);
        plinthType = (TextView) findViewById(R.id.plinth_type);
        plinthArea = (EditText) findViewById(R.id.plinthArea);
        plinthMeasure = (TextView) findViewById(R.id.plinthMeasure);
        propertyMandal = (EditText) findViewById(R.id.p_mandal);
        // second property
        secondPropertyLandTypeGroup = (RadioGroup) findViewById(R.id.second_landType);
        secondPropertySoHouseTxt = (TextView) findViewById(R.id.second_so_house_txt);
        secondPropertyLocationGroup = (RadioGroup) findViewById(R.id.second_property_radioGroup);
        secondPropertyVillage = (EditText) findViewById(R.id.second_p_village);
        secondPropertyGramPanchayat= (EditText) findViewById(R.id.second_gram_panchayat);
        secondPropertySurveyNo = (EditText) findViewById(R.id.second_survey_no);
        secondPropertyPlotNo = (EditText) findViewById(R.id.second_plot_no);
        secondPropertyHouseNo = (EditText) findViewById(R.id.second_p_house_no);
        secondPropertyExtent = (EditText) findViewById(R.id.second_extent);
        secondPropertyExtentMeasure = (TextView) findViewById(R.id.second_extentMeasure);
        secondPropertyExtent2 = (EditText) findViewById(R.id.second_extent1);
        secondPropertyExtentMeasure2 = (TextView) findViewById(R.id.second_extentMeasure1);
        secondPropertyDocumentCertificate = (EditText) findViewById(R.id.second_document_certificate);
        secondPropertyDocumentDated = (EditText) findViewById(R.id.second_document_certificate_dated);
        secondPropertyNorth = (EditText) findViewById(R.id.second_northValue);
        secondPropertySouth = (EditText) findViewById(R.id.second_southValue);
        secondPropertyWest = (EditText) findViewById(R.id.second_westValue);
        secondPropertyEast= (EditText) findViewById(R.id.second_eastValue);
        addSecondPropertyTxt = (TextView) findViewById(R.id.second_p_other_txt);
        secondAgricultureExtentLayout = (RelativeLayout) findViewById(R.id.second_extentAgriculture);
        secondFlatLayout = (LinearLayout) findViewById(R.id.second_flat_layout);
        secondFlatExtentMeasure = (TextView) findViewById(R.id.second_flat_extentMeasure);
        secondCommonAreaTxt = (TextView) findViewById(R.id.second_common_txt);
        secondAddCommonAreaTxt = (TextView) findViewById(R.id.second_add_common_txt);
        secondCommonExtentMeasure = (TextView) findViewById(R.id.second_common_extentMeasure);
        secondCommonExtent= (EditText) findViewById(R.id.second_common_extent);
        secondFlatNo= (EditText) findViewById(R.id.second_flat_no);
        secondFlatExtent = (EditText) findViewById(R.id.second_flat_extent);
        secondFlatNorth = (EditText) findViewById(R.id.second_flat_northValue);
        secondFlatSouth = (EditText) findViewById(R.id.second_flat_southValue);
        secondFlatEast= (EditText) findViewById(R.id.second_flat_eastValue);
        secondFlatWest = (EditText) findViewById(R.id.second_flat_westValue);
        secondCommonAreaEt = (EditText) findViewById(R.id.second_common_et);
        secondApartmentName = (EditText) findViewById(R.id.second_apartment_name);
        secondHouseLayout = (LinearLayout) findViewById(R.id.second_houseLayout);
        secondLrsCheckBox= (CheckBox) findViewById(R.id.second_lrs_checkbox);
        secondDplCheckBox = (CheckBox) findViewById(R.id.second_dpl_checkbox);
        secondLrsDetails= (EditText) findViewById(R.id.second_lrs_details);
        secondDplDetails = (EditText) findViewById(R.id.second_dpl_details);
        secondPlinthList = (TextView) findViewById(R.id.second_plinth_list);
        secondAddPlinthTxt = (TextView) findViewById(R.id.second_add_plinth_txt);
        secondPlinthLayout = (LinearLayout) findViewById(R.id.second_plinth_layout);
        secondPropertyTypeTxt= (TextView) findViewById(R.id.second_property_type_txt);
        secondPlinthTypeGroup = (RadioGroup) findViewById(R.id.second_plinth_radioGroup);
        secondPlinthType = (TextView) findViewById(R.id.second_plinth_type);
        secondPlinthArea = (EditText) findViewById(R.id.second_plinthArea);
        secondPlinthMeasure = (TextView) findViewById(R.id.second_plinthMeasure);
        secondPropertyMandal = (EditText) findViewById(R.id.second_p_mandal);
        // notes
        notesEditText = (EditText) findViewById(R.id.notes);
        // linkdocument 1
        linkDocumentNo = (EditText) findViewById(R.id.documentNo);
        linkDocumentYear= (EditText) findViewById(R.id.documentYear);
        linkDocumentDated = (EditText) findViewById(R.id.documentDated);
        linkRegistrarOffice = (EditText) findViewById(R.id.registrarOffice);
        addLinkDocumentTxt = (TextView) findViewById(R.id.l_other_txt);
        pattaTypeGroup = (RadioGroup) findViewById(R.id.radioGroup);
        pattaLayout = (LinearLayout) findViewById(R.id.patta_layout);
        passbookNumber= (EditText) findViewById(R.id.passbookNo);
        pattaNumber = (EditText) findViewById(R.id.pattaNo);
        secondLinkDocumentNo = (EditText) findViewById(R.id.second_documentNo);
        secondLinkDocumentYear= (EditText) findViewById(R.id.second_documentYear);
        secondLinkDocumentDated = (EditText) findViewById(R.id.second_documentDated);
        secondLinkRegistrarOffice = (EditText) findViewById(R.id.second_registrarOffice);
        addSecondLinkDocumentTxt = (TextView) findViewById(R.id.second_l_other_txt);
        secondPattaTypeGroup = (RadioGroup) findViewById(R.id.second_radioGroup);
        secondPattaLayout = (LinearLayout) findViewById(R.id.second_patta_layout);
        secondPassbookNumber= (EditText) findViewById(R.id.second_passbookNo);
        secondPattaNumber = (EditText) findViewById(R.id.second_pattaNo);

        // market value

        marketValue = (EditText) findViewById(R.id.marketValue);
        secondMarketValue = (EditText) findViewById(R.id.second_marketValue);
        stampDuty = (EditText) findViewById(R.id.stampDuty);
        challanNo = (EditText) findViewById(R.id.challanNo);
        challanDated = (EditText) findViewById(R.id.challanDated);
        otherChallanNo = (EditText) findViewById(R.id.o_challanNo);
        otherChallanDated = (EditText) findViewById(R.id.o_challanDated);
        transferDuty = (EditText) findViewById(R.id.transferDuty);
        registrationFee = (EditText) findViewById(R.id.registrationFee);
        userCharges = (EditText) findViewById(R.id.userCharges);
        otherChallanTxt = (TextView) findViewById(R.id.other_challan);
        otherChallanLayout = (LinearLayout) findViewById(R.id.other_challan_layout);
        stampNoTxt = (TextView) findViewById(R.id.stamp_no);
        paperNoTxt = (TextView) findViewById(R.id.paper_no);


        // registration office

        registrationOfficeName = (EditText) findViewById(R.id.registration_office_name);
        registrationDistrict = (EditText) findViewById(R.id.registration_district);
        executionDate = (EditText) findViewById(R.id.execution_date);

//witness

        witness1Name = (EditText) findViewById(R.id.w1_name);
        witness1GuardianName = (EditText) findViewById(R.id.w1_g_name);
        witness1Age = (EditText) findViewById(R.id.w1_age);
        witness1Occupation = (EditText) findViewById(R.id.w1_occupation);
        witness1HouseNo = (EditText) findViewById(R.id.w1_house_no);
        witness1Colony = (EditText) findViewById(R.id.w1_colony);
        witness1Village = (EditText) findViewById(R.id.w1_village);
        witness1Mandal= (EditText) findViewById(R.id.w1_mandal);
        witness1District = (EditText) findViewById(R.id.w1_district);
        witness1Aadhar = (EditText) findViewById(R.id.w1_aadhar_no);
        witness1SoTxt = (TextView) findViewById(R.id.so_witness1_txt);
        witness2Name = (EditText) findViewById(R.id.w2_name);
        witness2GuardianName = (EditText) findViewById(R.id.w2_g_name);
        witness2Age = (EditText) findViewById(R.id.w2_age);
        witness2Occupation = (EditText) findViewById(R.id.w2_occupation);
        witness2HouseNo = (EditText) findViewById(R.id.w2_house_no);
        witness2Colony = (EditText) findViewById(R.id.w2_colony);
        witness2Village = (EditText) findViewById(R.id.w2_village);
        witness2Mandal= (EditText) findViewById(R.id.w2_mandal);
        witness2District = (EditText) findViewById(R.id.w2_district);
        witness2Aadhar = (EditText) findViewById(R.id.w2_aadhar_no);
        witness2SoTxt = (TextView) findViewById(R.id.so_witness2_txt);
        witness1AddressGroup = (RadioGroup)findViewById(R.id.w1_address_rb);
        witness2AddressGroup=(RadioGroup)findViewById(R.id.w2_address_rb);
        vendorAddressGroup = (RadioGroup)findViewById(R.id.address_rb);
        vendeeAddressGroup = (RadioGroup)findViewById(R.id.v_address_rb);
        ((RadioButton) findViewById(R.id.address_village)).setChecked(true);
        // The default is checked just before the listener is attached, so no callback runs for it:
        // the mandal field keeps its layout visibility and the village field its layout hint.
        // Choosing city hides the mandal field without clearing it, so any text typed there is
        // still copied into the party entry.
        vendorAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.address_city){
                    firstPartyMandal.setVisibility(View.GONE);
                    firstPartyVillage.setHint("City");
                }else{
                    firstPartyMandal.setVisibility(View.VISIBLE);
                    firstPartyVillage.setHint("Village");
                }
            }
        });
        ((RadioButton) findViewById(R.id.v_address_village)).setChecked(true);
        // Same village or city switch as the first party, for the second party's mandal and
        // village fields.
        vendeeAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.v_address_city){
                    secondPartyMandal.setVisibility(View.GONE);
                    secondPartyVillage.setHint("City");
                }else{
                    secondPartyMandal.setVisibility(View.VISIBLE);
                    secondPartyVillage.setHint("Village");
                }
            }
        });
        ((RadioButton) findViewById(R.id.w1_address_village)).setChecked(true);
        // The witness address groups follow the same rule: city hides the mandal field and
        // relabels the village hint, and the hidden mandal text is still copied into the witness
        // object on Finish.
        witness1AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.w1_address_city){
                    witness1Mandal.setVisibility(View.GONE);
                    witness1Village.setHint("City");
                }else{
                    witness1Mandal.setVisibility(View.VISIBLE);
                    witness1Village.setHint("Village");
                }
            }
        });
        ((RadioButton) findViewById(R.id.w2_address_village)).setChecked(true);
        witness2AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.w2_address_city){
                    witness2Mandal.setVisibility(View.GONE);
                    witness2Village.setHint("City");
                }else{
                    witness2Mandal.setVisibility(View.VISIBLE);
                    witness2Village.setHint("Village");
                }
            }
        });
        ((RadioButton) findViewById(R.id.dry_rb)).setChecked(true);
        // Dry land is preselected before the listener exists. propertyLandTypeIndex already holds
        // Java's default 0, which is the dry value, so the index and the button agree without a
        // callback.
        propertyLandTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.dry_rb) {
                    propertyLandTypeIndex = 0;
                }else{
                    propertyLandTypeIndex = 1;

                }
            }
        });
        ((RadioButton) findViewById(R.id.second_dry_rb)).setChecked(true);
        // Same arrangement for the second property: the dry button is checked first and
        // secondPropertyLandTypeIndex starts at its default 0.
        secondPropertyLandTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.second_dry_rb) {
                    secondPropertyLandTypeIndex = 0;
                }else{
                    secondPropertyLandTypeIndex = 1;
                }
            }
        });
        // Opens the property_popup menu. Choosing an item writes its title into propertyTypeTxt
        // and shows only the views that type uses. The builders and the measure popup later
        // compare that title text to these same literals, so menu titles and literals must match
        // exactly.
        propertyTypeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this, propertyTypeTxt);
                popup.getMenuInflater().inflate(R.menu.property_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        propertyTypeTxt.setText(item.getTitle());
                        // Agriculture shows the land type group and the two-part extent row, hides
                        // the plot, house, document, flat and plinth views, and resets the measure
                        // label to acres.
                        if (item.getTitle().toString().equals("Agriculture")) {
                            propertyLandTypeGroup.setVisibility(View.VISIBLE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            propertyPlotNo.setVisibility(View.GONE);
                            propertySoHouseTxt.setVisibility(View.GONE);
                            propertyHouseNo.setVisibility(View.GONE);
                            propertyDocumentCertificate.setVisibility(View.GONE);
                            propertyDocumentDated.setVisibility(View.GONE);
                            agricultureExtentLayout.setVisibility(View.VISIBLE);
                            propertyExtentMeasure.setText("acres");
                            plinthLayout.setVisibility(View.GONE);
                            plinthTypeGroup.setVisibility(View.GONE);
                            houseLayout.setVisibility(View.GONE);

                        } else if (item.getTitle().toString().equals("Flat Apartment")) {
                            // Flat Apartment shows the flat layout, apartment name, plinth views
                            // and document fields. It resets the measure to sq.yd, so an earlier
                            // sq.ft choice has to be made again.
                            propertyLandTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.VISIBLE);
                            apartmentName.setVisibility(View.VISIBLE);
                            propertyPlotNo.setVisibility(View.VISIBLE);
                            propertyExtentMeasure.setText("sq.yd");
                            propertySoHouseTxt.setVisibility(View.VISIBLE);
                            propertyHouseNo.setVisibility(View.VISIBLE);
                            propertyDocumentCertificate.setVisibility(View.VISIBLE);
                            propertyDocumentDated.setVisibility(View.VISIBLE);
                            agricultureExtentLayout.setVisibility(View.GONE);
                            plinthLayout.setVisibility(View.VISIBLE);
                            plinthTypeGroup.setVisibility(View.VISIBLE);
                            houseLayout.setVisibility(View.GONE);

                        } else if (item.getTitle().toString().equals("House")) {
                            // House shows the same views as a flat except that houseLayout
                            // replaces the flat layout and the apartment name.
                            propertyLandTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            propertyPlotNo.setVisibility(View.VISIBLE);
                            propertySoHouseTxt.setVisibility(View.VISIBLE);
                            propertyExtentMeasure.setText("sq.yd");
                            propertyHouseNo.setVisibility(View.VISIBLE);
                            propertyDocumentCertificate.setVisibility(View.VISIBLE);
                            propertyDocumentDated.setVisibility(View.VISIBLE);
                            agricultureExtentLayout.setVisibility(View.GONE);
                            plinthLayout.setVisibility(View.VISIBLE);
                            plinthTypeGroup.setVisibility(View.VISIBLE);
                            houseLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Any other title shows the house, plot and document views without
                            // plinth, flat or land type views, measured in sq.yd.
                            propertyLandTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            propertyPlotNo.setVisibility(View.VISIBLE);
                            propertySoHouseTxt.setVisibility(View.VISIBLE);
                            propertyHouseNo.setVisibility(View.VISIBLE);
                            propertyDocumentCertificate.setVisibility(View.VISIBLE);
                            propertyExtentMeasure.setText("sq.yd");
                            propertyDocumentDated.setVisibility(View.VISIBLE);
                            agricultureExtentLayout.setVisibility(View.GONE);
                            plinthLayout.setVisibility(View.GONE);
                            plinthTypeGroup.setVisibility(View.GONE);
                            houseLayout.setVisibility(View.VISIBLE);
                        }

                        return true;
                    }
                });

                popup.show();
            }
        });
        // Same type switch as the first property, applied to the second property's views and the
        // second measure label.
        secondPropertyTypeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this,secondPropertyTypeTxt);
                popup.getMenuInflater().inflate(R.menu.property_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        secondPropertyTypeTxt.setText(item.getTitle());
                        if (item.getTitle().toString().equals("Agriculture")) {
                            secondPropertyLandTypeGroup.setVisibility(View.VISIBLE);
                            secondFlatLayout.setVisibility(View.GONE);
                            secondApartmentName.setVisibility(View.GONE);
                            secondPropertyPlotNo.setVisibility(View.GONE);
                            secondPropertySoHouseTxt.setVisibility(View.GONE);
                            secondPropertyHouseNo.setVisibility(View.GONE);
                            secondPropertyDocumentCertificate.setVisibility(View.GONE);
                            secondPropertyDocumentDated.setVisibility(View.GONE);
                            secondAgricultureExtentLayout.setVisibility(View.VISIBLE);
                            secondPropertyExtentMeasure.setText("acres");
                            secondPlinthLayout.setVisibility(View.GONE);
                            secondPlinthTypeGroup.setVisibility(View.GONE);
                            secondHouseLayout.setVisibility(View.GONE);

                        } else if (item.getTitle().toString().equals("Flat Apartment")) {
                            secondFlatLayout.setVisibility(View.VISIBLE);
                            secondApartmentName.setVisibility(View.VISIBLE);
                            secondPropertyLandTypeGroup.setVisibility(View.GONE);
                            secondPropertyPlotNo.setVisibility(View.VISIBLE);
                            secondPropertyExtentMeasure.setText("sq.yd");
                            secondPropertySoHouseTxt.setVisibility(View.VISIBLE);
                            secondPropertyHouseNo.setVisibility(View.VISIBLE);
                            secondPropertyDocumentCertificate.setVisibility(View.VISIBLE);
                            secondPropertyDocumentDated.setVisibility(View.VISIBLE);
                            secondAgricultureExtentLayout.setVisibility(View.GONE);
                            secondPlinthLayout.setVisibility(View.VISIBLE);
                            secondPlinthTypeGroup.setVisibility(View.VISIBLE);
                            secondHouseLayout.setVisibility(View.GONE);

                        } else if (item.getTitle().toString().equals("House")) {
                            secondPropertyLandTypeGroup.setVisibility(View.GONE);
                            secondFlatLayout.setVisibility(View.GONE);
                            secondApartmentName.setVisibility(View.GONE);
                            secondPropertyPlotNo.setVisibility(View.VISIBLE);
                            secondPropertySoHouseTxt.setVisibility(View.VISIBLE);
                            secondPropertyExtentMeasure.setText("sq.yd");
                            secondPropertyHouseNo.setVisibility(View.VISIBLE);
                            secondPropertyDocumentCertificate.setVisibility(View.VISIBLE);
                            secondPropertyDocumentDated.setVisibility(View.VISIBLE);
                            secondAgricultureExtentLayout.setVisibility(View.GONE);
                            secondPlinthLayout.setVisibility(View.VISIBLE);
                            secondPlinthTypeGroup.setVisibility(View.VISIBLE);
                            secondHouseLayout.setVisibility(View.VISIBLE);
                        } else {
                            secondPropertyLandTypeGroup.setVisibility(View.GONE);
                            secondFlatLayout.setVisibility(View.GONE);
                            secondApartmentName.setVisibility(View.GONE);
                            secondPropertyPlotNo.setVisibility(View.VISIBLE);
                            secondPropertySoHouseTxt.setVisibility(View.VISIBLE);
                            secondPropertyHouseNo.setVisibility(View.VISIBLE);
                            secondPropertyDocumentCertificate.setVisibility(View.VISIBLE);
                            secondPropertyExtentMeasure.setText("sq.yd");
                            secondPropertyDocumentDated.setVisibility(View.VISIBLE);
                            secondAgricultureExtentLayout.setVisibility(View.GONE);
                            secondPlinthLayout.setVisibility(View.GONE);
                            secondPlinthTypeGroup.setVisibility(View.GONE);
                            secondHouseLayout.setVisibility(View.VISIBLE);
                        }

                        return true;
                    }
                });

                popup.show();
            }
        });
        // Unchecking only hides lrsDetails. Its text stays and is still written as lrs_number; the
        // three checkboxes below work the same way.
        lrsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    lrsDetails.setVisibility(View.VISIBLE);
                else
                    lrsDetails.setVisibility(View.GONE);
            }
        });
        dplCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    dplDetails.setVisibility(View.VISIBLE);
                else
                    dplDetails.setVisibility(View.GONE);
            }
        });
        secondLrsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    secondLrsDetails.setVisibility(View.VISIBLE);
                else
                    secondLrsDetails.setVisibility(View.GONE);
            }
        });
        secondDplCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    secondDplDetails.setVisibility(View.VISIBLE);
                else
                    secondDplDetails.setVisibility(View.GONE);
            }
        });
        ((RadioButton) findViewById(R.id.rcc_rb)).setChecked(true);
        // RCC is preselected before the listener exists, so plinthType keeps its layout text until
        // the group changes, while plinthTypeIndex already holds the RCC value 0.
        plinthTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every change of the group overwrites plinthType with a starting label, Ground
                // Floor or Mud Roof, and so discards any type picked earlier from the popup.
                if (checkedId == R.id.rcc_rb) {
                    plinthTypeIndex = 0;
                    plinthType.setText("Ground Floor");
                }else{
                    plinthTypeIndex = 1;
                    plinthType.setText("Mud Roof");
                }
            }
        });
        ((RadioButton) findViewById(R.id.second_rcc_rb)).setChecked(true);
        secondPlinthTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.second_rcc_rb) {
                    secondPlinthTypeIndex = 0;
                    secondPlinthType.setText("Ground Floor");
                }else{
                    secondPlinthTypeIndex = 1;
                    secondPlinthType.setText("Mud Roof");

                }
            }
        });
        // firstproperty
        ((RadioButton) findViewById(R.id.v_rb)).setChecked(true);
        // Village is preselected before the listener is attached, so the hints and the mandal
        // visibility start as laid out, and propertyLocationIndex keeps its default 0, the village
        // value.
        propertyLocationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.v_rb) {
                    propertyVillage.setHint("Revenue Village");
                    propertyGramPanchayat.setHint("Gram Panchayat");
                    propertyMandal.setVisibility(View.VISIBLE);
                    propertyLocationIndex = 0;
                }else if (checkedId == R.id.m_rb) {
                    // The municipality and third buttons hide the mandal field. Its text stays and
                    // is still sent as p_mandal.
                    propertyVillage.setHint("Municipality Name");
                    propertyGramPanchayat.setHint("City Name");
                    propertyMandal.setVisibility(View.GONE);
                    propertyLocationIndex = 1;
                } else {
                    propertyVillage.setHint("Greater Name");
                    propertyGramPanchayat.setHint("City Name");
                    propertyMandal.setVisibility(View.GONE);
                    propertyLocationIndex = 2;
                }
            }
        });
        // second property
        ((RadioButton) findViewById(R.id.second_v_rb)).setChecked(true);
        // Same location switch for the second property, setting secondPropertyLocationIndex to 0,
        // 1 or 2.
        secondPropertyLocationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.second_v_rb) {
                    secondPropertyVillage.setHint("Revenue Village");
                    secondPropertyGramPanchayat.setHint("Gram Panchayat");
                    secondPropertyMandal.setVisibility(View.VISIBLE);
                    secondPropertyLocationIndex = 0;
                }else if (checkedId == R.id.second_m_rb) {
                    secondPropertyVillage.setHint("Municipality Name");
                    secondPropertyGramPanchayat.setHint("City Name");
                    secondPropertyMandal.setVisibility(View.GONE);
                    secondPropertyLocationIndex = 1;
                } else {
                    secondPropertyVillage.setHint("Greater Name");
                    secondPropertyGramPanchayat.setHint("City Name");
                    secondPropertyMandal.setVisibility(View.GONE);
                    secondPropertyLocationIndex = 2;
                }
            }
        });
        // Each tap toggles the other-challan entry and switches the label between Other Challan No
        // and Cancel. Hiding the layout does not clear otherChallanNo or otherChallanDated, and
        // step 8 sends both either way.
        otherChallanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (otherChallanVisible) {
                    otherChallanLayout.setVisibility(View.GONE);
                    otherChallanTxt.setText("Other Challan No");
                    otherChallanVisible = false;
                } else {
                    otherChallanLayout.setVisibility(View.VISIBLE);
                    otherChallanTxt.setText("Cancel");
                    otherChallanVisible = true;
                }
            }
        });
        // link documents patta and passbook types
        pattaTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Code checks no button in this group, so pattaTypeIndex stays 0 until the user
                // picks one. The p_rb button hides the passbook and patta fields, and the builders
                // then skip those numbers for index 1.
                if (checkedId == R.id.p_rb) {
                    pattaTypeIndex =1;
                    pattaLayout.setVisibility(View.GONE);
                }else{
                    pattaTypeIndex =2;
                    pattaLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        secondPattaTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same rule for the second party's link document, driving secondPattaTypeIndex and
                // secondPattaLayout.
                if (checkedId == R.id.second_p_rb) {
                    secondPattaTypeIndex = 1;
                    secondPattaLayout.setVisibility(View.GONE);
                }else{
                    secondPattaTypeIndex =2;
                    secondPattaLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Stores the current first-party form as a new entry and clears it for the next one. No
        // validation runs here, so an empty entry can be stored. Step 2 of Next later writes the
        // visible form at the following index.
        addFirstPartyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject firstPartyObject = new JSONObject();
                try {
                    firstPartyObject.put("name", firstPartyName.getText().toString());
                    // g_name joins the relation label picked from the popup, a tab, and the typed
                    // guardian name, so the label is part of the stored value.
                    firstPartyObject.put("g_name", vendorSoTxt.getText().toString() + "\t" + firstPartyGuardianName.getText().toString());
                    firstPartyObject.put("age", firstPartyAge.getText().toString());
                    firstPartyObject.put("occupation", firstPartyOccupation.getText().toString());
                    firstPartyObject.put("house_no", firstPartyHouseNo.getText().toString());
                    firstPartyObject.put("colony", firstPartyColony.getText().toString());
                    firstPartyObject.put("village", firstPartyVillage.getText().toString());
                    firstPartyObject.put("mandal", firstPartyMandal.getText().toString());
                    firstPartyObject.put("district", firstPartyDistrict.getText().toString());
                    firstPartyObject.put("aadhar_no", firstPartyAadhar.getText().toString());
                    // Fills index firstPartyCount. If Next has already written that index, for
                    // example after going forward and then back, this add replaces that entry.
                    firstPartyArray.put(firstPartyCount,firstPartyObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                firstPartyCount++;
                // Only the text fields are cleared. The relation label and the address radio
                // choice carry over to the next entry.
                firstPartyName.getText().clear();
                firstPartyGuardianName.getText().clear();
                firstPartyAge.getText().clear();
                firstPartyOccupation.getText().clear();
                firstPartyHouseNo.getText().clear();
                firstPartyColony.getText().clear();
                firstPartyVillage.getText().clear();
                firstPartyMandal.getText().clear();
                firstPartyDistrict.getText().clear();
                firstPartyAadhar.getText().clear();
            }
        });
        // Mirror of the first-party add for the second party, with the same indexing, g_name
        // format and clearing.
        addSecondPartyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject secondPartyObject = new JSONObject();
                try {
                    secondPartyObject.put("name", secondPartyName.getText().toString());
                    secondPartyObject.put("g_name", vendeeSoTxt.getText().toString() + "\t" + secondPartyGuardianName.getText().toString());
                    secondPartyObject.put("age", secondPartyAge.getText().toString());
                    secondPartyObject.put("occupation", secondPartyOccupation.getText().toString());
                    secondPartyObject.put("house_no", secondPartyHouseNo.getText().toString());
                    secondPartyObject.put("colony", secondPartyColony.getText().toString());
                    secondPartyObject.put("village", secondPartyVillage.getText().toString());
                    secondPartyObject.put("mandal", secondPartyMandal.getText().toString());
                    secondPartyObject.put("district", secondPartyDistrict.getText().toString());
                    secondPartyObject.put("aadhar_no", secondPartyAadhar.getText().toString());
                    secondPartyArray.put(secondPartyCount,secondPartyObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                secondPartyCount++;
                secondPartyName.getText().clear();
                secondPartyGuardianName.getText().clear();
                secondPartyAge.getText().clear();
                secondPartyOccupation.getText().clear();
                secondPartyHouseNo.getText().clear();
                secondPartyColony.getText().clear();
                secondPartyVillage.getText().clear();
                secondPartyMandal.getText().clear();
                secondPartyDistrict.getText().clear();
                secondPartyAadhar.getText().clear();
            }
        });
//for adding first property, and validation
        addPropertyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            JSONObject firstPropertyObject = new JSONObject();
            // An agricultural property needs a survey number before it can be added; other types
            // skip this check. The error returns without changing or clearing any field, so the
            // user can fill it in and tap again.
            if (propertyTypeTxt.getText().toString().equals("Agriculture") & (propertySurveyNo.getText() == null || propertySurveyNo.getText().toString().equals(""))){
                propertySurveyNo.setError("add survey number");
                propertySurveyNo.requestFocus();
            }else{

                try {
                    // p_type follows the location radio: 0 gives Village, 1 Municipality, anything
                    // else Greater.
                    if (propertyLocationIndex ==0) {
                        firstPropertyObject.put("p_type","Village");
                    }else if (propertyLocationIndex ==1) {
                        firstPropertyObject.put("p_type", "Municipality");
                    }else{
                        firstPropertyObject.put("p_type", "Greater");
                    }
                    firstPropertyObject.put("p_mandal",propertyMandal.getText().toString());
                    // land_type is written for every property type, not only Agriculture, so a
                    // house or flat entry still carries Dry Land when the dry button was left
                    // checked.
                    if(propertyLandTypeIndex ==0){
                        firstPropertyObject.put("land_type","Dry Land");
                    }else {
                        firstPropertyObject.put("land_type","Wet Land");
                    }
                    // With no lines collected by addPlinthTxt, the single pending plinth field is
                    // written instead: area, tab, measure label, tab, then RCC or ACC followed by
                    // the type label. This happens even with an empty area, which leaves only the
                    // labels.
                    if (plinthList.getText() == null || plinthList.getText().toString().equals("")) {
                        if (plinthTypeIndex == 0) {
                            firstPropertyObject.put("plinthArea", plinthArea.getText().toString() +
                                    "\t" + plinthMeasure.getText().toString() + "\t" + "RCC " + plinthType.getText().toString());
                        } else {
                            firstPropertyObject.put("plinthArea", plinthArea.getText().toString() +
                                    "\t" + plinthMeasure.getText().toString() + "\t" + "ACC " + plinthType.getText().toString());
                        }
                    } else {
                        // Lines collected with addPlinthTxt are sent as one newline-separated
                        // string, including the trailing newline of the last line.
                        firstPropertyObject.put("plinthArea", plinthList.getText().toString());
                    }
                    firstPropertyObject.put("lrs_number", lrsDetails.getText().toString());
                    firstPropertyObject.put("dpl_number", dplDetails.getText().toString());
                    firstPropertyObject.put("property_type", propertyTypeTxt.getText().toString());
                    firstPropertyObject.put("p_village", propertyVillage.getText().toString());
                    firstPropertyObject.put("gram_panchayat", propertyGramPanchayat.getText().toString());
                    firstPropertyObject.put("survey_no", propertySurveyNo.getText().toString());
                    firstPropertyObject.put("plot_no", propertyPlotNo.getText().toString());
                    // The house number is prefixed with the label chosen from menu_popup1 and a
                    // tab.
                    firstPropertyObject.put("p_house_no", propertySoHouseTxt.getText().toString() + "\t" + propertyHouseNo.getText().toString());
                    // For agriculture the extent is acres plus cents divided by 100, converted
                    // with 0.404686 hectares per acre.
                    if(propertyTypeTxt.getText().toString().equals("Agriculture")){
                        float acres = 0, cent=0;
                        // A non-numeric entry makes parseFloat throw NumberFormatException; its
                        // catch below marks the extent and keeps the entry.
                        if (!(propertyExtent.getText().toString().length() ==0) && !(propertyExtent2.getText().toString().length()==0)) {
                            acres = Float.parseFloat(propertyExtent.getText().toString());
                            cent = Float.parseFloat(propertyExtent2.getText().toString());
                        }
                        // Example: 2 acres and 50 cents give 2.5, times 0.404686 is 1.011715. If
                        // either field is empty, both stay 0 and the hectare figure is 0.0, while
                        // the raw text of both fields is still stored below.
                        float sum = acres + cent/100;
                        double hectareHolder = sum * 0.404686;
                        // Math.round on the value times 100, then dividing by 100.00, keeps two
                        // decimals: 101.1715 rounds to 101, giving 1.01.
                        double hectare  = Math.round(hectareHolder*100)/100.00;
                        // The stored text holds the raw entries and both measure labels, tab
                        // separated, followed by the equivalent in hectares. It is only text and
                        // is not parsed back anywhere here.
                        firstPropertyObject.put("extent", propertyExtent.getText().toString() + "\t"
                                + propertyExtentMeasure.getText().toString()+ "\t"+ propertyExtent2.getText().toString() +"\t"+ propertyExtentMeasure2.getText().toString() +
                                ",\tequivalent to "+ hectare +" hectare");
                    }else{
                        // Non-agricultural extent is converted by the unit shown (0.092903 for sq.ft) to
                        // whole square metres. Example: 100 sq.yd × 0.836127 = 83.6127, rounded to 84.0
                        // sq.mts. An empty extent omits the "extent" key entirely.
                        if (!(propertyExtent.getText().toString().length() ==0) ) {
                            float sqyds = Float.parseFloat(propertyExtent.getText().toString());
                            double sqmtsHolder = sqyds*(propertyExtentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127);
                            double sqmts = round(sqmtsHolder,0);
                            firstPropertyObject.put("extent", propertyExtent.getText().toString() + "\t"
                                    + propertyExtentMeasure.getText().toString()+ ",\tequivalent to "+ sqmts +"sq.mts");
                        }
                    }
                    // Document, date and boundary fields are copied as typed for every type,
                    // including agriculture where the document views are hidden.
                    firstPropertyObject.put("document_certificate",propertyDocumentCertificate.getText().toString());
                    firstPropertyObject.put("document_certificate_dated",propertyDocumentDated.getText().toString());
                    firstPropertyObject.put("northValue", propertyNorth.getText().toString());
                    firstPropertyObject.put("southValue", propertySouth.getText().toString());
                    firstPropertyObject.put("westValue", propertyWest.getText().toString());
                    firstPropertyObject.put("eastValue", propertyEast.getText().toString());
                    // The flat keys are added only for Flat Apartment, although the flat fields
                    // are cleared after every successful add.
                    if (propertyTypeTxt.getText().toString().equals("Flat Apartment")) {
                        firstPropertyObject.put("flat_northValue", flatNorth.getText().toString());
                        firstPropertyObject.put("flat_southValue", flatSouth.getText().toString());
                        firstPropertyObject.put("flat_westValue", flatWest.getText().toString());
                        firstPropertyObject.put("flat_eastValue", flatEast.getText().toString());
                        firstPropertyObject.put("flat_extent", flatExtent.getText().toString() + "\t" + flatExtentMeasure.getText().toString());
                        firstPropertyObject.put("flat_no", flatNo.getText().toString());
                        firstPropertyObject.put("common_extent", commonExtent.getText().toString() + "\t" + commonExtentMeasure.getText().toString());
                        firstPropertyObject.put("apartment_name", apartmentName.getText().toString());
                        // Lines collected in commonAreaTxt take priority. The pending commonAreaEt
                        // text is used only when none were added.
                        if (commonAreaTxt.getText() == null || commonAreaTxt.getText().toString().equals("")) {
                            firstPropertyObject.put("common_area", commonAreaEt.getText().toString());
                        } else {
                            firstPropertyObject.put("common_area", commonAreaTxt.getText().toString());
                        }
                    }
                    // Stored at propertyCount. An entry already written at this index by step 4 of
                    // Next is replaced.
                    propertyArray.put(propertyCount,firstPropertyObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    // an extent that is not a number keeps the entry and its fields
                    propertyExtent.setError("enter valid extent");
                    propertyExtent.requestFocus();
                    return;
                }
                // The entry's fields are cleared for the next one. The radio groups and property
                // type keep their values.
                propertyCount++;
                propertyVillage.getText().clear();
                propertyGramPanchayat.getText().clear();
                propertySurveyNo.getText().clear();
                propertyPlotNo.getText().clear();
                propertyHouseNo.getText().clear();
                propertyExtent.getText().clear();
                propertyExtent2.getText().clear();
                plinthArea.getText().clear();
                plinthList.setText("");
                propertyDocumentCertificate.getText().clear();
                propertyDocumentDated.getText().clear();
                propertyNorth.getText().clear();
                propertySouth.getText().clear();
                propertyWest.getText().clear();
                propertyEast.getText().clear();
                commonAreaEt.getText().clear();
                commonAreaTxt.setText("");
                flatExtent.getText().clear();
                flatNo.getText().clear();
                flatNorth.getText().clear();
                flatSouth.getText().clear();
                flatWest.getText().clear();
                flatEast.getText().clear();
                commonExtent.getText().clear();
                apartmentName.getText().clear();
            }

            }
        });

        //adding second property, and its validation

        addSecondPropertyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the first-property add for the second property's views, indexes, array
                // and count, with the same survey rule, extent arithmetic, rounding and clearing.
                JSONObject secondPropertyObject = new JSONObject();
                if (secondPropertyTypeTxt.getText().toString().equals("Agriculture") & (secondPropertySurveyNo.getText() == null || secondPropertySurveyNo.getText().toString().equals(""))){
                    secondPropertySurveyNo.setError("add survey number");
                    secondPropertySurveyNo.requestFocus();
                }else {
                    try {
                        if (secondPropertyLocationIndex ==0) {
                            secondPropertyObject.put("p_type","Village");
                        }else if (secondPropertyLocationIndex ==1) {
                            secondPropertyObject.put("p_type", "Municipality");
                        }else{
                            secondPropertyObject.put("p_type", "Greater");
                        }
                        secondPropertyObject.put("p_mandal",secondPropertyMandal.getText().toString());
                        if(secondPropertyLandTypeIndex==0){
                            secondPropertyObject.put("land_type","Dry Land");
                        }else {
                            secondPropertyObject.put("land_type","Wet Land");
                        }
                        if (secondPlinthList.getText() == null || secondPlinthList.getText().toString().equals("")) {
                            if (secondPlinthTypeIndex == 0) {
                                secondPropertyObject.put("plinthArea", secondPlinthArea.getText().toString() + "\t" + secondPlinthMeasure.getText().toString()
                                        + "\t" + "RCC " + secondPlinthType.getText().toString());
                            } else {
                                secondPropertyObject.put("plinthArea", secondPlinthArea.getText().toString() + "\t" + secondPlinthMeasure.getText().toString()
                                        + "\t" + "ACC " + secondPlinthType.getText().toString());
                            }
                        } else {
                            secondPropertyObject.put("plinthArea", secondPlinthList.getText().toString());
                        }
                        secondPropertyObject.put("lrs_number",secondLrsDetails.getText().toString());
                        secondPropertyObject.put("dpl_number",secondDplDetails.getText().toString());
                        secondPropertyObject.put("property_type", secondPropertyTypeTxt.getText().toString());
                        secondPropertyObject.put("p_village", secondPropertyVillage.getText().toString());
                        secondPropertyObject.put("gram_panchayat", secondPropertyGramPanchayat.getText().toString());
                        secondPropertyObject.put("survey_no", secondPropertySurveyNo.getText().toString());
                        secondPropertyObject.put("plot_no", secondPropertyPlotNo.getText().toString());
                        secondPropertyObject.put("p_house_no", secondPropertySoHouseTxt.getText().toString() + "\t" + secondPropertyHouseNo.getText().toString());
                        // Same acres-plus-cents conversion as the first property: for example 1
                        // acre and 0 cents gives 0.404686, which rounds to 0.4 hectare.
                        if(secondPropertyTypeTxt.getText().toString().equals("Agriculture")){
                            float acres = 0, cent=0;
                            if (!(secondPropertyExtent.getText().toString().length() ==0) && !(secondPropertyExtent2.getText().toString().length()==0)) {
                                acres = Float.parseFloat(secondPropertyExtent.getText().toString());
                                cent = Float.parseFloat(secondPropertyExtent2.getText().toString());
                            }
                            float sum = acres + cent/100;
                            double hectareHolder = sum * 0.404686;
                            double hectare  = Math.round(hectareHolder*100)/100.00;
                            secondPropertyObject.put("extent", secondPropertyExtent.getText().toString() + "\t"
                                    + secondPropertyExtentMeasure.getText().toString()+ "\t"+ secondPropertyExtent2.getText().toString() +"\t"+ secondPropertyExtentMeasure2.getText().toString() +
                                    ",\tequivalent to "+ hectare +" hectare");
                        }else{
                            if (!(secondPropertyExtent.getText().toString().length() ==0) ) {
                                float sqyds = Float.parseFloat(secondPropertyExtent.getText().toString());
                                double sqmtsHolder = sqyds*(secondPropertyExtentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127);
                                double sqmts = round(sqmtsHolder,0);
                                secondPropertyObject.put("extent", secondPropertyExtent.getText().toString() + "\t"
                                        + secondPropertyExtentMeasure.getText().toString()+ ",\tequivalent to "+ sqmts +"sq.mts");
                            }
                        }
                        secondPropertyObject.put("document_certificate",secondPropertyDocumentCertificate.getText().toString());
                        secondPropertyObject.put("document_certificate_dated",secondPropertyDocumentDated.getText().toString());
                        secondPropertyObject.put("northValue", secondPropertyNorth.getText().toString());
                        secondPropertyObject.put("southValue", secondPropertySouth.getText().toString());
                        secondPropertyObject.put("westValue", secondPropertyWest.getText().toString());
                        secondPropertyObject.put("eastValue", secondPropertyEast.getText().toString());

                        if (secondPropertyTypeTxt.getText().toString().equals("Flat Apartment")) {
                            secondPropertyObject.put("flat_northValue", secondFlatNorth.getText().toString());
                            secondPropertyObject.put("flat_southValue", secondFlatSouth.getText().toString());
                            secondPropertyObject.put("flat_westValue", secondFlatWest.getText().toString());
                            secondPropertyObject.put("flat_eastValue", secondFlatEast.getText().toString());
                            secondPropertyObject.put("flat_extent", secondFlatExtent.getText().toString() + "\t" + secondFlatExtentMeasure.getText().toString());
                            secondPropertyObject.put("flat_no", secondFlatNo.getText().toString());
                            secondPropertyObject.put("common_extent", secondCommonExtent.getText().toString() + "\t" + secondCommonExtentMeasure.getText().toString());
                            secondPropertyObject.put("apartment_name", secondApartmentName.getText().toString());
                            if (secondCommonAreaTxt.getText() == null || secondCommonAreaTxt.getText().toString().equals("")) {
                                secondPropertyObject.put("common_area", secondCommonAreaEt.getText().toString());
                            } else {
                                secondPropertyObject.put("common_area", secondCommonAreaTxt.getText().toString());
                            }
                        }
                        // Stored at secondPropertyCount, replacing anything step 5 of Next wrote
                        // there.
                        secondPropertyArray.put(secondPropertyCount,secondPropertyObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        // A non-numeric extent leaves the entry unsaved and the fields filled; the
                        // return skips the count increment and the clearing.
                        secondPropertyExtent.setError("enter valid extent");
                        secondPropertyExtent.requestFocus();
                        return;
                    }
                    // The count only advances on a successful build, so a failed extent parse
                    // leaves the same index free for the next attempt.
                    secondPropertyCount++;
                    secondPropertyVillage.getText().clear();
                    secondPropertyGramPanchayat.getText().clear();
                    secondPropertySurveyNo.getText().clear();
                    secondPropertyPlotNo.getText().clear();
                    secondPropertyHouseNo.getText().clear();
                    secondPropertyExtent.getText().clear();
                    secondPropertyExtent2.getText().clear();
                    secondPlinthArea.getText().clear();
                    secondPlinthList.setText("");
                    secondPropertyDocumentCertificate.getText().clear();
                    secondPropertyDocumentDated.getText().clear();
                    secondPropertyNorth.getText().clear();
                    secondPropertySouth.getText().clear();
                    secondPropertyWest.getText().clear();
                    secondPropertyEast.getText().clear();
                    secondCommonAreaEt.getText().clear();
                    secondCommonAreaTxt.setText("");
                    secondFlatExtent.getText().clear();
                    secondFlatNo.getText().clear();
                    secondFlatNorth.getText().clear();
                    secondFlatSouth.getText().clear();
                    secondFlatWest.getText().clear();
                    secondFlatEast.getText().clear();
                    secondCommonExtent.getText().clear();
                    secondApartmentName.getText().clear();
                }
            }
        });
        addLinkDocumentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds one first-party link document from the form and stores it at
                // linkDocumentCount. No field is required.
                JSONObject firstLinkDocumentObject = new JSONObject();
                try {
                    // Pattadar entries also carry the passbook and patta numbers. Index 1 gives
                    // Absolute Owner, and 0, meaning nothing checked, gives an empty documentType.
                    if (pattaTypeIndex==2) {
                        firstLinkDocumentObject.put("passbookNo", passbookNumber.getText().toString());
                        firstLinkDocumentObject.put("pattaNo", pattaNumber.getText().toString());
                        firstLinkDocumentObject.put("documentType", "Pattadar");
                    } else if (pattaTypeIndex==1)
                        firstLinkDocumentObject.put("documentType","Absolute Owner");
                    else
                        firstLinkDocumentObject.put("documentType", "");
                    // documentNo is written as number/year only when a number was typed. An empty
                    // number leaves the key out, and a year typed without a number is dropped.
                    if (!(linkDocumentNo.getText() == null) && !linkDocumentNo.getText().toString().equals(""))
                        firstLinkDocumentObject.put("documentNo", linkDocumentNo.getText().toString()+ "/"+ linkDocumentYear.getText().toString());
                    firstLinkDocumentObject.put("documentDated", linkDocumentDated.getText().toString());
                    firstLinkDocumentObject.put("registrarOffice", linkRegistrarOffice.getText().toString());
                    linkDocumentArray.put(linkDocumentCount,firstLinkDocumentObject);
                    // Stores the array under the current title, which reads Link Documents while
                    // that step is shown. Step 7 of Next puts the same array again.
                    registrationData.put(titleTxt.getText().toString(),linkDocumentArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Passbook and patta numbers are not cleared, so they carry into the next entry
                // unless edited.
                linkDocumentCount++;
                linkDocumentNo.getText().clear();
                linkDocumentYear.getText().clear();
                linkDocumentDated.getText().clear();
                linkRegistrarOffice.getText().clear();
            }
        });
        // Mirror of the first link-document add for the second party's form and array.
        addSecondLinkDocumentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject secondLinkDocumentObject = new JSONObject();
                try {
                    if (secondPattaTypeIndex==2) {
                        secondLinkDocumentObject.put("passbookNo", secondPassbookNumber.getText().toString());
                        secondLinkDocumentObject.put("pattaNo", secondPattaNumber.getText().toString());
                        secondLinkDocumentObject.put("documentType", "Pattadar");
                    } else if (secondPattaTypeIndex==1)
                        secondLinkDocumentObject.put("documentType","Absolute Owner");
                    else
                        secondLinkDocumentObject.put("documentType", "");
                    if (!(secondLinkDocumentNo.getText() == null) && !secondLinkDocumentNo.getText().toString().equals(""))
                        secondLinkDocumentObject.put("documentNo", secondLinkDocumentNo.getText().toString()+ "/"+ secondLinkDocumentYear.getText().toString());
                    secondLinkDocumentObject.put("documentDated", secondLinkDocumentDated.getText().toString());
                    secondLinkDocumentObject.put("registrarOffice", secondLinkRegistrarOffice.getText().toString());
                    secondLinkDocumentArray.put(secondLinkDocumentCount,secondLinkDocumentObject);
                    // The second-party array uses a fixed key instead of the title, so it does not
                    // clash with the first array under Link Documents.
                    registrationData.put("Second Party Link Documents",secondLinkDocumentArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // As with the first array, the count advances and the number, year, date and
                // office are cleared; the patta choice and numbers remain.
                secondLinkDocumentCount++;
                secondLinkDocumentNo.getText().clear();
                secondLinkDocumentYear.getText().clear();
                secondLinkDocumentDated.getText().clear();
                secondLinkRegistrarOffice.getText().clear();
            }
        });
        addPlinthTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends one line per tap when an area is typed: area, tab, measure label, tab,
                // RCC or ACC with the type label, then a newline. The area is cleared whether or
                // not a line was added.
                if (!(plinthArea.getText().toString().length() == 0)) {
                    if(plinthTypeIndex ==0) {
                        plinthList.append(plinthArea.getText().toString() +
                                "\t" + plinthMeasure.getText().toString() + "\t"+"RCC "+  plinthType.getText().toString() + "\n");
                    }else{
                        plinthList.append(plinthArea.getText().toString() +
                                "\t" + plinthMeasure.getText().toString() + "\t"+"ACC "+  plinthType.getText().toString() + "\n");
                    }
                }
                plinthArea.getText().clear();
            }
        });
        addCommonAreaTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends the typed text and a newline even when it is empty. An empty tap
                // therefore adds a blank line and makes commonAreaTxt non-empty, which then takes
                // priority over the edit text.
                commonAreaTxt.append(commonAreaEt.getText().toString() + "\n");
                commonAreaEt.getText().clear();
            }
        });
        // Same plinth collecting for the second property, using secondPlinthTypeIndex to choose
        // the RCC or ACC prefix.
        secondAddPlinthTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(secondPlinthArea.getText().toString().length() ==0)) {
                    if (secondPlinthTypeIndex == 0) {
                        secondPlinthList.append(secondPlinthArea.getText().toString() +
                                "\t" + secondPlinthMeasure.getText().toString() + "\t" + "RCC " + secondPlinthType.getText().toString() + "\n");
                    } else {
                        secondPlinthList.append(secondPlinthArea.getText().toString() +
                                "\t" + secondPlinthMeasure.getText().toString() + "\t" + "ACC " + secondPlinthType.getText().toString() + "\n");
                    }
                }
                secondPlinthArea.getText().clear();
            }
        });
        // Same common-area collecting for the second property, with the same blank-line behaviour
        // on an empty tap.
        secondAddCommonAreaTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondCommonAreaTxt.append(secondCommonAreaEt.getText().toString() + "\n");
                secondCommonAreaEt.getText().clear();
            }
        });
        // Relation label popup. The chosen title becomes the prefix of the first party's g_name;
        // the vendee and witness labels below work the same way.
        vendorSoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this, vendorSoTxt);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        vendorSoTxt.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        plinthType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this, plinthType);
                // RCC, index 0, and the other plinth type offer different type lists. The choice
                // only changes the label that ends up in the plinth text.
                if(plinthTypeIndex ==0)
                    popup.getMenuInflater().inflate(R.menu.rcc_popup, popup.getMenu());
                else
                    popup.getMenuInflater().inflate(R.menu.acc_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        plinthType.setText(item.getTitle());
                        return true;
                    }
                });

                popup.show();
            }
        });
        // Same popup for the second property's plinth type label, chosen by secondPlinthTypeIndex.
        secondPlinthType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this, secondPlinthType);
                if(secondPlinthTypeIndex ==0)
                    popup.getMenuInflater().inflate(R.menu.rcc_popup, popup.getMenu());
                else
                    popup.getMenuInflater().inflate(R.menu.acc_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        secondPlinthType.setText(item.getTitle());
                        return true;
                    }
                });

                popup.show();
            }
        });
        vendeeSoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this, vendeeSoTxt);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        vendeeSoTxt.setText(item.getTitle());
                        return true;
                    }
                });

                popup.show();
            }
        });
        // The witness relation labels become the prefixes of w1_g_name and w2_g_name.
        witness1SoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this, witness1SoTxt);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        witness1SoTxt.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        witness2SoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this, witness2SoTxt);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        witness2SoTxt.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        // House-number prefix popup from menu_popup1. Its title is joined to the house number in
        // p_house_no.
        propertySoHouseTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this, propertySoHouseTxt);
                popup.getMenuInflater().inflate(R.menu.menu_popup1, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        propertySoHouseTxt.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        secondPropertySoHouseTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this, secondPropertySoHouseTxt);
                popup.getMenuInflater().inflate(R.menu.menu_popup1, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        secondPropertySoHouseTxt.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        // Shows only the units allowed for the current property type: sq.yd for Open plot, acres
        // and cent for Agriculture, sq.yd and sq.ft for House and Flat Apartment. For any other
        // type text the items keep their menu-file visibility.
        propertyExtentMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this, propertyExtentMeasure);
                popup.getMenuInflater().inflate(R.menu.measure_popup, popup.getMenu());
                Menu measureMenu = popup.getMenu();
                MenuItem sqyd = measureMenu.findItem(R.id.sqyd);
                MenuItem sqft = measureMenu.findItem(R.id.sqft);
                MenuItem acres = measureMenu.findItem(R.id.acre);
                MenuItem cent = measureMenu.findItem(R.id.cent);
                if (propertyTypeTxt.getText().toString().equals("Open plot")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(false);
                    acres.setVisible(false);
                    cent.setVisible(false);
                } else if (propertyTypeTxt.getText().toString().equals("Agriculture")) {
                    sqyd.setVisible(false);
                    sqft.setVisible(false);
                    acres.setVisible(true);
                    cent.setVisible(true);
                } else if (propertyTypeTxt.getText().toString().equals("House")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acres.setVisible(false);
                    cent.setVisible(false);
                } else if (propertyTypeTxt.getText().toString().equals("Flat Apartment")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acres.setVisible(false);
                    cent.setVisible(false);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The chosen title becomes the measure label. Only the exact label sq.ft
                        // switches the square-metre conversion to square feet; any other label
                        // uses the square-yard factor.
                        propertyExtentMeasure.setText(item.getTitle());

                        return true;
                    }
                });
                popup.show();

            }
        });
        // Same unit filtering as the first property's measure popup, keyed on the second
        // property's type text.
        secondPropertyExtentMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this, secondPropertyExtentMeasure);
                popup.getMenuInflater().inflate(R.menu.measure_popup, popup.getMenu());
                Menu measureMenu = popup.getMenu();
                MenuItem sqyd = measureMenu.findItem(R.id.sqyd);
                MenuItem sqft = measureMenu.findItem(R.id.sqft);
                MenuItem acres = measureMenu.findItem(R.id.acre);
                MenuItem cent = measureMenu.findItem(R.id.cent);
                if (secondPropertyTypeTxt.getText().toString().equals("Open plot")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(false);
                    acres.setVisible(false);
                    cent.setVisible(false);
                } else if (secondPropertyTypeTxt.getText().toString().equals("Agriculture")) {
                    sqyd.setVisible(false);
                    sqft.setVisible(false);
                    acres.setVisible(true);
                    cent.setVisible(true);
                } else if (secondPropertyTypeTxt.getText().toString().equals("House")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acres.setVisible(false);
                    cent.setVisible(false);
                } else if (secondPropertyTypeTxt.getText().toString().equals("Flat Apartment")) {
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acres.setVisible(false);
                    cent.setVisible(false);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        secondPropertyExtentMeasure.setText(item.getTitle());

                        return true;
                    }
                });
                popup.show();


            }
        });

        // Picking a stamp value sets the stamp label and recomputes the duty at once, because that
        // label is one factor of the amount deducted from the stamp duty.
        stampNoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(ExchangeActivity.this, stampNoTxt);
                popup.getMenuInflater().inflate(R.menu.stamp_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        stampNoTxt.setText(item.getTitle());
                        updateDutyAmounts();
                        return true;
                    }
                });
                popup.show();

            }
        });
        marketValue.addTextChangedListener(new TextWatcher() {
           // Recomputes on every edit of the first market value. A partial entry that does not
           // parse, such as a lone decimal point, leaves the previous duty and fee text in place.
           @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateDutyAmounts();
            }
        });
        // The second market value triggers the same recompute, since the larger of the two values
        // is used.
        secondMarketValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                updateDutyAmounts();
            }
        });
        // Advances the wizard. When the label reads Finish the tap checks the witnesses and
        // submits; otherwise the stepper's current step selects which form is validated and
        // committed.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextButton.getText().toString().equals("Finish")){
                    // The checks run in order and stop at the first failure: witness 1 name,
                    // witness 1 Aadhar present and 12 characters long, then witness 2 Aadhar the
                    // same. Witness 2's name is not checked, and length counts characters, so any
                    // 12 characters pass.
                    if (witness1Name.getText().length() ==0){
                        witness1Name.setError("required");
                        witness1Name.requestFocus();
                    }else if (witness1Aadhar.getText().length() ==0){
                        witness1Aadhar.setError("required");
                        witness1Aadhar.requestFocus();
                    }else if (witness1Aadhar.getText().length() != 12){
                        witness1Aadhar.setError("enter valid aadhar number");
                        witness1Aadhar.requestFocus();
                    }else if(witness2Aadhar.getText().length() == 0){
                        witness2Aadhar.setError("required");
                        witness2Aadhar.requestFocus();
                    }else if (witness2Aadhar.getText().length() != 12){
                        witness2Aadhar.setError("enter valid aadhar number");
                        witness2Aadhar.requestFocus();
                    }else {
                        // A new array holds exactly two objects, witness 1 at index 0 and witness
                        // 2 at index 1, with w1_ and w2_ prefixed keys. Each Finish tap replaces
                        // the previous array.
                        JSONArray witnessesArray = new JSONArray();
                        JSONObject witness1Object = new JSONObject();
                        JSONObject witness2Object = new JSONObject();
                        try {
                            witness1Object.put("w1_name",witness1Name.getText().toString());
                            witness1Object.put("w1_g_name",witness1SoTxt.getText().toString() + "\t"+ witness1GuardianName.getText().toString());
                            witness1Object.put("w1_age",witness1Age.getText().toString());
                            witness1Object.put("w1_occupation",witness1Occupation.getText().toString());
                            witness1Object.put("w1_house_no",witness1HouseNo.getText().toString());
                            witness1Object.put("w1_colony",witness1Colony.getText().toString());
                            witness1Object.put("w1_village",witness1Village.getText().toString());
                            witness1Object.put("w1_mandal",witness1Mandal.getText().toString());
                            witness1Object.put("w1_district",witness1District.getText().toString());
                            witness1Object.put("w1_aadhar_no",witness1Aadhar.getText().toString());
                            witnessesArray.put(0,witness1Object);
                            witness2Object.put("w2_name",witness2Name.getText().toString());
                            witness2Object.put("w2_g_name",witness2SoTxt.getText().toString() + "\t"+ witness2GuardianName.getText().toString());
                            witness2Object.put("w2_age",witness2Age.getText().toString());
                            witness2Object.put("w2_occupation",witness2Occupation.getText().toString());
                            witness2Object.put("w2_house_no",witness2HouseNo.getText().toString());
                            witness2Object.put("w2_colony",witness2Colony.getText().toString());
                            witness2Object.put("w2_village",witness2Village.getText().toString());
                            witness2Object.put("w2_mandal",witness2Mandal.getText().toString());
                            witness2Object.put("w2_district",witness2District.getText().toString());
                            witness2Object.put("w2_aadhar_no",witness2Aadhar.getText().toString());
                            witnessesArray.put(1,witness2Object);
                            // The key is the step 9 title, Witnesses, set when step 8 was
                            // committed.
                            registrationData.put(titleTxt.getText().toString(),witnessesArray);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An offline tap shows a toast and keeps all data, so Finish can be tapped
                        // again once connected. Each online tap posts the whole payload again.
                        if (isOnline()) {
                            submitRegistration();
                        } else {
                            Toast.makeText(ExchangeActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();

                        }
                    }
                }else{
                    // Each case validates its step, writes its JSON under the current title, and
                    // only then retitles and swaps layouts. Reversing that order would store the
                    // data under the next step's title.
                    switch (stepperIndicator.getCurrentStep()){
                        case 1:
                            JSONObject registrarObject = new JSONObject();
                            // Step 1 requires district, office name and execution date, checked in
                            // that order, with focus moved to the first empty one.
                            if (registrationDistrict.getText().length() == 0){
                                registrationDistrict.setError("requirerd");
                                registrationDistrict.requestFocus();
                            }else if (registrationOfficeName.getText().length() == 0){
                                registrationOfficeName.setError("requirerd");
                                registrationOfficeName.requestFocus();
                            }else if (executionDate.getText().length() == 0){
                                executionDate.setError("requirerd");
                                executionDate.requestFocus();
                            }else {
                                try {
                                    registrarObject.put("registration_district", registrationDistrict.getText().toString());
                                    registrarObject.put("registrar_office_name", registrationOfficeName.getText().toString());
                                    registrarObject.put("execution_date", executionDate.getText().toString());
                                    // Replaces any earlier Register Office Details object, so
                                    // going back and forward keeps only the latest values.
                                    registrationData.put(titleTxt.getText().toString(),registrarObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                titleTxt.setText("First Party Details");
                                previousButton.setVisibility(View.VISIBLE);
                                registrarOfficeLayout.setVisibility(View.GONE);
                                vendorDetailsLayout.setVisibility(View.VISIBLE);
                                stepperIndicator.setCurrentStep(2);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        // Step 2 requires a name and a 12-character Aadhar for the first party
                        // before storing the form.
                        case 2:
                            if (firstPartyName.getText().length() == 0){
                                firstPartyName.setError("required");
                                firstPartyName.requestFocus();
                            }else if (firstPartyAadhar.getText().length() == 0){
                                firstPartyAadhar.setError("required");
                                firstPartyAadhar.requestFocus();
                            }else if (firstPartyAadhar.getText().length() != 12){
                                firstPartyAadhar.setError("enter valid aadhar number");
                                firstPartyAadhar.requestFocus();
                            }else {
                                JSONObject firstPartyObject = new JSONObject();
                                try {
                                    firstPartyObject.put("name", firstPartyName.getText().toString());
                                    firstPartyObject.put("g_name", vendorSoTxt.getText().toString() + "\t" + firstPartyGuardianName.getText().toString());
                                    firstPartyObject.put("age", firstPartyAge.getText().toString());
                                    firstPartyObject.put("occupation", firstPartyOccupation.getText().toString());
                                    firstPartyObject.put("house_no", firstPartyHouseNo.getText().toString());
                                    firstPartyObject.put("colony", firstPartyColony.getText().toString());
                                    firstPartyObject.put("village", firstPartyVillage.getText().toString());
                                    firstPartyObject.put("mandal", firstPartyMandal.getText().toString());
                                    firstPartyObject.put("district", firstPartyDistrict.getText().toString());
                                    firstPartyObject.put("aadhar_no", firstPartyAadhar.getText().toString());
                                    // Writes at firstPartyCount without advancing it, so the
                                    // visible form becomes the last entry, and another Next after
                                    // Previous overwrites the same slot. Example: one entry added
                                    // earlier puts the count at 1, so this form lands at index 1.
                                    firstPartyArray.put(firstPartyCount,firstPartyObject);
                                    registrationData.put(titleTxt.getText().toString(),firstPartyArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                titleTxt.setText("Second Party Details");
                                previousButton.setVisibility(View.VISIBLE);
                                vendorDetailsLayout.setVisibility(View.GONE);
                                vendeeDetailsLayout.setVisibility(View.VISIBLE);
                                stepperIndicator.setCurrentStep(3);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        // Step 3 applies the same name and Aadhar checks to the second party and
                        // writes the form at secondPartyCount, also without advancing it.
                        case 3:
                            if (secondPartyName.getText().length() == 0){
                                secondPartyName.setError("required");
                                secondPartyName.requestFocus();
                            }else if (secondPartyAadhar.getText().length() == 0){
                                secondPartyAadhar.setError("required");
                                secondPartyAadhar.requestFocus();
                            }else if (secondPartyAadhar.getText().length() != 12){
                                secondPartyAadhar.setError("enter valid aadhar number");
                                secondPartyAadhar.requestFocus();
                            }else {
                                JSONObject secondPartyObject = new JSONObject();
                                try {
                                    secondPartyObject.put("name", secondPartyName.getText().toString());
                                    secondPartyObject.put("g_name", vendeeSoTxt.getText().toString() + "\t" + secondPartyGuardianName.getText().toString());
                                    secondPartyObject.put("age", secondPartyAge.getText().toString());
                                    secondPartyObject.put("occupation", secondPartyOccupation.getText().toString());
                                    secondPartyObject.put("house_no", secondPartyHouseNo.getText().toString());
                                    secondPartyObject.put("colony", secondPartyColony.getText().toString());
                                    secondPartyObject.put("village", secondPartyVillage.getText().toString());
                                    secondPartyObject.put("mandal", secondPartyMandal.getText().toString());
                                    secondPartyObject.put("district", secondPartyDistrict.getText().toString());
                                    secondPartyObject.put("aadhar_no", secondPartyAadhar.getText().toString());
                                    secondPartyArray.put(secondPartyCount, secondPartyObject);
                                    registrationData.put(titleTxt.getText().toString(), secondPartyArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                titleTxt.setText("First Party Property Details");
                                previousButton.setVisibility(View.VISIBLE);
                                vendeeDetailsLayout.setVisibility(View.GONE);
                                propertyDetailsLayout.setVisibility(View.VISIBLE);
                                stepperIndicator.setCurrentStep(4);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;

                        // Step 4 builds the first-property object before validating it, so a
                        // non-numeric extent reaches the NumberFormatException catch before the
                        // required-field checks run.
                        case 4:
                            JSONObject firstPropertyObject1 = new JSONObject();
                            // validation becomes false at the first missing required extent; the
                            // built object is then discarded and the wizard stays on this step.
                            boolean validation = true;
                            // Same survey-number rule as the add handler. On failure no object is
                            // built at all.
                            if (propertyTypeTxt.getText().toString().equals("Agriculture") & (propertySurveyNo.getText() == null || propertySurveyNo.getText().toString().equals(""))) {
                                propertySurveyNo.setError("add survey number");
                                propertySurveyNo.requestFocus();
                            } else {
                                try {
                                    if (propertyLocationIndex == 0) {
                                        firstPropertyObject1.put("p_type", "Village");
                                    } else if (propertyLocationIndex == 1) {
                                        firstPropertyObject1.put("p_type", "Municipality");
                                    } else {
                                        firstPropertyObject1.put("p_type", "Greater");

                                    }
                                    firstPropertyObject1.put("p_mandal", propertyMandal.getText().toString());
                                    firstPropertyObject1.put("property_type", propertyTypeTxt.getText().toString());
                                    if (propertyLandTypeIndex == 0) {
                                        firstPropertyObject1.put("land_type", "Dry Land");
                                    } else {
                                        firstPropertyObject1.put("land_type", "Wet Land");

                                    }
                                    if (plinthList.getText() == null || plinthList.getText().toString().equals("")) {
                                        if (plinthTypeIndex == 0) {
                                            firstPropertyObject1.put("plinthArea", plinthArea.getText().toString() +
                                                    "\t" + plinthMeasure.getText().toString() + "\t" + "RCC " + plinthType.getText().toString());
                                        } else {
                                            firstPropertyObject1.put("plinthArea", plinthArea.getText().toString() +
                                                    "\t" + plinthMeasure.getText().toString() + "\t" + "ACC " + plinthType.getText().toString());
                                        }
                                    } else {
                                        firstPropertyObject1.put("plinthArea", plinthList.getText().toString());
                                    }
                                    firstPropertyObject1.put("lrs_number", lrsDetails.getText().toString());
                                    firstPropertyObject1.put("dpl_number", dplDetails.getText().toString());
                                    firstPropertyObject1.put("p_village", propertyVillage.getText().toString());
                                    firstPropertyObject1.put("gram_panchayat", propertyGramPanchayat.getText().toString());
                                    firstPropertyObject1.put("survey_no", propertySurveyNo.getText().toString());
                                    firstPropertyObject1.put("plot_no", propertyPlotNo.getText().toString());
                                    firstPropertyObject1.put("p_house_no", propertySoHouseTxt.getText().toString() + "\t" + propertyHouseNo.getText().toString());
                                    // Unlike the add handler, the hectare path is also taken when
                                    // the sub-category is Agriculture, whatever property type is
                                    // shown. subCategory is only dereferenced when the type text
                                    // is not Agriculture.
                                    if (propertyTypeTxt.getText().toString().equals("Agriculture") || subCategory.equals("Agriculture")) {
                                        float acres = 0, cent = 0;
                                        if (!(propertyExtent.getText().toString().length() == 0) && !(propertyExtent2.getText().toString().length() == 0)) {
                                            acres = Float.parseFloat(propertyExtent.getText().toString());
                                            cent = Float.parseFloat(propertyExtent2.getText().toString());
                                        }
                                        float sum = acres + cent / 100;
                                        double hectareHolder = sum * 0.404686;
                                        // hectareHolder * 100 / 100 equals hectareHolder, so this
                                        // is round(x, 2): 1.011715 becomes 1.01, the same figure
                                        // the add handler produces.
                                        double hectare = round(hectareHolder * 100 / 100, 2);
                                        firstPropertyObject1.put("extent", propertyExtent.getText().toString() + "\t"
                                                + propertyExtentMeasure.getText().toString() + "\t" + propertyExtent2.getText().toString() + "\t" + propertyExtentMeasure2.getText().toString() +
                                                ",\tequivalent to " + hectare + " hectare");
                                    } else {

                                        if (!(propertyExtent.getText().toString().length() == 0)) {
                                            float sqyds = Float.parseFloat(propertyExtent.getText().toString());
                                            // Example for square feet: 100 sq.ft times 0.092903 is
                                            // 9.2903, which round(…, 0) turns into 9.0.
                                            double sqmtsHolder = sqyds * (propertyExtentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127);
                                            double sqmts = round(sqmtsHolder, 0);
                                            // Here the text reads equivalent to followed directly
                                            // by the number, then a space and sq.mts, for example
                                            // equivalent to9.0 sq.mts. The spacing differs from
                                            // entries built by the add handler.
                                            firstPropertyObject1.put("extent", propertyExtent.getText().toString() + "\t"
                                                    + propertyExtentMeasure.getText().toString() + ",\tequivalent to" + sqmts + " sq.mts");
                                        }
                                    }
                                    firstPropertyObject1.put("document_certificate", propertyDocumentCertificate.getText().toString());
                                    firstPropertyObject1.put("document_certificate_dated", propertyDocumentDated.getText().toString());
                                    firstPropertyObject1.put("northValue", propertyNorth.getText().toString());
                                    firstPropertyObject1.put("southValue", propertySouth.getText().toString());
                                    firstPropertyObject1.put("westValue", propertyWest.getText().toString());
                                    firstPropertyObject1.put("eastValue", propertyEast.getText().toString());
                                    if (propertyTypeTxt.getText().toString().equals("Flat Apartment")) {
                                        firstPropertyObject1.put("flat_northValue", flatNorth.getText().toString());
                                        firstPropertyObject1.put("flat_southValue", flatSouth.getText().toString());
                                        firstPropertyObject1.put("flat_westValue", flatWest.getText().toString());
                                        firstPropertyObject1.put("flat_eastValue", flatEast.getText().toString());
                                        firstPropertyObject1.put("flat_extent", flatExtent.getText().toString() + "\t" + flatExtentMeasure.getText().toString());
                                        firstPropertyObject1.put("flat_no", flatNo.getText().toString());
                                        firstPropertyObject1.put("common_extent", commonExtent.getText().toString() + "\t" + commonExtentMeasure.getText().toString());
                                        firstPropertyObject1.put("apartment_name", apartmentName.getText().toString());
                                        if (commonAreaTxt.getText() == null || commonAreaTxt.getText().toString().equals("")) {
                                            firstPropertyObject1.put("common_area", commonAreaEt.getText().toString());
                                        } else {
                                            firstPropertyObject1.put("common_area", commonAreaTxt.getText().toString());
                                        }
                                    }
                                    // Required extents by type: Agriculture needs both acres and
                                    // cents, Flat Apartment needs extent, flat extent and common
                                    // extent, and any other type needs extent. The sub-category
                                    // can also select the first two rules.
                                    if (propertyTypeTxt.getText().toString().equals("Agriculture") || subCategory.equals("Agriculture")) {
                                        if (propertyExtent.getText().length() == 0) {
                                            propertyExtent.setError("required");
                                            propertyExtent.requestFocus();
                                            validation = false;
                                        } else if (propertyExtent2.getText().length() == 0) {
                                            propertyExtent2.setError("required");
                                            propertyExtent2.requestFocus();
                                            validation = false;
                                        }

                                    } else if (propertyTypeTxt.getText().toString().equals("Flat Apartment") || subCategory.equals("Flat Apartment")) {
                                        if (propertyExtent.getText().length() == 0) {
                                            propertyExtent.setError("required");
                                            propertyExtent.requestFocus();
                                            validation = false;
                                        } else if (flatExtent.getText().length() == 0) {
                                            flatExtent.setError("required");
                                            flatExtent.requestFocus();
                                            validation = false;
                                        } else if (commonExtent.getText().length() == 0) {
                                            commonExtent.setError("required");
                                            commonExtent.requestFocus();
                                            validation = false;
                                        }
                                    } else {
                                        if (propertyExtent.getText().length() == 0) {
                                            propertyExtent.setError("required");
                                            propertyExtent.requestFocus();
                                            validation = false;
                                        }
                                    }
                                    // Only a fully valid form is stored at propertyCount, put
                                    // under First Party Property Details, and only then does the
                                    // wizard advance.
                                    if (validation) {
                                        propertyArray.put(propertyCount, firstPropertyObject1);
                                        registrationData.put(titleTxt.getText().toString(), propertyArray);
                                        titleTxt.setText("Second Party Property Details");
                                        previousButton.setVisibility(View.VISIBLE);
                                        propertyDetailsLayout.setVisibility(View.GONE);
                                        secondPropertyDetailsLayout.setVisibility(View.VISIBLE);
                                        stepperIndicator.setCurrentStep(5);
                                        previousButton.setText("Previous");
                                        nextButton.setText("Next");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NumberFormatException e) {
                                    // Marks the first extent field and keeps the step; nothing is
                                    // stored for this tap.
                                    propertyExtent.setError("enter valid extent");
                                    propertyExtent.requestFocus();
                                }
                            }
                            break;
                        // Step 5 mirrors step 4 for the second property, with check as its
                        // validation flag.
                        case 5:
                            boolean check = true;
                            JSONObject secondPropertyObject1 = new JSONObject();
                            // Same survey-number rule as step 4 with a different error message.
                            if (secondPropertyTypeTxt.getText().toString().equals("Agriculture") & (secondPropertySurveyNo.getText() == null || secondPropertySurveyNo.getText().toString().equals(""))) {
                                secondPropertySurveyNo.setError("Enter add button to add survey number");
                                secondPropertySurveyNo.requestFocus();
                            } else {

                                try {
                                    if (secondPropertyLocationIndex == 0) {
                                        secondPropertyObject1.put("p_type", "Village");
                                    } else if (secondPropertyLocationIndex == 1) {
                                        secondPropertyObject1.put("p_type", "Municipality");
                                    } else {
                                        secondPropertyObject1.put("p_type", "Greater");
                                    }
                                    secondPropertyObject1.put("p_mandal", secondPropertyMandal.getText().toString());
                                    if (secondPlinthList.getText() == null || secondPlinthList.getText().toString().equals("")) {
                                        if (secondPlinthTypeIndex == 0) {
                                            secondPropertyObject1.put("plinthArea", secondPlinthArea.getText().toString() + "\t" + secondPlinthMeasure.getText().toString()
                                                    + "\t" + "RCC " + secondPlinthType.getText().toString());
                                        } else {
                                            secondPropertyObject1.put("plinthArea", secondPlinthArea.getText().toString() + "\t" + secondPlinthMeasure.getText().toString()
                                                    + "\t" + "ACC " + secondPlinthType.getText().toString());

                                        }
                                    } else {
                                        secondPropertyObject1.put("plinthArea", secondPlinthList.getText().toString());

                                    }
                                    secondPropertyObject1.put("property_type", secondPropertyTypeTxt.getText().toString());
                                    if (secondPropertyLandTypeIndex == 0) {
                                        secondPropertyObject1.put("land_type", "Dry Land");
                                    } else {
                                        secondPropertyObject1.put("land_type", "Wet Land");

                                    }
                                    secondPropertyObject1.put("lrs_number", secondLrsDetails.getText().toString());
                                    secondPropertyObject1.put("dpl_number", secondDplDetails.getText().toString());
                                    secondPropertyObject1.put("p_village", secondPropertyVillage.getText().toString());
                                    secondPropertyObject1.put("gram_panchayat", secondPropertyGramPanchayat.getText().toString());
                                    secondPropertyObject1.put("survey_no", secondPropertySurveyNo.getText().toString());
                                    secondPropertyObject1.put("plot_no", secondPropertyPlotNo.getText().toString());
                                    secondPropertyObject1.put("p_house_no", secondPropertySoHouseTxt.getText().toString() + "\t" + secondPropertyHouseNo.getText().toString());
                                    // Here the hectare path depends only on the property type
                                    // text, while the required checks below also consult the
                                    // sub-category.
                                    if (secondPropertyTypeTxt.getText().toString().equals("Agriculture")) {
                                        float acres = 0, cent = 0;
                                        if (!(secondPropertyExtent.getText().toString().length() == 0) && !(secondPropertyExtent2.getText().toString().length() == 0)) {
                                            acres = Float.parseFloat(secondPropertyExtent.getText().toString());
                                            cent = Float.parseFloat(secondPropertyExtent2.getText().toString());
                                        }
                                        float sum = acres + cent / 100;
                                        double hectareHolder = sum * 0.404686;
                                        // Same two-decimal rounding as step 4, for example
                                        // 0.404686 becomes 0.4.
                                        double hectare = round(hectareHolder * 100 / 100, 2);
                                        secondPropertyObject1.put("extent", secondPropertyExtent.getText().toString() + "\t"
                                                + secondPropertyExtentMeasure.getText().toString() + "\t" + secondPropertyExtent2.getText().toString() + "\t" + secondPropertyExtentMeasure2.getText().toString() +
                                                ",\tequivalent to " + hectare + " hectare");
                                    } else {
                                        if (!(secondPropertyExtent.getText().toString().length() == 0)) {
                                            float sqyds = Float.parseFloat(secondPropertyExtent.getText().toString());
                                            double sqmtsHolder = sqyds * (secondPropertyExtentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127);
                                            double sqmts = round(sqmtsHolder, 0);
                                            secondPropertyObject1.put("extent", secondPropertyExtent.getText().toString() + "\t"
                                                    + secondPropertyExtentMeasure.getText().toString() + ",\tequivalent to" + sqmts + " sq.mts");
                                        }
                                    }
                                    secondPropertyObject1.put("document_certificate", secondPropertyDocumentCertificate.getText().toString());
                                    secondPropertyObject1.put("document_certificate_dated", secondPropertyDocumentDated.getText().toString());
                                    secondPropertyObject1.put("northValue", secondPropertyNorth.getText().toString());
                                    secondPropertyObject1.put("southValue", secondPropertySouth.getText().toString());
                                    secondPropertyObject1.put("westValue", secondPropertyWest.getText().toString());
                                    secondPropertyObject1.put("eastValue", secondPropertyEast.getText().toString());
                                    if (secondPropertyTypeTxt.getText().toString().equals("Flat Apartment")) {
                                        secondPropertyObject1.put("flat_northValue", secondFlatNorth.getText().toString());
                                        secondPropertyObject1.put("flat_southValue", secondFlatSouth.getText().toString());
                                        secondPropertyObject1.put("flat_westValue", secondFlatWest.getText().toString());
                                        secondPropertyObject1.put("flat_eastValue", secondFlatEast.getText().toString());
                                        secondPropertyObject1.put("flat_extent", secondFlatExtent.getText().toString() + "\t" + secondFlatExtentMeasure.getText().toString());
                                        secondPropertyObject1.put("flat_no", secondFlatNo.getText().toString());
                                        secondPropertyObject1.put("common_extent", secondCommonExtent.getText().toString() + "\t" + secondCommonExtentMeasure.getText().toString());
                                        secondPropertyObject1.put("apartment_name", secondApartmentName.getText().toString());
                                        if (secondCommonAreaTxt.getText() == null || secondCommonAreaTxt.getText().toString().equals("")) {
                                            secondPropertyObject1.put("common_area", secondCommonAreaEt.getText().toString());
                                        } else {
                                            secondPropertyObject1.put("common_area", secondCommonAreaTxt.getText().toString());
                                        }
                                    }
                                    // Same required-extent rules as step 4, applied to the second
                                    // property's fields.
                                    if (secondPropertyTypeTxt.getText().toString().equals("Agriculture") || subCategory.equals("Agriculture")) {
                                        if (secondPropertyExtent.getText().length() == 0) {
                                            secondPropertyExtent.setError("required");
                                            secondPropertyExtent.requestFocus();
                                            check = false;
                                        } else if (secondPropertyExtent2.getText().length() == 0) {
                                            secondPropertyExtent2.setError("required");
                                            secondPropertyExtent2.requestFocus();
                                            check = false;
                                        }
                                    } else if (secondPropertyTypeTxt.getText().toString().equals("Flat Apartment") || subCategory.equals("Flat Apartment")) {
                                        if (secondPropertyExtent.getText().length() == 0) {
                                            secondPropertyExtent.setError("required");
                                            secondPropertyExtent.requestFocus();
                                            check = false;
                                        } else if (secondFlatExtent.getText().length() == 0) {
                                            secondFlatExtent.setError("required");
                                            secondFlatExtent.requestFocus();
                                            check = false;
                                        } else if (secondCommonExtent.getText().length() == 0) {
                                            secondCommonExtent.setError("required");
                                            secondCommonExtent.requestFocus();
                                            check = false;
                                        }
                                    } else
                                    {

                                        if (secondPropertyExtent.getText().length() == 0) {
                                            secondPropertyExtent.setError("required");
                                            secondPropertyExtent.requestFocus();
                                            check = false;
                                        }
                                    }
                                    // A valid form is stored at secondPropertyCount under Second
                                    // Party Property Details, and the notes step is shown.
                                    if (check) {
                                        secondPropertyArray.put(secondPropertyCount, secondPropertyObject1);
                                        registrationData.put(titleTxt.getText().toString(), secondPropertyArray);
                                        titleTxt.setText("Extra Details");
                                        previousButton.setVisibility(View.VISIBLE);
                                        secondPropertyDetailsLayout.setVisibility(View.GONE);
                                        notesLayout.setVisibility(View.VISIBLE);
                                        stepperIndicator.setCurrentStep(6);
                                        previousButton.setText("Previous");
                                        nextButton.setText("Next");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NumberFormatException e) {
                                    secondPropertyExtent.setError("enter valid extent");
                                    secondPropertyExtent.requestFocus();
                                }
                            }
                            break;


                        // Step 6 has no required fields. The notes text, possibly empty, is stored
                        // under Extra Details.
                        case 6:
                            JSONObject notesObject = new JSONObject();
                            try {
                                notesObject.put("notes", notesEditText.getText().toString());
                                registrationData.put(titleTxt.getText().toString(),notesObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            titleTxt.setText("Link Documents");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(7);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        // Step 7 writes both link-document forms without validation, one into each
                        // array at the current counts. The first array is put under Link Documents
                        // and the second under its fixed key.
                        case 7:
                            JSONObject linkDocumentObject = new JSONObject();
                            JSONObject secondLinkDocumentObject = new JSONObject();
                            try {
                                if (pattaTypeIndex==2) {
                                    linkDocumentObject.put("passbookNo", passbookNumber.getText().toString());
                                    linkDocumentObject.put("pattaNo", pattaNumber.getText().toString());
                                    linkDocumentObject.put("documentType", "Pattadar");
                                } else if (pattaTypeIndex==1)
                                    linkDocumentObject.put("documentType","Absolute Owner");
                                else
                                    linkDocumentObject.put("documentType", "");
                                // documentNo is written unconditionally here, so an empty number
                                // and year give a single slash. Right after an add cleared the
                                // form, Next stores such an entry at the new index.
                                linkDocumentObject.put("documentNo", linkDocumentNo.getText().toString() + "/" + linkDocumentYear.getText().toString());
                                linkDocumentObject.put("documentDated", linkDocumentDated.getText().toString());
                                linkDocumentObject.put("registrarOffice", linkRegistrarOffice.getText().toString());
                                if (secondPattaTypeIndex==2) {
                                    secondLinkDocumentObject.put("passbookNo", secondPassbookNumber.getText().toString());
                                    secondLinkDocumentObject.put("pattaNo", secondPattaNumber.getText().toString());
                                    secondLinkDocumentObject.put("documentType", "Pattadar");
                                } else if (secondPattaTypeIndex==1)
                                    secondLinkDocumentObject.put("documentType","Absolute Owner");
                                else
                                    secondLinkDocumentObject.put("documentType", "");
                                secondLinkDocumentObject.put("documentNo", secondLinkDocumentNo.getText().toString() + "/" + secondLinkDocumentYear.getText().toString());
                                secondLinkDocumentObject.put("documentDated", secondLinkDocumentDated.getText().toString());
                                secondLinkDocumentObject.put("registrarOffice", secondLinkRegistrarOffice.getText().toString());
                                // As with the other steps, the counts are not advanced, so a
                                // second pass through step 7 overwrites these same slots.
                                linkDocumentArray.put(linkDocumentCount,linkDocumentObject);
                                secondLinkDocumentArray.put(secondLinkDocumentCount,secondLinkDocumentObject);
                                registrationData.put(titleTxt.getText().toString(),linkDocumentArray);

                                registrationData.put("Second Party Link Documents",secondLinkDocumentArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            titleTxt.setText("Market Value");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            stepperIndicator.setCurrentStep(8);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        // Step 8 sends the market and fee fields as text, including the /- suffix
                        // that updateDutyAmounts adds, in a one-element array. The other-challan
                        // fields are included whether or not their layout is shown.
                        case 8:
                            JSONArray marketValueArray = new JSONArray();
                            JSONObject marketValueObject = new JSONObject();
                            try {
                                marketValueObject.put("firstMarketValue", marketValue.getText().toString());
                                marketValueObject.put("secondMarketValue", secondMarketValue.getText().toString());
                                marketValueObject.put("stampWorth", stampNoTxt.getText().toString());
                                marketValueObject.put("stampDuty", stampDuty.getText().toString());
                                marketValueObject.put("challanNo", challanNo.getText().toString());
                                marketValueObject.put("challanDated", challanDated.getText().toString());
                                marketValueObject.put("transferDuty", transferDuty.getText().toString());
                                marketValueObject.put("registrationFee", registrationFee.getText().toString());
                                marketValueObject.put("userCharges", userCharges.getText().toString());
                                marketValueObject.put("other_challanNo", otherChallanNo.getText().toString());
                                marketValueObject.put("other_challanDated", otherChallanDated.getText().toString());
                                marketValueArray.put(0,marketValueObject);
                                registrationData.put(titleTxt.getText().toString(),marketValueArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            titleTxt.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            stepperIndicator.setCurrentStep(9);
                            previousButton.setText("Previous");
                            // Switching the label to Finish turns the next tap into the witness
                            // check and submit.
                            nextButton.setText("Finish");
                            break;
                    }
                }

            }
        });
        // Goes back one step by swapping layouts and labels. It never removes anything from
        // registrationData, so committed data stays until Next commits that step again and
        // replaces it.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label reads Back after the step 2 case below returns to step 1. Tapping it
                // closes the activity with a slide animation and drops everything entered.
                if (previousButton.getText().toString().equals("Back")){
                   finish();
                   overridePendingTransition( R.anim.slide_left_in, R.anim.slide_right_out);
                }else if (previousButton.getText().toString().equals("Previous")) {
                    switch (stepperIndicator.getCurrentStep()) {
                        case 2:
                            titleTxt.setText("Register Office Details");
                            previousButton.setVisibility(View.VISIBLE);
                            registrarOfficeLayout.setVisibility(View.VISIBLE);
                            vendorDetailsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(1);
                            nextButton.setText("Next");
                            // On step 1 the left button becomes Back, so a further tap leaves the
                            // activity.
                            previousButton.setText("Back");
                            break;
                        case 3:
                            titleTxt.setText("First Party Details");
                            previousButton.setVisibility(View.VISIBLE);
                            vendorDetailsLayout.setVisibility(View.VISIBLE);
                            vendeeDetailsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(2);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 4:
                            titleTxt.setText("Second Party Details");
                            previousButton.setVisibility(View.VISIBLE);
                            vendeeDetailsLayout.setVisibility(View.VISIBLE);
                            propertyDetailsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(3);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 5:
                            titleTxt.setText("First Party Property Details");
                            previousButton.setVisibility(View.VISIBLE);
                            propertyDetailsLayout.setVisibility(View.VISIBLE);
                            secondPropertyDetailsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(4);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 6:
                            titleTxt.setText("Second Party Property Details");
                            previousButton.setVisibility(View.VISIBLE);
                            secondPropertyDetailsLayout.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(5);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 7:
                            titleTxt.setText("Extra Details");
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(6);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 8:
                            titleTxt.setText("Link Documents");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(7);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 9:
                            titleTxt.setText("Market Value");
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            witnessLayout.setVisibility(View.GONE);
                            stepperIndicator.setCurrentStep(8);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 10:
                            titleTxt.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            vendorDetailsLayout.setVisibility(View.GONE);
                            vendeeDetailsLayout.setVisibility(View.GONE);
                            propertyDetailsLayout.setVisibility(View.GONE);
                            secondPropertyDetailsLayout.setVisibility(View.GONE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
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
     * Recomputes the stamp duty and registration fee from the larger of the two market values. An
     * empty market field counts as 0. A parse failure in the market values leaves both outputs
     * unchanged.
     */
    private void updateDutyAmounts() {
        try {
            double baseAmount =0,floorAmount=0;
            if (!(marketValue.getText().toString().length() ==0)) {
                // A decimal or a large amount is read as it is. Stray text throws
                // NumberFormatException, and the catch then leaves both fields unchanged.
                baseAmount = Double.parseDouble(marketValue.getText().toString());
            }if (!(secondMarketValue.getText().toString().length() ==0)){
                // The second value is parsed the same way; both stay 0 when their fields are
                // empty, giving 0 duty and a 0 fee.
                floorAmount = Double.parseDouble(secondMarketValue.getText().toString());
            }
            // Both variables end up holding the maximum, and floorAmount is the one used below.
            // Example: 500000 and 400000 give 500000.
            if (baseAmount>=floorAmount){
                floorAmount = baseAmount;
            }else{
                baseAmount = floorAmount;
            }
            // The paper-number and stamp labels must contain plain integers. A non-numeric label
            // means neither duty field is updated. Stamp paper worth more than the duty leaves 0.
            float stampBaseValue = Math.max(0, roundHalfDown((floorAmount*4/100) -(Integer.parseInt(paperNoTxt.getText().toString()) * Integer.parseInt(stampNoTxt.getText().toString()))));
            // Example: 500000 gives 4 percent, 20000. With paper number 1 and stamp value 100 the
            // deduction is 100, so roundHalfDown(19900.0) is 19900 and the field shows 19900/-.
            // The float holds whole numbers exactly only up to 16777216.
            stampDuty.setText(Math.round(stampBaseValue) + "/-");
            // The registration fee is 0.5 percent of the larger value: 500000 gives 2500.0, shown
            // as 2500/-. 0.5F widens to double before the multiplication.
            double feeBaseValue = floorAmount*0.5F/100;
            registrationFee.setText(roundHalfDown(feeBaseValue) + "/-");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    // Formula to round stamp dutyAmount and Registraion fee values
    public static int roundHalfDown(double d)
    {
        // Rounds to the nearest int and sends exact halves toward zero. Math.floor(d + 0.5) rounds
        // halves up. The remainder d + 0.5 - i lies in [0, 1), so the % 2 test holds only when d
        // ends in .5, and the cast then truncates. Examples: 2.5 gives 2, 2.6 gives 3, -2.5 gives
        // -2. Values beyond int range clamp by Java's cast rules.
        int i = (int) Math.floor(d + 0.5d);
        if ((d + 0.5d - i) % 2d == 0d)
        {
            i = (int) d;
        }
        return i;
    }
    /**
     * Rounds to a number of decimal places by scaling with 10 to that power, rounding with
     * Math.round, and dividing back. Example: round(83.6127, 0) is 84.0 and round(1.011715, 2) is
     * 1.01. Math.round sends halves up, so -0.5 becomes 0. Negative places throw
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
    /**
     * System back closes the activity through super and plays the same slide as the Back label. It
     * does not step back within the wizard.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition( R.anim.slide_left_in, R.anim.slide_right_out);
    }
    /**
     * Posts registrationData with the stored user id through DataManager.documentData. A 200 reply
     * opens the preview, going through openMapPreview first for the Open plot sub-category, and a
     * 400 reply shows the server's message. A null body or any other status does nothing visible.
     */
    private void submitRegistration() {
        SharedPreferences settings = getSharedPreferences("RDSharedPref", MODE_PRIVATE);
        // userId is null when nothing was saved under id in RDSharedPref; it is passed on as is.
        final String userId = settings.getString("id",null);
        DataManager.getDataManager().documentData(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                Model body = response.body();
                if (body != null ){
                    // getStatusCode must be non-null here. Its trimmed text is compared with the
                    // literals 400 and 200.
                    String status = body.getStatusCode().trim();
                    String message;
                    if (status.equals("400")){
                        message = body.getMessage();
                        // If Error Occurs Display Error Message
                        Toast.makeText(ExchangeActivity.this,message,Toast.LENGTH_SHORT).show();
                    }else if (status.equals("200")) {
                        // The Open plot sub-category needs a map, fetched by a second request
                        // before the preview starts.
                        if (subCategory.equals("Open plot")){
                            openMapPreview(body.getDoc_id(),body.getDocument_url(), userId);
                        }else{
                            // The preview receives the document id and URL from this reply, then
                            // slides in.
                            startActivity(new Intent(ExchangeActivity.this, PreviewActivity.class).putExtra("doc_id",body.getDoc_id()).putExtra("doc_url",body.getDocument_url()));
                            overridePendingTransition( R.anim.slide_right_in, R.anim.slide_left_out);
                        }
                    }
                }
            }
            // onFailure handles calls that produce no response. A reply with an unexpected status
            // goes to onResponse instead and is ignored there.
            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // If Error Occurs Display network error Message
                Toast.makeText(ExchangeActivity.this,"Check Internet Connection!. Please Try Again",Toast.LENGTH_SHORT).show();
            }
        },userId,registrationData);

    }
    /**
     * Requests a map for the same payload and user, then opens the preview with both results.
     * docId and docUrl come from the document reply and are final so the callback can read them.
     */
    private void openMapPreview(final String docId, final String docUrl, String userId) {
        DataManager.getDataManager().map(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                Model body = response.body();
                if (body != null ){
                    String status = body.getStatusCode().trim();
                    String message;
                    if (status.equals("400")){
                        message = body.getMessage();
                        // If Error Occurs Display Error Message
                        Toast.makeText(ExchangeActivity.this,message,Toast.LENGTH_SHORT).show();
                    }else if (status.equals("200")) {
                        // map_id is taken from this reply's doc_id, while doc_id keeps the first
                        // reply's value.
                        startActivity(new Intent(ExchangeActivity.this,PreviewActivity.class).putExtra("doc_id",docId).putExtra("doc_url",docUrl).putExtra("map_url",body.getMap_url()).putExtra("map_id",body.getDoc_id()));
                        overridePendingTransition( R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }
            }
            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // If Error Occurs Display network error Message
                Toast.makeText(ExchangeActivity.this,"Check Internet Connection!. Please Try Again",Toast.LENGTH_SHORT).show();
            }
        },userId,registrationData);
    }

    /**
     * Reports whether the active network is connected or connecting.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo gives null when no network is active, which counts as offline here.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
