package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.util.events.middleware.BasicEventFilter;
import com.calvavex.wsd.tns.util.events.middleware.GroupBy;
import com.calvavex.wsd.tns.util.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * GroupEventsDialog
 * 
 * This class displays a dialog for the user to request a policy for grouping duplicated events..
 */

public class GroupEventsDialog extends JDialog implements ButtonPanelListener {

    /** Flag to indicate whether user press the OK button */
    private boolean m_okPressed = false;

    /** Array of the fields (String) to group the by */
    Vector m_groupingBy = new Vector();

    /** The list of events */
    private EventTableModel m_eventList;

    /** Only one grouping dialog per client */
    private static GroupEventsDialog s_instance = null;

    /** Handle to the resource bundle for alarm browser */
    private static ResourceBundle s_bundle = EventBrowser.getResBundle();

    /**
     * Constructor.
     *
     * @param parent -
     *            the Frame which spawns this dialog
     * @param eventList -
     *            the list of events matching the filter criteria
     * @param selector
     *            Used to provide contents of auto-fill options with clients event selection
     */
    private GroupEventsDialog(Frame parent, EventTableModel eventList, EventSelector selector)
    {

        // The filter settings

        BasicEventFilter filter;

        // The combining rules for the selected events

        GroupBy lastGrouping;

        // The field selected for filtering;

        String field;

        // The display name for the field
        String fullName;

        // Dialog containing lead in panel, the checkboxes and the buttons

        JPanel contentArea;

        // The fields checkbox panel

        JPanel fieldSelection;

        // The check box for each field

        JCheckBox checkBox;

        // Create the content area

        contentArea = new JPanel();
        contentArea.setLayout(new BorderLayout());
        contentArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(BorderFactory.createEtchedBorder(),
                    "Condensing options"), BorderFactory.createEmptyBorder(5, 5,
                    5, 5)));

        // Set the title of this extended JDialog.
        getContentPane().setLayout(new BorderLayout());
        setTitle(ResUtil.get(s_bundle, "GroupEventsTitle"));

        // Store handle to event data
        m_eventList = eventList;

        // Get the list of filtering fields from the data model
        String[] fields = m_eventList.getGroupingFields();

        // Add lead in text

        JTextArea leadinTextArea = new JTextArea(ResUtil.get(s_bundle,
                "groupEventsLeadin"),
                ResUtil.getInteger(s_bundle,
                    "groupEventsLeadinRows"),
                ResUtil.getInteger(s_bundle,
                    "groupEventsLeadinCols"));
        Labelize.TextComponent(leadinTextArea, true, true, true, false);

        // Put it at the NORTH, so empty space in the dialog
        // goes to the centre (bottom)
        contentArea.add("North", leadinTextArea);
        // A blank label in the west region acts as a left indent for the check boxes.
        contentArea.add("West", new JLabel("                "));

        // Create the panel for the checkboxes. The layout will have
        // one row per field, and exactly two columns, one for the check
        // box with the field display name, and another for any existing
        // filter criteria

        fieldSelection = new JPanel();
        fieldSelection.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
                10));
        // Two cells per field: the check box and, when a filter exists, a label with that field's
        // criteria.
        fieldSelection.setLayout(new GridLayout(fields.length, 2));

        // Add panel in the centre so it gets all remaining
        // space in the dialog

        contentArea.add("Center", fieldSelection);

        // Create and add buttons

        ButtonPanel buttonPanel = new ButtonPanel(this);

        getContentPane().add("South", buttonPanel);

        // The previous policy preselects the boxes and seeds m_groupingBy, so pressing OK without
        // changes keeps the same grouping.
        lastGrouping = m_eventList.getGroupByPolicy();

        filter = m_eventList.getFilter();

        // Populate the fields panel

        for (int i = 0; i < fields.length; i++) {

            //
            // Get the filter criteria for the field - if null, the field can
            // be selected for condensing, other, the field has been filtered
            // already and the checkbox will be disabled
            //
            field = fields[i];
            String readableField = m_eventList.getFieldName(field);

            checkBox = new JCheckBox(readableField);

            fieldSelection.add(checkBox);

            // Check what this field was last time

            if (lastGrouping != null) {
                for (int j = 0; j < lastGrouping.size(); j++) {
                    // The field names are compared for exact equality; the break stops a field
                    // from being added twice.
                    if ((lastGrouping.getField(j).compareTo(field)) == 0) {
                        m_groupingBy.addElement(field);
                        checkBox.setSelected(true);
                        break;
                    }
                }//end for loop
            }//end if(lastGrouping

            // Retrieve the filtering value for this field

            // If there is existing filter criteria for this filed, we can't
            // allow it to be grouped As the filter will remove all but one
            // row anyway.

            if (filter != null) {

                // A field that already has filter criteria cannot be grouped. A box preselected
                // from the last policy stays in m_groupingBy even when it is disabled here.
                Object value = filter.getCriteria(field);

                if (value != null) {

                    //Disable this field from having its events grouped
                    checkBox.setEnabled(false);

                    // Display the field with its filter criteria to show
                    // that this cannot be grouped

                    fieldSelection.add(new JLabel(readableField + " = " + value));
                } else {
                    // The empty label fills the second column so the next check box starts a new
                    // row.
                    fieldSelection.add(new JLabel());
                }

            }//end if(null!=filter)

            // Add a listener to this checkbox, so on/off changes can be
            // recorded. Using a final local variable so it can be used by inner
            // class

            final JCheckBox checkBox2 = checkBox;
            // These are final copies so the anonymous listener can capture the values of this loop
            // pass.
            final String field2 = field;

            // ActionEvents fire on user clicks, not on setSelected, so the preselection above does
            // not add the field again.
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {

                    // Update the vector of grouping fields, by adding
                    // or removing based on ON/OFF of the checkbox

                    if (checkBox2.isSelected()) {
                        // Fields are appended in click order after the preselected ones, and this
                        // becomes the order of fields in the GroupBy.
                        m_groupingBy.addElement(field2);
                    } else {
                        // This removes only the first occurrence of the field.
                        m_groupingBy.removeElement(field2);
                    }
                }//end actionPerformed method
            });//end addActionListener inner class

        }//end for loop

        // UI is finished, add content pane to desktop, and size appropriately

        getContentPane().add("Center", contentArea);

        DialogPosition.set(this, parent, 10, false, true);

        pack();

    }//end constructor

    /**
     * Apply grouping to the event list.
     */

    private void applyGrouping()
    {

        GroupBy grouping;

        String[] fields;

        // If no grouping fields selected, remove all grouping

        if (m_groupingBy.size() == 0) {
            // Inform event list to not group events
            m_eventList.setGroupByPolicy(null);
        } else {

            // Populate a new grouping policy

            fields = new String[m_groupingBy.size()];

            // copyInto keeps the vector's order, so the policy lists fields in selection order.
            m_groupingBy.copyInto(fields);

            grouping = new GroupBy(fields);

            // Pass this policy to the event list

            m_eventList.setGroupByPolicy(grouping);

        }

        // The list is refreshed both when grouping is cleared and when it is set.
        m_eventList.update();

    }//end applyGrouping method

    /**
     * Check whether the user pressed the OK button
     *
     * @return true is returned if the OK button was pressed, false otherwise
     */

    public boolean okPressed()
    {

        return m_okPressed;
    }

    /**
     * CallBack from ButtonPanel
     *
     * @param panelButton -
     *            the button fired
     */

    public void buttonFired(int panelButton)
    {
        switch (panelButton) {
        // Index 0 (OK) applies the grouping before the dialog is disposed.
        case 0:
            m_okPressed = true;
            applyGrouping();
            dispose();
            break;

        case 1:
            // Index 1 (Cancel) disposes the dialog without touching the event list's policy.
            m_okPressed = false;
            dispose();
            break;

        case 2:
            // Index 2 (Help) leaves the dialog open.
            HelpUtil.callHelp("com/calvavex/wsd/tns/util/events/client",
                "groupEventsDialogHelp");
            break;
        }

    }//end buttonFired method

    /**
     * Get instance for grouping dialog
     *
     */
    public static GroupEventsDialog getInstance(Frame parent,
            EventTableModel eventList, EventSelector selector)
    {

        // Each call builds the dialog from the current parent, eventList and selector, disposing
        // the one an earlier call built. The caller shows it.
        if (s_instance != null) {
            s_instance.dispose();
        }
        s_instance = new GroupEventsDialog(parent, eventList, selector);
        return s_instance;
    }
}//end GroupEventsDialog class
