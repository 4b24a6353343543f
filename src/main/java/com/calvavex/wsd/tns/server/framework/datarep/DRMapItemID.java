package com.calvavex.wsd.tns.server.framework.datarep;

/**************************************************************************
 *
 * The ID of an item shown on the map: a node, a cloud or a submap.
 *
 *************************************************************************/
public class DRMapItemID extends DRItemID {

	static final long serialVersionUID = -3315726024186611532L;

	/**********************************************************************
	 *
	 * Constructor taking the database number and the item type.
	 *
	 *********************************************************************/
	public DRMapItemID(int id, int type) {
		super(id, type);
	}

	/**********************************************************************
	 *
	 * Converts a map item ID of the PDD package.
	 *
	 *********************************************************************/
	public DRMapItemID(com.calvavex.pdd.util.datarep.DRMapItemID pddMapItemID) {
		super(pddMapItemID);
	}
}
