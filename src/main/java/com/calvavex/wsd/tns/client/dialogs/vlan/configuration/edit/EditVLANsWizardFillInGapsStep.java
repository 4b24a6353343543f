/*
 * Builds the fill-in-gaps wizard step. The base step gets the title and help keys, the panel
 * shares the model, and the IDS_FILL_IN_GAPS_INTRO text is run through formatAppName before it
 * becomes the lead-in.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationWizardStep;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.ResourceBundle;

public class EditVLANsWizardFillInGapsStep extends VLANConfigurationWizardStep
{
    public EditVLANsWizardFillInGapsStep(EditVLANsModel model, ResourceBundle rb)
    {
        super(rb, "IDS_FILL_IN_GAPS_TITLE",
                "IDS_VLANConfigHelp",
                "IDS_EditVLANFillInGapsStepHelp");
        
        // Create the panel.
        setPanel(new EditVLANsWizardFillInGapsPanel(model, rb));
        
        String intro = SISystemInfo.getSystemInfo().formatAppName(
                            0,
                            rb.getString("IDS_FILL_IN_GAPS_INTRO"));
 
        setLeadin(intro);
    }
}
