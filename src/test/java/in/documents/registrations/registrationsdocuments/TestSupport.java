package in.documents.registrations.registrationsdocuments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.diegodobelo.expandingview.ExpandingItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import in.documents.registrations.registrationsdocuments.Activities.MainActivity;
import in.documents.registrations.registrationsdocuments.Services.DataManager;
import in.documents.registrations.registrationsdocuments.Services.Model;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Shared by the tests: the backend stand-in, a signed-up user, popups and waiting for the network. */
public class TestSupport {

    /** Newer than the app's versionCode (1), so the start tells of an update unless a test says otherwise. */
    public static final int SERVER_VERSION = 2;
    private static BackendServer backend;

    /** The backend stand-in on a free loopback port; DataManager is pointed at it before its first use. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0, SERVER_VERSION);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("backend.url", backend.rootUrl());
        }
        return backend;
    }

    /** Signs a user up through DataManager and stores it in RDSharedPref as the app does; returns its id. */
    public static String signUp(Context context, String name, String email) {
        backend();
        final Model[] answer = new Model[1];
        DataManager.getDataManager().registration(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                answer[0] = response.body();
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                throw new AssertionError(t);
            }
        }, email, name);
        waitFor(() -> answer[0] != null);
        String id = answer[0].getUserData().getId();
        context.getSharedPreferences("RDSharedPref", Context.MODE_PRIVATE).edit()
                .putString("id", id).putString("email", email).putString("name", name).commit();
        return id;
    }

    public static String signUp(Context context) {
        return signUp(context, "Ravi Kumar", "ravi@example.com");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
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
            if (item.isVisible() && title.contentEquals(item.getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                idle();
                return;
            }
        }
        fail("no visible popup item " + title);
    }

    /** Starts the app (MainActivity with its category list) for a signed-up user. */
    public static MainActivity startApp() {
        backend();
        Context context = RuntimeEnvironment.getApplication();
        if (context.getSharedPreferences("RDSharedPref", Context.MODE_PRIVATE).getString("id", null) == null) {
            signUp(context);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The list row of a category in the app's list. */
    public static ExpandingItem category(Activity main, String name) {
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
        if (!item.isExpanded()) {
            item.getChildAt(0).performClick();
        }
        for (int i = 0; i < item.getSubItemsCount(); i++) {
            TextView subTitle = item.getSubItemView(i).findViewById(R.id.sub_title);
            if (subTitle.getText().toString().equals(subCategory)) {
                subTitle.performClick();
                idle();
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
        T activity = Robolectric.buildActivity(form, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for the activity to start another one (a network answer may come first); returns its intent. */
    public static Intent waitForStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
