package com.calvavex.wsd.tns.util.gui.dialogs;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DontShowMeAgainMessageBox
  extends BTDialog
  implements SwingConstants, ServerEventHandler

{


 
  private static final Logger
    s_logger = Logger.getLogger(DontShowMeAgainMessageBox.class.getName());
    
  private static final String RES_BUNDLE =
       "com.calvavex.wsd.tns.util.gui.dialogs.DontShowMeAgain";
    
  public static final int
    DEFAULT_OPTION = -1,
    YES_NO_OPTION = 0,
    YES_NO_CANCEL_OPTION = 1,
    OK_CANCEL_OPTION = 2;
  
  public static final int
    YES_OPTION = 0,
    NO_OPTION = 1,
    CANCEL_OPTION = 2,
    OK_OPTION = 0;
  
  public static final int
    ERROR_MESSAGE = 0,
    INFORMATION_MESSAGE = 1,
    WARNING_MESSAGE = 2,
    QUESTION_MESSAGE = 3;

  protected ServerSession
    m_server;
    
  protected OptionsGeneralHandler
    m_generalOptions;
  
  protected Boolean
    m_dontShowMeAgain;
  
  protected String
    m_id,
    m_title,
    m_message;
    
  protected int
    m_type,
    m_options,
    m_textWidth = 400,       // initial width of text
    m_textHeight = 100;      // initial height of text

  protected JCheckBox
    m_checkBox;
  
  protected JButton
    m_yesBtn,
    m_noBtn,
    m_okBtn,
    m_cancelBtn;

  protected Vector
    m_listeners;

  public DontShowMeAgainMessageBox(ServerSession server, Dialog owner, String id,
                                   String message, int type, int options)
  {
    super(owner, RES_BUNDLE, true);
    
    m_server = server;
    m_id = id;
    m_message = message;
    m_title = OptionPane.getTitle(type);
    m_type = type;
    m_options = options;
    m_listeners = new Vector();
    // Null marks the setting as not yet loaded from the server.
    m_dontShowMeAgain = null;
  }
  
  private void initDialog()
  {
    ImageIcon image = null;
    
    // For any other type, the image stays null and the label shows no icon.
    switch(m_type) {
      case ERROR_MESSAGE:
        image = getImageIcon("IDS_StopIcon");
        break;
      case INFORMATION_MESSAGE:
        image = getImageIcon("IDS_InfoIcon");
        break;
      case WARNING_MESSAGE:
        image = getImageIcon("IDS_WarningIcon");
        break;
      case QUESTION_MESSAGE:
        image = getImageIcon("IDS_QuestionIcon");
        break;
    }
    JLabel icon = new JLabel(image);
    icon.setBorder(BorderFactory.createEmptyBorder(15,5,15,5));
    icon.setVerticalAlignment(JLabel.NORTH);
    
    DisplayOnlyTextArea textArea = new DisplayOnlyTextArea(m_message);
    textArea.setSize(m_textWidth, m_textHeight);
    textArea.setAutoscrolls(true);
    
    m_checkBox = new JCheckBox(getLocalString("IDS_DontShowCheck"));
    // Asks the server only if no value has been loaded yet.
    boolean check = (m_dontShowMeAgain == null) ? dontShowMeAgain() : m_dontShowMeAgain.booleanValue();

    m_checkBox.setSelected(check);
    
    m_yesBtn = new JButton(getDialogString("IDS_BTN_Yes"));
    m_yesBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        finished(YES_OPTION);
      }
    });
    
    m_noBtn = new JButton(getDialogString("IDS_BTN_No"));
    m_noBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        finished(NO_OPTION);
      }
    });
    
    m_okBtn = new JButton(getDialogString("IDS_BTN_OK"));
    m_okBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        finished(OK_OPTION);
      }
    });
    
    m_cancelBtn = new JButton(getDialogString("IDS_BTN_Cancel"));
    m_cancelBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        finished(CANCEL_OPTION);
      }    
    });
    
    JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    
    if ((m_options == YES_NO_OPTION) || (m_options == YES_NO_CANCEL_OPTION)) {
      JPanel gridPanel = new JPanel(new GridLayout(1,2,5,5));
      gridPanel.add(m_yesBtn);
      gridPanel.add(m_noBtn);
      btnPanel.add(gridPanel);
    }
    // DEFAULT_OPTION shows only OK, and OK_CANCEL_OPTION shows OK followed by Cancel.
    if ((m_options == YES_NO_OPTION) || (m_options == OK_CANCEL_OPTION) || (m_options == DEFAULT_OPTION)) {
      btnPanel.add(m_okBtn);
    }
    // YES_NO_CANCEL_OPTION places Cancel after the Yes/No pair.
    if ((m_options == YES_NO_CANCEL_OPTION) || (m_options == OK_CANCEL_OPTION)) {
      btnPanel.add(m_cancelBtn);
    }

    JPanel southPanel = new JPanel(new BorderLayout(5,5));
    southPanel.add(btnPanel, BorderLayout.NORTH);
    southPanel.add(m_checkBox, BorderLayout.SOUTH);
    
    setTitle(m_title);
    
    JPanel mainPanel = new JPanel(new BorderLayout(5,5));
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    mainPanel.add(icon, BorderLayout.WEST);
    mainPanel.add(textArea, BorderLayout.CENTER);
    mainPanel.add(southPanel, BorderLayout.SOUTH);
    
    Container cont = getContentPane();
    cont.add(mainPanel);

    packDialog(true, false);
    
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e)
      {
        super.windowClosing(e);
        // Closing the window counts as Cancel, so the setting is not saved.
        finished(CANCEL_OPTION);
        dispose();
      }
    });
    
  }
  
  public void addDontShowMeAgainListener(DontShowMeAgainListener listener) {
    m_listeners.add(listener);
  }
  
  public boolean dontShowMeAgain()
  /*
   * # boolean dontShowMeAgain()
   *
   * Parameter(s): none
   *
   * Return Value(s): true/false
   *
   * Description: Returns the "dont show me again" setting associated with
   *              this dialog
   *
   */
  {
    // A null value means not fetched yet. The first call makes a blocking round trip to the
    // server, and later calls reuse the stored value.
    if (m_dontShowMeAgain == null) {
      getValueFromServer();
    }
    return Boolean.TRUE.equals(m_dontShowMeAgain);
  }

  public void setTextAreaSize(int width, int height)
  /*
   * # public void setTextAreaSize(int width, int height)
   *
   * Parameter(s): int width, int height
   *               width and height are in pixels
   *
   * Return Value(s): none
   *
   * Description: Sets initial size of the text window
   *
   */
  {
    m_textWidth = width;
    m_textHeight = height;
  }
    
  @Override
  public void show()
  /*
   * # public void show()
   *
   * Parameter(s): none
   *
   * Return Value(s): none
   *
   * Description: Shows the message box dialog
   *
   */
  {
    // Components are built here rather than in the constructor, so calls to setTextAreaSize made
    // before show() still apply.
    initDialog();
    super.show();
  }

  final void finished(int result)
  /*
   * # final void finished(int result)
   *
   * Parameter(s): int result: What option that the user pressed
   *
   * Return Value(s): none
   *
   * Description: Notifies listeners when the message box has been dismissed.
   *
   */
  {
    dispose();
    boolean dontShowMe = m_checkBox.isSelected();
    // Cancel and closing the window do not store the checkbox state. Only Yes, No and OK save it.
    if (result != CANCEL_OPTION) {
      saveValueToServer(dontShowMe);
    }
    // Listeners are told of every dismissal, cancel included, with the checkbox state and the
    // button result. OK_OPTION and YES_OPTION share the value 0.
    DontShowMeAgainEvent event = new DontShowMeAgainEvent(m_id, dontShowMe, result);
    
    Iterator it = m_listeners.iterator();
    while (it.hasNext()) {
      DontShowMeAgainListener l = (DontShowMeAgainListener) it.next();
      l.dialogClosed(event);
    }
  }
  
  /**
   * Blocks the calling thread in wait() until handleServerEvent calls notifyAll on this object.
   * The method is synchronized because wait() needs the monitor, and wait() gives the monitor up
   * so the handler can enter its synchronized block.
   */
  private synchronized void getValueFromServer()
  /*
   * # private synchronized void getValueFromServer()
   *
   * Parameter(s): none
   *
   * Return Value(s): none
   *
   * Description: Gets the current setting for "dont show me again" from the server
   *
   */
  {
    try {
      OptionsInterface options =
        (OptionsInterface) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
      options.getOptions(OptionsGeneralHandler.class.getName(), this);
      wait();
    }
    catch (ServerException se) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "Failed to recieve an options handler from the server.", se);
      }
    }
    catch (InterruptedException ie) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "Interrupted waiting for a server options handler.", ie);
      }
    }
  }
  
  private void saveValueToServer(boolean dontShowMe)
  /*
   * # private void saveValueToServer(boolean dontShowMe)
   *
   * Parameter(s): boolean dontShowMe
   *
   * Return Value(s): none
   *
   * Description: Saves the current setting for "dont show me again" to the server
   *
   */
  {
    // Uses the options object received in handleServerEvent, so the options must be fetched before
    // this runs. The show path does that through dontShowMeAgain() in initDialog. If they never
    // arrived, nothing is saved.
    if (m_generalOptions == null) {
      return;
    }
    String dontShowIds = m_generalOptions.m_dontShowMeAgainMessages;
    if (dontShowMe) {
      // add id to the list
      if (indexOfId(dontShowIds) == -1) {
        // A comma goes in only when the list is not empty. For example, adding "x" to "" gives
        // "x", and adding it to "a" gives "a,x".
        if (dontShowIds.length() > 0) {
          m_generalOptions.m_dontShowMeAgainMessages += ",";
        }
        m_generalOptions.m_dontShowMeAgainMessages += m_id;
      }
    }
    else {
      // remove id from the list
      int pos = indexOfId(dontShowIds);
      if (pos != -1) {
        String newIds = null;
        // When the id comes first, it is dropped along with the comma after it. Removing "a" from
        // "a,b" gives "b", and removing it from "a" alone gives "".
        if (pos == 0) {
          // skip the comma following the id, if any
          newIds = (dontShowIds.length() > m_id.length()) ? dontShowIds.substring(m_id.length()+1) : "";
        }
        else {
          // When the id comes later, it is dropped along with the comma before it. Removing "b"
          // from "a,b,c" (pos 2) joins "a" with ",c" to give "a,c".
          String start = dontShowIds.substring(0,pos-1); // start stripping before comma
          newIds = start + dontShowIds.substring(pos+m_id.length());
        }
        m_generalOptions.m_dontShowMeAgainMessages = newIds;
      }
    }
    try {
      OptionsInterface optIfc =
        (OptionsInterface) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
      optIfc.setOptions(m_generalOptions, this);
    }
    catch (ServerException e) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "couldn't save " + m_id + " dontShowMeAgain system setting.", e);
      }
    }
  }
  
  private int indexOfId(String ids)
  {
    // Position of this dialog's id as a whole comma separated entry, or -1.
    return ("," + ids + ",").indexOf("," + m_id + ",");
  }

  @Override
  public void handleServerEvent(ServerEvent event)
  /*
   * # public void handleServerEvent(ServerEvent event)
   *
   * Parameter(s): event A ServerEvent object
   *
   * Return Value(s): none
   *
   * Description: Handles the server messages
   *
   */
  {
    if (event.m_result.opSuccessful()) {
      if (event instanceof OptionsEvent) {
        OptionsEvent optionsEvent = (OptionsEvent) event;
        if (optionsEvent.m_oh instanceof OptionsGeneralHandler) {
          m_generalOptions = (OptionsGeneralHandler) optionsEvent.m_oh;
          // The option holds message ids separated by commas. If this dialog's id is found there,
          // the box is marked as not to be shown.
          boolean showMe = (indexOfId(m_generalOptions.m_dontShowMeAgainMessages) == -1);
          m_dontShowMeAgain = showMe ? Boolean.FALSE : Boolean.TRUE;
        }
      }
    }
    else {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "Failed to get the General Options from the server");
      }
    }
    // Notifies on success and failure alike, so a thread waiting in getValueFromServer always
    // wakes once a reply arrives.
    synchronized (this) {
      notifyAll();
    }
  }
}
