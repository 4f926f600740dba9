/*
 * Stored copy of a job monitor row, with flags for changed, downloaded, error and newly added. Its
 * own auto-increment _id is the primary key.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.DbColumn;
import com.github.nrudenko.orm.annotation.Table;

@Table
public class WorkOrderOffline extends JobMonitorRow {

	@DbColumn(additional = "PRIMARY KEY AUTOINCREMENT")
	private Integer	_id;
	
	public boolean	changed		= false;
	public boolean	downloaded;
	public boolean	error		= false;
	public boolean	newAdded	= false;
	
	public WorkOrderOffline() {

	}

	/**
	 * Copies the row id, the image status and F1 to F5 through the inherited setters. The changed,
	 * error and newAdded flags keep false.
	 */
	public WorkOrderOffline(JobMonitorRow row, boolean downloaded) {
		
		this.downloaded = downloaded;
		
		setRowId(row.getRowId());
		setImageStatusId(row.getImageStatusId());
		setF1(row.getF1());
		setF2(row.getF2());
		setF3(row.getF3());
		setF4(row.getF4());
		setF5(row.getF5());
	}
	
}
