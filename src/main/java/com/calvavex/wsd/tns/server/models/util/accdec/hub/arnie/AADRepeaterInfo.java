/*
 * Reads one repeater entry from an ADBuffer as a compound of tagged fields. It fills the inherited
 * ifIndex, name and enabled values plus a cascade segment held only here. read optionally checks a
 * leading name, opens the compound, then reads a tag and dispatches on it until a zero end byte,
 * and finally closes the compound.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADInteger;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;
import com.calvavex.wsd.tns.server.models.util.accdec.hub.HADRepeaterInfo;

public class AADRepeaterInfo extends HADRepeaterInfo
								implements AADConsts
{

	private ADInteger m_cascadeSegment = new ADInteger(9);

	public AADRepeaterInfo()
	{
	}

	public boolean read(ADBuffer buff, boolean bReadNameVal)
	{
		// When bReadNameVal is false the caller has already consumed the name, so reading starts
		// at the compound.
		if (bReadNameVal && !ADUtils.decodeName(buff, 8))
			return(false);

		if (!ADUtils.startCompound(buff))
			return(false);

		// a zero byte marks the end of the compound
		StringBuffer endMarker = new StringBuffer();
		buff.read(endMarker, 1, true);
		boolean bEndOfCompound = (endMarker.charAt(0) == 0);
		int currNameVal;

		while (!bEndOfCompound)
		{
			currNameVal = ADUtils.getUInteger15(buff);
			// Tags other than 9, 10, 11 and 12 match no case, so no value is read for them before
			// the next end check.
			switch(currNameVal)
			{
				case 10:
					// Any failed field read returns false at once, leaving the compound open and
					// the fields read so far already set.
					if (!m_rptrIfIndex.read(buff, false))
					{
						return(false);
					}
					break;
				case 11:
					if (!m_rptrName.read(buff, false))
					{
						return(false);
					}
					break;
				case 12:
					if (!m_enabled.read(buff, false))
					{
						return(false);
					}
					break;
				case 9:
					if (!m_cascadeSegment.read(buff, false))
					{
						return(false);
					}
					break;
			}
			buff.read(endMarker, 1, true);
			bEndOfCompound = (endMarker.charAt(0) == 0);
		}
		ADUtils.endCompound(buff);
		return(true);
	}

	/**
	 * The stored value is narrowed to int by the cast.
	 */
	public int getCascadeSegment() {
		return((int)m_cascadeSegment.getIntVal());
	}
}
