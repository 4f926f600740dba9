/*
 * Turns ApiAction records into app actions. The deprecated callAction overloads act at once: an
 * action lacking a type, table or subtype goes to the callback or a toast, type "M" opens
 * MActivity and type "B" opens BActivity. The build methods apply the same emptiness test but wrap
 * each ApiAction in a NavigationAction or a CallAction instead, and buildActions maps a whole list
 * by actionId. The load, save and update builders make a new ApiAction from an existing action's
 * one and change only its callAction name.
 */
package com.ixmelia.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ixmelia.model.ApiAction;
import com.ixmelia.model.event.Action;
import com.ixmelia.model.event.CallAction;
import com.ixmelia.model.event.NavigationAction;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.ui.activity.BActivity;
import com.ixmelia.ui.activity.MActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionUtils {
    public static final String TAG = ActionUtils.class.getSimpleName();
    /**
     * Receives the callAction, field and value of an action that has no screen to open.
     */
    public interface ActionCallback {
        void onAction(String callAction, String field, String value);
    }

    /**
     * Delegates with a null request, so an "M" screen opened this way never gets a rowId extra.
     */
    @Deprecated
    public static boolean callAction(Context context, ApiAction action, final ActionCallback callback) {
        return callAction(context, action, null, callback);
    }

    @Deprecated
    public static boolean callAction(Context context, ApiAction action, ApiDataRequest request, final ActionCallback callback) {
        // A null action returns false without calling the callback or showing a toast.
        if (action == null) {
            return false;
        }

        // These three fields choose the branch: if any is null or empty the action is a call, so
        // type "M" with an empty mTable still goes to the callback, not to MActivity.
        final String type = action.type;
        final String mTable = action.mTable;
        final String subType = action.subType;

        // call
        if (type == null || mTable == null || subType == null || type.isEmpty() || mTable.isEmpty()
                || subType.isEmpty()) {
            if (callback != null) {
                callback.onAction(action.callAction, action.field, action.value);
            } else {
                Toast.makeText(context, action.callAction + " " + action.field + " " + action.value, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // new MActivity
        else if (type.equals("M")) {
            // "M" screens receive the three strings as separate extras, plus the request's rowId
            // when a request is given.
            Intent intent = new Intent(context, MActivity.class);
            intent.putExtra("cType", action.type);
            intent.putExtra("cTable", mTable);
            intent.putExtra("cSubType", subType);
            if (request != null) {
                intent.putExtra("rowId", request.rowId);
            }
            context.startActivity(intent);
        }
        // new BActivity
        else if (type.equals("B")) {
            // "B" screens receive the whole ApiAction as a single extra, which requires ApiAction
            // to be storable in an Intent.
            Intent intent = new Intent(context, BActivity.class);
            intent.putExtra("action", action);
            context.startActivity(intent);
        } else {
            // Any other type is logged and reported as failed, and the callback is not called.
            Log.e(TAG, "Unknown screen type " + type);
            return false;
        }
        return true;
    }

    /**
     * Linear search in which the first action with an equal actionId wins; no match returns false,
     * and a null list throws.
     */
    @Deprecated
    public static boolean callAction(Context context, List<ApiAction> actions, String actionId, final ActionCallback callback) {
        for (ApiAction action : actions) {
            if (action.actionId.equals(actionId)) {
                return callAction(context, action, null, callback);
            }
        }
        return false;
    }

    /**
     * Inverts the test in callAction: only when all three fields are non-empty is a
     * NavigationAction built, and otherwise a CallAction is. A null apiAction throws.
     */
    public static Action buildAction(ApiAction apiAction, ApiDataRequest request) {
        final String type = apiAction.type;
        final String mTable = apiAction.mTable;
        final String subType = apiAction.subType;

        if (type != null && mTable != null && subType != null && !type.isEmpty() && !mTable.isEmpty()
                && !subType.isEmpty()) {
            return buildNavigationAction(apiAction, request);
        } else {
            return new CallAction(apiAction, request);
        }
    }

    public static NavigationAction buildNavigationAction(ApiAction apiAction, ApiDataRequest request) {
        return new NavigationAction(apiAction, request);
    }

    /**
     * Same as the two-argument form, but also stores the work order row id on the result.
     */
    public static NavigationAction buildNavigationAction(ApiAction apiAction, ApiDataRequest request, String workOrderRowId) {
        NavigationAction action = new NavigationAction(apiAction, request);
        action.setWorkOrderRowId(workOrderRowId);
        return action;
    }

    /**
     * Keeps the action's data request and sets only the call name to "LoadData" on a new ApiAction
     * built from the original.
     */
    public static CallAction buildLoadAction(Action action) {
        ApiAction internalApiAction = new ApiAction(action.getAction());
        internalApiAction.callAction = "LoadData";
        return new CallAction(internalApiAction, action.getDataRequest());
    }

    public static Action buildSaveAction(Action action) {
        ApiAction internalApiAction = new ApiAction(action.getAction());
        internalApiAction.callAction = "SaveData";
        return new CallAction(internalApiAction, action.getDataRequest());
    }

    public static Action buildUpdateAction(Action action) {
        ApiAction internalApiAction = new ApiAction(action.getAction());
        internalApiAction.callAction = "UpdateData";
        return new CallAction(internalApiAction, action.getDataRequest());
    }

    public static Map<String, Action> buildActions(List<? extends ApiAction> apiActions, ApiDataRequest request) {
        // A null request is replaced by one built from two empty strings and 0, so every built
        // action receives a request object.
        if (request == null){
            request = new ApiDataRequest("", "", 0);
        }
        // A null list yields an empty map; when two actions share an actionId, the later one
        // replaces the earlier.
        Map<String, Action> actions = new HashMap<>(apiActions == null ? 0 : apiActions.size());
        if (apiActions != null) {
            for (ApiAction apiAction : apiActions) {
                actions.put(apiAction.actionId, ActionUtils.buildAction(apiAction, request));
            }
        }
        return actions;
    }
}
