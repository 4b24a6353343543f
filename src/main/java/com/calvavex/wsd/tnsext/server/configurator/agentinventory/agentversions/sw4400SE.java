package com.calvavex.wsd.tnsext.server.configurator.agentinventory.agentversions;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRLicensedFeatureType;
import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentVersion;

import java.io.File;

/**
 * This class specifies the behavior of 4406SE versions.
 */
public class sw4400SE extends AgentVersion
{
	private static final BaseApi_DRLicensedFeatureType[] REQUIRED_LICENSED_FEATURES;
	
	/**
	 * The array is shared by every sw4400SE instance.
	 */
	static
	{
		REQUIRED_LICENSED_FEATURES = new BaseApi_DRLicensedFeatureType[]
		{
			BaseApi_DRLicensedFeatureType.BACKUP_AND_RESTORE
		};
	}
	
	/**
	 * Loads the sw4400SE object, and sets the numerical value
	 * for its agent version (all other values are set automatically).
	 */
	public sw4400SE(File spec)
	{
		super(spec);
	}
	
	/**
	 * @see AgentVersion#getRequiredLicensedFeatures()
	 */
	public BaseApi_DRLicensedFeatureType[] getRequiredLicensedFeatures()
	{
		// The same array is returned on every call, so callers must not change its contents. Only
		// BACKUP_AND_RESTORE is required.
		return REQUIRED_LICENSED_FEATURES;
	}
}
