/*
 * Shows a dialog listing the wireless client devices linked to one node, with details for the
 * selected device and a shared link-speed line. Each refresh clears the list, disables Refresh and
 * starts the server wireless-links command with this dialog as handler. The reply reaches
 * handleServerEvent, which defers to processHandleServerEvent on the Swing event thread. That
 * method refills the list, restores the earlier selection by MAC address and re-enables Refresh.
 * Selecting a row fills the details panel from the matching m_clients entry, and any event that
 * arrives after the dialog is closed is ignored.
 */
package com.calvavex.wsd.tns.client.dialogs.wirelesslinks;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.wirelesslinks.WirelessClientInfo;
import com.calvavex.wsd.tns.server.commands.wirelesslinks.WirelessLinksEvent;
import com.calvavex.wsd.tns.server.commands.wirelesslinks.WirelessLinksSrvInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class WirelessLinksDlg extends BTDialog implements
    ServerEventHandler, ListSelectionListener
{

    private static Logger s_logger = Logger.getLogger(WirelessLinksDlg.class
            .getName());
    
    JPanel m_topPanel = new JPanel();
    JPanel m_bottomPanel = new JPanel();
    JPanel m_namesPanel = new JPanel();
    JPanel m_detailsPanel = new JPanel();
    JPanel m_radioPanel = new JPanel();
    JPanel m_radioPanelOuter = new JPanel();
    JPanel m_buttonsPanelOuter = new JPanel();
    JPanel m_buttonsPanel = new JPanel();
    JList m_namesList = new JList();
    JLabel m_listTitle = new JLabel();
    JLabel m_ipAddrLeft = new JLabel();
    JLabel m_ipAddress = new JLabel();
    JLabel m_usernameLeft = new JLabel();
    JLabel m_username = new JLabel();
    JLabel m_macAddrLeft = new JLabel();
    JLabel m_macAddress = new JLabel();
    JLabel m_speedText = new JLabel();
    JLabel m_radioRange = new JLabel();
    JButton m_helpBtn = new JButton();
    JButton m_closeBtn = new JButton();
    JButton m_refreshBtn = new JButton();
    
    TitledBorder m_detailsBorder;
    
    protected ServerSession m_server = null;
    protected DRNodeInfo m_nodeInfo;
    /**
     * Parallel to the list rows, so row i of m_namesList shows m_clients[i]; replaced on each
     * reply and null when the reply carried no client list.
     */
    protected WirelessClientInfo[] m_clients;
    
    protected String m_notAvail = null;
    protected String m_devDetailsPrefix;
    /**
     * Set by onClose and checked before any reply is processed, so a reply that arrives after
     * closing does not touch disposed components.
     */
    protected boolean m_bDismissed;
    /**
     * MAC address of the row selected when the last refresh began; matching by MAC rather than
     * index keeps the same device selected even if the server returns it at another position.
     */
    protected String m_selectedMac;
    /**
     * First-choice key fragment for getResString; the generic key without it is the fallback.
     */
    protected String m_prefix;
    

    public WirelessLinksDlg(
        BVCFrame frame, 
        Component parent, 
        DRNodeInfo nodeInfo) {
        
        super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.wirelesslinks.WirelessLinks");
        m_server = frame.getServer();
        m_nodeInfo = nodeInfo;
        m_bDismissed = false;
        m_prefix = "BT_";
        // The resolved title text is followed directly by the node's name, so any separator must
        // come from the resource string.
        setTitle(getResString("Title") + m_nodeInfo.getName());
        m_notAvail = getResString("LABEL_NotAvailable");
        m_devDetailsPrefix = 
            getResString("LABEL_DeviceDetailsPrefix");

        // Controls must exist and be packed before onRefresh, because it reads the list selection
        // and disables the Refresh button.
        initControls();
        packDialog();
        onRefresh();
    }
    
    void initControls() {

        Color white = Color.white;
        Color etchColor = new Color(134, 134, 134);
        // border for top panel
        Border dialogBorder = BorderFactory.createEmptyBorder(10,5,0,5);
        // titled border (etched) for mac/ip details panel
        Border etchedBorder = BorderFactory.createEtchedBorder(white, etchColor);
        // Kept in a field so updateClientInfo can retitle it per device; it starts with the prefix
        // plus the not-selected text.
        m_detailsBorder = new TitledBorder(etchedBorder, 
            m_devDetailsPrefix + getResString("LABEL_NotSelected"));
        Border nameBorder = BorderFactory.createEmptyBorder(0, 5, 0, 0);
        // The compound border puts 5 pixels of left padding inside the etched title frame, so the
        // labels do not touch its edge.
        Border detailsBorderWithPadding = 
            BorderFactory.createCompoundBorder(m_detailsBorder, nameBorder);
        // border for names panel
        Border namesPanelBorder = BorderFactory.createEmptyBorder(0, 3, 2, 5);
        
        m_topPanel.setLayout(new BorderLayout());
        m_topPanel.setBorder(dialogBorder);
        
        // title above devices list
        m_listTitle.setHorizontalAlignment(SwingConstants.LEFT);
        m_listTitle.setHorizontalTextPosition(SwingConstants.LEFT);
        m_listTitle.setText(getResString("LABEL_DeviceNames"));
        
        // names panel & layout
        m_namesPanel.setLayout(new BorderLayout());
        
        // mac/ip address panel & layout
        m_detailsPanel.setLayout(new GridLayout(3, 2));
        m_detailsPanel.setBorder(detailsBorderWithPadding);
        
        // radio panel & layout
        m_bottomPanel.setLayout(new BorderLayout());
        // link speed (left side) and radio range (right side)
        final String blanks = "          "; // pad text to right
        m_speedText.setText(getResString("LABEL_LinkSpeedPrefix") + blanks);
        m_radioRange.setHorizontalTextPosition(SwingConstants.LEADING);
        m_radioRange.setText("");
        // In TitledBorder's constants 1 and 2 mean LEFT justification and TOP position for the
        // connected-devices caption.
        m_radioPanel.setBorder
            (BorderFactory.createTitledBorder
             (new TitledBorder(""), getResString("LABEL_ConnectedDevs"), 1, 2));
        // The fixed 117-pixel width and 50 to 60 pixel height keep the speed and range line from
        // collapsing when the dialog is packed.
        m_radioPanel.setMinimumSize(new Dimension(117, 50));
        m_radioPanel.setPreferredSize(new Dimension(117, 60));
        m_radioPanel.setLayout(new BorderLayout());
 
        // names panel layout & border
        m_namesPanel.setBorder(namesPanelBorder);
        
        // help button
        m_helpBtn.setMaximumSize(new Dimension(79, 27));
        m_helpBtn.setMinimumSize(new Dimension(79, 27));
        m_helpBtn.setPreferredSize(new Dimension(79, 27));
        m_helpBtn.setText(getDialogString("IDS_BTN_Help"));
        
        // close button
        m_closeBtn.setMaximumSize(new Dimension(79, 27));
        m_closeBtn.setMinimumSize(new Dimension(79, 27));
        m_closeBtn.setPreferredSize(new Dimension(79, 27));
        m_closeBtn.setText(getDialogString("IDS_BTN_Close"));
        
        // refresh button
        m_refreshBtn.setText(getLocalString("IDS_BTN_Refresh"));

        // stretch buttons row across lower dialog
        m_buttonsPanelOuter.setLayout(new BorderLayout());
        
        this.getContentPane().add(m_topPanel, BorderLayout.NORTH);
        m_topPanel.add(m_namesPanel, BorderLayout.WEST);
        
        JPanel listPanel = new JPanel(new BorderLayout());        
        JScrollPane scrollPane = new JScrollPane();
        // Gives the list a 150 by 150 viewport, which sets the left column's packed size
        // regardless of how many devices are listed.
        scrollPane.setPreferredSize(new Dimension(150, 150));
        listPanel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(m_namesList, null);
        
        m_namesPanel.add(listPanel, BorderLayout.CENTER);
        m_namesPanel.add(m_listTitle, BorderLayout.NORTH);
        m_topPanel.add(m_detailsPanel, BorderLayout.CENTER);
        
        // blank user name row
        m_usernameLeft.setText("");
        m_username.setText("");
        // ip address
        m_ipAddrLeft.setText(getResString("LABEL_IPAddress"));
        m_ipAddress.setText("");
        // mac address
        m_macAddrLeft.setText(getResString("LABEL_MACAddress"));
        // A run of spaces instead of an empty string gives the MAC value column some width when
        // the dialog is packed.
        m_macAddress.setText("                  ");
        
        // add details to top right
        m_detailsPanel.add(m_ipAddrLeft, null);
        // GridLayout fills by row, so these pairs form rows for IP, MAC and the blank user-name
        // row, in the order they are added.
        m_detailsPanel.add(m_ipAddress, null);
        m_detailsPanel.add(m_macAddrLeft, null);
        m_detailsPanel.add(m_macAddress, null);
        m_detailsPanel.add(m_usernameLeft, null);
        m_detailsPanel.add(m_username, null);
        
        // lower
        this.getContentPane().add(m_bottomPanel, BorderLayout.CENTER);
        
        m_radioPanelOuter.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        m_radioPanelOuter.setLayout(new BorderLayout());
        m_radioPanelOuter.add(m_radioPanel, BorderLayout.NORTH);
        m_bottomPanel.add(m_radioPanelOuter, BorderLayout.NORTH);
        m_radioPanel.add(m_radioRange, BorderLayout.EAST);
        m_radioPanel.add(m_speedText, BorderLayout.WEST);
        m_bottomPanel.add(m_buttonsPanelOuter, BorderLayout.SOUTH);
        m_buttonsPanelOuter.add(m_buttonsPanel, BorderLayout.EAST);
        m_buttonsPanel.add(m_refreshBtn, null);
        m_buttonsPanel.add(m_closeBtn, null);
        m_buttonsPanel.add(m_helpBtn, null);
        
        // add event listeners
        m_closeBtn.addActionListener(new ButtonActionListener());
        // A separate listener instance is made per button; each dispatches on the event source, so
        // any one would handle all three.
        m_refreshBtn.addActionListener(new ButtonActionListener());
        m_helpBtn.addActionListener(new ButtonActionListener());
        m_namesList.addListSelectionListener(this);
        // Single selection keeps getMinSelectionIndex equal to the one selected row that the
        // details panel and refresh logic use.
        m_namesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
    }
    
    
    /**
     * Looks up "IDS_" + m_prefix + name first and falls back to "IDS_" + name when that is null or
     * empty; for "Title" it tries "IDS_BT_Title", then "IDS_Title". The fallback result is
     * returned as is, even if it is also null.
     */
    protected String getResString(String resName) {

        String result = null;
        String key = new String("IDS_" + m_prefix + resName);
        result = getLocalString(key);
        if(result == null || result.length() == 0) {
            key = new String("IDS_" + resName);
            result = getLocalString(key);
        }
        return result;
    }    
    
   /**
    * Hiding, disposing and setting the flag under the dialog's lock marks it dismissed in one step
    * for readers that synchronize on it.
    */
   protected void onClose() {
       synchronized(this) {
           setVisible(false);
           dispose();
           m_bDismissed = true;
       }
    }
    
    /**
     * Starts an asynchronous fetch; the list stays empty until the reply is handled, and any
     * exception from the lookup or start is only logged.
     */
    protected void onRefresh() {
        
        try {

            m_selectedMac = null;
            // The selection must be read before the list is cleared below, since clearing removes
            // it.
            int selNdx = m_namesList.getMinSelectionIndex();
            if(selNdx >= 0 && selNdx < m_clients.length) {
                m_selectedMac = m_clients[selNdx].getMacAddress();
            }
            m_namesList.setListData(new Vector());
            // The command is obtained by its class name from the session and given this dialog as
            // the event handler for its reply.
            WirelessLinksSrvInterface cmd = (WirelessLinksSrvInterface)
                m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.wirelesslinks.WirelessLinksSrvCommand");
            cmd.start(m_nodeInfo, this);
            // Refresh stays disabled until a WirelessLinksEvent arrives, which prevents
            // overlapping requests; if start throws, this line is skipped and the button stays
            // enabled.
            m_refreshBtn.setEnabled(false);
        }
        catch(Exception e) {
            if(s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "WirelessLinksDlg", e);
        }
    }
    
    /**
     * Reads the lowest selected index, which is -1 when nothing is selected, so clearing the list
     * resets the details panel.
     */
    public void valueChanged(ListSelectionEvent e) {

        int minNdx = m_namesList.getMinSelectionIndex();
        updateClientInfo(minNdx);
    }
    
    protected void updateClientInfo(int ndx) {

        // An index outside m_clients, including -1, clears the details and shows the not-selected
        // title instead.
        if(ndx >= 0 && ndx < m_clients.length) {

            String macAddress = m_clients[ndx].getMacAddress();
            String ipAddress = m_clients[ndx].getIpAddress();
            String userName = m_clients[ndx].getUserName();
            // Null or empty MAC and IP values show the localized not-available text rather than a
            // blank cell.
            if(macAddress == null || macAddress.length() == 0)
                m_macAddress.setText(m_notAvail);
            else
                m_macAddress.setText(macAddress);
            if(ipAddress == null || ipAddress.length() == 0)
                m_ipAddress.setText(m_notAvail);
            else
                m_ipAddress.setText(ipAddress);
            m_detailsBorder.setTitle(
                m_devDetailsPrefix + m_clients[ndx].getDeviceName());
        }
        else {

            m_macAddress.setText("");
            m_ipAddress.setText("");
            m_username.setText("");
            m_detailsBorder.setTitle(
                m_devDetailsPrefix + getResString("LABEL_NotSelected"));
        }
        // repaint details panel so the new border title shows
        Dimension dims = m_detailsPanel.getSize(null);
        Rectangle rect = new Rectangle(dims);
        m_detailsPanel.repaint(rect);
    }    
    
    /**
     * Server events are handed to the Swing event thread with invokeLater, so all component
     * updates below happen on that thread.
     */
    public void handleServerEvent(final ServerEvent e) {

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                processHandleServerEvent(e);
            }
        });
    }
    
    public void processHandleServerEvent(ServerEvent e) {

        // Replies to a refresh issued before the dialog was closed are dropped here.
        if(m_bDismissed == true)
            return;

        if(e instanceof WirelessLinksEvent) {

            WirelessLinksEvent ev = (WirelessLinksEvent)e;
            // Re-enabled for both outcomes, a client list or a timeout, so the user can retry.
            m_refreshBtn.setEnabled(true);

            Vector devList = new Vector();
            m_clients = ev.getClientList();
            if(m_clients != null) {

                // Example: if the MAC selected before refresh is now the third entry, selNdx
                // becomes 2 and that row is reselected; if no entry matches, the first row is
                // chosen when the list is not empty.
                int selNdx = -1;
                for(int i = 0; i < m_clients.length; i++) {
                    devList.addElement(m_clients[i].getDeviceName());
                    // match previously selected mac address
                    if(m_clients[i].getMacAddress() != null &&
                       m_selectedMac != null &&
                       m_selectedMac.equals(m_clients[i].getMacAddress()))
                        selNdx = i;
                }

                // Setting the selection after setListData fires valueChanged, which fills the
                // details panel for the chosen row.
                m_namesList.setListData(devList);
                // select previously selected item or select first entry
                if(selNdx >= 0)
                    m_namesList.setSelectedIndex(selNdx);
                else if(m_clients.length > 0)
                    m_namesList.setSelectedIndex(0);
                
                int speed = ev.getSharedLinkSpeed();

                String prefix = getResString("LABEL_LinkSpeedPrefix");
                String suffix = getResString("LABEL_LinkSpeedSuffix");
                String text = null;

                // A negative speed stands for a fixed link and shows the fixed-speed text;
                // otherwise the number is shown, so 54 gives prefix + "54 " + suffix.
                if(speed < 0) {
                    text = new String(prefix + getResString("LABEL_LinkSpeedFixed") + 
                                      " " + suffix);
                }
                else {
                    text = new String(prefix + Integer.toString(speed) + " " + suffix);
                }
                m_speedText.setText(text);
            }
            else {
                // show timeout message
                String msg = getResString("LABEL_Timeout");
                String title = getResString("LABEL_TimeoutTitle");
                JOptionPane.showMessageDialog(m_frame, msg, title,
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
    }
    
    protected void processWindowEvent(WindowEvent e) {
        
        // Closing through the window frame goes through onClose so the dismissed flag is set; all
        // other window events keep the default handling.
        switch(e.getID()) {
        case WindowEvent.WINDOW_CLOSING:
            onClose();
            break;

        default:
            super.processWindowEvent(e);
            break;
        }
    }

    /**
     * Routes each button press by comparing the event source against the three button fields; a
     * source that matches none of them is ignored.
     */
    protected class ButtonActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            Object source = e.getSource();

            if(source.equals(m_refreshBtn)) {
                onRefresh();
            }
            else if(source.equals(m_helpBtn)) {
                showHelp();
            }
            else if(source.equals(m_closeBtn)) {
                onClose();
            }
        }
    }

}
