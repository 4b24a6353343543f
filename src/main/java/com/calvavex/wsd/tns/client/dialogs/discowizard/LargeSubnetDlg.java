package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.util.resource.FileFind;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Error dialog showing the caller's message above a fixed help hint, with OK and Help buttons;
 * Enter or Escape also closes it.
 */
public class LargeSubnetDlg extends BTDialog implements KeyListener {
    public LargeSubnetDlg(JFrame frame, Component parent, String label) {
        super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");

        setTitle(getLocalString("IDS_LABEL_ERROR"));

        // label is used as the main message to show
        JTextArea messageTextArea = new JTextArea(label);
        // Read-only, transparent text areas with the JLabel font act as labels that wrap at word
        // boundaries.
        Font font = (new JLabel()).getFont();
        messageTextArea.setFont(font);
        messageTextArea.setOpaque(false);
        messageTextArea.setEditable(false);
        messageTextArea.setWrapStyleWord(true);
        messageTextArea.setLineWrap(true);

        JTextArea messageTextArea2 = new JTextArea(getLocalString("IDS_LABEL_SubnetLimit_South"));
        messageTextArea2.setFont(font);
        messageTextArea2.setOpaque(false);
        messageTextArea2.setEditable(false);
        messageTextArea2.setWrapStyleWord(true);
        messageTextArea2.setLineWrap(true);

        // add main message and comments about please see the online help..
        JPanel labelPanel = new JPanel(new GridLayout(2, 1, 10, 10));
        labelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        labelPanel.add(messageTextArea);
        labelPanel.add(messageTextArea2);

        // ok and help buttons
        JButton okButton = new JButton(getDialogString("IDS_BTN_OK"));
        JButton helpButton = new JButton(getDialogString("IDS_BTN_Help"));

        // handle button press
        okButton.addActionListener(new ButtonActionListener());
        helpButton.addActionListener(new ButtonActionListener());

        // handle navigation
        okButton.setNextFocusableComponent(helpButton);
        helpButton.setNextFocusableComponent(okButton);

        // set up key things
        okButton.addKeyListener(this);
        helpButton.addKeyListener(this);

        // do some space on all four sides
        JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 10, 10));
        // GridLayout(1, 0) makes the buttons equal width; the 100-pixel side insets keep them from
        // stretching across the dialog.
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 100, 10, 100));
        buttonPanel.add(okButton);
        buttonPanel.add(helpButton);

        // error icon for West
        // define the icon panel
        JPanel iconPanel = new JPanel();
        // set a border on four sides
        iconPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JOptionPane options = new JOptionPane(null, JOptionPane.ERROR_MESSAGE);
        ImageIcon icon = FileFind.getImageIcon("com/calvavex/wsd/tns/client/dialogs/discowizard/error.gif");
        JLabel iconLabel = new JLabel(icon);
        iconPanel.add(iconLabel);

        // put the parts into the frame
        getContentPane().add(labelPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(iconPanel, BorderLayout.WEST);

        packDialog();

        // give the OK button the focus
        okButton.requestFocus();
    }

    /**
     * Handles the OK and Help buttons
     */
    protected class ButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            String action = evt.getActionCommand();

            // Buttons are told apart by action command, which defaults to the button text, so the
            // OK and Help strings must differ and match the labels set above.
            if (action.equals(getDialogString("IDS_BTN_OK"))) {
                // close this dialog
                ((JButton) evt.getSource()).setEnabled(false);
                // dispose the dialog
                setVisible(false);
                dispose();

                ((JButton) evt.getSource()).setEnabled(true);
            }
            if (action.equals(getDialogString("IDS_BTN_Help"))) {
                ((JButton) evt.getSource()).setEnabled(false);

                // The Help button stays disabled while the help call runs and is re-enabled after
                // it returns.
                HelpUtil.callHelp(getLocalString("IDS_HLP_SectionSubnet"), getLocalString("IDS_HLP_TopicSubnet"));
                ((JButton) evt.getSource()).setEnabled(true);
            }
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Get the key char.
        char keyChar = e.getKeyChar();

        // Enter closes the dialog like OK, even when Help has focus.
        if (keyChar == '\n') {
            // Quick hack for ok because panel is not auto defaulting
            setVisible(false);
            dispose();
        }

        // '\033' is Escape, which also closes the dialog.
        if (keyChar == '\033') {
            setVisible(false);
            dispose();
        }
    }

    public void keyReleased(java.awt.event.KeyEvent keyEvent) {
    }
}
