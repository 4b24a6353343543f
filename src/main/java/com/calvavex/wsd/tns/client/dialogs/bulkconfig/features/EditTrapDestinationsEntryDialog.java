package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IPAddressAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.StringAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchTrapDestinationsFTemplate;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.IpAddressField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Used to add/edit entries in the trap destination table. Supports both
 * adding and editing of entries with separate initDialog methods for the two.
 */
public class EditTrapDestinationsEntryDialog extends BTDialog
    implements ActionListener {

    /*****************************************
     *  Constants
     */
    public static final int ADD_MODE = 1;
    public static final int EDIT_MODE = 2;

    /*****************************************
     *  Private members
     */
    private IpAddressField m_address;
    private JTextField m_community;
    private JTextField m_owner;

    private JButton m_ok;
    private JButton m_cancel;
    private JButton m_help;

    private Map m_trapTableEntry;
    private boolean m_canceled;
    private TrapDestinationsTableModel m_trapTable;
    private boolean m_addMode = false;

    /*****************************************
     *  Constructors
     */
    public EditTrapDestinationsEntryDialog(JDialog parent) {
        super(parent, "com.calvavex.wsd.tns.client.dialogs.bulkconfig."
                          + "features.SwitchTrapDestinations", true);
    }

    /**
     * Initializes the dialog window to Add Mode. Setup all UI objects.
     *
     * @param trapTable trap destination table
     */
    public void initDialog(TrapDestinationsTableModel trapTable) {
        // Initialize members needed for validation
        m_trapTable = trapTable;
        // Each call builds a fresh set of components and adds them to the content pane. The
        // edit-mode initDialog relies on this for its shared setup.
        m_canceled = false;
        m_addMode = true;

        // Set dialog title
        setTitle(getLocalString("IDS_TITLE_AddTrapDestination"));

        // Create local components
        JLabel addressLabel = new JLabel(getLocalString("IDS_LAB_IPAddress"));
        JLabel communityLabel = new JLabel(getLocalString("IDS_LAB_Community"));
        JLabel ownerLabel = new JLabel(getLocalString("IDS_LAB_Owner"));

        m_address = new IpAddressField();
        m_community = new JTextField(getLocalString("IDS_TXT_DefaultCommunity"));
        m_owner = new JTextField();
        m_owner.setPreferredSize(new Dimension(300, 22));

        m_ok = new JButton(getDialogString("IDS_BTN_OK"));
        m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
        m_help = new JButton(getDialogString("IDS_BTN_Help"));

        // Assign listeners
        m_ok.addActionListener(this);
        m_cancel.addActionListener(this);
        m_help.addActionListener(this);

        // Create button panel
        JPanel btnPanel = new JPanel(new GridLayout(1, 3, 5, 0));
        JPanel btnFlow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        btnPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        btnFlow.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        btnPanel.add(m_ok);
        btnPanel.add(m_cancel);
        btnPanel.add(m_help);
        btnFlow.add(btnPanel);

        // Create center content panel
        JPanel componentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints(0, 0, 3, 3, 0.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 5), 0, 0);

        // Layout dialog content
        LayoutUtil.constrain(componentPanel, addressLabel, constraints, 0, 0, 1,
                             1);
        LayoutUtil.constrain(componentPanel, m_address, constraints, 1, 0, 1,
                             1);

        LayoutUtil.constrain(componentPanel, communityLabel, constraints, 0, 1,
                             1, 1);
        LayoutUtil.constrain(componentPanel, m_community, constraints, 1, 1, 1,
                             1);

        LayoutUtil.constrain(componentPanel, ownerLabel, constraints, 0, 2, 1,
                             1);
        // The owner field spans two columns, unlike the other fields.
        LayoutUtil.constrain(componentPanel, m_owner, constraints, 1, 2, 2, 1);

        // Add center panel to dialog
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(componentPanel, BorderLayout.NORTH);
        contentPane.add(btnFlow, BorderLayout.SOUTH);

        // Pressing Enter triggers OK, which goes through the same validation.
        getRootPane().setDefaultButton(m_ok);
    }

    /**
     * Initializes the dialog window to Edit Mode. Calls the add mode
     * initDialog to handle the shared setup process. Sets the dialog
     * title and fills in the fields with the values from the given map.
     *
     * @param trapTable trap destination table
     * @param tableEntry the entry to edit
     */
    public void initDialog(TrapDestinationsTableModel trapTable,
                           Map tableEntry) {
        initDialog(trapTable);
        // Must come after the call above, which sets add mode. The help button then opens the edit
        // topics.
        m_addMode = false;
        // Set dialog title
        setTitle(getLocalString("IDS_TITLE_EditTrapDestination"));

        int i;
        int[] ipBytes;
        IPAddressAttribute address = (IPAddressAttribute)tableEntry.get(
            SwitchTrapDestinationsFTemplate.ADDRESS);
        // The stored order is reversed back for the field, e.g. stored {3, 2, 1, 10} fills the
        // field as 10.1.2.3.
        ipBytes = ipAddressAttributeToIntArray(address);
        for(i = 0; i < ipBytes.length; i++) {
            m_address.setIpAddressByteAt(i, ipBytes[i]);
        }

        StringAttribute community =
            (StringAttribute)tableEntry.get(
                SwitchTrapDestinationsFTemplate.COMMUNITY);
        // tableEntry must hold the address, community and owner keys. A missing key gives a
        // NullPointerException where that entry is first used.
        m_community.setText(community.getValue());

        StringAttribute owner =
            (StringAttribute)tableEntry.get(
                SwitchTrapDestinationsFTemplate.OWNER);
        m_owner.setText(owner.getValue());
    }

    /**
     * Pack this dialog and display it.
     */
    public void show() {
        packDialog(true, false);
        super.show();
    }

    /*****************************************
     * Getters
     */
    public boolean isCanceled() {
        // After OK this is false and getTrapTableEntry returns the new map. After Cancel it is
        // true and the entry is null.
        return m_canceled;
    }

    public Map getTrapTableEntry() {
        return m_trapTableEntry;
    }

    /*****************************************
     *  ActionListener interface implementation
     */

    /**
     * Listen for button presses in the dialog.
     *
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if(source.equals(m_ok)) {
            // Validate fields/  Create map/Store results/ Hide dialog
            if(validateFields()) {
                m_trapTableEntry = createEntryMap();
                // The dialog closes only after validation passes. Otherwise it stays open with the
                // warning queued and focus on the faulty field.
                dispose();
            }
            // else validation failed, do nothing
        }

        else if(source.equals(m_cancel)) {
            // Clear entry, set canceled, hide dialog
            m_trapTableEntry = null;
            m_canceled = true;

            // Close dialog
            dispose();
        }

        else if(source.equals(m_help)) {
            String topic =
                m_addMode ? getLocalString("IDS_HLP_AddTopic") :
                getLocalString("IDS_HLP_EditTopic");

            String section =
                m_addMode ? getLocalString("IDS_HLP_AddSection") :
                getLocalString("IDS_HLP_EditSection");
            // The help topic and section follow the mode set by the most recent initDialog call.
            HelpUtil.callHelp(section, topic);
        }
    }

    /*****************************************
     *  Private methods
     */
    /**
     * Validate the fields in the dialog: the IP address bytes, duplicate
     * destinations, and the community and owner lengths.
     *
     * @return true if the content was validated, false otherwise
     */
    private boolean validateFields() {
        boolean result = true;

        // Validate the form's IPAddressField individually
        for(int i = 0; i < 4; i++) {
            // A byte of -1 fails validation. The loop stops at the first such byte and moves focus
            // to its field.
            if(m_address.getIpAddressByteAt(i) == -1) {
                showWarning(getLocalString("IDS_WARN_InvalidIPAddress"));
                m_address.getIpAddressByteTextFieldAt(i).requestFocus();
                result = false;
                break;
            }
        }

        // verify this isn't a duplicate destination
        if(result) {
            // Rejects any address already in the table. It is compared as an IPAddressAttribute
            // built the same way as the stored entries.
            if(m_trapTable.contains(ipFieldToIPAddressAttribute(m_address))) {
                showWarning(getLocalString("IDS_WARN_DuplicateIP"));
                m_address.requestFocus();
                result = false;
            }
        }

        // Validate community
        if(result) {
            // The community must not be empty. The owner has only a length limit and may be empty.
            if(m_community.getText().length() == 0) {
                showWarning(getLocalString("IDS_WARN_NoCommunity"));
                m_community.requestFocus();
                result = false;
            }
            else {
                // The limit comes from a localised string. A non-numeric value throws
                // NumberFormatException here.
                int maxCommunity =
                    Integer.parseInt(getLocalString("IDS_MAX_CommunityString"));
                if(m_community.getText().length() > maxCommunity) {
                    String warning = getLocalString("IDS_WARN_LongCommunity");
                    Object[] args = new Object[]{new Integer(maxCommunity)};
                    // Any {0} in the warning text becomes the limit, e.g. a limit of 32 shows as
                    // 32.
                    warning = MessageFormat.format(warning, args);
                    showWarning(warning);
                    m_community.requestFocus();
                    result = false;
                }
            }
        }

        // Validate owner
        if(result){
        int maxOwner = Integer.parseInt(getLocalString(
                                            "IDS_MAX_OwnerString"));
        if(m_owner.getText().length() > maxOwner){
            String warning = getLocalString("IDS_WARN_LongOwner");
            Object[] args = new Object[]{new Integer(maxOwner)};
            warning = MessageFormat.format(warning, args);
            showWarning(warning);
                    m_owner.requestFocus();
                    result = false;
                }
        }
        return result;
    }

    /**
     * Creates a Map from the data in the dialog fields so that the data can
     * be stored in a TrapDestinationsTable.
     *
     * @return an instance of Map with values from the dialog
     */
    private Map createEntryMap() {
        Map entry = new HashMap();
        entry.put(SwitchTrapDestinationsFTemplate.ADDRESS,
                  ipFieldToIPAddressAttribute(m_address));
        entry.put(SwitchTrapDestinationsFTemplate.COMMUNITY,
                  new StringAttribute(m_community.getText()));
        entry.put(SwitchTrapDestinationsFTemplate.OWNER,
                  new StringAttribute(m_owner.getText()));
        return entry;
    }

    /**
     * Displays a warning message.
     * Uses invoke later so that the warning message doesn't pop up before
     * the field loses focus.
     *
     * @param warning The warning message to display
     */
    private void showWarning(final String warning) {
        final Component parent = this;
        // Returns before the message appears, so validateFields goes on and moves focus first.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                WrappingOptionPane.showMessageDialog(parent, warning,
                                                     JOptionPane.WARNING_MESSAGE);
            }
        });
    }

    /**
     * Converts an IPAddressField into an IPAddressAttribute
     *
     * @param field IPAddressField
     * @return IPAddressAttribute
     */
    private IPAddressAttribute ipFieldToIPAddressAttribute(IpAddressField
        field) {
        int i;
        long[] ipLong;
        DRIpAddress drIpAddress = null;

        // Always four entries, matching the four bytes checked in validateFields.
        ipLong = new long[4];

        for(i = 0; i < ipLong.length; i++) {
            int index = (ipLong.length - 1) - i;
            // Both callers run only after validateFields found no -1 byte, so no entry here is -1.
            ipLong[i] = (long)field.getIpAddressByteAt(index);
        }

        drIpAddress = new DRIpAddress();
        drIpAddress.setValue(ipLong);
        return new IPAddressAttribute(drIpAddress);
    }

    /**
     * Converts an IPAddressAttribute into an integer array
     *
     * @param address IPAddressAttribute
     * @return an array of integers
     */
    private int[] ipAddressAttributeToIntArray(IPAddressAttribute address) {
        int i;
        int[] ipBytes;
        long[] ipLong = address.getValue().getLongArray();
        ipBytes = new int[ipLong.length];

        for(i = 0; i < ipLong.length; i++) {
            int index = (ipLong.length - 1) - i;
            ipBytes[i] = (int)ipLong[index];
        }

        return ipBytes;
    }
}
