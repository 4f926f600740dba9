/*
 * Declares the OfflineSyncError table's columns as constants: an integer _id, text parentRowId,
 * rowId and errorMessage, and an integer readed column. Every name repeats the table prefix, so
 * renaming the table means editing each string.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class OfflineSyncErrorScheme {

    public static final Column _ID = new Column("OfflineSyncError._id", DbType.INT);
    public static final Column PARENT_ROW_ID = new Column("OfflineSyncError.parentRowId", DbType.TEXT);
    public static final Column ROW_ID = new Column("OfflineSyncError.rowId", DbType.TEXT);
    public static final Column ERROR_MESSAGE = new Column("OfflineSyncError.errorMessage", DbType.TEXT);
    public static final Column READED = new Column("OfflineSyncError.readed", DbType.INT);

}
