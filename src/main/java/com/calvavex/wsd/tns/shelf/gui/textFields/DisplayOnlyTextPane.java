package com.calvavex.wsd.tns.shelf.gui.textFields;

import javax.swing.JTextPane;

/**
 * A non-editable text pane with a transparent background, for styled text that is shown only.
 */
public class DisplayOnlyTextPane extends JTextPane
{
	public DisplayOnlyTextPane()
	{
		super();
		setEditable(false);
		setOpaque(false);
	}
}
