package com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsLiveUpdateHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/*
 ***************************************************************************
 * CLASS:		LUSetupWizard
 * PACKAGE: 	com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard
 *
 * Description: This class displays a wizard asking questions regarding Live Update.
 *****************************************************************************
 */
public class LUSetupWizard extends WizardStepController
                                 implements ServerEventHandler
{

  private static Logger s_logger = Logger.getLogger(LUSetupWizard.class.getName());
  WizardGUI             m_wizard;       // Wizard GUI
  ResourceHandler       m_bundle;       // Resource handler

  public LUSetupWizardData     m_discoData; // The class that holds the data collected by the wizard.

  public final static int FINISHED          = 0;
  public final static int NOTFINISHED       = 1;

  public int                   m_result        = NOTFINISHED;

  public final static int CONN_TYPE_STEP 		= 0;
  public final static int CUSTOM_STEP 	 		= 1;
  public final static int SUMMARY_STEP   		= 2;
  public final static int FAMILY1               = 1;



  private LUSetupWizardConnectionTypeStep m_FCWStep1;
  private LUSetupWizardProxySettingsStep m_FCWStep2;
  private LUSetupWizardSummaryStep      	 m_FCWStep3;

  public BVCFrame				m_frame;

  OptionsLiveUpdateHandler m_oh;

  OptionsGeneralHandler m_gOh;

    public LUSetupWizard(BVCFrame parent)
    {
        m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard.LUSetupWizardResource");

        m_frame = parent;

        ServerSession server = m_frame.getServer();

        // initialize options
        try{
	        // The request is sent while holding this lock, so a reply on another thread cannot
	        // enter handleServerEvent until wait() releases it, and its notifyAll cannot come
	        // before the wait.
	        synchronized(this){

				OptionsInterface oi = (OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsLiveUpdateHandler",this);

				wait(); // until handleServerEvent delivers the options
	        }
        }catch (Exception e)
        {
        	if (s_logger.isEnabledFor(Level.ERROR))
        		s_logger.log(Level.ERROR,"OptionsGeneral.init (Remote Exception): Unable to get properties from server.", e );

  		}


        // A second round trip fetches the general options; m_bAllowOptions decides below whether
        // the wizard is built at all.
        try{
	        synchronized(this){
				OptionsInterface oi = (OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler",this);

				wait(); // until handleServerEvent delivers the options
	        }
        } catch (Exception e){
	          if (s_logger.isEnabledFor(Level.ERROR))
	        		s_logger.log(Level.ERROR,"OptionsGeneral.init (Remote Exception): Unable to get properties from server.", e );
        }

		// When options are not allowed or could not be fetched, no data, steps or GUI are built
		// and the wizard counts as already finished.
		if ( m_oh != null && m_gOh != null && m_gOh.m_bAllowOptions ) // don't create wizard if options are not allowed
		{
	        m_discoData = new LUSetupWizardData();
	        // The data bean starts from the stored Live Update options, so the steps open showing
	        // the current settings.
	        m_discoData.m_useBrowser = m_oh.m_bUseBrowser;
	        m_discoData.m_useProxy = m_oh.m_bUseProxy;
	        m_discoData.m_proxyPort = m_oh.m_proxyPort;
	        m_discoData.m_proxyServer = m_oh.m_proxyServer;
	        m_discoData.m_useAuthentication = m_oh.m_bUseAuthentication;
	        m_discoData.m_proxyUsername = m_oh.m_proxyUsername;
	        m_discoData.m_proxyPassword = m_oh.m_proxyPassword;

	        // Create the summary step first; the other steps refer to it through the data bean.
	        m_discoData.m_summary = new LUSetupWizardSummaryStep(m_discoData,parent);

	        // Create the wizard steps in order
	        m_FCWStep1 = new LUSetupWizardConnectionTypeStep(m_discoData,parent);
	        m_FCWStep2 = new LUSetupWizardProxySettingsStep(m_discoData,parent);
	        // Step 3 is the same object as m_discoData.m_summary, so setData reads the edited data
	        // through it.
	        m_FCWStep3 = m_discoData.m_summary;

	        // Insert the steps into the controller
	        setStepCount( 3 ) ;                    // Indicate total number of steps
	        setStep( CONN_TYPE_STEP, m_FCWStep1 ) ; // Set the first step
	        setStep( CUSTOM_STEP,    m_FCWStep2 ) ; // Set the second step
	        setStep( SUMMARY_STEP,   m_FCWStep3 ) ; // Set the third step

	        m_wizard = new WizardGUI( parent, 10, m_bundle.getString("IDS_TITLE_LUSETUPWIZ_Frame") ,this);
		} else {
			m_result = FINISHED;
		}
    }


    public void setData()
    {
      // The steps edit the shared data bean; copy its values back into the Live Update handler
      // before it is sent.
      m_oh.m_bUseBrowser = m_FCWStep3.m_data.m_useBrowser;
      m_oh.m_bUseProxy	= m_FCWStep3.m_data.m_useProxy	;
      m_oh.m_proxyServer = m_FCWStep3.m_data.m_proxyServer;
      m_oh.m_proxyPort = m_FCWStep3.m_data.m_proxyPort;
      m_oh.m_bUseAuthentication = m_FCWStep3.m_data.m_useAuthentication;
      m_oh.m_proxyUsername = m_FCWStep3.m_data.m_proxyUsername;
      m_oh.m_proxyPassword = m_FCWStep3.m_data.m_proxyPassword;

      // The summary panel's checkbox is stored as m_bAllowOptions, which the constructor checks
      // before building the wizard.
      m_gOh.m_bAllowOptions =  m_FCWStep3.m_panel.isShowNextTimeSelected();

    	ServerSession server = m_frame.getServer();
        // Each save is tried on its own, so a failure of the first does not stop the second;
        // failures are only logged at debug level.
        try{
        	OptionsInterface oi = (OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
        	oi.setOptions(m_oh, this);

        } catch (Exception e){
        	if (s_logger.isEnabledFor(Level.DEBUG))
        		s_logger.log(Level.DEBUG,"OptionsGeneral.init (Remote Exception): Unable to get properties from server.", e );
        }

        try{
        	OptionsInterface oi = (OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
        	oi.setOptions(m_gOh, this);

        } catch (Exception e){
            if (s_logger.isEnabledFor(Level.DEBUG))
            	s_logger.log(Level.DEBUG,"OptionsGeneral.init (Remote Exception): Unable to get properties from server.", e );
        }
    }

	/* (non-Javadoc)
	 * @see com.calvavex.wsd.tns.server.core.ServerEventHandler#handleServerEvent(com.calvavex.wsd.tns.server.core.ServerEvent)
	 */
	public void handleServerEvent(ServerEvent e)
	{
		// Only OptionsEvent replies are expected here; any other ServerEvent type fails this cast.
		OptionsEvent oe = (OptionsEvent) e;

	    synchronized(this){

		    if (oe.m_oh instanceof OptionsLiveUpdateHandler)
		    	m_oh = (OptionsLiveUpdateHandler) oe.m_oh;
		    else if (oe.m_oh instanceof OptionsGeneralHandler)
		    	m_gOh = (OptionsGeneralHandler) oe.m_oh;
		  // Wakes the constructor waiting on this object once either handler has been stored.
		  notifyAll();
	    }
	}

	public boolean configurationCompleted()
	{
 		// Also true when the wizard was never shown because options are not allowed or unavailable.
 		return m_result == FINISHED;
	}

    public int nextStep( int oldStep )
    {
      // Determine the new step
      WizardStep ws = getStep( oldStep ) ;

      LUSetupWizardFlowIf wsFlow = (LUSetupWizardFlowIf) ws ;

      // Steps return an offset, not an index: from step 0, CUSTOM_STEP (1) gives step 1 and
      // SUMMARY_STEP (2) gives step 2. Every step must implement LUSetupWizardFlowIf for the cast
      // above.
      int newStep = oldStep + wsFlow.nextStep() ;

      // Add to wizard steps array
      m_logIndex++;
      // Records the step in the controller's step log.
      m_stepLog[m_logIndex] = newStep;

      return newStep ;
    }

    public void wizardFinished()
    {
      // setData catches its own exceptions, so m_result becomes FINISHED even when saving fails.
      setData();
      m_result = FINISHED;
    }
}
