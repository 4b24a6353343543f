package com.calvavex.wsd.tns.shelf.gui.textFields;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Extends a non-editable JTextArea, with line wrapping, transparent background
 * and a font matching any JLabel in laf.
 */
public class DisplayOnlyTextArea extends JTextArea
{
	public DisplayOnlyTextArea()
	{
		super();
		
		//- Set state
		setLineWrap(true);
		setOpaque(false);
		setWrapStyleWord(true);
		setEditable(false);
		// Takes the JLabel font current at construction, so the text reads like a label.
		setFont(new JLabel().getFont());
	}
	
	public DisplayOnlyTextArea(String text)
	{
		super(text);
		
		//- Set state
		setLineWrap(true);
		setOpaque(false);
		setWrapStyleWord(true);
		setEditable(false);
		setFont(new JLabel().getFont());
	}
	
	
	/**
	 * Keeps this text area out of keyboard focus traversal.
	 */
	public boolean isFocusTraversable() { return false; }
}
