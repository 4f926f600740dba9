/*
 * Small stand-in for the unavailable library com.nobrain.android.permissions (AndroidPermissions,
 * Checker, Result), written from this app's callers (BActivity, MActivity, JobMonitorActivity)
 * over Android's runtime permissions. Only the members those callers use.
 */
package com.nobrain.android.permissions;

import android.content.Context;

public final class AndroidPermissions {

    private AndroidPermissions() {}

    /** Starts a check of permissions held by the context (an Activity in the callers). */
    public static Checker check(Context context) {
        return new Checker(context);
    }

    /** Starts the handling of an onRequestPermissionsResult answer. */
    public static Result result() {
        return new Result();
    }
}
