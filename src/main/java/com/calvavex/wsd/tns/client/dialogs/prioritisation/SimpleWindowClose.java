/*
 * Window listener that answers a window-closing event by calling a PrioritisationDialog's doClose,
 * doOK or doCancel, picked by the CLOSE, OK or CANCEL constant given at construction.
 */
package com.calvavex.wsd.tns.client.dialogs.prioritisation;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * SimpleWindowClose is a WindowAdapter that passes a window close
 * on to a PrioritisationDialog.
 */
public class SimpleWindowClose extends WindowAdapter
{
   private static Logger s_logger        = Logger.getLogger(SimpleWindowClose.class.getName());

   public static final int CLOSE = 0;

   public static final int OK = 1;

   public static final int CANCEL = 2;

   /**
    * Defaults to CANCEL, so the one-argument constructor makes closing the window act as Cancel.
    */
   private int m_button = CANCEL;

   private PrioritisationDialog m_dialog = null;

   public SimpleWindowClose(PrioritisationDialog dialog)
   {
      if (s_logger.isEnabledFor(Level.DEBUG))
      {
         s_logger.log(Level.DEBUG, "Creating a SimpleWindowClose");
      }

      m_dialog = dialog;
      m_button = CANCEL;
   }

   /**
    * Unlike the other constructor, this one logs nothing; an unknown button value is only handled
    * later, in windowClosing.
    */
   public SimpleWindowClose(PrioritisationDialog dialog, int button)
   {
      m_dialog = dialog;
      m_button = button;
   }

   public void windowClosing(WindowEvent e)
   {
      // Read once and reused for the second debug message in the default case.
      boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);

      if (loggingDebug) {
         s_logger.log(Level.DEBUG, "x clicked on PrioritisationDialog");
      }

      switch (m_button)
      {
      case CLOSE:
         m_dialog.doClose();
         break;
      case OK:
         m_dialog.doOK();
         break;
      case CANCEL:
         m_dialog.doCancel();
         break;
      // Any value other than 0, 1 or 2 is treated as CANCEL.
      default:
         m_dialog.doCancel();
         if (loggingDebug)
         {
            s_logger.log(Level.DEBUG, "SimpleWindowClose:widowClosing - can't find button type");
         }
         break;
      }
   }
}
