/*
 * Defines the columns of the WorkOrderOffline table as constants, in two blocks by storage type.
 * The first block holds integer columns (_id, downloaded, changed, error, newAdded) and the second
 * holds text columns (rowId, imageStatusId and f1 to f5).
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class WorkOrderOfflineScheme {

    public static final Column _ID              = new Column("WorkOrderOffline._id",              DbType.INT);
    /**
     * downloaded, changed, error and newAdded are all declared DbType.INT, so whatever values are
     * written to them are stored as integers, not text.
     */
    public static final Column DOWNLOADED       = new Column("WorkOrderOffline.downloaded",       DbType.INT);
    public static final Column CHANGED          = new Column("WorkOrderOffline.changed",          DbType.INT);
    public static final Column ERROR            = new Column("WorkOrderOffline.error",            DbType.INT);
    public static final Column NEW_ADDED        = new Column("WorkOrderOffline.newAdded",         DbType.INT);

    public static final Column ROW_ID           = new Column("WorkOrderOffline.rowId",            DbType.TEXT);
    public static final Column IMAGE_STATUS_ID  = new Column("WorkOrderOffline.imageStatusId",    DbType.TEXT);
    /**
     * Each literal repeats the table name by hand, so a typo in one prefix would name a column of
     * a different table.
     */
    public static final Column F1               = new Column("WorkOrderOffline.f1",               DbType.TEXT);
    public static final Column F2               = new Column("WorkOrderOffline.f2",               DbType.TEXT);
    public static final Column F3               = new Column("WorkOrderOffline.f3",               DbType.TEXT);
    public static final Column F4               = new Column("WorkOrderOffline.f4",               DbType.TEXT);
    public static final Column F5               = new Column("WorkOrderOffline.f5",               DbType.TEXT);

}
