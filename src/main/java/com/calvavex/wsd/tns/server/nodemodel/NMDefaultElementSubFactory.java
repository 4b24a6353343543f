/*
 * Builds default elements by processing the "defaults" directory with a fresh context and hands
 * the resulting list to the default notification step; setElemContext gives an element a context
 * created from "*".
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.Vector;

public class NMDefaultElementSubFactory extends NMElementSubFactory {

	final static String DEFFACTORY_DIRNAME = "defaults";
	
	/**
	 * The database access, node info and network-access flag are not used here.
	 */
	public void getElements(DBDatabaseAccessInterface db, DRNodeInfo  nodeInfo, boolean bNwAccessEnabled) {
	
		Vector elementList = processElementDir(DEFFACTORY_DIRNAME, new NMContext());
		
		invokeDefNotificationProtocol(elementList);
		
	}
	
	protected void setElemContext(NMElement elementObj, String modelDirPath) {
		
		NMContext newContext = new NMContext("*");

		elementObj.setContext(newContext, modelDirPath);

	}
	
}
