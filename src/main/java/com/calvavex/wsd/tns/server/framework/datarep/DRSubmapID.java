package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * This class references an item in the data repository. It identifies the
 * data type, but does not refer directly to an object instance. This
 * facility enables data items to have references to data items of different
 * types without having to load all object instances.
 */
public class DRSubmapID
	 extends DRMapItemID {

	/**
	 * single argument constructor
	 */
	public DRSubmapID(int dbItemID) {
		// Every submap ID passes the fixed second value 3 to DRMapItemID, whatever dbItemID is.
		super(dbItemID, 3);
	}

	/**
	 * copy constructor
	 */
	public DRSubmapID(com.calvavex.pdd.util.datarep.DRSubmapID originalSubmap) {
		super(originalSubmap);
	}

}
