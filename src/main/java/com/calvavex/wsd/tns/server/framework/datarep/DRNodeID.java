package com.calvavex.wsd.tns.server.framework.datarep;

/**************************************************************************
 *
 * This class represents a ID of a node in our map. For now the
 * id consists of only one number.
 *
 *************************************************************************/
 public class DRNodeID extends DRMapItemID {

	// Constructors

	/**********************************************************************
	 *
	 * Constructor that is called with an int value that represents
	 * the value of this ID
	 *
	 *********************************************************************/
	public DRNodeID(int id) {

		// Every node ID built from an int passes 1 as the second value to DRMapItemID.
		super(id, 1);
	}

	/**
	 * The value comes from the PDD node ID through the DRMapItemID constructor.
	 */
	public DRNodeID(
		com.calvavex.pdd.util.datarep.DRNodeID pddNodeID) {

		// Set my value
		super((com.calvavex.pdd.util.datarep.DRMapItemID)pddNodeID);
	}
}
