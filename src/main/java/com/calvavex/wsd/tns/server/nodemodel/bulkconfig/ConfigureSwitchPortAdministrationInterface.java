/*
 * Only a name constant is added to ConfigureFeatureInterface here.
 */
package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

public interface ConfigureSwitchPortAdministrationInterface extends ConfigureFeatureInterface {
	/**
	 * Identical to the interface's package-qualified name.
	 */
	final static String NAME = "com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortAdministrationInterface";
	
}
