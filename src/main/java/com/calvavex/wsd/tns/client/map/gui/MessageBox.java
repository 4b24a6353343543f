/*
 * Wraps JOptionPane so a caller sets up a message box's parent, title, text, icon kind and button
 * set, then calls display to show a modal dialog and get back the chosen button. The OK type shows
 * a plain message dialog. YESNO and YESNOCANCEL show a confirm dialog, and closing the window is
 * reported as No or Cancel rather than as a separate result.
 */
package com.calvavex.wsd.tns.client.map.gui;

import java.awt.Frame;
import java.awt.Point;

import javax.swing.JOptionPane;

public class MessageBox
{
  public static final int INFORMATION = JOptionPane.INFORMATION_MESSAGE;
  public static final int QUESTION = JOptionPane.QUESTION_MESSAGE;
  public static final int EXCLAMATION = JOptionPane.WARNING_MESSAGE;
  public static final int STOP = JOptionPane.ERROR_MESSAGE;
  /**
   * OK is not a JOptionPane option type; display checks for it to show a message dialog with no
   * choice instead of a confirm dialog.
   */
  public static final int OK = 10;

  public static final int YESNO = JOptionPane.YES_NO_OPTION;
  public static final int YESNOCANCEL = JOptionPane.YES_NO_CANCEL_OPTION;

  /**
   * These values equal JOptionPane's result codes, so display's return can be compared with them
   * directly: OK and YES are 0, NO is 1, CANCEL is 2.
   */
  public static final int OK_BUTTON = 0;
  public static final int CANCEL_BUTTON = 2;

  public static final int YES_BUTTON = 0;
  public static final int NO_BUTTON = 1;

  protected Frame m_parentFrame;
  protected Point m_loc;

  protected String m_title;
  protected String m_msg;
  protected int m_icon;
  protected int m_boxType;

  //will support parent and location == null.
  public MessageBox(Frame parent, Point loc,
                    String title, String msg, int icon, int boxType)
  {
    m_parentFrame = parent;
    m_loc = loc;
    m_title = title;
    m_msg = msg;
    m_icon = icon;
    m_boxType = boxType;

  }

  public int display()
  {
    int retval = -1;

    if (m_boxType == OK)
    {
      JOptionPane.showMessageDialog(m_parentFrame, m_msg, m_title,
                                    m_icon);
      retval = JOptionPane.OK_OPTION;
    }
    else
    {
      retval = JOptionPane.showConfirmDialog(m_parentFrame, m_msg,
                                             m_title, m_boxType, m_icon);
    }

    // Closing the dialog yields -1. For a yes/no box that becomes NO (1), and for yes/no/cancel it
    // becomes CANCEL (2).
    if (retval == JOptionPane.CLOSED_OPTION)
    {
      switch (m_boxType)
      {
        case YESNO:
          retval = JOptionPane.NO_OPTION;
          break;
        case YESNOCANCEL:
          retval = JOptionPane.CANCEL_OPTION;
          break;
        case OK:
          retval = JOptionPane.OK_OPTION;
          break;
        default:
          retval = JOptionPane.CANCEL_OPTION;
      }
    }

    return retval;
  }
}
