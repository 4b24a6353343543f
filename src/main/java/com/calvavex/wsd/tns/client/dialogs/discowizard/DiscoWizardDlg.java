package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMultinetEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseNodeLimitInfoEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryType;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForTopLevel;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Handles the Discovery Wizard.
 */
public class DiscoWizardDlg extends WizardStepController implements ServerEventHandler {
  private static Logger s_logger =
      Logger.getLogger (DiscoWizardDlg.class.getName());

  // Wizard step numbers
  public static final int INTRODUCTION_STEP        = 0;
  public static final int SPECIFY_SUBNETS_STEP     = 1;
  public static final int NODE_LIMIT_STEP          = 2;
  public static final int MONITOR_CORE_STEP        = 3;
  public static final int NETWORK_SECURITY_STEP    = 4;
  public static final int IP_PHONE_STEP            = 5;
  public static final int IP_PHONE_SECURITY_STEP   = 6;
  public static final int DISCOVERY_OPTIONS_STEP   = 7;
  public static final int SCHEDULED_DISCOVERY_STEP = 8;
  public static final int SUMMARY_STEP             = 9;

  // number of total steps in wizard
  private static final int NUM_STEPS = 10;

  // value of NORMAL_NEXT_STEP indicates the next wizard
  // step should be calculated by adding the value returned by nextStep()
  // to the current step's number
  private static final int NORMAL_NEXT_STEP = -1;
  /**
   * Holds a one-shot target step set by forceStep, or NORMAL_NEXT_STEP.
   */
  private int m_forceStep = NORMAL_NEXT_STEP;

  // Results delivered by handleServerEvent.
  private InheritedDiscoveryValues m_discoValues = null;
  private InheritedMonitoringValueForSubnets m_monitoringValue = null;
  private InheritedMonitoringValueForTopLevel m_topLvelVals = null;
  // The server's multinet and subnets, asked for by a remote client, which has no database.
  private DRMultinetInfo m_multinetInfo = null;
  private Vector m_databaseSubnets = null;

  // Shared data
  WizardGUI m_wizard;
  /**
   * A single DiscoData instance is handed to every step and the summary, so all pages read and
   * write the same values.
   */
  public DiscoData m_dd = new DiscoData();
  ResourceHandler m_bundle;

  public static final int FAMILY = 1;
  // Values of m_result
  public static final int FINISHED = 0;
  public static final int NOTFINISHED = 1;

  // Return result
  public int m_result;

 /**
    * Constructor.
    *
    * @param parent the frame this was launched by.
    * @param multinetIDs vector of DRMultinetID that if not empty signals
    * that the first page of the discovery wizard should be skipped
    * and the new subnet(s) should be discovered.
    */
  public DiscoWizardDlg (BVCFrame parent, Vector multinetIDs) {

    // get the gui settings
    m_dd.m_appGuiSet = ApplicationGuiStickySettings.getMapSettings();

    // determine the number of phone and nonphone nodes
    // already in the database
    ServerSession server = parent.getServer ();

    try {
      // The request is sent while holding this monitor, and handleServerEvent is synchronized, so
      // the reply cannot call notifyAll before wait() has released the lock. The wait has no
      // timeout, so the constructor blocks until a DatabaseNodeLimitInfoEvent arrives.
      synchronized (this) {
        DatabaseInterface di =
              (DatabaseInterface)server.getServerCmdObj(
                "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
          di.getNodeLimitInfo (this);
          this.wait();
      }
    }
    catch (Exception e) {
      // If the request fails, the node and subnet limits in m_dd keep whatever values DiscoData
      // starts with.
      if (s_logger.isEnabledFor (Level.ERROR)) {
          s_logger.log(Level.ERROR,
            "LaunchDV.execute (Remote Exception): " +
            "Unable to get ip." , e);
      }
    }

    // default result
    m_result = NOTFINISHED;

    // get the bundle to let access the .properties file
    m_bundle = ResourceHandler.getResourceHandler(
      "com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");

    // set the amount of steps for the wizard
    setStepCount (NUM_STEPS);

    // share the DiscoData to all pages
    m_dd.m_frame = parent;
    // The summary is created before the steps because it is registered as the SUMMARY_STEP page
    // below.
    m_dd.m_summary = new DiscoWizSummary (m_dd);
    m_dd.m_discoverLinks = true;

    // create the intro page
    DiscoWizDiscoType discoTypeStep = new DiscoWizDiscoType (m_dd);

    //boolean value indicating whether we do not show the intro screen and
    //visit our selected steps immediately to make sure they have the
    //appropriate setting default selections
    boolean preVisitSelectedSteps = false;

    //determine if multinets were passed in, in which case their
    //subnets are discovered
    boolean initSubs = (multinetIDs != null && multinetIDs.size() > 0);
    if (initSubs) {
      //change the default choices for the displayed wizard steps
      //and select the seed link option
      preVisitSelectedSteps = true;
      m_dd.m_isLocal = false;
      m_dd.m_isNHops = false;
      m_dd.m_subnets = new Vector();

      // Selects option 2 in both the option array and the panel, so the two stay consistent while
      // the intro page is skipped.
      discoTypeStep.m_valueOption[0].setSelected(false);
      discoTypeStep.m_valueOption[1].setSelected(false);
      discoTypeStep.m_valueOption[2].setSelected(true);
      ((WizardOptionListPanel)discoTypeStep.m_panel).setSelected(
        0,false);
      ((WizardOptionListPanel)discoTypeStep.m_panel).setSelected(
        1,false);
      ((WizardOptionListPanel)discoTypeStep.m_panel).setSelected(
        2,true);

      DBDatabaseAccessInterface db =  (DBDatabaseAccessInterface)CFComponentFactory
        .getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      //create a vector of DRSubnetInfo objects based on the DRMultinetIDs passed in
      m_dd.m_subnets.clear();
      for(int i=0; i<multinetIDs.size(); i++) {
        DRMultinetID mid = (DRMultinetID)multinetIDs.elementAt(i);
        Vector subnetInfos = getSubnetsOnMultinet(db, mid);
        if(subnetInfos != null) {
          for(int j=0; j<subnetInfos.size(); j++) {
            DRSubnetInfo sni = (DRSubnetInfo)subnetInfos.get(j);
            m_dd.m_subnets.add(sni);
          }
        }
      }

      // Read before branching because both branches fall back to these default login values.
      String defaultNbxPassword =
        m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_PasswordValue");
      String defaultNbxUsername =
        m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_UsernameValue");

      boolean nonConflictingSubnetInformation = true;
      boolean noSubnetsSupplied = false;
      // An empty list skips the conflict check. It then takes the base-values branch below without
      // showing the warning.
      if(m_dd.m_subnets.size() > 0) {
        nonConflictingSubnetInformation = checkForNonConflictingSubnetInformation();
      } else {
        noSubnetsSupplied = true;
      }
      // The first subnet stands for all of them only when every subnet agrees, or when there is
      // just one.
      if(nonConflictingSubnetInformation && !noSubnetsSupplied) {
        //use the first subnet as the representational subnet for the rest
        DRSubnetInfo subnetToUse = (DRSubnetInfo)m_dd.m_subnets.elementAt(0);

        //Now we know all the subnets will have the same values,
        //so we populate the dialog store data based on the first subnet.
        //populate the DiscoData object with the communication str
        m_dd.m_subnetsWithConflictingDiscoveryParameters = false;
        // Community strings are copied only when the subnet does not use SNMP defaults. Otherwise
        // they are null.
        m_dd.m_multipleSubnetsAdditionalCommsStrings =
          !subnetToUse.isSnmpDefault();
        if(m_dd.m_multipleSubnetsAdditionalCommsStrings) {
          m_dd.m_multipleSubnetsReadCommunityStrings =
            subnetToUse.getSnmpRead();
          m_dd.m_multipleSubnetsWriteCommunityStrings =
            subnetToUse.getSnmpWrite();
        } else {
          m_dd.m_multipleSubnetsReadCommunityStrings = null;
          m_dd.m_multipleSubnetsWriteCommunityStrings = null;
        }
        //populate the DiscoData object with NBX info
        m_dd.m_multipleSubnetsHaveNbxPhones = subnetToUse.doNbx();
        m_dd.m_multipleSubnetsUseIpPhoneLoginDefaults =
          subnetToUse.isHttpDefault();

        //Populate the DiscoData discovery and monitoring options with
        //the values for the subnet that will be discovered.
        //To do this we have to talk to the server and wait for a response.
        try {
          synchronized (this) {
            InheritableValuesInterface valuesInterface =
              (InheritableValuesInterface)m_dd.m_frame.getServer().
              getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
            valuesInterface.getSubnetDiscoveryType((DRSubnetID)subnetToUse.getId(), this);
            this.wait();
          }
        } catch (Exception serverException) {
          if(s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, "DiscoWizardDlg:constructor", serverException);
          }
        }

        //populate discovery option data with values for subnet
        m_dd.m_multipleSubnetsDiscoveryTypeOptions = new InheritedDiscoveryValues();
        // The field is cleared after it is taken, so a later request whose reply carries no
        // discovery value cannot pick up this one. With no reply value, the defaults from the
        // no-argument constructor stay.
        if(m_discoValues != null) {
          m_dd.m_multipleSubnetsDiscoveryTypeOptions = m_discoValues;
          m_discoValues = null;
        }

        //populate monitoring option data with values for subnet
        try {
          synchronized (this) {
            InheritableValuesInterface valuesInterface =
              (InheritableValuesInterface)m_dd.m_frame.getServer().
              getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
            valuesInterface.getSubnetMonitoringType((DRSubnetID)subnetToUse.getId(), this);
            this.wait();
          }
        } catch (Exception serverException) {
          if(s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, "DiscoWizardDlg:constructor",
              serverException);
          }
        }

        m_dd.m_monitoringValues = new InheritedMonitoringValueForSubnets();
        // Same take-and-clear rule as for m_discoValues. Without a reply, the no-argument defaults
        // are kept.
        if (m_monitoringValue != null) {
          m_dd.m_monitoringValues = m_monitoringValue;
          m_monitoringValue = null;
        }

        //populate login data
        if(subnetToUse.isHttpDefault()) {
          m_dd.m_multipleSubnetsIpPhonePassword = defaultNbxPassword;
          m_dd.m_multipleSubnetsIpPhoneUsername = defaultNbxUsername;
        } else {
          //get the values from the subnet
          m_dd.m_multipleSubnetsIpPhonePassword = subnetToUse.getHttpPassword();
          m_dd.m_multipleSubnetsIpPhoneUsername = subnetToUse.getHttpUsername();
        }
      } else {
        //mark the flag that states that the values displayed
        //are for a base conditon and not actual conflicting values
        m_dd.m_subnetsWithConflictingDiscoveryParameters = true;

        //populate the DiscoData object with the communication str
        m_dd.m_multipleSubnetsAdditionalCommsStrings = false;
        m_dd.m_multipleSubnetsReadCommunityStrings = null;
        m_dd.m_multipleSubnetsWriteCommunityStrings = null;

        //populate the DiscoData object with NBX info
        m_dd.m_multipleSubnetsHaveNbxPhones = true;
        m_dd.m_multipleSubnetsUseIpPhoneLoginDefaults = true;
        m_dd.m_multipleSubnetsIpPhonePassword = defaultNbxPassword;
        m_dd.m_multipleSubnetsIpPhoneUsername = defaultNbxUsername;

        //populate discovery option data with values for subnet
        m_dd.m_multipleSubnetsDiscoveryTypeOptions = new InheritedDiscoveryValues(
          DiscoveryType.DISCOVER_ALL_DEVICES, true);

        //populate monitoring option data with values for subnet
        m_dd.m_monitoringValues = new InheritedMonitoringValueForSubnets(true,
          MonitoringType.FULL_MONITORING);
        m_dd.m_monitoringValues.setMonitorNewDevicesAfterDiscovery(true);

        // The warning is only for a real conflict, not for an empty subnet list.
        if(!nonConflictingSubnetInformation) {
          doConflictingSubnetsWarning();
        }
      }
      //flag that we did obtain pre-selected subnets
      m_dd.m_hadPreselectedSubnets = true;
    }
    else {
      //flag that we did not obtain any preselected subnets
      m_dd.m_hadPreselectedSubnets = false;
    }

    BaseApi_FeatureInventoryInterface inventory =
      BaseApi_FeatureInventoryFactory.getInventory();
    BaseApi_FeatureInterface scalabilityFeature =
      inventory.getFeature (0);
    boolean featureEnabled = scalabilityFeature.isEnabled();

    // Note: The following put statements really need to match 
    // the order of the class's static constants
    this.setStep (INTRODUCTION_STEP, discoTypeStep);
    this.setStep (SPECIFY_SUBNETS_STEP,
        new DiscoWizSpecifySubnets (m_dd));
    this.setStep (NODE_LIMIT_STEP,
        new DiscoWizNodeLimit (m_dd));
    this.setStep (MONITOR_CORE_STEP,
        new DiscoWizMonitorCore (m_dd));
    this.setStep (NETWORK_SECURITY_STEP,
        new DiscoWizNetworkSecurity (m_dd));
    this.setStep (IP_PHONE_STEP,
        new DiscoWizIpPhone (m_dd));
    this.setStep (IP_PHONE_SECURITY_STEP,
        new DiscoWizIpPhoneSecurity (m_dd, this));
    this.setStep (DISCOVERY_OPTIONS_STEP,
        new DiscoWizDiscoveryOptions (m_dd, this));
    this.setStep (SCHEDULED_DISCOVERY_STEP,
        new DiscoWizScheduledDiscovery (m_dd));
    this.setStep (SUMMARY_STEP, m_dd.m_summary);

    // Applied after the preselected-subnet logic, so when the feature is disabled this replaces
    // any discovery options taken from the subnets.
    if (!featureEnabled) {
      m_dd.m_multipleSubnetsDiscoveryTypeOptions = new InheritedDiscoveryValues(
        DiscoveryType.DISCOVER_ALL_DEVICES, false);
    }

    // do preVisit on the selected steps when subnets were passed in
    if(preVisitSelectedSteps) {
        // The intro page is skipped in this case, so these steps get beforeDisplay() now to fill
        // in their default selections from m_dd.
        this.getStep(MONITOR_CORE_STEP).beforeDisplay();
        this.getStep(NETWORK_SECURITY_STEP).beforeDisplay();
        this.getStep(IP_PHONE_STEP).beforeDisplay();
        this.getStep(IP_PHONE_SECURITY_STEP).beforeDisplay();
        // The discovery options step is only pre-visited when the feature is enabled.
        if (featureEnabled) {
          this.getStep(DISCOVERY_OPTIONS_STEP).beforeDisplay();
        }
    }

    // show the wizard gui
    if (initSubs) {
      //subnets were passed in, so the introduction step is skipped
      int [] preSteps = {INTRODUCTION_STEP};
      // preSteps marks the introduction step as already passed when subnets were handed in.
      m_wizard = new DiscoWizardGUI (parent, NUM_STEPS,
                    m_bundle.getString(
                      "IDS_TITLE_DISCOWIZARDDLG_Frame"), this, FAMILY,
                      preSteps);
    }
    else {
      m_wizard = new DiscoWizardGUI (parent, NUM_STEPS,
                    m_bundle.getString(
                      "IDS_TITLE_DISCOWIZARDDLG_Frame"), this);
    }
  }

  /**
   * Saves the settings, stores the subnet details and hands the
   * subnets to the server for discovery.
   */
  public void wizardFinished() {
    super.wizardFinished();

    m_dd.m_appGuiSet.saveProperties();

    // get subnet info, from the server in a remote client, which has no database of its own
    boolean remote = App.GetInstance().remoteClientOpEnabled();
    DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)CFComponentFactory
      .getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    Vector subnetsInDatabase = remote ? getServerSubnets() : db.getSubnets();
    // Each database subnet updates at most the first entered subnet equal to it. The break stops
    // it from being applied again.
    for(int i=0; i<subnetsInDatabase.size(); i++) {
      DRSubnetInfo subnetToMatch = remote ? (DRSubnetInfo)subnetsInDatabase.elementAt(i) : db.getSubnet(
        (DRSubnetID)subnetsInDatabase.elementAt(i));
      for(int j=0; j<m_dd.m_subnets.size(); j++) {
        DRSubnetInfo currentSubnet = (DRSubnetInfo)m_dd.m_subnets.elementAt(j);
        //what if a user inputs duplicated subnet data in the dialog box?
        //to resolve this we have to verify that a DRSubnetInfo is not
        //updated more than once
        if(currentSubnet.equals(subnetToMatch)){
          // The entered subnet takes the database id before its details are written back.
          currentSubnet.setId(subnetToMatch.getId());
          if (remote)
            setServerSubnetAdditionalDetails(currentSubnet, subnetToMatch);
          else
            db.setSubnetAdditionalDetails(currentSubnet);
          break;
        }
      }
    }

    //get the server and hand it the subnets to be discovered
    final SwingWorker worker = new SwingWorker() {
      public Object construct() {
          try {
            InheritableValuesInterface valuesInterface =
              (InheritableValuesInterface)m_dd.m_frame.getServer().
              getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
            valuesInterface.setSubnetsToBeDiscovered(
              new Vector(m_dd.m_subnets));
          } catch (Exception serverException) {
            if(s_logger.isEnabledFor(Level.ERROR)) {
              s_logger.log(Level.ERROR, "DiscoWizardDlg:wizardFinished", serverException);
            }
          }
          return null;
      }
      public void finished() {
      }
    };
    worker.startWorking();
    // Set as soon as the worker has been started. It does not wait for the server call, and errors
    // from that call are only logged.
    m_result = FINISHED;
  }

  /**
   * Gets the subnets on a multinet. A remote client asks the server for the multinet, whose
   * subnets come as the database's copies of them; null if the multinet is not found.
   */
  private Vector getSubnetsOnMultinet(DBDatabaseAccessInterface db, DRMultinetID mid) {
    if (!App.GetInstance().remoteClientOpEnabled())
      return db.getSubnetsOnMultinet(mid);
    m_multinetInfo = null;
    try {
      synchronized (this) {
        ((DatabaseInterface)m_dd.m_frame.getServer().getServerCmdObj(
          "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand")).getMultinet(mid, this);
        this.wait();
      }
    } catch (Exception e) {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "DiscoWizardDlg:getSubnetsOnMultinet", e);
    }
    return m_multinetInfo != null ? m_multinetInfo.getSubnets() : null;
  }

  /**
   * Gets the subnets of the server's database, for a remote client.
   */
  private Vector getServerSubnets() {
    m_databaseSubnets = new Vector();
    try {
      synchronized (this) {
        ((DatabaseInterface)m_dd.m_frame.getServer().getServerCmdObj(
          "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand")).getSubnets(this);
        this.wait();
      }
    } catch (Exception e) {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "DiscoWizardDlg:getServerSubnets", e);
    }
    return m_databaseSubnets;
  }

  /**
   * Stores the entered details of a subnet in the server's database, for a remote client. The
   * server sets the discovery range and the discovered flag too, so those stay the database's.
   */
  private void setServerSubnetAdditionalDetails(DRSubnetInfo entered, DRSubnetInfo inDatabase) {
    DRSubnetInfo details = new DRSubnetInfo(entered, false);
    details.setDiscoRange(inDatabase.getDiscoRange());
    details.setDiscovered(inDatabase.isDiscovered());
    try {
      ((DatabaseInterface)m_dd.m_frame.getServer().getServerCmdObj(
        "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand")).setSubnet(details, this);
    } catch (Exception e) {
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "DiscoWizardDlg:setServerSubnetAdditionalDetails", e);
    }
  }

  /**
   * Stores the node limit values and inheritable values sent by the
   * server and wakes up the waiting request.
   *
   * @param e the ServerEvent object containing the requested values.
   */
   public synchronized void handleServerEvent (ServerEvent e) {
     // Each branch must end in notifyAll, because every request in this class waits on this object
     // for exactly one reply.
     if(e instanceof DatabaseNodeLimitInfoEvent) {
      DatabaseNodeLimitInfoEvent de = (DatabaseNodeLimitInfoEvent)e;
      // Limit index 0 is stored as the non-phone limit and index 1 as the phone limit.
      m_dd.m_nonPhoneLimit = de.getNodeLimit(0);
      m_dd.m_phoneLimit =    de.getNodeLimit(1);
      m_dd.m_subnetLimit =   de.getSubnetLimit();
      this.notifyAll();
     }
     else if(e instanceof DatabaseGetMultinetEvent) {
      m_multinetInfo = ((DatabaseGetMultinetEvent)e).getInfo();
      this.notifyAll();
     }
     else if(e instanceof DatabaseGetSubnetsEvent) {
      m_databaseSubnets = ((DatabaseGetSubnetsEvent)e).getSubnets();
      this.notifyAll();
     }
     else if(e instanceof InheritableValuesEvent) {
      if(((InheritableValuesEvent)e).getInheritableValue() instanceof
        InheritedDiscoveryValues) {
         m_discoValues =  (InheritedDiscoveryValues)
          (((InheritableValuesEvent)e).getInheritableValue());
      }
      else if(((InheritableValuesEvent)e).getInheritableValue() instanceof
        InheritedMonitoringValueForTopLevel) {
         m_topLvelVals =  (InheritedMonitoringValueForTopLevel)
          (((InheritableValuesEvent)e).getInheritableValue());
      }
      else if(((InheritableValuesEvent)e).getInheritableValue() instanceof
        InheritedMonitoringValueForSubnets) {
         m_monitoringValue =  (InheritedMonitoringValueForSubnets)
          (((InheritableValuesEvent)e).getInheritableValue());
      }
      // This wakes the waiter even when the value matches none of the types above. The caller then
      // finds its field still null and falls back to default values.
      this.notifyAll();
     }
  }


  /**
   * Get the next step for this controller.
   *
   * @param current The current wizard step.
   * @return The next step to be displayed.
   */
  public int nextStep(int current) {
    int next;
    // m_forceStep is used once and then reset, so only the next forward move is redirected.
    if (m_forceStep == NORMAL_NEXT_STEP) {
      WizardStep ws = this.getStep(current);
      DiscoWizFlowIf wsFlow = (DiscoWizFlowIf)ws;
      // The step's nextStep() returns an offset, not a step number. For example, current 3 with an
      // offset of 2 gives step 5. Every registered step must implement DiscoWizFlowIf, or this
      // cast fails.
      next = current + wsFlow.nextStep();
    } else {
      next = m_forceStep;
      m_forceStep = NORMAL_NEXT_STEP;
    }
    // Every step reached going forward is recorded, so previousStep retraces the path actually
    // taken rather than stepping back by offsets.
    m_logIndex++;
    m_stepLog[m_logIndex] = next;
    return next;
  }

  /**
   * Get the previous step for this controller.
   *
   * @param current The current wizard step.
   * @return The previous step to be displayed.
   */
  public int previousStep(int current) {
    // Pops one entry off the same log that nextStep pushes. For a path 0, 1, 3, Back from 3
    // returns 1.
    m_logIndex--;
    return m_stepLog[m_logIndex];
  }

  /**
   * Force a step.
   */
  protected void forceStep(int step) {
    // Nothing is forced if the target is already the last logged step. Otherwise doNext() leads to
    // nextStep, which consumes m_forceStep.
    if(m_stepLog[m_logIndex] != step) {
      m_forceStep = step;
      m_wizard.doNext();
    }
  }

  /**
   * Check if the subnets that are to be discovered at once
   * have non conflicting communication strings, ip phone login
   * info, discovery type and monitoring information.
   *
   * @return a boolean value which is true if there are no conflicting
   * settings according to the above and a value of false if there
   * is any setting that conflicts across the subnets.
   */
  protected boolean checkForNonConflictingSubnetInformation() {

    boolean subnetParametersMatch = true;

    //if we only have one subnet no conflict
    if(m_dd.m_subnets.size() > 1) {
      //get all values of first subnet
      //and use this as the check for the rest
      //if one of them conflicts then there
      //is a conflict across all subnets
      //
      //Note: The first values dealing with simple booleans and strings
      //are stored for quick comparison against all subsequent subnets.
      //Discovery type and monitoring types are created by messaging
      //to the server and waiting for a response.  So not to take this time
      //for the first subnet and then again in the loop, the data collected for
      //for the first subnet is used in the comparison of the subsequent subnets.
      DRSubnetInfo firstSubnetInfo = (DRSubnetInfo)m_dd.m_subnets.elementAt(0);
      //first simple boolean and string options
      boolean doNbx =  firstSubnetInfo.doNbx();
      boolean useSnmpDefaults = firstSubnetInfo.isSnmpDefault();
      String [] snmpRead = firstSubnetInfo.getSnmpRead();
      String [] snmpWrite = firstSubnetInfo.getSnmpWrite();
      boolean useNbxDefaults = firstSubnetInfo.isHttpDefault();
      String httpUsername = firstSubnetInfo.getHttpUsername();
      String httpPassword = firstSubnetInfo.getHttpPassword();
      //populate the discovery type data
      try {
        synchronized (this) {
          InheritableValuesInterface valuesInterface =
            (InheritableValuesInterface)m_dd.m_frame.getServer().
            getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
          valuesInterface.getSubnetDiscoveryType((DRSubnetID)firstSubnetInfo.getId() , this);
          this.wait();
        }
      } catch (Exception serverException) {
        if(s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, "DiscoWizardDlg:check for non conflicting info", serverException);
        }
      }
      InheritedDiscoveryValues discoType = new InheritedDiscoveryValues();
      if(m_discoValues != null) {
        discoType = m_discoValues;
        m_discoValues = null;
      }
      //the monitoring options of the subnets are only obtained and
      //compared when the top level monitoring is not in automatic mode
      this.getTopLevelMonitoringValues();
      InheritedMonitoringValueForSubnets monitoringType =
        new InheritedMonitoringValueForSubnets();
      if((m_topLvelVals != null) && (!m_topLvelVals.isUsingAutomaticMode())) {
        try {
          synchronized (this) {
            InheritableValuesInterface valuesInterface =
              (InheritableValuesInterface)m_dd.m_frame.getServer().
              getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
            valuesInterface.getSubnetMonitoringType((DRSubnetID)firstSubnetInfo.getId() ,this);
            this.wait();
          }
        } catch (Exception serverException) {
          if(s_logger.isEnabledFor(Level.ERROR)) {
           s_logger.log(Level.ERROR, "DiscoWizardDlg:check for non conflicting info", serverException);
          }
        }
        if(m_monitoringValue != null) {
          monitoringType = m_monitoringValue;
          m_monitoringValue = null;
        }
      }

      DRSubnetInfo currentSubnetInfo = null;
      //now for all other subnets compare the values to the
      //values of the first subnet
      for(int i=1; i < m_dd.m_subnets.size(); i++) {
        currentSubnetInfo = (DRSubnetInfo)m_dd.m_subnets.elementAt(i);
        //perform simple checks on booleans and strings first
        //then do the expensive check of getting Inheritable values
        //from the server if need be.
        if((doNbx != currentSubnetInfo.doNbx()) ||
           (useSnmpDefaults != currentSubnetInfo.isSnmpDefault()) ||
           (useNbxDefaults != currentSubnetInfo.isHttpDefault())) {
            subnetParametersMatch = false;
            break;
        }

        // The flags above already match here, so community strings matter only when neither subnet
        // uses SNMP defaults.
        if(useSnmpDefaults == false) {
          if(!commStringsMatch(snmpRead, snmpWrite,
                      currentSubnetInfo.getSnmpRead(), currentSubnetInfo.getSnmpWrite())) {
            subnetParametersMatch = false;
            break;
          }
        }

        if(useNbxDefaults == false) {
          // If both are non-null they must be equal. If exactly one is null, that is a mismatch.
          // Both null counts as a match.
          if(httpUsername != null && currentSubnetInfo.getHttpUsername() != null) {
            if(!httpUsername.equals(currentSubnetInfo.getHttpUsername())) {
              subnetParametersMatch = false;
              break;
            }
          }
        else if((httpUsername != null) || (currentSubnetInfo.getHttpUsername() != null)) {
          subnetParametersMatch = false;
          break;
        }

          // Same null rules as for the username.
          if(httpPassword != null && currentSubnetInfo.getHttpPassword() != null) {
            if(!httpPassword.equals(currentSubnetInfo.getHttpPassword())) {
              subnetParametersMatch = false;
              break;
            }
          }
          else if((httpPassword != null) || (currentSubnetInfo.getHttpPassword() != null)) {
            subnetParametersMatch = false;
            break;
          }
        }
      //now get discovery options subnets
      try {
        synchronized (this) {
          InheritableValuesInterface valuesInterface =
            (InheritableValuesInterface)m_dd.m_frame.getServer().
            getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
          valuesInterface.getSubnetDiscoveryType(
            (DRSubnetID)currentSubnetInfo.getId() , this);
          this.wait();
        }
      } catch (Exception serverException) {
        if(s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, "DiscoWizardDlg:DiscoWizardDlg:check for non conflicting info", serverException);
        }
      }
      // If the server returns no discovery value for this subnet, its discovery type is not
      // compared.
      if(m_discoValues != null) {
        InheritedDiscoveryValues currentDiscoType = m_discoValues;
        m_discoValues = null;
        if(!discoType.equals(currentDiscoType)) {
          subnetParametersMatch = false;
          break;
        }
      }

      //if the top level is not in automatic mode compare the
      //monitoring options, ignoring the poll rates
      if((m_topLvelVals != null) && (!m_topLvelVals.isUsingAutomaticMode())) {
        //get the monitoring values for the current subnet
        try {
          synchronized (this) {
            InheritableValuesInterface valuesInterface =
              (InheritableValuesInterface)m_dd.m_frame.getServer().
              getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
            valuesInterface.getSubnetMonitoringType(
              (DRSubnetID)currentSubnetInfo.getId() , this);
            this.wait();
          }
        } catch (Exception serverException) {
          if(s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, "DiscoWizardDlg:DiscoWizardDlg:check for non conflicting info", serverException);
          }
        }
        if(m_monitoringValue != null) {
          InheritedMonitoringValueForSubnets currentMonitoringType = m_monitoringValue;
          m_monitoringValue = null;
          // Poll rates may differ between subnets without counting as a conflict.
          if(!monitoringType.equalsIgnorePollRates(currentMonitoringType)) {
            subnetParametersMatch = false;
            break;
          }
        }
      }
    }
    }

    return subnetParametersMatch;
  }

  /**
   * Requests the top level monitoring values from the server.
   */
  private void getTopLevelMonitoringValues() {

    try {
      synchronized (this) {
        InheritableValuesInterface valuesInterface =
          (InheritableValuesInterface)m_dd.m_frame.getServer().
          getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
        // The reply arrives through handleServerEvent as an InheritedMonitoringValueForTopLevel
        // and is stored in m_topLvelVals.
        valuesInterface.getTopLevelMonitoringType(this);
        this.wait();
      }
    } catch (Exception serverException) {
      if(s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "DiscoWizardDlg:getTopLevelMonitoringValues", serverException);
      }
    }
  }

  /**
   * Compare the comm string values from the two subnets...
   *
   * @param readOne first arrays value of snmp read strings
   * @param writeOne first arrays value of snmp write strings
   * @param readTwo second arrays values of snmp read strings
   * @param writeTwo second arrays value of the snmp write strings
   * @return true if all four arrays have the same values
   */
  protected boolean commStringsMatch(String [] readOne, String [] writeOne,
                                   String [] readTwo, String [] writeTwo) {
    //check for mismatched nulls
    if((readOne != null && readTwo == null) || (readOne == null && readTwo != null)
      || (writeOne != null && writeTwo == null) || (writeOne == null && writeTwo != null)) {
        return false;
    }
    boolean match = true;
    //Check for read strings to be the same
    if(readOne != null && readTwo != null) {
      // Order is ignored: with equal lengths, each first entry only has to appear somewhere in the
      // second array. So {"a","b"} and {"b","a"} match.
      if(readOne.length == readTwo.length){
        for(int readCheck = 0; readCheck < readOne.length; readCheck++) {
          boolean foundInSecondReadArray = false;
          for(int j = 0; j < readTwo.length; j++) {
            if(readTwo[j].equals(readOne[readCheck])) {
              foundInSecondReadArray = true;
              break;
            }
          }
          if(foundInSecondReadArray == false) {
            match = false;
            break;
          }
        }
      } else {
        match = false;
      }
    }

    //if the read strings match, check the write strings.
    if(match) {
      // Reached only when the read strings matched. Two null write arrays count as a match.
      if(writeOne != null && writeTwo != null) {
        if(writeOne.length != writeTwo.length) {
          match = false;
        }
          for(int writeCheck = 0; writeCheck < writeOne.length; writeCheck++) {
              boolean foundInSecondWriteArray = false;
              for(int j = 0; j < writeTwo.length; j++) {
                if(writeTwo[j].equals(writeOne[writeCheck])) {
                    foundInSecondWriteArray = true;
                    break;
                }
              }
            if(foundInSecondWriteArray == false) {
              match = false;
              break;
            }
          }
      }
    }

    return match;
  }

  /**
   * Let the user know that the subnets chosen have conflicts
   * and that as a result a base set of rules will be applied
   * for all subnets.
   */
  protected void doConflictingSubnetsWarning() {
    String warningString =
      m_bundle.getString("IDS_LABEL_conflictingSubnetWarning");

    // Shown from the constructor, before the wizard window is created.
    OptionPane.showMessageDialog(m_dd.m_frame,warningString,
      JOptionPane.WARNING_MESSAGE);
  }


  /**
   * Sets the wizard gui.
   */
  protected void setWizard(DiscoWizardGUI wizard) {
    m_wizard = wizard;
  }
}
