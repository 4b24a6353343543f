package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForSubnets;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMultinetEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRDiscoRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SubnetGeneralPanel extends SubmapGeneralPanel implements ServerEventHandler
{
	/**
	 * logger.
	 */
	private static Logger s_logger = Logger.getLogger( SubnetGeneralPanel.class.getName());

	private JTable m_addressTable;
	private AddressTableModel m_addressModel;
	private JTable m_rangeTable;
	private RangeTableModel m_rangeModel;
	
	private DRMultinetInfo m_multinetInfo;
	
	
	public SubnetGeneralPanel( PropertiesDialog parent, CustomPropertiesInterface cpi )
	{
		super(parent, cpi);
	}

	/**
	 * Constructs the portions of the GUI that are unique to the Subnet
	 */
	protected void constructGui()
	{
		setLayout(new GridBagLayout());
		LayoutUtil.constrain(this, getInformationFrame(), 	0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);
		LayoutUtil.constrain(this, getIpInfoFrame(), 			0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 2, 0);
		LayoutUtil.constrain(this, getCommentsFrame(), 			0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0);
		
		JPanel spaceFiller = new JPanel();
		LayoutUtil.constrain(this, spaceFiller, 						0, 3, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
	};

	/**
	 * get the frame the displays ip information.
	 * @return panel with the ip information.
	 */
	protected JPanel getIpInfoFrame()
	{
		JPanel ipInfoPanel = new JPanel( new GridBagLayout() );
		ipInfoPanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_IpInformation")),
				BorderFactory.createEmptyBorder(5,5,5,5)));

		// build the table for the address info
		m_addressModel = new AddressTableModel( this );
		m_addressTable = new JTable( m_addressModel );
		// Selection is switched off in every form, so the table only displays data.
		m_addressTable.setColumnSelectionAllowed( false );
		m_addressTable.setRowSelectionAllowed( false );
		m_addressTable.setCellSelectionEnabled( false );
		m_addressTable.setPreferredScrollableViewportSize(new Dimension(200, 80));
		m_addressTable.setShowGrid( false );
		m_addressTable.getTableHeader().setReorderingAllowed( false );
		// getValueAt always returns a String, so one renderer registered for Object covers every
		// column.
		m_addressTable.setDefaultRenderer( Object.class, new TextCellRenderer() );
		
		JScrollPane scrollPane = new JScrollPane( m_addressTable );
		LayoutUtil.constrain( ipInfoPanel, scrollPane, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);
		
		JLabel infoLabel = new JLabel( getLocalString("IDS_LABEL_IpAddressRange"));
		LayoutUtil.constrain( ipInfoPanel, infoLabel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 12, 0, 2, 0);
		
		// build the table for the range data
		m_rangeModel = new RangeTableModel( this );
		m_rangeTable = new JTable( m_rangeModel );
		m_rangeTable.setColumnSelectionAllowed( false );
		m_rangeTable.setRowSelectionAllowed( false );
		m_rangeTable.setCellSelectionEnabled( false );
		m_rangeTable.setPreferredScrollableViewportSize(new Dimension(200, 80));
		m_rangeTable.setShowGrid( false );
		m_rangeTable.getTableHeader().setReorderingAllowed( false );
		m_rangeTable.setDefaultRenderer( Object.class, new TextCellRenderer() );

		JScrollPane scrollPaneRange = new JScrollPane( m_rangeTable );
		LayoutUtil.constrain( ipInfoPanel, scrollPaneRange, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0);		

		// Needs both tables, so it runs only after they are built.
		setColumnWidths();
		
		return ipInfoPanel;
	}
	
	/**
	 * Fills the address and range tables with the subnets of the selected submap's multinet.
	 */
	protected void updateIpInfoFrame( DRSubmapInfo [] submaps )
	{
		// Both tables are emptied first, so any selection other than one submap with a multinet
		// leaves them empty.
		m_addressModel.removeAll();
		m_rangeModel.removeAll();	
		
		// Only a single selected submap that belongs to a multinet is looked up on the server.
		if( submaps.length == 1 && submaps[0].getMultinet() != null )
		{
			DRMultinetID mnid = submaps[0].getMultinet();
			ServerSession server = m_parentDialog.getServer();
			try
			{
				// get the multinet info from the server
				synchronized( this )
				{
					// The request is made while this object's monitor is held. handleServerEvent
					// is synchronized on the same object, so a reply delivered on another thread
					// cannot store its result or notify until wait() releases the monitor. A reply
					// therefore cannot slip in between the request and the wait.
					m_multinetInfo = null;
					DatabaseInterface dsi = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					dsi.getMultinet( mnid, this );
					// Blocks with no timeout until handleServerEvent calls notifyAll or the thread
					// is interrupted.
					this.wait();
				}
				
			}
			catch( InterruptedException ie )
			{
				if( s_logger.isEnabledFor( Level.ERROR ))
				{
					s_logger.log( Level.ERROR, "Interrupted", ie );
				}
			}
			catch( ServerException se )
			{
				if( s_logger.isEnabledFor( Level.ERROR ))
				{
					s_logger.log( Level.ERROR, "Can't get the multinet info", se );
				}
			}

			if( m_multinetInfo != null )
			{
				Vector subnets = m_multinetInfo.getSubnets();
				if( subnets != null )
				{
					DRSubnetInfo sni = null;
					for( int l = 0; l < subnets.size(); ++l )
					{
						sni = (DRSubnetInfo)subnets.elementAt( l );
						m_addressModel.addRow( sni );

						// A subnet with a disco range gives one range row per entry in it. A
						// subnet without one gets a single row built from its address and mask.
						DRDiscoRange discoRange = sni.getDiscoRange();
						if( discoRange != null )
						{
							Enumeration enumeration = discoRange.ranges();
							if( enumeration != null )
							{
								while( enumeration.hasMoreElements() )
								{
									m_rangeModel.addRow( (DRIpRange)enumeration.nextElement());
								}
							}
						}
						else
						{
							// no disco range exists, so take it from the subnet's address/mask
							DRIpAddress startAddress = sni.startDiscoAddress();
							DRIpAddress lastAddress = new DRIpAddress();

							lastAddress.setAsInt( startAddress.getAsInt() | ~sni.getSubnetMask().getAsInt() );
							lastAddress.decrement();					
							DRIpRange range = new DRIpRange( startAddress, lastAddress );
							m_rangeModel.addRow( range );
						}
					}
				}
			}
		}
		// removeAll and addRow fire no table events, so these calls are what refresh both views on
		// every path.
		m_addressModel.fireTableDataChanged();
		m_rangeModel.fireTableDataChanged();
	}
	
	
	/**
	 * Set column widths based on default values in the resource file.
	 */
	private void setColumnWidths()
	{
		TableColumnModel columnModel = m_addressTable.getColumnModel();
		for( int i = 0; i < m_addressTable.getColumnCount(); ++i )
		{
			TableColumn col = columnModel.getColumn( i );
			if( col != null )
			{
				String value = null;

				// Columns with no matching case keep their default width.
				switch( i )
				{
					case AddressTableModel.ADDRESS_COL:
						value = getLocalString( "IDS_VALUE_SubnetAddressWidth" );
						break;
					case AddressTableModel.MASK_COL:
						value = getLocalString( "IDS_VALUE_SubnetMaskWidth" );
						break;
					case AddressTableModel.RANGE_COL:
						value = getLocalString( "IDS_VALUE_SubnetRangeWidth" );
						break;
				}
				if( value != null )
				{
					// The resource value must be a decimal integer; anything else throws
					// NumberFormatException while the panel is being built.
					int size = Integer.valueOf( value ).intValue();
					// Swing keeps a preferred width at or above the column minimum, so the minimum
					// is lowered first when the configured width is smaller.
					if( size < col.getMinWidth() )
					{
						col.setMinWidth( size );
					}
					col.setPreferredWidth(size);
				}
			}
		}

		columnModel = m_rangeTable.getColumnModel();
		for( int i = 0; i < m_rangeTable.getColumnCount(); ++i )
		{
			TableColumn col = columnModel.getColumn( i );
			if( col != null )
			{
				String value = null;

				switch( i )
				{
					case RangeTableModel.START_COL:
						value = getLocalString( "IDS_VALUE_SubnetRangeStartWidth" );
						break;
					case RangeTableModel.END_COL:
						value = getLocalString( "IDS_VALUE_SubnetRangeEndWidth" );
						break;
				}
				if( value != null )
				{
					int size = Integer.valueOf( value ).intValue();
					if( size < col.getMinWidth() )
					{
						col.setMinWidth( size );
					}
					col.setPreferredWidth(size);
				}
			}
		}
	}	

	/**
	 * called in response to a properties request, the panel must update its data
	 */
	public void updatePanelWithData( DRItemInfo [] items )
	{
		// filter the list of objects, leaving only DRSubmapInfo objects in the list
		Vector vSubmaps = new Vector();
		if( items != null )
		{
			for( int i = 0; i < items.length; ++i)
			{
				if( items[i] instanceof DRSubmapInfo )
				{
					vSubmaps.addElement( items[i] );
				}
			}
		}
		DRSubmapInfo [] submaps = (DRSubmapInfo[]) vSubmaps.toArray( new DRSubmapInfo[0]);

		// The IP frame waits on a server reply, so the comments frame is filled only after that
		// reply arrives or the wait ends.
		updateInfoFrame( submaps );
		updateIpInfoFrame( submaps );
		updateUserCommentFrame( submaps );
	}
	
	/**
	* If updating the dialog, this is called to update the data
	*/
	public void updateCustomInfo( DRItemInfo [] items )
	{
		// items must hold at least one element. Any pending entry for the first item must be a
		// CustomDataForSubnets, or this cast fails.
		CustomDataForSubnets customInfo = (CustomDataForSubnets)m_cpi.getCustomProperties( items[0].getId() );
		String customName = m_customNameField.getText();
		boolean bUpdateName = false;
		if( items.length == 1 && items[0] instanceof DRMapItemInfo)
		{
			bUpdateName = CustomInfoTester.isCustomNameUpdateRequired(customInfo, customName, (DRMapItemInfo)items[0] );		
		}

		String userComment = m_userComment.getText();
		boolean bUpdateComment = CustomInfoTester.isCustomCommentUpdateRequired( customInfo, userComment, items);

		if( bUpdateComment || bUpdateName )
		{
			if( customInfo == null )
			{
				// Created as CustomDataForSubnets so that later lookups by this panel can cast it
				// back.
				customInfo = new CustomDataForSubnets();	
				customInfo.setItemInfos( items );
				m_cpi.addCustomProperties( customInfo );
			}

			if( bUpdateName )
			{
				customInfo.setCustomName( customName );
				customInfo.setTabTitleForCustomName( getTitle() );
				customInfo.setComponentForCustomName( m_customNameField );
			}

			if( bUpdateComment )
			{
				customInfo.setComment( userComment );
			}		
		}
	}	
	
	
	public String getHelpID()
	{
		return getLocalString( "IDS_HLP_TOPIC_GeneralSubnet" );
	}


	/**
	 * Data model for the subnet/mask table 
	 */
	static protected class AddressTableModel extends AbstractTableModel
	{
		private static final int NUM_COLUMNS = 3;
		/**
		 * These indices are also the case labels in setColumnWidths, so renumbering them changes
		 * which resource width each column gets.
		 */
		private static final int ADDRESS_COL = 0;
		private static final int MASK_COL = 1;
		private static final int RANGE_COL = 2;

		// the contents of the table. Will hold DRSubnetInfo objects
		Vector m_items;

		// reference to the containing object
		private final SubnetGeneralPanel owner;
		
		/**
		 * SubnetGeneralPanel.AddressTableModel constructor.
		 * @param owner - containing panel
		 */
		public AddressTableModel( SubnetGeneralPanel owner )
		{
			this.owner = owner;
			m_items = new Vector();
		}

		/** 
		 * returns the number of data columns.
		 * @return number of data columns
		 */
		public int getColumnCount()
		{
			return NUM_COLUMNS;
		}

		/**
		 * returns the name of the given column
		 * @param i - column for which to return name.
		 * @return the name of the column
		 */
		public String  getColumnName( int i )
		{
			String name = null;
			switch (i)
			{
				case ADDRESS_COL:
					name = owner.getLocalString("IDS_TITLE_SubnetAddress");
					break;
					
				case MASK_COL:
					name = owner.getLocalString("IDS_TITLE_SubnetMask");
					break;
					
				case RANGE_COL:
					name = owner.getLocalString("IDS_TITLE_SubnetRange");
					break;
			}
			return name;			
		}

		/**
		 * returns the number of rows.
		 * @return number of rows currently in the table.
		 */
		public int getRowCount()
		{
			return m_items.size();
		}

		/**
		 * Returns the data for the given row/column of the table.
		 * @param row - row number of the data to return
		 * @param col - column number of the data to return
		 * @return the correct object for the row/col
		 */
		public Object getValueAt( int row, int col )
		{
			String retVal = "";
			// row must be below getRowCount. Every element is a DRSubnetInfo, because only addRow
			// fills the vector.
			DRSubnetInfo subnet = (DRSubnetInfo) m_items.elementAt( row );
			
			switch (col)
			{
				case ADDRESS_COL:
					retVal = subnet.getIpAddress().toString();
					break;
					
				case MASK_COL:
					retVal = subnet.getSubnetMask().toString();
					break;
					
				case RANGE_COL:
					retVal = DataStringizer.getRangeStringForSubnet( subnet );
					break;
			}
			return retVal;
		}

		/**
		 * appends a row to the table.
		 * @param subnetInfo object to store in the table.
		 */
		public void addRow( DRSubnetInfo subnetInfo )
		{
			m_items.addElement( subnetInfo );
		}

		/**
		 * remove a row from the table in the given position.
		 * @param row to remove from the table.
		 */
		public void removeRow( int row )
		{
			m_items.removeElementAt( row );
		}

		/**
		 * removes all the rows in the table.
		 */
		public void removeAll()
		{
			// Replaces the vector instead of clearing it. The table learns of the change only when
			// fireTableDataChanged is called.
			m_items = new Vector();
		}
	}
	
	/**
	 * data model for the range table
	 */
	static protected class RangeTableModel extends AbstractTableModel
	{
		private static final int NUM_COLUMNS = 2;
		private static final int START_COL = 0;
		private static final int END_COL = 1;
		Vector m_items;
		private final SubnetGeneralPanel owner;
		
		/**
		* RangeTableModel contructor.
		* @param owner - containing panel
		*/
		public RangeTableModel( SubnetGeneralPanel owner )
		{
			this.owner = owner;
			m_items = new Vector();
		}

		/**
		 * returns the number of columns.
		 * @return number of columns.
		 */
		public int getColumnCount()
		{
			return NUM_COLUMNS;
		  }

		/**
		 *  get the name of the column.
		 * @param i - column number whose name will be fetched. 
		 * @return name of given column.
		 */
		public String  getColumnName( int i )
		{
			String name = null;
			switch (i)
			{
				case START_COL:
					name = owner.getLocalString("IDS_TITLE_SubnetStartRange");
					break;
					
				case END_COL:
					name = owner.getLocalString("IDS_TITLE_SubnetEndRange");
					break;
			}
			return name;			
		}

		/**
		 * returns the number of rows in the table.
		 * @return number of rows in the table. 
		 */
		public int getRowCount()
		{
			return m_items.size();
		}

		/**
		 * Returns the data for the given row/column of the table.
		 * @param row - row number of the data to return
		 * @param col - column number of the data to return
		 * @return the correct object for the row/col
		 */
		public Object getValueAt( int row, int col )
		{
			String retVal = "";
			
			switch (col)
			{
				case START_COL:
					retVal = DataStringizer.getEndOfRange((DRIpRange)m_items.elementAt( row ), true );
					break;
					
				case END_COL:
					retVal = DataStringizer.getEndOfRange((DRIpRange)m_items.elementAt( row ), false );
					break;
			}
			return retVal;
		}

		/**
		 * appends a row to the table.
		 * @param ipRange to store in the table.
		 */
		public void addRow( DRIpRange ipRange )
		{
			m_items.addElement( ipRange );
		}

		/**
		 * appends an empty row to the table.
		 */
		public void addEmptyRow()
		{
			// Stores null as the row element; getValueAt passes that null to DataStringizer
			// unchanged.
			m_items.addElement( null );
		}

		/**
		 * removes a row from the table at the indicated position.
		 * @param row number of row to be removed.
		 */
		public void removeRow( int row )
		{
			m_items.removeElementAt( row );
		}

		/**
		 * removes all rows in the table.
		 */
		public void removeAll()
		{
			m_items = new Vector();
		}
	}
	
	/**
	 * receives the multinet info requested from the database and wakes the thread waiting for it
	 */
	public synchronized void handleServerEvent(ServerEvent e)
	{
		DatabaseEvent de = (DatabaseEvent)e;

		// Only events of type 5 are taken as the multinet reply and wake the waiting thread; other
		// events are ignored. Every event must be a DatabaseEvent, or the cast fails.
		if( de.m_type == 5 )
		{
			DatabaseGetMultinetEvent event = (DatabaseGetMultinetEvent)e;

			// Stored before notifyAll, so the woken thread finds the reply as soon as it gets the
			// monitor back.
			m_multinetInfo = event.getInfo();
			// free up the thread waiting for this call to complete
			this.notifyAll();
	
		}
	}

}
