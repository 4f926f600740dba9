/*
 * Captures a signature drawn on a DrawingView, writes it to a JPEG file and uploads it with
 * dataManager.putFile. The target table, type and subtype of the upload come from the Action
 * passed in the intent extras. A successful upload registers the returned files as Documents in
 * the database and moves the local file into document storage. When offline, the signature is kept
 * as a DocumentOffline, but only if its parent row is stored offline or is local. The floating
 * button drives this: it calls save and then finish right away, while a single loading dialog
 * covers the upload until one of its callbacks runs.
 */
package com.ixmelia.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.ixmelia.R;
import com.ixmelia.managers.DataManager;
import com.ixmelia.managers.OfflineModeManager;
import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiData;
import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.Document;
import com.ixmelia.model.DocumentOffline;
import com.ixmelia.model.StringResources;
import com.ixmelia.model.event.Action;
import com.ixmelia.model.event.CallAction;
import com.ixmelia.network.ErrorsHandler;
import com.ixmelia.network.response.PutFileResponse;
import com.ixmelia.network.response.model.ApiFileOut;
import com.ixmelia.storage.Preferences;
import com.ixmelia.storage.ServerResources;
import com.ixmelia.storage.db.DatabaseWrapper;
import com.ixmelia.ui.activity.base.BaseMainActivity;
import com.ixmelia.ui.activity.base.ColoredActivity;
import com.ixmelia.ui.widget.DrawingView;
import com.ixmelia.utils.Crutches;
import com.ixmelia.utils.FileUtils;
import com.ixmelia.utils.NotificationUtils;
import com.melnykov.fab.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Response;
import retrofit.Retrofit;

public class SignWOActivity extends BaseMainActivity {

    public static final String ACTION_LOAD = "LoadData";

    Toolbar toolbar;
    FloatingActionButton floatingActionButton;
    DrawingView dv;

    @Inject Preferences preferences;
    @Inject NotificationUtils notificationUtils;
    @Inject DataManager dataManager;
    @Inject ServerResources serverResources;
    @Inject DatabaseWrapper databaseWrapper;
    @Inject OfflineModeManager offlineModeManager;

    /**
     * The one loading dialog this screen shows and dismisses; it is reused while it still belongs
     * to this activity.
     */
    private AlertDialog alertDialog;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wo_sign);
        ButterKnife.bind(this);
        getComponent().inject(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        floatingActionButton.setVisibility(View.VISIBLE);
        floatingActionButton.setColorNormal(preferences.getApplicationColorPrimary(this));
        floatingActionButton.setColorPressed(preferences.getApplicationColorPrimaryDark(this));
        floatingActionButton.setColorRipple(preferences.getApplicationColorPrimaryDark(this));
        floatingActionButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // save only starts the upload; finish is called at once, without waiting
                        // for the callbacks.
                        save();
                        finish();
                    }
                });
    }


    @Override public int provideColorPrimary() {
        return preferences.getApplicationColorPrimary(this);
    }

    @Override public int provideColorPrimaryDark() {
        return preferences.getApplicationColorPrimaryDark(this);
    }


    /**
     * Call actions delivered to this screen are ignored.
     */
    @Override protected void executeCallAction(CallAction event) {
    }

    /**
     * Does nothing when the drawing view was not bound.
     */
    private void save() {

        if (dv == null) {
            return;
        }
        Bitmap bitmap = dv.getBitmap();

        try {
            // createTempFile adds its own unique part to the name after the prefix and timestamp;
            // if getExternalCacheDir returns null, the system temp directory is used instead.
            File imageFile = File.createTempFile("Mobile_Signature_" + System.currentTimeMillis(), ".jpg", getExternalCacheDir());
            // try-with-resources closes the stream before the upload starts, so the file is
            // complete when it is sent.
            try (FileOutputStream fout = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            }

            sendDocument(Uri.fromFile(imageFile));
        } catch (IOException e) {
            Log.e(TAG, "Cannot save image to temporary file!", e);
        }
        }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendDocument(final Uri fileUri) {
        // Requires an Action stored under the extra key "action"; without it, this line throws.
        final Action callerAction = (Action) getIntent().getExtras().get("action");
        final ApiAction action = callerAction.getAction();

        showProgressIndicator();

        String controlName = action.type + "_" + action.mTable + "_" + action.subType;
        // Keeps the text between the first and last underscore. For example, type "A", table "WO"
        // and subtype "S" give "A_WO_S" and then "WO"; type "X_Y", table "T" and subtype "S" give
        // "Y_T".
        final String dataType = controlName.substring(controlName.indexOf("_") + 1, controlName.lastIndexOf("_"));

        final ApiProgramRow apiProgramRow = new ApiProgramRow(action.mTable, action.type, action.subType);

        ApiData apiData = new ApiData(dataType, callerAction.getDataRequest().rowId, "", "", "");

        dataManager.putFile(this, apiProgramRow, apiData, fileUri, new DataManager.RetrofitCallback<PutFileResponse>() {
            @Override
            public void onResponse(Response<PutFileResponse> response, Retrofit retrofit) {
                // An unsuccessful HTTP response goes down the failure path with a null throwable,
                // which hides the dialog and shows a connection error.
                if (!response.isSuccess()) {
                    onFailure(null);
                    return;
                }
                // The dialog is hidden before apiResult is checked, so both branches below run
                // with it closed.
                dismissProgressIndicator();
                if (ErrorsHandler.isSuccess(response.body().getBody().apiResult)) {
                    List<ApiFileOut> apiFiles = response.body().body.putFileResponse.apiFiles;
                    List<Document> documentList = new ArrayList<>();
                    // One Document per returned file. Every entry takes its size from the same
                    // local signature file, which is resolved from fileUri.
                    for (int j = 0; j < apiFiles.size(); j++) {
                        ApiFileOut apiFileOut = apiFiles.get(j);
                        File file = new File(FileUtils.getPathFromUri(SignWOActivity.this, fileUri));

                        Document document = new Document();
                        document.rowId = apiFileOut.fileId;
                        document.fileId = apiFileOut.fileId;
                        document.fileName = apiFileOut.fileName;
                        document.fileSize = String.valueOf(file.length());

                        // Parses a timestamp with milliseconds and no zone as UTC; null or
                        // unparseable text sets modifyTime to 0.
                        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
                        try {
                            DateTime dateTime = format.withZoneUTC().parseDateTime(apiFileOut.modifyTime);
                            document.modifyTime = dateTime.getMillis();
                        } catch (Exception e) {
                            Log.e(ColoredActivity.TAG, "Error while parsing date", e);
                            document.modifyTime = 0L;
                        }

                        try {
                            // Moves the temp file under the server's file id. A failed move is
                            // only logged, and the document is still registered.
                            FileUtils.moveDocument(SignWOActivity.this, document.rowId, fileUri, document.fileName);
                        } catch (IOException | NullPointerException e) {
                            Log.e(ColoredActivity.TAG, "Can't save document", e);
                        }

                        documentList.add(document);
                    }
                    // All documents are registered in one call after the loop, including an empty
                    // list when the server returned no files.
                    databaseWrapper.registerFiles(documentList);
                } else {
                    // Errors are shown only if the result carries them; any other unsuccessful
                    // result ends with no message.
                    if (ErrorsHandler.hasErrors(response.body().getBody().apiResult)) {
                        ErrorsHandler.showErrors(SignWOActivity.this, serverResources, response.body().getBody().apiResult);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissProgressIndicator();

                // t may be null when reached from onResponse.
                Log.e(ColoredActivity.TAG, "Filed to upload the document", t);
                Toast.makeText(SignWOActivity.this,
                        serverResources.getString(SignWOActivity.this, StringResources.connection_error),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOffline(boolean hasCache) {
                String rowId = callerAction.getDataRequest().rowId;
                boolean rowExist = offlineModeManager.isWorkOrderStored(rowId);

                // The signature is kept offline only if the caller's work order is stored offline
                // or its row id is local; a local row gets an empty parent id below.
                if (rowExist || Crutches.isLocalRowId(rowId)) {
                    String attachmentUri = "";
                    // The new local id names the copied attachment and also becomes the offline
                    // document's row id.
                    String localRowId = offlineModeManager.createApiDataRowId();
                    try {
                        // If the copy fails, no offline document is saved and an error is shown.
                        attachmentUri = FileUtils.copyDocument(SignWOActivity.this, localRowId, fileUri, null);
                    } catch (IOException e) {
                        Log.e(ColoredActivity.TAG, "Error", e);
                        dismissProgressIndicator();
                        Toast.makeText(SignWOActivity.this,
                                serverResources.getString(SignWOActivity.this, StringResources.error),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DocumentOffline documentOffline = new DocumentOffline();
                    if (rowExist) {
                        documentOffline.setParentRowId(rowId);
                    } else {
                        documentOffline.setParentRowId("");
                    }
                    documentOffline.setRowId(localRowId);
                    documentOffline.setTable(apiProgramRow.getTable());
                    documentOffline.setType(apiProgramRow.getType());
                    documentOffline.setSubType(apiProgramRow.getSubtype());
                    documentOffline.setAttachmentUri(attachmentUri);
                    // Saved under the caller's row id in both the stored and the local case.
                    offlineModeManager.saveDocument(rowId, documentOffline);
                    dismissProgressIndicator();
                } else {
                    dismissProgressIndicator();

                    Log.e(ColoredActivity.TAG, "Filed to upload the document");
                    Toast.makeText(SignWOActivity.this,
                            serverResources.getString(SignWOActivity.this, StringResources.connection_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Dismisses any visible dialog first, then reuses the existing one if this activity owns it,
     * or else creates a new one in the app's primary colour.
     */
    public void showProgressIndicator() {
        Log.d(TAG + "_AlertDialog", "show");
        dismissProgressIndicator();
        if (alertDialog == null || alertDialog.getOwnerActivity() != this) {
            alertDialog = notificationUtils.createLoadingDialog(this, preferences.getApplicationColorPrimary(this));
        }
        alertDialog.show();
    }

    public void dismissProgressIndicator() {
        Log.d(TAG + "_AlertDialog", "dismiss");
        // Acts only on a dialog that is showing; anything dismiss throws is caught and logged
        // without its cause.
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "Can't dismiss progress indicator");
            }
        }
    }
}
