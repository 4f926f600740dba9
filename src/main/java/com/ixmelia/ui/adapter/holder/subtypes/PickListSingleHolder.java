/*
 * Shows a form field as a title and the display text of one chosen option, and lets the user pick
 * another option from a dialog. onDesignSet parses the option string into an ordered key-to-text
 * map. onDataSet needs that map to turn the stored key into text, falling back to the design's
 * initial key. The dialog lists texts in map order, so the index it returns leads back to the key,
 * which setValueAtPosition stores in data and flags as a user change.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixmelia.R;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder;
import com.ixmelia.ui.dialog.PickListSHStatic;
import com.ixmelia.utils.UiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PickListSingleHolder extends MScreenViewHolder {
    public static final String TAG = PickListSingleHolder.class.getSimpleName();

    public static final int LAYOUT = R.layout.m_row_pick_list_single;
    /**
     * Maps each option key to its display text, in first-appearance order; rebuilt on each
     * onDesignSet.
     */
    private LinkedHashMap<String, String> possibleValues;

    View body;
    TextView label;
    TextView value;

    // --- Subclass
    public PickListSingleHolder(Context context, View view, ServerResources serverResources) {
        super(context, view, serverResources);
    }

    @Override public void onStyleSet(FormFieldStyle fStyle) {
        if (fStyle != null) {
            UiUtils.setSelector(body, fStyle.valueBackgroundColor, fStyle.activeColor, R.color.rowMScreenBackground);
            UiUtils.setTextColor(label, fStyle.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, fStyle.labelFontSize);
            UiUtils.setGravity(label, fStyle.labelTextAlignment);

            UiUtils.setTextColor(value, fStyle.valueTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(value, fStyle.valueFontSize);
            UiUtils.setGravity(value, fStyle.valueTextAlignment);
        }
    }

    @Override public void onDesignSet(ApiDesign design) {
        parsePossibleValues(design.possibleValues);

        label.setText(design.cTitle);

        value.setEnabled(!design.lReadOnly);
        body.setEnabled(!design.lReadOnly);
    }

    @Override public void onDataSet() {
        if (data != null) {
            if (TextUtils.isEmpty(data.getValue())) {
                if (!TextUtils.isEmpty(apiDesign.initialValue)) {
                    try {
                        // An initialValue that is not a key shows empty text, since the lookup
                        // yields null, but it is still stored below and is not flagged as a user
                        // change.
                        value.setText(getValueByKey(apiDesign.initialValue));

                        if (data != null) {
                            data.setValue(apiDesign.initialValue);
                        }
                    } catch (Exception e) {
                        // The lookup comes before the store, so a failure leaves data empty.
                        Log.e(TAG, "Can't parse initial value", e);
                        value.setText("");
                    }
                } else {
                    value.setText("");
                }

            } else {
                value.setText(getValueByKey(data.getValue()));
            }
        } else {
            value.setText("");
        }


        // Replaces the listener from any earlier bind; an empty map opens a dialog with no items.
        body.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final String[] items = new String[possibleValues.size()];

                for (int i = 0; i < possibleValues.size(); i++) {
                    items[i] = getValueAt(i);
                }

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        setValueAtPosition(which);
                    }
                };

                PickListSHStatic dialog = new PickListSHStatic();
                dialog.setClickListener(listener);
                dialog.setParams(label.getText(), items);
                dialog.show(fragmentManager, "listPicker");
            }
        });
    }

    @SuppressWarnings("unchecked")
    // Keys and values alternate, separated by |
    private void parsePossibleValues(final String possibleValues) {
        this.possibleValues = new LinkedHashMap<>();

        if (!TextUtils.isEmpty(possibleValues)) {
            String[] parts = TextUtils.split(possibleValues, "\\|");

            // Pairs each odd element with the one before it: "a|A|b|B" gives {a=A, b=B}, a
            // trailing unpaired "c" is dropped, and a repeated key takes the later text but keeps
            // its first position.
            for (int i = 1; i<parts.length; i += 2) {
                this.possibleValues.put(parts[i-1], parts[i]);
            }
        }
    }

    private String getValueAt(final int pos) {
        // Copies the values on each call; pos must be below the map size.
        return new ArrayList<>(possibleValues.values()).get(pos);
    }

    private String getKeyAt(final int pos) {
        return new ArrayList<>(possibleValues.keySet()).get(pos);
    }

    private String getValueByKey(final String key) {
        return possibleValues.get(key);
    }

    /**
     * which is an index into the dialog items, built from getValueAt in map order, so
     * getKeyAt(which) returns the key of the text just shown.
     */
    public void setValueAtPosition(int which) {
        value.setText(getValueAt(which));

        if (data != null) {
            data.setValue(getKeyAt(which));
            data.setChangedByUser(true);
        }
    }
}
