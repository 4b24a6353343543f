package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class holds information relative to a MacAddress.
 * The data member include the MacAddress itself, the
 * Interface Index, and the Compound Component Index.
 */
public class DRMacAddressInfo implements DRCloneable, Serializable {
  /**
   * Always need to change this number if internals of the class changes
   */
  static final long serialVersionUID = -6260634565412365532L;

  /**
   * Mac Address value
   */
  protected DRMacAddress m_macAddress;

  /**
   * Interface index
   */
  protected int m_if;

  /**
   * Compound Component Index
   */
  protected int m_compoundComponentIndex;

  /**
   * Returns a String representation of the MacAddressInfo.
   *
   * @return String representing the MacAddressInfo object.
   */
  public String toString() {
    StringBuffer ret = new StringBuffer ("\tMACAddress = \n");
    ret.append("\tMAC Address = ");
    // When no MAC is set, the label is written with no value and no newline.
    if (m_macAddress != null) {
      ret.append(m_macAddress.toString()).append('\n');
    }
    ret.append("\tI/F = ").append(m_if).append('\n');
    ret.append("\tCompound Component Index = ").append(m_compoundComponentIndex).append('\n');
    return ret.toString();
  }

  /**
   * Checks for equality between two MacAddressInfo objects.
   *
   * @param o the object to compare
   * @return boolean if equal
   */
  public boolean equals(Object o) {
    if (!(o instanceof DRMacAddressInfo)) {
      return false;
    }
    DRMacAddressInfo mac = (DRMacAddressInfo)o;

    // Either MAC may be null; two null MACs compare equal. A non-null MAC is compared with
    // DRMacAddress.equals, which returns false for a null argument.
    return ((m_macAddress == null ? mac.getMacAddress() == null
        : m_macAddress.equals(mac.getMacAddress())) &&
        (m_if == mac.getIf()) &&
        (m_compoundComponentIndex == mac.getCompoundComponentIndex()));
  }

  /**
   * Returns a hash code consistent with equals.
   *
   * @return int hash code
   */
  public int hashCode() {
    return 31 * m_if + m_compoundComponentIndex;
  }

  /**
   * Creates a new empty instance of a DRMacAddressInfo.
   */
  public DRMacAddressInfo() {
    // -1 marks an index that has not been set.
    m_macAddress = null;
    m_if = -1;
    m_compoundComponentIndex = -1;
  }

  /**
   * Copy Constructor
   * @param old Old instance to copy
   */
  public DRMacAddressInfo(DRMacAddressInfo old) {
    // A null MAC in the source stays null. A MAC's clone still shares the byte array, because
    // DRMacAddress.clone copies the reference.
    m_macAddress = (old.m_macAddress == null) ? null : (DRMacAddress)old.m_macAddress.clone();
    m_if = old.m_if;
    m_compoundComponentIndex = old.m_compoundComponentIndex;
  }

  /**
   * Writes out all fields of this objects.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Default serialization writes all non-transient fields, so field changes require a new
    // serialVersionUID.
    out.defaultWriteObject();
  }

  /**
   * Reads in all fields of this object.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
  }

  /**
   * Returns a copy of this object.
   *
   * @return Object copy of this object.
   */
  public Object clone() {
    return new DRMacAddressInfo(this);
  }

  /**
   * Accessor to the MAC Address
   * @return a DRMacAddress object.
   */
  public DRMacAddress getMacAddress() {
    return m_macAddress;
  }

  /**
   * Mutator for the MAC Address
   * @param obj DRMacAddress.
   */
  public void setMacAddress(DRMacAddress obj) {
    m_macAddress = obj;
  }

  /**
   * Accessor to the Interface Index
   * @return the interface index
   */
  public int getIf() {
    return m_if;
  }

  /**
   * Mutator for the Interface Index
   * @param obj the new index value
   */
  public void setIf(int obj) {
    m_if = obj;
  }

  /**
   * Accessor to the Compound Component Index
   * @return the compound component index
   */
  public int getCompoundComponentIndex() {
    return m_compoundComponentIndex;
  }

  /**
   * Mutator for the Compound Component Index
   * @param index the new Compound Component Index
   */
  public void setCompoundComponentIndex(int index) {
    m_compoundComponentIndex = index;
  }

}
