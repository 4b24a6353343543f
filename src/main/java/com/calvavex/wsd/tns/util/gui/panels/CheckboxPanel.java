package com.calvavex.wsd.tns.util.gui.panels;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel holds checkboxes with optional alignment components on the right side. The 
 * purpose of the panel is to show a list of items which may be activated or deactivated, 
 * but with association to some default settings which can be overridden. For example, a
 * simple checkbox may show the option for putting a document in a tab of a notebook.
 * One may choose to use the default looks and preferences for this document, or one
 * may choose to override the default settings, like the width and height. A combo
 * box could then be used to select the textbox choices.
 * 
 * <p>Therefore, the idea for this panel is for each checkbox "rule" to align with 
 * either a secondary "choice-making" component, or simply a placeholder if the option
 * is too simple to use anything else. 
 */
public class CheckboxPanel extends JPanel implements ActionListener
{
	/** Value meaning that no option was found. */
	public static final int NOT_FOUND =-1;
	
	/**
	 * These arrays run parallel to the option labels and have the same length. A control entry is
	 * null where its row has no control.
	 */
	private JCheckBox [] m_options;
	private JComponent [] m_controls;
	private int m_optionCount;
	
	/** Creates a vertically aligned checkbox panel, with no controls to the right
	 * of the checkboxes.
	 */
	public CheckboxPanel (String [] options)
	{
		// This form adds no action listener and leaves every control null, so ticking a box
		// changes nothing else.
		m_optionCount = options.length;
		
		m_options  = new JCheckBox [m_optionCount];
		m_controls = new JComponent [m_optionCount];

		setLayout (new GridLayout (m_optionCount, 1));
		
		for (int x = 0; x < m_optionCount; ++x)
		{
			m_options [x] = new JCheckBox (options [x]);
			add (m_options [x]);
		}
	}
	
	
	/** Creates a vertically aligned checkbox panel, with the controls array
	 * holding the controls that will be aligned with the checkboxes appearing 
	 * to their left.
	 * @param options An array of checkbox labels.
	 * @param controls An array of components to be right aligned
	 * with the checkbox controls to their left. A position in this array 
	 * can be null to leave that position empty.
	 */
	public CheckboxPanel (String [] options, JComponent [] controls)
	{
		// controls must be at least as long as options. Extra entries are ignored, and a shorter
		// array throws ArrayIndexOutOfBoundsException.
		m_optionCount = options.length;
		
		m_options  = new JCheckBox [m_optionCount];
		m_controls = new JComponent [m_optionCount];

		JPanel checkboxArea = new JPanel(); 
		checkboxArea.setLayout (new GridLayout (m_optionCount, 1));
		JPanel componentArea = new JPanel(); 
		componentArea.setLayout (new GridLayout (m_optionCount, 1));
		
		for (int x = 0; x < m_optionCount; ++x)
		{
			m_options [x] = new JCheckBox (options [x]);
			// Ticking or unticking a box enables or disables its own control.
			m_options [x].addActionListener (this);
			
			m_controls [x] = controls [x];
			
			checkboxArea.add (m_options [x]);
			if (controls [x] == null)
			{
				// GridLayout fills cells in order, so without this placeholder every later control
				// would sit one row too high.
				componentArea.add (new JLabel (""));
			}
			else
			{
				componentArea.add (controls [x]);
			}
		}
		// WEST keeps the checkboxes at their preferred width, and CENTER stretches the controls
		// over the rest. Controls stay enabled whatever the tick state until the first click or
		// selectOptions.
		setLayout (new BorderLayout()); 
		add (checkboxArea, BorderLayout.WEST);
		add (componentArea, BorderLayout.CENTER);
	}
	
	/** Gets the selected checkbox options. */
	public boolean [] getSelectedOptions()
	{
		boolean [] selectedItems = new boolean [m_optionCount];
		for (int x = 0; x < m_optionCount; ++x)
		{
			selectedItems [x] = m_options [x].isSelected();
		}
		return selectedItems;
	}
	
	/** Selects the options specified. The option array must be the same
	 * size as m_optionCount otherwise the method immediately returns.
	 */
	public void selectOptions (boolean[] selectedItems)
	{
		// An array of the wrong length is ignored silently and changes no box.
		if (selectedItems.length != m_optionCount)
		{
			return;
		}
		
		for (int x = 0; x < m_optionCount; ++x)
		{
			m_options [x].setSelected (selectedItems[x]);
		}
		// setSelected fires no ActionEvent, so the controls are synced here instead.
		updateComponentAvailability();
	}
	
	/** Sets the enabled states of the checkboxes and of all
	 * their components.
	 */
	public void setEnabled (boolean b)
	{
		// Passing true enables every control, even under an unticked box. super.setEnabled is
		// never called, so the panel's own flag is unchanged.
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
	
	/**
	 * Each control ends up enabled exactly when its box is ticked.
	 */
	private void updateComponentAvailability()
	{
		for (int x = 0; x < m_optionCount; ++x)
		{
			if (m_controls [x] != null)
			{
				m_controls [x].setEnabled (m_options [x].isSelected());
			}
		}
	}
}
