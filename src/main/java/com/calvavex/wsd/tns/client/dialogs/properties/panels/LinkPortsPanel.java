package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForLink;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <pre>
 *
 * This class represents the Panel for 'Ports' tab in properties dialog for
 * Link Information.
 * There are two elements on this panel of which one shows information of source
 * port, other shows information of destination port.
 *
 * Static Fields:
 *
 * 	DATA_HOLDING_LABEL_HEIGHT(const int) - holds height of the data holding
 * 											labels
 * 	DATA_HOLDING_LABEL_WIDTH(const int) - holds width of the data holding
 * 											labels
 * 	s_logger(org.apache.log4j.Logger) - Logger for this class
 *
 *
 * Non Static Fields:
 *
 * 	m_cpi(CustomPropertiesInterface) - Reference to custom properties interface
 * 		object
 *	m_event(com.calvavex.wsd.tns.server.core.ServerEvent) - This variable stores
 *		the event objects that are received by the 'handleServerEvent'
 *		function.
 *	m_fromName(javax.swing.JLabel) - Label Component to hold data about the
 *		name of the source node
 *  m_fromIp(javax.swing.JLabel) - Label Component to hold data about the
 *		network address of the source node
 *  m_fromPort(javax.swing.JLabel) - Label Component to hold data about the
 *		port used by source node on the link
 *	m_fromAutoNeg(javax.swing.JLabel) - Label Component to hold data about the
 *		auto-negotiation mode on source node for this link
 *	m_fromResilience(javax.swing.JLabel) - Label Component to hold data about
 *		the resilience mode on source node for this link
 *	m_fromSet(javax.swing.JButton) - Button Component, provides way for user to
 *		override the connection chosen by NMS Server
 *	m_toName(javax.swing.JLabel) - Label Component to hold data about the
 *		name of the destination node
 *  m_toIp(javax.swing.JLabel) - Label Component to hold data about the
 *		network address of the destination node
 *  m_toPort(javax.swing.JLabel) - Label Component to hold data about the
 *		port used by destination node on the link
 *	m_toAutoNeg(javax.swing.JLabel) - Label Component to hold data about the
 *		auto-negotiation mode on destination node for this link
 *	m_toResilience(javax.swing.JLabel) - Label Component to hold data about
 *		the resilience mode on destination node for this link
 *	m_toSet(javax.swing.JButton) - Button Component, provides way for user to
 *		override the connection chosen by NMS Server
 *  m_fromMapItem(com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo) -
 *  	holds reference to the source node of the link
 * 	m_fromPortInfo(com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo) -
 * 		holds reference to the source port of the link
 * 	m_toMapItem(com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo) -
 * 		holds reference to the destination node of the link
 * 	m_toPortInfo(com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo) -
 * 		holds reference to the destination port of the link
 * 	m_fromDeviceTypeInfo
 * 		(com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo) -
 * 		holds reference to the device type object of the source node
 * 	m_toDeviceTypeInfo
 * 		(com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo) -
 * 		holds reference to the device type object of the destination node
 *
 * </pre>
 */

public class LinkPortsPanel extends PropertiesPanel
    implements ServerEventHandler, ActionListener
{
    /** Logger for this class	 */
    private static Logger s_logger = Logger.getLogger(LinkPortsPanel.class.getName());

    /** holds width of the data holding labels  */
    private static final int DATA_HOLDING_LABEL_WIDTH = 270;

    /** holds height of the data holding labels  */
    private static final int DATA_HOLDING_LABEL_HEIGHT = 15;

    /** Reference to custom properties interface object  */
    protected CustomPropertiesInterface m_cpi;

    /** Label Component to hold data about the name at the source node of the link   */
    private JLabel m_fromName;

    /** Label Component to hold data about the IP address for the source node of the link   */
    private JLabel m_fromIp;

    /** Label Component to hold data about the the port used by source node on the link   */
    private JLabel m_fromPort;

    /** Label Component to hold data about the Auto-negotiation Mode on the source port of the link  */
    private JLabel m_fromAutoNeg;

    /** Label Component to hold data about the Resilience Mode on the source port of the link  */
    private JLabel m_fromResilience;

    /** Button Component, provides way for user to override the connection chosen by NMS Server  */
    private JButton m_fromSet;


    /** Label Component to hold data about the name at the destination node of the link   */
    private JLabel m_toName;

    /** Label Component to hold data about the IP address for the destination node of the link   */
    private JLabel m_toIp;

    /** Label Component to hold data about the the port used by destination node on the link   */
    private JLabel m_toPort;

    /** Label Component to hold data about the Auto-negotiation Mode on the destination port of the link  */
    private JLabel m_toAutoNeg;

    /** Label Component to hold data about the Resilience Mode on the destination port of the link  */
    private JLabel m_toResilience;

    /** Button Component, provides way for user to override the connection chosen by NMS Server  */
    private JButton m_toSet;

    /** Holds the event received when communicating with the server  */
    private ServerEvent m_event;

    /** holds reference to the source node of the link   */
    private DRMapItemInfo m_fromMapItem;

    /** holds reference to the source port of the link   */
    private DRPortInfo m_fromPortInfo;

    /** holds reference to the destination node of the link  */
    private DRMapItemInfo m_toMapItem;

    /** holds reference to the destination port of the link   */
    private DRPortInfo m_toPortInfo;

    /** holds reference to the device type object of the source node   */
    private DTDeviceTypeInfo m_fromDeviceTypeInfo;

    /** holds reference to the device type object of the destination node   */
    private DTDeviceTypeInfo m_toDeviceTypeInfo;


    /**
     * <pre>
     *
     * The constructor creates an object of class LinkPortsPanel
     *
     * </pre>
     * @param parent - Properties dialog, in which this panel will be placed
     * @param cpi - Reference to custom properties interface object
     */
    public LinkPortsPanel(PropertiesDialog parent, CustomPropertiesInterface cpi)
    {
        // The key passed to the superclass names the Ports panel rather than this class, so
        // changing it changes the name the superclass is given for this panel.
        super(parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.PortsPanel");
        setTitle(getLocalString("IDS_TITLE_Panel"));

        m_cpi = cpi;

        // The GUI is built after m_cpi is set, so every label field exists before any update
        // method can run.
        constructGui();
    }

    /**
     * <pre>
     *
     * 	The function takes care of constructing the elements in the panel. It
     * adds both the views to the panel.
     *
     * </pre>
     * @return void
     */
    protected void constructGui()
    {
        this.setLayout(new GridBagLayout());

        // The source frame goes in row 0 with 5 pixels above and 2 below. The destination frame in
        // row 1 mirrors this (2 above, 5 below), leaving a 4 pixel gap between the two frames.
        LayoutUtil.constrain(this, getFromPortFrame(), 0, 0, 1, 1,
        GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
        5, 0, 2, 0);

        LayoutUtil.constrain(this, getToPortFrame(), 0, 1, 1, 1,
        GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
        2, 0, 5, 0);

        // This empty panel is the only cell with vertical weight 1.0, so it takes all spare height
        // and keeps both frames pinned to the top of the tab.
        JPanel spaceFiller = new JPanel();
        LayoutUtil.constrain(this, spaceFiller, 0, 2, 1, 1,
        GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0,
        0, 0, 0, 0);
   }

   /**
    * <pre>
    *
    * 	The function constructs the view to hold information about the source
    * node and its port to which the link is terminated.
    *
    * </pre>
    * @return javax.swing.JPanel - the panel object which contains the various
    * 	components to hold the information
    */
   protected JPanel getFromPortFrame()
   {
       JPanel fromPortPanel = new JPanel(new GridBagLayout());
       fromPortPanel.setBorder(BorderFactory.createCompoundBorder(
                       BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_FromPort")),
                       BorderFactory.createEmptyBorder(5, 5, 5, 5)));

       JLabel name = new PropertiesLabel(this, getLocalString("IDS_LABEL_DeviceName"));
       LayoutUtil.constrain(fromPortPanel, name, 0, 0, 1, 1,
           GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
           5, 0, 2, 5);

       m_fromName = new JLabel();
       // Every data label in both frames gets the same 270 x 15 preferred size, so the value
       // columns of the two frames line up and text length does not change the requested width.
       m_fromName.setPreferredSize(new Dimension(DATA_HOLDING_LABEL_WIDTH, DATA_HOLDING_LABEL_HEIGHT));
       LayoutUtil.constrain(fromPortPanel, m_fromName, 1, 0, 1, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
           5, 5, 2, 0);


       JLabel ip = new PropertiesLabel(this, getLocalString("IDS_LABEL_DeviceIp"));
       LayoutUtil.constrain(fromPortPanel, ip, 0, 1, 1, 1,
           GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
           2, 0, 2, 5);

       m_fromIp = new JLabel();
       m_fromIp.setPreferredSize(new Dimension(DATA_HOLDING_LABEL_WIDTH, DATA_HOLDING_LABEL_HEIGHT));
       LayoutUtil.constrain(fromPortPanel, m_fromIp, 1, 1, 1, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
           2, 5, 2, 0);


       JLabel port = new PropertiesLabel(this, getLocalString("IDS_LABEL_DevicePort"));
       LayoutUtil.constrain(fromPortPanel, port, 0, 2, 1, 1,
           GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
           2, 0, 2, 5);

       m_fromPort = new JLabel();
       m_fromPort.setPreferredSize(new Dimension(DATA_HOLDING_LABEL_WIDTH, DATA_HOLDING_LABEL_HEIGHT));
       LayoutUtil.constrain(fromPortPanel, m_fromPort, 1, 2, 1, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
           2, 5, 2, 0);


       JLabel autoNeg = new PropertiesLabel(this, getLocalString("IDS_LABEL_AutoNegotiation"));
       LayoutUtil.constrain(fromPortPanel, autoNeg, 0, 3, 1, 1,
           GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
           2, 0, 2, 5);

       m_fromAutoNeg = new JLabel();
       m_fromAutoNeg.setPreferredSize(new Dimension(DATA_HOLDING_LABEL_WIDTH, DATA_HOLDING_LABEL_HEIGHT));
       LayoutUtil.constrain(fromPortPanel, m_fromAutoNeg, 1, 3, 1, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
           2, 5, 2, 0);


       JLabel resilience = new PropertiesLabel(this, getLocalString("IDS_LABEL_Resilience"));
       LayoutUtil.constrain(fromPortPanel, resilience, 0, 4, 1, 1,
           GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
           2, 0, 2, 5);

       m_fromResilience = new JLabel();
       m_fromResilience.setPreferredSize(new Dimension(DATA_HOLDING_LABEL_WIDTH, DATA_HOLDING_LABEL_HEIGHT));
       LayoutUtil.constrain(fromPortPanel, m_fromResilience, 1, 4, 1, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
           2, 5, 2, 0);

       // The Set button starts hidden. updatePanelWithData shows it only for user-added links, and
       // updateFromPortFrame enables it only when the source item is a DRNodeInfo.
       m_fromSet = new JButton(getLocalString("IDS_BTN_Set"));
       m_fromSet.setVisible(false);
       m_fromSet.addActionListener(this);
       LayoutUtil.constrain(fromPortPanel, m_fromSet, 0, 5, 1, 1,
             GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
             2, 0, 5, 0);

       return fromPortPanel;
   }

   /**
    * <pre>
    *
    * 	The function constructs the view to hold information about the
    * destination node and its port on which the link terminates.
    *
    * </pre>
    * @return javax.swing.JPanel - A panel object for holding the various
    * 	components of information view
    */
   protected JPanel getToPortFrame()
   {
       JPanel toPortPanel = new JPanel(new GridBagLayout());
       toPortPanel.setBorder(BorderFactory.createCompoundBorder(
               BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_ToPort")),
               BorderFactory.createEmptyBorder(5, 5, 5, 5)));

       JLabel name = new PropertiesLabel(this, getLocalString("IDS_LABEL_DeviceName"));
       LayoutUtil.constrain(toPortPanel, name, 0, 0, 1, 1,
           GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
           5, 0, 2, 5);

       m_toName = new JLabel();
       m_toName.setPreferredSize(new Dimension(DATA_HOLDING_LABEL_WIDTH, DATA_HOLDING_LABEL_HEIGHT));
       LayoutUtil.constrain(toPortPanel, m_toName, 1, 0, 1, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
           5, 5, 2, 0);


       JLabel ip = new PropertiesLabel(this, getLocalString("IDS_LABEL_DeviceIp"));
       LayoutUtil.constrain(toPortPanel, ip, 0, 1, 1, 1,
           GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
           2, 0, 2, 5);

       m_toIp = new JLabel();
       m_toIp.setPreferredSize(new Dimension(DATA_HOLDING_LABEL_WIDTH, DATA_HOLDING_LABEL_HEIGHT));
       LayoutUtil.constrain(toPortPanel, m_toIp, 1, 1, 1, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
           2, 5, 2, 0);


       JLabel port = new PropertiesLabel(this, getLocalString("IDS_LABEL_DevicePort"));
       LayoutUtil.constrain(toPortPanel, port, 0, 2, 1, 1,
           GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
           2, 0, 2, 5);

       m_toPort = new JLabel();
       m_toPort.setPreferredSize(new Dimension(DATA_HOLDING_LABEL_WIDTH, DATA_HOLDING_LABEL_HEIGHT));
       LayoutUtil.constrain(toPortPanel, m_toPort, 1, 2, 1, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
           2, 5, 2, 0);


       JLabel autoNeg = new PropertiesLabel(this, getLocalString("IDS_LABEL_AutoNegotiation"));
       LayoutUtil.constrain(toPortPanel, autoNeg, 0, 3, 1, 1,
           GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
           2, 0, 2, 5);

       m_toAutoNeg = new JLabel();
       m_toAutoNeg.setPreferredSize(new Dimension(DATA_HOLDING_LABEL_WIDTH, DATA_HOLDING_LABEL_HEIGHT));
       LayoutUtil.constrain(toPortPanel, m_toAutoNeg, 1, 3, 1, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
           2, 5, 2, 0);


       JLabel resilience = new PropertiesLabel(this, getLocalString("IDS_LABEL_Resilience"));
       LayoutUtil.constrain(toPortPanel, resilience, 0, 4, 1, 1,
           GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
           2, 0, 2, 5);

       m_toResilience = new JLabel();
       m_toResilience.setPreferredSize(new Dimension(DATA_HOLDING_LABEL_WIDTH, DATA_HOLDING_LABEL_HEIGHT));
       LayoutUtil.constrain(toPortPanel, m_toResilience, 1, 4, 1, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
           2, 5, 2, 0);

       // This mirrors the source Set button: hidden until updatePanelWithData shows it for a
       // user-added link.
       m_toSet = new JButton(getLocalString("IDS_BTN_Set"));
       m_toSet.setVisible(false);
       m_toSet.addActionListener(this);
       LayoutUtil.constrain(toPortPanel, m_toSet, 0, 5, 1, 1,
             GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
             2, 0, 5, 0);


       return toPortPanel;
   }

   /**
    * <pre>
    *
    * Updates the labels on the from port frame
    *
    * </pre>
    * @return void
    */
   protected void updateFromPortFrame()
   {
       boolean isChassis = false;

       // The array may hold a single null element when no source item was found; DataStringizer
       // receives it as is.
       m_fromName.setText(DataStringizer.getDisplayName(new DRMapItemInfo[] {m_fromMapItem}));

       DRIpAddressInfo ipAdd = null;
       // Only node items carry IP addresses. For any other item, or a node with no addresses,
       // ipAdd stays null, and DataStringizer.getIpAddress receives null.
       if (m_fromMapItem != null && m_fromMapItem instanceof DRNodeInfo)
       {
           Vector ipAdds = ((DRNodeInfo)m_fromMapItem).getIpAddresses();
           // When a node has several addresses, only the first one in the vector is shown.
           if (ipAdds != null && ipAdds.size() > 0)
               ipAdd = (DRIpAddressInfo)ipAdds.elementAt(0);
       }
       m_fromIp.setText(DataStringizer.getIpAddress(ipAdd));

       // A missing device type leaves isChassis false. The node counts as a chassis only when
       // getIsChassis() returns 0.
       if (m_fromDeviceTypeInfo != null)
           isChassis = (m_fromDeviceTypeInfo.getIsChassis() == 0);
       m_fromPort.setText(DataStringizer.getUnitAndPortStringForPort(isChassis,
                                                                     m_fromPortInfo));

       m_fromAutoNeg.setText(DataStringizer.getAutoNegStatusForPort(m_fromPortInfo));

       m_fromResilience.setText(DataStringizer.getResilienceModeForPort(m_fromPortInfo));

       // Set is enabled only for DRNodeInfo items because actionPerformed casts the item's id to
       // DRNodeID.
       if (m_fromMapItem != null && m_fromMapItem instanceof DRNodeInfo)
           m_fromSet.setEnabled(true);
       else
           m_fromSet.setEnabled(false);

   }

   /**
    * <pre>
    *
    * Updates the labels on the to port frame
    *
    * </pre>
    * @return void
    */
   protected void updateToPortFrame()
   {
       boolean isChassis = false;

       m_toName.setText(DataStringizer.getDisplayName(new DRMapItemInfo[] {m_toMapItem}));

       DRIpAddressInfo ipAdd = null;
       // As on the source side, only a DRNodeInfo with a non-empty address vector yields an
       // address, and only the first one is shown.
       if (m_toMapItem != null && m_toMapItem instanceof DRNodeInfo)
       {
           Vector ipAdds = ((DRNodeInfo)m_toMapItem).getIpAddresses();
           if (ipAdds != null && ipAdds.size() > 0)
               ipAdd = (DRIpAddressInfo)ipAdds.elementAt(0);
       }
       m_toIp.setText(DataStringizer.getIpAddress(ipAdd));

       // m_toDeviceTypeInfo may be null, in which case the node is not
       // treated as a chassis
       if (m_toDeviceTypeInfo != null)
           isChassis = (m_toDeviceTypeInfo.getIsChassis() == 0);
       m_toPort.setText(DataStringizer.getUnitAndPortStringForPort(isChassis,
                                                                     m_toPortInfo));

       m_toAutoNeg.setText(DataStringizer.getAutoNegStatusForPort(m_toPortInfo));

       m_toResilience.setText(DataStringizer.getResilienceModeForPort(m_toPortInfo));

        // Enabled only for DRNodeInfo because actionPerformed casts m_toMapItem's id to DRNodeID.
        if (m_toMapItem != null && m_toMapItem instanceof DRNodeInfo)
            m_toSet.setEnabled(true);
        else
            m_toSet.setEnabled(false);

   }

   /**
    * <pre>
    *
    * returns the help topic id for this panel
    *
    * </pre>
    * @return java.lang.String - the help topic id, in this case the specific
    * 	panel topic for Link Information - Ports tab
    */
   public String getHelpID()
   {
	   return getLocalString("IDS_HLP_TOPIC_PortsLink");
   }

   /**
    * <pre>
    *
    * The function does the following
    *  - Gets the DRLinkInfo object
    *  - From this, retrieves the connection objects (1 & 2)
    *  - using these connection objects, the map items (source and
    * 	destination) and their device types are obtained from the database
    *  - the port ids are taken from the custom information of the link, or
    * 	else from the connection objects
    *  - using the port ids, the port objects are obtained from the database
    *
    * </pre>
    * @param - link - the DRLinkInfo object whose property values are being
    * 	displayed
    * @return void
    */
   private void getInfoFromDB(DRLinkInfo link)
   {
        // The map items and ports are cleared so a connection that is absent, or a lookup that
        // fails, leaves null rather than data from an earlier link. The device type fields are not
        // cleared here.
        m_fromMapItem = null;
        m_fromPortInfo = null;
        m_toMapItem = null;
        m_toPortInfo = null;

        // This may be null when no custom data has been stored for the link; every use below
        // checks for that.
        CustomDataForLink customInfo = (CustomDataForLink) m_cpi.getCustomProperties(link.getId());

        ServerSession server = m_parentDialog.getServer();
        DatabaseInterface dsi = (DatabaseInterface) server.
                                getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        // lock the object for thread co-ordination - block the query call
        synchronized(this)
        {
            // Each request is sent while this thread holds the monitor. The synchronized
            // handleServerEvent therefore cannot store a reply from another thread until wait()
            // releases the lock. Requests run one at a time because m_event holds only the latest
            // reply.
            try
            {
                // Get data for Port1
                DRConnectionInfo fromConn = link.getConnection1();
                if (fromConn != null)
                {
                    // Get info for the MapItem
                    DRMapItemID fromItem = fromConn.getMapItemID();
                    // The reply is delivered to handleServerEvent, which stores it in m_event and
                    // calls notify() to wake the wait below.
                    dsi.getMapItem(fromItem, this);
                    this.wait();

                    // m_event must be read before the next request is sent, because the next reply
                    // overwrites it.
                    m_fromMapItem = ((DatabaseGetMapItemEvent) m_event).getInfo();
                    m_fromDeviceTypeInfo = ((DatabaseGetMapItemEvent) m_event).getDeviceTypeInfo();

                    // Get info for the Port
                    DRPortID fromPort = null;
                    // A port stored in the link's custom data, set from the Set button, takes
                    // precedence over the port recorded on the connection.
                    if (customInfo != null && customInfo.getConn1Port() != null)
                        fromPort = customInfo.getConn1Port();
                    if (fromPort == null)
                        fromPort = fromConn.getPortID();
                    // When neither source gives a port, no port request is made and m_fromPortInfo
                    // stays null.
                    if (fromPort != null)
                    {
                        dsi.getPort(fromPort, this);
                        this.wait();

                        m_fromPortInfo = ((DatabaseGetPortEvent) m_event).getInfo();
                    }
                }

                // Get data for Port2
                DRConnectionInfo toConn = link.getConnection2();
                // The destination side repeats the same request, wait and read sequence, and it
                // runs only after the source side has finished.
                if (toConn != null)
                {
                    // Get info for the MapItem
                    DRMapItemID toItem = toConn.getMapItemID();
                    dsi.getMapItem(toItem, this);
                    this.wait();

                    m_toMapItem = ((DatabaseGetMapItemEvent) m_event).getInfo();
                    m_toDeviceTypeInfo = ((DatabaseGetMapItemEvent) m_event).getDeviceTypeInfo();

                    // Get info for the Port
                    DRPortID toPort = null;
                    // As for connection 1, a custom port overrides the connection's own port.
                    if (customInfo != null && customInfo.getConn2Port() != null)
                        toPort = customInfo.getConn2Port();
                    if (toPort == null)
                        toPort = toConn.getPortID();
                    if (toPort != null)
                    {
                        dsi.getPort(toPort, this);
                        this.wait();

                        m_toPortInfo = ((DatabaseGetPortEvent) m_event).getInfo();
                    }
                }
            }
            catch (InterruptedException ie)
            {
                // After an interruption or a server error, the fields keep whatever was fetched
                // before the failure, and the panel shows that partial data.
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Interrupted", ie);
            }
            catch (ServerException se)
            {
				   if (s_logger.isEnabledFor(Level.ERROR))
					   s_logger.log(Level.ERROR, "Can't get the device type for this link's parent node", se);
            }
        } // end of synchronized (this)
   }

   /**
    * <pre>
    *
    * Updates properties gui components by fetching data
    *
    * </pre>
    * @return void
    */
   public void updatePanelWithData(DRItemInfo[] items)
   {
       // A single link fills both frames. Several items replace the tab's content with a message.
       // An empty array only logs. A null array throws.
       if ( (items.length == 1) && (items[0] instanceof DRLinkInfo) )
       {
           // get from db
           DRLinkInfo link = (DRLinkInfo)items[0];
           getInfoFromDB( link );

           // update gui
           updateFromPortFrame();
           updateToPortFrame();
           // The Set buttons are shown only for links the user added; for other links they stay
           // hidden.
           m_fromSet.setVisible(link.isUserAdded());
           m_toSet.setVisible(link.isUserAdded());
       }
       else
       if (items.length > 1)
       {
           // The port frames are removed and not rebuilt here, so the label fields no longer
           // belong to the visible panel after this branch.
           removeAll();
           setLayout(new GridBagLayout());

           String defaultText = getLocalString("IDS_LABEL_Multiple");
           String[] params = { SISystemInfo.getSystemInfo().getFullAppName() };
           // The localized text receives the full application name as argument {0}.
           defaultText = MessageFormat.format(defaultText, params);

           DisplayOnlyTextArea defaultLabel = new DisplayOnlyTextArea(defaultText);
           LayoutUtil.constrain(this, defaultLabel, 0, 0, 1, 1,
           GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
           10, 10, 10, 10);

           // As in constructGui, this filler takes the spare height so the message stays at the
           // top.
           JPanel spaceFiller = new JPanel();
           LayoutUtil.constrain(this, spaceFiller, 0, 1, 1, 1,
           GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0,
           0, 0, 0, 0);
       }
       else
       {
           if (s_logger.isEnabledFor(Level.ERROR))
               s_logger.log(Level.ERROR, "Can't update panel for items: " + items);
       }
   }


   /******************************************************************************
    * <pre>
    *
    * This function updates the custom information for a link based on the information
    *	stored in the panel. To qualify for receiving update to the custom information,
    *	the user must have manually selected one of the connections or ports.
    *
    * </pre>
    * @param  items(DRItemInfo[]) - set of data representation objects for which
    *		the property information is being modified.
    * @return  void
    ******************************************************************************
    */
   public void updateCustomInfo(DRItemInfo[] items)
   {
	   // holds a flag to indicate if custom info must be updated for Connection1
	   boolean updatePort1 = false;

	   // holds a flag to indicate if custom info must be updated for Connection2
	   boolean updatePort2 = false;

	   // items[0] is read before the length check, so items must hold at least one element.
	   CustomDataForLink customInfo = (CustomDataForLink)m_cpi.
									  getCustomProperties(items[0].getId());

	   // Only a single DRLinkInfo can need an update. For any other selection both flags stay
	   // false and nothing is written.
	   if ((items.length == 1) && (items[0] instanceof DRLinkInfo))
	   {

		   // check if it is possible that something has changed for either of Connection1 / Connection2
		   updatePort1 = CustomInfoTester.isPort1UpdateRequired(customInfo, m_fromPortInfo, (DRLinkInfo)items[0]);
		   updatePort2 = CustomInfoTester.isPort2UpdateRequired(customInfo, m_toPortInfo, (DRLinkInfo)items[0]);
	   }

	   // Custom data is created only when at least one port needs storing, so links where the user
	   // made no choice get no custom entry.
	   if( updatePort1 || updatePort2)
	   {
		   if (customInfo == null)
		   {
			customInfo = new CustomDataForLink();
			customInfo.setItemInfos(items);

			// The new object is registered before its ports are set; the setters below act on that
			// same object.
			m_cpi.addCustomProperties(customInfo);
		   }

		   // Each flag is set only by CustomInfoTester, which receives the current port info for
		   // that side.
		   if (updatePort1)
		   	   customInfo.setConn1Port((DRPortID)m_fromPortInfo.getId());

		   if (updatePort2)
			   customInfo.setConn2Port((DRPortID)m_toPortInfo.getId());
	   }
   }

   /**
    * <pre>
    *
    * The function handles the events - DatabaseGetMapItemEvent and
    * 	DatabaseGetPortEvent received from the Server Session for
    * 	returned data.
    * When any of these events are received from the server, it
    * notifies the other thread which is in the waiting state.
    *
    * </pre>
    * @param  e(ServerEvent)- the events that are to be handled
    * @return void
    */
   public synchronized void handleServerEvent(ServerEvent e)
   {
       // Only the two reply types used by getInfoFromDB wake the waiting thread. Any other event
       // is logged without notify(), and a waiting thread keeps waiting.
       if( (e instanceof DatabaseGetMapItemEvent) ||
           (e instanceof DatabaseGetPortEvent) )
       {
           // The reply is stored before notify(). The woken thread can run only after this
           // synchronized method returns, and it then reads m_event.
           m_event = e;
           notify();
       }
       else
       {
           if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "Unexpected event type " + e);
       }
   }

   /**
    * <pre>
    *
    * Pops up the LinksPortsAddDlg in order to allow the user to pick from a list
    *	of ports / aggregations available
    *
    * </pre>
    * @param e(java.awt.event.ActionEvent) - Events that interest this object
    * @return void
    ******************************************************************************
    */
   public void actionPerformed(ActionEvent e)
   {
	   // The button is disabled while the port dialog is open, so it cannot be pressed again, and
	   // it is re-enabled once show() returns.
	   if (e.getSource().equals(m_fromSet) )
	   {
			// disable the set button
			// show the port-add dialog...
			// if the user has picked an item...
				// use these items to set for m_fromPort label
			// enable the set button

		   m_fromSet.setEnabled(false);

		   // The cast to DRNodeID relies on updateFromPortFrame enabling this button only when
		   // m_fromMapItem is a DRNodeInfo.
		   LinksPortsAddDlg dlg = new LinksPortsAddDlg(m_parentDialog.getParentFrame(),
		   												this,
		   												(DRNodeID)m_fromMapItem.getId());
		   // The code below reads dlg.m_result, so it relies on show() returning only after the
		   // user has closed the dialog.
		   dlg.show();

		   // should the information on the pane be updated
		   if (dlg.m_result == LinksPortsAddDlg.OK)
		   {
			   // A result of 0 replaces the shown port. If nothing was selected, m_fromPortInfo
			   // becomes null, and updateCustomInfo later receives null for this side.
			   m_fromPortInfo = getFirstSelectedPortFromPortsAddDlg(dlg);
			   updateFromPortFrame();
		   }

		   m_fromSet.setEnabled(true);
	   }
	   else
	   if (e.getSource().equals(m_toSet) )
	   {
			// disable the set button
			// show the port-add dialog...
			// if the user has picked an item...
				// use these items to set for m_toPort label
			// enable the set button

		   m_toSet.setEnabled(false);

		   // The cast to DRNodeID relies on updateToPortFrame enabling this button only when
		   // m_toMapItem is a DRNodeInfo.
		   LinksPortsAddDlg dlg = new LinksPortsAddDlg(m_parentDialog.getParentFrame(),
			  													this,
			   													(DRNodeID)m_toMapItem.getId());
		   dlg.show();

		   // should the information on the pane be updated
		   if (dlg.m_result == LinksPortsAddDlg.OK)
		   {
			   // As on the source side, a result of 0 replaces the destination port, possibly with
			   // null.
			   m_toPortInfo = getFirstSelectedPortFromPortsAddDlg(dlg);
			   updateToPortFrame();
		   }

		   m_toSet.setEnabled(true);
	   }
   }

  /**
   * <pre>
   *
   * 	This method has been provided to facilitate the selection of single port
   * for linkPorts panel. It returns the selected port, or the first port of the
   * selected aggregation, or null if neither is selected.
   *
   * </pre>
   * @param dlg(LinksPortsAddDlg) - Reference to a dialog object that contains the
   *   port / aggregation selection
   * @return com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo - The selected port to which
   *   the link terminates.
   ***********************************************************************
*/
  private DRPortInfo getFirstSelectedPortFromPortsAddDlg(LinksPortsAddDlg dlg)
  {
	  // A selected single port takes precedence over a selected aggregation.
	  if (dlg.isPortSelected())
		  return dlg.getSelectedPortInfo();
	  else
	  if (dlg.isAggregatedLinkSelected())
		  return dlg.getSelectedPortAggregation().getPorts()[0];

	  // Neither a port nor an aggregation was selected. The aggregation branch above assumes the
	  // aggregation holds at least one port, because it indexes element 0 directly.
	  return null;
  }
}
