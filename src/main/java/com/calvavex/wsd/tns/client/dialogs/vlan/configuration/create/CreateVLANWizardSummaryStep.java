package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationWizardStep;

import java.util.ResourceBundle;

/**
 * Wizard step for the last step in the Create VLAN wizard. This step
 * displays a summary of the changes that will be made.
 */
class CreateVLANWizardSummaryStep extends VLANConfigurationWizardStep 
{    
    /**
     * Constructor.
     * 
     * @param rb The resource bundle from which we can pick up strings.
     */
    public CreateVLANWizardSummaryStep(CreateVLANModel model,
                ResourceBundle rb) {
        super(rb, "IDS_SUMMARY_TITLE", "IDS_SUMMARY_LEADIN",
                "IDS_VLANConfigHelp", "IDS_SummaryStepHelp");
        setPanel(new CreateVLANWizardSummaryPanel(model, rb));
    }

    /**
     * This is the last step, so there is never a next step.
     */
    public boolean nextValid() {
        return false;
    }

    /**
     * The summary panel always validates, so Finish is always allowed from this step.
     */
    public boolean finishValid() {
        return true;
    }
}
