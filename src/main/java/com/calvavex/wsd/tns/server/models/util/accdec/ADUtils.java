package com.calvavex.wsd.tns.server.models.util.accdec;

///////////////////////////////////////////////////////////////////////////////
// Class Name:      ADUtils
// Description:     Static class containing utility functions.
//
///////////////////////////////////////////////////////////////////////////////

public class ADUtils
{
	public static final int ACCENC_PRI_COMPOUND = 0;
	public static final int ACCENC_PRI_UINT     = 1;
	public static final int ACCENC_PRI_STRING   = 2;
	

	///////////////////////////////////////////////////////////////////////////
	// Method Name:      getUInteger15
	// Description:      Returns the unsigned Integer15 value.
	// Argument:         buff, an initialized ADBuffer object with read functionality. 
	///////////////////////////////////////////////////////////////////////////
	public static short getUInteger15(ADBuffer buff)
	{
		short retVal = 0;
		
		StringBuffer byteBuff = new StringBuffer();
		
		if (buff.read (byteBuff, 1, false))
		{
			int firstByte = byteBuff.charAt(0);
	
			if (firstByte <= 127)
			{
				retVal = (short)firstByte; // just make sure we're within the range of Java shorts
			}
			else
			{
				if (buff.read (byteBuff, 1, false))
				{
					int secondByte = byteBuff.charAt(0);
	
					retVal = (short)(((firstByte & 0x7F) << 8) + secondByte);
				}
			}
		}
		
		return retVal;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Method Name:      getUInteger
	// Description:      Returns the unsigned Integer value.
	// Argument:         buff, an initialized ADBuffer object with read functionality. 
	///////////////////////////////////////////////////////////////////////////
	public static long getUInteger(ADBuffer buff)
	{
		long retVal = 0;
		
		short type = getUInteger15(buff);
		if (type != ACCENC_PRI_UINT) return retVal;

		if (buff.getStatus() == 0)
		{
			short numBytes = getUInteger15(buff);
	
			if (buff.getStatus() == 0)
			{
				StringBuffer intBuff = new StringBuffer();
	
				if (buff.read(intBuff, numBytes, false))
				{
					for (int i = 0; i < numBytes; i++)
					{
						retVal |= (long)intBuff.charAt(i) << 8*(numBytes-1-i);
					}
				}
			}
		}
		
		return retVal;
	}

	///////////////////////////////////////////////////////////////////////////
	// Method Name:      getOctetString
	// Description:      Returns the octet string.
	// Argument:         buff, an initialized ADBuffer object with read functionality. 
	//				     octetString is the octet string value to return
	// Return:           Returns length of octetString, 0 otherwise
	///////////////////////////////////////////////////////////////////////////
	public static int getOctetString (ADBuffer buff, StringBuffer octetString)
	{
		int retVal = 0;

		short type = getUInteger15(buff);
		if (type != ACCENC_PRI_STRING) return retVal;

		if (buff.getStatus() == 0)
		{
			short stringLen = getUInteger15(buff);
	
			if (stringLen != 0)
			{
				if (!buff.read(octetString, stringLen, false)) return retVal;
				retVal = stringLen;
			}
		}
		
		return retVal;
	}

	///////////////////////////////////////////////////////////////////////////
	// Method Name:      startCompound
	// Description:      Returns true on success.
	// Argument:         buff, an initialized ADBuffer object with read functionality. 
	///////////////////////////////////////////////////////////////////////////
	public static boolean startCompound(ADBuffer buff)
	{
		return getUInteger15(buff) == ACCENC_PRI_COMPOUND;
	}

	///////////////////////////////////////////////////////////////////////////
	// Method Name:      endCompound
	// Description:      Returns true on success.
	// Argument:         buff, an initialized ADBuffer object with read functionality. 
	///////////////////////////////////////////////////////////////////////////
	public static boolean endCompound(ADBuffer buff)
	{
		 return getUInteger15(buff) == ACCENC_PRI_COMPOUND;
	}

	///////////////////////////////////////////////////////////////////////////
	// Method Name:      decodeName
	// Description:      Returns true on success.
	// Argument:         buff, an initialized ADBuffer object with read functionality. 
	//																				name is the name value
	///////////////////////////////////////////////////////////////////////////
	public static boolean decodeName(ADBuffer buff, int name)
	{
		return getUInteger15(buff) == name;   
	}

	///////////////////////////////////////////////////////////////////////////
	// Method Name:      skip
	// Description:      Returns true if skip is made.
	// Argument:         buff, an initialized ADBuffer object with read functionality. 
	// Arguments (cont): bReadName, true if the name of the entity is not yet 
	//                   read. false if already read.
	///////////////////////////////////////////////////////////////////////////
	public static boolean skip(ADBuffer buff, boolean bReadName)
	{
		boolean bRetVal = false;
		boolean bEndCompound = false;
		short type;
		short numBytes;
		int currPos;
		
		// If bReadName is true, it means the name of the entity is not yet 
		// read, else we can assume it has already been read.
		if (bReadName)
		{
			bEndCompound = endCompound (buff);
		}

		if (! bEndCompound)
		{
			type = getUInteger15 (buff);

			switch (type)
			{
			case ACCENC_PRI_UINT:
			case ACCENC_PRI_STRING:
				numBytes = getUInteger15 (buff);

				currPos = buff.getCurrPos();
				currPos += numBytes;
				buff.setCurrPos(currPos);
				
				bRetVal = true;
				break;

			case ACCENC_PRI_COMPOUND:
				while (skip (buff, true)) { }
				bRetVal = true;
				break;
			}
		}

		return bRetVal;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Method Name:      getCompound
	// Description:      Returns the length of the compound string read.
	// Argument:         buff, an initialized ADBuffer object with read functionality. 
	//					 octetString is the compound byte string to return.
	//					 bReadName is a boolean value for determining if a name
	//					 should be read.
	///////////////////////////////////////////////////////////////////////////
	public static int getCompound (ADBuffer buff, StringBuffer octetString, boolean bReadName)
	{
		int startPos = 0;
		int endPos = 0;
		int length = 0;
		
		// If bReadName is true, it means the name of the entity is not yet 
		// read, else we can assume it has already been read.
		if (bReadName)
		{
			decodeName (buff, 0);
		}
		
		// The content starts one past the current position; skip the whole
		// compound to find where it ends.
		startPos = buff.getCurrPos() + 1;
		skip (buff, false);
		endPos = buff.getCurrPos();
		length = endPos - startPos - 1; // Don't read Start/EndCompounds for octetstring
		
		// Revert buff's pointer back to original start position
		buff.setCurrPos(startPos);
		
		// Place individual bytes into stringbuffer
		buff.read (octetString, length, false);
	
		// Reset buff's pointer to its correct end position
		buff.setCurrPos(endPos);

		return length;
	}
}
