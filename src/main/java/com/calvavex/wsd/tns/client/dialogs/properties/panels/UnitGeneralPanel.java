package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetNodeForUnitEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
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

public class UnitGeneralPanel extends GeneralPanel implements ServerEventHandler
{
    private static Logger s_logger = Logger.getLogger(UnitGeneralPanel.class.getName());
    
    /**
     * Titled border displaying the title for the system frame
     */
    TitledBorder m_systemTitledBorder;
    
    /**
     * The title for the frame that contains software/hardware versions
     */
    String m_systemFrameTitle;
    
    /**
     * The software version for the unit
     */
    JLabel m_softwareVersionField; 
    
    /**
     * The hardware version for the unit
     */
    JLabel m_hardwareVersionField;
    
    /**
     * The unit's type
     */
    JLabel m_unitTypeField; 
    
    /**
     * The unit's product number
     */
    JLabel m_productNumberField;
    
    /**
     * The unit's serial number
     */
    JLabel m_serialNumberField;
    
    DTDeviceTypeInfo m_typeInfo;
    
    /**
     * Set by handleServerEvent once a reply to the pending request has arrived
     */
    private boolean m_replyReceived;
    
    /**
     * Construct the panel, along with the panel controls
     * @param parent -- Passed to super
     * @param customPropertyInterface -- Passed to super
     */
    public UnitGeneralPanel(PropertiesDialog parent, CustomPropertiesInterface customPropertyInterface, int tabbedPaneType)
    {
        super(parent, customPropertyInterface);
        // Only type 2 keeps the title set by the superclass. Every other value sets the unit-only
        // panel title.
        if( tabbedPaneType != 2 )
        {
            this.setTitle(getLocalString("IDS_TITLE_PanelOnlyUnit"));
        }
    }
    
    /**
     * From PropertiesPanel - OVERRIDDEN
     * Construct the panel
     */
    protected void constructGui()
    {
        setLayout(new GridBagLayout());
        
        JPanel systemFrame = getSystemFrame();
        LayoutUtil.constrain(this, systemFrame,                          0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);
        
        JPanel factorySettingsFrame = getFactorySettingsFrame();
        LayoutUtil.constrain(this, factorySettingsFrame,                 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 2, 0);
        
        JPanel commentsFrame = getCommentsFrame();
        LayoutUtil.constrain(this, commentsFrame,                        0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0);
        
        JPanel spaceFiller = new JPanel();
        // The filler is the only row with vertical weight, so it absorbs extra height and keeps
        // the three frames packed at the top.
        LayoutUtil.constrain(this, spaceFiller,                          0, 3, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0,  0, 0);
    }
    /**
     * Update the title text for system properties frame.
     * Depending on whether we are working with unit or chassis.
     * @param units the units that the general panel is displaying
     */
    private void updateSystemFrameTitle(DRUnitInfo[] units)
    {
        // Zero or several units get the generic title and make no server request. A single unit
        // makes a blocking request through isParentNodeChassis.
        if (units.length != 1)
        {
            m_systemTitledBorder.setTitle(getLocalString("IDS_TITLE_System"));
        }
        else
        {
            String title = getLocalString("IDS_TITLE_UnitSystem");
            String unitOrSlotString = "";
            if ( isParentNodeChassis(units[0]) )
            {
                unitOrSlotString = getLocalString("IDS_TITLE_SystemSlot"); 
            }
            else
            {
                unitOrSlotString = getLocalString("IDS_TITLE_SystemUnit"); 
            }
            
            // In the localized pattern, {0} receives the slot-or-unit word and {1} the unit's
            // index.
            String[] params = new String[] {unitOrSlotString, units[0].getIndex()};
            title = MessageFormat.format(title, params);
             
            m_systemTitledBorder.setTitle(title);
        }
    }
    
    /**
     * Create the system info frame (the one that contains the software and hardware versions)
     */
    private JPanel getSystemFrame()
    {
        JPanel systemPanel = new JPanel(new GridBagLayout());
        
        // This border is kept in a field so updateSystemFrameTitle can retitle the frame on each
        // update. The text here is only the initial title.
        m_systemTitledBorder = BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_UnitSystem"));
        
        systemPanel.setBorder(BorderFactory.createCompoundBorder(m_systemTitledBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        
        //
        // software version
        //
        PropertiesPanel.PropertiesLabel softwareVersion = new PropertiesPanel.PropertiesLabel(this,getLocalString("IDS_LABEL_SoftwareVersion"));
        LayoutUtil.constrain(systemPanel, softwareVersion,             0, 0, 1, 1, GridBagConstraints.NONE,       GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 0, 2, 5);
        
        m_softwareVersionField = new JLabel();
        LayoutUtil.constrain(systemPanel, m_softwareVersionField,      1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 2, 0);
       
        //
        // hardware version
        //
        PropertiesPanel.PropertiesLabel hardwareVersion = new PropertiesPanel.PropertiesLabel(this,getLocalString("IDS_LABEL_HardwareVersion"));
        LayoutUtil.constrain(systemPanel, hardwareVersion,             0, 1, 1, 1, GridBagConstraints.NONE,       GridBagConstraints.NORTHWEST, 0.0, 0.0, 2,   0, 2, 5);
        
        m_hardwareVersionField = new JLabel();
        LayoutUtil.constrain(systemPanel, m_hardwareVersionField,      1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2,   5, 2, 0);
       
        return systemPanel;
    }
    
    /**
     * Create factory settings frame which contains the unit's factory information
     */
    private JPanel getFactorySettingsFrame()
    {
        JPanel factorySettingsPanel = new JPanel(new GridBagLayout());
        
        factorySettingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_FactorySettings")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        
        //
        // Unit's type
        //
        PropertiesPanel.PropertiesLabel deviceTypeLabel = new PropertiesPanel.PropertiesLabel(this,getLocalString("IDS_LABEL_DeviceType"));
        LayoutUtil.constrain(factorySettingsPanel, deviceTypeLabel,             0, 0, 1, 1, GridBagConstraints.NONE,       GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 0, 2, 5);
        
        m_unitTypeField = new JLabel();
        LayoutUtil.constrain(factorySettingsPanel, m_unitTypeField,             1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5, 2, 0);
        
        //
        // Product number
        //
        PropertiesPanel.PropertiesLabel productNumberLabel = new PropertiesPanel.PropertiesLabel(this,getLocalString("IDS_LABEL_ProductNumber"));
        LayoutUtil.constrain(factorySettingsPanel, productNumberLabel,             0, 1, 1, 1, GridBagConstraints.NONE,       GridBagConstraints.NORTHWEST, 0.0, 0.0, 2,   0, 2, 5);
        
        m_productNumberField = new JLabel();
        LayoutUtil.constrain(factorySettingsPanel, m_productNumberField,             1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2,   5, 2, 0);
        
        //
        // Serial number
        //
        PropertiesPanel.PropertiesLabel serialNumberLabel = new PropertiesPanel.PropertiesLabel(this,getLocalString("IDS_LABEL_SerialNumber"));
        LayoutUtil.constrain(factorySettingsPanel, serialNumberLabel,             0, 2, 1, 1, GridBagConstraints.NONE,       GridBagConstraints.NORTHWEST, 0.0, 0.0, 2,   0, 5, 5);
        
        m_serialNumberField = new JLabel();
        LayoutUtil.constrain(factorySettingsPanel, m_serialNumberField,             1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2,   5, 5,       0);
        
        return factorySettingsPanel;
    }
    
    /**
     * Update the system frame with given information
     */
    private void updateFactoryInfo(DRUnitInfo[] units)
    {
    	// update the unit systems fields
        	
        // Software versions
        String soft = DataStringizer.getSoftwareVersionForUnits(units);
        // A field is greyed out when the units disagree, which the stringizer reports as
        // s_multipleString. The text is still shown. The value must not be null, since equals is
        // called on it.
        m_softwareVersionField.setEnabled(!soft.equals(DataStringizer.s_multipleString));
        m_softwareVersionField.setText(soft);
               
        // Hardware Versions
        String hard = DataStringizer.getHardwareVersionForUnits(units);
        m_hardwareVersionField.setEnabled(!hard.equals(DataStringizer.s_multipleString));      	
        m_hardwareVersionField.setText(hard);
        
        // Type
        String type = DataStringizer.getTypeForUnits(units, false);
        m_unitTypeField.setEnabled(!type.equals(DataStringizer.s_multipleString));
        m_unitTypeField.setText(type);	

        // Product
        String prod = DataStringizer.getProductCodeForUnits(units);
        m_productNumberField.setEnabled(!prod.equals(DataStringizer.s_multipleString));   	
        m_productNumberField.setText(prod);
        
        // Serial
        String serial = DataStringizer.getSerialNumberForUnits(units);
        m_serialNumberField.setEnabled(!serial.equals(DataStringizer.s_multipleString));      	
        m_serialNumberField.setText(serial);
    }
    
    /**
     * From PropertiesPanel - OVERRIDDEN
     * Update the fields in the panel related to the items.
     * @param items DRItemInfo[] The items whose properties we are to display.
     */
    public void updatePanelWithData(DRItemInfo[] items)
    {
        // If the selection holds any node, units come only from nodes that have exactly one unit,
        // and plain unit items beside them are ignored. A unit is taken directly only when it is
        // the sole item. A null selection leaves the array empty, which gives the generic title
        // and passes an empty array to the stringizer.
        Vector vNodes = new Vector();
        Vector vUnits = new Vector();
        if( items != null )
        {
            for(int i=0; i<items.length; i++)
            {
                if( items[i] instanceof DRNodeInfo )
                {
                    vNodes.addElement(items[i]);
                }
            }
            
            if( vNodes.size() > 0 )
            {
                for(int i=0; i<vNodes.size(); i++)
                {
                    DRNodeInfo node = (DRNodeInfo)vNodes.elementAt(i);                   
                    Vector units = node.getUnits();
                    if( units != null && units.size() == 1 )
                    {
                        vUnits.addElement(units.elementAt(0));
                    }
                    else
                    {
                        if (s_logger.isEnabledFor(Level.ERROR))
                        {
                            s_logger.log(Level.ERROR, new StringBuffer().append("No unique unit on item: ").append(node).toString());
                        }
                    }
                }
            }
            else if( items.length == 1 && items[0] instanceof DRUnitInfo )
            {
                vUnits.addElement(items[0]);
            }
            else
            {
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR, new StringBuffer().append("Unexpected items: ").append(items).toString());
                    }
            }
        }
        
        DRUnitInfo[] units = (DRUnitInfo[])vUnits.toArray(new DRUnitInfo[0]);
        
        updateSystemFrameTitle(units);
        updateFactoryInfo(units);
        updateUserCommentFrame(units);
    }
    
    /**
     * From GeneralPanel - OVERRIDDEN
     * Override to fetch the units corresponding the nodes in the array and 
     * pass it on to super.updateCustomInfo
     */
    public void updateCustomInfo(DRItemInfo[] items)
    {
        // Only the first item is inspected, so items must be non-null and non-empty. For a node,
        // only its single unit reaches super and the other items are dropped. A node without
        // exactly one unit logs an error and skips super, leaving the custom info as it was.
        if( items[0] instanceof DRNodeInfo )
        {
            Vector units = ((DRNodeInfo)items[0]).getUnits();
            if( units != null && units.size() == 1 )
            {
                super.updateCustomInfo(new DRUnitInfo[]{(DRUnitInfo)units.elementAt(0)});
            }
            else
            {
                        if (s_logger.isEnabledFor(Level.ERROR))
                        {
                            s_logger.log(Level.ERROR, new StringBuffer().append("Not a single unit for node").append(items[0]).toString());
                        }
            }
        }
        else
        {
            super.updateCustomInfo(items);
        }
    }

    
    /**
     * Blocks the calling thread until handleServerEvent receives a reply to the request and calls
     * notifyAll. Returns true only when that reply carries a device type whose getIsChassis() is
     * 0. Returns false on interruption, on a ServerException, or when the reply has no device
     * type. It is synchronized because wait() requires holding this object's monitor.
     */
    private synchronized boolean isParentNodeChassis(DRUnitInfo unit)
    {
        // Cleared first so that a device type left over from an earlier call cannot decide this
        // result.
        m_typeInfo = null;
        m_replyReceived = false;
        
        ServerSession server = m_parentDialog.getServer();
        DatabaseInterface dsi = null;
        try
        {
            dsi = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
            dsi.getNodeForUnit( (DRUnitID)unit.getId(), this);
            // wait() releases the monitor, so the synchronized handleServerEvent can enter, store
            // m_typeInfo and wake this thread. The request must go out before waiting, and there
            // is no timeout.
            while (!m_replyReceived)
                this.wait(); //wait until the device type info is populated
           
        }
        catch (InterruptedException ie)
        {
             if (s_logger.isEnabledFor(Level.ERROR))
                  s_logger.log(Level.ERROR, "Interrupted", ie);
        }
        catch (ServerException se)
        {
             if (s_logger.isEnabledFor(Level.ERROR))
                  s_logger.log(Level.ERROR, "Can't get the device type for this unit's parent node", se);
        }               
        if (m_typeInfo!=null)
             return m_typeInfo.getIsChassis()==0;
        
        return false;
    }
    
    /*
     * Unit: yes
     * Node: yes, don't show if node doesn't have exactly one unit or if isParentNodeChassis holds for that unit
     */
    public boolean shouldShow(DRItemInfo[] items)
    {
        // A unit item never hides the panel. A node hides it unless it has exactly one unit and
        // isParentNodeChassis is false for that unit. Each node costs one blocking server round
        // trip, and the loop stops at the first node that hides the panel.
        boolean res = false;
        
        if (items == null || items.length < 1)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Invalid selection");
            }
            return res;
        }
        else
        {
            res = true;
        }
        
        for (int i=0; i<items.length; i++)
        {
            if (items[i] instanceof DRNodeInfo)
            {
                Vector units = ((DRNodeInfo)items[i]).getUnits();
                if (units == null || units.size() != 1)
                {
                    res = false;
                    break;
                }
                else
                {

                   if (isParentNodeChassis((DRUnitInfo)units.elementAt(0)))
                   {
                       res = false;
                       break;
                   }
                   else
                       res = true;
                }
            }
        }

        return res;
    }
        
    /**
     * Get the ID to use for help
     * @return the ID used to reference the appropriate area of the on-line help.
     */
    public String getHelpID()
    {
        return getLocalString("IDS_HLP_TOPIC_GeneralUnit");
    }

  
    /**
     * Must stay synchronized, because notifyAll() needs the same monitor that isParentNodeChassis
     * waits on. Every event delivered here is cast to DatabaseEvent.
     */
    public synchronized void handleServerEvent(ServerEvent e)
    {
         DatabaseEvent de = (DatabaseEvent)e;
    
         // Any reply wakes the waiter. Only the node-for-unit reply carries a device type; for
         // any other type isParentNodeChassis returns false.
         // node-for-unit reply
         if (de.m_type == 52)
         {
              DatabaseGetNodeForUnitEvent event = (DatabaseGetNodeForUnitEvent)e;
              m_typeInfo = event.getDeviceType();
         }
         m_replyReceived = true;
         notifyAll();
    }

}
