/*
 * Stand-in for the expanding list library (com.diegodobelo.expandingview), which no registry here serves.
 * An item is a column: its first child is the header, then the sub-items inflated from app:sub_item_layout.
 * A tap on the header shows or hides the sub-items and reports the new state.
 */
package com.diegodobelo.expandingview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpandingItem extends LinearLayout {

    public interface OnItemStateChanged {
        void itemCollapseStateChanged(boolean expanded);
    }

    private final int subItemLayout;
    private final List<View> subItems = new ArrayList<>();
    private final ImageView indicator;
    private final GradientDrawable indicatorBackground = new GradientDrawable();
    private OnItemStateChanged listener;
    private boolean expanded;

    public ExpandingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        subItemLayout = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "sub_item_layout", 0);
        indicatorBackground.setShape(GradientDrawable.OVAL);
        indicator = new ImageView(context);
        indicator.setBackground(indicatorBackground);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        indicator.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View header = getChildAt(0);
        if (header instanceof ViewGroup) {
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            ((ViewGroup) header).addView(indicator, 0, new LayoutParams(size, size));
        }
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpanded();
            }
        });
    }

    public void setStateChangedListener(OnItemStateChanged listener) {
        this.listener = listener;
    }

    public void setIndicatorIconRes(int iconRes) {
        indicator.setImageResource(iconRes);
    }

    public void setIndicatorColor(int color) {
        indicatorBackground.setColor(color);
        indicator.invalidate();
    }

    public void createSubItems(int count) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            View view = inflater.inflate(subItemLayout, this, false);
            view.setVisibility(expanded ? VISIBLE : GONE);
            addView(view);
            subItems.add(view);
        }
    }

    public int getSubItemsCount() {
        return subItems.size();
    }

    public View getSubItemView(int index) {
        return subItems.get(index);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sub-items show or hide at once, by visibility alone, whereas the library animates expanding
     * and collapsing.
     */
    public void toggleExpanded() {
        expanded = !expanded;
        for (View view : subItems) {
            view.setVisibility(expanded ? VISIBLE : GONE);
        }
        if (listener != null) {
            listener.itemCollapseStateChanged(expanded);
        }
    }
}
