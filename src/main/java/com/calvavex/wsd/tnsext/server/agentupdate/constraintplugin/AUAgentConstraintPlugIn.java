/*
 * Base constraint plugin whose init and start do nothing; AUVLANPlugin overrides start.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.constraintplugin;

import com.calvavex.wsd.tnsext.server.agentupdate.pluginloader.AUAbstractPlugin;

public class AUAgentConstraintPlugIn  extends AUAbstractPlugin {

	public void init() {
	}

	public void start() {
	}
}
