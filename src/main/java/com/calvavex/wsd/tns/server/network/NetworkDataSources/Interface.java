/*
 * Polls one network interface of a managed device over SNMP and turns each response into a row of
 * typed values. A find call builds a data source for each interface, keyed by an index OID that
 * holds the interface's ifIndex, and each source owns one row copied from a static template row.
 * When a response arrives, responseReceived matches it to its pending request. Each requested
 * column value then parses the variable bindings once, and every listener on that request gets the
 * row set. Utilization keeps the previous counter readings between polls so that it can work from
 * deltas.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NWCounter;
import com.calvavex.wsd.tns.server.network.NWInteger;

import java.util.Enumeration;
import java.util.Vector;

public class Interface extends MIBDataSource implements InterfaceHome
{
    /**
     * Columns already updated while handling the current response, so a column wanted by several
     * listeners parses the bindings only once; being static, it is shared by all instances and
     * cleared at the start of each response.
     */
    private static final Vector s_valsUpdated = new Vector();
    /**
     * The single row this source owns; it is also the only entry the constructor puts into
     * m_rowData.
     */
    private IfEntryImpl m_dataRow;
    private DRInterfaceIfc m_interfaceInfo;
    private SNMPOID m_index;
    /**
     * Prototype row filled in by the static block; each instance's row is built from it.
     */
    private static final IfEntryImpl s_templateRow;
    /**
     * Prefix used to spot the media-available OID that needs an instance suffix.
     */
    private static final SNMPOID MAU_MEDIA_AVAILABLE = new SNMPOID( "ifMauMediaAvailable" ) ;
    
    /**
     * Leaves address, management info, interface, index and row unset; find fills in the first
     * four on this object.
     */
    public Interface()
    {
    }
    
    /**
     * Builds a source for one interface and registers its row under the index, so the result set
     * handed to listeners iterates just this row.
     */
    private Interface( DRIpAddress addr, DRMgmtInfo mgmtInfo, DRInterfaceIfc interfaceInfo, SNMPOID index )
    {
        super( addr, mgmtInfo );
        m_interfaceInfo = interfaceInfo;
        m_index = index;
        m_dataRow = new IfEntryImpl( this, s_templateRow );
        m_rowData.put( m_index, m_dataRow );
    }
    
    /**
     * Records the requested interface on this object and registers the callback. A new source is
     * added only when matchingDataSourceAlreadyKnown reports no equal one, and
     * finishedFindOperation is then called with a null argument.
     */
    public void find( DRIpAddress addr, DRMgmtInfo mgmtInfo, DRInterfaceIfc monitoredInterface,
                      NetworkDataSourceHomeCallback client )
    {
        initializeFindOperation();
        
        m_address = addr;
        m_mgmtInfo = mgmtInfo;
        m_interfaceInfo = monitoredInterface;
        // The index is a one-component OID made of the interface number, so ifIndex 3 gives an OID
        // whose single component is 3.
        m_index = new SNMPOID( new long[] { monitoredInterface.getIfIndex() } );
        m_homeClients.addElement( client );
        if (! matchingDataSourceAlreadyKnown())
        {
            m_dataSourcesFound.addElement( new Interface( m_address, m_mgmtInfo, m_interfaceInfo, m_index ) );
        }
        finishedFindOperation( null );
    }

    /**
     * Two sources are equal when address, management info and index all match; a null index on
     * this object makes the result false even against another null index.
     */
    public boolean equals( Object obj )
    {
        if ((obj instanceof Interface) == false)
        {
            return false;
        }
        Interface dataSource = (Interface)obj;
        boolean equal = false;
        equal = m_address.equals( dataSource.m_address ) &&
                mgmtInfoEqual( dataSource.m_mgmtInfo ) &&
                (m_index != null) && (m_index.compareTo( dataSource.m_index ) == 0);
        return equal;
    }
    
    /**
     * Every client is polled on the single index of this interface, whatever columns it asks for.
     */
    protected SNMPOID[] getIndicesForClient( PolledDataListener client )
    {
        SNMPOID[] indices = new SNMPOID[1];
        indices[0] = m_index;
        return indices;
    }
    
    //The ifMauMediaAvailable oid is requested with the instance '.1' appended to it
    protected SNMPOID[] getOIDsForClient( PolledDataListener client )
    {
        // Only the first OID that starts with the media-available prefix gets the suffix 1, and
        // the loop stops after it.
        SNMPOID[] oids = super.getOIDsForClient( client );
        for ( int i = 0; i < oids.length; i++ )
        {
            if ( oids[i].startsWith( MAU_MEDIA_AVAILABLE ) )
            {
                oids[i].append( 1L );
                break;
            }
        }
        return oids;
    }

    /**
     * Finds the pending request that is the very same object as the response, drops it on errors,
     * and otherwise refreshes the requested columns of the row and notifies each of its listeners.
     */
    public void responseReceived( SNMPPDU response, SNMPPDU nextRequest )
    {
        PendingRequest pendingReq = null;
        Enumeration e = m_pendingRequests.elements();
        while (e.hasMoreElements())
        {
            pendingReq = (PendingRequest)e.nextElement();
            if (pendingReq.m_request == response)
            {
                break;
            }
        }
        // When nothing matched, the loop leaves pendingReq on the last element, so the identity
        // test is repeated here; an empty list leaves it null, and unknown responses are ignored.
        if (pendingReq == null || pendingReq.m_request != response)
        {
            return;
        }
        
        // When the error check reports a problem, the request is removed and no values are
        // updated.
        if (processAnyResponseErrors( response, pendingReq.m_listeners ))
        {
            m_pendingRequests.removeElement( pendingReq );
            return;
        }
        
        // Clearing first keeps columns handled for an earlier response from being skipped now.
        s_valsUpdated.clear();
        Enumeration e1 = pendingReq.m_listeners.elements();
        while (e1.hasMoreElements())
        {
            PolledDataListener listener = (PolledDataListener)e1.nextElement();
            for (int i = 0; i < listener.getColumns().length; i++)
            {
                MIBColumnDesc col = (MIBColumnDesc)listener.getColumns()[i];
                if (! s_valsUpdated.contains( col ))
                {
                    s_valsUpdated.addElement( col );
                    // Each column value reads the whole binding list and picks out the OIDs it
                    // cares about.
                    MIBDataValue value = ( MIBDataValue ) m_dataRow.getColumnInstance( col );
                    value.update( response.getVarBinds(), response.getSysUpTime());
                }
            }
            // The iterator is reset for each listener, so every listener sees the row from the
            // start.
            m_resultSet.setIterator( m_rowData.elements() );
            listener.newData( m_resultSet );
        }
        // The request is removed only after all of its listeners have been served.
        m_pendingRequests.removeElement( pendingReq );
    }
    
    public DRInterfaceIfc getInterface()
    {
        return m_interfaceInfo;
    }
    
    /**
     * Row type whose getters look up a column value by descriptor and cast it, expecting the class
     * the template row adds for that descriptor.
     */
    static class IfEntryImpl extends NetworkDataRowImpl implements InterfaceEntry
    {
        IfEntryImpl()
        {
        }
        
        IfEntryImpl( NetworkDataSource source, NetworkDataRowImpl template )
        {
            super( source, template );
        }
        
        public Counter getInOctets()
        {
            return ( Counter ) getValue( InOctets );
        }
        
        public Counter getOutOctets()
        {
            return ( Counter ) getValue( OutOctets );
        }
        
        /**
         * Returns the PortUtilization object held by the Utilization value; later updates change
         * that same object through its setters.
         */
        public PortUtilization getUtilization()
        {
            Utilization value = ( Utilization ) getValue( Utilization );
            return value.getValue();
        }
        
        public Counter getInUcastPkts()
        {
            return ( Counter ) getValue( InUcastPkts );
        }
        
        public Counter getOutUcastPkts()
        {
            return ( Counter ) getValue( OutUcastPkts );
        }
        
        public Counter getUcastPkts()
        {
            return ( Counter ) getValue( UcastPkts );
        }
        
        public Counter getInNUcastPkts()
        {
            return ( Counter ) getValue( InNUcastPkts );
        }
        
        public Counter getOutNUcastPkts()
        {
            return ( Counter ) getValue( OutNUcastPkts );
        }
        
        public Counter getNUcastPkts()
        {
            return ( Counter ) getValue( NUcastPkts );
        }
        
        public Counter getInErrors()
        {
            return ( Counter ) getValue( InErrors );
        }
        
        public Counter getOutErrors()
        {
            return ( Counter ) getValue( OutErrors );
        }
        
        public Counter getErrors()
        {
            return ( Counter ) getValue( Errors );
        }
        
        /**
         * Gives null until a response has carried an ifOperStatus binding.
         */
        public InterfaceOperStatus getOperStatus()
        {
            Operational operational = ( Operational ) getValue( Operational );
            return operational.getValue();
        }
        
        public boolean getEnabled()
        {
            Enabled enabled = ( Enabled ) getValue( Enabled );
            return enabled.getValue();
        }
        
        public MauMediaAvailable getMauMediaAvailable()
        {
            MediaAvailable mediaAvailable = ( MediaAvailable ) getValue( MauMediaAvailable );
            return mediaAvailable.getValue();
        }
        
        public Counter getInDiscards()
        {
            return ( Counter ) getValue( InDiscards );
        }
        
        public Counter getOutDiscards()
        {
            return ( Counter ) getValue( OutDiscards );
        }
    }
    
    /**
     * Computes in, out and combined utilization from how much the octet and packet counters
     * changed between two polls, using the speed and duplex mode read in initialise.
     */
    static class Utilization extends MIBDataValue
    {
        private UtilizationCalculator m_calculator;
        private long m_inOctets = 0;
        private long m_inOctetsPrev = 0;
        private long m_outOctets = 0;
        private long m_outOctetsPrev = 0;
        private long m_inPkts = 0;
        private long m_inPktsPrev = 0;
        private long m_outPkts = 0;
        private long m_outPktsPrev = 0;
        /**
         * Device uptime at the latest poll, taken from the response's sysUpTime.
         */
        private long m_time = 0;
        private long m_timePrev = 0;
        private long m_portSpeed;
        private PortUtilization m_value = new PortUtilization();
        /**
         * The first response only seeds the readings, since there are no earlier ones to subtract.
         */
        private boolean m_firstUpdate = true;
        
        public Utilization( ColumnDesc desc )
        {
            super( desc );
        }
        
        protected void initialise()
        {
            // The calculator may be null, in which case update stores readings but computes
            // nothing.
            m_calculator = UtilizationCalculatorFactory.getCalculator( getInterface() );
            m_portSpeed = getInterface().getEgressSpeed();
            // A speed of -1 is replaced by 10 * 1000 * 1000, which is 10,000,000.
            m_portSpeed = ( m_portSpeed != -1 ? m_portSpeed : 10 * 1000 * 1000 );
            // Duplex mode 1 marks the port as full duplex; any other value marks it as not.
            m_value.setFullDuplex( getInterface().getDuplexMode() == 1 );
        }
        
        public void update( SNMPVarBind vb, long sysUpTime )
        {
            // Not used
        }
        
        public void update( Vector varBinds, long sysUpTime )
        {
            // After a device reset the previous readings become zero, so the next deltas run from
            // zero rather than from values read before the counters restarted.
            if (DeviceResetDetector.hasDeviceReset( getDataSource().getDevice(), getReadCommunityString() ))
            {
                m_inOctetsPrev = 0;
                m_outOctetsPrev = 0;
                m_inPktsPrev = 0;
                m_outPktsPrev = 0;
                m_timePrev = 0;
            }
            else
            {
                m_inOctetsPrev = m_inOctets;
                m_outOctetsPrev = m_outOctets;
                m_inPktsPrev = m_inPkts;
                m_outPktsPrev = m_outPkts;
                m_timePrev = m_time;
            }
            
            m_time = sysUpTime;
            // Current readings start at zero, so a counter missing from this response counts as
            // zero.
            m_inOctets = 0;
            m_outOctets = 0;
            m_inPkts = 0;
            m_outPkts = 0;
            Enumeration e = varBinds.elements();
            while (e.hasMoreElements())
            {
                SNMPVarBind vb = (SNMPVarBind)e.nextElement();
                // Octet counters are taken as they are, with a later match replacing an earlier
                // one, while unicast and non-unicast packets are summed; for example, 100 unicast
                // plus 5 non-unicast received give m_inPkts 105.
                if ( vb.getOID().startsWith( InterfaceEntry.InOctets.getOID() ) )
                    m_inOctets = ((NWCounter)vb.getValue()).getLong();
                else if ( vb.getOID().startsWith( InterfaceEntry.OutOctets.getOID() ) )
                    m_outOctets = ((NWCounter)vb.getValue()).getLong();
                else if ( vb.getOID().startsWith( InterfaceEntry.InUcastPkts.getOID() ) )
                    m_inPkts += ((NWCounter)vb.getValue()).getLong();
                else if ( vb.getOID().startsWith( InterfaceEntry.OutUcastPkts.getOID() ) )
                    m_outPkts += ((NWCounter)vb.getValue()).getLong();
                else if ( vb.getOID().startsWith( InterfaceEntry.InNUcastPkts.getOID() ) )
                    m_inPkts += ((NWCounter)vb.getValue()).getLong();
                else if ( vb.getOID().startsWith( InterfaceEntry.OutNUcastPkts.getOID() ) )
                    m_outPkts += ((NWCounter)vb.getValue()).getLong();
            }
            
            // The readings just stored are kept, but no value is computed on the first call.
            if (m_firstUpdate)
            {
                m_firstUpdate = false;
                return;
            }
            
            // no utilization calculator exists for this interface type
            if (m_calculator == null)
            {
                return;
            }
            
            // The false argument and the time delta are the same in all three calls; only the
            // counter pairs differ.
            m_value.setInValue( m_calculator.calculateUtilization( m_portSpeed,
                                                                Counter32.getDelta(m_inOctets, m_inOctetsPrev),
                                                                Counter32.getDelta( m_inPkts, m_inPktsPrev),
                                                                false,
                                                                Counter32.getDelta( m_time, m_timePrev ) ) );
            m_value.setOutValue( m_calculator.calculateUtilization( m_portSpeed,
                                                                Counter32.getDelta(m_outOctets, m_outOctetsPrev),
                                                                Counter32.getDelta( m_outPkts, m_outPktsPrev),
                                                                false,
                                                                Counter32.getDelta( m_time, m_timePrev ) ) );
            // The combined figure uses sums, e.g. in 1000 and out 500 now against 400 and 100
            // before pass 1500 and 500 to getDelta.
            m_value.setValue( m_calculator.calculateUtilization( m_portSpeed,
                                                              Counter32.getDelta(m_inOctets + m_outOctets, m_inOctetsPrev + m_outOctetsPrev),
                                                              Counter32.getDelta( m_inPkts + m_outPkts, m_inPktsPrev + m_outPktsPrev),
                                                              false,
                                                              Counter32.getDelta( m_time, m_timePrev ) ) );
        }
        
        public String toString()
        {
            StringBuffer buf = new StringBuffer( "Utilization = " );
            buf.append( m_value );
            return buf.toString();
        }
        
        public PortUtilization getValue()
        {
            return m_value;
        }
        
        /**
         * Reaches the interface through the owning data source, which must be an Interface for the
         * cast to hold.
         */
        private DRInterfaceIfc getInterface()
        {
            return ((Interface)getDataSource()).getInterface();
        }
    }
    
    /**
     * Holds the operational status from the latest response; the last matching binding wins, and
     * the value stays null until one arrives.
     */
    static class Operational extends MIBDataValue
    {
        private InterfaceOperStatus m_value;
        
        public Operational( ColumnDesc desc )
        {
            super( desc );
        }
        
        public void update( Vector varBinds, long sysUpTime )
        {
            Enumeration e = varBinds.elements();
            while (e.hasMoreElements())
            {
                SNMPVarBind vb = (SNMPVarBind)e.nextElement();
                if ( vb.getOID().startsWith( InterfaceEntry.Operational.getOID() ) )
                {
                    int val = ((NWInteger)vb.getValue()).getInt();
                    // Codes outside the known set come back as OTHER.
                    m_value = InterfaceOperStatus.fromValue( val );
                }
            }
        }
        
        public void update( SNMPVarBind varBind, long sysUpTime )
        {
            // Not used
        }
        
        public InterfaceOperStatus getValue()
        {
            return m_value;
        }
    }
    
    static class Enabled extends MIBDataValue
    {
        private boolean m_value;
        
        public Enabled( ColumnDesc desc )
        {
            super( desc );
        }
        
        public void update( Vector varBinds, long sysUpTime )
        {
            Enumeration e = varBinds.elements();
            while (e.hasMoreElements())
            {
                SNMPVarBind vb = (SNMPVarBind)e.nextElement();
                if ( vb.getOID().startsWith( InterfaceEntry.Enabled.getOID() ) )
                {
                    int val = ((NWInteger)vb.getValue()).getInt();
                    // Only code 1 means enabled; any other code, such as 2, gives false.
                    m_value = ( val == 1 );
                }
            }
        }
        
        public void update( SNMPVarBind varBind, long sysUpTime )
        {
            // Not used
        }
        
        public boolean getValue()
        {
            return m_value;
        }
        
        public String toString()
        {
            return m_value ? "enabled" : "not enabled";
        }
    }
    
    /**
     * Holds the media-available state, read from bindings whose OID starts with
     * ifMauMediaAvailable, the OID that getOIDsForClient gives the suffix 1.
     */
    static class MediaAvailable extends MIBDataValue
    {
        private MauMediaAvailable m_value;
        
        public MediaAvailable( ColumnDesc desc )
        {
            super( desc );
        }
        
        public void update( Vector varBinds, long sysUpTime )
        {
            Enumeration e = varBinds.elements();
            while (e.hasMoreElements())
            {
                SNMPVarBind vb = (SNMPVarBind)e.nextElement();
                if ( vb.getOID().startsWith( InterfaceEntry.MauMediaAvailable.getOID() ) )
                {
                    int val = ((NWInteger)vb.getValue()).getInt();
                    m_value = MauMediaAvailable.fromValue( val );
                }
            }
        }
        
        public void update( SNMPVarBind varBind, long sysUpTime )
        {
            // Not used
        }
        
        public MauMediaAvailable getValue()
        {
            return m_value;
        }
    }
    
    /**
     * Builds the template once, when the class loads; rows created later are built from it, and
     * each IfEntryImpl getter expects a value here for its descriptor.
     */
    static
    {
        s_templateRow = new IfEntryImpl();
        s_templateRow.add( new Counter32( InterfaceEntry.InOctets ) );
        s_templateRow.add( new Counter32( InterfaceEntry.OutOctets ) );
        s_templateRow.add( new Utilization( InterfaceEntry.Utilization ) );
        s_templateRow.add( new Counter32( InterfaceEntry.InUcastPkts ) );
        s_templateRow.add( new Counter32( InterfaceEntry.OutUcastPkts ) );
        s_templateRow.add( new Counter32( InterfaceEntry.UcastPkts ) );
        s_templateRow.add( new Counter32( InterfaceEntry.InNUcastPkts ) );
        s_templateRow.add( new Counter32( InterfaceEntry.OutNUcastPkts ) );
        s_templateRow.add( new Counter32( InterfaceEntry.NUcastPkts ) );
        s_templateRow.add( new Counter32( InterfaceEntry.InErrors ) );
        s_templateRow.add( new Counter32( InterfaceEntry.OutErrors ) );
        s_templateRow.add( new Counter32( InterfaceEntry.Errors ) );
        s_templateRow.add( new Utilization( InterfaceEntry.Utilization ) );
        s_templateRow.add( new Operational( InterfaceEntry.Operational ) );
        s_templateRow.add( new Enabled( InterfaceEntry.Enabled ) );
        s_templateRow.add( new MediaAvailable( InterfaceEntry.MauMediaAvailable));
        s_templateRow.add( new Counter32( InterfaceEntry.InDiscards ));
        s_templateRow.add( new Counter32( InterfaceEntry.OutDiscards ));
    }
}
