package com.calvavex.wsd.tns.shelf.gui.textFields;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The look and feel's text field border drawn on chosen sides only. Fields placed side by side,
 * such as the parts of an IP address, then look like one field: the first draws no right edge,
 * the middle ones only top and bottom, the last no left edge.
 */
public class CompoundFieldBorder implements Border
{
	private boolean m_top;
	private boolean m_left;
	private boolean m_bottom;
	private boolean m_right;

	/**
	 * Each argument says whether that side is drawn.
	 */
	public CompoundFieldBorder(boolean top, boolean left, boolean bottom, boolean right)
	{
		m_top = top;
		m_left = left;
		m_bottom = bottom;
		m_right = right;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Border border = UIManager.getBorder("TextField.border");
		Insets in = border.getBorderInsets(c);
		int top = m_top ? 0 : in.top;
		int left = m_left ? 0 : in.left;
		int bottom = m_bottom ? 0 : in.bottom;
		int right = m_right ? 0 : in.right;

		// The whole border is painted with the sides left out pushed past the clip.
		Graphics cg = g.create(x, y, width, height);
		border.paintBorder(c, cg, -left, -top, width + left + right, height + top + bottom);
		cg.dispose();
	}

	public Insets getBorderInsets(Component c)
	{
		Insets in = UIManager.getBorder("TextField.border").getBorderInsets(c);
		return new Insets(m_top ? in.top : 0, m_left ? in.left : 0,
				m_bottom ? in.bottom : 0, m_right ? in.right : 0);
	}

	public boolean isBorderOpaque()
	{
		return false;
	}
}
