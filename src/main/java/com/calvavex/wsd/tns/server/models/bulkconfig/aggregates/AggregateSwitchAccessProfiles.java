/*
 * Adds no behaviour of its own; the constructor hands the superclass the fully qualified name of
 * the interface this class implements, as a plain string that renaming that interface won't
 * update.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.aggregates;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.AggregateConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchAccessProfilesInterface;

public class AggregateSwitchAccessProfiles 
	extends AggregateConfigureFeatureElement
	implements ConfigureSwitchAccessProfilesInterface {

	public AggregateSwitchAccessProfiles() {
		super("com.calvavex.wsd.tns.server.nodemodel.bulkconfig." + 
				"ConfigureSwitchAccessProfilesInterface");
	}
}
