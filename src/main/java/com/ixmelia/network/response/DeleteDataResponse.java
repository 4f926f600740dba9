/*
 * Maps the SOAP reply of a delete-data call, where delDataResponse carries only the APIresult rows
 * and an optional result. Unlike most replies here, its Body and ResponseBody are non-strict, so
 * unknown elements are skipped instead of failing the parse. ResponseBody declares its own
 * APIresult list rather than extending BodyWithResult.
 */
package com.ixmelia.network.response;

import com.ixmelia.network.response.interfaces.BaseResponse;
import com.ixmelia.network.response.model.ApiResultRow;
import com.ixmelia.network.response.model.Result;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Namespace(prefix = "SOAP-ENV")
public class DeleteDataResponse implements BaseResponse {

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    /**
     * Callers must see hasData() return true first, because body is dereferenced unguarded.
     */
    public List<ApiResultRow> getResult() {
        return body.responseBody.apiResult;
    }

    @Override
    public boolean hasData() {
        return body != null && body.responseBody != null;
    }

    @Root(strict = false)
    public static class Body {
        @Element(name = "delDataResponse")
        public ResponseBody responseBody;
    }

    @Root(strict = false)
    public static class ResponseBody{

        @ElementList(name = "APIresult")
        public List<ApiResultRow> apiResult;

        @Element(name = "result", required = false)
        public Result result;
    }
}
