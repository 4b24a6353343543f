package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.Vector;

/**
 * This class represents the aggregate element factory.
 * The factory gets the base elements and renders them back to the Tree
 * and other listeners which in turn requested for the Factory to do so.
 *
 * 
 */
public class NMAggregateElementFactory extends NMAbstractElementFactory
{
	/**
	 * Read as <models>/aggregates/aggregates.eiv. Each getElements call re-parses it, passes a
	 * fresh NMContext, and notifies observers.
	 */
	static final String AGGFACTORY_DIRNAME = "aggregates";

/**
 * getElements method
 *
 * @param nodeInfo - information (details) about the node
 * @param bNwAccessEnabled - true if it can access the network
 */
public void getElements(DBDatabaseAccessInterface db, DRNodeInfo nodeInfo, boolean bNwAccessEnabled)
{
	// process all elements in the Aggregates directory
	Vector elementList = processElementDir(AGGFACTORY_DIRNAME, new NMContext());

	// send the updated elements to observer
	invokeDefNotificationProtocol(elementList);
}
}
