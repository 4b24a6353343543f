package com.calvavex.wsd.tns.shelf.gui.checkboxList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The model dependant on the CheckboxListRenderer and CheckboxList, which allows for a
 * more consumable rendering of information to the user.  The CheckboxList is this
 * model's data structure in which the contents are checkboxes (state) and respective labels.
 * Functionality includes a 3rd state (as defined in CheckboxListValue) as being a member
 * of an entry, at construction time.  Only entries that start in the tristate can cycle
 * through the tristate; all other entries toggle between selected and deselected.  The client APIs of this class
 * should directly use only the CheckboxListModel.CheckboxListValue.DESELECTED/SELECTED/TRISTATE
 * values/exposure.
 */
public class CheckboxListModel
         extends AbstractListModel
{
  /**
   * m_entryCount always equals m_entries.length. m_tristateEntries holds the indexes that are
   * allowed to cycle through TRISTATE.
   */
  private int m_entryCount = 0;
  private CheckBoxListEntry [] m_entries = new CheckBoxListEntry[0];
  private int[] m_tristateEntries = new int[0];


  /**
   * explicit default constructor.
   */
  public CheckboxListModel()
  {
  }

  /**
   * Constructs model with entry names and whether the entry
   * is initially selected or not.
   */
  public CheckboxListModel(String[] entries, boolean[] selected)
  {
    setEntries(entries, selected);
  }


  /**
   * For use with entries which have two states.
   * @param names
   * @param states
   */
  protected void setEntries(String[] names, boolean[] states)
  {
    // states must be at least as long as names. m_tristateEntries is left unchanged, and no change
    // event is fired.
    m_entryCount = names.length;
    m_entries = new CheckBoxListEntry[m_entryCount];
    for (int x=0; x<m_entryCount; x++)
    {
      if (states[x])
      m_entries[x] = new CheckBoxListEntry(names[x], CheckboxListValue.SELECTED);
        else m_entries[x] = new CheckBoxListEntry(names[x], CheckboxListValue.DESELECTED);
    }

  }

  /**
   * For use with entries which can have three states.
   * The main point to make is that you allow(?) a tristate
   * per checkbox entry, not for the entire list at once.
   * @param names
   * @param states
   */
  protected void setEntries(String[] names, CheckboxListValue[] states)
  {
    m_entryCount = names.length;
    m_entries = new CheckBoxListEntry[m_entryCount];
    ArrayList tristateEntries = new ArrayList();
    for (int x=0; x<m_entryCount; x++)
    {
      // A null state throws NullPointerException on the check below.
      m_entries[x] = new CheckBoxListEntry(names[x], states[x]);
      // since this is for checkboxes which will be tristate at any time,
      // that means that THIS VALUE contains the valid third state.
      // later, the tristate will simply be stored as a place in the list,
      // which means it'll be coded as a length int array.
      if (states[x].equals(CheckboxListValue.TRISTATE))
      {
        // Only entries that start in TRISTATE are recorded. For states {SELECTED, TRISTATE,
        // DESELECTED, TRISTATE} the result is {1, 3}.
        tristateEntries.add(new Integer(x));
      }
    }
    m_tristateEntries = new int[tristateEntries.size()];
    for (int i=0; i<m_tristateEntries.length; i++)
    {
      m_tristateEntries[i] = ((Integer)tristateEntries.get(i)).intValue();
    }
  }


  /**
   * Determines whether the value at the given index is a tristate value.
   * @param index of the list that is suspected tristate
   * @return whether the item is in fact tristate
   */
  private boolean isTristateValue(int index)
  {
    boolean isTristateValue = false;
    // Linear search over the recorded indexes, done on every click.
    for (int i=0; i<m_tristateEntries.length; i++)
    {
      if (m_tristateEntries[i]==index)
      {
        isTristateValue = true;
        break;
      }
    }
    return isTristateValue;
  }

  /**
   * Gathers list_checbox / Object_value info and puts into model.
   */
  public void updateData(List names, List stateList)
  {
    // stateList must hold Booleans and be at least as long as names. Every entry becomes two-state
    // here, so m_tristateEntries is cleared.
    m_entryCount = names.size();
    m_tristateEntries = new int[0];
    m_entries = new CheckBoxListEntry[m_entryCount];
    for (int itemIndex=0;itemIndex<names.size(); itemIndex++)
    {
      CheckboxListValue defaultValue;
      if (((Boolean) stateList.get(itemIndex)).booleanValue())
      {
        defaultValue = CheckboxListValue.SELECTED;
      }
      else
      {
        defaultValue = CheckboxListValue.DESELECTED;
      }
      // toString is used, so names may hold any non-null objects. A null element throws
      // NullPointerException.
      String name = names.get(itemIndex).toString();
      m_entries[itemIndex] = new CheckBoxListEntry(name, defaultValue);
    }
    fireContentsChanged(this, 0, m_entryCount-1);
  }

  /**
   * Clears the checkboxlist.
   */
  public void removeAllItems()
  {
    m_entryCount = 0;
    m_entries = new CheckBoxListEntry[0];
    m_tristateEntries = new int[0];
    // Reported as a contents change at index 0, not as a removal, even though the list is now
    // empty.
    fireContentsChanged(this, 0, 0);
  }


  /**
   * This is model of a JList, and needs to report the size of the contents visually.
   * @return total no of entries managed.
   */
  public int getSize()
  {
    return m_entryCount;
  }


  /**
   * Change a particular entry's value.
   * If it is a tristate value, it will change first from selected to tristate, then
   * back to deselected.
   * If it is an ordinary case, it will simply toggle back and forth between selected and deselected.
   * @param index entry
   */
  public void changeState(int index)
  {
    // A recorded entry cycles DESELECTED, SELECTED, TRISTATE, DESELECTED. One that starts in
    // TRISTATE goes to DESELECTED on the first click.
    if (isTristateValue(index))
    {
      // selected --> tristate
      if (m_entries[index].getValue().equals(CheckboxListValue.SELECTED))
      {
        m_entries[index].setValue(CheckboxListValue.TRISTATE);
      }

      // deselected --> selected
      else if (m_entries[index].getValue().equals(CheckboxListValue.DESELECTED))
      {
        m_entries[index].setValue(CheckboxListValue.SELECTED);
      }
      // tristate --> deselected
      else
      {
        m_entries[index].setValue(CheckboxListValue.DESELECTED);
      }
    }
    else
    {
      // Any other entry alternates, and anything but SELECTED becomes SELECTED.
      if (m_entries[index].getValue().equals(CheckboxListValue.SELECTED))
      {
        m_entries[index].setValue(CheckboxListValue.DESELECTED);
      }
      else
      {
        m_entries[index].setValue(CheckboxListValue.SELECTED);
      }
    }
    // An index outside the list throws before any event is fired.
    fireContentsChanged(this, index, index);
  }


  /**
   * Any entity using this model may visually represent this object somehow, it must thus
   * have accessor/mutator methods returning the value of this indexed model object.
   * @param index
   * @return whether the given index is checked
   */
  public boolean isSelected(int index)
  {
    // TRISTATE counts as neither selected nor deselected in these three checks.
    return m_entries[index].getValue().equals(CheckboxListValue.SELECTED);
  }


  /**
   * Any entity using this model may visually represent this object somehow, it must thus
   * have accessor/mutator methods returning the value of this indexed object.
   * @param index
   * @return whether the given index is unchecked
   */
  public boolean isDeselected(int index)
  {
    return m_entries[index].getValue().equals(CheckboxListValue.DESELECTED);
  }


  /**
   * Any entity using this model may visually represent this object somehow, it must thus
   * have accessor/mutator methods returning the value of this indexed object.
   * Convenience method.
   * @param index
   * @return whether the given index is in tristate state.  this will occur if the
   * user clicks through the 3 values of an entry that was constructed in tristate.
   */
  public boolean isTristate(int index)
  {
    return m_entries[index].getValue().equals(CheckboxListValue.TRISTATE);
  }


  /**
   * Retrieves the description/label of the entry as passed in at construction.
   * @param index
   * @return the entry's label
   */
  String getDescription(int index)
  {
    return m_entries[index].getName();
  }


  // RENDERER (AND JLIST) FUNCTIONALITY



  /**
   * Returns the entry at the given index, or null if the index is out of range.
   */
  public Object getElementAt(int index)
  {
    // Only an index at or past the end returns null. A negative index throws
    // ArrayIndexOutOfBoundsException.
    if (index >= m_entryCount) return null;
    return m_entries[index];
  }


  /**
   * Returns the value of the entry at the given index.
   * @return the entry's value, or null if the index is out of range.
   */
  public CheckboxListValue getValueAt(int index)
  {
    if (index >= m_entryCount) return null;
    return m_entries[index].m_value;
  }


  /**
   * A single list entry: a name and its current value.
   */
  static class CheckBoxListEntry
  {
    private String m_name;
    private CheckboxListValue m_value;

    CheckBoxListEntry(String name, CheckboxListValue value)
    {
      m_name = name;
      m_value = value;
    }

    CheckboxListValue getValue()
    {
      return m_value;
    }

    String getName()
    {
      return m_name;
    }

    /**
     * not public since should only be able to change state, and not directly
     */
    void setValue(CheckboxListValue val)
    {
      m_value = val;
    }

  }

  /**
   * An inner class designed to simulate the definition of an enumerated type,
   * which is required for a checkboxList which can have three states.
   */
  public static class CheckboxListValue
  {
    /**
     * Compared by identity. The private constructor keeps these as the only instances.
     */
    public static final CheckboxListValue SELECTED = new CheckboxListValue();
    public static final CheckboxListValue DESELECTED = new CheckboxListValue();
    public static final CheckboxListValue TRISTATE = new CheckboxListValue();

    private CheckboxListValue()
    { /* prevent instantiation */ }
  }
}
