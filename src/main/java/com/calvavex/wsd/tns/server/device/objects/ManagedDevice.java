/*
 * Keeps the ports and VPN tunnel interfaces of a device whose node info comes from a node model,
 * and adds trap registration to the monitoring start inherited from MonitoredDevice. Ports and
 * tunnel interfaces are matched by ID and get this device set as their parent when added. Port
 * lookups compare the port's interface ID and tunnel lookups ask each tunnel interface whether it
 * ends the given VPN. Subclasses supply the health object ID.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapManagerInterface;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class ManagedDevice extends MonitoredDevice 
									implements ManagedDeviceIfc
{
	
	private static Logger s_logger =
		Logger.getLogger(ManagedDevice.class.getName());
	
	/**
	 * Created empty in the constructor, so port lookups never see null here.
	 */
	private Vector m_ports;
	/**
	 * Held apart from m_ports and changed only through setAllPortsCount, so it need not match the
	 * size of m_ports.
	 */
	private int m_nAllPorts;
	/**
	 * Stays null until the first tunnel interface is added, so both tunnel lookups check for null
	 * first.
	 */
	private Vector m_vpnTunnelInterfaces;

	/**
	 * Constructor
	 * @param nm node model supplying the node info
	 */
	public ManagedDevice(NMModel nm)
	{
		super();
		// Node info is set here so that getMgmtInfo can read it through m_nodeInfo.
		setNodeInfo(nm.getNodeInfo());
		m_ports = new Vector();
		m_vpnTunnelInterfaces = null;
	}

	public void addPort(MonitoredPortIfc port)
	{
		m_ports.addElement(port);
		// Sets the back-reference so that the port knows which device owns it.
		port.setParent(this);
	}

	/**
	 * Removes only the first port whose interface ID equals the given ID, under this object's
	 * lock, and returns null when none matches.
	 */
	public synchronized MonitoredPortIfc removePort(DRPortInfo portInfo)
	{
		MonitoredPortIfc mp;
		Iterator iter = m_ports.iterator();
		while(iter.hasNext()){
			mp = (MonitoredPortIfc)iter.next();
			if(mp.getInterfaceInfo().getId().equals(portInfo.getId())){
				iter.remove();
				return mp;
			}
		}
		
		return null;
	}

	public Vector getPorts()
	{
		return m_ports;
	}

  public MonitoredPortIfc getPort(DRPortInfo portInfo)
  {
    // The info's ID is cast to DRPortID, so an ID of another type throws ClassCastException before
    // any search.
    return getPort((DRPortID)portInfo.getId());
  }

  public MonitoredPortIfc getPort(DRPortID portID)
  {
    MonitoredPortIfc mp;
		 Iterator iter = m_ports.iterator();
    while(iter.hasNext()){
      mp = (MonitoredPortIfc) iter.next();
      if(mp.getInterfaceInfo().getId().equals(portID)){
        return mp;
      }
    }
    return null;
  }

  public int getAllPortsCount()
  {
    return m_nAllPorts;
  }

  public void setAllPortsCount(int nPorts)
  {
    m_nAllPorts = nPorts;
  }


  /**
   * Returns the first tunnel interface that reports itself as an end of the VPN, with vpnId cast
   * to DRVPNID, or null if no tunnel interface has been added yet.
   */
  public MonitoredVPNTunnelInterfaceIfc getVPNTunnelInterface(DRItemID vpnId, DRConfiguredVPNInfo confVpnInfo)
  {
  	MonitoredVPNTunnelInterfaceIfc mp;
  	
  	if(m_vpnTunnelInterfaces != null){
			Iterator iter = m_vpnTunnelInterfaces.iterator();
			while(iter.hasNext()){
			
				mp = (MonitoredVPNTunnelInterfaceIfc) iter.next();
			
				if (mp.isTunnelEnd((DRVPNID) vpnId)) {
					return mp;
				}
			}
		}
    return null;
  }

  public MonitoredVPNTunnelInterfaceIfc removeVPNTunnelInterface(DRItemID vpnId, DRConfiguredVPNInfo confVpnInfo)
  {
		MonitoredVPNTunnelInterfaceIfc mp;
		
		if(m_vpnTunnelInterfaces != null){
			Iterator iter = m_vpnTunnelInterfaces.iterator();
			while(iter.hasNext()){
				mp = (MonitoredVPNTunnelInterfaceIfc) iter.next();
			
				if (mp.isTunnelEnd((DRVPNID) vpnId)) {
					iter.remove();
					return mp;
				}
			}
		}
    return null;
  }


  public void addVPNTunnelInterfaceIfc(MonitoredVPNTunnelInterfaceIfc tunnelInterface)
  {
  	if(m_vpnTunnelInterfaces == null){
	  	m_vpnTunnelInterfaces = new Vector();
  	}
  	m_vpnTunnelInterfaces.addElement(tunnelInterface);
  	tunnelInterface.setParent(this);
  }


  public BaseHealthObjectIfc[] getChildren(byte childType)
  {
    BaseHealthObjectIfc[] children = null;
    switch (childType) {
      case CHILD_PORT: // ports
        // Copies the ports into a new array, so callers get a snapshot and later additions or
        // removals do not change it.
        children = new MonitoredPortIfc[m_ports.size()];
        m_ports.copyInto(children);
        break;
      default:
        // Every other child type is answered by the superclass.
        children = super.getChildren(childType);
    }
    return children;
  }

  public HealthObjectID getHealthObjectID()
  {
    // This class builds no ID of its own, so it logs an error and returns null.
    if (s_logger.isEnabledFor(Level.ERROR)){
    	Object[] params = { "getHealthObjectID"};
    	s_logger.log(Level.ERROR,
          Debug.getDebugMessage("MethodShouldBeImplementedByChild", params));
    }
    return null;
  }

	
  public void startMonitoring()
  {
  	// The superclass runs first, which reports the status change to links and VPNs, and only then
  	// is the node added to the trap destination table.
  	super.startMonitoring();
  	TMTrapManagerInterface tm = (TMTrapManagerInterface) CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.trapmgr.TMTrapManager", false);
  	tm.addToTrapDestinationTable((DRNodeID)getID(), TRAP_REG_MONITORING);
  }
  
  public String getDump(String indent)
  {
    String s = "\n" + indent + "ManagedDevice Trace";
    s += super.getDump(indent);

    s += indent + "  Ports\n";
    MonitoredPortIfc[] ports = (MonitoredPortIfc[])getChildren(CHILD_PORT);
    for (int p = 0; p < ports.length; p++) {
      // Each port is indented two spaces deeper, so with indent "  " the port lines start with
      // four spaces.
      s += ports[p].getDump("  " + indent);
    }
    s = s + "\n";
    return s;
  }

  public String toString()
  {
    return getDump("");
  }


	/**
	 * @return Returns the mgmtInfo.
	 */
	public DRMgmtInfo getMgmtInfo() {
		return m_nodeInfo.getMgmtInfo();
	}
}
