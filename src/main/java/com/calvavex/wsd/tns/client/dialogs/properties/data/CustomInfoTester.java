package com.calvavex.wsd.tns.client.dialogs.properties.data;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialogUtils;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A utility class to determine if specific pieces of information in the custom info data 
 * classes should be updated on the server.
 *
 */
public class CustomInfoTester {
	private static Logger s_logger = Logger.getLogger(CustomInfoTester.class.getName());

	/**
	 * Is an update of the custom comm strings information required?
	 * @param customInfo - info used to check validation checks
	 * @param isSpecifySelected true if the user has selected to use specify comm strings
	 * @param isDefaultSelected true if the user has selected to use default comm strings
	 * @param read current read comm string value
	 * @param write current write comm string value
	 * @param nodes the nodes to check for comm strings
	 * @return boolean true if the custom comm strings information has changed
	 * This method compares the values of 
	 * pieces of data represented on the properties dialog which are contained in 
	 * a CustomDataForDevice object.  It also handles the case
	 * where no such object was created at startup, in which case the values
	 * held by the nodes are used to make this check.
	 */
	public static boolean isCustomCommStringsUpdateRequired(
		CustomDataForDevice customInfo,
		boolean isSpecifySelected,
		boolean isDefaultSelected,
		String read,
		String write,
		DRNodeInfo[] nodes) {

		boolean bUpdateCommString = false;

		boolean oldSpecify = false;
		boolean oldDefault = false;
		String oldRead = null;
		String oldWrite = null;

		// A choice recorded in customInfo takes precedence. Otherwise the previous state is
		// derived from the nodes.
		if (customInfo!=null && customInfo.getUseSpecifiedCommStrings()!=null) {
			oldSpecify = customInfo.getUseSpecifiedCommStrings().booleanValue();
			oldDefault = !oldSpecify;
			oldRead = customInfo.getReadCommString();
			oldWrite = customInfo.getWriteCommString();
		}
		else {
			// Any result other than 0 or 1 leaves both old flags false. Selecting either button
			// then counts as a change.
			switch(DataStringizer.getCommStringButtonForNodes(nodes)) {
				// specify comm strings button
				case 0 : {
					oldSpecify = true;
					break;
				}
			
				// default comm strings button
				case 1 : {
					oldDefault = true;
					break;
				}
			}
			oldRead = DataStringizer.getReadCommStringForNodes(nodes);
			oldWrite = DataStringizer.getWriteCommStringForNodes(nodes);
		}

		if (oldSpecify != isSpecifySelected || oldDefault != isDefaultSelected) {
			bUpdateCommString = true;
		}
		else if ((oldRead == null || !oldRead.equals(read)) || (oldWrite == null || !oldWrite.equals(write))) {
			bUpdateCommString = true;
		}

		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, 
				"Comm strings update required? " + 
					bUpdateCommString);

		return bUpdateCommString;
	}

	/**
	 * Is an update of comment required?
	 * @param customInfo used to check comment update
	 * @param newComment the comment to update
	 * @param items the items whose saved comment is checked
	 * @return boolean true if the comment value has changed
	 */
	public static boolean isCustomCommentUpdateRequired(CustomComment customInfo, String newComment, DRItemInfo[] items) {
		boolean bUpdateComment = false;
		
		if (customInfo != null && customInfo.getComment() != null) {
			// A null newComment counts as a change here.
			if (!customInfo.getComment().equals(newComment))
				bUpdateComment = true;
		}
		else {
			String savedComment  = DataStringizer.getUserComment(items);
			
			// This relies on getUserComment returning a non-null string.
			if (!savedComment.equals(newComment))
				bUpdateComment = true;
		}

		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, 
				"User comment update required? " + 
					bUpdateComment);
	
		return bUpdateComment;
	}

	/**
	 * Check to see if a show ghost update is required
	 * @param customInfo used to check showghost update
	 * @param newShowStatus the select state of the checkbox, which should be updated.  This is one of the
	 * states as represented by the constants in the TristateCheckboxModel
	 * @param nodes a collection of DRNodeInfo objects
	 * @return boolean true if the show ghost value has changed
	 */
	public static boolean isCustomShowGhostUpdateRequired(CustomShowGhost customInfo, TristateCheckBoxModel.State newShowStatus, DRNodeInfo[] nodes) {
		boolean bUpdateStatus = false;

		if (customInfo != null && customInfo.getGhostNodeShown() != null) {
			// The states are compared by reference, so the new status must be one of the shared
			// TristateCheckBoxModel state constants. The node-derived branch uses equals instead.
			if (customInfo.getGhostNodeShown() != newShowStatus)
				bUpdateStatus = true;
		}
		else  {
			TristateCheckBoxModel.State currentState = PropertiesDialogUtils.getShowGhostCheckboxState(nodes);
			if (!currentState.equals(newShowStatus))
				bUpdateStatus = true;
		}

		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG,
				"Show ghost nodes update required? " +
					bUpdateStatus);

		return bUpdateStatus;
	}
	
	/**
	 * Check to see if port 1's port ID has changed, and an update is therefore required
	 * @param customInfo - info used in check for update required
	 * @param port1 the new port1 object
	 * @param link the link to be tested
	 * @return boolean true if the port 1 has changed
	 */
	public static boolean isPort1UpdateRequired(CustomDataForLink customInfo, DRPortInfo port1, DRLinkInfo link) {
		boolean bUpdatePort1 = false;
		// A null port means no port was chosen, so no update is reported.
		if (port1 != null) {
			if (customInfo != null && customInfo.getConn1Port() != null) {
				if (!customInfo.getConn1Port().equals(port1.getId()))
					bUpdatePort1 = true;
			}
			else {
				DRPortID oldPort = link.getConnection1().getPortID();
				
				// A link end with no port yet always counts as a change once a port is chosen.
				if (oldPort == null || !port1.getId().equals(oldPort))
					bUpdatePort1 = true;
			}
		}

		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, 
				"Port 1 update required? " +
					bUpdatePort1);
		}

		return bUpdatePort1;
	}

	/**
	 * Check to see if port 2's port ID has changed, and an update is therefore required
	 * @param customInfo - info used in check for update required
	 * @param port2 the new port2 object
	 * @param link the link to be tested
	 * @return boolean true if the port 2 has changed
	 */
	public static boolean isPort2UpdateRequired(CustomDataForLink customInfo, DRPortInfo port2, DRLinkInfo link) {
		boolean bUpdatePort2 = false;
		if (port2 != null) {
			if (customInfo != null && customInfo.getConn2Port() != null) {
				if (!customInfo.getConn2Port().equals(port2.getId()))
					bUpdatePort2 = true;
			}
			else {
				DRPortID oldPort = link.getConnection2().getPortID();
				if (oldPort == null || !port2.getId().equals(oldPort))
					bUpdatePort2 = true;
			}
		}

		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG,
				"Port 2 update required? " +
					bUpdatePort2);

		return bUpdatePort2;
	}

	/**
	 * Check to see if the custom name needs to be updated
	 * @param customInfo used to check custom name update
	 * @param newName the name to update
	 * @param mapItem the map item which is having its name changed
	 * @return boolean true if the custom name value has changed
	 */
	public static boolean isCustomNameUpdateRequired(CustomCommentAndName customInfo, String newName, DRMapItemInfo mapItem) {
		boolean bUpdateName = false;

		// mapItem is dereferenced before any check, so it must not be null even when newName is
		// null.
		String itemCustomName = mapItem.getCustomName();

		// A null name means no update.
		if (newName != null)
		{
			if (customInfo != null && customInfo.getCustomName() != null)
			{
				if (!customInfo.getCustomName().equals(newName))
					bUpdateName = true;
			}
			else if (itemCustomName == null)
			{
				// With no stored custom name, an empty entry is treated as unchanged. For example,
				// a null stored name and "" give false.
				if (!newName.equals(""))
					bUpdateName = true;
			}
			else if (!itemCustomName.equals(newName))
			{
				bUpdateName = true;
			}
		}

		return bUpdateName;

	}
}
