/*
 * Writes a SOAP body holding only a testService element with no parameters.
 */
package com.ixmelia.network.request;

import com.ixmelia.network.request.interfaces.IRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = true)
public class TestServiceRequest implements IRequestBody {

    @Element(name = "testService", required = true)
    private String empty = "";
}
