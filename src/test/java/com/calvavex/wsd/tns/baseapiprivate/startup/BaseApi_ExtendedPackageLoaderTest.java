package com.calvavex.wsd.tns.baseapiprivate.startup;

import static org.junit.Assert.*;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;

import org.junit.Test;

/**
 * The server start loads the extension package from the .startup files on the class path: each
 * listed class is resolved for the variant (EPStartup as Default_EPStartup) and started, and the
 * package then owns the features it enables.
 */
public class BaseApi_ExtendedPackageLoaderTest {

	@Test
	public void startsTheExtensionPackageListedInTheStartupFiles() {
		BaseApi_ExtendedPackageLoader.loadExternalClasses();

		BaseApi_FeatureInventoryInterface features = BaseApi_FeatureInventoryFactory.getInventory();
		assertEquals("ADV", features.getFeature(0).getOwnerID());
		assertTrue(features.getFeature(11).isEnabled());
		// Default_EPStartup leaves feature 7 (VPN) off.
		assertFalse(features.getFeature(7).isEnabled());
	}
}
