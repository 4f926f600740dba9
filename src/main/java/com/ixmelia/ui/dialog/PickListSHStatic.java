package com.ixmelia.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Plain list dialog. setParams and setClickListener must be called before it is shown. The
 * listener receives the index of the chosen entry in values.
 */
public class PickListSHStatic extends DialogFragment {

    private CharSequence title;
    private String[] values;
    private DialogInterface.OnClickListener onClickListener;

    public void setParams(CharSequence title, String[] values) {
        this.title = title;
        this.values = values;
    }

    public void setClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated after a configuration change, without its values and listener: the row it
        // belongs to is gone, so the dialog is closed instead of shown for no one.
        if (onClickListener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setItems(values, onClickListener);
        return builder.create();
    }
}
