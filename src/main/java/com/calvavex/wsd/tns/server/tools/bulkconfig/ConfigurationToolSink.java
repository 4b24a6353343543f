package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;

/**
 * Handler of configuration events.
 *
 */

public interface ConfigurationToolSink
{
  /**
   * Bulk configuration has started.
   *
   * @param multiplexer the sink multiplexer that will handle async command callbacks
   */
  public void configurationStarted(CFSinkMultiplexer multiplexer);


  /**
   * We have started sizing the node to find out which features are supported.
   *
   * @param multiplexer the sink multiplexer that will handle async command callbacks
   * @param nodeID the current node whose features we are sizing
   */
  public void startedSizing(CFSinkMultiplexer multiplexer, DRNodeID nodeID);


  /**
   * We have finished sizing the node to find out which features are supported.
   *
   * @param multiplexer the sink multiplexer that will handle async command callbacks
   * @param nodeID the node whose features we just sized
   */
  public void completedSizing(CFSinkMultiplexer multiplexer, DRNodeID nodeID);


  /**
   * An error occurred while trying to perform device specific configuration.
   *
   * @param multiplexer the current sink multiplexer
   * @param nodeID the id of the node
   * @param e the error that occurred
   */
  public void deviceError(CFSinkMultiplexer multiplexer, DRNodeID nodeID, DeviceConfigurationError e);


  /**
   * Bulk configuration has started on the next feature.
   *
   * @param nodeID the nodeID of the device
   * @param feature the feature currently being performed
   */
  public void startedFeature(CFSinkMultiplexer multiplexer, DRNodeID nodeID, FeatureTemplate feature);


  /**
   * An error occurred while trying to configure the given feature.
   *
   * @param multiplexer the current sink multiplexer
   * @param nodeID the id of the node
   * @param feature the template of the feature whose configuration caused the error to occur
   * @param e the error that occurred
   */
  public void featureError(CFSinkMultiplexer multiplexer, DRNodeID nodeID, FeatureTemplate feature, FeatureConfigurationError e);


  /**
   * The given feature has been configured for this device.
   *
   * @param nodeID the nodeID of the device
   * @param feature the feature that was just configured
   */
  public void completedFeature(CFSinkMultiplexer multiplexer, DRNodeID nodeID, FeatureTemplate feature);


  /**
   * A device has been configured.
   *
   * @param multiplexer the sink multiplexer that will handle async command callbacks
   * @param nodeID the device that was just configured
   */
  public void completedDevice(CFSinkMultiplexer multiplexer, DRNodeID nodeID);


  /**
   * Bulk configuration has completed.
   *
   * @param multiplexer the sink multiplexer that will handle async command callbacks
   */
  public void configurationCompleted(CFSinkMultiplexer multiplexer);


  /**
   * Bulk configuration has been cancelled.
   *
   * @param multiplexer the sink multiplexer that will handle async command callbacks
   */
  public void configurationCancelled(CFSinkMultiplexer multiplexer);

}
