/*
 * Adds no behaviour of its own; the constructor passes the superclass the implemented interface's
 * fully qualified name as a plain string that renaming it won't update.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.aggregates;

import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.AggregateConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchTrustedIPInterface;

public class AggregateSwitchTrustedIP 
	extends AggregateConfigureFeatureElement
	implements ConfigureSwitchTrustedIPInterface {

	public AggregateSwitchTrustedIP() {
		super("com.calvavex.wsd.tns.server.nodemodel.bulkconfig." + 
				"ConfigureSwitchTrustedIPInterface");
	}
}
