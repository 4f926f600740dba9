package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

/**
 * Field value of a record kept on the device. parentRowId is the work order it belongs to.
 */
@Table
public class ApiDataRowOffline extends ApiData {

	public ApiDataRowOffline() {

	}

	/**
	 * Copies as ApiData(ApiData) does, flags, parent and identifier included.
	 */
	public ApiDataRowOffline(ApiData data) {

		super(data);
	}

	public ApiDataRowOffline(String table, String rowId, String field, String dataType, String value) {

		super(table, rowId, field, dataType, value);
	}
}
