package com.calvavex.wsd.tns.server.framework.datarep;

/**
 * This class references an item in the data repository. It identifies the
 * data type, but does not refer directly to an object instance. This
 * facility enables data items to have references to data items of different
 * types without having to load all object instances.
 */
public class DRSubnetID
	 extends DRItemID {

	/**
	 * single argument constructor
	 */
	public DRSubnetID(int dbItemID) {
		// Every subnet ID passes the fixed second value 6 to DRItemID, whatever dbItemID is.
		super(dbItemID, 6);
	}

	/**
	 * copy constructor
	 */
	public DRSubnetID(com.calvavex.pdd.util.datarep.DRSubnetID originalSubnet) {
		super(originalSubnet);
	}

}
