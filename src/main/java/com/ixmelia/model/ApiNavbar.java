/*
 * Holds navigation bar settings parsed from XML and stored by the ORM: photo and barcode flags,
 * which are false when absent, plus barcode field and action strings and a title.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Menus.
 */
@Table
@Root(name = "APINavBarRow", strict = false)
public class ApiNavbar {

    @Element(name = "lPhoto", required = false)
    public boolean lPhoto;

    @Element(name = "lBarcode", required = false)
    public boolean lBarcode;

    @Element(name = "cBarcodeField", required = false)
    public String cBarcodeField;

    @Element(name = "cBarcodeAction", required = false)
    public String cBarcodeAction;

    @Element(name = "cTitle", required = false)
    public String cTitle;

    public String identifier;
}
