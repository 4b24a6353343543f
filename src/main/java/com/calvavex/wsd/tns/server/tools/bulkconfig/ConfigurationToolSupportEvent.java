package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;

/**
 * ConfigurationToolSupportEvent is a class that can be used to determine
 * which features are supported on particular nodes.  The command should be written to the
 * queue for the ConfigurationTool, and then run.  The results can be obtained from
 * getSupport().  The data object from the constructor will be passed back via the event.
 */

public class ConfigurationToolSupportEvent extends CMCommand
{

	private ConfigurationToolSupportInterface m_targetObj; // Object where method will be run
	private DRNodeInfo m_node; // the node to find the supported features for
	private FeatureTemplate[] m_features; // The features to check
	/**
	 * This stays 0 until setSupport is called, so getSupport returns 0 if the handler has not set
	 * a value.
	 */
	private int m_support; // support value for the features

	/**
	 * Initialization method.
	 */
	public ConfigurationToolSupportEvent(ConfigurationToolSupportInterface target, CMCommandQueue queue, Object data, DRNodeInfo node, FeatureTemplate[] features)
	{
		super(queue);
		// m_data is inherited from CMCommand. It carries the caller's object back to the target
		// inside this event.
		m_data = data;
		m_targetObj = target;
		m_node = node;
		// The array is stored as given, not copied, so later changes made by the caller show
		// through getFeatures.
		m_features = features;
	}

	/**
	 * Get the node that was supplied in the constructor.
	 */
	public DRNodeInfo getNode()
	{
		return m_node;
	}

	/**
	 * Get the features that were supplied in the constructor.
	 */
	public FeatureTemplate[] getFeatures()
	{
		return m_features;
	}

	/**
	 * Get the support for the features in the intial list that can be enabled on the node specified for
	 * the ConfigurationToolSupportEvent
	 */
	public int getSupport()
	{
		return m_support;
	}
	
	/**
	 * Set the support value for thefeatures through the event
	 */
	void setSupport(int support)
	{
		// This is package-private, so only classes in this package can record the result.
		m_support = support;
	}
	
	/** Run the command, which calls the handle method in the target object.
	*/
	public void runCommand()
	{
		// Run the target method
		m_targetObj.handleConfigurationToolSupportEvent(this);
	}
}
