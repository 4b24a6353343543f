/*
 * Presents a choice between two device import sources, the OV option and a CSV file whose path is
 * typed or picked with a browse dialog, and records what the user confirmed. The constructor
 * builds the button row and the source panel. A single key listener and one action listener class
 * route Enter, Escape and button clicks to onOK, onCancel, showHelp and onBrowse. onOK closes the
 * dialog only once the CSV path checks out, while onCancel and the window close box always close
 * it with NO_IMPORT. Once the dialog is gone, callers read getSelectedOption and, for CSV_IMPORT,
 * getCSVFilename.
 */
package com.calvavex.wsd.tns.client.dialogs.importdevices;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ImportDevicesDlg extends BTDialog implements KeyListener 
{
    /**
     * These are the results stored in m_selection and returned by getSelectedOption; they differ
     * from the source codes ImportDevicesProgressDlg expects, so main maps one to the other.
     */
    public static int NO_IMPORT = 1;
    public static int OV_IMPORT = 2;
    public static int CSV_IMPORT = 3;

    /**
     * Starts at 0, which matches no constant, until onOK sets OV_IMPORT or CSV_IMPORT or onCancel
     * sets NO_IMPORT; a failed check in onOK leaves it unchanged.
     */
    private int m_selection;

    private JRadioButton m_radioOpenView;
    private JRadioButton m_radioCSV;
    
    private JTextField m_csvTextField;
    private JButton m_browseButton;

    /**
     * Both init methods add to separate BorderLayout regions of the content pane, SOUTH and NORTH,
     * so the order in which they run does not change the layout.
     */
    public ImportDevicesDlg(JFrame frame, Component parent) 
    {
    	super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.importdevices.ImportDevices");

        getContentPane().setLayout(new BorderLayout());

        setTitle(getLocalString("IDS_TITLE_ImportDevices"));

        initSouthButtons();
        initCenterPanel();

        packDialog();
    }

    protected void initCenterPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(getLocalString("IDS_ImportSources")),
            BorderFactory.createEmptyBorder(0, 10, 10, 10)));

        // getBrowsePanel must run first because it creates m_csvTextField and m_browseButton,
        // which the item listener below uses as soon as setSelected fires it at the end of this
        // method.
        panel.add(getBrowsePanel(), BorderLayout.SOUTH);
        panel.add(new JLabel(getLocalString("IDS_ImportFrom")), BorderLayout.NORTH);

        // Add radio buttons
        m_radioOpenView = new JRadioButton(getLocalString("IDS_BTN_OVRadio"));
        m_radioCSV = new JRadioButton(getLocalString("IDS_BTN_CSVRadio"));
        // Only the OV button has a listener; because both buttons share a ButtonGroup, selecting
        // CSV deselects OV and fires this listener too, so the CSV controls are enabled on
        // deselection and disabled on selection.
        m_radioOpenView.addItemListener
        (
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{
					if (m_radioOpenView.isSelected())
					{
						m_csvTextField.setEnabled(false);
						m_browseButton.setEnabled(false);
					}
					else
					{
						m_csvTextField.setEnabled(true);
						m_browseButton.setEnabled(true);
					}
				}
			}
        );

        ButtonGroup bg = new ButtonGroup();
        bg.add(m_radioOpenView);
        bg.add(m_radioCSV);

        // Three rows with an empty label in the middle leave a blank row's height between the two
        // radio buttons.
        JPanel radioButtonPanel = new JPanel(new GridLayout(3, 1, 0, 0));
        radioButtonPanel.setBorder(BorderFactory.createEmptyBorder(10, 50, 0, 0));
        radioButtonPanel.add(m_radioOpenView);
        radioButtonPanel.add(new JLabel()); 
        radioButtonPanel.add(m_radioCSV);
        
        // The FlowLayout wrapper keeps the radio panel at its preferred size instead of letting
        // the WEST region stretch it.
        JPanel buttonWrapperPanel = new JPanel();
        buttonWrapperPanel.add(radioButtonPanel);
	    
	    panel.add(buttonWrapperPanel, BorderLayout.WEST);
        
        getContentPane().add(panel, BorderLayout.NORTH);
        
        // Selecting OV here fires the item listener, so the dialog opens with the CSV field and
        // Browse button disabled.
        m_radioOpenView.setSelected(true);
    }

    /**
     * Builds a one-row GridBag with the path field in column 1 taking all extra width and the
     * Browse button in column 2 at its natural width.
     */
    private JPanel getBrowsePanel()
    {
        JPanel browsePanel = new JPanel();     
        browsePanel.setBorder(BorderFactory.createEmptyBorder(0, 70, 0, 0));
        
        GridBagConstraints cons = new GridBagConstraints();
        GridBagLayout gridBag = new GridBagLayout();

        browsePanel.setLayout(gridBag);
    
        m_csvTextField = new JTextField("", 20);
	    
        m_csvTextField.setMargin(new Insets(2, 2, 2, 2));
	    m_csvTextField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	    // Key presses in the field go to keyPressed, so Enter here confirms the dialog and Escape
	    // cancels it.
	    m_csvTextField.addKeyListener(this);
	    	    
	    m_browseButton = new JButton(getLocalString("IDS_BTN_Browse"));
	    m_browseButton.addActionListener(new ButtonActionListener());
	    m_browseButton.addKeyListener(this);
        
        // One constraints object serves both components; GridBagLayout.setConstraints stores a
        // copy, so the later changes to weightx and gridx affect only the button.
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets = new Insets(0, 5, 0, 5);
        cons.weightx = 1;
        cons.gridx = 1;
        cons.gridy = 0;
        
        gridBag.setConstraints(m_csvTextField, cons);
        browsePanel.add(m_csvTextField);
        
        cons.weightx = 0;
        cons.gridx = 2;
        cons.gridy = 0;

        gridBag.setConstraints(m_browseButton, cons);
	    browsePanel.add(m_browseButton);
        		
		return browsePanel;
    }

    /**
     * Builds the OK, Cancel and Help row, given equal widths by the GridLayout and pushed to the
     * right by the EAST region of the south panel.
     */
    protected void initSouthButtons()
    {
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 0));
        
        JButton ok = new JButton(getDialogString("IDS_BTN_OK"));
        JButton cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
        JButton help = new JButton(getDialogString("IDS_BTN_Help"));

        // Each button gets its own listener instance, and all of them dispatch on the button's
        // action command.
        ok.addActionListener(new ButtonActionListener());
        cancel.addActionListener(new ButtonActionListener());
        help.addActionListener(new ButtonActionListener());

        ok.addKeyListener(this);                                                                
        cancel.addKeyListener(this);
        help.addKeyListener(this);

        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        buttonPanel.add(help);

        JPanel wrapper = new JPanel();
        wrapper.add(buttonPanel);

        southPanel.add(wrapper, BorderLayout.EAST);

        getContentPane().add(southPanel, BorderLayout.SOUTH);
    }

    protected class ButtonActionListener implements ActionListener
    {
        /**
         * A JButton's action command defaults to its label, so each command is compared with the
         * same localized string that labels that button: Browse uses getLocalString because its
         * label came from there, the others use getDialogString. A command that matches none of
         * them does nothing, and the clicked button stays disabled until its handler returns.
         */
        public void actionPerformed(ActionEvent e)
        {
            String cmd = e.getActionCommand(); 
  
            if (cmd.equals(getDialogString("IDS_BTN_OK")))
            {
				((JButton)e.getSource()).setEnabled(false);
                onOK();
                ((JButton)e.getSource()).setEnabled(true);
            }

            if (cmd.equals(getDialogString("IDS_BTN_Cancel")))
            {
				((JButton)e.getSource()).setEnabled(false);
                onCancel();
                ((JButton)e.getSource()).setEnabled(true);
            }                                                           
                                                                               
            if (cmd.equals(getDialogString("IDS_BTN_Help")))
            {
				((JButton)e.getSource()).setEnabled(false);
                showHelp();
                ((JButton)e.getSource()).setEnabled(true);
            }                                                       

            if (cmd.equals(getLocalString("IDS_BTN_Browse")))
            {
				((JButton)e.getSource()).setEnabled(false);
                onBrowse();
                ((JButton)e.getSource()).setEnabled(true);
            }                                                       
        }
    }

    /**
     * This listener is attached to the CSV field, Browse, OK, Cancel and Help, so Enter in any of
     * them runs onOK and Escape runs onCancel; consume stops the component from also handling the
     * key.
     */
    public void keyPressed(KeyEvent e)
    {
        char c = e.getKeyChar();
        
        if (c == KeyEvent.VK_ENTER)
        {
            e.consume();
            onOK();
        }
        if (c == KeyEvent.VK_ESCAPE)
        {
            e.consume();
            onCancel();
        }
    }
    public void keyReleased(KeyEvent e)
    {

    }
    public void keyTyped(KeyEvent e)
    {
    }

    public int getSelectedOption()
    {
        //OpenView=2, Notepad/Spreadsheet=3
        return m_selection;
    }

    public String getCSVFilename()
    {
        return m_csvTextField.getText();
    }

    /**
     * The OV option needs no input. For CSV, an empty path, or one for which File.exists is false,
     * shows a message and keeps the dialog open with m_selection unchanged; for example, a blank
     * field reports IDS_ERR_NoFilename.
     */
    protected void onOK()
    {
        boolean bDismiss = false;

        if (m_radioOpenView.isSelected())
        {
            bDismiss = true;
            m_selection = OV_IMPORT;
        }
        else
        {
            // CSV file import selected, so check entered file name
            String filename = getCSVFilename();

            if (filename.length() == 0)
            {
                OptionPane.showMessageDialog(this, getLocalString("IDS_ERR_NoFilename"));
            }
            else
            {
                File file = new File(filename);
                if (file.exists())
                {
                    bDismiss = true;
                    m_selection = CSV_IMPORT;
                }
                else {
                    OptionPane.showMessageDialog(this, getLocalString("IDS_ERR_FileNotFound"));
                }
            }
        }
        if (bDismiss == true)
        {
            setVisible(false);
            dispose();
        }
    }
    
    protected void onCancel()
    {
        m_selection = NO_IMPORT;
        setVisible(false);
        dispose();
    }

    /**
     * The last argument drops the first two characters of the extension string, so a value such as
     * "*.csv" becomes "csv"; the string must hold at least two characters or substring throws.
     */
    protected void onBrowse()
    {
		FileChooserDialog fileOpenDlg = new FileChooserDialog(m_frame, getLocalString("IDS_BrowseTitle"), 0, 
			"", getLocalString("IDS_CSVExtension"), getLocalString("IDS_CSVExtension").substring(2));

		//
		// If a valid filename is returned set it in the text field ...
		//
		String filename = fileOpenDlg.getFilePathAndName();
        // A null result counts as no choice and leaves whatever path the field already held.
        if (filename != null)
        {
			m_csvTextField.setText(filename);
        }
    }

    /**
     * Closing the window counts as Cancel, so m_selection becomes NO_IMPORT and the closing event
     * is not passed on; every other window event goes to the superclass.
     */
    protected void processWindowEvent(WindowEvent e)
    {        
        switch (e.getID())
        {
            case WindowEvent.WINDOW_CLOSING:
                onCancel();
            break;
            default:
                super.processWindowEvent(e);
            break;
        }
    }

//*********** FOR TEST PURPOSES ONLY *****************
    public static void main(String[] args)
    {
        // In this test harness, a look-and-feel that cannot be loaded is ignored and the default
        // stays in place.
        try
        {
            javax.swing.UIManager.setLookAndFeel(new com.sun.java.swing.plaf.windows.WindowsLookAndFeel());
	    } 
	    catch (Exception e)
	    {
		}
        ImportDevicesDlg dlg = new ImportDevicesDlg(null, null);
        dlg.show();
        
        // Maps the dialog result to the progress dialog's source codes: CSV_IMPORT becomes 2
        // (SOURCE_CSV) and OV_IMPORT stays 1 (SOURCE_HPOV).
        int sel = 1;
        if (dlg.getSelectedOption()!= ImportDevicesDlg.NO_IMPORT)
        {
            if (dlg.getSelectedOption()==ImportDevicesDlg.CSV_IMPORT)
                sel = 2;
            ImportDevicesProgressDlg dlg2 = new ImportDevicesProgressDlg(null,null,sel);
            // The thread starts before show, and updateNumDevices ignores calls while the dialog
            // is not visible, so any tick that lands before it appears is dropped.
            Thread thread = new ProgressUpdateThread(dlg2);
            thread.start();
            dlg2.show();
        }
        System.exit(0);
    }
//****************************************************
}
