package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADString;

/** 
 * @class SADModuleInfoCompound
 * This class represents an SADModuleInfoCompound Object.
 */ 
public class SADModuleInfoCompound implements SADConsts
{
	/** The SA-specific Module Info compound field (the only field) */
	private ADString m_moduleInfoCompound  = new ADString(MODULE_INFO);

	/**
	 * Constructor - initialises member (ADString) object in constructor's
	 * member initialisation list
	 */
	public SADModuleInfoCompound()
	{ }

	/**
	 * Reads (from buffer) the field specified in ctor. returns true if the
	 * field was found and read, false otherwise.
	 * @param buff The buffer containing the field name and value.
	 * @param bReadNameVal if true then the name and value have to be verified
	 * and read.
	 * @return boolean
	 */
	public boolean read(ADBuffer buff, boolean bReadNameVal)
	{ return m_moduleInfoCompound.read(buff, bReadNameVal); }

	/**
	 * Populates the given object with the Module info.
	 * @param info the SADModuleInfo object to populate
	 */
	public void getModuleInfo(Object info)
	{
		// Record layout: char 0 is the module type, and chars 1-2 are the ifIndex, high byte
		// first. Each char holds one byte, so 0x01,0x2C gives ifIndex 300. A string shorter than 3
		// chars throws StringIndexOutOfBoundsException.
		String moduleString = m_moduleInfoCompound.getString();
		int moduleInfoStartIndex = 0 ;

		// The caller must pass a SADModuleInfo, otherwise ClassCastException is thrown.
		SADModuleInfo moduleInfo = (SADModuleInfo) info;

		/* int field - No ASN.1 here */
        	moduleInfo.setModulePresent(moduleString.charAt(moduleInfoStartIndex+0));

		/* int field - No ASN.1 here */
		int ifIndex = 
			(moduleString.charAt(moduleInfoStartIndex+1) << 8)
		      |	 moduleString.charAt(moduleInfoStartIndex+2);
        	moduleInfo.setIfIndex(ifIndex);
	}
 

}
