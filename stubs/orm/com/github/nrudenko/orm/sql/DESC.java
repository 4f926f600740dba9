// Small stand-in for the unavailable com.github.nrudenko.orm library, written from this app's callers.
package com.github.nrudenko.orm.sql;

import com.github.nrudenko.orm.commons.Column;

public class DESC extends SortOrder {

    public DESC(Column column) {
        super(column, "DESC");
    }
}
