/*
 * Interprets the status rows (ApiResultRow) returned by server calls and turns them into alert
 * dialogs or into OfflineSyncError records for later display. A msgcode of 0 counts as plain
 * success, while every non-zero code counts as an error. Code 2 is unusual because it counts as
 * both a success and an error. Every dialog takes its title from serverResources' error string and
 * uses the row's text as its message.
 */
package com.ixmelia.network;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.ixmelia.R;
import com.ixmelia.model.OfflineSyncError;
import com.ixmelia.model.StringResources;
import com.ixmelia.network.response.model.ApiResultRow;
import com.ixmelia.storage.ServerResources;

import java.util.ArrayList;
import java.util.List;

public class ErrorsHandler {

    public static final String TAG = ErrorsHandler.class.getSimpleName();

    /**
     * Private constructor, because only the static helpers are meant to be used.
     */
    private ErrorsHandler() {}

    /**
     * Returns true as soon as one row has msgcode 0 or 2, and null or empty lists give false. A
     * list with codes [1, 2] is a success even though hasErrors also reports true for it.
     */
    public static boolean isSuccess(List<ApiResultRow> errors) {
        if (errors != null && !errors.isEmpty()) {
            for (ApiResultRow error : errors) {
                if (error.msgcode == 0 || error.msgcode == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any row has a non-zero msgcode, including 2, so it can be true together with
     * isSuccess. A null or empty list gives false.
     */
    public static boolean hasErrors(List<ApiResultRow> errors) {
        if (errors != null && !errors.isEmpty()) {
            for (ApiResultRow error : errors) {
                if (error.msgcode != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens one dialog per error row with non-empty text, so three such rows stack three dialogs.
     * Rows with code 0 or blank text are skipped. Dialogs must be shown from the main thread with
     * a context that can host them.
     */
    public static void showErrors(Context context, ServerResources serverResources, List<ApiResultRow> errors) {
        if (errors != null && !errors.isEmpty()) {
            for (ApiResultRow error : errors) {
                if (error.msgcode != 0 && !TextUtils.isEmpty(error.msgtext)) {
                    new AlertDialog.Builder(context)
                            .setTitle(serverResources.getString(context, StringResources.error))
                            .setMessage(error.msgtext)
                            .setPositiveButton(R.string.ok, null)
                            .create().show();
                }
            }
        }
    }

    public static void showOfflineSyncErrors(Context context, ServerResources serverResources, List<OfflineSyncError> errors) {
        if (errors != null && !errors.isEmpty()) {
            for (OfflineSyncError error : errors) {
                if (!TextUtils.isEmpty(error.getErrorMessage())) {
                    new AlertDialog.Builder(context)
                            .setTitle(serverResources.getString(context, StringResources.error))
                            .setMessage(error.getErrorMessage())
                            .setPositiveButton(R.string.ok, null)
                            .create().show();
                }
            }
        }
    }

    /**
     * Uses the same filter as showErrors and stamps every kept message with the given parentRowId
     * and rowId. It returns an empty list, never null, when nothing qualifies.
     */
    public static List<OfflineSyncError> getErrors(String parentRowId, String rowId, List<ApiResultRow> errors) {
        List<OfflineSyncError> offlineSyncErrors = new ArrayList<>();

        if (errors != null && !errors.isEmpty()) {
            for (ApiResultRow error : errors) {
                if (error.msgcode != 0 && !TextUtils.isEmpty(error.msgtext)) {
                    offlineSyncErrors.add(new OfflineSyncError(parentRowId, rowId, error.msgtext));
                }
            }
        }

        return offlineSyncErrors;
    }

    /**
     * Single-message variant, where null or empty text shows nothing.
     */
    public static void showError(Context context, ServerResources serverResources, String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            new AlertDialog.Builder(context)
                    .setTitle(serverResources.getString(context, StringResources.error))
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.ok, null)
                    .create().show();
        }
    }

}
