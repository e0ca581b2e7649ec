package in.documents.registrations.registrationsdocuments.Utilities;

import android.content.Context;
import androidx.core.view.ViewCompat;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;

/**
 * A drawer layout that applies a 3D y-axis rotation to the front view while sliding.
 */
public class Advance3DDrawerLayout extends AdvanceDrawerLayout {
    private static final String TAG = Advance3DDrawerLayout.class.getSimpleName();

    public Advance3DDrawerLayout(Context context) {
        super(context);
    }

    public Advance3DDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Advance3DDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Used only when an angle was set for this drawer; otherwise falls back to the parent's plain
     * translation.
     */
    @Override
    void applyRotation(CardView frontView, AdvanceDrawerLayout.DrawerPanelState state, float translationPx, float slideOffset, boolean isLeft) {
        Drawer3DState s = (Drawer3DState) state;
        if (s.angle > 0) {
            // shift the view to compensate for the width lost by the rotation
            ViewCompat.setX(frontView, translationPx * slideOffset - s.angle/90.f * (frontView.getWidth()/2) * slideOffset);
            // Left drawers rotate the opposite way so the view always turns away from the opening
            // drawer.
            ViewCompat.setRotationY(frontView, (isLeft ? -1 : 1) * s.angle * slideOffset);
        } else {
            super.applyRotation(frontView, state, translationPx, slideOffset, isLeft);
        }
    }

    /**
     * Makes sure states created by the parent carry an angle field, so the casts to Drawer3DState
     * succeed.
     */
    @Override
    AdvanceDrawerLayout.DrawerPanelState createDrawerState() {
        return new Drawer3DState();
    }

    /**
     * Set the y-axis rotation of the front view for the given drawer gravity.
     * The angle is capped at 45 degrees.
     *
     * @param gravity see {@link androidx.core.view.GravityCompat#START GravityCompat.START} and
     *                {@link androidx.core.view.GravityCompat#END GravityCompat.END}.
     * @param angle the angle you need
     */
    public void setViewRotation(int gravity, float angle) {
        // Reuses an existing state for this gravity so that settings applied earlier are kept
        // rather than replaced.
        int key = getDrawerKey(gravity);
        Drawer3DState state;
        if (!drawerStates.containsKey(key)) {
            state = (Drawer3DState) createDrawerState();
            drawerStates.put(key, state);
        } else {
            state = (Drawer3DState) drawerStates.get(key);
        }
        assert state != null;
        // Values above 45 are stored as 45; smaller values, including 0 or negatives, are kept,
        // and only values above 0 enable the rotation.
        state.angle = angle > 45 ? 45 : angle;
        // Scrim and elevation are cleared so no shade or shadow overlaps the rotated view.
        state.scrimColor = 0;
        state.drawerElevation = 0;
    }

    class Drawer3DState extends AdvanceDrawerLayout.DrawerPanelState {
        float angle;
    }
}
