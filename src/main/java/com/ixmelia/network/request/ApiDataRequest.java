package com.ixmelia.network.request;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * One row of an APIDataRequest list: the record key, a search text or command word, and the number
 * of rows the client already holds (paging offset). Serializable, as it travels inside Actions.
 */
@Root(name = "APIDataRequestRow", strict = true)
@Order(elements = { "cRowid", "cSearchString", "iSkipRecs" })
public class ApiDataRequest implements Serializable {

    @Element(name = "cRowid", required = true)
    public String rowId = "";

    @Element(name = "cSearchString", required = true)
    public String searchString = "";

    @Element(name = "iSkipRecs", required = true)
    public int skipRecs = 0;

    public ApiDataRequest() {
    }

    public ApiDataRequest(String rowId, String searchString, int skipRecs) {
        this.rowId = rowId;
        this.searchString = searchString;
        this.skipRecs = skipRecs;
    }

    public ApiDataRequest(ApiDataRequest apiDataRequest) {
        this(apiDataRequest.rowId, apiDataRequest.searchString, apiDataRequest.skipRecs);
    }
}
