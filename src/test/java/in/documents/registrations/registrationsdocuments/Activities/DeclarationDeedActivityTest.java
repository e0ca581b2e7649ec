package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.backend;
import static in.documents.registrations.registrationsdocuments.TestSupport.idle;
import static in.documents.registrations.registrationsdocuments.TestSupport.openForm;
import static in.documents.registrations.registrationsdocuments.TestSupport.pickPopup;
import static in.documents.registrations.registrationsdocuments.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
        assertEquals(View.GONE, declaration.findViewById(R.id.legatee_select).getVisibility());
        toProperty();
        assertEquals(View.VISIBLE, declaration.findViewById(R.id.northLayout).getVisibility());
        tap(R.id.property_type_txt);
        pickPopup("Open plot");
        type(R.id.extent, "100");
        type(R.id.northDimension, "30");
        next();
        assertEquals("Extra Details", text(R.id.textview1));
        next();
        next();
        assertEquals("Finish", text(R.id.next));
        fillWitnesses();
        next();

        Intent preview = waitForStarted(declaration);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        JsonObject stored = backend().document(preview.getStringExtra("doc_id"));
        assertEquals("Declaration Deed", stored.get("sub_category_name").getAsString());
        assertEquals("Ravi Kumar", stored.getAsJsonArray("Declarant Details").get(0).getAsJsonObject().get("name").getAsString());
        assertFalse(stored.has("Legatee Details"));
        JsonObject property = stored.getAsJsonArray("Property Details").get(0).getAsJsonObject();
        assertEquals("100\tsq.yd,\tequivalent to84.0 sq.mts", property.get("extent").getAsString());
        assertEquals("30 ft", property.get("northDimension").getAsString());
        assertEquals(" ft", property.get("southDimension").getAsString());
        assertEquals("Witness One", stored.getAsJsonArray("Witnesses").get(0).getAsJsonObject().get("w1_name").getAsString());
    }

    @Test
    public void declarantAndPropertyStepsNeedTheirFields() {
        type(R.id.registration_district, "Hyderabad");
        type(R.id.registration_office_name, "SRO Kukatpally");
        type(R.id.execution_date, "01-01-2020");
        next();
        assertEquals("Add another Declarant details", text(R.id.other_txt));
        next();
        assertEquals("required", error(R.id.name));
        type(R.id.name, "Ravi Kumar");
        type(R.id.aadhar_no, "1234");
        next();
        assertEquals("enter valid aadhar number", error(R.id.aadhar_no));
        assertEquals("Declarant Details", text(R.id.textview1));
        type(R.id.aadhar_no, "123456789012");
        next();

        tap(R.id.property_type_txt);
        pickPopup("Flat Apartment");
        assertEquals(View.VISIBLE, declaration.findViewById(R.id.flat_layout).getVisibility());
        type(R.id.extent, "120");
        next();
        assertEquals("required", error(R.id.flat_extent));
        assertEquals("Property Details", text(R.id.textview1));
        tap(R.id.previous);
        assertEquals("Declarant Details", text(R.id.textview1));
    }

    @Test
    public void squareFeetConvertAsSquareFeet() {
        toProperty();
        tap(R.id.property_type_txt);
        pickPopup("House");
        tap(R.id.extentMeasure);
        pickPopup("sq.ft");
        type(R.id.extent, "1000");
        next();
        next();
        next();
        fillWitnesses();
        next();
        JsonObject stored = backend().document(waitForStarted(declaration).getStringExtra("doc_id"));
        assertEquals("1000\tsq.ft,\tequivalent to93.0 sq.mts",
                stored.getAsJsonArray("Property Details").get(0).getAsJsonObject().get("extent").getAsString());
    }

    private void toProperty() {
        type(R.id.registration_district, "Hyderabad");
        type(R.id.registration_office_name, "SRO Kukatpally");
        type(R.id.execution_date, "01-01-2020");
        next();
        type(R.id.name, "Ravi Kumar");
        type(R.id.aadhar_no, "123456789012");
        next();
        assertEquals("Property Details", text(R.id.textview1));
    }

    private void fillWitnesses() {
        type(R.id.w1_name, "Witness One");
        type(R.id.w1_aadhar_no, "345678901234");
        type(R.id.w2_aadhar_no, "456789012345");
    }

    private void type(int id, String text) {
        ((EditText) declaration.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) declaration.findViewById(id)).getText().toString();
    }

    private String error(int id) {
        CharSequence error = ((EditText) declaration.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private void tap(int id) {
        declaration.findViewById(id).performClick();
        idle();
    }

    private void next() {
        tap(R.id.next);
    }
}
