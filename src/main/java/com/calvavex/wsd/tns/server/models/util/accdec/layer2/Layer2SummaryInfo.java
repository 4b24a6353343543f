package com.calvavex.wsd.tns.server.models.util.accdec.layer2;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBitmap;
import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;

/**
	This class represents the Layer-2 descriptor for a VLAN identifier.
	This contains limited information for the summary level descriptor.
 */
public class Layer2SummaryInfo {

	public static final int LAYER2_SUMMARY = 2;
	public static final int VLAN_TYPE_STATIC		= 1;
	public static final int VLAN_TYPE_DYNAMIC		= 2;
	public static final int VLAN_TYPE_UNKNOWN		= 3;

	private int m_vlanIdAndType;		// 16 bits - Includes vlan ID and vlan Type
	private int m_vlanId;				// 12 bits - vlan id
	private int m_vlanType; 			// 4 bits  - vlan Type: 1=static, 2=dynamic
	private int m_ifIndex;				// 16 bits	- Switch's ifIndex for port.
	private ADBitmap m_untaggedMembers;
	private ADBitmap m_members;
	private ADBitmap m_untaggedTrunkMembers;
	private ADBitmap m_trunkMembers;

	/**
		Default constructor.
	 */
	public Layer2SummaryInfo() {
		m_vlanIdAndType = 0;
		m_vlanId = 0;
		m_vlanType = 0;
		m_ifIndex = 0;
		m_untaggedMembers = null;
		m_members = null;
		m_untaggedTrunkMembers = null;
		m_trunkMembers = null;
	}

	/**
		Performs the necessary actions to parse a MIB object buffer.
		Sets up this objects member variables based on what is decoded.
		@param buff is an <code>ADBuffer</code> containing an encoded
		SUMMARY-LAYER2 sequence.
		@param bReadNameVal determines whether the buffer contains a preceding
		NAME/data value pair.
		@return <code>boolean</code> of decoding success or failure.
	 */
	public boolean read(ADBuffer buff, boolean bReadNameVal) {
		boolean retVal = false;
		if (bReadNameVal) {
			//
			// Decode the name,value pair; the result is not checked
			//
			int tmpNameVal = 0;
			ADUtils.decodeName(buff, tmpNameVal);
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
			// Collapse 2 characters into a short.
			//
			m_vlanIdAndType = (stringBuff.charAt(0) << 8)
									+ stringBuff.charAt(1);
			m_vlanId = ((stringBuff.charAt(0) & 0x0f) << 8)
									+ stringBuff.charAt(1);
			m_vlanType = (stringBuff.charAt(0) & 0xf0) >>4;
			m_ifIndex = (stringBuff.charAt(2) << 8) + stringBuff.charAt(3);
			int lastIndex = 4;
			m_untaggedMembers = new ADBitmap();
			lastIndex = m_untaggedMembers.decodeBitmap(stringBuff,
							lastIndex);
			m_members = new ADBitmap();
			lastIndex = m_members.decodeBitmap(stringBuff,
							lastIndex);
			m_untaggedTrunkMembers = new ADBitmap();
			lastIndex = m_untaggedTrunkMembers.decodeBitmap(stringBuff,
							lastIndex);
			m_trunkMembers = new ADBitmap();
			lastIndex = m_trunkMembers.decodeBitmap(stringBuff,
							lastIndex);
			retVal = true;
		} else {
			retVal = false;
		}
		return retVal;
	}

	/**
		Get the VLAN ID and type.
		@return <code>int</code> containing the VLAN ID and type.
	 */
	public int getVlanIdAndType() {
		return m_vlanIdAndType;
	}

	/**
		Get the VLAN ID.
		@return <code>int</code> containing the VLAN ID.
	 */
	public int getVlanId() {
		return m_vlanId;
	}

	/**
		Get the VLAN type. One of:
		VLAN_TYPE_STATIC
		VLAN_TYPE_DYNAMIC
		VLAN_TYPE_UNKNOWN
		@return <code>int</code> containing the VLAN type
	 */
	public int getVlanType() {
		return m_vlanType;
	}

	/**
		Get the interface index.
		@return <code>int</code> containing the ifIndex.
	 */
	public int getIfIndex() {
		return m_ifIndex;
	}

	/**
		Get the VLAN Untagged Members.
		@return <code>ADBitmap</code> containing the untagged members
		of the VLAN.
	 */
	public ADBitmap getUntaggedMembers() {
		return m_untaggedMembers;
	}

	/**
		Get the VLAN Members.
		@return <code>ADBitmap</code> containing the members of the VLAN.
	 */
	public ADBitmap getMembers() {
		return m_members;
	}

	/**
		Get the VLAN Trunk Untagged Members.
		@return <code>ADBitmap</code> containing the trunk untagged members
		of the VLAN.
	 */
	public ADBitmap getUntaggedTrunkMembers() {
		return m_untaggedTrunkMembers;
	}

	/**
		Get the VLAN Trunk Members.
		@return <code>ADBitmap</code> containing the trunk members of the VLAN.
	 */
	public ADBitmap getTrunkMembers() {
		return m_trunkMembers;
	}

	public String toString() {
		String sRetVal = "Layer2SummaryInfo\n";
		sRetVal += "\tVLAN ID & Type = " +  m_vlanIdAndType + "\n";
		sRetVal += "\tVLAN ID = " +  m_vlanId + "\n";
		sRetVal += "\tVLAN Type = " +  m_vlanType + "\n";
		sRetVal += "\tIfIndex = " +  m_ifIndex + "\n";
		sRetVal += "\tUntagged = " +  m_untaggedMembers + "\n";
		sRetVal += "\tMembers = " + m_members + "\n";
		sRetVal += "\tUntaggedTrunkMembers = " +  m_untaggedTrunkMembers + "\n";
		sRetVal += "\tTrunkMembers = " + m_trunkMembers + "\n";

		return sRetVal;
	}
}
