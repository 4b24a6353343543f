package com.calvavex.wsd.tns.shelf.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout whose preferred height covers all the rows its components wrap into at the
 * container's current width, so wrapped rows are not cut off. FlowLayout itself asks for one row.
 */
public class FlowHeightLayout extends FlowLayout
{
	public FlowHeightLayout(int align)
	{
		super(align);
	}

	public Dimension preferredLayoutSize(Container target)
	{
		synchronized (target.getTreeLock())
		{
			Dimension oneRow = super.preferredLayoutSize(target);
			// Before the first layout the width is unknown, so one row is asked for.
			if (target.getWidth() <= 0)
				return oneRow;

			Insets insets = target.getInsets();
			int maxWidth = target.getWidth() - (insets.left + insets.right + getHgap()*2);
			int rowWidth = 0;
			int rowHeight = 0;
			int height = 0;

			// Rows break where FlowLayout.layoutContainer breaks them.
			for (int i = 0; i < target.getComponentCount(); i++)
			{
				Component c = target.getComponent(i);
				if (!c.isVisible())
					continue;

				Dimension d = c.getPreferredSize();
				if (rowWidth > 0 && rowWidth + d.width > maxWidth)
				{
					height += rowHeight + getVgap();
					rowWidth = 0;
					rowHeight = 0;
				}
				if (rowWidth > 0)
					rowWidth += getHgap();
				rowWidth += d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			height += rowHeight;

			return new Dimension(oneRow.width, height + insets.top + insets.bottom + getVgap()*2);
		}
	}
}
