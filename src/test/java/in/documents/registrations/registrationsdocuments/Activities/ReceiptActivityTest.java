/*
 * Drives ReceiptActivity, a multi-step deed form shared by Mortgage, Deposit of Title Deed,
 * Mortgage Release, Receipt and Lease deeds, through Robolectric. Each test opens the form for a
 * category and sub-category with openForm and fills steps with the next helper, which types
 * id/value pairs and presses Next. The TextView with id textview1 shows the current step title.
 * Step 7 holds the loan or rent inputs and the computed stamp duty and registration fee, and
 * witnesses come after it. Pressing Finish sends the document to the test backend and starts
 * PreviewActivity. The tests then read the stored JSON from backend().document(docId) and check
 * the section titles and values the form wrote.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.assertFinishRefusedThenOffline;
import static in.documents.registrations.registrationsdocuments.TestSupport.fillWitnesses;
import static in.documents.registrations.registrationsdocuments.TestSupport.backend;
import static in.documents.registrations.registrationsdocuments.TestSupport.click;
import static in.documents.registrations.registrationsdocuments.TestSupport.enter;
import static in.documents.registrations.registrationsdocuments.TestSupport.error;
import static in.documents.registrations.registrationsdocuments.TestSupport.idle;
import static in.documents.registrations.registrationsdocuments.TestSupport.openForm;
import static in.documents.registrations.registrationsdocuments.TestSupport.pickPopup;
import static in.documents.registrations.registrationsdocuments.TestSupport.popupItems;
import static in.documents.registrations.registrationsdocuments.TestSupport.text;
import static in.documents.registrations.registrationsdocuments.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.documents.registrations.registrationsdocuments.R;

@RunWith(RobolectricTestRunner.class)
public class ReceiptActivityTest {

    @Before
    public void setUp() {
        // Calls backend() before each test; its return value is not used.
        backend();
    }

    @Test
    public void leaseDeedGoesFromTheListThroughFinishToThePreview() {
        // Goes through every step for one Lease Deed: two lessors, one lessee, two properties, a
        // link document, rent rows and witnesses, then checks the stored JSON.
        ReceiptActivity form = openForm("Lease", "Lease Deed", ReceiptActivity.class);
        next(form, R.id.registration_district, "Hyderabad", R.id.registration_office_name, "SRO Banjara Hills",
                R.id.execution_date, "01-02-2024");
        enter(form, R.id.name, "Ravi");
        enter(form, R.id.aadhar_no, "123412341234");
        // other_txt stores the current person and empties the fields, which is why name reads ""
        // before the second lessor is typed.
        click(form, R.id.other_txt);
        assertEquals("", text(form, R.id.name));
        next(form, R.id.name, "Sita", R.id.aadhar_no, "234523452345");
        next(form, R.id.v_name, "Gopal", R.id.v_aadhar_no, "432143214321");
        click(form, R.id.property_type_txt);
        pickPopup("Agriculture");
        enter(form, R.id.survey_no, "12/A");
        enter(form, R.id.extent, "1");
        enter(form, R.id.extent1, "20");
        // p_other_txt adds the Agriculture plot as one property and opens a fresh one, so Property
        // Details ends up with two entries.
        click(form, R.id.p_other_txt);
        click(form, R.id.property_type_txt);
        pickPopup("House");
        click(form, R.id.extentMeasure);
        pickPopup("sq.ft");
        // With sq.ft picked for a House, only extent is needed; the acres/cents pair with extent1
        // applies to Agriculture.
        next(form, R.id.extent, "100");
        next(form, R.id.notes, "none");
        // Step 6 stores document number and year, later joined as "123/2010".
        next(form, R.id.documentNo, "123", R.id.documentYear, "2010");
        assertEquals("Rent Details", text(form, R.id.textview1));
        enter(form, R.id.monthly_rent, "1000");
        enter(form, R.id.lease_years, "2");
        // Two rows because lease_years is 2. Their average of 13000 gives a stamp duty of 1 % =
        // 130 less the 100 stamp paper = 30, and a registration fee of 0.1 % = 13.
        typeRow(form, 0, "12000");
        typeRow(form, 1, "14000");
        assertEquals("30/-", text(form, R.id.stampDuty));
        assertEquals("13/-", text(form, R.id.registrationFee));
        // Leaving step 7 shows the witness step, and the Next button's label turns to Finish.
        click(form, R.id.next);
        assertEquals("Finish", text(form, R.id.next));
        next(form, R.id.w1_name, "Anil", R.id.w1_aadhar_no, "111122223333", R.id.w2_aadhar_no, "444455556666");

        // Sending is asynchronous, so the test waits until the form starts the preview.
        Intent preview = waitForStarted(form);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String docId = preview.getStringExtra("doc_id");
        assertTrue(preview.getStringExtra("doc_url").endsWith("/document/" + docId));
        JsonObject doc = backend().document(docId);
        assertEquals("Lease Deed", doc.get("sub_category_name").getAsString());
        assertEquals("SRO Banjara Hills", doc.getAsJsonObject("Registration Office Details").get("registrar_office_name").getAsString());
        assertEquals("Ravi", doc.getAsJsonArray("Lessor Details").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Sita", doc.getAsJsonArray("Lessor Details").get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("Gopal", doc.getAsJsonArray("Lessee Details").get(0).getAsJsonObject().get("name").getAsString());
        // Extents are stored with tab separators and a converted figure: 1 acre 20 cents shows as
        // 0.49 hectare, and 100 sq.ft shows as 9.0 sq.mts (with no space before 9.0).
        assertEquals("1\tacres\t20\tcents,\tequivalent to 0.49 hectare",
                doc.getAsJsonArray("Property Details").get(0).getAsJsonObject().get("extent").getAsString());
        assertEquals("100\tsq.ft,\tequivalent to9.0 sq.mts",
                doc.getAsJsonArray("Property Details").get(1).getAsJsonObject().get("extent").getAsString());
        assertEquals("123/2010", doc.getAsJsonArray("Link Documents").get(0).getAsJsonObject().get("documentNo").getAsString());
        JsonObject rent = doc.getAsJsonObject("Rent Details");
        // Each rent row is written as value, tab, "N Year ," and the rows are joined, which leaves
        // a trailing comma.
        assertEquals("12000\t1 Year ,14000\t2 Year ,", rent.get("year_value").getAsString());
        assertEquals("1000", rent.get("month_rent").getAsString());
        assertEquals("30/-", rent.get("stampDuty").getAsString());
        assertEquals("13/-", rent.get("registrationFee").getAsString());
        assertEquals("Anil", doc.getAsJsonArray("Witnesses").get(0).getAsJsonObject().get("w1_name").getAsString());
    }

    @Test
    public void eachCategoryStoresItsPartiesAndLoanOrRentUnderItsOwnTitles() {
        // Columns: category, sub-category, first-party section, second-party section,
        // link-document section, and money section (Loan Details, or Rent Details for Lease).
        String[][] cases = {
                {"Mortgage", "Mortgage without position", "Mortgagor Details", "Mortgagee Details", "Link Documents", "Loan Details"},
                {"Deposit of Title Deed", "Deposit of Title Deed", "Mortgagor Details", "Mortgagee Bank Details", "Link Documents", "Loan Details"},
                {"Mortgage Release", "Mortgage Release", "Releaser Details", "Release Details", "Link Documents", "Loan Details"},
                {"Receipt", "Receipt Deed", "Releaser Details", "Release Details", "Link Documents", "Loan Details"},
                {"Lease", "Surrender of lease", "Lessor Details", "Lessee Details", "Lease Document", "Rent Details"}};
        for (String[] c : cases) {
            ReceiptActivity form = openForm(c[0], c[1], ReceiptActivity.class);
            toStep7(form);
            // Lease has no loanValue field at step 7, so only the loan categories type a loan.
            if (!c[0].equals("Lease")) {
                enter(form, R.id.loanValue, "500000");
            }
            click(form, R.id.next);
            next(form, R.id.w1_name, "Anil", R.id.w1_aadhar_no, "111122223333", R.id.w2_aadhar_no, "444455556666");
            JsonObject doc = backend().document(waitForStarted(form).getStringExtra("doc_id"));
            assertEquals(c[1], "Ravi", doc.getAsJsonArray(c[2]).get(0).getAsJsonObject().get("name").getAsString());
            assertEquals(c[1], "Gopal", doc.getAsJsonArray(c[3]).get(0).getAsJsonObject().get("name").getAsString());
            assertTrue(c[1], doc.has(c[4]));
            // The money section holds month_rent for Lease and loan_amount for the loan
            // categories.
            assertTrue(c[1], doc.getAsJsonObject(c[5]).has(c[0].equals("Lease") ? "month_rent" : "loan_amount"));
        }
    }

    @Test
    public void stepChecksKeepTheStepAndPreviousStepsBack() {
        ReceiptActivity form = openForm("Mortgage Release", "Mortgage Release", ReceiptActivity.class);
        // Only Mortgage Release shows release_radioGroup at the start.
        assertEquals(View.VISIBLE, form.findViewById(R.id.release_radioGroup).getVisibility());
        click(form, R.id.next);
        // The district error text is "requirerd", spelled as the form sets it.
        assertEquals("requirerd", error(form, R.id.registration_district));
        assertEquals("Registration Office Details", text(form, R.id.textview1));
        next(form, R.id.registration_district, "Hyderabad", R.id.registration_office_name, "SRO",
                R.id.execution_date, "01-02-2024");
        assertEquals("Releaser Details", text(form, R.id.textview1));
        // Picking other_rb hides the b_name field.
        click(form, R.id.other_rb);
        assertEquals(View.GONE, form.findViewById(R.id.b_name).getVisibility());
        click(form, R.id.next);
        assertEquals("required", error(form, R.id.name));
        // A four-digit Aadhaar is refused; the 12-digit values used elsewhere pass.
        next(form, R.id.name, "Ravi", R.id.aadhar_no, "1234");
        assertEquals("enter valid aadhar number", error(form, R.id.aadhar_no));
        assertEquals("Releaser Details", text(form, R.id.textview1));
        next(form, R.id.aadhar_no, "123412341234");
        click(form, R.id.next);
        assertEquals("required", error(form, R.id.v_name));
        next(form, R.id.v_name, "Gopal", R.id.v_aadhar_no, "432143214321");

        click(form, R.id.property_type_txt);
        pickPopup("Agriculture");
        click(form, R.id.extentMeasure);
        // For Agriculture the measure popup offers only acres and cents.
        assertEquals("[acres, cents]", popupItems().toString());
        pickPopup("acres");
        click(form, R.id.next);
        assertEquals("add survey number", error(form, R.id.survey_no));
        // With acres, extent1 is required as well as extent.
        next(form, R.id.survey_no, "12/A", R.id.extent, "2");
        assertEquals("required", error(form, R.id.extent1));
        // A lone "." passes the empty check on extent1, but the form then reports an invalid
        // extent on extent.
        next(form, R.id.extent1, ".");
        assertEquals("enter valid extent", error(form, R.id.extent));
        assertEquals("Property Details", text(form, R.id.textview1));

        // Previous moves back one step at a time: three presses go from step 4 back to step 1.
        // There Previous reads "Back", and pressing it finishes the activity.
        click(form, R.id.previous);
        click(form, R.id.previous);
        click(form, R.id.previous);
        assertEquals("Registration Office Details", text(form, R.id.textview1));
        assertEquals("Back", text(form, R.id.previous));
        click(form, R.id.previous);
        assertTrue(form.isFinishing());
    }

    @Test
    public void witnessChecksKeepTheFormFromSending() {
        ReceiptActivity form = openForm("Receipt", "Receipt Deed", ReceiptActivity.class);
        toStep7(form);
        // The first Next leaves step 7 with no loan typed and reaches witnesses; the second one
        // tries to finish with empty witnesses.
        click(form, R.id.next);
        click(form, R.id.next);
        assertEquals("required", error(form, R.id.w1_name));
        // An eight-digit second-witness Aadhaar is refused, so nothing is sent and no activity
        // starts.
        next(form, R.id.w1_name, "Anil", R.id.w1_aadhar_no, "111122223333", R.id.w2_aadhar_no, "44445555");
        assertEquals("enter valid aadhar number", error(form, R.id.w2_aadhar_no));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void loanFeesFollowEachCategoryAndReceiptHasNone() {
        // category, loan, stamp duty, registration fee (stamp paper 1 x 100)
        String[][] cases = {
                {"Mortgage", "Mortgage without position", "1000000", "4900/-", "1000/-"},
                {"Mortgage", "Mortgage without position", "20000000", "50000/-", "10000/-"},
                {"Deposit of Title Deed", "Deposit of Title Deed", "1000000", "4900/-", "1000/-"},
                {"Mortgage Release", "Mortgage Release", "100000", "100/-", "1000/-"},
                {"Mortgage Release", "Mortgage Release", "1000000", "100/-", "5000/-"},
                {"Receipt", "Receipt Deed", "1000000", "", ""}};
        for (String[] c : cases) {
            ReceiptActivity form = openForm(c[0], c[1], ReceiptActivity.class);
            toStep7(form);
            enter(form, R.id.loanValue, c[2]);
            assertEquals(c[0] + " " + c[2], c[3], text(form, R.id.stampDuty));
            assertEquals(c[0] + " " + c[2], c[4], text(form, R.id.registrationFee));
        }
        ReceiptActivity form = openForm("Mortgage", "Mortgage without position", ReceiptActivity.class);
        toStep7(form);
        enter(form, R.id.loanValue, "1000000");
        click(form, R.id.stamp_no);
        // Picking a 50 stamp paper subtracts 50 instead of 100: 5000 - 50 = 4950.
        pickPopup("50");
        assertEquals("4950/-", text(form, R.id.stampDuty));
    }

    @Test
    public void leaseRowsFollowTheYearsAndTheirAverageSetsTheFees() {
        ReceiptActivity form = openForm("Lease", "Lease Deed", ReceiptActivity.class);
        toStep7(form);
        assertEquals(View.GONE, form.findViewById(R.id.loanValue).getVisibility());
        enter(form, R.id.lease_years, "3");
        RecyclerView rows = form.findViewById(R.id.leaseRecyclerView);
        // lease_years sets the number of rows, each labelled with its year number.
        assertEquals(3, rows.getChildCount());
        assertEquals("3 Year", ((TextView) rows.getChildAt(2).findViewById(R.id.yearCount)).getText().toString());
        typeRow(form, 0, "12000");
        typeRow(form, 1, "14000");
        typeRow(form, 2, "16000");
        // average 14000 at 1 %: 140 less the stamp paper 100
        assertEquals("40/-", text(form, R.id.stampDuty));
        assertEquals("14/-", text(form, R.id.registrationFee));
        // two years left: the third year's value no longer counts
        enter(form, R.id.lease_years, "2");
        // After cutting to two years, the average of the first two rows is 13000, giving 30 and
        // 13, as in the lease walk-through. The second row keeps its 14000.
        assertEquals("30/-", text(form, R.id.stampDuty));
        assertEquals("13/-", text(form, R.id.registrationFee));
        assertEquals("14000", ((TextView) rows.getChildAt(1).findViewById(R.id.valueperyear)).getText().toString());

        // At 30 years the rows are hidden and property_value is used. 3 % of 1000000 = 30000 less
        // the 100 stamp paper = 29900, and 3 % of 2000000 = 60000 less 100 = 59900.
        enter(form, R.id.lease_years, "30");
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.property_value).getVisibility());
        enter(form, R.id.property_value, "1000000");
        click(form, R.id.stamp_no);
        pickPopup("100");
        assertEquals("29900/-", text(form, R.id.stampDuty));
        assertEquals("1000/-", text(form, R.id.registrationFee));
        enter(form, R.id.property_value, "2000000");
        assertEquals("59900/-", text(form, R.id.stampDuty));

        enter(form, R.id.lease_years, "");
        enter(form, R.id.monthly_rent, "100000");
        click(form, R.id.stamp_no);
        pickPopup("10");
        // no years: 0.4 % of the monthly rent less the stamp paper, 0.1 % registration
        assertEquals("390/-", text(form, R.id.stampDuty));
        assertEquals("100/-", text(form, R.id.registrationFee));
        enter(form, R.id.monthly_rent, "200000");
        assertEquals("790/-", text(form, R.id.stampDuty));
        assertEquals("200/-", text(form, R.id.registrationFee));
    }

    @Test
    public void surrenderOfLeaseKeepsItsFixedFeesWhenAStampIsPicked() {
        ReceiptActivity form = openForm("Lease", "Surrender of lease", ReceiptActivity.class);
        toStep7(form);
        // Surrender of lease hides surrenderGone and the rent rows. Its stamp duty, registration
        // fee and user charges stay fixed at 300, 1000 and 100 even after a stamp paper is picked.
        assertEquals(View.GONE, form.findViewById(R.id.surrenderGone).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.leaseRecyclerView).getVisibility());
        click(form, R.id.stamp_no);
        pickPopup("50");
        assertEquals("50", text(form, R.id.stamp_no));
        assertEquals("300/-", text(form, R.id.stampDuty));
        assertEquals("1000/-", text(form, R.id.registrationFee));
        assertEquals("100/-", text(form, R.id.userCharges));
    }

    @Test
    public void finishShowsTheBackendsRefusalAndTheOfflineMessage() {
        ReceiptActivity form = openForm("Deposit of Title Deed", "Deposit of Title Deed", ReceiptActivity.class);
        toStep7(form);
        click(form, R.id.next);
        fillWitnesses(form);
        // The shared TestSupport check first expects the backend's refusal to be shown, then the
        // offline message.
        assertFinishRefusedThenOffline(form);
    }

    /** Fills steps 1 to 6 with good input (one person on each side, an open plot) and stops on step 7. */
    private void toStep7(ReceiptActivity form) {
        next(form, R.id.registration_district, "Hyderabad", R.id.registration_office_name, "SRO",
                R.id.execution_date, "01-02-2024");
        next(form, R.id.name, "Ravi", R.id.aadhar_no, "123412341234");
        next(form, R.id.v_name, "Gopal", R.id.v_aadhar_no, "432143214321");
        next(form, R.id.extent, "100");
        click(form, R.id.next);
        click(form, R.id.next);
    }

    /** Types id/value pairs, then presses Next. */
    private void next(ReceiptActivity form, Object... idsAndValues) {
        for (int i = 0; i < idsAndValues.length; i += 2) {
            enter(form, (Integer) idsAndValues[i], (String) idsAndValues[i + 1]);
        }
        click(form, R.id.next);
    }

    private void typeRow(ReceiptActivity form, int row, String value) {
        // getChildAt only reaches rows that are laid out, so row indexes must stay within the
        // visible rows.
        RecyclerView rows = form.findViewById(R.id.leaseRecyclerView);
        ((EditText) rows.getChildAt(row).findViewById(R.id.valueperyear)).setText(value);
        // idle lets the form recompute the average and the fees from the new row value before the
        // caller reads them.
        idle();
    }
}
