package com.calvavex.wsd.tns.client.dialogs.tracepath.wizard;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.findpanels.FindByPanel;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.findnode.FindNodeEvent;
import com.calvavex.wsd.tns.server.commands.findnode.FindNodeInterface;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * One wizard step that picks either the start device (family 1) or the end device (family 2) by
 * running a find on the server.
 */
public class TPWizardDeviceChoiceStep extends WizardStep implements
		ServerEventHandler {
	static Class stepClass;

	/**
	 * The logger is named after this class's fully qualified name.
	 */
	private static Logger s_logger = Logger
			.getLogger((stepClass == null ? (stepClass = classForName("com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TPWizardDeviceChoiceStep"))
					: stepClass).getName());

	private static final int CHOOSE_START_DEVICE = 1;

	private static final int CHOOSE_END_DEVICE = 2;

	private int m_deviceStep; // 0 = undecided, 1 = first device, 2 = last
								// device

	boolean m_familyComplete = false;

	ResourceHandler m_bundle;

	TPWizardDeviceChoicePanel m_panel;

	TPData m_tpd;

	List m_findEvents = null;

	/**
	 * Class Constructor. This creates the panel for collecting the device
	 * location. It may set up the ToolTip and Title names in the panel as well.
	 */
	public TPWizardDeviceChoiceStep(TPData tpd, int labelType, int family) {
		super(family);

		// Any other family leaves m_deviceStep at 0; titles, help and Back then treat it as the
		// end step, but checkFields stores no node for it.
		if (family == TracePathWizardDlg.FAMILY1) {
			m_deviceStep = CHOOSE_START_DEVICE;
		} else if (family == TracePathWizardDlg.FAMILY2) {
			m_deviceStep = CHOOSE_END_DEVICE;
		}

		m_tpd = tpd;

		// Get the local handle for the resource bundle.
		m_bundle = ResourceHandler
				.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TracePathWizard");

		m_panel = new TPWizardDeviceChoicePanel(m_tpd, (m_deviceStep == CHOOSE_START_DEVICE) ? m_bundle
				.getString("IDS_TITLE_FINDNODEDLG_CenterStart")
				: m_bundle.getString("IDS_TITLE_FINDNODEDLG_CenterEnd"),labelType);

		m_panel.setBorder(BorderFactory.createEmptyBorder(10, // top
				0, // left
				0, // bottom
				0 // right
				));

		setActionPanel(m_panel);

		if (m_deviceStep == CHOOSE_START_DEVICE) {
			setTitle(m_bundle.getString("IDS_TITLE_TPWIZARDDLG_1_Step"));
			setLeadin(m_bundle.getString("IDS_LABEL_TPWIZARDDLG_1_Leadin"));
			setImage(m_bundle.getImage("IDS_IMG_TPWIZARDDLG_1_West"));
			if (m_tpd.m_startNodeInfo != null) {
				m_panel.setData(m_tpd.m_startNodeInfo);
			}
		} else {
			setTitle(m_bundle.getString("IDS_TITLE_TPWIZARDDLG_3_Step"));
			setLeadin(m_bundle.getString("IDS_LABEL_TPWIZARDDLG_3_Leadin"));
			setImage(m_bundle.getImage("IDS_IMG_TPWIZARDDLG_3_West"));
			if (m_tpd.m_endNodeInfo != null) {
				m_panel.setData(m_tpd.m_endNodeInfo);
			}
		}

	}

	public void makeChange() {
	}

	/**
	 * Called to perform a "check" of the current information. Must return true
	 * if the "wizard" can transfer control to the next window in sequence. This
	 * method must perform actions and presentation of the new window directly.
	 * 
	 * 
	 * @return true if the wizard can continue.
	 */
	public boolean checkFields() {
		boolean ret = true;
		m_familyComplete = false;
		// A fresh list on every check, so matches from an earlier attempt are never counted again.
		m_findEvents = new ArrayList();

		// First retrieve the currently selected find panel. We'll use the
		// panel supplied request to perform the find.
		FindByPanel panel = m_panel.m_findByPanel.getCurrentFindByPanel();

		// Make sure it can be used to perform a find.
		if (!panel.canDoFind(m_tpd.m_frame)) {
			return false;
		}

		// Create a tps_find request.
		FindRequest request = panel.getRequest();

		// Get a server session.
		ServerSession server = m_tpd.m_frame.getServer();

		// All remote calls are wrapped in exceptions handlers.
		try {
			// Synchronize ourselves to that the notification thread does not
			// get hold
			// of the lock before we call wait().
			synchronized (this) {
				// If the end event were handled before wait() released the lock, this thread would
				// block with nothing left to wake it.
				FindNodeInterface fni = (FindNodeInterface) server
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.findnode.FindNodeSrvCommand");

				// Request event subscriptions.
				fni.findMatchingItems(request, this);

				// Now wait until the server command has notified that it is
				// complete.
				wait();
			}
		} catch (Exception ex) {
			// A failed call is logged and shown to the user, and the wizard stays on this step.
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger
						.log(
								Level.ERROR,
								"TracePath Wizard (Remote Exception): Unable to call findMatchingItems() on FindNodeSrvCommand -",
								ex);
			OptionPane.showMessageDialog(m_tpd.m_frame, ex.toString(), OptionPane.WARNING_MESSAGE);
			return false;
		}

		// Evaluate.
		if (m_findEvents.size() == 0) {
			// Not found. Display an error message.
			OptionPane.showMessageDialog(m_tpd.m_frame, m_bundle
					.getString("IDS_LABEL_ErrorText"),
					OptionPane.WARNING_MESSAGE);
			// Returning false keeps the wizard on this step.
			ret = false;
		} else if (m_findEvents.size() == 1) {
			// One device found. Store the node info of the first device in
			// the table and proceed with the next step.
			FindNodeEvent findEvent = (FindNodeEvent) m_findEvents.get(0);
			DRNodeInfo ni = findEvent.getNodeinfo();

			if (m_deviceStep == CHOOSE_START_DEVICE) {
				// Don't allow same end nodes
				if (m_tpd.m_endNode != null && ni.getId().equals(m_tpd.m_endNode)) {
					OptionPane.showMessageDialog(m_tpd.m_frame, m_bundle
							.getString("IDS_LABEL_DupeText"),
							OptionPane.WARNING_MESSAGE);
					ret = false;
				} else {
					// store node
					m_tpd.m_startNode = (DRNodeID) ni.getId();
					m_tpd.m_startNodeInfo = ni;
					m_familyComplete = true;
				}
			} else if (m_deviceStep == CHOOSE_END_DEVICE) {
				// Don't allow same end nodes
				if (ni.getId().equals(m_tpd.m_startNode)) {
					OptionPane.showMessageDialog(m_tpd.m_frame, m_bundle
							.getString("IDS_LABEL_DupeText"),
							OptionPane.WARNING_MESSAGE);
					ret = false;
				} else {
					// store node
					m_tpd.m_endNode = (DRNodeID) ni.getId();
					m_tpd.m_endNodeInfo = ni;
					m_familyComplete = true;

					// Add the device to our list and to the table
					m_tpd.m_summaryStep.preShow();
				}

			}
		}

		// With two or more matches ret stays true but m_familyComplete stays false; the events are
		// still handed on to the device list panel.
		if (ret) {
			// Bundle up the device location info for later
			m_tpd.m_findEvents = m_findEvents;
			if (m_deviceStep == CHOOSE_START_DEVICE) {
				m_tpd.m_startDeviceListPanel.setTableData();
			} else if (m_deviceStep == CHOOSE_END_DEVICE) {
				m_tpd.m_endDeviceListPanel.setTableData();
			}

		}

		return (ret);
	}

	/**
	 * Overridden as part of the WizardStep interface. Invoked by the Wizard
	 * main code to determine if the Forward or Backward(step) buttons can be
	 * enabled.
	 * 
	 * 
	 * @return boolean True if the Step's information is complete and
	 *         appropriate.
	 */
	public boolean familyComplete() {
		// True only after the last checkFields stored a node for this step.
		return m_familyComplete;
	}

	/**
	 * Overridden as part of the WizardStep interface. Invoked by the Wizard
	 * main code to determine if the Finish button can be enabled.
	 * 
	 * 
	 * @return boolean True if the Step's information is appropriate for
	 *         completion.
	 */
	public boolean finishValid() {
		return (false); // Cannot terminate Wizard at this point.
	}

	/**
	 * ServerEventHandler interface. Called by the server to notify us of
	 * findNode events. This is typically in response to a call made to
	 * "fni.findMatchingItems()".
	 * 
	 * 
	 * @param e
	 *            The event to be handled.
	 */
	public void handleServerEvent(ServerEvent e) {
		FindNodeEvent fne = (FindNodeEvent) e;

		// type 4 ends the search, type 1 reports a found device
		if (fne.getType() == FindNodeEvent.END) {
			synchronized (this) {
				notifyAll();
			}
		} else if (fne.getType() == FindNodeEvent.NODE) {
			// A device was found; collect its event.
			m_findEvents.add(fne);
		}
	}

	/**
	 * Overridden. This is called by the Wizard main frame to determine if the
	 * <Back> button can be enabled for this step.
	 * 
	 * 
	 * @return boolean True if the step can go back to the previous step. False
	 *         otherwise.
	 */
	public boolean backValid() {
		boolean ret = true;
		if (m_deviceStep == CHOOSE_START_DEVICE) {
			// The start step comes first, so Back is disabled there.
			ret = false;
		}
		return ret;
	}

	/**
	 * Overridden. This is called by the wizard main frame code to retrieve the
	 * original section of the help topic that ties to this step.
	 * 
	 * 
	 * @return String The name of the help section or null if there isn't one.
	 */
	public String getHelpSectionName() {
		return m_bundle.getString("IDS_HLP_Section");
	}

	/**
	 * Overridden. This is called by the wizard main frame code to retrieve the
	 * help topic's name that ties to this step.
	 * 
	 * 
	 * @return String The name of the help topic or null if there isn't one.
	 */
	public String getHelpTopicName() {
		if (m_deviceStep == CHOOSE_START_DEVICE) {
			return m_bundle.getString("IDS_HLP_STEP1");
		} else {
			return m_bundle.getString("IDS_HLP_STEP3");
		}
	}

	/**
	 * Overridden. This is called by the wizard main code when the user has
	 * request help via the help button.
	 */
	public void showHelp() {
		String helpSection = getHelpSectionName();
		// Help opens only when both the section name and the topic name are non-empty.
		if (helpSection != null && helpSection.length() > 0) {
			String helpTopic = getHelpTopicName();
			if (helpTopic != null && helpTopic.length() > 0) {
				HelpUtil.callHelp(helpSection, helpTopic);
			}
		}
	}

	protected boolean isUserNameEnabled() {
		BaseApi_FeatureInventoryInterface inv = BaseApi_FeatureInventoryFactory
				.getInventory();
		return (inv
				.getFeature(3)
				.isEnabled());
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
