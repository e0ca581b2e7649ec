/*
 * Drives the Will Deed form the way a user would under Robolectric, through the office, executor,
 * legatee, property, extra-details, link-documents and witness steps, and checks what the test
 * backend stores once Finish opens the preview. Each test gets a fresh form from setUp, opened
 * from the app's category list. The tests move with the shared helpers: typing sets field text,
 * while clicks and Next also run the main looper. Checks read the step title in textview1, the
 * errors set on fields, and the JSON sections of the stored document. The private helpers bring
 * the form to the property or witness step and finish from the property step.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.assertFinishRefusedThenOffline;
import static in.documents.registrations.registrationsdocuments.TestSupport.backend;
import static in.documents.registrations.registrationsdocuments.TestSupport.click;
import static in.documents.registrations.registrationsdocuments.TestSupport.error;
import static in.documents.registrations.registrationsdocuments.TestSupport.fillOffice;
import static in.documents.registrations.registrationsdocuments.TestSupport.fillTwoParties;
import static in.documents.registrations.registrationsdocuments.TestSupport.fillWitnesses;
import static in.documents.registrations.registrationsdocuments.TestSupport.idle;
import static in.documents.registrations.registrationsdocuments.TestSupport.next;
import static in.documents.registrations.registrationsdocuments.TestSupport.openForm;
import static in.documents.registrations.registrationsdocuments.TestSupport.pickPopup;
import static in.documents.registrations.registrationsdocuments.TestSupport.text;
import static in.documents.registrations.registrationsdocuments.TestSupport.type;
import static in.documents.registrations.registrationsdocuments.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import in.documents.registrations.registrationsdocuments.R;

@RunWith(RobolectricTestRunner.class)
public class WillActivityTest {

    /**
     * The form under test; each test gets a new one from setUp.
     */
    private WillActivity will;

    @Before
    public void setUp() {
        // Opens the form from the app's list, as a user would: the Will Deed category, then its
        // Will Deed sub-item.
        will = openForm("Will Deed", "Will Deed", WillActivity.class);
    }

    @Test
    public void willDeedGoesFromTheListToThePreview() {
        // Leaves the form on the Property Details step.
        fillOfficeExecutorAndLegatee();
        click(will, R.id.property_type_txt);
        pickPopup("Open plot");
        type(will, R.id.extent, "100");
        next(will);
        // The property step passed, so the title is now Extra Details; the next two clicks pass
        // that step and the link-documents step.
        assertEquals("Extra Details", text(will, R.id.textview1));
        next(will);
        next(will);
        assertEquals("Finish", text(will, R.id.next));
        fillWitnesses(will);
        next(will);

        // Finish sends the document to the backend, so the preview opens only after its answer
        // arrives; this waits for it.
        Intent preview = waitForStarted(will);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        JsonObject stored = backend().document(preview.getStringExtra("doc_id"));
        assertEquals(backend().rootUrl() + "document/" + preview.getStringExtra("doc_id"), preview.getStringExtra("doc_url"));
        assertEquals("Will Deed", stored.get("category_name").getAsString());
        assertEquals("SRO Kukatpally", stored.getAsJsonObject("Registration Office Details").get("registrar_office_name").getAsString());
        assertEquals("Ravi Kumar", stored.getAsJsonArray("Executor Details").get(0).getAsJsonObject().get("name").getAsString());
        // The guardian name is stored as the relation prefix S/o, a tab, then the typed name
        // Ramaiah.
        assertEquals("S/o\tRamaiah", stored.getAsJsonArray("Executor Details").get(0).getAsJsonObject().get("g_name").getAsString());
        assertEquals("Sita Devi", stored.getAsJsonArray("Legatee Details").get(0).getAsJsonObject().get("name").getAsString());
        JsonObject property = stored.getAsJsonArray("Property Details").get(0).getAsJsonObject();
        // The stored p_type is Village, though Open plot was the item picked.
        assertEquals("Village", property.get("p_type").getAsString());
        // The expected text pairs 100 sq.yd with 84.0 sq.mts.
        assertEquals("100\tsq.yd,\tequivalent to84.0 sq.mts", property.get("extent").getAsString());
        // No legatee was picked in the spinner, so the property has no legatee_names key at all.
        assertFalse(property.has("legatee_names"));
        assertEquals("", stored.getAsJsonObject("Extra Details").get("notes").getAsString());
        // The link-documents step was passed untouched, yet one entry with an empty documentType
        // is stored.
        assertEquals("", stored.getAsJsonArray("Link Documents").get(0).getAsJsonObject().get("documentType").getAsString());
        assertEquals("456789012345", stored.getAsJsonArray("Witnesses").get(1).getAsJsonObject().get("w2_aadhar_no").getAsString());
    }

    @Test
    public void eachStepKeepsItsPlaceUntilItsFieldsPassAndPreviousStepsBack() {
        // Next on the empty office step keeps the step and marks the district field; the error
        // text is checked exactly as the form sets it.
        next(will);
        assertEquals("requirerd", error(will, R.id.registration_district));
        assertEquals("Registration Office Details", text(will, R.id.textview1));
        type(will, R.id.registration_district, "Hyderabad");
        type(will, R.id.registration_office_name, "SRO Kukatpally");
        // With district and office filled, the error moves on to execution_date, the next field
        // still empty.
        next(will);
        assertEquals("requirerd", error(will, R.id.execution_date));
        type(will, R.id.execution_date, "01-01-2020");
        next(will);
        assertEquals("Executor Details", text(will, R.id.textview1));
        assertEquals("Previous", text(will, R.id.previous));

        type(will, R.id.name, "Ravi Kumar");
        next(will);
        // A name alone is not enough; an empty Aadhaar number is refused.
        assertEquals("required", error(will, R.id.aadhar_no));
        // Eleven digits are refused and the step stays; twelve, typed next, pass.
        type(will, R.id.aadhar_no, "12345678901");
        next(will);
        assertEquals("enter valid aadhar number", error(will, R.id.aadhar_no));
        assertEquals("Executor Details", text(will, R.id.textview1));
        type(will, R.id.aadhar_no, "123456789012");
        next(will);
        // The first Next passes the executor step; the second, on the empty legatee step, marks
        // v_name.
        next(will);
        assertEquals("required", error(will, R.id.v_name));
        assertEquals("Legatee Details", text(will, R.id.textview1));

        // Previous walks back one step at a time, and the executor step shows its vendor_details
        // section again with vendee_details hidden.
        click(will, R.id.previous);
        assertEquals("Executor Details", text(will, R.id.textview1));
        assertEquals(View.VISIBLE, will.findViewById(R.id.vendor_details).getVisibility());
        assertEquals(View.GONE, will.findViewById(R.id.vendee_details).getVisibility());
        click(will, R.id.previous);
        assertEquals("Registration Office Details", text(will, R.id.textview1));
        // On the first step the Previous button reads Back, and pressing it finishes the activity.
        assertEquals("Back", text(will, R.id.previous));
        click(will, R.id.previous);
        assertTrue(will.isFinishing());
    }

    @Test
    public void finishNeedsTheWitnessesNameAndAadhaarNumbers() {
        toWitnesses();
        next(will);
        // The first witness's name is checked first and marked when empty.
        assertEquals("requirerd", error(will, R.id.w1_name));
        type(will, R.id.w1_name, "Witness One");
        type(will, R.id.w1_aadhar_no, "345678901234");
        // A four-digit second Aadhaar number is refused, so Finish opens nothing.
        type(will, R.id.w2_aadhar_no, "4567");
        next(will);
        assertEquals("enter valid aadhar number", error(will, R.id.w2_aadhar_no));
        assertNull(shadowOf(will).getNextStartedActivity());
    }

    @Test
    public void legateesPickedInTheSpinnerLandOnTheProperty() {
        fillOffice(will);
        type(will, R.id.name, "Ravi Kumar");
        type(will, R.id.aadhar_no, "123456789012");
        next(will);
        type(will, R.id.v_name, "Sita Devi");
        type(will, R.id.v_aadhar_no, "234567890123");
        // Adding another legatee keeps Sita Devi and clears the fields for the next one, whose
        // link then reads as asserted.
        click(will, R.id.v_other_txt);
        assertEquals("Add another legatee details", text(will, R.id.v_other_txt));
        type(will, R.id.v_name, "Ram Prasad");
        type(will, R.id.v_aadhar_no, "345678901234");
        next(will);

        // The spinner dialog lists both legatees; item 1, Ram Prasad, is ticked and confirmed, and
        // the choice shows on legatee_select.
        click(will, R.id.legatee_select);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getCount());
        assertEquals("Ram Prasad", dialog.getListView().getItemAtPosition(1));
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Ram Prasad", text(will, R.id.legatee_select));

        click(will, R.id.property_type_txt);
        pickPopup("House");
        type(will, R.id.extent, "100");
        JsonObject stored = finishFromProperty();
        // Both legatees are stored, and the property names only the picked one.
        assertEquals(2, stored.getAsJsonArray("Legatee Details").size());
        assertEquals("Ram Prasad", property(stored, 0).get("legatee_names").getAsString());
    }

    @Test
    public void legateeTicksFollowTheNamesShownAfterARepeatedAndARenamedLegatee() {
        fillOffice(will);
        type(will, R.id.name, "Ravi Kumar");
        type(will, R.id.aadhar_no, "123456789012");
        next(will);
        // Adds Sita Devi twice, with no Aadhaar number typed, before Ram Prasad.
        for (int i = 0; i < 2; i++) {
            type(will, R.id.v_name, "Sita Devi");
            click(will, R.id.v_other_txt);
        }
        type(will, R.id.v_name, "Ram Prasad");
        type(will, R.id.v_aadhar_no, "345678901234");
        next(will);
        // Going back to the last legatee and renaming it to Ram Kumar must change the name the
        // spinner offers.
        click(will, R.id.previous);
        type(will, R.id.v_name, "Ram Kumar");
        next(will);

        click(will, R.id.legatee_select);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Only two names are offered after the repeated Sita Devi, and position 1 is stored as the
        // renamed Ram Kumar.
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(will, R.id.property_type_txt);
        pickPopup("Agriculture");
        type(will, R.id.survey_no, "7");
        type(will, R.id.extent, "2");
        type(will, R.id.extent1, "25");
        JsonObject property = property(finishFromProperty(), 0);
        assertEquals("Ram Kumar", property.get("legatee_names").getAsString());
        // Two acres and 25 cents give the expected 0.91 hectare.
        assertEquals("2\tacres\t25\tcents,\tequivalent to 0.91 hectare", property.get("extent").getAsString());
    }

    @Test
    public void aSecondFlatKeepsItsTypedCommonAreaAndALoneDecimalPointStaysOnTheStep() {
        toProperty();
        click(will, R.id.property_type_txt);
        pickPopup("Flat Apartment");
        // Parking is added as a common area of the first flat; p_other_txt then saves that flat
        // and starts a second, whose common area is typed as Lift.
        type(will, R.id.common_et, "Parking");
        click(will, R.id.add_common_txt);
        click(will, R.id.p_other_txt);
        type(will, R.id.common_et, "Lift");
        // A lone decimal point as the extent is refused with "enter valid extent", and the form
        // stays on Property Details.
        type(will, R.id.extent, ".");
        type(will, R.id.flat_extent, "900");
        type(will, R.id.common_extent, "40");
        next(will);
        assertEquals("enter valid extent", error(will, R.id.extent));
        assertEquals("Property Details", text(will, R.id.textview1));
        type(will, R.id.extent, "50");
        // Index 1 is the second flat, so its stored common_area must be Lift, not Parking.
        assertEquals("Lift", property(finishFromProperty(), 1).get("common_area").getAsString());
    }

    @Test
    public void extentsConvertByTheirUnit() {
        toProperty();
        click(will, R.id.property_type_txt);
        pickPopup("Agriculture");
        // Agriculture shows the acres-and-cents extent fields and the land type, with acres as the
        // unit.
        assertEquals(View.VISIBLE, will.findViewById(R.id.extentAgriculture).getVisibility());
        assertEquals(View.VISIBLE, will.findViewById(R.id.landType).getVisibility());
        assertEquals("acres", text(will, R.id.extentMeasure));
        type(will, R.id.extent, "3");
        type(will, R.id.extent1, "50");
        next(will);
        // An agricultural property needs a survey number before Next passes.
        assertEquals("add survey number", error(will, R.id.survey_no));
        type(will, R.id.survey_no, "12/A");
        // Adding another property saves this one and clears survey_no for the next.
        click(will, R.id.p_other_txt);
        assertEquals("", ((EditText) will.findViewById(R.id.survey_no)).getText().toString());

        click(will, R.id.property_type_txt);
        pickPopup("House");
        // The unit popup switches the house extent from the default to sq.ft.
        click(will, R.id.extentMeasure);
        pickPopup("sq.ft");
        type(will, R.id.extent, "1000");
        JsonObject stored = finishFromProperty();
        // Three acres and 50 cents give the expected 1.42 hectare; 1000 sq.ft is expected to read
        // as 93.0 sq.mts.
        assertEquals("3\tacres\t50\tcents,\tequivalent to 1.42 hectare", property(stored, 0).get("extent").getAsString());
        assertEquals("1000\tsq.ft,\tequivalent to93.0 sq.mts", property(stored, 1).get("extent").getAsString());
    }

    @Test
    public void aRefusedPropertyKeepsItsFieldsAndLeavesNoGap() {
        toProperty();
        click(will, R.id.property_type_txt);
        pickPopup("Agriculture");
        type(will, R.id.extent, "2");
        type(will, R.id.extent1, "0");
        // Adding another property with no survey number is refused, and the typed extent stays in
        // place.
        click(will, R.id.p_other_txt);
        assertEquals("add survey number", error(will, R.id.survey_no));
        assertEquals("2", text(will, R.id.extent));

        type(will, R.id.survey_no, "44");
        click(will, R.id.p_other_txt);
        click(will, R.id.property_type_txt);
        pickPopup("Open plot");
        type(will, R.id.extent, "50");
        JsonArray properties = finishFromProperty().getAsJsonArray("Property Details");
        // The refused attempt adds no entry: only the two accepted properties are stored, in
        // order.
        assertEquals(2, properties.size());
        assertEquals("44", properties.get(0).getAsJsonObject().get("survey_no").getAsString());
        assertEquals("Open plot", properties.get(1).getAsJsonObject().get("property_type").getAsString());
    }

    @Test
    public void aRefusalShowsTheBackendsMessageAndNoNetworkShowsTheCodesText() {
        toWitnesses();
        fillWitnesses(will);
        // An unknown user id gets the backend's refusal, and no network gets the form's own
        // message; neither opens the preview.
        assertFinishRefusedThenOffline(will);
    }

    private void fillOfficeExecutorAndLegatee() {
        fillOffice(will);
        fillTwoParties(will);
    }

    /**
     * Fills office, executor and legatee, then checks the form stands on Property Details.
     */
    private void toProperty() {
        fillOfficeExecutorAndLegatee();
        assertEquals("Property Details", text(will, R.id.textview1));
    }

    /**
     * An extent of 100 with the default property type passes the property step; three Nexts then
     * pass property, Extra Details and link documents.
     */
    private void toWitnesses() {
        toProperty();
        type(will, R.id.extent, "100");
        next(will);
        next(will);
        next(will);
        assertEquals("Witnesses", text(will, R.id.textview1));
    }

    /** From the property step with its fields filled: Next to Finish, then what the stand-in kept. */
    private JsonObject finishFromProperty() {
        // These three clicks pass the property, Extra Details and link-documents steps, reaching
        // the witness step.
        next(will);
        next(will);
        next(will);
        fillWitnesses(will);
        next(will);
        return backend().document(waitForStarted(will).getStringExtra("doc_id"));
    }

    /**
     * The stored property at this index, counting from 0 in the order the properties were added.
     */
    private static JsonObject property(JsonObject stored, int index) {
        return stored.getAsJsonArray("Property Details").get(index).getAsJsonObject();
    }
}
