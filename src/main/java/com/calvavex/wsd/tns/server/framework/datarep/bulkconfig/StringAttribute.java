package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This class represents a string attribute which combines an enabled/disabled
 * flag with a string value.
 */
public class StringAttribute extends AbstractAttribute {

  static final long serialVersionUID = -2689463301734017358L;

  //-------------------------------------------------------------------------
  // PROTECTED INSTANCE VARIABLES

  /**
   * Value for the attribute, may be null
   */
  protected String m_value;


  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Constructor
   *
   * @param value
   */
  public StringAttribute(String value) {
    super();
    m_value = value;
  }

  /**
   * Returns the attribute value
   *
   * @return value
   */
  public String getValue() {
    return m_value;
  }

  /**
   * Sets the attribute value
   *
   * @param value
   */
  public void setValue(String value) {
    m_value = value;
  }


  // ITEM EQUILALITY METHODS

  /**
   * Returns true if and only if the specified object is an instance of this
   * string attribute class and contains the same value; the enabled flag is
   * not compared.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof StringAttribute)) {
      return false;
    }

    final StringAttribute stringAttribute = (StringAttribute) o;

    if (m_value != null ?
        !m_value.equals(stringAttribute.m_value) : stringAttribute.m_value != null) {
      return false;
    }

    return true;
  }

  /**
   * Returns a hash code value for this string attribute, consistent with equals.
   */
  public int hashCode() {
    return (m_value != null ? m_value.hashCode() : 0);
  }

  /**
   * Returns the value, as the tables that list the attribute (trap destinations) show it.
   */
  public String toString() {
    return String.valueOf(m_value);
  }

} // end class
