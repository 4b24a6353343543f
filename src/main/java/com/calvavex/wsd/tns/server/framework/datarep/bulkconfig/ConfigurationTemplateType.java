package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * ConfigurationTemplateType enumeration class. This class represents the
 * type of device that a configuration template applies to.
 */
public final class ConfigurationTemplateType
  implements Serializable
  {

  static final long serialVersionUID = -4622200526735927930L;

  //-------------------------------------------------------------------------
  // VALID ENUMERATION TYPES

  public static final ConfigurationTemplateType SWITCH          = new ConfigurationTemplateType("Switch");
  /**
   * ENUM_LIST must list every constant and be declared after them; otherwise readResolve and
   * resolve miss types or see nulls.
   */
  public static final ConfigurationTemplateType SWITCH_PORT     = new ConfigurationTemplateType("SwitchPort");


  //-------------------------------------------------------------------------
  // INSTANCE MEMBERS

  /**
   * String enumeration
   */
  private String m_enumValue;

  /**
   * All legal values for enumation
   */
  private static final ConfigurationTemplateType[] ENUM_LIST = {
      SWITCH, SWITCH_PORT
  };

  //-------------------------------------------------------------------------
  // PRIVATE CONSTRUCTORS

  /**
   * Creates new instance
   *
   * @param enumValue
   */
  private ConfigurationTemplateType(String enumValue){
    // Private, so the only instances are these constants and deserialized copies, which
    // readResolve replaces with the constants.
    super();
    m_enumValue = enumValue;
  }

  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Returns the resource tag for this value
   *
   * @return resource tag
   */
  public String getResourceTag() {
    return m_enumValue;
  }

  // SERIALIZATION SUPPORT

  /**
   * Custom serialization method
   *
   * @throws java.io.IOException
   */
  private void writeObject(ObjectOutputStream out)
    throws IOException {
    // Default form: the only field written is the enum string.
    out.defaultWriteObject();
  }

  /**
   * Custom de-serialization method
   *
   * @throws java.io.IOException
   * @throws java.lang.ClassNotFoundException
   */
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
    in.defaultReadObject();
  }

  /**
   * Returns the serialized equivalent object
   *
   * @return the resolved enum object
   * @throws java.io.InvalidObjectException
   */
  private Object readResolve()
    throws InvalidObjectException {

    for (int i = 0; i < ENUM_LIST.length; i++) {
      // Returning the canonical constant keeps == comparisons valid after deserialization.
      if (ENUM_LIST[i].equals(this)) {
        return ENUM_LIST[i];
      }
    }

    // A stream holding an unknown string fails to deserialize instead of creating a new type.
    throw new InvalidObjectException("Serialized configuration template type is not recognised");
  }


  // ITEM EQUILALITY METHODS

  /**
   * Indicates whether some other object is "equal to" this one.
   *
   * @param o the reference object with which to compare.
   * @return <code>true</code> if this object is the same as the o argument;
   *         <code>false</code> otherwise.
   */
  public boolean equals(Object o) {
    if (o instanceof ConfigurationTemplateType) {
      // Compares string values, not identity. A null argument fails instanceof and gives false.
      return ( (ConfigurationTemplateType) o).m_enumValue.equals(m_enumValue);
    }
    else {
      return false;
    }
  }

  // ITEM GENERATION METHODS

  /**
   * Returns a printable string of this enumration value
   *
   * @return enumValue ConfigurationTemplateType enumValue
   */
  public String toString() {
    return m_enumValue;
  }

  /**
   * Resolves an enumeration value from a string representation
   *
   * @param enumValue Enumeration value to resolve
   * @return enumValue Enumeration found
   */
  public static ConfigurationTemplateType resolve(String enumValue) {
    for (int i = 0; i < ENUM_LIST.length; i++) {
      // Exact, case-sensitive match; an unknown or null string gives null instead of throwing.
      if (ENUM_LIST[i].m_enumValue.equals(enumValue)) {
        return ENUM_LIST[i];
      }
    }

    return null;
  }

} // end class
