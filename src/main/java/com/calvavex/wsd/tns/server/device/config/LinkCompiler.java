/*
 * Compiles and then populates a monitored link's configuration. Both steps start from getLinkInfo,
 * which collects the node's health element and the port's type name and unit number into a
 * LinkConfigInfo. compileLink puts these into a LinkPlugin, gives it a parent config object made
 * from the monitored object, and compiles it. constructLink adds monitors to the compiled
 * ConfigObject and applies its commands to the link.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.objects.MonitoredLinkIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.util.exception.TaskResult;

public final class LinkCompiler implements ConfigConstants
{
  public static ConfigObject compileLink(NMModel node, DRPortInfo port, 
                                         MonitoredObjectIfc mo, 
                                         MonitoringType monitoringType, 
                                         TaskResult result)
  {
    ConfigObject coLink = null;

    LinkConfigInfo info = null;

    // The port must be non-null, because getLinkInfo and the plugin constructor read it directly.
    info = getLinkInfo(node, port);

    LinkPlugin plugin = 
      new LinkPlugin(info.m_he, port.getPortNum(), port, info.m_unitIndex, 
                     monitoringType);

    ConfigObject coDevice = null;

    coDevice = ConfigCompiler.createFakeConfigObject(mo);

    plugin.setParent(coDevice);

    coLink = AbstractPortCompiler.compile(plugin, result);

    // The plugin is stored as the object's context only when compilation produced an object.
    if (coLink != null) {
      coLink.setContext(plugin);
    }

    return coLink;
  }

  private static LinkConfigInfo getLinkInfo(NMModel node, DRPortInfo port)
  {
    LinkConfigInfo info = null;
    info = new LinkConfigInfo();
    info.m_node = node;
    info.m_portInfo = port;
    info.m_he = SDToolkit.getHealthElement(info.m_node);
    info.m_linkType = ConfigCompiler.getTypeName(info.m_portInfo);
    info.m_unitIndex = info.m_portInfo.getUnitNum();
    return info;
  }
  
  public static void constructLink(MonitoredLinkIfc ml, NMModel node, DRPortInfo port, 
                                   ConfigObject coLink)
  {
    // A fresh TaskResult is passed and then discarded, so failures from this overload are not
    // reported.
    constructLink(ml, node, port, coLink, new TaskResult());
  }

  public static void constructLink(MonitoredLinkIfc ml, NMModel node, DRPortInfo port, 
                                   ConfigObject coLink, TaskResult result)
  {
    // Link info is looked up again rather than taken from compileLink, so the same node and port
    // should be passed to both steps.
    LinkConfigInfo info = getLinkInfo(node, port);

    ConfigCompiler.addMonitors(info.m_unitIndex, info.m_he, coLink, ml, 
                               info.m_linkType, result);

    ConfigCompiler.applyCommands(coLink, ml, result);
  }
}
