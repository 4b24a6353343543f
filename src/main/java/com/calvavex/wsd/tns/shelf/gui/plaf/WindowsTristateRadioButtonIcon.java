package com.calvavex.wsd.tns.shelf.gui.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Radio button icon for the third (tristate) state, drawn in the Windows style: a sunken circle
 * with a grey fill and a grey dot.
 */
public class WindowsTristateRadioButtonIcon implements Icon, Serializable
{
	private static final int SIZE = 12;

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(UIManager.getColor("control"));
		g.fillOval(x+1, y+1, SIZE-2, SIZE-2);

		// Sunken edge: dark on the upper left half, light on the lower right half.
		g.setColor(UIManager.getColor("controlShadow"));
		g.drawArc(x, y, SIZE-1, SIZE-1, 45, 180);
		g.setColor(UIManager.getColor("controlLtHighlight"));
		g.drawArc(x, y, SIZE-1, SIZE-1, 225, 180);

		Color dot = UIManager.getColor("controlShadow");
		g.setColor(c.isEnabled() ? dot.darker() : dot);
		g.fillOval(x+4, y+4, 4, 4);
	}

	public int getIconWidth()
	{
		return SIZE;
	}

	public int getIconHeight()
	{
		return SIZE;
	}
}
