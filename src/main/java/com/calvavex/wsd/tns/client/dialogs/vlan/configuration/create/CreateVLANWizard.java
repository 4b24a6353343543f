package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskCompatibilityList;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationFactory;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationProgressClient;
import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.VLANConfigurationWizardGUI;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

/**
 * This controls the flow of the create vlan wizard.
 * It shows the appropriate step depending on the
 * entries the user makes along the way.
 */
public class CreateVLANWizard extends WizardStepController {
    /**
     * Must equal the number of STEP_ constants below (indices 0 to 5 give 6). It is passed to
     * setStepCount before any step exists.
     */
    protected static final int TOTAL_STEPS = 6;

    /**
     * The positions of the steps should always be changed
     * to position their card definition in the constuctor.
     */
    protected static final int STEP_NAME_AND_ID = 0;
    /**
     * Step indices must stay contiguous from 0. nextStep adds 1 for the steps it does not branch
     * on, so reordering these changes the default path.
     */
    protected static final int STEP_EDIT_PORTS = 1;
    protected static final int STEP_FILL_IN_GAPS = 2;
    protected static final int STEP_MANUAL_CONFIG = 3;
    protected static final int STEP_IP_ROUTING = 4;
    protected static final int STEP_SUMMARY = 5;


    private static final String RESOURCE_BUNDLE =
        "com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create.CreateVLANResources";


    ResourceHandler m_resources;
    BVCFrame m_frame;
    CreateVLANModel m_model;


    /**
    * Constructor
    * Creates the model and sets the Steps
    *
    * @param parent main frame
    * @param selectedItems the list of items selected by the user on the map that can
    *                      be used to initialize the vlan configuration dialog.
    */
    public CreateVLANWizard(BVCFrame parent, final DRItemID selectedItems[]) {
        super();

        m_frame = parent;
        m_resources = ResourceHandler.getResourceHandler(RESOURCE_BUNDLE, new TaskResult());
        // The step count is fixed here, but the steps themselves are only set in finished(), after
        // the model exists.
        setStepCount(TOTAL_STEPS);

        // Building the model talks to the server, so it is done in construct(). finished() uses
        // m_model and relies on running after construct() has assigned it.
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object construct() {
                // m_model stays null until this runs. Nothing can reach nextStep earlier, because
                // the dialog is only created in finished().
                m_model = new CreateVLANModel(m_frame.getServer());
                m_model.setUserSelectedItems(selectedItems);
                return null;
            }

            @Override
            public void finished() {
                // Set the steps on the wizard
                // NOTE: the order in which these are called is determined by the STEP
                // definitions above. This must accurately reflect the order of the
                // wizard steps.
                setStep(STEP_NAME_AND_ID, new CreateVLANWizardNameAndIDStep(m_model, m_resources));
                setStep(STEP_EDIT_PORTS, new CreateVLANWizardEditPortsStep(m_model, m_resources));
                setStep(STEP_FILL_IN_GAPS, new CreateVLANWizardFillInGapsStep(m_model, m_resources));
                setStep(STEP_MANUAL_CONFIG, new CreateVLANWizardManualConfigStep(m_model, m_resources));
                setStep(STEP_IP_ROUTING, new CreateVLANWizardIPRoutingStep(m_model, m_resources));
                setStep(STEP_SUMMARY, new CreateVLANWizardSummaryStep(m_model, m_resources));

                // Run the dialog.
                new VLANConfigurationWizardGUI(m_frame,
                                               10,
                                               m_resources.getString("IDS_CREATE_VLAN_WIZARD_TITLE"),
                                               CreateVLANWizard.this, true);
            }
        };
        worker.startWorking();
    }


    /**
     * Called when the wizard is finished.
     * Commits, then creates the VLAN.
     * This is called AFTER all of the apply methods are called.
     */
    public void wizardFinished() {
        // The commit runs in a worker, so control is requested and the VLAN is created inside
        // construct().
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                BaseApi_PackageCoordinationInterface packageCoordination =
                    BaseApi_PackageCoordinationFactory.getPackageCoordinator(m_frame);

                VLANConfigurationProgressClient vlanConfigProgressClient =
                    new VLANConfigurationProgressClient(m_frame, RESOURCE_BUNDLE);

                // The null argument is the parent dialog, which has no value here because this
                // wizard is top level.
                boolean gotControl = packageCoordination.getControl(m_resources.getString("IDS_MESSAGE_VLANConfiguration_OperationName"),
                                                                    vlanConfigProgressClient.getProgressDialog(),
                                                                    BaseApi_TaskCompatibilityList.VLAN_CONFIGURATION_LIST,
                                                                    m_resources.getString("IDS_CREATE_VLAN_WIZARD_TITLE"),
                                                                    null, // doesn't apply (top level dialog)
                                                                    m_resources.getString("IDS_VLANConfigHelp"),
                                                                    m_resources.getString("IDS_HLP_TaskInProgress"));
                // If control is not granted, the method returns without creating the VLAN and
                // shows nothing further here.
                if (gotControl) {
                    m_model.createVLAN(vlanConfigProgressClient);
                }
                return null;
            }
        };
        worker.startWorking();
    }


    /**
    * Determines what the next step is.
    * Overridden so we can handle the branching logic.
    *
    * @param currentStep the index of the current step.
    * @return int with the index of the next step to display.
    */
    public int nextStep(int currentStep) {
        // This is the default for the unbranched steps: NAME_AND_ID goes to EDIT_PORTS and
        // MANUAL_CONFIG goes to IP_ROUTING.
        int next = currentStep + 1;

        //  There are several possible paths through the Wizard:
        //     1. Select one or more ports on one or more devices & create the VLAN;
        //        there are no gaps to fill in, and there are no manually-configured devices.
        //     2. Select one or more ports on one or more devices & create the VLAN;
        //        there are gaps to fill in, but there are no manually-configured devices.
        //     3. Select one or more ports on one or more devices & create the VLAN;
        //        there are no gaps to fill in, and there are manually-configured devices.
        //     4. Select one or more ports on one or more devices & create the VLAN;
        //        there are gaps to fill in, and there are manually-configured devices.

        // Set the next step based on the current one and the determined path.
        if (currentStep == STEP_EDIT_PORTS) {
            // Gaps are checked before manual configuration, so paths 2 and 4 always visit
            // FILL_IN_GAPS first. FILL_IN_GAPS then decides whether MANUAL_CONFIG follows.
            if (m_model.areThereAnyGapsToBeFilledIn()) {
                // If there are possible gaps to be filled in, skip to this step.
                next = STEP_FILL_IN_GAPS;
            } else if (m_model.areThereAnyDevicesThatNeedToBeManuallyConfigured()) {
                // Otherwise if there are any devices that we just can't configure, and that
                // the user needs to manually configure, show the manually configure step.
                next = STEP_MANUAL_CONFIG;
            } else {
                // No gaps & no manually-configured devices so skip to the IP Routing Panel step.
                next = STEP_IP_ROUTING;
            }
        } else if (currentStep == STEP_FILL_IN_GAPS) {
            if (m_model.areThereAnyDevicesThatNeedToBeManuallyConfigured()) {
                // If there are any devices that we just can't configure, and that
                // the user needs to manually configure, show the manually configure step.
                next = STEP_MANUAL_CONFIG;
            } else {
                // Otherwise skip to the IP Routing Panel step.
                next = STEP_IP_ROUTING;
            }
        } else if(currentStep == STEP_IP_ROUTING) {
            // IP_ROUTING plus 1 already equals SUMMARY. This only holds while the constants keep
            // that order.
            next = STEP_SUMMARY;
        }

        // Log the step we're taking
        m_logIndex++;
        m_stepLog[m_logIndex] = next;

        return next;
    }
}
