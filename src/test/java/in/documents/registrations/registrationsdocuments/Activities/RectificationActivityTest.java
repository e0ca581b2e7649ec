/*
 * Drives RectificationActivity under Robolectric as a user would. Each test opens the form from
 * the category list, walks its nine titled steps with Next and Previous, and checks two things:
 * the field errors that hold a step in place, and the JSON document handed to the preview. The
 * tests share one flow: open picks the sub-item, fillThrough types good values step by step up to
 * a chosen step, and finish presses Finish and reads back the previewed document. fillThrough
 * fills only empty schedule fields, so a test can type its own values first and keep them.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.click;
import static in.documents.registrations.registrationsdocuments.TestSupport.first;
import static in.documents.registrations.registrationsdocuments.TestSupport.next;
import static in.documents.registrations.registrationsdocuments.TestSupport.popupItems;
import static in.documents.registrations.registrationsdocuments.TestSupport.previewedDocument;
import static in.documents.registrations.registrationsdocuments.TestSupport.title;
import static in.documents.registrations.registrationsdocuments.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.documents.registrations.registrationsdocuments.R;
import in.documents.registrations.registrationsdocuments.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RectificationActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void openPlotGoesFromTheListToThePreview() {
        RectificationActivity form = open("Open plot");
        // Step 9 is Witnesses, so this fills every step and leaves Witnesses typed but not
        // submitted; finish then presses Finish.
        fillThrough(form, 9);
        JsonObject doc = finish(form);

        assertEquals("Rectification", doc.get("category_name").getAsString());
        assertEquals("Open plot", doc.get("sub_category_name").getAsString());
        assertEquals("Uppal", doc.getAsJsonObject("Register Office Details").get("registrar_office_name").getAsString());
        assertEquals("S/o\tRamu", first(doc, "Vendor Details").get("g_name").getAsString());
        assertEquals("Sita", first(doc, "Vendee Details").get("name").getAsString());
        // Nothing picks a unit for the Open plot schedules, so both use sq.yd, with fillThrough
        // typing 200 on the wrong schedule and 210 on the right one.
        assertEquals("200\tsq.yd,\tequivalent to167.0 sq.mts", first(doc, "Wrong Schedule Details").get("extent").getAsString());
        assertEquals("210\tsq.yd,\tequivalent to176.0 sq.mts", first(doc, "Right Schedule Details").get("extent").getAsString());
        // Nothing in the test sets a property type, so Village is the value the form stores when
        // none is chosen.
        assertEquals("Village", first(doc, "Right Schedule Details").get("p_type").getAsString());
        assertEquals("Name misspelt", doc.getAsJsonObject("Extra Details").get("notes").getAsString());
        // The document number joins the typed number 123 and year 2010 as 123/2010.
        assertEquals("123/2010", first(doc, "Rectification Document").get("documentNo").getAsString());
        // No stamp is picked in this test, so 100 is the stamp worth the form starts with.
        assertEquals("100", first(doc, "Market Value").get("stampWorth").getAsString());
        assertEquals("Lakshmi", first(doc, "Witnesses").get("w1_name").getAsString());
    }

    @Test
    public void eachStepKeepsItsPlaceUntilItsFieldsAreGood() {
        RectificationActivity form = open("Open plot");
        // Next on an empty first step keeps the title and puts the error on the district field,
        // even though the office name is empty too.
        next(form);
        assertStep(form, "Register Office Details", R.id.registration_district, "requirerd");
        type(form, R.id.registration_district, "Ranga Reddy");
        type(form, R.id.registration_office_name, "Uppal");
        // With district and office filled, the execution date is the field that fails next.
        next(form);
        assertStep(form, "Register Office Details", R.id.execution_date, "requirerd");
        type(form, R.id.execution_date, "01-02-2020");
        next(form);

        // An empty Vendor step fails on the name before anything else.
        next(form);
        assertStep(form, "Vendor Details", R.id.name, "required");
        type(form, R.id.name, "Ravi");
        // An eight-digit Aadhaar number is refused here; the twelve-digit one typed below passes.
        type(form, R.id.aadhar_no, "12341234");
        next(form);
        assertStep(form, "Vendor Details", R.id.aadhar_no, "enter valid aadhar number");
        type(form, R.id.aadhar_no, "123412341234");
        next(form);

        // On the Vendee step a name alone is not enough, because the Aadhaar field is required.
        type(form, R.id.v_name, "Sita");
        next(form);
        assertStep(form, "Vendee Details", R.id.v_aadhar_no, "required");
        type(form, R.id.v_aadhar_no, "432143214321");
        next(form);

        // The Open plot wrong schedule needs only its extent.
        next(form);
        assertStep(form, "Wrong Schedule Details", R.id.w_extent, "required");
        type(form, R.id.w_extent, "200");
        // With 200 typed, this Next moves on, and the following one meets the empty right-schedule
        // extent.
        next(form);
        next(form);
        assertStep(form, "Right Schedule Details", R.id.extent, "required");
        type(form, R.id.extent, "210");
        // These four presses pass Extra Details, Rectification Document and Market Value with
        // their fields left empty and end on Witnesses.
        next(form);
        next(form);
        next(form);
        next(form);

        // On Witnesses the button is clicked directly, and the first witness name fails.
        click(form, R.id.next);
        assertStep(form, "Witnesses", R.id.w1_name, "required");
        type(form, R.id.w1_name, "Lakshmi");
        type(form, R.id.w1_aadhar_no, "111122223333");
        // The second witness's eight-digit number is refused even though the first witness is
        // complete.
        type(form, R.id.w2_aadhar_no, "44445555");
        click(form, R.id.next);
        assertStep(form, "Witnesses", R.id.w2_aadhar_no, "enter valid aadhar number");
        // After queued work runs, no activity has been started, so a failed Finish never opens the
        // preview.
        TestSupport.idle();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void agricultureAndFlatScheduleChecks() {
        RectificationActivity agri = open("Agriculture");
        // Stops at Wrong Schedule Details, the fourth step, with nothing typed there yet.
        fillThrough(agri, 3);
        // With 2 acres and 50 cents but no survey number, the survey field is the first to fail.
        type(agri, R.id.w_extent, "2");
        type(agri, R.id.w_extent1, "50");
        next(agri);
        assertStep(agri, "Wrong Schedule Details", R.id.w_survey_no, "add survey number");
        type(agri, R.id.w_survey_no, "12");
        // Once the survey is set, emptying the cents field makes it the failing one.
        type(agri, R.id.w_extent1, "");
        next(agri);
        assertStep(agri, "Wrong Schedule Details", R.id.w_extent1, "required");
        type(agri, R.id.w_extent1, "50");
        next(agri);
        // The right schedule gets a survey and acres but no cents, so its cents field fails.
        type(agri, R.id.survey_no, "12");
        type(agri, R.id.extent, "2");
        next(agri);
        assertStep(agri, "Right Schedule Details", R.id.extent1, "required");

        RectificationActivity flat = open("Flat Apartment");
        // A Flat Apartment schedule needs three extents; with the extent and flat extent set, the
        // empty common extent fails.
        fillThrough(flat, 3);
        type(flat, R.id.w_extent, "40");
        type(flat, R.id.w_flat_extent, "1200");
        next(flat);
        assertStep(flat, "Wrong Schedule Details", R.id.w_common_extent, "required");
        type(flat, R.id.w_common_extent, "40");
        next(flat);
        // On the right schedule only the extent is set, so the flat extent is the one that fails.
        type(flat, R.id.extent, "40");
        next(flat);
        assertStep(flat, "Right Schedule Details", R.id.flat_extent, "required");
    }

    @Test
    public void previousGoesBackAStepAndBackClosesTheForm() {
        RectificationActivity form = open("House");
        // Filling through step 8 leaves the form on Witnesses, the last step, where Next reads
        // Finish.
        fillThrough(form, 8);
        assertEquals("Finish", ((TextView) form.findViewById(R.id.next)).getText().toString());
        // Titles and their section views, in the order that Previous should reveal them when
        // walking back from Witnesses.
        String[] titles = {"Market Value", "Rectification Document", "Extra Details", "Right Schedule Details",
                "Wrong Schedule Details", "Vendee Details", "Vendor Details", "Register Office Details"};
        int[] sections = {R.id.market_value, R.id.link_documents, R.id.notes_details, R.id.property_details,
                R.id.w_property_details, R.id.vendee_details, R.id.vendor_details, R.id.registrar_office_details};
        for (int i = 0; i < titles.length; i++) {
            click(form, R.id.previous);
            assertEquals(titles[i], title(form));
            // Each press shows the earlier step's section and sets the label back to Next.
            assertEquals(View.VISIBLE, form.findViewById(sections[i]).getVisibility());
            assertEquals("Next", ((TextView) form.findViewById(R.id.next)).getText().toString());
        }
        // Back on Register Office Details, the Vendor section is hidden again and Previous is
        // labelled Back; one more press closes the activity.
        assertEquals(View.GONE, form.findViewById(R.id.vendor_details).getVisibility());
        assertEquals("Back", ((TextView) form.findViewById(R.id.previous)).getText().toString());
        assertFalse(form.isFinishing());
        click(form, R.id.previous);
        assertTrue(form.isFinishing());
    }

    @Test
    public void agricultureExtentsInAcresAndCentsAreConvertedToHectares() {
        RectificationActivity form = open("Agriculture");
        // Opening Agriculture changes the wrong-schedule layout at once: the acres block shows and
        // the plot number is hidden.
        assertEquals(View.VISIBLE, form.findViewById(R.id.w_extentAgriculture).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.w_plot_no).getVisibility());
        // The unit popup offers acres and cents, and acres is picked for the wrong schedule.
        click(form, R.id.w_extentMeasure);
        assertEquals("[acres, cents]", popupItems().toString());
        TestSupport.pickPopup("acres");
        ((RadioButton) form.findViewById(R.id.wet_rb)).setChecked(true);
        // The wet-land choice was ticked on step 1, before the schedules were reached; it lands
        // only on the right schedule, and the wrong one keeps Dry Land.
        fillThrough(form, 9);
        JsonObject doc = finish(form);

        JsonObject wrong = first(doc, "Wrong Schedule Details");
        JsonObject right = first(doc, "Right Schedule Details");
        // fillThrough types 2 and 50 on the wrong side and 3 and 25 on the right; the hectare
        // figures come from the form's own conversion.
        assertEquals("2\tacres\t50\tcents,\tequivalent to 1.01 hectare", wrong.get("extent").getAsString());
        assertEquals("3\tacres\t25\tcents,\tequivalent to 1.32 hectare", right.get("extent").getAsString());
        assertEquals("Dry Land", wrong.get("land_type").getAsString());
        assertEquals("Wet Land", right.get("land_type").getAsString());
        assertEquals("12", wrong.get("survey_no").getAsString());
    }

    @Test
    public void houseExtentsKeepTheirPlinthLinesAndSquareMetres() {
        RectificationActivity form = open("House");
        // House opens with the plinth block visible; its unit popup offers sq.yd and sq.ft, and
        // sq.ft is picked for both schedules.
        assertEquals(View.VISIBLE, form.findViewById(R.id.plinth_layout).getVisibility());
        click(form, R.id.extentMeasure);
        assertEquals("[sq.yd, sq.ft]", popupItems().toString());
        TestSupport.pickPopup("sq.ft");
        click(form, R.id.w_extentMeasure);
        TestSupport.pickPopup("sq.ft");
        fillThrough(form, 3);
        // A lone dot is refused as an extent, and the form stays on the wrong schedule.
        type(form, R.id.w_extent, ".");
        next(form);
        assertEquals("enter valid extent", TestSupport.error(form, R.id.w_extent));
        assertEquals("Wrong Schedule Details", title(form));
        // Clearing the field lets typeIfEmpty fill in 200; step 4 is then submitted, and the form
        // rests on the right schedule.
        type(form, R.id.w_extent, "");
        fillThrough(form, 4);
        // The first plinth entry is 900 on the picked 1st Floor, added with the default RCC roof
        // type.
        type(form, R.id.plinthArea, "900");
        click(form, R.id.plinth_type);
        TestSupport.pickPopup("1st Floor");
        click(form, R.id.add_plinth_txt);
        ((RadioButton) form.findViewById(R.id.acc_rb)).setChecked(true);
        // Choosing ACC resets the floor text to Mud Roof, so the second entry of 300 is stored as
        // ACC Mud Roof.
        assertEquals("Mud Roof", ((TextView) form.findViewById(R.id.plinth_type)).getText().toString());
        type(form, R.id.plinthArea, "300");
        click(form, R.id.add_plinth_txt);
        // The right extent is still empty, so fillThrough puts 210 beside the plinth list and then
        // fills the remaining steps.
        fillThrough(form, 9);
        JsonObject doc = finish(form);

        JsonObject right = first(doc, "Right Schedule Details");
        // Each added plinth entry becomes one line of area, unit, roof type and floor, ending in a
        // newline.
        assertEquals("900\tsq.ft\tRCC 1st Floor\n300\tsq.ft\tACC Mud Roof\n", right.get("plinthArea").getAsString());
        assertEquals("210\tsq.ft,\tequivalent to20.0 sq.mts", right.get("extent").getAsString());
        // Nothing was added to the wrong schedule's plinth list, yet it stores one entry with an
        // empty area and the defaults RCC and Ground Floor.
        assertEquals("\tsq.ft\tRCC Ground Floor", first(doc, "Wrong Schedule Details").get("plinthArea").getAsString());
        assertEquals("200\tsq.ft,\tequivalent to19.0 sq.mts", first(doc, "Wrong Schedule Details").get("extent").getAsString());
    }

    @Test
    public void flatExtentsCarryTheFlatAndItsShare() {
        RectificationActivity form = open("Flat Apartment");
        // Flat Apartment shows the apartment name field on the wrong schedule from the start.
        assertEquals(View.VISIBLE, form.findViewById(R.id.w_apartment_name).getVisibility());
        fillThrough(form, 3);
        type(form, R.id.w_apartment_name, "Sai Towers");
        type(form, R.id.w_flat_no, "301");
        // Each press of the add button appends the typed common area, and the stored list keeps
        // the order Parking then Lift, one per line.
        type(form, R.id.w_common_et, "Parking");
        click(form, R.id.w_add_common_txt);
        type(form, R.id.w_common_et, "Lift");
        click(form, R.id.w_add_common_txt);
        // typeIfEmpty then adds 40, 1200 and 40 for the three extents, because those fields are
        // still empty.
        fillThrough(form, 9);
        JsonObject doc = finish(form);

        JsonObject wrong = first(doc, "Wrong Schedule Details");
        assertEquals("40\tsq.yd,\tequivalent to33.0 sq.mts", wrong.get("extent").getAsString());
        // The flat extent is stored in sq.ft and the common extent in sq.yd, and neither gets a
        // square-metre conversion.
        assertEquals("1200\tsq.ft", wrong.get("flat_extent").getAsString());
        assertEquals("40\tsq.yd", wrong.get("common_extent").getAsString());
        assertEquals("Parking\nLift\n", wrong.get("common_area").getAsString());
        assertEquals("Sai Towers", wrong.get("apartment_name").getAsString());
        assertEquals("301", wrong.get("flat_no").getAsString());
    }

    @Test
    public void marketValueKeepsTheStampPickAndTheTypedFees() {
        RectificationActivity form = open("Open plot");
        // Stops on Market Value, the eighth step, before anything is typed there; the stamp popup
        // is then set to 50.
        fillThrough(form, 7);
        click(form, R.id.stamp_no);
        TestSupport.pickPopup("50");
        // The other-challan button shows its extra fields and relabels itself Cancel.
        click(form, R.id.other_challan);
        assertEquals(View.VISIBLE, form.findViewById(R.id.other_challan_layout).getVisibility());
        assertEquals("Cancel", ((TextView) form.findViewById(R.id.other_challan)).getText().toString());
        type(form, R.id.o_challanNo, "77");
        type(form, R.id.registrationFee, "1000");
        // On this step fillThrough types only the stamp duty 500, so the picked stamp, the challan
        // number and the typed registration fee all reach the document.
        fillThrough(form, 9);
        JsonObject value = first(finish(form), "Market Value");

        assertEquals("50", value.get("stampWorth").getAsString());
        assertEquals("500", value.get("stampDuty").getAsString());
        assertEquals("1000", value.get("registrationFee").getAsString());
        assertEquals("77", value.get("other_challanNo").getAsString());
    }

    @Test
    public void refusedOrOfflineFinishShowsTheMessageAndStaysOnTheForm() {
        RectificationActivity form = open("Open plot");
        fillThrough(form, 9);
        // The refusal and offline checks live in the shared helper, which receives a form with
        // every step filled.
        TestSupport.assertFinishRefusedThenOffline(form);
    }

    /** Opens the form from the app's list: Rectification, then the sub-item. */
    private RectificationActivity open(String subCategory) {
        return TestSupport.openForm("Rectification", subCategory, RectificationActivity.class);
    }

    /** Fills good values into the steps from the current one through the given one, pressing Next after each. */
    private void fillThrough(RectificationActivity form, int lastStep) {
        // The sub-item decides which schedule fields get filled; it is read once, because it does
        // not change while the form is open.
        String sub = form.getIntent().getStringExtra("subCategory_name");
        while (true) {
            // The current step is found from the title alone as its 1-based place in this list, so
            // an unknown title gives 0 and lands in the default branch.
            String title = title(form);
            int step = java.util.Arrays.asList("Register Office Details", "Vendor Details", "Vendee Details",
                    "Wrong Schedule Details", "Right Schedule Details", "Extra Details", "Rectification Document",
                    "Market Value", "Witnesses").indexOf(title) + 1;
            // Stopping once the current step passes lastStep means a call from the middle fills
            // only what lies ahead; for example, on step 4 with lastStep 3 nothing is typed.
            if (step > lastStep) {
                return;
            }
            switch (step) {
                case 1:
                    type(form, R.id.registration_district, "Ranga Reddy");
                    type(form, R.id.registration_office_name, "Uppal");
                    type(form, R.id.execution_date, "01-02-2020");
                    break;
                case 2:
                    type(form, R.id.name, "Ravi");
                    type(form, R.id.g_name, "Ramu");
                    type(form, R.id.aadhar_no, "123412341234");
                    break;
                case 3:
                    type(form, R.id.v_name, "Sita");
                    type(form, R.id.v_aadhar_no, "432143214321");
                    break;
                case 4:
                    schedule(form, sub, "w_", "200", "2", "50");
                    break;
                case 5:
                    schedule(form, sub, "", "210", "3", "25");
                    break;
                case 6:
                    type(form, R.id.notes, "Name misspelt");
                    break;
                case 7:
                    type(form, R.id.documentNo, "123");
                    type(form, R.id.documentYear, "2010");
                    break;
                case 8:
                    type(form, R.id.stampDuty, "500");
                    break;
                // Witnesses is filled but not submitted, and the caller presses Finish, which is
                // why this branch returns instead of falling through to Next.
                default:
                    type(form, R.id.w1_name, "Lakshmi");
                    type(form, R.id.w1_aadhar_no, "111122223333");
                    type(form, R.id.w2_aadhar_no, "444455556666");
                    return;
            }
            // If a value failed validation the title would stay the same; this assertion names
            // that step instead of letting the loop run forever.
            next(form);
            assertFalse("stuck at " + title, title.equals(title(form)));
        }
    }

    /**
     * Fills one schedule: the prefix w_ selects the wrong-schedule fields and the empty prefix the
     * right-schedule ones, as in w_extent and extent. Agriculture gets survey 12 with acres and
     * cents, Flat Apartment gets 40, 1200 and 40, and every other sub-item gets only the extent.
     */
    private void schedule(RectificationActivity form, String sub, String prefix, String extent, String acres, String cents) {
        if (sub.equals("Agriculture")) {
            typeIfEmpty(form, prefix + "survey_no", "12");
            typeIfEmpty(form, prefix + "extent", acres);
            typeIfEmpty(form, prefix + "extent1", cents);
        } else if (sub.equals("Flat Apartment")) {
            typeIfEmpty(form, prefix + "extent", "40");
            typeIfEmpty(form, prefix + "flat_extent", "1200");
            typeIfEmpty(form, prefix + "common_extent", "40");
        } else {
            typeIfEmpty(form, prefix + "extent", extent);
        }
    }

    private JsonObject finish(RectificationActivity form) {
        // Checking for the Finish label confirms the form is really on the last step before it is
        // pressed.
        assertEquals("Finish", ((TextView) form.findViewById(R.id.next)).getText().toString());
        click(form, R.id.next);
        return previewedDocument(form);
    }

    private static void assertStep(RectificationActivity form, String title, int field, String error) {
        assertEquals(title, title(form));
        // The error is read through String.valueOf, so a field with no error compares as the text
        // null and fails the check.
        assertEquals(error, String.valueOf(((EditText) form.findViewById(field)).getError()));
    }

    private static void typeIfEmpty(RectificationActivity form, String name, String text) {
        // Looking the field up by resource name lets one prefix build both schedules' ids; any
        // text the test already typed is kept.
        EditText field = form.findViewById(form.getResources().getIdentifier(name, "id", form.getPackageName()));
        if (field.getText().length() == 0) {
            field.setText(text);
        }
    }
}
