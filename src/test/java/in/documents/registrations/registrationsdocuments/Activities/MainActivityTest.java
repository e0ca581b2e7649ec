/*
 * Robolectric tests of the app's start screen. It should list 25 expanding categories, and the
 * drawer should switch to the Agreements fragment. Each sub-item should open its form with its
 * category and sub-category as extras, or show a "Coming Soon" toast. On first start a Sign Up
 * dialog should store the user's id, email and name in the "RDSharedPref" preferences. With an id
 * already stored, a server version newer than the installed one should raise an "Update Available"
 * dialog. The private helpers find the latest Sign Up dialog, fill its two text fields in layout
 * order and press its positive button.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import static in.documents.registrations.registrationsdocuments.TestSupport.backend;
import static in.documents.registrations.registrationsdocuments.TestSupport.category;
import static in.documents.registrations.registrationsdocuments.TestSupport.idle;
import static in.documents.registrations.registrationsdocuments.TestSupport.startApp;
import static in.documents.registrations.registrationsdocuments.TestSupport.tapSubItem;
import static in.documents.registrations.registrationsdocuments.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.diegodobelo.expandingview.ExpandingItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import in.documents.registrations.registrationsdocuments.Fragments.Agriments;
import in.documents.registrations.registrationsdocuments.R;
import in.documents.registrations.registrationsdocuments.Services.DataManager;
import in.documents.registrations.registrationsdocuments.Services.Model;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // backend() runs before every test, so each test starts from it; later calls such as
        // backend().userId and the DataManager version check read from the same object.
        backend();
    }

    @Test
    public void startListsThe25CategoriesAndTheDrawerShowsAgreements() {
        MainActivity main = startApp();
        // The expanding list's first child holds one child view per category, so its child count
        // is the number of categories shown.
        ViewGroup rows = (ViewGroup) ((ViewGroup) main.findViewById(R.id.expanding_list_main)).getChildAt(0);
        assertEquals(25, rows.getChildCount());
        category(main, "Sale Deed");
        category(main, "Retirement");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Registrations", toolbar.getTitle().toString());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // idle() lets the drawer's posted work run, so the drawer list can be clicked and the
        // fragment transaction completes before the asserts.
        idle();
        ListView drawerList = main.findViewById(R.id.drawer_list);
        // Position 1 in the drawer is expected to put Agriments into fragment_container, retitle
        // the toolbar "Agreements" and close the drawer.
        shadowOf(drawerList).performItemClick(1);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Agriments);
        assertEquals("Agreements", toolbar.getTitle().toString());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void expandingACategoryShowsItsSubItemsAndFlipsItsArrow() {
        MainActivity main = startApp();
        ExpandingItem item = category(main, "Sale Deed");
        ImageView arrow = item.findViewById(R.id.add_more_sub_items);
        assertEquals(View.GONE, item.getSubItemView(0).getVisibility());
        // getCreatedFromResId tells which drawable resource the arrow shows, which is how the down
        // and up states are told apart.
        assertEquals(R.drawable.ic_keyboard_arrow_down_colorprimary, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        // Clicking the item's first child, its header row, expands it; all 5 sub-items of "Sale
        // Deed" should then be visible and the arrow should point up.
        item.getChildAt(0).performClick();
        assertEquals(5, item.getSubItemsCount());
        assertEquals(View.VISIBLE, item.getSubItemView(4).getVisibility());
        assertEquals(R.drawable.ic_keyboard_arrow_up_colorprimary, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        ExpandingItem odd = category(main, "Sale Deed (In Favor of Minor)");
        // Two clicks expand and then collapse this item, so its arrow is back to pointing down,
        // but in the accent colour where "Sale Deed" uses the primary colour.
        odd.getChildAt(0).performClick();
        odd.getChildAt(0).performClick();
        assertEquals(R.drawable.ic_keyboard_arrow_down_coloraccent,
                shadowOf(((ImageView) odd.findViewById(R.id.add_more_sub_items)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachSubItemOpensItsFormWithItsCategoryAndSubCategory() {
        // A LinkedHashMap keeps the routes in insertion order. The String[] keys compare by
        // identity, so "House" under two categories makes two separate entries.
        Map<String[], Class<?>> routes = new LinkedHashMap<>();
        routes.put(new String[]{"Sale Deed", "House"}, RegistrationsActivity.class);
        routes.put(new String[]{"Cancellation", "Cancellation of Sale Deed"}, RegistrationsActivity.class);
        routes.put(new String[]{"Cancellation", "Cancellation Deed of G.P.A"}, GpaActivity.class);
        routes.put(new String[]{"Sale cum GPA to Sale", "House"}, GpaActivity.class);
        routes.put(new String[]{"Mortgage", "Chit Fund Mortgage"}, MortgageActivity.class);
        routes.put(new String[]{"Mortgage", "Mortgage without position"}, ReceiptActivity.class);
        routes.put(new String[]{"Mortgage", "Mortgage with position"}, ReceiptActivity.class);
        routes.put(new String[]{"Lease", "Surrender of lease"}, ReceiptActivity.class);
        routes.put(new String[]{"Rectification", "Agriculture"}, RectificationActivity.class);
        routes.put(new String[]{"Declaration Deed", "Declaration Deed"}, DeclarationDeedActivity.class);
        routes.put(new String[]{"Divorce Deed", "Divorce Deed"}, DivorceActivity.class);
        routes.put(new String[]{"Adoption", "Adoption"}, AdoptionActivity.class);
        routes.put(new String[]{"Will Deed", "Will Deed"}, WillActivity.class);
        routes.put(new String[]{"Exchange", "Exchange Deed"}, ExchangeActivity.class);
        routes.put(new String[]{"Partnership", "Partnership Deed"}, PartnerShipActivity.class);

        MainActivity main = startApp();
        for (Map.Entry<String[], Class<?>> route : routes.entrySet()) {
            Intent intent = tapSubItem(main, route.getKey()[0], route.getKey()[1]);
            // The sub-item name is the assertion message, so a failure says which route went to
            // the wrong activity.
            assertEquals(route.getKey()[1], route.getValue().getName(), intent.getComponent().getClassName());
            assertEquals(route.getKey()[0], intent.getStringExtra("category_name"));
            assertEquals(route.getKey()[1], intent.getStringExtra("subCategory_name"));
            // Starting each target activity with the intent that was produced checks that the form
            // comes up from those extras without an exception.
            Robolectric.buildActivity(route.getValue().asSubclass(android.app.Activity.class), intent).setup();
        }
    }

    @Test
    public void aSubItemWithNoFormSaysComingSoon() {
        MainActivity main = startApp();
        // "Release within family" has no form, so tapSubItem is expected to return null and the
        // toast is the only result.
        assertNull(tapSubItem(main, "Release", "Release within family"));
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("RDSharedPref", Context.MODE_PRIVATE);
    }

    /**
     * ShadowDialog.getShownDialogs keeps every dialog shown in the test, so this returns all Sign
     * Up dialogs in the order they appeared, including ones already dismissed.
     */
    private List<AlertDialog> signUpDialogs() {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Sign Up".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                found.add((AlertDialog) dialog);
            }
        }
        return found;
    }

    private void signUpInDialog(String name, String email) {
        List<AlertDialog> dialogs = signUpDialogs();
        // The last Sign Up dialog is the one on screen. Earlier ones stay in the shown list after
        // a refused sign-up.
        AlertDialog dialog = dialogs.get(dialogs.size() - 1);
        List<EditText> fields = new ArrayList<>();
        editTexts(dialog.getWindow().getDecorView(), fields);
        // editTexts collects depth-first in layout order, so index 0 is the name field and index 1
        // the email field.
        fields.get(0).setText(name);
        fields.get(1).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Walks the view tree depth-first and adds each EditText it meets. It does not descend into an
     * EditText, and it ignores views that are neither.
     */
    private void editTexts(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void aNewUserSignsUpAndTheIdIsStored() {
        Robolectric.buildActivity(MainActivity.class).setup();
        signUpInDialog("Sita Devi", "sita@example.in");
        // The sign-up answer comes back asynchronously, so the test waits until an id is stored
        // before comparing it with the id the backend gave that email.
        waitFor(() -> prefs().getString("id", null) != null);
        assertEquals(backend().userId("sita@example.in"), prefs().getString("id", null));
        assertEquals("sita@example.in", prefs().getString("email", null));
        assertEquals("Sita Devi", prefs().getString("name", null));
    }

    @Test
    public void aBadEmailGetsTheBackendsMessageAndNothingIsStored() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The address has no "@". The test expects the backend's own error text as a toast.
        signUpInDialog("Sita Devi", "sita.example.in");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("id", null));
        // Two Sign Up dialogs in the shown list means the dialog was shown again after the refusal
        // instead of leaving the user without one.
        assertEquals(2, signUpDialogs().size());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialogAndTheSameVersionNothing() {
        // With an id already stored, the first start is expected to end with "Update Available" as
        // the latest alert dialog.
        prefs().edit().putString("id", "1").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Update Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // reset() clears the first start's dialog, so getLatestAlertDialog reflects only the
        // second start.
        ShadowAlertDialog.reset();
        // Raises the installed versionCode to 2 before the second start; with that value the test
        // expects no update dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        Robolectric.buildActivity(MainActivity.class).setup();
        // a second version request, answered after the app's own
        final Model[] answer = new Model[1];
        DataManager.getDataManager().versionCheck(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                answer[0] = response.body();
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
            }
        });
        waitFor(() -> answer[0] != null);
        // idle() runs any callbacks still queued on the main looper, including the app's version
        // response. Without it, assertNull could pass only because that response had not been
        // handled yet.
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
