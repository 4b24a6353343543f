/*
 * Builds the discovery-type form: a "use defaults" check box above three mutually exclusive radio
 * buttons, each followed by a description label. The form is stacked in one grid-bag column and
 * pinned to the top of the panel. The check box's item listener switches the question, radios and
 * descriptions between enabled and disabled together. The fields are package-private, so the
 * wizard step in the same package reads and sets the check box and radio states directly when it
 * shows the step and when it stores the choice.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * <pre>
 *
 * Discovery Type -- applies to all of them at once    
 *       X Use discovery defaults.
 *       Discover:
 *           (*) Core devices only.
 *           ( ) All IP devices.
 *           ( ) All devices.
 *
 * </pre>
 */

public class DiscoWizDiscoveryOptionsPanel extends JPanel {

  // member data
  ResourceHandler m_bundle;

  /**
   * Only one of these three can be selected at a time. The wizard step maps the selected one to a
   * discovery type.
   */
  JRadioButton    m_coreDevicesRadio;
  JRadioButton    m_allDevicesWithIpRadio;
  JRadioButton    m_allDevicesRadio;

  /**
   * When checked, the listener disables every control below it. The step still reads whichever
   * radio stays selected and stores it along with the defaults flag.
   */
  JCheckBox       m_useDefaults;
  JLabel          m_question;

  JLabel          m_coreDevicesDescrText;
  JLabel          m_allDevicesWithIpDescrText;
  JLabel          m_allDeviceDescrText;

  DiscoWizDiscoveryOptionsPanel m_self = this;

  BVCFrame m_frame;

  DiscoData m_dd;

  /**
   * The whole component tree is built here, so every component field is non-null once the
   * constructor returns. The wizard step relies on this when it calls setEnabled and setSelected
   * before the panel is first shown.
   */
  public DiscoWizDiscoveryOptionsPanel(BVCFrame frame, DiscoData dd) {

    m_frame = frame;
    m_dd = dd;

    // get the resource bundle
    m_bundle = ResourceHandler.getResourceHandler ("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");

    // With BorderLayout, the wrapper is placed in NORTH below, so it keeps its preferred height at
    // the top instead of stretching to fill the step's area.
    setLayout( new BorderLayout() );

    // now houses all components
    initCenter();
  }



  /**
   * initialize the main blocks
   */
  protected void initCenter(){
    // Adding without a constraint puts the grid panel in this wrapper's CENTER region.
    JPanel center = new JPanel();
    center.setLayout( new BorderLayout() );
    center.setBorder( BorderFactory.createEmptyBorder(0,0,0,0) );

    center.add( getMainPanel() );

    add( center, BorderLayout.NORTH );
  }


  /**
   * fills in the center panel, with a grid bag layout
   */
  private JPanel getMainPanel(){
    JPanel centerPanel = new JPanel(new GridBagLayout());
    centerPanel.setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5) );


    // create components

    this.m_useDefaults = new JCheckBox(m_bundle.getString("IDS_BTN_DISCOWIZ_DiscoveryOptions_UseDefaults"));
    // Registered only on the check box. Programmatic setSelected calls also fire it when the state
    // actually changes.
    this.m_useDefaults.addItemListener( new CheckBoxActionListener() );

    this.m_question = new JLabel( m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoveryOptions_Question"));
    this.m_coreDevicesDescrText = new JLabel( m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoveryOptions_CoreDescription"));
    // Assigns the current look-and-feel's default label font, taken from a fresh JLabel.
    this.m_coreDevicesDescrText.setFont(new JLabel().getFont());

    this.m_allDevicesWithIpDescrText = new JLabel( m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoveryOptions_AllIpDescription"));
    this.m_allDevicesWithIpDescrText.setFont(new JLabel().getFont());

    this.m_allDeviceDescrText = new JLabel(m_bundle.getString("IDS_LABEL_DISCOWIZ_DiscoveryOptions_AllDescription"));
    this.m_allDeviceDescrText.setFont(new JLabel().getFont());
    // No radio is selected at construction. The wizard step's display logic selects one.
    this.m_coreDevicesRadio = new JRadioButton( m_bundle.getString("IDS_BTN_DISCOWIZ_DiscoveryOptions_Core"));
    this.m_allDevicesWithIpRadio = new JRadioButton( m_bundle.getString("IDS_BTN_DISCOWIZ_DiscoveryOptions_AllIp"));
    this.m_allDevicesRadio = new JRadioButton( m_bundle.getString("IDS_BTN_DISCOWIZ_DiscoveryOptions_All"));
    // add to a button to group the radio buttons
    ButtonGroup bg = new ButtonGroup();
    // The ButtonGroup enforces that one choice excludes the others.
    bg.add( this.m_coreDevicesRadio );
    bg.add( this.m_allDevicesWithIpRadio );
    bg.add( this.m_allDevicesRadio );


    // layout components

    // use defaults or not
    LayoutUtil.constrain(centerPanel, this.m_useDefaults, 0,0, 1,1, 	1, GridBagConstraints.NORTHWEST, 1.0,1.0,   5,5,15,10);

    // question discover ...
    LayoutUtil.constrain(centerPanel, this.m_question, 0,1, 1,1,   		 	0, GridBagConstraints.NORTHWEST, 0.0,0.0,   0,25,10,5);

    // Core radio
    LayoutUtil.constrain(centerPanel, this.m_coreDevicesRadio, 0,2,1,1,   	0, GridBagConstraints.NORTHWEST, 0.0,0.0,   0,25,0,10);

    // Core description
    LayoutUtil.constrain(centerPanel, this.m_coreDevicesDescrText, 0,3,1,1,   	1, GridBagConstraints.NORTHWEST, 0,0,   0,25,10,10);

    // IP radio
    LayoutUtil.constrain(centerPanel, this.m_allDevicesWithIpRadio, 0,4,1,1,   	0, GridBagConstraints.NORTHWEST, 0.0,0.0,   5,25,0,10);

    // IP description
    LayoutUtil.constrain(centerPanel, this.m_allDevicesWithIpDescrText, 0,5,1,1,   	1, GridBagConstraints.NORTHWEST, 0,0,   0,25, 10,10);

    // All radio
    LayoutUtil.constrain(centerPanel, this.m_allDevicesRadio, 0,6,1,1,   	0, GridBagConstraints.NORTHWEST, 0.0,0.0,   5,25,0,10);

    // All description
    LayoutUtil.constrain(centerPanel, this.m_allDeviceDescrText, 0,7,1,1,   	1, GridBagConstraints.NORTHWEST, 0,0,   0,25,10,10);

    // Rows run in order: check box, question, then a radio and its description for each of the
    // three types.
    return centerPanel;
  }


  /**
   * CheckBoxActionListener - action handler
   */
  protected class CheckBoxActionListener implements ItemListener {
    /**
     * Fires once for each selection change, whether checked or unchecked.
     */
    public void itemStateChanged (ItemEvent e) {
      Object item = e.getItem();

      // Only the use-defaults check box is handled here. Other item sources fall through and
      // change nothing.
      if ( item.equals (m_useDefaults) ) {
        // Unchecked means the user picks a type explicitly, so the question, the three radios and
        // their descriptions all become active.
        if (!m_useDefaults.isSelected()){
          // enable certain fields
          m_question.setEnabled(true);
          m_coreDevicesRadio.setEnabled(true);
          m_coreDevicesDescrText.setEnabled(true);
          m_allDevicesWithIpRadio.setEnabled(true);
          m_allDevicesWithIpDescrText.setEnabled(true);
          m_allDevicesRadio.setEnabled(true);
          m_allDeviceDescrText.setEnabled(true);     
        } else { // if it IS selected
          // disable whole bunch of others
          m_question.setEnabled(false);
          // Disabling the radios leaves their selection as it was, so a type remains selected
          // while defaults are in use.
          m_coreDevicesRadio.setEnabled(false);
          m_coreDevicesDescrText.setEnabled(false);
          m_allDevicesWithIpRadio.setEnabled(false);
          m_allDevicesWithIpDescrText.setEnabled(false);
          m_allDevicesRadio.setEnabled(false);
          m_allDeviceDescrText.setEnabled(false);  
        }

      } // end if m_useDefaults checkbox button
    } // end item state changed
  }

} // end class
