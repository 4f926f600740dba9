/*
 * Records an error message against a row id and its parent row id, with a flag for whether it has
 * been read, as an ORM table type.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

@Table
public class OfflineSyncError {

	private String	parentRowId;
	private String	rowId;
	private String	errorMessage;
	/**
	 * New errors start unread.
	 */
	private boolean	readed	= false;

	public OfflineSyncError() {

	}

	/**
	 * The copy takes both row ids and the message but not the read flag, so it always starts
	 * unread.
	 */
	public OfflineSyncError(OfflineSyncError e) {

		this.parentRowId = e.getParentRowId();
		this.rowId = e.getRowId();
		this.errorMessage = e.getErrorMessage();
	}

	public OfflineSyncError(String parentRowId, String rowId, String errorMessage) {

		this.parentRowId = parentRowId;
		this.rowId = rowId;
		this.errorMessage = errorMessage;
	}

	public String getParentRowId() {

		return parentRowId;
	}

	public void setParentRowId(String parentRowId) {

		this.parentRowId = parentRowId;
	}

	public String getRowId() {

		return rowId;
	}

	public void setRowId(String rowId) {

		this.rowId = rowId;
	}

	public String getErrorMessage() {

		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {

		this.errorMessage = errorMessage;
	}

	public boolean isReaded() {

		return readed;
	}

	public void setReaded(boolean readed) {

		this.readed = readed;
	}

}
