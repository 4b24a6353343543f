package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationWizardStep;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.ResourceBundle;

/**
 * Wizard step which shows the ports that need to be manually configured.
 * 
 */
class EditVLANsWizardManualConfigStep extends VLANConfigurationWizardStep
{
    public EditVLANsWizardManualConfigStep(EditVLANsModel model, ResourceBundle rb)
    {
        super(rb, "IDS_MANUAL_CONFIG_TITLE",
                "IDS_VLANConfigHelp",
                "IDS_EditVLANManualConfigStepHelp");
        
        // Create the panel.
        setPanel(new EditVLANsWizardManualConfigPanel(model, rb));

        String intro = SISystemInfo.getSystemInfo().formatAppName(
                            0,
                            rb.getString("IDS_MANUAL_CONFIG_INTRO"));
        
        setLeadin(intro);
    }
    
    
    /**
     * Nothing is prepared before display; the panel is refreshed from the model in startActions
     * instead.
     */
    public void beforeDisplay() {}
    
    public void startActions()
    {
        // If the controlled devices in the model have changed then the 
        // ports in this panel will need to reflect that.
        getPanel().initialiseFromModel();
    }
}
