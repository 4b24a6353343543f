/*
 * A JPanel that a JScrollPane can scroll, answering the Scrollable queries either through a
 * delegate Scrollable set with setScrollable or, when none is set, from the scroll bars of the
 * nearest enclosing JScrollPane. The viewport size it reports is always the panel's preferred
 * size. Without a delegate, the panel never stretches to the viewport's width or height.
 */
package com.calvavex.wsd.tns.shelf.gui.panels;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * a JPanel which holds other components and can be scrolled;
 * scrolling behaviour can be delegated to another Scrollable
 */
public class ScrollablePanel
  extends JPanel
  implements Scrollable
{
    /**
     * Optional delegate; while it is null, increments come from the enclosing scroll pane's bars
     * and both tracking methods return false.
     */
    private Scrollable m_scroller = null;

    public ScrollablePanel()
    {
        super();
    }
    public ScrollablePanel(LayoutManager l)
    {
        super(l);
    }
    public ScrollablePanel(boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
    }
    public ScrollablePanel(LayoutManager l, boolean isDoubleBuffered)
    {
        super(l, isDoubleBuffered);
    }

    public void setScrollable(Scrollable s)
    {
        m_scroller = s;
    }
    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        // Without a delegate, the value is the unit increment already configured on the scroll bar
        // of the same orientation in the enclosing scroll pane.
        if (m_scroller == null)
        {
            JScrollBar p = getScrollBar(orientation);
            if (p != null)
            {
                return p.getUnitIncrement();
            }
        }
        return m_scroller.getScrollableUnitIncrement(visibleRect, orientation, direction);
    }
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        // Same lookup as for the unit increment, but reading the bar's block increment.
        if (m_scroller == null)
        {
            JScrollBar p = getScrollBar(orientation);
            if (p != null)
            {
                return p.getBlockIncrement();
            }
        }
        return m_scroller.getScrollableBlockIncrement(visibleRect, orientation, direction);
    }
    public boolean getScrollableTracksViewportWidth()
    {
        if (m_scroller == null)
        {
            return false;
        }
        return m_scroller.getScrollableTracksViewportWidth();
    }
    public boolean getScrollableTracksViewportHeight()
    {
        if (m_scroller == null)
        {
            return false;
        }
        return m_scroller.getScrollableTracksViewportHeight();
    }

    private JScrollBar getScrollBar(int orientation)
    {
        JScrollPane p = getScrollPane(this);
        if (p != null)
        {
            // Any orientation other than SwingConstants.HORIZONTAL gets the vertical bar.
            return orientation == SwingConstants.HORIZONTAL ? p.getHorizontalScrollBar() : p.getVerticalScrollBar();
        }
        return null;
    }
    /**
     * Walks up the parent chain from c until some parent is a JScrollPane, so the panel may sit
     * inside a viewport or other wrappers. A component with no parent ends the walk with null.
     */
    private JScrollPane getScrollPane(Component c)
    {
        if (c == null)
        {
            return null;
        }
        if (c.getParent() instanceof JScrollPane)
        {
            return (JScrollPane)c.getParent();
        }
        return getScrollPane(c.getParent());
    }
}
