/*
 * Declares the columns of the MonitorDesignApiAction table, with every name prefixed
 * "MonitorDesignApiAction.". It has the same fields and types as ApiActionScheme, except that it
 * has no IDENTIFIER.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class MonitorDesignApiActionScheme {

  /**
   * The modifiers here are written "final static" rather than "static final"; Java treats both
   * orders the same.
   */
  public final static Column _ID = new Column("MonitorDesignApiAction._id", DbType.INT);
  public final static Column ACTION_ID = new Column("MonitorDesignApiAction.actionId", DbType.TEXT);
  public final static Column TYPE = new Column("MonitorDesignApiAction.type", DbType.TEXT);
  public final static Column M_TABLE = new Column("MonitorDesignApiAction.mTable", DbType.TEXT);
  public final static Column SUB_TYPE = new Column("MonitorDesignApiAction.subType", DbType.TEXT);
  public final static Column CALL_ACTION = new Column("MonitorDesignApiAction.callAction",
    DbType.TEXT);
  public final static Column FIELD = new Column("MonitorDesignApiAction.field", DbType.TEXT);
  public final static Column VALUE = new Column("MonitorDesignApiAction.value", DbType.TEXT);
  /**
   * BACK and REFRESH_CALLER are INT, as in ApiActionScheme.
   */
  public final static Column BACK = new Column("MonitorDesignApiAction.back", DbType.INT);
  public final static Column REFRESH_CALLER = new Column("MonitorDesignApiAction.refreshCaller",
    DbType.INT);
}
