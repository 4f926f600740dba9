/*
 * Declares the columns of the ApiIndicator table, which has no IDENTIFIER column; WIDTH is its
 * only INT column besides _ID.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class ApiIndicatorScheme {

  public static final Column _ID = new Column("ApiIndicator._id", DbType.INT);
  /**
   * PARENT_TABLE, FIELD_I_D and ELEMENT_I_D are all TEXT.
   */
  public static final Column PARENT_TABLE = new Column("ApiIndicator.parentTable", DbType.TEXT);
  public static final Column FIELD_I_D = new Column("ApiIndicator.fieldID", DbType.TEXT);
  public static final Column ELEMENT_I_D = new Column("ApiIndicator.elementID", DbType.TEXT);
  public static final Column WIDTH = new Column("ApiIndicator.width", DbType.INT);
  public static final Column C_TITLE = new Column("ApiIndicator.cTitle", DbType.TEXT);

}
