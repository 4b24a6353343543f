/*
 * A single JLabel that renders cells of a JTable or a JList. Both entry points read the
 * component's enabled flag and colors and hand them to one shared routine, which sets the label's
 * colors and text and returns the same label each time. Because the label is reused for every
 * cell, each call must overwrite both colors and the text. Disabled components use four
 * configurable colors instead of their own.
 */
package com.calvavex.wsd.tns.shelf.gui.table;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * this class is intended to be used as a table or list cell renderer
 * it shows the value as text, dates are formatted
 * 
 */
public class TextCellRenderer
  extends JLabel
  implements TableCellRenderer, ListCellRenderer
{
  /**
   * Colors used when the table or list is disabled. The constructor defaults are gray text on
   * white, and gray text on light gray for selected cells.
   */
  protected Color m_disabledForeground;
  protected Color m_disabledBackground;
  protected Color m_disabledSelectionBg;
  protected Color m_disabledSelectionFg;

  /** constructor assigns values */
  public TextCellRenderer()
  {
    super();
    // Opaque so the chosen background is actually filled; a JLabel is transparent by default.
    setOpaque(true);
    m_disabledForeground = Color.GRAY;
    m_disabledBackground = Color.WHITE;
    m_disabledSelectionFg = Color.GRAY;
    m_disabledSelectionBg = Color.LIGHT_GRAY;
  }
  /**
   * @param table JTable to get the state of the selection (enabled, selected)
   */ 
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int column)
  {
    boolean enabled = table.isEnabled();
    Color selectedBg = table.getSelectionBackground();
    Color selectedFg = table.getSelectionForeground();
    Color background = table.getBackground();
    Color foreground = table.getForeground();
    // hasFocus, row and column are ignored; only the enabled state and the selection decide the
    // colors.
    return getCommonComponent(enabled, isSelected, value, background, foreground, selectedBg, selectedFg);
  }
  /**
   * @param list JList to get the state of the selection (enabled, selected)
   */ 
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    boolean enabled = list.isEnabled();
    Color selectedBg = list.getSelectionBackground();
    Color selectedFg = list.getSelectionForeground();
    Color background = list.getBackground();
    Color foreground = list.getForeground();
    return getCommonComponent(enabled, isSelected, value, background, foreground, selectedBg, selectedFg);
  }

  /**
   * Picks one of four color pairs from enabled and isSelected. For example, a selected row in a
   * disabled table gets m_disabledSelectionBg and m_disabledSelectionFg, light gray and gray by
   * default.
   */
  private Component getCommonComponent(boolean enabled, boolean isSelected, Object value,
                                       Color background, Color foreground, Color selectedBg, Color selectedFg)
  {
    //set the background and foreground colors
    if(enabled)
    {
      if(isSelected)
      {
        setBackground(selectedBg);
        setForeground(selectedFg);
      }
      else
      {
        setBackground(background);
        setForeground(foreground);
      }
    }
    else
    {
      if(isSelected)
      {
        setBackground(m_disabledSelectionBg);
        setForeground(m_disabledSelectionFg);
      }
      else
      {
        setBackground(m_disabledBackground);
        setForeground(m_disabledForeground);
      }
    }

    //set the text
    if(value != null)
    {
      // Any non-null value other than a Date shows its toString text.
      if(value instanceof Date)
      {
        Date cellDate = (Date)value;
        // Dates use the default locale's long date and short time format, with a formatter fetched
        // on every call.
        setText(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(cellDate));
      }
      else
      setText(value.toString());
    }
    else
    {
      // Null clears the text so the previous cell's text does not stay on the shared label.
      setText("");
    }
    return this;
  }

  /**
   * set and get methods for the colors used when disabled
   */
  public Color getDisabledForeground()
  {
    return m_disabledForeground;
  }
  public void setDisabledForeground(Color disabledForeground)
  {
    // The setters take effect at the next render call; they repaint nothing themselves.
    m_disabledForeground = disabledForeground;
  }
  public Color getDisabledBackground()
  {
    return m_disabledBackground;
  }
  public void setDisabledBackground(Color disabledBackground)
  {
    m_disabledBackground = disabledBackground;
  }
  public Color getDisabledSelectionBg()
  {
    return m_disabledSelectionBg;
  }
  public void setDisabledSelectionBg(Color disabledSelectionBg)
  {
    m_disabledSelectionBg = disabledSelectionBg;
  }
  public Color getDisabledSelectionFg()
  {
    return m_disabledSelectionFg;
  }
  public void setDisabledSelectionFg(Color disabledSelectionFg)
  {
    m_disabledSelectionFg = disabledSelectionFg;
  }
}
