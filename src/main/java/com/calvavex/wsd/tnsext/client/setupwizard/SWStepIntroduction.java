/*
 * Builds the first page of the Setup wizard: the wizard image, title and lead-in, followed by the
 * list of steps and a closing text, all taken from the wizard's string resources. Going back and
 * finishing are both disabled on this page.
 */
package com.calvavex.wsd.tnsext.client.setupwizard;

import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SWStepIntroduction extends WCWizardStep
{



	// Constructor

	public SWStepIntroduction(SWSetupWizard wizard, SWSetupWizardData wizardData)
	{
		super(wizard, wizardData, "IDS_HLP_STEP1");

		setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
		setTitle(m_wizard.getString("IDS_INTRO_TITLE"));
		setLeadin(m_wizard.getString("IDS_INTRO_TEXT"));

		JPanel mainPanel = new JPanel(new BorderLayout());
		// With BorderLayout, the steps text keeps its preferred height at the top and the closing
		// text takes the remaining space.
		mainPanel.add(getNorth(), BorderLayout.NORTH);
		mainPanel.add(getSouth(), BorderLayout.CENTER);

		setActionPanel(mainPanel);
	}

	// Returns a panel describing the steps of this wizard.

	private JPanel getNorth()
	{
		JPanel north =
				new JPanel(new GridLayout(1, 1));


		north.add(
				new DisplayOnlyTextArea(
				m_wizard.getString("IDS_INTRO_STEPS")));

		// The 20-pixel left inset indents the step list relative to the closing text.
		north.setBorder(
				BorderFactory.createEmptyBorder(0, 20, 0, 0));

		return north;
	}

	// returns the south panel.
	private JPanel getSouth ( )
	{

		JPanel south =
				new JPanel(new GridLayout(1, 1));

		south.add(
				new DisplayOnlyTextArea(
				m_wizard.getString("IDS_INTRO_END")));

		return south;

	}

	/**
	 * This is the first step, so there is no earlier page to return to.
	 */
	public boolean backValid()
	{
		// Can't go back any farther.

		return false;
	}

	public boolean finishValid()
	{
		// Not at the end yet.

		return false;
	}
}
