package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.backend;
import static in.documents.registrations.registrationsdocuments.TestSupport.idle;
import static in.documents.registrations.registrationsdocuments.TestSupport.openForm;
import static in.documents.registrations.registrationsdocuments.TestSupport.pickPopup;
import static in.documents.registrations.registrationsdocuments.TestSupport.waitFor;
import static in.documents.registrations.registrationsdocuments.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.documents.registrations.registrationsdocuments.R;

@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

    private ExchangeActivity activity;

    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void exchangeDeedGoesFromTheListToThePreview() {
        open();
        fillParties();
        pick(R.id.property_type_txt, "Open plot");
        type(R.id.extent, "100");
        next();
        pick(R.id.second_property_type_txt, "Open plot");
        type(R.id.second_extent, "50");
        next();
        next();
        next();
        type(R.id.marketValue, "500000");
        type(R.id.second_marketValue, "400000");
        next();
        fillWitnesses();
        Intent preview = finish();

        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String docId = preview.getStringExtra("doc_id");
        assertEquals(backend().rootUrl() + "document/" + docId, preview.getStringExtra("doc_url"));
        JsonObject doc = backend().document(docId);
        assertEquals("Exchange Deed", doc.get("sub_category_name").getAsString());
        assertEquals("Hyderabad", doc.getAsJsonObject("Register Office Details").get("registration_district").getAsString());
        assertEquals("S/o\tRamaiah", first(doc, "First Party Details").get("g_name").getAsString());
        assertEquals("Sita Devi", first(doc, "Second Party Details").get("name").getAsString());
        assertEquals("100\tsq.yd,\tequivalent to84.0 sq.mts", first(doc, "First Party Property Details").get("extent").getAsString());
        assertEquals("50\tsq.yd,\tequivalent to42.0 sq.mts", first(doc, "Second Party Property Details").get("extent").getAsString());
        JsonObject market = first(doc, "Market Value");
        assertEquals("19900/-", market.get("stampDuty").getAsString());
        assertEquals("2500/-", market.get("registrationFee").getAsString());
        assertEquals("456789012345", doc.getAsJsonArray("Witnesses").get(1).getAsJsonObject().get("w2_aadhar_no").getAsString());
    }

    @Test
    public void eachStepKeepsItsPlaceUntilItsFieldsAreGiven() {
        open();
        next();
        assertError(R.id.registration_district, "requirerd");
        type(R.id.registration_district, "Hyderabad");
        type(R.id.registration_office_name, "SRO Kukatpally");
        next();
        assertError(R.id.execution_date, "requirerd");
        assertEquals("Register Office Details", text(R.id.textview1));
        type(R.id.execution_date, "01-02-2020");
        next();
        next();
        assertError(R.id.name, "required");
        type(R.id.name, "Ravi Kumar");
        type(R.id.aadhar_no, "12345678901");
        next();
        assertError(R.id.aadhar_no, "enter valid aadhar number");
        type(R.id.aadhar_no, "123456789012");
        next();
        type(R.id.v_name, "Sita Devi");
        next();
        assertError(R.id.v_aadhar_no, "required");
        type(R.id.v_aadhar_no, "234567890123");
        next();
        pick(R.id.property_type_txt, "Agriculture");
        next();
        assertError(R.id.survey_no, "add survey number");
        type(R.id.survey_no, "12/A");
        type(R.id.extent, "2");
        next();
        assertError(R.id.extent1, "required");
        assertEquals("First Party Property Details", text(R.id.textview1));

        click(R.id.previous);
        assertEquals("Second Party Details", text(R.id.textview1));
        assertTrue(shown(R.id.vendee_details));
        assertFalse(shown(R.id.property_details));
        click(R.id.previous);
        click(R.id.previous);
        assertEquals("Register Office Details", text(R.id.textview1));
        assertEquals("Back", text(R.id.previous));
        assertFalse(activity.isFinishing());
        click(R.id.previous);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWitnessesAreCheckedBeforeSending() {
        open();
        toWitnesses();
        assertEquals("Finish", text(R.id.next));
        next();
        assertError(R.id.w1_name, "required");
        type(R.id.w1_name, "Witness One");
        type(R.id.w1_aadhar_no, "345678901234");
        type(R.id.w2_aadhar_no, "4567890123");
        next();
        assertError(R.id.w2_aadhar_no, "enter valid aadhar number");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachPropertyIsCheckedAndMeasuredByItsOwnType() {
        open();
        fillParties();
        pick(R.id.property_type_txt, "Agriculture");
        type(R.id.survey_no, "12/A");
        type(R.id.extent, "2");
        type(R.id.extent1, "50");
        next();
        pick(R.id.second_property_type_txt, "House");
        assertFalse(shown(R.id.second_extentAgriculture));
        type(R.id.second_extent, "150");
        next();
        assertEquals("Extra Details", text(R.id.textview1));
        click(R.id.previous);
        click(R.id.previous);
        pick(R.id.property_type_txt, "House");
        type(R.id.extent, "100");
        next();
        pick(R.id.second_property_type_txt, "Agriculture");
        type(R.id.second_survey_no, "7");
        type(R.id.second_extent, "3");
        next();
        assertError(R.id.second_extent1, "required");
        type(R.id.second_extent1, "50");
        next();
        next();
        next();
        next();
        fillWitnesses();
        JsonObject doc = backend().document(finish().getStringExtra("doc_id"));
        assertEquals("100\tsq.yd,\tequivalent to84.0 sq.mts", first(doc, "First Party Property Details").get("extent").getAsString());
        assertEquals("3\tacres\t50\tcents,\tequivalent to 1.42 hectare",
                first(doc, "Second Party Property Details").get("extent").getAsString());
    }

    @Test
    public void anotherSecondPropertyIsCheckedByItsOwnType() {
        open();
        fillParties();
        pick(R.id.property_type_txt, "Agriculture");
        type(R.id.survey_no, "12/A");
        type(R.id.extent, "2");
        type(R.id.extent1, "50");
        next();
        pick(R.id.second_property_type_txt, "House");
        type(R.id.second_extent, "150");
        click(R.id.second_p_other_txt);
        assertNull(((EditText) activity.findViewById(R.id.second_survey_no)).getError());
        assertEquals("", text(R.id.second_extent));
    }

    @Test
    public void theUnitMenusOfferTheUnitsOfEachPropertysType() {
        open();
        fillParties();
        pick(R.id.property_type_txt, "Agriculture");
        assertEquals("acres", text(R.id.extentMeasure));
        assertEquals("[acres, cents]", units(R.id.extentMeasure).toString());
        pick(R.id.property_type_txt, "Open plot");
        assertEquals("[sq.yd]", units(R.id.extentMeasure).toString());
        pick(R.id.property_type_txt, "House");
        assertEquals("[sq.yd, sq.ft]", units(R.id.extentMeasure).toString());
        pickPopup("sq.ft");
        assertEquals("sq.ft", text(R.id.extentMeasure));
        type(R.id.extent, "100");
        next();
        pick(R.id.second_property_type_txt, "Agriculture");
        assertEquals("[acres, cents]", units(R.id.second_extentMeasure).toString());
        pick(R.id.second_property_type_txt, "Flat Apartment");
        assertEquals("[sq.yd, sq.ft]", units(R.id.second_extentMeasure).toString());
    }

    @Test
    public void theFeesFollowTheLargerMarketValueAndTheStamp() {
        open();
        toMarketValue();
        type(R.id.marketValue, "400000");
        type(R.id.second_marketValue, "500000");
        assertEquals("19900/-", text(R.id.stampDuty));
        assertEquals("2500/-", text(R.id.registrationFee));
        click(R.id.stamp_no);
        pickPopup("50");
        assertEquals("19950/-", text(R.id.stampDuty));
        type(R.id.second_marketValue, "");
        assertEquals("15950/-", text(R.id.stampDuty));
        assertEquals("2000/-", text(R.id.registrationFee));
        type(R.id.marketValue, "12.5");
        assertEquals("15950/-", text(R.id.stampDuty));
        click(R.id.other_challan);
        assertTrue(shown(R.id.other_challan_layout));
        assertEquals("Cancel", text(R.id.other_challan));
        type(R.id.o_challanNo, "889");
        type(R.id.marketValue, "400000");
        next();
        fillWitnesses();
        JsonObject market = first(backend().document(finish().getStringExtra("doc_id")), "Market Value");
        assertEquals("400000", market.get("firstMarketValue").getAsString());
        assertEquals("50", market.get("stampWorth").getAsString());
        assertEquals("15950/-", market.get("stampDuty").getAsString());
        assertEquals("889", market.get("other_challanNo").getAsString());
    }

    @Test
    public void aRefusedOrUnsentDocumentShowsWhy() {
        open();
        toWitnesses();
        fillWitnesses();
        activity.getSharedPreferences("RDSharedPref", Context.MODE_PRIVATE).edit().putString("id", "999").commit();
        next();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown user, please sign up again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        next();
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
    }

    private void open() {
        activity = openForm("Exchange", "Exchange Deed", ExchangeActivity.class);
    }

    private void fillParties() {
        type(R.id.registration_district, "Hyderabad");
        type(R.id.registration_office_name, "SRO Kukatpally");
        type(R.id.execution_date, "01-02-2020");
        next();
        type(R.id.name, "Ravi Kumar");
        type(R.id.g_name, "Ramaiah");
        type(R.id.aadhar_no, "123456789012");
        next();
        type(R.id.v_name, "Sita Devi");
        type(R.id.v_aadhar_no, "234567890123");
        next();
    }

    private void toMarketValue() {
        fillParties();
        type(R.id.extent, "100");
        next();
        type(R.id.second_extent, "50");
        next();
        next();
        next();
    }

    private void toWitnesses() {
        toMarketValue();
        next();
    }

    private void fillWitnesses() {
        type(R.id.w1_name, "Witness One");
        type(R.id.w1_aadhar_no, "345678901234");
        type(R.id.w2_aadhar_no, "456789012345");
    }

    /** Presses Finish and waits for the preview the answer opens. */
    private Intent finish() {
        next();
        return waitForStarted(activity);
    }

    private List<String> units(int id) {
        click(id);
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                shown.add(menu.getItem(i).getTitle().toString());
            }
        }
        return shown;
    }

    private static JsonObject first(JsonObject doc, String section) {
        return doc.getAsJsonArray(section).get(0).getAsJsonObject();
    }

    private void pick(int id, String title) {
        click(id);
        pickPopup(title);
    }

    private void next() {
        click(R.id.next);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void assertError(int id, String message) {
        EditText field = (EditText) activity.findViewById(id);
        assertEquals(message, String.valueOf(field.getError()));
        assertTrue(field.hasFocus());
    }
}
