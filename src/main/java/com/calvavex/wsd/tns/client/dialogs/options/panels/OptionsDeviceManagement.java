/*
 * Options panel for picking the device-management access method (web, telnet or admin app) as one
 * of three radio buttons. The constructor asks the server for the environment and the
 * device-management option handlers, blocking on this object's monitor after each request until
 * handleServerEvent() stores the handler and calls notifyAll(). getCenter() then builds the radio
 * buttons and preselects the one matching the fetched value, defaulting to web when none arrived.
 * handleOK() writes the selected choice back into the handler, sends it to the server and tells
 * the options dialog it is done; handleCancel() only reports cancellation.
 */
package com.calvavex.wsd.tns.client.dialogs.options.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsDeviceManagementHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

// ----------------------------------------------------------------------------
// OptionsDeviceManagement
// ----------------------------------------------------------------------------
public class OptionsDeviceManagement extends BTPanel 
  implements ServerEventHandler {
  
  // logger
  private static Logger s_logger = Logger.getLogger(OptionsDeviceManagement.class.getName());
  
  // data
  BVCFrame m_frame;
  OptionsDlg m_parent;
  
  // gui 
  JRadioButton m_radioWeb;
  JRadioButton m_radioTelnet;
  JRadioButton m_radioAdminApp;
  
  // handlers
  OptionsEnvHandler m_oh;
  /**
   * Stays null if the server never delivers a device-management handler; getCenter() and
   * handleOK() both check for that.
   */
  OptionsDeviceManagementHandler m_devoh;

  // ---------------------------------------------------------------- OptionsDeviceManagement
  public OptionsDeviceManagement(BVCFrame frame, OptionsDlg parent) {
    super("com.calvavex.wsd.tns.client.dialogs.options.panels.OptionDeviceManagement");

    // data
    m_frame = frame;
    m_parent = parent;
    ServerSession server = frame.getServer();
    
    // get data from server
    try {
      // The requests are sent while holding this object's monitor; wait() releases it, so the
      // synchronized handleServerEvent() can store the handler and call notifyAll() to wake this
      // thread before the next request is sent.
      synchronized(this) {
        OptionsInterface oi = (OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");

        oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
        wait();

        oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsDeviceManagementHandler", this);
        wait();
      }
    } catch (Exception e) {
      // A failed request is only logged; the panel is still built, with the web option preselected
      // if m_devoh stayed null.
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "OptionsGeneral.init (Remote Exception): Unable to get properties from server.", e);
      }
    }
    
    // layout
    JPanel center = getCenter();
    setLayout(new GridBagLayout());
    GridBagConstraints cons = new GridBagConstraints();
    cons.gridx = 0;
    cons.gridy = 0;
    cons.fill = GridBagConstraints.HORIZONTAL;
    // With weighty 1.0 the single cell takes the spare height, and NORTH anchoring keeps the
    // options group at the top instead of centred.
    cons.anchor = GridBagConstraints.NORTH;
    cons.weightx = 1.0;
    cons.weighty = 1.0;
    cons.insets = new Insets(10,10,10,10);
    this.add(center, cons);
    
    // Must run after getCenter(), which creates the radio buttons it links.
    setTabOrder();
  }

  // ------------------------------------------------------------ setTabOrder
  protected void setTabOrder() {
    // Focus cycles web → telnet → admin app and wraps back to web.
    m_radioWeb.setNextFocusableComponent(m_radioTelnet);
    m_radioTelnet.setNextFocusableComponent(m_radioAdminApp);
    m_radioAdminApp.setNextFocusableComponent(m_radioWeb);
  }
  
  // ----------------------------------------------------------------- getCenter
  protected JPanel getCenter() {
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Border")), 
                    BorderFactory.createEmptyBorder()));
    
    GridBagConstraints cons = new GridBagConstraints();
    GridBagLayout gridBag = new GridBagLayout();
    panel.setLayout(gridBag);

    // labels
    JTextArea t = new JTextArea(getLocalString("IDS_LABEL_NorthText"));
    t.setOpaque(false);
    t.setEditable(false);
    t.setLineWrap(true);
    t.setWrapStyleWord(true);
    t.setFont(new JLabel().getFont());

    // radio
    m_radioWeb = new JRadioButton(getLocalString("IDS_BTN_Web"));
    m_radioTelnet = new JRadioButton(getLocalString("IDS_BTN_Telnet"));
    m_radioAdminApp = new JRadioButton(getLocalString("IDS_BTN_AdminApp"));
    // The group makes the three choices mutually exclusive, so at most one is selected.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(m_radioWeb);
    buttonGroup.add(m_radioTelnet);
    buttonGroup.add(m_radioAdminApp);

    // top text
    cons.fill = GridBagConstraints.HORIZONTAL;
    cons.weightx = 1.0;
    cons.insets = new Insets(5,5,10,5);
    cons.gridx = 0;
    cons.gridy = 0;
    gridBag.setConstraints(t, cons);
    panel.add(t);
    
    // web
    cons.insets = new Insets(0,30,5,0);
    // Each gridy increment puts the next radio button on its own row below the text; the admin-app
    // row has a larger bottom inset to add space under the group.
    cons.gridy ++;
    gridBag.setConstraints(m_radioWeb, cons);
    panel.add(m_radioWeb);
    
    // telnet
    cons.gridy ++;
    gridBag.setConstraints(m_radioTelnet, cons);
    panel.add(m_radioTelnet);
    
    // admin app
    cons.insets = new Insets(0,30,10,0);
    cons.gridy ++;
    gridBag.setConstraints(m_radioAdminApp, cons);
    panel.add(m_radioAdminApp);
    
    // With no fetched handler the switch falls through to the web selection; any value other than
    // TELNET or ADMIN_APP also selects web.
    switch (m_devoh != null ? m_devoh.m_deviceManagement : OptionsDeviceManagementHandler.WEB) {
      case OptionsDeviceManagementHandler.TELNET: // TELNET
        m_radioTelnet.setSelected(true);
        break;
      case OptionsDeviceManagementHandler.ADMIN_APP: // AdminApp
        m_radioAdminApp.setSelected(true);
        break;
      default: // 0=web is default
        m_radioWeb.setSelected(true);
        break;
    }
    
    return panel;
  }
  
  // ------------------------------------------------------------------- OK/Cancel
  public void handleOK(BTDialog dlg) {
    // Options that could not be fetched leave nothing to save.
    if (m_devoh == null) {
      ((OptionsDlg)dlg).doneOK();
      return;
    }

    // The button group allows only one selection, so at most one of these three checks changes the
    // value.
    if (m_radioWeb.isSelected()) {
      m_devoh.m_deviceManagement = OptionsDeviceManagementHandler.WEB; // web
    }
    if (m_radioTelnet.isSelected()) {
      m_devoh.m_deviceManagement = OptionsDeviceManagementHandler.TELNET; // TELNET
    }
    if (m_radioAdminApp.isSelected()) {
        m_devoh.m_deviceManagement = OptionsDeviceManagementHandler.ADMIN_APP; // AdminApp
      }

    // Update server
    ServerSession server = m_frame.getServer();
    try {
      OptionsInterface oi = (OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
      // Sends the modified handler object back with this panel as the event handler.
      oi.setOptions(m_devoh, this);
    } catch (Exception e) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "OptionsGeneral.init (Remote Exception): Unable to get properties from server.", e);
      }
      // On failure doneOK() is not called.
      return;
    }

    ((OptionsDlg)dlg).doneOK();
  }
  public void handleCancel(BTDialog dlg) {
    ((OptionsDlg)dlg).doneCancel();
  }
  
  /**
   * The help topic is read from this panel's localized strings.
   */
  public String getHelpID() { return getLocalString("IDS_HLP_TOPIC");}

  // ----------------------------------------------------------- handleServerEvent
  public synchronized void handleServerEvent(ServerEvent e) {
    // Events that are not OptionsEvent, or that carry another handler type, are ignored and wake
    // no waiting thread.
    if (e instanceof OptionsEvent) {
      OptionsEvent oe = (OptionsEvent) e;
      if (oe.m_oh instanceof OptionsEnvHandler) {
        m_oh = (OptionsEnvHandler) oe.m_oh;
        // Wakes the constructor, which waits on this same object after each getOptions() request.
        notifyAll();
      } else if (oe.m_oh instanceof OptionsDeviceManagementHandler) {
        m_devoh = (OptionsDeviceManagementHandler) oe.m_oh;
        notifyAll();
      }
    }
  }
}
