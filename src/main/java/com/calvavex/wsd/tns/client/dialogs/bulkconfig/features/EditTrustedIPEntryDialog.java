package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.BooleanAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IPAddressAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchTrustedIPFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.IpAddressField;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class to edit single host inside the trusted IP table
 */
public class EditTrustedIPEntryDialog extends BTDialog implements ActionListener {
   /**
    * These are combo indexes and must match the order of the items array in createSettingsGroup,
    * where Enabled is first.
    */
   private static final int ENABLED = 0;
   private static final int DISABLED = 1;

   // setting map - this map will contain 1 entry of the trusted IP table
   // the map will be changed for each entry edited or added.
   Map m_settings;
   
   // trusted IP table on the list
   private TableAttribute m_trustedIpTable;

   /* Elements that are displayed in the dialog */
   private IpAddressField m_addressIp;
   private IpAddressField m_subnetIp;
   private JComboBox m_snmpCmb;
   private JComboBox m_telnetCmb;
   private JComboBox m_webCmb;
   private JComboBox m_sshCmb;
   private JButton m_okBtn;
   private JButton m_cancelBtn;
   private JButton m_helpBtn;

   // flag for add mode
   private boolean m_addMode = false;

   /** 
    * Creates modal dialog.
    */
   public EditTrustedIPEntryDialog(JDialog p_parent, TableAttribute p_trustedIpTable) {
      // create title with path to HLP file
      super(p_parent, "com/calvavex/wsd/tns/client/dialogs/bulkconfig/features/"+
            "SwitchTrustedIP", true);

      m_trustedIpTable = p_trustedIpTable;
      initDialog();
   }

   /**
    * Launches dialog 
    * 
    * @param p_settings trusted IP settings which will be edited. Settings is a Map
    * containing 6 parameters: IP address, subnet, SNMP, Telnet, Web and SSH.
    * @return new settings or null if operation was canceled.
    */
   public Map launchEditHost(Map p_settings) {
      // Kept so that checkFields can recognise this row in the table by identity.
      m_settings = p_settings;
      populateSettings(m_settings);
      setTitle(getLocalString("IDS_TITLE_EditAddressDialog"));

      // pack dialog
      packDialog(true,false);

      // show dialog
      show();
      // Returns a new map built on OK, or null on cancel or window close. The passed map is never
      // modified.
      return m_settings;
   }

   /**
    * Launches the dialog to add trusted IP range into the table.
    */
   public Map launchAddHost() {
      // m_addMode selects the help topic and section. It is never reset to false.
      m_addMode = true;
      m_settings = null;
      setTitle(getLocalString("IDS_TITLE_AddAddressDialog"));
      // pack dialog
      packDialog(true,false);

      // show dialog
      show();
      // m_settings is cleared above and is only reassigned when the user
      // closes the dialog with OK, Cancel or the window close.
      return m_settings;
   }

   /**
    * Initializes dialog.
    */
   private void initDialog() {
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            // Closing the window counts the same as Cancel.
            m_settings = null;
            dispose();
         }
      });

      JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
      mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      // add panels to main panel
      mainPanel.add(createAddressGroup(), BorderLayout.NORTH);
      mainPanel.add(createSettingsGroup(), BorderLayout.CENTER);
      mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);

      getContentPane().add(mainPanel);
   }

   /**
    * Creating address group 
    */
   private JPanel createAddressGroup() {
      m_addressIp = new IpAddressField();
      m_subnetIp = new IpAddressField();
      // set default subnet to 255.255.255.255
      m_subnetIp.setIpAddressByteAt(0, 255);
      m_subnetIp.setIpAddressByteAt(1, 255);
      m_subnetIp.setIpAddressByteAt(2, 255);
      m_subnetIp.setIpAddressByteAt(3, 255);

      JPanel addressGroup = new JPanel(new GridLayout(2,2,5,5));
      String title = getLocalString("IDS_GRP_TrustedHost");
      addressGroup.setBorder(BorderFactory.createTitledBorder(title));
      addressGroup.add(new JLabel(getLocalString("IDS_LAB_IPAddress")));
      addressGroup.add(m_addressIp);
      addressGroup.add(new JLabel(getLocalString("IDS_LAB_SubnetMask")));
      addressGroup.add(m_subnetIp);
      return addressGroup;
   }

   /**
    * Creates settings group
    */
   private JPanel createSettingsGroup() {
      Object items[] = {getLocalString("IDS_CMB_Enabled"), getLocalString("IDS_CMB_Disabled")};

      m_snmpCmb = new JComboBox(items);
      m_telnetCmb = new JComboBox(items);
      m_webCmb = new JComboBox(items);
      m_sshCmb = new JComboBox(items);

      JPanel settingsGroup = new JPanel(new GridLayout(4,2,5,5));
      String title = getLocalString("IDS_GRP_Methods");
      settingsGroup.setBorder(BorderFactory.createTitledBorder(title));

      // add labels (title for elements)
      settingsGroup.add(new JLabel(getLocalString("IDS_LAB_SNMP")));
      settingsGroup.add(m_snmpCmb);

      settingsGroup.add(new JLabel(getLocalString("IDS_LAB_Telnet")));
      settingsGroup.add(m_telnetCmb);

      settingsGroup.add(new JLabel(getLocalString("IDS_LAB_Web")));
      settingsGroup.add(m_webCmb);

      settingsGroup.add(new JLabel(getLocalString("IDS_LAB_SSH")));
      settingsGroup.add(m_sshCmb);

      return settingsGroup;
   }

   /**
    * Create button panel
    */
   private JPanel createButtonPanel() {
      m_okBtn = new JButton(getDialogString("IDS_BTN_OK"));
      m_cancelBtn = new JButton(getDialogString("IDS_BTN_Cancel"));
      m_helpBtn = new JButton(getDialogString("IDS_BTN_Help"));

      m_okBtn.addActionListener(this);
      m_cancelBtn.addActionListener(this);
      m_helpBtn.addActionListener(this);

      // Enter triggers OK, so it also goes through checkFields.
      getRootPane().setDefaultButton(m_okBtn);
      JPanel buttonPanel = new JPanel(new GridLayout(1,3,5,5));
      buttonPanel.add(m_okBtn);
      buttonPanel.add(m_cancelBtn);
      buttonPanel.add(m_helpBtn);
      return buttonPanel;
   }

   /**
    * Action listener for OK, cancel and help button
    */
   public void actionPerformed(ActionEvent e) {
      if (e.getSource() == m_okBtn) {
         // When validation fails the dialog stays open with the user's input.
         if (checkFields()) {
            // get settings
            m_settings = retrieveSettings();
            // dispose dialog
            dispose();
         }
      }else if (e.getSource() == m_cancelBtn) {
         // set null settings
         m_settings = null;
         // dispose dialog
         dispose();
      }else if (e.getSource() == m_helpBtn) {
         String topic = m_addMode ? getLocalString("IDS_HLP_AddTopic") :
                                    getLocalString("IDS_HLP_EditTopic");
         String section = m_addMode ? getLocalString("IDS_HLP_AddSection") :
                                      getLocalString("IDS_HLP_EditSection");
         HelpUtil.callHelp(section, topic);
      }
   }

   /**
    * Put settings from passed map to GUI elements
    */
   private void populateSettings(Map p_settings) {
      int[] ipBytes = new int[4];

      // get IP address
      IPAddressAttribute ipAttribute =
        (IPAddressAttribute)p_settings.get(SwitchTrustedIPFTemplate.IP_ADDRESS);
      ipBytes = ipAttributeToIntArray(ipAttribute);

      for (int i=0; i<ipBytes.length; i++) {
         m_addressIp.setIpAddressByteAt(i, ipBytes[i]);
      }

      // get subnet
      ipAttribute = (IPAddressAttribute)p_settings.get(SwitchTrustedIPFTemplate.SUBNET_MASK);
      ipBytes = ipAttributeToIntArray(ipAttribute);
      for (int i=0; i<ipBytes.length; i++) {
         m_subnetIp.setIpAddressByteAt(i, ipBytes[i]);
      }

      // get SNMP
      BooleanAttribute boolAttribute =
        (BooleanAttribute)p_settings.get(SwitchTrustedIPFTemplate.SNMP);
      // All six keys must be present in the map. A missing one causes a NullPointerException here
      // or in ipAttributeToIntArray.
      m_snmpCmb.setSelectedIndex(boolAttribute.getValue()?ENABLED:DISABLED);

      // get telnet
      boolAttribute = (BooleanAttribute)p_settings.get(SwitchTrustedIPFTemplate.TELNET);
      m_telnetCmb.setSelectedIndex(boolAttribute.getValue()?ENABLED:DISABLED);

      // get WEB
      boolAttribute = (BooleanAttribute)p_settings.get(SwitchTrustedIPFTemplate.WEB);
      m_webCmb.setSelectedIndex(boolAttribute.getValue()?ENABLED:DISABLED);

      // set SSH
      boolAttribute = (BooleanAttribute)p_settings.get(SwitchTrustedIPFTemplate.SSH);
      m_sshCmb.setSelectedIndex(boolAttribute.getValue()?ENABLED:DISABLED);
   }

   /**
    * Retrieves settings from GUI elements and return Map with
    * parameters set to be encapsulated as IP address attribute.
    */
   private Map retrieveSettings() {
      // A fresh map is built each time and every attribute in it is marked enabled.
      Map settings = new HashMap();

      // set map data for host IP
      IPAddressAttribute host = new IPAddressAttribute(ipFieldToDRIpAddress(m_addressIp));
      host.setEnabled(true);
      settings.put(SwitchTrustedIPFTemplate.IP_ADDRESS, host);

      IPAddressAttribute subnet = new IPAddressAttribute(ipFieldToDRIpAddress(m_subnetIp));
      subnet.setEnabled(true);
      settings.put(SwitchTrustedIPFTemplate.SUBNET_MASK, subnet);

      BooleanAttribute snmp = new BooleanAttribute(m_snmpCmb.getSelectedIndex() == ENABLED);
      snmp.setEnabled(true);
      settings.put(SwitchTrustedIPFTemplate.SNMP, snmp);

      BooleanAttribute telnet =
        new BooleanAttribute(m_telnetCmb.getSelectedIndex() == ENABLED);
      telnet.setEnabled(true);
      settings.put(SwitchTrustedIPFTemplate.TELNET, telnet);

      BooleanAttribute web =
        new BooleanAttribute(m_webCmb.getSelectedIndex() == ENABLED);
      web.setEnabled(true);
      settings.put(SwitchTrustedIPFTemplate.WEB, web);

      BooleanAttribute ssh =
        new BooleanAttribute(m_sshCmb.getSelectedIndex() == ENABLED);
      ssh.setEnabled(true);
      settings.put(SwitchTrustedIPFTemplate.SSH, ssh);

      return settings;
   }

   /**
    * Converts ip field into DR IP address.
    */
   private DRIpAddress ipFieldToDRIpAddress(IpAddressField p_field) {
      int index;
      long[] ipLong = new long[4];

      // copy IP address bytes in reverse order
      for (int i=0; i<ipLong.length; i++) {
         index = ipLong.length-1-i;
         ipLong[i] = p_field.getIpAddressByteAt(index);
      }

      DRIpAddress drIpAddress = new DRIpAddress();
      drIpAddress.setValue(ipLong);

      return drIpAddress;
   }

   /**
    * Converts ip address gotten from attribute (long values) into int array
    */
   private int[] ipAttributeToIntArray(IPAddressAttribute p_attribute) {
      long[] ipLong = p_attribute.getValue().getLongArray();
      int[] ipBytes = new int[ipLong.length];
      int index;

      // copy IP address bytes in reverse order
      for (int i=0; i<ipLong.length; i++) {
         // count index
         index = ipLong.length-1-i;
         // Mirror of ipFieldToDRIpAddress: array index 3 goes to field position 0.
         ipBytes[i] = (int)ipLong[index];
      }

      return ipBytes;
   }

   /**
    * Checks fields whether they are valid - if not warning shows up to tell the user
    * about that.
    * Function checks whether each of 4 ip fields is -1 flag, which means the data
    * is not valid.
    */
   private boolean checkFields() {
      // take all ip elements
      IpAddressField[] fields = new IpAddressField[]{m_addressIp, m_subnetIp};

      // loop for 2 their elements and ip address elements
      for (int i=0; i<fields.length; i++) {
         // A byte value of -1 marks an invalid field byte. Bytes are scanned from the last to the
         // first and the address field before the subnet field. Focus therefore goes to the
         // rightmost bad byte of the first bad field.
         for (int j=3; j>=0; j--) {
            if (fields[i].getIpAddressByteAt(j) == -1) {
               // get resource string
               String resource = (fields[i] == m_addressIp)?
                                   "IDS_WARN_InvalidAddress" : "IDS_WARN_InvalidSubnet";
               String message = getLocalString(resource);
               // show warning
               WrappingOptionPane.showMessageDialog(this, message, JOptionPane.WARNING_MESSAGE);
               // highlight wrong element
               JTextField invalidField = fields[i].getIpAddressByteTextFieldAt(j);
               invalidField.requestFocus();

               return false;
            }
         }
      }

      // data are ok; now need to check if the host is valid
      // get data from field
      DRIpAddress host = ipFieldToDRIpAddress(m_addressIp);
      DRIpAddress mask = ipFieldToDRIpAddress(m_subnetIp);

      // whether host is valid
      DRSubnetInfo subnet = new DRSubnetInfo();
      subnet.setIpAddress(host);
      subnet.setSubnetMask(mask);
      if (isValidHost(subnet) == false) {
         String message = getLocalString("IDS_WARN_InvalidSubnet");
         // show warning
         WrappingOptionPane.showMessageDialog(this, message, JOptionPane.WARNING_MESSAGE);
         m_subnetIp.requestFocus();

         return false;
      }

      // get host IP address
      int hostaddr = host.getAsInt();
      // normalise host IP according to subnet
      host.normalise(mask);
      if (hostaddr != host.getAsInt()) {
         // warning
         String message = getLocalString("IDS_WARN_RangeChanged",
                                       new Object[]{host.toString()});
         WrappingOptionPane.showMessageDialog(this, message, JOptionPane.WARNING_MESSAGE);
         // set
         long[] bytes = host.getLongArray();
         // Written back in reverse, since array index 3 holds the octet shown in field position 0.
         // This keeps the field matching the host value that retrieveSettings reads later.
         m_addressIp.setIpAddressByteAt(0, (int)bytes[3]);
         m_addressIp.setIpAddressByteAt(1, (int)bytes[2]);
         m_addressIp.setIpAddressByteAt(2, (int)bytes[1]);
         m_addressIp.setIpAddressByteAt(3, (int)bytes[0]);

         m_addressIp.requestFocus();

      }
      
      // whether there is no duplication
      Map tableEntry;

      // check hosts in table; the edited entry is excluded (the row from which we call the
      // edit dialog)
      for (int i=0; i<m_trustedIpTable.getRowCount(); i++) {
         tableEntry = m_trustedIpTable.getRow(i);
         // The edited row is skipped by identity, so launchEditHost must receive the very map held
         // in the table. In add mode m_settings is null and no row is skipped.
         if (tableEntry == m_settings) {
            continue;
         }
         IPAddressAttribute ipAttribute =
           (IPAddressAttribute)tableEntry.get(SwitchTrustedIPFTemplate.IP_ADDRESS);
         IPAddressAttribute subnetAttribute =
           (IPAddressAttribute)tableEntry.get(SwitchTrustedIPFTemplate.SUBNET_MASK);

         // Only an entry with both the same address and the same mask counts as a duplicate. The
         // same address under another mask is accepted.
         if (ipAttribute.getValue().equals(host) && 
             subnetAttribute.getValue().equals(mask)) {
            // host range has been duplicated - warning
            String message = getLocalString("IDS_WARN_Duplicate");
            WrappingOptionPane.showMessageDialog(this, message, JOptionPane.WARNING_MESSAGE);

            return false;
         }
      }

      // check, whether all services are disabled; show warning and reject
      if (m_snmpCmb.getSelectedIndex() == DISABLED &&
          m_telnetCmb.getSelectedIndex() == DISABLED &&
          m_webCmb.getSelectedIndex() == DISABLED &&
          m_sshCmb.getSelectedIndex() == DISABLED) {
         String warning = getLocalString("IDS_WARN_AllDisabled");
         WrappingOptionPane.showMessageDialog(this, warning, JOptionPane.WARNING_MESSAGE);

         return false;
      }

      return true;
   }

   /**
    * Checks whether host is valid - that means not all bits in host IP address
    * are set/unset. Subnet is in consecutive bits set.
    */
   private boolean isValidHost(DRSubnetInfo p_subnet) {

      // value to return
      boolean retVal = false;
      // get IP and subnet mask
      DRIpAddress host = p_subnet.getIpAddress();
      DRIpAddress mask = p_subnet.getSubnetMask();

      if (host == null || mask == null) {
         return retVal;
      }

      // get int value of each IP
      int ipBits = host.getAsInt();
      int maskBits = mask.getAsInt();

      // check whether each IP is valid - not all 0 or 255
      if (ipBits == 0 || ipBits == 0xFFFFFFFF || maskBits == 0) {
         return retVal;
      }

      retVal = true;
      while (maskBits != 0) {
         if ((maskBits&0x80000000) == 0) {
            retVal = false;
            return retVal;
         }
         maskBits <<= 1;
      }
      
      return retVal;
   }
}

/* EOF */
