package com.calvavex.wsd.tns.client.health.tuneWizard;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.util.gui.wizard.WizardStepController;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.Frame;
import java.util.ResourceBundle;

/**
 * Wizard that tunes how a health object is watched: its importance, whether it raises events and
 * whether alerts are attached. Each step is a family of its own, and Finish applies every step's
 * change to the object. The wizard shows itself when it is built.
 */
public class TuneWizard extends WizardStepController {

    /**
     * @param owner the frame the wizard belongs to, may be null
     * @param position where the wizard is placed relative to its owner
     * @param device the health object to tune
     * @param devices the objects the introduction is about, may be null
     */
    public TuneWizard(Frame owner, int position, ClientHealthObjectIfc device,
                      ClientHealthObjectIfc[] devices) {
        super();
        setStepCount(5);
        setStep(0, new TuneIntro(device, devices, 0));
        setStep(1, new TuneImportanceStep(device, 1));
        setStep(2, new TuneEventYesNoStep(device, 2));
        setStep(3, new TuneAlertYesNoStep(device, 3));
        setStep(4, new TuneFinish(4));

        ResourceBundle rb = ResUtil.getBundle("com/calvavex/wsd/tns/client/health/tuneWizard/"
                                              + "TuneWizardResources", new TaskResult());
        new WizardGUI(owner, position, ResUtil.get(rb, "wizardTitle"), this);
    }
}
