/*
 * Binds a SOAP Fault with its code, its string and an optional detail. The server's request id and
 * error message sit two levels down, under detail.faultDetail, and either level may be null.
 */
package com.ixmelia.network.response.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Order
@Root(strict = false)
public class Fault {

	public static final String NAME = "Fault";

	@Element(name = "faultcode", required = false)
	public String faultCode;

	@Element(name = "faultstring", required = false)
	public String faultString;

	@Element(name = "detail", required = false)
	public Detail detail;

	public static class Detail {

		@Element(name = "faultDetail", required = false)
		public FaultDetail faultDetail;
	}

	public static class FaultDetail {

		@Element(name = "requestID", required = false)
		public String requestId;

		@Element(name = "errorMessage", required = false)
		public String errorMessage;
	}
}
