/*
 * One barcode lookup row, written as APIBarcodeRequestRow with cField before cBarcode. Both
 * elements are required by Simple XML's default, so neither string may be null when the row is
 * written.
 */
package com.ixmelia.network.request.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "APIBarcodeRequestRow", strict = true)
@Order(elements = { "cField", "cBarcode" })
public class ApiBarcodeRequest {

    @Element(name = "cField")
    public String field;

    @Element(name = "cBarcode")
    public String barcode;

    public ApiBarcodeRequest(String field, String barcode){
        this.field = field;
        this.barcode = barcode;
    }
}
