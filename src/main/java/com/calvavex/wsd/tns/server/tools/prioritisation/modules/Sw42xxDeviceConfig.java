/*
 * Configures QoS on a batch of switches by building one set of QoS tables from the requested
 * applications and servers, then writing it to each device on a background thread. setupDevices
 * starts that thread. abortDeviceSetup, getDeviceStatuses and getDeviceDetails then talk to the
 * same thread object, so they rely on setupDevices having been called first. The thread shares the
 * owner's single device-control object, pointing it at each node before writing the tables. It
 * records a per-device status code, which getDetails later uses to pick which devices to describe.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationDetails;
import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceConfiguration;
import com.calvavex.wsd.tns.server.tools.prioritisation.ProgressHandler;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.QosMibDeviceConfig;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.QosMibDeviceControl;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.WsdQosProfile;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.WsdQosTables;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw42xx.Sw42xxConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw42xx.Sw42xxDeviceControl;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;

import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Switch 42xx configuration implementation.
 */
public class Sw42xxDeviceConfig extends QosMibDeviceConfig
{
    /**
     * Logger for this class
     */
    private static Logger s_logger = Logger.getLogger( Sw42xxDeviceConfig.class.getName() );

    public static String NAME = "Sw42xxDeviceConfig";

    /**
     * Replaced by each setupDevices call; the other methods act only on the most recent run.
     */
    protected DeviceConfigurationThread m_configThread;
    /**
     * A single instance is reused for every device; the configuration thread retargets it with
     * setNodeId before each setTables call.
     */
    private Sw42xxDeviceControl m_deviceControl = new Sw42xxDeviceControl();

    public Sw42xxDeviceConfig()
    {
        super( "com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw42xx.Sw42xx", "sw42xx" );
    }

    public String getModuleName()
    {
        return NAME;
    }

    public int getVersion()
    {
        return 1;
    }

    public String getMinimumAgentVersion()
    {
        return getBundleString( "agent.minimum" );
    }

    /**
     * Returns immediately after starting the thread. Progress arrives through handler calls, and
     * results are read later with getDeviceStatuses and getDeviceDetails.
     */
    public void setupDevices( ExtendedPrioritisationNodeInfo[] devices,
                              HashMap settings,
                              ProgressHandler handler )
    {
        m_configThread = new DeviceConfigurationThread( this,
                                                        devices,
                                                        handler,
                                                        settings );
        m_configThread.start();
    }


    /**
     * Returns false if no run was ever started. Otherwise it returns whatever cancel reports,
     * which is true only when some devices had not yet been finished.
     */
    public boolean abortDeviceSetup()
    {
        boolean result = false;

        if ( m_configThread != null )
        {
            result = m_configThread.cancel();
        }

        return result;
    }


    /**
     * Throws NullPointerException if setupDevices has not been called, since m_configThread is
     * still null. The returned array is the thread's own array, so its entries can change while
     * the run continues.
     */
    public int[] getDeviceStatuses()
    {
        return m_configThread.getStatuses();
    }


    public Vector getDeviceDetails()
    {
        return m_configThread.getDetails();
    }


    protected QosMibDeviceControl getDeviceControl()
    {
        return m_deviceControl;
    }


    /**
     * Builds a fresh summary helper on every call; nothing from the current configuration run is
     * used.
     */
    public ConfigurationSummary getConfigurationSummary( ExtendedPrioritisationNodeInfo nodeInfo, boolean bRestrictToActiveProfiles )
    {
        Sw42xxConfigurationSummary configSummary = new Sw42xxConfigurationSummary();
        return configSummary.getConfigurationSummary( nodeInfo, bRestrictToActiveProfiles );
    }

    /**
     * Static nested class, so it reaches the module's instance methods and inner classes only
     * through owner.
     */
    private static class DeviceConfigurationThread extends Thread
    {

        private final Sw42xxDeviceConfig owner;

        public DeviceConfigurationThread( final Sw42xxDeviceConfig owner,
                                          ExtendedPrioritisationNodeInfo[] devices,
                                          ProgressHandler handler,
                                          HashMap settings )
        {
            super( BaseThreadGroup.getInstance(), "Switch 42xx Configuration" );
            this.owner = owner;
            m_completedDevices = 0;
            m_run = true;
            m_devices = devices;
            m_handler = handler;
            m_settings = settings;
            // Sized to the device list and zero-filled, so devices skipped after cancellation keep
            // status 0.
            m_statuses = new int[m_devices.length];
        }

        public void run()
        {
            WsdQosTables tables = new WsdQosTables();
            // A single profile, applied to all ports.
            WsdQosProfile activeMove = new WsdQosProfile(
                    11, "",
                    QosMibDeviceConfig.NS_OWNER,
                    1 );
            // The profile is registered, every port's mode flag is set, and every port is pointed
            // at the profile both by number and by object. As a result, all ports share this one
            // profile.
            tables.addProfile( activeMove );
            tables.setAllPortMode( true );
            tables.setAllPortProfileNumber( activeMove.getNumber() );
            tables.setAllPortProfile( activeMove );

            // Created via owner because these are inner classes bound to a module instance; both
            // are passed to the two translation calls below, which fill the tables.
            RequiredTrafficAggregates requiredTrafficAggregates =
                    owner.new RequiredTrafficAggregates( tables );
            RequiredClassifiers requiredClassifiers = owner.new RequiredClassifiers( tables );
            
            // Application and server settings are both translated into the same tables before any
            // device is touched, so every device receives identical tables.
            owner.translateApplicationsForInteriorNode(
                    (Vector)m_settings.get( DeviceConfiguration.KEY_APPLICATIONS ),
                                                  tables,
                                                  requiredTrafficAggregates,
                                                  requiredClassifiers,
                                                  activeMove,
                                                  false,
                                                  true );
            owner.translateServersForInteriorNode(
                    (Vector)m_settings.get( DeviceConfiguration.KEY_SERVERS ),
                                             tables,
                                             requiredTrafficAggregates,
                                             requiredClassifiers,
                                             activeMove,
                                             false );

            // m_run is checked before each device, so cancel stops the loop before the next device
            // but lets the current write finish.
            for ( int i = 0; m_run && ( i < m_devices.length ); i++ )
            {
                // Must precede setTables, because the shared control object writes to whichever
                // node was set last.
                owner.getDeviceControl().setNodeId( m_devices[i] );
                m_statuses[i] = owner.getDeviceControl().setTables( tables );
                
                // Reports a one-based count, e.g. 3 of 5 after the third device. The last argument
                // is true once cancel has cleared m_run.
                m_handler.reportProgress( owner.getModuleName(),
                                          i + 1,
                                          m_devices.length,
                                          !m_run );
                // Only this thread writes the counter; cancel reads it to decide whether the run
                // was cut short.
                m_completedDevices ++;
            }
        }


        public int[] getStatuses()
        {
            return m_statuses;
        }


        /**
         * Returns null when no device has status 1, or when an exception occurs before the vector
         * is created. An exception after that point returns the vector as built so far. If the
         * combined text is empty, the result is an empty vector. Otherwise it is one
         * ConfigurationDetails covering all devices with status 1.
         */
        public Vector getDetails()
        {
            Vector details = null;

            try
            {
                Vector devices = new Vector();
                for ( int i = 0; i < m_devices.length; i++ )
                {
                    // Only devices whose setTables result was 1 are described; 0 for unprocessed
                    // devices, and any other code, is left out.
                    if ( m_statuses[i] == 1 )
                    {
                        devices.add( m_devices[i] );
                    }
                }

                if ( devices.size() > 0 )
                {
                    details = new Vector();
                    SettingsAnalysis analysis = owner.analyseSettings( m_settings );
                    ConfigurationDetails description = owner.generateDescription( devices, analysis );

                    String text = "";
                    if ( description != null )
                    {
                        text = description.getDetails();
                    }

                    // The warning step runs even when no description was generated, so text may
                    // start empty. The flags come from the same settings analysis, and the first
                    // flag is true for exactly one device.
                    text = owner.appendConfigurationWarning( text,
                                                             devices.size() == 1,
                                                             analysis.isApplicationPrioritisationSelected(),
                                                             analysis.isServerPrioritisationSelected(),
                                                             analysis.isApplicationBlockingSelected(),
                                                             analysis.isServerBlockingSelected() );
                    if ( text.length() > 0 )
                    {
                        // With no generated description, a new one is built around the warning
                        // text for the selected devices.
                        if ( description == null )
                        {
                            description = new ConfigurationDetails( devices, text );
                        }
                        else
                        {
                            description.setDetails( text );
                        }
                        details.add( description );
                    }
                }
            }
            catch ( Exception ex )
            {
                // Failures are only logged at DEBUG level and otherwise swallowed, so callers see
                // null or a partial result.
                if ( s_logger.isEnabledFor( Level.DEBUG ) )
                {
                    s_logger.log( Level.DEBUG, "Exception generating Sw42xx configuration details!", ex );
                }
            }
            return details;
        }


        /**
         * Clearing m_run is all it does to the thread; it neither interrupts nor waits. It returns
         * true only if fewer devices than the total had completed, e.g. 2 of 5.
         */
        public boolean cancel()
        {
            boolean retval = false;

            m_run = false;
            if ( m_completedDevices < m_devices.length )
            {
                retval = true;
            }

            return retval;
        }

        private ExtendedPrioritisationNodeInfo[] m_devices;
        private int[] m_statuses;
        /**
         * volatile because run updates it while cancel reads it from another thread.
         */
        private volatile int m_completedDevices;

        private HashMap m_settings;
        private ProgressHandler m_handler;
        /**
         * volatile so the loop in run sees a cancel made from another thread.
         */
        private volatile boolean m_run;
    }

}

// end of file
