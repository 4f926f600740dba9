/*
 * Holds the column constants for the MonitorDesignApiNavButton table: an integer _id plus text
 * title and actionId, each named with its table prefix.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class MonitorDesignApiNavButtonScheme {

    public static final Column _ID = new Column("MonitorDesignApiNavButton._id", DbType.INT);
    public static final Column TITLE = new Column("MonitorDesignApiNavButton.title", DbType.TEXT);
    public static final Column ACTION_ID = new Column("MonitorDesignApiNavButton.actionId", DbType.TEXT);

}
