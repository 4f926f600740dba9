/*
 * Maps the SOAP reply that lists designs: getDesignListResponse holds the APIProgram entries as
 * DesignList objects, an optional result and the inherited APIresult rows. Both nested classes are
 * non-strict, so extra elements the server adds are ignored.
 */
package com.ixmelia.network.response;

import com.ixmelia.model.DesignList;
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
public class DesignListResponse implements BaseResponse {

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    public List<ApiResultRow> getResult() {
        return body.designListBody.apiResult;
    }

    @Override
    public boolean hasData() {
        // This check also requires the APIProgram list, so getResult() is reached only with a
        // fully parsed body when this returns true.
        return body != null && body.designListBody != null && body.designListBody.designList != null;
    }

    @Root(strict = false)
    public static class Body {
        @Element(name = "getDesignListResponse")
        public DesignListBody designListBody;
    }

    @Root(strict = false)
    public static class DesignListBody extends BodyWithResult{

        @ElementList(name = "APIProgram")
        public List<DesignList> designList;

        @Element(name = "result", required = false)
        public Result result;
    }
}
