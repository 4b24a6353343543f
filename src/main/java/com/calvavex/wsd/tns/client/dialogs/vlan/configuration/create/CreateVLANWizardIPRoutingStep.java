/*
 * Wizard step that supplies the title, intro question and help resource keys for the IP routing
 * page and shows a CreateVLANWizardIPRoutingPanel bound to the shared wizard model.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationWizardStep;

import java.util.ResourceBundle;

public class CreateVLANWizardIPRoutingStep extends VLANConfigurationWizardStep {
    
    /**
     * Constructs the IP Routing Step of the Create VLAN Wizard
     */
    public CreateVLANWizardIPRoutingStep(CreateVLANModel model, ResourceBundle rb) {
        super(rb, "IDS_IP_ROUTING_TITLE", "IDS_IP_ROUTING_INTRO_QUESTION", "IDS_VLANConfigHelp", "IDS_IPRoutingHelp");
        setPanel(new CreateVLANWizardIPRoutingPanel(model,rb));
    }
    
}
