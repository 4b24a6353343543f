package com.calvavex.wsd.tns.server.network;

import java.io.Serializable;

/**
 * Contains information about a leaf in a mib
 *
 */
public class NWLeafType implements Serializable {

	/**
	 * Fixed so serialized instances stay readable while the fields are unchanged.
	 */
	static final long serialVersionUID = -8362246140767009894L;
	
	/**
	 * Ids run from 1 to MAX_ID; getWellKnownName maps anything else to Unknown.
	 */
	public final static int INTEGER = 1;	// 32-bit signed integer
	public final static int IPADDRESS = 2;	// ip address
	public final static int UINT = 3;		// 64-bit unsigned integer
	public final static int OID = 4;		// object identifier
	public final static int MACADDRESS = 5;	// mac address (emulated using octetstring)
	public final static int DISPLAY_STRING = 6; // display string (emulated using octetstring)
	public final static int OCTET_STRING = 7;	// octet string
	public final static int TIMETICKS = 8;	// 32-bit unsigned integer
	public final static int OPAQUE = 9;		// octet string
	public final static int COUNTER = 10;	// 32-bit unsigned integer
	public final static int GAUGE = 11;		// 32-bit unsigned integer 
	public final static int DATEANDTIME = 12;	// user-defined
	/**
	 * Must equal the highest id above when a type is added.
	 */
	public final static int MAX_ID = 12;
	
	private int m_wellKnownID; // this indicates the type of data represented by the leaf
	private long m_min;			// for constrained types, this is the minimum value
	private long m_max;			// for constrained types, this is the max value
	private int m_size;			// for unconstrained types, this indicates the size of the buffer
	private NWEnumList m_enumList;
	private String m_name;			// name the user provides the leaf

	/**
	 * min and max apply to constrained types, size to unconstrained ones; a null enumList means no
	 * named values.
	 */
	public NWLeafType(String name, int wellKnownID, int size, long min, long max, NWEnumList enumList)
	{
		m_name = name;
		m_wellKnownID = wellKnownID;
		m_size = size;
		m_min = min;
		m_max = max;
		m_enumList = enumList;
   }
	
	/**
	 * gets the well known id of this leaf type
	 * @return well known id
	 */
	public int getWellKnownID()
	{
		return m_wellKnownID;
	}
	
	public NWEnumList getEnumList()
	{
		return m_enumList;
	}
	
	/**
	 * gets the name of the leaf type
	 * @return name of the leaf type
	 */
	public String getName()
	{
		return m_name;
	}
	
	/**
	 * gets the well-known string representation of the leaf type
	 */
	public String getWellKnownName()
	{
		return getWellKnownName(m_wellKnownID);
	}
	
	/**
	 * gets the string representation of the well-known id
	 */
	public static String getWellKnownName(int id)
	{
		String name;
		// Returns display text, e.g. OCTET_STRING gives "OCTET STRING".
		switch ( id )
		{
		case INTEGER:
			name = "Integer";
			break;
		case IPADDRESS:
			name = "IPAddress";
			break;
		case UINT:
			name = "Unsingned Integer";
			break;
		case OID:
			name = "Object Identifier";
			break;
		case MACADDRESS:
			name = "MAC Address";
			break;
		case DISPLAY_STRING:
			name = "DisplayString";
			break;
		case OCTET_STRING:
			name = "OCTET STRING";
			break;
		case TIMETICKS:
			name = "TimeTicks";
			break;
		case OPAQUE:
			name = "Opaque";
			break;
		case COUNTER:
			name = "Counter";
			break;
		case GAUGE:
			name = "Gauge";
			break;
		case DATEANDTIME:
			name = "DateAndTime";
			break;
		default:
			name = "Unknown";
		}
		return name;
	}
}
