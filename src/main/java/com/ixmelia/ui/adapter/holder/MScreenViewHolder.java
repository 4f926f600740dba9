/*
 * Base holder for one screen row. It binds the views and keeps the current field's style, design,
 * data, action ids, position, type and listener. Callers push state in through the setters.
 * applyStyle, setApiDesign and setData store their argument first and then call onStyleSet,
 * onDesignSet or onDataSet, so each subclass hook can read the stored fields. The debug text view
 * is shown or filled only when the debug flags are on.
 */
package com.ixmelia.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.MScreenAdapter;

public abstract class MScreenViewHolder extends RecyclerView.ViewHolder {
    protected ApiData data;
    protected ApiDesign apiDesign;
    protected String fieldId;
    protected String actionId;
    protected String detailsActionId;
    protected FormFieldStyle style;
    protected int position;
    protected MScreenAdapter.ActionListener actionListener;
    protected FragmentManager fragmentManager;
    protected int type;
    protected ServerResources serverResources;
    protected Context c;

    /**
     * Both flags start false, and this class's constructor reads debug before any subclass code
     * runs, so construction always hides debugView.
     */
    protected boolean debug = false;
    protected boolean debugShowField = false;

    public TextView debugView;

    public MScreenViewHolder(Context c, View view, ServerResources serverResources) {
        super(view);
        // Binding must come before the visibility check below, because debugView stays null until
        // ButterKnife assigns it.
        ButterKnife.bind(this, view);
        this.c = c;
        this.serverResources = serverResources;

        if (debug) {
            debugView.setVisibility(View.VISIBLE);
        } else {
            debugView.setVisibility(View.GONE);
        }
    }

    public void applyStyle(FormFieldStyle style) {
        this.style = style;
        onStyleSet(style);
    }

    public ApiDesign getApiDesign() {
        return apiDesign;
    }

    public void setApiDesign(ApiDesign apiDesign) {
        this.apiDesign = apiDesign;
        onDesignSet(apiDesign);
    }

    /**
     * Copies only the three ids out of the design; it neither stores the design nor calls
     * onDesignSet.
     */
    public void setActions(ApiDesign apiDesign) {
        this.fieldId = apiDesign.fieldID;
        this.actionId = apiDesign.actionID;
        this.detailsActionId = apiDesign.cDetailsActionID;
    }

    public void setData(ApiData data) {
        this.data = data;

        // Reads the field name only when both debug flags are set; otherwise debugView keeps
        // whatever text it had.
        if (debug && debugShowField) {
            debugView.setText(data.getField());
        }

        onDataSet();
    }

    public abstract void onStyleSet(FormFieldStyle style);

    public abstract void onDesignSet(ApiDesign apiDesign);

    public abstract void onDataSet();

    public void setActionListener(MScreenAdapter.ActionListener listener) {
        this.actionListener = listener;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFragmentManager(FragmentManager manager) {
        this.fragmentManager = manager;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
