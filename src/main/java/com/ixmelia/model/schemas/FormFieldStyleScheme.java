/*
 * Declares the columns of the FormFieldStyle table, each a Column named "FormFieldStyle.field"
 * with a DbType. Colours and text alignments are TEXT, while font sizes, widths, x origins and
 * CELL_HEIGHT are INT.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class FormFieldStyleScheme {

  public static final Column _ID = new Column("FormFieldStyle._id", DbType.INT);
  public static final Column IDENTIFIER = new Column("FormFieldStyle.identifier", DbType.TEXT);
  /**
   * FORM_FIELD_STYLE_I_D is TEXT and maps to "formFieldStyleID", the same type as
   * ApiDesignScheme.FORM_FIELD_STYLE.
   */
  public static final Column FORM_FIELD_STYLE_I_D = new Column("FormFieldStyle.formFieldStyleID",
    DbType.TEXT);
  /**
   * ACTIVE_COLOR and the four label and value colour columns are TEXT, so colours are held as
   * strings.
   */
  public static final Column ACTIVE_COLOR = new Column("FormFieldStyle.activeColor", DbType.TEXT);
  public static final Column LABEL_TEXT_COLOR = new Column("FormFieldStyle.labelTextColor",
    DbType.TEXT);
  public static final Column LABEL_BACKGROUND_COLOR = new Column("FormFieldStyle.labelBackgroundColor",
    DbType.TEXT);
  /**
   * The label and value groups mirror each other: each has a text colour, a background colour, a
   * font size, a text alignment, an origin x, a width and an origin y.
   */
  public static final Column LABEL_FONT_SIZE = new Column("FormFieldStyle.labelFontSize",
    DbType.INT);
  public static final Column LABEL_TEXT_ALIGNMENT = new Column("FormFieldStyle.labelTextAlignment",
    DbType.TEXT);
  public static final Column LABEL_ORIGIN_X = new Column("FormFieldStyle.labelOriginX",
    DbType.INT);
  public static final Column LABEL_WIDTH = new Column("FormFieldStyle.labelWidth", DbType.INT);
  public static final Column VALUE_TEXT_COLOR = new Column("FormFieldStyle.valueTextColor",
    DbType.TEXT);
  public static final Column VALUE_BACKGROUND_COLOR = new Column("FormFieldStyle.valueBackgroundColor",
    DbType.TEXT);
  public static final Column VALUE_FONT_SIZE = new Column("FormFieldStyle.valueFontSize",
    DbType.INT);
  public static final Column VALUE_TEXT_ALIGNMENT = new Column("FormFieldStyle.valueTextAlignment",
    DbType.TEXT);
  public static final Column VALUE_ORIGIN_X = new Column("FormFieldStyle.valueOriginX", DbType.INT);
  public static final Column VALUE_WIDTH = new Column("FormFieldStyle.valueWidth", DbType.INT);
  public static final Column LABEL_ORIGIN_Y = new Column("FormFieldStyle.labelOriginY",
    DbType.TEXT);
  public static final Column VALUE_ORIGIN_Y = new Column("FormFieldStyle.valueOriginY", DbType.INT);
  /**
   * CELL_HEIGHT is an INT column, like ApiBrowseDesignScheme.CELL_HEIGHT.
   */
  public static final Column CELL_HEIGHT = new Column("FormFieldStyle.cellHeight", DbType.INT);

}
