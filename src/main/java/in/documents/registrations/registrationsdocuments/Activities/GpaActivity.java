/*
 * Runs a nine-step data-entry form and gathers each step's input into one JSON object, which is
 * posted to a server when the last step finishes. The Next button checks the visible step, stores
 * its fields under the current title text, then swaps layouts and moves the step indicator
 * forward. Previous only swaps the layouts back. The add-another links append extra principals,
 * GPA holders, vendees, properties and linked documents to JSON arrays, and index fields track the
 * next free slot in each. Radio groups, popups and text watchers feed updateFees, which derives
 * the market value and the duties. On Finish the data is posted, and for open plots a second map
 * request runs before the preview screen opens.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import android.content.Context;
import android.content.Intent;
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
 * Every widget is kept as a field so that the anonymous listeners built in onCreate, updateFees
 * and the Next handler can all read and write the same views and state. None of these views are
 * looked up again after onCreate.
 */
public class GpaActivity extends AppCompatActivity {
    /**
     * Collects the whole submission. The category and sub-category names go in first. Each step is
     * then stored under the title shown when it is saved: Register Office Details, Principal
     * Details, GPA Holders Details, Vendee Details, Property Details, Extra Details, Link
     * Documents or Cancel Document, Market Value and Witnesses. Both network calls send this
     * object.
     */
    private  JSONObject registrationData;
    StepperIndicator stepIndicator;
    Button previousButton, nextButton;
    TextView titleTxt;
    private RelativeLayout extentAgricultureLayout, saleLayout;
    private TextView otherTxt, otherChallanTxt, plinthList, addPlinthTxt,
            northMeasure, southMeasure, westMeasure, eastMeasure, commonTxt,
            soHouseTxt, flatExtentMeasure, propertyTypeTxt, soVendorTxt, soPrincipalTxt,  vendeeOtherTxt,  soVendeeTxt, soWitness1Txt, soWitness2Txt, extentMeasure, extentMeasureSecond, valueMeasure, principalOtherTxt, pOtherTxt, plinthTypeTxt, plinthMeasure,
            linkOtherTxt, stampNo, paperNo, addCommonTxt, marketMeasure, commonExtentMeasure, soGuardianTxt;
    private LinearLayout marketAgricultureLayout, otherChallanLayout, linkLayout, pattaLayout,
            vendorLayout, absoluteLayout, plinthLayout, propertyLayoutType, houseLayout,
            movableGone, registrarOfficeLayout, principalLayout, witnessLayout, gpaLayout,
            cancelGoneLayout, eastLayout, southLayout, northLayout, westLayout, flatLayout, marketValueLayout , linkDocumentsLayout, guardianLayout;
    private CheckBox lrsCheckbox, dplCheckbox, municipalityTap, electricity, cashCheckbox, checkCheckbox;
    private RadioGroup documentTypeGroup, propertyRadioGroup, landTypeGroup, marketValueGroup,
            plinthGroup, w1AddressGroup, addressGroup, w2AddressGroup, vAddressGroup, pAddressGroup,
            guardianAddressGroup;
    // EditText
    private EditText gpaDocumentNo, gpaOffice,documentCertificate, documentCertificateDated, plotNo, pHouseNo, pVillage, gramPanchayat, surveyNo,
            extent, extentSecond, northValue, northDimension, southValue, southDimension,
            westValue, westDimension, eastValue, eastDimension, notes,  commonEt,  totalMarketValue, valuePerUnit,  plinthArea, totalAcres, totalGuntas,
            marketValue, stampDuty, challanNo, challanDated, otherChallanNo, otherChallanDated,  transferDuty, registrationFee, userCharges, commonExtent, flatNo, flatExtent, flatNorthValue,
            flatSouthValue, flatEastValue, flatWestValue, passbookNo, pattaNo,  documentNo, documentYear,  documentDated, registrarOffice;
    /**
     * documentTypeState is 1 for Absolute Owner and 2 for Pattadar. landTypeIndex is 0 for dry
     * land and 1 for wet land. plinthKind picks the RCC (0) or ACC (1) rate table. marketValueKind
     * is 0 for minor, 1 for major and 2 for any other button. pTypeIndex is 0 for village, 1 for
     * municipality and 2 for greater. The zero defaults match the buttons that onCreate checks
     * first.
     */
    private int documentTypeState, landTypeIndex, plinthKind, marketValueKind, pTypeIndex;
    /**
     * Plinth part of a house's market value. The add link sets it to the running sum of all added
     * entries. While the list is still empty and an area is typed, updateFees sets it to that
     * single entry's rate times area. updateFees then adds it to the land value.
     */
    private float plinthValue;
    /**
     * Tracks whether the second challan block is open, so one link can act as both the open and
     * the cancel control.
     */
    private boolean otherChallanShown;
    private EditText checkValue, checkNumber, checkName, under16Value, apartmentName, registrationDistrict, registrationOfficeName, executionDate,  cashValue, dplDetails,lrsDetails, billingAge,  rentalValue,  pMandal, principalName, principalGName, principalAge, principalOccupation, principalHouseNo, principalColony, principalVillage, principalMandal, principalDistrict, principalAadharNo;
    private EditText vendeeName, vendeeGName, vendeeAge, vendeeOccupation, vendeeHouseNo, vendeeColony, vendeeVillage, vendeeMandal, vendeeDistrict, vendeeAadharNo;
    private EditText vendorName, vendorGName, vendorAge, vendorOccupation, vendorHouseNo, vendorColony, vendorVillage, vendorMandal, vendorDistrict, vendorAadharNo;
    private EditText guardianName, guardianGName, guardianAge, guardianOccupation, guardianHouseNo, guardianColony, guardianVillage, guardianMandal, guardianDistrict, guardianAadharNo, guardianRelation;
    private EditText w1Name, w1GName, w1Age, w1Occupation, w1HouseNo, w1Colony, w1Village, w1Mandal, w1District, w1AadharNo;
    private EditText w2Name, w2GName, w2Age, w2Occupation, w2HouseNo, w2Colony, w2Village, w2Mandal, w2District, w2AadharNo;
    /**
     * Next free slot in each array. An add-another link writes at the index and then increments
     * it. The Next handler writes at the same index without incrementing. Pressing Next again on a
     * step after going back therefore overwrites that slot instead of adding a duplicate.
     */
    private int documentIndex, propertyIndex, vendeeIndex, vendorIndex, principalIndex;
    private JSONArray documentList, propertyList, vendeeList, vendorList, principalList;
    private LinearLayout vendeeLayout, propertyLayout, notesLayout;
    /**
     * Market value from the last updateFees run, after it is rounded up to a thousand. Step 8
     * compares the cash and cheque amounts against it, so it must be refreshed before that check,
     * which the fee watchers do as the inputs change.
     */
    private double marketValueTotal;
    private String categoryName, subCategoryName;
    /**
     * Rounds to the nearest int but sends exact halves down. For 2.5, rounded is 3 and 0.5 + 2.5 -
     * 3 is 0, so (int) 2.5 = 2 is returned. For 2.7, rounded is 3 and the difference 0.2 is not 0,
     * so 3 is returned. For non-negative input the difference lies in [0, 1), so the % 2 test only
     * checks for zero.
     */
    public static int roundHalfDown(double f) {
        int rounded = (int) (f + 0.5);
        if ((0.5 + f - rounded) % 2 == 0) {
            return (int) f;
        } else {
            return rounded;
        }
    }

    /**
     * Rounds to a given number of decimals by scaling by 10^places, rounding to a long and
     * dividing back. For 83.6127 with 2 places: 8361.27, then 8361, then 83.61. A negative place
     * count throws IllegalArgumentException before any scaling.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrations);
        // Keeps the soft keyboard closed when the form opens, even though many EditTexts could
        // take focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The two names are written first, so they sit at the top level of the submission beside
        // the step sections added later. A JSONException here is only printed.
        registrationData = new JSONObject();
        categoryName = getIntent().getStringExtra("category_name");
        subCategoryName = getIntent().getStringExtra("subCategory_name");
        try {
            registrationData.put("category_name", categoryName);
            registrationData.put("sub_category_name", subCategoryName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each array receives its entries from the matching add-another link and from that step's
        // Next press. registrationData is given the array when the step is saved.
        vendorList = new JSONArray();
        vendeeList = new JSONArray();
        propertyList = new JSONArray();
        documentList = new JSONArray();
        principalList = new JSONArray();

        /*Linear Layouts*/
        vendorLayout = findViewById(R.id.vendor_details);
        principalLayout = findViewById(R.id.principal_details);
        vendeeLayout = findViewById(R.id.vendee_details);
        propertyLayout = findViewById(R.id.property_details);
        notesLayout = findViewById(R.id.notes_details);
        linkDocumentsLayout = findViewById(R.id.link_documents);
        cancelGoneLayout = findViewById(R.id.cancelGone);
        marketValueLayout = findViewById(R.id.market_value);
        registrarOfficeLayout = findViewById(R.id.registrar_office_details);
        witnessLayout = findViewById(R.id.witness_details);

        stepIndicator = findViewById(R.id.stepper_indicator);
        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);
        titleTxt = findViewById(R.id.textview1);
        // Title texts double as JSON keys when a step is saved. Renaming any title string here or
        // in the step handlers changes the key the server receives.
        titleTxt.setText("Register Office Details");

        gpaLayout = findViewById(R.id.gpa_layout);
        // The GPA document fields are shown for every category handled here, and step 1 requires
        // both of them.
        gpaLayout.setVisibility(View.VISIBLE);
        gpaDocumentNo = findViewById(R.id.gpa_document_no);
        gpaOffice = findViewById(R.id.gpa_office);

        principalName = findViewById(R.id.principal_name);
        principalGName = findViewById(R.id.principal_g_name);
        principalAge = findViewById(R.id.principal_age);
        principalOccupation = findViewById(R.id.principal_occupation);
        principalHouseNo = findViewById(R.id.principal_house_no);
        principalColony = findViewById(R.id.principal_colony);
        principalVillage = findViewById(R.id.principal_village);
        principalMandal = findViewById(R.id.principal_mandal);
        principalDistrict = findViewById(R.id.principal_district);
        principalAadharNo = findViewById(R.id.principal_aadhar_no);
        principalOtherTxt = findViewById(R.id.principal_other_txt);
        soPrincipalTxt = findViewById(R.id.so_principal_txt);

        vendorName = findViewById(R.id.name);
        vendorGName = findViewById(R.id.g_name);
        vendorAge = findViewById(R.id.age);
        vendorOccupation = findViewById(R.id.occupation);
        vendorHouseNo = findViewById(R.id.house_no);
        vendorColony = findViewById(R.id.colony);
        vendorVillage = findViewById(R.id.village);
        vendorMandal = findViewById(R.id.mandal);
        vendorDistrict = findViewById(R.id.district);
        vendorAadharNo = findViewById(R.id.aadhar_no);
        otherTxt = findViewById(R.id.other_txt);
        soVendorTxt = findViewById(R.id.so_vendor_txt);

        vendeeName = findViewById(R.id.v_name);
        vendeeGName = findViewById(R.id.v_g_name);
        vendeeAge = findViewById(R.id.v_age);
        vendeeOccupation = findViewById(R.id.v_occupation);
        vendeeHouseNo = findViewById(R.id.v_house_no);
        vendeeColony = findViewById(R.id.v_colony);
        vendeeVillage = findViewById(R.id.v_village);
        vendeeMandal = findViewById(R.id.v_mandal);
        vendeeDistrict = findViewById(R.id.v_district);
        vendeeAadharNo = findViewById(R.id.v_aadhar_no);
        vendeeOtherTxt = findViewById(R.id.v_other_txt);
        soVendeeTxt = findViewById(R.id.so_vendee_txt);

        guardianLayout = findViewById(R.id.guardianLayout);
        guardianRelation = findViewById(R.id.guardian_relation);
        guardianName = findViewById(R.id.guardian_name);
        guardianGName = findViewById(R.id.guardian_g_name);
        guardianAge = findViewById(R.id.guardian_age);
        guardianOccupation = findViewById(R.id.guardian_occupation);
        guardianHouseNo = findViewById(R.id.guardian_house_no);
        guardianColony = findViewById(R.id.guardian_colony);
        guardianVillage = findViewById(R.id.guardian_village);
        guardianMandal = findViewById(R.id.guardian_mandal);
        guardianDistrict = findViewById(R.id.guardian_district);
        guardianAadharNo = findViewById(R.id.guardian_aadhar_no);
        soGuardianTxt = findViewById(R.id.so_guardian_txt);

        /*------------------------------ Property Details ----------------------------------*/
        landTypeGroup = findViewById(R.id.landType);
        soHouseTxt = findViewById(R.id.so_house_txt);

        propertyRadioGroup = findViewById(R.id.property_radioGroup);
        pVillage = findViewById(R.id.p_village);
        gramPanchayat = findViewById(R.id.gram_panchayat);
        surveyNo = findViewById(R.id.survey_no);
        plotNo = findViewById(R.id.plot_no);
        pHouseNo = findViewById(R.id.p_house_no);
        extent = findViewById(R.id.extent);
        extentMeasure = findViewById(R.id.extentMeasure);
        extentSecond = findViewById(R.id.extent1);
        extentMeasureSecond = findViewById(R.id.extentMeasure1);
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
        notes = findViewById(R.id.notes);
        pOtherTxt = findViewById(R.id.p_other_txt);
        westLayout = findViewById(R.id.westLayout);
        eastLayout = findViewById(R.id.eastLayout);
        northLayout = findViewById(R.id.northLayout);
        southLayout = findViewById(R.id.southLayout);
        extentAgricultureLayout = findViewById(R.id.extentAgriculture);
        //----------Flat----------//
        flatLayout = findViewById(R.id.flat_layout);
        flatExtentMeasure = findViewById(R.id.flat_extentMeasure);
        commonTxt = findViewById(R.id.common_txt);
        addCommonTxt = findViewById(R.id.add_common_txt);
        commonExtentMeasure = findViewById(R.id.common_extentMeasure);
        commonExtent = findViewById(R.id.common_extent);
        flatNo = findViewById(R.id.flat_no);
        flatExtent = findViewById(R.id.flat_extent);
        flatNorthValue = findViewById(R.id.flat_northValue);
        flatSouthValue = findViewById(R.id.flat_southValue);
        flatEastValue = findViewById(R.id.flat_eastValue);
        flatWestValue = findViewById(R.id.flat_westValue);
        commonEt = findViewById(R.id.common_et);
        apartmentName = findViewById(R.id.apartment_name);
        houseLayout = findViewById(R.id.houseLayout);
        lrsCheckbox = findViewById(R.id.lrs_checkbox);
        dplCheckbox = findViewById(R.id.dpl_checkbox);
        lrsDetails = findViewById(R.id.lrs_details);
        dplDetails = findViewById(R.id.dpl_details);
        movableGone = findViewById(R.id.movable_gone);
        propertyLayoutType = findViewById(R.id.property_layout_type);
        propertyTypeTxt = findViewById(R.id.property_type_txt);
        pMandal = findViewById(R.id.p_mandal);
        /*-------------------------- Document Details --------------------------------*/
        documentNo = findViewById(R.id.documentNo);
        documentYear = findViewById(R.id.documentYear);
        documentDated = findViewById(R.id.documentDated);
        registrarOffice = findViewById(R.id.registrarOffice);
        linkOtherTxt = findViewById(R.id.l_other_txt);
        linkLayout = findViewById(R.id.linkLayout);
        absoluteLayout = findViewById(R.id.absoluteLayout);
        documentTypeGroup = findViewById(R.id.radioGroup);
        pattaLayout = findViewById(R.id.patta_layout);
        passbookNo = findViewById(R.id.passbookNo);
        pattaNo = findViewById(R.id.pattaNo);
        /*---------------------------- Market Value ----------------------------------*/
        under16Value = findViewById(R.id.under_16_value);
        plinthList = findViewById(R.id.plinth_list);
        addPlinthTxt = findViewById(R.id.add_plinth_txt);
        totalMarketValue = findViewById(R.id.totalMarketValue);
        valuePerUnit = findViewById(R.id.valuePerUnit);
        rentalValue = findViewById(R.id.rentalValue);
        billingAge = findViewById(R.id.billingAge);
        municipalityTap = findViewById(R.id.municipalityTap);
        electricity = findViewById(R.id.electricity);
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
        otherChallanTxt = findViewById(R.id.other_challan);
        otherChallanLayout = findViewById(R.id.other_challan_layout);
        stampNo = findViewById(R.id.stamp_no);
        paperNo = findViewById(R.id.paper_no);
        plinthLayout = findViewById(R.id.plinth_layout);
        marketValueGroup = findViewById(R.id.marketValue_radioGroup);
        plinthGroup = findViewById(R.id.plinth_radioGroup);
        plinthTypeTxt = findViewById(R.id.plinth_type);
        plinthArea = findViewById(R.id.plinthArea);
        plinthMeasure = findViewById(R.id.plinthMeasure);
        marketAgricultureLayout = findViewById(R.id.marketAgriculture);
        totalAcres = findViewById(R.id.total_acres);
        totalGuntas = findViewById(R.id.total_guntas);

        saleLayout = findViewById(R.id.saleLayout);
        cashCheckbox = findViewById(R.id.cash_cb);
        checkCheckbox = findViewById(R.id.check_cb);
        cashValue = findViewById(R.id.cashValue);
        checkValue = findViewById(R.id.checkValue);
        checkNumber = findViewById(R.id.checkNumber);
        checkName = findViewById(R.id.checkName);
        /*---------------------------- Register office details -----------------------------*/
        registrationDistrict = findViewById(R.id.registration_district);
        registrationOfficeName = findViewById(R.id.registration_office_name);
        executionDate = findViewById(R.id.execution_date);
        /*---------------------------- Witness Details -----------------------------*/
        w1Name = findViewById(R.id.w1_name);
        w1GName = findViewById(R.id.w1_g_name);
        w1Age = findViewById(R.id.w1_age);
        w1Occupation = findViewById(R.id.w1_occupation);
        w1HouseNo = findViewById(R.id.w1_house_no);
        w1Colony = findViewById(R.id.w1_colony);
        w1Village = findViewById(R.id.w1_village);
        w1Mandal = findViewById(R.id.w1_mandal);
        w1District = findViewById(R.id.w1_district);
        w1AadharNo = findViewById(R.id.w1_aadhar_no);
        soWitness1Txt = findViewById(R.id.so_witness1_txt);
        w2Name = findViewById(R.id.w2_name);
        w2GName = findViewById(R.id.w2_g_name);
        w2Age = findViewById(R.id.w2_age);
        w2Occupation = findViewById(R.id.w2_occupation);
        w2HouseNo = findViewById(R.id.w2_house_no);
        w2Colony = findViewById(R.id.w2_colony);
        w2Village = findViewById(R.id.w2_village);
        w2Mandal = findViewById(R.id.w2_mandal);
        w2District = findViewById(R.id.w2_district);
        w2AadharNo = findViewById(R.id.w2_aadhar_no);
        soWitness2Txt = findViewById(R.id.so_witness2_txt);

        // The nine steps are register office, principal, GPA holder, vendee, property, extra
        // details, link or cancel documents, market value and witnesses. Both buttons switch on
        // getCurrentStep, so these numbers must stay in line with the case labels.
        stepIndicator.setStepCount(9);
        stepIndicator.setCurrentStep(1);

        w1AddressGroup = findViewById(R.id.w1_address_rb);
        w2AddressGroup = findViewById(R.id.w2_address_rb);
        addressGroup = findViewById(R.id.address_rb);
        vAddressGroup = findViewById(R.id.v_address_rb);
        pAddressGroup = findViewById(R.id.p_address_rb);
        guardianAddressGroup = findViewById(R.id.guardian_address_rb);
        ((RadioButton) findViewById(R.id.p_address_village)).setChecked(true);
        // The village button is checked before this listener is attached, so nothing fires at
        // start-up and the mandal field keeps its layout visibility. Choosing city hides the
        // mandal field and relabels the village field as City. Any other choice restores both. The
        // hidden mandal text is still saved with the principal.
        pAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.p_address_city) {
                    principalMandal.setVisibility(View.GONE);
                    principalVillage.setHint("City");
                } else {
                    principalMandal.setVisibility(View.VISIBLE);
                    principalVillage.setHint("Village");
                }
            }
        });
        ((RadioButton) findViewById(R.id.address_village)).setChecked(true);
        // Same city and village switch for the GPA holder address. The GPA holder fields share the
        // vendor* names and ids.
        addressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.address_city) {
                    vendorMandal.setVisibility(View.GONE);
                    vendorVillage.setHint("City");
                } else {
                    vendorMandal.setVisibility(View.VISIBLE);
                    vendorVillage.setHint("Village");
                }
            }
        });
        ((RadioButton) findViewById(R.id.v_address_village)).setChecked(true);
        // Same switch for the vendee address. Its mandal text is saved even while hidden.
        vAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.v_address_city) {
                    vendeeMandal.setVisibility(View.GONE);
                    vendeeVillage.setHint("City");
                } else {
                    vendeeMandal.setVisibility(View.VISIBLE);
                    vendeeVillage.setHint("Village");
                }
            }
        });
        ((RadioButton) findViewById(R.id.guardian_address_village)).setChecked(true);
        // Same switch for the guardian address, which is shown only for the two minor categories.
        guardianAddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.guardian_address_city) {
                    guardianMandal.setVisibility(View.GONE);
                    guardianVillage.setHint("City");
                } else {
                    guardianMandal.setVisibility(View.VISIBLE);
                    guardianVillage.setHint("Village");
                }
            }
        });
        ((RadioButton) findViewById(R.id.w1_address_village)).setChecked(true);
        // Same switch for the first witness address. Its default is set before the listener is
        // attached.
        w1AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.w1_address_city) {
                    w1Mandal.setVisibility(View.GONE);
                    w1Village.setHint("City");
                } else {
                    w1Mandal.setVisibility(View.VISIBLE);
                    w1Village.setHint("Village");
                }
            }
        });
        ((RadioButton) findViewById(R.id.w2_address_village)).setChecked(true);
        // Same switch for the second witness address.
        w2AddressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.w2_address_city) {
                    w2Mandal.setVisibility(View.GONE);
                    w2Village.setHint("City");
                } else {
                    w2Mandal.setVisibility(View.VISIBLE);
                    w2Village.setHint("Village");
                }
            }
        });

        ((RadioButton) findViewById(R.id.dry_rb)).setChecked(true);
        // Only the dry button maps to 0. Any other id sets 1, which each property entry writes as
        // Wet Land. Dry is checked before this listener exists, and the field default 0 already
        // matches it.
        landTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.dry_rb) {
                    landTypeIndex = 0;
                } else {
                    landTypeIndex = 1;
                }
            }
        });

        // The LRS details field is shown only while the box is ticked. Each property entry saves
        // its text whether it is shown or not, so unticking does not drop text already typed.
        lrsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    lrsDetails.setVisibility(View.VISIBLE);
                } else {
                    lrsDetails.setVisibility(View.GONE);
                }
            }
        });
        // Same show and hide rule for the DPL details field, which is also saved with each
        // property.
        dplCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    dplDetails.setVisibility(View.VISIBLE);
                } else {
                    dplDetails.setVisibility(View.GONE);
                }
            }
        });

        // Shows the cash amount only while ticked. Step 8 reads the field regardless and treats
        // empty text as 0 for the payment total.
        cashCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    cashValue.setVisibility(View.VISIBLE);
                } else {
                    cashValue.setVisibility(View.GONE);
                }
            }
        });
        // Shows the cheque amount, number and bank name together. Step 8 saves all three and adds
        // the amount to the cash for the market value check.
        checkCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    checkValue.setVisibility(View.VISIBLE);
                    checkNumber.setVisibility(View.VISIBLE);
                    checkName.setVisibility(View.VISIBLE);
                } else {
                    checkValue.setVisibility(View.GONE);
                    checkNumber.setVisibility(View.GONE);
                    checkName.setVisibility(View.GONE);
                }
            }
        });
        // Only the four sale categories show the payment section and get percentage rates in
        // updateFees. All other categories take the else branch. The minor variants add the
        // guardian block, and the Sale cum variants add the under-16 deduction field.
        if(categoryName.equals("Sale Deed with GPA") || categoryName.equals("Sale cum GPA to Sale")
                || categoryName.equals("Sale Deed with GPA (In Favor of Minor)") || categoryName.equals("Sale cum GPA to Sale (In Favor of Minor)")){
            saleLayout.setVisibility(View.VISIBLE);
            if(categoryName.equals("Sale Deed with GPA (In Favor of Minor)")||categoryName.equals("Sale cum GPA to Sale (In Favor of Minor)")){
                guardianLayout.setVisibility(View.VISIBLE);
            }
            if(categoryName.equals("Sale cum GPA to Sale") || categoryName.equals("Sale cum GPA to Sale (In Favor of Minor)")){
                under16Value.setVisibility(View.VISIBLE);
            }
            // For agriculture the extent, total and per-unit labels switch to acres. The acre and
            // gunta layouts replace the plot, house number and certificate fields. updateFees and
            // the property entry read the same sub-category name to choose acres and guntas over
            // square measures.
            if (subCategoryName.equals("Agriculture")) {
                landTypeGroup.setVisibility(View.VISIBLE);
                extentMeasure.setText("acres");
                marketMeasure.setText("acres");
                valueMeasure.setText("acres");
                plotNo.setVisibility(View.GONE);
                soHouseTxt.setVisibility(View.GONE);
                pHouseNo.setVisibility(View.GONE);
                documentCertificate.setVisibility(View.GONE);
                documentCertificateDated.setVisibility(View.GONE);
                extentAgricultureLayout.setVisibility(View.VISIBLE);
                marketAgricultureLayout.setVisibility(View.VISIBLE);
            } else if (subCategoryName.equals("House")) {
                plinthLayout.setVisibility(View.VISIBLE);
                plinthGroup.setVisibility(View.VISIBLE);
                marketValueGroup.setVisibility(View.VISIBLE);
                rentalValue.setVisibility(View.VISIBLE);
                municipalityTap.setVisibility(View.VISIBLE);
                electricity.setVisibility(View.VISIBLE);
                houseLayout.setVisibility(View.VISIBLE);
            } else if (subCategoryName.equals("Open plot")) {
                eastLayout.setVisibility(View.VISIBLE);
                westLayout.setVisibility(View.VISIBLE);
                northLayout.setVisibility(View.VISIBLE);
                southLayout.setVisibility(View.VISIBLE);
                houseLayout.setVisibility(View.VISIBLE);
            }
        }else{
        // Other categories choose the property type from a popup, hide the market value figure and
        // start with fixed stamp duty and registration fee texts. updateFees gives them 0% rates,
        // so a fee watcher run replaces these texts with computed amounts. The watchers that test
        // for Cancellation skip that run for that category.
        houseLayout.setVisibility(View.VISIBLE);
        cancelGoneLayout.setVisibility(View.GONE);
        movableGone.setVisibility(View.GONE);
        propertyLayoutType.setVisibility(View.VISIBLE);
        marketValue.setVisibility(View.GONE);
        stampDuty.setText("300/-");
        registrationFee.setText("1000/-");
    }
        // Each menu title sets up the property section. Matching is done on the title text, so a
        // title not listed here falls to the final branch. That branch shows plot and house fields
        // without plinth or market kind options. Every branch also resets the unit labels.
        propertyTypeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(GpaActivity.this, propertyTypeTxt);
                popup.getMenuInflater().inflate(R.menu.property_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        propertyTypeTxt.setText(menuItem.getTitle());
                        // Agriculture hides the flat, house, plinth and rental views, shows the
                        // land type group and acre extent layout, and switches all three unit
                        // labels to acres. The property entry then uses the hectare conversion.
                        if (menuItem.getTitle().toString().equals(
                                "Agriculture")) {
                            landTypeGroup.setVisibility(View.VISIBLE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.GONE);
                            soHouseTxt.setVisibility(View.GONE);
                            pHouseNo.setVisibility(View.GONE);
                            documentCertificate.setVisibility(View.GONE);
                            documentCertificateDated.setVisibility(View.GONE);
                            extentAgricultureLayout.setVisibility(View.VISIBLE);
                            extentMeasure.setText("acres");
                            marketMeasure.setText("acres");
                            valueMeasure.setText("acres");
                            houseLayout.setVisibility(View.GONE);
                            plinthLayout.setVisibility(View.GONE);
                            plinthGroup.setVisibility(View.GONE);
                            marketValueGroup.setVisibility(View.GONE);
                            rentalValue.setVisibility(View.GONE);
                            billingAge.setVisibility(View.GONE);
                            municipalityTap.setVisibility(View.GONE);
                            electricity.setVisibility(View.GONE);
                        } else if (menuItem.getTitle().toString().equals(
                                "Flat Apartment")) {
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.VISIBLE);
                            apartmentName.setVisibility(View.VISIBLE);
                            plotNo.setVisibility(View.VISIBLE);
                            soHouseTxt.setVisibility(View.VISIBLE);
                            pHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            extentAgricultureLayout.setVisibility(View.GONE);
                            plinthLayout.setVisibility(View.VISIBLE);
                            plinthGroup.setVisibility(View.VISIBLE);
                            marketValueGroup.setVisibility(View.VISIBLE);
                            rentalValue.setVisibility(View.VISIBLE);
                            municipalityTap.setVisibility(View.VISIBLE);
                            electricity.setVisibility(View.VISIBLE);
                            houseLayout.setVisibility(View.GONE);
                            extentMeasure.setText("sq.yd");
                            marketMeasure.setText("sq.yd");
                            valueMeasure.setText("sq.yd");
                        } else if (menuItem.getTitle().toString().equals("House")) {
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.VISIBLE);
                            soHouseTxt.setVisibility(View.VISIBLE);
                            pHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            extentAgricultureLayout.setVisibility(View.GONE);
                            plinthLayout.setVisibility(View.VISIBLE);
                            plinthGroup.setVisibility(View.VISIBLE);
                            marketValueGroup.setVisibility(View.VISIBLE);
                            rentalValue.setVisibility(View.VISIBLE);
                            billingAge.setVisibility(View.VISIBLE);
                            municipalityTap.setVisibility(View.VISIBLE);
                            electricity.setVisibility(View.VISIBLE);
                            houseLayout.setVisibility(View.VISIBLE);
                            extentMeasure.setText("sq.yd");
                            marketMeasure.setText("sq.yd");
                            valueMeasure.setText("sq.yd");
                        } else {
                            landTypeGroup.setVisibility(View.GONE);
                            flatLayout.setVisibility(View.GONE);
                            apartmentName.setVisibility(View.GONE);
                            plotNo.setVisibility(View.VISIBLE);
                            soHouseTxt.setVisibility(View.VISIBLE);
                            pHouseNo.setVisibility(View.VISIBLE);
                            documentCertificate.setVisibility(View.VISIBLE);
                            documentCertificateDated.setVisibility(View.VISIBLE);
                            extentAgricultureLayout.setVisibility(View.GONE);
                            houseLayout.setVisibility(View.VISIBLE);
                            plinthLayout.setVisibility(View.GONE);
                            plinthGroup.setVisibility(View.GONE);
                            marketValueGroup.setVisibility(View.GONE);
                            rentalValue.setVisibility(View.GONE);
                            billingAge.setVisibility(View.GONE);
                            municipalityTap.setVisibility(View.GONE);
                            electricity.setVisibility(View.GONE);
                            extentMeasure.setText("sq.yd");
                            marketMeasure.setText("sq.yd");
                            valueMeasure.setText("sq.yd");
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        ((RadioButton) findViewById(R.id.minor_rb)).setChecked(true);
        // minor_rb is checked before this listener is attached, so marketValueKind keeps its
        // default 0 and updateFees is not run at start-up. Kinds 1 and 2 share one rate table in
        // both plinth calculations.
        marketValueGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.minor_rb) {
                    marketValueKind = 0;
                } else if (checkedId == R.id.major_rb) {
                    marketValueKind = 1;
                } else {
                    marketValueKind = 2;
                }
                // Cancellation never gets computed fees. The same guard appears in every fee
                // trigger except the under-16 watcher.
                if (!categoryName.equals("Cancellation")) {
                    updateFees();
                }
            }
        });

        ((RadioButton) findViewById(R.id.rcc_rb)).setChecked(true);
        // Switching between RCC and ACC resets the label to the first entry of the new table,
        // Ground Floor or Mud Roof, so the label names a rate in that table. That setText fires
        // the plinthTypeTxt watcher, which runs updateFees before the direct call below runs it
        // again with the same inputs.
        plinthGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rcc_rb) {
                    plinthKind = 0;
                    plinthTypeTxt.setText("Ground Floor");
                } else {
                    plinthKind = 1;
                    plinthTypeTxt.setText("Mud Roof");
                }
                if (!categoryName.equals("Cancellation")) {
                    updateFees();
                }
            }
        });

        ((RadioButton) findViewById(R.id.v_rb)).setChecked(true);
        // Relabels the place fields for a village, municipality or greater city and records the
        // choice in pTypeIndex. The property entry turns that into p_type. Only the village case
        // shows the mandal field, though the mandal text is saved in all three cases.
        propertyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.v_rb) {
                    pVillage.setHint("Revenue Village");
                    gramPanchayat.setHint("Gram Panchayat");
                    pMandal.setVisibility(View.VISIBLE);
                    pTypeIndex = 0;
                } else if (checkedId == R.id.m_rb) {
                    pVillage.setHint("Municipality Name");
                    gramPanchayat.setHint("City Name");
                    pMandal.setVisibility(View.GONE);
                    pTypeIndex = 1;
                } else {
                    pVillage.setHint("Greater Name");
                    pMandal.setVisibility(View.GONE);
                    gramPanchayat.setHint("City Name");
                    pTypeIndex = 2;
                }
            }
        });

        // Hiding the block does not clear the second challan number and date. Step 8 saves both
        // fields whether the block is open or not.
        otherChallanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otherChallanShown) {
                    otherChallanLayout.setVisibility(View.GONE);
                    otherChallanTxt.setText("Other Challan No");
                    otherChallanShown = false;
                } else {
                    otherChallanLayout.setVisibility(View.VISIBLE);
                    otherChallanTxt.setText("Cancel");
                    otherChallanShown = true;
                }
            }
        });
        // Adds one plinth line to the list and folds its value into plinthValue. With an empty
        // area the click only clears the field. Clearing the area at the end fires its watcher, so
        // updateFees reruns with the new sum once the field is empty.
        addPlinthTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float plinth = 0;
                if (plinthArea.getText().toString().length() != 0) {
                    // The value of the entries already listed; none before the first add.
                    float listed = plinthList.getText().length() == 0 ? 0 : plinthValue;
                    // The RCC or ACC tag comes from plinthKind, the same flag that picks the rate
                    // table below. Each line is area, unit and tag with label, separated by tabs.
                    if (plinthKind == 0) {
                        plinthList.append(plinthArea.getText().toString() + "\t" +
                                plinthMeasure.getText().toString() + "\tRCC " + plinthTypeTxt.getText().toString() + "\n");
                    } else {
                        plinthList.append(plinthArea.getText().toString() + "\t" +
                                plinthMeasure.getText().toString() + "\tACC " + plinthTypeTxt.getText().toString() + "\n");
                    }
                    plinth = Float.parseFloat(plinthArea.getText().toString());
                    String kind = plinthTypeTxt.getText().toString();
                    float rate = 0;

                    // Rate per unit of area by market kind, construction and floor label. A label
                    // not named falls to the last branch. For example, an unnamed RCC label in
                    // minor takes 485 and an unnamed ACC label takes 220. In major, ACC Above 10
                    // feet takes 530 and RCC Parking & Cellar takes 500.
                    if (marketValueKind == 0) {
                        if (plinthKind == 0) {
                            if (kind.equals("Ground Floor") || kind.equals("1st Floor") || kind.equals("2nd Floor")) {
                                rate = 440;
                            } else if (kind.equals("Parking & Cellar")) {
                                rate = 320;
                            } else {
                                rate = 485;
                            }
                        } else {
                            if (kind.equals("Mud Roof")) {
                                rate = 220;
                            } else if (kind.equals("Poultry farm")) {
                                rate = 270;
                            } else if (kind.equals("Above 10 feet")) {
                                rate = 380;
                            } else {
                                rate = 220;
                            }
                        }
                    } else if (marketValueKind == 1 || marketValueKind == 2) {
                        if (plinthKind == 0) {
                            if (kind.equals("Ground Floor") || kind.equals("1st Floor") || kind.equals("2nd Floor")) {
                                rate = 700;
                            } else if (kind.equals("Parking & Cellar")) {
                                rate = 500;
                            } else {
                                rate = 760;
                            }
                        } else {
                            if (kind.equals("Mud Roof")) {
                                rate = 230;
                            } else if (kind.equals("Poultry farm")) {
                                rate = 380;
                            } else if (kind.equals("Above 10 feet")) {
                                rate = 530;
                            } else {
                                rate = 380;
                            }
                        }
                    }

                    // plinthValue sums every added entry. For example, 100 at RCC Ground Floor in
                    // minor adds 440 * 100 = 44000.
                    plinthValue = listed + rate * plinth;
                }
                plinthArea.getText().clear();
            }
        });
        // This listener is attached before p_rb is checked two statements below, so it runs once
        // at start-up. documentTypeState becomes 1 and the passbook and patta fields start hidden.
        documentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.p_rb) {
                    documentTypeState = 1;
                    pattaLayout.setVisibility(View.GONE);
                } else {
                    documentTypeState = 2;
                    pattaLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        ((RadioButton) findViewById(R.id.p_rb)).setChecked(true);

        // Saves the principal on screen at principalIndex, advances the index and clears the form
        // for the next person. No field is checked here, so an empty form still adds an entry. The
        // relation prefix from soPrincipalTxt is joined to the guardian name with a tab.
        principalOtherTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject principal = new JSONObject();
                try {
                    principal.put("name", principalName.getText().toString());
                    principal.put("g_name", soPrincipalTxt.getText().toString() + "\t" + principalGName.getText().toString());
                    principal.put("age", principalAge.getText().toString());
                    principal.put("occupation", principalOccupation.getText().toString());
                    principal.put("house_no", principalHouseNo.getText().toString());
                    principal.put("colony", principalColony.getText().toString());
                    principal.put("village", principalVillage.getText().toString());
                    principal.put("mandal", principalMandal.getText().toString());
                    principal.put("district", principalDistrict.getText().toString());
                    principal.put("aadhar_no", principalAadharNo.getText().toString());
                    principalList.put(principalIndex, principal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                principalIndex++;
                principalName.getText().clear();
                principalGName.getText().clear();
                principalAge.getText().clear();
                principalOccupation.getText().clear();
                principalHouseNo.getText().clear();
                principalColony.getText().clear();
                principalVillage.getText().clear();
                principalMandal.getText().clear();
                principalDistrict.getText().clear();
                principalAadharNo.getText().clear();
            }
        });

        // Same add-and-clear sequence for GPA holders, stored in vendorList. Step 3's Next later
        // puts the person left on screen into the next slot.
        otherTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject vendor = new JSONObject();
                try {
                    vendor.put("name", vendorName.getText().toString());
                    vendor.put("g_name", soVendorTxt.getText().toString() + "\t" + vendorGName.getText().toString());
                    vendor.put("age", vendorAge.getText().toString());
                    vendor.put("occupation", vendorOccupation.getText().toString());
                    vendor.put("house_no", vendorHouseNo.getText().toString());
                    vendor.put("colony", vendorColony.getText().toString());
                    vendor.put("village", vendorVillage.getText().toString());
                    vendor.put("mandal", vendorMandal.getText().toString());
                    vendor.put("district", vendorDistrict.getText().toString());
                    vendor.put("aadhar_no", vendorAadharNo.getText().toString());
                    vendorList.put(vendorIndex, vendor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                vendorIndex++;
                vendorName.getText().clear();
                vendorGName.getText().clear();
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

        // Adds a vendee. For the two minor categories the guardian's fields are stored in the same
        // object under guardian_ keys and are cleared with the vendee's. Other categories neither
        // save nor clear them.
        vendeeOtherTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject vendee = new JSONObject();
                try {
                    vendee.put("name", vendeeName.getText().toString());
                    vendee.put("g_name", soVendeeTxt.getText().toString() + "\t" + vendeeGName.getText().toString());
                    vendee.put("age", vendeeAge.getText().toString());
                    vendee.put("occupation", vendeeOccupation.getText().toString());
                    vendee.put("house_no", vendeeHouseNo.getText().toString());
                    vendee.put("colony", vendeeColony.getText().toString());
                    vendee.put("village", vendeeVillage.getText().toString());
                    vendee.put("mandal", vendeeMandal.getText().toString());
                    vendee.put("district", vendeeDistrict.getText().toString());
                    vendee.put("aadhar_no", vendeeAadharNo.getText().toString());

                    // The guardian block is visible only for these two categories, and this check
                    // matches the one in onCreate that shows it.
                    if (categoryName.equals("Sale Deed with GPA (In Favor of Minor)") ||
                            categoryName.equals("Sale cum GPA to Sale (In Favor of Minor)")) {
                        vendee.put("guardian_relation", guardianRelation.getText().toString());
                        vendee.put("guardian_name", guardianName.getText().toString());
                        vendee.put("guardian_g_name", soGuardianTxt.getText().toString() + "\t" + guardianGName.getText().toString());
                        vendee.put("guardian_age", guardianAge.getText().toString());
                        vendee.put("guardian_occupation", guardianOccupation.getText().toString());
                        vendee.put("guardian_house_no", guardianHouseNo.getText().toString());
                        vendee.put("guardian_colony", guardianColony.getText().toString());
                        vendee.put("guardian_village", guardianVillage.getText().toString());
                        vendee.put("guardian_mandal", guardianMandal.getText().toString());
                        vendee.put("guardian_district", guardianDistrict.getText().toString());
                        vendee.put("guardian_aadhar_no", guardianAadharNo.getText().toString());
                    }
                    vendeeList.put(vendeeIndex, vendee);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                vendeeIndex++;
                vendeeName.getText().clear();
                vendeeGName.getText().clear();
                vendeeAge.getText().clear();
                vendeeOccupation.getText().clear();
                vendeeHouseNo.getText().clear();
                vendeeColony.getText().clear();
                vendeeVillage.getText().clear();
                vendeeMandal.getText().clear();
                vendeeDistrict.getText().clear();
                vendeeAadharNo.getText().clear();

                if (categoryName.equals("Sale Deed with GPA (In Favor of Minor)") ||
                        categoryName.equals("Sale cum GPA to Sale (In Favor of Minor)")) {
                    guardianRelation.getText().clear();
                    guardianName.getText().clear();
                    guardianGName.getText().clear();
                    guardianAge.getText().clear();
                    guardianOccupation.getText().clear();
                    guardianHouseNo.getText().clear();
                    guardianColony.getText().clear();
                    guardianVillage.getText().clear();
                    guardianMandal.getText().clear();
                    guardianDistrict.getText().clear();
                    guardianAadharNo.getText().clear();
                }
            }
        });

        // The survey test reads as (neither the chosen property type nor the sub-category is
        // Agriculture) or a survey number is given, because && binds tighter than ||. Only
        // agricultural land needs a survey number. An agricultural entry without one gets an error
        // and is not saved.
        pOtherTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float acreTotal, guntaTotal;
                if (!propertyTypeTxt.getText().toString().equals("Agriculture") &&
                        !subCategoryName.equals("Agriculture") ||
                        (surveyNo.getText() != null &&
                                !surveyNo.getText().toString().equals(""))) {
                    // One entry holds both agricultural and non-agricultural fields. Values from
                    // hidden views are saved as they stand, and p_type and land_type come from the
                    // index fields set by their radio groups.
                    JSONObject property = new JSONObject();
                    try {
                        if (pTypeIndex == 0) {
                            property.put("p_type", "Village");
                        } else if (pTypeIndex == 1) {
                            property.put("p_type", "Municipality");
                        } else {
                            property.put("p_type", "Greater");
                        }
                        property.put("p_mandal", pMandal.getText().toString());
                        property.put("property_type", propertyTypeTxt.getText().toString());
                        if (landTypeIndex == 0) {
                            property.put("land_type", "Dry Land");
                        } else {
                            property.put("land_type", "Wet Land");
                        }
                        property.put("lrs_number", lrsDetails.getText().toString());
                        property.put("dpl_number", dplDetails.getText().toString());
                        property.put("p_village", pVillage.getText().toString());
                        property.put("gram_panchayat", gramPanchayat.getText().toString());
                        property.put("survey_no", surveyNo.getText().toString());
                        property.put("plot_no", plotNo.getText().toString());
                        // The prefix chosen from soHouseTxt and the number are joined with a tab,
                        // the same layout used for the relation prefixes.
                        property.put("p_house_no", soHouseTxt.getText().toString() + "\t" + pHouseNo.getText().toString());
                        if (propertyTypeTxt.getText().toString().equals("Agriculture") ||
                                subCategoryName.equals("Agriculture")) {
                            acreTotal = 0;
                            guntaTotal = 0;
                            // Both parts are parsed only when both have text. Otherwise the
                            // hectare figure comes from 0 + 0 and reads 0.0, while the raw texts
                            // are still saved.
                            if (extent.getText().toString().length() != 0 && extentSecond.getText().toString().length() != 0) {
                                acreTotal = Float.parseFloat(extent.getText().toString());
                                guntaTotal = Float.parseFloat(extentSecond.getText().toString());
                            }
                            // Guntas are added as fortieths of an acre, and the sum is multiplied
                            // by 0.404686 and rounded to 2 places. For example, 2 acres 20 guntas
                            // gives 2.5 * 0.404686 = 1.01 hectare.
                            double hectares = Math.round(((acreTotal + guntaTotal / 40) * 0.404686) * 100.0) / 100.0;
                            property.put("extent", extent.getText().toString() + "\t" +
                                    extentMeasure.getText().toString() + "\t" +
                                    extentSecond.getText().toString() + "\t" +
                                    extentMeasureSecond.getText().toString() + ",\tequivalent to " + hectares + " hectare");
                        } else {
                            if (extent.getText().toString().length() != 0) {
                                // Square yards (square feet at 0.092903) to square metres: for example,
                                // 100 * 0.836127 = 83.61. With no extent, the "extent" key is left out.
                                double sqmts = round(Float.parseFloat(extent.getText().toString()) * (extentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127), 2);

                                property.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString()
                                        + ",\tequivalent to " + sqmts + "sq.mts");
                            }
                        }
                        property.put("document_certificate", documentCertificate.getText().toString());
                        property.put("document_certificate_dated", documentCertificateDated.getText().toString());
                        property.put("northValue", northValue.getText().toString());
                        property.put("northDimension", northDimension.getText().toString() + " " + northMeasure.getText().toString());
                        property.put("southValue", southValue.getText().toString());
                        property.put("southDimension", southDimension.getText().toString() + " " + southMeasure.getText().toString());
                        property.put("westValue", westValue.getText().toString());
                        property.put("westDimension", westDimension.getText().toString() + " " + westMeasure.getText().toString());
                        property.put("eastValue", eastValue.getText().toString());
                        property.put("eastDimension", eastDimension.getText().toString() + " " + eastMeasure.getText().toString());
                        propertyList.put(propertyIndex, property);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // After saving, the index advances and the property and flat inputs are
                    // cleared so the next entry starts blank. Unit labels, radio choices and the
                    // property type stay as they were.
                    propertyIndex++;
                    pVillage.getText().clear();
                    gramPanchayat.getText().clear();
                    surveyNo.getText().clear();
                    plotNo.getText().clear();
                    pHouseNo.getText().clear();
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
                    commonEt.getText().clear();
                    commonTxt.setText("");
                    flatExtent.getText().clear();
                    flatNo.getText().clear();
                    flatNorthValue.getText().clear();
                    flatSouthValue.getText().clear();
                    flatWestValue.getText().clear();
                    flatEastValue.getText().clear();
                    commonExtent.getText().clear();
                    apartmentName.getText().clear();
                } else {
                    // An agricultural entry without a survey number only shows the error. No index
                    // changes and nothing is cleared.
                    surveyNo.setError("add survey number");
                    surveyNo.requestFocus();
                }
            }
        });
        // Adds a linked document. It also stores the list under the current title, Link Documents
        // or Cancel Document, so entries added here are in registrationData even before step 7's
        // Next.
        linkOtherTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject document = new JSONObject();
                try {
                    // State 2 adds the passbook and patta numbers with type Pattadar. State 1
                    // records only Absolute Owner. The start-up check of p_rb makes state 1 the
                    // starting value.
                    if (documentTypeState == 2) {
                        document.put("passbookNo", passbookNo.getText().toString());
                        document.put("pattaNo", pattaNo.getText().toString());
                        document.put("documentType", "Pattadar");
                    } else if (documentTypeState == 1) {
                        document.put("documentType", "Absolute Owner");
                    } else {
                        document.put("documentType", "");
                    }
                    // Number and year are joined with a slash, so 1234 and 15 give 1234/15. With
                    // no number the key is left out, and a year typed alone is dropped.
                    if (documentNo.getText() != null && !documentNo.getText().toString().equals("")) {
                        document.put("documentNo", documentNo.getText().toString() + "/" + documentYear.getText().toString());
                    }
                    document.put("documentDated", documentDated.getText().toString());
                    document.put("registrarOffice", registrarOffice.getText().toString());
                    documentList.put(documentIndex, document);
                    registrationData.put(titleTxt.getText().toString(), documentList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The index advances even if the put threw, and the four document fields are
                // cleared. The owner type radio keeps its choice for the next document.
                documentIndex++;
                documentNo.getText().clear();
                documentYear.getText().clear();
                documentDated.getText().clear();
                registrarOffice.getText().clear();
            }
        });

        // Acres plus guntas as fortieths are written into total market value; for example, 3 and
        // 20 give 3.5. Setting that text fires its own watcher, which runs updateFees.
        totalAcres.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both fields need text. Editing either one rewrites the total. When one is
                // emptied, the last total stays in the field and updateFees keeps using it.
                if (totalAcres.getText().toString().length() != 0 && totalGuntas.getText().toString().length() != 0) {
                    float total = Float.parseFloat(totalAcres.getText().toString()) + (Float.parseFloat(totalGuntas.getText().toString())) / 40;
                    totalMarketValue.setText(String.valueOf(total));

                }
            }
        });
        // Same recomputation as the acre watcher, so the total updates whichever of the two fields
        // changes last.
        totalGuntas.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (totalAcres.getText().toString().length() != 0 && totalGuntas.getText().toString().length() != 0) {
                    float total = Float.parseFloat(totalAcres.getText().toString()) + (Float.parseFloat(totalGuntas.getText().toString())) / 40;
                    totalMarketValue.setText(String.valueOf(total));

                }
            }
        });

        // Any change to the quantity, whether typed or written by the acre and gunta watchers,
        // reruns the fee calculation.
        totalMarketValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!categoryName.equals("Cancellation")) {
                    updateFees();
                }
            }
        });

        // The per-unit rate is the other factor of the base market value, so each edit reprices.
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
                    updateFees();
                }
            }
        });
        // Fires on popup picks and on the reset done by the RCC and ACC switch, so the
        // single-entry plinth preview follows the current label.
        plinthTypeTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!categoryName.equals("Cancellation")) {
                    updateFees();
                }
            }
        });
        // Typing an area previews its value through updateFees before it is added. Clearing the
        // field after an add reruns updateFees with the summed plinthValue.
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
                    updateFees();
                }
            }
        });

        // Runs updateFees without the Cancellation guard that the other triggers have. The field
        // is shown only for the Sale cum categories.
        under16Value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateFees();
            }
        });
        // Appends the typed common-area line to commonTxt, one per line. The property add link
        // clears both views.
        addCommonTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonTxt.append(commonEt.getText().toString() + "\n");
                commonEt.getText().clear();
            }
        });
        // The chosen relation title becomes a prefix joined with a tab to the GPA holder's
        // guardian name when the entry is saved.
        soVendorTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(GpaActivity.this, soVendorTxt);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        soVendorTxt.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        // Same relation popup for the principal. The prefix is read when the principal is added or
        // saved by Next.
        soPrincipalTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(GpaActivity.this, soPrincipalTxt);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        soPrincipalTxt.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        // The menu offered depends on plinthKind, so only labels from the current rate table can
        // be chosen. Picking one fires the label's watcher and reprices.
        plinthTypeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(GpaActivity.this, plinthTypeTxt);
                if (plinthKind == 0) {
                    popup.getMenuInflater().inflate(R.menu.rcc_popup, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.acc_popup, popup.getMenu());
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        plinthTypeTxt.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        // Same relation popup for the vendee, read by both the vendee add link and step 4.
        soVendeeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(GpaActivity.this, soVendeeTxt);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        soVendeeTxt.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        // Same relation popup for the guardian, whose prefix is stored as part of guardian_g_name.
        soGuardianTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(GpaActivity.this, soGuardianTxt);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        soGuardianTxt.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        // Same relation popup for the first witness, read when Finish builds the witness entries.
        soWitness1Txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(GpaActivity.this, soWitness1Txt);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        soWitness1Txt.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        // Same relation popup for the second witness.
        soWitness2Txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(GpaActivity.this, soWitness2Txt);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        soWitness2Txt.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        // The house prefix uses a separate menu, and its title is joined with a tab to the house
        // number in p_house_no.
        soHouseTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(GpaActivity.this, soHouseTxt);
                popup.getMenuInflater().inflate(R.menu.menu_popup1, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        soHouseTxt.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        // The units offered depend on the sub-category: open plots get square yards only,
        // agriculture gets acre and cent, and house and flat get square yards and square feet.
        // Other sub-category names leave the items as the menu resource defines them. In the
        // conversion, every unit other than sq.ft takes the square-yard factor.
        extentMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(GpaActivity.this, extentMeasure);
                popup.getMenuInflater().inflate(R.menu.measure_popup, popup.getMenu());
                Menu menu = popup.getMenu();
                MenuItem sqyd = menu.findItem(R.id.sqyd);
                MenuItem sqft = menu.findItem(R.id.sqft);
                MenuItem acre = menu.findItem(R.id.acre);
                MenuItem cent = menu.findItem(R.id.cent);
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
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        extentMeasure.setText(menuItem.getTitle());
                        return true;
                    }
                });
                popup.show();
            }
        });
        // The chosen title becomes the per-paper value that updateFees reads with Integer.parseInt
        // and multiplies by the paper count. If the text is not a plain integer, the stamp,
        // transfer and registration fields are left unchanged.
        stampNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(GpaActivity.this, stampNo);
                popup.getMenuInflater().inflate(R.menu.stamp_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        stampNo.setText(menuItem.getTitle());
                        if (!categoryName.equals("Cancellation")) {
                            updateFees();
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        // The button's label picks the action. Finish validates the witnesses and submits. Any
        // other label saves the current step by switching on the indicator's step number.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextButton.getText().toString().equals("Finish")) {
                    // Checked in order: first witness name, first witness number present and
                    // exactly 12 characters, then the same two checks on the second witness's
                    // number. The second witness's name is not required. Only the first failure
                    // gets the error and focus.
                    if (w1Name.getText().length() == 0) {
                        w1Name.setError("requirerd");
                        w1Name.requestFocus();
                    } else if (w1AadharNo.getText().length() == 0) {
                        w1AadharNo.setError("requirerd");
                        w1AadharNo.requestFocus();
                    } else if (w1AadharNo.getText().length() != 12) {
                        w1AadharNo.setError("enter valid aadhar number");
                        w1AadharNo.requestFocus();
                    } else if (w2AadharNo.getText().length() == 0) {
                        w2AadharNo.setError("requirerd");
                        w2AadharNo.requestFocus();
                    } else if (w2AadharNo.getText().length() != 12) {
                        w2AadharNo.setError("enter valid aadhar number");
                        w2AadharNo.requestFocus();
                    } else {
                        // Both witnesses go into one two-element array, each with keys prefixed
                        // w1_ or w2_. It is stored under the title, which is Witnesses on this
                        // step.
                        JSONArray witness = new JSONArray();
                        JSONObject w1 = new JSONObject();
                        JSONObject w2 = new JSONObject();
                        try {
                            w1.put("w1_name", w1Name.getText().toString());
                            w1.put("w1_g_name", soWitness1Txt.getText().toString() + "\t" + w1GName.getText().toString());
                            w1.put("w1_age", w1Age.getText().toString());
                            w1.put("w1_occupation", w1Occupation.getText().toString());
                            w1.put("w1_house_no", w1HouseNo.getText().toString());
                            w1.put("w1_colony", w1Colony.getText().toString());
                            w1.put("w1_village", w1Village.getText().toString());
                            w1.put("w1_mandal", w1Mandal.getText().toString());
                            w1.put("w1_district", w1District.getText().toString());
                            w1.put("w1_aadhar_no", w1AadharNo.getText().toString());
                            witness.put(0, w1);

                            w2.put("w2_name", w2Name.getText().toString());
                            w2.put("w2_g_name", soWitness2Txt.getText().toString() + "\t" + w2GName.getText().toString());
                            w2.put("w2_age", w2Age.getText().toString());
                            w2.put("w2_occupation", w2Occupation.getText().toString());
                            w2.put("w2_house_no", w2HouseNo.getText().toString());
                            w2.put("w2_colony", w2Colony.getText().toString());
                            w2.put("w2_village", w2Village.getText().toString());
                            w2.put("w2_mandal", w2Mandal.getText().toString());
                            w2.put("w2_district", w2District.getText().toString());
                            w2.put("w2_aadhar_no", w2AadharNo.getText().toString());
                            witness.put(1, w2);
                            registrationData.put(titleTxt.getText().toString(), witness);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a missing or disconnected network stops here with a toast. Failures
                        // after the request starts are reported by the callbacks in
                        // submitRegistration.
                        if (isOnline()) {
                            submitRegistration();
                        } else {
                            Toast.makeText(GpaActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // Each case validates, stores the step under the title, then sets the next
                    // title, layouts, indicator step and button labels. A failed check leaves the
                    // step unchanged.
                    switch (stepIndicator.getCurrentStep()) {
                        case 1:
                            JSONObject registration = new JSONObject();
                            try {
                                // All five office and GPA fields must be non-empty, checked top to
                                // bottom. Only the first empty one gets the error and focus.
                                if (registrationDistrict.getText().length() == 0) {
                                    registrationDistrict.setError("requirerd");
                                    registrationDistrict.requestFocus();
                                } else if (registrationOfficeName.getText().length() == 0) {
                                    registrationOfficeName.setError("requirerd");
                                    registrationOfficeName.requestFocus();
                                } else if (executionDate.getText().length() == 0) {
                                    executionDate.setError("requirerd");
                                    executionDate.requestFocus();
                                } else if (gpaDocumentNo.getText().length() == 0) {
                                    gpaDocumentNo.setError("requirerd");
                                    gpaDocumentNo.requestFocus();
                                } else if (gpaOffice.getText().length() == 0) {
                                    gpaOffice.setError("requirerd");
                                    gpaOffice.requestFocus();
                                } else {
                                    registration.put("registration_district", registrationDistrict.getText().toString());
                                    registration.put("registrar_office_name", registrationOfficeName.getText().toString());
                                    registration.put("execution_date", executionDate.getText().toString());
                                    registration.put("gpa_document_no", gpaDocumentNo.getText().toString());
                                    registration.put("gpa_office", gpaOffice.getText().toString());
                                    // The key is read from the title before the setText below
                                    // replaces it. Swapping these lines would file the data under
                                    // the next step's name.
                                    registrationData.put(titleTxt.getText().toString(), registration);
                                    titleTxt.setText("Principal Details");
                                    principalOtherTxt.setText("Add another principal details");
                                    previousButton.setVisibility(View.VISIBLE);
                                    registrarOfficeLayout.setVisibility(View.GONE);
                                    principalLayout.setVisibility(View.VISIBLE);
                                    stepIndicator.setCurrentStep(2);
                                    previousButton.setText("Previous");
                                    nextButton.setText("Next");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            // Only the principal name is required. The entry goes to
                            // principalIndex without incrementing, after any entries already added
                            // with the add-another link.
                            if (principalName.getText().length() == 0) {
                                principalName.setError("required");
                                principalName.requestFocus();
                            } else {
                                JSONObject principal = new JSONObject();
                                try {
                                    principal.put("name", principalName.getText().toString());
                                    principal.put("g_name", soPrincipalTxt.getText().toString() + "\t" + principalGName.getText().toString());
                                    principal.put("age", principalAge.getText().toString());
                                    principal.put("occupation", principalOccupation.getText().toString());
                                    principal.put("house_no", principalHouseNo.getText().toString());
                                    principal.put("colony", principalColony.getText().toString());
                                    principal.put("village", principalVillage.getText().toString());
                                    principal.put("mandal", principalMandal.getText().toString());
                                    principal.put("district", principalDistrict.getText().toString());
                                    principal.put("aadhar_no", principalAadharNo.getText().toString());
                                    principalList.put(principalIndex, principal);
                                    registrationData.put(titleTxt.getText().toString(), principalList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                titleTxt.setText("GPA Holders Details");
                                otherTxt.setText("Add another GPA holder details");
                                previousButton.setVisibility(View.VISIBLE);
                                principalLayout.setVisibility(View.GONE);
                                vendorLayout.setVisibility(View.VISIBLE);
                                stepIndicator.setCurrentStep(3);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;

                        case 3:
                            // Only the GPA holder name is required. The person on screen is stored
                            // at vendorIndex, and the list is stored under GPA Holders Details.
                            if (vendorName.getText().length() == 0) {
                                vendorName.setError("required");
                                vendorName.requestFocus();
                            } else {
                                JSONObject vendor = new JSONObject();
                                try {
                                    vendor.put("name", vendorName.getText().toString());
                                    vendor.put("g_name", soVendorTxt.getText().toString() + "\t" + vendorGName.getText().toString());
                                    vendor.put("age", vendorAge.getText().toString());
                                    vendor.put("occupation", vendorOccupation.getText().toString());
                                    vendor.put("house_no", vendorHouseNo.getText().toString());
                                    vendor.put("colony", vendorColony.getText().toString());
                                    vendor.put("village", vendorVillage.getText().toString());
                                    vendor.put("mandal", vendorMandal.getText().toString());
                                    vendor.put("district", vendorDistrict.getText().toString());
                                    vendor.put("aadhar_no", vendorAadharNo.getText().toString());
                                    vendorList.put(vendorIndex, vendor);
                                    registrationData.put(titleTxt.getText().toString(), vendorList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                titleTxt.setText("Vendee Details");
                                otherTxt.setText("Add another vendee details");
                                previousButton.setVisibility(View.VISIBLE);
                                vendorLayout.setVisibility(View.GONE);
                                vendeeLayout.setVisibility(View.VISIBLE);
                                stepIndicator.setCurrentStep(4);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;

                        case 4:
                            // Only the vendee name is required. For the minor categories the
                            // guardian fields go in the same entry, matching the vendee add link.
                            if (vendeeName.getText().length() == 0) {
                                vendeeName.setError("required");
                                vendeeName.requestFocus();
                            } else {
                                JSONObject vendee = new JSONObject();
                                try {
                                    vendee.put("name", vendeeName.getText().toString());
                                    vendee.put("g_name", soVendeeTxt.getText().toString() + "\t" + vendeeGName.getText().toString());
                                    vendee.put("age", vendeeAge.getText().toString());
                                    vendee.put("occupation", vendeeOccupation.getText().toString());
                                    vendee.put("house_no", vendeeHouseNo.getText().toString());
                                    vendee.put("colony", vendeeColony.getText().toString());
                                    vendee.put("village", vendeeVillage.getText().toString());
                                    vendee.put("mandal", vendeeMandal.getText().toString());
                                    vendee.put("district", vendeeDistrict.getText().toString());
                                    vendee.put("aadhar_no", vendeeAadharNo.getText().toString());

                                    if (categoryName.equals("Sale Deed with GPA (In Favor of Minor)") ||
                                            categoryName.equals("Sale cum GPA to Sale (In Favor of Minor)")) {
                                        vendee.put("guardian_relation", guardianRelation.getText().toString());
                                        vendee.put("guardian_name", guardianName.getText().toString());
                                        vendee.put("guardian_g_name", soGuardianTxt.getText().toString() + "\t" + guardianGName.getText().toString());
                                        vendee.put("guardian_age", guardianAge.getText().toString());
                                        vendee.put("guardian_occupation", guardianOccupation.getText().toString());
                                        vendee.put("guardian_house_no", guardianHouseNo.getText().toString());
                                        vendee.put("guardian_colony", guardianColony.getText().toString());
                                        vendee.put("guardian_village", guardianVillage.getText().toString());
                                        vendee.put("guardian_mandal", guardianMandal.getText().toString());
                                        vendee.put("guardian_district", guardianDistrict.getText().toString());
                                        vendee.put("guardian_aadhar_no", guardianAadharNo.getText().toString());
                                    }

                                    vendeeList.put(vendeeIndex, vendee);
                                    registrationData.put(titleTxt.getText().toString(), vendeeList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                titleTxt.setText("Property Details");
                                previousButton.setVisibility(View.VISIBLE);
                                vendeeLayout.setVisibility(View.GONE);
                                propertyLayout.setVisibility(View.VISIBLE);
                                stepIndicator.setCurrentStep(5);
                                previousButton.setText("Previous");
                                nextButton.setText("Next");
                            }
                            break;
                        case 5:
                            float acreTotal, guntaTotal;
                            // Same survey rule as the property add link. The property is stored
                            // before the extent checks below. If an extent check then fails, the
                            // entry stays stored at propertyIndex and the step does not change.
                            // Fixing the field and pressing Next again overwrites that slot.
                            if (!propertyTypeTxt.getText().toString().equals("Agriculture") &&
                                    !subCategoryName.equals("Agriculture") ||
                                    (surveyNo.getText() != null &&
                                            !surveyNo.getText().toString().equals(""))) {
                                JSONObject property = new JSONObject();
                                try {
                                    if (pTypeIndex == 0) {
                                        property.put("p_type", "Village");
                                    } else if (pTypeIndex == 1) {
                                        property.put("p_type", "Municipality");
                                    } else {
                                        property.put("p_type", "Greater");
                                    }
                                    property.put("p_mandal", pMandal.getText().toString());
                                    property.put("property_type", propertyTypeTxt.getText().toString());
                                    if (landTypeIndex == 0) {
                                        property.put("land_type", "Dry Land");
                                    } else {
                                        property.put("land_type", "Wet Land");
                                    }
                                    property.put("lrs_number", lrsDetails.getText().toString());
                                    property.put("dpl_number", dplDetails.getText().toString());
                                    property.put("p_village", pVillage.getText().toString());
                                    property.put("gram_panchayat", gramPanchayat.getText().toString());
                                    property.put("survey_no", surveyNo.getText().toString());
                                    property.put("plot_no", plotNo.getText().toString());
                                    property.put("p_house_no", soHouseTxt.getText().toString() + "\t" + pHouseNo.getText().toString());
                                    if (propertyTypeTxt.getText().toString().equals("Agriculture") ||
                                            subCategoryName.equals("Agriculture")) {
                                        acreTotal = 0;
                                        guntaTotal = 0;
                                        if (extent.getText().toString().length() != 0 && extentSecond.getText().toString().length() != 0) {
                                            acreTotal = Float.parseFloat(extent.getText().toString());
                                            guntaTotal = Float.parseFloat(extentSecond.getText().toString());
                                        }
                                        // Same acre and gunta to hectare conversion as the
                                        // property add link, giving a figure with two decimals.
                                        double hectares = Math.round(((acreTotal + guntaTotal / 40) * 0.404686) * 100.0) / 100.0;

                                        property.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString()
                                                + "\t" + extentSecond.getText().toString() + "\t" + extentMeasureSecond.getText().toString()
                                                + ",\tequivalent to " + hectares + " hectare");
                                    } else {
                                        if (extent.getText().toString().length() != 0) {
                                            // Same square-measure conversion as the add link. Only
                                            // sq.ft uses the square-foot factor.
                                            double sqmts = round(Float.parseFloat(extent.getText().toString()) * (extentMeasure.getText().toString().equals("sq.ft") ? 0.092903 : 0.836127), 2);

                                            property.put("extent", extent.getText().toString() + "\t" + extentMeasure.getText().toString()
                                                    + ",\tequivalent to" + sqmts + " sq.mts");
                                        }
                                    }
                                    property.put("document_certificate", documentCertificate.getText().toString());
                                    property.put("document_certificate_dated", documentCertificateDated.getText().toString());
                                    property.put("northValue", northValue.getText().toString());
                                    property.put("northDimension", northDimension.getText().toString() + " " + northMeasure.getText().toString());
                                    property.put("southValue", southValue.getText().toString());
                                    property.put("southDimension", southDimension.getText().toString() + " " + southMeasure.getText().toString());
                                    property.put("westValue", westValue.getText().toString());
                                    property.put("westDimension", westDimension.getText().toString() + " " + westMeasure.getText().toString());
                                    property.put("eastValue", eastValue.getText().toString());
                                    property.put("eastDimension", eastDimension.getText().toString() + " " + eastMeasure.getText().toString());
                                    propertyList.put(propertyIndex, property);
                                    registrationData.put(titleTxt.getText().toString(), propertyList);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                surveyNo.setError("add survey number");
                                surveyNo.requestFocus();
                                // Without a survey number for agricultural land, the step ends
                                // here and nothing is saved.
                                break;
                            }
                            // Agricultural land needs both the acre and gunta parts before moving
                            // on. Other property types need only the first extent field.
                            if (propertyTypeTxt.getText().toString().equals("Agriculture") ||
                                    subCategoryName.equals("Agriculture")) {
                                if (extent.getText().length() == 0) {
                                    extent.setError("required");
                                    extent.requestFocus();
                                } else if (extentSecond.getText().length() == 0) {
                                    extentSecond.setError("required");
                                    extentSecond.requestFocus();
                                } else {
                                    titleTxt.setText("Extra Details");
                                    previousButton.setVisibility(View.VISIBLE);
                                    propertyLayout.setVisibility(View.GONE);
                                    notesLayout.setVisibility(View.VISIBLE);
                                    stepIndicator.setCurrentStep(6);
                                    previousButton.setText("Previous");
                                    nextButton.setText("Next");
                                }
                            } else if (propertyTypeTxt.getText().toString().equals("Agriculture") &&
                                    subCategoryName.equals("Agriculture")) {
                            } else {
                                if (extent.getText().length() == 0) {
                                    extent.setError("required");
                                    extent.requestFocus();
                                } else {
                                    titleTxt.setText("Extra Details");
                                    previousButton.setVisibility(View.VISIBLE);
                                    propertyLayout.setVisibility(View.GONE);
                                    notesLayout.setVisibility(View.VISIBLE);
                                    stepIndicator.setCurrentStep(6);
                                    previousButton.setText("Previous");
                                    nextButton.setText("Next");
                                }
                            }

                            break;
                        case 6:
                            // Notes are stored as a one-key object. Empty notes are allowed.
                            JSONObject note = new JSONObject();
                            try {
                                note.put("notes", notes.getText().toString());
                                registrationData.put(titleTxt.getText().toString(), note);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The next title depends on the category, and that title becomes the
                            // key for step 7's documents.
                            if (categoryName.equals("Cancellation")) {
                                titleTxt.setText("Cancel Document");
                            } else {
                                titleTxt.setText("Link Documents");
                            }
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(7);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        // No field is required here. An entry with only the owner type is still
                        // stored, at documentIndex after any entries added with the link.
                        case 7:
                            JSONObject document = new JSONObject();
                            try {
                                if (documentTypeState == 2) {
                                    document.put("passbookNo", passbookNo.getText().toString());
                                    document.put("pattaNo", pattaNo.getText().toString());
                                    document.put("documentType", "Pattadar");
                                } else if (documentTypeState == 1) {
                                    document.put("documentType", "Absolute Owner");
                                } else {
                                    document.put("documentType", "");
                                }
                                if (documentNo.getText() != null && !documentNo.getText().toString().equals("")) {
                                    document.put("documentNo", documentNo.getText().toString() + "/" + documentYear.getText().toString());
                                }
                                document.put("documentDated", documentDated.getText().toString());
                                document.put("registrarOffice", registrarOffice.getText().toString());
                                documentList.put(documentIndex, document);
                                registrationData.put(titleTxt.getText().toString(), documentList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            titleTxt.setText("Market Value");
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            stepIndicator.setCurrentStep(8);
                            previousButton.setText("Previous");
                            nextButton.setText("Next");
                            break;
                        // Sale categories must match the market value with cash and cheque
                        // together before moving on. Other categories go to the else branch and
                        // save without that check.
                        case 8:
                            if (categoryName.equals("Sale Deed with GPA") || categoryName.equals("Sale cum GPA to Sale") || categoryName.equals("Sale Deed with GPA (In Favor of Minor)") || categoryName.equals("Sale cum GPA to Sale (In Favor of Minor)")) {
                                if (cashValue.getText() != null || !cashValue.getText().toString().equals("")) {
                                    if (checkValue.getText() != null || !checkValue.getText().toString().equals("")) {
                                        // An empty cash or cheque field counts as 0. Both are read
                                        // as decimals.
                                        double cash = 0, check = 0;
                                        if ((categoryName.equals("Sale Deed with GPA") || categoryName.equals("Sale cum GPA to Sale") || categoryName.equals("Sale Deed with GPA (In Favor of Minor)") || categoryName.equals("Sale cum GPA to Sale (In Favor of Minor)")) && (cashValue.getText() != null && !cashValue.getText().toString().equals(""))) {
                                            // Amounts may carry paise, so they are read as decimals.
                                            cash = Double.parseDouble(cashValue.getText().toString());
                                        }
                                        if ((categoryName.equals("Sale Deed with GPA") || categoryName.equals("Sale cum GPA to Sale") || categoryName.equals("Sale Deed with GPA (In Favor of Minor)") || categoryName.equals("Sale cum GPA to Sale (In Favor of Minor)")) && (checkValue.getText() != null && !checkValue.getText().toString().equals(""))) {
                                            check = Double.parseDouble(checkValue.getText().toString());
                                        }
                                        // Proceeds only when cash plus cheque equals the market
                                        // value from the last updateFees run, rounded to a whole
                                        // number. For 13000, 10000 cash with 3000 by cheque
                                        // passes, while 12000 in total shows the mismatch toast.
                                        if (Math.round(marketValueTotal) == cash + check ||
                                                !(categoryName.equals("Sale Deed with GPA") || categoryName.equals("Sale cum GPA to Sale") || categoryName.equals("Sale Deed with GPA (In Favor of Minor)") || categoryName.equals("Sale cum GPA to Sale (In Favor of Minor)"))) {
                                            JSONArray marketValueArray = new JSONArray();
                                            JSONObject marketValueObject = new JSONObject();
                                            try {
                                                // Quantities are saved with their unit labels: 3.5
                                                // with acres becomes 3.5 then a tab then acres. The
                                                // rate becomes 100000, tab, per, tab, acres.
                                                marketValueObject.put("totalMarketValue", totalMarketValue.getText().toString() + "\t" + marketMeasure.getText().toString());
                                                marketValueObject.put("rentalValue", rentalValue.getText().toString());
                                                marketValueObject.put("billingAge", billingAge.getText().toString());
                                                // A ticked box saves its own label text and an
                                                // unticked one saves an empty string, so the key is
                                                // always present.
                                                if (municipalityTap.isChecked()) {
                                                    marketValueObject.put("municipalityTap", municipalityTap.getText().toString());
                                                } else {
                                                    marketValueObject.put("municipalityTap", "");
                                                }
                                                if (electricity.isChecked()) {
                                                    marketValueObject.put("electricity", electricity.getText().toString());
                                                } else {
                                                    marketValueObject.put("electricity", "");
                                                }
                                                marketValueObject.put("valuePerUnit", valuePerUnit.getText().toString() + "\tper\t" + valueMeasure.getText().toString());
                                                marketValueObject.put("marketValue", marketValue.getText().toString());
                                                // The stamp value chosen in the popup is saved under
                                                // stampWorth. The paper count is used only in the
                                                // fee calculation.
                                                marketValueObject.put("stampWorth", stampNo.getText().toString());
                                                marketValueObject.put("cashValue", cashValue.getText().toString());
                                                marketValueObject.put("checkValue", checkValue.getText().toString());
                                                marketValueObject.put("checkNumber", checkNumber.getText().toString());
                                                marketValueObject.put("bankName", checkName.getText().toString());
                                                if (plinthList.getText() != null && !plinthList.getText().equals("")) {
                                                    marketValueObject.put("plinthArea", plinthList.getText().toString());
                                                } else {
                                                    if (plinthKind == 0) {
                                                        marketValueObject.put("plinthArea", plinthArea.getText().toString() + "\t" +
                                                                plinthMeasure.getText().toString() + "\tRCC " + plinthTypeTxt.getText().toString());
                                                    } else {
                                                        marketValueObject.put("plinthArea", plinthArea.getText().toString() + "\t" +
                                                                plinthMeasure.getText().toString() + "\tACC " + plinthTypeTxt.getText().toString());
                                                    }
                                                }
                                                marketValueObject.put("stampDuty", stampDuty.getText().toString());
                                                marketValueObject.put("challanNo", challanNo.getText().toString());
                                                marketValueObject.put("challanDated", challanDated.getText().toString());
                                                marketValueObject.put("transferDuty", transferDuty.getText().toString());
                                                marketValueObject.put("registrationFee", registrationFee.getText().toString());
                                                marketValueObject.put("userCharges", userCharges.getText().toString());
                                                marketValueObject.put("other_challanNo", otherChallanNo.getText().toString());
                                                marketValueObject.put("other_challanDated", otherChallanDated.getText().toString());
                                                // Market values go into a one-element array, unlike
                                                // the other single-object steps.
                                                marketValueArray.put(0, marketValueObject);
                                                registrationData.put(titleTxt.getText().toString(), marketValueArray);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Witnesses is the last step, so Next is relabeled
                                            // Finish and the next press submits.
                                            titleTxt.setText("Witnesses");
                                            previousButton.setVisibility(View.VISIBLE);
                                            marketValueLayout.setVisibility(View.GONE);
                                            witnessLayout.setVisibility(View.VISIBLE);
                                            stepIndicator.setCurrentStep(9);
                                            previousButton.setText("Previous");
                                            nextButton.setText("Finish");
                                        } else {
                                            Toast.makeText(GpaActivity.this, "Enter Cash or Check Amount not matched to Market Value", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(GpaActivity.this, "Enter Cash or Check Amount", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(GpaActivity.this, "Enter Cash or Check Amount", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Same market value object without the payment check, for
                                // categories that have no payment section.
                                JSONArray marketValueArray = new JSONArray();
                                JSONObject marketValueObject = new JSONObject();
                                try {
                                    marketValueObject.put("totalMarketValue", totalMarketValue.getText().toString() + "\t" + marketMeasure.getText().toString());
                                    marketValueObject.put("rentalValue", rentalValue.getText().toString());
                                    marketValueObject.put("billingAge", billingAge.getText().toString());
                                    if (municipalityTap.isChecked()) {
                                        marketValueObject.put("municipalityTap", municipalityTap.getText().toString());
                                    } else {
                                        marketValueObject.put("municipalityTap", "");
                                    }
                                    if (electricity.isChecked()) {
                                        marketValueObject.put("electricity", electricity.getText().toString());
                                    } else {
                                        marketValueObject.put("electricity", "");
                                    }
                                    marketValueObject.put("valuePerUnit", valuePerUnit.getText().toString() + "\tper\t" + valueMeasure.getText().toString());
                                    marketValueObject.put("marketValue", marketValue.getText().toString());
                                    marketValueObject.put("stampWorth", stampNo.getText().toString());
                                    marketValueObject.put("cashValue", cashValue.getText().toString());
                                    marketValueObject.put("checkValue", checkValue.getText().toString());
                                    marketValueObject.put("checkNumber", checkNumber.getText().toString());
                                    marketValueObject.put("bankName", checkName.getText().toString());
                                    if (plinthList.getText() != null && !plinthList.getText().equals("")) {
                                        marketValueObject.put("plinthArea", plinthList.getText().toString());
                                    } else {
                                        if (plinthKind == 0) {
                                            marketValueObject.put("plinthArea", plinthArea.getText().toString() + "\t" +
                                                    plinthMeasure.getText().toString() + "\tRCC " + plinthTypeTxt.getText().toString());
                                        } else {
                                            marketValueObject.put("plinthArea", plinthArea.getText().toString() + "\t" +
                                                    plinthMeasure.getText().toString() + "\tACC " + plinthTypeTxt.getText().toString());
                                        }
                                    }
                                    marketValueObject.put("stampDuty", stampDuty.getText().toString());
                                    marketValueObject.put("challanNo", challanNo.getText().toString());
                                    marketValueObject.put("challanDated", challanDated.getText().toString());
                                    marketValueObject.put("transferDuty", transferDuty.getText().toString());
                                    marketValueObject.put("registrationFee", registrationFee.getText().toString());
                                    marketValueObject.put("userCharges", userCharges.getText().toString());
                                    marketValueObject.put("other_challanNo", otherChallanNo.getText().toString());
                                    marketValueObject.put("other_challanDated", otherChallanDated.getText().toString());
                                    marketValueArray.put(0, marketValueObject);
                                    registrationData.put(titleTxt.getText().toString(), marketValueArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                titleTxt.setText("Witnesses");
                                previousButton.setVisibility(View.VISIBLE);
                                marketValueLayout.setVisibility(View.GONE);
                                witnessLayout.setVisibility(View.VISIBLE);
                                stepIndicator.setCurrentStep(9);
                                previousButton.setText("Previous");
                                nextButton.setText("Finish");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Back closes the activity with the slide-out animation. Previous only shows the prior
        // step's layout and relabels the buttons. Data already stored stays in registrationData
        // until Next saves that step again.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previousButton.getText().toString().equals("Back")) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else if (previousButton.getText().toString().equals("Previous")) {

                    switch (stepIndicator.getCurrentStep()) {
                        // Returning to step 1 turns the left button back into Back, so the next
                        // press leaves the activity.
                        case 2:
                            titleTxt.setText("Register Office Details");
                            previousButton.setVisibility(View.VISIBLE);
                            registrarOfficeLayout.setVisibility(View.VISIBLE);
                            principalLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(1);
                            nextButton.setText("Next");
                            previousButton.setText("Back");
                            break;
                        case 3:
                            titleTxt.setText("Principal Details");
                            principalOtherTxt.setText("Add another principal details");
                            previousButton.setVisibility(View.VISIBLE);
                            principalLayout.setVisibility(View.VISIBLE);
                            vendorLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(2);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 4:
                            titleTxt.setText("GPA Holders Details");
                            otherTxt.setText("Add another GPA holder details");
                            previousButton.setVisibility(View.VISIBLE);
                            vendorLayout.setVisibility(View.VISIBLE);
                            vendeeLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(3);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 5:
                            titleTxt.setText("Vendee Details");
                            otherTxt.setText("Add another vendee details");
                            previousButton.setVisibility(View.VISIBLE);
                            vendeeLayout.setVisibility(View.VISIBLE);
                            propertyLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(4);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 6:
                            titleTxt.setText("Property Details");
                            previousButton.setVisibility(View.VISIBLE);
                            propertyLayout.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(5);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 7:
                            titleTxt.setText("Extra Details");
                            previousButton.setVisibility(View.VISIBLE);
                            notesLayout.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(6);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        // The title chosen for step 7 again depends on Cancellation, so the key a
                        // later Next uses matches the one used the first time.
                        case 8:
                            if (categoryName.equals("Cancellation")) {
                                titleTxt.setText("Cancel Document");
                            } else {
                                titleTxt.setText("Link Documents");
                            }
                            previousButton.setVisibility(View.VISIBLE);
                            linkDocumentsLayout.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(7);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 9:
                            titleTxt.setText("Market Value");
                            previousButton.setVisibility(View.VISIBLE);
                            marketValueLayout.setVisibility(View.VISIBLE);
                            witnessLayout.setVisibility(View.GONE);
                            stepIndicator.setCurrentStep(8);
                            nextButton.setText("Next");
                            previousButton.setText("Previous");
                            break;
                        case 10:
                            titleTxt.setText("Witnesses");
                            previousButton.setVisibility(View.VISIBLE);
                            vendorLayout.setVisibility(View.GONE);
                            vendeeLayout.setVisibility(View.GONE);
                            propertyLayout.setVisibility(View.GONE);
                            linkDocumentsLayout.setVisibility(View.GONE);
                            marketValueLayout.setVisibility(View.GONE);
                            witnessLayout.setVisibility(View.VISIBLE);
                            stepIndicator.setCurrentStep(9);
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
     * Derives the market value and the stamp, transfer and registration amounts from the current
     * inputs and writes them to their fields. Inputs are read straight from the views, so any
     * trigger may call it at any time. A NumberFormatException from any parse ends the run, and
     * fields not yet written keep their earlier text.
     */
    private void updateFees() {
        try {
            float transferPercent, stampPercent, registrationPercent;

            // Rates are percentages of the market value: transfer duty, stamp duty and
            // registration. Other categories get 0, so their fees compute as 0 less the stamp
            // paper deduction.
            if (categoryName.equals("Sale Deed with GPA") || categoryName.equals("Sale Deed with GPA (In Favor of Minor)")) {
                transferPercent = 1.5f;
                stampPercent = 4;
                registrationPercent = 0.5f;
            } else if (categoryName.equals("Sale cum GPA to Sale") || categoryName.equals("Sale cum GPA to Sale (In Favor of Minor)")) {
                transferPercent = 1.5f;
                stampPercent = 5;
                registrationPercent = 0.5f;
            } else{
                transferPercent = 0;
                stampPercent = 0;
                registrationPercent = 0;
            }

            // Both factors stay 0 unless both fields have text, so the base value is 0 until
            // quantity and rate are given. For example, 200 at 5000 per unit gives 1000000.
            float totalMarket = 0;
            float valuePer = 0;
            if (totalMarketValue.getText().toString().length() != 0 && valuePerUnit.getText().toString().length() != 0) {
                totalMarket = Float.parseFloat(totalMarketValue.getText().toString());
                valuePer = Float.parseFloat(valuePerUnit.getText().toString());
            }
            marketValueTotal = totalMarket * valuePer;
            // Agriculture recomputes the value from acres and guntas. For 2 acres 20 guntas at
            // 100000 per acre: 2500 * (80 + 20) = 250000. An empty acre or gunta field throws in
            // parseFloat, which ends the run at this line.
            if (subCategoryName.equals("Agriculture")) {
                marketValueTotal = (valuePer / 40) * ((Float.parseFloat(totalAcres.getText().toString()) * 40) + Float.parseFloat(totalGuntas.getText().toString()));
            }

            if (subCategoryName.equals("House")) {
                // Comparing the Editable to "" is never true, so this block runs only until the
                // first entry is added. After that the sum of the added entries is used.
                if ((plinthList.getText() == null || plinthList.getText().equals("")) && plinthArea.getText().toString().length() != 0) {
                    // For a single unsaved entry, plinthValue is rate times area. For example, 50
                    // at ACC Mud Roof in minor gives 220 * 50 = 11000.
                    float plinth = Float.parseFloat(plinthArea.getText().toString());
                    String kind = plinthTypeTxt.getText().toString();
                    float rate = 0;
                    if (marketValueKind == 0) {
                        if (plinthKind == 0) {
                            if (kind.equals("Ground Floor") || kind.equals("1st Floor") || kind.equals("2nd Floor")) {
                                rate = 440;
                            } else if (kind.equals("Parking & Cellar")) {
                                rate = 320;
                            } else {
                                rate = 485;
                            }
                        } else {
                            if (kind.equals("Mud Roof")) {
                                rate = 220;
                            } else if (kind.equals("Poultry farm")) {
                                rate = 270;
                            } else if (kind.equals("Above 10 feet")) {
                                rate = 380;
                            } else {
                                rate = 220;
                            }
                        }
                    } else if (marketValueKind == 1 || marketValueKind == 2) {
                        if (plinthKind == 0) {
                            if (kind.equals("Ground Floor") || kind.equals("1st Floor") || kind.equals("2nd Floor")) {
                                rate = 700;
                            } else if (kind.equals("Parking & Cellar")) {
                                rate = 500;
                            } else {
                                rate = 760;
                            }
                        } else {
                            if (kind.equals("Mud Roof")) {
                                rate = 230;
                            } else if (kind.equals("Poultry farm")) {
                                rate = 380;
                            } else if (kind.equals("Above 10 feet")) {
                                rate = 530;
                            } else {
                                rate = 380;
                            }
                        }
                    }
                    plinthValue = rate * plinth;
                }
                // Only houses add plinthValue. Other sub-categories ignore it even if it was set
                // earlier.
                marketValueTotal = marketValueTotal + plinthValue;
            }

            // rounds the market value up to the next thousand when the hundreds part rounds above zero
            float remainder = roundHalfDown(marketValueTotal % 1000);
            float hundreds = roundHalfDown(marketValueTotal % 1000 / 100);
            // For 12345 the remainder is 345 and the hundreds are roundHalfDown(3.45) = 3, so 1000
            // - 345 + 12345 = 13000. 12040 has hundreds 0 and stays as it is. 12050 gives exactly
            // 0.5, which rounds down to 0, so it stays too.
            if (hundreds > 0) {
                marketValueTotal = 1000 - remainder + marketValueTotal;
            } else {
                Math.ceil(marketValueTotal);
            }

            // Shown as a whole number followed by /-, the same format as every fee field below.
            marketValue.setText(Math.round(marketValueTotal) + "/-");

            // Stamp papers already bought (count * value) are subtracted from the stamp duty. For
            // example, 13000 at 4% is 520; with 1 paper of 100 the duty is 420. Papers worth more
            // than the duty leave 0.
            int papers = Integer.parseInt(paperNo.getText().toString());
            int stamps = Integer.parseInt(stampNo.getText().toString());
            float stampDutyTotal = Math.max(0, roundHalfDown((marketValueTotal * stampPercent / 100) - (papers * stamps)));
            // Both "Sale cum" categories, which show the field, subtract the under-16 amount when
            // one is entered; with it empty, the stamp duty is shown without a deduction.
            if (categoryName.equals("Sale cum GPA to Sale") || categoryName.equals("Sale cum GPA to Sale (In Favor of Minor)")) {
                if (under16Value.getText() != null && !under16Value.getText().toString().equals("")) {
                    // The under-16 amount is read as an integer. A decimal entry ends the run
                    // here, leaving the stamp, transfer and registration fields with their earlier
                    // text.
                    float under16Total = Integer.parseInt(under16Value.getText().toString());
                    stampDuty.setText(Math.round(stampDutyTotal - under16Total) + "/-");
                } else {
                    stampDuty.setText(Math.round(stampDutyTotal) + "/-");
                }
            } else {
                stampDuty.setText(Math.round(stampDutyTotal) + "/-");
            }
            // Transfer duty at 1.5% and registration at 0.5% of the rounded value: 13000 gives 195
            // and 65. Categories outside the sale group have 0% rates and get 0 for both.
            double transferFee = roundHalfDown((marketValueTotal * transferPercent / 100));
            transferDuty.setText(Math.round(transferFee) + "/-");
            double registerFee = roundHalfDown((marketValueTotal * registrationPercent / 100));
            // Gift is not among the rated categories, so its computed fee is 0 and this branch
            // shows the 1000 minimum.
            if (categoryName.equals("Gift")) {
                if (registerFee < 1000) {
                    registrationFee.setText("1000/-");
                } else {
                    registrationFee.setText(Math.round(registerFee) + "/-");
                }
            } else {
                registrationFee.setText(Math.round(registerFee) + "/-");
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same slide animation as the Back button, so both ways out of the form look alike.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
    /**
     * Posts registrationData with the user id stored in shared preferences under id, which is null
     * if none was saved. The callback runs once the response arrives. Status 400 shows the
     * server's message, 200 continues, and any other status or an empty body does nothing.
     */
    private void submitRegistration() {
        final String userId = getSharedPreferences("RDSharedPref", 0).getString("id", null);
        DataManager.getDataManager().documentData(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                Model doc = response.body();
                if (doc != null) {
                    String str_status = doc.getStatusCode().trim();
                    if (str_status.equals("400")) {
                        Toast.makeText(GpaActivity.this, doc.getMessage(), Toast.LENGTH_SHORT).show();
                    }else if (str_status.equals("200")) {
                        // Open plots need a second request before the preview opens. Other
                        // sub-categories open the preview with the document id and url from this
                        // response.
                        if(subCategoryName.equals("Open plot")) {
                            submitMap(doc.getDoc_id(), doc.getDocument_url(), userId);
                        }else{
                            startActivity(new Intent(GpaActivity.this, PreviewActivity.class).putExtra("doc_id", doc.getDoc_id()).putExtra("doc_url", doc.getDocument_url()));
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                Toast.makeText(GpaActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }, userId, registrationData);
    }
    /**
     * Sends the same registrationData to the map request. The preview then gets the document id
     * and url from the first response and the map url and id from this one.
     */
    private void submitMap(final String doc_id, final String doc_url, String user_id) {
        DataManager.getDataManager().map(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                Model doc = response.body();
                if (doc != null) {
                    String str_status = doc.getStatusCode().trim();
                    if (str_status.equals("400")) {
                        Toast.makeText(GpaActivity.this, doc.getMessage(), Toast.LENGTH_SHORT).show();
                    }else if (str_status.equals("200")) {
                        startActivity(new Intent(GpaActivity.this, PreviewActivity.class).putExtra("doc_id", doc_id).putExtra("doc_url", doc_url).putExtra("map_url", doc.getMap_url()).putExtra("map_id", doc.getDoc_id()));
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                Toast.makeText(GpaActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }, user_id, registrationData);
    }
    /**
     * True when an active network exists and is connected or still connecting. A network that is
     * still connecting passes this check, and a request that then fails is reported by onFailure.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
}
