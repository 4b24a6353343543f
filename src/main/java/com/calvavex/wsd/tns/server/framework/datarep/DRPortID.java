package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * This class references an item in the data repository. It identifies the
 * data type, but does not refer directly to an object instance. This
 * facility enables data items to have references to data items of different
 * types without having to load all object instances.
 */
public class DRPortID
	 extends DRItemID {

	/**
	 * single argument constructor
	 */
	public DRPortID(int dbItemID) {
		// Every port ID passes the fixed second value 0 to DRItemID, whatever dbItemID is.
		super(dbItemID, 0);
	}

	/**
	 * copy constructor
	 */
	public DRPortID(com.calvavex.pdd.util.datarep.DRPortID originalPort) {
		super(originalPort);
	}

}
