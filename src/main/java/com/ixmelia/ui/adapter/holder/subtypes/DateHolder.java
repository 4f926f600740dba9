/*
 * Shows a form date field whose stored value is text in a fixed US-locale pattern, while the row
 * displays it in the device's date format. onDataSet fills the value view from data, or from an
 * initial value such as [TODAY] or [TODAY]+N, and keeps currentDate in step. Tapping the body
 * opens a DateHolderStatic picker seeded with currentDate, and the chosen date comes back through
 * onDateSet. The text watcher then writes currentDate, not the shown text, into data and flags the
 * field as changed by the user.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixmelia.R;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder;
import com.ixmelia.ui.dialog.DateHolderStatic;
import com.ixmelia.utils.TimeUtils;
import com.ixmelia.utils.UiUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHolder extends MScreenViewHolder implements DatePickerDialog.OnDateSetListener, TextWatcher {
    public static final String TAG = DateHolder.class.getSimpleName();
    public static final int LAYOUT = R.layout.m_row_date;
    /**
     * Two-digit day, then two-digit month, then four-digit year, separated by slashes; both
     * reading and writing the stored value use it.
     */
    public static final String DATE_FORMAT = "dd/MM/yyyy";
    /**
     * Both formats are static and reassigned by every constructor, so all DateHolder instances
     * share whichever pair was built last.
     */
    public static DateFormat userDateFormat;
    public static DateFormat serverDateFormat;
    View body;
    TextView label;
    TextView value;

    /**
     * Date the picker opens on and the one written to data. onDataSet resets it for each bound
     * row, and onDateSet replaces it.
     */
    private Date currentDate = new Date();

    public DateHolder(Context context, View itemView, ServerResources resources) {
        super(context, itemView, resources);

        serverDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        userDateFormat = TimeUtils.getSystemDateFormat(itemView.getContext());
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
    public void onDesignSet(ApiDesign apiDesign) {
        label.setText(apiDesign.cTitle);
        value.setEnabled(!apiDesign.lReadOnly);
        body.setEnabled(!apiDesign.lReadOnly);
    }

    @Override
    public void onDataSet() {
        // The watcher is detached while the value is filled in, so loading a row does not mark it
        // as changed by the user.
        value.removeTextChangedListener(this);
        // A row with no date of its own opens the picker on today, not on a previous row's date.
        currentDate = new Date();
        if (data != null) {
            if (!TextUtils.isEmpty(data.getValue())) {
                try {
                    // A stored value that does not fit the server pattern ends in the catch: the
                    // view is emptied and currentDate stays at today.
                    currentDate = serverDateFormat.parse(data.getValue());
                    value.setText(userDateFormat.format(currentDate));
                } catch (Exception e) {
                    Log.e(TAG, "Can't parse date", e);
                    value.setText("");
                }
            } else if (!TextUtils.isEmpty(apiDesign.initialValue)) {
                // An initial value is used only when the stored value is empty. It is written back
                // to data in server format, so the row holds it even if the user never touches it.
                // An unrecognised initial value gives null and an empty view.
                Date date = parseInitialValue(apiDesign.initialValue);
                if (date != null) {
                    currentDate = date;
                    value.setText(userDateFormat.format(currentDate));
                    if (data != null && currentDate != null) {
                        data.setValue(serverDateFormat.format(currentDate));
                    }
                } else {
                    value.setText("");
                }
            } else {
                value.setText("");
            }
        } else {
            value.setText("");
        }
        // Reattached only after filling, so only later changes to the view, such as the one made
        // in onDateSet, reach onTextChanged.
        value.addTextChangedListener(this);

        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateHolderStatic dialog = new DateHolderStatic();
                // The dialog receives this holder as its date listener and currentDate as its
                // starting date.
                dialog.setParams(DateHolder.this, body, currentDate);
                dialog.show(fragmentManager, "datePicker");
            }
        });
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The month arrives zero-based, as the picker reports it, and Calendar uses the same
        // numbering. Hours through milliseconds are cleared, so currentDate is midnight of the
        // chosen day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        currentDate = c.getTime();
        // Setting the text triggers onTextChanged, and that call is what saves the picked date
        // into data.
        value.setText(userDateFormat.format(currentDate));
    }

    /**
     * Turns [TODAY] into now and [TODAY]+N into now plus N days. For [TODAY]+7, the text after the
     * prefix is 7, so seven days are added, and the time of day is kept. A suffix that is not an
     * integer is logged, and the current date is returned unchanged. Any other text returns null.
     * Callers must not pass null, since equals is called on the argument.
     */
    public static Date parseInitialValue(String initValue) {
        Calendar c = Calendar.getInstance();
        if (initValue.equals("[TODAY]")) {
            return c.getTime();
        } else if(initValue.startsWith("[TODAY]+")) {
            try {
                int daysIncr = Integer.valueOf(initValue.substring("[TODAY]+".length(), initValue.length()));
                c.add(Calendar.DAY_OF_YEAR, daysIncr);
            }catch(Exception e) {
                Log.e(TAG, "Can't parse initialValue", e);
            }
            return c.getTime();
        } else {
            return null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The stored value comes from currentDate rather than from s, so the device-format text is
        // never parsed back.
        if (data != null && currentDate != null) {
            data.setValue(serverDateFormat.format(currentDate));
            data.setChangedByUser(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
