/*
 * Runs an eight-step form that gathers partnership registration details and sends them to a server
 * as one JSON object. onCreate binds every view and wires all the listeners. The Next handler
 * checks the visible section, saves its fields into registrationData under the current title text,
 * then hides that section, shows the next one and advances the stepper. Previous only switches
 * sections back and leaves saved data in place. Finish checks the witnesses and calls
 * submitRegistration. The partner list built at step three feeds the two multi-select spinners and
 * the share adapter, which fill selectedManagement, selectedBanks and partnerShares for step four.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import in.documents.registrations.registrationsdocuments.Utilities.MultiSpinner;
import in.documents.registrations.registrationsdocuments.Utilities.MultiSpinnerListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps all form state in fields shared by the anonymous listeners. The stepper's current step,
 * not a separate counter, decides which section Next and Previous act on.
 */
public class PartnerShipActivity extends AppCompatActivity {

    /**
     * Section containers. Each Next or Previous transition hides the current one and shows its
     * neighbour, in the order: registrar office, first partner, other partners, partnership,
     * notes, link documents, stamp details, witnesses.
     */
    private LinearLayout registrarOfficeLayout, vendorLayout, vendeeLayout,
            marketValueLayout, linkDocumentsLayout, partnershipLayout, notesLayout, witnessLayout;
    /**
     * Text inputs, read with getText().toString() when a step is saved. The vendee inputs also
     * hold every partner after the second: the add-another label saves them and then clears them
     * for the next partner.
     */
    private EditText registrationDistrict, registrarOfficeName, executionDate, vendorName, vendorGuardianName, vendorAge, vendorOccupation,
            vendorHouseNo, vendorColony, vendorVillage, vendorMandal, vendorDistrict, vendorAadhar,vendeeName, vendeeGuardianName, notesInput,
            businessName, businessDuration, businessCapital, businessDetails, businessPlace,
            documentNumber, documentYear, documentDate, registrarOfficeField, passbookNumber, pattaNumber, stampDutyInput,
            challanNumber, challanDate, otherChallanNumber, otherChallanDate, registrationFeeInput, userChargesInput,
            vendeeAge, vendeeOccupation, vendeeHouseNo, vendeeColony, vendeeVillage, vendeeMandal, vendeeDistrict,vendeeAadhar,
            witness1Name, witness1GuardianName, witness1Age, witness1Occupation,witness1HouseNo,witness1Colony,witness1Village,witness1Mandal,
            witness1District, witness1Aadhar, witness2Name, witness2GuardianName, witness2Age, witness2Occupation, witness2HouseNo,witness2Colony,
            witness2Village, witness2Mandal, witness2District, witness2Aadhar;
    /**
     * Relation labels take the title of a popup menu item, and that text is joined to the guardian
     * name with a tab in the saved g_name value. stampNoText also takes a menu title.
     * vendeeOtherText and documentOtherText act as buttons that append another record.
     */
    private TextView titleText, vendeeOtherText, vendorOtherText,vendorRelation,vendeeRelation, documentOtherText, otherChallanToggle, stampNoText, paperNoText,
            witness1Relation, witness2Relation;
    private StepperIndicator stepper;
    /**
     * Comma-joined partner names picked in the two multi-select spinners, or null when none is
     * picked. Both are reset to null whenever step three rebuilds the partner list.
     */
    private String selectedManagement, selectedBanks;
    /**
     * Their label text, not only their visibility, steers behaviour: Next submits when it reads
     * Finish, and Previous closes the screen when it reads Back.
     */
    private Button nextButton, previousButton;
    /**
     * Maps from partner name to checked flag, handed to the spinners. LinkedHashMap keeps entries
     * in the order the names were put, and a repeated name keeps a single entry at its first
     * position.
     */
    private LinkedHashMap<String, Boolean> bankOptions, managementOptions;
    /**
     * Next free slots in the matching JSON arrays. vendeeIndex and documentIndex grow each time an
     * add-another label is tapped. vendorIndex and businessIndex are never changed here, so the
     * first partner and the business profile always sit in slot 0. ownershipType is 0 until a
     * radio button is chosen, then 1 for p_rb and 2 for any other choice.
     */
    private int vendorIndex, vendeeIndex, businessIndex, ownershipType, documentIndex;
    /**
     * Names of all partners in entry order: the first partner, then each other partner. A name's
     * index is the adapter position used as its key in partnerShares and the selected[] index read
     * in the spinner callbacks.
     */
    private ArrayList<String> partnerNames;
    /**
     * Filled slot by slot with JSONArray.put(index, value), which overwrites an existing slot.
     * Going back and pressing Next again therefore replaces an entry rather than adding a second
     * copy.
     */
    private JSONArray vendorsJson, vendeesJson, businessJson, documentsJson;
    /**
     * The four address groups switch their mandal and village fields between village and city
     * forms; ownershipGroup sets ownershipType.
     */
    private RadioGroup witness1AddressGroup, witness2AddressGroup, vendorAddressGroup, vendeeAddressGroup,ownershipGroup;
    private RecyclerView partnersRecycler;
    /**
     * Multi-select spinners listing partner names, one for who manages the business and one for
     * who operates bank accounts.
     */
    private MultiSpinner bankSelect, managementSelect;
    /**
     * Whether the other-challan inputs are shown. It starts false, so the first tap of the toggle
     * shows them.
     */
    private boolean otherChallanVisible;
    /**
     * Share text per partner, keyed by adapter position as a string, for example "1" -> "B:\t40%".
     * Step three replaces it with an empty object each time it rebuilds the partner list.
     */
    private JSONObject partnerShares;
    /**
     * pattaLayout holds the passbook and patta inputs and is shown only for ownershipType 2;
     * otherChallanLayout is shown and hidden by the toggle.
     */
    private LinearLayout pattaLayout, otherChallanLayout;
    /**
     * The whole submission. Each step stores its section under a key equal to the title text at
     * save time; the category and sub-category names from the launching intent are added first.
     */
    private JSONObject registrationData = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_ship);

        // Fresh containers for each launch, which the Next handler and the add-another handlers
        // write into.
        partnerShares = new JSONObject();
        vendorsJson = new JSONArray();
        vendeesJson = new JSONArray();
        businessJson = new JSONArray();
        documentsJson = new JSONArray();

        // Either extra may be absent. getStringExtra then returns null, and org.json's put with a
        // null value removes the key instead of storing it.
        String categoryName = getIntent().getStringExtra("category_name");
        String subCategoryName = getIntent().getStringExtra("subCategory_name");
        try {
            registrationData.put("category_name", categoryName);
            registrationData.put("sub_category_name", subCategoryName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        stepper = findViewById(R.id.stepper_indicator);
        // The eight steps match the eight sections. Both button handlers read getCurrentStep to
        // know which section is showing, so each setCurrentStep must move together with the
        // visibility changes.
        stepper.setStepCount(8);
        stepper.setCurrentStep(1);
        titleText = findViewById(R.id.textview1);
        // This title also becomes the registrationData key when step 1 is saved, so changing the
        // text changes the submitted key.
        titleText.setText("Registration Office Details");
        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.previous);

        registrarOfficeLayout = findViewById(R.id.registrar_office_details);
        vendorLayout = findViewById(R.id.vendor_details);
        vendeeLayout = findViewById(R.id.vendee_details);
        partnershipLayout = findViewById(R.id.partnership_details);
        notesLayout = findViewById(R.id.notes_details);
        witnessLayout = findViewById(R.id.witness_details);
        linkDocumentsLayout = findViewById(R.id.link_documents);
        marketValueLayout = findViewById(R.id.market_value);

        registrationDistrict = findViewById(R.id.registration_district);
        registrarOfficeName = findViewById(R.id.registration_office_name);
        executionDate = findViewById(R.id.execution_date);
        vendorName = findViewById(R.id.name);
        vendorAge = findViewById(R.id.age);
        vendorOccupation = findViewById(R.id.occupation);
        vendorGuardianName = findViewById(R.id.g_name);
        vendorHouseNo = findViewById(R.id.house_no);
        vendorColony = findViewById(R.id.colony);
        vendorVillage = findViewById(R.id.village);
        vendorMandal = findViewById(R.id.mandal);
        vendorDistrict = findViewById(R.id.district);
        vendorAadhar = findViewById(R.id.aadhar_no);
        vendorOtherText = findViewById(R.id.other_txt);
        vendorRelation = findViewById(R.id.so_vendor_txt);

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
        vendeeOtherText = findViewById(R.id.v_other_txt);
        vendeeRelation = findViewById(R.id.so_vendee_txt);

        notesInput = findViewById(R.id.notes);

        businessName = findViewById(R.id.b_name);
        businessDuration = findViewById(R.id.duration);
        businessCapital = findViewById(R.id.capital);
        businessDetails = findViewById(R.id.b_details);
        businessPlace = findViewById(R.id.b_place);

        partnersRecycler = findViewById(R.id.partnerShipRecyclerView);
        managementSelect = findViewById(R.id.management_select);
        bankSelect = findViewById(R.id.bank_select);
        documentNumber = findViewById(R.id.documentNo);
        documentYear = findViewById(R.id.documentYear);
        documentDate = findViewById(R.id.documentDated);
        registrarOfficeField = findViewById(R.id.registrarOffice);
        documentOtherText = findViewById(R.id.l_other_txt);
        ownershipGroup = findViewById(R.id.radioGroup);
        pattaLayout = findViewById(R.id.patta_layout);
        passbookNumber = findViewById(R.id.passbookNo);
        pattaNumber = findViewById(R.id.pattaNo);
        stampDutyInput = findViewById(R.id.stampDuty);
        challanNumber = findViewById(R.id.challanNo);
        challanDate = findViewById(R.id.challanDated);
        otherChallanNumber = findViewById(R.id.o_challanNo);
        otherChallanDate = findViewById(R.id.o_challanDated);

        registrationFeeInput = findViewById(R.id.registrationFee);
        userChargesInput = findViewById(R.id.userCharges);

        otherChallanToggle = findViewById(R.id.other_challan);
        otherChallanLayout = findViewById(R.id.other_challan_layout);

        stampNoText = findViewById(R.id.stamp_no);
        paperNoText = findViewById(R.id.paper_no);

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
        witness1Relation = findViewById(R.id.so_witness1_txt);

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
        witness2Relation = findViewById(R.id.so_witness2_txt);

        witness1AddressGroup = findViewById(R.id.w1_address_rb);
        witness2AddressGroup = findViewById(R.id.w2_address_rb);
        vendorAddressGroup = findViewById(R.id.address_rb);
        vendeeAddressGroup = findViewById(R.id.v_address_rb);

        // Village is preselected in each address group. The listener is attached after setChecked,
        // so this first check does not fire it and the mandal field keeps the visibility set in
        // the layout.
        RadioButton villageButton = findViewById(R.id.address_village);
        villageButton.setChecked(true);
        // Choosing city hides the mandal field and relabels the village field as City; any other
        // choice restores both. The mandal text is still read and saved whichever option is
        // chosen.
        vendorAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.address_city){
                    vendorMandal.setVisibility(View.GONE);
                    vendorVillage.setHint("City");
                }
                else {
                    vendorMandal.setVisibility(View.VISIBLE);
                    vendorVillage.setHint("Village");
                }
            }
        });

        // Same village/city switch, for the other-partner address fields.
        villageButton = findViewById(R.id.v_address_village);
        villageButton.setChecked(true);
        vendeeAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.v_address_city){
                    vendeeMandal.setVisibility(View.GONE);
                    vendeeVillage.setHint("City");
                }
                else{
                    vendeeMandal.setVisibility(View.VISIBLE);
                    vendeeVillage.setHint("Village");
                }
            }
        });

        // The two witness address groups follow the same pattern as the partner groups above.
        villageButton = findViewById(R.id.w1_address_village);
        villageButton.setChecked(true);
        witness1AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.w1_address_city){
                    witness1Mandal.setVisibility(View.GONE);
                    witness1Village.setHint("City");
                }
                else{
                    witness1Mandal.setVisibility(View.VISIBLE);
                    witness1Village.setHint("Village");
                }
            }
        });

        villageButton = findViewById(R.id.w2_address_village);
        villageButton.setChecked(true);
        witness2AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.w2_address_city){
                    witness2Mandal.setVisibility(View.GONE);
                    witness2Village.setHint("City");
                }
                else{
                    witness2Mandal.setVisibility(View.VISIBLE);
                    witness2Village.setHint("Village");
                }
            }
        });

        // The vendee label becomes the button that adds another partner, while the vendor's
        // matching label is hidden. Only the second-partner form can therefore add extra partners.
        vendeeOtherText.setText("Add another partner details");
        vendorOtherText.setVisibility(View.GONE);

        managementOptions = new LinkedHashMap<>();
        // Both spinners start with empty option maps and listeners that do nothing. Step three
        // replaces the options and listeners once the partner names are known.
        managementSelect.setItems(managementOptions, new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {

            }
        });
        managementSelect.setDefaultText("Select Partners");
        bankSelect.setDefaultText("Select Partners");

        bankOptions = new LinkedHashMap<>();
        bankSelect.setItems(bankOptions, new MultiSpinnerListener() {
            @Override
            public void onItemsSelected(boolean[] selected) {

            }
        });

        // Flips the visibility of the other-challan inputs and swaps the toggle caption between
        // Other Challan No and Cancel. Step 7 saves whatever is typed there whether or not the
        // section is showing.
        otherChallanToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(otherChallanVisible){
                    otherChallanLayout.setVisibility(View.GONE);
                    otherChallanToggle.setText("Other Challan No");
                    otherChallanVisible = false;
                }
                else{
                    otherChallanLayout.setVisibility(View.VISIBLE);
                    otherChallanToggle.setText("Cancel");
                    otherChallanVisible = true;
                }
            }
        });

        // The chosen menu title becomes the text of stampNoText, which step 7 saves as stampWorth.
        stampNoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu pm = new PopupMenu(PartnerShipActivity.this, stampNoText);
                pm.getMenuInflater().inflate( R.menu.stamp_menu, pm.getMenu());
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        stampNoText.setText(menuItem.getTitle());
                        return true;
                    }
                });

                pm.show();
            }
        });

        /* Vendee Other Details*/
        vendeeOtherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the current other-partner form into vendeesJson at vendeeIndex, then
                // clears the inputs so the same form takes the next partner. Fields are saved as
                // typed; the name and Aadhaar checks apply only when Next is pressed on step 3.
                JSONObject vendeeDetails = new JSONObject();
                try {
                    vendeeDetails.put("name", vendeeName.getText().toString());
                    vendeeDetails.put("g_name", vendeeRelation.getText().toString()+"\t"+vendeeGuardianName.getText().toString());
                    vendeeDetails.put("age", vendeeAge.getText().toString());
                    vendeeDetails.put("occupation", vendeeOccupation.getText().toString());
                    vendeeDetails.put("house_no", vendeeHouseNo.getText().toString());
                    vendeeDetails.put("colony", vendeeColony.getText().toString());
                    vendeeDetails.put("village", vendeeVillage.getText().toString());
                    vendeeDetails.put("mandal", vendeeMandal.getText().toString());
                    vendeeDetails.put("district", vendeeDistrict.getText().toString());
                    vendeeDetails.put("aadhar_no", vendeeAadhar.getText().toString());

                    // Writes slot vendeeIndex. The first tap fills slot 0, and the form left open
                    // when Next is finally pressed goes into the slot after the last one added
                    // here.
                    vendeesJson.put(vendeeIndex, vendeeDetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The index advances before the heading switch, so the heading names the partner
                // about to be entered. The form opens as Second Partner; after one tap vendeeIndex
                // is 1 and the heading reads Third Partner Details.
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

                // Headings exist for vendeeIndex 1 to 8. Past 8 no case matches and the previous
                // heading stays. The relation label is not cleared, so its choice carries over to
                // the next partner.
                switch (vendeeIndex){
                    case 1:
                        titleText.setText("Third Partner Details");
                        break;
                    case 2:
                        titleText.setText("Fourth Partner Details");
                        break;
                    case 3:
                        titleText.setText("Fifth Partner Details");
                        break;
                    case 4:
                        titleText.setText("Sixth Partner Details");
                        break;
                    case 5:
                        titleText.setText("Seventh Partner Details");
                        break;
                    case 6:
                        titleText.setText("Eighth Partner Details");
                        break;
                    case 7:
                        titleText.setText("Ninth Partner Details");
                        break;
                    case 8:
                        titleText.setText("Tenth Partner Details");
                        break;
                }
            }
        });

        // p_rb sets ownershipType to 1 and hides the passbook and patta inputs; any other checked
        // id sets 2 and shows them. Both the add-another handler and step 6 read this value.
        ownershipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.p_rb){
                    ownershipType = 1;
                    pattaLayout.setVisibility(View.GONE);
                }
                else{
                    ownershipType = 2;
                    pattaLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        documentOtherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends the linked-document form into documentsJson at documentIndex. Afterwards
                // it clears the number, year, date and office fields so another document can be
                // entered. The passbook and patta inputs and the ownership choice are kept.
                JSONObject newDocument = new JSONObject();

                try {
                    // documentType follows ownershipType: Pattadar with passbook and patta numbers
                    // for 2, Absolute Owner for 1, and an empty string when no choice has been
                    // made.
                    if(ownershipType == 2){
                        newDocument.put("passbookNo", passbookNumber.getText().toString());
                        newDocument.put("pattaNo", pattaNumber.getText().toString());
                        newDocument.put("documentType", "Pattadar");
                    }
                    else if(ownershipType == 1){
                        newDocument.put("documentType", "Absolute Owner");
                    }
                    else{
                        newDocument.put("documentType", "");
                    }
                    // documentNo is added only when a number was typed, joined to the year with a
                    // slash. For example, 123 and 99 give "123/99", and an empty year still gives
                    // "123/".
                    if(!(documentNumber.getText() == null || documentNumber.getText().toString().equals(""))){
                        newDocument.put("documentNo", documentNumber.getText().toString() + "/" + documentYear.getText().toString());
                    }
                    newDocument.put("documentDated", documentDate.getText().toString());
                    newDocument.put("registrarOffice", registrarOfficeField.getText().toString());

                    documentsJson.put(documentIndex, newDocument);
                    // While step 6 is showing, the title reads Link Documents. That is the same
                    // key step 6's Next uses, so both write the one shared array.
                    registrationData.put(titleText.getText().toString(), documentsJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Incremented even if the put failed, so the save made by Next at step 6 lands in
                // the slot after the last document added here.
                documentIndex++;
                documentNumber.getText().clear();
                documentYear.getText().clear();
                documentDate.getText().clear();
                registrarOfficeField.getText().clear();
            }
        });

        // Each of the four relation labels opens the same popup menu and takes the picked title as
        // its text. That text is later prefixed to the guardian name.
        witness1Relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu pm = new PopupMenu(PartnerShipActivity.this, witness1Relation);
                pm.getMenuInflater().inflate( R.menu.menu_popup, pm.getMenu());
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        witness1Relation.setText(menuItem.getTitle());
                        return true;
                    }
                });

                pm.show();
            }
        });

        witness2Relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu pm = new PopupMenu(PartnerShipActivity.this, witness2Relation);
                pm.getMenuInflater().inflate( R.menu.menu_popup, pm.getMenu());
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        witness2Relation.setText(menuItem.getTitle());
                        return true;
                    }
                });

                pm.show();
            }
        });

        vendorRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu pm = new PopupMenu(PartnerShipActivity.this, vendorRelation);
                pm.getMenuInflater().inflate( R.menu.menu_popup, pm.getMenu());
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        vendorRelation.setText(menuItem.getTitle());
                        return true;
                    }
                });

                pm.show();
            }
        });

        vendeeRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu pm = new PopupMenu(PartnerShipActivity.this, vendeeRelation);
                pm.getMenuInflater().inflate( R.menu.menu_popup, pm.getMenu());
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        vendeeRelation.setText(menuItem.getTitle());
                        return true;
                    }
                });

                pm.show();
            }
        });

        // One handler drives both advancing and submitting. The label Finish, set only when step 8
        // opens, selects the submit branch; otherwise the stepper's current step picks which
        // section to check and save.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(nextButton.getText().toString().equals("Finish")){
                    // Checks run in order and stop at the first failure, which gets an error
                    // message and the focus. The order is: first witness name, then each witness's
                    // Aadhaar being present and exactly 12 characters long. No other witness field
                    // is checked, including the second witness's name.
                    if(witness1Name.getText().length() == 0){
                        witness1Name.setError("required");
                        witness1Name.requestFocus();
                    }
                    else if(witness1Aadhar.getText().length() == 0){
                        witness1Aadhar.setError("required");
                        witness1Aadhar.requestFocus();
                    }
                    else if(witness1Aadhar.getText().length() != 12){
                        witness1Aadhar.setError("enter valid aadhar number");
                        witness1Aadhar.requestFocus();
                    }
                    else if(witness2Aadhar.getText().length() == 0){
                        witness2Aadhar.setError("required");
                        witness2Aadhar.requestFocus();
                    }
                    else if(witness2Aadhar.getText().length() != 12){
                        witness2Aadhar.setError("enter valid aadhar number");
                        witness2Aadhar.requestFocus();
                    }
                    else{
                        // Both witnesses go into one two-slot array, with keys prefixed w1_ and
                        // w2_, stored under the Witnesses title key.
                        JSONArray witnessArray = new JSONArray();
                        JSONObject witness1Obj = new JSONObject();
                        JSONObject witness2Obj = new JSONObject();

                        try {
                            witness1Obj.put("w1_name", witness1Name.getText().toString());
                            witness1Obj.put("w1_g_name", witness1Relation.getText().toString()+"\t"+witness1GuardianName.getText().toString());
                            witness1Obj.put("w1_age", witness1Age.getText().toString());
                            witness1Obj.put("w1_occupation", witness1Occupation.getText().toString());
                            witness1Obj.put("w1_house_no", witness1HouseNo.getText().toString());
                            witness1Obj.put("w1_colony", witness1Colony.getText().toString());
                            witness1Obj.put("w1_village", witness1Village.getText().toString());
                            witness1Obj.put("w1_mandal", witness1Mandal.getText().toString());
                            witness1Obj.put("w1_district", witness1District.getText().toString());
                            witness1Obj.put("w1_aadhar_no", witness1Aadhar.getText().toString());

                            witnessArray.put(0, witness1Obj);

                            witness2Obj.put("w2_name", witness2Name.getText().toString());
                            witness2Obj.put("w2_g_name", witness2Relation.getText().toString()+"\t"+witness2GuardianName.getText().toString());
                            witness2Obj.put("w2_age", witness2Age.getText().toString());
                            witness2Obj.put("w2_occupation", witness2Occupation.getText().toString());
                            witness2Obj.put("w2_house_no", witness2HouseNo.getText().toString());
                            witness2Obj.put("w2_colony", witness2Colony.getText().toString());
                            witness2Obj.put("w2_village", witness2Village.getText().toString());
                            witness2Obj.put("w2_mandal", witness2Mandal.getText().toString());
                            witness2Obj.put("w2_district", witness2District.getText().toString());
                            witness2Obj.put("w2_aadhar_no", witness2Aadhar.getText().toString());

                            witnessArray.put(1, witness2Obj);

                            registrationData.put(titleText.getText().toString(), witnessArray);
                        }
                        catch (JSONException jsonException){
                            jsonException.printStackTrace();
                        }

                        // Submission starts only when a network is active or connecting. Otherwise
                        // the data stays in registrationData, and since the label still reads
                        // Finish, the user can tap again.
                        if(isOnline()){
                            submitRegistration();
                        }
                        else{
                            Toast.makeText(PartnerShipActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else{
                    // Each case saves its section, swaps the visible layout, sets the new title
                    // and moves the stepper on by one. Only steps 1 to 3 have required fields, and
                    // a failed check leaves everything as it was.
                    switch (stepper.getCurrentStep()){
                        case 1:
                            JSONObject docRegistrarOffice = new JSONObject();
                            // Required checks only test text length, so a field holding only
                            // spaces passes.
                            if(registrationDistrict.getText().length() == 0){
                                registrationDistrict.setError("requirerd");
                                registrationDistrict.requestFocus();
                            }
                            else if(registrarOfficeName.getText().length() == 0){
                                registrarOfficeName.setError("requirerd");
                                registrarOfficeName.requestFocus();
                            }
                            else if(executionDate.getText().length() == 0){
                                executionDate.setError("requirerd");
                                executionDate.requestFocus();
                            }
                            else {
                                try {
                                    docRegistrarOffice.put("registration_district", registrationDistrict.getText().toString());
                                    docRegistrarOffice.put("registrar_office_name", registrarOfficeName.getText().toString());
                                    docRegistrarOffice.put("execution_date", executionDate.getText().toString());

                                    // The key is Registration Office Details because it is read
                                    // before the title is changed below. Swapping these steps
                                    // would change the key.
                                    registrationData.put(titleText.getText().toString(), docRegistrarOffice);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                titleText.setText("First Partner Details");
                                previousButton.setVisibility(View.VISIBLE);
                                registrarOfficeLayout.setVisibility(View.GONE);
                                vendorLayout.setVisibility(View.VISIBLE);
                                stepper.setCurrentStep(2);

                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        case 2:
                            // Aadhaar is accepted when it is exactly 12 characters long. The check
                            // does not look at what the characters are.
                            if (vendorName.getText().length() == 0) {
                                vendorName.setError("required");
                                vendorName.requestFocus();
                            } else if (vendorAadhar.getText().length() == 0) {
                                vendorAadhar.setError("required");
                                vendorAadhar.requestFocus();
                            }
                            else if (vendorAadhar.getText().length() != 12) {
                                vendorAadhar.setError("enter valid aadhar number");
                                vendorAadhar.requestFocus();
                            }
                            else {
                                JSONObject vendorDetails = new JSONObject();
                                try {
                                    vendorDetails.put("name", vendorName.getText().toString());
                                    vendorDetails.put("age", vendorAge.getText().toString());
                                    vendorDetails.put("occupation", vendorOccupation.getText().toString());
                                    vendorDetails.put("g_name", vendorRelation.getText().toString()+"\t"+vendorGuardianName.getText().toString());

                                    vendorDetails.put("house_no", vendorHouseNo.getText().toString());
                                    vendorDetails.put("colony", vendorColony.getText().toString());

                                    vendorDetails.put("village", vendorVillage.getText().toString());
                                    vendorDetails.put("mandal", vendorMandal.getText().toString());

                                    vendorDetails.put("district", vendorDistrict.getText().toString());
                                    vendorDetails.put("aadhar_no", vendorAadhar.getText().toString());

                                    // vendorIndex stays 0, so every pass through this step
                                    // overwrites the single first-partner record. The record is
                                    // stored under the First Partner Details key.
                                    vendorsJson.put(vendorIndex, vendorDetails);
                                    registrationData.put(titleText.getText().toString(), vendorsJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // This is the heading that the add-another handler later replaces
                                // with Third, Fourth and so on.
                                titleText.setText("Second Partner Details");
                                previousButton.setVisibility(View.VISIBLE);
                                vendorLayout.setVisibility(View.GONE);
                                vendeeLayout.setVisibility(View.VISIBLE);
                                stepper.setCurrentStep(3);

                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        case 3:
                            if (vendeeName.getText().length() == 0) {
                                vendeeName.setError("required");
                                vendeeName.requestFocus();
                            } else if (vendeeAadhar.getText().length() == 0) {
                                vendeeAadhar.setError("required");
                                vendeeAadhar.requestFocus();
                            }
                            else if(vendeeAadhar.getText().length() != 12){
                                vendeeAadhar.setError("enter valid aadhar number");
                                vendeeAadhar.requestFocus();
                            }
                            else {
                                JSONObject vendeeDetails = new JSONObject();
                                try {
                                    vendeeDetails.put("name", vendeeName.getText().toString());
                                    vendeeDetails.put("age", vendeeAge.getText().toString());
                                    vendeeDetails.put("occupation", vendeeOccupation.getText().toString());
                                    vendeeDetails.put("g_name", vendeeRelation.getText().toString()+"\t"+vendeeGuardianName.getText().toString());

                                    vendeeDetails.put("house_no", vendeeHouseNo.getText().toString());
                                    vendeeDetails.put("colony", vendeeColony.getText().toString());

                                    vendeeDetails.put("village", vendeeVillage.getText().toString());
                                    vendeeDetails.put("mandal", vendeeMandal.getText().toString());

                                    vendeeDetails.put("district", vendeeDistrict.getText().toString());
                                    vendeeDetails.put("aadhar_no", vendeeAadhar.getText().toString());

                                    // The open form goes into slot vendeeIndex, after any partners
                                    // added with the add-another label. The key is fixed as Other
                                    // Partner Details because by now the title may read Third
                                    // Partner Details or later.
                                    vendeesJson.put(vendeeIndex, vendeeDetails);
                                    registrationData.put("Other Partner Details", vendeesJson);

                                    // Rebuilds the partner list and resets shares and spinner
                                    // selections on every pass, so going back, editing names and
                                    // returning starts the partnership choices afresh. Example:
                                    // first partner A, one added partner B and C in the open form
                                    // give partnerNames [A, B, C].
                                    partnerNames = new ArrayList<>();
                                    managementOptions.clear();
                                    bankOptions.clear();
                                    partnerShares = new JSONObject();
                                    selectedManagement = null;
                                    selectedBanks = null;

                                    // Names come first from vendorsJson, then from vendeesJson in
                                    // slot order. That order fixes every position used later by
                                    // the spinners and the share rows.
                                    for (int i = 0; i < vendorsJson.length(); i++) {
                                        JSONObject partner = vendorsJson.getJSONObject(i);
                                        managementOptions.put(partner.getString("name"), false);
                                        bankOptions.put(partner.getString("name"), false);
                                        partnerNames.add(partner.getString("name"));
                                    }

                                    for (int i = 0; i < vendeesJson.length(); i++) {
                                        JSONObject partner = vendeesJson.getJSONObject(i);
                                        managementOptions.put(partner.getString("name"), false);
                                        bankOptions.put(partner.getString("name"), false);
                                        partnerNames.add(partner.getString("name"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Reads selected[i] by position in partnerNames, so it relies on
                                // the flags following the order in which names were added. With
                                // [A, B, C] and flags [true, false, true] the result is "A,C";
                                // with nothing picked it stays null.
                                managementSelect.setItems(managementOptions, new MultiSpinnerListener() {
                                    @Override
                                    public void onItemsSelected(boolean[] selected) {
                                        selectedManagement = null;
                                        for (int i = 0; i < partnerNames.size(); i++) {
                                            if (selected[i]) {
                                                if (selectedManagement == null) {
                                                    selectedManagement = partnerNames.get(i);
                                                } else {
                                                    selectedManagement += "," + partnerNames.get(i);
                                                }
                                            }
                                        }
                                    }
                                });

                                // Same joining rule as for management, producing the bankAccounts
                                // value.
                                bankSelect.setItems(bankOptions, new MultiSpinnerListener() {
                                    @Override
                                    public void onItemsSelected(boolean[] selected) {
                                        selectedBanks = null;
                                        for (int i = 0; i < partnerNames.size(); i++) {
                                            if (selected[i]) {
                                                if (selectedBanks == null) {
                                                    selectedBanks = partnerNames.get(i);
                                                } else {
                                                    selectedBanks += "," + partnerNames.get(i);
                                                }
                                            }
                                        }
                                    }
                                });

                                // A new adapter on each pass binds one row per name in the list
                                // just built. Share edits in those rows fill partnerShares.
                                partnersRecycler.setAdapter(new Adapter(LayoutInflater.from(PartnerShipActivity.this), partnerNames));

                                titleText.setText("Partnership Details");
                                partnershipLayout.setVisibility(View.VISIBLE);
                                previousButton.setVisibility(View.VISIBLE);
                                vendeeLayout.setVisibility(View.GONE);
                                stepper.setCurrentStep(4);

                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        case 4:
                            // Step 4 has no required fields. A spinner left with nothing picked
                            // gives null, and put with null drops the management or bankAccounts
                            // key.
                            JSONObject businessProfile = new JSONObject();
                            try {
                                businessProfile.put("businessName", businessName.getText().toString());
                                businessProfile.put("businessPlace", businessPlace.getText().toString());
                                businessProfile.put("duration", businessDuration.getText().toString());
                                businessProfile.put("capital", businessCapital.getText().toString());
                                businessProfile.put("businessDetails", businessDetails.getText().toString());
                                businessProfile.put("management", selectedManagement);
                                businessProfile.put("bankAccounts", selectedBanks);
                                // Joins each recorded share in position order, each followed by "
                                // ,". Shares "A:\t60%" at 0 and "B:\t40%" at 1 give "A:\t60%
                                // ,B:\t40% ,". A partner whose share was never typed is skipped.
                                String shareDetails = "";

                                for (int i = 0; i < partnerNames.size(); i++) {
                                    if (partnerShares.has(String.valueOf(i))) {
                                        shareDetails += partnerShares.get(String.valueOf(i)) + " ,";
                                    }
                                }
                                businessProfile.put("share", shareDetails);

                                // businessIndex is never advanced, so the profile always replaces
                                // slot 0 of the array.
                                businessJson.put(businessIndex, businessProfile);
                                registrationData.put(titleText.getText().toString(), businessJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            titleText.setText("Extra Details");
                            previousButton.setVisibility(View.VISIBLE);
                            partnershipLayout.setVisibility(View.GONE);
                            notesLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(5);

                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        case 5:
                            JSONObject extraDetails = new JSONObject();
                            try {
                                // Notes are saved under Extra Details; empty text is stored as an
                                // empty string.
                                extraDetails.put("notes", notesInput.getText().toString());

                                registrationData.put(titleText.getText().toString(), extraDetails);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            titleText.setText("Link Documents");
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(6);

                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        case 6:
                            // Saves the document form as it stands, after any documents added with
                            // the add-another label. The fields are not cleared and documentIndex
                            // does not move, so going back and forward again overwrites this same
                            // slot.
                            JSONObject linkedDocument = new JSONObject();
                            try {
                                // Same record shape as the add-another handler, so every entry in
                                // documentsJson has the same keys.
                                if(ownershipType == 2){
                                    linkedDocument.put("passbookNo", passbookNumber.getText().toString());
                                    linkedDocument.put("pattaNo", pattaNumber.getText().toString());
                                    linkedDocument.put("documentType", "Pattadar");
                                }
                                else if(ownershipType == 1){
                                    linkedDocument.put("documentType", "Absolute Owner");
                                }
                                else{
                                    linkedDocument.put("documentType", "");
                                }
                                if(!(documentNumber.getText() == null || documentNumber.getText().toString().equals(""))){
                                    linkedDocument.put("documentNo", documentNumber.getText().toString() + "/" + documentYear.getText().toString());
                                }
                                linkedDocument.put("documentDated", documentDate.getText().toString());
                                linkedDocument.put("registrarOffice", registrarOfficeField.getText().toString());

                                documentsJson.put(documentIndex, linkedDocument);
                                registrationData.put(titleText.getText().toString(), documentsJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            titleText.setText("Stamp Details");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(7);

                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        case 7:
                            // The stamp and fee details become the single element of an array
                            // under Stamp Details. Both challan pairs are saved even when the
                            // other-challan section is hidden.
                            JSONArray valueJsonArray = new JSONArray();
                            JSONObject estateValue = new JSONObject();
                            try {
                                estateValue.put("stampWorth", stampNoText.getText().toString());
                                estateValue.put("stampDuty", stampDutyInput.getText().toString());

                                estateValue.put("challanNo", challanNumber.getText().toString());
                                estateValue.put("challanDated", challanDate.getText().toString());

                                estateValue.put("registrationFee", registrationFeeInput.getText().toString());
                                estateValue.put("userCharges", userChargesInput.getText().toString());

                                estateValue.put("other_challanNo", otherChallanNumber.getText().toString());
                                estateValue.put("other_challanDated", otherChallanDate.getText().toString());

                                valueJsonArray.put(0, estateValue);

                                registrationData.put(titleText.getText().toString(), valueJsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            titleText.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(8);

                            previousButton.setText("Previous");
                            // Relabelling Next to Finish is what sends the next tap into the
                            // submit branch.
                            nextButton.setText("Finish");
                            break;
                    }
                }
            }
        });

        // Moves back one section without touching saved data. When the label reads Back, the tap
        // closes the activity with a slide animation instead.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(previousButton.getText().toString().equals("Back")){
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                else if(previousButton.getText().toString().equals("Previous")){
                    // Each case reverses the matching Next transition: it shows the earlier
                    // layout, hides the current one, and restores its title and step. It also sets
                    // Next back to Next, which undoes the Finish label when leaving step 8.
                    switch (stepper.getCurrentStep()){
                        case 2:
                            titleText.setText("Registration Office Details");
                            previousButton.setVisibility(View.VISIBLE);
                            registrarOfficeLayout.setVisibility(View.VISIBLE);
                            vendorLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(1);

                            nextButton.setText("Next");
                            // With the label set to Back, the next tap on this button closes the
                            // activity.
                            previousButton.setText("Back");
                            break;
                        case 3:
                            titleText.setText("First Partner Details");
                            previousButton.setVisibility(View.VISIBLE);
                            vendorLayout.setVisibility(View.VISIBLE);
                            vendeeLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(2);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 4:
                            previousButton.setVisibility(View.VISIBLE);
                            vendeeLayout.setVisibility(View.VISIBLE);
                            titleText.setText("Second Partner Details");
                            partnershipLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(3);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 5:
                            titleText.setText("Partnership Details");
                            partnershipLayout.setVisibility(View.VISIBLE);
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(4);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 6:
                            titleText.setText("Extra Details");
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(5);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 7:
                            titleText.setText("Link Documents");
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(6);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 8:
                            titleText.setText("Stamp Details");
                            previousButton.setVisibility(View.VISIBLE);
                            witnessLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            stepper.setCurrentStep(7);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 9:
                            titleText.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            stepper.setCurrentStep(8);

                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                    }
                }
            }
        });
    }

    // Check for Network Connection
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null and the result is false.
        // Otherwise the result is true while the network is connected or still connecting.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    // Submit the Preview Request
    private void submitRegistration() {
        // The user id comes from the app's private shared preferences and is null if no id was
        // stored there; it is passed on unchanged.
        String userId = getSharedPreferences("RDSharedPref", MODE_PRIVATE).getString("id", null);
        // Hands the callback, the user id and the whole registrationData to DataManager. The
        // outcome arrives only through onResponse or onFailure.
        DataManager.getDataManager().documentData(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                Model previewDocument = response.body();
                if (previewDocument != null) {
                    // The status is a string in the body, trimmed before comparing. A status of
                    // 400 shows the server's message, 200 opens the preview with the returned
                    // document id and URL, and any other value shows a generic error.
                    String statusCode = previewDocument.getStatusCode().trim();
                    if (statusCode.equals("400")) {
                        Toast.makeText(PartnerShipActivity.this, previewDocument.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    else if (statusCode.equals("200")) {
                        // This activity is not finished, so returning from the preview shows this
                        // form with its data still filled in.
                        startActivity(new Intent(PartnerShipActivity.this, PreviewActivity.class)
                                .putExtra("doc_id", previewDocument.getDoc_id())
                                .putExtra("doc_url", previewDocument.getDocument_url()));
                        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                    }
                    else {
                        Toast.makeText(PartnerShipActivity.this, "Server Error!. Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // Retrofit leaves body() null for non-success HTTP responses, so those land
                    // here with the generic message.
                    Toast.makeText(PartnerShipActivity.this, "Server Error!. Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // Called when the request could not be sent or its reply could not be read. Server
                // status values never reach this method.
                Toast.makeText(PartnerShipActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }, userId, registrationData);
    }

    /**
     * Lists one row per partner name, each with a share input. Edits go straight into the
     * activity's partnerShares, which is why this is an inner class rather than a static one.
     */
    public class Adapter extends RecyclerView.Adapter<PartnerViewHolder> {
        private LayoutInflater inflater;
        private ArrayList<String> partnersList;

        public Adapter(LayoutInflater inflater, ArrayList<String> partnersList) {
            this.inflater = inflater;
            this.partnersList = partnersList;
        }

        @Override
        public PartnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the row without attaching it to the parent, since RecyclerView attaches
            // rows itself.
            return new PartnerViewHolder(inflater.inflate(R.layout.partner_ship_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final PartnerViewHolder holder, final int position) {
            holder.partyNameText.setText(partnersList.get(position));
            // Each edit stores "name:\tvalue%" under the row's position; for example, typing 40
            // for B at position 1 stores "B:\t40%". Clearing the field stores "B:\t%" rather than
            // removing the entry.
            holder.shareInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        partnerShares.put(String.valueOf(position),
                                holder.partyNameText.getText().toString() + ":\t" + editable.toString() + "%");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the list given at construction. Step three builds a new list
            // each pass and so creates a new adapter to show it.
            return partnersList.size();
        }
    }

    /**
     * Keeps the name label and share input of one row; it is static because it needs nothing from
     * the activity.
     */
    private static class PartnerViewHolder extends RecyclerView.ViewHolder {
        TextView partyNameText;
        EditText shareInput;

        public PartnerViewHolder(View itemView) {
            super(itemView);

            partyNameText = itemView.findViewById(R.id.partyName);
            shareInput = itemView.findViewById(R.id.shareValue);
        }
    }
}
