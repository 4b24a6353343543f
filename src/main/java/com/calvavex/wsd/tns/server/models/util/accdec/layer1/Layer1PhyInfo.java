package com.calvavex.wsd.tns.server.models.util.accdec.layer1;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;

//---------------------------------------------------------------------------------------------------------
//                -- Layer1 Physical Information Compound Class --
//---------------------------------------------------------------------------------------------------------
public class Layer1PhyInfo
{
	protected int m_index = 0;
	protected int m_speed = 0;
	protected int m_duplex = 0;
	protected int m_numJacks = 0;
	protected int m_jackTypes[];
	
	/**
	 * Constructor.
	 */
	public Layer1PhyInfo()
	{
		;
	}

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
		
		if ((buff.getStatus() == 0) && (stringBuff.length() >= 4)) {
			
			int numJacks = stringBuff.charAt(3);
			
			if (stringBuff.length() >= (4 + numJacks)) {
				m_index = stringBuff.charAt(0);
				m_speed = stringBuff.charAt(1);
				m_duplex = stringBuff.charAt(2);
				m_numJacks = numJacks;
				
				m_jackTypes = new int[m_numJacks];
				
				for(int i = 0; i < m_numJacks; i++) {
					m_jackTypes[i] = stringBuff.charAt(i + 4);
				}			
				retVal = true;
			}
		}
		return retVal;
	}
	
	/**
	 * @return the physical port's index 
	 */
	public int getIndex() {
		return m_index;
	}
	
	/**
	 * @return - The port's currently manifested speed 
	 */
	public int getSpeed() {
		return m_speed;
	}

	/**
	 * @return - The port's currently manifested duplex value 
	 */
	public int getDuplex() {
		return m_duplex;
	}
	
	/**
	 * @return - the number of jacks the physical port supports
	 */
	public int getNumJacks() {
		return m_numJacks;
	}
	
	/**
	 * @return - the type of jack specified by the passed in index
	 */
	public int getJackType(int jackNumber)
	{
		int retVal = -1;
		
		if ((jackNumber >= 0) &&
			(jackNumber < m_jackTypes.length)) {
			retVal = m_jackTypes[jackNumber];
		}
		
		return retVal;
	}
	
	/**
	 * @return  the formatted string of all this class's field values
	 */
	public String toString()
	{
		String sRetVal;
		
		sRetVal = ("Layer1PhyInfo" + "\n" +
				   "\t" + "Index = " + m_index + "\n" +
				   "\t" + "Speed = " + m_speed + "\n" +
				   "\t" + "Duplex = " + m_duplex + "\n" +
				   "\t" + "Numjacks = "+ m_numJacks);
		
		// Add in that jackTypes
		for(int i = 0; i < m_numJacks; i++) {
			sRetVal += "\n" + "\t\t" + "Jacktype[" + i + "] = " + m_jackTypes[i];
		}
		return sRetVal;
	}
};
