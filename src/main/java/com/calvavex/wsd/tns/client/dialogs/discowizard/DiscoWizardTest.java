package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

/**
 * Standalone launcher that opens the discovery wizard after logging is configured.
 */
public class DiscoWizardTest {


    public void go() {

        // Builds the dialog with both arguments null.
        new DiscoWizardDlg(null, null);        
    }

	/**
	 * Runs the discovery wizard standalone.
	 */
	public static void main(String[] args) {
		// Enable logging
		LoggingConfigurator.getInstance().initialiseLogging();	
		// start test 
		new DiscoWizardTest().go();
	}

}
