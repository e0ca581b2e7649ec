/*
 * Robolectric tests of the partnership form. They walk its steps by title: office, first partner,
 * second and further partners, then Partnership Details with share rows and two multi-select
 * dialogs, and then Extra Details, Link Documents, Stamp Details and Witnesses. Finish should
 * start PreviewActivity with a doc_id, and the tests read the stored document back from backend()
 * by that id. Every helper works on the form field, so open() must run first in each test.
 * submit() presses Next until the Witnesses step and then finishes, which lets a test check a
 * document after changing only one step.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.assertFinishRefusedThenOffline;
import static in.documents.registrations.registrationsdocuments.TestSupport.assertError;
import static in.documents.registrations.registrationsdocuments.TestSupport.backend;
import static in.documents.registrations.registrationsdocuments.TestSupport.fillWitnesses;
import static in.documents.registrations.registrationsdocuments.TestSupport.idle;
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

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import in.documents.registrations.registrationsdocuments.R;

@RunWith(RobolectricTestRunner.class)
public class PartnerShipActivityTest {

    /**
     * Set by open() and used by every helper; it stays null until open() runs.
     */
    private PartnerShipActivity form;

    @Test
    public void partnershipGoesFromTheListToThePreview() {
        open();
        office();
        partners();
        type(form, R.id.b_name, "RS Traders");
        share(0, "60");
        share(1, "40");
        pick(R.id.management_select, 0);
        next();
        type(form, R.id.notes, "none");
        next();
        next();
        next();
        witnesses();
        next();

        // Finish is expected to start PreviewActivity. waitForStarted returns that intent once it
        // has been started.
        Intent preview = waitForStarted(form);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String docId = preview.getStringExtra("doc_id");
        // The preview URL is the backend's root URL followed by "document/" and the new document's
        // id.
        assertEquals(backend().rootUrl() + "document/" + docId, preview.getStringExtra("doc_url"));
        JsonObject kept = backend().document(docId);
        assertEquals("Partnership", kept.get("category_name").getAsString());
        assertEquals("Partnership Deed", kept.get("sub_category_name").getAsString());
        assertEquals("Ravi Kumar", kept.getAsJsonArray("First Partner Details").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Sita Devi", kept.getAsJsonArray("Other Partner Details").get(0).getAsJsonObject().get("name").getAsString());
        JsonObject business = kept.getAsJsonArray("Partnership Details").get(0).getAsJsonObject();
        assertEquals("RS Traders", business.get("businessName").getAsString());
        // Each share row is written as the partner's name, a colon, a tab, the percent, "% ," in
        // row order, and all rows are joined with nothing between them.
        assertEquals("Ravi Kumar:\t60% ,Sita Devi:\t40% ,", business.get("share").getAsString());
        assertEquals("Ravi Kumar", business.get("management").getAsString());
        assertEquals("none", kept.getAsJsonObject("Extra Details").get("notes").getAsString());
        assertEquals("Witness One", kept.getAsJsonArray("Witnesses").get(0).getAsJsonObject().get("w1_name").getAsString());
    }

    @Test
    public void sharesKeepTheRowsTypedEvenWhenAnEarlierRowIsBlank() {
        open();
        office();
        partners();
        // Only the second row gets a value, and the document keeps just "Sita Devi:\t40% ,". The
        // blank first row is dropped rather than stored as empty.
        share(1, "40");
        next();
        assertEquals("Extra Details", title(form));
        String share = submit().getAsJsonArray("Partnership Details").get(0).getAsJsonObject().get("share").getAsString();
        assertEquals("Sita Devi:\t40% ,", share);
    }

    @Test
    public void renamingAPartnerAfterGoingBackOffersAndRecordsOnlyTheNamesShown() {
        open();
        office();
        partners();
        share(1, "40");
        // A bank-account partner is picked before going back, to show that the pick does not
        // survive the rename.
        pick(R.id.bank_select, 1);
        previous();
        type(form, R.id.v_name, "Sita Rao");
        next();
        share(0, "60");
        form.findViewById(R.id.management_select).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // After the rename, the management dialog lists the two current names, with the renamed
        // partner at position 1.
        assertEquals(2, dialog.getListView().getCount());
        assertEquals("Sita Rao", dialog.getListView().getItemAtPosition(1));
        dialog.dismiss();
        pick(R.id.management_select, 1);
        JsonObject business = submit().getAsJsonArray("Partnership Details").get(0).getAsJsonObject();
        assertEquals("Sita Rao", business.get("management").getAsString());
        // The earlier bank pick and the 40 typed for the renamed partner's row are gone, and only
        // the 60 typed after returning is kept.
        assertFalse(business.has("bankAccounts"));
        assertEquals("Ravi Kumar:\t60% ,", business.get("share").getAsString());
    }

    @Test
    public void bothSpinnersOfferEveryPartnerAndKeepThePicked() {
        open();
        office();
        type(form, R.id.name, "Ravi Kumar");
        type(form, R.id.aadhar_no, "123456789012");
        next();
        type(form, R.id.v_name, "Sita Devi");
        type(form, R.id.v_aadhar_no, "234567890123");
        // v_other_txt saves the second partner and opens an empty "Third Partner Details" step in
        // the same fields.
        form.findViewById(R.id.v_other_txt).performClick();
        assertEquals("Third Partner Details", title(form));
        assertEquals("", ((EditText) form.findViewById(R.id.v_name)).getText().toString());
        type(form, R.id.v_name, "Arun Rao");
        type(form, R.id.v_aadhar_no, "345678901234");
        assertEquals("Select Partners", ((TextView) form.findViewById(R.id.management_select)).getText().toString());
        next();
        assertEquals("Partnership Details", title(form));
        // One share row per partner, three here. rows() lays the list out first so these children
        // exist.
        assertEquals(3, rows().getChildCount());

        form.findViewById(R.id.management_select).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getCount());
        assertEquals("Arun Rao", dialog.getListView().getItemAtPosition(2));
        dialog.dismiss();
        pick(R.id.management_select, 0, 2);
        // The spinner shows the picked names separated by ", ", while the document stores them
        // separated by "," with no space.
        assertEquals("Ravi Kumar, Arun Rao", ((TextView) form.findViewById(R.id.management_select)).getText().toString());
        pick(R.id.bank_select, 1);
        JsonObject kept = submit();
        JsonObject business = kept.getAsJsonArray("Partnership Details").get(0).getAsJsonObject();
        assertEquals("Ravi Kumar,Arun Rao", business.get("management").getAsString());
        assertEquals("Sita Devi", business.get("bankAccounts").getAsString());
        // The second and third partners both go under "Other Partner Details"; the first partner
        // has its own array.
        assertEquals(2, kept.getAsJsonArray("Other Partner Details").size());
    }

    @Test
    public void stampDetailsAndLinkDocumentsAreStoredAsPicked() {
        open();
        office();
        partners();
        next();
        next();
        // The radio button with id p_rb hides patta_layout and uses the document number and year
        // fields, which are stored as "12/2019".
        form.findViewById(R.id.radioGroup).findViewById(R.id.p_rb).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.patta_layout).getVisibility());
        type(form, R.id.documentNo, "12");
        type(form, R.id.documentYear, "2019");
        form.findViewById(R.id.l_other_txt).performClick();
        ((ViewGroup) form.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.patta_layout).getVisibility());
        type(form, R.id.passbookNo, "P7");
        type(form, R.id.pattaNo, "T9");
        next();
        assertEquals("Stamp Details", title(form));

        form.findViewById(R.id.stamp_no).performClick();
        pickPopup("50");
        TextView otherChallan = form.findViewById(R.id.other_challan);
        otherChallan.performClick();
        // While the other-challan fields are open the toggle reads "Cancel"; a second tap hides
        // them and restores "Other Challan No".
        assertEquals("Cancel", otherChallan.getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.other_challan_layout).getVisibility());
        type(form, R.id.o_challanNo, "C2");
        otherChallan.performClick();
        assertEquals("Other Challan No", otherChallan.getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.other_challan_layout).getVisibility());
        type(form, R.id.stampDuty, "400");
        type(form, R.id.registrationFee, "500");

        JsonObject kept = submit();
        JsonObject first = kept.getAsJsonArray("Link Documents").get(0).getAsJsonObject();
        assertEquals("Absolute Owner", first.get("documentType").getAsString());
        assertEquals("12/2019", first.get("documentNo").getAsString());
        JsonObject second = kept.getAsJsonArray("Link Documents").get(1).getAsJsonObject();
        assertEquals("Pattadar", second.get("documentType").getAsString());
        assertEquals("P7", second.get("passbookNo").getAsString());
        assertFalse(second.has("documentNo"));
        JsonObject stamp = kept.getAsJsonArray("Stamp Details").get(0).getAsJsonObject();
        assertEquals("50", stamp.get("stampWorth").getAsString());
        assertEquals("400", stamp.get("stampDuty").getAsString());
        assertEquals("500", stamp.get("registrationFee").getAsString());
        // The challan number typed before the fields were hidden again is still stored.
        assertEquals("C2", stamp.get("other_challanNo").getAsString());
    }

    @Test
    public void partnerAndWitnessChecksKeepTheStep() {
        open();
        office();
        next();
        assertError(form, R.id.name, "required");
        type(form, R.id.name, "Ravi Kumar");
        next();
        assertError(form, R.id.aadhar_no, "required");
        // Eleven digits are refused here and thirteen digits for the second partner; twelve digits
        // are accepted.
        type(form, R.id.aadhar_no, "12345678901");
        next();
        assertError(form, R.id.aadhar_no, "enter valid aadhar number");
        assertEquals("First Partner Details", title(form));
        type(form, R.id.aadhar_no, "123456789012");
        next();
        next();
        assertError(form, R.id.v_name, "required");
        type(form, R.id.v_name, "Sita Devi");
        next();
        assertError(form, R.id.v_aadhar_no, "required");
        type(form, R.id.v_aadhar_no, "2345678901234");
        next();
        assertError(form, R.id.v_aadhar_no, "enter valid aadhar number");
        assertEquals("Second Partner Details", title(form));
        type(form, R.id.v_aadhar_no, "234567890123");
        // Five Next presses pass Partnership Details, Extra Details, Link Documents and Stamp
        // Details without input and land on Witnesses.
        next();
        next();
        next();
        next();
        next();
        assertEquals("Witnesses", title(form));
        next();
        assertError(form, R.id.w1_name, "required");
        type(form, R.id.w1_name, "Witness One");
        type(form, R.id.w1_aadhar_no, "1");
        next();
        assertError(form, R.id.w1_aadhar_no, "enter valid aadhar number");
        type(form, R.id.w1_aadhar_no, "345678901234");
        next();
        assertError(form, R.id.w2_aadhar_no, "required");
        // With the second witness's Aadhaar number missing, Finish starts no activity.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void previousStepsBackAndClosesTheFormOnTheFirstStep() {
        open();
        next();
        // An empty first step is refused with the exact text "requirerd" on the district field.
        assertError(form, R.id.registration_district, "requirerd");
        office();
        partners();
        next();
        next();
        next();
        next();
        // The Next button reads "Finish" only on the Witnesses step; the loop below expects "Next"
        // on every earlier step.
        assertEquals("Finish", ((Button) form.findViewById(R.id.next)).getText().toString());
        // The titles expected when pressing Previous from Witnesses, in the order they are
        // reached.
        String[] titles = {"Stamp Details", "Link Documents", "Extra Details", "Partnership Details",
                "Second Partner Details", "First Partner Details", "Registration Office Details"};
        for (String title : titles) {
            previous();
            assertEquals(title, title(form));
            assertEquals("Next", ((Button) form.findViewById(R.id.next)).getText().toString());
        }
        assertEquals(View.VISIBLE, form.findViewById(R.id.registrar_office_details).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.vendor_details).getVisibility());
        assertEquals("Back", ((Button) form.findViewById(R.id.previous)).getText().toString());
        assertFalse(form.isFinishing());
        // On the first step Previous finishes the activity.
        previous();
        assertTrue(form.isFinishing());
    }

    @Test
    public void refusedOrOfflineSubmissionShowsItsMessageAndStays() {
        open();
        office();
        partners();
        next();
        next();
        next();
        next();
        witnesses();
        assertFinishRefusedThenOffline(form);
    }

    private void open() {
        form = openForm("Partnership", "Partnership Deed", PartnerShipActivity.class);
        assertEquals("Registration Office Details", title(form));
    }

    private void office() {
        type(form, R.id.registration_district, "Kurnool");
        type(form, R.id.registration_office_name, "Adoni");
        type(form, R.id.execution_date, "01-01-2020");
        next();
        assertEquals("First Partner Details", title(form));
    }

    private void partners() {
        type(form, R.id.name, "Ravi Kumar");
        type(form, R.id.aadhar_no, "123456789012");
        next();
        type(form, R.id.v_name, "Sita Devi");
        type(form, R.id.v_aadhar_no, "234567890123");
        next();
        assertEquals("Partnership Details", title(form));
    }

    private void witnesses() {
        assertEquals("Witnesses", title(form));
        fillWitnesses(form);
    }

    /** The share rows, laid out as the screen shows them. */
    private RecyclerView rows() {
        RecyclerView rows = form.findViewById(R.id.partnerShipRecyclerView);
        // A RecyclerView creates its row views only during layout. Measuring it 480 px wide and up
        // to 2000 px tall and then laying it out makes the rows available through getChildAt.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        return rows;
    }

    private void share(int row, String percent) {
        // The row number is the child's position among the laid-out rows, which matches the
        // partner order in these tests.
        View item = rows().getChildAt(row);
        ((EditText) item.findViewById(R.id.shareValue)).setText(percent);
    }

    /** Taps the spinner, ticks the given partners and presses OK. */
    private void pick(int spinner, int... partners) {
        // The spinner opens an AlertDialog list. Each index given is clicked as one item, and OK
        // confirms the choice.
        form.findViewById(spinner).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int partner : partners) {
            shadowOf(dialog).clickOnItem(partner);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets the work posted by the OK button run before the spinner text or the document
        // is checked.
        idle();
    }

    /** Goes on to the witnesses, presses Finish and returns what the backend stand-in kept. */
    private JsonObject submit() {
        // The loop stops only on the Witnesses title, so every remaining step must accept what is
        // already on it.
        while (!title(form).equals("Witnesses")) {
            next();
        }
        witnesses();
        next();
        // The doc_id from the started preview intent is the key under which backend() kept the
        // submitted document.
        return backend().document(waitForStarted(form).getStringExtra("doc_id"));
    }

    private void next() {
        form.findViewById(R.id.next).performClick();
    }

    private void previous() {
        form.findViewById(R.id.previous).performClick();
    }
}
