/*
 * Declares four columns of the ApiNavButton table: an INT _id and TEXT identifier, title and
 * actionId.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class ApiNavButtonScheme {

  public static final Column _ID = new Column("ApiNavButton._id", DbType.INT);
  public static final Column IDENTIFIER = new Column("ApiNavButton.identifier", DbType.TEXT);
  public static final Column TITLE = new Column("ApiNavButton.title", DbType.TEXT);
  /**
   * ACTION_ID maps to "actionId", not to the "ID" spelling used by other schemes.
   */
  public static final Column ACTION_ID = new Column("ApiNavButton.actionId", DbType.TEXT);

}
