package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.event.ActionEvent;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base for commands that act on one selected node with an IP address. Subclasses can read the
 * address picked from the menu item in m_dip.
 */
public abstract class ConsoleCommand extends ClientCommand
{
	private static Logger s_logger = Logger.getLogger(ConsoleCommand.class.getName());

	// Class that provides node info for a given items ID
	public static NodeInfoProvider s_nodeInfoProvider = new NodeInfoProvider();

	// Resource handler for the Commands resources
	protected static ResourceHandler m_ResourceHandler = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.commands.Commands");

	/** IP address taken from the menu item's context data. Set by actionPerformed   */
	protected DRIpAddress m_dip = null;

	public ConsoleCommand(BVCFactory factory, BVCFrame parentFrame, int cmdType)
	{
		super(factory, parentFrame, cmdType);
	}

	/**
	 * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommand#participateInPullRight
	 */
	public int participateInPullRight(Vector sel, boolean b) {
		// Returns 2 for a valid selection and 3 otherwise. Both arguments are ignored, and the
		// check reads the current selection, not sel.
		int iRetval = PULL_RIGHT_PARTICIPATE_NO;

		iRetval = isValidSelection() ? PULL_RIGHT_PARTICIPATE_ENABLED : PULL_RIGHT_PARTICIPATE_DISABLED;

		return iRetval;
	}

	/**
	 * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommand#checkState
	 */
	public boolean checkState() {
		// isValidSelection goes through NodeInfoProvider, which blocks until the server replies.
		boolean bEnabled = isValidSelection();
		this.setEnabled(bEnabled);
		return bEnabled;
	}

	/**
	 * Validates the current selection for the command.  For this ConsoleCommand,
	 * the selection must contain exactly one node with an IP address.
	 */
	private boolean isValidSelection() {
		boolean bEnabled = false;
		Vector selection = getCurrentSelection().getDatabaseSelection();
		// An empty or multi-item selection is never valid, even if every item is a node.
		if (selection.size() == 1) {
			Object o = selection.elementAt(0);
			if (o instanceof DRItemID) {
				DRNodeInfo nodeInfo = s_nodeInfoProvider.getNodeInfo((DRItemID)o, m_parentFrame.getServer());
				// A node that has no IP addresses does not count as valid.
				if (nodeInfo != null && nodeInfo.getIpAddresses().size() > 0) {
					bEnabled = true;
				}
			}
		}
		return bEnabled;
	}

	/**
	 * Figure out the IP address if necessary
	 */
	public void actionPerformed(ActionEvent e) {
		// Cleared first so an address from an earlier menu action never carries over. It stays
		// null unless the source menu item carries a DRIpAddress.
		m_dip = null;
		Object obj = e.getSource();
		if (obj instanceof CommandMenuItem.BTMenuItem) {
			obj = ((CommandMenuItem.BTMenuItem)obj).getContextData();
			if (obj instanceof DRIpAddress) {
				m_dip = (DRIpAddress)obj;
			}
		}

		// Called last so m_dip is already set when the base handling runs.
		super.actionPerformed(e);
	}

	/**
	 * Class to provide node info for a given item ID.  Warning:
	 * this method makes a remote call, so should not be called in the
	 * main GUI thread.
	 */
	public static class NodeInfoProvider implements ServerEventHandler {
		private DRNodeInfo m_nodeInfo;

		/**
		 * Returns the node info for the given item.  Returns null if the
		 * item is not a node or its info could not be retrieved.
		 */
		public DRNodeInfo getNodeInfo(final DRItemID id, ServerSession server) {
			// type 1 identifies a node
			if (id != null && id.getType() == 1) {
				synchronized(this) {
					// Reset so that a reply that is not a node yields null instead of the previous
					// node.
					m_nodeInfo = null;
					try {
						DatabaseInterface di = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
						di.getMapItem((DRMapItemID)id, this);
						// Released by notifyAll in handleServerEvent.
						wait();
					} catch (InterruptedException iex) {
					} catch (Exception e) {
						if (s_logger.isEnabledFor(Level.ERROR)) {
							s_logger.log(
									Level.ERROR,
									"PullRightFactory$NodeInfoProvider.getNodeInfo (Remote Exception): unable to get map item",
									e);
						}
					}
				}
			}
			return m_nodeInfo;
		}

		public void handleServerEvent(ServerEvent e) {
			if (e instanceof DatabaseGetMapItemEvent) {
				DatabaseGetMapItemEvent de = (DatabaseGetMapItemEvent)e;
				synchronized(this) {
					DRMapItemInfo info = de.getInfo();
					if (info instanceof DRNodeInfo) {
						m_nodeInfo = (DRNodeInfo)info;
					}
					// Wakes the waiter even when the reply is not a DRNodeInfo, so getNodeInfo
					// then returns null.
					notifyAll();
				}
			}
		}
	}
}
