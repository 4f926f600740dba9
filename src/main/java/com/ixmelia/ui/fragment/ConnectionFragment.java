/*
 * Shows and edits the web-service connection settings (host, port, wsa, namespace, service,
 * timeout and an HTTPS flag) and tests a connection with them. Values move between the widgets and
 * preferences in three places. loadSettings fills the widgets in onStart, SettingsFocusListener
 * saves a text field when it loses focus and reloads it when it gains focus, and saveSettings
 * writes everything in onStop and before a test. The test reads the just-saved values back from
 * preferences, calls loginManager.testService and reports the outcome through dialogs, including
 * an offer to trust the host's HTTPS certificate. Label texts come from serverResources and are
 * refreshed when an UpdateTranslations event arrives.
 */
package com.ixmelia.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.event.UpdateTranslations;
import com.ixmelia.network.ErrorsHandler;
import com.ixmelia.network.response.TestServiceResponse;
import com.ixmelia.storage.Preferences;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ConnectionFragment extends BaseSettingsFragment {
    /**
     * These are view tags that tell SettingsFocusListener which preference a widget maps to;
     * initFieldsListener attaches them, and the switch compares against these exact strings.
     */
    private static final String PROP_HOST = "setting_host";
    private static final String PROP_HTTPS = "setting_https";
    private static final String PROP_NAMESPACE = "setting_namespace";
    private static final String PROP_PORT = "setting_port";
    private static final String PROP_SERVICE = "setting_service";
    private static final String PROP_TIMEOUT = "setting_timeout";
    private static final String PROP_WSA = "setting_wsa";
    private static final String TAG = ConnectionFragment.class.getSimpleName();

    /**
     * The view fields below are package-visible so the view binder can assign them; they are null
     * before onCreateView and after unbind.
     */
    CheckBox httpsCheckBox;

    TextView hostLabel;

    EditText hostEdit;

    TextView portLabel;

    EditText portEdit;

    TextView wsaLabel;

    EditText wsaEdit;

    TextView namespaceLabel;

    EditText namespaceEdit;

    TextView serviceLabel;

    EditText serviceEdit;

    TextView timeoutLabel;

    EditText timeoutEdit;

    Button testConnectionButton;

    /**
     * One instance is shared by all the text fields, and it tells them apart by their tag rather
     * than by identity. Being static, it holds only the Preferences it is given, not the fragment.
     */
    static class SettingsFocusListener implements View.OnFocusChangeListener {
        Preferences preferences;

        SettingsFocusListener(Preferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            // Only EditText views have a text to move; any other widget, such as the HTTPS
            // checkbox, is left alone (saveSettings stores it).
            if (!(view instanceof EditText))
                return;

            EditText editText = (EditText) view;
            // getTag must be non-null here, which holds because initFieldsListener tags every view
            // before giving it this listener.
            String tag = view.getTag().toString();

            // A tag that matches no case leaves the text untouched, but the cursor step below
            // still runs when focus is gained.
            switch (tag) {
                case PROP_HOST:
                    if (hasFocus)
                        editText.setText(preferences.getHost());
                    else
                        preferences.setHost(editText.getText().toString());
                    break;
                case PROP_PORT:
                    if (hasFocus)
                        editText.setText(preferences.getPort());
                    else
                        preferences.setPort(editText.getText().toString());
                    break;
                case PROP_WSA:
                    if (hasFocus)
                        editText.setText(preferences.getWsa());
                    else
                        preferences.setWsa(editText.getText().toString());
                    break;
                case PROP_NAMESPACE:
                    if (hasFocus)
                        editText.setText(preferences.getNamespace());
                    else
                        preferences.setNamespace(editText.getText().toString());
                    break;
                case PROP_SERVICE:
                    if (hasFocus)
                        editText.setText(preferences.getService());
                    else
                        preferences.setService(editText.getText().toString());
                    break;
                case PROP_TIMEOUT:
                    // The timeout is read back as a value and turned into text for display, while
                    // setTimeout receives the raw typed text.
                    if (hasFocus)
                        editText.setText(String.valueOf(preferences.getTimeout()));
                    else
                        preferences.setTimeout(editText.getText().toString());
                    break;
            }

            // This places the cursor after the reloaded text (for example at 9 for a
            // nine-character host), so typing continues at the end.
            if (hasFocus)
                editText.setSelection(editText.getText().length());
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false inflates without attaching, which leaves adding the view to the container
		// to the fragment framework. Binding right after fills every widget field before onStart
		// uses them.
		View view = inflater.inflate(R.layout.fragment_connection, container, false);
        ButterKnife.bind(this, view);
        return view;
	}

    @Override
    public void onStart() {
        // The order matters: fields are filled from preferences before the focus listener is
        // installed, and labels are translated last. Registration is guarded because onStart runs
        // on every return to the screen, while unregistering happens only in onDestroy.
        super.onStart();
        if (!App.eventBus.isRegistered(this)) {
            App.eventBus.register(this);
        }
        loadSettings();
        initFieldsListener();
        updateTranslations();
    }

    /**
     * This runs on each onStart, so a fresh listener replaces the previous one each time. The
     * checkbox also gets a tag and the listener, but the listener returns early for anything that
     * is not an EditText, so the checkbox state is saved only by saveSettings.
     */
    private void initFieldsListener() {
        SettingsFocusListener settingsFocusListener = new SettingsFocusListener(preferences);

        hostEdit.setTag(PROP_HOST);
        hostEdit.setOnFocusChangeListener(settingsFocusListener);
        portEdit.setTag(PROP_PORT);
        portEdit.setOnFocusChangeListener(settingsFocusListener);
        wsaEdit.setTag(PROP_WSA);
        wsaEdit.setOnFocusChangeListener(settingsFocusListener);
        namespaceEdit.setTag(PROP_NAMESPACE);
        namespaceEdit.setOnFocusChangeListener(settingsFocusListener);
        serviceEdit.setTag(PROP_SERVICE);
        serviceEdit.setOnFocusChangeListener(settingsFocusListener);
        timeoutEdit.setTag(PROP_TIMEOUT);
        timeoutEdit.setOnFocusChangeListener(settingsFocusListener);
        httpsCheckBox.setTag(PROP_HTTPS);
        httpsCheckBox.setOnFocusChangeListener(settingsFocusListener);
    }

    @Override
    public void onStop() {
        // saveSettings runs before soapClient.invalidateAndRebuildService, so any preference the
        // rebuild reads already holds the values left on screen.
        saveSettings();
        soapClient.invalidateAndRebuildService();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than in onStop keeps translation updates arriving while the
        // fragment is stopped; unbind then nulls the widget fields.
        super.onDestroy();
        App.eventBus.unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Each label's text is looked up by its StringResources key in serverResources for the current
     * context.
     */
    private void updateTranslations() {
        hostLabel.setText(serverResources.getString(getContext(), StringResources.host));
        portLabel.setText(serverResources.getString(getContext(), StringResources.port));
        wsaLabel.setText(serverResources.getString(getContext(), StringResources.wsa));
        namespaceLabel.setText(serverResources.getString(getContext(), StringResources.namespace));
        serviceLabel.setText(serverResources.getString(getContext(), StringResources.service));
        timeoutLabel.setText(serverResources.getString(getContext(), StringResources.timeout_sec));
        testConnectionButton.setText(serverResources.getString(getContext(), StringResources.test));
	}

    /**
     * Fills each widget from its stored value; the timeout is turned into text with
     * String.valueOf.
     */
    private void loadSettings() {
        hostEdit.setText(preferences.getHost());
        portEdit.setText(preferences.getPort());
        wsaEdit.setText(preferences.getWsa());
        namespaceEdit.setText(preferences.getNamespace());
        serviceEdit.setText(preferences.getService());
        timeoutEdit.setText(String.valueOf(preferences.getTimeout()));
        httpsCheckBox.setChecked(preferences.isHTTPS());
    }

    /**
     * Mirrors loadSettings field for field, including the HTTPS checkbox, which the focus listener
     * never saves.
     */
    private void saveSettings() {
        preferences.setHost(hostEdit.getText().toString());
        preferences.setPort(portEdit.getText().toString());
        preferences.setWsa(wsaEdit.getText().toString());
        preferences.setNamespace(namespaceEdit.getText().toString());
        preferences.setService(serviceEdit.getText().toString());
        preferences.setTimeout(timeoutEdit.getText().toString());
        preferences.setHttps(httpsCheckBox.isChecked());
    }

    /**
     * Saving before the test is required because testConnection reads every parameter back from
     * preferences, not from the fields.
     */
    void onTestClicked() {
        // Hide keyboard and save data.
        keyboardUtils.hideKeyboard(getActivity());
        saveSettings();
        testConnection();
    }

    private void testConnection() {
        // Prepare and show loading popup.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // setCancelable(false) keeps the loading dialog up until a callback dismisses it, so a
        // back press cannot close it.
        dialogBuilder.setTitle(resources.getString(R.string.checking_connection))
                .setCancelable(false);

        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        // The dialog's content comes from the dialog_loading layout.
        dialogBuilder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_loading, null));
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        // Check connection to web service.
        Callback<TestServiceResponse> testServiceCallback = new Callback<TestServiceResponse>() {
            @Override
            public void onResponse(Response<TestServiceResponse> response, Retrofit retrofit) {
                // The screen was left while the test ran: its dialogs went with it.
                if (getActivity() == null)
                    return;
                alertDialog.dismiss();
                try {
                    // If any level in this chain is missing, this line throws, and the catch below
                    // turns that into the generic connection-error dialog.
                    TestServiceResponse.TestServiceResponseBody testServiceResponseBody = response.body().body.testServiceResponse;
                    AlertDialog.Builder messageBuilder;

                    if (ErrorsHandler.isSuccess(testServiceResponseBody.apiResult)) {
                        messageBuilder = new AlertDialog.Builder(getActivity());
                        // Success needs two things: apiResult counts as success, and result is
                        // present with nil set. For example, a successful apiResult with a null
                        // result still shows connection_error.
                        if (testServiceResponseBody.result != null && testServiceResponseBody.result.nil) {
                            messageBuilder.setTitle(serverResources.getString(getActivity(), StringResources.connection_established))
                                    .setPositiveButton(R.string.ok, null)
                                    .create();
                        } else
                            messageBuilder.setTitle(serverResources.getString(getActivity(), StringResources.connection_error))
                                    .setPositiveButton(R.string.ok, null)
                                    .create();

                        messageBuilder.show();
                    }

                    // This check runs whether or not the success branch ran, so a response can
                    // produce both a result dialog and the error display when both tests hold.
                    if (ErrorsHandler.hasErrors(testServiceResponseBody.apiResult))
                        ErrorsHandler.showErrors(getActivity(), serverResources, testServiceResponseBody.apiResult);

                } catch (Exception e) {
                    Log.e(TAG, "Response error", e);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(serverResources.getString(getActivity(), StringResources.connection_error))
                            .setPositiveButton(R.string.ok, null)
                            .create()
                            .show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null)
                    return;
                alertDialog.dismiss();
                // Only a message that equals the certificate text, ignoring case, leads to the
                // trust prompt; a null or empty message falls through to the generic error.
                String message = t.getMessage();

                if (message != null && !message.isEmpty() && message.equalsIgnoreCase("HTTPS certificate is not trusted")) {
                    new android.app.AlertDialog.Builder(getActivity())
                            .setTitle("HTTPS certificate " + preferences.getHost() + " is not trusted")
                            .setPositiveButton("Trust", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Trusting records the current host and closes the dialog
                                    // without repeating the test, so the user must tap test again.
                                    preferences.setTrustedHTTPSCertificate(preferences.getHost());
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(serverResources.getString(getActivity(), StringResources.connection_error))
                            .setPositiveButton(R.string.ok, null)
                            .create()
                            .show();
                }
            }
        };
        // All arguments come from preferences, which onTestClicked has just written, so they match
        // the fields at the moment of the tap.
        loginManager.testService(
                preferences.getHost(),
                preferences.getPort(),
                preferences.getWsa(),
                preferences.getNamespace(),
                preferences.getService(),
                preferences.getTimeout(),
                preferences.isHTTPS(),
                testServiceCallback);
    }

    /**
     * App.eventBus calls this on the main thread when translations change, so the label updates
     * run where views may be touched.
     */
    public void onEventMainThread(UpdateTranslations event) {
        updateTranslations();
    }
}
