/*
 * Shows a modal dialog where the user chooses which device list columns are visible. Construction
 * loads the saved preferences (or fresh defaults) and reads the column count and column names from
 * the device list view resource bundle into an array of name/enabled items. Those items are shown
 * as a checkbox list whose row i matches item i. OK copies the checkbox states back into the
 * items, asks for confirmation if none is ticked, then writes the states into the preferences
 * object and persists it before disposing. Cancel disposes without touching the preferences.
 */
package com.calvavex.wsd.tns.client.dialogs.devicelistshowcolumns;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.view.devicelist.DeviceListPreferences;
import com.calvavex.wsd.tns.client.view.devicelist.DeviceListPreferencesPropertiesReader;
import com.calvavex.wsd.tns.shelf.gui.checkboxList.CheckboxList;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * Implements ButtonPanelListener so the button panel built in createSouthPanel reports presses to
 * buttonFired by button index.
 */
public class DeviceListShowColumnsDlg extends BTDialog implements ButtonPanelListener {
   public static final String DEVICE_LIST_VIEW_RESOURCE_NAME="com/calvavex/wsd/tns/client/view/devicelist/DeviceList";
   public static final String DIALOG_RESOURCE_NAME="com/calvavex/wsd/tns/client/dialogs/devicelistshowcolumns/DeviceListShowColumnsDlg";
   private ResourceBundle m_deviceListViewResourceBundle = ResourceHandler.getBundle(DEVICE_LIST_VIEW_RESOURCE_NAME);
   /**
    * Starts as an empty array, so the panel and the OK handling work on zero rows when the bundle
    * is missing or lists no columns.
    */
   private ListItem[] m_listData = new ListItem[0];
   /**
    * This lookup may yield null; initDialog replaces null with a default DeviceListPreferences
    * before createListData reads it.
    */
   private DeviceListPreferences m_prefs=DeviceListPreferencesPropertiesReader.getDeviceListPreferences();
   private static final String KEY_TITLE="Title";
   private static final String KEY_TOTAL_COLUMNS="TotalColumns";
   private static final String KEY_COLUMN="Column";
   private static final String KEY_LIST_TITLE="ListTitle";
   /**
    * The button panel reports the position of the pressed label, so OK_BUTTON and CANCEL_BUTTON
    * must match indices 0 and 1 of this array.
    */
   private static final String[] m_buttons = new String[] { "OK", "Cancel" };
   public static final int OK_BUTTON = 0;
   public static final int CANCEL_BUTTON = 1;
   private CheckboxList m_checkboxList;
   
   public DeviceListShowColumnsDlg(JFrame parent, Component pos) {
      super(parent, pos, DIALOG_RESOURCE_NAME, true);
      initDialog();
   }
   
   /**
    * The returned object carries the user's choices only after OK was confirmed, because
    * savePrefences is the only place that writes into it.
    */
   public DeviceListPreferences getPrefences() {
      return m_prefs;
   }
   
   private void initDialog() {
      JLabel     listTitle;
      
      // This must run before createListData, which calls isColumnShowing on m_prefs for every
      // column name.
      if(m_prefs == null) {
         m_prefs = new DeviceListPreferences();
      }
      
      createListData();
      
      // Set title
      String dialogTitle = "";
      // The Title resource is used as a MessageFormat pattern with the application name as
      // argument {0}; a missing key leaves the title empty.
      if (m_resourceHandler != null) {
          try {
              String[] arguments = new String[1];
              arguments[0] = SISystemInfo.getSystemInfo().getAppName(2);
              dialogTitle = MessageFormat.format(m_resourceHandler.getString(KEY_TITLE), arguments);
          }
          catch (MissingResourceException mre) {}
      }
      setTitle(dialogTitle);
      
      JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      
      String listTitleText = "";
      if(m_resourceHandler != null) {
         try {
            listTitleText = m_resourceHandler.getString(KEY_LIST_TITLE);
         }
         catch(MissingResourceException mre) {}
      }

      listTitle = new JLabel(listTitleText);
      listTitle.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
      mainPanel.add(listTitle, BorderLayout.NORTH);
      // createCentrePanel reads m_listData, so this relies on createListData having run earlier in
      // this method.
      mainPanel.add(createCentrePanel(), BorderLayout.CENTER);
      
      // Add ButtonPanel
      mainPanel.add(createSouthPanel(), BorderLayout.SOUTH);
      
      getContentPane().add(mainPanel);
      packDialog();
   }

   private Component createSouthPanel() {
      ButtonPanel buttonPanel = new ButtonPanel(m_buttons,this);
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
      return buttonPanel;
   }
   
   /**
    * Builds parallel name and checked arrays from m_listData so that row i of the checkbox list is
    * m_listData[i]; onOK depends on this index match when it reads selections back.
    */
   private Component createCentrePanel() {
      ListItem listItem;
      String[] entries = new String[m_listData.length];
      boolean[] selected = new boolean[m_listData.length];
      
      for(int count = 0; count < m_listData.length; count++) {
         listItem = m_listData[count];
         entries[count] = listItem.getName();
         selected[count] = listItem.isEnabled();
      }
         
               
      m_checkboxList = new CheckboxList(entries, selected, entries.length);
      JList list = m_checkboxList.getList();
      list.setFixedCellHeight(20);
      list.setFixedCellWidth(200);
      list.setBorder(BorderFactory.createCompoundBorder(
         BorderFactory.createBevelBorder(BevelBorder.LOWERED), 
         BorderFactory.createEmptyBorder(0,5,0,5)));
      return list;
   }

   /**
    * Returns true for an empty list or when every item is disabled, and stops at the first enabled
    * item.
    */
   private boolean noItemsSelected() {
      ListItem listItem;
      boolean noItemsSelected = true;
      
      for(int count = 0; count < m_listData.length; count++) {
         listItem = m_listData[count];

         if(listItem.isEnabled() == true) {
            // At least one item is selected so it's OK to carry on
            noItemsSelected = false;
            break;
         }
      } 
      
      return noItemsSelected;
   }   
  
   /**
    * Stores each item's shown state in m_prefs under its column name, then persists the whole
    * preferences object.
    */
   private void savePrefences() {
      ListItem listItem;
      
      for(int count = 0; count < m_listData.length; count++) {
         listItem = m_listData[count];
         m_prefs.setColummnShowing(listItem.getName(),listItem.isEnabled());
      }
      
      // Save the user's preferences (the columns to shown in their device list view)
      DeviceListPreferencesPropertiesReader.setDeviceListPrefences(m_prefs);
      
   }
   
   /**
    * Reads TotalColumns, then the keys Column0 to Column(n-1) as column names. A missing or
    * non-numeric TotalColumns leaves the count at 0 and the list empty. A missing column key is
    * skipped and the array is trimmed, so TotalColumns=5 with Column2 absent gives four items.
    */
   private void createListData() {
      int totalColumns = 0;
    
      if (m_deviceListViewResourceBundle != null) {
         try {    
            totalColumns = Integer.parseInt(m_deviceListViewResourceBundle.getString(KEY_TOTAL_COLUMNS));
         }
         catch(NumberFormatException nfe) {}
         catch(MissingResourceException mre) {}
         
         m_listData = new ListItem[totalColumns];
      
         if(totalColumns > 0) {  
            String columnName="";
            int found = 0;
        
            for(int count = 0; count < totalColumns; count++) {
               try {
                  columnName = m_deviceListViewResourceBundle.getString(KEY_COLUMN+Integer.toString(count));
                  // found advances only after the name lookup succeeds, so the filled entries stay
                  // contiguous from index 0.
                  m_listData[found] = new ListItem();
                  m_listData[found].setName(columnName);
                  m_listData[found].setEnabled(m_prefs.isColumnShowing(columnName));
                  found++;
               }
               catch (MissingResourceException mre) {}
            }   
            // Trims the null tail left by skipped keys, so later loops never meet a null item.
            if(found < totalColumns) {
               ListItem[] listData = new ListItem[found];
               System.arraycopy(m_listData, 0, listData, 0, found);
               m_listData = listData;
            }
         }   
      }
   }
   
   /**
    * Holds one column's name and its shown flag; onOK overwrites the flag from the checkbox list.
    */
   private class ListItem {
      String m_name;
      boolean m_enabled;
      
      
      public ListItem() {
      }
      
      
      public String getName() {
         return m_name;
      }
      
      public void setName(String name) {
         m_name = name;
      }
      
      public boolean isEnabled() {
         return m_enabled;
      }
      
      public void setEnabled(boolean enabled) {
         m_enabled = enabled;
      }
   }
   
   /**
    * Any index other than OK_BUTTON or CANCEL_BUTTON is ignored.
    */
   public void buttonFired(int indexFired) {
      switch (indexFired) {
          case OK_BUTTON:
             onOK();
             break;
          case CANCEL_BUTTON:
             onCancel();
             break;
      }
   }
   
   private void onOK() {
      ListItem listItem;
      
      // Obtain info from checklist list
      for(int count = 0; count < m_listData.length; count++) {
         listItem = m_listData[count];
         // The checkbox model is read by the same row index used to build it in createCentrePanel.
         listItem.setEnabled(m_checkboxList.getListModel().isSelected(count));
      }
         
      boolean confirmExit = true;
    
      // The prompt appears only when no column is ticked and resources are available; without a
      // resource handler the empty selection is saved without asking.
      if(noItemsSelected() && m_resourceHandler != null) {
         try {      
            int answer = JOptionPane.showConfirmDialog(
                   m_parent, 
                   m_resourceHandler.getString("EmptySelectionError"), 
                   m_resourceHandler.getString("EmptySelectionErrorTitle"), 
                   JOptionPane.YES_NO_OPTION,
                   JOptionPane.INFORMATION_MESSAGE);
            // Only an explicit No keeps the dialog open; Yes, or closing the prompt, lets the save
            // go ahead. A missing message key also skips the prompt and saves.
            if(answer == JOptionPane.NO_OPTION) {
                confirmExit = false;
            }
         }
         catch(MissingResourceException mre) {}
      }
      
      // The items have already been updated at this point, but the preferences change only here,
      // so answering No leaves them untouched.
      if(confirmExit == true) {
         savePrefences();
         dispose();
      }
   }
   
   private void onCancel() {
      dispose();
   }
    
   
    
   ///////////////// Test Code ///////////////
   
    public static void main(String[] args)
   {
      // Test harness: it tries the system look and feel and ignores any failure.
      try {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
      }

      final JFrame finalFrame;
      JFrame frame = new JFrame("Test DeviceListShowColumnsDlg");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      JButton b = new JButton("Press to launch DeviceListShowColumnsDlg dialog");
      // The anonymous listener can use only a final local, so the frame is copied into finalFrame.
      finalFrame = frame;
      
      b.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            // The frame serves as both the dialog's parent and its positioning component.
            DeviceListShowColumnsDlg dlg = new DeviceListShowColumnsDlg(finalFrame, finalFrame);
            dlg.show();
         }
      });

      frame.getContentPane().add(b);

      frame.pack();
      frame.show();
   }
}
