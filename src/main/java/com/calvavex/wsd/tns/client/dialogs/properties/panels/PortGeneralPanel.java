/*
 * Builds the General tab for a single port and fills it by asking the database command object for
 * everything about that port. updatePanelWithData sends the request with this panel as the
 * handler. It then blocks on the panel's monitor until handleServerEvent stores the matching reply
 * in m_event and notifies it. Once a reply with port info is held, the information, aggregated
 * links and user comment frames are filled from it. The frame builders must have run before any
 * update, since the update methods write into the labels and border they create.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetEverythingForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PortGeneralPanel extends GeneralPanel implements ServerEventHandler
{
	private static Logger s_logger = Logger.getLogger(PortGeneralPanel.class);

	/**
	 * Kept so the title can be rewritten with the port's unit and port string once data arrives;
	 * until then it shows the localized pattern unformatted.
	 */
	TitledBorder m_informationTitledBorder;
	JLabel m_mediaTypeField;
	JLabel m_speedField;
	JLabel m_duplexField;
	JLabel m_autoNegField;
	JLabel m_resilienceField;
	JLabel m_memberField;
	/**
	 * The LACP labels are fields rather than locals so that updateAggregatedLinksFrame can grey
	 * them out together with their value fields.
	 */
	JLabel m_lacpStateLabel;
	JLabel m_lacpStatusLabel;
	JLabel m_lacpReasonLabel;
	JLabel m_lacpStateField;
	JLabel m_lacpStatusField;
	JLabel m_lacpReasonField;
	/**
	 * Holds the latest reply. It is written by handleServerEvent and reset by updatePanelWithData,
	 * both under this panel's monitor, and is null until a reply arrives.
	 */
	DatabaseGetEverythingForPortEvent m_event;

	public PortGeneralPanel(PropertiesDialog parent, CustomPropertiesInterface cpi)
	{
		super(parent, cpi);
	}
	
	protected void constructGui()
	{
		JPanel informationPanel = null;
		JPanel aggregatedLinksPanel = null;

		setLayout( new GridBagLayout() );
		
		informationPanel = getInformationFrame();
		// The three frames stack in rows 0 to 2 with zero vertical weight, so they keep their
		// preferred heights; only the filler in row 3 has vertical weight 1.0.
		LayoutUtil.constrain(this, informationPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);
		
		aggregatedLinksPanel = getAggregatedLinksFrame();
		LayoutUtil.constrain(this, aggregatedLinksPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 2, 0);
		
		JPanel commentsPanel = getCommentsFrame();
		LayoutUtil.constrain(this, commentsPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0);
		
		// This is a filler that should fill up remaining space, and float, so the 3
		// frames will remain at the top, and the rest of the panel will be blank
		JPanel spaceFiller = new JPanel();
		LayoutUtil.constrain(this, spaceFiller, 0, 3, 1, 1, GridBagConstraints.BOTH,
				GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
	}
	
	private void updateInformationFrameTitle()
	{
		DTDeviceTypeInfo typeInfo = m_event.getTypeInfo();
		
		boolean isChassis = false;
		// Without type info isChassis stays false, and that flag is passed to DataStringizer
		// together with the port.
		if( typeInfo != null )
			isChassis = typeInfo.getIsChassis() == 0;
		
		String frameTitle = getLocalString("IDS_TITLE_PortInformation");
		// The localized title is a MessageFormat pattern whose first argument receives the unit
		// and port string.
		String params[] = {DataStringizer.getUnitAndPortStringForPort(isChassis, m_event.getPortInfo())};
		frameTitle = MessageFormat.format(frameTitle, params);
		m_informationTitledBorder.setTitle(frameTitle);
	}
	
	protected JPanel getInformationFrame()
	{
		JPanel informationPanel = new JPanel(new GridBagLayout());
		m_informationTitledBorder = 
				BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_PortInformation"));
		informationPanel.setBorder(BorderFactory.createCompoundBorder(
				m_informationTitledBorder, BorderFactory.createEmptyBorder(5,5,5,5) ));
		
		/* MEDIA TYPE ---- */
		JLabel mediaType = new PropertiesLabel(this, getLocalString("IDS_LABEL_MediaType"));
		// Labels get zero horizontal weight and the value fields 1.0, so the fields take any extra
		// width of the frame.
		LayoutUtil.constrain(informationPanel, mediaType, 0, 0, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 0, 2, 5);
		m_mediaTypeField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_mediaTypeField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 2, 0);
		
		/* SPEED ---- */
		JLabel speed = new PropertiesLabel(this, getLocalString("IDS_LABEL_Speed"));
		LayoutUtil.constrain(informationPanel, speed, 0, 1, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 5);
		m_speedField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_speedField, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0);
		
		/* DUPLEX MODE ---- */
		JLabel duplexMode = new PropertiesLabel(this, getLocalString("IDS_LABEL_DuplexMode"));
		LayoutUtil.constrain(informationPanel, duplexMode, 0, 2, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 5);
		m_duplexField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_duplexField, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0);
		
		/* AUTONEG STATUS ---- */
		JLabel autoNeg = new PropertiesLabel(this, getLocalString("IDS_LABEL_AutoNeg"));
		LayoutUtil.constrain(informationPanel, autoNeg, 0, 3, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 5);
		m_autoNegField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_autoNegField, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0);
		
		/* RESILIENCE MODE ---- */
		JLabel resilience = new PropertiesLabel(this, getLocalString("IDS_LABEL_Resilience"));
		LayoutUtil.constrain(informationPanel, resilience, 0, 4, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 5, 5);
		m_resilienceField = new JLabel();
		LayoutUtil.constrain(informationPanel, m_resilienceField, 1, 4, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 5, 0);
		
		return informationPanel;
	}
	
	protected JPanel getAggregatedLinksFrame()
	{
		JPanel aggLinksPanel = new JPanel(new GridBagLayout());
		aggLinksPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_PortAggLinks")),
				BorderFactory.createEmptyBorder(5,5,5,5) ) );
		
		/* MEMBER STATUS ---- */
		m_memberField = new JLabel();
		// The membership text has no label of its own and spans both columns.
		LayoutUtil.constrain(aggLinksPanel, m_memberField, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 2, 0);
		
		/* LACP STATE ---- */
		m_lacpStateLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_LacpState"));
		LayoutUtil.constrain(aggLinksPanel, m_lacpStateLabel, 0, 1, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 5);        
		m_lacpStateField = new JLabel();
		LayoutUtil.constrain(aggLinksPanel, m_lacpStateField, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0);  
		
		/* LACP STATUS ---- */
		m_lacpStatusLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_LacpStatus"));
		LayoutUtil.constrain(aggLinksPanel, m_lacpStatusLabel, 0, 2, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 2, 5);
		m_lacpStatusField = new JLabel();
		LayoutUtil.constrain(aggLinksPanel, m_lacpStatusField, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 2, 0);
		
		/* LACP REASON ---- */
		m_lacpReasonLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_LacpReason"));
		LayoutUtil.constrain(aggLinksPanel, m_lacpReasonLabel, 0, 3, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.NORTHWEST, 0.0, 0.0, 2, 0, 5, 5);
		m_lacpReasonField = new JLabel();
		LayoutUtil.constrain(aggLinksPanel, m_lacpReasonField, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 5, 5, 0);
		
		return aggLinksPanel;
	}
	
	protected void updateAggregatedLinksFrame()
	{
		// This runs only when m_event holds a reply with port info; the aggregation info in that
		// same reply may be null.
		DRPortInfo port = m_event.getPortInfo();
		DRPortAggregationInfo portAgg = m_event.getPortAggInfo();
		
		m_memberField.setText(DataStringizer.getMembershipForPort(port, portAgg));
		m_lacpStateField.setText(DataStringizer.getLacpStateForPort(port, portAgg));
		m_lacpStatusField.setText(DataStringizer.getLacpStatusForPort(port, portAgg, true));
		m_lacpReasonField.setText(DataStringizer.getMemberReasonForPort(port, portAgg));
		
		// With no aggregation info the three LACP rows are greyed out. The else branch re-enables
		// them because the same labels are reused on every update and may have been disabled by an
		// earlier reply.
		if( portAgg == null )
		{
			m_lacpStateLabel.setEnabled(false);
			m_lacpStateField.setEnabled(false);
			m_lacpStatusLabel.setEnabled(false);
			m_lacpStatusField.setEnabled(false);
			m_lacpReasonLabel.setEnabled(false);
			m_lacpReasonField.setEnabled(false);
		}
		else
		{
			m_lacpStateLabel.setEnabled(true);
			m_lacpStateField.setEnabled(true);
			m_lacpStatusLabel.setEnabled(true);
			m_lacpStatusField.setEnabled(true);
			m_lacpReasonLabel.setEnabled(true);
			m_lacpReasonField.setEnabled(true);
		}
	}
	
	protected void updateInformationFrame()
	{
		// updateInformationFrameTitle reads the same reply, so m_event must be non-null here.
		DRPortInfo port = m_event.getPortInfo();
		
		updateInformationFrameTitle();

		m_mediaTypeField.setText(DataStringizer.getMediaTypeForPort(port));
		m_speedField.setText(DataStringizer.getEgressSpeedForPort(port, true));
		m_duplexField.setText(DataStringizer.getDuplexModeForPort(port, true));
		m_autoNegField.setText(DataStringizer.getAutoNegStatusForPort(port));
		m_resilienceField.setText(DataStringizer.getResilienceModeForPort(port));
	}
	
	public void updatePanelWithData(DRItemInfo[] items)
	{
		// Only a single port is accepted; anything else is logged and no request is made.
		if( items != null && items.length == 1 && items[0] instanceof DRPortInfo )
		{
			DRPortInfo port = (DRPortInfo)items[0];
			ServerSession server = m_parentDialog.getServer();
			
			try
			{
				// The request and the wait share one synchronized block. handleServerEvent is
				// synchronized too, so it can store a reply only while wait has released the
				// monitor. It can also store it on this same thread during getEverythingForPort,
				// in which case the loop finds m_event already set and does not wait.
				synchronized(this)
				{
					// Cleared first so that a reply from an earlier call cannot end this wait.
					m_event = null;
					// The command object is found by its fully qualified class name; a null result
					// is logged and leaves m_event null.
					DatabaseInterface dsi = (DatabaseInterface) server
							.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					
					if( dsi != null )
					{
						// The port's id is cast to DRPortID, and this panel is registered as the
						// handler that receives the reply.
						dsi.getEverythingForPort((DRPortID)port.getId(), this);
						// Resumes once handleServerEvent has stored a reply of the matching event
						// type and called notify; a wakeup without that reply waits again.
						while( m_event == null )
							wait();
					}
					else
					{
						if(s_logger.isEnabledFor(Level.ERROR))
							s_logger.log(Level.ERROR, "Failed to get a handle on the database interface");
					}
				}
			}
			catch (InterruptedException ie)
			{
				// An interrupted wait ends the request; the frames are refreshed afterwards only
				// if a reply had already been stored.
				if(s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Interrupted", ie);
			}
			catch(ServerException se)
			{
				// A failure from the command lookup or the request is logged; as with an
				// interrupt, the frames are refreshed only if a reply was already stored.
				if(s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Can't get the device type for this port's parent node", se);
			}
		}
		else
		{
			if(s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unexpected items: "+items);
		}
		
		// m_event is reset before each request, so a failed request fills no frames. If the items
		// are rejected, the frames are filled from the last reply received, if there is one.
		if( m_event != null && m_event.getPortInfo() != null )
		{
			updateInformationFrame();
			updateAggregatedLinksFrame();
			// The user comment frame is filled from the items passed in, not from the database
			// reply.
			updateUserCommentFrame(items);
		}
	}
	
	public String getHelpID()
	{
		return getLocalString("IDS_HLP_TOPIC_GeneralPort");
	}

	public synchronized void handleServerEvent(ServerEvent e)
	{
		// Every event is cast to DatabaseEvent. Only the event type checked below is stored; other
		// database events are ignored and do not wake the waiting caller.
		DatabaseEvent de = (DatabaseEvent)e;
		
		// 62 is the "get everything for port" database event type
		if( de.getEventType() == DatabaseEvent.GET_EVERYTHING_FOR_PORT)
		{
			m_event = (DatabaseGetEverythingForPortEvent) de; 
			// notify wakes a thread waiting in updatePanelWithData, which then sees m_event set
			// and leaves its loop.
			notify();
		}
	}
}
