package com.calvavex.wsd.tns.client.map.bvc;

/**
 * NS startup: as the default, welcome and register-now dialogs shown, and the advanced package
 * promotion offered while that package is not installed.
 */
public class NS_GUIStartup extends Default_GUIStartup  {

	public NS_GUIStartup(BVCFactory factory, BVCFrame parentFrame) {
		super(factory,parentFrame);
	}
	
	protected boolean isAdvancedPackageDialogDisplayed() {
		// Offer the advanced package
		return true;
	}
}
