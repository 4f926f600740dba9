/*
 * Builds the request sent as an addData element holding one user, then program rows, then data
 * rows, written by Simple XML in that order. The constructor starts both lists empty, so program
 * rows can be added one at a time and the data list replaced before the request is written.
 */
package com.ixmelia.network.request;

import com.ixmelia.model.ApiData;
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
 * Creates a record, under addData. Same shape as SetDataRequest.
 */
@Root(strict = true)
public class AddDataRequest implements IRequestBody {

    @Element(name = "addData", required = true)
    public Body body;

    public AddDataRequest(ApiUser apiUser){
        body = new Body(apiUser);
    }

    public void addProgramRow(ApiProgramRow apiProgramRow){
        body.apiProgramRows.add(apiProgramRow);
    }

    /**
     * Replaces the data list with the caller's own list.
     */
    public void setDataRequest(List<ApiData> rowsData){
        // The list is stored as given, not copied, so later changes the caller makes to it reach
        // this request.
        body.apiData = rowsData;
    }

    @Order(elements = { "APIuser", "APIProgram", "APIdata" })
    public static class Body{

        @Element(name = "APIuser", required = true)
        public ApiUser apiUser;

        @ElementList(name = "APIProgram")
        public List<ApiProgramRow> apiProgramRows;

        @ElementList(name = "APIdata")
        public List<ApiData> apiData;

        public Body(ApiUser apiUser){
            // A null user becomes an empty ApiUser, so the required APIuser element always has a
            // value.
            this.apiUser = apiUser != null ? apiUser : new ApiUser();
            apiProgramRows = new ArrayList<>();
            apiData = new ArrayList<>();
        }
    }
}
