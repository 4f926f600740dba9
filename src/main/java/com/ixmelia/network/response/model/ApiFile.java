/*
 * Binds one APIFileRow element of a file listing; every child is optional, so a missing element
 * leaves its field null.
 */
package com.ixmelia.network.response.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "APIFileRow", strict = false)
public class ApiFile {
	/**
	 * Date pattern with millisecond precision and no zone offset; modifyTime itself is kept here
	 * as unparsed text.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

	@Element(name = "fileID", required = false)
	public String fileId;

	@Element(name = "fileName", required = false)
	public String fileName;

	@Element(name = "fileSize", required = false)
	public String fileSize;

	@Element(name = "modifyTime", required = false)
	public String modifyTime;

	@Element(name = "Data_Body", required = false)
	public String dataBody;

	/**
	 * A plain boolean, so the field is false whenever the nil attribute is absent.
	 */
	@Attribute(name = "nil", required = false)
	public boolean nil;
}
