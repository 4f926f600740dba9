/*
 * Holds one indicator row, parsed from an APIIndicatorRow element and stored by the ORM; an absent
 * width leaves 0 and absent strings stay null.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Table
@Root(name = "APIIndicatorRow", strict = false)
public class ApiIndicator {

    /** Element ID. */
    @Element(name = "elementID", required = false)
    public String elementID;

    /** Field ID. */
    @Element(name = "fieldID", required = false)
    public String fieldID;

    /** Indicator width*/
    @Element(name = "width", required = false)
    public int width;

    /** Title*/
    @Element(name = "cTitle", required = false)
    public String cTitle;
}
