package com.calvavex.wsd.tns.server.framework.datarep;

/**************************************************************************
 *
 * The ID of a link between two map items.
 *
 *************************************************************************/
public class DRLinkID extends DRItemID {

	static final long serialVersionUID = 5527086640512916023L;

	/**********************************************************************
	 *
	 * Constructor that is called with the link's database number.
	 *
	 *********************************************************************/
	public DRLinkID(int id) {
		// Every link ID passes the fixed type 2 to DRItemID.
		super(id, 2);
	}

	/**********************************************************************
	 *
	 * Converts a link ID of the PDD package.
	 *
	 *********************************************************************/
	public DRLinkID(com.calvavex.pdd.util.datarep.DRLinkID pddLinkID) {
		super(pddLinkID);
	}
}
