/*
 * Holds one token string that is set at construction and has no setter.
 */
package com.ixmelia.model.event;

public class ActionToken {

	private String token;

	public ActionToken(String token) {

		this.token = token;
	}

	public String getToken() {

		return token;
	}
}
