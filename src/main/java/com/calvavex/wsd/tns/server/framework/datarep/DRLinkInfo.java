package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Specifies basic information of a Link.
 *
 */
public class DRLinkInfo extends DRItemInfo {
  /**
   * Always need to change this number if internals of the class changes
   */
  static final long serialVersionUID = -796305327569424134L;

  /**
   * Indication whether link added by user
   */
  protected boolean m_userAdded;

  /**
   * User Interface data
   */
  protected DRCloneable m_uiData;

  /**
   * First of two connections the Link holds
   */
  protected DRConnectionInfo m_connection1;

  /**
   * Second of two connections the Link holds
   */
  protected DRConnectionInfo m_connection2;

  /**
   * Denotes the health of the link
   */
  protected int m_health;

  /**
   * Indicates if spanning tree is enabled
   */
  protected boolean m_spanningTreeEnabled = false;

  /**
   * Indicates if spanning tree is blocking this link
   */
  protected boolean m_spanningTreeBlocking = false;


  /**
   * Creates a new instance of a DRLinkInfo.
   */
  public DRLinkInfo() {
    // The link starts with ID -1 and no connections or UI data; m_health is not set here and stays
    // at 0.
    super(new DRLinkID( -1));
    m_userAdded = false;
    m_uiData = null;
    m_connection1 = null;
    m_connection2 = null;
    m_spanningTreeEnabled = false;
    m_spanningTreeBlocking = false;
  }

  /**
   * Copy Constructor
   * @param old Instance of an old DRLinkInfo object to make a copy of
   */
  public DRLinkInfo(DRLinkInfo old) {
    super(old);
    m_userAdded = old.m_userAdded;

    // UI data is cloned only when present, so a null value stays null in the copy.
    if (old.m_uiData != null) {
      m_uiData = (DRCloneable) old.m_uiData.clone();
    }
    else {
      m_uiData = null;
    }

    // Each connection goes through the DRConnectionInfo copy constructor, so the copy and the
    // original do not share connection objects.
    m_connection1 = new DRConnectionInfo(old.m_connection1);
    m_connection2 = new DRConnectionInfo(old.m_connection2);
    m_health = old.m_health;
    m_spanningTreeBlocking = old.m_spanningTreeBlocking;
    m_spanningTreeEnabled = old.m_spanningTreeEnabled;
  }

  /**
   * Writes out all fields of this objects.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Default serialization writes every non-static, non-transient field. Adding, removing or
    // retyping a field changes the stream form, which is why serialVersionUID must change with it.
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
    // The copy is made by the copy constructor rather than Object.clone, so the connections and UI
    // data are copied by its rules.
    return new DRLinkInfo(this);
  }

  /**
   * Determines whether the link was added by the user.
   *
   * @return boolean True if added by the user.
   */
  public boolean isUserAdded() {
    return m_userAdded;
  }

  /**
   * Sets the flag which indicates whether link was added by the user.
   *
   * @param obj boolean flag value to set.
   */
  public void setUserAdded(boolean obj) {
    m_userAdded = obj;
  }

  /**
   * Accessor to the user interface specific data.
   *
   * @return UI-specific data.
   */
  public DRCloneable getUiData() {
    return m_uiData;
  }

  /**
   * Mutator to set the UI-specific data
   *
   * @param obj UI-specific data.
   */
  public void setUiData(DRCloneable obj) {
    m_uiData = obj;
  }

  /**
   * Accessor to the first of two connections
   *
   * @return DRConnectionInfo representing the first connection.
   */
  public DRConnectionInfo getConnection1() {
    return m_connection1;
  }

  /**
   * Mutator to the first connection.
   *
   * @param obj DRConnectionInfo representing the first connection.
   */
  public void setConnection1(DRConnectionInfo obj) {
    m_connection1 = obj;
  }

  /**
   * Accessor to the second of two connections
   *
   * @return DRConnectionInfo representing the second connection.
   */
  public DRConnectionInfo getConnection2() {
    return m_connection2;
  }

  /**
   * Mutator to the second connection.
   *
   * @param obj DRConnectionInfo representing the second connection.
   */
  public void setConnection2(DRConnectionInfo obj) {
    m_connection2 = obj;
  }

  /**
   * Accessor to the health of this link
   *
   * @return integer representing the health of this link
   */
  public int getHealth() {
    return m_health;
  }

  /**
   * Mutator for health.
   *
   * @param obj integer representing the health to set.
   */
  public void setHealth(int obj) {
    m_health = obj;
  }

  /**
   * Returns flag indicating whether spanning tree is enabled for
   * this link.
   *
   * @return boolean true if spanning tree is enabled
   */
  public boolean isSpanningTreeEnabled() {
    return m_spanningTreeEnabled;
  }

  /**
   * Mutator to set the flag which indicates whether spanning tree is enabled.
   *
   * @param spanningTreeEnabled boolean flag value to set.
   */
  public void setSpanningTreeEnabled(boolean spanningTreeEnabled) {
    m_spanningTreeEnabled = spanningTreeEnabled;
  }

  /**
   * Returns flag indicating whether spanning tree is blocking this link
   *
   * @return boolean true if spanning tree is blocking this link
   */
  public boolean isSpanningTreeBlocking() {
    return m_spanningTreeBlocking;
  }

  /**
   * Mutator to set the flag which indicates whether spanning tree
   * is blocking this link.
   *
   * @param spanningTreeBlocking boolean flag value to set.
   */
  public void setSpanningTreeBlocking(boolean spanningTreeBlocking) {
    m_spanningTreeBlocking = spanningTreeBlocking;
  }
}
