/*
 * Common check that response classes expose, saying whether the payload a caller needs was bound.
 */
package com.ixmelia.network.response.interfaces;

public interface BaseResponse {

	boolean hasData();
}
