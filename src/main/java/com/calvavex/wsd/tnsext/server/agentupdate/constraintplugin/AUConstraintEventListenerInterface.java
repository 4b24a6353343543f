/*
 * Callback the adapter invokes with each constraint event it forwards.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.constraintplugin;

public interface AUConstraintEventListenerInterface {
	public void actionAUConstraintEvent(AUConstraintEvent e);
}
