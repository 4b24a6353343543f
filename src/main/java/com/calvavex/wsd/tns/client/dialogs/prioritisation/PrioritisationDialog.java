package com.calvavex.wsd.tns.client.dialogs.prioritisation;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;

import java.awt.Component;

import javax.swing.JFrame;

public class PrioritisationDialog extends BTDialog
{
   /**
    * These defaults hold only until the constructor overwrites them from its arguments.
    */
   private boolean       m_modal = true;

   private boolean m_resizable = true;

   /**
    * A simple JDialog for the prioritisation module.
    * @param parentFrame The parent frame
    * @param parent The parent component
    * @param title The dialog title
    * @param resBundle The dialog resource bundle
    * @param modal The dialog's modality
    * @param canResize Whether the dialog can be resized
    */
   public PrioritisationDialog(JFrame parentFrame, Component parent, String title,
                               String resBundle, boolean modal, boolean canResize)
   {
      super(parentFrame, parent, resBundle, modal);
      setTitle(title);
      m_modal = modal;
      m_resizable= canResize;
   }

   public void packDialog()
   {
      this.pack();
      // pack runs first so DialogPosition works with the dialog's final size.
      DialogPosition.set(this, m_parent, 10, m_modal,
                         m_resizable);
   }

   /**
    * This does nothing by default. Subclasses override it so SimpleEscListener and
    * SimpleWindowClose have an effect.
    */
   public void doOK()
   {
      //Override this method as necessary!!
   }

   public void doCancel()
   {
      //Override this method as necessary!!
   }

   public void doClose()
   {
      //Overridable
   }

}
