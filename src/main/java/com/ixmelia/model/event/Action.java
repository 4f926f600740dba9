/*
 * Pairs an ApiAction with the data request to run for it, plus the source table name, an
 * offline-file flag and a work order row id. It is Serializable so it can travel as an Intent
 * extra. Subclasses override clone with their own copy constructors, so a copy keeps its concrete
 * type.
 */
package com.ixmelia.model.event;

import com.ixmelia.model.ApiAction;
import com.ixmelia.network.request.ApiDataRequest;

import java.io.Serializable;

public class Action implements Serializable {

	protected ApiAction		action;
	protected ApiDataRequest	dataRequest;
	protected boolean		offlineFile			= false;
	protected String		workOrderRowId		= "";
	protected String		recordFromTable		= "";

	public Action(ApiAction action, ApiDataRequest dataRequest) {

		this.action = action;
		this.dataRequest = dataRequest;
		// Stores the action's table name at construction, so a later reassignment of mTable is not
		// seen here.
		this.recordFromTable = action.mTable;
	}

	/**
	 * The copy gets new ApiAction and ApiDataRequest objects from their copy constructors.
	 * offlineFile, workOrderRowId and recordFromTable keep their defaults of false and empty
	 * strings.
	 */
	public Action(Action action) {

		this.action = new ApiAction(action.getAction());
		this.dataRequest = new ApiDataRequest(action.getDataRequest());
	}

	public Action clone() {

		return new Action(this);
	}

	public ApiAction getAction() {

		return action;
	}

	public String getTable() {

		return recordFromTable;
	}

	public ApiDataRequest getDataRequest() {

		return dataRequest;
	}

	public void setDataRequest(ApiDataRequest dataRequest) {

		this.dataRequest = dataRequest;
	}

	public boolean isOfflineFile() {

		return offlineFile;
	}

	public void setOfflineFile(boolean offlineFile) {

		this.offlineFile = offlineFile;
	}

	public String getWorkOrderRowId() {

		return workOrderRowId;
	}

	public void setWorkOrderRowId(String workOrderRowId) {

		this.workOrderRowId = workOrderRowId;
	}
}
