/*
 * Binds a text row with a select button for picking a value. Tapping the button, or double-tapping
 * the text, sends the action id, field id, current text and design identifier to the action
 * listener. A long press sends the details action with the text. Rows whose field is Code1_key,
 * Code2_key or Code3_key form a chain through the static edit boxes: on blur, a changed Code1_key
 * clears Code2_key and Code3_key, and a changed Code2_key clears Code3_key, both in data and on
 * screen. Focus posts the field name as a SelectedField event on the app bus, and blur posts an
 * empty one.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.MScreenAdapter;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder;
import com.ixmelia.utils.UiUtils;

public class TextDisclosureHolder extends MScreenViewHolder implements TextWatcher {

    public static final int LAYOUT = R.layout.m_row_text_disclosure;
    View body;
    TextView label;
    EditText edit;
    ImageButton select;

    /**
     * These are static so the Code1_key, Code2_key and Code3_key rows can reach each other's edit
     * boxes. Each is set whenever its row binds, let go when its holder binds another row, and
     * cleared when the screen goes away (MScreenAdapter.onDestroy).
     */
    public static EditText edit1;
    public static EditText edit2;
    public static EditText edit3;
    /**
     * The code as it was at bind time or at the last blur that found it changed. A different text
     * on blur means the user changed it.
     */
    private String oriCode1_key = "";
    private String oriCode2_key = "";
    private String oriCode3_key = "";

    public TextDisclosureHolder(Context context, View view, ServerResources serverResources) {
        super(context, view, serverResources);
    }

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

    /**
     * Shared by the select button and the double tap; it does nothing without a non-empty action
     * id and a listener.
     */
    void onSelectClicked() {
        if (actionId != null && !actionId.isEmpty() && actionListener != null) {
            actionListener.onSelectAction(actionId, fieldId, edit.getText().toString(), apiDesign.identifier.toString());
        }
    }

    /**
     * Returning false lets the text box handle the long press itself when no details action is
     * set.
     */
    private boolean onEditLongClicked() {
        if (detailsActionId != null && !detailsActionId.isEmpty() && actionListener != null) {
            actionListener.onSearchAction(detailsActionId, edit.getText().toString());
            return true;
        } else {
            return false;
        }
    }

    @Override public void onDesignSet(ApiDesign apiDesign) {
        label.setText(apiDesign.cTitle);
        edit.setEnabled(!apiDesign.lReadOnly);
        this.body.setEnabled(!apiDesign.lReadOnly);
    }

    @Override public void onDataSet() {
        // With the watcher off, filling the box below does not write data or flag a user change.
        edit.removeTextChangedListener(this);
        // A recycled holder's edit box no longer stands for the code row it showed before.
        if (edit1 == edit) edit1 = null;
        if (edit2 == edit) edit2 = null;
        if (edit3 == edit) edit3 = null;

        if (data != null) {
            // The stored value comes first, then the initial value, which is also written into
            // data, then an empty box.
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
            // Code rows register their edit box and remember their original code, empty or not.
            if (data.getField().equals("Code1_key")) {
                edit1 = edit;
                // Taken after setText, so the blur check compares against exactly the text the box
                // showed at bind.
                oriCode1_key = edit.getText().toString();
            }
            if (data.getField().equals("Code2_key")) {
                edit2 = edit;
                oriCode2_key = edit.getText().toString();
            }
            if (data.getField().equals("Code3_key")) {
                edit3 = edit;
                oriCode3_key = edit.getText().toString();
            }
        }
        else {
            edit.setText("");
        }
        edit.addTextChangedListener(this);

        // A new detector and a new touch listener are made on each bind; the detector calls
        // onSelectClicked on a double tap.
        doubleTapDetector = new GestureDetector(edit.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDoubleTap(MotionEvent e) {
                onSelectClicked();
                return true;
            }
        });
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Returns true only for events the detector handles, such as a double tap, so
                // other touches still reach the text box for typing and selection.
                return doubleTapDetector.onTouchEvent(event);
            }
        });
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus puts the cursor at the end and announces this row's field on the app
                    // bus.
                    edit.setSelection(edit.getText().length());
                    App.eventBus.post(new MScreenAdapter.SelectedField(data.getField()));
                } else {
                    // A changed parent code clears the codes that depend on it
                    if (data.getField().equals("Code1_key")) {
                        // Example: a row bound with "A1" is changed to "B2" and then left.
                        // Code2_key and Code3_key become "" in data, any bound Code2 and Code3
                        // boxes are emptied, and "B2" becomes the new original, so leaving again
                        // unchanged clears nothing.
                        if (!oriCode1_key.equals(edit.getText().toString())) {
                            // Emptying a bound box below also fires that row's own watcher, which
                            // sets the same empty value and flags it as a user change.
                            MScreenAdapter.getDataField("Code2_key").setValue("");
                            MScreenAdapter.getDataField("Code3_key").setValue("");
                            // A code row that is not bound now shows its cleared value when it binds.
                            if (edit2 != null) edit2.setText("");
                            if (edit3 != null) edit3.setText("");
                            oriCode1_key = edit.getText().toString();
                        }
                    }
                    if (data.getField().equals("Code2_key")){
                        if (!oriCode2_key.equals(edit.getText().toString())) {
                            // Only Code3_key depends on Code2_key; Code1_key is left as it is.
                            if (edit3 != null) edit3.setText("");
                            MScreenAdapter.getDataField("Code3_key").setValue("");
                            oriCode2_key = edit.getText().toString();
                        }
                    }
                    // Posted on every blur, after any clearing, to announce that no field is
                    // selected.
                    App.eventBus.post(new MScreenAdapter.SelectedField(""));
                }

                // With a style, the body shows activeColor while focused and valueBackgroundColor
                // otherwise; without one, the background is left alone.
                if (style != null) {
                 if (hasFocus) {
                    UiUtils.setBackground(body, style.activeColor, R.color.rowMScreenBackground);
                  } else {
                    UiUtils.setBackground(body, style.valueBackgroundColor, R.color.rowMScreenBackground);
                  }
                }
            }
        });
        edit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                return onEditLongClicked();
            }
        });
    }

    /**
     * Replaced on each bind; the touch listener reads it when each touch arrives.
     */
    private GestureDetector doubleTapDetector;
    /**
     * Each change copies the whole text into data and flags it as a user edit; clearing from
     * another code row also passes through here.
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
