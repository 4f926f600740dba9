/*
 * Shows a form row as a tappable button. The style sets the body's pressed-state selector and the
 * label's colour, size and alignment. The design supplies the title text and whether the body is
 * enabled. Once data is set, a tap reports the holder's actionId through
 * actionListener.onSearchAction with a null second argument.
 */
package com.ixmelia.ui.adapter.holder.subtypes;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixmelia.R;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.holder.MScreenViewHolder;
import com.ixmelia.utils.UiUtils;

public class ButtonHolder extends MScreenViewHolder {
    public static final String TAG = ButtonHolder.class.getSimpleName();
    public static final int LAYOUT = R.layout.m_row_button;
    View body;
    TextView label;

    public ButtonHolder(Context context, View itemView, ServerResources resources) {
        super(context, itemView, resources);
    }

    @Override
    public void onStyleSet(FormFieldStyle style) {
        // A null style leaves the row's views as they were, with no fallback colours applied.
        if (style != null) {
            UiUtils.setSelector(body, style.labelBackgroundColor, style.activeColor,
                    R.color.rowMScreenBackground);
            UiUtils.setTextColor(label, style.labelTextColor, R.color.rowMScreenLabelColor);
            UiUtils.setTextSize(label, style.labelFontSize);
            UiUtils.setGravity(label, style.labelTextAlignment);
        }
    }

    @Override
    public void onDesignSet(ApiDesign apiDesign) {
        label.setText(apiDesign.cTitle);
        // Read-only designs disable the body, so it ignores taps and the selector shows its
        // disabled look.
        body.setEnabled(!apiDesign.lReadOnly);
    }

    @Override
    public void onDataSet() {
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at tap time, not when the click handler is set up, so a
                // listener assigned after onDataSet still receives the tap.
                if (actionListener != null) {
                    actionListener.onSearchAction(actionId, null);
                }
            }
        });
    }
}
