/*
 * Action that opens a screen. execute chooses the activity class from the action type, attaches
 * itself and any extra values to the Intent, and starts the activity for a result with
 * REQUEST_CODE. Extra values can be stored earlier with setExtraValues or passed straight to
 * execute.
 */
package com.ixmelia.model.event;

import android.app.Activity;
import android.content.Intent;

import com.ixmelia.model.ApiAction;
import com.ixmelia.network.request.ApiDataRequest;
import com.ixmelia.ui.activity.BActivity;
import com.ixmelia.ui.activity.MActivity;
import com.ixmelia.ui.activity.RActivity;

public class NavigationAction extends Action {
																						
	public static final String	EXTRA_REFRESH_CALLER	= "refreshCaller";

	/**
	 * Screens started by execute report back to onActivityResult with 58.
	 */
	public static final int		REQUEST_CODE			= 58;

	public static final String	EXTRA_VALUES			= "extraValues";
	public static final String	EXTRA_INSPECTION		= "extraInspectionData";

	private String[]			extras;

	public NavigationAction(ApiAction action, ApiDataRequest dataRequest) {

		super(action, dataRequest);
	}

	public NavigationAction(Action action) {

		super(action);
	}

	public NavigationAction clone() {

		return new NavigationAction(this);
	}

	public void setExtraValues(String... values) {

		extras = values;
	}

	public void execute(Activity activity, String... values) {

		final String type = action.type;

		Intent intent = null;
		// Switching on a null type throws NullPointerException. "M" and any unknown type open
		// MActivity.
		switch (type) {
			case "M":				
				intent = new Intent(activity, MActivity.class);
				break;
			case "B":
				intent = new Intent(activity, BActivity.class);
				break;
			case "R":
				intent = new Intent(activity, RActivity.class);
				break;
			default:
				intent = new Intent(activity, MActivity.class);
		}

		intent.putExtra("action", this);
		
		// values passed here replace the ones set earlier
		extras = (values != null && values.length > 0) ? values : extras;
		// For example, after setExtraValues("a"), execute(activity) keeps and sends ["a"], while
		// execute(activity, "b") stores and sends ["b"]. Calling with no values passes an empty
		// array, not null.
		if (extras != null && extras.length > 0) {
			
			// For table Inspection_rounds with type M and subtype 1, the execute arguments go
			// under EXTRA_INSPECTION; every other case sends extras under EXTRA_VALUES. A null
			// mTable here throws NullPointerException.
			if (action.mTable.equals("Inspection_rounds") && action.type.equals("M") && action.subType.equals("1"))
				intent.putExtra(EXTRA_INSPECTION, values);
			else
				intent.putExtra(EXTRA_VALUES, extras);
		}
		
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
