package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

import com.calvavex.wsd.tns.server.tools.prioritisation.modules.DSCPDescriptor;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * A model object for the QoS Module mibQosProfileDatabase classifierTypeKey
 * field.
 *
 */
public class WsdQosClassifierType
{
	/**
	 * Constant for value definition: default.
	 *
	 */
	public static final int DEFAULT = 0;

	/**
	 * Constant for value definition: DSCP.
	 *
	 */
	public static final int DSCP = 1;

	/**
	 * Constant for value definition: udpPort.
	 *
	 */
	public static final int UDP_PORT = 2;

	/**
	 * Constant for value definition: tcpPort.
	 *
	 */
	public static final int TCP_PORT = 3;

	/**
	 * Constant for value definition: udpTcpPort.
	 *
	 */
	public static final int UDPTCP_PORT = 4;

	/**
	 * Constant for value definition: ipAddr.
	 *
	 */
	public static final int IP_ADDRESS = 5;

	/**
	 * Constant for value definition: ipProtocol.
	 *
	 */
	public static final int IP_PROTOCOL = 6;

	/**
	 * Constant for value definition: etherType.
	 *
	 */
	public static final int ETHER_TYPE = 7;

	/**
	 * Constant for value definition: ipMF.
	 *
	 */
	public static final int IPMF_ENTRY = -1;

	/**
	 * Constant for value definition: an802MF.
	 *
	 */
	public static final int AN_802MF_ENTRY = -2;

	/**
	 * Constant for value definition: RTSPAppMF.
	 *
	 */
	public static final int RTSPAPPMF_ENTRY = -3;

	/**
	 * Valid types run from -3 to 7. The negative values -3..-1 are the MF entries, which carry an
	 * MF classifier instead of a string value.
	 */
	public static final int MIN_TYPE_VALUE = RTSPAPPMF_ENTRY;
	public static final int MAX_TYPE_VALUE = ETHER_TYPE;
	public static final int MIN_MF_TYPE_VALUE = RTSPAPPMF_ENTRY;
	public static final int MAX_MF_TYPE_VALUE = IPMF_ENTRY;


	/**
	 * The linked resource handler for this class.
	 *
	 */
	private static final ResourceHandler s_bundle =
		ResourceHandler.getResourceHandler
			( "com.calvavex.wsd.tns.server.tools.prioritisation.modules.QosDescriptionResource" );


	/**
	 * Bean retriever for the classifier type key field.
	 *
	 */
	private int m_type;

	/**
	 * Bean retriever for the classifier type value (if that type uses
	 * a value field).
	 *
	 */
	private String m_value;

	/**
	 * Bean retriever for the classifier MF classifier (if that type
	 * uses an MF classifier field).
	 *
	 */
	private WsdQosMfClassifier m_mfClassifier;


	/**
	 * Default constructor. Sets defaults to nominal values.
	 *
	 */
	public WsdQosClassifierType()
	{
		// Sets member fields to their default values
		m_type = DEFAULT;
	}


	/**
	 * Basic constructor. Sets all fields to given values.
	 *
	 * @param	type		The classifier type key.
	 * @param	value		The classifier type value.
	 */
	public	WsdQosClassifierType
	(
		final	int		type,
		final	String	value
	)
	{
		// setType must run first because setValue only stores a value when the current type is
		// 1..7. An out-of-range type leaves the type as DEFAULT, and the value is dropped.
		setType( type );
		setValue( value );
	}


	/**
	 * Basic constructor for MF classifiers.
	 *
	 * @param	type		The classifier type key.
	 * @param	mfClassifier	The classifier MF classifier.
	 */
	public	WsdQosClassifierType
	(
		final	int		type,
		final	WsdQosMfClassifier	mfClassifier
	)
	{
		// Only the MF types -3..-1 are accepted; any other type leaves this object as DEFAULT with
		// no value and no MF classifier. Of the MF types, only RTSPAPPMF_ENTRY keeps the
		// classifier, and only if it is a WsdQosRtspApplicationMf.
		if (type >= MIN_MF_TYPE_VALUE
		&&  type <= MAX_MF_TYPE_VALUE)
		{
			setType( type );
			setMfClassifier( mfClassifier );
		}
	}


	/**
	 * Bean modifier for the classifier type key field. The value and
	 * MF classifier value fields are cleared if invalid as a result
	 * of this operation. They are not set to default values, but
	 * set to null.
	 *
	 * @param	type		The classifier type.
	 */
	public	void	setType( int type )
	{
		// A type outside -3..7 is ignored, and the existing type, value and MF classifier are kept
		// as they are.
		if (type >= MIN_TYPE_VALUE
		&&  type <= MAX_TYPE_VALUE)
		{
			m_type = type;
			switch (type)
			{
			// Switching to RTSP keeps a previously set RTSP MF classifier but drops any other
			// kind.
			case RTSPAPPMF_ENTRY:
				// Need to keep the MF classifier.
				if( ! (m_mfClassifier instanceof WsdQosRtspApplicationMf) )
					m_mfClassifier = null;
				// Delete the value, regardless.
				m_value = null;
				break;


			case DEFAULT:
				// No value required.
				m_value = null;
				break;


			// The value and the MF classifier are both cleared here.
			case IPMF_ENTRY:
			case AN_802MF_ENTRY:
				// Delete the value.
				m_value = null;
				m_mfClassifier = null;
				break;


			// Types 1..7 keep their current value, so changing DSCP to UDP_PORT carries the old
			// string over. Only the MF classifier is dropped.
			default:	// Standard values with string values.
				// Delete the MF classifier.
				m_mfClassifier = null;
				break;
			}
		}
	}

	/**
	 * Bean retriever for the classifier type field.
	 *
	 * @return					The classifier type.
	 */
	public	int		getType()	{		return m_type;				}


	/**
	 * Bean modifier for the classifier value field. The field is
	 * simply set except for certain cases:
	 * * It is ignored for the default type. It contains no value.
	 * * It is ignored for the MF classifier types. It does not apply.
	 *
	 * @param	value		The classifier value.
	 */
	public	void	setValue( String value )
	{
		// Values for DEFAULT and the MF types are ignored, so for them the value stays null. The
		// type must be set before this is called.
		if (m_type != DEFAULT
		&&  (m_type < MIN_MF_TYPE_VALUE  ||
			 m_type > MAX_MF_TYPE_VALUE))
			m_value = value;
	}


	/**
	 * Bean retriever for the classifier value field.
	 *
	 * @return					The classifier value.
	 */
	public	String	getValue()	{		return m_value;				}


	/**
	 * Bean modifier for the MF classifier. The field is only set when
	 * it is the class required for the given classifier type:
	 * * RTSP application MF => WsdQosRtspApplicationMf.
	 * * others => ignored.
	 *
	 * @param	mfClassifier	The classifier MF classifier.
	 */
	public	void	setMfClassifier( WsdQosMfClassifier mfClassifier )
	{
		switch (m_type)
		{
		// Anything other than a WsdQosRtspApplicationMf, including null, leaves the field
		// unchanged rather than clearing it.
		case RTSPAPPMF_ENTRY:
			// Need to keep the MF classifier.
			if( mfClassifier instanceof WsdQosRtspApplicationMf )
				m_mfClassifier = mfClassifier;
			break;


		default:
			break;
		}
	}

	/**
	 * Bean retriever for the classifier MF classifier field.
	 *
	 * @return					The classifier MF classifier.
	 */
	public	WsdQosMfClassifier	getMfClassifier()
	{
		return m_mfClassifier;
	}


	/**
	 * Tests for value equality. The type and value fields are
	 * both tested for equality.
	 *
	 * @param	compare		The comparison object.
	 * @return				True if this object equals the
	 * 						supplied object;
	 * 						false otherwise.
	 */
	public boolean	matches( WsdQosClassifierType compare )
	{
		// Assume that the objects are not equal by default.
		boolean match = false;

		// Test if the type key fields of the objects are equal.
		if (compare.m_type == m_type)
		{
			// Test if the classifier value of the objects is
			// also equal. Either the types and values of either
			// or both objects must be both null or equal.
			if (m_type >= MIN_MF_TYPE_VALUE
			&&  m_type <= MAX_MF_TYPE_VALUE)
				match =	(compare.m_mfClassifier == null  &&
						 m_mfClassifier == null)  ||
						(compare.m_mfClassifier != null  &&
						 compare.m_mfClassifier.matches( m_mfClassifier ));
			else
			{
				// Must report equality if both value fields are null or
				// their values are equal; otherwise unequal.
				match =	(compare.m_value == null  &&  m_value == null)  ||
						(compare.m_value != null  &&
						 compare.m_value.equals( m_value ));
			}
		}

		// Return true if the objects are equal; false otherwise.
		return match;
	}


	/**
	 * Gets the description for the complete classifier type.
	 * In this case it gets a description of the classifier type for displaying
	 * in the user interface.
	 *
	 * @return					the description for the classifier type.
	 */
	public String getTypeDescription()
	{
		String typeDescription = null;
		switch( getType() )
		{
			case DEFAULT :
			{
				typeDescription = s_bundle.getString( "IDS_CLASSIFIER_TYPE_DEFAULT" );
				break;
			}
			case DSCP :
			{
				typeDescription = s_bundle.getString( "IDS_CLASSIFIER_TYPE_DSCP" );
				break;
			}
			case UDP_PORT :
			{
				typeDescription = s_bundle.getString( "IDS_CLASSIFIER_TYPE_UDP_PORT" );
				break;
			}
			case TCP_PORT :
			{
				typeDescription = s_bundle.getString( "IDS_CLASSIFIER_TYPE_TCP_PORT" );
				break;
			}
			case UDPTCP_PORT :
			{
				typeDescription = s_bundle.getString( "IDS_CLASSIFIER_TYPE_UDPTCP_PORT" );
				break;
			}
			case IP_ADDRESS :
			{
				typeDescription = s_bundle.getString( "IDS_CLASSIFIER_TYPE_IP_ADDR" );
				break;
			}
			case IP_PROTOCOL :
			{
				typeDescription = s_bundle.getString( "IDS_CLASSIFIER_TYPE_IP_PROTOCOL" );
				break;
			}
			case ETHER_TYPE :
			{
				typeDescription = s_bundle.getString( "IDS_CLASSIFIER_TYPE_ETHERTYPE" );
				break;
			}
			case IPMF_ENTRY :
			{
				typeDescription = s_bundle.getString( "IDS_CLASSIFIER_TYPE_IPMF" );
				break;
			}
			case AN_802MF_ENTRY :
			{
				typeDescription = s_bundle.getString( "IDS_CLASSIFIER_TYPE_802MF" );
				break;
			}
			case RTSPAPPMF_ENTRY :
			{
				typeDescription = s_bundle.getString( "IDS_CLASSIFIER_TYPE_RTSPMF" );
				break;
			}
			default :
			{
				typeDescription = String.valueOf( getType() );
				break;
			}
		}
		return typeDescription;
	}


	/**
	 * Gets the description for the complete classifier value.
	 * In this case it gets a description of the classifier value for displaying
	 * in the user interface.
	 *
	 * @return					the description for the classifier value.
	 */
	public String getValueDescription()
	{
		String valueDescription = null;

		switch( getType() )
		{
			case DEFAULT :
			{
				valueDescription = s_bundle.getString( "IDS_CLASSIFIER_VALUE_DESCRIPTION_DEFAULT" );
				break;
			}
			case DSCP :
			{
				// The value must be a decimal integer string, or Integer.valueOf throws
				// NumberFormatException.
				valueDescription = DSCPDescriptor.getDSCPDescription( Integer.valueOf( getValue() ) );
				break;
			}
			case UDP_PORT :
			case TCP_PORT :
			case UDPTCP_PORT :
			case IP_PROTOCOL :
			{
				valueDescription = getValue();
				break;
			}
			case IP_ADDRESS :
			{
				int lastDotIndex= getValue().lastIndexOf( '.' );
				valueDescription = new StringBuffer()
										.append( getValue().substring( 0, lastDotIndex ) )
										.append( '/' )
										.append( getValue().substring( lastDotIndex + 1, getValue().length() ) )
										.toString();
				break;
			}
			case ETHER_TYPE :
			{
				// The stored value is decimal and is shown as hex padded to four digits, e.g.
				// "2048" gives "0x0800". Longer hex strings are not cut, because len goes negative
				// and the loop is skipped.
				int value = Integer.parseInt( getValue() );
				StringBuffer valueDescriptionBuffer = new StringBuffer( Integer.toHexString( value ));
				int len = 4 - valueDescriptionBuffer.length();
				for (int i = 0; i < len; ++i)
					valueDescriptionBuffer.insert( 0, "0" );
				valueDescriptionBuffer.insert( 0, "0x" );
				valueDescription = valueDescriptionBuffer.toString();
				break;
			}
			default :
			{
				valueDescription = getValue();
				break;
			}
		}
		return valueDescription;
	}


	/**
	 * The equivalent of toString() for the private string
	 * representation of this object. Purely for debugging purposes.
	 */
	public String	toString()
	{
		String str = "UNKNOWN";
		switch( m_type )
		{
		// DEFAULT and the MF types print fixed names. Types 1..7 append the value, which prints as
		// "null" when unset.
		case DEFAULT:
			str = "0.0";
			break;


		case IPMF_ENTRY:
			str = "qosProfilesIPMFTable";
			break;


		case AN_802MF_ENTRY:
			str = "qosProfiles802MFTable";
			break;


		case RTSPAPPMF_ENTRY:
			str = "qosProfilesRTSPApplicationMfTable";
			break;


		case DSCP:
			str = "qosProfilesDSCPClassifier." + getValue();
			break;


		case UDP_PORT:
			str = "qosProfilesUDPPortClassifier." + getValue();
			break;


		case TCP_PORT:
			str = "qosProfilesTCPPortClassifier." + getValue();
			break;


		case UDPTCP_PORT:
			str = "qosProfilesUDPTCPPortClassifier." + getValue();
			break;


		case IP_ADDRESS:
			str = "qosProfilesIPAddressClassifier." + getValue();
			break;


		case IP_PROTOCOL:
			str = "qosProfilesIPProtocolClassifier." + getValue();
			break;


		case ETHER_TYPE:
			str = "qosProfilesEtherTypeClassifier." + getValue();
			break;
		}

		// Append the MF classifier string (if there is one) to the
		// standard string.
		if ((m_type >= MIN_MF_TYPE_VALUE  &&  m_type <= MAX_MF_TYPE_VALUE)  &&
			 m_mfClassifier != null)
			str = str + " " + m_mfClassifier.toString();

		return str;
	}


	/**
	 * This method gets a hash code that encapsulates the equality required
	 * when checking this classifier type for a match.  The hash code has
	 * only been made to be non-equal when different for certain values.
	 *
	 * @return					a code which encompasses the fields required
	 * 								for checking matches.
	 */
	public int matchHashCode()
	{
		// Matching types with equal values or matching MF classifiers always give equal hashes.
		// The value hash is ORed into the type, e.g. TCP_PORT (3) with "80": "80".hashCode() is
		// 1784, and 1784 | 3 is 1787. For the negative MF types most bits are already set, so -3 |
		// h is always -3 or -1.
		int hash = m_type;

		if( ( getType() >= MIN_MF_TYPE_VALUE )  &&  ( getType() <= MAX_MF_TYPE_VALUE )  &&
			( m_mfClassifier != null ) )
		{
			// Reached only for MF types that hold an MF classifier. MF types without one fall to
			// the value branch, where the value is null, so the hash is the bare type.
			hash |= m_mfClassifier.matchHashCode();
		}
		else if( m_value != null )
		{
			hash |= m_value.hashCode();
		}
		return hash;
	}
}
