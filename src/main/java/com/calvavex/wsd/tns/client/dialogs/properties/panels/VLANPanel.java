package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * VLANPanel is the base properties panel for VLAN pages. Depending on the
 * selected items it shows either the detailed VLAN information or an error message.
 */
public abstract class VLANPanel extends PropertiesPanel
{
    protected JPanel m_errMsgPanel;
    protected JPanel m_VLANPanel;
    protected DisplayOnlyTextArea m_errorMsg;

    /**
	 * VLANPanel Constructor
	 * @param parent the containing dialog window for this panel
	 */
	public VLANPanel(PropertiesDialog parent)
	{
		super(parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.VLANPanel");
		setTitle(getLocalString("IDS_TITLE_Panel"));
        
        // This runs from the base constructor, so a subclass's getVLANPanel executes before that
        // subclass's own field initializers and constructor body. It must not depend on fields
        // they set.
        createVLANPanels();
	}
	
	protected void createVLANPanels()
	{
        m_errMsgPanel = getErrorPanel();
        m_VLANPanel = getVLANPanel();
	}
	
	protected JPanel getErrorPanel()
	{
	    JPanel errorMsgPanel = new JPanel();
	    
	    errorMsgPanel.setLayout(new BorderLayout());
	    errorMsgPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
	    m_errorMsg = new DisplayOnlyTextArea();
	    
	    // North keeps the message at its preferred height along the top of the panel.
	    errorMsgPanel.add(m_errorMsg, "North");
	   
	    return errorMsgPanel;
	}
	
	/**
	 * Return the JPanel containing the UI used when we can 
	 * show detailed VLAN information.
	 * @return the JPanel containing the UI used when we can 
	 * show detailed VLAN information.
	 */
	protected abstract JPanel getVLANPanel();
	
	/**
	 * Determine whether we can display detailed VLAN information
	 * on the current set of selected items.
	 * @return true if we can display detailed VLAN information
	 * on the current set of selected items.
	 */
	protected abstract boolean canShowDetailedInfo();

	/**
	 * Update the UI that displays the detailed VLAN information
	 */
	protected abstract void updateVLANPanel();
	
	/**
	 * update the UI that displays the error when we can't show
	 * detailed VLAN information
	 */
	protected abstract void updateErrorPanel();
	
    /**
     * From PropertiesPanel - OVERRIDDEN
     * Does nothing; the panel is filled in by updatePanelWithData.
     * @param items the selected items
     */
	public void updateCustomInfo(DRItemInfo[] items)
	{
	}		
    
    /**
     * Examine the selected items to decide which panel they require.
     * @param items the selected items
     */
    protected abstract void getPanelTypeRequired(DRItemInfo[] items);

    /**
     * From PropertiesPanel - OVERRIDDEN
     * Update the fields in the panel related to the items. 
     * @param items DRItemInfo[] The items whose properties we are to display.
     */
	public void updatePanelWithData(DRItemInfo[] items)
    {
        // Must run first, because canShowDetailedInfo and the update methods act on the state this
        // call derives from the items.
        getPanelTypeRequired(items);
        
        JPanel panel;
        
        if (canShowDetailedInfo())
        {
            panel = m_VLANPanel;
            updateVLANPanel();
        }
        else
        {
            panel = m_errMsgPanel;
            updateErrorPanel();
        }

        //
        // Update current panel
        //
        removeAll();
		setLayout(new GridBagLayout());
		
        LayoutUtil.constrain(this, panel, 
                             0, 0, 
                             1, 1, 
                             GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 
                             0, 0, 
                             0, 0);

        // The filler takes all extra height, so the chosen panel stays at its preferred height at
        // the top.
        JPanel spaceFiller = new JPanel();
        LayoutUtil.constrain(this, spaceFiller, 
                0, 1, 
                1, 1, 
                GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 
                0, 0, 
                0, 0);

    }
    
}
