package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.device.objects.MODefaultRates;
import com.calvavex.wsd.tns.server.device.objects.MonitoredLinkIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.calculators.SimpleMonitorHealthCalculator;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitor;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.RMONDatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.OldRemPollTableEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.OldRemPollTableHome;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.RMONDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.RemPollTableEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.RemPollTableHome;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import javax.swing.ImageIcon;

/**
 * An implementation of a simple integer based health monitor that monitors
 * the reachability of one port from another.
 */
public class RemotePollMonitor extends SimpleMonitorLayer
    implements RMONDatasourceClientListenerIfc
    {

    //
    // state
    //

    private static final String SUPPORTS_REMOTE_POLL = "SUPPORTS_REMOTE_POLL";

    private static final String S_UNITS[] = new String[] {"milliseconds"};

    private RemotePollDSC m_client;

    static final int DATA_SOURCE_REM_POLL_TABLE = 1;
    static final int DATA_SOURCE_OLD_REM_POLL_TABLE = 2;
    static final int DATA_SOURCE_NONE = 3;

    private static final int NUM_ATTEMPTS = 3;
    /**
     * Boxed once and shared by every remote poll table find and create as the attempt count.
     */
    static final Integer I_NUM_ATTEMPTS = new Integer( NUM_ATTEMPTS );

    private static Class simpleMonitorHealthCalculatorClass = null;

//--------------------------------------------------------------------------------------------

    /**
     * Describe an event or health query: the measured time, or the no-response text for a poll
     * that got no response (-1), and the explain text.
     */
    protected void provideHealthDetails( MonitorHealthDetails details )
        {
        SimpleMonitorData data = (SimpleMonitorData)monitorGetMonitorData();
        Double val = new Double( data.getValue() );
        if( data.getValue() == -1 && !details.isOk() )
            {
            details.setDescriptionResource( "eventDescr.noResponse", val );
            }
        else
            {
            details.setDescriptionDefault( val );
            }
        String text = monitorGetExplainText( data );
        if( text != null )
            {
            details.setExplanationText( text );
            }
        }

    /**
     * Set the new state of the monitor.
     * Configure the Data Source Client (DSC) to reflect the state of the
     * monitor.
     * @param state new state of the monitor.
     */
    public void setState( int state )
        {
        super.setState( state );
        if( isDisabled() && m_client != null )
            {
            m_client.monitorDisabled();
            }

        // Re-entering setState with 0 restarts the monitor on the other table, since
        // findAlternateDatasource has already switched the type and started a find. The recursion
        // is bounded because findAlternateDatasource returns true only when moving from the remote
        // poll table to the old one; a second failure gets false and the monitor stays as it is.
        if( isSelfDisabled() && m_client != null && m_client.findAlternateDatasource() )
            {
            setState( STATE_INITIALISING );
            }
        }

    /**
     * Notification from the Data Source Client (DSC) that no data was returned
     * by the Server. Server communication failure or an irrecoverable server
     * side error is the most likely cause for not receiving data.
     * @param dsc Data Source Client (DSC).
     * @param exception  Exception returned by the server, or null.
     */
    public void dataSourceNoDataReturned( DatasourceClientIfc dsc, Exception exception )
        {
        selfDisable();
        }

    /**
     * Process a change in the threshold on the monitor (as a result of a set threshold command)
     * to ensure the new threshold is implemented. May enact new data sources.
     */
    protected void thresholdChanged()
        {
        // Only the remote poll table carries a timeout derived from the threshold, so only that
        // source is deleted. dataSourceDeleted then finds it again with the new timeout.
        if( isWorking() && m_client.dscThresholdChanged() )
            {
            setState( STATE_INITIALISING );
            }
        }

    /**
     * Get the alternate Ip address for this node if it has multiple ip addresses, One that
     * is not the primary address that we should try to connect to.
     * @return DRIpAddress target address for remote poll
     */
    private DRIpAddress getTargetIpAddress()
        {
        // just pick first for now...
        DRIpAddress directedAddress = getTargetDevice().getIpAddressAt( 0 );
        // With a single address, no subnet matching is needed.
        if( getTargetDevice().getNumIpAddrs() == 1 )
            {
            return directedAddress;
            }

        // Look thru ip addrs and see if one is on same subnet as managed device
        DRIpAddress mask = getManagedDevice().getIpInfoAt( 0 ).getDeviceNetMask();
        if( mask == null )
            {
            return directedAddress;
            }
        int me = getManagedDevice().getIpInfoAt( 0 ).getIpAddress().getAsInt() & mask.getAsInt();
        for( int i = 0; i < getTargetDevice().getNumIpAddrs(); i++ )
            {
            mask = getTargetDevice().getIpInfoAt( i ).getDeviceNetMask();
            if( mask != null && ( getTargetDevice().getIpInfoAt( i ).getIpAddress().getAsInt() & mask.getAsInt() ) == me )
                {
                directedAddress = getTargetDevice().getIpInfoAt( i ).getIpAddress();
                break;
                }
            }
        // If no target address shares the subnet, the first address is used.
        return directedAddress;
        }

    /**
     * Creates the Data Source Client if needed and asks it to find the
     * source of the remote poll data.
     */
    public void monitorFindSources()
        {
        initialiseDSC();
        m_client.dscFindSource();
        }

    /**
     * Finds out if a source was found for the monitor.
     * @param dsc Data Source Client (DSC).
     * @param sourceCreated A boolean corresponding to creation of a source. True means a source was created.
     * @param exception Exception returned by the server, or null.
     */
    public void dataSourceFetchComplete( DatasourceClientIfc dsc, boolean sourceCreated, Exception exception )
        {
        if( sourceCreated )
            {
            monitorStartSources();
            }
        else
            {
            // Unlike selfDisable, this keeps the chosen table type, so setState can still fall
            // back from the remote poll table to the old one.
            setState( STATE_SELF_DISABLED );
            }
        }

    /**
     * Returns the image corresponding the monitor's severity given specified data.
     * @param data The AbstractMonitorData.
     * @return An ImageIcon matching the severity of the monitor given data.
     */
    public ImageIcon monitorGetExplainIcon( AbstractMonitorData data )
        {
        ImageIcon icon = null;

        HealthValue monitorHealth = monitorGetHealth( data );
        if( monitorHealth.isAvailable() )
            {
            int health = monitorHealth.getValue();

            // Severe is tested first, so a health that meets both tests is shown as severe. The
            // same order is used in the explain title and text.
            if( health >= 100 )
                {
                icon = ResUtil.getImage( getResourceBundle(), "icon.severe" );
                }
            else if( health >= getWarningHealth( data ) )
                {
                icon = ResUtil.getImage( getResourceBundle(), "icon.warning" );
                }
            else
                {
                icon = ResUtil.getImage( getResourceBundle(), "icon.ok" );
                }
            }

        return icon;
        }

    /** Returns true if the Data Source Client exists and is initialised. */
    protected boolean isInitialised()
        {
        return m_client != null && m_client.dscIsInitialised();
        }

    /**
     * Starts monitoring if the link has a probe and an end station with an ip address
     * and the probe supports remote polling; otherwise sets the monitor state accordingly.
     */
    public void startMonitoring()
        {
        // Checked first because getManagedDevice, the remote poll client and getTargetDevice all
        // dereference the probe or the end station.
        if( getLink().getProbe() == null || getLink().getEndStation() == null )
            {
            selfDisable();
            return;
            }

        // At least one target address is required, because getTargetIpAddress reads index 0 and
        // runs when the client is built.
        if( getTargetDevice().getIpAddresses().size() == 0 )
            {
            selfDisable();
            return;
            }

        Boolean supportsRemotePoll = Boolean.FALSE;
        // new Boolean(String) is true only for "true", ignoring case. A missing property or any
        // other text is treated as unsupported.
        String property = getLink().getProbe().getProperty( SUPPORTS_REMOTE_POLL );
        if( property != null )
            {
            supportsRemotePoll = new Boolean( property );
            }
        if( supportsRemotePoll.equals( Boolean.FALSE ) )
            {
            setState( 13 );
            return;
            }

        // The client must exist, and its table type must be chosen, before super.startMonitoring,
        // because find, create and dscCreateHome all read m_datasource.
        initialiseDSC();
        m_client.initialiseDatasourceType();
        super.startMonitoring();
        }

    /**
     * Returns the Explain Dialog title corresponding to the monitor's severity given specified data.
     * @param data The AbstractMonitorData.
     * @return Explain Dialog title.
     */
    public String monitorGetExplainTitle( AbstractMonitorData data )
        {
        String title = null;

        HealthValue monitorHealth = monitorGetHealth( data );
        SimpleMonitorData sData = (SimpleMonitorData)data;
        if( monitorHealth.isAvailable() )
            {
            int health = monitorHealth.getValue();

            if( health >= 100 )
                {
                if( sData.getValue() == -1 )
                    {
                    title = ResUtil.get( getResourceBundle(), "title.noResponse" );
                    }
                else
                    {
                    title = ResUtil.get( getResourceBundle(), "title.severe" );
                    }
                }
            else if( health >= getWarningHealth( sData ) )
                {
                if( sData.getValue() == -1 )
                    {
                    title = ResUtil.get( getResourceBundle(), "title.noResponse" );
                    }
                else
                    {
                    title = ResUtil.get( getResourceBundle(), "title.warning" );
                    }
                }
            else
                {
                title = ResUtil.get( getResourceBundle(), "title.ok" );
                }
            }

        return title;
        }

    /**
     * Return the Explain Dialog textual description given data.
     * @param data The AbstractMonitorData.
     * @return Explain Dialog text.
     */
    public String monitorGetExplainText( AbstractMonitorData data )
        {
        String text = null;

        HealthValue monitorHealth = monitorGetHealth( data );
        SimpleMonitorData sData = (SimpleMonitorData)data;
        if( monitorHealth.isAvailable() )
            {
            int health = monitorHealth.getValue();
            String val = Formatter.format( sData.getValue() );
            String thresh = Formatter.format( sData.threshold );
            // warningThreshold is a percentage of the threshold. For example, a threshold of 200
            // with warningThreshold 75 shows 150. threshold is a double, so the fraction is kept.
            String warningThreshStr = Formatter.format( ( sData.threshold * sData.warningThreshold ) / 100 );

            int severity = health;

            if( severity >= 100 )
                {
                if( sData.getValue() == -1 )
                    {
                    String name = getTargetDevice().getName();
                    // Without a device name, the target address picked by getTargetIpAddress is
                    // shown.
                    if( name == null )
                        {
                        name = getTargetIpAddress().toString();
                        }
                    text = ResUtil.get( getResourceBundle(),  "explain.noResponse", name );
                    }
                else
                    {
                    text = ResUtil.get( getResourceBundle(),  "explain.severe", val, thresh );
                    }
                }
            else if( severity >= getWarningHealth( sData ) )
                {
                if( sData.getValue() == -1 )
                    {
                    String name = getTargetDevice().getName();
                    if( name == null )
                        {
                        name = getTargetIpAddress().toString();
                        }
                    text = ResUtil.get( getResourceBundle(), "explain.noResponse", name );
                    }
                else
                    {
                    text = ResUtil.get( getResourceBundle(),  "explain.warning", val, warningThreshStr );
                    }
                }
            else
                {
                text = ResUtil.get( getResourceBundle(), "explain.ok", val, thresh );
                }
            }

        return text;
        }

    //--------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------

    //
    // parent methods
    //

    /**
     * Called from the DSC after each update; the DSC sets the data itself,
     * so nothing is done here.
     */
    public void monitorNewPolledData( DatasourceClientIfc dsc )
        {
        }

    //-----------------------------------------

    /** Returns the DRNodeInfo for the managed device. */
    private DRNodeInfo getManagedDevice()
        {
        return getLink().getProbe().getNodeInfo();
        }

    //--------------------------------------------------------------------------------------------

    /** Returns the default rate for polling the monitor's data. */
    public long getUpdateRate()
        {
        return MODefaultRates.getDefaultMonitorRefreshRate( this );
        }

    //--------------------------------------------------------------------------------------------

    /**
     * Called whenever the server reports that the source of the data for this client has
     * been deleted. If the monitor is in state 1 it is set to state 3.
     * @param dsc DatasourceClientIfc that was deleted.
     */
    public void dataSourceDeleted( RMONDatasourceClientIfc dsc )
        {
        // Only a monitor in state 1 is moved to state 3; other states ignore the deletion.
        if( getState() == STATE_WORKING )
            {
            setState( STATE_SELF_DISABLED );
            }
        }

    /**
     * Set the parent device on this monitor.
     * @param parent BaseHealthObjectIfc
     */
    public void setParent( BaseHealthObjectIfc parent )
        {
        super.setParent( parent );
        }

    //-----------------------------------------

    public RemotePollMonitor()
        {
        super( "com/calvavex/wsd/tns/server/models/ports/health/monitors/RemotePoll", S_UNITS );
        }

    public MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator()
        {
        // The calculator class is looked up by name once and cached in the static field.
        return HealthCalculatorFactory.getMapMonitorHealthCalculator( this,
                                                                      ( simpleMonitorHealthCalculatorClass != null ? simpleMonitorHealthCalculatorClass :
                                                                      ( simpleMonitorHealthCalculatorClass =
                                                                        classForName( "com.calvavex.wsd.tns.server.health.calculators.SimpleMonitorHealthCalculator" ) ) ) );
        }

    protected int getMonitorType() { return 1; }

    //--------------------------------------------------------------------------------------------

    private void initialiseDSC()
        {
        // The client is built only once, so the target address chosen here stays fixed for the
        // life of this monitor.
        if( m_client == null )
            {
            m_client = new RemotePollDSC( this, getManagedDevicePort(), getData(), getTargetIpAddress() );
            }
        }

    //--------------------------------------------------------------------------------------------

    /**
     * Return the Explain Dialog help text.
     * @param data The AbstractMonitorData.
     * @return Explain Dialog help text.
     */
    public String monitorGetHelpText( AbstractMonitorData data )
        {
        return ResUtil.get( getResourceBundle(), "help" );
        }

    //--------------------------------------------------------------

    /**
     * Returns the DRPortInfo for the managed device.
     * @return DRPortInfo
     */
    private DRPortInfo getManagedDevicePort()
        {
        return getLink().getProbePort();
        }

    private static Class classForName( String name )
        {
        try
            {
            return Class.forName( name );
            }
        catch( ClassNotFoundException cnfe )
            {
            // Turns the checked exception into an Error, so callers need no throws clause and a
            // missing class fails loudly.
            throw new NoClassDefFoundError( cnfe.getMessage() );
            }
        }

    //--------------------------------------------------------------

    /** Start this monitor's data sources, ie start its RemotePollDSC. */
    protected void monitorStartSources()
        {
        initialiseDSC();
        m_client.dscStartMonitoring();
        }

    //--------------------------------------------------------------

    /** Stop all monitor's data sources. */
    protected void monitorStopSources()
        {
        if( m_client != null )
            {
            m_client.dscStopMonitoring();
            }
        }

    //--------------------------------------------------------------------------------------------

    /**
     * Method used to return raw monitor info.
     */
    public Object monitorGetRawValue( AbstractMonitorData data, boolean summary )
        {
        SimpleMonitorData smd = (SimpleMonitorData)data;

        Object raw = null;

        if( smd.getValue() != -1 )
            {
            // In summaries, any value below 10, including 0, is shown as the text "< 10
            // milliseconds" instead of a number.
            if( summary && smd.getValue() < 10 )
                {
                raw = new StringBuffer().append( "< 10" ).append( " " ).append( S_UNITS[0] ).toString();
                }
            else {
                raw = new Double( smd.getValue() );
                }
            }
        else {
            // -1 is shown as the no-response text rather than as a number.
            raw = ResUtil.get( getResourceBundle(), "value.noResponse" );
            }

        return raw;
        }

    //--------------------------------------------------------------------------------------------

    /**
     * Uses the SimpleMonitorHealthCalculator to calculate the health of the monitor given specified data.
     * @param data The AbstractMonitorData.
     * @return The health value of the data.
     */
    public HealthValue monitorGetHealth( AbstractMonitorData data )
        {
        return ( (SimpleMonitorHealthCalculator)getHealthCalculator() ).calculateHealth( data );
        }

    //-----------------------------------------

    /** Returns the MonitoredLinkIfc this monitor is associated with. */
    private MonitoredLinkIfc getLink()
        {
        // m_parent must be a MonitoredLinkIfc; any other parent makes every link accessor throw
        // ClassCastException.
        return (MonitoredLinkIfc)m_parent;
        }

    //--------------------------------------------------------------------------------------------

    private void selfDisable()
        {
        // The table type is cleared before the state change, so the findAlternateDatasource call
        // made inside setState has no type to advance from and returns false. A monitor disabled
        // this way does not fall back to the old table, and its next start begins again at the
        // remote poll table.
        if( m_client != null )
            {
            m_client.resetDatasources();
            }
        setState( STATE_SELF_DISABLED );
        }

    /** Returns the DRNodeInfo for the Target device. */
    private DRNodeInfo getTargetDevice()
        {
        return getLink().getEndStation();
        }

    //
    // client
    //

    /**
     * The remote poll DSC pulls data from the OldRemPollTable
     * and the RemPollTable and updates this monitor with the data.
     *
     * Are a little more protective wrt home instantiation and
     * find source process.
     */
    private class RemotePollDSC extends RMONDatasourceClient
        {
        private int         m_datasource;
        private int         m_lastDatasource;
        private boolean     m_reinitialisingDataSource;
        private DRIpAddress m_targetIpAddress;

        //--------------------------------------------------------------

        /** Find the source for data. Method will notify the listener
         *  when it finds the source or fails to find the source.
         */
        public void dscFindSource()
            {
            // updaterate -> datasourceparms.refresh
            Integer refresh = new Integer( (int)getUpdateRate() );
            if( m_datasource == DATA_SOURCE_REM_POLL_TABLE )
                {
                // timeout -> datasourceparms.timeout
                long timeout = (long)( ( (AbstractMonitor)getListener() ).getThreshold() / 10 );
                ( (RemPollTableHome)dscGetHome() ).find( getNode(), getMgmtInfo(), getPort(),
                                                         m_targetIpAddress,
                                                         refresh, new Long( timeout ), I_NUM_ATTEMPTS, this );
                }
            else if( m_datasource == DATA_SOURCE_OLD_REM_POLL_TABLE )
                {
                ( (OldRemPollTableHome)dscGetHome() ).find( getNode(), getMgmtInfo(), getPort(),
                                                            m_targetIpAddress,
                                                            refresh, this );
                }
            }

        /**
         * Create the source for data.
         * The refresh rate is passed to both tables; the remote poll table
         * also gets a timeout derived from the monitor threshold and the number of attempts.
         */
        public void dscCreateSource()
            {
            // updaterate -> datasourceparms.refresh
            Integer refresh = new Integer( (int)getUpdateRate() );
            if( m_datasource == DATA_SOURCE_REM_POLL_TABLE )
                {
                // timeout -> datasourceparms.timeout
                long timeout = (long)( ( (AbstractMonitor)getListener() ).getThreshold() / 10 );
                ( (RemPollTableHome)dscGetHome() ).create( getNode(), getMgmtInfo(), getPort(),
                                                           m_targetIpAddress, refresh,
                                                           new Long( timeout ), I_NUM_ATTEMPTS, this );
                }
            else if( m_datasource == DATA_SOURCE_OLD_REM_POLL_TABLE )
                {
                ( (OldRemPollTableHome)dscGetHome() ).create( getNode(), getMgmtInfo(), getPort(),
                                                              m_targetIpAddress, refresh, this );
                }
            }

        public void dscStopMonitoring()
            {
            // The type is cleared before deleting, so a deletion callback that still sees the
            // reinitialise flag runs a find that matches neither table and does nothing.
            // m_lastDatasource is kept, so the next start reuses the same table.
            m_datasource = DATA_SOURCE_NONE;
            deleteDatasources();
            super.dscStopMonitoring();
            }

        //--------------------------------------------------------------

        /**
         * The managed device is the probe of the monitor's link.
         * @param parent Reference to monitor using this DSC.
         * @param managedDevicePort DRPortInfo object for managed devices node.
         * @param monitorData Data object of the monitor.
         * @param getTargetIpAddress DRIpAddress target ip address on target device.
         */
        public RemotePollDSC( RMONDatasourceClientListenerIfc parent,
                              DRPortInfo managedDevicePort,
                              AbstractMonitorData monitorData,
                              DRIpAddress getTargetIpAddress )
            {
            super( parent, managedDevicePort, monitorData );
            m_datasource = DATA_SOURCE_NONE;
            m_lastDatasource = DATA_SOURCE_NONE;
            m_reinitialisingDataSource = false;
            m_targetIpAddress = getTargetIpAddress;
            }

        /**
         * Process a change in the threshold on the monitor (as a result of a set threshold command)
         * to ensure the new threshold is implemented. May enact new data sources.
         * @return true if the data source is being reinitialised.
         */
        public boolean dscThresholdChanged()
            {
            boolean changed = false;
            if( m_datasource == DATA_SOURCE_REM_POLL_TABLE )
                {
                changed = true;
                // The flag must be set before deleteDatasources, because the deletion callback
                // reads it to decide between finding the source again and normal deletion
                // handling.
                m_reinitialisingDataSource = true;
                deleteDatasources();
                }
            return changed;
            }

        /**
         * Called when a datasource has been deleted. While reinitialising, the
         * source is cleared and looked up again; otherwise the deletion is handled
         * by the superclass.
         */
        public void dataSourceDeleted( RMONDataSource dataSource, Exception exception )
            {
            // While reinitialising, the old source is dropped and a find runs with the same table
            // type, so a threshold change rebuilds the source instead of ending monitoring.
            if( m_reinitialisingDataSource )
                {
                setSource( null );
                dscFindSource();
                }
            else {
                super.dataSourceDeleted( dataSource, exception );
                }
            }

        /**
         * When the monitor is disabled cancel refetching the data.
         */
        public void monitorDisabled()
            {
            // Clearing the flag means a deletion that arrives after disabling goes to the
            // superclass rather than starting a new find.
            m_reinitialisingDataSource = false;
            }

        //--------------------------------------------------------------

        /** Returns the columns corresponding to this datasource client. */
        public ColumnDesc[] dscGetColumns()
            {
            return null;
            }

        /** Returns a HomeIfc to enable creation of the datasource. */
        protected HomeIfc dscCreateHome()
            {
            DRIpAddress ip = null;

            HomeIfc home = null;

            MonitoredObjectIfc mo = (MonitoredObjectIfc)getListener().getParent();
            // Every type other than the remote poll table, including none, gets the old table's
            // home.
            if( m_datasource == DATA_SOURCE_REM_POLL_TABLE )
                {
                home = NetworkDataSourceFactory.getRemPollTable( mo );
                }
            else
                {
                home = NetworkDataSourceFactory.getOldRemPollTable( mo );
                }
            return home;
            }

        /**
         * Selects the datasource type: reuses the last one tried, otherwise
         * starts with the remote poll table.
         * @return always true.
         */
        public boolean initialiseDatasourceType()
            {
            // A type that is already set is left alone. After a stop or a fallback, the last table
            // tried is reused; only a fresh client or resetDatasources starts again at the remote
            // poll table.
            if( m_datasource == DATA_SOURCE_NONE )
                {
                // this is first time...
                if( m_lastDatasource != DATA_SOURCE_NONE )
                    {
                    m_datasource = m_lastDatasource;
                    }
                else
                    {
                    m_datasource = DATA_SOURCE_REM_POLL_TABLE;
                    m_lastDatasource = m_datasource;
                    }
                }
            return true;
            }

        /**
         * Called to see if another datasource can be found.
         * If the remote poll table failed, try the old remote poll table; if that failed too, give up.
         * @return true if the monitor has another datasource to try to reinitialise the monitor.
         */
        public boolean findAlternateDatasource()
            {
            boolean state = false;
            // The fallback order is remote poll table, then old remote poll table, then none.
            // Called with no type set, this changes nothing and returns false.
            if( m_datasource == DATA_SOURCE_REM_POLL_TABLE )
                {
                m_datasource = DATA_SOURCE_OLD_REM_POLL_TABLE;
                m_lastDatasource = m_datasource;
                state = true;
                dscFindSource();
                }
            else if( m_datasource == DATA_SOURCE_OLD_REM_POLL_TABLE )
                {
                m_datasource = DATA_SOURCE_NONE;
                m_lastDatasource = m_datasource;
                state = false;
                }
            return state;
            }

        /**
         * Ensure that polled data is made visible by the monitor.
         * @param newData  Polled data that needs to be made visible by the monitor.
         */
        public void dscNewPolledData( NetworkDataSet newData )
            {
            // Only the first row is used. An empty set is reported as no data, which self-disables
            // the monitor.
            NetworkDataRow entry = newData.next();
            if( entry == null )
                {

                // this should only ever display if monitor is supposed to be working!!
                Debug.log( this, 2, "MonitorNoDataReturned",
                           new Object[] { dscGetDataSourceName(), "", "" } );

                getListener().dataSourceNoDataReturned( this, null );
                }
            else
                {
                // display entry value you got...
                double responseTime = 0;

                // A row of any other type is stored as a response time of 0.
                if( entry instanceof RemPollTableEntry )
                    {
                    responseTime = ( (RemPollTableEntry)entry ).getResponseTime();
                    }
                else if( entry instanceof OldRemPollTableEntry )
                    {
                    responseTime = ( (OldRemPollTableEntry)entry ).getResponseTime();
                    }

                ( (SimpleMonitorData)getData() ).setValue( responseTime );
                }
            }

        public void resetDatasources()
            {
            m_datasource = DATA_SOURCE_NONE;
            m_lastDatasource = DATA_SOURCE_NONE;
            }

        /**
         * Ensure the monitor is up and good and no longer attempting
         * to reinitialise.
         */
        public void dscDataSourceAdded( NetworkDataSource dataSource )
            {
            // A newly added source ends any reinitialisation, so later deletions are handled
            // normally again.
            m_reinitialisingDataSource = false;
            super.dscDataSourceAdded( dataSource );
            }

        /** Returns the home for creating data sources. */
        protected HomeIfc dscGetHome()
            {
            // The home is rebuilt on every call so that it follows the current m_datasource, for
            // example after a fallback to the old table.
            HomeIfc home = dscCreateHome();
            dscSetHome( home );
            return super.dscGetHome();
            }
        }
    }
