/*
 * Sends the user's login data as the getMonitorDesign element of a SOAP body; the constructor
 * replaces the default ApiLogin with one built from the user.
 */
package com.ixmelia.network.request;

import com.ixmelia.model.ApiUser;
import com.ixmelia.network.request.interfaces.IRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = true)
public class MonitorDesignRequest implements IRequestBody {

    @Element(name = "getMonitorDesign", required = true)
    public ApiLogin apiLogin = new ApiLogin();

    public MonitorDesignRequest(ApiUser apiUser){
        apiLogin = new ApiLogin(apiUser);
    }

    public ApiLogin getApiLogin() {
        return apiLogin;
    }
}
