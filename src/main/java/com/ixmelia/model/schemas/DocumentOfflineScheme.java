/*
 * Declares the columns of the DocumentOffline table, named "DocumentOffline.field". Apart from the
 * INT _id, every column, including ATTACHMENT_URI, is TEXT.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class DocumentOfflineScheme {

  public static final Column _ID = new Column("DocumentOffline._id", DbType.INT);
  public static final Column PARENT_ROW_ID = new Column("DocumentOffline.parentRowId", DbType.TEXT);
  /**
   * ROW_ID and PARENT_ROW_ID are separate TEXT columns, spelled "rowId" and "parentRowId".
   */
  public static final Column ROW_ID = new Column("DocumentOffline.rowId", DbType.TEXT);
  public static final Column TABLE_NAME = new Column("DocumentOffline.tableName", DbType.TEXT);
  public static final Column TYPE = new Column("DocumentOffline.type", DbType.TEXT);
  public static final Column SUB_TYPE = new Column("DocumentOffline.subType", DbType.TEXT);
  public static final Column ATTACHMENT_URI = new Column("DocumentOffline.attachmentUri",
    DbType.TEXT);

}
