package com.calvavex.wsd.tns.server.commands.timebomb;

import java.util.Calendar;

/***************************************************
** Class: TimeBombPackageInfo
***************************************************/
public class TimeBombPackageInfo implements java.io.Serializable
{
	// constructors
	public TimeBombPackageInfo
	       (
			String packageID,
			String description,
			String version,
			String productCode,
			String serialNumber,
			String licenseKey,
			String activationKey,
			String url,
			String[] urlParams,
			Calendar installDate,
			int currDays,
			int evalDays,
			boolean isEvalVersion,
			boolean usesLicenseKeyValidation,
			boolean allowsLicenseKeyEntry,
			int  licenseKeyValidCode,
			boolean usesWebRegistration
		)
	{ // constructor
		m_packageID = packageID;
		m_description = description;
		m_version = version;
		m_productCode = productCode;
		m_serialNumber = serialNumber;
		m_licenseKey = licenseKey;
		m_activationKey = activationKey;
		m_url = url;
		m_urlParams = urlParams;
		m_installDate = installDate;
		m_currDays = currDays;
		m_evalDays = evalDays;
		m_bIsEvalVersion = isEvalVersion;
		m_bUsesLicenseKeyValidation = usesLicenseKeyValidation;
		m_licenseKeyValidCode = licenseKeyValidCode;
		m_bAllowsLicenseKeyEntry = allowsLicenseKeyEntry;
		m_bUsesWebRegistration = usesWebRegistration;
	} //constructor

	public TimeBombPackageInfo()
	{ // constructor
	} //constructor


	// method to get packageid
  	public String getPackageID()
	{
		return m_packageID;
	}

	/**
	 * method to set packageid
	 * @param packageID String
	 */
  	public void setPackageID(String packageID)
	{
		m_packageID = packageID;
	}

	// method to get Description
  	public String getDescription()
	{
		return m_description;
	}

	/**
	 * method to set Description
	 * @param description String
	 */
  	public void setDescription(String description)
	{
		m_description = description;
	}

	// method to get Version
  	public String getVersion()
	{
		return m_version;
	}

	/**
	 * method to set Version
	 * @param version String
	 */
  	public void setVersion(String version)
	{
		m_version = version;
	}

	// method to get ProductCode
  	public String getProductCode()
    {
		return m_productCode;
	}

	/**
	 * method to set ProductCode
	 * @param productCode String
	 */
  	public void setProductCode(String productCode)
    {
		m_productCode = productCode;
	}

	// method to get SerialNumber
  	public String getSerialNumber()
    {
		return m_serialNumber;
	}

	/**
	 * method to set SerialNumber
	 * @param serialNumber String
	 */
  	public void setSerialNumber(String serialNumber)
    {
		m_serialNumber = serialNumber;
	}

	// method to get LicenseKey
  	public String getLicenseKey()
	{
		return m_licenseKey;
	}

	/**
	 * method to set LicenseKey
	 * @param licenseKey String
	 */
  	public void setLicenseKey(String licenseKey)
	{
		m_licenseKey = licenseKey;
	}

	// method to get ActivationKey
  	public String getActivationKey()
	{
		return m_activationKey;
	}

	/**
	 * method to set ActivationKey
	 * @param activationKey String
	 */
  	public void setActivationKey(String activationKey)
	{
		m_activationKey = activationKey;
	}

	// method to get URL
  	public String getURL()
	{
		return m_url;
	}

	/**
	 * method to set URL
	 * @param url String
	 */
  	public void setURL(String url)
	{
		m_url = url;
	}

	// method to get URLParams
  	public String[] getURLParams()
	{
		return m_urlParams;
	}

	/**
	 * method to set URLParams
	 * @param urlParams String[]
	 */
  	public void setURLParams(String[] urlParams)
	{
		m_urlParams = urlParams;
	}

	// method to get InstallDate
  	public Calendar getInstallDate()
	{
		return m_installDate;
	}

	/**
	 * method to set InstallDate
	 * @param installDate Calendar
	 */
  	public void setInstallDate(Calendar installDate)
	{
		m_installDate = installDate;
	}

	// method to get CurrDays
  	public int getCurrDays()
	{
		return m_currDays;
	}

	/**
	 * method to set CurrDays
	 * @param currDays int
	 */
  	public void setCurrDays(int currDays)
	{
		m_currDays = currDays;
	}

	// method to get EvalDays
  	public int getEvalDays()
	{
		return m_evalDays;
	}

	/**
	 * method to set EvalDays
	 * @param evalDays int
	 */
  	public void setEvalDays(int evalDays)
	{
		m_evalDays = evalDays;
	}

	// method to get getIsEvalVersion
  	public boolean getIsEvalVersion()
	{
		return m_bIsEvalVersion;
	}

	/**
	 * method to set getIsEvalVersion
	 * @param isEvalVersion boolean
	 */
  	public void setIsEvalVersion(boolean isEvalVersion)
	{
		m_bIsEvalVersion = isEvalVersion;
	}

	// method to get UsesLicenseKeyValidation
  	public boolean usesLicenseKeyValidation()
	{
		return m_bUsesLicenseKeyValidation;
	}

	/**
	 * method to set UsesLicenseKeyValidation
	 * @param bUsesLicenseKeyValidation boolean
	 */
  	public void setUsesLicenseKeyValidation(boolean bUsesLicenseKeyValidation)
	{
		m_bUsesLicenseKeyValidation = bUsesLicenseKeyValidation;
	}

	// method to get AllowsLicenseKeyEntry
  	public boolean allowsLicenseKeyEntry()
	{
		return m_bAllowsLicenseKeyEntry;
	}

	/**
	 * method to set AllowsLicenseKeyEntry
	 * @param allowsLicenseKeyEntry boolean
	 */
  	public void setAllowsLicenseKeyEntry(boolean allowsLicenseKeyEntry)
	{
		m_bAllowsLicenseKeyEntry = allowsLicenseKeyEntry;
	}

	public boolean isLicenseKeyValid()
	{
		return m_licenseKeyValidCode == com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface.LICENSE_KEY_VALID;
	}

	// method to get LicenseKeyValidCode
  	public int getLicenseKeyValidCode()
	{
		return m_licenseKeyValidCode;
	}

	/**
	 * method to set LicenseKeyValidCode
	 * @param licenseKeyValidCode int
	 */
  	public void setLicenseKeyValidCode(int licenseKeyValidCode)
	{
		m_licenseKeyValidCode = licenseKeyValidCode;
	}

	// method to get UsesWebRegistration
  	public boolean usesWebRegistration()
	{
		return m_bUsesWebRegistration;
	}

	/**
	 * method to set UsesWebRegistration
	 * @param usesWebRegistration boolean
	 */
  	public void setUsesWebRegistration(boolean usesWebRegistration)
	{
		m_bUsesWebRegistration = usesWebRegistration;
	}

	/**
	 * method to see if the evaluation period has expired
	 * @return flag indicating if an evaluation version is outside its evaluation days
	 */
  	public boolean hasExpired()
	{
		boolean expired = false;

		if (m_bIsEvalVersion)
		{
			expired = (m_currDays > m_evalDays) || (m_currDays <= 0);
		}

		return expired;
	}

	/**
	 * method to convert package info to string
	 */
	public String toString()
    {
		String params = "[";
		for (int i=0; i<m_urlParams.length; i++)
		{
			params += (i==m_urlParams.length-1) ? m_urlParams[i] : m_urlParams[i] + ",";
		}
		params += "]";

		return new String (
			"(" +
			"Package:" + m_packageID +
			", descr=" + m_description +
			", 3C=" + m_productCode +
			", serialnumber=" + m_serialNumber +
			", licensekey=" + m_licenseKey +
			", activationkey=" + m_activationKey +
			", url=" + m_url +
			", params=" + params +
			", installdate=" + m_installDate +
			", currentdays=" + m_currDays +
			", evaldays = " + m_evalDays +
			", evalVersion = " + m_bIsEvalVersion +
			", licenseKeyValidation = " + m_bUsesLicenseKeyValidation +
			", licenseKeyValidCode = " + m_licenseKeyValidCode +
			", allowsLicenseKeyEntry = " + m_bAllowsLicenseKeyEntry +
			", usesWebRegistration = " + m_bUsesWebRegistration +
			")");
	} //toString

	//class members
	private String m_packageID;
	private String m_description;
	private String m_version;
	private String m_productCode;
	private String m_serialNumber;
	private String m_licenseKey;
	private String m_activationKey;
	private String m_url;
	private String[] m_urlParams;
	private Calendar m_installDate;
	private int m_currDays;
	private int m_evalDays;
	private int m_licenseKeyValidCode;
	private boolean m_bIsEvalVersion;
	private boolean m_bUsesLicenseKeyValidation;
	private boolean m_bAllowsLicenseKeyEntry;
	private boolean m_bUsesWebRegistration;
}
