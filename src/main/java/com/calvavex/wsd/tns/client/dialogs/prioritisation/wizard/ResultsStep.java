package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * The ResultsStep Class.
 * <br><br>
 * This class is part of the Prioritisation Wizard.  It is a closing step on
 * which the "Back", "Next" and "Finish" buttons are disabled.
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
