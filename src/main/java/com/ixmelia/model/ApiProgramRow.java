package com.ixmelia.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Strict and required: all three elements must be present, or parsing fails.
 */
@Root(name = "APIProgramRow", strict = true)
@Order(elements = {"cTable", "cType", "cSubType"})
public class ApiProgramRow {
    @Element(name = "cTable", required = true)
    String mTable;

    @Element(name = "cType", required = true)
    String mType;

    @Element(name = "cSubType", required = true)
    String mSubtype;

    // Needed for XML deserialization.
    public ApiProgramRow() {
    }

    /**
     * @param table   Table name.
     * @param type    Type name.
     * @param subtype SubType name.
     */
    public ApiProgramRow(String table, String type, String subtype) {
        mTable = table;
        mType = type;
        mSubtype = subtype;
    }

    /**
     * Get table name.
     *
     * @return table name
     */
    public String getTable() {
        return mTable;
    }

    /**
     * Set table name.
     *
     * @param table table name
     */
    public void setTable(String table) {
        this.mTable = table;
    }

    /**
     * Get type name.
     *
     * @return type name
     */
    public String getType() {
        return mType;
    }

    /**
     * Set type name.
     *
     * @param type type name
     */
    public void setType(String type) {
        this.mType = type;
    }

    /**
     * Get subtype name.
     *
     * @return subtype name
     */
    public String getSubtype() {
        return mSubtype;
    }

    /**
     * Set subtype name.
     *
     * @param subtype subtype name
     */
    public void setSubtype(String subtype) {
        this.mSubtype = subtype;
    }

    /**
     * Get identity for this ProgramRow request.
     *
     * @return identity
     */
    public String getIdentity() {
        // Type comes first. For example, table "C", type "T" and subtype "S" give "T_C_S". A null
        // part appears as "null".
        return mType + "_" + mTable + "_" + mSubtype;
    }

}
