/*
 * Maps the SOAP reply of a put-file call: putFileResponse carries the APIFileOut entries, an
 * optional result and the inherited APIresult rows. The outer Body is strict, while the inner body
 * skips unknown elements. Callers check hasData() before getBody(), which reads body without a
 * null check.
 */
package com.ixmelia.network.response;

import com.ixmelia.network.response.interfaces.BaseResponse;
import com.ixmelia.network.response.model.ApiFileOut;
import com.ixmelia.network.response.model.Result;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Namespace(prefix = "SOAP-ENV")
public class PutFileResponse implements BaseResponse {

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    public PutFileResponseBody getBody(){
        return body.putFileResponse;
    }

    @Override
    public boolean hasData() {
        return body != null && body.putFileResponse != null && body.putFileResponse.apiFiles != null;
    }

    @Root(strict = true)
    public static class Body {
        @Element(name = "putFileResponse")
        public PutFileResponseBody putFileResponse;
    }

    @Root(strict = false)
    @Order(elements = {"result", "APIFileOut", "APIresult"})
    public static class PutFileResponseBody extends BodyWithResult {

        // Named apiFiles but bound to the APIFileOut element; hasData() tests this list.
        @ElementList(name = "APIFileOut")
        public List<ApiFileOut> apiFiles;

        @Element(name = "result", required = false)
        public Result result;
    }
}
