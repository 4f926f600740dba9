/*
 * Binds a form row made of a label, a text box and a body view. Style, design and data are applied
 * in separate callbacks. onDataSet loads the box with the watcher detached and then reattaches it,
 * so that later typing flows through onTextChanged into data. Focus changes move the cursor to the
 * end and swap the body between the active and the normal background colors.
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

public class TextNumberPadHolder extends MScreenViewHolder implements TextWatcher {

    public static final int LAYOUT = R.layout.m_row_text_number_pad;
    View body;
    TextView label;
    EditText edit;

    // Constructor
    public TextNumberPadHolder(Context context, View view, ServerResources serverResources) {
        super(context, view, serverResources);
    }

    /**
     * Without a style, the views keep their current look.
     */
    @Override public void onStyleSet(FormFieldStyle style) {
        if (style != null) {
            UiUtils.setBackground(body, style.valueBackgroundColor, R.color.rowMScreenBackground);
            UiUtils.setTextColor(label, style.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, style.labelFontSize);
            UiUtils.setGravity(label, style.labelTextAlignment);
            UiUtils.setTextColor(edit, style.valueTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(edit, style.valueFontSize);
            UiUtils. setGravity(edit, style.valueTextAlignment);
        }
    }

    @Override public void onDesignSet(ApiDesign apiDesign) {
        label.setText(apiDesign.cTitle);
        // Read-only disables typing in the box and disables the body too.
        edit.setEnabled(!apiDesign.lReadOnly);
        this.body.setEnabled(!apiDesign.lReadOnly);
    }

    @Override public void onDataSet() {
        // Detaching first keeps the bind-time setText calls from reaching onTextChanged and
        // marking the value as changed by the user.
        edit.removeTextChangedListener(this);
        if (data != null) {
            // An empty stored value with an initial value of "42" shows "42" and writes "42" to
            // data, without the user-change flag.
            if (!TextUtils.isEmpty(data.getValue())) {
                edit.setText(data.getValue());
            }
            else if (TextUtils.isEmpty(apiDesign.initialValue)) {
                edit.setText("");
            }
            else {
                edit.setText(apiDesign.initialValue);
                if (data != null) {
                    data.setValue(apiDesign.initialValue);
                }
            }
        }
        else {
            edit.setText("");
        }
        edit.addTextChangedListener(this);
        // A fresh focus listener is set on each bind; the style is read when focus changes, not
        // when the listener is set.
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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

    /**
     * After each edit, a non-null data holds the full current text.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (data != null) {
            data.setValue(s.toString());
            data.setChangedByUser(true);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override public void afterTextChanged(Editable s) { }
}
