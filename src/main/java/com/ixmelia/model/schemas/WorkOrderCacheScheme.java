/*
 * Column constants for the WorkOrderCache table: an integer _id, an integer changed column and a
 * text rowId, all table-qualified.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class WorkOrderCacheScheme {

    public static final Column _ID = new Column("WorkOrderCache._id", DbType.INT);
    public static final Column CHANGED = new Column("WorkOrderCache.changed", DbType.INT);
    public static final Column ROW_ID = new Column("WorkOrderCache.rowId", DbType.TEXT);

}
