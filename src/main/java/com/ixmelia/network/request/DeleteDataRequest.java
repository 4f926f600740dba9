/*
 * Request body for delData: APIuser, then program rows and data requests naming the records, in
 * that order. Unlike BrowseDataRequest, the two lists are filled by separate methods, so the
 * caller keeps them in step.
 */
package com.ixmelia.network.request;

import com.ixmelia.model.ApiProgramRow;
import com.ixmelia.model.ApiUser;
import com.ixmelia.network.request.interfaces.IRequestBody;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Deletes a record; the wire name of the operation is delData.
 */
@Root(strict = true)
public class DeleteDataRequest implements IRequestBody {

    @Element(name = "delData", required = true)
    public Body body;

    /**
     * A null user becomes an empty ApiUser. The program and data request lists start empty.
     */
    public DeleteDataRequest(ApiUser apiUser){
        body = new Body(apiUser);
    }

    /**
     * Lists are independent; nothing here ties the number of program rows to the number of data
     * requests.
     */
    public void addProgramRow(ApiProgramRow apiProgramRow){
        body.apiProgramRows.add(apiProgramRow);
    }

    /**
     * The record key travels in rowId; searchString and skipRecs are sent too, defaulting to ""
     * and 0.
     */
    public void addDataRequest(ApiDataRequest apiDataRequest){
        body.requestParams.add(apiDataRequest);
    }

    @Order(elements = { "APIuser", "APIProgram", "APIDataRequest" })
    public static class Body{

        @Element(name = "APIuser", required = true)
        public ApiUser apiUser;

        @ElementList(name = "APIProgram")
        public List<ApiProgramRow> apiProgramRows;

        @ElementList(name = "APIDataRequest")
        public List<ApiDataRequest> requestParams;

        public Body(ApiUser apiUser){
            this.apiUser = apiUser != null ? apiUser : new ApiUser();
            apiProgramRows = new ArrayList<>();
            requestParams = new ArrayList<>();
        }
    }
}
