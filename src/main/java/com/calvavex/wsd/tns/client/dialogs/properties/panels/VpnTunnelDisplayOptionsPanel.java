/*
 * Builds a properties-dialog panel that lets the user show or hide the inferred VPN terminators
 * (ghost nodes) at the ends of the selected VPN tunnels. shouldShow filters the selection to
 * tunnels and collects candidate node IDs. It asks the database command for those map items and
 * blocks in wait() until handleServerEvent stores the returned ghost nodes and calls notify().
 * updatePanelWithData then fills the text and tristate checkbox from m_ghostNodes and m_vpns, and
 * updateCustomInfo writes the checkbox state back through m_cpi, so shouldShow must run before
 * either of them.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialogUtils;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomShowGhost;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBox;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * Display options panel for VPN tunnels. Shown when any of the selected VPN tunnels
 * ends at an inferred VPN terminator (ghost node); it shows a text and a tristate
 * checkbox to show or hide the inferred VPN terminator(s).
 *
 */
public class VpnTunnelDisplayOptionsPanel extends PropertiesPanel implements ServerEventHandler
{
	private static Logger		s_logger = Logger.getLogger(VpnTunnelDisplayOptionsPanel.class.getName());
	
	/**
	 * Store of per-item custom settings; updateInferredVPNTerminatorFrame reads a CustomShowGhost
	 * from it and updateCustomInfo reads, adds or changes one.
	 */
	protected CustomPropertiesInterface	m_cpi;
	
	// General Properties
	private DisplayOnlyTextArea			m_inferredVPNTerminatorText;
	private TristateCheckBox			m_showInferredVPNTerminatorCheckBox;
	
	/**
	 * Filled by handleServerEvent and reset to null at the start of each lookup; null or empty
	 * means the panel has nothing to show.
	 */
	private DRNodeInfo[]				m_ghostNodes;
	/**
	 * Tunnels kept by the last shouldShow call; its length picks the single or multi wording.
	 */
	private DRVPNInfo[]					m_vpns;
	
	/**
	 * Initialize the data for this panel and construct the controls
	 * 
	 * @param parent
	 * @param cpi
	 */
	public VpnTunnelDisplayOptionsPanel(PropertiesDialog parent, CustomPropertiesInterface cpi)
	{
		super(parent, VpnTunnelDisplayOptionsPanel.class.getName());

		/** Save off the CustomPropertiesInfo for later use */
		m_cpi = cpi;

		setTitle(getLocalString("IDS_TITLE_DisplayOptionsPanel"));
		
		// Creating the controls here guarantees the text area and checkbox fields are non-null
		// before any update method runs.
		constructGui();
	}
	
	/**
	 * Construct the gui elements.
	 */
	protected void constructGui()
	{
		setLayout(new GridBagLayout());

		// Inferred VPN terminator section
		LayoutUtil.constrain(this, getInferredVPNTerminatorFrame(), 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0d, 0.0d, 5, 0, 5, 0);
		
		// Dummy panel to fill in the rest of the space
		JPanel spaceFiller = new JPanel();
		// The filler takes all extra vertical space (weighty 1.0) so the frame above, with weighty
		// 0.0, stays pinned to the top.
		LayoutUtil.constrain(this, spaceFiller, 0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0d, 1.0d, 0, 0, 0, 0);
	}
	
	/**
	 * Creates the text area and checkbox that the update methods later fill; both start without
	 * content.
	 */
	private JPanel getInferredVPNTerminatorFrame()
	{
		JPanel inferredVPNPanel = new JPanel(new GridBagLayout());
		TitledBorder inferredVPNTitledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_ShowInferredVPNFrame"));
		inferredVPNPanel.setBorder(BorderFactory.createCompoundBorder(inferredVPNTitledBorder, BorderFactory.createEmptyBorder(5,5,5,5)));
		
		m_inferredVPNTerminatorText = new DisplayOnlyTextArea();
		LayoutUtil.constrain(inferredVPNPanel, m_inferredVPNTerminatorText, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0d, 0.0d, 5, 0, 2, 0);

		m_showInferredVPNTerminatorCheckBox = new TristateCheckBox("");
		LayoutUtil.constrain(inferredVPNPanel, m_showInferredVPNTerminatorCheckBox, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0d, 0.0d, 2, 0, 5, 0);			
		
		return inferredVPNPanel;
	}
	
	private void updateInferredVPNTerminatorFrame()
	{
		//  Need to update the checkbox too
		if (m_ghostNodes!=null && m_ghostNodes.length > 0)
		{
			TristateCheckBoxModel.State state = PropertiesDialogUtils.getShowGhostCheckboxState(m_ghostNodes);
			// With one tunnel the checkbox never offers the third state; with several it keeps the
			// third state only when the computed state is TRISTATE.
			if (m_vpns.length==1)
			{
				// single
				m_showInferredVPNTerminatorCheckBox.ignoreThirdState(true);
				m_inferredVPNTerminatorText.setText(getLocalString("IDS_LABEL_ShowInferredVPNText_Single"));
				m_showInferredVPNTerminatorCheckBox.setText(getLocalString("IDS_LABEL_ShowInferredVPNCheckBox_Single"));
			}
			else 
			{
				// multi
				m_showInferredVPNTerminatorCheckBox.ignoreThirdState(!state.equals(TristateCheckBoxModel.State.TRISTATE));
				m_inferredVPNTerminatorText.setText(getLocalString("IDS_LABEL_ShowInferredVPNText_Multi"));
				m_showInferredVPNTerminatorCheckBox.setText(getLocalString("IDS_LABEL_ShowInferredVPNCheckBox_Multi"));
			}
			
			// should be all the same Ghost Node Shown so we will use the first one.
			CustomShowGhost customVPNGhostInfo = (CustomShowGhost)m_cpi.getCustomProperties(m_ghostNodes[0].getId());
			// A stored custom setting takes priority; without one, the checkbox shows the state
			// derived from the ghost nodes.
			if (null != customVPNGhostInfo)
			{
				m_showInferredVPNTerminatorCheckBox.setSelected(customVPNGhostInfo.getGhostNodeShown());
			}
			else
			{
				m_showInferredVPNTerminatorCheckBox.setSelected(state);
			}
		}
		else
		{
			// Reached when shouldShow found no ghost nodes, leaving the text and checkbox
			// unchanged.
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "No Ghost nodes to update the panel with");
			}
		}
	}

	/**
	 * Must be synchronized because wait() requires holding this object's monitor, the same one
	 * handleServerEvent locks.
	 */
	private synchronized void getGhostNodesForVPNs(DRVPNInfo[] vpns)
	{
		// Cleared so a failed lookup, or one returning no ghost nodes, leaves null rather than the
		// previous selection's nodes.
		m_ghostNodes = null;
		Vector potentialGhostNodeIds = new Vector();
		for (int i=0; i<vpns.length; i++) 
		{
			if (vpns[i]!= null) 
			{
				// Only tunnels with no second-side VPN info contribute their second node ID; for
				// example, three tunnels of which two lack VPNInfo2 give two IDs to query.
				if (vpns[i].getVPNInfo2()==null) 
				{
					DRNodeID potentialGhostId = vpns[i].getNode2ID();
					if (potentialGhostId != null)
					{
						potentialGhostNodeIds.addElement(potentialGhostId);
					}
				}
			}
		}
		
		// With no candidate IDs nothing is queried and m_ghostNodes stays null.
		if (potentialGhostNodeIds.size() > 0)
		{
			ServerSession server = m_parentDialog.getServer();
			try 
			{
				DatabaseInterface dsi = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
				// The following wait() releases the monitor, which lets the synchronized
				// handleServerEvent run and store its results.
				dsi.getMapItems(potentialGhostNodeIds, this);
				// released by handleServerEvent once the map items have arrived
				wait();
			} 
			catch (ServerException se) 
			{
				// On failure m_ghostNodes stays null, so shouldShow reports false.
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "Can't get the ghost nodes", se);
				}
			} 
			catch (InterruptedException ie) 
			{
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "Can't get the ghost nodes", ie);
				}
			}
		}
	}
	
	/**
	 * Keeps the VPN tunnels from the selection, stores them in m_vpns and blocks on the ghost node
	 * lookup; returns true only when at least one ghost node came back.
	 */
	public boolean shouldShow(DRItemInfo[] items)
	{
		Vector vVPNs = new Vector();
		if (items != null)
		{
			for (int i=0; i<items.length; i++)
			{
				if (items[i] instanceof DRVPNInfo)
				{
					DRVPNInfo vpn = (DRVPNInfo)items[i];
					
					// protocols 4 and 3 are left out
					if (vpn.getVPNInfo1().getProtocol() != 4 && vpn.getVPNInfo1().getProtocol() != 3)
					{
						vVPNs.addElement(items[i]);
					}
				}
			}
		}
		// A null or tunnel-free selection gives an empty array, so the lookup queries nothing.
		DRVPNInfo[] vpns = (DRVPNInfo[])vVPNs.toArray(new DRVPNInfo[0]);
		m_vpns = vpns;
		getGhostNodesForVPNs(vpns);
		
		return m_ghostNodes != null && m_ghostNodes.length > 0;
	}
	
	/**
	 * The items argument is not read; the panel relies on m_vpns and m_ghostNodes set by
	 * shouldShow.
	 */
	public void updatePanelWithData(DRItemInfo[] items)
	{
		updateInferredVPNTerminatorFrame();
	}
	
    public void updateCustomInfo(DRItemInfo[] items)
    {
		// check if anything is changed
		if (m_ghostNodes!=null && m_ghostNodes.length > 0)
		{
			CustomShowGhost customVPNGhostInfo = (CustomShowGhost)m_cpi.getCustomProperties(m_ghostNodes[0].getId()); 
			// Nothing is written unless CustomInfoTester reports that the checkbox state differs
			// from what is stored.
			boolean bUpdateShow = CustomInfoTester.isCustomShowGhostUpdateRequired(customVPNGhostInfo, m_showInferredVPNTerminatorCheckBox.getState(), m_ghostNodes);
			if (bUpdateShow) 
			{
				// With no entry yet, a new CustomShowGhost covering all ghost nodes is created and
				// registered before its state is set.
				if (null == customVPNGhostInfo)
				{
					customVPNGhostInfo = new CustomShowGhost();
					customVPNGhostInfo.setItemInfos(m_ghostNodes);
					m_cpi.addCustomProperties(customVPNGhostInfo);			
				}
				customVPNGhostInfo.setShowGhost(m_showInferredVPNTerminatorCheckBox.getState());
			}
		}
    }

	public void handleCancel(BTDialog dlg) 
	{
		((PropertiesDialog)dlg).doneCancel();
	}

	public String getHelpID()
	{
		return getLocalString("IDS_HLP_TOPIC_DisplayOptionsVpnTunnel");
	}
	
	/**
	 * Receives the asynchronous reply to the getMapItems request made in getGhostNodesForVPNs.
	 */
	public synchronized void handleServerEvent(ServerEvent e) 
	{
		DatabaseEvent de = (DatabaseEvent) e;
		// 13: get map items reply
		if (de.m_type == 13) 
		{
			DatabaseGetMapItemsEvent event = (DatabaseGetMapItemsEvent) e;
			if (event.getInfos() != null) 
			{
				Vector ghostNodes = new Vector();
				Iterator it = event.getInfos().iterator();
				while (it.hasNext())
				{
					DRNodeInfo node = (DRNodeInfo)it.next();
					// Returned nodes not flagged as ghost nodes are dropped.
					if (node.isGhostNode())
					{
						ghostNodes.addElement(node);
					}
				}				
				// If none remain, m_ghostNodes keeps the null set before the request.
				if (ghostNodes.size() > 0)
				{
					m_ghostNodes = (DRNodeInfo[])ghostNodes.toArray(new DRNodeInfo[0]);
				}
			}
			// Wakes the thread waiting in getGhostNodesForVPNs; other event types do not wake it.
			notify();
		}
	}
}
