/*
 * Runs one server-configured form screen, chosen by the Action passed in the intent or saved
 * state. initScreen reads the screen's navbar, actions, design, nav buttons, toolbar and field
 * styles from the local database on a worker thread. It then builds the MScreenAdapter on the main
 * thread and runs LoadData. Load, Save, Update, Add, Scan and FinishInspection requests all pass
 * through executeCallAction. Each of them talks to DataManager and writes through
 * OfflineModeManager, so server results and locally stored work order data stay aligned. When the
 * request reports offline, the code falls back to that local data. Work order (subtype "1"),
 * new-form (subtype "F") and Inspection_rounds screens get extra menu, status and navigation
 * handling.
 */
package com.ixmelia.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiBrowseData;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiDataRowOffline;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.ApiNavButton;
import com.ixmelia.model.ApiNavbar;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.ApiToolbar;
import com.ixmelia.model.FormFieldStyle;
import com.ixmelia.model.JobMonitorRow;
import com.ixmelia.model.OfflineSyncError;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.WorkOrderOffline;
import com.ixmelia.model.event.Action;
import com.ixmelia.model.event.CallAction;
import com.ixmelia.model.event.NavigationAction;
import com.ixmelia.model.event.OfflineStateChanged;
import com.ixmelia.model.event.OnTextEditChange;
import com.ixmelia.network.ErrorsHandler;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.network.request.model.ApiBarcodeRequest;
import com.ixmelia.network.response.AddDataResponse;
import com.ixmelia.network.response.GetDataResponse;
import com.ixmelia.network.response.GetKeyByBarcodeResponse;
import com.ixmelia.network.response.SetDataResponse;
import com.ixmelia.network.response.model.ApiResultRow;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.activity.base.BaseMainActivity;
import com.ixmelia.ui.activity.scanner.barcode.BarcodeCaptureActivity;
import com.ixmelia.ui.adapter.MScreenAdapter;
import com.ixmelia.ui.adapter.decorator.DividerItemDecoration;
import com.ixmelia.utils.ActionUtils;
import com.ixmelia.utils.ChecksumUtils;
import com.ixmelia.utils.Crutches;
import com.ixmelia.utils.KeyboardUtils;
import com.ixmelia.utils.NotificationUtils;
import com.github.nrudenko.orm.CursorUtil;
import com.github.nrudenko.orm.QueryBuilder;
import com.melnykov.fab.FloatingActionButton;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * One instance shows one record (callerAction's data request rowId) or a new form. Most of the
 * handling branches on the table and subtype of the caller's action rather than on separate
 * subclasses.
 */
@SuppressWarnings("unused")
public class MActivity extends BaseMainActivity {

    /**
     * Row id put in place of an empty rowId on subtype "F" screens. isRealRowId treats it as not
     * real, and data for such unsaved forms is stored locally under this key.
     */
    public static final String DEFAULT_ROW_ID = "0xaabbccddeeff";

    /**
     * Values matched against ApiAction.callAction in executeCallAction. ACTION_SCAN and
     * ACTION_WOSIGN also appear as nav button action ids, and ACTION_START_WO is the id of the
     * injected start button.
     */
    public static final String ACTION_ADD = "AddData";
    public static final String ACTION_SAVE = "SaveData";
    public static final String ACTION_UPDATE = "UpdateData";
    public static final String ACTION_LOAD = "LoadData";
    public static final String ACTION_SCAN = "$SCAN$";
    public static final String ACTION_START_WO = "StartWO";
    public static final String ACTION_WOSIGN = "$GETWOSIGN$";
    public static final String ACTION_CREATE_WO = "CreateWO";

    /**
     * Id of the hidden scan menu item that updateMenu adds when no nav button carries ACTION_SCAN.
     * Nav button items use their list index as id, and onOptionsItemSelected checks that index
     * range before comparing with this id.
     */
    public static final int MENU_ID_SCAN = 99;

    public static final String TAG = MActivity.class.getSimpleName();

    /**
     * Passed to requestPermissions and used again in onRequestPermissionsResult to pick the
     * matching result.
     */
    private static final int REQUEST_PERMISSION_CODE = 42;
    /**
     * Field names tested in sendData. On Work_order subtype "1" screens these fields are saved
     * locally instead of being sent to the server.
     */
    public static final String FIELD_ROW_ID = "rowId";
    public static final String FIELD_TABLE = "cTable";
    public static final String FIELD_TYPE = "cType";
    public static final String FIELD_SUBTYPE = "cSubType";
    public static final String FIELD_JS = "JS";
    public static final String FIELD_INSP_WORK_SUPPLIER_KEY = "Insp_Work_supplier_key";
    public static final String FIELD_HOUR_RATE = "Hour_rate";
    public static final String FIELD_QUANTITY = "Quantity";

    public static final String ACTION_FINISH_WO = "Fin";
    /**
     * Registered as a static action in initScreen and dispatched to finishInspection. The FAB of a
     * rounds screen reaches it through the first toolbar action.
     */
    public static final String ACTION_FINISH_INSPECTION = "FinishInspection";

    /**
     * Views bound by ButterKnife in onCreate. They are null until bind runs, which is why
     * updateOfflineStatus checks toolbar for null.
     */
    @Bind(R.id.recyclerView) RecyclerView mRecyclerView;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.fab) FloatingActionButton floatingActionButton;

    /**
     * Stays null until initScreen runs. onRestoreInstanceState uses this to tell whether onCreate
     * already built the screen.
     */
    private ApiProgramRow mScreenConfig = null;
    @Inject DataManager dataManager;
    @Inject DatabaseWrapper databaseWrapper;
    @Inject KeyboardUtils keyboardUtils;
    @Inject Preferences preferences;
    @Inject ServerResources serverResources;
    @Inject OfflineModeManager offlineModeManager;
    @Inject NotificationUtils notificationUtils;

    /**
     * The worker thread in initScreen fills the design lists below, and the main thread reads them
     * only after the Handler post that follows.
     */
    public LinearLayoutManager mRecyclerLayoutManager;
    private MScreenAdapter adapter;
    private List<ApiNavbar> navbarDesignList;
    private List<ApiToolbar> toolbarDesignList;
    private List<ApiDesign> designList;
    private List<FormFieldStyle> fieldStyleList;
    private List<ApiNavButton> navButtonList;
    /**
     * Mirrors the adapter's In_progress field. It enables or disables the start menu item and, on
     * rounds screens, the FAB.
     */
    private boolean isWoInProgress = false;
    /**
     * True for a Work_order screen with subtype "1". These screens get the start button, the
     * unsaved-change prompt and the split between locally kept and sent fields.
     */
    private boolean is_work_order_1;
    /**
     * True for an Inspection_rounds screen. It turns on swipe navigation between rounds, the
     * finish/replay FAB and saveInspection on back.
     */
    private boolean is_round;
    /**
     * X positions of the last ACTION_DOWN and ACTION_UP, compared to detect a horizontal swipe.
     */
    private float gestureX1Coord;
    private float gestureX2Coord;
    private Menu menu;
    /**
     * Field id last reported by a SelectedField event. An empty value means no field is selected,
     * and scan then needs the scan action's own field.
     */
    private String selectedFieldId = "";
    /**
     * Scan request in flight. scan() sets it and handleBarcodeScanResult reads it when the scanner
     * returns.
     */
    private CallAction scanAction;
    /**
     * Action id to run once the requested permission is granted.
     */
    private String pendingAction;
    /**
     * Loading dialog reused across showProgressIndicator calls. It is recreated when it belongs to
     * another activity instance.
     */
    private AlertDialog alertDialog;
    /**
     * The action that opened this screen. Its data request rowId and work order row id are changed
     * in place by new-form, search and offline-creation paths, and it is saved in
     * onSaveInstanceState.
     */
    private Action callerAction;
    /**
     * Element 0 is the toolbar subtitle. Elements from 1 on are round row ids in display order,
     * and swipes and moveToNext step through them.
     */
    private String[] extraInspectionValues;
    /**
     * Checksum of the finish password. It stays null until the password dialog fills it, and
     * updateData clears it again once the value has been attached as WOFinishPW.
     */
    private String FinWOPW;
    /**
     * Once set it is never cleared here. finishWithExtras ORs it into the refreshCaller result.
     */
    boolean updateJobMonitor = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binding and injection must finish before initScreen, because initScreen uses the bound
        // views and the injected managers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m);
        ButterKnife.bind(this);
        getComponent().inject(this);

        try {
            // Saved state wins over intent extras, so a recreated activity keeps the rowIds that
            // were changed during its previous life.
            callerAction = (Action) (savedInstanceState != null ? savedInstanceState : getIntent().getExtras()).get("action");
            ApiAction action = callerAction.getAction();
            initScreen(action);
        } catch (NullPointerException npe) {
            Log.i(TAG, "Empty intent extras. ", npe);
        }
    }

    @Override public void onStart() {
        // Runs each time the screen becomes visible, so the title color follows offline state
        // changes that happened while it was hidden.
        super.onStart();
        updateOfflineStatus(offlineModeManager.isOffline());
    }

    /**
     * Builds the screen for one action. It registers static actions, sets up the toolbar, FAB and
     * list, loads the design from the database on a worker thread, and then posts adapter creation
     * and the first LoadData to the main thread.
     */
    private void initScreen(ApiAction action) {
        mScreenConfig = new ApiProgramRow(action.mTable, action.type, action.subType);

        // Gives a new form (subtype "F" with no row) a fixed key. Local storage then has a row to
        // write under, and isRealRowId still reports it as unsaved.
        if(callerAction.getDataRequest().rowId.isEmpty() && callerAction.getAction().
                subType.equals("F")) {
            callerAction.getDataRequest().rowId = DEFAULT_ROW_ID;
        }
        is_work_order_1 = callerAction.getAction().mTable.equals("Work_order") &&
                callerAction.getAction().subType.equals("1");

        is_round = callerAction.getAction().mTable.equals("Inspection_rounds");

        // Load, Save and Update are built from the caller's action here. They must be registered
        // before the worker thread's posted runnable looks up ACTION_LOAD.
        getStaticActions().put(ACTION_LOAD, ActionUtils.buildLoadAction(callerAction));
        getStaticActions().put(ACTION_SAVE, ActionUtils.buildSaveAction(callerAction));
        getStaticActions().put(ACTION_UPDATE, ActionUtils.buildUpdateAction(callerAction));

        // The scan action is built from a new ApiAction constructed from the caller's, with an
        // empty field. A scan started from the menu therefore needs a selected field (see scan).
        CallAction scanAction = new CallAction(new ApiAction(callerAction.getAction()),
                callerAction.getDataRequest());
        scanAction.getAction().callAction = ACTION_SCAN;
        scanAction.getAction().field = "";
        getStaticActions().put(ACTION_SCAN, scanAction);

        CallAction inspectionFinishAction = new CallAction(new ApiAction(callerAction.getAction()),
                callerAction.getDataRequest());
        inspectionFinishAction.getAction().callAction = ACTION_FINISH_INSPECTION;
        inspectionFinishAction.getAction().field = "";
        getStaticActions().put(ACTION_FINISH_INSPECTION, inspectionFinishAction);

        // setSupportActionBar must run before getSupportActionBar, which would otherwise return
        // null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        updateOfflineStatus(offlineModeManager.isOffline());
        floatingActionButton.setColorNormal(preferences.getApplicationColorPrimary(this));
        floatingActionButton.setColorPressed(preferences.getApplicationColorPrimaryDark(this));
        floatingActionButton.setColorRipple(preferences.getApplicationColorPrimaryDark(this));

        mRecyclerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mRecyclerLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // When the list grows taller than its previous layout, for example after the keyboard
        // closes, the FAB is shown again, since attachToRecyclerView may have hidden it while
        // scrolling.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v, int left, int top, int right,
                                                 int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom - oldTop < bottom - top) {
                    floatingActionButton.show(true);
                }
            }
        });
        if(is_round) {
            // Horizontal swipes move between the inspection rounds passed in the intent extras
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {

                @SuppressWarnings("deprecation")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            gestureX1Coord = event.getX();
                            break;

                        case MotionEvent.ACTION_UP:
                            gestureX2Coord = event.getX();
                            // A swipe counts when the down position was recorded (above 0) and the
                            // finger moved more than 300 pixels. Example: down at 500 and up at
                            // 150 moves 350 leftwards, so the next round is opened. Down at 100
                            // and up at 350 moves only 250, so nothing happens.
                            if (gestureX1Coord > 0 && Math.abs(gestureX1Coord - gestureX2Coord) > 300) {
                                String nextPosition = null;
                                int leftAnimation = 0, rightAnimation = 0;
                                String currentValue = callerAction.getDataRequest().rowId;
                                try {
                                    if (gestureX1Coord > gestureX2Coord) {
                                        if (extraInspectionValues != null) {
                                            // Starts at 1 because element 0 is the subtitle. The i
                                            // < length - 1 test ensures a next element exists.
                                            for (int i = 1; i < extraInspectionValues.length; i++) {
                                                if (extraInspectionValues[i].equals(currentValue) &&
                                                        i < extraInspectionValues.length - 1) {
                                                    nextPosition = extraInspectionValues[i + 1];
                                                    leftAnimation = R.anim.left_out;
                                                    rightAnimation = R.anim.right_in;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        if (extraInspectionValues != null) {
                                            for (int i = 1; i < extraInspectionValues.length; i++) {
                                                // The i > 1 test stops a backward swipe from landing
                                                // on element 0, the subtitle.
                                                if (extraInspectionValues[i].equals(currentValue) &&
                                                        i > 1) {
                                                    nextPosition = extraInspectionValues[i - 1];
                                                    leftAnimation = R.anim.right_out;
                                                    rightAnimation = R.anim.left_in;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Opens the neighbouring round as a fresh Inspection_rounds
                                    // M/1 screen. It carries the same work order row id and round
                                    // list, then closes this one with a slide animation.
                                    if (nextPosition != null) {
                                        ApiAction apiAction = new ApiAction();
                                        apiAction.type = "M";
                                        apiAction.mTable = "Inspection_rounds";
                                        apiAction.subType = "1";
                                        ApiDataRequest apiDataRequest = new ApiDataRequest();
                                        apiDataRequest.rowId = nextPosition;
                                        apiDataRequest.searchString = "";
                                        apiDataRequest.skipRecs = 0;
                                        NavigationAction nextAction = ActionUtils.buildNavigationAction(apiAction, apiDataRequest);
                                        nextAction.setWorkOrderRowId(callerAction.getWorkOrderRowId());
                                        nextAction.execute(MActivity.this, extraInspectionValues);
                                        overridePendingTransition(leftAnimation, rightAnimation);
                                        finish();
                                    }
                                    // Runs even when no neighbour was found. On a rounds screen
                                    // this goes through saveInspection before leaving.
                                    onBackPressed();
                                } catch (NullPointerException t) {
                                    Log.e(TAG, "NullPointerException", t);
                                }
                            }
                            break;
                    }
                    // Every event is also handed to the list itself, so vertical scrolling keeps
                    // working alongside swipe detection.
                    return mRecyclerView.onTouchEvent(event);
                }
            });
        }

        // The progress dialog stays up until the posted runnable below dismisses it after the
        // design is applied.
        showProgressIndicator();
        new Thread(new Runnable() {
            @Override
            public void run() {
                navbarDesignList = databaseWrapper.getApiNavbarList(mScreenConfig);

                // The screen actions get a request with the caller's rowId, empty search and zero
                // skip.
                setActions(ActionUtils.buildActions(databaseWrapper.getApiActionList(mScreenConfig),
                        new ApiDataRequest(callerAction.getDataRequest().rowId, "", 0)));
                designList = databaseWrapper.getApiDesignList(mScreenConfig);
                navButtonList = databaseWrapper.getApiNavButtonList(mScreenConfig);

                // The start button goes in at index 0, so it becomes menu item id 0 and is laid
                // out first.
                if(is_work_order_1) {
                    ApiNavButton startWorkOrder = new ApiNavButton();
                    startWorkOrder.title = serverResources.getString(MActivity.this, StringResources.start);
                    startWorkOrder.actionId = ACTION_START_WO;
                    navButtonList.add(0, startWorkOrder);
                }

                // Start is registered on every screen, not only on work order ones. It becomes an
                // Update that sets In_progress to "true" on the caller's table, and updateData and
                // sendData recognise it by its actionId.
                ApiAction startAction = new ApiAction();
                startAction.actionId = ACTION_START_WO;
                startAction.callAction = ACTION_UPDATE;
                startAction.field = "In_progress";
                startAction.value = "true";
                startAction.mTable = callerAction.getAction().mTable;
                CallAction call = new CallAction(startAction, callerAction.getDataRequest());
                getStaticActions().put(ACTION_START_WO, call);

                toolbarDesignList = databaseWrapper.getApiToolbarList(mScreenConfig);
                fieldStyleList = databaseWrapper.getFormFieldStyleList(mScreenConfig);

                // Views and the adapter may only be touched on the main thread. This post also
                // orders the first LoadData after the adapter exists, so setAdapterData has a
                // target.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateScreenDesign();
                        dismissProgressIndicator();
                        executeCallAction((CallAction) MActivity.this.getStaticActions().get(ACTION_LOAD));
                    }
                };
                mainHandler.post(myRunnable);
            }
        }).start();
    }
    /**
     * Same forward step as a left swipe, used after finishing an inspection. The activity finishes
     * whether or not a next round exists, so the last round simply closes.
     */
    public void moveToNext() {
        int leftAnimation = 0, rightAnimation = 0;
        String nextPosition = null;
        String currentValue = callerAction.getDataRequest().rowId;
        for (int i = 1; i < extraInspectionValues.length; i++) {
            if (extraInspectionValues[i].equals(currentValue) && i < extraInspectionValues.length - 1) {
                nextPosition = extraInspectionValues[i + 1];
                leftAnimation = R.anim.left_out;
                rightAnimation = R.anim.right_in;
                break;
            }
        }
        if (nextPosition != null) {
            ApiAction apiAction = new ApiAction();
            apiAction.type = "M";
            apiAction.mTable = "Inspection_rounds";
            apiAction.subType = "1";
            ApiDataRequest apiDataRequest = new ApiDataRequest();
            apiDataRequest.rowId = nextPosition;
            apiDataRequest.searchString = "";
            apiDataRequest.skipRecs = 0;
            NavigationAction nextAction = ActionUtils.buildNavigationAction(apiAction, apiDataRequest);
            nextAction.setWorkOrderRowId(callerAction.getWorkOrderRowId());
            nextAction.execute(this, extraInspectionValues);
            overridePendingTransition(leftAnimation, rightAnimation);
            finish();
        } else
            finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores callerAction together with any rowIds changed in place, which onCreate and
        // onRestoreInstanceState read back.
        savedInstanceState.putSerializable("action", callerAction);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        callerAction = (Action) savedInstanceState.get("action");
        // Only builds the screen if onCreate did not, for example when onCreate found no action to
        // read.
        if (callerAction != null && mScreenConfig == null) {
            initScreen(callerAction.getAction());
        }
    }

    /**
     * Replaces the adapter's rows with a server result. It does nothing until updateScreenDesign
     * has created the adapter.
     */
    private void setAdapterData(List<ApiData> apiDatas) {
        if (adapter != null) {
            adapter.setDataList(apiDatas);
            adapter.notifyDataSetChanged();
            updateNavControls();
        }
    }

    /**
     * Passes locally stored rows to adapter.updateDataList instead of setDataList. loadData uses
     * it to lay offline values over the server rows just set.
     */
    private void updateAdapterData(List<ApiData> apiDatas) {
        if (adapter != null) {
            adapter.updateDataList(apiDatas);
            adapter.notifyDataSetChanged();
            updateNavControls();
        }
    }

    /**
     * Recomputes isWoInProgress from In_progress, then adjusts controls by screen type. Work order
     * screens rebuild the menu only when the field exists. Rounds screens enable the FAB only
     * while in progress, show replay when lFinished is true and done otherwise, and refresh the
     * subtitle.
     */
    private void updateNavControls() {
        ApiData inProgress = adapter.getDataField("In_progress");
        isWoInProgress = Crutches.parseBoolean(inProgress);
        if(is_work_order_1) {
            if(inProgress != null) {
                updateMenu();
            }
        } else if(is_round) {
            Boolean finished = Crutches.parseBoolean(adapter.getDataField("lFinished"));
            floatingActionButton.setEnabled(isWoInProgress);
            floatingActionButton.setImageResource(finished ? R.drawable.ic_replay_white_24dp :
                    R.drawable.ic_done_white_24dp);
            updateMenu();

            // Read again from the intent on each call. The intent's extras, not saved state, are
            // the source of the round list.
            extraInspectionValues = getIntent().getExtras().getStringArray("extraInspectionData");
            if(extraInspectionValues != null && extraInspectionValues.length > 0)
                toolbar.setSubtitle(extraInspectionValues[0]);
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before the activity is torn down.
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread once the design lists are loaded. The title comes from the first
     * navbar row, and the adapter starts empty for LoadData to fill.
     */
    private void updateScreenDesign() {
        if (navbarDesignList != null && navbarDesignList.size() > 0) {
            getSupportActionBar().setTitle(navbarDesignList.get(0).cTitle);
        }

        adapter = new MScreenAdapter(this,
                getSupportFragmentManager(),
                serverResources,
                designList,
                fieldStyleList,
                getActions(),
                new ArrayList<ApiData>(),
                mScreenConfig.getTable(),
                mScreenConfig.getSubtype());
        adapter.setRowId(callerAction.getDataRequest().rowId);
        adapter.setDataList(new ArrayList<ApiData>());
        mRecyclerView.setAdapter(adapter);

        floatingActionButton.attachToRecyclerView(mRecyclerView);

        // The FAB exists only when a toolbar design row exists. A click runs that first row's
        // action id.
        if (toolbarDesignList != null && toolbarDesignList.size() > 0) {
            floatingActionButton.setVisibility(View.VISIBLE);
        } else {
            floatingActionButton.setVisibility(View.GONE);
        }

        // Called directly so the menu is rebuilt now that navButtonList is loaded. updateMenu
        // returns early if the options menu has not been created yet.
        onPrepareOptionsMenu(menu);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolbarDesignList != null && toolbarDesignList.size() > 0) {
                    String actionId = toolbarDesignList.get(0).cActionID;
                    MActivity.this.executeAction(actionId);
                }
            }
        });
    }

    /**
     * Dispatches by callAction name. An unknown name is only logged, and a NullPointerException
     * from a missing part of the action is logged instead of crashing.
     */
    @Override
    protected void executeCallAction(CallAction action) {
        try {
            switch (action.getAction().callAction) {
                case ACTION_LOAD:
                    loadData(action);
                    break;
                case ACTION_ADD:
                    addData(action);
                    break;
                case ACTION_SCAN:
                    scan(action);
                    break;
                case ACTION_SAVE:
                    saveData(action);
                    break;
                case ACTION_UPDATE:
                    updateData(action);
                    break;
                case ACTION_FINISH_INSPECTION:
                    finishInspection();
                    break;
                default:
                    Log.w(TAG, "Unknown action " + action.getAction().callAction);
            }
        } catch(NullPointerException npe) {
            Log.w(TAG, "Action is not well formed. ", npe);
        }
    }

    /**
     * Prepares inspection rounds for this work order when Round_key has a value. It fetches the
     * round list, marks started rounds, starts the others, fetches again and downloads round data.
     * Afterwards it either finishes with refreshCaller or reloads the screen. Offline, it starts
     * rounds locally instead.
     */
    private void initiateInspection(final boolean closeActivity,
                                    final boolean refreshCaller) {
        final ApiData data = adapter.getDataField("Round_key");
        if(data != null && !data.getValue().isEmpty()) {
            showProgressIndicator();
            final ApiDataRequest syncParams = new ApiDataRequest();
            syncParams.rowId = callerAction.getDataRequest().rowId;
            // The fixed search string selects the inspection rows in getInspectionRoundsData. Both
            // callbacks below reuse these same parameters.
            syncParams.searchString = "@#$INSPECTION@#$";
            syncParams.skipRecs = 0;
            // Second stage, after rounds are started. It downloads data for every listed round on
            // a worker thread and returns to the main thread through the handler.
            final DataManager.RequestCallback<DataManager.MonitorDataSet> syncRoundsCallback =
                    new DataManager.RequestCallback<DataManager.MonitorDataSet>() {

                        // Bound to the main looper so the worker thread can post dialog dismissal
                        // and finish or reload back to the UI.
                        private Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void onSuccess(final DataManager.MonitorDataSet result) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Set<String> rows = new HashSet<>();
                                    for(JobMonitorRow row : result.getData())
                                        rows.add(row.getRowId());
                                    try {
                                        // Gives this new worker thread a Looper before
                                        // downloadRoundsApiData runs. Each call makes a new
                                        // thread, so prepare runs once per thread.
                                        Looper.prepare();
                                        dataManager.downloadRoundsApiData(MActivity.this,
                                                callerAction.getDataRequest().rowId, rows);
                                    } catch(IOException ioe) {
                                        Log.e(TAG, "Can't download rounds api data", ioe);
                                    }
                                    // Posted even when the download threw IOException, so the
                                    // progress dialog is always dismissed and the screen always
                                    // moves on.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressIndicator();
                                            if(closeActivity) {
                                                Intent intent = new Intent();
                                                intent.putExtra("refreshCaller", refreshCaller);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            } else {
                                                executeAction(ACTION_LOAD);
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }

                        @Override
                        public void onFailed(String message) {
                            Toast.makeText(MActivity.this,
                                    getString(R.string.failed_to_synchronize_inspection_activities),
                                    Toast.LENGTH_SHORT).show();
                            executeAction(ACTION_LOAD);
                        }

                        @Override
                        public void onOffline(boolean errors) {
                            executeAction(ACTION_LOAD);
                        }
                    };
            // First stage. It splits the rounds into those already started, which have their
            // In_progress stored locally, and those still to start.
            DataManager.RequestCallback<DataManager.MonitorDataSet> callback =
                    new DataManager.RequestCallback<DataManager.MonitorDataSet>() {

                        volatile int roundsToComplete = 0;

                        @Override
                        public void onSuccess(DataManager.MonitorDataSet result) {
                            final ApiProgramRow apiProgramRow = new ApiProgramRow("Inspection_rounds",
                                    "M", "1");
                            List<List<ApiData>> allData = new ArrayList<>();
                            List<ApiData> inProgressData;
                            final ArrayList<String> rowsToStart = new ArrayList<>();
                            for(JobMonitorRow row : result.getData()) {
                                // F5 is lower-cased before parsing, so "TRUE" also counts as
                                // started. Any value other than "true" puts the row into
                                // rowsToStart.
                                if(Boolean.parseBoolean(row.getF5().toLowerCase())) {
                                    inProgressData = new ArrayList<>(1);
                                    inProgressData.add(new ApiData("Inspection_rounds",
                                            row.getRowId(), "In_progress", "character", "true"));
                                    offlineModeManager.updateApiData(callerAction.getDataRequest().
                                            rowId, inProgressData);
                                } else {
                                    rowsToStart.add(row.getRowId());
                                }
                            }
                            // Whether startRounds succeeds or fails, the rounds are fetched again
                            // with syncRoundsCallback, so the download stage runs in both cases.
                            if(rowsToStart.size() > 0) {
                                dataManager.startRounds(MActivity.this, callerAction.
                                                getWorkOrderRowId(), rowsToStart,
                                        new DataManager.SyncCallback() {

                                            @Override
                                            public void onSuccess() {
                                                super.onSuccess();
                                                dataManager.getInspectionRoundsData(MActivity.this,
                                                        syncParams, false, syncRoundsCallback);
                                            }

                                            @Override
                                            public void onFailed() {
                                                dataManager.getInspectionRoundsData(MActivity.this,
                                                        syncParams, false, syncRoundsCallback);
                                            }
                                        });
                            } else {
                                dataManager.getInspectionRoundsData(MActivity.this,
                                        syncParams, false, syncRoundsCallback);
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            Toast.makeText(MActivity.this,
                                    getString(R.string.failed_to_prepare_inspection_rounds),
                                    Toast.LENGTH_SHORT).show();
                            // After the toast, a server failure takes the same local start path as
                            // being offline.
                            onOffline(true);
                        }

                        @Override
                        public void onOffline(boolean errors) {
                            dataManager.startInspectionRoundsOffline(MActivity.this, callerAction.
                                    getDataRequest().rowId, new DataManager.SyncCallback() {
                                @Override
                                public void onSuccess() {
                                    executeAction(ACTION_LOAD);
                                }

                                @Override
                                public void onFailed() {
                                    Toast.makeText(MActivity.this,
                                            getString(R.string.failed_to_start_inspection_rounds),
                                            Toast.LENGTH_SHORT).show();
                                    executeAction(ACTION_LOAD);
                                }
                            });
                        }
                    };
            dataManager.getInspectionRoundsData(this, syncParams, false, callback);
        }
    }

    /**
     * Rebuilds the menu from navButtonList, using each button's index as its item id. Start is
     * enabled only while the work order is not in progress. Scan buttons get the localized title
     * and the barcode icon.
     */
    private void updateMenu() {
        if(menu != null && navButtonList != null) {
            menu.clear();
            boolean scanEnabled = false;
            for (int i = 0; i < navButtonList.size(); i++) {
                ApiNavButton button = navButtonList.get(i);
                MenuItem item = menu.add(Menu.NONE, i, Menu.NONE, button.title);
                String actionId = navButtonList.get(i).actionId;
                if(actionId.equals(ACTION_START_WO)) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    item.setEnabled(!isWoInProgress);
                } else if(actionId.equals(MActivity.ACTION_SCAN)) {
                    item.setTitle(serverResources.getString(this, StringResources.scan));
                    item.setIcon(R.drawable.ic_barcode_white_24dp);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    scanEnabled = true;
                }
            }

            // Without a scan nav button, a hidden scan item is kept so the SelectedField handler
            // can reveal it once a field is chosen.
            if(!scanEnabled) {
                MenuItem item = menu.add(Menu.NONE, MENU_ID_SCAN, 1,
                        serverResources.getString(this, StringResources.scan));
                item.setIcon(R.drawable.ic_barcode_white_24dp);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setVisible(false);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated items are cleared by updateMenu as soon as navButtonList is available. The
        // stored menu is what updateMenu and the SelectedField handler work on.
        getMenuInflater().inflate(R.menu.menu_m_screen, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs whenever the menu is invalidated, including through updateOfflineStatus, so nav
        // items always reflect the current isWoInProgress.
        updateMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer itemId = item.getItemId();
        boolean isHandled = false;
        // Ids below the list size are nav buttons. The sign action opens SignWOActivity with the
        // caller's action, and the others run through executeAction with the row and work order
        // ids.
        if (navButtonList != null && itemId < navButtonList.size()) {
            String actionId = navButtonList.get(itemId).actionId;
            if (!actionId.equals(ACTION_WOSIGN)) {
                isHandled = executeAction(actionId, callerAction.getDataRequest().rowId,
                        callerAction.getWorkOrderRowId());
            } else {
                Intent intent = new Intent(this, SignWOActivity.class);
                intent.putExtra("action", callerAction);
                startActivity(intent);
            }
        } else if (itemId == android.R.id.home) {
            onBackPressed();
            isHandled = true;
        } else if (itemId == MENU_ID_SCAN) {
            requestPermissionForAction(ACTION_SCAN, Manifest.permission.CAMERA);
            isHandled = true;
        }
        return  isHandled || super.onOptionsItemSelected(item);
    }

    /**
     * Runs the action at once when all permissions are held. Otherwise it remembers the action in
     * pendingAction and asks the system, and onRequestPermissionsResult resumes from there.
     */
    public void requestPermissionForAction(final String actionId, final String... permissions) {
        AndroidPermissions.check(this)
                .permissions(permissions)
                .hasPermissions(new Checker.Action0() {
                    @Override
                    public void call(String[] permissions) {
                        MActivity.this.executeAction(actionId);

                    }
                })
                .noPermissions(new Checker.Action1() {
                    @Override
                    public void call(String[] permissions) {
                        MActivity.this.pendingAction = actionId;
                        ActivityCompat.requestPermissions(MActivity.this, permissions,
                                REQUEST_PERMISSION_CODE);
                    }
                })
                .check();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs pendingAction when the permissions are granted and shows a toast when any are
        // denied.
        AndroidPermissions.result()
                .addPermissions(REQUEST_PERMISSION_CODE, permissions)
                .putActions(REQUEST_PERMISSION_CODE, new Result.Action0() {
                    @Override
                    public void call() {
                        MActivity.this.executeAction(MActivity.this.pendingAction);
                    }
                }, new Result.Action1() {
                    @Override
                    public void call(String[] grantedPermissions, String[] deniedPermissions) {
                        Toast.makeText(MActivity.this, R.string.permissions_not_granted,
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .result(requestCode, permissions, grantResults);
    }

    /**
     * Bus event that opens another screen with this activity as the starting context.
     */
    public void onEvent(NavigationAction action) {
        action.execute(this);
    }

    /**
     * Bus event for a call action, dispatched the same way as a button or menu action.
     */
    public void onEvent(CallAction action) {
        executeCallAction(action);
    }

    /**
     * Records the selected field and shows the hidden scan item only while a field is selected.
     */
    public void onEvent(MScreenAdapter.SelectedField field) {
        selectedFieldId = field.fieldId;
        if (menu != null && menu.findItem(MENU_ID_SCAN) != null) {
            MenuItem item = menu.findItem(MENU_ID_SCAN);
            item.setVisible(!TextUtils.isEmpty(selectedFieldId));
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the barcode scanner
        if (requestCode == 200) {
            // Request 200 is the scanner started by scan(). Only a RESULT_BARCODE result is
            // applied, and any other result code is ignored.
            if (resultCode == BarcodeCaptureActivity.RESULT_BARCODE) {
                handleBarcodeScanResult(data.getStringExtra("barcode"));
            }
            return;
        } else if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // A screen opened through a NavigationAction returns values to copy into this form.
            case NavigationAction.REQUEST_CODE:
                // First entry is the row id, followed by field/value pairs
                String[] extraValues = data.getStringArrayExtra("extraValues");
                if (extraValues != null) {
                    try {
                        // Element 0 is the row id, followed by field and value pairs. For example,
                        // a length of 5 applies pairs (1,2) and (3,4). With a length of 4, only
                        // (1,2) is applied and index 3 is skipped, because the bound keeps i + 1
                        // in range.
                        for (int i = 1; i < extraValues.length - 1; i += 2) {
                            if (adapter != null) {
                                adapter.updateValue(new OnTextEditChange(extraValues[0],
                                        extraValues[i], extraValues[i + 1]));
                            }
                        }
                    } catch (IndexOutOfBoundsException ioobe) {
                        Log.e(TAG, "Error", ioobe);
                    }

                }
        }
    }

    /**
     * A scan needs a target: either a selected field or the action's own field. The action is kept
     * so the result can tell which of the two to use.
     */
    private void scan(CallAction scanAction) {
        if(TextUtils.isEmpty(selectedFieldId) && TextUtils.isEmpty(scanAction.getAction().field)) {
            Toast.makeText(this, getString(R.string.select_a_field_to_start_scanning),
                    Toast.LENGTH_SHORT).show();
        } else {
            this.scanAction = scanAction;
            Intent intent = new Intent(this, BarcodeCaptureActivity.class);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Asks the server for the record matching the scanned code. The request goes to the selected
     * field when it differs from the scan action's field (a field scan), and otherwise to the
     * action's field. Returned fields that differ from the form are written into it. For an action
     * scan, the field named by the action's value is then used as a counter.
     */
    private void handleBarcodeScanResult(String barcode) {
        showProgressIndicator();
        ApiProgramRow apiProgramRow =
                new ApiProgramRow(callerAction.getAction().mTable,
                        callerAction.getAction().type, callerAction.getAction().subType);
        final boolean isFieldAction = !TextUtils.isEmpty(selectedFieldId) &&
                !selectedFieldId.equals(scanAction.getAction().field);
        final ApiBarcodeRequest apiBarcodeRequest = new ApiBarcodeRequest(isFieldAction ?
                selectedFieldId : scanAction.getAction().field, barcode);
        dataManager.getKeyByBarcode(this, apiProgramRow, apiBarcodeRequest,
                new DataManager.RetrofitCallback<GetKeyByBarcodeResponse>() {

                    @Override
                    public void onResponse(Response<GetKeyByBarcodeResponse> response,
                                           Retrofit retrofit) {
                        if (!response.isSuccess()) {
                            // An unsuccessful HTTP response takes the failure path, which writes
                            // the raw barcode into the target field.
                            onFailure(null);
                            return;
                        }
                        dismissProgressIndicator();
                        if (ErrorsHandler.isSuccess(response.body().getResult())) {
                            Boolean same = true;
                            try {
                                // An empty result list throws here, so no fields are updated and
                                // same stays true.
                                ApiData key = response.body().body.getDataBody.dataList.get(0);
                                List<ApiData> data = response.body().body.getDataBody.dataList;
                                if (data != null) {
                                    if (adapter != null) {
                                        for (ApiData item : data) {
                                            ApiData compare = adapter.getDataField(item.getField());
                                            if (compare != null && !compare.getValue().equals(item.getValue())) {
                                                adapter.updateValue(new OnTextEditChange(callerAction.getDataRequest().rowId,
                                                        item.getField(), item.getValue()));
                                                same = false;
                                            }
                                        }
                                    }
                                }
                            } catch (IndexOutOfBoundsException ioobe) {
                                Log.e(TAG, "Error", ioobe);
                            }
                            if(!isFieldAction) {
                                ApiAction scanApiAction = MActivity.this.scanAction.getAction();
                                String rowId = adapter.getDataField(scanApiAction.field).getRowId();
                                try {
                                    // An empty counter value counts as 0. The counter is left
                                    // alone when the action's value is null or names no field, and
                                    // the NullPointerException catch below covers that.
                                    String number = (scanApiAction.value != null &&
                                            adapter.getDataField(scanApiAction.value) != null ?
                                            adapter.getDataField(scanApiAction.value).getValue() : "");
                                    if (number.equalsIgnoreCase(""))
                                        number = "0";
                                    Log.d(TAG, " same = " + same);

                                    // Unchanged scan increments the counter field, otherwise it restarts at 1
                                    if (same) {
                                        if (adapter.getDataField(scanApiAction.value).getDataType().
                                                equalsIgnoreCase("decimal")) {
                                            float count = Float.parseFloat(number);
                                            if (count % 1 == 0) {
                                                App.eventBus.post(new OnTextEditChange(rowId, scanApiAction.value,
                                                        String.valueOf(count + 1).split("[.]")[0]));
                                            } else
                                                App.eventBus.post(new OnTextEditChange(rowId, scanApiAction.value,
                                                        String.valueOf(count + 1)));
                                        }
                                        if (adapter.getDataField(scanApiAction.value).getDataType().
                                                equalsIgnoreCase("integer")) {
                                            int count = Integer.parseInt(number);
                                            App.eventBus.post(new OnTextEditChange(rowId, scanApiAction.value,
                                                    String.valueOf(count + 1)));
                                        }
                                    } else {
                                        App.eventBus.post(new OnTextEditChange(rowId, scanApiAction.value,
                                                String.valueOf(1)));
                                    }
                                } catch (NullPointerException npe) {
                                    Log.e(TAG, "NullPointerException ", npe);
                                }
                            }

                        } else {
                            ErrorsHandler.showErrors(MActivity.this, serverResources,
                                    response.body().getResult());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // With no usable answer, the scanned text itself becomes the target
                        // field's value.
                        dismissProgressIndicator();
                        adapter.updateValue(new OnTextEditChange(callerAction.getDataRequest().rowId,
                                apiBarcodeRequest.field, apiBarcodeRequest.barcode));
                    }

                    @Override
                    public void onOffline(boolean errors) {
                        dismissProgressIndicator();
                        adapter.updateValue(new OnTextEditChange(callerAction.getDataRequest().rowId,
                                apiBarcodeRequest.field, apiBarcodeRequest.barcode));
                    }
                });
    }

    /**
     * Stores the whole round locally under the work order, but only while In_progress is true. It
     * also marks the result OK so the caller can react.
     */
    private void saveInspection() {
        Boolean startFinish = Crutches.parseBoolean(adapter.getDataField("In_progress"));
        Boolean finished = Crutches.parseBoolean(adapter.getDataField("lFinished"));
        if(startFinish) {
            offlineModeManager.saveApiData(callerAction.getWorkOrderRowId(), adapter.getCompleteDataList());
            setResult(RESULT_OK, new Intent());
        }
    }

    /**
     * Toggles lFinished. A finished round is reopened and saved. An unfinished one is validated,
     * saved as finished even when validation produced a dialog, and then either shows that dialog
     * or moves on to the next round.
     */
    private void finishInspection() {
        if(Crutches.parseBoolean(adapter.getDataField("lFinished"))) {
            adapter.getDataField("lFinished").setValue(String.valueOf(false));
            adapter.getDataField("lFinished").setChangedByUser(true);
            offlineModeManager.saveApiData(callerAction.getWorkOrderRowId(), adapter.getCompleteDataList());
            updateNavControls();
        } else {
            AlertDialog dialog = adapter.validateInspection(this, serverResources);
            adapter.getDataField("lFinished").setValue(String.valueOf(true));
            adapter.getDataField("lFinished").setChangedByUser(true);
            offlineModeManager.saveApiData(callerAction.getWorkOrderRowId(), adapter.getCompleteDataList());
            updateNavControls();
            setResult(RESULT_OK, new Intent());
            if(dialog != null && !isFinishing())
                dialog.show();
            else
                moveToNext();
        }
    }

    /**
     * Loads the record through DataManager. Offline, it first turns a search string into a local
     * row id. After the server answer it shows unread sync errors and stores read-only round
     * fields and merged unsynced values locally. It then lays locally stored rows over the
     * adapter. When offline, it shows local data only for new or offline-held records and cases
     * listed in needSkipDialog.
     */
    private void loadData(final CallAction action) {
        showProgressIndicator();
        // Offline, a search with no row id is resolved against local data. When a match is found,
        // the row id replaces the search so the later local lookup targets that row.
        if (offlineModeManager.isOffline() && TextUtils.isEmpty(action.getDataRequest().rowId)
                && !TextUtils.isEmpty(action.getDataRequest().searchString)) {
            String rowId = databaseWrapper.getApiDataRowIdOfflineData(action.getTable(),
                    action.getDataRequest().searchString);
            if (!TextUtils.isEmpty(rowId)) {
                action.getDataRequest().rowId = rowId;
                action.getDataRequest().searchString = "";
            }
        }

        String woRowId = action.getDataRequest().rowId;
        // Unread errors from earlier offline syncs of this row are shown once, then marked read so
        // they are not shown again.
        List<OfflineSyncError> errors = offlineModeManager.getUnreadOfflineSyncErrors(woRowId);
        ErrorsHandler.showOfflineSyncErrors(this, serverResources, errors);
        offlineModeManager.markOfflineSyncErrorsReaded(woRowId);

        dataManager.getData(this, mScreenConfig, action.getDataRequest(), new DataManager.RetrofitCallback<GetDataResponse>() {
            @Override
            public void onResponse(Response<GetDataResponse> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().hasData()) {
                    List<ApiData> apiDatas = response.body().getBody().dataList;
                    if (apiDatas != null) {
                        setAdapterData(apiDatas);
                    }

                    // For a search-based load, the first returned row's id becomes the request's
                    // row id. Later saves and local lookups then target that record.
                    if (TextUtils.isEmpty(action.getDataRequest().rowId)
                            && apiDatas != null
                            && !apiDatas.isEmpty()) {
                        action.getDataRequest().rowId = apiDatas.get(0).getRowId();
                    }

                    List<ApiData> validWorkOrderRows = new ArrayList<>();
                    // For round screens, only read-only fields other than In_progress and
                    // lFinished are kept locally under the work order. The user-edited values
                    // there are not overwritten by server copies.
                    if("M_Inspection_rounds_1".equals(databaseWrapper.toIdentifier(mScreenConfig))) {
                        for (ApiData data : apiDatas) {
                            String field = data.getField();
                            ApiDesign apiDesign = adapter.getFieldDesign(field);
                            if (apiDesign != null && (apiDesign.lReadOnly || apiDesign.cType.equals("readonly"))
                                    && !field.equals("In_progress") && !field.equals("lFinished")) {
                                validWorkOrderRows.add(data);
                            }
                        }
                        databaseWrapper.saveApiDataRowOfflineData(callerAction.getWorkOrderRowId(),
                                validWorkOrderRows, false);
                    }

                    // For a work order stored locally, unsynced local values are merged into the
                    // server list. If that changed the stored work order fields, the caller's job
                    // monitor is flagged for refresh.
                    if (isRealRowId(callerAction.getWorkOrderRowId()) &&
                            offlineModeManager.isWorkOrderStored(callerAction.getWorkOrderRowId())) {
                        List updatedData = offlineModeManager.updateNotSyncedApiData(callerAction
                                .getWorkOrderRowId(), apiDatas);
                        if(!updatedData.isEmpty()) {
                            boolean result = offlineModeManager.updateWorkOrderOfflineFields(callerAction.
                                    getWorkOrderRowId(), updatedData);
                            if(!updateJobMonitor && result) updateJobMonitor = true;
                        }
                    }

                    offlineModeManager.getApiData(action, new QueryBuilder.OnFinishedListener() {
                        @Override
                        public void onQueryFinished(Cursor cursor) {
                            if (cursor != null) {
                                List offlines = CursorUtil.cursorToList(cursor, ApiDataRowOffline.class);
                                CursorUtil.closeSafely(cursor);
                                if ("M_Work_order_1".equals(databaseWrapper.toIdentifier(mScreenConfig)) ||
                                        "M_Transactions_3".equals(databaseWrapper.toIdentifier(mScreenConfig)) ||
                                        "M_Transactions_4".equals(databaseWrapper.toIdentifier(mScreenConfig))) {
                                    try {
                                        // Reads the locally stored work order row. An empty result
                                        // or a failed cast falls into the catch, and the WO_key
                                        // stays as loaded.
                                        WorkOrderOffline order = (WorkOrderOffline) CursorUtil.cursorToList(offlineModeManager.
                                                getWorkOrderOfflineData(action.getDataRequest().rowId),
                                                WorkOrderOffline.class).get(0);
                                        if (order.newAdded) {
                                            replaceWoKeyForOfflineCreatedWorkOrder(offlines, order);
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "Can't add WO key if work order is created in offline");
                                    }
                                } else if("M_Work_order_F".equals(databaseWrapper.toIdentifier(mScreenConfig))) {
                                    // A new form with no local rows yet is seeded with the server
                                    // defaults under DEFAULT_ROW_ID, so later offline edits have a
                                    // base.
                                    if(offlines.size() == 0 && !response.body().getBody().dataList.isEmpty()) {
                                        offlineModeManager.saveApiData(DEFAULT_ROW_ID, response.body().getBody().dataList);
                                    }
                                }
                                updateAdapterData(offlines);
                            }
                        }
                    });

                    if (ErrorsHandler.hasErrors(response.body().getBody().apiResult)) {
                        ErrorsHandler.showErrors(MActivity.this,
                                serverResources,
                                response.body().getBody().apiResult);
                    }
                } else if (response.isSuccess() && ErrorsHandler.hasErrors(response.body().getResult())) {
                    ErrorsHandler.showErrors(MActivity.this,
                            serverResources,
                            response.body().getResult());
                } else {
                    // Covers an unsuccessful response, or a successful one with neither data nor
                    // errors. Closing the dialog also closes the screen.
                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(MActivity.this);
                    if (!isFinishing()) {
                        alertdialog.
                                setTitle(getResources().
                                        getString(R.string.connection_error)).
                                setPositiveButton(R.string.ok, null).
                                setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                }).create().show();
                    }
                }
                dismissProgressIndicator();
            }

            @Override
            public void onFailure(Throwable t) {
                dismissProgressIndicator();
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(MActivity.this);
                if (!isFinishing()) {
                    alertdialog.
                            setTitle(getResources().
                                    getString(R.string.connection_error)).
                            setPositiveButton(R.string.ok, null).
                            setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            }).create().show();
                }
            }

            // Decides whether local data can stand in for the server. That is the case for a new
            // work order (which gets a fresh local row id), a work order held locally, one of the
            // view screens listed below, or a new form. In every other case an offline work order
            // screen returns to its caller with refresh, and other screens show a closing error
            // dialog.
            @Override
            public void onOffline(boolean errors) {
                dismissProgressIndicator();

                boolean newWorkOrder = ACTION_CREATE_WO.equals(action.getAction().actionId);
                boolean rowIdCreatedOffline = isRealRowId(callerAction.getWorkOrderRowId()) &&
                        offlineModeManager.isWorkOrderStored(callerAction.getWorkOrderRowId());
                // Screens that can still be shown from the offline data
                boolean needSkipDialog =
                        ("VIEW".equals(action.getAction().actionId) &&
                                "Maintenance_object".equals(action.getAction().mTable)) ||
                        ("ViewPos".equals(action.getAction().actionId) &&
                                "Position".equals(action.getAction().mTable)) ||
                        ("ViewEC1".equals(action.getAction().actionId) &&
                                "Error_code1".equals(action.getAction().mTable)) ||
                        ("ViewEC2".equals(action.getAction().actionId) &&
                                "Error_code2".equals(action.getAction().mTable)) ||
                        ("ViewEC3".equals(action.getAction().actionId) &&
                                "Error_code3".equals(action.getAction().mTable)) ||
                        ("ViewWN".equals(action.getAction().actionId) &&
                                ("Work_order_work_note".equals(action.getAction().mTable) ||
                                        "Work_note".equals(action.getAction().mTable))) ||
                        ("WS_details".equals(action.getAction().actionId) &&
                                "Work_supplier".equals(action.getAction().mTable)) ||
                        ("DocDetails".equals(action.getAction().actionId) &&
                                "Drawing".equals(action.getAction().mTable));
                boolean newTransactionNoRowId = DEFAULT_ROW_ID.equals(callerAction.getDataRequest().rowId);

                if(newWorkOrder) {
                    // The generated id goes into both the load request and callerAction, so later
                    // saves and finishWithExtras refer to the same local record.
                    String rowID = offlineModeManager.createNewWorkOrderRowId();
                    action.getDataRequest().rowId = rowID;
                    action.setWorkOrderRowId(rowID);
                    callerAction.getDataRequest().rowId = rowID;
                    callerAction.setWorkOrderRowId(rowID);
                }

                if(!newWorkOrder && !rowIdCreatedOffline && !needSkipDialog && !newTransactionNoRowId) {

                    if(is_work_order_1 && offlineModeManager.isOffline()) {
                        updateJobMonitor = true;
                        callerAction.getAction().refreshCaller = true;
                        finishWithExtras(callerAction);
                    } else {
                        if (!isFinishing()) {
                            new AlertDialog.Builder(MActivity.this).
                                    setTitle(getResources().
                                            getString(R.string.connection_error)).
                                    setPositiveButton(R.string.ok, null).
                                    setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finish();
                                        }
                                    }).create().show();
                        }
                    }
                } else {
                    offlineModeManager.getApiData(action, new QueryBuilder.OnFinishedListener() {
                        @Override
                        public void onQueryFinished(Cursor cursor) {
                            if (cursor != null) {
                                List data = CursorUtil.cursorToList(cursor, ApiDataRowOffline.class);
                                CursorUtil.closeSafely(cursor);
                                String identifier = databaseWrapper.toIdentifier(mScreenConfig);
                                if ("M_Work_order_1".equals(identifier) || "M_Transactions_3".equals(identifier) ||
                                        "M_Transactions_4".equals(identifier)) {
                                    try {
                                        WorkOrderOffline order = (WorkOrderOffline) CursorUtil.cursorToList(offlineModeManager.
                                                getWorkOrderOfflineData(action.getDataRequest().rowId),
                                                WorkOrderOffline.class).get(0);
                                        // Offline-created work orders show a WO_key derived from
                                        // their local row id. Other records borrow the parent work
                                        // order's WO_key when their own rows lack one.
                                        if (order.newAdded) {
                                            replaceWoKeyForOfflineCreatedWorkOrder(data, order);
                                        } else {
                                            if(!containsWoKey(data))
                                                addWoKeyFromWo(data, order);
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "Can't add WO key if work order is created in offline");
                                    }
                                }
                                setAdapterData(data);
                            } else {
                                if (!isFinishing()) {
                                    new AlertDialog.Builder(MActivity.this).
                                            setTitle(getResources().
                                                    getString(R.string.connection_error)).
                                            setPositiveButton(R.string.ok, null).
                                            setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    finish();
                                                }
                                            }).create().show();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets the first WO_key entry to "WO-" plus the local row id, or appends a new character entry
     * if none exists. Example: row id "17" gives "WO-17".
     */
    private void replaceWoKeyForOfflineCreatedWorkOrder(List<ApiData> offlines,
                                                        WorkOrderOffline order) {
        boolean found = false;
        for (ApiData offline : offlines) {
            if (offline.getField().equals("WO_key")) {
                found = true;
                offline.setValue("WO-" + order.getRowId());
                break;
            }
        }
        if (!found) {
            ApiData keyOffline = new ApiData();
            keyOffline.setDataType("character");
            keyOffline.setField("WO_key");
            keyOffline.setRowId(order.getRowId());
            keyOffline.setTable(callerAction.getAction().mTable);
            keyOffline.setValue("WO-" + order.getRowId());
            offlines.add(keyOffline);
        }
    }

    /**
     * Null and empty lists count as having no WO_key.
     */
    private boolean containsWoKey(List<ApiData> offlines) {
        if(offlines == null || offlines.isEmpty())
            return false;
        for (ApiData offline : offlines) {
            if (offline.getField().equals("WO_key")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the parent work order's stored WO_key row into the list, relabelled as a Transactions
     * row so it shows on the transaction form. Nothing is added when the parent has no such row.
     */
    private void addWoKeyFromWo(List<ApiData> offlines, WorkOrderOffline order) {
        Cursor cursor = databaseWrapper.getApiDataRowOfflineDataByParent(order.getRowId(),
                "WO_key", "Work_order");
        if (cursor != null && cursor.getCount() > 0) {
            ApiDataRowOffline woKey = (ApiDataRowOffline) CursorUtil.cursorToList(cursor,
                    ApiDataRowOffline.class).get(0);
            woKey.setTable("Transactions");
            offlines.add(woKey);
        }
        CursorUtil.closeSafely(cursor);

    }

    /**
     * Sends the adapter's full data list, not only the changed fields.
     */
    private void saveData(final CallAction action) {
        sendData(action, adapter.getDataList());
    }

    /**
     * Adds a new record from the adapter's full data list.
     */
    private void addData(final CallAction action) {
        addData(action, adapter.getDataList());
    }

    /**
     * Sends changed fields. Start merges the new job status values into the list first. A finish
     * (JS 999 or 10, or a changed Jobstatus of 10) takes a separate path: it saves locally, may
     * ask for the finish password, and syncs the work order instead of sending through setData.
     */
    private void updateData(final CallAction action) {
        showProgressIndicator();
        final ApiAction apiAction = action.getAction();
        List<ApiData> data = adapter.getChangedDataList(true);
        ApiData existing = null;
        // If Jobstatus appears more than once, the last entry is kept.
        for(ApiData item: data) {
            if(item.getField().equals("Jobstatus")) {
                existing = item;
            }
        }
        if (ACTION_START_WO.equals(apiAction.actionId)) {
            List<ApiData> datas = updateJobStatus(apiAction.actionId, existing);
            if(!datas.isEmpty()) {
                // Each status value overwrites a changed field of the same name through
                // setupValues, or is appended when the user did not change that field.
                for(ApiData statusData : datas) {
                    boolean found = false;
                    for(ApiData item : data) {
                        if(item.getField().equals(statusData.getField())) {
                            item.setupValues(statusData);
                            found = true;
                            break;
                        }
                    }
                    if(!found) data.add(statusData);
                }
            }
        }

        // The && binds inside the first group. So either an action setting JS to 999 or 10, or a
        // changed Jobstatus of "10", leads to the finish path.
        if ((apiAction.field.equals("JS") && (apiAction.value.equals("999") ||
                apiAction.value.equals("10")) || (existing != null && existing.
                getValue().equals("10")))) {
            String rowId = callerAction.getDataRequest().rowId;
            if(callerAction.getAction().mTable.equals("Work_order")) {
                offlineModeManager.saveApiData(rowId, data);
                if(offlineModeManager.isWorkOrderStored(callerAction.getWorkOrderRowId())) {
                    offlineModeManager.updateWorkOrderOfflineFields(callerAction.
                            getDataRequest().rowId, data);
                }
            }

            // Finishing with 999 on a record whose original lAskForPW is "true" needs the password
            // first. The dialog's OK button calls updateData again with FinWOPW set, and the
            // second pass then skips the dialog.
            if (apiAction.value.equals("999")) {
                ApiData askForPW = adapter.getOriginalDataField("lAskForPW");
                if (askForPW != null) {
                    String value = askForPW.getValue();
                    if (value != null && value.equals("true") && FinWOPW == null) {
                        // Finishing the work order needs the user's password confirmation
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        EditText usernameET = new EditText(this);
                        usernameET.setText(preferences.getCurrentUserEmail());
                        usernameET.setEnabled(false);

                        final EditText passwordET = new EditText(this);
                        passwordET.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_PASSWORD);

                        LinearLayout dl = new LinearLayout(this);
                        dl.setOrientation(LinearLayout.VERTICAL);
                        dl.addView(usernameET);
                        dl.addView(passwordET);

                        passwordET.requestFocus();

                        builder.setTitle(serverResources.
                                getString(this, StringResources.confirm_finish_registration))
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The typed password is checksummed, its '=' padding is
                                        // stripped, a fixed suffix is appended, and the result is
                                        // checksummed again. FinWOPW ends up holding that second
                                        // checksum.
                                        FinWOPW = passwordET.getText().toString();
                                        if (FinWOPW == null) FinWOPW = "";
                                        FinWOPW = ChecksumUtils.getMd5Base64Checksum(FinWOPW);
                                        FinWOPW = FinWOPW.replaceAll("=", "");
                                        FinWOPW = FinWOPW + "lPWWOFinishApprove";
                                        FinWOPW = ChecksumUtils.getMd5Base64Checksum(FinWOPW);
                                        dialog.dismiss();
                                        dismissProgressIndicator();
                                        updateData(action);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dismissProgressIndicator();
                                    }
                                })
                                .setCancelable(false)
                                .setView(dl)
                                .create().show();
                        // The progress dialog stays up while the password dialog is open. Both
                        // buttons dismiss it.
                        return;
                    }
                }
            }

            // The sync sends only the action's field and value, plus the password row when one was
            // entered. Both are flagged unsynced and stored as extra data for the row.
            ApiData finishData = new ApiData();
            finishData.setTable(callerAction.getAction().mTable);
            finishData.setRowId(rowId);
            finishData.setField(apiAction.field);
            finishData.setDataType("CHARACTER");
            finishData.setValue(apiAction.value);
            finishData.notSynced = true;
            data = new ArrayList<>(1);
            data.add(finishData);
            offlineModeManager.updateApiDataExtra(rowId, finishData);

            if(FinWOPW != null) {
                ApiData passwordData = new ApiData();
                passwordData.setTable(callerAction.getAction().mTable);
                passwordData.setRowId(rowId);
                passwordData.setField("WOFinishPW");
                passwordData.setDataType("CHARACTER");
                passwordData.setValue(FinWOPW);
                passwordData.notSynced = true;
                data.add(passwordData);
                offlineModeManager.updateApiDataExtra(rowId, passwordData);
                FinWOPW = null;
            }

            offlineModeManager.saveApiData(rowId, data);
            JobMonitorRow row = new JobMonitorRow();
            row.setRowId(rowId);
            // Success reloads the screen or closes it for a back action. Failure shows the stored
            // sync errors for the row, or a connection error if they cannot be read. Offline marks
            // the work order's data status and then behaves as success.
            dataManager.syncWorkOrderAsync(this, row, new DataManager.SyncCallback() {
                @Override
                public void onSuccess() {
                    dismissProgressIndicator();
                    if (action.getAction().isBack()) {
                        finishWithExtras(action);
                    } else {
                        executeAction(ACTION_LOAD);
                    }
                }

                @Override
                public void onFailed() {
                    dismissProgressIndicator();
                    dataManager.getSyncErrorsAsync(rowId,
                            new DataManager.DbCallback<ArrayList<ApiResultRow>>() {

                                @Override
                                public void onSuccess(ArrayList<ApiResultRow> result) {
                                    ErrorsHandler.showErrors(MActivity.this,
                                            serverResources, result);
                                }

                                @Override
                                public void onFailed(String message) {
                                    AlertDialog.Builder alertdialog = new AlertDialog.Builder
                                            (MActivity.this);
                                    if (!isFinishing()) {
                                        alertdialog.
                                                setTitle(getResources().
                                                        getString(R.string.connection_error)).
                                                setPositiveButton(R.string.ok, null).create().show();
                                    }
                                }
                            });
                }

                @Override
                public void onOffline() {
                    offlineModeManager.updateWorkOrderDataStatus(rowId);
                    onSuccess();
                }
            });
        } else {
            // A changed Jobstatus makes both this action and the caller's return with
            // refreshCaller, so list screens reload.
            if (adapter.isFieldChanged("Jobstatus")) {
                callerAction.getAction().refreshCaller = true;
                action.getAction().refreshCaller = true;
            }

            sendData(action, data);
        }
    }

    /**
     * Appends the action's own field and value when both are set. On Work_order subtype "1"
     * screens it holds back the locally kept fields and sends only unsynced ones. On success it
     * stores the returned rows locally and decides between starting the inspection, reloading and
     * closing. Offline, it records everything locally and marks the work order for later sync.
     */
    private void sendData(final CallAction action, final List<ApiData> data) {
        keyboardUtils.hideKeyboard(this);
        ApiData extra = null;
        final ApiAction apiAction = action.getAction();
        if (!apiAction.field.isEmpty() && !apiAction.value.isEmpty()) {
            extra = new ApiData();
            extra.setTable(callerAction.getAction().mTable);
            extra.setRowId(callerAction.getDataRequest().rowId);
            extra.setField(apiAction.field);
            extra.setDataType("CHARACTER");
            extra.setValue(apiAction.value);
            data.add(extra);
        }

        final List<ApiData> dbData = new ArrayList<>();
        Map<String, ApiData> temp = new HashMap<>();
        // The map is keyed by field name, so a duplicate held-back field keeps its last value. The
        // held-back values are saved under the work order row id.
        if(callerAction.getAction().mTable.equals("Work_order") &&
                callerAction.getAction().subType.equals("1")) {
            // These fields are kept locally instead of being sent
            for (ApiData item : data) {
                String field = item.getField();
                if ((field.equals(FIELD_JS) && (item.getValue().equals("999"))) ||
                        (field.equals("Jobstatus") && item.getValue().equals("10")) ||
                        (field.equals(FIELD_JS) && (item.getValue().equals("10"))) ||
                        (field.equals(FIELD_INSP_WORK_SUPPLIER_KEY)) ||
                        (field.equals(FIELD_HOUR_RATE)) || (field.equals(FIELD_QUANTITY)) ||
                        (field.equals("Round_key"))) {
                    temp.put(item.getField(), item);
                } else if (item.notSynced) {
                    dbData.add(item);
                }
            }
            List<ApiData> apiDataForSave = new ArrayList<>(temp.values());
            offlineModeManager.saveApiData(callerAction.getWorkOrderRowId(), apiDataForSave);
        } else {
            dbData.addAll(data);
        }

        final ApiData keyExtra = extra;
        showProgressIndicator();
        dataManager.setData(this, mScreenConfig, dbData, new DataManager.RetrofitCallback<SetDataResponse>() {
            @Override
            public void onResponse(Response<SetDataResponse> response, Retrofit retrofit) {
                dismissProgressIndicator();
                if (response.isSuccess()) {
                    // A successful write replaces the form with the returned rows and recomputes
                    // the in-progress state and menu from them.
                    if (response.body().hasData() &&
                            ErrorsHandler.isSuccess(response.body().getResult())) {
                        List<ApiData> returnedData = response.body().getBody().dataList;
                        if (!returnedData.isEmpty()) {
                            adapter.setDataList(returnedData);
                            ApiData inProgress = adapter.getDataField("In_progress");
                            isWoInProgress = Crutches.parseBoolean(inProgress);
                            updateMenu();
                        }
                        if(isRealRowId(callerAction.getDataRequest().rowId)) {
                            String workOrderRowId = callerAction.getWorkOrderRowId();
                            if (offlineModeManager.isWorkOrderStored(workOrderRowId)) {
                                if(!returnedData.isEmpty()) {
                                    List<ApiData> validWorkOrderRows = new ArrayList<>();
                                    // On work orders the returned supplier key, hour rate and
                                    // quantity are not stored locally, so the held-back values
                                    // win. The supplier key is still taken when no non-empty local
                                    // value was held back.
                                    if(mScreenConfig.getTable().equals("Work_order")) {
                                        for (ApiData data : returnedData) {
                                            String dataStringField = data.getField();
                                            if(!dataStringField.equals("Insp_Work_supplier_key") &&
                                                    !dataStringField.equals("Hour_rate") &&
                                                    !dataStringField.equals("Quantity")) {
                                                validWorkOrderRows.add(data);
                                            } else {
                                                if(dataStringField.equals("Insp_Work_supplier_key")) {
                                                    ApiData key = temp.get("Insp_Work_supplier_key");
                                                    if(key == null || TextUtils.isEmpty(key.getValue())) {
                                                        validWorkOrderRows.add(data);
                                                        continue;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        validWorkOrderRows.addAll(returnedData);
                                    }
                                    offlineModeManager.saveApiData(workOrderRowId, validWorkOrderRows);
                                } else {
                                    // With nothing returned, the sent values are stored instead,
                                    // under the work order or under DEFAULT_ROW_ID for a new form
                                    // whose extra is "Set".
                                    offlineModeManager.updateApiDataValue(workOrderRowId, data, true);
                                }
                            }
                        } else {
                            if(Crutches.parseString(keyExtra).equals("Set")) {
                                if(!returnedData.isEmpty()) {
                                    offlineModeManager.saveApiData(DEFAULT_ROW_ID, returnedData);
                                } else {
                                    offlineModeManager.updateApiDataValue(DEFAULT_ROW_ID, data, false);
                                }
                            }
                        }
                    }

                    if (ErrorsHandler.hasErrors(response.body().getBody().apiResult)) {
                        ErrorsHandler.showErrors(MActivity.this,
                                serverResources,
                                response.body().getBody().apiResult);
                    } else {
                        // After an error-free write of a real row, the locally stored copy is
                        // updated and marked clean. The caller is told to refresh, and old sync
                        // errors for the row are dropped.
                        if (isRealRowId(callerAction.getDataRequest().rowId)) {

                            if (offlineModeManager.isWorkOrderStored(callerAction.getWorkOrderRowId())) {
                                offlineModeManager.updateWorkOrderOfflineFields(callerAction.
                                        getDataRequest().rowId, data);
                                offlineModeManager.updateWorkOrderDataStatus(callerAction.getWorkOrderRowId());
                                offlineModeManager.setWorkOrderDataNoErrors(callerAction.getWorkOrderRowId());
                                Intent intent = new Intent();
                                intent.putExtra("refreshCaller", true);
                                setResult(RESULT_OK, intent);
                            }
                            offlineModeManager.deleteOfflineSyncErrors(callerAction.getDataRequest().rowId);
                        }

                        boolean closeScreen = true;

                        try {
                            ApiData existing = adapter.getDataField("Jobstatus");
                            // Starting, or a Jobstatus of 6 on an action that is not a finish (JS
                            // 999/10 or Jobstatus 10), hands closing over to initiateInspection.
                            // initiateInspection does nothing when Round_key is empty, and the
                            // screen then stays open.
                            if (ACTION_START_WO.equals(apiAction.actionId) ||
                                    (((existing != null && existing.getValue().equals("6")) &&
                                            !((apiAction.field.equals(FIELD_JS) &&
                                                    (apiAction.value.equals("999") || apiAction.value.equals("10"))) ||
                                                    (apiAction.field.equals("Jobstatus") && apiAction.value.equals("10")))))) {
                                closeScreen = false;
                                initiateInspection(apiAction.isBack(), apiAction.refreshCaller);
                            } else {
                                if (!apiAction.isBack()) {
                                    // Forms other than M_Work_order_F reload after saving. A null
                                    // identifier skips the reload.
                                    if(apiAction.identifier != null && !apiAction.identifier.equals("M_Work_order_F"))
                                        executeAction(ACTION_LOAD);
                                }
                            }
                            callerAction.getAction().refreshCaller = true;
                            // Sets the work order's local icon from the current Jobstatus: "IPG"
                            // for 6 and "NIPG" otherwise.
                            offlineModeManager.updateWorkOrderOfflineIcon(callerAction.getWorkOrderRowId(),
                                    "6".equals(Crutches.parseString(existing)) ? "IPG" : "NIPG");
                        } catch(Exception e) {
                            Log.e(TAG, "Can't initiate inspection", e);
                        }
                        if (closeScreen && apiAction.isBack()) {
                            Intent intent = new Intent();
                            intent.putExtra("refreshCaller", apiAction.refreshCaller);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(MActivity.this);
                    if (!isFinishing()) {
                        alertdialog.
                                setTitle(getResources().
                                        getString(R.string.connection_error)).
                                setPositiveButton(R.string.ok, null).create().show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissProgressIndicator();
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(MActivity.this);
                if (!isFinishing()) {
                    alertdialog.
                            setTitle(getResources().
                                    getString(R.string.connection_error)).
                            setPositiveButton(R.string.ok, null).create().show();
                }
            }

            // Offline, it records each item's row for cache when its parent work order has no
            // local record. For real rows, or forms whose extra is not "Set", it keeps the extra
            // as separate data and merges job status. It then stores the changes as unsynced and
            // refreshes the stored work order or transaction. A new "Set" form is stored under
            // DEFAULT_ROW_ID.
            @Override
            public void onOffline(boolean errors) {
                dismissProgressIndicator();

                if(dbData.size() > 0) {
                    for (ApiData flag : dbData) {
                        List offlines = CursorUtil.cursorToList(databaseWrapper.
                                getWorkOrderOfflineData(flag.parentRowId), WorkOrderOffline.class);
                        if (offlines.size() <= 0) {
                            databaseWrapper.saveWorkOrderCacheData(flag.getRowId(), true);
                        }
                    }
                }

                if(isRealRowId(callerAction.getDataRequest().rowId) ||
                        !Crutches.parseString(keyExtra).equals("Set")) {
                    if(keyExtra != null) {
                        data.remove(keyExtra);
                        offlineModeManager.updateApiDataExtra(callerAction.getDataRequest().rowId, keyExtra);
                    }
                    ApiData existing = adapter.getDataField("Jobstatus");
                    List<ApiData> datas = updateJobStatus(action.getAction().actionId, existing);
                    if(!datas.isEmpty()) {
                        for(ApiData statusData : datas) {
                            boolean found = false;
                            for(ApiData item : data) {
                                if(item.getField().equals(statusData.getField())) {
                                    item.setupValues(statusData);
                                    found = true;
                                    break;
                                }
                            }
                            if(!found) data.add(statusData);
                        }
                    }
                    for (ApiData item : data) {
                        // Rows without a screen identifier get this screen's, so the later offline
                        // sync can tell which form they came from.
                        if (TextUtils.isEmpty(item.identifier)) {
                            item.identifier = databaseWrapper.toIdentifier(mScreenConfig);
                        }
                    }
                    offlineModeManager.updateApiDataOffline(callerAction.getWorkOrderRowId(), data);

                    if (offlineModeManager.isWorkOrderStored(callerAction.getWorkOrderRowId())) {
                        if ("Work_order".equals(callerAction.getAction().mTable)) {
                            offlineModeManager.updateWorkOrderOfflineFields(callerAction.
                                    getDataRequest().rowId, data);
                        } else {
                            offlineModeManager.updateTransactionBrowseData(MActivity.this,
                                    callerAction.getDataRequest().rowId, apiAction.identifier);
                            offlineModeManager.deleteOfflineSyncErrors(callerAction.getDataRequest().rowId);
                        }

                        offlineModeManager.updateWorkOrderDataStatus(callerAction.getWorkOrderRowId());
                        offlineModeManager.setWorkOrderDataNoErrors(callerAction.getWorkOrderRowId());
                        callerAction.getAction().refreshCaller = true;
                        Intent intent = new Intent();
                        intent.putExtra("refreshCaller", true);
                        setResult(RESULT_OK, intent);
                    }
                    updateMenu();
                    executeAction(ACTION_LOAD);

                    if (action.getAction().isBack()) {
                        Intent intent = new Intent();
                        intent.putExtra("refreshCaller", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    if(keyExtra != null) {
                        data.remove(keyExtra);
                    }
                    offlineModeManager.updateApiDataOffline(DEFAULT_ROW_ID, data);
                    if (action.getAction().isBack()) {
                        finishWithExtras(action);
                    }
                }
            }
        });
    }

    /**
     * Works out the job status changes for Start or status 6, which set In_progress true and
     * Jobstatus 6, start the inspection and set the icon to "IPG". Statuses 1 to 5 or 7 set
     * In_progress false, keep the status and set "NIPG". Example: "3" returns two rows,
     * In_progress "false" and Jobstatus "3". Other numbers, such as 10, return nothing. Both
     * branches delete the stored JS extra.
     */
    private List<ApiData> updateJobStatus(String actionId, ApiData data) {
        List<ApiData> result = new ArrayList<>();
        // The status is read before a missing Jobstatus is replaced below, so an absent field
        // reads as empty and adds nothing unless the action is Start.
        String jobStatus = Crutches.parseString(data);
        ApiData inProgress = adapter.getDataField("In_progress");
        if (inProgress == null) {
            inProgress = new ApiData(callerAction.getAction().mTable,
                    callerAction.getDataRequest().rowId, "In_progress",
                    "logical", "");
        }
        if(data == null) {
            data = new ApiData(callerAction.getAction().mTable,
                    callerAction.getDataRequest().rowId, "Jobstatus",
                    "integer", "");
        }
        if (ACTION_START_WO.equals(actionId) || "6".equals(jobStatus)) {
            inProgress.setValue("true");
            inProgress.setChangedByUser(true);
            inProgress.notSynced = true;
            result.add(inProgress);

            data.setValue("6");
            data.setChangedByUser(true);
            data.notSynced = true;
            result.add(data);

            offlineModeManager.updateWorkOrderOfflineIcon(callerAction.getWorkOrderRowId(), "IPG");
            initiateInspection(false, false);

            databaseWrapper.deleteApiDataExtraOfflineData(callerAction.getWorkOrderRowId(), FIELD_JS,
                    "Work_order");
        } else if(!TextUtils.isEmpty(jobStatus)) {
            try {
                int status = Integer.parseInt(jobStatus);
                if ((status >= 1 && status <= 5) || status == 7) {
                    inProgress.setValue("false");
                    inProgress.setChangedByUser(true);
                    inProgress.notSynced = true;
                    result.add(inProgress);

                    data.setValue(jobStatus);
                    data.setChangedByUser(true);
                    data.notSynced = true;
                    result.add(data);

                    offlineModeManager.updateWorkOrderOfflineIcon(callerAction.getWorkOrderRowId(), "NIPG");
                }
            } catch(NumberFormatException e) {
                Log.e(TAG, "Can't parse jobStatus number", e);
            }
            databaseWrapper.deleteApiDataExtraOfflineData(callerAction.getWorkOrderRowId(), FIELD_JS,
                    "Work_order");
        }
        // Reflects the In_progress value even when no change was returned.
        isWoInProgress = Crutches.parseBoolean(inProgress);
        return result;
    }

    /**
     * Creates a record through DataManager with the action's extra field appended. It stores the
     * created rows locally for work orders held offline. Creating a work order uploads its
     * unparented documents before closing. Offline, a new work order or a record under a real work
     * order is saved locally and the screen closes.
     */
    private void addData(final CallAction action, final List<ApiData> data) {
        keyboardUtils.hideKeyboard(this);
        ApiData extra = null;
        final ApiAction apiAction = action.getAction();
        if (!apiAction.field.isEmpty() && !apiAction.value.isEmpty()) {
            extra = new ApiData();
            extra.setTable(callerAction.getAction().mTable);
            extra.setRowId(callerAction.getDataRequest().rowId);
            extra.setField(apiAction.field);
            extra.setDataType("CHARACTER");
            extra.setValue(apiAction.value);
            data.add(extra);
        }
        showProgressIndicator();
        final ApiData keyExtra = extra;
        dataManager.addData(this, mScreenConfig, data, new DataManager.RetrofitCallback<AddDataResponse>() {
            @Override
            public void onResponse(Response<AddDataResponse> response, Retrofit retrofit) {
                dismissProgressIndicator();
                if (response.isSuccess()) {
                    boolean shouldCloseActivity = false;
                    if (response.body().hasData()) {
                        if (!response.body().getBody().dataList.isEmpty()) {

                            // New transaction screens keep the entered form instead of showing the
                            // server's reply.
                            if(!isNewTransactions(action.getAction().identifier)) {
                                adapter.setDataList(response.body().getBody().dataList);
                            }

                            if(isRealRowId(callerAction.getWorkOrderRowId()) &&
                                    offlineModeManager.isWorkOrderStored(callerAction.getWorkOrderRowId())) {
                                if(isNewTransactions(action.getAction().identifier)) {
                                    // The new transaction's row id is taken from the first
                                    // Transactions entry with a non-empty value. The sent list,
                                    // with that id applied, is what gets stored.
                                    String rowId = null;
                                    for (ApiData data : response.body().getBody().dataList) {
                                        if ("Transactions".equals(data.getTable())) {
                                            if (!TextUtils.isEmpty(data.getValue())) {
                                                rowId = data.getValue();
                                                break;
                                            }
                                        }
                                    }
                                    saveNewTransactionData(callerAction.getWorkOrderRowId(), rowId, data, action.getAction().identifier, false);
                                } else {
                                    offlineModeManager.saveApiData(callerAction.getWorkOrderRowId(),
                                            response.body().getBody().dataList);
                                }
                            }

                            if (ACTION_CREATE_WO.equals(action.getAction().actionId) &&
                                    !response.body().getBody().dataList.isEmpty()) {
                                String rowId = response.body().getBody().dataList.get(0).getRowId();
                                // Creating a work order closes through the document upload task,
                                // so the usual error-or-finish step below is skipped.
                                attachAndSendDocumentsWithoutParent(rowId, action, response);
                                shouldCloseActivity = true;
                            }
                        }
                    }
                    if (!shouldCloseActivity) {
                        if (ErrorsHandler.hasErrors(response.body().getBody().apiResult)) {
                            ErrorsHandler.showErrors(MActivity.this,
                                    serverResources,
                                    response.body().getBody().apiResult);
                        } else {
                            if (action.getAction().isBack()) {
                                finishWithExtras(action);
                            }
                        }
                    }
                } else {
                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(MActivity.this);
                    if (!isFinishing()) {
                        alertdialog.
                                setTitle(getResources().
                                        getString(R.string.connection_error)).
                                setPositiveButton(R.string.ok, null).create().show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissProgressIndicator();
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(MActivity.this);
                if (!isFinishing()) {
                    alertdialog.
                            setTitle(getResources().
                                    getString(R.string.connection_error)).
                            setPositiveButton(R.string.ok, null).create().show();
                }
            }

            @Override
            public void onOffline(boolean errors) {
                dismissProgressIndicator();

                boolean newWorkOrder = ACTION_CREATE_WO.equals(action.getAction().actionId);

                if(newWorkOrder) {
                    // Offline creation gets a fresh local row id in both the request and
                    // callerAction. Documents captured before the work order existed are attached
                    // to it.
                    String rowID = offlineModeManager.createNewWorkOrderRowId();
                    action.getDataRequest().rowId = rowID;
                    action.setWorkOrderRowId(rowID);
                    callerAction.getDataRequest().rowId = rowID;
                    callerAction.setWorkOrderRowId(rowID);
                }

                if(newWorkOrder)
                    databaseWrapper.attachDocumentsBrowseDataWithoutRowId(callerAction.getWorkOrderRowId());

                // Here only the id itself is checked, not whether the work order is stored
                // locally. The stored check happens in the branch below.
                boolean rowIdCreatedOffline = isRealRowId(callerAction.getWorkOrderRowId());
                if(rowIdCreatedOffline || newWorkOrder) {
                    if(keyExtra != null) {
                        data.remove(keyExtra);
                    }
                    if(newWorkOrder) {
                        // A new offline work order gets a job monitor row built from the form, is
                        // flagged as new, and its data rows are re-keyed to the new id.
                        offlineModeManager.saveWorkOrderOfflineData(offlineModeManager.createJobMonitorRowFormData(
                                callerAction.getDataRequest().rowId,
                                data), true);
                        offlineModeManager.updateWorkOrderDataStatus(callerAction.getDataRequest().rowId);
                        offlineModeManager.setWorkOrderDataNewAdded(callerAction.getDataRequest().rowId);
                        for (ApiData item : data) {
                            item.setRowId(callerAction.getWorkOrderRowId());
                        }

                        offlineModeManager.addApiData(callerAction.getWorkOrderRowId(), data,
                                action.getAction().identifier, false);
                    } else {
                        if (offlineModeManager.
                                isWorkOrderStored(callerAction.getDataRequest().rowId)) {
                            if(isNewTransactions(action.getAction().identifier)) {
                                // An offline transaction gets its own generated row id and a
                                // browse row, so it appears in lists before it is synced.
                                String offlineRowId = offlineModeManager.createApiDataRowId();
                                saveNewTransactionData(callerAction.getWorkOrderRowId(), offlineRowId, data, action.getAction().identifier, true);
                            } else {
                                offlineModeManager.addApiData(callerAction.getWorkOrderRowId(), data,
                                        action.getAction().identifier, true);
                            }
                            offlineModeManager.updateWorkOrderDataStatus(callerAction.getDataRequest().rowId);
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("refreshCaller", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(MActivity.this);
                    if (!isFinishing()) {
                        alertdialog.
                                setTitle(getResources().
                                        getString(R.string.connection_error)).
                                setPositiveButton(R.string.ok, null).create().show();
                    }
                }
            }
        });
    }

    /**
     * Links documents captured without a parent to the newly created work order, then uploads them
     * on a background thread. Afterwards it reports the add response's errors, or finishes for a
     * back action.
     */
    private void attachAndSendDocumentsWithoutParent(final String newWoRowId, final CallAction action,
                                                     final Response<AddDataResponse> response) {
        databaseWrapper.attachDocumentsBrowseDataWithoutRowId(newWoRowId);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                showProgressIndicator();
            }

            @Override
            protected Void doInBackground(Void... params) {
                dataManager.sendFiles(MActivity.this, false, newWoRowId, false);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                dismissProgressIndicator();
                if (ErrorsHandler.hasErrors(response.body().getBody().apiResult)) {
                    ErrorsHandler.showErrors(MActivity.this,
                            serverResources,
                            response.body().getBody().apiResult);
                } else {
                    if (action.getAction().isBack()) {
                        finishWithExtras(action);
                    }
                }
            }
        }.execute();
    }

    /**
     * Returns RESULT_OK with refreshCaller set when either the job monitor was flagged or the
     * action asked for a refresh.
     */
    private void finishWithExtras(Action action) {
        Intent intent = new Intent();
        intent.putExtra("refreshCaller", updateJobMonitor ||
                action.getAction().refreshCaller);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Supplies the application's stored colors to the base activity.
     */
    @Override
    public int provideColorPrimary() {
        return preferences.getApplicationColorPrimary(this);
    }

    @Override
    public int provideColorPrimaryDark() {
        return preferences.getApplicationColorPrimaryDark(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A single back press is routed to onBackPressed, so the save and prompt logic runs. Key
        // repeats go to the default handling, and the SDK test holds on every API level androidx
        // supports.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A rounds screen saves the inspection and goes back normally. A work order screen (subtype
     * "1" or "F") used while offline flags the caller for refresh, and all other screens pass
     * through finishWithAsk.
     */
    @Override
    public void onBackPressed() {
        if(is_round) {
            saveInspection();
            super.onBackPressed();
        } else {
            ApiAction action = callerAction.getAction();
            if ((is_work_order_1 || (action.mTable.equals("Work_order") &&
                    action.subType.equals("F"))) && offlineModeManager.isOffline()) {
                updateJobMonitor = true;
                action.refreshCaller = true;
            }
            finishWithAsk();
        }
    }

    /**
     * Only Work_order subtype "1" checks for unsaved changes. If there are any, the prompt either
     * runs the first toolbar action with the extra true argument or closes. Without changes the
     * screen returns its refresh result, and other screens just close.
     */
    private void finishWithAsk() {
        if(mScreenConfig.getTable().equals("Work_order") && mScreenConfig.getSubtype().equals("1")) {
            if(adapter != null && adapter.getChangedDataList(false).size() > 0) {
                notificationUtils.createPromptDialog(this, serverResources.getString(this,
                        StringResources.data_on_the_screen_changed_prompt),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (toolbarDesignList != null && toolbarDesignList.size() > 0) {
                                    String actionId = toolbarDesignList.get(0).cActionID;
                                    MActivity.this.executeAction(actionId, true);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MActivity.this.finish();
                            }
                        }).show();
            } else {
                finishWithExtras(callerAction);
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The offline flag changed; the title color and menu are refreshed on the main thread.
     */
    public void onEventMainThread(OfflineStateChanged event) {
        updateOfflineStatus(event.offlineState);
    }

    /**
     * Colors the title by connectivity and invalidates the menu, which runs onPrepareOptionsMenu
     * and so updateMenu.
     */
    private void updateOfflineStatus(boolean offline) {
        if (toolbar != null) {
            if (offline) {
                toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_offline));
            } else {
                toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_online));
            }
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Example: "" and DEFAULT_ROW_ID are not real, while any other id is.
     */
    private boolean isRealRowId(String rowId) {
        return !TextUtils.isEmpty(rowId) && !DEFAULT_ROW_ID.equals(rowId);
    }

    /**
     * The two transaction screens that create new transactions and need the special storage path.
     */
    private boolean isNewTransactions(String identifier) {
        return "M_Transactions_3".equals(identifier) || "M_Transactions_4".equals(identifier);
    }

    /**
     * Applies the row id when one is known and flags every row as newly added for the given
     * screen. Offline, the rows are stored as new data with a browse row; online, they are stored
     * as ordinary data for the work order.
     */
    private void saveNewTransactionData(String woRowId, String rowId, List<ApiData> data,
                                        String identifier, boolean isOffline) {
        if(!TextUtils.isEmpty(rowId)) {
            for (ApiData newData : data) {
                newData.setRowId(rowId);
            }
        }
        for (ApiData newData : data) {
            newData.identifier = identifier;
            newData.newAdded = true;
        }
        if(isOffline) {
            offlineModeManager.saveNewApiData(woRowId, data);
            ApiBrowseData browseData = offlineModeManager.createTransactionBrowseData(
                    woRowId, rowId, identifier, data);
            databaseWrapper.saveApiBrowseDataOfflineData(woRowId, browseData);
        } else {
            offlineModeManager.saveApiData(woRowId, data);
        }
    }

    /**
     * Dismisses first so that repeated calls reuse one visible dialog. Calls are not counted: one
     * dismiss hides it however many shows came before. Nothing is shown while the activity is
     * finishing.
     */
    public void showProgressIndicator() {
        Log.d(TAG + "_AlertDialog","show");
        dismissProgressIndicator();

        if (!isFinishing()) {

            if (alertDialog == null ||
                    alertDialog.getOwnerActivity() != this) {
                alertDialog = notificationUtils.createLoadingDialog(MActivity.this,
                        preferences.getApplicationColorPrimary(this));
            }
            alertDialog.show();
        }
    }

    /**
     * Only dismisses a showing dialog. An exception from dismissing, for example once the window
     * is gone, is logged and ignored.
     */
    public void dismissProgressIndicator() {
        Log.d(TAG + "_AlertDialog","dismiss");
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch(Exception e) {
                Log.e(TAG, "Can't dismiss progress indicator");
            }
        }
    }
}
