/*
 * Asks the user for a password and closes only once the entry, encrypted with
 * OptionsSecurityHandler.encrypt, equals the password held in the server's security options.
 * initDialog builds the field, the OK and Help buttons and the Enter and Escape key bindings. onOK
 * runs a SwingWorker whose construct step calls getSecurityOptions, which blocks on this dialog's
 * monitor until handleServerEvent stores the server's reply and notifies. The finished step then
 * either hides and disposes the dialog or reports a wrong password. Cancel, Escape and the
 * window's close button only clear the field, and the dialog and its parent frame stay busy while
 * a check runs.
 */
package com.calvavex.wsd.tns.client.dialogs.password;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsSecurityHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthPasswordField;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PasswordDlg extends BTDialog implements ServerEventHandler
{
  private static Logger s_logger = Logger.getLogger(PasswordDlg.class.getName());
  
  // The password length and column length
  // for the Password text fields.
  public final static int PASSWORD_LENGTH = 8,
                          PASSWORD_COLS   = 20;
    
  /**
   * Owning frame, used to place the dialog and marked busy for the length of each password check.
   */
  BVCFrame m_parent;
  private ServerSession m_server;
  FixedLengthPasswordField m_password;
  /**
   * Latest security options delivered by handleServerEvent; read and written only while holding
   * this dialog's monitor.
   */
  private OptionsSecurityHandler m_securityOptions;

  public PasswordDlg(BVCFrame parent, ServerSession server)
  {
	super(parent, parent, "com.calvavex.wsd.tns.client.dialogs.password.PasswordDialog");
	m_parent = parent;
	m_server = server;
	initDialog();
  }
  
  /**
  * Constructs Dialog GUI
  */
  public void initDialog()
  {
    // Get the Title of the Dialog
    String title = getLocalString("IDS_TITLE_Dialog");
    setTitle(title);
    
    // Make the two Components that make up the Dialog
    Component passwordEntryComponent = getEditPasswordComponent();
    // The entry panel takes column 0 and absorbs all extra width and height, while the buttons sit
    // in column 1, pinned to the top right without stretching.
    GridBagConstraints passwordEntryConstraints = new GridBagConstraints();
    passwordEntryConstraints.gridx = 0;
    passwordEntryConstraints.gridy = 0;
    passwordEntryConstraints.fill = GridBagConstraints.BOTH;
    passwordEntryConstraints.anchor = GridBagConstraints.CENTER;
    passwordEntryConstraints.weightx = 1.0;
    passwordEntryConstraints.weighty = 1.0;
    
    Component buttonComponent = getButtonComponent();
    GridBagConstraints buttonConstraints = new GridBagConstraints();
    buttonConstraints.gridx = 1;
    buttonConstraints.gridy = 0;
    buttonConstraints.fill = GridBagConstraints.NONE;
    buttonConstraints.anchor = GridBagConstraints.NORTHEAST;
    buttonConstraints.weightx = 0.0;
    buttonConstraints.weighty = 1.0;
    
    // Add the Components to the Dialogs Content Pane
    Container contentPane = this.getContentPane();
    contentPane.setLayout(new GridBagLayout());    
    contentPane.add(passwordEntryComponent, passwordEntryConstraints);
    contentPane.add(buttonComponent, buttonConstraints);
   
    // Add "Enter" and "Escape" keys
    JRootPane rootPane = getRootPane();
    // Closing the window does nothing by itself, so the window listener below decides what
    // happens: it clears the password and leaves the dialog open.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Enter submit while focus is in the password field
    // or any other child of the dialog.
    rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enter, "enter");
    rootPane.getActionMap().put("enter",
                                new AbstractAction()
    {
      @Override
	public void actionPerformed(ActionEvent e)
      {
        onOK();
      }
    });
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escape, "cancel");
    rootPane.getActionMap().put("cancel",
                                new AbstractAction()
    {
      @Override
	public void actionPerformed(ActionEvent e)
      {
        onCancel();
      }
    });
   
    // Closing the window only clears the password (due to the setDefaultCloseOperation).
    addWindowListener(new WindowAdapter()
    {
      @Override
	public void windowClosing(WindowEvent e)
      {
        onCancel();
      }
    });
   
    // Set the Size of the Dialog and set Dialog position
    pack();
    DialogPosition.set(this, m_parent,
                       11, true, false);
  }  
   
   /**
   * Get GUI to display and allow user to edit Password
   * @return component containing the GUI
   */
  private Component getEditPasswordComponent()
  {
    JPanel editPasswordPanel = new JPanel();
    editPasswordPanel.setLayout(new GridBagLayout());
    JLabel passwordLabel = new JLabel(getLocalString("IDS_LABEL_PasswordEditText"));
    m_password = new FixedLengthPasswordField(PASSWORD_LENGTH, PASSWORD_COLS);

    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.weightx = 0.0;
    gc.weighty = 1.0;
    gc.insets = new Insets(10, 10, 0, 0); 
    editPasswordPanel.add(passwordLabel, gc);
    
    gc.gridx = 1;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.weightx = 1.0;
    gc.weighty = 1.0;
    gc.insets = new Insets(10, 10, 0, 0);    
    editPasswordPanel.add(m_password, gc);
    
    return editPasswordPanel;
  }
  
  /**
  * Get GUI for buttons
  * @return component containing the GUI
  */
  
  private Component getButtonComponent()
  {    
    // Make the Buttons
    JButton okButton = new JButton(getDialogString("IDS_BTN_OK"));
    JButton helpButton = new JButton(getDialogString("IDS_BTN_Help"));
   
    okButton.addActionListener(
      new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onOK();
      }
    });
   
    helpButton.addActionListener(
      new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        showHelp();
      }
    });
   
    // Add the buttons to a Panel
    JPanel buttonPanel = new JPanel(new GridLayout(2, 1, 5, 5));
    // OK sits above Help, with 5-pixel gaps between them; there is no Cancel button, so Escape or
    // closing the window are the only ways to clear the entry.
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
    buttonPanel.add(okButton);
    buttonPanel.add(helpButton);
      
    return buttonPanel;
  }

  /**
  * Respond to a cancel.
  */
  public void onCancel()
  {
    // Clearing the field is the only effect; the dialog stays visible, so the user cannot leave
    // without a correct password.
    m_password.setText("");
  }

  /**
  * Respond to an OK click.
  */
  final void onOK()
  {
    SwingWorker worker = new SwingWorker()
    {
      private OptionsSecurityHandler securityOptions;

      public Object construct()
      {
        // Blocks until the server answers or the request fails; a null result makes the check
        // below fail even when the typed password is right.
        securityOptions = getSecurityOptions();
        char[] pass = m_password.getPassword();
        String crypt = OptionsSecurityHandler.encrypt(pass);
        // Zeroes the plaintext characters as soon as they are encrypted, so only the encrypted
        // string outlives this step.
        Arrays.fill(pass, '\0');
          
        return crypt;
      }

      public void finished()
      {
        m_parent.setBusy(false);
        setBusy(false);
          
        // get() returns the encrypted string from construct. For example, if the server could not
        // be reached, securityOptions is null and the incorrect-password message is shown.
        if(securityOptions != null && securityOptions.m_password.equals(get()))
        {
          setVisible(false);
          dispose();
        }
        else
        {
          String message = getLocalString("IDS_MSG_IncorrectPassword");
          WrappingOptionPane.showMessageDialog(PasswordDlg.this, message,
                                               2);
          // Selecting the whole entry lets the user type straight over the rejected password.
          m_password.selectAll();
        }
      }
    };
      
    // Both busy flags are set before the worker starts and are cleared at the top of finished,
    // whether or not the password matches.
    m_parent.setBusy(true);
    this.setBusy(true);
    worker.startWorking();
  } 
   
  /**
  * Get the security options
  * @return security options.
  */
  final OptionsSecurityHandler getSecurityOptions()
  {
    synchronized(this)
    {      
      try
      {  
        // Reset first so that a failed fetch returns null instead of the options from an earlier
        // check.
        m_securityOptions = null;
        OptionsInterface oi = (OptionsInterface)
                      (m_server.getServerCmdObj(
                         "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand"));
        // With no command object the method skips the request and returns null at once.
        if (oi != null)
        {
          oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsSecurityHandler", this);
          // wait releases this monitor, letting handleServerEvent enter, store the options and
          // notify; it returns after that notify or on interruption.
          wait();
        }
      }
      catch (ServerException e)
      {
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR, "LockCommand (Remote Exception): ", e);
      }
      catch (InterruptedException e)
      {
      }
     
      // Still null after a ServerException or an interrupt, and the caller treats that as a wrong
      // password.
      return m_securityOptions;
    }
  }
  
  /**
  * Event handler called by communications library.
  * @param e The ServerEvent.
  */
  public void handleServerEvent(ServerEvent e) throws ServerException
  {
    synchronized(this)
    {
      // Any event that is not an OptionsEvent fails this cast with a ClassCastException.
      OptionsEvent oe = (OptionsEvent) e;
      m_securityOptions = (OptionsSecurityHandler) oe.m_oh;
      // Wakes the single thread waiting in getSecurityOptions; the monitor is released only when
      // this block exits.
      notify();
    }
  }
}
