/*
 * Runs the target-node search step of the trace path wizard. checkFields builds name, IP and MAC
 * patterns from the panel fields, asks the server's find-node command for matches, and polls until
 * handleServerEvent reports that the search is complete. Meanwhile handleServerEvent appends each
 * match and its device type to m_nodes and m_types. The results are then copied into the shared
 * TPData and passed to the step 4 panel's table; a single match that differs from the start node
 * also becomes the end node.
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
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.util.gui.wizard.WizardStep;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <code>TPWizardStep3</code> implements a <code>WizardStep</code> which provides a
 * search form so the user can look for a target node.
 */
public class TPWizardStep3 extends WizardStep implements ServerEventHandler {

    ResourceBundle m_bundle;
    TPData          m_tpd;
	TPWizardStep3Panel   m_panel;
	/**
	 * Cleared before each request and set by the completion event or by a failed request; volatile
	 * so the polling loop sees a write made on another thread.
	 */
	volatile boolean m_gotNodes;
	/**
	 * True only when the last checkFields call found exactly one node that is not the start node.
	 */
	boolean m_familyComplete = false;
	/**
	 * Kept parallel: the type at each index belongs to the node at the same index, and
	 * setTableData pairs them by index.
	 */
	Vector m_nodes, m_types;

	/**
	 * Default constructor.
	 */
	public TPWizardStep3(TPData tpd) {
		super(2);
		m_tpd = tpd;
		m_bundle = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TracePathWizard");
		m_panel = new TPWizardStep3Panel(m_tpd);
		setActionPanel(m_panel);
		setTitle(m_bundle.getString("IDS_TITLE_TPWIZARDDLG_3_Step"));
		setLeadin(m_bundle.getString("IDS_LABEL_TPWIZARDDLG_3_Leadin"));
		setImage(m_bundle.getString("IDS_IMG_TPWIZARDDLG_3_West"));
	} // end constructor

	public boolean familyComplete() {
		return m_familyComplete;
	}

	/**
	 * Check if the finish is valid at this step.
	 */
	public boolean finishValid() {
		return false;
	} // end finishValid()
	
	/**
	 * Make a node change at this step.
	 */
	public void makeChange() {
	} // end makeChange()

	/**
	 * Calls the help for wizard
	 */
	public void callHelp() {
		HelpUtil.callHelp(m_bundle.getString("IDS_HLP_TRACEPATHWIZ"), m_bundle.getString("IDS_HLP_STEP3"));
	} // end callHelp();

	/**
	 * Check this step's input fields.
	 */
	public boolean checkFields() {
		// Fresh vectors must exist before the request, since handleServerEvent appends to them as
		// results arrive.
		m_familyComplete = false;
		m_nodes = new Vector();
		m_types = new Vector();
		String name = m_panel.m_nameField.getText();
		String ip = null;
		String mac = null;
		boolean matchCase = false;
		String ip1 = m_panel.m_ipField1.getText();
		String ip2 = m_panel.m_ipField2.getText();
		String ip3 = m_panel.m_ipField3.getText();
		String ip4 = m_panel.m_ipField4.getText();
		// A blank octet becomes a wildcard, so fields "10", "", "", "5" give "10.*.*.5".
		if (ip1.equals(""))
			ip1 = "*";
        if (ip2.equals(""))
        	ip2 = "*";        
		if (ip3.equals(""))
			ip3 = "*";
		if (ip4.equals(""))
			ip4 = "*";
		ip = ip1 + "." + ip2 + "." + ip3 + "." + ip4;

		String mac1 = m_panel.m_macField1.getText();
		String mac2 = m_panel.m_macField2.getText();
		String mac3 = m_panel.m_macField3.getText();
		String mac4 = m_panel.m_macField4.getText();
		String mac5 = m_panel.m_macField5.getText();
		String mac6 = m_panel.m_macField6.getText();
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
		// With all six fields blank the pattern is "*-*-*-*-*-*".
		mac = mac1 + "-" + mac2 + "-" + mac3 + "-" + mac4 + "-" + mac5 + "-" + mac6;

		matchCase = m_panel.m_matchCase.isSelected();
		m_gotNodes = false;
		ServerSession ss = m_tpd.m_frame.getServer();
		try {
			FindNodeInterface findNode = (FindNodeInterface) ss.getServerCmdObj("com.calvavex.wsd.tns.server.commands.findnode.FindNodeSrvCommand");
			findNode.findMatchingNodes(name, ip, mac, matchCase, this);
		}
		catch (Exception exc) {
			ServerSession.processException(this, 2, "TracePath Wizard (Remote Exception): Unable to call findMatchingNodes() on FindNodeSrvCommand -", exc);
			// Ends the wait below at once; the size check that follows then decides the outcome.
			m_gotNodes = true;
		}
		// Returns once the completion event has arrived, or at once if the request threw.
		while (m_gotNodes == false) {
			// Blocks the calling thread, checking every 10 ms.
			try {
				Thread.sleep(10);
			}
			catch (Exception e) {}
		}
		DRNodeInfo nodeinfo;
		boolean nodesFound = (m_nodes.size() != 0);
		// With no match, an error dialog is shown and false is returned.
		if (!nodesFound) {
			String msgTxt = m_bundle.getString("IDS_LABEL_ErrorText");
			MessageDlg.ShowConfirmDialog(m_panel, 2, msgTxt);
			return false;
		}
		if (m_nodes.size() == 1) {
			nodeinfo = (DRNodeInfo) m_nodes.elementAt(0);
			// A lone match equal to the start node is refused with the duplicate message.
			if (nodeinfo.getId().equals(m_tpd.m_startNode)) {
				String msgTxt = m_bundle.getString("IDS_LABEL_DupeText");
				MessageDlg.ShowConfirmDialog(m_panel, 2, msgTxt);
				return false;
			}
			m_tpd.m_endNode = (DRNodeID) nodeinfo.getId();
			m_tpd.m_endNodeInfo = nodeinfo;
			m_familyComplete = true;
			// A single valid match fixes the end node, so step 5 is prepared now.
			m_tpd.m_step5.preShow();
		}
		// Stored for every non-empty result, including a single match, so the step 4 table always
		// shows the latest search.
		m_tpd.m_nodesFound = m_nodes;
		m_tpd.m_typesFound = m_types;
		m_tpd.m_step4Panel.setTableData();
		return true;
	} // end checkFields()

    /**
     * Invoked for each node found and once more when the search is complete.
     * @param event ServerEvent with the handler data.
     */
    public void handleServerEvent(ServerEvent event) {
        FindNodeEvent fe1 = (FindNodeEvent) event;
        // Type 2 signals the end of the search; any other event carries one node and its type.
        if (fe1.getType() == 2) {
            m_gotNodes = true;
            return;
        }
        DRNodeInfo nodeinfo = fe1.getNodeinfo();
        DTDeviceTypeInfo dti = fe1.getDeviceTypeInfo();
        m_nodes.addElement(nodeinfo);
        m_types.addElement(dti);
    } // end handleServerEvent()

} // end TPWizardStep3 class
