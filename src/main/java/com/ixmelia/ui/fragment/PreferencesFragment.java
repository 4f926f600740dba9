/*
 * Edits the current user's email and the app language, and fetches the user's preferences from the
 * server. Values flow from preferences into the widgets in onStart, back to preferences on each
 * focus loss or spinner selection, and once more in onStop. A fetch shows a loading dialog and
 * hands the work to dataManager. The result arrives later as an OnEndFetchRequests event, which
 * closes the dialog and either reports an error or finishes the activity.
 */
package com.ixmelia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.model.Language;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.event.OnEndFetchRequests;
import com.ixmelia.model.event.UpdateTranslations;

public class PreferencesFragment extends BaseSettingsFragment {
    TextView userNameLabel;

    EditText usernameEdit;

    TextView languageLabel;

    Spinner languageSpinner;

    Button fetchButton;

    private ArrayAdapter<Language> languagesAdapter;
    /**
     * Holds the loading dialog of the fetch in progress; it stays null until the first fetch and
     * is dismissed when the fetch ends or the view is destroyed.
     */
    private AlertDialog alertDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_preferences, container, false);
        ButterKnife.bind(this, view);
        return view;
	}

    @Override
    public void onStart() {
        super.onStart();
        if (!App.eventBus.isRegistered(this)) {
            App.eventBus.register(this);
        }
        loadSettings();
        initFieldsListener();
        updateTranslations();
    }

    @Override
    public void onStop() {
        // Saving on stop covers a change still sitting in the email field that never lost focus.
        super.onStop();
        saveSettings();
    }

    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        App.eventBus.unregister(this);
        super.onDestroy();
    }

    private void loadSettings() {
        usernameEdit.setText(preferences.getCurrentUserEmail());
        // A new adapter over every Language value is built on each onStart, and the stored
        // language picks the spinner position.
        languagesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                Language.values());
        languageSpinner.setAdapter(languagesAdapter);
        languageSpinner.setSelection(languagesAdapter.getPosition(preferences.getLanguage()));
    }

    private void updateTranslations() {
        userNameLabel.setText(serverResources.getString(getContext(), StringResources.user_name));
        languageLabel.setText(serverResources.getString(getContext(), StringResources.language));
        fetchButton.setText(serverResources.getString(getContext(), StringResources.fetch_user_pref));
    }

    private void saveSettings() {
        preferences.setCurrentUserEmail(usernameEdit.getText().toString());
        // The cast holds because the adapter contains only Language values.
        preferences.setLanguage((Language) languageSpinner.getSelectedItem());
    }

    private void initFieldsListener() {
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cast holds because this listener is attached only to usernameEdit.
                EditText editText = (EditText) v;

                // Gaining focus reloads the stored email and moves the cursor to its end; losing
                // focus stores what was typed.
                if (hasFocus) {
                    editText.setText(preferences.getCurrentUserEmail());
                    editText.setSelection(editText.getText().length());
                } else {
                    preferences.setCurrentUserEmail(editText.getText().toString());
                }
            }
        });

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner choice is saved at once, without waiting for onStop.
                preferences.setLanguage((Language) languageSpinner.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    void onFetchUserPreferencesClicked() {
        // A fetch starts only for a valid current user; otherwise a dialog reports an incorrect
        // user id or password and nothing is requested.
        if (dataManager.isCurrentUserValid()) {
            alertDialog = notificationUtils.createLoadingDialog(getActivity(), preferences.getApplicationColorPrimary(getActivity()));
            alertDialog.show();
            soapClient.invalidateAndRebuildService();
            // Passing TAG as the caller lets onEventMainThread pick out the end event of this
            // fetch from those of other callers.
            dataManager.fetchUserPreferences(getContext(), TAG, true);
        } else
            new AlertDialog.Builder(getContext())
                    .setTitle(serverResources.getString(getActivity(), StringResources.incorrect_userid_or_password))
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show();
    }

    public void onEventMainThread(OnEndFetchRequests event) {
        // Events from other callers are ignored, so fetches started elsewhere neither close this
        // dialog nor finish the activity.
        if (event.getCaller().equals(TAG)) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }

            // Any error count above zero (for example 1) shows a connection-error dialog and keeps
            // the screen open; a count of zero finishes the activity.
            if (event.getErrorsCount() > 0) {
                new AlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.connection_error))
                        .setPositiveButton(R.string.ok, null)
                        .create()
                        .show();
            } else {
                getActivity().finish();
            }
        }
    }

    public void onEventMainThread(UpdateTranslations event) {
        updateTranslations();
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a loading dialog that is still showing from outliving the
        // fragment's view.
        super.onDestroyView();
        if (alertDialog != null)
            alertDialog.dismiss();
    }
}
