/*
 * Checks with Robolectric where Advance3DDrawerLayout puts its front card once the start drawer is
 * fully open. Each test builds the same layout through open, which sets the rotation angle before
 * attaching and opening, and then reads the card's Y rotation and X position.
 */
package in.documents.registrations.registrationsdocuments.Utilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Advance3DDrawerLayoutTest {

    private Advance3DDrawerLayout layout;
    private CardView card;

    private void open(float angle) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new Advance3DDrawerLayout(activity);
        card = new CardView(activity);
        layout.addView(card, new DrawerLayout.LayoutParams(400, 400));
        View drawer = new View(activity);
        layout.addView(drawer, new DrawerLayout.LayoutParams(200, 400, Gravity.START));
        layout.setViewRotation(GravityCompat.START, angle);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        // Passing false opens the drawer without animation, so after the following idle the drawer
        // is fully open rather than partway through its slide.
        layout.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void frontCardTurnsAsTheDrawerSlidesWithTheAngleCappedAt45() {
        open(60);
        // 60 is asked for but 45 is read back, negative for a start drawer. For a card 400 px
        // wide, the next check expects 200 - 0.5 * 400 / 2 = 100.
        assertEquals(-45f, card.getRotationY(), 0.01f);
        // moved by the drawer's width less the width lost by the rotation
        assertEquals(200 - 45 / 90f * card.getWidth() / 2, card.getX(), 0.01f);
    }

    @Test
    public void withAZeroAngleTheFrontCardOnlyMovesAside() {
        open(0);
        assertEquals(0f, card.getRotationY(), 0.01f);
        // With no rotation no width is lost, so the card moves aside by exactly the drawer's 200
        // px.
        assertEquals(200f, card.getX(), 0.01f);
    }
}
