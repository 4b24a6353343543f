package com.calvavex.wsd.tnsext.server.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsFactory;
import com.calvavex.wsd.tns.baseapipublic.events.BaseApi_EventsInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.client.agentupdate.AUUpdateDeviceInfo;
import com.calvavex.wsd.tnsext.server.agentupdate.constraintplugin.AUConstraintEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.constraintplugin.AUConstraintEventListenerInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevPlugInEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevPlugInEventListenerAdapter;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevPlugInEventListenerInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.pluginloader.AUPluginLoader;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.AUVersionLookup;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;
import com.calvavex.wsd.tnsext.shelf.tftpserver.TftpDaemon.TftpDaemon;
import com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event.TftpEventListener;
import com.calvavex.wsd.tnsext.shelf.util.Pathnames;
import com.calvavex.wsd.tnsext.shelf.util.StringHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class AUSupervisor
        implements AUSupervisorPluginInterface, AUDevPlugInEventListenerInterface, AUConstraintEventListenerInterface {

    private static Logger s_logger = Logger.getLogger(AUSupervisor.class.getName());

    // maintains list of supported devices
    private Vector m_deviceTypeList = new Vector();

    private AUPluginLoader m_pluginLoader = new AUPluginLoader(this);
    private AUVersionLookup m_versionLookup = null;
    // object implementing progress listener interface for progress events and
    // error information
    private AUEventListenerInterface m_progressListener = null;
    // object containing tftp ip address, timeout , max number of retries
    private static AUProperties s_properties = new AUProperties();
    //internal TFTP server
    private TftpDaemon m_tftpDaemon = TftpDaemon.instance();
    // true while no external TFTP server ip address is configured
    private boolean m_usingInternalTftpServer = true;
    // observers notified of database changes
    private ArrayList m_dbChangeObservers = new ArrayList();
    // array list of supervisor listener objects
    private ArrayList m_supervisorObservers = new ArrayList();

    // array of devices to be updated
    private AUUpdateDeviceInfo[] m_devices;

    // index of current device in list of devices to be updated
    private int m_deviceIndex = 0;

    /**
     * Recorded in every transaction log record.
     */
    private String m_mapName = new String("");

    // start and end time of update performance
    private Date m_startTime = new Date();
    /**
     * Set when updateFinished runs.
     */
    private Date m_endTime = new Date();

    // list of summary data for update
    private Vector m_summaryList = new Vector();

    private boolean m_cancelled = false;

    //resource bundle
    private static BaseApi_ResourceHandlerInterface s_resourceBundle = null;

    public AUSupervisor() {
        m_versionLookup = AUVersionLookup.getInstance();
        try {
            // A database failure leaves no supported device types, so every later device-type
            // lookup returns null.
            m_deviceTypeList = new Vector(m_versionLookup.getSupportedDevices());
        } catch (DBException e) {
            m_deviceTypeList = new Vector();
        }
    }

    /**
     * Initializes the TFTP server.
     */
    public boolean initialiseTFTPServer() {
        return this.m_tftpDaemon.initialiseServer();
    }

    /**
     * Starts the internal TFTP server, restricted to the addresses of the
     * given devices, and begins updating the first device.
     *
     * @param deviceList    list of AUUpdateDeviceInfo objects to update.
     * @return false if the device list is null
     */
    public boolean doUpdate(List deviceList)
            throws DBException {
        boolean retval = true;
        if (deviceList != null) {
            // A new run clears any earlier cancellation.
            this.m_cancelled = false;
            // start the TFTP server
            if (m_tftpDaemon.initialiseServer()) {
                String TFTPBinPath = Pathnames.getTFTPBinPath();
                this.m_tftpDaemon.setDirectory(TFTPBinPath);
                this.m_tftpDaemon.setNumRetries(getRetries());
                // The configured timeout is scaled by 1000, so a setting of 5 is passed as 5000.
                this.m_tftpDaemon.setTimeout(getTimeout() * 1000);
                // specify list of hosts allowed to interact with tftp server
                Vector addressList = new Vector();
                Iterator iter = deviceList.iterator();
                while (iter.hasNext()) {
                    AUUpdateDeviceInfo deviceInfo = (AUUpdateDeviceInfo) iter.next();
                    List currAddrList = deviceInfo.getDevice().getIpAddresses();
                    if (currAddrList != null) {
                        Iterator addrIter = currAddrList.iterator();
                        while (addrIter.hasNext()) {
                            String address = (String) addrIter.next();
                            if (s_logger.isEnabledFor(Priority.INFO)) {
                                s_logger.log(Level.INFO, "TFTP Authorised IP Address: " + address);
                            }
                            addressList.add(address);
                        }
                    }
                }
                m_tftpDaemon.setPermittedAddresses(addressList);
                if (s_logger.isEnabledFor(Priority.INFO)) {
                    s_logger.log(Level.INFO, "Starting internal tftp server, dir = "
                            + TFTPBinPath
                            + " timeout = " + (getTimeout() * 1000)
                            + " retries = " + getRetries());
                    // The string is built left to right, so getServerIp() runs before the flag is
                    // read. That call also sets m_usingInternalTftpServer, so the logged flag
                    // matches the configured address.
                    s_logger.log(Level.INFO, "Using tftp server ip = "
                            + getServerIp()
                            + " internal tftp server flag = "
                            + m_usingInternalTftpServer);
                }
                m_tftpDaemon.startServer();
            }
            //
            // just save the list for now, and start the first update when done here
            //
            m_devices = new AUUpdateDeviceInfo[deviceList.size()];
            for (int i = 0; i < deviceList.size(); i++) {
                m_devices[i] = (AUUpdateDeviceInfo) deviceList.get(i);
            }
            m_startTime.setTime(System.currentTimeMillis());
            // The summary list and the start time are reset for each run. getStartTime and
            // getSummaryList return these same objects, so callers see them change.
            m_summaryList.removeAllElements();
            m_deviceIndex = 0;
            // start the first update
            if (m_devices.length == 0) {
                updateFinished();
            } else {
                updateDevice();
            }
        } else { // invalid input
            if (s_logger.isEnabledFor(Priority.INFO)) {
                StringBuffer msg = new StringBuffer();
                msg.append("AUSupervisor: doUpdate supplied with null device list");
                s_logger.log(Level.INFO, msg.toString());
            }
            retval = false;
        }
        return retval;
    }

    /**
     * Updates the current device using the plug in specified by its
     * device type. Devices that cannot be updated are skipped or aborted.
     *
     * @throws DBException significant error
     */
    private void updateDevice()
            throws DBException {
        // get information out of device info object
        AUUpdateDeviceInfo uinfo = this.m_devices[m_deviceIndex];
        if (uinfo == null) {
            // Checks run in this order. A null entry, a missing plugin name or no agents abort
            // with internal error 323. Deleted devices, a stopped TFTP server or an unknown device
            // type are skipped with their own error id.
            abortDeviceUpdate(s_resourceBundle.getString("IDS_SUPERVISOR_FAILURE_NODEVICE"));
            return;
        }
        // check deleted flag
        if (uinfo.isDeleted()) {
            skipDeviceUpdate(328);
            return;
        }
        // check if the tftp server is running
        if (!m_tftpDaemon.isRunning()) {
            // If initialiseServer failed in doUpdate, the server was never started there, and this
            // check decides whether each device is skipped.
            skipDeviceUpdate(327);
            return;
        }
        // get device type data
        AUDeviceTypeData devTypeData = getDeviceType(uinfo.getDevice().get3CNumber());
        // An empty m_deviceTypeList, for example after a database failure in the constructor,
        // makes every device end up here.
        if (devTypeData == null) {
            skipDeviceUpdate(329);
            return;
        }
        String pluginName = devTypeData.getDevicePluginName();
        // is there a plugin?
        try {
            // A null plugin name throws here and is caught below, so null and empty both abort.
            if (pluginName.length() == 0) {
                abortDeviceUpdate(s_resourceBundle.getString("IDS_SUPERVISOR_FAILURE_NOPLUGIN"));
                return;
            }
        } catch (Exception e) {
            abortDeviceUpdate(s_resourceBundle.getString("IDS_SUPERVISOR_FAILURE_NOPLUGIN"));
            return;
        }
        // have any agents been specified?
        Vector agents = new Vector(Arrays.asList(uinfo.getAgents()));
        if (agents.size() == 0) {
            abortDeviceUpdate(s_resourceBundle.getString("IDS_SUPERVISOR_FAILURE_NOAGENT"));
            return;
        }

        Vector listeners = new Vector();
        //The default Agent Update supervisor is added as a default listener
        listeners.add(new AUDevPlugInEventListenerAdapter(this));
        // The progress listener must be set before doUpdate. The skip and abort paths call it
        // directly, not only through this list.
        listeners.add(this.m_progressListener);
        // suppress events for the device while it is updated
        BaseApi_EventsInterface eventIfc = BaseApi_EventsFactory.getEventsInterface();
        // Suppression is enabled only once all checks have passed, just before the plugin runs.
        eventIfc.enableEventSuppression(uinfo.getDevice().getItemID(), this);

        try {
            if (s_logger.isEnabledFor(Priority.INFO)) {
                StringBuffer msg = new StringBuffer();
                msg.append("AUSupervisor: updateDevice: beginning update on ");
                msg.append(uinfo.getDevice().getCustomName());
                s_logger.log(Level.INFO, msg.toString());
                msg = new StringBuffer();
                msg.append("ASupervisor: updateDevice: plugin name: ");
                msg.append(pluginName);
                s_logger.log(Level.INFO, msg.toString());
            }
            AUDevice dev = getAUDevice(uinfo);
            // Any exception from building the device or starting the plugin aborts this device and
            // moves on to the next one.
            m_pluginLoader.run(pluginName, dev, agents, listeners);
        } catch (Exception e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                StringBuffer msg = new StringBuffer();
                msg.append("AUSupervisor.updateDevice run plugin err ");
                msg.append(e.getMessage());
                s_logger.log(Level.DEBUG, msg.toString(), e);
            }
            abortDeviceUpdate(s_resourceBundle.getString("IDS_SUPERVISOR_FAILURE_PLUGINNOTRUNNING"));
            return;
        }
    }

    private AUDevice getAUDevice(AUUpdateDeviceInfo uinfo) {
        BaseApi_DBDeviceInterface device = uinfo.getDevice();

        AUDevice ret = new AUDevice(device, uinfo.getTelnetUsername(), uinfo.getTelnetPassword(), uinfo.getVersion(), uinfo.getNewVersion());

        AUAgentData[] agentDataList = uinfo.getAgents();
        // see how long the update is going to take
        int longestEstimatedUpdateTime = 0;
        for (int i = 0; i < agentDataList.length; i++) {
            // Every module gets the longest estimate of all agents. For estimates 30, 120 and 45,
            // each module is given 120.
            longestEstimatedUpdateTime = Math.max(longestEstimatedUpdateTime, agentDataList[i].getUpdateTimeEstimate());
        }
        //add units
        List units = uinfo.getUnitsToUpdate();
        // An empty unit list yields a device with no modules.
        for (int i = 0; i < units.size(); i++) {
            BaseApi_DBUnitInterface unit = (BaseApi_DBUnitInterface) units.get(i);
            AUModule auModule = new AUModule(unit.getIpAddress(), device.getCustomName(), unit.getIndex(), longestEstimatedUpdateTime);
            String partNumber = unit.get3CNumber();
            auModule.set3CPartNumber(partNumber);
            ret.addModule(auModule);
        }
        return ret;
    }

    private void skipDeviceUpdate (int errorId) {
        AUUpdateDeviceInfo uinfo = this.m_devices[m_deviceIndex];
        AUDevPlugInEvent errorEvent = new AUDevPlugInEvent( errorId );
        // The resource key is built from the event's string form, so the bundle needs an
        // "IDS_..._SHORT" entry for every id passed in.
        StringBuffer idShort = new StringBuffer("IDS_");
        idShort.append(errorEvent.toString());
        idShort.append("_SHORT");
        errorEvent.setMessage(s_resourceBundle.getString(idShort.toString()));
        if (uinfo!=null) errorEvent.setDeviceInformation(uinfo.getDevice());
        m_progressListener.actionAUEvent ( errorEvent );
        // Only the error event goes through actionAUDevPlugInEvent. The finished event (401) below
        // goes to the progress listener alone, because passing it here as well would match the
        // current device's IP and call deviceUpdateFinished a second time, advancing the index
        // twice.
        actionAUDevPlugInEvent ( errorEvent );

        // finished device update event
        AUDevPlugInEvent finishedEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FINISH);
        idShort = new StringBuffer("IDS_");
        idShort.append(finishedEvent.toString());
        idShort.append("_SHORT");
        finishedEvent.setMessage(s_resourceBundle.getString(idShort.toString()));
        if (uinfo!=null) finishedEvent.setDeviceInformation(uinfo.getDevice());
        m_progressListener.actionAUEvent ( finishedEvent );
        // The skip path advances to the next device directly, which calls updateDevice again. A
        // run of consecutive skipped devices therefore nests one call chain per device instead of
        // returning between them.
        deviceUpdateFinished ( );
    }

    /**
     * Called by updateDevice when the information required to run the
     * plugin is invalid. Reports an internal supervisor error and moves
     * on to the next device.
     *
     * @param errorMsg     message to be logged.
     */
    private void abortDeviceUpdate(String errorMsg) {
        if (s_logger.isEnabledFor(Priority.ERROR)) {
            StringBuffer msg = new StringBuffer();
            msg.append("AUSupervisor: abortDeviceUpdate ");
            msg.append(errorMsg);
            s_logger.log(Level.ERROR, msg.toString());
        }
        // internal supervisor error event
        AUDevPlugInEvent plugInEvent = new AUDevPlugInEvent(AUDevPlugInEvent.AU_DPI_FAILURE_MISC);
        // to lookup short description
        StringBuffer idShort = new StringBuffer("IDS_");
        idShort.append(plugInEvent.toString());
        idShort.append("_SHORT");
        plugInEvent.setMessage(s_resourceBundle.getString(idShort.toString()));

        AUUpdateDeviceInfo uinfo = this.m_devices[m_deviceIndex];
        if (uinfo!=null) plugInEvent.setDeviceInformation(uinfo.getDevice());
        actionAUDevPlugInEvent ( plugInEvent );
        // Unlike the skip path, no 401 is sent here. Event 323 does not advance the index in
        // actionAUDevPlugInEvent, so the direct call below is the only advance.
        m_progressListener.actionAUEvent ( plugInEvent );
        deviceUpdateFinished();
    }

    /**
     * Called when the update of the current device has ended. Starts the
     * update of the next device, or finishes the whole update when there
     * are no more devices or the update was cancelled.
     */
    private void deviceUpdateFinished() {
        if (s_logger.isEnabledFor(Priority.INFO)) {
            StringBuffer msg = new StringBuffer();
            msg.append("AUSupervisor deviceUpdateFinished: device list size: ");
            msg.append(this.m_devices.length);
            msg.append(" index: ");
            msg.append(this.m_deviceIndex);
            s_logger.log(Level.INFO, msg.toString());
        }
        // enable map refresh again.
        BaseApi_EventsInterface eventIfc = BaseApi_EventsFactory.getEventsInterface();
        // Called with an extra argument at the end of every device, including skipped and aborted
        // ones that never had suppression enabled in updateDevice.
        eventIfc.enableEventSuppression(m_devices[m_deviceIndex].getDevice().getItemID(), this, 10);
        m_deviceIndex++;
        // Cancellation is only seen here, so the device in progress finishes before the run stops.
        if ((m_deviceIndex >= m_devices.length) || m_cancelled) {
            updateFinished ();
        }
        else {
            try {
                updateDevice ();
            }
            catch (DBException e) {
                if (s_logger.isEnabledFor(Level.DEBUG)) {
                    StringBuffer msg = new StringBuffer();
                    msg.append("AUSupervisor.deviceUpdateFinished: Exception ");
                    msg.append(e.getMessage());
                    s_logger.log(Level.DEBUG, msg.toString(), e);
                }
            }
        }
    }

    private void updateFinished()
    {
    	if (s_logger.isEnabledFor(Priority.INFO))
    		s_logger.log(Level.INFO, "AUSupervisor updateFinished: stopping TFTP server.");
    	m_endTime.setTime(System.currentTimeMillis());
    	//stop the tftp server
    	if (m_tftpDaemon.isRunning())
    		m_tftpDaemon.stopServer();
    	// The version lookup connection is closed at the end of every run.
    	this.m_versionLookup.closeConnection();
    	if (s_logger.isEnabledFor(Priority.INFO))
    		s_logger.log(Level.INFO, "Stopping internal tftp server");
    }

    /**
     * Returns the device type object from the list of supported devices
     * that matches the given 3C number, or null for invalid input or
     * no match.
     *
     * @param _3CNumber     the 3C number of the device.
     * @return device type data object containing device type plugin class name
     */
    public AUDeviceTypeData getDeviceType(String _3CNumber) {
        AUDeviceTypeData retval = null;
        if (StringHelper.hasValue(_3CNumber)) {
            // look for a matching device type in the device type list
            for (int i = 0; i < m_deviceTypeList.size(); i++) {
                AUDeviceTypeData devTypeData = (AUDeviceTypeData) m_deviceTypeList.elementAt(i);
                // The match is exact and case-sensitive, and the first entry wins.
                if (devTypeData.get3CPartNumber().equals(_3CNumber)) {
                    retval = devTypeData;
                    break;
                }
            }
            if ((s_logger.isEnabledFor(Priority.ERROR))
                    && (retval == null)) {
                s_logger.log(Level.ERROR, "AUSupervisor getDeviceType: failed.");
            }
        } else if (s_logger.isEnabledFor(Priority.INFO)) {
            s_logger.log(Level.INFO, "AUSupervisor getDeviceType: empty 3C Number");
        }
        return retval;
    }

    /**
     * Returns the device info object corresponding to the
     * given ip address
     */
    private AUUpdateDeviceInfo getDevice(String ipAddress) {
        AUUpdateDeviceInfo ret = null;
        if (StringHelper.hasValue(ipAddress)) {
            for (int i = 0; i < m_devices.length; i++) {
                // Compares against each device's primary address and returns the first match.
                if (m_devices[i].getDevice().getIpAddress().equals(ipAddress)) {
                    ret = m_devices[i];
                    break;
                }
            }
            if ((s_logger.isEnabledFor(Priority.ERROR))
                    && (ret == null)) {
                s_logger.log(Level.ERROR, "AUSupervisor getDevice: failed.");
            }
        } else if (s_logger.isEnabledFor(Priority.INFO)) {
            s_logger.log(Level.INFO, "AUSupervisor getDevice: empty ip Address");
        }
        return ret;
    }

    /**
     * Returns an agent data object corresponding to the
     * 3C Part Number and Version specified
     * or null for invalid input.
     * <p>
     * Looks the agent up among the supported agents of the version lookup.
     *
     * @param version	agent version number
     * @param _3CPartNumber	the 3c part number.
     * @return agent data object, or null
     */
    protected AUAgentData getAgent(String _3CPartNumber, String version)
            throws DBException {
        AUAgentData retval = null;
        if (StringHelper.hasValue(version) && StringHelper.hasValue(_3CPartNumber)) {
            // look for a matching agent in the agent list
            List agentList = m_versionLookup.getSupportedAgents(_3CPartNumber, false);
            for (int j = 0; j < agentList.size(); j++) {
                AUAgentData agent = (AUAgentData) agentList.get(j);
                // Versions are compared ignoring case, and the first match wins.
                if (agent.getVersion().equalsIgnoreCase(version)) {
                    retval = agent;
                    break;
                }
            }
            if ((s_logger.isEnabledFor(Priority.ERROR))
                    && (retval == null)) {
                s_logger.log(Level.ERROR, "AUSupervisor getAgent: failed.");
            }
        } else if (s_logger.isEnabledFor(Priority.INFO)) {
            s_logger.log(Level.INFO, "AUSupervisor getAgent: empty _3CPartNumber and/or Version");
        }

        return retval;
    }

    /**
     * Cancels the current update; no further devices are started.
     */
    public void cancelUpdate() {
        m_cancelled = true;
    }

    /**
     * Determines how the given agent file qualifies for the given part numbers.
     *
     * @param fileName     the name of the agent.
     * @return type   ID
     */
    public int recognizeAgent(String fileName, String path, List partNums, AUAgentData agent)
            throws DBException {
        // A new recognition handler is created for each call, with this supervisor and the shared
        // plugin loader.
        AUAgentRecognitionHandler rh = new AUAgentRecognitionHandler(this);
        return rh.computeFileQualification(fileName, path, partNums, m_pluginLoader, agent);
    }

    public boolean addAgent(AUAgentData agentData, String _3CNumber)
            throws DBException {
        boolean retval = true;
        boolean added = m_versionLookup.addAgent(agentData, _3CNumber);
        // A refused insert is reported as false and logged. Database errors still propagate.
        if (added == false) {
            if (s_logger.isEnabledFor(Priority.INFO)) {
                StringBuffer msg = new StringBuffer();
                msg.append("AUSupervisor addAgent: error adding file to database: ");
                msg.append(agentData.getFileName());
                msg.append(" 3C Number: ");
                msg.append(_3CNumber);
                s_logger.log(Level.INFO, msg.toString());
            }
            retval = false;
        }
        return retval;
    }

    public String getServerIp() {
        String tftpServerIP = s_properties.getTftpServerIP();
        // With no configured address, the local host address is used and the internal server flag
        // is set. If that lookup fails, the empty or null value is returned.
        if (!StringHelper.hasValue(tftpServerIP)) {
            StringBuffer errMsg = new StringBuffer();
            try {
                InetAddress localhost = InetAddress.getLocalHost();
                tftpServerIP = localhost.getHostAddress();
                m_usingInternalTftpServer = true;
            } catch (UnknownHostException e) {
                Thread t = Thread.currentThread();
                // The failure is handed to the thread group handler instead of being thrown to the
                // caller.
                t.getThreadGroup().uncaughtException(t, e);
            }
        } else {
            m_usingInternalTftpServer = false;
        }
        if (s_logger.isEnabledFor(Priority.INFO)) {
            s_logger.log(Level.INFO, "AUSupervisor getServerIp: IP address of TFTP Server: " + tftpServerIP);
        }
        return tftpServerIP;
    }

    public int getTimeout() {
        return s_properties.getTimeout();
    }

    public int getRetries() {
        return s_properties.getRetries();
    }

    /**
     * Method to set the progress listener.
     *
     * @param progressListener used to feed progress events back to the listener
     */
    public void setProgressListener(AUEventListenerInterface progressListener) {
        m_progressListener = progressListener;
    }

    /**
     * Records the device plugin events in the event system, the transaction
     * log and the summary list. A finished event for the current device
     * moves on to the next device.
     */
    public void actionAUDevPlugInEvent(AUDevPlugInEvent event) {
        if (s_logger.isEnabledFor(Priority.INFO)) {
            StringBuffer msg = new StringBuffer();
            msg.append("AUSupervisor Event received, id= ");
            msg.append(event.getId());
            msg.append(" ");
            msg.append(event.getTime().toString());
            msg.append(" msg = ");
            msg.append(event.getMessage());
            s_logger.log(Level.INFO, msg.toString());
        }
        if (event.passToTNSEventSystem()) {
            //log event
            int severity = event.isFailureEvent() ? 2 : 1;
            addEvent(severity, event.getMessage(), event.getMoreDetailDataArray());

            // Events are always recorded against the device at m_deviceIndex, not against the
            // device named in the event.
            AUUpdateDeviceInfo uinfo = this.m_devices[m_deviceIndex];
            BaseApi_DBDeviceInterface device = uinfo.getDevice();
            String msg;

            // SUCCESS when Agent Update success!
            if (event.isSuccessEvent()) {
                // Only the transaction log gets the success text. The event system and the summary
                // list still receive the event's own message.
                msg = s_resourceBundle.getString("IDS_Success");
            } else {
                msg = event.getMessage();
            }

            Vector unitVec = new Vector();
            BaseApi_DBUnitInterface[] units = device.getUnitInformation();
            for (int i = 0; i < units.length; i++) {
                unitVec.add(new String(units[i].getIndex() + ": " + units[i].getType(true)));
            }
            addTransactionLogRecord(device.getType(),
                    device.getIpAddress(),
                    device.getCustomName(),
                    event.getId(),
                    msg,
                    event.getTime(),
                    uinfo.getVersion(),
                    m_mapName,
                    unitVec,
                    uinfo.getVersion(), // old version
                    uinfo.getNewVersion(), // new version
                    null, // latest known version
                    device.getMacAddress()
            );
            // add error to summary list
            String remedy = AUEventsInfo.getEventExplanation(event.getMessage(), event.getMoreDetailDataArray());
            addSummaryList(uinfo, event.getId(), event.getMessage(), remedy, event.getTime());
        }

        // finished device update event: continue with the next device
        if (event.getId() == AUDevPlugInEvent.AU_DPI_FINISH) {
            try {
                // Only a finish event for the current device advances the index. After the last
                // device the index equals the array length, so this lookup throws, and a late or
                // repeated 401 is logged below instead of advancing.
                if (event.getDeviceInformation().getIpAddress().equals(m_devices[m_deviceIndex].getDevice().getIpAddress())) {
                    deviceUpdateFinished();
                }
            } catch (Exception e) {
                //duplicate finish event
                if (s_logger.isEnabledFor(Priority.ERROR)) {
                    s_logger.log(Level.ERROR, "AUSupervisor actionAUDevPlugInEvent: duplicate finish event.");
                }
            }
        }
    }

    public void actionAUConstraintEvent(AUConstraintEvent event) {

    }

    /**
     * Adds an event for the current device to the event system. If the
     * device has been deleted, the event is only logged.
     *
     * @param severity          int severity.
     * @param shortDescription  String .
     * @param moreDetailData    String.
     *
     */
    private void addEvent(int severity, String shortDescription, String[] moreDetailData) {
        if (m_devices[m_deviceIndex].isDeleted()) {
            StringBuffer msg = new StringBuffer();
            msg.append("Could not log an event with base because the device no longer exists on the map. (device: ");
            try {
                msg.append(m_devices[m_deviceIndex].getDevice().getIpAddress());
            } catch (NullPointerException e) {
                msg.append("-");
            }
            msg.append(", event: ");
            // With no detail entries the short description is logged instead.
            msg.append(moreDetailData.length >= 1 ? moreDetailData[0] : shortDescription);
            msg.append(")");
            if (s_logger.isEnabledFor(Level.INFO)) {
                s_logger.log(Level.INFO, msg.toString());
            }
            return;
        }
        StringBuffer modifiedShortDescription = new StringBuffer();
        // Every event text gets the lead text and a space in front of it.
        modifiedShortDescription.append(s_resourceBundle.getString("IDS_EVENT_LEADTEXT"));
        modifiedShortDescription.append(" ");
        modifiedShortDescription.append(shortDescription);
        if (s_logger.isEnabledFor(Priority.INFO)) {
            StringBuffer msg = new StringBuffer();
            msg.append("AUSupervsior addEvent: severity: ");
            msg.append(severity);
            msg.append(" descr: ");
            msg.append(modifiedShortDescription);
            s_logger.log(Level.INFO, msg.toString());
        }
        BaseApi_EventsInterface eventIfc = BaseApi_EventsFactory.getEventsInterface();
        boolean eventAdded = eventIfc.addEvent(
                this.m_devices[m_deviceIndex].getDevice().getItemID(),
                AUEventsInfo.class,
                severity, modifiedShortDescription.toString(), moreDetailData);

        if ((s_logger.isEnabledFor(Priority.ERROR))
                && (eventAdded == false)) {
            s_logger.log(Level.ERROR, "AUSupervsior actionAUDevPlugInEvent: ERROR, unable to add event to TNS event system.");
        }
    }

    /**
     * Writes the record to the transaction log.
     *
     * @param oldVersion is the old version of the agent
     * @param requestedVersion is the new version of the agent
     */
    public void addTransactionLogRecord(
            String deviceType,
            String ipAddress,
            String deviceName,
            int status,
            String shortMessage,
            Date actionEndTime,
            String currentRunningAgent,
            String mapName,
            Vector unitOrSlotInfo,
            String oldVersion,
            String requestedVersion,
            String latestKnownVersion,
            String id
    ) {
        BaseApi_TransactionLogInterface transactionLog = BaseApi_TransactionLogFactory.createTransactionLogIfc();
        try {
            transactionLog.addAgentUpgradeRecord(deviceType, ipAddress, deviceName, status, shortMessage, actionEndTime, currentRunningAgent, mapName, unitOrSlotInfo, oldVersion, requestedVersion, latestKnownVersion, id);
        } catch (Exception e) {
            // Transaction log failures go to the thread group handler rather than being thrown, so
            // the update carries on.
            Thread t = Thread.currentThread();
            t.getThreadGroup().uncaughtException(t, e);
        }
    }

    /**
     * Adds the last update to the summary list.
     */
    private void addSummaryList(AUUpdateDeviceInfo device, int statusId, String message, String remedy, Date time) {

        AUSummary update = new AUSummary(device, time, statusId, message, remedy);
        this.m_summaryList.addElement(update);
    }

    /**
     * Adds a tftp listener to the tftp server.
     */
    public void addTFTPListener(TftpEventListener listener) {
        this.m_tftpDaemon.addListener(listener);
    }

    /**
     * Removes the tftp listener from the tftp server.
     */
    public void removeTFTPListener(TftpEventListener listener) {
        this.m_tftpDaemon.removeListener(listener);
    }

    /**
     * Returns the update time estimate for the agent if the request is
     * valid otherwise returns 0.
     * @param version       agent version
     * @param _3CNumber     agent 3C number
     * @return update time estimate
     */
    public int getEstimatedTime(String _3CNumber, String version)
            throws DBException {
        int retval = 0;
        if (StringHelper.hasValue(_3CNumber)
                && (StringHelper.hasValue(version))) {
            // The part number must be a supported device type before any agent is looked up.
            // Otherwise the result stays 0, as it does when no agent matches.
            for (int i = 0; i < m_deviceTypeList.size(); i++) {
                AUDeviceTypeData devTypeData = (AUDeviceTypeData) m_deviceTypeList.elementAt(i);
                if (devTypeData.get3CPartNumber().equals(_3CNumber)) {
                    // look for a matching agent in the list of agent data objects
                    // for this device type
                    AUAgentData agentData = getAgent(_3CNumber, version);
                    if (agentData != null) {
                        retval = agentData.getUpdateTimeEstimate();
                    }
                    if (s_logger.isEnabledFor(Priority.INFO)) {
                        StringBuffer msg = new StringBuffer();
                        msg.append("AUSupervisor getEstimatedTime Time: ");
                        msg.append(retval);
                        msg.append(" device: ");
                        msg.append(_3CNumber);
                        s_logger.log(Level.INFO, msg.toString());
                    }
                    // calculated the time, so get out of here
                    break;
                }
            }
        } else // invalid input from UI
        {
            if (s_logger.isEnabledFor(Priority.INFO)) {
                s_logger.log(Level.INFO, "AUSupervisor getEstimatedTime: empty version and/or 3C Number.");
            }
        }
        return retval;
    }

    /**
     * Called when the ip address of a device being updated has changed.
     * Reloads the device from the database and notifies the database
     * change listeners.
     */
    public void deviceIpAddressChanged(String oldIpAddress, String newIpAddress) {
        // need to rebuild the device info object to get it to store the new ip address
        AUUpdateDeviceInfo dev = getDevice(oldIpAddress);
        // Reloaded by item ID so that the stored device carries the new address before observers
        // are told.
        BaseApi_DBDeviceInterface newDev = BaseApi_DBFactory.getDatabaseAccess()
                .getDeviceInfo(dev.getDevice().getItemID());
        dev.setDevice(newDev);
        // send database change event for the changed device ip address
        AUDatabaseChangeEvent dbEvent = new AUDatabaseChangeEvent(AUDatabaseChangeEvent.AU_IP_CHANGE);
        // Observers receive both the old and the new address.
        dbEvent.setIPAddresses(oldIpAddress, newIpAddress);
        sendDatabaseChangeEvent(dbEvent);
    }

    public void setMapName ( String mapName ) {
        m_mapName = mapName;
    }

    /**
     * Returns the start time
     * @return java.util.Date start time
     */
    public java.util.Date getStartTime() {
        return m_startTime;
    }

    /**
     * Returns the ending time
     * @return java.util.Date
     */
    public java.util.Date getEndTime() {
        return m_endTime;
    }

    /**
     * Returns a summary list of AUSummary objects
     * @return Vector
     */
    public Vector getSummaryList() {
        return m_summaryList;
    }

    /**
     * This method adds database change listeners to the supervisor
     * @param observer the observer object waiting to be notified of the event change
     */
    public void addDatabaseChangeListener(AUDatabaseChangeListenerIfc observer) {
        m_dbChangeObservers.add(observer);
    }

    /**
     * This method removes database change listeners from the supervisor
     * @param observer the observer object waiting to be notified of the event change
     */
    public void removeDatabaseChangeListener(AUDatabaseChangeListenerIfc observer) {
        m_dbChangeObservers.remove(observer);
    }

    /**
     * This method notifies observers that the database has changed
     * @param event the database change event
     */
    private void sendDatabaseChangeEvent(AUDatabaseChangeEvent event) {
        Iterator iterator = m_dbChangeObservers.iterator();
        // Observers are called in the order they were added. An observer that adds or removes
        // listeners during notification breaks the iteration.
        while (iterator.hasNext()) {
            AUDatabaseChangeListenerIfc databaseChangeObserver = (AUDatabaseChangeListenerIfc) iterator.next();
            databaseChangeObserver.actionAUDatabaseChangeEvent(event);
        }
    }

    static {
        // Static initialisers run in textual order, so this assignment replaces the null set at
        // the declaration above.
        s_resourceBundle = BaseApi_ResourceHandlerFactory.getResourceHandler("com/calvavex/wsd/tnsext/server/agentupdate/AUServer");
    }
}
