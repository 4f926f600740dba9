package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

/**
 * Saved filter entry of the job monitor.
 */
@Table
public class FilterApiDataOffline extends ApiData {

	public FilterApiDataOffline() {

	}

	public FilterApiDataOffline(ApiData data) {

		super(data);
	}
}
