/*
 * Robolectric tests walk the exchange deed form through its steps and check what it stores after
 * Finish. The form has a party step and a property step for each of two parties. Private helpers
 * bring a test to a given step: fillParties passes the register office step and both party steps,
 * and toMarketValue types an extent for each party's property and passes Extra Details and the
 * step after it. toWitnesses then advances once more, and finish presses Finish and returns the
 * preview intent. Other tests cover per-step errors, Previous navigation, property checks and unit
 * menus by type, and the stamp duty and registration fee shown on Market Value.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.assertFinishRefusedThenOffline;
import static in.documents.registrations.registrationsdocuments.TestSupport.assertError;
import static in.documents.registrations.registrationsdocuments.TestSupport.backend;
import static in.documents.registrations.registrationsdocuments.TestSupport.click;
import static in.documents.registrations.registrationsdocuments.TestSupport.fillTwoParties;
import static in.documents.registrations.registrationsdocuments.TestSupport.fillWitnesses;
import static in.documents.registrations.registrationsdocuments.TestSupport.first;
import static in.documents.registrations.registrationsdocuments.TestSupport.next;
import static in.documents.registrations.registrationsdocuments.TestSupport.openForm;
import static in.documents.registrations.registrationsdocuments.TestSupport.pickPopup;
import static in.documents.registrations.registrationsdocuments.TestSupport.popupItems;
import static in.documents.registrations.registrationsdocuments.TestSupport.text;
import static in.documents.registrations.registrationsdocuments.TestSupport.type;
import static in.documents.registrations.registrationsdocuments.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import in.documents.registrations.registrationsdocuments.R;

@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

    private ExchangeActivity activity;

    /**
     * backend() is called before any form opens, and the tests later read stored documents and the
     * root URL from it.
     */
    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void exchangeDeedGoesFromTheListToThePreview() {
        open();
        fillParties();
        // Open plot offers only sq.yd, so the extents typed below are in square yards.
        pick(R.id.property_type_txt, "Open plot");
        type(activity, R.id.extent, "100");
        next(activity);
        pick(R.id.second_property_type_txt, "Open plot");
        type(activity, R.id.second_extent, "50");
        next(activity);
        // These two presses pass Extra Details and the step after it, both left as they are, to
        // reach Market Value.
        next(activity);
        next(activity);
        type(activity, R.id.marketValue, "500000");
        type(activity, R.id.second_marketValue, "400000");
        next(activity);
        fillWitnesses(activity);
        Intent preview = finish();

        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String docId = preview.getStringExtra("doc_id");
        // The preview also gets the document's URL, built from the backend's root URL, "document/"
        // and the id.
        assertEquals(backend().rootUrl() + "document/" + docId, preview.getStringExtra("doc_url"));
        JsonObject doc = backend().document(docId);
        assertEquals("Exchange Deed", doc.get("sub_category_name").getAsString());
        assertEquals("Hyderabad", doc.getAsJsonObject("Register Office Details").get("registration_district").getAsString());
        assertEquals("S/o\tRamaiah", first(doc, "First Party Details").get("g_name").getAsString());
        assertEquals("Sita Devi", first(doc, "Second Party Details").get("name").getAsString());
        // Extents are stored as value, unit and a metric equivalent. 100 sq.yd is about 83.6 sq.m
        // and is expected here as 84.0; 50 sq.yd is expected as 42.0.
        assertEquals("100\tsq.yd,\tequivalent to84.0 sq.mts", first(doc, "First Party Property Details").get("extent").getAsString());
        assertEquals("50\tsq.yd,\tequivalent to42.0 sq.mts", first(doc, "Second Party Property Details").get("extent").getAsString());
        JsonObject market = first(doc, "Market Value");
        // These fees follow the larger value, 500000. Its 0.5% is the 2500 fee. Its 4% is 20000,
        // and the duty shown is 100 less than that; picking a 50 stamp in the fee test gives 19950
        // instead.
        assertEquals("19900/-", market.get("stampDuty").getAsString());
        assertEquals("2500/-", market.get("registrationFee").getAsString());
        assertEquals("456789012345", doc.getAsJsonArray("Witnesses").get(1).getAsJsonObject().get("w2_aadhar_no").getAsString());
    }

    @Test
    public void eachStepKeepsItsPlaceUntilItsFieldsAreGiven() {
        open();
        next(activity);
        // Errors come one field at a time. The district is flagged first; then, with district and
        // office typed, the execution date is flagged, and the form stays on this step.
        assertError(activity, R.id.registration_district, "requirerd");
        type(activity, R.id.registration_district, "Hyderabad");
        type(activity, R.id.registration_office_name, "SRO Kukatpally");
        next(activity);
        assertError(activity, R.id.execution_date, "requirerd");
        assertEquals("Register Office Details", text(activity, R.id.textview1));
        type(activity, R.id.execution_date, "01-02-2020");
        // One press passes the register office step. The next, with nothing typed on the first
        // party step, flags the name.
        next(activity);
        next(activity);
        assertError(activity, R.id.name, "required");
        type(activity, R.id.name, "Ravi Kumar");
        // Eleven digits is rejected and twelve passes.
        type(activity, R.id.aadhar_no, "12345678901");
        next(activity);
        assertError(activity, R.id.aadhar_no, "enter valid aadhar number");
        type(activity, R.id.aadhar_no, "123456789012");
        next(activity);
        type(activity, R.id.v_name, "Sita Devi");
        next(activity);
        assertError(activity, R.id.v_aadhar_no, "required");
        type(activity, R.id.v_aadhar_no, "234567890123");
        next(activity);
        // Agriculture needs a survey number and then the cents part of its extent, extent1, each
        // flagged in turn.
        pick(R.id.property_type_txt, "Agriculture");
        next(activity);
        assertError(activity, R.id.survey_no, "add survey number");
        type(activity, R.id.survey_no, "12/A");
        type(activity, R.id.extent, "2");
        next(activity);
        assertError(activity, R.id.extent1, "required");
        assertEquals("First Party Property Details", text(activity, R.id.textview1));

        // Previous from First Party Property Details lands on Second Party Details, with the
        // vendee section shown and the property section hidden.
        click(activity, R.id.previous);
        assertEquals("Second Party Details", text(activity, R.id.textview1));
        assertTrue(shown(R.id.vendee_details));
        assertFalse(shown(R.id.property_details));
        click(activity, R.id.previous);
        click(activity, R.id.previous);
        assertEquals("Register Office Details", text(activity, R.id.textview1));
        assertEquals("Back", text(activity, R.id.previous));
        // Previous on the first step, labelled Back, finishes the activity.
        assertFalse(activity.isFinishing());
        click(activity, R.id.previous);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWitnessesAreCheckedBeforeSending() {
        open();
        toWitnesses();
        assertEquals("Finish", text(activity, R.id.next));
        next(activity);
        assertError(activity, R.id.w1_name, "required");
        type(activity, R.id.w1_name, "Witness One");
        type(activity, R.id.w1_aadhar_no, "345678901234");
        type(activity, R.id.w2_aadhar_no, "4567890123");
        next(activity);
        assertError(activity, R.id.w2_aadhar_no, "enter valid aadhar number");
        // A witness error blocks the send, so no preview activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachPropertyIsCheckedAndMeasuredByItsOwnType() {
        open();
        fillParties();
        pick(R.id.property_type_txt, "Agriculture");
        type(activity, R.id.survey_no, "12/A");
        type(activity, R.id.extent, "2");
        type(activity, R.id.extent1, "50");
        next(activity);
        pick(R.id.second_property_type_txt, "House");
        // House hides the second property's agriculture extent fields.
        assertFalse(shown(R.id.second_extentAgriculture));
        type(activity, R.id.second_extent, "150");
        next(activity);
        assertEquals("Extra Details", text(activity, R.id.textview1));
        // Two Previous presses lead from Extra Details back to the first property, whose type is
        // then changed.
        click(activity, R.id.previous);
        click(activity, R.id.previous);
        pick(R.id.property_type_txt, "House");
        pick(R.id.extentMeasure, "sq.ft");
        type(activity, R.id.extent, "100");
        next(activity);
        pick(R.id.second_property_type_txt, "Agriculture");
        type(activity, R.id.second_survey_no, "7");
        type(activity, R.id.second_extent, "3");
        next(activity);
        // The second property, now Agriculture, needs its cents part just as the first one did.
        assertError(activity, R.id.second_extent1, "required");
        type(activity, R.id.second_extent1, "50");
        next(activity);
        next(activity);
        next(activity);
        next(activity);
        fillWitnesses(activity);
        JsonObject doc = backend().document(finish().getStringExtra("doc_id"));
        // 100 sq.ft is about 9.29 sq.m, expected as 9.0. 3 acres 50 cents is 3.5 acres, about
        // 1.416 hectares, expected as 1.42.
        assertEquals("100\tsq.ft,\tequivalent to9.0 sq.mts", first(doc, "First Party Property Details").get("extent").getAsString());
        assertEquals("3\tacres\t50\tcents,\tequivalent to 1.42 hectare",
                first(doc, "Second Party Property Details").get("extent").getAsString());
    }

    @Test
    public void anotherSecondPropertyIsCheckedByItsOwnType() {
        open();
        fillParties();
        pick(R.id.property_type_txt, "Agriculture");
        type(activity, R.id.survey_no, "12/A");
        type(activity, R.id.extent, "2");
        type(activity, R.id.extent1, "50");
        next(activity);
        pick(R.id.second_property_type_txt, "House");
        type(activity, R.id.second_extent, "150");
        // Adding another second property while a House is filled checks it as a House. No survey
        // number error appears on second_survey_no, and the extent field is then empty.
        click(activity, R.id.second_p_other_txt);
        assertNull(((EditText) activity.findViewById(R.id.second_survey_no)).getError());
        assertEquals("", text(activity, R.id.second_extent));
    }

    @Test
    public void eachAddedPropertyKeepsItsOwnPlinthAndCommonArea() {
        open();
        fillParties();
        pick(R.id.property_type_txt, "House");
        // A lone dot is rejected as an extent, and the form stays on the first property step.
        type(activity, R.id.extent, ".");
        next(activity);
        assertError(activity, R.id.extent, "enter valid extent");
        assertEquals("First Party Property Details", text(activity, R.id.textview1));
        type(activity, R.id.extent, "100");
        type(activity, R.id.plinthArea, "50");
        // add_plinth_txt records the 50 plinth, and p_other_txt then stores this House as the
        // first entry of the list.
        click(activity, R.id.add_plinth_txt);
        click(activity, R.id.p_other_txt);
        pick(R.id.property_type_txt, "Flat Apartment");
        type(activity, R.id.common_et, "Lift");
        // Lift is added to the common-area list, which is stored with a trailing newline. Park,
        // below, is only typed, so it is stored exactly as typed.
        click(activity, R.id.add_common_txt);
        type(activity, R.id.extent, "90");
        click(activity, R.id.p_other_txt);
        type(activity, R.id.common_et, "Park");
        type(activity, R.id.extent, "100");
        type(activity, R.id.flat_extent, "80");
        type(activity, R.id.common_extent, "20");
        next(activity);
        type(activity, R.id.second_extent, "50");
        // Four presses pass the second property, Extra Details, the step after it and Market Value
        // to reach Witnesses.
        for (int i = 0; i < 4; i++) {
            next(activity);
        }
        fillWitnesses(activity);
        JsonArray properties = backend().document(finish().getStringExtra("doc_id")).getAsJsonArray("First Party Property Details");
        assertTrue(properties.get(0).getAsJsonObject().get("plinthArea").getAsString().startsWith("50\t"));
        assertEquals("Lift\n", properties.get(1).getAsJsonObject().get("common_area").getAsString());
        assertEquals("Park", properties.get(2).getAsJsonObject().get("common_area").getAsString());
        // The third property must not carry over the first property's 50 plinth.
        assertFalse(properties.get(2).getAsJsonObject().get("plinthArea").getAsString().startsWith("50"));
    }

    @Test
    public void theUnitMenusOfferTheUnitsOfEachPropertysType() {
        open();
        fillParties();
        pick(R.id.property_type_txt, "Agriculture");
        // Agriculture sets the unit to acres as soon as it is picked.
        assertEquals("acres", text(activity, R.id.extentMeasure));
        assertEquals("[acres, cents]", units(R.id.extentMeasure).toString());
        pick(R.id.property_type_txt, "Open plot");
        assertEquals("[sq.yd]", units(R.id.extentMeasure).toString());
        pick(R.id.property_type_txt, "House");
        assertEquals("[sq.yd, sq.ft]", units(R.id.extentMeasure).toString());
        // units leaves the menu open, so this picks from the House menu opened just above.
        pickPopup("sq.ft");
        assertEquals("sq.ft", text(activity, R.id.extentMeasure));
        type(activity, R.id.extent, "100");
        next(activity);
        pick(R.id.second_property_type_txt, "Agriculture");
        assertEquals("[acres, cents]", units(R.id.second_extentMeasure).toString());
        pick(R.id.second_property_type_txt, "House");
        // Switching the second property from Agriculture to House resets its unit to sq.yd.
        assertEquals("sq.yd", text(activity, R.id.second_extentMeasure));
        pick(R.id.second_property_type_txt, "Flat Apartment");
        assertEquals("[sq.yd, sq.ft]", units(R.id.second_extentMeasure).toString());
    }

    @Test
    public void theFeesFollowTheLargerMarketValueAndTheStamp() {
        open();
        toMarketValue();
        type(activity, R.id.marketValue, "400000");
        type(activity, R.id.second_marketValue, "500000");
        // Fees follow the larger value, 500000, even when it is in the second field. Its 4% is
        // 20000, the duty shows 19900, and its 0.5% gives the 2500 fee.
        assertEquals("19900/-", text(activity, R.id.stampDuty));
        assertEquals("2500/-", text(activity, R.id.registrationFee));
        click(activity, R.id.stamp_no);
        pickPopup("50");
        // Picking a 50 stamp gives 20000 less 50, which is 19950.
        assertEquals("19950/-", text(activity, R.id.stampDuty));
        type(activity, R.id.second_marketValue, "");
        // With the second value cleared, the larger value is 400000. Its 4%, 16000, less the 50
        // stamp is 15950, and 0.5% of it is a 2000 fee.
        assertEquals("15950/-", text(activity, R.id.stampDuty));
        assertEquals("2000/-", text(activity, R.id.registrationFee));
        type(activity, R.id.marketValue, "12.5");
        // A value of 12.5 with no second value gives a duty of 0/-.
        assertEquals("0/-", text(activity, R.id.stampDuty));
        // other_challan shows the extra challan fields and relabels itself Cancel.
        click(activity, R.id.other_challan);
        assertTrue(shown(R.id.other_challan_layout));
        assertEquals("Cancel", text(activity, R.id.other_challan));
        type(activity, R.id.o_challanNo, "889");
        // Setting 400000 back makes the stored figures match the 15950 duty checked above.
        type(activity, R.id.marketValue, "400000");
        next(activity);
        fillWitnesses(activity);
        JsonObject market = first(backend().document(finish().getStringExtra("doc_id")), "Market Value");
        // firstMarketValue keeps the first field's value, because the second field was cleared
        // earlier.
        assertEquals("400000", market.get("firstMarketValue").getAsString());
        assertEquals("50", market.get("stampWorth").getAsString());
        assertEquals("15950/-", market.get("stampDuty").getAsString());
        assertEquals("889", market.get("other_challanNo").getAsString());
    }

    @Test
    public void aRefusedOrUnsentDocumentShowsWhy() {
        open();
        toWitnesses();
        fillWitnesses(activity);
        // The shared helper presses Finish on this fully filled form to check the refused and
        // offline cases.
        assertFinishRefusedThenOffline(activity);
    }

    private void open() {
        activity = openForm("Exchange", "Exchange Deed", ExchangeActivity.class);
    }

    /**
     * Passes the register office step with good input and fills both party steps, leaving the form
     * on First Party Property Details.
     */
    private void fillParties() {
        type(activity, R.id.registration_district, "Hyderabad");
        type(activity, R.id.registration_office_name, "SRO Kukatpally");
        type(activity, R.id.execution_date, "01-02-2020");
        next(activity);
        fillTwoParties(activity);
    }

    /**
     * Only extents are typed, so each property keeps its default type. Market Value is left with
     * nothing typed, and toWitnesses relies on it still advancing.
     */
    private void toMarketValue() {
        fillParties();
        type(activity, R.id.extent, "100");
        next(activity);
        type(activity, R.id.second_extent, "50");
        next(activity);
        next(activity);
        next(activity);
    }

    private void toWitnesses() {
        toMarketValue();
        next(activity);
    }

    /** Presses Finish and waits for the preview the answer opens. */
    private Intent finish() {
        next(activity);
        return waitForStarted(activity);
    }

    /**
     * Opens the unit menu of the given view and returns its items, leaving the menu open for a
     * following pickPopup.
     */
    private List<String> units(int id) {
        click(activity, id);
        return popupItems();
    }

    /**
     * Opens a menu view and chooses the item with the given title.
     */
    private void pick(int id, String title) {
        click(activity, id);
        pickPopup(title);
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
