package com.calvavex.wsd.tns.util.gui.checkboxList;

import javax.swing.AbstractListModel;

/**
 * CheckboxListModel.java
 *
 * This class extends the AbstractListModel class to
 * provide the interface required by a JList.  Instead
 * of just keeping a list of strings, clicking on an
 * item will toggle a checkbox.
 */
public class CheckboxListModel extends AbstractListModel
{
  private String[] m_entries;
  private int m_entryCount;
  private CheckboxListCell[] m_cells;

  /**
   * Changes the cell only. No list event is fired, so callers must repaint the list themselves.
   */
  public void setState( int index, boolean state )
  {
    m_cells[index].setSelected( state );
  }

  public boolean getState( int index )
  {
    return m_cells[index].isSelected();
  }

  /**
   * This constructor fills the text and state arrays of the
   * checkbox buttons.
   *
   * @param listItems string array of checkbox button texts
   * @param listItemStates boolean array of checkbox button states
   */

  public CheckboxListModel ( String [] listItems, boolean [] listItemStates )
  {
    m_entries = listItems;
    m_entryCount = m_entries.length;
    m_cells = new CheckboxListCell[ m_entryCount ];
    // listItemStates must be at least as long as listItems; extra states are ignored. Each text is
    // passed into its cell here.
    for( int i = 0; i < m_entryCount; i++ )
    {
      m_cells[ i ] = new CheckboxListCell( m_entries[ i ], listItemStates[ i ] );
    }
  }

  public Object getElementAt( int index )
  {
    // Past the end this returns null; a negative index throws.
    if( index >= m_entryCount )
    {
      return null;
    }
    return m_cells[ index ];
  }

  public int getSize()
  {
    return m_entryCount;
  }

  /**
   * Toggles the cell the same way a mouse click would and fires its listeners.
   */
  public void doClick( int index )
  {
    m_cells[ index ].doClick();
  }
};
