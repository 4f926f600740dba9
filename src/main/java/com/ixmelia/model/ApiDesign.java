/*
 * Describes one design element, parsed from an APIDesignRow element and stored as an ORM table,
 * and orders designs by position. All elements are optional: absent strings stay null, while
 * lReadOnly defaults to false and position to 0. Note that cType is read from the element named
 * "type", not "cType".
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Table
@Root(name = "APIDesignRow", strict = false)
public class ApiDesign implements Comparable<ApiDesign> {

    public String identifier;

    /**
     * {@link XmlTagNames#CType}.
     */
    @Element(name = "type", required = false)
    public String cType;

    /**
     * {@link XmlTagNames#CDetailsActionID}.
     */
    @Element(name = "cDetailsActionID", required = false)
    public String cDetailsActionID;

    /**
     * {@link XmlTagNames#CTitle}.
     */
    @Element(name = "cTitle", required = false)
    public String cTitle;

    /**
     * {@link XmlTagNames#FieldID}.
     */
    @Element(name = "fieldID", required = false)
    public String fieldID;

    /**
     * {@link XmlTagNames#ActionID}.
     */
    @Element(name = "ActionID", required = false)
    public String actionID;

    /**
     * {@link XmlTagNames#ImageID}.
     */
    @Element(name = "imageID", required = false)
    public String imageID;

    /**
     * {@link XmlTagNames#FrameID}.
     */
    @Element(name = "frameID", required = false)
    public String frameID;

    /**
     * {@link XmlTagNames#FormFieldStyle}.
     */
    @Element(name = "formFieldStyle", required = false)
    public String formFieldStyle;

    /**
     * {@link XmlTagNames#LReadOnly}.
     */
    @Element(name = "lReadOnly", required = false)
    public boolean lReadOnly;

    /**
     * {@link XmlTagNames#InitialValue}.
     */
    @Element(name = "initialValue", required = false)
    public String initialValue;

    /**
     * {@link XmlTagNames#PossibleValues}.
     */
    @Element(name = "possibleValues", required = false)
    public String possibleValues;

    /**
     * {@link XmlTagNames#Position}.
     */
    @Element(name = "position", required = false)
    public int position;

    /**
     * Sorts ascending by position: positions 3 and 5 give -2, so the 3 comes first; equal
     * positions compare as 0.
     */
    @Override
    public int compareTo(ApiDesign other) {
        return position - other.position;
    }
}
