package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.client.alerts.mechanisms.Popup;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.resource.PropertyManager;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The PopupAlert class represents the Popup Alert type.
 * This is one of several alert types, each of which extends <code>BaseAlert</code>.
 */

public class PopupAlert
    extends BaseAlert
    implements LayoutConstantsIfc, VariableListener {


    /**
     * One logger shared by all popup alerts; dumpAlert writes through it only when DEBUG is
     * enabled.
     */
    private static Logger s_logger = Logger.getLogger(PopupAlert.class.getName());

    JPanel popupGroup = new JPanel();
    JLabel bodyLabel = new JLabel();
    JTextArea bodyText = new JTextArea();
    JScrollPane bodyTextScroll;
    JLabel explainLabel = new JLabel();
    JScrollPane scrollPane = new JScrollPane();
    JButton testButton = new JButton();
    VariableTable variableTable;
    JDialog m_owner;

    private String popupMessage;
    private String preservePopupMessage;
    ResourceBundle resBundle = AlertUtil.getResBundle();


    //
    // BaseAlert abstract methods (overrides)
    //   from/to file
    //   fire
    //   getType
    //   populatePanel
    //   createPanel
    //

    /**
     * Reads info for a single alert from the alerts
     * property file.
     *
     * @param filename property file name and location
     */

    public void readAlert(String filename) {

        // The ID prefixes every property key, e.g. "<id>Name" and "<id>Body", so it must match the
        // prefix writeAlert used when the file was saved.
        String id = getID();

        setName(PropertyManager.getProperty(filename, id + "Name"));
        setEnabled(PropertyManager.getProperty(filename, id + "Enabled"));
        popupMessage = PropertyManager.getProperty(filename, id + "Body");

    }


    /**
     * Writes alert info to the alert file.
     *
     * @param out the open stream for writing
     */

    public void writeAlert(FileOutputStream out) throws IOException {

        String id = getID();

        // These keys mirror the ones readAlert looks up; renaming a key on one side only makes the
        // saved value unreadable on the next load.
        out.write((id + "Name=" + getName() + "\n").getBytes());
        out.write((id + "Enabled=" + isEnabled() + "\n").getBytes());
        /* popupMessage is a text area, so it's saved as one line. */
        out.write((id + "Body=" + AlertUtil.makeOneLine(popupMessage) + "\n").getBytes());

    }


    /**
     * Expands all variables for the the popup message and issues the popup.
     *
     * @param parent the parent component for this alert
     * @return true
     */

    public boolean fireAlert(Component parent) {

        // Variables are expanded at fire time, not at save time, so the stored message keeps its
        // placeholders and each firing uses the provider's current values.
        String fullMessage = AlertUtil.expandAllVariables(popupMessage, varProvider);
        Popup.go(fullMessage, parent);
        return true;

    }


    /**
     * Returns the type of this alert.
     *
     * @return the alert type name
     */

    public String getType() {

        return "Popup";

    }


    /**
     * Populates the alert panel. This is used in cases like alert edit where
     * the panel has already been created, but data has to be changed.
     */

    public void populatePanel() {

        bodyText.setText(popupMessage);

        // Without a variable provider only the body text is refreshed, and the table view is left
        // as it was.
        if (varProvider != null) {

            // Each call builds a new model and table and replaces the scroll pane's view, so the
            // listener is attached to the new table every time.
            VariableDataModel dataModel = new VariableDataModel(varProvider.getVariableList());
            variableTable = new VariableTable(dataModel, dataModel.getToolTipData());
            // Preferred viewport of 350 by 80 pixels for the variable table.
            variableTable.setPreferredScrollableViewportSize(new java.awt.Dimension(350, 80));
            scrollPane.setViewportView(variableTable);
            variableTable.addVariableListener(this);

        }

    }


    /**
     * Creates the panel where data for this Alert type is entered.
     *
     * @param owner owner Dialog
     */

    protected void createPanel(JDialog owner) {

        m_owner = owner;
        alertConfigPanel = new JPanel();
        alertConfigPanel.setLayout(new GridBagLayout());
        popupGroup.setLayout(new GridBagLayout());
        popupGroup.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), ResourceFormatter.get(resBundle, "PopupMessage")));
        explainLabel.setText(ResourceFormatter.get(resBundle, "PopupDoubleClick"));
        bodyLabel.setText(ResourceFormatter.get(resBundle, "Body"));
        testButton.setText(ResourceFormatter.get(resBundle, "Test..."));
        scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        bodyText.setRows(5);
        bodyTextScroll = new JScrollPane(bodyText);
        bodyTextScroll.setBorder(new BevelBorder(BevelBorder.LOWERED));

        //Add components
        LayoutUtil.constrain(popupGroup, bodyLabel, 0, 0, 1, 1, 2, 10,
            0.0, 0.0, 5, 5, 0, 5);
        LayoutUtil.constrain(popupGroup, bodyTextScroll, 0, 1, 1, 1, 1, 18,
            1.0, 0.5, 5, 5, 0, 5);
        LayoutUtil.constrain(popupGroup, explainLabel, 0, 2, 1, 1, 2, 18,
            1.0, 0.0, 5, 5, 0, 0);
        LayoutUtil.constrain(popupGroup, scrollPane, 0, 3, 1, 1, 1, 17,
            1.0, 0.5, 5, 5, 5, 5);
        LayoutUtil.constrain(alertConfigPanel, popupGroup, 0, 1, 1, 1, 1, 18,
            1.0, 1.0, 0, 0, 0, 0);
        LayoutUtil.constrain(alertConfigPanel, testButton, 0, 3, 1, 1, 0, 14,
            0.0, 0.0, 10, 0, 5, 5);

        //Add listeners
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testClicked(e);
            }
        });

    }


    //
    // methods specific to Popup Alerts
    //

    private void testClicked(ActionEvent e) {

        // The button stays disabled until the test ends, so a second click cannot start another
        // test. Preserve and restore wrap the test, so it fires the text in the form but leaves
        // the stored message as it was.
        testButton.setEnabled(false);
        preserveMembers();
        if (updateMembers())
            fireAlert(parentDialog);
        restoreMembers();
        testButton.setEnabled(true);

    }


    /**
     * Stores the data in form fields.
     *
     * @return boolean true if form entry is acceptable
     */

    public boolean okClicked(String name) {

        // Name and ID are set before validation, so they change even when this returns false.
        alertName = name;
        alertID = createID(name);
        return updateMembers();

    }


    private boolean updateMembers() {

        // An empty body is rejected. Whitespace-only text passes. The stored message is replaced
        // only when the check passes.
        String tempMessage = bodyText.getText();
        if (tempMessage.equals("")) {
            // Needs m_owner, so createPanel must have run before any validation.
            OptionPane.showMessageDialog(m_owner.getOwner(),
                ResourceFormatter.get(resBundle, "PopupError"));
            bodyText.requestFocus();
            return false;
        }
        popupMessage = tempMessage;

        return true;

    }


    private void preserveMembers() {

        preservePopupMessage = popupMessage;

    }


    private void restoreMembers() {

        popupMessage = preservePopupMessage;

    }


    //
    // VariableListener implementation
    //

    public void tableClick(int row, JTable table) {

        // The selection start is captured before insertion and the caret placed just past the inserted text. With
        // a selection start at 4 and a 6-character name, it ends at 10.
        int pos = bodyText.getSelectionStart();
        // Column 0 of the clicked row holds the text to insert, and it is cast to String.
        String insert = (String)(table.getModel().getValueAt(row, 0));
        bodyText.replaceSelection(insert);
        bodyText.getCaret().setDot(pos + insert.length());
        bodyText.requestFocus();

    }


    public void tableReturnFocus() {

        bodyText.requestFocus();

    }


    //
    // Diagnostics
    //

    protected void dumpAlert() {

        // The guard means the log strings are built only when DEBUG is enabled.
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "\nPopup Alert");
            s_logger.log(Level.DEBUG, "-----------");
            s_logger.log(Level.DEBUG, "Name:         " + alertName);
            s_logger.log(Level.DEBUG, "Enabled:      " + alertEnabled);
            s_logger.log(Level.DEBUG, "ID:           " + alertID);
            s_logger.log(Level.DEBUG, "Body:         " + popupMessage + "\n");
        }

    }

}
