/*
 * Shows one text value in a full-screen editor, either editable with a save button or read-only,
 * and reports edits through App.eventBus. createIntent packs the row id, field id, label, text,
 * color and editable flag, and onCreate reads them back. onCreate then sets up the keyboard,
 * button, title, length limit and color, and records the loaded text. Back navigation, from the
 * toolbar or the system, compares the current text with that record: it either finishes directly
 * or asks whether to save. Saving posts an OnTextEditChange carrying rowId, fieldId and the text,
 * and the activity then finishes.
 */
package com.ixmelia.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixmelia.App;
import com.ixmelia.R;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.event.CallAction;
import com.ixmelia.model.event.OnTextEditChange;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.ui.activity.base.BaseMainActivity;
import com.ixmelia.ui.adapter.MScreenAdapter;
import com.ixmelia.utils.Crutches;
import com.ixmelia.utils.NotificationUtils;
import com.melnykov.fab.FloatingActionButton;

import javax.inject.Inject;

public class TextEditActivity extends BaseMainActivity {

    public static final String ARG_FIELD_ID = "field_id";
    public static final String ARG_ROW_ID = "row_id";
    public static final String ARG_LABEL = "label";
    public static final String ARG_TEXT = "text";
    public static final String ARG_TEXT_COLOR = "text_color";
    public static final String ARG_EDITABLE = "editable";
    public static final String TAG = TextEditActivity.class.getSimpleName();

    @Inject
    Preferences preferences;
    @Inject
    NotificationUtils notificationUtils;
    @Inject
    ServerResources serverResources;

    Toolbar toolbar;
    EditText edit;
    FloatingActionButton floatingActionButton;

    /**
     * These stay empty strings when the activity starts without extras, so a save would post
     * blanks.
     */
    private String fieldId = "";
    private String rowId = "";

    /**
     * Display limit for the FreeRemark field. A value of -1 counts as not set and 0 counts as no
     * limit; in both cases no length filter is applied.
     */
    private double fieldDisplayLimit;
    private boolean isLimitSet;
    private boolean isLimitNonZero;

    /**
     * Holds the text present right after onCreate filled the editor; changesWasMade compares
     * against it.
     */
    private String originalText;

    /**
     * Defaults to true when no extras are given, so back navigation can still prompt.
     */
    private boolean editable = true;

    /**
     * The extras written here use the same keys onCreate reads back. textColor is a color int, and
     * editable chooses between edit mode and view mode.
     */
    public static Intent createIntent(Context context, String rowId, String fieldId, String label, String text, int textColor, boolean editable) {
        Intent intent = new Intent(context, TextEditActivity.class);
        intent.putExtra(ARG_FIELD_ID, fieldId);
        intent.putExtra(ARG_ROW_ID, rowId);
        intent.putExtra(ARG_LABEL, label);
        intent.putExtra(ARG_TEXT, text);
        intent.putExtra(ARG_TEXT_COLOR, textColor);
        intent.putExtra(ARG_EDITABLE, editable);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_edit);
        // Binding and injection must come first. setSupportActionBar colors the toolbar through
        // provideColorPrimary, which reads the injected preferences, and the button setup below
        // needs the bound views.
        ButterKnife.bind(this);
        getComponent().inject(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        int softInput;
        if (getIntent() != null && getIntent().getExtras() != null) {
            fieldId = getIntent().getStringExtra(ARG_FIELD_ID);
            rowId = getIntent().getStringExtra(ARG_ROW_ID);
            editable = getIntent().getBooleanExtra(ARG_EDITABLE, true);
            // Edit mode keeps the keyboard open and resizes the window around it. It also shows
            // the save button in the app's primary colors, and a click on that button saves and
            // finishes without a prompt.
            if (editable) {
                softInput = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                floatingActionButton.setVisibility(View.VISIBLE);
                floatingActionButton.setColorNormal(preferences.getApplicationColorPrimary(this));
                floatingActionButton.setColorPressed(preferences.getApplicationColorPrimaryDark(this));
                floatingActionButton.setColorRipple(preferences.getApplicationColorPrimaryDark(this));
                floatingActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        save();
                        finish();
                    }
                });
            } else {
                // View mode hides the keyboard and the save button. Typing is also blocked further
                // down.
                softInput = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
                floatingActionButton.setVisibility(View.GONE);
            }
            getWindow().setSoftInputMode(softInput);

            actionBar.setTitle(getIntent().getStringExtra(ARG_LABEL));
            edit.setText(getIntent().getStringExtra(ARG_TEXT));
            // Places the cursor after the last character.
            edit.setSelection(edit.getText().length());

            // Example: a limit of 250.9 becomes a LengthFilter of 250 characters, and only for
            // FreeRemark. The filter is installed after setText, so an already longer loaded text
            // stays whole and only later input is capped.
            fieldDisplayLimit = Crutches.parseDouble(MScreenAdapter.getDataField("Field_Display_Limit"));
            isLimitSet = fieldDisplayLimit != -1;
            isLimitNonZero = fieldDisplayLimit != 0;
            if (fieldId.equals("FreeRemark") && isLimitSet && isLimitNonZero) {
                InputFilter[] fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter((int) fieldDisplayLimit);
                edit.setFilters(fArray);
            }

            // Falls back to rowMScreenValueColor when the intent carries no color extra.
            edit.setTextColor(getIntent().getIntExtra(ARG_TEXT_COLOR, getResources().getColor(R.color.rowMScreenValueColor)));
            if (!editable) {
                // Removing the key listener blocks keyboard input in view mode.
                edit.setKeyListener(null);
            }
        }
        // Recorded after setText, so unchanged loaded text never counts as an edit. Without
        // extras, this is whatever text the layout starts with.
        originalText = edit.getText().toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up button follows the same rule as onBackPressed: it prompts only
                // when the text differs.
                if (changesWasMade()) {
                    askForSaveEndExit();
                }
                else {
                    finish();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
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

    @Override
    public void onBackPressed() {
        if (changesWasMade()) {
            askForSaveEndExit();
        }
        else
            super.onBackPressed();
    }

    /**
     * Read-only mode never reports changes, so it always exits directly. Otherwise any difference
     * from originalText counts, whitespace included.
     */
    private boolean changesWasMade(){
        if (!editable) return false;
        return !originalText.equals(edit.getText().toString());
    }

    private void askForSaveEndExit() {

        // The prompt text comes from serverResources. The first listener saves and then finishes;
        // the second finishes and drops the edit.
        notificationUtils.createPromptDialog(this, serverResources.getString(this, StringResources.data_on_the_screen_changed_prompt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                save();
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        }).show();
    }

    private void save() {
        // Only posts the event; applying the change is left to whichever subscriber receives
        // OnTextEditChange.
        App.eventBus.post(new OnTextEditChange(rowId, fieldId, edit.getText().toString()));
    }

    /**
     * Call actions have no effect on this screen.
     */
    @Override
    protected void executeCallAction(CallAction action) {

    }

}
