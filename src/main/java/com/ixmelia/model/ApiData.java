package com.ixmelia.model;

import android.text.TextUtils;

import com.github.nrudenko.orm.annotation.DbSkipField;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Data listed in lists that can be set/ get etc.
 */
@Root(name = ApiData.NAME, strict = false)
@Order(elements = {"cTable", "cRowid", "cField", "cDataType", "cValue"})
public class ApiData {

    /**
     * XML name.
     */
    static final String NAME = "APIdataRow";

    // Needed for XML and database creation.
    public ApiData() {
    }

    // Local state flags. They have no @Element, so they are not sent as XML.
    public boolean newAdded = false;

    public boolean notSynced = false;

    public String parentRowId;

    public String identifier;

    // Not stored in the database.
    @DbSkipField
    private boolean changedByUser;

    // Copies everything except changedByUser, which starts false.
    public ApiData(ApiData apiData) {
        cTable = apiData.getTable();
        cRowId = apiData.getRowId();
        cField = apiData.getField();
        cDataType = apiData.getDataType();
        cValue = apiData.getValue();
        newAdded = apiData.newAdded;
        notSynced = apiData.notSynced;
        parentRowId = apiData.parentRowId;
        identifier = apiData.identifier;
    }

    /**
     * <code>
     * &lt;APIdataRow&gt;
     * &lt;cTable&gt;C&lt;/cTable&gt;
     * &lt;cRowid&gt;N&lt;/cRowid&gt;
     * &lt;cField&gt;C1&lt;/cField&gt;
     * &lt;cDataType&gt;C&lt;/cDataType&gt;
     * &lt;cValue&gt;Colour&lt;/cValue&gt;
     * &lt;/APIdataRow&gt;
     * </code>
     *
     * @param table
     * @param rowId
     * @param field
     * @param dataType
     * @param value
     */
    public ApiData(String table, String rowId, String field, String dataType, String value) {
        cTable = table;
        cRowId = rowId;
        cField = field;
        cDataType = dataType;
        cValue = value;
    }

    /**
     * Get name of table
     *
     * @return table name
     */
    public String getTable() {
        return cTable;
    }

    /**
     * Set name of table
     *
     * @param table table
     */
    public void setTable(String table) {
        cTable = table;
    }

    /**
     * Get row ID
     *
     * @return row ID
     */
    public String getRowId() {
        return cRowId;
    }

    /**
     * Set row ID
     *
     * @param rowId row ID
     */
    public void setRowId(String rowId) {
        cRowId = rowId;
    }

    /**
     * Get field
     *
     * @return field
     */
    public String getField() {
        return cField;
    }

    /**
     * Set field
     *
     * @param field field
     */
    public void setField(String field) {
        cField = field;
    }

    /**
     * Get data type
     *
     * @return data type
     */
    public String getDataType() {
        return cDataType;
    }

    /**
     * Set data type
     *
     * @param dataType data type
     */
    public void setDataType(String dataType) {
        cDataType = dataType;
    }

    /**
     * Get value
     *
     * @return value
     */
    public String getValue() {
        return cValue;
    }

    /**
     * Set value
     *
     * @param value value
     */
    public void setValue(String value) {
        cValue = value;
    }

    /**
     * {@link XmlTagNames#CTable}.
     */
    @Element(name = "cTable", required = false)
    String cTable = "";

    /**
     * {@link XmlTagNames#CRowId}.
     */
    @Element(name = "cRowid", required = false)
    String cRowId = "";

    /**
     * {@link XmlTagNames#CField}.
     */
    @Element(name = "cField", required = false)
    String cField = "";

    /**
     * {@link XmlTagNames#CDataType}.
     */
    @Element(name = "cDataType", required = false)
    String cDataType = "";

    /**
     * {@link XmlTagNames#CValue}.
     */
    @Element(name = "cValue", required = false)
    String cValue = "";

    // Merges another entry into this one. Value and sync flags are always taken over. identifier,
    // table, row id, field, data type and parentRowId are filled only if null or "" here, so
    // existing keys are never replaced.
    public void updateValues(ApiData apiData) {
        cValue = apiData.cValue;
        if (TextUtils.isEmpty(identifier)) {
            identifier = apiData.identifier;
        }
        if (TextUtils.isEmpty(cTable)) {
            cTable = apiData.cTable;
        }
        if (TextUtils.isEmpty(cRowId)) {
            cRowId = apiData.cRowId;
        }
        if (TextUtils.isEmpty(cField)) {
            cField = apiData.cField;
        }
        if (TextUtils.isEmpty(cDataType)) {
            cDataType = apiData.cDataType;
        }
        newAdded = apiData.newAdded;
        notSynced = apiData.notSynced;
        changedByUser = apiData.changedByUser;
        if (TextUtils.isEmpty(parentRowId)) {
            parentRowId = apiData.parentRowId;
        }
    }

    // Overwrites every field, even with null or "".
    public void setupValues(ApiData apiData) {
        cValue = apiData.cValue;
        identifier = apiData.identifier;
        cTable = apiData.cTable;
        cRowId = apiData.cRowId;
        cField = apiData.cField;
        cDataType = apiData.cDataType;
        newAdded = apiData.newAdded;
        notSynced = apiData.notSynced;
        changedByUser = apiData.changedByUser;
        parentRowId = apiData.parentRowId;
    }

    public boolean isChangedByUser() {
        return changedByUser;
    }

    // notSynced always follows this flag. Passing false also clears notSynced.
    public void setChangedByUser(boolean changedByUser) {
        this.changedByUser = changedByUser;
        notSynced = this.changedByUser;
    }
}
