package com.calvavex.wsd.tns.server.models.util.accdec.layer1;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBitmap;
import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;

/**
    This class represents the Layer-1 descriptor for a Trunk identifier.
    Trunk is
    ACCEL-DECODER-LIB DEFINITIONS ::= BEGIN

    TRUNK-INFO ::= SEQUENCE {
    Index    INTEGER,
    Members  OCTET STRING }

    END

 */
public class Layer1TrunkInfo {

	protected int m_index;
	
	/** The members of the Trunk. */
	ADBitmap m_members = null;

	/**
		Default constructor.
	 */
	public Layer1TrunkInfo() {
		m_index = 0;
	}

	/**
		Performs the necessary actions to parse a MIB object buffer.
		Sets up this objects member variables based on what is decoded.
		@param buff is an <code>ADBuffer</code> containing an encoded
		TRUNK-INFO sequence.
		@param bReadNameVal determines whether the buffer contains a preceding
		NAME/data value pair.
		@return <code>boolean</code> of decoding success or failure.
	 */
	public boolean read(ADBuffer buff, boolean bReadNameVal) {
		boolean retVal = false;
		if (bReadNameVal) {
			//
			// Decode the name,value pair
			//
			int tmpNameVal = 0;
			if (ADUtils.decodeName(buff, tmpNameVal)) {
				//
				// Attempt to decode the name failed
				//
				return false;
			}
		}
		//
		// Declare and allocate a string buffer for output
		//
		StringBuffer stringBuff = new StringBuffer();
		//
		// Extract the STRING sub objects
		//
		long stringLength = ADUtils.getOctetString(buff, stringBuff);

		//
		// Check if buffer extraction was OK
		//
		if (buff.getStatus() == 0) {
			//
			// Retrieve Trunk index.
			//
			m_index = stringBuff.charAt(0);

			m_members = new ADBitmap();
			m_members.decodeBitmap(stringBuff, 1);	// start at 1 skip Trunk index
			retVal = true;
		} else {
			retVal = false;
		}
		return retVal;
	}

	public int getIndex() {
		return m_index;
	}

	public ADBitmap getMembers() {
		return m_members;
	}

	public String toString() {
		return "Layer1TrunkInfo\n\tIndex = " +  m_index + "\n\tMemebers = " + m_members;
	}
}
