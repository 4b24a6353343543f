package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisorPluginInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.AUVersionLookup;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEvent;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Drives the upgrade of one device: the context holds the current state, one poller checks device
 * status, another emits progress while loading, and a master timeout bounds the whole run. Device
 * progress is a percentage that only rises, except on an auto retry.
 */
public abstract class AUpdateProcess implements AUpdateEventListener, TftpEventListener
{
	/**
	 * Logging for this class.
	 */
	private static Logger s_logger = Logger.getLogger(AUpdateProcess.class.getName());
  private static final int PRE_TFTP_PROGRESS_PERCENTAGE = 10;
  protected AUpdateContext   m_theUpgradeState; //The table which controls the next state.
  protected AUNetworkDevice  m_theTargetUpgradeDevice;

  private double m_deviceProgress = 0.0;            // Progress for device
  private int m_numberOfModulesCompleted = 0;
  private int m_sizeOfCurrentFileBeingTransferred = 0;
  private double m_percentageTransferred = 0.0;
  private double m_lastFileTransferIncrement = 0.0;
  protected List m_modulesUpdated = new ArrayList(2);
  /**
   * The TFTP transfer covers this share of each module's slice of device progress. With 2 units, a
   * module's slice is 50, so a full transfer adds 40.
   */
  protected int m_fileTransferAllocation = 80; // percentage of the slot aloud to tftp transfer

  protected double m_perModuleProgressPercentage = 0.0;     // Progress percentage due to module
  protected int m_totalUpgradeTime = 0;                     // Sum of the modules' upgrade times

  private AUPoller           m_theDevicePoller;        // Polls device status every polling interval
  private AUPoller           m_theProgressPoller;        // Generates progress events every progress interval

  private AUDevicePlugin m_thePlugin;          //Plug in which created this class, used to return status
  private Vector         m_listeners;
  protected Vector        m_theAgents;      
  protected boolean m_finished = false;

  // Set once an event has been passed to the TNS event system; its ID is then used
  // to build the short message of following progress events
  protected boolean m_successOrFailure = false;
  protected int m_successOrFailureShortId;

  private String m_verificationMessage = null;

  protected AUpdateEventAdaptor m_eventAdaptor;

  private AUCommandCheckStatus m_checkDeviceStatusCommand;
  protected AUCommand m_masterTimeout;
    protected int m_masterTimeoutTime;
    private String m_serverIP;
    /**
     * Property bundle used to get localised string.
     */
    private BaseApi_ResourceHandlerInterface m_propertiesBundle;

    /**
     * The name of the property file, The name is fully qualified from
     * tnsext.
     */
    private static final String BUNDLE_LOCATION = "com/calvavex/wsd/tnsext/server/agentupdate/AUServer";

    private AUSupervisorPluginInterface m_supervisorIfc;
  
    protected String m_currentUnitBeingUpgraded;

    public static Category m_logUpdateProcess        = Category.getInstance(AUpdateProcess.class.getName());

	/**
 	* ctor for update process, collects the distinct agents and sets up the pollers and event adaptor
 	*/
  public AUpdateProcess(Vector agents,
                        int pollerInterval,
                        int progressInterval,
                        AUDevicePlugin devicePlugIn, 
                        AUNetworkDevice deviceToBeUpgraded,
                        String serverIP,
                        AUSupervisorPluginInterface supervisorIfc)
  {
      m_theTargetUpgradeDevice = deviceToBeUpgraded;
      m_thePlugin                  = devicePlugIn;
      m_serverIP                   = serverIP;
      m_supervisorIfc              = supervisorIfc;

        // Duplicate agents, as judged by equals, are dropped while keeping first-seen order. At
        // least one agent is needed, since element 0 is read below.
        m_theAgents = new Vector();
        Iterator agentIter = agents.iterator();
        while (agentIter.hasNext())
        {
          AUAgentData agent = (AUAgentData) agentIter.next();
          if (!m_theAgents.contains(agent))
          {
            m_theAgents.add(agent);
          }
        }
        // The context must exist before any poller or adaptor can deliver events that read the
        // current state.
        createAUContext();                        // Update Table
      
      createStatusPoller(pollerInterval);
      m_supervisorIfc.addTFTPListener(this);

     createProgressPoller(progressInterval);
      
      m_propertiesBundle         = BaseApi_ResourceHandlerFactory.getResourceHandler(BUNDLE_LOCATION);  // String table

      // Progress events report this unit until event 11 names another module.
      m_currentUnitBeingUpgraded = "1";

      // Needs the target device set above. It computes the per-module share and creates and starts
      // the master timeout.
      updateModuleRelatedDetails();

      // Built after the agents are de-duplicated, so the adaptor sees each agent once.
      createEventAdaptor(m_serverIP);

      AUAgentData agent = (AUAgentData) m_theAgents.elementAt(0);
      m_logUpdateProcess.info ("Upgrading device ip " + deviceToBeUpgraded.getDeviceInformation().getDeviceIP() + " to version " + agent.getVersion() + " with agent " + agent.getFileName());

   } // ctor


  protected void createEventAdaptor(String serverIP)
  {
    // Create an event adaptor


    m_eventAdaptor = new AUpdateEventAdaptor(m_theTargetUpgradeDevice, serverIP, m_theAgents);

    m_eventAdaptor.addUpdateEventListener(this);
    m_theTargetUpgradeDevice.addListener(m_eventAdaptor);

  }


  protected void createProgressPoller(int progressInterval)
  {
    AUCommandGenerateProgressEvent progressCommand = new AUCommandGenerateProgressEvent(this);

    m_theProgressPoller = new AUPoller(progressCommand, progressInterval);
  }

  protected void createAUContext()
  {
      m_theUpgradeState = new AUpdateContext();
  }

  protected void createStatusPoller(int pollerInterval)
  {
    m_checkDeviceStatusCommand = new AUCommandCheckStatus(m_theTargetUpgradeDevice);
    m_theDevicePoller = new AUPoller(m_checkDeviceStatusCommand, pollerInterval);
  }

	/**
	 * Method to start the update process.
	 *
	 */
  public void execute()                               // Start
  {
      m_theUpgradeState.start();
    
      m_eventAdaptor.start();

      // First poll done immediately
      m_checkDeviceStatusCommand.execute();
      m_checkDeviceStatusCommand.execute();
    
      m_theDevicePoller.start();
      m_theProgressPoller.start();
  }

  /**
   * Calculate the total time to upgrade all units of the device and the
   * progress percentage per module, then restart the master timeout.
   *
   */
  protected void updateModuleRelatedDetails()
  {
      // Sums the upgrade time of every unit to size the master timeout.
      m_totalUpgradeTime = 0;
      int    numModules = m_theTargetUpgradeDevice.getNumberOfUnits();
      for (int i = 0; i < numModules; i++)
      {
	  Integer number  = new Integer(i + 1);
          AUNetworkModule module = (AUNetworkModule)m_theTargetUpgradeDevice.getDeviceList().elementAt(i);
          number.toString();
	  m_totalUpgradeTime += module.getUpgradeTime();
      }

      // Integer division: 3 units give 33, not 33.33. A device reporting 0 units throws
      // ArithmeticException here.
      m_perModuleProgressPercentage = 100 / numModules;

      // Modify Master Timeout value to 300% of calculated value 
      Double totalTime = new Double(m_totalUpgradeTime * 3.0);

      // For example, a total of 120 gives a timeout of 360. setMasterTimeout only builds the
      // timer, so it is started on the next line.
      setMasterTimeout(totalTime.intValue());
      m_masterTimeout.execute();
  }


  // Send event to target plugin
  public void handleEvent(AUpdateEvent event)
  {
     AUpdateProcessState nextState = null;
      String[] moreDetailData = null;

      m_logUpdateProcess.info ("AUpdateProcess: Event received " + 
				AUpdateEvent.toString( event.getId() ) + " kind = " + event.getId());
      // Find current state

     AUpdateProcessState currState = m_theUpgradeState.getState();    
     m_logUpdateProcess.info ("AUpdateProcess: Current State is " + currState.name());

     switch (event.getId())
      {
      // A retry is only taken from the checking-status state; in other states event 4 just goes
      // through the state table.
      case AUpdateEvent.AU_VERSION_FAILED:
	// Only do a retry if the current state is AUStateCheckingStatus
	if (currState instanceof AUStateCheckingStatus) 
	  processAutoRetry(event);
	break;
	
      case AUpdateEvent.AU_DEV_VERSION_CURRENT: 
      case AUpdateEvent.AU_DEV_LIVE_VERIFICATION_SUCCEEDED:
      case AUpdateEvent.AU_DEV_LIVE_VERIFICATION_FAILED:
	   m_verificationMessage = event.getMessage();
	   break;
      case AUpdateEvent.AU_DEV_READ_SUCCEEDED:
	   // Recomputes the module share and restarts the master timeout with a fresh value.
	   updateModuleRelatedDetails();
	   break;

      default:
	break;
      }

      // The transition must happen first: progress generation below uses the new state, not the
      // old one.
      String nextStateName = m_theUpgradeState.processEvent(event);
     m_theUpgradeState.setState(nextStateName);
     nextState = m_theUpgradeState.getState();
      if ( nextState != null )
      	m_logUpdateProcess.info ("AUpdateProcess: Next State is " + nextState.name());

      // Runs before the progress event is built, so a module change from event 11 is already in
      // m_currentUnitBeingUpgraded.
      handleProgressEvent(event);       // may alter module progress etc.
      generateProgressEvent(event, nextState);              // Generate appropriate event and send to target plugin
      
      // Check if final state
      if (nextState instanceof AUStateDone)
      {
	  terminate();
      }

      if ((nextState instanceof AUStateSuccess) || (nextState instanceof AUStateFail))
      {
        // Do this to flush the message queue
        AUCommandNoOP noOP = new AUCommandNoOP();
        m_eventAdaptor.dispatchUpdateEvent(new AUpdateEvent(AUpdateEvent.AU_DEV_DUMMY_EVENT, noOP));
      }

  } // handleEvent

    private void terminate()
    {
	m_eventAdaptor.stop();
      m_supervisorIfc.removeTFTPListener(this);
	m_theDevicePoller.stop();
	m_theProgressPoller.stop();
	m_masterTimeout.stop();
	
	m_eventAdaptor.stop();
    }

  /**
   * The progress event generator
   *
   */
   public void generateProgressEvent( AUpdateEvent event, AUpdateProcessState state)
   {
    if ( state instanceof AUStateDone) 
       	m_deviceProgress = 100.0;
     
      // Fixed-step events raise progress to their step; -1 from other events leaves it as it is
      // because of the max.
      AUDevPlugInEvent supervisorEvent = state.createProgressEvent(event);
      int progress = getProgressFromEvent( event );
      m_deviceProgress = Math.max( progress, m_deviceProgress);
      supervisorEvent.setDevicePercentComplete((int)m_deviceProgress);

      StringBuffer idShort;

      // Once an event has gone to the TNS event system, later short messages are keyed on that
      // event's ID instead of this one.
      if (!m_successOrFailure)
	idShort = new StringBuffer().append("IDS_").append(supervisorEvent.toString( )).append("_SHORT");
      else
	idShort = new StringBuffer().append("IDS_").append(supervisorEvent.toString( m_successOrFailureShortId)).append("_SHORT");

      try
      {
        StringBuffer eventShortMessage = new StringBuffer();

        // While a retry is running, progress messages get the retry prefix.
        if (supervisorEvent.isProgressEvent() && (m_theTargetUpgradeDevice.isRetryInProgress() > 0))
        {
          eventShortMessage.append(m_propertiesBundle.getString("IDS_RETRY_LEADER"));
          eventShortMessage.append(" ");
        }

        eventShortMessage.append(m_propertiesBundle.getString(idShort.toString()));

        supervisorEvent.setMessage(eventShortMessage.toString());
      }
      catch (Exception e)
      {
	// If the bundle lookup fails, the raw key, such as IDS_..._SHORT, is shown as the message.
	supervisorEvent.setMessage(idShort.toString());
      }

      // Display verification status rather than "complete" if a verification message was received
      if (((supervisorEvent.getId() == AUDevPlugInEvent.AU_DPI_SUCCESS) || (supervisorEvent.getId() == AUDevPlugInEvent.AU_DPI_DEVICE_ALREADY_UPGRADED)) &&
	  (m_verificationMessage != null) && (m_verificationMessage.length() > 0))
	{
	  supervisorEvent.setId(AUDevPlugInEvent.AU_DPI_SUCCESS_MISMATCH_DETECTED);
	}


      List moreDetailData = null;	// Max 4 parameters

      switch(supervisorEvent.getId())
	{
	case AUDevPlugInEvent.AU_DPI_SUCCESS:  // Add old software version & new software version
          {
            Object [] messageParams = new Object[1];
	    messageParams[0] = m_theTargetUpgradeDevice.getNewSWVersion();
	    String updatedMessage = java.text.MessageFormat.format( supervisorEvent.getMessage(), messageParams);
	    // The short message has a {0} placeholder that is filled with the new software version.
	    supervisorEvent.setMessage( updatedMessage );
	    moreDetailData = new ArrayList(2);
	    moreDetailData.add(buildVersionString(m_theTargetUpgradeDevice.getLiveDeviceInformation()));
	    moreDetailData.add( m_theTargetUpgradeDevice.getNewSWVersion());
	  }
	  break;

	case AUDevPlugInEvent.AU_DPI_DEVICE_ALREADY_UPGRADED:
          moreDetailData = new ArrayList(1);
	  moreDetailData.add(m_theTargetUpgradeDevice.getNewSWVersion());
	  break;

	case AUDevPlugInEvent.AU_DPI_SUCCESS_MISMATCH_DETECTED:  // Add old software version & new software version & verification message & management application name
          {
            Object [] messageParams = new Object[1];
	      messageParams[0] = m_theTargetUpgradeDevice.getNewSWVersion();
	      String updatedMessage = java.text.MessageFormat.format(supervisorEvent.getMessage(), messageParams);
	      supervisorEvent.setMessage(updatedMessage);
	      moreDetailData = new ArrayList(4);
	      moreDetailData.add(buildVersionString(m_theTargetUpgradeDevice.getLiveDeviceInformation()));
	      moreDetailData.add(m_theTargetUpgradeDevice.getNewSWVersion());
	      moreDetailData.add(m_verificationMessage);
	      moreDetailData.add(BaseApi_SystemFactory.getSystemInterface().getAppName(false));

	      break;
	    }

	case AUDevPlugInEvent.AU_DPI_PROGRESS_LOADING_FILES:
          {
            Object [] messageData = new Object[2];
            // The message shows the module being loaded out of the total, for example "2" of "3".
            messageData[0] = new Integer(m_numberOfModulesCompleted + 1);	// index of module, starts at 1
            messageData[1] = new String(Integer.toString(m_theTargetUpgradeDevice.getNumberOfUnits()));

            String loadingFilesMessage = java.text.MessageFormat.format(supervisorEvent.getMessage(),
                                                                       messageData);

            supervisorEvent.setMessage(loadingFilesMessage);
	    }
	  break;

	case AUDevPlugInEvent.AU_DPI_FAILURE_FILE_NOT_FOUND:               // Add management application name
	case AUDevPlugInEvent.AU_DPI_FAILURE_TFTP_SERVER_NOT_REACHABLE:
	case AUDevPlugInEvent.AU_DPI_FAILURE_TFTP_ILLEGAL_READ_FILE:
                {
          moreDetailData = new ArrayList(1);
          moreDetailData.add(BaseApi_SystemFactory.getSystemInterface().getAppName(false));
	      break;
		}

	  case AUDevPlugInEvent.AU_DPI_FAILURE_MASTER_TIMEOUT:  // Add number of modules updated and number of units
	    	// 317 is replaced by 324 when at least one module was updated; otherwise it stays 317
	    	// with no detail data.
	    	if ( m_theTargetUpgradeDevice.getNumberOfModulesUpdated() > 0 )
	    	{
              moreDetailData = new ArrayList(2);
	               moreDetailData.add(Integer.toString(m_theTargetUpgradeDevice.getNumberOfModulesUpdated()));

	    	       moreDetailData.add(Integer.toString(m_theTargetUpgradeDevice.getNumberOfUnits()));
		       supervisorEvent.setId(AUDevPlugInEvent.AU_DPI_FAILURE_MASTER_TIMEOUT_PARTIAL);
	    	}
	        break;
          case AUDevPlugInEvent.AU_DPI_FAILURE_VERSION_FAILED:  // Add number of modules not updated and number of units
	    if (m_theTargetUpgradeDevice.getNumberOfModulesUpdated() == 0 )
	    	{
		  //Demote to event to a failure event as no modules were updated.
			  supervisorEvent.setId(AUDevPlugInEvent.AU_DPI_FAILURE_VERSION_FAILED_TOTAL);
			  break;
	    	}
             moreDetailData = new ArrayList(2);
	      // The count of modules not updated: 4 units with 1 updated give "3" and "4".
	      moreDetailData.add(Integer.toString(m_theTargetUpgradeDevice.getNumberOfUnits()-m_theTargetUpgradeDevice.getNumberOfModulesUpdated()));
	      moreDetailData.add(Integer.toString(m_theTargetUpgradeDevice.getNumberOfUnits()));
	      break;
	case AUDevPlugInEvent.AU_DPI_FAILURE_VERIFYING_LIVE_DETAILS:
	    moreDetailData = new ArrayList(2);
            moreDetailData.add(m_verificationMessage);
	          moreDetailData.add(BaseApi_SystemFactory.getSystemInterface().getAppName(false));
	      break;
	}	// endSwitch
      
	if ( moreDetailData != null )
	    supervisorEvent.setMoreDetailParameterData(moreDetailData);

       supervisorEvent.setUnitOrSlotInformation(m_currentUnitBeingUpgraded);
       supervisorEvent.setDeviceInformation(
	       m_theTargetUpgradeDevice.getDeviceInformation().getDeviceInfo());


	// After event 401 nothing more goes to the plugin. The 401 event itself is still sent, because
	// m_finished is set only after this block.
	if ( !m_finished )
	{
		if (supervisorEvent.isStartEvent() || supervisorEvent.isFailureEvent() || supervisorEvent.isSuccessEvent() || supervisorEvent.isFinishEvent())
		{
        m_logUpdateProcess.info ("AUpdateProcess: Sending Plugin event, id = " + supervisorEvent.toString() );
		}

	  // Update the stored software versions based on the event.
	  	if (supervisorEvent.isSuccessEvent() || supervisorEvent.isFailureEvent())
    		{
   	  		// Versions are stored before the plugin hears of the result.
   	  		updateMapInformation(supervisorEvent);
      		}
      		m_thePlugin.sendEvent( supervisorEvent );
      }

	if ( supervisorEvent.getId() == AUDevPlugInEvent.AU_DPI_FINISH )
		m_finished = true;

	// Latches the ID used to choose later short messages.
	if (supervisorEvent.passToTNSEventSystem())
	{
		m_successOrFailure = true;
      	m_successOrFailureShortId = supervisorEvent.getId();
	}

   } // generateProgressEvent
    private int getProgressFromEvent( AUpdateEvent event )
    {
	    // -1 means the event sets no fixed step; generateProgressEvent keeps the higher existing
	    // value.
	    int percentComplete = -1;

	    switch( event.getId() )
		    {
		    case AUpdateEvent.AU_DEV_OPERATIONAL:
			    percentComplete = 5;
			    break;
		    case AUpdateEvent.AU_DEV_LIVE_VERIFICATION_SUCCEEDED:
			    percentComplete = PRE_TFTP_PROGRESS_PERCENTAGE;
			    break;		    
		    default:
			    percentComplete = -1;
			    break;
	    	    }
    	    return( percentComplete );
    }

   // Periodic progress update, only sent while loading
    public void generateProgressEvent()
    {
    if ( m_theUpgradeState.getState().name() == "AUStateLoading")
    {
    	// Event 100 with no command. It is only a carrier, so the current state can build a
    	// loading progress event.
    	AUpdateEvent dummyEvent = new AUpdateEvent( AUpdateEvent.AU_DEV_DUMMY_EVENT, null );
      	AUpdateProcessState state = m_theUpgradeState.getState();
    	generateProgressEvent( dummyEvent, state );
    }
    }

  public void setMasterTimeout(int timeout)
  {
    m_masterTimeoutTime = timeout;

      // The old timer is stopped before it is replaced. The new one is not started here; callers
      // call execute().
      if (m_masterTimeout != null)
      {
          m_masterTimeout.stop();                             // Stop current timer before restart
      }

      m_masterTimeout = new AUCommandTimeout(m_theTargetUpgradeDevice, m_masterTimeoutTime, 19);
  }

  /**
   * Handle module specific events for the progress status.
   *
   */
   public void handleProgressEvent(AUpdateEvent event)
   {
	switch (event.getId())
	{
	case AUpdateEvent.AU_DEV_RESET:
            m_logUpdateProcess.debug ("Device reset, module = " + event.getModuleInfo() );      
            m_logUpdateProcess.debug ("Module update started, module = " + event.getModuleInfo() );      
	    m_currentUnitBeingUpgraded = event.getModuleInfo();
	    break;
	case AUpdateEvent.AU_DEV_MODULE_OPERATIONAL:    
            m_logUpdateProcess.debug ("Module update completed, module = " + event.getModuleInfo() );      
	    advanceProgressIndicatorToNextModule(event.getModuleInfo());
	    break;
	default:
		    break;
	}
   }

    // Move the progress on to the start of the next module, once per module
    protected void advanceProgressIndicatorToNextModule(String unitID)
    {
      // Does not advance on the last unit, and advances only once per unit ID. Progress then jumps
      // to the start of the next module's slice, for example 2 of 4 completed gives 50.
      if ((m_numberOfModulesCompleted + 1 < m_theTargetUpgradeDevice.getNumberOfUnits()) &&
	  (addToModulesUpdated(unitID)))
	{
	  m_numberOfModulesCompleted++;
	  m_percentageTransferred = 0.0;
	  m_lastFileTransferIncrement = 0.0;
	  m_deviceProgress = m_perModuleProgressPercentage * m_numberOfModulesCompleted;
	  if (m_deviceProgress == 100.0)   // don't want progess as 100% unless status is done
	    m_deviceProgress = 95.0;
	  m_modulesUpdated.add(unitID);
	}
    }

  public int tftpTransferEventFrequency()
  {
    return 50;
  }

  public void tftpMessage(TftpEvent transferEvent)
  {
    int eventType = transferEvent.getEventID();

    try
    {
      // Event 5 carries the file size and event 6 the bytes sent so far, both as decimal strings.
      if (eventType == 5)
	{
	  m_sizeOfCurrentFileBeingTransferred = 
	    Integer.parseInt(transferEvent.getArg());
	}
      else if (eventType == 6)
	{
	  int amountTransferred = Integer.parseInt(transferEvent.getArg());
	  double percentageTransferred = ((double)amountTransferred / 
					  (double)m_sizeOfCurrentFileBeingTransferred) * 100.0;

	  // Only a higher percentage counts, so repeated or out-of-order reports never move progress
	  // back.
	  if (m_percentageTransferred < percentageTransferred)
	    {
	      m_percentageTransferred = percentageTransferred;

	      //The percentage to add is the percentage transferred modified to fit the allotted share of the slot for the tftp transfer.
	      double percentageToAdd = (m_percentageTransferred * m_fileTransferAllocation) / 100.0;
	      // Only the gain since the last report is added. With allocation 80 and a 50% module
	      // share, going from 50% to 100% sent moves 40 to 80, and that gain of 40 adds 20 to
	      // device progress.
	      double deviceProgressIncrement = (percentageToAdd - m_lastFileTransferIncrement);
	      double moduleAdjustedProgressIncrement = (deviceProgressIncrement * m_perModuleProgressPercentage) / 100.0;
	      m_deviceProgress += moduleAdjustedProgressIncrement;
	      m_lastFileTransferIncrement = percentageToAdd;
	    }
	}
    }
    catch (NumberFormatException numberFormatException)
    {
      // Unparseable arguments are ignored and only logged at debug level.
      if (s_logger.isEnabledFor(Level.DEBUG))
      {
        s_logger.log(Level.DEBUG, numberFormatException.getMessage(), numberFormatException);
      }
    }
  }

  private void resetProgressCounter()
  {
          m_percentageTransferred = 0.0;
	  m_lastFileTransferIncrement = 0.0;
	  m_numberOfModulesCompleted = 0;
	  // A retry restarts progress from the pre-TFTP step of 10, not from 0.
	  m_deviceProgress = PRE_TFTP_PROGRESS_PERCENTAGE;
  }
  /**
   * Returns true only the first time a unit ID is seen.
   */
  protected boolean addToModulesUpdated(String unit)
  {
    boolean moduleAdded = false;

    if (!m_modulesUpdated.contains(unit))
      {
	m_modulesUpdated.add(unit);
	moduleAdded = true;
      }
    
    return moduleAdded;
  }

	/*
	 * Build compound version string of all distinct unit versions on the device.
	 */
	private String buildVersionString(BaseApi_DBDeviceInterface deviceInfo )
	{
		String compoundVersion = new String();
		BaseApi_DBUnitInterface[] units = deviceInfo.getUnitInformation();
		for (int i = 0; i < units.length; i++)
		{
			String agentVersion = units[i].getSwVersion();
			// Null versions and versions already in the list are skipped. Units at 1.0, 1.0 and 2.0
			// give "1.0,2.0".
			if ( ( agentVersion != null ) && (("," + compoundVersion + ",").indexOf( "," + agentVersion + ",") == -1) )
			{
				if (compoundVersion.length() > 0)
					compoundVersion = compoundVersion + ",";
				compoundVersion = compoundVersion + agentVersion;
			}
		}
		return( compoundVersion );
	}

  private void processAutoRetry(AUpdateEvent event)
  {
      // Progress is reset only while retries remain. The command and the timeout below are
      // replaced in either case.
      if (m_theTargetUpgradeDevice.isRetryInProgress() < m_theTargetUpgradeDevice.getMaxRetryCount())
      {
          resetProgressCounter();
      }
      
      event.setCommand(new AUCommandAutoRetry(m_theTargetUpgradeDevice));

      m_masterTimeout.stop();                             // Stop current timer
      // The retry gets the full master timeout again, with the same duration as before.
      m_masterTimeout = new AUCommandTimeout(m_theTargetUpgradeDevice, m_masterTimeoutTime, 19); // Create new one for auto retry
      m_masterTimeout.execute();                          // Start master timer again
  }


  	/*
	 * On success the versions of all units are updated. On failure without a
	 * verification message only the units which were updated successfully are updated.
	 */

  private void updateMapInformation(AUDevPlugInEvent supervisorEvent)
  {
    // Success writes the new version for all units. Failure writes it only for units the device
    // reports as successful, and not at all once a verification message was received.
    if ( supervisorEvent.isSuccessEvent() )
      {
	// Update the versions of the all units in the database 
	updateVersionsInMap( m_theTargetUpgradeDevice );
      }
    else if (supervisorEvent.isFailureEvent() && 
	     (m_verificationMessage == null || m_verificationMessage.length() == 0))
      {
	// partial success for some or all units
	// get the list of units success unit and update them
	List modulesUpdated = m_theTargetUpgradeDevice.getModuleSuccessList();

	if (modulesUpdated != null)
	  {
	    Iterator iter = modulesUpdated.iterator();

	    while (iter.hasNext())
	      {
		String moduleID = (String)iter.next();
		updateVersionInMap( m_theTargetUpgradeDevice, moduleID );
	      }
	  }
      }
  }


	/*
	 * Update version information for all units of the device.
	 * This information is stored in the database.
	 */
	private void updateVersionsInMap(AUNetworkDevice updateDevice)
	       
	{
		// Get device for which information is required
		BaseApi_DBDeviceInterface device = updateDevice.getDeviceInformation().getDeviceInfo();
		BaseApi_DBUnitInterface[] unitList = device.getUnitInformation();
		AUVersionLookup lookup = AUVersionLookup.getInstance();
		
		for (int i = 0; i < unitList.length; i++)
		{
			try
			{
				String partNumber = unitList[i].get3CNumber();
				// Units with no part number or an unsupported one keep their stored version.
				if (partNumber != null && lookup.isUnitSupported(partNumber))
				{
					BaseApi_DBFactory.getDatabaseAccess().
						setSwVersion(device.getItemID(),
						updateDevice.getNewSWVersion(),
						unitList[i].getIndex());
				}
          		}
			catch (DBException dbEx)
			{
			    // ignore units which cannot be looked up
			}
		}
	}

	/*
	 * Update version information for a units.
	 * This information is stored in the database.
	 */
	private void updateVersionInMap(AUNetworkDevice updateDevice, String unit)
	       
	{
		// Get device for which information is required
		BaseApi_DBDeviceInterface device = updateDevice.getDeviceInformation().getDeviceInfo();
		
		BaseApi_DBFactory.getDatabaseAccess().
			setSwVersion( device.getItemID(), updateDevice.getNewSWVersion(), unit );
	}


}
