/*
 * Paints an etched border two pixels wide, with shadow lines on the top and left edges and
 * highlight lines on the bottom and right. Colors not passed in are derived from the component's
 * background on the first paint and kept afterwards.
 */
package com.calvavex.wsd.tns.client.map.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class StatusBorder extends AbstractBorder {

    protected Color m_highlight;
    protected Color m_shadow;

    public StatusBorder() {
    }

    public StatusBorder(Color highlight, Color shadow) {
	this.m_highlight = highlight;
	this.m_shadow = shadow;
    }

    public void paintBorder(Component c,
			    Graphics g,
			    int x,
			    int y,
			    int width,
			    int height)
    {
	Graphics g2d = g.create();
	
	// The derived colors are stored in the fields, so later paints reuse the first background even
	// if it changes.
	if(m_shadow == null)
	    m_shadow = c.getBackground().darker();
	if(m_highlight == null)
	    m_highlight = c.getBackground().brighter();

	if(g2d != null)
	    {
		try {
		    // Drawing on a translated copy lets lines use border-relative coordinates without
		    // altering the caller's Graphics.
		    g2d.translate(x, y);
		    g2d.setColor(m_shadow);
		    g2d.drawLine(0, 1, 0, height - 1);
		    g2d.drawLine(0, 0, width-1, 0);
		    g2d.setColor(m_highlight);
		    g2d.drawLine(1, height - 1, width-2, height - 1);
		    g2d.drawLine(width - 1, 0, width -1, height - 1);
		} finally {
		    g2d.dispose();
		}
	    }
    }

    public Insets getBorderInsets(Component c) {
	return new Insets(2, 2, 2, 2);
    }

    /**
     * Fills the given Insets in place and returns it.
     */
    public Insets getBorderInsets(Component c, Insets i) {
	i.top = 2;
	i.left = 2;
	i.bottom = 2;
	i.right = 2;
	return i;
    }

}
