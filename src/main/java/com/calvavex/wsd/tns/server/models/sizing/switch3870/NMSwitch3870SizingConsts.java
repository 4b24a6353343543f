package com.calvavex.wsd.tns.server.models.sizing.switch3870;

/**
 * This class contains all the constant or literals that are used inside the NMSwitch3870Sizing class.  
 */
public interface NMSwitch3870SizingConsts {
	
	// SNMP attribute names
	String ENTITY_CLASS 				= "entPhysicalClass";
	/**
	 * The relative position within the parent entity, used here as both the unit number and the
	 * port number.
	 */
	String ENTITY_POSITION				= "entPhysicalParentRelPos";
	String ENTITY_CONTAINED_IN			= "entPhysicalContainedIn";
	
	String PART_NUMBER					= "swModelNumber";
	String SW_VERSION					= "swOpCodeVer";
	
	// Constants
	String ENTITY_CLASS_PORT			= "port";	
}
