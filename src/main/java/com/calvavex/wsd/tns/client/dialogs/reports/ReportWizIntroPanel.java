/*
 * Shows the form for the report's name and its wrapping six-row, fifty-column description. Both
 * fields are prefilled from the environment's report descriptor when one exists. The name field is
 * disabled while editing, so an existing report keeps its name. ReportWizIntro reads both values
 * through the getters to validate and store them.
 */
package com.calvavex.wsd.tns.client.dialogs.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
  * Displays the name and description fields
  * of the report
  */
public class ReportWizIntroPanel extends JPanel
{
	/**
	  * The environment
	  */
	private ReportWizardEnv	m_env;
	/**
	  * GUI 
	  */
	private JTextField 		m_nameField;
	private JTextArea			m_descrTArea;

	/**
	  * Populate the panel
	  */
	ReportWizIntroPanel(ReportWizardEnv env)
	{
		m_env = env;
		initPanel();

		// Without a descriptor both fields start empty.
		if(m_env.getReportDescriptor() != null)
		{
			m_nameField.setText(m_env.getReportDescriptor().getName());
			m_descrTArea.setText(m_env.getReportDescriptor().getDescription());
		}

		m_nameField.setEnabled(!m_env.editing());
	}

	public String getName()
	{
		return m_nameField.getText();
	}

	public String getDescription()
	{
		return m_descrTArea.getText();
	}

	/**
	 * Labels go in grid column 0 and inputs in column 1. Only the description area gets weight, so
	 * it takes all the extra space when the panel grows.
	 */
	private void initPanel()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints	gc = new GridBagConstraints();
		gc.insets = new Insets(4, 4, 4, 4);

		m_descrTArea = new JTextArea(6, 50);
		m_descrTArea.setLineWrap(true);
		m_descrTArea.setOpaque(true);
		m_descrTArea.setEditable(true);
		m_descrTArea.setWrapStyleWord(true);
		m_descrTArea.setBorder(BorderFactory.createLoweredBevelBorder());

		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(new JLabel(m_env.getLocalString("IDS_NameCOL")), gc);
		gc.gridx ++;
		m_nameField = new JTextField(30);
		add(m_nameField, gc);

		gc.gridx = 0;
		gc.gridy = 1;
		add(new JLabel(m_env.getLocalString("IDS_DescriptionCOL")), gc);
		gc.gridx ++;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		add(m_descrTArea, gc);
	}

}
