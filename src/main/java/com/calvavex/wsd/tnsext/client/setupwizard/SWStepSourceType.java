/*
 * Wizard step that offers two options, live device (preselected) or existing backup. On leaving
 * the step, checkFields records in the setup data whether the selected option is the live-device
 * one, and the summary step later reads that flag to build its text.
 */
package com.calvavex.wsd.tnsext.client.setupwizard;

import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOption;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionList;
import com.calvavex.wsd.tns.shelf.gui.wizard.action.WizardOptionListPanel;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import javax.swing.BorderFactory;

/**
* Asks the user whether they want to apply settings from a live device
* or an existing device backup.
*/
public class SWStepSourceType extends WCWizardStep
{ 
  protected WizardOptionList      m_valueOptionList;
  protected WizardOption[]        m_valueOption;
    
  /**
   * Values carried by the two options; checkFields compares the selected option's getEnum result
   * with LIVE_DEVICE.
   */
  protected static final int LIVE_DEVICE = 1;
  protected static final int EXISTING_BACKUP = 2;

  public SWStepSourceType(SWSetupWizard wizard, SWSetupWizardData wizardData)
  {
    super(wizard, wizardData, "IDS_HLP_STEP2");

    setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
    setTitle(m_wizard.getString("IDS_SOURCE_TYPE_TITLE"));
    setLeadin(m_wizard.getString("IDS_SOURCE_TYPE_TEXT"));

    m_valueOptionList = new WizardOptionList( 1);

    m_valueOption = new WizardOption[2];
    // The live-device option starts selected, so the step can be passed without any input from the
    // user.
    m_valueOption[0] = new WizardOption(
      m_wizard.getString("IDS_LIVE_DEVICE"),
      "", LIVE_DEVICE, /*selected=*/true, null);
    m_valueOption[1] = new WizardOption(
      m_wizard.getString("IDS_EXISTING_DEVICE"),
      "", EXISTING_BACKUP, /*selected=*/false, null);

    for( int i = 0; i < m_valueOption.length; i++)
    {
      m_valueOptionList.addOption( m_valueOption[i]);
    }

    final WizardOptionListPanel panel = new WizardOptionListPanel( m_valueOptionList);
    panel.setBorder(
      BorderFactory.createEmptyBorder(20, 20, 0, 0));

    setActionPanel( panel);
  }
  
  public boolean checkFields()
  {
    // Only the first selected option is read; any value other than LIVE_DEVICE records the backup
    // path.
    WizardOption[] options = m_valueOptionList.getSelectedOptions();
    ((SWSetupWizardData)m_wizardData).setIsLiveDevice(
      options[0].getEnum() == LIVE_DEVICE);

    // No typed input parameters in this panel,
    // so there can be no errors.
    return true;
  }
    
  /**
   * Finish is never offered from this step.
   */
  public boolean finishValid()
  {
    return false;
  }
}
