/*
 * Declares the columns of the ApiBrowseData table, each a Column built from "ApiBrowseData.field"
 * and a DbType. Only _ID and DELETED are INT; the other six are TEXT.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class ApiBrowseDataScheme {

  public static final Column _ID = new Column("ApiBrowseData._id", DbType.INT);
  public static final Column IDENTIFIER = new Column("ApiBrowseData.identifier", DbType.TEXT);
  public static final Column PARENT_ROW_ID = new Column("ApiBrowseData.parentRowId", DbType.TEXT);
  public static final Column DELETED = new Column("ApiBrowseData.deleted", DbType.INT);
  /**
   * C_ROWID maps to "cRowid" with a lower-case "id", while PARENT_ROW_ID maps to "parentRowId", so
   * the strings must be matched exactly.
   */
  public static final Column C_ROWID = new Column("ApiBrowseData.cRowid", DbType.TEXT);
  public static final Column C_KEY = new Column("ApiBrowseData.cKey", DbType.TEXT);
  public static final Column C_TEXT = new Column("ApiBrowseData.cText", DbType.TEXT);
  public static final Column C_IMAGE_I_D = new Column("ApiBrowseData.cImageID", DbType.TEXT);

}
