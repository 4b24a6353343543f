package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

/**
 * A model object for the QoS Module mibQosProfileDatabase Port table.
 *
 */
class WsdQosPort
{
	/**
	 * Bean retriever for the port number field.
	 *
	 */
	private int m_ifIndex;

	/**
	 * Bean retriever for the port active profile number field.
	 *
	 */
	private int m_activeProfileNumber;

	/**
	 * Bean retriever for the active profile object of the port active
	 * profile field.
	 *
	 */
	private WsdQosProfile m_activeProfile;

	/**
	 * Bean retriever for the port default profile number field.
	 *
	 */
	private int m_defaultProfileNumber;

	/**
	 * Bean retriever for the default profile object of the port default
	 * profile field.
	 *
	 */
	private WsdQosProfile m_defaultProfile;

	/**
	 * Default constructor. Sets defaults to nominal values.
	 *
	 */
	public WsdQosPort()
	{
	}


	/**
	 * Basic constructor. Sets all fields to given values.
	 *
	 * @param	ifIndex		The port number.
	 * @param	activeProfileNumber	The profile number.
	 * @param	activeProfile		The active profile object.
	 * @param	defaultProfileNumber	The default profile number.
	 * @param	defaultProfile		The default profile object.
	 */
	public	WsdQosPort
	(
		final	int					ifIndex,
		final	int					activeProfileNumber,
		final	WsdQosProfile			activeProfile,
		final	int					defaultProfileNumber,
		final	WsdQosProfile			defaultProfile
	)
	{
		// Each profile number setter must run before its profile setter, because a profile is only
		// stored when its number equals the number field.
		setIfIndex( ifIndex );
		setActiveProfileNumber( activeProfileNumber );
		setActiveProfile( activeProfile );
		setDefaultProfileNumber( defaultProfileNumber );
		setDefaultProfile( defaultProfile );
	}


	/**
	 * Bean modifier for the port number field. The number is
	 * simply set.
	 *
	 * @param	ifIndex		The port number.
	 */
	public	void	setIfIndex( int ifIndex ){	m_ifIndex = ifIndex;		}

	/**
	 * Bean retriever for the port number field.
	 *
	 * @return					The port number.
	 */
	public	int		getIfIndex()	{	return m_ifIndex;				}


	/**
	 * Bean modifier for the port active profile number field. The number is
	 * simply set, except that the associated profile object is
	 * cleared if it belongs to a different profile number.
	 *
	 * @param	activeProfileNumber		The port active profile number.
	 */
	public	void	setActiveProfileNumber( final int activeProfileNumber )
	{
		// Only a change of number clears the active profile; setting the same number again keeps
		// it.
		if (activeProfileNumber != m_activeProfileNumber)
		{
			m_activeProfileNumber = activeProfileNumber;
			m_activeProfile = null;
		}
	}

	/**
	 * Bean retriever for the port active profile number field.
	 *
	 * @return					The port active profile number.
	 */
	public	int		getActiveProfileNumber()
	{
		return m_activeProfileNumber;
	}


	/**
	 * Bean modifier for the active profile object of the port
	 * active profile field. The profile object is only set if it
	 * matches the active profile number field. Note that the
	 * active profile number value is not modified in any case
	 * so that users must set active profile numbers correctly when
	 * no profile object is available.
	 *
	 * @param	activeProfile		The active profile object.
	 */
	public	void	setActiveProfile( final WsdQosProfile activeProfile )
	{
		// Null, or a profile with another number, clears the link. For example, active number 2
		// with a profile numbered 3 leaves getActiveProfile() null.
		if (activeProfile != null
		&&  activeProfile.getNumber() == m_activeProfileNumber)
			m_activeProfile = activeProfile;
		else
			m_activeProfile = null;
	}


	/**
	 * Bean retriever for the active profile object of the port
	 * active profile field.
	 *
	 * @return					The active profile object.
	 */
	public	WsdQosProfile		getActiveProfile()
	{
		return m_activeProfile;
	}


	/**
	 * Bean modifier for the port default profile number field. The number is
	 * simply set, except that the associated profile object is
	 * cleared if it belongs to a different profile number.
	 *
	 * @param	defaultProfileNumber		The port default profile number.
	 */
	public	void	setDefaultProfileNumber( final int defaultProfileNumber )
	{
		// Same rule as the active profile: only a change of number drops the default profile.
		if (defaultProfileNumber != m_defaultProfileNumber)
		{
			m_defaultProfileNumber = defaultProfileNumber;
			m_defaultProfile = null;
		}
	}

	/**
	 * Bean retriever for the port default profile number field.
	 *
	 * @return					The port default profile number.
	 */
	public	int		getDefaultProfileNumber()	{
	return m_defaultProfileNumber;		}


	/**
	 * Bean modifier for the default profile object of the port
	 * default profile field. The profile object is only set if it
	 * matches the default profile number field. Note that the
	 * default profile number value is not modified in any case
	 * so that users must set default profile numbers correctly when
	 * no profile object is available.
	 *
	 * @param	defaultProfile		The default profile object.
	 */
	public	void	setDefaultProfile( final WsdQosProfile defaultProfile )
	{
		// Links only when defaultProfile.getNumber() equals the default profile number; anything
		// else, including null, clears it.
		if (defaultProfile != null
		&&  defaultProfile.getNumber() == m_defaultProfileNumber)
			m_defaultProfile = defaultProfile;
		else
			m_defaultProfile = null;
	}


	/**
	 * Bean retriever for the default profile object of the port
	 * default profile field.
	 *
	 * @return					The default profile object.
	 */
	public	WsdQosProfile		getDefaultProfile()	{
	return m_defaultProfile;		}


	/**
	 * Tests for identity. The port number is the key.
	 *
	 * @param	o			The comparison object.
	 * @return				True  if this object equals the
	 * 						supplied object;
	 * 						false otherwise.
	 */
	public boolean	equals( Object o )
	{
		// By default, assume that the objects are not equal
		boolean equal = false;


		// If the supplied object is the correct class, use it to test
		// for equality.
		if (o != null && o instanceof WsdQosPort)
		{
			// Create a pointer to the supplied object ready to test the
			// required fields for equality.
			WsdQosPort compare = (WsdQosPort)o;

			// Test if the element key field of the objects are equal.
			equal = (compare.m_ifIndex == m_ifIndex);
		}

		// Return true if the objects are equal; false otherwise.
		return equal;
	}

	/**
	 * Hash code.
	 *
	 * @return					The hash code.
	 */
	public int		hashCode()		{	return m_ifIndex;			}

	/**
	 * The equivalent of toString() for the private string
	 * representation of this object. Purely for debugging purposes.
	 */
	public String	toString()
	{
		// Only the numbers are printed; the linked profile objects are not shown.
		return
			new StringBuffer()	.append( "Port(" )
								.append( getIfIndex() )
								.append( ", " )
								.append( getActiveProfileNumber() )
								.append( ", " )
								.append( getDefaultProfileNumber() )
								.append( ")" )
								.toString();
	}
}
