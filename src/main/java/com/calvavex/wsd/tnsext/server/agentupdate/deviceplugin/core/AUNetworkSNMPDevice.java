package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWNetworkAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWPingEventInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWSnmpEventInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is the base class for all SNMP-based devices.
 */
public abstract class AUNetworkSNMPDevice
  extends AUNetworkDevice
  implements BaseApi_NWSnmpEventInterface,
	     BaseApi_NWPingEventInterface
{
   private static Logger s_logger = Logger.getLogger (AUNetworkSNMPDevice.class.getName());

   private static final int PING_RETRY = 7;
   private static final int PING_TIMEOUT = 5000;
   
   // Used to count the number of times we attempt to perform the AU update
   protected int m_currentUpdateTry;
   
   // Allowed number of retries
   protected int m_numAllowedRetries = 1;   

   protected String m_oldSWVersion;

   // SNMP value for download configuration
   protected static final String PROBECONFIG_FILE = "probeDownloadFile";
   protected static final String PROBECONFIG_SERVER = "probeDownloadTFTPServer";
   protected static final String PROBECONFIG_DEVICE = "probeResetControl";
   protected static final String PROBECONFIG_ACTION = "probeDownloadAction";
   protected static final String PROBECONFIG_STATE = "probeDownloadStatus";

   // SNMP value for device information
   private static final String STACK_STATE = "stackUnitState";
   private static final String STACK_SWVER = "stackUnitSWVersion";
   private static final String STACK_UPTIM = "stackUnitLastReset";
   private static final String STACK_DESC  = "stackUnitDesc";
   private static final String STACK_PART  = "stackUnitProductNumber";
   private static final String STACK_TYPE  = "stackUnitType";

   // Values for device state
   private static final String UNITLOADING    = "unitLoading";
   private static final String OPERATIONAL    = "unitOperational";

   // Device state during download
   protected static final String DOWNLOAD_TFTP_FILE_NOT_FOUND = "downloadTftpFileNotFound";
   protected static final String DOWNLOAD_INCOMPATIBLE_IMAGE  = "downloadIncompatibleImage";	
   protected static final String DOWNLOAD_CHECKSUM_ERROR		= "downloadChecksumError";
   protected static final String DOWNLOAD_GENERAL_ERROR		= "downloadGeneralError";
   protected static final String DOWNLOAD_NO_RESPONSE_FROM_SERVER = "downloadNoResponseFromServer";
   protected static final String DOWNLOAD_TFTP_ACCESS_VIOLATION = "downloadTftpAccessViolation";
   
   // SNMP table index for device
   protected static final String TABLE_INDEX = "0";
   protected static final String DEVICE_INDEX = "0";

   // Network Access object
   protected static BaseApi_NWNetworkAccessInterface m_nwf = null;

   // Request objects
   protected BaseApi_NWRequestInterface reqUpgrade;
   protected BaseApi_NWRequestInterface reqWrite;
   protected BaseApi_NWRequestInterface reqReset;
   protected BaseApi_NWRequestInterface reqCkStatus;
   protected BaseApi_NWRequestInterface reqStackState;
   protected BaseApi_NWRequestInterface reqUpgradeResult;
   protected BaseApi_NWRequestInterface reqCheckReadable;

   // Mib to use for decoding this request
   protected final static String m_mibFile = "/com/calvavex/wsd/tnsext/server/agentupdate/deviceplugin/mibs/agentupdate.pcm";
   private static final int MAX_UNITS = 8;
   
    /**
     * Constructor.
     * 
     * @param deviceInformation - Device information
     * @param newSWVersion - New software version for the device 
     */
    public AUNetworkSNMPDevice(AUDevice deviceInformation, String newSWVersion) {
        m_deviceInfo = deviceInformation;
        m_newSWVersion = newSWVersion;
        // MAX_UNITS is only the initial capacity, and the Vector grows if more modules are added.
        m_deviceList = new Vector(MAX_UNITS);
        // m_nwf is static, so each new device replaces the access object that every instance uses
        // for its get, set and ping calls.
        m_nwf = BaseApi_NWFactory.createNetworkAccess();
        // This must run after m_deviceInfo is set, because it reads the device IP and community
        // strings from it.
        createSNMPRequests();

        // The number of entries in the module list from the DB is what tells us
        // how many units 
        // are in this stack so set that first
        int numberOfUnitsToUpgrade = m_deviceInfo.getModuleList().size();
        // The unit count is set before the list is filled; later checks loop up to
        // getNumberOfUnits and index into m_deviceList.
        setNumberOfUnits(numberOfUnitsToUpgrade);
       
        // After the number of units is set, we can go and prepopulate the Vector
        // with as many modules as needed so that the status check can happen early on
        Vector moduleList = m_deviceInfo.getModuleList();
        for (int i = 0; i < moduleList.size(); ++i) {
            AUNetworkModule module = new AUNetworkModule((AUModule) moduleList.elementAt(i));
            m_deviceList.addElement(module);
        }
        
        // Reset the retry count
        m_currentUpdateTry = 0;
    }

    /**
     * Method to instruct the device to download file from the operator
     * provided location.
     * 
     * @param serverIPAddress - TFTP Server IP Address
     * @param filename - File name of software file
     */
    public void downloadFile(String serverIPAddress, String filename) {
        // Build the request to issue		
        reqUpgrade.addAttribute(PROBECONFIG_SERVER, 0, DEVICE_INDEX, serverIPAddress, 0);
        reqUpgrade.addAttribute(PROBECONFIG_FILE, 0, DEVICE_INDEX, filename, 0);
        // The action value is written last, after the server and file it acts on.
        reqUpgrade.addAttribute(PROBECONFIG_ACTION, 0, DEVICE_INDEX, "2", 0);
        m_nwf.set(this, reqUpgrade, new AUDeviceRequestEvent(AUDeviceRequestEvent.AUCOMMAND_FILE_TRANSFER));
    }

    /**
     * Method to instruct the device to reset itself.
     */
    public void reset() {
        // reqReset carries only the reset control attribute, added with a null value in
        // createUpgradeRequests.
        m_nwf.set(this, reqReset, new AUDeviceRequestEvent(AUDeviceRequestEvent.AUCOMMAND_RESET));
    }

    /**
     * Method to determine the devices current statuses.  This is done by querying the
     * software version, last reset, state and download status of the device.
     */
    public void checkStatus() {
        m_nwf.get(this, reqCkStatus, new AUDeviceRequestEvent(AUDeviceRequestEvent.AUCOMMAND_CHECK_STATUS));
    }

    /**
     * Method to determine if the device is in an operational state.  This tell us if the device
     * has completed any resets or reboots and if its done booting.  
     */
    public void checkOperational() {
        // This uses the same request as checkStatus, but id 6 routes the result to the operational
        // check instead of the full status handling.
        m_nwf.get(this, reqCkStatus, new AUDeviceRequestEvent(AUDeviceRequestEvent.AUCOMMAND_CHECK_OPERATIONAL));
    }

    /** 
     * Notifies the given timeout event for the device.
     * 
     */
    public void notifyTimeout(int eventId) {
        AUDeviceEvent event;
        event = new AUDeviceEvent();
        event.setId(eventId);	 
        event.setMessage(null); 
        // The event happens at the device level so pick some module to associate
        // with the event.  Just pick the first one is good enough (they are all the same!).
        AUNetworkModule module = (AUNetworkModule) m_deviceList.elementAt(0); 
        event.setModuleInfo(module.getUnitNumber());         
        notify(event);	
    }
    
    /**
     * Method to retrieve the stack state information.
     */
    public void checkDeviceState() {
        // The no-argument request event sets no id that handleSnmpEvent dispatches on.
        m_nwf.get(this, reqStackState, 
            new AUDeviceRequestEvent());
    }

    /**
     * Method to check the status during or after the download of new software
     * to the devices.  This call will obtain the state of the download.  If
     * the file was not found on the Server or there were TftP access errors an event
     * will be sent to notify the caller.  The call does not return the state of the
     * downloads, it only sends the events that are tied to download problems.
     */
    public void checkDownloadStatus() {
        // This sends only the download-state request. Per the dispatch, this yields error events
        // only.
        m_nwf.get(this, reqUpgradeResult, new AUDeviceRequestEvent(AUDeviceRequestEvent.AU_DEV_REQ_DOWNLOAD_STATUS));
    }

    /**
     * Method to call to check if the device is in a readable running state.
     */	 
    public void checkReadable() {
        m_nwf.get(this, reqCheckReadable, 
            new AUDeviceRequestEvent(AUDeviceRequestEvent.AUCOMMAND_DEVICE_READABLE));
    }

    /**
     * Method to check if we can write to the devce.  This is done by setting
     * the TFTP Server IP and the file name.
     * 
     * @param serverIPAddress - TFTP Server IP Address
     * @param filename - File name of software file
     */
    public void checkWritable(String serverIPAddress, String filename) {

        // No action attribute is written, so this only tests that the server and file values can
        // be set without starting a download. reqWrite is not cleared afterwards.
        reqWrite.addAttribute(PROBECONFIG_SERVER, 0, DEVICE_INDEX, serverIPAddress, 0);
        reqWrite.addAttribute(PROBECONFIG_FILE, 0, DEVICE_INDEX, filename, 0);
        m_nwf.set(this, reqWrite,
            new AUDeviceRequestEvent(AUDeviceRequestEvent.AUCOMMAND_DEVICE_WRITABLE));
    }
    
    /**
     * Method to retry the AU again.  This is callable externally.  First it
     * checks for any retry case and if it apprears (based on s/w version) then
     * the retry count is bumped.  The method will generate an event to indicate
     * whether a retry is allowed or NOT.
     * 
     */
    public void isRetryAllowed() {
        AUDeviceEvent event = new AUDeviceEvent();
          
        // See if any changes occurred to the s/w versions since 
        // the beginning of this device.  If any do NOT match either the
        // old s/w version or the new s/w version we originated with then
        // just assume we need to retry everything again.
        if (haveUnexpectedVersionChangesOccurred()) {
            // An unexpected version forces the count to the limit, so this call always reports
            // that no retry is allowed (event 21).
            m_currentUpdateTry = m_numAllowedRetries;
        }
        
        // Check and see if we are allowed to retry any more
        if (s_logger.isEnabledFor(Level.DEBUG)){
            s_logger.log(Level.DEBUG, "Retries = " + m_currentUpdateTry + " of " + m_numAllowedRetries);
        }        
        if (m_currentUpdateTry < m_numAllowedRetries) {
            event.setId(AUDeviceEvent.AU_DEV_AUTO_RETRY_ALLOWED);
        }
        else {
            event.setId(AUDeviceEvent.AU_DEV_AUTO_RETRY_NOT_ALLOWED);
        }
        notify(event);
        
        // Now increment the count for the next time we are called
        ++m_currentUpdateTry;
    }
    
    /**
     * Method to determine if we are in retry mode.  We are in retry mode when
     * the m_currentUpdateTry count is > 0.  If it is 0 we are consdiered NOT in 
     * retry mode.
     * @return - in retry mode or not
     */
    public int isRetryInProgress() {
        // This is nonzero after the first isRetryAllowed call, whatever event that call sent.
        return(m_currentUpdateTry);
    }
    
    /**
     * Method to return the maximum number of tries for our retry count.
     * @return - maximum number of retries
     */
    public int getMaxRetryCount() {
        return(m_numAllowedRetries);
    }
    
    /**
     * Handle the events from the network manager.
     * 
     * @param req - Request that was manipulated
     * @param data - Custom information for the request
     */
    public void handleSnmpEvent(BaseApi_NWRequestInterface req, Object data) {
        AUDeviceRequestEvent requestEvent = (AUDeviceRequestEvent) data;
          
        // Dispatch on the command that issued the request
        switch(requestEvent.getId()) {
        case AUDeviceRequestEvent.AUCOMMAND_FILE_TRANSFER:
            handleDownloadResult(req, requestEvent);
            break;
        case AUDeviceRequestEvent.AUCOMMAND_DEVICE_WRITABLE:
            handleCheckWritable(req, requestEvent);
            break;
        // Order matters for listeners: download errors are reported first, then state changes,
        // then version changes and the success or failure summary, then resets.
        case AUDeviceRequestEvent.AUCOMMAND_CHECK_STATUS:
            handleCheckDownloadstatus(req, requestEvent);
            handleStatusResult(req, requestEvent);
            handleSWVersionResult(req, requestEvent);
            handleUpTimeResult(req,requestEvent);          
            break;
        case AUDeviceRequestEvent.AUCOMMAND_RESET:
            handleAUCommandResetDevice(req, requestEvent);
            break;
        case AUDeviceRequestEvent.AU_DEV_REQ_DOWNLOAD_STATUS:
            handleCheckDownloadstatus(req, requestEvent);
            break;
        case AUDeviceRequestEvent.AUCOMMAND_CHECK_OPERATIONAL:
            handleAUCommandCheckOperational(req, requestEvent);
            break;
        case AUDeviceRequestEvent.AUCOMMAND_DEVICE_READABLE:
            handleCheckReadable(req, requestEvent);
            break;
        default:
            break;
        }
    }

    protected void handleDownloadResult(BaseApi_NWRequestInterface req, 
        AUDeviceRequestEvent requestEvent) {
         
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        boolean succeeded = true;

        // Did the Server IP have a value?
        if (!req.getValue(PROBECONFIG_SERVER, 0, DEVICE_INDEX, valInfo)
            || valInfo.getValue() == null)
            succeeded = false;

        // Does the file name have a value
        if (!req.getValue(PROBECONFIG_FILE, 0, DEVICE_INDEX, valInfo)
            || valInfo.getValue() == null)
            succeeded = false;

        // Does the action have a value
        if (!req.getValue(PROBECONFIG_ACTION, 0, DEVICE_INDEX, valInfo)
            || valInfo.getValue() == null)
            succeeded = false;

        // Check if the write of the action passed, otherwise fail it        
        if (!succeeded) {
            AUDeviceEvent event = new AUDeviceEvent();
            event.setId(AUDeviceEvent.AU_DEV_WRITE_TO_DEVICE_FAILED);	 
            event.setMessage("SNMP write failed\n"); 
            // The event happens at the device level so pick some module to associate
            // with the event.  Just pick the first one is good enough (they are all the same!).
            AUNetworkModule module = (AUNetworkModule) m_deviceList.elementAt(0); 
            event.setModuleInfo(module.getUnitNumber());         
            notify(event);	
        }
        
        // Clear out the attributes of the upgrade request
        reqUpgrade.clear();

    }

    protected void handleCheckWritable(BaseApi_NWRequestInterface req, 
        AUDeviceRequestEvent requestEvent) {

        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        boolean succeeded = true;
        AUDeviceEvent event;
        
        // Have any of them failed
        if (req.getValue(PROBECONFIG_FILE, 0, DEVICE_INDEX, valInfo)) {
            if (valInfo.getValue() == null)
                succeeded = false;
        }
        else
            succeeded = false;

        // Have any of them failed
        if (req.getValue(PROBECONFIG_SERVER, 0, DEVICE_INDEX, valInfo)) {
            if (valInfo.getValue() == null)
                succeeded = false;
        }
        else
            succeeded = false;

        // Check if the write of the action passed, otherwise fail it        
        if (succeeded) {
            event = new AUDeviceEvent();
            event.setId(AUDeviceEvent.AU_DEV_SNMP_WRITE_SUCCESS);	 
            event.setMessage("SNMP write test succeeded\n"); 
        }
        else {
            event = new AUDeviceEvent();
            event.setId(AUDeviceEvent.AU_DEV_WRITE_TO_DEVICE_FAILED);	 
            event.setMessage("SNMP write failed\n"); 
        }
        // The event happens at the device level so pick some module to associate
        // with the event.  Just pick the first one is good enough (they are all the same!).
        AUNetworkModule module = (AUNetworkModule) m_deviceList.elementAt(0); 
        event.setModuleInfo(module.getUnitNumber());         
        notify(event);	
    }

    protected void handleCheckReadable(BaseApi_NWRequestInterface req, 
            AUDeviceRequestEvent requestEvent) {
        
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        AUDeviceEvent event = new AUDeviceEvent();
        boolean succeeded = false;
        String index = TABLE_INDEX;
        Vector devTypes = new Vector(MAX_UNITS);
        Vector upTimes = new Vector(MAX_UNITS);
        Vector states = new Vector(MAX_UNITS);
        Vector swVersions = new Vector(MAX_UNITS);
        Vector stackTypes = new Vector(MAX_UNITS);
        Vector partNumbers = new Vector(MAX_UNITS);
        ArrayList indexList = new ArrayList();
        
        // One extra slot is reserved for the header row.
        Vector deviceSummary = new Vector(MAX_UNITS+1);
        String str;
          
        // Look and see if any of the values become NULL
        // Check for General error on each value 
        while(req.nextGoodValue(STACK_DESC,0,index,valInfo)) {
            if (valInfo.getValue() == null) {
                succeeded = false;
                continue;
            }
            // The description walk sets the index list that defines how many units the device has.
            // The other columns are only collected for the summary, apart from the software
            // versions, which are also stored as each module's original version.
            index = valInfo.getIndex();
			
            str =  valInfo.getValue();
            indexList.add(index);
            devTypes.add(str);
            succeeded = true;
        }

        // Now that we have determined how many units exist, we need to verify the actual number
        // of units in the database, and compare so we retrieve the correct number of SW and HW
        // versions during the AU process
		if ( indexList.size() > 0 && indexList.size() != getNumberOfUnits() ) {
			// When the device reports at least one unit and the count differs from the database,
			// the module list is rebuilt from the device's own indexes. For example, two database
			// modules against device indexes "1", "2" and "3" give three new modules with those
			// unit numbers. All three copy the first old module's upgrade time. When the device
			// reports no units, the database list is kept.
			AUNetworkDevice.m_logDevice.error(
			"Adjusting database specified units = " + getNumberOfUnits() + 
			" to number of actual device units = " + indexList.size());

			// Capture current module configuration to be used for each module created
			// in the future during device update
			AUNetworkModule networkModule = (AUNetworkModule)m_deviceList.firstElement();

			m_deviceList.removeAllElements();

			// Create module summary entries
			Iterator iter = indexList.iterator();

			while ( iter.hasNext() ) {
				// Retrieve an index entry off of the list
				String indexValue = (String)iter.next();

				// Create new AUNetworkModule based on master module config
				int updateTime = networkModule.getUpgradeTime(); 
				AUNetworkModule newModule = new AUNetworkModule();

				newModule.setUnitNumber(indexValue);
				newModule.setUpgradeTime(updateTime);

				m_deviceList.add(newModule);
			}

			// Reset the number of units to be updated
			setNumberOfUnits(indexList.size());
		}
		else {

			// Nothing to do as number of units in the database 
			// agrees with the number of units found on the device
			AUNetworkDevice.m_logDevice.info(
			"Number of device units = " + indexList.size() + ", specified units = " + getNumberOfUnits());
		}

        // These walks run after the rebuild above, so getModule in the software version walk
        // searches the list that now holds the device's own indexes.
        index = TABLE_INDEX;
        while(req.nextGoodValue(STACK_TYPE,0,index,valInfo)) {
            if (valInfo.getValue() == null) {
                continue;
            }
            index = valInfo.getIndex();
            
            str = valInfo.getValue();
            stackTypes.add(str);
        }

        index = TABLE_INDEX;
        while(req.nextGoodValue(STACK_SWVER,0,index,valInfo)) {
            if (valInfo.getValue() == null) {
                continue;
            }
            index = valInfo.getIndex();
            
            str = valInfo.getValue();
            // getModule returns null when no unit number matches this index, so the version is
            // only recorded on a matching module.
            AUNetworkModule currentModule = getModule(index);           
            if (currentModule != null)
                currentModule.setOriginalSoftwareVersion(str);
            swVersions.add(str);
        }

        index = TABLE_INDEX;		
        while(req.nextGoodValue(STACK_UPTIM,0,index,valInfo)) {
            if (valInfo.getValue() == null) {
                continue;
            }
            index = valInfo.getIndex();
            
            str =  valInfo.getValue();
            upTimes.add(str);
        }

        index = TABLE_INDEX;
        while(req.nextGoodValue(STACK_STATE,0,index,valInfo)) {
            if (valInfo.getValue() == null) {
                continue;
            }
            index = valInfo.getIndex();
            
            str =  valInfo.getValue();			
            states.add(str);
        }	

        // Build a summary of the results and log it on success
        if (succeeded == true)
        {
            deviceSummary.add ("Unit \tSWver \tState \tUptime \tType\tDescription");
            AUNetworkDevice.m_logDevice.info(deviceSummary.elementAt(0).toString()); 

            // Each column vector is read by position up to indexList.size(), so every column must
            // have at least as many entries as there are description rows, or elementAt throws.
            // The first column is the 1-based row position, not the device index.
            for (int i=0; i<indexList.size(); ++i)
            {
                // Row i is stored at i+1 because element 0 holds the header. For three units the
                // vector holds the header plus rows "1", "2" and "3".
                deviceSummary.add ((i+1) + "\t" +
                        swVersions.elementAt(i) + "\t" +
                        states.elementAt(i) + "\t" +
                        upTimes.elementAt(i) + "\t" +
                        stackTypes.elementAt(i) + "\t" +
                        devTypes.elementAt(i) );

                AUNetworkDevice.m_logDevice.info(deviceSummary.elementAt(i+1).toString());            
            }
        }

        if (succeeded == true) {
            event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_SUCCESS);	 
            event.setMessage("SNMP read test succeeded\n"); 
        }
        else {
            event.setId(AUDeviceEvent.AU_DEV_SNMP_READ_FAILURE);	 
            event.setMessage("SNMP read failed\n"); 
        }
        // The event happens at the device level so pick some module to associate
        // with the event.  Just pick the first one is good enough (they are all the same!).
        AUNetworkModule module = (AUNetworkModule) m_deviceList.elementAt(0); 
        event.setModuleInfo(module.getUnitNumber());         
        notify(event);	
    }
    	  
    protected void handleSWVersionResult(BaseApi_NWRequestInterface req, 
        AUDeviceRequestEvent requestEvent) {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        String index = TABLE_INDEX;
    
        // Get all SW version
        while( req.nextGoodValue( STACK_SWVER,0,index,valInfo)) {
            index = valInfo.getIndex();
            String str = valInfo.getValue();
            AUNetworkModule module = getModule(index);

            // Update the s/w version of the module
            if (module != null && module.updateSWVersion(str)) {
                AUDeviceEvent event = new AUDeviceEvent();
                event.setId(AUDeviceEvent.AU_DEV_VERSION_CHANGE);
                event.setMessage("sw version change, unit    " + index + ": " + str + "\n");
                event.setModuleInfo(module.getUnitNumber());
                notify(event);
            }
        }

        // Check how many version match the "new" version
        boolean checkSWVersion = true;
        // The loop is bounded by getNumberOfUnits, not the list size, so the unit count must not
        // exceed m_deviceList's size or elementAt throws.
        for (int i = 0; i < getNumberOfUnits(); i++){

            // Check for number match
            AUNetworkModule module = (AUNetworkModule) m_deviceList.elementAt(i);			
            String swVersion = module.getSwVersion().getTimeT();
            String stateType = module.getState().getTimeT();

            // Any reported version other than the new one fails the check
            if (swVersion != null && swVersion.length() > 0 && !swVersion.equalsIgnoreCase(m_newSWVersion))
                checkSWVersion = false;
        }
        AUDeviceEvent event = new AUDeviceEvent();
        if (checkSWVersion){
            event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_SUCCEED);	 
            event.setMessage("All modules s/w version change succeeded\n"); 
        }
        else{
            event.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_FAIL);
            event.setMessage("All modules s/w version change failed\n"); 
        }
        // The event happens at the device level so pick some module to associate
        // with the event.  Just pick the first one is good enough (they are all the same!).
        AUNetworkModule module = (AUNetworkModule) m_deviceList.elementAt(0); 
        event.setModuleInfo(module.getUnitNumber());         
        notify(event);		
    }

    protected void handleAUCommandCheckOperational(BaseApi_NWRequestInterface req, 
        AUDeviceRequestEvent requestEvent) {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        String index = TABLE_INDEX;
    
        // Get states.
        while( req.nextGoodValue( STACK_STATE,
            0,index,valInfo)) {
            index = valInfo.getIndex();
            String str = valInfo.getValue();
            AUNetworkModule module = getModule(index);

            // Update the state for each module
            if (module != null && module.updateState(str)) {
                AUDeviceEvent event = new AUDeviceEvent();

                // Need Loading and Operational events for the device
                if (str.equalsIgnoreCase(UNITLOADING)) {
                    event.setId(AUDeviceEvent.AU_DEV_MODULE_LOADING);
                }
                else {
                    event.setId(AUDeviceEvent.AU_DEV_MODULE_OPERATIONAL);
                }
                event.setMessage("state change, unit    " + index + ": " + str + "\n");
                event.setModuleInfo(module.getUnitNumber());
                notify(event);							  
            }
        }
        
        // Check that every module is operational
        boolean checkState = true;
        for (int i = 0; i < getNumberOfUnits(); i++){
            AUNetworkModule module = (AUNetworkModule) m_deviceList.elementAt(i);
            String stateType = module.getState().getTimeT();
      
            // All units must report unitOperational, compared without case. A unit with no state
            // yet fails the check and gives event 17.
            if (stateType == null)
                checkState = false;
            else if (!stateType.equalsIgnoreCase(OPERATIONAL))
                checkState = false;
        }
    
        // Fire event from above info
        AUDeviceEvent event; 
        if (checkState){
            event = new AUDeviceEvent();
            event.setId(AUDeviceEvent.AU_DEV_OPERATIONAL);	 
            event.setMessage("Device operational\n"); 
        }
        else{
            event = new AUDeviceEvent();
            event.setId(AUDeviceEvent.AU_DEV_NOT_OPERATIONAL);
            event.setMessage("Device not operational\n"); 
        }
        // The event happens at the device level so pick some module to associate
        // with the event.  Just pick the first one is good enough (they are all the same!).
        AUNetworkModule module = (AUNetworkModule) m_deviceList.elementAt(0); 
        event.setModuleInfo(module.getUnitNumber());				
        notify(event);		
    }

    protected void handleUpTimeResult(BaseApi_NWRequestInterface req, 
        AUDeviceRequestEvent requestEvent) {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        String index = TABLE_INDEX;
    
        // Get uptimes.
        while( req.nextGoodValue( STACK_UPTIM,
            0,index,valInfo)) {
            index = valInfo.getIndex();
            String str = valInfo.getValue();
            AUNetworkModule module = getModule(index);

            // Update the timer of the module
            if (module != null && module.updateTime(str)) {
                AUDeviceEvent event = new AUDeviceEvent();
                event.setId(AUDeviceEvent.AU_DEV_DEVICE_RESET);
                event.setMessage("Reset, unit    " + index + "\n");
                event.setModuleInfo(module.getUnitNumber());
                notify(event);														
            }
        }
    }
    
    protected void handleCheckDownloadstatus(BaseApi_NWRequestInterface req, 
        AUDeviceRequestEvent requestEvent) {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();

        boolean good = req.getValue(PROBECONFIG_STATE,
            0,DEVICE_INDEX,valInfo);
        // Only the listed error states send an event. Any other value, or a missing or null
        // status, sends nothing. These events carry no module info.
        if (good && valInfo!=null){
            String str = valInfo.getValue();
            AUDeviceEvent event = new AUDeviceEvent();

            // Build the appropriate error messages
            if (str != null){
                if (str.equalsIgnoreCase(DOWNLOAD_TFTP_FILE_NOT_FOUND)){
                    event.setId(AUDeviceEvent.AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND);
                    event.setMessage("TFTP download file not found\n");
                    notify(event);														
                }
                else if (str.equalsIgnoreCase(DOWNLOAD_INCOMPATIBLE_IMAGE)){
                    event.setId(AUDeviceEvent.AU_DEV_INCOMPATABLE_AGENT_IMAGE);
                    event.setMessage("Incompatable agent file\n");
                    notify(event);														
                }
                else if (str.equalsIgnoreCase(DOWNLOAD_CHECKSUM_ERROR)){
                    event.setId(AUDeviceEvent.AU_DEV_CORRUPTED_AGENT_IMAGE);
                    event.setMessage("Corrupted agent file\n");
                    notify(event);														
                }
                else if (str.equalsIgnoreCase(DOWNLOAD_GENERAL_ERROR)){
                    event.setId(AUDeviceEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR);
                    event.setMessage("General download error/bad file\n");
                    notify(event);														
                }
                else if (str.equalsIgnoreCase(DOWNLOAD_NO_RESPONSE_FROM_SERVER)){
                    event.setId(AUDeviceEvent.AU_DEV_TFTP_SERVER_NOT_RESPONDING);
                    event.setMessage("downloadNoResponseFromServer\n");
                    notify(event);														
                }
                else if (str.equalsIgnoreCase(DOWNLOAD_TFTP_ACCESS_VIOLATION)){
                    event.setId(AUDeviceEvent.AU_DEV_TFTP_ACCESS_VIOLATION);
                    event.setMessage("downloadTftpAccessViolation\n");
                    notify(event);														
                }
            }
        }						
    }

    protected void handleStatusResult(BaseApi_NWRequestInterface req, 
        AUDeviceRequestEvent requestEvent) {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        String index = TABLE_INDEX;
    
        // Get states.
        while( req.nextGoodValue( STACK_STATE,
            0,index,valInfo)) {
            index = valInfo.getIndex();
            String str = valInfo.getValue();
            AUNetworkModule module = getModule(index);

            // Update the state of the module
            if (module != null && module.updateState(str)) {
                AUDeviceEvent event = new AUDeviceEvent();

                // Need Loading and Operational events for the device
                if (str.equalsIgnoreCase(UNITLOADING)) {
                    event.setId(AUDeviceEvent.AU_DEV_MODULE_LOADING);
                }
                else {
                    event.setId(AUDeviceEvent.AU_DEV_MODULE_OPERATIONAL);
                }
                event.setMessage("state change, unit    " + index + ": " + str + "\n");
                event.setModuleInfo(module.getUnitNumber());
                notify(event);							  
            }
        }
        
        // Check that every module is operational
        boolean checkState = true;
        for (int i = 0; i < getNumberOfUnits(); i++){
            AUNetworkModule module = (AUNetworkModule) m_deviceList.elementAt(i);
            String stateType = module.getState().getTimeT();
      
            if (stateType == null)
                checkState = false;
            else if (!stateType.equalsIgnoreCase(OPERATIONAL))
                checkState = false;
        }
    
        // Fire event from above info
        AUDeviceEvent event; 
        // Unlike handleAUCommandCheckOperational, nothing is sent when a unit is not operational;
        // only the all-operational event 7 is ever sent.
        if (checkState){
            event = new AUDeviceEvent();
            event.setId(AUDeviceEvent.AU_DEV_ALL_OPERATIONAL);					
            event.setMessage("All modules operational\n"); 
            // The event happens at the device level so pick some module to associate
            // with the event.  Just pick the first one is good enough (they are all the same!).
            AUNetworkModule module = (AUNetworkModule) m_deviceList.elementAt(0); 
            event.setModuleInfo(module.getUnitNumber());				
            notify(event);		
        }
    }

    /**
     * This method is master for processing the soft reset of the device and the 
     * preparation for idle state.  Subclasses may override it for device
     * specific handling.
     * 
     * @param req Request to send
     * @param requestEvent Event to tie the request to upon completion
     */
    protected void handleAUCommandResetDevice(BaseApi_NWRequestInterface req, 
        AUDeviceRequestEvent requestEvent) {
      
        // Nothing to do by default
    }
	
    /**
     * Method to transmit a ping message to the device
     */
    public void pingDevice() {
        // PING_RETRY and PING_TIMEOUT are passed unchanged to pingNode. The result arrives in
        // handlePingEvent with id 8 as data.
        m_nwf.pingNode(this, 
            m_deviceInfo.getDeviceIP(), PING_RETRY, PING_TIMEOUT,
            new AUDeviceRequestEvent(AUDeviceRequestEvent.AUCOMMAND_COMMUNICATE_DEVICE));
    }

    /**
     * Method to handle the response from the ping message.
     * 
     * @param ipAddress - Node address that was pinged
     * @param time - Response time in ms, negative if the node is unreachable
     * @param data - Data about the ping
     */
    public void handlePingEvent(String ipAddress, int time, Object data) {
        AUDeviceEvent event = new AUDeviceEvent();
        // A negative time means unreachable; zero or more counts as reachable. The event carries
        // no module info.
        if (time < 0) {
            event.setId(AUDeviceEvent.AU_DEV_NOT_REACHABLE);	 
            event.setMessage("Ping device unreachable " + ipAddress + "\n");
        }
        else {
            event.setId(AUDeviceEvent.AU_DEV_REACHABLE);	 
            event.setMessage("Ping device reachable " + ipAddress + " time: " + time + " ms\n");
        }
        notify(event);	   
    }

    /**
     * Method to create the SNMP requests
     */
    private void createSNMPRequests() {          
        // Get the network info.
        String ipAddress = m_deviceInfo.getDeviceIP();
        String rCommString = m_deviceInfo.getReadCommunityString();
        String wCommString = m_deviceInfo.getWriteCommunityString();

        // Now create the requests
        reqUpgrade = BaseApi_NWFactory.createRequest(
            m_mibFile, ipAddress, rCommString, wCommString);
        reqReset = BaseApi_NWFactory.createRequest(
            m_mibFile, ipAddress, rCommString, wCommString);
        reqWrite = BaseApi_NWFactory.createRequest(
            m_mibFile, ipAddress, rCommString, wCommString);
        reqCkStatus = BaseApi_NWFactory.createRequest(
            m_mibFile, ipAddress, rCommString, wCommString);
        reqStackState = BaseApi_NWFactory.createRequest(
            m_mibFile, ipAddress, rCommString, wCommString);
        reqCheckReadable = BaseApi_NWFactory.createRequest(
            m_mibFile, ipAddress, rCommString, wCommString); 
        reqUpgradeResult = BaseApi_NWFactory.createRequest(
            m_mibFile, ipAddress, rCommString, wCommString);
		 
        // Add the upgrade request attributes
        createUpgradeRequests();

        // Call the device specific to create the status request(s)
        createStatusRequests();
    }

    /**
     * This runs from the base constructor through createSNMPRequests, so an override sees subclass
     * fields that are not yet initialized. Table attributes are added with -1 and TABLE_INDEX and
     * are read back with nextGoodValue; scalar attributes use 0 with DEVICE_INDEX and are read
     * with getValue.
     */
    protected void createStatusRequests() {

        reqCkStatus.addAttribute(STACK_SWVER,-1,TABLE_INDEX,null,0);
        reqCkStatus.addAttribute(STACK_UPTIM,-1,TABLE_INDEX,null,0);
        reqCkStatus.addAttribute(STACK_STATE,-1,TABLE_INDEX,null,0);

        reqStackState.addAttribute(STACK_STATE,-1,TABLE_INDEX,null,0);

        reqCheckReadable.addAttribute(STACK_SWVER,-1,TABLE_INDEX,null,0);
        reqCheckReadable.addAttribute(STACK_TYPE,-1,TABLE_INDEX,null,0);
        reqCheckReadable.addAttribute(STACK_DESC,-1,TABLE_INDEX,null,0);
        reqCheckReadable.addAttribute(STACK_STATE,-1,TABLE_INDEX,null,0);
        reqCheckReadable.addAttribute(STACK_UPTIM,-1,TABLE_INDEX,null,0);

    }
	
	protected void createUpgradeRequests() {
	
		reqUpgradeResult.addAttribute(PROBECONFIG_STATE,0,DEVICE_INDEX,null,0);
		reqReset.addAttribute(PROBECONFIG_DEVICE,0,DEVICE_INDEX,null,0);
		// reqCkStatus also carries the download state, which is why the status dispatch (id 3)
		// runs handleCheckDownloadstatus as well.
		reqCkStatus.addAttribute(PROBECONFIG_STATE,0,DEVICE_INDEX,null,0);
	}

    /**
     * Method to loop for the appropriate module
     * @param index - Unit number of the module
     * @return - Matching module, or null if none matches
     */
    private AUNetworkModule getModule(String index){
        AUNetworkModule matchingModule = null;

        Iterator moduleIter = m_deviceList.iterator();
        while (moduleIter.hasNext()) {
            AUNetworkModule module = (AUNetworkModule) moduleIter.next();
      
            // The match ignores case and returns the first module whose unit number equals the
            // index. It returns null when none does.
            if (module.getUnitNumber().equalsIgnoreCase(index)) {
                matchingModule = module;
                break;
            }
        }
        return (matchingModule);
    }

    /**
     * Method to check the list of modules to determine if their s/w versions
     * match the new s/w version and return the number that do from the device.
     * 
     */
    public int getNumberOfModulesUpdated() {
        int numberOfModulesUpdated = 0;
        
        Iterator moduleIter = m_deviceList.iterator();
        while (moduleIter.hasNext()) {
            AUNetworkModule module = (AUNetworkModule) moduleIter.next();
            
            String moduleVersion = module.getSwVersion().getTimeT();
            // A module counts only when its reported version equals the new version, ignoring
            // case. Null versions are never counted.
            if (moduleVersion != null && moduleVersion.equalsIgnoreCase(m_newSWVersion)) {
                ++numberOfModulesUpdated;
            }
        }
        return(numberOfModulesUpdated);
    }
    
    /**
     * Method returns a list of module Strings that have their s/w versions and
     * match the new s/w version.
     * @return - List of modules
     */
    public List getModuleSuccessList() {
        ArrayList moduleSuccessList = new ArrayList();
        Iterator moduleIter = m_deviceList.iterator();
        
        while (moduleIter.hasNext()) {
            AUNetworkModule module = (AUNetworkModule) moduleIter.next();
            String moduleVersion = module.getSwVersion().getTimeT();
            // This applies the same rule as getNumberOfModulesUpdated, so the list size equals
            // that count. The list holds unit numbers.
            if (moduleVersion != null && moduleVersion.equalsIgnoreCase(m_newSWVersion)) {
                moduleSuccessList.add(module.getUnitNumber());
            }
        }
        return(moduleSuccessList);
    }

    /**
     * Method to be called to determine if any unexpected s/w
     * version changes have occurred.
     * @return - true if any module has an unexpected s/w version
     */
    private boolean haveUnexpectedVersionChangesOccurred() {
        // By default assume no changes
        boolean unexpectedVersionChange = false;
        
        // Check each module to see if its s/w version matches any
        // one of the expected values
        Iterator moduleIter = m_deviceList.iterator();
        while (moduleIter.hasNext()) {
            AUNetworkModule module = (AUNetworkModule) moduleIter.next();
            
            // The original version is null until handleCheckReadable records it.
            // String.equalsIgnoreCase(null) is false, so until then any reported version other
            // than the new one counts as unexpected.
            String originalModuleVersion= module.getOriginalSoftwareVersion();
            String moduleVersion = module.getSwVersion().getTimeT();
            // A module with no reported version is never counted as an unexpected change.
            if (moduleVersion != null &&
            !moduleVersion.equalsIgnoreCase(m_newSWVersion) &&
            !moduleVersion.equalsIgnoreCase(originalModuleVersion)) {
                unexpectedVersionChange = true;
                break;
            }
        }
        
        return(unexpectedVersionChange);
    }
}
