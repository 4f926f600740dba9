/*
 * Declares the columns of the InspectionRoundApiData table: the cTable to cValue TEXT columns also
 * found in JobMonitorApiDataScheme, plus WO_ROW_ID (TEXT) and MODIFIED (INT).
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class InspectionRoundApiDataScheme {

  public static final Column _ID = new Column("InspectionRoundApiData._id", DbType.INT);
  public static final Column WO_ROW_ID = new Column("InspectionRoundApiData.woRowId", DbType.TEXT);
  /**
   * MODIFIED is the only column besides _ID that is not TEXT.
   */
  public static final Column MODIFIED = new Column("InspectionRoundApiData.modified", DbType.INT);
  public static final Column C_TABLE = new Column("InspectionRoundApiData.cTable", DbType.TEXT);
  public static final Column C_ROW_ID = new Column("InspectionRoundApiData.cRowId", DbType.TEXT);
  public static final Column C_FIELD = new Column("InspectionRoundApiData.cField", DbType.TEXT);
  public static final Column C_DATA_TYPE = new Column("InspectionRoundApiData.cDataType",
    DbType.TEXT);
  public static final Column C_VALUE = new Column("InspectionRoundApiData.cValue", DbType.TEXT);

}
