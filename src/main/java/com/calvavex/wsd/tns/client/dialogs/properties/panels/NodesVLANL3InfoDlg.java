/*
 * Shows which protocols and addresses a VLAN gets from the device that provides its L3 services.
 * The constructor puts an intro sentence naming the device and the VLAN above a table, fills the
 * table through ProtocolTableModel.setData, adds Close and Help buttons and packs the dialog.
 * Close, the Enter key (through onOK) and Help each end in dispose or showHelp; F1 reaches
 * showHelp through a separate key adapter.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocolConfiguration;
import com.calvavex.wsd.tns.server.tools.vlan.VLANProtocolInfo;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog to display information about a configured VLAN that 
 * relies upon a specific device for its L3 services
 */

public class NodesVLANL3InfoDlg extends BTDialog implements KeyListener, ButtonPanelListener
{

	/**
	 * Column indexes are chained from PROTOCOL_COLUMN, so they run 0, 1, 2; NUM_COLUMNS must stay
	 * equal to their count or getColumnName and getValueAt fall through to their defaults.
	 */
	private static final int NUM_COLUMNS = 3;
	private static final int PROTOCOL_COLUMN = 0;
	private static final int ADDRESS_COLUMN = PROTOCOL_COLUMN + 1 ;
	private static final int MASK_COLUMN = ADDRESS_COLUMN + 1;
	
	/**
	 * Class ProtocolTableModel represents a ProtocolTableModel to display
	 * the configured protocol information
	 */
	private static class ProtocolTableModel extends AbstractTableModel  
	{
		List m_items;
		/**
		 * The nested class is static, so it keeps the dialog to reach getLocalString for headers
		 * and the other-protocols label.
		 */
		private final NodesVLANL3InfoDlg dialog;
		
		public ProtocolTableModel( NodesVLANL3InfoDlg dialog ) 
		{
			this.dialog = dialog;
			m_items = new Vector();
		}

		public int getColumnCount() { return NUM_COLUMNS; }

		/**
		 * An index outside the three columns gets a null name.
		 */
		public String getColumnName(int i)
		{
			String name = null;
			switch( i )
			{
				case PROTOCOL_COLUMN :
					name = dialog.getLocalString("IDS_VLAN_L3INFO_DIALOG_PROTOCOL_COLUMN");
					break;
				case ADDRESS_COLUMN :
					name = dialog.getLocalString("IDS_VLAN_L3INFO_DIALOG_ADDR_COLUMN");
					break;
				case MASK_COLUMN :
					name = dialog.getLocalString("IDS_VLAN_L3INFO_DIALOG_MASK_COLUMN");
					break;
				default : break;
			}
			return name;
		}

		public int getRowCount()
		{
			return m_items.size();
		}

		/**
		 * Every cell is a String, empty when the row is past the list end, the column is unknown
		 * or the protocol has no address info, so the renderer never gets null.
		 */
		public Object getValueAt(int row, int col)
		{
			StringBuffer retVal = new StringBuffer();

			if ( row < m_items.size() )
			{
				DRVLANProtocolConfiguration protocol = (DRVLANProtocolConfiguration)m_items.get( row );
				DRIpAddressInfo ipAddrInfo = protocol.getIPAddressInfo();
					
				switch( col )
				{
					case PROTOCOL_COLUMN :
						
						// A type of 100 shows its protocol name only in the first row; in any
						// later row it shows the localized other-protocols text instead.
						if ( protocol.getType() != 100 )
						{
							retVal.append( VLANProtocolInfo.getProtocolName(protocol.getType()) );
						}
						else if ( row == 0 )
						{
							retVal.append( VLANProtocolInfo.getProtocolName(protocol.getType()) );							
						} else 
						{
							retVal.append( dialog.getLocalString("IDS_VLAN_L3INFO_DIALOG_OTHER_PROTOCOLS"));
						}
						break;
					case ADDRESS_COLUMN :
						if ( ipAddrInfo != null )
						{
							retVal.append( ipAddrInfo.getIpAddress().toString() );
						}
						break;
					case MASK_COLUMN :
						if ( ipAddrInfo != null )
						{
							// The router's mask wins over the device's; with neither set the cell
							// stays empty.
							if ( ipAddrInfo.getRouterNetMask() != null )
							{
								retVal.append( ipAddrInfo.getRouterNetMask().toString() );
							}
							else if ( ipAddrInfo.getDeviceNetMask() != null )
							{
								retVal.append( ipAddrInfo.getDeviceNetMask().toString() );
							}
						}
						break;
					default : break;
				}
			}
			return retVal.toString();
		}

		/**
		 * Sets the data to be stored in this tableModel
		 * @param protocols The data to be stored.
		 */
		public void setData( DRVLANProtocolConfiguration [] protocols)
		{
			// Clearing first makes each call replace the rows rather than append; a null array
			// leaves the table empty.
			m_items.clear();
			int length = ( protocols != null ? protocols.length : 0 );
			for ( int i = 0; i < length; i++ )
			{
				//*** Ensure our Ip always comes first.
				if ( protocols[i].getType() == 1 )
				{
					// Each type 1 entry is inserted at the front, so several of them end up in
					// reverse order: input A(2), B(1), C(1) gives rows C, B, A.
					m_items.add( 0, protocols[i]);
				}
				else
				{
					m_items.add( protocols[i]);
				}
			}
			// Tells the JTable to re-read every row and cell after the replace.
			fireTableDataChanged();
		}
	};

	private DRNodeInfo m_l3Device;
	private DRVLANConfiguration m_configuredVLAN;
	private TabIndentedDisplayOnlyTextArea m_l3InfoLabel;
	private ProtocolTableModel m_protocolTableModel;
	private JTable m_protocolTable;
	
	public NodesVLANL3InfoDlg( BVCFrame frame, Component parent, DRNodeInfo l3device, DRVLANConfiguration configuredVLAN)
	{
		super( frame, parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.VLANPanel" );
		m_l3Device = l3device;
		m_configuredVLAN = configuredVLAN;
		
		setTitle( getLocalString("IDS_VLAN_L3INFO_DIALOG_TITLE"));
		
		getContentPane().setLayout(new BorderLayout());
			
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(10, 10, 10, 10);
		JPanel comboPanel = new JPanel();
		comboPanel.setLayout(gb);
		comboPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,0,10), BorderFactory.createEtchedBorder()));

		getContentPane().add(comboPanel, BorderLayout.NORTH);
		
		String mes = getLocalString("IDS_VLAN_L3INFO_DIALOG_INTRO");
		// The intro string takes the device name as argument 0 and the VLAN name with ID as
		// argument 1.
		mes = MessageFormat.format(mes, m_l3Device.getName(), m_configuredVLAN.getNameWithID() );
		JTextArea intro = new JTextArea(mes, 2, 30);
		Labelize.TextComponent( intro, true, true, true, false);
		intro.setWrapStyleWord(true);
		intro.setLineWrap(true);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gb.setConstraints(intro, gbc);
		comboPanel.add( intro );
		
		m_protocolTableModel = new ProtocolTableModel(this);
		m_protocolTableModel.setData( m_configuredVLAN.getProtocolInfo() );
		m_protocolTable = new JTable( m_protocolTableModel );
		m_protocolTable.setColumnSelectionAllowed(false);
		m_protocolTable.setRowSelectionAllowed(true);
		m_protocolTable.setCellSelectionEnabled(false);
		m_protocolTable.setShowGrid(false);
		// AbstractTableModel reports Object as every column's class, so registering the renderer
		// for Object applies it to all three columns.
		m_protocolTable.setDefaultRenderer( objectClass == null ? (objectClass = class$("java.lang.Object")) : objectClass, new TextCellRenderer());

		JScrollPane scrollPane = new JScrollPane(m_protocolTable);
		scrollPane.setPreferredSize(new Dimension(100, 100));
		
		gbc.gridx = 0;

		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gb.setConstraints( scrollPane, gbc );
		comboPanel.add( scrollPane );		
		
		String[] buttons = new String[] 
		{ 
		   getDialogString("IDS_BTN_Close"),
		   getDialogString("IDS_BTN_Help")
		};

		// The labels' order fixes the indexes buttonFired gets: 0 for Close, 1 for Help.
		ButtonPanel buttPanel = new ButtonPanel( buttons, this );
		getContentPane().add(buttPanel, BorderLayout.SOUTH);
	
		// F1 is consumed before showing help so the key goes no further.
		addKeyListener(new KeyAdapter() 
			{
		      public void keyPressed(KeyEvent e)
		      { if (e.getKeyCode() == KeyEvent.VK_F1)
					{ e.consume(); showHelp(); } }});

		// Packing after every component is added sizes the dialog to the table's 100x100 preferred
		// area plus the intro and buttons.
		packDialog();
		
	}

	public void buttonFired( int button )
	{
		switch ( button )
		{
			case 0 :
				dispose();
				break;
				
			case 1:
				showHelp();
				break;
							
			default: break;
		}
	}

	public void showHelp()
	{
		HelpUtil.callHelp("com/calvavex/wsd/tns/client/dialogs/properties", "PropertiesNodesVLANL3InfoHelp");
	}

	public void keyPressed(KeyEvent e)
	{
	   // Only a newline character closes the dialog; other keys are ignored.
	   char c = e.getKeyChar();
	   if (c == '\n') { e.consume(); onOK(); }
   }
	public void keyReleased(KeyEvent e)
	{
		//do nothing
	}

	public void keyTyped(KeyEvent e)
	{
		//do nothing
	}


   /**
    * Hides the dialog before disposing of its resources.
    */
   protected void onOK()
   {
	   setVisible(false);
	   dispose();
   }


	 /**
	  * Loads the named class and turns a missing class into NoClassDefFoundError; objectClass
	  * caches the result, so the lookup runs only while the cache is null.
	  */
	 static Class class$( String className ) 
	{
		try { return Class.forName( className ); }
      		catch ( ClassNotFoundException e ) { throw new NoClassDefFoundError( e.getMessage() ); }
	}
	 
 	 static Class objectClass;



}
