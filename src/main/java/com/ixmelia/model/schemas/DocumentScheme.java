/*
 * Declares the columns of the Document table as Column constants named "Document.field".
 */
package com.ixmelia.model.schemas;

import com.github.nrudenko.orm.commons.Column;
import com.github.nrudenko.orm.commons.DbType;

public final class DocumentScheme {

  public static final Column _ID = new Column("Document._id", DbType.INT);
  public static final Column ROW_ID = new Column("Document.rowId", DbType.TEXT);
  public static final Column FILE_ID = new Column("Document.fileId", DbType.TEXT);
  public static final Column FILE_NAME = new Column("Document.fileName", DbType.TEXT);
  public static final Column FILE_SIZE = new Column("Document.fileSize", DbType.TEXT);
  /**
   * MODIFY_TIME is the only column in these schemes declared NUMERIC. FILE_SIZE is TEXT, so a size
   * is stored as a string.
   */
  public static final Column MODIFY_TIME = new Column("Document.modifyTime", DbType.NUMERIC);
  public static final Column STORAGE_FILE_NAME = new Column("Document.storageFileName", DbType.TEXT);

}
