package com.calvavex.wsd.tns.util.gui.panels;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This panel holds radio buttons with optional alignment components on the right side. The 
 * purpose of the panel is to show a list of items which may be activated or deactivated, 
 * but with association to some default settings which can be overridden. For example, a
 * simple radio button may show the option for putting a document in a tab of a notebook.
 * One may choose to use the default looks and preferences for this document, or one
 * may choose to override the default settings, like the width and height. A combo
 * box could then be used to select the textbox choices.
 * 
 * <p>Therefore, the idea for this panel is for each radio button "rule" to align with 
 * either a secondary "choice-making" component, or simply a placeholder if the option
 * is too simple to use anything else. 
 */
public class RadioOptionPanel extends JPanel implements ActionListener
{
	/** Possible return value for getSelectedOption(), meaning that no option is selected. */
	public static final int NOT_FOUND =-1;
	
	/**
	 * The group keeps at most one button selected. None is selected until a click or selectOption.
	 */
	private ButtonGroup m_bg;
	private JRadioButton [] m_options;
	private JComponent [] m_controls;
	private int m_optionCount;
	
	/** Creates a vertically aligned radio button panel, with no controls to the right
	 * of the radio buttons.
	 */
	public RadioOptionPanel (String [] options)
	{
		m_optionCount = options.length;
		
		m_options  = new JRadioButton [m_optionCount];
		m_controls = new JComponent [m_optionCount];

		setLayout (new GridLayout (m_optionCount, 1));
		m_bg = new ButtonGroup();
		
		for (int x = 0; x < m_optionCount; ++x)
		{
			m_options [x] = new JRadioButton (options [x]);
			m_bg.add (m_options [x]);
			add (m_options [x]);
		}
	}
	
	/** Creates a vertically aligned radio button panel, with the controls array
	 * holding the controls that will be aligned with the radio buttons appearing 
	 * to their left.
	 * @param options An array of radio button labels.
	 * @param controls An array of components to be right aligned
	 * with the radio button controls to their left. A position in this array 
	 * can be null to leave that position empty.
	 */
	public RadioOptionPanel (String [] options, JComponent [] controls)
	{
		m_optionCount = options.length;
		
		m_options  = new JRadioButton [m_optionCount];
		m_controls = new JComponent [m_optionCount];

		// Cells fill row by row, so adding the button and then its control puts the control to the
		// right of its button on the same row.
		setLayout (new GridLayout (m_optionCount, 2));
		m_bg = new ButtonGroup();
		
		for (int x = 0; x < m_optionCount; ++x)
		{
			m_options [x] = new JRadioButton (options [x]);
			// Only the clicked button fires, but the update covers all rows, so the previous
			// choice's control is disabled too.
			m_options [x].addActionListener (this);
			
			m_controls [x] = controls [x];
			
			m_bg.add (m_options [x]);
			add (m_options [x]);
			if (controls [x] == null)
			{
				// This placeholder keeps later controls paired with their own buttons.
				add (new JLabel (""));
			}
			else
			{
				add (controls [x]);
			}
		}
	}
	
	/** Gets the selected radio button item.
	 * @return The position of the selected radio button item, NOT_FOUND if none.
	 */
	public int getSelectedOption()
	{
		for (int x = 0; x < m_optionCount; ++x)
		{
			if (m_options [x].isSelected())
			{
				return x;
			}
		}
		return NOT_FOUND;
	}
	
	/** Selects the radio button at the position specified.
	 * @param x The position of the element to select.
	 */
	public void selectOption (int x)
	{
		// x is not range-checked, and out-of-range values throw ArrayIndexOutOfBoundsException.
		// The group clears the previous choice. No ActionEvent is fired, so the update is called
		// here.
		m_options [x].setSelected (true);
		updateComponentAvailability();
	}
	
	/** Sets the enabled states of the radio buttons and of all
	 * their components.
	 */
	public void setEnabled (boolean b)
	{
		// Passing true enables every control, even those of unselected buttons, until the next
		// update.
		for (int x = 0; x < m_optionCount; ++x)
		{
			m_options [x].setEnabled (b);
			
			if (m_controls [x] != null)
			{
				m_controls [x].setEnabled (b);
			}
		}
	}
	
	/** Sets the title of the border from the parent class.
	 * @param title The title of the border.
	 */
	public void setTitle (String title)
	{
		setBorder 
			(BorderFactory.createTitledBorder 
				(BorderFactory.createEtchedBorder(), title));
	}
	
	public void actionPerformed (ActionEvent e)
	{
		updateComponentAvailability();
	}
	
	private void updateComponentAvailability()
	{
		// NOT_FOUND matches no index, so with nothing selected every control is disabled.
		int selection = getSelectedOption();
		
		for (int x = 0; x < m_optionCount; ++x)
		{
			if (m_controls [x] != null)
			{
				/* Make the current selection enabled and others disabled. */
				if (x == selection)
				{
					m_controls [x].setEnabled (true);
				} 
				else
				{
					m_controls [x].setEnabled (false);
				}
			}
		}
	}
}
