package com.calvavex.wsd.tns.shelf.gui.wizard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Key listener that cancels the wizard when Escape is pressed.
 */
public class SimpleWizardEscListener extends KeyAdapter
{
    private static Logger s_logger = 
        Logger.getLogger(SimpleWizardEscListener.class.getName());

    private WizardGUI m_wizard;

    /**
     * Creates a new instance of SimpleEscListener defaulted to the specified wizard
     *
     * @param wizard the wizard to listen to the escape key on
     */
    public SimpleWizardEscListener(WizardGUI wizard)
    {
	if (s_logger.isEnabledFor(Level.DEBUG))
	{
	    s_logger.log(Level.DEBUG,
			 "Constructing a SimpleEscListener");
	}
	m_wizard = wizard;
    }

    public void keyPressed(KeyEvent e)
    {
        char c = e.getKeyChar();
        e.getComponent();

	// Compares the key char with the key code, which works because Escape's character and
	// VK_ESCAPE are both 27.
	if (c == KeyEvent.VK_ESCAPE)
        {
	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG,
			     "Esc key pressed");
	    }
            // Marks the event handled before cancelling.
            e.consume();
	    m_wizard.doCancel();
        }
    }
    
}
