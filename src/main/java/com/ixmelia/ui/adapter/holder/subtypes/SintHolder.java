/*
 * Shows a form field as a title and an editable text box, and writes every change back to data.
 * onDataSet detaches the holder's own TextWatcher, fills the box from the stored value or the
 * design's initial value, then reattaches the watcher, so only typing marks data as changed by the
 * user. A focus listener moves the cursor to the end and switches the row background between the
 * active and normal style colours.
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

public class SintHolder extends MScreenViewHolder implements TextWatcher {
    public static final int LAYOUT = R.layout.m_row_sint;

    View body;
    TextView label;
    EditText edit;

    // --- Subclass
    public SintHolder(Context context, View view, ServerResources serverResources) {
        super(context, view, serverResources);
    }

    @Override public void onStyleSet(FormFieldStyle fStyle) {
        if (fStyle != null) {
            UiUtils.setBackground(body, fStyle.valueBackgroundColor, R.color.rowMScreenBackground);
            UiUtils.setTextColor(label, fStyle.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, fStyle.labelFontSize);
            UiUtils.setGravity(label, fStyle.labelTextAlignment);

            UiUtils.setTextColor(edit, fStyle.valueTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(edit, fStyle.valueFontSize);
            UiUtils.setGravity(edit, fStyle.valueTextAlignment);
        }
    }

    @Override public void onDesignSet(ApiDesign design) {
        label.setText(design.cTitle);

        edit.setEnabled(!design.lReadOnly);
        body.setEnabled(!design.lReadOnly);
    }

    @Override public void onDataSet() {
        // Detached first so the setText calls below are not stored as user edits, and so repeated
        // binds do not register the watcher twice.
        edit.removeTextChangedListener(this);

        if (data != null) {
            if (!TextUtils.isEmpty(data.getValue())) {
                edit.setText(data.getValue());
            } else if (!TextUtils.isEmpty(apiDesign.initialValue)) {
                // The initial value goes into data without setChangedByUser, while the watcher is
                // still detached.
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

        // Replaces the focus listener of any earlier bind; style is the inherited style field, and
        // when it is null the background is left as it is.
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressWarnings("deprecation")
            @Override public void onFocusChange(View v, boolean hasFocus) {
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

    // --- Interface TextWatcher
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every edit, so data holds the full current text: typing "4" then "2" stores "4" and
     * then "42", each marked as a user change.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (data != null) {
            data.setValue(s.toString());
            data.setChangedByUser(true);
        }
    }

    @Override public void afterTextChanged(Editable s) {

    }
}
