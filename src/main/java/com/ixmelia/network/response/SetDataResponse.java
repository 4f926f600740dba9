/*
 * Maps the SOAP reply of a set-data call: setDataResponse carries APIDataOut rows as ApiData, an
 * optional result and the inherited APIresult rows. All of these are read strictly, so an unmapped
 * element fails the parse. The layout matches AddDataResponse apart from the wrapper element name.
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
public class SetDataResponse implements BaseResponse {

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    public SetDataBody getBody(){
        return body.setDataBody;
    }

    public List<ApiResultRow> getResult() {
        return body.setDataBody.apiResult;
    }

    @Override
    public boolean hasData() {
        // Returns true only when the rows are present. getBody() and getResult() throw
        // NullPointerException if called on an instance whose body is null.
        return body != null && body.setDataBody != null && body.setDataBody.dataList != null;
    }

    @Root(strict = true)
    public static class Body {
        @Element(name = "setDataResponse")
        public SetDataBody setDataBody;
    }

    @Root(strict = true)
    public static class SetDataBody extends BodyWithResult{

        @ElementList(name = "APIDataOut")
        public List<ApiData> dataList;

        @Element(name = "result", required = false)
        public Result result;
    }
}
