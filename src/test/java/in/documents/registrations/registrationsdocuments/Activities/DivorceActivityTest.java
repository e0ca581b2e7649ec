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
public class DivorceActivityTest {

    private DivorceActivity divorce;

    @Before
    public void setUp() {
        divorce = openForm("Divorce Deed", "Divorce Deed", DivorceActivity.class);
    }

    @Test
    public void divorceDeedGoesFromTheListToThePreview() {
        assertEquals(View.GONE, divorce.findViewById(R.id.other_txt).getVisibility());
        fillOffice();
        type(R.id.name, "Lakshmi");
        tap(R.id.so_vendor_txt);
        pickPopup("D/o");
        type(R.id.g_name, "Narayana");
        type(R.id.aadhar_no, "123456789012");
        next();
        type(R.id.v_name, "Ramesh");
        type(R.id.v_aadhar_no, "234567890123");
        next();
        assertEquals("Divorce Details", text(R.id.textview1));
        type(R.id.m_date, "01-01-2010");
        tap(R.id.children_checkbox);
        assertEquals(View.VISIBLE, divorce.findViewById(R.id.children_details).getVisibility());
        type(R.id.children_details, "One son");
        next();
        assertEquals("Reason for Divorce", ((EditText) divorce.findViewById(R.id.notes)).getHint().toString());
        type(R.id.notes, "Mutual consent");
        next();
        assertEquals("Finish", text(R.id.next));
        type(R.id.w1_name, "Witness One");
        type(R.id.w1_aadhar_no, "345678901234");
        type(R.id.w2_aadhar_no, "456789012345");
        next();

        Intent preview = waitForStarted(divorce);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        JsonObject stored = backend().document(preview.getStringExtra("doc_id"));
        JsonObject wife = stored.getAsJsonArray("Wife Details").get(0).getAsJsonObject();
        assertEquals("Lakshmi", wife.get("name").getAsString());
        assertEquals("D/o\tNarayana", wife.get("g_name").getAsString());
        assertEquals("Ramesh", stored.getAsJsonArray("Husband Details").get(0).getAsJsonObject().get("name").getAsString());
        JsonObject details = stored.getAsJsonArray("Divorce Details").get(0).getAsJsonObject();
        assertEquals("01-01-2010", details.get("marriage_date").getAsString());
        assertEquals("One son", details.get("children_details").getAsString());
        assertEquals("Mutual consent", stored.getAsJsonObject("Extra Details").get("notes").getAsString());
        assertFalse(stored.has("Property Details"));
    }

    @Test
    public void wifeAndHusbandStepsNeedNameAndAadhaarAndPreviousStepsBack() {
        fillOffice();
        next();
        assertEquals("requirerd", error(R.id.name));
        type(R.id.name, "Lakshmi");
        type(R.id.aadhar_no, "123456789012");
        next();
        type(R.id.v_name, "Ramesh");
        type(R.id.v_aadhar_no, "23456789012");
        next();
        assertEquals("enter valid aadhar number", error(R.id.v_aadhar_no));
        assertEquals("Husband Details", text(R.id.textview1));
        tap(R.id.previous);
        assertEquals("Wife Details", text(R.id.textview1));
        assertEquals(View.VISIBLE, divorce.findViewById(R.id.vendor_details).getVisibility());
        tap(R.id.previous);
        assertEquals("Back", text(R.id.previous));
    }

    private void fillOffice() {
        type(R.id.registration_district, "Hyderabad");
        type(R.id.registration_office_name, "SRO Kukatpally");
        type(R.id.execution_date, "01-01-2020");
        next();
    }

    private void type(int id, String text) {
        ((EditText) divorce.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) divorce.findViewById(id)).getText().toString();
    }

    private String error(int id) {
        CharSequence error = ((EditText) divorce.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private void tap(int id) {
        divorce.findViewById(id).performClick();
        idle();
    }

    private void next() {
        tap(R.id.next);
    }
}
