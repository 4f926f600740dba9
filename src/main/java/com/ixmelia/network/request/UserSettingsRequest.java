/*
 * Sends the user's login data as the getUserSettings element of a SOAP body; the constructor
 * replaces the default ApiLogin with one built from the user.
 */
package com.ixmelia.network.request;

import com.ixmelia.model.ApiUser;
import com.ixmelia.network.request.interfaces.IRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = true)
public class UserSettingsRequest implements IRequestBody {

    @Element(name = "getUserSettings", required = true)
    public ApiLogin apiLogin = new ApiLogin();

    public UserSettingsRequest(ApiUser apiUser){
        apiLogin = new ApiLogin(apiUser);
    }

    public ApiLogin getApiLogin() {
        return apiLogin;
    }
}
