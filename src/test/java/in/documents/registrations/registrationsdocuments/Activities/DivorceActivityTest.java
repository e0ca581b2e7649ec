/*
 * Robolectric tests drive the divorce deed form through its steps with the shared TestSupport
 * helpers, then press Finish and check both the preview intent it starts and the JSON document the
 * test backend holds under that intent's doc_id. The first test follows the whole path from the
 * register office to the witnesses. While the document is sent, it also captures standard output
 * and OkHttp's logger to show that a party's Aadhaar number is not printed. The second test checks
 * that the party steps refuse to advance on missing or short input, and that Previous walks back
 * to the first step.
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
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.documents.registrations.registrationsdocuments.R;

@RunWith(RobolectricTestRunner.class)
public class DivorceActivityTest {

    private DivorceActivity divorce;

    /**
     * Each test gets a freshly opened form, so every test starts on the first step with nothing
     * typed.
     */
    @Before
    public void setUp() {
        divorce = openForm("Divorce Deed", "Divorce Deed", DivorceActivity.class);
    }

    @Test
    public void divorceDeedGoesFromTheListToThePreview() {
        assertEquals(View.GONE, divorce.findViewById(R.id.other_txt).getVisibility());
        fillOffice(divorce);
        type(divorce, R.id.name, "Lakshmi");
        click(divorce, R.id.so_vendor_txt);
        // The chosen relation is stored in front of the guardian's name with a tab between them,
        // so this yields "D/o\tNarayana" in g_name.
        pickPopup("D/o");
        type(divorce, R.id.g_name, "Narayana");
        type(divorce, R.id.aadhar_no, "123456789012");
        next(divorce);
        type(divorce, R.id.v_name, "Ramesh");
        type(divorce, R.id.v_aadhar_no, "234567890123");
        next(divorce);
        assertEquals("Divorce Details", text(divorce, R.id.textview1));
        type(divorce, R.id.m_date, "01-01-2010");
        // Ticking the children box shows the details field, and the text typed there is stored as
        // children_details.
        click(divorce, R.id.children_checkbox);
        assertEquals(View.VISIBLE, divorce.findViewById(R.id.children_details).getVisibility());
        type(divorce, R.id.children_details, "One son");
        next(divorce);
        assertEquals("Reason for Divorce", ((EditText) divorce.findViewById(R.id.notes)).getHint().toString());
        type(divorce, R.id.notes, "Mutual consent");
        next(divorce);
        assertEquals("Finish", text(divorce, R.id.next));
        fillWitnesses(divorce);
        // Standard output and the OkHttp logger are sent into one buffer only around Finish, so
        // the assertion below sees whatever the send prints.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        Handler logged = new StreamHandler(printed, new SimpleFormatter());
        okhttp.addHandler(logged);
        Intent preview;
        try {
            next(divorce);
            preview = waitForStarted(divorce);
        } finally {
            System.setOut(out);
            logged.flush();
            okhttp.removeHandler(logged);
        }
        // Only the wife's twelve-digit number is searched for in the captured text.
        assertFalse("the parties' details are printed", printed.toString().contains("123456789012"));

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
        // The divorce deed has no property step, so the stored document must not carry a Property
        // Details section.
        assertFalse(stored.has("Property Details"));
    }

    @Test
    public void wifeAndHusbandStepsNeedNameAndAadhaarAndPreviousStepsBack() {
        fillOffice(divorce);
        next(divorce);
        // Without a name, the form stays on the Wife Details step and sets this error on the name
        // field.
        assertEquals("requirerd", error(divorce, R.id.name));
        type(divorce, R.id.name, "Lakshmi");
        type(divorce, R.id.aadhar_no, "123456789012");
        next(divorce);
        type(divorce, R.id.v_name, "Ramesh");
        // Eleven digits is one short of an Aadhaar number, so the husband step refuses to advance.
        type(divorce, R.id.v_aadhar_no, "23456789012");
        next(divorce);
        assertEquals("enter valid aadhar number", error(divorce, R.id.v_aadhar_no));
        assertEquals("Husband Details", text(divorce, R.id.textview1));
        click(divorce, R.id.previous);
        assertEquals("Wife Details", text(divorce, R.id.textview1));
        // Going back to Wife Details shows vendor_details again.
        assertEquals(View.VISIBLE, divorce.findViewById(R.id.vendor_details).getVisibility());
        click(divorce, R.id.previous);
        // On the first step the previous button is labelled Back, and the test stops there.
        assertEquals("Back", text(divorce, R.id.previous));
    }
}
