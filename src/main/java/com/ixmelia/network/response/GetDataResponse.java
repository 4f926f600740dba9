/*
 * Maps the SOAP reply of a get-data call: getDataResponse holds the APIdata rows, an optional
 * result and the inherited APIresult rows. Body and GetDataBody are strict, so any unmapped
 * element inside them makes the parse throw.
 */
package com.ixmelia.network.response;

import com.ixmelia.model.ApiData;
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
public class GetDataResponse implements BaseResponse {

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    public GetDataBody getBody(){
        return body.getDataBody;
    }

    public List<ApiResultRow> getResult() {
        return body.getDataBody.apiResult;
    }

    @Override
    public boolean hasData() {
        // Unlike the add, set and barcode replies, this check leaves dataList untested, so a true
        // result says nothing about whether the rows were set on this instance.
        return body != null && body.getDataBody != null;
    }

    @Root(strict = true)
    public static class Body {
        @Element(name = "getDataResponse")
        public GetDataBody getDataBody;
    }

    @Root(strict = true)
    public static class GetDataBody extends BodyWithResult{

        @ElementList(name = "APIdata")
        public List<ApiData> dataList;

        @Element(name = "result", required = false)
        public Result result;
    }
}
