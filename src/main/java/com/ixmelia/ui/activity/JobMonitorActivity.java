/*
 * Shows a paged, searchable list of work orders that combines server rows with orders kept on the
 * device for offline work. On creation it binds views, injects managers and loads the row design,
 * navigation buttons and actions from the database; the adapter and pager exist only after the row
 * design arrives. Every data fetch goes through getData with one shared request object, and
 * refresh, search and pagination change its skip count and search text in place. The options menu
 * is rebuilt on each invalidation, adding navigation buttons plus download, sync and release items
 * that depend on the offline state. The floating button checks the camera permission and starts
 * barcode scanning, and the scanned key either refreshes the list or opens the matching work
 * order.
 */
package com.ixmelia.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.ixmelia.R;
import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiNavButton;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.JobMonitorDesign;
import com.ixmelia.model.JobMonitorRow;
import com.ixmelia.model.MonitorDesignApiAction;
import com.ixmelia.model.MonitorDesignApiNavButton;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.WorkOrderOffline;
import com.ixmelia.model.event.CallAction;
import com.ixmelia.model.event.NavigationAction;
import com.ixmelia.model.event.OfflineStateChanged;
import com.ixmelia.model.event.RefreshJobMonitorList;
import com.ixmelia.model.event.ServerChanged;
import com.ixmelia.model.event.UpdateTranslations;
import com.ixmelia.network.ErrorsHandler;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.network.request.model.ApiBarcodeRequest;
import com.ixmelia.network.response.GetKeyByBarcodeResponse;
import com.ixmelia.network.response.model.ApiResultRow;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.activity.base.BaseMainActivity;
import com.ixmelia.ui.activity.scanner.barcode.BarcodeCaptureActivity;
import com.ixmelia.ui.adapter.JobMonitorAdapter;
import com.ixmelia.ui.adapter.decorator.DividerItemDecoration;
import com.ixmelia.ui.adapter.holder.LoadingViewHolder;
import com.ixmelia.utils.ActionUtils;
import com.ixmelia.utils.NotificationUtils;
import com.daimajia.swipe.util.Attributes;
import com.github.nrudenko.orm.CursorUtil;
import com.github.nrudenko.orm.QueryBuilder;
import com.melnykov.fab.FloatingActionButton;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * The activity is the swipe layout's refresh listener, so a pull calls onRefresh, which restarts
 * the list from the first record.
 */
public class JobMonitorActivity extends BaseMainActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = JobMonitorActivity.class.getSimpleName();
    /**
     * Request code for the camera permission dialog; onRequestPermissionsResult registers its
     * grant and refusal actions under the same code.
     */
    private static final int REQUEST_PERMISSION_CODE = 42;

    /**
     * callAction value that executeCallAction routes to scan; the floating button builds its
     * action with it.
     */
    public static final String ACTION_SCAN = "$SCAN$";

    /**
     * The one request object reused by every fetch. Search, refresh and pagination set its
     * skipRecs and searchString in place, so a search string stays in force for later pages and
     * refreshes until the search view collapses.
     */
    private final ApiDataRequest mRequestParams = new ApiDataRequest();
    private JobMonitorAdapter adapter;
    private List<JobMonitorRow> jobMonitorRowList = new ArrayList<>();
    /**
     * Stays null until the database returns a row design; together with navButtonList it decides
     * when the toolbar title is set.
     */
    private JobMonitorDesign monitorRowDesign;


    Toolbar toolbar;

    SwipeRefreshLayout mSwipeRefreshLayout;

    RecyclerView mRecyclerView;

    View emptyMessageContainer;

    TextView emptyMessage;

    FloatingActionButton floatingActionButton;

    public LinearLayoutManager mRecyclerLayoutManager;
    private Menu menu;

    private Paginate paginate;
    /**
     * True while a fetch is running; Paginate reads it through isLoading to hold back further load
     * requests meanwhile.
     */
    private boolean isLoading;
    /**
     * Set when a page came back short or the device went offline; Paginate reads it as
     * hasLoadedAllItems, and onLoadMore fetches nothing while it is true.
     */
    private boolean noMoreItems;

    @Inject ServerResources serverResources;
    @Inject DatabaseWrapper databaseWrapper;
    @Inject NotificationUtils notificationUtils;
    private AlertDialog alertDialog;
    @Inject DataManager dataManager;
    @Inject OfflineModeManager offlineModeManager;
    @Inject Preferences preferences;

    /**
     * Action waiting for a permission grant; it is stored before the system dialog opens and run
     * from onRequestPermissionsResult.
     */
    private CallAction pendingAction;
    /**
     * Navigation buttons from the database; a button's index in this list is also its menu item
     * id, which onOptionsItemSelected uses to find it again.
     */
    private List<MonitorDesignApiNavButton> navButtonList;

    public static Intent createIntent(Context context) {
        return new Intent(context, JobMonitorActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_monitor);
        ButterKnife.bind(this);
        // Views are bound first because setContentView has to have built them. Injection must come
        // before the offline manager and preferences are read below.
        getComponent().inject(this);

        setSupportActionBar(toolbar);
        updateOfflineStatus(offlineModeManager.isOffline());

        floatingActionButton.setColorNormal(preferences.getApplicationColorPrimary(this));
        floatingActionButton.setColorPressed(preferences.getApplicationColorPrimaryDark(this));
        floatingActionButton.setColorRipple(preferences.getApplicationColorPrimaryDark(this));
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a scan action with an empty request, which scan ignores; the camera
                // permission is checked before the action runs.
                ApiAction scanAction = new ApiAction();
                scanAction.callAction = ACTION_SCAN;
                requestPermissionForAction(new CallAction(scanAction, new ApiDataRequest("", "", 0)), Manifest.permission.CAMERA);
            }
        });

        mSwipeRefreshLayout.setColorSchemeColors(preferences.getApplicationColorPrimary(this));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // This layout manager is replaced by a new one when the row design arrives.
        mRecyclerLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mRecyclerLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The button is shown only when the list's height grows, e.g. an old height of 800
                // and a new one of 1000; a shrinking or equal height leaves it as it is.
                if (oldBottom - oldTop < bottom - top)
                    floatingActionButton.show(true);
            }
        });

        // The adapter, pager and toolbar title are set up only when the database callbacks arrive.
        loadScreenConfiguration();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the offline state on each start so the toolbar colour, the menu and the rows
        // match it.
        updateOfflineStatus(offlineModeManager.isOffline());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void executeCallAction(CallAction callAction){
        try{
            // A null action or null callAction throws NullPointerException here (switching on a
            // null String does too), and it is logged and dropped. Values other than ACTION_SCAN
            // do nothing.
            switch (callAction.getAction().callAction){
                case ACTION_SCAN: scan(callAction); break;
            }
        } catch (NullPointerException exception) {
            Log.w(TAG, "Action is not well formed. ", exception);
        }
    }

    public void requestPermissionForAction(CallAction action, String ... requiredPermission) {
        // When every permission is already granted, the action runs at once. Otherwise it is
        // stored in pendingAction and the system dialog is shown with REQUEST_PERMISSION_CODE.
        AndroidPermissions.check(this)
                .permissions(requiredPermission)
                .hasPermissions(new Checker.Action0() {
                    @Override
                    public void call(String[] requiredPermissions) {
                        executeCallAction(action);
                    }
                })
                .noPermissions(new Checker.Action1() {
                    @Override
                    public void call(String[] permissions) {
                        pendingAction = action;
                        ActivityCompat.requestPermissions(JobMonitorActivity.this, permissions, REQUEST_PERMISSION_CODE);
                    }
                })
                .check();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant runs the stored pendingAction; a refusal only shows a toast and leaves
        // pendingAction set.
        AndroidPermissions.result()
                .addPermissions(REQUEST_PERMISSION_CODE, permissions)
                .putActions(REQUEST_PERMISSION_CODE, new Result.Action0() {
                    @Override
                    public void call() {
                        executeCallAction(pendingAction);
                    }
                }, new Result.Action1() {
                    @Override
                    public void call(String[] permission, String[] grantResult) {
                        Toast.makeText(JobMonitorActivity.this, R.string.permissions_not_granted, Toast.LENGTH_SHORT).show();
                    }
                })
                .result(requestCode, permissions, grantResults);
    }

    private void scan(CallAction ca) {
        // Request code 200 is matched in onActivityResult, which reads the barcode extra when the
        // capture screen returns RESULT_BARCODE.
        startActivityForResult(new Intent(this, BarcodeCaptureActivity.class), 200);
    }

    /**
     * Loads the monitor row design, the navigation buttons and the actions from the DB.
     * Each part is loaded separately and updates the screen when it arrives.
     */
    private void loadScreenConfiguration(){
        Log.d(TAG, "loadScreenConfiguration called");
        // The three loads run independently. The design and nav button callbacks both call
        // updateMonitorDesign, which acts only once both have arrived, whichever comes last.
        dataManager.getJobMonitorRowDesign(this, new DataManager.DbCallback<JobMonitorDesign>() {
            @Override public void onSuccess(JobMonitorDesign data) {
                // A null design keeps any earlier one, but the adapter is still rebuilt below.
                if (data != null) {
                    monitorRowDesign = data;
                }
                // A fresh adapter replaces any earlier one each time this runs, including after a
                // translation update. Until the first callback, adapter is null, which is why
                // other methods check it.
                adapter = new JobMonitorAdapter(JobMonitorActivity.this, null, getComponent());
                adapter.setMode(Attributes.Mode.Single);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(JobMonitorActivity.this, LinearLayoutManager.VERTICAL, false));
                mRecyclerView.setAdapter(adapter);
                floatingActionButton.attachToRecyclerView(mRecyclerView);

                // The previous pager is unbound so that only one pager watches the list when this
                // method runs again.
                if (paginate != null) {
                    paginate.unbind();
                }

                // Paginate calls onLoadMore when the end of the list comes within 5 items, and it
                // shows a loading row built by CustomLoadingListItemCreator.
                paginate = Paginate.with(mRecyclerView, paginateCallback)
                        .setLoadingTriggerThreshold(5)
                        .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                        .addLoadingListItem(true)
                        .build();

                updateMonitorDesign();
                // Invalidation makes onCreateOptionsMenu run again, so the menu picks up the nav
                // buttons and current state once the data is here.
                supportInvalidateOptionsMenu();
            }
        });

        dataManager.getMonitorNavDesign(this, new DataManager.DbCallback<List<MonitorDesignApiNavButton>>() {
            @Override
            public void onSuccess(List<MonitorDesignApiNavButton> data) {
                super.onSuccess(data);
                JobMonitorActivity.this.navButtonList = data;
                updateMonitorDesign();
                supportInvalidateOptionsMenu();
            }
        });

        dataManager.getMonitorActions(this, new DataManager.DbCallback<List<MonitorDesignApiAction>>() {
            @Override
            public void onSuccess(List<MonitorDesignApiAction> data) {
                super.onSuccess(data);
                setActions(ActionUtils.buildActions(data, null));
            }
        });
    }

    private ApiDataRequest getCurrentRequestParams(){
        // mRequestParams is final and set when the object is built, so this returns that same
        // shared object every time.
        return (mRequestParams == null) ? new ApiDataRequest() : mRequestParams;
    }

    private boolean isDesignLoaded(){
        // Both the row design and the nav buttons must have arrived, and either callback can come
        // first.
        if(monitorRowDesign == null) return false;
        if(navButtonList == null) return false;
        return true;
    }

    private void updateMonitorDesign(){
        if(isDesignLoaded()){
            getSupportActionBar().setTitle(monitorRowDesign.title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The up button shows a settings icon, and onOptionsItemSelected opens settings for
            // android.R.id.home.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_settings_white_24dp);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu called");
        // Inflating builds the menu anew on each invalidation; the dynamic items are then added on
        // top.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        addNavButtonsToMenu();
        addStaticButtonsToMenu();

        // Search
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                // Submitting restarts from record 0 with the typed query, while typing alone
                // (onQueryTextChange) fetches nothing.
                ApiDataRequest request = getCurrentRequestParams();
                request.skipRecs = 0;
                request.searchString = searchView.getQuery().toString();
                showRefreshingIndicator();
                getData(request);
                return true;
            }

            @Override public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search clears the search text and reloads from the first record.
                ApiDataRequest request = getCurrentRequestParams();
                request.skipRecs = 0;
                request.searchString = "";
                showRefreshingIndicator();
                getData(request);
                return true;
            }
        });
        // A non-empty saved search reopens the search view with its text after the menu is
        // rebuilt, without submitting it again.
        ApiDataRequest request = getCurrentRequestParams();
        if (!request.searchString.isEmpty()) {
            searchMenuItem.expandActionView();
            searchView.setQuery(request.searchString, false);
        }
        // The settings item is hidden, so settings are reached through the home button or the back
        // key.
        menu.findItem(R.id.action_settings).setVisible(false);
        return true;
    }

    private void addNavButtonsToMenu() {
        Log.d(TAG, "addNavButtonsToMenu called");
        if (menu == null || navButtonList == null) {
            return;
        }
        // Each item id equals the list index, e.g. the third button gets id 2, and the item shows
        // the button's title.
        for (int i = 0; i < navButtonList.size(); i++){
            ApiNavButton button = navButtonList.get(i);
            menu.add(0, i, 0, button.title);
        }
    }

    private void addStaticButtonsToMenu(){
        Log.d(TAG, "addStaticButtonsToMenu called");
        if (menu == null) {
            return;
        }
        //Download all orders for offline
        if (!offlineModeManager.isOffline()) {
            // The download item (id 22) is offered only while online. It downloads the rows the
            // adapter currently holds, then redraws them and rebuilds the menu on success.
            menu.add(0, 22, 0, serverResources.getString(this, StringResources.download_all)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    showProgressIndicator();
                    if (adapter != null) {
                        dataManager.downloadWorkOrdersAsync(JobMonitorActivity.this, adapter.getData(), new DataManager.SyncCallback() {
                            @Override
                            public void onSuccess() {
                                if (adapter != null){
                                    adapter.notifyDataSetChanged();
                                }
                                dismissProgressIndicator();
                                supportInvalidateOptionsMenu();
                            }

                            @Override
                            public void onFailed() {
                                dismissProgressIndicator();
                                Toast.makeText(JobMonitorActivity.this,
                                        serverResources.getString(JobMonitorActivity.this, StringResources.connection_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    return true;
                }
            });
        } else {
            menu.removeItem(22);
        }

        // The sync item (id 23) appears only while online and only when some work order has
        // changed.
        if (!offlineModeManager.isOffline() && offlineModeManager.hasChangedWorkOrders()) {
            menu.add(0, 23, 0, serverResources.getString(this, StringResources.sync_all)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    showProgressIndicator();
                    // The sync list starts from the manager's offline list and adds the adapter
                    // rows whose online copy changed in the database.
                    final List<JobMonitorRow> listForSync = offlineModeManager.getWorkOrderListForSync();
                    for (JobMonitorRow r : adapter != null ? adapter.getData() : new ArrayList<JobMonitorRow>()) {
                        if (databaseWrapper.isOnlineWorkOrderChanged(r.getRowId())) {
                            listForSync.add(r);
                        }
                    }
                    // Row ids are collected before the sync starts and passed with the list to
                    // updateOfflineData in both the success and the failure callback.
                    final List oldRowIdsList = new ArrayList();
                    for (JobMonitorRow row : listForSync) {
                        oldRowIdsList.add(row.getRowId());
                    }
                    dataManager.syncWorkOrdersAsync(JobMonitorActivity.this, listForSync, new DataManager.SyncCallback() {
                        @Override
                        public void onSuccess() {
                            if (adapter != null){
                                adapter.updateOfflineData(listForSync, oldRowIdsList);
                                adapter.notifyDataSetChanged();
                            }
                            dismissProgressIndicator();
                            supportInvalidateOptionsMenu();
                        }

                        @Override
                        public void onFailed() {
                            if (adapter != null){
                                adapter.updateOfflineData(listForSync, oldRowIdsList);
                                adapter.notifyDataSetChanged();
                            }
                            dismissProgressIndicator();
                            Toast.makeText(JobMonitorActivity.this,
                                    serverResources.getString(JobMonitorActivity.this, StringResources.connection_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    return true;
                }
            });
        } else {
            menu.removeItem(23);
        }

        if (offlineModeManager.hasStoredWorkOrders() || offlineModeManager.hasChangedWorkOrders()) {
            // The release item (id 24) appears, online or offline, whenever any work order is
            // stored or changed.
            menu.add(0, 24, 0, serverResources.getString(this, StringResources.release_all)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    showProgressIndicator();
                    databaseWrapper.getWorkOrderOfflineData(new QueryBuilder.OnFinishedListener() {
                        @Override
                        public void onQueryFinished(Cursor cursor) {
                            List<WorkOrderOffline> workOrderOfflineList = CursorUtil.cursorToList(cursor, WorkOrderOffline.class);
                            // The release list holds every stored offline order plus the adapter
                            // rows changed online; the cursor is closed once both are read.
                            List<JobMonitorRow> list = new ArrayList<JobMonitorRow>(workOrderOfflineList);
                            for (JobMonitorRow r : adapter != null ? adapter.getData() : new ArrayList<JobMonitorRow>()) {
                                if (databaseWrapper.isOnlineWorkOrderChanged(r.getRowId())) {
                                    list.add(r);
                                }
                            }
                            CursorUtil.closeSafely(cursor);
                            dataManager.releaseWorkOrdersAsync(JobMonitorActivity.this, list, new DataManager.SyncCallback() {
                                @Override
                                public void onSuccess() {
                                    if (adapter != null) {
                                        // A successful release reloads the list from record 0 and
                                        // rebuilds the menu, whose items depend on the stored
                                        // orders.
                                        reloadList();
                                    }
                                    dismissProgressIndicator();
                                    supportInvalidateOptionsMenu();
                                }

                                @Override
                                public void onFailed() {
                                    dismissProgressIndicator();
                                    Toast.makeText(JobMonitorActivity.this,
                                            serverResources.getString(JobMonitorActivity.this, StringResources.connection_error),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    return true;
                }
            });
        } else {
            menu.removeItem(24);
        }


    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Home and the hidden settings item both open settings; any other id is looked up as a nav
        // button index.
        switch (item.getItemId()) {
            case R.id.action_settings:
            case android.R.id.home:
                startActivity(SettingsActivity.createIntent(this, true));
                handled = true;
                break;
            default:
                // The loop body runs once. An id below the button count, e.g. 0 to 2 with three
                // buttons, runs that button's action and returns if it was handled; anything else,
                // such as id 22, goes to the superclass.
                while (true) {
                    if ((navButtonList != null) && (item.getItemId() < navButtonList.size())) {
                        handled = executeAction(navButtonList.get(item.getItemId()).actionId);
                        if (handled){
                            return true;
                        }
                    }
                    break;
                }
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Opens a work order by building a navigation action on table Work_order with type M and
     * subtype 1, keyed by the request's rowId, and running it from this activity. The barcode
     * handler calls it directly.
     */
    public void onEvent(ApiDataRequest request) {
        ApiAction action = new ApiAction();
        action.type = "M";
        action.mTable = "Work_order";
        action.subType = "1";
        NavigationAction navigationAction = ActionUtils.buildNavigationAction(action, request, request.rowId);
        navigationAction.execute(this);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Returning from a navigation with RESULT_OK and refreshCaller set to true reloads the
            // list.
            case NavigationAction.REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getBooleanExtra("refreshCaller", false)) {
                        onRefresh();
                    }
                }
                break;
            }
            // Result of the scan started in scan with request code 200.
            case 200: {
                if (resultCode == BarcodeCaptureActivity.RESULT_BARCODE) {
                    handleBarcodeScanResult(data.getStringExtra("barcode"));
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh called");
        // isLoading is set before the fetch so pagination stays idle during the reload.
        isLoading = true;
        noMoreItems = false;
        showRefreshingIndicator();
        reloadList();
    }

    private void getData(final ApiDataRequest request) {
        Log.d(TAG, "getData called");
        // Each fetch clears noMoreItems and hides the empty message; the callbacks set both again.
        noMoreItems = false;
        hideEmptyMessage();
        Log.d(TAG, "getData requested with skip=" + request.skipRecs);
        dataManager.getJobMonitorData(this, request, new DataManager.RequestCallback<DataManager.MonitorDataSet>() {
            @Override
            public void onSuccess(DataManager.MonitorDataSet responseData) {
                dismissRefreshingIndicator();
                isLoading = false;
                Log.d(TAG, "getData response with " + responseData.getData().size() + " items");
                // Offline orders are read from the device, and each one whose rowId matches a
                // server row takes that row's fields, so the offline copy shows the server's
                // values.
                Cursor offlineCursor = offlineModeManager.getWorkOrderOfflineList();
                List<WorkOrderOffline> workOrderOfflineList = CursorUtil.cursorToList(offlineCursor, WorkOrderOffline.class);
                CursorUtil.closeSafely(offlineCursor);
                for (WorkOrderOffline wo : workOrderOfflineList) {
                    for (JobMonitorRow row : responseData.getData()) {
                        if (wo.getRowId().equals(row.getRowId())) {
                            wo.setFields(row);
                        }
                    }
                }
                adapter.setOfflineData(workOrderOfflineList);
                adapter.setData(responseData.getData());
                // A full page is 20 new items: 20 or more keeps pagination going, while e.g. 12 or
                // 0 marks the list as finished.
                noMoreItems = ((responseData.getNewItemsLoaded() != 0) && (responseData.getNewItemsLoaded() >= 20)) ? false : true;
                Log.d(TAG, "noMoreItems " + noMoreItems);
                adapter.notifyDataSetChanged();
                checkIsEmpty();
            }

            @Override
            public void onFailed(String message) {
                dismissRefreshingIndicator();
                isLoading = false;
                Log.e(TAG, "Failed to get data: " + message);

                Toast.makeText(
                        JobMonitorActivity.this,
                        serverResources.getString(JobMonitorActivity.this, StringResources.connection_error),
                        Toast.LENGTH_SHORT).show();
                // On failure the list keeps its old rows, and the empty message follows whatever
                // is still shown.
                checkIsEmpty();
            }

            @Override
            public void onOffline(boolean isOffline) {
                // Offline, the first call loads the stored orders and sets noMoreItems so
                // pagination stops; later calls while offline just stop the spinner.
                if (!noMoreItems) {
                    noMoreItems = true;
                    databaseWrapper.getWorkOrderOfflineData(new QueryBuilder.OnFinishedListener() {
                        @Override
                        public void onQueryFinished(Cursor cursor) {
                            dismissRefreshingIndicator();
                            isLoading = false;
                            List<WorkOrderOffline> workOrderOfflineList = CursorUtil.cursorToList(cursor, WorkOrderOffline.class);
                            CursorUtil.closeSafely(cursor);
                            adapter.setOfflineData(workOrderOfflineList);
                            // All stored orders go to the adapter as offline data, but only those
                            // not flagged newAdded become list rows.
                            List<JobMonitorRow> result = new ArrayList<JobMonitorRow>();
                            for (WorkOrderOffline workOrderOffline : workOrderOfflineList) {
                                if (!workOrderOffline.newAdded) {
                                    result.add(workOrderOffline);
                                }
                            }
                            adapter.setData(result);
                            adapter.notifyDataSetChanged();
                            checkIsEmpty();
                        }
                    });
                }
                else {
                    dismissRefreshingIndicator();
                }
            }
        });
    }

    private void handleBarcodeScanResult(String barcodeValue) {
        showProgressIndicator();
        // The key lookup sends the barcode joined to the current user's login with a bar, e.g.
        // barcode ABC123 and login user1 give ABC123|user1.
        dataManager.getKeyByBarcode(this, new ApiProgramRow("Work_order", "B", "1"),
                new ApiBarcodeRequest("", barcodeValue.concat("|").concat(dataManager.getCurrentUser(this).apiUserRow.userLogin)),
                new DataManager.RetrofitCallback<GetKeyByBarcodeResponse>() {
                    @Override
                    public void onResponse(Response<GetKeyByBarcodeResponse> response, Retrofit retrofit) {
                        // A non-success HTTP status goes to onFailure, which only dismisses the
                        // progress dialog.
                        if (!response.isSuccess()) {
                            onFailure(null);
                            return;
                        }
                        dismissProgressIndicator();
                        // Needs a successful result and at least one data row; otherwise the
                        // result's errors are shown.
                        if (ErrorsHandler.isSuccess(response.body().getResult()) && !response.body().getBody().dataList.isEmpty()) {
                            for (ApiResultRow rr : response.body().getResult()) {
                                // Each result row with msgcode 2 is shown in its own dialog, and
                                // processing continues.
                                if (rr.msgcode == 2) {
                                    new AlertDialog.Builder(JobMonitorActivity.this)
                                            .setMessage(rr.msgtext)
                                            .setPositiveButton("OK", null)
                                            .show();
                                }
                            }
                            // Only the first data row is used. If its table is one of the three
                            // parent tables the list is refreshed; otherwise the work order with
                            // that row id is opened.
                            ApiData row = response.body().getBody().dataList.get(0);
                            String[] parentTables = new String[]{"Maintenance_object", "Position", "Work_supplier"};
                            HashSet<String> set = new HashSet<>(Arrays.asList(parentTables));
                            if (set.contains(row.getTable())) {
                                onRefresh();
                            } else {
                                ApiDataRequest request = new ApiDataRequest(row.getRowId(), "", 0);
                                onEvent(request);
                            }
                        } else {
                            ErrorsHandler.showErrors(JobMonitorActivity.this, serverResources, response.body().getResult());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        dismissProgressIndicator();
                    }

                    @Override
                    public void onOffline(boolean isOffline) {
                    }
                });
    }

    Paginate.Callbacks paginateCallback = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            Log.d(TAG, "Paginate callback called");
            // Nothing is fetched once noMoreItems is set. Otherwise the skip count is the number
            // of online rows already shown, e.g. 40 rows give skipRecs 40, and the shared search
            // string still applies.
            if (!noMoreItems) {
                isLoading = true;
                ApiDataRequest request = getCurrentRequestParams();
                request.skipRecs = adapter.getOnlineItemCount();
                getData(request);
            }
        }

        @Override
        public boolean isLoading() {
            return isLoading;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return noMoreItems;
        }
    };

    public void setEmptyMessage(String message) {
        emptyMessage.setText(message);
    }

    public void hideEmptyMessage() {
        emptyMessageContainer.setVisibility(View.GONE);
    }

    public void checkIsEmpty() {
        // Counts the items of whatever adapter the list holds and shows the empty container when
        // there are none, so an adapter must already be set.
        if (mRecyclerView.getAdapter().getItemCount() == 0) {
            emptyMessageContainer.setVisibility(View.VISIBLE);
        }
        else {
            emptyMessageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int provideColorPrimary() {
        return preferences.getApplicationColorPrimary(this);
    }
    @Override
    public int provideColorPrimaryDark() {
        return preferences.getApplicationColorPrimaryDark(this);
    }

    public void onEventMainThread(UpdateTranslations event) {
        // A translation update reloads the whole screen configuration, which builds a new adapter
        // and pager.
        loadScreenConfiguration();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(OfflineStateChanged event) {
        updateOfflineStatus(event.offlineState);
    }

    public void onEventMainThread(RefreshJobMonitorList event){
        // Refreshes only the offline data from the device, with no network fetch; the adapter must
        // already exist.
        Cursor offlineCursor = offlineModeManager.getWorkOrderOfflineList();
        List<WorkOrderOffline> listOfWorkOrders = CursorUtil.cursorToList(offlineCursor, WorkOrderOffline.class);
        CursorUtil.closeSafely(offlineCursor);
        adapter.setOfflineData(listOfWorkOrders);
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(ServerChanged event) {
        // A server change reloads the list from record 0 and keeps the current search.
        reloadList();
    }

    private void updateOfflineStatus(boolean offlineState) {
        // The offline state shows in the toolbar title colour, and the menu is rebuilt because its
        // download, sync and release items depend on it.
        if (toolbar != null) {
            if (offlineState) {
                toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_offline));
            } else {
                toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_online));
            }
            supportInvalidateOptionsMenu();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void reloadList(){
        ApiDataRequest request = getCurrentRequestParams();
        // The skip count is reset to 0 but the search string is kept.
        request.skipRecs = 0;
        getData(request);
    }

    public void showRefreshingIndicator() {
        Log.d(TAG + "_Refreshing", "show");
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public void dismissRefreshingIndicator() {
        Log.d(TAG + "_Refreshing", "dismiss");
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void showProgressIndicator() {
        Log.d(TAG + "_AlertDialog", "show");
        // Any dialog already showing is dismissed first. A new dialog is created only when none
        // exists or its owner activity is not this one; otherwise the old one is shown again.
        dismissProgressIndicator();
        if (alertDialog == null || alertDialog.getOwnerActivity() != this) {
            alertDialog = notificationUtils.createLoadingDialog(this, preferences.getApplicationColorPrimary(this));
        }
        alertDialog.show();
    }

    public void dismissProgressIndicator() {
        Log.d(TAG + "_AlertDialog", "dismiss");
        // Only a dialog that is showing is dismissed, and any exception from dismiss is logged
        // instead of thrown.
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            }
            catch (Exception e) {
                Log.e(TAG, "Can't dismiss progress indicator");
            }
        }
    }

    /**
     * Builds the loading row that Paginate shows at the end of the list, with an indeterminate bar
     * in the app's primary colour; onBindViewHolder has nothing to bind.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loading, parent, false);
            ProgressBar progressBar = view.findViewById(R.id.progress_indicator);
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
                NotificationUtils.setProgressBarColor(progressBar, preferences.getApplicationColorPrimary(JobMonitorActivity.this));
            }
            return new LoadingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            // Back opens settings and consumes the key, so this handler never closes the screen;
            // other keys go to the superclass.
            case KeyEvent.KEYCODE_BACK:
                //Settings
                startActivity(SettingsActivity.createIntent(this, true));
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
