package com.calvavex.wsd.tns.client.dialogs.options.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsVPNTunnelsHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OptionsVPNTunnels extends BTPanel implements ServerEventHandler,
                                                          HideableOptionsPanelIfc
{
  private static Logger s_logger = Logger.getLogger(OptionsVPNTunnels.class.getName());

  private ServerSession m_server;
  private OptionsVPNTunnelsHandler m_oh;

  private JCheckBox m_optimizeForVPNs,
                    m_displayL2TPandPPTP;
  
  public OptionsVPNTunnels(BVCFrame frame, OptionsDlg parent)
  		throws OptionsPanelNotSupportedException
  {
    super("com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsVPNTunnels");
    m_server = frame.getServer();
    
    // If the VPN Feature is not enabled at the BVC
    // level then there is no need to populate the
    // panel with options.
    if(isVPNFeatureEnabled())
    {
      // Get the VPN Options from the server
      try
      {
        synchronized(this)
        {
          OptionsInterface oi = (OptionsInterface)
                                   m_server.getServerCmdObj(
                                     "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
          oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsVPNTunnelsHandler",
                        this);
          while (m_oh == null)
            wait();
        }
      }
      catch (Exception e)
      {
        if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "Unable to obtain VPN Tunnel display options", e);           
      }

      // Options that could not be fetched leave the panel disabled instead of built.
      if (m_oh == null)
      {
        disablePanel(getLocalString("IDS_LABEL_VPNFeatureName"), false);
        return;
      }

      // Populate the panel.
      setLayout(new GridBagLayout());      
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.anchor = GridBagConstraints.NORTH;
      gc.weightx = 1;
      gc.weighty = 0;
      gc.insets = new Insets(10,10,10,10);
      add(getVPNLayoutPanel(),gc);    
      gc.gridy++;
      gc.weighty=1;
      add(getVPNFilteringPanel(),gc);    
    }
    else
    {
      // If the Feature is not enabled
      // then just show a message.
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
      String featureName = getLocalString("IDS_LABEL_VPNFeatureName");
      String msg = SISystemInfo.getSystemInfo().getFeatureDisabledMessage(featureName);
      
      DisplayOnlyTextArea textArea = new DisplayOnlyTextArea(msg);
      
      add(textArea,BorderLayout.NORTH);      
    }    
  }
  
  /**
  * Creates the panel for controlling the 
  * VPN Layout
  * @return a JPanel for controlling the
  *         VPN Layout
  */
  protected JPanel getVPNLayoutPanel()
  {
    JPanel vpnLayout = new JPanel();
  
    // Create the checkbox.
    m_optimizeForVPNs = new JCheckBox(getLocalString("IDS_LABEL_OptimizeForVPNsChkBoxText"));

    // Set the tooltip.
    m_optimizeForVPNs.setToolTipText(getLocalString("IDS_LABEL_OptimizeForVPNsChkBoxTooltip"));
    
    // Set its selected state.
    m_optimizeForVPNs.setSelected(m_oh.m_optimizeForVPNs);

    // Create the layout.
    vpnLayout.setLayout(new GridLayout(0,1));

    // Add the checkbox.
    vpnLayout.add(m_optimizeForVPNs);

    // Give the panel a border.
    vpnLayout.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createTitledBorder(
                                  getLocalString("IDS_TITLE_MapLayout")),
                                  BorderFactory.createEmptyBorder(10,10,10,10)));

    return vpnLayout;
  }

  /**
  * Returns the panel for controlling the VPN/L2TP and VPN/PPTP
  * filtering, i.e. whether L2TP and PPTP tunnels are displayed.
  *
  * @return a JPanel for controlling the VPN filtering
  */
  protected JPanel getVPNFilteringPanel()
  {
    JPanel vpnFiltering = new JPanel();  
    
    // Create the checkbox.
    m_displayL2TPandPPTP = new JCheckBox(getLocalString("IDS_LABEL_VPNFilteringChkBoxText"));

    // Set the tooltip.
    m_displayL2TPandPPTP.setToolTipText(getLocalString("IDS_LABEL_VPNFilteringChkBoxTooltip"));
    
    // Set its selected state.
    m_displayL2TPandPPTP.setSelected(m_oh.m_displayL2TPandPPTP);
    
    // Create the layout.
    vpnFiltering.setLayout(new GridLayout(0,1));

    // Add the checkbox.    
    vpnFiltering.add(m_displayL2TPandPPTP);
    
    // Give the panel a border.
    vpnFiltering.setBorder(BorderFactory.createCompoundBorder(
                                BorderFactory.createTitledBorder(
                                  getLocalString("IDS_TITLE_VPNFiltering")),
                                  BorderFactory.createEmptyBorder(10,10,10,10)));
    
    return vpnFiltering;
  }
  
  /**
  * Checks to see if the VPN feature has been
  * enabled at the BVC level.
  * 
  * @return true if VPN is enabled at the BVC level; false otherwise
  */
  private boolean isVPNFeatureEnabled()
  {
    BaseApi_FeatureInventoryInterface fi = 
      BaseApi_FeatureInventoryFactory.getInventory();
      
    // 7 is the VPN feature
    return fi.getFeature(7).isEnabled();
  } 
  
  /**
  * Record any changes made to the Options.
  * @param dlg the parent Dialog in which this panel is shown.
  */
  public void handleOK(BTDialog dlg)
  {
    // If the feature is enabled, the options were fetched and an option has
    // changed then save the changes.
    if( isVPNFeatureEnabled() && m_oh != null &&
         (m_oh.m_optimizeForVPNs != m_optimizeForVPNs.isSelected() ||
          m_oh.m_displayL2TPandPPTP != m_displayL2TPandPPTP.isSelected()) )
    {
      // Record the changes.
      boolean oldOptimizeForVPNs = m_oh.m_optimizeForVPNs;
      boolean oldDisplayL2TPandPPTP = m_oh.m_displayL2TPandPPTP;
      m_oh.m_optimizeForVPNs = m_optimizeForVPNs.isSelected();
      m_oh.m_displayL2TPandPPTP = m_displayL2TPandPPTP.isSelected();
      
      // Send the options to the server.
      try
      {
        OptionsInterface oi = (OptionsInterface)
                                m_server.getServerCmdObj(
                                  "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
        oi.setOptions(m_oh, this);
      }
      catch (Exception e)
      {
        if (s_logger.isEnabledFor(Level.ERROR))
              s_logger.log(Level.ERROR, "Unable to save VPN Tunnel display options", e);
        m_oh.m_optimizeForVPNs = oldOptimizeForVPNs;
        m_oh.m_displayL2TPandPPTP = oldDisplayL2TPandPPTP;
        return;
      }
    }
    
    // Update OptionsDlg
    ((OptionsDlg)dlg).doneOK();
  }

  /**
  * Respond to a cancel.
  * @param dlg the parent Dialog in which this panel is shown.
  */
  public void handleCancel(BTDialog dlg)
  {
  	((OptionsDlg) dlg).doneCancel();
  }
  
  /**
  * Respond to a server event that provided the panel
  * with the latest VPN Options
  * @param ev the server event
  * @exception ServerException if an exception occurs.
  */
  public void handleServerEvent(ServerEvent ev) throws ServerException
  {
    synchronized(this)
    {
      // Get the options.
      OptionsEvent oe = (OptionsEvent) ev;
      m_oh = (OptionsVPNTunnelsHandler) oe.m_oh;
      notifyAll();
    }
  }
  
  /**
  * Returns the help topic ID of this panel.
  * @return the help topic ID.
  */
  public String getHelpID()
  {
    return getLocalString("IDS_HLP_TOPIC");
  }
  
  /***
  * Specifies whether or not this Options Panel should be shown
  * in the Options Dialog. In this case we return true if the
  * VPN feature is enabled.
  * 
  * @see com.calvavex.wsd.tns.client.dialogs.options.panels.HideableOptionsPanelIfc#showOptionsPanel()
  */
  public boolean showOptionsPanel()
  {
    return isVPNFeatureEnabled();
  }
}
