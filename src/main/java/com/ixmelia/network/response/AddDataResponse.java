/*
 * Maps the SOAP reply of an add-data call: Body wraps addDataResponse, which holds the APIDataOut
 * rows, an optional result and the inherited APIresult rows. Callers check hasData() before
 * getBody() or getResult(), because both getters read body without null checks.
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
public class AddDataResponse implements BaseResponse{

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    public AddDataBody getBody(){
        return body.addDataBody;
    }

    public List<ApiResultRow> getResult() {
        return body.addDataBody.apiResult;
    }

    @Override
    public boolean hasData(){
        return body != null && body.addDataBody != null && body.addDataBody.dataList != null;
    }

    @Root(strict = true)
    public static class Body {
        @Element(name = "addDataResponse")
        public AddDataBody addDataBody;
    }

    /**
     * Strict, so any child of addDataResponse other than these elements and APIresult makes the
     * parse throw. Both lists are required, so a reply missing either wrapper element also fails.
     */
    @Root(strict = true)
    public static class AddDataBody extends BodyWithResult{

        @ElementList(name = "APIDataOut")
        public List<ApiData> dataList;

        @Element(name = "result", required = false)
        public Result result;
    }
}
