package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <code>RptrDatasourceClient</code> is designed to get around the fact that
 * it's not possible to have multiple inheritance in Java.
 *
 * <P>Many of the probe port monitors, for the availability, utilization and standalone
 * latency reasons, need to be able to work out which repeater and port they are
 * mapped to before they can work out which ifIndex they are on.  They also need
 * to spot when a probe doesn't support this mapping.  This class provides the
 * basic behaviour for deferring datasource creation until the port mapping 
 * has been done.
 *
 * <P>See RptrDatasourceTool.
 */
public abstract class RptrDatasourceClient
    extends DatasourceClient
    implements RptrDatasourceToolClientIfc
{
    private static Logger s_logger = Logger.getLogger( RptrDatasourceClient.class );

    /**
     * Set once the repeater mapping has worked, so later finds skip the SNMP lookup. A failed
     * mapping leaves it clear so the next find tries the lookup again.
     */
    private boolean m_sourceChecked = false;

    public RptrDatasourceClient( DatasourceClientListenerIfc listener, 
                                 DRInterfaceIfc monitoredInterface, 
                                 AbstractMonitorData data )
    {
        // monitoredInterface must be a DRPortInfo or the cast throws. A new DRPortInfo is built so
        // the ifIndex that RptrDatasourceTool writes goes on this client's own object.
        super( listener, null, 
               new DRPortInfo( (DRPortInfo)monitoredInterface ), data );
    }

    /**
     * This client only finds sources, so this call does nothing beyond a DEBUG log.
     */
    public void dscCreateSource()
    {
        if ( s_logger.isEnabledFor( Level.DEBUG ) )
        {
            s_logger.log( Level.DEBUG, "dscCreateSource should not be called!" );
        }
    }

    /**
     * Each call until a mapping has worked starts the mapping. The result comes back through
     * rptrPortChecked or rptrPortFailed, not through this method.
     */
    public void dscFindSource()
    {
        if ( m_sourceChecked )
        {
            rptrFindDatasource();
        }
        else
        {
            RptrDatasourceTool t = new RptrDatasourceTool( this );
            t.checkSource( getProbe(), (DRPortInfo)getMonitoredInterface() );
        }
    }

    public void rptrPortChecked()
    {
        m_sourceChecked = true;

        rptrFindDatasource();
    }

    /**
     * Leaves the check marked as not done, so a later dscFindSource tries the lookup again
     * rather than going to rptrFindDatasource with an unmapped ifIndex.
     */
    public void rptrPortFailed()
    {
        m_sourceChecked = false;

        dscDataSourceFetchComplete( false, null );
    }

    protected abstract void rptrFindDatasource();
}
