package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

/**
 * This class represents an IP address attribute which combines an
 * enabled/disabled flag with an IP address value.
 */
public class IPAddressAttribute extends AbstractAttribute {

  static final long serialVersionUID = 7940595634718921762L;

  //-------------------------------------------------------------------------
  // PROTECTED INSTANCE VARIABLES

  /**
   * Value for the attribute
   */
  protected DRIpAddress m_value;


  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Constructor
   *
   * @param value
   */
  public IPAddressAttribute(DRIpAddress value) {
    super();
    // The value may be null; toString, equals and hashCode all accept a null address.
    m_value = value;
  }

  /**
   * Returns the attribute value
   *
   * @return value
   */
  public DRIpAddress getValue() {
    return m_value;
  }

  /**
   * Sets the attribute value
   *
   * @param value
   */
  public void setValue(DRIpAddress value) {
    m_value = value;
  }



  /**
   * Returns a string representation of the value
   *
   * @return string or "null" if value is null.
   */
  public String toString() {
    // A null address gives the string "null" instead of throwing.
    String result = "null";
    if (m_value != null) {
      result = m_value.toString();
    }
    return result;
  }


  // ITEM EQUILALITY METHODS

  /**
   * Returns true if and only if the specified object is an instance of this
   * IP address attribute class and contains the same value.
   *
   * @param o the reference object with which to compare.
   * @return <code>true</code> if this object is the same as the o argument;
   *         <code>false</code> otherwise.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof also accepts subclasses, so a subclass instance with the same address compares
    // equal.
    if (!(o instanceof IPAddressAttribute)) {
      return false;
    }

    final IPAddressAttribute ipAddressAttribute = (IPAddressAttribute) o;

    // Null-safe comparison: two attributes with null addresses are equal. The enabled flag is not
    // compared.
    if (m_value != null ?
        !m_value.equals(ipAddressAttribute.m_value) : ipAddressAttribute.m_value != null) {
      return false;
    }

    return true;
  }

  /**
   * Returns a hash code value for this IP address attribute. This method is
   * supported for the benefit of hash tables such as those provided by
   * <code>HashMap</code>.
   * <p>
   * The general contract of <code>hashCode</code> is:
   * <ul>
   * <li>Whenever it is invoked on the same object more than
   * once during an execution of a Java
   * application, the <tt>hashCode</tt> method must
   * consistently return the same integer, provided no information
   * used in <tt>equals</tt> comparisons on the object is modified.
   * This integer need not remain consistent from one execution of an
   * application to another execution of the same application.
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
   * @return a hash code value for this IP address attribute.
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public int hashCode() {
    int result;
    // Null hashes to 0, which agrees with equals treating two null addresses as equal.
    result = (m_value != null ? m_value.hashCode() : 0);
    return result;
  }

} // end class
