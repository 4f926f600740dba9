/*
 * Turns a list of browse rows into swipeable RecyclerView rows, using a document layout or an item
 * layout chosen once at construction. setDataList converts each row's newlines to <br/>, and in
 * documents mode it also rewrites the byte size as megabytes. It then indexes the rows in a
 * Hashtable under a composite key, and a parallel key list fixes the display order. Binding finds
 * each row through that key list, marks the row matching the selected key, and gives every holder
 * one shared ActionListener. Row actions and selection changes leave the adapter only as events
 * posted on the app event bus.
 */
package com.ixmelia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiBrowseData;
import com.ixmelia.model.ApiBrowseDesign;
import com.ixmelia.model.event.Action;
import com.ixmelia.model.event.CallAction;
import com.ixmelia.model.event.ShowFloatingActionButton;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.adapter.holder.BScreenViewHolder;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class BScreenAdapter extends RecyclerSwipeAdapter<BScreenViewHolder> {
    public static final String TAG = BScreenAdapter.class.getSimpleName();
    private final Context context;
    private final ActionListener actionListener;
    /**
     * Starts empty, and is compared with each row's full cKey and with its first |-separated
     * segment when binding.
     */
    private String mSelected = "";
    /**
     * Rows by the composite key getKey()|cRowid, while uniqueKeys holds the same keys in input
     * order and drives positions and the item count.
     */
    private Hashtable<String, ApiBrowseData> dataTable;
    private Boolean documentsMode = false;
    private ArrayList<String> uniqueKeys;
    private List<ApiBrowseDesign> designList;
    private ServerResources serverResources;
    private OfflineModeManager offlineModeManager;

    public BScreenAdapter(Context context, Boolean documentsMode, List<ApiBrowseDesign> designList,
                          Map<String, Action> actions, Map<String, Action> staticActions, List<ApiBrowseData> data,
                          ServerResources serverResources, OfflineModeManager offlineModeManager) {
        this.context = context;
        this.documentsMode = documentsMode;
        this.designList = designList;
        // Must come after documentsMode is assigned, because setDataList reads it to decide
        // whether to convert file sizes.
        setDataList(data);
        actionListener = new ActionListener(actions, staticActions);
        this.serverResources = serverResources;
        this.offlineModeManager = offlineModeManager;
    }

    @Override
    public BScreenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // The layout depends only on the mode, so every row in one adapter shares the same layout.
        if (documentsMode) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_row_document, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.b_row_item, parent, false);
        }
        return new BScreenViewHolder(v, serverResources, offlineModeManager);
    }

    @Override
    public void onBindViewHolder(BScreenViewHolder holder, int position) {
        holder.setActionListener(actionListener);
        // Position maps to a key in uniqueKeys, and the key maps to the row, so the two
        // collections must be rebuilt together.
        ApiBrowseData apiBrowseData = dataTable.get(uniqueKeys.get(position));
        holder.setData(context, apiBrowseData);
        // Every row gets its actions from the first design entry only.
        holder.setActions(designList.get(0));
        holder.setOfflineFileUri(apiBrowseData.offlineFileUri);
        // A row counts as selected when the selected key equals its whole cKey or just the part
        // before the first "|".
        holder.setSelected(mSelected.equals(apiBrowseData.cKey) || mSelected.equals(TextUtils.split(apiBrowseData.cKey, "\\|")[0]));
        // Registers the row with the swipe library's item manager, so its open or closed swipe
        // state follows the position.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return uniqueKeys.size();
    }

    /**
     * Built from the Hashtable values, so the order is not the display order, and rows that shared
     * a key appear once.
     */
    public List<ApiBrowseData> getDataList() {
        return new ArrayList<>(dataTable.values());
    }

    /**
     * Replaces both collections and edits cText on the caller's row objects, but does not notify
     * the RecyclerView, so callers must refresh it. A null list is treated as empty.
     */
    public void setDataList(List<ApiBrowseData> data) {
        Log.d(TAG, "setDataList called with " + (data == null ? 0 : data.size()) + " elements");
        if (data == null) {
            data = new ArrayList<>();
        }
        dataTable = new Hashtable<>();
        uniqueKeys = new ArrayList<>(data.size());
        for (ApiBrowseData row : data) {
            row.cText = row.cText.replace("\n", "<br/>");
            if (documentsMode) {
                // The second text line holds the file size in bytes; show it in megabytes instead
                try {
                    // For "Report\n2097152 bytes\npdf", the text is now "Report<br/>2097152
                    // bytes<br/>pdf", so bytesText is "2097152 bytes". With no second <br/>, it
                    // runs to the end of the text.
                    String bytesText;
                    if (row.cText.indexOf("<br/>", row.cText.indexOf("<br/>") + 1) != -1) {
                        bytesText = row.cText.substring(row.cText.indexOf("<br/>") + 5, row.cText.indexOf("<br/>", row.cText.indexOf("<br/>") + 1));
                    } else {
                        bytesText = row.cText.substring(row.cText.indexOf("<br/>") + 5);
                    }
                    // Removes "bytes", parses an int and divides by 1048576, so 2097152 gives
                    // "2.00 Mb". Non-numeric text, or a size too large for an int, throws into the
                    // catch and leaves the size in bytes.
                    String mbText = String.format("%.2f", Integer.parseInt(bytesText.replace("bytes", "").trim()) / (1024f * 1024f)) + " Mb";
                    row.cText = row.cText.replace("<br/>" + bytesText, "<br/>" + mbText);
                    // Joins the last segment with two spaces, so the example becomes
                    // "Report<br/>2.00 Mb  pdf". A text of two lines keeps the size on its own line.
                    if (row.cText.indexOf("<br/>") != row.cText.lastIndexOf("<br/>")) {
                        row.cText = row.cText.substring(0, row.cText.lastIndexOf("<br/>")) + "  " + row.cText.substring(row.cText.lastIndexOf("<br/>") + 5);
                    }
                } catch (Exception e) {
                    // Failures are only logged, and the row is still indexed with the text it had
                    // reached.
                    Log.e(TAG, "setDataList error: ", e);
                }
            }
            // A row id such as "A|B" is cut to "A" before the key is built. With fewer segments,
            // cRowid is left unchanged.
            if (row.getRowId().split("\\|").length >= 2) {
                row.cRowid = row.getRowId().split("\\|")[0];
            }
            // A repeated key replaces the earlier row in the table, while uniqueKeys lists the key
            // twice, so both positions bind the later row.
            dataTable.put(row.getKey() + "|" + row.cRowid, row);
            uniqueKeys.add(row.getKey() + "|" + row.cRowid);
        }
    }

    /**
     * Rebinds every row so the highlight moves, then asks for the floating action button through
     * the event bus.
     */
    public void setSelected(String ckey) {
        mSelected = ckey;
        notifyDataSetChanged();
        showFloatingActionButton();
    }

    private void showFloatingActionButton() {
        App.eventBus.post(new ShowFloatingActionButton());
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }

    /**
     * Shared by all holders, it turns a row action id and row key into an Action event.
     */
    public static class ActionListener {
        private Map<String, Action> actions;
        private Map<String, Action> staticActions;

        public ActionListener(Map<String, Action> actions, Map<String, Action> staticActions) {
            this.actions = actions;
            this.staticActions = staticActions;
        }

        /**
         * Checks the row actions first, then the static actions, and otherwise builds a CallAction
         * whose request carries the key and whose actionId is the given id.
         */
        public void onAction(String id, String key, boolean offlineFile) {
            Action action;
            if (actions != null && actions.containsKey(id)) {
                // The stored action is cloned so that setting rowId does not change the template
                // kept in the map for other rows.
                action = actions.get(id).clone();
                action.getDataRequest().rowId = key;
            } else if (staticActions != null && staticActions.containsKey(id)) {
                action = staticActions.get(id).clone();
                action.getDataRequest().rowId = key;
            } else {
                action = new CallAction(new ApiAction(), new ApiDataRequest(key, "", 0));
                action.getAction().actionId = id;
            }
            action.setOfflineFile(offlineFile);
            App.eventBus.post(action);
        }

    }

    /**
     * Simple value pair of a row key and an apply flag.
     */
    public static class SelectAction {
        private String key;
        private boolean apply;

        public SelectAction(String key, boolean apply) {
            this.key = key;
            this.apply = apply;
        }

        public String getKey() {
            return key;
        }

        public boolean isApply() {
            return apply;
        }

    }
}
