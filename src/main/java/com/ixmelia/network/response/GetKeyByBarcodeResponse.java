/*
 * Maps the SOAP reply of a key-by-barcode lookup: getKeyByBarcodeResponse holds APIdata rows, an
 * optional result and the inherited APIresult rows, read strictly so any unmapped element fails
 * the parse. Callers test hasData() before getBody() or getResult(), which dereference body
 * unguarded.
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
public class GetKeyByBarcodeResponse implements BaseResponse {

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
        // This check also covers dataList, so a true result lets callers read the returned rows
        // from getBody().dataList directly.
        return body != null && body.getDataBody != null && body.getDataBody.dataList != null;
    }

    @Root(strict = true)
    public static class Body {
        @Element(name = "getKeyByBarcodeResponse")
        public GetDataBody getDataBody;
    }

    @Root(strict = true)
    public static class GetDataBody extends BodyWithResult {

        @ElementList(name = "APIdata")
        public List<ApiData> dataList;

        @Element(name = "result", required = false)
        public Result result;
    }
}
