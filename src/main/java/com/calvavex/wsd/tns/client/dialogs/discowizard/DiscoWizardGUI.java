package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

public class DiscoWizardGUI extends WizardGUI {
	public DiscoWizardGUI(Frame parent, int type, String propName, WizardStepController stepControl) {
		super(parent, type, propName, stepControl);
	}
	
	/**
	 * Keep track of where we go.
	 */
	public DiscoWizardGUI(Frame parent, int type, String propName,  WizardStepController stepControl, int startIndex, int steps[]) {
		super(parent, type, propName, stepControl, startIndex, steps);	
	}
	
	/**
	 * Consolidated new-ing of all WizardGUI properties.
	 */
	protected void commonConstructor(Component parent, int type, String propName,  WizardStepController stepControl, int startIndex, boolean resizable) 
	{
		// let the wizard dialog know about this GUI
		// we assume this is a DiscoWizardDlg
		final DiscoWizardDlg wiz = (DiscoWizardDlg) stepControl;
		// Registers this GUI with the dialog before the parent setup runs. A step controller that
		// is not a DiscoWizardDlg throws ClassCastException here.
		wiz.setWizard( this );
		
		// now call parent
		super.commonConstructor(parent, type, propName,  stepControl, startIndex, resizable);
	}
	
	// We also need to stop finishing if they have unvalidated fields.
	public void finishBtn_actionPerformed(ActionEvent e) {
		// With no step controller, Finish does nothing. Step 6 is validated only when step 5
		// passes, and the wizard finishes only if both pass.
		if( m_stepControl != null ){
			// validate the panel (step 5) and model (step 6) option steps
			if( m_stepControl.getStep(5).checkFields() && m_stepControl.getStep(6).checkFields() ) {
				// Done properly, pass along the call.
				super.finishBtn_actionPerformed(e);
			}
		}
	}

}
