package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMResizeEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface;
import com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashEvent;
import com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashInterface;
import com.calvavex.wsd.tns.server.tools.nodemodel.LiveNodeModelRetrieval;
import com.calvavex.wsd.tns.server.tools.nodemodel.LiveNodeModelRetrievalListener;
import com.calvavex.wsd.tns.server.tools.vlan.VLANMembershipTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is the base class for the task that configures VLANMembers across
 * devices in the network to match the specified configuration
 */
public abstract class AbstractVLANConfigurationTask
						implements
							NMConfigurationEventInterface,
							LiveNodeModelRetrievalListener
{

	protected static Logger s_logger = Logger
			                                   .getLogger(AbstractVLANConfigurationTask.class.getName());
	
	
	
	
	
	/////////////////////////////////////
	//	Protected class members
	/////////////////////////////////////


	/**
	 *	Idle state - no configuration in progress
	 */
	protected final static int STATE_QUIESCENT   = 0;
	

	/**
	 *	State for resizing the next device
	 */
	protected final static int STATE_RESIZE_DEVICE   = 1;
	
	
	/**
	 *	State for configuring the next device
	 */
	protected final static int STATE_CONFIGURE_DEVICE   = 2;
	
	
	/**
	 *	State for updating the next device in the database
	 */
	protected final static int STATE_UPDATE_DEVICE_IN_DATABASE   = 3;
	
	
	/**
	 *	State for inferring VLANMembers
	 */
	protected final static int STATE_INFER_VLAN_MEMBERSHIP   = 4;
	
	
	/**
	 *	State in which the configuration has completed
	 */
	protected final static int STATE_CONFIGURATION_COMPLETE   = 5;
	
	protected int m_currentState = STATE_QUIESCENT;
	
	
	/**
	 * 	The queue on which all VLAN related events are handled
	 */
	protected static CMCommandQueue	s_configurationQueue = null;
	
	
	/**
	 *	The devices that have been successfully configured and hence
	 *	should be updated in the database
	 */
	protected List m_devicesSuccessfullyConfigured = new ArrayList();
	

	
	
	
	///////////////////////////////////////////
	//	Private Class Members
	///////////////////////////////////////////


	
	/**
	 *	The devices to which the currently requested VLAN configuration
	 *	change relates
	 */
	private DRNodeID[] m_devicesToBeConfigured;
	
	
	/**
	 *	The index of the device that is being configured, resized etc
	 */
	private int m_currentDeviceIndex;
	
	
	/**
	 *	The updated node models of the devices being reconfigured
	 */
	private NMModel[] m_nodeModelsOfDevicesToBeConfigured;
	
	
	/**
	 *	A map of VLAN device IDs to the status of their configuration
	 */
	private Map			m_deviceIDToStatusMap = new HashMap();
	
	
	/**
	 *	The progress sink mux that handles callbacks to the client
	 */
	protected VLANConfigurationProgressSinkMux	m_progressSink;
	
	
	/**
	 *	Lock guarding the cancel flag, used when cancelling the
	 *	configuration
	 */
	private Object	m_cancelCurrentConfigurationOperationLock = new Object();
	
	
	/**
	 *	Flag set when the user has selected to cancel the current
	 *	configuration
	 *
	 *	Access controlled by the m_cancelCurrentConfigurationOperationLock 
	 */
	private boolean	m_cancelCurrentConfigurationOperation = false;
	
	
	/**
	 *	The connection to the database
	 */
	private DBDatabaseAccessInterface	m_db;
	
	
	
	
	//////////////////////////////////////////
	//	Public Class Methods
	//////////////////////////////////////////


	/**
	 *	Constructor for AbstractVLANConfigurationTask
	 */
	protected AbstractVLANConfigurationTask()
	{
		CFFinishedInterface	finishedInterface = new CFFinishedInterface()
		{
			public void handleFinished(String componentName)
			{
				//	do nothing
			}
		};
		
		// The finished callback above is a no-op. The sink is handed the configuration queue,
		// which is created here if none exists yet.
		m_progressSink =
			new VLANConfigurationProgressSinkMux(CFComponentFactory.getComponentFactory(),
												 getConfigQueue(),
												 finishedInterface);
	}


	/**
	 * 	Starts the configuration task
	 */
	void startConfiguration()
	{
		//	force this to be run in the configuration thread
		new CMCommand(getConfigQueue())
		{
			// Callers may be on any thread. Posting to the queue keeps every state transition on
			// the one configuration thread.
			public void runCommand()
			{
				doStartConfiguration();
			}
		}.execute();
	}
	
	
	/**
	 * 	Starts the configuration in the configuration thread
	 */
	private void doStartConfiguration()
	{
		//	ensure this is clear before starting
		m_devicesSuccessfullyConfigured.clear();
		
		m_deviceIDToStatusMap.clear();
		// This clears the cancel flag left by any previous run so that this run's callbacks
		// proceed.
		m_cancelCurrentConfigurationOperation = false;
		
		m_devicesToBeConfigured = getDevicesToBeConfigured();
		
		//	Tell the user that we're about to start
		m_progressSink.configurationStarting(m_devicesToBeConfigured);
			
			
		// A null or empty list skips every per-device stage. configurationStarting has already
		// been sent with that same value, and the completion report follows at once with an empty
		// status map.
		if(m_devicesToBeConfigured == null || m_devicesToBeConfigured.length == 0)
		{
			//	We have no devices to be configured so don't include 
			//	any other states in the process - just skip straight
			//	to done
			gotoState(STATE_CONFIGURATION_COMPLETE);
		}
		else
		{
			m_currentDeviceIndex = 0;
			// There is one slot per device, filled during configuration. Slots for devices that
			// never reach that stage stay null.
			m_nodeModelsOfDevicesToBeConfigured = new NMModel[m_devicesToBeConfigured.length];
			
			gotoState(STATE_RESIZE_DEVICE);
		}
	}
	
	
	/**
	 *	Returns the ids of the devices whose VLAN membership
	 *	we are going to configure
	 * 
	 *	@return	the devices
	 */
	protected abstract DRNodeID[] getDevicesToBeConfigured();
	
	
	/**
	 * 	Transfers to a particular state
	 */
	protected void gotoState(int state)
	{
		// The state is stored before its step runs, so gotoNextDeviceOrState can re-run the same
		// step for the next device by passing m_currentState back in. Steps often call gotoState
		// again synchronously, so transitions without asynchronous work nest one call per step.
		m_currentState = state;
		
		switch(state)
		{
			case STATE_QUIESCENT:
				// Going idle drops the shared static queue, and the next getConfigQueue() call
				// creates a new one. Every cancel path comes straight here, so
				// configurationComplete is never sent for a cancelled run.
				cleanupAfterConfiguration();
				break;
			
			case STATE_RESIZE_DEVICE :
				resizeDevice();
				break;
				
			case STATE_CONFIGURE_DEVICE :
				configureDevice();
				break;
				
			case STATE_UPDATE_DEVICE_IN_DATABASE :
				updateDeviceInDatabase();
				break;
				
			case 	STATE_INFER_VLAN_MEMBERSHIP :
				inferVLANMembership();
				break;
				
			case STATE_CONFIGURATION_COMPLETE :
				reportConfigurationComplete();
				break;
				
			default :
				//	unknown state - nothing to do
				break;
		}
	}




	
	/////////////////////////////////////////////
	//	Public Interface Methods
	////////////////////////////////////////////
	
	
	/**
	 *	Returns if VLAN Configuration is in progress
	 * 
	 *	@return	true if in progress, false otherwise
	 */
	public boolean isConfigurationInProgress()
	{
		// Every state other than quiescent counts as in progress, including the brief completion
		// state.
		return m_currentState != STATE_QUIESCENT;
	}
	
	
	/**
	 * 	Whenever current configuration is in progress the user can
	 * 	request that the operation be cancelled. 
	 */
	public void cancelCurrentConfigurationOperation()
	{
		// This runs on the caller's thread, not the configuration queue, and does nothing when
		// idle. Work already in flight is not interrupted. The next callback sees the flag and
		// sends the task to quiescent.
		synchronized(m_cancelCurrentConfigurationOperationLock)
		{
			if(isConfigurationInProgress())
			{
				m_cancelCurrentConfigurationOperation = true;
				
				setDevicesStatusToCancelled();
				
				//	Let everyone else know what is happening
				m_progressSink.configurationCancelled(m_deviceIDToStatusMap);
			}
		}
	}
	
	
	/**
	 *	This method is to be called whenever you get new information
	 *	about the current device's state to determine
	 *	if the operation has been cancelled.
	 *
	 *	@return		if the operation has been cancelled		
	 */
	protected boolean operationCancelled()
	{
		boolean	cancelled;
		
		synchronized(m_cancelCurrentConfigurationOperationLock)
		{
			cancelled = m_cancelCurrentConfigurationOperation;
		}
		
		return cancelled;
	}
	
	
	
	//////////////////////////////////////
	//	Hook Methods
	//////////////////////////////////////
	
	
	/**
	 *	Tidy up any internal members etc after configuration has
	 *	completed
	 */
	private void cleanupAfterConfiguration()
	{
		//	free up configuration queue
		s_configurationQueue = null;
	}
	
	
	/**
	 *	Goes to the next device, transfering to the given state
	 *	after completing the current state for all devices.
	 *
	 *	@param	state	The state to transfer to now that all
	 *					devices have been processed
	 */
	protected void gotoNextDeviceOrState(int state)
	{
		// Every device goes through one stage before any device enters the next: all are resized,
		// then all configured, then all updated. With 3 devices, index 2 becomes 3, equals the
		// length, and is reset to 0 so the next stage starts again at the first device.
		++m_currentDeviceIndex;
		if(m_currentDeviceIndex == m_devicesToBeConfigured.length)
		{
			//	All done - go to next state
			m_currentDeviceIndex = 0;
			gotoState(state);
		}
		else
		{
			gotoState(m_currentState);
		}
	}
	
	
	/**
	 * This stage only compares each live device with the database, and no device has been changed
	 * yet. A failure therefore marks every other device aborted, including earlier ones, and skips
	 * the database update.
	 */
	protected void resizeDevice()
	{
		m_progressSink.stageStarting(VLANConfigurationStage.RESIZING_DEVICE,
										  getCurrentDeviceID());
		
		//	Get a live node model of the device
		LiveNodeModelRetrieval	modelRetriever = new LiveNodeModelRetrieval();
		boolean					started;
		
		started = modelRetriever.getLiveNodeModel(getCurrentDeviceID(),this);
		
		if(!started)
		{
			//	We shouldn't run this choice - its an internal error - but it
			//	must be handled by the upper layers
			
			//	Notify the user that we failed at this stage
			m_progressSink.stageComplete(VLANConfigurationStage.RESIZING_DEVICE,
											  getCurrentDeviceID(),
											  VLANConfigurationStatus.GENERAL_ERROR);
			
			//	Mark this device as a status of general error
			setCurrentDeviceStatus(VLANConfigurationStatus.GENERAL_ERROR);
			
			//	Mark all other devices as aborted
			setDeviceStatusOfDevicesOtherThanCurrentToAborted();
			
			//	Report to user that we're complete but failed
			gotoState(STATE_CONFIGURATION_COMPLETE);
		}
	}
	
	
	/**
	 *	Sets the status of the current device to the given status
	 *
	 *	@param	deviceStatus	The status of the current device
	 */
	protected void setCurrentDeviceStatus(VLANConfigurationStatus deviceStatus)
	{
		setDeviceStatus(getCurrentDeviceID(),deviceStatus);
	}
	
	
	/**
	 *	Sets the status of the given device to the given status
	 *
	 *	@param	deviceID		The id of the device
	 *	@param	deviceStatus	The status of the device
	 */
	protected void setDeviceStatus(DRNodeID deviceID,
								   VLANConfigurationStatus deviceStatus)
	{
		synchronized(m_cancelCurrentConfigurationOperationLock)
		{
			m_deviceIDToStatusMap.put(deviceID,deviceStatus);
		}
	}
	
	
	/**
	 *	Sets the status of those devices being configured that
	 *	have not finished successfully to "cancelled"
	 */
	protected void setDevicesStatusToCancelled()
	{
		// Devices already marked SUCCESS keep that status. Anything else, including no status yet,
		// ABORTED or an error, becomes CANCELLED. For example, {A: SUCCESS, B: TIMEOUT_ERROR, C:
		// none} becomes {A: SUCCESS, B: CANCELLED, C: CANCELLED}.
		for(int i=0;i<m_devicesToBeConfigured.length;i++)
		{
			VLANConfigurationStatus	currentStatus =
				(VLANConfigurationStatus)m_deviceIDToStatusMap.get(m_devicesToBeConfigured[i]);
			
			if(	currentStatus == null || 
				!currentStatus.equals(VLANConfigurationStatus.SUCCESS))
			{
					setDeviceStatus(m_devicesToBeConfigured[i],
								VLANConfigurationStatus.CANCELLED);
			}
		}
	}
	
	
	/**
	 *	Sets the status of the devices that come after the current
	 *	device to "aborted"
	 */
	protected void setDeviceStatusOfRemainingDevicesToAborted()
	{
		//	Mark all remaining devices as aborted
		for(int i=m_currentDeviceIndex+1;i<m_devicesToBeConfigured.length;i++)
		{
			// The loop starts after the current device. With 4 devices and index 1, devices 2 and
			// 3 are aborted, and earlier devices keep their statuses.
			setDeviceStatus(m_devicesToBeConfigured[i],
							VLANConfigurationStatus.ABORTED);
		}
	}
	
	
	/**
	 *	Sets the status of all devices other than the current
	 *	device to "aborted"
	 */
	protected void setDeviceStatusOfDevicesOtherThanCurrentToAborted()
	{
		//	Mark all other devices as aborted
		for(int i=0;i<m_devicesToBeConfigured.length;i++)
		{
			// With 3 devices and index 1, devices 0 and 2 become ABORTED and device 1 keeps its
			// status.
			if(i != m_currentDeviceIndex)
			{
				setDeviceStatus(m_devicesToBeConfigured[i],
								VLANConfigurationStatus.ABORTED);
			}
		}
	}
	
	
	
	
	//////////////////////////////////////////
	//	Interface Methods
	//////////////////////////////////////////
	

	/**
	 * 	Handles the event of the LiveNodeModelRetrieval completing
	 * 	We basically need to force the work to be done in the 
	 *	"correct" thread
	 */
	public void liveNodeModelRetrievalComplete(final int result,
											   final DRMapItemID deviceID,
											   final NMModel nodeModel,
											   Object userData)
	{
		// The retrieval result is posted back onto the configuration queue so it is handled on the
		// same thread as every other step. userData is not used.
		new CMCommand(getConfigQueue())
		{
			public void runCommand()
			{
				liveNodeModelRetvievalCBInThread(result,deviceID,nodeModel);
			}
		}.execute();
	}
	
	
	/**
	 * 	Handles the event of the LiveNodeModelRetrieval completing
	 * 	in the configuration thread
	 */
	private void liveNodeModelRetvievalCBInThread(int result,
												  DRMapItemID deviceID,
												  NMModel model)
	{
		// A cancel has already marked the statuses and sent configurationCancelled, so this
		// callback only returns the task to idle. The completion report is skipped for a cancelled
		// run.
		if(operationCancelled())
		{
			//	Everything has been handled - just get out of dodge
			gotoState(STATE_QUIESCENT);
			return;
		}
		
		
		VLANConfigurationStatus	configurationStatus = null;
		
		
		// Results 0, 3 and 4 become a general error and 2 becomes a timeout. Result 1 leaves the
		// status null, and lets the run continue, unless the live device differs from the
		// database. Any other value throws an Error on the configuration queue.
		switch(result)
		{
			case 0 :
			case 3 :
			case 4 :
				configurationStatus = VLANConfigurationStatus.GENERAL_ERROR;
				break;

			case 1 :
				if(hasDeviceConfigurationChanged(model,(DRNodeID)deviceID))
				{
					//	We notify the user of this
					configurationStatus = VLANConfigurationStatus.DEVICE_CONFIGURATION_CHANGED;
				}
				break;

			case 2 :
				configurationStatus = VLANConfigurationStatus.TIMEOUT_ERROR;
				break;
				
			// This case has no break. After logging, it falls through to the default branch and
			// also throws an Error.
			case 5 :
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR,
										"Internal error occurred while live sizing "+deviceID);

			default :
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR,
										"Unrecognised sizing result ("+result+") for "+deviceID);
				throw new Error("Error("+result+") creating model for device "+deviceID);
		}
		
		
		if(configurationStatus == null)
		{
			//	stage is complete and ok - proceed to configuration
			m_progressSink.stageComplete(VLANConfigurationStage.RESIZING_DEVICE,
										 getCurrentDeviceID(),
										 VLANConfigurationStatus.SUCCESS);
			
			//	Proceed to the next device or the next state if all the devices
			//	have been resized
			gotoNextDeviceOrState(STATE_CONFIGURE_DEVICE);
		}
		else
		{
			//	Notify the user that we failed at this stage
			m_progressSink.stageComplete(VLANConfigurationStage.RESIZING_DEVICE,
										 getCurrentDeviceID(),
										 configurationStatus);
			
			//	Mark this device as a status
			setCurrentDeviceStatus(configurationStatus);
			
			//	Mark all other devices as aborted
			setDeviceStatusOfDevicesOtherThanCurrentToAborted();
			
			//	Report to user that we're complete but failed
			gotoState(STATE_CONFIGURATION_COMPLETE);
		}
	}


	/**
	 * 	Determines if the configuration of the device has changed
	 * 	since its node model was last retrieved
	 * 
	 * 	@param	model	The updated node model for the device
	 * 	@param	deviceID	The id of the device
	 */
	private boolean hasDeviceConfigurationChanged(NMModel model,
												  DRNodeID deviceID)
	{
		boolean	hasDeviceConfigurationChanged = false;
		
		//	First of all get the nodeinfo from the new model and
		//	compare it to that stored in the database
		DRNodeInfo	liveNodeInfo = LiveNodeModelRetrieval.buildNodeInfo(model);
		DRNodeInfo	dbNodeInfo = getDB().getNodeInfo(deviceID);
		
		// A different physical ID counts as changed on its own, without consulting the sizing
		// interface.
		if(dbNodeInfo.getPhysicalID().equals(liveNodeInfo.getPhysicalID()) == false)
		{
			//	The physical IDs are no longer consistent - so get
			//	out and don't configure the device
			hasDeviceConfigurationChanged = true;
		}
		else
		{
			NMSizingInterface	si =
				(NMSizingInterface)
				model.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface",null,false);
				

			// A model without a sizing interface is treated as unchanged.
			if(si != null)
			{
				hasDeviceConfigurationChanged = si.isVLANConfigurationDifferent(deviceID,getDB());
			}
		}
		
		return hasDeviceConfigurationChanged;
	}
	
	
	
	
	/**
	 *	Starts configuring the VLANs of the current device
	 */
	protected void configureDevice()
	{
		m_progressSink.stageStarting(VLANConfigurationStage.CONFIGURING_DEVICE,
										  getCurrentDeviceID());
		
		//	first get the node model for the current device
		getNodeModelForCurrentDevice();
	}
	
	
	/**
	 *	Gets the latest node model for the current device
	 */
	protected void getNodeModelForCurrentDevice()
	{
		NMNodeModelFactoryInterface	factory =
			(NMNodeModelFactoryInterface)
			CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory",false);
		
		DRNodeInfo					nodeInfo =
			(DRNodeInfo)getDB().getMapItem(getCurrentDeviceID());
		
		NMNodeModelFactoryEventInterface cb = new NMNodeModelFactoryEventInterface()
		{
			public void handleGetNodeModelEvent(NMGetNodeModelEvent event)
			{
				handleGetNodeModel(event);
			}
		};
		factory.getNodeModel(cb,
							 null,
							 getConfigQueue(),
							 getDB(),nodeInfo,false);
	}
	
	
	/**
	 *	Handles notification of getting the node model for
	 *	the requested device - if the node model has been
	 *	retrieved successfully send a configuration command
	 *	to the device
	 */
	protected void handleGetNodeModel(NMGetNodeModelEvent event)
	{
		// This is the same cancel check as in the other callbacks: go idle without a completion
		// report.
		if(operationCancelled())
		{
			//	Everything has been handled - just get out of dodge
			gotoState(STATE_QUIESCENT);
			return;
		}
		
		
		// Any node model state other than 1 is treated as a failure. The later devices are aborted
		// and the run resyncs earlier configured devices through the database update stage.
		if(event.getNodeModelState() != NMModel.NO_ERROR)
		{
			s_logger.log(Level.ERROR,
								"Failed to get node model for device "+getCurrentDeviceName()+
								" - error code = "+event.getNodeModelState());
			
			//	Notify the user that we failed at this stage
			m_progressSink.stageComplete(VLANConfigurationStage.CONFIGURING_DEVICE,
										 getCurrentDeviceID(),
										 VLANConfigurationStatus.GENERAL_ERROR);
			
			//	Mark this device as a status of general error (i.e.don't know what happened!)
			setCurrentDeviceStatus(VLANConfigurationStatus.GENERAL_ERROR);
			
			//	Mark all other devices as aborted
			setDeviceStatusOfRemainingDevicesToAborted();
			
			//	Resync the devices already configured to the database
			m_currentDeviceIndex = 0;
			gotoState(STATE_UPDATE_DEVICE_IN_DATABASE);
			return;
		}

		
		NMModel	nodeModel = event.getNodeModel();
		
		{
			//	Ensure the node model uses the latest node info from the database
			DRNodeInfo	nodeInfo =
				getDB().getNodeInfo((DRNodeID)nodeModel.getNodeInfo().getId());
			
			// The node info returned by the database is cloned before copy(). The node model is
			// therefore given a separate instance that holds the latest stored values.
			nodeInfo = (DRNodeInfo)nodeInfo.clone();
			
			nodeModel.getNodeInfo().copy(nodeInfo);
		}
		
		
		// The model is stored at the current index because flash writing and the later database
		// resize read it back through getCurrentDeviceNodeModel(). The index must match the same
		// device in each stage.
		m_nodeModelsOfDevicesToBeConfigured[m_currentDeviceIndex] = nodeModel;
		
		//	retrieve the vlan configuration interface from the node model
		NMVLANConfigurationInterface configurationElement =
			(NMVLANConfigurationInterface)
			nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface",null,false);
		
		if(configurationElement != null)
		{
			//	get the device to set the vlan configuration of the current device
			configureDevice(getCurrentDeviceID(),configurationElement);
		}
		else
		{
			//	Somehow we've managed to get a node model in which there is no
			//	NMVLANConfigurationInterface - we notify this as a general error

			s_logger.log(Level.ERROR,
								"Failed to get vlan configuration node model interface for device "+
								getCurrentDeviceName());
			
			//	Notify the user that we failed at this stage
			m_progressSink.stageComplete(VLANConfigurationStage.CONFIGURING_DEVICE,
										 getCurrentDeviceID(),
										 VLANConfigurationStatus.GENERAL_ERROR);
			
			//	Mark this device as a status of general error (i.e.don't know what happened!)
			setCurrentDeviceStatus(VLANConfigurationStatus.GENERAL_ERROR);
			
			//	Mark all other devices as aborted
			setDeviceStatusOfRemainingDevicesToAborted();
			
			//	Resync the devices already configured to the database
			m_currentDeviceIndex = 0;
			gotoState(STATE_UPDATE_DEVICE_IN_DATABASE);
			return;
		}
	}
	
	
	/**
	 *	Returns the name of the current device or "unknown"
	 *	if we can't get it
	 *
	 *	@return		The current device's name
	 */
	protected String getCurrentDeviceName()
	{
		// "unknown" is returned when the database has no node info for the device.
		String	name = "unknown";
		
		DRNodeInfo	node = getDB().getNodeInfo(getCurrentDeviceID());
		
		if( node != null)
		{
			name = node.getName();
		}
		
		return name;
	}
	
	
	/**
	 *	Sends a configuration command to the given device
	 */
	protected abstract void configureDevice(DRNodeID deviceID,NMVLANConfigurationInterface configurationElement);
	
	
	
	
	//////////////////////////////////////////
	//	Interface Methods
	//////////////////////////////////////////
	
	/**
	 * 	Handles callbacks related to the configuration of a 
	 * 	device's VLANs
	 */
	public void	handleConfigurationEvent(NMConfigurationEvent event)
	{
		// This is the same cancel check as in the other callbacks: go idle without a completion
		// report.
		if(operationCancelled())
		{
			//	Everything has been handled - just get out of dodge
			gotoState(STATE_QUIESCENT);
			return;
		}
		
		
		if(event.wasConfigurationSuccessful())
		{
			//	Device has been configured
			deviceVLANConfigurationComplete();
		}
		else
		{
			//	Device has not been configured
			handleDeviceVLANConfigurationError(event);
		}
	}

	
	
	
	/**
	 * 	Handles an error configuring the VLANs on a device
	 * 	notifies the user of the error.
	 * 
	 *	@param	event	The event that describes the configuration
	 *					error
	 */
	protected void handleDeviceVLANConfigurationError(NMConfigurationEvent event)
	{
		VLANConfigurationStatus	error = VLANConfigurationStatus.GENERAL_ERROR;
		
		// Codes other than 2, 3, 4 and 6 are reported as a general error.
		switch(event.getConfigurationError())
		{
			case 2 :
				error = VLANConfigurationStatus.TIMEOUT_ERROR;
				break;
				
			case 3 :
				error = VLANConfigurationStatus.SNMP_ERROR;
				break;
				
			case 4 :
				error = VLANConfigurationStatus.ERROR_INVALID_VLAN_NAME;
				break;
				
			case 6 :
				error = VLANConfigurationStatus.ERROR_CANT_REMOVE_TRUNK_FROM_DEFAULT_VLAN;
				break;
				
			default :
				//	any other error is reported as a general error
				break;
		}
		
		
		//	Notify the user that we failed at this stage
		m_progressSink.stageComplete(VLANConfigurationStage.CONFIGURING_DEVICE,
									 getCurrentDeviceID(),
									 error);
		
		//	Mark this device as a status
		setCurrentDeviceStatus(error);
		
		//	Mark all devices that haven't been configured as aborted
		setDeviceStatusOfRemainingDevicesToAborted();
		
		
		//	Now that we've aborted we've got existing information
		//	to be resynced to the database
		m_currentDeviceIndex = 0;
		// The index goes back to 0 so the database stage walks every device again. Only devices in
		// m_devicesSuccessfullyConfigured, which are those before the failed one, get resized; the
		// rest pass straight through.
		gotoState(STATE_UPDATE_DEVICE_IN_DATABASE);
	}
	
	
	
	/**
	 * 	The current device's vlan configuration has completed and
	 * 	has not reported any errors. We now need to write the
	 * 	configuration to flash.
	 * 
	 */
	protected void deviceVLANConfigurationComplete()
	{
		NMWriteToFlashInterface flashWriter =
			(NMWriteToFlashInterface)
				getCurrentDeviceNodeModel().getInterface(NMWriteToFlashInterface.NAME,
														 null,
														 false);
		
		// A device whose model has no flash writer counts as configured immediately.
		if(flashWriter != null)
		{
			NMWriteToFlashEventInterface cb = new NMWriteToFlashEventInterface()
			{
				public void handleWriteToFlashEvent(NMWriteToFlashEvent event)
				{
					handleDeviceWriteToFlashComplete(event);
				}
			};
		
			flashWriter.writeCurrentConfigurationToFlash(cb,getConfigQueue(),null);
		}
		else
		{
			//	Device doesn't support writing to flash so we notify
			//	configuration complete immediately
			deviceConfigurationComplete();
		}
	}
	
	
	/**
	 * 	This is the callback method invoked when a device eventually
	 * 	finishes or fails at writing its settings to Flash. 
	 * 	
	 * 	@param	event	Contains details of the result of the 
	 * 					writing to flash
	 * 
	 */
	private void handleDeviceWriteToFlashComplete(NMWriteToFlashEvent event)
	{
		// This is the same cancel check as in the other callbacks: go idle without a completion
		// report.
		if(operationCancelled())
		{
			//	Everything has been handled - just get out of dodge
			gotoState(STATE_QUIESCENT);
			return;
		}
		
		
		if(event.wasSuccessful())
		{
			deviceConfigurationComplete();
		}
		else
		{
			handleDeviceWriteToFlashError(event);
		}
	}
	
	
	/**
	 * 	Reports an error writing the configuration to a device to
	 * 	those listening to this task's progress
	 * 
	 * 	@param	event	Details about the writing to flash error that
	 * 					occurred
	 */
	private void  handleDeviceWriteToFlashError(NMWriteToFlashEvent event)
	{
		VLANConfigurationStatus	error = VLANConfigurationStatus.GENERAL_ERROR;
		
		// Codes other than 2 and 3 are reported as a general error.
		switch(event.getError())
		{
			case 2 :
				error = VLANConfigurationStatus.TIMEOUT_ERROR;
				break;
				
			case 3 :
				error = VLANConfigurationStatus.SNMP_ERROR;
				break;
				
			default :
				//	any other error is reported as a general error
				break;
		}
		
		
		//	Notify the user that we failed to write the new config to
		//	persistant memory at this stage
		m_progressSink.stageComplete(VLANConfigurationStage.CONFIGURING_DEVICE,
									 getCurrentDeviceID(),
									 error);
		
		//	Mark this device as a status
		setCurrentDeviceStatus(error);
		
		//	Mark all devices that haven't been configured as aborted
		setDeviceStatusOfRemainingDevicesToAborted();
		
		
		//	Now that we've aborted we've got existing information
		//	to be resynced to the database
		m_currentDeviceIndex = 0;
		// As with a configuration error, the failed device is not in the success list. The
		// database stage restarts at the first device to resync those configured before it.
		gotoState(STATE_UPDATE_DEVICE_IN_DATABASE);
	}
	
	
	/**
	 * 	Notifies those listening to VLAN configuration progress 
	 * 	that the configuration of the current device has completed
	 * 	and is now being synced to the database.
	 */
	private void deviceConfigurationComplete()
	{
		//	Notify the client of the device's success
		m_progressSink.stageComplete(VLANConfigurationStage.CONFIGURING_DEVICE,
									 getCurrentDeviceID(),
									 VLANConfigurationStatus.SUCCESS);
		
		//	Add it to the list of devices that have been successfully
		//	configured
		m_devicesSuccessfullyConfigured.add(getCurrentDeviceID());
		
		
		//	Go on to the next device
		gotoNextDeviceOrState(STATE_UPDATE_DEVICE_IN_DATABASE);
	}
	
	

	
	

	
	/**
	 *	Updates the current device's resources in the database
	 */
	protected void updateDeviceInDatabase()
	{
		m_progressSink.stageStarting(VLANConfigurationStage.UPDATING_DEVICE_IN_DATABASE,
										 getCurrentDeviceID());
		
		//	Only update the device if it was successfully configured
		if(m_devicesSuccessfullyConfigured.contains(getCurrentDeviceID()))
		{
			// This is reached only for devices in the success list, so the model slot at this
			// index was filled during configuration.
			NMSizingInterface	sizingElement =
				(NMSizingInterface)
				getCurrentDeviceNodeModel().getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface",null,false);
			
			NMSizingEventInterface cb = new NMSizingEventInterface()
			{
				public void handleResizeEvent(NMResizeEvent event)
				{
					handleResizeEventForDatabaseUpdate(event);
				}
			};
			sizingElement.resize(cb,null,getConfigQueue());
		}
		else
		{
			// Failed, aborted or cancelled devices skip the resize. The advance is synchronous, so
			// a run of such devices nests within this call.
			gotoNextDeviceOrState(STATE_INFER_VLAN_MEMBERSHIP);
		}
	}
	
	
	/**
	 *	Returns the most up-to-date node model for the
	 *	current device
	 */
	protected NMModel getCurrentDeviceNodeModel()
	{
		return m_nodeModelsOfDevicesToBeConfigured[m_currentDeviceIndex];
	}
	
	
	/**
	 *	Invoked when the resizing of a node model for the database
	 *	has occurred
	 */
	protected void handleResizeEventForDatabaseUpdate(NMResizeEvent event)
	{
		// This is the same cancel check as in the other callbacks: go idle without a completion
		// report.
		if(operationCancelled())
		{
			//	Everything has been handled - just get out of dodge
			gotoState(STATE_QUIESCENT);
			return;
		}
		
		
		//	Check that the node was resized successfully
		if(event.getResult() != NMBaseElement.DM_OKAY)
		{
			s_logger.log(Level.ERROR,
								"Failed to resize device "+getCurrentDeviceName()+" - error code = "+event.getResult());
			
			// A resize failure is recorded only against this device, and the remaining devices
			// still get their database update. DM_NORESPONSE becomes a timeout; any other non-okay
			// result becomes a general error.
			VLANConfigurationStatus	status = VLANConfigurationStatus.GENERAL_ERROR;
			if(event.getResult() == NMBaseElement.DM_NORESPONSE)
			{
				status = VLANConfigurationStatus.TIMEOUT_ERROR;
			}
			
			//	Notify the user that we failed at this stage
			m_progressSink.stageComplete(VLANConfigurationStage.UPDATING_DEVICE_IN_DATABASE,
										 getCurrentDeviceID(),
										 status);
			setCurrentDeviceStatus(status);
		}
		else
		{
			//	For the purposes of reporting to the user this has been successful
			//	so notify the previous stage is complete
			m_progressSink.stageComplete(VLANConfigurationStage.UPDATING_DEVICE_IN_DATABASE,
										 getCurrentDeviceID(),
										 VLANConfigurationStatus.SUCCESS);
			
			setCurrentDeviceStatus(VLANConfigurationStatus.SUCCESS);
		}
		
		//	resize the next device in the queue or go on to inferring
		//	VLAN membership if we've finished
		gotoNextDeviceOrState(STATE_INFER_VLAN_MEMBERSHIP);
	}
	
	
	/**
	 * 	Invokes the VLAN Membership Tool to update VLAN membership
	 * 	information
	 */
	protected void inferVLANMembership()
	{
		//	Now proceed to update the inferred VLAN membership
		m_progressSink.stageStarting(VLANConfigurationStage.INFERRING_VLAN_MEMBERSHIP,
										 null);
		
		// Inference runs synchronously on the configuration thread, and the stage is always
		// reported as SUCCESS. No device ID is passed because this stage covers no single device.
		VLANMembershipTool.getInstance().inferVLANMembership(getDB());
		
		m_progressSink.stageComplete(VLANConfigurationStage.INFERRING_VLAN_MEMBERSHIP,
									 null,VLANConfigurationStatus.SUCCESS);
		
		//	Notify the user that configuration is complete
		gotoState(STATE_CONFIGURATION_COMPLETE);
	}

	
	

	/**
	 * 	Reports the end of the configuration of VLANs to all 
	 * 	listeners
	 */
	protected void reportConfigurationComplete()
	{
		//	Notify the user that configuration is complete
		m_progressSink.configurationComplete(m_devicesToBeConfigured,
											 m_deviceIDToStatusMap);
		
		gotoState(STATE_QUIESCENT);
	}
	
	
	/**
	 * 	Returns the id of the current device (i.e. the one
	 * 	currently being updated).
	 * 
	 * 	@return The id of the current device
	 */
	protected DRNodeID getCurrentDeviceID()
	{
		// This is valid only while the index is between 0 and length minus 1.
		// gotoNextDeviceOrState resets the index to 0 when it passes the last device.
		return m_devicesToBeConfigured[m_currentDeviceIndex];
	}
	
	
	/**
	 * 	Returns the index of the device currently being configured
	 * 
	 * 	@return	The index of the device currently being configured
	 */
	protected int getCurrentDeviceIndex()
	{
		return m_currentDeviceIndex;
	}
	
	
	/**
	 *	Returns the node info for the current device
	 * 
	 *	@return	The info for the current device
	 */
	protected DRNodeInfo getCurrentDeviceInfo()
	{
		return getCurrentDeviceNodeModel().getNodeInfo();
	}
	


	/**
	 * 	Returns the number of devices to be configured
	 * 
	 * 	@return	The number of devices who's VLAN configuration we're
	 * 			going to change
	 */
	protected int getNumberOfDevicesToBeConfigured()
	{
		return m_devicesToBeConfigured.length;
	}
	

	/**
	 * 	Returns the command queue being used to complete 
	 * 	configuration related commands. All work must be done
	 * 	on this queue.
	 * 
	 * 	@return	The command queue used for configuration related work
	 */
	protected CMCommandQueue getConfigQueue()
	{
		// The queue is static, so all instances share it. It is created lazily and set back to
		// null whenever a task returns to quiescent.
		if(s_configurationQueue == null)
		{
			s_configurationQueue = new CMCommandQueue("VLAN Configuration Queue");
		}
		
		return s_configurationQueue;
	}
	
	
	/**
	 * 	Returns the connection to the database
	 * 
	 * 	@return	The connection to the database
	 */
	protected DBDatabaseAccessInterface getDB()
	{
		// The database component is looked up on first use and reused afterwards.
		if(m_db == null)
		{
			m_db = (DBDatabaseAccessInterface)
						CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
																			  false);
		}
		
		return m_db;
	}
	
	
}
