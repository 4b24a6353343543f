package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.network.NetworkAccessInterface;
import com.calvavex.wsd.tns.server.commands.network.NetworkLocalInfoEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
This class provides the choices to the network administrator as to 
the scope of the discovery: local subnet, all subnets or specified subnets.
*/
public class DiscoWizDiscoType extends WizardStep implements DiscoWizFlowIf,
                                                             ServerEventHandler
{
    private static Logger s_logger =
        Logger.getLogger(DiscoWizDiscoType.class.getName());

    /** Indicates to the flow that the "enter specifics" step should be taken. */
    protected static final int SPECIFY = 1;

    /** Indicates to the flow that the "NODELIMIT" step should be taken. */
    protected static final int NODELIMIT = 2;

    /** Indicates to the flow that the "links" step should be taken. */
    protected static final int LINKS = 3;

    /** settings key under which the chosen option is saved */
    private static final String DISCO_TYPE = "discoType";

    /** the resource bundle for externalizable strings */
    ResourceHandler m_bundle;

    /** the panel for response from the user regarding scope of discovery. */
    JPanel m_panel;

    /** the list of options the user can choose regarding scope of discovery. */
    protected WizardOptionList m_valueOptionList;

    /**
    The option that the user may choose which determines which step 
    in the "family" will be the next step.
    */
    protected WizardOption m_valueOption[];

    /** value of the "local subnet" option */
    protected static final int VALUE_LOCAL = 1;
    
    /** value of the "all subnets" option */
    protected static final int VALUE_HOPS = 2;
    
    /** specifies that the user will go to the specify/modify initial data screen */
    protected static final int VALUE_SPECIFY = 3;

    /** a data object to hold some params. */
    DiscoData m_dd;
    
    /** determines if input is done yet. */
    protected boolean m_done = false;

    /** the data from the device about the local information */
    NWLocalInfo m_localInfo;
    
    /**
    Constructs the Discovery Wizard Step at the scope subpanel.
    
    @param dd 
            data store object for the panel.
    */
    public DiscoWizDiscoType(DiscoData dd)
    {
        //call parent
        super(1);

        m_dd = dd;
        m_bundle = ResourceHandler.getResourceHandler(
                   "com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");

        //setup wizard step
        this.setTitle(m_bundle.getString("IDS_TITLE_DISCOWIZ_DiscoType_Step"));
        this.setLeadin(m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoType_Leadin"));
        this.setImage(m_bundle.getImage("IDS_IMG_DISCOWIZ_DiscoType_West"));

        //make the options for selection by user
        m_valueOptionList = new WizardOptionList(1);
        // Array order must match the saved index: 0 local, 1 all subnets, 2 specify. The
        // constructor indexes this array with the saved setting directly, so a stored value
        // outside 0..2 would throw.
        m_valueOption = new WizardOption[3];

        //local
        m_valueOption[0] = new WizardOption(
                m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoType_LocalSubnet"), 
                m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoType_LocalSubnetText"), 
                VALUE_LOCAL, false, null);

        //hops
        m_valueOption[1] = new WizardOption(
                m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoType_AllSubnets"), 
                m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoType_AllSubnetsText"), 
                VALUE_HOPS,
                false, null);

        //specify
        m_valueOption[2] = new WizardOption(
                m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoType_SpecifySubnets"), 
                m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoType_SpecifySubnetsText"), 
                VALUE_SPECIFY,
                false, null);

        // set current user saved option
        m_valueOption[m_dd.m_appGuiSet.getIntegerValue(DiscoWizDiscoType.class, DISCO_TYPE, 0)]
                               .setSelected(true);

        //put options into the wizard option list
        for (int i=0;i<m_valueOption.length;i++)
        {
            m_valueOptionList.addOption(m_valueOption[i]);
        }

        //setup GUI
        m_panel = new WizardOptionListPanel(m_valueOptionList);
        m_panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 0));
        setActionPanel(m_panel);

    }
    
    /**
     *  the radio button choice (its index) is saved in the client GUI settings
     */
    public void makeChange()
    {
        // checkFields runs at most once through this path. It can change the selection to specify,
        // so the index saved below reflects any forced change.
        if ( !m_done )
            checkFields();

        // The stored value is the array index (0, 1 or 2), not the option value (VALUE_LOCAL
        // through VALUE_SPECIFY). The constructor reads it back as an index into m_valueOption.
        if(m_valueOption[0].isSelected())
            m_dd.m_appGuiSet.setIntegerValue(DiscoWizDiscoType.class, DISCO_TYPE, 0);

        if(m_valueOption[1].isSelected())
            m_dd.m_appGuiSet.setIntegerValue(DiscoWizDiscoType.class, DISCO_TYPE, 1);

        if(m_valueOption[2].isSelected())
            m_dd.m_appGuiSet.setIntegerValue(DiscoWizDiscoType.class, DISCO_TYPE, 2);
    }

    /**
    Checks the input on the panel when moving from this step to another
    step in the flow.
    
    @return 
            boolean - whether or not step input is okay.
    */
    public boolean checkFields()
    {
        ServerSession server = m_dd.m_frame.getServer();

        //fetch the network
        try
        {
        	// The lock is taken before the request is sent. The reply handler synchronizes on this
        	// same object, so it cannot store the result or notify until wait() has released the
        	// lock.
        	synchronized (this)
        	{
	            NetworkAccessInterface nai = (NetworkAccessInterface)server.getServerCmdObj(
	                                         "com.calvavex.wsd.tns.server.commands.network.NetworkAccessSrvCommand");
	
	            nai.getLocalInfo(this);
	
	            // Waiting releases this object's lock so handleServerEvent can store m_localInfo
	            // and notify. There is no timeout, so this returns only after that notify or an
	            // interrupt.
	            this.wait();
        	}
        }
        catch(Exception ex)
        {
            // On failure the step carries on. m_localInfo stays null, or holds the value from an
            // earlier call, and the subnet check below handles the null case.
            if (s_logger.isEnabledFor(Level.ERROR))
            {   s_logger.log(Level.ERROR,
                    "DiscoWizardStep1 (Remote Exception): Unable to call getLocalInfo() " +
                    "on NetworkAccessSrvCommand -", ex);
            }
        }

        // if "local subnet" or "subnets" check that the local port setup is
        // on a valid subnet 
        if(m_valueOption[0].isSelected() || m_valueOption[1].isSelected())
        {   // test the local info
            boolean localErr = false;
            DRIpAddress localAddr = null;
            DRIpAddress localMask = null;

            // No local info counts as an invalid local subnet. The null address and mask are still
            // passed to the setters below, and any exception they throw also sets localErr.
            if (m_localInfo != null)
            {   localAddr = m_localInfo.getIpAddress();
                localMask = m_localInfo.getSubnetMask();
            }
            else
                localErr = true;

            DRSubnetInfo sni = new DRSubnetInfo();

            try
            {
                sni.setIpAddress(localAddr);
                sni.setSubnetMask(localMask);
            }
            catch (Exception e) 
            {   localErr = true;
            }

            // On an invalid subnet the selection is moved to index 2 (specify subnets). The flag
            // settings below then send the flow to SPECIFY.
            if(!sni.isValidSubnetAddress() || localErr)
            {   // display error msg and force specify option
                OptionPane.showMessageDialog(m_dd.m_frame, 
                           m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_1_LOCAL"),
                           OptionPane.WARNING_MESSAGE);

                //set rb selections - specify
                ((WizardOptionListPanel)m_panel).setSelected(2, true);
            }
        }

        // test for multiple interfaces ...
        if (m_localInfo != null)
        {
            // This is a notice only; the current selection is left unchanged.
            if (m_localInfo.getNumIps()>1)
                {
                    // inform user that there are multiple cards / channels available
                    // but to only choose one ..
                    OptionPane.showMessageDialog( m_dd.m_frame,
                                                  m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoType_CARDS"),
                                                  OptionPane.WARNING_MESSAGE);
                }
        }

        // set some data in the dataset object which is a "parameter block"
        // passed around the wizard fields and enclosing frame
        if(m_valueOption[0].isSelected())   // local subnet
        {   m_dd.m_isNHops = false;
            // m_isNHops is assigned again by the next block, so the value set here does not decide
            // the outcome.
            m_dd.m_isLocal = true;
        }
        else
        {
            m_dd.m_isLocal = false;
        }

        if(m_valueOption[1].isSelected())   // n hops
        {
            // The hop count goes back to 1 whenever "all subnets" is chosen, overwriting any
            // earlier value.
            m_dd.m_isNHops = true;

            // set hops to 1 by default
            m_dd.m_hops = 1;
        }
        else
        {
            m_dd.m_isNHops = false;
        }

        m_done = true;
        // Always true. A bad local subnet is handled by switching to specify, not by blocking the
        // step.
        return true;
    }

    /**
    Class utilizes this method to determine whether or not to continue on 
    to the Finish portion of the Discovery Wizard. Always false (default flow)
    
    @return boolean - true, if the Finish is allowed, and false if not.
    */
    public boolean finishValid()
    {
        return false;
    }

    /**
    Class utilizes this method to determine whether or not to continue in 
    this "family" of Discovery Wizard steps. Always false (default flow)
    
    @return boolean - true if family completion is allowed, and false if not.
    */
    public boolean familyComplete()
    {
        return false;
    }
    
   /**
    When the NetworkAccessSrvCommand on the server returns its event, this
    method is invoked.
    
   @param e the event object from NetworkAccessSrvCommand which holds the local port info.
    */
    public void handleServerEvent(ServerEvent e)
    {
    	// Only NetworkLocalInfoEvent is expected here; any other event type fails this cast.
    	NetworkLocalInfoEvent ne = (NetworkLocalInfoEvent)e;

        synchronized(this)
        {
            m_localInfo = ne.getLocalInfo();
            // Wakes the thread blocked in checkFields once m_localInfo has been set under the same
            // lock.
            this.notifyAll(); // notify the callback
        }
    }
    
    /**
    For the context-sensitive help on this object.  Returns the String name
    which matches to a key in a Properties file which yields the name of
    the HTML file for the help tree.
    
    @return String - a key into a Properties file which point to the HTML help file.
    */
    public String getHelpSectionName()
    {
        return m_bundle.getString("IDS_HLP_Section");
    }

    /**
    For the context-sensitive help on this object.  Returns the String name
    which matches to a key in a Properties file which yields the name of
    the topic in the help tree.
    
    @return String - a key into a Properties file which point to the topic node in the help tree.
    */
    public String getHelpTopicName()
    {
        return m_bundle.getString("IDS_HLP_DiscoType");
    }


    /**
    Displays the help tree for this step in the Discovery Wizard.
    */
    public void showHelp()
    {
        String helpSection = getHelpSectionName();
        // Help opens only when both the section key and the topic key resolve to non-empty
        // strings.
        if (helpSection != null && helpSection.length()>0)
        {
            String helpTopic = getHelpTopicName();
            if (helpTopic != null && helpTopic.length()>0)
                HelpUtil.callHelp(helpSection, helpTopic);
        }
    }

    /**
    The next step to be taken in this family of steps: the specify step, or,
    for local/all subnets, the node limit step or the links step depending on
    the maximum number of addresses in the local subnet.
    
    @return int - the step number.
    */
    public int nextStep()
    {
        int retVal = SPECIFY;

        // Relies on checkFields having set m_isLocal and m_isNHops. Either flag is true only when
        // m_localInfo was non-null, because a missing local info forces the specify option, which
        // clears both flags.
        if(m_dd.m_isLocal || m_dd.m_isNHops)
        {
            // do this to query max nodes possibly found in this subnet to
            // determine what to do, warn user or go to links
            DRSubnetInfo sni = new DRSubnetInfo();
            sni.setIpAddress(m_localInfo.getIpAddress());
            sni.setSubnetMask(m_localInfo.getSubnetMask());
            m_dd.m_maxNodes = sni.getMaxDiscoAddresses();

            // A subnet that could hold more addresses than m_nonPhoneLimit routes to the node
            // limit step instead of going straight to links.
            if (m_dd.m_maxNodes > m_dd.m_nonPhoneLimit)
                retVal = NODELIMIT;
            else
                retVal = LINKS;
        }
        
        return retVal;
    }
    
    /**
    Method to indicate that there is no previous step allowed.

    @return boolean - true if back step is allowed, and false if not.
    */
    public boolean backValid()
    {
        // Going back is never allowed from this step.
        return false;
    }

}
