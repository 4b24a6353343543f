package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Export As CSV Dialog.
 * 
 * Asks the user whether the event browser should export all events or
 * only the currently displayed ones.
 */
public class ExportAsCsvDialog extends BTDialog {
    /**
     * Values returned by getExportOption; CURRENT is what the dialog starts with.
     */
    public static final int CURRENT = 0;
    public static final int ALL = 1;

    /**
     * Passed to the file chooser without a leading dot.
     */
    protected static final String CSV_EXTENSION = "csv";
    protected static final String DOT = ".";
    /**
     * Joins the map name and the title suffix in the default file name.
     */
    protected static final StringBuffer SEPARATOR = new StringBuffer(" - ");
    public static final String SEP = "\\";

    // private data
    private String m_fileAndPath;

	private JButton m_exportButton;
	private JButton m_cancelButton;
	private JButton m_helpButton;
	private JRadioButton m_allEventsOption;
	private JRadioButton m_currentEventsOption;
	private ButtonGroup m_buttonGroup;
    private JFrame m_frame;


	/**
	 * Creates a new ExportAsCsvDialog
	 * @param parentFrame the dialog's parent frame
	 */
    public ExportAsCsvDialog(JFrame parentFrame) {

        super(parentFrame, parentFrame, "com.calvavex.wsd.tns.util.events.client.browser", true);

        m_frame = parentFrame;
        setTitle(getLocalString("IDS_TITLE_CSVEXPORT"));

        getContentPane().setLayout(new GridBagLayout());

        LayoutUtil.constrain(getContentPane(), getOptionPanel(), 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 0.0,
            0.0, 5, 5, 5, 5);

        LayoutUtil.constrain(getContentPane(), getButtonPanel(), 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.SOUTHEAST, 0.0, 0.0,
            5, 5, 5, 5);

        // Layout must be packed before the tab order is set and the dialog shown, because the
        // constructor ends by making the dialog visible.
        packDialog();

        setTabOrder();
        m_exportButton.requestFocus();

        // Callers read getAbsoluteFileName and getExportOption once the dialog has been hidden by
        // Export or Cancel.
        setVisible(true);
    }

    /**
     * Returns the option panel.
     */
    protected JPanel getOptionPanel() {
        // create radio button panel
        JPanel radioPanel = new JPanel();
        radioPanel.setLayout(new GridBagLayout());
        radioPanel.setBorder(BorderFactory.createCompoundBorder(
                                    BorderFactory.createTitledBorder(
                                    getLocalString("IDS_TITLE_CSVEXPORT_OPTIONSFRAME")),
                                    BorderFactory.createEmptyBorder(2, 2, 2, 2)));

        // add 'Export Current Event Selection' option
        JPanel currentEvents = new JPanel();
        currentEvents.setLayout(new BorderLayout(5, 2));
        m_currentEventsOption = new JRadioButton(getLocalString("IDS_LABEL_CSVEXPORT_CURRENT"));
        JTextArea currentDescr = new
                JTextArea(getLocalString("IDS_TXT_CSVEXPORT_CURRENT"));
        // The description text areas wrap on word boundaries, are read-only and transparent, and
        // borrow the label font so they look like labels under each radio button.
        currentDescr.setWrapStyleWord(true);
        currentDescr.setLineWrap(true);
        currentDescr.setOpaque(false);
        currentDescr.setEditable(false);
        currentDescr.setFont(new JLabel().getFont());
        currentEvents.add(m_currentEventsOption, BorderLayout.NORTH);
        currentEvents.add(currentDescr, BorderLayout.CENTER);
        LayoutUtil.constrain(radioPanel, currentEvents, 0, 0, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
            1.0, 1.0, 0, 5, 0, 0);
            
        // add 'Export All Filtered Events' option
        JPanel filteredEvents = new JPanel();
        filteredEvents.setLayout(new BorderLayout(5, 2));
        JPanel allEvents = new JPanel();
        allEvents.setLayout(new BorderLayout(5, 2));
        m_allEventsOption = new JRadioButton(getLocalString("IDS_LABEL_CSVEXPORT_ALLEVENTS"));
        JTextArea allEventsDescr = new
            JTextArea(getLocalString("IDS_TXT_CSVEXPORT_ALLEVENTS"));
        allEventsDescr.setWrapStyleWord(true);
        allEventsDescr.setLineWrap(true);
        allEventsDescr.setOpaque(false);
        allEventsDescr.setEditable(false);
        allEventsDescr.setFont(new JLabel().getFont());
        allEvents.add(m_allEventsOption, BorderLayout.NORTH);
        allEvents.add(allEventsDescr, BorderLayout.CENTER);
        LayoutUtil.constrain(radioPanel, allEvents, 0, 1, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
            1.0, 1.0, 5, 5, 0, 7);

        // build button group
        m_buttonGroup = new ButtonGroup();
        // The group makes the two options exclusive, so getExportOption only has to check one
        // button.
        m_buttonGroup.add(m_currentEventsOption);
        m_buttonGroup.add(m_allEventsOption);

        // make current events as default
        m_currentEventsOption.setSelected(true);

        return radioPanel;
    }

    /**
     * Return Button panel
     */
    private JPanel getButtonPanel() {
        // GridLayout ignores the BorderLayout constraints below and fills its three equal cells in
        // add order: Export, Cancel, Help.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 10));

        // create the buttons of this button panel
	    m_exportButton = new JButton(getLocalString("IDS_BTN_CSVEXPORT_EXPORT"));
        m_cancelButton = new JButton(getDialogString("IDS_BTN_Cancel"));
        m_helpButton = new JButton(getDialogString("IDS_BTN_Help"));

        m_exportButton.addActionListener(new ButtonActionListener());
        m_cancelButton.addActionListener(new ButtonActionListener());
        m_helpButton.addActionListener(new ButtonActionListener());

        buttonPanel.add(m_exportButton, BorderLayout.EAST);
        buttonPanel.add(m_cancelButton, BorderLayout.EAST);
        buttonPanel.add(m_helpButton, BorderLayout.EAST);

        return buttonPanel;
    }

    /**
     * Focus cycles Export, Cancel, Help, current option, all option and back to Export.
     */
    private void setTabOrder() {
        // button panel
        m_exportButton.setNextFocusableComponent(m_cancelButton);
        m_cancelButton.setNextFocusableComponent(m_helpButton);
        m_helpButton.setNextFocusableComponent(m_currentEventsOption);

        // all other components
        m_currentEventsOption.setNextFocusableComponent(m_allEventsOption);
        m_allEventsOption.setNextFocusableComponent(m_exportButton);
    }

    /**
     * Null before Export succeeds and after Cancel; otherwise the path returned by the file
     * chooser.
     */
    public String getAbsoluteFileName() {
        return m_fileAndPath;
    }

    /**
     * ALL only when the all-events button is selected; any other state reports CURRENT.
     */
    public int getExportOption() {
        if(m_allEventsOption.isSelected())
            return ALL;
        else
            return CURRENT;
    }

    /**
     * The method returns a default file name of the form
     * <ALMSName> - <ressource bundle Title Suffix> where the
     * <ALMSName> is determined using the
     * HealthClientManager.getInstance().getMapName() method and
     * <ressource bundle Title Suffix> is determined using the
     * getTitleSuffix() method of the parent frame.
     *
     * <p>If the ressource bundle Title Suffix is null or empty then
     * <ALMSName> will be returned without the separator and Title
     * Suffix.
     *
     * @return the default filename as described above
     */
    private String getDefaultFileName() {
        //  get ALMS name ...
        String mapName = HealthClientManager.getInstance().getMapName();
        // The map name must not be null, because the StringBuffer constructor throws on null. The
        // cast below also requires the parent frame to be an EventBrowser.
        StringBuffer filename = new StringBuffer(mapName);
        // get the ressource bundle title suffix ...
        String eventTitle = ((EventBrowser) m_frame).getTitleSuffix();
        // build default file name ...
        if (eventTitle != null && !eventTitle.equals("")) {
            // Example: map "North" and suffix "Events" give "North - Events"; with an empty suffix
            // the result is just "North".
            filename = filename.append(SEPARATOR).append(eventTitle);
        }
        return filename.toString();
    }

    public String getHelpSectionName() {
        return getLocalString("IDS_HLP_CSVEXPORT_Section");
    }

    public String getHelpTopicName() {
        return getLocalString("IDS_HLP_CSVEXPORT_Topic");
    }

    /**
     * Handles the export, cancel and help buttons.
     */
    protected class ButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // A button's action command defaults to its label, so dispatch compares it with the
            // same localized strings the buttons were created with; the three labels must differ.
            String cmd = e.getActionCommand(); // get the command

            // for the export button
            if (cmd.equals(getLocalString("IDS_BTN_CSVEXPORT_EXPORT"))) {
                ((JButton)e.getSource()).setEnabled(false);
                // The Export button stays disabled while the file chooser is open, so a second
                // click cannot open another chooser.
                FileChooserDialog exportAsCsvDlg =
                    new FileChooserDialog(m_frame, m_resourceHandler.getString(
                    "IDS_TITLE_CSVEXPORT"), JFileChooser.SAVE_DIALOG,
                    SISystemInfo.getSystemInfo().getDefaultReportDir(),
                    getDefaultFileName(), CSV_EXTENSION);
                m_fileAndPath = exportAsCsvDlg.getFilePathAndName();
                // A null path means the chooser was left without a file; the dialog then stays
                // open for another try.
                if (m_fileAndPath != null) {
                    setVisible(false);
                }
        		((JButton)e.getSource()).setEnabled(true);
            }

            // for the cancel button
            else if (cmd.equals(getDialogString("IDS_BTN_Cancel"))) {
                // Cleared so the caller can tell a cancel from an export.
                m_fileAndPath = null;
                setVisible(false);
            }

            // for the help button
            else if (cmd.equals(getDialogString("IDS_BTN_Help"))) {
                ((JButton)e.getSource()).setEnabled(false);
                // The Help button is disabled while help is shown and enabled again afterwards.
                showHelp();
        		((JButton)e.getSource()).setEnabled(true);
            }
        }
    }
}
