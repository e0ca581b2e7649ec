/*
 * names and selected are parallel arrays that setItems replaces together, so they keep the same
 * length. showSelection rebuilds the text from them whenever they or the default text change. The
 * dialog edits a copy of the ticks: Cancel or dismissing leaves the stored selection as it was,
 * and OK swaps the copy in.
 */
package in.documents.registrations.registrationsdocuments.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;

/**
 * Shows the ticked names, or the default text when none is ticked. A tap lists every name with a tick box;
 * OK keeps the ticks and tells the listener one flag per name, in order.
 */
public class MultiSpinner extends TextView {

    /**
     * Start empty so showSelection works before setItems is called.
     */
    private String[] names = new String[0];
    private boolean[] selected = new boolean[0];
    private String defaultText = "";
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clone keeps ticks that are later cancelled from reaching selected.
                final boolean[] ticks = selected.clone();
                new AlertDialog.Builder(getContext())
                        .setMultiChoiceItems(names, ticks, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                ticks[which] = isChecked;
                            }
                        })
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selected = ticks;
                                showSelection();
                                // The listener gets its own copy, so changing it cannot alter this
                                // view's state; setItems must have set a listener before OK is
                                // pressed.
                                listener.onItemsSelected(selected.clone());
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
    }

    public void setItems(LinkedHashMap<String, Boolean> items, MultiSpinnerListener listener) {
        this.listener = listener;
        // LinkedHashMap iterates keys and values in the same insertion order, so both line up by
        // index; each value is unboxed and must not be null.
        names = items.keySet().toArray(new String[0]);
        selected = new boolean[names.length];
        int i = 0;
        for (Boolean value : items.values()) {
            selected[i++] = value;
        }
        showSelection();
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
        showSelection();
    }

    private void showSelection() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (selected[i]) {
                // The separator is added only once the text is non-empty; for example, names A, B,
                // C with B and C ticked give "B, C".
                text.append(text.length() == 0 ? "" : ", ").append(names[i]);
            }
        }
        setText(text.length() == 0 ? defaultText : text.toString());
    }
}
