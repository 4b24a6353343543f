/*
 * Adds no behaviour of its own; the constructor gives the superclass the implemented interface's
 * fully qualified name as a plain string that a rename won't update.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.aggregates;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.AggregateConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortLACPInterface;

public class AggregateSwitchPortLACP 
	extends AggregateConfigureFeatureElement
	implements ConfigureSwitchPortLACPInterface {

	public AggregateSwitchPortLACP() {
		super("com.calvavex.wsd.tns.server.nodemodel.bulkconfig." +
				"ConfigureSwitchPortLACPInterface");
	}
}
