/*
 * Shows a form field's title and its stored value as plain text, styled by the form style.
 * onDesignSet sets the title and enabled state. onDataSet shows the stored value as it is, or else
 * the design's initial value, and registers no listeners, so nothing in this row writes user
 * input.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixmelia.R;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder;
import com.ixmelia.utils.UiUtils;

public class ReadonlyHolder extends MScreenViewHolder {
    public static final int LAYOUT = R.layout.m_row_readonly;

    View body;
    TextView label;
    TextView value;

    // --- Subclass
    public ReadonlyHolder(Context context, View view, ServerResources serverResources) {
        super(context, view, serverResources);
    }

    @Override public void onStyleSet(FormFieldStyle fStyle) {
        if (fStyle != null) {
            // Unlike the pick-list and switch rows, the body gets a single background colour here,
            // not a selector that also uses activeColor.
            UiUtils.setBackground(body, fStyle.valueBackgroundColor, R.color.rowMScreenBackground);
            UiUtils.setTextColor(label, fStyle.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, fStyle.labelFontSize);
            UiUtils.setGravity(label, fStyle.labelTextAlignment);

            UiUtils.setTextColor(value, fStyle.valueTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(value, fStyle.valueFontSize);
            UiUtils.setGravity(value, fStyle.valueTextAlignment);
        }
    }

    @Override public void onDesignSet(ApiDesign design) {
        label.setText(design.cTitle);

        value.setEnabled(!design.lReadOnly);
        body.setEnabled(!design.lReadOnly);
    }

    @Override public void onDataSet() {
        if (data != null) {
            if (!TextUtils.isEmpty(data.getValue())) {
                value.setText(data.getValue());
            } else if (!TextUtils.isEmpty(apiDesign.initialValue)) {
                // The initial value is copied into data without setChangedByUser, so a later bind
                // takes the first branch and shows it from data.
                value.setText(apiDesign.initialValue);

                if (data != null) {
                    data.setValue(apiDesign.initialValue);
                }
            } else {
                value.setText("");
            }
        } else {
            value.setText("");
        }

    }
}
