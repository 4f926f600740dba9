package com.ixmelia.network.request;

import com.ixmelia.model.ApiUser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Content of the apilogin, getMonitorDesign, getUserSettings and getDesignList elements, holding
 * exactly one APIuser.
 */
@Root(strict = true)
public class ApiLogin{

    @Element(name = "APIuser", required = true)
    public ApiUser apiUser;

    public ApiLogin(){
        apiUser = new ApiUser();
    }

    public ApiLogin(ApiUser apiUser){
        if (apiUser != null)
            this.apiUser = apiUser;
        else
            this.apiUser = new ApiUser();
    }
}
