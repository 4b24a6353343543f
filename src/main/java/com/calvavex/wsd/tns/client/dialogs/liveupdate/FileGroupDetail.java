/*
 * Shows the files of one file group in a modal, sortable table where the user sets a load state
 * for each file, and on OK writes those states back to the FileSelect objects. The constructor
 * copies the group's non-null FileSelect objects into m_vFileList. getFileScrollPane then builds
 * the model, sorter and table, and addFileNames adds one row per file in the same order, so a
 * model row index equals a list index. Editing a load cell spreads the value to every file that
 * has the same dependent value. The release-note button fetches the note file, blocks until a
 * server event supplies the options handler, and opens the file with the viewer path taken from
 * those options.
 */
package com.calvavex.wsd.tns.client.dialogs.liveupdate;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileGroup;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelect;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.fetch.download.FileRetriever;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.format.FileSizeFormat;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.gui.table.MultiStateCheckBoxEditor;
import com.calvavex.wsd.tns.util.gui.table.MultiStateCheckBoxRenderer;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FileGroupDetail extends BTDialog implements ButtonPanelListener, ServerEventHandler {

    /**
     * The Class object is resolved once through classForName and cached in the static
     * fileGroupDetailClass field; the logger is named after that class.
     */
    private static Logger s_logger = Logger.getLogger((FileGroupDetail.fileGroupDetailClass == null ? (FileGroupDetail.fileGroupDetailClass = FileGroupDetail.classForName("com.calvavex.wsd.tns.client.dialogs.liveupdate.FileGroupDetail")) : FileGroupDetail.fileGroupDetailClass).getName());

    /**
     * Column indices shared by the table setup and the model; NUMBER_OF_COLUMNS also caps how many
     * columns the sorter may sort on.
     */
    private static final int LOAD_COLUMN = 0;
    private static final int DESCRIPTION_COLUMN = 1;
    private static final int VERSION_COLUMN = 2;
    private static final int SIZE_COLUMN = 3;
    private static final int NUMBER_OF_COLUMNS = 4;

    private JTableWithClickableHeader m_table;
    private TableSorter m_tableSorter;
    private FileGroupTableModel m_dataModel;
    private FileSizeFormat m_fileSizeFormatter = new FileSizeFormat();

    /**
     * The dialog and FileGroupTableModel share this list, and its element at index x belongs to
     * model row x.
     */
    private Vector m_vFileList   = new Vector();
    /**
     * Disabled while displayReleaseNotes runs and enabled again afterwards; updateButtonsState
     * also switches it on each selection change.
     */
    AbstractAction m_releaseNoteAction;


    /**
     * Set by handleServerEvent while holding this dialog's monitor, and read by
     * displayReleaseNotes after getOptions returns.
     */
    private OptionsEnvHandler        m_oh;
    /**
     * getOptions casts this to BVCFrame to reach the server session.
     */
    private Frame                    m_parent;
    private FileRetriever            m_fileRetriever;

    static Class fileGroupDetailClass;

    public FileGroupDetail(JFrame parent, FileGroup fileGroup, String title) {
        super(parent, parent, "com.calvavex.wsd.tns.client.dialogs.liveupdate.FileGroupDetailResource", true);
        this.m_parent = parent;
        this.m_fileRetriever = new FileRetriever();
        FileSelect fS;

        // Null entries are skipped here, so the list holds no nulls and its indices line up with
        // the rows that addFileNames adds.
        for (Iterator iter = fileGroup.iterator(); iter.hasNext(); ) {
            fS = (FileSelect)iter.next();
            if (fS != null) {
                m_vFileList.addElement(fS);
            }
        }

        // The localized prefix, a space and the caller's title are joined; for example, a prefix
        // "Details" with the title "Maps" gives "Details Maps".
        title = new StringBuffer().append(getLocalString("IDS_FILE_DETAIL_Title")).append(" ").append(title).toString();
        this.setTitle(title);

        // Closing the window takes the cancel path, so load edits are not written back to the
        // FileSelect objects.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dismiss();
            }
        });

        // F1 opens the same help topic as the help button, case 2 in buttonFired.
        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_F1) {
                    e.consume();
                    HelpUtil.callHelp(getLocalString("IDS_HLP_FILE_DETAIL"),
                                      getLocalString("IDS_HLP_DETAILS"));
                }
            }
        });

        // Set up GUI Components.
        Container contentPane = this.getContentPane();
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        // Center Panel.
        JPanel center = new JPanel();
        center.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_FILE_DETAIL_Border_Title")),
                                                            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        GridBagLayout centerLayout = new GridBagLayout();
        GridBagConstraints centerCons = new GridBagConstraints();
        center.setLayout(centerLayout);

        centerCons.fill = GridBagConstraints.BOTH;
        centerCons.anchor = GridBagConstraints.EAST;
        centerCons.insets = new Insets(5, 5, 5, 5);

        // Row 0 holds the instructions, spanning both grid columns and stretching horizontally.
        centerCons.gridx = 0; centerCons.gridy = 0;
        centerCons.weightx = 1.0;
        centerCons.gridwidth = 2;
        JTextArea instructions = new JTextArea(getLocalString("IDS_FILE_DETAIL_Instructions"));
        instructions.setOpaque(false);
        instructions.setEditable(false);
        centerLayout.setConstraints(instructions, centerCons);
        center.add(instructions);

        // getFileScrollPane creates m_dataModel and m_table, so it must run before addFileNames,
        // which uses both.
        JScrollPane fileFrame = getFileScrollPane();
        centerCons.gridx = 0; centerCons.gridy = 1;
        centerCons.weighty = 1.0;
        centerLayout.setConstraints(fileFrame, centerCons);
        center.add(fileFrame);

        // Glue in row 2, column 0 takes up the spare width so the release-note button sits alone
        // in column 1.
        Component centerFiller = Box.createHorizontalGlue();
        centerCons.gridx = 0; centerCons.gridy = 2;
        centerCons.gridwidth = 1;
        centerCons.weighty = 0.0;
        centerLayout.setConstraints(centerFiller, centerCons);
        center.add(centerFiller);

        m_releaseNoteAction = new AbstractAction(getLocalString("IDS_FILE_DETAIL_ReleaseNoteButton")) {
            public void actionPerformed(ActionEvent e) {
                m_releaseNoteAction.setEnabled(false);
                displayReleaseNotes();
                m_releaseNoteAction.setEnabled(true);
            }
        };
        JButton releaseNoteButton = new JButton(m_releaseNoteAction);
        centerCons.gridx = 1; centerCons.gridy = 2;
        centerCons.weightx = 0.0;
        centerLayout.setConstraints(releaseNoteButton, centerCons);
        center.add(releaseNoteButton);

        // Button Panel.
        JPanel buttonPanel = new ButtonPanel(this);

        // Add the panels.
        mainPanel.add(center, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        contentPane.add(mainPanel);

        // Filling the rows selects the first row, which fires updateButtonsState and sets the
        // release-note button's enabled state.
        this.addFileNames(m_vFileList);
        this.pack();
        DialogPosition.setPosition(this, this.getParent(), 10);
    }

    /**
     * Copies each row's load value back to the file at the same index: a load of 0 gives download
     * status 0, and any other load gives status 1. The model is read by model row, not by sorted
     * view row, so the order the user sorted by does not matter.
     */
    private void updateFileSelectObjects() {
        Vector fSL = this.m_vFileList;
        FileSelect fS;
        int x;

        for (x = 0; x < fSL.size(); x++) {
            fS = (FileSelect)fSL.get(x);
            if (fS != null) {
                if (this.m_dataModel.getLoad(x).intValue() == 0) {
                    fS.setDownloadStatus(0);
                } else {
                    fS.setDownloadStatus(1);
                }
                fS = null;
            }
        }
        return;
    }

    /**
     * The table views the model through a TableSorter, so any row index taken from the table's
     * selection is a view index and must go through translateRow before it is used on the model or
     * on m_vFileList.
     */
    private JScrollPane getFileScrollPane() {
        m_dataModel = new FileGroupTableModel(this, this.m_vFileList);
        m_tableSorter = new TableSorter(m_dataModel);
        m_tableSorter.setMaxSortColumns(NUMBER_OF_COLUMNS);

        m_table = new JTableWithClickableHeader(m_tableSorter);
        m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtonsState();
            }
        });

        JScrollPane pane = new JScrollPane(m_table);
        pane.setPreferredSize(new Dimension(800, 200));
        pane.setMinimumSize(new Dimension(300, 100));

        // One text renderer instance serves the description, version and size columns.
        TextCellRenderer textRenderer = new com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer();
        TableColumn column = null;
        for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
            column = m_table.getColumnModel().getColumn(i);
            switch (i) {
            case LOAD_COLUMN:
                column.setCellRenderer(new MultiStateCheckBoxRenderer());
                // The editor is given the sorter, so load edits go through it to
                // FileGroupTableModel.setValueAt, which also updates the associated files.
                column.setCellEditor(new MultiStateCheckBoxEditor(m_tableSorter));
                column.setPreferredWidth(75);
                break;
            case DESCRIPTION_COLUMN:
                column.setPreferredWidth(300);
                column.setCellRenderer(textRenderer);
                break;
            case VERSION_COLUMN:
                column.setPreferredWidth(200);
                column.setCellRenderer(textRenderer);
                break;
            case SIZE_COLUMN:
                column.setPreferredWidth(200);
                column.setCellRenderer(textRenderer);
                break;
            default:
                // do nothing!
            }
        }
        return pane;
    }

    /**
     * The button is enabled only when a row is selected and that row's file has a non-empty
     * release note file name; an empty selection or a null or empty name disables it.
     */
    private void updateButtonsState() {
        boolean buttonState = !m_table.getSelectionModel().isSelectionEmpty();
        if (buttonState) {
            int selectedIndex = m_table.getSelectionModel().getLeadSelectionIndex();
            selectedIndex = m_tableSorter.translateRow(selectedIndex);
            FileSelect fileSelect = (FileSelect)m_vFileList.elementAt(selectedIndex);
            String rn = fileSelect.getReleaseNoteFileName();
            if ((rn != null) && (rn.length() > 0)) {
                buttonState = true;
            } else {
                buttonState = false;
            }
        }
        m_releaseNoteAction.setEnabled(buttonState);
    }


    /**
     * Adds one row per non-null file, in list order. Download status 0 shows as load 0, and every
     * other status shows as load 1. Each addRow fires a full data-changed event. At the end the
     * first row is selected.
     */
    private void addFileNames(Vector fSL) {
        if (fSL != null) {
            FileSelect fS;
            int x;

            for (x = 0; x < fSL.size(); x++) {
                fS = (FileSelect)fSL.get(x);
                if (fS != null) {
                    if (fS.getDownloadStatus() == 0) {
                        m_dataModel.addRow(new Integer(0),
                                           fS.getFileDescription(),
                                           fS.getFileVersionString(),
                                           fS.getFileSize());
                    } else {
                        m_dataModel.addRow(new Integer(1),
                                           fS.getFileDescription(),
                                           fS.getFileVersionString(),
                                           fS.getFileSize());
                    }
                    fS = null;
                }
            }
            m_table.getSelectionModel().setSelectionInterval(0,0);
        }

        return;
    }


    /**
     * Hides the dialog and then disposes it; callers decide beforehand whether to commit the
     * edits.
     */
    final void dismiss() {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Button indices come from ButtonPanel: 0 commits the load states and closes, 1 closes without
     * committing, and 2 opens help without closing.
     */
    public void buttonFired(int x) {
        switch (x) {
        case 0:
            updateFileSelectObjects();
            dismiss();
            break;
        case 1:
            dismiss();
            break;
        case 2:
            HelpUtil.callHelp(getLocalString("IDS_HLP_FILE_DETAIL"),
                              getLocalString("IDS_HLP_DETAILS"));
            break;
        default:
            // do nothing!
        }
    }

    /**
     * Works on the lead selected row, mapped from the sorted view to the model index. The busy
     * state covers only the file fetch; the options request and the viewer launch happen after it
     * is cleared.
     */
    final void displayReleaseNotes() {
        int selectedIndex = m_table.getSelectionModel().getLeadSelectionIndex();
        selectedIndex = m_tableSorter.translateRow(selectedIndex);
        FileSelect fileSelect = (FileSelect)m_vFileList.elementAt(selectedIndex);

        setBusy(true);
        File releaseNoteFile =
            m_fileRetriever.retrieveFile(fileSelect.getFileLocation(),
                                         fileSelect.getReleaseNoteFileName());
        setBusy(false);

        StringBuffer releaseNoteFileName = new StringBuffer(fileSelect.getReleaseNoteFileName());

        if (releaseNoteFile != null) {
            releaseNoteFileName.insert(0, File.separatorChar);
            releaseNoteFileName.insert(0,SISystemInfo.getSystemInfo().getDefaultLiveUpdateDirectory());

            // Blocks until handleServerEvent delivers the options handler, whose m_notepad field
            // gives the viewer executable.
            getOptions(true);
            String notePadPath = (m_oh != null) ? m_oh.m_notepad : null;
            if ((notePadPath != null) && (notePadPath.length() != 0)) {
                try {
                    // Each path is passed as its own argument, so a space inside either path
                    // stays part of that path.
                    Runtime.getRuntime().exec(new String[] { notePadPath, releaseNoteFile.getAbsolutePath() });
                } catch (IOException e) {
                    OptionPane.showMessageDialog(this.m_parent, getLocalString("IDS_NOTEPAD_FAILURE"), OptionPane.ERROR_MESSAGE);
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "Failed to launch notepad application for viewing the release note file", e);
                    }
                }
            } else {
                // A missing or empty viewer path shows the same message as a failed launch, but
                // nothing is logged.
                OptionPane.showMessageDialog(this.m_parent, getLocalString("IDS_NOTEPAD_FAILURE"), OptionPane.ERROR_MESSAGE);
            }
        } else {
            // The retriever returned no file, so there is nothing to open.
            OptionPane.showMessageDialog(this.m_parent, getLocalString("IDS_RELEASENOTE_FAILURE"), OptionPane.ERROR_MESSAGE);
        }

        return;
    }

    /**
     * Asks the server's options command to send an OptionsEnvHandler to this dialog; the reply
     * comes back through handleServerEvent. The request is made inside the synchronized block, so
     * a reply on another thread cannot take the monitor and call notifyAll until wait has released
     * it. With wait set to false the call returns at once. Exceptions thrown inside the try are
     * logged, and m_oh keeps whatever value it had before.
     */
    private void getOptions(boolean wait)
    {
    	BVCFrame f = (BVCFrame)m_parent;
        ServerSession server = f.getServer();
        try {
            synchronized(this) {
                OptionsInterface oi = (OptionsInterface)
                server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
                // The options handler arrives through handleServerEvent, which notifies.
                if(wait)
                    wait();
            }
        } catch (Exception e2) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "FileGroupDetail (Remote Exception): Unable to get option handler.", e2);
            }
        }
    }

    /**
     * Events other than OptionsEvent are ignored; an options event stores the handler and wakes
     * the thread waiting in getOptions.
     */
    public void handleServerEvent(ServerEvent ev)
	    throws ServerException
	{
	    if(ev instanceof OptionsEvent)
	    {
	       OptionsEvent oe= (OptionsEvent)ev;
	       synchronized(this) {
	          m_oh = (OptionsEnvHandler)oe.m_oh;
	          notifyAll();
	       }
	    }
	}

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the static logger
     * initializer can use it.
     */
    static Class classForName(String className) {
		try { return Class.forName(className); } catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    /**
     * Keeps one NodeRow per file, in the order of m_vFileList. It reaches back through detail for
     * localized strings, the size formatter, the shared file list and the model used when load
     * values are spread.
     */
    static class FileGroupTableModel extends AbstractTableModel {

        Vector  m_rows;
        Vector  m_files;
        private final FileGroupDetail detail;

        public FileGroupTableModel(FileGroupDetail detail, Vector files) {
            this.detail = detail;
            m_rows = new Vector();
            m_files = files;
        }


        /**
         * Null fields get placeholders so later formatting never sees null: the description and
         * version become a single space, and the size becomes 0. Each call fires a full
         * data-changed event.
         */
        public void addRow(Integer load, String descp, String version, Long size) {
            if (null == descp) {
                descp = new String(" ");
            }
            if (null == version) {
                version = new String(" ");
            }
            if (null == size) {
                size = new Long(0L);
            }

            NodeRow nr = new NodeRow(load, descp, version, size);
            m_rows.addElement(nr);
            this.fireTableDataChanged();
        }


        class NodeRow {

            Integer m_load;
            String m_description;
            String m_version;
            Long   m_size;

            public NodeRow(Integer load, String descp, String version, Long size) {
                this.m_load = load;
                this.m_description = descp;
                this.m_version = version;
                this.m_size = size;
            }
        }


        Integer getLoad(int row) {
            NodeRow nr = (NodeRow)m_rows.elementAt(row);
            return nr.m_load;
        }

        String getDescription(int row) {
            NodeRow nr = (NodeRow)m_rows.elementAt(row);
            return nr.m_description;
        }

        String getVersion(int row) {
            NodeRow nr = (NodeRow)m_rows.elementAt(row);
            return nr.m_version;
        }

        /**
         * Returns the size formatted as text by the dialog's FileSizeFormat, not the raw Long.
         */
        String getSize(int row) {
            NodeRow nr = (NodeRow)m_rows.elementAt(row);
            return this.detail.m_fileSizeFormatter.format(nr.m_size);
        }


        public int getColumnCount() {
            return NUMBER_OF_COLUMNS;
        }

        public int getRowCount() {
            return m_rows.size();
        }

        public String getColumnName(int i) {
            String name = null;
            switch(i) {
            case LOAD_COLUMN:
                name = this.detail.getLocalString("IDS_FILE_TITLE_Load");
                break;
            case DESCRIPTION_COLUMN:
                name = this.detail.getLocalString("IDS_FILE_TITLE_Description");
                break;
            case VERSION_COLUMN:
                name = this.detail.getLocalString("IDS_FILE_TITLE_Version");
                break;
            case SIZE_COLUMN:
                name = this.detail.getLocalString("IDS_FILE_TITLE_Size");
                break;
            default:
                // do nothing!
            }
            return name;
        }

        /**
         * The load column returns its Integer directly; the other columns return Strings. An
         * out-of-range row or an unknown column gives null.
         */
        public Object getValueAt(int row, int col) {
            String retval = null;
            if (row < 0 || row >= this.getRowCount()) {
            } else {
                switch(col) {
                case LOAD_COLUMN:
                    return getLoad(row);
                case DESCRIPTION_COLUMN:
                    retval = getDescription(row); break;
                case VERSION_COLUMN:
                    retval = getVersion(row);     break;
                case SIZE_COLUMN:
                    retval = getSize(row);        break;
                default:
                    // do nothing!
                }
            }
            return retval;
        }

        /**
         * The class is taken from row 0's value, so the load column reports Integer and the other
         * columns report String, which lets the table pick the renderer and editor for each type.
         */
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }


        /**
         * After storing the value, the row's current load is spread to the associated files
         * whatever column was set, although only the load column is editable. A value of the wrong
         * type throws a ClassCastException, which is caught and logged at debug level, and then
         * nothing is spread.
         */
        public void setValueAt(Object value, int row, int col ) {
            if (row < 0 || row >= this.getRowCount()) {
            } else {
                NodeRow nr = (NodeRow)m_rows.elementAt(row);
                try {
                    switch (col) {
                    case LOAD_COLUMN:
                        nr.m_load = (Integer)value;
                        break;
                    case DESCRIPTION_COLUMN:
                        nr.m_description = (String)value;
                        break;
                    case VERSION_COLUMN:
                        nr.m_version = (String)value;
                        break;
                    case SIZE_COLUMN:
                        nr.m_size = (Long)value;
                        break;
                    default:
                        // do nothing!
                    }

                    // Give every file with the same dependent value the same load state
                    // and fire a cell update for each of them.

                    updateFileAssociations(row, nr.m_load);
                } catch (Exception e) {
                    if (s_logger.isEnabledFor(Level.DEBUG)) {
                        s_logger.log(Level.DEBUG, "FileGroupDetail: ClassCastException");
                    }
                }
            }
        }

        public boolean isCellEditable(int row, int col) {
            return LOAD_COLUMN == col;
        }

        /**
         * Compares the edited file's dependent value with every file's dependent value, including
         * its own. For example, with dependent values A, B, A on rows 0 to 2, setting row 0 to
         * load 0 sets rows 0 and 2 to 0 and fires a cell update for each. A null dependent value
         * on either side never matches, so that file changes only its own row.
         */
        private void updateFileAssociations(int row, Integer b) {
            FileSelect fS;
            Vector fSL = this.detail.m_vFileList;
            int x = row;
            fS = (FileSelect)fSL.get(x);
            if (fS != null) {
                String dV = fS.getDependentValue();
                String dV1;
                for (x = 0; x < fSL.size(); x++) {
                    fS = (FileSelect)fSL.get(x);
                    dV1 = fS.getDependentValue();
                    if (dV != null && dV1 != null &&
                        dV.compareTo(fS.getDependentValue()) == 0) {
                        this.detail.m_dataModel.updateCheckBox(x, b);
                        this.fireTableCellUpdated(x, LOAD_COLUMN);
                    }
                }
            }
            return;
        }


        /**
         * Sets the load without firing any event or spreading it further; updateFileAssociations
         * fires the cell update after each call.
         */
        public void updateCheckBox(int row, Integer load) {
            if (row < 0 || row >= this.getRowCount()) {
            } else {
                NodeRow nr = (NodeRow)m_rows.elementAt(row);
                nr.m_load = load;
                m_rows.set(row, nr);
            }
            return;
        }
    }
}
