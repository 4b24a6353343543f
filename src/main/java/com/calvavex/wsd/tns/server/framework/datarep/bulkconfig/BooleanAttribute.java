package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This class represents a Boolean attribute which combines an enabled/disabled
 * flag with a boolean value.
 */
public class BooleanAttribute extends AbstractAttribute {

  /**
   * Fixed serial version; changing it breaks reading previously serialized boolean attributes.
   */
  static final long serialVersionUID = -4977898699675090600L;

  //-------------------------------------------------------------------------
  // PROTECTED INSTANCE VARIABLES

  /**
   * Value for the attribute
   */
  protected boolean m_value;


  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Constructor
   *
   * @param value
   */
  public BooleanAttribute(boolean value) {
    super();
    // The value is held apart from the enabled flag; a disabled attribute still carries a value,
    // it is just not sent.
    m_value = value;
  }

  /**
   * Returns the attribute value
   *
   * @return value
   */
  public boolean getValue() {
    return m_value;
  }

  /**
   * Sets the attribute value
   *
   * @param value
   */
  public void setValue(boolean value) {
    m_value = value;
  }


  // ITEM EQUILALITY METHODS

  /**
   * Returns true if and only if the specified object is an instance of this
   * boolean attribute class and contains the same value.
   *
   * @param o the reference object with which to compare.
   * @return <code>true</code> if this object is the same as the o argument;
   *         <code>false</code> otherwise.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof also accepts subclasses, so a subclass instance holding the same value compares
    // equal.
    if (!(o instanceof BooleanAttribute)) {
      return false;
    }

    final BooleanAttribute booleanAttribute = (BooleanAttribute) o;

    // Only the value is compared; two attributes that differ only in their enabled flag are equal.
    if (m_value != booleanAttribute.m_value) {
      return false;
    }

    return true;
  }

  /**
   * Returns a hash code value for this boolean attribute. This method is
   * supported for the benefit of hash tables such as those provided by
   * <code>HashMap</code>.
   * <p>
   * The general contract of <code>hashCode</code> is:
   * <ul>
   * <li>Whenever it is invoked on the same object more than once during an
   * execution of a Java application, the
   * <tt>hashCode</tt> method must consistently return the same
   * integer, provided no information used in <tt>equals</tt> comparisons
   * on the object is modified. This integer need not remain consistent
   * from one execution of an application to another execution of the
   * same application.
   * <li>If two objects are equal according to the <tt>equals(Object)</tt>
   * method, then calling the <code>hashCode</code> method on each of
   * the two objects must produce the same integer result.
   * <li>It is <em>not</em> required that if two objects are unequal
   * according to the {@link java.lang.Object#equals(java.lang.Object)}
   * method, then calling the <tt>hashCode</tt> method on each of the
   * two objects must produce distinct integer results.  However, the
   * programmer should be aware that producing distinct integer results
   * for unequal objects may improve the performance of hashtables.
   * </ul>
   * <p>
   *
   * @return a hash code value for this boolean attribute.
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public int hashCode() {
    int result;
    // true hashes to 1 and false to 0, which agrees with equals since both use only the value.
    result = (m_value) ? 1 : 0;
    return result;
  }

} // end class
