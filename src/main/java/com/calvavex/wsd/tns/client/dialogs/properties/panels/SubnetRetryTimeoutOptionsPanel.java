package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForSubnets;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMultinetEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesEvent;
import com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForSubnets;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBox;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBoxModel;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Level;

/**
 * <p>Title: SubnetRetryTimeoutOptionsPanel</p>
 *
 * <p>Description: A panel for editing the retry and timeout values for subnets.</p>
 */
public class SubnetRetryTimeoutOptionsPanel extends RetryTimeoutPanel
{  
  
   /** Introduction information for the panel.*/
   private JTextArea m_intro;  
   
   /** Second requests label. */
   private JLabel m_secondRequestTypeLabel;
   
   /** Second checkbox type retries label. */
   private JLabel m_secondRetryLabel;
   
   /** Second timeout label. */
   private JLabel m_secondTimeoutLabel;   
   
   /** This is the second retry values for protocol check.*/
   private IntegerTextField m_secondRetryTextField;
   
   /** This is the second timeout values for protocol check. */
   private IntegerTextField m_secondTimeoutTextField;  
   
   /** Third requests label. */
   private JLabel m_thirdRequestTypeLabel;
   
   /** Third checkbox type retries label. */
   private JLabel m_thirdRetryLabel;
   
   /** Third timeout label. */
   private JLabel m_thirdTimeoutLabel;   
   
   /** This is the third retry values for protocol check.*/
   private IntegerTextField m_thirdRetryTextField;
   
   /** This is the third timeout values for protocol check. */
   private IntegerTextField m_thirdTimeoutTextField;   
   
   /** Fourth requests label. */
   private JLabel m_fourthRequestTypeLabel;
   
   /** Fourth checkbox type retries label. */
   private JLabel m_fourthRetryLabel;
   
   /** Fourth timeout label. */
   private JLabel m_fourthTimeoutLabel;   
   
   /** This is the fourth retry values for protocol check.*/
   private IntegerTextField m_fourthRetryTextField;
   
   /** This is the fourth timeout values for protocol check. */
   private IntegerTextField m_fourthTimeoutTextField;      
   
 
   /** This is the collection of subnets to apply properties to. */
   private Vector m_allSubnets;
   
   /** This is the multinet information. */
   private DRMultinetInfo m_multinetInfo = null;

   /** This is the inherited retry and timeout values. */
   private InheritedRetryTimeoutValueForSubnets m_retryTimeoutValue;
   
   /** This is the array of determined retry and timeout values. */
   private InheritedRetryTimeoutValueForSubnets[] m_retryTimeoutValueArray;
   
   /** Holds the original values used for restoring invalid entries. */
   private InheritedRetryTimeoutValueForSubnets[] m_restoreArray;

   /** Indicates conflicting information state. */
   private boolean m_noConflict = false;
   
   /** These are the flags as to whether the retry values were set in the updatePanel method. */
   private boolean[] m_retrySetAtStartup = {false, false, false, false};
   
   /** These are the flags as to whether the timeout values were set in the updatePanel method. */
   private boolean[] m_timeoutSetAtStartup = {false, false, false, false};   
   
   /** Holds the retry fields. */
   private IntegerTextField[] m_retryFields;
   
   /** Holds the timeout fields. */
   private IntegerTextField[] m_timeoutFields;   
   
   /**
    * Constructor for the panel. Sets up the panel controls.
    *
    * @param parent The <code>PropertiesDialog</code> which created and contains this panel.
    * @param cpi The <code>CustomPropertiesInterface</code> holding the custom properties.
    */
   public SubnetRetryTimeoutOptionsPanel(PropertiesDialog parent, 
                                         CustomPropertiesInterface cpi)
   {
      super(parent, cpi);
      
      Object[] params = new Object[1];
      params[0] = getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_ToolsOptions");
            
      // The label text names the Tools Options source of the defaults, inserted into the localized
      // pattern.
      String useDefaults =  
        MessageFormat.format(getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_UseDefaultsFrom"), params);
      
      m_useDefaults = new TristateCheckBox(useDefaults);      
      // The shared listener from RetryTimeoutPanel reacts to checkbox changes.
      m_useDefaults.addItemListener(new RetryTimeoutPanel.CheckBoxActionListener());
      
      /** Get intro string from proterties. */
      m_intro = new JTextArea(getLocalString("IDS_LABEL_PROPERTIES_SubnetIntro"));
      m_intro.setWrapStyleWord(true);
      m_intro.setLineWrap(true);
      m_intro.setOpaque(false);
      m_intro.setEditable(false);
      // The non-editable text area borrows a label's font so the intro text matches the labels
      // around it.
      m_intro.setFont(new JLabel().getFont());
      
      String retriesText = getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_Retries");
      String timeoutText = getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_ms");    
      
      /**
       * Initialize fields for the rows of data.  
       * First row, first column.
       */
      m_firstRequestTypeLabel =
            new JLabel(getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_IP"));
      m_firstRetryLabel = new JLabel(retriesText);
      m_firstTimeoutLabel = new JLabel(timeoutText);
      // Retry fields accept m_retryMin to m_retryMax. Timeout fields accept 0 up to m_timeoutMax,
      // and the m_timeoutMin lower bound is checked later in the update*Timeout methods.
      m_firstRetryTextField = new IntegerTextField(4, false, m_retryMin, m_retryMax);
      m_firstTimeoutTextField = new IntegerTextField(6, false, 0, m_timeoutMax);  
      
      /**
       * Initialize fields for the rows of data.  
       * Second row, first column.
       */
      m_secondRequestTypeLabel = 
         new JLabel(getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_Snmp"));
      m_secondRetryLabel = new JLabel(retriesText);
      m_secondTimeoutLabel = new JLabel(timeoutText);
      m_secondRetryTextField = new IntegerTextField(4, false, m_retryMin, m_retryMax);
      m_secondTimeoutTextField = new IntegerTextField(6, false, 0, m_timeoutMax); 
            
      /**
       * Initialize fields for the rows of data.  
       * Third row, first column.
       */
      m_thirdRequestTypeLabel = 
         new JLabel(getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_HTTP"));
      m_thirdRetryLabel = new JLabel(retriesText);
      m_thirdTimeoutLabel = new JLabel(timeoutText);
      m_thirdRetryTextField = new IntegerTextField(4, false, m_retryMin, m_retryMax);
      m_thirdTimeoutTextField = new IntegerTextField(6, false, 0, m_timeoutMax);  
      
      /**
       * Initialize fields for the rows of data.  
       * Fourth row, first column.
       */
      m_fourthRequestTypeLabel = 
         new JLabel(getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_wNetApi"));
      m_fourthRetryLabel = new JLabel(retriesText);
      m_fourthTimeoutLabel = new JLabel(timeoutText);
      m_fourthRetryTextField = new IntegerTextField(4, false, m_retryMin, m_retryMax);
      m_fourthTimeoutTextField = new IntegerTextField(6, false, 0, m_timeoutMax);      
            
      // The array order is the row order, and it matches the indexes of the startup flag arrays: 0
      // IP ping, 1 SNMP, 2 HTTP, 3 wNetApi.
      m_retryFields = new IntegerTextField[] {m_firstRetryTextField, 
                                              m_secondRetryTextField,
                                              m_thirdRetryTextField,
                                              m_fourthRetryTextField};
      
      // This uses the same order as m_retryFields.
      m_timeoutFields = new IntegerTextField[] {m_firstTimeoutTextField, 
                                                m_secondTimeoutTextField,
                                                m_thirdTimeoutTextField,
                                                m_fourthTimeoutTextField};      
      
      constructGui();           
   }   
   
   /**
    * Creates the <code>Frame</code> for the retry and timemout options. The
    * <code>Frame</code> adds the introduction text, the use-defaults checkbox, labels and
    * text fields associated with subnet retry and timemout options.
    * @return The final titled <code>Frame</code> for the retry and timemout options.
    */
   protected JPanel getRetryTimeoutOptionsFrame() 
    {          
      // The grid has five columns (type label, retry field, retries label, timeout field, ms
      // label). Row 0 holds the intro, row 1 the checkbox, and rows 2 to 5 the four protocols.
      JPanel centerPanel = new JPanel(new GridBagLayout());
      centerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                            getLocalString("IDS_FRAME_TITLE_PROPERTIES_RetryTimeout_frameSubnet")),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));

      //Column, row, width, height, fill, anchor, xweight, yweight, insets
      // Row 1: information text
      LayoutUtil.constrain(centerPanel, m_intro, 0, 0, 5, 1,
                           2, GridBagConstraints.NORTHWEST,
                           1.0, 0.0, 5, 5, 20, 10);
        
      // Row 2: Use default frame
      LayoutUtil.constrain(centerPanel, m_useDefaults, 0, 1, 5, 1, 
                           1, GridBagConstraints.NORTHWEST,
                           1.0, 0.0, 5, 5, 15, 10);
      
      // Row 3-6: Timeout and retry frame
      LayoutUtil.constrain(centerPanel, m_firstRequestTypeLabel, 0, 2, 1, 1, 
                           0, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 27, 10, 5);  
      LayoutUtil.constrain(centerPanel, m_firstRetryTextField, 1, 2, 1, 1, 
                           0, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);         
      LayoutUtil.constrain(centerPanel, m_firstRetryLabel, 2, 2, 1, 1, 
                           1, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);     
      LayoutUtil.constrain(centerPanel, m_firstTimeoutTextField, 3, 2, 1, 1, 
                           0, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);          
      LayoutUtil.constrain(centerPanel, m_firstTimeoutLabel, 4, 2, 1, 1, 
                           1, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);                    
      
      LayoutUtil.constrain(centerPanel, m_secondRequestTypeLabel, 0, 3, 1, 1, 
                           0, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 27, 10, 5);
      LayoutUtil.constrain(centerPanel, m_secondRetryTextField, 1, 3, 1, 1, 
                           0, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);            
      LayoutUtil.constrain(centerPanel, m_secondRetryLabel, 2, 3, 1, 1,
                           1, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);       
      LayoutUtil.constrain(centerPanel, m_secondTimeoutTextField, 3, 3, 1, 1, 
                           0, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);                 
      LayoutUtil.constrain(centerPanel, m_secondTimeoutLabel, 4, 3, 1, 1, 
                           1, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);      
      
      LayoutUtil.constrain(centerPanel, m_thirdRequestTypeLabel, 0, 4, 1, 1, 
                           0, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 27, 10, 5);
      LayoutUtil.constrain(centerPanel, m_thirdRetryTextField, 1, 4, 1, 1, 
                           0, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);            
      LayoutUtil.constrain(centerPanel, m_thirdRetryLabel, 2, 4, 1, 1,
                           1, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);       
      LayoutUtil.constrain(centerPanel, m_thirdTimeoutTextField, 3, 4, 1, 1, 
                           0, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);                 
      LayoutUtil.constrain(centerPanel, m_thirdTimeoutLabel, 4, 4, 1, 1, 
                           1, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);                  
      
      LayoutUtil.constrain(centerPanel, m_fourthRequestTypeLabel, 0, 5, 1, 1, 
                           0, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 27, 10, 5);
      LayoutUtil.constrain(centerPanel, m_fourthRetryTextField, 1, 5, 1, 1, 
                           0, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);            
      LayoutUtil.constrain(centerPanel, m_fourthRetryLabel, 2, 5, 1, 1, 
                           1, GridBagConstraints.NORTHWEST,
                           0.0, 0.0, 0, 0, 10, 5);       
      LayoutUtil.constrain(centerPanel, m_fourthTimeoutTextField, 3, 5, 1, 1, 
                         0, GridBagConstraints.NORTHWEST,
                         0.0, 0.0, 0, 0, 10, 5);                 
      LayoutUtil.constrain(centerPanel, m_fourthTimeoutLabel, 4, 5, 1, 1, 
                         1, GridBagConstraints.NORTHWEST,
                         0.0, 0.0, 0, 0, 10, 5);  
      
      return centerPanel;      
   }   
   
   /**
    * Sets the enabled state of the retry and timeout non-default option controls. 
    * @param enabled A <code>boolean</code> indicating the enabled state to use. When this is 
    * <code>true</code>, the controls are enabled; when <code>false</code>, they are disabled.
    */
   protected void changeNonDefaultControlState(boolean enabled) {
      // The first row is enabled or disabled by the superclass, and this method adds rows two to
      // four.
      super.changeNonDefaultControlState(enabled);
      
      m_secondRequestTypeLabel.setEnabled(enabled);
      m_secondRetryLabel.setEnabled(enabled);
      m_secondTimeoutLabel.setEnabled(enabled);
      m_secondRetryTextField.setEnabled(enabled);
      m_secondTimeoutTextField.setEnabled(enabled);      
      
      m_thirdRequestTypeLabel.setEnabled(enabled);
      m_thirdRetryLabel.setEnabled(enabled);
      m_thirdTimeoutLabel.setEnabled(enabled);
      m_thirdRetryTextField.setEnabled(enabled);
      m_thirdTimeoutTextField.setEnabled(enabled);   
      
      m_fourthRequestTypeLabel.setEnabled(enabled);
      m_fourthRetryLabel.setEnabled(enabled);
      m_fourthTimeoutLabel.setEnabled(enabled);
      m_fourthRetryTextField.setEnabled(enabled);
      m_fourthTimeoutTextField.setEnabled(enabled);      
   }   
   
   /**
    * Updates the fields of the panel with data from the item.
    * @param items The <code>DRItemInfo</code>  array to update the panel with.
    */
   public void updatePanelWithData(DRItemInfo[] items)
   {
      ServerSession server = m_parentDialog.getServer();
     
      DatabaseInterface dbi = (DatabaseInterface)server.getServerCmdObj(
         "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");  
      // Without the database command object, nothing is loaded and the panel keeps its current
      // contents.
      if (dbi != null) 
      {
         // The subnet list must be built before the comparison, which sizes its arrays from it.
         m_allSubnets = getAllSubnets(items, dbi);
         
         // m_noConflict is true only when every subnet matches subnet 0 on all nine values. The
         // update* methods rely on it to decide whether blank fields are written.
         if (isConflictingInformation()) 
         {
           m_noConflict = false;
           updatePanelConflictingInformation();
         }
         else 
         {
           m_noConflict = true;
           if (m_allSubnets.size() > 0)
           {
              updatePanelNoConflictingInformation();
           }
         }
      } 
   }
   
   /**
    * Gets all of the subnets to affect.
    * @param items The <code>DRItemInfo</code>  array to get subnet information from.
    * @param dbi The <code>DatabaseInterface</code> to use to get the subnet information.
    * @return A <code>Vector</code> containing all of the <code>DRSubnetInfo</code>
    * subnets to affect.
    */
   private Vector getAllSubnets(DRItemInfo[] items, DatabaseInterface dbi)
   {      
      Vector allSubnets = new Vector();
        
      for (int i = 0; i< items.length; ++ i)
      {                 
         // Every item is treated as a DRSubmapInfo. Items without a multinet add no subnets, and
         // an empty item array gives an empty list.
         if(((DRSubmapInfo)items[i]).getMultinet() != null)
         {            
            synchronized (this) 
            {
               try 
               {
                  dbi.getMultinet(((DRSubmapInfo)items[i]).getMultinet(), this);   
                  // The request is sent while holding this panel's monitor, and handleServerEvent
                  // takes the same monitor before calling notifyAll. So the reply cannot be
                  // handled until wait() releases the lock, and the notify cannot arrive before
                  // this thread is waiting.
                  wait();
               }
               catch (ServerException e) 
               {
                  if (s_logger.isEnabledFor(Level.ERROR))
                  {
                     s_logger.log(Level.ERROR, "Unable to get multinet info", e);
                  }
               }
               catch (InterruptedException e) 
               {
                  if (s_logger.isEnabledFor(Level.ERROR)) 
                  {
                     s_logger.log(Level.ERROR, "Interrupted", e);
                  }
               }                                  
                                                                              
            } //end synchronized            

            if (m_multinetInfo != null)
            {
            }
            
            // Subnets from several multinets are appended in item order. Duplicates are not
            // removed.
            Vector subnets = (m_multinetInfo != null) ? m_multinetInfo.getSubnets() : null;
            
            // A null subnet list adds nothing.
            for (int subCount = 0; (subnets != null) && (subCount < subnets.size()); subCount++)
            {
               allSubnets.addElement(subnets.elementAt(subCount));
            }

            // The field is cleared after its subnets are copied. The next multinet item's subnets
            // then come only from that item's own reply.
            m_multinetInfo = null;            
         }      
      }      
      return allSubnets;
   }   
   
   /**
    * Tests to see if the current panel has conflicting information.
    * @return True if the information differs between the selected subnets, false otherwise.
    */
   private boolean isConflictingInformation()
   {
     boolean isConflicting = false;
     
     // Both arrays are sized to the subnet list. Every later loop indexes them with the same i as
     // m_allSubnets.
     m_retryTimeoutValueArray = new InheritedRetryTimeoutValueForSubnets[m_allSubnets.size()];
     m_restoreArray = new InheritedRetryTimeoutValueForSubnets[m_allSubnets.size()];

     /**
      * The first time this is executed, the variable representing the first in the array is being 
      * set as well as the variable containing the default getters for the panel variables, i.e., 
      * the original values received upon creating a new panel.
      */
     try 
     {
        synchronized (this) 
        {       
          InheritableValuesInterface valuesInterface = 
           (InheritableValuesInterface)m_parentDialog.getServer().getServerCmdObj(
              "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");               
         
          valuesInterface.getSubnetRetryTimeoutValue(
             (DRSubnetID)((DRSubnetInfo)m_allSubnets.elementAt(0)).getId(), this);
          
          // This is the same request-then-wait handshake as in getAllSubnets.
          // handleInheritableValuesEvent stores the reply in m_retryTimeoutValue and calls
          // notifyAll under this monitor, which wakes this wait().
          wait();             
       }                  
     }
     catch (Exception serverException) 
     {
        if (s_logger.isEnabledFor(Level.ERROR)) 
        {
           s_logger.log(Level.ERROR, "SubnetRetryTimeoutOptionsPanel:isConflictingInformation", serverException);
        }
     }
       
     InheritedRetryTimeoutValueForSubnets initialRetryVals = null;
     
     if (m_retryTimeoutValue != null) 
     {      
        initialRetryVals = m_retryTimeoutValue;           
        
        // Two separate copies are built from the reply. The update* methods edit
        // m_retryTimeoutValueArray, while m_restoreArray keeps the values as fetched for restoring
        // rejected entries.
        m_retryTimeoutValueArray[0] = new InheritedRetryTimeoutValueForSubnets(
                                            m_retryTimeoutValue.getSnmpRetries(), 
                                            m_retryTimeoutValue.getSnmpTimeout(),
                                            m_retryTimeoutValue.getHttpTelnetRetries(),
                                            m_retryTimeoutValue.getHttpTelnetTimeout(),
                                            m_retryTimeoutValue.isUsingDefaults(),
                                            m_retryTimeoutValue.getIpPingRetries(),
                                            m_retryTimeoutValue.getIpPingTimeout(),
                                            m_retryTimeoutValue.getwNetApiRetries(),
                                            m_retryTimeoutValue.getwNetApiTimeout());
        
        m_restoreArray[0] = new InheritedRetryTimeoutValueForSubnets(
                                         m_retryTimeoutValue.getSnmpRetries(), 
                                         m_retryTimeoutValue.getSnmpTimeout(),
                                         m_retryTimeoutValue.getHttpTelnetRetries(),
                                         m_retryTimeoutValue.getHttpTelnetTimeout(),
                                         m_retryTimeoutValue.isUsingDefaults(),
                                         m_retryTimeoutValue.getIpPingRetries(),
                                         m_retryTimeoutValue.getIpPingTimeout(),
                                         m_retryTimeoutValue.getwNetApiRetries(),
                                         m_retryTimeoutValue.getwNetApiTimeout());          
        
        // The field is cleared so the next subnet's comparison sees only its own reply. If no
        // reply sets it, slot i stays null in both arrays.
        m_retryTimeoutValue = null;                        
      }                 
     
     // Index 0 was fetched above, so this loop starts at 1. Index i in both arrays always matches
     // index i in m_allSubnets.
     for (int i = 1; i < m_allSubnets.size(); ++ i)
     {          
        /**
         * The first time this is executed, the variable representing the second in the array is being 
         * set as well as the variable containing the default getters for the panel variables, i.e., 
         * the original values received upon creating a new panel.
         */
        try 
        {
           synchronized (this) 
           {      
              InheritableValuesInterface valuesInterface = 
               (InheritableValuesInterface)m_parentDialog.getServer().getServerCmdObj(
                  "com.calvavex.wsd.tns.server.commands.inheritablevalues.InheritableValuesSrvCommand");               
              
              valuesInterface.getSubnetRetryTimeoutValue(
                 (DRSubnetID)((DRSubnetInfo)m_allSubnets.elementAt(i)).getId(), this);              
              
              wait();          
           }           
        }
        catch (Exception serverException) 
        {
           if (s_logger.isEnabledFor(Level.ERROR)) 
           {
              s_logger.log(Level.ERROR, 
                                  "SubnetRetryTimeoutOptionsPanel:isConflictingInformation", serverException);
           }
        }
      
        InheritedRetryTimeoutValueForSubnets currentRetryVals = new InheritedRetryTimeoutValueForSubnets();        
         
        if (m_retryTimeoutValue != null) 
        {
           currentRetryVals = m_retryTimeoutValue;           
           
           m_retryTimeoutValueArray[i] = new InheritedRetryTimeoutValueForSubnets(
                                               m_retryTimeoutValue.getSnmpRetries(), 
                                               m_retryTimeoutValue.getSnmpTimeout(),
                                               m_retryTimeoutValue.getHttpTelnetRetries(),
                                               m_retryTimeoutValue.getHttpTelnetTimeout(),
                                               m_retryTimeoutValue.isUsingDefaults(),
                                               m_retryTimeoutValue.getIpPingRetries(),
                                               m_retryTimeoutValue.getIpPingTimeout(),
                                               m_retryTimeoutValue.getwNetApiRetries(),
                                               m_retryTimeoutValue.getwNetApiTimeout());
           
           m_restoreArray[i] = new InheritedRetryTimeoutValueForSubnets(
                                            m_retryTimeoutValue.getSnmpRetries(), 
                                            m_retryTimeoutValue.getSnmpTimeout(),
                                            m_retryTimeoutValue.getHttpTelnetRetries(),
                                            m_retryTimeoutValue.getHttpTelnetTimeout(),
                                            m_retryTimeoutValue.isUsingDefaults(),
                                            m_retryTimeoutValue.getIpPingRetries(),
                                            m_retryTimeoutValue.getIpPingTimeout(),
                                            m_retryTimeoutValue.getwNetApiRetries(),
                                            m_retryTimeoutValue.getwNetApiTimeout());          
      
           m_retryTimeoutValue = null;                   
         }                 
        
         // A subnet whose values could not be read is left out below, so it is not compared. The
         // first subnet that was read is the one the others are compared with.
         if (m_retryTimeoutValueArray[i] == null)
            continue;
         if (initialRetryVals == null)
         {
            initialRetryVals = currentRetryVals;
            continue;
         }
         // Subnet i is compared with that subnet on all nine values, including the use-defaults flag.
         // A single difference marks the whole selection as conflicting. The loop does not stop at
         // the first conflict because it must still fill both arrays for every subnet.
         if (currentRetryVals.isUsingDefaults() != initialRetryVals.isUsingDefaults() ||
             currentRetryVals.getIpPingRetries() != initialRetryVals.getIpPingRetries() ||
             currentRetryVals.getIpPingTimeout() != initialRetryVals.getIpPingTimeout() ||                                          
             currentRetryVals.getSnmpRetries() != initialRetryVals.getSnmpRetries() ||
             currentRetryVals.getSnmpTimeout() != initialRetryVals.getSnmpTimeout() || 
             currentRetryVals.getHttpTelnetRetries() != initialRetryVals.getHttpTelnetRetries() ||
             currentRetryVals.getHttpTelnetTimeout() != initialRetryVals.getHttpTelnetTimeout() ||
             currentRetryVals.getwNetApiRetries() != initialRetryVals.getwNetApiRetries() ||
             currentRetryVals.getwNetApiTimeout() != initialRetryVals.getwNetApiTimeout())  
         {
           isConflicting = true;
         }     
     }
        
     // A subnet whose values could not be read is left out, so that no default values are
     // shown or written back in place of its stored ones.
     Vector readSubnets = new Vector(), readValues = new Vector(), readRestores = new Vector();
     for (int i = 0; i < m_allSubnets.size(); ++ i)
     {
        if (m_retryTimeoutValueArray[i] != null)
        {
           readSubnets.addElement(m_allSubnets.elementAt(i));
           readValues.addElement(m_retryTimeoutValueArray[i]);
           readRestores.addElement(m_restoreArray[i]);
        }
     }
     m_allSubnets = readSubnets;
     m_retryTimeoutValueArray = new InheritedRetryTimeoutValueForSubnets[readSubnets.size()];
     m_restoreArray = new InheritedRetryTimeoutValueForSubnets[readSubnets.size()];
     readValues.copyInto(m_retryTimeoutValueArray);
     readRestores.copyInto(m_restoreArray);
        
     return isConflicting;
   }    
   
   /**
    * Update controls in the panel when no conflicting information exists.
    */
   private void updatePanelNoConflictingInformation()
   {
      InheritedRetryTimeoutValueForSubnets subnetRetryValues = m_retryTimeoutValueArray[0];             
      
      // With no conflict there is one common use-defaults value, so the checkbox is held to two
      // states.
      m_useDefaults.ignoreThirdState(true);       

      // The custom rows are enabled exactly when the shared setting is not using defaults.
      if (subnetRetryValues.isUsingDefaults())
         {  
            m_useDefaults.setSelected(true);
            changeNonDefaultControlState(false);
         }
      else 
         {    
            m_useDefaults.setSelected(false);
            changeNonDefaultControlState(true);        
         }  
            
      // All four rows receive the shared values below, so every startup flag is set.
      for (int i = 0; i < m_retrySetAtStartup.length; ++ i)
      {
         m_retrySetAtStartup[i] = true;
         m_timeoutSetAtStartup[i] = true;
      }      
            
      // Rows map to values as 1 IP ping, 2 SNMP, 3 HTTP/Telnet and 4 wNetApi. All values come from
      // subnet 0, which equals every other subnet in this case.
      m_firstRetryTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getIpPingRetries()));  
      m_firstTimeoutTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getIpPingTimeout()));
      m_secondRetryTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getSnmpRetries()));
      m_secondTimeoutTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getSnmpTimeout())); 
      m_thirdRetryTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getHttpTelnetRetries()));
      m_thirdTimeoutTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getHttpTelnetTimeout()));
      m_fourthRetryTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getwNetApiRetries()));
      m_fourthTimeoutTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getwNetApiTimeout()));
   }     
   
   /**
    * Updates controls where there is conflicting information.
    */    
   private void updatePanelConflictingInformation()
   {
      // The selection is sorted into three groups by the use-defaults flag: all use defaults, none
      // do, or a mix. For example, with 3 subnets of which 1 uses defaults, both flags end false
      // and the checkbox goes to its third state.
      boolean allUsingCustom = true;
      boolean allUsingDefaults = true;      
      boolean allCustomSettingsMatch = true;

      int numSubnetsUsingDefaults = countSubnetsUsingDefaults();      
      
      // This test comes first, so a count equal to the list size always counts as all using
      // defaults.
      if (numSubnetsUsingDefaults == m_allSubnets.size()) 
      {
        allUsingDefaults = true;
        allUsingCustom = false;
      }
      else if (numSubnetsUsingDefaults == 0) 
      {
        allUsingCustom = true;
        allUsingDefaults = false;
      }
      else 
      {
        allUsingCustom = false;      
        allUsingDefaults = false;
      }      
          
      boolean allIpPingRetriesMatch = true;
      boolean allIPPingTimeoutsMatch = true;
      boolean allSnmpRetriesMatch = true;
      boolean allSnmpTimeoutsMatch = true;      
      boolean allHttpRetriesMatch = true;
      boolean allHttpTimeoutsMatch = true;
      boolean allWNetApiRetriesMatch = true;
      boolean allWNetApiTimeoutsMatch = true;
      
      InheritedRetryTimeoutValueForSubnets retryVals = m_retryTimeoutValueArray[0];
      
      /**
       * Check every subnet against the first one to see which fields are equal.
       */
      for (int i = 1; i < m_allSubnets.size(); ++ i ) 
      {            
         InheritedRetryTimeoutValueForSubnets currentDeviceRetryVals = m_retryTimeoutValueArray[i];    
         
         if (currentDeviceRetryVals.getIpPingRetries() != retryVals.getIpPingRetries()) 
         {
           allIpPingRetriesMatch = false;  
           allCustomSettingsMatch = false;
         }
         
         if (currentDeviceRetryVals.getIpPingTimeout() != retryVals.getIpPingTimeout()) 
         {
           allIPPingTimeoutsMatch = false;
           allCustomSettingsMatch = false;
         }
         
         if (currentDeviceRetryVals.getSnmpRetries() != retryVals.getSnmpRetries()) 
         {
           allSnmpRetriesMatch = false;
           allCustomSettingsMatch = false;
         }
         
         if (currentDeviceRetryVals.getSnmpTimeout() != retryVals.getSnmpTimeout()) 
         {
           allSnmpTimeoutsMatch = false;
           allCustomSettingsMatch = false;
         }
         
         if (currentDeviceRetryVals.getHttpTelnetRetries() != retryVals.getHttpTelnetRetries()) 
         {
           allHttpRetriesMatch = false;
           allCustomSettingsMatch = false;
         }
         
         if (currentDeviceRetryVals.getHttpTelnetTimeout() != retryVals.getHttpTelnetTimeout()) 
         {
           allHttpTimeoutsMatch = false;
           allCustomSettingsMatch = false;
         }
         
         if (currentDeviceRetryVals.getwNetApiRetries() != retryVals.getwNetApiRetries()) 
         {
           allWNetApiRetriesMatch = false;
           allCustomSettingsMatch = false;
         }
         
         if (currentDeviceRetryVals.getwNetApiTimeout() != retryVals.getwNetApiTimeout()) 
         {
           allWNetApiTimeoutsMatch = false;
           allCustomSettingsMatch = false;
         }
      }
      
      // When all subnets use custom values, the checkbox is plainly deselected and the rows are
      // editable. Rows whose values differ across subnets are left untouched.
      if (allUsingCustom) 
      {
         m_useDefaults.ignoreThirdState(true);
         m_useDefaults.setSelected(TristateCheckBoxModel.State.DESELECTED);
         setCustomControlsWhereConflictingInfo(allIpPingRetriesMatch, 
                                               allIPPingTimeoutsMatch,
                                               allSnmpRetriesMatch, 
                                               allSnmpTimeoutsMatch,
                                               allHttpRetriesMatch, 
                                               allHttpTimeoutsMatch,
                                               allWNetApiRetriesMatch, 
                                               allWNetApiTimeoutsMatch); 
         changeNonDefaultControlState(true);
      }
      else if (allUsingDefaults) 
      {
         m_useDefaults.ignoreThirdState(true);
         m_useDefaults.setSelected(TristateCheckBoxModel.State.SELECTED);
         setCustomControlsWhereConflictingInfo(allIpPingRetriesMatch, 
                                               allIPPingTimeoutsMatch,
                                               allSnmpRetriesMatch, 
                                               allSnmpTimeoutsMatch,
                                               allHttpRetriesMatch, 
                                               allHttpTimeoutsMatch,
                                               allWNetApiRetriesMatch, 
                                               allWNetApiTimeoutsMatch);        
         changeNonDefaultControlState(false);
      }
      else if (!allUsingCustom && !allUsingDefaults && !allCustomSettingsMatch) 
      {
         // The third state is allowed here so that it can be displayed.
         m_useDefaults.ignoreThirdState(false);
         m_useDefaults.setSelected(TristateCheckBoxModel.State.TRISTATE);
         setCustomControlsWhereConflictingInfo(allIpPingRetriesMatch, 
                                               allIPPingTimeoutsMatch,
                                               allSnmpRetriesMatch, 
                                               allSnmpTimeoutsMatch,
                                               allHttpRetriesMatch, 
                                               allHttpTimeoutsMatch,
                                               allWNetApiRetriesMatch, 
                                               allWNetApiTimeoutsMatch); 
         changeNonDefaultControlState(false);         
      }
      else if (!allUsingCustom && !allUsingDefaults && allCustomSettingsMatch) 
      {
         m_useDefaults.ignoreThirdState(false);
         m_useDefaults.setSelected(TristateCheckBoxModel.State.TRISTATE);
         setCustomControlsWhereConflictingInfo(allIpPingRetriesMatch, 
                                               allIPPingTimeoutsMatch,
                                               allSnmpRetriesMatch, 
                                               allSnmpTimeoutsMatch,
                                               allHttpRetriesMatch, 
                                               allHttpTimeoutsMatch,
                                               allWNetApiRetriesMatch, 
                                               allWNetApiTimeoutsMatch);    
         changeNonDefaultControlState(false);     
      }      
   }
   
   /**
    * Updates the custom controls where there are conflicts.
    * @param allIpPingRetriesMatch A <code>boolean</code> indicating if all first
    * retry fields match
    * @param allIPPingTimeoutsMatch A <code>boolean</code> indicating if all first
    * timeout fields match
    * @param allSnmpRetriesMatch A <code>boolean</code> indicating if all second
    * retry fields match
    * @param allSnmpTimeoutsMatch A <code>boolean</code> indicating if all second
    * timeout fields match
    * @param allHttpRetriesMatch A <code>boolean</code> indicating if all third
    * retry fields match
    * @param allHttpTimeoutsMatch A <code>boolean</code> indicating if all third timeout fields match
    * @param allWNetApiRetriesMatch A <code>boolean</code> indicating if all fourth
    * retry fields match
    * @param allWNetApiTimeoutsMatch A <code>boolean</code> indicating if all fourth timeout fields match
    */
   private void setCustomControlsWhereConflictingInfo(boolean allIpPingRetriesMatch, 
                                                      boolean allIPPingTimeoutsMatch,
                                                      boolean allSnmpRetriesMatch, 
                                                      boolean allSnmpTimeoutsMatch,
                                                      boolean allHttpRetriesMatch, 
                                                      boolean allHttpTimeoutsMatch,
                                                      boolean allWNetApiRetriesMatch, 
                                                      boolean allWNetApiTimeoutsMatch)
   {
      // A field is filled only when all subnets share its value, and its flag is set to match. A
      // field whose values differ keeps its current text, and its flag is not set here.
      if (allIpPingRetriesMatch) 
      {
         m_firstRetryTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getIpPingRetries()));
         m_retrySetAtStartup[0] = true;
      }   
      
      if (allIPPingTimeoutsMatch) 
      {
         m_firstTimeoutTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getIpPingTimeout()));
         m_timeoutSetAtStartup[0] = true;
      }      
          
      if (allSnmpRetriesMatch) 
      {
         m_secondRetryTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getSnmpRetries()));
         m_retrySetAtStartup[1] = true;
      }
      
      if (allSnmpTimeoutsMatch) 
      {
         m_secondTimeoutTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getSnmpTimeout()));
         m_timeoutSetAtStartup[1] = true;
      }
      
      if (allHttpRetriesMatch) 
      {
        m_thirdRetryTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getHttpTelnetRetries()));
        m_retrySetAtStartup[2] = true;
      }      

      if (allHttpTimeoutsMatch) 
      {
        m_thirdTimeoutTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getHttpTelnetTimeout()));
        m_timeoutSetAtStartup[2] = true;
      }      
      
      if (allWNetApiRetriesMatch) 
      {
         m_fourthRetryTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getwNetApiRetries()));
         m_retrySetAtStartup[3] = true;
      }      

      if (allWNetApiTimeoutsMatch) 
      {
         m_fourthTimeoutTextField.setText(Integer.toString(m_retryTimeoutValueArray[0].getwNetApiTimeout()));
         m_timeoutSetAtStartup[3] = true;
      }         
   }  
   
   /**
    * Counts the number of subnets using defaults.
    * @return The number of selected subnets using defaults.
    */
   private int countSubnetsUsingDefaults()
   {
      int subnetsUsingDefaults = 0;
            
      for (int i = 0; i < m_allSubnets.size(); ++ i)
      {    
         // Index i here is the same subnet as index i in m_allSubnets.
         InheritedRetryTimeoutValueForSubnets monType = m_retryTimeoutValueArray[i];
                
         if (monType.isUsingDefaults()) 
         {
            subnetsUsingDefaults++;
         }      
      }
      
      return subnetsUsingDefaults;
   }   
   
   /**
    * Updates the set items in the CustomData.
    * @param items The DRItemInfo array to update the panel with.
    */    
   public void updateCustomInfo(DRItemInfo[] items)
   {
      /** for loop that copies all of the work done on the properties into 
          the subnet InheritableVals array */
      for (int i = 0; i < m_allSubnets.size(); ++ i) 
      {
         // The use-defaults choice is copied to every subnet only when the checkbox is in a
         // definite state. In the third state each subnet keeps its own flag.
         if ((!m_useDefaults.isTristate()) && 
             (m_retryTimeoutValueArray[i].isUsingDefaults() != m_useDefaults.isSelectedState())) 
         {
           m_retryTimeoutValueArray[i].setUseDefaults(m_useDefaults.isSelectedState());
         }
                           
         // Retry and timeout values are updated for every subnet, whatever the checkbox state.
         // Each update* method decides from its field's enabled state and text.
         updateRetryFields(i);
         updateTimeoutFields(i);        
      }
      
      // Custom data is looked up by the first item's id only. It is created and registered once,
      // and later calls update the same object.
      CustomDataForSubnets customInfo = (CustomDataForSubnets)m_cpi.getCustomProperties(items[0].getId());
      
      if (customInfo == null)
      {
         customInfo = new CustomDataForSubnets();
         customInfo.setItemInfos(items);
         m_cpi.addCustomProperties(customInfo);
      }
      
      // The arrays, the fields, the startup flags, the messages and m_timeoutMin are handed over
      // together. The flags say which of the four rows were filled from subnet data or edited.
      customInfo.setRetryTimeoutParameters(m_allSubnets, 
                                           m_retryTimeoutValueArray, 
                                           m_retryFields, 
                                           m_timeoutFields,
                                           getTitle(), 
                                           m_retrySetAtStartup, 
                                           m_timeoutSetAtStartup, 
                                           getLocalString("IDS_MSG_PROPERTIES_RetryTimeout_EnterValidRetries"), 
                                           getLocalString("IDS_MSG_PROPERTIES_RetryTimeout_EnterValidTimeout"),
                                           getLocalString("IDS_MSG_PROPERTIES_RetryTimeout_MinTimeout"), 
                                           m_timeoutMin);               
   }
      
   /**
    * Updates the inherited values for subnet based timeouts. Called by updateCustomInfo.
    * @param i The index of the subnet to update.
    */    
   private void updateTimeoutFields(int i)
   {      
      updateIpPingTimeout(i);
      
      updateSnmpTimeout(i);
      
      updateHttpTimeout(i);              
      
      updateWindowsNetApiTimeout(i);                          
   }  
   
   /**
    * Updates the timeout for ICMP Ping using subnet landscape.
    * @param i The index of the subnet to update.
    */    
   private void updateIpPingTimeout(int i)
   {
      // -1 stands for an empty field. A non-empty field is parsed as a decimal integer.
      int ipPingTimeout = -1;    
      
      if ((m_firstTimeoutTextField.getText() != null) &&
          (m_firstTimeoutTextField.getText().length() > 0)) 
      {
         ipPingTimeout = Integer.parseInt(m_firstTimeoutTextField.getText()); 
      }      
      
      // This condition is the same as "m_noConflict or a value was typed". When all subnets agree,
      // a blank field is still written, as -1. When they differ, a blank field leaves each
      // subnet's own value. For example, SNMP timeouts of 500 and 800 with a blank field stay 500
      // and 800, while typing 1000 sets both to 1000.
      if ((m_noConflict) || (!m_noConflict && ipPingTimeout != -1)) 
      {
        // An enabled field is written without a minimum check. The flag records that this row now
        // holds a value for CustomDataForSubnets.
        if (m_firstTimeoutTextField.isEnabled()) 
        {
          m_retryTimeoutValueArray[i].setIpPingTimeout(ipPingTimeout);                             
          m_timeoutSetAtStartup[0] = true;
        }
        else //Check to see that when the disabled fields are set at startup, the values are correct. 
        {  
           // A disabled field's text is accepted only when it is at least m_timeoutMin. Otherwise,
           // a stored value below m_timeoutMin is replaced by the value originally fetched for
           // this subnet from m_restoreArray.
           if((ipPingTimeout != -1) && (ipPingTimeout >= m_timeoutMin)) 
           {  
              m_retryTimeoutValueArray[i].setIpPingTimeout(ipPingTimeout);                          
           }
           else if ((m_retryTimeoutValueArray[i].getIpPingTimeout() < m_timeoutMin)) 
           {  
              m_retryTimeoutValueArray[i].setIpPingTimeout(
                 m_restoreArray[i].getIpPingTimeout());
           }
        }         
      }
   }
   
   /**
    * Updates the timeout for SNMP using subnet landscape.
    * @param i The index of the subnet to update.
    */    
   private void updateSnmpTimeout(int i)
   {
      int snmpTimeout = -1;    
      
      if ((m_secondTimeoutTextField.getText() != null) &&
          (m_secondTimeoutTextField.getText().length() > 0)) 
      {
        snmpTimeout = Integer.parseInt(m_secondTimeoutTextField.getText());  
      }      
      
      if ((m_noConflict) || (!m_noConflict && snmpTimeout != -1)) 
      {
        if (m_secondTimeoutTextField.isEnabled()) 
        {
          m_retryTimeoutValueArray[i].setSnmpTimeout(snmpTimeout);  
          m_timeoutSetAtStartup[1] = true;                              
        }
        else //Check to see that when the disabled fields are set at startup, the values are correct. 
        {
           if((snmpTimeout != -1) && (snmpTimeout >= m_timeoutMin)) 
           {
              m_retryTimeoutValueArray[i].setSnmpTimeout(snmpTimeout);        
           }
           else if ((m_retryTimeoutValueArray[i].getSnmpTimeout() < m_timeoutMin)) 
           {   
              m_retryTimeoutValueArray[i].setSnmpTimeout(m_restoreArray[i].getSnmpTimeout());  
           }
        }       
      } 
   }
   
   /**
    * Updates the timeout for HTTP using subnet landscape.
    * @param i The index of the subnet to update.
    */    
   private void updateHttpTimeout(int i)
   {
      int httpTimeout = -1;    
      
      if ((m_thirdTimeoutTextField.getText() != null) &&
          (m_thirdTimeoutTextField.getText().length() > 0)) 
      {
        httpTimeout = Integer.parseInt(m_thirdTimeoutTextField.getText());    
      }      
      
      if ((m_noConflict) || (!m_noConflict && httpTimeout != -1)) 
      {
        if (m_thirdTimeoutTextField.isEnabled()) 
        {
          m_retryTimeoutValueArray[i].setHttpTelnetTimeout(httpTimeout);  
          m_timeoutSetAtStartup[2] = true;                              
        }
        else
        {
           if((httpTimeout != -1) && (httpTimeout  >= m_timeoutMin)) 
           {
              m_retryTimeoutValueArray[i].setHttpTelnetTimeout(httpTimeout);        
           }
           else if ((m_retryTimeoutValueArray[i].getHttpTelnetTimeout() < m_timeoutMin)) 
           {  
             m_retryTimeoutValueArray[i].setHttpTelnetTimeout(m_restoreArray[i].getHttpTelnetTimeout());
           }              
        }       
      } 
   }
   
   /**
    * Updates the timeout for Windows NetApi using subnet landscape.
    * @param i The index of the subnet to update.
    */    
   private void updateWindowsNetApiTimeout(int i)
   {
      int endTimeout = -1;    
      
      if ((m_fourthTimeoutTextField.getText() != null) &&
          (m_fourthTimeoutTextField.getText().length() > 0)) 
      {
         endTimeout = Integer.parseInt(m_fourthTimeoutTextField.getText());  
      }      
      
      if ((m_noConflict) || (!m_noConflict && endTimeout != -1)) 
      {
        if (m_fourthTimeoutTextField.isEnabled()) 
        {
          m_retryTimeoutValueArray[i].setwNetApiTimeout(endTimeout);  
          m_timeoutSetAtStartup[3] = true;                              
        }
        else
        {
           if((endTimeout != -1) && (endTimeout >= m_timeoutMin)) 
           {
              m_retryTimeoutValueArray[i].setwNetApiTimeout(endTimeout);        
           }
           else if ((m_retryTimeoutValueArray[i].getwNetApiTimeout() < m_timeoutMin)) 
           {
              m_retryTimeoutValueArray[i].setwNetApiTimeout(m_restoreArray[i].getwNetApiTimeout());
           }              
        }        
      }  
   }         
   
   /**
    * Updates the inherited values for subnet based retries. Called by updateCustomInfo.
    * @param i The index of the subnet to update.
    */    
   private void updateRetryFields(int i)
   {            
      updateIpPingRetry(i);
      
      updateSnmpRetry(i);
      
      updateHttpRetry(i);
      
      updateWindowsnetApiRetry(i);             
   }  
   
   /**
    * Updates retries for ICMP Ping using subnet landscape.
    * @param i The index of the subnet to update.
    */    
   private void updateIpPingRetry(int i)
   {
      int ipPingRetries = -1; 
      
      if ((m_firstRetryTextField.getText() != null) &&
          (m_firstRetryTextField.getText().length() > 0)) 
      {
         ipPingRetries = Integer.parseInt(m_firstRetryTextField.getText());    
      }      
      
      if ((m_noConflict) || (!m_noConflict && ipPingRetries != -1)) 
      {
        // An enabled retry field is written as is, including -1 when blank in the no-conflict
        // case, and its row flag is set.
        if (m_firstRetryTextField.isEnabled()) 
        {
          m_retryTimeoutValueArray[i].setIpPingRetries(ipPingRetries);  
          m_retrySetAtStartup[0] = true;                              
        }
        else
        {
           // Retries are not checked against a minimum here. A disabled field's text is taken
           // whenever it is non-empty, and only a stored -1 is replaced by the fetched value.
           if(ipPingRetries != -1) 
           {
              m_retryTimeoutValueArray[i].setIpPingRetries(ipPingRetries);        
           }
           else if (m_retryTimeoutValueArray[i].getIpPingRetries() == -1) 
           {
             m_retryTimeoutValueArray[i].setIpPingRetries(m_restoreArray[i].getIpPingRetries());
           }              
        }       
      } 
   }
   
   /**
    * Updates retries for SNMP using subnet landscape.
    * @param i The index of the subnet to update.
    */    
   private void updateSnmpRetry(int i)
   {
      int snmpRetries = -1;    
      
      if ((m_secondRetryTextField.getText() != null) &&
          (m_secondRetryTextField.getText().length() > 0)) 
      {
        snmpRetries = Integer.parseInt(m_secondRetryTextField.getText());   
      }      
      
      if ((m_noConflict) || (!m_noConflict && snmpRetries != -1)) 
      {
        if (m_secondRetryTextField.isEnabled()) 
        {
          m_retryTimeoutValueArray[i].setSnmpRetries(snmpRetries);  
          m_retrySetAtStartup[1] = true;                              
        }
        else
        {
           if(snmpRetries != -1) 
           {
              m_retryTimeoutValueArray[i].setSnmpRetries(snmpRetries);               
           }
           else if (m_retryTimeoutValueArray[i].getSnmpRetries() == -1) 
           {  
              m_retryTimeoutValueArray[i].setSnmpRetries(m_restoreArray[i].getSnmpRetries());
           }              
        }       
      } 
   }
   
   /**
    * Updates retries for HTTP using subnet landscape.
    * @param i The index of the subnet to update.
    */    
   private void updateHttpRetry(int i)
   {
      int httpRetries = -1;    
      
      if ((m_thirdRetryTextField.getText() != null) &&
          (m_thirdRetryTextField.getText().length() > 0)) 
      {
        httpRetries = Integer.parseInt(m_thirdRetryTextField.getText());   
      }      
      
      if ((m_noConflict) || (!m_noConflict && httpRetries != -1)) 
      {
        if (m_thirdRetryTextField.isEnabled()) 
        {
          m_retryTimeoutValueArray[i].setHttpTelnetRetries(httpRetries);  
          m_retrySetAtStartup[2] = true;                              
        }
        else
        {
           if(httpRetries != -1) 
           {
              m_retryTimeoutValueArray[i].setHttpTelnetRetries(httpRetries);        
           }
           else if (m_retryTimeoutValueArray[i].getHttpTelnetRetries() == -1) 
           {
             m_retryTimeoutValueArray[i].setHttpTelnetRetries(m_restoreArray[i].getHttpTelnetRetries());
           }              
        }       
      } 
   }
   
   /**
    * Updates retries for Windows Net API using subnet landscape.
    * @param i The index of the subnet to update.
    */    
   private void updateWindowsnetApiRetry(int i)
   {
      int wNetApiRetries = -1;    
      
      if ((m_fourthRetryTextField.getText() != null) &&
          (m_fourthRetryTextField.getText().length() > 0)) 
      {
        wNetApiRetries = Integer.parseInt(m_fourthRetryTextField.getText());   
      }      
      
      if ((m_noConflict) || (!m_noConflict && wNetApiRetries != -1)) 
      {
        if (m_fourthRetryTextField.isEnabled()) 
        {
          m_retryTimeoutValueArray[i].setwNetApiRetries(wNetApiRetries);  
          m_retrySetAtStartup[3] = true;                              
        }
        else
        {
           if(wNetApiRetries != -1) 
           {
              m_retryTimeoutValueArray[i].setwNetApiRetries(wNetApiRetries);        
           }
           else if (m_retryTimeoutValueArray[i].getwNetApiRetries() == -1) 
           {  
              m_retryTimeoutValueArray[i].setwNetApiRetries(m_restoreArray[i].getwNetApiRetries());
           }              
        }       
      } 
   }    
   
   /**
    * Get the help ID used for context-sensitive help. 
    * @return The <code>String</code> help ID used for context-sensitive help.
    */
   public String getHelpID()
   {
      // The help ID is itself read from the localized strings.
      return getLocalString("IDS_HLP_Subnet");
   }
   
   /**
    * Handle any remaining ServerEvents that are passed to this Property Dialog.
    * @param ev The <code>ServerEvent</code> to process.
    * @exception ServerException if an error occurs processing the event.
    */
   public void handleServerEvent(ServerEvent ev) throws ServerException 
   {      
      // The superclass sees every event first, and this class then handles the multinet and
      // inheritable value replies.
      super.handleServerEvent(ev);

      // Database events other than the multinet reply are ignored here.
      if (ev instanceof DatabaseEvent) 
      {
         DatabaseEvent de = (DatabaseEvent)ev;
         switch (de.m_type)
         {            
            // Reply to the multinet request
            case 5:   
             synchronized (this) 
             {
                // A type 5 reply is treated as DatabaseGetMultinetEvent. Its info is left in
                // m_multinetInfo for the thread blocked in getAllSubnets, which the notifyAll
                // below wakes.
                DatabaseGetMultinetEvent event = (DatabaseGetMultinetEvent)ev;
                m_multinetInfo = event.getInfo();
                notifyAll();
             }
            break;
            default:
            break; 
         }
      }
      else if (ev instanceof InheritableValuesEvent) 
      { 
         handleInheritableValuesEvent(ev);           
      }                   
   }
   
   /**
    * Handles inherited values for inherited retry and timeout values.
    * @param ev The <code>ServerEvent</code> carrying the inherited value.
    */    
   private void handleInheritableValuesEvent(ServerEvent ev) 
   {
     // The store and notifyAll happen under the monitor that isConflictingInformation holds while
     // sending its request.
     synchronized (this) 
     {       
        if (((InheritableValuesEvent)ev).getInheritableValue() instanceof InheritedRetryTimeoutValueForSubnets) 
        {
         // This field is the only way a reply reaches isConflictingInformation. The reader copies
         // the value and then sets the field back to null.
         m_retryTimeoutValue = (InheritedRetryTimeoutValueForSubnets)((InheritableValuesEvent)ev).getInheritableValue();
        }
                
        // notifyAll runs for every InheritableValuesEvent, not only the subnet type. A waiting
        // isConflictingInformation therefore always resumes, and finds m_retryTimeoutValue
        // unchanged when the value was of another type.
        notifyAll();        
     } 
  }  
}
