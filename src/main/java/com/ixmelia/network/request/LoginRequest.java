/*
 * Wraps an ApiLogin as the apilogin element of a SOAP body; the no-arg constructor uses an empty
 * ApiLogin, the other builds one from the given user.
 */
package com.ixmelia.network.request;

import com.ixmelia.model.ApiUser;
import com.ixmelia.network.request.interfaces.IRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = true)
public class LoginRequest implements IRequestBody {

    @Element(name = "apilogin", required = true)
    public ApiLogin apiLogin;

    public LoginRequest(){
        apiLogin = new ApiLogin();
    }

    public LoginRequest(ApiUser apiUser){
        apiLogin = new ApiLogin(apiUser);
    }

    public ApiLogin getApiLogin() {
        return apiLogin;
    }
}
