package com.calvavex.wsd.tns.baseapiprivate.features;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;

/**
 * This class represents a feature in the server.<br>
 * Every feature has an enabled state.  Additionally, if a
 * feature is enabled, there's an owner identifer (a string) stored
 * which identifies the object/plug-in that enabled the feature.<br>
 */
public class BaseApi_Feature implements BaseApi_FeatureInterface
{
	// -----------------------------------------------------------------------
	// Members
	// -----------------------------------------------------------------------
	
	/** whether or not the feature is enabled for the server */
    private boolean m_enabled = false;
    
	/** the ID of the instance that owns this feature */
    private String m_ownerID = null;
	
	// -----------------------------------------------------------------------
	// Public methods
	// -----------------------------------------------------------------------
	
	/**
	 * Enables the feature
	 *
	 * @param ownerID The ID of the instance that is owner of this feature.
	 */
	public void enable (String ownerID)
	{
		// Enabling an already enabled feature replaces the previous owner, and no check is made
		// against the current owner.
		m_enabled = true;
		m_ownerID = ownerID;
	}

	/**
	 * Disables the feature
	 */
    public void disable ()
	{
		m_enabled = false;
		// Clearing the owner keeps the rule that a disabled feature reports a null owner.
		m_ownerID = null;
	}

	/**
	 * Returns whether or not the feature is enabled.
	 *
	 * @return True if enabled, else false.
	 */
    public boolean isEnabled ()
	{
		return m_enabled;
	}

	/**
	 * Returns the owner ID for the feature.  Returns null if not enabled.
	 *
	 * @return Owner id or null.
	 */
	public String getOwnerID ()
	{
		return m_ownerID;
	}
}
