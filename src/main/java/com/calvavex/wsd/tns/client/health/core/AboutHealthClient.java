package com.calvavex.wsd.tns.client.health.core;

import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutHealthClient extends JDialog
                                      implements
                                      ButtonPanelListener {

  private JLabel m_heading;
  private JLabel m_mainPicture;
  private JLabel m_copyrightMessage;
  private JPanel m_displayPanel;
  private ImageIcon m_picture;
  private String[]  m_buttonNames;
  private ButtonPanel m_okPanel;
  private ResourceBundle m_rb;

  /**
   * Shared by every getInstance call; it stays null until the first dialog is built.
   */
  private static AboutHealthClient m_instance = null;

  private AboutHealthClient(Frame parent) {
    super(parent);
  
    // The bundle must be loaded before any of the ResUtil lookups below read m_rb.
    openResourceBundle();
    m_buttonNames = new String[1];
    m_buttonNames[0] = ResUtil.get(m_rb, "okButton");
    getContentPane().setLayout(new BorderLayout());
    m_displayPanel = new JPanel();
    m_displayPanel.setLayout(new BorderLayout(10, 10));
    m_heading = new JLabel(ResUtil.get(m_rb, "heading"));
    m_picture = ResUtil.getImage(m_rb, "picture");

    m_mainPicture = new JLabel(m_picture);

    m_copyrightMessage = new JLabel(ResUtil.get(m_rb, "copyrightMessage"),
                                    SwingConstants.CENTER);

    m_displayPanel.add(m_heading, BorderLayout.NORTH);
    m_displayPanel.add(m_mainPicture, BorderLayout.CENTER);
    m_displayPanel.add(m_copyrightMessage, BorderLayout.SOUTH);

    m_okPanel = new ButtonPanel(m_buttonNames, this);

    getContentPane().add(m_displayPanel, BorderLayout.CENTER);
    getContentPane().add(m_okPanel, BorderLayout.SOUTH);
    pack();
    setVisible(true);

  }

  private void openResourceBundle() {
    m_rb = ResUtil.getBundle(
                            "com/calvavex/wsd/tns/client/health/core/about",
                             new TaskResult());
  }
                                                                                                                                                               
  /**
   * The ID is ignored because the panel holds only the OK button.
   */
  public void buttonFired(int buttonID) {
    setVisible(false);
  }
  
  /** Get an instance of This Frame. If one has already been created, returns the one already created.
   */ 
  public static AboutHealthClient getInstance(Frame parent)
  {
    // The first call's constructor already makes the dialog visible, so only later calls need
    // setVisible here.
    if (m_instance == null)
      m_instance = new AboutHealthClient(parent);
    else
      m_instance.setVisible(true);
    return m_instance;
  }
}
