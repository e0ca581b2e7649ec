/*
 * Every constructor registers one slide listener. On each slide frame, the listener looks up the
 * state for the drawer's absolute horizontal side. When both that state and a CardView child
 * exist, it applies the state's scrim and elevation and shifts the card by the slid fraction of
 * the drawer's width. A side with no entry in drawerStates gets no effect. applyRotation,
 * createDrawerState and getDrawerKey are package-visible and not final, so a subclass can change
 * them.
 */
package in.documents.registrations.registrationsdocuments.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;

/**
 * A drawer layout whose front content sits in a CardView that moves aside as a drawer slides. Each drawer
 * gravity that has a state gets that state's scrim and elevation while it slides.
 */
public class AdvanceDrawerLayout extends DrawerLayout {

    /**
     * Keyed by Gravity.LEFT or Gravity.RIGHT, the values getDrawerKey returns.
     */
    HashMap<Integer, DrawerPanelState> drawerStates = new HashMap<>();

    public AdvanceDrawerLayout(Context context) {
        super(context);
        init();
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // The key is the absolute side, so a START drawer maps to LEFT in a left-to-right
                // layout and to RIGHT in a right-to-left one.
                int key = getDrawerKey(((LayoutParams) drawerView.getLayoutParams()).gravity);
                DrawerPanelState state = drawerStates.get(key);
                CardView frontCard = getFrontCard();
                if (state == null || frontCard == null) {
                    return;
                }
                setScrimColor(state.scrimColor);
                setDrawerElevation(state.drawerElevation);
                boolean isLeft = key == Gravity.LEFT;
                // A left drawer pushes the card right and a right drawer pushes it left; for
                // example, a 300 px left drawer half open gives x = 150.
                float translationPx = isLeft ? drawerView.getWidth() : -drawerView.getWidth();
                applyRotation(frontCard, state, translationPx, slideOffset, isLeft);
            }
        });
    }

    /**
     * Returns the first CardView child, or null if there is none; it searches again on every slide
     * frame instead of caching.
     */
    private CardView getFrontCard() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CardView) {
                return (CardView) getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Moves the front card by the part of the drawer's width that has slid in.
     */
    void applyRotation(CardView frontView, DrawerPanelState state, float translationPx, float slideOffset, boolean isLeft) {
        // setX is absolute, so at offset 0 the card returns to x 0 whatever its layout position
        // was.
        ViewCompat.setX(frontView, translationPx * slideOffset);
    }

    DrawerPanelState createDrawerState() {
        return new DrawerPanelState();
    }

    int getDrawerKey(int gravity) {
        // Masks off the vertical bits, so only LEFT, RIGHT or 0 (no horizontal gravity) remain.
        return GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    class DrawerPanelState {
        int scrimColor;
        float drawerElevation;
    }
}
