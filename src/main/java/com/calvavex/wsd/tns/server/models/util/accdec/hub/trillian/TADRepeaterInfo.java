/*
 * Reads a repeater-information compound from an ADBuffer, filling the inherited repeater ifIndex,
 * name and enabled values plus a repeater type kept here. Reading returns false at the first step
 * that fails.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.trillian;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADInteger;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;
import com.calvavex.wsd.tns.server.models.util.accdec.hub.HADRepeaterInfo;

public class TADRepeaterInfo extends HADRepeaterInfo
implements TADConsts
{
    private ADInteger m_rptrType;

    public TADRepeaterInfo()
    {
	super();

	m_rptrType = new ADInteger(RPTR_TYPE);
    }

    public boolean read(ADBuffer buff, boolean bReadNameVal)
    {
	if (bReadNameVal && !ADUtils.decodeName(buff, RPTR_INFO))
	    return false;
	
	if (!ADUtils.startCompound(buff)) 
	    return false;
	
	// A single character equal to '\0' marks the end of the compound; it is checked before the
	// first entry and after each one, so a compound that starts with it reads no entries.
	StringBuffer endMarker = new StringBuffer();

	buff.read(endMarker, 1, true);
	
	boolean bEndOfCompound = (endMarker.charAt(0) == '\0');
	
	while (!bEndOfCompound)
	    {
		// Each entry starts with a name value read by getUInteger15, which selects the field that
		// reads the value that follows.
		int currNameVal = ADUtils.getUInteger15(buff);
		
		switch(currNameVal)
		    {
		    case 10: // repeater ifIndex
			if (!m_rptrIfIndex.read(buff, false))
			    return false;

			break;

		    case 11: // repeater name
			if (!m_rptrName.read(buff, false))
			    return false;      

			break;

		    case 12: // repeater enabled
			if (!m_enabled.read(buff, false))
			    return false;
		    
			break;

		    case RPTR_TYPE:
		       if (!m_rptrType.read(buff, false))
			    return false;
		    
			break;
  
		    default:
			break;
		    }
	
		buff.read(endMarker, 1, true);
		
		bEndOfCompound = (endMarker.charAt(0) == '\0');
	    }
	
	ADUtils.endCompound(buff);

        return true;
    }

    public int getRptrType()
    {
	return (int) m_rptrType.getIntVal();
    }
}
