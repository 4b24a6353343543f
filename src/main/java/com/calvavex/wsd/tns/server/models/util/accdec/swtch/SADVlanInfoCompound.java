/*
 * Holds a packed string of VLAN records read from a buffer and decodes them one at a time into
 * SADVlanInfo objects. Each record is a 12-character fixed header followed by a name. The caller
 * passes the position returned by getNextVlanInfo back in to step through the records.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADString;

public class SADVlanInfoCompound implements SADConsts
{
	// ----------------------------------------------------------------------------------------------
	// ---- Class - Constants
	// ----------------------------------------------------------------------------------------------
	public static final int MIN_VLAN_STRING_LEN = 12;
	public static final int MAX_VLAN_DESCR_LEN = 32;

	// ----------------------------------------------------------------------------------------------
	// ---- Data Members
	// ----------------------------------------------------------------------------------------------
	private ADString m_vlanInfoCompound = new ADString(MAX_VLAN_DESCR_LEN + 3);

	// ----------------------------------------------------------------------------------------------
	// ---- Mutators
	// ----------------------------------------------------------------------------------------------
	public boolean read(ADBuffer buff, boolean bReadNameVal)
	{
		return (m_vlanInfoCompound.read(buff, bReadNameVal));
	}
		

	/**
	 * Returns the position just after the decoded record. It returns 0 when pos is out of range,
	 * fewer than 12 characters remain, or the name runs past the end; in that last case the header
	 * fields are already written to vlanInfo. Values are big-endian, with 8 bits per character.
	 * For example, a header at pos 0 with length 5 and a 5-character name returns 17. A string
	 * shorter than 12 characters is not read, and pos comes back unchanged.
	 */
	public int getNextVlanInfo(SADVlanInfo vlanInfo, int pos)
	{
		if ((pos < 0) || (pos >= m_vlanInfoCompound.getLength()))
			pos = 0;
		else
		{
			String vlansString = m_vlanInfoCompound.getString();
			if ((vlansString.length() >= MIN_VLAN_STRING_LEN) && ((pos + MIN_VLAN_STRING_LEN) > vlansString.length()))
				pos = 0;
			else if (vlansString.length() >= MIN_VLAN_STRING_LEN)
			{
				// Read Global Id
				vlanInfo.setGlobalId((vlansString.charAt(pos++)<<8) + vlansString.charAt(pos++));

				// Read IfIndex
				vlanInfo.setIfIndex((vlansString.charAt(pos++)<<8) + vlansString.charAt(pos++));

				// Read Hardware Id
				vlanInfo.setHardwareId((short) vlansString.charAt(pos++));

				// Read 802.1Q
				vlanInfo.set802dot1Q((vlansString.charAt(pos++)<<8) + vlansString.charAt(pos++));

				// Read Port Membership
				vlanInfo.setPortMembership((vlansString.charAt(pos++)<<24) + (vlansString.charAt(pos++)<<16) + (vlansString.charAt(pos++)<<8) + vlansString.charAt(pos++));

				// Read Name
				int descrLen = vlansString.charAt(pos++);
				// A longer declared name is cut to 32 characters, and pos then advances by only
				// those 32.
				if (descrLen > MAX_VLAN_DESCR_LEN)
					descrLen = MAX_VLAN_DESCR_LEN;
				if ((pos + descrLen) > vlansString.length())
					pos = 0;
				else
				{
					// A zero length leaves any earlier name on vlanInfo in place.
					if (descrLen > 0)
						vlanInfo.setName(vlansString.substring(pos, pos + descrLen));
					pos += descrLen;
				}
			}
		}

		return pos;
	}
}
