/*
 * Shows one time form field as "HH:MM" and keeps it in step with the row's data, which stores the
 * time as a decimal number of hours. onDataSet turns the stored number, or the design's initial
 * value, into whole hours and minutes, shows them, and makes a tap on the body open two list
 * dialogs, hours then minutes. A pick goes through onTimeSet, whose setText fires onTextChanged.
 * That writes currentHours and currentMinutes back as decimal hours and marks the value as changed
 * by the user. The text listener is detached while binding, so loading a row never writes back.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.ixmelia.R;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.model.StringResources;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder;
import com.ixmelia.utils.UiUtils;

public class TimeLargeHolder extends MScreenViewHolder implements TimePickerDialog.OnTimeSetListener, TextWatcher {
    public static final int LAYOUT = R.layout.m_row_lime_large;

    public static final String TAG = TimeLargeHolder.class.getSimpleName();

    // Bound by TimeLargeHolder$$ViewBinder
    View body;

    TextView label;

    TextView value;

    /**
     * The last shown time. onTextChanged saves these rather than parsing the text, so they must be
     * set before value.setText is called.
     */
    private int currentHours = 0;
    private int currentMinutes = 0;

    /**
     * Item i is i as two digits, so the index a dialog reports is the hour itself, from 0 to 99.
     */
    private String[] availableHours = new String[100];
    private String[] availableMinutes;

    public TimeLargeHolder(Context c, View view, ServerResources serverResources) {
        super(c, view, serverResources);

        for (int i = 0; i <= 99; i++) {
            availableHours[i] = String.format("%02d", i);
        }

        // Filled the same way, so a reported index is the minute, from 0 to 59.
        availableMinutes = new String[60];
        for (int i = 0; i <= 59; i++) {
            availableMinutes[i] = String.format("%02d", i);
        }
    }

    @Override
    public void onStyleSet(FormFieldStyle formFieldStyle) {
        // A null style leaves the views as they are.
        if (formFieldStyle != null) {
            UiUtils.setSelector(body, formFieldStyle.valueBackgroundColor, formFieldStyle.activeColor, R.color.rowMScreenBackground);

            UiUtils.setTextColor(label, formFieldStyle.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, formFieldStyle.labelFontSize);
            UiUtils.setGravity(label, formFieldStyle.labelTextAlignment);

            UiUtils.setTextColor(value, formFieldStyle.valueTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(value, formFieldStyle.valueFontSize);
            UiUtils.setGravity(value, formFieldStyle.valueTextAlignment);
        }
    }

    @Override
    public void onDesignSet(ApiDesign design) {
        label.setText(design.cTitle);
        // The body is disabled too; a disabled view gets no clicks, so a read-only row never opens
        // the pickers.
        value.setEnabled(!design.lReadOnly);
        body.setEnabled(!design.lReadOnly);
    }

    @Override
    public void onDataSet() {
        // The listener is removed first so the setText calls below don't save to data or flag it
        // as user-changed. Removing it also keeps a recycled holder from adding the listener
        // twice.
        value.removeTextChangedListener(this);
        // A value that does not parse shows 00:00, not the time of a previously bound row.
        currentHours = 0;
        currentMinutes = 0;

        if (data != null) {
            if (!TextUtils.isEmpty(data.getValue())) {
                Double time = null;
                try {
                    time = Double.parseDouble(data.getValue());
                    currentHours = (int) (time.doubleValue());
                    // For example, "1.5" gives 1 hour and round(60 * 0.5) = 30 minutes, shown as
                    // "01:30". Rounding matters: 1:20 is saved as 1.333…, which gives 19.99…
                    // minutes, and rounding brings that back to 20.
                    currentMinutes = (int) (Math.round(60 * (time.doubleValue() - currentHours)));
                } catch (Exception e) {
                    Log.e(TAG, "Can't parse time", e);
                }
                value.setText(String.format("%02d:%02d", currentHours, currentMinutes));
            } else {
                if (!TextUtils.isEmpty(apiDesign.initialValue)) {
                    Double time = null;
                    try {
                        time = Double.parseDouble(apiDesign.initialValue);
                        currentHours = (int) (time.doubleValue());
                        currentMinutes = (int) (Math.round(60 * (time.doubleValue() - currentHours)));
                        if (data != null) {
                            // The initial value is copied into data only when it parses. It is set
                            // directly rather than through onTextChanged, so it is not flagged as
                            // changed by the user.
                            data.setValue(apiDesign.initialValue);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Can't parse time", e);
                    }
                    value.setText(String.format("%02d:%02d", currentHours, currentMinutes));
                } else {
                    value.setText("");
                }
            }
        } else {
            value.setText("");
        }

        value.addTextChangedListener(this);

        // The listener is set on every bind, so a recycled holder's listener is replaced rather
        // than added to.
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHoursPicker(availableHours, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int hour) {
                        showMinutesPicker(availableMinutes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int minute) {
                                // The hour from the outer click is final so this inner callback
                                // can pass both values. The picker argument is null because no
                                // TimePicker view exists here.
                                onTimeSet(null, hour, minute);
                            }
                        });
                    }
                });
            }
        });
    }

    private void showHoursPicker(String[] times, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(c)
                .setTitle(serverResources.getString(value.getContext(), StringResources.hours))
                .setItems(times, listener)
                .create()
                .show();
    }

    private void showMinutesPicker(String[] times, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(c)
                .setTitle(serverResources.getString(value.getContext(), StringResources.minutes))
                .setItems(times, listener)
                .create()
                .show();
    }

    /**
     * This is also the callback of a TimePickerDialog. The listener is attached here, so setText
     * triggers onTextChanged, which saves the new time.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        currentHours = hour;
        currentMinutes = minute;

        value.setText(String.format("%02d:%02d", currentHours, currentMinutes));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (data != null) {
            // Midnight is saved as "0", not "0.0". Other times become hours plus minutes / 60, so
            // 1:30 is 1 + 30/60.0 = 1.5, saved as "1.5". Both branches mark the value as changed
            // by the user.
            if (currentHours == 0 && currentMinutes == 0) {
                data.setValue(String.valueOf(0));
                data.setChangedByUser(true);
            } else {
                data.setValue(String.valueOf(currentHours + (double) currentMinutes / 60));
                data.setChangedByUser(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
