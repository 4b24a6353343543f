/*
 * Gives Swing buttons a uniform toolbar look: it hides or trims their text, fixes their size and
 * can show their border only while the pointer is over an enabled button. The size and text
 * settings are static and shared by all callers. They are read each time a button is customized,
 * so changing them affects only buttons customized afterwards.
 */
package com.calvavex.wsd.tns.util.gui.dialogs;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class CustomizeToolbar
{
	/**
	 * These public defaults are copied into the private fields once, at class initialisation;
	 * assigning them later does not change the values in use.
	 */
	public static int DEFAULT_BUTTON_WIDTH = 45;
	public static int DEFAULT_BUTTON_HEIGHT = 35;
	public static boolean DEFAULT_TEXT_VISIBLE = false;

	private static int m_buttonWidth = DEFAULT_BUTTON_WIDTH;
	private static int m_buttonHeight = DEFAULT_BUTTON_HEIGHT;
	private static boolean m_textVisible = DEFAULT_TEXT_VISIBLE;

	public static void setToolbarButtonDimensions(int width, int height)
	{
		m_buttonWidth = width;
		m_buttonHeight = height;
	}

	public static void setTextVisible(boolean visible)
	{
		m_textVisible = visible;
	}

	public static void customizeJButton(final JButton b)
	{
		// Passing zero for both sizes selects the shared size.
		customizeButton(b, 0, 0);
	}

	public static void customizeButton(final JButton b, int width, int height)
	{
		customizeButton(b, width, height, true);
	}

	public static void customizeButton(final AbstractButton b, int width, int height, final boolean mouseFocusBorderPainted)
	{
		// With text hidden the button shows only its icon. With text shown, a trailing "..." is
		// trimmed, e.g. "Open..." becomes "Open".
		if (!m_textVisible)
		{
			b.setText(null);
		}
		else
		{
			String buttonText = b.getText();

			if (buttonText.endsWith("..."))
			{
				buttonText = buttonText.substring(0, buttonText.length() - 3);
				b.setText(buttonText);
			}
		}

		b.setVerticalTextPosition(SwingConstants.BOTTOM);
		b.setHorizontalTextPosition(SwingConstants.CENTER);

		// Removes the keyboard bindings registered on the button.
		b.resetKeyboardActions();

		Dimension d;

		// Either value being zero selects both shared values, e.g. (60, 0) gives 45 by 35 with the
		// defaults.
		if (height == 0 || width == 0)
			d = new Dimension(m_buttonWidth, m_buttonHeight);
		else
			d = new Dimension(width, height);

		// Setting the preferred, minimum and maximum sizes to the same value keeps layout managers
		// that honour them from resizing the button.
		b.setPreferredSize(d);
		b.setMinimumSize(d);
		b.setMaximumSize(d);

		//this code will make the borders visible on mouse over
		//and invisible on mouse out

		//also ignore it if we've said we don't want the border painted on mouse over
		if (mouseFocusBorderPainted)
		{
			// The border starts hidden and is shown only on hover. Each call adds fresh listeners
			// to the button.
			b.setBorderPainted(false);
			b.setFocusPainted(false);

			b.addMouseListener(new MouseListener()
			{
				public void mousePressed(MouseEvent e) {}
				public void mouseReleased(MouseEvent e) {}
				public void mouseClicked(MouseEvent e) {}

				public void mouseEntered(MouseEvent e)
				{
					AbstractButton jb = (AbstractButton)e.getSource();

					// Disabled buttons ignore hover, so their border stays hidden.
					if (!jb.isEnabled()) return;

					jb.setBorderPainted(true);
				}

				public void mouseExited(MouseEvent e)
				{
					AbstractButton jb = (AbstractButton)e.getSource();

					if (!jb.isEnabled()) return;

					jb.setBorderPainted(false);
				}
			}
			);

			//when the buttons go disabled, the border disappears
			b.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					if (evt == null) return;

					Object source = evt.getSource();

					if (source == null) return;

					String property = evt.getPropertyName();

					//have we changed enabled?
					if (property.equals("enabled"))
					{
						Boolean enabled = (Boolean)evt.getNewValue();

						//if the new value is not enabled, then we shouldn't be painted
						if (!enabled.booleanValue())
						{
							// This is needed because mouseExited ignores disabled buttons, so a
							// button disabled while hovered would otherwise keep its border.
							AbstractButton button = (AbstractButton)source;
							button.setBorderPainted(false);
						}
					}
				}
			}
			);
		}
	}
}
