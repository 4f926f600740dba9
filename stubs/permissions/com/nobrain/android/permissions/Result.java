/*
 * Small stand-in for the unavailable library com.nobrain.android.permissions (AndroidPermissions,
 * Checker, Result), written from this app's callers over Android's runtime permissions.
 */
package com.nobrain.android.permissions;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an onRequestPermissionsResult answer: when every permission registered for the request
 * code was granted the granted action runs, otherwise the denied one. A permission missing from
 * the answer (an interrupted request gives empty arrays) counts as denied.
 */
public class Result {

    private final Map<Integer, String[]> permissions = new HashMap<>();
    private final Map<Integer, Action0> grantedActions = new HashMap<>();
    private final Map<Integer, Action1> deniedActions = new HashMap<>();

    Result() {}

    public Result addPermissions(int requestCode, String... permissions) {
        this.permissions.put(requestCode, permissions);
        return this;
    }

    public Result putActions(int requestCode, Action0 granted, Action1 denied) {
        grantedActions.put(requestCode, granted);
        deniedActions.put(requestCode, denied);
        return this;
    }

    public void result(int requestCode, String[] permissions, int[] grantResults) {
        if (!grantedActions.containsKey(requestCode) && !deniedActions.containsKey(requestCode)) {
            return;
        }
        String[] registered = this.permissions.get(requestCode);
        if (registered == null) {
            registered = permissions != null ? permissions : new String[0];
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : registered) {
            if (isGranted(permission, permissions, grantResults)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (denied.isEmpty() && !granted.isEmpty()) {
            Action0 action = grantedActions.get(requestCode);
            if (action != null) {
                action.call();
            }
        } else {
            Action1 action = deniedActions.get(requestCode);
            if (action != null) {
                action.call(granted.toArray(new String[0]), denied.toArray(new String[0]));
            }
        }
    }

    private static boolean isGranted(String permission, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return false;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /** Called when every permission was granted. */
    public interface Action0 {
        void call();
    }

    /** Called with the granted and the denied permissions when any was denied. */
    public interface Action1 {
        void call(String[] grantedPermissions, String[] deniedPermissions);
    }
}
