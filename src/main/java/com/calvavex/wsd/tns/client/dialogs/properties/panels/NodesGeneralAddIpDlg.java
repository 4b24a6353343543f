/*
 * Collects a node's new IPv4 address as four octet fields and accepts it only after three server
 * checks. onOK joins the octets into a dotted string and then calls getSubnet, validateAddress and
 * isDuplicate in that order. Each of those sends an asynchronous server command and polls every 10
 * ms until handleServerEvent writes the reply into the volatile fields. m_result stays CANCEL
 * unless every check passes or the user overrides a failed ping. The key listener filters typing
 * in the octet fields and maps Enter and Escape to OK and Cancel.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.message.MessageDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.database.DatabaseAddToSubnetListEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseIsIpUsedEvent;
import com.calvavex.wsd.tns.server.commands.network.NetworkAccessInterface;
import com.calvavex.wsd.tns.server.commands.network.PingEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class NodesGeneralAddIpDlg extends BTDialog implements KeyListener, ServerEventHandler
  {
  /**
   * Octet fields in address order. keyTyped limits each to three digits.
   */
  JTextField m_ip1;
  JTextField m_ip2;
  JTextField m_ip3;
  JTextField m_ip4;

  JButton m_ok;
  JButton m_cancel;
  JButton m_help;

  /**
   * Built by onOK before any check runs. getSubnet, validateAddress and isDuplicate all read it,
   * so they must not be called before onOK sets it.
   */
  DRIpAddress m_ip;
  /**
   * Set by getSubnet to the id of the first subnet that contains m_ip, or null when no subnet
   * does.
   */
  DRSubnetID  m_subnetId;

  public static final int OK = 0;
  public static final int CANCEL = 1;
  /**
   * Callers read this after the dialog closes. Only the success path at the end of onOK sets it to
   * OK.
   */
  public int m_result = CANCEL;
  
  DRNodeInfo m_nodeInfo;
  Component m_self;
  /**
   * handleServerEvent writes m_pingOK before m_donePing, so once validateAddress sees the flag
   * set, the result is already there. Both are volatile because the reply thread and the polling
   * thread differ.
   */
  volatile boolean m_donePing;
  volatile boolean m_pingOK;
  /**
   * Guards against re-entry, because Enter in any field and the OK button both call onOK.
   */
  boolean m_blockOK;
  /**
   * Same reply/flag pairing as the ping fields, for the duplicate check.
   */
  volatile boolean m_doneDupeCheck;
  volatile boolean m_isDupe;
  /**
   * Stays null until the subnet list reply arrives, so it also serves as getSubnet's done flag.
   * Once loaded it is kept, and later OK attempts reuse it.
   */
  volatile Vector  m_subnets;

  protected synchronized void onOK()
    {
    // Each early return below restores the cursor and clears m_blockOK so the user can correct the
    // address and try again.
    if (m_blockOK == false)
      {
      m_blockOK = true;
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));    // get wait cursor
      String ipStr = ("");
      ipStr += m_ip1.getText();
      ipStr += ".";
      ipStr += m_ip2.getText();
      ipStr += ".";
      ipStr += m_ip3.getText();
      ipStr += ".";
      ipStr += m_ip4.getText();

      m_ip = new DRIpAddress();
      m_ip.setValue(ipStr);
      
      // Runs first because it loads the subnet list. It returns false when no subnet contains the
      // address, when isValidNode rejects it, or when the server command fails.
      if (getSubnet() == false)
        {
        // the IP was not entered on any subnet
        MessageDlg.ShowConfirmDialog(m_self, 1, getLocalString("IDS_LABEL_NoSubnet"));
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        m_blockOK = false;
        return;
        }
      
      // A failed ping is not fatal. Answering Yes continues to the duplicate check, and any other
      // answer returns to editing.
      if ((validateAddress() == false))
        {
        int t = JOptionPane.showConfirmDialog(m_self, getLocalString("IDS_LABEL_PingFailed"), 
                                              getLocalString("IDS_TITLE_PingFailed"), JOptionPane.YES_NO_OPTION);
        if (t != JOptionPane.YES_OPTION)
          {
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          m_blockOK = false;
          return;
          }
        }
      
      // isDuplicate also returns true when the command cannot be sent, so that failure shows the
      // duplicate message too.
      if (isDuplicate() == true)
        {
        // the IP is already in use
        MessageDlg.ShowConfirmDialog(m_self, 2, getLocalString("IDS_LABEL_Duplicate"));
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        m_blockOK = false;
        return;
        }
     
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      m_blockOK = false;
      m_result = OK;
      setVisible(false);
      dispose();
      }
    } // onOK()

  protected boolean isDuplicate()
    {
    // Cleared before the request, so a flag left set by an earlier check cannot end this wait
    // early. The loop below has no timeout and ends only when handleServerEvent sets the flag.
    m_doneDupeCheck = false;
    ServerSession server = ((BVCFrame)m_frame).getServer();
    try
      {
      DatabaseInterface db = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
      db.isIpUsed(m_ip, this);
      }
    catch (Exception ex)
      {
      ServerSession.processException(this, 2, "Failed to use database.isIpUsed() server command.", ex);
      // Treated as "in use" so the address is refused when the check cannot run.
      return true;
      }
    // wait for the reply delivered through handleServerEvent()
    while (m_doneDupeCheck == false)
      {
      try
        {
        Thread.sleep(10);
        }
      catch (Exception ex)
        {}
      }
    return m_isDupe;
    }

  protected JPanel getNorthPanel()
    {
    JPanel north = new JPanel(new GridLayout(1,1));
    north.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // A read-only, wrapping, transparent text area serves as a multi-line label. It takes a plain
    // JPanel's font so it does not show the text area's default font. Its key listener keeps Enter
    // and Escape working while it has focus.
    JTextArea t = new JTextArea(getLocalString("IDS_LABEL_ADDIP_North"));
    t.setOpaque(false);
    t.setEditable(false);
    t.setLineWrap(true);
    t.setWrapStyleWord(true);
    JPanel p = new JPanel();
    t.setFont(p.getFont());
    t.addKeyListener(this);
    north.add(t);
    return north;
    }

  /**
   * Panels are built before setTabOrder, because the tab order refers to the fields and buttons
   * that getCenterPanel and getSouthPanel create.
   */
  public NodesGeneralAddIpDlg(BVCFrame frame, Component helpKeyControl, DRNodeInfo nodeInfo)
    {
    super(frame, helpKeyControl, "com.calvavex.wsd.tns.client.dialogs.properties.panels.NodeGeneral");
    m_nodeInfo = nodeInfo;
    m_self = this;
    setTitle(getLocalString("IDS_TITLE_ADDIP_Frame"));

    JPanel north = getNorthPanel();
    JPanel center = getCenterPanel();
    JPanel south = getSouthPanel();

    Container c = getContentPane();

    c.add(north, BorderLayout.NORTH);
    c.add(center, BorderLayout.CENTER);
    c.add(south, BorderLayout.SOUTH);

    packDialog();
    setTabOrder();
    }

  public void keyPressed(KeyEvent event)
    {
    char c = event.getKeyChar();
    // Enter submits and character 27 (Escape) cancels. Consuming the event keeps the focused
    // component from also handling the key.
    if (c == '\n')
      {
      event.consume();
      onOK();
      }
    if (c == (char)27)
      {
      event.consume();
      onCancel();
      }
    }
    
  protected boolean getSubnet()
    {
    boolean ret = false;
    DRSubnetInfo subnet = null;
    m_subnetId = null;
    // The first call requests the list for this node's id and waits for the reply in
    // handleServerEvent.
    if (m_subnets == null) // don't query server if we've already got the subnet list
      {
      ServerSession server = ((BVCFrame)m_frame).getServer();
      try
        {
        DatabaseInterface db = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
        db.getAddToSubnetList((DRNodeID)m_nodeInfo.getId(), this);
        }
      catch (Exception ex)
        {
        ServerSession.processException(this, 2, "Failed to use database.isIpUsed() server command.", ex);
        // Returns false, so onOK shows the no-subnet message.
        return ret;
        }
      // wait for the reply delivered through handleServerEvent()
      while (m_subnets == null)
        {
        try
          {
          Thread.sleep(10);
          }
        catch (Exception ex)
          {}
        }
      }
    
    // An empty list leaves m_subnetId null, and the method returns false.
    for (int i=0; i<m_subnets.size(); i++)
      {
      subnet = (DRSubnetInfo)m_subnets.elementAt(i);
      if (subnet.isOnSubnet(m_ip) == true)
        {
        m_subnetId = (DRSubnetID)subnet.getId();
        break;
        }
      }

    // The break leaves subnet pointing at the matching element, so isValidNode is checked against
    // that subnet.
    if (m_subnetId != null)
      {
      ret = subnet.isValidNode(m_ip);
      }
    
    return ret;
    }

  public void keyTyped(KeyEvent event)
    {
    char c = event.getKeyChar();
    Component source = event.getComponent();
    if ((source.equals(m_ip1)) || (source.equals(m_ip2)) || (source.equals(m_ip3)) || (source.equals(m_ip4)))
      {
      JTextField tf = (JTextField)source;
      
      // A digit is refused only when the field already holds three characters and nothing is
      // selected. Example: typing into "192" is consumed, but with "2" selected the digit replaces
      // it.
      if (Character.isDigit(c) == true)
        {
        int s = tf.getSelectionStart();
        int e = tf.getSelectionEnd();
        if (tf.getSelectedText() == null)
          if (tf.getText().length() >= 3)
            {
            if (s == e)
              event.consume();
            }
        }
      else
        {
        // Every non-digit is consumed, so the fields hold digits only. A '.' typed in the first
        // three fields moves focus to the next field, but only if the current field is not empty.
        if (((c == '.') && (source != m_ip4)) && (tf.getText().length() != 0))
          source.transferFocus();
        event.consume();
        }
      }
    }
    
  protected boolean validateAddress()
    {
    // Same request-then-poll pattern as isDuplicate, with no timeout.
    m_donePing = false;
    ServerSession server = ((BVCFrame)m_frame).getServer();
    try
      {
      NetworkAccessInterface nw = (NetworkAccessInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.network.NetworkAccessSrvCommand");
      nw.ping(m_ip, this);
      }
    catch (Exception ex)
      {
      ServerSession.processException(this, 2, "Failed to use nw.ping() server command.", ex);
      // onOK treats this the same as a failed ping and asks the user whether to continue.
      return false;
      }
    // wait for the reply delivered through handleServerEvent()
    while (m_donePing == false)
      {
      try
        {
        Thread.sleep(10);
        }
      catch (Exception ex)
        {}
      }
    return m_pingOK;
    }

  public void keyReleased(KeyEvent e)
    {
    }

  protected void onCancel()
    {
    m_result = CANCEL;
    setVisible(false);
    dispose();
    }

  public void handleServerEvent(ServerEvent se)
    {
    // Replies are told apart by event type. Anything other than a ping or subnet-list event is
    // cast as an IP-in-use reply.
    if (se instanceof PingEvent)
      {
      m_pingOK = ((PingEvent)se).getSuccess();
      m_donePing = true;
      } 
    else if (se instanceof DatabaseAddToSubnetListEvent)
      {
      // Setting this non-null ends the wait in getSubnet. That event has no separate done flag.
      m_subnets = ((DatabaseAddToSubnetListEvent)se).getSubnetList();
      }
    else
      {
      m_isDupe = ((DatabaseIsIpUsedEvent)se).isIpUsed();
      m_doneDupeCheck = true;
      }
    } // handleServerEvent()

  protected JPanel getSouthPanel()
    {
    JPanel p = new JPanel(new BorderLayout());
    p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    
    Container c = new JPanel(new GridLayout(1,3,10,10));
    m_ok = new JButton(getDialogString("IDS_BTN_OK"));
    m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
    m_help = new JButton(getDialogString("IDS_BTN_Help"));
    // One listener serves all three buttons and tells them apart by action command, which by
    // default is the button's label text.
    ButtonActionListener bal = new ButtonActionListener();
    m_ok.addActionListener(bal);
    m_cancel.addActionListener(bal);
    m_help.addActionListener(bal);
    // Lets Enter and Escape work while a button has focus.
    m_ok.addKeyListener(this);
    m_cancel.addKeyListener(this);
    m_help.addKeyListener(this);
    c.add(m_ok);
    c.add(m_cancel);
    c.add(m_help);
    p.add(c, BorderLayout.EAST);
    return p;
    }

  protected JPanel getCenterPanel()
    {
    JPanel p = new JPanel();
    Border b = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_ADDIP_Ip"));
    b = BorderFactory.createCompoundBorder(b, BorderFactory.createEmptyBorder(10,5,10,5));
    p.setBorder(b);

    // Four columns wide, which fits the three-digit limit set in keyTyped.
    m_ip1 = new JTextField(4);
    m_ip2 = new JTextField(4);
    m_ip3 = new JTextField(4);
    m_ip4 = new JTextField(4);
    m_ip1.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    m_ip2.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    m_ip3.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    m_ip4.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));

    m_ip1.setMargin(new Insets(2,2,2,2));
    m_ip2.setMargin(new Insets(2,2,2,2));
    m_ip3.setMargin(new Insets(2,2,2,2));
    m_ip4.setMargin(new Insets(2,2,2,2));

    m_ip1.setHorizontalAlignment(SwingConstants.CENTER);
    m_ip2.setHorizontalAlignment(SwingConstants.CENTER);
    m_ip3.setHorizontalAlignment(SwingConstants.CENTER);
    m_ip4.setHorizontalAlignment(SwingConstants.CENTER);

    m_ip1.addKeyListener(this);
    m_ip2.addKeyListener(this);
    m_ip3.addKeyListener(this);
    m_ip4.addKeyListener(this);

    p.add(m_ip1);
    JLabel label = new JLabel(" . ");
    p.add(label);
    p.add(m_ip2);
    JLabel label2 = new JLabel(" . ");
    p.add(label2);
    p.add(m_ip3);
    JLabel label3 = new JLabel(" . ");
    p.add(label3);
    p.add(m_ip4);
    // The outer panel adds padding, with a larger bottom gap, around the titled border.
    JPanel pp = new JPanel();
    pp.setBorder(BorderFactory.createEmptyBorder(5,5,20,5));
    pp.add(p);
    return pp;
    }

  protected void setTabOrder()
    {
    // Tab focus runs through the octets, then OK, Cancel and Help, and wraps back to the first
    // octet, where initial focus is placed.
    m_ip1.setNextFocusableComponent(m_ip2);
    m_ip2.setNextFocusableComponent(m_ip3);
    m_ip3.setNextFocusableComponent(m_ip4);
    m_ip4.setNextFocusableComponent(m_ok);
    m_ok.setNextFocusableComponent(m_cancel);
    m_cancel.setNextFocusableComponent(m_help);
    m_help.setNextFocusableComponent(m_ip1);
    m_ip1.requestFocus();
    }

  protected class ButtonActionListener implements ActionListener
    {
    public ButtonActionListener()
      {
      }

    public void actionPerformed(ActionEvent event)
      {
      String cmd = event.getActionCommand();
      // Compared with the same localized strings used for the button labels, so a label and its
      // check must stay in step. The clicked button is disabled while onOK runs, including its
      // server waits.
      if (cmd.equals(getDialogString("IDS_BTN_OK")))
        {
        ((JButton)event.getSource()).setEnabled(false);
        onOK();
        ((JButton)event.getSource()).setEnabled(true);
        }
      if (cmd.equals(getDialogString("IDS_BTN_Cancel")))
        {
        ((JButton)event.getSource()).setEnabled(false);
        onCancel();
        ((JButton)event.getSource()).setEnabled(true);
        }
      if (cmd.equals(getDialogString("IDS_BTN_Help")))
        {
        ((JButton)event.getSource()).setEnabled(false);
        // Help opens the topic for this dialog by package path and topic name.
        HelpUtil.callHelp("com/calvavex/wsd/tns/client/dialogs/properties/panels", "NodesGeneralAddIpDlgHelp");
        ((JButton)event.getSource()).setEnabled(true);
        }
      }
    }
  

  }
