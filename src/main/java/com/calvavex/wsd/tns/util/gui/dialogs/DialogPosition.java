package com.calvavex.wsd.tns.util.gui.dialogs;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class DialogPosition
{
  public static final int CENTERED = 0,
                          TOP_LEFT = 1,
                          BOTTOM_RIGHT = 2,
                          OVERLAID = 10;

  /**
   * Read once when the class loads, minus a 10 pixel margin. Later screen changes are not seen.
   */
  private static final int m_screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 10,
                           m_screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height - 10;

  public static void set( JFrame frame, Component owner, int position, boolean sizeSpecified )
  {
    // The window is positioned before pack, so the size used is whatever it had on entry. The
    // callers shown here pack first.
    setAppearance( frame, owner, false, position, sizeSpecified );
    frame.setResizable( sizeSpecified );
    frame.pack();
  }

  public static void set( JDialog dialog, Component owner, int position,
                          boolean modal, boolean sizeSpecified )
  {

    setAppearance( dialog, owner, modal, position, sizeSpecified );
    dialog.setResizable( sizeSpecified );
    dialog.setModal( modal );
    dialog.pack();
  }

  private static void setAppearance( Window window,              // window to be positioned
                                     Component owner,            // depended top-level container
                                     boolean modal,              // if subject window is modal or simple
                                     int position,               // CENTERED, TOP_LEFT, BOTTOM_RIGHT, OVERLAID
                                     boolean sizeSpecified )     // if subject window is resizable or not
  {
    int dWidth, dHeight, x, y;
    dWidth = window.getSize().width;
    dHeight = window.getSize().height;

    // With no owner showing on screen, the window is centred on the screen whatever position says.
    if( ( owner != null ) && owner.isShowing() )
    // owner window is displayed
    {
      int oX, oY, oWidth, oHeight;
      oX = owner.getLocationOnScreen().x;
      oY = owner.getLocationOnScreen().y;
      oWidth = owner.getSize().width;
      oHeight = owner.getSize().height;

      switch( position )
      {
      case CENTERED:
        // CENTERED puts the window's top-left corner at the owner's centre.
        x = oX + oWidth / 2;
        y = oY + oHeight / 2;
        break;
      case TOP_LEFT:
        x = oX;
        y = oY;
        break;
      case BOTTOM_RIGHT:
        x = oX + oWidth;
        y = oY + oHeight;
        break;
      case OVERLAID:
        // For example, an owner at (100, 50) sized 400 x 300 and a window of 200 x 100 give (200,
        // 150).
        x = oX + oWidth / 2 - dWidth / 2;
        y = oY + oHeight / 2 - dHeight / 2;
        break;
      // Unknown positions start at the screen origin before clamping.
      default:
        x = 0;
        y = 0;
        break;
      }
    }
    else // owner window is hidden
    {
      x = m_screenWidth / 2 - dWidth / 2;
      y = m_screenHeight / 2 - dHeight / 2;
    }

    // possible outside screen corrections
    x = ( x < 0 )            ? 0            : x;
    y = ( y < 0 )            ? 0            : y;
    // Right and bottom are checked after left and top, so a window larger than the screen ends up
    // at a negative position.
    x = ( x + dWidth > m_screenWidth) ? m_screenWidth  - dWidth : x;
    y = ( y + dHeight > m_screenHeight ) ? m_screenHeight - dHeight : y;

    // set correct position for the subject window
    window.setLocation( x, y );
  }
}
