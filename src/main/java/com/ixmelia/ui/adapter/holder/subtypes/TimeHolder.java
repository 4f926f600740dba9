/*
 * Binds a form row that shows a time of day as HH:MM and keeps it in data as a count of seconds
 * since midnight. onDataSet derives the shown time from the stored count or from a "[TIME]"
 * initial value. A tap on the body opens a TimeHolderStatic picker, seeded with the stored time or
 * the current time. onTimeSet sets the seconds field and then the text, whose change reaches
 * onTextChanged, which saves the seconds field into data; so seconds must be set before the text.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixmelia.R;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder;
import com.ixmelia.ui.dialog.TimeHolderStatic;
import com.ixmelia.utils.UiUtils;

import java.util.Calendar;

public class TimeHolder extends MScreenViewHolder implements TimePickerDialog.OnTimeSetListener, TextWatcher {

    public static final int LAYOUT = R.layout.m_row_time;
    View body;
    TextView label;
    TextView value;

    /**
     * The time last shown, in seconds since midnight; onTextChanged saves this field rather than
     * the text.
     */
    private long seconds;

    // Constructor
    public TimeHolder(Context context, View view, ServerResources serverResources) {
        super(context, view, serverResources);
    }

    @Override public void onStyleSet(FormFieldStyle style) {
        if (style != null) {
            // The body takes both the normal and the active color here; no focus listener switches
            // them as in the text rows.
            UiUtils.setSelector(body, style.valueBackgroundColor, style.activeColor, R.color.rowMScreenBackground);
            UiUtils.setTextColor(label, style.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, style.labelFontSize);
            UiUtils.setGravity(label, style.labelTextAlignment);
            UiUtils.setTextColor(value, style.valueTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(value, style.valueFontSize);
            UiUtils.setGravity(value, style.valueTextAlignment);
        }
    }

    @Override public void onDesignSet(ApiDesign apiDesign) {
        label.setText(apiDesign.cTitle);
        value.setEnabled(!apiDesign.lReadOnly);
        body.setEnabled(!apiDesign.lReadOnly);
    }

    @Override public void onDataSet() {
        // With the watcher off, bind-time text does not save seconds or flag a user change; only
        // the initial-value branch writes data itself.
        value.removeTextChangedListener(this);
        if (data != null) {
            if (!TextUtils.isEmpty(data.getValue())) {
                try {
                    seconds = Long.parseLong(data.getValue());
                    // The cast applies to seconds before the division. "45000" gives 12 hours and
                    // (45000 - 43200) / 60 = 30 minutes, shown as "12:30". A value of 90000 shows
                    // "25:00", since hours are not wrapped.
                    int hours = (int) seconds / 3600;
                    int minutes = ((int) seconds - (hours*3600)) / 60;
                    value.setText(String.format("%02d:%02d", hours, minutes));
                }
                catch (Exception e) {
                    // A stored value that is not a number shows 00:00 and leaves data as it was.
                    seconds = 0;
                    value.setText(String.format("%02d:%02d", 0, 0));
                }
            }
            else if (TextUtils.isEmpty(apiDesign.initialValue)) {
                seconds = 0;
                value.setText(String.format("%02d:%02d", 0, 0));
            }
            else {
                long initSeconds = parseInitialValue(apiDesign.initialValue);
                // Only a "[TIME]" initial value can give a positive count, the seconds since
                // midnight now, which is then saved as a decimal string. Any other initial value
                // shows 00:00 and writes nothing.
                if (initSeconds > 0) {
                    seconds = initSeconds;
                    int hours = (int) seconds / 3600;
                    int minutes = ((int) seconds - (hours*3600)) / 60;
                    value.setText(String.format("%02d:%02d", hours, minutes));
                    if (data != null) {
                        data.setValue(seconds+"");
                    }
                }
                else {
                    seconds = 0;
                    value.setText(String.format("%02d:%02d", 0, 0));
                }
            }
        }
        else {
            seconds = 0;
            value.setText(String.format("%02d:%02d", 0, 0));
        }
        value.addTextChangedListener(this);

        body.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // An empty value also fails to parse, so a new row's picker opens at the current
                // time; a null data reaches the same fallback through the catch.
                int hours;
                int minutes;
                try {
                    // The stored value is a seconds count, read as in onDataSet. If it does not
                    // parse, the picker opens at the current hour and minute.
                    long storedSeconds = Long.parseLong(data.getValue());
                    hours = (int) storedSeconds / 3600;
                    minutes = ((int) storedSeconds - (hours*3600)) / 60;
                }
                catch (Exception e) {
                    Calendar calendar = Calendar.getInstance();
                    hours = calendar.get(Calendar.HOUR_OF_DAY);
                    minutes = calendar.get(Calendar.MINUTE);
                }

                TimeHolderStatic dialog = new TimeHolderStatic();
                // The holder itself is passed as the listener, along with the hour and minute to
                // start from.
                dialog.setParams(TimeHolder.this, hours, minutes);
                dialog.show(fragmentManager, "timePicker");
            }
        });
    }


    // Interface

    @Override public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Seconds are set first because the setText below triggers onTextChanged, which saves this
        // field. Picking 14:05 stores 14 * 3600 + 5 * 60 = 50700.
        seconds = (hourOfDay * 3600) + (minute * 60);
        value.setText(String.format("%02d:%02d", hourOfDay, minute));
    }

    /**
     * Expects a non-null string; text after the "[TIME]" prefix is ignored. At 09:15:30 the result
     * is 9 * 3600 + 15 * 60 + 30 = 33330, and any other string gives 0.
     */
    public static long parseInitialValue(String initialValue) {
        long seconds = 0;
        if (initialValue.startsWith("[TIME]")) {
            Calendar calendarNow = Calendar.getInstance();
            long nowTimeMillis = calendarNow.getTimeInMillis();

            // Zeroing the time fields of today's calendar gives local midnight, so the difference
            // is the time elapsed today; integer division then drops the leftover milliseconds.
            calendarNow.set(Calendar.HOUR_OF_DAY, 0);
            calendarNow.set(Calendar.MINUTE, 0);
            calendarNow.set(Calendar.SECOND, 0);
            calendarNow.set(Calendar.MILLISECOND, 0);
            long midnightTimeMillis = calendarNow.getTimeInMillis();

            seconds = (nowTimeMillis - midnightTimeMillis) / 1000;
        }
        return seconds;
    }

    /**
     * The text itself is ignored; data receives the seconds field, which onTimeSet sets before
     * changing the text.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (data != null) {
            data.setValue(seconds+"");
            data.setChangedByUser(true);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override public void afterTextChanged(Editable s) { }
}
