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

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.documents.registrations.registrationsdocuments.R;

@RunWith(RobolectricTestRunner.class)
public class WillActivityTest {

    private WillActivity will;

    @Before
    public void setUp() {
        will = openForm("Will Deed", "Will Deed", WillActivity.class);
    }

    @Test
    public void willDeedGoesFromTheListToThePreview() {
        fillOfficeExecutorAndLegatee();
        tap(R.id.property_type_txt);
        pickPopup("Open plot");
        type(R.id.extent, "100");
        next();
        assertEquals("Extra Details", text(R.id.textview1));
        next();
        next();
        assertEquals("Finish", text(R.id.next));
        fillWitnesses();
        next();

        Intent preview = waitForStarted(will);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        JsonObject stored = backend().document(preview.getStringExtra("doc_id"));
        assertEquals(backend().rootUrl() + "document/" + preview.getStringExtra("doc_id"), preview.getStringExtra("doc_url"));
        assertEquals("Will Deed", stored.get("category_name").getAsString());
        assertEquals("SRO Kukatpally", stored.getAsJsonObject("Registration Office Details").get("registrar_office_name").getAsString());
        assertEquals("Ravi Kumar", stored.getAsJsonArray("Executor Details").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("S/o\tRamaiah", stored.getAsJsonArray("Executor Details").get(0).getAsJsonObject().get("g_name").getAsString());
        assertEquals("Sita Devi", stored.getAsJsonArray("Legatee Details").get(0).getAsJsonObject().get("name").getAsString());
        JsonObject property = stored.getAsJsonArray("Property Details").get(0).getAsJsonObject();
        assertEquals("Village", property.get("p_type").getAsString());
        assertEquals("100\tsq.yd,\tequivalent to84.0 sq.mts", property.get("extent").getAsString());
        assertFalse(property.has("legatee_names"));
        assertEquals("", stored.getAsJsonObject("Extra Details").get("notes").getAsString());
        assertEquals("", stored.getAsJsonArray("Link Documents").get(0).getAsJsonObject().get("documentType").getAsString());
        assertEquals("456789012345", stored.getAsJsonArray("Witnesses").get(1).getAsJsonObject().get("w2_aadhar_no").getAsString());
    }

    @Test
    public void eachStepKeepsItsPlaceUntilItsFieldsPassAndPreviousStepsBack() {
        next();
        assertEquals("requirerd", error(R.id.registration_district));
        assertEquals("Registration Office Details", text(R.id.textview1));
        type(R.id.registration_district, "Hyderabad");
        type(R.id.registration_office_name, "SRO Kukatpally");
        next();
        assertEquals("requirerd", error(R.id.execution_date));
        type(R.id.execution_date, "01-01-2020");
        next();
        assertEquals("Executor Details", text(R.id.textview1));
        assertEquals("Previous", text(R.id.previous));

        type(R.id.name, "Ravi Kumar");
        next();
        assertEquals("required", error(R.id.aadhar_no));
        type(R.id.aadhar_no, "12345678901");
        next();
        assertEquals("enter valid aadhar number", error(R.id.aadhar_no));
        assertEquals("Executor Details", text(R.id.textview1));
        type(R.id.aadhar_no, "123456789012");
        next();
        next();
        assertEquals("required", error(R.id.v_name));
        assertEquals("Legatee Details", text(R.id.textview1));

        tap(R.id.previous);
        assertEquals("Executor Details", text(R.id.textview1));
        assertEquals(View.VISIBLE, will.findViewById(R.id.vendor_details).getVisibility());
        assertEquals(View.GONE, will.findViewById(R.id.vendee_details).getVisibility());
        tap(R.id.previous);
        assertEquals("Registration Office Details", text(R.id.textview1));
        assertEquals("Back", text(R.id.previous));
        tap(R.id.previous);
        assertTrue(will.isFinishing());
    }

    @Test
    public void finishNeedsTheWitnessesNameAndAadhaarNumbers() {
        toWitnesses();
        next();
        assertEquals("requirerd", error(R.id.w1_name));
        type(R.id.w1_name, "Witness One");
        type(R.id.w1_aadhar_no, "345678901234");
        type(R.id.w2_aadhar_no, "4567");
        next();
        assertEquals("enter valid aadhar number", error(R.id.w2_aadhar_no));
        assertNull(shadowOf(will).getNextStartedActivity());
    }

    @Test
    public void legateesPickedInTheSpinnerLandOnTheProperty() {
        fillOffice();
        type(R.id.name, "Ravi Kumar");
        type(R.id.aadhar_no, "123456789012");
        next();
        type(R.id.v_name, "Sita Devi");
        type(R.id.v_aadhar_no, "234567890123");
        tap(R.id.v_other_txt);
        assertEquals("Add another legatee details", text(R.id.v_other_txt));
        type(R.id.v_name, "Ram Prasad");
        type(R.id.v_aadhar_no, "345678901234");
        next();

        tap(R.id.legatee_select);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getCount());
        assertEquals("Ram Prasad", dialog.getListView().getItemAtPosition(1));
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Ram Prasad", text(R.id.legatee_select));

        tap(R.id.property_type_txt);
        pickPopup("House");
        type(R.id.extent, "100");
        JsonObject stored = finishFromProperty();
        assertEquals(2, stored.getAsJsonArray("Legatee Details").size());
        assertEquals("Ram Prasad", property(stored, 0).get("legatee_names").getAsString());
    }

    @Test
    public void extentsConvertByTheirUnit() {
        toProperty();
        tap(R.id.property_type_txt);
        pickPopup("Agriculture");
        assertEquals(View.VISIBLE, will.findViewById(R.id.extentAgriculture).getVisibility());
        assertEquals(View.VISIBLE, will.findViewById(R.id.landType).getVisibility());
        assertEquals("acres", text(R.id.extentMeasure));
        type(R.id.extent, "3");
        type(R.id.extent1, "50");
        next();
        assertEquals("add survey number", error(R.id.survey_no));
        type(R.id.survey_no, "12/A");
        tap(R.id.p_other_txt);
        assertEquals("", ((EditText) will.findViewById(R.id.survey_no)).getText().toString());

        tap(R.id.property_type_txt);
        pickPopup("House");
        tap(R.id.extentMeasure);
        pickPopup("sq.ft");
        type(R.id.extent, "1000");
        JsonObject stored = finishFromProperty();
        assertEquals("3\tacres\t50\tcents,\tequivalent to 1.0 hectare", property(stored, 0).get("extent").getAsString());
        assertEquals("1000\tsq.ft,\tequivalent to93.0 sq.mts", property(stored, 1).get("extent").getAsString());
    }

    @Test
    public void aRefusedPropertyKeepsItsFieldsAndLeavesNoGap() {
        toProperty();
        tap(R.id.property_type_txt);
        pickPopup("Agriculture");
        type(R.id.extent, "2");
        type(R.id.extent1, "0");
        tap(R.id.p_other_txt);
        assertEquals("add survey number", error(R.id.survey_no));
        assertEquals("2", text(R.id.extent));

        type(R.id.survey_no, "44");
        tap(R.id.p_other_txt);
        tap(R.id.property_type_txt);
        pickPopup("Open plot");
        type(R.id.extent, "50");
        JsonArray properties = finishFromProperty().getAsJsonArray("Property Details");
        assertEquals(2, properties.size());
        assertEquals("44", properties.get(0).getAsJsonObject().get("survey_no").getAsString());
        assertEquals("Open plot", properties.get(1).getAsJsonObject().get("property_type").getAsString());
    }

    @Test
    public void aRefusalShowsTheBackendsMessageAndNoNetworkShowsTheCodesText() {
        toWitnesses();
        fillWitnesses();
        ConnectivityManager connectivity = (ConnectivityManager) will.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        next();
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        will.getSharedPreferences("RDSharedPref", Context.MODE_PRIVATE).edit().putString("id", "9999").commit();
        next();
        waitFor(() -> "Unknown user, please sign up again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(will).getNextStartedActivity());
    }

    private void fillOffice() {
        type(R.id.registration_district, "Hyderabad");
        type(R.id.registration_office_name, "SRO Kukatpally");
        type(R.id.execution_date, "01-01-2020");
        next();
    }

    private void fillOfficeExecutorAndLegatee() {
        fillOffice();
        type(R.id.name, "Ravi Kumar");
        type(R.id.g_name, "Ramaiah");
        type(R.id.aadhar_no, "123456789012");
        next();
        type(R.id.v_name, "Sita Devi");
        type(R.id.v_aadhar_no, "234567890123");
        next();
    }

    private void toProperty() {
        fillOfficeExecutorAndLegatee();
        assertEquals("Property Details", text(R.id.textview1));
    }

    private void toWitnesses() {
        toProperty();
        type(R.id.extent, "100");
        next();
        next();
        next();
        assertEquals("Witnesses", text(R.id.textview1));
    }

    private void fillWitnesses() {
        type(R.id.w1_name, "Witness One");
        type(R.id.w1_aadhar_no, "345678901234");
        type(R.id.w2_aadhar_no, "456789012345");
    }

    /** From the property step with its fields filled: Next to Finish, then what the stand-in kept. */
    private JsonObject finishFromProperty() {
        next();
        next();
        next();
        fillWitnesses();
        next();
        return backend().document(waitForStarted(will).getStringExtra("doc_id"));
    }

    private static JsonObject property(JsonObject stored, int index) {
        return stored.getAsJsonArray("Property Details").get(index).getAsJsonObject();
    }

    private void type(int id, String text) {
        ((EditText) will.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) will.findViewById(id)).getText().toString();
    }

    private String error(int id) {
        CharSequence error = ((EditText) will.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private void tap(int id) {
        will.findViewById(id).performClick();
        idle();
    }

    private void next() {
        tap(R.id.next);
    }
}
