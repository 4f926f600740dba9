/*
 * Shows a long text field as a summary row that opens TextEditActivity to view or edit it.
 * onDataSet fills the value view from data or from the design's initial value. A tap on the body
 * starts that activity with the row id, field id, title, current text, text colour and whether
 * editing is allowed. The value view's watcher copies any later change to its text into data and
 * flags it as user-changed. The title hides itself when empty, and a read-only row stays tappable
 * while it has text.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.ixmelia.R;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.activity.TextEditActivity;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder;
import com.ixmelia.utils.UiUtils;

public class MultilineTextHolder extends MScreenViewHolder implements TextWatcher {
    public static final int LAYOUT = R.layout.m_row_multiline_text;
    View body;
    TextView label;
    TextView value;

    public MultilineTextHolder(Context context, View itemView, ServerResources resources) {
        super(context, itemView, resources);
    }

    @Override
    public void onStyleSet(FormFieldStyle style) {
        if (style != null) {
            UiUtils.setSelector(body, style.valueBackgroundColor, style.activeColor,
                    R.color.rowMScreenBackground);
            UiUtils.setTextColor(label, style.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, style.labelFontSize);
            UiUtils.setGravity(label, style.labelTextAlignment);
            UiUtils.setTextColor(value, style.valueTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(value, style.valueFontSize);
            UiUtils.setGravity(value, style.valueTextAlignment);
        }
    }

    @Override
    public void onDesignSet(ApiDesign design) {
        // An empty title sets the label to GONE, so it takes no space above the value.
        if (TextUtils.isEmpty(design.cTitle)) {
            label.setText("");
            label.setVisibility(View.GONE);
        } else {
            label.setText(design.cTitle);
            label.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataSet() {
        // The watcher is off while filling, so loading a row does not count as a user change.
        value.removeTextChangedListener(this);
        if (data != null) {
            if (!TextUtils.isEmpty(data.getValue())) {
                value.setText(data.getValue());
            } else if (!TextUtils.isEmpty(apiDesign.initialValue)) {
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
        // Read-only alone does not disable the row: it is disabled only when it is also empty.
        // With text, it stays enabled so a tap can open the text, which is passed to the activity
        // as not editable.
        if (apiDesign.lReadOnly && TextUtils.isEmpty(value.getText())) {
            value.setEnabled(false);
            body.setEnabled(false);
        } else {
            value.setEnabled(true);
            body.setEnabled(true);
        }
        value.addTextChangedListener(this);

        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap relies on data being set, because its row id is read here. The last
                // argument tells the activity whether the text may be changed.
                value.getContext().startActivity(TextEditActivity.createIntent(
                        value.getContext(), data.getRowId(), apiDesign.fieldID,
                        label.getText().toString(), value.getText().toString(),
                        value.getCurrentTextColor(), !apiDesign.lReadOnly
                ));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (data != null) {
            // Stores the text exactly as shown and marks the field as changed by the user.
            data.setValue(s.toString());
            data.setChangedByUser(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
