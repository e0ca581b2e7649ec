/*
 * Robolectric tests drive AdoptionActivity step by step with the next and previous buttons:
 * Registration Office Details, Adoptive Details, Natural Details, Child Details and Witnesses.
 * They then read the document stored by the TestSupport backend to check the payload. open, office
 * and witnesses assert the step title before acting, so a test that lands on the wrong step fails
 * at once. The validation tests check that a failed check puts its error on the field, keeps the
 * step and starts no activity.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.assertFinishRefusedThenOffline;
import static in.documents.registrations.registrationsdocuments.TestSupport.assertError;
import static in.documents.registrations.registrationsdocuments.TestSupport.backend;
import static in.documents.registrations.registrationsdocuments.TestSupport.fillWitnesses;
import static in.documents.registrations.registrationsdocuments.TestSupport.openForm;
import static in.documents.registrations.registrationsdocuments.TestSupport.pickPopup;
import static in.documents.registrations.registrationsdocuments.TestSupport.title;
import static in.documents.registrations.registrationsdocuments.TestSupport.type;
import static in.documents.registrations.registrationsdocuments.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import in.documents.registrations.registrationsdocuments.R;

@RunWith(RobolectricTestRunner.class)
public class AdoptionActivityTest {

    /**
     * Assigned again by open at the start of every test.
     */
    private AdoptionActivity form;

    /**
     * Full path through the form: each stored section is keyed by its step title, and a relation
     * is saved as prefix, tab and name, such as "W/o\tRamesh" built from h_name. The child's
     * gender is Male when no gender option is touched.
     */
    @Test
    public void adoptionGoesFromTheListToThePreview() {
        open();
        office();
        type(form, R.id.name, "Lakshmi");
        type(form, R.id.h_name, "Ramesh");
        type(form, R.id.f_name, "Ramesh");
        type(form, R.id.g_name, "Venkat");
        next();
        type(form, R.id.n_name, "Sarada");
        next();
        type(form, R.id.p_name, "Baby");
        type(form, R.id.p_age, "2");
        next();
        witnesses();
        next();

        Intent preview = waitForStarted(form);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String docId = preview.getStringExtra("doc_id");
        // doc_url is the backend root plus "document/" plus the id, so the preview loads the same
        // document read back here.
        assertEquals(backend().rootUrl() + "document/" + docId, preview.getStringExtra("doc_url"));
        JsonObject kept = backend().document(docId);
        assertEquals("Adoption", kept.get("category_name").getAsString());
        assertEquals("Adoption", kept.get("sub_category_name").getAsString());
        assertEquals("Kurnool", kept.getAsJsonObject("Registration Office Details").get("registration_district").getAsString());
        JsonObject adoptive = kept.getAsJsonObject("Adoptive Details");
        assertEquals("Lakshmi", adoptive.get("name").getAsString());
        assertEquals("W/o\tRamesh", adoptive.get("wo_name").getAsString());
        assertEquals("S/o\tVenkat", adoptive.get("g_name").getAsString());
        assertEquals("Sarada", kept.getAsJsonObject("Natural Details").get("name").getAsString());
        JsonObject child = kept.getAsJsonObject("Child Details");
        assertEquals("Baby", child.get("p_name").getAsString());
        assertEquals("Male", child.get("gender").getAsString());
        // The values come from fillWitnesses; the second witness's Aadhaar shows that both entries
        // of the array are kept in order.
        assertEquals("Witness One", kept.getAsJsonArray("Witnesses").get(0).getAsJsonObject().get("w1_name").getAsString());
        assertEquals("456789012345", kept.getAsJsonArray("Witnesses").get(1).getAsJsonObject().get("w2_aadhar_no").getAsString());
    }

    /**
     * Each press reports one missing or invalid field: district, office, date, then on the witness
     * step the first name and each Aadhaar. Both 5 and 13 digits are rejected, and 12 digits pass.
     */
    @Test
    public void officeAndWitnessChecksKeepTheStep() {
        open();
        next();
        assertError(form, R.id.registration_district, "requirerd");
        type(form, R.id.registration_district, "Kurnool");
        next();
        assertError(form, R.id.registration_office_name, "requirerd");
        type(form, R.id.registration_office_name, "Adoni");
        next();
        assertError(form, R.id.execution_date, "requirerd");
        assertEquals("Registration Office Details", title(form));
        type(form, R.id.execution_date, "01-01-2020");
        // With the date set this press leaves the office step; the next three pass Adoptive,
        // Natural and Child Details with every field empty.
        next();
        next();
        next();
        next();
        assertEquals("Witnesses", title(form));

        next();
        assertError(form, R.id.w1_name, "requirerd");
        type(form, R.id.w1_name, "Witness One");
        next();
        assertError(form, R.id.w1_aadhar_no, "requirerd");
        type(form, R.id.w1_aadhar_no, "12345");
        next();
        assertError(form, R.id.w1_aadhar_no, "enter valid aadhar number");
        type(form, R.id.w1_aadhar_no, "345678901234");
        next();
        assertError(form, R.id.w2_aadhar_no, "requirerd");
        type(form, R.id.w2_aadhar_no, "4567890123456");
        next();
        assertError(form, R.id.w2_aadhar_no, "enter valid aadhar number");
        assertEquals("Witnesses", title(form));
        // No activity was started, so none of the failed checks reached submission.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /**
     * After three presses past the office step the form stands on Witnesses, where the next button
     * reads Finish. Each previous press goes back one step and restores Next; on the first step
     * previous reads Back and finishes the activity.
     */
    @Test
    public void previousStepsBackAndClosesTheFormOnTheFirstStep() {
        open();
        office();
        next();
        next();
        next();
        assertEquals("Finish", ((Button) form.findViewById(R.id.next)).getText().toString());
        String[] titles = {"Child Details", "Natural Details", "Adoptive Details", "Registration Office Details"};
        for (String title : titles) {
            previous();
            assertEquals(title, title(form));
            assertEquals("Next", ((Button) form.findViewById(R.id.next)).getText().toString());
        }
        // After going back, only the first step's section is visible.
        assertEquals(View.VISIBLE, form.findViewById(R.id.registrar_office_details).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.adoptive_details).getVisibility());
        assertEquals("Back", ((Button) form.findViewById(R.id.previous)).getText().toString());
        assertFalse(form.isFinishing());
        previous();
        assertTrue(form.isFinishing());
    }

    /**
     * A popup choice replaces the relation prefix, and an empty name still keeps the prefix and
     * tab, as in "W/o\t". The city address option hides the mandal field and relabels village as
     * City; the village option shows mandal again.
     */
    @Test
    public void relationsGenderAndCityAddressReachThePayload() {
        open();
        office();
        form.findViewById(R.id.so_adoptive_txt).performClick();
        // The relation popup offers three choices.
        assertEquals(3, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        pickPopup("D/o");
        type(form, R.id.g_name, "Venkat");
        form.findViewById(R.id.address_city).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.mandal).getVisibility());
        assertEquals("City", ((EditText) form.findViewById(R.id.village)).getHint().toString());
        // The city is still sent under the village key, as the payload check below shows.
        type(form, R.id.village, "Kurnool");
        next();
        form.findViewById(R.id.so_natural_txt).performClick();
        pickPopup("W/o");
        form.findViewById(R.id.n_f_address_city).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.n_f_mandal).getVisibility());
        form.findViewById(R.id.n_f_address_village).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.n_f_mandal).getVisibility());
        next();
        form.findViewById(R.id.gender_female).performClick();
        next();
        form.findViewById(R.id.so_witness2_txt).performClick();
        pickPopup("D/o");
        witnesses();
        next();

        JsonObject kept = backend().document(waitForStarted(form).getStringExtra("doc_id"));
        assertEquals("D/o\tVenkat", kept.getAsJsonObject("Adoptive Details").get("g_name").getAsString());
        assertEquals("Kurnool", kept.getAsJsonObject("Adoptive Details").get("village").getAsString());
        assertEquals("W/o\t", kept.getAsJsonObject("Natural Details").get("g_name").getAsString());
        assertEquals("Female", kept.getAsJsonObject("Child Details").get("gender").getAsString());
        assertEquals("D/o\t", kept.getAsJsonArray("Witnesses").get(1).getAsJsonObject().get("w2_g_name").getAsString());
    }

    /**
     * Every step is filled before the helper tries Finish against a refusing and then an offline
     * backend.
     */
    @Test
    public void refusedOrOfflineSubmissionShowsItsMessageAndStays() {
        open();
        office();
        next();
        next();
        next();
        witnesses();
        assertFinishRefusedThenOffline(form);
    }

    /**
     * Every test starts here; the first step's title confirms that the form opened.
     */
    private void open() {
        form = openForm("Adoption", "Adoption", AdoptionActivity.class);
        assertEquals("Registration Office Details", title(form));
    }

    /**
     * Fills the three required office fields and checks that the form moved to the second step.
     */
    private void office() {
        type(form, R.id.registration_district, "Kurnool");
        type(form, R.id.registration_office_name, "Adoni");
        type(form, R.id.execution_date, "01-01-2020");
        next();
        assertEquals("Adoptive Details", title(form));
    }

    private void witnesses() {
        assertEquals("Witnesses", title(form));
        fillWitnesses(form);
    }

    private void next() {
        form.findViewById(R.id.next).performClick();
    }

    private void previous() {
        form.findViewById(R.id.previous).performClick();
    }
}
