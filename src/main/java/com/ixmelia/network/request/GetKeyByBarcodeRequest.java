/*
 * Builds the getKeyByBarcode SOAP body: a nested element holding a list of program rows and a list
 * of barcode requests, written as APIProgram, then APIBarcodeRequest. The constructor seeds each
 * list with one entry, and the add methods append more, so rows go out in the order they were
 * added.
 */
package com.ixmelia.network.request;

import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.network.request.interfaces.IRequestBody;
import com.ixmelia.network.request.model.ApiBarcodeRequest;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(strict = true)
public class GetKeyByBarcodeRequest implements IRequestBody {

    @Element(name = "getKeyByBarcode", required = true)
    public Body body = new Body();

    /**
     * Arguments are added as given, so a null argument becomes a null list entry.
     */
    public GetKeyByBarcodeRequest(ApiProgramRow apiProgramRow, ApiBarcodeRequest apiBarcodeRequestRow){
        body.apiProgramRows.add(apiProgramRow);
        body.apiBarcodeRequestRows.add(apiBarcodeRequestRow);
    }

    public void addProgramRow(ApiProgramRow apiProgramRow){
        body.apiProgramRows.add(apiProgramRow);
    }

    public void addBarcodeRequest(ApiBarcodeRequest apiBarcodeRequestRow){
        body.apiBarcodeRequestRows.add(apiBarcodeRequestRow);
    }

    /**
     * Both lists are created with the body, so the add methods never meet a null list.
     */
    @Order(elements = { "APIProgram", "APIBarcodeRequest"})
    public static class Body{

        @ElementList(name = "APIProgram")
        public List<ApiProgramRow> apiProgramRows = new ArrayList<>();

        @ElementList(name = "APIBarcodeRequest")
        public List<ApiBarcodeRequest> apiBarcodeRequestRows = new ArrayList<>();
    }
}
