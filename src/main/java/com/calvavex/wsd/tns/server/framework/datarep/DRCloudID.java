/*
 * Creates cloud map-item IDs from an integer, passing fixed second argument 5, or from a
 * util-package ID.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

public class DRCloudID extends DRMapItemID {
	public DRCloudID(int nCloudID) {
		super(nCloudID, 5);
	}
	
	public DRCloudID(com.calvavex.pdd.util.datarep.DRCloudID oID) {
		super((com.calvavex.pdd.util.datarep.DRMapItemID)oID);
	}
}
