/*
 * Stand-in for the expanding list library (com.diegodobelo.expandingview), which no registry here serves.
 * Only the members that Fragments/Registrations calls: a scrolling column of ExpandingItems.
 */
package com.diegodobelo.expandingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ExpandingList extends ScrollView {
    private final LinearLayout container;

    public ExpandingList(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Inflates the item layout (its root is an ExpandingItem) and appends it to the list. */
    public ExpandingItem createNewItem(int layoutId) {
        ExpandingItem item = (ExpandingItem) LayoutInflater.from(getContext()).inflate(layoutId, container, false);
        container.addView(item);
        return item;
    }
}
