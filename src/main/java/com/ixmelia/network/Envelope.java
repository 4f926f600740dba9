package com.ixmelia.network;

import com.ixmelia.network.request.interfaces.IRequestBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.1 envelope posted by every SoapApi operation. The request's single element becomes the
 * operation element in Body; SoapClient's serializer puts it in the service namespace of the
 * connection settings.
 */
@Root(name = "Envelope")
@Namespace(prefix = "SOAP-ENV", reference = Envelope.SOAP_ENV)
@Order(elements = { "Header", "Body" })
public class Envelope {

    public static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    @Element(name = "Header", required = false)
    @Namespace(prefix = "SOAP-ENV", reference = SOAP_ENV)
    private Header header = new Header();

    @Element(name = "Body")
    @Namespace(prefix = "SOAP-ENV", reference = SOAP_ENV)
    private IRequestBody body;

    public void setRequest(IRequestBody request) {
        this.body = request;
    }

    @Root(name = "Header")
    public static class Header {
    }
}
