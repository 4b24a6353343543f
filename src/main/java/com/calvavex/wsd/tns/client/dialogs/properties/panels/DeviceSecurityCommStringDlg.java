/*
 * Shows the SNMP read community string used for a list of nodes in a dialog and asks the user to
 * ignore it or apply it; the caller reads the choice through isIgnoreSelected. The constructor
 * asks the server for the general options with the dialog as handler and waits on its own monitor
 * until handleServerEvent stores them in m_oh and notifies. Only then are the three panels built,
 * because the table's MAC column depends on m_oh. The dialog closes through onOK from the OK
 * button, the Enter key or the window's close box, and closing the window forces the ignore
 * choice. A custom focus policy cycles Tab through OK, Help, Ignore and Apply.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implements ServerEventHandler to receive the options reply, and KeyListener so that Enter
 * pressed in any component it registers with acts like OK.
 */
public class DeviceSecurityCommStringDlg extends BTDialog implements ServerEventHandler, KeyListener {
    private static Logger s_logger = Logger.getLogger(DeviceSecurityCommStringDlg.class.getName());
    /**
     * The only result the caller gets: ignore is selected at the end of the constructor and again
     * when the window is closed.
     */
    JRadioButton m_apply, m_ignore;
    /**
     * Elements are cast to DRNodeInfo; getSnmpRead and getCenterPanel both walk the vector in
     * index order.
     */
    Vector m_failedNodes;
    /**
     * Substituted into the north text, the info texts and the radio texts; it is "" when no node
     * carries a read string.
     */
    String m_readCommStr;
    /**
     * Set only by handleServerEvent; it stays null when fetching the options fails, and the MAC
     * column then falls back to the plain form.
     */
    OptionsGeneralHandler m_oh;
    JButton m_ok, m_help;
    /**
     * Chooses between the DEFAULT and the plain resource keys for every text in the north and
     * center panels.
     */
    boolean m_defaultCommunityUsed;

    public DeviceSecurityCommStringDlg(BVCFrame frame,
                                       Component parent,
                                       Vector failedNodes,
                                       boolean defaultCommStringUsed) {
        super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.SecurityPanel");
        m_failedNodes = failedNodes;
        // Must come after m_failedNodes is assigned, since getSnmpRead walks that vector.
        m_readCommStr = getSnmpRead();
        setTitle(getLocalString("IDS_TITLE_COMMSTRING_Frame"));
        // Must be set before the panels are built, because getNorthPanel and getCenterPanel branch
        // on it.
        m_defaultCommunityUsed = defaultCommStringUsed;
        ServerSession server = ((BVCFrame) m_frame).getServer();
        try {
            // Request the general options and block until handleServerEvent delivers them
            synchronized (this) {
                // Because handleServerEvent is synchronized too, a reply arriving on another
                // thread blocks until wait() releases the monitor, so its notify cannot run before
                // the wait starts.
                OptionsInterface oi = 
                    (OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler", this);
                // This wait has no timeout, so the constructor returns only after a notify or an
                // exception.
                wait();
            }
        } catch (Exception e) {
            // On any exception, including an interrupted wait, m_oh stays null and the dialog is
            // still built.
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Unable to get Options handler from server.", e);
        }
        // Built only after the options wait, so getCenterPanel sees the final m_oh.
        JPanel north = getNorthPanel();
        JPanel center = getCenterPanel();
        JPanel south = getSouthPanel();
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Routes the close box through CommStringDlgListener, which selects ignore before closing.
        addWindowListener(new CommStringDlgListener(this));
        // Needs m_ok, m_help, m_ignore and m_apply, which only exist once the panels are built.
        setTabOrder();
        packDialog();

        // Makes ignore the default answer; the ButtonGroup keeps apply deselected.
        m_ignore.setSelected(true);
        m_ok.requestFocus();
    }

    /**
     * Builds the header message: a read-only, wrapping text area with the community string
     * substituted into the localized text.
     */
    protected JPanel getNorthPanel() {
        JPanel north = new JPanel(new GridLayout(1, 1));
        north.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        String northText = "";
        if (m_defaultCommunityUsed)
            northText = m_resourceHandler.get("IDS_LABEL_COMMSTRING_DEFAULT_North", m_readCommStr);
        else
            northText = m_resourceHandler.get("IDS_LABEL_COMMSTRING_North", m_readCommStr);
        JTextArea text = new JTextArea(northText);
        text.setOpaque(false);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        // Borrows a plain panel's font so that the message looks like ordinary panel text rather
        // than using the text area's own font.
        text.setFont(new JPanel().getFont());
        // Registered here and on most other components so that Enter in them triggers onOK through
        // keyPressed.
        text.addKeyListener(this);
        north.add(text);
        return north;
    }
    
    /**
     * Lays out a single GridBag column: the node table in row 0, then the info text, the ignore
     * button, its text, the apply button and its text in rows 1 to 5.
     */
    protected JPanel getCenterPanel() {
        GridBagLayout gbl = new GridBagLayout();
        JPanel center = new JPanel(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(5, 10, 5, 10);
    
        // Create the table model
        CommStringTableModel tm = new CommStringTableModel(this);
        // Adds one row per node in vector order, showing only the first IP and the first MAC
        // address; a missing address shows as "".
        for (int i = 0; i < m_failedNodes.size(); i++) {
            DRNodeInfo ni = (DRNodeInfo) m_failedNodes.elementAt(i);
            String name = ni.getName();
            String sip = "";
            String smac = "";
            DRIpAddress ip = ni.getIpAddressAt(0);
            DRMacAddress mac = ni.getMacAddressAt(0);
            if (ip != null)
                sip = ip.toString(); // if null then sip will be ""
            if (mac != null) {
                // Uses the vendor form of the MAC only when the options arrived and their
                // m_transMacs flag is set; a null m_oh gives the plain toString form.
                if ((m_oh != null) && (m_oh.m_transMacs))
                    smac = mac.toVendorString();
                else
                    smac = mac.toString();
            }
            tm.addRow(new CommStringTableData(name, sip, smac));
        }
        
        // Create table
        JTable table = new JTable(tm);
        table.setPreferredScrollableViewportSize(new Dimension(400, 150));
        table.setColumnSelectionAllowed(false);
        // With column, cell and row selection all off, the table only displays data.
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(false);
        table.setShowGrid(false);
        table.addKeyListener(this);
    
        // Put the table in a scroll pane
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.addKeyListener(this);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbl.setConstraints(scrollPane, gbc);
        center.add(scrollPane);
    
        // Build up our radio buttons
        JTextArea text = null;
        String ignoreTxt = "";
        String applyTxt = "";
        // When the default community string was used, the dialog shows different texts.
        if (m_defaultCommunityUsed) {
            text = new JTextArea(getLocalString("IDS_LABEL_COMMSTRING_DEFAULT_Info"));
            ignoreTxt = m_resourceHandler.get("IDS_LABEL_COMMSTRING_DEFAULT_Ignore", m_readCommStr);
            // The apply text takes two arguments, the community string and the full application
            // name, while the ignore text takes only the community string.
            applyTxt = m_resourceHandler.get("IDS_LABEL_COMMSTRING_DEFAULT_Apply", m_readCommStr, SISystemInfo.getSystemInfo().getFullAppName());
        }
        else {
            text = new JTextArea(getLocalString("IDS_LABEL_COMMSTRING_Info"));
            ignoreTxt = m_resourceHandler.get("IDS_LABEL_COMMSTRING_Ignore", m_readCommStr);
            applyTxt = m_resourceHandler.get("IDS_LABEL_COMMSTRING_Apply", m_readCommStr, SISystemInfo.getSystemInfo().getFullAppName());
        }
        text.setOpaque(false);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setFont(new JLabel().getFont());
        text.addKeyListener(this);
        JTextArea ignoreText = new JTextArea(ignoreTxt);
        ignoreText.setOpaque(false);
        ignoreText.setEditable(false);
        ignoreText.setLineWrap(true);
        ignoreText.setWrapStyleWord(true);
        ignoreText.setFont(new JLabel().getFont());
        ignoreText.addKeyListener(this);
        JTextArea applyText = new JTextArea(applyTxt);
        applyText.setOpaque(false);
        applyText.setEditable(false);
        applyText.setLineWrap(true);
        applyText.setWrapStyleWord(true);
        applyText.setFont(new JLabel().getFont());
        applyText.addKeyListener(this);
        m_apply = new JRadioButton(getLocalString("IDS_BTN_COMMSTRING_Apply"));
        m_ignore = new JRadioButton(getLocalString("IDS_BTN_COMMSTRING_Ignore"));
        m_apply.addKeyListener(this);
        m_ignore.addKeyListener(this);
    
        // Group the radio buttons
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_ignore);
        bg.add(m_apply);

        // Place the radio buttons and their text on the panel    
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbl.setConstraints(text, gbc);
        center.add(text);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbl.setConstraints(m_ignore, gbc);
        center.add(m_ignore);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbl.setConstraints(ignoreText, gbc);
        center.add(ignoreText);        
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbl.setConstraints(m_apply, gbc);
        center.add(m_apply);
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbl.setConstraints(applyText, gbc);
        center.add(applyText);
        return center;
    }

    protected JPanel getSouthPanel() {
        JPanel south = new JPanel(new BorderLayout());
        south.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Create buttons panel
        JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 10));
        m_ok = new JButton(getDialogString("IDS_BTN_OK"));
        m_help = new JButton(getDialogString("IDS_BTN_Help"));
        m_ok.addKeyListener(this);
        m_help.addKeyListener(this);
        // One listener serves both buttons and tells them apart by the event source.
        ButtonActionListener actionListener = new ButtonActionListener();
        m_ok.addActionListener(actionListener);
        m_help.addActionListener(actionListener);
        buttonPanel.add(m_ok);
        buttonPanel.add(m_help);
        south.add(buttonPanel, BorderLayout.EAST);
        return south;
    }

    protected void setTabOrder() {
        setFocusTraversalPolicy(new TabTraversalPolicy(this));
    }
    
    /**
     * Returns the first non-null read string, skipping null nodes and nodes without management
     * info. For example, if the first node has no management info and the second has read string
     * S, S is returned. An empty vector or no string gives "".
     */
    private String getSnmpRead() {
        for (int i = 0; i < m_failedNodes.size(); i++) {
            DRNodeInfo nodeInfo = (DRNodeInfo) m_failedNodes.elementAt(i);
            if (nodeInfo != null) {
                DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();
                if (mgmtInfo != null) {
                    String readCommStr = mgmtInfo.getSnmpRead();
                    if (readCommStr != null) {
                        return readCommStr;
                    }
                }
            }
        }
        return "";            
    }

    // ServerEventHandler Interface
    public synchronized void handleServerEvent(ServerEvent e) {
        // Any other event type would fail this cast; the stored handler is what getCenterPanel
        // later reads for the MAC format.
        OptionsEvent oe = (OptionsEvent) e;
        m_oh = (OptionsGeneralHandler) oe.m_oh;
        // Wakes the constructor's wait(); the monitor is already held because the method is
        // synchronized.
        notify();
    }

    // KeyListener Interface
    public void keyPressed(KeyEvent e) {
        // Only Enter is acted on, and consuming it keeps the focused component from also handling
        // the key.
        char c = e.getKeyChar();
        if (c == '\n') {
            e.consume();
            onOK();
        }
    }

    public void keyReleased(KeyEvent e) {}
    public void keyTyped(KeyEvent e) {}

    // Other Public Methods
    public boolean isIgnoreSelected() {
        // True unless the user picked apply and then closed with OK or Enter; closing the window
        // forces it back to true.
        return m_ignore.isSelected();
    }

    // Overriden Protected Methods
    protected void onOK() {
        // Hides, then disposes; the radio button objects keep their state, so isIgnoreSelected
        // still answers afterwards.
        setVisible(false);
        dispose();
    }

    // Protected Classes
    protected class CommStringTableData {
        /**
         * Holds one table row; the IP and MAC are "" when the node has none, and the name is
         * whatever getName returns.
         */
        public String m_ip;
        public String m_name;
        public String m_mac;
        
        public CommStringTableData(String name, String ip, String mac) {
            m_ip = ip;
            m_name = name;
            m_mac = mac;
        }
    }
    
    /**
     * Static nested class, so it keeps an explicit dialog reference to look up localized column
     * titles.
     */
    protected static class CommStringTableModel extends AbstractTableModel {
        Vector m_items;
			private final DeviceSecurityCommStringDlg dialog;

			public CommStringTableModel(DeviceSecurityCommStringDlg dialog) {
				this.dialog = dialog;
				
				m_items = new Vector();
			}

        /**
         * The three columns are name, IP and MAC, matching getColumnName and getValueAt.
         */
        public int getColumnCount() {
            return 3;
        }
        
        public String getColumnName(int i) {
            String name = null;
            switch (i) {
                case 0:
                    name = dialog.getLocalString("IDS_TITLE_COMMSTRING_Name");
                    break;
                case 1:
                    name = dialog.getLocalString("IDS_TITLE_COMMSTRING_IPAddress");
                    break;
                case 2:
                    name = dialog.getLocalString("IDS_TITLE_COMMSTRING_MACAddress");
                    break;
                default:
                    break;  // This should never occur.
            }
            return name;
        }

        public int getRowCount() {
            return m_items.size();
        }
    
        public Object getValueAt(int row, int col) {
            // Any column other than 0 or 1 falls through to the MAC value.
            if (col == 0)
                return ((CommStringTableData) m_items.elementAt(row)).m_name;
            else if (col == 1)
                return ((CommStringTableData) m_items.elementAt(row)).m_ip;
            else 
                return ((CommStringTableData) m_items.elementAt(row)).m_mac;
        }
    
        /**
         * getCenterPanel adds every row before the JTable is created, so no change event is fired
         * here.
         */
        public void addRow(CommStringTableData am) {
            m_items.addElement(am);
        }
    
        public void removeRow(int row) {
            m_items.removeElementAt(row);
        }
    }    
    
    protected class ButtonActionListener implements ActionListener {    
        /**
         * Each button stays disabled while its action runs and is re-enabled when the action
         * returns.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(m_ok)) {
                m_ok.setEnabled(false);
                onOK();
                m_ok.setEnabled(true);                
            } else if (e.getSource().equals(m_help)) {
                m_help.setEnabled(false);
                showHelp();
                m_help.setEnabled(true);
            }
        }
    }
    
    protected static class CommStringDlgListener extends WindowAdapter {
        private final DeviceSecurityCommStringDlg dialog;

				protected CommStringDlgListener(DeviceSecurityCommStringDlg dialog) {
		      this.dialog = dialog;
		    }

        /**
         * Selecting ignore first means dismissing the dialog by its close box is always read as
         * ignore.
         */
        public void windowClosing(WindowEvent e) {
            dialog.m_ignore.setSelected(true);
            dialog.onOK();
        }
    }

	/**
	 * Cycles forward OK, Help, Ignore, Apply and back to OK, with the reverse order for Shift-Tab;
	 * for example, going back from OK gives Apply. Any other component, such as the table or a
	 * text area, goes to OK going forward and to Apply going back.
	 */
	protected static class TabTraversalPolicy extends FocusTraversalPolicy {
        private final DeviceSecurityCommStringDlg dialog;

				protected TabTraversalPolicy(DeviceSecurityCommStringDlg dialog) {
          this.dialog = dialog;
        }
        public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
            if (aComponent.equals(dialog.m_ok)) return dialog.m_help;
            else if (aComponent.equals(dialog.m_help)) return dialog.m_ignore;
            else if (aComponent.equals(dialog.m_ignore)) return dialog.m_apply;
            else if (aComponent.equals(dialog.m_apply)) return dialog.m_ok;
            else return getFirstComponent(focusCycleRoot);
        }
    
        public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
            if (aComponent.equals(dialog.m_ok)) return dialog.m_apply;
            else if (aComponent.equals(dialog.m_apply)) return dialog.m_ignore;
            else if (aComponent.equals(dialog.m_ignore)) return dialog.m_help;
            else if (aComponent.equals(dialog.m_help)) return dialog.m_ok;
            else return getLastComponent(focusCycleRoot);
        }
    
        /**
         * OK is both the default and the first component, and Apply is the last, matching the ends
         * of the cycle.
         */
        public Component getDefaultComponent(Container focusCycleRoot) {
            return dialog.m_ok;
        }
    
        public Component getLastComponent(Container focusCycleRoot) {
            return dialog.m_apply;
        }

        public Component getFirstComponent(Container focusCycleRoot) {
            return dialog.m_ok;
        }        
    }
}
