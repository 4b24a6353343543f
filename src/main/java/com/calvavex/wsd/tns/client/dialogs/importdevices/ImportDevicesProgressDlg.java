/*
 * Shows a running count of imported devices with a Cancel button and reports whether the user
 * stopped the import. The text comes from the IDS_ProgressText pattern through MessageFormat, with
 * the count as argument 0 and a localized source description as argument 1. A worker calls
 * updateNumDevices as devices arrive, may call generatingReport to lock out cancelling, and calls
 * finished to close the dialog; getIsCancelled then tells whether the user closed it. Each of
 * these three calls does nothing while the dialog is not visible.
 */
package com.calvavex.wsd.tns.client.dialogs.importdevices;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImportDevicesProgressDlg extends BTDialog implements KeyListener 
{
    protected JLabel m_textLabel;
    protected String m_formatText;
    protected String m_importSource = "";
    protected JButton m_cancelBtn;
    /**
     * Stays false unless onCancel receives true, which comes from the Cancel button, Escape or the
     * window close box; finished closes the dialog with false.
     */
    protected boolean m_bUserCancelled = false;

    public final static int SOURCE_HPOV = 1;
    public final static int SOURCE_CSV = 2;

    public ImportDevicesProgressDlg(JFrame frame, Component parent, int importSource) 
    {
    	super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.importdevices.ImportDevices");

        getContentPane().setLayout(new BorderLayout());
        setTitle(getLocalString("IDS_TITLE_ImportProgress"));

        m_formatText = getLocalString("IDS_ProgressText");
        // An importSource other than SOURCE_HPOV or SOURCE_CSV leaves m_importSource empty, so
        // argument 1 of the pattern renders blank.
        if (importSource == SOURCE_HPOV)
        {
            m_importSource = getLocalString("IDS_ProgressFromOV");
        }
        else if (importSource == SOURCE_CSV)
        {
            m_importSource = getLocalString("IDS_ProgressFromCSV");
        }

        JPanel textPanel = new JPanel(new BorderLayout());
        textPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // The fixed preferred size keeps the packed dialog from depending on the placeholder label
        // text, which is replaced after packing.
        textPanel.setPreferredSize(new Dimension(300,50));

        m_textLabel = new JLabel("Some test text");
        textPanel.add(m_textLabel, BorderLayout.CENTER);
        getContentPane().add(textPanel, BorderLayout.NORTH);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        JPanel buttonPanel = new JPanel(new GridLayout(1, 1, 10, 0));
        
        m_cancelBtn = new JButton(getDialogString("IDS_BTN_Cancel"));

        m_cancelBtn.addActionListener(new ButtonActionListener());

        m_cancelBtn.addKeyListener(this);                                                                

        buttonPanel.add(m_cancelBtn);

        JPanel wrapper = new JPanel();
        wrapper.add(buttonPanel);

        getContentPane().add(wrapper, BorderLayout.SOUTH);

        packDialog();

        // Shows a count of "0" before any update arrives.
        String intialText = MessageFormat.format(m_formatText, new Object[]{"0", m_importSource});
        m_textLabel.setText(intialText);
    }

    public void updateNumDevices(int newValue)
    {
        if (isVisible())
        {
            // The count goes in as a string rather than a number, so MessageFormat inserts it
            // unchanged: 1234 shows as "1234" with no locale grouping.
            String text = MessageFormat.format(m_formatText, new Object[]{Integer.toString(newValue), m_importSource});
            m_textLabel.setText(text);
        }
    }

    public void finished()
    {
        if (isVisible())
        {
            boolean bUserCancelled = false;
            onCancel(bUserCancelled);
        }
    }

    public void generatingReport()
    {
        if (isVisible())
        {
            // Disabling Cancel also blocks Escape and the window close box, because both check
            // m_cancelBtn.isEnabled.
            m_cancelBtn.setEnabled(false);
            String text = getLocalString("IDS_GeneratingReport");
            m_textLabel.setText(text);
        }
    }

    protected class ButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            String cmd = e.getActionCommand(); 
  
            if (cmd.equals(getDialogString("IDS_BTN_Cancel")))
            {
				((JButton)e.getSource()).setEnabled(false);
                onCancel(true);
                ((JButton)e.getSource()).setEnabled(true);
            }                                                           
        }
    }
    
    protected void onCancel(boolean bUserCancelled)
    {
        m_bUserCancelled = bUserCancelled;
        setVisible(false);
        dispose();
    }

    public boolean getIsCancelled()
    {
        return m_bUserCancelled;
    }

    /**
     * While Cancel is disabled the close request is ignored; in both cases the closing event never
     * reaches the superclass.
     */
    protected void processWindowEvent(WindowEvent e)
    {        
        switch (e.getID())
        {
            case WindowEvent.WINDOW_CLOSING:
                if (m_cancelBtn.isEnabled())
                    onCancel(true);
            break;
            default:
                super.processWindowEvent(e);
            break;
        }
    }

    public void keyPressed(KeyEvent e)
    {
        char c = e.getKeyChar();
        
        if (c == KeyEvent.VK_ESCAPE)
        {
            e.consume();
            if (m_cancelBtn.isEnabled())
                onCancel(true);
        }
    }
    public void keyReleased(KeyEvent e)
    {
    }
    public void keyTyped(KeyEvent e)
    {
    }

}
