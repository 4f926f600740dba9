/*
 * Shows a non-editable text row with a single TextView. onDesignSet and onDataSet both write the
 * label's text: the first writes the design title, the second writes the data value or the
 * design's initial value. Whichever runs last decides what is shown. The style sets a plain
 * background colour and the label's look, and the row has no click or text listeners.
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

public class LabelHolder extends MScreenViewHolder {
    public static final String TAG = LabelHolder.class.getSimpleName();
    public static final int LAYOUT = R.layout.m_row_label;
    View body;
    TextView label;

    public LabelHolder(Context context, View itemView, ServerResources resources) {
        super(context, itemView, resources);
    }

    @Override
    public void onStyleSet(FormFieldStyle style) {
        if (style != null) {
            UiUtils.setBackground(body, style.labelBackgroundColor, R.color.rowMScreenBackground);
            UiUtils.setTextColor(label, style.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, style.labelFontSize);
            UiUtils.setGravity(label, style.labelTextAlignment);
        }
    }

    @Override
    public void onDesignSet(ApiDesign apiDesign) {
        label.setText(apiDesign.cTitle);
        // Only the label's enabled state follows the read-only flag; the body is left untouched.
        label.setEnabled(!apiDesign.lReadOnly);
    }

    @Override
    public void onDataSet() {
        if (data != null) {
            // With an empty data value, the initial value is shown and stored into data. With
            // neither, the label is emptied, which also clears any title written earlier.
            if (!TextUtils.isEmpty(data.getValue())) {
                label.setText(data.getValue());
            } else if (!TextUtils.isEmpty(apiDesign.initialValue)) {
                label.setText(apiDesign.initialValue);
                if (data != null) {
                    data.setValue(apiDesign.initialValue);
                }
            } else {
                label.setText("");
            }
        } else {
            label.setText("");
        }
    }
}
