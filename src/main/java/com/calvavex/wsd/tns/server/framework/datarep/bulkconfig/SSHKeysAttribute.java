package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the SSH keys attribute which combines an enabled/disabled
 * flag with a list of SSH keys.
 */
public class SSHKeysAttribute extends AbstractAttribute {

  static final long serialVersionUID = 6845421605336191713L;

  //-------------------------------------------------------------------------
  // FINAL INSTANCE VARIABLES

  public static final String START_KEY = "---- BEGIN SSH2 PUBLIC KEY ----";

  public static final String TAG_COMMENT = "Comment";

  /**
   * Separates a header tag such as TAG_COMMENT from its value.
   */
  public static final String HEADER_SEPERATOR = ": ";

  public static final String END_KEY = "---- END SSH2 PUBLIC KEY ----";

  //-------------------------------------------------------------------------
  // INSTANCE VARAIBLES

  private List m_filenames = new ArrayList();
  /**
   * The three lists are parallel: index i in each belongs to the same key, so they must always
   * grow and shrink together.
   */
  private List m_comments = new ArrayList();
  private List m_keys = new ArrayList();

  
  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Returns the number keys in this attribute
   *
   * @return number of keys
   */
  public int getKeyCount() {
    // Counted from the key list; this matches the other lists as long as all three change
    // together.
    return m_keys.size();
  }

  /**
   * Returns the file name for the key at a specified index
   *
   * @param index
   * @return filename
   */
  public String getFilename(int index) {
    // Valid indexes run from 0 to getKeyCount() - 1. Any other index throws
    // IndexOutOfBoundsException from the list.
    return (String) m_filenames.get(index);
  }

  /**
   * Returns the comment for the key at a specified index
   *
   * @param index
   * @return comment
   */
  public String getComment(int index) {
    return (String) m_comments.get(index);
  }

  /**
   * Returns the key data at a specified index
   *
   * @param index
   * @return key data
   */
  public String getData(int index) {
    return (String) m_keys.get(index);
  }

  /**
   * Adds a new key to this attribute
   */
  public void addKey(String filename, String comment, String data) {
    // Appends to all three lists in step. A repeated filename is accepted; use containsFile to
    // check first.
    m_filenames.add(filename);
    m_comments.add(comment);
    m_keys.add(data);
  }


  /**
   * Removes a key from this attribute
   *
   * @param index
   */
  public void removeKey(int index) {
    // Removes the same index from all three lists to keep them aligned; later keys shift down by
    // one.
    m_filenames.remove(index);
    m_comments.remove(index);
    m_keys.remove(index);
  }

  /**
   * Returns true if file name is already in list
   *
   * @param filename
   * @return true if file is found on list
   */
  public boolean containsFile(String filename) {
    // Exact String equals match, so names differing only in case are distinct.
    return m_filenames.contains(filename);
  }


  /**
   * Returns a deep clone of this object
   *
   * @return deep clone
   */
  public Object clone() {
    // Builds new lists so changes to the copy do not affect this object. The strings themselves
    // are shared, which is harmless since String is immutable.
    SSHKeysAttribute copy = new SSHKeysAttribute();
    copy.setEnabled(m_enabled);
    for (int i = 0; i < getKeyCount(); i++) {
      copy.addKey(getFilename(i), getComment(i), getData(i));
    }

    return copy;
  }


  // ITEM EQUILALITY METHODS

  /**
   * Returns true if and only if the specified object is an instance of this
   * SSH keys attribute class and contains the same keys.
   *
   * @param o the reference object with which to compare.
   * @return <code>true</code> if this object is the same as the o argument;
   *         <code>false</code> otherwise.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SSHKeysAttribute)) {
      return false;
    }

    final SSHKeysAttribute sshKeysAttribute = (SSHKeysAttribute) o;

    // List equality is order-sensitive: the same keys added in a different order are not equal.
    // The enabled flag is ignored.
    if (m_comments != null ?
        !m_comments.equals(sshKeysAttribute.m_comments) : sshKeysAttribute.m_comments != null) {
      return false;
    }
    if (m_filenames != null ?
        !m_filenames.equals(sshKeysAttribute.m_filenames) : sshKeysAttribute.m_filenames != null) {
      return false;
    }
    if (m_keys != null ?
        !m_keys.equals(sshKeysAttribute.m_keys) : sshKeysAttribute.m_keys != null) {
      return false;
    }

    return true;
  }

  /**
   * Returns a hash code value for this SSH key attribute. This method is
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
   * @return a hash code value for this SSH key attribute.
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public int hashCode() {
    int result;
    result = (m_filenames != null ? m_filenames.hashCode() : 0);
    // Combines the three list hashes with multiplier 29. For example, hashes 1, 2 and 3 give
    // (1*29+2)*29+3 = 902.
    result = 29 * result + (m_comments != null ? m_comments.hashCode() : 0);
    result = 29 * result + (m_keys != null ? m_keys.hashCode() : 0);
    return result;
  }

} // end class
