package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The ResultsStep Class.
 * <br><br>
 * This class is part of the Prioritisation Wizard.  It is a closing step on
 * which the "Back", "Next" and "Finish" buttons are disabled.  The wizard shows
 * it after a network analysis that found no device it can configure, and it
 * says so.
 */
public class ResultsStep extends PrioritisationWizardStep {
  private static final String HELP_TOPIC_ID = "IDS_HLP_ResultsStep";
  
  private PrioritisationWizard m_wizard;
  

  // ****************************************************************
  // Constructors
  // ****************************************************************

  public ResultsStep(PrioritisationWizard wizard, ResourceBundle bundle,
                     String name, String description, ImageIcon imageIcon) {
    // Construct the super class
    super(bundle, name, description, imageIcon, 1);

    // Assign members
    m_wizard = wizard;
    
    // Set up the panel with the result of the analysis
    JPanel panel = new JPanel(new GridBagLayout());
    DisplayOnlyTextArea results = new DisplayOnlyTextArea(SISystemInfo.getSystemInfo().formatAppName(
      0, m_bundle.getString("IDS_LABEL_PRIOWIZARD_ResultsNoDevicesText")));
    results.setBorder(BorderFactory.createEmptyBorder(1, 3, 0, 0));
    LayoutUtil.constrain(panel, results, 0, 0, 1, 1, GridBagConstraints.BOTH,
                         GridBagConstraints.NORTHWEST, 1.0, 1.0, 10, 0, 0, 0);
    setActionPanel(panel);
    
  }  // Constructor: ResultsStep(PrioritisationWizard, ResourceBundle, String, String, ImageIcon)

  
  // ****************************************************************
  // Interface methods and subclass overrides
  // ****************************************************************

  // Returns the help topic for this step
  public String getHelpTopicName() {
    return m_bundle.getString(HELP_TOPIC_ID);
    
  }  // Override: getHelpTopicName()


  /**
   * Be sure the "Back" button is disabled if it has been enabled.
   *
   * @return False.
   *
   * Overrides PrioritisationWizardStep.backValid(...)
   */
  public boolean backValid() {
    return false;
    
  }  // backValid()
  
  
  /**
   * Be sure the "Next" button is disabled if it has been enabled.
   *
   * @return False.
   *
   * Overrides PrioritisationWizardStep.nextValid(...)
   */
  public boolean nextValid() {
    return false;
    
  }  // nextValid()

  /**
   * Be sure the "Finish" button is disabled if it has been enabled.
   *
   * @return False.
   *
   * Overrides PrioritisationWizardStep.finishValid(...)
   */
  public boolean finishValid() {
    // Back, Next and Finish all return false here, so Cancel is the only one of the four buttons
    // left enabled on this step.
    return false;
    
  }  // finishValid()

  
  /**
   * The "Cancel" button takes the focus on this step.
   *
   * @return True.
   *
   * Overrides PrioritisationWizardStep.cancelWantsFocus(...)
   */
  public boolean cancelWantsFocus() {
    // Cancel gets the focus because it is the only one of the four buttons this step leaves
    // usable.
    return true;
    
  }  // cancelWantsFocus()

}  // Class: ResultsStep
