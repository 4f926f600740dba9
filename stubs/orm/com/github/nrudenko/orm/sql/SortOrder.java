// Small stand-in for the unavailable com.github.nrudenko.orm library, written from this app's callers.
package com.github.nrudenko.orm.sql;

import com.github.nrudenko.orm.commons.Column;

/**
 * One ORDER BY term: "<column> ASC" or "<column> DESC".
 */
public abstract class SortOrder {

    private final String term;

    protected SortOrder(Column column, String direction) {
        term = column.getName() + " " + direction;
    }

    @Override
    public String toString() {
        return term;
    }
}
