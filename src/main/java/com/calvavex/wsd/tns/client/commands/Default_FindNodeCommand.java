/*
 * Supplies FindNodeCommand's dialog hook with a standard FindNodeDlg. The frame is passed in two
 * argument positions along with the callback and two fixed values. The labelType argument is not
 * used, and the dialog is shown before it is returned.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.findnode.FindNodeCallbackIf;
import com.calvavex.wsd.tns.client.dialogs.findnode.FindNodeDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

public class Default_FindNodeCommand extends FindNodeCommand {

	/**--------------------------------------------------------------------------
	 * Description: Constructor
	 */
	public Default_FindNodeCommand(BVCFactory factory, BVCFrame receiver) {
		super(factory, receiver);
	}
	
	/**--------------------------------------------------------------------------
	 * Description: Shows a FindNodeDlg object
	 */
	protected FindNodeDlg showFindNodeDlg(BVCFrame bvcFrame, FindNodeCallbackIf findNodeCallbackIf, int labelType) {
		FindNodeDlg findNodeDlg = new FindNodeDlg(bvcFrame, 
								  bvcFrame, 
								  findNodeCallbackIf, 
								  15, 
								  7);
		
		findNodeDlg.show();
		return findNodeDlg;
	}
	
}
