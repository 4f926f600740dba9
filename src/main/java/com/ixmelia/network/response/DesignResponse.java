/*
 * Maps the SOAP reply of a design call into one DesignBody. That body holds actions, designs, form
 * field styles, indicators, toolbar, navigation bar and navigation button entries, plus an
 * optional result and the inherited APIresult rows. hasData() guards getBody() and getResult(),
 * which read body without null checks. Callers then read the lists directly off the returned body.
 */
package com.ixmelia.network.response;

import com.ixmelia.model.ApiAction;
import com.ixmelia.model.ApiDesign;
import com.ixmelia.model.ApiIndicator;
import com.ixmelia.model.ApiNavButton;
import com.ixmelia.model.ApiNavbar;
import com.ixmelia.model.ApiToolbar;
import com.ixmelia.model.FormFieldStyle;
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
public class DesignResponse implements BaseResponse{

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
        @Element(name = "getDesignResponse")
        public DesignBody designBody;
    }

    @Root(strict = true)
    @Order(elements = {"result", "APIAction", "APIDesign", "formFieldStyle", "APIIndicator", "APIToolBar", "APINavBar", "APINavButton", "APIresult"})
    public static class DesignBody extends BodyWithResult{

        @Element(name = "result", required = false)
        public Result result;

        @ElementList(name = "APIAction")
        public List<ApiAction> actionList = new ArrayList<>();

        // Only APIDesign and formFieldStyle are optional; when either element is absent, its field
        // keeps the empty ArrayList instead of becoming null.
        @ElementList(name = "APIDesign", required = false)
        public List<ApiDesign> designList = new ArrayList<>();

        @ElementList(name = "formFieldStyle", required = false)
        public List<FormFieldStyle> fieldDesignList = new ArrayList<>();

        // This list is required, like APIAction, APIToolBar, APINavBar and APINavButton. A reply
        // missing any of these wrappers fails the parse, so the empty initial list matters only
        // for the optional elements.
        @ElementList(name = "APIIndicator")
        public List<ApiIndicator> indicatorList = new ArrayList<>();

        @ElementList(name = "APIToolBar")
        public List<ApiToolbar> toolbarDesignList = new ArrayList<>();

        @ElementList(name = "APINavBar")
        public List<ApiNavbar> navbarDesignList = new ArrayList<>();

        @ElementList(name = "APINavButton")
        public List<ApiNavButton> navButtonList = new ArrayList<>();
    }
}
