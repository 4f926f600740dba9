/*
 * Declares the columns of the JobMonitorDesign table as Column constants prefixed
 * "JobMonitorDesign.". All width and height columns and L_NEW are INT; TITLE, SELECTION_COLOR and
 * C_NEW_ACTION_I_D are TEXT.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class JobMonitorDesignScheme {

  public static final Column _ID = new Column("JobMonitorDesign._id", DbType.INT);
  public static final Column TITLE = new Column("JobMonitorDesign.title", DbType.TEXT);
  public static final Column SELECTION_COLOR = new Column("JobMonitorDesign.selectionColor",
    DbType.TEXT);
  public static final Column ELEMENT_WIDTH = new Column("JobMonitorDesign.elementWidth",
    DbType.INT);
  public static final Column ELEMENT_HEIGHT = new Column("JobMonitorDesign.elementHeight",
    DbType.INT);
  public static final Column IMAGE_BOX_WIDTH = new Column("JobMonitorDesign.imageBoxWidth",
    DbType.INT);
  /**
   * KEY_BOX1_WIDTH maps to "keyBox1Width", and KEY_BOX2_WIDTH likewise keeps its digit in the
   * string.
   */
  public static final Column KEY_BOX1_WIDTH = new Column("JobMonitorDesign.keyBox1Width",
    DbType.INT);
  public static final Column KEY_BOX2_WIDTH = new Column("JobMonitorDesign.keyBox2Width",
    DbType.INT);
  /**
   * F1 and F3 each have a width and a height column; F2 and F4 have a width column only.
   */
  public static final Column F1_WIDTH = new Column("JobMonitorDesign.f1Width", DbType.INT);
  public static final Column F1_HEIGHT = new Column("JobMonitorDesign.f1Height", DbType.INT);
  public static final Column F2_WIDTH = new Column("JobMonitorDesign.f2Width", DbType.INT);
  public static final Column F3_WIDTH = new Column("JobMonitorDesign.f3Width", DbType.INT);
  public static final Column F3_HEIGHT = new Column("JobMonitorDesign.f3Height", DbType.INT);
  public static final Column F4_WIDTH = new Column("JobMonitorDesign.f4Width", DbType.INT);
  /**
   * L_NEW and C_NEW_ACTION_I_D repeat the lNew and cNewActionID pair of ApiBrowseDesignScheme,
   * with the same INT and TEXT types.
   */
  public static final Column L_NEW = new Column("JobMonitorDesign.lNew", DbType.INT);
  public static final Column C_NEW_ACTION_I_D = new Column("JobMonitorDesign.cNewActionID",
    DbType.TEXT);

}
