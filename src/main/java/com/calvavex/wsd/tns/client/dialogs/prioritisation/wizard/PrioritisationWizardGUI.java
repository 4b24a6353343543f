/*
 * Wraps the shared wizard dialog for the prioritisation wizard, passing each constructor argument
 * unchanged to WizardGUI, so the given controller decides the step order and the opening step.
 */
package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;

import java.awt.Frame;

/** 
 * The wizard dialog used by the Prioritisation Wizard.
 */
public class PrioritisationWizardGUI extends WizardGUI {

    public PrioritisationWizardGUI( Frame frame, int location, String title,
                    WizardStepController controller, int currentStep, 
                    int[] changeToSteps, boolean canFinish) {
        super( frame, location, title, controller, currentStep, changeToSteps, canFinish );
    }

}
