/*
 * Lets the user choose whether a new VLAN gets IP routing interfaces and, if so, builds a table of
 * router, address, mask and primary/secondary rows. The Yes/No radio pair enables or disables the
 * table and its Add and Remove buttons. Add opens a dialog, and its result decides whether a row
 * is simply appended, whether the device's current primary row is first demoted, or whether it is
 * first removed. Rows live in the nested table model's Vector, which the panel and its listeners
 * also change directly through getUnprocessedItems. initialiseFromModel copies the wizard model
 * into an empty table, and checkAndApplyFields later groups the rows per device and writes them
 * back.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.AbstractVLANConfigurationPanel;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.IPInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class CreateVLANWizardIPRoutingPanel extends AbstractVLANConfigurationPanel {
    
    /** The model for the VLAN wizard */
    private CreateVLANModel m_model;
    
    /**
     * Labels shown in the type column for primary and secondary rows.
     */
    private static final String PRIMARY = "Primary";
    private static final String SECONDARY = "Secondary";
    
    /** ButtonGroup to allow a single selection of two radio buttons */
    private ButtonGroup m_buttonGroup;
    
    /** Radio Button <em>ie</em> don't configure IP Routing Interfaces for the VLAN */
    private JRadioButton m_dontConfigureRoutingInterfaceForVLAN;
    
    /** Radio Button <em>ie</em> configure IP Routing Interfaces for the VLAN */
    private JRadioButton m_configureRoutingInterfaceForVLAN;
    
    /** Title for the table containing the IP Routing Interfaces configuration for the VLAN */
    private JLabel m_routingInterfacesTableTitle;
    
    /**
     * Backing model for m_routingInterfacesTable; table row indices are positions in its Vector.
     */
    public IPRoutingTableModel m_dataModel;
    
    /** Table containing the IP Routing Interfaces configuration for the VLAN */
    private JTable m_routingInterfacesTable;
    
    /**
     * Wraps the table so rows beyond its small preferred viewport height can be scrolled.
     */
    private JScrollPane m_scrollpane;
    
    /** Add IP Routing Interface Button */
    private JButton m_add;
    
    /** Remove IP Routing Interface Button */
    private JButton m_remove;
    
    //Saves the original colour of the table so it can be reset when changing from
    //not to configure to configure and vice versa. Other components like the button do this
    //automatically
    private Color m_tableColour;
    
    
    /**
     * Column positions used by the table model's switches; COLUMN_COUNT must stay one past the
     * highest index or the last column is not shown.
     */
    final static int ROUTER_COLUMN_INDEX = 0;
    
    final static int IP_ADDRESS_COLUMN_INDEX = 1;
    
    final static int SUBNET_MASK_COLUMN_INDEX = 2;
    
    final static int TYPE_COLUMN_INDEX = 3;
    
    final static int COLUMN_COUNT = 4;
    
    
    /**
     * Components are created before layout because layoutComponents adds the fields that
     * initialiseComponents fills.
     */
    public CreateVLANWizardIPRoutingPanel(CreateVLANModel model, ResourceBundle resources) {
        super(resources);
        m_model = model;
        initialiseComponents();
        layoutComponents();
    }
    
    /**
     * Validates the routing choice and stores the result in the wizard model; returns false only
     * when Yes is chosen and the table is empty.
     */
    public boolean checkAndApplyFields() {
        
        boolean ok = true;
        
        // The model is reset to an empty array first, so choosing No, or failing validation,
        // leaves no interfaces from an earlier pass.
        DeviceIPRoutingInterfaces[] tempArray = new DeviceIPRoutingInterfaces[0];
        m_model.setIPRoutingInterfacesToBeCreated(tempArray);
        
        if (m_configureRoutingInterfaceForVLAN.isSelected()) {
        	
        	// getItems groups rows by device, so the size here is the number of devices, not rows;
        	// it returns null for an empty table, hence the null check.
        	Vector routingInterfaces = m_dataModel.getItems();
            
            if (routingInterfaces != null && routingInterfaces.size() > 0) {
            	
            	DeviceIPRoutingInterfaces[] ipIfaces = new DeviceIPRoutingInterfaces[routingInterfaces.size()];
            	
                for (int i = 0; i < routingInterfaces.size(); i++) {
                    // Each element is a DeviceIPRoutingInterfaces built by getItems, one per
                    // distinct node id.
                    ipIfaces[i] = (DeviceIPRoutingInterfaces) routingInterfaces.elementAt(i);
                }
                
                m_model.setIPRoutingInterfacesToBeCreated(ipIfaces);
                
            } else {
                // After the error dialog the model keeps the empty array set above.
                OptionPane.showMessageDialog(this, getResourceString("IDS_IP_ROUTING_NO_INTERFACES_SPECIFIED"),
                        JOptionPane.ERROR_MESSAGE);
                ok = false;
            }
        }
        
        return ok;
    }
    
    
    /**
     * Builds the widgets and leaves the panel in the No state, with the table and both buttons
     * disabled.
     */
    private void initialiseComponents() {
        m_dontConfigureRoutingInterfaceForVLAN = new JRadioButton(getResourceString("IDS_No"));
        
        m_configureRoutingInterfaceForVLAN = new JRadioButton(getResourceString("IDS_Yes"));
        
        //Register action listers for the radio buttons
        m_dontConfigureRoutingInterfaceForVLAN.addItemListener(new RadioActionListener());
        m_configureRoutingInterfaceForVLAN.addItemListener(new RadioActionListener());
        
        // The group makes the two buttons mutually exclusive; selecting one deselects the other,
        // and both changes fire item events.
        m_buttonGroup = new ButtonGroup();
        m_buttonGroup.add(m_dontConfigureRoutingInterfaceForVLAN);
        m_buttonGroup.add(m_configureRoutingInterfaceForVLAN);
        
        // The model keeps a reference to this panel to look up localized column names.
        m_dataModel = new IPRoutingTableModel(this);
        
        m_routingInterfacesTableTitle = new JLabel(getResourceString("IDS_IP_ROUTING_TABLE_TITLE"));
        
        m_routingInterfacesTable = new JTable(m_dataModel);
        m_routingInterfacesTable.setRowSelectionAllowed(true);
        m_routingInterfacesTable.setColumnSelectionAllowed(false);
        m_routingInterfacesTable.setShowGrid(false);
        // A 30 pixel viewport height shows only a row or two; the vertical weight given in
        // layoutComponents lets the scroll pane grow.
        m_routingInterfacesTable.setPreferredScrollableViewportSize(new Dimension(410, 30));
        
        //Register listeners for table............
        m_routingInterfacesTable.addMouseListener(new TableMouseListener());
        //.......................................
        
        TextCellRenderer textCellRenderer = new TextCellRenderer();
        // One renderer instance is set on every column, so all cells render through
        // TextCellRenderer.
        Enumeration e = m_routingInterfacesTable.getColumnModel().getColumns();
        while (e.hasMoreElements()) {
            TableColumn column = (TableColumn) e.nextElement();
            column.setCellRenderer(textCellRenderer);
        }
        
        m_scrollpane = new JScrollPane(m_routingInterfacesTable);
        
        m_add = new JButton(getResourceString("IDS_ADD_INTERFACE_Btn_Label"));
        m_remove = new JButton(getResourceString("IDS_REMOVE_INTERFACE_Btn_Label"));
        
        //Add action listeners fro these Buttons.....................
        m_add.addActionListener(new ButtonActionListener());
        m_remove.addActionListener(new ButtonActionListener());
        //...........................................................
        
        //The default action is to not configure the VLAN
        m_dontConfigureRoutingInterfaceForVLAN.setSelected(true);
        m_routingInterfacesTable.setEnabled(false);
        m_add.setEnabled(false);
        m_remove.setEnabled(false);
    }
    
    /**
     * Stacks the radio buttons, title, table and button row in one column, with a final empty
     * label taking spare vertical space.
     */
    private void layoutComponents() {
        GridBagConstraints constraints = new GridBagConstraints();
        
        setLayout(new GridBagLayout());
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(10, 0, 5, 0);
        constraints.weightx = 1.0;
        add(m_dontConfigureRoutingInterfaceForVLAN, constraints);
        
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 0, 10, 0);
        add(m_configureRoutingInterfaceForVLAN, constraints);
        
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 0, 10, 0);
        add(m_routingInterfacesTableTitle, constraints);
        
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(0, 0, 10, 0);
        // The table gets 0.2 of the extra height and the filler label at the end 0.8, so most
        // spare height goes below the buttons.
        constraints.weighty = 0.2;
        add(m_scrollpane, constraints);
        
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 2;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(0, 0, 10, 0);
        add(createButtonPanel(), constraints);
        
        // Filler in the next row whose only role is absorbing vertical space.
        constraints.gridx = 1;
        constraints.gridy++;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weighty = 0.8;
        add(new JLabel(), constraints);
        
    }
    
    /**
     * All three cells reuse the same constraints, so the empty label and both buttons get equal
     * horizontal weight and fill their cells.
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        GridBagConstraints buttonConstraints = new GridBagConstraints();
        
        buttonPanel.setLayout(new GridBagLayout());
        
        buttonConstraints.gridx = 0;
        buttonConstraints.gridy = 0;
        buttonConstraints.weightx = 1.0;
        buttonConstraints.fill = GridBagConstraints.BOTH;
        buttonConstraints.anchor = GridBagConstraints.CENTER;
        buttonConstraints.insets = new Insets(0, 10, 0, 0);
        buttonPanel.add(new JLabel(), buttonConstraints);
        
        buttonConstraints.gridx++;
        buttonPanel.add(m_add, buttonConstraints);
        
        buttonConstraints.gridx++;
        buttonPanel.add(m_remove, buttonConstraints);
        
        return buttonPanel;
    }
    
    /**
     * Fills the table from the wizard model only when the table is empty, so rows the user already
     * added survive leaving and re-entering this step.
     */
    public void initialiseFromModel() {
        DeviceIPRoutingInterfaces[] routingInterfaces = m_model.getIPRoutingInterfacesToBeCreated();
        boolean initFromModel = true;
        
        //Only populate the table from the model if it is still empty
        if(m_dataModel.getRowCount() > 0) {
        	initFromModel = false;
        }
        
        if(initFromModel) {
	        clearAllTableRows();     	
	                
	        if (routingInterfaces != null && routingInterfaces.length > 0) {
	            for (int i = 0; i < routingInterfaces.length; i++) {
	                // Each device contributes one row per IPInterface, all sharing its node info;
	                // a device with two interfaces becomes two rows.
	                DRNodeInfo nodeInfo = routingInterfaces[i].getDeviceInfo();
	                IPInterface[] ipIface = routingInterfaces[i].getIpInterfaces();
	                if (ipIface != null && ipIface.length > 0) {
	                    for (int interfaceCount = 0; interfaceCount < ipIface.length; interfaceCount++) {
	                        // Address and mask are stored as text; getItems turns them back into
	                        // DRIpAddress values.
	                        m_dataModel.addRow(new CreateIpRoutingInterfaceTableItem(nodeInfo, ipIface[interfaceCount]
	                                .getIpAddress().toString(), ipIface[interfaceCount].getSubnetMask().toString(),
	                                ipIface[interfaceCount].isPrimary()));
	                    }
	                }
	            }
	        }      
        }
        
        //Clear any selection
        m_routingInterfacesTable.clearSelection();
    }
    
    /**
     * Enables or disables the table controls as the Yes/No choice changes, branching on which
     * button the event names; whether that button was selected or deselected is not examined.
     */
    protected class RadioActionListener implements ItemListener {
    	
    	public void itemStateChanged(ItemEvent e) {
            Object item = e.getItem();
            
            
            if(item.equals(m_dontConfigureRoutingInterfaceForVLAN)) {
                m_routingInterfacesTableTitle.setEnabled(false);
                m_add.setEnabled(false);
                
                //Disable the remove button
                m_remove.setEnabled(false);
                
                //Disable the table
                m_routingInterfacesTable.setEnabled(false);
                
                //If the table has entries in it, change selection / background colour
                if(m_routingInterfacesTable.getRowCount() > 0) {
                	
	            	// The current background is remembered so the Yes branch can restore it; it is
	            	// saved only when the table has rows.
	            	m_tableColour = m_routingInterfacesTable.getBackground();
	            	
	            	// Using the Add button's background greys the table to match the disabled
	            	// controls.
	            	m_routingInterfacesTable.setBackground(m_add.getBackground());
	            	m_routingInterfacesTable.repaint();
	            	
	            	m_routingInterfacesTable.clearSelection();
                }
            }
            
            if(item.equals(m_configureRoutingInterfaceForVLAN)) {
                m_routingInterfacesTableTitle.setEnabled(true);
                m_add.setEnabled(true);
                // Remove comes back on only if a row is still selected; otherwise it waits for a
                // mouse release that selects one.
                if(m_routingInterfacesTable.getRowCount() > 0 && m_routingInterfacesTable.getSelectedRow() != -1) {
                    m_remove.setEnabled(true);
                }
                m_routingInterfacesTable.setEnabled(true);
                // Restores the colour saved by the No branch.
                m_routingInterfacesTable.setBackground(m_tableColour);
                m_routingInterfacesTable.updateUI();
                
            }
    	}
    }
    
    /**
     * Handles both Add and Remove clicks, telling them apart by action command, which for a
     * JButton defaults to its label text from the resource bundle.
     */
    protected class ButtonActionListener implements ActionListener  {
    	
    	public void actionPerformed(ActionEvent e) {
    		
    		String cmd = e.getActionCommand();
    		
    		if(cmd.equals(getResourceString("IDS_ADD_INTERFACE_Btn_Label"))) {
                
                //Disable the Add button for the time being
                ((JButton)e.getSource()).setEnabled(false);
                
                // The dialog receives the live row Vector, the wizard model and the VLAN id from
                // getDot1QVLANID as an int.
                CreateVLANWizardIPRoutingDialog ard = new CreateVLANWizardIPRoutingDialog(getParentFrame(), 
                			m_dataModel.getUnprocessedItems(), m_model, getResources(), 
                			m_model.getVLANDescriptor().getDot1QVLANID().intValue());
                ard.show();
                
                // The dialog's public fields are read after show returns; m_result and m_editState
                // pick the action below.
                int result = ard.m_result;
                
                // Result 0 with edit state 1 appends the dialog's entry with no other change.
                if(result == 0) {
                	
                	//Only add to the table for a new entry (edit state from the dialog tells us)
                	if(ard.m_editState == 1) {
                		
                		add3ComDeviceToTable(ard);  
               		
                    }
                    
                } else if(result == 3) {
                	
                	// For result 3, the first primary row for the same node is switched to
                	// secondary, then the dialog's entry is appended.
                	if(ard.m_editState == 1) {
                		//We are changing the current primary IP address to secondary - so we have to
                		//scan through the table data and find the primary entry and set the type to secondary ie primary false
                		
                		//Change the primary to secondary
                		Vector tableItems = m_dataModel.getUnprocessedItems();
                        
                        if (tableItems != null && tableItems.size() > 0) {
                            for (int i = 0; i < tableItems.size(); i++) {
                            	 CreateIpRoutingInterfaceTableItem item = (CreateIpRoutingInterfaceTableItem) tableItems.elementAt(i);
                                 // Rows match the device by equals on the node info objects, not
                                 // by the id comparison getItems uses.
                                 if(item.getNodeInfo().equals(ard.m_nodeInfo)) {
                                 	if(item.isPrimary()) {
                                 		m_dataModel.updateTypeOnRow(i, false);
                                 		break;
                                 	}
                                 }

                            }
                        }
                		
                        add3ComDeviceToTable(ard);
                		
                	}
                	
                }
                else if(result == 4) {
                	
                	// For result 4, the first primary row for the same node is taken out of the
                	// Vector, then the dialog's entry is appended.
                	if(ard.m_editState == 1) {
                		//Remove the current primary entry for the device
                		
                		Vector tableItems = m_dataModel.getUnprocessedItems();
                        
                        if (tableItems != null && tableItems.size() > 0) {
                            for (int i = 0; i < tableItems.size(); i++) {
                            	 CreateIpRoutingInterfaceTableItem item = (CreateIpRoutingInterfaceTableItem) tableItems.elementAt(i);
                                 if(item.getNodeInfo().equals(ard.m_nodeInfo)) {
                                 	if(item.isPrimary()) {
                                 		// The row is taken out of the live Vector directly, so no
                                 		// secondary row is promoted before the new entry is added.
                                 		tableItems.removeElementAt(i);
                                 		break;
                                 	}
                                 }

                            }
                        }
                		
                        add3ComDeviceToTable(ard);
                		
                	}
                	
                }
                
                //Enable the Add button again
                m_add.setEnabled(true);
            }
            
            // Removes every selected row, then reselects a row near where the deletion happened.
            if(cmd.equals(getResourceString("IDS_REMOVE_INTERFACE_Btn_Label"))) {
                
                //Disable the Remove button while this is processing
                ((JButton)e.getSource()).setEnabled(false);
                
            	//Remove all selected rows
                
                int[] x = m_routingInterfacesTable.getSelectedRows();
                
                // With nothing selected the method returns and Remove stays disabled.
                if(x.length == 0) {
                    return;
                }
                
                // The lowest selected index is kept to choose the row to reselect.
                int first = x[0];
                // Deleting from the highest index down keeps the lower indices valid; selection
                // {1, 3} removes row 3, then row 1. Each removed primary may promote a secondary
                // row of the same node.
                for(int i = x.length - 1; i >= 0; i--) {
                    m_dataModel.removeRow(x[i]);
                }

                // The model's removeRow fires no table event, so the view is refreshed here.
                m_routingInterfacesTable.updateUI();
                
                if(m_dataModel.getRowCount() == 0) {
                    m_remove.setEnabled(false);
                    return;
                } else {
                    // Clamps to the last remaining row; three rows with row 2 selected leave two
                    // rows, so first becomes 1.
                    if(first > m_routingInterfacesTable.getRowCount() - 1) {
                        first = m_routingInterfacesTable.getRowCount() - 1;
                    }
                    
                    m_routingInterfacesTable.setRowSelectionInterval(first, first);
                    
                    m_remove.setEnabled(true);
                }
            }

    	}
    	
    	/**
    	 * Appends the dialog's node, address, mask and type as a new last row, notifies table
    	 * listeners and selects row 0 so Remove has a target.
    	 */
    	private void add3ComDeviceToTable(CreateVLANWizardIPRoutingDialog ard) {
    		m_dataModel.addRow(new CreateIpRoutingInterfaceTableItem(ard.m_nodeInfo,
                    ard.m_ipAddress, ard.m_subMask, ard.m_isPrimary));
            //Force a table update
            m_dataModel.fireTableChanged(new TableModelEvent(m_dataModel, 0, 0, 0, 1));
            // Row 0 is selected whichever position the new row took.
            m_routingInterfacesTable.setRowSelectionInterval(0, 0);
            m_routingInterfacesTable.updateUI();
            
            //Enable the remove button for the first row of the table
            m_remove.setEnabled(true);
    	}
    	
    }
    
    /**
     * Only mouseReleased acts: once a click has changed the selection, it turns Remove on when any
     * row is selected and off when none is.
     */
    protected class TableMouseListener implements MouseListener {
    	
    	public void mousePressed(MouseEvent e) {
    		//Empty
    	}
    	
    	public void mouseEntered(MouseEvent e) {
        	//Empty
        }
    	
    	public void mouseExited(MouseEvent e) {
        	//Empty
        }

        public void mouseReleased(MouseEvent e) {
            if(m_routingInterfacesTable.getSelectedRowCount() == 0) {
                m_remove.setEnabled(false);
            } else {
                m_remove.setEnabled(true);
            }
        }
        
        public void mouseClicked(MouseEvent e) {
        	//Empty
        }
    }
    
    /**
     * Empties the table by selecting every row and removing them last to first through removeRow;
     * promotions done along the way do not matter because every row goes.
     */
    public void clearAllTableRows() {
        
        int[] x;
        
        if (m_dataModel.getRowCount() > 0) {
            m_routingInterfacesTable.selectAll();
            x = m_routingInterfacesTable.getSelectedRows();
            for (int i = x.length - 1; i >= 0; i--) {
                m_dataModel.removeRow(x[i]);
            }
        } else {
            return;
        }
    }
    
    /**
     * Table model for the Create VLAN Wizard IP Routing
	 */
	protected static class IPRoutingTableModel extends AbstractTableModel {
		
		/**
		 * Rows in display order; the same Vector is returned by getUnprocessedItems, so changes
		 * made through it change the table.
		 */
		public Vector m_items;
		/**
		 * Used only to look up localized column headers.
		 */
		private final CreateVLANWizardIPRoutingPanel panel;
		
		public IPRoutingTableModel(CreateVLANWizardIPRoutingPanel panel) {
		    this.panel = panel;
		    m_items = new Vector();
		}
		
		public int getColumnCount() {
		    return COLUMN_COUNT;
		}
		
		/**
		 * Any index outside the four columns returns null.
		 */
		public String getColumnName(int i) {
		    String name = null;
		    switch (i) {
		    case ROUTER_COLUMN_INDEX:
		    	name = panel.getResourceString("IDS_CREATE_VLAN_IP_ROUTING_RouterColumn");
		        break;
		    case IP_ADDRESS_COLUMN_INDEX:
		        name = panel.getResourceString("IDS_CREATE_VLAN_IP_ROUTING_IPAddrColumn");
		        break;
		    case SUBNET_MASK_COLUMN_INDEX:
		        name = panel.getResourceString("IDS_CREATE_VLAN_IP_ROUTING_SubnetMaskColumn");
		        break;
		    case TYPE_COLUMN_INDEX:
		        name = panel.getResourceString("IDS_CREATE_VLAN_IP_ROUTING_TypeColumn");
		        break;
		    default:
		    }
		    return name;
		}
		
		public int getRowCount() {
		    return m_items.size();
		}
		
		/**
		 * The type column shows the PRIMARY or SECONDARY label; the other columns read straight
		 * from the row item.
		 */
		public Object getValueAt(int row, int col) {
		    Object retVal = null;
		    switch (col) {
		    case ROUTER_COLUMN_INDEX:
		        retVal = ((CreateIpRoutingInterfaceTableItem) m_items.elementAt(row)).getNodeInfo().getDisplayName();
		        break;
		    case IP_ADDRESS_COLUMN_INDEX:
		    	retVal = ((CreateIpRoutingInterfaceTableItem) m_items.elementAt(row)).getIpAddress();
		        break;
		    case SUBNET_MASK_COLUMN_INDEX:
		        retVal = ((CreateIpRoutingInterfaceTableItem) m_items.elementAt(row)).getSubnetMask();
		        break;
		    case TYPE_COLUMN_INDEX:
		        retVal = ((CreateIpRoutingInterfaceTableItem) m_items.elementAt(row)).isPrimary() ? PRIMARY
		                : SECONDARY;
		        break;
		    default:
		    }
		    return retVal;
		}
		
		/**
		 * Appends without firing a table event; callers refresh the view.
		 */
		public void addRow(CreateIpRoutingInterfaceTableItem vlanRoutingInfo) {
		    m_items.addElement(vlanRoutingInfo);
		}
		
		/**
		 * Removing a primary row while others remain first promotes the first secondary row of the
		 * same node (by equals) to primary; rows [A primary, B, A secondary] with row 0 removed
		 * end as [B, A primary].
		 */
		public void removeRow(int row) {
		    CreateIpRoutingInterfaceTableItem item = (CreateIpRoutingInterfaceTableItem) m_items.elementAt(row);
		    
		    //If we are removing the only entry in the table
		    if(m_items.size() == 1) {
		    	// A lone row is removed directly, with no promotion search.
		    	m_items.removeElementAt(row);
		    	return;
		    } 
		    
		    //If we are removing a primary IP address
		    if(item.isPrimary()) {
		    
			    Vector v = getUnprocessedItems();
			    
			    if(item.isPrimary()) {
			    	for(int i = 0; i < v.size(); i++) {
			    		//Don't do this for the row to be deleted
			    		if(i != row) {
				    		CreateIpRoutingInterfaceTableItem tableItem = (CreateIpRoutingInterfaceTableItem) v.elementAt(i);
				    		
				    		//If the table items are for the same NE....
				    		if(tableItem.getNodeInfo().equals(item.getNodeInfo())) {
				    			//If the table item is a secondary IP address....set the primary to be a current secondary
				    			//that way the user does not need to set one
				    			if(!tableItem.isPrimary()) {
				    				updateTypeOnRow(i, true);
				    				break;
				    			}
				    			
				    		}
			    		}
			    		
			    	}
			    }
			    
			    // Removal comes after the loop so the indices used during promotion still line up
			    // with row.
			    m_items.removeElementAt(row);
			    
		    } else {
		    	m_items.removeElementAt(row);
		    }
		    
		}
		
		
		/**
		 * Changes only the item's flag; no table event is fired.
		 */
		public void updateTypeOnRow(int row, boolean isPrimary) {
		    ((CreateIpRoutingInterfaceTableItem)m_items.elementAt(row)).setIsPrimary(isPrimary);
		}
		
		/**
		 * Groups the table rows into one DeviceIPRoutingInterfaces per device.
		 */
		public Vector getItems() {
		    // Stays null, and is returned as null, when there are no rows.
		    Vector deviceIPRoutingInterfaces = null;
		    // Node ids already seen; their first appearance fixes the order of the result.
		    Vector nodeIDVector = new Vector();
		    if (m_items != null && m_items.size() > 0) {
		        for (int i = 0; i < m_items.size(); i++) {
		        	
		        	if(deviceIPRoutingInterfaces == null)
		        		deviceIPRoutingInterfaces = new Vector();
		        	
		            DRIpAddress ip = new DRIpAddress();
		            ip.setValue(((CreateIpRoutingInterfaceTableItem) m_items.elementAt(i)).getIpAddress());
		            
		            DRIpAddress subnet = new DRIpAddress();
		            subnet.setValue(((CreateIpRoutingInterfaceTableItem) m_items.elementAt(i)).getSubnetMask());
		            
		            boolean isPrimaryIP = ((CreateIpRoutingInterfaceTableItem) m_items.elementAt(i)).isPrimary();
		            
		            // A repeated id adds the interface to that device's entry; rows [A .1, B .2, A
		            // .3] give two entries, A with two interfaces and B with one.
		            if(nodeIDVector.contains(((CreateIpRoutingInterfaceTableItem) m_items.elementAt(i)).getNodeInfo().getId())) {
		            	
		            	for(int iface = 0; iface < deviceIPRoutingInterfaces.size(); iface++) {
		            		// Grouping compares node ids with equals, unlike removeRow, which
		            		// compares node info objects.
		            		if(((DeviceIPRoutingInterfaces)deviceIPRoutingInterfaces.elementAt(iface)).getDeviceInfo().getId().equals(
		            				((CreateIpRoutingInterfaceTableItem) m_items.elementAt(i)).getNodeInfo().getId())) {
		            			((DeviceIPRoutingInterfaces)deviceIPRoutingInterfaces.elementAt(iface)).
		            				addIPInterface(ip, subnet, isPrimaryIP);
		            			
		            			break;
		            		}
		            	}
		            	
		            	
		            } else {
		            	nodeIDVector.addElement(((CreateIpRoutingInterfaceTableItem) m_items.elementAt(i)).getNodeInfo().getId());
		            	
			            deviceIPRoutingInterfaces.addElement(new DeviceIPRoutingInterfaces(
			                    ((CreateIpRoutingInterfaceTableItem) m_items.elementAt(i)).getNodeInfo(), ip, subnet,
			                    isPrimaryIP));
		            }               
		            
		        }
		        
		    } else {
		        return deviceIPRoutingInterfaces;
		    }
		    return deviceIPRoutingInterfaces;
		}
		
		/**
		 * Returns the live Vector, not a copy; removing from it removes the row from the table.
		 */
		public Vector getUnprocessedItems() {
		    return m_items;
		}
	}

    
}
