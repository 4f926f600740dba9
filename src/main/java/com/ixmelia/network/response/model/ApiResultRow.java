/*
 * One APIresultRow message entry, holding the source function, a numeric code and its text.
 */
package com.ixmelia.network.response.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "APIresultRow", strict = false)
public class ApiResultRow {

	@Element(name = "sourcefunc", required = false)
	public String sourcefunc;

	/**
	 * Declared int, so an absent msgcode leaves 0.
	 */
	@Element(name = "msgcode", required = false)
	public int msgcode;

	@Element(name = "msgtext", required = false)
	public String msgtext;

	public ApiResultRow() {
	}

	/**
	 * Builds a row in code; sourcefunc stays null.
	 */
	public ApiResultRow(int msgcode, String msgtext) {
		this.msgcode = msgcode;
		this.msgtext = msgtext;
	}

}
