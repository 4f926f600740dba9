/*
 * Holds the label and value layout settings of one form field, read from a formFieldStyleRow XML
 * element, and is also a stored type through the ORM's @Table annotation. Every mapped element is
 * optional. A missing int element leaves 0 and a missing string element leaves null, so readers
 * must handle both defaults.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, XML elements that have no matching field are skipped instead of making
 * the read fail.
 */
@Root(name = "formFieldStyleRow", strict = false)
@Table
public class FormFieldStyle {

	@Element(name = "formFieldStyleID", required = false)
	public String	formFieldStyleID;
	@Element(name = "labelFontSize", required = false)
	public int		labelFontSize;
	@Element(name = "labelTextColor", required = false)
	public String	labelTextColor;
	@Element(name = "labelBackgroundColor", required = false)
	public String	labelBackgroundColor;
	@Element(name = "labelOriginX", required = false)
	public int		labelOriginX;
	@Element(name = "labelOriginY", required = false)
	public String	labelOriginY;
	@Element(name = "labelWidth", required = false)
	public int		labelWidth;
	@Element(name = "labelTextAlignment", required = false)
	public String	labelTextAlignment;
	@Element(name = "valueFontSize", required = false)
	public int		valueFontSize;
	@Element(name = "valueBackgroundColor", required = false)
	public String	valueBackgroundColor;
	@Element(name = "valueTextColor", required = false)
	public String	valueTextColor;
	@Element(name = "valueTextAlignment", required = false)
	public String	valueTextAlignment;
	@Element(name = "activeColor", required = false)
	public String	activeColor;
	@Element(name = "valueWidth", required = false)
	public int		valueWidth;
	@Element(name = "valueOriginX", required = false)
	public int		valueOriginX;
	@Element(name = "valueOriginY", required = false)
	public int		valueOriginY;
	@Element(name = "cellHeight", required = false)
	public int		cellHeight;

	/**
	 * Not bound to any XML element, so reading never fills it; only code sets it after the read.
	 */
	public String	identifier;

}
