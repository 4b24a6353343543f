package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit;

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
 * Controller for the five-step Edit VLANs wizard. The steps and the wizard window are only created
 * after the model has been built off the Swing thread.
 */
public class EditVLANsWizard extends WizardStepController
{
    /**
     * nextStep defaults to currentStep + 1, so these indices must stay consecutive and in display
     * order.
     */
    protected static final int TOTAL_STEPS         = 5;
    
    protected static final int STEP_EDIT_PORTS     = 0;
    protected static final int STEP_CHOOSE_VLANS   = 1;
    protected static final int STEP_FILL_IN_GAPS   = 2;
    protected static final int STEP_MANUAL_CONFIG  = 3;
    protected static final int STEP_SUMMARY        = 4;
    
    // Resource handler used to get localised strings.
    ResourceHandler m_resources;
    
    
    // Frame that this wizard was launched from.
    BVCFrame m_frame;
    
    // Model containing the details that the user has entered/chosen in the wizard steps.
    EditVLANsModel m_model;    
    
    private static final String RESOURCE_BUNDLE =
        "com.calvavex.wsd.tns.client.dialogs.vlan.configuration.edit.EditVLANsResources";
    
    
    /**
     * Constructor.
     * 
     * Initialises instance variables, sets up the wizard steps and displays the 
     * wizard itself.
     * 
     * @param   parent          The parent frame.
     * @param   selectedItems   The items that the user has selected using the select
     *                          resources dialog.  This wizard uses this to initialise
     *                          the model.
     */
    public EditVLANsWizard(BVCFrame parent, DRItemID[] selectedItems)
    {
        m_frame = parent;       
        m_resources = ResourceHandler.getResourceHandler(RESOURCE_BUNDLE, new TaskResult());
        
        setStepCount(TOTAL_STEPS);

        // The model is created on a worker thread so that the swing thread is not blocked.
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                // m_model is null until this runs, so no step may be built, and nextStep must not
                // be called, before finished().
                m_model = new EditVLANsModel(EditVLANsWizard.this.m_frame.getServer());                
                m_model.setUserSelectedItems(selectedItems);
                
                return null;
            }
            
            public void finished()
            {
                // Now we know the model has been created we can create the wizard steps.
                setStep(STEP_EDIT_PORTS, new EditVLANsWizardEditPortsStep(m_model, m_resources));
                    
                setStep(STEP_CHOOSE_VLANS, new EditVLANsWizardChooseVLANsStep(m_model, m_resources));
                    
                setStep(STEP_FILL_IN_GAPS, new EditVLANsWizardFillInGapsStep(m_model, m_resources));
                    
                setStep(STEP_MANUAL_CONFIG, new EditVLANsWizardManualConfigStep(m_model, m_resources));
                    
                setStep(STEP_SUMMARY, new EditVLANsWizardSummaryStep(m_model, m_resources));
                
                // Create and display the wizard itself.
                new VLANConfigurationWizardGUI(m_frame, 
                                               10,
                                               m_resources.getString("IDS_EDIT_VLANS_WIZARD_TITLE"),
                                               EditVLANsWizard.this,
                                               true);
            }
        };
        
        worker.startWorking();
    }
    

    /**
     * This method is invoked when the user clicks 'Finish' on the wizard.
     * 
     * Applies the port changes that the user entered, on a worker thread, once
     * control has been obtained from the package coordinator.
     */
    public void wizardFinished()
    {
        // Both the coordinator request and the edit run in construct(). There is no finished()
        // override, so nothing runs on the Swing thread afterwards.
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                // get the package coordinator
                BaseApi_PackageCoordinationInterface packageCoordination = 
                    BaseApi_PackageCoordinationFactory.getPackageCoordinator(m_frame);
                                        
                // create the progress client
                VLANConfigurationProgressClient vlanConfigProgressClient = 
                    new VLANConfigurationProgressClient(m_frame, RESOURCE_BUNDLE);
                                                                        
                                        
                // request control from the package coordinator
                boolean gotControl = packageCoordination.getControl(
                            m_resources.getString("IDS_MESSAGE_VLANConfiguration_OperationName"),
                            vlanConfigProgressClient.getProgressDialog(),
                            BaseApi_TaskCompatibilityList.VLAN_CONFIGURATION_LIST,
                            m_resources.getString("IDS_EDIT_VLANS_WIZARD_TITLE"),
                            null, // no parent dialog
                            m_resources.getString("IDS_VLANConfigHelp"),
                            m_resources.getString("IDS_HLP_TaskInProgress"));
                                                        
    
                // only edit the VLANs if control was obtained
                if (gotControl)
                {                                                                                                                                        
                    m_model.editVLANs(vlanConfigProgressClient);                 
                }
                
                return null;
            }
        };
        
        worker.startWorking();      
    }

    
    /**
     * This method is invoked to determine which is the next step to display following the
     * specified current step.
     * 
     * The 'Fill In Gaps' and 'Manual Configuration' steps are skipped if the model
     * reports that they have nothing to do.
     * 
     * @param   currentStep     The current step number.
     *
     * @return  The step number of the next step to display.
     */
    public int nextStep(int currentStep)
    {
        // Only the choose-VLANs and fill-in-gaps steps branch. For example, from STEP_CHOOSE_VLANS
        // with no gaps and no manual devices, next is 4 (summary), so steps 2 and 3 are skipped.
        int next = currentStep + 1;
        
        // Gaps are checked before manual configuration, which keeps the fill-in-gaps step ahead of
        // the manual step whenever both apply.
        if (currentStep == STEP_CHOOSE_VLANS)
        {
            if (m_model.areThereAnyGapsToBeFilledIn())
            {
                next = STEP_FILL_IN_GAPS;
            }
            else if (m_model.areThereAnyDevicesThatNeedToBeManuallyConfigured())
            {
                next = STEP_MANUAL_CONFIG;
            }
            else
            {
                next = STEP_SUMMARY;
            }
        }
        else if (currentStep == STEP_FILL_IN_GAPS)
        {
            if (m_model.areThereAnyDevicesThatNeedToBeManuallyConfigured())
            {
                next = STEP_MANUAL_CONFIG;
            }
            else
            {
                next = STEP_SUMMARY;
            }
        }
        
        // Record the chosen step in the step log.
        m_logIndex++;
        // The index is advanced before the write, so m_stepLog[m_logIndex] holds the step about to
        // be shown.
        m_stepLog[m_logIndex] = next;
        
        return next;
    }
}
