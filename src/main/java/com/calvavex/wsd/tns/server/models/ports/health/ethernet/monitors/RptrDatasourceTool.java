/*
 * Maps a probe's repeater unit and port to an interface index before the port's datasource is
 * looked up. If the probe lacks the newer repeater MIB, checkSource reports success at once.
 * Otherwise it sends an SNMP get of rptrPortRptrId for the port. ResponseHandler then writes the
 * returned number into the port's ifIndex and calls rptrPortChecked, or it calls rptrPortFailed on
 * an error or a missing value. The client learns the result only through these two callbacks.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

/**
 * <code>RptrDatasourceTool</code> works out wether the probe works with the
 * new repeater MIB.  If it does, then it tries to find the port that maps
 * to the current DRPortInfo object.
 */
public class RptrDatasourceTool
{
    private RptrDatasourceToolClientIfc m_toolClient;
    /**
     * Set by checkSource and written by ResponseHandler when the reply arrives. It is the caller's
     * own DRPortInfo, so the caller sees the new ifIndex.
     */
    private DRPortInfo m_probePort = null;

    /**
     * Names the attribute both in the request and in the reply lookup, so the two must match.
     */
    private static final String RPTR_ID = "rptrPortRptrId";
    
    public RptrDatasourceTool( RptrDatasourceToolClientIfc toolClient )
    {
        m_toolClient = toolClient;
    }

    public void checkSource( ManagedDeviceIfc probe, DRPortInfo port )
    {
        if ( !probe.supportsNewRepeaterMIB() )
        {
            // Here the callback runs inside checkSource itself, and the port's ifIndex is left as
            // it was.
            m_toolClient.rptrPortChecked();
        }
        else
        {
            m_probePort = port;
            NWNetworkAccessInterface nw =
                (NWNetworkAccessInterface)CFComponentFactory.getComponentFactory().
                               getComponent( "com.calvavex.wsd.tns.server.network.NWNetworkAccess",
                                             false );
            
            NWRequest req = new NWRequest( null, probe.getNodeInfo() );

            // index is "<unit>.<port>"
            StringBuffer index = new StringBuffer(5);
            // For unit 2, port 7 this builds "2.7"; the capacity of 5 is only a starting size.
            index.append(m_probePort.getUnitNum());
            index.append(".");
            index.append(m_probePort.getPortNum());
            req.addAttribute(RPTR_ID, 0, index.toString(), null, 0 );
            
            nw.get( null, new ResponseHandler(), SDToolkit.getMonitoringQueue(), req, null );
        }
    }

    private class ResponseHandler
        implements NWSnmpEventInterface
    {
        public void handleSnmpEvent( NWSnmpEvent event )
        {
            NWRequest req = event.getRequest();
            if ( !req.getRequestIsInError() )
            {
                String index = ""; 
                NWValueInfo valInfo = new NWValueInfo();
                if ( req.nextGoodValue( RPTR_ID, 0, index, valInfo ) )
                {
                    int repeaterIfIndex = ((NWInteger)valInfo.getRawValue()).getInt(); 
                    m_probePort.setIfIndex(repeaterIfIndex);
                    m_toolClient.rptrPortChecked();
                }
                else
                {
                    // the index wasn't found.  Spurious port.
                    m_toolClient.rptrPortFailed();
                }
            }
            else 
            {
                // we get an error back in response to the get.
                m_toolClient.rptrPortFailed();
            }
        }
    }
}
