package com.calvavex.wsd.tns.client.map.bvc;

/**
 * NA startup: as the default, welcome and register-now dialogs shown, advanced package dialogs never.
 */
public class NA_GUIStartup extends Default_GUIStartup  {

	public NA_GUIStartup(BVCFactory factory, BVCFrame parentFrame) {
		super(factory,parentFrame);
	}
}
