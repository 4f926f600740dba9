/*
 * Holds a toolbar button's title and action id, parsed from XML and stored by the ORM.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Table
@Root(name = "APIToolBarRow", strict = false)
public class ApiToolbar {

    /**
     * Not XML-mapped; set only in code.
     */
    public String identifier;

    @Element(name = "buttonTitle", required = false)
    public String buttonTitle;

    @Element(name = "cActionID", required = false)
    public String cActionID;
}
