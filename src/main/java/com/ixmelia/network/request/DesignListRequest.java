/*
 * Request for getDesignList: the operation element holds one APIuser via ApiLogin, which replaces
 * a null user with an empty one.
 */
package com.ixmelia.network.request;

import com.ixmelia.model.ApiUser;
import com.ixmelia.network.request.interfaces.IRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = true)
public class DesignListRequest implements IRequestBody {

    @Element(name = "getDesignList", required = true)
    public ApiLogin apiLogin = new ApiLogin();

    public DesignListRequest(ApiUser apiUser){
        apiLogin = new ApiLogin(apiUser);
    }
}
