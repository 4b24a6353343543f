package com.calvavex.wsd.tns.shelf.gui.dialogs;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 *  This component enforces a minimum size for the component to which it is applied.
 */
public class MinimumSizeEnforcer extends ComponentAdapter
{
   /**
    *  The minimum width for the component.
    */
   private int m_minimumWidth;

   /**
    *  The minimum height for the component.
    */
   private int m_minimumHeight;

   /**
    *  The constructor for the MinimumSizeEnforcer. Pass in the minimum height and minimum width for the component.
    */
   public MinimumSizeEnforcer( int minimumWidth, int minimumHeight )
   {
      m_minimumWidth = minimumWidth;
      m_minimumHeight = minimumHeight;
   }

   /**
    *  Call this method to update to a new minimum size
    */
   public void updateMinimumSize( int minWidth, int minHeight )
   {
      // The new minimum takes effect on the next resize event. The component is not enlarged now.
      m_minimumWidth = minWidth;
      m_minimumHeight = minHeight;
   }

   /**
    *  This method is called after the component has been resized. If the new size does not meet the minimum then
    *  the component is resized back up to the minimum.
    */
   public void componentResized( ComponentEvent event )
   {
      // This assumes the listener is registered on a Component through addComponentListener.
      Component component = (Component) event.getSource( );

      // Obtain the size of the component
      int width = component.getWidth( );
      int height = component.getHeight( );

      // setSize fires another resize event, but that event meets the minimum and ends here, so
      // this does not loop.
      boolean resizeRequired = false;

      // Here we ensure to make sure that the width and height of the component are above the minimum size.
      if (width < m_minimumWidth)
      {
         width = m_minimumWidth;
         resizeRequired = true;
      }
      // Each dimension is clamped on its own and larger sizes are kept. With a 300x200 minimum,
      // 250x400 becomes 300x400.
      if (height < m_minimumHeight)
      {
         height = m_minimumHeight;
         resizeRequired = true;
      }

      // If the width or height are to be updated, only then do we make the call to update the component.
      if (resizeRequired)
      {
         // This should only be called when the user tries to sub-size the component to
         // something smaller than we want.
         component.setSize( width, height );
      }
   }
}
