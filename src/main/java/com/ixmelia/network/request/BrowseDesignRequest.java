/*
 * Request body for getBrowseDesign: APIuser followed by the programs whose list designs are
 * wanted, one added per addRequestParams call.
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
 * Asks for the list (browse) design of the programs given, under getBrowseDesign.
 */
@Root(strict = true)
public class BrowseDesignRequest implements IRequestBody {

    @Element(name = "getBrowseDesign", required = true)
    public Body body;

    /**
     * A null user becomes an empty ApiUser and the program list starts empty, so a request with no
     * programs still writes both elements.
     */
    public BrowseDesignRequest(ApiUser apiUser){
        body = new Body(apiUser);
    }

    /**
     * Programs are written in the order added; duplicates are kept.
     */
    public void addRequestParams(ApiProgramRow apiProgramRow){
        body.apiProgramRows.add(apiProgramRow);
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
