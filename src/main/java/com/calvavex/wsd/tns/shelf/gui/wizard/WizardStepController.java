package com.calvavex.wsd.tns.shelf.gui.wizard;

import javax.swing.JComponent;

//************************************************
//   Class WizardStepController
//************************************************

public abstract class WizardStepController
{

    protected int           m_stepCount;
    protected WizardStep[]  m_steps;
    protected int[]         m_stepLog;
    protected int           m_logIndex;


    public int getStepCount() { return m_stepCount; }

    /**
     * Must be called before setStep, with count at least 1 because log slot 0 is written. This
     * also resets the Back history.
     */
    public void setStepCount(int count)
    {
        m_stepCount = count;
        m_steps = new WizardStep[count];
        m_stepLog = new int[count];
        m_logIndex = 0;

        m_stepLog[0] = 0;
    }

    // Set the first page on the wizard. The default is 0.
    public void setInitialLogStep(int firstStep)
    {
        // Only meaningful before the first nextStep call.
        m_stepLog[0] = firstStep;
    }

    public void setStep(int index, WizardStep step) { m_steps[index] = step; }

    public WizardStep getStep(int index) { return m_steps[index]; }

    public String getStepName(int index)
    {
        // Only the upper bound is checked; a negative index still fails on the array.
        if (index >= m_stepCount) return null;
        return m_steps[index].getTitle();
    }

    public String getStepLeadin(int index)
    {
        if (index >= m_stepCount) return null;
        return m_steps[index].getLeadin();
    }

    public javax.swing.JComponent getActionPanel(int index)
    {
        if (index >= m_stepCount) return null;
        return m_steps[index].getActionPanel();
    }

    public void wizardFinished()
    {
        for (int i = 0; i < m_stepCount; i++)
        {
            (getStep(i)).makeChange() ;
        }
    }

    // Record the steps that led to the current step so Back can retrace them
    public void setStepPath(int[] steps, int currentStep)
    {
        // Ignored before setStepCount. The path must be shorter than the log to leave room for
        // currentStep. Example: count 5, steps {0,2}, currentStep 3 gives log [0,2,3] with index
        // 2.
        if (m_stepLog == null)
            return;

        if (steps.length >= m_stepLog.length)
            return;

        for (int i = 0; i < steps.length; i++)
        {
            m_stepLog[i] = steps[i];
        }

        m_logIndex = steps.length;
        m_stepLog[m_logIndex] = currentStep;
    }

    protected int findNextStepFamily(int fromStep)
    {
        // Determine the current family
        int currentFamily = getStep(fromStep).getFamily();

        // Returns the first later index whose family differs, or m_stepCount if none does.
        // Example: families [1,1,2] from step 0 gives 2. Families are assumed to be contiguous.
        int newStep = fromStep + 1;

        // Locate the first step index with a different family
        while ( (newStep < m_stepCount) &&
                (getStep(newStep).getFamily() == currentFamily) )
        {
            newStep++;
        }

        return newStep;
    }

    public int nextStep(int currentStep)
    {
        int step;

        // If the step's family is complete, skip to the next step family.
        if (getStep(currentStep).familyComplete())
            step = findNextStepFamily(currentStep);
        else
            step = currentStep + 1;

        // Record the step in the log
        m_logIndex++;
        // Each forward move uses one log slot; the log holds at most m_stepCount entries.
        m_stepLog[m_logIndex] = step;

        return step;
    }

    public int previousStep(int currentStep)
    {
        // Ignores currentStep and pops the log, returning the step recorded before the current
        // one.
        m_logIndex--;
        return m_stepLog[m_logIndex];
    }
}
