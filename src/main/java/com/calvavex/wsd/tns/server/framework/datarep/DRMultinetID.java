package com.calvavex.wsd.tns.server.framework.datarep;

/**************************************************************************
 *
 * This class represents a ID of a multi-link. Multi-link can span multiple
 * subnets.
 *
 *************************************************************************/
 public class DRMultinetID extends DRItemID {

	// Constructors

	/**********************************************************************
	 *
	 * Constructor that is called with an int value that represents
	 * the value of this ID
	 *
	 *********************************************************************/
	public DRMultinetID(int id) {

		// Every ID built from an int passes the same second value, 7, to DRItemID.
		super(id, 7);
	}

	/**********************************************************************
	 *
	 * Constructor that is called with a multi-link ID that is used by PDD.
	 * This creates a multi-link ID that can be used by other applications
	 *
	 *********************************************************************/
	public DRMultinetID(
		com.calvavex.pdd.util.datarep.DRMultinetID multinetID) {

		// The cast selects the DRItemID constructor that takes a PDD item ID, so this ID's value
		// comes from the PDD object.
		super((com.calvavex.pdd.util.datarep.DRItemID)multinetID);
		// Nothing need be done
	}
}
