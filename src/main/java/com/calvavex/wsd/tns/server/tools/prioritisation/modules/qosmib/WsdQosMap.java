package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

/**
 * A model object for the QoS Module mibQosProfileDatabase classifier
 * mapping table.
 *
 */
class WsdQosMap
	implements WsdRowStatus
{
	/**
	 * Bean retriever for the map profile number field.
	 *
	 */
	private int m_profileNumber;

	/**
	 * Bean retriever for the profile object of the map profile field.
	 *
	 */
	private WsdQosProfile m_profile;

	/**
	 * Bean retriever for the map classifier number field.
	 *
	 */
	private int m_classifierNumber;

	/**
	 * Bean retriever for the map classifier object field.
	 *
	 */
	private WsdQosClassifier m_classifier;

	/**
	 * Bean retriever for the map classifier sequence field.
	 *
	 */
	private int m_sequence;

	/**
	 * Bean retriever for the map traffic aggregate number field.
	 *
	 */
	private int m_trafficAggregateNumber;

	/**
	 * Bean retriever for the traffic aggregate object field.
	 *
	 */
	private WsdQosTrafficAggregate m_trafficAggregate;

	/**
	 * Bean retriever for the map rate limit number field.
	 *
	 */
	private int m_rateLimitNumber;

	/**
	 * Bean retriever for the trafficAggregateNonConform map field.
	 *
	 */
	private int m_nonConformTrafficAggregateNumber;

	/**
	 * Bean retriever for the non-conform traffic aggregate object field.
	 *
	 */
	private WsdQosTrafficAggregate m_nonConformTrafficAggregate;

	/**
	 * Bean retriever for the map owner field.
	 *
	 */
	private String m_owner;

	/**
	 * Bean retriever for the map row status field.
	 *
	 */
	private int m_status;

	/**
	 * Scratchpad for the user to mark this object as being used or unused.
	 *
	 */
	private boolean m_used;

	/**
	 * Default constructor. Sets defaults to nominal values.
	 *
	 */
	public WsdQosMap()
	{
		// Sets member fields to their default values
		m_used = false;
	}


	/**
	 * Basic constructor. Sets all fields to given values.
	 *
	 * @param	profileNumber	The profile number.
	 * @param	profile			The profile object.
	 * @param	classifierNumber	The classifier number.
	 * @param	classifier		The classifier object.
	 * @param	sequence		The sequence field.
	 * @param	trafficAggregateNumber	The traffic aggregate number.
	 * @param	trafficAggregate	The traffic aggregate object.
	 * @param	rateLimitNumber	The rate limit field.
	 * @param	nonConformTrafficAggregateNumber	The non-conform traffic
	 * 								aggregate number.
	 * @param	nonConformTrafficAggregate	The traffic aggregate object.
	 * @param	owner			The owner field.
	 * @param	status			The row status field.
	 */
	public	WsdQosMap
	(
		final	int					profileNumber,
		final	WsdQosProfile			profile,
		final	int					classifierNumber,
		final	WsdQosClassifier		classifier,
		final	int					sequence,
		final	int					trafficAggregateNumber,
		final	WsdQosTrafficAggregate	trafficAggregate,
		final	int					rateLimitNumber,
		final	int					nonConformTrafficAggregateNumber,
		final	WsdQosTrafficAggregate	nonConformTrafficAggregate,
		final	String					owner,
		final	int					status
	)
	{
		// Each number setter must run before its object setter. An object setter only stores an
		// object whose number equals the number field, and a later number change would clear it
		// again.
		setProfileNumber( profileNumber );
		setProfile( profile );
		setClassifierNumber( classifierNumber );
		setClassifier( classifier );
		setSequence( sequence );
		setTrafficAggregateNumber( trafficAggregateNumber );
		setTrafficAggregate( trafficAggregate );
		// The rate limit number has no linked object and is stored as given.
		setRateLimitNumber( rateLimitNumber );
		setNonConformTrafficAggregateNumber
			( nonConformTrafficAggregateNumber );
		setNonConformTrafficAggregate( nonConformTrafficAggregate );
		setOwner( owner );
		setStatus( status );
	}


	/**
	 * Bean modifier for the map profile number field. The number is
	 * simply set, except that the associated profile object is
	 * cleared if it belongs to a different profile number.
	 *
	 * @param	profileNumber		The map profile number.
	 */
	public	void	setProfileNumber( final int profileNumber )
	{
		// Setting the same number again keeps the linked profile; only a change clears it.
		if (profileNumber != m_profileNumber)
		{
			m_profileNumber = profileNumber;
			m_profile = null;
		}
	}

	/**
	 * Bean retriever for the map profile number field.
	 *
	 * @return					The map profile number.
	 */
	public	int		getProfileNumber()	{	return m_profileNumber;		}

	/**
	 * Bean modifier for the profile object of the map profile
	 * field. The profile object is only set if it matches the
	 * profile number field. Note that the profile number value
	 * is not modified in any case so that users must set profile
	 * numbers correctly when no profile object is available.
	 *
	 * @param	profile		The profile object.
	 */
	public	void	setProfile( final WsdQosProfile profile )
	{
		// A null profile, or one whose number differs from the field, clears the link rather than
		// keeping the old one. For example, with profile number 4, a profile numbered 5 leaves
		// getProfile() null.
		if (profile != null
		&&  profile.getNumber() == m_profileNumber)
			m_profile = profile;
		else
			m_profile = null;
	}

	/**
	 * Bean retriever for the profile object of the map profile
	 * field.
	 *
	 * @return					The profile object.
	 */
	public	WsdQosProfile		getProfile()	{
	return m_profile;		}


	/**
	 * Bean modifier for the map classifier number field. The number is
	 * simply set, except that the associated classifier object is
	 * cleared if it belongs to a different classifier number.
	 *
	 * @param	classifierNumber		The map classifier number.
	 */
	public	void	setClassifierNumber( final int classifierNumber )
	{
		// Same rule as the profile number: only a change of number drops the classifier.
		if (classifierNumber != m_classifierNumber)
		{
			m_classifierNumber = classifierNumber;
			m_classifier = null;
		}
	}

	/**
	 * Bean retriever for the map classifier number field.
	 *
	 * @return					The map classifier number.
	 */
	public	int		getClassifierNumber()	{
	return m_classifierNumber;		}

	/**
	 * Bean modifier for the classifier object of the map classifier
	 * field. The classifier object is only set if it matches the
	 * classifier number field. Note that the classifier number value
	 * is not modified in any case so that users must set classifier
	 * numbers correctly when no classifier object is available.
	 *
	 * @param	classifier		The classifier object.
	 */
	public	void	setClassifier( final WsdQosClassifier classifier )
	{
		// Links only when classifier.getNumber() equals the classifier number. Anything else,
		// including null, clears the link.
		if (classifier != null
		&&  classifier.getNumber() == m_classifierNumber)
			m_classifier = classifier;
		else
			m_classifier = null;
	}

	/**
	 * Bean retriever for the classifier object of the map classifier
	 * field.
	 *
	 * @return					The classifier object.
	 */
	public	WsdQosClassifier		getClassifier()	{
	return m_classifier;		}


	/**
	 * Bean modifier for the map sequence field. The field is simply set.
	 *
	 * @param	sequence		The map sequence.
	 */
	public	void	setSequence( final int sequence )
	{
		m_sequence = sequence;
	}


	/**
	 * Bean retriever for the map sequence field.
	 *
	 * @return					The map sequence.
	 */
	public	int		getSequence()	{
	return m_sequence;		}


	/**
	 * Bean modifier for the map traffic aggregate number field. The
	 * number is simply set, except that the associated traffic
	 * aggregate object is cleared if it belongs to a different
	 * traffic aggregate number.
	 *
	 * @param	trafficAggregateNumber		The map traffic aggregate
	 * 								number.
	 */
	public	void	setTrafficAggregateNumber( final int trafficAggregateNumber )
	{
		// Only a change of number drops the traffic aggregate; repeating the same number keeps it.
		if (trafficAggregateNumber != m_trafficAggregateNumber)
		{
			m_trafficAggregateNumber = trafficAggregateNumber;
			m_trafficAggregate = null;
		}
	}

	/**
	 * Bean retriever for the map traffic aggregate number field.
	 *
	 * @return					The map traffic aggregate number.
	 */
	public	int		getTrafficAggregateNumber()	{
	return m_trafficAggregateNumber;		}

	/**
	 * Bean modifier for the traffic aggregate object of the map
	 * traffic aggregate field. The traffic aggregate object is
	 * only set if it matches the traffic aggregate number field.
	 * Note that the traffic aggregate number value is not modified
	 * in any case so that users must set traffic aggregate numbers
	 * correctly when no traffic aggregate object is available.
	 *
	 * @param	trafficAggregate		The traffic aggregate object.
	 */
	public	void	setTrafficAggregate( final WsdQosTrafficAggregate trafficAggregate )
	{
		// A null aggregate, or one numbered differently from the field, clears the link.
		if (trafficAggregate != null
		&&  trafficAggregate.getNumber() == m_trafficAggregateNumber)
			m_trafficAggregate = trafficAggregate;
		else
			m_trafficAggregate = null;
	}

	/**
	 * Bean retriever for the traffic aggregate object of the map
	 * traffic aggregate field.
	 *
	 * @return					The traffic aggregate object.
	 */
	public	WsdQosTrafficAggregate		getTrafficAggregate()	{
	return m_trafficAggregate;		}


	/**
	 * Bean modifier for the map rate limit number field.
	 *
	 * @param	rateLimitNumber		The map rate limit number.
	 */
	public	void	setRateLimitNumber( final int rateLimitNumber )	{
	m_rateLimitNumber = rateLimitNumber;		}

	/**
	 * Bean retriever for the map rate limit number field.
	 *
	 * @return					The map rate limit number.
	 */
	public	int		getRateLimitNumber()	{	return m_rateLimitNumber;		}

	/**
	 * Bean modifier for the rateLimitNonConform map non-conform traffic
	 * aggregate number field. The number is simply set, except that the
	 * associated traffic aggregate object is cleared if it belongs to a
	 * different traffic aggregate number.
	 *
	 * @param	nonConformTrafficAggregateNumber		The rateLimitNonConform
	 * 								map non-conform traffic aggregate number.
	 */
	public	void	setNonConformTrafficAggregateNumber
	(
		final int nonConformTrafficAggregateNumber
	)
	{
		// Kept separate from the conforming aggregate number: changing this one only drops the
		// non-conform aggregate object.
		if (nonConformTrafficAggregateNumber
		!=  m_nonConformTrafficAggregateNumber)
		{
			m_nonConformTrafficAggregateNumber =
				nonConformTrafficAggregateNumber;
			m_nonConformTrafficAggregate = null;
		}
	}

	/**
	 * Bean retriever for the rateLimitNonConform map non-conform traffic
	 * aggregate number field.
	 *
	 * @return					The map non-conform traffic aggregate number.
	 */
	public	int		getNonConformTrafficAggregateNumber()	{
	return m_nonConformTrafficAggregateNumber;		}

	/**
	 * Bean modifier for the non-conform traffic aggregate object of the
	 * map non-conform traffic aggregate field. The traffic aggregate object
	 * is only set if it matches the non-conform traffic aggregate number field.
	 * Note that the non-conform traffic aggregate number value is not modified
	 * in any case so that users must set non-conform traffic aggregate
	 * numbers correctly when no non-conform traffic aggregate object is
	 * available.
	 *
	 * @param	nonConformTrafficAggregate		The traffic aggregate object.
	 */
	public	void	setNonConformTrafficAggregate
	(
		final WsdQosTrafficAggregate nonConformTrafficAggregate
	)
	{
		// The non-conform object must carry the non-conform number, not the conforming one, or the
		// link is cleared.
		if (nonConformTrafficAggregate != null
		&&  nonConformTrafficAggregate.getNumber()
			== m_nonConformTrafficAggregateNumber)
			m_nonConformTrafficAggregate = nonConformTrafficAggregate;
		else
			m_nonConformTrafficAggregate = null;
	}

	/**
	 * Bean retriever for the non-conform traffic aggregate object of the
	 * map non-conform traffic aggregate field.
	 *
	 * @return					The non-conform traffic aggregate object.
	 */
	public	WsdQosTrafficAggregate		getNonConformTrafficAggregate()	{
	return m_nonConformTrafficAggregate;		}


	/**
	 * Bean modifier for the map owner field. The field is simply set.
	 *
	 * @param	owner		The map owner.
	 */
	public	void	setOwner( final String owner )
	{
		m_owner = owner;
	}


	/**
	 * Bean retriever for the map owner field.
	 *
	 * @return					The map owner.
	 */
	public	String	getOwner()	{
	return m_owner;		}


	/**
	 * Bean modifier for the map status field.
	 * If the status is outside 1..6, the status 2 is used.
	 *
	 * @param	status		The map status.
	 */
	public	void	setStatus( final int status )
	{
		// The parameter is final, so the clamp works on a copy. Values outside 1..6 are stored as
		// 2.
		int myStatus = status;
		if (myStatus < 1 || myStatus > 6)
			myStatus = 2;
		m_status = myStatus;
	}

	/**
	 * Bean retriever for the map status field.
	 *
	 * @return					The map status.
	 */
	public	int		getStatus()	{	return m_status;			}


	/**
	 * Bean modifier for the map used flag.
	 *
	 * @param	used		True if this object is being used; otherwise
	 * 					false.
	 */
	public	void	setUsed( final boolean used )
	{
		// This flag is caller scratch state; equals, hashCode, matches and toString all ignore it.
		m_used = used;
	}


	/**
	 * Bean retriever for the map used flag.
	 *
	 * @return					True if this object is being used; otherwise
	 * 					false.
	 */
	public	boolean		isUsed()	{
	return m_used;		}


	/**
	 * Tests for identity. The profile number and the classifier number
	 * fields are tested for equality.
	 *
	 * @param	o			The comparison object.
	 * @return				True if this object equals the
	 * 						supplied object;
	 * 						false otherwise.
	 */
	public boolean	equals( Object o )
	{
		// By default, assume that the objects are not equal
		boolean equal = false;

		// If the supplied object is the correct class, use it to test
		// for equality.
		if (o != null && o instanceof WsdQosMap)
		{
			// Create a pointer to the supplied object ready to test the
			// required fields for equality.
			WsdQosMap compare = (WsdQosMap)o;

			// Test if the element key fields of the objects are equal.
			equal = compare.m_profileNumber == m_profileNumber
				&&  compare.m_classifierNumber == m_classifierNumber;
		}

		// Return true if the objects are equal; false otherwise.
		return equal;
	}


	/**
	 * Hash code: profile number concatenated with classifier number.
	 *
	 * @return				The hash code.
	 */
	public int		hashCode()
	{
		// The profile number is placed in the upper 16 bits and the classifier number is added
		// below, e.g. profile 3 and classifier 5 give 3*65536 + 5 = 196613. Keys that are equal
		// always share a hash, as equals requires. Classifier numbers of 65536 or more reach into
		// the profile bits, which can only make distinct keys share a hash.
		return (m_profileNumber << 16) + m_classifierNumber;
	}


	/**
	 * Tests for value equality. The status, classifier and traffic aggregate
	 * fields are all tested for equality.
	 *
	 * @param	compare		The comparison object.
	 * @return				True if this object equals the supplied object;
	 * 						false otherwise.
	 */
	public boolean	matches( final WsdQosMap compare )
	{
		// compare, m_classifier and m_trafficAggregate must all be set, since they are
		// dereferenced. A linked object is null whenever its number was changed or the object
		// supplied had a different number. Profile, sequence, rate limit, non-conform aggregate
		// and owner play no part.
		return	m_status == compare.m_status
			&&	m_classifier.matches( compare.m_classifier )
			&&	m_trafficAggregate.matches( compare.m_trafficAggregate );
	}


	/**
	 * The equivalent of toString() for the private string
	 * representation of this object. Purely for debugging purposes.
	 */
	public String	toString()
	{
		// Only the numbers are printed, not the linked objects, so the output is the same whether
		// or not the links are set.
		return
			new StringBuffer()	.append( "Map(" )
								.append( getProfileNumber() )
								.append( ", " )
								.append( getClassifierNumber() )
								.append( ", " )
								.append( getSequence() )
								.append( ", " )
								.append( getTrafficAggregateNumber() )
								.append( ", " )
								.append( getRateLimitNumber() )
								.append( ", " )
								.append( getNonConformTrafficAggregateNumber() )
								.append( ", " )
								.append( getOwner() )
								.append( ", " )
								.append( getStatus() )
								.append( ")" )
								.toString();
	}
}
