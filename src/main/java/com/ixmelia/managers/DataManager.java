/*
 * Connects the app's SOAP service (through SoapApiWrapper) with its local database (through
 * DatabaseWrapper and QueryBuilder), its stored preferences and the offline-mode manager. After
 * sign-in, fetchUserPreferences chains seven asynchronous requests in a queue. Each request's
 * callback stores its data and then reports to one shared QueueRequestCallback, which starts the
 * next request or stops the chain at the first failure. Interactive reads and writes first ask
 * OfflineModeManager whether the device is offline; if not, they pass the Retrofit result to a
 * RequestCallback or RetrofitCallback. Offline work-order flows (download, sync, release,
 * inspection rounds) make blocking calls on their own threads, post their outcome to the main
 * looper through a Handler, and in syncWorkOrder stop at the first error they record.
 */
package com.ixmelia.managers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.managers.runnables.GetInspectionRoundsRunnable;
import com.ixmelia.model.ApiBrowseData;
import com.ixmelia.model.ApiBrowseDataOffline;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiDataExtraOffline;
import com.ixmelia.model.ApiDataRowOffline;
import com.ixmelia.model.ApiLanguage;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.ApiUser;
import com.ixmelia.model.DesignList;
import com.ixmelia.model.Document;
import com.ixmelia.model.DocumentOffline;
import com.ixmelia.model.InspectionRoundApiData;
import com.ixmelia.model.JobMonitorApiData;
import com.ixmelia.model.JobMonitorDesign;
import com.ixmelia.model.JobMonitorRow;
import com.ixmelia.model.Language;
import com.ixmelia.model.MonitorDesignApiAction;
import com.ixmelia.model.MonitorDesignApiNavButton;
import com.ixmelia.model.OfflineSyncError;
import com.ixmelia.model.WorkOrderOffline;
import com.ixmelia.model.event.OnEndFetchRequests;
import com.ixmelia.model.event.UpdateTranslations;
import com.ixmelia.network.ErrorsHandler;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.network.request.model.ApiBarcodeRequest;
import com.ixmelia.network.request.model.PutApiFile;
import com.ixmelia.network.response.AddDataResponse;
import com.ixmelia.network.response.BrowseDataResponse;
import com.ixmelia.network.response.BrowseDesignResponse;
import com.ixmelia.network.response.DeleteDataResponse;
import com.ixmelia.network.response.DesignListResponse;
import com.ixmelia.network.response.DesignResponse;
import com.ixmelia.network.response.GetDataResponse;
import com.ixmelia.network.response.GetFileListResponse;
import com.ixmelia.network.response.GetFileResponse;
import com.ixmelia.network.response.GetKeyByBarcodeResponse;
import com.ixmelia.network.response.MonitorDataResponse;
import com.ixmelia.network.response.MonitorDesignResponse;
import com.ixmelia.network.response.PutFileResponse;
import com.ixmelia.network.response.SetDataResponse;
import com.ixmelia.network.response.TranslationResponse;
import com.ixmelia.network.response.UserSettingsResponse;
import com.ixmelia.network.response.model.ApiFile;
import com.ixmelia.network.response.model.ApiFileOut;
import com.ixmelia.network.response.model.ApiResultRow;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.AppDbContentProvider;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.utils.Crutches;
import com.ixmelia.utils.DeviceInfoUtils;
import com.ixmelia.utils.FileUtils;
import com.ixmelia.utils.TimeUtils;
import com.github.nrudenko.orm.CursorUtil;
import com.github.nrudenko.orm.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Online requests use asynchronous Retrofit callbacks. The offline download, sync and release
 * methods call the blocking SoapApiWrapper variants, so they must run off the main thread. The
 * methods whose names end in Async start such a thread and report back through a Handler bound to
 * the main looper.
 */
public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * Names of the seven user-preference requests. Each one labels a CallWithCallback and is
     * handed back through QueueRequestCallback.onFinish, where it is only written to the log.
     */
    public static final String REQUEST_DESIGN_LIST = "fetchDesignList";
    public static final String REQUEST_MONITOR_DESIGN = "fetchMonitorDesign";
    public static final String REQUEST_USER_SETTINGS = "fetchUserSettings";
    public static final String REQUEST_FETCH_ICONS = "fetchIcons";
    public static final String REQUEST_BASIC_BROWSE_DATA = "fetchBasicBrowseData";
    public static final String REQUEST_BASIC_MAINT_DATA = "fetchBasicMaintData";
    public static final String REQUEST_TRANSLATION = "fetchTranslation";

    /**
     * Table name of the work order's own rows. It picks the work order's fields out of downloaded
     * and stored data, and it is the table of the registration rows built for the finish request.
     */
    public static final String TABLE_WORK_ORDER = "Work_order";

    /**
     * These three fields are held back when downloaded maintenance data is stored and when offline
     * changes are synced, so values entered on the device are not replaced by server values. The
     * supplier key is the exception: it is taken from the server while no non-empty local value
     * exists.
     */
    public static final String FIELD_INSP_WORK_SUPPLIER_KEY = "Insp_Work_supplier_key";
    public static final String FIELD_HOUR_RATE = "Hour_rate";
    public static final String FIELD_QUANTITY = "Quantity";


    /**
     * All five collaborators are set once in the constructor and never reassigned. Only
     * soapApiWrapper is declared final, but none of them changes after construction.
     */
    private DatabaseWrapper databaseWrapper;
    private Preferences preferences;
    private ServerResources serverResources;
    private final SoapApiWrapper soapApiWrapper;
    private OfflineModeManager offlineModeManager;


    public DataManager(Preferences preferences, SoapApiWrapper soapApiWrapper, ServerResources serverResources, DatabaseWrapper databaseWrapper, OfflineModeManager offlineModeManager) {
        this.preferences = preferences;
        this.soapApiWrapper = soapApiWrapper;
        this.serverResources = serverResources;
        this.databaseWrapper = databaseWrapper;
        this.offlineModeManager = offlineModeManager;
    }

    /**
     * Builds a new ApiUser from the stored preferences on every call, so a change to email,
     * password or language takes effect for the next request built. Calls created in advance, such
     * as the queued calls in fetchUserPreferences, keep the values read when they were built.
     */
    public ApiUser getCurrentUser(Context context) {
        ApiUser user = new ApiUser();

        user.apiUserRow.userLogin = preferences.getCurrentUserEmail();
        user.apiUserRow.passwdMd5 = preferences.getPassword();
        user.apiUserRow.userLng = preferences.getLanguage().name();
        user.apiUserRow.deviceId = DeviceInfoUtils.createDeviceIdString(context, preferences.getDeviceId());
        // The time zone is sent as the UTC offset in whole minutes, written as decimal text.
        user.apiUserRow.timeZone = String.valueOf(TimeUtils.getUtcOffsetInMinutes());

        return user;
    }

    /**
     * True only when the stored email, password and language name are all non-empty. The device id
     * is not part of this check.
     */
    public boolean isCurrentUserValid() {
        return !TextUtils.isEmpty(preferences.getCurrentUserEmail())
                && !TextUtils.isEmpty(preferences.getPassword())
                && !TextUtils.isEmpty(preferences.getLanguage().name());
    }

    /**
     * Fetch user preferences, that will be load immediately after user sign in.
     * @param context application's {@link Context}
     * @param caller name of source, which called this method
     * @param forceRequest force request to fetch user preferences, if true,
     *                     ignore user preferences already saved
     */
    public void fetchUserPreferences(final Context context, final String caller, boolean forceRequest) {
        // When forceRequest is false and an earlier fetch stored success, no request is made. An
        // end event with zero counts is posted at once, so listeners waiting for the fetch still
        // get their signal.
        if (!forceRequest && preferences.isUserPreferencesFetched()) {
            App.eventBus.post(new OnEndFetchRequests(0, 0, caller));
            return;
        }

        // Pending requests in the order they must run: poll removes one at the start and one more
        // after each success. A concurrent queue is used because onFinish can be reached from
        // worker threads, such as the thread getDesign runs on or the AsyncTasks that store basic
        // data.
        final ConcurrentLinkedQueue<CallWithCallback<?>> calls = new ConcurrentLinkedQueue<>();
        Log.d(TAG, "Fetch user preferences: called with 7 requests");
        // A one-element array lets the anonymous callback change the flag. It turns true on the
        // first failure or after the last success, and from then on the check at the top of
        // onFinish ignores every further report.
        final Boolean[] isCanceled = {false};

        // Must equal the number of calls offered below. It is posted as the total in both end
        // events; the second count is 1 after a failure and 0 after full success.
        final int callsCount = 7;

        final QueueRequestCallback queueRequestCallback = new QueueRequestCallback() {

            @Override
            public void onFinish(String name, boolean success) {
                Log.d(TAG, "Fetch user preferences: request '" + name + "' execution end, success=" + success);
                Log.d(TAG, "Fetch user preferences: " + calls.size() + " requests left");
                if (isCanceled[0]) {
                    // A request may still report after the queue has stopped (getDesign goes on
                    // after a failed design), so nothing more is run or posted.
                    return;
                }
                // A failure leaves the remaining queue entries unexecuted. Example: if the fourth
                // request (translation) fails, icons, basic browse data and basic maintenance data
                // are never requested, and the event carries the counts 7 and 1.
                if (!success) {
                    // in case of failure stops queue and go out
                    Log.d(TAG, "Fetch user preferences: error in request '" + name + "', cancel queue execution and exit");
                    isCanceled[0] = true;
                    // save that user preferences was not loaded successfully
                    preferences.setUserPreferencesFetched(false);
                    App.eventBus.post(new OnEndFetchRequests(callsCount, 1, caller));

                } else {
                    // Requests run strictly one after another: the next call is enqueued only
                    // after the previous one reported success. Icons, for instance, are fetched
                    // only after the translations were stored.
                    if (!calls.isEmpty()) {
                        // continue queue execution:
                        Log.d(TAG, "Fetch user preferences: next request execution");
                        CallWithCallback<?> next = calls.poll();
                        next.execute();

                    } else {
                        if (!isCanceled[0]) {
                            // end of requests queue execution
                            Log.d(TAG, "Fetch user preferences: done all requests successfully");
                            // Setting the flag on completion also makes any late report return at
                            // the top of onFinish instead of posting a second end event.
                            isCanceled[0] = true;
                            // save that user preferences was sync successfully
                            preferences.setUserPreferencesFetched(true);
                            App.eventBus.post(new OnEndFetchRequests(callsCount, 0, caller));
                        }
                    }
                }
            }

        };

        Log.d(TAG, "Fetch user preferences: initialize requests");
        // Each entry pairs a prepared Call with a chain of callbacks. The storing callback saves
        // the response and only then forwards onResponse or onFailure to the generic list
        // callback, which turns it into onFinish. The calls are built here, so each request
        // carries the user data read at this moment.
        calls.offer(new CallWithCallback<>(REQUEST_DESIGN_LIST,
                getFetchDesignListCall(context),
                getFetchDesignListCallback(context,
                        createRequestListCallback(REQUEST_DESIGN_LIST, queueRequestCallback, DesignListResponse.class))));

        // The monitor design callback stores three lists before it forwards success, so the queue
        // moves on only after all three save calls were made.
        calls.offer(new CallWithCallback<>(REQUEST_MONITOR_DESIGN,
                getFetchMonitorDesignCall(context),
                getFetchMonitorDesignCallback(
                        createRequestListCallback(REQUEST_MONITOR_DESIGN, queueRequestCallback, MonitorDesignResponse.class))));

        // The user-settings callback stores the expiration time and the application colours taken
        // from the first settings entry.
        calls.offer(new CallWithCallback<>(REQUEST_USER_SETTINGS,
                getFetchUserSettingsCall(context),
                getFetchUserSettingsCallback(
                        createRequestListCallback(REQUEST_USER_SETTINGS, queueRequestCallback, UserSettingsResponse.class))));

        // The translation call is built straight from the stored language, not from
        // getCurrentUser.
        calls.offer(new CallWithCallback<>(REQUEST_TRANSLATION,
                getFetchTranslationCall(preferences.getLanguage()),
                getFetchTranslationCallback(
                        createRequestListCallback(REQUEST_TRANSLATION, queueRequestCallback, TranslationResponse.class))));

        // The icon-list callback may start a second request through getFiles, and it reports to
        // the queue only when that request finishes.
        calls.offer(new CallWithCallback<>(REQUEST_FETCH_ICONS,
                getFetchIconsCall(),
                getFetchIconsCallback(context,
                        createRequestListCallback(REQUEST_FETCH_ICONS, queueRequestCallback, GetFileListResponse.class))));

        // The last two callbacks store their data through AsyncTasks and report from the AsyncTask
        // worker thread.
        calls.offer(new CallWithCallback<>(REQUEST_BASIC_BROWSE_DATA,
                getBasicBrowseDataCall(context),
                getBasicBrowseDataCallback(
                        createRequestListCallback(REQUEST_BASIC_BROWSE_DATA, queueRequestCallback, BrowseDataResponse.class))));

        calls.offer(new CallWithCallback<>(REQUEST_BASIC_MAINT_DATA,
                getBasicMaintDataCall(context),
                getBasicMaintDataCallback(
                        createRequestListCallback(REQUEST_BASIC_MAINT_DATA, queueRequestCallback, GetDataResponse.class))));

        Log.d(TAG, "Fetch user preferences: start");
        // Starts the chain with the design-list request. The queue cannot be empty here, because
        // seven calls were offered above.
        CallWithCallback callWithCallback = calls.poll();
        callWithCallback.execute();
    }

    /**
     * Adapts a QueueRequestCallback to a Retrofit Callback. Any onResponse counts as success and
     * any onFailure as failure, without looking at the response, so the wrapping callbacks must
     * judge success before they forward. entryModel only fixes the type parameter T.
     */
    public <T> Callback<T> createRequestListCallback(final String name, final QueueRequestCallback queueRequestCallback, Class<T> entryModel) {
        return new Callback<T>() {
            @Override
            public void onResponse(Response<T> response, Retrofit retrofit) {
                queueRequestCallback.onFinish(name, true);
            }

            @Override
            public void onFailure(Throwable t) {
                queueRequestCallback.onFinish(name, false);
            }
        };
    }

    public Call<DesignListResponse> getFetchDesignListCall(Context context) {
        return soapApiWrapper.createDesignListCall(getCurrentUser(context));
    }

    /**
     * Stores the program design list and then downloads the design of each entry. Success needs a
     * non-null, successful response whose body has data and whose API result ErrorsHandler
     * accepts. Anything else is forwarded as onFailure(null).
     */
    public Callback<DesignListResponse> getFetchDesignListCallback(final Context context, final Callback<DesignListResponse> requestListCallback) {
        return new Callback<DesignListResponse>() {
            @Override
            public void onResponse(final Response<DesignListResponse> response, final Retrofit retrofit) {
                // body stays null for a null or unsuccessful response, and the check below treats
                // that as failure.
                final DesignListResponse.Body body = (response != null && response.isSuccess())
                        ? response.body().body
                        : null;
                if (response != null && body != null && response.isSuccess() && response.body().hasData()
                        && ErrorsHandler.isSuccess(body.designListBody.apiResult)) {

                    // The list is saved before the designs are downloaded, so the list and the
                    // design tables are written in two separate steps.
                    databaseWrapper.saveDesignList(body.designListBody.designList, true);

                    // getDesign makes blocking calls and first clears the design tables, so it
                    // runs on a new thread. Looper.prepare gives that thread the looper Android
                    // requires before anything on it creates a Handler or Toast bound to the
                    // current thread. The callback is then invoked from that thread.
                    if (!body.designListBody.designList.isEmpty()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                getDesign(context, body.designListBody.designList, response, retrofit, requestListCallback);
                            }
                        }).start();
                    } else {
                        // An empty list finishes at once with the original response, because there
                        // is no design to fetch.
                        if (requestListCallback != null) {
                            requestListCallback.onResponse(response, retrofit);
                        }
                    }

                    // In debug builds, reads the stored DesignList table back and logs each entry.
                    // The query runs on its own and does not affect the callback chain.
                    if (App.debug) {
                        (new QueryBuilder<>(context, AppDbContentProvider.class))
                                .table(DesignList.class)
                                .query(new QueryBuilder.OnFinishedListener() {
                                    @Override
                                    public void onQueryFinished(Cursor cursor) {
                                        ArrayList<DesignList> designLists = CursorUtil.cursorToList(cursor, DesignList.class);
                                        CursorUtil.closeSafely(cursor);
                                        Log.d(TAG, "======= DesignList =======");
                                        for (DesignList designList : designLists) {
                                            Log.d(TAG, String.format("Table = %s, Type = %s, Subtype = %s",
                                                    designList.getTable(),
                                                    designList.getType(),
                                                    designList.getSubtype()));
                                        }
                                    }
                                });
                    }
                } else {
                    if (requestListCallback != null) {
                        // The failure path is logged only when a callback is present. It forwards
                        // a null throwable, because no exception describes an unsuccessful or
                        // empty response.
                        Log.e(TAG, "DesignListResponse failed " + response.message());
                        requestListCallback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport failures keep their throwable, so the queue can tell them apart from
                // an empty or rejected response only through what it receives.
                Log.e(TAG, "DesignListResponse failed " + t.getMessage());
                if (requestListCallback != null) {
                    requestListCallback.onFailure(t);
                }
            }
        };
    }

    public Call<MonitorDesignResponse> getFetchMonitorDesignCall(Context context) {
        return soapApiWrapper.createMonitorDesignCall(getCurrentUser(context));
    }

    /**
     * Stores the three parts of the monitor design: job monitor rows, actions and navigation
     * buttons. Each save is passed the flag true. Success is forwarded only after all three save
     * calls were made.
     */
    public Callback<MonitorDesignResponse> getFetchMonitorDesignCallback(final Callback<MonitorDesignResponse> requestListCallback) {
        return new Callback<MonitorDesignResponse>() {
            @Override
            public void onResponse(Response<MonitorDesignResponse> response, Retrofit retrofit) {
                MonitorDesignResponse monitorDesignResponse = response.body();
                if (response.isSuccess() && response.body().hasData()
                        && ErrorsHandler.isSuccess(monitorDesignResponse.getResult())) {

                    // Job monitor design rows are written first. getJobMonitorRowDesign and
                    // getInspectionActivitiesRowDesign later read the first and the last row of
                    // this table.
                    databaseWrapper.saveJobMonitorDesignList(monitorDesignResponse.getBody().designList, true);
                    // Each debug block reads back the table just saved and logs its entries. These
                    // reads run asynchronously and only write to the log.
                    if (App.debug) {
                        databaseWrapper.getJobMonitorDesignList(new QueryBuilder.OnFinishedListener() {
                            @Override
                            public void onQueryFinished(Cursor cursor) {
                                ArrayList<JobMonitorDesign> designLists = CursorUtil.cursorToList(cursor, JobMonitorDesign.class);
                                CursorUtil.closeSafely(cursor);
                                Log.d(TAG, "======= JobMonitorDesign =======");
                                for (JobMonitorDesign designList : designLists) {
                                    Log.d(TAG, String.format("JobMonitorDesign %s, %s, %s", designList.title, designList.cNewActionID, designList.selectionColor));
                                }
                            }
                        });
                    }

                    // Monitor actions, which getMonitorActions later returns in full.
                    databaseWrapper.saveMonitorDesignApiActionList(monitorDesignResponse.getBody().actionList, true);
                    if (App.debug) {
                        databaseWrapper.getMonitorDesignApiActionList(new QueryBuilder.OnFinishedListener() {
                            @Override
                            public void onQueryFinished(Cursor cursor) {
                                ArrayList<MonitorDesignApiAction> designLists = CursorUtil.cursorToList(cursor, MonitorDesignApiAction.class);
                                CursorUtil.closeSafely(cursor);
                                Log.d(TAG, "======= MonitorDesignApiAction =======");
                                for (MonitorDesignApiAction actionList : designLists) {
                                    Log.d(TAG, String.format("MonitorDesignApiAction %s, %s, %s", actionList.mTable, actionList.subType, actionList.actionId));
                                }
                            }
                        });
                    }

                    // Navigation buttons, which getMonitorNavDesign later returns in full.
                    databaseWrapper.saveMonitorDesignApiNavButtonList(monitorDesignResponse.getBody().navButtonList, true);
                    if (App.debug) {
                        databaseWrapper.getMonitorDesignApiNavButtonList(new QueryBuilder.OnFinishedListener() {
                            @Override
                            public void onQueryFinished(Cursor cursor) {
                                ArrayList<MonitorDesignApiNavButton> designLists = CursorUtil.cursorToList(cursor, MonitorDesignApiNavButton.class);
                                CursorUtil.closeSafely(cursor);
                                Log.d(TAG, "======= MonitorDesignApiAction =======");
                                for (MonitorDesignApiNavButton actionList : designLists) {
                                    Log.d(TAG, String.format("MonitorDesignApiNavButton %s, %s", actionList.title, actionList.actionId));
                                }
                            }
                        });
                    }

                    if (requestListCallback != null) {
                        requestListCallback.onResponse(response, retrofit);
                    }
                } else {
                    // Any response that is unsuccessful, empty or rejected by ErrorsHandler is
                    // forwarded as onFailure(null), which stops the preference queue.
                    Log.e(TAG, "MonitorDesignResponse failed" + response.message());
                    if (requestListCallback != null) {
                        requestListCallback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "MonitorDesignResponse failed " + t.getMessage());
                if (requestListCallback != null) {
                    requestListCallback.onFailure(t);
                }
            }
        };
    }

    public Call<UserSettingsResponse> getFetchUserSettingsCall(Context context) {
        return soapApiWrapper.createUserSettingsCall(getCurrentUser(context));
    }

    /**
     * Reads only the first entry of the user-settings list: it stores the expiration time, then
     * parses the application colours. Any exception other than a colour-parse error becomes
     * onFailure(null); for example, an empty settings list makes get(0) throw.
     */
    public Callback<UserSettingsResponse> getFetchUserSettingsCallback(final Callback<UserSettingsResponse> requestListCallback) {
        return new Callback<UserSettingsResponse>() {
            @Override
            public void onResponse(Response<UserSettingsResponse> response, Retrofit retrofit) {
                UserSettingsResponse.Body body = response.body().body;
                if (response.isSuccess() && response.body().hasData()
                        && ErrorsHandler.isSuccess(body.userSettingsBody.apiResult)) {
                    try {
                        // The expiration time is stored before the colours are parsed, so an
                        // unreadable colour string does not lose it.
                        preferences.setExpirationTime(body.userSettingsBody.userSettings.get(0).getExpirationTime());

                        try {
                            // Colours are separated by '|'. TextUtils.split takes a regular
                            // expression, hence the escaped bar, and returns an empty array for an
                            // empty string, which skips colour handling.
                            String[] applicationColors = TextUtils.split(
                                    body.userSettingsBody.userSettings.get(0).getApplicationColor(), "\\|");

                            if (applicationColors.length > 0) {
                                int colorPrimary, colorPrimaryDark, colorAccent;
                                // One colour fills all three slots. Three or more colours use the
                                // first three in order and ignore the rest. Exactly two give
                                // primary and accent from the first and dark from the second.
                                // Example: '#112233|#445566' stores primary #112233, dark #445566
                                // and accent #112233.
                                if (applicationColors.length == 1) {
                                    colorPrimary = colorPrimaryDark = colorAccent = Color.parseColor(applicationColors[0]);

                                } else if (applicationColors.length != 2) {
                                    colorPrimary = Color.parseColor(applicationColors[0]);
                                    colorPrimaryDark = Color.parseColor(applicationColors[1]);
                                    colorAccent = Color.parseColor(applicationColors[2]);

                                } else {
                                    colorPrimary = colorAccent = Color.parseColor(applicationColors[0]);
                                    colorPrimaryDark = Color.parseColor(applicationColors[1]);
                                }
                                // The three values are stored only after every parse succeeded, so
                                // a failed parse leaves all previously stored colours as they
                                // were.
                                preferences.setApplicationColorPrimary(colorPrimary);
                                preferences.setApplicationColorPrimaryDark(colorPrimaryDark);
                                preferences.setApplicationColorAccent(colorAccent);
                            }
                        } catch (IllegalArgumentException e) {
                            Log.e(TAG, "Can't parse application color", e);
                        }

                        if (App.debug) {
                            Log.d(TAG, "======= UserSettings =======");
                            Log.d(TAG, String.format("ExpirationTime = %s, ApplicationColor = %s",
                                    preferences.getExpirationTime(),
                                    body.userSettingsBody.userSettings.get(0).getApplicationColor()));
                        }

                        // Success is forwarded only after the preferences above were written, so
                        // the next queued request sees the new values.
                        if (requestListCallback != null) {
                            requestListCallback.onResponse(response, retrofit);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "UserSettingsResponse failed " + response.message());
                        if (requestListCallback != null) {
                            requestListCallback.onFailure(null);
                        }
                    }
                } else {
                    Log.e(TAG, "UserSettingsResponse failed " + response.message());
                    if (requestListCallback != null) {
                        requestListCallback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "UserSettingsResponse failed " + t.getMessage());
                if (requestListCallback != null) {
                    requestListCallback.onFailure(t);
                }
            }
        };
    }

    public Call<TranslationResponse> getFetchTranslationCall(Language language) {
        return soapApiWrapper.createTranslationCall(language);
    }

    /**
     * Replaces the whole set of server strings. Success is judged by a non-null translation body
     * rather than by ErrorsHandler.
     */
    public Callback<TranslationResponse> getFetchTranslationCallback(final Callback<TranslationResponse> requestListCallback) {
        return new Callback<TranslationResponse>() {
            @Override
            public void onResponse(Response<TranslationResponse> response, Retrofit retrofit) {
                TranslationResponse.Body body = response.body().body;
                if (response.isSuccess() && response.body().hasData()
                        && body.getTranslationResponseBody != null) {

                    // The store is cleared first, so keys missing from the new response no longer
                    // resolve to old text.
                    serverResources.clear();
                    for (ApiLanguage apiLanguageRow : body.getTranslationResponseBody.apiLanguageRows) {
                        serverResources.putString(apiLanguageRow.getReference(), apiLanguageRow.getText());
                    }
                    // Posted as sticky, so subscribers that register after the fetch still receive
                    // the latest UpdateTranslations event.
                    App.eventBus.postSticky(new UpdateTranslations());

                    if (App.debug) {
                        Log.d(TAG, "======= Translate =======");
                        for (String langKey : serverResources.availableKeys()) {
                            Log.d(TAG, String.format("Language key \"%s\" added", langKey));
                        }
                    }

                    if (requestListCallback != null) {
                        requestListCallback.onResponse(response, retrofit);
                    }
                } else {
                    Log.e(TAG, "TranslationResponse failed " + response.message());
                    if (requestListCallback != null) {
                        requestListCallback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "TranslationResponse failed " + t.getMessage());
                if (requestListCallback != null) {
                    requestListCallback.onFailure(t);
                }
            }
        };
    }

    /**
     * Lists the icon files on the server using the program row GetIcons/M/1 and an empty ApiData.
     * getFetchIconsCallback builds the same program row for the follow-up file download.
     */
    public Call<GetFileListResponse> getFetchIconsCall() {
        ApiProgramRow apiProgramRow = new ApiProgramRow("GetIcons", "M", "1");
        ApiData apiData = new ApiData();
        return soapApiWrapper.createFileListCall(apiProgramRow, apiData);
    }

    /**
     * Compares each listed icon with the local copy and requests only new or changed ones through
     * getFiles, which then reports to requestListCallback. An empty server list reports success at
     * once.
     */
    public Callback<GetFileListResponse> getFetchIconsCallback(final Context context, final Callback<GetFileListResponse> requestListCallback) {
        final ApiProgramRow apiProgramRow = new ApiProgramRow("GetIcons", "M", "1");
        return new Callback<GetFileListResponse>() {
            @Override
            public void onResponse(Response<GetFileListResponse> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().hasData()) {
                    Log.d(TAG, "======= FetchIcons =======");
                    // Only the file list is checked for emptiness. When it has entries, the
                    // download request below is always made, even if every icon is current.
                    if (!response.body().body.getFileListResponse.apiFiles.isEmpty()) {

                        // A new SimpleDateFormat is created for each response. SimpleDateFormat is
                        // not thread-safe, so no instance is shared between callbacks.
                        SimpleDateFormat fileDateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                        List<ApiData> fileList = new ArrayList<>();
                        for (ApiFile file : response.body().body.getFileListResponse.apiFiles) {
                            Log.d(TAG, "GetFileListResponse received file " + file.fileName);
                            // A negative value from FileUtils.getModifyTime also makes the file be
                            // requested. Otherwise the local time is compared with the server time
                            // cut to whole seconds.
                            long fileModifyDate = FileUtils.getModifyTime(context, file.fileName);

                            long newFileModifyDate = 0;
                            try {
                                // Dividing and then multiplying by 1000 drops the milliseconds:
                                // 1,234,567,890,123 becomes 1,234,567,890,000, so a local time
                                // stored at second precision can match. If parsing fails the value
                                // stays 0, and any local file with a non-zero time is requested
                                // again.
                                newFileModifyDate = fileDateFormat.parse(file.modifyTime).getTime() / 1000 * 1000;
                            } catch (ParseException e) {
                                Log.e(TAG, "Can't parse file modify time", e);
                            }

                            // Only an exact match of the two times skips a file, so a local copy
                            // that is newer than the server's is replaced as well.
                            if (fileModifyDate < 0 || fileModifyDate != newFileModifyDate) {
                                ApiData apiData = new ApiData();
                                apiData.setRowId(file.fileName);
                                fileList.add(apiData);
                            } else {
                                if (App.debug) {
                                    Log.d(TAG, "File " + file.fileName + " already exists");
                                }
                            }
                        }

                        // getFiles runs even when fileList is empty. The queue moves on only when
                        // that request completes.
                        getFiles(context, apiProgramRow, fileList, response, retrofit, requestListCallback);
                    } else {
                        if (requestListCallback != null) {
                            requestListCallback.onResponse(response, retrofit);
                        }
                    }
                } else {
                    Log.e(TAG, "GetFileListResponse failed");
                    if (requestListCallback != null) {
                        requestListCallback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "GetFileListResponse failed");
                if (requestListCallback != null) {
                    requestListCallback.onFailure(t);
                }
            }
        };
    }

    public Call<BrowseDataResponse> getBasicBrowseDataCall(Context context) {
        return soapApiWrapper.createBasicBrowseDataCall(getCurrentUser(context));
    }

    /**
     * Data is saved only when a callback is supplied. The response is not checked here, so an
     * unsuccessful response surfaces as an exception inside the AsyncTask and becomes onFailure.
     * Transport failures are forwarded with a null throwable.
     */
    public Callback<BrowseDataResponse> getBasicBrowseDataCallback(final Callback<BrowseDataResponse> requestListCallback) {
        return new Callback<BrowseDataResponse>() {
            @Override
            public void onResponse(Response<BrowseDataResponse> response, Retrofit retrofit) {
                if (requestListCallback != null) {
                    // The AsyncTask both saves the data and calls the callback, so the queue
                    // advances from the AsyncTask worker thread.
                    new BrowseBasicDataAsyncTask(response, retrofit, requestListCallback).execute();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (requestListCallback != null) {
                    requestListCallback.onFailure(null);
                }
            }
        };
    }

    public Call<GetDataResponse> getBasicMaintDataCall(Context context) {
        return soapApiWrapper.createBasicMaintDataCall(getCurrentUser(context));
    }

    /**
     * Follows the same pattern as the basic browse data: BasicDataAsyncTask stores the maintenance
     * data off the calling thread and reports success or failure from there.
     */
    public Callback<GetDataResponse> getBasicMaintDataCallback(final Callback<GetDataResponse> requestListCallback) {
        return new Callback<GetDataResponse>() {
            @Override
            public void onResponse(Response<GetDataResponse> response, Retrofit retrofit) {
                if (requestListCallback != null) {
                    new BasicDataAsyncTask(response, retrofit, requestListCallback).execute();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (requestListCallback != null) {
                    requestListCallback.onFailure(null);
                }
            }
        };
    }

    /**
     * Downloads and stores the design of every listed program, then notifies the callback.
     * Runs on a background thread.
     */
    public void getDesign(final Context context, final List<DesignList> designList, final Response<DesignListResponse> response,
                          final Retrofit retrofit, final Callback<DesignListResponse> requestListCallback) {
        // All stored design data is cleared before any download, so a run that stops part-way
        // leaves only the designs fetched so far. Type 'B' selects the browse-design request;
        // every other type selects the form-design request.
        databaseWrapper.clearDesignData();
        for (DesignList designList1: designList) {
            try {

                if (designList1.getType().equals("B")) {
                    // Each design is fetched with a blocking call, which is why this method must
                    // run off the main thread.
                    Response<BrowseDesignResponse> browseDesignResponse = soapApiWrapper.getBrowseDesign(getCurrentUser(context), designList1);
                    if (!browseDesignResponse.isSuccess() || !browseDesignResponse.body().hasData()) {
                        Log.e(TAG, "BrowseDesignResponse failed " + browseDesignResponse.message());
                        if (requestListCallback != null) {
                            requestListCallback.onFailure(null);
                        }
                        // A failed design reports onFailure, but the loop goes on and onResponse
                        // is still called after the loop. Example: with three designs and the
                        // second failing, the callback gets onFailure once and then onResponse
                        // with the design-list response.
                        continue;
                    }
                    databaseWrapper.saveBrowseDesign(designList1, browseDesignResponse.body().getBody());
                } else {
                    Response<DesignResponse> designResponse = soapApiWrapper.getDesign(getCurrentUser(context), designList1);
                    if (!designResponse.isSuccess() || !designResponse.body().hasData()) {
                        Log.e(TAG, "DesignResponse failed " + designResponse.message());
                        if (requestListCallback != null) {
                            requestListCallback.onFailure(null);
                        }
                        continue;
                    }
                    // Each design is stored together with its DesignList entry, which links the
                    // stored design to its table, type and subtype.
                    databaseWrapper.saveDesignData(designList1, designResponse.body().getBody());
                }
            } catch (IOException ex) {
                Log.e(TAG, "DesignResponse failed " + ex.getMessage());
                if (requestListCallback != null) {
                    requestListCallback.onFailure(ex);
                }
            }
        }

        // The original design-list response and Retrofit are passed on, not a design response,
        // because the callback is typed for DesignListResponse.
        if (requestListCallback != null) {
            requestListCallback.onResponse(response, retrofit);
        }
    }

    /**
     * Passes the first JobMonitorDesign row to the callback. A null cursor yields onSuccess(null).
     */
    public void getJobMonitorRowDesign(final Context context, final DbCallback<JobMonitorDesign> dbCallback) {
        (new QueryBuilder<>(context, AppDbContentProvider.class))
                .table(JobMonitorDesign.class)
                .query(new QueryBuilder.OnFinishedListener() {
                    @Override
                    public void onQueryFinished(Cursor cursor) {
                        if (cursor == null) {
                            dbCallback.onSuccess(null);
                            return;
                        }

                        // Positions the cursor on the first row before it is converted into an
                        // object.
                        cursor.moveToFirst();

                        JobMonitorDesign jobMonitorDesign = CursorUtil.cursorToObject(cursor, JobMonitorDesign.class);
                        dbCallback.onSuccess(jobMonitorDesign);
                        CursorUtil.closeSafely(cursor);
                    }
                });
    }

    /**
     * Reads the same table as getJobMonitorRowDesign but takes its last row instead of its first.
     */
    public void getInspectionActivitiesRowDesign(final Context context, final DbCallback<JobMonitorDesign> dbCallback) {
        (new QueryBuilder<>(context, AppDbContentProvider.class))
                .table(JobMonitorDesign.class)
                .query(new QueryBuilder.OnFinishedListener() {
                    @Override
                    public void onQueryFinished(Cursor cursor) {
                        cursor.moveToLast();

                        JobMonitorDesign jobMonitorDesign = CursorUtil.cursorToObject(cursor, JobMonitorDesign.class);
                        dbCallback.onSuccess(jobMonitorDesign);
                        CursorUtil.closeSafely(cursor);
                    }
                });
    }

    /**
     * Returns every stored navigation button. The list is built before the cursor is closed, and
     * the callback runs from the QueryBuilder listener.
     */
    public void getMonitorNavDesign(Context context, final DbCallback<List<MonitorDesignApiNavButton>> dbCallback) {
        (new QueryBuilder<>(context, AppDbContentProvider.class))
                .table(MonitorDesignApiNavButton.class)
                .query(new QueryBuilder.OnFinishedListener() {
                    @Override
                    public void onQueryFinished(Cursor cursor) {

                        ArrayList<MonitorDesignApiNavButton> apiNavButtons = CursorUtil.cursorToList(cursor, MonitorDesignApiNavButton.class);
                        dbCallback.onSuccess(apiNavButtons);
                        CursorUtil.closeSafely(cursor);
                    }
                });
    }

    /**
     * Returns every stored monitor action in the same way as getMonitorNavDesign.
     */
    public void getMonitorActions(Context context, final DbCallback<List<MonitorDesignApiAction>> dbCallback) {
        (new QueryBuilder<>(context, AppDbContentProvider.class))
                .table(MonitorDesignApiAction.class)
                .query(new QueryBuilder.OnFinishedListener() {
                    @Override
                    public void onQueryFinished(Cursor cursor) {
                        ArrayList<MonitorDesignApiAction> apiActions = CursorUtil.cursorToList(cursor, MonitorDesignApiAction.class);
                        dbCallback.onSuccess(apiActions);
                        CursorUtil.closeSafely(cursor);
                    }
                });
    }

    /**
     * On a worker thread, takes the stored round rows of work order rowId whose field is 'F5',
     * sets their value to 'TRUE', saves them back, and stores an In_progress=true row for each of
     * those rounds. An empty result still counts as success, and any exception reports failure.
     * Both outcomes are posted to the main thread.
     */
    public void startInspectionRoundsOffline(final Context context, final String rowId, final SyncCallback syncCallback) {
        new Thread(new Runnable() {

            // The Handler is bound to the main looper explicitly, so its posts run on the main
            // thread even though it is built on whichever thread creates this Runnable.
            Handler handler = new Handler(Looper.getMainLooper());

            public void returnSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null)
                            syncCallback.onSuccess();

                    }
                });
            }

            public void returnFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null)
                            syncCallback.onFailed();

                    }
                });
            }

            @Override
            public void run() {

                Looper.prepare();

                boolean isSuccess = false;
                Cursor cursor = null;

                try {
                    cursor = databaseWrapper.getInspectionRoundsOfflineData(rowId);
                    // A work order with no stored round rows skips the updates and still reports
                    // success.
                    if (cursor.getCount() > 0) {
                        ArrayList<InspectionRoundApiData> ardata = CursorUtil.cursorToList(cursor, InspectionRoundApiData.class);
                        ArrayList<JobMonitorApiData> ardataToStore = new ArrayList<JobMonitorApiData>();
                        for (InspectionRoundApiData inspectionRoundApiData: ardata) {
                            if (inspectionRoundApiData.getField().equals("F5")){
                                inspectionRoundApiData.setValue("TRUE");
                                ardataToStore.add(new JobMonitorApiData(inspectionRoundApiData));
                            }
                        }
                        // Only the F5 rows are written back, converted to JobMonitorApiData,
                        // carrying the value set above.
                        databaseWrapper.saveInspectionRoundsOfflineData(rowId, ardataToStore);

                        for (JobMonitorApiData jobMonitorApiData: ardataToStore){
                            ArrayList<ApiData> ardata2 = new ArrayList<ApiData>(1);
                            ardata2.add(new ApiData("Inspection_rounds", jobMonitorApiData.getRowId(), "In_progress", "character","true"));
                            // Each round gets its own one-element list, saved under the work order
                            // rowId with the flag false.
                            databaseWrapper.saveApiDataRowOfflineData(rowId, ardata2, false);
                        }

                    }
                    isSuccess = true;
                } catch (Exception ex) {

                    Log.e(TAG, "Error", ex);
                } finally {

                    CursorUtil.closeSafely(cursor);
                }

                if (isSuccess)
                    returnSuccess();
                else
                    returnFailure();
            }
        }).start();
    }

    /**
     * Loads job monitor rows online. When OfflineModeManager reports offline, the callback gets
     * onOffline(false) and no request is made.
     */
    public void getJobMonitorData(final Context context, final ApiDataRequest requestParams, final RequestCallback<MonitorDataSet> requestCallback) {
        offlineModeManager.checkOffline(context, new OfflineModeManager.OfflineCallback() {
            @Override
            public void onResponse(boolean offline) {
                if (offline) {
                    if (requestCallback!=null)
                        requestCallback.onOffline(false);
                    return;
                }
                else {
                    soapApiWrapper.getMonitorData(getCurrentUser(context), requestParams, new Callback<MonitorDataResponse>() {
                        @Override
                        public void onResponse(Response<MonitorDataResponse> response, Retrofit retrofit) {
                            MonitorDataResponse monitorDataResponse = response.body();
                            if (!response.isSuccess() || !response.body().hasData()
                                    || !ErrorsHandler.isSuccess(monitorDataResponse.getResult())) {
                                Log.e(TAG, "MonitorDataResponse failed " + response.message());
                                if (requestCallback != null) {
                                    requestCallback.onFailed("MonitorDataResponse failed");
                                }
                            } else {
                                // A valid response is written to the database and grouped by
                                // GetMonitorDataRunnable on a new thread, which returns the result
                                // on the main thread.
                                new Thread(new GetMonitorDataRunnable(context, requestParams, monitorDataResponse, requestCallback)).start();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Log.e(TAG, "MonitorDataResponse failed " + t.getMessage(), t);
                            if (requestCallback != null) {
                                requestCallback.onFailed("MonitorDataResponse failed");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads the inspection rounds of work order requestParams.rowId, saves them for offline
     * use, and converts them through GetInspectionRoundsRunnable.
     */
    public void getInspectionRoundsData(final Context context, final ApiDataRequest requestParams, final boolean isAdd, final RequestCallback<MonitorDataSet> requestCallback) {
        offlineModeManager.checkOffline(context, new OfflineModeManager.OfflineCallback() {
            @Override
            public void onResponse(boolean offline) {
                if (offline) {
                    if (requestCallback!=null)
                        requestCallback.onOffline(false);
                    return;
                }
                else {
                    soapApiWrapper.getMonitorData(getCurrentUser(context), requestParams, new Callback<MonitorDataResponse>() {
                        @Override
                        public void onResponse(Response<MonitorDataResponse> response, Retrofit retrofit) {
                            MonitorDataResponse monitorDataResponse = response.body();
                            if (!response.isSuccess() || !response.body().hasData()
                                    || !ErrorsHandler.isSuccess(monitorDataResponse.getResult())) {

                                Log.e(TAG, "MonitorDataResponse failed");
                                if (requestCallback != null) {
                                    requestCallback.onFailed("MonitorDataResponse failed");
                                }
                            } else {
                                final List<JobMonitorApiData> elements = monitorDataResponse.getBody().dataList;

                                List<JobMonitorApiData> controls = new ArrayList<JobMonitorApiData>();
                                for (JobMonitorApiData monitorData1: elements){
                                    // When isAdd is set, server rows for field f5 (compared
                                    // without regard to case) are left out of the save. The full
                                    // list, f5 rows included, still goes to
                                    // GetInspectionRoundsRunnable.
                                    if ((isAdd) && (monitorData1.getField().equalsIgnoreCase("f5"))){
                                        // keep the locally stored value
                                    }else {
                                        controls.add(monitorData1);
                                    }
                                }

                                databaseWrapper.saveInspectionRoundsOfflineData(requestParams.rowId, controls);
                                new Thread(new GetInspectionRoundsRunnable(context, requestParams.rowId, elements, requestCallback)).start();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Log.e(TAG, "MonitorDataResponse failed", t);
                            if (requestCallback != null) {
                                requestCallback.onFailed("MonitorDataResponse failed");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads the files named in fileList and saves each one as an image. On success it forwards
     * the original file-list response and Retrofit, not the file response, so the queue receives
     * the response type it expects.
     */
    public void getFiles(final Context context, ApiProgramRow apiProgramRow, final List<ApiData> fileList, final Response<GetFileListResponse> fileListResponse, final Retrofit fileListRetrofit, final Callback<GetFileListResponse> requestListCallback) {
        soapApiWrapper.getFile(apiProgramRow, fileList, new Callback<GetFileResponse>() {
            @Override
            public void onResponse(Response<GetFileResponse> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body().hasData()) {
                    Log.d(TAG, "GetFileResponse received " + response.body().body.getFileResponse.apiFiles.size() + " files");
                    for (ApiFile apiFile : response.body().body.getFileResponse.apiFiles) {
                        // Each returned file is saved through FileUtils; the callback is told only
                        // after the loop, once every file was written.
                        FileUtils.saveImageToFile(context, apiFile);
                    }
                    if (requestListCallback != null) {
                        requestListCallback.onResponse(fileListResponse, fileListRetrofit);
                    }
                } else {
                    Log.e(TAG, "GetFileResponse failed");
                    if (requestListCallback != null) {
                        requestListCallback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "GetFileResponse failed", t);
                if (requestListCallback != null) {
                    requestListCallback.onFailure(t);
                }
            }
        });
    }

    /**
     * Reads maintenance data online. Unlike setData and addData, a transport failure is reported
     * as onFailure(null), dropping the throwable.
     */
    public void getData(final Context context, ApiProgramRow apiProgramRow, ApiDataRequest requestParams, final RetrofitCallback<GetDataResponse> requestCallback) {
                offlineModeManager.checkOffline(context, new OfflineModeManager.OfflineCallback() {
                    @Override
                    public void onResponse(boolean offline) {
                        if (offline) {
                            if (requestCallback!=null)
                                requestCallback.onOffline(false);
                            return;
                        }
                        soapApiWrapper.getData(getCurrentUser(context), apiProgramRow, requestParams, new Callback<GetDataResponse>() {
                            @Override
                            public void onResponse(Response<GetDataResponse> response, Retrofit retrofit) {
                                // Success here only needs a successful response with data; the
                                // server's result rows are left for the caller to inspect.
                                if (response.isSuccess() && response.body().hasData()) {
                                    if (requestCallback != null) {
                                        requestCallback.onResponse(response, retrofit);
                                    }
                                } else {
                                    Log.e(TAG, "GetDataResponse failed");
                                    if (requestCallback != null) {
                                        requestCallback.onFailure(null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Log.e(TAG, "GetDataResponse failed", t);
                                if (requestCallback != null) {
                                    requestCallback.onFailure(null);
                                }
                            }
                        });
                    }
                });
    }

    public void setData(final Context context, final ApiProgramRow apiProgramRow, final List<ApiData> apiDataList, final RetrofitCallback<SetDataResponse> requestCallback) {
        // Rows that Crutches.isOfflineApiData flags are never sent: the callback gets
        // onOffline(false) without any connectivity check.
        if (Crutches.isOfflineApiData(apiDataList)) {
            if (requestCallback != null) {
                requestCallback.onOffline(false);
            }
            return;
        }
        offlineModeManager.checkOffline(context, new OfflineModeManager.OfflineCallback() {
            @Override
            public void onResponse(boolean offline) {
                if (offline) {
                    if (requestCallback!=null)
                        requestCallback.onOffline(false);
                    return;
                }
                soapApiWrapper.setData(getCurrentUser(context), apiProgramRow, apiDataList, new Callback<SetDataResponse>() {
                    @Override
                    public void onResponse(Response<SetDataResponse> response, Retrofit retrofit) {
                        SetDataResponse setDataResponse = response.body();
                        // As with getData, the server result is not checked by ErrorsHandler here;
                        // the caller receives the response and its result rows.
                        if (response.isSuccess() && setDataResponse.hasData()) {
                            if (requestCallback != null) {
                                requestCallback.onResponse(response, retrofit);
                            }
                        } else {
                            Log.e(TAG, "SetDataResponse failed");
                            if (requestCallback != null) {
                                requestCallback.onFailure(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e(TAG, "SetDataResponse failed", t);
                        if (requestCallback != null) {
                            requestCallback.onFailure(t);
                        }
                    }
                });
            }
        });
    }

    public void addData(final Context context, final ApiProgramRow apiProgramRow, final List<ApiData> apiDataRows, final RetrofitCallback<AddDataResponse> requestCallback) {
        // Same early exit as setData, except that rows for the identifier 'M_Work_order_3' are
        // sent even when flagged, as long as the device is online.
        if (!"M_Work_order_3".equals(databaseWrapper.toIdentifier(apiProgramRow))
                && Crutches.isOfflineApiData(apiDataRows)) {
            if (requestCallback != null) {
                requestCallback.onOffline(false);
            }
            return;
        }
        offlineModeManager.checkOffline(context, new OfflineModeManager.OfflineCallback() {
            @Override
            public void onResponse(boolean offline) {
                if (offline) {
                    if (requestCallback!=null)
                        requestCallback.onOffline(false);
                    return;
                }
                soapApiWrapper.addData(getCurrentUser(context), apiProgramRow, apiDataRows, new Callback<AddDataResponse>() {
                    @Override
                    public void onResponse(Response<AddDataResponse> response, Retrofit retrofit) {
                        AddDataResponse addDataResponse = response.body();
                        if (response.isSuccess() && addDataResponse.hasData()) {
                            if (requestCallback != null) {
                                requestCallback.onResponse(response, retrofit);
                            }
                        } else {
                            Log.e(TAG, "AddDataResponse failed");
                            if (requestCallback != null) {
                                requestCallback.onFailure(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e(TAG, "AddDataResponse failed", t);
                        if (requestCallback != null) {
                            requestCallback.onFailure(t);
                        }
                    }
                });
            }
        });
    }

    public void delData(final Context context, final ApiProgramRow apiProgramRow, final ApiDataRequest requestParams, final RetrofitCallback<DeleteDataResponse> requestCallback) {
        offlineModeManager.checkOffline(context, new OfflineModeManager.OfflineCallback() {
            @Override
            public void onResponse(boolean offline) {
                if (offline) {
                    if (requestCallback!=null)
                        requestCallback.onOffline(false);
                    return;
                }
                soapApiWrapper.deleteData(getCurrentUser(context), apiProgramRow, requestParams, new Callback<DeleteDataResponse>() {
                    @Override
                    public void onResponse(Response<DeleteDataResponse> response, Retrofit retrofit) {
                        DeleteDataResponse deleteDataResponse = response.body();
                        // A delete also needs ErrorsHandler to accept the server result, which
                        // getData, setData and addData do not check.
                        if (response.isSuccess() && response.body().hasData()
                                && ErrorsHandler.isSuccess(deleteDataResponse.getResult())) {
                            if (requestCallback != null) {
                                requestCallback.onResponse(response, retrofit);
                            }
                        } else {
                            Log.e(TAG, "DeleteDataResponse failed");
                            if (requestCallback != null) {
                                requestCallback.onFailure(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e(TAG, "DeleteDataResponse failed", t);
                        if (requestCallback != null) {
                            requestCallback.onFailure(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Browse request whose rows are merged with pending offline text before they are stored. After
     * that, document files that are not yet synced are downloaded in the background.
     */
    public void getBrowseData(final Context context, final ApiProgramRow apiProgramRow, final ApiDataRequest requestParams, final RetrofitCallback<BrowseDataResponse> requestCallback) {
        offlineModeManager.checkOffline(context, new OfflineModeManager.OfflineCallback() {
            @Override
            public void onResponse(boolean offline) {
                if (offline) {
                    if (requestCallback!=null)
                        requestCallback.onOffline(false);
                    return;
                }
                // The try covers the wrapper call, which declares IOException. Such an exception
                // is reported through onFailure with the exception itself.
                try {
                    soapApiWrapper.getBrowseData(getCurrentUser(context), apiProgramRow, requestParams, new Callback<BrowseDataResponse>() {
                        @Override
                        public void onResponse(Response<BrowseDataResponse> response, Retrofit retrofit) {
                            BrowseDataResponse browseDataResponse = response.body();
                            if (!response.isSuccess() || !response.body().hasData()
                                    || !ErrorsHandler.isSuccess(browseDataResponse.getResult())) {
                                Log.e(TAG, "BrowseDataResponse failed");
                                if (requestCallback != null) {
                                    requestCallback.onFailure(null);
                                }
                            } else {
                                final BrowseDataResponse.BrowseDataBody dataBody = browseDataResponse.getBody();

                                for (ApiBrowseData data: dataBody.dataList) {
                                    // A row with cached offline text shows that text and the image
                                    // id 'SYNC' instead of the server values, so edits that are
                                    // not yet synced stay visible.
                                    String cachedBrowseText = offlineModeManager.getCachedBrowseText(apiProgramRow, data.getRowId());
                                    if(cachedBrowseText != null) {
                                        data.cImageID = "SYNC";
                                        data.cText = cachedBrowseText;
                                    }
                                }

                                // The rows are saved before the document check, so the stored
                                // browse rows match what the callback receives.
                                databaseWrapper.saveBrowseData(apiProgramRow, requestParams, dataBody);
                                // doInBackground downloads each missing document in turn, and
                                // onPostExecute then calls the callback with the browse response.
                                // The caller is therefore notified only after all downloads were
                                // attempted.
                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        List<ApiBrowseData> errors = null;
                                        //check, download not synced files
                                        if (apiProgramRow.getTable().equalsIgnoreCase("documents")) {
                                            // Only browse results of the documents table (name
                                            // compared without regard to case) are checked for
                                            // files that still need downloading.
                                            errors = databaseWrapper.findNotSyncedFiles(dataBody.dataList);
                                        }

                                        if (errors!=null) {
                                            for (final ApiBrowseData error : errors) {
                                                // cKey is split on '|' and its third part is taken
                                                // as the document's modify time, so cKey must have
                                                // at least three parts.
                                                String[] keyValues = TextUtils.split(error.cKey, "\\|");
                                                final String documentModifyTime = keyValues[2];

                                                //in case the image was taking from browse, browse subtype is DocumentFiles
                                                //but we need to take image by Documents, otherwise we have error
                                                //for fix it replace doc1 and doc2 to documents by rowId.
                                                if (error.cRowid.split("\\|").length>=2)
                                                   error.cRowid = error.cRowid.split("\\|")[0];

                                                // The ApiData carries only the rowId.
                                                // downloadDocument's result is ignored, so a failed
                                                // download does not hold back the callback.
                                                downloadDocument(context, error.getRowId(), new ApiData("", error.getRowId(), "", "", ""), documentModifyTime);
                                            }
                                        }

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        if (requestCallback != null) {
                                            requestCallback.onResponse(response, retrofit);
                                        }
                                    }
                                }.execute();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                            if (requestCallback != null) {
                                requestCallback.onFailure(t);
                            }
                        }
                    });
                } catch (IOException e) {
                    Log.e(TAG, "getBrowseData request error", e);
                    if (requestCallback != null) {
                        requestCallback.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Uploads the file at fileUri for apiDataRow on a worker thread and posts the response,
     * failure or offline state to the main thread. A local rowId, as Crutches.isLocalRowId reports
     * it, is answered with offline before any upload data is built.
     */
    public void putFile(final Context context, final ApiProgramRow apiProgramRow, final ApiData apiDataRow, final Uri fileUri, final RetrofitCallback<PutFileResponse> requestCallback) {
        new Thread(new Runnable() {

            Handler handler = new Handler(Looper.getMainLooper());

            public void returnSuccess(final Response<PutFileResponse> response, final Retrofit retrofit) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (requestCallback != null)
                            requestCallback.onResponse(response, retrofit);

                    }
                });
            }

            public void returnFailure(final Throwable throwable) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (requestCallback != null)
                            requestCallback.onFailure(throwable);

                    }
                });
            }

            public void returnOffline(final boolean isUserValidate) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (requestCallback != null)
                            requestCallback.onOffline(isUserValidate);

                    }
                });
            }

            @Override
            public void run() {

                Looper.prepare();

                // This early onOffline call is made directly on the worker thread, not through the
                // Handler.
                if (Crutches.isLocalRowId(apiDataRow.getRowId())) {
                    if (requestCallback != null)
                        requestCallback.onOffline(false);
                    return;
                }

                DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
                PutApiFile apiFile = new PutApiFile();

                // The path is resolved from the Uri so that the file's name, size and modification
                // time can be read, while the content itself is attached through setFileUri.
                File file = new File(FileUtils.getPathFromUri(context, fileUri));

                apiFile.setFileUri(context, fileUri);

                String fileName = file.getName();
                // Signature files keep their full name; for other files only the text after the
                // last dot is sent. Example: 'photo.jpg' is sent as 'jpg', and a name without a
                // dot is sent unchanged because lastIndexOf returns -1.
                if (fileName.contains("Mobile_Signature"))
                    apiFile.fileName = fileName;
                else
                    apiFile.fileName = fileName.substring(fileName.lastIndexOf(".") + 1);

                apiFile.fileSize = String.valueOf(file.length());
                // The file's millisecond timestamp is reduced by TimeUtils.getUtcOffsetInSeconds()
                // before formatting; sendFiles formats the raw value.
                apiFile.modifyTime = dtf.print(file.lastModified() - TimeUtils.getUtcOffsetInSeconds());
                // An empty fileId is sent; the server's answer is passed to the caller unchanged.
                apiFile.fileId = "";

                // Connectivity is checked only after the upload data was prepared. When offline,
                // onOffline(false) is called from inside the check's callback.
                offlineModeManager.checkOffline(context, new OfflineModeManager.OfflineCallback() {
                    @Override
                    public void onResponse(boolean offline) {
                        if (offline) {

                            if (requestCallback != null)
                                requestCallback.onOffline(false);
                            return;
                        }
                        soapApiWrapper.putFile(getCurrentUser(context), apiProgramRow, apiDataRow, apiFile, new Callback<PutFileResponse>() {
                            @Override
                            public void onResponse(Response<PutFileResponse> response, Retrofit retrofit) {
                                PutFileResponse putFileResponse = response.body();
                                // The server result is not checked by ErrorsHandler here; any
                                // successful response with data counts as success.
                                if (response.isSuccess() && putFileResponse.hasData()) {

                                    returnSuccess(response, retrofit);
                                } else {

                                    returnFailure(null);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                                returnFailure(t);

                                Log.e(TAG, "PutFile error", t);
                            }
                        });
                    }
                });

            }
        }).start();
    }

    /**
     * Downloads each work order in turn on one worker thread. Individual results are ignored, and
     * success is always posted.
     */
    public void downloadWorkOrdersAsync(final Context context, final List<JobMonitorRow> jobMonitorRows, final SyncCallback syncCallback) {
        new Thread(new Runnable() {

            Handler handler = new Handler(Looper.getMainLooper());

            public void returnSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null)
                            syncCallback.onSuccess();

                    }
                });
            }

            public void returnFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null)
                            syncCallback.onFailed();

                    }
                });
            }

            @Override
            public void run() {

                Looper.prepare();

                for (JobMonitorRow row : jobMonitorRows)
                    downloadWorkOrder(context, row);

                returnSuccess();
            }
        }).start();
    }

    /**
     * Single-row variant that reports success or failure according to downloadWorkOrder's result.
     */
    public void downloadWorkOrderAsync(final Context context, final JobMonitorRow jobMonitorRow, final SyncCallback syncCallback) {
        new Thread(new Runnable() {

            Handler handler = new Handler(Looper.getMainLooper());

            public void returnSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null) {
                            syncCallback.onSuccess();
                        }
                    }
                });
            }

            public void returnFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null) {
                            syncCallback.onFailed();
                        }
                    }
                });
            }

            @Override
            public void run() {

                Looper.prepare();

                if (downloadWorkOrder(context, jobMonitorRow)) {
                    returnSuccess();
                } else {
                    returnFailure();
                }
            }
        }).start();
    }

    /**
     * Blocking call that saves the inspection rounds of one work order when the server returns
     * any. Only an IOException makes it return false; an unsuccessful response is logged and still
     * returns true.
     */
    public boolean downloadInspectionRounds(final Context context, final JobMonitorRow jobMonitorRow) {
        boolean isSuccess = false;

        // get Inspection rounds

        ApiDataRequest requestParams = new ApiDataRequest();
        requestParams.rowId = jobMonitorRow.getRowId();
        requestParams.searchString = "@#$INSPECTION@#$";
        requestParams.skipRecs = 0;
        try {
            Response<MonitorDataResponse> response = soapApiWrapper.getMonitorData(getCurrentUser(context), requestParams);
            if (response.isSuccess() && response.body().hasData()) {
                Log.d(TAG, "offline_sync: getMonitorData s=" + response.body().getBody().dataList.size());
                // An empty list leaves the stored rounds untouched instead of saving nothing over
                // them.
                if (response.body().getBody().dataList.size() > 0) {
                    databaseWrapper.saveInspectionRoundsOfflineData(jobMonitorRow.getRowId(), response.body().getBody().dataList);
                }
            } else {
                Log.d(TAG, "offline_sync: getMonitorData error");
            }
            isSuccess = true;
        } catch (IOException ex) {
            Log.d(TAG, "offline_sync: getMonitorData error");
        }

        return isSuccess;
    }


    /**
     * Checks connectivity with a blocking call through SoapApiWrapper before merging, then posts
     * offline, success or failure to the main thread.
     */
    public void updateInspectionRoundsAsync(final Context context, final String woRowId, final SyncCallback syncCallback) {
        SyncRunnable runnable = new SyncRunnable(syncCallback) {

            @Override
            public void run() {
                Looper.prepare();

                if (soapApiWrapper.checkOffline())
                    returnOffline();
                else if (updateInspectionRounds(context, woRowId))
                    returnSuccess();
                else
                    returnFailure();
            }
        };
        (new Thread(runnable)).start();
    }

    /**
     * Merges the server's rounds into the stored ones without overwriting rounds that are in
     * progress on the device. The stored rows are field rows, so the rowId set collapses each
     * round to a single entry.
     */
    public boolean updateInspectionRounds(final Context context, final String woRowId) {
        boolean isSuccess = false;

        // get Inspection rounds

        Cursor cursor = databaseWrapper.getInspectionRoundsOfflineData(woRowId);
        ArrayList<InspectionRoundApiData> savedInspections = CursorUtil.cursorToList(cursor, InspectionRoundApiData.class);

        Set<String> savedInspectionRowIds = new HashSet<>();
        for (InspectionRoundApiData inspectionRoundApiData : savedInspections) {
            savedInspectionRowIds.add(inspectionRoundApiData.getRowId());
        }

        ApiDataRequest requestParams = new ApiDataRequest();
        requestParams.rowId = woRowId;
        requestParams.searchString = "@#$INSPECTION@#$";
        requestParams.skipRecs = 0;
        try {
            Response<MonitorDataResponse> response = soapApiWrapper.getMonitorData(getCurrentUser(context), requestParams);
            if (response.isSuccess() && response.body().hasData()) {
                List<JobMonitorApiData> serverInspections = response.body().getBody().dataList;
                List<JobMonitorApiData> downloadedInspections = new ArrayList<JobMonitorApiData>();
                Log.d(TAG, "offline_sync: getMonitorData s=" + serverInspections.size());
                if (serverInspections.size() > 0) {

                    Set<String> keepUpToDate = new HashSet<>();
                    for (JobMonitorApiData jobMonitorApiData : serverInspections) {
                        // Rounds not stored yet are saved and their details fetched. Stored rounds
                        // are saved again only if their local In_progress row is missing or not
                        // 'true'. Example: stored {A, B} with B in progress, server {A, B, C}: the
                        // rows of A and C are saved, and details are downloaded for C only.
                        if (!savedInspectionRowIds.contains(jobMonitorApiData.getRowId())) {
                            keepUpToDate.add(jobMonitorApiData.getRowId());
                            downloadedInspections.add(jobMonitorApiData);
                        } else {
                            ApiData inProgressData = Crutches.getField(
                                    databaseWrapper.getApiDataRowOfflineData(woRowId,
                                            jobMonitorApiData.getRowId(),
                                            "In_progress",
                                            "Inspection_rounds"));
                            if (inProgressData == null
                                    || !inProgressData.getValue().equals("true")) {
                                downloadedInspections.add(jobMonitorApiData);
                            }
                        }
                    }
                    // The save runs only when the server returned at least one round row.
                    databaseWrapper.saveInspectionRoundsOfflineData(woRowId, downloadedInspections);

                    // An IOException from downloadRoundsApiData lands in the catch below before
                    // isSuccess is set, so the method returns false.
                    downloadRoundsApiData(context, woRowId, keepUpToDate);
                }
                isSuccess = true;
            } else {
                Log.d(TAG, "offline_sync: getMonitorData error");
            }
        } catch (IOException ex) {
            Log.d(TAG, "offline_sync: getMonitorData error");
        }

        return isSuccess;
    }



    // execute in background thread
    public boolean downloadWorkOrder(final Context context, final JobMonitorRow jobMonitorRow) {
        // Blocking download of one work order for offline use. It keeps the pending local changes,
        // clears the old data, fetches rounds, browse data and maintenance data, and finally
        // restores the pending changes. isSuccess ends true only if none of the three requests
        // throws IOException, and that value is stored with the work order record.
        boolean isSuccess = false;
        final String rowId = jobMonitorRow.getRowId();

        // get changes not to be overwritten
        List<ApiDataRowOffline> changesNotSynced = CursorUtil.cursorToList(databaseWrapper.getApiDataRowOfflineNotSynced(rowId), ApiDataRowOffline.class);
        List<ApiData> notExecutedChanges = new ArrayList<>();

        if (!changesNotSynced.isEmpty()) {
            for (ApiData apidata: changesNotSynced) {
                // In_progress and Jobstatus are left out of the kept changes, so the downloaded
                // values of these two fields are the ones that remain stored.
                if (!apidata.getField().equals("In_progress") && !apidata.getField().equals("Jobstatus"))
                    notExecutedChanges.add(apidata);
            }
        }

        // clean old records, except not synced changes for that wo

        releaseWorkOrderData(jobMonitorRow.getRowId(), false);

        // get Inspection rounds

        ApiDataRequest requestParams = new ApiDataRequest();
        // The rounds request matches downloadInspectionRounds. Each distinct round rowId then gets
        // its detail data through downloadRoundsApiData.
        requestParams.rowId = jobMonitorRow.getRowId();
        requestParams.searchString = "@#$INSPECTION@#$";
        requestParams.skipRecs = 0;
        try {
            Response<MonitorDataResponse> response = soapApiWrapper.getMonitorData(getCurrentUser(context), requestParams);
            if (response.isSuccess() && response.body().hasData()) {
                List<JobMonitorApiData> data = response.body().getBody().dataList;
                Log.d(TAG, "offline_sync: getMonitorData s=" + data.size());
                // An empty round list saves nothing and fetches no round details.
                if (data.size() > 0) {
                    databaseWrapper.saveInspectionRoundsOfflineData(jobMonitorRow.getRowId(), data);

                    Set<String> keepUpToDate = new HashSet<>();
                    for (JobMonitorApiData jobMonitorApiData : data) {
                        keepUpToDate.add(jobMonitorApiData.getRowId());
                    }
                    downloadRoundsApiData(context, rowId, keepUpToDate);
                }
            } else {
                Log.d(TAG, "offline_sync: getMonitorData error");
            }
            isSuccess = true;
        } catch (IOException ex) {
            Log.d(TAG, "offline_sync: getMonitorData error");
        }

        // get related work order browse data
        ApiProgramRow apiProgramRow = new ApiProgramRow();
        // Browse data and maintenance data both use the program row Jobmon/B/1 and differ only in
        // searchString. requestParams from this step is reused below, keeping its rowId and
        // skipRecs.
        apiProgramRow.setTable("Jobmon");
        apiProgramRow.setType("B");
        apiProgramRow.setSubtype("1");
        requestParams = new ApiDataRequest();
        requestParams.rowId = jobMonitorRow.getRowId();
        requestParams.searchString = "LoadWORelatedBrowseData";
        requestParams.skipRecs = 0;
        try {
            Response<BrowseDataResponse> response = soapApiWrapper.getBrowseData(getCurrentUser(context), apiProgramRow, requestParams);
            if (response.isSuccess() && response.body().hasData()) {
                Log.d(TAG, "offline_sync: getBrowseData s=" + response.body().getBody().dataList.size());
                if (response.body().getBody().dataList.size() > 0) {
                    // Each browse row is stored as its own one-element list under the work order
                    // rowId and also added to the general browse data.
                    for (ApiBrowseData apiBrowseData : response.body().getBody().dataList) {
                        List<ApiBrowseData> list = new ArrayList<>();
                        boolean downloadSync = false;
                        // Rows whose cImageID contains '|' and names B_Documents_1 or
                        // B_Documents_2 are documents. Their unsynced files are downloaded (except
                        // when the key's first part is 'URL') and stored, while an already synced
                        // document is stored only if no row for it exists under its identifier.
                        // Every other row is stored as it is.
                        if (apiBrowseData.cImageID!=null)
                            if (apiBrowseData.cImageID.contains("|")) {
                                if (apiBrowseData.cImageID.contains("B_Documents_1") || apiBrowseData.cImageID.contains("B_Documents_2")) {
                                    { // download sync documents
                                        downloadSync = true;
                                        list.add(apiBrowseData);
                                        List<ApiBrowseData> errors = databaseWrapper.findNotSyncedFiles(list);

                                        for (ApiBrowseData browseDataDocument : errors) {
                                            String[] keyValues = TextUtils.split(browseDataDocument.cKey, "\\|");
                                            // keyValues[2] is the modify time passed to
                                            // downloadDocument, so cKey must have at least three
                                            // parts.
                                            final String documentModifyTime = keyValues[2];
                                            try {
                                                if (!keyValues[0].equals("URL")) {
                                                    downloadDocument(context, browseDataDocument.getRowId(), new ApiData("", browseDataDocument.getRowId(), "", "", ""), documentModifyTime);
                                                }
                                                databaseWrapper.saveApiBrowseDataOfflineData(rowId, errors);
                                                databaseWrapper.addBrowseData(errors);
                                            } catch (OutOfMemoryError e) {
                                                Log.e(TAG, "Can't download document", e);
                                            }
                                        }

                                        // already synced document: store it only if it is not stored yet
                                        if (errors.isEmpty()) {
                                            String documentIdentifier = "";
                                            if (apiBrowseData.cImageID.contains("B_Documents_1"))
                                                documentIdentifier = "B_Documents_1";
                                            if (apiBrowseData.cImageID.contains("B_Documents_2"))
                                                documentIdentifier = "B_Documents_2";
                                            // When cImageID names both identifiers, B_Documents_2
                                            // wins because it is checked last. An empty identifier
                                            // skips storing.
                                            if (CursorUtil.cursorToList(databaseWrapper.getApiBrowseDataOfflineData(apiBrowseData.cRowid, documentIdentifier), ApiBrowseData.class).isEmpty()
                                                    && !documentIdentifier.equals("")) {
                                                databaseWrapper.saveApiBrowseDataOfflineData(rowId, list);
                                                databaseWrapper.addBrowseData(list);
                                            }
                                        }
                                    }
                                }
                            }

                        // Rows handled by the document branch are not stored a second time here.
                        if (!downloadSync) {
                            list.add(apiBrowseData);
                            databaseWrapper.saveApiBrowseDataOfflineData(rowId, list);
                            databaseWrapper.addBrowseData(list);
                        }
                    }
                }
            } else {
                Log.d(TAG, "offline_sync: getBrowseData error");
            }
        } catch (IOException ex) {
            Log.d(TAG, "offline_sync: getBrowseData error");
            isSuccess = false;
        }

        // get related work order maint data

        requestParams.searchString = "LoadWORelatedMaintData";

        try {
            Response<GetDataResponse> response = soapApiWrapper.getData(getCurrentUser(context), apiProgramRow, requestParams);
            if (response.isSuccess() && response.body().hasData()) {
                List<ApiData> data = response.body().getBody().dataList;
                Log.d(TAG, "offline_sync: getData s=" + data.size());
                if (data.size() > 0) {
                    // Work-order rows are filtered. The supplier key is kept only if no non-empty
                    // local value exists, hour rate and quantity are dropped, and In_progress also
                    // sets the row's icon to IPG for true and NIPG otherwise. Rows of other tables
                    // are all kept.
                    List<ApiData> filtered = new ArrayList<>();
                    for (ApiData apiData : data) {
                        if (apiData.getTable().equals(TABLE_WORK_ORDER)) {
                            final String field = apiData.getField();
                            if (field.equals(FIELD_INSP_WORK_SUPPLIER_KEY)) {
                                final ApiData supplierKeyField = Crutches.getField(
                                        databaseWrapper.getApiDataRowOfflineData(
                                                rowId, rowId, FIELD_INSP_WORK_SUPPLIER_KEY, TABLE_WORK_ORDER));
                                if (supplierKeyField == null || TextUtils.isEmpty(supplierKeyField.getValue())) {
                                    filtered.add(apiData);
                                }
                                // else ignore because not null value already saved
                            } else if (field.equals(FIELD_HOUR_RATE)) {
                                // ignore hour rate updating
                            } else if (field.equals(FIELD_QUANTITY)) {
                                // ignore quantity updating
                            } else {
                                if (field.equals("In_progress")) {
                                    jobMonitorRow.setImageStatusId(Crutches.parseBoolean(apiData.getValue())
                                            ? "IPG"
                                            : "NIPG");
                                }
                                filtered.add(apiData);
                            }
                        } else {
                            filtered.add(apiData);
                        }
                    }
                    // Saved with the flag false, the same flag used for the other downloaded
                    // maintenance rows.
                    databaseWrapper.saveApiDataRowOfflineData(rowId, filtered, false);
                }
            } else {
                Log.d(TAG, "offline_sync: getData error");
            }
        } catch (IOException ex) {
            Log.d(TAG, "offline_sync: getData error");
            isSuccess = false;
        }

        // The kept changes are restored after the downloaded rows are stored, so the pending local
        // values are written last. The status update then runs on the merged data.
        offlineModeManager.saveWorkOrderOfflineData(jobMonitorRow, isSuccess);
        databaseWrapper.putApiDataRowOfflineNotSynced(rowId, notExecutedChanges);
        offlineModeManager.updateWorkOrderOfflineFields(rowId, notExecutedChanges);
        offlineModeManager.updateWorkOrderDataStatus(rowId);

        return isSuccess;
    }


    /**
     * Downloads the files of one document and registers them, with the modify time taken from
     * dateStr. Returns true only when the response succeeded and no exception escaped the loop;
     * the callers here ignore the result.
     */
    private boolean downloadDocument(Context context, String rowId, ApiData apiData, String dateStr) {
        boolean isSuccess = false;

        try {
            // Uses an empty program row and the blocking getFile overload, so it must run off the
            // main thread.
            Response<GetFileResponse> response = soapApiWrapper.getFile(new ApiProgramRow("", "", ""), apiData);
            if (response.isSuccess() && response.body().hasData()) {
                List<ApiFile> data = response.body().body.getFileResponse.apiFiles;

                // dateStr is read as a UTC day/month/year time, first with a dot before the
                // milliseconds and, when that yields 0, with a comma. Example: a time written with
                // ',123' fails the first pattern, is set to 0, and is then parsed by the second
                // pattern.
                DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss.SSS");
                DateTimeFormatter dtf2 = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss,SSS");

                ArrayList<Document> errors = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    ApiFile apiFile = data.get(i);
                    //in case the image was taking from browse, browse subtype is DocumentFiles
                    //but we need to take image by Documents, otherwise we have error
                    //for fix it replace doc1 and doc2 to documents by rowId.
                    String newFileRowId = rowId;
                    // A rowId with two or more '|' parts is cut to its first part, so 'doc1|7'
                    // becomes 'doc1'. The file is saved under that id, and the Document row
                    // applies the same rule to apiData's rowId.
                    if (newFileRowId.split("\\|").length>=2)
                        newFileRowId = newFileRowId.split("\\|")[0];

                    try {
                        // A failed save is logged and the file is still registered below, so the
                        // loop goes on with the next file.
                        FileUtils.saveDocument(context, newFileRowId, apiFile);
                    } catch (IOException | NullPointerException e) {
                        Log.e(TAG, "Can't save document", e);
                    }

                    final Document err = new Document();

                    String newRowId = apiData.getRowId();
                    if (newRowId.split("\\|").length>=2){
                        err.rowId = apiData.getRowId().split("\\|")[0];
                    }else
                        err.rowId = apiData.getRowId();

                    err.fileId = apiFile.fileId;
                    err.fileName = apiFile.fileName;
                    err.fileSize = apiFile.fileSize;
                    try {
                        err.modifyTime = dtf.withZoneUTC().parseMillis(dateStr);
                    } catch (Exception e) {
                        Log.e(TAG, "Error while parsing date", e);
                        err.modifyTime = 0L;
                    }
                    if (err.modifyTime == 0) {
                        // try the alternative format
                        try {
                            err.modifyTime = dtf2.withZoneUTC().parseMillis(dateStr);
                        } catch (Exception e) {
                            Log.e(TAG, "Error while parsing date", e);
                            err.modifyTime = 0L;
                        }
                    }

                    errors.add(err);
                }

                // All files of the document are registered in one call after the loop.
                databaseWrapper.registerFiles(errors);
                isSuccess = true;
            } else {
                Log.e(TAG, "getDocument failed");
            }
        } catch (Exception ex) {
            Log.e(TAG, "getDocument error", ex);
        }

        return isSuccess;
    }

    /**
     * For each round rowId, fetches the round's data with Inspection_rounds/M/1 and stores it
     * under the work order rowId. Unsuccessful responses are skipped, while an IOException ends
     * the loop and reaches the caller.
     */
    public void downloadRoundsApiData(final Context context, final String rowId, final Set<String> roundRowIds) throws IOException {
        for (String roundRowId : roundRowIds) {
            // get related round data
            ApiProgramRow apiProgramRow = new ApiProgramRow("Inspection_rounds", "M", "1");
            ApiDataRequest apiDataRequest = new ApiDataRequest(roundRowId, "", 0);
            Response<GetDataResponse> response = soapApiWrapper.getData(getCurrentUser(context), apiProgramRow, apiDataRequest);
            if (response.isSuccess() && response.body().hasData()) {
                offlineModeManager.saveAndUpdateApiData(rowId, response.body().getBody().dataList);
            }
        }
    }

    /**
     * Asks the server to start each round in order, on a worker thread. It stops at the first
     * failure, so rounds started earlier stay started, and reports success only when every round
     * started.
     */
    public void startRounds(final Context context, final String woRowId, final ArrayList<String> roundsRowIds, final SyncCallback syncCallback) {
        (new Thread(new SyncRunnable(syncCallback) {
            @Override
            public void run() {

                // Looper.prepare lets the failure branch create a Toast from this worker thread.
                Looper.prepare();

                for (String roundRowId : roundsRowIds) {
                    ApiProgramRow apiProgramRow = new ApiProgramRow("Inspection_rounds", "M", "1");
                    ApiDataRequest apiDataRequest = new ApiDataRequest(roundRowId, "@#$START@#$", 0);
                    Response<GetDataResponse> getDataResponse = null;
                    try {
                        getDataResponse = soapApiWrapper.getData(getCurrentUser(context), apiProgramRow, apiDataRequest);
                    } catch (IOException ex) {
                        Log.e(TAG, "Error", ex);
                    }

                    // A start counts as done only when the response succeeded, has data and
                    // carries a result that ErrorsHandler accepts.
                    if (getDataResponse != null && getDataResponse.isSuccess() && getDataResponse.body().hasData()
                            && ErrorsHandler.isSuccess(getDataResponse.body().getResult())) {
                        // A __Started=true row marks the round as started on the device, next to
                        // the data the server returned.
                        JobMonitorApiData startedData = new JobMonitorApiData("Inspection_rounds", roundRowId, "__Started", "character", "true");
                        {
                            offlineModeManager.updateApiData(woRowId, getDataResponse.body().getBody().dataList);
                            databaseWrapper.saveInspectionRoundsOfflineData(woRowId, Collections.singletonList(startedData));
                        }
                    } else {

                        // Errors in the server result are shown to the user; any other failure
                        // shows a generic message.
                        if (getDataResponse !=null && getDataResponse.isSuccess() && getDataResponse.body().hasData()
                                && ErrorsHandler.hasErrors(getDataResponse.body().getResult()))
                            ErrorsHandler.showErrors(context, serverResources, getDataResponse.body().getResult());
                        else
                            Toast.makeText(context, context.getString(R.string.failed_to_start_inspection_rounds), Toast.LENGTH_SHORT).show();

                        returnFailure();
                        return;
                    }
                }
                returnSuccess();
            }
        })).start();
    }


    /**
     * Releases each work order in turn on a worker thread and always posts success.
     */
    public void releaseWorkOrdersAsync(final Context context, final List<JobMonitorRow> jobMonitorRows, final SyncCallback syncCallback) {
        (new Thread(new SyncRunnable(syncCallback) {
            @Override
            public void run() {

                Looper.prepare();

                for (JobMonitorRow row : jobMonitorRows)
                    releaseWorkOrder(context, row);

                returnSuccess();
            }
        })).start();
    }

    public void releaseWorkOrderAsync(final Context context, final JobMonitorRow jobMonitorRow, final SyncCallback syncCallback) {
        (new Thread(new SyncRunnable(syncCallback) {
            @Override
            public void run() {

                Looper.prepare();

                if (releaseWorkOrder(context, jobMonitorRow)) {
                    returnSuccess();
                } else {
                    returnFailure();
                }
            }
        })).start();
    }

    /**
     * Loads the stored sync errors of a work order, wraps each message as an ApiResultRow with
     * code 1, and posts them to the main thread. When there are no errors, onFailed is posted with
     * an empty message.
     */
    public void getSyncErrorsAsync(final String woRowId, final DbCallback<ArrayList<ApiResultRow>> syncCallback) {
        (new Thread(new Runnable() {

            Handler handler = new Handler(Looper.getMainLooper());

            public void returnSuccess(final ArrayList<ApiResultRow> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null)
                            syncCallback.onSuccess(result);
                    }
                });
            }

            public void returnFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null)
                            syncCallback.onFailed("");
                    }
                });
            }

            @Override
            public void run() {

                Looper.prepare();

                Cursor cursor = databaseWrapper.getOfflineSyncErrors(woRowId);
                ArrayList<OfflineSyncError> messages = CursorUtil.cursorToList(cursor, OfflineSyncError.class);
                CursorUtil.closeSafely(cursor);

                ArrayList<ApiResultRow> apiResultRows = new ArrayList<>();
                for (OfflineSyncError error : messages) {
                    apiResultRows.add(new ApiResultRow(1, error.getErrorMessage()));
                }
                if (apiResultRows.size() > 0) {
                    returnSuccess(apiResultRows);
                } else {
                    returnFailure();
                }

                // The errors are marked as read after the result was queued for the main thread,
                // whether or not any were found.
                databaseWrapper.markOfflineSyncErrorsReaded(woRowId);
            }
        })).start();
    }

    /**
     * Syncs each work order in turn without an offline check. Individual results are ignored, and
     * success is always posted.
     */
    public void syncWorkOrdersAsync(final Context context, final List<JobMonitorRow> jobMonitorRows, final SyncCallback syncCallback) {
        new Thread(new Runnable() {

            Handler handler = new Handler(Looper.getMainLooper());

            public void returnSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null) {
                            syncCallback.onSuccess();
                        }
                    }
                });
            }

            public void returnFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null) {
                            syncCallback.onFailed();
                        }
                    }
                });
            }

            @Override
            public void run() {

                Looper.prepare();

                for (JobMonitorRow row : jobMonitorRows)
                    syncWorkOrder(context, row);

                returnSuccess();
            }
        }).start();
    }

    public void syncWorkOrderAsync(final Context context, final JobMonitorRow jobMonitorRow, final SyncCallback syncCallback) {
        new Thread(new Runnable() {

            Handler handler = new Handler(Looper.getMainLooper());

            public void returnSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null) {
                            syncCallback.onSuccess();
                        }
                    }
                });
            }

            public void returnFailure() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null) {
                            syncCallback.onFailed();
                        }
                    }
                });
            }

            public void returnOffline() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (syncCallback != null) {
                            syncCallback.onOffline();
                        }
                    }
                });
            }

            @Override
            public void run() {

                Looper.prepare();

                // The blocking offline check runs first; only an online device attempts the sync.
                if (soapApiWrapper.checkOffline()) {
                    returnOffline();
                } else {
                    if (syncWorkOrder(context, jobMonitorRow)) {
                        returnSuccess();
                    } else {
                        returnFailure();
                    }
                }
            }
        }).start();
    }

    /**
     * Decides whether the stored changes finish the work order: true when the JS value is '999' or
     * '10' or the Jobstatus value is '10'. Example: JS '5' with Jobstatus '10' gives true, while
     * JS '5' alone gives false. When neither field is stored, OfflineModeManager.jsIsTechFin
     * decides.
     */
    public static Boolean isWoGoingToFinish(OfflineModeManager offlineModeManager, String rowId) {
        Cursor cursor = offlineModeManager.getApiDataExtra(rowId, TABLE_WORK_ORDER, "JS");
        ArrayList<ApiDataExtraOffline> arjs = CursorUtil.cursorToList(cursor, ApiDataExtraOffline.class);

        cursor = offlineModeManager.getApiDataExtra(rowId, TABLE_WORK_ORDER, "Jobstatus");
        ArrayList<ApiDataExtraOffline> arjobstatus = CursorUtil.cursorToList(cursor, ApiDataExtraOffline.class);

        // define final status of work order
        String js = "", jobstatus = "";

        // get property 'js', one property must be in array
        if (arjs.size() > 0)
            js = arjs.get(0).getValue();

        // get property 'jobstatus', one property must be in array
        if (arjobstatus.size() > 0)
            jobstatus = arjobstatus.get(0).getValue();

        if (arjs.size() == 0 && arjobstatus.size() == 0) {
            return offlineModeManager.jsIsTechFin(rowId);
        } else {
            if (js.equals("999")
                    || js.equals("10")
                    || jobstatus.equals("10")) {

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the first stored JS extra row of the work order, or null when none is stored.
     */
    public ApiData getJS(String rowId) {
        Cursor cursor = offlineModeManager.getApiDataExtra(rowId, TABLE_WORK_ORDER, "JS");
        ArrayList<ApiDataExtraOffline> arjs = CursorUtil.cursorToList(cursor, ApiDataExtraOffline.class);
        if (arjs.size() > 0)
            return arjs.get(0);

        return null;
    }

    /**
     * Returns the first stored Jobstatus extra row of the work order, or null when none is stored.
     */
    public ApiData getJobstatus(String rowId) {
        Cursor cursor = offlineModeManager.getApiDataExtra(rowId, TABLE_WORK_ORDER, "Jobstatus");
        ArrayList<ApiDataExtraOffline> arjobstatus = CursorUtil.cursorToList(cursor, ApiDataExtraOffline.class);
        if (arjobstatus.size() > 0)
            return arjobstatus.get(0);

        return null;
    }

    /**
     * Uploads all offline changes of one work order in this order: queued deletions, the work
     * order itself if it was created offline, its main fields, other new rows, changed transaction
     * and work-note rows, a monitor-record reload and files, and finally the finish request. A
     * step that fails records the server's errors where there are any, marks the work order with a
     * sync error and returns false, leaving the later steps for the next attempt.
     */
    public boolean syncWorkOrder(final Context context, final JobMonitorRow jobMonitorRow) {
        try {
            Boolean newAdded = false; // work order created offline?

            WorkOrderOffline wo = new WorkOrderOffline(jobMonitorRow, false);
            String rowId = jobMonitorRow.getRowId();
            String new_wo_key = "";

            // check, if object already in array
            ArrayList<WorkOrderOffline> arlist = CursorUtil.cursorToList(databaseWrapper.getWorkOrderOfflineData(jobMonitorRow.getRowId()), WorkOrderOffline.class);
            Boolean isChanged;

            // A stored offline record supplies the rowId and tells whether the work order was
            // created offline and whether it changed. With no record the work order counts as
            // changed, so its monitor record is reloaded later.
            if (arlist.size() != 0) {
                wo = arlist.get(0);
                rowId = wo.getRowId();
                newAdded = wo.newAdded;
                isChanged = wo.changed;
            } else
                isChanged = true;

            // Errors from earlier attempts are removed first, so only errors from this run remain
            // afterwards.
            databaseWrapper.deleteOfflineSyncErrorsByParent(rowId);

            // Read before syncing because the release steps below delete the offline record. The
            // value decides at the end whether the work order is released.
            Boolean isWorkOrderStored = offlineModeManager.isWorkOrderStored(rowId);

            // Computed from the stored values before anything is sent, so the finish decision
            // stays fixed for the whole run.
            Boolean isWoGoingToFinish = isWoGoingToFinish(offlineModeManager, rowId);

            try {
                // delete previously stored data

                Cursor cursor = databaseWrapper.getApiBrowseDataOfflineData(rowId, true);
                // Browse rows queued for deletion (as selected by the flag true) are deleted on
                // the server one at a time, using the program row of their stored identifier. A
                // success removes the local cache and browse row; the first failure ends the sync.
                ArrayList<ApiBrowseDataOffline> bdatalist = CursorUtil.cursorToList(cursor, ApiBrowseDataOffline.class);
                if (!bdatalist.isEmpty()) {
                    for (ApiBrowseDataOffline bdata : bdatalist) {
                        ApiDataRequest requestParams = new ApiDataRequest();
                        requestParams.rowId = bdata.getRowId();

                        try {
                            ApiProgramRow apiProgramRow = databaseWrapper.fromIdentifier(bdata.identifier);
                            Response<DeleteDataResponse> response = soapApiWrapper.deleteData(getCurrentUser(context), apiProgramRow, requestParams);
                            // An unsuccessful response ends the sync without stored error
                            // messages. A rejected result stores the server's errors, with the
                            // work order as both parent and row.
                            if (response.isSuccess()) {

                                if (ErrorsHandler.isSuccess(response.body().getResult())) {
                                    Log.d(TAG, "offline_sync: delData success");
                                    databaseWrapper.deleteWorkOrderCacheData(bdata.getRowId());
                                    databaseWrapper.deleteApiBrowseDataOfflineData(bdata.getRowId(), apiProgramRow);
                                } else {
                                    Log.d(TAG, "offline_sync: delData error");
                                    List<OfflineSyncError> errors = ErrorsHandler.getErrors(rowId, rowId, response.body().getResult());
                                    databaseWrapper.addOfflineSyncErrors(errors);

                                    offlineModeManager.setWorkOrderDataSyncError(rowId);
                                    return false;
                                }
                            } else {
                                Log.d(TAG, "offline_sync: delData error");

                                offlineModeManager.setWorkOrderDataSyncError(rowId);
                                return false;
                            }
                        } catch (IOException ex) {
                            Log.d(TAG, "offline_sync: delData error");

                            offlineModeManager.setWorkOrderDataSyncError(rowId);
                            return false;
                        }
                    }
                }
            }catch(Exception ex) {
                Log.e(TAG, "Failed WO offline delData", ex);

                offlineModeManager.setWorkOrderDataSyncError(rowId);
                return false;
            }


            boolean hasErrorsInTheEnd = false;

            // sync documents for 'Finish'

            if (isWoGoingToFinish) {

                // sync inspection rounds, we need it not only for finish work order, but also for update it in the end
                if (!sendInspectionRounds(context, rowId)) {
                    offlineModeManager.setWorkOrderDataSyncError(rowId);
                    return false;
                }

                if (sendFiles(context, hasErrorsInTheEnd, rowId, true)) {

                    offlineModeManager.setWorkOrderDataSyncError(rowId);
                    return false;
                }
            }

            // sync wo created offline

            if (newAdded) {

                try {
                    // Rows stored under M_Work_order_3 describe the work order created offline;
                    // they are sent with addData to Work_order/M/3.
                    List list = CursorUtil.cursorToList(databaseWrapper.getApiDataRowOfflineData(rowId, "M_Work_order_3", true), ApiDataRowOffline.class);
                    if (!list.isEmpty()) {
                        try {
                            ApiProgramRow apiProgramRow = new ApiProgramRow();
                            apiProgramRow.setTable("Work_order");
                            apiProgramRow.setType("M");
                            apiProgramRow.setSubtype("3");
                            Response<AddDataResponse> response = soapApiWrapper.addData(getCurrentUser(context), apiProgramRow, list);
                            if (response.isSuccess()) {

                                if (ErrorsHandler.isSuccess(response.body().getResult())) {
                                    Log.d(TAG, "offline_sync: addData success");

                                    // get rowId for new created work order
                                    List<ApiData> arlist2 = response.body().getBody().dataList;

                                    try {

                                        // replace old local rowid
                                        // which was stored in database
                                        // with new value of rowId,
                                        // assigned after syncing wo
                                        String newRowId = arlist2.get(0).getRowId();

                                        // The first returned row's rowId becomes the work order's
                                        // id everywhere. From here on rowId holds the server's id,
                                        // so later steps and errors use it. An empty data list
                                        // makes get(0) throw, and the catch turns that into a sync
                                        // error.
                                        offlineModeManager.replaceRowId(rowId, newRowId);

                                        // update local rowid
                                        // for all locally stored offline data
                                        wo.setRowId(newRowId);
                                        rowId = wo.getRowId();

                                        // getting new assigned WO_key
                                        for (ApiData data : arlist2) {
                                            // Takes the first WO_key value. If there is none,
                                            // new_wo_key ends empty and no keys are rewritten.
                                            if ("WO_key".equals(data.getField())) {

                                                new_wo_key = data.getValue();
                                                break;
                                            } else {
                                                new_wo_key = "";
                                            }
                                        }

                                        // The new key is written into the stored data rows first,
                                        // and the rowIds that updateApiDataOfflineWoKey returns
                                        // select the browse rows to update.
                                        if (!TextUtils.isEmpty(new_wo_key)) {
                                            // replace new assigned WO_key
                                            // in all data records
                                            List<String> rowIds = databaseWrapper.updateApiDataOfflineWoKey(rowId, new_wo_key);
                                            // and then in browse data
                                            databaseWrapper.updateApiBrowseDataOfflineWoKey(rowId, rowIds, new_wo_key);
                                        }

                                        // The caller's row is updated too, so lists holding it
                                        // show the server's id and key.
                                        jobMonitorRow.setRowId(newRowId);
                                        jobMonitorRow.setF1(new_wo_key);

                                        // mark work order as not new
                                        offlineModeManager.setWorkOrderDataNotNewAdded(newRowId);

                                        offlineModeManager.setWorkOrderIcon(newRowId, "NIPG");

                                        for (ApiData apf : arlist2) {
                                            if (apf.getField().equals("WO_key")) {
                                                offlineModeManager.setWorkOrderF1(newRowId, apf.getValue());
                                                break;
                                            }
                                        }

                                        // make properties in wo what are available on server to not new
                                        for (ApiData apf : (List<ApiData>) list) {
                                            // Every row sent above is marked as no longer new
                                            // under the new id.
                                            databaseWrapper.setApiDataNotNewAdded(newRowId, apf);
                                        }
                                    } catch (Exception ex) {
                                        Log.e(TAG, "offline_sync: addData - error while parsing response list");

                                        offlineModeManager.setWorkOrderDataSyncError(rowId);
                                        return false;
                                    }
                                } else {
                                    Log.d(TAG, "offline_sync: addData error");
                                    List<OfflineSyncError> errors = ErrorsHandler.getErrors(rowId, rowId, response.body().getResult());
                                    databaseWrapper.addOfflineSyncErrors(errors);

                                    offlineModeManager.setWorkOrderDataSyncError(rowId);
                                    return false;
                                }
                            } else {
                                Log.d(TAG, "offline_sync: addData error");

                                offlineModeManager.setWorkOrderDataSyncError(rowId);
                                return false;
                            }
                        } catch (IOException ex) {
                            Log.d(TAG, "offline_sync: addData error");

                            offlineModeManager.setWorkOrderDataSyncError(rowId);
                            return false;
                        }
                    }
                }catch(Exception ex) {
                    Log.e(TAG, "Failed WO offline addData", ex);

                    offlineModeManager.setWorkOrderDataSyncError(rowId);
                    return false;
                }
            }

            // select properties what are available in extra
            Map<String, ApiData> extra = new HashMap<>(); // <field,value>

            // sync main wo properties what are available on server
            String icon = "NIPG";
            try {

                // Work-order rows are sorted into groups. Jobstatus '10' goes into extra and is
                // also sent now if not synced. JS '999'/'10', supplier key, hour rate, quantity,
                // WOFinishPW and Round_key go into extra only and wait for the finish request. Any
                // other unsynced row, including JS with another value, is sent now. Example:
                // unsynced In_progress 'true' and Hour_rate '12' plus JS '999' send In_progress,
                // keep Hour_rate and JS in extra, and set the icon to IPG.
                List<ApiDataRowOffline> list = CursorUtil.cursorToList(databaseWrapper.getApiDataRowOfflineDataByParent(rowId, TABLE_WORK_ORDER), ApiDataRowOffline.class);

                List<ApiData> list2 = new ArrayList<>();
                for (ApiDataRowOffline temp: list) {
                    String field = temp.getField();

                    if ((field.equals("Jobstatus") && temp.getValue().equals("10"))) {

                        extra.put(temp.getField(), temp);

                        // send data only for offline properties
                        if (temp.notSynced)
                            list2.add(temp);

                    } else if ((field.equals("JS")
                            && (temp.getValue().equals("999")
                            || temp.getValue().equals("10")))

                            || field.equals(FIELD_INSP_WORK_SUPPLIER_KEY)
                            || field.equals(FIELD_HOUR_RATE)
                            || field.equals(FIELD_QUANTITY)
                            || field.equals("WOFinishPW")
                            || field.equals("Round_key")) {

                        // Insp_Work_supplier_key - (can not be new, so can not be just added)
                        // Hour_rate - number
                        // Quantity - number,
                        // WOFinishPW - Finish password
                        // Round_key - hidden field
                        extra.put(temp.getField(), temp);

                    } else if (temp.notSynced) {
                        list2.add(temp);
                    }

                    // get property 'In_progress' to define which status icon would be set for WO
                    if (temp.getField().equals("In_progress"))
                        icon = (temp.getValue().equalsIgnoreCase("true")
                                ? "IPG"
                                : "NIPG");

                }

                if (!list2.isEmpty()) {
                    try {
                        ApiProgramRow apiProgramRow = new ApiProgramRow();
                        apiProgramRow.setTable("Work_order");
                        apiProgramRow.setType("M");
                        apiProgramRow.setSubtype("1");
                        // Main fields go to Work_order/M/1. The request is skipped when no row
                        // needs sending, and then the icon is not updated either.
                        Response<SetDataResponse> response = soapApiWrapper.setData(getCurrentUser(context), apiProgramRow, list2);
                        if (response.isSuccess()) {

                            if (ErrorsHandler.isSuccess(response.body().getResult())) {
                                Log.d(TAG, "offline_sync: setData success");

                                // The server's values are written back, except hour rate and
                                // quantity, and except the supplier key when extra holds a
                                // non-empty local value. The icon is updated only after a
                                // successful result.
                                if (response.body().hasData()) {
                                    List<ApiData> toUpdate = new ArrayList<>(); // use only offline local changes
                                    for (ApiData apiData : response.body().getBody().dataList) {
                                        final String field = apiData.getField();
                                        if (field.equals(FIELD_INSP_WORK_SUPPLIER_KEY)
                                                || field.equals(FIELD_HOUR_RATE)
                                                || field.equals(FIELD_QUANTITY)) {

                                            if (field.equals(FIELD_INSP_WORK_SUPPLIER_KEY) && (extra.get(FIELD_INSP_WORK_SUPPLIER_KEY) == null || TextUtils.isEmpty(extra.get(FIELD_INSP_WORK_SUPPLIER_KEY).getValue())))
                                                toUpdate.add(apiData);
                                            //else not saved - a local value already exists
                                        } else {
                                            toUpdate.add(apiData);
                                        }
                                    }
                                    databaseWrapper.updateApiDataRowOfflineData(rowId, toUpdate);
                                }

                                offlineModeManager.setWorkOrderIcon(rowId, icon);
                            } else {
                                Log.d(TAG, "offline_sync: setData error");
                                List<OfflineSyncError> errors = ErrorsHandler.getErrors(rowId, rowId, response.body().getResult());
                                databaseWrapper.addOfflineSyncErrors(errors);

                                offlineModeManager.setWorkOrderDataSyncError(rowId);
                                return false;
                            }
                        } else {
                            Log.d(TAG, "offline_sync: setData error");

                            offlineModeManager.setWorkOrderDataSyncError(rowId);
                            return false;
                        }

                    } catch (IOException ex) {
                        Log.d(TAG, "offline_sync: setData error");

                        offlineModeManager.setWorkOrderDataSyncError(rowId);
                        return false;
                    }
                }
            }catch(Exception ex) {
                Log.e(TAG, "Failed WO offline setData", ex);

                offlineModeManager.setWorkOrderDataSyncError(rowId);
                return false;
            }

            // sync other
            try {
                // The remaining rows selected by the flag true are grouped by rowId, and each
                // group is sent with addData. The TreeMap sends the groups in ascending rowId
                // order, and the first group with an error stops the loop.
                List<ApiDataRowOffline> list = CursorUtil.cursorToList(databaseWrapper.getApiDataRowOfflineData(rowId, true), ApiDataRowOffline.class);
                if (!list.isEmpty()) {

                    // group rows of similar rowids
                    Map<String, List<ApiData>> rowIdGroups = new TreeMap<>();
                    for (ApiDataRowOffline row : list) {
                        if (rowIdGroups.containsKey(row.getRowId())) {

                            List<ApiData> listTemp = rowIdGroups.get(row.getRowId());
                            if (listTemp != null) {

                                rowIdGroups.get(row.getRowId()).add(row);
                            } else {
                                listTemp = new ArrayList<>();
                                listTemp.add(row);
                                rowIdGroups.put(row.getRowId(), listTemp);
                            }
                        } else {
                            List<ApiData> apiDatas = new ArrayList<>();
                            apiDatas.add(row);
                            rowIdGroups.put(row.getRowId(), apiDatas);
                        }
                    }

                    Iterator it = rowIdGroups.entrySet().iterator();
                    Boolean isSavedMT = false;
                    Boolean isSavedDSU = false;
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        List<ApiData> temp = (List<ApiData>) pair.getValue();

                        // The group's first row decides its identifier. Each transaction
                        // identifier seen here triggers one browse refresh after the loop, even
                        // when that group's add failed.
                        String ipTemp = temp.get(0).identifier;

                        if("M_Transactions_3".equals(ipTemp)){
                            isSavedMT = true;
                        } else if("M_Transactions_4".equals(ipTemp)){
                            isSavedDSU = true;
                        }

                        // null means the group was sent or skipped, and true means an error was
                        // recorded; addAndUpdateOfflineApiData does not return false.
                        Boolean result = addAndUpdateOfflineApiData(context, rowId, (String) pair.getKey(), temp);
                        if (result!=null){
                            hasErrorsInTheEnd = result;
                            if (hasErrorsInTheEnd) {
                                offlineModeManager.setWorkOrderDataSyncError(rowId);
                                break;
                            }
                        }

                        it.remove(); // avoids a ConcurrentModificationException
                    }

                    // The browse refresh runs before the error check, so transaction lists are
                    // refreshed even when the sync stops here.
                    if(isSavedMT){
                        updateApiBrowseData(context, rowId, "B_Transactions_1");
                    }
                    if(isSavedDSU){
                        updateApiBrowseData(context, rowId, "B_Transactions_2");
                    }

                    if (hasErrorsInTheEnd) {
                        return false;
                    }
                }
            }catch(Exception ex) {
                Log.e(TAG, "Failed WO offline addData", ex);

                offlineModeManager.setWorkOrderDataSyncError(rowId);
                return false;
            }

            // get items only for setData
            try {
                // Not-synced rows of Transactions and Work_order_work_note are grouped by rowId
                // and sent with setData; a successful group is marked synced. The HashMap leaves
                // the order of the groups unspecified.
                List<ApiDataRowOffline> list = CursorUtil.cursorToList(databaseWrapper.getApiDataRowOfflineDataNotSynced(rowId, "Transactions"), ApiDataRowOffline.class);
                List<ApiDataRowOffline> list1 = CursorUtil.cursorToList(databaseWrapper.getApiDataRowOfflineDataNotSynced(rowId, "Work_order_work_note"), ApiDataRowOffline.class);

                for (ApiDataRowOffline row : list1) {
                    list.add(row);
                }

                if (!list.isEmpty()) {

                    // group rows of similar rowids
                    Map<String, List<ApiData>> rowIdGroups = new HashMap<>();
                    for (ApiDataRowOffline row : list) {
                        if (rowIdGroups.containsKey(row.getRowId())) {

                            List<ApiData> listTemp = rowIdGroups.get(row.getRowId());
                            if (listTemp != null) {

                                rowIdGroups.get(row.getRowId()).add(row);
                            } else {
                                listTemp = new ArrayList<>();
                                listTemp.add(row);
                                rowIdGroups.put(row.getRowId(), listTemp);
                            }
                        } else {
                            List<ApiData> apiDatas = new ArrayList<>();
                            apiDatas.add(row);
                            rowIdGroups.put(row.getRowId(), apiDatas);
                        }
                    }

                    Iterator it = rowIdGroups.entrySet().iterator();
                    Boolean isSavedMT = false;
                    Boolean isSavedDSU = false;
                    while (it.hasNext()) {
                        Map.Entry pair = (Map.Entry) it.next();
                        List<ApiData> temp = (List<ApiData>) pair.getValue();

                        String ipTemp = temp.get(0).identifier;

                        if("M_Transactions_3".equals(ipTemp)){
                            isSavedMT = true;
                        } else if("M_Transactions_4".equals(ipTemp)){
                            isSavedDSU = true;
                        }

                        // Uses the same null/true convention as the add step above; the first true
                        // ends the loop and marks a sync error.
                        Boolean result = setAndClearOfflineApiData(context, rowId, (String) pair.getKey(), temp);
                        if (result!=null){
                            hasErrorsInTheEnd = result;
                            if (hasErrorsInTheEnd) {
                                offlineModeManager.setWorkOrderDataSyncError(rowId);
                                break;
                            }
                        }

                        it.remove(); // avoids a ConcurrentModificationException
                    }

                    if(isSavedMT){
                        updateApiBrowseData(context, rowId, "B_Transactions_1");
                    }
                    if(isSavedDSU){
                        updateApiBrowseData(context, rowId, "B_Transactions_2");
                    }

                    if (hasErrorsInTheEnd) {
                        return false;
                    }
                }
            }catch(Exception ex) {
                Log.e(TAG, "Failed WO offline setData", ex);

                offlineModeManager.setWorkOrderDataSyncError(rowId);
                return false;
            }


            try {
                // update wo data for wo from server, to be ready up to dated for new offline using
                if (isChanged) {
                    // Reloads the monitor record from the server. An error here stops the sync
                    // before the files or the finish request are sent.
                    hasErrorsInTheEnd = updateWoMonitorData(context, hasErrorsInTheEnd, rowId);

                    if (hasErrorsInTheEnd) {
                        offlineModeManager.setWorkOrderDataSyncError(rowId);
                        return false;
                    }
                }

                // sync documents for 'Save'
                if (!isWoGoingToFinish) {
                    // Files for a save are sent after the data rows, so they are uploaded under
                    // the id that remains after any replacement above.
                    hasErrorsInTheEnd = sendFiles(context, hasErrorsInTheEnd, rowId, true);

                    if (hasErrorsInTheEnd) {
                        offlineModeManager.setWorkOrderDataSyncError(rowId);
                        return false;
                    }
                }
                if(hasErrorsInTheEnd){

                    offlineModeManager.setWorkOrderDataSyncError(rowId);
                } else {

                    if (isWoGoingToFinish) {

                        try {
                            // The finish request carries the held-back values: supplier key, hour
                            // rate and quantity, plus the round registration rows. These are added
                            // when a non-empty Round_key exists or any round is registered; the
                            // condition groups as (Round_key present and non-empty) or inserts not
                            // empty.
                            ApiData setRes = extra.get("Round_key");
                            List<ApiData> arToFinish = new ArrayList<>();

                            ArrayList<ApiData> inserts = getInspectionRegistration(databaseWrapper, rowId);
                            // inspection fields are sent only if there are rounds
                            if (setRes != null && !setRes.getValue().isEmpty() || inserts.size() > 0) {
                                arToFinish.add(extra.get(FIELD_INSP_WORK_SUPPLIER_KEY));
                                arToFinish.add(extra.get(FIELD_HOUR_RATE));
                                arToFinish.add(extra.get(FIELD_QUANTITY));
                                arToFinish.addAll(inserts);
                            }

                            // send two or one finish property
                            ApiData js = extra.get("JS");
                            ApiData jobstatus = extra.get("Jobstatus");
                            ApiData WOFinishPW = extra.get("WOFinishPW");

                            // At most one finish field is sent: JS when it is '999' or '10',
                            // otherwise Jobstatus when it is '10'. WOFinishPW follows when it is
                            // stored.
                            if (js != null && (js.getValue().equals("999") || js.getValue().equals("10"))) {
                                arToFinish.add(js);

                            } else if (jobstatus != null && jobstatus.getValue().equals("10")) {

                                arToFinish.add(jobstatus);
                            }

                            if (WOFinishPW != null)
                                arToFinish.add(WOFinishPW);

                            {
                                try {
                                    ApiProgramRow apiProgramRow = new ApiProgramRow();
                                    apiProgramRow.setTable("Work_order");
                                    apiProgramRow.setType("M");
                                    apiProgramRow.setSubtype("1");
                                    // The finish request goes to Work_order/M/1 like the main
                                    // fields, but in a separate call after all other data.
                                    Response<SetDataResponse> response = soapApiWrapper.setData(getCurrentUser(context), apiProgramRow, arToFinish);
                                    if (response.isSuccess()) {

                                        if (ErrorsHandler.isSuccess(response.body().getResult())) {
                                            Log.d(TAG, "offline_sync: Successfully finished");

                                            // After a successful finish, all offline data of the
                                            // work order is deleted. A work order marked as
                                            // downloaded is then reloaded and downloaded again,
                                            // and any error there ends the sync.
                                            releaseWorkOrderData(rowId);
                                            // update wo data for wo from server, to be ready up to dated for new offline using
                                            // need download data from server was after sync WO
                                            if(wo.downloaded) {
                                                hasErrorsInTheEnd = updateWoMonitorData(context, hasErrorsInTheEnd, rowId);

                                                if (hasErrorsInTheEnd) {
                                                    offlineModeManager.setWorkOrderDataSyncError(rowId);
                                                    return false;
                                                }

                                                // check if wo marked as "downloaded", please download it again for refreshing
                                                ArrayList<WorkOrderOffline> arlist2 = CursorUtil.cursorToList(offlineModeManager.getWorkOrderOfflineData(rowId),WorkOrderOffline.class);

                                                // downloadWorkOrder runs only if an offline record
                                                // exists again at this point; without one, nothing
                                                // is downloaded.
                                                if(arlist2.size()>0)
                                                    hasErrorsInTheEnd = !downloadWorkOrder(context, arlist2.get(0));

                                                if (hasErrorsInTheEnd) {
                                                    offlineModeManager.setWorkOrderDataSyncError(rowId);
                                                    return false;
                                                }
                                            }

                                            if(!hasErrorsInTheEnd) {
                                                // The work order is marked synced before
                                                // releaseWorkOrder, which also releases its started
                                                // rounds on the server.
                                                offlineModeManager.setWorkOrderDataSyncedWithoutErrors(rowId);
                                                releaseWorkOrder(context, rowId);
                                            } else
                                                offlineModeManager.setWorkOrderDataSyncError(rowId);

                                        } else {
                                            Log.d(TAG, "offline_sync: Error while finishing");
                                            // Here the errors are read from the response body's
                                            // apiResult rather than through getResult.
                                            List<OfflineSyncError> errors = ErrorsHandler.getErrors(rowId, rowId, response.body().getBody().apiResult);
                                            databaseWrapper.addOfflineSyncErrors(errors);

                                            offlineModeManager.setWorkOrderDataSyncError(rowId);
                                            return false;
                                        }
                                    } else {
                                        Log.d(TAG, "offline_sync: Error while finishing");

                                        offlineModeManager.setWorkOrderDataSyncError(rowId);
                                        return false;
                                    }
                                } catch (IOException ex) {
                                    Log.d(TAG, "offline_sync: Error while finishing");

                                    offlineModeManager.setWorkOrderDataSyncError(rowId);
                                    return false;
                                }
                            }
                        }catch(Exception ex) {
                            Log.e(TAG, "Failed WO offline addData", ex);

                            offlineModeManager.setWorkOrderDataSyncError(rowId);
                            return false;
                        }
                    } else {
                        offlineModeManager.setWorkOrderDataSyncedWithoutErrors(rowId);
                    }
                }


                // recheck JobStatus
                boolean doneJobStatus = extra.containsKey("Jobstatus") ? extra.get("Jobstatus").getValue().equals("10") : false;

                // A Jobstatus of '10' in extra releases the work order. Otherwise it is released
                // only when it was not stored before the sync began.
                if (doneJobStatus) {
                    releaseWorkOrder(context, rowId);
                } else {
                    if (!isWorkOrderStored)
                        releaseWorkOrder(context, rowId);
                }

            } catch (Exception ex) {
                Log.e(TAG, "Work order sync error", ex);
                return false;
            }

            return !hasErrorsInTheEnd;
        } catch (Exception ex) {
            Log.e(TAG, "Work order sync error", ex);
        }

        return false;
    }

    /**
     * Reloads the work order's monitor record and updates the stored fields when the first
     * returned row belongs to this work order. The flag passed in can be set but is never cleared:
     * an error sets it to true and a success returns it unchanged, so passing true returns true
     * even after a successful reload.
     */
    private boolean updateWoMonitorData(Context context, boolean hasErrorsInTheEnd, String rowId) {
        // update wo data for wo from server, to be ready up to dated for new offline using
        {
            ApiDataRequest requestParams = new ApiDataRequest();
            requestParams.rowId = rowId;
            requestParams.searchString = "";
            requestParams.skipRecs = 0;

            try {
                Response<MonitorDataResponse> response = soapApiWrapper.getMonitorData(getCurrentUser(context), requestParams);
                // data is null unless the response succeeded with data. The next condition repeats
                // those checks before calling size, so the null value is never dereferenced.
                List<JobMonitorApiData> data = response.isSuccess() && response.body().hasData() ? response.body().getBody().dataList : null;
                if (response.isSuccess() && response.body().hasData()
                        && data.size() > 0) {

                    if (ErrorsHandler.isSuccess(response.body().getResult())) {
                        Log.d(TAG, "offline_sync: getMonitorData s=" + data.size() + " (reload wo monitor record)");

                        // A first row for another rowId leaves the stored fields unchanged and
                        // still counts as success.
                        if (data.get(0).getRowId().equals(rowId))
                            offlineModeManager.updateAllWorkOrderOfflineFields(rowId, data);
                    } else {
                        Log.d(TAG, "offline_sync: getMonitorData error (reload wo monitor record)");
                        List<OfflineSyncError> errors = ErrorsHandler.getErrors(rowId, rowId, response.body().getResult());
                        databaseWrapper.addOfflineSyncErrors(errors);
                        hasErrorsInTheEnd = true;
                    }
                } else {
                    Log.d(TAG, "offline_sync: getMonitorData error (reload wo monitor record)");
                    // do not hide the error, otherwise it would look like everything is ok
                    hasErrorsInTheEnd = true;
                }
            } catch (IOException ex) {
                Log.d(TAG, "offline_sync: getMonitorData error (reload wo monitor record)");
                // do not hide the error, otherwise it would look like everything is ok
                hasErrorsInTheEnd = true;
            }
        }
        return hasErrorsInTheEnd;
    }

    /**
     * Uploads every pending document of the work order and returns true when an error occurred.
     * When nothing fails, the incoming flag is returned, so a true input stays true. The first
     * failure stops the loop and leaves later documents pending. The Documents browse data is
     * refreshed at the end, whether or not an upload failed.
     */
    public boolean sendFiles(final Context context, boolean _hasErrorsInTheEnd, final String rowId,
                             final boolean saveBD) {
        List<DocumentOffline> documents = CursorUtil.cursorToList(offlineModeManager.getDocuments(rowId), DocumentOffline.class);

        if (documents != null && !documents.isEmpty()) {

            for (final DocumentOffline document : documents) {

                DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

                try {
                    PutApiFile apiFile = new PutApiFile();

                    Uri uri = Uri.parse(document.getAttachmentUri());
                    File file = new File(FileUtils.getPathFromUri(context, uri));

                    // A pending document whose file no longer exists is dropped from the queue
                    // without counting as an error.
                    if (!file.exists()) {

                        offlineModeManager.deleteDocument(document.getAttachmentUri());
                        continue;
                    }

                    apiFile.setFileUri(context, uri);

                    String fileName = file.getName();
                    if (fileName.contains("Mobile_Signature"))
                        apiFile.fileName = fileName;
                    else
                        apiFile.fileName = fileName.substring(fileName.lastIndexOf(".") + 1);

                    apiFile.fileSize = String.valueOf(file.length());
                    apiFile.modifyTime = dtf.print(file.lastModified());
                    apiFile.fileId = "";

                    ApiProgramRow apiProgramRow = new ApiProgramRow();
                    // The document's own stored table, type and subtype select the program row for
                    // the upload.
                    apiProgramRow.setTable(document.getTable());
                    apiProgramRow.setType(document.getType());
                    apiProgramRow.setSubtype(document.getSubType());
                    // the local work order rowId is used here on purpose
                    ApiData apiData = new ApiData(TABLE_WORK_ORDER, rowId, "", "", "");

                    // Blocking upload; the response body's apiResult decides success, not
                    // getResult.
                    Response<PutFileResponse> response = soapApiWrapper.putFile(getCurrentUser(context), apiProgramRow, apiData, apiFile);
                    if (response.isSuccess()) {

                        if (ErrorsHandler.isSuccess(response.body().getBody().apiResult)) {
                            Log.d(TAG, "offline_sync: putFile success");

                            // Only the first returned file is used for the rename and the
                            // registration.
                            final ApiFileOut apif = response.body().getBody().apiFiles.get(0);

                            offlineModeManager.deleteDocument(document.getAttachmentUri());

                            // we do rename in case they determine synced attachment
                            File renamed = FileUtils.renameDocument(context, document.getRowId(), apif.fileId, file.getName(), apif.fileName);

                            // A successful rename points the document at the server's file id and
                            // the new path. With saveBD set it is also stored as a browse row of
                            // the work order, and it is then registered as a synced file with the
                            // server's modify time read as UTC.
                            if (renamed != null) {

                                document.setRowId(apif.fileId);
                                document.setAttachmentUri(renamed.toString());
                                if (saveBD) {
                                    ApiBrowseData browseData = new ApiBrowseData(context, document);
                                    databaseWrapper.saveApiBrowseDataOfflineData(rowId, browseData);
                                }

                                final Document err2 = new Document();
                                //this is rowId of document,
                                //for example doc1
                                err2.rowId = apif.fileId;
                                err2.fileName = apif.fileName;
                                err2.fileSize = apiFile.fileSize;
                                try {
                                    err2.modifyTime = dtf.withZoneUTC().parseMillis(apif.modifyTime);
                                } catch (Exception e) {
                                    Log.e(TAG, "Error while parsing date", e);
                                    err2.modifyTime = 0L;
                                }

                                ArrayList<Document> arf = new ArrayList<>(1);
                                arf.add(err2);
                                databaseWrapper.registerFiles(arf);
                            } else {

                                Log.d(TAG, "offline_sync: Error on updating a file");
                                // A failed rename records the server result as errors and stops
                                // the loop, even though the upload itself succeeded.
                                List<OfflineSyncError> errors = ErrorsHandler.getErrors(rowId, rowId, response.body().getBody().apiResult);
                                databaseWrapper.addOfflineSyncErrors(errors);
                                _hasErrorsInTheEnd = true;
                                break;
                            }
                        } else {

                            Log.d(TAG, "offline_sync: putFile error");
                            List<OfflineSyncError> errors = ErrorsHandler.getErrors(rowId, rowId, response.body().getBody().apiResult);
                            databaseWrapper.addOfflineSyncErrors(errors);
                            _hasErrorsInTheEnd = true;
                            break;
                        }
                    } else {
                        Log.d(TAG, "offline_sync: putFile error");

                        _hasErrorsInTheEnd = true;
                        break;
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Error while sending saved document", ex);

                    _hasErrorsInTheEnd = true;
                    break;
                }
            }
        }

        // Always refreshes B_Documents_1, whatever the document tables or types were.
        updateApiBrowseData(context, rowId, "B_Documents_1");

        return _hasErrorsInTheEnd;
    }

    /**
     * Sends one rowId group with addData. Returns null after success, or when the group belongs to
     * M_Work_order_3, which was sent earlier with the new work order. Any failure returns true;
     * false is never returned. Rows without an identifier go to Work_order/M/1, and only the first
     * row's identifier is looked at.
     */
    private Boolean addAndUpdateOfflineApiData(Context context, String rowId, String newRowId, List<ApiData> _apiDataList) {
        try {
            ApiProgramRow apiProgramRow;
            String identifier = _apiDataList.get(0).identifier;
            // Groups stored under the identifier M_Work_order_3 are not sent here.
            if (!TextUtils.isEmpty(identifier) && "M_Work_order_3".equals(identifier)) {
                return null;
            }
            if (identifier!=null)
                apiProgramRow = databaseWrapper.fromIdentifier(identifier);
            else {
                apiProgramRow = new ApiProgramRow();
                apiProgramRow.setTable("Work_order");
                apiProgramRow.setType("M");
                apiProgramRow.setSubtype("1");
            }

            Response<AddDataResponse> response = soapApiWrapper.addData(getCurrentUser(context), apiProgramRow, _apiDataList);
            if (response.isSuccess()) {

                if (ErrorsHandler.isSuccess(response.body().getResult())) {
                    Log.d(TAG, "offline_sync: addData success");

                    // For transaction groups, the server's new id is the value of the first
                    // Transactions row with a non-empty value. It replaces the local id, which is
                    // the group key, in the stored rows and browse rows. Other groups are deleted
                    // on the device once sent.
                    if ("M_Transactions_3".equals(identifier) ||
                            "M_Transactions_4".equals(identifier)) {

                        String newRowIdForLocalItems = null;
                        List<ApiData> dataList = response.body().getBody().dataList;
                        for (ApiData apiData : dataList) {
                            if ("Transactions".equals(apiData.getTable()) && !TextUtils.isEmpty(apiData.getValue())) {
                                newRowIdForLocalItems = apiData.getValue();
                                break;
                            }
                        }

                        databaseWrapper.replaceLocalIdApiDataRowOfflineData(newRowId, newRowIdForLocalItems);
                        databaseWrapper.replaceLocalIdApiBrowseDataOfflineData(newRowId, newRowIdForLocalItems);
                        return null;
                    } else {

                        databaseWrapper.deleteApiDataRowOfflineData(newRowId, true);
                        return null;
                    }
                } else {

                    Log.d(TAG, "offline_sync: addData error");
                    // Errors are stored with the work order as parent and the group's rowId as
                    // row, so they can be shown for the work order.
                    List<OfflineSyncError> errors = ErrorsHandler.getErrors(rowId, newRowId, response.body().getResult());
                    databaseWrapper.addOfflineSyncErrors(errors);
                    return true;
                }

            } else {
                Log.d(TAG, "offline_sync: addData error");

                return true;
            }
        } catch (IOException ex) {
            Log.d(TAG, "offline_sync: addData error");

            return true;
        }
    }

    /**
     * Refreshes the stored browse rows of one identifier for the work order, leaving out rows
     * deleted offline so a pending deletion is not undone. Errors are only logged, so a failed
     * refresh does not change a sync result.
     */
    private void updateApiBrowseData(Context context, String rowId, String identifier) {
        ApiDataRequest requestParams = new ApiDataRequest();
        requestParams.rowId = rowId;
        requestParams.searchString = "";
        requestParams.skipRecs = 0;
        ApiProgramRow apiProgramRow = databaseWrapper.fromIdentifier(identifier);

        try {
            Response<BrowseDataResponse> response = soapApiWrapper.getBrowseData(getCurrentUser(context), apiProgramRow, requestParams);
            if (response.isSuccess() && response.body().hasData()
                    && response.body().getBody().dataList.size()>0) {

                List<ApiBrowseData> dataList = response.body().getBody().dataList;
                if (!dataList.isEmpty()) {
                    List<ApiBrowseData> finalList = new ArrayList<>();
                    for (ApiBrowseData item : dataList) {
                        if (!databaseWrapper.isApiBrowseDataOfflineDeleted(item.cRowid)) {
                            finalList.add(item);
                        }
                    }
                    // set identifier to find ApiProgramRow in case re sync and for other db requests with input param by identifier and table
                    for (ApiBrowseData item : dataList) {
                        // The identifier is set on every returned row, including the rows left out
                        // above; the stored rows therefore carry it for later lookups.
                        item.identifier = identifier;
                    }
                    databaseWrapper.updateApiBrowseDataOfflineData(rowId, finalList);
                }
            }
        } catch (IOException ex) {
            Log.d(TAG, "getBrowseData error", ex);
        }
    }

    /**
     * Sends one group with setData and marks its rows synced on success. It follows the same
     * return convention as addAndUpdateOfflineApiData: null after success, true after failure.
     */
    private Boolean setAndClearOfflineApiData(Context context, String rowId, String newRowId, List<ApiData> _apiDataList) {
        try {
            ApiProgramRow apiProgramRow;
            String identifier = _apiDataList.get(0).identifier;

            if (identifier!=null)
                apiProgramRow = databaseWrapper.fromIdentifier(identifier);
            else {
                apiProgramRow = new ApiProgramRow();
                apiProgramRow.setTable("Work_order");
                apiProgramRow.setType("M");
                apiProgramRow.setSubtype("1");
            }

            Response<SetDataResponse> response2 = soapApiWrapper.setData(getCurrentUser(context), apiProgramRow, _apiDataList);
            if (response2.isSuccess()) {

                if (ErrorsHandler.isSuccess(response2.body().getResult())) {
                    Log.d(TAG, "offline_sync: setData success");
                    databaseWrapper.setApiDataSynced(rowId, _apiDataList);
                    return null;
                } else {
                    Log.d(TAG, "offline_sync: setData error");
                    List<OfflineSyncError> errors = ErrorsHandler.getErrors(rowId, newRowId, response2.body().getResult());
                    databaseWrapper.addOfflineSyncErrors(errors);
                    return true;
                }
            } else {
                Log.d(TAG, "offline_sync: setData error");

                return true;
            }
        } catch (IOException ex) {
            Log.d(TAG, "offline_sync: setData error");

            return true;
        }
    }

    /**
     * Runs the blocking sendInspectionRounds on a new thread and posts success or failure to the
     * main thread.
     */
    public void sendInspectionRounds(final Context context, final String rowId, final List<ApiData> _apiDataList, final SyncCallback syncCallback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Boolean isOk;

                try {
                    isOk = sendInspectionRounds(context, rowId);
                } catch (IOException ex) {
                    Log.e(TAG, "Error", ex);
                    isOk = false;
                }

                final Boolean fSuccess = isOk;

                // post result back on ui thread
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (syncCallback != null) {
                            if (fSuccess) {
                                syncCallback.onSuccess();
                            } else {
                                syncCallback.onFailed();
                            }
                        }
                    }
                });

            }
        };
        new Thread(runnable).start();
    }


    /**
     * Sends the rows of every finished round with setData, one round per request; unfinished
     * rounds are not sent. It stops at the first round whose response carries a non-success
     * result, showing the errors on the main thread, or at an IOException. A response whose
     * isSuccess() is false does not stop it. With no rounds it returns true.
     */
    public Boolean sendInspectionRounds(final Context context, final String rowId) throws IOException {

        LinkedHashMap<String, InspectionRound> rounds = getInspectionRounds(databaseWrapper, rowId);

        Boolean OkAll = true;

        for (InspectionRound round : rounds.values()) {
            ArrayList<ApiData> data = round.getData();
            if (round.isFinished()) {

                try {
                    ApiProgramRow programRow = new ApiProgramRow("Inspection_rounds", "M", "1");
                    final Response<SetDataResponse> response = soapApiWrapper.setData(getCurrentUser(context), programRow, data);
                    if (response != null && response.isSuccess() && !ErrorsHandler.isSuccess(response.body().getResult())) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ErrorsHandler.showErrors(context, serverResources, response.body().getResult());

                            }
                        });
                        OkAll = false;
                        break;
                    }
                } catch (IOException ex) {
                    Log.e(TAG, "Error", ex);

                    OkAll = false;
                    break;
                }
            }
        }

        return OkAll;
    }

    /**
     * Groups the stored inspection round rows of a work order by round rowId.
     */
    public static LinkedHashMap<String, InspectionRound> getInspectionRounds(DatabaseWrapper databaseWrapper, String rowId) {
        Cursor cursor = databaseWrapper.getApiDataRowOfflineDataByParent(rowId, "Inspection_rounds");
        List<InspectionRoundApiData> data = CursorUtil.cursorToList(cursor, InspectionRoundApiData.class);

        // group rows by rowIds
        LinkedHashMap<String, InspectionRound> rounds = new LinkedHashMap<>();
        for (InspectionRoundApiData apiData : data) {
            String roundRowId = apiData.getRowId();
            // The LinkedHashMap keeps the first-seen order of round rowIds from the cursor, and
            // each round collects all of its field rows. Example: the rows (R1, lFinished), (R2,
            // In_progress), (R1, other) give R1 with two rows and R2 with one.
            if (rounds.containsKey(roundRowId)) {
                rounds.get(roundRowId).addData(apiData);
            } else {
                InspectionRound round = new InspectionRound();
                round.setRowId(roundRowId);
                round.addData(apiData);
                rounds.put(roundRowId, round);
            }
        }
        return rounds;
    }

    /**
     * Builds the InspInProgress and InspRowids rows sent when a work order is finished. Example:
     * R1 finished and not in progress, R2 in progress give InspInProgress 'R1|false|R2|true' and
     * InspRowids 'R1'. A field with nothing to list is not added, so a work order without stored
     * rounds yields an empty list.
     */
    public static ArrayList<ApiData> getInspectionRegistration(DatabaseWrapper databaseWrapper, String rowId) throws IOException {
        // build InspInProgress and InspRowids data
        ArrayList<ApiData> arToFinish = new ArrayList<>();
        String inspInProgress = "";
        String inspRowids = "";

        LinkedHashMap<String, InspectionRound> rounds = getInspectionRounds(databaseWrapper, rowId);

        for (InspectionRound round : rounds.values()) {

            // check finished
            if(round.isFinished())
                inspRowids = inspRowids.concat(round.getRowId()).concat("|");

            // Every round adds its rowId and in-progress flag as a pair, finished or not.
            inspInProgress = inspInProgress.concat(round.getRowId()).concat("|").concat(round.isInProgress().toString()).concat("|");
        }
        if (!inspInProgress.isEmpty()) {

            // Drops the trailing '|' left by the loop.
            inspInProgress = inspInProgress.substring(0, inspInProgress.lastIndexOf("|"));
            ApiData inspinprogress = new ApiData(TABLE_WORK_ORDER, rowId, "InspInProgress", "character", inspInProgress);
            arToFinish.add(inspinprogress);
        }
        if (!inspRowids.isEmpty()) {

            inspRowids = inspRowids.substring(0, inspRowids.lastIndexOf("|"));
            ApiData insprowids = new ApiData(TABLE_WORK_ORDER, rowId, "InspRowids", "character", inspRowids);
            arToFinish.add(insprowids);
        }

        return arToFinish;
    }

    /**
     * Always returns true, whatever the release did.
     */
    public boolean releaseWorkOrder(final Context context, final JobMonitorRow jobMonitorRow) {
        releaseWorkOrder(context, jobMonitorRow.getRowId());
        return true;
    }

    /**
     * Releases work order data. Started inspection rounds are released on the server first;
     * then round data and the work order's offline data are deleted.
     * @param context app's {@link Context}
     * @param rowId WO rowId
     */
    private void releaseWorkOrder(final Context context, final String rowId) {
        // Without started rounds the data is deleted at once. With started rounds nothing is
        // deleted while offline. Online, each started round is first deleted on the server, and
        // the local data is deleted only if every one of those deletions succeeded.
        Cursor cursor = databaseWrapper.getStartedInspectionRoundsOfflineData(rowId);
        if (CursorUtil.isCursorEmpty(cursor)) {
            releaseWorkOrderData(rowId);

        } else {
            // if not offline
            if (!offlineModeManager.isOffline()) {
                ArrayList<InspectionRoundApiData> startedRounds = CursorUtil.cursorToList(cursor, InspectionRoundApiData.class);
                ApiProgramRow roundsProgram = new ApiProgramRow("Inspection_rounds", "M", "1");
                Boolean isSuccess = true;
                for (InspectionRoundApiData roundApiData : startedRounds) {
                    ApiDataRequest roundRequest = new ApiDataRequest(roundApiData.getRowId(), "", 0);
                    try {

                        Response<DeleteDataResponse> roundReleaseResponse = soapApiWrapper.deleteData(getCurrentUser(context), roundsProgram, roundRequest);
                        if (!roundReleaseResponse.isSuccess() || !ErrorsHandler.isSuccess(roundReleaseResponse.body().getResult())) {

                            isSuccess = false;
                            break;
                        }
                    } catch (IOException ex) {
                        Log.e(TAG, "Error", ex);
                        isSuccess = false;
                        break;
                    }
                }
                if (isSuccess) {

                    releaseWorkOrderData(rowId);
                }
            }
        }
        // The cursor is closed on every path, including the one without started rounds.
        CursorUtil.closeSafely(cursor);
    }

    private void releaseWorkOrderData(String rowId) {

        releaseWorkOrderData(rowId, true);
    }

    /**
     * isOnline true deletes round data and row data entirely. false, used before a fresh download,
     * keeps the round rows and re-saves supplier key, hour rate and quantity, which must be read
     * before the delete. Both paths then delete extra, browse, document, error, work-order and
     * cache data.
     */
    private void releaseWorkOrderData(String rowId, Boolean isOnline) {

        if (isOnline) {
            databaseWrapper.deleteInspectionRoundsOfflineData(rowId);
            databaseWrapper.deleteApiDataRowOfflineDataByParent(rowId);
        } else {

            ApiData dataInspWorkSupplierKey = Crutches.getField(databaseWrapper.getApiDataRowOfflineData(rowId, rowId, FIELD_INSP_WORK_SUPPLIER_KEY, TABLE_WORK_ORDER));
            ApiData dataHourRate = Crutches.getField(databaseWrapper.getApiDataRowOfflineData(rowId, rowId, FIELD_HOUR_RATE, TABLE_WORK_ORDER));
            ApiData dataQuantity = Crutches.getField(databaseWrapper.getApiDataRowOfflineData(rowId, rowId, FIELD_QUANTITY, TABLE_WORK_ORDER));

            // Deletes the work order's row data but keeps its round rows, after the three values
            // above were read.
            databaseWrapper.deleteApiDataRowOfflineDataKeepRoundsByParent(rowId);

            List<ApiData> data2 = new ArrayList<>();
            if (dataInspWorkSupplierKey != null) {
                data2.add(dataInspWorkSupplierKey);
            }
            if (dataHourRate != null) {
                data2.add(dataHourRate);
            }
            if (dataQuantity != null) {
                data2.add(dataQuantity);
            }
            if (data2.size() > 0) {
                databaseWrapper.saveApiDataRowOfflineData(rowId, data2, false);
            }
        }

        databaseWrapper.deleteApiDataExtraOfflineData(rowId);
        databaseWrapper.deleteApiBrowseDataOfflineData(rowId);
        databaseWrapper.deleteDocumentOfflineData(rowId);
        databaseWrapper.deleteOfflineSyncErrors(rowId);
        databaseWrapper.deleteWorkOrderOfflineData(rowId);
        databaseWrapper.deleteWorkOrderCacheData(rowId);
    }

    /**
     * Looks up a key by barcode online; unlike the other requests, no user data is passed to the
     * wrapper.
     */
    public void getKeyByBarcode(Context context, final ApiProgramRow apiProgramRow, final
    ApiBarcodeRequest barcodeRequest,
            final RetrofitCallback<GetKeyByBarcodeResponse> requestCallback) {
        offlineModeManager.checkOffline(context, new OfflineModeManager.OfflineCallback() {
            @Override
            public void onResponse(boolean offline) {
                if (offline) {
                    if (requestCallback!=null)
                        requestCallback.onOffline(false);
                    return;
                }

                soapApiWrapper.getKeyByBarcode(apiProgramRow, barcodeRequest, new Callback<GetKeyByBarcodeResponse>() {
                    @Override
                    public void onResponse(Response<GetKeyByBarcodeResponse> response, Retrofit retrofit) {
                        if (response.isSuccess() && response.body().hasData()) {
                            if (requestCallback != null) {
                                requestCallback.onResponse(response, retrofit);
                            }
                        } else {
                            Log.e(TAG, "GetKeyByBarcodeResponse failed");
                            if (requestCallback != null) {
                                requestCallback.onFailure(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e(TAG, "GetKeyByBarcodeResponse failed", t);
                        if (requestCallback != null) {
                            requestCallback.onFailure(null);
                        }
                    }
                });
            }
        });
    }


    /**
     * Callback for requests whose result is converted before delivery. The methods here pass false
     * to onOffline.
     */
    public interface RequestCallback<T> {

        void onOffline(boolean validateUser);

        void onSuccess(T value);

        void onFailed(String error);
    }

    /**
     * Callback that receives the raw Retrofit response. Failures from these methods often carry a
     * null throwable, so callers should not rely on it.
     */
    public interface RetrofitCallback<T> {

        void onOffline(boolean validateUser);

        void onResponse(Response<T> response, Retrofit retrofit);

        void onFailure(Throwable t);
    }

    /**
     * Pairs a queued request's name, Call and callback so the queue can start it later. A Retrofit
     * Call can run only once, so each entry is executed a single time.
     */
    public static class CallWithCallback<T> {

        public String name;
        public Call<T> call;
        public Callback<T> callback;

        public CallWithCallback(String name, Call<T> call, Callback<T> callback) {
            this.name = name;
            this.call = call;
            this.callback = callback;
        }

        public void execute() {
            Log.d(TAG, "Fetch user preferences: request '" + name + "' execution start");
            // enqueue returns at once, and the callback reports when the request finishes.
            call.enqueue(callback);
        }
    }

    /**
     * Callback for fetch user preferences requests queue
     */
    public abstract static class QueueRequestCallback {

        /**
         * Does nothing by default; fetchUserPreferences overrides it to drive its queue.
         */
        public void onFinish(String name, boolean success) {
        }
    }

    /**
     * Result of a monitor load: the rows grouped per rowId, and the value that this page's insert
     * returned.
     */
    public static class MonitorDataSet{
        private List<JobMonitorRow> data;
        private Integer newItemsLoaded = 0;

        public MonitorDataSet(List<JobMonitorRow> data, Integer newItemsLoaded) {
            this.data = data;
            this.newItemsLoaded = newItemsLoaded;
        }

        public List<JobMonitorRow> getData() {
            return data;
        }

        public void setData(List<JobMonitorRow> data) {
            this.data = data;
        }

        public Integer getNewItemsLoaded() {
            return newItemsLoaded;
        }

        public void setNewItemsLoaded(Integer newItemsLoaded) {
            this.newItemsLoaded = newItemsLoaded;
        }

    }

    /**
     * Saves basic browse data on the AsyncTask worker thread and then reports to the callback.
     */
    private class BrowseBasicDataAsyncTask extends AsyncTask<Void, Void, Void> {

        private Response<BrowseDataResponse> response;
        private Retrofit retrofit;
        private Callback<BrowseDataResponse> callback;

        public BrowseBasicDataAsyncTask(Response<BrowseDataResponse> response, Retrofit retrofit, Callback<BrowseDataResponse> callback) {
            this.response = response;
            this.retrofit = retrofit;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                BrowseDataResponse.BrowseDataBody body = response.body().getBody();

                databaseWrapper.saveBasicBrowseData(body);

                // The callback runs inside doInBackground, off the main thread. An exception, such
                // as an unsuccessful response without a body, is reported as a failure.
                callback.onResponse(response, retrofit);

            } catch (Exception ex) {
                ex.printStackTrace();
                callback.onFailure(ex);
            }

            return null;
        }


    }

    /**
     * Stores a page of monitor data, reads the whole table back, groups its field rows into
     * JobMonitorRow objects by rowId, and posts them to the main thread.
     */
    static class GetMonitorDataRunnable implements Runnable {
        private Context context;
        private ApiDataRequest requestParams;
        private MonitorDataResponse response;
        private RequestCallback<MonitorDataSet> callback;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setRequestParams(ApiDataRequest requestParams) {
            this.requestParams = requestParams;
        }

        public void setResponse(MonitorDataResponse response) {
            this.response = response;
        }

        public GetMonitorDataRunnable(Context context, ApiDataRequest params, MonitorDataResponse response, 
                                             RequestCallback<MonitorDataSet> requestCallback) {
            this.context = context;
            this.requestParams = params;
            this.response = response;
            this.callback = requestCallback;
        }

        @Override
        public void run() {
            Log.w("GetMonitorDataRunnable", "loadInBackground started");

            // A first page (skipRecs 0, or no params) clears the table so results start fresh;
            // later pages add to what is stored. Example: page one with 6 rows for 2 rowIds
            // returns 2 monitor rows, and a later page with 3 rows for a third rowId returns 3
            // monitor rows with newItemsLoaded set from that insert.
            if (requestParams == null || requestParams.skipRecs == 0) {
                try {

                    QueryBuilder queryBuilder = new QueryBuilder<>(context, AppDbContentProvider.class)
                            .table(JobMonitorApiData.class);
                    Cursor cursor = queryBuilder.query();
                    if (cursor.getCount() > 0) {
                        // The delete runs only when the table has rows. An SQLiteException is
                        // logged, and the insert below still runs.
                        queryBuilder.delete();
                    }
                    CursorUtil.closeSafely(cursor);
                } catch (SQLiteException ex) {

                    Log.e(TAG, "Error", ex);
                }
            }

            // insertedItems is the value the insert returns for this page only, not the size of
            // the table.
            final int insertedItems = new QueryBuilder<>(context, AppDbContentProvider.class)
                    .table(JobMonitorApiData.class)
                    .insert(response.getBody().dataList);

            Cursor cursor = new QueryBuilder<>(context, AppDbContentProvider.class)
                    .table(JobMonitorApiData.class)
                    .query();
            final ArrayList<JobMonitorApiData> jobMonitorsData = CursorUtil.cursorToList(cursor, JobMonitorApiData.class);
            CursorUtil.closeSafely(cursor);

            // The LinkedHashMap keeps the rows in the order the table returned them, and every
            // field row of a rowId goes to the same JobMonitorRow through setParticle.
            final Map<String, JobMonitorRow> converterMap = new LinkedHashMap<>();

            if (jobMonitorsData != null) {
                for (JobMonitorApiData monitorData : jobMonitorsData) {
                    final String rowId = monitorData.getRowId();
                    if (converterMap.containsKey(rowId)) {
                        converterMap.get(rowId).setParticle(monitorData);
                    } else {
                        JobMonitorRow row = new JobMonitorRow();
                        row.setRowId(rowId);
                        row.setParticle(monitorData);
                        converterMap.put(rowId, row);
                    }
                }
            }

            Log.w("GetMonitorDataRunnable", "loadInBackground ended");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(new MonitorDataSet(
                                new ArrayList<>(converterMap.values()),
                                insertedItems));
                    }
                }
            });
        }
    }

    /**
     * Both methods do nothing by default; callers override only what they need.
     */
    public abstract static class DbCallback<T> {
        public void onSuccess(T t) {
        }

        public void onFailed(String error) {
        }
    }

    /**
     * Same as BrowseBasicDataAsyncTask but for basic maintenance data. A missing body throws
     * inside the try and becomes onFailure.
     */
    private class BasicDataAsyncTask extends AsyncTask<Void, Void, Void> {

        private Response<GetDataResponse> response;
        private Retrofit retrofit;
        private Callback<GetDataResponse> callback;

        public BasicDataAsyncTask(Response<GetDataResponse> response, Retrofit retrofit, Callback<GetDataResponse> callback) {
            this.response = response;
            this.retrofit = retrofit;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                GetDataResponse.GetDataBody body = response.body().getBody();

                databaseWrapper.saveBasicMaintData(body);

                callback.onResponse(response, retrofit);

            } catch (Exception ex) {
                ex.printStackTrace();
                callback.onFailure(ex);
            }

            return null;
        }


    }

    /**
     * Collects the field rows of one round. Its flags come from its lFinished and In_progress
     * rows, and a later row for the same field overrides an earlier one.
     */
    public static class InspectionRound {
        String rowId;
        private Boolean mIsFinished = false;
        private Boolean mIsInProgress = false;
        ArrayList<ApiData> data = new ArrayList<>();

        void setRowId(String rid) {
            this.rowId = rid;
        }

        String getRowId() {
            return this.rowId;
        }

        void addData(ApiData d) {
            data.add(d);

            if (d.getField().equals("lFinished"))
                mIsFinished = Crutches.parseBoolean(d);

            else if (d.getField().equals("In_progress"))
                this.mIsInProgress = Crutches.parseBoolean(d);
        }

        Boolean isFinished() {
            return mIsFinished;
        }

        Boolean isInProgress() {
            return mIsInProgress;
        }

        /**
         * Returns the live list, not a copy.
         */
        ArrayList<ApiData> getData() {
            return this.data;
        }
    }

    /**
     * Every method does nothing by default, so a caller overrides only the outcomes it handles.
     */
    public abstract static class SyncCallback {

        public void onSuccess() {
        }

        public void onOffline() {
        }

        public void onFailed() {
        }
    }

    /**
     * Base for sync threads. The Handler is bound to the main looper, so the return methods can be
     * called from the worker while the callback runs on the main thread; a null callback is
     * ignored.
     */
    public static abstract class SyncRunnable implements Runnable {

        Handler handler = new Handler(Looper.getMainLooper());

        SyncCallback syncCallback = null;

        public SyncRunnable(SyncCallback syncCallback) {

            this.syncCallback = syncCallback;
        }

        public void returnSuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (syncCallback != null)
                        syncCallback.onSuccess();

                }
            });
        }

        public void returnFailure() {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (syncCallback != null)
                        syncCallback.onFailed();

                }
            });
        }

        public void returnOffline() {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (syncCallback != null)
                        syncCallback.onOffline();

                }
            });
        }
    }
}
