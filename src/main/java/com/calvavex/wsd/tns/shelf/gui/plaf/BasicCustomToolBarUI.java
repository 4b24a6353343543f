package com.calvavex.wsd.tns.shelf.gui.plaf;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * Tool bar UI whose floating window is owned by a given frame, so the toolbar floats above that
 * frame rather than above the toolbar's current window. The floating window is kept so the owner
 * can place it and read back where it was.
 */
public class BasicCustomToolBarUI extends BasicToolBarUI
{
	private Frame m_floatingWindowOwner;
	private Window m_floatingWindow;

	/**
	 * Sets the frame that owns the floating window. It must be set before the toolbar first floats.
	 */
	public void setFloatingWindowOwner(Frame owner)
	{
		m_floatingWindowOwner = owner;
	}

	/**
	 * @return the floating window, or null if the toolbar has never floated.
	 */
	public Window getFloatingWindow()
	{
		return m_floatingWindow;
	}

	/**
	 * @return where the floating window was last on screen, also after it was docked and hidden;
	 * null if the toolbar has never floated.
	 */
	public Point getFloatingWindowLastLocationOnScreen()
	{
		// A top level window's location is in screen coordinates and is kept while it is hidden.
		return (m_floatingWindow == null) ? null : m_floatingWindow.getLocation();
	}

	protected RootPaneContainer createFloatingWindow(JToolBar toolbar)
	{
		JDialog dialog = new JDialog(m_floatingWindowOwner, toolbar.getName(), false)
		{
			// The window takes the size of its contents again whenever they change, such as when
			// the toolbar, hidden while the window was first packed, is shown.
			protected JRootPane createRootPane()
			{
				return new JRootPane()
				{
					private boolean m_packing;

					public void validate()
					{
						super.validate();
						if (!m_packing)
						{
							m_packing = true;
							pack();
							m_packing = false;
						}
					}
				};
			}
		};
		dialog.getRootPane().setName("ToolBar.FloatingWindow");
		dialog.setResizable(false);
		// Closing the window docks the toolbar again.
		dialog.addWindowListener(createFrameListener());
		m_floatingWindow = dialog;
		return dialog;
	}
}
