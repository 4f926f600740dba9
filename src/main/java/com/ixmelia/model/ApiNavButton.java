/*
 * Holds a navigation button's action id and title, parsed from XML and stored by the ORM.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Table
@Root(name = "APINavButtonRow", strict = false)
public class ApiNavButton {

    /**
     * Not XML-mapped; set only in code.
     */
    public String identifier;

    @Element(name = "cActionID", required = false)
    public String actionId;

    @Element(name = "cTitle", required = false)
    public String title;
}
