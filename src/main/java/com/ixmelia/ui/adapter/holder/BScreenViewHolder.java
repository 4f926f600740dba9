/*
 * Holds one row of a browse list. ButterKnife wires its views and handlers in the constructor;
 * setActions applies the browse design's flags and action ids, and setData stores the row and
 * fills its text and icon. Taps are routed either to the adapter's ActionListener with an action
 * id, or to the event bus as a SelectAction. setActions must run before any tap or setSelected
 * call, because the Boolean flags are unboxed there and are null until it runs.
 */
package com.ixmelia.ui.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.model.ApiBrowseData;
import com.ixmelia.model.ApiBrowseDesign;
import com.ixmelia.model.StringResources;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.BScreenAdapter;
import com.ixmelia.utils.FileUtils;
import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

public class BScreenViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = BScreenViewHolder.class.getSimpleName();

    /**
     * There are two row layouts, which is why several view bindings are optional and may leave
     * fields null.
     */
    public static final int LAYOUT = R.layout.b_row_item;
    public static final int LAYOUT_DOCUMENT = R.layout.b_row_document;
    private String editActionId;
    private String deleteActionId;
    /**
     * These are boxed Booleans that stay null until setActions assigns them.
     */
    private Boolean selectable;
    private Boolean editable;
    private String selectionColor;
    protected String detailsActionId;
    private String rowId;
    private Picasso picasso;

    // views and click handlers are wired by BScreenViewHolder$$ViewBinder
    public LinearLayout rowBg;
    public ImageView itemIcon;
    public TextView itemText;
    public ImageView disclosure;
    public ImageButton infoButton;
    public SwipeLayout swipeLayout;
    public Button deleteButton;
    protected ApiBrowseData data;
    protected BScreenAdapter.ActionListener actionListener;
    protected String actionId;

    public String offlineFileUri;

    private ServerResources serverResources;
    private OfflineModeManager offlineModeManager;

    public BScreenViewHolder(View itemView, ServerResources serverResources, OfflineModeManager offlineModeManager) {
        super(itemView);
        // Binding happens first so that the view fields are set before any other method touches
        // them.
        ButterKnife.bind(this, itemView);
        picasso = Picasso.with(itemView.getContext());
        this.serverResources = serverResources;
        this.offlineModeManager = offlineModeManager;
    }

    public void setActions(ApiBrowseDesign browseDesign) {
        // actionId holds the same edit action id as editActionId.
        actionId = browseDesign.cEditActionID;
        selectable = browseDesign.lSelect;
        editable = browseDesign.lEdit;
        this.detailsActionId = browseDesign.cDetailsActionID;
        this.editActionId = browseDesign.cEditActionID;
        this.deleteActionId = browseDesign.cDeleteActionID;
        // A missing or empty delete action id falls back to "Delete", so the delete handler always
        // has an id to send.
        if (deleteActionId == null || deleteActionId.isEmpty()) {
            deleteActionId = "Delete";
        }
        this.selectionColor = browseDesign.selectionColor;

        // The details flag shows the info button and hides the disclosure arrow; otherwise the
        // reverse applies.
        if (browseDesign.lDetails) {
            infoButton.setVisibility(View.VISIBLE);
            disclosure.setVisibility(View.GONE);
        } else {
            infoButton.setVisibility(View.GONE);
            disclosure.setVisibility(View.VISIBLE);
        }

        if (!browseDesign.lDelete) {
            // Even when the design disables delete, the button is shown for rows whose id is set
            // and does not start with "0x". rowId comes from the last bindData call, so before any
            // data is bound it is null and the button is hidden.
            if (rowId == null || rowId.startsWith("0x")) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        deleteButton.setText(serverResources.getString(itemView.getContext(), StringResources.delete));
    }

    public void setOfflineFileUri(String offlineFileUri) {
        this.offlineFileUri = offlineFileUri;
    }

    void onInfoClicked() {
        if (swipeLayout != null) {
            swipeLayout.close(false);
        }

        // The third argument is false here because the row is identified by rowId rather than by
        // an offline file URI.
        if (detailsActionId != null && !detailsActionId.isEmpty()) {
            if (this.actionListener != null) {
                this.actionListener.onAction(detailsActionId, rowId, false);
            }
        }
    }

    void onMainActionClicked() {
        if (swipeLayout != null) {
            swipeLayout.close(false);
        }

        // Editable takes precedence over selectable, and a row with neither flag opens its
        // details. For example, editable false and selectable true posts a SelectAction instead of
        // calling the listener.
        if (editable) {
            if (editActionId != null && !editActionId.isEmpty()) {
                if (this.actionListener != null) {
                    this.actionListener.onAction(editActionId, rowId, false);
                }
            }
        } else if (selectable) {
            // A short tap posts SelectAction with false; a long press in onItemSelected posts it
            // with true.
            App.eventBus.post(new BScreenAdapter.SelectAction(data.getKey(), false));
        } else { // on itemview && neither selectable nor editable -> go to details
            onInfoClicked();
        }
    }

    boolean onItemSelected() {
        if (!editable && selectable) {
            App.eventBus.post(new BScreenAdapter.SelectAction(data.getKey(), true));
        }
        // The method returns true even when nothing is posted, so the long press is always
        // consumed.
        return true;
    }

    void onDeleteClicked() {
        if (swipeLayout != null) {
            // Unlike the other handlers, this call closes the swipe layout with the default
            // close() rather than close(false).
            swipeLayout.close();
        }

        if (deleteActionId != null && !deleteActionId.isEmpty() && actionListener != null) {
            // When an offline file URI is set, it is sent instead of rowId and the third argument
            // becomes true.
            if (TextUtils.isEmpty(offlineFileUri)) {
                actionListener.onAction(deleteActionId, rowId, false);
            } else {
                actionListener.onAction(deleteActionId, offlineFileUri, true);
            }
        }
    }

    public void setSelected(boolean isSelected) {
        // Only select-only rows change their background. A NullPointerException from a missing
        // selectionColor or rowBg is logged instead of being thrown.
        if (!editable && selectable) {
            try {
                rowBg.setBackgroundColor(isSelected ? Color.parseColor(selectionColor) : Color.WHITE);
            } catch (NullPointerException e) {
                Log.e(TAG, "Can't set row background", e);
            }
        }
    }

    public void setData(Context context, ApiBrowseData data) {
        this.data = data;
        bindData(context);
    }

    public void setActionListener(BScreenAdapter.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void bindData(Context context) {
        if (data != null) {
            // cText is rendered as HTML markup rather than as plain text.
            itemText.setText(Html.fromHtml(data.cText));
            rowId = data.cRowid;
            // Rows with offline sync errors have their image id overwritten on the data object, so
            // the icon branch below loads that image.
            if (offlineModeManager.hasOfflineSyncErrors(data.getRowId())) {
                data.setImageId("DWFL");
            }
            // cImageID may be pipe-separated, and only its first segment is used: "abc|x" loads
            // "abc.png". The pipe is escaped because TextUtils.split treats the separator as a
            // regex.
            if (!TextUtils.isEmpty(data.cImageID) && !TextUtils.isEmpty(TextUtils.split(data.cImageID, "\\|")[0])) {
                picasso.load(FileUtils.get(context, TextUtils.split(data.cImageID, "\\|")[0].concat(".png")))
                        .resizeDimen(R.dimen.icon_size, R.dimen.icon_size).into(itemIcon);
            } else {
                // Without an image id, a document thumbnail is built from the row id and the first
                // segment of cKey, then scaled to fit within 128x128.
                picasso.load(FileUtils.getDocument(context, data.cRowid, data.cKey.split("\\|")[0]))
                        .resize(128, 128)
                        .centerInside()
                        .into(itemIcon);
            }

        }
    }
}
