package com.calvavex.wsd.tns.util.gui.listener;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is a listener for keyboard modifier keys. Modifier keys are special keystrokes
 * that modify the function of another keystroke. This listener allows the caller to specifically
 * specify a list of keystrokes (a list of KeyEvent keyCodes) it is interested in and when those
 * keystrokes are hit with the specifed modifier mask (ie - shift, control, alt, etc...) then clear
 * the modifiers. This listener should only be used in very controlled environments. You could
 * create one listener for CTRL-SPACE and another for SHIFT-SPACE listening for the same keyCode.
 */
public class ModifierRemovalKeyListener extends KeyAdapter
{
	/**
	 * The keyCodes that should be processed.
	 */
	private ArrayList m_keysToModify;

	/**
	 * The combination of masks to clear.
	 */
	private int m_maskToRemove = 0;

	/**
	 * Constructor.
	 *
	 * @param keysToModify This listener will process the keystrokes specified in this list.
	 * @param maskToRemove When an event is found that has all of these modifiers,
	 * the modifiers will be removed.
	 */
	public ModifierRemovalKeyListener(ArrayList keysToModify, int maskToRemove)
	{
		// Elements must be Integer key codes, or keyPressed throws ClassCastException. The list is
		// kept by reference, so later edits by the caller change which keys match.
		m_keysToModify = keysToModify;
		m_maskToRemove = maskToRemove;
	}

	/**
	 * Searches for the keyCode in the <code>keysToModify</code> list. Look at the keystroke modifiers.
	 * If they contain all of the <code>maskToRemove</code>, the event is consumed
	 * and another event is dispatched with the same data except for 0 modifiers.
	 *
	 * @param e The event that we are interested in.
	 */
	public void keyPressed(KeyEvent e)
	{
		// Get the event modifiers...
		int modifiers = e.getModifiers();

		// Check to see if the modifiers match the mask to remove.
		if ((modifiers & m_maskToRemove) == m_maskToRemove)
		{
			// Loop through and search for the code of interest.
			Iterator iter = m_keysToModify.iterator();
			// Reached only when every bit of m_maskToRemove is set. Extra modifiers are allowed:
			// with mask 2 and modifiers 3, 3 & 2 == 2 matches.
			while (iter.hasNext())
			{
				// A key code listed twice consumes and re-dispatches the same event twice.
				Integer keyCode = (Integer) iter.next();
				if (e.getKeyCode() == keyCode.intValue())
				{
					// The event is there, consume it.
					e.consume();

					// Now fire a new event with cleared modifiers.
					KeyEvent modifiedEvent = new KeyEvent(e.getComponent(), e.getID(), e.getWhen(), 0, e.getKeyCode());
					// The new event carries modifiers 0, so it passes the mask check again only
					// when m_maskToRemove is 0.
					e.getComponent().dispatchEvent(modifiedEvent);
				}
			}
		}
	}
}
