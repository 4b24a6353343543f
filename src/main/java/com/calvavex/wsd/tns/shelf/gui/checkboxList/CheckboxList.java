package com.calvavex.wsd.tns.shelf.gui.checkboxList;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A utility class which creates and manages, via collaborative objects, a JList of custom
 * visual entities consitsting of CheckBox - description, a much more user friendly and readable
 * object than simple checkbox followed by text label.
 * CheckboxList presents two possible views of the CheckboxListModel, that being the
 * list and a JScrollPane containing the list.
 */

public class CheckboxList
{
  JList m_list;
  private JScrollPane m_scrollPane;
  CheckboxListModel m_listModel;
  private CheckboxListRenderer m_listRenderer;

  /**
   * Creates a new CheckboxList with the given entries and states and visible row count.
   * @param entries the string representation of the entries to appear in the list.
   * @param selected the respective truth values of whether the entry shall appear checked or not (true or false).
   * @param visibleRows the number of rows that can be displayed simultaneously.
   */
  public CheckboxList(String[] entries, boolean[] selected, int visibleRows)
  {
    // selected must have at least as many elements as entries, or setEntries throws
    // ArrayIndexOutOfBoundsException.
    m_listModel = new CheckboxListModel(entries, selected);

    m_listRenderer = new CheckboxListRenderer();
    m_list = new JList(m_listModel);
    m_list.setCellRenderer(m_listRenderer);
    m_list.setVisibleRowCount(visibleRows);

    // note scrollpane is optional, but in that case, caller would not be obtaining a
    // scrollpane reference, but would be using their own scrollpane implementation
    MouseListener mouseListener = new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
      // only do something if list is enabled
      if (m_list.isEnabled() && (e.getClickCount() == 1))
      {
        // locationToIndex returns the nearest row, so the click is checked against that row's bounds
        // to ignore clicks in the empty area below the last row. It returns -1 only for an empty list.
        int index = m_list.locationToIndex(e.getPoint());
        if (index == -1 || !m_list.getCellBounds(index, index).contains(e.getPoint())) return;
        m_listModel.changeState(index);
        m_list.repaint();
      }
    }
    };
    m_list.addMouseListener(mouseListener);
    // The scroll pane is created once and always wraps this same list, even after setModel.
    m_scrollPane = new JScrollPane(m_list);
  }


  /**
   * Creates a new empty checkboxlist.
   */
  public CheckboxList()
  {
    this(new String[0], new boolean[0], 0);
  }


  /**
   * sets the enabled/disabled state of this list.  Note, JList does not automatically
   * maintain this graphically, so this class' renderer allows for that.  Without setting
   * the renderer to draw the cells for this list as disabled, the display of all the entries
   * in the list would only become disabled when .setEnabled(false) was called.
   * @param state true to enable, false to disable
   */
  public void setEnabled(boolean state)
  {
    // The renderer paints every cell, so it must be disabled too for the cells to look disabled. A
    // disabled JList also stops the click listener from changing states.
    m_listRenderer.setEnabled(state);
    m_list.setEnabled(state);
  }

  /**
   * Gets this enabled state of the list.
   */
  public boolean isEnabled()
  {
    return m_list.isEnabled();
  }

  /**
   * Setting the model of the list sets the data in it.
   * @param listModel
   */
  public void setModel (CheckboxListModel listModel)
  {
    // The click listener reads m_listModel, so the field and the JList's model must be replaced
    // together.
    m_listModel = listModel;
    m_list.setModel(m_listModel);
  }


  /**
   * Retrieves the list View of the CheckboxList.
   */
  public JList getList()
  {
    return m_list;
  }

  /**
   * Retrieves the scroll pane of the CheckboxList as it's ready to use, or a blank scrollpane in the case
   * of an empty CheckboxList.
   * The scrollpane is not initialiased to any minimum sizes if it is used later.
   * Any listener must add itself to the list, not the scrollpane.
   */
  public JScrollPane getScrollPane()
  {
    return m_scrollPane;
  }

  /**
   * Gets the list's model, not really necessary but just in case the data goes directly
   * through to the model, instead of through the CheckboxList
   * @return model
   */
  public CheckboxListModel getListModel()
  {
    return m_listModel;
  }
}
