/*
 * Wraps a DatePickerDialog in a DialogFragment for a DateHolder row. The DateHolder itself
 * receives the picked date. setParams must be called before the fragment is shown: it splits the
 * current date into year, zero-based month and day, the form DatePickerDialog takes.
 */
package com.ixmelia.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.ixmelia.ui.adapter.holder.subtypes.DateHolder;

import java.util.Calendar;
import java.util.Date;

public class DateHolderStatic extends DialogFragment {

    private DateHolder parent;
    private View body;
    private Date currentDate;
    private int year;
    private int month;
    private int day;

    public void setParams(DateHolder parent, View body, Date currentDate) {
        this.parent = parent;
        this.body = body;
        this.currentDate = currentDate;

        // If setTime fails, for example on a null date, the calendar keeps the current moment, so
        // the picker opens on today.
        final Calendar c = Calendar.getInstance();
        try {
            c.setTime(currentDate);
        } catch (Exception e) {
            Log.e(DateHolder.TAG, "[static dialog] Can't parse date", e);
        }
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated after a configuration change, without setParams: the row it belongs to is
        // gone, so the dialog is closed instead of shown for no one.
        if (parent == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The body view supplies the context, and parent is passed as the date-set listener.
        return new DatePickerDialog(body.getContext(), parent, year, month, day);
    }
}
