/*
 * Renders the nodes of a device/port tree as a label showing the node's health item name, with an
 * icon chosen by node shape (leaf, expanded or collapsed) and by stress level. A node is either a
 * ClientHealthObjectIfc or a DeviceAndPorts wrapper, in which case the wrapped device is used. A
 * null node or a null device gets a new placeholder label instead of this shared renderer. Health
 * is read with a tolerance built from the device's refresh rate, then compared with 100 and with
 * the device's warning threshold to pick the icon from the resource bundle.
 */
package com.calvavex.wsd.tns.client.health.advancedDialog;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthItemDetails;
import com.calvavex.wsd.tns.middleware.health.HealthTolerance;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DevicePortListCellRenderer extends DefaultTreeCellRenderer {
  private ResourceBundle m_rb;

  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean isLeaf, int row,
                                                boolean hasFocus) {
    ClientHealthObjectIfc device = null;
    if (value == null)
      return new JLabel(ResUtil.get(m_rb, "waitingMessage"));
    
    if (value instanceof ClientHealthObjectIfc) {
    	device = (ClientHealthObjectIfc)value;
    } else {
    	// Any other non-null node type is cast to DeviceAndPorts, so any other type throws
    	// ClassCastException.
    	device = ((DeviceAndPorts)value).device;
    }
    if (device == null)
      return new JLabel(ResUtil.get(m_rb, "waitingMessage"));
    
    HealthItemDetails details = device.getHealthItemDetails();
    setEnabled(tree.isEnabled());
    setText(details.getName());
    if (selected) {
      setForeground(getTextSelectionColor());
    } else {
      setForeground(getTextNonSelectionColor());
    }

    // pick the icon from the node kind and its current stress level

    HealthTolerance tolerance = new HealthTolerance(device.getRefreshRate());
    HealthValue health = device.getHealth(tolerance);
    int value2 = health.getValue();
    int warningValue = device.getWarningHealth();

    if (isLeaf)
    {
    	if (health.isAvailable()) 
        {
    		// The 100 check runs first. With a warning value of 70, a value of 120 gives high
    		// stress, 85 gives warning and 40 gives low. If the warning value is above 100, the
    		// warning icon is never chosen.
    		if (value2 >= 100)
    			setIcon(ResUtil.getImage(m_rb, "highStressLeaf"));
    		else if (value2 >= warningValue)
    			setIcon(ResUtil.getImage(m_rb, "warningStressLeaf"));
    		else
    			setIcon(ResUtil.getImage(m_rb, "lowStressLeaf"));
    				
    	} else 
    	{
    		// An unavailable health value gets the inactive icon whatever its number.
    		setIcon(ResUtil.getImage(m_rb, "inactiveLeaf"));
    	}
    }	
    else if (expanded)
    {
    	if (health.isAvailable()) 
        {
    		if (value2 >= 100)
    			setIcon(ResUtil.getImage(m_rb, "highStressOpen"));
    		else if (value2 >= warningValue)
    			setIcon(ResUtil.getImage(m_rb, "warningStressOpen"));
    		else
    			setIcon(ResUtil.getImage(m_rb, "lowStressOpen"));
    				
    	} else 
    	{
    		setIcon(ResUtil.getImage(m_rb, "inactiveOpen"));
    	}
    }
    else
    {
    	if (health.isAvailable()) 
        {
    		if (value2 >= 100)
    			setIcon(ResUtil.getImage(m_rb, "highStressClosed"));
    		else if (value2 >= warningValue)
    			setIcon(ResUtil.getImage(m_rb, "warningStressClosed"));
    		else
    			setIcon(ResUtil.getImage(m_rb, "lowStressClosed"));
    				
    	} else 
    	{
    		setIcon(ResUtil.getImage(m_rb, "inactiveClosed"));
    	}
    }
    // The inherited selected flag is what the renderer paints the selection background from, so it
    // must follow the row's state.
    this.selected = selected;
    return this;
  }

  public DevicePortListCellRenderer(ResourceBundle rb) {
    super();
    m_rb = rb;
  }
}
