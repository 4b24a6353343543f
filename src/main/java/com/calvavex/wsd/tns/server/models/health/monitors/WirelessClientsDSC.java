/*
 * Polls the associated-address table of a wireless device and records its row count, both as the
 * monitor value and in the database. Starting monitoring also sends a one-off SNMP GET for the
 * maximum association length. The reply arrives through callback and fills m_maxClients, and the
 * client does not report initialised until it does. Stopping writes -1 as the database count for
 * the node.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPClient;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPPDU;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPSess;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPVarBind;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless.SrapeeDot11ExtEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.wireless.SrapeeDot11ExtHome;

import java.util.List;

public class WirelessClientsDSC
    extends DatasourceClient
    implements SNMPClient
{
    /**
     * -1 means the maximum has not been received yet, and dscIsInitialised stays false while it
     * holds.
     */
    private int m_maxClients = -1;
    private DBDatabaseAccessInterface m_db;
    private DRNodeID m_nodeId;

    private static ColumnDesc[] s_columns =
          { SrapeeDot11ExtEntry.AssocAddress };

    /**
     * Construct the WirelessClientsDSC.
     */
    public WirelessClientsDSC( DatasourceClientListenerIfc listener,
                               ManagedDeviceIfc device, AbstractMonitorData data )
    {
        super( listener, device, null, data, true );

        // Requires the listener's parent to be a MonitoredObjectIfc whose ID is a DRNodeID; the
        // same ID keys every database update.
        m_nodeId = (DRNodeID)((MonitoredObjectIfc)getListener().getParent() ).getID();
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_db = (DBDatabaseAccessInterface)cf.getComponent(
        		"com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false );
    }


    public int getMaxClients()
    {
        return m_maxClients;
    }

    // DatasourceClient methods

    protected HomeIfc dscCreateHome()
    {
        return NetworkDataSourceFactory.
        		getSrapeeDot11Ext( (MonitoredObjectIfc)getListener().getParent() );
    }


    protected ColumnDesc[] dscGetColumns()
    {
        return s_columns;
    }


    public boolean dscIsInitialised()
    {
        return ( super.dscIsInitialised() && m_maxClients != -1 );
    }


    public void dscStartMonitoring()
    {
        super.dscStartMonitoring();
        // Sent after the base class starts polling; the answer comes back through callback, not as
        // a return value.
        requestClientsTableSize();		
    }

    
    public void dscStopMonitoring()
    {
    	super.dscStopMonitoring();
        // Writes -1 for this node once polling stops.
        m_db.updateWirelessClientCount( m_nodeId, -1 );
    }    


    protected void dscNewPolledData( NetworkDataSet nds )
    {
        NetworkDataRow row = nds.next();

        if( row == null )
        {
            // A poll with no rows is reported to the listener with a null exception and leaves the
            // stored value and database count unchanged.
            getListener().dataSourceNoDataReturned( this, null );
        }
        else
        {
            SrapeeDot11ExtEntry table = (SrapeeDot11ExtEntry)row;
            SimpleMonitorData data = (SimpleMonitorData)getData();
            // The entry reports the whole table's row count, so a table of 12 rows gives a value
            // of 12 and a database count of 12.
            data.setValue( table.getNumberOfRows() );
            m_db.updateWirelessClientCount( m_nodeId, table.getNumberOfRows() );
        }
    }


    public void dscFindSource()
    {
        ((SrapeeDot11ExtHome)dscGetHome()).find(
                getNode(), getMgmtInfo(), this );
    }


    // SNMPClient methods

    public void callback( SNMPPDU response )
    {
        // Error responses are dropped, so m_maxClients stays -1 and the client stays uninitialised
        // until a later start gets a good reply.
        if( response.getErrorStatus() != SNMPPDU.SNMP_ERR_NOERROR )		
			return;
		
        final List vbs = response.getVarBinds();

        for( int i = 0; i < vbs.size(); i++ )
        {
            final SNMPVarBind vb = (SNMPVarBind)vbs.get( i );

            // Matches by prefix, since the request named the OID with 0 appended; the first
            // matching binding wins and the rest are skipped.
            if( vb.getOID().startsWith( SrapeeDot11ExtEntry.AssocMaxLength.getOID() ) )
            {
                m_maxClients = ((NWInteger)vb.getValue()).getInt();
                return;
            }			
        }
    }


    // Internal methods

    private void requestClientsTableSize()
    {
        SNMPSess s = new SNMPSess();
        // The session addresses the node by its string form and uses its read and write community
        // strings from the management info.
        s.setPeername( getNode().toString() );
        s.setReadCommunity( getMgmtInfo().getSnmpRead() );
        s.setWriteCommunity( getMgmtInfo().getSnmpWrite() );
        s.setClient( this );

        SNMPPDU pdu = new SNMPPDU();
        pdu.setType( SNMPPDU.GET_REQ_MSG );
        // Cloned before appending, so the shared column OID is not changed; appending 0 names the
        // scalar instance.
        NWObjectID oid = (NWObjectID)SrapeeDot11ExtEntry.AssocMaxLength.getOID().clone();
        oid.append( 0L ); // get the scalar
        pdu.addOID( oid );
        s.send( pdu );
    }
}
