/*
 * Adds no behaviour of its own; the constructor passes the superclass the fully qualified name of
 * the implemented interface as a plain string that renaming it won't update.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.aggregates;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.AggregateConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchPortSpanningTreeInterface;

public class AggregateSwitchPortSpanningTree 
	extends AggregateConfigureFeatureElement
	implements ConfigureSwitchPortSpanningTreeInterface {

	public AggregateSwitchPortSpanningTree() {
		super("com.calvavex.wsd.tns.server.nodemodel.bulkconfig." + 
				"ConfigureSwitchPortSpanningTreeInterface");
	}
}
