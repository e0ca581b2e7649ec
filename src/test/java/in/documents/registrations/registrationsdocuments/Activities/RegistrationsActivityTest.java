/*
 * Drives RegistrationsActivity under Robolectric for Sale Deed, Gift, their minor variants and
 * Cancellation, across the property sub-items. Tests fill steps 1 to 6 with fillToMarketValue and
 * then work on the Market Value step. finish then types the witnesses, presses Finish and returns
 * the Intent of the started activity. Results are checked in two places: fees and errors on
 * screen, and the saved document in the backend exposed by TestSupport. For an Open plot the
 * backend also holds a saved map; both are looked up by ids the preview Intent carries.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.assertFinishRefusedThenOffline;
import static in.documents.registrations.registrationsdocuments.TestSupport.click;
import static in.documents.registrations.registrationsdocuments.TestSupport.enter;
import static in.documents.registrations.registrationsdocuments.TestSupport.error;
import static in.documents.registrations.registrationsdocuments.TestSupport.shown;
import static in.documents.registrations.registrationsdocuments.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.documents.registrations.registrationsdocuments.R;
import in.documents.registrations.registrationsdocuments.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RegistrationsActivityTest {

    @Test
    public void saleDeedOfAnOpenPlotIsStoredWithItsMapAndPreviewed() {
        Activity form = open("Sale Deed", "Open plot");
        fillToMarketValue(form, "Open plot");
        // 200 units at 1500 each give the 300000 market value asserted below.
        enter(form, R.id.totalMarketValue, "200");
        enter(form, R.id.valuePerUnit, "1500");
        click(form, R.id.stamp_no);
        // Stamp worth 100 is picked before the duty is read.
        TestSupport.pickPopup("100");
        assertEquals("300000/-", text(form, R.id.marketValue));
        assertEquals("11900/-", text(form, R.id.stampDuty));
        // Cash alone, covering the full 300000, lets the sale past Market Value.
        click(form, R.id.cash_cb);
        enter(form, R.id.cashValue, "300000");
        click(form, R.id.next);
        Intent preview = finish(form);

        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview Intent carries only ids, so the document itself is read from the test
        // backend.
        JsonObject doc = TestSupport.backend().document(preview.getStringExtra("doc_id"));
        assertEquals("Ravi", doc.getAsJsonArray("Vendor Details").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Sita", doc.getAsJsonArray("Vendee Details").get(0).getAsJsonObject().get("name").getAsString());
        JsonObject market = doc.getAsJsonArray("Market Value").get(0).getAsJsonObject();
        assertEquals("300000/-", market.get("marketValue").getAsString());
        assertEquals("4500/-", market.get("transferDuty").getAsString());
        assertEquals("1500/-", market.get("registrationFee").getAsString());
        assertEquals("W One", doc.getAsJsonArray("Witnesses").get(0).getAsJsonObject().get("w1_name").getAsString());
        // An Open plot sale also stores a map, and the preview's map_url ends with mapview/
        // followed by the same map id.
        assertNotNull(TestSupport.backend().map(preview.getStringExtra("map_id")));
        assertTrue(preview.getStringExtra("map_url").endsWith("mapview/" + preview.getStringExtra("map_id")));
    }

    @Test
    public void everyCategoryAndSubItemReachesThePreview() {
        String[] subItems = {"Open plot", "Agriculture", "House", "Flat Apartment", "Movable Property"};
        String[] categories = {"Sale Deed", "Sale Deed (In Favor of Minor)", "Gift", "Gift (In Favor of Minor)"};
        for (String category : categories) {
            for (String subItem : subItems) {
                // Both Gift categories skip Movable Property, leaving 18 of the 20 category and
                // sub-item pairs.
                if (category.startsWith("Gift") && subItem.equals("Movable Property")) {
                    continue;
                }
                Activity form = open(category, subItem);
                fillToMarketValue(form, subItem);
                // Movable Property takes its market value directly; for every other sub-item the
                // same four values go in.
                if (subItem.equals("Movable Property")) {
                    enter(form, R.id.marketValue, "50000");
                } else {
                    enter(form, R.id.total_acres, "2");
                    enter(form, R.id.total_guntas, "20");
                    enter(form, R.id.totalMarketValue, "100");
                    enter(form, R.id.valuePerUnit, "1000");
                }
                // Cash is set to the shown market value without its /- suffix, so the payment
                // matches whatever the sub-item computes.
                String marketValue = text(form, R.id.marketValue);
                String value = marketValue.replace("/-", "");
                click(form, R.id.cash_cb);
                enter(form, R.id.cashValue, value);
                click(form, R.id.next);
                Intent preview = finish(form);

                String what = category + "/" + subItem;
                // Only Open plot yields a map_id extra.
                assertEquals(what, subItem.equals("Open plot"), preview.hasExtra("map_id"));
                JsonObject doc = TestSupport.backend().document(preview.getStringExtra("doc_id"));
                assertEquals(what, subItem, doc.get("sub_category_name").getAsString());
                // Only the plain Gift category stores the other party as Donee Details, and only
                // the Minor categories add guardian_name.
                JsonObject vendee = doc.getAsJsonArray(category.equals("Gift") ? "Donee Details" : "Vendee Details")
                        .get(0).getAsJsonObject();
                assertEquals(what, category.contains("Minor"), vendee.has("guardian_name"));
                JsonObject property = doc.getAsJsonArray("Property Details").get(0).getAsJsonObject();
                // Movable Property stores the typed name Car as p_name; the others store survey
                // number 12.
                assertEquals(what, subItem.equals("Movable Property") ? "Car" : "12",
                        property.has("p_name") ? property.get("p_name").getAsString() : property.get("survey_no").getAsString());
                assertEquals(what, subItem.equals("Flat Apartment"), property.has("flat_extent"));
                if (subItem.equals("House")) {
                    assertEquals(what, "200\tsq.ft,\tequivalent to19.0 sq.mts", property.get("extent").getAsString());
                } else if (subItem.equals("Agriculture")) {
                    // fillToMarketValue types 200 into extent and 20 into extent1, so the
                    // agriculture extent reads 200 acres 20 guntas.
                    assertEquals(what, "200\tacres\t20\tguntas,\tequivalent to 81.14 hectare", property.get("extent").getAsString());
                }
                assertEquals(what, marketValue,
                        doc.getAsJsonArray("Market Value").get(0).getAsJsonObject().get("marketValue").getAsString());
            }
        }

        Activity form = open("Cancellation", "Cancellation of Sale Deed");
        // For Cancellation the l_other_txt view is not visible, and Market Value is passed with
        // nothing typed on it.
        assertFalse(form.findViewById(R.id.l_other_txt).getVisibility() == View.VISIBLE);
        fillToMarketValue(form, "Cancellation of Sale Deed");
        click(form, R.id.next);
        Intent preview = finish(form);
        assertFalse(preview.hasExtra("map_id"));
        JsonObject doc = TestSupport.backend().document(preview.getStringExtra("doc_id"));
        // The cancelled document number joins 123 and 2010 typed on step 5.
        assertEquals("123/2010", doc.getAsJsonArray("Cancel Document").get(0).getAsJsonObject().get("documentNo").getAsString());
        JsonObject market = doc.getAsJsonArray("Market Value").get(0).getAsJsonObject();
        assertEquals("300/-", market.get("stampDuty").getAsString());
        assertEquals("1000/-", market.get("registrationFee").getAsString());
    }

    @Test
    public void eachStepChecksItsFieldsAndPreviousGoesBack() {
        Activity form = open("Sale Deed", "Agriculture");
        // An empty first step stops on the district field.
        click(form, R.id.next);
        assertEquals("requirerd", error(form, R.id.registration_district));
        enter(form, R.id.registration_district, "Hyderabad");
        enter(form, R.id.registration_office_name, "SRO Kukatpally");
        click(form, R.id.next);
        assertEquals("requirerd", error(form, R.id.execution_date));
        assertEquals("Register Office Details", text(form, R.id.textview1));
        enter(form, R.id.execution_date, "01-01-2020");
        click(form, R.id.next);

        assertEquals("Vendor Details", text(form, R.id.textview1));
        click(form, R.id.next);
        assertEquals("required", error(form, R.id.name));
        enter(form, R.id.name, "Ravi");
        enter(form, R.id.aadhar_no, "1234");
        click(form, R.id.next);
        assertEquals("enter valid aadhar number", error(form, R.id.aadhar_no));
        enter(form, R.id.aadhar_no, "123412341234");
        click(form, R.id.next);
        enter(form, R.id.v_name, "Sita");
        click(form, R.id.next);
        assertEquals("required", error(form, R.id.v_aadhar_no));
        enter(form, R.id.v_aadhar_no, "432143214321");
        click(form, R.id.next);

        assertEquals("Property Details", text(form, R.id.textview1));
        // The agriculture layout shows on Property Details; with only acres typed, the survey
        // number fails first and then the cents field.
        assertTrue(shown(form, R.id.extentAgriculture));
        enter(form, R.id.extent, "2");
        click(form, R.id.next);
        assertEquals("add survey number", error(form, R.id.survey_no));
        enter(form, R.id.survey_no, "12");
        click(form, R.id.next);
        assertEquals("required", error(form, R.id.extent1));
        assertEquals("Property Details", text(form, R.id.textview1));

        // Previous from Property Details goes back one step to Vendee Details, and two more
        // presses reach the first step.
        click(form, R.id.previous);
        assertEquals("Vendee Details", text(form, R.id.textview1));
        assertTrue(shown(form, R.id.vendee_details));
        click(form, R.id.previous);
        click(form, R.id.previous);
        assertEquals("Register Office Details", text(form, R.id.textview1));
        // On the first step Previous is labelled Back, and pressing it closes the activity.
        assertEquals("Back", text(form, R.id.previous));
        assertFalse(form.isFinishing());
        click(form, R.id.previous);
        assertTrue(form.isFinishing());
    }

    @Test
    public void witnessesAreCheckedBeforeFinish() {
        Activity form = open("Gift", "Open plot");
        fillToMarketValue(form, "Open plot");
        // A Gift passes Market Value with nothing typed on it.
        click(form, R.id.next);
        assertEquals("Witnesses", text(form, R.id.textview1));
        click(form, R.id.next);
        assertEquals("required", error(form, R.id.w1_name));
        enter(form, R.id.w1_name, "W One");
        // An 11-digit Aadhaar is refused for the first witness; once 12 digits are typed, the
        // empty second witness number fails next.
        enter(form, R.id.w1_aadhar_no, "11112222333");
        click(form, R.id.next);
        assertEquals("enter valid aadhar number", error(form, R.id.w1_aadhar_no));
        enter(form, R.id.w1_aadhar_no, "111122223333");
        click(form, R.id.next);
        assertEquals("required", error(form, R.id.w2_aadhar_no));
        // No activity is started while a witness field fails.
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void feesFollowTheCategory() {
        Activity sale = open("Sale Deed", "Open plot");
        // 200.5 units at 1234 still give whole-rupee figures, each shown with the /- suffix.
        enter(sale, R.id.totalMarketValue, "200.5");
        enter(sale, R.id.valuePerUnit, "1234");
        assertFees(sale, "248000/-", "9820/-", "3720/-", "1240/-");

        Activity house = open("Sale Deed", "House");
        enter(house, R.id.totalMarketValue, "100");
        enter(house, R.id.valuePerUnit, "1000");
        // With a plinth area of 100 typed but not yet added, the House market value is 144000,
        // above the 100000 of 100 units at 1000.
        enter(house, R.id.plinthArea, "100");
        assertFees(house, "144000/-", "5660/-", "2160/-", "720/-");
        // After two plinth entries of 100 have been added, the value is 188000.
        click(house, R.id.add_plinth_txt);
        enter(house, R.id.plinthArea, "100");
        click(house, R.id.add_plinth_txt);
        assertEquals("188000/-", text(house, R.id.marketValue));

        Activity agriculture = open("Sale Deed", "Agriculture");
        // 2 acres and 20 guntas show as a total of 2.5, which at 100000 per unit gives 250000.
        enter(agriculture, R.id.total_acres, "2");
        enter(agriculture, R.id.total_guntas, "20");
        assertEquals("2.5", text(agriculture, R.id.totalMarketValue));
        enter(agriculture, R.id.valuePerUnit, "100000");
        assertEquals("250000/-", text(agriculture, R.id.marketValue));
        assertEquals("9900/-", text(agriculture, R.id.stampDuty));

        Activity movable = open("Sale Deed", "Movable Property");
        // Movable Property takes the market value exactly as typed.
        enter(movable, R.id.marketValue, "50000");
        assertEquals("1900/-", text(movable, R.id.stampDuty));

        Activity gift = open("Gift", "Open plot");
        // Gift fees are checked at two market values, 100 × 1000 = 100000 and 100 × 50000 =
        // 5000000; at the larger value the registration fee is 10000.
        enter(gift, R.id.totalMarketValue, "100");
        enter(gift, R.id.valuePerUnit, "1000");
        assertFees(gift, "100000/-", "900/-", "500/-", "1000/-");
        enter(gift, R.id.valuePerUnit, "50000");
        assertFees(gift, "5000000/-", "49900/-", "25000/-", "10000/-");

        Activity minorGift = open("Gift (In Favor of Minor)", "Open plot");
        enter(minorGift, R.id.totalMarketValue, "100");
        enter(minorGift, R.id.valuePerUnit, "1000");
        // At the same 100000, the minor gift differs from the plain gift only in its registration
        // fee, 500 against 1000.
        assertFees(minorGift, "100000/-", "900/-", "500/-", "500/-");

        Activity cancellation = open("Cancellation", "Cancellation of Sale Deed");
        // With 100 at 1000 typed, Cancellation fees read 300 and 1000, and the market value view
        // is not shown.
        enter(cancellation, R.id.totalMarketValue, "100");
        enter(cancellation, R.id.valuePerUnit, "1000");
        assertEquals("300/-", text(cancellation, R.id.stampDuty));
        assertEquals("1000/-", text(cancellation, R.id.registrationFee));
        assertFalse(cancellation.findViewById(R.id.marketValue).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSaleNeedsCashAndChequeToMatchTheMarketValue() {
        Activity form = open("Sale Deed", "Open plot");
        fillToMarketValue(form, "Open plot");
        enter(form, R.id.totalMarketValue, "200");
        enter(form, R.id.valuePerUnit, "1500");
        // Cash and cheque are both ticked for a 300000 sale; a cash value with a fraction keeps
        // the form on Market Value.
        click(form, R.id.cash_cb);
        click(form, R.id.check_cb);
        enter(form, R.id.cashValue, "200000.5");
        click(form, R.id.next);
        assertEquals("Market Value", text(form, R.id.textview1));
        // 200000 in cash with the cheque empty falls short of 300000, so a toast reports the
        // mismatch.
        enter(form, R.id.cashValue, "200000");
        click(form, R.id.next);
        assertEquals("Enter Cash or Check Amount not matched to Market Value", ShadowToast.getTextOfLatestToast());
        assertEquals("Market Value", text(form, R.id.textview1));
        // 200000 in cash plus 100000 by cheque equals the 300000 market value, so Next reaches
        // Witnesses.
        enter(form, R.id.checkValue, "100000");
        click(form, R.id.next);
        assertEquals("Witnesses", text(form, R.id.textview1));
    }

    @Test
    public void cancellationShowsTheFieldsOfThePropertyTypePicked() {
        Activity form = open("Cancellation", "Cancellation of Sale Deed");
        // The cancellation form shows a property type picker, and each pick swaps the layout below
        // it.
        assertEquals(View.VISIBLE, form.findViewById(R.id.property_layout_type).getVisibility());
        click(form, R.id.property_type_txt);
        TestSupport.pickPopup("House");
        assertEquals("House", text(form, R.id.property_type_txt));
        // House shows the plinth block and billingAge; Agriculture then shows the acres block and
        // hides the plinth; Open plot hides billingAge.
        assertEquals(View.VISIBLE, form.findViewById(R.id.plinth_layout).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.billingAge).getVisibility());
        click(form, R.id.property_type_txt);
        TestSupport.pickPopup("Agriculture");
        assertEquals(View.VISIBLE, form.findViewById(R.id.extentAgriculture).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.plinth_layout).getVisibility());
        click(form, R.id.property_type_txt);
        TestSupport.pickPopup("Open plot");
        assertEquals(View.GONE, form.findViewById(R.id.billingAge).getVisibility());
    }

    @Test
    public void finishTellsOfARefusalOrNoConnection() {
        Activity form = open("Gift", "House");
        fillToMarketValue(form, "House");
        // The witnesses are filled here, so the form is complete before the shared refusal and
        // offline checks run.
        click(form, R.id.next);
        enter(form, R.id.w1_name, "W One");
        enter(form, R.id.w1_aadhar_no, "111122223333");
        enter(form, R.id.w2_aadhar_no, "444455556666");
        assertFinishRefusedThenOffline(form);
    }

    private static void assertFees(Activity form, String marketValue, String stampDuty, String transferDuty, String registrationFee) {
        // Each figure is read as shown on screen, including its /- suffix.
        assertEquals(marketValue, text(form, R.id.marketValue));
        assertEquals(stampDuty, text(form, R.id.stampDuty));
        assertEquals(transferDuty, text(form, R.id.transferDuty));
        assertEquals(registrationFee, text(form, R.id.registrationFee));
    }

    // ---- helpers: a person filling the form ----

    private static Activity open(String category, String subCategory) {
        // Opens the chosen category and sub-item from the app's list.
        return TestSupport.openForm(category, subCategory, RegistrationsActivity.class);
    }

    /** Steps 1 to 6 with good input; leaves the form on Market Value. */
    private static void fillToMarketValue(Activity form, String subCategory) {
        enter(form, R.id.registration_district, "Hyderabad");
        enter(form, R.id.registration_office_name, "SRO Kukatpally");
        enter(form, R.id.execution_date, "01-01-2020");
        click(form, R.id.next);
        enter(form, R.id.name, "Ravi");
        enter(form, R.id.aadhar_no, "123412341234");
        click(form, R.id.next);
        enter(form, R.id.v_name, "Sita");
        enter(form, R.id.v_aadhar_no, "432143214321");
        click(form, R.id.next);
        // Movable Property gets only a name; every other sub-item, Cancellation of Sale Deed
        // included, gets survey 12 and the same four extent values.
        if (subCategory.equals("Movable Property")) {
            enter(form, R.id.p_name, "Car");
        } else {
            enter(form, R.id.survey_no, "12");
            if (subCategory.equals("House")) {
                // House switches the unit to sq.ft, which the stored extent then shows.
                click(form, R.id.extentMeasure);
                TestSupport.pickPopup("sq.ft");
            }
            enter(form, R.id.extent, "200");
            enter(form, R.id.extent1, "20");
            enter(form, R.id.flat_extent, "900");
            enter(form, R.id.common_extent, "100");
        }
        click(form, R.id.next);
        enter(form, R.id.notes, "none");
        click(form, R.id.next);
        enter(form, R.id.documentNo, "123");
        enter(form, R.id.documentYear, "2010");
        click(form, R.id.next);
        // Confirms that all six steps passed, so a bad value shows up here instead of in a later
        // assertion.
        assertEquals("Market Value", text(form, R.id.textview1));
    }

    /** Witnesses step with good input, then Finish; returns the activity the answer started. */
    static Intent finish(Activity form) {
        assertEquals("Finish", text(form, R.id.next));
        enter(form, R.id.w1_name, "W One");
        enter(form, R.id.w1_aadhar_no, "111122223333");
        enter(form, R.id.w2_aadhar_no, "444455556666");
        click(form, R.id.next);
        // Returns the Intent that TestSupport.waitForStarted reports for the activity Finish
        // started.
        return TestSupport.waitForStarted(form);
    }
}
