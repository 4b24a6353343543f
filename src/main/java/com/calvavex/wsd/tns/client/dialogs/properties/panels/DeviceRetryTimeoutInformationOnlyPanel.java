package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A retry/timeout panel that only shows an informational message instead of
 * editable settings.
 */
public class DeviceRetryTimeoutInformationOnlyPanel extends
  DeviceRetryTimeoutOptionsPanel
{
  /**
   * Text component to display to the user.
   */
  private JTextArea m_text;

  /**
   * Flag to control what type of panel to display. True will mean that we will
   * display a message saying that the items are all unmanaged. False indicates
   * that the devcies are a mixture of managed, MAC, and other items.
   */
  private boolean   m_allUnmanaged;

  /**
   * Constructor.
   * @param pd PropertyDialog that controls this custom panel.
   * @param allUnmanaged Flag to control whether or not what message to use.
   */
  public DeviceRetryTimeoutInformationOnlyPanel(PropertiesDialog pd, CustomPropertiesInterface cpi,
    boolean allUnmanaged)
  {
    // m_text is still null while the superclass constructor runs; it is set only in the body
    // below.
    super(pd, cpi);

    m_allUnmanaged = allUnmanaged;

    /*
     * Create the label we are trying to display
     */

    if (m_allUnmanaged)
    {
      m_text = new JTextArea(
        getLocalString("IDS_LABEL_PROPERTIES_AllUnmanaged"));
    }
    else
    {
      // The single element fills the {0} placeholder in the localized message.
      Object[] params = new Object[1];
      // Ensures that the correct NetPoint name appears throughout the GUI.
      params[0] = SISystemInfo.getSystemInfo().getAppName(2);
      
      m_text = new JTextArea(MessageFormat.format(
        getLocalString("IDS_LABEL_PROPERTIES_MULTISEL_CantShow"), params));
    }

    // Word wrapping, no background, no editing and the default label font make the text area read
    // like a label that wraps.
    m_text.setWrapStyleWord(true);
    m_text.setLineWrap(true);
    m_text.setOpaque(false);
    m_text.setEditable(false);
    m_text.setFont(new JLabel().getFont());

    // Runs last because getRetryTimeoutOptionsFrame places m_text, which must already be created
    // and configured.
    constructGui();
  }

  /**
   * Get the JPanel containing the retryTimeout widgets.
   * @return Panel containing the informational message.
   */
  protected JPanel getRetryTimeoutOptionsFrame()
  {
    JPanel centerPanel = new JPanel(new GridBagLayout());

    centerPanel.setBorder(BorderFactory.createCompoundBorder(
    BorderFactory.createTitledBorder(
        getLocalString("IDS_FRAME_TITLE_PROPERTIES_RetryTimeout_frameDevice")),
    BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    // Horizontal fill with weightx 1 lets the text area take the panel's width, so its lines wrap
    // to fit.
    LayoutUtil.constrain(centerPanel, m_text, 0, 0, 
      5, 1,
      GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1, 0,
      5, 5, 20, 10);

    return centerPanel;
  }

  /**
   * Updates the panel with the information for the given item.
   * @param items List of list items.
   */
  @Override
  public void updatePanelWithData(DRItemInfo[] items)
  {
    // Nothing to do here.
  }

  /**
   * Updates any user defined information in the custom panel based on the
   * event that was the source. This panel only displays a message, so this is
   * a no-operation.
   * @param items List of list items.
   */
  @Override
  public void updateCustomInfo(DRItemInfo[] items)
  {
    // Cannot update any of the information so this panel is a no op for this
    // function.
  }
  
  /***************************************************************************
   * Get the topic information.
   * 
   * @return The help text topic to jump to.
   **************************************************************************/
  @Override
  public String getHelpID()
  {
    // The help topic matches the message chosen in the constructor.
    if (m_allUnmanaged)
    {
      return getLocalString("IDS_HLP_UnmanagedDevice");
    }
    else
    {
      return getLocalString("IDS_HLP_MixedDevice");
    }
  }
}
