/*
 * Carries the new offline state as a single public flag.
 */
package com.ixmelia.model.event;

public class OfflineStateChanged {

	public boolean offlineState;

	public OfflineStateChanged(boolean offlineState) {

		this.offlineState = offlineState;
	}
}
