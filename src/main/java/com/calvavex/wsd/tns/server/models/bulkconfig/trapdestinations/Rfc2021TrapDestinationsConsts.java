/*
 * Names the trap destination columns and row status values that Rfc2021TrapDestinations writes.
 * INDEX is only a key in its cached row map.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.trapdestinations;

public interface Rfc2021TrapDestinationsConsts {
	/*-------------------------------------------------------------------------------
	 | Public Constants
	 *-------------------------------------------------------------------------------*/	
	public static final String INDEX = "trapDestIndex";
	public static final String ADDRESS = "trapDestAddress";
	public static final String OWNER = "trapDestOwner";
	public static final String COMMUNITY = "trapDestCommunity";
	
	public static final String STATUS = "trapDestStatus";
	
	/**
	 * NOT_IN_SERVICE takes a row offline before its columns are rewritten, and ACTIVE brings it
	 * back. CREATE_AND_GO creates a row in one set.
	 */
	public static final String ACTIVE = "active";
	public static final String NOT_IN_SERVICE = "notInService";
	public static final String CREATE_AND_GO = "createAndGo";
	public static final String CREATE_AND_WAIT = "createAndWait";
	public static final String DESTROY = "destroy";
}
