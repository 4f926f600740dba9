/*
 * Declares the columns of the ApiBrowseDesign table as static final Column constants, each name
 * prefixed "ApiBrowseDesign." and typed by DbType. The l-prefixed columns and the size columns
 * (CELL_HEIGHT, IMAGE_AREA_WIDTH, SENSITIVE_BORDER_POS) are INT; the c-prefixed action ids,
 * SELECTION_COLOR and C_TITLE are TEXT.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class ApiBrowseDesignScheme {

  public static final Column _ID = new Column("ApiBrowseDesign._id", DbType.INT);
  public static final Column IDENTIFIER = new Column("ApiBrowseDesign.identifier", DbType.TEXT);
  /**
   * The seven l-prefixed columns, from L_SELECT down to L_EDIT, are all declared INT.
   */
  public static final Column L_SELECT = new Column("ApiBrowseDesign.lSelect", DbType.INT);
  public static final Column L_DETAILS = new Column("ApiBrowseDesign.lDetails", DbType.INT);
  public static final Column L_NEW = new Column("ApiBrowseDesign.lNew", DbType.INT);
  public static final Column L_DELETE = new Column("ApiBrowseDesign.lDelete", DbType.INT);
  public static final Column L_SEARCH = new Column("ApiBrowseDesign.lSearch", DbType.INT);
  public static final Column L_CALLBACK_REFRESH = new Column("ApiBrowseDesign.lCallbackRefresh",
    DbType.INT);
  public static final Column L_EDIT = new Column("ApiBrowseDesign.lEdit", DbType.INT);
  /**
   * Each of the four action id columns is TEXT, and its constant name splits "ID" into I_D:
   * C_DETAILS_ACTION_I_D maps to "cDetailsActionID".
   */
  public static final Column C_DETAILS_ACTION_I_D = new Column("ApiBrowseDesign.cDetailsActionID",
    DbType.TEXT);
  public static final Column C_NEW_ACTION_I_D = new Column("ApiBrowseDesign.cNewActionID",
    DbType.TEXT);
  public static final Column C_DELETE_ACTION_I_D = new Column("ApiBrowseDesign.cDeleteActionID",
    DbType.TEXT);
  public static final Column C_EDIT_ACTION_I_D = new Column("ApiBrowseDesign.cEditActionID",
    DbType.TEXT);
  /**
   * SELECTION_COLOR is stored as TEXT, so a colour is held as a string rather than a number.
   */
  public static final Column SELECTION_COLOR = new Column("ApiBrowseDesign.selectionColor",
    DbType.TEXT);
  public static final Column C_TITLE = new Column("ApiBrowseDesign.cTitle", DbType.TEXT);
  /**
   * CELL_HEIGHT, IMAGE_AREA_WIDTH and SENSITIVE_BORDER_POS are INT columns.
   */
  public static final Column CELL_HEIGHT = new Column("ApiBrowseDesign.cellHeight", DbType.INT);
  public static final Column IMAGE_AREA_WIDTH = new Column("ApiBrowseDesign.imageAreaWidth",
    DbType.INT);
  public static final Column SENSITIVE_BORDER_POS = new Column("ApiBrowseDesign.sensitiveBorderPos",
    DbType.INT);

}
