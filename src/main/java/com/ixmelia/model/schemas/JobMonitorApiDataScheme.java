/*
 * Declares the columns of the JobMonitorApiData table: an INT _id and five TEXT columns, cTable,
 * cRowId, cField, cDataType and cValue. InspectionRoundApiDataScheme uses the same names under its
 * own prefix.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class JobMonitorApiDataScheme {

  public static final Column _ID = new Column("JobMonitorApiData._id", DbType.INT);
  public static final Column C_TABLE = new Column("JobMonitorApiData.cTable", DbType.TEXT);
  public static final Column C_ROW_ID = new Column("JobMonitorApiData.cRowId", DbType.TEXT);
  public static final Column C_FIELD = new Column("JobMonitorApiData.cField", DbType.TEXT);
  public static final Column C_DATA_TYPE = new Column("JobMonitorApiData.cDataType", DbType.TEXT);
  public static final Column C_VALUE = new Column("JobMonitorApiData.cValue", DbType.TEXT);

}
