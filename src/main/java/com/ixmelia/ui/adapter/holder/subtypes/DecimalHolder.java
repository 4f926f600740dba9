/*
 * Shows an editable number field whose text is kept as the row's data value. onDataSet fills the
 * EditText from data or from the design's initial value, then attaches this holder as the watcher.
 * From then on every edit is copied straight into data and flagged as a user change. The body
 * background switches between the active colour and the value background as the edit gains and
 * loses focus.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmelia.R;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder;
import com.ixmelia.utils.UiUtils;

public class DecimalHolder extends MScreenViewHolder implements TextWatcher {
    public static final String TAG = DecimalHolder.class.getSimpleName();
    public static final int LAYOUT = R.layout.m_row_decimal;
    View body;
    TextView label;
    EditText edit;

    public DecimalHolder(Context context, View itemView, ServerResources resources) {
        super(context, itemView, resources);
    }

    @Override
    public void onStyleSet(FormFieldStyle style) {
        if (style != null) {
            // The background here is a plain colour rather than a selector; the focus listener set
            // in onDataSet swaps it instead.
            UiUtils.setBackground(body, style.valueBackgroundColor, R.color.rowMScreenBackground);
            UiUtils.setTextColor(label, style.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, style.labelFontSize);
            UiUtils.setGravity(label, style.labelTextAlignment);
            UiUtils.setTextColor(edit, style.valueTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(edit, style.valueFontSize);
            UiUtils.setGravity(edit, style.valueTextAlignment);
        }
    }

    @Override
    public void onDesignSet(ApiDesign apiDesign) {
        label.setText(apiDesign.cTitle);
        edit.setEnabled(!apiDesign.lReadOnly);
        body.setEnabled(!apiDesign.lReadOnly);
    }

    @Override
    public void onDataSet() {
        // Detached first so that filling the edit does not write back into data or mark it
        // user-changed. It is reattached once the text is set.
        edit.removeTextChangedListener(this);
        if (data != null) {
            if (!TextUtils.isEmpty(data.getValue())) {
                edit.setText(data.getValue());
            } else if (!TextUtils.isEmpty(apiDesign.initialValue)) {
                edit.setText(apiDesign.initialValue);
                if (data != null) {
                    data.setValue(apiDesign.initialValue);
                }
            } else {
                edit.setText("");
            }
        } else {
            edit.setText("");
        }
        edit.addTextChangedListener(this);
        // On focus, the cursor moves to the end of the text. The background swap needs a style;
        // with none, the body keeps its current colour.
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edit.setSelection(edit.getText().length());
                }
                if (style != null) {
                    if (hasFocus) {
                        UiUtils.setBackground(body, style.activeColor, R.color.rowMScreenBackground);
                    } else {
                        UiUtils.setBackground(body, style.valueBackgroundColor, R.color.rowMScreenBackground);
                    }
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (data != null) {
            // Text is stored exactly as typed, with no number parsing. Partial input such as a
            // lone minus sign therefore reaches data unchanged.
            data.setValue(s.toString());
            data.setChangedByUser(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
