package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.server.models.util.accdec.ADPortInfoCompound;

/**
 * @class SADPortTrunkInfoCompound
 */
public class SADPortTrunkInfoCompound extends ADPortInfoCompound
        implements SADConsts
{
        /** Port maximum Info length */
        public static final int PORT_TRUNK_INFO_LEN = 6;

        public SADPortTrunkInfoCompound()
        { super(PORT_TRUNK_INFO); }

        /**
         * Returns the length of each portInfo term (in bytes)
         * sub classes must implement.
         * @return int
         */
        protected int getPortInfoLength()
        { return PORT_TRUNK_INFO_LEN; }

        /**
         * Returns the Port info based on the trunk number.
         * @boolean true if info found, false otherwise.
         * @param portNumber
         * @param portObject the object to populate
         */
        public boolean getPortInfo(int portNumber, Object portObject)
        {
                boolean bRetVal = false;

                // A valid record index is 1-based and capped both by the port count read and by
                // MAX_PORT_TRUNK_UNIT.
                if (portNumber > 0 && portNumber <= m_numPorts
                        && portNumber <= MAX_PORT_TRUNK_UNIT)
                {
                        String portsString = m_portInfoCompound.getString();

                        // Each 6-char record holds a 2-byte ifIndex and then a 4-byte membership
                        // mask, high byte first. Bit n-1 set means port n is a member, so
                        // 0x00000005 means ports 1 and 3.
                        int portInfoStartIndex = (portNumber - 1) * PORT_TRUNK_INFO_LEN;

                        SADPortTrunkInfo portInfo = (SADPortTrunkInfo) portObject;

			/** ifIndex in 2 bytes */
			int ifIndex = 
				(portsString.charAt(portInfoStartIndex+0) << 8)
				+ portsString.charAt(portInfoStartIndex+1);

        		portInfo.setIfIndex(ifIndex);

                        // If the top byte is 0x80 or more, the result is negative. That happens
                        // when port 32 is a member.
                        int portMembership =
                                (portsString.charAt(portInfoStartIndex+2) << 24)
                                +(portsString.charAt(portInfoStartIndex+3) << 16)
                                +(portsString.charAt(portInfoStartIndex+4) << 8)
                                +(portsString.charAt(portInfoStartIndex+5));

                        portInfo.setPortMembership(portMembership);

                        bRetVal = true;
                }
                return bRetVal;
        }

        /**
         * Returns the Port info corresponding to the specified port Number
	 * (which can be physical port or any of the qualifying trunk members)
         * @boolean true if info found, false otherwise.
         * @param portNumber
         * @param portInfo the object to populate
         */
        public boolean getPortTrunkInfoForThisPortNum(int portNumber,
		SADPortTrunkInfo portInfo)
        {
                boolean bRetVal = false;

                if (portNumber > 0 && portNumber <= MAX_PORT_TRUNK_NO)
                {
                        // Port 32 gives 0x80000000, which is the sign bit. The test below checks
                        // for non-zero, so the sign bit still matches.
                        int mask = (1 << (portNumber-1));

			// Trunks are scanned in order, and the first one whose mask contains the port wins.
			for (int i=0; i < m_numPorts && i < MAX_PORT_TRUNK_UNIT; i++)
			{
			        String portsString = m_portInfoCompound.getString();

			        int portInfoStartIndex = i * PORT_TRUNK_INFO_LEN;

				/** ifIndex in 2 bytes */
				int ifIndex = 
					(portsString.charAt(portInfoStartIndex+0) << 8)
					+ portsString.charAt(portInfoStartIndex+1);

	                        int portMembership =
        	                        (portsString.charAt(portInfoStartIndex+2) << 24)
                	                +(portsString.charAt(portInfoStartIndex+3) << 16)
                        	        +(portsString.charAt(portInfoStartIndex+4) << 8)
                                	+(portsString.charAt(portInfoStartIndex+5));

	                        // If no trunk contains the port, portInfo is left unchanged and false
	                        // is returned.
	                        if ((mask & portMembership) != 0)
				{
	        	        	portInfo.setIfIndex(ifIndex);
	                        	portInfo.setPortMembership(portMembership);
        		                bRetVal = true;
					break;
				}
                	}
                }
                return bRetVal;
        }


}
