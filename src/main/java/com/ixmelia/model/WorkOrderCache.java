/*
 * Stores a work order row id together with a changed flag as an ORM table row, keyed by its own
 * generated id.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.DbColumn;
import com.github.nrudenko.orm.annotation.Table;

@Table
public class WorkOrderCache {

	/**
	 * Filled by the database on insert; no code here reads or sets it.
	 */
	@DbColumn(additional = "PRIMARY KEY AUTOINCREMENT")
	private Integer	_id;

	public String	rowid;
	public boolean	changed	= false;

	public WorkOrderCache() {

	}

	public WorkOrderCache(String rowid, boolean changed) {

		this.rowid = rowid;
		this.changed = changed;
	}

	public void setRowid(String rowid) {

		this.rowid = rowid;
	}

	public String getRowid() {

		return rowid;
	}
}
