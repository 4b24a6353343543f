/*
 * Fetches the ghost nodes from the server and lists them in a three-column table of name, first IP
 * address and a visible flag. A Refresh button repeats the fetch. The fetch is synchronous:
 * getGhostNodes sends the request and then waits on the dialog's monitor until handleServerEvent
 * stores the reply and calls notifyAll. The inner table model keeps the nodes as an array.
 * Clicking the visible cell sends a toggle request to the server. The row changes only when the
 * server's success reply reaches the model's own handleServerEvent.
 */
package com.calvavex.wsd.tns.client.dialogs.ghostnodeviewer;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetAllGhostNodesEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseSetMapItemShownInUiEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class GhostNodeViewerDlg extends BTDialog implements ServerEventHandler
{
	public GhostNodeViewerDlg(JFrame frame, Component parent)
	{
       super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.ghostnodeviewer.GhostNodeViewerDlg",
       				 false);
       setTitle(getLocalString("title"));
       buildDialog();
       getGhostNodes();
       packDialog(false, true);       
	}	
	
	/**
	 * Synchronized on the dialog so that wait() here and notifyAll() in handleServerEvent share
	 * one monitor. If the reply arrives on the same thread during getAllGhostNodes, the reentrant
	 * lock lets it set the flag before the loop starts.
	 */
	private synchronized void getGhostNodes()
	{							
		// Requests the ghost nodes from the server and waits until
		// handleServerEvent() has stored them in m_ghostNodes.
       try
       {
			DatabaseInterface db = (DatabaseInterface)((BVCFrame)m_frame).getServer()
								.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
       		// The flag is reset before each request, so a flag left true by an earlier fetch
       		// cannot end this wait at once.
       		m_ghostNodesReceived = false;
       		db.getAllGhostNodes(this);

       		// The loop re-checks the flag after every wake-up. A wake-up without a reply keeps
       		// waiting, and a reply that came before the loop skips the wait entirely.
       		while (!m_ghostNodesReceived)
       		{
       			wait();
       		}
       }
       catch (ServerException se)
       {
       	// On a server error the table is emptied rather than left showing the old list.
       	m_ghostNodes = new Vector();
       }
       catch (InterruptedException e)
       {
       	m_ghostNodes = new Vector();
       }
       // Whatever is in m_ghostNodes, the reply or an empty Vector, replaces the model's rows and
       // notifies the table.
       m_model.setGhostNodes(m_ghostNodes);
	}

	private void buildDialog()
	{		
		GridBagLayout layout = new GridBagLayout();
		
		getContentPane().setLayout(layout);
				
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.ipadx = 2;
		constraints.ipady = 2;
		// Row 0 takes all extra width and height, so resizing the dialog grows the table.
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		buildTable();
		getContentPane().add(m_table, constraints);

		JButton refreshButton = new JButton(getLocalString("refreshButton"));
		refreshButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					// Re-fetches the whole list and replaces every row; it does not merge with the
					// current rows.
					getGhostNodes();
				}
			});
		constraints.gridy = 1;
		// With weighty 0 the button row keeps its height, and it stretches only horizontally.
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(refreshButton, constraints);
	}
	
	private void buildTable()
	{
		m_model = new GhostNodeTableModel();
		m_table = new JTableWithClickableHeader(m_model);
		m_table.setMinimumSize(new Dimension(150, 300));
		
	}		
	
	/**
	 * Other event types are ignored, so only the ghost-node reply ends the wait in getGhostNodes.
	 */
	public synchronized void handleServerEvent(ServerEvent ev) throws ServerException
	{
		if (ev instanceof DatabaseGetAllGhostNodesEvent)
		{
			
			m_ghostNodes = ((DatabaseGetAllGhostNodesEvent)ev).getGhostNodes();
			m_ghostNodesReceived = true;
			
			// Will end the wait in getGhostNodes().
			notifyAll();
		}		
	}	
	
	// Members			
	private static final String SHOW_UNDISCOVERED_SUBNETS_COMMAND = "SHOWUNDISCOVEREDSUBNETS";
	/**
	 * Holds the last collection received, or an empty Vector after a failure; each fetch replaces
	 * it.
	 */
	private Collection m_ghostNodes;
	/**
	 * Set false before each request and true only by handleServerEvent; this is the condition that
	 * the wait loop tests.
	 */
	private boolean m_ghostNodesReceived;
	private JTable m_table;
	private GhostNodeTableModel m_model;







	// Inner classes

	public class GhostNodeTableModel implements TableModel, ServerEventHandler
	{	
	    /**
	     * Starts with an empty array so getRowCount returns 0 before the first load. Header names
	     * are localized strings placed at the column-constant indexes.
	     */
	    public GhostNodeTableModel()
	    {
	    	super();
	    	
	    	m_listeners = new Vector();
	    	m_tableGhostNodes = new DRNodeInfo[0];

	    	m_columnNames = new String[NUMBER_OF_COLUMNS];    
	    	m_columnNames[NAME_COLUMN] = getLocalString("nameColumn");
	    	m_columnNames[IP_ADDRESS_COLUMN] = getLocalString("ipColumn");
	    	m_columnNames[VISIBLE_TOGGLE_COLUMN] = getLocalString("visibleColumn");
	    }	
	    
	    public void setGhostNodes(Collection ghostNodes)
		{
		 // The array is sized to the collection, and every element must be a DRNodeInfo or toArray
		 // throws ArrayStoreException.
		 m_tableGhostNodes = (DRNodeInfo[])ghostNodes.toArray(new DRNodeInfo[ghostNodes.size()]);
		 fireTableChanged();
		}	    
	    
		private void fireTableChanged()
		{
			Iterator iterator = m_listeners.iterator();

			while(iterator.hasNext())
			{
				TableModelListener listener
										= (TableModelListener)iterator.next();

				// An event built from the source alone tells each listener that every row may have
				// changed, so the table redraws them all.
				listener.tableChanged(new TableModelEvent(this));
			}
		}	    
	    
		public int getRowCount()
		{
			return m_tableGhostNodes.length;
		}
		
		public int getColumnCount()
		{
			return NUMBER_OF_COLUMNS;
		}
		
		public String getColumnName(int columnIndex)  
		{
			return m_columnNames[columnIndex];
		}
		
		public Class getColumnClass(int columnIndex)
		{
			// Declaring Boolean for the visible column lets JTable draw and edit it as a check
			// box; the Class objects are cached in the outer class's static fields.
			if (columnIndex == VISIBLE_TOGGLE_COLUMN)
			{
				return booleanClass == null
						? booleanClass = classForName("java.lang.Boolean") : booleanClass;
			}
			else
			{
				return stringClass == null
						? stringClass = classForName("java.lang.String") : stringClass;
			}					    
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return (columnIndex == VISIBLE_TOGGLE_COLUMN);			
		}
		
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			switch(columnIndex)
			{
				case NAME_COLUMN:
					return m_tableGhostNodes[rowIndex].getName();
					
				case IP_ADDRESS_COLUMN:			
					// Only the address at index 0 is shown, even if a node has several.
					return m_tableGhostNodes[rowIndex].getIpAddressAt(0).toString();
					
				case VISIBLE_TOGGLE_COLUMN:
					return m_tableGhostNodes[rowIndex].isShownInUi();
			}
		    return null;			
		}
		
		/**
		 * aValue is ignored: the request sends the negation of the node's current state, and the
		 * local array is not changed here. For example, a node shown as true gets a request for
		 * false, and its box stays ticked until a successful reply arrives. On a ServerException
		 * the cell keeps its old value.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			try
			{
				if (columnIndex == VISIBLE_TOGGLE_COLUMN)
				{
			       	DatabaseInterface db = (DatabaseInterface)((BVCFrame)m_frame).getServer()
						.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
			       	db.setMapItemShownInUi((DRMapItemID)m_tableGhostNodes[rowIndex].getId(),
			       						   !m_tableGhostNodes[rowIndex].isShownInUi(), this);
			       	// Take care of undiscovered subnets for ghost nodes here.
			       	if (((BVCFrame)m_parent).getCommand(SHOW_UNDISCOVERED_SUBNETS_COMMAND).getIsToggleOn())
			       	{
				       	db = (DatabaseInterface)((BVCFrame)m_frame).getServer()
									.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
				       	// Reads the same pre-toggle state as the first request, so the subnet
				       	// request targets the same new value.
				       	db.setUndiscoveredLocalSubnetsShownInUi((DRNodeID)m_tableGhostNodes[rowIndex].getId(),
				       															!m_tableGhostNodes[rowIndex].isShownInUi());
			       	}																		   
				}
			}
			catch (ServerException se)
			{
			}
		}
		
		public void addTableModelListener(TableModelListener l)
		{
			// A listener added twice is kept once, so it gets one event per change.
			if (!m_listeners.contains(l))
			{
				m_listeners.add(l);
			}		
		}
		
		public void removeTableModelListener(TableModelListener l)
		{
			m_listeners.remove(l);
		}
	
		// Members
		
		private static final int NAME_COLUMN = 0;
		private static final int IP_ADDRESS_COLUMN = 1;
		private static final int VISIBLE_TOGGLE_COLUMN = 2;			
		/**
		 * Must equal the number of column constants; the header array is sized by it and
		 * getColumnCount returns it.
		 */
		private static final int NUMBER_OF_COLUMNS = 3;
		private DRNodeInfo[] m_tableGhostNodes;		
		private String[] m_columnNames;
		private Vector m_listeners;	
		

	    // Implementation of ServerEventHandler	
		
		public void handleServerEvent(ServerEvent ev) throws ServerException
		{
			// Failed replies leave the row unchanged. A success updates the first row whose ID
			// equals the reply's map item ID and refreshes the table, while a reply for an ID not
			// in the table does nothing.
			if (ev instanceof DatabaseSetMapItemShownInUiEvent)
			{
				DatabaseSetMapItemShownInUiEvent event = (DatabaseSetMapItemShownInUiEvent)ev;
				
				if(event.m_result.opSuccessful())
				{
					for (int i=0; i < m_tableGhostNodes.length; i++)
					{
						if (m_tableGhostNodes[i].getId().equals(event.getMapItemID()))
						{
							m_tableGhostNodes[i].setShownInUi(event.isShownInUi());
							fireTableChanged();		
							break;
						}
					}
				}
			}
		}
	}	
	
	// Cached column classes, loaded lazily by getColumnClass().

	static Class booleanClass;
	static Class stringClass;	

	// Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
		
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
