package com.calvavex.wsd.tns.util.gui.wizard;

import javax.swing.JComponent;

// The step controller add some brains to a wizard GUI.

public abstract class WizardStepController {

// Number of steps.
	protected int m_stepCount;

// Hold the steps.
	protected WizardStep[] m_steps;

// Remember where you've been.
	protected int m_stepLog[];

// Where are we?
	protected int m_logIndex;

/**
 * Calls makeChange on every step in index order, including steps the user skipped.
 */
public void wizardFinished()
{
	for (int i=0; i<m_stepCount; i++)
	{
		this.getStep(i).makeChange();
	}
}
public JComponent getActionPanel(int index)
{
	if (index >= m_stepCount) return null;

	return m_steps[index].getActionPanel();
}
public void setStep(int index, WizardStep step) {
	m_steps[index] = step;
}
public WizardStep getStep(int index) {
	return m_steps[index];
}
public int nextStep(int index)
{
	int nextStep;

//default behavior for next Step.
	if (getStep(index).familyComplete())
	{
		// Skips the remaining steps of this step's family.
		nextStep = findNextStepFamily(index);
	} else {
		nextStep = index + 1;
	}

//record in log
	m_logIndex++;
	// The log holds the visited path, and m_stepLog[m_logIndex] is the step now shown.
	m_stepLog[m_logIndex] = nextStep;
	
	return nextStep;
}
/**
 * @return int
 * @param lastStep int
 */
private int findNextStepFamily(int lastStep)
{
	int family = getStep(lastStep).getFamily();
	int index;

	// Example: with families [1,1,2], starting from step 0 this returns 2. If the family runs to
	// the end, it returns m_stepCount.
	for (index = lastStep + 1;
		index < m_stepCount && getStep(index).getFamily() == family;
		index++)
	{
	}

	return index;
}
public int previousStep(int index)
{
//the log will find the previous step.
	m_logIndex--;
	// Example: with log [0,2] at index 1, this moves to index 0 and returns 0.
	return m_stepLog[m_logIndex];
}
public void setStepPath(int stepLog[], int index)
{
	// Ignored until setStepCount has allocated the log.
	if (m_stepLog == null) return;
	if (stepLog.length >= m_stepLog.length) return;

	for (int i=0; i<stepLog.length; i++) {
		m_stepLog[i] = stepLog[i];
	}
	m_logIndex = stepLog.length;
	// Example: stepLog {0,2} and index 4 give log [0,2,4] with m_logIndex 2.
	m_stepLog[m_logIndex] = index;
}
public String getStepName(int index) {

	if (index >= m_stepCount) return null;

	return m_steps[index].getTitle();
}
public int getStepCount() {
	return m_stepCount;
}
public void setStepCount(int count)
{
	// Must be called before setStep or any navigation. It resets the steps and the history, with
	// step 0 as the start, and the log holds at most count entries.
	m_stepCount = count;
	m_steps = new WizardStep[count];
	m_stepLog = new int[count];
	m_logIndex = 0;
	m_stepLog[0] = 0;
}
public String getStepLeadin(int index) {

	if (index >= m_stepCount) return null;

	return m_steps[index].getLeadin();
}
}
