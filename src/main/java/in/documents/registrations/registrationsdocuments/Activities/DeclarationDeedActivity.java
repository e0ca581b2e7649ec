/*
 * Drives a six-page form for a declaration deed: registration office, declarants, properties,
 * extra notes, linked documents and two witnesses, with one page layout shown at a time. The
 * StepperIndicator's current step and the Next button's label together hold the wizard state. The
 * Next handler checks the visible page and writes it into the shared registrationData JSON object
 * under the page title, then swaps layouts; the Previous handler only swaps layouts back. "Add
 * another" links on the declarant, property and document pages add entries to JSONArrays and clear
 * the inputs, using per-array counters as the next index. On Finish the witnesses are checked and
 * stored, and if a network is up submitRegistration sends the whole object and opens a preview on
 * a 200 status.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every input view is kept in a field because the listeners created in onCreate read and clear
 * these views long after setup; the collected JSON is held only in instance fields.
 */
public class DeclarationDeedActivity extends AppCompatActivity {

    /**
     * Its current step, 1 to 6, is the wizard's only record of which page is showing; both the
     * Next and Previous handlers switch on it, so it must change together with the layout
     * visibility.
     */
    private StepperIndicator stepIndicator;
    private Button nextButton, previousButton;
    /**
     * The three counts are the next index to write in their JSONArrays and grow only through the
     * add links. The index fields encode radio choices: documentTypeIndex 0 none chosen, 1
     * absolute owner, 2 pattadar; landTypeIndex 0 dry, 1 wet; propertyTypeIndex 0 village, 1
     * municipality, 2 greater.
     */
    private int declarantCount, propertyCount, documentCount, documentTypeIndex, landTypeIndex, propertyTypeIndex;
    /**
     * Several of these labels act as pickers: a tap opens a PopupMenu and the chosen item title
     * becomes the text, which is later read back as the stored value, such as the property type or
     * the extent unit.
     */
    private TextView stepTitleText, addPropertyText, addDeclarantText, addCommonText, commonAreaText, propertyTypeText;
    private TextView vendorRelationText,witness1RelationText,witness2RelationText;
    private TextView extentUnitText, extentUnit2Text, soHouseText, flatExtentUnitText, commonExtentUnitText,addDocumentText;
    private TextView northMeasureText, southMeasureText, westMeasureText, eastMeasureText;
    /**
     * Page and sub-section layouts that are switched between GONE and VISIBLE as the step or the
     * property and document type changes.
     */
    private LinearLayout registrarOfficeLayout, vendorLayout, propertyLayout, notesLayout, linkDocumentsLayout, witnessLayout, pattaLayout, flatLayout, westLayout,
            eastLayout, northLayout, southLayout;
    private EditText registrationDistrictField,registrarOfficeNameField, executionDateField, passbookNoField ,pattaNoField ;
    private EditText propertyVillageField, gramPanchayatField, apartmentNameField, commonAreaInputField, surveyNoField, plotNoField,
            propertyHouseNoField, extentField,extent2Field, northValueField, eastValueField, westValueField, southValueField, northDimensionField,
            eastDimensionField, westDimensionField, southDimensionField, documentCertificateField, documentCertificateDatedField, commonExtentField,
            flatNoField, flatExtentField, flatNorthValueField, flatSouthValueField, flatEastValueField, flatWestValueField,propertyMandalField,documentNoField,documentYearField,documentDatedField,registrarOfficeField,witness1GuardianField;
    private EditText declarantNameField, declarantGuardianField, declarantAgeField, declarantOccupationField, declarantHouseNoField, declarantColonyField,
                     declarantVillageField, declarantMandalField, declarantDistrictField, declarantAadharField,witness1NameField, witness1AgeField,
                     witness1OccupationField,witness1HouseNoField,witness1VillageField,witness1ColonyField,witness1MandalField,witness1DistrictField,witness1AadharField,witness2NameField,witness2GuardianField,witness2AgeField,
                    witness2OccupationField,witness2HouseNoField,witness2VillageField,witness2ColonyField,witness2MandalField,witness2DistrictField,witness2AadharField;
    private EditText notesField;
    private RadioGroup propertyTypeGroup, landTypeGroup,documentTypeGroup,witness1AddressGroup,witness2AddressGroup,registrarAddressGroup;
    private MultiSpinner legateeSpinner;
    private RelativeLayout agricultureExtentLayout;
    /**
     * Entry lists for the repeatable pages, written by index; put at an index that already holds
     * an entry replaces that entry instead of appending.
     */
    private JSONArray declarantsArray, propertiesArray, documentsArray;
    /**
     * Payload sent by submitRegistration: the category names from the Intent plus one entry per
     * page, keyed by the page title text at the moment the page was saved, so renaming a title
     * changes the JSON key.
     */
    private JSONObject registrationData = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_will);

            // The arrays must exist before any add handler or Next press writes into them.
            declarantsArray = new JSONArray();
            propertiesArray = new JSONArray();
            documentsArray = new JSONArray();

            // Category names come from the launching Intent and are stored first, beside the page
            // data; subCategoryName is final because the step 3 checks inside the Next listener
            // read it.
            String categoryName = getIntent().getStringExtra("category_name");
            final String subCategoryName = getIntent().getStringExtra("subCategory_name");
            try {
                registrationData.put("category_name", categoryName);
                registrationData.put("sub_category_name", subCategoryName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            /** INDICATORS **/
            stepIndicator = (StepperIndicator) findViewById(R.id.stepper_indicator);
            // Six steps, one per page: office, declarant, property, extra details, link documents,
            // witnesses.
            stepIndicator.setStepCount(6);
            // Starting at 1 makes the first Next press check the registration office page.
            stepIndicator.setCurrentStep(1);

            stepTitleText = (TextView) findViewById(R.id.textview1);
            // This label also serves as the JSON key for whatever the current page saves.
            stepTitleText.setText("Registration Office Details");

            nextButton = (Button) findViewById(R.id.next);
            previousButton = (Button) findViewById(R.id.previous);


            /** INNER FORMS **/
            registrarOfficeLayout = (LinearLayout) findViewById(R.id.registrar_office_details);
            vendorLayout = (LinearLayout) findViewById(R.id.vendor_details);
            propertyLayout = (LinearLayout) findViewById(R.id.property_details);
            notesLayout = (LinearLayout) findViewById(R.id.notes_details);
            witnessLayout = (LinearLayout) findViewById(R.id.witness_details);
            linkDocumentsLayout = (LinearLayout) findViewById(R.id.link_documents);


            /** FORM FIELDS **/

            registrationDistrictField = (EditText) findViewById(R.id.registration_district);
            registrarOfficeNameField = (EditText) findViewById(R.id.registration_office_name);
            executionDateField = (EditText) findViewById(R.id.execution_date);
            declarantNameField = (EditText) findViewById(R.id.name);
            declarantAgeField = (EditText) findViewById(R.id.age);
            declarantOccupationField = (EditText) findViewById(R.id.occupation);
            declarantGuardianField = (EditText) findViewById(R.id.g_name);
            declarantHouseNoField = (EditText) findViewById(R.id.house_no);
            declarantColonyField = (EditText) findViewById(R.id.colony);
            declarantVillageField = (EditText) findViewById(R.id.village);
            declarantMandalField = (EditText) findViewById(R.id.mandal);
            declarantDistrictField = (EditText) findViewById(R.id.district);
            declarantAadharField = (EditText) findViewById(R.id.aadhar_no);
            addDeclarantText = (TextView) findViewById(R.id.other_txt);
            vendorRelationText = (TextView) findViewById(R.id.so_vendor_txt);
            notesField = (EditText) findViewById(R.id.notes);
            landTypeGroup = (RadioGroup) findViewById(R.id.landType);
            propertyVillageField = (EditText) findViewById(R.id.p_village);
            gramPanchayatField = (EditText) findViewById(R.id.gram_panchayat);
            apartmentNameField = (EditText) findViewById(R.id.apartment_name);
            surveyNoField = (EditText) findViewById(R.id.survey_no);
            plotNoField = (EditText) findViewById(R.id.plot_no);
            propertyHouseNoField = (EditText) findViewById(R.id.p_house_no);
            extentField = (EditText) findViewById(R.id.extent);
            extent2Field = (EditText) findViewById(R.id.extent1);
            documentCertificateField = (EditText) findViewById(R.id.document_certificate);
            documentCertificateDatedField = (EditText) findViewById(R.id.document_certificate_dated);
            northValueField = (EditText) findViewById(R.id.northValue);
            northDimensionField = (EditText) findViewById(R.id.northDimension);
            northMeasureText = (TextView) findViewById(R.id.northMeasure);
            southValueField = (EditText) findViewById(R.id.southValue);
            southDimensionField = (EditText) findViewById(R.id.southDimension);
            southMeasureText = (TextView) findViewById(R.id.southMeasure);
            westValueField = (EditText) findViewById(R.id.westValue);
            westDimensionField = (EditText) findViewById(R.id.westDimension);
            westMeasureText = (TextView) findViewById(R.id.westMeasure);
            eastValueField = (EditText) findViewById(R.id.eastValue);
            eastDimensionField = (EditText) findViewById(R.id.eastDimension);
            eastMeasureText = (TextView) findViewById(R.id.eastMeasure);
            westLayout = (LinearLayout) findViewById(R.id.westLayout);
            eastLayout = (LinearLayout) findViewById(R.id.eastLayout);
            northLayout = (LinearLayout) findViewById(R.id.northLayout);
            southLayout = (LinearLayout) findViewById(R.id.southLayout);
            propertyTypeGroup = (RadioGroup) findViewById(R.id.property_radioGroup);
            agricultureExtentLayout = (RelativeLayout) findViewById(R.id.extentAgriculture);
            addPropertyText = (TextView) findViewById(R.id.p_other_txt);
            propertyTypeText = (TextView) findViewById(R.id.property_type_txt);
            extentUnitText = (TextView) findViewById(R.id.extentMeasure);
            soHouseText = (TextView) findViewById(R.id.so_house_txt);
            extentUnit2Text = (TextView) findViewById(R.id.extentMeasure1);
            flatLayout = (LinearLayout) findViewById(R.id.flat_layout);
            flatExtentUnitText = (TextView) findViewById(R.id.flat_extentMeasure);
            commonAreaText = (TextView) findViewById(R.id.common_txt);
            addCommonText = (TextView) findViewById(R.id.add_common_txt);
            commonExtentUnitText = (TextView) findViewById(R.id.common_extentMeasure);
            commonExtentField = (EditText) findViewById(R.id.common_extent);
            flatNoField = (EditText) findViewById(R.id.flat_no);
            flatExtentField = (EditText) findViewById(R.id.flat_extent);
            flatNorthValueField = (EditText) findViewById(R.id.flat_northValue);
            flatSouthValueField = (EditText) findViewById(R.id.flat_southValue);
            flatEastValueField = (EditText) findViewById(R.id.flat_eastValue);
            flatWestValueField = (EditText) findViewById(R.id.flat_westValue);
            commonAreaInputField = (EditText) findViewById(R.id.common_et);
            apartmentNameField = (EditText) findViewById(R.id.apartment_name);
            legateeSpinner = (MultiSpinner) findViewById(R.id.legatee_select);
            // The multi-select spinner from the layout is hidden and not read anywhere in this
            // activity.
            legateeSpinner.setVisibility(View.GONE);
            propertyMandalField = (EditText) findViewById(R.id.p_mandal);
            documentNoField = (EditText) findViewById(R.id.documentNo);
            documentYearField = (EditText) findViewById(R.id.documentYear);
            documentDatedField = (EditText) findViewById(R.id.documentDated);
            registrarOfficeField = (EditText) findViewById(R.id.registrarOffice);
            addDocumentText = (TextView) findViewById(R.id.l_other_txt);
            documentTypeGroup = (RadioGroup) findViewById(R.id.radioGroup);
            pattaLayout = (LinearLayout) findViewById(R.id.patta_layout);
            passbookNoField = (EditText) findViewById(R.id.passbookNo);
            pattaNoField = (EditText) findViewById(R.id.pattaNo);
            witness1NameField = (EditText) findViewById(R.id.w1_name);
            witness1GuardianField = (EditText) findViewById(R.id.w1_g_name);
            witness1AgeField = (EditText) findViewById(R.id.w1_age);
            witness1OccupationField = (EditText) findViewById(R.id.w1_occupation);
            witness1HouseNoField = (EditText) findViewById(R.id.w1_house_no);
            witness1ColonyField = (EditText) findViewById(R.id.w1_colony);
            witness1VillageField = (EditText) findViewById(R.id.w1_village);
            witness1MandalField = (EditText) findViewById(R.id.w1_mandal);
            witness1DistrictField = (EditText) findViewById(R.id.w1_district);
            witness1AadharField = (EditText) findViewById(R.id.w1_aadhar_no);
            witness1RelationText = (TextView) findViewById(R.id.so_witness1_txt);
            witness2NameField = (EditText) findViewById(R.id.w2_name);
            witness2GuardianField = (EditText) findViewById(R.id.w2_g_name);
            witness2AgeField = (EditText) findViewById(R.id.w2_age);
            witness2OccupationField = (EditText) findViewById(R.id.w2_occupation);
            witness2HouseNoField = (EditText) findViewById(R.id.w2_house_no);
            witness2ColonyField = (EditText) findViewById(R.id.w2_colony);
            witness2VillageField = (EditText) findViewById(R.id.w2_village);
            witness2MandalField = (EditText) findViewById(R.id.w2_mandal);
            witness2DistrictField = (EditText) findViewById(R.id.w2_district);
            witness2AadharField = (EditText) findViewById(R.id.w2_aadhar_no);
            witness2RelationText = (TextView) findViewById(R.id.so_witness2_txt);
            witness1AddressGroup = (RadioGroup) findViewById(R.id.w1_address_rb);
            witness2AddressGroup = (RadioGroup) findViewById(R.id.w2_address_rb);
            registrarAddressGroup = (RadioGroup) findViewById(R.id.address_rb);

        /*
        ** COMPASS MEASURMENT TYPE**
         */
        northLayout.setVisibility(View.VISIBLE);
        southLayout.setVisibility(View.VISIBLE);
        eastLayout.setVisibility(View.VISIBLE);
        westLayout.setVisibility(View.VISIBLE);



        // The default radio is checked before the listener is attached, so the listener does not
        // run for it and the fields keep their layout defaults until the user changes the choice.
        RadioButton village = (RadioButton) findViewById(R.id.address_village);
        village.setChecked(true);
        // This group switches the declarant's address fields: choosing city hides the mandal field
        // and relabels the village field as City; any other choice shows mandal again and restores
        // the Village hint.
        registrarAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.address_city) {
                    declarantMandalField.setVisibility(View.GONE);
                    declarantVillageField.setHint("City");
                } else {
                    declarantMandalField.setVisibility(View.VISIBLE);
                    declarantVillageField.setHint("Village");
                }
            }
        });

        RadioButton witness1VillageRadio = (RadioButton) findViewById(R.id.w1_address_village);
        witness1VillageRadio.setChecked(true);
        // Same city/village switch, applied to witness 1's mandal and village fields.
        witness1AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.w1_address_city) {
                    witness1MandalField.setVisibility(View.GONE);
                    witness1VillageField.setHint("City");
                } else {
                    witness1MandalField.setVisibility(View.VISIBLE);
                    witness1VillageField.setHint("Village");
                }
            }
        });

        RadioButton witness2VillageRadio = (RadioButton) findViewById(R.id.w2_address_village);
        witness2VillageRadio.setChecked(true);
        // Same city/village switch, applied to witness 2's mandal and village fields.
        witness2AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.w2_address_city) {
                    witness2MandalField.setVisibility(View.GONE);
                    witness2VillageField.setHint("City");
                } else {
                    witness2MandalField.setVisibility(View.VISIBLE);
                    witness2VillageField.setHint("Village");
                }
            }
        });

        addDeclarantText.setText("Add another Declarant details");
        // Saves the declarant now in the form as an entry at declarantCount, advances the counter
        // and empties the inputs for the next person. Nothing is checked here, so blank fields are
        // stored as empty strings. The array is placed into registrationData only when Next is
        // pressed on the declarant page.
        addDeclarantText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject declarant = new JSONObject();

                try {
                    declarant.put("name", declarantNameField.getText().toString());
                    // The guardian is stored as the relation label picked from the popup, a tab,
                    // then the typed name.
                    declarant.put("g_name", vendorRelationText.getText().toString() + "\t" + declarantGuardianField.getText().toString());
                    declarant.put("age", declarantAgeField.getText().toString());
                    declarant.put("occupation", declarantOccupationField.getText().toString());
                    declarant.put("house_no", declarantHouseNoField.getText().toString());
                    declarant.put("colony", declarantColonyField.getText().toString());
                    declarant.put("village", declarantVillageField.getText().toString());
                    declarant.put("mandal", declarantMandalField.getText().toString());
                    declarant.put("district", declarantDistrictField.getText().toString());
                    declarant.put("aadhar_no", declarantAadharField.getText().toString());
                    declarantsArray.put(declarantCount,declarant);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                declarantCount++;

                // Clearing after storing lets the user type the next declarant; whatever is left
                // in the form is what the step 2 Next press saves.
                declarantNameField.getText().clear();
                declarantGuardianField.getText().clear();
                declarantAgeField.getText().clear();
                declarantOccupationField.getText().clear();
                declarantHouseNoField.getText().clear();
                declarantColonyField.getText().clear();
                declarantVillageField.getText().clear();
                declarantMandalField.getText().clear();
                declarantDistrictField.getText().clear();
                declarantAadharField.getText().clear();

            }
        });

        // Dry is checked by default, which matches landTypeIndex's starting value of 0 because the
        // listener is attached afterwards.
        RadioButton dryRadio = (RadioButton) findViewById(R.id.dry_rb);
        dryRadio.setChecked(true);

        landTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the dry radio counts as wet, index 1.
                if (checkedId == R.id.dry_rb)
                {
                    landTypeIndex = 0;
                }
                else
                {
                    landTypeIndex = 1;
                }
            }
        });


        // Adds the property now in the form as an entry at propertyCount and clears the form. An
        // agricultural property needs a survey number; without one the handler only shows the
        // error and stores nothing. The step 3 branch of the Next handler builds the same entry,
        // so a change to the key set here usually needs the same change there.
        addPropertyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // equivalentArea holds acres converted to hectares, or square yards to square metres.
                float extentRadix=0; float extentFraction=0; double equivalentArea;
                if ((propertyTypeText.getText().toString().equals("Agriculture") ) && (surveyNoField.getText()==null || surveyNoField.getText().toString().equals("")))
                {
                    surveyNoField.setError("add survey number");
                    surveyNoField.requestFocus();
                }
                else
                {
                JSONObject property = new JSONObject();

                try {

                    /** NON VARIABLE FIELDS **/
                if(propertyTypeIndex==0)
                {
                    property.put("p_type","Village");
                }
                else if(propertyTypeIndex==1)
                {
                    property.put("p_type","Municipality");
                }
                else
                {
                    property.put("p_type","Greater");
                }
                // Mandal, village, panchayat and survey number are stored for every property type,
                // even when the matching field is hidden.
                property.put("p_mandal", propertyMandalField.getText().toString());
                property.put("property_type", propertyTypeText.getText().toString());
                    property.put("p_village", propertyVillageField.getText().toString());
                    property.put("gram_panchayat", gramPanchayatField.getText().toString());
                    property.put("survey_no", surveyNoField.getText().toString());
                    if(landTypeIndex==0)
                    {
                        property.put("land_type", "Dry Land");
                    }
                    else
                    {
                        property.put("land_type", "Wet Land");
                    }
                    property.put("plot_no", plotNoField.getText().toString());
                    // Same pattern as the guardian name: the label from the house picker, a tab,
                    // then the typed house number.
                    property.put("p_house_no", soHouseText.getText().toString() + "\t" + propertyHouseNoField.getText().toString());
                    // Flat-only keys are added only when the picker reads exactly Flat Apartment;
                    // other property types leave these keys out of the entry.
                    if (propertyTypeText.getText().toString().equals( "Flat Apartment"))
                    {
                        property.put("flat_northValue", flatNorthValueField.getText().toString());
                        property.put("flat_southValue", flatSouthValueField.getText().toString());
                        property.put("flat_westValue", flatWestValueField.getText().toString());
                        property.put("flat_eastValue", flatEastValueField.getText().toString());
                        // Flat and common extents each carry their unit label after a tab.
                        property.put("flat_extent", flatExtentField.getText().toString()+ "\t" +flatExtentUnitText.getText().toString());
                        property.put("flat_no",flatNoField.getText().toString());
                        property.put("common_extent",commonExtentField.getText().toString()+"\t"+commonExtentUnitText.getText().toString());
                        property.put("apartment_name",apartmentNameField.getText().toString());
                        // Prefers the multi-line list built with the add-common link; if nothing
                        // was added that way, the single input line is stored instead.
                        if(commonAreaText.getText()!=null && !commonAreaText.getText().toString().equals("") )
                        {
                            property.put("common_area",commonAreaText.getText().toString());
                        }
                        else
                        {
                            property.put("common_area",commonAreaInputField.getText().toString());
                        }
                    }

                    /** VARIABLE FIELDS - AGRICULTURE/HOUSE etc */
                    if ((propertyTypeText.getText().toString().equals( "Agriculture"))) {
                        if (extentField.getText().toString().length() == 0 || extent2Field.getText().toString().length() == 0) {
                            extentRadix = 0;
                            extentFraction = 0;
                        } else {
                            extentRadix = Float.parseFloat(extentField.getText().toString());
                            extentFraction = Float.parseFloat(extent2Field.getText().toString());

                        }
                        // The second part is divided by 100 and added to the first, then
                        // multiplied by 0.404686 hectares per acre; 2 and 50 give 2.5 × 0.404686 =
                        // 1.011715.
                        equivalentArea = ((extentRadix + (extentFraction / 100)) * 0.404686) * 100 / 100;
                        // Rounds to 2 places, so the 1.011715 hectares from the example above is
                        // recorded as 1.01.
                        equivalentArea = round(equivalentArea, 2);
                        // Stored as one display string: first part, unit, second part, second
                        // unit, then the hectare equivalent, separated by tabs.
                        property.put("extent", extentField.getText().toString() + "\t" + extentUnitText.getText().toString() + "\t" +extent2Field.getText().toString() + "\t" + extentUnit2Text.getText().toString() + "," + "\t" + "equivalent to "+ equivalentArea + " hectare");

                    } else if (extentField.getText().toString().length() != 0) {
                        extentRadix = Float.parseFloat(extentField.getText().toString());

                        // Square yards × 0.836127 (square feet × 0.092903) gives square metres.
                        // Example: 100 sq.yd → 83.6127 → rounded to 84.0.
                        equivalentArea = extentRadix * (extentUnitText.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127);
                        equivalentArea = round(equivalentArea, 0);
                        property.put("extent", extentField.getText().toString() + "\t" + extentUnitText.getText().toString() + "," + "\t" + "equivalent to" + equivalentArea + " sq.mts");
                    }
                    // Certificate and boundary values are stored for every property type, even
                    // when their fields are hidden.
                    property.put("document_certificate", documentCertificateField.getText().toString());
                    property.put("document_certificate_dated", documentCertificateDatedField.getText().toString());
                    // Each boundary keeps the typed neighbour value, and separately the dimension
                    // with its measure label joined by a space.
                    property.put("northValue", northValueField.getText().toString());
                    property.put("northDimension", northDimensionField.getText().toString() + " " + northMeasureText.getText().toString());
                    property.put("southValue", southValueField.getText().toString());
                    property.put("southDimension", southDimensionField.getText().toString() + " " + southMeasureText.getText().toString());
                    property.put("westValue", westValueField.getText().toString());
                    property.put("westDimension", westDimensionField.getText().toString() + " " + westMeasureText.getText().toString());
                    property.put("eastValue", eastValueField.getText().toString());
                    property.put("eastDimension", eastDimensionField.getText().toString() + " " + eastMeasureText.getText().toString());

                    // The entry is written at propertyCount, and the whole array is stored under
                    // the current page title; on the property page that key is Property Details.
                    propertiesArray.put(propertyCount,property);
                    registrationData.put(stepTitleText.getText().toString(),propertiesArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    extentField.setError("enter valid extent");
                    extentField.requestFocus();
                    return;
                }

                // Advances after a successful store, and also after a JSONException, which is only
                // logged.
                propertyCount++;


                /** CLEAR ALL FIELDS **/
                propertyVillageField.getText().clear();
                gramPanchayatField.getText().clear();
                surveyNoField.getText().clear();
                plotNoField.getText().clear();
                plotNoField.getText().clear();
                propertyHouseNoField.getText().clear();
                extentField.getText().clear();
                extent2Field.getText().clear();
                documentCertificateField.getText().clear();
                documentCertificateDatedField.getText().clear();
                northValueField.getText().clear();
                southValueField.getText().clear();
                westValueField.getText().clear();
                eastValueField.getText().clear();
                commonAreaInputField.getText().clear();
                // Emptying the built-up list stops the next flat from taking on the previous
                // flat's common areas.
                commonAreaText.setText("");
                flatExtentField.getText().clear();
                flatNoField.getText().clear();
                commonExtentField.getText().clear();
                apartmentNameField.getText().clear();
                }
            }
        });

        // Ownership document type: p_rb means absolute owner and hides the patta fields; any other
        // choice means pattadar and shows them. Until one is chosen the index stays 0 and
        // documentType is saved as an empty string.
        documentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.p_rb)
                {
                    documentTypeIndex=1;
                    pattaLayout.setVisibility(View.GONE);
                }
                else {
                    documentTypeIndex=2;
                    pattaLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Adds the link document now in the form as an entry at documentCount, then clears the
        // number, year, date and office fields; the passbook and patta numbers stay filled.
        addDocumentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject document = new JSONObject();

                try {
                    // Passbook and patta numbers are stored only for a pattadar document.
                    if (documentTypeIndex == 2) {
                        document.put("passbookNo", passbookNoField.getText().toString());
                        document.put("pattaNo", pattaNoField.getText().toString());
                        document.put("documentType", "Pattadar");
                    }

                    else if(documentTypeIndex == 1 ) {
                        document.put("documentType", "Absolute Owner");
                    }
                    else {
                        document.put("documentType","");
                    }
                    // The number is stored with its year as number/year, so 45 and 12 give 45/12;
                    // with no number the documentNo key is left out, even if a year was typed.
                    if (documentNoField.getText() != null && !documentNoField.getText().toString().equals("") ) {
                        document.put("documentNo", documentNoField.getText().toString() + "/" + documentYearField.getText().toString());
                    }
                    document.put("documentDated", documentDatedField.getText().toString());
                    document.put("registrarOffice", registrarOfficeField.getText().toString());
                    documentsArray.put(documentCount,document);
                    // Stored under the current page title, Link Documents when tapped on that
                    // page.
                    registrationData.put(stepTitleText.getText().toString(),documentsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                documentCount++;

                /** CLEAR ALL FIELDS **/
                documentNoField.getText().clear();
                documentYearField.getText().clear();
                documentDatedField.getText().clear();
                registrarOfficeField.getText().clear();
            }
        });

        // Each relation label opens the shared relation menu anchored on itself and takes the
        // chosen title as its text, which later becomes the prefix of the guardian name.
        witness1RelationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(DeclarationDeedActivity.this, witness1RelationText);


                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        witness1RelationText.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();

            }
        });

        // Same relation picker for witness 2; its label prefixes w2_g_name.
        witness2RelationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(DeclarationDeedActivity.this, witness2RelationText);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        witness2RelationText.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Same relation picker for the declarant; its label prefixes the declarant's g_name.
        vendorRelationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(DeclarationDeedActivity.this, vendorRelationText);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        vendorRelationText.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The house label uses its own menu resource; its text becomes the prefix of p_house_no.
        soHouseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(DeclarationDeedActivity.this, soHouseText);

                popup.getMenuInflater().inflate(R.menu.menu_popup1, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        soHouseText.setText(item.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Choosing a property type changes which inputs show and resets the extent unit.
        // Agriculture shows the land-type radios and the two-part extent and hides plot, house,
        // certificate and flat inputs. Flat Apartment shows the flat section and apartment name.
        // Every other type shows plot, house and certificate inputs only. The unit becomes acres
        // for agriculture and sq.yd otherwise, and the extent conversion reads that unit.
        propertyTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(DeclarationDeedActivity.this, propertyTypeText);

                popup.getMenuInflater().inflate(R.menu.property_popup, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        propertyTypeText.setText(item.getTitle());
                        if ((item.getTitle().toString()).equals("Agriculture")) {
                            // Only this branch changes the land-type group's visibility.
                            landTypeGroup.setVisibility(View.VISIBLE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentNameField.setVisibility(View.GONE);
                            plotNoField.setVisibility(View.GONE);
                            soHouseText.setVisibility(View.GONE);
                            propertyHouseNoField.setVisibility(View.GONE);
                            documentCertificateField.setVisibility(View.GONE);
                            documentCertificateDatedField.setVisibility(View.GONE);
                            agricultureExtentLayout.setVisibility(View.VISIBLE);
                            extentUnitText.setText("acres");
                        } else if ((item.getTitle().toString()).equals("Flat Apartment")) {
                            flatLayout.setVisibility(View.VISIBLE);
                            apartmentNameField.setVisibility(View.VISIBLE);
                            plotNoField.setVisibility(View.VISIBLE);
                            soHouseText.setVisibility(View.VISIBLE);
                            propertyHouseNoField.setVisibility(View.VISIBLE);
                            documentCertificateField.setVisibility(View.VISIBLE);
                            documentCertificateDatedField.setVisibility(View.VISIBLE);
                            agricultureExtentLayout.setVisibility(View.GONE);
                            extentUnitText.setText("sq.yd");
                        } else {
                            flatLayout.setVisibility(View.GONE);
                            apartmentNameField.setVisibility(View.GONE);
                            plotNoField.setVisibility(View.VISIBLE);
                            soHouseText.setVisibility(View.VISIBLE);
                            propertyHouseNoField.setVisibility(View.VISIBLE);
                            documentCertificateField.setVisibility(View.VISIBLE);
                            documentCertificateDatedField.setVisibility(View.VISIBLE);
                            agricultureExtentLayout.setVisibility(View.GONE);
                            extentUnitText.setText("sq.yd");

                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Offers only the units that fit the current property type: Open plot gets sq.yd;
        // Agriculture gets acres and cents; House and Flat Apartment get sq.yd and sq.ft. Any
        // other type text leaves the menu items as inflated.
        extentUnitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(DeclarationDeedActivity.this, extentUnitText);

                popup.getMenuInflater().inflate(R.menu.measure_popup, popup.getMenu());

                Menu menu=popup.getMenu();
                MenuItem sqyd=menu.findItem(R.id.sqyd);
                MenuItem sqft=menu.findItem(R.id.sqft);
                MenuItem acre=menu.findItem(R.id.acre);
                MenuItem cent=menu.findItem(R.id.cent);

                // The property type is matched by its exact label text, so these strings must
                // equal the titles in the property menu.
                if(propertyTypeText.getText().toString().equals("Open plot"))
                {
                    sqyd.setVisible(true);
                    sqft.setVisible(false);
                    acre.setVisible(false);
                    cent.setVisible(false);
                }
                else if(propertyTypeText.getText().toString().equals("Agriculture"))
                {
                    sqyd.setVisible(false);
                    sqft.setVisible(false);
                    acre.setVisible(true);
                    cent.setVisible(true);
                }
                else if(propertyTypeText.getText().toString().equals("House"))
                {
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acre.setVisible(false);
                    cent.setVisible(false);
                }
                else if(propertyTypeText.getText().toString().equals("Flat Apartment"))
                {
                    sqyd.setVisible(true);
                    sqft.setVisible(true);
                    acre.setVisible(false);
                    cent.setVisible(false);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        extentUnitText.setText(item.getTitle());
                        return true;
                    }
                });


                popup.show();
            }


        });

        // Builds the common-area list one line at a time: each tap appends the input plus a
        // newline to the label and empties the input, and saving a flat reads this label first.
        addCommonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonAreaText.append(commonAreaInputField.getText().toString() + "\n");
                commonAreaInputField.getText().clear();
            }
        });


        // Village is checked by default, which matches propertyTypeIndex's starting value of 0.
        RadioButton villRadio = (RadioButton) findViewById(R.id.v_rb);
        villRadio.setChecked(true);
        propertyTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Village keeps the revenue-village and panchayat hints and shows mandal;
                // municipality and greater relabel the two fields as a municipality or greater
                // name plus a city name and hide mandal. The index set here decides p_type when a
                // property is saved.
                if (checkedId == R.id.v_rb)
                {
                    propertyVillageField.setHint("Revenue Village");
                    gramPanchayatField.setHint("Gram Panchayat");
                    propertyMandalField.setVisibility(View.VISIBLE);
                    propertyTypeIndex=0;
                }
                else if (checkedId == R.id.m_rb)
                {
                    propertyVillageField.setHint("Municipality Name");
                    gramPanchayatField.setHint("City Name");
                    propertyMandalField.setVisibility(View.GONE);
                    propertyTypeIndex=1;
                }
                else
                {
                    propertyVillageField.setHint("Greater Name");
                    gramPanchayatField.setHint("City Name");
                    propertyMandalField.setVisibility(View.GONE);
                    propertyTypeIndex=2;
                }

            }
        });


        // Moves the form forward. The button label decides the mode: when it reads Finish, which
        // is set on leaving step 5, the witness page is checked and submitted; otherwise the
        // indicator's step picks which page to check and store before the next page is shown. A
        // failed check puts an error on the first bad field, focuses it and stays on the page.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean valid_details = true;
                // Used only by the extent conversion in the property step.
                float extentRadix=0; float extentFraction=0; double equivalentArea;


                if(nextButton.getText().toString().equals("Finish")) {
                    // The checks run in order and stop at the first failure: witness 1's name,
                    // then each witness's aadhar number, which must be exactly 12 characters, so
                    // 11 characters fail.
                    if (witness1NameField.getText().length() == 0) {
                        witness1NameField.setError("required");
                        witness1NameField.requestFocus();
                        valid_details = false;
                    }

                    else if (witness1AadharField.getText().length() == 0) {
                        witness1AadharField.setError("required");
                        witness1AadharField.requestFocus();
                        valid_details = false;
                    }
                    else if (witness1AadharField.getText().length() != 12) {
                        witness1AadharField.setError("enter valid aadhar number");
                        witness1AadharField.requestFocus();
                        valid_details = false;
                    }
                    else if (witness2AadharField.getText().length() == 0) {
                        witness2AadharField.setError("required");
                        witness2AadharField.requestFocus();
                        valid_details = false;
                    }

                    else if (witness2AadharField.getText().length() != 12) {
                        witness2AadharField.setError("enter valid aadhar number");
                        witness2AadharField.requestFocus();
                        valid_details = false;
                    }
                    else
                    {
                        // The witnesses always go to indices 0 and 1 with w1_ and w2_ keys, which
                        // replaces any earlier save.
                        JSONArray witnessArray =new JSONArray();
                        JSONObject witness1 = new JSONObject();
                        JSONObject witness2 = new JSONObject();

                        try {
                            witness1.put("w1_name", witness1NameField.getText().toString());
                            // Relation label and guardian name are joined by a tab, as for
                            // declarants.
                            witness1.put("w1_g_name", witness1RelationText.getText().toString() + "\t" + witness1GuardianField.getText().toString());
                            witness1.put("w1_age", witness1AgeField.getText().toString());
                            witness1.put("w1_occupation", witness1OccupationField.getText().toString());
                            witness1.put("w1_house_no", witness1HouseNoField.getText().toString());
                            witness1.put("w1_colony", witness1ColonyField.getText().toString());
                            witness1.put("w1_village", witness1VillageField.getText().toString());
                            witness1.put("w1_mandal", witness1MandalField.getText().toString());
                            witness1.put("w1_district", witness1DistrictField.getText().toString());
                            witness1.put("w1_aadhar_no", witness1AadharField.getText().toString());
                            witnessArray.put(0,witness1);

                            witness2.put("w2_name", witness2NameField.getText().toString());
                            witness2.put("w2_g_name", witness2RelationText.getText().toString() + "\t" + witness2GuardianField.getText().toString());
                            witness2.put("w2_age", witness2AgeField.getText().toString());
                            witness2.put("w2_occupation", witness2OccupationField.getText().toString());
                            witness2.put("w2_house_no", witness2HouseNoField.getText().toString());
                            witness2.put("w2_colony", witness2ColonyField.getText().toString());
                            witness2.put("w2_village", witness2VillageField.getText().toString());
                            witness2.put("w2_mandal", witness2MandalField.getText().toString());
                            witness2.put("w2_district", witness2DistrictField.getText().toString());
                            witness2.put("w2_aadhar_no", witness2AadharField.getText().toString());
                            witnessArray.put(1,witness2);

                            // Stored under the current title before the network check, so a failed
                            // submission keeps the witnesses for the next attempt.
                            registrationData.put(stepTitleText.getText().toString(),witnessArray);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Submission needs an active network that is connected or connecting;
                        // otherwise a toast appears and the form stays on the witness page so the
                        // user can retry.
                        if (isOnline()) {
                            submitRegistration();
                        } else {
                            Toast.makeText(DeclarationDeedActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }else {
                    switch (stepIndicator.getCurrentStep()) {
                        case 1:

                            // Step 1 requires the district, the office name and the execution
                            // date, in that order; once all are present they are stored as one
                            // object and the declarant page is shown.
                            JSONObject registrarOffice = new JSONObject();

                            if (registrationDistrictField.getText().length() == 0) {
                                registrationDistrictField.setError("requirerd");
                                registrationDistrictField.requestFocus();
                                valid_details = false;
                            }
                            else if (registrarOfficeNameField.getText().length() == 0) {
                                registrarOfficeNameField.setError("requirerd");
                                registrarOfficeNameField.requestFocus();
                                valid_details = false;
                            }

                            else if (executionDateField.getText().length() == 0) {
                                executionDateField.setError("requirerd");
                                executionDateField.requestFocus();
                                valid_details = false;
                            }

                            else {
                                try {

                                    registrarOffice.put("registration_district", registrationDistrictField.getText().toString());
                                    registrarOffice.put("registrar_office_name", registrarOfficeNameField.getText().toString());
                                    registrarOffice.put("execution_date", executionDateField.getText().toString());
                                    registrationData.put(stepTitleText.getText().toString(),registrarOffice);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Leaving step 1 shows Previous and relabels it from Back, so the
                                // Previous handler walks back through pages instead of closing the
                                // activity.
                                stepTitleText.setText("Declarant Details");
                                previousButton.setVisibility(View.VISIBLE);
                                registrarOfficeLayout.setVisibility(View.GONE);
                                vendorLayout.setVisibility(View.VISIBLE);
                                stepIndicator.setCurrentStep(2);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");

                            }
                            break;

                        case 2:
                            // Step 2 checks only the name and a 12-character aadhar number of the
                            // declarant now in the form.
                            if (declarantNameField.getText().length() == 0) {
                                declarantNameField.setError("required");
                                declarantNameField.requestFocus();
                                valid_details = false;
                            }

                            else if (declarantAadharField.getText().length() == 0) {
                                declarantAadharField.setError("required");
                                declarantAadharField.requestFocus();
                                valid_details = false;
                            }
                            else if (declarantAadharField.getText().length() != 12) {
                                declarantAadharField.setError("enter valid aadhar number");
                                declarantAadharField.requestFocus();
                                valid_details = false;
                            }

                            else
                            {
                                JSONObject declarant = new JSONObject();

                                try {
                                    declarant.put("name", declarantNameField.getText().toString());
                                    declarant.put("age", declarantAgeField.getText().toString());
                                    declarant.put("occupation", declarantOccupationField.getText().toString());
                                    declarant.put("g_name", vendorRelationText.getText().toString() + "\t" + declarantGuardianField.getText().toString());
                                    declarant.put("house_no", declarantHouseNoField.getText().toString());
                                    declarant.put("colony", declarantColonyField.getText().toString());
                                    declarant.put("village", declarantVillageField.getText().toString());
                                    declarant.put("mandal", declarantMandalField.getText().toString());
                                    declarant.put("district", declarantDistrictField.getText().toString());
                                    declarant.put("aadhar_no", declarantAadharField.getText().toString());

                                    // Stored at declarantCount without advancing it, so going back
                                    // and pressing Next again replaces this entry instead of
                                    // adding another; entries saved with the add link stay at the
                                    // lower indices.
                                    declarantsArray.put(declarantCount,declarant);
                                    registrationData.put(stepTitleText.getText().toString(),declarantsArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                stepTitleText.setText("Property Details");
                                previousButton.setVisibility(View.VISIBLE);
                                vendorLayout.setVisibility(View.GONE);
                                propertyLayout.setVisibility(View.VISIBLE);
                                stepIndicator.setCurrentStep(3);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");

                            }
                            break;

                        case 3:
                            // Step 3 first stores the property in the form, as the add-property
                            // link does, and then checks the extents; a missing survey number for
                            // agriculture stores nothing and does not advance.
                            if ((propertyTypeText.getText().toString().equals( "Agriculture")) && (surveyNoField.getText()==null || surveyNoField.getText().toString().equals("")))
                            {
                                surveyNoField.setError("add survey number");
                                surveyNoField.requestFocus();
                            }
                            else
                            {
                                JSONObject property = new JSONObject();

                                try {

                                    /** NON VARIABLE FIELDS **/
                                    if(propertyTypeIndex==0)
                                    {
                                        property.put("p_type","Village");
                                    }
                                    else if(propertyTypeIndex==1)
                                    {
                                        property.put("p_type","Municipality");
                                    }
                                    else
                                    {
                                        property.put("p_type","Greater");
                                    }
                                    property.put("p_mandal", propertyMandalField.getText().toString());
                                    property.put("property_type", propertyTypeText.getText().toString());
                                    if(landTypeIndex==0)
                                    {
                                        property.put("land_type", "Dry Land");
                                    }
                                    else
                                    {
                                        property.put("land_type", "Wet Land");
                                    }
                                    property.put("p_village", propertyVillageField.getText().toString());
                                    property.put("gram_panchayat", gramPanchayatField.getText().toString());
                                    property.put("survey_no", surveyNoField.getText().toString());
                                    property.put("plot_no", plotNoField.getText().toString());
                                    property.put("p_house_no", soHouseText.getText().toString() + "\t" + propertyHouseNoField.getText().toString());
                                    if (propertyTypeText.getText().toString().equals( "Flat Apartment"))
                                    {
                                        property.put("flat_northValue", flatNorthValueField.getText().toString());
                                        property.put("flat_southValue", flatSouthValueField.getText().toString());
                                        property.put("flat_westValue", flatWestValueField.getText().toString());
                                        property.put("flat_eastValue", flatEastValueField.getText().toString());
                                        property.put("flat_extent", flatExtentField.getText().toString()+ "\t" +flatExtentUnitText.getText().toString());
                                        property.put("flat_no",flatNoField.getText().toString());
                                        property.put("common_extent",commonExtentField.getText().toString()+"\t"+commonExtentUnitText.getText().toString());
                                        property.put("apartment_name",apartmentNameField.getText().toString());
                                        if(commonAreaText.getText()!=null && !commonAreaText.getText().toString().equals("") )
                                        {
                                            property.put("common_area",commonAreaText.getText().toString());
                                        }
                                        else
                                        {
                                            property.put("common_area",commonAreaInputField.getText().toString());
                                        }
                                    }

                                    /** VARIABLE FIELDS - AGRICULTURE/HOUSE etc */
                                    if ((propertyTypeText.getText().toString().equals( "Agriculture"))) {
                                        if (extentField.getText().toString().length() == 0 || extent2Field.getText().toString().length() == 0) {
                                            extentRadix = 0;
                                            extentFraction = 0;
                                        } else {
                                            extentRadix = Float.parseFloat(extentField.getText().toString());
                                            extentFraction = Float.parseFloat(extent2Field.getText().toString());

                                        }
                                        // Same acre-to-hectare formula as the add-property
                                        // handler: 3 and 25 give 3.25 × 0.404686 = 1.3152295,
                                        // stored as 1.32.
                                        equivalentArea = ((extentRadix + (extentFraction / 100)) * 0.404686) * 100 / 100;
                                        equivalentArea = round(equivalentArea, 2);
                                        property.put("extent", extentField.getText().toString() + "\t" + extentUnitText.getText().toString() + "\t" + extent2Field.getText().toString() + "\t" + extentUnit2Text.getText().toString() + "," + "\t" + "equivalent to "+ equivalentArea + " hectare");

                                    } else if (extentField.getText().toString().length() != 0) {
                                        extentRadix = Float.parseFloat(extentField.getText().toString());

                                        // 1000 sq.ft gives 92.903, rounded to 93.0; any unit text
                                        // other than sq.ft uses the square-yard factor.
                                        equivalentArea = extentRadix * (extentUnitText.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127);
                                        equivalentArea = round(equivalentArea, 0);
                                        property.put("extent", extentField.getText().toString() + "\t" + extentUnitText.getText().toString() + "," + "\t" + "equivalent to"+equivalentArea + " sq.mts");
                                    }
                                    property.put("document_certificate", documentCertificateField.getText().toString());
                                    property.put("document_certificate_dated", documentCertificateDatedField.getText().toString());
                                    property.put("northValue", northValueField.getText().toString());
                                    property.put("northDimension", northDimensionField.getText().toString() + " "+northMeasureText.getText().toString());
                                    property.put("southValue", southValueField.getText().toString());
                                    property.put("southDimension", southDimensionField.getText().toString() + " "+southMeasureText.getText().toString());
                                    property.put("westValue", westValueField.getText().toString());
                                    property.put("westDimension", westDimensionField.getText().toString() + " "+westMeasureText.getText().toString());
                                    property.put("eastValue", eastValueField.getText().toString());
                                    property.put("eastDimension", eastDimensionField.getText().toString() + " "+eastMeasureText.getText().toString());

                                    // Written at propertyCount without advancing it, so if an
                                    // extent check below fails this entry stays in the array and
                                    // the next attempt overwrites it.
                                    propertiesArray.put(propertyCount,property);
                                    registrationData.put(stepTitleText.getText().toString(),propertiesArray);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NumberFormatException e) {
                                    extentField.setError("enter valid extent");
                                    extentField.requestFocus();
                                    valid_details = false;
                                }

                            // Which extents are required depends on either the picked property
                            // type or the sub-category from the Intent: agriculture needs both
                            // extent parts, flats need the plot, flat and common extents, and
                            // anything else needs only the extent.
                            if ((propertyTypeText.getText().toString().equals( "Agriculture") || subCategoryName.equals("Agriculture")))
                            {
                                if(extentField.getText().length() == 0) {
                                    extentField.setError("required");
                                    extentField.requestFocus();
                                    valid_details = false;
                                }
                                else if(extent2Field.getText().length() == 0) {
                                    extent2Field.setError("required");
                                    extent2Field.requestFocus();
                                    valid_details = false;
                                }
                            }
                            else if((propertyTypeText.getText().toString().equals( "Flat Apartment") ) || (subCategoryName.equals("Flat Apartment")))
                            {
                                if(extentField.getText().length() == 0) {
                                    extentField.setError("required");
                                    extentField.requestFocus();
                                    valid_details = false;
                                }
                                else if(flatExtentField.getText().length() == 0 ) {
                                    flatExtentField.setError("required");
                                    flatExtentField.requestFocus();
                                    valid_details = false;
                                }

                                else if(commonExtentField.getText().length() == 0) {
                                    commonExtentField.setError("required");
                                    commonExtentField.requestFocus();
                                    valid_details = false;
                                }
                            }

                            else {
                                if(extentField.getText().length() == 0) {
                                    extentField.setError("required");
                                    extentField.requestFocus();
                                    valid_details = false;
                                }
                            }
                            // valid_details starts true and any failed check above sets it false,
                            // so the page advances only when every check passed.
                            if(valid_details) {
                                stepTitleText.setText("Extra Details");
                                previousButton.setVisibility(View.VISIBLE);
                                propertyLayout.setVisibility(View.GONE);
                                notesLayout.setVisibility(View.VISIBLE);
                                stepIndicator.setCurrentStep(4);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            }
                            break;

                        // Step 4 has no required fields; the notes text, even if empty, is stored
                        // and the link-documents page is shown.
                        case 4:
                            JSONObject notes = new JSONObject();
                            try {
                                notes.put("notes", notesField.getText().toString());
                                registrationData.put(stepTitleText.getText().toString(),notes);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            stepTitleText.setText("Link Documents");
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            stepIndicator.setCurrentStep(5);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");

                            break;

                        case 5:

                            // Step 5 stores the document now in the form at documentCount, as the
                            // add-document link does but without advancing the counter, and has no
                            // required fields.
                            JSONObject document = new JSONObject();

                            try {
                                if (documentTypeIndex == 2) {
                                    document.put("passbookNo", passbookNoField.getText().toString());
                                    document.put("pattaNo", pattaNoField.getText().toString());
                                    document.put("documentType", "Pattadar");
                                }

                                else if(documentTypeIndex == 1 ) {
                                    document.put("documentType", "Absolute Owner");
                                }
                                else {
                                    document.put("documentType","");
                                }
                                if (documentNoField.getText() != null && !documentNoField.getText().toString().equals("") ) {
                                    document.put("documentNo", documentNoField.getText().toString() + "/" + documentYearField.getText().toString());
                                }
                                document.put("documentDated", documentDatedField.getText().toString());
                                document.put("registrarOffice", registrarOfficeField.getText().toString());
                                documentsArray.put(documentCount,document);
                                registrationData.put(stepTitleText.getText().toString(),documentsArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            stepTitleText.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            stepIndicator.setCurrentStep(6);
                            previousButton.setText("Previous");
                            // Relabelling Next as Finish sends the next press to the witness check
                            // and submission branch.
                            nextButton.setText("Finish");
                            break;
                    }
                }
            }
        });

        // Moves back one page. When the label reads Back it closes the activity with a slide
        // animation; when it reads Previous it swaps layouts based on the current step. Nothing
        // saved in registrationData or the arrays is removed, so earlier pages stay in the
        // payload.
        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(previousButton.getText().toString().equals("Back")) {
                    DeclarationDeedActivity.this.finish();
                    DeclarationDeedActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else if(previousButton.getText().toString().equals("Previous")){
                    switch (stepIndicator.getCurrentStep()) {
                        case 7:
                            stepTitleText.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            notesLayout.setVisibility(View.GONE);
                            propertyLayout.setVisibility(View.GONE);
                            vendorLayout.setVisibility(View.GONE);
                            registrarOfficeLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            stepIndicator.setCurrentStep(6);
                            nextButton.setText("Finish");
                            previousButton.setText("Previous");
                            break;

                        case 6:
                            stepTitleText.setText("Link Documents");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            witnessLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(5);
                            // Leaving the witness page restores the Next label, so a later press
                            // checks step 5 again instead of submitting.
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 5:
                            stepTitleText.setText("Extra Details");
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(4);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        // Returning to the property page keeps the stored property; pressing Next
                        // there stores the form again in the same propertyCount slot.
                        case 4:
                            stepTitleText.setText("Property Details");
                            previousButton.setVisibility(View.VISIBLE);
                            propertyLayout.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(3);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 3:
                            stepTitleText.setText("Declarant Details");
                            previousButton.setVisibility(View.VISIBLE);
                            vendorLayout.setVisibility(View.VISIBLE);
                            propertyLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(2);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 2:
                            stepTitleText.setText("Registration Office Details");
                            previousButton.setVisibility(View.VISIBLE);
                            registrarOfficeLayout.setVisibility(View.VISIBLE);
                            vendorLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(1);
                            nextButton.setText("Next");
                            // Back at step 1 the label becomes Back, so the next press closes the
                            // activity.
                            previousButton.setText("Back");
                            break;
                        // Nothing happens at step 1 here; the activity closes only through the
                        // Back label.
                        case 1:
                            break;

                    }
                }
            }
        });
    }

    /*
    NETWORK CONNECTIVITY CHECK
     */
    public boolean isOnline() {
        // Returns true when the active network is connected or still connecting; with no active
        // network getActiveNetworkInfo returns null and the result is false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }


    /*
     *  RegistrationData Submit to Server
     */

    private void submitRegistration() {
        // The id is read from the private RDSharedPref preferences; if it was never saved, null is
        // passed on to DataManager.
        SharedPreferences sharedPreferences = getSharedPreferences("RDSharedPref", Context
                .MODE_PRIVATE);
        String id = sharedPreferences.getString("id", null);

       // Sends registrationData with that id through DataManager and handles the reply in the
       // callback below, while the form stays open and unchanged.
       DataManager.getDataManager().documentData(new Callback<Model>() {
           @Override
           public void onResponse(Call<Model> call, Response<Model> response) {
               // Retrofit gives a null body for an unsuccessful HTTP response, and in that case no
               // message is shown.
               Model model = response.body();
               if (model!=null)
               {
                   // The trimmed status code inside the body decides the outcome: 400 shows the
                   // server's message, 200 opens PreviewActivity with the returned document id and
                   // URL, and any other value is ignored.
                   String status = model.getStatusCode().trim();
                   if(status.equals("400")) {
                       Toast.makeText(DeclarationDeedActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();

                   }else if(status.equals("200")){
                       // This activity is not finished, so returning from the preview lands back
                       // on the witness page with all data kept.
                       startActivity(new Intent(DeclarationDeedActivity.this, PreviewActivity.class).putExtra("doc_id",model.getDoc_id()).putExtra("doc_url", model.getDocument_url()));
                       overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                   }
               }
           }
           @Override
           public void onFailure(Call<Model> call, Throwable t) {
           // A transport failure only shows a toast; registrationData is kept, so pressing Finish
           // again sends it again.
           Toast.makeText(DeclarationDeedActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();

           }
       },id,registrationData);
    }

    /**
     * Rounds to the given number of decimal places by scaling by 10^places, rounding to a long and
     * scaling back. Math.round rounds halves up, so 83.5 with 0 places gives 84.0, and 1.011715
     * with 2 places goes 101.1715 → 101 → 1.01. Negative places are rejected, and a scaled value
     * past the long range is clamped by Math.round.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }


}
