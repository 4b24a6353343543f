package com.calvavex.wsd.tns.client.dialogs.deviceregistration;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Dialog shown while the device registration data is being sent. It displays
 * a connecting/sending message and allows the user to cancel the send.
 */
public class DeviceRegistrationSendingDlg extends BTDialog implements KeyListener, LayoutConstantsIfc, ActionListener {

   private JButton m_cancelButton;             // Allow user to cancel this operation
   private JTextArea m_textArea;               // Connecting/Sending message

   DeviceRegistrationWizardDlg m_wizard; // Reference to wizard so we can
                                        // call cancel send method

   /**
    * Constructor for creating an instance of this dialog
    * @param frame  The owning frame
    * @param parent The component this dialog is shown over
    * @param wizard The wizard that is sending the registration data
    */
   public DeviceRegistrationSendingDlg(BVCFrame frame, Component parent, DeviceRegistrationWizardDlg wizard) {
      super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.deviceregistration.DeviceRegSend");
      m_wizard = wizard;
      initControls();
      setTitle(SISystemInfo.getSystemInfo().getFullAppName());
      // Controls must exist before packDialog so the dialog is sized around them. The intro
      // message is set first, so the dialog is packed around it.
      setTextConnecting();
      packDialog();
   }

   /**
    * Method which initialises all dialog components and adds them to the main
    * panel here
    */
   private void initControls() {
      getContentPane().setLayout(new GridBagLayout());

      m_textArea = new JTextArea(getLocalString("IDS_LABEL_Sending"));
      // Take the font from one of the swing labels to ensure consistent look
      // and feel
      m_textArea.setFont(new JLabel().getFont());
      // Non-opaque and non-editable so the text area looks like a label while still showing line
      // breaks in the message.
      m_textArea.setOpaque(false);
      m_textArea.setEditable(false);

      m_cancelButton = new JButton(getLocalString("IDS_Cancel"));

      LayoutUtil.constrain(getContentPane(), m_textArea, 0, 0, 1, 1, GridBagConstraints.BOTH,
                           GridBagConstraints.NORTHWEST, 1.0, 1.0, 15, 10, 0, 10);
      LayoutUtil.constrain(getContentPane(), m_cancelButton, 0, 1, 1, 1, GridBagConstraints.NONE,
                           GridBagConstraints.CENTER, 1.0, 1.0, 15, 0,
                           15, 0);

      m_cancelButton.addActionListener(this);
      // windowClosed fires only after the dialog is disposed. The wizard hides it with
      // setVisible(false), which does not fire it, so a finished or failed send does not trigger a
      // cancel from here.
      addWindowListener(new WindowAdapter () {
         public void windowClosed(WindowEvent e) {
            m_wizard.cancelSend();
         }
      });
   }

   /**
    * This method sets the text on this dialog to "Sending"; it is called
    * via the main device registration wizard class.
    */
   public void setTextSending() {
      m_textArea.setText(getLocalString("IDS_LABEL_Sending"));
   }

   /**
    * This method sets the text on this dialog to the introductory
    * message from within the constructor.
    */
   public void setTextConnecting() {
      m_textArea.setText(getLocalString("IDS_LABEL_Intro"));
   }

   /**
    * Processes button actions.
    *
    * @param e The specified ActionEvent
    */
   public void actionPerformed(ActionEvent e) {

      // The wizard is told first. The label, wait cursor and disabled button then show that a
      // cancel is pending, and they stop a second request from this button. This method does not
      // close the dialog.
      if (e.getSource() == m_cancelButton) {
         // Cancel button to cancel the send within the wizard.
         m_wizard.cancelSend();
         m_textArea.setText(getLocalString("IDS_LABEL_Cancelling"));
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         m_cancelButton.setEnabled(false);
      }
   }

   /**
    * This method handles all <code>KeyEvents</code> associated with this dialog.
    *
    * @param e The KeyEvent
    */
   public void keyPressed(KeyEvent e) {

      // Key char 10 is '\n', the character Enter produces. Enter only hides the dialog, and hiding
      // does not fire windowClosed, so the send carries on.
      char c = e.getKeyChar();

      // Return key pressed closes dialog box
      if ((int)c == 10) { // Return code (int)c = 10
         e.consume();
         setVisible(false);
      }
   }

   /**
    * This method ignores <code>keyReleased()</code> events from the
    * <code>keyListener</code> interface that are inherited.
    */
   public void keyReleased(KeyEvent e) {
   }

   /**
    * This method ignores <code>keyTyped()</code> events from the
    * <code>keyListener</code> interface that are inherited.
    */
   public void keyTyped(KeyEvent e) {
   }

   public static void main(String[] args) {
      DeviceRegistrationSendingDlg drg = new DeviceRegistrationSendingDlg(null, null,null);
      drg.show();
   }
}
