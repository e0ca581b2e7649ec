/*
 * Builds drawer navigation that swaps three document screens into the fragment container, then
 * starts two backend calls through DataManager. When the private preferences hold no user id, a
 * dialog that cannot be cancelled asks for a name and an email. signUp sends them and either
 * stores the returned user in the same preferences or, on a 400 answer or a network failure, opens
 * the dialog again. The version check compares the backend's Android version with the installed
 * version code and shows an update notice when the backend's is higher.
 */
package in.documents.registrations.registrationsdocuments.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import in.documents.registrations.registrationsdocuments.Fragments.Affidavit;
import in.documents.registrations.registrationsdocuments.Fragments.Agriments;
import in.documents.registrations.registrationsdocuments.Fragments.Registrations;
import in.documents.registrations.registrationsdocuments.R;
import in.documents.registrations.registrationsdocuments.Services.DataManager;
import in.documents.registrations.registrationsdocuments.Services.Model;
import in.documents.registrations.registrationsdocuments.Utilities.Advance3DDrawerLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start: a drawer with Registrations, Agreements and Affidavit in front of the picked screen. Asks a new
 * user to sign up and tells when a newer version of the app is out.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Drawer labels in the order of the positions showScreen maps to fragments; also used as the
     * title, so any position passed to showScreen must lie in 0..2.
     */
    private static final String[] SCREENS = {"Registrations", "Agreements", "Affidavit"};

    /**
     * Kept as a field so the item click handler and onBackPressed can both close the drawer.
     */
    private Advance3DDrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (Advance3DDrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        drawer.setViewRotation(GravityCompat.START, 15);

        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, SCREENS));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The screen is swapped before the drawer closes, so the new fragment is already
                // in place while the drawer slides away.
                showScreen(position);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // Only on a fresh start: after a configuration change the fragment manager restores the
        // fragment already shown, and replacing it here would reset that screen to Registrations.
        if (savedInstanceState == null) {
            showScreen(0);
        }

        // signUp writes the id on a 200 answer, so until a sign-up succeeds the dialog returns on
        // every creation of this activity.
        if (getSharedPreferences("RDSharedPref", MODE_PRIVATE).getString("id", null) == null) {
            askSignUp();
        }
        // Runs on every creation, including after a rotation, so the update notice can appear
        // again.
        checkVersion();
    }

    /**
     * Position 1 gives Agriments and 2 gives Affidavit; 0 and any other value fall to
     * Registrations. For example, position 2 gives Affidavit and the title "Affidavit".
     */
    private void showScreen(int position) {
        Fragment fragment;
        if (position == 1) {
            fragment = new Agriments();
        } else if (position == 2) {
            fragment = new Affidavit();
        } else {
            fragment = new Registrations();
        }
        // replace removes whatever fragment was in the container, so only one screen is shown at a
        // time; commit is queued and runs later on the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        setTitle(SCREENS[position]);
    }

    // Sign up: the backend keeps the user and answers its id, which every form sends with its document.
    private void askSignUp() {
        final EditText nameEdit = new EditText(this);
        nameEdit.setHint("Name");
        final EditText emailEdit = new EditText(this);
        emailEdit.setHint("Email");
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(nameEdit);
        fields.addView(emailEdit);

        // With no negative button and no cancel, the only way out is Sign Up; the fields are sent
        // as typed, even when empty.
        new AlertDialog.Builder(this)
                .setTitle("Sign Up")
                .setView(fields)
                .setCancelable(false)
                .setPositiveButton("Sign Up", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        signUp(nameEdit.getText().toString(), emailEdit.getText().toString());
                    }
                })
                .show();
    }

    private void signUp(String name, String email) {
        Callback<Model> callback = new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                Model model = response.body();
                if (model != null) {
                    // statusCode is a field of the body, not the HTTP status. trim lets " 200"
                    // match. Any other value, such as "500", stores nothing and does not reopen
                    // the dialog.
                    String statusCode = model.getStatusCode().trim();
                    if (statusCode.equals("200")) {
                        // apply writes in the background; the in-memory preferences already hold
                        // the id for the check in onCreate.
                        SharedPreferences.Editor editor = getSharedPreferences("RDSharedPref", MODE_PRIVATE).edit();
                        editor.putString("id", model.getUserData().getId());
                        editor.putString("email", model.getUserData().getEmail());
                        editor.putString("name", model.getUserData().getName());
                        editor.apply();
                    } else if (statusCode.equals("400")) {
                        Toast.makeText(MainActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
                        // askSignUp builds new, empty fields, so the user types both values again.
                        askSignUp();
                    }
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Check Internet Connection!. Please Try Again", Toast.LENGTH_SHORT).show();
                askSignUp();
            }
        };
        // The arguments go in the order callback, email, name.
        DataManager.getDataManager().registration(callback, email, name);
    }

    private void checkVersion() {
        DataManager.getDataManager().versionCheck(new Callback<Model>() {
            @Override
            public void onResponse(Call<Model> call, Response<Model> response) {
                Model model = response.body();
                try {
                    // versionCode is the installed build number; NameNotFoundException is a
                    // checked exception and must be caught even for the app's own package.
                    int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    // isFinishing keeps the dialog from opening over an activity that is closing,
                    // because this callback can arrive after the user has left. A null body, or a
                    // backend version lower than or equal to the installed one, shows nothing.
                    if (model != null && model.getAndroidVersion() > versionCode && !isFinishing()) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("Update Available")
                                .setMessage("A newer version of the app is available. Please update to continue with the latest features.")
                                .setPositiveButton("OK", null)
                                .show();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Model> call, Throwable t) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A first Back press only closes an open drawer; the activity is left only when the drawer
        // is already shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
