/*
 * Starts the app's main screen under Robolectric against a local backend, prints every visible
 * non-empty text on the screen, and saves a PNG picture of it. Native graphics mode lets the
 * drawing produce real pixels; the backend is started and its address set before MainActivity is
 * built.
 */
package in.documents.registrations.registrationsdocuments;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;
import in.documents.registrations.registrationsdocuments.Activities.MainActivity;

/**
 * Starts the app under Robolectric (the Android host here) against the backend stand-in: prints the texts the
 * start screen shows and writes a picture of it to target/start.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 takes a free port; the second argument is the server version, 1 here rather than
        // the tests' 2.
        BackendServer backend = BackendServer.start(0, 1);
        System.setProperty("backend.url", backend.rootUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs the work the start posted to the main looper before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = main.getWindow().getDecorView();
        print(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start.png");
        backend.stop();
    }

    /**
     * Walks the views depth-first, skipping any view that is not visible together with all of its
     * children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView is printed only when it has text; an empty one prints nothing, since it is
        // not a ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
