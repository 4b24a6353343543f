package com.calvavex.wsd.tns.server.models.util.accdec.layer1;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;

//---------------------------------------------------------------------------------------------------------
//                -- Layer1 Interface Information Compound Class --
//---------------------------------------------------------------------------------------------------------
public class Layer1InterfaceInfo
{
	// Value of a field that was not present in the decoded data
	public static final int VALUE_UNDEFINED = -1;
	
	protected int m_index = 0;
	protected int m_adminStatus = 0;
	protected int m_operStatus = VALUE_UNDEFINED;

	// ---------------------------------------------------------------------------------------------
	// Read data from passed in buffer.
	//
	// PARAMS : ADBuffer - Source AcceleratorDecoder buffer to read values from.
	//
	// RETURNS: boolean - TRUE if a valid value is passed.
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
		
		if ((buff.getStatus() == 0) && (stringBuff.length() >= 3)) {
		
			// Index is two bytes, high byte first
			m_index = (stringBuff.charAt(0) << 8) + stringBuff.charAt(1);
			m_adminStatus = stringBuff.charAt(2);
			retVal = true;
		}
		
		if ((stringLength > 3) && (stringBuff.length() > 3)) {
			m_operStatus = stringBuff.charAt(3);
		}

		return retVal;
	}
	
	/**
	 * @return the interface's index
	 */
	public int getIndex() {
		return m_index;
	}
	
	/**
	 * @return the interface's administrative status
	 */
	public int getAdminStatus() {
		return m_adminStatus;
	}
	
	/**
	 * @return - <VALUE_UNDEFINED> if not present in the data - <m_operStatus> otherwise
	 */
	public int getOperStatus() {
		return m_operStatus;
	}

	/**
	 * @return  the formatted string of all this class's field values
	 */
	public String toString() {
		return ("Layer1InterfaceInfo" + "\n" +
				"\t" + "Index = " + m_index + "\n" +
				"\t" + "Admin Status = " + m_adminStatus);
	}
	
};
