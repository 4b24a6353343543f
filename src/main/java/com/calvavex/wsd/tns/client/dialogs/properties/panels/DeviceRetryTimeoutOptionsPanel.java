package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForDevice;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetsForNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.log4j.Level;

/**
 * Base panel for device retry/timeout properties in the PropertiesDialog.
 * <br>
 * Sets up the GUI elements in the panel based on whether or not there is <BR>
 * custom data involved, and on which device or devices have been selected. <BR>
 * Returns an SNMP, HTTP or information-only panel depending on the selection.
 * <br>
 * Keeps a copy of the retrieved values in a restore array.
 */
public abstract class DeviceRetryTimeoutOptionsPanel extends RetryTimeoutPanel
{
	/**
	 * Filled by handleDatabaseEvent. It is read only after a wait on this panel and is cleared
	 * after each device.
	 */
	private Vector m_subnetMembership;
	private DRSubnetInfo m_subnetInfo;
	
	/**
	 * This is the reply slot written by handleInheritableValuesEvent. It is reset to null before
	 * every request so a missing reply reads as null.
	 */
	protected InheritedRetryTimeoutValueForDevices m_retryTimeoutValue;
	protected boolean m_noConflict;
	
	protected InheritedRetryTimeoutValueForDevices[] m_retryTimeoutValueArray;
	protected InheritedRetryTimeoutValueForDevices[] m_restoreArray;
	
	/**
	 * This lock is static, so one lock is shared by every panel instance. It guards the
	 * request/reply hand-off through m_retryTimeoutValue.
	 */
	protected static Object s_deviceValuesLock = new Object();
	
	protected boolean m_retrySetAtStartup = false;
	protected boolean m_timeoutSetAtStartup = false;
	
	public static DeviceRetryTimeoutOptionsPanel getPanel( PropertiesDialog parent, 
							CustomPropertiesInterface cpi )
	{
		/* counters for managed, SNMP devices, and HTTP devices */
		Vector items = parent.getItems();
		boolean allManagedAreHttpDevices = false;
		boolean allManagedAreSnmpDevices = false;
		boolean allUnmanaged = false;
		int numManaged = 0;
		int numSNMP = 0;
		int numHTTP = 0;
		int numNodesInSelection = 0;
		DRNodeInfo item;
		
		if ( items != null && items.size() > 0 )
		{
			for ( int i = 0; i < items.size(); i++ )
			{
				// Items that are not DRNodeInfo are not counted in numNodesInSelection at all.
				if ( items.elementAt( i ) instanceof DRNodeInfo )
				{
					item = (DRNodeInfo)items.elementAt( i );
					numNodesInSelection++;
					if ( item.getMgmtInfo() != null )
					{
						/* capability bit 1: SNMP, bit 4: HTTP */
						if ( ( item.getCapabilities() & 1 ) == 1 )
						{
							numManaged++;
							numSNMP++;
						}
						else if ( ( item.getCapabilities() & 4 ) == 4 )
						{
							numManaged++;
							numHTTP++;
						}
					}
					else if ( item.getNcpInfo() != null )
					{
						/* assume HTTP device if has NCP info but no management info */
						numManaged++;
						numHTTP++;
					}
				}	
			}
		
		}
		
		/* purported to be unmanaged unless the whole selection is managed */
		allUnmanaged = true;
		
		if ( numManaged > 0 )
		{
			/* check if managed devices represent whole selection */
			if ( numManaged == numNodesInSelection )
			{
				allUnmanaged = false;
			}
			
			// Since numManaged > 0, at most one of these two can be true. A mix of SNMP and HTTP
			// devices gets the information-only panel.
			if ( numSNMP == numManaged )
			{
				allManagedAreSnmpDevices = true;
			}
			
			if ( numHTTP == numManaged )
			{
				allManagedAreHttpDevices = true;
			}
		}
		
		if ( allManagedAreSnmpDevices )
		{
			return new DeviceSnmpRetryTimeoutOptionsPanel( parent, cpi );
		}
		else if ( allManagedAreHttpDevices )
		{
			return new DeviceHttpRetryTimeoutOptionsPanel( parent, cpi );
		}
		else
		{
			return new DeviceRetryTimeoutInformationOnlyPanel( parent, cpi, allUnmanaged );
		}
	}
	
	protected DeviceRetryTimeoutOptionsPanel( PropertiesDialog parent, 
											CustomPropertiesInterface cpi )
	{
		super( parent, cpi );
	}

	/* builds the frame holding the defaults checkbox and the retry/timeout fields */
	protected JPanel getRetryTimeoutOptionsFrame( )
	{
		JPanel centerPanel = new JPanel( new GridBagLayout() );

		centerPanel.setBorder( BorderFactory.createCompoundBorder( 
				BorderFactory.createTitledBorder( 
				getLocalString( "IDS_FRAME_TITLE_PROPERTIES_RetryTimeout_frameDevice" ) ),
				/* top left bottom right margin */
				BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) ) );

		// The defaults checkbox spans all five columns of row 0. Row 1 holds the request-type
		// label, the retry field and its label, and the timeout field and its label.
		LayoutUtil.constrain( centerPanel, m_useDefaults, 0, 0, 5, 1, 
				  1, GridBagConstraints.NORTHWEST,
				  1.0, 0.0, 5, 5, 15, 10 );
		LayoutUtil.constrain( centerPanel, m_firstRequestTypeLabel, 0, 1, 1, 1, 
				  0, GridBagConstraints.NORTHWEST,
				  0.0, 0.0, 0, 27, 10, 5 );
		LayoutUtil.constrain( centerPanel, m_firstRetryTextField, 1, 1, 1, 1, 
				  0, GridBagConstraints.NORTHWEST,
				  0.0, 0.0, 0, 0, 10, 5 );
		LayoutUtil.constrain( centerPanel, m_firstRetryLabel, 2, 1, 1, 1, 
				  1, GridBagConstraints.NORTHWEST,
				  0.0, 0.0, 0, 0, 10, 5 );
		LayoutUtil.constrain( centerPanel, m_firstTimeoutTextField, 3, 1, 1, 1, 
				  0, GridBagConstraints.NORTHWEST,
				  0.0, 0.0, 0, 0, 10, 5 );
		LayoutUtil.constrain( centerPanel, m_firstTimeoutLabel, 4, 1, 1, 1, 
				  1, GridBagConstraints.NORTHWEST,
				  0.0, 0.0, 0, 0, 10, 5 );

		return centerPanel;
	}

	/*
	 * <p><b>Title: </b>getUseDefaultsLabelMultipleItemsSelected</p>
	 * <p><b>Description: </b>Returns the label text for the use defaults
	 * control when multiple devices are selected at once.</p>
	 *
	 * @param items The devices selected.
	 * @param dbi The communications channel.
	 * 
	 * @return The use defaults label text for the multiple selection case.
	 */
	protected String getUseDefaultsLabelMultipleItemsSelected( 
				DRItemInfo[] items, DatabaseInterface dbi )
	{
		int numDevsInOneSubnet = 0;
		int numDevsInMultipleSubnets = 0;
		String subnetName = null;
		boolean allDevicesBelongToSameSubnet = true;
		String label;
		
		for (int i = 0; i < items.length; i++)
		{
			try
			{
				synchronized( this )
				{
					dbi.getSubnetMembershipForNode( (DRNodeID)items[i].getId(), 
													this );
					// The request is issued inside synchronized(this), so the database callback
					// cannot notify before this wait releases the monitor. There is a single wait
					// with no condition loop, so m_subnetMembership is read as it stands when the
					// wait ends.
					this.wait();
					
				}
					
				// A null membership counts as multiple subnets, and so do zero subnets. Only a
				// membership of exactly one subnet looks up subnet info.
				if ( m_subnetMembership != null && m_subnetMembership.size() == 1)
				{
					numDevsInOneSubnet++;
					
					synchronized( this )
					{
						dbi.getSubnetInfo( (DRSubnetID)m_subnetMembership.elementAt( 0 ), 
																			this );
						this.wait();
						
					}
	
					if ( m_subnetInfo != null )
					{
						// The first device with subnet info sets the reference name. Devices are
						// compared by the subnet IP address string.
						if ( subnetName == null )
						{
							/* assign initial subnet name against which to compare */
							subnetName = m_subnetInfo.getIpAddress().toString();
						}
						else if ( !subnetName.equals( 
								m_subnetInfo.getIpAddress().toString() ) )
						{
							allDevicesBelongToSameSubnet = false;
						}
					}
				
					// These fields are cleared after every device, so the next device never sees
					// this device's reply.
					m_subnetInfo = null;
				}
				else 
				{
					numDevsInMultipleSubnets++;
				}
					
				m_subnetMembership = null;
			}
			catch ( ServerException e )
			{
				/* log at error level */
				if ( s_logger.isEnabledFor( Level.ERROR ) )
				{
					s_logger.log( Level.ERROR, "Server exception", e );
				}
			}
			catch ( InterruptedException e )
			{
				/* log at error level */
				if ( s_logger.isEnabledFor( Level.ERROR ) )
				{
					s_logger.log( Level.ERROR, "Interrupted", e );
				}
			}
		}
		
		boolean allDevicesBelongToOneSubnet = false;
		
		/* see if every device belongs to exactly one subnet */
		if ( numDevsInOneSubnet == items.length )
		{
			allDevicesBelongToOneSubnet = true;
		}
	
		boolean allDevicesBelongToMultipleSubnets = false;
		
		if ( numDevsInMultipleSubnets == items.length )
		{
			allDevicesBelongToMultipleSubnets = true;
		}
		
		label = new String();
		if ( allDevicesBelongToOneSubnet )
		{
			if ( allDevicesBelongToSameSubnet )
			{
				Object params[] = new Object[1];
				 
				// display name of common subnet
    			params[0] = subnetName;
    			String subnetLabel = MessageFormat.format( 
    				getLocalString( "IDS_LABEL_PROPERTIES_RetryTimeout_Subnet" ), 
    				params );
    			
    			// use subnet modifier in label
    			params[0] = subnetLabel;
    			label = MessageFormat.format( 
    				getLocalString( "IDS_LABEL_PROPERTIES_RetryTimeout_UseDefaultsFrom" ), 
    				params );
			}
			else // can only come here if multiple selection
			{
				label = getLocalString( "IDS_LABEL_PROPERTIES_RetryTimeout_DeviceMultiSelDefaults" );
			}
		}
		else if ( allDevicesBelongToMultipleSubnets )
		{
			label = getUseTopLevelDefaultsLabel();
		}
		else
		{
			label = getLocalString( 
				"IDS_LABEL_PROPERTIES_RetryTimeout_UseDefaults" );
		}
		
		return label;
	}

	/*
	 * <p><b>Title: </b>getUseDefaultsLabelTextOneItemSelected</p>
	 * <p><b>Description: </b>Returns the label text for the use
	 * defaults control when only one item is selected.</p>
	 *
	 * @param items One device (in a list) acting as parent of panel.
	 * @param dbi The communications channel.
	 * 
	 * @return The use defaults label text for the single selection case.
	 */
	protected String getUseDefaultsLabelTextOneItemSelected( 
			DRItemInfo[] items, DatabaseInterface dbi )
	{
		// The label stays empty if a request throws or the wait is interrupted.
		String label = new String();
			/* see if the node belongs to a subnet */
			try
			{
				synchronized( this )
				{
					dbi.getSubnetMembershipForNode( (DRNodeID)items[0].getId(), 
													this );
					this.wait();
				}

				if ( m_subnetMembership != null && m_subnetMembership.size() == 1)
				{
					// get subnet information
					synchronized( this )
					{
						dbi.getSubnetInfo( (DRSubnetID)m_subnetMembership.
										elementAt( 0 ), 
										this );
						this.wait();
					}
					// getDefaultsLabelOneDeviceSelected reads the m_subnetInfo just filled in. If
					// that reply was null, it falls back to the top-level label.
					label = getDefaultsLabelOneDeviceSelected();
				}
				else
				{
					/* just use top-level defaults */
					label = getUseTopLevelDefaultsLabel();
				}
			}
			catch ( ServerException e )
			{
				/* log at error level */
				if ( s_logger.isEnabledFor( Level.ERROR ) )
				{
					s_logger.log( Level.ERROR, "Server exception", e );
				}
			}
			catch ( InterruptedException e )
			{
				/* log at error level */
				if ( s_logger.isEnabledFor( Level.ERROR ) )
				{
					s_logger.log( Level.ERROR, "Interrupted", e );
				}
			}
		
		return label;
	}

	protected void updatePanelConflictingInformation( DRItemInfo[] items, 
									DatabaseInterface dbi, int panelType )
	{
		/* whether the retry/timeout values all match */
		boolean allRetriesMatch = true;
		boolean allTimeoutsMatch = true;
		boolean allCustomSettingsMatch = true;
		
		/* what is state of defaults checkbox? */
		boolean allUsingCustom = true;
		boolean allUsingDefaults = true;
		
		// Null entries are not counted as using defaults. So a selection with any null entry can
		// be all-custom but never all-defaults.
		int numDevicesUsingDefaults = countDevicesUsingDefaults();	
		
		if ( numDevicesUsingDefaults == items.length )
		{
			/* all using defaults */
			allUsingDefaults = true;
			allUsingCustom = false;
		}
		else if ( numDevicesUsingDefaults == 0 )
		{
			/* none using defaults */
			allUsingCustom = true;
			allUsingDefaults = false;
		}
		else
		{
			/* mix using custom, mix using defaults */
			allUsingCustom = false;
			allUsingDefaults = false;
		}
		
		/* retrieve first non-null entry (compare against) */
		int start = 0;
		InheritedRetryTimeoutValueForDevices retryVals = m_retryTimeoutValueArray[ start ];
		while( m_retryTimeoutValueArray[ start ] == null )
		{
			start++;
			retryVals = m_retryTimeoutValueArray[ start ];
		}
		
		/* compare every device against the first entry */
		for ( int i = start; i < m_retryTimeoutValueArray.length; i++ )
		{
			if( m_retryTimeoutValueArray[ i ] != null )
			{
				// 0 means SNMP, anything else HTTP/Telnet.
				if ( panelType == 0 )
				{
					if ( m_retryTimeoutValueArray[ i ].getSnmpRetries() 
							!= retryVals.getSnmpRetries() )
					{
						allRetriesMatch = false;
						allCustomSettingsMatch = false;
					}
					if ( m_retryTimeoutValueArray[ i ].getSnmpTimeout() 
							!= retryVals.getSnmpTimeout() )
					{
						allTimeoutsMatch = false;
						allCustomSettingsMatch = false;
					}
				}
				else 
				{
					if ( m_retryTimeoutValueArray[ i ].getHttpTelnetRetries() 
							!= retryVals.getHttpTelnetRetries() )
					{
						allRetriesMatch = false;
						allCustomSettingsMatch = false;
					}
					if ( m_retryTimeoutValueArray[ i ].getHttpTelnetTimeout() 
							!= retryVals.getHttpTelnetTimeout() )
					{
						allTimeoutsMatch = false;
						allCustomSettingsMatch = false;
					}
				}
			}
		}
		
		if ( allUsingCustom )
		{
			/* ignore third state */
			m_useDefaults.ignoreThirdState( true );	
			
			/* uncheck defaults checkbox */
			m_useDefaults.setSelected( TristateCheckBoxModel.State.DESELECTED );
			
			setCustomControlsWhereConflictingInfo( allRetriesMatch, 
										allTimeoutsMatch, 
										panelType, 
										m_retryTimeoutValueArray[ start ] );
			changeNonDefaultControlState( true );
		}
		else if ( allUsingDefaults )
		{
			/* check defaults checkbox */
			m_useDefaults.ignoreThirdState( true );	
			m_useDefaults.setSelected( TristateCheckBoxModel.State.SELECTED );
			
			setCustomControlsWhereConflictingInfo( allRetriesMatch, 
										allTimeoutsMatch, 
										panelType, 
										m_retryTimeoutValueArray[ start ] );
			changeNonDefaultControlState( false );
		}
		else if ( !allUsingCustom && !allUsingDefaults && !allCustomSettingsMatch )
		{
			/* revert to tri-state mode */
			m_useDefaults.ignoreThirdState( false );	
			
			/* set to third state */
			m_useDefaults.setSelected( TristateCheckBoxModel.State.TRISTATE );
			
			setCustomControlsWhereConflictingInfo( allRetriesMatch, 
										allTimeoutsMatch, 
										panelType, 
										m_retryTimeoutValueArray[ start ] );
			changeNonDefaultControlState( false );
		}
		else if ( !allUsingCustom && !allUsingDefaults && allCustomSettingsMatch )
		{		
			/* revert to tri-state mode */
			m_useDefaults.ignoreThirdState( false );	
			
			/* set to third state */
			m_useDefaults.setSelected( TristateCheckBoxModel.State.TRISTATE );
					 	
			setCustomControlsWhereConflictingInfo( allRetriesMatch, 
										allTimeoutsMatch, 
										panelType, 
										m_retryTimeoutValueArray[ start ] );
			changeNonDefaultControlState( false );
		}
	}

	private void setCustomControlsWhereConflictingInfo( boolean allRetriesMatch, 
											boolean allTimeoutsMatch,
											int panelType, 
											InheritedRetryTimeoutValueForDevices vals )
	{
		// These flags record which fields were filled at startup. A field whose values differ
		// keeps its previous text and its flag stays false.
		m_retrySetAtStartup = false;
		m_timeoutSetAtStartup = false;
		
		if ( allRetriesMatch )
		{
			m_retrySetAtStartup = true;
			if ( panelType == 0 )
			{
				m_firstRetryTextField.setText( 
					Integer.toString( vals.getSnmpRetries() ) );
			}
			else
			{
				m_firstRetryTextField.setText( 
					Integer.toString( vals.getHttpTelnetRetries() ) );
			}
		}
		
		if ( allTimeoutsMatch )
		{
			m_timeoutSetAtStartup = true;
			if ( panelType == 0 )
			{
				m_firstTimeoutTextField.setText( 
					Integer.toString( vals.getSnmpTimeout() ) );
			}
			else
			{
				m_firstTimeoutTextField.setText( 
					Integer.toString( vals.getHttpTelnetTimeout() ) );
			}
		}
	}
	
	private int countDevicesUsingDefaults( )
	{
		int devicesUsingDefaults = 0;
		for ( int i = 0; i < m_retryTimeoutValueArray.length; i++ )
		{
			if ( m_retryTimeoutValueArray[ i ] != null )
			{
				if ( m_retryTimeoutValueArray[ i ].isUsingDefaults() )
				{
					devicesUsingDefaults++;
				}			
			}
		}
		return devicesUsingDefaults;
	}
		
	protected void updatePanelNoConflictingInformation( DRItemInfo item, DatabaseInterface dbi, 
												int panelType )
	{
		CustomDataForDevice customInfo = 
			(CustomDataForDevice)m_cpi.getCustomProperties( item.getId() );
		
		// Values already entered in the dialog take priority over the stored values fetched from
		// the server.
		if ( customInfo != null )
		{
			updateInfoFromCustomInfoValues( customInfo, item, dbi, panelType );
		}
		else
		{
			updateInfoFromStoredInheritedValues( item, dbi, panelType );
		}
	}	
	
	protected void updateInfoFromCustomInfoValues( 
						CustomDataForDevice customInfo,
						DRItemInfo item, 
						DatabaseInterface dbi, int panelType )
	{
		InheritedRetryTimeoutValue[] deviceRetryValues = customInfo.getRetryTimeoutValues();
		
		if ( deviceRetryValues != null && deviceRetryValues.length > 0 )
		{
			int start = 0;
			InheritedRetryTimeoutValueForDevices devRetry = 
				(InheritedRetryTimeoutValueForDevices)deviceRetryValues[ start ];
			// With no non-null entry (no device had values) the controls are left as they are.
			while ( devRetry == null && start + 1 < deviceRetryValues.length )
			{
				/* skip to the first non-null entry */
				start++;
				devRetry = 
					(InheritedRetryTimeoutValueForDevices)deviceRetryValues[ start ];
			}
			
			if ( devRetry != null )
			{
				setControls( devRetry, panelType );
			}
		}
		else
		{
			updateInfoFromStoredInheritedValues( item, dbi, panelType );
		}
	}

	private void setControls( InheritedRetryTimeoutValueForDevices devRetry, 
							int panelType )
	{
		/* ignore third state */
		m_useDefaults.ignoreThirdState( true );	
		
		/* check defaults if the device uses them */
		if ( devRetry.isUsingDefaults() )
		{
			m_useDefaults.setSelected( true );
			changeNonDefaultControlState( false );
		}
		else
		{
			m_useDefaults.setSelected( false );
			changeNonDefaultControlState( true );
		}

		// Both flags are set even when a field is left empty for a negative value.
		m_retrySetAtStartup = true;
		m_timeoutSetAtStartup = true;
		
		/* negative values are shown as empty fields */
		if ( panelType == 1 )
		{
			if ( devRetry.getHttpTelnetRetries() > -1 )
			{
				m_firstRetryTextField.setText( 
					Integer.toString( devRetry.getHttpTelnetRetries() ) );
			}
			else
			{
				m_firstRetryTextField.setText( "" );
			}
			if ( devRetry.getHttpTelnetTimeout() > -1 )
			{
				m_firstTimeoutTextField.setText( 
					Integer.toString( devRetry.getHttpTelnetTimeout() ) );
			}
			else
			{
				m_firstTimeoutTextField.setText( "" );
			}
		}
		else
		{
			if ( devRetry.getSnmpRetries() > -1 )
			{
				m_firstRetryTextField.setText( 
					Integer.toString( devRetry.getSnmpRetries() ) );
			}
			else
			{
				m_firstRetryTextField.setText( "" );
			}
			if ( devRetry.getSnmpTimeout() > -1 )
			{
				m_firstTimeoutTextField.setText( 
					Integer.toString( devRetry.getSnmpTimeout() ) );
			}
			else
			{
				m_firstTimeoutTextField.setText( "" );
			}
		}
	}
	
	protected void updateInfoFromStoredInheritedValues( DRItemInfo item, DatabaseInterface dbi, 
								int panelType )
	{
		InheritedRetryTimeoutValueForDevices vals;
		int i = 0;
		vals = m_retryTimeoutValueArray[ i ];
		// With no non-null entry (no device had values, or its request failed) the controls are
		// left as they are. Item and dbi are not used here.
		while ( vals == null && i + 1 < m_retryTimeoutValueArray.length )
		{
			i++;
			vals = m_retryTimeoutValueArray[ i ];
		}
		if ( vals != null )
		{
			setControls( vals, panelType );
		}
	}

	protected boolean isConflictingInformation( DRItemInfo[] items, DatabaseInterface dbi, 
					int panelType )
	{
		boolean isConflicting = false;
			
		// Both arrays are indexed like items. An entry is null when the item is not a node, lacks
		// mgmt/NCP info, lacks bit 1 or 4, its request failed, or its reply was of another type.
		m_retryTimeoutValueArray = 
			new InheritedRetryTimeoutValueForDevices[ items.length ];
			
		m_restoreArray = 
			new InheritedRetryTimeoutValueForDevices[ items.length ];
			
		/* always compare with first value */
		m_retryTimeoutValue = null;
		InheritedRetryTimeoutValueForDevices initialRetryValues = null;
		InheritedRetryTimeoutValueForDevices currentRetryValues = null;
		
		/* is the retry/timeout info relevant? */
		if ( items[ 0 ] instanceof DRNodeInfo )
		{
			DRNodeInfo item = (DRNodeInfo)items[ 0 ];
			
			// Unlike getPanel, a node with only NCP info also needs bit 1 or 4 here, or it gets a
			// null entry.
			if ( item.getMgmtInfo() != null || item.getNcpInfo() != null  )
			{
				if ( ( ( item.getCapabilities() & 1 ) == 1 ) || 
					( ( item.getCapabilities() & 4 ) == 4 ) )
				{
					/* first, test with first value retrieved */
					try
					{
						synchronized ( s_deviceValuesLock )
						{
							InheritableValuesInterface valuesInterface = 
								(InheritableValuesInterface)m_parentDialog.getServer().
								getServerCmdObj( 
					"com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand" 
								);
											
							/* retrieve appropriate default info based on type of node */
							valuesInterface.getDeviceRetryTimeoutValue( 
								(DRNodeID)items[ 0 ].getId(), this );
							
							// The request is sent while holding the shared lock, so
							// handleInheritableValuesEvent cannot call notifyAll until this wait
							// has released it. The reply is read from m_retryTimeoutValue after
							// the wait, and any notifyAll on this lock ends it.
							s_deviceValuesLock.wait();
						}
					}
					catch ( Exception serverException )
					{
						/* log at error level */
						if ( s_logger.isEnabledFor( Level.ERROR ) )
						{
							s_logger.log( Level.ERROR, 
								"DeviceRetryTimeoutOptionsPanel:isConflictingInformation",
								serverException );
						}
					}
				}
			}
		}
		else
		{
			m_retryTimeoutValue = null;
		}
		
		// The reply is captured before the reset; the reset stops it from being taken as the next
		// device's reply.
		initialRetryValues = m_retryTimeoutValue;
		
		/* set to null so subsequent tests get value */
		m_retryTimeoutValue = null;
		
		if ( initialRetryValues != null )
		{
			/* copy to array */
			m_retryTimeoutValueArray[ 0 ] = new InheritedRetryTimeoutValueForDevices( 
				initialRetryValues.getSnmpRetries(),
				initialRetryValues.getSnmpTimeout(),
				initialRetryValues.getHttpTelnetRetries(),
				initialRetryValues.getHttpTelnetTimeout(),
				initialRetryValues.isUsingDefaults() );

			/* copy to restore array */
			m_restoreArray[ 0 ] = new InheritedRetryTimeoutValueForDevices( 
				initialRetryValues.getSnmpRetries(),
				initialRetryValues.getSnmpTimeout(),
				initialRetryValues.getHttpTelnetRetries(),
				initialRetryValues.getHttpTelnetTimeout(),
				initialRetryValues.isUsingDefaults() );
		}
		else
		{
			m_retryTimeoutValueArray[ 0 ] = null;
			m_restoreArray[ 0 ] = null;
		}
		
		boolean resetInitialValuesForComparison = true;
		
		/* test the rest, comparing against first */
		for (int i = 1; i < items.length; i++)
		{
			if ( items[ i ] instanceof DRNodeInfo )
			{
				DRNodeInfo item = (DRNodeInfo)items[ i ];
				
				if ( item.getMgmtInfo() != null || item.getNcpInfo() != null )
				{
					if ( ( ( item.getCapabilities() & 1 ) == 1 ) || 
						( ( item.getCapabilities() & 4 ) == 4 ) )					
					{
						try 
						{
							synchronized ( s_deviceValuesLock )
							{
								InheritableValuesInterface valuesInterface = 
									(InheritableValuesInterface)m_parentDialog.getServer().
									getServerCmdObj( 
						"com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand" 
									);
								
								/* retrieve appropriate default info based on type of node */
								valuesInterface.getDeviceRetryTimeoutValue( 
									(DRNodeID)items[ i ].getId(), this );
								
								s_deviceValuesLock.wait();
							}
						}
						catch ( Exception serverException )
						{
							/* log at error level */
							if ( s_logger.isEnabledFor( Level.ERROR ) )
							{
								s_logger.log( Level.ERROR, 
									"DeviceRetryTimeoutOptionsPanel:isConflictingInformation",
									serverException );
							}
						}
					}
				}
			}
			else
			{
				m_retryTimeoutValue = null;
			}
			
			currentRetryValues = m_retryTimeoutValue;
			
			/* set to null again for subsequent retrieval */
			m_retryTimeoutValue = null;
			
			if ( currentRetryValues != null )
			{
				/* copy to array */
				m_retryTimeoutValueArray[ i ] = new InheritedRetryTimeoutValueForDevices( 
					currentRetryValues.getSnmpRetries(),
					currentRetryValues.getSnmpTimeout(),
					currentRetryValues.getHttpTelnetRetries(),
					currentRetryValues.getHttpTelnetTimeout(),
					currentRetryValues.isUsingDefaults() );
				
				/* copy to restore array */
				m_restoreArray[ i ] = new InheritedRetryTimeoutValueForDevices( 
					currentRetryValues.getSnmpRetries(),
					currentRetryValues.getSnmpTimeout(),
					currentRetryValues.getHttpTelnetRetries(),
					currentRetryValues.getHttpTelnetTimeout(),
					currentRetryValues.isUsingDefaults() );
			}
			else
			{
				m_retryTimeoutValueArray[ i ] = null;
				m_restoreArray[ i ] = null;
			}
			
			// If item 0 gave no value, the first later non-null value becomes the reference and is
			// not compared with itself. Example: for [null, A, B], A becomes the reference and B
			// is compared against A.
			if ( initialRetryValues == null && currentRetryValues != null && resetInitialValuesForComparison )
			{
				/* keep comparing with first non-null for initial values */
				resetInitialValuesForComparison = false;
				initialRetryValues = currentRetryValues;
			}
			else if ( currentRetryValues != null )
			{
				// A different defaults setting is a conflict for either panel type. Only the
				// active protocol's retries/timeout pair is compared; 1 means HTTP/Telnet,
				// anything else SNMP.
				if ( currentRetryValues.isUsingDefaults() != initialRetryValues.isUsingDefaults() )
				{
					isConflicting = true;
				}
				
				if ( panelType == 1 )
				{
					if ( currentRetryValues.getHttpTelnetRetries() != initialRetryValues.getHttpTelnetRetries() )
					{
						isConflicting = true;
					}
					if ( currentRetryValues.getHttpTelnetTimeout() != initialRetryValues.getHttpTelnetTimeout() )
					{
						isConflicting = true;
					}
				}
				else
				{
					if ( currentRetryValues.getSnmpRetries() != initialRetryValues.getSnmpRetries() )
					{
						isConflicting = true;
					}
					if ( currentRetryValues.getSnmpTimeout() != initialRetryValues.getSnmpTimeout() )
					{
						isConflicting = true;
					}
				}				
			}
		}

		return isConflicting;
	}
	
	private String getDefaultsLabelOneDeviceSelected( )
	{
		String label;
		
		if ( m_subnetInfo != null )
		{
			Object params[] = new Object[1];
			
			params[0] = m_subnetInfo.getIpAddress().toString();
			
			/* get subnet info as above, apply label */
			String subnetLabel = MessageFormat.format( 
				getLocalString( 
				"IDS_LABEL_PROPERTIES_RetryTimeout_Subnet" ),
				params );
			 
			params[0] = subnetLabel;
			label = MessageFormat.format(
				getLocalString( 
				"IDS_LABEL_PROPERTIES_RetryTimeout_UseDefaultsFrom" ),
				params );		
		}
		else
		{
			label = getUseTopLevelDefaultsLabel();
		}
		
		return label;
	}
	
	private String getUseTopLevelDefaultsLabel()
	{
		Object params[] = new Object[1];
		
		/* get defaults text at top level ie. server */
		params[0] = getLocalString( 
			"IDS_LABEL_PROPERTIES_RetryTimeout_ToolsOptions" );
		String useDefaults = MessageFormat.format(
			getLocalString( 
			"IDS_LABEL_PROPERTIES_RetryTimeout_UseDefaultsFrom" ),
			params );
		
		return useDefaults;
	}
	
	protected void updateInfo( InheritedRetryTimeoutValueForDevices[] retryVal, DRItemInfo[] items,
			boolean retrySetAtStartup, boolean timeoutSetAtStartup )
	{
		// Custom data is keyed by the first item's id. When absent, it is created for the whole
		// selection and registered with m_cpi.
		CustomDataForDevice customInfo = 
			(CustomDataForDevice)m_cpi.getCustomProperties( items[ 0 ].getId() );
	
		if ( customInfo == null )
		{
			customInfo = new CustomDataForDevice();
			customInfo.setItemInfos( items );
			m_cpi.addCustomProperties( customInfo );
		}
		
		// Validation later uses these message texts and m_timeoutMin; the startup flags tell it
		// which fields were filled from stored values.
		customInfo.setRetryTimeoutParameters( retryVal, m_firstRetryTextField, 
				m_firstTimeoutTextField, getTitle(), 
				retrySetAtStartup, timeoutSetAtStartup, 
				getLocalString( 
						"IDS_MSG_PROPERTIES_RetryTimeout_EnterValidRetries" ),
				getLocalString( 
						"IDS_MSG_PROPERTIES_RetryTimeout_EnterValidTimeout" ),
				getLocalString( 
						"IDS_MSG_PROPERTIES_RetryTimeout_MinTimeout" ), 
				m_timeoutMin );
	}
	
	/*
	 * <b>Title:</b> handleServerEvent
	 *
	 * <b>Description:</b>This is the call back method used by the server to
	 * publish an event.
	 *
	 * @param ev
	 *               The server event to process.
	 */
	public void handleServerEvent( ServerEvent ev ) throws ServerException
	{
		// The superclass handles the event first. Both event types are then checked independently.
		super.handleServerEvent( ev );

		if ( ev instanceof DatabaseEvent )
		{
			handleDatabaseEvent( ev );
		}
		
		if ( ev instanceof InheritableValuesEvent )
		{
			handleInheritableValuesEvent( ev );
		}
	}	
	
	private void handleInheritableValuesEvent( ServerEvent ev )
	{
		synchronized ( s_deviceValuesLock )
		{
			if ( ( (InheritableValuesEvent)ev ).getInheritableValue() 
				instanceof InheritedRetryTimeoutValueForDevices )
			{
				m_retryTimeoutValue = (InheritedRetryTimeoutValueForDevices)
						( (InheritableValuesEvent)ev ).getInheritableValue();
			}
			// This wakes the waiter even when the value is of another type. In that case
			// m_retryTimeoutValue stays null and the device gets a null entry.
			s_deviceValuesLock.notifyAll();
		}
	}
	
	private void handleDatabaseEvent( ServerEvent ev )
	{
		DatabaseEvent de = (DatabaseEvent)ev;
		
		/* 68: subnets for node, 67: subnet info */
		if (de.m_type == 68 )
		{
			// This wakes the label method waiting on this panel. Replies of type 68 and 67 share
			// the same monitor.
			synchronized( this )
			{
				/* subnet membership for node is expecting a vector */
				m_subnetMembership = ( (DatabaseGetSubnetsForNodeEvent)ev ).getSubnets();
				this.notifyAll();
			}
		}
		else if ( de.m_type == 67 )
		{
			synchronized( this )
			{
				/* expecting subnet info */
				m_subnetInfo = ( (DatabaseGetSubnetInfoEvent)ev ).getSubnetInfo();
				this.notifyAll();
			}
		}
	}
}
