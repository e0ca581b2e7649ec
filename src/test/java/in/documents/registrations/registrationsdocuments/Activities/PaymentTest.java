/*
 * Tests the payment flow from the preview screen to the payment screen with Robolectric, against
 * the test backend reached through TestSupport. Each test first grants the SMS permissions and
 * signs up a user, then sends a Will Deed through the app's DataManager client to get a real
 * doc_id and document URL. The tests then open PreviewActivity or SuccessActivitity with that id
 * in the intent. They check which activity is started next, what the backend's payment list holds,
 * and which toast or field error the screen shows.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.answer;
import static in.documents.registrations.registrationsdocuments.TestSupport.backend;
import static in.documents.registrations.registrationsdocuments.TestSupport.idle;
import static in.documents.registrations.registrationsdocuments.TestSupport.signUp;
import static in.documents.registrations.registrationsdocuments.TestSupport.waitFor;
import static in.documents.registrations.registrationsdocuments.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.paytm.pgsdk.PaytmPGService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import in.documents.registrations.registrationsdocuments.R;
import in.documents.registrations.registrationsdocuments.Services.DataManager;
import in.documents.registrations.registrationsdocuments.Services.Model;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Id returned by signUp in setUp; sendDocument sends every document under this user.
     */
    private String userId;

    @Before
    public void setUp() {
        // The payment screen is built only after these two SMS permissions are granted, so no
        // permission prompt comes between the test and the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        userId = signUp(RuntimeEnvironment.getApplication());
    }

    /** Sends a document through the app's client, as a form's Finish does; returns the backend's answer. */
    private Model sendDocument() throws Exception {
        JSONObject doc = new JSONObject().put("category_name", "Will Deed").put("sub_category_name", "Will Deed");
        // answer wraps the callback-style documentData call and hands back the Model the callback
        // receives, so the test can read its doc_id and document_url directly.
        return answer(callback -> DataManager.getDataManager().documentData(callback, userId, doc));
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are ready for
     * findViewById.
     */
    private SuccessActivitity payScreen(String docId) {
        return Robolectric.buildActivity(SuccessActivitity.class,
                new Intent(RuntimeEnvironment.getApplication(), SuccessActivitity.class).putExtra("doc_id", docId)).setup().get();
    }

    /**
     * Types the phone number before clicking Pay Now, because the click is when the screen checks
     * the field.
     */
    private void payNow(SuccessActivitity screen, String phone) {
        ((EditText) screen.findViewById(R.id.phoneNumber)).setText(phone);
        screen.findViewById(R.id.payNow).performClick();
    }

    @Test
    public void previewShowsTheDocumentAndOpensPaymentWithItsIds() throws Exception {
        Model sent = sendDocument();
        // The map extras carry a map id and a URL under the backend root, so the preview has a map
        // to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("doc_id", sent.getDoc_id()).putExtra("doc_url", sent.getDocument_url())
                .putExtra("map_id", "7").putExtra("map_url", backend().rootUrl() + "mapview/7");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // The shadow WebView records the last URL it was asked to load; it should be the document
        // URL the backend returned.
        assertEquals(sent.getDocument_url(), shadowOf((WebView) preview.findViewById(R.id.document_view)).getLastLoadedUrl());
        // Fetches the document page straight from the backend. The "\\A" delimiter makes Scanner
        // return the whole stream as one token, so contains() checks the full page.
        try (Scanner page = new Scanner(new URL(sent.getDocument_url()).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("Will Deed"));
        }
        assertEquals(View.VISIBLE, preview.findViewById(R.id.map_view).getVisibility());

        preview.findViewById(R.id.pay).performClick();
        // getNextStartedActivity returns the intent the Pay click started, or null if none was
        // started.
        Intent pay = shadowOf(preview).getNextStartedActivity();
        assertEquals(SuccessActivitity.class.getName(), pay.getComponent().getClassName());
        assertEquals(sent.getDoc_id(), pay.getStringExtra("doc_id"));
        // map_id is passed through unchanged from the preview's own intent.
        assertEquals("7", pay.getStringExtra("map_id"));
    }

    @Test
    public void aPaidAnswerIsRecordedWithItsTransactionIdAndTheAppStartsAgain() throws Exception {
        String docId = sendDocument().getDoc_id();
        SuccessActivitity screen = payScreen(docId);
        // Counts the payments first, so the entry read later by index is the one this payment
        // added.
        int before = backend().payments().size();
        // Sets up the gateway's next answer as paid; the transaction id given here is expected
        // back below as payment_id.
        PaytmPGService.answerPaid("TXN20261212");
        payNow(screen, "9876543210");

        // waitForStarted is used because the payment is recorded asynchronously before
        // MainActivity is started.
        Intent main = waitForStarted(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Map<String, String> payment = backend().payments().get(before);
        assertEquals(docId, payment.get("doc_id"));
        assertEquals("TXN20261212", payment.get("payment_id"));
        // The email comes from the signed-up user, because the change-email field was never used
        // in this test.
        assertEquals("ravi@example.com", payment.get("email_id"));
        assertEquals("Payment recorded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePaymentChecksKeepTheUserOnTheScreenAndAnUnpaidAnswerRecordsNothing() throws Exception {
        SuccessActivitity screen = payScreen(sendDocument().getDoc_id());
        EditText phone = screen.findViewById(R.id.phoneNumber);
        // An empty phone and a nine-digit phone give two different field errors, and the screen
        // stays open after each.
        payNow(screen, "");
        assertEquals("Enter Phone Number", phone.getError().toString());
        payNow(screen, "987654321");
        assertEquals("Enter Valid Phone Number", phone.getError().toString());

        // The change-email link shows the edit field, and whatever is typed there is mirrored into
        // emailInfo.
        screen.findViewById(R.id.activitysucess_changemail_txt).performClick();
        EditText email = screen.findViewById(R.id.activitysucess_changemail_edit);
        assertEquals(View.VISIBLE, email.getVisibility());
        email.setText("ravi.example.com");
        assertEquals("ravi.example.com", ((TextView) screen.findViewById(R.id.emailInfo)).getText().toString());
        payNow(screen, "9876543210");
        // A value without "@" passes the phone check but is refused with a toast.
        assertEquals("Valid Email Id required", ShadowToast.getTextOfLatestToast());
        // Clearing the field makes emailInfo go back to the signed-up email.
        email.setText("");
        assertEquals("ravi@example.com", ((TextView) screen.findViewById(R.id.emailInfo)).getText().toString());

        int before = backend().payments().size();
        // No paid answer was set up before this click, so the gateway's answer is treated as
        // unpaid.
        payNow(screen, "9876543210");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Payment not taken"));
        // idle runs the pending main-looper tasks, so a late record or a late activity start would
        // show up before the asserts below.
        idle();
        assertEquals(before, backend().payments().size());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(!screen.isFinishing());
    }
}
