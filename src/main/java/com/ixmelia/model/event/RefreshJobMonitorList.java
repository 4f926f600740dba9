/*
 * Carries no data, so only its type tells it apart.
 */
package com.ixmelia.model.event;

public class RefreshJobMonitorList {

}
