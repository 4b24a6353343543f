package com.calvavex.wsd.tns.util.gui.checkboxList;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * CheckboxList.java
 *
 * This class implements a CheckboxList.  a jlist of checkboxes
 *
 * This class is instantiated by passing it a list of item texts,
 * their initial states and the number of visible rows.
 *
 * The pane can be retrieved by calling getScrollPane.
 *
 */
public class CheckboxList
{
  JList m_list ;
  private JScrollPane m_scrollPane;
  CheckboxListModel m_listModel;
  private CheckboxListRenderer m_listRenderer;

  public JScrollPane getScrollPane()
  {
    return m_scrollPane;
  }

  public CheckboxList( String [] listItems, boolean [] listItemStates, int numElements )
  {
    m_listModel = new CheckboxListModel( listItems, listItemStates );
    m_listRenderer = new CheckboxListRenderer();

    m_list = new JList( m_listModel );
    m_list.setCellRenderer( m_listRenderer );
    // numElements is the number of rows shown before scrolling, not the number of items.
    m_list.setVisibleRowCount( numElements );
    m_list.addMouseListener( new MouseAdapter()
        {
          public void mouseClicked( MouseEvent e )
          {
            // A double click arrives as a count of 1 and then 2, so it toggles the row only once.
            if( e.getClickCount() == 1 )
            {
              int index = m_list.locationToIndex( e.getPoint() );
              // -1 means the list is empty. Otherwise locationToIndex returns the nearest row, so
              // the click is checked against that row's bounds to ignore clicks below the last row.
              if( index == -1 || ! m_list.getCellBounds( index, index ).contains( e.getPoint() ) ) return;
              m_listModel.setState( index, ! m_listModel.getState( index ) );
              // setState fires no list event, so the list must be repainted here to show the new
              // state.
              m_list.repaint();
            }
          }
        } );
    m_scrollPane = new  JScrollPane( m_list );
  }

  public JList getList()
  {
    return m_list;
  }

  public CheckboxListModel getListModel()
  {
    return m_listModel;
  }

}
