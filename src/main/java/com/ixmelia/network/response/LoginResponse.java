/*
 * Maps the SOAP reply of a login call: Body wraps apiloginResponse, whose only mapped content is
 * the APIresult rows and an optional result. Both nested classes are non-strict, so any extra
 * elements the server returns are ignored. There are no getters, so callers read
 * body.apiLoginResponse directly after hasData() returns true.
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
public class LoginResponse implements BaseResponse {

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    @Override
    public boolean hasData(){
        return body != null && body.apiLoginResponse != null;
    }

    @Root(strict = false)
    public static class Body {
        @Element(name = "apiloginResponse")
        public ApiLoginResponse apiLoginResponse;
    }

    @Root(strict = false)
    public static class ApiLoginResponse{

        @ElementList(name = "APIresult")
        public List<ApiResultRow> apiResult;

        @Element(name = "result", required = false)
        public Result result;
    }
}
