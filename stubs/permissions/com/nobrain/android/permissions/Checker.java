/*
 * Small stand-in for the unavailable library com.nobrain.android.permissions (AndroidPermissions,
 * Checker, Result), written from this app's callers over Android's runtime permissions.
 */
package com.nobrain.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks at once, on the caller's thread, whether the context holds the permissions: all held
 * runs hasPermissions with the requested ones, otherwise noPermissions gets the missing ones.
 */
public class Checker {

    private final Context context;
    private String[] permissions;
    private Action0 hasPermissions;
    private Action1 noPermissions;

    Checker(Context context) {
        this.context = context;
    }

    public Checker permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Checker hasPermissions(Action0 action) {
        this.hasPermissions = action;
        return this;
    }

    public Checker noPermissions(Action1 action) {
        this.noPermissions = action;
        return this;
    }

    public void check() {
        if (context == null || permissions == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (hasPermissions != null) {
                hasPermissions.call(permissions);
            }
        } else if (noPermissions != null) {
            noPermissions.call(missing.toArray(new String[0]));
        }
    }

    /** Called with the requested permissions when all are held. */
    public interface Action0 {
        void call(String[] permissions);
    }

    /** Called with the permissions that are not held. */
    public interface Action1 {
        void call(String[] permissions);
    }
}
