/*
 * Stores ApiBrowseData rows in a separate ORM table without adding fields; it can be built by
 * copying an existing row.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

@Table
public class ApiBrowseDataOffline extends ApiBrowseData{

    public ApiBrowseDataOffline() {
        super();
    }

    public ApiBrowseDataOffline(ApiBrowseData apiBrowseData) {
        super(apiBrowseData);
    }
}
