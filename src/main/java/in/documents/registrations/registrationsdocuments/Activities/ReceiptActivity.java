/*
 * Runs an eight-step form that collects the parties, the property, linked documents, charges and
 * witnesses for one registration document, and keeps all of it in one JSON object,
 * registrationData. The Next handler checks the step on screen and saves its fields under the
 * current step title. It then changes the title, swaps the visible layout and advances the
 * stepper. Previous only swaps layouts and titles back, so going back and pressing Next again
 * overwrites what that step saved. The category extras decide which fields show, which titles
 * appear and which charge routine runs: loan, rent, year-value and stamp inputs feed
 * updateMortgageCharges, updateReleaseCharges or updateLeaseCharges, whose results the charges
 * step saves. Finish hands the payload to DataManager.documentData, and a 200 reply opens the
 * preview screen.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class ReceiptActivity extends AppCompatActivity {

    /**
     * Next free slot in mortgagorsArray, vendeesArray and propertyArray. The "add another" labels
     * write at the index and then increment it. The Next handler writes at the current index
     * without incrementing, so pressing Next a second time on the same step replaces that entry
     * instead of appending a new one.
     */
    private int personIndex, vendeeIndex,propertyIndex;
    /**
     * Step 1 inputs for the registrar office, and the linked-document inputs of step 6, which are
     * read each time a document entry is saved.
     */
    private EditText registrationDistrict, registrationOfficeName, executionDate,registrarOfficeField, documentNoField,
            documentYearField, documentDatedField,notesField;
    private TextView stepTitle,registrationFeeText,userChargesText;
    /**
     * One layout per step (bankLayout holds the first-party form of step 2). The Next and Previous
     * handlers hide the layout of the step they leave and show the one they enter, so these
     * visibilities are the only thing that decides which step's form the user sees.
     */
    private LinearLayout registrarOfficeLayout,bankLayout,propertyLayout,notesLayout, vendeeMortgageeLayout,witnessLayout,
    surrenderLayout,linkDocumentsLayout,marketValueLayout,leaseLayout;
    private RelativeLayout agricultureExtentLayout;

    private EditText bankAuthorizer,bankName,bankBranch,
            vendeeBankBranch,vendeeBankName,vendeeAuthorizer;
    private Button nextButton, previousButton;
    private StepperIndicator stepper;
    private EditText pMandalField,personAge,personOccupation,personHouseNo,personColony, vendeeMandal,vendeeDistrict;
    private EditText personVillage,personMandal,personDistrict,personAadharNo, vendeeName,vendeeGuardianName,
            vendeeAge,vendeeOccupation,vendeeHouseNo,vendeeColony, vendeeVillage,vendeeAadharNo;
    private EditText personGuardianName, personName, documentCertificate, documentCertificateDated, apartmentName,
            propertyVillage,gramPanchayat,surveyNo, plotNo,propertyHouseNo,  extent,extent1;
    private RadioGroup w1AddressGroup, w2AddressGroup, addressGroup, vendeeAddressGroup;
    private EditText northValueField, southValueField, eastValueField,westValueField,w1Age,w1Occupation,w1HouseNo,w1Colony,
            w1GuardianName,w1NameField,w1Village,w1Mandal,w1District,w1AadharNo,w2NameField,w2GuardianName,w2Age,w2Occupation,w2HouseNo,
            w2Colony,w2Village,w2Mandal,w2District,w2AadharNo,  commonExtent;
    private EditText propertyValueField,leaseMonthField,monthlyRentField,fromDateField,toDateField,leaseYearsField;
    private RadioGroup revenueTypeGroup, landTypeGroup;
    private RadioGroup documentTypeGroup, releaseGroup;
    private EditText commonAreaInput,flatExtent,flatNo;
    private TextView personOtherLabel, vendeeOtherLabel,propertyTypeText, measureText,propertyOtherLabel, commonText,
            addCommonText, soHouseText, soVendorText,soVendeeText, soWitness1Text, soWitness2Text, extentMeasure1Text,
            commonExtentMeasureText, flatExtentMeasureText,documentOtherLabel;
    private RecyclerView leaseRecycler;

    /**
     * One array per repeatable section. Each starts empty in onCreate and holds every entry saved
     * for that section. It is put into registrationData under the title of the step that saves it,
     * so the array that is sent holds the earlier "add another" entries followed by the form saved
     * by Next.
     */
    private JSONArray mortgagorsArray, vendeesArray,propertyArray,documentsArray;
    /**
     * The payload passed to DataManager on Finish. Besides category_name and sub_category_name it
     * gets one key per step, taken from stepTitle's text at the moment that step is saved, such as
     * "Property Details" or "Witnesses". Changing a title string therefore changes the key that is
     * sent.
     */
    private JSONObject registrationData = new JSONObject();
    /**
     * Lease year rows keyed by row position as a string, "0" for the first year. yearValues keeps
     * the entered text, a tab and the row label for the saved summary. yearValueNumbers keeps only
     * the entered text, and updateLeaseCharges averages that.
     */
    private JSONObject yearValues, yearValueNumbers;

    /**
     * documentIndex is the next slot in documentsArray. revenueTypeIndex is 0, 1 or 2 for the
     * three location radios. landTypeIndex is 0 for dry and 1 for wet land. ownershipType stays 0
     * until the document-type group changes, and is then 1 or 2.
     */
    private int documentIndex,revenueTypeIndex, landTypeIndex,ownershipType;
    /**
     * Read from the launching Intent. Both are compared with equals on themselves throughout
     * onCreate and the charge routines, so neither extra may be absent.
     */
    private String subCategoryName,categoryName;
    private LinearLayout pattaLayout, flatLayout;
    private EditText passbookNoField, pattaNoField;
    private EditText challanNoField, challanDatedField, otherChallanNoField, otherChallanDatedField, depositDateField,
            releaseDateField, loanValueField, stampDutyField, flatNorthValue, flatSouthValue, flatEastValue, flatWestValue;
    /**
     * paperNoText and stampNoText must hold whole numbers. Every charge routine parses both,
     * multiplies them and takes the product off the stamp duty, and text that is not an integer
     * makes parseInt throw before any charge is shown.
     */
    private TextView stampNoText, paperNoText, otherChallanText;
    private LinearLayout otherChallanLayout;
    /**
     * Tracks whether the second challan section is open, so the same label both opens and closes
     * it.
     */
    private boolean otherChallanShown;
    /**
     * Rounds to the given number of decimal places: it scales by 10^places, rounds half up with
     * Math.round and scales back. For example, round(1.01168, 2) scales to 101.168, rounds to 101
     * and returns 1.01. Places 0 gives a whole number such as 84.0, and negative places throw
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double)tmp / factor;
    }
    /**
     * Rounds to the nearest integer, except that a value exactly halfway goes to its truncated
     * value. For example, 2.5 gives i = floor(3.0) = 3 with remainder 0, so the result is (int)
     * 2.5 = 2. 2.6 gives floor(3.1) = 3 with remainder 0.1, so 3, and 2.4 gives floor(2.9) = 2.
     * Every duty and fee in the charge routines passes through here.
     */
    public static int roundHalfDown(double f)
    {
        // The floor keeps negatives right too: -60 stays -60.
        int i=(int)Math.floor(f+0.5);
        // f + 0.5 - i always lies in [0, 1), so the modulo is zero only when it is exactly 0,
        // which is the halfway case; every other value takes the floor result.
        return (f+0.5-i)%2==0?(int)f:i;
    }

    /**
     * Binds every view, applies the category rules for visibility and fixed charges, and installs
     * all listeners. Nothing is saved until the user presses Next or one of the "add another"
     * labels. The layout must already show step 1's form, because the stepper and title below
     * start there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        // Fresh containers for the year rows and the repeatable sections. All later handlers and
        // the year adapter write into these same instances.
        yearValues = new JSONObject();
        yearValueNumbers = new JSONObject();
        mortgagorsArray = new JSONArray();
        vendeesArray = new JSONArray();
        propertyArray = new JSONArray();
        documentsArray = new JSONArray();

        categoryName = getIntent().getStringExtra("category_name");
        subCategoryName = getIntent().getStringExtra("subCategory_name");
        try {
            // The category pair is stored first, so it goes with whatever steps follow; later puts
            // under the same keys never happen, so these values are the ones sent.
            registrationData.put("category_name", categoryName);
            registrationData.put("sub_category_name", subCategoryName);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }




        stepper = (StepperIndicator) findViewById(R.id.stepper_indicator);
        // Eight steps: office, first party, second party, property, notes, linked documents,
        // charges and witnesses. The Next and Previous handlers switch on getCurrentStep(), so
        // this starting step must agree with the title set just below.
        stepper.setStepCount(8);
        stepper.setCurrentStep(1);

        stepTitle = (TextView)findViewById(R.id.textview1);
        stepTitle.setText("Registration Office Details");

        nextButton = (Button)findViewById(R.id.next);
        previousButton = (Button)findViewById(R.id.previous);

        registrarOfficeLayout = (LinearLayout)findViewById(R.id.registrar_office_details);
        vendeeMortgageeLayout = (LinearLayout)findViewById(R.id.vendee_mortgagee_details);
        bankLayout = (LinearLayout)findViewById(R.id.bank_details);
        propertyLayout = (LinearLayout)findViewById(R.id.property_details);
        notesLayout = (LinearLayout)findViewById(R.id.notes_details);
        witnessLayout = (LinearLayout)findViewById(R.id.witness_details);
        marketValueLayout = (LinearLayout)findViewById(R.id.market_value);
        linkDocumentsLayout = (LinearLayout)findViewById(R.id.link_documents);

        registrationDistrict = (EditText)findViewById(R.id.registration_district);
        registrationOfficeName = (EditText)findViewById(R.id.registration_office_name);
        executionDate = (EditText)findViewById(R.id.execution_date);


        bankAuthorizer = (EditText)findViewById(R.id.authorizer);
        bankName = (EditText)findViewById(R.id.b_name);
        bankBranch = (EditText)findViewById(R.id.branch);

        vendeeAuthorizer = (EditText)findViewById(R.id.v_authorizer);
        vendeeBankName = (EditText)findViewById(R.id.v_b_name);
        vendeeBankBranch = (EditText)findViewById(R.id.v_branch);

        personName = (EditText)findViewById(R.id.name);
        personAge = (EditText)findViewById(R.id.age);
        personOccupation = (EditText)findViewById(R.id.occupation);
        personGuardianName = (EditText)findViewById(R.id.g_name);
        personHouseNo = (EditText)findViewById(R.id.house_no);
        personColony = (EditText)findViewById(R.id.colony);
        personVillage = (EditText)findViewById(R.id.village);
        personMandal = (EditText)findViewById(R.id.mandal);
        personDistrict = (EditText)findViewById(R.id.district);
        personAadharNo = (EditText)findViewById(R.id.aadhar_no);

        vendeeName = (EditText)findViewById(R.id.v_name);
        vendeeGuardianName = (EditText)findViewById(R.id.v_g_name);
        vendeeAge = (EditText)findViewById(R.id.v_age);
        vendeeOccupation = (EditText)findViewById(R.id.v_occupation);
        vendeeHouseNo = (EditText)findViewById(R.id.v_house_no);
        vendeeColony = (EditText)findViewById(R.id.v_colony);
        vendeeDistrict = (EditText)findViewById(R.id.v_district);
        vendeeAadharNo = (EditText)findViewById(R.id.v_aadhar_no);

        notesField = (EditText)findViewById(R.id.notes);

        w1NameField = (EditText)findViewById(R.id.w1_name);
        w1GuardianName = (EditText)findViewById(R.id.w1_g_name);
        w1Age = (EditText)findViewById(R.id.w1_age);
        w1Occupation = (EditText)findViewById(R.id.w1_occupation);
        w1HouseNo = (EditText)findViewById(R.id.w1_house_no);
        w1Colony = (EditText)findViewById(R.id.w1_colony);
        w1Village = (EditText)findViewById(R.id.w1_village);
        w1Mandal = (EditText)findViewById(R.id.w1_mandal);
        w1District = (EditText)findViewById(R.id.w1_district);
        w1AadharNo = (EditText)findViewById(R.id.w1_aadhar_no);

        w2NameField = (EditText)findViewById(R.id.w2_name);
        w2GuardianName = (EditText)findViewById(R.id.w2_g_name);
        w2Age = (EditText)findViewById(R.id.w2_age);
        w2Occupation = (EditText)findViewById(R.id.w2_occupation);
        w2HouseNo = (EditText)findViewById(R.id.w2_house_no);
        w2Colony = (EditText)findViewById(R.id.w2_colony);
        w2Village = (EditText)findViewById(R.id.w2_village);
        w2Mandal = (EditText)findViewById(R.id.w2_mandal);
        w2District = (EditText)findViewById(R.id.w2_district);
        w2AadharNo = (EditText)findViewById(R.id.w2_aadhar_no);

        commonAreaInput = (EditText)findViewById(R.id.common_et);

        depositDateField = (EditText)findViewById(R.id.depositDate);
        releaseDateField = (EditText)findViewById(R.id.releaseDate);
        loanValueField = (EditText)findViewById(R.id.loanValue);
        paperNoText = (TextView)findViewById(R.id.paper_no);
        stampNoText = (TextView)findViewById(R.id.stamp_no);
        stampDutyField = (EditText)findViewById(R.id.stampDuty);
        registrationFeeText = (TextView)findViewById(R.id.registrationFee);
        userChargesText = (TextView)findViewById(R.id.userCharges);
        otherChallanText = (TextView)findViewById(R.id.other_challan);
        otherChallanNoField = (EditText)findViewById(R.id.o_challanNo);
        otherChallanDatedField = (EditText)findViewById(R.id.o_challanDated);
        challanNoField = (EditText)findViewById(R.id.challanNo);
        challanDatedField = (EditText)findViewById(R.id.challanDated);
        otherChallanLayout = (LinearLayout)findViewById(R.id.other_challan_layout);


        //Lease Document
        leaseLayout = (LinearLayout)findViewById(R.id.leaseLayout);
        monthlyRentField = (EditText)findViewById(R.id.monthly_rent);
        fromDateField = (EditText)findViewById(R.id.fromDate);
        toDateField = (EditText)findViewById(R.id.toDate);
        leaseYearsField = (EditText)findViewById(R.id.lease_years);
        leaseMonthField = (EditText)findViewById(R.id.lease_month);
        propertyValueField = (EditText)findViewById(R.id.property_value);
        leaseRecycler = (RecyclerView)findViewById(R.id.leaseRecyclerView);
        surrenderLayout = (LinearLayout)findViewById(R.id.surrenderGone);


        //link Documents
        documentNoField = (EditText)findViewById(R.id.documentNo);
        documentYearField = (EditText)findViewById(R.id.documentYear);
        documentDatedField = (EditText)findViewById(R.id.documentDated);
        registrarOfficeField = (EditText)findViewById(R.id.registrarOffice);
        documentOtherLabel = (TextView)findViewById(R.id.l_other_txt);
        documentTypeGroup = (RadioGroup)findViewById(R.id.radioGroup);
        pattaLayout = (LinearLayout)findViewById(R.id.patta_layout);
        passbookNoField = (EditText)findViewById(R.id.passbookNo);
        pattaNoField = (EditText)findViewById(R.id.pattaNo);

        propertyVillage = (EditText)findViewById(R.id.p_village);
        gramPanchayat = (EditText)findViewById(R.id.gram_panchayat);
        apartmentName = (EditText)findViewById(R.id.apartment_name);
        surveyNo = (EditText)findViewById(R.id.survey_no);
        plotNo = (EditText)findViewById(R.id.plot_no);
        propertyHouseNo = (EditText)findViewById(R.id.p_house_no);
        extent = (EditText)findViewById(R.id.extent);
        extent1 = (EditText)findViewById(R.id.extent1);
        documentCertificate = (EditText)findViewById(R.id.document_certificate);
        documentCertificateDated = (EditText)findViewById(R.id.document_certificate_dated);

        northValueField = (EditText)findViewById(R.id.northValue);
        southValueField = (EditText)findViewById(R.id.southValue);
        westValueField = (EditText)findViewById(R.id.westValue);
        eastValueField = (EditText)findViewById(R.id.eastValue);

        revenueTypeGroup = (RadioGroup)findViewById(R.id.property_radioGroup);
        landTypeGroup = (RadioGroup)findViewById(R.id.landType);
        agricultureExtentLayout = (RelativeLayout)findViewById(R.id.extentAgriculture);
        propertyOtherLabel = (TextView)findViewById(R.id.p_other_txt);
        propertyTypeText =(TextView) findViewById(R.id.property_type_txt);
        measureText =(TextView) findViewById(R.id.extentMeasure);
        soHouseText = (TextView)findViewById(R.id.so_house_txt);
        extentMeasure1Text =(TextView) findViewById(R.id.extentMeasure1);
        flatLayout = (LinearLayout)findViewById(R.id.flat_layout);
        flatExtentMeasureText = (TextView) findViewById(R.id.flat_extentMeasure);

        commonText = (TextView)findViewById(R.id.common_txt);
        addCommonText = (TextView)findViewById(R.id.add_common_txt);
        commonExtentMeasureText = (TextView)findViewById(R.id.common_extentMeasure);

        commonExtent = (EditText)findViewById(R.id.common_extent);
        flatNo = (EditText)findViewById(R.id.flat_no);
        flatExtent = (EditText)findViewById(R.id.flat_extent);
        flatNorthValue = (EditText)findViewById(R.id.flat_northValue);
        flatSouthValue = (EditText)findViewById(R.id.flat_southValue);
        flatEastValue = (EditText)findViewById(R.id.flat_eastValue);
        flatWestValue = (EditText)findViewById(R.id.flat_westValue);
        commonAreaInput = (EditText)findViewById(R.id.common_et);
        apartmentName = (EditText)findViewById(R.id.apartment_name);
        pMandalField = (EditText)findViewById(R.id.p_mandal);

        vendeeMandal = (EditText)findViewById(R.id.v_mandal);
        vendeeVillage = (EditText)findViewById(R.id.v_village);

        // Village is checked before the listener is attached, so no hint change runs for it and
        // the first-party address starts with the layout's own hints. Choosing city later hides
        // the mandal field and relabels the village field "City". Choosing village restores both.
        RadioButton village = (RadioButton)findViewById(R.id.address_village);
        village.setChecked(true);
        addressGroup = (RadioGroup)findViewById(R.id.address_rb);
        addressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.address_city){
                    personMandal.setVisibility(View.GONE);
                    personVillage.setHint("City");
                }
                else {
                    personMandal.setVisibility(View.VISIBLE);
                    personVillage.setHint("Village");
                }
            }
        });

        // The same village/city switch for the second party's address, again checked before its
        // listener exists.
        RadioButton vVillage = (RadioButton)findViewById(R.id.v_address_village);
        vVillage.setChecked(true);
        vendeeAddressGroup = (RadioGroup)findViewById(R.id.v_address_rb);
        vendeeAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.v_address_city){
                    vendeeMandal.setVisibility(View.GONE);
                    vendeeVillage.setHint("City");
                }
                else {
                    vendeeMandal.setVisibility(View.VISIBLE);
                    vendeeVillage.setHint("Village");
                }
            }
        });
        // The same switch for the first witness's address.
        RadioButton w1VillageButton = (RadioButton)findViewById(R.id.w1_address_village);
        w1VillageButton.setChecked(true);
        w1AddressGroup = (RadioGroup)findViewById(R.id.w1_address_rb);
        w1AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.w1_address_city){
                    w1Mandal.setVisibility(View.GONE);
                    w1Village.setHint("City");
                }
                else {
                    w1Mandal.setVisibility(View.VISIBLE);
                    w1Village.setHint("Village");
                }
            }
        });
        // The same switch for the second witness's address.
        RadioButton w2VillageButton = (RadioButton)findViewById(R.id.w2_address_village);
        w2VillageButton.setChecked(true);
        w2AddressGroup = (RadioGroup)findViewById(R.id.w2_address_rb);
        w2AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.w2_address_city){
                    w2Mandal.setVisibility(View.GONE);
                    w2Village.setHint("City");
                }
                else {
                    w2Mandal.setVisibility(View.VISIBLE);
                    w2Village.setHint("Village");
                }
            }
        });

        // Both "add another" labels start hidden and are shown only for Lease below, so other
        // categories save exactly one person on each party step, through Next.
        vendeeOtherLabel = (TextView)findViewById(R.id.v_other_txt);
        vendeeOtherLabel.setVisibility(View.GONE);
        personOtherLabel = (TextView)findViewById(R.id.other_txt);
        personOtherLabel.setVisibility(View.GONE);
        soWitness1Text = (TextView)findViewById(R.id.so_witness1_txt);
        soWitness2Text = (TextView)findViewById(R.id.so_witness2_txt);
        soVendeeText = (TextView)findViewById(R.id.so_vendee_txt);
        soVendorText = (TextView)findViewById(R.id.so_vendor_txt);
        releaseGroup = (RadioGroup)findViewById(R.id.release_radioGroup);

        // The bank-or-other choice only shows for Mortgage Release. Bank is checked before the
        // listener below is attached, so the three bank fields keep their layout visibility until
        // the user switches.
        if (categoryName.equals("Mortgage Release")){
            releaseGroup.setVisibility(View.VISIBLE);
        }

        RadioButton bankBtn = (RadioButton)findViewById(R.id.bank_rb);
        bankBtn.setChecked(true);

        releaseGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.bank_rb){

                    bankAuthorizer.setVisibility(View.VISIBLE);
                    bankName.setVisibility(View.VISIBLE);
                    bankBranch.setVisibility(View.VISIBLE);
                }
                else {
                    bankAuthorizer.setVisibility(View.GONE);
                    bankName.setVisibility(View.GONE);
                    bankBranch.setVisibility(View.GONE);
                }
            }
        });

        // For a title deed deposit the bank sits on the second-party side: the first-party bank
        // fields hide, the second-party bank fields show, and there is no release date.
        if (categoryName.equals("Deposit of Title Deed")){
            releaseDateField.setVisibility(View.GONE);

            bankAuthorizer.setVisibility(View.GONE);
            bankName.setVisibility(View.GONE);
            bankBranch.setVisibility(View.GONE);
            vendeeAuthorizer.setVisibility(View.VISIBLE);
            vendeeBankName.setVisibility(View.VISIBLE);
            vendeeBankBranch.setVisibility(View.VISIBLE);
        }
        // Mortgage and Lease have no first-party bank fields and neither date field, so step 2 and
        // step 7 save those keys with whatever the hidden fields hold.
        if (categoryName.equals("Mortgage") || categoryName.equals("Lease")){
            bankAuthorizer.setVisibility(View.GONE);
            bankName.setVisibility(View.GONE);
            bankBranch.setVisibility(View.GONE);
            depositDateField.setVisibility(View.GONE);
            releaseDateField.setVisibility(View.GONE);
        }


        // Lease swaps the loan amount for the rent section and year rows, and relabels the two
        // "add another" links as lessor and lessee.
        if (categoryName.equals("Lease")){
            loanValueField.setVisibility(View.GONE);
            leaseLayout.setVisibility(View.VISIBLE);


            vendeeOtherLabel.setVisibility(View.VISIBLE);
            personOtherLabel.setVisibility(View.VISIBLE);
            leaseRecycler.setVisibility(View.VISIBLE);
            personOtherLabel.setText("Add another Lessor details");
            vendeeOtherLabel.setText("Add another Lessee details");
            // A surrender has no rent or year input. The three charges are fixed here, and the
            // lease charge watchers skip this sub-category, so these texts are the ones step 7
            // saves.
            if (subCategoryName.equals("Surrender of lease")){
                surrenderLayout.setVisibility(View.GONE);
                leaseRecycler.setVisibility(View.GONE);
                stampDutyField.setText("300/-");
                registrationFeeText.setText("1000/-");
                userChargesText.setText("100/-");

            }
        }

        // The label's text shows the state to the user: "Cancel" while the second challan fields
        // are open, "Other Challan No" while they are hidden. The hidden fields are still saved at
        // step 7.
        otherChallanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otherChallanShown){
                    otherChallanLayout.setVisibility(View.GONE);
                    otherChallanText.setText("Other Challan No");
                    otherChallanShown = false;
                }
                else {
                    otherChallanLayout.setVisibility(View.VISIBLE);
                    otherChallanText.setText("Cancel");
                    otherChallanShown = true;
                }
            }
        });

        // Recalculates the charges on every edit of the loan amount. Lease is not handled here
        // because its loan field is hidden. An emptied field leaves the last charges showing,
        // because both routines do nothing when the text is empty.
        loanValueField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (categoryName.equals("Mortgage")){
                    updateMortgageCharges();
                }


                if (categoryName.equals("Mortgage Release") || categoryName.equals("Deposit of Title Deed")){
                    updateReleaseCharges();
                }
            }
        });

        leaseYearsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text or a single space leaves the rows and the property value field as
                // they are, which keeps parseInt away from a cleared field.
                if (leaseYearsField.getText() != null
                        && !leaseYearsField.getText().toString().equals("")
                        && !leaseYearsField.getText().toString().equals(" ")){
                    int yearCount = Integer.parseInt(leaseYearsField.getText().toString());
                    // From 1 to 29 years the per-year rows are the input and the property value
                    // field is hidden.
                    if (yearCount > 0 && yearCount < 30){
                        leaseRecycler.setVisibility(View.VISIBLE);
                        propertyValueField.setVisibility(View.GONE);
                        // A new adapter with yearCount rows replaces the old one each time the
                        // field changes. Values already stored in yearValues stay under their
                        // position keys; those of years beyond yearCount are dropped.
                        for (int i = yearCount; i < 30; i++) {
                            yearValues.remove(String.valueOf(i));
                            yearValueNumbers.remove(String.valueOf(i));
                        }
                        // The adapter reads yearValueNumbers when binding, so the years that
                        // remain show their earlier values in the new rows.
                        Adapter adapter = new Adapter(LayoutInflater.from(ReceiptActivity.this),yearCount);
                        leaseRecycler.setAdapter(adapter);
                    }
                    else if (yearCount >= 30){
                        // At 30 years or more a single property value replaces the per-year rows;
                        // updateLeaseCharges makes the same split at 30.
                        propertyValueField.setVisibility(View.VISIBLE);
                        leaseRecycler.setVisibility(View.GONE);
                    }
                    else {
                        // Zero or a negative count hides both inputs, and updateLeaseCharges
                        // treats these counts as no term or changes nothing.
                        propertyValueField.setVisibility(View.GONE);
                        leaseRecycler.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The rent, the years and the property value take part in the lease charges, so an edit of
        // any of them works them out again (after the rows above have followed the years).
        TextWatcher leaseChargesWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (categoryName.equals("Lease") && !subCategoryName.equals("Surrender of lease")){
                    updateLeaseCharges();
                }
            }
        };
        monthlyRentField.addTextChangedListener(leaseChargesWatcher);
        leaseYearsField.addTextChangedListener(leaseChargesWatcher);
        propertyValueField.addTextChangedListener(leaseChargesWatcher);

        // Saves the property being typed as one more entry and clears most of the form for the
        // next one. Only the Agriculture survey number is checked before saving. The entry goes
        // into propertyArray at propertyIndex, and the whole array is stored under the current
        // step title.
        propertyOtherLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (propertyTypeText.getText().toString().equals("Agriculture")
                        && (surveyNo.getText() == null || surveyNo.getText().toString().equals(""))){
                    surveyNo.setError("add survey number");
                    surveyNo.requestFocus();
                }
                else {
                    JSONObject property = new JSONObject();
                    try {
                        // revenueTypeIndex 0, 1 and 2 become the labels Village, Municipality and
                        // Greater.
                        if (revenueTypeIndex==0){
                            property.put("p_type","Village");
                        }
                        else if (revenueTypeIndex==1){
                            property.put("p_type","Municipality");
                        }
                        else{
                            property.put("p_type","Greater");
                        }
                        // land_type is written for every property type and uses the last dry/wet
                        // choice, even while the group is hidden for non-agricultural types.
                        if (landTypeIndex == 0){
                            property.put("land_type","Dry Land");
                        }
                        else{
                            property.put("land_type","Wet Land");

                        }
                        property.put("p_mandal",pMandalField.getText().toString());
                        property.put("property_type",propertyTypeText.getText().toString());
                        property.put("p_village",propertyVillage.getText().toString());
                        property.put("gram_panchayat",gramPanchayat.getText().toString());
                        property.put("survey_no",surveyNo.getText().toString());
                        property.put("plot_no",plotNo.getText().toString());
                        // Stored as the chosen prefix label, a tab, then the number, so the prefix
                        // popup's choice always comes first in the value.
                        property.put("p_house_no",soHouseText.getText().toString()+"\t"+propertyHouseNo.getText().toString());
                        // Flat keys are added only for Flat Apartment. Other types leave those
                        // keys out instead of sending empty strings.
                        if (propertyTypeText.getText().toString().equals("Flat Apartment")){
                            property.put("flat_northValue",flatNorthValue.getText().toString());
                            property.put("flat_southValue",flatSouthValue.getText().toString());
                            property.put("flat_westValue",flatWestValue.getText().toString());
                            property.put("flat_eastValue",flatEastValue.getText().toString());
                            property.put("flat_extent",flatExtent.getText().toString()+"\t"+flatExtentMeasureText.getText().toString());
                            property.put("flat_no",flatNo.getText().toString());
                            property.put("common_extent",commonExtent.getText().toString()+"\t"+commonExtentMeasureText.getText().toString());
                            property.put("apartment_name",apartmentName.getText().toString());
                            // Common areas added through the add link build a newline-separated
                            // list in commonText, and that list is used. Otherwise whatever is
                            // still in the input box is stored.
                            if (commonText.getText() == null || commonText.getText().toString().equals("")){
                                property.put("common_area",commonAreaInput.getText().toString());
                            }
                            else {
                                property.put("common_area",commonText.getText().toString());
                            }
                        }
                        if (propertyTypeText.getText().toString().equals("Agriculture")){

                            // acres plus cents, converted to hectares
                            float cents=0,acres=0;
                            // Both acres and cents must be filled in. Otherwise both stay 0 and
                            // the hectare figure is 0.0. A non-numeric entry throws
                            // NumberFormatException, caught below.
                            if (extent.getText().toString().length() != 0 && extent1.getText().toString().length() != 0){
                                acres = Float.parseFloat(extent.getText().toString());
                                cents = Float.parseFloat(extent1.getText().toString());
                            }
                            // The extent field is acres and the second field is cents (1/100
                            // acre), at 0.404686 hectare per acre. For example, 2 acres 50 cents
                            // is 2.5 × 0.404686 ≈ 1.0117, which rounds to 1.01 hectare.
                            double value = ((cents/100 + acres)*0.404686)*100;
                            // Rounded to 2 places, such as "1.01".
                            double hectare = round(value/100,2);

                            // The stored text joins the acre value, its unit, the cent value, the
                            // second unit and the hectare figure with tabs. For example, 2 and 50
                            // give "2", "acres", "50", the second unit, then ", equivalent to 1.01
                            // hectare".
                            property.put("extent",extent.getText().toString()+"\t"+measureText.getText().toString()+"\t"+extent1.getText().toString()+"\t"+extentMeasure1Text.getText().toString()+",\t"+"equivalent to "+hectare+ " hectare");
                        }
                        else if (extent.getText().toString().length() != 0){
                            // Multiplies by 0.836127, the number of square metres in one square
                            // yard (0.092903 for a square foot), and rounds to whole metres. For
                            // example, 100 sq.yd gives 83.6127, shown as 84.0.
                            float measure = Float.parseFloat(extent.getText().toString());
                            double sqMetresPerUnit = measureText.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127;
                            double sqMetres = round(measure * sqMetresPerUnit,0);
                            // For example, 100 sq.yd is stored as "100", tab, "sq.yd,", tab, then
                            // "equivalent to84.0 sq.mts". An empty extent skips this branch, so
                            // the entry has no extent key at all.
                            property.put("extent",extent.getText().toString()+"\t"+measureText.getText().toString()+",\t"+"equivalent to"+sqMetres+" sq.mts");
                        }
                        property.put("document_certificate",documentCertificate.getText().toString());
                        property.put("document_certificate_dated",documentCertificateDated.getText().toString());
                        property.put("northValue",northValueField.getText().toString());
                        property.put("southValue",southValueField.getText().toString());
                        property.put("westValue",westValueField.getText().toString());
                        property.put("eastValue",eastValueField.getText().toString());

                        // The entry is written at propertyIndex before the increment below, so
                        // entries keep the order they were added in. Step 4's Next later writes
                        // the final form at the index reached.
                        propertyArray.put(propertyIndex,property);
                        registrationData.put(stepTitle.getText().toString(),propertyArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        // an extent that is not a number keeps the entry and its fields
                        extent.setError("enter valid extent");
                        extent.requestFocus();
                        return;
                    }
                    // Only the fields listed here are cleared. Mandal and the popup choices carry
                    // over to the next entry.
                    propertyIndex++;
                    propertyVillage.getText().clear();
                    gramPanchayat.getText().clear();
                    surveyNo.getText().clear();
                    plotNo.getText().clear();
                    propertyHouseNo.getText().clear();
                    extent.getText().clear();
                    extent1.getText().clear();
                    documentCertificate.getText().clear();
                    documentCertificateDated.getText().clear();
                    northValueField.getText().clear();
                    southValueField.getText().clear();
                    westValueField.getText().clear();
                    eastValueField.getText().clear();
                    flatNorthValue.getText().clear();
                    flatSouthValue.getText().clear();
                    flatWestValue.getText().clear();
                    flatEastValue.getText().clear();
                    commonAreaInput.getText().clear();
                    commonText.setText("");
                    flatExtent.getText().clear();
                    flatNo.getText().clear();
                    commonExtent.getText().clear();
                    apartmentName.getText().clear();
                }
            }
        });

        // p_rb gives ownershipType 1 and hides the passbook and patta fields. Any other choice
        // gives 2 and shows them. Until this group changes, documents are saved with an empty
        // documentType.
        documentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.p_rb){
                    ownershipType = 1;
                    pattaLayout.setVisibility(View.GONE);
                }
                else{
                    ownershipType = 2;
                    pattaLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // Saves the first-party person being typed as one more entry and clears the person fields.
        // A name and a 12-character Aadhar number are required first. Unlike step 2's Next, the
        // bank fields are not part of this record.
        personOtherLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personName.getText().length() == 0){
                    personName.setError("required");
                    personName.requestFocus();
                }else if (personAadharNo.getText().length() == 0){
                    personAadharNo.setError("required");
                    personAadharNo.requestFocus();
                }else if (personAadharNo.getText().length() != 12){
                    personAadharNo.setError("enter valid aadhar number");
                    personAadharNo.requestFocus();
                }
                else {
                    JSONObject mortgagor = new JSONObject();
                    try {
                        mortgagor.put("name",personName.getText().toString());
                        mortgagor.put("age",personAge.getText().toString());
                        mortgagor.put("occupation",personOccupation.getText().toString());
                        mortgagor.put("g_name",soVendorText.getText().toString()+"\t"+personGuardianName.getText().toString());
                        mortgagor.put("house_no",personHouseNo.getText().toString());
                        mortgagor.put("colony",personColony.getText().toString());
                        mortgagor.put("village",personVillage.getText().toString());
                        mortgagor.put("mandal",personMandal.getText().toString());
                        mortgagor.put("district",personDistrict.getText().toString());
                        mortgagor.put("aadhar_no",personAadharNo.getText().toString());

                        // Stored under the title shown when the label is tapped, and step 2's Next
                        // re-puts the same array, so the payload carries every saved person.
                        mortgagorsArray.put(personIndex,mortgagor);
                        registrationData.put(stepTitle.getText().toString(),mortgagorsArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Because the index has moved on, step 2's Next writes the last typed person
                    // as a new entry and does not replace the one just saved.
                    personIndex++;
                    personName.getText().clear();
                    personGuardianName.getText().clear();
                    personAge.getText().clear();
                    personOccupation.getText().clear();
                    personHouseNo.getText().clear();
                    personColony.getText().clear();
                    personVillage.getText().clear();
                    personMandal.getText().clear();
                    personDistrict.getText().clear();
                    personAadharNo.getText().clear();
                }
            }
        });

        // Saves the second-party person being typed as one more entry, with no field checks and
        // without the bank fields, then clears the person fields. The array is not put into
        // registrationData here; it reaches the payload when step 3's Next stores vendeesArray.
        vendeeOtherLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject vendee = new JSONObject();
                try {
                    vendee.put("name", vendeeName.getText().toString());
                    vendee.put("g_name",soVendeeText.getText().toString()+"\t"+ vendeeGuardianName.getText().toString());
                    vendee.put("age", vendeeAge.getText().toString());
                    vendee.put("occupation", vendeeOccupation.getText().toString());
                    vendee.put("house_no", vendeeHouseNo.getText().toString());
                    vendee.put("colony", vendeeColony.getText().toString());
                    vendee.put("village", vendeeVillage.getText().toString());
                    vendee.put("mandal", vendeeMandal.getText().toString());
                    vendee.put("district", vendeeDistrict.getText().toString());
                    vendee.put("aadhar_no", vendeeAadharNo.getText().toString());
                    // Written at vendeeIndex and then incremented, so step 3's Next puts the form
                    // still on screen after these entries.
                    vendeesArray.put(vendeeIndex,vendee);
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
                vendeeAadharNo.getText().clear();
            }
        });



        // Adds the typed linked document as one more entry and clears the number, year, date and
        // office. The ownership choice and the passbook and patta fields are kept for the next
        // entry.
        documentOtherLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject document = new JSONObject();
                try {
                    // Passbook and patta numbers are recorded only for ownershipType 2.
                    if (ownershipType == 2){
                        document.put("passbookNo",passbookNoField.getText().toString());
                        document.put("pattaNo",pattaNoField.getText().toString());
                        document.put("documentType","Pattadar");
                    }
                    else  if (ownershipType == 1) {
                        document.put("documentType","Absolute Owner");
                    }
                    else {
                        document.put("documentType","");
                    }

                    // documentNo is the number and the year joined by a slash, so number N and
                    // year Y give "N/Y". An empty number leaves the key out, even if a year was
                    // typed.
                    if (documentNoField.getText() != null && !documentNoField.getText().toString().equals("")){
                        document.put("documentNo",documentNoField.getText().toString() + "/" + documentYearField.getText().toString());
                    }

                    document.put("documentDated",documentDatedField.getText().toString());
                    document.put("registrarOffice",registrarOfficeField.getText().toString());

                    // The array is re-put under the current title each time, so the latest entries
                    // always go with the key.
                    documentsArray.put(documentIndex,document);
                    registrationData.put(stepTitle.getText().toString(),documentsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Step 6's Next writes the form on screen at this new index, after the entries
                // added here.
                documentIndex++;
                documentNoField.getText().clear();
                documentYearField.getText().clear();
                documentDatedField.getText().clear();
                registrarOfficeField.getText().clear();
            }
        });


        // The four relation popups share menu_popup and copy the chosen title into their label.
        // When a person or witness is saved, that label text goes in front of the guardian name
        // with a tab between them.
        soWitness1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(ReceiptActivity.this, soWitness1Text);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        soWitness1Text.setText(item.getTitle());
                        return true;


                    }
                });
                popupMenu.show();
            }
        });



        soWitness2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(ReceiptActivity.this, soWitness2Text);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        soWitness2Text.setText(item.getTitle());
                        return true;


                    }
                });
                popupMenu.show();

            }
        });

        soVendorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(ReceiptActivity.this, soVendorText);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        soVendorText.setText(item.getTitle());
                        return true;


                    }
                });
                popupMenu.show();
            }
        });

        soVendeeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(ReceiptActivity.this, soVendeeText);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        soVendeeText.setText(item.getTitle());
                        return true;


                    }
                });
                popupMenu.show();

            }
        });

        // The house-number prefix uses its own menu, menu_popup1. Its text leads the stored
        // p_house_no of every property entry.
        soHouseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(ReceiptActivity.this, soHouseText);
                popupMenu.getMenuInflater().inflate(R.menu.menu_popup1, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        soHouseText.setText(item.getTitle());
                        return true;


                    }
                });
                popupMenu.show();

            }
        });
        // Dry land is checked before the listener is attached, so landTypeIndex keeps its default
        // of 0, which already stands for dry.
        RadioButton dryLandButton = (RadioButton)findViewById(R.id.dry_rb);
        dryLandButton.setChecked(true);

        landTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.dry_rb){
                    landTypeIndex = 0;
                }
                else {
                    landTypeIndex = 1;
                }
            }
        });

        // Choosing a property type sets which property fields show and resets the unit label:
        // acres for Agriculture, sq.yd for every other type. An earlier unit choice such as sq.ft
        // is replaced, so the unit has to be picked after the type.
        propertyTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(ReceiptActivity.this, propertyTypeText);
                popupMenu.getMenuInflater().inflate(R.menu.property_popup, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        propertyTypeText.setText(item.getTitle());
                        // Agriculture shows the land-type radios and the second extent field for
                        // cents, and hides the house, plot, certificate and flat fields that it
                        // does not use.
                        if (item.getTitle().toString().equals("Agriculture")){
                            landTypeGroup.setVisibility(View.VISIBLE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.GONE);
                            soHouseText.setVisibility(View.GONE);
                            propertyHouseNo.setVisibility(View.GONE);
                            documentCertificate.setVisibility(View.GONE);
                            documentCertificateDated.setVisibility(View.GONE);
                            agricultureExtentLayout.setVisibility(View.VISIBLE);
                            measureText.setText("acres");
                        }
                        else if (item.getTitle().toString().equals("Flat Apartment")){
                            // Flat Apartment is the only type that shows the flat section and the
                            // apartment name, and only it saves the flat keys.
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.VISIBLE);
                            apartmentName.setVisibility(View.VISIBLE);
                            plotNo.setVisibility(View.VISIBLE);
                            measureText.setText("sq.yd");

                            soHouseText.setVisibility(View.VISIBLE);
                            propertyHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            agricultureExtentLayout.setVisibility(View.GONE);
                        }
                        else if (item.getTitle().toString().equals("House")){
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.VISIBLE);
                            soHouseText.setVisibility(View.VISIBLE);
                            measureText.setText("sq.yd");
                            propertyHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            agricultureExtentLayout.setVisibility(View.GONE);
                        }
                        else {
                            // Any other title, such as Open plot, gets the same fields as House.
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.VISIBLE);
                            soHouseText.setVisibility(View.VISIBLE);
                            propertyHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            measureText.setText("sq.yd");
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            agricultureExtentLayout.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Limits the unit popup to the units the current type allows: Open plot only sq.yd,
        // Agriculture acre and cent, House and Flat Apartment sq.yd and sq.ft. For any other type
        // text, every item keeps the visibility the menu file gives it.
        measureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(ReceiptActivity.this, measureText);
                popupMenu.getMenuInflater().inflate(R.menu.measure_popup, popupMenu.getMenu());
                Menu measureMenu = popupMenu.getMenu();
                MenuItem sqydItem = measureMenu.findItem(R.id.sqyd);
                MenuItem sqftItem = measureMenu.findItem(R.id.sqft);
                MenuItem acreItem = measureMenu.findItem(R.id.acre);
                MenuItem cenItem = measureMenu.findItem(R.id.cent);

                if (propertyTypeText.getText().toString().equals("Open plot")){

                    sqydItem.setVisible(true);
                    sqftItem.setVisible(false);
                    acreItem.setVisible(false);
                    cenItem.setVisible(false);
                }
                else if (propertyTypeText.getText().toString().equals("Agriculture")){

                    sqydItem.setVisible(false);
                    sqftItem.setVisible(false);
                    acreItem.setVisible(true);
                    cenItem.setVisible(true);
                }
                else if (propertyTypeText.getText().toString().equals("House")){
                    sqydItem.setVisible(true);
                    sqftItem.setVisible(true);
                    acreItem.setVisible(false);
                    cenItem.setVisible(false);
                }
                else if (propertyTypeText.getText().toString().equals("Flat Apartment")){
                    sqydItem.setVisible(true);
                    sqftItem.setVisible(true);
                    acreItem.setVisible(false);
                    cenItem.setVisible(false);
                }


                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The extent conversion only tells sq.ft apart; any other chosen unit is
                        // converted at the square-yard factor.
                        measureText.setText(item.getTitle());

                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        addCommonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap appends the typed common area and a newline to commonText, building a
                // multi-line list, and clears the input for the next area. commonText is emptied
                // only when a property is saved through the add link.
                commonText.append(commonAreaInput.getText().toString()+"\n");
                commonAreaInput.getText().clear();
            }
        });

        // Checked before revenueTypeGroup gets its listener, so the village hints come from the
        // layout and revenueTypeIndex stays at its default of 0.
        RadioButton revenueVillageButton = (RadioButton)findViewById(R.id.v_rb);
        revenueVillageButton.setChecked(true);

        // The chosen stamp value, multiplied by paperNoText's number, is what each charge routine
        // takes off the computed duty.
        stampNoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(ReceiptActivity.this, stampNoText);
                popupMenu.getMenuInflater().inflate(R.menu.stamp_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Stamp paper counts toward the duty, so each category's charges are
                        // worked out again with the new stamp value. A surrender of lease keeps
                        // its fixed charges.
                        stampNoText.setText(item.getTitle());
                        if (categoryName.equals("Mortgage")){
                            updateMortgageCharges();
                        }
                        else if (categoryName.equals("Lease") && !subCategoryName.equals("Surrender of lease")){
                            updateLeaseCharges();
                        }
                        else if (categoryName.equals("Mortgage Release") || categoryName.equals("Deposit of Title Deed")){
                            updateReleaseCharges();
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Relabels the two location fields for the chosen authority and hides the mandal field
        // outside the village case. The index set here chooses the p_type label saved with each
        // property.
        revenueTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.v_rb){
                    propertyVillage.setHint("Revenue Village");
                    gramPanchayat.setHint("Gram Panchayat");
                    pMandalField.setVisibility(View.VISIBLE);
                    revenueTypeIndex = 0;
                }
                else if (checkedId == R.id.m_rb){
                    propertyVillage.setHint("Municipality Name");
                    gramPanchayat.setHint("City Name");
                    pMandalField.setVisibility(View.GONE);
                    revenueTypeIndex = 1;
                }
                else{
                    propertyVillage.setHint("Greater Name");
                    gramPanchayat.setHint("City Name");
                    pMandalField.setVisibility(View.GONE);
                    revenueTypeIndex = 2;
                }

            }
        });


        // Moves one step forward. Each case checks the fields it requires and stops at the first
        // empty or invalid one with an error on it. Otherwise it saves the step under the current
        // title, sets the next title, swaps layouts and advances the stepper. A failed check
        // leaves the step, the title and the saved data unchanged.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the last step the button reads Finish and submits instead of advancing.
                // Witness 1 needs a name, and both witnesses need a 12-character Aadhar number.
                if(nextButton.getText().toString().equals("Finish")){
                    if (w1NameField.getText().length() == 0){
                        w1NameField.setError("required");
                        w1NameField.requestFocus();
                    }else if (w1AadharNo.getText().length() == 0){
                        w1AadharNo.setError("required");
                        w1AadharNo.requestFocus();
                    }else if (w1AadharNo.getText().length() != 12){
                        w1AadharNo.setError("enter valid aadhar number");
                        w1AadharNo.requestFocus();
                    }else if (w2AadharNo.getText().length() == 0){
                        w2AadharNo.setError("required");
                        w2AadharNo.requestFocus();
                    }else if (w2AadharNo.getText().length() != 12){
                        w2AadharNo.setError("enter valid aadhar number");
                        w2AadharNo.requestFocus();
                    }
                    else {
                        // Witness keys carry a w1_ or w2_ prefix, unlike the party records, and
                        // each witness sits at fixed index 0 or 1. Pressing Finish again rebuilds
                        // both and replaces the "Witnesses" key.
                        JSONArray witnessArray = new JSONArray();
                        JSONObject w1data = new JSONObject();
                        JSONObject w2data = new JSONObject();
                        try {
                            w1data.put("w1_name", w1NameField.getText().toString());
                            w1data.put("w1_g_name",soWitness1Text.getText().toString()+"\t"+ w1GuardianName.getText().toString());
                            w1data.put("w1_age", w1Age.getText().toString());
                            w1data.put("w1_occupation", w1Occupation.getText().toString());
                            w1data.put("w1_house_no", w1HouseNo.getText().toString());
                            w1data.put("w1_colony", w1Colony.getText().toString());
                            w1data.put("w1_village", w1Village.getText().toString());
                            w1data.put("w1_mandal", w1Mandal.getText().toString());
                            w1data.put("w1_district", w1District.getText().toString());
                            w1data.put("w1_aadhar_no", w1AadharNo.getText().toString());
                            witnessArray.put(0,w1data);

                            w2data.put("w2_name", w2NameField.getText().toString());
                            w2data.put("w2_g_name",soWitness2Text.getText().toString()+"\t"+ w2GuardianName.getText().toString());
                            w2data.put("w2_age", w2Age.getText().toString());
                            w2data.put("w2_occupation", w2Occupation.getText().toString());
                            w2data.put("w2_house_no", w2HouseNo.getText().toString());
                            w2data.put("w2_colony", w2Colony.getText().toString());
                            w2data.put("w2_village", w2Village.getText().toString());
                            w2data.put("w2_mandal", w2Mandal.getText().toString());
                            w2data.put("w2_district", w2District.getText().toString());
                            w2data.put("w2_aadhar_no", w2AadharNo.getText().toString());
                            witnessArray.put(1,w2data);
                            registrationData.put(stepTitle.getText().toString(),witnessArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Without a connection nothing is sent and the user stays on the witness
                        // step with all data kept, so pressing Finish again tries once more.
                        if (isOnline()) {
                            sendRegistrationData();
                        } else {
                            Toast.makeText(ReceiptActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                else {

                    // The stepper's current step alone decides which case runs. Only this handler
                    // and the Previous handler change it.
                    switch (stepper.getCurrentStep()){
                        case 1: {
                            JSONObject registrarOffice = new JSONObject();
                            // Registration district, office name and execution date are all
                            // required.
                            if (registrationDistrict.getText().length() == 0)
                            {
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
                                    registrarOffice.put("registration_district", registrationDistrict.getText().toString());
                                    registrarOffice.put("registrar_office_name", registrationOfficeName.getText().toString());
                                    registrarOffice.put("execution_date", executionDate.getText().toString());
                                    // Saved under "Registration Office Details", the title set in
                                    // onCreate and restored by Previous.
                                    registrationData.put(stepTitle.getText().toString(), registrarOffice);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The next title depends on the category and becomes the key for
                                // step 2's data. Any category other than the three named, Mortgage
                                // Release among them, gets the releaser heading.
                                if (categoryName.equals("Mortgage")){
                                    stepTitle.setText("Mortgagor Details");
                                }
                                else if (categoryName.equals("Deposit of Title Deed")){
                                    stepTitle.setText("Mortgagor Details");
                                }
                                else if (categoryName.equals("Lease")){
                                    stepTitle.setText("Lessor Details");
                                }
                                else{
                                    stepTitle.setText("Releaser Details");
                                }
                                // Leaving step 1 turns Back into Previous, so the button now steps
                                // back instead of closing the screen.
                                previousButton.setVisibility(View.VISIBLE);
                                registrarOfficeLayout.setVisibility(View.GONE);
                                bankLayout.setVisibility(View.VISIBLE);
                                stepper.setCurrentStep(2);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        }

                        // Step 2 requires the first party's name and a 12-character Aadhar number.
                        // The bank fields are optional.
                        case 2: {
                            if (personName.getText().length() == 0){
                                personName.setError("required");
                                personName.requestFocus();
                            }
                            else if (personAadharNo.getText().length() == 0){
                                personAadharNo.setError("required");
                                personAadharNo.requestFocus();
                            }
                            else if (personAadharNo.getText().length() != 12){
                                personAadharNo.setError("enter valid aadhar number");
                                personAadharNo.requestFocus();
                            }
                            else {
                                // The first-party record includes the authorizer, bank and branch,
                                // saved with whatever those fields hold even when the category
                                // hides them.
                                JSONObject mortgagor = new JSONObject();
                                try {
                                    mortgagor.put("authorizer_designation", bankAuthorizer.getText().toString());
                                    mortgagor.put("bank_name", bankName.getText().toString());
                                    mortgagor.put("bank_branch", bankBranch.getText().toString());
                                    mortgagor.put("name", personName.getText().toString());
                                    mortgagor.put("age", personAge.getText().toString());
                                    mortgagor.put("occupation", personOccupation.getText().toString());
                                    mortgagor.put("g_name", soVendorText.getText().toString() + "\t" + personGuardianName.getText().toString());
                                    mortgagor.put("house_no", personHouseNo.getText().toString());
                                    mortgagor.put("colony", personColony.getText().toString());
                                    mortgagor.put("village", personVillage.getText().toString());
                                    mortgagor.put("mandal", personMandal.getText().toString());
                                    mortgagor.put("district", personDistrict.getText().toString());
                                    mortgagor.put("aadhar_no", personAadharNo.getText().toString());
                                    // Written at personIndex without incrementing, so each Next
                                    // overwrites the entry for the form on screen. The people
                                    // added through the label stay in front of it.
                                    mortgagorsArray.put(personIndex, mortgagor);
                                    registrationData.put(stepTitle.getText().toString(), mortgagorsArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The second-party heading follows the category and is the key for
                                // step 3's data. Previous rebuilds it with the same rules.
                                if (categoryName.equals("Mortgage")){
                                    stepTitle.setText("Mortgagee Details");
                                }
                                else if(categoryName.equals("Lease")){
                                    stepTitle.setText("Lessee Details");
                                }
                                else if(categoryName.equals("Deposit of Title Deed")){
                                    stepTitle.setText("Mortgagee Bank Details");
                                }
                                else {
                                    stepTitle.setText("Release Details");
                                }
                                previousButton.setVisibility(View.VISIBLE);
                                bankLayout.setVisibility(View.GONE);
                                vendeeMortgageeLayout.setVisibility(View.VISIBLE);
                                stepper.setCurrentStep(3);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        }

                        case 3: {

                            // The second party needs a name and a 12-character Aadhar number.
                            if (vendeeName.getText().length() == 0){
                                vendeeName.setError("required");
                                vendeeName.requestFocus();
                            }
                            else if (vendeeAadharNo.getText().length() == 0){
                                vendeeAadharNo.setError("required");
                                vendeeAadharNo.requestFocus();
                            }
                            else if (vendeeAadharNo.getText().length() != 12){
                                vendeeAadharNo.setError("enter valid aadhar number");
                                vendeeAadharNo.requestFocus();
                            }
                            else{
                                // As in step 2, the record carries the second-party bank fields,
                                // which only Deposit of Title Deed shows.
                                JSONObject vendee = new JSONObject();
                                try {
                                    vendee.put("authorizer_designation", vendeeAuthorizer.getText().toString());
                                    vendee.put("bank_name", vendeeBankName.getText().toString());
                                    vendee.put("bank_branch", vendeeBankBranch.getText().toString());
                                    vendee.put("name", vendeeName.getText().toString());
                                    vendee.put("age", vendeeAge.getText().toString());
                                    vendee.put("occupation", vendeeOccupation.getText().toString());
                                    vendee.put("g_name",soVendeeText.getText().toString()+"\t"+ vendeeGuardianName.getText().toString());
                                    vendee.put("house_no", vendeeHouseNo.getText().toString());
                                    vendee.put("colony", vendeeColony.getText().toString());
                                    vendee.put("village", vendeeVillage.getText().toString());
                                    vendee.put("mandal", vendeeMandal.getText().toString());
                                    vendee.put("district", vendeeDistrict.getText().toString());
                                    vendee.put("aadhar_no", vendeeAadharNo.getText().toString());
                                    // Written at vendeeIndex without incrementing, after any
                                    // entries added through the label.
                                    vendeesArray.put(vendeeIndex,vendee);
                                    registrationData.put(stepTitle.getText().toString(),vendeesArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                stepTitle.setText("Property Details");
                                propertyLayout.setVisibility(View.VISIBLE);
                                previousButton.setVisibility(View.VISIBLE);
                                vendeeMortgageeLayout.setVisibility(View.GONE);
                                stepper.setCurrentStep(4);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }

                            break;
                        }

                        case 4: {


                            // The same survey number rule as the property add link.
                            if (propertyTypeText.getText().toString().equals("Agriculture")
                                    && (surveyNo.getText() == null || surveyNo.getText().toString().equals(""))){
                                surveyNo.setError("add survey number");
                                surveyNo.requestFocus();
                            }
                            else {
                                // The record is built in full first, including the extent
                                // conversion. It only enters propertyArray once the extent checks
                                // below pass.
                                JSONObject property = new JSONObject();
                                try {
                                    if (revenueTypeIndex==0){
                                        property.put("p_type","Village");
                                    }
                                    else if (revenueTypeIndex==1){
                                        property.put("p_type","Municipality");
                                    }
                                    else{
                                        property.put("p_type","Greater");
                                    }

                                    property.put("p_mandal",pMandalField.getText().toString());
                                    property.put("property_type",propertyTypeText.getText().toString());
                                    property.put("p_village",propertyVillage.getText().toString());
                                    property.put("gram_panchayat",gramPanchayat.getText().toString());
                                    if (landTypeIndex == 0) {
                                        property.put("land_type","Dry Land");
                                    }
                                    else {
                                        property.put("land_type","Wet Land");

                                    }
                                    property.put("survey_no",surveyNo.getText().toString());
                                    property.put("plot_no",plotNo.getText().toString());
                                    property.put("p_house_no",soHouseText.getText().toString()+"\t"+propertyHouseNo.getText().toString());
                                    if (propertyTypeText.getText().toString().equals("Flat Apartment")){
                                        property.put("flat_northValue",flatNorthValue.getText().toString());
                                        property.put("flat_southValue",flatSouthValue.getText().toString());
                                        property.put("flat_westValue",flatWestValue.getText().toString());
                                        property.put("flat_eastValue",flatEastValue.getText().toString());
                                        property.put("flat_extent",flatExtent.getText().toString()+"\t"+flatExtentMeasureText.getText().toString());
                                        property.put("flat_no",flatNo.getText().toString());
                                        property.put("common_extent",commonExtent.getText().toString()+"\t"+commonExtentMeasureText.getText().toString());
                                        property.put("apartment_name",apartmentName.getText().toString());
                                        if (commonText.getText() == null || commonText.getText().toString().equals("")){
                                            property.put("common_area",commonAreaInput.getText().toString());
                                        }
                                        else {
                                            property.put("common_area",commonText.getText().toString());
                                        }
                                    }
                                    if (propertyTypeText.getText().toString().equals("Agriculture")){

                                        // acres plus cents, converted to hectares
                                        float cents=0,acres=0;
                                        if (extent.getText().toString().length() != 0 && extent1.getText().toString().length() != 0){
                                            acres = Float.parseFloat(extent.getText().toString());
                                            cents = Float.parseFloat(extent1.getText().toString());
                                        }
                                        double value = ((cents/100 + acres)*0.404686)*100;
                                        double hectare = round(value/100,2);

                                        property.put("extent",extent.getText().toString()+"\t"+measureText.getText().toString()+"\t"+extent1.getText().toString()+"\t"+extentMeasure1Text.getText().toString()+",\t"+"equivalent to "+hectare+ " hectare");
                                    }
                                    else if (extent.getText().toString().length() != 0){
                                        float measure = Float.parseFloat(extent.getText().toString());
                                        double sqMetresPerUnit = measureText.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127;
                                        double sqMetres = round(measure * sqMetresPerUnit,0);
                                        property.put("extent",extent.getText().toString()+"\t"+measureText.getText().toString()+",\t"+"equivalent to"+sqMetres+" sq.mts");
                                    }
                                    property.put("document_certificate",documentCertificate.getText().toString());
                                    property.put("document_certificate_dated",documentCertificateDated.getText().toString());
                                    property.put("northValue",northValueField.getText().toString());
                                    property.put("southValue",southValueField.getText().toString());
                                    property.put("westValue",westValueField.getText().toString());
                                    property.put("eastValue",eastValueField.getText().toString());

                                    // Required extent fields depend on the type: Agriculture needs
                                    // acres and cents, Flat Apartment needs the extent, the flat
                                    // extent and the common extent, and every other type needs the
                                    // extent.
                                    boolean next = false;
                                    if (propertyTypeText.getText().toString().equals("Agriculture")){
                                        if (extent.getText().length() == 0){
                                            extent.setError("required");
                                            extent.requestFocus();
                                        } else if (extent1.getText().length() == 0){
                                            extent1.setError("required");
                                            extent1.requestFocus();
                                        }
                                        else {
                                            next = true;
                                        }

                                    }
                                    else if (propertyTypeText.getText().toString().equals("Flat Apartment")){
                                        if (extent.getText().length() == 0){
                                            extent.setError("required");
                                            extent.requestFocus();
                                        }
                                        else if (flatExtent.getText().length() == 0){
                                            flatExtent.setError("required");
                                            flatExtent.requestFocus();
                                        }
                                        else if (commonExtent.getText().length() == 0){
                                            commonExtent.setError("required");
                                            commonExtent.requestFocus();
                                        }
                                        else {
                                            next = true;
                                        }

                                    }
                                    else {
                                        if (extent.getText().length() == 0){
                                            extent.setError("required");
                                            extent.requestFocus();
                                        }
                                        else {
                                            next = true;
                                        }
                                    }
                                    if (next){
                                        propertyLayout.setVisibility(View.GONE);
                                        // Stored under "Property Details" at propertyIndex without
                                        // incrementing, so revisiting this step and pressing Next
                                        // replaces this entry.
                                        propertyArray.put(propertyIndex,property);
                                        registrationData.put(stepTitle.getText().toString(),propertyArray);

                                        stepTitle.setText("Extra Details");
                                        previousButton.setVisibility(View.VISIBLE);
                                        notesLayout.setVisibility(View.VISIBLE);
                                        stepper.setCurrentStep(5);
                                        previousButton.setText("Previous");
                                        nextButton.setText("Next");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NumberFormatException e) {
                                    // A non-numeric extent stops the step here. The property is
                                    // not saved, and the step does not change.
                                    extent.setError("enter valid extent");
                                    extent.requestFocus();
                                }

                            }
                            break;
                        }

                        // Notes are optional. The text, even when empty, is saved under "Extra
                        // Details", and the step always advances.
                        case 5: {
                            JSONObject notes = new JSONObject();
                            try {
                                notes.put("notes",notesField.getText().toString());
                                registrationData.put(stepTitle.getText().toString(),notes);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The next title, and so the key for the linked documents, is "Lease
                            // Document" for a surrender and "Link Documents" otherwise.
                            // subCategoryName is checked here for every category.
                            if (subCategoryName.equals("Surrender of lease")){
                                stepTitle.setText("Lease Document");
                            }
                            else{
                                stepTitle.setText("Link Documents");
                            }
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(6);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        }

                        // Saves the document form the same way the add link does, at documentIndex
                        // and without clearing it. No field is required, so an empty form is still
                        // saved as an entry.
                        case 6: {
                            JSONObject document = new JSONObject();
                            try {
                                if (ownershipType == 2){
                                    document.put("passbookNo",passbookNoField.getText().toString());
                                    document.put("pattaNo",pattaNoField.getText().toString());
                                    document.put("documentType","Pattadar");
                                }
                                else  if (ownershipType == 1) {
                                    document.put("documentType","Absolute Owner");
                                }
                                else {
                                    document.put("documentType","");
                                }

                                if (documentNoField.getText() != null && !documentNoField.getText().toString().equals("")){
                                    document.put("documentNo",documentNoField.getText().toString() + "/" + documentYearField.getText().toString());
                                }
                                document.put("documentDated",documentDatedField.getText().toString());
                                document.put("registrarOffice",registrarOfficeField.getText().toString());

                                documentsArray.put(documentIndex,document);
                                registrationData.put(stepTitle.getText().toString(),documentsArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Lease goes to "Rent Details" and every other category to "Loan
                            // Details"; that title is the key step 7 saves under.
                            if (categoryName.equals("Lease")){
                                stepTitle.setText("Rent Details");
                            }
                            else {
                                stepTitle.setText("Loan Details");
                            }
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(7);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        }

                        // Lease stores the rent, dates, term and year values. Other categories
                        // store the deposit date, the release date and the loan amount. Both store
                        // the stamp, duty, challan and fee texts exactly as shown, including the
                        // "/-" suffix the charge routines add.
                        case 7: {
                            JSONObject marketValue = new JSONObject();
                            try {
                                if (categoryName.equals("Lease")){
                                    marketValue.put("month_rent",monthlyRentField.getText().toString());
                                    marketValue.put("from_date",fromDateField.getText().toString());
                                    marketValue.put("to_date",toDateField.getText().toString());
                                    marketValue.put("lease_years",leaseYearsField.getText().toString());
                                    marketValue.put("lease_months",leaseMonthField.getText().toString());
                                    // For example, rows holding 100 and 120 give "100\t1 Year
                                    // ,120\t2 Year ,".
                                    String value = "";
                                    // Reads the keys of the rows (fewer than 30) in order; a row
                                    // never filled has no key and is skipped.
                                    for (int i = 0; i < 30; i++) {
                                        if (yearValues.has(String.valueOf(i)))
                                            value += yearValues.get(String.valueOf(i)) + " ,";
                                    }
                                    marketValue.put("year_value",value);
                                }
                                else {
                                    marketValue.put("deposit_date",depositDateField.getText().toString());
                                    marketValue.put("release_date",releaseDateField.getText().toString());
                                    marketValue.put("loan_amount",loanValueField.getText().toString());
                                }
                                // Saved for every category, so a surrender sends the fixed charges
                                // set in onCreate.
                                marketValue.put("stampWorth",stampNoText.getText().toString());
                                marketValue.put("stampDuty",stampDutyField.getText().toString());
                                marketValue.put("challanNo",challanNoField.getText().toString());
                                marketValue.put("challanDated",challanDatedField.getText().toString());
                                marketValue.put("registrationFee",registrationFeeText.getText().toString());
                                marketValue.put("userCharges",userChargesText.getText().toString());
                                marketValue.put("other_challanNo",otherChallanNoField.getText().toString());
                                marketValue.put("other_challanDated",otherChallanDatedField.getText().toString());
                                registrationData.put(stepTitle.getText().toString(),marketValue);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // The last step relabels Next as Finish, which sends the next press
                            // into the submit branch above.
                            stepTitle.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(8);
                            previousButton.setText("Previous");
                            nextButton.setText("Finish");
                            break;
                        }
                    }
                }
            }
        });

        // Moves one step back by swapping the layout, title and button labels only; saved data
        // stays in registrationData. On step 1 the button reads Back and closes the screen with a
        // slide animation.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (previousButton.getText().toString().equals("Back")){
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                else if (previousButton.getText().toString().equals("Previous")){
                    switch (stepper.getCurrentStep()) {
                        // Returning to step 1 sets the button to Back, so a second press closes
                        // the screen.
                        case 2: {
                            stepTitle.setText("Registration Office Details");
                            previousButton.setVisibility(View.VISIBLE);
                            registrarOfficeLayout.setVisibility(View.VISIBLE);
                            bankLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(1);
                            nextButton.setText("Next");
                            previousButton.setText("Back");
                            break;
                        }

                        // Titles are rebuilt with the same category rules as the Next handler, so
                        // the next save uses the same key as before.
                        case 3: {

                            if (categoryName.equals("Mortgage")){
                                stepTitle.setText("Mortgagor Details");
                            }
                            else if (categoryName.equals("Deposit of Title Deed")){
                                stepTitle.setText("Mortgagor Details");
                            }
                            else if (categoryName.equals("Lease")){
                                stepTitle.setText("Lessor Details");
                            }
                            else{
                                stepTitle.setText("Releaser Details");
                            }
                            previousButton.setVisibility(View.VISIBLE);
                            bankLayout.setVisibility(View.VISIBLE);
                            vendeeMortgageeLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(2);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        }

                        case 4: {
                            if (categoryName.equals("Mortgage")){
                                stepTitle.setText("Mortgagee Details");
                            }
                            else if (categoryName.equals("Lease")){
                                stepTitle.setText("Lessee Details");
                            } else if (categoryName.equals("Deposit of Title Deed")){
                                stepTitle.setText("Mortgagee Bank Details");
                            }
                            else {
                                stepTitle.setText("Release Details");
                            }
                            previousButton.setVisibility(View.VISIBLE);
                            vendeeMortgageeLayout.setVisibility(View.VISIBLE);
                            propertyLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(3);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        }

                        case 5: {

                            stepTitle.setText("Property Details");
                            propertyLayout.setVisibility(View.VISIBLE);
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(4);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        }

                        case 6: {
                            stepTitle.setText("Extra Details");
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(5);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        }

                        case 7: {
                            if (subCategoryName.equals("Surrender of lease")){
                                stepTitle.setText("Lease Document");
                            }
                            else{
                                stepTitle.setText("Link Documents");
                            }
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(6);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        }

                        // From witnesses back to charges. Finish becomes Next again, so the button
                        // leaves the submit branch.
                        case 8: {

                            if (categoryName.equals("Lease")){
                                stepTitle.setText("Rent Details");
                            }
                            else {
                                stepTitle.setText("Loan Details");
                            }
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            witnessLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(7);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        }

                        case 9: {

                            stepTitle.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.GONE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            propertyLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(8);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        }

                    }
                }
            }
        });


    }

    /**
     * Reports whether the active network is connected or connecting. When there is no active
     * network, getActiveNetworkInfo returns null and the result is false. This only decides
     * whether a send is started; the request can still fail and reach onFailure.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Passes registrationData and the stored user id to DataManager.documentData and handles the
     * reply in the callback. A 200 status opens PreviewActivity with the document id and URL, and
     * a 400 shows the server's message. Any other status, or an empty body, does nothing.
     */
    private void sendRegistrationData() {
        SharedPreferences sharedPrefs = getSharedPreferences("RDSharedPref", MODE_PRIVATE);
        // The id saved under "id" in RDSharedPref. It is null if nothing was stored, and is passed
        // on as it is.
        String userId = sharedPrefs.getString("id", null);

        DataManager.getDataManager().documentData(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                Model model = response.body();
                if (model != null) {
                    // The status arrives as text and is trimmed before comparing, so surrounding
                    // spaces do not change the outcome.
                    String code = model.getStatusCode().trim();
                    if (code.equals("400")) {
                        Toast.makeText(ReceiptActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (code.equals("200")) {

                        // This screen is not finished, so going back from the preview returns to
                        // the witness step with its data.
                        startActivity(new Intent(ReceiptActivity.this, PreviewActivity.class)
                                .putExtra("doc_id", model.getDoc_id())
                                .putExtra("doc_url", model.getDocument_url()));
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // onFailure covers failures to get a reply, not error statuses. The data stays in
                // place, so Finish can be pressed again.
                Toast.makeText(ReceiptActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }, userId, registrationData);

    }
    /**
     * Mortgage charges from the loan amount. The duty is 0.5% of the loan less the product of
     * paperNoText and stampNoText, rounded by roundHalfDown, never below 0 and capped at 50000.
     * The fee is 0.1%, capped at 10000. For example, a loan of 1000000 with 2 and 100 gives 5000 -
     * 200 = 4800 duty and a 1000 fee.
     */
    private void updateMortgageCharges(){
        try {
            int loanVal = 0;
            // An empty loan field skips everything and leaves both texts as they were.
            if (loanValueField.getText().toString().length()!=0){
                loanVal = Integer.parseInt(loanValueField.getText().toString());
                // (loan × 0.5) / 100 is 0.5% of the loan, computed in float.
                float stamp = (loanVal*0.5f)/100;
                // Halves round down through roundHalfDown(). If the stamp paper is worth more than 0.5% of
                // the loan, the duty is 0.
                float finalStamp = Math.max(0, roundHalfDown(stamp-(Integer.parseInt(paperNoText.getText().toString())*Integer.parseInt(stampNoText.getText().toString()))));
                // The cap is applied after the stamp paper has been subtracted.
                if (finalStamp>50000){
                    stampDutyField.setText("50000/-");
                }
                else {
                    stampDutyField.setText(Math.round(finalStamp)+"/-");
                }

                // The registration fee takes no account of the stamp paper.
                double registration = (loanVal*0.1f)/100;
                double finalVal = roundHalfDown(registration);
                if (finalVal>10000){
                    registrationFeeText.setText("10000/-");
                }
                else {
                    registrationFeeText.setText(Math.round(finalVal)+"/-");
                }
            }
        }catch (NumberFormatException e) {
            // A non-numeric loan, paper or stamp text throws before any text is changed, so the
            // last charges stay on screen.
            e.printStackTrace();
        }

    }

    /**
     * Charges for the two release-type categories. Deposit of Title Deed uses the same rules as a
     * mortgage. Any other category reaching here, meaning Mortgage Release, gets a fixed 100 duty
     * and a fee of 0.5% of the loan kept between 1000 and 10000. For example, 100000 gives 500,
     * raised to 1000, and 400000 gives 2000.
     */
    private void updateReleaseCharges() {
        try {
            int loanVal = 0;
            if (loanValueField.getText().toString().length()!=0){
                loanVal = Integer.parseInt(loanValueField.getText().toString());
                // Paper and stamp values are parsed for both branches, so they must be numeric
                // even for the fixed-duty case.
                int paperNo = Integer.parseInt(paperNoText.getText().toString());
                int stampNo = Integer.parseInt(stampNoText.getText().toString());
                if (categoryName.equals("Deposit of Title Deed")){
                    float stamp = (loanVal*.5f)/100;
                    float finalStamp = Math.max(0, roundHalfDown(stamp-(paperNo*stampNo)));
                    if (finalStamp>50000){
                        stampDutyField.setText("50000/-");
                    }
                    else {
                        stampDutyField.setText(Math.round(finalStamp)+"/-");
                    }

                    double registration = (loanVal*0.1f)/100;
                    double finalVal = roundHalfDown(registration);
                    if (finalVal>10000){
                        registrationFeeText.setText("10000/-");
                    }
                    else {
                        registrationFeeText.setText(Math.round(finalVal)+"/-");
                    }
                }
                else {
                    // The stamp paper is not subtracted here; the fixed duty stands as it is.
                    stampDutyField.setText("100/-");
                    float registration = (loanVal*0.5f)/100;
                    double finalVal = roundHalfDown(registration);
                    if (finalVal>10000){
                        registrationFeeText.setText("10000/-");
                    }
                    else if (finalVal<1000){
                        // The lower limit of 1000 applies only to this branch.
                        registrationFeeText.setText("1000/-");
                    }
                    else {
                        registrationFeeText.setText(Math.round(finalVal)+"/-");
                    }
                }
            }
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }
     /**
      * Lease charges from the term. With no term (empty or 0 years) the base is the monthly rent,
      * at 0.4% for the duty and 0.1% for the fee. With a term the base is the average of the
      * yearly values, or the property value from 30 years on, and the duty rate rises in bands by
      * term. The stamp paper is taken off the duty, which never goes below 0, and neither charge
      * is capped. A negative term changes nothing.
      */
     void updateLeaseCharges() {
        try {
                int years = 0;
                if (leaseYearsField.getText() != null
                        && !leaseYearsField.getText().toString().equals("")
                        && !leaseYearsField.getText().toString().equals(" ")){
                    years = Integer.parseInt(leaseYearsField.getText().toString());
                }
                // Parsed before the rent, so a non-numeric stamp value aborts before any text
                // changes.
                int paperNo = Integer.parseInt(paperNoText.getText().toString());
                int stampNo = Integer.parseInt(stampNoText.getText().toString());
                int monthlyRent = 0;
                if (monthlyRentField.getText() == null){
                    monthlyRent = 0;
                }
                else if (monthlyRentField.getText().toString().equals("") || monthlyRentField.getText().toString().equals("")){
                    monthlyRent = 0;
                }
                else {
                    monthlyRent = Integer.parseInt(monthlyRentField.getText().toString());
                }


                if (years == 0){
                    // For example, a rent of 50000 gives 200 duty before the paper is subtracted,
                    // and a 50 fee.
                    float stamp = (monthlyRent*.4f)/100;
                    float finalStamp = Math.max(0, roundHalfDown(stamp-(paperNo*stampNo)));
                    stampDutyField.setText(Math.round(finalStamp)+"/-");
                    double registration = roundHalfDown((monthlyRent*0.1f)/100);
                    registrationFeeText.setText(Math.round(registration)+"/-");
                }
                else if (years > 0){
                    int yearValueInt = 0;
                    int yearValueSum = 0;
                    // Sums the entered year values in row order; a row never filled has no key and
                    // is skipped. A row cleared to blank makes parseInt throw, and the charges
                    // then stay as they were.
                    for (int i=0;i<30;i++){
                        if (yearValueNumbers.has(String.valueOf(i)))
                            yearValueSum = yearValueSum + Integer.parseInt(yearValueNumbers.getString(String.valueOf(i)));
                    }
                    // average of the yearly values; none entered yet gives 0
                    yearValueInt = yearValueNumbers.length() == 0 ? 0 : yearValueSum / yearValueNumbers.length();
                    // Rate bands: under 5 years 1%, 5 to 9 years 2%, 10 to 19 years 6%, 20 to 29
                    // years 15%, and 30 years or more 3% of the property value in place of the
                    // yearly average.
                    float stampCalculator = 0f;
                    if (years < 5){
                        stampCalculator = 1f;
                    }
                    else if(years >= 5 && years < 10){
                        stampCalculator = 2f;
                    }
                    else if(years >= 10 && years < 20){
                        stampCalculator = 6f;
                    }
                    else if(years >= 20 && years < 30){
                        stampCalculator = 15f;
                    }
                    else{
                        stampCalculator = 3f;
                        // An empty property value counts as 0, so the duty and the fee become 0.
                        if (propertyValueField.getText() == null){
                            yearValueInt = 0;
                        }
                        else if (propertyValueField.getText().toString().equals("")){
                            yearValueInt = 0;
                        }
                        else{
                            yearValueInt = Integer.parseInt(propertyValueField.getText().toString());
                        }
                    }

                    // For example, 3 years with values 100000, 120000 and 110000 sum to 330000 and
                    // average 110000. That gives 1100 duty before the paper is subtracted, and a
                    // 110 fee.
                    float stamp = (yearValueInt*stampCalculator)/100;
                    float finalStamp = Math.max(0, roundHalfDown(stamp-(paperNo*stampNo)));
                    stampDutyField.setText(Math.round(finalStamp)+"/-");
                    double registration = roundHalfDown((yearValueInt*0.1f)/100);
                    registrationFeeText.setText(Math.round(registration)+"/-");
                }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows one row per lease year, labelled from "1 Year" on, with an input whose text is kept in
     * yearValues and yearValueNumbers under the row position. The years field builds a new adapter
     * each time it changes.
     */
    public class Adapter extends RecyclerView.Adapter<YearViewHolder> {
        private LayoutInflater inflater;
        private int yearCount;
        public Adapter(LayoutInflater inflater, int yearCount){
            this.inflater = inflater;
            this.yearCount = yearCount;
        }
        @Override
        public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without being attached to the parent, because RecyclerView adds
            // them itself.
            return new YearViewHolder(inflater.inflate(R.layout.lease_row,parent,false));
        }

        @Override
        public void onBindViewHolder(final YearViewHolder holder, final int position) {
            // The label is position + 1, so position 0 shows "1 Year". This label is also the text
            // stored after the value in yearValues.
            holder.yearText.setText((position+1)+" Year");

            // A recycled row drops the watcher of the row it held and shows this year's value.
            // Any text change stores the row value and recalculates the charges at once.
            holder.yearValue.removeTextChangedListener(holder.watcher);
            holder.yearValue.setText(yearValueNumbers.optString(String.valueOf(position)));
            holder.yearValue.addTextChangedListener(holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Each keystroke overwrites the row's entry. An emptied row keeps an empty
                        // string under its key.
                        yearValues.put(String.valueOf(position),s.toString()+"\t"+holder.yearText.getText().toString());
                        yearValueNumbers.put(String.valueOf(position),s.toString());
                        // Row edits have no other watcher, so the charges are recalculated here
                        // directly.
                        updateLeaseCharges();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });



        }

        @Override
        public int getItemCount() {
            // Fixed by the constructor; a different term builds a new adapter instead of changing
            // this count.
            return (yearCount);
        }
    }
    /**
     * Holds a row's label and input together with the watcher currently attached. onBindViewHolder
     * removes that watcher before rebinding, so a recycled row never writes into another year's
     * key.
     */
    private static class YearViewHolder extends RecyclerView.ViewHolder {
        TextView yearText;
        EditText yearValue;
        TextWatcher watcher;

        public YearViewHolder(View itemView) {
            super(itemView);
            yearText = (TextView) itemView.findViewById(R.id.yearCount);
            yearValue = (EditText) itemView.findViewById(R.id.valueperyear);

        }
    }

}
