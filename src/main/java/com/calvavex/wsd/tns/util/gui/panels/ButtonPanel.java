package com.calvavex.wsd.tns.util.gui.panels;

import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A right-aligned row of equal-size buttons. A click is reported to the listener as the button's
 * position in the label array.
 */
public class ButtonPanel extends JPanel
{
	/** Value passed to buttonFired() when the fired button is not one of this panel's buttons. */
	public static final int NOT_FOUND =-1;

	/** In the default, OK/Cancel/Help panel, the "OK" button. */
	public static final int OK =0;
	/** In the default, OK/Cancel/Help panel, the "Cancel" button. */
	public static final int CANCEL =1;
	/** In the default, OK/Cancel/Help panel, the "Help" button. */
	public static final int HELP =2;
	
	private JButton [] m_buttons;
	private int m_buttonCount;
	private ButtonPanelListener m_listener;
	
	/** The ButtonPanelResources resource bundle. */
	private ResourceBundle m_rb;
	
	public ButtonPanel(ButtonPanelListener listener)
	{
		// Must run before the labels are read below. Only this constructor opens the bundle; the
		// others leave m_rb null.
		openResourceBundle();
		
		/* Get "OK", "Cancel" and "Help" from the property file  */
		String [] stdButtons = {ResourceFormatter.get (m_rb, "okButton"),
				ResourceFormatter.get (m_rb, "cancelButton"), ResourceFormatter.get (m_rb, "helpButton")};
		createPanel (stdButtons, listener, null);
	}
	
	public ButtonPanel(String [] buttons, ButtonPanelListener listener, Dimension minimumButtonSize)
	{
		createPanel (buttons, listener, minimumButtonSize);
	}
	public ButtonPanel(String [] buttons, ButtonPanelListener listener)
	{
		this (buttons, listener, null);
	}
	private void createPanel (String [] buttons, ButtonPanelListener listener, Dimension minimumButtonSize)
	{
		m_buttonCount = buttons.length;
		m_buttons = new JButton [m_buttonCount];
		
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		setLayout (gridBag);

		m_listener = listener;
		
		// The empty box in column 0 takes all spare width (weightx 1.0), which pushes the buttons
		// to the right edge.
		cons.anchor = GridBagConstraints.EAST;
		cons.weightx = 1.0;
		cons.gridx = 0;
		cons.gridy = 0;
		Component box = Box.createHorizontalBox();
		add (box, cons);
		
		cons.weightx = 0.0;
		++cons.gridx;
		// One row with one column per button, so every button gets the same size, with 5 pixels
		// between them.
		JPanel buttonPanel = new JPanel (new GridLayout (1, m_buttonCount, 5, 0));
		add (buttonPanel, cons);
		
		for (int x = 0; x < m_buttonCount; ++x)
		{
			m_buttons [x] = new JButton (buttons [x]);
			if (minimumButtonSize != null)
			{
				m_buttons [x].setMinimumSize (minimumButtonSize);
			}
			
			buttonPanel.add (m_buttons [x]);
			m_buttons [x].addActionListener 
				(new ActionListener()
				{
					public void actionPerformed (ActionEvent e)
					{
						button_actionPerformed (e);
					}
				});
		}
		
		setBorder 
			(BorderFactory.createEmptyBorder (5, 5, 5, 5));
	}
	private void button_actionPerformed (ActionEvent e)
	{
		// Buttons are matched by identity. Any other source is reported as NOT_FOUND.
		JButton button = (JButton) e.getSource();
		for (int x = 0; x < m_buttonCount; ++x)
		{
			if (button == m_buttons [x])
			{
				m_listener.buttonFired (x);
				return;
			}
		}
		m_listener.buttonFired (NOT_FOUND);
	}
	 
	/** Opens the ButtonPanelResources resource bundle.
	 */
	private void openResourceBundle()
	{
		TaskResult r = new TaskResult();
		m_rb = ResourceHandler.getResourceHandler 
			("com/calvavex/wsd/tns/util/gui/panels/ButtonPanelResources", r);
	}
	
	/** Gets the button at the position specified.
	 * @return The button, or null if the position is out of range.
	 */
	public JButton getButtonAt (int pos)
	{
		// Positions outside 0 to length-1 give null instead of throwing.
		if (pos < m_buttons.length && pos >= 0)
			return m_buttons [pos];
		else
			return null;
	}
}
