/*
 * Adds no behaviour of its own; the constructor hands the superclass the fully qualified name of
 * the implemented interface as a plain string that a rename won't update.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.aggregates;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.AggregateConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchTrapDestinationsInterface;

public class AggregateSwitchTrapDestinations 
	extends AggregateConfigureFeatureElement
	implements ConfigureSwitchTrapDestinationsInterface {

	public AggregateSwitchTrapDestinations() {
		super("com.calvavex.wsd.tns.server.nodemodel.bulkconfig." + 
				"ConfigureSwitchTrapDestinationsInterface");
	}
}
