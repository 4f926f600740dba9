/*
 * Declares the columns of the ApiDataExtraOffline table: an INT _id and five TEXT columns, cTable
 * through cValue, whose names match the c-prefixed columns of ApiDataRowOfflineScheme,
 * JobMonitorApiDataScheme and InspectionRoundApiDataScheme.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class ApiDataExtraOfflineScheme {

  public static final Column _ID = new Column("ApiDataExtraOffline._id", DbType.INT);
  public static final Column C_TABLE = new Column("ApiDataExtraOffline.cTable", DbType.TEXT);
  public static final Column C_ROW_ID = new Column("ApiDataExtraOffline.cRowId", DbType.TEXT);
  public static final Column C_FIELD = new Column("ApiDataExtraOffline.cField", DbType.TEXT);
  public static final Column C_DATA_TYPE = new Column("ApiDataExtraOffline.cDataType", DbType.TEXT);
  /**
   * C_VALUE is declared TEXT whatever C_DATA_TYPE, itself a TEXT column, holds.
   */
  public static final Column C_VALUE = new Column("ApiDataExtraOffline.cValue", DbType.TEXT);

}
