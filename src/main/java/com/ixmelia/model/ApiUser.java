/*
 * Builds the APIuser XML body, which wraps exactly one APIuserRow holding five required string
 * fields. strict=true and required=true mean Simple XML rejects input missing any of them, and a
 * null field makes writing fail.
 */
package com.ixmelia.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = ApiUser.NAME, strict = true)
public class ApiUser {

    public static final String NAME = "APIuser";

    /**
     * Created eagerly, so callers can fill its fields directly before serializing.
     */
    @Element(name = APIuserRow.NAME, required = true)
    public APIuserRow apiUserRow = new APIuserRow();

    /**
     * Fixes the element order as userlogin, passwdmd5, userlng, deviceid, timezone.
     */
    @Order(elements = {"userlogin", "passwdmd5", "userlng", "deviceid", "timezone"})
    public static class APIuserRow {
        public static final String NAME = "APIuserRow";

        @Element(name = "userlogin", required = true)
        public String userLogin;

        @Element(name = "passwdmd5", required = true)
        public String passwdMd5;

        @Element(name = "userlng", required = true)
        public String userLng;

        @Element(name = "deviceid", required = true)
        public String deviceId;

        @Element(name = "timezone", required = true)
        public String timeZone;
    }

}
