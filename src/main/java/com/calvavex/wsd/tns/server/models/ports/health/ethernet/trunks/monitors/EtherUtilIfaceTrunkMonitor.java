/*
 * Measures a trunk's Ethernet utilization by polling each member port as its own datasource client
 * and merging the readings into one trunk figure. A TrunkMonitorTools helper, built in the
 * constructor, handles port setup, properties and trunk speed. monitorFindSources registers
 * per-port clients first. Each poll stores the speed-weighted result in the UtilData kept by
 * constructDatasourceClients.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.trunks.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.TrunkMonitorTools;
import com.calvavex.wsd.tns.server.health.monitors.TrunkMonitorToolsIfc;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.EtherUtilIfaceMibIIMonitor;

import java.util.Enumeration;
import java.util.Vector;

public class EtherUtilIfaceTrunkMonitor extends EtherUtilIfaceMibIIMonitor implements TrunkMonitorToolsIfc
{
  /**
   * Makes setupPorts run the helper's setup at most once, whether getSpeed or
   * initialisePortClients reaches it first.
   */
  private boolean             m_portsInitialised = false;
  private TrunkMonitorTools   m_tools;
  private UtilData            m_data;

  private void initialisePortClients()
  {
    setupPorts();

    Vector clients = new Vector();
    Enumeration enumeration = m_tools.getPortData().elements();
    while(enumeration.hasMoreElements())
    {
      clients.addElement(enumeration.nextElement());
    }
    setClients(clients);
  }

  /**
   * Sets up the trunk's ports once.
   */
  private void setupPorts()
  {
      if(m_portsInitialised)
          return;

      m_portsInitialised = true;
      m_tools.setupPorts();
  }

  public void setProperty(String name, String value)
  {
    // Properties the helper accepts stop here and never reach the superclass.
    if(m_tools.setProperty(name, value))
      return;

    super.setProperty(name, value);
  }

  public void monitorNewPolledData(DatasourceClientIfc newClient)
  {
    double inUtil = 0.0;
    double outUtil = 0.0;
    Boolean fullDuplex = null;

    Enumeration enumer = m_tools.getPortData().elements();
    while(enumer.hasMoreElements())
    {
      UtilMibIIDSC client = (UtilMibIIDSC) enumer.nextElement();
      int portSpeedKBPS = getSpeed(client.getPortInfo());
      if(client.isWorking())
      {
        inUtil += client.getInUtil() * portSpeedKBPS;
        outUtil += client.getOutUtil() * portSpeedKBPS;

        // Duplex comes from the first working port only. It stays null when no port is working.
        if(fullDuplex == null)
          fullDuplex = new Boolean(isPortFullDuplex(client.getPortInfo()));
      }
    }

    inUtil /= getSpeed();
    outUtil /= getSpeed();
    m_data.inUtil = inUtil;
    m_data.outUtil = outUtil;
    m_data.calculateUtilization(fullDuplex);
  }

  /**
   * EtherUtilIfaceTrunkMonitor constructor.
   */
  public EtherUtilIfaceTrunkMonitor()
  {
    super();
    m_tools = new TrunkMonitorTools(this);
  }

  public void monitorFindSources()
  {
    // Per-port clients must be set before the inherited finding runs.
    initialisePortClients();
    super.monitorFindSources();
  }

  public Object trunkNewPortDSC(DRPortInfo portInfo)
  {
    return new UtilMibIIDSC(this, getAddress(portInfo), getMgmtInfo(), portInfo, isPortFullDuplex(portInfo), new UtilData(this));
  }

  /**
   * constructDatasourceClients method
   * Protected method to allow derived classes to overide the creation of datasource clients
   * without affecting the finding procedure.
   * @param newData AbstractEtherUtilMonitor.UtilData
   * @return Vector
   */
  protected Vector constructDatasourceClients(UtilData newData)
  {
    // Keeps the shared UtilData for monitorNewPolledData. No clients are returned here, since
    // initialisePortClients supplies them.
    m_data = newData;
    return new Vector();
  }

  public int getSpeed()
  {
    setupPorts();
    return m_tools.getSpeed();
  }

  public boolean hasFuzzyThresholds()
  {
    return(false);
  }
}
