/*
 * Shows a WAN port's properties in a dialog panel (media type, IP address and mask, speeds and
 * user comment) and writes the user's edits back as custom speed data. updatePanelWithData sends
 * two database requests in turn. After each one it blocks in wait() on this panel until
 * handleServerEvent stores the reply in m_event and calls notify(). The first reply fills the
 * information frame and comment, and the second supplies the node passed to updateSpeedLabels.
 * updateCustomInfo later copies the text fields and unit combos into a CustomDataForSpeed kept by
 * m_cpi.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForSpeed;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetEverythingForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.combobox.SpeedUnitComboBox;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class WanPortGeneralPanel extends WanGeneralPanel implements ServerEventHandler 
{
	private static Logger s_logger = 
		Logger.getLogger(WanPortGeneralPanel.class.getName());

	TitledBorder 					m_informationTitledBorder;
    JLabel 							m_mediaTypeField;
    JLabel 							m_ipAddressField;
    JLabel 							m_ipMaskField;
	
    public WanPortGeneralPanel(PropertiesDialog parent, CustomPropertiesInterface cpi)
	{
		super(parent, cpi);
	}
    
    /**
     * Needs m_event to already hold the everything-for-port reply and getInformationFrame to have
     * created the border. The localized pattern is chosen by isValidPortNum and then filled with
     * the unit-and-port string.
     */
    private void updateInformationFrameTitle() 
    {
        DTDeviceTypeInfo typeInfo = 
        	((DatabaseGetEverythingForPortEvent)m_event).getTypeInfo();
        boolean isChassis = false;
        if (null != typeInfo)
        {
			// isChassis becomes true exactly when getIsChassis() returns 0; a null type info
			// leaves it false.
			isChassis = (typeInfo.getIsChassis() == 0);
        }
        String frameTitle;
		if (((DatabaseGetEverythingForPortEvent)m_event).getPortInfo().isValidPortNum())
		{
			frameTitle = getLocalString("IDS_TITLE_PortInformation");
		}
		else
		{
			frameTitle = getLocalString("IDS_TITLE_WanPortInformation");
		}
		// MessageFormat puts this single argument in the pattern's {0} placeholder.
		Object[] params = {DataStringizer.getUnitAndPortStringForPort(isChassis, 
				((DatabaseGetEverythingForPortEvent)m_event).getPortInfo())};
        frameTitle = MessageFormat.format(frameTitle, params);
        m_informationTitledBorder.setTitle(frameTitle);
    }

    /**
     * Builds a three-row grid with captions in column 0 at zero weight and value labels in column
     * 1 at weight 1.0 with horizontal fill, so the values take any extra width. It stores the
     * border and value labels in fields, so it must run before updateInformationFrame or the title
     * update, which would otherwise find them null.
     */
    protected JPanel getInformationFrame()
    {
        // Create information panel
        JPanel informationPanel = new JPanel(new GridBagLayout());

        // Create border
        m_informationTitledBorder = BorderFactory.createTitledBorder(
            getLocalString("IDS_TITLE_PortInformation"));
        // The titled border sits outside, with a 5-pixel empty padding inside it.
        informationPanel.setBorder(BorderFactory.createCompoundBorder(
            m_informationTitledBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5))
        );

        // Create label for media type
        PropertiesLabel mediaTypeLabel = new PropertiesLabel(this,
            getLocalString("IDS_LABEL_MediaType"));
        LayoutUtil.constrain(informationPanel, mediaTypeLabel, 0, 0, 1, 1,
            GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST,
            0.0, 0.0, 5, 0, 2, 5);

        // Create field for media type
        m_mediaTypeField = new JLabel();
        LayoutUtil.constrain(informationPanel, m_mediaTypeField, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0, 0.0, 5, 5, 2, 0);

        // Create label for ip address
        PropertiesLabel ipAddressLabel = new PropertiesLabel(this,
            getLocalString("IDS_LABEL_IpAddress"));
        LayoutUtil.constrain(informationPanel, ipAddressLabel, 0, 1, 1, 1,
            GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST,
            0.0, 0.0, 2, 0, 2, 5);
            
        // Create field for ip address
        m_ipAddressField = new JLabel();
        LayoutUtil.constrain(informationPanel, m_ipAddressField, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0, 0.0, 2, 5, 2, 0);

        // Create label for ip address mask
        PropertiesLabel ipMaskLabel = new PropertiesLabel(this,
            getLocalString("IDS_LABEL_IpAddressMask"));
        LayoutUtil.constrain(informationPanel, ipMaskLabel, 0, 2, 1, 1,
            GridBagConstraints.NONE,
            GridBagConstraints.NORTHWEST,
            0.0, 0.0, 2, 0, 5, 5);
            
        // Create field for ip address mask
        m_ipMaskField = new JLabel();
        LayoutUtil.constrain(informationPanel, m_ipMaskField, 1, 2, 1, 1,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTHWEST,
            1.0, 0.0, 2, 5, 5, 0);

        return informationPanel;
    }

    protected JPanel getSpeedFrame()
    {
        return createSpeedFrame(getLocalString("IDS_TITLE_WanPortSpeed"));
    }

    /**
     * Refreshes the title and the three value labels from the port and node carried by the current
     * everything-for-port reply in m_event.
     */
    protected void updateInformationFrame()
    {
    	DRPortInfo port = ((DatabaseGetEverythingForPortEvent)m_event).getPortInfo();
        // reset title
        updateInformationFrameTitle();
        
        // update media type
		m_mediaTypeField.setText(DataStringizer.getMediaTypeForPort(port));

		// ipAdd is null when none of the node's addresses belongs to this port; both stringizer
		// calls receive it as it is.
		DRIpAddressInfo ipAdd = getIpAddress();
        // update ip address
        m_ipAddressField.setText(DataStringizer.getIpAddress(ipAdd));
            
        // update ip mask address
        m_ipMaskField.setText(DataStringizer.getIpAddressMask(ipAdd));
    }
    
    /**
     * Scans the node's IP addresses in order and returns the first one whose getIf equals the
     * port's ifIndex. For example, with addresses on interfaces 3 and 7 and a port ifIndex of 7,
     * the second is returned. A null list, null entries or no match all give null.
     */
    protected DRIpAddressInfo getIpAddress()
    {
    	Vector ipAddrs = ((DatabaseGetEverythingForPortEvent)m_event).getNodeInfo().getIpAddresses();

        if (ipAddrs != null)
        {
            for (int i = 0; i < ipAddrs.size(); i++)
            {
                DRIpAddressInfo currAdd = (DRIpAddressInfo)ipAddrs.elementAt(i);
                
                if ((currAdd != null) && (currAdd.getIf() == ((DatabaseGetEverythingForPortEvent)m_event).getPortInfo().getIfIndex()))
                {
                    return currAdd;
                }
            }
        }
        return null;
    }

    public void updatePanelWithData(DRItemInfo[] items)
    {
        ServerSession server = m_parentDialog.getServer();
        DatabaseInterface dsi = (DatabaseInterface)server.getServerCmdObj(
        		"com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
        // Only a selection of exactly one port is handled; anything else is just logged.
        if ((items != null) && (items.length == 1) && (items[0] instanceof DRPortInfo))
        {
            DRPortInfo port = (DRPortInfo)items[0];

            try
            {
                // The request is sent inside the monitor and before wait(). A reply delivered on
                // another thread therefore blocks in the synchronized handleServerEvent until
                // wait() releases the lock, so its notify() cannot be lost.
                synchronized (this)
                {
                    if (dsi != null)
                    {
						dsi.getEverythingForPort((DRPortID)port.getId(), this);
                        wait();
                    }
                    else if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR, "Failed to get a handle on the database interface");
                    }
                }
            }
            catch (InterruptedException ie)
            {
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "Interrupted", ie);
				}
            }
            catch (ServerException se)
            {
            	if (s_logger.isEnabledFor(Level.ERROR)) 
				{
					s_logger.log(Level.ERROR, "Can't get the device type for this port's parent node", se);
				}
            }
            // The type check guards the case where the wait ended by interrupt or the request
            // threw, leaving m_event without a fresh everything-for-port reply.
            if (m_event instanceof DatabaseGetEverythingForPortEvent && ((DatabaseGetEverythingForPortEvent)m_event).getPortInfo() != null)	
			{
				updateInformationFrame();			
				updateUserCommentFrame(items);  	//here user comments will be updated
			}
			// get the node for this port so that we can get the device type.
			// We need the device type so that we can determine the 
			// speed away from x and speed towards x
			DRNodeInfo deviceRepresentingX = null;
			// Second round trip with the same send-then-wait handshake. Any failure, including
			// m_event not being a node-for-port reply, is caught and leaves deviceRepresentingX
			// null.
			try
			{
				synchronized (this)
				{
					dsi.getNodeForPort((DRPortID)port.getId(), this);
					wait();
					DatabaseGetNodeForPortEvent event = 
						(DatabaseGetNodeForPortEvent)m_event;
					deviceRepresentingX = event.getInfo();
				}
			}
			catch (Exception e)
			{
				if (s_logger.isEnabledFor(Level.ERROR)) 
				{
					s_logger.log(Level.ERROR, "Can't get node from port", e);
				}
			}

			// Runs even when the node lookup failed, in which case it receives a null node.
			updateSpeedLabels(deviceRepresentingX, port);	//Speed will be updated here

        }
        else if (s_logger.isEnabledFor(Level.ERROR)) 
		{
			s_logger.log(Level.ERROR, "Unexpected items: " + items);
		}
    }

	/**
	 * Expects a non-empty array and uses only items[0]'s id to find existing custom data,
	 * registering new data with m_cpi when none exists. Each speed is the typed number times the
	 * selected unit's bits per second; an empty field stores -1L. For example, "10" with a unit
	 * worth 1,000,000 bps stores 10,000,000. Non-numeric text makes Long.parseLong throw
	 * NumberFormatException, which this method does not catch.
	 */
	public void updateCustomInfo(DRItemInfo[] items)
	{
		// Only one item was selected
		CustomDataForSpeed customSpeed = (CustomDataForSpeed)m_cpi.getCustomProperties(items[0].getId());
		if (customSpeed == null)
		{
			customSpeed = new CustomDataForSpeed();
			customSpeed.setItemInfos(items);
			m_cpi.addCustomProperties(customSpeed);
		}
		String userComment = m_userComment.getText();
		boolean bUpdateComment = 
			CustomInfoTester.isCustomCommentUpdateRequired(customSpeed, 
				userComment, items);
		// The stored comment changes only when CustomInfoTester reports that an update is
		// required.
		if (bUpdateComment) customSpeed.setComment(userComment);

		if (m_speedAwayFromXTextField.getText()!=null && m_speedAwayFromXTextField.getText().length() > 0)
		{
			SpeedUnitComboBox.UnitsComboBoxItem item = 
				(SpeedUnitComboBox.UnitsComboBoxItem)m_speedUnitComboAwayFromX.getSelectedItem();
			customSpeed.setEgressSpeed(Long.parseLong(
				m_speedAwayFromXTextField.getText()) * item.getSpeedInBps());
		}
		else
		{
			customSpeed.setEgressSpeed(-1L);
		}
		customSpeed.setEgressSpeedSetAtStartup(m_egressSetAtStartup);
		customSpeed.setEgressField(m_speedAwayFromXTextField);
		
		if (m_speedTowardsXTextField.getText()!=null && m_speedTowardsXTextField.getText().length() > 0)
		{
			SpeedUnitComboBox.UnitsComboBoxItem item = 
				(SpeedUnitComboBox.UnitsComboBoxItem)m_speedUnitComboTowardsX.getSelectedItem();
			customSpeed.setIngressSpeed(Long.parseLong(
				m_speedTowardsXTextField.getText()) * item.getSpeedInBps());
		}
		else
		{
			customSpeed.setIngressSpeed(-1L);
		}
		customSpeed.setIngressSpeedSetAtStartup(m_ingressSetAtStartup);
		customSpeed.setIngressField(m_speedTowardsXTextField);
		customSpeed.setTabTitleForSpeed(getTitle());
		customSpeed.setErrorMsg(getLocalString("IDS_MSG_InvalidSpeed"));
	}
	
	public String getHelpID()
	{
		return getLocalString("IDS_HLP_TOPIC_GeneralWanPort");
	}
	
	/**
	 * Synchronized so that notify() is called while holding this panel's monitor, as Object.notify
	 * requires. Every event is cast to DatabaseEvent, and only the two awaited reply types are
	 * stored; other types are ignored.
	 */
	public synchronized void handleServerEvent(ServerEvent e)
	{
		DatabaseEvent de = (DatabaseEvent)e;
		// Either of the two awaited database replies wakes up the
		// waiting request in updatePanelWithData
		if ((de.getEventType() == DatabaseEvent.GET_EVERYTHING_FOR_PORT) ||
			(de.getEventType() == DatabaseEvent.GET_NODE_FOR_PORT))
		{
			m_event = de;
			notify();
		}
	}

}
