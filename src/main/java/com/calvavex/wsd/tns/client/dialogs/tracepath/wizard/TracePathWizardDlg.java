package com.calvavex.wsd.tns.client.dialogs.tracepath.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Builds the five-step trace path wizard. When exactly two nodes are preselected, it only fetches
 * their info and skips the wizard.
 */
public class TracePathWizardDlg
	extends WizardStepController
	implements ServerEventHandler
	{
	/** Logger for this class */
    private static Logger s_logger = Logger.getLogger(TracePathWizardDlg.class.getName());

    /** Wizard family which includes the first 2 steps */
	public static final int FAMILY1 = 1;
	/** Wizard family which includes the third and fourth steps */
	public static final int FAMILY2 = 2;
	/** Wizard family which includes the summary step */
	public static final int FAMILY3 = 3;

	WizardGUI m_wizard;
	ResourceHandler m_bundle;	//TracePath Wizard bundle

	public TPData m_tpd; //the TracePath Wizard data (data that spans wizard steps)

	/** m_result is FINISHED if the wizard was finished,
	 *  otherwise NOTFINISHED
	 */
	public final static int FINISHED 	= 0;
	public final static int NOTFINISHED	= 1;
	public int m_result = NOTFINISHED;

	/**
	 * Constructor
	 * @param parent the parent frame
	 * @param sel the selection that exists prior to launching the wizard.
	 * @param labelType the label type passed on to the device choice steps
	 */
	public TracePathWizardDlg(BVCFrame parent, Vector sel, int labelType)
		{
		m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TracePathWizard");

		//create the wizard data shell that will persist across wizard steps
		m_tpd = new TPData();
		m_tpd.m_frame = parent;

		//weed out any selected items that are not nodes (item type 1)
		for (int i = sel.size() - 1; i >= 0; i--)
			{
			// The caller's vector is filtered in place. Walking backwards keeps removeElementAt
			// from shifting entries not yet checked; for example, removing index 2 of 3 leaves
			// indices 0 and 1 unchanged.
			DRItemID id = (DRItemID)sel.elementAt(i);
			if ((id == null) ||
				(id.getType() != 1))
				sel.removeElementAt(i);
			}

		//if there are one or two selected items, get the start node's info
		if ((sel.size() == 1) || (sel.size() == 2))
			{
			// With one node it is preset as the start. With no nodes, or more than two, nothing is
			// preset.
			m_tpd.m_startNode = (DRNodeID)sel.elementAt(0);

			//Get a the node's info so we can populate the UI
			ServerSession server = m_tpd.m_frame.getServer();
			try
				{
				// The lock is held before the request, so the synchronized handleServerEvent
				// cannot notify before wait() releases the monitor.
				synchronized(this)
					{
					DatabaseInterface di = (DatabaseInterface)server
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

					di.getMapItem(m_tpd.m_startNode, this);
					wait();
					}
				}
			catch(Exception ex)
				{
				// If the fetch fails, the node info stays null.
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "TracePath Wizard (Remote Exception): Unable to call getMapItem()" +
						" on DatabaseSrvCommand -", ex);
				}
			}

		//if there are two selected items, don't show the UI
		if (sel.size() == 2)
			{
			m_tpd.m_endNode = (DRNodeID)sel.elementAt(1);

			//Get a the node's info so we can populate the UI
			ServerSession server = m_tpd.m_frame.getServer();
			try
				{
				synchronized(this)
					{
					DatabaseInterface di = (DatabaseInterface)server
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

					di.getMapItem(m_tpd.m_endNode, this);
					wait();
					}
				}
			catch(Exception ex)
				{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "TracePath Wizard (Remote Exception): Unable to call getMapItem()" +
						" on DatabaseSrvCommand -", ex);
				}

			// The two-node path marks the result finished when both node infos were fetched, and
			// returns without creating steps or the WizardGUI, so m_wizard stays null.
			if ((m_tpd.m_startNodeInfo != null) && (m_tpd.m_endNodeInfo != null))
				m_result = FINISHED;

			return;
			}

		//Initialize the wizard gui
		setStepCount(5);
		setStep(0, new TPWizardDeviceChoiceStep(m_tpd, labelType, FAMILY1));
		setStep(1, new TPWizardDeviceListStep(m_tpd, FAMILY1));
		setStep(2, new TPWizardDeviceChoiceStep(m_tpd, labelType, FAMILY2));
		setStep(3, new TPWizardDeviceListStep(m_tpd, FAMILY2));
		TPWizardSummaryStep summaryStep = new TPWizardSummaryStep(m_tpd);
		m_tpd.m_summaryStep = summaryStep;
		setStep(4, summaryStep);

		//We can't render the summary step stuff yet b/c we haven't
		//chosen the source and destination devices yet.

		m_wizard = new WizardGUI(parent, 10, m_bundle.getString("IDS_TITLE_TPWIZARDDLG_Frame"), this);
		}
	/**
	 * Called when finish pressed in wizard
	*/
	public void wizardFinished() 
		{
		//Set wizard result to finished
		m_result	= FINISHED;
		}
	// Handle server events
	/**
	 * @param e The event object.
	 */
	public synchronized void handleServerEvent(ServerEvent e) 
		{
		//Get the event
		DatabaseGetMapItemEvent ge = (DatabaseGetMapItemEvent)e;

		// A reply whose id matches the start node fills the start info, and any other reply is
		// taken as the end node. The stored id is then replaced by the id from the returned info.
		if (ge.getId().equals(m_tpd.m_startNode))
			{
			m_tpd.m_startNodeInfo = (DRNodeInfo)ge.getInfo();
			m_tpd.m_startNode = (DRNodeID)m_tpd.m_startNodeInfo.getId();
			}
		else
			{
			m_tpd.m_endNodeInfo = (DRNodeInfo)ge.getInfo();
			m_tpd.m_endNode = (DRNodeID)m_tpd.m_endNodeInfo.getId();
			}

		notifyAll();
		}
	}
