/*
 * Request body for getDesign: APIuser and the programs whose form designs are wanted. Programs are
 * added one at a time or set as a whole list.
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
 * Asks for the form design of the programs given, under getDesign.
 */
@Root(strict = true)
public class DesignRequest implements IRequestBody {

    @Element(name = "getDesign", required = true)
    public Body body;

    public DesignRequest(ApiUser apiUser){
        body = new Body(apiUser);
    }

    /**
     * Appends after any list set earlier.
     */
    public void addRequestParams(ApiProgramRow apiProgramRow){
        body.apiProgramRows.add(apiProgramRow);
    }

    /**
     * Replaces the program rows by a copy of the given list.
     */
    public void setRequestParams(List<? extends ApiProgramRow> apiProgramRows){
        // Copying lets a list of an ApiProgramRow subtype be stored as List<ApiProgramRow>, and
        // later changes to the caller's list don't reach the request; rows added before are
        // dropped.
        body.apiProgramRows = new ArrayList<>(apiProgramRows);
    }

    @Order(elements = { "APIuser", "APIProgram" })
    public static class Body{

        @Element(name = "APIuser", required = true)
        public ApiUser apiUser;

        @ElementList(name = "APIProgram")
        public List<ApiProgramRow> apiProgramRows;

        public Body(ApiUser apiUser){
            this.apiUser = apiUser != null ? apiUser : new ApiUser();
            apiProgramRows = new ArrayList<>();
        }
    }
}
