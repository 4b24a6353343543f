package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStats;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.EtherStatsHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;

/**
 * <code>RptrRMONDatasourceClient</code> is designed to sort out the datasource
 * creation of an RMON monitor on an rptr port.  
 * <P>Because Java doesn't support multiple inheritance, the monitors have to 
 * delegate some of the datasource creation responsability to the RptrDatasourceTool.
 * This tool finds out the corresponding ifIndex for the repeater port.
 * Unfortunetly some of the datasources need to be modified for use with Rptrs.
 * Specifixcally EtherStats does.
 * <P>This class provides the DSC for RMON based rptr datasources.
 */
public abstract class RptrRMONDatasourceClient
    extends RMONDatasourceClient
    implements RptrDatasourceToolClientIfc
{
    /**
     * Set once the mapping has worked, so the lookup runs until it succeeds.
     */
    private boolean m_sourceChecked = false;

    public RptrRMONDatasourceClient( RMONDatasourceClientListenerIfc listener,
                                     DRInterfaceIfc monitoredInterface,
                                     AbstractMonitorData data )
    {
        // monitoredInterface must be a DRPortInfo. The copy is the object whose ifIndex the tool
        // updates.
        super( listener, new DRPortInfo((DRPortInfo)monitoredInterface), data );
    }

    /**
     * Both create and find cast this home to EtherStats or EtherStatsHome, so it has to stay the
     * EtherStats home.
     */
    protected HomeIfc dscCreateHome()
    {
        return NetworkDataSourceFactory.getEtherStats( getProbe() );
    }

    /**
     * The listener's parent must be a BaseMonitoredConnectionIfc, since the probe's
     * SUPPORTS_HCRMON_ETHERSTATS property is read through it.
     */
    public void dscCreateSource()
    {
        ((EtherStats)dscGetHome()).create(getNode(), getMgmtInfo(), getMonitoredInterface(),
                                          LinkMonitorUtils.getProbeBooleanProperty( 
                                                (BaseMonitoredConnectionIfc)getListener().getParent(),
                                                "SUPPORTS_HCRMON_ETHERSTATS"),
                                          this );
    }

    /**
     * Until a mapping has worked, a call only starts the mapping. The find itself happens in
     * rptrPortChecked.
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
     * A failed mapping is reported as a failed fetch and is tried again by the next find.
     */
    public void rptrPortFailed()
    {
        m_sourceChecked = false;

        dscDataSourceFetchComplete( false, null );
    }

    /**
     * Takes the same node, interface and SUPPORTS_HCRMON_ETHERSTATS arguments as dscCreateSource.
     */
    private void rptrFindDatasource()
    {
        ((EtherStatsHome)dscGetHome()).find(getNode(), getMgmtInfo(), getMonitoredInterface(),
                                            LinkMonitorUtils.getProbeBooleanProperty( 
                                                 (BaseMonitoredConnectionIfc)getListener().getParent(),
                                                 "SUPPORTS_HCRMON_ETHERSTATS"),
                                            this );
    }
}
