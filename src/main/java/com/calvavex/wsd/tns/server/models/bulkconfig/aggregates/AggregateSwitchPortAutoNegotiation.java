/*
 * Adds no behaviour of its own; the constructor passes the superclass the implemented interface's
 * fully qualified name as a plain string, so moving or renaming that interface won't update it.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.aggregates;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.AggregateConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortAutoNegotiationInterface;

public class AggregateSwitchPortAutoNegotiation 
	extends AggregateConfigureFeatureElement
	implements ConfigureSwitchPortAutoNegotiationInterface {

	public AggregateSwitchPortAutoNegotiation() {
		super("com.calvavex.wsd.tns.server.nodemodel.bulkconfig." +
				"ConfigureSwitchPortAutoNegotiationInterface");
	}
}
