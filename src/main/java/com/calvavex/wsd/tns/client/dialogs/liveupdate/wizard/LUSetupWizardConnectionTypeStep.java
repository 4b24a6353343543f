/*
 * Builds the connection-type step of the Live Update setup wizard, offering browser, direct and
 * custom options and keeping the choice in the shared LUSetupWizardData. The constructor
 * preselects an option from the data's flags. checkFields turns the selection back into the
 * browser and proxy flags, and loads proxy settings from the browser when that option is picked.
 * nextStep then returns the offset the controller adds to this step's index. A custom connection
 * goes on to the proxy step, and any other choice goes straight to the summary.
 */
package com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIBrowserInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import javax.swing.BorderFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Step of the Live Update setup wizard asking for the connection type.
 */
public class LUSetupWizardConnectionTypeStep extends WizardStep implements LUSetupWizardFlowIf
{

  private static Logger s_logger = Logger.getLogger(LUSetupWizardConnectionTypeStep.class.getName());

  ResourceHandler	m_bundle;
  WizardOptionListPanel m_panel;
  BVCFrame	m_frame;
  /**
   * Shared with the other steps and the controller; this step writes the connection flags and, for
   * the browser option, the proxy fields into it.
   */
  public LUSetupWizardData	m_data;

  protected WizardOptionList m_valueOptionList;
  protected WizardOption[]   m_valueOption;
  /**
   * Each constant is both the index into m_valueOption and the value passed to that option's
   * constructor.
   */
  protected final static int   VALUE_BROWSER   	  = 0;  // "Browser" radio button
  protected final static int   VALUE_DIRECT  	  = 1;  // "Direct Connect" radio button
  protected final static int   VALUE_CUSTOM  	  = 2;  // "Custom" radio button

  /**
   * Creates a new LUSetupWizardConnectionTypeStep.
   * @param data the data collected by the wizard.
   * @param frame the parent frame.
   */
  public LUSetupWizardConnectionTypeStep(LUSetupWizardData data, BVCFrame frame)
  {
        // Call the manditory super constructor
        super( 1 ) ;

        m_data = data;

        m_frame = frame;

        m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard.LUSetupWizardResource");

        setTitle(m_bundle.getString("IDS_TITLE_LUSETUPWIZ_CONNTYPE_Step"));

        setLeadin(m_bundle.getString("IDS_LABEL_LUSETUPWIZ_CONNTYPE_Leadin"));

        setImage( m_bundle.getImage("IDS_IMG_LUSETUPWIZ_CONNTYPE_West"));

        m_valueOptionList = new WizardOptionList( 1 );

        m_valueOption = new WizardOption[3];
          m_valueOption[VALUE_BROWSER] = new WizardOption(m_bundle.getString("IDS_CHKBOX_LUSETUPWIZ_CONNTYPE_Browser"),m_bundle.getString("IDS_LABEL_LUSETUPWIZ_CONNTYPE_Browser" ), VALUE_BROWSER, false, null );
          m_valueOption[VALUE_DIRECT] = new WizardOption(m_bundle.getString("IDS_CHKBOX_LUSETUPWIZ_CONNTYPE_Direct"),m_bundle.getString("IDS_LABEL_LUSETUPWIZ_CONNTYPE_Direct" ), VALUE_DIRECT, true, null );
          m_valueOption[VALUE_CUSTOM] = new WizardOption(m_bundle.getString("IDS_CHKBOX_LUSETUPWIZ_CONNTYPE_Custom"),m_bundle.getString("IDS_LABEL_LUSETUPWIZ_CONNTYPE_Custom" ), VALUE_CUSTOM, false, null );
        for ( int i = 0; i < 3; i++) m_valueOptionList.addOption( m_valueOption[i] );


        m_panel = new WizardOptionListPanel(m_valueOptionList );
        m_panel.setBorder(BorderFactory.createEmptyBorder(20,20,0,0));
        setActionPanel( m_panel) ;


        // Must run after m_panel is created, because selectOption sets the selection on it.
        selectOption();

  }

  public void selectOption()
  {
	// Select the option that reflects the choice already made.
	if (m_data.m_useBrowser){
		// The browser flag wins when both flags are true; with both false, as after a failed
		// browser load, the direct option is selected.
		m_panel.setSelected( VALUE_BROWSER, true );
	}else if (m_data.m_useProxy){
		m_panel.setSelected( VALUE_CUSTOM, true );
	}else{
		m_panel.setSelected( VALUE_DIRECT, true );
	}
	return;
  }

  private void useBrowserSettings()
  {
	SIBrowserInfo browserSettings = new SIBrowserInfo();
    // The result of load becomes the browser flag; any exception thrown while reading the settings
    // propagates to checkFields.
    m_data.m_useBrowser = browserSettings.load();

    m_data.m_useProxy = browserSettings.getUseProxy();
	// Server, port and credentials are overwritten only when the browser reports a proxy, so
	// earlier values in the data otherwise remain.
	if (m_data.m_useProxy)
	{
		m_data.m_proxyServer = browserSettings.getProxyServer();
		m_data.m_proxyPort = browserSettings.getProxyPort();
		m_data.m_useAuthentication = browserSettings.getUseAuthentication();
		// Username and password are copied only when authentication is on; otherwise the previous
		// values stay.
		if (m_data.m_useAuthentication)
		{
			m_data.m_proxyUsername = browserSettings.getProxyUsername();
			m_data.m_proxyPassword = browserSettings.getProxyPassword();
		}
	}
  }

  protected WizardOptionListPanel getStep1Panel( )
  {
    return m_panel ;
  }

  /**
   * Returns the offset to the next step: the proxy settings step for a custom
   * connection, otherwise the summary step.
   */
  public int nextStep()
  {
    // The result is an offset, not an index: the controller adds it to this step's index 0, so
    // custom yields step 1 (proxy settings) and anything else yields step 2 (summary).
    if (m_valueOption[VALUE_CUSTOM].isSelected()){
    	return LUSetupWizard.CUSTOM_STEP;
    }
    else{
      //preShow
      m_data.m_summary.preShow();
      // preShow is called just before, because the summary is reached here without passing through
      // the proxy step.
      return LUSetupWizard.SUMMARY_STEP;
    }
  }
	public void makeChange()
	{
		if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG,"LUSetupWizardConnectionTypeStep: makeChange()");
	}

  public boolean checkFields()
  {
    // If no option is selected, none of the branches run, the flags keep their values and the
    // check still passes.
    if (m_valueOption[VALUE_CUSTOM].isSelected()){
      m_data.m_useProxy = true;
      m_data.m_useBrowser = false;

    }else if (m_valueOption[VALUE_BROWSER].isSelected()){

      try{
        useBrowserSettings();
      }catch(Exception e){
        if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR,"Could not get the browser settings",e);

        // The warning names the application and the custom option as the way to enter proxy
        // settings by hand.
        String msg = m_bundle.get("IDS_LABEL_LUSETUPWIZ_BrowserSettingError", SISystemInfo.getSystemInfo().getFullAppName(), m_bundle.getString("IDS_CHKBOX_LUSETUPWIZ_CONNTYPE_Custom" ));
		OptionPane.showMessageDialog(m_frame, msg, OptionPane.WARNING_MESSAGE );

        // Clearing both flags makes selectOption pick the direct option, and returning false
        // reports that the check failed.
        m_data.m_useProxy = false;
        m_data.m_useBrowser = false;

        selectOption();

        return false;
      }
	}else if( m_valueOption[VALUE_DIRECT].isSelected()){
      m_data.m_useProxy = false;
      m_data.m_useBrowser = false;
	}

    return true;
  }

  /**
   * Finish is not available from this step.
   */
  public boolean finishValid()
  {
    return false;
  }

  /**
   * Back is not available from this step.
   */
  public boolean backValid()
  {
    return false;
  }

  /**
   * Calls help.
   */
  public void showHelp()
  {
	HelpUtil.callHelp( 	m_bundle.getString("IDS_HLP_LUSETUPWIZ"),
	                	m_bundle.getString("IDS_HLP_CONNTYPE_STEP") );
  }

}
