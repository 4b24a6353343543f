package com.calvavex.wsd.tns.shelf.gui.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Check box icon for the third (tristate) state, drawn in the Windows style: a sunken box with a
 * grey fill and a grey check mark.
 */
public class WindowsTristateCheckBoxIcon implements Icon, Serializable
{
	private static final int SIZE = 13;

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Sunken border: dark on the top and left, light on the bottom and right.
		g.setColor(UIManager.getColor("controlShadow"));
		g.drawLine(x, y, x+11, y);
		g.drawLine(x, y+1, x, y+11);
		g.setColor(UIManager.getColor("controlDkShadow"));
		g.drawLine(x+1, y+1, x+10, y+1);
		g.drawLine(x+1, y+2, x+1, y+10);
		g.setColor(UIManager.getColor("controlLtHighlight"));
		g.drawLine(x+12, y, x+12, y+12);
		g.drawLine(x, y+12, x+11, y+12);
		g.setColor(UIManager.getColor("controlHighlight"));
		g.drawLine(x+11, y+1, x+11, y+11);
		g.drawLine(x+1, y+11, x+10, y+11);

		// The grey fill and grey check tell the third state apart from a plain selected box.
		g.setColor(UIManager.getColor("control"));
		g.fillRect(x+2, y+2, 9, 9);
		Color check = UIManager.getColor("controlShadow");
		g.setColor(c.isEnabled() ? check.darker() : check);
		for (int i = 0; i < 3; i++)
		{
			g.drawLine(x+3, y+5+i, x+5, y+7+i);
			g.drawLine(x+5, y+7+i, x+9, y+3+i);
		}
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
