/*
 * Plain ORM table row for a document's metadata; modifyTime is boxed, so it can be null.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

@Table
public class Document {

    public String rowId;

    public String fileName;

    public String fileSize;

    public String storageFileName;

    public String fileId;

    public Long modifyTime;


}
