package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.dialogs.password.PasswordDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsSecurityHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Point;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**LockCommand: Command which locks the client application using a
 * password.
 */
public class LockCommand extends ClientCommand 
    implements ClientCommandCallbackIf, ServerEventHandler
{
    /** log4j logger */
    private static Logger s_logger = Logger.getLogger(LockCommand.class.getName());

	/** Related child apps the user is warned about before the password dialog is shown */
	private static final String DEVICE_VIEW			= "DeviceView";
	private static final String SWITCH_MANAGER		= "SwitchManager";
	private static final String ROUTER_MANAGER		= "RouterManager";
	private static final String NJACK_CONFIG		= "NJackConfiguration";
	private static final String RMON_VIEW			= "RMONView";	
	
	/** OptionsSecurityHandler received from server */
	private OptionsSecurityHandler m_securityOptions;
	
	/** Set when handleServerEvent has delivered the server's reply */
	private boolean m_optionsReceived;
	
	/** Resource handler used to obtain this command's strings. */
	private ResourceHandler m_rb = 
		ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/commands/LockCmd");	

	/**  Constructor for LockCommand
	 *  @param factory parent <b>creating</b> this <b>command</b>.
	 *  @param receiver this command's receiver parent window reference.
	 */
	public LockCommand(BVCFactory factory, BVCFrame receiver)
	{
		super(factory, receiver, APPLICATION_COMMAND);
	}
	
	/** Execute the lock command 
	 *  @param atLocation the location of the most recent mouse click
     */
	public void execute(Point atLocation)
	{
		/* If the lock feature is enabled in the feature inventory, process 
		   the command, otherwise inform the user that it is not enabled */
		if (isFeatureEnabled())
		{
		    // threadCallback blocks on server round trips and dialogs, so it is handed to the
		    // client command queue rather than run on the calling thread.
		    callbackInThread(ClientCommand.getClientCmdQ(), this);
		}
		else
		{
		    String featureName = m_rb.getString("IDS_MSG_LockFeatureName");
		    String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(featureName);
		    WrappingOptionPane.showMessageDialog(m_parentFrame, msg);
		}
	}	

	/**
	 * Executes in a worker thread.
	 * See {@link com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf ClientCommandCallbackIf} for
	 * details.
	 */
	public void threadCallback()
	{
	    // Blocks until handleServerEvent delivers the server's reply. Returns null when the
	    // options server command object is missing or the request fails.
	    OptionsSecurityHandler securityOptions = getSecurityOptions();
	    if (securityOptions == null)
	    {
	        if (s_logger.isEnabledFor(Level.ERROR))
	            s_logger.log(Level.ERROR, "LockCommand: security options could not be obtained from the server");
	        return;
	    }
	    
		// if password is set on, show password dialog
		if (securityOptions.m_passwordRequired)
		{
			// Warn the user about related child apps that should be closed
			// before locking, unless the warning has been turned off.
			String[] apps = getActiveChildApps();
			// getActiveChildApps always returns five names, so in practice only the server-side
			// flag decides whether the warning appears.
			if (apps.length>0 && securityOptions.m_showRelatedAppsWarning)
			{
				// construct list of related apps
				StringBuffer childApps = new StringBuffer();
				for (int i=0; i<apps.length; i++)
				{
					childApps.append("   -  ");
					// Each app name forms a resource key, e.g. "IDS_MSG_Window_DeviceView". A new
					// app name needs a matching key.
					childApps.append(m_rb.getString("IDS_MSG_Window_"+apps[i]));
					childApps.append("\n");
				}
				
				// get instructions and construct message
				DisplayOnlyTextPane message = new DisplayOnlyTextPane();
				String appName = SISystemInfo.getSystemInfo().getAppName(0);
				message.setText(m_rb.get("IDS_MSG_CloseRelatedApps", new Object[]{appName, childApps}));
				
				JCheckBox dontShowAgain = new JCheckBox(m_rb.getString("IDS_DontShowAgain"));
				Object[] components = new Object[]{message, dontShowAgain};
				OptionPane.showMessageDialog(m_parentFrame, components, JOptionPane.WARNING_MESSAGE);
				if (dontShowAgain.isSelected())
				{
					// The change is saved through the server so the warning stays off on later
					// locks. setSecurityOptions blocks until the server answers.
					securityOptions.m_showRelatedAppsWarning = false;
					setSecurityOptions(securityOptions);
				}
			}
			
			try
			{
				// show dialog on UI thread
			    SwingUtilities.invokeAndWait(new Runnable()
				    {
						public void run()
			            {
							// create password dialog
						    PasswordDlg dlg = new PasswordDlg(m_parentFrame, m_parentFrame.getServer());
						    
						    // and show it
						    dlg.show();
			            }
				    });
			}
			catch (InterruptedException ex)
			{
				// interrupted while waiting for the dialog; the dialog is still shown, so it is not
				// shown again
			}
			catch (InvocationTargetException ex)
			{
				// the dialog threw an exception, log it.
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Error showing password dialog", ex);
			}
		}
		else
		{
			// password is off, let user know and give option of turning it on
			String message = m_rb.get("IDS_MSG_FeatureIsOff", SISystemInfo.getSystemInfo().getFullAppName());
			int result = WrappingOptionPane.showConfirmDialog(m_parentFrame, message, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			
			// turn on the password feature in options dialog
			if (result == JOptionPane.YES_OPTION)
			{
			    // invokeLater queues the options dialog on the UI thread and returns at once. This
			    // thread does not wait for the user.
			    SwingUtilities.invokeLater(new Runnable() {
					public void run()
			        {
						// lookup localized tab name
						String securityTabName = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.options.Options").getString("securityTitle");
						// create options dialog and select security tab
						OptionsDlg od = new OptionsDlg(m_parentFrame, m_parentFrame);
						od.setClientCommandQueue(ClientCommand.getClientCmdQ());
						// The security tab is found by its localized title, read from the options
						// dialog's own resources, so the title must match that bundle's
						// "securityTitle".
						od.setSelectedTab(od.getTabIndexByName(securityTabName));
						od.show();
						
						// start working thread to see if password has been turned on
						SwingWorker worker = new SwingWorker()
						{
						    // getSecurityOptions blocks on the server, so it runs in the worker,
						    // off the UI thread.
						    public Object construct()
						    {
						        return getSecurityOptions();
						    }
						    
						    // The lock is queued again only if the user turned the password on.
						    // Otherwise the command ends here.
						    public void finished()
						    {
						        OptionsSecurityHandler securityOptions = (OptionsSecurityHandler)get();
						        // if option is turned on, re-execute command
								if (securityOptions != null && securityOptions.m_passwordRequired)
								{
									callbackInThread(ClientCommand.getClientCmdQ(), LockCommand.this);
								}
						    }
						};
						worker.startWorking();
			        }
				});
			}
		}
		
		
	}

	
	/**
	 * Get the list of related child apps the user is warned about.
	 * 
	 * @return List of app names.
	 */
	private String[] getActiveChildApps()
	{
		// This is a fixed list, not a query of open windows. The warning names all five apps
		// whenever it is shown.
		return new String[] {DEVICE_VIEW, SWITCH_MANAGER, ROUTER_MANAGER, NJACK_CONFIG, RMON_VIEW};
	}

	/**
	 * Method to determine if this feature is enabled.
	 * If the feature is enabled then a value of true is
	 *	returned, otherwise a value of false is returned.
	 *  
     *	@return - boolean value indicating is the feature is enabled.
	 */
	private boolean isFeatureEnabled()
	{
		BaseApi_FeatureInventoryInterface fi =
			BaseApi_FeatureInventoryFactory.getInventory();
		
		// Feature entry 10 of the inventory gates this command.
		return fi.getFeature(10).isEnabled();
	}

	/**
	 * Query the server for the current security settings.
	 * Method blocks while waiting for a response from the server.
	 * @return the security options, or null if they could not be obtained from the server.
	 */
	final OptionsSecurityHandler getSecurityOptions()
	{
		// This monitor pairs the request with the notify() in handleServerEvent. It is held while
		// the request is sent and released only inside wait(), so a reply cannot notify before the
		// waiter is ready.
		synchronized (this)
        {
		    try
            {
				// Cleared first so a failed or interrupted request returns null rather than an
				// earlier reply.
				m_securityOptions = null;
				m_optionsReceived = false;
				
				// Get the current session's Options server command object
				// directly from the server session.
				ServerSession server = m_parentFrame.getServer();
				OptionsInterface oi = (OptionsInterface)server.getServerCmdObj(
				        "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				
				// send the getOptions request; the response arrives
				// through handleServerEvent()
				if (oi != null)
				{
					// The class name tells the server which options handler to send back.
					oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsSecurityHandler", this);
					
					// wait until we get the response (in handleServerEvent)
					while (!m_optionsReceived)
						wait();
				}
			}
            catch(ServerException ex)
            {
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "LockCommand (Remote Exception): ", ex);
			}
            catch(InterruptedException ie)
            {
                // ignore, null will be returned if there was a problem
            }
		}
			
			
		return m_securityOptions;
	}

	/**
	 * Set the current security settings.
	 * Method blocks while waiting for a response from the server.
	 * @see #getSecurityOptions()
	 * @param options new security settings.
	 * @see #handleServerEvent(ServerEvent)
	 */
	private void setSecurityOptions(OptionsSecurityHandler options)
	{
		synchronized (this)
        {
		    try
            {
				// Set before sending so the field holds the new settings even if no event arrives.
				// handleServerEvent then overwrites it with the server's reply.
				m_securityOptions = options;
				
				// same approach as getSecurityOptions()
				ServerSession server = m_parentFrame.getServer();
				OptionsInterface oi = (OptionsInterface)server.getServerCmdObj(
				        "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				if (oi != null )
				{
					oi.setOptionsConfirmed(options, this);
					
					// wait for handleServerEvent()
					wait();
				}
			}
            catch(ServerException ex)
            {
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "LockCommand (Remote Exception): ", ex);
			}
            catch(InterruptedException ie)
            {
                // ignore
            }
		}
	}
	
	/** 
	 * Handle the Options Event: store the received security options
	 * and wake up the waiting request.
	 * @param e the options event object
	 */
	public void handleServerEvent(final ServerEvent e)
		throws ServerException
	{
		synchronized (this)
        {
            // Every event delivered here must be an OptionsEvent carrying an
            // OptionsSecurityHandler. Any other type throws ClassCastException.
            OptionsEvent oe = (OptionsEvent) e;
            m_securityOptions = (OptionsSecurityHandler) (oe.m_oh);
            m_optionsReceived = true;
            
            // wake up getSecurityOptions() or setSecurityOptions()
            notify();
        }
	}
}
