package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This class represents an integer attribute which combines an enabled/disabled
 * flag with an integer value.
 */
public class IntegerAttribute extends AbstractAttribute {

  static final long serialVersionUID = 183498534283485308L;

  //-------------------------------------------------------------------------
  // PROTECTED INSTANCE VARIABLES

  /**
   * Value for the attribute
   */
  protected int m_value;


  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Constructor
   *
   * @param value
   */
  public IntegerAttribute(int value) {
    super();
    // The value is held apart from the enabled flag. The attribute starts disabled whatever value
    // is given.
    m_value = value;
  }

  /**
   * Returns the attribute value
   *
   * @return value
   */
  public int getValue() {
    return m_value;
  }

  /**
   * Sets the attribute value
   *
   * @param value
   */
  public void setValue(int value) {
    m_value = value;
  }


  // ITEM EQUILALITY METHODS

  /**
   * Returns true if and only if the specified object is an instance of this
   * integer attribute class and contains the same value.
   *
   * @param o the reference object with which to compare.
   * @return <code>true</code> if this object is the same as the o argument;
   *         <code>false</code> otherwise.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof also accepts subclasses, so a subclass instance with the same value compares
    // equal.
    if (!(o instanceof IntegerAttribute)) {
      return false;
    }

    final IntegerAttribute integerAttribute = (IntegerAttribute) o;

    // Only the value is compared; two attributes differing only in enabled state are equal.
    if (m_value != integerAttribute.m_value) {
      return false;
    }

    return true;
  }

  /**
   * Returns a hash code value for this integer attribute. This method is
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
   * @return a hash code value for this integer attribute.
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public int hashCode() {
    // The value is its own hash, for example 3000 hashes to 3000. This agrees with equals.
    return m_value;
  }

} // end class
