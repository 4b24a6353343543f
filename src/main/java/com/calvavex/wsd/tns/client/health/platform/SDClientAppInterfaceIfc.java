package com.calvavex.wsd.tns.client.health.platform;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.controller.ClientAppInterface;

/**
 * Methods and for the client applicattion interface specific to this application
 */
public interface SDClientAppInterfaceIfc extends ClientAppInterface
{
	/**
	 * Give callers the frame and factory context used for client command objects.
	 */
	public BVCFrame getClientCommandObjectContextFrame();
	
	public BVCFactory getClientCommandObjectContextFactory();
}
