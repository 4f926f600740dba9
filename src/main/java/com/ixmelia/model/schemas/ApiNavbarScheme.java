/*
 * Declares the columns of the ApiNavbar table, prefixed "ApiNavbar.". L_BARCODE and L_PHOTO are
 * INT; the title and the two barcode columns are TEXT.
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class ApiNavbarScheme {

  public static final Column _ID = new Column("ApiNavbar._id", DbType.INT);
  public static final Column IDENTIFIER = new Column("ApiNavbar.identifier", DbType.TEXT);
  public static final Column C_TITLE = new Column("ApiNavbar.cTitle", DbType.TEXT);
  public static final Column L_BARCODE = new Column("ApiNavbar.lBarcode", DbType.INT);
  public static final Column L_PHOTO = new Column("ApiNavbar.lPhoto", DbType.INT);
  /**
   * C_BARCODE_FIELD and C_BARCODE_ACTION are separate TEXT columns, each stored as a plain string.
   */
  public static final Column C_BARCODE_FIELD = new Column("ApiNavbar.cBarcodeField", DbType.TEXT);
  public static final Column C_BARCODE_ACTION = new Column("ApiNavbar.cBarcodeAction", DbType.TEXT);

}
