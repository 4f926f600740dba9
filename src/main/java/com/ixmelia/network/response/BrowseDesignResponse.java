/*
 * Maps the SOAP reply of a browse-design call: Body wraps getBrowseDesignResponse, whose
 * DesignBody carries actions, browse-design rows, toolbar entries, an optional result and the
 * inherited APIresult list. The getters assume hasData() returned true, because they read body
 * without null checks.
 */
package com.ixmelia.network.response;

import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiBrowseDesign;
import com.ixmelia.model.ApiToolbar;
import com.ixmelia.network.response.interfaces.BaseResponse;
import com.ixmelia.network.response.model.ApiResultRow;
import com.ixmelia.network.response.model.Result;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(strict = false)
@Namespace(prefix = "SOAP-ENV")
public class BrowseDesignResponse implements BaseResponse {

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV")
    public Body body;

    public DesignBody getBody(){
        return body.designBody;
    }

    public List<ApiResultRow> getResult() {
        return body.designBody.apiResult;
    }

    @Override
    public boolean hasData() {
        return body != null && body.designBody != null;
    }

    @Root(strict = true)
    public static class Body {
        @Element(name = "getBrowseDesignResponse")
        public DesignBody designBody;
    }

    @Root(strict = true)
    @Order(elements = {"result", "APIAction",  "APIBrowseDesign", "APIToolBar", "APIresult"})
    public static class DesignBody extends BodyWithResult{

        @Element(name = "result", required = false)
        public Result result;

        @ElementList(name = "APIAction")
        public List<ApiAction> actionList = new ArrayList<>();

        // When an optional list element is absent, the field keeps its empty ArrayList, so readers
        // can iterate designList and toolbarDesignList without a null check. APIAction is
        // required, so a reply without it fails the parse.
        @ElementList(name = "APIBrowseDesign", required = false)
        public List<ApiBrowseDesign> designList = new ArrayList<>();

        @ElementList(name = "APIToolBar", required = false)
        public List<ApiToolbar> toolbarDesignList = new ArrayList<>();
    }
}
