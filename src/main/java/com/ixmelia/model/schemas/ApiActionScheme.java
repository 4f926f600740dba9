/*
 * Declares the column constants of the ApiAction table, each pairing a table-qualified name of the
 * form "ApiAction.field" with a DbType storage type; the class holds no state beyond these static
 * final values.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class ApiActionScheme {

  /**
   * Three columns are INT (_ID, BACK and REFRESH_CALLER) and the rest are TEXT, so ids such as
   * ACTION_ID are stored as strings, not numbers.
   */
  public static final Column _ID = new Column("ApiAction._id", DbType.INT);
  public static final Column IDENTIFIER = new Column("ApiAction.identifier", DbType.TEXT);
  public static final Column ACTION_ID = new Column("ApiAction.actionId", DbType.TEXT);
  public static final Column TYPE = new Column("ApiAction.type", DbType.TEXT);
  public static final Column M_TABLE = new Column("ApiAction.mTable", DbType.TEXT);
  public static final Column SUB_TYPE = new Column("ApiAction.subType", DbType.TEXT);
  public static final Column CALL_ACTION = new Column("ApiAction.callAction", DbType.TEXT);
  public static final Column FIELD = new Column("ApiAction.field", DbType.TEXT);
  public static final Column VALUE = new Column("ApiAction.value", DbType.TEXT);
  public static final Column BACK = new Column("ApiAction.back", DbType.INT);
  public static final Column REFRESH_CALLER = new Column("ApiAction.refreshCaller", DbType.INT);

}
