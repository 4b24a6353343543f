package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;

import java.util.Hashtable;

/**
 * Combines per-duplex thresholds and health maps of a trunk's ports into single values for the
 * client, weighting each port by its speed.
 */
public class TrunkMonitorTools {

  private static final String THRESHOLD_HD = "THRESHOLD_HD";
  private static final String THRESHOLD_FD = "THRESHOLD_FD";
  private static final String STRESSMAP_HD = "STRESSMAP_HD";
  private static final String STRESSMAP_FD = "STRESSMAP_FD";
  private static final String MONITOR_ID_FD = "MONITOR_ID_FD";
  private static final String MONITOR_ID_HD = "MONITOR_ID_HD";
  private static final String DATA_VALUES_FD = "DATA_VALUES_FD";
  private static final String DATA_VALUES_HD = "DATA_VALUES_HD";

  private double m_thresholdHD;
  private double m_thresholdFD;

  private HealthMap m_healthMapHD;
  private HealthMap m_healthMapFD;

  //The monitor ID for different types of trunk:
  private String m_monitorID_FD;
  private String m_monitorID_HD;

  //The data values for different types of trunk:
  private String m_dataValuesFD;
  private String m_dataValuesHD;
  
  /**  Hashtable in which are maintained data values for the separate ports of
    * the trunk. */
  private Hashtable m_portData = new Hashtable(10);

  /** Sum of the speeds of the fastest constituent interfaces of the trunk. */
  private int m_speed;

  /** Client TrunkMonitorToolsIfc. */
  private TrunkMonitorToolsIfc m_client;

  /**
    * Simple constructor
    * @param client the TrunkMonitorToolsIfc.
    */
  public TrunkMonitorTools(TrunkMonitorToolsIfc client) {
    m_client = client;
  }

  /**
    * Return the aggregate speed of the trunk.
    * @return the aggregate speed of the trunk.
    */
  public int getSpeed() {
    return m_speed;
  }

  public Hashtable getPortData() {
    return m_portData;
  }

  public Object getPortData(DRPortInfo port) {
    return m_portData.get(port);
  }

  /**
    * Set up a store of per port data.
    */
  public void setupPorts() {
      
      m_portData.clear();     
      // First pass finds the fastest speed; the second keeps only ports at that speed. Ports at
      // 100, 100 and 10 keep two ports and give a speed of 200.
      long maxSpeed = 0L;
      
      DRPortInfo[] ports = (DRPortInfo[])m_client.getInterfaceInfoList();
      for (int i = ports.length; --i >= 0; ) {
          long portSpeed = m_client.getSpeed(ports[i]);
          if (portSpeed > maxSpeed)
              maxSpeed = portSpeed;
      }
      
      // Reset before summing so repeated calls do not accumulate; an empty port list leaves the
      // speed at 0.
      m_speed = 0;
      for (int i = ports.length; --i >= 0; ) {
          DRPortInfo port = ports[i];
          if (m_client.getSpeed(port) == maxSpeed) {
              m_portData.put(port, m_client.trunkNewPortDSC(port));
              m_speed += m_client.getSpeed(port);
          }
      }

      // These use getSpeed(), so they must run after m_speed is set, and both health maps and
      // thresholds must already be set through setProperty.
      setUpThreshold();
      setUpHealthMap();
      setUpMonitorID();
      setUpDataValues();
  }

  /**
    * Set a monitor property.
    * @return whether the property was handled.
    */
  public boolean setProperty(String property, String value) {
    // Unknown names return false so the caller can handle them elsewhere; a malformed number
    // throws NumberFormatException.
    boolean handled = true;

    if (property.equals(THRESHOLD_HD)) {
      m_thresholdHD = (Double.valueOf(value)).doubleValue();
    } else if (property.equals(THRESHOLD_FD)) {
      m_thresholdFD = (Double.valueOf(value)).doubleValue();
    } else if (property.equals(STRESSMAP_HD)) {
      m_healthMapHD = new HealthMap(value);
    } else if (property.equals(STRESSMAP_FD)) {
      m_healthMapFD = new HealthMap(value);
    } else if (property.equals(MONITOR_ID_FD)) {
      m_monitorID_FD = value;
    } else if (property.equals(MONITOR_ID_HD)) {
      m_monitorID_HD = value;
    } else if (property.equals(DATA_VALUES_FD)) {
      m_dataValuesFD = value;
    } else if (property.equals(DATA_VALUES_HD)) {
      m_dataValuesHD = value;
    } else {
      handled = false;
    }
    return handled;
  }

  /**
    * Get two thresholds, according the type of port, weighted by port speed
    * to give an overall threshold for the trunk.
    */
  private void setUpThreshold() {
    double t = 0;

    DRPortInfo[] ports = (DRPortInfo[])m_client.getInterfaceInfoList();
    for (int i = 0; i < ports.length; i++) {
      DRPortInfo port = ports[i];
      if (!m_portData.containsKey(port)) {
        continue;
      }
      if (m_client.isPortFullDuplex(port)) {
        t += m_thresholdFD * m_client.getSpeed(port);
      } else {
        t += m_thresholdHD * m_client.getSpeed(port);
      }
    }
    // An 80 threshold on a full duplex port at 100 and 50 on a half duplex port at 100 give (8000
    // + 5000) / 200 = 65. A speed of 0 gives NaN or infinity rather than an exception.
    t /= getSpeed();
    m_client.setDefaultThreshold(t);
  }

  /**
    * Get two maps, according the type of port, weighted by port speed to give
    * an overall map for the trunk.
    */
  private void setUpHealthMap() {

    DRPortInfo[] ports = (DRPortInfo[])m_client.getInterfaceInfoList();

    // The result takes the full duplex map's x points; the half duplex map is read at the same
    // indexes, so it needs at least as many points.
    HealthMap map = new HealthMap(m_healthMapFD.getMaxX());

    for (int j = 0; j < m_healthMapFD.size(); j++) {
      double y = 0;
      for (int i = 0; i < ports.length; i++) {
        DRPortInfo port = ports[i];
        if (!m_portData.containsKey(port)) {
          continue;
        }
        if (m_client.isPortFullDuplex(port)) {
          y += m_healthMapFD.yElementAt(j) * m_client.getSpeed(port);
        } else {
          y += m_healthMapHD.yElementAt(j) * m_client.getSpeed(port);
        }
      }
      y /= getSpeed();
      // The weighted y is truncated to an int.
      map.set(m_healthMapFD.xElementAt(j), (int)y);
    }

    m_client.setHealthMap(map);
  }

  private void setUpMonitorID() {

    m_client.setMonitorID(m_client.isPortFullDuplex() ? m_monitorID_FD : m_monitorID_HD);

    // Force the default threshold to be loaded, then force updating to the relevant type:
    int thresholdConfiguration = m_client.getThresholdConfiguration();
    // The configuration read above is written back after the reload, so reloading does not change
    // it.
    m_client.updateDefaultThreshold();
    m_client.setThresholdConfiguration(thresholdConfiguration);
  }

  private void setUpDataValues() {

    // Data values change only for AbstractMonitor clients with a value set for their duplex type.
    if (m_client instanceof AbstractMonitor) {
      String values = m_client.isPortFullDuplex() ? m_dataValuesFD : m_dataValuesHD;
      if (values != null) {
        ((AbstractMonitor)m_client).setDataValues(values);
      }
    }
  }

}
