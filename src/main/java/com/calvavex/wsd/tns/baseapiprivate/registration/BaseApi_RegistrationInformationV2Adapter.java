/*
 * Adapts a V1 registration provider to the V2 interface so the handler can store every provider
 * the same way. The V1 data (eval period, registration bitmask, description, version, product
 * code, registration URL and its params) is forwarded unchanged from the wrapped provider. Each
 * V2-only setting returns a fixed value instead.
 */
package com.calvavex.wsd.tns.baseapiprivate.registration;

import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_DefaultLicenseKeyValidator;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_LicenseKeyValidatorInterface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationInformationInterface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationInformationV2Interface;

public class BaseApi_RegistrationInformationV2Adapter implements BaseApi_RegistrationInformationV2Interface 
{
    /****** Constants ******/
    private static final long V1_ENCODING_BITMASK = 7922577814949192645L;
    private static final String PREFIX = "ADV";
        
    /******* Fields *******/
    private BaseApi_RegistrationInformationInterface m_v1Ifc;
    
    /******* Constructors *******/
    public BaseApi_RegistrationInformationV2Adapter(
        BaseApi_RegistrationInformationInterface v1Ifc)
    {
        // Keeps a reference to the wrapped provider, which every delegated call reads at call
        // time.
        m_v1Ifc = v1Ifc;
    }
    
    public String getPackagePrefix()
    {
        return PREFIX;
    }
    
    public long getLicenseKeyEncodingBitmask()
    {
        return V1_ENCODING_BITMASK;
    }
    
    /**
     * Both version thresholds equal the wrapped provider's current version, as returned by
     * getVersion.
     */
    public String getReuseLicenseKeyFromVersion()
    {
        return getVersion();
    }
    
    public String getAutoUnlockFromVersion()
    {
        return getVersion();
    }
    
    /**
     * Key validation is on while key entry is off for every wrapped V1 provider.
     */
    public boolean usesLicenseKeyValidation()
    {
        return true;
    }
    
    public boolean allowsLicenseKeyEntry()
    {
        return false;
    }
    
    public BaseApi_LicenseKeyValidatorInterface getLicenseKeyValidator()
    {
        // Builds a new default validator on each call rather than sharing one.
        return new BaseApi_DefaultLicenseKeyValidator();
    }
    
    public boolean usesWebRegistration()
    {
        return false;
    }

	public int getEvalPeriod()
	{
		return m_v1Ifc.getEvalPeriod();
	}
	
	public long getRegistrationBitmask()
	{
		return m_v1Ifc.getRegistrationBitmask();
	}
	
	public String getPackageDescription( boolean includeSubVersions )
	{
		return m_v1Ifc.getPackageDescription(includeSubVersions);
	}
	
	public String getVersion()
	{
		return m_v1Ifc.getVersion();
	}
	
	public String getProductCode()
	{
		return m_v1Ifc.getProductCode();
	}

	public String getRegistrationURL()
	{
		return m_v1Ifc.getRegistrationURL();
	}
	
	public String[] getRegistrationURLParams()
	{
		return m_v1Ifc.getRegistrationURLParams();
	}
}
