/*
 * Login screen. It shows username and password fields, an optional save-password box, the device
 * id and the app version, and it drives the login request. onLoginClicked shows a loading dialog
 * and calls LoginManager.login with a callback. Either a success with a nil result or an offline
 * safe-mode reply leads to proceedLogin, which stores the password if asked, clears user-related
 * data and fetches user preferences under TAG. onEventMainThread then waits for an
 * OnEndFetchRequests event whose caller equals TAG, and either opens the job monitor or shows an
 * error. Bus events arrive only between onStart and onStop.
 */
package com.ixmelia.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.LoginManager;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.event.OnEndFetchRequests;
import com.ixmelia.model.event.UpdateTranslations;
import com.ixmelia.network.ErrorsHandler;
import com.ixmelia.network.response.LoginResponse;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.activity.base.BaseLoginActivity;
import com.ixmelia.utils.KeyboardUtils;
import com.ixmelia.utils.NotificationUtils;

import javax.inject.Inject;

import retrofit.Response;
import retrofit.Retrofit;

public class LoginActivity extends BaseLoginActivity {

    /**
     * TAG is both the caller id handed to fetchUserPreferences and the value compared in
     * onEventMainThread. Both sides change together if the class is renamed.
     */
    public static final String TAG = LoginActivity.class.getSimpleName();

    @Inject
    LoginManager loginManager;

    @Inject
    DataManager dataManager;

    @Inject
    KeyboardUtils keyboardUtils;

    @Inject
    Preferences preferences;

    @Inject
    ServerResources serverResources;

    @Inject
    NotificationUtils notificationUtils;

    @Inject
    Resources resources;

    /**
     * The view fields are package-visible because LoginActivity$$ViewBinder assigns them directly.
     */
    TextView usernameLabel;

    TextView passwordLabel;

    TextView deviceIdLabel;

    EditText userNameEdit;

    EditText passwordEdit;

    CheckBox savePasswordCheckBox;

    TextView deviceIdTextView;

    TextView appVersionTextView;

    Button loginButton;

    /**
     * Loading dialog of the latest login attempt. Each click replaces it. It is dismissed on error
     * paths, when the matching fetch event arrives, or in onDestroy.
     */
    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // bind must follow setContentView so that the views exist. Injection comes next, and both
        // must be done before preferences and the view fields are used below.
        ButterKnife.bind(this);
        getComponent().inject(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (preferences.isSavePassword()) {
            String savedPassword = preferences.getSavedPassword();
            passwordEdit.setText(savedPassword);
        }

        // A negative expiration time counts as disabled, and only then may the user choose to save
        // the password. For example, -1 shows the box. Any value of 0 or more forces the flag off
        // and hides the box, so onLoginClicked leaves the flag alone.
        boolean isExpirationDisabled = preferences.getExpirationTime() < 0;
        if (isExpirationDisabled) {
            savePasswordCheckBox.setChecked(preferences.isSavePassword());
            savePasswordCheckBox.setVisibility(View.VISIBLE);
        } else {
            preferences.setSavePassword(false);
            savePasswordCheckBox.setVisibility(View.GONE);
        }

        deviceIdTextView.setText(preferences.getDeviceId().toUpperCase());
        appVersionTextView.setText(String.format(resources.getString(R.string.offline_version), App.getVersion()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!App.eventBus.isRegistered(this)) {
            App.eventBus.register(this);
        }

        // The email restored here is the one onStop stored, so text the user typed survives
        // leaving and returning to the screen.
        String email = preferences.getCurrentUserEmail();
        userNameEdit.setText(email);

        // Labels are fetched from serverResources on every start. They are refreshed again on
        // UpdateTranslations events while the activity is registered.
        updateTranslations();
    }

    @Override
    protected void onStop() {
        // The typed email is stored before unregistering. This runs on every stop, whether or not
        // the login succeeded.
        preferences.setCurrentUserEmail(userNameEdit.getText().toString());

        App.eventBus.unregister(this);
        super.onStop();
    }

    private void updateTranslations() {
        usernameLabel.setText(serverResources.getString(this, StringResources.user_name));
        passwordLabel.setText(serverResources.getString(this, StringResources.password));
        deviceIdLabel.setText(serverResources.getString(this, StringResources.device_id));
        savePasswordCheckBox.setText(serverResources.getString(this, StringResources.save_password));
        loginButton.setText(serverResources.getString(this, StringResources.login));
    }

    /**
     * Reached from the binder's debounced click listener, so quick repeated taps do not send
     * several requests.
     */
    void onLoginClicked() {
        keyboardUtils.hideKeyboard(this);

        alertDialog = notificationUtils.createLoadingDialog(this, preferences.getApplicationColorPrimary(this));
        alertDialog.show();

        LoginManager.RequestCallback<LoginResponse> requestCallback = new LoginManager.RequestCallback<LoginResponse>() {
            @Override
            public void onResponse(Response<LoginResponse> response, Retrofit retrofit) {
                // Starts as true, so the attempt only counts as clean once the result check below
                // clears it.
                boolean hasErrors = true;
                try {
                    LoginResponse baseResponse = response.body();
                    LoginResponse.ApiLoginResponse apiResponse = baseResponse.body.apiLoginResponse;
                    if (ErrorsHandler.isSuccess(apiResponse.apiResult)) {
                        // Login counts as successful only when result is present and its nil flag
                        // is set. For example, a null result gives hasErrors true and shows the
                        // connection-error dialog.
                        hasErrors = !(apiResponse.result != null && apiResponse.result.nil);
                        if (hasErrors) {
                            if (alertDialog != null)
                                alertDialog.dismiss();
                            new AlertDialog.Builder(LoginActivity.this)
                                    .setTitle(serverResources.getString(LoginActivity.this, StringResources.connection_error))
                                    .setPositiveButton(R.string.ok, null)
                                    .create()
                                    .show();
                        } else {
                            proceedLogin();
                        }
                    } else {
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    }

                    // Checked separately from isSuccess, so any errors carried in apiResult are
                    // shown after either branch.
                    if (ErrorsHandler.hasErrors(apiResponse.apiResult)) {
                        ErrorsHandler.showErrors(LoginActivity.this, serverResources, apiResponse.apiResult);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Response error", e);

                    if (alertDialog != null)
                        alertDialog.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
                    alertDialogBuilder.setTitle(serverResources.getString(LoginActivity.this, StringResources.connection_error))
                    .setPositiveButton(R.string.ok, null).create();
                    alertDialogBuilder.show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                new AlertDialog.Builder(LoginActivity.this)
                        .setTitle(serverResources.getString(LoginActivity.this, StringResources.connection_error))
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .show();
            }

            @Override
            public void onOffline(boolean safeMode) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (safeMode) {
                    proceedLogin();
                } else {
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle(serverResources.getString(LoginActivity.this, StringResources.connection_error))
                            .setPositiveButton(R.string.ok, null)
                            .create()
                            .show();
                }
            }
        };

        // The flag is taken from the checkbox only while it is shown. When the box is hidden,
        // onCreate has already forced the flag off.
        if (savePasswordCheckBox.getVisibility() == View.VISIBLE) {
            preferences.setSavePassword(savePasswordCheckBox.isChecked());
        }

        // Sent after the flag is stored, because proceedLogin reads isSavePassword to decide
        // whether to keep the typed password.
        loginManager.login(this, userNameEdit.getText().toString(), passwordEdit.getText().toString(), requestCallback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(SettingsActivity.createIntent(this, false));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnEndFetchRequests event) {
        // Events from other callers are ignored, so fetches started elsewhere neither close the
        // dialog nor leave this screen.
        boolean isAuthorizationCall = event.getCaller().equals(TAG);
        if (isAuthorizationCall) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            int errorsCount = event.getErrorsCount();
            if (errorsCount > 0) {
                // The title here comes from the app's own string resource rather than from
                // serverResources like the other dialogs.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.connection_error))
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .show();
            } else {
                startActivity(JobMonitorActivity.createIntent(this));
                // finish takes the login screen off the back stack, so pressing back in the job
                // monitor does not return here.
                finish();
            }
        }
    }

    private void proceedLogin() {
        if (preferences.isSavePassword()) {
            preferences.setSavedPassword(userNameEdit.getText().toString(), passwordEdit.getText().toString());
        }

        // fetchUserPreferences runs only in onDone, after clearing has finished, and it passes
        // that operation's result on.
        loginManager.clearUserRelatedData(LoginActivity.this, new LoginManager.OperationCallback() {
            @Override
            public void onDone(boolean result) {
                dataManager.fetchUserPreferences(LoginActivity.this, TAG, result);
            }
        });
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
        updateTranslations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the activity is destroyed, for example when
        // the fetch event never arrived.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
