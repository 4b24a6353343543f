/*
 * Constraint plugin whose start always reports success by sending a new success event, without
 * checking anything.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.constraintplugin;

public class AUVLANPlugin extends AUAgentConstraintPlugIn {

	AUConstraintEvent status;

	public void start() {
		status = new AUConstraintEvent();
		status.setId(AUConstraintEvent.AU_CONSTRAINT_SUCCESS);
		sendEvent(status);
	}
}
