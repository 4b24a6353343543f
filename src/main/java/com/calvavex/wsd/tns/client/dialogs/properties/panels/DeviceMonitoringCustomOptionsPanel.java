package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForDevice;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetSubnetsForNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseIsCoreNodeEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBox;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.radiobutton.TristateRadioButton;
import com.calvavex.wsd.tns.shelf.gui.radiobutton.TristateRadioButtonModel;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Level;

/**
 * The panel for the custom options for a single or a group of devices.
 *
 */
public class DeviceMonitoringCustomOptionsPanel extends MonitoringCustomOptionsPanel
{
     /**
       * The subnet membership for this node. If this is a null or empty vector the item does not belong
       * to any subnet, otherwise the vector contains the id of the subnet its in.
       *
       * @see #handleServerEvent
     */
    private Vector m_subnetMembership;

    /**
      * The info of the subnet which this device belongs to.
      *
      *@see #m_subnetMembership
    */
    private DRSubnetInfo m_subnetInfo;

    /** The 'No monitoring' radio button. */
    protected TristateRadioButton m_noMonitoring;

    /** The 'Poll:' label. */
    protected JLabel m_poll;

    /** The 'seconds' label. */
    protected JLabel m_seconds;

    /** The field to set the poll rate. */
    protected IntegerTextField m_pollRateField;

    /** the macOnly message to be displayed in the macOnlyPane. */
    protected JLabel m_macOnlyMessage;

    /** The value of the pollRate field on starting the dialog. */
    private int m_pollRateInitialValue;

    /** The value of the SnmpSelected radio button enabled field on starting the dialog. */
    private boolean m_snmpSelectedInitialValue;

    /** indicates whether all the devices selected have single subnet membership.*/
    private boolean m_allDevicesBelongToOneSubnet;

    /** indicates whether all the devices selected have no subnet or multiple subnet membership.*/
    private boolean m_allDevicesBelongToMultipleSubnets;

    /** indicates whether all the devices selected belong to the same subnet.*/
    private boolean m_allDevicesBelongToSameSubnet;

    /** The boolean that indicates whether a node is a core node or not.*/
    private boolean m_isCoreDevice = false;

    /** The DeviceTypeInfo of the node, used to choose the SNMP trap message.*/
    private DTDeviceTypeInfo m_deviceTypeInfo;

    /** boolean for whether mac only pane is the one user can see. */
    private boolean m_macOnlyPaneShowing;

    /** The object storing custom monitoring values.*/
    private InheritedMonitoringValueForDevices m_monitoringValue;

    /** array to storing the last values set to controls.*/
    private InheritedMonitoringValueForDevices m_monitoringValueArray[];

    /** an array to store initial values for restoring if the poll rate field is disabled.*/
    private InheritedMonitoringValueForDevices m_restoreArray[];

    /** boolean array that saves property of device check (core device or not).*/
    private boolean m_isCoreDeviceArray[];

    /** boolean that is set to true if the pollRate is set at startup.*/
    private boolean m_pollRateSetAtStartup;

    /** boolean that is set to true if there is no conflicting information present in devices.*/
    private boolean m_noConflict;

    /**
     * The constructor.
     *
     * @param parent the parent properties dialog.
     * @param cpi the custom info saver
     */

    public DeviceMonitoringCustomOptionsPanel(PropertiesDialog parent, CustomPropertiesInterface cpi)
    {
        // m_useDefaults must exist before constructGui runs, because the options frame places it.
        super(parent,cpi);
        m_macOnlyMessage = new JLabel(getLocalString("IDS_MSG_MON_MacOnly"));
        m_noMonitoring = new TristateRadioButton(getLocalString("IDS_LABEL_MON_CustomDev_NoMon"));
        m_poll = new JLabel(getLocalString("IDS_LABEL_MON_CustomDev_Poll"));
        m_seconds = new JLabel(getLocalString("IDS_LABEL_MON_CustomCommon_Seconds"));
        m_pollRateField = new IntegerTextField(INT_FIELD_NUM_CHARS,false,MIN_INT_FIELD_VALUE,MAX_POLL_RATE);
        m_useDefaults = new TristateCheckBox(getLocalString("IDS_LABEL_MON_Common_UseDefaults"));
        m_useDefaults.addItemListener(new MonitoringCustomOptionsPanel.CheckBoxActionListener());
        constructGui();
    }

    public void constructGui()
    {
          //Layout stuff.
        this.setLayout(new GridBagLayout());


        // With no items, nothing is laid out.
        Vector items = m_parentDialog.getItems();
            //Monitoring options frame showing.
        if(items != null)
        {
                //Show the mac only pane if required.
            if(!(shouldShowMacOnlyPane(items)))
            {
                LayoutUtil.constrain(this,getMonitoringOptionsFrame(),0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);
                m_macOnlyPaneShowing = false;
            }
            else
            {
                LayoutUtil.constrain(this,getMacOnlyPane(),0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);
                m_macOnlyPaneShowing = true;
            }
                //Empty panel to fill remaining space.
            JPanel spaceFiller = new JPanel();
            // The filler takes all extra height so the frame stays at the top.
            LayoutUtil.constrain(this,spaceFiller,0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
        }
    }

    /**
     * This method is used to adjust the gui as needed by the extending class.
     * This usually involves giving for giving third state to the useDefaults button.
     *
     * @param obj Object that is the source of the action.
     */
    protected void adjustControlsOnCustomPanel(Object obj)
    {
        // There is nothing to adjust while the mac only pane shows, because the custom controls
        // are not laid out.
        if(!m_macOnlyPaneShowing)
        {
            if(obj.equals(m_useDefaults))
            {
                if(!m_useDefaults.isSelected())
                {
                    // Once the user toggles the checkbox, it drops its third state. Checked
                    // disables the custom controls and unchecked enables them.
                    m_useDefaults.ignoreThirdState();
                    enableNonDefaultsControls();
                }
                else
                {
                    m_useDefaults.ignoreThirdState();
                    disableNonDefaultControls();
                }
            }
        }
    }

    /**
     * Disable the following controls.
     *
     * m_monitoringMode
     * m_fullMonitoring
     * m_responseMonitoring
     * m_snmpTrapMonitoring
     * m_noMonitoring
     * m_poll
     * m_pollRateField
     * m_seconds
     *
     */
    private void disableNonDefaultControls()
    {
        m_monitoringMode.setEnabled(false);
        m_fullMonitoring.setEnabled(false);
        m_responseMonitoring.setEnabled(false);
        m_snmpTrapMonitoring.setEnabled(false);
        m_noMonitoring.setEnabled(false);
        m_poll.setEnabled(false);
        m_pollRateField.setEnabled(false);
        m_seconds.setEnabled(false);
    }

    /**
     * Enable the following controls.
     *
     * m_monitoringMode
     * m_fullMonitoring
     * m_responseMonitoring
     * m_snmpTrapMonitoring
     * m_noMonitoring
     * m_poll
     * m_pollRateField
     * m_seconds
     *
     */
    private void enableNonDefaultsControls()
    {
        m_monitoringMode.setEnabled(true);
        m_fullMonitoring.setEnabled(true);
        m_responseMonitoring.setEnabled(true);
        m_snmpTrapMonitoring.setEnabled(true);
        m_noMonitoring.setEnabled(true);
        m_poll.setEnabled(true);
        m_pollRateField.setEnabled(true);
        m_seconds.setEnabled(true);
    }

    /**
     * returns the mac only panel .
     *
     * @return centerPanel
     */
    private JPanel getMacOnlyPane()
    {
        // Contents Pane
        JPanel centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_LABEL_MON_MonitoringOptionsFrame_Device")), BorderFactory.createEmptyBorder(5,5,5,5)));
        LayoutUtil.constrain(centerPanel,m_macOnlyMessage,0, 0, 3, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0,  0.0,5,5,15,10);
        return centerPanel;
    }


    /**
     * returns the contents pane -- the main panel for this dialog .
     *
     * @return centerPanel
     */
    protected JPanel getMonitoringOptionsFrame()
    {
        // Contents Pane
        JPanel centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_LABEL_MON_MonitoringOptionsFrame_Device")), BorderFactory.createEmptyBorder(5,5,5,5)));
        LayoutUtil.constrain(centerPanel,m_useDefaults,0, 0, 3, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0,  0.0,5,5,15,10);
        LayoutUtil.constrain(centerPanel,m_monitoringMode,0, 1, 3, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0,  0.0,0,25,10,5);
        LayoutUtil.constrain(centerPanel,m_fullMonitoring,0, 2, 3, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0,  0.0,0,25,0,10);
        LayoutUtil.constrain(centerPanel,m_responseMonitoring,0, 3, 3, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.0,  0.0,5,25,0,10);
        LayoutUtil.constrain(centerPanel,m_snmpTrapMonitoring,0, 4, 3, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0,  0.0,5,25,0,10);
        LayoutUtil.constrain(centerPanel,m_noMonitoring,0, 5, 3, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.0,  0.0,5,25,20,10);
        LayoutUtil.constrain(centerPanel,m_poll,0, 6, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0,  0.0,0,25,10,0);
        LayoutUtil.constrain(centerPanel,m_pollRateField,1, 6, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 0.0,  0.0,0,5,10,0);
        LayoutUtil.constrain(centerPanel,m_seconds,2, 6, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.0,  0.0,0,5,10,0);
        return centerPanel;
    }

    /**
     * This method updates the panel with the custom data supplied..
     * @param items items whose properties are to be updated on the panel .
     */
    public void updatePanelWithData(DRItemInfo[] items)
    {
        m_noConflict = true;
        // While the mac only pane shows, nothing is loaded and the per-item arrays stay unset.
        // updateCustomInfo checks the same flag before it uses them.
        if(!m_macOnlyPaneShowing)
        {
            ServerSession server = m_parentDialog.getServer();
            DatabaseInterface dbi = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
            // A single item still goes through isConflictingInformation below, which fills the
            // per-item arrays with one entry and reports no conflict.
            if(items.length == 1)  //single item selected
                createDefaultsCheckboxOneItem(items,dbi);
            else
                createDefaultsCheckboxMultipleItems(items,dbi);
            // Cleared here and set again by setPollRateField whenever a poll rate is written to
            // the field.
            m_pollRateSetAtStartup = false;

            // A conflict is shown as mixed states. Without one, items[0] stands for the whole
            // selection, so items must hold at least one entry.
            if(isConflictingInformation(items,dbi))
            {
                m_noConflict = false;
                updatePanelConflictingInformation(items,dbi);
            }
            else
                updatePanelNoConflictingInformation(items[0],dbi);
        }
    }

    /**
     * This method is called to find whether there is conflicting information among the items with respect to :
     *
     * Radio box selection
     * Poll rate.
     *
     * @param items the items to be checked for for conflicting information.
     * @param  dbi the database interface.
     * @return true if there is a conflict.
     */
    private boolean isConflictingInformation(DRItemInfo[] items, DatabaseInterface dbi)
    {
        boolean isConflicting = false;
        //arrays storing the monitoring values, the restore values and the core flags of the items.
        //a poll rate of -1 means the item is using the defaults.

        m_monitoringValueArray = new  InheritedMonitoringValueForDevices[items.length];
        m_restoreArray = new  InheritedMonitoringValueForDevices[items.length];
        m_isCoreDeviceArray = new  boolean[items.length];
        try
        {
            // set values for item 0 first.
            synchronized(this)
            {
                InheritableValuesInterface valuesInterface = (InheritableValuesInterface)m_parentDialog.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
                valuesInterface.getDeviceMonitoringType((DRNodeID)items[0].getId(),this);
                // The request is sent while this monitor is held, and the reply handler needs the
                // same monitor. A reply arriving on another thread therefore cannot store its
                // value and notify until wait() has released the lock, so the notification cannot
                // be lost before the wait begins.
                this.wait();
            }
            synchronized(this)
             {
                // Reset first so that a failed core-node request leaves false rather than a flag
                // read for an earlier item.
                m_isCoreDevice = false;
                dbi.isCoreNode((DRNodeID)items[0].getId(),this);
                this.wait();
             }
        }
        catch(Exception serverException)
        {
            if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                MonitoringPanel.s_logger.log(Level.ERROR, "DeviceMonitoringCustomOptionsPanel:isConflictingInformation", serverException);

        }
        boolean initialDevBeingMonitored = isMonitoringEnabled(items[0].getId());
        boolean initialNodeIsCoreNode = m_isCoreDevice;
        InheritedMonitoringValueForDevices initialMonType = new InheritedMonitoringValueForDevices();
        if(m_monitoringValue != null)
        {
            initialMonType = m_monitoringValue;
            // The reply field is cleared after each read. A later request that gets no device
            // value then yields a default value, not the value read for this item.
            m_monitoringValue = null;
        }
        // These are two separate copies. updateCustomInfo changes m_monitoringValueArray, while
        // m_restoreArray keeps the value loaded here so a poll rate can be restored later.
        m_monitoringValueArray[0] = new InheritedMonitoringValueForDevices(initialMonType.isUsingDefaults(),initialMonType.getMonitoringType(),initialMonType.getPollRate());
        m_restoreArray[0] = new InheritedMonitoringValueForDevices(initialMonType.isUsingDefaults(),initialMonType.getMonitoringType(),initialMonType.getPollRate());
        m_isCoreDeviceArray[0] = initialNodeIsCoreNode;
        for(int i = 1 ; i < items.length; i++)
        {
            try
            {
                synchronized(this)
                {
                    InheritableValuesInterface valuesInterface = (InheritableValuesInterface)m_parentDialog.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
                    valuesInterface.getDeviceMonitoringType((DRNodeID)items[i].getId(),this);
                    this.wait();
                }
               synchronized(this)
                {
                   m_isCoreDevice = false;
                   dbi.isCoreNode((DRNodeID)items[i].getId(),this);
                   this.wait();
                }
            }
            catch(Exception serverException)
            {
                if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                    MonitoringPanel.s_logger.log(Level.ERROR, "DeviceMonitoringCustomOptionsPanel:isConflictingInformation", serverException);
            }
             boolean currentDevBeingMonitored = isMonitoringEnabled(items[i].getId());
             boolean currentDevIsCoreDevice = m_isCoreDevice;
             InheritedMonitoringValueForDevices currentMonType = new InheritedMonitoringValueForDevices();
             if(m_monitoringValue != null)
             {
                 currentMonType = m_monitoringValue;
                 m_monitoringValue = null;
             }
             m_monitoringValueArray[i] = new InheritedMonitoringValueForDevices(currentMonType.isUsingDefaults(),currentMonType.getMonitoringType(),currentMonType.getPollRate());
             m_restoreArray[i] = new InheritedMonitoringValueForDevices(currentMonType.isUsingDefaults(),currentMonType.getMonitoringType(),currentMonType.getPollRate());
             m_isCoreDeviceArray[i] = currentDevIsCoreDevice;
   // ****  first case  ****
            if(!currentMonType.getMonitoringType().equals(initialMonType.getMonitoringType()) || initialDevBeingMonitored != currentDevBeingMonitored)
            {
                isConflicting = true;
                // Each case uses continue, not break, because the remaining items still need their
                // entries in the three arrays, and updateCustomInfo reads those arrays by the same
                // index as items.
                continue;
            }
   // **** second case ****
            if(currentMonType.isUsingDefaults() != initialMonType.isUsingDefaults())
            {
                isConflicting = true;
                continue;
            }
   // **** third case ****
            if(currentMonType.getPollRate() == initialMonType.getPollRate() && currentMonType.getPollRate() == -1)
            {
                if(initialNodeIsCoreNode != currentDevIsCoreDevice && (m_topLevelMonitoringValues.getCoreDevicesPollRate() != m_topLevelMonitoringValues.getNonCoreDevicesPollRate()))
                {
                    isConflicting = true;
                    continue;
                }
            }
   // **** fourth case ****
            else
                if(currentMonType.getPollRate() != initialMonType.getPollRate())
                    if(currentMonType.getPollRate() == -1)
                    {
                        if(pollRatesNotEqual(currentDevIsCoreDevice,initialMonType))
                        {
                            isConflicting = true;
                            continue;
                        }
                    }
                    else
                        if(initialMonType.getPollRate() == -1)
                        {
                            if(pollRatesNotEqual(initialNodeIsCoreNode,currentMonType))
                            {
                                isConflicting = true;
                                continue;
                            }
                        }
                        else
                        {
                            isConflicting = true;
                            continue;
                        }
        }
        return isConflicting;
    }

    /**
     * Checks the device pollrates with the top level monitoring values..
     * @param isCoreDevice indicates whether this is for core devices.
     * @param deviceToCompareTo is the device monitoring value to check pollrates with the top level values.
     * @return    true if pollrates are not equal.
     */
    private boolean pollRatesNotEqual(boolean isCoreDevice,InheritedMonitoringValueForDevices deviceToCompareTo)
    {
        // isCoreDevice picks which top-level rate to compare against. It describes the item that
        // is on the defaults, not deviceToCompareTo.
        if(isCoreDevice)
        {
            if(m_topLevelMonitoringValues.getCoreDevicesPollRate() != deviceToCompareTo.getPollRate())
                return true;
        }
        else
        if(m_topLevelMonitoringValues.getNonCoreDevicesPollRate() != deviceToCompareTo.getPollRate())
            return true;
        return false;
    }

    /**
     * This method updates the panel with the custom info for a multiple selection where
     * there is conflicting information :
     *
     * Radio box selection
     * Poll rate values .
     *
     * @param items the items to be displayed on the panel
     * @param dbi the databaseInterface to get deviceType
     */
    private void updatePanelConflictingInformation(DRItemInfo[] items, DatabaseInterface dbi)
    {
        boolean allUsingCustom = true;
        boolean allUsingDefaults = true;
        boolean allCustomSettingsMatch = true;
        boolean setNoMonitoring = false;
        boolean setFullMonitoring = false;
        boolean setResponseMonitoring = false;
        boolean setTrapMonitoring = false;
        // countDevicesUsingDefaults makes one server round trip per item, while
        // countDevicesBeingMonitored reads only the local monitoring state.
        int numDevicesBeingMonitored = countDevicesBeingMonitored(items);
        int numDevicesUsingDefaults = countDevicesUsingDefaults(items);
        //is all devices using defaults or custom.
        if(numDevicesUsingDefaults == items.length)
        {
            allUsingDefaults = true;
            allUsingCustom = false;
        }
        else
            if(numDevicesUsingDefaults == 0)
            {
                allUsingCustom = true;
                allUsingDefaults = false;
            }
            else
            {
                allUsingCustom = false;
                allUsingDefaults = false;
            }
        boolean allRadioSelectionsMatch = true;
        boolean allPollRatesMatch = true;
        InheritedMonitoringValueForDevices monType = new InheritedMonitoringValueForDevices();
        try
        {
            synchronized(this)
            {
                InheritableValuesInterface valuesInterface = (InheritableValuesInterface)m_parentDialog.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
                valuesInterface.getDeviceMonitoringType((DRNodeID)items[0].getId(),this);
                this.wait();
            }
            synchronized(this)
            {
               dbi.isCoreNode((DRNodeID)items[0].getId(),this);
               this.wait();
            }
        }
        catch(Exception serverException)
        {
            if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                MonitoringPanel.s_logger.log(Level.ERROR, "DeviceMonitoringCustomOptionsPanel:updatePanelConflictingInformation", serverException);
        }
        boolean initialDeviceIsCoreNode = m_isCoreDevice;
        if(m_monitoringValue != null)
        {
            monType = m_monitoringValue;
            m_monitoringValue = null;
        }
        {
        if(isMonitoringEnabled(items[0].getId()))
        {
            if(monType.getMonitoringType().equals(MonitoringType.FULL_MONITORING))
                setFullMonitoring = true;
            else
            if(monType.getMonitoringType().equals(MonitoringType.RESPONSE_MONITORING))
                setResponseMonitoring = true;
            else
            if(monType.getMonitoringType().equals(MonitoringType.SNMP_TRAP_ONLY_MONITORING))
                setTrapMonitoring = true;
        }
        else
            setNoMonitoring = true;
   // Compare the remaining items with the first one
        for(int i = 1 ; i < items.length; i++)
        {
            try
            {
                synchronized(this)
                {
                    InheritableValuesInterface valuesInterface = (InheritableValuesInterface)m_parentDialog.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
                    valuesInterface.getDeviceMonitoringType((DRNodeID)items[i].getId(),this);
                    this.wait();
                }
               synchronized(this)
                {
                    m_isCoreDevice = false;
                    dbi.isCoreNode((DRNodeID)items[i].getId(),this);
                    this.wait();
                }
            }
            catch(Exception serverException)
            {
                if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                    MonitoringPanel.s_logger.log(Level.ERROR, "DeviceMonitoringCustomOptionsPanel:updatePanelConflictingInformation", serverException);
            }
             boolean currentDeviceIsCoreNode = m_isCoreDevice;
             InheritedMonitoringValueForDevices currentDeviceMonType = new InheritedMonitoringValueForDevices();
             if(m_monitoringValue != null)
             {
                 currentDeviceMonType = m_monitoringValue;
                 m_monitoringValue = null;
             }
   //  **** Monitoring type comparison loop ****
            if(!(currentDeviceMonType.getMonitoringType().equals(monType.getMonitoringType())) || setNoMonitoring)
            {
                allCustomSettingsMatch = false;
                allRadioSelectionsMatch = false;
                if (isMonitoringEnabled(items[i].getId()))
                {
                    if(currentDeviceMonType.getMonitoringType().equals(MonitoringType.FULL_MONITORING))
                        setFullMonitoring = true;
                    if(currentDeviceMonType.getMonitoringType().equals(MonitoringType.RESPONSE_MONITORING))
                        setResponseMonitoring = true;
                    if(currentDeviceMonType.getMonitoringType().equals(MonitoringType.SNMP_TRAP_ONLY_MONITORING))
                        setTrapMonitoring = true;
                }
            }
        // ***** Poll Rate comparison loop  *****
            if(currentDeviceMonType.getPollRate() != monType.getPollRate())
                if(currentDeviceMonType.getPollRate() == -1)
                {
                     if(pollRatesNotEqual(currentDeviceIsCoreNode,monType))
                     {
                        allCustomSettingsMatch = false;
                        allPollRatesMatch = false;
                     }
                }
                else
                    if(monType.getPollRate() == -1)
                    {
                        if(pollRatesNotEqual(initialDeviceIsCoreNode,currentDeviceMonType))
                        {
                            allCustomSettingsMatch = false;
                            allPollRatesMatch = false;
                        }
                    }
                    else
                    {
                        allCustomSettingsMatch = false;
                        allPollRatesMatch = false;
                    }
            else
                if(currentDeviceMonType.getPollRate() == -1 && monType.getPollRate() == -1)
                    if(initialDeviceIsCoreNode != currentDeviceIsCoreNode && (m_topLevelMonitoringValues.getCoreDevicesPollRate() != m_topLevelMonitoringValues.getNonCoreDevicesPollRate()))
                    {
                         allCustomSettingsMatch = false;
                         allPollRatesMatch = false;
                    }
        }
        //  *** end of loop ***

        if(numDevicesBeingMonitored != items.length)
        {
            // A selection that is only partly monitored always shows No Monitoring as mixed.
            setNoMonitoring = true;
            allCustomSettingsMatch = false;
            allRadioSelectionsMatch = false;
        }
   }
        if(allUsingCustom)
        {
            // ignoreThirdState(true) keeps the checkbox two-state when every item agrees on using
            // or not using the defaults.
            m_useDefaults.ignoreThirdState(true);
            m_useDefaults.setSelected(TristateCheckBoxModel.State.DESELECTED);
            setCustomControlsWhereConflictingInfo(numDevicesBeingMonitored,items.length,
                        allRadioSelectionsMatch,allPollRatesMatch,monType,setNoMonitoring,
                        setFullMonitoring,setResponseMonitoring,setTrapMonitoring);
            enableNonDefaultsControls();
        }
        else
        if(allUsingDefaults)
        {
            m_useDefaults.ignoreThirdState(true);
            m_useDefaults.setSelected(TristateCheckBoxModel.State.SELECTED);
            setCustomControlsWhereConflictingInfo(numDevicesBeingMonitored,items.length,
                        allRadioSelectionsMatch,allPollRatesMatch,monType,setNoMonitoring,
                        setFullMonitoring,setResponseMonitoring,setTrapMonitoring);
            disableNonDefaultControls();
        }
        else
        if(!allUsingCustom && !allUsingDefaults && !allCustomSettingsMatch)
        {
            // The items are mixed on defaults and their custom settings differ. The checkbox shows
            // its third state and the custom controls stay disabled until the user picks a state.
            m_useDefaults.ignoreThirdState(false);
            m_useDefaults.setSelected(TristateCheckBoxModel.State.TRISTATE);
            setCustomControlsWhereConflictingInfo(numDevicesBeingMonitored,items.length,
                        allRadioSelectionsMatch,allPollRatesMatch,monType,setNoMonitoring,
                        setFullMonitoring,setResponseMonitoring,setTrapMonitoring);
            disableNonDefaultControls();
        }
        else
        if(!allUsingCustom && !allUsingDefaults && allCustomSettingsMatch)
        {
            // The items are mixed on defaults but every effective setting agrees, so item 0's mode
            // and poll rate can be shown as they are.
            m_useDefaults.ignoreThirdState(false);
            m_useDefaults.setSelected(TristateCheckBoxModel.State.TRISTATE);
            setNonDefaultRadio(monType.getMonitoringType());
            m_isCoreDevice = initialDeviceIsCoreNode;
            setPollRateField(monType);
            disableNonDefaultControls();
        }
    }

    private void setCustomControlsWhereConflictingInfo(int numDevicesBeingMonitored,int numItems,
                boolean allRadioSelectionsMatch,boolean allPollRatesMatch, InheritedMonitoringValueForDevices monType,
                boolean setNoMonitoring,boolean setFullMonitoring,boolean setResponseMonitoring,boolean setTrapMonitoring)
    {
        // With no monitored items, No Monitoring is selected outright. With all items monitored in
        // one mode, that mode is selected. Anything else tristates each mode that occurs.
        if(numDevicesBeingMonitored == 0)
        {
            m_noMonitoring.setSelected(true);
            m_fullMonitoring.setSelected(false);
            m_responseMonitoring.setSelected(false);
            m_snmpTrapMonitoring.setSelected(false);
        }
        else
            if(numDevicesBeingMonitored == numItems)
            {
                if(allRadioSelectionsMatch)
                    setNonDefaultRadio(monType.getMonitoringType());
                else
                    setAllRelevantRadioButtons(setFullMonitoring,setResponseMonitoring,setTrapMonitoring,setNoMonitoring);
            }
            else
                setAllRelevantRadioButtons(setFullMonitoring,setResponseMonitoring,setTrapMonitoring,setNoMonitoring);
        // When the rates differ, the field is not written here and keeps its current text.
        if(allPollRatesMatch)
            setPollRateField(monType);
    }
    /**
     * This method overrides the superclass method by taking no monitoring button into consideration.
     *
     * @param selectFull sets full monitoring if true.
     * @param selectResponse sets response monitoring if true.
     * @param selectSnmp Sets snmp Traps monitoring if true.
     * @param setNo Sets no monitoring if true.
     */
    protected void setAllRelevantRadioButtons(boolean selectFull,boolean selectResponse,boolean selectSnmp, boolean setNo)
    {
        // No Monitoring is tristated rather than selected so it reads as mixed alongside the other
        // modes.
        if(setNo)
            ((TristateRadioButtonModel)m_noMonitoring.getModel()).setState(TristateCheckBoxModel.State.TRISTATE);
        else
            ((TristateRadioButtonModel)m_noMonitoring.getModel()).setState(TristateCheckBoxModel.State.DESELECTED);
        super.setAllRelevantRadioButtons(selectFull,selectResponse,selectSnmp);
    }
    /**
     * This method overrides the superclass to add the No Monitoring button
     * back in the mode group.
     */
    protected void addRadioButtonsToGroup()
    {
        super.addRadioButtonsToGroup();
        // No Monitoring joins the mode group so that selecting it deselects the other modes.
        m_monButtonGroup.add(m_noMonitoring);
    }

    /**
     * This method returns a count of the number of devices currently being monitored.
     *
     *
     * @param items items for which to find the monitoring status.
     * @return int showing the number of devices being monitored.
     */
    private int countDevicesBeingMonitored(DRItemInfo[] items)
    {
        int devicesBeingMonitored = 0;
        for(int i = 0; i < items.length; i++)
            if(isMonitoringEnabled(items[i].getId()))
                devicesBeingMonitored += 1;
        return devicesBeingMonitored;
    }

    /**
     * This method returns the number of devices using defaults. 
     *
     * @param items items for which to find the defaults status.
     * @return int showing the number of devices using defaults.
     */
    private int countDevicesUsingDefaults(DRItemInfo[] items)
    {
        int devicesUsingDefaults = 0;
        for(int i = 0; i < items.length; i++)
        {
            try
            {
                synchronized(this)
                {
                    InheritableValuesInterface valuesInterface = (InheritableValuesInterface)m_parentDialog.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
                    valuesInterface.getDeviceMonitoringType((DRNodeID)items[i].getId(),this);
                    this.wait();
                }
            }
            catch(Exception serverException)
            {
                if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                    MonitoringPanel.s_logger.log(Level.ERROR, "DeviceMonitoringCustomOptionsPanel:countDevicesUsingDefaults", serverException);
            }
             InheritedMonitoringValueForDevices monType = new InheritedMonitoringValueForDevices();
             if(m_monitoringValue != null)
             {
                 monType = m_monitoringValue;
                 m_monitoringValue = null;
             }
             if(monType.isUsingDefaults())
                devicesUsingDefaults += 1;
        }
        return devicesUsingDefaults;
    }

    /**
     * This method updates the panel with the custom data supplied..
     * @param item item whose properties are to be updated on the panel .
     */
    private void updatePanelNoConflictingInformation(DRItemInfo item,DatabaseInterface dbi)
    {
        // Values already edited in this dialog and held in the custom data take precedence over
        // the stored server values.
        CustomDataForDevice customInfo = (CustomDataForDevice)m_cpi.getCustomProperties(item.getId());
        if(customInfo != null)
            updateInfoFromCustomInfoValues(customInfo,item,dbi);
        else
            updateInfoFromStoredInheritedValues(item,dbi);
    }

    /**
     * This method updates panel info from saved custom info values for an item .
     * basically from the custom data fields.
     *
     * @param customInfo is the custom info from the custom data of an item.
     * @param item is the item that is represented by customInfo.
     * @param dbi the databaseInterface for getting node information.
     */
    private void updateInfoFromCustomInfoValues(CustomDataForDevice customInfo, DRItemInfo item, DatabaseInterface dbi)
    {
        try
       {
           synchronized(this)
            {
                m_isCoreDevice = false;
                dbi.isCoreNode((DRNodeID)item.getId(),this);
                this.wait();
            }
        }
       catch(Exception serverException)
       {
            if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                MonitoringPanel.s_logger.log(Level.ERROR, "DeviceMonitoringCustomOptionsPanel:updateControlsNoConflictingInformation", serverException);
       }
        InheritedMonitoringValue[] deviceMonValues = customInfo.getMonitoringType();
        boolean[] startMonArray = customInfo.getStartMonitoringArray();
        // Missing or empty arrays fall back to the stored server values. Only element 0 is shown,
        // which is enough because this path runs only when the selection has no conflicting
        // information.
        if(deviceMonValues == null || deviceMonValues.length <= 0 || startMonArray == null || startMonArray.length <= 0)
            updateInfoFromStoredInheritedValues(item,dbi);
        else
        {
            InheritedMonitoringValueForDevices devMon = (InheritedMonitoringValueForDevices)deviceMonValues[0];
            m_useDefaults.ignoreThirdState(true);
            if(devMon.isUsingDefaults())
            {
                m_useDefaults.setSelected(true);
                disableNonDefaultControls();
            }
            else
            {
                m_useDefaults.setSelected(false);
                enableNonDefaultsControls();
            }
            if(startMonArray[0])
            {
                m_noMonitoring.setSelected(false);
                setNonDefaultRadio(devMon.getMonitoringType());
            }
            else
            {
                addRadioButtonsToGroup();
                // Marking SNMP as not initially selected lets showTrapRegMessage warn if trap
                // monitoring is chosen before saving.
                m_snmpSelectedInitialValue = false;
                m_noMonitoring.setSelected(true);
                m_fullMonitoring.setSelected(false);
                m_responseMonitoring.setSelected(false);
                m_snmpTrapMonitoring.setSelected(false);
            }
            setPollRateField(devMon);
        }
    }

    /**
     * This method updates the panel from stored inheritable values for an item .
     *
     * @param item the item whose values are shown.
     * @param dbi the databaseInterface for getting node information.
     */
    private void updateInfoFromStoredInheritedValues(DRItemInfo item, DatabaseInterface dbi)
    {
        try
        {
            synchronized(this)
            {
                InheritableValuesInterface valuesInterface = (InheritableValuesInterface)m_parentDialog.getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");
                valuesInterface.getDeviceMonitoringType((DRNodeID)item.getId(),this);
                this.wait();
            }
           synchronized(this)
            {
                m_isCoreDevice = false;
                dbi.isCoreNode((DRNodeID)item.getId(),this);
                this.wait();
            }
        }
        catch(Exception serverException)
        {
            if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                MonitoringPanel.s_logger.log(Level.ERROR, "DeviceMonitoringCustomOptionsPanel:updateControlsNoConflictingInformation", serverException);
        }
        InheritedMonitoringValueForDevices deviceMonValues = new InheritedMonitoringValueForDevices();
        if(m_monitoringValue != null)
        {
            deviceMonValues = m_monitoringValue;
            m_monitoringValue = null;
        }
        m_useDefaults.ignoreThirdState(true);
        if(deviceMonValues.isUsingDefaults())
        {
            m_useDefaults.setSelected(true);
            disableNonDefaultControls();
        }
        else
        {
            m_useDefaults.setSelected(false);
            enableNonDefaultsControls();
        }
        if(isMonitoringEnabled(item.getId()))
        {
            m_noMonitoring.setSelected(false);
            setNonDefaultRadio(deviceMonValues.getMonitoringType());
        }
        else
        {
            addRadioButtonsToGroup();
            // Marking SNMP as not initially selected lets showTrapRegMessage warn if trap
            // monitoring is chosen before saving.
            m_snmpSelectedInitialValue = false;
            m_noMonitoring.setSelected(true);
            m_fullMonitoring.setSelected(false);
            m_responseMonitoring.setSelected(false);
            m_snmpTrapMonitoring.setSelected(false);
        }
        setPollRateField(deviceMonValues);
    }

    /**
     * This method sets the value of the pollrate according to the InheritedMonitoringValue.
     *  uses the top level values if pollrate is equal to -1;
     *
     */
    private void setPollRateField(InheritedMonitoringValueForDevices deviceMonValues)
    {
        // get the poll rate from the permanent value...
        if(deviceMonValues.getPollRate() == -1)
            initialisePollRateFromDefaults();
        else
            m_pollRateInitialValue = deviceMonValues.getPollRate();
        // An empty field is read back as -2 by updateCustomInfo, so the conflict marker survives a
        // save.
        if(m_pollRateInitialValue == -2) // Conflicting information;
            m_pollRateField.setText("");
        else
            m_pollRateField.setText(Integer.toString(m_pollRateInitialValue));
        m_pollRateSetAtStartup = true;
    }

    /**
     * This method gets the pollrate value from the topLevel Monitoring values according to the isCore fields
     * if non-core then the m_isCoreDevice is false else if core device it is set to true;
     *
     */
    private void initialisePollRateFromDefaults()
    {
        setPollRateFromTopLevelValues(m_isCoreDevice);
    }

    /**
     * This method sets the poll rate from the top level monitoring values.
     *
     * @param coreDevice indicates whether this is for core devices.
     */
    private void setPollRateFromTopLevelValues(boolean coreDevice)
    {
        if(coreDevice)
            m_pollRateInitialValue = m_topLevelMonitoringValues.getCoreDevicesPollRate();
        else
            m_pollRateInitialValue = m_topLevelMonitoringValues.getNonCoreDevicesPollRate();
    }

    /**
     *This method saves the data in the panel into the custom info of the items.
     * @param items saves the custom info  of the items.
     */
    public void updateCustomInfo(DRItemInfo[] items)
    {
        boolean[] startMonitoring = new boolean[items.length];
        if(!m_macOnlyPaneShowing)
        {
            showTrapRegMessage(items);
 // ---------------------------------------------
            for(int i = 0; i < items.length; i++)
            {
                // A tristated defaults checkbox leaves each item's own defaults flag unchanged.
                if(!m_useDefaults.isTristate())
                {
                    if(m_monitoringValueArray[i].isUsingDefaults() != m_useDefaults.isSelectedState())
                        m_monitoringValueArray[i].setUseDefaults(m_useDefaults.isSelectedState());
                }
                // Starts from the item's current monitored state, which is kept whenever any mode
                // button is mixed.
                startMonitoring[i] = isMonitoringEnabled(items[i].getId());
                if (!isAnyRadioButtonTristated())
                {
                    if(!(m_noMonitoring.isSelected()))
                        startMonitoring[i] = true;
                    else
                        startMonitoring[i] = false;
                    // Full monitoring is the fallback, so an item saved with No Monitoring also
                    // stores FULL_MONITORING as its type.
                    MonitoringType monType = MonitoringType.FULL_MONITORING;
                    if(m_responseMonitoring.isSelected())
                        monType = MonitoringType.RESPONSE_MONITORING;
                    else
                    if(m_snmpTrapMonitoring.isSelected())
                        monType = MonitoringType.SNMP_TRAP_ONLY_MONITORING;
                    if(!m_monitoringValueArray[i].getMonitoringType().equals(monType))
                        m_monitoringValueArray[i].setMonitoringType(monType);
                }
                // -2 marks an empty field. A rate equal to the item's own top-level default is
                // stored as -1 so the item keeps following the default. For example, 120 on a
                // non-core item with a non-core default of 120 becomes -1.
                int pollRate = -2;
                if(m_pollRateField.getText() != null && m_pollRateField.getText().length() > 0)
                    pollRate = Integer.parseInt(m_pollRateField.getText());
                {
                    // set poll rate using the values stored from table m_isCoreDeviceArray.
                    if(m_isCoreDeviceArray[i])
                    {
                        if(pollRate == m_topLevelMonitoringValues.getCoreDevicesPollRate())
                            pollRate = -1;
                    }
                    else
                        if(pollRate == m_topLevelMonitoringValues.getNonCoreDevicesPollRate())
                            pollRate = -1;
                }
                // With a conflicting selection and an empty field, every item keeps the poll rate
                // it already has.
                if(m_noConflict || (!(m_noConflict) && pollRate != -2))
                {
                    if(m_pollRateField.isEnabled())
                    {
                        m_monitoringValueArray[i].setPollRate(pollRate);
                        m_pollRateSetAtStartup = true;
                    }
                    else
                    {
                        // With the field disabled, an invalid poll rate restores the initial value
                        // if the stored value is conflicting (-2) or below the minimum.
                        if(pollRate != -1 && pollRate < m_minPollRate)
                        {
                            if(m_monitoringValueArray[i].getPollRate() == -2 || (m_monitoringValueArray[i].getPollRate() > -1 && m_monitoringValueArray[i].getPollRate() < m_minPollRate))
                                m_monitoringValueArray[i].setPollRate(m_restoreArray[i].getPollRate());
                        }
                        else
                            m_monitoringValueArray[i].setPollRate(pollRate);
                    }
                }
            }
            // Every item is saved in one call, under the custom data found for items[0].
            updateInfo(m_monitoringValueArray,items,startMonitoring);
        }
    }

    /**
     * This method calls the custom data to set the information 
     * in the custom data fields.
     *
     * @param monVal monitoring values
     * @param items items to be set and updated.
     * @param startMonitoring booleans which indicate whether to start monitoring them or not.
     */
    private void updateInfo(InheritedMonitoringValueForDevices[] monVal,DRItemInfo[] items,boolean[] startMonitoring)
    {
        // Custom data is looked up by the first item's id. A new record is given the whole
        // selection, so one record covers every item.
        CustomDataForDevice customInfo = (CustomDataForDevice)m_cpi.getCustomProperties(items[0].getId());
        if ( customInfo == null )
        {
            customInfo = new CustomDataForDevice();
            customInfo.setItemInfos(items);
            m_cpi.addCustomProperties(customInfo);
        }
        customInfo.setMonitoringTypeParameters(monVal ,startMonitoring,
                                               m_pollRateSetAtStartup, m_pollRateField,getTitle(),getLocalString("IDS_MSG_MON_EnterValidPollRate"),getLocalString("IDS_MSG_MON_MinPollRate"),m_minPollRate);
    }

    /**
     * This method overrides its superclass to handle the No Monitoring Button case.
     * @return tristate flag
     */
    protected boolean isAnyRadioButtonTristated()
    {
        // Mixed if any superclass mode button is mixed or if No Monitoring is mixed.
        if(!super.isAnyRadioButtonTristated())
        {
            if(m_noMonitoring.isTristate())
                return true;
            else
                return false;
        }
        else
            return true;
    }

    /**
    * This method decides if a SNMP trap message needs to be shown.
    * It does this by checking if the selection is more than one or one,
    * and asks the server for the device types.
    * @param items is the list of items.
    */
    private void showTrapRegMessage(DRItemInfo[] items)
    {
        // Only warn if SNMP trap monitoring was newly selected and traps are not being registered for.
        if (!m_snmpSelectedInitialValue
               && (m_snmpTrapMonitoring.isSelectedState())
               && (!m_topLevelMonitoringValues.isRegisteringForTraps()))
        {
            ServerSession server = m_parentDialog.getServer();
            DatabaseInterface dsi = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
            try
            {
                String message = null;
                if (items.length == 1)
                    message = getSingleSelMessage(items, dsi);
                else
                    message = getMultiSelMessage(items, dsi);
                // Show the warning message
                if (message != null)
                    OptionPane.showMessageDialog(this, message, JOptionPane.WARNING_MESSAGE);
            }
            catch (InterruptedException ie)
            {
                if(MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                    MonitoringPanel.s_logger.log(Level.ERROR, "Interrupted", ie);
            }
            catch (ServerException se)
            {
                if(MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                    MonitoringPanel.s_logger.log(Level.ERROR, "Can't get the device type for this item", se);
            }
        }
    }

    /**
     * Returns the message for the case where a single device is selected.
     *
     * @param items is the list of nodes.
     * @param dsi the database interface.
     * @return the SNMP message or null if it shouldn't show.
     * @throws ServerException
     * @throws InterruptedException
     */
    private String getSingleSelMessage(DRItemInfo[] items,
                                       DatabaseInterface dsi)
                                                        throws ServerException, InterruptedException
    {
        String message = null;

        // A single item is selected

        // Get the device type info
        DRNodeInfo nodeInfo = (DRNodeInfo)items[0];
        synchronized(this)
        {
            dsi.getMapItem((DRMapItemID)nodeInfo.getId(), this);
            // m_deviceTypeInfo is set by the map item reply. When it stays null, no message is
            // shown.
            this.wait();    // Wait for the reply.
        }
        if(m_deviceTypeInfo != null)
        {
            // The single selection message takes the device name as {0} and the application name
            // as {1}; the multi selection message takes only the application name.
            Object[] params = new Object[2];
            params[0] = nodeInfo.getName();
            params[1] = SISystemInfo.getSystemInfo().getAppName(2);

            // Do different things for 3rd party, generic and fully managed products
            if ((m_deviceTypeInfo.getFamily() == DTDeviceTypeInfo.GENERIC_IP) || (m_deviceTypeInfo.getIs3ComDevice() != 0))
                message = MessageFormat.format(getLocalString("IDS_MSG_MON_SnmpTrapSingleSel3rdPartyGeneric"), params);
            else if (!m_topLevelMonitoringValues.isRegisteringForTraps())
                message = MessageFormat.format(getLocalString("IDS_MSG_MON_SnmpTrapSingleSel"), params);
        }

        // Cleared so that a later map item request with no reply does not see this device's type.
        m_deviceTypeInfo = null;

        return (message);
    }

    /**
     * Returns the message for the case where more than one devices are selected.
     *
     * @param items is the list of nodes.
     * @param dsi the database interface.
     * @return the SNMP message or null if it shouldn't show.
     * @throws ServerException
     * @throws InterruptedException
     */
    private String getMultiSelMessage(DRItemInfo[] items,
                                      DatabaseInterface dsi)
                                                        throws ServerException, InterruptedException
    {
        // More than 1 item is selected
        boolean allFullyManaged3ComDevs = true;
        String message = null;

        // For multiple selections - if any of them are 3rd
        // party or generic or non-fully managed - show the 3rd
        // party message.
        for(int i = 0; i < items.length; i++)
        {
            synchronized(this)
            {
                DRNodeInfo nodeInfo = (DRNodeInfo)items[i];
                dsi.getMapItem((DRMapItemID)nodeInfo.getId(), this);
                this.wait();    // Wait for the reply.
            }
            // The first device of family 7, with the device flag set, or with no type info decides
            // on the third party message and ends the loop.
            if (m_deviceTypeInfo != null)
            {
                if (((m_deviceTypeInfo.getFamily() == DTDeviceTypeInfo.GENERIC_IP) || (m_deviceTypeInfo.getIs3ComDevice() != 0)))
                {
                    allFullyManaged3ComDevs = false;
                    break;
                }
                // Cleared between devices so that a missing reply is not read as the previous
                // device's type.
                m_deviceTypeInfo = null;
            }
            else
            {
                allFullyManaged3ComDevs = false;
                break;
            }
        }

            // Fill the parameters holder for the message
        Object[] params = new Object[1];
        params[0] = SISystemInfo.getSystemInfo().getAppName(2);

        if (allFullyManaged3ComDevs)
        {
            if (m_topLevelMonitoringValues.isRegisteringForTraps())
                message = null;
            else
                message = MessageFormat.format(getLocalString("IDS_MSG_MON_snmpTrapMultiSel"), params);
        }
        else
            message = MessageFormat.format(getLocalString("IDS_MSG_MON_snmpTrapMultiSel3rdPartyGeneric"), params);

        return message;
    }
//------------------------------------------------------------------------------------------------------------------

    /**
     * returns  the help id.
     * @return customDevHelpID if customised panel is visible, else macHelpID .
     */
    public String getHelpID()
    {
        if (m_macOnlyPaneShowing)
            return getLocalString("IDS_HLP_MAC_Only");
        return getLocalString("IDS_HLP_CustomDevice");
    }
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Creates the defaults checkbox when multiple items are selected for custom
     * properties.
     *
     * @param items the devices multiselected for custom properties.
     * @param dbi the databaseInterface
     *
     */
    private void createDefaultsCheckboxMultipleItems(DRItemInfo[] items, DatabaseInterface dbi)
    {
        int numDevsInOneSubnet = 0;
        int numDevsInMultipleSubnets = 0;
        String subnetName = null;
        // Reset this variable as we define it on each call to this code.
        m_allDevicesBelongToSameSubnet = true;

        for(int i = 0; i < items.length; i++)
        {
            try
            {
                synchronized(this)
                {
                    dbi.getSubnetMembershipForNode((DRNodeID)items[i].getId(), this);
                    this.wait();
                }
                // Exactly one subnet counts as single membership. Null, empty or several subnets
                // all go into the second count.
                if (m_subnetMembership != null && m_subnetMembership.size() == 1)
                {
                  numDevsInOneSubnet += 1;
                  synchronized(this)
                  {
                      dbi.getSubnetInfo((DRSubnetID)m_subnetMembership.elementAt(0),this);
                      this.wait();
                  }
                  // See if all the nodes that belong to subnets belong to
                  // the same subnet. Get the first subnet ID and compare
                  // it with all the others.
                  if(m_subnetInfo != null)
                  {
                      // Subnets are compared by their IP address text, and the first one seen is
                      // the reference. An item whose subnet info reply is null is left out of the
                      // comparison.
                      if (subnetName == null)
                      {
                          subnetName = m_subnetInfo.getIpAddress().toString();
                      }
                      else
                      {
                          if (!subnetName.equals(m_subnetInfo.getIpAddress().toString()))
                          {
                              // Set the boolean variable to false.
                              m_allDevicesBelongToSameSubnet = false;
                          }
                      }
                  }
                  // Cleared so that the next item's request cannot reuse this reply.
                  m_subnetInfo = null;
                }
                else
                    numDevsInMultipleSubnets += 1;

               // Cleared so that the next item's request cannot reuse this reply.
               m_subnetMembership = null;
            }
            catch (ServerException e)
            {
             // A failed item is counted in neither total, so neither "all" flag can become true
             // and the plain label is used.
             if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                    MonitoringPanel.s_logger.log(Level.ERROR, "Server exception", e);
            }
            catch (InterruptedException e)
            {
             if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                    MonitoringPanel.s_logger.log(Level.ERROR, "Interrupted", e);
            }
        }
        m_allDevicesBelongToOneSubnet = false;
        // For example, with three items where two are in one subnet and one is in none, the counts
        // are 2 and 1. Neither equals 3, so the plain Use Defaults label is shown.
        if (numDevsInOneSubnet == items.length)
        {
            m_allDevicesBelongToOneSubnet = true;
        }

        m_allDevicesBelongToMultipleSubnets = false;
        if (numDevsInMultipleSubnets == items.length)
        {
            m_allDevicesBelongToMultipleSubnets = true;
        }

        // If every node belongs to exactly one subnet, name that subnet on the usedefaults
        // checkbox when it is shared, otherwise use the multiple selection default message.
        // If no node belongs to exactly one subnet, use the top level default message.

        if (m_allDevicesBelongToOneSubnet)
        {
            if (m_allDevicesBelongToSameSubnet)
            {
                Object[] params = new Object[1];
                params[0] = subnetName;
                String subnetLabel = MessageFormat.format(getLocalString("IDS_LABEL_MON_CustomDev_Default_Submap"), params);
                params = new Object[1];
                params[0] = subnetLabel;
                m_useDefaults.setText(MessageFormat.format(getLocalString("IDS_LABEL_MON_CustomCommon_UseDefaults"), params));
            }
            else
            m_useDefaults.setText(getLocalString("IDS_LABEL_MON_CustomDev_Default_SubmapMultiSelDefaults"));
        }
        else
            if (m_allDevicesBelongToMultipleSubnets)
            {
                String label = getDefaultLabelTopLevel();
                // set the top level defaults label.
                m_useDefaults.setText(label);
            }
            else  // some devices belong to one subnet and some do not.
            {
                m_useDefaults.setText(getLocalString("IDS_LABEL_MON_Common_UseDefaults"));
            }
    }

    /**
     * Creates the defaults checkbox when one item is selected for custom properties.
     *
     * @param items the device selected for custom properties.
     * @param dbi the databaseInterface
     *
     */
    private void createDefaultsCheckboxOneItem(DRItemInfo[] items, DatabaseInterface dbi)
    {
        try
        {
           synchronized(this)
            {
                dbi.getSubnetMembershipForNode((DRNodeID)items[0].getId(), this);
                this.wait();
            }
            // With exactly one subnet, the label names that subnet; otherwise it refers to the top
            // level defaults.
            if (m_subnetMembership != null && m_subnetMembership.size() == 1)
            {
                // Get the subnet info
                synchronized(this)
                {
                    dbi.getSubnetInfo((DRSubnetID)m_subnetMembership.elementAt(0),this);
                    this.wait();
                }
                String label = getDefaultsLabelOneDeviceSelected();
                m_useDefaults.setText(label);
            }
            else
            {
                 String label = getDefaultLabelTopLevel();
                 // Set the label.
                 m_useDefaults.setText(label);
            }
        }
        catch (ServerException e)
        {
            if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                MonitoringPanel.s_logger.log(Level.ERROR, "Server exception", e);
        }
        catch (InterruptedException e)
        {
            if (MonitoringPanel.s_logger.isEnabledFor(Level.ERROR))
                MonitoringPanel.s_logger.log(Level.ERROR, "Interrupted", e);
        }
    }

    /**
     * Gets the node specific defaults label for a single node selection.
     * @return the "Use Defaults" label.
     */
    private String getDefaultsLabelOneDeviceSelected()
    {
        String label;
        // A null subnet info reply falls back to the top level label.
        if(m_subnetInfo != null)
        {
            Object[] params = new Object[1];
            params[0] = m_subnetInfo.getIpAddress().toString();
            String subnetLabel = MessageFormat.format(getLocalString("IDS_LABEL_MON_CustomDev_Default_Submap"), params);
            params = new Object[1];
            params[0] = subnetLabel;
            label = MessageFormat.format(getLocalString("IDS_LABEL_MON_CustomCommon_UseDefaults"), params);
        }
        else
            label = getDefaultLabelTopLevel();
        return label;
    }

    /**
     * Gets the "Use Defaults" checkbox label that refers to the top level defaults.
     * @return the label to be set.
     */
    private String getDefaultLabelTopLevel()
    {
        String toolsDefaults = getLocalString("IDS_LABEL_MON_CustomCommon_Default_TopLevel");
        Object[] params = new Object[1];
        params[0] = toolsDefaults;
         return MessageFormat.format(getLocalString("IDS_LABEL_MON_CustomCommon_UseDefaults"), params);
    }

     /**
      * The method which gets called on receipt of the server event.
      * @param ev the server event object.
      * @exception ServerException if there is a problem.
      */
      public void handleServerEvent(ServerEvent ev)throws ServerException
      {
          // The superclass handles the event first. Both checks below run independently of each
          // other.
          super.handleServerEvent(ev);

          if (ev instanceof DatabaseEvent)
          {
              handleDatabaseEvent(ev);
          }
          if (ev instanceof InheritableValuesEvent)
          {
              handleInheritableValuesEvent(ev);
          }
      }

    /**
      * Deals with inheritable values event sent to client
      *
      * @param ev the server event.
    */
    private void handleInheritableValuesEvent(ServerEvent ev)
    {
        synchronized(this)
        {
            if(((InheritableValuesEvent)ev).getInheritableValue() instanceof InheritedMonitoringValueForDevices)
                m_monitoringValue = (InheritedMonitoringValueForDevices)((InheritableValuesEvent)ev).getInheritableValue();
            // notifyAll runs for every inheritable value reply, so the waiting request always
            // wakes. When the value is not a device value, m_monitoringValue stays null and the
            // caller falls back to a default-constructed value.
            this.notifyAll();
        }
    }

      /**
      * Deals with the server sent events that are related to the
      * client requests for database information.
      *
      * @param ev the server event.
      */
      private void handleDatabaseEvent(ServerEvent ev)
      {
          // Check for the disposition of the request.
          DatabaseEvent de = (DatabaseEvent)ev;

          // Each reply stores its result and wakes the request waiting on this panel.
          if( de.getEventType() == DatabaseEvent.GETMAPITEM)          // map item reply
          {
              synchronized(this)
              {
                  m_deviceTypeInfo = ((DatabaseGetMapItemEvent)de).getDeviceTypeInfo();
                  this.notifyAll();
              }
          }
          else if(de.m_type == 68)             // subnets for node reply
          {
              synchronized(this)
              {
                    m_subnetMembership = ((DatabaseGetSubnetsForNodeEvent)ev).getSubnets();
                    this.notifyAll();
              }
           }
          else if(de.m_type == 67)             // subnet info reply
          {
              synchronized(this)
              {
                    m_subnetInfo = ((DatabaseGetSubnetInfoEvent)ev).getSubnetInfo();
                    this.notifyAll();
              }
           }
           else if(de.m_type == 65)            // is core node reply
           {
               synchronized(this)
               {
                    m_isCoreDevice = ((DatabaseIsCoreNodeEvent)ev).isCoreNode();
                    this.notifyAll();
               }
           }
     }
}
