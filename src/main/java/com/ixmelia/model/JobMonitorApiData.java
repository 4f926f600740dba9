package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

import org.simpleframework.xml.Root;

/**
 * Entry of the job monitor data, as the server sends it and as cached in its own table.
 */
@Table
@Root(name = ApiData.NAME, strict = false)
public class JobMonitorApiData extends ApiData {

	// Needed for XML and database creation.
	public JobMonitorApiData() {

	}

	public JobMonitorApiData(ApiData data) {

		super(data);
	}

	public JobMonitorApiData(String table, String rowId, String field, String dataType, String value) {

		super(table, rowId, field, dataType, value);
	}
}
