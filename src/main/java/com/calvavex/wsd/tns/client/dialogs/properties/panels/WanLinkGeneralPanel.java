/*
 * Properties-dialog panel that shows media type, duplex mode and resilience for the selected WAN
 * links and lets the user edit a comment and two link speeds. updatePanelWithData drives a
 * refresh: getInfo fetches each link end's ports, updateInformationFrame turns them into display
 * strings, and the comment and speed frames are then updated. Each database request passes this
 * panel as the handler, then waits on the panel's monitor until handleServerEvent stores the reply
 * in the shared m_event field and calls notify. updateCustomInfo runs the other way, writing the
 * edited comment and speeds into custom-property records.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForLink;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForSpeed;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.shelf.gui.combobox.SpeedUnitComboBox;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Panel that displays general WAN link information. This panel is shown when links 
 * are selected.
 */
public class WanLinkGeneralPanel extends WanGeneralPanel implements ServerEventHandler {
//==============================================================================
// private static
    
    private static Logger s_logger = Logger.getLogger (WanLinkGeneralPanel.class.getName ());
    
//==============================================================================

    TitledBorder m_informationTitledBorder;
    JLabel m_mediaTypeField; // view only
    JLabel m_duplexField; // view only
    JLabel m_resilienceField; // view only
               
    /**
     * Indexed as [link][end][port]: end 0 is the link's first connection and end 1 its second; the
     * innermost array holds all ports of the aggregation containing that end, or just the end's
     * own port; a null end means unconnected.
     */
    DRPortInfo [][][] m_ports;

    int m_index;

//==============================================================================
// public 

	/**
	 * Construct the panel
	 *
	 * @param parent the parent properties dialog
	 * @param cpi individual item properties.
	 */
    public WanLinkGeneralPanel (PropertiesDialog parent,
                                    CustomPropertiesInterface cpi) {
    
        super (parent, cpi);
    }

//==============================================================================    
// protected 
        
    protected JPanel getInformationFrame () {

        // Two-column grid: labels sit in column 0 with no fill, and value labels sit in column 1
        // with horizontal fill and weight 1.0, so the values take any extra width.
        JPanel informationPanel = new JPanel (new GridBagLayout ());
        m_informationTitledBorder = BorderFactory.createTitledBorder (getLocalString ("IDS_TITLE_Information"));
        informationPanel.setBorder (BorderFactory.createCompoundBorder (m_informationTitledBorder,
                                                                        BorderFactory.createEmptyBorder (5, 5, 5, 5)));

        // Media type

        PropertiesLabel mediaType = new PropertiesLabel (this, getLocalString ("IDS_LABEL_MediaType"));
        // The media-type row passes 5 where the later rows pass 2, giving the first row a
        // different spacing from the rows below it.
        LayoutUtil.constrain (informationPanel, mediaType,
                              0, 0, 1, 1,
                              GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                              0.0, 0.0, 5, 0, 2, 5);	

        // Value labels start empty; updateInformationFrame sets their text each time the panel is
        // refreshed.
        m_mediaTypeField = new JLabel ();
        LayoutUtil.constrain (informationPanel, m_mediaTypeField,
                              1, 0, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                              1.0, 0.0, 5, 5, 2, 0);	


        // Duplex mode
        PropertiesLabel duplexMode = new PropertiesLabel (this, getLocalString ("IDS_LABEL_DuplexMode"));
        LayoutUtil.constrain (informationPanel, duplexMode, 0, 1, 1, 1, GridBagConstraints.NONE,
						              GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 5);	

        m_duplexField = new JLabel ();
        LayoutUtil.constrain (informationPanel, m_duplexField, 1, 1, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0);

        // Resilience
        PropertiesLabel resilience = new PropertiesLabel (this, getLocalString ("IDS_LABEL_Resilience"));
        LayoutUtil.constrain (informationPanel, resilience, 0, 2, 1, 1, GridBagConstraints.NONE,
						      GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 5);	

        m_resilienceField = new JLabel ();
        LayoutUtil.constrain (informationPanel, m_resilienceField, 1, 2, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,1.0, 0.0, 2, 5, 2, 0);

        return informationPanel;
    }
    

    protected JPanel getSpeedFrame () {
        // Reuses the inherited speed frame, supplying only the WAN-link title.
        return createSpeedFrame (getLocalString ("IDS_TITLE_WanLinkSpeed"));
    }
    

    protected void getInfo (DRLinkInfo [] links) {

        // Cleared first so a refresh with no links leaves m_ports null rather than showing the
        // previous selection; updateInformationFrame then passes null to DataStringizer.
        m_ports = null;

        ServerSession server = m_parentDialog.getServer ();
        DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj ("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        if (links != null && links.length > 0) {

            // Every inner array is later replaced with a fetched array or null, so this length
            // only matters for ends whose lookup failed. For example, 3 links give a 3×2 grid of
            // one-element arrays.
            int initialSize = 1;

            m_ports = new DRPortInfo [links.length][2][initialSize];

            // The monitor is held across each request and its wait. A reply delivered on another
            // thread blocks on the synchronized handler until wait releases the monitor, so its
            // notify cannot slip in before this thread starts waiting.
            synchronized (this) {

                for (int i = 0; i < links.length; i++) {

                    DRLinkInfo link = links [i];

                    // A missing connection gives a null port ID, which makes that end null in
                    // m_ports.
                    DRPortID port1 = link.getConnection1 () != null ? link.getConnection1 ().getPortID () : null;
                    DRPortID port2 = link.getConnection2 () != null ? link.getConnection2 ().getPortID () : null;

                    try {
                        
                        if (port1 != null) {

                            // The aggregation lookup comes first so that an aggregated end records
                            // every member port. A plain port is looked up only when no
                            // aggregation is returned.
                            dsi.getPortAggregationForPort (port1, this);
                            wait ();

                            // m_event holds whatever the handler stored last, and it is read
                            // immediately after wait returns as the reply to the request just
                            // sent.
                            DatabaseGetPortAggregationForPortEvent e = (DatabaseGetPortAggregationForPortEvent) m_event;
                            if (e.getPortAggregation () != null) {
                                m_ports[i][0] = e.getPortAggregation ().getPorts ();
                            } else {

                                dsi.getPort (port1, this);
                                wait ();

                                DatabaseGetPortEvent pe = (DatabaseGetPortEvent)m_event;
                                // A lone port is wrapped in a one-element array, so both cases
                                // give DataStringizer the same shape.
                                m_ports[i][0] = new DRPortInfo [] { pe.getInfo () };
                            }

                        } else {
                            m_ports[i][0] = null; // unconnected
                        }


                        if (port2 != null) {

                            dsi.getPortAggregationForPort (port2, this);
                            wait ();

                            DatabaseGetPortAggregationForPortEvent e = (DatabaseGetPortAggregationForPortEvent) m_event;
                            if (e.getPortAggregation () != null) {
                                m_ports[i][1] = e.getPortAggregation ().getPorts ();
                            } else {

                                dsi.getPort (port2, this);
                                wait ();

                                DatabaseGetPortEvent pe = (DatabaseGetPortEvent)m_event;
                                m_ports[i][1] = new DRPortInfo [] { pe.getInfo () };
                            }

                        } else {
                            m_ports[i][1] = null; // unconnected
                        }

                    } catch (InterruptedException ie) {
                        if (s_logger.isEnabledFor (Level.ERROR)) {
                            s_logger.log (Level.ERROR, "Interrupted", ie);
                        }

                    } catch (ServerException se) {
                        if (s_logger.isEnabledFor (Level.ERROR)) {
                            s_logger.log (Level.ERROR, "Can't get the device type for this link's parent node", se);
                        }
                    }
                }
            }
        }
    }
    

    protected void updateInformationFrame (DRLinkInfo [] links) {

        // Each value is computed over all links' ports. The field is shown disabled when the
        // result equals DataStringizer.s_multipleString and enabled for any other value.
        String mediaType = DataStringizer.getMediaTypeForLinkAggregations (m_ports);
        m_mediaTypeField.setEnabled (!mediaType.equals (DataStringizer.s_multipleString));
        m_mediaTypeField.setText (mediaType);

        String duplex = DataStringizer.getDuplexModeForLinkAggregations (m_ports);
        m_duplexField.setEnabled (!duplex.equals (DataStringizer.s_multipleString));
        m_duplexField.setText (duplex);

        String resilience = DataStringizer.getResilienceForLinkAggregations (m_ports);
        m_resilienceField.setEnabled (!resilience.equals (DataStringizer.s_multipleString));
        m_resilienceField.setText (resilience);
    }
    
//==============================================================================    
// CustomPropertiesInterface
        
    public void updateCustomInfo (DRItemInfo [] items) {

        boolean bUpdateComment;
        
        // Only first object is used for getting/saving custom props!
        CustomDataForLink customInfo = (CustomDataForLink)m_cpi.getCustomProperties (items[0].getId ());
        String userComment = m_userComment.getText ();
        
        // The record is touched only when CustomInfoTester reports a change. A new record covering
        // the whole selection is created at that point, so an untouched selection adds no empty
        // record.
        bUpdateComment = CustomInfoTester.isCustomCommentUpdateRequired (customInfo, userComment, items);

        if (bUpdateComment) {
        
            if (customInfo == null) {
                customInfo = new CustomDataForLink ();
                customInfo.setItemInfos (items);
                m_cpi.addCustomProperties (customInfo);
            }
                            
            customInfo.setComment (userComment);
        }
        
        // The speed record is keyed by the port stored in m_portOnDeviceRepresentingX and is
        // created on first use. When that port is null, no speeds are saved.
        if (m_portOnDeviceRepresentingX != null) {
            
            CustomDataForSpeed customSpeed = (CustomDataForSpeed)m_cpi.getCustomProperties (m_portOnDeviceRepresentingX.getId ());
            if (customSpeed == null) {
                customSpeed = new CustomDataForSpeed ();
                customSpeed.setItemInfos (new DRItemInfo [] { m_portOnDeviceRepresentingX });
                m_cpi.addCustomProperties (customSpeed);
            }
            
            if (m_speedAwayFromXTextField.getText () != null && m_speedAwayFromXTextField.getText ().length () > 0) {

                SpeedUnitComboBox.UnitsComboBoxItem item = (SpeedUnitComboBox.UnitsComboBoxItem)m_speedUnitComboAwayFromX.getSelectedItem ();
                // Bits per second are the typed number times the selected unit's multiplier. For
                // example, "100" with a unit whose getSpeedInBps is 1000000 stores 100000000. Text
                // that is not a whole number makes Long.parseLong throw NumberFormatException,
                // which this method does not catch.
                customSpeed.setEgressSpeed (Long.parseLong (m_speedAwayFromXTextField.getText ())*item.getSpeedInBps ());
                
            } else {
                // -1 records an empty field.
                customSpeed.setEgressSpeed (-1L);
            }
            
            // The record receives the startup flag, the text field, the panel title and the
            // invalid-speed message alongside the value. The ingress side below follows the same
            // steps.
            customSpeed.setEgressSpeedSetAtStartup (m_egressSetAtStartup);
            customSpeed.setEgressField (m_speedAwayFromXTextField);
            
            if (m_speedTowardsXTextField.getText () != null && m_speedTowardsXTextField.getText ().length () > 0) {

                SpeedUnitComboBox.UnitsComboBoxItem item = (SpeedUnitComboBox.UnitsComboBoxItem)m_speedUnitComboTowardsX.getSelectedItem ();
                customSpeed.setIngressSpeed (Long.parseLong (m_speedTowardsXTextField.getText ())*item.getSpeedInBps ());
                
            } else {
                customSpeed.setIngressSpeed (-1L);
            }
            
            customSpeed.setIngressSpeedSetAtStartup (m_ingressSetAtStartup);
            customSpeed.setIngressField (m_speedTowardsXTextField);
            customSpeed.setTabTitleForSpeed (getTitle ());
            
            customSpeed.setErrorMsg (getLocalString ("IDS_MSG_InvalidSpeed"));
        }
    }


    public void updatePanelWithData (DRItemInfo [] items) {

        // Only DRLinkInfo items feed the information frame, but the comment and speed frames
        // receive the full, unfiltered items array.
        Vector vLinks = new Vector ();

        if (items != null) {

            for (int i = 0; i < items.length; i++) {
                if (items[i] instanceof DRLinkInfo) {
                    vLinks.addElement (items[i]);
                }
            }
        }

        DRLinkInfo [] links = (DRLinkInfo [])vLinks.toArray (new DRLinkInfo [0]);

        // Order matters here, because updateInformationFrame reads the m_ports that getInfo has
        // just filled.
        getInfo (links);
        updateInformationFrame (links);        
        updateUserCommentFrame (items);        
        updateSpeedFrame (items);
    }


    private void updateSpeedFrame (DRItemInfo [] items) {

        ServerSession server = m_parentDialog.getServer ();
        DatabaseInterface dsi = (DatabaseInterface) server.getServerCmdObj ("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        // update speed information only if there is only one item to display
        if (items.length == 1) {            

            DRNodeInfo deviceRepresentingX = null;
            DRPortInfo port = null;
            
            if (items[0] instanceof DRLinkInfo) {
                
                DRLinkInfo link = (DRLinkInfo)items[0];

                // Always try first connection
                DRConnectionInfo connection1 = link.getConnection1 ();

                // When the first connection is null, nothing is fetched and updateSpeedLabels
                // receives two nulls.
                if (connection1 != null) {
                
                    DRPortID portID = connection1.getPortID ();

                    // If portID is null, look for the node on the other end of the link

                    if (portID != null) {

                        try {
                            synchronized (this) {
                                dsi.getNodeForPort (portID, this);
                                wait ();

                                DatabaseGetNodeForPortEvent event = (DatabaseGetNodeForPortEvent)m_event;
                                deviceRepresentingX = event.getInfo ();
                            }
                        } catch (Exception e) {
                            if (s_logger.isEnabledFor (Level.ERROR)) {
                                s_logger.log (Level.ERROR, "Can't get node from port", e);
                            }
                        }
                    }

                    // Try second connection if we still need data
                    if (deviceRepresentingX == null) {

                        DRConnectionInfo connection2 = link.getConnection2 ();
                    
                        if (connection2 != null) {
                        
                            portID = connection2.getPortID ();
                            
                            if (portID != null) {
                                
                                try {
                                    synchronized (this) {
                                        dsi.getNodeForPort (portID, this);
                                        wait ();
                                        
                                        DatabaseGetNodeForPortEvent event = (DatabaseGetNodeForPortEvent)m_event;
                                        deviceRepresentingX = event.getInfo ();
                                    }
                                } catch (Exception e) {
                                    if (s_logger.isEnabledFor (Level.ERROR)) {
                                        s_logger.log (Level.ERROR, "Can't get node from port", e);
                                    }
                                }
                            }
                        }
                    }

                    // getting port         
                    try {

                        synchronized (this) {
                        
                            // The port is fetched for whatever portID holds now. That is the first
                            // end's port if its node was found. It is the second end's port if
                            // that end was tried and has one. Otherwise it stays the first end's
                            // ID, which may be null.
                            dsi.getPort (portID, this);
                            wait ();
                            DatabaseGetPortEvent event = (DatabaseGetPortEvent)m_event;
                            port = event.getInfo ();
                        }

                    } catch (Exception e) {
                        if (s_logger.isEnabledFor (Level.ERROR)) {
                            s_logger.log (Level.ERROR, "Can't get node from port", e);                            
                        }
                    }
                }

                // Either argument may be null when its lookup failed or found nothing.
                updateSpeedLabels (deviceRepresentingX, port);
            }
        }
    }           

    
    public String getHelpID () {
        // The help topic ID is read from the localized strings, like the labels.
        return getLocalString ("IDS_HLP_TOPIC_GeneralWanLink");
    }
    
//==============================================================================     
// ServerEventHandler

    public synchronized void handleServerEvent (ServerEvent e) {
    
        if (e instanceof DatabaseGetPortEvent || e instanceof DatabaseGetPortAggregationForPortEvent ||
            e instanceof DatabaseGetNodeForPortEvent) {
            
            m_event = e;
            notify ();

        } else {
            // Other event types are only logged and nothing is notified, so a waiting request
            // keeps waiting.
            if (s_logger.isEnabledFor (Level.ERROR)) {                        
                s_logger.log (Level.ERROR, "Unexpected event type " + e);
            }
        }
    }
}
