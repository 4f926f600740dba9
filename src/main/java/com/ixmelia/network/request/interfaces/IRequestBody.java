/*
 * Marker interface for request bodies, annotated as a root named SOAP-ENV:Body.
 */
package com.ixmelia.network.request.interfaces;

import org.simpleframework.xml.Root;

@Root(name = "SOAP-ENV:Body", strict = false)
public interface IRequestBody {
}
