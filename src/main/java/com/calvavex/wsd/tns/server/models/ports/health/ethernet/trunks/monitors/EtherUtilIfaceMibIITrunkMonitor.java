/*
 * Measures an Ethernet trunk's utilisation by polling each member port through its own MIB-II
 * datasource client and folding the results into one trunk reading. trunkNewPortDSC builds each
 * port's client, and monitorFindSources hands those clients to the base class before it looks up
 * sources. Each polled update recomputes the trunk totals from every port.
 * constructDatasourceClients must run first, because each port client copies the UtilData it
 * saves.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.trunks.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.TrunkMonitorTools;
import com.calvavex.wsd.tns.server.health.monitors.TrunkMonitorToolsIfc;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.AbstractEtherUtilIfaceMibIIMonitor;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilIfaceMibIIMonitor;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilMonitor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EtherUtilIfaceMibIITrunkMonitor
    extends AbstractEtherUtilIfaceMibIIMonitor
    implements TrunkMonitorToolsIfc
{
    private TrunkMonitorTools m_tools;

    private boolean m_portsInitialised = false;

    private AbstractUtilMonitor.UtilData m_data;

    public EtherUtilIfaceMibIITrunkMonitor()
    {
	m_tools = new TrunkMonitorTools( this );
    }

    protected Vector constructDatasourceClients(AbstractUtilMonitor.UtilData data)
    {
	m_data = data;
	// Returns no clients, so none exist until monitorFindSources fills them from the trunk's
	// ports.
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
	return new AbstractUtilIfaceMibIIMonitor.UtilMibIIDSC( this, portInfo, isPortFullDuplex( portInfo ), 
				 new AbstractUtilMonitor.UtilData(m_data) );
    }

    public void setupPorts()
    {
	// The flag is set before delegating, so m_tools.setupPorts runs at most once, even if this is
	// reached again while it runs.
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
	double inUtil = 0;
        double outUtil = 0;
        double inOctets = 0;
        double outOctets = 0;
        double inPackets = 0;
        double outPackets = 0;
        Boolean isFD = null;
        
        Enumeration e = m_tools.getPortData().elements();
        while (e.hasMoreElements()) 
	{
            AbstractUtilIfaceMibIIMonitor.UtilMibIIDSC dsc = (AbstractUtilIfaceMibIIMonitor.UtilMibIIDSC) e.nextElement();
            long portSpeed = getSpeed(dsc.getInterfaceInfo());
            if (dsc.isWorking()) 
	    {
                inUtil += dsc.getInUtil()*portSpeed;
                outUtil += dsc.getOutUtil()*portSpeed;
                inPackets += dsc.getInPackets();
                outPackets += dsc.getOutPackets();
                inOctets += dsc.getInOctets();
                outOctets += dsc.getOutOctets();

                if (isFD == null) 
		{
                    isFD = new Boolean(isPortFullDuplex(dsc.getInterfaceInfo()));
                }
            }    
        }
     
        // Port utilisations are weighted by port speed and divided by trunk speed. Ports at 100
        // and 1000 with 50 and 10 give 15000, which is 13.6 for a trunk speed of 1100. The divisor
        // does not drop when a port stops working. Octets and packets are plain sums. Duplex comes
        // from the first working port found, or is false if none works. A trunk speed of 0 gives
        // an infinite or NaN result.
        m_data.update(inUtil / getSpeed(), outUtil / getSpeed(), inOctets,
			    outOctets, inPackets, outPackets, isFD != null && isFD.booleanValue());
    }

    public void setProperty(String property, String value)
    {
	// The trunk tools get first claim on a property; only those they do not accept reach the base
	// monitor.
	if (!m_tools.setProperty(property, value)) 
	{
	    super.setProperty(property, value);
	}
    }
}
