package in.documents.registrations.registrationsdocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.diegodobelo.expandingview.ExpandingItem;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;
import in.documents.registrations.registrationsdocuments.Activities.MainActivity;
import in.documents.registrations.registrationsdocuments.Activities.PreviewActivity;
import in.documents.registrations.registrationsdocuments.Services.DataManager;
import in.documents.registrations.registrationsdocuments.Services.Model;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Shared by the tests: the backend stand-in, a signed-up user, popups, waiting for the network and filling forms. */
public class TestSupport {

    /** Newer than the app's versionCode (1), so the start tells of an update unless a test says otherwise. */
    public static final int SERVER_VERSION = 2;
    /**
     * One server for all tests in the JVM; created lazily under the class lock.
     */
    private static BackendServer backend;

    /** The backend stand-in on a free loopback port; DataManager is pointed at it before its first use. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0, SERVER_VERSION);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // Set once, before any request, because DataManager takes the URL on first use. signUp
            // and startApp call backend() first for this reason.
            System.setProperty("backend.url", backend.rootUrl());
        }
        return backend;
    }

    /** Signs a user up through DataManager and stores it in RDSharedPref as the app does; returns its id. */
    public static String signUp(Context context, String name, String email) {
        backend();
        Model answer = answer(callback -> DataManager.getDataManager().registration(callback, email, name));
        String id = answer.getUserData().getId();
        context.getSharedPreferences("RDSharedPref", Context.MODE_PRIVATE).edit()
                .putString("id", id).putString("email", email).putString("name", name).commit();
        return id;
    }

    public static String signUp(Context context) {
        return signUp(context, "Ravi Kumar", "ravi@example.com");
    }

    /** Makes a DataManager request with a callback that keeps the answer, waits for it and returns its body. */
    public static Model answer(Consumer<Callback<Model>> request) {
        // A one-slot array so the anonymous callback can write the answer.
        final Model[] answer = new Model[1];
        request.accept(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                // A null body leaves the slot empty, so waitFor fails on its timeout.
                answer[0] = response.body();
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                // Thrown on the looper, so it surfaces through idle() inside waitFor.
                throw new AssertionError(t);
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle before each check, so answers posted to the looper are delivered.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // Short sleeps give the network thread time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Picks the item with this title in the popup menu shown last, through its click listener, as a user would. */
    public static void pickPopup(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no popup shown", popup);
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // Only visible items count. contentEquals is used because getTitle is a CharSequence.
            if (item.isVisible() && title.contentEquals(item.getTitle())) {
                // Calls the listener the app set, so the pick runs the app's own handling.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                idle();
                return;
            }
        }
        fail("no visible popup item " + title);
    }

    /** The titles of the visible items in the popup menu shown last. */
    public static List<String> popupItems() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).isVisible()) {
                titles.add(popup.getMenu().getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    /** Starts the app (MainActivity with its category list) for a signed-up user. */
    public static MainActivity startApp() {
        backend();
        Context context = RuntimeEnvironment.getApplication();
        // Signs up only when no id is stored yet.
        if (context.getSharedPreferences("RDSharedPref", Context.MODE_PRIVATE).getString("id", null) == null) {
            signUp(context);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The list row of a category in the app's list. */
    public static ExpandingItem category(Activity main, String name) {
        // The rows are the children of the list's first child.
        ViewGroup rows = (ViewGroup) ((ViewGroup) main.findViewById(R.id.expanding_list_main)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ExpandingItem item = (ExpandingItem) rows.getChildAt(i);
            if (((TextView) item.findViewById(R.id.title)).getText().toString().equals(name)) {
                return item;
            }
        }
        throw new AssertionError("no category " + name);
    }

    /** Taps a sub-item in the app's list, as a user would; returns the intent it started, or null. */
    public static Intent tapSubItem(MainActivity main, String category, String subCategory) {
        ExpandingItem item = category(main, category);
        // A header click toggles, so expand only when collapsed.
        if (!item.isExpanded()) {
            item.getChildAt(0).performClick();
        }
        for (int i = 0; i < item.getSubItemsCount(); i++) {
            TextView subTitle = item.getSubItemView(i).findViewById(R.id.sub_title);
            if (subTitle.getText().toString().equals(subCategory)) {
                subTitle.performClick();
                idle();
                // Null when the tap started nothing.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no sub-item " + subCategory + " in " + category);
    }

    /** Opens a form from the app's start: the list, the category, the sub-item. */
    public static <T extends Activity> T openForm(String category, String subCategory, Class<T> form) {
        Intent intent = tapSubItem(startApp(), category, subCategory);
        assertNotNull("nothing opened for " + subCategory, intent);
        if (!intent.getComponent().getClassName().equals(form.getName())) {
            throw new AssertionError(subCategory + " opened " + intent.getComponent().getClassName());
        }
        // Built with the same intent, so its extras reach the form.
        T activity = Robolectric.buildActivity(form, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for the activity to start another one (a network answer may come first); returns its intent. */
    public static Intent waitForStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda keeps it for the return.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the preview a Finish opens, checks it shows the stored document, and returns what the stand-in kept. */
    public static JsonObject previewedDocument(Activity activity) {
        Intent preview = waitForStarted(activity);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String docId = preview.getStringExtra("doc_id");
        assertEquals(backend().rootUrl() + "document/" + docId, preview.getStringExtra("doc_url"));
        return backend().document(docId);
    }

    /** The first entry of a section of a stored document. */
    public static JsonObject first(JsonObject doc, String section) {
        return doc.getAsJsonArray(section).get(0).getAsJsonObject();
    }

    // ---- a person filling a form ----

    /** Sets the text of a field; what the typing posts runs at the next idle. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Sets the text of a field, then runs the main looper. */
    public static void enter(Activity activity, int id, String text) {
        type(activity, id, text);
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view, then runs the main looper. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks Next (Finish on the last step). */
    public static void next(Activity activity) {
        click(activity, R.id.next);
    }

    /** The error shown on a field, or null. */
    public static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Checks the field shows this error and has the focus. */
    public static void assertError(Activity activity, int id, String message) {
        EditText field = activity.findViewById(id);
        // String.valueOf makes a missing error compare as "null".
        assertEquals(message, String.valueOf(field.getError()));
        // The refusing field must also hold the focus.
        assertTrue(field.hasFocus());
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** The step title of a form. */
    public static String title(Activity activity) {
        return text(activity, R.id.textview1);
    }

    /** The registration office step: Hyderabad, SRO Kukatpally, 01-01-2020, then Next. */
    public static void fillOffice(Activity activity) {
        type(activity, R.id.registration_district, "Hyderabad");
        type(activity, R.id.registration_office_name, "SRO Kukatpally");
        type(activity, R.id.execution_date, "01-01-2020");
        next(activity);
    }

    /** The first party (Ravi Kumar S/o Ramaiah) and the second (Sita Devi), each step followed by Next. */
    public static void fillTwoParties(Activity activity) {
        type(activity, R.id.name, "Ravi Kumar");
        type(activity, R.id.g_name, "Ramaiah");
        type(activity, R.id.aadhar_no, "123456789012");
        next(activity);
        type(activity, R.id.v_name, "Sita Devi");
        type(activity, R.id.v_aadhar_no, "234567890123");
        next(activity);
    }

    /** The witness step: Witness One and the two Aadhaar numbers, without pressing Finish. */
    public static void fillWitnesses(Activity activity) {
        type(activity, R.id.w1_name, "Witness One");
        type(activity, R.id.w1_aadhar_no, "345678901234");
        type(activity, R.id.w2_aadhar_no, "456789012345");
    }

    /**
     * On the witness step, witnesses filled: Finish for a user the backend does not know shows its refusal, and with
     * no network the code's text; neither opens the preview.
     */
    public static void assertFinishRefusedThenOffline(Activity form) {
        // An id the backend does not know, stored before Finish because the app reads it when
        // sending.
        form.getSharedPreferences("RDSharedPref", Context.MODE_PRIVATE).edit().putString("id", "999999").commit();
        next(form);
        // The refusal toast comes only after the network answer.
        waitFor(() -> "Unknown user, please sign up again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());

        // With no active network the app refuses before any request, so the toast is already
        // there.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        next(form);
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        // Runs pending work, so a late start would still be caught.
        idle();
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
