package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a selection attribute which combines an
 * enabled/disabled flag with a set of selections. Note that the
 * selection attribute does not make use of the value stored in the
 * selection items
 */

public class SelectionAttribute extends AbstractAttribute {

  static final long serialVersionUID = 743827519496531217L;

  //-------------------------------------------------------------------------
  // PROTECTED INSTANCE VARIABLES

  /**
   * List of selected items
   */
  protected List m_selection = new ArrayList();

  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Selects an item; the item is selected only if it has not been
   * selected before.
   *
   * @param intItem item number that is selected
   * @return true if item has been successfully selected; false if item is
   *         already selected.
   */
  public boolean selectItem(int intItem) {
    boolean result = false;

    // Boxed so that contains and remove match by value, not by position.
    Integer item = new Integer(intItem);
    // Keeps the selection free of duplicates; selecting the same item twice returns false the
    // second time.
    if (!m_selection.contains(item)) {
      m_selection.add(item);
      result = true;
    }

    return result;
  }

  /**
   * Deselects an item.
   *
   * @param intItem item number that is deselected.
   * @return true if item has been successfully deselected; false if item is
   *         not already selected.
   */
  public boolean deselectItem(int intItem) {
    boolean result = false;

    Integer item = new Integer(intItem);
    if (m_selection.contains(item)) {
      // Calls remove(Object) with the Integer, so the element equal to it is removed, not the
      // element at that index.
      m_selection.remove(item);
      result = true;
    }

    return result;
  }

  /**
   * Rerturns the list of selected item numbers. The returned array
   * contains item number in any order.
   *
   * @return int[]
   */
  public int[] getSelection() {
    // Numbers come out in the order they were selected; an empty selection gives an empty array.
    int[] selection = new int[m_selection.size()];
    for (int i = 0; i < m_selection.size(); i++) {
      Integer iObj = (Integer) m_selection.get(i);
      selection[i] = iObj.intValue();
    }
    return selection;
  }


  // ITEM EQUILALITY METHODS

  /**
   * Returns true if and only if the specified object is an instance of this
   * selection attribute class and contains the same selection.
   *
   * @param o the reference object with which to compare.
   * @return <code>true</code> if this object is the same as the o argument;
   *         <code>false</code> otherwise.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SelectionAttribute)) {
      return false;
    }

    final SelectionAttribute selectionAttribute = (SelectionAttribute) o;

    // List equality is order-sensitive: selecting 1 then 2 is not equal to selecting 2 then 1. The
    // enabled flag is ignored.
    if (m_selection != null ?
        !m_selection.equals(selectionAttribute.m_selection) :
        selectionAttribute.m_selection != null) {
      return false;
    }

    return true;
  }

  /**
   * Returns a hash code value for this selection attribute. This method is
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
   * @return a hash code value for this selection attribute.
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public int hashCode() {
    int result;
    // Uses the same list as equals, so equal selections hash the same.
    result = (m_selection != null ? m_selection.hashCode() : 0);
    return result;
  }

} // end class
