/*
 * Shows a boolean form field as a title and a switch, and keeps the state in data as text.
 * onDataSet detaches the change listener and reads the stored text, or else the design's initial
 * value. It then installs a listener that writes "true" or "false" and flags a user change. A tap
 * anywhere on the body toggles the switch, which reaches data through that same listener.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.ixmelia.R;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder;
import com.ixmelia.utils.UiUtils;

public class SwitchHolder extends MScreenViewHolder {
    public static final String TAG = SwitchHolder.class.getSimpleName();
    /**
     * Used whenever there is neither a stored nor an initial value, and stored as the text
     * "false".
     */
    public static final boolean DEFAULT_STATE = false;

    public static final int LAYOUT = R.layout.m_row_switch;

    View body;
    TextView label;
    Switch switchView;

    // --- Subclass
    public SwitchHolder(Context context, View view, ServerResources serverResources) {
        super(context, view, serverResources);
    }

    @Override public void onStyleSet(FormFieldStyle fStyle) {
        if (fStyle != null) {
            // Only the body and the title are styled; the switch keeps its own look.
            UiUtils.setSelector(body, fStyle.valueBackgroundColor, fStyle.activeColor, R.color.rowMScreenBackground);
            UiUtils.setTextColor(label, fStyle.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, fStyle.labelFontSize);
            UiUtils.setGravity(label, fStyle.labelTextAlignment);

        }
    }

    @Override public void onDesignSet(ApiDesign design) {
        label.setText(design.cTitle);

        switchView.setEnabled(!design.lReadOnly);
        // A disabled body delivers no clicks, so a read-only field cannot be toggled through the
        // row either.
        body.setEnabled(!design.lReadOnly);

    }

    @Override public void onDataSet() {
        // Cleared first so the setChecked calls below do not reach data and mark it as changed by
        // the user.
        switchView.setOnCheckedChangeListener(null);

        if (data != null) {
            if (!TextUtils.isEmpty(data.getValue())) {
                try {
                    // For example, " Yes " trims to "Yes" and checks the switch, while "1" leaves
                    // it unchecked.
                    String chkValue = data.getValue().trim();

                    // After trimming, only "true" or "yes", in any case, checks the switch. Any
                    // other text unchecks it and is left in data unchanged.
                    if (chkValue.equalsIgnoreCase("true") || chkValue.equalsIgnoreCase("yes")) {
                        switchView.setChecked(true);
                    } else {
                        switchView.setChecked(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Can't parse data value", e);
                    switchView.setChecked(DEFAULT_STATE);
                    if (data != null) {
                        data.setValue(String.valueOf(DEFAULT_STATE));
                    }
                }
            } else if (!TextUtils.isEmpty(apiDesign.initialValue)) {
                try {
                    // Read as a stored value is, so a rebind shows the same state. The raw
                    // initialValue is stored as given.
                    String chkValue = apiDesign.initialValue.trim();
                    switchView.setChecked(chkValue.equalsIgnoreCase("true") || chkValue.equalsIgnoreCase("yes"));

                    if (data != null) {
                        data.setValue(apiDesign.initialValue);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Can't parse data value", e);
                    switchView.setChecked(DEFAULT_STATE);
                    if (data != null) {
                        data.setValue(String.valueOf(DEFAULT_STATE));
                    }
                }
            } else {
                // With nothing stored and no initial value, data gets "false", so the field has a
                // value even if the user never touches it.
                switchView.setChecked(DEFAULT_STATE);

                if (data != null) {
                    data.setValue(String.valueOf(DEFAULT_STATE));
                }
            }
        } else {
            switchView.setChecked(DEFAULT_STATE);

            if (data != null) {
                data.setValue(String.valueOf(DEFAULT_STATE));
            }
        }

        // Set after the state is loaded; String.valueOf gives exactly "true" or "false", and both
        // are read back correctly by the check above.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (data != null) {
                    data.setValue(String.valueOf(isChecked));
                    data.setChangedByUser(true);
                }
            }
        });

        body.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Toggling here fires the listener above, so a tap on the body updates data just
                // as a direct tap on the switch does.
                switchView.setChecked(!switchView.isChecked());
            }
        });
    }
}
