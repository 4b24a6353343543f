/*
 * Adds no behaviour of its own; the constructor hands the superclass the implemented interface's
 * fully qualified name as a plain string, which renaming or moving that interface won't update.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.aggregates;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.AggregateConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchBasicInformationInterface;

public class AggregateSwitchBasicInformation 
	extends AggregateConfigureFeatureElement
	implements ConfigureSwitchBasicInformationInterface {

	public AggregateSwitchBasicInformation() {
		super("com.calvavex.wsd.tns.server.nodemodel.bulkconfig." + 
				"ConfigureSwitchBasicInformationInterface");
	}
}
