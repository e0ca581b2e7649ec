/*
 * Robolectric tests open the GPA form for a category and sub-item and drive it through its steps.
 * The steps are: register office with the GPA document's number and office, principal, GPA holder,
 * vendee with guardian fields, property, two further steps ending in a linked document's number
 * and year, Market Value, and witnesses. fillToProperty and fillToMarketValue give good input up
 * to a step. RegistrationsActivityTest's finish presses Finish and returns the preview intent,
 * whose doc_id, and for open plots map_id, are looked up in the test backend. Other tests check
 * per-step errors, Previous navigation, guntas extents, fees by category and the payment rule.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.Activities.RegistrationsActivityTest.finish;
import static in.documents.registrations.registrationsdocuments.TestSupport.assertFinishRefusedThenOffline;
import static in.documents.registrations.registrationsdocuments.TestSupport.click;
import static in.documents.registrations.registrationsdocuments.TestSupport.enter;
import static in.documents.registrations.registrationsdocuments.TestSupport.error;
import static in.documents.registrations.registrationsdocuments.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.documents.registrations.registrationsdocuments.R;
import in.documents.registrations.registrationsdocuments.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GpaActivityTest {

    @Test
    public void saleDeedWithGpaOfAnOpenPlotIsStoredWithItsMapAndPreviewed() {
        Activity form = open("Sale Deed with GPA", "Open plot");
        fillToMarketValue(form);
        // On Market Value, the p_rb option starts checked.
        assertTrue(((RadioButton) form.findViewById(R.id.p_rb)).isChecked());
        enter(form, R.id.totalMarketValue, "200.5");
        enter(form, R.id.valuePerUnit, "1234");
        click(form, R.id.stamp_no);
        TestSupport.pickPopup("100");
        // 200.5 × 1234 = 247417, shown as 248000, the next whole thousand. The 9820 duty is 4% of
        // that, 9920, less the 100 stamp picked above.
        assertEquals("248000/-", text(form, R.id.marketValue));
        assertEquals("9820/-", text(form, R.id.stampDuty));
        click(form, R.id.cash_cb);
        // Cash equal to the market value lets Market Value advance to Witnesses.
        enter(form, R.id.cashValue, "248000");
        click(form, R.id.next);
        Intent preview = finish(form);

        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        JsonObject doc = TestSupport.backend().document(preview.getStringExtra("doc_id"));
        assertEquals("GPA 12/2015", doc.getAsJsonObject("Register Office Details").get("gpa_document_no").getAsString());
        assertEquals("Lakshmi", doc.getAsJsonArray("Principal Details").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Ravi", doc.getAsJsonArray("GPA Holders Details").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Sita", doc.getAsJsonArray("Vendee Details").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Absolute Owner", doc.getAsJsonArray("Link Documents").get(0).getAsJsonObject().get("documentType").getAsString());
        JsonObject market = doc.getAsJsonArray("Market Value").get(0).getAsJsonObject();
        assertEquals("248000/-", market.get("marketValue").getAsString());
        // Transfer duty is 1.5% and the registration fee is 0.5% of 248000.
        assertEquals("3720/-", market.get("transferDuty").getAsString());
        assertEquals("1240/-", market.get("registrationFee").getAsString());
        // An open plot also gets a map stored, and the map URL ends in mapview/ followed by its
        // id.
        assertNotNull(TestSupport.backend().map(preview.getStringExtra("map_id")));
        assertTrue(preview.getStringExtra("map_url").endsWith("mapview/" + preview.getStringExtra("map_id")));
    }

    @Test
    public void everyCategoryAndSubItemReachesThePreview() {
        // These are the routes other than the plain Sale Deed with GPA open plot, which the
        // previous test covers.
        String[][] routes = {{"Sale Deed with GPA (In Favor of Minor)", "Open plot"},
                {"Sale cum GPA to Sale", "Open plot"}, {"Sale cum GPA to Sale", "House"},
                {"Sale cum GPA to Sale (In Favor of Minor)", "Open plot"}, {"Sale cum GPA to Sale (In Favor of Minor)", "House"},
                {"Cancellation", "Cancellation Deed of G.P.A"}, {"Cancellation", "Cancellation of Sale Cum G.P.A"}};
        for (String[] route : routes) {
            String what = route[0] + "/" + route[1];
            Activity form = open(route[0], route[1]);
            fillToMarketValue(form);
            String marketValue = "";
            // Cancellation routes skip the values and payment, so marketValue stays empty and is
            // expected empty in the stored document.
            if (!route[0].equals("Cancellation")) {
                enter(form, R.id.under_16_value, "500");
                enter(form, R.id.totalMarketValue, "100");
                enter(form, R.id.valuePerUnit, "1000");
                marketValue = text(form, R.id.marketValue);
                click(form, R.id.cash_cb);
                // The cash amount is the shown market value without its /- suffix, so the payment
                // check passes.
                enter(form, R.id.cashValue, marketValue.replace("/-", ""));
            }
            click(form, R.id.next);
            Intent preview = finish(form);

            // Only Open plot sub-items send a map_id.
            assertEquals(what, route[1].equals("Open plot"), preview.hasExtra("map_id"));
            JsonObject doc = TestSupport.backend().document(preview.getStringExtra("doc_id"));
            assertEquals(what, route[1], doc.get("sub_category_name").getAsString());
            JsonObject vendee = doc.getAsJsonArray("Vendee Details").get(0).getAsJsonObject();
            // fillToProperty types guardian fields on every route, but only Minor routes store
            // guardian_name.
            assertEquals(what, route[0].contains("Minor"), vendee.has("guardian_name"));
            if (route[0].contains("Minor")) {
                assertEquals(what, "W/o\tPraveen", vendee.get("guardian_g_name").getAsString());
            }
            // House routes pick sq.ft, and 200 sq.ft × 0.0929 gives 18.58 sq.m.
            if (route[1].equals("House")) {
                assertEquals(what, "200\tsq.ft,\tequivalent to18.58 sq.mts",
                        doc.getAsJsonArray("Property Details").get(0).getAsJsonObject().get("extent").getAsString());
            }
            assertEquals(what, "12", doc.getAsJsonArray("Property Details").get(0).getAsJsonObject().get("survey_no").getAsString());
            assertTrue(what, doc.has(route[0].equals("Cancellation") ? "Cancel Document" : "Link Documents"));
            JsonObject market = doc.getAsJsonArray("Market Value").get(0).getAsJsonObject();
            assertEquals(what, marketValue, market.get("marketValue").getAsString());
            // Cancellation fees are 300 and 1000 here, with no market value typed.
            if (route[0].equals("Cancellation")) {
                assertEquals("300/-", market.get("stampDuty").getAsString());
                assertEquals("1000/-", market.get("registrationFee").getAsString());
            }
        }
    }

    @Test
    public void eachStepChecksItsFieldsAndPreviousGoesBack() {
        Activity form = open("Sale Deed with GPA", "Open plot");
        enter(form, R.id.registration_district, "Hyderabad");
        enter(form, R.id.registration_office_name, "SRO Kukatpally");
        enter(form, R.id.execution_date, "01-01-2020");
        click(form, R.id.next);
        // The GPA document number and its office are checked one after the other on the register
        // office step.
        assertEquals("requirerd", error(form, R.id.gpa_document_no));
        enter(form, R.id.gpa_document_no, "GPA 12/2015");
        click(form, R.id.next);
        assertEquals("requirerd", error(form, R.id.gpa_office));
        enter(form, R.id.gpa_office, "SRO Ameerpet");
        click(form, R.id.next);

        assertEquals("Principal Details", text(form, R.id.textview1));
        click(form, R.id.next);
        assertEquals("required", error(form, R.id.principal_name));
        enter(form, R.id.principal_name, "Lakshmi");
        click(form, R.id.next);
        assertEquals("GPA Holders Details", text(form, R.id.textview1));
        click(form, R.id.next);
        assertEquals("required", error(form, R.id.name));
        enter(form, R.id.name, "Ravi");
        click(form, R.id.next);
        click(form, R.id.next);
        assertEquals("required", error(form, R.id.v_name));
        enter(form, R.id.v_name, "Sita");
        click(form, R.id.next);
        click(form, R.id.next);
        assertEquals("required", error(form, R.id.extent));
        assertEquals("Property Details", text(form, R.id.textview1));

        // Previous from Property Details returns to Vendee Details and shows its section. Three
        // more presses reach the first step, labelled Back, and one more finishes the activity.
        click(form, R.id.previous);
        assertEquals("Vendee Details", text(form, R.id.textview1));
        assertTrue(form.findViewById(R.id.vendee_details).isShown());
        click(form, R.id.previous);
        click(form, R.id.previous);
        click(form, R.id.previous);
        assertEquals("Register Office Details", text(form, R.id.textview1));
        assertEquals("Back", text(form, R.id.previous));
        click(form, R.id.previous);
        assertTrue(form.isFinishing());
    }

    @Test
    public void cancellationOfAgricultureNeedsASurveyNumber() {
        Activity form = open("Cancellation", "Cancellation Deed of G.P.A");
        fillToProperty(form);
        click(form, R.id.property_type_txt);
        TestSupport.pickPopup("Agriculture");
        // Agriculture shows the acres-and-guntas extent fields.
        assertTrue(form.findViewById(R.id.extentAgriculture).isShown());
        enter(form, R.id.extent, "2");
        enter(form, R.id.extent1, "20");
        click(form, R.id.next);
        // A missing survey number keeps the form on Property Details.
        assertEquals("add survey number", error(form, R.id.survey_no));
        assertEquals("Property Details", text(form, R.id.textview1));

        click(form, R.id.property_type_txt);
        TestSupport.pickPopup("House");
        // Switching to House shows the plinth and billing age fields.
        assertEquals(View.VISIBLE, form.findViewById(R.id.plinth_layout).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.billingAge).getVisibility());
    }

    @Test
    public void agricultureExtentsCountFortyGuntasToTheAcre() {
        Activity form = open("Cancellation", "Cancellation Deed of G.P.A");
        fillToProperty(form);
        click(form, R.id.property_type_txt);
        TestSupport.pickPopup("Agriculture");
        enter(form, R.id.survey_no, "12");
        enter(form, R.id.extent, "2");
        enter(form, R.id.extent1, "20");
        // p_other_txt stores the first agriculture property before the second one, survey 13, is
        // typed.
        click(form, R.id.p_other_txt);
        enter(form, R.id.survey_no, "13");
        enter(form, R.id.extent, "3");
        enter(form, R.id.extent1, "10");
        // Four presses go from Property Details, step 5, past Market Value to Witnesses, with the
        // later steps left empty.
        for (int step = 5; step <= 8; step++) {
            click(form, R.id.next);
        }
        JsonArray properties = TestSupport.backend().document(finish(form).getStringExtra("doc_id")).getAsJsonArray("Property Details");
        // Forty guntas make an acre. 2 acres 20 guntas is 2.5 acres, about 1.012 hectares, shown
        // as 1.01. 3 acres 10 guntas is 3.25 acres, about 1.315, shown as 1.32.
        assertEquals("2\tacres\t20\tguntas,\tequivalent to 1.01 hectare", properties.get(0).getAsJsonObject().get("extent").getAsString());
        assertEquals("3\tacres\t10\tguntas,\tequivalent to 1.32 hectare", properties.get(1).getAsJsonObject().get("extent").getAsString());
    }

    @Test
    public void feesFollowTheCategory() {
        Activity saleCum = open("Sale cum GPA to Sale", "House");
        // Each form is opened and its Market Value fields are typed straight away, and the shown
        // fees change as each field is entered.
        assertTrue(saleCum.findViewById(R.id.under_16_value).getVisibility() == View.VISIBLE);
        enter(saleCum, R.id.totalMarketValue, "100");
        enter(saleCum, R.id.valuePerUnit, "1000");
        enter(saleCum, R.id.plinthArea, "100");
        // Sale cum GPA shows under_16_value, and the duty changes once a value is entered there.
        assertEquals("7100/-", text(saleCum, R.id.stampDuty));
        enter(saleCum, R.id.under_16_value, "500");
        assertEquals("144000/-", text(saleCum, R.id.marketValue));
        assertEquals("6600/-", text(saleCum, R.id.stampDuty));
        // The transfer duty of 2160 and the fee of 720 are 1.5% and 0.5% of 144000.
        assertEquals("2160/-", text(saleCum, R.id.transferDuty));
        assertEquals("720/-", text(saleCum, R.id.registrationFee));
        // Adding the typed 100 plinth and then a second 100 plinth gives 188000. That is 44000
        // more than with the one typed plinth alone.
        click(saleCum, R.id.add_plinth_txt);
        enter(saleCum, R.id.plinthArea, "100");
        click(saleCum, R.id.add_plinth_txt);
        assertEquals("188000/-", text(saleCum, R.id.marketValue));

        Activity minorSaleCum = open("Sale cum GPA to Sale (In Favor of Minor)", "Open plot");
        enter(minorSaleCum, R.id.totalMarketValue, "100");
        enter(minorSaleCum, R.id.valuePerUnit, "1000");
        enter(minorSaleCum, R.id.under_16_value, "500");
        assertEquals("4400/-", text(minorSaleCum, R.id.stampDuty));

        Activity gpa = open("Sale Deed with GPA (In Favor of Minor)", "Open plot");
        // The plain GPA minor sale has no under_16_value. Its duty is 4% of 100000 less 100, which
        // is 3900.
        assertFalse(gpa.findViewById(R.id.under_16_value).getVisibility() == View.VISIBLE);
        enter(gpa, R.id.totalMarketValue, "100");
        enter(gpa, R.id.valuePerUnit, "1000");
        assertEquals("100000/-", text(gpa, R.id.marketValue));
        assertEquals("3900/-", text(gpa, R.id.stampDuty));

        Activity cancellation = open("Cancellation", "Cancellation of Sale Cum G.P.A");
        enter(cancellation, R.id.totalMarketValue, "100");
        enter(cancellation, R.id.valuePerUnit, "1000");
        // Cancellation shows a duty of 300 and a fee of 1000 with these values typed.
        assertEquals("300/-", text(cancellation, R.id.stampDuty));
        assertEquals("1000/-", text(cancellation, R.id.registrationFee));
    }

    @Test
    public void aSaleNeedsCashAndChequeToMatchTheMarketValue() {
        Activity form = open("Sale cum GPA to Sale", "Open plot");
        fillToMarketValue(form);
        enter(form, R.id.totalMarketValue, "100");
        enter(form, R.id.valuePerUnit, "1000");
        click(form, R.id.next);
        // Next with no payment shows this toast and keeps the form on Market Value.
        assertEquals("Enter Cash or Check Amount not matched to Market Value", ShadowToast.getTextOfLatestToast());
        assertEquals("Market Value", text(form, R.id.textview1));
        click(form, R.id.cash_cb);
        click(form, R.id.check_cb);
        // 60000.5 in cash alone does not match 100000. 60000 cash with 40000 by cheque does, so
        // the form reaches Witnesses.
        enter(form, R.id.cashValue, "60000.5");
        click(form, R.id.next);
        assertEquals("Market Value", text(form, R.id.textview1));
        enter(form, R.id.cashValue, "60000");
        enter(form, R.id.checkValue, "40000");
        click(form, R.id.next);
        assertEquals("Witnesses", text(form, R.id.textview1));
    }

    @Test
    public void finishTellsOfARefusalOrNoConnection() {
        Activity form = open("Cancellation", "Cancellation Deed of G.P.A");
        fillToMarketValue(form);
        // Cancellation's Market Value step passes with nothing typed and lands on Witnesses.
        click(form, R.id.next);
        enter(form, R.id.w1_name, "W One");
        enter(form, R.id.w1_aadhar_no, "111122223333");
        enter(form, R.id.w2_aadhar_no, "444455556666");
        assertFinishRefusedThenOffline(form);
    }

    private static Activity open(String category, String subCategory) {
        return TestSupport.openForm(category, subCategory, GpaActivity.class);
    }

    /** Steps 1 to 4 with good input; leaves the form on Property Details. */
    private static void fillToProperty(Activity form) {
        enter(form, R.id.registration_district, "Hyderabad");
        enter(form, R.id.registration_office_name, "SRO Kukatpally");
        enter(form, R.id.execution_date, "01-01-2020");
        enter(form, R.id.gpa_document_no, "GPA 12/2015");
        enter(form, R.id.gpa_office, "SRO Ameerpet");
        click(form, R.id.next);
        enter(form, R.id.principal_name, "Lakshmi");
        click(form, R.id.next);
        enter(form, R.id.name, "Ravi");
        click(form, R.id.next);
        enter(form, R.id.v_name, "Sita");
        enter(form, R.id.guardian_name, "Rama");
        click(form, R.id.so_guardian_txt);
        TestSupport.pickPopup("W/o");
        // The chosen relation is stored before the guardian's name, as W/o\tPraveen.
        enter(form, R.id.guardian_g_name, "Praveen");
        click(form, R.id.next);
        assertEquals("Property Details", text(form, R.id.textview1));
    }

    /** Steps 1 to 7 with good input; leaves the form on Market Value. */
    private static void fillToMarketValue(Activity form) {
        fillToProperty(form);
        enter(form, R.id.survey_no, "12");
        // House routes switch the unit to sq.ft before the 200 extent is typed.
        if (form.getIntent().getStringExtra("subCategory_name").equals("House")) {
            click(form, R.id.extentMeasure);
            TestSupport.pickPopup("sq.ft");
        }
        enter(form, R.id.extent, "200");
        click(form, R.id.next);
        // The second press passes the step after Property Details. The link document's number and
        // year are then typed on the step it reaches.
        click(form, R.id.next);
        enter(form, R.id.documentNo, "123");
        enter(form, R.id.documentYear, "2010");
        click(form, R.id.next);
        assertEquals("Market Value", text(form, R.id.textview1));
    }
}
