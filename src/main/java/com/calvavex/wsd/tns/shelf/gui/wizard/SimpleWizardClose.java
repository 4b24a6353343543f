package com.calvavex.wsd.tns.shelf.gui.wizard;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Window listener that turns the close button into a wizard cancel, so closing follows the same
 * path as Cancel.
 */
public class SimpleWizardClose extends WindowAdapter
{
    private static Logger s_logger = 
        Logger.getLogger(SimpleWizardClose.class.getName());

    private WizardGUI m_wizard;

    /**
     * Creates a new instance of SimpleWizardClose defaulted to the specified wizard
     *
     * @param wizard the wizard to listen to the close x to
     */
    public SimpleWizardClose(WizardGUI wizard)
    {
	// The guard skips the log call when debug is off.
	if (s_logger.isEnabledFor(Level.DEBUG))
	{
	    s_logger.log(Level.DEBUG,
			 "Constructing a SimpleWizardClose");
	}
	m_wizard = wizard;
    }

    public void windowClosing(WindowEvent e)
    {
	if (s_logger.isEnabledFor(Level.DEBUG))
	{
	    s_logger.log(Level.DEBUG,
			 "x clicked on WizardGUI");
	}
	m_wizard.doCancel();
    }
    
}
