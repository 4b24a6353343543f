/*
 * Builds the gap-filling step of the create-VLAN wizard around a panel bound to the shared model.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationWizardStep;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.ResourceBundle;

/**
* WizardStep for VLAN configuration wizard
*/
public class CreateVLANWizardFillInGapsStep extends VLANConfigurationWizardStep {
    public CreateVLANWizardFillInGapsStep(CreateVLANModel model, ResourceBundle rb) {
        // Unlike the edit-ports step, no intro key is passed here; instead the intro text is
        // formatted with formatAppName and set as the lead-in below.
        super(rb, "IDS_FILL_IN_GAPS_TITLE",
              "IDS_VLANConfigHelp", "IDS_FillInGapsHelp");

        setPanel(new CreateVLANWizardFillInGapsPanel(model, rb));

        // Set the leadin on this panel
        String leadin = SISystemInfo.getSystemInfo().formatAppName(0,
                                                                   rb.getString("IDS_FILL_IN_GAPS_INTRO"));
        setLeadin(leadin);
    }
}
