/*
 * Declares the columns of the ApiBrowseDataOffline table as static Column constants named
 * "ApiBrowseDataOffline.field". The set matches ApiBrowseDataScheme field for field and type for
 * type, differing only in the table prefix.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class ApiBrowseDataOfflineScheme {

  public static final Column _ID = new Column("ApiBrowseDataOffline._id", DbType.INT);
  public static final Column IDENTIFIER = new Column("ApiBrowseDataOffline.identifier", DbType.TEXT);
  public static final Column PARENT_ROW_ID = new Column("ApiBrowseDataOffline.parentRowId", DbType.TEXT);
  public static final Column DELETED = new Column("ApiBrowseDataOffline.deleted", DbType.INT);
  public static final Column C_ROWID = new Column("ApiBrowseDataOffline.cRowid", DbType.TEXT);
  public static final Column C_KEY = new Column("ApiBrowseDataOffline.cKey", DbType.TEXT);
  public static final Column C_TEXT = new Column("ApiBrowseDataOffline.cText", DbType.TEXT);
  /**
   * The stored column name comes from the string, not the constant name: C_IMAGE_I_D maps to
   * "ApiBrowseDataOffline.cImageID".
   */
  public static final Column C_IMAGE_I_D = new Column("ApiBrowseDataOffline.cImageID", DbType.TEXT);

}
