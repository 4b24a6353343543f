/*
 * Provides the modal alert-manager dialog: it loads the saved alerts from the user alerts file
 * into a sortable two-column table, lets the user add, edit or remove them, and writes the whole
 * list back when OK is pressed. At construction parseFile fills alertVect and dataModel in
 * parallel, and only then does drawGUI wrap the model in a TableSorter and a table, so view rows
 * must be mapped back through the sorter before the model is touched. Add and Edit open an
 * AlertEditor that calls back through addFinished, editFinished or editCancelled, and edittedAlert
 * carries the alert between the click and that callback. OK writes every alert with a unique
 * per-type ID, clears the property cache and tells alertMan and editListener; Cancel, or closing
 * the window, only hides the dialog and notifies editListener.
 */
package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.PropertyManager;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.exception.PropertyManagerException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The main dialog that kicks off the alert framework. From here, the user
 * can choose to add/edit/remove alerts from the alert configuration file.
 */
public class AlertConfig extends BTDialog implements LayoutConstantsIfc, ButtonPanelListener, AlertEditListener {

    /**
     * The logger name comes from this class's Class object, which is looked up once by loadClass
     * and cached in alertConfigClass.
     */
    private static Logger s_logger = Logger.getLogger((AlertConfig.alertConfigClass == null ? (AlertConfig.alertConfigClass = loadClass("com.calvavex.wsd.tns.util.alerts.AlertConfig")) : AlertConfig.alertConfigClass).getName());

    // Gui 
    ButtonPanel buttonPanel = new ButtonPanel(this);
    /**
     * The content pane holds buttonPanel and mainPanel; mainPanel holds headerPanel and topPanel;
     * topPanel holds listPanel (the scrolled table) and actionPanel (Add, Edit and Remove).
     */
    JPanel topPanel = new JPanel();
    JPanel mainPanel = new JPanel();
    JPanel headerPanel = new JPanel();
    JLabel headerLabel = new JLabel();
    JLabel imageLabel = new JLabel();
    JScrollPane scrollpane;
    JTable alertTable;
    JPanel listPanel = new JPanel();
    JPanel actionPanel = new JPanel();

    JButton addButton = new JButton();
    JButton removeButton = new JButton();
    JButton editButton = new JButton();

    /**
     * Each model row is {name, type, alert object}; only two column names are set, and the
     * BaseAlert in column 2 is what edit and remove read back through the sorter.
     */
    TableModel dataModel = new AlertDataModel();
    /**
     * Created in drawGUI over dataModel; the table shows rows in sorted order, so a table row
     * index is a view index that translateRow turns into a model index.
     */
    TableSorter sorter;
    /**
     * True while the table has no rows; setButtonState uses it to keep Edit and Remove off, and
     * removeClicked and editClicked refuse to act while it is set.
     */
    boolean tableEmpty = false;

    ResourceBundle resBundle;
    /**
     * Holds the same BaseAlert objects as dataModel's column 2; okClicked writes from this vector,
     * and exists searches it.
     */
    Vector alertVect = new Vector();

    /**
     * The alert picked in editClicked or removeClicked; editFinished reads it to refresh the row's
     * name once the editor returns.
     */
    BaseAlert edittedAlert;
    VariableProvider varProvider;
    AlertManager alertMan;
    EditListener editListener;

    /**
     * Create the dialog. Query for alert information
     * and populate the dialogs. If the user alerts file
     * can't be read, then simply display a message to the user.
     */
    public AlertConfig(JFrame owner,
                       VariableProvider vars,
                       AlertManager aMan,
                       EditListener el) {
                      
        // The owner frame is passed twice and the alerts resource file names the dialog's
        // resources; resBundle must be set before parseFile because its error message reads from
        // it.
        super(owner, owner, AlertUtil.RESOURCEFILE, true);
        varProvider = vars;
        alertMan = aMan;
        editListener = el;

        resBundle = AlertUtil.getResBundle();

        // parseFile must run before drawGUI, since it adds the rows that drawGUI counts to choose
        // between selecting row 0 and marking the table empty.
        if (parseFile()) {

            addKeyListener(
                new KeyAdapter() {    
                    public void keyPressed(KeyEvent e) {
                        // F1 is consumed so no other listener handles it, and it opens the same
                        // help as the Help button.
                        if (e.getKeyCode() == KeyEvent.VK_F1) {
                            e.consume();
                            showHelp();
                        }
                    }
                });

            setTitle(ResourceFormatter.get(resBundle, "AlertConfiguration"));

            // draw the GUI
            drawGUI();

            // set other attributes of the dialog
            setResizable(true);
            pack();
        } else {
            // With no readable alerts file the user has already seen a message from parseFile; the
            // dialog is left hidden and its GUI is never built.
            setVisible(false);
        }
    }

    /**
     * Reads the stored alerts from disk.
     *
     * @returns true if the parse was successful
     */
    private boolean parseFile() {
        
        // AlertTypes is a comma list of type keys; each key is also a property in the user file
        // whose value is a comma list of alert IDs of that type.
        String types = PropertyManager.getProperty(AlertUtil.getUserFile(), "AlertTypes");

        // A null value means the property, or the whole file, could not be read; returning false
        // makes the constructor skip building the GUI.
        if (types == null) {
            OptionPane.showMessageDialog(getParent(), 
                                                   ResourceFormatter.get(resBundle, "NoUserAlertsFile"));
            return false;
        }

        // get the types of alerts and load them into the vector
        String[] alertKeys = AlertUtil.tokenize(types, ",");
        int i;
        for (i = 0;i < alertKeys.length;i++) {

            // For example, with AlertTypes=A,B the loop reads property A for A's IDs, then
            // property B.
            String alertList = PropertyManager.getProperty(AlertUtil.getUserFile(), alertKeys[i]);

            // get the individual alerts for the current type
            String[] alertListKeys = AlertUtil.tokenize(alertList, ",");

            // Create the alert classes and read them in from the user file
            Class alertClass;
            try {
                // The implementing class for a type is named in the type file under the type key
                // plus AlertClass, so type A is looked up as AAlertClass.
                alertClass = Class.forName(PropertyManager.getProperty(AlertUtil.TYPEFILE, alertKeys[i]
                    + "AlertClass"));
            } catch (Exception e) {
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log(Level.DEBUG, "Alert System exception: ", e);
                    s_logger.log(Level.DEBUG, "Can't find key " + alertKeys[i] + "AlertClass in TYPEFILE");
                }
                // A type whose class cannot be found or loaded is skipped with all its alerts, and
                // is logged only at DEBUG level.
                continue;
            }
            for (int j = 0;j < alertListKeys.length;j++) {
                // install the new alert
                BaseAlert newAlert;
                try {
                    // Each alert needs a public no-argument constructor; an alert that fails to
                    // instantiate is dropped, and the other alerts of its type still load.
                    newAlert = (BaseAlert) alertClass.newInstance();
                } catch (Exception e) {
                    if (s_logger.isEnabledFor(Level.DEBUG)) {
                        s_logger.log(Level.DEBUG, "Alert System Instantiation error : ", e);
                    }
                    continue;
                }
                // The ID must be set before readAlert, which reads this alert's settings from the
                // user file; createPanel gets this dialog as its owner.
                newAlert.setID(alertListKeys[j]);
                newAlert.createPanel(this);
                newAlert.readAlert(AlertUtil.getUserFile());
                newAlert.setEnabled(true);
                alertVect.addElement(newAlert);
              
                // Row layout matches addFinished: name, type, then the alert object itself.
                Object[] newRow = new Object[3];
                newRow[0] = newAlert.getName();
                newRow[1] = newAlert.getType();
                newRow[2] = newAlert;
                ((AlertDataModel) dataModel).addRow(newRow);
            }
        }

        // True even if every type was skipped, in which case the dialog opens with an empty list.
        return true;
    }

    /**
     * Draw the gui of the dialog
     */
    private void drawGUI() {

        // Each LayoutUtil.constrain call adds its second argument to the container in its first,
        // with grid position, fill, anchor, weights and insets given by the numbers that follow.
        getContentPane().setLayout(new GridBagLayout());
        topPanel.setLayout(new GridBagLayout());

        // add the button panel at the bottom
        LayoutUtil.constrain(getContentPane(),
                                           buttonPanel,
                                           0,
                                           1,
                                           1,
                                           1,
                                           GridBagConstraints.VERTICAL,
                                           GridBagConstraints.EAST,
                                           1.0,
                                           0.0,
                                           10,
                                           0,
                                           10,
                                           10);

        mainPanel.setLayout(new GridBagLayout());
        LayoutUtil.constrain(getContentPane(),
                                           mainPanel,
                                           0,
                                           0,
                                           1,
                                           1,
                                           GridBagConstraints.BOTH,
                                           GridBagConstraints.NORTH,
                                           1.0,
                                           1.0,
                                           0,
                                           0,
                                           0,
                                           0);

        LayoutUtil.constrain(mainPanel,
                                           topPanel,
                                           0,
                                           1,
                                           1,
                                           1,
                                           GridBagConstraints.BOTH,
                                           GridBagConstraints.NORTH,
                                           1.0,
                                           0.8,
                                           0,
                                           0,
                                           0,
                                           0);

        headerPanel.setLayout(new GridBagLayout());

        headerLabel.setText(ResourceFormatter.get(resBundle, "ManagerHeader"));
        imageLabel.setIcon(ResourceFormatter.getImage(resBundle, "ManagerIcon"));
        JLabel alertListHeader = new JLabel(ResourceFormatter.get(resBundle, "SetupListTitle"));

        LayoutUtil.constrain(headerPanel,
                                           headerLabel,
                                           1,
                                           0,
                                           1,
                                           1,
                                           GridBagConstraints.BOTH,
                                           GridBagConstraints.CENTER,
                                           1.0,
                                           1.0,
                                           0,
                                           10,
                                           0,
                                           0);

        LayoutUtil.constrain(headerPanel,
                                           imageLabel,
                                           0,
                                           0,
                                           1,
                                           1,
                                           GridBagConstraints.NONE,
                                           GridBagConstraints.NORTH,
                                           0.0,
                                           1.0,
                                           10,
                                           10,
                                           0,
                                           10);

        LayoutUtil.constrain(headerPanel,
                                           alertListHeader,
                                           0,
                                           1,
                                           1,
                                           1,
                                           GridBagConstraints.NONE,
                                           GridBagConstraints.NORTH,
                                           0.0,
                                           1.0,
                                           10,
                                           10,
                                           5,
                                           10);

        LayoutUtil.constrain(mainPanel,
                                           headerPanel,
                                           0,
                                           0,
                                           1,
                                           1,
                                           GridBagConstraints.BOTH,
                                           GridBagConstraints.NORTH,
                                           1.0,
                                           0.0,
                                           0,
                                           0,
                                           0,
                                           0);

        // Names are set on the model before the sorter and table are built over it.
        String[] columnNames = {ResourceFormatter.get(resBundle, "Name"),
                                ResourceFormatter.get(resBundle, "Type")};
        ((AlertDataModel) dataModel).setColumnNames(columnNames);
        // The sorter wraps the already-filled model; sorting and row translation go through it
        // from here on.
        sorter = new TableSorter(dataModel);

        // The table views the sorter, not dataModel, so clicking a header reorders view rows
        // without touching the model.
        alertTable = new JTableWithClickableHeader(sorter);
        alertTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // With cell and column selection off and row selection single, a selection is always one
        // whole row.
        alertTable.setCellSelectionEnabled(false);
        alertTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        alertTable.setPreferredScrollableViewportSize(new Dimension(300, 200));
        alertTable.setColumnSelectionAllowed(false);
        alertTable.setRowSelectionAllowed(true);

        // String cells are drawn by TextCellRenderer; the String Class object is looked up once
        // and cached in stringClass.
        alertTable.setDefaultRenderer(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, new TextCellRenderer());
        // Added before the first row is selected, so that selection already updates the Edit and
        // Remove state.
        alertTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged (ListSelectionEvent e) {
                updateAlertButtonsState();
            }
        });

        // With no rows nothing is selected and the listener never fires, so Edit and Remove start
        // enabled; the tableEmpty guards in removeClicked and editClicked cover this case.
        if (alertTable.getRowCount() == 0) {
            tableEmpty = true;
        } else {
            alertTable.setRowSelectionInterval(0, 0);
        }

        scrollpane = new JScrollPane(alertTable);
        // The preferred size matches the table's preferred viewport size of 300 by 200, and the
        // minimum keeps the list visible when the dialog shrinks.
        scrollpane.setPreferredSize(new Dimension(300, 200));
        scrollpane.setMinimumSize(new Dimension(150, 100));
        listPanel.setLayout(new GridBagLayout());
        LayoutUtil.constrain(listPanel,
                                           scrollpane,
                                           0,
                                           0,
                                           1,
                                           1,
                                           GridBagConstraints.BOTH,
                                           GridBagConstraints.CENTER,
                                           1.0,
                                           1.0,
                                           0,
                                           10,
                                           10,
                                           10);

        LayoutUtil.constrain(topPanel,
                                           listPanel,
                                           0,
                                           0,
                                           1,
                                           2,
                                           GridBagConstraints.BOTH,
                                           GridBagConstraints.CENTER,
                                           1.0,
                                           1.0,
                                           0,
                                           0,
                                           0,
                                           0);

        // Set up the alert action buttons
        actionPanel.setLayout(new GridBagLayout());

        // Labels come from the resource bundle, so the text is localised.
        addButton.setText(ResourceFormatter.get(resBundle, "Add"));
        removeButton.setText(ResourceFormatter.get(resBundle, "Remove"));
        editButton.setText(ResourceFormatter.get(resBundle, "Edit"));
        LayoutUtil.constrain(actionPanel,
                                           addButton,
                                           0,
                                           0,
                                           1,
                                           1,
                                           GridBagConstraints.HORIZONTAL,
                                           GridBagConstraints.NORTH,
                                           0.0,
                                           0.0,
                                           0,
                                           0,
                                           10,
                                           10);
        LayoutUtil.constrain(actionPanel,
                                           editButton,
                                           0,
                                           1,
                                           1,
                                           1,
                                           GridBagConstraints.HORIZONTAL,
                                           GridBagConstraints.NORTH,
                                           0.0,
                                           0.0,
                                           0,
                                           0,
                                           10,
                                           10);
        LayoutUtil.constrain(actionPanel,
                                           removeButton,
                                           0,
                                           2,
                                           1,
                                           1,
                                           GridBagConstraints.HORIZONTAL,
                                           GridBagConstraints.CENTER,
                                           0.0,
                                           0.0,
                                           0,
                                           0,
                                           0,
                                           10);
        // The small horizontal weight gives nearly all extra width to listPanel, which shares
        // topPanel with this column of buttons.
        LayoutUtil.constrain(topPanel,
                                           actionPanel,
                                           1,
                                           0,
                                           1,
                                           1,
                                           GridBagConstraints.NONE,
                                           GridBagConstraints.NORTH,
                                           0.05,
                                           1.0,
                                           10,
                                           0,
                                           0,
                                           0);

        // Each button delegates to a private handler; the ActionEvent is passed on but none of the
        // handlers reads it.
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeClicked(e);
            }
        });

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addClicked(e);
            }
        });

        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editClicked(e);
            }
        });
    }
    
    /***************************** BUTTON PANEL PRESSED METHOD *******************************/
    /** 
     * A button on the dialog's button panel has been pressed
     * (0 = OK, 1 = Cancel, 2 = Help).
     */
    public void buttonFired(int butNum) {
        // Any other button number is ignored.
        switch (butNum) {
        case 0:
            okClicked();
            break;
        case 1:
            cancelClicked();
            break;
        case 2:
            showHelp();
            break;
        }
    }
    
    /**
     * Writes the current configuration of alerts to the alert config file.
     */
    private void okClicked() {
        
        // Maps each alert type to a StringBuffer of the comma-separated IDs already written for
        // that type; this is both the uniqueness check and the source of the index lines written
        // after the alerts.
        Hashtable alertTypes = new Hashtable(20);

        // open up the user alerts file for writing
        File file = FileFind.findFile(AlertUtil.getUserFile());
        // If the file is not writable the user is told and the dialog stays open with its edits
        // kept.
        if (file.canWrite() == false) {
            OptionPane.showMessageDialog(getParent(), 
                                                   ResourceFormatter.get(resBundle,
                "CantWriteUserAlerts"));
            return;
        }

        FileOutputStream out;
        try {
            // Opening without append truncates the file, so the complete alert list is rewritten
            // on every OK.
            out = new FileOutputStream(file.getAbsolutePath(), false);
            // An empty list writes only an empty AlertTypes line, so the file is reset to no
            // alerts.
            if (alertVect.size() != 0) {
                for (int i = 0;i < alertVect.size();i++) {
                    BaseAlert alert = (BaseAlert) alertVect.elementAt(i);
                    StringBuffer alertString;

                    // Build the key from the alert name.
                    // Check to make sure this is a unique key, append a number
                    // if need be
                    alertString = (StringBuffer) alertTypes.get(alert.getType());
                    // The ID is derived from the current name, so renaming an alert changes the ID
                    // it is saved under.
                    String alertId = alert.createID(alert.getName());
                    if (alertString != null) {
                        // check if this is a unique id
                        boolean found = false;
                        StringTokenizer alertIds = new StringTokenizer(alertString.toString(), ",");
                        while (alertIds.hasMoreTokens() && found == false) {
                            String alertName = alertIds.nextToken();
                            // An exact token match is required; a plain substring of another ID
                            // does not count.
                            if (alertName.equals(alertId)) {
                                found = true;
                            }
                        }

                        // The loop tries suffixes 1, 2, 3 and so on: if two earlier alerts of this
                        // type produced ID X and X1, then X and X1 are both taken, X2 is free, and
                        // this alert gets X2.
                        if (found) {
                            // build a new key
                            int index = 0;
                            boolean uniqueID = false;
                            while (uniqueID == false) {
                                index++;
                                StringTokenizer moreAlertIds = new StringTokenizer(alertString.toString(), ",");
                                found = false;
                                while (moreAlertIds.hasMoreTokens() && found == false) {
                                    String alertName = moreAlertIds.nextToken();
                                    if (alertName.equals(alertId + Integer.toString(index))) {
                                        found = true;
                                    }
                                }
                                uniqueID = !found;
                            }
                            
                            // Sure this has been a unique key, set it in the alert
                            alertId += Integer.toString(index);
                        }
                    }
                    
                    // The ID is set on the alert before writeAlert so the block written to the
                    // file carries the deduplicated ID.
                    alert.setID(alertId);
                    alert.writeAlert(out);
                    // A newline separates each alert's block from the next.
                    out.write("\n".getBytes());

                    // Add this alert item to the hashtable so we can write it to the user file
                    if (!alertTypes.containsKey(alert.getType())) {
                        // Use a StringBuffer so we can save memory on repetitive string appends
                        alertTypes.put(alert.getType(), new StringBuffer(alertId));
                    } else {
                        ((StringBuffer) alertTypes.get(alert.getType())).append("," + new StringBuffer(alertId));
                    }
                }

                // Write out the types of alerts
                // Format:   AlertTypes=<alert type>,<alert type>...
                Enumeration keys = alertTypes.keys();
                // Hashtable.keys has no defined order, so the order of types and index lines in
                // the file can change between saves.
                StringBuffer types = new StringBuffer("AlertTypes=");
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    types.append(key + ",");
                    
                    // Write out the entries for the key
                    // Format: <Alert type>=<Alert ID>,<Alert ID>...
                    // Do this now to avoid checking the number of entries
                    out.write((key + "=" + alertTypes.get(key) + "\n").getBytes());
                }
                // Drops the trailing comma; the list here is non-empty, so at least one type was
                // appended.
                types.setLength(types.length() - 1);
                // The AlertTypes line goes last, after the alert blocks and per-type index lines.
                out.write(("\n" + types + "\n").getBytes());
            } else {
                out.write("AlertTypes=\n".getBytes());
            }

            // The stream is closed only on this success path; the IOException branch below returns
            // without closing it.
            out.close();

            // Force the property manager to reload the user alerts file
            try {
                // Clears the cached copy so the next PropertyManager read of the user file sees
                // the new contents; if the file is not cached, this is only logged.
                PropertyManager.uncachePropertyFile(AlertUtil.getUserFile());
            } catch (PropertyManagerException e) {
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                    s_logger.log(Level.DEBUG, "Odd, can't find property file");
                }
            }

        } catch (IOException e) {
            // An IOException is reported to the user, and the dialog stays open so the edits are
            // kept.
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                // The IOException is logged at DEBUG level only; the user sees the generic
                // cannot-write message.
                s_logger.log(Level.DEBUG, "IOException :", e);
            }
            OptionPane.showMessageDialog(getParent(), 
                                                   ResourceFormatter.get(resBundle,
                "CantWriteUserAlerts"));
            return;
        }
        
        // Runs only after a successful write: alertMan rebuilds its list from the new file, then
        // the dialog hides and the outside editListener is notified.
        alertMan.updateList();
        setVisible(false);
        editListener.editFinished();
    }
    
    /**
     * Ignores changes to the configuration of alerts
     */
    private void cancelClicked() {
        // Edits exist only in memory, so hiding without writing discards them; editListener is
        // still notified, as after OK.
        setVisible(false);
        editListener.editFinished();
    }

    public void showHelp() {
    
        // ManagerDialogHelp is the help key for this dialog; the F1 key and the Help button both
        // end up here.
        AlertUtil.helpClicked("ManagerDialogHelp");
    }
    
    /********************************* MAIN BUTTON METHODS ***********************************/
    /**
     * Pulls up an AlertEditor dialog in order to create a new alert
     *
     * @param e Parameter passed in from the pushed button
     */
    private void addClicked(ActionEvent e) {
        // Buttons stay disabled while the editor is open, and are re-enabled by addFinished or
        // editCancelled when it reports back.
        disableButtons();

        // This dialog is passed as the AlertEditListener, so the editor reports through
        // addFinished, editCancelled and exists.
        AlertEditor editor = new AlertEditor((JFrame) this.getOwner(), (AlertEditListener) this, varProvider);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = editor.getSize();
        // Centres the editor on the screen: a 400 by 300 editor on a 1280 by 1024 screen is placed
        // at (440, 362).
        editor.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        editor.show();
    }

    /**
     * Removes an alert from the dialog
     *
     * @param e Parameter passed in from the pushed button
     */
    private void removeClicked(ActionEvent e) {
        
        // A view index in sorted order, or -1 when nothing is selected.
        int selectedRow = alertTable.getSelectedRow();
        
        if (alertVect.size() == 0 || selectedRow == -1 || tableEmpty) {
            OptionPane.showMessageDialog(getParent(), 
                                                   ResourceFormatter.get(resBundle, "SelectSomething"));
            return;
        }
        disableButtons();
        // Column 2 is read through the sorter, so the view index directly gives the alert shown on
        // that row.
        edittedAlert = (BaseAlert) sorter.getValueAt(selectedRow, 2);
        
        int reply = OptionPane.showConfirmDialog(getParent(), 
                                                          ResourceFormatter.get(resBundle, "AreYouSure"),
                                          OptionPane.YES_NO_OPTION);

        // Any reply other than YES_OPTION counts as a refusal, and nothing is removed.
        if (reply != OptionPane.YES_OPTION) {
            enableButtons();
            return;
        }
     
        // Removes the alert by identity from the vector, then removes the model row found by
        // translating the view index, so both stay in step whatever the sort order.
        alertVect.removeElement(edittedAlert);
        int mappedRow = sorter.translateRow(selectedRow);
        ((AlertDataModel) dataModel).removeRow(mappedRow);
        ((AlertDataModel) dataModel).fireTableDataChanged();

        if (alertTable.getRowCount() != 0) {
            // Selection moves to the row above the removed one; removing view row 3 selects row 2,
            // and removing row 0 selects the new row 0.
            if (selectedRow == 0) {
                selectedRow = 1;
            }
            alertTable.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
            // Selects every column so the whole row is highlighted.
            alertTable.setColumnSelectionInterval(0, alertTable.getColumnCount() - 1);
        } else {
            // After the last row is removed, enableButtons below leaves Edit and Remove disabled
            // because tableEmpty is set.
            tableEmpty = true;
        }
        enableButtons();
    }

    /**
     * Pulls up an AlertEditor dialog in order to edit an existing alert
     *
     * @param e Parameter passed in from the pushed button
     */
    private void editClicked(ActionEvent e) {
       
        // Disabled first, then enabled again on the error path; on success they stay disabled
        // until the editor reports back.
        disableButtons();

        if (alertTable.getSelectedRow() == -1 || tableEmpty) {
            OptionPane.showMessageDialog(getParent(), 
                                                   ResourceFormatter.get(resBundle,
                "SelectSomething"));
            enableButtons();
            return;
        }
        // The selected alert is kept in edittedAlert so editFinished can read its new name after
        // the editor changes it.
        edittedAlert = (BaseAlert) sorter.getValueAt(alertTable.getSelectedRow(), 2);
        // This constructor takes the existing alert, which the editor changes in place; alertVect
        // holds the same object, so no replacement is needed.
        AlertEditor editor = new AlertEditor((JFrame) this.getOwner(), (AlertEditListener) this, varProvider, edittedAlert);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = editor.getSize();

        editor.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        editor.setVisible(true);
    }
    
    /*************************************** EDIT LISTENER METHODS ********************************/
    /**
     * The Edit button on the AlertEditor dialog has been pressed, so update
     * the alert dataFrom with the new list item
     */
    public void editFinished() {
        enableButtons();
        // Only the name column is refreshed, at the model row mapped from the current selection;
        // this relies on the selection not having moved since editClicked set edittedAlert.
        dataModel.setValueAt(edittedAlert.getName(), sorter.translateRow(alertTable.getSelectedRow()), 0);
    }
    
    /** 
     * The New button on the AlertEditor dialog has been pressed, so update
     * the alert dataFrom with the new list item.
     */
    public void addFinished(BaseAlert alert) {
        
        enableButtons();
        
        // Cleared before the row is added so the selection change below, and later setButtonState
        // calls, can enable Edit and Remove.
        tableEmpty = false;
        // Appended to both alertVect and the model, in the same row layout as parseFile.
        alertVect.addElement(alert);
               
        Object[] newRow = new Object[3];
        newRow[0] = alert.getName();
        newRow[1] = alert.getType();
        newRow[2] = alert;
        ((AlertDataModel) dataModel).addRow(newRow);   
        ((AlertDataModel) dataModel).fireTableDataChanged();

        // Selects the index one below the model's row count in the table's selection model; that
        // index is a view position, so with a sort active it may not be the row just added.
        alertTable.getSelectionModel().setSelectionInterval(dataModel.getRowCount() - 1, dataModel.getRowCount() - 1);
    }
 
    /** 
     * The Cancel button on the AlertEditor dialog has been pressed,
     * so make sure we're not disabled.
     */
    public void editCancelled() {
        // Re-enables the whole dialog, then the buttons, which still respect tableEmpty.
        setEnabled(true);
        enableButtons();
    }
    
    /**
     * Checks to see if this alert already exists within the list.
     *  
     * @param name The name of the alert
     * @param type The type of the alert
     * @param currentAlert The alert to leave out of the check
     * @return <code>true</code> if the alert is in the list.
     */
    public boolean exists(String name, String type, BaseAlert currentAlert) {
        
        for (int i = 0; i < alertVect.size(); i++) {
            BaseAlert tempAlert = (BaseAlert) alertVect.elementAt(i);
            // Compares by identity so currentAlert is skipped; an alert being edited therefore
            // does not clash with its own saved name. A clash needs both name and type to match
            // exactly.
            if (tempAlert != currentAlert && tempAlert.getName().equals(name) 
                                            && tempAlert.getType().equals(type)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Updates the GUI state of the buttons depending on whether or not an
     * alert has been selected.
     */
    private void updateAlertButtonsState() {

        // Called on each selection change; Edit and Remove are enabled only while a row is
        // selected, and Add is left untouched.
        boolean buttonState = !alertTable.getSelectionModel().isSelectionEmpty();  
        editButton.setEnabled(buttonState);
        removeButton.setEnabled(buttonState);
    }

    /**
     * Enable the buttons on the dialog
     */
    private void enableButtons() {
        setButtonState(true);
    }
    
    /**
     * Disable the buttons on the dialog
     */
    private void disableButtons() {
        setButtonState(false);
    }
    
    /**
     * Sets the enabled state of the buttons on the dialog
     */
    private void setButtonState(boolean b) {
        // Add follows b alone; Edit and Remove follow b but are forced off while the table is
        // empty.
        addButton.setEnabled(b);
      
        removeButton.setEnabled(b);
        editButton.setEnabled(b);
        if (tableEmpty) {
            removeButton.setEnabled(false);
            editButton.setEnabled(false);
        }
    }

    protected void processWindowEvent(WindowEvent e) {
    
        // The default handling runs first; a close request is then treated like Cancel, so unsaved
        // edits are dropped and editListener is still notified.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancelClicked();
        }
    }
    /**
     * Cached Class objects filled lazily by loadClass: alertConfigClass for the logger name and
     * stringClass for the renderer lookup.
     */
    static Class alertConfigClass;
    static Class stringClass;

    /**
     * A missing class is turned into NoClassDefFoundError, an Error rather than a checked
     * exception, so it can be raised from the static logger initializer and the renderer setup
     * without a throws clause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
