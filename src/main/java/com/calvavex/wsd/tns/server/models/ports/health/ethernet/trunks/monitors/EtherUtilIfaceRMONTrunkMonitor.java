/*
 * Measures Ethernet trunk utilisation the same way as the MIB-II trunk monitor, but with one RMON
 * client per member port. These clients report a single utilisation figure and no duplex.
 * trunkNewPortDSC builds the clients per port, monitorFindSources hands them to the base class,
 * and each polled update sums them.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.trunks.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.TrunkMonitorTools;
import com.calvavex.wsd.tns.server.health.monitors.TrunkMonitorToolsIfc;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.AbstractEtherUtilIfaceRMONMonitor;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilMonitor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EtherUtilIfaceRMONTrunkMonitor
    extends AbstractEtherUtilIfaceRMONMonitor
    implements TrunkMonitorToolsIfc
{
    private TrunkMonitorTools m_tools;

    private boolean m_portsInitialised = false;

    private AbstractUtilMonitor.UtilData m_data;

    public EtherUtilIfaceRMONTrunkMonitor()
    {
	m_tools = new TrunkMonitorTools( this );
    }

    protected Vector constructDatasourceClients(AbstractUtilMonitor.UtilData data)
    {
	m_data = data;
	// No clients here; they are filled in from the trunk's ports when sources are looked up, and
	// the saved UtilData is copied into each port client.
	return new Vector();
    }

    private void initialisePortClients()
    {
	setupPorts(); 

	Vector v = new Vector();
	Hashtable h = m_tools.getPortData();
	Enumeration e = h.elements();
	while ( e.hasMoreElements() )
	{
	    v.addElement( e.nextElement() );
	}
	setClients( v );
    }

    public void monitorFindSources()
    {
	initialisePortClients();
	super.monitorFindSources();
    }

    public Object trunkNewPortDSC( DRPortInfo portInfo )
    {
	return new UtilRMONDSC( this, portInfo, 
				new AbstractUtilMonitor.UtilData(m_data) );
    }

    public void setupPorts()
    {
	// Runs the port setup at most once per monitor.
	if ( m_portsInitialised )
	{
	    return;
	}
	m_portsInitialised = true;
	
	m_tools.setupPorts();
    }

    public long getSpeed()
    {
	setupPorts(); 
	return m_tools.getSpeed();
    }

    public void monitorNewPolledData(DatasourceClientIfc client)
    {
	double util = 0;
	double octets = 0;
	double packets = 0;
	
	Enumeration e = m_tools.getPortData().elements();
        while (e.hasMoreElements()) 
	{
            UtilRMONDSC dsc = (UtilRMONDSC) e.nextElement();
            long portSpeed = getSpeed(dsc.getInterfaceInfo());
            if (dsc.isWorking()) 
	    {
                util += dsc.getUtil()*portSpeed;
                octets += dsc.getOctets();
                packets += dsc.getPackets();
            }
        }
	// Turns the speed-weighted sum into a trunk figure: a single working 100-speed port at 40
	// gives 4000, or 4 for a trunk speed of 1000.
	util = util / getSpeed();
	m_data.update(util, octets, packets);
    }

    public void setProperty(String property, String value)
    {
	if (!m_tools.setProperty(property, value)) 
	{
	    super.setProperty(property, value);
	}
    }
}
