package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

/**
 * A model object for the QoS Module mibQosProfileDatabase profile table.
 *
 */
public class WsdQosProfile
	implements WsdRowStatus, WsdQosMatchableElement, WsdQosNamedElement
{
	/**
	 * Bean retriever for the profile number field.
	 *
	 */
	private int m_number;

	/**
	 * Bean retriever for the profile name field.
	 *
	 */
	private String m_name;

	/**
	 * Bean retriever for the profile owner field.
	 *
	 */
	private String m_owner;

	/**
	 * Bean retriever for the profile row status field.
	 *
	 */
	private int m_status;


	/**
	 * Alternate reference to this element that the user may wish to use.
	 *
	 */
	private WsdQosMatchableElement m_match;


	/**
	 * Default constructor. Sets defaults to nominal values.
	 *
	 */
	public WsdQosProfile()
	{
	}


	/**
	 * Basic constructor. Sets all fields to given values.
	 *
	 * @param	number		The profile number.
	 * @param	name		The profile name.
	 * @param	owner		The owner field.
	 * @param	status		The row status field.
	 */
	public	WsdQosProfile
	(
		final	int		number,
		final	String	name,
		final	String	owner,
		final	int		status
	)
	{
		// Status goes through the clamp, so values outside 1..6 become 2. The default constructor
		// skips this, leaving number and status 0 and name and owner null.
		setNumber( number );
		setName( name );
		setOwner( owner );
		setStatus( status );
	}


	/**
	 * Bean modifier for the profile number field. The number is
	 * simply set.
	 *
	 * @param	number		The profile number.
	 */
	public	void	setNumber( int number ){	m_number = number;		}

	/**
	 * Bean retriever for the profile number field.
	 *
	 * @return					The profile number.
	 */
	public	int		getNumber()	{		return m_number;			}


	/**
	 * Bean modifier for the profile name field. The name is
	 * simply set.
	 *
	 * @param	name		The profile name.
	 */
	public	void	setName( String name )	{	m_name = name;			}

	/**
	 * Bean retriever for the profile name field.
	 *
	 * @return					The profile name.
	 */
	public	String	getName()	{		return m_name;				}


	/**
	 * Bean modifier for the profile owner field. The owner name
	 * is simply set.
	 *
	 * @param	owner		The profile owner.
	 */
	public	void	setOwner( String owner ){	m_owner = owner;		}

	/**
	 * Bean retriever for the profile owner field.
	 *
	 * @return					The profile owner.
	 */
	public	String	getOwner()	{		return m_owner;				}


	/**
	 * Bean modifier for the profile status field.
	 * If the status is outside 1..6, the status 2 is used.
	 *
	 * @param	status		The profile status.
	 */
	public	void	setStatus( int status )
	{
		// e.g. 0 or 9 is stored as 2, so once set the status is always 1..6.
		if (status < 1 || status > 6)
			status = 2;
		m_status = status;
	}

	/**
	 * Bean retriever for the profile status field.
	 *
	 * @return					The profile status.
	 */
	public	int		getStatus()	{		return m_status;			}


	/**
	 * Sets the alternate element. May be null.
	 *
	 * @param	match		The alternate (match) element.
	 */
	public	void		setMatch( WsdQosMatchableElement match )
	{
		// The link is not part of equals, hashCode or matchHashCode. matches() returns false for
		// every profile, so this field is the only pairing a profile holds.
		m_match = match;
	}

	/**
	 * Gets the alternate element. May be null.
	 *
	 * @return				The alternate (match) element.
	 */
	public	WsdQosMatchableElement		getMatch()	{
	return m_match;		}


	/**
	 * Tests for identity. The profile number is the key.
	 *
	 * @param	o			The comparison object.
	 * @return				True  if this object equals the
	 * 						supplied object;
	 * 						false otherwise.
	 */
	public boolean	equals( Object o )
	{
		// By default, assume that the objects are not equal.
		boolean equal = false;

		// If the supplied object is the correct class, use it to test
		// for equality.
		if (o != null && o instanceof WsdQosProfile)
		{
			// Create a pointer to the supplied object ready to test the
			// required fields for equality.
			WsdQosProfile compare = (WsdQosProfile)o;

			// Test if the element key field of the objects are equal.
			equal = (compare.m_number == m_number);
		}

		// Return true if the objects are equal; false otherwise.
		return equal;
	}

	/**
	 * Hash code: profile number.
	 *
	 * @return				The hash code.
	 */
	public int		hashCode()		{	return m_number;			}

	/**
	 * Hash code for matchable equality. The match hash code is just the object
	 * hash code.
	 *
	 * @return				The hash code.
	 */
	public int		matchHashCode()	{	return hashCode();			}

	/**
	 * Tests for matchable equality. Profiles do not match.
	 * The phrase 'other' is used instead of 'compare' to emphasise that a
	 * different type of object to WsdQosProfile is supplied.
	 *
	 * @param	other		The other object.
	 * @return				Always false.
	 */
	public boolean	matches( WsdQosMatchableElement other )
	{
		// Profiles never match.
		return false;
	}


	/**
	 * The equivalent of toString() for the private string
	 * representation of this object. Purely for debugging purposes.
	 */
	public String	toString()
	{
		return
			new StringBuffer()	.append( "Profile(" )
								.append( getNumber() )
								.append( ", " )
								.append( getName() )
								.append( ", " )
								.append( getOwner() )
								.append( ", " )
								.append( getStatus() )
								.append( ")" )
								.toString();
	}
}
