/*
 * Declares the four columns of the ApiToolbar table: an INT _id plus TEXT identifier, buttonTitle
 * and cActionID.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class ApiToolbarScheme {

  public static final Column _ID = new Column("ApiToolbar._id", DbType.INT);
  public static final Column IDENTIFIER = new Column("ApiToolbar.identifier", DbType.TEXT);
  public static final Column BUTTON_TITLE = new Column("ApiToolbar.buttonTitle", DbType.TEXT);
  /**
   * C_ACTION_I_D maps to the string "cActionID".
   */
  public static final Column C_ACTION_I_D = new Column("ApiToolbar.cActionID", DbType.TEXT);

}
