package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationWizardStep;

import java.util.ResourceBundle;

//=========================================================================
//  class EditVLANsWizardSummaryStep
//
//! Summary step of the Edit VLAN wizard.
//-------------------------------------------------------------------------

class EditVLANsWizardSummaryStep extends VLANConfigurationWizardStep
{
    //
    //  Construction
    //

    public EditVLANsWizardSummaryStep(EditVLANsModel theModel,
                                      ResourceBundle theResources )
    {
        super(theResources, "IDS_SUMMARY_TITLE",
              "IDS_SUMMARY_LEADIN",
              "IDS_VLANConfigHelp", "IDS_EditVLANSummaryStepHelp");

        // The panel is given the same model as the earlier steps, so the summary shows their
        // choices.
        setPanel(new EditVLANsWizardSummaryPanel(theModel, theResources));
    }

    //! True if the next button should be made valid.
    public boolean nextValid()
    {
        // We never want next to be valid on the summary panel
        return false;
    }

    //! True if the finish button should be made valid.
    public boolean finishValid()
    {
        return true;
    }
}
