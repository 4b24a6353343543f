package com.calvavex.wsd.tns.shelf.gui.dialogs;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 *  This class is used to manage standard dialog positions. It can also be used to move items around the screen as
 *  required.
 */
public class DialogPosition
{
   /**
    *  This flag places the top left corner of the child window at the centre of the parent window.
    */
   public static final int CENTERED = 0;

   /**
    *  The TOP_LEFT constant indicates that the top left corner of the child should coincide with the top left corner
    *  of the parent.
    */
   public static final int TOP_LEFT = 1;

   /**
    *  This flag will result in the bottom right corner of the child displaying in the bottom right corner of the
    *  parent.
    */
   public static final int BOTTOM_RIGHT = 2;

   /**
    *  This flag will result in the child being positioned in the centre of the parent, laying atop of the parent's UI.
    */
   public static final int OVERLAID = 10;

   /**
    *  This flag will result in the child being positioned in the centre of the parent and up near the top of the
    *  parent's UI.
    */
   public static final int HIGH = 11;

   /**
    *  The height of the user's screen.
    */
   private static final int m_screenHeight = Toolkit.getDefaultToolkit( ).getScreenSize( ).height - 10;

   /**
    *  The width of the user's screen.
    */
   private static final int m_screenWidth = Toolkit.getDefaultToolkit( ).getScreenSize( ).width - 10;

   /**
    *  This method packs the frame and sets its position on the screen.  The position ints are chosen from this
    *  class.
    */
   public static void set( JFrame f, Component parent, int position, boolean resizable )
   {
      f.pack( );
      setPosition( f, parent, position );
      f.setResizable( resizable );
   }

   /**
    *  This method packs the dialog and sets its position on the screen.  The position ints are chosen from this
    *  class.
    */
   public static void set( JDialog d, Component parent, int position, boolean modal, boolean resizable )
   {
      // The dialog is packed before positioning, because setPosition works from the window's
      // current size.
      d.pack( );
      setPosition( d, parent, position );
      d.setResizable( resizable );
      d.setModal( modal );
   }

   /**
    *  This method sets the position of the window based on the specified parent component and the position. Without
    *  a visible parent the window is centred on the screen. The window is kept on the screen. This method should be
    *  called once the window has been packed.
    */
   public static void setPosition( Window window, Component parent, int position )
   {

      // Size of the window being positioned

      int width  = window.getSize( ).width;
      int height = window.getSize( ).height;

      int x;
      int y;

      // A parent that is null or not showing on screen is ignored and the window is centred on the
      // screen instead.
      if ((parent != null) && parent.isShowing( ))
      {
         int px = parent.getLocationOnScreen( ).x;
         int py = parent.getLocationOnScreen( ).y;

         // Width and height of parent

         int pdx = parent.getSize( ).width;
         int pdy = parent.getSize( ).height;

         switch (position)
         {
            case CENTERED:
               // CENTERED puts the window's top-left corner, not its centre, at the parent's
               // centre. A parent at (100,100) sized 400x300 gives (300,250). OVERLAID centres the
               // window itself.
               x = (px + (pdx / 2));
               y = (py + (pdy / 2));
               break;
            case TOP_LEFT:
               x = px;
               y = py;
               break;
            case BOTTOM_RIGHT:
               x = (px + (pdx - width));
               y = (py + (pdy - height));
               break;
            case OVERLAID:
               x = (px + (pdx / 2) - (width / 2));
               y = (py + (pdy / 2) - (height / 2));
               break;
            case HIGH:
               x = (px + (pdx / 2) - (width / 2));
               // HIGH centres horizontally and puts the window's centre a quarter of the way down
               // the parent.
               y = (py + (pdy / 4) - (height / 2));
               break;
            default:
               // An unknown position constant puts the window at the screen origin.
               x = 0;
               y = 0;
               break;
         }
      }
      else
      {
         // The screen size was read once when the class loaded and is reduced by 10 pixels as a
         // margin.
         x = (m_screenWidth / 2) - (width / 2);
         y = (m_screenHeight / 2) - (height / 2);
      }

      // Ensure dialog doesn't go off screen

      if (x < 0)
      { // Too far to the left?

         x = 0;
      }

      if (y < 0)
      { // Too far to the top?

         y = 0;
      }

      // The right and bottom checks run last, so a window larger than the screen ends up with a
      // negative position. A 1400-wide window on a 1270 limit gets x = -130.
      if (x + width > m_screenWidth)
      { // Too far to the right?

         x = m_screenWidth - width;
      }

      if (y + height > m_screenHeight)
      { // Too far to the bottom?

         y = m_screenHeight - height;
      }

      // This method won't work until the dialog has been packed properly, otherwise it will be positioned top left

      window.setLocation( x, y );
   }
}
