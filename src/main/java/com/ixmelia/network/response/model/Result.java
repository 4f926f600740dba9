/*
 * Binds the result element, reading only its xsi:nil flag, which stays false when the attribute is
 * absent.
 */
package com.ixmelia.network.response.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Result {

	@Attribute(name = "nil", required = false)
	@Namespace(prefix = "xsi")
	public boolean nil;
}
