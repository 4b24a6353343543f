/*
 * Adds no behaviour of its own; the constructor passes the superclass the fully qualified name of
 * the implemented interface as a plain string, so renaming that interface won't update it.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.aggregates;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.AggregateConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchBroadcastStormControlInterface;

public class AggregateSwitchBroadcastStormControl 
	extends AggregateConfigureFeatureElement
	implements ConfigureSwitchBroadcastStormControlInterface {

	public AggregateSwitchBroadcastStormControl() {
		super("com.calvavex.wsd.tns.server.nodemodel.bulkconfig." +
				"ConfigureSwitchBroadcastStormControlInterface");
	}
}
