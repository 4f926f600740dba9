/*
 * Declares the columns of the DesignList table: an INT _id and three TEXT columns, mTable, mType
 * and mSubtype, the last spelled with a lower-case "t", unlike "subType" in ApiActionScheme.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class DesignListScheme {

  public static final Column _ID = new Column("DesignList._id", DbType.INT);
  public static final Column M_TABLE = new Column("DesignList.mTable", DbType.TEXT);
  public static final Column M_TYPE = new Column("DesignList.mType", DbType.TEXT);
  public static final Column M_SUBTYPE = new Column("DesignList.mSubtype", DbType.TEXT);

}
