/*
 * Declares the columns of the FilterApiDataOffline table, each name carrying the
 * "FilterApiDataOffline." prefix. The set matches ApiDataRowOfflineScheme except that it has no
 * NOT_SYNCED column.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class FilterApiDataOfflineScheme {

  public static final Column _ID = new Column("FilterApiDataOffline._id", DbType.INT);
  /**
   * NEW_ADDED is the only INT column apart from _ID; the parent row id, the identifier and the
   * c-prefixed columns are TEXT.
   */
  public static final Column NEW_ADDED = new Column("FilterApiDataOffline.newAdded", DbType.INT);
  public static final Column PARENT_ROW_ID = new Column("FilterApiDataOffline.parentRowId",
    DbType.TEXT);
  public static final Column IDENTIFIER = new Column("FilterApiDataOffline.identifier", DbType.TEXT);
  public static final Column C_TABLE = new Column("FilterApiDataOffline.cTable", DbType.TEXT);
  public static final Column C_ROW_ID = new Column("FilterApiDataOffline.cRowId", DbType.TEXT);
  public static final Column C_FIELD = new Column("FilterApiDataOffline.cField", DbType.TEXT);
  public static final Column C_DATA_TYPE = new Column("FilterApiDataOffline.cDataType", DbType.TEXT);
  public static final Column C_VALUE = new Column("FilterApiDataOffline.cValue", DbType.TEXT);

}
