/*
 * Represents an end station that is watched through a probe device and port and is named from its
 * node info. Its health comes from a calculator made for this object at construction, except when
 * the state is IP down, which yields a fixed value. Its health object ID is built the first time
 * it is asked for and then served from the cache.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.calculators.EndstationHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.WildCardID;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;

public class MonitoredEndstation
  extends MonitoredDevice
  implements MonitoredEndstationIfc
{
  protected ManagedDeviceIfc m_probe;
  protected DRPortInfo       m_probePort;
  private EndstationHealthCalculatorIfc m_healthCalc;
	private boolean	m_isPointToPoint;

  public MonitoredEndstation(DRNodeInfo nodeInfo, ManagedDeviceIfc probe, DRPortInfo probePort, boolean isPointToPoint)
  {
    super();
    setNodeInfo(nodeInfo);
    m_probe = probe;
		m_probePort = probePort;
		m_isPointToPoint = isPointToPoint;
		// The calculator is made last, after the node info and probe fields are set, because it is
		// passed this object.
		m_healthCalc = HealthCalculatorFactory.getEndstationHealthCalculator(this);
  }


  public ManagedDeviceIfc getProbeInfo()
  {
    return m_probe;
  }

  public DRPortInfo getProbePort()
  {
    return m_probePort;
  }

	public boolean isPointToPointLink() {
		return m_isPointToPoint;
	}
	

	public String getItemName() {
		return getName();
	}
	
  public String getName()
  {
    return getNodeInfo().getDisplayName();
  }

  public boolean isDependentOn(MonitoredObjectIfc mo)
  {
    // The end station counts as dependent only on its own probe device, compared with equals.
    return (mo.equals(m_probe));
  }

  public int getType()
  {
    return MO_ENDSTATION;
  }


  public HealthObjectIfc findChild(HealthObjectID id)
  {
    HealthObjectIfc ho = null;
    int type = id.getType();
    // Only IDs of type 2 are looked up, by monitor ID among the CHILD_MONITOR children; any other
    // type is reported and null is returned.
    if (type == 2) {
      ho = findChild(id.getMonitorID(), CHILD_MONITOR);
    }
    else {
      reportBadFindChildType(id);
    }
    return ho;
  }

  public HealthObjectID getHealthObjectID()
  {
    HealthObjectID hoid = getCachedHealthObjectID();
    // The ID is built on first use from the ENDSTATION type, this device's ID and three wildcards,
    // then cached for later calls.
    if (hoid == null) {
      hoid = new HealthObjectID(ENDSTATION,
                                getID(), new WildCardID(), new WildCardID(), new WildCardID());
      setHealthObjectID(hoid);
    }
    return hoid;
  }


  public HealthValue getLiveHealth()
  {
    HealthValue health;
    // state 10 reports a fixed health value instead of calculating it
    if (getState() == STATE_IP_DOWN){
    	// A health of 0 is returned for the IP-down state and the monitors are not consulted.
    	health = new HealthValue(0, STATE_IP_DOWN, false);
    }
    else {
    	health = m_healthCalc.calculateHealth(getMonitors());
    }
      
    return health;
  }

}
