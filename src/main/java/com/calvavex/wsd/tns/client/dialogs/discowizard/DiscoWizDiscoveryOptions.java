package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryType;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import javax.swing.BorderFactory;

/**
 * Wizard step that picks one discovery type for every subnet in m_dd.m_subnets at once. It shares
 * its state with the other steps through DiscoData.
 */
public class DiscoWizDiscoveryOptions extends WizardStep implements DiscoWizFlowIf {

  // member data
  ResourceHandler       m_bundle;
  DiscoWizDiscoveryOptionsPanel         m_panel;


  // Gui Settings
  private static final String  USING_DEFAULTS      = "UsingDefaults";
  /**
   * These are persisted under the "UsingDefaults" key. USE_DEFAULTS is also the fallback when
   * reading, so a missing setting means defaults are used.
   */
  private static final int     USE_DEFAULTS        = 0;
  private static final int     DONT_USE_DEFAULTS   = 1;

  private static final String  NON_DEFAULT_VALUE   = "NonDefaultValue";
  /**
   * These numbers are stored in the application settings. Renumbering them would make settings
   * saved earlier be read as a different type.
   */
  private static final int     CORE_ONLY           = 1;
  private static final int     IP_ONLY             = 2;
  /**
   * ALL_DEVS is the fallback when reading, so a missing setting means all devices.
   */
  private static final int     ALL_DEVS            = 3;


  // step-to-step flow data
  DiscoData m_dd;

  protected boolean  m_done = false;

  private DiscoWizardDlg m_dlg;

  // When the discovery types are set using the radio buttons in this step, and then you try to go to
  // another step, and then come back to this step, all the values are lost. m_stepVisited 
  // used to remember if the user had already accessed this step, so it won't just use the default 
  // values when it comes back.
  protected boolean m_stepVisited;

  /**
   * constructor
   */
  public DiscoWizDiscoveryOptions( DiscoData dd, DiscoWizardDlg dlg ) {
    super( 1 );

    m_dd = dd;
    m_dlg = dlg;

    m_bundle = ResourceHandler.getResourceHandler( "com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard" );
    m_panel = new DiscoWizDiscoveryOptionsPanel(m_dd.m_frame, m_dd);
    m_panel.setBorder( BorderFactory.createEmptyBorder(10,10,0,0) );
    setActionPanel( m_panel );

    // set title, leadin, image
    setTitle( m_bundle.getString("IDS_TITLE_DISCOWIZ_DiscoOptions_Step") );
    setLeadin( m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoOptions_Leadin") );
    setImage( m_bundle.getImage("IDS_IMG_DISCOWIZ_DiscoOptions_West") );
    
    // Starting false makes the first beforeDisplay load the values. Nothing in this class resets
    // it, so later displays keep the user's selections.
    m_stepVisited = false;  // has not been visited
  }


  /**
   * if this page hasn't been visited in this dialog run-through, update the
   * dialog data with application set values.
   */
  public void beforeDisplay() {
    // Runs only on the first display. Later displays leave the check box and radio buttons as the
    // user left them.
    if( ! m_stepVisited ) {
      // assume all devices
      InheritedDiscoveryValues idoValues = new InheritedDiscoveryValues( DiscoveryType.DISCOVER_ALL_DEVICES, true);

      // try to get another value
      // from the user's preselection if there is
      // otherwise, from the application options

      if (m_dd.m_hadPreselectedSubnets) {
        // from the user's preselection in the previous step
        idoValues = m_dd.m_multipleSubnetsDiscoveryTypeOptions;
      } else if(	m_dd.m_isLocal || 		// is a faked "subnet - local NMS server"
                    m_dd.m_isNHops || 		// is a faked "subnet - N hops"
                    ! m_dd.m_hadPreselectedSubnets ) {

        // This branch runs whenever there were no preselected subnets. The stored application
        // settings then replace the all-devices assumption.
        boolean usingDefaults = false;
        // set to the application values

        // check if using global defaults
        if (	m_dd.m_appGuiSet.getIntegerValue( DiscoWizDiscoveryOptions.class, USING_DEFAULTS, USE_DEFAULTS ) ==
                USE_DEFAULTS )
          usingDefaults = true;

        // get the discovery type defined
        int recvd = m_dd.m_appGuiSet.getIntegerValue( DiscoWizDiscoveryOptions.class,
                                                      NON_DEFAULT_VALUE, ALL_DEVS );
        // An unrecognised stored value matches no case. idoValues then stays all devices with
        // defaults on, and the usingDefaults value read above is ignored.
        switch( recvd ) {
        case CORE_ONLY:
          idoValues = new InheritedDiscoveryValues( DiscoveryType.DISCOVER_CORE_DEVICES_ONLY, usingDefaults);
          break;
        case IP_ONLY:
          idoValues = new InheritedDiscoveryValues( DiscoveryType.DISCOVER_IP_DEVICES_ONLY, usingDefaults);
          break;
        case ALL_DEVS:
          idoValues = new InheritedDiscoveryValues( DiscoveryType.DISCOVER_ALL_DEVICES, usingDefaults);
          break;            
        default:
          break;
        }
      }
      // now use the idoValues
      if(  idoValues.isUsingDefaults() ) {
        // use defaults
        m_panel.m_useDefaults.setSelected( true );
        // Only the radio buttons are switched here. The question and description labels follow the
        // check box through its item listener, which Swing fires only when the selection actually
        // changes.
        m_panel.m_coreDevicesRadio.setEnabled(false);
        m_panel.m_allDevicesRadio.setEnabled(false);
        m_panel.m_allDevicesWithIpRadio.setEnabled(false);
      } else {
        // use the current setting
        m_panel.m_useDefaults.setSelected( false );
        m_panel.m_coreDevicesRadio.setEnabled(true);
        m_panel.m_allDevicesRadio.setEnabled(true);
        m_panel.m_allDevicesWithIpRadio.setEnabled(true);
      }

      // check the radio button of the discovery type
      if ( idoValues.getDiscoveryType().equals( DiscoveryType.DISCOVER_CORE_DEVICES_ONLY )) {
        // The ButtonGroup clears the other two radio buttons.
        m_panel.m_coreDevicesRadio.setSelected( true );
      } else if ( idoValues.getDiscoveryType().equals( DiscoveryType.DISCOVER_IP_DEVICES_ONLY )) {
        m_panel.m_allDevicesWithIpRadio.setSelected( true );
      } else if ( idoValues.getDiscoveryType().equals( DiscoveryType.DISCOVER_ALL_DEVICES )) {
        m_panel.m_allDevicesRadio.setSelected( true );
      } 

      // set the multipleSubnets selection
      m_dd.m_multipleSubnetsDiscoveryTypeOptions = idoValues;
    } // end if ! m_stepVisited

    // mark this step as visited
    m_stepVisited = true;
  } 


  /**
   * Stores the entered values and prepares the summary step.
   * @return always true
   */
  public boolean checkFields() {
    // The values must be stored before preShow so the summary step shows the current choice.
    // Nothing is written to the application settings here; that happens in makeChange.
    updateDiscoDataForSummaryStepPreshow();
    m_dd.m_summary.preShow();
    m_done = true;
    return true;
  } 


  /**
   * save the users's entered values
   */
  private void updateDiscoDataForSummaryStepPreshow() {
    boolean useDefaults = false;
    // If no radio button is selected, the type stays all devices.
    DiscoveryType discoType = DiscoveryType.DISCOVER_ALL_DEVICES;

    // check if using default
    if (m_panel.m_useDefaults.isSelected()) {
      useDefaults = true;
    }

    if (m_panel.m_coreDevicesRadio.isSelected()) {
      discoType = DiscoveryType.DISCOVER_CORE_DEVICES_ONLY;
    } else  if (m_panel.m_allDevicesWithIpRadio.isSelected()) {
      discoType = DiscoveryType.DISCOVER_IP_DEVICES_ONLY;
    } else  if (m_panel.m_allDevicesRadio.isSelected()) {
      discoType = DiscoveryType.DISCOVER_ALL_DEVICES;
    }
    // A new object replaces the shared one rather than changing the old one.
    m_dd.m_multipleSubnetsDiscoveryTypeOptions = new InheritedDiscoveryValues(discoType, useDefaults);
  } 


  /**
   * Save the users values and apply them to the subnets.
   */
  public void makeChange() {
    // if this page was visited, save all the previously set values 
    if (m_stepVisited) {
      // If no radio button is selected, the type stays all devices. NON_DEFAULT_VALUE is then not
      // written and keeps its old stored value.
      DiscoveryType discoType = DiscoveryType.DISCOVER_ALL_DEVICES;
      // Both branches below overwrite this initial value.
      boolean       useDefaults = true;

      // check if using global defaults
      if ( m_panel.m_useDefaults.isSelected() ) {
        // saving "use defaults" value
        m_dd.m_appGuiSet.setIntegerValue( DiscoWizDiscoveryOptions.class, 
                                            USING_DEFAULTS, USE_DEFAULTS);
        useDefaults = true;
      } else {
        useDefaults = false;
        m_dd.m_appGuiSet.setIntegerValue( DiscoWizDiscoveryOptions.class, 
                                            USING_DEFAULTS, DONT_USE_DEFAULTS);
      }

      // save the discovery type
      if ( m_panel.m_coreDevicesRadio.isSelected() ) {
        m_dd.m_appGuiSet.setIntegerValue( DiscoWizDiscoveryOptions.class,
                                            NON_DEFAULT_VALUE, CORE_ONLY);
        discoType = DiscoveryType.DISCOVER_CORE_DEVICES_ONLY;
      } else  if ( m_panel.m_allDevicesWithIpRadio.isSelected() ) {
        m_dd.m_appGuiSet.setIntegerValue( DiscoWizDiscoveryOptions.class,
                                            NON_DEFAULT_VALUE, IP_ONLY);
        discoType = DiscoveryType.DISCOVER_IP_DEVICES_ONLY;
      } else  if ( m_panel.m_allDevicesRadio.isSelected() ) {
        m_dd.m_appGuiSet.setIntegerValue( DiscoWizDiscoveryOptions.class,
                                            NON_DEFAULT_VALUE, ALL_DEVS);
        discoType = DiscoveryType.DISCOVER_ALL_DEVICES;
      }

      // also save it into the multipleSubnetselection
      m_dd.m_multipleSubnetsDiscoveryTypeOptions = new InheritedDiscoveryValues(discoType,
          useDefaults);
    } // end stepVisited     
    else if ( ! m_dd.m_hadPreselectedSubnets ) {
      // this page hasn't been visited, apply the application/default values
      DiscoveryType discoveryType = null;
      boolean usingDefaults = false;

      // Same reading as in beforeDisplay, but an unrecognised stored type keeps the usingDefaults
      // value read here rather than forcing it to true.
      if( m_dd.m_appGuiSet.getIntegerValue( DiscoWizDiscoveryOptions.class, USING_DEFAULTS, USE_DEFAULTS ) == USE_DEFAULTS )
        usingDefaults = true;

      // This is the type used when the stored value matches no case.
      discoveryType = DiscoveryType.DISCOVER_ALL_DEVICES;
      int recvd = m_dd.m_appGuiSet.getIntegerValue( DiscoWizDiscoveryOptions.class,
                                                    NON_DEFAULT_VALUE, ALL_DEVS );
      switch( recvd ) {
      case CORE_ONLY:
        discoveryType = DiscoveryType.DISCOVER_CORE_DEVICES_ONLY;
        break;
      case IP_ONLY:
        discoveryType = DiscoveryType.DISCOVER_IP_DEVICES_ONLY;
        break;
      case ALL_DEVS:
        discoveryType = DiscoveryType.DISCOVER_ALL_DEVICES;
        break;            
      default:
        break;
      }
      m_dd.m_multipleSubnetsDiscoveryTypeOptions = new InheritedDiscoveryValues( discoveryType , usingDefaults);
    } // end if ! stepVisited  
    // When the step was not visited but subnets were preselected, the preselection's values pass
    // through unchanged.
    updateSubnetInformation(m_dd.m_multipleSubnetsDiscoveryTypeOptions);
  } 


  /**
   * assigns the discovery options to the subnet objects
   */
  private void updateSubnetInformation(InheritedDiscoveryValues discoveryTypeOptions) {
    DRSubnetInfo currentSubnet;

    // An empty list changes nothing. Every element must be a DRSubnetInfo, or the cast throws
    // ClassCastException.
    for (int i=0; i < m_dd.m_subnets.size(); i++) {
      currentSubnet = (DRSubnetInfo) m_dd.m_subnets.elementAt(i);
      // Every subnet gets the same flag and type from the one shared object.
      currentSubnet.setUseGlobalDefaultDiscoveryType( discoveryTypeOptions.isUsingDefaults() );
      currentSubnet.setDiscoveryType( discoveryTypeOptions.getDiscoveryType() );
    }
  }


  /**
   * We won't ever be in a group of more than one step.
   */
  public boolean familyComplete() {
    return false;
  }


  /**
   * Finishing is allowed from this step.
   */
  public boolean finishValid() {
    return true;
  }


  /**
   * return the help section name
   */
  public String getHelpSectionName() {
    return m_bundle.getString( "IDS_HLP_Section" );
  } 

  /**
   * return the help topic name
   */
  public String getHelpTopicName() {
    return m_bundle.getString( "IDS_HLP_DiscoveryOptions" ); 
  } 

  /**
   * show the help
   */
  public void showHelp() {
    String helpSection = getHelpSectionName();
    // Help is called only when both the section and topic names are non-null and non-empty.
    if ( helpSection != null && helpSection.length()>0 ) {
      String helpTopic = getHelpTopicName();
      if( helpTopic != null && helpTopic.length()>0 )
        HelpUtil.callHelp( helpSection, helpTopic );
    }
  } 

  /**
   * sets the correct next step
   */
  public int nextStep() {
    // Always 1, whatever was selected on this step.
    return 1;
  }

}
