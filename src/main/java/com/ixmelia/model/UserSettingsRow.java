/*
 * Reads and writes three user settings as XML elements: an expiration time, an application color
 * and the lFetchReturn flag, each with a plain getter and setter.
 */
package com.ixmelia.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(strict = true)
@Order(elements = {"expirationTime", "applicationColor", "lFetchReturn"})
public class UserSettingsRow {

	// Optional; when the element is missing, the initializer's value of 360 is kept.
	@Element(name = "expirationTime", required = false)
	private int expirationTime = 360;

	// Required, like lFetchReturn, so reading fails when either element is absent.
	@Element(name = "applicationColor", required = true)
	private String applicationColor;

	@Element(name = "lFetchReturn", required = true)
	private boolean lFetchReturn;

	public int getExpirationTime() {

		return expirationTime;
	}

	public void setExpirationTime(int expirationTime) {

		this.expirationTime = expirationTime;
	}

	public String getApplicationColor() {

		return applicationColor;
	}

	public void setApplicationColor(String applicationColor) {

		this.applicationColor = applicationColor;
	}

	public boolean islFetchReturn() {

		return lFetchReturn;
	}

	public void setlFetchReturn(boolean lFetchReturn) {

		this.lFetchReturn = lFetchReturn;
	}

}
