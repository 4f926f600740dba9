/*
 * Builds the getMonitorData SOAP body: an APIuser element followed by any number of APIDataRequest
 * entries that callers append. The body never holds a null user or list, because a null user is
 * replaced by a new ApiUser and the list starts empty.
 */
package com.ixmelia.network.request;

import com.ixmelia.model.ApiUser;
import com.ixmelia.network.request.interfaces.IRequestBody;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = true)
public class MonitorDataRequest implements IRequestBody {

    @Element(name = "getMonitorData", required = true)
    public Body body;

    public MonitorDataRequest(ApiUser apiUser){
        body = new Body(apiUser);
    }

    /**
     * Entries are written in the order they are added here.
     */
    public void addRequestParams(ApiDataRequest apiDataRequest){
        body.requestParams.add(apiDataRequest);
    }

    public static class Body {

        @Element(name = "APIuser", required = true)
        public ApiUser apiUser;

        @ElementList(name = "APIDataRequest")
        public List<ApiDataRequest> requestParams;

        public Body(ApiUser apiUser){
            this.apiUser = apiUser != null ? apiUser : new ApiUser();
            this.requestParams = new ArrayList<>();
        }
    }
}
