/*
 * Key listener that turns an Escape key press into a call to a PrioritisationDialog's doClose,
 * doOK or doCancel, chosen once at construction by the CLOSE, OK or CANCEL constant. The dialog's
 * own overrides decide what each call does.
 */
package com.calvavex.wsd.tns.client.dialogs.prioritisation;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SimpleEscListener extends KeyAdapter
{
   private static Logger
                        s_logger        = Logger.getLogger(SimpleEscListener.class.getName());

   public static final int
                        CLOSE           = 0;

   public static final int
                        OK              = 1;

   public static final int
                        CANCEL          = 2;

   /**
    * Selects which dialog method Escape triggers; the value 2 matches CANCEL, and both
    * constructors set it again anyway.
    */
   private int          m_button        = 2;

   private PrioritisationDialog    m_dialog        = null;

   /**
    * Constructor which defaults to keyPressed with CANCEL
    */
   public SimpleEscListener(PrioritisationDialog dialog)
   {
      if(s_logger.isEnabledFor(Level.DEBUG))
      {
         s_logger.log(Level.DEBUG, "Constructing a SimpleEscListener");
      }
      m_dialog = dialog;
      m_button = CANCEL;
   }

   public SimpleEscListener(PrioritisationDialog dialog, int button)
   {
      if(s_logger.isEnabledFor(Level.DEBUG))
      {
         s_logger.log(Level.DEBUG, "Constructing a SimpleEscListener");
      }
      m_dialog = dialog;
      // The button value is not checked here; a value other than 0, 1 or 2 falls through to
      // doCancel when Escape is pressed.
      m_button = button;
   }

   public void keyPressed(KeyEvent e)
   {
      char keyChar = e.getKeyChar();
      e.getComponent();

      // VK_ESCAPE is 0x1B, the same value as the Escape control character, so the key char can be
      // compared with it directly.
      if(keyChar == KeyEvent.VK_ESCAPE)
      {
         if(s_logger.isEnabledFor(Level.DEBUG))
         {
            s_logger.log(Level.DEBUG, "Esc key pressed");
         }
         // Marks the key press as handled before the dialog method runs.
         e.consume();
         switch(m_button)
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
            default:
               m_dialog.doCancel();
               if(s_logger.isEnabledFor(Level.DEBUG))
               {
                  s_logger.log(Level.DEBUG,
                               "SimpleEscListener:keyPressed() - can't find button type");
               }
         }
      }
   }

}
