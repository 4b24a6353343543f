package com.calvavex.wsd.tns.client.map.bvc;

/**
 * Default startup: welcome and register-now dialogs shown, advanced package dialogs never.
 */
public class Default_GUIStartup extends GUIStartup  {

	public Default_GUIStartup(BVCFactory factory, BVCFrame parentFrame) {
		super(factory,parentFrame);
	}
	
	protected boolean isAdvancedPackageDialogDisplayed() {
		// Wave goodbye to the advanced package dialogs
		return false;
	}

	protected boolean isWelcomeDialogDisplayed() {
		// Show the welcome dialog
		return true;
	}

	protected boolean isRegisterNowDialogDisplayed() {
		// Show the register now dialog
		return true;
	}
}
