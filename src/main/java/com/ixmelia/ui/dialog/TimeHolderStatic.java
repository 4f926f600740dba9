package com.ixmelia.ui.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

import com.ixmelia.ui.adapter.holder.subtypes.TimeHolder;

/**
 * Time picker dialog whose result goes to parent as its time-set listener.
 */
public class TimeHolderStatic extends DialogFragment {

    private int hour;
    private int minute;
    private TimeHolder parent;

    /**
     * Must be called before the dialog is created.
     */
    public void setParams(TimeHolder parent, int hours, int minutes) {
        this.hour = hours;
        this.minute = minutes;
        this.parent = parent;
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
        // Whether the picker shows 24-hour or AM/PM follows the device setting.
        return new TimePickerDialog(getActivity(),
                parent, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

}
