/*
 * Robolectric tests walk DeclarationDeedActivity from the office step through declarants and
 * properties to the witness step, then read the document stored by the TestSupport backend. setUp
 * opens a fresh form before each test, and toProperty fills the office and one declarant to reach
 * the property step. The checks cover required-field errors that keep the current step and how the
 * property type changes the visible fields. They also cover how each extent is converted and
 * formatted, and that several property entries keep their order.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.backend;
import static in.documents.registrations.registrationsdocuments.TestSupport.click;
import static in.documents.registrations.registrationsdocuments.TestSupport.error;
import static in.documents.registrations.registrationsdocuments.TestSupport.fillOffice;
import static in.documents.registrations.registrationsdocuments.TestSupport.fillWitnesses;
import static in.documents.registrations.registrationsdocuments.TestSupport.next;
import static in.documents.registrations.registrationsdocuments.TestSupport.openForm;
import static in.documents.registrations.registrationsdocuments.TestSupport.pickPopup;
import static in.documents.registrations.registrationsdocuments.TestSupport.text;
import static in.documents.registrations.registrationsdocuments.TestSupport.type;
import static in.documents.registrations.registrationsdocuments.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.documents.registrations.registrationsdocuments.R;

@RunWith(RobolectricTestRunner.class)
public class DeclarationDeedActivityTest {

    private DeclarationDeedActivity declaration;

    @Before
    public void setUp() {
        declaration = openForm("Declaration Deed", "Declaration Deed", DeclarationDeedActivity.class);
    }

    @Test
    public void declarationDeedGoesFromTheListToThePreview() {
        // The legatee selector is hidden, and the stored document later has no Legatee Details
        // key.
        assertEquals(View.GONE, declaration.findViewById(R.id.legatee_select).getVisibility());
        toProperty();
        // The boundary dimension fields are visible on the property step by default.
        assertEquals(View.VISIBLE, declaration.findViewById(R.id.northLayout).getVisibility());
        click(declaration, R.id.property_type_txt);
        pickPopup("Open plot");
        type(declaration, R.id.extent, "100");
        type(declaration, R.id.northDimension, "30");
        next(declaration);
        assertEquals("Extra Details", text(declaration, R.id.textview1));
        next(declaration);
        next(declaration);
        // Two presses past Extra Details reach the witness step, where the next button reads
        // Finish.
        assertEquals("Finish", text(declaration, R.id.next));
        fillWitnesses(declaration);
        next(declaration);

        Intent preview = waitForStarted(declaration);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        JsonObject stored = backend().document(preview.getStringExtra("doc_id"));
        assertEquals("Declaration Deed", stored.get("sub_category_name").getAsString());
        assertEquals("Ravi Kumar", stored.getAsJsonArray("Declarant Details").get(0).getAsJsonObject().get("name").getAsString());
        assertFalse(stored.has("Legatee Details"));
        JsonObject property = stored.getAsJsonArray("Property Details").get(0).getAsJsonObject();
        // 100 sq.yd is stored with "equivalent to84.0 sq.mts", with no space before the number;
        // the untouched south dimension is still stored as " ft".
        assertEquals("100\tsq.yd,\tequivalent to84.0 sq.mts", property.get("extent").getAsString());
        assertEquals("30 ft", property.get("northDimension").getAsString());
        assertEquals(" ft", property.get("southDimension").getAsString());
        assertEquals("Witness One", stored.getAsJsonArray("Witnesses").get(0).getAsJsonObject().get("w1_name").getAsString());
    }

    @Test
    public void declarantAndPropertyStepsNeedTheirFields() {
        fillOffice(declaration);
        assertEquals("Add another Declarant details", text(declaration, R.id.other_txt));
        next(declaration);
        // An empty name fails first, then a four-digit Aadhaar fails with its own message, and the
        // step title stays Declarant Details.
        assertEquals("required", error(declaration, R.id.name));
        type(declaration, R.id.name, "Ravi Kumar");
        type(declaration, R.id.aadhar_no, "1234");
        next(declaration);
        assertEquals("enter valid aadhar number", error(declaration, R.id.aadhar_no));
        assertEquals("Declarant Details", text(declaration, R.id.textview1));
        type(declaration, R.id.aadhar_no, "123456789012");
        next(declaration);

        click(declaration, R.id.property_type_txt);
        pickPopup("Flat Apartment");
        // Flat Apartment shows the flat fields, and flat_extent is then required even though
        // extent is filled.
        assertEquals(View.VISIBLE, declaration.findViewById(R.id.flat_layout).getVisibility());
        type(declaration, R.id.extent, "120");
        next(declaration);
        assertEquals("required", error(declaration, R.id.flat_extent));
        assertEquals("Property Details", text(declaration, R.id.textview1));
        // previous still goes back to the declarant step while a check on this step has failed.
        click(declaration, R.id.previous);
        assertEquals("Declarant Details", text(declaration, R.id.textview1));
    }

    @Test
    public void extentsConvertByTheirUnit() {
        toProperty();
        click(declaration, R.id.property_type_txt);
        pickPopup("Agriculture");
        type(declaration, R.id.survey_no, "12/A");
        type(declaration, R.id.extent, "3");
        type(declaration, R.id.extent1, "40");
        click(declaration, R.id.p_other_txt);
        click(declaration, R.id.property_type_txt);
        pickPopup("House");
        click(declaration, R.id.extentMeasure);
        pickPopup("sq.ft");
        type(declaration, R.id.extent, "1000");
        next(declaration);
        next(declaration);
        next(declaration);
        fillWitnesses(declaration);
        next(declaration);
        JsonObject stored = backend().document(waitForStarted(declaration).getStringExtra("doc_id"));
        assertEquals("3\tacres\t40\tcents,\tequivalent to 1.38 hectare",
                stored.getAsJsonArray("Property Details").get(0).getAsJsonObject().get("extent").getAsString());
        assertEquals("1000\tsq.ft,\tequivalent to93.0 sq.mts",
                stored.getAsJsonArray("Property Details").get(1).getAsJsonObject().get("extent").getAsString());
    }

    /**
     * The first flat's common area, added with add_common_txt, is stored as "Parking\n". The
     * second flat's "Lift", typed but never added, is still stored. An extent of "." fails with
     * "enter valid extent" until a number replaces it.
     */
    @Test
    public void aSecondFlatKeepsItsTypedCommonArea() {
        toProperty();
        click(declaration, R.id.property_type_txt);
        pickPopup("Flat Apartment");
        click(declaration, R.id.extentMeasure);
        pickPopup("sq.ft");
        type(declaration, R.id.extent, "1000");
        type(declaration, R.id.common_et, "Parking");
        click(declaration, R.id.add_common_txt);
        click(declaration, R.id.p_other_txt);
        type(declaration, R.id.common_et, "Lift");
        type(declaration, R.id.extent, ".");
        type(declaration, R.id.flat_extent, "900");
        type(declaration, R.id.common_extent, "40");
        next(declaration);
        assertEquals("enter valid extent", error(declaration, R.id.extent));
        type(declaration, R.id.extent, "50");
        next(declaration);
        next(declaration);
        next(declaration);
        fillWitnesses(declaration);
        next(declaration);
        JsonArray stored = backend().document(waitForStarted(declaration).getStringExtra("doc_id")).getAsJsonArray("Property Details");
        assertEquals("1000\tsq.ft,\tequivalent to93.0 sq.mts", stored.get(0).getAsJsonObject().get("extent").getAsString());
        assertEquals("Parking\n", stored.get(0).getAsJsonObject().get("common_area").getAsString());
        assertEquals("Lift", stored.get(1).getAsJsonObject().get("common_area").getAsString());
    }

    /**
     * Shared path to the property step: the office, then one declarant with a 12-digit Aadhaar.
     */
    private void toProperty() {
        fillOffice(declaration);
        type(declaration, R.id.name, "Ravi Kumar");
        type(declaration, R.id.aadhar_no, "123456789012");
        next(declaration);
        assertEquals("Property Details", text(declaration, R.id.textview1));
    }
}
