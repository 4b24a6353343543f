package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.client.commands.ResumeSchedulerCommand;
import com.calvavex.wsd.tns.client.commands.SuspendSchedulerCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.graph.GConnMap;
import com.calvavex.wsd.tns.client.map.graph.GSubMap;
import com.calvavex.wsd.tns.client.view.ViewItem;
import com.calvavex.wsd.tns.client.view.ViewItemID;
import com.calvavex.wsd.tns.client.view.identifier.ViewCloudID;
import com.calvavex.wsd.tns.client.view.identifier.ViewDeviceID;
import com.calvavex.wsd.tns.client.view.identifier.ViewLinkID;
import com.calvavex.wsd.tns.client.view.identifier.ViewSubMapID;
import com.calvavex.wsd.tns.server.commands.database.DatabaseDeleteMapItemsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Delete the selected network objects from the map by asking
 * the database server command to remove them.
 *
 * This command is a specialization of the ClientCommand class.  See
 * the ClientCommand class for descriptions of the main methods' functions.
 *
 */
public class DeleteCommand extends ClientCommand implements ServerEventHandler, ClientCommandCallbackIf {

	private static Logger s_logger = Logger.getLogger(DeleteCommand.class.getName());
	private ResourceHandler resources;
	private static final String RESBUNDLE_NAME = "com/calvavex/wsd/tns/client/map/bvc/BTGUI";
	/**
	 * Cleared on each execute and set by handleServerEvent; it tells threadCallback whether it is
	 * running the first (issue delete) or the second (resume scheduler) pass.
	 */
	private boolean m_bIsComplete; // Set once the server has answered the delete request.

  public DeleteCommand(BVCFactory factory, BVCFrame receiver) {
    super(factory, receiver, OPEN_DOCUMENT_COMMAND);
    resources = ResourceHandler.getResourceHandler(RESBUNDLE_NAME);
  }

  /**
   * Only queues this command; all work happens in threadCallback on the client command thread.
   */
  public void execute(Point atLocation) {
    m_bIsComplete = false;
	
	// Execute the command from the client command thread.
    callbackInThread(ClientCommand.getClientCmdQ(), this);
  }
  
	/**
	 * This method is invoked at the appropriate time during
	 * processing by the client command thread.  For this
	 * command, this will occur twice: the first time to issue
	 * the primary server command, and the second time to resume
	 * the scheduler.
	 */
	public void threadCallback() {
	    // First pass: suspend the scheduler, confirm with the user and send the delete request.
	    // The scheduler stays suspended until the server event triggers the second pass.
	    if (!m_bIsComplete)	{
			boolean bWillComplete = false;
			
			ClientCommand suspendCmd = new SuspendSchedulerCommand(m_factory, m_parentFrame);
			suspendCmd.execute(null);
    	
			// When locked out, nothing is sent and the scheduler is resumed below.
			boolean isLockedOut = checkForCommandLockout(BaseApi_CommandLockoutInterface.COMMAND_DELETE_MAP_ITEM);
			if (!isLockedOut)
			{
			
				// A null selection skips the delete, and the scheduler is resumed below.
				Vector currentSelection = getCurrentSelection().getSelection();
				if (currentSelection != null && selectionOk(currentSelection)) {
					DatabaseInterface dbInterface = (DatabaseInterface)
									m_parentFrame
									.getServer()
									.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
							
					Vector mapItemIDList = new Vector();
					Iterator selIter = currentSelection.iterator();
					// Items without a database ID are skipped, so the list sent to the server may
					// be empty.
					while (selIter.hasNext()) {
						ViewItem item = (ViewItem)selIter.next();
						if (item.getDatabaseItemID() != null) {
							mapItemIDList.add(item.getDatabaseItemID());
						}
					}
					// Set before the request so that only a ServerException can undo it; a
					// successful send leaves the resume to the second pass.
					bWillComplete = true;
					try {
						// The selection is cleared before the delete request is sent.
						m_parentFrame.getActiveViewDirector().fireSelectionChanged(this, new Vector());
						dbInterface.deleteMapItems(mapItemIDList, this);
					}
					catch (ServerException e) {
						bWillComplete = false;
						if (s_logger.isEnabledFor(Level.ERROR)) {
							s_logger.log(Level.ERROR, "DeleteCommand.execute (Remote Exception): " +
							"Unable to remove map items.", e);
						}
					}
				}
			}
			// No request went out, so no server event will come back; resume here so every suspend
			// is paired with a resume.
			if (!bWillComplete)
			{
				ClientCommand resumeCmd = new ResumeSchedulerCommand(m_factory, m_parentFrame);
				resumeCmd.execute(null);			
			}

	   }
	   else
	   {
			// Second pass, queued by handleServerEvent after the server answered.
			ClientCommand resumeCmd = new ResumeSchedulerCommand(m_factory, m_parentFrame);
			resumeCmd.execute(null);
	   }
	}

	/**
	 * Check if the selection list is ok to delete. Does NOT include
	 * all element checking, just non-element specific checks.
	 *
	 * Checks performed:
	 * <OL>
	 *   <LI>Ask the user to confirm the delete.
	 *   <LI>Check if submap(s) are in the list; request confirmation if
	 *       so.
	 *   <LI>Otherwise check if an aggregate connection line is in the list;
	 *       request confirmation if so.
	 * </OL>
	 *
	 * @return boolean indicating whether selection is ok to delete.
	 */
	private boolean selectionOk(Vector selectionList) {
		boolean retVal = true;
		// Always true, so the confirmation dialog is always shown.
		final boolean confirmDel = true;
		boolean submapPresent = false;
    // More than one item picks the plural confirmation text; a single item or a null list picks
    // the singular one.
    boolean multiSel = (selectionList == null) ? false :
                      ((selectionList.size() > 1) ? true : false);
		boolean aggConnmapPresent = false;

		submapPresent = checkSubmaps(selectionList);
		aggConnmapPresent = checkConnmaps(selectionList);

		if (confirmDel) {
			String confirmMsg = Command.getResourceString(this, resources, "IDS_MSG_DELCMD_CONFIRMDEL_ROOT", true);
			if (multiSel) {
				confirmMsg += " ";
				confirmMsg += Command.getResourceString(this, resources, "IDS_MSG_DELCMD_CONFIRMDEL_MULTI", true);
			}
			else {
				confirmMsg += " ";
				confirmMsg += Command.getResourceString(this, resources, "IDS_MSG_DELCMD_CONFIRMDEL_SINGLE", true);
			}

			int confirmChoice = OptionPane.showConfirmDialog(m_parentFrame,
														 confirmMsg,
														 OptionPane.YES_NO_OPTION);
			// Any choice other than 0 rejects the delete without showing a warning.
			if (confirmChoice == OptionPane.YES_OPTION)
			{
				String warningMessage = null;

				// At most one warning is shown; the submap warning takes precedence over the
				// aggregate connection map warning.
				if (submapPresent) {
					warningMessage = Command.getResourceString(this, resources, "IDS_MSG_DELCMD_SUBMAP_WARN", true);
				} else if (aggConnmapPresent) {
					warningMessage = Command.getResourceString(this, resources, "IDS_MSG_DELCMD_AGGCONNMAP_WARN", true);
				}

				if (warningMessage != null) {
					int warningChoice = OptionPane.showConfirmDialog(m_parentFrame,
														warningMessage,
														OptionPane.YES_NO_OPTION,
														OptionPane.WARNING_MESSAGE);

					// Any answer other than 0 to the warning also rejects the delete.
					if (warningChoice != OptionPane.YES_OPTION) retVal = false;
				}
			}
			else
			  retVal = false;
		}


		return retVal;
	}

	/**
	 * Returns true as soon as one GSubMap is found; an empty list gives false.
	 */
	private boolean checkSubmaps(Vector selectionList) {
		boolean retVal = false;

		Iterator selIter = selectionList.iterator();
		while (selIter.hasNext()) {
			if (selIter.next() instanceof GSubMap) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	/**
	 * Check whether the selection list contains an aggregate
	 * connection map.
	 * 
	 * @return boolean Whether an aggregate connection map is present.
	 */
	private boolean checkConnmaps(Vector selectionList) {
		boolean retVal = false;

		Iterator selIter = selectionList.iterator();
		while (selIter.hasNext()) {
			Object selObj = selIter.next();
			// A plain (non-aggregate) GConnMap does not count.
			if (selObj instanceof GConnMap) {
				if (((GConnMap)selObj).isAggregateConnMap()) {
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}
	
    /**
     * Handle the return from the primary command, and queue
     * the execution of the final step.
     *
     * @see com.calvavex.wsd.tns.server.core.ServerEventHandler
     */
	public void handleServerEvent(ServerEvent sev) throws ServerException {
    	// Other event types are ignored and leave the command waiting.
    	if (sev instanceof DatabaseDeleteMapItemsEvent)
    	{
			if (sev.m_result.opSuccessful())
			{
			}	
				// Set for any delete event, whatever its result, so the scheduler is resumed
				// either way.
				m_bIsComplete = true;
				// Queues the second pass of threadCallback on the client command thread.
				callbackInThread(ClientCommand.getClientCmdQ(), this);	
    	}
    }
  /** 
   * Check if the command is enabled. The command is enabled if an atlas
   * is open and the selection contains a device, submap, link or cloud
   * that has a database item.
   */
  public boolean checkState() {
    // Without an open atlas the command is disabled before the director or the selection is
    // consulted.
    if (!m_parentFrame.isAtlasOpen()) {
      setEnabled(false);
      return false;
    }

    if (m_parentFrame.getActiveViewDirector() == null || !m_parentFrame.getActiveViewDirector().checkCommandState(this)) {
			setEnabled(false);
			return false;
		}
		
		boolean bEnabled = false;
		Vector v = getCurrentSelection().getSelection();
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				ViewItem viewItem = (ViewItem)v.elementAt(i);
				ViewItemID viewItemID = viewItem.getViewItemID();
				// One qualifying item is enough; other selected items do not disable the command.
				if ((viewItemID instanceof ViewDeviceID
						|| viewItemID instanceof ViewSubMapID
						|| viewItemID instanceof ViewLinkID
						|| viewItemID instanceof ViewCloudID)
						&& viewItem.getDatabaseItemID() != null) {
					bEnabled = true;
					break;
				}
			}
		}
    setEnabled(bEnabled);
    return bEnabled;
  }

}
