/*
 * ORM-stored record of a document attachment. It holds its own row id, a parentRowId, a table
 * name, type, subtype and the attachment's URI as a string. ApiBrowseData parses that URI to
 * locate the file and takes the row id for both its cRowid and its parentRowId.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

@Table
public class DocumentOffline {

    private String parentRowId;

    private String rowId;

    private String tableName;

    private String type;

    private String subType;

    private String attachmentUri;

    public DocumentOffline() {
    }

    /**
     * parentRowId is not copied, so the copy's parentRowId is null until it is set.
     */
    public DocumentOffline(DocumentOffline documentOffline) {
        this.rowId = documentOffline.getRowId();
        this.tableName = documentOffline.getTable();
        this.type = documentOffline.getType();
        this.subType = documentOffline.getSubType();
        this.attachmentUri = documentOffline.getAttachmentUri();
    }

    public String getParentRowId() {
        return parentRowId;
    }

    public void setParentRowId(String parentRowId) {
        this.parentRowId = parentRowId;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    /**
     * Reads the tableName field; setTable below writes it.
     */
    public String getTable() {
        return tableName;
    }

    public void setTable(String table) {
        this.tableName = table;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * Kept as a string; readers such as ApiBrowseData parse it with Uri.parse.
     */
    public String getAttachmentUri() {
        return attachmentUri;
    }

    public void setAttachmentUri(String attachmentUri) {
        this.attachmentUri = attachmentUri;
    }
}
