package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForTopLevel;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>Title: DiscoWizMonitorCore.java</p>
 * <p>Description: Discovery Wizard step - monitoring options
 *
 */

public class DiscoWizMonitorCore extends WizardStep implements DiscoWizFlowIf,ServerEventHandler{
	/**
	 * Logger
	 */
  private static Logger s_logger =
      Logger.getLogger(DiscoWizMonitorCore.class.getName());
  /**
   * Bundle
   */
  protected ResourceHandler m_bundle;
  /**
   * We've been here
   */
  protected boolean m_stepVisited;
  /**
   * Panel containing the items for display to the user
   */
  protected DiscoWizMonitorCorePanel m_panel;
  /**
   * Keys used to store the user's selections in the application properties
   */
	private static final String DISCO_MONITOR    = "monitorCore";
	/**
	 * These keys are scoped to this class in m_appGuiSet. Renaming one makes previously stored
	 * choices fall back to their defaults.
	 */
	private static final String USE_MONITOR_DEFAULTS = "useMonitoringDefaults";
	private static final String MONITORING_MODE = "monitoringMode";
	private static final String AUTOMATIC_MODE = "automaticMode";
	/**
	 * Integer representations of the monitoring modes in the gui
	 */
	private static final int FULL_MONITORING = 1;
	/**
	 * These numbers are what gets stored under MONITORING_MODE. Changing them would misread
	 * settings saved earlier.
	 */
	private static final int RESPONSE_MONITORING = 2;
	private static final int SNMP_TRAP_MONITORING = 3;
	/**
	 * Integer representations of yes/no states
	 */	
	private static final int NO = 0;
	/**
	 * YES and NO are the stored forms of the boolean choices. Any stored value other than YES
	 * reads as no.
	 */
	private static final int YES = 1;
	/**
	 * The operating mode of the system: automatic or manual
	 */
	private boolean inAutomaticMode = true;
	/**
	 * Number of devices to fully monitor, as reported by the server
	 */
	private int m_numDevicesToBeMonitored = 1;
  /**
   * DiscoData for later
   */
  DiscoData m_dd;
  /**
   * Set once checkFields has validated this step
   */
  protected boolean m_done = false;

  /**
   * Constructor.
   *
   * @param dd DiscoData
   */
  public DiscoWizMonitorCore(DiscoData dd) {
    super(1);
    m_dd = dd;
    // need to determine the app mode of this dialog.
    
    // There is some html text at the top of the window, here we code it
    // - Title
    m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
    setTitle(m_bundle.getString("IDS_TITLE_DISCOWIZ_MonitorCore_Step"));
    // - Text
    setLeadin(m_bundle.getString("IDS_LABEL_DISCOWIZ_MonitorCore_Leadin"));
    // - IMG
    this.setImage(m_bundle.getImage("IDS_IMG_DISCOWIZ_MonitorCore_West"));
    // The controls have not been set up from stored settings yet; beforeDisplay sets this once it
    // has done so.
    m_stepVisited = false;

    // before we line up our controls, we need to know the global monitoring
    // parameters and if the system is in automatic or custom mode.
    // once this is known elsewhere via notification, we can return.
    try {
    	// The request is sent while holding this monitor, so handleServerEvent, which also
    	// synchronizes on this, cannot reach notifyAll until wait() releases the lock. Without the
    	// shared lock the reply could arrive before wait() and the constructor would block
    	// forever.
    	synchronized(this) {
    	// fetch the server command instance; the result comes back to us
    	// through the event mechanism (handleServerEvent).
			InheritableValuesInterface srvcmdIntf = 
			(InheritableValuesInterface)(m_dd.m_frame.getServer().
																	 getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand"));
			// request the top level monitoring values, we are notified of the result
			// via handleServerEvent
			srvcmdIntf.getTopLevelMonitoringType(this);
      // now wait until handleServerEvent has filled in the data
      wait();
    	} 
    }
    catch(Exception ex) {
      // if we dont get a valid return, the defaulted values are used
      if(s_logger.isEnabledFor(Level.ERROR)) {
        // On any failure the fields keep their initial values: automatic mode, with one device to
        // be monitored.
        s_logger.log(Level.ERROR,"DiscoWizMonitorCore:constructor, cant determine global mode" ,ex);
      }
    }
    // now, 'inAutomaticMode' are have values filled in from the server.  if for some reason
    // the server -WASNT- able to process this request, than inAutomaticMode still has
    // it's defaulted value of 'true'
    if(inAutomaticMode) {
    	// The panel type is fixed here for the life of the step. Every later method picks its
    	// branch with instanceof on m_panel, so each cast below matches the panel that was built.
    	m_panel = new DiscoWizMonitorCoreAutomaticPanel(dd.m_frame, dd, m_numDevicesToBeMonitored);
    }
    else {
    	m_panel = new DiscoWizMonitorCoreCustomModePanel(dd.m_frame, dd); 
    }
    // The panel must exist before it is registered. That is why the server reply is awaited first.
    setActionPanel(m_panel);
    
  }
  /**
   * Sets up the controls of the panel the first time this step is shown.
   * The methods referenced below are called, one of which runs, depending on
   * which panel this step was built with.
   */
  public void beforeDisplay() {
		// Controls are filled from stored settings only on the first display. Later visits keep
		// whatever the user changed.
		if(!m_stepVisited) {
			if(m_panel instanceof DiscoWizMonitorCoreCustomModePanel) {
				setUpCustomPanelControls();
			} else {
				setUpAutomaticPanelControls();
			}
		}
  }
  /**
   * Called when the system has detected that the system is in automatic mode.  
   * This method determines which subcontrols the user can interact with and
   * not.  Also, the defaults for the subnet configuration are also chosen
   */
  private void setUpAutomaticPanelControls() {
  	InheritedMonitoringValueForSubnets monVals = new InheritedMonitoringValueForSubnets(true, MonitoringType.FULL_MONITORING);
		// Preselected values are kept only for a discovery that is neither local nor N-hops. In
		// every other case they are replaced with defaults plus full monitoring.
		if (!(!m_dd.m_isLocal && !m_dd.m_isNHops && m_dd.m_hadPreselectedSubnets)) {
			m_dd.m_monitoringValues = monVals;
		}
    // check the values in the gui set
		
		boolean usingAutomatic = false;
		// With nothing stored yet, automatic monitoring defaults to yes.
		int auto = m_dd.m_appGuiSet.getIntegerValue(DiscoWizMonitorCore.class, AUTOMATIC_MODE, YES);
		if(auto == YES) {
			usingAutomatic = true;
		}
		
		if(usingAutomatic) {
			((DiscoWizMonitorCoreAutomaticPanel)m_panel).m_yesMonitor.setSelected(true);
			((DiscoWizMonitorCoreAutomaticPanel)m_panel).m_noDontMonitor.setSelected(false);
			m_dd.m_monitorHealth = true;
			// When the preselected values were kept above, this changes that same object in place.
			m_dd.m_monitoringValues.setMonitorNewDevicesAfterDiscovery(true);
		} else {
			((DiscoWizMonitorCoreAutomaticPanel)m_panel).m_yesMonitor.setSelected(false);
			((DiscoWizMonitorCoreAutomaticPanel)m_panel).m_noDontMonitor.setSelected(true);
			// This records "do not monitor" both in m_monitorHealth and in the monitoring values,
			// keeping the two in step.
			m_dd.m_monitorHealth = false;
			m_dd.m_monitoringValues.setMonitorNewDevicesAfterDiscovery(false);
		}
		// no more automatic working variables
		m_stepVisited = true;  		
  }
  /**
   * Called when the system has detected the we're in custom mode.   The data will
   * be fed into the on screen gui controls based on previous user interaction
   * either on previous steps or the stored settings for this step
   */
  private void setUpCustomPanelControls() {
  	// okay so there are two modes of running in here.
  	// one: we had a preselection, and
  	// two: not...
  	// in the give-me-the-data case, use those values and dont bother
  	// with the app object values
  	
  	InheritedMonitoringValueForSubnets monVals = new InheritedMonitoringValueForSubnets(true, MonitoringType.FULL_MONITORING);
  	// Values that came with preselected subnets take precedence over the stored settings of this
  	// step.
  	if (m_dd.m_hadPreselectedSubnets) { // we've got something to give the user
  		monVals = m_dd.m_monitoringValues;
  	} 
  	else // we don't have any preset values
  		if ((m_dd.m_isLocal || m_dd.m_isNHops) || !m_dd.m_hadPreselectedSubnets ) {
				// first the super set bit, use the defaults
				boolean usingDefaults = false; 
		    // Stored settings default to: use defaults, monitor, and full monitoring.
		    int defs = m_dd.m_appGuiSet.getIntegerValue(DiscoWizMonitorCore.class, USE_MONITOR_DEFAULTS, YES);
				if(defs == YES) {
					usingDefaults = true;
				}
		    // fetch the all important monitoring state, monitor or no?
				boolean monitorCore = false;
		    int mon = m_dd.m_appGuiSet.getIntegerValue(DiscoWizMonitorCore.class,DISCO_MONITOR, YES);
				if(mon == YES) {
					monitorCore = true;
				}
		    // fetch the monitoring mode the user selected
		    int mode = m_dd.m_appGuiSet.getIntegerValue(DiscoWizMonitorCore.class, MONITORING_MODE, FULL_MONITORING);
		    // An unrecognised stored mode leaves monVals as built before the if, with defaults on
		    // and full monitoring, so the stored use-defaults choice is not applied.
		    switch(mode) {
		    	case FULL_MONITORING : 
		    							monVals = new InheritedMonitoringValueForSubnets(usingDefaults, MonitoringType.FULL_MONITORING);
		    										break;
		      case RESPONSE_MONITORING : 
		      						  monVals = new InheritedMonitoringValueForSubnets(usingDefaults, MonitoringType.RESPONSE_MONITORING);
		      										break;
		      case SNMP_TRAP_MONITORING: 
		      							monVals = new InheritedMonitoringValueForSubnets(usingDefaults, MonitoringType.SNMP_TRAP_ONLY_MONITORING);
		      										break;
		      default:    
		      										break;
		    }
		    // This applies to whichever object the switch left in monVals, including the default
		    // one.
		    monVals.setMonitorNewDevicesAfterDiscovery(monitorCore);
  	} // end not is local
		// okay, we have a monitoring value object, we await with baited breath, if
  	// we monitor or not.  if our value indicates that we shouldnt, graphically
  	// represent this little tid bit
    if(monVals.monitorNewDevicesAfterDiscovery()) {
      ((DiscoWizMonitorCoreCustomModePanel)m_panel).m_yesMonitor.setSelected(true);
      ((DiscoWizMonitorCoreCustomModePanel)m_panel).m_noDontMonitor.setSelected(false);
      ((DiscoWizMonitorCoreCustomModePanel)m_panel).enableRadiosYesMonitorSelected();
    } 
    else {
      ((DiscoWizMonitorCoreCustomModePanel)m_panel).m_yesMonitor.setSelected(false);
      ((DiscoWizMonitorCoreCustomModePanel)m_panel).m_noDontMonitor.setSelected(true);
      ((DiscoWizMonitorCoreCustomModePanel)m_panel).disableRadiosNoDontMonitorSelected();
    }
		// and we repeat our little process, but this time with the use defaults info
    if(monVals.isUsingDefaults()) {
    	((DiscoWizMonitorCoreCustomModePanel)m_panel).m_useDefaults.setSelected(true);
    	((DiscoWizMonitorCoreCustomModePanel)m_panel).disableCustomControlsUseDefaultSelected();
    } else {
    	((DiscoWizMonitorCoreCustomModePanel)m_panel).m_useDefaults.setSelected(false);
    	// When neither defaults nor monitoring are chosen, the custom controls stay disabled by
    	// disableRadiosNoDontMonitorSelected above.
    	if(monVals.monitorNewDevicesAfterDiscovery()) {
    		((DiscoWizMonitorCoreCustomModePanel)m_panel).enableCustomControlsUseDefaultsNotSelected();
    	}
    }
    // and finally the monitoring mode
    if(monVals.getMonitoringType().equals(MonitoringType.FULL_MONITORING)) {
      ((DiscoWizMonitorCoreCustomModePanel)m_panel).m_fullMonitoringRadio.setSelected(true);
    }
    else if(monVals.getMonitoringType().equals(MonitoringType.RESPONSE_MONITORING)) {
      ((DiscoWizMonitorCoreCustomModePanel)m_panel).m_responseMonitoringRadio.setSelected(true);
    }
    else if(monVals.getMonitoringType().equals(MonitoringType.SNMP_TRAP_ONLY_MONITORING)) {
    	((DiscoWizMonitorCoreCustomModePanel)m_panel).m_snmpMonitoring.setSelected(true);
    }
    // sync up with disco data again
    m_dd.m_monitoringValues = monVals;
    // m_monitorHealth always mirrors monitorNewDevicesAfterDiscovery after the controls are set
    // up.
    m_dd.m_monitorHealth = monVals.monitorNewDevicesAfterDiscovery();
    // and no more working variables
    m_stepVisited = true;
  }
  /**
   * We're done with this step, count on us to customize the following step
   * based upon our current monitor and monitor mode selection
   *
   * @return boolean - true for positive step validation
   */
  public boolean checkFields() {
  	// update disco data here
  	updateDiscoDataForSummaryStepPreshow();
  	// now call summary step
    m_dd.m_summary.preShow();
    // The assignment yields true, so this step always validates once the summary step has been
    // prepared.
    return m_done = true;
  }
  /**
   * Called by checkFields which handles according to the mode of the app
   */
  private void updateDiscoDataForSummaryStepPreshow() {
  	if(m_panel instanceof DiscoWizMonitorCoreCustomModePanel) { 
  		updateDiscoDataForSummaryStepPreshowCustomPanel();
  	} else {
  		updateDiscoDataForSummaryStepPreshowAutomaticPanel();
  	}
  }
  /**
   * Called by updateDiscoDataForSummaryStepPreshow when the automatic panel
   * is shown
   */
  private void updateDiscoDataForSummaryStepPreshowAutomaticPanel() {
  	// The automatic panel offers no mode or defaults choice, so these are fixed at defaults on and
  	// full monitoring.
  	boolean useDefaults 		= true;
  	boolean monitorCore  		= false;

  	MonitoringType monType = MonitoringType.FULL_MONITORING;
		// project state variables into system's state machine
    if(((DiscoWizMonitorCoreAutomaticPanel)m_panel).m_yesMonitor.isSelected())
    	monitorCore  		= true; 
    // putting data into object 
  	if (!m_dd.m_hadPreselectedSubnets) {
  		m_dd.m_monitoringValues = new InheritedMonitoringValueForSubnets(useDefaults,monType);
  	}
  	// The yes/no choice reaches both m_monitorHealth and the monitoring values.
  	m_dd.m_monitoringValues.setMonitorNewDevicesAfterDiscovery(monitorCore);
  	m_dd.m_monitorHealth = monitorCore;   		  	
  }
  /**
   * Called by updateDiscoDataForSummaryStepPreshow when the custom mode panel
   * is shown
   */
  private void updateDiscoDataForSummaryStepPreshowCustomPanel() {
  	boolean useDefaults 		= false;
  	boolean monitorCore  		= false;

  	MonitoringType monType = MonitoringType.FULL_MONITORING;
		// project state variables into system's state machine
    if(((DiscoWizMonitorCoreCustomModePanel)m_panel).m_useDefaults.isSelected())
    	useDefaults 	 		= true;
    if(((DiscoWizMonitorCoreCustomModePanel)m_panel).m_yesMonitor.isSelected())
    	monitorCore  		= true; 
    // When no mode radio is selected, full monitoring is used.
    if(((DiscoWizMonitorCoreCustomModePanel)m_panel).m_fullMonitoringRadio.isSelected())
    	monType = MonitoringType.FULL_MONITORING;
    else if(((DiscoWizMonitorCoreCustomModePanel)m_panel).m_responseMonitoringRadio.isSelected())
    	monType = MonitoringType.RESPONSE_MONITORING;
    else if(((DiscoWizMonitorCoreCustomModePanel)m_panel).m_snmpMonitoring.isSelected())
    	monType = MonitoringType.SNMP_TRAP_ONLY_MONITORING;
    // putting data into object 
  	m_dd.m_monitoringValues = new InheritedMonitoringValueForSubnets(useDefaults,monType);
  	m_dd.m_monitoringValues.setMonitorNewDevicesAfterDiscovery(monitorCore);
  	m_dd.m_monitorHealth = monitorCore;   		  	
  }
  /**
   * Called when user presses the finish button and we've made it here.  The 
   * configuration parameters are stored into the app properties.
   */
  public void makeChange() {
  	// so we've got the user input, based on the mode, we now push those
  	// values locally for transmission into the container on disco wiz complete
  	if(m_panel instanceof DiscoWizMonitorCoreCustomModePanel) {
  		makeChangeCustomPanel();
  	} else {
  		makeChangeAutomaticPanel();
  	}
  }
  /**
   * Only called when system is in automatic mode
   */
  private void makeChangeAutomaticPanel() {
  	boolean monitorCore = true;
    if (((DiscoWizMonitorCoreAutomaticPanel)m_panel).m_yesMonitor.isSelected()) {
    	// The choice is stored under AUTOMATIC_MODE so the next run starts from it in
    	// setUpAutomaticPanelControls.
    	m_dd.m_appGuiSet.setIntegerValue(DiscoWizMonitorCore.class, AUTOMATIC_MODE, YES);
    	monitorCore = true;
    }
    else {
    	m_dd.m_appGuiSet.setIntegerValue(DiscoWizMonitorCore.class, AUTOMATIC_MODE, NO);
    	monitorCore = false;
    }
    m_dd.m_monitorHealth = monitorCore;
    // Preselected subnet values are kept. Only their monitor-new-devices flag is overwritten
    // below.
    if (!m_dd.m_hadPreselectedSubnets){
    	MonitoringType monType = MonitoringType.FULL_MONITORING;
    	boolean useDefaults = true;
    	m_dd.m_monitoringValues = new InheritedMonitoringValueForSubnets(useDefaults, monType);
    }
    m_dd.m_monitoringValues.setMonitorNewDevicesAfterDiscovery(monitorCore);
    // update subnets in disco data with configuration selections
    updateSubnetInformation(m_dd.m_monitoringValues);
  }
  
  /**
   * Only called when system is in custom mode.
   */
  private void makeChangeCustomPanel() {
  	// If the step was never displayed, its controls were never initialised. The stored settings
  	// are used instead of reading the panel.
  	if (m_stepVisited) {
      MonitoringType monType = MonitoringType.FULL_MONITORING;
      boolean useDefaults = true;
      boolean monitorCore = true;
        
      if(((DiscoWizMonitorCoreCustomModePanel)m_panel).m_useDefaults.isSelected()) {
      	m_dd.m_appGuiSet.setIntegerValue(DiscoWizMonitorCore.class, USE_MONITOR_DEFAULTS, YES);
      	useDefaults = true;
      }
      else {
      	m_dd.m_appGuiSet.setIntegerValue(DiscoWizMonitorCore.class, USE_MONITOR_DEFAULTS, NO);
      	useDefaults = false;
      }
      if(((DiscoWizMonitorCoreCustomModePanel)m_panel).m_yesMonitor.isSelected()) {
      	m_dd.m_appGuiSet.setIntegerValue(DiscoWizMonitorCore.class, DISCO_MONITOR, YES);
      	monitorCore = true;
      }
      else {
      	m_dd.m_appGuiSet.setIntegerValue(DiscoWizMonitorCore.class, DISCO_MONITOR, NO);
      	monitorCore = false;
      }
      // When no mode radio is selected, MONITORING_MODE is not rewritten and full monitoring is
      // used.
      if(((DiscoWizMonitorCoreCustomModePanel)m_panel).m_fullMonitoringRadio.isSelected()) {
      	m_dd.m_appGuiSet.setIntegerValue(DiscoWizMonitorCore.class, MONITORING_MODE, FULL_MONITORING);
      	monType = MonitoringType.FULL_MONITORING;
      } 
      else if(((DiscoWizMonitorCoreCustomModePanel)m_panel).m_responseMonitoringRadio.isSelected()) {
      	m_dd.m_appGuiSet.setIntegerValue(DiscoWizMonitorCore.class, MONITORING_MODE, RESPONSE_MONITORING);
      	monType = MonitoringType.RESPONSE_MONITORING;
      } 
      else if(((DiscoWizMonitorCoreCustomModePanel)m_panel).m_snmpMonitoring.isSelected()) {
      	m_dd.m_appGuiSet.setIntegerValue(DiscoWizMonitorCore.class, MONITORING_MODE, SNMP_TRAP_MONITORING);
      	monType = MonitoringType.SNMP_TRAP_ONLY_MONITORING;
      }
      m_dd.m_monitoringValues = new InheritedMonitoringValueForSubnets(useDefaults, monType);
      m_dd.m_monitoringValues.setMonitorNewDevicesAfterDiscovery(monitorCore);
      // m_monitorHealth is kept equal to the flag just set on the monitoring values.
      m_dd.m_monitorHealth = monitorCore;
    }
    else { // only if we originally didnt have subnets preselected do we want to update info here
      // With preselected subnets and an unvisited step, m_monitoringValues and m_monitorHealth are
      // left exactly as the earlier steps set them.
      if(!m_dd.m_hadPreselectedSubnets) {

        // defaults for monitoring subnet, taken from the stored settings
        boolean usingDefaults = false; 
		    int defs = m_dd.m_appGuiSet.getIntegerValue(DiscoWizMonitorCore.class, USE_MONITOR_DEFAULTS, YES);
				if(defs == YES) {
					usingDefaults = true;
			  }
       	boolean monitorCore = false;
        int mon = m_dd.m_appGuiSet.getIntegerValue(DiscoWizMonitorCore.class,DISCO_MONITOR, YES);
				if(mon == YES) {
					monitorCore = true;
			  }
        m_dd.m_monitorHealth = monitorCore;
	      MonitoringType monType = MonitoringType.FULL_MONITORING;
	      int mode = m_dd.m_appGuiSet.getIntegerValue(DiscoWizMonitorCore.class, MONITORING_MODE, FULL_MONITORING);
        // An unrecognised stored mode falls back to full monitoring.
        switch(mode) {
          case FULL_MONITORING : 		monType = MonitoringType.FULL_MONITORING;
                                    break;
          case RESPONSE_MONITORING : 		monType = MonitoringType.RESPONSE_MONITORING;
                                    break;
          case SNMP_TRAP_MONITORING: 		monType = MonitoringType.SNMP_TRAP_ONLY_MONITORING;
                                    break;
          default:                  break;
        }
        // The settings are rebuilt only from storage, because the panel controls were never
        // initialised on this path.
        m_dd.m_monitoringValues = new InheritedMonitoringValueForSubnets(usingDefaults, monType);
        m_dd.m_monitoringValues.setMonitorNewDevicesAfterDiscovery(monitorCore);
    	}
    }
    // update subnets in disco data with configuration selections
    updateSubnetInformation(m_dd.m_monitoringValues);
  }
  /**
   * Matches the corresponding vector of subnet information with the currently
   * selected configuration parameters
   * 
   * @param type InheritedMonitoringValueForSubnets - value to use for each member
   * of subnet array.
   */
  private void updateSubnetInformation(InheritedMonitoringValueForSubnets type) {
    InheritedMonitoringValueForSubnets imvs;
    DRSubnetInfo currentSubnet;		
		// Each subnet receives its own new object, so a later change to one subnet's options does
		// not affect the others or the template passed in. An empty vector leaves nothing to
		// update.
		for(int i = 0; i < m_dd.m_subnets.size(); i++) {
			imvs = new InheritedMonitoringValueForSubnets(type.isUsingDefaults(),
													 													type.getMonitoringType(),
																										type.getCoreDevicesPollRate(),
																										type.getNonCoreDevicesPollRate(),
																										type.monitorNewDevicesAfterDiscovery());
			currentSubnet = (DRSubnetInfo) m_dd.m_subnets.elementAt(i);
			currentSubnet.setMonitoringOptions(imvs);
		}
  }

  /**
   * From DiscoWizFlowIf, returns the family completness
   *
   * @return boolean - true if all of the information in this family is complete,
   * false otherwise
   */
  public boolean familyComplete() {
    // This step never reports its family as complete.
    return false;
  }

  /**
   * Called by the method that processed the finish button
   *
   * @return true
   */
  public boolean finishValid() {
    return true;
  }
  /**
   * Name of section in the help file to load
   *
   * @return String - The section of the help file
   */
  public String getHelpSectionName() {
    return m_bundle.getString("IDS_HLP_Section");
  }
  /**
   * Topic within the section of the help file to load
   *
   * @return String - The topic of the help file
   */
  public String getHelpTopicName() {
    return m_bundle.getString("IDS_HLP_MonitorCore");
  }

  /**
   * Called by the action listener that handles the pressing of the help button
   */
  public void showHelp() {
    String helpSection = getHelpSectionName();
    // Help opens only when both the section and the topic are non-empty.
    if (helpSection != null && helpSection.length() > 0) {
      String helpTopic = getHelpTopicName();
      if (helpTopic != null && helpTopic.length() > 0) {
        HelpUtil.callHelp(helpSection, helpTopic);
      }
    }
  }

  /**
   * From DiscoWizFlowIf, grabs the step number of the following step
   *
   * @return int - the step number of the following step
   */
  public int nextStep() { return 1; }
  /**
   * Called from the server when the notification of the top level inheirtable
   * values request has been processed.
   * 
   * @param ev ServerEvent - contains a copy of the toplevelmonitoring value from
   * the server.
   */
	public void handleServerEvent(ServerEvent ev) throws ServerException {
    // Other event types are ignored. The waiting constructor stays blocked until an
    // InheritableValuesEvent arrives.
    if(ev instanceof InheritableValuesEvent) {
      synchronized(this) {
        // The payload is assumed to be an InheritedMonitoringValueForTopLevel. Any other type
        // throws before notifyAll runs.
        inAutomaticMode = ((InheritedMonitoringValueForTopLevel)((InheritableValuesEvent)ev).getInheritableValue()).isUsingAutomaticMode();
        m_numDevicesToBeMonitored = ((InheritedMonitoringValueForTopLevel)((InheritableValuesEvent)ev).getInheritableValue()).getNumDevicesToFullyMonitor();
        // Both fields are written before waking the constructor, so it sees a consistent pair.
        notifyAll();    
      }
    }
	}
}
