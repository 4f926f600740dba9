/*
 * Parses a fixed failed-login envelope with SimpleXML's Persister, without any network, and checks
 * that the result row's code and text are mapped. hasData is true for the parsed reply and false
 * for an empty LoginResponse.
 */
package com.ixmelia.network.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

public class LoginResponseParseTest {

    /**
     * Here the result rows come before the nil result element, the reverse of the test service
     * reply, and the parse accepts this order.
     */
    private static final String REPLY = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><SOAP-ENV:Body><apiloginResponse>"
            + "<APIresult><APIresultRow><sourcefunc>apilogin</sourcefunc><msgcode>1</msgcode>"
            + "<msgtext>Wrong password</msgtext></APIresultRow></APIresult><result xsi:nil=\"true\"/>"
            + "</apiloginResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>";

    @Test
    public void parsesTheResultRowsOfALoginReply() throws Exception {
        LoginResponse response = new Persister().read(LoginResponse.class, REPLY);

        assertTrue(response.hasData());
        assertEquals(1, response.body.apiLoginResponse.apiResult.size());
        assertEquals(1, response.body.apiLoginResponse.apiResult.get(0).msgcode);
        assertEquals("Wrong password", response.body.apiLoginResponse.apiResult.get(0).msgtext);
        assertFalse(new LoginResponse().hasData());
    }
}
