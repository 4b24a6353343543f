package com.calvavex.wsd.tnsext.server.configurator.plugin;

import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.operation.ProgressListener;

import java.util.Hashtable;
import java.util.List;

/**
 * Operations a device plugin offers: get, set and setup against a Device, progress reporting
 * through listeners, and a cancel request.
 */
public interface AgentPluginInterface {
  public void addProgressListener(ProgressListener pl);
  public void cancel();
  public void removeProgressListener(ProgressListener pl);

  /**
   * The keys in attribs are defined by each implementation. SNMPPlugin ignores them.
   */
  public void initialize(Hashtable attribs) throws AgentPluginException;
  public void doGet(Device dev) throws AgentPluginException;
  public void doSet(Device dev) throws AgentPluginException;
  
  /**
   *  Generally speaking, the plugin implementation should only override the <code>doSet()</code> method.  
   *  However, if there is setup work before a set is actually done, then the <code>doSetup()</code>
   *  method needs to be overriden as well.  For example, if you have to first copy configuration files
   *  to a TFTP server before redirecting a device to that configuration file to provision it, 
   *  you would do the copying to TFTP in <code>doSetup()</code> and then call <code>doSet()</code>
   *  with a notification to the device to load the configuration from the TFTP server.
   * 
   * Note:  There is no doGetSetup() method, because if you are getting something from a device,
   *   there would be no need to do a setup before a get.  If you need to store something away before
   *   doing a get, just do it and then do your get.
   *
   * @param dev The device to perform the setup on.
   * @exception AgentPluginException
   */  
  public void doSetup(Device dev) throws AgentPluginException;
  /**
   * The Object is untyped here. Callers and implementations must agree on its concrete type.
   */
  public void setData(Object o) throws AgentPluginException;
  public Object getData() throws AgentPluginException;
  
  /**
   * Plugins that use the SNMPPlugin class can safely ignore these methods, as the
   * SNMPPlugin supports these features.  If they are not overriden, then the API behavior should be
   * straight forward.
   */
  public boolean thereWereWarnings();
  /**
   * SNMPPlugin returns its live list, not a copy, so callers see later additions.
   */
  public List getWarnings();

}
