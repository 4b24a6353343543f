/*
 * Implements the first step of a trace path wizard: it turns the panel's name, IP and MAC fields
 * into search patterns and asks the server to find the matching start node. checkFields starts the
 * server find command with this object as the event handler. It then polls until
 * handleServerEvent, which is called for each result, sees the end marker. Results go into the
 * shared TPData. A single match becomes the start node directly, while several matches are handed
 * to the step 2 panel's table.
 */
package com.calvavex.wsd.tns.client.dialogs.tracepath.wizard;

import com.calvavex.wsd.tns.client.dialogs.message.MessageDlg;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.findnode.FindNodeEvent;
import com.calvavex.wsd.tns.server.commands.findnode.FindNodeInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.gui.wizard.WizardStep;

import java.util.ResourceBundle;
import java.util.Vector;

public class TPWizardStep1 extends WizardStep 
			   implements ServerEventHandler
{
    ResourceBundle	 m_bundle;
    TPWizardStep1Panel   m_panel;
    TPData               m_tpd;

    /**
     * Set by handleServerEvent when the end-of-search event arrives; checkFields waits on it.
     */
    boolean              m_gotNodes;
    /**
     * True only after checkFields has picked a single start node that differs from the end node.
     */
    boolean              m_familyComplete;

    /**
     * m_nodes and m_types are filled in step by handleServerEvent, so the same index in each
     * refers to one result.
     */
    Vector		 m_nodes;
    Vector		 m_types;


    /*******************************************************
     * constructor 
     * <> gets resource bundle
     * <> sets up actionpanel w/resource file stuff
     ******************************************************/
    public TPWizardStep1(TPData tpd)
    {
        super(1);

	m_familyComplete = false;
        
        m_tpd            = tpd;

        m_bundle = ResourceBundle.getBundle
                   ("com.calvavex.wsd.tns.client.dialogs.tracepath.wizard."+
                    "TracePathWizard");

        m_panel  = new TPWizardStep1Panel(m_tpd);
        setActionPanel(m_panel );

	setTitle		(m_bundle.getString("IDS_TITLE_TPWIZARDDLG_1_Step"));

        setLeadin               (m_bundle.getString
                                ("IDS_LABEL_TPWIZARDDLG_1_Leadin"));

        setImage                (m_bundle.getString
                                ("IDS_IMG_TPWIZARDDLG_1_West"));
    }

    /*******************************************************
     * familyComplete
     ******************************************************/
    public boolean familyComplete()
    {
	return m_familyComplete;

    } // familyComplete

    /*******************************************************
     * finishValid
     ******************************************************/
    public boolean finishValid()
    {
        // This step always reports that the wizard cannot be finished here.
        return false;

    } // finishValid
   
    /*******************************************************
     * makeChange
     ******************************************************/
    public void makeChange()
    {
       
    } // makeChange
   
    /*******************************************************
     * callHelp
     ******************************************************/
    public void callHelp()
    {
        HelpUtil.callHelp(m_bundle.getString("IDS_HLP_TRACEPATHWIZ"), 
                          m_bundle.getString("IDS_HLP_STEP1"));

    } // callHelp
   
    /*******************************************************
     * checkFields
     ******************************************************/
    public boolean checkFields()
    {
	// The result vectors are replaced before the search starts, because handleServerEvent appends
	// to them as results arrive.
	m_familyComplete = false;
	m_nodes = new Vector();
	m_types = new Vector();

        // to combine the IP fields
        String ip1;
        String ip2;
        String ip3;
        String ip4;

        // to combine the MAC fields
        String mac1;
        String mac2;
        String mac3;
        String mac4;
        String mac5;
        String mac6;

        // the final search strings
        String ipResult;
        String macResult;
        String nameResult;

        // the name and match case fields
        nameResult = m_panel.m_nameField.getText();
	boolean matchCase = m_panel.m_matchCase.isSelected();
          
        // get all the IP fields
        ip1 = m_panel.m_ipField1.getText();
        ip2 = m_panel.m_ipField2.getText();
        ip3 = m_panel.m_ipField3.getText();
        ip4 = m_panel.m_ipField4.getText();


        // if the field is blank, insert a wildcard
        if (ip1.equals(""))
            ip1 = "*";
        if (ip2.equals(""))
            ip2 = "*";
        if (ip3.equals(""))
            ip3 = "*";
        if (ip4.equals(""))
            ip4 = "*";

        // combine the fields into a string
        ipResult = ip1+"."+ip2+"."+ip3+"."+ip4;

        // get the MAC fields
        mac1 = m_panel.m_macField1.getText();
        mac2 = m_panel.m_macField2.getText();
        mac3 = m_panel.m_macField3.getText();
        mac4 = m_panel.m_macField4.getText();
        mac5 = m_panel.m_macField5.getText();
        mac6 = m_panel.m_macField6.getText();

        // if the field is blank, insert a wildcard
        if (mac1.equals(""))
            mac1 = "*";
        if (mac2.equals(""))
            mac2 = "*";
        if (mac3.equals(""))
            mac3 = "*";
        if (mac4.equals(""))
            mac4 = "*";
        if (mac5.equals(""))
            mac5 = "*";
        if (mac6.equals(""))
            mac6 = "*";

        // combine the fields into a string
        macResult = mac1+"-"+mac2+"-"+mac3+"-"+mac4+"-"+mac5+"-"+mac6;

	// The flag is cleared before the command is sent, so only the end event of this search can
	// stop the wait below.
	m_gotNodes = false;
	ServerSession serverSess = (ServerSession)m_tpd.
                                   m_frame.getServer();

	try
	{
	   FindNodeInterface cmd = (FindNodeInterface)serverSess.
                   getServerCmdObj("com.calvavex.wsd.tns.server.commands.findnode."+
				   "FindNodeSrvCommand");

	   cmd.findMatchingNodes(nameResult, ipResult, macResult, 
				 matchCase, this);
	}

	catch (Exception e)
	{
            ServerSession.processException(this, 
		  2, 
		  "TracePath Wizard (Remote Exception): Unable to call "+
		  "findMatchingNodes() on FindNodeSrvCommand -", e);
	    // If the command cannot be obtained or called, the error is reported and the step is not
	    // accepted.
	    return false;
        }

	// wait until the server signals the end of the search
	while (!m_gotNodes)		
	{
	    // The loop polls every 10 ms, and any exception from sleep is ignored so waiting
	    // continues.
	    try 
	    {
		Thread.sleep(10);
	    }
	    catch(Exception e) 
	    {
	    }
	}

	// Zero, one or several matches lead to different outcomes. Zero shows an error and rejects the
	// step. One sets the start node directly. Several leave familyComplete false and pass on the
	// list for a choice in step 2.
	if (m_nodes.size() == 0)
	{
	    MessageDlg.ShowConfirmDialog(m_panel, 
	    2, m_bundle.getString("IDS_LABEL_ErrorText"));

	    return false;
	}
	else if (m_nodes.size() == 1)
	{
	    DRNodeInfo node = ((DRNodeInfo)m_nodes.elementAt(0));

	    // that same node has already been selected for the end node
	    if (m_tpd.m_endNode != null)
	    {
		// if the ids are the same
		if (node.getId().equals(m_tpd.m_endNode))
		{
		      MessageDlg.ShowConfirmDialog(m_panel,
		      2, m_bundle.getString("IDS_LABEL_DupeText"));
		      return false;
		}
	    }

	    m_tpd.m_startNode     = (DRNodeID)node.getId();
	    m_tpd.m_startNodeInfo = node;
	    m_familyComplete      = true;

	}

	// The results are stored whenever one or more nodes were found, including the single-node
	// case, before the step 2 table is refreshed.
	m_tpd.m_nodesFound = m_nodes;
	m_tpd.m_typesFound = m_types;

	// set the table data
	m_tpd.m_step2Panel.setTableData();

	return true;

    } // checkFields

    /**********************************************
     * handle ServerEvents
     *********************************************/
    public void handleServerEvent(ServerEvent event)
    {
        // Every event delivered here is assumed to be a FindNodeEvent.
        FindNodeEvent currentEvent = (FindNodeEvent)event;

        // type 2 marks the end of the search results
        if (currentEvent.getType() != 2)
        {
            m_nodes.addElement(currentEvent.getNodeinfo());
	    m_types.addElement(currentEvent.getDeviceTypeInfo());
	}
	else
            m_gotNodes = true;

    } // handleServerEvent

} // class TPWizardStep1
