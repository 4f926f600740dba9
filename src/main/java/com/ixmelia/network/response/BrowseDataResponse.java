/*
 * Maps the SOAP reply of a browse-data call: Body wraps getBrowseDataResponse, whose body holds an
 * optional result, the required APIBrowseData list and the inherited APIresult list. hasData()
 * only checks that the body chain exists. Callers therefore test it before getBody() or
 * getResult(), which throw NullPointerException when body is null.
 */
package com.ixmelia.network.response;

import com.ixmelia.model.ApiBrowseData;
import com.ixmelia.network.response.interfaces.BaseResponse;
import com.ixmelia.network.response.model.ApiResultRow;
import com.ixmelia.network.response.model.Result;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Namespace(prefix = "SOAP-ENV")
public class BrowseDataResponse implements BaseResponse {

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    public BrowseDataBody getBody(){
        return body.dataBody;
    }

    public List<ApiResultRow> getResult() {
        return body.dataBody.apiResult;
    }

    @Override
    public boolean hasData() {
        return body != null && body.dataBody != null;
    }

    @Root(strict = true)
    public static class Body {
        @Element(name = "getBrowseDataResponse")
        public BrowseDataBody dataBody;
    }

    @Root(strict = true)
    @Order(elements = {"result", "APIBrowseData", "APIresult"})
    public static class BrowseDataBody extends BodyWithResult{

        @Element(name = "result", required = false)
        public Result result;

        @ElementList(name = "APIBrowseData")
        public List<ApiBrowseData> dataList = new ArrayList<>();
    }
}
