package com.calvavex.wsd.tns.shelf.gui.checkboxList;

import com.calvavex.wsd.tns.shelf.gui.plaf.WindowsTristateCheckBoxIcon;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Specialised renderer for a JList which maintains a more feasible Graphical look for the end user: namely
 * a checkbox with an associated label as the list entry's visual.  This is in contrast to:
 *
 * a) the default list behaviour, which is that the selected items are simply highlighted
 *
 * b) the popular method still used in GUIs by which a checkbox is simply used before the item in the
 * list, and the slight issue of tracking that item and it's associated long or abbreiviated item name
 * is not as clear as viewing them as individual elements in a JList model, as opposed to JTree model.
 *
 * Note: This renderer can be used to provide a checkbox constructor and respective isSelected()/setSelected mutator/accessors which has a user-defined mouse-click listener,
 * without having an explicit dependency between checkbox and a given table, etc.
 */
public class CheckboxListRenderer
         extends JCheckBox
      implements ListCellRenderer
{

  /**
   * a reference to a tristate check box to handle those given entries of this checkboxList.
   */
  private JCheckBox m_tristateCheckBox;

  /**
   * creates a non-selected checkbox renderer
   */
  public CheckboxListRenderer()
  {
    // Without opacity, the selection background set for each cell would not be painted.
    setOpaque(true);
    // One tristate checkbox is shared by all TRISTATE cells, just as this renderer is shared by
    // all the others.
    m_tristateCheckBox = new TristateCheckBox(this);

  }

  /**
   * Enables or disables this renderer, and the tristate checkbox along with it.
   */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // Either component may be returned for a cell, so both must share the enabled state.
    m_tristateCheckBox.setEnabled(enabled);
  }

  /**
   * This class customises the listCellRenderer for use in displaying checkbox entities.
   */
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    JCheckBox checkBox = this;

    // The list's elements must be CheckBoxListEntry objects. Anything else throws
    // ClassCastException, and a null value throws NullPointerException below.
    CheckboxListModel.CheckBoxListEntry entry = (CheckboxListModel.CheckBoxListEntry) value;

    // entries in tristate are drawn with the tristate icon checkbox
    if (entry.getValue().equals(CheckboxListModel.CheckboxListValue.TRISTATE))
    {
      m_tristateCheckBox.setBounds(this.getBounds());
      checkBox = m_tristateCheckBox;
    }

    checkBox.setText(entry.getName());
    // remember we are rendering the actual JLIST Checkbox based on the model.
    // it may be selected to the user's eye, but it's actually not.
    // thus, if someone is firstly trying to determine whether
    // the user has selected something, they should look to the
    // model itself.  they should NEVER rely on this!  only as a reflector...
    checkBox.setSelected(entry.getValue().equals(CheckboxListModel.CheckboxListValue.SELECTED) ? true : false);

    // ornamentals
    if (isSelected)
    {
      // Both components are reused across cells, so colours and border are set on every call to
      // replace those of the previous cell.
      checkBox.setBackground(list.getSelectionBackground());
      checkBox.setForeground(list.getSelectionForeground());
    }
    else
    {
      checkBox.setBackground(list.getBackground());
      checkBox.setForeground(list.getForeground());
    }
    // The highlight border marks every selected row.
    checkBox.setBorder(isSelected? UIManager.getBorder("List.focusCellHighlightBorder") : BorderFactory.createEmptyBorder());

    return checkBox;
  }

  /**
   * A JCheckBox with the tristate icon, used when the third state is encountered.
   * It is created in the renderer's constructor and sized in getListCellRendererComponent()
   * when a TRISTATE entry is rendered.  It reports the focus of the renderer.
   */
  private static class TristateCheckBox
                extends JCheckBox
  {
    private JCheckBox m_displayedCheckBox;

    /**
     * @param displayedCheckBox the renderer checkbox whose focus this checkbox reports.
     */
    TristateCheckBox(JCheckBox displayedCheckBox)
    {
      m_displayedCheckBox = displayedCheckBox;
      setIcon(new WindowsTristateCheckBoxIcon());
    }

    public boolean hasFocus()
    {
      // Lets the tristate checkbox draw focus the same way the renderer does.
      return m_displayedCheckBox.hasFocus();
    }
  }
}
