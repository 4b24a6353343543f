package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 * The four column descriptors are shared static objects. Rows look up their values by them, and
 * the response handler compares them through Vector.contains.
 */
public interface HardwareResilienceEntry {
	
	// Describe the columns of the hardware resilience table
	//

	public static final MIBColumnDesc componentPhysEntityFault =
		      new MIBColumnDesc( "componentPhysEntityFault"	 );

	public static final MIBColumnDesc componentPhysEntityName =
	      new MIBColumnDesc( "componentPhysEntityName"	 );
	
	public static final MIBColumnDesc componentPhysEntityState =
	      new MIBColumnDesc( "componentPhysEntityState"	 );
	 
	public static final MIBColumnDesc componentPhysEntityFaultNum =
	      new MIBColumnDesc( "componentPhysEntityFaultNum"	 );
	             
	// Return, from the cached table contents, the value of the state column
	//
	public int 		getPhysEntityState();
	
	//
	// Return, from the cached table contents, the value of the fault number column
	//
	public int 	getPhysEntityFaultNum();
	
	//
	// Return, from the cached table contents, the value of the fault column
	//
	public String 	getPhysEntityFault();

	//
	// Return, from the cached table contents, the value of the name column in the instance
	//
	public String getPhysEntityName();
	
	//
	// Return the Index
	//
	public long[] getPhysEntityIndex();

}
