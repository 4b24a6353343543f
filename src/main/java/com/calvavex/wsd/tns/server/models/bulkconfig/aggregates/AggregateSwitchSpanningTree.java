/*
 * Adds no behaviour of its own; the constructor gives the superclass the implemented interface's
 * fully qualified name as a plain string that renaming it won't update.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.aggregates;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.AggregateConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchSpanningTreeInterface;

public class AggregateSwitchSpanningTree 
	extends AggregateConfigureFeatureElement
	implements ConfigureSwitchSpanningTreeInterface {

	public AggregateSwitchSpanningTree() {
		super("com.calvavex.wsd.tns.server.nodemodel.bulkconfig." + 
				"ConfigureSwitchSpanningTreeInterface");
	}
}
