/*
 * Declares the columns of the ApiDesign table as static Column constants named "ApiDesign.field".
 * Only _ID, POSITION and L_READ_ONLY are INT; the rest, including the id columns FIELD_I_D,
 * FRAME_I_D, ACTION_I_D and IMAGE_I_D, are TEXT.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class ApiDesignScheme {

  public static final Column _ID = new Column("ApiDesign._id", DbType.INT);
  public static final Column IDENTIFIER = new Column("ApiDesign.identifier", DbType.TEXT);
  public static final Column C_TYPE = new Column("ApiDesign.cType", DbType.TEXT);
  public static final Column FIELD_I_D = new Column("ApiDesign.fieldID", DbType.TEXT);
  public static final Column FRAME_I_D = new Column("ApiDesign.frameID", DbType.TEXT);
  public static final Column POSITION = new Column("ApiDesign.position", DbType.INT);
  public static final Column C_TITLE = new Column("ApiDesign.cTitle", DbType.TEXT);
  public static final Column INITIAL_VALUE = new Column("ApiDesign.initialValue", DbType.TEXT);
  /**
   * INITIAL_VALUE and POSSIBLE_VALUES are single TEXT columns, so any set of values must be held
   * in one string.
   */
  public static final Column POSSIBLE_VALUES = new Column("ApiDesign.possibleValues", DbType.TEXT);
  public static final Column L_READ_ONLY = new Column("ApiDesign.lReadOnly", DbType.INT);
  /**
   * FORM_FIELD_STYLE is TEXT, the same type as FormFieldStyleScheme.FORM_FIELD_STYLE_I_D.
   */
  public static final Column FORM_FIELD_STYLE = new Column("ApiDesign.formFieldStyle", DbType.TEXT);
  public static final Column ACTION_I_D = new Column("ApiDesign.actionID", DbType.TEXT);
  public static final Column C_DETAILS_ACTION_I_D = new Column("ApiDesign.cDetailsActionID",
    DbType.TEXT);
  public static final Column IMAGE_I_D = new Column("ApiDesign.imageID", DbType.TEXT);

}
