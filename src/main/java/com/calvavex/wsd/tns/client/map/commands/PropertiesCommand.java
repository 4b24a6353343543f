/*
 * Opens a properties dialog for the command's target database items from the client command queue.
 * The command is enabled only while the current selection contains at least one object that is
 * neither a GBTCloud nor a GBTFollowLink.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTFollowLink;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;

import java.awt.Point;
import java.util.Vector;

/**
 * this class handles the properties command
 */
public class PropertiesCommand extends ClientCommand implements ClientCommandCallbackIf {

	public PropertiesCommand(BVCFactory factory,BVCFrame frame) {
		super(factory,frame,OPEN_DOCUMENT_COMMAND);
	}
	
	public void execute(Point mousePos) {
		callbackInThread(super.getClientCmdQ(), this);
	}

	public void threadCallback() {

		PropertiesDlg propsDlg = new PropertiesDlg(m_parentFrame,m_parentFrame, getTargetDatabaseItems());

		propsDlg.show();
				
	}
	
	public boolean checkState() {
		Vector currSel = getCurrSelectionList();
		boolean isEnabled;
		boolean isActive = false;

		// A null selection list leaves the command disabled.
		isEnabled = currSel != null;
		if (isEnabled) {
			// Stops at the first object that qualifies; for example, [cloud, follow link, node]
			// enables the command at the third element, while [cloud] or an empty list leaves it
			// disabled. Each element is cast to GNetObject.
			for(int i = 0; i < currSel.size(); ++i) {
				GNetObject obj = (GNetObject)currSel.elementAt(i);
				if (!(obj instanceof GBTCloud) && !(obj instanceof GBTFollowLink) && !isActive) {
					isActive = true;
					break;
				}
			}
		}
		isEnabled = isEnabled && isActive;
		super.setEnabled(isEnabled);
		// Returns true whatever enabled state was set.
		return true;
	}
	
}
