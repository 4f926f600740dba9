/*
 * Action subtype with no added state; its clone returns a CallAction, so a copied action keeps
 * this type.
 */
package com.ixmelia.model.event;

import com.ixmelia.model.ApiAction;
import com.ixmelia.network.request.ApiDataRequest;

public class CallAction extends Action {
	
	public CallAction(ApiAction action, ApiDataRequest dataRequest) {

		super(action, dataRequest);
	}

	public CallAction(Action action) {

		super(action);
	}

	public CallAction clone() {

		return new CallAction(this);
	}
	
	
}
