/*
 * Builds AlertDialogs whose title and button texts come from ServerResources, looked up by
 * StringResources keys with the caller's context. createLoadingDialog inflates the loading layout,
 * finds its first ProgressBar by walking the view tree depth-first, and colours it before the
 * dialog is built. setProgressBarColor is public and static, so it can be used on any bar, not
 * only the dialog's.
 */
package com.ixmelia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.ixmelia.R;
import com.ixmelia.model.StringResources;
import com.ixmelia.storage.ServerResources;

/**
 * Builds the loading and prompt dialogs with the server's translations. The dialogs are returned
 * created but not shown.
 */
public class NotificationUtils {

    /**
     * Source of every title and button label; each lookup is done at build time with the context
     * passed to the create method.
     */
    private final ServerResources serverResources;

    public NotificationUtils(ServerResources serverResources) {
        this.serverResources = serverResources;
    }

    /**
     * A non-cancelable "Loading" dialog whose progress bar takes the given colour. An activity
     * context becomes the owner, so callers can reuse the dialog for that activity.
     */
    public AlertDialog createLoadingDialog(Context context, int color) {
        // Inflated with a null parent, so the layout root's own layout params are dropped; the
        // dialog hosts the view through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        // findProgressBar returns null for a layout without a bar, and setProgressBarColor then
        // does nothing, so the dialog is still built.
        setProgressBarColor(findProgressBar(view), color);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(serverResources.getString(context, StringResources.loading))
                .setView(view)
                .setCancelable(false)
                .create();
        // Only an Activity can own the dialog; an application or other non-activity context leaves
        // it without an owner.
        if (context instanceof Activity) {
            dialog.setOwnerActivity((Activity) context);
        }
        return dialog;
    }

    /**
     * A Yes/No question: positive runs on Yes, negative on No.
     */
    public AlertDialog createPromptDialog(Context context, String message,
                                          DialogInterface.OnClickListener positive,
                                          DialogInterface.OnClickListener negative) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(serverResources.getString(context, StringResources.yes), positive)
                .setNegativeButton(serverResources.getString(context, StringResources.no), negative)
                .create();
    }

    /**
     * A null bar is ignored. From Lollipop the indeterminate tint list is set; before it, the
     * indeterminate drawable, when present, gets an SRC_IN filter, which keeps its shape and
     * paints it in the colour.
     */
    public static void setProgressBarColor(ProgressBar progressBar, int color) {
        if (progressBar == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        } else if (progressBar.getIndeterminateDrawable() != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Returns the view itself when it is a ProgressBar, else the first bar found among its
     * descendants in child order, depth-first; null when there is none.
     */
    private static ProgressBar findProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProgressBar progressBar = findProgressBar(group.getChildAt(i));
                if (progressBar != null) {
                    return progressBar;
                }
            }
        }
        return null;
    }
}
