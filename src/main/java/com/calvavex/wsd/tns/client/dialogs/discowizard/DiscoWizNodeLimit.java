package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseNodeLimitInfoEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardIntroPanel;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This panel displays the node limit for the user.
 */
public class DiscoWizNodeLimit extends WizardStep implements DiscoWizFlowIf, ServerEventHandler
{
    private static Logger s_logger = Logger.getLogger(DiscoWizNodeLimit.class.getName());

    protected ResourceHandler m_bundle;

    /**
     * The discovery data structure
     */
    DiscoData m_dd;

    /**
     * Are we done?
     */
    protected boolean m_done = false;

	private int m_scalabilityNonPhoneLimit;

	private boolean m_limitReceived = false;

    /**
     * Constructor.
     *
     * @param dd The discovery control structure
     */
    public DiscoWizNodeLimit(DiscoData dd) 
    { 
        // step content type: action panel
        super(1);
        
        m_dd = dd;
        
        m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
        
        //
        // Populate the three main areas (title, leadin, image)
        //
        setTitle(m_bundle.getString("IDS_TITLE_DISCOWIZ_NodeLimit_Step"));
        setLeadin(m_bundle.getString("IDS_LABEL_DISCOWIZ_NodeLimit_Leadin"));
        setImage(m_bundle.getImage("IDS_IMG_DISCOWIZ_NodeLimit_West"));

		//
		// Get the base string
		//
        String mainText = m_bundle.getString("IDS_LABEL_DISCOWIZ_NodeLimit_Main");
		
		//
		// Add the base string information
		//
        Object subs[] =
        {
            SISystemInfo.getSystemInfo().getFullAppName(),
            new Integer(m_dd.m_nonPhoneLimit)
        };

        mainText = MessageFormat.format(mainText, subs);
		
		//
		// Add the advanced package information, if applicable
		//
		if(!isScalabilityEnabled())
		{
			// The request is issued while this monitor is held. wait() releases the monitor, so a
			// handleServerEvent on another thread cannot call notify() before this thread is
			// waiting.
			synchronized(this)
			{
				ServerSession server = m_dd.m_frame.getServer();
		
				try
				{
					DatabaseInterface dsi =
						(DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");				
					dsi.getUpperNodeLimitInfo((ServerEventHandler)this);
					// Blocks the constructor until handleServerEvent stores the limit and calls
					// notify().
					this.wait();
				}
				catch(Exception e)
				{
					if (e instanceof InterruptedException)
					{
						Thread.currentThread().interrupt();
					}
					if (s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, "DiscoWizNodeLimit (Remote Exception): "
								+ "Unable to get node limit.", e);
					}
				}
			}
			
            Object[] params =
            {
                SISystemInfo.getSystemInfo().getAdvancedPackageName(),
                new Integer(m_scalabilityNonPhoneLimit)
            };

			if(m_limitReceived)
			{
				mainText = mainText + MessageFormat.format(
						m_bundle.getString("IDS_LABEL_DISCOWIZ_NodeLimit_AP"), params);
			}
		}

        //
        // Create the panel for this step
        //
        WizardIntroPanel p = new WizardIntroPanel(mainText);

        setActionPanel(p);
    }
    
    //****************************************
    //
    // WizardStep overrides
    //
    //*****************************************/
 
    /**
     * Complete this step by checking the fields once.
     */
    public void makeChange()
    {
        // m_done ensures that checkFields() runs only on the first call.
        if (m_done == false)
        {
            checkFields();
        }
    }

    /**
     * Check out fields. 
     * @return <code>true</code> if successful, <code>false</code> if failures
     */
    public boolean checkFields()
    {
        // Always succeeds, since this step has no input to validate.
        m_done = true;
        return(true);
    }

    //****************************************
    //
    // DiscoWizFlowIf Interface Implementations
    //
    //*
    
    /**
     * get my CMS help section name
     * 
     * @return the help section name
     */
    public String getHelpSectionName()
    {
        return(m_bundle.getString("IDS_HLP_Section"));
    }

    /**
     * get my CMS help topic name
     * 
     * @return the help topic name
     */
    public String getHelpTopicName()
    {
        return(m_bundle.getString("IDS_HLP_NodeLimit"));
    }

    /**
     * Initiate and show the online help for this panel.
     */
    public void showHelp()
    {
        String h = getHelpSectionName();
        // Help is opened only when both the section and the topic names are non-empty.
        if(h != null && h.length() > 0)
        {
            String t = getHelpTopicName();
            if(t != null && t.length() > 0)
            {
                HelpUtil.callHelp(h, t);
            }
        }
    }

    public boolean familyComplete() { return(false); }
    public boolean finishValid()    { return(true); }
    
    /**
     * nextStep override.
     *
     * @return next step
     */
    public int nextStep()
    {
		return 1;
    }
	
	/**
	 * Gets called by the server to handle server side events sent
	 * to the client via any of the network services
	 *
	 * @param e the ServerEvent that occurred.
	 */
	public void handleServerEvent(ServerEvent e)
	{
		// The event must be a DatabaseNodeLimitInfoEvent. Any other type causes a
		// ClassCastException here, before notify() is reached.
		DatabaseEvent de = (DatabaseEvent)e;
		DatabaseNodeLimitInfoEvent event = (DatabaseNodeLimitInfoEvent)e;
		
		// Holding the same monitor as the waiting constructor makes the stored limit visible to it
		// after it wakes.
		synchronized(this)
		{
			m_scalabilityNonPhoneLimit = event.getNodeLimit(0);
			m_limitReceived = true;
			notify();
		}
	}
	
	private boolean isScalabilityEnabled()
	{
		BaseApi_FeatureInventoryInterface inventory = 
			BaseApi_FeatureInventoryFactory.getInventory();
		// feature 0: scalability
		BaseApi_FeatureInterface feature = 
			inventory.getFeature(0);
		return feature.isEnabled();
	}
}
