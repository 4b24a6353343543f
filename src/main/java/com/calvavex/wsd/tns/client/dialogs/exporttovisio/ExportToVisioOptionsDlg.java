/*
 * Shows a modal-style dialog that collects a target file path and five display toggles before a
 * Visio export, and hands them back to the caller. The constructor derives a default path, builds
 * the filename, button and options panels, and wires Escape and window-close to cancellation. The
 * path can come from typed text or from a nested file chooser; onOK settles it, adds the Visio
 * extension where missing, and asks before overwriting. On success it builds the options object
 * and persists the toggles as sticky settings. Callers then read isCancelled, getFilePath,
 * getFileName and getOptions.
 */
package com.calvavex.wsd.tns.client.dialogs.exporttovisio;

import com.calvavex.wsd.tns.client.commands.exporttovisio.ExportToVisioOptions;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.filechooser.SimpleFileFilter;
import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * This class is the dialog in which the various gui configuration options are
 * set before exporting to Visio.
 */
public class ExportToVisioOptionsDlg extends BTDialog {
    /**
     * Separator placed between a base name and the localized Visio extension when building or
     * checking paths.
     */
    private static String FILE_EXTENSION_SEPARATOR = ".";

    private JCheckBox m_showDeviceIconsCheckBox;
    private JCheckBox m_showDeviceNamesCheckBox;
    private JCheckBox m_showDeviceTypesCheckBox;
    private JCheckBox m_showPortNumbersCheckBox;
    private JCheckBox m_showLinkSymbolsCheckBox;

    /**
     * Read by the nested chooser to preselect whatever path is currently typed.
     */
    JTextField m_filenameField;
    /**
     * Built only when onOK completes; stays null after cancel or after a refused overwrite.
     */
    private ExportToVisioOptions m_options;
    /**
     * Default target shown in the field, and the directory that onOK resolves bare file names
     * against.
     */
    private File m_defaultExportPath;
    /**
     * Chosen target file: set by an approved chooser selection or by onOK, and reset to null when
     * the user declines an overwrite.
     */
    private File m_file;

    /**
     * Starts false and becomes true only through onCancel (Cancel button, Escape or closing the
     * window).
     */
    private boolean m_bCancelled;

    /**
     * Context: Constructor for the particular dialog.
     *
     * @param frame  The parent frame of the dialog.
     * @param parent  The parent container of the dialog.
     * @param atlasPath path of .atlas file (if exists one).
     */
    public ExportToVisioOptionsDlg(JFrame frame, Component parent, String atlasPath) {
        super(frame, parent, ExportToVisioOptionsDlg.class.getName());

        setTitle(getLocalString("IDS_TITLE_ExportToVisio"));
        getContentPane().setLayout(new BorderLayout());

        // The default export path must be computed before the panels are built, because
        // getFilenamePanel reads m_defaultExportPath to fill the text field.
        String path;
        if (atlasPath != null) {
            // Strips the existing extension from the last separator: a path ending in site.atlas
            // becomes site plus the separator plus the Visio extension. With no separator, pos
            // falls back to the full length so the whole path is kept and the extension is
            // appended.
            int pos = atlasPath.lastIndexOf(FILE_EXTENSION_SEPARATOR);
            pos = pos < 0 ? atlasPath.length() : pos;

            path = new StringBuffer().append(atlasPath.substring(0, pos))
                    .append(FILE_EXTENSION_SEPARATOR)
                    .append(getLocalString("IDS_FILE_VisioExtension")).toString();
        } else {
            // Without an atlas file, the default is the localized default file name placed inside
            // a directory located through FileFind.
            File dir = FileFind.findFile(getLocalString("IDS_FILE_DefaultPath"));

            path = new StringBuffer().append(dir.getPath())
                    .append(File.separator)
                    .append(getLocalString("IDS_FILE_DefaultFilename"))
                    .append(FILE_EXTENSION_SEPARATOR)
                    .append(getLocalString("IDS_FILE_VisioExtension")).toString();
        }

        m_defaultExportPath = new File(path);

        m_bCancelled = false;

        JPanel north = getFilenamePanel();
        JPanel south = getControlButtonPanel();
        JPanel center = getOptionsPanel();

        getContentPane().add(south, BorderLayout.SOUTH);
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(center, BorderLayout.CENTER);

        packDialog();

        // Escape is bound at ancestor-of-focused level so it cancels the dialog whichever control
        // holds focus.
        JRootPane rootPane = getRootPane();
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(esc, "escape");
        rootPane.getActionMap().put("escape", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });

        // Closing the window counts as a cancel, so isCancelled reports true instead of leaving
        // m_bCancelled false.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onCancel();
            }
        });
    }

    /**
     * This method is used to create the filename panel.
     *
     * @return The filename panel.
     */
    protected JPanel getFilenamePanel() {
        JPanel north = new JPanel(new BorderLayout());
        north.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Filename")),
                        BorderFactory.createEmptyBorder(10, 10, 10, 10)));

        JPanel panel = new JPanel(new BorderLayout());

        JPanel fileNamePane = new JPanel();
        JLabel labelFileNameField = new JLabel(getLocalString("IDS_LABEL_FileName"));
        m_filenameField = new JTextField(25);
        m_filenameField.setText(m_defaultExportPath.getPath());
        fileNamePane.add(labelFileNameField);
        fileNamePane.add(m_filenameField);

        // Moves the caret to the end once the window opens, so the file name at the tail of a long
        // path is visible in the 25-column field.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                m_filenameField.setCaretPosition(m_filenameField.getText().length());
            }
        });

        panel.add(fileNamePane, BorderLayout.WEST);
        north.add(panel, BorderLayout.NORTH);

        JPanel pane2 = new JPanel(new BorderLayout());
        JPanel fileBrowserPane = new JPanel();
        JButton fileChooserButton = new JButton(getLocalString("IDS_BTN_FileChooser"));
        fileChooserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onFileChooser();
            }
        });
        fileBrowserPane.add(fileChooserButton);
        pane2.add(fileBrowserPane, BorderLayout.EAST);
        north.add(pane2, BorderLayout.SOUTH);

        return north;
    }

    /**
     * This method is used to create the options panel of the dialog.
     *
     * @return The options panel.
     */
    protected JPanel getOptionsPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Options")),
                        BorderFactory.createEmptyBorder(10, 10, 10, 10)));

        m_showDeviceIconsCheckBox = new JCheckBox(getLocalString("IDS_BTN_ShowDeviceIcons"));
        m_showDeviceNamesCheckBox = new JCheckBox(getLocalString("IDS_BTN_ShowDeviceNames"));
        m_showDeviceTypesCheckBox = new JCheckBox(getLocalString("IDS_BTN_ShowDeviceTypes"));
        m_showPortNumbersCheckBox = new JCheckBox(getLocalString("IDS_BTN_ShowPortNumbers"));
        m_showLinkSymbolsCheckBox = new JCheckBox(getLocalString("IDS_BTN_ShowLinkSymbols"));

        // Each toggle is restored from sticky settings keyed by this class and its resource id,
        // defaulting to selected; onOK writes back under the same keys, so the keys must stay in
        // step.
        ApplicationGuiStickySettings appGuiSet = ApplicationGuiStickySettings.getMapSettings();
		m_showDeviceIconsCheckBox.setSelected(appGuiSet.getBooleanValue(ExportToVisioOptionsDlg.class,
                                                                        "IDS_BTN_ShowDeviceIcons", true));

        m_showDeviceNamesCheckBox.setSelected(appGuiSet.getBooleanValue(ExportToVisioOptionsDlg.class,
                                                                        "IDS_BTN_ShowDeviceNames", true));

		m_showDeviceTypesCheckBox.setSelected(appGuiSet.getBooleanValue(ExportToVisioOptionsDlg.class,
                                                                        "IDS_BTN_ShowDeviceTypes", true));
        m_showPortNumbersCheckBox.setSelected(appGuiSet.getBooleanValue(ExportToVisioOptionsDlg.class,
                                                                        "IDS_BTN_ShowPortNumbers", true));

		m_showLinkSymbolsCheckBox.setSelected(appGuiSet.getBooleanValue(ExportToVisioOptionsDlg.class,
                                                                        "IDS_BTN_ShowLinkSymbols", true));

        // Five rows, one for each check box, with 5-pixel gaps.
        JPanel buttonPanel = new JPanel(new GridLayout(5, 1, 5 ,5));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        buttonPanel.add(m_showDeviceIconsCheckBox);
        buttonPanel.add(m_showDeviceNamesCheckBox);
        buttonPanel.add(m_showDeviceTypesCheckBox);
        buttonPanel.add(m_showPortNumbersCheckBox);
        buttonPanel.add(m_showLinkSymbolsCheckBox);

        // A two-column grid holding only one panel, so the check boxes occupy the left half of the
        // area.
        JPanel buttonWrapperPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        buttonWrapperPanel.add(buttonPanel);

        panel.add(buttonWrapperPanel, BorderLayout.CENTER);

        return panel;
    }

    /**
     * This method is used to return the control button panel.
     *
     * @return The control button panel.
     */
    protected JPanel getControlButtonPanel() {
        JPanel south = new JPanel(new BorderLayout());
        // Zero columns lets GridLayout add as many equal-width columns as there are buttons in the
        // single row.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 0, 10, 10));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

        JButton ok = new JButton(getDialogString("IDS_BTN_OK"));
        JButton cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
        JButton help = new JButton(getDialogString("IDS_BTN_Help"));
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        buttonPanel.add(help);

        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOK();
            }
        });

        // Makes Enter trigger onOK whenever the dialog has focus.
        getRootPane().setDefaultButton(ok);

        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });

        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelp();
            }
        });

        south.add(buttonPanel, BorderLayout.EAST);

        return south;
    }

    /**
     * Context: When the fileChooser button is pressed.
     */
    protected void onFileChooser() {
        // The field and m_file change only when the user approves; cancelling the chooser leaves
        // both untouched.
        ExportFileChooser saveVisioFileDialog = new ExportFileChooser(this);

        if(saveVisioFileDialog.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            m_file = saveVisioFileDialog.getSelectedFile();
            m_filenameField.setText(m_file.getPath());
        }
    }

    /**
     * Save dialog that preselects the typed path, filters on the Visio extension, and confirms
     * overwrites before closing.
     */
    private static class ExportFileChooser extends JFileChooser {
        private final ExportToVisioOptionsDlg dialog;

    	public ExportFileChooser(ExportToVisioOptionsDlg dialog) {
    		this.dialog = dialog;

	        File f = new File(dialog.m_filenameField.getText());
	        setSelectedFile(f);
	        setDialogTitle(dialog.getLocalString("IDS_DIALOG_FileChooserTitle"));
	        SimpleFileFilter filter = new SimpleFileFilter();
	        filter.addExtension(dialog.getLocalString("IDS_FILE_VisioExtension"));
	        filter.setDescription(dialog.getLocalString("IDS_FILE_VisioDescription"));
	        setFileFilter(filter);
    	}

        @Override
        public void approveSelection() {
            // Starts as YES so a selection with no existing file is approved without a prompt.
            int result = JOptionPane.YES_OPTION;
            File selectedFile = getSelectedFile();
            String extension = FILE_EXTENSION_SEPARATOR + dialog.getLocalString("IDS_FILE_VisioExtension");
            // Checks containment, not suffix: a path with no occurrence of the separator followed
            // by the Visio extension gets it appended, while one containing that sequence
            // anywhere, even mid-name, is kept unchanged.
            if (selectedFile.getPath().indexOf(extension) < 0) {
                selectedFile = new File(selectedFile.getPath() + extension);
                setSelectedFile(selectedFile);
            }

            // Overwrite check runs on the path after the extension was added, so it tests the file
            // that would actually be written.
            if(selectedFile.exists()) {
                Object[] params = { selectedFile.getPath() };
                String message = dialog.getLocalString("IDS_MESSAGE_FileAlreadyExists", params);
                result = OptionPane.showConfirmDialog(this, message, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            }

            // Calling super only on YES keeps the chooser open after a declined overwrite, letting
            // the user pick another name.
            if (result == JOptionPane.YES_OPTION)
                super.approveSelection();
        }
    }

    /**
     * Context: When the Ok button is pressed.
     */
    protected void onOK() {
        // Validates and resolves the typed path, confirms overwrites, then builds the options and
        // saves the toggles; bContinue stays true only when every step succeeds, and the dialog
        // closes only then.
        String path = m_filenameField.getText();
        boolean bContinue = true;

        if( path != null && path.length() > 0 )
        {
            // Skips the extension and overwrite checks when the text still equals the path just
            // approved in the chooser, since approveSelection already handled both. Any edit after
            // choosing, or typing without the chooser, runs them here.
            if (m_file == null || !path.equals( m_file.getPath() ))
            {
                String extension = getLocalString("IDS_FILE_VisioExtension");

                // Same containment rule as the chooser: the extension is appended only if the
                // separator-plus-extension sequence is absent from the whole path.
                if(path.indexOf(new StringBuffer().append(FILE_EXTENSION_SEPARATOR).append(extension).toString()) < 0)
                    path = new StringBuffer().append(path)
                        .append(FILE_EXTENSION_SEPARATOR)
                        .append(extension).toString();

                m_file = new File(path);

                // A bare name with no directory, such as typing just a file name, is placed in the
                // directory of the default export path instead of the working directory.
                if (m_file.getParent() == null)
                    m_file = new File(m_defaultExportPath.getParent(), path);

                if (m_file.exists())
                {
                    Object[] args = { m_file.getPath() };
                    String errMsg = MessageFormat.format(getLocalString("IDS_MESSAGE_FileAlreadyExists"), args);
                    int answer = OptionPane.showConfirmDialog(m_parent, errMsg,
                                    getLocalString("IDS_TITLE_ExportToVisio"), JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE);
                    // Declining clears m_file so the next OK re-runs these checks instead of
                    // treating the path as accepted.
                    if (answer != JOptionPane.YES_OPTION)
                    {
                        m_file = null;
                        bContinue = false;
                    }
                }
            }
        }
        else
        {
            // An empty field shows a warning and keeps the dialog open.
            OptionPane.showMessageDialog(getParent(),
                                         getLocalString("IDS_MESSAGE_FileNameNotEntered"),
                                         getLocalString("IDS_TITLE_ExportToVisio"),
                                         JOptionPane.WARNING_MESSAGE);
            bContinue = false;
        }

        if (bContinue)
        {
            // Argument order is icons, types, names, ports, links, which differs from the
            // on-screen order where names precede types.
            m_options = new ExportToVisioOptions(m_showDeviceIconsCheckBox.isSelected(),
                                                    m_showDeviceTypesCheckBox.isSelected(),
                                                    m_showDeviceNamesCheckBox.isSelected(),
                                                    m_showPortNumbersCheckBox.isSelected(),
                                                    m_showLinkSymbolsCheckBox.isSelected());

            ApplicationGuiStickySettings appGuiSet = ApplicationGuiStickySettings.getMapSettings();

			appGuiSet.setBooleanValue(ExportToVisioOptionsDlg.class,
                                                                        "IDS_BTN_ShowDeviceIcons", m_options.showDeviceIcons());

            appGuiSet.setBooleanValue(ExportToVisioOptionsDlg.class,
                                                                        "IDS_BTN_ShowDeviceNames", m_options.showDeviceNames());

			appGuiSet.setBooleanValue(ExportToVisioOptionsDlg.class,
                                                                        "IDS_BTN_ShowDeviceTypes", m_options.showDeviceTypes());

			appGuiSet.setBooleanValue(ExportToVisioOptionsDlg.class,
                                                                        "IDS_BTN_ShowPortNumbers", m_options.showPortNumbers());

			appGuiSet.setBooleanValue(ExportToVisioOptionsDlg.class,
                                                                        "IDS_BTN_ShowLinkSymbols", m_options.showLinkSymbols());

            // Persists the toggles immediately so the next dialog instance restores them, then
            // hides and releases the dialog.
            appGuiSet.saveProperties();
            setVisible(false);
            dispose();
        }
    }

    /**
     * Context: When the Cancel button is pressed.
     */
    protected void onCancel() {
        // Marks the dialog cancelled before closing so callers can tell it apart from a successful
        // OK.
        m_bCancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * Context: Is the dialog cancelled.
     *
     * @return true if the dialog cancelled, else false
     */
    public boolean isCancelled() {
        return m_bCancelled;
    }

    /**
     * Context: Get the path of the file
     *
     * @return the path of the file
     */
    public String getFilePath() {
        // Meant to be read only when isCancelled is false; m_file is null until a file has been
        // chosen or confirmed.
        return m_file.getPath();
    }

    /**
     * Context: Get the name of the file
     *
     * @return the name of the file
     */
    public String getFileName() {
        // Same precondition as getFilePath: m_file must have been set by the chooser or by onOK.
        return m_file.getName();
    }

    /**
     * Context: Get the options for the export to visio
     *
     * @return the options for the export to visio
     */
    public ExportToVisioOptions getOptions() {
        // Null unless onOK ran to completion.
        return m_options;
    }
}
