package com.calvavex.wsd.tns.server.models.util.accdec.layer1;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;

public class Layer1ModuleInfo
{
	protected int m_category = 0;
	protected int m_instance = 0;
	
	// ---------------------------------------------------------------------------------------------
	// Read data from passed in buffer.
	//
	// PARAMS : ADBuffer - Source AcceleratorDecoder buffer to read values from.
	//
	// RETURNS: boolean - true if a valid compound is passed.
	// ---------------------------------------------------------------------------------------------
	public boolean read(ADBuffer buff, boolean bReadNameVal)
	{
		boolean retVal = false;
		
		if (bReadNameVal == true) {
			int tmpNameVal = 0;
			if(ADUtils.decodeName(buff, tmpNameVal)) {
				return false;
			}
		}
		
		StringBuffer stringBuff = new StringBuffer();
		long stringLength = ADUtils.getOctetString(buff, stringBuff);
		
		if ((buff.getStatus() == 0) && (stringBuff.length() >= 2)) {
		
			m_category = stringBuff.charAt(0);
			m_instance = stringBuff.charAt(1);
			retVal = true;
		}

		return retVal;
	}

	/**
	 * @return the module category
	 */
	public int getCatgeory() {
		return m_category;
	}
	
	/**
	 * @return the module instance
	 */
	public int getInstance() {
		return m_instance;
	}
	
	/**
	 * @return  the formatted string of all this class's field values
	 */
	public String toString() {
		return ("Layer1ModuleInfo" + "\n" +
				"\t" + "Category = " + m_category + "\n" +
				"\t" + "Instance = " + m_instance);
	}
}
