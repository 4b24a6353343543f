package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;
import com.calvavex.wsd.tns.shelf.thread.ExceptionHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.Frame;

import org.apache.log4j.Logger;

/**
 * A subclass of WizardGUI that validates the current step and moves to the
 * next one in the background.
 */
public class VLANConfigurationWizardGUI extends WizardGUI
{
	private static Logger s_logger = Logger.getLogger(VLANConfigurationWizardGUI.class.getName());
	
	static ExceptionHandler s_exceptionHandler = new ExceptionHandler();
	
	public VLANConfigurationWizardGUI(Frame parent, int position, String title, WizardStepController stepControl, boolean resizable)
	{
		super(parent, position, title, stepControl, resizable);
	}

	/**
	 * Performs the first half of handling the 'next' button being pressed.
	 * The second half is performed by a call to handleCurrentStep() which is
	 * done after the potentially lengthy stuff is finished.
	 */
	public void doNext()
	{
		// Busy is set before the worker starts, and finished() clears it whatever construct()
		// returned, so a failed check still leaves the wizard usable.
		setBusy(true);

		SwingWorker worker = new SwingWorker()
		{
			// Runs the step's checkFields() and nextStep() off the event thread. Any exception
			// goes to the shared handler and becomes a null result.
			public Object construct()
			{
				try
				{
					// Store the changes on the current step.  If it returns
					// false, then the fields failed their validation.
					if (!m_stepControl.getStep(m_currentStep).checkFields())
						return null;

					int nextStep = m_stepControl.nextStep(m_currentStep);
					return new Integer(nextStep);
				}
				catch (Exception e)
				{
					s_exceptionHandler.handle(e);
					return null;
				}
			}

			public void finished()
			{
				setBusy(false);
				// Null means the fields failed validation or an exception was reported. The wizard
				// then stays on the current step.
				Integer currentStep = (Integer)get();
				if (currentStep != null)
				{
					m_currentStep = ((Integer)get()).intValue();
					handleCurrentStep();
				}
			}
		};
		worker.startWorking();
	}

	////////////////////////////////////////////////////////////////////////
	//
	//  OVERRIDDEN PROTECTED METHODS
	//
	////////////////////////////////////////////////////////////////////////
	protected int getLeftInset()
	{
		return 10;
	}
	
	protected int getRightInset()
	{
		return 10;
	}
}
