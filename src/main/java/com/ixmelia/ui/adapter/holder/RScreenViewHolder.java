/*
 * Shows one job monitor row in a list and reacts to taps on it. onBind fills the three HTML text
 * fields and two icons from the row. It then asks the offline store, without blocking, for values
 * stored under the Inspection_rounds table for that row id, and shows a finished marker when one
 * of them says so. The callback checks against the holder's current row, because a recycled holder
 * may already show another row when the answer arrives. A tap posts a data request for the bound
 * row id on the app event bus.
 */
package com.ixmelia.ui.adapter.holder;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.di.component.MainComponent;
import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiDataRowOffline;
import com.ixmelia.model.JobMonitorRow;
import com.ixmelia.model.event.CallAction;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.adapter.RScreenAdapter;
import com.ixmelia.utils.FileUtils;
import com.ixmelia.utils.NotificationUtils;
import com.github.nrudenko.orm.CursorUtil;
import com.github.nrudenko.orm.QueryBuilder;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class RScreenViewHolder extends RecyclerView.ViewHolder {
    public static final int LAYOUT = R.layout.r_row_item;

    public static final String TAG = RScreenViewHolder.class.getSimpleName();

    ImageView statusIcon;
    ImageView typeIcon;
    ImageView finishedIcon;

    TextView f1;
    TextView f2;
    TextView f3;
    private JobMonitorRow jobMonitorRow;

    private RScreenAdapter adapter;

    @Inject DatabaseWrapper databaseWrapper;
    @Inject ServerResources serverResources;
    @Inject OfflineModeManager offlineModeManager;
    @Inject DataManager dataManager;
    @Inject Preferences preferences;
    @Inject NotificationUtils notificationUtils;

    /**
     * Views are bound before injection, and both must be done before onBind, which uses the
     * injected offlineModeManager.
     */
    public RScreenViewHolder(RScreenAdapter adapter, View view, MainComponent component) {
        super(view);
        ButterKnife.bind(this, view);
        this.adapter = adapter;

        component.inject(this);
    }

    /**
     * Uses the row from the latest onBind, so a tap before any bind would fail on a null row.
     */
    void onClick() {
        ApiDataRequest apiDataRequest = new ApiDataRequest(jobMonitorRow.getRowId(), "", 0);
        App.eventBus.post(apiDataRequest);
    }

    public void onBind(Context context, final JobMonitorRow row) {
        this.jobMonitorRow = row;

        // A missing status image id becomes empty, so the file looked up is just ".png".
        String icon = row.getImageStatusId();
        if(icon == null) {
            icon = "";
        }

        Picasso.with(context).load(FileUtils.get(context, icon + ".png"))
                .resizeDimen(R.dimen.icon_size, R.dimen.icon_size)
                .into(typeIcon);

        // Null text becomes an empty string before HTML parsing; the same guard repeats for f2 and
        // f3.
        String f1Text = "";
        if (row.getF1() != null) {
            f1Text = row.getF1();
        }

        f1.setText(Html.fromHtml(f1Text));

        String f2Text = "";
        if (row.getF2() != null) {
            f2Text = row.getF2();
        }

        f2.setText(Html.fromHtml(f2Text));

        String f3Text = "";
        if (row.getF3() != null) {
            f3Text = row.getF3();
        }

        f3.setText(Html.fromHtml(f3Text));

        // parseBoolean gives true only for "true" in any letter case; null or any other value,
        // such as "1", picks the NIPG icon.
        Boolean isFinished = Boolean.parseBoolean(row.getF5());

        Picasso.with(context).load(FileUtils.get(context,
                        isFinished ? "IPG.png" : "NIPG.png"))
                .resizeDimen(R.dimen.icon_size, R.dimen.icon_size)
                .into(statusIcon);

        // Clears the marker left from an earlier row before the offline lookup, which may answer
        // later or not set it at all.
        finishedIcon.setImageResource(android.R.color.transparent);

        ApiAction action = new ApiAction();
        action.mTable = "Inspection_rounds";
        CallAction request = new CallAction(action, new ApiDataRequest(jobMonitorRow.getRowId(), "", 0));

        offlineModeManager.getApiData(request, new QueryBuilder.OnFinishedListener() {
            @Override
            public void onQueryFinished(Cursor resultCursor) {
                // An empty result, or an answer that comes after the holder was bound to another
                // row, leaves the marker as it is.
                if (resultCursor.getCount() > 0 && jobMonitorRow == row) {
                    List<ApiDataRowOffline> offlineRows = CursorUtil.cursorToList(resultCursor, ApiDataRowOffline.class);
                    CursorUtil.closeSafely(resultCursor);

                    try {
                        Boolean roundFinished = false;

                        // The round counts as finished once any stored "lFinished" value is true
                        for (ApiDataRowOffline offlineData : offlineRows) {
                            if (!offlineData.getField().equals("lFinished")) continue;

                            // A null field or value throws here; the catch below logs it and
                            // leaves the marker as it is.
                            roundFinished = Boolean.parseBoolean(offlineData.getValue().toLowerCase());

                            if (roundFinished) break;
                        }

                        finishedIcon.setImageResource(roundFinished ? R.drawable.status_ok
                                : android.R.color.transparent);
                    } catch (Exception e) {
                        Log.e(TAG, "Can't find offline round", e);
                    }
                } else {
                    // The cursor is closed on both branches: when it is empty, and when the holder
                    // has moved on to another row.
                    CursorUtil.closeSafely(resultCursor);
                }
            }
        });
    }
}
