// Small stand-in for the unavailable com.github.nrudenko.orm library, written from this app's callers.
package com.github.nrudenko.orm.sql;

import com.github.nrudenko.orm.commons.Column;

public class ASC extends SortOrder {

    public ASC(Column column) {
        super(column, "ASC");
    }
}
