package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

/**
 * A model object for the QoS Module mibQosProfileDatabase classifier table.
 *
 */
public class WsdQosClassifier
	implements WsdRowStatus, WsdQosMatchableElement, WsdQosNamedElement
{
	/**
	 * Bean retriever for the classifier number field.
	 *
	 */
	private int m_number;

	/**
	 * Bean retriever for the classifier name field.
	 *
	 */
	private String m_name;

	/**
	 * Bean retriever for the classifier type field.
	 *
	 */
	private WsdQosClassifierType m_classifierType;

	/**
	 * Bean retriever for the classifier owner field.
	 *
	 */
	private String m_owner;

	/**
	 * Bean retriever for the classifier row status field.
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
	public WsdQosClassifier()
	{
		// The type is never left null: a null argument installs a DEFAULT type, so matches() and
		// matchHashCode() can use it without a check. Name and owner stay null, and number and
		// status stay 0, a status setStatus() would never store.
		setClassifierType( null );
	}


	/**
	 * Basic constructor. Sets all fields to given values.
	 *
	 * @param	number		The classifier number.
	 * @param	name		The classifier name.
	 * @param	classifierType	The classifier type & qualifier field.
	 * @param	owner		The owner field.
	 * @param	status		The row status field.
	 */
	public	WsdQosClassifier
	(
		final	int					number,
		final	String					name,
		final	WsdQosClassifierType	classifierType,
		final	String					owner,
		final	int					status
	)
	{
		// Going through the setters means a null type is replaced by DEFAULT and a status outside
		// 1..6 is stored as 2.
		setNumber( number );
		setName( name );
		setClassifierType( classifierType );
		setOwner( owner );
		setStatus( status );
	}


	/**
	 * Bean modifier for the classifier number field. The number is
	 * simply set.
	 *
	 * @param	number		The classifier number.
	 */
	public	void	setNumber( int number )	{	m_number = number;		}

	/**
	 * Bean retriever for the classifier number field.
	 *
	 * @return					The classifier number.
	 */
	public	int		getNumber()	{		return m_number;			}


	/**
	 * Bean modifier for the classifier name field. The name is
	 * simply set.
	 *
	 * @param	name		The classifier name.
	 */
	public	void	setName( String name )	{	m_name = name;			}

	/**
	 * Bean retriever for the classifier name field.
	 *
	 * @return					The classifier name.
	 */
	public	String	getName()	{		return m_name;				}

	/**
	 * Bean modifier for the classifier type field. Note that the type
	 * field is compulsory so that a null value causes the default
	 * type to be used.
	 *
	 * @param	classifierType	The classifier type.
	 */
	public	void	setClassifierType( WsdQosClassifierType classifierType )
	{
		// Each null argument builds a new DEFAULT instance, so classifiers given null never share
		// a type object through this path.
		if (classifierType == null)
			m_classifierType = new WsdQosClassifierType
				( WsdQosClassifierType.DEFAULT, (String)null );
		else
			m_classifierType = classifierType;
	}


	/**
	 * Bean retriever for the classifier type field.
	 *
	 * @return					The classifier type.
	 */
	public	WsdQosClassifierType	getClassifierType()
	{
		return m_classifierType;
	}


	/**
	 * Bean modifier for the classifier owner field. The owner name
	 * is simply set.
	 *
	 * @param	owner		The classifier owner.
	 */
	public	void	setOwner( String owner ){	m_owner = owner;		}

	/**
	 * Bean retriever for the classifier owner field.
	 *
	 * @return					The classifier owner.
	 */
	public	String	getOwner()	{		return m_owner;				}


	/**
	 * Bean modifier for the classifier status field.
	 * If the status is outside 1..6, the status 2 is used.
	 *
	 * @param	status		The classifier status.
	 */
	public	void	setStatus( int status )
	{
		// Out-of-range values become 2, e.g. 0 or 7 is stored as 2, so once set the status is
		// always 1..6.
		if (status < 1 || status > 6)
			status = 2;
		m_status = status;
	}

	/**
	 * Bean retriever for the classifier status field.
	 *
	 * @return					The classifier status.
	 */
	public	int		getStatus()	{		return m_status;			}


	/**
	 * Sets the alternate element. May be null.
	 *
	 * @param	match		The match element.
	 */
	public void  setMatch( WsdQosMatchableElement match )
	{
		// The link is not part of equals, hashCode, matches or matchHashCode, so changing it never
		// changes how this classifier compares.
		m_match = match;
	}


	/**
	 * Gets the alternate (match) element. May return null.
	 *
	 * @return				The match element.
	 */
	public WsdQosMatchableElement  getMatch()
	{
		return m_match;
	}


	/**
	 * Tests for identity. The classifier number is the key.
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

		// If the supplied object is the correct class, use it to
		// test for equality.
		if (o != null && o instanceof WsdQosClassifier)
		{
			// Create a pointer to the supplied object ready to test
			// the required fields for equality.
			WsdQosClassifier compare = (WsdQosClassifier)o;

			// check the element number fields.
			equal = (compare.m_number == m_number);
		}

		// Return true if the objects are equal; false otherwise.
		return equal;
	}


	/**
	 * Hash code: classifier number.
	 *
	 * @return				The hash code.
	 */
	public int		hashCode()		{	return m_number;			}


	/**
	 * Hash code: match classifier type.
	 *
	 * @return				The match hash code.
	 */
	public int		matchHashCode()
	{
		// Status is left out here although matches() compares it; classifiers that match still
		// share a hash because their types match.
		return m_classifierType.matchHashCode();
	}


	/**
	 * Tests for matchable equality. The status and classifier type
	 * fields are compared; the classifier number is ignored.
	 *
	 * @param	compare		The comparison object.
	 * @return				True  if this object matches the given
	 * 						parameters;
	 * 						false otherwise.
	 */
	public boolean	matches( WsdQosClassifier compare )
	{
		// Number, name, owner and the match link are ignored, so classifiers with different
		// numbers in different profiles can match. compare must not be null.
		return m_status == compare.m_status &&
			m_classifierType.matches( compare.m_classifierType );
	}


	/**
	 * Tests for matchable equality. The phrase 'other' is used
	 * instead of 'compare' to emphasise that a different type of
	 * object to WsdQosClassifier is supplied.
	 *
	 * @param	other		The other object.
	 * @return				True  if this object matches the given
	 * 						parameters;
	 * 						false otherwise.
	 */
	public boolean	matches( WsdQosMatchableElement other )
	{
		boolean	match = false;
		// Null and any other matchable element, such as a profile, give false rather than an
		// exception.
		if(  other != null  &&  other instanceof WsdQosClassifier  )
			match = matches( (WsdQosClassifier) other );
		return match;
	}


	/**
	 * The equivalent of toString() for the private string
	 * representation of this object. Purely for debugging purposes.
	 */
	public String	toString()
	{
		return
			new StringBuffer()	.append( "Classifier(" )
								.append( getNumber() )
								.append( ", " )
								.append( getName() )
								.append( ", " )
								.append( getClassifierType() )
								.append( ", " )
								.append( getOwner() )
								.append( ", " )
								.append( getStatus() )
								.append( ")" )
								.toString();
	}

}
