/*
 * Marker interface annotated as a non-strict Simple XML root named SOAP-ENV:Body.
 */
package com.ixmelia.network.request.interfaces;

import org.simpleframework.xml.Root;

@Root(name = "SOAP-ENV:Body", strict = false)
public interface IElementWithNamespace {
}
