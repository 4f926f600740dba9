/*
 * Drives the login lifecycle against a SOAP server. It can reconfigure the shared SoapClient for a
 * connection test, log in online or check stored credentials offline, wipe cached data when a
 * different user logs in, and log out. An online login stores the email and MD5 password only on
 * success, and it starts or stops the session alarm through SessionManager. Those stored values
 * are what the offline check and isLoggedIn read. Logout sends a login request whose device id is
 * "LOGOUT" and then resets the stored password.
 */
package com.ixmelia.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixmelia.model.ApiUser;
import com.ixmelia.network.ErrorsHandler;
import com.ixmelia.network.SoapApiWrapper;
import com.ixmelia.network.SoapClient;
import com.ixmelia.network.response.LoginResponse;
import com.ixmelia.network.response.TestServiceResponse;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.activity.LoginActivity;
import com.ixmelia.utils.ChecksumUtils;
import com.ixmelia.utils.DeviceInfoUtils;
import com.ixmelia.utils.TimeUtils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class LoginManager {

    public static final String TAG = LoginManager.class.getSimpleName();

    private SoapClient soapClient;
    private SoapApiWrapper soapApiWrapper;
    private Preferences preferences;
    private OfflineModeManager offlineModeManager;
    private SessionManager sessionManager;
    private DatabaseWrapper databaseWrapper;

    public LoginManager(Preferences preferences,
                        SoapClient soapClient,
                        SoapApiWrapper soapApiWrapper,
                        OfflineModeManager offlineModeManager,
                        SessionManager sessionManager,
                        DatabaseWrapper databaseWrapper) {
        this.preferences = preferences;
        this.soapClient = soapClient;
        this.soapApiWrapper = soapApiWrapper;
        this.offlineModeManager = offlineModeManager;
        this.sessionManager = sessionManager;
        this.databaseWrapper = databaseWrapper;
    }

    public void testService(String host, String port, String wsa,
                            String nameSpace, String service,
                            int timeoutSec, boolean https, Callback<TestServiceResponse> responseCallback) {
        // These assignments change the shared SoapClient and are not undone afterwards, so later
        // requests keep using these settings. rebuildService runs only after every field is set,
        // and before the test request is sent.
        soapClient.host = host;
        soapClient.port = port;
        soapClient.wsa = wsa;
        soapClient.nameSpace = nameSpace;
        soapClient.service = service;
        soapClient.timeoutSec = timeoutSec;
        soapClient.https = https;
        // trustedHttpsList is static, so this list applies to every SoapClient, not only this one.
        SoapClient.trustedHttpsList = preferences.getTrustedHttpsList();
        soapClient.rebuildService();
        soapApiWrapper.testService(responseCallback);
    }

    /**
     * The outcome reaches requestCallback through exactly one of onOffline, onResponse or
     * onFailure. A null callback is allowed, and the side effects on preferences and the session
     * still happen.
     */
    public void login(Context c,
                      String userName,
                      String password,
                      RequestCallback<LoginResponse> requestCallback) {

        offlineModeManager.checkOffline(c, new OfflineModeManager.OfflineCallback() {
            @Override
            public void onResponse(boolean offline) {
                if (offline) {

                    if (requestCallback != null) {
                        // No request is made while offline. The argument is true only if the name
                        // and the hashed password match the stored values and both stored values
                        // are non-empty.
                        requestCallback.onOffline(isUserLoggedIn(userName, password));
                    }
                } else {
                    // Only the MD5 Base64 checksum of the password is sent and stored, never the
                    // plain text.
                    String passwordMd5 = ChecksumUtils.getMd5Base64Checksum(password);

                    ApiUser loginUser = createApiUser(c, userName, passwordMd5);

                    soapApiWrapper.login(loginUser, new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Response<LoginResponse> response, Retrofit retrofit) {
                            // The credentials are stored only once the server accepts them, as the
                            // offline login checks against them.
                            if (response.isSuccess() && response.body().hasData()
                                    && ErrorsHandler.isSuccess(response.body().body.apiLoginResponse.apiResult)) {
                                preferences.setCurrentUserEmail(userName);
                                preferences.setPassword(passwordMd5);
                            }

                            // Whether a session starts depends on the result reporting no errors,
                            // a separate test from the isSuccess check above. Every other outcome
                            // cancels any pending timeout alarm.
                            if (response.isSuccess() && response.body().hasData()
                                    && !ErrorsHandler.hasErrors(response.body().body.apiLoginResponse.apiResult)) {
                                sessionManager.startSession();
                            } else {
                                sessionManager.stopSession();
                            }

                            if (requestCallback != null) {
                                requestCallback.onResponse(response, retrofit);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // A transport failure cancels any running session alarm before the
                            // caller is told.
                            sessionManager.stopSession();

                            if (requestCallback != null) {
                                requestCallback.onFailure(t);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the request user from the given credentials plus the stored language and device id.
     * The time zone is sent as the UTC offset in minutes, as text; for example, an offset of 120
     * becomes "120".
     */
    private ApiUser createApiUser(Context context, String userLogin, String passwdMd5) {
        ApiUser apiUser = new ApiUser();
        apiUser.apiUserRow.userLogin = userLogin;
        apiUser.apiUserRow.passwdMd5 = passwdMd5;
        apiUser.apiUserRow.userLng = preferences.getLanguage().name();

        apiUser.apiUserRow.deviceId = DeviceInfoUtils.createDeviceIdString(context, preferences.getDeviceId());

        apiUser.apiUserRow.timeZone = String.valueOf(TimeUtils.getUtcOffsetInMinutes());

        return apiUser;
    }


    /**
     * Same as createApiUser, but the device id is the literal "LOGOUT" rather than one derived
     * from the device.
     */
    private ApiUser createLogoutUser(Context context, String userLogin, String passwdMd5) {
        ApiUser apiUser = new ApiUser();
        apiUser.apiUserRow.userLogin = userLogin;
        apiUser.apiUserRow.passwdMd5 = passwdMd5;
        apiUser.apiUserRow.userLng = preferences.getLanguage().name();

        apiUser.apiUserRow.deviceId = "LOGOUT";

        apiUser.apiUserRow.timeZone = String.valueOf(TimeUtils.getUtcOffsetInMinutes());

        return apiUser;
    }

    /**
     * Builds the request user from the stored email and hashed password instead of values passed
     * in.
     */
    private ApiUser getCurrentUser(Context context) {
        ApiUser apiUser = new ApiUser();
        apiUser.apiUserRow.userLogin = preferences.getCurrentUserEmail();
        apiUser.apiUserRow.passwdMd5 = preferences.getPassword();
        apiUser.apiUserRow.userLng = preferences.getLanguage().name();

        apiUser.apiUserRow.deviceId = DeviceInfoUtils.createDeviceIdString(context, preferences.getDeviceId());

        apiUser.apiUserRow.timeZone = String.valueOf(TimeUtils.getUtcOffsetInMinutes());

        return apiUser;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so both a missing and a blank stored email or
     * password count as logged out.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(preferences.getCurrentUserEmail()) &&
                !TextUtils.isEmpty(preferences.getPassword());
    }

    /**
     * email must not be null, because equals is called on it. The password is hashed the same way
     * login stores it before it is compared.
     */
    public boolean isCurrentUser(String email, String password) {
        return email.equals(preferences.getCurrentUserEmail()) &&
                ChecksumUtils.getMd5Base64Checksum(password).equals(preferences.getPassword());
    }


    public boolean isUserLoggedIn(String email, String password) {
        return isCurrentUser(email, password) && isLoggedIn();
    }

    /**
     * Runs on a new background thread and reports on the main thread. If no data owner is stored
     * yet, the current user is recorded and false is returned. If the owner differs from the
     * current user, the offline data and eight database tables are cleared, the current user is
     * recorded and true is returned. If the same user is already the owner, false is returned.
     */
    public void clearUserRelatedData(Context context, OperationCallback operationCallback) {
        new Thread(new Runnable() {

            // Bound to the main looper, so onDone runs on the UI thread even though this work runs
            // on a worker thread.
            Handler handler = new Handler(Looper.getMainLooper());

            public void returnDone(boolean userChanged) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (operationCallback != null) {
                            operationCallback.onDone(userChanged);
                        }
                    }
                });
            }

            @Override
            public void run() {
                Looper.prepare();
                if (preferences.isStoredDataUserEmailEmpty()) {
                    preferences.setStoredDataUser(preferences.getCurrentUserEmail());
                    returnDone(false);
                } else if (!preferences.isStoredDataUserEqualsTo(preferences.getCurrentUserEmail())) {
                    offlineModeManager.clearAllOfflineData();

                    // get rid of the user related data
                    databaseWrapper.clearAllDesignList();
                    databaseWrapper.clearAllJobMonitorDesign();
                    databaseWrapper.clearAllJobMonitorApiData();
                    databaseWrapper.clearAllMonitorDesignApiAction();
                    databaseWrapper.clearAllMonitorDesignApiNavButton();
                    databaseWrapper.clearAllApiBrowseDesign();
                    databaseWrapper.clearAllApiBrowseData();
                    databaseWrapper.clearAllDocumentList();

                    // The new owner is recorded only after clearing. If a clear throws, the old
                    // owner stays stored and the next call attempts the wipe again.
                    preferences.setStoredDataUser(preferences.getCurrentUserEmail());
                    returnDone(true);
                } else {
                    returnDone(false);
                }
            }
        }).start();
    }


    /**
     * Does nothing unless a password is stored. The password is reset whether the server answers,
     * the request fails, or the device is offline; the stored email is kept.
     */
    public void logout(final Context c) {
        if (preferences.getPassword() != null) {
            offlineModeManager.checkOffline(c, new OfflineModeManager.OfflineCallback() {
                @Override
                public void onResponse(boolean offline) {
                    if (!offline) {
                        final ApiUser user = createLogoutUser(c, preferences.getCurrentUserEmail(),
                                preferences.getPassword());

                        soapApiWrapper.login(user, new Callback<LoginResponse>() {
                            @Override
                            public void onResponse(Response<LoginResponse> response, Retrofit retrofit) {
                                preferences.resetPassword();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                preferences.resetPassword();
                            }
                        });
                    } else {
                        preferences.resetPassword();
                    }
                }
            });

            // This runs right after checkOffline is called, without waiting for its callback.
            // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task and removes the
            // previous screens, so Back cannot return to them.
            c.startActivity(new Intent(c, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    /**
     * onOffline receives whether the stored credentials matched the ones entered.
     */
    public interface RequestCallback<T> {

        void onResponse(Response<T> response, Retrofit retrofit);

        void onFailure(Throwable t);

        void onOffline(boolean logged);
    }

    /**
     * userChanged is true only when data was wiped because a different user logged in.
     */
    public interface OperationCallback {

        void onDone(boolean userChanged);

    }

}
