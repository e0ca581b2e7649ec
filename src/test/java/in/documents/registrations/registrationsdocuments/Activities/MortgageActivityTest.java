/*
 * Robolectric tests of the mortgage form, a step-by-step screen whose title (textview1) names the
 * current step and whose Next and Previous buttons move between steps. Helpers fill the steps in
 * order: office, chit fund, mortgagor and mortgagee in toProperty, then property, loan and
 * witnesses. Each test then checks the JSON document the form hands to the preview. Other tests
 * check that the stamp duty and registration fee follow the loan amount typed, and that each field
 * is refused with its exact error text. They also check how the property type changes the fields
 * and units on offer, and how Previous and a failed Finish behave. start() opens the form directly
 * with its extras, while openForm goes through the main list.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.assertFinishRefusedThenOffline;
import static in.documents.registrations.registrationsdocuments.TestSupport.backend;
import static in.documents.registrations.registrationsdocuments.TestSupport.next;
import static in.documents.registrations.registrationsdocuments.TestSupport.openForm;
import static in.documents.registrations.registrationsdocuments.TestSupport.pickPopup;
import static in.documents.registrations.registrationsdocuments.TestSupport.popupItems;
import static in.documents.registrations.registrationsdocuments.TestSupport.previewedDocument;
import static in.documents.registrations.registrationsdocuments.TestSupport.text;
import static in.documents.registrations.registrationsdocuments.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.documents.registrations.registrationsdocuments.R;

@RunWith(RobolectricTestRunner.class)
public class MortgageActivityTest {

    /**
     * Builds MortgageActivity straight from an intent carrying the two extras the form reads,
     * skipping the main list, so fee and validation tests can start from the first step.
     */
    private static MortgageActivity start(String subCategory) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MortgageActivity.class)
                .putExtra("category_name", "Mortgage").putExtra("subCategory_name", subCategory);
        return Robolectric.buildActivity(MortgageActivity.class, intent).setup().get();
    }

    /**
     * Clicks a field that opens a popup menu and chooses the item with this title.
     */
    private static void pick(MortgageActivity form, int selector, String title) {
        form.findViewById(selector).performClick();
        pickPopup(title);
    }

    /** Clicks Next and checks that the step stays, with this message on the field. */
    private static void refused(MortgageActivity form, int field, String message) {
        // The title is read before Next and compared after it. An equal title proves the step did
        // not advance, and String.valueOf turns a missing error into "null" so the assertion fails
        // instead of throwing.
        String title = text(form, R.id.textview1);
        next(form);
        assertEquals(message, String.valueOf(((EditText) form.findViewById(field)).getError()));
        assertEquals(title, text(form, R.id.textview1));
    }

    /** Fills steps 1-4 with good input and moves on to "Property Details". */
    private static void toProperty(MortgageActivity form) {
        type(form, R.id.registration_district, "Hyderabad");
        type(form, R.id.registration_office_name, "Banjara Hills");
        // The date is typed as text in dd-MM-yyyy form, which the first step accepts.
        type(form, R.id.execution_date, "01-02-2024");
        next(form);
        type(form, R.id.c_name, "ABC Chits");
        next(form);
        type(form, R.id.name, "Ravi");
        // The relation picked here is joined to the guardian name with a tab in the document, so
        // "D/o" and "Rao" become "D/o\tRao".
        pick(form, R.id.so_vendor_txt, "D/o");
        type(form, R.id.g_name, "Rao");
        // Twelve digits is the length accepted. The validation test shows that 8 digits are
        // refused.
        type(form, R.id.aadhar_no, "123412341234");
        next(form);
        type(form, R.id.m_state, "Telangana");
        next(form);
        assertEquals("Property Details", text(form, R.id.textview1));
    }

    /** From "Extra Details" on to "Witnesses", with these loan amounts (extended null for Chit Fund). */
    private static void toWitnesses(MortgageActivity form, String loan, String extended) {
        // The two Next presses pass through two steps to reach "Loan Details"; the title check
        // confirms the count.
        next(form);
        next(form);
        assertEquals("Loan Details", text(form, R.id.textview1));
        if (extended != null) {
            // typed in this order, the extended amount before the previous one
            type(form, R.id.extendedValue, extended);
        }
        type(form, R.id.loanValue, loan);
        // Two years and six months are stored together as "2 Years6 Months" in term_period.
        type(form, R.id.years, "2");
        type(form, R.id.months, "6");
    }

    private static void witnesses(MortgageActivity form) {
        type(form, R.id.w1_name, "Suresh");
        type(form, R.id.w1_aadhar_no, "111122223333");
        type(form, R.id.w2_aadhar_no, "444455556666");
    }

    /**
     * Presses Finish on the Witnesses step and returns the JSON document the form sent for
     * preview.
     */
    private static JsonObject finish(MortgageActivity form) {
        next(form);
        return previewedDocument(form);
    }

    @Test
    public void chitFundMortgageGoesFromTheListToThePreview() {
        MortgageActivity form = openForm("Mortgage", "Chit Fund Mortgage", MortgageActivity.class);
        toProperty(form);
        pick(form, R.id.property_type_txt, "House");
        // The unit is switched to sq.ft, so the extent is stored as "200\tsq.ft" together with its
        // square-metre equivalent.
        pick(form, R.id.extentMeasure, "sq.ft");
        type(form, R.id.extent, "200");
        next(form);
        toWitnesses(form, "100000", null);
        // For a 100000 loan on the default stamp, the expected fees are 400 stamp duty and 100
        // registration fee. The same figures appear in the document's Loan Details.
        assertEquals("400/-", text(form, R.id.stampDuty));
        assertEquals("100/-", text(form, R.id.registrationFee));
        next(form);
        assertEquals("Finish", text(form, R.id.next));
        witnesses(form);

        JsonObject doc = finish(form);
        assertEquals("Mortgage", doc.get("category_name").getAsString());
        assertEquals("Chit Fund Mortgage", doc.get("sub_category_name").getAsString());
        assertEquals("Banjara Hills", doc.getAsJsonObject("Registration Office Details").get("registrar_office_name").getAsString());
        assertEquals("ABC Chits", doc.getAsJsonObject("Chit Fund Details").get("name").getAsString());
        JsonObject mortgagor = doc.getAsJsonArray("Mortgagor Details").get(0).getAsJsonObject();
        assertEquals("D/o\tRao", mortgagor.get("g_name").getAsString());
        assertEquals("Telangana", doc.getAsJsonObject("Mortgagee Details").get("state").getAsString());
        JsonObject property = doc.getAsJsonArray("Property Details").get(0).getAsJsonObject();
        assertEquals("House", property.get("property_type").getAsString());
        // The extent text is matched character for character, including the tabs and the spacing
        // around "equivalent to".
        assertEquals("200\tsq.ft,\tequivalent to19.0 sq.mts", property.get("extent").getAsString());
        JsonObject loan = doc.getAsJsonObject("Loan Details");
        assertEquals("100000", loan.get("loan_amount").getAsString());
        assertEquals("2 Years6 Months", loan.get("term_period").getAsString());
        assertEquals("400/-", loan.get("stampDuty").getAsString());
        assertEquals("100/-", loan.get("registrationFee").getAsString());
        assertEquals("444455556666", doc.getAsJsonArray("Witnesses").get(1).getAsJsonObject().get("w2_aadhar_no").getAsString());
    }

    @Test
    public void extensionOfMortgageChargesTheExtendedAmountWhicheverIsTypedFirst() {
        MortgageActivity form = openForm("Mortgage", "Extension of Mortgage", MortgageActivity.class);
        // Only this sub-category shows the extended-amount layout from the start.
        assertEquals(View.VISIBLE, form.findViewById(R.id.extendedLayout).getVisibility());
        toProperty(form);
        pick(form, R.id.property_type_txt, "Agriculture");
        type(form, R.id.survey_no, "12");
        type(form, R.id.extent, "2");
        type(form, R.id.extent1, "50");
        next(form);
        // The extended 200000 is typed before the previous 150000. The fees of 900 and 200 still
        // come from the extended amount, so the order of typing does not change them.
        toWitnesses(form, "150000", "200000");
        assertEquals("900/-", text(form, R.id.stampDuty));
        assertEquals("200/-", text(form, R.id.registrationFee));
        next(form);
        witnesses(form);

        JsonObject doc = finish(form);
        JsonObject property = doc.getAsJsonArray("Property Details").get(0).getAsJsonObject();
        assertEquals("2\tacres\t50\tcents,\tequivalent to 1.01 hectare", property.get("extent").getAsString());
        JsonObject loan = doc.getAsJsonObject("Loan Details");
        assertEquals("200000", loan.get("extended_loan_amount").getAsString());
        assertEquals("150000", loan.get("previous_loan_amount").getAsString());
        // With an extended amount, the document carries extended_loan_amount and
        // previous_loan_amount and no plain loan_amount.
        assertFalse(loan.has("loan_amount"));
        assertEquals("900/-", loan.get("stampDuty").getAsString());
    }

    @Test
    public void aCommonAreaTypedAfterAnAddedFlatIsKept() {
        MortgageActivity form = openForm("Mortgage", "Chit Fund Mortgage", MortgageActivity.class);
        toProperty(form);
        pick(form, R.id.property_type_txt, "Flat Apartment");
        type(form, R.id.common_et, "Lift");
        // "Lift" is added to the first property's common areas, then p_other_txt starts a second
        // property, and "Park" is typed into the same common_et field.
        form.findViewById(R.id.add_common_txt).performClick();
        form.findViewById(R.id.p_other_txt).performClick();
        type(form, R.id.common_et, "Park");
        type(form, R.id.extent, "100");
        type(form, R.id.flat_extent, "80");
        type(form, R.id.common_extent, "20");
        next(form);
        toWitnesses(form, "100000", null);
        next(form);
        witnesses(form);
        JsonObject doc = finish(form);
        // The first property keeps "Lift" followed by a newline, and the second keeps "Park", so
        // the text typed after adding a property is not lost.
        assertEquals("Lift\n", doc.getAsJsonArray("Property Details").get(0).getAsJsonObject().get("common_area").getAsString());
        assertEquals("Park", doc.getAsJsonArray("Property Details").get(1).getAsJsonObject().get("common_area").getAsString());
    }

    @Test
    public void chitFundFeesFollowTheLoanAndTheStampAndAreCapped() {
        MortgageActivity form = start("Chit Fund Mortgage");
        type(form, R.id.loanValue, "100000");
        assertEquals("400/-", text(form, R.id.stampDuty));
        // Picking a 50 stamp raises the expected stamp duty from 400 to 450 for the same 100000
        // loan, while the registration fee stays 100.
        pick(form, R.id.stamp_no, "50");
        assertEquals("450/-", text(form, R.id.stampDuty));
        assertEquals("100/-", text(form, R.id.registrationFee));
        // At 20000000 the expected fees stop at 50000 stamp duty and 10000 registration fee, the
        // highest values this form shows.
        type(form, R.id.loanValue, "20000000");
        assertEquals("50000/-", text(form, R.id.stampDuty));
        assertEquals("10000/-", text(form, R.id.registrationFee));
        // in Chit Fund the extended amount plays no part
        type(form, R.id.extendedValue, "500000");
        assertEquals("50000/-", text(form, R.id.stampDuty));
    }

    @Test
    public void extensionFeesComeFromTheExtendedAmountOnly() {
        MortgageActivity form = start("Extension of Mortgage");
        assertEquals("Previous Loan Amount", ((EditText) form.findViewById(R.id.loanValue)).getHint().toString());
        type(form, R.id.loanValue, "150000");
        // The previous amount alone gives no fees, so stampDuty stays an empty string.
        assertEquals("", text(form, R.id.stampDuty));
        type(form, R.id.extendedValue, "1000000");
        assertEquals("4900/-", text(form, R.id.stampDuty));
        assertEquals("1000/-", text(form, R.id.registrationFee));
        // Clearing the previous amount and typing 400000 as the extended amount gives 1900, which
        // shows the previous amount is not needed for the fee.
        type(form, R.id.loanValue, "");
        type(form, R.id.extendedValue, "400000");
        assertEquals("1900/-", text(form, R.id.stampDuty));
    }

    @Test
    public void eachStepRefusesEmptyOrBadFieldsAndKeepsTheStep() {
        MortgageActivity form = start("Chit Fund Mortgage");
        // The office step's fields use the message "requirerd" and the chit-fund and mortgagor
        // steps use "required". Each string is matched exactly as the form sets it.
        refused(form, R.id.registration_district, "requirerd");
        type(form, R.id.registration_district, "Hyderabad");
        refused(form, R.id.registration_office_name, "requirerd");
        type(form, R.id.registration_office_name, "Banjara Hills");
        refused(form, R.id.execution_date, "requirerd");
        type(form, R.id.execution_date, "01-02-2024");
        next(form);
        refused(form, R.id.c_name, "required");
        type(form, R.id.c_name, "ABC Chits");
        next(form);
        refused(form, R.id.name, "required");
        type(form, R.id.name, "Ravi");
        refused(form, R.id.aadhar_no, "required");
        // Eight digits are refused with "enter valid aadhar number"; the twelve-digit value typed
        // next is accepted.
        type(form, R.id.aadhar_no, "12341234");
        refused(form, R.id.aadhar_no, "enter valid aadhar number");
        type(form, R.id.aadhar_no, "123412341234");
        next(form);
        next(form);

        // The error texts for extent carry a suffix that differs per property type. Each is
        // compared exactly, so changing one breaks its line here.
        refused(form, R.id.extent, "required21");
        // A lone "." is refused as not a valid extent. The field is then cleared so the
        // Agriculture checks start from an empty extent.
        type(form, R.id.extent, ".");
        refused(form, R.id.extent, "enter valid extent");
        type(form, R.id.extent, "");
        pick(form, R.id.property_type_txt, "Agriculture");
        refused(form, R.id.survey_no, "add survey number");
        type(form, R.id.survey_no, "12");
        refused(form, R.id.extent, "required64");
        type(form, R.id.extent, "2");
        refused(form, R.id.extent1, "required5");
        pick(form, R.id.property_type_txt, "Flat Apartment");
        type(form, R.id.extent, "");
        refused(form, R.id.extent, "required1");
        type(form, R.id.extent, "100");
        refused(form, R.id.flat_extent, "required2");
        type(form, R.id.flat_extent, "80");
        refused(form, R.id.common_extent, "required4");
        type(form, R.id.common_extent, "20");
        // Four Next presses go from the property step to Witnesses, as the title check below
        // confirms.
        next(form);
        next(form);
        next(form);
        next(form);

        assertEquals("Witnesses", text(form, R.id.textview1));
        refused(form, R.id.w1_name, "requirerd");
        type(form, R.id.w1_name, "Suresh");
        refused(form, R.id.w1_aadhar_no, "requirerd");
        type(form, R.id.w1_aadhar_no, "1111");
        refused(form, R.id.w1_aadhar_no, "enter valid aadhar number");
        type(form, R.id.w1_aadhar_no, "111122223333");
        refused(form, R.id.w2_aadhar_no, "requirerd");
        // Four digits for the second witness are refused just like the first witness's short
        // number.
        type(form, R.id.w2_aadhar_no, "4444");
        refused(form, R.id.w2_aadhar_no, "enter valid aadhar number");
    }

    @Test
    public void previousGoesBackAStepAndBackClosesTheForm() {
        MortgageActivity form = start("Chit Fund Mortgage");
        toProperty(form);
        form.findViewById(R.id.previous).performClick();
        assertEquals("Mortgagee Details", text(form, R.id.textview1));
        assertEquals(View.VISIBLE, form.findViewById(R.id.mortgagee_details).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.property_details).getVisibility());
        // Three more Previous presses go from "Mortgagee Details" back to the first step, where
        // the button reads "Back".
        for (int i = 0; i < 3; i++) {
            form.findViewById(R.id.previous).performClick();
        }
        assertEquals("Registration Office Details", text(form, R.id.textview1));
        assertEquals("Back", text(form, R.id.previous));
        assertFalse(form.isFinishing());
        // On the first step Previous finishes the activity instead of moving back.
        form.findViewById(R.id.previous).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void propertyTypeSetsTheFieldsAndTheUnitsOnOffer() {
        MortgageActivity form = start("Chit Fund Mortgage");
        // Before any property type is picked, the unit popup offers only "sq.yd".
        form.findViewById(R.id.extentMeasure).performClick();
        assertUnits("sq.yd");
        pick(form, R.id.property_type_txt, "Agriculture");
        // Agriculture shows the land-type and second-extent fields, hides plot_no and sets the
        // unit to acres. Its popup offers acres and cents.
        assertEquals(View.VISIBLE, form.findViewById(R.id.landType).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.extentAgriculture).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.plot_no).getVisibility());
        assertEquals("acres", text(form, R.id.extentMeasure));
        form.findViewById(R.id.extentMeasure).performClick();
        assertUnits("acres", "cents");
        // Switching to Flat Apartment hides the agriculture extent again and resets the unit to
        // sq.yd, with sq.ft as the second choice.
        pick(form, R.id.property_type_txt, "Flat Apartment");
        assertEquals(View.VISIBLE, form.findViewById(R.id.flat_layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.extentAgriculture).getVisibility());
        assertEquals("sq.yd", text(form, R.id.extentMeasure));
        form.findViewById(R.id.extentMeasure).performClick();
        assertUnits("sq.yd", "sq.ft");
        pickPopup("sq.ft");
        assertEquals("sq.ft", text(form, R.id.extentMeasure));
    }

    private static void assertUnits(String... titles) {
        // Compares the popup titles as one comma-joined string, so both their order and their
        // count must match.
        assertEquals(String.join(",", titles), String.join(",", popupItems()));
    }

    @Test
    public void finishWithoutConnectionOrForAnUnknownUserShowsWhy() {
        Context app = RuntimeEnvironment.getApplication();
        backend();
        // The form is started with the stored user id "999" for this test, which checks first a
        // refused Finish and then an offline one.
        app.getSharedPreferences("RDSharedPref", Context.MODE_PRIVATE).edit().putString("id", "999").commit();
        MortgageActivity form = start("Chit Fund Mortgage");
        toProperty(form);
        // The property type is left at its default, so only the extent is needed to pass that
        // step.
        type(form, R.id.extent, "200");
        next(form);
        toWitnesses(form, "100000", null);
        next(form);
        witnesses(form);
        assertFinishRefusedThenOffline(form);
    }
}
