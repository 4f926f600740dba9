/*
 * Maps the SOAP reply of a file-list call: getFileListResponse carries the APIFile entries and an
 * optional result. Its body class does not extend BodyWithResult, so no APIresult list is read.
 * Because the class is non-strict, any such element the server sends is skipped. There is no
 * getResult(); callers use hasData() and then getBody().
 */
package com.ixmelia.network.response;

import com.ixmelia.network.response.interfaces.BaseResponse;
import com.ixmelia.network.response.model.ApiFile;
import com.ixmelia.network.response.model.Result;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Namespace(prefix = "SOAP-ENV")
public class GetFileListResponse implements BaseResponse {

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    public GetFileListResponseBody getBody(){
        return body.getFileListResponse;
    }

    @Override
    public boolean hasData() {
        // Returns true only once the APIFile list is present, so getBody().apiFiles can then be
        // iterated.
        return body != null && body.getFileListResponse != null && body.getFileListResponse.apiFiles != null;
    }

    @Root(strict = true)
    public static class Body {
        @Element(name = "getFileListResponse")
        public GetFileListResponseBody getFileListResponse;
    }

    @Root(strict = false)
    @Order(elements = {"result", "APIFile"})
    public static class GetFileListResponseBody{

        @ElementList(name = "APIFile")
        public List<ApiFile> apiFiles;

        @Element(name = "result", required = false)
        public Result result;
    }
}
