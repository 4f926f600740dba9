/*
 * Holds one action row read by Simple XML and stored as an ORM table. Every mapped element is
 * optional, and an absent one leaves its default of an empty string or false. The back decision
 * combines the XML lBack flag with userBack, a flag held only in memory. The copy constructor
 * carries over the XML-mapped fields only.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.DbSkipField;
import com.github.nrudenko.orm.annotation.Table;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Action information.
 */
@Root(name = ApiAction.NAME, strict = false)
@Table
public class ApiAction implements Serializable {

    /** XML name. */
    static final String NAME = "APIActionRow";

    /** Extra action ID. */
    public String identifier;

    /** Action ID. */
    @Element(name = "ActionID", required = false)
    public String actionId = "";

    /** Action type. */
    @Element(name = "cType", required = false)
    public String type = "";

    /** Table name. */
    @Element(name = "cTable", required = false)
    public String mTable = "";

    /** Subtype name. */
    @Element(name = "cSubType", required = false)
    public String subType = "";

    /** Call action ID. */
    @Element(name = "cCallAction", required = false)
    public String callAction = "";

    /** Field represented in action. */
    @Element(name = "cField", required = false)
    public String field = "";

    /** Value of action. */
    @Element(name = "cValue", required = false)
    public String value = "";

    /** Whether the caller should be refreshed. */
    @Element(name = "lRefreshCaller", required = false)
    public boolean refreshCaller = false;

    /**
     * Maps lBack and is the stored half of the back decision read by isBack.
     */
    @Element(name = "lBack", required = false)
    public boolean back = false;

    /**
     * Excluded from the database and boxed, so it may be null.
     */
    @DbSkipField
    public Boolean userBack = false;

    public ApiAction() {
    }

    /**
     * Copy all properties from given action
     *
     * @param apiAction source
     */
    public ApiAction(ApiAction apiAction) {
        // Neither identifier nor userBack is copied, so a copy has a null identifier and a
        // userBack of false.
        actionId = apiAction.actionId;
        type = apiAction.type;
        mTable = apiAction.mTable;
        subType = apiAction.subType;
        callAction = apiAction.callAction;
        field = apiAction.field;
        value = apiAction.value;
        back = apiAction.back;
        refreshCaller = apiAction.refreshCaller;
    }

    /**
     * With a null userBack only back counts; otherwise either flag set gives true, e.g. back=false
     * and userBack=true gives true.
     */
    public boolean isBack() {
        if (userBack == null) {
            return back;
        } else {
            return userBack || back;
        }
    }

    /**
     * Changes only the stored flag; if userBack is true, isBack stays true whatever is passed
     * here.
     */
    public void setBack(boolean back) {
        this.back = back;
    }
}
