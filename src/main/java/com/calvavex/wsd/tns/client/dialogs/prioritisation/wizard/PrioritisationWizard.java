package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.client.commands.PrioritisationWizardCommand;
import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetQueueCharacteristicsEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetResourceWarningsEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetSelectedDeviceCountEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetServerListEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisHasNetworkBeenAnalysedEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSetDeviceSelectionEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceConfiguration;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceSelection;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.QueueCharacteristics;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The Prioritisation Wizard manages the steps the user goes through in
 * assigning priorities to the important devices and applications.
 * It is implemented via a series of steps covering network analysis,
 * device selection, NBX devices, servers, applications, CLI login,
 * resource warnings and a final summary.
 */
public class PrioritisationWizard extends PrioritisationWizardStepController implements PrioritisationEventHandler {

    private static Logger s_logger = Logger.getLogger( PrioritisationWizard.class );
    public final static int FAMILY = 1;                 // to identify this wizard

    /* 
     * Little helper consts for the various steps
     */                                                    
    private static final int TOTAL_STEPS = 12; 
    /**
     * Step indices double as slots in the step array and as values in the step log, so they must
     * stay unique and run from 0 to TOTAL_STEPS - 1. Twelve steps give indices 0 to 11.
     */
    public static final int INTRO1 = 0;
    public static final int INTRO2 = 1;
    public static final int NET_ANALYSIS = 2;
    public static final int RESULTS = 3;
    public static final int DEVICE_SELECTION = 4;
    public static final int CUSTOM_DEVICE_SELECTION=5;
    public static final int NBX = 6;
    public static final int APPLICATIONS = 7;
    public static final int SERVERS = 8;
    public static final int CLI_LOGIN = 9;
    public static final int RESOURCE_WARNINGS = 10;
    public static final int SUMMARY = 11;

    private PrioritisationWizardGUI m_wizard;           // the control object for steps
    private ResourceBundle m_bundle;                    // resource bundle for text messages
    private JFrame m_frame;                             // parent frame
    private PrioritisationWizardCommand m_launchedFrom; // client command
    private PriorityAnalysisSrvCommand m_databaseBuffer = null; // server command used for database queries

    private boolean m_analysedBefore = false;           // to check if done previous
    private boolean m_NBXDevicesPresent = false;        // to check if we have NBX devices
    private boolean m_serversExist = false;             // to check if the network has servers
    private boolean m_pathBuildersPresent = false;              // determine if any path builders
    private boolean m_pathBuildersSelected = false;             // check if they were selected
    private boolean m_pathBuilderCheckComplete=false;           // set once the selected path builder count has arrived
    private QueueCharacteristics m_businessCriticalQueue;       // the business critical queue
    private boolean m_finishClicked = false;            // figure out what to do if it was not clicked

    private int m_currentStep = INTRO1;                 // the step currently shown
    /**
     * This is filled only by the server's warnings reply. Null or empty means the warnings step is
     * skipped.
     */
    private Vector m_resourceWarnings = null;           // resource warnings, if any
    private DeviceSelection m_deviceSelection = null;   // selection of map devices

    private static final String s_pathBuilderType = "PathBuilder";
    /**
     * This is set only by the confirmation event, and is the condition updateServerDeviceSelection
     * waits on.
     */
    private boolean m_serverDeviceListUpdated = false;  // has device list been changed

    /**
     * Constructor - sets up the wizard steps and then queries the server,
     * whose answer determines which screen is shown first.
     * @param parent - the parent of the wizard
     * @param launchedFrom - the command that launched it
     * @param bundle - the message resource bundle
     * @param mapSelection - the selected items in the map
     */
    public PrioritisationWizard( JFrame parent,
                                 PrioritisationWizardCommand launchedFrom,
                                 ResourceBundle bundle,
                                 Vector mapSelection ) {
        // remember bits and pieces for later
        m_frame = parent;
        m_launchedFrom = launchedFrom;
        m_bundle = bundle;
        // A getType() of 2 on this selection later routes the user through the custom device
        // selection step.
        m_deviceSelection = new DeviceSelection( mapSelection );

        try {
            // get the command buffer
            m_databaseBuffer = PriorityAnalysisSrvCommand.getCommand();
        }
        catch( OutOfMemoryError e ) {
            // not enough memory to continue
            OptionPane.showMessageDialog( getFrame(),
                                SISystemInfo.getSystemInfo().
                                formatFullAppName(
                                    bundle.getString("IDS_MSG_PRIOWIZARD_OutOfMemory") ),
                                OptionPane.ERROR_MESSAGE );
            // Failing to get the command buffer for lack of memory ends the whole application with
            // status 1, not just the wizard.
            System.exit(1);
        }
        // set up the steps of this wizard
        setStepCount( TOTAL_STEPS );
    
        String introText = SISystemInfo.getSystemInfo().
            formatAppName( 0, m_bundle.getString( "IDS_LEADIN_PRIOWIZARD_Intro1LeadinText" ));

        // Each step goes into its fixed slot, so the order of these calls does not matter. Every
        // slot must be filled before doServerStuff runs, because nextStep casts what getStep
        // returns to the expected step class.
        setStep( INTRO1, new Introduction1Step( m_bundle,
                          m_bundle.getString( "IDS_TITLE_PRIOWIZARD_Intro1Title" ),
                                                    introText ,
                                ResourceFormatter.getImage( m_bundle, "IDS_IMG_PRIOWIZARD_LeftHandPic")));
    
        setStep( INTRO2, new Introduction2Step( this, m_bundle,
                          m_bundle.getString( "IDS_TITLE_PRIOWIZARD_Intro2Title" ),  
                          SISystemInfo.getSystemInfo().
                              formatAppName( 0, m_bundle.getString( "IDS_LEADIN_PRIOWIZARD_Intro2LeadinText" )),
                                ResourceFormatter.getImage( m_bundle, "IDS_IMG_PRIOWIZARD_LeftHandPic") ));
    
        setStep( NET_ANALYSIS, new NetworkAnalysisStep(
                                this, m_bundle,
                          m_bundle.getString( "IDS_TITLE_PRIOWIZARD_NetAnalysisTitle" ),
                          SISystemInfo.getSystemInfo().
                              formatAppName( 0, m_bundle.getString( "IDS_LEADIN_PRIOWIZARD_NetAnalysisLeadinText" )),
                                ResourceFormatter.getImage( m_bundle, "IDS_IMG_PRIOWIZARD_LeftHandPic")));
    
        setStep( RESULTS, new ResultsStep( this, m_bundle,
                          m_bundle.getString( "IDS_TITLE_PRIOWIZARD_ResultsTitle" ),
                          SISystemInfo.getSystemInfo().
                              formatAppName( 0, m_bundle.getString( "IDS_LEADIN_PRIOWIZARD_ResultsLeadinText" )),
                                ResourceFormatter.getImage( m_bundle, "IDS_IMG_PRIOWIZARD_LeftHandPic")));
    
        setStep( DEVICE_SELECTION, new DeviceSelectionStep( this, m_bundle,
                          m_bundle.getString( "IDS_TITLE_PRIOWIZARD_DeviceSelectionTitle" ),
                          m_bundle.getString( "IDS_LEADIN_PRIOWIZARD_DeviceSelectionLeadinText" ),
                                ResourceFormatter.getImage( m_bundle, "IDS_IMG_PRIOWIZARD_LeftHandPic")));
    
        setStep( CUSTOM_DEVICE_SELECTION, new CustomDeviceSelectionStep( this, m_bundle,
                          m_bundle.getString( "IDS_TITLE_PRIOWIZARD_CustomDeviceSelectionTitle" ),
                          m_bundle.getString( "IDS_LEADIN_PRIOWIZARD_CustomDeviceSelectionLeadinText" ),
                                ResourceFormatter.getImage( m_bundle, "IDS_IMG_PRIOWIZARD_LeftHandPic")));
    
        setStep( NBX, new NBXStep( m_bundle,
                          m_bundle.getString( "IDS_TITLE_PRIOWIZARD_NBXTitle" ),
                          SISystemInfo.getSystemInfo().
                              formatAppName( 0, m_bundle.getString( "IDS_LEADIN_PRIOWIZARD_NBXLeadinText" )),
                                ResourceFormatter.getImage( m_bundle, "IDS_IMG_PRIOWIZARD_LeftHandPic")));
    
        setStep( APPLICATIONS, new ApplicationsStep( this, m_bundle,
                          m_bundle.getString( "IDS_TITLE_PRIOWIZARD_ApplicationsTitle" ),
                          m_bundle.getString( "IDS_LEADIN_PRIOWIZARD_ApplicationsLeadinText" ),
                                ResourceFormatter.getImage( m_bundle, "IDS_IMG_PRIOWIZARD_LeftHandPic")));
    
        setStep( SERVERS, new ServersStep( this, m_bundle,
                          m_bundle.getString( "IDS_TITLE_PRIOWIZARD_ServersTitle" ),
                          m_bundle.getString( "IDS_LEADIN_PRIOWIZARD_ServersLeadinText" ),
                                ResourceFormatter.getImage( m_bundle, "IDS_IMG_PRIOWIZARD_LeftHandPic")));
    
        setStep( CLI_LOGIN, new CLILoginPasswordStep( this, m_bundle,
                          m_bundle.getString( "IDS_TITLE_PRIOWIZARD_CLILoginTitle" ),
                          m_bundle.getString( "IDS_LEADIN_PRIOWIZARD_CLILoginLeadinText" ),
                                ResourceFormatter.getImage( m_bundle, "IDS_IMG_PRIOWIZARD_LeftHandPic")));
    
        setStep( SUMMARY, new SummaryStep( this, m_bundle,
                          m_bundle.getString( "IDS_TITLE_PRIOWIZARD_SummaryTitle" ),
                          SISystemInfo.getSystemInfo().
                              formatAppName( 0, m_bundle.getString( "IDS_LEADIN_PRIOWIZARD_SummaryLeadinText" )),
                                ResourceFormatter.getImage( m_bundle, "IDS_IMG_PRIOWIZARD_LeftHandPic")));

        setStep( RESOURCE_WARNINGS, new ResourceWarningsStep( this, m_bundle,
                               m_bundle.getString( "IDS_TITLE_PRIOWIZARD_ResourceWarningsTitle" ),                  
                               m_bundle.getString( "IDS_TITLE_PRIOWIZARD_ResourceWarningsLeadinText" ),
                                              ResourceFormatter.getImage( m_bundle, "IDS_IMG_PRIOWIZARD_LeftHandPic")));

        // now we have reached a good point to do the queries on the server side
        doServerStuff();
    }

    /**
     * These are three asynchronous queries, and each answer comes back through handleServerEvent.
     * Only the analysed-before reply opens the dialog, so nothing is shown until it arrives. The
     * server list and queue replies may land before or after it. This runs last in the constructor
     * so that every step exists when the dialog opens.
     */
    protected void doServerStuff() {

        m_databaseBuffer.hasNetworkBeenAnalysed(this);
        m_databaseBuffer.getServerList( this );
        m_databaseBuffer.getBusinessCriticalQueueCharacteristics( this );
    }

    public DeviceSelection getDeviceSelection() {
        return m_deviceSelection;
    }

    /** 
     * Returns the Parent frame
     * @return the parent JFrame
     */
    public JFrame getFrame() {
        return m_frame;
    }

    /** 
     * Returns the current step
     * @see com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController
     * @return the index of the step
     */
    public int getCurrentStep() { 
        return m_currentStep;
    }

    /** 
     * Return the next step - reads back what the current step needs,
     * decides which step follows it and records it in the step log.
     * @param currentStep - the current step
     * @return the identity of the next step 
     */
    public int nextStep( int currentStep ) {
        // SUMMARY is the default, so RESULTS, which sets nothing, goes on to SUMMARY.
        int next = SUMMARY;
        // determine what we want to do in the next step
        switch( currentStep ) {
 
        case INTRO1: next = NET_ANALYSIS;
                     break;
 
        // get the NBX and path builder device flags from the step and
        // whether the user wants to reanalyse or not
        case INTRO2: 
                     // INTRO2 is only ever the start screen after an earlier analysis, since no
                     // step leads to it. So the device flags come from that earlier analysis.
                     Introduction2Step step = ((Introduction2Step)getStep(INTRO2)); 
                     m_NBXDevicesPresent = step.areNBXDevicesPresent();
                     m_pathBuildersPresent = step.arePathBuildersPresent();
                     // A ticked reanalyse box repeats the analysis, which then overwrites the
                     // flags read just above.
                     if ( step.isReanalyseTicked()) {
                         next = NET_ANALYSIS;
                     }
                     else {
                         next = DEVICE_SELECTION;
                     }
                     break;
                    
        case NET_ANALYSIS: {
                               // These flags overwrite any taken from INTRO2 and decide later
                               // whether NBX and the path builder check apply.
                               NetworkAnalysisStep netStep = ((NetworkAnalysisStep)getStep(NET_ANALYSIS)); 
                               m_NBXDevicesPresent = netStep.areNBXDevicesPresent();
                               m_pathBuildersPresent = netStep.arePathBuildersPresent();

                               if ( netStep.isSomethingToReport() ) {
                                   next = RESULTS;
                               }
                               else {
                                   next = DEVICE_SELECTION;
                               }
                           }
                           break;

        // the results step goes on to the summary
        case RESULTS: break;

        // Type 2 is the custom selection and defers the path builder check to that step. Any other
        // type checks now, blocking until the server reports the path builder count, before
        // choosing between NBX and SERVERS.
        case DEVICE_SELECTION: {
                                    // custom selection of devices
                                    if ( m_deviceSelection.getType() == DeviceSelection.CUSTOM ) {
                                        next = CUSTOM_DEVICE_SELECTION;
                                    }
                                    else {
                                        // just remember to update the path builder selection flag
                                        updatePathBuildersSelectedFlag();
                                        if ( m_NBXDevicesPresent ) {
                                            next = NBX;
                                        }
                                        else {
                                            next = SERVERS;
                                        }
                                    }
                                }
                                break;

        case CUSTOM_DEVICE_SELECTION: {
                                          // remember to update the path builder selection flags
                                          updatePathBuildersSelectedFlag();
                                          // The flag was read back at NET_ANALYSIS or INTRO2. No
                                          // NBX devices means that step is skipped.
                                          if ( m_NBXDevicesPresent ) {
                                               next = NBX;
                                          } 
                                          else {
                                              next = SERVERS;
                                          }
                                      }
                                      break;

        case NBX: next = SERVERS;
                  break;

        case APPLICATIONS: {
                               // we need to update prios from prev step before we move on
                               ApplicationsStep appStep = ((ApplicationsStep)getStep(APPLICATIONS));
                               appStep.updatePriorityLevels();
                               // CLI_LOGIN may still be replaced by RESOURCE_WARNINGS below.
                               next = CLI_LOGIN;
                           }
                           break;

        case SERVERS:   {
                            // we need to update prios from prev step before we move on
                            ServersStep serversStep = ((ServersStep)getStep(SERVERS));
                            serversStep.updatePriorityLevels();
                            // Servers come before applications, the reverse of the index order.
                            // The switch, not the numbering, decides the flow.
                            next = APPLICATIONS;
                        }
                   
                        break;

        case CLI_LOGIN: next = RESOURCE_WARNINGS;
                        break;

        case RESOURCE_WARNINGS: next = SUMMARY;
                                break;

        // An unknown step restarts the wizard at INTRO1 instead of failing.
        default : next = INTRO1;
                  if ( s_logger.isEnabledFor( Level.DEBUG )){
                       s_logger.log( Level.DEBUG,
                                     "PrioritsiationWizard:nextStep - unknown step = "+currentStep );
                       s_logger.log( Level.DEBUG, "Are you missing a break statement?" );
                  }
                  break;
       }

       // the CLI login is only needed when path builders are selected
       if ( next == CLI_LOGIN && m_pathBuildersSelected == false ) {
           // m_pathBuildersSelected holds the result from the last device selection step left, so
           // changing the selection later changes whether this step appears.
           next = RESOURCE_WARNINGS; // skip this step
       }

       // The query always sends both the applications and the important servers, whichever path
       // led here.
       if (next == RESOURCE_WARNINGS ) {
            HashMap settings = new HashMap();
            ApplicationsStep appStep = ((ApplicationsStep)getStep(APPLICATIONS));

            settings.put( DeviceConfiguration.KEY_APPLICATIONS,  appStep.getAllApplications());
            ServersStep srvStep = ((ServersStep)getStep(SERVERS));
            settings.put( DeviceConfiguration.KEY_SERVERS,  new Vector(srvStep.getImportantDevices().values()));


            // The request is sent while this monitor is held. handleServerEvent is synchronized as
            // well, so the reply cannot call notify before wait() releases the lock, and the
            // wake-up is not lost.
            synchronized( this ) {
                m_databaseBuffer.getResourceWarnings( this, settings );
 
                // wait for the server to deliver the warnings
                try {
                    // This is a single wait with no condition loop. Any wake-up, or an interrupt,
                    // carries on with whatever m_resourceWarnings holds at that moment.
                    wait();
                }
                catch( InterruptedException iex ) {
                    // carry on with whatever warnings we have
                }
            }

            // With no warnings, SUMMARY is logged in place of RESOURCE_WARNINGS, so the warnings
            // step is neither shown nor made to change anything.
            if ( m_resourceWarnings == null || m_resourceWarnings.size() == 0 ) {
                next = SUMMARY; // no warnings to display
            }
            else {                                    
                // set the resource warnings stuff into the warnings step object
                ResourceWarningsStep rwStep = ((ResourceWarningsStep)getStep(RESOURCE_WARNINGS));   
                rwStep.setResourceWarnings( m_resourceWarnings );
            }
        }
        m_currentStep = next;
                                                                         
        // keep track of the step in the log so that we can determine if
        // we are able to return to the previous step after a jump 
        m_logIndex++;
        // Going back only lowers m_logIndex, so this overwrites whatever an abandoned branch left
        // in this slot. For example, a log of INTRO1, NET_ANALYSIS, RESULTS, then back to INTRO1,
        // then forward through NET_ANALYSIS to DEVICE_SELECTION, leaves DEVICE_SELECTION at index
        // 2 in place of RESULTS.
        m_stepLog[ m_logIndex ] = next; 

        return next;
    }

    /** 
     * Returns the previous step - determine if this is one that requires
     * some work to be done or one that needs to be skipped in the select 
     * the previous.
     * @param currentStep - the currently selected step
     * @return the index of the previous step
     */
    public int previousStep( int currentStep ) {
        // get the previous step if possible
        m_logIndex--;
        // The previous step is the log entry just before the current one. For example, with
        // INTRO2, DEVICE_SELECTION, SERVERS and the index at 2, going back gives DEVICE_SELECTION
        // at index 1. Later entries stay in the array until overwritten.
        int prev = m_stepLog[ m_logIndex ]; 

        // read-back the user selections from the step we are leaving
        if ( currentStep == APPLICATIONS ) {
            // Edits on the step being left are read back, as they are when moving forward, so they
            // are not lost by going back.
            ApplicationsStep appStep = ((ApplicationsStep)getStep(APPLICATIONS));
            appStep.updatePriorityLevels();
        }
        else if ( currentStep == SERVERS ) {
            ServersStep serversStep = ((ServersStep)getStep(SERVERS));
            serversStep.updatePriorityLevels();
        }

        // special case - the network analysis step is skipped when going back
        if ( prev == NET_ANALYSIS ) {   
            // The analysis is never rerun by going back. For example, from DEVICE_SELECTION after
            // INTRO1, NET_ANALYSIS, the user lands on INTRO1 at index 0. The start screen is never
            // NET_ANALYSIS, so the index cannot drop below 0 here.
            m_logIndex--; // roll back before it
            prev = m_stepLog[ m_logIndex ];
        }

        m_currentStep = prev;
        return prev;
    }

    /**
     * Called when the user clicks on 'Finish' at the end of the wizard.
     * Responsible for making any system changes that were decided upon 
     * in the wizard. 
     */
    public void wizardFinished( ) {

       boolean loggingDebug = s_logger.isEnabledFor( Level.DEBUG );
       if ( loggingDebug ) {
               s_logger.log( Level.DEBUG, "In PrioritisationWizard:wizardFinished" );
       }

       // ok, the user clicked finish in the wizard sequence, so go through and 
       // ask each visited step to make its changes

       // use the step log to determine which steps were visited
       for ( int i = 0; i < m_stepLog.length; i++ ) {
           // makeChange runs before the SUMMARY test, so SUMMARY makes its own change and is the
           // last step to do so. Because going back rewinds the index and going forward
           // overwrites, the entries up to SUMMARY are exactly the path finally taken.
           getStep( m_stepLog[i] ).makeChange();
           if ( loggingDebug ) {
               s_logger.log( Level.DEBUG,
                             "Do makeChange for step "+m_stepLog[ i ] );
           }

           // do not make changes for steps that were not done
           if ( m_stepLog[ i ] == SUMMARY ) {
               // Entries after SUMMARY may be left over from longer branches the user abandoned.
               break;
           }
       } 
       // This is read when the dialog closes; false there is handled as a cancel.
       m_finishClicked = true;
    }

    public boolean areNBXDevicesPresent() {
        return m_NBXDevicesPresent;
    }

    public boolean finishClicked() {
        return m_finishClicked;
    }

    public PrioritisationWizardCommand getLaunchedFrom() {
        return m_launchedFrom;
    }

                                            
    public QueueCharacteristics getBusinessCriticalQueue() {
        return m_businessCriticalQueue;
    }

    public boolean arePathBuildersSelected() {
        return m_pathBuildersSelected;
    }

    /**
     * This is synchronized so that wait() may be called. The monitor is held from sending the
     * count request until wait() releases it, so the reply cannot slip in unseen.
     */
    private synchronized boolean updatePathBuildersSelectedFlag() {
        // the device selection decides whether any path builders are
        // selected, and with that whether the CLI login step is needed
        if ( m_pathBuildersPresent ) {
            // The flag is cleared before asking, so a true left by an earlier check does not end
            // the wait at once.
            m_pathBuilderCheckComplete = false;
            DeviceSelectionStep devSelection = 
            ((DeviceSelectionStep)m_steps[ DEVICE_SELECTION ]); 
            List deviceTypeList = devSelection.getDeviceTypeList();

            // assume that we will only have the one path builder device type 
            String pathBuilderType = null;
            Iterator typeIter = deviceTypeList.iterator();             
            while ( typeIter.hasNext()) {
                   String deviceType = (String)typeIter.next();
                   // This is a substring match, and the first device type containing PathBuilder
                   // is the only one counted.
                   if ( deviceType.indexOf( s_pathBuilderType ) > -1 ) {
                       pathBuilderType = deviceType;
                       break;
                   }
            }

            if ( pathBuilderType != null ) {
                m_databaseBuffer.getSelectedDeviceCount( this, pathBuilderType );
                try {
                    // the count arrives asynchronously in handleServerEvent
                    while ( m_pathBuilderCheckComplete == false ) {
                        // The loop rechecks the flag because notifyAll from a device selection
                        // confirmation also wakes this monitor.
                        wait();
                    }
                } catch ( InterruptedException e ) {
                            // If interrupted, path builders count as not selected and the CLI
                            // login step is skipped.
                            m_pathBuildersSelected = false;
                }
            }
            else {
                // No device type matches, so no path builder can be selected.
                m_pathBuildersSelected = false;
            }
        }
        else {
            m_pathBuildersSelected = false;
        }
      return m_pathBuildersSelected;
    }

    /**
     * Block until the server confirms the device selection update
     */
    public synchronized void updateServerDeviceSelection() {
        // The flag is cleared first so that an earlier confirmation cannot end this wait.
        m_serverDeviceListUpdated = false;
        // this command returns a confirmation event
        m_databaseBuffer.setDeviceSelection( this, m_deviceSelection );

        // suspend activity until confirmed
        try {
            // An interrupt ends the wait silently, possibly before the server has confirmed.
            while ( m_serverDeviceListUpdated == false ) {
                wait();
            }
        } 
        catch ( InterruptedException iex ) { }
    }

    /**
     * Implementation of the handler interface
     */
    public synchronized void handleServerEvent( ServerEvent ev ) {

        if ( ev instanceof PriorityAnalysisHasNetworkBeenAnalysedEvent ) {
            m_analysedBefore = ((PriorityAnalysisHasNetworkBeenAnalysedEvent)ev).hasNetworkBeenAnalysed();

            if ( s_logger.isEnabledFor( Level.DEBUG )){
                s_logger.log( Level.DEBUG, "m_analysedBefore = " + m_analysedBefore );
            }

            /* 
             *   we are off the events thread at this point, so get onto
             * the events thread or end up with unpleasant effects
             */
            SwingUtilities.invokeLater( new Runnable() {
                 public void run() {
                     
                     // if done a previous network analysis start at the
                     // second introduction step
                     int startScreen = INTRO1;
                     // Starting at INTRO2 skips the forced analysis that INTRO1 leads to.
                     if ( m_analysedBefore ) {
                         startScreen = INTRO2;
                     }

                     // The current step and the first log entry both start at the screen actually
                     // shown.
                     m_currentStep = startScreen;
                     setInitialLogStep( startScreen );

                     // show the wizard; this returns once the user has left it
                     m_wizard = new PrioritisationWizardGUI( m_frame,
                                                             10,
                                                             m_bundle.getString( "IDS_TITLE_PRIOWIZARD_DialogTitle" ),
                                                             PrioritisationWizard.this, startScreen, null, false ); 

                     // the user cancelled the wizard
                     if ( m_finishClicked == false ) {
                         // This runs on the event thread after the dialog has returned.
                         // m_currentStep is the last step nextStep or previousStep chose, or the start screen.
                         if ( s_logger.isEnabledFor( Level.DEBUG )){
                             s_logger.log( Level.DEBUG,
                                           "User clicked Cancel on step "+m_currentStep );
                         }

                         // Priorities on the step open at cancel time are read back, as leaving it
                         // by Back or Next would do.
                         if ( m_currentStep == APPLICATIONS ) {
                             ApplicationsStep appStep = ((ApplicationsStep)getStep(APPLICATIONS));
                             appStep.updatePriorityLevels();
                         }
                         else if ( m_currentStep == SERVERS ) {
                             ServersStep serversStep = ((ServersStep)getStep(SERVERS));
                             serversStep.updatePriorityLevels();
                         }

                         // cancelled during the network analysis, so cancel the analysis
                         if ( m_currentStep == NET_ANALYSIS ) {
                             NetworkAnalysisStep step = ((NetworkAnalysisStep)getStep( NET_ANALYSIS ));
                             step.cancel();
                         }
                     }
                 }
             });
        }
        else if ( ev instanceof PriorityAnalysisGetServerListEvent ) {
            // get the result and populate it
            int numServers =((PriorityAnalysisGetServerListEvent)ev).getServerList().size();
            // Only whether any server exists is kept, and the list itself is dropped.
            if ( numServers > 0 ) {
                m_serversExist = true;
            }
            else {
                m_serversExist= false;
            }
        }
        else if ( ev instanceof PriorityAnalysisGetQueueCharacteristicsEvent ) {
            // get the result and populate it
            m_businessCriticalQueue =
                ((PriorityAnalysisGetQueueCharacteristicsEvent)ev).getQueueCharacteristics(); 
        }
        else if ( ev instanceof PriorityAnalysisGetResourceWarningsEvent ) {
            // get the result and populate it, and notify the waiter that we are done
            m_resourceWarnings =
                ((PriorityAnalysisGetResourceWarningsEvent)ev).getResourceWarnings(); 
            // The monitor is already held because this method is synchronized. notify wakes the
            // single waiter in nextStep.
            synchronized( this ) {
                notify();
            }
        }
        else if ( ev instanceof PriorityAnalysisGetSelectedDeviceCountEvent ) {
            PriorityAnalysisGetSelectedDeviceCountEvent event = 
                (PriorityAnalysisGetSelectedDeviceCountEvent)ev;
            // Counts for other family types are ignored and do not end the wait in
            // updatePathBuildersSelectedFlag.
            if ( event.getFamilyType().indexOf( s_pathBuilderType ) > -1 ) {
                if ( event.getDeviceCount() > 0 ) { 
                    m_pathBuildersSelected = true;
                }
                else {
                    m_pathBuildersSelected = false;
                }
    
                // wake up the thread waiting for the path builder count
                m_pathBuilderCheckComplete = true;
                // notifyAll is used because the device selection wait shares this monitor and
                // rechecks its own flag.
                notifyAll();
            }
        }
        else if ( ev instanceof PriorityAnalysisSetDeviceSelectionEvent ) {
            m_serverDeviceListUpdated = true;
            // This wakes every waiter on the monitor. The path builder wait goes back to sleep
            // because its own flag is still false.
            notifyAll();
        }
    }

}
