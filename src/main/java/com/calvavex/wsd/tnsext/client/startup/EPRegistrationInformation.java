/*
 * Supplies fixed registration and about-box details for the package. The prefix, evaluation
 * length, version, masks and reuse/unlock versions are constants, while the description, product
 * code, registration URL and its parameters are read from the Startup resource bundle when the
 * object is built. It also hands out one shared EPLicenseKeyValidator for all key checks.
 */
package com.calvavex.wsd.tnsext.client.startup;

import com.calvavex.wsd.tns.baseapipublic.about.BaseApi_AboutInformationInterface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_LicenseKeyValidatorInterface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationInformationV2Interface;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.shelf.util.StringHelper;

public class EPRegistrationInformation implements BaseApi_RegistrationInformationV2Interface, BaseApi_AboutInformationInterface
{
    /**
     * EPStartup also uses this as the owner id passed to each feature it enables.
     */
    public static final String REGISTRATION_ID = "ADV";
    
    private static final boolean USES_LICENSE_KEY_VALIDATION = true;
    private static final boolean ALLOWS_LICENSE_KEY_ENTRY = true;
    private static final boolean USES_WEB_REGISTRATION = true;
    private static final String REUSE_LICENSE_KEY_FROM_VERSION = "2.0";
    private static final String AUTO_UNLOCK_FROM_VERSION = "2.0";
    
    private static final String AP_VERSION = "2.0";
    
    /**
     * Created once when the class loads and shared by every instance; it is built with the same
     * reuse version this class reports.
     */
    private static final BaseApi_LicenseKeyValidatorInterface LICENSE_KEY_VALIDATOR = new EPLicenseKeyValidator(REUSE_LICENSE_KEY_FROM_VERSION);
    /**
     * Same value as the V2 mask in EPLicenseKeyValidator, so the key encoding reported here
     * matches the one the validator decodes.
     */
    private static final long LICENSE_KEY_ENCODING_BITMASK = -5587437780430312297L;
    private static final long REGISTRATION_BITMASK = -6789938726362792375L;

    private static final int EVALDAYS = 60;
    
    private String m_description;
    private String m_productCode;
    private String m_url;
    /**
     * Starts empty rather than null, so getRegistrationURLParams returns an empty array when the
     * resource has no parameter list.
     */
    private String[] m_urlParams = new String[0];
    
    public EPRegistrationInformation()
    {
        //Set the AP Description and Product Code (from resources).
        BaseApi_ResourceHandlerInterface aubundle =BaseApi_ResourceHandlerFactory.getResourceHandler(
                "com/calvavex/wsd/tnsext/client/startup/Startup");
        m_description = aubundle.getString("IDS_REG_DESCRIPTION");
        m_productCode = aubundle.getString("IDS_REG_PRODUCTCODE");
        m_url = aubundle.getString("IDS_REG_URL");
        
        String params = aubundle.getString("IDS_REG_URLPARAMS");
        if (StringHelper.hasValue(params))
        {
            // The parameter list is stored as one comma-separated resource string and split here.
            m_urlParams = StringHelper.toStringArray(params, ",");
        }
    }
    
    public String getPackagePrefix()
    {
        return(REGISTRATION_ID);
    }
    
    public int getEvalPeriod()
    {
        return (EVALDAYS);
    }

    public long getRegistrationBitmask()
    {
        return REGISTRATION_BITMASK;
    }

    public String getVersion()
    {
        return(AP_VERSION);
    }
    
    public String getPackageDescription()
    {
        return(m_description);
    }

    /**
     * The flag is ignored; the result is the description followed by " v" and the version, so a
     * description of Backup gives "Backup v2.0".
     */
    public String getPackageDescription(boolean incSubVersions)
    {
        StringBuffer retVal = new StringBuffer(m_description);
        
        retVal.append(" v");
        retVal.append(getVersion());
        
        return(retVal.toString());
    }
    
    /**
     * No service pack or build is reported; callers receive null from both getters.
     */
    public String getServicePack()
    {
        return(null);
    }
    
    public String getBuild()
    {
        return(null);
    }
    
    public String getProductCode()
    {
        return(m_productCode);
    }

    public String getRegistrationURL()
    {
        return m_url;
    }

    public String[] getRegistrationURLParams()
    {
        return m_urlParams;
    }

    public long getLicenseKeyEncodingBitmask()
    {
        return(LICENSE_KEY_ENCODING_BITMASK);
    }

    public String getReuseLicenseKeyFromVersion()
    {
        return(REUSE_LICENSE_KEY_FROM_VERSION);
    }
    
    public String getAutoUnlockFromVersion()
    {
        return AUTO_UNLOCK_FROM_VERSION;
    }

    public boolean usesLicenseKeyValidation()
    {
        return(USES_LICENSE_KEY_VALIDATION);
    }
    
    public boolean allowsLicenseKeyEntry()
    {
        return(ALLOWS_LICENSE_KEY_ENTRY);
    }
    
    public BaseApi_LicenseKeyValidatorInterface getLicenseKeyValidator()
    {
        return(LICENSE_KEY_VALIDATOR);
    }
    
    public boolean usesWebRegistration()
    {
        return(USES_WEB_REGISTRATION);
    }
}
