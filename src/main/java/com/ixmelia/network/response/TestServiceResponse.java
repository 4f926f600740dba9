/*
 * Maps the SOAP reply of a test-service call: testServiceResponse holds only the APIresult rows
 * and an optional result. Both classes are non-strict, so extra elements are ignored. With no
 * getters, callers read body.testServiceResponse directly once hasData() returns true.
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
public class TestServiceResponse implements BaseResponse {

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    @Override
    public boolean hasData() {
        // Does not look inside the body, so a reply whose APIresult wrapper is empty still counts
        // as data.
        return body != null && body.testServiceResponse != null;
    }

    @Root(strict = false)
    public static class Body {
        @Element(name = "testServiceResponse")
        public TestServiceResponseBody testServiceResponse;
    }

    @Root(strict = false)
    public static class TestServiceResponseBody{

        @ElementList(name = "APIresult")
        public List<ApiResultRow> apiResult;

        @Element(name = "result", required = false)
        public Result result;
    }
}
