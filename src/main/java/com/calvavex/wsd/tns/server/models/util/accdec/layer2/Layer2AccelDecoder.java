package com.calvavex.wsd.tns.server.models.util.accdec.layer2;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBitmap;
import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;

import java.util.Vector;

/**
    This class represents the Layer-2 accelerated discovery data used by
    DDM for links. This requires the VLAN members bitmaps.
    <p>
    Layer-2 accel decode object definition:
    <pre>
       acceldevVlanTable OBJECT-TYPE
           SYNTAX         DDAcceldecoderVLANTable
           MAX-ACCESS     read-only
           STATUS         current
           DESCRIPTION    "An object containing all the
                  relevant information needed by
             Dr. Design to discover a device
             completely"
           ::= { softOBBAccelDecoder 1 }
   </pre>

   This can best be viewed from the ASN.1 definitions:
   <pre>
   ACCEL-DECODER-LIB DEFINITIONS ::= BEGIN

   DDACCELDECODERVLANTABLE ::= OCTET STRING
   END
   </pre>

 */
public class Layer2AccelDecoder {

	public static final int ACCEL_OK				= 0;
	public static final int ACCEL_ERROR				= -1;

	public static final int VLAN_TYPE_STATIC		= 1;
	public static final int VLAN_TYPE_DYNAMIC		= 2;
	public static final int VLAN_TYPE_UNKNOWN		= 3;

	Vector m_vlansVector;
	int m_numVlans;

	/**
		The constructor.
		@param octetString is an <code>String</code> containing the accel
		decoder info from the SNMP Agent.
	 */
	public Layer2AccelDecoder(String octetString) {
		init();
		decode(octetString);
	}

	protected void init() {
		m_vlansVector = new Vector();
		m_numVlans = 0;
	}

	protected void decode(String octetString) {
		//
		// Use the argument to create the buffer to decode.
		//
		ADBuffer buff = new ADBuffer(octetString);
		//
		// Decode the name string.
		//
		ADUtils.decodeName(buff, 0);	// Not using name string
		//
		// Get the number of VLANs.
		//
		m_numVlans = (int)ADUtils.getUInteger(buff);

		//
		// Allocate and read the VLANs.
		//
		for (int i=0 ; i<m_numVlans ; i++) {
			Layer2SummaryInfo info =
				new Layer2SummaryInfo();
			boolean bReadOk = info.read(buff, true);

			if (bReadOk) {
				m_vlansVector.addElement(info);
			}
		}
		//
		// Count only the VLANs that were read.
		//
		m_numVlans = m_vlansVector.size();
	}

	public Layer2SummaryInfo getLayer1SummaryInfo(int vlan) {
		return (Layer2SummaryInfo)m_vlansVector.elementAt(vlan);
	}
	public String toString() {
		String sRetVal = "Layer2AccelDecoder\n";
		for (int i=0 ; i<m_numVlans ; i++) {
			sRetVal += (Layer2SummaryInfo)m_vlansVector.elementAt(i);
		}
		return sRetVal;
	}

	/**
		Get the number of VLANs read from the accel decoder.
		@return <code>int</code> containing number of VLANs.
	 */
	public int getNumVlans() {
		return m_numVlans;
	}

	/**
		Get a <code>ADBitmap</code> object containing the members
		of an VLAN.
		@return <code>ADBitmap</code> containing the VLAN members
		or null if an error encountered.
	 */
	public ADBitmap getVlanMembers(int vlan) {
		ADBitmap vlanMembers = null;
		Layer2SummaryInfo info =
			(Layer2SummaryInfo)m_vlansVector.elementAt(vlan);
		if (info != null) {
			vlanMembers = info.getMembers();
		}
		return vlanMembers;
	}

	/**
		Get a <code>ADBitmap</code> object containing the untagged members
		of an VLAN.
		@param vlan the index of the VLAN
		@return <code>ADBitmap</code> containing the untagged VLAN members
		or null if an error encountered.
	 */
	public ADBitmap getUntaggedVlanMembers(int vlan) {
		ADBitmap vlanMembers = null;
		Layer2SummaryInfo info =
			(Layer2SummaryInfo)m_vlansVector.elementAt(vlan);
		if (info != null) {
			vlanMembers = info.getUntaggedMembers();
		}
		return vlanMembers;
	}

	/**
		Get a <code>ADBitmap</code> object containing the trunk members of an VLAN.
		@return <code>ADBitmap</code> containing the trunk members of VLANs 
		or null if an error encountered.
	 */
	public ADBitmap getTrunkVLANMembers(int vlan) {
		ADBitmap vlanMembers = null;
		Layer2SummaryInfo info =
			(Layer2SummaryInfo)m_vlansVector.elementAt(vlan);
		if (info != null) {
			vlanMembers = info.getTrunkMembers();
		}
		return vlanMembers;
	}

	/**
		Get a <code>ADBitmap</code> object containing the untagged trunk members of an VLAN.
		@return <code>ADBitmap</code> containing the untagged trunk VLAN members
		or null if an error encountered.
	 */
	public ADBitmap getUntaggedTrunkVLANMembers(int vlan) {
		ADBitmap vlanMembers = null;
		Layer2SummaryInfo info =
			(Layer2SummaryInfo)m_vlansVector.elementAt(vlan);
		if (info != null) {
			vlanMembers = info.getUntaggedTrunkMembers();
		}
		return vlanMembers;
	}

	/**
		Get the VLAN ID and type of an VLAN.
		@return <code>int</code> containing the VLAN ID  and type
		or -1 if an error.
	 */
	public int getVlanIdAndType(int vlan) {
		int vlanType = -1;
		Layer2SummaryInfo info =
			(Layer2SummaryInfo)m_vlansVector.elementAt(vlan);
		if (info != null) {
			vlanType = info.getVlanIdAndType();
		}
		return vlanType;
	}

	/**
		Get the VLAN ID of an VLAN.
		@return <code>int</code> containing the VLAN ID
		or 0 if an error.
	 */
	public int getVlanId(int vlan) {
		int vlanID = 0;
		Layer2SummaryInfo info =
			(Layer2SummaryInfo)m_vlansVector.elementAt(vlan);
		if (info != null) {
			vlanID = info.getVlanId();
		}
		return vlanID;
	}

	/**
		Get the interface index of an VLAN.
		@return <code>int</code> containing the interface index
		or -1 if an error.
	 */
	public int getVlanIfIndex(int vlan) {
		int vlanIfIndex = -1;
		Layer2SummaryInfo info =
			(Layer2SummaryInfo)m_vlansVector.elementAt(vlan);
		if (info != null) {
			vlanIfIndex = info.getIfIndex();
		}
		return vlanIfIndex;
	}

	/**
		Get the VLAN type of an VLAN.
		@return <code>int</code> containing the VLAN type
		or 0 if an error. One of:
		VLAN_TYPE_STATIC
		VLAN_TYPE_DYNAMIC
		VLAN_TYPE_UNKNOWN
	 */
	public int getVlanType(int vlan) {
		int vlanType = 0;
		Layer2SummaryInfo info =
			(Layer2SummaryInfo)m_vlansVector.elementAt(vlan);
		if (info != null) {
			vlanType = info.getVlanType();
		}
		return vlanType;
	}
}
