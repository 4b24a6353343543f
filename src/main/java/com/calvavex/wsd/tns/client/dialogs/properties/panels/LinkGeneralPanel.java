package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForLink;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetAllPortsForLinksEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultCaret;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Title:        LinkGeneralPanel
 * Description:  Generic properties panel for link data.
 */
public class LinkGeneralPanel extends GeneralPanel implements ServerEventHandler
{
    /**
     * The panel fills itself asynchronously. updatePanelWithData starts a chain of server
     * requests, their replies arrive in handleServerEvent, and the GUI is only refreshed once the
     * ports for all links have come back.
     */
    private static Logger s_logger = Logger.getLogger( LinkGeneralPanel.class.getName() );

    JPanel       m_informationFrame;
    TitledBorder m_informationTitledBorder;
    JLabel       m_mediaTypeField;
    JLabel       m_speedField;
    JLabel       m_duplexField;
    JLabel       m_resilienceField;
    Container    m_stpModeContainer;

    // information returned from the callback from the server
    DRPortInfo[][][] m_ports;

    // a list of VLAN names that are STP-enabled for this link
    Vector m_stpEnabledVLANs;

    // the links selected when this dialog went up
    protected DRLinkInfo[] m_links;
    
    // the end of the link we're contacting the server about
    private boolean m_isFromEnd;

    /**
    * LinkGeneralPanel Constructor
    *
    * @param parent  parent frame
    * @param cpi     interface to the properties container
    */
    public LinkGeneralPanel( PropertiesDialog parent, CustomPropertiesInterface cpi )
    {
        super( parent, cpi, "com.calvavex.wsd.tns.client.dialogs.properties.panels.LinkGeneralPanel" );
    }

    // builds the panel layout
    protected void constructGui()
    {
        setLayout( new GridBagLayout() );

        m_informationFrame = getInformationFrame();
        LayoutUtil.constrain( this, m_informationFrame,     0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0 );
        LayoutUtil.constrain( this, getCommentsFrame(),     0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0 );

        JPanel spaceFiller = new JPanel();
        // The filler takes all remaining vertical space (fill BOTH, weight 1.0), which keeps the
        // two frames at the top.
        LayoutUtil.constrain( this, spaceFiller, 0, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0 );
    }

    protected JPanel getInformationFrame()
    {
        JPanel informationPanel = new JPanel( new GridBagLayout() );

        // IDS_TITLE_Information
        m_informationTitledBorder = BorderFactory.createTitledBorder( getLocalString( "IDS_TITLE_Information" ) );
        informationPanel.setBorder( BorderFactory.createCompoundBorder( m_informationTitledBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5) ) );

        // IDS_LABEL_MediaType
        PropertiesPanel.PropertiesLabel mediaTypeLabel = new PropertiesPanel.PropertiesLabel( this, getLocalString( "IDS_LABEL_MediaType" ) );
        LayoutUtil.constrain( informationPanel, mediaTypeLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0.0, 5, 0, 2, 5 );

        m_mediaTypeField = new JLabel();
        LayoutUtil.constrain( informationPanel, m_mediaTypeField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 2, 0 );

        // IDS_LABEL_Speed
        PropertiesPanel.PropertiesLabel speedLabel = new PropertiesPanel.PropertiesLabel( this, getLocalString( "IDS_LABEL_Speed" ) );
        LayoutUtil.constrain( informationPanel, speedLabel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0.0, 2, 0, 2, 5 );

        m_speedField = new JLabel();
        LayoutUtil.constrain( informationPanel, m_speedField, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0 );

        // IDS_LABEL_DuplexMode
        PropertiesPanel.PropertiesLabel duplexLabel = new PropertiesPanel.PropertiesLabel( this, getLocalString( "IDS_LABEL_DuplexMode" ) );
        LayoutUtil.constrain( informationPanel, duplexLabel, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0.0, 2, 0, 2, 5 );

        m_duplexField = new JLabel();
        LayoutUtil.constrain( informationPanel, m_duplexField, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0 );

        // IDS_LABEL_Resilience
        PropertiesPanel.PropertiesLabel resilienceLabel = new PropertiesPanel.PropertiesLabel( this, getLocalString( "IDS_LABEL_Resilience" ) );
        LayoutUtil.constrain( informationPanel, resilienceLabel, 0, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0.0, 2, 0, 2, 5 );

        m_resilienceField = new JLabel();
        LayoutUtil.constrain( informationPanel, m_resilienceField, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0 );

        // IDS_LABEL_STPMode
        PropertiesPanel.PropertiesLabel stpModeLabel = new PropertiesPanel.PropertiesLabel( this, getLocalString( "IDS_LABEL_STPMode" ) );
        LayoutUtil.constrain( informationPanel, stpModeLabel, 0, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0.0, 2, 0, 5, 5 );

        // this will get replaced with the real components when the server call is complete
        m_stpModeContainer = new JLabel();
        // This is only a placeholder. updateSTPMode swaps it for a component with horizontal fill
        // and weight 1.0 in the same cell.
        LayoutUtil.constrain( informationPanel, m_stpModeContainer, 1, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0.0, 2, 5, 5, 0 );

        return informationPanel;
    }

    /**
     * Queries the node at the end chosen by m_isFromEnd, starting with the "from" end. Only
     * m_links[0] is used, which holds because this path is only entered for exactly one selected
     * link. If no request could be sent, it moves on at once, so every path ends in getAllPorts.
     */
    protected void getNextNodeInfo() 
    {
        boolean serverRequestSuccess = false;
        DRMapItemID mapItem;
        if( m_isFromEnd ) 
        {
            // this is the "from" end
            mapItem = m_links[0].getConnection1().getMapItemID();
        } 
        else 
        {
            // this is the "to" end
            mapItem = m_links[0].getConnection2().getMapItemID();
        }

        if( mapItem != null && mapItem instanceof DRNodeID ) 
        {
            ServerSession server = m_parentDialog.getServer();
            DatabaseInterface dsi = (DatabaseInterface)server.getServerCmdObj( "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand" );
            try
            {
                dsi.getNodeInfo( (DRNodeID)mapItem, this );
                serverRequestSuccess = true;
            }
            catch( ServerException se )
            {
                // log and move on to the next end below
                if( s_logger.isEnabledFor( Level.ERROR ) )
                    s_logger.log( Level.ERROR, "Failed to run getNodeInfo" );
            }
        } 
        
        // in case this isn't a node or the call failed, move on without it
        if( !serverRequestSuccess ) 
        {
            if( m_isFromEnd ) 
            {
                // bail on this end and go to the next
                m_isFromEnd = false;
                // This recursion goes at most one level deep, since m_isFromEnd is now false.
                getNextNodeInfo();
            } 
            else 
            {
                // both ends have been tried, get all ports
                getAllPorts();
            }
        }
    }

    /**
     * m_ports is cleared first so ports of an earlier selection cannot be shown. If the request
     * fails, no reply arrives, so doUpdatePanel is run from here with no ports.
     */
    protected void getAllPorts() 
    {
        m_ports = null;

        ServerSession server = m_parentDialog.getServer();
        DatabaseInterface dsi = (DatabaseInterface)server.getServerCmdObj( "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand" );
        try
        {
            dsi.getAllPortsForLinks( m_links, this );
        }
        catch( ServerException se )
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log( Level.ERROR, "Could not get the ports for the selected links" );

            SwingUtilities.invokeLater( new Runnable()
            {
                public void run() 
                {
                    doUpdatePanel();
                }
            } );
        }
    }

    // update all the data
    protected void doUpdatePanel()
    {
        updateInformationFrame();
        updateUserCommentFrame( m_links );
    }

    // update information frame with the data from the server
    protected void updateInformationFrame() 
    {
        // media type
        String mediaType = DataStringizer.getMediaTypeForLinkAggregations(m_ports);
        // A field is greyed out when the selected links disagree and the stringizer returns its
        // "multiple" text.
        m_mediaTypeField.setEnabled(!mediaType.equals(DataStringizer.s_multipleString));
        m_mediaTypeField.setText(mediaType);
        
        // speed
        String speed = DataStringizer.getSpeedForLinkAggregations(m_ports);
        m_speedField.setEnabled(!speed.equals(DataStringizer.s_multipleString));
        m_speedField.setText(speed);
        
        // duplex
        String duplex = DataStringizer.getDuplexModeForLinkAggregations(m_ports);
        m_duplexField.setEnabled(!duplex.equals(DataStringizer.s_multipleString));
        m_duplexField.setText(duplex);
        
        // resilience
        String resilience = DataStringizer.getResilienceForLinkAggregations(m_ports);
        m_resilienceField.setEnabled(!resilience.equals(DataStringizer.s_multipleString));
        m_resilienceField.setText(resilience);

        // STP mode depending on STP state for the selected link
        updateSTPMode();
    }
    
    /**
     * This is a test method that fills the list of STP-enabled VLANs with random fake VLAN names.
     */
    private void createDebugListOfSTPEnabledVLANs()
    {
        m_stpEnabledVLANs = new Vector();

        int numVLANs = (int)(Math.random() * 10); // fake data for testing
        switch (numVLANs)
        {
        case 1:
            numVLANs = 0;
            break;

        case 2:
        case 3:
            numVLANs = 1;
            break;

        case 4:
        case 5:
            numVLANs = 2;
            break;

        case 6:
        case 7:
            numVLANs = 3;
            break;

        default:
            break;
        }

        for (int i = 0; i < numVLANs; i++)
        {
            DRVLAN vlan = new DRVLAN(i);
            
            if (Math.random() > .5)
                vlan.setName("VlanWithALongNameThatWontFit");
            else
                vlan.setName("VlanWithShortName");

            m_stpEnabledVLANs.addElement(vlan.getNameWithID());
        }
        return;
    }

    /**
     * Rebuilds the STP mode cell. The old component is removed first and the new one goes into the
     * same cell, column 1, row 4; without the removal both would occupy it.
     */
    protected void updateSTPMode()
    {
        m_informationFrame.remove(m_stpModeContainer);

        if (m_stpEnabledVLANs != null && 
            m_stpEnabledVLANs.size() > 0) 
        {
            // Two or more VLANs get a heading and a scrollable list, while exactly one gets a
            // single formatted label.
            if (m_stpEnabledVLANs.size() != 1) 
            { 
                m_stpModeContainer = new JPanel( new GridBagLayout() );
                JLabel labelStr = new JLabel(getLocalString("IDS_LABEL_STPBlockedForVLANs"));
                LayoutUtil.constrain(m_stpModeContainer, labelStr,                                                    0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 2, 0);

                // list the VLANs in a display-only text area whose caret and selection are never shown
                StringBuffer text = new StringBuffer();
                for (Iterator i = m_stpEnabledVLANs.iterator(); i.hasNext(); ) 
                {
                    text.append(i.next());
                    if (i.hasNext()) 
                    {
                        text.append("\n");
                    }
                }
                
                // At most three rows are shown. For example, five VLANs give a three-row area that
                // scrolls, and two VLANs give a two-row area.
                int rows = m_stpEnabledVLANs.size() > 3 ? 3 : m_stpEnabledVLANs.size();
                DisplayOnlyTextArea textArea = new DisplayOnlyTextArea(text.toString());
                textArea.setRows(rows);
                textArea.setColumns(20);
                // The caret never reports itself or its selection as visible, so the area reads as
                // plain text.
                textArea.setCaret(new DefaultCaret() 
                {
                    public void setVisible( boolean b ) {}
                    public void setSelectionVisible( boolean b ) {}
                    public boolean isVisible() { return false; }
                    public boolean isSelectionVisible() { return false; }
                });
                JScrollPane scrollPane = new JScrollPane(textArea);
                // Starts the view at the first VLAN rather than where setting the text left the
                // caret.
                textArea.setCaretPosition(0);

                // if the number of VLANs is not more than the number of rows visible, eliminate the border
                if( m_stpEnabledVLANs.size() <= 3 ) 
                {
                    textArea.setBorder(BorderFactory.createEmptyBorder( 0, 0, 0, 0 ));
                    scrollPane.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
                }

                LayoutUtil.constrain(m_stpModeContainer, scrollPane, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0.0, 2, 0, 0, 0);
            } 
            else
            {
                // The localized pattern receives the VLAN name as argument {0}.
                String labelStr = MessageFormat.format(getLocalString("IDS_LABEL_STPBlockedForVLAN"),
                                                   new Object[] { m_stpEnabledVLANs.elementAt(0) });
                m_stpModeContainer = new JLabel(labelStr);
            }
        } 
        else 
        {
            // there are no VLANs, so use the STP state of the links
            String stpMode = DataStringizer.getStpStateForLinks(m_links);
            // With no VLAN list, whether it is null or empty, the STP state of the links
            // themselves is shown.
            m_stpModeContainer = new JLabel(stpMode);
            m_stpModeContainer.setEnabled( !stpMode.equals(DataStringizer.s_multipleString) );
        }

        // add the component
        LayoutUtil.constrain( m_informationFrame,    m_stpModeContainer,    1, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 5, 0);
        // The removal and addition only take effect in the layout after revalidate.
        m_informationFrame.revalidate();
    }
    
    // update the custom info with the panel's data
    public void updateCustomInfo( DRItemInfo[] items ) 
    {
        // Custom properties are looked up by the first item's id, so items must hold at least one
        // element.
        CustomDataForLink customInfo = (CustomDataForLink)m_cpi.getCustomProperties( items[ 0 ].getId() );

        String userComment    = m_userComment.getText();

        // update only if needed
        boolean bUpdateComment = CustomInfoTester.isCustomCommentUpdateRequired( customInfo, userComment, items );

        // A new CustomDataForLink is created and registered only when a comment change is needed
        // and none exists yet.
        if( bUpdateComment ) 
        {
            if( customInfo == null ) 
            {
                customInfo = new CustomDataForLink();
                customInfo.setItemInfos( items );
                m_cpi.addCustomProperties( customInfo );
            }

            customInfo.setComment(userComment);
        }
    }

    // set the data for the panel
    public void updatePanelWithData( DRItemInfo[] items ) 
    {
        // build a list of Link objects of the selected links
        Vector vLinks = new Vector();
        if( items != null ) 
        {
            for( int i = 0; i < items.length; i++ ) 
            {
                if( items[ i ] instanceof DRLinkInfo )
                    vLinks.addElement( items[ i ] );
            }
        }
        // Items that are not links are dropped. A null items array yields an empty m_links, which
        // still leads to a port request.
        m_links = (DRLinkInfo[])vLinks.toArray( new DRLinkInfo[ 0 ] );

        // check for STP blocking and fetch data if applicable
        if( m_links.length == 1 && m_links[ 0 ] != null &&
            m_links[ 0 ].isSpanningTreeEnabled() && m_links[ 0 ].isSpanningTreeBlocking() ) 
        {
            // The VLAN list must be a fresh Vector before the node requests start, because the
            // node callbacks add to it without a null check.
            m_stpEnabledVLANs = new Vector();
            // The chain always starts at the "from" end, and the replies flip this flag to reach
            // the "to" end.
            m_isFromEnd = true;
            getNextNodeInfo();
        } 
        else 
        {
            // no STP data to get, go ahead and get all ports
            m_stpEnabledVLANs = null;
            // A null list makes updateSTPMode fall back to the links' own STP state.
            getAllPorts();
        }
    }

    // identifier string to be used for help ID lookup when the help button is pressed for this panel
    public String getHelpID()
    {
        return getLocalString( "IDS_HLP_TOPIC_GeneralLink" );
    }

    // those are the server request callbacks
    public synchronized void handleServerEvent( ServerEvent e )
    {
        // this is a callback with the ports of all selected links
        if( e instanceof DatabaseGetAllPortsForLinksEvent )
        {
            DatabaseGetAllPortsForLinksEvent event = (DatabaseGetAllPortsForLinksEvent)e;
            // The ports are stored before the GUI update is queued, so doUpdatePanel sees them
            // when it runs.
            m_ports = event.getAllPorts();

            // we are here on a separate thread, fire the operation for updating the panel on the main
            // GUI thread
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run() 
                {
                    doUpdatePanel();
                }
            } );
        }
        else if( e instanceof DatabaseGetNodeInfoEvent )
        {
            // Check to see if there are any VLANs with STP enabled on the selected port
            DRNodeInfo node = ( (DatabaseGetNodeInfoEvent)e ).getNodeInfo();

            // A null node adds no VLANs, but the chain still moves on to the next end.
            if( node != null )
            {
                DRPortID port = null;
                // The flag still names the end that was just queried, because it is only flipped
                // below after the port has been chosen. Flipping it earlier would test VLAN
                // membership against the wrong end's port.
                if (m_isFromEnd) 
                {
                    port = m_links[0].getConnection1().getPortID();
                } 
                else 
                {
                    port = m_links[0].getConnection2().getPortID();
                }
                Vector configuredVLANs = node.getConfiguredVLANs();

                // if a vlan has this port as a member and STP mode 2 (enabled), add it to the list
                for( Iterator i = configuredVLANs.iterator(); i.hasNext(); ) 
                {
                    DRVLANConfiguration configuration = (DRVLANConfiguration)i.next();
                    // The contains check keeps a VLAN that blocks at both ends from being listed
                    // twice.
                    if( configuration.isMemberPort( port ) && 
                        configuration.getIgnoreSTPMode() == 2 &&
                        !m_stpEnabledVLANs.contains( configuration.getNameWithID() ) ) 
                    {
                        m_stpEnabledVLANs.add( configuration.getNameWithID() );
                    }
                }
            }

            // Each node reply triggers the next step, so the order is "from" end, then "to" end,
            // then all ports.
            if( m_isFromEnd ) 
            {
                // check the other end
                m_isFromEnd = false;
                getNextNodeInfo();
            } 
            else 
            {
                // got both ends - now get all ports
                getAllPorts();
            }
        }
        else
        {
            if( s_logger.isEnabledFor( Level.ERROR ) )
                s_logger.log( Level.ERROR, "Unexpected event type " + e );
        }
    }
}
