/*
 * Screen that lists the inspection rounds belonging to the row named by the "action" extra of the
 * starting intent. onCreate reads that action, binds the views and injected services, shows a
 * loading dialog and starts three independent loads: row design, navigation buttons and actions.
 * When the row design arrives, the adapter is created and two chains start. One loads the
 * work-order record whose round key and name fill the toolbar subtitle. The other syncs the rounds
 * and then reads the local copy into the list. An ApiDataRequest event opens the round screen with
 * the subtitle and every listed row id.
 */
package com.ixmelia.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixmelia.R;
import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.managers.runnables.GetInspectionRoundsRunnable;
import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiDataRowOffline;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.InspectionRoundApiData;
import com.ixmelia.model.JobMonitorDesign;
import com.ixmelia.model.JobMonitorRow;
import com.ixmelia.model.MonitorDesignApiAction;
import com.ixmelia.model.MonitorDesignApiNavButton;
import com.ixmelia.model.event.Action;
import com.ixmelia.model.event.CallAction;
import com.ixmelia.model.event.NavigationAction;
import com.ixmelia.model.event.OfflineStateChanged;
import com.ixmelia.network.ErrorsHandler;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.network.response.GetDataResponse;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.activity.base.BaseMainActivity;
import com.ixmelia.ui.adapter.RScreenAdapter;
import com.ixmelia.ui.adapter.decorator.DividerItemDecoration;
import com.ixmelia.utils.ActionUtils;
import com.ixmelia.utils.NotificationUtils;
import com.github.nrudenko.orm.CursorUtil;
import com.github.nrudenko.orm.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * Application view / screen created for displaying Inspection Rounds row data. Rows can be
 * selected for navigating into the selected round.
 */
public class RActivity extends BaseMainActivity {
    /**
     * Tag value for logging purpose, set to the class name.
     */
    private final static String TAG = RActivity.class.getSimpleName();

    /**
     * Bundle action object set on Activity display / start.
     */
    private Action callerAction = null;

    /**
     * Activity list items adapter.
     */
    private RScreenAdapter adapter;

    /**
     * Serves the design, navigation, actions, work-order and round-sync loads, each reporting back
     * through a callback.
     */
    @Inject
    DataManager dataManager;

    /**
     * Source of the application colours used for the primary colours and the loading dialog.
     */
    @Inject
    Preferences preferences;
    /**
     * Handed to ErrorsHandler when a work-order response carries errors.
     */
    @Inject
    ServerResources serverResources;
    /**
     * Gives the current offline state, and the cached work-order fields used when the work-order
     * request goes offline.
     */
    @Inject
    OfflineModeManager offlineModeManager;
    /**
     * Local store that is read for the inspection rounds and written with In_progress flags.
     */
    @Inject
    DatabaseWrapper databaseWrapper;

    /**
     * Inject Notification Utils instance for showing progress loading dialog.
     */
    @Inject
    NotificationUtils notificationUtils;

    /**
     * Navigation buttons design; the screen design counts as loaded only once it is set.
     */
    private List<MonitorDesignApiNavButton> navButtonList;

    /**
     * Screen title bar content holder.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Activity items list recycler view instance.
     */
    @Bind(R.id.monitorRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Activity items list recycler view Linear Layout Manager instance.
     */
    public LinearLayoutManager mRecyclerLayoutManager;

    /**
     * Made visible by checkIsEmpty when the list has no rows, and hidden otherwise.
     */
    @Bind(R.id.emptyMessageContainer)
    View emptyMessageContainer;

    /**
     * Its text is set through setEmptyMessage.
     */
    @Bind(R.id.emptyMessage)
    TextView emptyMessage;

    /**
     * Loading dialog / progress indicator instance.
     */
    private AlertDialog alertDialog;

    /**
     * Screen / Activity design settings, such as the title.
     */
    private JobMonitorDesign rowDesign = null;


    /**
     * Built in onCreate from the table, type and subtype of the caller's action.
     */
    private ApiProgramRow mScreenConfig = null;


    /**
     * The order matters: the layout must be set before ButterKnife can find the views, and
     * injection must happen before offlineModeManager, preferences and notificationUtils are used
     * further down.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r);
        ButterKnife.bind(this);
        getComponent().inject(this);

        // reading extras from intent
        try {
            // getExtras returns null when the intent carries no extras; the call on it then lands
            // in the catch below and leaves callerAction null.
            Bundle extras = getIntent().getExtras();
            callerAction = (Action) extras.get("action");

        } catch (NullPointerException e) {
            Log.i(TAG, "Empty intent extras. ", e);
        }

        // Every later load reads the caller's data request, so callerAction is used from here on
        // without further checks.
        mScreenConfig = new ApiProgramRow(callerAction.getAction().mTable,callerAction.getAction().type,callerAction.getAction().subType);
        // With an empty row id and subtype "F", the request falls back to MActivity's default row
        // id. The later work-order and round loads then have a row to ask for.
        if (callerAction.getDataRequest().rowId.isEmpty() && callerAction.getAction().subType.equals("F")){
            callerAction.getDataRequest().rowId = MActivity.DEFAULT_ROW_ID;
        }

        // setting toolbar instance as action bar
        setSupportActionBar(findViewById(R.id.toolbar));
        // The up arrow is routed to onBackPressed in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Colours the toolbar title before any data arrives; the toolbar is already bound at this
        // point.
        updateOfflineStatus(offlineModeManager.isOffline());

        // initializing items list view
        mRecyclerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mRecyclerLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));

        // showing progress indicator
        showProgressIndicator();

        // loading and building screen configuration
        // including design settings, navigation buttons and actions
        loadScreenConfiguration();
    }

    /**
     * Re-applies the title colour, because the offline state may have changed while the screen was
     * not visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        updateOfflineStatus(offlineModeManager.isOffline());
    }

    /**
     * Starts three loads that may finish in any order, and each callback updates only its own part
     * of the screen. Only the design callback creates the adapter and starts the work-order and
     * round loads, so no rows reach the list before an adapter exists.
     */
    private void loadScreenConfiguration() {
        // loading row design data set
        dataManager.getInspectionActivitiesRowDesign(this, new DataManager.DbCallback<JobMonitorDesign>() {
            @Override
            public void onSuccess(JobMonitorDesign designSet) {
                rowDesign = designSet;

                // initializing items list adapter passing required objects
                adapter = new RScreenAdapter(RActivity.this, rowDesign,
                        null, getComponent());
                // From here on, checkIsEmpty, onEvent and onActivityResult have an adapter to work
                // with.
                mRecyclerView.setAdapter(adapter);

                // Sets the title only if the navigation buttons are already in; otherwise the
                // navigation callback sets it later.
                updateScreenDesign();
                // Requests a rebuild of the options menu now that the design is loaded.
                supportInvalidateOptionsMenu();
                // Closes the dialog shown in onCreate; getData opens its own right after.
                dismissProgressIndicator();

                // getData and getRoundsOffline read only rowId from this request.
                ApiDataRequest request = new ApiDataRequest();
                request.rowId = callerAction.getDataRequest().rowId;
                request.searchString = "@#$INSPECTION@#$";
                request.skipRecs = 0;

                // Fetches the work-order record whose round key and name become the toolbar
                // subtitle.
                getWOData();

                getData(request);
            }
        });

        // loading navigation buttons design
        dataManager.getMonitorNavDesign(this, new DataManager.DbCallback<List<MonitorDesignApiNavButton>>() {
            @Override
            public void onSuccess(List<MonitorDesignApiNavButton> navDesignSet) {
                super.onSuccess(navDesignSet);
                // Setting this lets isDesignLoaded pass once the row design is also loaded.
                navButtonList = navDesignSet;
                updateScreenDesign();
                supportInvalidateOptionsMenu();
            }
        });

        // loading activity actions
        dataManager.getMonitorActions(this, new DataManager.DbCallback<List<MonitorDesignApiAction>>() {
            @Override
            public void onSuccess(List<MonitorDesignApiAction> actionsSet) {
                super.onSuccess(actionsSet);
                // Actions are built with no second argument and handed to the inherited
                // setActions.
                setActions(ActionUtils.buildActions(actionsSet, null));
            }
        });
    }

    /**
     * Updates screen main header's title using values from screen settings.
     */
    private void updateScreenDesign() {
        // Whichever of the design and navigation callbacks finishes second sets the title; the
        // first one returns here without changing anything.
        if (isDesignLoaded()) {
            getSupportActionBar().setTitle(rowDesign.title);
        }
    }

    /**
     * Checks if all settings required to build screen are loaded.
     *
     * @return status of settings loaded or not
     */
    private boolean isDesignLoaded() {
        // True only when both rowDesign and navButtonList are non-null; an empty navigation list
        // still counts as loaded.
        if (rowDesign == null) {
            return false;
        }

        if (navButtonList == null) {
            return false;
        }
        return true;
    }

    /**
     * Opens the inspection round screen (type "M", table "Inspection_rounds", subtype "1") for the
     * given request. Requires the adapter, which exists only after the row design has loaded.
     */
    public void onEvent(ApiDataRequest request) {

        ApiAction selectApiAction = new ApiAction();
        selectApiAction.type = "M";
        selectApiAction.mTable = "Inspection_rounds";
        selectApiAction.subType = "1";
        // Slot 0 holds the work-order label and slots 1 to n hold the row ids in list order. With
        // three rows the array is [subtitle, id0, id1, id2].
        String[] allIds = new String[adapter.getData().size() + 1];

        CharSequence subtitle = toolbar.getSubtitle();
        // The subtitle reads "key - name" once getWOData has found both fields; before that it is
        // null and an empty string goes into slot 0.
        String woId = subtitle != null  ? subtitle.toString() : "";
        allIds[0] = woId;

        int index = 0;
        for (index = 0; index < adapter.getData().size(); index++) {
            allIds[index + 1] = adapter.getData().get(index).getRowId();
        }

        NavigationAction navigationAction = ActionUtils.buildNavigationAction(selectApiAction,
                request);
        // Ties the navigation to the work-order row this screen was opened for.
        navigationAction.setWorkOrderRowId(callerAction.getDataRequest().rowId);

        navigationAction.execute(this, allIds);
    }

    /**
     * Initializes the options / menu bar from the screen's menu resource.
     *
     * @param menu options / menu bar reference to fill with entries
     * @return menu initialized status of display
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_r_screen, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back. Any other item is offered to the base activity, and false is returned
        // only when the base activity also declines it.
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }

        if (!handled) {
            if (!super.onOptionsItemSelected(item)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void executeCallAction(CallAction action) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Redraws the rows from their current data when another screen returns; nothing is
        // reloaded. The check covers a return that happens before the design has loaded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the Work_order record for the caller's data request and puts its Round_key and
     * Round_name into the toolbar subtitle. The online and offline paths use the same scan, and
     * onFailure leaves the subtitle untouched.
     */
    private void getWOData() {
        dataManager.getData(RActivity.this, new ApiProgramRow("Work_order", "M", "1"),
                callerAction.getDataRequest(),
                new DataManager.RetrofitCallback<GetDataResponse>() {
                    @Override
                    public void onResponse(Response<GetDataResponse> response, Retrofit retrofit) {
                        // listData is null unless the response succeeded and its body reports
                        // data, so the check below also guards the later uses of body().
                        List<ApiData> listData = response.isSuccess() && response.body().hasData() ? response.body().getBody().dataList : null;


                        if (response.isSuccess() && response.body().hasData() && listData != null) {
                            if (ErrorsHandler.isSuccess(response.body().getResult())) {
                                String round_key = "";
                                String round_name = "";
                                // The scan stops as soon as both values are non-empty. With
                                // Round_key "R7" and Round_name "North", the subtitle reads "R7 -
                                // North". A repeated field seen before the stop overwrites the
                                // earlier value.
                                for (ApiData item : listData) {
                                    if (item.getField().equals("Round_key")) {
                                        round_key = item.getValue();
                                    } else if (item.getField().equals("Round_name")) {
                                        round_name = item.getValue();
                                    }

                                    if (!round_key.isEmpty() && !round_name.isEmpty()) {
                                        break;
                                    }
                                }
                                // If either field is missing or empty, the subtitle keeps its
                                // previous value.
                                if (!round_key.isEmpty() && !round_name.isEmpty()) {
                                    toolbar.setSubtitle(round_key + " - " + round_name);
                                }
                                // A successful result returns here, so the error branch runs only
                                // for results that are not successes.
                                return;
                            }
                            if (ErrorsHandler.hasErrors(response.body().getResult())) {
                                ErrorsHandler.showErrors(RActivity.this, serverResources, response.body().getResult());
                                return;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onOffline(boolean forced_by_user) {
                        // Offline, the same two fields come from the cached work-order rows stored
                        // for the caller's row id.
                        offlineModeManager.getWorkOrderOfflineData(callerAction.getDataRequest().rowId,
                                new QueryBuilder.OnFinishedListener() {
                                    @Override
                                    public void onQueryFinished(Cursor data) {
                                        if (data != null) {
                                            // The cursor is read fully into a list before it is
                                            // closed. A null cursor leaves the subtitle unchanged.
                                            List rowData = CursorUtil.cursorToList(data, ApiDataRowOffline.class);
                                            CursorUtil.closeSafely(data);
                                            String round_key = "";
                                            String round_name = "";
                                            for (ApiData item : (List<ApiData>) rowData) {
                                                if (item.getField().equals("Round_key")) {
                                                    round_key = item.getValue();
                                                } else if (item.getField().equals("Round_name")) {
                                                    round_name = item.getValue();
                                                }

                                                if (!round_key.isEmpty() && !round_name.isEmpty()) {
                                                    break;
                                                }
                                            }
                                            if (!round_key.isEmpty() && !round_name.isEmpty()) {
                                                toolbar.setSubtitle(round_key + " - " + round_name);
                                            }
                                        }
                                    }
                                });

                    }
                });
    }

    /**
     * Asks the data manager to refresh the rounds for the row id. On success, failure or offline,
     * the dialog is closed and the local read follows, so the list shows whatever the database
     * holds after the attempt.
     */
    private void getData(final ApiDataRequest request) {
        showProgressIndicator();
        dataManager.updateInspectionRoundsAsync(RActivity.this, request.rowId, new DataManager.SyncCallback() {
            @Override
            public void onSuccess() {
                dismissProgressIndicator();
                getRoundsOffline(request);
            }

            @Override
            public void onFailed() {
                dismissProgressIndicator();
                getRoundsOffline(request);
            }

            @Override
            public void onOffline() {
                dismissProgressIndicator();
                getRoundsOffline(request);
            }
        });
    }

    /**
     * Reads the stored rounds for the row id and closes the cursor. It then hands the rows to
     * GetInspectionRoundsRunnable on a new thread, and that runnable's success callback fills the
     * list.
     */
    private void getRoundsOffline(final ApiDataRequest request) {
        showProgressIndicator();
        databaseWrapper.getInspectionRoundsOfflineData(request.rowId,
                new QueryBuilder.OnFinishedListener() {
                    @Override
                    public void onQueryFinished(Cursor cursor) {
                        // The whole cursor becomes a list first, so it can be closed before the
                        // runnable starts.
                        List<InspectionRoundApiData> list = CursorUtil.cursorToList(cursor, InspectionRoundApiData.class);
                        CursorUtil.closeSafely(cursor);

                        Thread uiUpdater = new Thread(new GetInspectionRoundsRunnable(RActivity.this, request.rowId,
                                list, new DataManager.RequestCallback<DataManager.MonitorDataSet>() {
                            @Override
                            public void onSuccess(DataManager.MonitorDataSet dataSet) {
                                // Replaces the rows wholesale. checkIsEmpty() then shows or hides
                                // the empty message for them; with none, no In_progress flags are
                                // written.
                                adapter.setData(dataSet.getData());
                                adapter.notifyDataSetChanged();
                                if (!checkIsEmpty()) {
                                    // For each row whose F5 equals "true" in any letter case, an
                                    // In_progress value of "true" is saved for that
                                    // Inspection_rounds row, keyed by the caller's work-order row
                                    // id. Rows with any other F5 value get no write.
                                    for (JobMonitorRow item : dataSet.getData()) {
                                        if (item.getF5().equalsIgnoreCase("true")) {
                                            ArrayList<ApiData> dataList = new ArrayList<>(1);
                                            // One-element list holding a single field write for
                                            // this row.
                                            dataList.add(new ApiData("Inspection_rounds", item.getRowId(), "In_progress", "character", "true"));
                                            databaseWrapper.saveApiDataRowOfflineData(callerAction.getDataRequest().rowId, dataList, false);
                                        }
                                    }
                                }
                                // Closes the dialog opened at the start of getRoundsOffline.
                                dismissProgressIndicator();
                            }

                            @Override
                            public void onFailed(String error_msg) {

                            }

                            @Override
                            public void onOffline(boolean forced_by_user) {

                            }
                        }));
                        uiUpdater.start();
                    }
                });
    }

    /**
     * The primary colours come from the stored preferences for this application.
     */
    @Override
    public int provideColorPrimary() {
        return preferences.getApplicationColorPrimary(RActivity.this);
    }

    @Override
    public int provideColorPrimaryDark() {
        return preferences.getApplicationColorPrimaryDark(RActivity.this);
    }

    /**
     * Counts items through the adapter attached to the RecyclerView, so it must run only after
     * setAdapter. Returns true exactly when it has made the empty message visible.
     */
    public boolean checkIsEmpty() {
        if (mRecyclerView.getAdapter().getItemCount() == 0) {
            emptyMessageContainer.setVisibility(View.VISIBLE);
            return true;
        } else {
            emptyMessageContainer.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Re-colours the title whenever an OfflineStateChanged event reports the offline state.
     */
    public void onEventMainThread(OfflineStateChanged offlineStateChanged) {
        updateOfflineStatus(offlineStateChanged.offlineState);
    }

    /**
     * True selects the offline title colour. Calls made before the toolbar is bound do nothing.
     */
    private void updateOfflineStatus(boolean offline) {
        if (toolbar != null) {
            if (offline) {
                toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_offline));
            } else {
                toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_online));
            }
            // Requests a rebuild of the options menu after the colour change.
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Changes only the text; visibility is left to checkIsEmpty and hideEmptyMessage.
     */
    public void setEmptyMessage(String msg) {
        emptyMessage.setText(msg);
    }

    public void hideEmptyMessage() {
        emptyMessageContainer.setVisibility(View.GONE);
    }

    /**
     * Any visible dialog is closed first, so repeated calls do not stack dialogs. A new dialog is
     * created when none exists or when the current one's owner activity is not this screen;
     * otherwise the existing one is shown again.
     */
    public void showProgressIndicator() {
        Log.d(TAG + "_AlertDialog", "show");
        dismissProgressIndicator();
        if (alertDialog == null || alertDialog.getOwnerActivity() != this) {
            alertDialog = notificationUtils.createLoadingDialog(this, preferences.getApplicationColorPrimary(this));
        }
        alertDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is not showing. An exception from dismiss is logged
     * and swallowed so the caller carries on.
     */
    public void dismissProgressIndicator() {
        Log.d(TAG + "_AlertDialog", "dismiss");
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (Exception ignored) {
                Log.e(TAG, "Can't dismiss progress indicator");
            }
        }
    }
}
