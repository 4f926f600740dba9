/*
 * Extends ApiData with a work order row id and a modified flag. The flag is held as a Boolean, so
 * it can be null as well as true or false.
 */
package com.ixmelia.model;

import com.github.nrudenko.orm.annotation.Table;

@Table
public class InspectionRoundApiData extends ApiData {

	String	woRowId;
	Boolean	modified;

	public InspectionRoundApiData() {

	}

	public String getWoRowId() {

		return woRowId;
	}

	public void setWoRowId(String woRowId) {

		this.woRowId = woRowId;
	}

	public Boolean getModified() {

		return modified;
	}

	public void setModified(Boolean modified) {

		this.modified = modified;
	}

	/**
	 * Copies state only through ApiData's constructor, so woRowId and modified stay null until
	 * they are set.
	 */
	public InspectionRoundApiData(ApiData data) {

		super(data);
	}

}
