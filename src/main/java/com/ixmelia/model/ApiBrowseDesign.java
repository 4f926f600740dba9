/*
 * Holds the layout and permission settings of a browse list, parsed from an APIBrowseDesignRow
 * element and stored as an ORM table. Every element is optional and uses a boxed type, so an
 * absent element stays null instead of becoming false or 0. Readers must therefore check for null
 * before unboxing the lNew to lCallbackRefresh flags or the sensitiveBorderPos, imageAreaWidth and
 * cellHeight sizes. The four action id fields hold action ids as plain strings.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict=false lets Simple XML ignore child elements that no field maps.
 */
@Table
@Root(name = "APIBrowseDesignRow", strict = false)
public class ApiBrowseDesign {

    public String identifier;

    /**
     * {@link XmlTagNames#LNew}.
     */
    @Element(name = "lNew", required = false)
    public Boolean lNew;

    /**
     * {@link XmlTagNames#LSearch}.
     */
    @Element(name = "lSearch", required = false)
    public Boolean lSearch;

    /**
     * {@link XmlTagNames#LSelect}.
     */
    @Element(name = "lSelect", required = false)
    public Boolean lSelect;

    /**
     * {@link XmlTagNames#LDetails}.
     */
    @Element(name = "lDetails", required = false)
    public Boolean lDetails;

    /**
     * {@link XmlTagNames#LDelete}.
     */
    @Element(name = "lDelete", required = false)
    public Boolean lDelete;

    /**
     * {@link XmlTagNames#LEdit}.
     */
    @Element(name = "lEdit", required = false)
    public Boolean lEdit;

    /**
     * {@link XmlTagNames#LCall-backRefresh}.
     */
    @Element(name = "lCallbackRefresh", required = false)
    public Boolean lCallbackRefresh;

    /**
     * {@link XmlTagNames#SensitiveBorderPos}.
     */
    @Element(name = "sensitiveBorderPos", required = false)
    public Integer sensitiveBorderPos;

    /**
     * {@link XmlTagNames#ImageAreaWidth}.
     */
    @Element(name = "imageAreaWidth", required = false)
    public Integer imageAreaWidth;

    /**
     * {@link XmlTagNames#CellHeight}.
     */
    @Element(name = "cellHeight", required = false)
    public Integer cellHeight;

    /**
     * {@link XmlTagNames#SelectionColor}.
     */
    @Element(name = "selectionColor", required = false)
    public String selectionColor;

    /**
     * {@link XmlTagNames#CTitle}.
     */
    @Element(name = "cTitle", required = false)
    public String cTitle;


    /**
     * {@link XmlTagNames#CEditActionID}.
     */
    @Element(name = "cEditActionID", required = false)
    public String cEditActionID;

    /**
     * {@link XmlTagNames#CNewActionID}.
     */
    @Element(name = "cNewActionID", required = false)
    public String cNewActionID;

    /**
     * {@link XmlTagNames#CDeleteActionID}.
     */
    @Element(name = "cDeleteActionID", required = false)
    public String cDeleteActionID;

    /**
     * {@link XmlTagNames#CDetailsActionID}.
     */
    @Element(name = "cDetailsActionID", required = false)
    public String cDetailsActionID;
}
