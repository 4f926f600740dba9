/*
 * Displays one job monitor row in a RecyclerView and drives the per-row offline actions. The
 * constructor binds views and then injects services. onBind fills the status image and five HTML
 * text fields, hides every action button and asks OfflineModeManager for the row's offline record.
 * When that query answers, the record's downloaded, changed and error flags pick the offline
 * status icon and, through updateActionButtons, which of sync, download and release are shown.
 * Tapping the row posts an ApiDataRequest, and each button runs a DataManager task behind a
 * loading dialog and then asks the adapter to redraw.
 */
package com.ixmelia.ui.adapter.holder;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.di.component.MainComponent;
import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.model.JobMonitorRow;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.WorkOrderOffline;
import com.ixmelia.model.event.RefreshJobMonitorList;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.adapter.JobMonitorAdapter;
import com.ixmelia.utils.FileUtils;
import com.ixmelia.utils.KeyboardUtils;
import com.ixmelia.utils.NotificationUtils;
import com.daimajia.swipe.SwipeLayout;
import com.github.nrudenko.orm.CursorUtil;
import com.github.nrudenko.orm.QueryBuilder;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class JobMonitorViewHolder extends RecyclerView.ViewHolder {

    /**
     * Row layout for this holder; it must contain every id the view binder requires, or binding
     * fails.
     */
    public static final int LAYOUT = R.layout.job_monitor_item;
    public static final String TAG = JobMonitorViewHolder.class.getSimpleName();

    /**
     * Package-private so the members injector can assign them directly; all are null until
     * component.inject runs in the constructor.
     */
    @Inject
    DatabaseWrapper databaseWrapper;
    @Inject
    ServerResources serverResources;
    @Inject
    OfflineModeManager offlineModeManager;
    @Inject
    DataManager dataManager;
    @Inject
    Preferences preferences;
    @Inject
    NotificationUtils notificationUtils;
    @Inject
    KeyboardUtils keyboardUtils;

    // views bound by JobMonitorViewHolder$$ViewBinder
    ImageView statusIcon;

    ImageView offlineStatusIcon;

    TextView f1;

    TextView f2;

    TextView f3;

    TextView f4;

    TextView f5;

    SwipeLayout swipeLayout;

    Button syncButton;

    Button downloadButton;

    Button releaseButton;

    /**
     * Loading dialog of the latest button action; it is replaced on each tap and dismissed by that
     * action's callback.
     */
    private AlertDialog alertDialog;
    /**
     * Row most recently passed to onBind; the offline query callback compares it by reference to
     * skip answers meant for a row this holder no longer shows.
     */
    private JobMonitorRow jobMonitorRow;
    private JobMonitorAdapter adapter;

    /**
     * Views are bound before injection, and both are complete before any onBind call can use them.
     */
    public JobMonitorViewHolder(JobMonitorAdapter adapter, View view, MainComponent component) {
        super(view);
        ButterKnife.bind(this, view);
        this.adapter = adapter;
        component.inject(this);
    }

    public void onBind(final Context context, final JobMonitorRow jobMonitorRow) {

        this.jobMonitorRow = jobMonitorRow;

        // Loads a local file named after the status id, for example NEW gives NEW.png, scaled to a
        // square of icon_size.
        Picasso.with(context)
                .load(FileUtils.get(context, jobMonitorRow.getImageStatusId().concat(".png")))
                .resizeDimen(R.dimen.icon_size, R.dimen.icon_size)
                .into(statusIcon);
        // The offline answer arrives later through a callback. Until then the row shows no offline
        // icon and no buttons, which also clears state left from the row this recycled holder
        // showed before.
        offlineStatusIcon.setImageBitmap(null);

        syncButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        releaseButton.setVisibility(View.GONE);

        // Each text is parsed as HTML, so markup in the row's data renders as styled text.
        f1.setText(Html.fromHtml(jobMonitorRow.getF1()));
        f2.setText(Html.fromHtml(jobMonitorRow.getF2()));
        f3.setText(Html.fromHtml(jobMonitorRow.getF3()));
        f4.setText(Html.fromHtml(jobMonitorRow.getF4()));
        f5.setText(Html.fromHtml(jobMonitorRow.getF5()));

        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // check for WO offline data to get downloaded, changed and error status
        offlineModeManager.getWorkOrderOfflineData(jobMonitorRow.getRowId(), new QueryBuilder.OnFinishedListener() {

            @Override
            public void onQueryFinished(Cursor cursor) {

                // A holder bound to another row since the query began leaves the answer unused.
                if (JobMonitorViewHolder.this.jobMonitorRow != jobMonitorRow) {
                    CursorUtil.closeSafely(cursor);
                    return;
                }

                // A non-empty cursor means the work order has an offline record; only its first
                // row is read.
                if (cursor.getCount() > 0) {

                    List<WorkOrderOffline> list = CursorUtil.cursorToList(cursor, WorkOrderOffline.class);
                    CursorUtil.closeSafely(cursor);

                    try {

                        final WorkOrderOffline data = list.get(0);
                        // Buttons are set from the flags before the icon is chosen. The icon
                        // prefers error over changed over ok, so a downloaded record with changed
                        // and error both true shows status_error.
                        updateActionButtons(data.downloaded, data.changed, data.error);

                        if(data.downloaded){

                            if(data.error){
                                offlineStatusIcon.setImageResource(R.drawable.status_error);
                            } else if(data.changed){
                                offlineStatusIcon.setImageResource(R.drawable.status_sync);
                            } else{
                                offlineStatusIcon.setImageResource(R.drawable.status_ok);
                            }

                        } else{
                            offlineStatusIcon.setImageBitmap(null);
                        }


                    } catch (Exception e){
                        // Any failure while reading the record falls back to the no-record state:
                        // only the download button, and only when online, with no icon.
                        updateActionButtons(false, false, false);
                        offlineStatusIcon.setImageBitmap(null);
                        Log.e(TAG, "Can't find offline work order row", e);
                    }

                } else {

                    // With no offline record, the row may still carry offline edits to the online
                    // work order, and child rows may hold sync errors.
                    CursorUtil.closeSafely(cursor);

                    // A changed online order gets the sync icon and is treated as changed but not
                    // downloaded, which shows sync and release and hides download.
                    if(databaseWrapper.isOnlineWorkOrderChanged(JobMonitorViewHolder.this.jobMonitorRow.getRowId())) {

                        // offline changes from online work order row
                        offlineStatusIcon.setImageResource(R.drawable.status_sync);
                        updateActionButtons(false, true, false);

                    } else {
                        updateActionButtons(false, false, false);
                    }

                    // no downloaded work order row, look for offline sync errors in rows with this parent
                    if(databaseWrapper.hasParentIdOfflineSyncErrors(JobMonitorViewHolder.this.jobMonitorRow.getRowId())){
                        // Checked last, so an error in any child row replaces the sync icon set
                        // above.
                        offlineStatusIcon.setImageResource(R.drawable.status_error);
                    }

                }

            }
        });

    }

    /**
     * Chooses the visible action buttons from the three flags and offline mode. A downloaded order
     * with an error shows sync and release while online, and hides sync while offline. A record
     * that is neither downloaded nor changed shows only download, and only when online.
     */
    private void updateActionButtons(boolean downloaded, boolean changed, boolean error) {

        if(downloaded){

            if (changed || error) {

                if(!offlineModeManager.isOffline()){
                    syncButton.setText(serverResources.getString(syncButton.getContext(), StringResources.sync));
                    syncButton.setVisibility(View.VISIBLE);
                } else {
                    syncButton.setVisibility(View.GONE);
                }

                releaseButton.setText(serverResources.getString(releaseButton.getContext(), StringResources.release));
                releaseButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);

            } else {
                syncButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
            }

            releaseButton.setText(serverResources.getString(releaseButton.getContext(), StringResources.release));
            // For any downloaded order, the release button's final state comes from this query. It
            // is made visible and is disabled only when started inspection rounds exist while the
            // device is offline.
            databaseWrapper.getStartedInspectionRoundsOfflineData(jobMonitorRow.getRowId(), new QueryBuilder.OnFinishedListener() {
                @Override
                public void onQueryFinished(Cursor cursor) {
                    releaseButton.setVisibility(View.VISIBLE);
                    if(!CursorUtil.isCursorEmpty(cursor) && offlineModeManager.isOffline()) {
                        releaseButton.setEnabled(false);
                    } else {
                        releaseButton.setEnabled(true);
                    }
                    CursorUtil.closeSafely(cursor);
                }
            });

        } else {

            if(!offlineModeManager.isOffline()){
                downloadButton.setText(serverResources.getString(downloadButton.getContext(), StringResources.download));
                downloadButton.setVisibility(View.VISIBLE);
            } else {
                downloadButton.setVisibility(View.GONE);
            }

            releaseButton.setVisibility(View.GONE);

            // A changed or failed order that was never downloaded overrides the online check
            // above: sync and release appear and download is hidden, whether online or not.
            if (changed || error) {
                syncButton.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                releaseButton.setVisibility(View.VISIBLE);
            } else {
                syncButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Bound to a tap on the whole row. It hides the keyboard, closes any open swipe without
     * animation and posts a request carrying this row's id, an empty string and zero.
     */
    void onClick() {

        keyboardUtils.hideKeyboard(adapter.getParentActivity());

        if(swipeLayout != null) swipeLayout.close(false);

        ApiDataRequest request = new ApiDataRequest(jobMonitorRow.getRowId(), "", 0);
        App.eventBus.post(request);
    }

    /**
     * Closes the swipe with animation and shows a loading dialog in the app's primary colour.
     * Success and failure are handled alike: the list redraws and, unless the row's status id is
     * NEW, a job monitor list refresh is posted.
     */
    public void onSyncButtonClick(View view) {

        if(swipeLayout != null) swipeLayout.close(true);

        alertDialog = notificationUtils.createLoadingDialog(view.getContext(), preferences.getApplicationColorPrimary(view.getContext()));
        alertDialog.show();

        dataManager.syncWorkOrderAsync(view.getContext(), jobMonitorRow, new DataManager.SyncCallback() {

            @Override
            public void onSuccess() {
                if(alertDialog != null) alertDialog.dismiss();
                if(adapter != null) adapter.notifyDataSetChanged();
                if(!"NEW".equals(jobMonitorRow.getImageStatusId())) App.eventBus.post(new RefreshJobMonitorList());
            }

            @Override
            public void onFailed() {
                if(alertDialog != null) alertDialog.dismiss();
                if(adapter != null) adapter.notifyDataSetChanged();
                if(!"NEW".equals(jobMonitorRow.getImageStatusId())) App.eventBus.post(new RefreshJobMonitorList());
            }
        });
    }

    /**
     * Follows the sync flow, but both outcomes only redraw the adapter and post no list refresh.
     */
    public void onDownloadButtonClick(View view) {

        if(swipeLayout != null) swipeLayout.close(true);

        alertDialog = notificationUtils.createLoadingDialog(view.getContext(), preferences.getApplicationColorPrimary(view.getContext()));
        alertDialog.show();

        dataManager.downloadWorkOrderAsync(view.getContext(), jobMonitorRow, new DataManager.SyncCallback() {

            @Override
            public void onSuccess() {
                if(alertDialog != null) alertDialog.dismiss();
                if(adapter != null) adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed() {
                if(alertDialog != null) alertDialog.dismiss();
                if(adapter != null) adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Closes the swipe without animation. Unlike sync, only a successful release posts a list
     * refresh, while a failure just redraws.
     */
    public void onReleaseButtonClick(View view) {

        if(swipeLayout != null) swipeLayout.close(false);

        alertDialog = notificationUtils.createLoadingDialog(view.getContext(), preferences.getApplicationColorPrimary(view.getContext()));
        alertDialog.show();


        dataManager.releaseWorkOrderAsync(view.getContext(), jobMonitorRow, new DataManager.SyncCallback() {

            @Override
            public void onSuccess() {
                if(alertDialog != null) alertDialog.dismiss();
                if(adapter != null) adapter.notifyDataSetChanged();
                App.eventBus.post(new RefreshJobMonitorList());
            }

            @Override
            public void onFailed() {
                if(alertDialog != null) alertDialog.dismiss();
                if(adapter != null) adapter.notifyDataSetChanged();
            }
        });
    }

}
