/*
 * Binds one editable text row of a form screen, made of a label, a text box and the body behind
 * them. onStyleSet applies colors, sizes and alignment, and onDesignSet sets the title and the
 * read-only state. onDataSet fills the box from the stored value or from the design's initial
 * value. It then reattaches the holder as the box's TextWatcher, so each later edit is copied into
 * data and flagged as a user change.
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

public class TextDefaultHolder extends MScreenViewHolder implements TextWatcher {

    public static final int LAYOUT = R.layout.m_row_text_default;
    View body;
    TextView label;
    EditText edit;

    // Constructor
    public TextDefaultHolder(Context context, View view, ServerResources serverResources) {
        super(context, view, serverResources);
    }

    /**
     * A null style leaves every view as it was; otherwise the label text and the value text are
     * styled separately.
     */
    @Override public void onStyleSet(FormFieldStyle style) {
        if (style != null) {
            UiUtils.setBackground(body, style.valueBackgroundColor, R.color.rowMScreenBackground);
            UiUtils.setTextColor(label, style.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, style.labelFontSize);
            UiUtils.setGravity(label, style.labelTextAlignment);
            UiUtils.setTextColor(edit, style.valueTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(edit, style.valueFontSize);
            UiUtils.setGravity(edit, style.valueTextAlignment);
        }
    }

    @Override public void onDesignSet(ApiDesign apiDesign) {
        label.setText(apiDesign.cTitle);
        // A read-only design disables both the box and the body behind it.
        edit.setEnabled(!apiDesign.lReadOnly);
        this.body.setEnabled(!apiDesign.lReadOnly);
    }

    @Override public void onDataSet() {
        // The watcher is off while the text is set below, so filling the box at bind time neither
        // rewrites data nor flags it as a user change.
        edit.removeTextChangedListener(this);
        if (data != null) {
            // The stored value wins, then the initial value, then an empty box. With an empty
            // value and an initial value of "abc", the box shows "abc" and data is set to "abc"
            // directly.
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

        // This listener is set anew on each bind. Focusing moves the cursor to the end of the
        // text. With a style, the body uses activeColor while focused and valueBackgroundColor
        // after.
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
     * Each change copies the whole text into data, not just the changed span.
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
