package com.calvavex.wsd.tnsext.server.configurator.agentinventory;

/**
 * getAgentTemplateInventory() lazily creates a new inventory.  For now,
 * anyway, this is the only way outsiders should be accessing one; calling a c'tor
 * directly should be for testing only.
 *
 */
public class AgentTemplateInventoryFactory {

    /**
     *  The shared inventory.
     */
    private static AgentTemplateInventory theInventory ;


	/**
	 * Lazily create an inventory.
	 */
	public static AgentTemplateInventory getAgentTemplateInventory() {
		// Built on first call and reused afterwards, so later changes to the template directory
		// are not picked up.
		if ( theInventory == null )
			theInventory = new AgentTemplateInventory() ;

		return theInventory ;
	}


   	/* ************************************************************ */
}
