package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;

/**
 * ConfigurationToolSinkMux pumps method invocations to all components that are
 * registered on a particular sink slot.  Callers can use this to communicate effectively
 * with multiple listener objects.  The listener objects can be any ConfigurationToolSink
 * components that have been registered under the mux slot.
 */
public class ConfigurationToolSinkMux extends CFSinkMultiplexer
{
	/**
	 * The slot name passed up is "ConfigurationToolSink". Only components registered under that
	 * slot receive the calls made through this mux.
	 */
	ConfigurationToolSinkMux(CFComponentFactory cf, CMCommandQueue q, CFFinishedInterface client)
	{
		super(cf, "ConfigurationToolSink", q, client);
	}


	/**
	 * This method will be called before the configuration tool starts configuring a bulk.
	 */
	public void configurationStarted()
	{
		// Sinks are called synchronously, in index order, on the caller's thread. An exception
		// thrown by one sink stops delivery to every sink after it.
		for(int i=0; i<m_sinks.size(); i++)
		{
			((ConfigurationToolSink)m_sinks.elementAt(i)).configurationStarted(this);
		}
	}
	
	/**
	 * This method will be called before the device sizing has been started.
	 */
	public void startedSizing(DRNodeID nodeID)
	{
		// Every element of m_sinks is cast to ConfigurationToolSink, so a component of any other
		// type in the slot causes a ClassCastException. Each sink receives this mux as its first
		// argument.
		for(int i=0; i<m_sinks.size(); i++)
		{
			((ConfigurationToolSink)m_sinks.elementAt(i)).startedSizing(this, nodeID);
		}
	}
	
	/**
	 * This method will be called after the device sizing has been completed.
	 */
	public void completedSizing(DRNodeID nodeID)
	{
		for(int i=0; i<m_sinks.size(); i++)
		{
			((ConfigurationToolSink)m_sinks.elementAt(i)).completedSizing(this, nodeID);
		}
	}

	/**
	 * This method will be called when there is an error that applies to all features
	 * that the device is trying to process.  For example, the device has
	 * been deleted while the configuration is in progress.
	 */
	public void deviceError(DRNodeID nodeID, DeviceConfigurationError error)
	{
		// size() is read again on each pass. A sink that is added or removed while delivery is in
		// progress therefore changes which sinks are reached.
		for(int i=0; i<m_sinks.size(); i++)
		{
			((ConfigurationToolSink)m_sinks.elementAt(i)).deviceError(this, nodeID, error);
		}
	}

	/**
	 * This method will be called before the configuration tool starts configuring a feature.
	 */
	public void startedFeature(DRNodeID nodeID, FeatureTemplate feature)
	{
		for(int i=0; i<m_sinks.size(); i++)
		{
			((ConfigurationToolSink)m_sinks.elementAt(i)).startedFeature(this, nodeID, feature);
		}
	}
	
	/**
	 * This method will be called when there is an error encountered while attempting to configure
	 * a specific feature on a device.
	 */
	public void featureError(DRNodeID nodeID, FeatureTemplate feature, FeatureConfigurationError error)
	{
		for(int i=0; i<m_sinks.size(); i++)
		{
			((ConfigurationToolSink)m_sinks.elementAt(i)).featureError(this, nodeID, feature, error);
		}
	}

	/**
	 * This method will be called when the configuration tool has completed configuring
	 * a feature on a device.
	 */
	public void completedFeature(DRNodeID nodeID, FeatureTemplate feature)
	{
		for(int i=0; i<m_sinks.size(); i++)
		{
			((ConfigurationToolSink)m_sinks.elementAt(i)).completedFeature(this, nodeID, feature);
		}
	}

	/**
	 * This method will be called when a device has completed its configuration.  After this
	 * method is called, no other methods on this interface will be called for this device.
	 */
	public void completedDevice(DRNodeID nodeID)
	{
		// After this call, no further calls should be made for this node ID. Sinks may release any
		// per-device state they hold.
		for(int i=0; i<m_sinks.size(); i++)
		{
			((ConfigurationToolSink)m_sinks.elementAt(i)).completedDevice(this, nodeID);
		}
	}

	/**
	 * This method will be called when the configuration tool completes.  After this
	 * method is called, no other methods on this interface will be called.
	 */
	public void configurationCompleted()
	{
		// This is the final call of a run. It is mutually exclusive with configurationCancelled.
		for(int i=0; i<m_sinks.size(); i++)
		{
			((ConfigurationToolSink)m_sinks.elementAt(i)).configurationCompleted(this);
		}
	}

	/**
	 * This method will be called when the configuration tool has been cancelled.  After this
	 * method is called, no other methods on this interface will be called.
	 */
	public void configurationCancelled()
	{
		// This is the final call of a cancelled run. configurationCompleted is not expected to
		// follow it.
		for(int i=0; i<m_sinks.size(); i++)
		{
			((ConfigurationToolSink)m_sinks.elementAt(i)).configurationCancelled(this);
		}
	}

}
