/*
 * Shows a paged list of browse rows for one screen configuration, taken from the launching action,
 * and lets the user pick a row, delete rows, open documents, attach documents and run configured
 * actions. onCreate reads the intent extras and registers one CallAction per operation in the
 * static action map. It then loads the screen design from the database on a worker thread and
 * builds the adapter and pager back on the main thread. Every operation goes through
 * executeCallAction, which dispatches on the action's callAction name. Loading, deleting and
 * uploading go through DataManager, whose callbacks separate server success, failure and offline
 * mode. Offline mode reads and writes through OfflineModeManager and DatabaseWrapper.
 */
package com.ixmelia.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixmelia.R;
import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiBrowseData;
import com.ixmelia.model.ApiBrowseDesign;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.ApiToolbar;
import com.ixmelia.model.Document;
import com.ixmelia.model.DocumentOffline;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.event.Action;
import com.ixmelia.model.event.CallAction;
import com.ixmelia.model.event.NavigationAction;
import com.ixmelia.model.event.OfflineStateChanged;
import com.ixmelia.model.event.ShowFloatingActionButton;
import com.ixmelia.network.ErrorsHandler;
import com.ixmelia.network.response.BrowseDataResponse;
import com.ixmelia.network.response.DeleteDataResponse;
import com.ixmelia.network.response.PutFileResponse;
import com.ixmelia.network.response.model.ApiFileOut;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.activity.base.BaseMainActivity;
import com.ixmelia.ui.adapter.BScreenAdapter;
import com.ixmelia.ui.adapter.decorator.DividerItemDecoration;
import com.ixmelia.ui.adapter.holder.LoadingViewHolder;
import com.ixmelia.utils.ActionUtils;
import com.ixmelia.utils.Crutches;
import com.ixmelia.utils.FileUtils;
import com.ixmelia.utils.KeyboardUtils;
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
import com.paginate.recycler.RecyclerPaginate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Response;
import retrofit.Retrofit;

public class BActivity extends BaseMainActivity {

    public static final String TAG = BActivity.class.getSimpleName();
    /**
     * Row id placed on the caller's data request in onCreate when that request has an empty row id
     * and the action's subtype is "F".
     */
    public static final String DEFAULT_ROW_ID = "0xaabbccddeeff";
    /**
     * Each name is stored both as the callAction of a static action and as its key in the static
     * action map. executeCallAction switches on these names, so a key and its callAction must
     * match.
     */
    public static final String ACTION_DELETE = "Delete";
    public static final String ACTION_VIEW_DOC = "ViewDoc";
    public static final String ACTION_BROWSE = "Browse";
    public static final String ACTION_TAKE_PHOTO = "TakePhoto";
    public static final String ACTION_BROWSE_FILE = "BrowseFile";
    public static final String ACTION_BROWSE_PHOTO = "BrowsePhoto";
    public static final String ACTION_BROWSE_MOVIE = "BrowseMovie";
    public static final String ACTION_LOAD = "LoadData";
    /**
     * Id of a database action looked up in onCreateOptionsMenu. Its mTable lists, separated by
     * '|', the parent screens for which the search box is prefilled with the selected value.
     */
    public static final String ACTION_KEY_TO_SEARCH = "KEY_TO_SEARCH";

    /**
     * The permission request code is matched in onRequestPermissionsResult. Each picker and the
     * camera have their own request code, so onActivityResult can route each result to the
     * matching sendDocument call.
     */
    private static final int REQUEST_PERMISSION_CODE = 42;
    private final static int REQUEST_TAKE_PHOTO = 6742;
    private static final int REQUEST_BROWSE_GALLERY_FILE = 4323;
    private static final int REQUEST_BROWSE_GALLERY_IMAGE = 4324;
    private static final int REQUEST_BROWSE_GALLERY_VIDEO = 4325;

    /**
     * errorcodemo and poskey come from the fourth and fifth extra values, and onLoadMore turns
     * them into "MO|", "EC|" or "POS|" row ids. errorCodeKey holds the parent key for the offline
     * EC2/EC3 filter. originalrequestrowid keeps the caller's row id from before such a rewrite.
     * offlinefilterstring is the last submitted search text; when it is not empty, it replaces the
     * offline list with a filtered database query.
     */
    private String errorcodemo;
    private String errorCodeKey;
    private String originalrequestrowid;
    private String poskey;
    private String offlinefilterstring;

    @Inject
    Preferences preferences;
    @Inject
    ServerResources serverResources;
    @Inject
    DataManager dataManager;
    @Inject
    KeyboardUtils keyboardUtils;
    @Inject
    DatabaseWrapper databaseWrapper;
    @Inject
    OfflineModeManager offlineModeManager;
    @Inject
    NotificationUtils notificationUtils;
    /**
     * True for B-type screens on the Documents table. It switches the menu to the attach items and
     * is passed to the adapter.
     */
    private boolean documentsMode;
    private BScreenAdapter adapter;

    private ApiProgramRow mScreenConfig = null;
    private List<ApiBrowseDesign> designList;
    private List<ApiToolbar> toolbarDesignList;
    private ApiBrowseDesign browseDesign;
    /**
     * Key of the chosen row, empty when nothing is chosen. The FAB is enabled only while the key
     * is not empty, and applySelection splits it on '|' into the values it returns.
     */
    private String selected = "";


    private Action callerAction;
    private String parentScreenId;
    private String callerFieldId;

    private Paginate paginate;
    private AlertDialog alertDialog;
    /**
     * Action id to run once permissions are granted; it must be set before each
     * requestPermissionForAction call.
     */
    private String pendingAction;
    /**
     * The file to upload: the picked item, the resolved file path, or the camera output.
     * sendDocument may replace it with a resized copy before uploading.
     */
    private Uri attachmentUri;
    /**
     * Stays null unless the browse design sets lSelect. updateScreenDesign treats null like a
     * missing design and leaves the FAB unchanged.
     */
    private Boolean selectable;
    /**
     * Paging state read by Paginate through paginateCallback. isLoading blocks further onLoadMore
     * calls until a response arrives, and noMoreItems stops them after a short page or in offline
     * mode.
     */
    private boolean noMoreItems;
    private boolean isLoading;

    /**
     * Null until onCreateOptionsMenu runs; updateMenu does nothing while it is null.
     */
    private Menu menu;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.fab)
    FloatingActionButton floatingActionButton;
    @Bind(R.id.emptyMessageContainer)
    View emptyMessageContainer;
    @Bind(R.id.emptyMessage)
    TextView emptyMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b);
        ButterKnife.bind(this);

        getComponent().inject(this);

        Bundle extras = getIntent().getExtras();
        try {
            // Any missing piece (no extras, no action, or a null action or data request) raises a
            // NullPointerException. The catch below rethrows it as IllegalArgumentException, so
            // the screen stops at once on bad input.
            this.callerAction = (Action) extras.get("action");
            // The extraValues layout is: [0] caller field id, [1] selected key, [2] parent screen
            // id, [3] the POS key when [0] is "MO_key" and otherwise the error code, [4] an error
            // code that replaces [3] only if the Error_code_combination table exists. For example,
            // {"MO_key", "K1", "S1", "P9"} sets poskey to "P9" and leaves errorcodemo empty.
            String[] extrasvalue = extras.getStringArray("extraValues");
            errorcodemo = "";
            poskey = "";
            if (extrasvalue != null) {
                if (extrasvalue.length >= 2) {
                    callerFieldId = extrasvalue[0];
                    selected = extrasvalue[1];
                }
                if (extrasvalue.length >= 3) {
                    parentScreenId = extrasvalue[2];
                }
                if (extrasvalue.length >= 4) {
                    if (extrasvalue[0].equals("MO_key")) {
                        poskey = extrasvalue[3];
                    } else {
                        errorcodemo = extrasvalue[3];
                    }
                }
                if (extrasvalue.length >= 5) {
                    if (databaseWrapper.isTableExisting("Error_code_combination")) {
                        errorcodemo = extrasvalue[4];
                    }
                }
            }
            ApiAction action = callerAction.getAction();
            // The screen configuration is the calling action's table, type and subtype. Every
            // database lookup for actions, designs and browse data uses it.
            mScreenConfig = new ApiProgramRow(action.mTable, action.type, action.subType);

            if (callerAction.getDataRequest().rowId.isEmpty() && callerAction.getAction().subType.equals("F")) {
                callerAction.getDataRequest().rowId = DEFAULT_ROW_ID;
            }

            documentsMode = mScreenConfig.getType().equals("B") && mScreenConfig.getTable().equals("Documents");

        } catch (NullPointerException e) {
            throw new IllegalArgumentException("Incorrect extras passed to B screen. ", e);
        }

        // ActionUtils builds the load action, and its row id is then set from the caller so paging
        // starts from the caller's row. When no field id came in the extras, the load action's
        // field is used instead.
        final CallAction loadWO = ActionUtils.buildLoadAction(callerAction);
        loadWO.getDataRequest().rowId = callerAction.getDataRequest().rowId;
        if (callerFieldId == null && !loadWO.getAction().field.isEmpty()) {
            callerFieldId = loadWO.getAction().field;
        }
        getStaticActions().put(ACTION_LOAD, loadWO);

        // Each remaining static action is a new ApiAction made from the caller's action, with its
        // own callAction name and the caller's data request. executeCallAction can then dispatch
        // it by that name.
        CallAction deleteWO = new CallAction(new ApiAction(callerAction.getAction()), callerAction.getDataRequest());
        deleteWO.getAction().callAction = ACTION_DELETE;
        getStaticActions().put(ACTION_DELETE, deleteWO);

        CallAction viewWO = new CallAction(new ApiAction(callerAction.getAction()), callerAction.getDataRequest());
        viewWO.getAction().callAction = ACTION_VIEW_DOC;
        getStaticActions().put(ACTION_VIEW_DOC, viewWO);

        CallAction browseWO = new CallAction(new ApiAction(callerAction.getAction()), callerAction.getDataRequest());
        browseWO.getAction().callAction = ACTION_BROWSE;
        getStaticActions().put(ACTION_BROWSE, browseWO);

        CallAction BPhotoWO = new CallAction(new ApiAction(callerAction.getAction()), callerAction.getDataRequest());
        BPhotoWO.getAction().callAction = ACTION_BROWSE_PHOTO;
        getStaticActions().put(ACTION_BROWSE_PHOTO, BPhotoWO);

        CallAction BFileWO = new CallAction(new ApiAction(callerAction.getAction()), callerAction.getDataRequest());
        BFileWO.getAction().callAction = ACTION_BROWSE_FILE;
        getStaticActions().put(ACTION_BROWSE_FILE, BFileWO);

        CallAction BMovieWO = new CallAction(new ApiAction(callerAction.getAction()), callerAction.getDataRequest());
        BMovieWO.getAction().callAction = ACTION_BROWSE_MOVIE;
        getStaticActions().put(ACTION_BROWSE_MOVIE, BMovieWO);

        CallAction takePhotoWO = new CallAction(new ApiAction(callerAction.getAction()), callerAction.getDataRequest());
        takePhotoWO.getAction().callAction = ACTION_TAKE_PHOTO;
        getStaticActions().put(ACTION_TAKE_PHOTO, takePhotoWO);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Offline state is applied before the design loads, so the title color is right from the
        // start. onStart and the OfflineStateChanged event keep it current afterwards.
        updateOfflineStatus(offlineModeManager.isOffline());
        floatingActionButton.setColorNormal(preferences.getApplicationColorPrimary(this));
        floatingActionButton.setColorPressed(preferences.getApplicationColorPrimaryDark(this));
        floatingActionButton.setColorRipple(preferences.getApplicationColorPrimaryDark(this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(BActivity.this, DividerItemDecoration.VERTICAL_LIST));
        // Shows the FAB again whenever the list gets taller, for example when its height grows
        // from 800 to 1200 pixels.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (floatingActionButton != null && oldBottom - oldTop < bottom - top) {
                    floatingActionButton.show(true);
                }
            }
        });
        // Actions and designs are read from the database on a worker thread. The progress dialog
        // shown here is dismissed only after updateScreenDesign has run back on the main thread.
        showProgressIndicator();
        new Thread(new Runnable() {
            @Override
            public void run() {
                setActions(ActionUtils.buildActions(databaseWrapper.getApiActionList(mScreenConfig), null));
                designList = databaseWrapper.getApiBrowseDesignList(mScreenConfig);
                // Only the first design row is used. With none, browseDesign stays null and the
                // title, menu and FAB keep their defaults.
                if (designList.size() > 0) {
                    browseDesign = designList.get(0);
                } else {
                    browseDesign = null;
                }
                toolbarDesignList = databaseWrapper.getApiToolbarList(mScreenConfig);
                if ((browseDesign != null) && (browseDesign.lSelect != null)) {
                    selectable = browseDesign.lSelect;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        updateScreenDesign();
                        dismissProgressIndicator();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Offline state may have changed while the screen was stopped, so it is applied again.
        updateOfflineStatus(offlineModeManager.isOffline());
    }

    /**
     * Runs on the main thread once the design has been read. It replaces the adapter with an empty
     * one, rebinds paging, decides what the FAB does, and refreshes the menu.
     */
    private void updateScreenDesign() {
        // Update Title
        if ((browseDesign != null) && (browseDesign.cTitle != null)) {
            getSupportActionBar().setTitle(browseDesign.cTitle);
        }
        setEmptyMessage("");

        // Update RecyclerView
        adapter = new BScreenAdapter(this, documentsMode, designList, getActions(), getStaticActions(), new ArrayList<>(), serverResources, offlineModeManager);
        adapter.setMode(Attributes.Mode.Single);
        adapter.setSelected(selected);
        adapter.setDataList(new ArrayList<ApiBrowseData>());
        mRecyclerView.setAdapter(adapter);
        floatingActionButton.attachToRecyclerView(mRecyclerView);

        // Update pagination
        if (paginate != null) {
            // The old Paginate is unbound before a new one is built, so only one pager drives
            // paginateCallback for this RecyclerView.
            paginate.unbind();
        }
        // Paging calls onLoadMore when the list is scrolled to within five rows of its end. The
        // creator supplies the spinner row shown while a page loads.
        paginate = Paginate.with(mRecyclerView, paginateCallback)
                .setLoadingTriggerThreshold(5)
                .setLoadingListItemCreator(new CustomLoadingListItemCreator())
                .addLoadingListItem(true)
                .build();

        // A read-only, selectable list uses the FAB to return the selection. Otherwise, if toolbar
        // actions exist, the FAB runs the first one; otherwise it is hidden. A null browseDesign,
        // lEdit or selectable ends in the catch and leaves the FAB untouched.
        try {
            if ((browseDesign.lEdit == null) || (selectable == null)) {
                throw new NullPointerException("BrowseDesign lEdit or selectable is null.");
            }
            if (!browseDesign.lEdit && selectable) {
                floatingActionButton.setVisibility(View.VISIBLE);
                floatingActionButton.setEnabled(!selected.isEmpty());
                floatingActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applySelection();
                    }
                });
            } else if ((toolbarDesignList != null) && (toolbarDesignList.size() > 0)) {
                floatingActionButton.setVisibility(View.VISIBLE);
                floatingActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String actionId = toolbarDesignList.get(0).cActionID;
                        executeAction(actionId);
                    }
                });
            } else {
                floatingActionButton.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException", e);
        }

        // Menu visibility depends on browseDesign, which may still have been null when the menu
        // was built, so the menu is updated now.
        onPrepareOptionsMenu(menu);
    }

    /**
     * Ends the screen and returns the choice to the caller. It sets RESULT_CANCELED when nothing
     * is selected. Otherwise it sets RESULT_OK with extraValues holding the row id, the caller
     * field id and the '|'-separated parts of the selected key.
     */
    private void applySelection() {
        Intent intent = new Intent();
        if (selected.isEmpty()) {
            setResult(Activity.RESULT_CANCELED, intent);
        } else {
            String[] extrasvalue = {callerFieldId, selected};
            ArrayList<String> offlinearr = new ArrayList<String>();
            // For error-code lists, onLoadMore may have rewritten the request's row id with an
            // "MO|" or "EC|" prefix after saving the caller's id. When an error code is set, that
            // saved id is put back here, so the result names the caller's row.
            if ((callerAction.getAction().actionId.equals("EC1_list")) || (callerAction.getAction().actionId.equals("EC1")
                    || (callerAction.getAction().actionId.equals("EC2")) || (callerAction.getAction().actionId.equals("EC3")))) {
                if ((!TextUtils.isEmpty(errorcodemo)) && (originalrequestrowid != null)) {
                    callerAction.getDataRequest().rowId = originalrequestrowid;
                }
            }
            offlinearr.add(callerAction.getDataRequest().rowId);
            offlinearr.add(callerFieldId);
            // Example: selected "A|B" gives [rowId, field, "A", "B"], which is four items, so one
            // empty string is appended to make five.
            String[] values = selected.split("\\|");
            Collections.addAll(offlinearr, values);
            // Keep the total count odd: the row id followed by field/value pairs
            if (offlinearr.size() % 2 == 0) {
                offlinearr.add("");
            }
            String[] arrayResult = offlinearr.toArray(new String[offlinearr.size()]);
            intent.putExtra("extraValues", arrayResult);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Does nothing until both the design and the menu exist. In documents mode the four attach
     * items follow lNew. Otherwise search follows lSearch and the new item follows lNew.
     */
    private void updateMenu() {
        if ((browseDesign != null) && (this.menu != null)) {
            if (documentsMode) {
                this.menu.findItem(R.id.action_browse_file).setVisible(browseDesign.lNew);
                this.menu.findItem(R.id.action_browse_photo).setVisible(browseDesign.lNew);
                this.menu.findItem(R.id.action_browse_movie).setVisible(browseDesign.lNew);
                this.menu.findItem(R.id.action_camera).setVisible(browseDesign.lNew);
            } else {
                this.menu.findItem(R.id.action_search).setVisible(browseDesign.lSearch);
                this.menu.findItem(R.id.action_new).setVisible(browseDesign.lNew);
            }

        }
    }

    /**
     * Every static action and every CallAction event ends up here. A null callAction name makes
     * the switch throw a NullPointerException, which is logged like any other malformed action,
     * and unknown names do nothing. ACTION_BROWSE and ACTION_BROWSE_PHOTO both open the image
     * picker.
     */
    @Override
    protected void executeCallAction(CallAction action) {
        try {
            switch (action.getAction().callAction) {
                case ACTION_LOAD:
                    loadData(action);
                    break;
                case ACTION_DELETE:
                    deleteData(action);
                    break;
                case ACTION_VIEW_DOC:
                    viewDocument(action);
                    break;
                case ACTION_TAKE_PHOTO:
                    takePhotoToAttachDocument(action);
                    break;
                case ACTION_BROWSE_FILE:
                    browseToAttachDocumentFILE(action, "application/pdf");
                    break;
                case ACTION_BROWSE:
                    browseToAttachDocumentImage(action, "image/*");
                    break;
                case ACTION_BROWSE_PHOTO:
                    browseToAttachDocumentImage(action, "image/*");
                    break;
                case ACTION_BROWSE_MOVIE:
                    browseToAttachDocumentVideo(action, "video/*");
                    break;
            }
        } catch (NullPointerException e) {
            Log.w(TAG, "Action is not well formed. ", e);
        }
    }

    /**
     * Opens every loaded row whose cRowid equals the action's row id. A key of the form "URL|x|y"
     * with exactly three parts opens y with ACTION_VIEW. Any other key names a local file, whose
     * type is the key's first '|' part.
     */
    private void viewDocument(final CallAction action) {
        String cRowid = action.getDataRequest().rowId;
        Log.i(TAG, cRowid);

        for (ApiBrowseData browseData : adapter.getDataList()) {
            if (browseData.cRowid.equals(cRowid)) {

                if ((browseData.cKey != null) && (browseData.cKey.startsWith("URL|"))) {
                    final String[] parts = browseData.cKey.split("\\|");
                    if (parts.length == 3) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(parts[2]));
                        startActivity(i);
                    }
                } else {
                    // Installs an empty VM policy for the whole process, replacing any StrictMode
                    // VM checks. This keeps the file Uri used below on older versions from being
                    // reported as exposed.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    final String fileType = browseData.getKey().split("\\|")[0];
                    final File f = FileUtils.getDocument(this, browseData.cRowid, fileType);
                    // From API level 30 the file is shared through the app's FileProvider with a
                    // read grant, and the MIME type comes from the content resolver. Before that,
                    // a file Uri is sent, and the type comes from the file extension with its
                    // first character dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        final Uri contentUri = FileProvider.getUriForFile(this,
                                "com.ixmelia.fileprovider",
                                f);
                        String mimeType = getContentResolver().getType(contentUri);
                        intent.setDataAndType(contentUri, mimeType);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        final String mimeType = mime.getMimeTypeFromExtension(FileUtils.fileExt(f.getAbsolutePath()).substring(1));
                        intent.setDataAndType(Uri.fromFile(f), mimeType);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // If no app can open the type, or the start fails for any other reason, a
                    // toast is shown instead of a crash.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "Can't open file " + f);
                        Toast.makeText(BActivity.this, serverResources.getString(this, StringResources.error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void browseToAttachDocumentFILE(CallAction action, String type) {
        // Uses the system document picker, limited to the given MIME type (PDF when called from
        // executeCallAction) and to openable items. The result comes back as
        // REQUEST_BROWSE_GALLERY_FILE.
        Intent galleryIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        galleryIntent.setType(type);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(galleryIntent, REQUEST_BROWSE_GALLERY_FILE);
    }

    private void browseToAttachDocumentImage(CallAction action, String type) {
        // The image and video pickers use the media store. Their content Uris are uploaded as they
        // are, without passing through getPath.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType(type);
        startActivityForResult(galleryIntent, REQUEST_BROWSE_GALLERY_IMAGE);
    }

    private void browseToAttachDocumentVideo(CallAction action, String type) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType(type);
        startActivityForResult(galleryIntent, REQUEST_BROWSE_GALLERY_VIDEO);
    }

    @SuppressLint("NewApi")
    public String getPath(final Context context, final Uri uri) {
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (needToCheckUri && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                return FileUtils.getContentFile(uri, context);
            } else if (isDownloadsDocument(uri)) {
                // DownloadsProvider
                return FileUtils.getContentFile(uri, context);
            } else if (isMediaDocument(uri)) {
                return FileUtils.getContentFile(uri, context);
            } else {
                return uri.toString();
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // MediaStore (and general)
            try {
                String cData = getDataColumn(context, uri, null, null);
                if (cData != null) {
                    return cData;
                }
            } catch (Exception e) {
            }
            return FileUtils.getContentFile(uri, context);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File
            return uri.getPath();
        }
        return null;
    }

    /**
     * Reads the _data column of the first matching row, or returns null when the query gives no
     * cursor or no rows. The cursor is closed in finally on every path. A provider without that
     * column makes getColumnIndexOrThrow throw, which getPath catches.
     */
    public String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = "_data";
        String[] projection = {column};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Deletes each entry directly in the cache directory. Subdirectories that are not empty stay,
     * because File.delete fails on them.
     */
    private static void deleteTempFile(final Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * These authority checks let getPath recognise the platform's document providers.
     */
    public boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Starts the camera with an output target recorded in attachmentUri, which onActivityResult
     * then uploads under REQUEST_TAKE_PHOTO. If no camera app resolves, or the temp file cannot be
     * created, an error toast is shown and nothing starts.
     */
    private void takePhotoToAttachDocument(CallAction action) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // From API level 30 the photo goes into a new MediaStore row under Pictures, named
                // CAMERA_SHOT_ plus the current milliseconds. Earlier versions use a temporary
                // .jpg in the external cache directory, passed as a file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    final ContentResolver resolver = getApplicationContext().getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME,
                            "CAMERA_SHOT_" + System.currentTimeMillis() /* name */);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg" /* type */);
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    attachmentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, attachmentUri);
                } else {
                    File photoFile = File.createTempFile("CAMERA_SHOT_" + System.currentTimeMillis() /* prefix */, ".jpg" /* suffix */, getExternalCacheDir() /* directory */);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    attachmentUri = Uri.fromFile(photoFile);
                }
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            } catch (IOException ex) {
                Log.e(TAG, "Cannot save camera capture to temporary file!", ex);
                Toast.makeText(BActivity.this, serverResources.getString(this, StringResources.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e(TAG, "Unable to open camera");
            Toast.makeText(BActivity.this, serverResources.getString(this, StringResources.error), Toast.LENGTH_SHORT).show();
        }
    }

    // region Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_b_screen, menu);
        // Kept so that updateMenu can change item visibility later.
        this.menu = menu;
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Submitting a search reloads from the first row with the query as searchString and
        // remembers it for offline filtering. Clearing the text reloads unfiltered; other text
        // changes do nothing until submitted.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                offlinefilterstring = query;
                CallAction run_action = (CallAction) getStaticActions().get(ACTION_LOAD);
                run_action.getDataRequest().searchString = query;
                run_action.getDataRequest().skipRecs = 0;
                executeCallAction(run_action);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.equals("")) {
                    offlinefilterstring = newText;
                    CallAction run_action = (CallAction) getStaticActions().get(ACTION_LOAD);
                    run_action.getDataRequest().searchString = newText;
                    run_action.getDataRequest().skipRecs = 0;
                    executeCallAction(run_action);
                }
                return false;
            }
        });
        // When the KEY_TO_SEARCH action's mTable, split on '|', contains this screen's parent
        // screen id, the selected key is put into the search box. It is submitted at once, which
        // runs the submit handler above. For example, mTable "S1|S2" with parent "S2" prefills the
        // box.
        ApiAction Search_action = databaseWrapper.getApiAction(mScreenConfig, ACTION_KEY_TO_SEARCH);
        if (Search_action != null) {
            if ((selected != null) && (Search_action.mTable != null)) {
                String[] parentscreens = Search_action.mTable.split("\\|");
                for (String parentscreen : parentscreens) {
                    if ((parentscreen.equals(parentScreenId))) {
                        searchView.setQuery(selected, true);
                        searchView.setQueryHint(selected);
                        break;
                    }
                }
            }
        }

        // Collapsing the search view drops the search and reloads from the first row.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                CallAction run_action = (CallAction) getStaticActions().get(ACTION_LOAD);
                run_action.getDataRequest().searchString = "";
                run_action.getDataRequest().skipRecs = 0;
                executeCallAction(run_action);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
        updateMenu();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Also called directly from updateScreenDesign and, through supportInvalidateOptionsMenu,
        // from updateOfflineStatus, so visibility follows the latest design.
        updateMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        boolean result = false;
        // Attach items store the wanted action in pendingAction and ask for the permissions it
        // needs; the action runs only once they are granted. The camera item runs the design's
        // cNewActionID, while action_new runs that id at once with the caller's row id and work
        // order id.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            case R.id.action_browse_photo:
                pendingAction = ACTION_BROWSE_PHOTO;
                requestPermissionForAction(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                result = true;
                break;
            case R.id.action_browse_file:
                pendingAction = ACTION_BROWSE_FILE;
                requestPermissionForAction(Manifest.permission.READ_EXTERNAL_STORAGE);
                result = true;
                break;
            case R.id.action_browse_movie:
                pendingAction = ACTION_BROWSE_MOVIE;
                requestPermissionForAction(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                result = true;
                break;
            case R.id.action_browse:
                pendingAction = ACTION_BROWSE;
                requestPermissionForAction(Manifest.permission.READ_EXTERNAL_STORAGE);
                result = true;
                break;
            case R.id.action_camera:
                pendingAction = browseDesign.cNewActionID;
                requestPermissionForAction(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                result = true;
                break;
            case R.id.action_new:
                this.executeAction(browseDesign.cNewActionID, callerAction.getDataRequest().rowId, callerAction.getWorkOrderRowId());
                result = true;
                break;
        }

        // Items not handled here fall through to the base class.
        return result || super.onOptionsItemSelected(item);
    }

    /**
     * Runs pendingAction at once when every listed permission is held. Otherwise it asks for the
     * missing ones under REQUEST_PERMISSION_CODE, and onRequestPermissionsResult runs the action
     * after the user answers.
     */
    public void requestPermissionForAction(String... permission) {
        AndroidPermissions.check(this)
                .permissions(permission)
                .hasPermissions(new Checker.Action0() {
                    @Override
                    public void call(String[] permissions) {
                        executeAction(pendingAction);
                    }
                })
                .noPermissions(new Checker.Action1() {
                    @Override
                    public void call(String[] permissions) {
                        ActivityCompat.requestPermissions(BActivity.this, permissions, REQUEST_PERMISSION_CODE);
                    }
                })
                .check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker or camera does nothing. Picked
        // images and camera shots are resized before upload, and PDF picks are first turned into a
        // file path by getPath.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BROWSE_GALLERY_FILE:
                    attachmentUri = data.getData();
                    attachmentUri = Uri.parse(getPath(BActivity.this, attachmentUri));
                    sendDocument(false, false);
                    break;
                case REQUEST_BROWSE_GALLERY_IMAGE:
                    attachmentUri = data.getData();
                    sendDocument(true, false);
                    break;
                case REQUEST_BROWSE_GALLERY_VIDEO:
                    attachmentUri = data.getData();
                    sendDocument(false, false);
                    break;
                case REQUEST_TAKE_PHOTO:
                    sendDocument(true, true);
                    break;
                // When a screen opened through NavigationAction returns with refreshCaller set,
                // the list is reloaded from the first row.
                case NavigationAction.REQUEST_CODE:
                    if(data.getBooleanExtra("refreshCaller", false)) {
                        final CallAction loadData = (CallAction) getStaticActions().get(ACTION_LOAD);
                        loadData.getDataRequest().skipRecs = 0;
                        executeCallAction(loadData);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs pendingAction when the requested permissions were granted, or shows a toast when
        // any were denied.
        AndroidPermissions.result()
                .addPermissions(REQUEST_PERMISSION_CODE, permissions)
                .putActions(REQUEST_PERMISSION_CODE, new Result.Action0() {
                    @Override
                    public void call() {
                        executeAction(pendingAction);
                    }
                }, new Result.Action1() {
                    @Override
                    public void call(String[] deniedPermissions, String[] grantedPermissions) {
                        Toast.makeText(BActivity.this, R.string.permissions_not_granted, Toast.LENGTH_SHORT).show();
                    }
                }).result(requestCode, permissions, grantResults);
    }

    /**
     * Uploads attachmentUri as a document of the caller's row, and each callback closes the
     * progress dialog shown here. On success each returned file is saved locally and registered.
     * Offline, the file is kept for later only when the caller's row is stored offline or is a
     * local row. Both of those paths end by reloading the list from the first row.
     */
    private void sendDocument(boolean shouldResizeAndCrop, final boolean isFromCamera) {
        ApiAction cAction = callerAction.getAction();
        showProgressIndicator();
        if (shouldResizeAndCrop) {
            final String rowId = callerAction.getDataRequest().rowId;
            attachmentUri = FileUtils.resizeAndCopyPicture(this, rowId, attachmentUri);
        }
        final String action = callerAction.getAction().identifier;
        // The table is the part of the identifier between the first and last underscores, so
        // "A_Documents_B" gives "Documents". An identifier with fewer than two underscores makes
        // substring throw.
        final String cTable = action.substring(action.indexOf("_") + 1, action.lastIndexOf("_"));
        final String cSubRowid = "";
        final String cField = "";
        final String cValue = "";
        final ApiProgramRow programRow = new ApiProgramRow(cAction.mTable, cAction.type, cAction.subType);
        final ApiData apiData = new ApiData(cTable, callerAction.getDataRequest().rowId, cSubRowid, cField, cValue);

        dataManager.putFile(this, programRow, apiData, attachmentUri, new DataManager.RetrofitCallback<PutFileResponse>() {
            @Override
            public void onResponse(Response<PutFileResponse> response, Retrofit retrofit) {
                // An HTTP failure is handled like a network failure.
                if (!response.isSuccess()) {
                    onFailure(null);
                    return;
                }
                dismissProgressIndicator();
                if (ErrorsHandler.isSuccess(response.body().getBody().apiResult)) {
                    List<ApiFileOut> fileInfoList = response.body().getBody().apiFiles;
                    List<Document> documentList = new ArrayList<>();
                    // For each file the server returns, the size comes from the local file at
                    // attachmentUri, and modifyTime comes from the server's UTC timestamp (0 when
                    // it cannot be parsed). The file is stored under the returned file id.
                    for (int i = 0; i < fileInfoList.size(); i++) {
                        final ApiFileOut fileInfo = fileInfoList.get(i);
                        File src = new File(FileUtils.getPathFromUri(BActivity.this, attachmentUri));

                        Document document = new Document();
                        document.rowId = fileInfo.fileId;
                        document.fileId = fileInfo.fileId;
                        document.fileName = fileInfo.fileName;
                        document.fileSize = String.valueOf(src.length());
                        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
                        try {
                            document.modifyTime = dateTimeFormatter.withZoneUTC().parseDateTime(fileInfo.modifyTime).getMillis();
                        } catch (Exception e) {
                            Log.e(TAG, "Error while parsing date", e);
                            document.modifyTime = 0L;
                        }
                        try {
                            // Camera shots go through moveDocument and picked files through
                            // copyDocument. A failure here is only logged, and the document is
                            // still registered.
                            if (isFromCamera) {
                                FileUtils.moveDocument(BActivity.this, document.rowId, attachmentUri, document.fileName);
                            } else {
                                FileUtils.copyDocument(BActivity.this, document.rowId, attachmentUri, document.fileName);
                            }
                        } catch (IOException | NullPointerException e) {
                            Log.e(TAG, "Can't save document", e);
                        }

                        documentList.add(document);
                    }
                    databaseWrapper.registerFiles(documentList);
                } else if (ErrorsHandler.hasErrors(response.body().getBody().apiResult)) {
                    ErrorsHandler.showErrors(BActivity.this, serverResources, response.body().getBody().apiResult);
                }
                // Temporary files are removed whatever the API result, then the list is reloaded
                // from the first row on the main thread. loadData's response dismisses the
                // progress dialog shown here.
                FileUtils.deleteTempFile(BActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressIndicator();
                        CallAction load_action = (CallAction) getStaticActions().get(ACTION_LOAD);
                        load_action.getDataRequest().searchString = "";
                        load_action.getDataRequest().skipRecs = 0;
                        executeCallAction(load_action);
                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                dismissProgressIndicator();
                Log.e(TAG, "Filed to upload the document", t);
                Toast.makeText(BActivity.this, serverResources.getString(BActivity.this, StringResources.connection_error), Toast.LENGTH_SHORT).show();
                FileUtils.deleteTempFile(BActivity.this);
            }

            @Override
            public void onOffline(boolean isOfflineDataSaved) {
                // Offline saving works only for rows known locally. A stored work order becomes
                // the document's parent, while a local row id gets an empty parent. The file is
                // first copied under a new local row id, and if that copy fails nothing is saved.
                final String workOrderRowId = callerAction.getDataRequest().rowId;
                String attachmentUrl = "";
                boolean isWorkOrder = offlineModeManager.isWorkOrderStored(workOrderRowId);
                if (isWorkOrder || Crutches.isLocalRowId(workOrderRowId)) {
                    final String documentRowId = offlineModeManager.createApiDataRowId();
                    try {
                        attachmentUrl = FileUtils.copyDocument(BActivity.this, documentRowId, attachmentUri, null);
                    } catch (IOException e) {
                        Log.e(TAG, "Error", e);
                        dismissProgressIndicator();
                        Toast.makeText(BActivity.this, serverResources.getString(BActivity.this, StringResources.error), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final DocumentOffline docObj = new DocumentOffline();
                    if (isWorkOrder) {
                        docObj.setParentRowId(workOrderRowId);
                    } else {
                        docObj.setParentRowId("");
                    }
                    docObj.setRowId(documentRowId);
                    docObj.setTable(programRow.getTable());
                    docObj.setType(programRow.getType());
                    docObj.setSubType(programRow.getSubtype());
                    docObj.setAttachmentUri(attachmentUrl);
                    offlineModeManager.saveDocument(workOrderRowId, docObj);

                    FileUtils.deleteTempFile(BActivity.this);
                    dismissProgressIndicator();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CallAction load_action = (CallAction) getStaticActions().get(ACTION_LOAD);
                            load_action.getDataRequest().searchString = "";
                            load_action.getDataRequest().skipRecs = 0;
                            executeCallAction(load_action);
                        }
                    });
                } else {
                    dismissProgressIndicator();
                    Log.e(TAG, "Filed to upload the document");
                    Toast.makeText(BActivity.this, serverResources.getString(BActivity.this, StringResources.connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // region Events
    @SuppressWarnings("unused")
    public void onEvent(NavigationAction event) {
        // Navigation events take the caller's work order row id with them before they run.
        event.setWorkOrderRowId(callerAction.getWorkOrderRowId());
        event.execute(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(CallAction event) {
        executeCallAction(event);
    }

    @SuppressWarnings("unused")
    public void onEvent(BScreenAdapter.SelectAction event) {
        // Tapping a row updates the selection and the FAB, and an apply event also returns the
        // selection at once.
        selected = event.getKey();
        adapter.setSelected(selected);
        floatingActionButton.setEnabled(!selected.isEmpty());

        if (event.isApply()) {
            applySelection();
        }
    }
    // endregion


    // endregion

    @Override
    public int provideColorPrimary() {
        // Theme colors come from the stored preferences.
        return preferences.getApplicationColorPrimary(this);
    }

    @Override
    public int provideColorPrimaryDark() {
        return preferences.getApplicationColorPrimaryDark(this);
    }

    /**
     * Paging contract with Paginate: onLoadMore asks for the next page through the load action.
     * isLoading and hasLoadedAllItems stop further requests while one is running or after the last
     * page.
     */
    Paginate.Callbacks paginateCallback = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            if (!noMoreItems) {
                isLoading = true;

                final Action load_action = getStaticActions().get(ACTION_LOAD);
                // The next page skips the rows already shown; for example, with 40 rows loaded,
                // skipRecs becomes 40.
                load_action.getDataRequest().skipRecs = adapter.getItemCount();

                // For error-code lists the caller's row id is saved for applySelection, then the
                // request's row id may be rewritten. With an error code and the MO_group_Errorcode
                // table it becomes "MO|" plus the code; for EC2 and EC3 the Error_code_combination
                // table overrides that with "EC|" plus the code. For example, EC2 with code "E7"
                // and both tables gives "EC|E7". An MO_list with a POS key gets "POS|" plus the
                // key.
                if ((load_action.getAction().actionId.equals("EC1_list")) || (load_action.getAction().actionId.equals("EC1") ||
                        load_action.getAction().actionId.equals("EC2") || (load_action.getAction().actionId.equals("EC3")))) {
                    originalrequestrowid = callerAction.getDataRequest().rowId;
                    if (!(TextUtils.isEmpty(errorcodemo))) {
                        if (databaseWrapper.isTableExisting("MO_group_Errorcode")) {
                            load_action.getDataRequest().rowId = "MO|" + errorcodemo;
                        }
                    }
                }
                if ((load_action.getAction().actionId.equals("EC2")) || (load_action.getAction().actionId.equals("EC3"))) {
                    if (databaseWrapper.isTableExisting("Error_code_combination")) {
                        load_action.getDataRequest().rowId = "EC|" + errorcodemo;
                    }
                }
                if ((load_action.getAction().actionId.equals("MO_list")) && (!TextUtils.isEmpty(poskey))) {
                    load_action.getDataRequest().rowId = "POS|" + poskey;
                }
                BActivity.this.executeCallAction((CallAction) load_action);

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

    /**
     * Builds the footer row Paginate shows while a page loads: an indeterminate spinner in the
     * primary color. Nothing in it depends on position, so binding does nothing.
     */
    private class CustomLoadingListItemCreator implements LoadingListItemCreator {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_loading, parent, false);
            final ProgressBar progressBar = view.findViewById(R.id.progress_indicator);
            if (progressBar != null) {
                progressBar.setIndeterminate(true);
                notificationUtils.setProgressBarColor(progressBar, preferences.getApplicationColorPrimary(BActivity.this));
            }
            return new LoadingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        }
    }

    /**
     * Fetches one page of browse rows for the request and puts the result into the adapter.
     * noMoreItems is reset first, so every load, including a search or a reload from row 0,
     * reopens paging until a short page arrives.
     */
    private void loadData(final CallAction action) {
        noMoreItems = false;

        dataManager.getBrowseData(BActivity.this, mScreenConfig, action.getDataRequest(), new DataManager.RetrofitCallback<BrowseDataResponse>() {
            @Override
            public void onResponse(Response<BrowseDataResponse> response, Retrofit retrofit) {
                dismissProgressIndicator();
                if (response.isSuccess() && response.body().hasData()) {
                    final List<ApiBrowseData> apiBrowseDataList = response.body().getBody().dataList;
                    final int newItemsLoaded = apiBrowseDataList.size();

                    // When the caller's row is stored offline, the page is saved as that row's
                    // offline data, minus rows already deleted offline, so offline mode shows the
                    // same rows.
                    if (!apiBrowseDataList.isEmpty() && offlineModeManager.isWorkOrderStored(action.getDataRequest().rowId)) {
                        final List<ApiBrowseData> nonDeletedBrowseDataList = new ArrayList<>();
                        for (final ApiBrowseData data : apiBrowseDataList) {
                            if (!databaseWrapper.isApiBrowseDataOfflineDeleted(data.cRowid)) {
                                nonDeletedBrowseDataList.add(data);
                            }
                        }
                        databaseWrapper.updateApiBrowseDataOfflineData(action.getDataRequest().rowId, nonDeletedBrowseDataList);
                    }

                    // Shared by the database and offline-store reads below; on DocsList screens,
                    // offline documents come first, followed by the cursor rows. A page of fewer
                    // than 20 rows ends paging, so 20 rows keep it open and 13 close it.
                    final QueryBuilder.OnFinishedListener queryListener = new QueryBuilder.OnFinishedListener() {
                        @Override
                        public void onQueryFinished(final Cursor cursor) {
                            List<ApiBrowseData> additionalList = new ArrayList<>();
                            try {
                                if ("DocsList".equals(action.getAction().actionId)) {
                                    additionalList = offlineModeManager.getDocumentsBrowseData(BActivity.this, action.getDataRequest().rowId);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Can't get additional browse data", e);
                            }
                            final List<ApiBrowseData> adapterList = CursorUtil.cursorToList(cursor, ApiBrowseData.class);
                            additionalList.addAll(adapterList);
                            CursorUtil.closeSafely(cursor);
                            adapter.setDataList(additionalList);
                            noMoreItems = newItemsLoaded == 0 || newItemsLoaded < 20;
                            isLoading = false;
                            adapter.notifyDataSetChanged();
                            checkIsEmpty();
                        }
                    };

                    // Identifier of the caller action, empty when any part is null; it is tested
                    // below for "Work_order".
                    String identifier = callerAction != null && callerAction.getAction() != null
                            && callerAction.getAction().identifier != null ?
                            callerAction.getAction().identifier : "";

                    // Transactions, and work order Documents, are read from the offline store only
                    // when that row is stored offline. Otherwise the server page is shown as is, or
                    // a later page with the pages before it, as stored in the database.
                    if ("Transactions".equals(action.getAction().mTable)) {
                        if (offlineModeManager.isWorkOrderStored(action.getDataRequest().rowId)) {
                            offlineModeManager.getBrowseData(action.getDataRequest().rowId, mScreenConfig, queryListener);
                        } else {
                            adapter.setDataList(action.getDataRequest().skipRecs > 0 ? databaseWrapper.getBrowseData(mScreenConfig) : apiBrowseDataList);
                            noMoreItems = newItemsLoaded == 0 || newItemsLoaded < 20;
                            isLoading = false;
                            adapter.notifyDataSetChanged();
                            checkIsEmpty();
                        }

                    } else if ("Documents".equals(action.getAction().mTable) && identifier.contains("Work_order")) {
                        // Work order documents also come from the offline store when the row id is
                        // a local one.
                        if (offlineModeManager.isWorkOrderStored(action.getDataRequest().rowId) ||
                                Crutches.isLocalRowId(action.getDataRequest().rowId)) {
                            offlineModeManager.getBrowseData(action.getDataRequest().rowId, mScreenConfig, queryListener);
                        } else {
                            adapter.setDataList(action.getDataRequest().skipRecs > 0 ? databaseWrapper.getBrowseData(mScreenConfig) : apiBrowseDataList);
                            noMoreItems = newItemsLoaded == 0 || newItemsLoaded < 20;
                            isLoading = false;
                            adapter.notifyDataSetChanged();
                            checkIsEmpty();
                        }
                    } else {
                        // Other tables show the rows the database holds for this screen, through
                        // the shared listener.
                        databaseWrapper.getBrowseData(mScreenConfig, queryListener);
                    }

                    // API errors are shown even when data came back.
                    if (ErrorsHandler.hasErrors(response.body().getBody().apiResult)) {
                        ErrorsHandler.showErrors(BActivity.this, serverResources, response.body().getBody().apiResult);
                    }
                } else {
                    // A failed or empty response shows a connection error dialog and clears
                    // isLoading, so scrolling can ask for the page again.
                    alertDialog = new AlertDialog.Builder(BActivity.this)
                            .setTitle(getResources().getString(R.string.connection_error))
                            .setPositiveButton(R.string.ok, null)
                            .create();
                    if (!isFinishing() && !isDestroyed() && !alertDialog.isShowing()) {
                        if (alertDialog != null) {
                            try {
                                alertDialog.show();
                            } catch (Exception e) {
                                Log.e(TAG, "Loaddata show dialog failed:", e);
                            }
                        }
                    }
                    isLoading = false;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissProgressIndicator();

                alertDialog = new AlertDialog.Builder(BActivity.this)
                        .setTitle(getResources().getString(R.string.connection_error))
                        .setPositiveButton(R.string.ok, null)
                        .create();
                if (!isFinishing() && !isDestroyed() && !alertDialog.isShowing()) {
                    if (alertDialog != null) {
                        try {
                            alertDialog.show();
                        } catch (Exception e) {
                            Log.e(TAG, "showProgressIndicator: Can't show process indicator,  ", e);
                        }
                    }
                }
                isLoading = false;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onOffline(final boolean isOfflineDataSaved) {
                // Offline there is no paging: noMoreItems is set and the whole list comes from
                // local storage.
                final QueryBuilder.OnFinishedListener queryListener = new QueryBuilder.OnFinishedListener() {
                    @Override
                    public void onQueryFinished(final Cursor cursor) {
                        dismissProgressIndicator();
                        noMoreItems = true;
                        isLoading = false;
                        List<ApiBrowseData> additionalList = new ArrayList<>();
                        try {
                            if ("DocsList".equals(action.getAction().actionId)) {
                                additionalList = offlineModeManager.getDocumentsBrowseData(BActivity.this, action.getDataRequest().rowId);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Can't get additional browse data", e);
                        }
                        List<ApiBrowseData> adapterList = CursorUtil.cursorToList(cursor, ApiBrowseData.class);
                        additionalList.addAll(adapterList);
                        // The error-code filters below read this copy of the merged list.
                        final CopyOnWriteArrayList<ApiBrowseData> localList = new CopyOnWriteArrayList<>(additionalList);

                        // Because && binds tighter than ||, the first filter runs in two cases. It
                        // runs when an error code is set, MO_group_Errorcode exists and
                        // Error_code_combination does not, and also whenever MO_group_Errorcode
                        // exists and the action is EC1. When Error_code_combination exists, EC2
                        // filters by parent key "1|" plus the code and EC3 by "2|" plus the code,
                        // for example "2|E7".
                        if ((action.getAction().actionId.equals("EC1_list")) || (action.getAction().actionId.equals("EC1") ||
                                action.getAction().actionId.equals("EC2") || (action.getAction().actionId.equals("EC3")))) {
                            /* EC Combine Database*/
                            if (!TextUtils.isEmpty(errorcodemo)
                                    && databaseWrapper.isTableExisting("MO_group_Errorcode")
                                    && !databaseWrapper.isTableExisting("Error_code_combination")
                                    || databaseWrapper.isTableExisting("MO_group_Errorcode")
                                    && action.getAction().actionId.equals("EC1")) {
                                additionalList = databaseWrapper.getBrowseErrorCodeData(localList, errorcodemo, mScreenConfig);
                            }
                            if (databaseWrapper.isTableExisting("Error_code_combination")) {
                                if (action.getAction().actionId.equals("EC2")) {
                                    errorCodeKey = "1|" + errorcodemo;
                                    additionalList = databaseWrapper.getBrowseErrorCodeDataByParent(localList, errorCodeKey);
                                } else if (action.getAction().actionId.equals("EC3")) {
                                    errorCodeKey = "2|" + errorcodemo;
                                    additionalList = databaseWrapper.getBrowseErrorCodeDataByParent(localList, errorCodeKey);
                                }
                            }

                        }
                        final List<ApiBrowseData> apiBrowseDataList;
                        // A remembered search text replaces all of the above with a filtered
                        // database query for the screen.
                        if (!TextUtils.isEmpty(offlinefilterstring)) {
                            apiBrowseDataList = databaseWrapper.getBrowseData(mScreenConfig, offlinefilterstring);
                        } else {
                            apiBrowseDataList = additionalList;
                        }

                        CursorUtil.closeSafely(cursor);
                        adapter.setDataList(apiBrowseDataList);
                        adapter.notifyDataSetChanged();
                        checkIsEmpty();
                    }
                };

                // Transactions, Documents and Work_order_work_note rows come from the offline
                // store by row id; every other table comes from the screen's database rows.
                if ("Transactions".equals(action.getAction().mTable) ||
                        "Documents".equals(action.getAction().mTable) ||
                        "Work_order_work_note".equals(action.getAction().mTable)) {
                    offlineModeManager.getBrowseData(action.getDataRequest().rowId, mScreenConfig, queryListener);
                } else {
                    databaseWrapper.getBrowseData(mScreenConfig, queryListener);
                }
            }
        });
    }

    /**
     * Deletes the action's row. Local row ids never reach the server and are removed from offline
     * storage only. Other rows are deleted on the server, and the offline copy is then removed
     * with removedFromServer set to true on success, or false when offline. Every outcome except
     * an API error reloads the list from the first row.
     */
    private void deleteData(final CallAction action) {
        showProgressIndicator();
        if (Crutches.isLocalRowId(action.getDataRequest().rowId)) {
            deleteOfflineData(action, false);
            dismissProgressIndicator();
            isLoading = false;
            final Action loadAction = getStaticActions().get(ACTION_LOAD);
            loadAction.getDataRequest().skipRecs = 0;
            executeCallAction((CallAction) loadAction);
        } else {
            dataManager.delData(BActivity.this, mScreenConfig, action.getDataRequest(), new DataManager.RetrofitCallback<DeleteDataResponse>() {
                @Override
                public void onResponse(Response<DeleteDataResponse> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        if (ErrorsHandler.hasErrors(response.body().getResult())) {
                            dismissProgressIndicator();
                            ErrorsHandler.showErrors(BActivity.this, serverResources, response.body().getResult());
                        } else {
                            deleteOfflineData(action, true);
                            dismissProgressIndicator();
                            isLoading = false;
                            final Action loadAction = getStaticActions().get(ACTION_LOAD);
                            loadAction.getDataRequest().skipRecs = 0;
                            executeCallAction((CallAction) loadAction);
                        }
                    } else {
                        // An HTTP failure is handled like a network failure.
                        onFailure(null);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    dismissProgressIndicator();
                    isLoading = false;
                    final Action loadAction = getStaticActions().get(ACTION_LOAD);
                    loadAction.getDataRequest().skipRecs = 0;
                    executeCallAction((CallAction) loadAction);
                    alertDialog = new AlertDialog.Builder(BActivity.this)
                            .setTitle(getResources().getString(R.string.connection_error))
                            .setPositiveButton(R.string.ok, null)
                            .create();
                    if (!isFinishing() && !isDestroyed() && !alertDialog.isShowing()) {
                        if (alertDialog != null) {
                            try {
                                alertDialog.show();
                            } catch (Exception e) {
                                Log.e(TAG, "OnFailure show failed!,  ", e);
                            }
                        }
                    }
                }

                @Override
                public void onOffline(boolean isOfflineDataSaved) {
                    deleteOfflineData(action, false);
                    dismissProgressIndicator();
                    isLoading = false;
                    final Action loadAction = getStaticActions().get(ACTION_LOAD);
                    loadAction.getDataRequest().skipRecs = 0;
                    executeCallAction((CallAction) loadAction);
                }
            });
        }
    }

    /**
     * Removes a row from local storage. Offline files are deleted from the document store. Other
     * rows are touched only when the caller's work order is stored offline, and Transactions rows
     * also lose their ApiData rows. Whenever that work order is stored, its data status is updated
     * after the change.
     */
    public void deleteOfflineData(final CallAction action, final boolean removedFromServer) {
        if (action.isOfflineFile()) {
            offlineModeManager.deleteDocument(action.getDataRequest().rowId);
            if (offlineModeManager.isWorkOrderStored(callerAction.getWorkOrderRowId())) {
                offlineModeManager.updateWorkOrderDataStatus(callerAction.getWorkOrderRowId());
            }
        } else {
            if (offlineModeManager.isWorkOrderStored(callerAction.getWorkOrderRowId())) {
                if ("Transactions".equals(action.getAction().mTable)) {
                    databaseWrapper.deleteApiDataRowOfflineData(action.getDataRequest().rowId, true);
                }
                offlineModeManager.delBrowseData(action.getDataRequest().rowId, removedFromServer, action);
                offlineModeManager.updateWorkOrderDataStatus(callerAction.getWorkOrderRowId());
            }
        }
    }

    public void setEmptyMessage(String message) {
        emptyMessage.setText(message);
    }

    public void hideEmptyMessage() {
        emptyMessageContainer.setVisibility(View.GONE);
    }

    public void checkIsEmpty() {
        // Counts through the RecyclerView's current adapter, so it needs the adapter set by
        // updateScreenDesign.
        if (mRecyclerView.getAdapter().getItemCount() == 0) {
            emptyMessageContainer.setVisibility(View.VISIBLE);
        } else {
            emptyMessageContainer.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(OfflineStateChanged event) {
        // Keeps the title color and menu in step with offline state changes.
        updateOfflineStatus(event.offlineState);
    }

    public void onEventMainThread(ShowFloatingActionButton event) {
        // Brings back a FAB that may have been hidden while scrolling.
        if (floatingActionButton != null) {
            floatingActionButton.show(true);
        }
    }

    private void updateOfflineStatus(boolean isOffline) {
        // The title color marks offline mode, and invalidating the menu makes onPrepareOptionsMenu
        // refresh item visibility.
        if (toolbar != null) {
            if (isOffline) {
                toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_offline));
            } else {
                toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_online));
            }
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Dismisses whatever dialog alertDialog holds, then builds a loading dialog if the field is
     * empty or owned by another activity, and shows it only while this activity is alive. The same
     * field also holds the connection error dialogs from loadData and deleteData, so showing or
     * dismissing progress can close one of those.
     */
    public void showProgressIndicator() {
        Log.d(TAG + "_AlertDialog", "show");
        dismissProgressIndicator();
        if (alertDialog == null || alertDialog.getOwnerActivity() != this) {
            this.alertDialog = notificationUtils.createLoadingDialog(this, preferences.getApplicationColorPrimary(this));
        }

        if (!isFinishing() && !isDestroyed() && !this.alertDialog.isShowing()) {
            if (alertDialog != null) {
                try {
                    alertDialog.show();
                } catch (Exception e) {
                    Log.e(TAG, "showProgressIndicator: Can't show process indicator,  ", e);
                }
            }
        }
    }

    /**
     * May be called when nothing is showing. Errors from dismiss are only logged.
     */
    public void dismissProgressIndicator() {
        Log.d(TAG + "_AlertDialog", "dismiss");
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "Can't dismiss progress indicator");
            }
        }
    }
}
