/*
 * Stores ApiData rows in their own ORM table; the copy constructor uses ApiData's copy
 * constructor.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

@Table
public class ApiDataExtraOffline extends ApiData{

    public ApiDataExtraOffline() {
        super();
    }

    public ApiDataExtraOffline(ApiData data) {
        super(data);
    }
}
