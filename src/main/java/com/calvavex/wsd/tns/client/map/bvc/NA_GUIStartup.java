package com.calvavex.wsd.tns.client.map.bvc;

/**
 * NA startup: welcome and register-now dialogs shown, advanced package dialogs never.
 */
public class NA_GUIStartup extends GUIStartup  {

	public NA_GUIStartup(BVCFactory factory, BVCFrame parentFrame) {
		super(factory,parentFrame);
	}
	
	protected boolean isAdvancedPackageDialogDisplayed() {
		// No advanced package dialogs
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
