/*
 * Renders a section header row: a title styled by the form style, with no value. onDesignSet sets
 * the title and hides it only for an untitled row at position 0. onDataSet is empty, so header
 * rows never read or write data.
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

public class SectionHolder extends MScreenViewHolder {
    public static final int LAYOUT = R.layout.m_row_section;

    View body;
    TextView label;

    // --- Subclass
    public SectionHolder(Context context, View view, ServerResources serverResources) {
        super(context, view, serverResources);
    }

    @Override public void onStyleSet(FormFieldStyle fStyle) {
        if (fStyle != null) {
            // Uses R.color.backgroundMScreen here, where the field rows pass rowMScreenBackground.
            UiUtils.setBackground(body, fStyle.valueBackgroundColor, R.color.backgroundMScreen);
            UiUtils.setTextColor(label, fStyle.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, fStyle.labelFontSize);
            UiUtils.setGravity(label, fStyle.labelTextAlignment);
        }
    }

    @Override public void onDesignSet(ApiDesign design) {
        label.setText(design.cTitle);
        // An untitled section at the top of the list shows no label
        if (position == 0) {
            if (TextUtils.isEmpty(label.getText())) {
                label.setVisibility(View.GONE);
            } else {
                label.setVisibility(View.VISIBLE);
            }
        } else {
            // Visibility is set on every path, so a label hidden while bound to the first row
            // shows again when the holder is rebound to another row.
            label.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onDataSet() {

    }
}
