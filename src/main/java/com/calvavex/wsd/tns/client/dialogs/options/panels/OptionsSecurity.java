package com.calvavex.wsd.tns.client.dialogs.options.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsSecurityHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthPasswordField;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Description: The Application Security Options panel. This panel allows
 * the user to specify whether an application password is required to
 * launch the application.
 */
public class OptionsSecurity extends BTPanel implements ServerEventHandler
{
   /**
    * Trace logger object.
    */
   static Logger s_logger = Logger.getLogger(OptionsSecurity.class.getName());

   /**
    * The maximum number of characters for the password.
    */
   public static final int PASSWORD_LENGTH = 8;

   /**
    * The number of columns specified when creating the password fields.
    */
   public static final int PASSWORD_COLS = 20;

   /**
    * The dialog that is the parent of this panel.
    */
   OptionsDlg m_parent;

   /**
    * A reference to the ServerSession.
    */
   ServerSession m_server;

   /**
    * For the Application Security Options.
    */
   OptionsSecurityHandler m_oh;

   /**
    * Check Box indicating a password is required for launching.
    */
   JCheckBox m_passwordRequired;

   /**
    * Text field for specifying the password.
    */
   FixedLengthPasswordField m_password;

   /**
    * Text field for confirming the password.
    */
   FixedLengthPasswordField m_confirmPassword;
   
   /**
    * Indicates whether the password has been retrieved from
    * the server yet.
    */
   boolean m_passwordRetrieved = false;
   

   /**
    * Constructor.
    *
    * @param frame The frame providing the server session.
    * @param parent The Dialog that contains this panel.
    */
   public OptionsSecurity(BVCFrame frame, OptionsDlg parent) 
                         throws OptionsPanelNotSupportedException
   {
      super("com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsSecurity");
      m_parent = parent;
      m_server = frame.getServer();

      // When the feature is off, no options are requested and m_oh stays null. The panel is only
      // disabled, and none of the password components are built.
      if (isFeatureEnabled())
      {
         try
         {
            // The lock is held from the request until wait(), and handleServerEvent needs the same
            // lock. Its notifyAll can therefore only run once this thread is waiting. The wait has
            // no timeout, so construction blocks until that event arrives.
            synchronized (this)
            {
               OptionsInterface oi = (OptionsInterface)
                     m_server.getServerCmdObj(
                           "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
               oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsSecurityHandler", this);
               this.wait();
            }
         }
         catch (Exception e)
         {
            // A failed request is logged, and the panel is disabled instead of being built.
            if (s_logger.isEnabledFor(Level.ERROR))
            {
               s_logger.log(Level.ERROR, "Unable to obtain application security options", e);
            }
         }

         if (m_oh == null)
         {
            disablePanel(getLocalString("IDS_LABEL_FeatureName"), false);
            return;
         }

         // Setup the panel for editing ...
         setLayout(new GridBagLayout());
         // A single cell with weighty 1 and a NORTH anchor keeps the password group at the top of
         // the panel.
         GridBagConstraints gc = new GridBagConstraints();
         gc.gridx = 0;
         gc.gridy = 0;
         gc.fill = GridBagConstraints.HORIZONTAL;
         gc.anchor = GridBagConstraints.NORTH;
         gc.weightx = 1.0;
         gc.weighty = 1.0;
         gc.insets = new Insets(10, 10, 10, 10);

         add(getPasswordPanel(), gc);
         // Decryption is deferred until the panel is first shown, not done during construction.
         addComponentListener(new ComponentAdapter()
         {
            @Override
            public void componentShown(ComponentEvent e)
            {
               if (!m_passwordRetrieved)
               {
            	   // Set before the worker starts, so later show events do not start a second
            	   // decryption.
            	   m_passwordRetrieved = true;  
                   // Retrieve and decrypt the password from the
                   // OptionsSecurityHandler and display the value
                   // in the 2 fields.
                   final SwingWorker worker = new SwingWorker()
                   {
                      @Override
                      public Object construct()
                      {
                         // A null or empty stored password skips decrypt and shows empty fields.
                         if(m_oh.m_password != null && m_oh.m_password.length() > 0)
                        	 return new String(OptionsSecurityHandler.decrypt(m_oh.m_password));
                         else
                        	 return "";
                      }

                      @Override
                      public void finished()
                      {
                         // Clears the busy state set before startWorking. Both fields get the same
                         // value, so they pass the match check in validateFields until the user
                         // edits one.
                         m_parent.setBusy(false);
                         m_password.setText((String)get());
                         m_confirmPassword.setText((String)get());
                      }
                   };

                   parent.setBusy(true);
                   worker.startWorking();
               }
            }
         });
      }
      else // Feature Not Enabled
      {
         disablePanel(getLocalString("IDS_LABEL_FeatureName"), false);
      }
   }

   /**
    * Create the panel used for password protection.
    *
    * @return a JPanel containing various components relating to the
    * password protection.
    */
   protected JPanel getPasswordPanel()
   {
      // Created selected, and the item listener is added before setSelected below. A stored false
      // therefore fires the listener and disables the fields. A stored true fires no event, and
      // the fields keep their default enabled state.
      m_passwordRequired =
         new JCheckBox(getLocalString("IDS_LABEL_PasswordRequiredChkBoxText"), true);

      m_passwordRequired.setToolTipText(getLocalString("IDS_LABEL_PasswordRequiredChkBoxTooltip"));
      final JLabel passwordLabel = new JLabel(getLocalString("IDS_LABEL_PasswordEditText"));
      // PASSWORD_LENGTH caps the entry at 8 characters. PASSWORD_COLS only sets the display width
      // of 20 columns.
      m_password = new FixedLengthPasswordField(PASSWORD_LENGTH, PASSWORD_COLS);
      final JLabel confirmPasswordLabel = new JLabel(getLocalString("IDS_LABEL_ConfirmPasswordEditText"));
      m_confirmPassword = new FixedLengthPasswordField(PASSWORD_LENGTH, PASSWORD_COLS);

      // This listener will enable or disable the password fields when the users
      // click on the "password required" checkbox
      m_passwordRequired.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            passwordLabel.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
            m_password.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
            confirmPasswordLabel.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
            m_confirmPassword.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
         }
      });

      // Set the checkbox to the value indicated in the Application Security Options.
      m_passwordRequired.setSelected(m_oh.m_passwordRequired);
      
      JPanel passwordProtection = new JPanel();
      passwordProtection.setLayout(new GridBagLayout());
      GridBagConstraints gc = new GridBagConstraints();

      // Row 0 holds the checkbox across both columns. Rows 1 and 2 put a label in column 0 and a
      // field in column 1.
      gc.gridx = 0;
      gc.gridy = 0;
      gc.gridwidth = 2;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.weightx = 1.0;
      gc.weighty = 1.0;
      gc.insets = new Insets(0, 0, 0, 0);
      
      passwordProtection.add(m_passwordRequired, gc);
      gc.gridx = 0;
      gc.gridy = 1;
      gc.gridwidth = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.weightx = 0;
      gc.weighty = 1.0;
      // The left inset of 22 indents the labels under the checkbox text.
      gc.insets = new Insets(10, 22, 0, 0);

      passwordProtection.add(passwordLabel, gc);
      gc.gridx = 1;
      gc.gridy = 1;
      gc.gridwidth = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.weightx = 0;
      gc.weighty = 1.0;
      gc.insets = new Insets(10, 10, 0, 0);

      passwordProtection.add(m_password, gc);

      gc.gridx = 0;
      gc.gridy = 2;
      gc.gridwidth = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.NORTHWEST;
      gc.weightx = 0;
      gc.weighty = 1.0;
      gc.insets = new Insets(10, 22, 0, 0);

      passwordProtection.add(confirmPasswordLabel, gc);
      gc.gridx = 1;
      gc.gridy = 2;
      gc.gridwidth = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.NORTHWEST;
      // Only the confirm field has weightx 1, so it takes the extra width of the grid.
      gc.weightx = 1;
      gc.weighty = 1.0;
      gc.insets = new Insets(10, 10, 0, 0);
      passwordProtection.add(m_confirmPassword, gc);

      
      passwordProtection.setBorder
      (BorderFactory.createCompoundBorder
         (BorderFactory.createTitledBorder
               (getLocalString("IDS_TITLE_PasswordProtection")), 
          BorderFactory.createEmptyBorder(10, 10, 10, 10)));
      
      return passwordProtection;
   }

   /**
    * Used to determine if the feature being displayed is enabled.
    *
    * @return true if the feature is enabled; false otherwise
    */
   private boolean isFeatureEnabled()
   {
      BaseApi_FeatureInventoryInterface fi =
         BaseApi_FeatureInventoryFactory.getInventory();
      // Checked on every call rather than cached, so handleOK and validateFields use the inventory
      // as it is now.
      return fi.getFeature(10).isEnabled();
   }

   /*
    * @see com.calvavex.wsd.tns.client.dialogs.BTPanel#handleOK
    */
   /**
    * Handle the OK button from the user.
    *
    * @param dlg the dialog that contains this panel.
    */
   public void handleOK(final BTDialog dlg)
   {
      // Options that could not be fetched leave the panel disabled with nothing to save.
      if (isFeatureEnabled() && m_oh == null)
      {
         ((OptionsDlg) dlg).doneOK();
         return;
      }
      // When the feature is off or validation fails, nothing is saved and doneOK is not called, so
      // the dialog stays open.
      if (isFeatureEnabled() && validateFields())
      {
         SwingWorker worker = new SwingWorker()
                                  {
                                     @Override
                                     public Object construct()
                                     {
                                        // The password is encrypted even when it is not required.
                                        // The stored ciphertext is compared below, so an unchanged
                                        // password counts as unchanged only if encrypting it again
                                        // gives the same string.
                                        char[] pass = m_password.getPassword();
                                        String crypt = OptionsSecurityHandler.encrypt(pass);

                                        // Reset the password value set in the password field.
                                        Arrays.fill(pass, (char)0);

                                        // Check whether the OptionsSecurityHandler has changed.
                                        // if so, update it.

                                        if (m_oh.m_passwordRequired != m_passwordRequired.isSelected() ||
                                            m_oh.m_password == null || !m_oh.m_password.equals(crypt))
                                        {
                                           // m_oh is updated before sending, and the old values
                                           // are put back if setOptions fails.
                                           boolean oldRequired = m_oh.m_passwordRequired;
                                           String oldPassword = m_oh.m_password;
                                           m_oh.m_passwordRequired = m_passwordRequired.isSelected();
                                           m_oh.m_password = crypt;
                                          
                                    	   try
                                           {
                                              OptionsInterface oi = (OptionsInterface)
                                                      m_server.getServerCmdObj(
                                                            "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                                              oi.setOptions(m_oh, OptionsSecurity.this);
                                           }
                                           catch (Exception e)
                                           {
                                              if (s_logger.isEnabledFor(Level.ERROR))
                                              {
                                                 s_logger.log(Level.ERROR, "Unable to save VPN Tunnel display options", e);
                                              }
                                              m_oh.m_passwordRequired = oldRequired;
                                              m_oh.m_password = oldPassword;
                                              return Boolean.FALSE;
                                           }
                                        }

                                        return null;
                                     }

                                     @Override
                                     public void finished()
                                     {
                                        // Closes the dialog unless saving failed.
                                        dlg.setBusy(false);
                                        if (!Boolean.FALSE.equals(get()))
                                        {
                                           ((OptionsDlg) dlg).doneOK();
                                        }
                                     }
                                  };

         dlg.setBusy(true);
         worker.startWorking();
      }
   }

   /**
    * Used to validate that the information that the user has entered
    * is valid, including the password and confirm password text fields
    * having the same value.
    *
    * @return true if the fields have valid values; false otherwise
    */
   private boolean validateFields()
   {
      // When the password is not required, the field contents are not checked and the result is
      // true.
      boolean retVal = true;

      if (isFeatureEnabled())
      {
         char[] pass = m_password.getPassword();
         char[] confirm = m_confirmPassword.getPassword();

         if (m_passwordRequired.isSelected())
         {
            if (pass.length == 0)
            {
               // Switches to this tab before focusing the field, so the user sees the message in
               // context.
               m_parent.setSelectedTab(this);
               m_password.requestFocus();
               String msg = getLocalString("IDS_MSG_PasswordRequired");
               WrappingOptionPane.showMessageDialog(m_parent, msg);
               retVal = false;
            }
            else if (!Arrays.equals(pass, confirm))
            {
               m_parent.setSelectedTab(this);
               m_password.requestFocus();
               String msg = getLocalString("IDS_MSG_ConfirmPasswordRequired");
               WrappingOptionPane.showMessageDialog(m_parent, msg);
               retVal = false;
            }
         }

         // Reset the password values set in the password and confirm fields.
         Arrays.fill(pass, (char)0);
         // Both arrays are wiped on every path, including when validation fails.
         Arrays.fill(confirm, (char)0);
      }

      return retVal;
   }

   /*
    * @see com.calvavex.wsd.tns.client.dialogs.BTPanel#handleCancel
    */
   /**
    * Handle the cancel button from the user.
    *
    * @param dlg the dialog that contains this panel.
    */
   public void handleCancel(final BTDialog dlg)
   {
      ((OptionsDlg) dlg).doneCancel();
   }

   /*
    * @see com.calvavex.wsd.tns.server.core.ServerEventHandler#handleServerEvent
    */
   /**
    * Handle events from the server.
    *
    * @param ev the ServerEvent containing the server properties class.
    */
   public void handleServerEvent(ServerEvent ev) throws ServerException
   {
      // Expects only an OptionsEvent whose m_oh is an OptionsSecurityHandler. Any other event
      // fails the casts. notifyAll releases the constructor's wait.
      synchronized (this)
      {
         OptionsEvent oe = (OptionsEvent) ev;
         m_oh = (OptionsSecurityHandler) oe.m_oh;
         this.notifyAll();
      }
   }

   /**
    * Overrides BTPanel.
    *
    * @see com.calvavex.wsd.tns.client.dialogs.BTPanel#getHelpID
    */
   public String getHelpID()
   {
      return getLocalString("IDS_HLP_TOPIC");
   }
}
