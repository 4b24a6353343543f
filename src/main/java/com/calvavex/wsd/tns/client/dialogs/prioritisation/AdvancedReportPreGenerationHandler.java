/*
 * Asks the user to confirm, through an OK/Cancel dialog with a localized message, whether report
 * generation should go ahead, and returns the answer as a boolean.
 */
package com.calvavex.wsd.tns.client.dialogs.prioritisation;

import com.calvavex.wsd.tns.server.tools.reporter.ReporterPreGenerationUserIfc;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;

public class AdvancedReportPreGenerationHandler implements ReporterPreGenerationUserIfc
{
    /**
     * Shared by every instance; the IDS_PRE_REPORT message is read from this bundle each time the
     * method runs.
     */
    private static ResourceHandler s_resourceBundle = 
        ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.prioritisation.AdvancedReportPreGeneration");

    public boolean preReportGenerationAction(Component parent)
    {
        boolean launchReport = false;
        
        // Any choice other than OK leaves launchReport false.
        int userChoice = OptionPane.showConfirmDialog(parent,s_resourceBundle.getString("IDS_PRE_REPORT") , OptionPane.OK_CANCEL_OPTION);
        
        // 0 is the confirming choice
        if (userChoice == OptionPane.OK_OPTION )
        {
            launchReport = true;
        }
        
        return launchReport;
    }

}
