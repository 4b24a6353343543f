/*
 * Tracks whether SNMP on the monitored node answers, and tells registered listeners when that
 * changes. An inner SnmpDSC, built in setParent, polls the SysUpTime column through the SNMP test
 * home, and each poll sets the shared m_bWorking flag. On each event check, monitorCheckForEvents
 * passes that flag to the event generator. checkForNotifications then compares it with
 * m_bReportedWorking, calling listeners and setting the monitor state only on a transition.
 * Listeners added since the last check sit in a second list, get the current state once at the end
 * of that check, and the list is then dropped.
 */
package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClient;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientListenerIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.ColumnDesc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.HomeIfc;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRow;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSet;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSourceFactory;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.snmptest.SNMPTestEntry;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.snmptest.SNMPTestHome;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SNMPMonitor extends SimpleMonitorLayer implements SNMPMonitorIfc, DatasourceClientListenerIfc
{
    /**
     * Resolves the class through the cached snmpMonitorClass field, filling it on first use via
     * classForName, and names the logger after it.
     */
    private static Logger s_logger =
            Logger.getLogger( ( SNMPMonitor.snmpMonitorClass == null ?
            ( snmpMonitorClass = classForName( "com.calvavex.wsd.tns.server.models.health.monitors.SNMPMonitor" ) ) :
                    SNMPMonitor.snmpMonitorClass ).getName() );

    /**
     * Supported units of measurement
     */
    private static final String[] SUPPORTED_UNITS = new String[] { "boolean!" };

    private static final String RESOURCE_FILE =
            "com" + "/" + "coms" + "/" + "wsd" + "/" + "tns" + "/" + "server" + "/" +
                    "models" + "/" + "health" + "/" + "monitors" + "/" + "SNMP";

    /**
     * getDataValue maps a row to one of these two values, and dscNewPolledData treats only
     * SNMP_WORKING as up.
     */
    private static final double SNMP_WORKING = 0;
    private static final double SNMP_DOWN = 125;

    /**
     * m_bWorking is the latest polled result, written by SnmpDSC, and m_bReportedWorking is what
     * listeners were last told. Both start true, so a first successful poll raises no transition
     * unless isInitialising() holds.
     */
    private boolean m_bWorking = true;
    private boolean m_bReportedWorking = true;

    private DatasourceClientIfc m_client;

    /**
     * The first list holds every registered listener. The second holds those not yet told the
     * current state; it is set to null after each notification round and recreated by
     * addSNMPAvailabilityListener.
     */
    private Vector m_snmpAvailabilityListeners = new Vector( 10 );
    private Vector m_newSnmpAvailabilityListeners = new Vector( 5 );


    private static final ColumnDesc[] S_COLUMNS = new ColumnDesc[]
        {
        	SNMPTestEntry.SysUpTime
        };

    /** used by Class.forName */
    static Class snmpMonitorClass;


    public SNMPMonitor()
    {
        // Loads text from RESOURCE_FILE and accepts only the units in SUPPORTED_UNITS.
        super( RESOURCE_FILE, SUPPORTED_UNITS );

        // Replaces the default generator with one raising WARNING-severity events;
        // monitorCheckForEvents feeds it m_bWorking.
        HealthEventGenerator eventGenerator =
                new HealthEventGenerator( this, Severity.WARNING, "", true );

        m_dependsOnSNMP = false;

        replaceDefaultEventGenerator( eventGenerator );
    }

    public void setParent( BaseHealthObjectIfc parent )
    {
        super.setParent( parent );
        // m_client stays null until this runs, so setParent must come before monitorFindSources,
        // monitorStartSources or monitorStopSources; isInitialised checks for null for this
        // reason.
        m_client = new SnmpDSC( this, getData() );
    }


    public void dataSourceNoDataReturned( DatasourceClientIfc client, Exception e )
    {
        if( s_logger.isEnabledFor( Level.DEBUG ) )
            s_logger.log( Level.DEBUG, "ERROR! - This call should not be made on an SNMP monitor!" );
    }


    // Data source methods

    public void monitorFindSources()
    {
        m_client.dscFindSource();
    }


    protected void monitorStartSources()
    {
        m_client.dscStartMonitoring();
    }


    protected void monitorStopSources()
    {
        m_client.dscStopMonitoring();
    }


    protected boolean isInitialised()
    {
        return ( m_client != null && m_client.dscIsInitialised() );
    }


    // SimpleMonitor methods

    protected void provideHealthDetails( final MonitorHealthDetails details )
    {
        super.provideHealthDetails( details );

        final String appName = SISystemInfo.getSystemInfo().getFullAppName();

        // Uses the application's full name both as the default explanation and as the argument to
        // the "help" resource.
        details.setExplanationDefault( appName );
        details.setHelpResource( "help", appName );
    }


    public int getDataType()
    {
        return 1;
    }


    public boolean isVisibleToClient( int privLevel )
    {
        // Hidden from clients at every privilege level.
        return false;
    }


    public void stopMonitoring( int reason )
    {
        // Only these three shutdown reasons reach the base class; any other reason is ignored and
        // polling carries on.
        if( reason == SHUTDOWN ||
                reason == SHUTDOWN_TEMPORARY ||
                reason == SHUTDOWN_IP_DOWN )
        {
            super.stopMonitoring( reason );
        }
    }


    public void startMonitoring()
    {
        // Resets the reported state so that, if the first poll after a restart finds SNMP down,
        // checkForNotifications sees a transition and reports it.
        m_bReportedWorking = true;
        super.startMonitoring();
    }


    protected void checkForNotifications()
    {
        // Reports up when SNMP works and either down was last reported or the monitor is still
        // initialising, and reports down only on a working-to-down change. Example: reported is
        // true and a poll sets m_bWorking false, so listeners get snmpUnavailable and the state
        // becomes STATE_SNMP_DOWN; a later check with the same values changes nothing.
        if( m_bWorking && ( !m_bReportedWorking  || isInitialising() ) )
        {
            m_bReportedWorking = true;
            informSNMPAvailabiltyListeners( true );
            setState( STATE_WORKING );
        }
        else if( !m_bWorking && m_bReportedWorking )
        {
            m_bReportedWorking = false;
            informSNMPAvailabiltyListeners( false );
            setState( STATE_SNMP_DOWN );
        }

        // inform new listeners of the current working state
        informNewSNMPAvailabiltyListeners( m_bWorking );
    }


    public void monitorNewPolledData( DatasourceClientIfc dsc )
    {

    }

    // SNMPMonitorIfc interface methods

    public void addSNMPAvailabilityListener( SNMPAvailabilityListenerIfc listener )
    {
        // Duplicates are ignored. A new listener also goes on the pending list, so the next
        // checkForNotifications tells it the current state even if nothing changed.
        if( !m_snmpAvailabilityListeners.contains( listener ) )
        {
            m_snmpAvailabilityListeners.addElement( listener );

            // The pending list is nulled after each notification round, so it is recreated here on
            // demand.
            if( m_newSnmpAvailabilityListeners == null )
                m_newSnmpAvailabilityListeners = new Vector( 5 );

            m_newSnmpAvailabilityListeners.addElement( listener );
        }
    }


    public void removeSNMPAvailabilityListener( SNMPAvailabilityListenerIfc listener )
    {
        m_snmpAvailabilityListeners.removeElement( listener );

        // The pending list may be null between rounds.
        if( m_newSnmpAvailabilityListeners != null )
            m_newSnmpAvailabilityListeners.removeElement( listener );
    }


    /**
     * Returns the last polled result, which may be ahead of what listeners have been told.
     */
    public boolean isSNMPAvailable()
    {
        return m_bWorking;
    }


    // Internal methods

    private void informSNMPAvailabiltyListeners( boolean snmpUp )
    {
        final Enumeration e = m_snmpAvailabilityListeners.elements();

        // Sampled once before the loop. Listeners told here are dropped from the pending list, so
        // informNewSNMPAvailabiltyListeners does not call them a second time in the same check.
        final boolean checkNewListeners =
                ( m_newSnmpAvailabilityListeners != null && m_newSnmpAvailabilityListeners.size() > 0 );

        while( e.hasMoreElements() )
        {
            final SNMPAvailabilityListenerIfc listener =
                    (SNMPAvailabilityListenerIfc)e.nextElement();

            if( snmpUp )
                listener.snmpAvailable( this );
            else
                listener.snmpUnavailable( this );

            if( checkNewListeners )
                m_newSnmpAvailabilityListeners.remove( listener );
        }
    }


    private void informNewSNMPAvailabiltyListeners( boolean snmpUp )
    {
        if( m_newSnmpAvailabilityListeners == null )
            return;

        final Enumeration e = m_newSnmpAvailabilityListeners.elements();

        while( e.hasMoreElements() )
        {
            final SNMPAvailabilityListenerIfc listener =
                    (SNMPAvailabilityListenerIfc)e.nextElement();

            if( snmpUp )
                listener.snmpAvailable( this );
            else
                listener.snmpUnavailable( this );
        }

        // Clearing and then nulling the list means each pending listener is called once; the next
        // add creates a fresh list.
        m_newSnmpAvailabilityListeners.removeAllElements();
        m_newSnmpAvailabilityListeners = null;
    }


    public void monitorCheckForEvents()
    {
        // Passes the raw working flag to the generator before listeners are notified.
        m_eventGenerator.setErrorState( m_bWorking );
        checkForNotifications();
    }


    // Private DS Client class

    private class SnmpDSC extends DatasourceClient
    {

        public SnmpDSC( DatasourceClientListenerIfc listener, AbstractMonitorData data )
        {
            super( listener, null, null, data );
        }


        public ColumnDesc[] dscGetColumns()
        {
            return S_COLUMNS;
        }


        protected HomeIfc dscCreateHome()
        {
            return NetworkDataSourceFactory.getSNMPTest( getProbe() );
        }


        public void dscFindSource()
        {
            ((SNMPTestHome)dscGetHome()).find( getNode(), getMgmtInfo(), this );
        }


        public void dscNewPolledData( NetworkDataSet dataSet )
        {
            NetworkDataRow row;

            // An empty data set counts as SNMP down; in both branches the monitor's numeric value
            // is then set to 0.0. Example: no row is returned, so m_bWorking becomes false, and
            // the next check reports STATE_SNMP_DOWN if up was last reported.
            if( (row = dataSet.next()) == null )
            {
                m_bWorking = false;
            }
            else
            {
                m_bWorking = ( getDataValue( row ) == SNMP_WORKING );
            }

            ((SimpleMonitorData)getData()).setValue( 0.0 );
        }


        private double getDataValue( NetworkDataRow row )
        {
            // Maps the entry's working flag to 0 when working and 125 otherwise; only the 0 result
            // counts as working.
            final SNMPTestEntry entry = (SNMPTestEntry)row;
            double data;
            boolean bWorking = entry.isSNMPWorking();

            data = bWorking ? SNMP_WORKING : SNMP_DOWN;
            return data;
        }

    }

    // Resolves a class by name, rethrowing a failure as NoClassDefFoundError
    static Class classForName(String className){
      try{
            // Turns the checked ClassNotFoundException into an error, so the helper can be used in
            // the static logger initialiser.
            return Class.forName(className);
      }catch(ClassNotFoundException e){
        throw new NoClassDefFoundError(e.getMessage());
      }
    }

}
