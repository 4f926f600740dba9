/*
 * Declares the columns of the ApiDataRowOffline table, prefixed "ApiDataRowOffline.". It carries
 * the same cTable to cValue columns as ApiDataExtraOfflineScheme, plus NEW_ADDED, NOT_SYNCED,
 * PARENT_ROW_ID and IDENTIFIER.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class ApiDataRowOfflineScheme {

  public static final Column _ID = new Column("ApiDataRowOffline._id", DbType.INT);
  /**
   * NEW_ADDED and NOT_SYNCED are INT. FilterApiDataOfflineScheme has the same columns except
   * NOT_SYNCED.
   */
  public static final Column NEW_ADDED = new Column("ApiDataRowOffline.newAdded", DbType.INT);
  public static final Column NOT_SYNCED = new Column("ApiDataRowOffline.notSynced", DbType.INT);
  public static final Column PARENT_ROW_ID = new Column("ApiDataRowOffline.parentRowId",
    DbType.TEXT);
  public static final Column IDENTIFIER = new Column("ApiDataRowOffline.identifier", DbType.TEXT);
  public static final Column C_TABLE = new Column("ApiDataRowOffline.cTable", DbType.TEXT);
  public static final Column C_ROW_ID = new Column("ApiDataRowOffline.cRowId", DbType.TEXT);
  public static final Column C_FIELD = new Column("ApiDataRowOffline.cField", DbType.TEXT);
  public static final Column C_DATA_TYPE = new Column("ApiDataRowOffline.cDataType", DbType.TEXT);
  public static final Column C_VALUE = new Column("ApiDataRowOffline.cValue", DbType.TEXT);

}
