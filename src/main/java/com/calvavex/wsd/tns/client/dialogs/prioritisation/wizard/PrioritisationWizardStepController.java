package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;

/**
 * Step controller base for the Prioritisation Wizard, which decides
 * which step to go to next (or the previous one).
 */
public class PrioritisationWizardStepController extends WizardStepController {
}
