package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;

/**
 * ConfigurationToolWrapper is a component wrapper for a configuration tool
 * interface, forwarding the incoming method calls to the wrapped component.
 */
public class ConfigurationToolWrapper extends CFComponentWrapper implements ConfigurationToolInterface
{
	/**
	 * Creates a new configuration tool wrapper.
	 */
	ConfigurationToolWrapper(CFRef ref, CFComponent component)
	{
		// Every ConfigurationToolInterface call casts m_component to ConfigurationTool. Wrapping a
		// component of another type makes the first such call throw ClassCastException.
		super(ref, component);
	}

	/**
	 * Start the bulk configuration operation using the supplied template.  The
	 * selection contains the list of nodes, units, and ports that are 
	 * candidates for the operation.
	 */
	public void startConfiguration(Selection selection, ConfigurationTemplate configuration)
	{
		((ConfigurationTool)m_component).startConfiguration(selection, configuration);
	}
	
	/**
	 * Stops the currently running configuration operation (if one
	 * is in progress).
	 */
	public void cancel()
	{
		((ConfigurationTool)m_component).cancel();
	}

	/**
	 * Determine which of the supplied features can be configured on the node.
	 * @param eventTarget ConfigurationToolSupportInterface object where the action is run.
	 * @param queue command queue that will be populated with the ConfigurationToolSupportEvent
	 * @param data data object from caller that will be returned with the ConfigurationToolSupportEvent
	 */
	public void getConfigurationSupport(ConfigurationToolSupportInterface eventTarget, CMCommandQueue queue, Object data, DRNodeInfo node, DBDatabaseAccessInterface database, FeatureTemplate[] features)
	{
		((ConfigurationTool)m_component).getConfigurationSupport(eventTarget, queue, data, node, database, features);
	}
	
	/**
	 * Shut down the component.
	 */
	public void shutdown()
	{
		// shutdown and getComponent go to m_component without the cast, so they work for any
		// wrapped component.
		m_component.shutdown();
	}

	/**
	 * Gets the underlying real component.
	 */
	public CFComponent getComponent()
	{
		// This returns whatever the wrapped component reports as its underlying component, not
		// m_component itself.
		return m_component.getComponent();
	}
}
