/*
 * Maps one JobMonitorDesignRow XML element onto public fields for a title, a selection color, a
 * new-action id and flag, and the widths and heights of layout boxes. It is also a stored type
 * through the ORM's @Table annotation.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Strict mode makes the read fail on elements that have no field. Every element except
 * cNewActionID uses the default required=true, so each must be present.
 */
@Root(name = "JobMonitorDesignRow", strict = true)
@Table
public class JobMonitorDesign {

	/**
	 * Optional and read as a String; when it is absent the field stays null.
	 */
	@Element(name = "cNewActionID", required = false, type = String.class)
	public String	cNewActionID;
	@Element(name = "cSelectionColor")
	public String	selectionColor;
	@Element(name = "cTitle")
	public String	title;
	@Element(name = "F1Width")
	public Integer	f1Width;
	@Element(name = "F1Height")
	public Integer	f1Height;
	@Element(name = "F2Width")
	public Integer	f2Width;
	@Element(name = "F3Width")
	public Integer	f3Width;
	@Element(name = "F3Height")
	public Integer	f3Height;
	@Element(name = "F4Width")
	public Integer	f4Width;
	@Element(name = "ElementWidth")
	public Integer	elementWidth;
	@Element(name = "ImageBoxWidth")
	public Integer	imageBoxWidth;
	@Element(name = "ElementHeight")
	public Integer	elementHeight;
	@Element(name = "lNew")
	public Boolean	lNew;
	@Element(name = "KeyBox1Width")
	public Integer	keyBox1Width;
	@Element(name = "KeyBox2Width")
	public Integer	keyBox2Width;

}
