package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForDevice;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesEvent;
import com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/******************************************************************************
 * TNS DEVICE PROPERTIES DIALOG FOR DEVICES AND MAPS : GENERAL PANEL CLASS
 *****************************************************************************/

public class DeviceGeneralPanel extends GeneralPanel implements ServerEventHandler
{
    // Logger 
    private static Logger s_logger = Logger.getLogger(DeviceGeneralPanel.class.getName());

    // UI widgets whose value are obtained from the data (read-write or ranges) 
    FixedLengthTextField m_customNameField;

    // UI widgets whose value are obtained from the data (read-only) 
    JLabel              m_userNameField;
    JLabel              m_dnsNameField;
    JLabel              m_systemNameField;
    JLabel              m_deviceTypeField;
    JLabel              m_productNumberField;
    JLabel              m_serialNumberField;
    JLabel              m_locationField;
    JLabel              m_upSinceField;
    JLabel              m_contactField;

    // Cached device type information 
    Vector m_deviceTypes;

    // Constants for the custom name maximum length 
    private static final int CUSTOM_NAME_LENGTH  = 256;
    private static final int CUSTOM_NAME_COLUMNS = 15;

    /**********************************************************************
    * CONSTRUCTOR : ARGS: PropertiesDialog and CustomPropertiesInterface
    *************************************************************************/

    public DeviceGeneralPanel( PropertiesDialog parent, CustomPropertiesInterface cpi )
    {
        super( parent, cpi );
    }

    /**********************************************************************
    * CONSTRUCT THE PANEL GUI : PUBLIC INTERFACE METHOD (OVERRIDE)
    *************************************************************************/

    protected void constructGui()
    {
        this.setLayout(new GridBagLayout());

        // ROW : 
        // Node / Map Names 
        LayoutUtil.constrain(this, getNameFrame(), 0, 0, 1, 1, 2, 18, 1.0, 0.0, 5, 0, 2, 0);

        // ROW : 
        // Node Factory Settings 
        LayoutUtil.constrain(this, getFactorySettingsFrame(), 0, 1, 1, 1, 2, 18, 1.0, 0.0, 2, 0, 2, 0);

        // ROW : 
        // Node System Information 
        LayoutUtil.constrain(this, getSystemFrame(), 0, 2, 1, 1, 2, 18, 1.0, 0.0, 2, 0, 2, 0);

        // ROW : 
        // User Comments Panel 
        LayoutUtil.constrain(this, getCommentsFrame(), 0, 3, 1, 1, 2, 18, 1.0, 0.0, 2, 0, 5, 0);

        // Fill space between comment panel and OK/Cancel(etc) buttons 
        JPanel spaceFiller = new JPanel();

        LayoutUtil.constrain(this, spaceFiller, 0, 4, 1, 1, 1, 18, 1.0, 1.0, 0, 0, 0, 0);
    }

    /**********************************************************************
    * GET THE PANEL HEADER FRAME CONTAINING THE NODE/MAP NAMES : PRIVATE METHOD
    *************************************************************************/

    private JPanel getNameFrame()
    {
        // Create a new Panel. The component has a border 
        // of the "Name" text title, and a smaller inner 
        // spacer-border around the window. 
        JPanel namePanel = new JPanel(new GridBagLayout());

        namePanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Name")),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Custom name label 
        JLabel customNameLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_CustomName"));

        LayoutUtil.constrain(namePanel, customNameLabel, 0, 0, 1, 1, 0, 18, 0.0, 0.0, 5, 0, 2, 5);

        // Custom name text field 
        // Initially, the string is empty; the name is filled in when the panel is updated with data.
        String[] params = { Integer.toString(CUSTOM_NAME_LENGTH) };
        // The limit is substituted into the localized message, so with CUSTOM_NAME_LENGTH at 256 a
        // {0} placeholder in it reads 256.
        String   errMsg = MessageFormat.format(getLocalString("IDS_MSG_CustomNameTooManyChars"), params );

        m_customNameField = new FixedLengthTextField("", CUSTOM_NAME_LENGTH, CUSTOM_NAME_COLUMNS, errMsg);

        LayoutUtil.constrain(namePanel, m_customNameField, 1, 0, 1, 1, 2, 18, 1.0, 0.0, 5, 5, 2, 0);

        // Network Login (username) label 
        JLabel userNameLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_UserName"));

        LayoutUtil.constrain(namePanel, userNameLabel, 0, 1, 1, 1, 0, 18, 0.0, 0.0, 2, 0, 2, 5);

        // Network Login (username) value 
        m_userNameField = new JLabel();
        LayoutUtil.constrain(namePanel, m_userNameField, 1, 1, 1, 1, 2, 18, 1.0, 0.0, 2, 5, 2, 0);

        // DNS Name label 
        JLabel dnsNameLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_DnsName"));

        LayoutUtil.constrain(namePanel, dnsNameLabel, 0, 2, 1, 1, 0, 18, 0.0, 0.0, 2, 0, 2, 5);

        // DNS Name value 
        m_dnsNameField = new JLabel();
        LayoutUtil.constrain(namePanel, m_dnsNameField, 1, 2, 1, 1, 2, 18, 1.0, 0.0, 2, 5, 2, 0);

        // SystemName label 
        JLabel systemNameLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_SystemName"));

        LayoutUtil.constrain(namePanel, systemNameLabel, 0, 3, 1, 1, 0, 18, 0.0, 0.0, 2, 0, 5, 5);

        // SystemName value 
        m_systemNameField = new JLabel();
        LayoutUtil.constrain(namePanel, m_systemNameField, 1, 3, 1, 1, 2, 18, 1.0, 0.0, 2, 5, 5, 0);

        return(namePanel);
    }

    /**********************************************************************
    * GET THE PANEL HEADER FRAME CONTAINING THE NODE FACTORY SETTINGS : PRIVATE METHOD
    *************************************************************************/

    private JPanel getFactorySettingsFrame()
    {
        // Create a new Panel. The component has a border 
        // of the "Factory Settings" text title, and a smaller inner 
        // spacer-border around the window. 
        JPanel factorySettingsPanel = new JPanel(new GridBagLayout());

        factorySettingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_FactorySettings")),
                                                                          BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Device Type label 
        JLabel deviceTypeLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_DeviceType"));

        LayoutUtil.constrain(factorySettingsPanel, deviceTypeLabel, 0, 0, 1, 1, 0, 18, 0.0, 0.0, 5, 0, 2, 5);

        // Device Type value 
        m_deviceTypeField = new JLabel();
        LayoutUtil.constrain(factorySettingsPanel, m_deviceTypeField, 1, 0, 1, 1, 2, 18, 1.0, 0.0, 5, 5, 2, 0);

        // ProductNumber label 
        JLabel productNumberLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_ProductNumber"));

        LayoutUtil.constrain(factorySettingsPanel, productNumberLabel, 0, 1, 1, 1, 0, 18, 0.0, 0.0, 2, 0, 2, 5);

        // ProductNumber value 
        m_productNumberField = new JLabel();
        LayoutUtil.constrain(factorySettingsPanel, m_productNumberField, 1, 1, 1, 1, 2, 18, 1.0, 0.0, 2, 5, 2, 0);

        // Serial Number label 
        JLabel serialNumberLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_SerialNumber"));

        LayoutUtil.constrain(factorySettingsPanel, serialNumberLabel, 0, 2, 1, 1, 0, 18, 0.0, 0.0, 2, 0, 5, 5);

        // Serial Number value 
        m_serialNumberField = new JLabel();
        LayoutUtil.constrain(factorySettingsPanel, m_serialNumberField, 1, 2, 1, 1, 2, 18, 1.0, 0.0, 2, 5, 5, 0);

        return(factorySettingsPanel);
    }

    /**********************************************************************
    * GET THE PANEL HEADER FRAME CONTAINING THE NODE SYSTEM INFO : PRIVATE METHOD
    *************************************************************************/

    private JPanel getSystemFrame()
    {
        // Create a new Panel. The component has a border 
        // of the "System" text title, and a smaller inner 
        // spacer-border around the window. 
        JPanel systemPanel = new JPanel(new GridBagLayout());

        systemPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_System")),
                                                                 BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Location label 
        JLabel locationLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_Location"));

        LayoutUtil.constrain(systemPanel, locationLabel, 0, 0, 1, 1, 0, 18, 0.0, 0.0, 5, 0, 2, 5);

        // Location value 
        m_locationField = new JLabel();
        LayoutUtil.constrain(systemPanel, m_locationField, 1, 0, 1, 1, 2, 18, 1.0, 0.0, 5, 5, 2, 0);

        // Up Since label 
        JLabel upSinceLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_UpSince"));

        LayoutUtil.constrain(systemPanel, upSinceLabel, 0, 1, 1, 1, 0, 18, 0.0, 0.0, 2, 0, 2, 5);

        // Up Since value 
        m_upSinceField = new JLabel();
        LayoutUtil.constrain(systemPanel, m_upSinceField, 1, 1, 1, 1, 2, 18, 1.0, 0.0, 2, 5, 2, 0);

        // Contact label 
        JLabel contactLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_Contact"));

        LayoutUtil.constrain(systemPanel, contactLabel, 0, 2, 1, 1, 0, 18, 0.0, 0.0, 2, 0, 5, 5);

        // Contact value 
        m_contactField = new JLabel();
        LayoutUtil.constrain(systemPanel, m_contactField, 1, 2, 1, 1, 2, 18, 1.0, 0.0, 2, 5, 5, 0);

        return(systemPanel);
    }

    /**********************************************************************
    * UPDATE THE PANELS NAME INFORMATION : PRIVATE METHOD
    *************************************************************************/

    private void updateNameInfo( DRNodeInfo[] nodes )
    {
        // Set the devices name 

        // Get the custom name of the first selected node 
        String customName = null;

        // With an empty selection customName stays null, so the field is cleared, and the length
        // check below disables it.
        if (nodes.length > 0)
        {
            customName = null;

            // Only the first selected node's stored custom properties are looked at, even when
            // several nodes are selected.
            CustomDataForDevice customInfo = (CustomDataForDevice)m_cpi.getCustomProperties(nodes[0].getId());

            if (customInfo != null)
            {
                customName = customInfo.getCustomName();
            }

            if (customName == null)
            {
                // No stored custom name, so fall back to the name the stringizer derives from the
                // whole selection.
                customName = DataStringizer.getCustomName(nodes);
            }
        }
        else if (s_logger.isEnabledFor(Level.ERROR))
        {
            s_logger.log(Level.ERROR, "No node in selection");
        }

        m_customNameField.setText(customName);
        // The custom name can be edited only when exactly one node is selected.
        m_customNameField.setEnabled(nodes.length == 1);

        // Set the Username 
        String userName = DataStringizer.getNetorkLoginUserNameForNodes(nodes);

        // Each read-only value label is disabled when the stringizer returns s_multipleString, and
        // enabled for any other result.
        m_userNameField.setEnabled(!userName.equals(DataStringizer.s_multipleString));
        m_userNameField.setText(userName);

        // Set the DNS name 
        String dnsName = DataStringizer.getDNSNameForNodes(nodes);

        m_dnsNameField.setEnabled(!dnsName.equals(DataStringizer.s_multipleString));
        m_dnsNameField.setText(dnsName);
    }

    /**********************************************************************
    * UPDATE THE PANELS MANAGEMENT INFORMATION : PRIVATE METHOD
    *************************************************************************/

    private void updateMgmtInfo( DRNodeInfo[] nodes )
    {
        // Set the system name 
        String systemName = DataStringizer.getSystemName(nodes);

        m_systemNameField.setEnabled(!systemName.equals(DataStringizer.s_multipleString));
        m_systemNameField.setText(systemName);

        // Set the System location
        String location = DataStringizer.getSystemLocation(nodes);

        m_locationField.setEnabled(!location.equals(DataStringizer.s_multipleString));
        m_locationField.setText(location);

        // Set the System Up Since date / time 
        String upSince = DataStringizer.getSystemUpSince( nodes );

        m_upSinceField.setEnabled(!upSince.equals(DataStringizer.s_multipleString));
        m_upSinceField.setText(upSince);

        // Set the System Contact 
        String contact = DataStringizer.getSystemContactName( nodes );

        m_contactField.setEnabled(!contact.equals(DataStringizer.s_multipleString));
        m_contactField.setText(contact);
    }

    /**********************************************************************
    * UPDATE THE PANELS DEVICE FACTORY INFORMATION : PRIVATE METHOD
    * The nodes are passed as a vector because the device types request
    * takes a vector.
    *************************************************************************/

    private void updateFactoryInfo( Vector nodes )
    {
        // Cache the device types 
        ServerSession      server = m_parentDialog.getServer();
        DeviceTypesInterface dti;

        try
        {
            // The request is sent while this panel's monitor is held, and handleServerEvent is
            // synchronized on the same object. The reply therefore cannot be stored and notified
            // before wait() releases the monitor; a reply that arrives early blocks until then.
            // The calling thread stays blocked until a DeviceTypesEvent comes in.
            synchronized (this)
            {
                dti = (DeviceTypesInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.devicetypes.DeviceTypesSrvCommand");
                // This panel is passed as the ServerEventHandler, so the reply comes back through
                // handleServerEvent below.
                dti.getTypes(nodes,this);
                // Wait for handleServerEvent to deliver the device types
                wait();
            }
        }
        catch (InterruptedException ie)
        {
            // Failures are only logged. The code after the try then reads whatever m_deviceTypes
            // last held.
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Interrupted", ie);
            }
        }
        catch (ServerException se)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Can't get device types", se);
            }
        }

        // Set the Device Type 
        String deviceType = DataStringizer.getDeviceType(
          (DTDeviceTypeInfo[])m_deviceTypes.toArray(new DTDeviceTypeInfo[0]));

        m_deviceTypeField.setEnabled(!deviceType.equals(DataStringizer.s_multipleString));
        m_deviceTypeField.setText(deviceType);

        // One flag per node, index-aligned with nodes, handed to the stringizer together with the
        // node array.
        boolean[] are3ComDevices = new boolean[nodes.size()];

        for (int i = 0; i < nodes.size(); i++)
        {
            // Relies on the device types reply holding at least one entry per node, in the same
            // order as nodes. A null entry leaves that node's flag false.
            DTDeviceTypeInfo info   = (DTDeviceTypeInfo)m_deviceTypes.elementAt(i);
            boolean       is3Com = false;

            if (info != null)
            {
                is3Com = (info.getIs3ComDevice() == 0);
            }

            are3ComDevices[i] = is3Com;
        }

        // Set the Product Number and Serial Number
        String[] productNumberAndSerialNumber = DataStringizer.getProductCodeAndSerialNumberForNodes(
                                                  (DRNodeInfo[])nodes.toArray(new DRNodeInfo[0]), are3ComDevices);

        // Index 0 of the returned pair is the product number and index 1 the serial number.
        String prodNum = productNumberAndSerialNumber[0];

        m_productNumberField.setEnabled(!prodNum.equals(DataStringizer.s_multipleString));
        m_productNumberField.setText(prodNum);

        String serial = productNumberAndSerialNumber[1];

        m_serialNumberField.setEnabled(!serial.equals(DataStringizer.s_multipleString));
        m_serialNumberField.setText(serial);
    }

    /**********************************************************************
    * UPDATE THE PANELS INFORMATION : PUBLIC INTERFACE METHOD (OVERRIDE)
    *************************************************************************/

    public void updatePanelWithData( DRItemInfo[] items )
    {
        // Get the items that are nodes 
        Vector   vNodes = new Vector();
        DRNodeInfo[] nodes;

        // A null array is treated like an empty selection. Items that are not DRNodeInfo are
        // dropped, so every update below sees nodes only.
        if (items != null)
        {
            for (int i = 0; i < items.length; i++)
            {
                if (items[i] instanceof DRNodeInfo)
                {
                    vNodes.addElement(items[i]);
                }
            }
        }

        // The array and vNodes hold the same nodes in the same order.
        nodes = (DRNodeInfo[])vNodes.toArray(new DRNodeInfo[0]);

        // Update all the information 
        updateNameInfo(nodes);              // Custom, user and DNS names 
        updateMgmtInfo(nodes);              // System information 
        // Blocks until the server delivers the device types.
        updateFactoryInfo(vNodes);          // Factory Settings 
        updateUserCommentFrame(nodes);      // User comments 
    }

    /**********************************************************************
    * UPDATE THE PANELS CUSTOM DATA : PUBLIC INTERFACE METHOD (OVERRIDE)
    *************************************************************************/

    public void updateCustomInfo( DRItemInfo[] items )
    {
        // Get the custom information for the first item
        CustomDataForDevice customInfo = (CustomDataForDevice)m_cpi.getCustomProperties(items[0].getId());

        // Check if the custom name has changed 
        String  customName    = m_customNameField.getText();
        boolean bUpdateName = false;

        // A name change is considered only for a single selected DRMapItemInfo. In every other
        // case the field's text is not stored.
        if ((items.length == 1) && (items[0] instanceof DRMapItemInfo))
        {
            bUpdateName = CustomInfoTester.isCustomNameUpdateRequired(customInfo, customName, (DRMapItemInfo)items[0]);
        }

        // Check if the comment has changed 
        String  userComment     = m_userComment.getText();
        // Unlike the name check, the comment check runs for any number of items.
        boolean bUpdateComment  = CustomInfoTester.isCustomCommentUpdateRequired(customInfo, userComment, items);

        // Update the custom data if required
        if (bUpdateComment || bUpdateName)
        {
            // A custom record is created only once something has actually changed. It is tied to
            // all the selected items and registered with m_cpi before its fields are filled in.
            if (customInfo == null)
            {
                customInfo = new CustomDataForDevice();
                customInfo.setItemInfos(items);
                m_cpi.addCustomProperties(customInfo);
            }

            if (bUpdateName)
            {
                customInfo.setCustomName(customName);

                // Record where an error about the custom name should be displayed
                customInfo.setTabTitleForCustomName(getTitle());
                customInfo.setComponentForCustomName(m_customNameField);
            }

            if (bUpdateComment)
            {
                customInfo.setComment(userComment);
            }
        }
    }

    /**********************************************************************
    * THE USER CLICKED THE CANCEL BUTTON : PUBLIC INTERFACE METHOD (OVERRIDE)
    *************************************************************************/

    public void handleCancel( BTDialog dlg )
    {
        ((PropertiesDialog)dlg).doneCancel();
    }

    /**********************************************************************
    * GET THE USERS HELP ID : PUBLIC INTERFACE METHOD (OVERRIDE)
    *************************************************************************/

    public String getHelpID()
    {
        return(getLocalString("IDS_HLP_TOPIC_GeneralDevice"));
    }

    /**********************************************************************
    * HANDLE THE ASYNC SERVER EVENTS
    *************************************************************************/

    public synchronized void handleServerEvent( ServerEvent e )
    {
        // dispatch by type
        if (e instanceof DeviceTypesEvent)
        {
            DeviceTypesEvent dte = (DeviceTypesEvent)e;

            synchronized(this)
            {
                // Each event replaces the cached list, so updateFactoryInfo reads the latest
                // reply.
                m_deviceTypes = dte.getDevicetypes();
                // Wakes the thread blocked in updateFactoryInfo.
                notifyAll();
            }
        }
    }
}
