/*
 * Menu command that runs the agent update wizard on the selected devices and then starts the
 * update. isEnabled and participateInPullRight decide availability from the open document and the
 * selection. execute shows the wizard and, once it reports success, hands an AUScheduledUpdate
 * either to the task scheduler for a chosen date or to the package coordinator to run now. When
 * the package is not active, execute opens the registration dialog instead.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandHelperInterface;
import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandInterface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationHandlerException;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationHandlerInterface;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskCompatibilityList;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerClientAdapter;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerFactory;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerInterface;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationFactory;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface;
import com.calvavex.wsd.tnsext.client.startup.EPStartup;

import java.util.List;
import java.util.Vector;

/**
 * Launches the agent update wizard.  
 */
public class AUWizardClientCommand implements BaseApi_ClientCommandInterface {

    /**
     * Wizard from the latest execute call; replaced each time the command runs.
     */
    private UpdateWizard  m_wiz = null;

    public AUWizardClientCommand(){
        // Only the side effect of getInstance is needed here, since the returned object is not
        // kept.
        AUBaseEvents.getInstance();
    }
    /**
     * Returns if command participates in toggling. 
     * This will not implement toggling
     */
    public boolean isToggle(){
        return false;
    }

    public boolean isToggleOn(){
        return false;
    }

    /**
     * Executes the command. Launches wizard.
     */
    public void execute( BaseApi_ClientCommandHelperInterface helper ) {
       if( EPStartup.isPackageActive() ){
            m_wiz = new UpdateWizard( helper.getParentFrame() );
            // The wizard starts from the item IDs of the current selection.
            m_wiz.setDevicesByItemId( helper.getCurrSelection( true ) );
            m_wiz.start( );
            // Nothing is scheduled or run unless the wizard reports success; isScheduled then
            // picks a deferred or an immediate run.
            if( m_wiz.isSucessful() ){
                if( m_wiz.isScheduled() ){
                    // The final flag is true on this scheduled path and false on the immediate one
                    // below.
                    AUScheduledUpdate updateTask
                        = new AUScheduledUpdate( helper.getParentFrame(),
                                                 m_wiz.getDevices(),
                                                 true );
                    // An anonymous adapter with no overrides is passed as the scheduler client.
                    BaseApi_TaskSchedulerInterface ts =
                        BaseApi_TaskSchedulerFactory.getTaskSchedulerInterface(
                            new BaseApi_TaskSchedulerClientAdapter( ){ } );
                    ts.scheduleTask(m_wiz.getString( "IDS_OPERATION_NAME" ),
                                    m_wiz.getScheduledDate(),
                                    2000,
                                    updateTask,
                                    null,
                                    BaseApi_TaskCompatibilityList.AGENT_UPDATE_LIST );
                }else {
                    AUScheduledUpdate updateTask
                        = new AUScheduledUpdate( helper.getParentFrame(),
                                                 m_wiz.getDevices(),
                                                 false );
                    // Coordinator tied to the parent window; the run is labeled with the operation
                    // name and given the wizard title and help strings.
                    BaseApi_PackageCoordinationInterface pci =
                        BaseApi_PackageCoordinationFactory.getPackageCoordinator(
                            helper.getParentFrame().getJFrame( ));
                    pci.runTask(m_wiz.getString("IDS_OPERATION_NAME"),
                                updateTask,
                                null,
                               BaseApi_TaskCompatibilityList.AGENT_UPDATE_LIST,
                                m_wiz.getString("IDS_WizTitle"),
                                m_wiz.getHelp(),
                                m_wiz.getString("IDS_HLP_AGENTUPDATEPKG"),
                                m_wiz.getString("IDS_HLP_TASK_IN_PROGRESS")
                                );
                }
            }
        }else{
            // Launch the registration dialog and give the user a chance
            // to register
            try{
                BaseApi_RegistrationHandlerInterface regHandler =
                    BaseApi_RegistrationHandlerFactory.getRegistrationHandler();
                        regHandler.launchRegistrationDialog(helper.getParentFrame(),
                            "ADV");

            }catch( BaseApi_RegistrationHandlerException e ){
                // A registration failure goes to the thread group's uncaught-exception handler
                // instead of being thrown out of execute.
                Thread.currentThread().getThreadGroup().uncaughtException(
                    Thread.currentThread(), e);
            }
        }

    }

    /**
     * Returns true if a document is open and the current
     * selection is empty or contains at least one item
     * of type 1.
     *
     * @param helper Gives access to the parent frame and
     *               the current selection.
     */
    public boolean isEnabled( BaseApi_ClientCommandHelperInterface helper ){
        boolean retVal;

        // Package status is checked on every enablement query, before the document test.
        EPStartup.checkPackageStatus( helper.getParentFrame() );
        retVal = helper.isOpenDocument();
        if( retVal ){
            Vector selection = helper.getCurrSelection( true );
            // An empty selection leaves the result true; a non-empty one needs at least one DEVICE
            // item. Example: two selected items, neither a device, gives false.
            if( selection.size() > 0 ){
                retVal = false;
                for( int i = 0; i < selection.size(); i++ ){
                    BaseApi_DRItemIDInterface itemID = (BaseApi_DRItemIDInterface) selection.get(i);
                    if( itemID.getItemType() == BaseApi_DRItemIDInterface.DEVICE ){
                        retVal = true;
                        break;
                    }
                }
            }
        }
        return retVal;
    }


    public boolean participateInPullRight(
                                          BaseApi_ClientCommandHelperInterface helper,
                                          boolean bNotInCommonSubset
                                          ){

        // Stricter than isEnabled: an empty selection gives false here, because the loop must find
        // a DEVICE item.
        boolean ret = isEnabled( helper );
        if( ret ){
            ret = false;
            List devices = helper.getCurrSelection( true);
            for( int i = 0; i < devices.size(); i++ ){
                BaseApi_DRItemIDInterface devID
                    = (BaseApi_DRItemIDInterface) devices.get( i );
                if( devID.getItemType() == BaseApi_DRItemIDInterface.DEVICE){
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

}
