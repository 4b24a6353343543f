/*
 * Drives an SNMP software upgrade of a device treated as one unit, and turns each SNMP response
 * into an AUDeviceEvent passed to notify. It fills the base class's polling and reset requests.
 * checkWritable reads the row statuses of the operation table, stores the lowest usable index in
 * m_index, and creates that row, destroying it first when it is notInService. downloadFile then
 * writes the TFTP transfer columns into that same row and, once that set succeeds, sets the row
 * active. m_index and the shared reqWrite and reqUpgrade requests carry state between these
 * asynchronous callbacks, so the row must be allocated before downloadFile or the status handlers
 * that read m_index.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_huawei;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWSnmpEventInterface;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWValueInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceRequestEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkSNMPDevice;

import java.util.HashMap;

public class AUHuaweiNetworkDevice extends AUNetworkSNMPDevice
{
    /**
     * Columns of the operation table. Each is addressed with m_index as its table index, so they
     * all refer to the single row this class allocates.
     */
    protected static final String ROW_STATUS          = "hwFlhOperRowStatus";
    protected static final String OPER_STATUS         = "hwFlhOperStatus";

    protected static final String OPER_TYPE           = "hwFlhOperType";
    protected static final String OPER_PROTOCOL       = "hwFlhOperProtocol";
    protected static final String SERVER_ADDRESS      = "hwFlhOperServerAddress";
    protected static final String SOURCE_FILE         = "hwFlhOperSourceFile";
    protected static final String DESTINATION_FILE    = "hwFlhOperDestinationFile";

    /**
     * Objects that are not in the table, always addressed here with index "0".
     */
    protected static final String SW_VERSION          = "hwSoftwareVersion";
    protected static final String HW_REBOOT           = "hwReboot";


    protected static final String SYS_UP_TIME         = "sysUpTime";

    /**
     * Row-status values in SNMP RowStatus terms. createAndWait reserves a row, destroy removes it
     * and active starts the configured operation. notInService is never written; it is only
     * compared against when existing rows are scanned.
     */
    protected static final String ROW_NOT_IN_SERVICE  = "notInService";
    protected static final String ROW_CREATE          = "createAndWait";
    protected static final String ROW_DESTROY         = "destroy";
    protected static final String ROW_APPLY           = "active";

    /**
     * Operation-status strings. handleStatusResult turns in-progress and success into progress
     * events. handleCheckDownloadstatus turns the error strings into specific failure events, and
     * any unrecognised status into a general download error.
     */
    protected static final String STATUS_IN_PROGRESS              = "opInProgress";
    protected static final String STATUS_SUCCESS                  = "opSuccess";
    protected static final String STATUS_INVALID_SOURCE_NAME      = "opInvalidSourceName";
    protected static final String STATUS_INVALID_SERVER_ADDRESS   = "opInvalidServerAddress";
    protected static final String STATUS_FILE_OPEN_ERROR          = "opFileOpenError";
    protected static final String STATUS_FILE_TRANSFER_ERROR      = "opFileTransferError";
    protected static final String STATUS_FILE_CHECKSUM_ERROR      = "opFileChecksumError";

    /**
     * Equals Integer.MAX_VALUE. The free-row scan stops before reaching it, so ix never overflows.
     */
    protected static final int ROW_MAX_INDEX = 2147483647;
    
    // The module details
    private  AUNetworkModule  m_chassis;                  // we don't poll for modules in this plugin, just create an entry for it with the chassis

    // to write into flhOperTable
    private String            m_index;


    //////////////////////////////////////  constructor
    public AUHuaweiNetworkDevice(AUDevice dev, String newSWVersion)
    {
        // constructor
        super(dev, newSWVersion);

        //-------------------------------------------------------
        //  We don't poll for moudles for this plugin, so just create details from the device info, and a unit id
        //-------------------------------------------------------
        this.setNumberOfUnits(1);
        // The only module for the device, built from the device's own address and name with unit
        // "1". Events raised by this class take their unit number from it.
        m_chassis = new AUNetworkModule(new AUModule(dev.getDeviceIP(), dev.getDeviceName(), "1", 300));
    }

    // --------------------------------------
    //  build status polling requests for snmp gets
    // --------------------------------------
    protected void createStatusRequests()
    {
        // software requests
        reqCheckReadable.addAttribute(SW_VERSION,     0, "0", "",  0);
        // The software-version object is added with index "0" to the readability poll, the status
        // poll and the stack-state poll.
        reqCkStatus.addAttribute(SW_VERSION,      0, "0", "",  0);
        reqStackState.addAttribute(SW_VERSION,    0, "0", "",  0);

        // operational status (for operational check)
        reqCkStatus.addAttribute(SYS_UP_TIME,     0,  "0",  "0", 0);
        reqCkStatus.addAttribute(OPER_STATUS,     -1, "0",  "0", 0);
        
        reqCheckReadable.setRemoveZeroTableIndex();
        reqCkStatus.setRemoveZeroTableIndex();
        reqStackState.setRemoveZeroTableIndex();
    }

    // --------------------------------------
    //  build upgrade and reset requests for snmp sets
    // --------------------------------------
    protected void createUpgradeRequests()
    {
        // The reset is a single set of "1" on the reboot object. The request is only built here;
        // nothing in this class sends it.
        reqReset.addAttribute(HW_REBOOT,    0, "0", "1", 0);
        reqReset.setRemoveZeroTableIndex();
    }

    // --------------------------------------
    //  Write the download details into the allocated row, then activate it
    // --------------------------------------
    public void downloadFile(String serverIPAddress, String filename)
    {
        // add the attributes to download the specified file from tftp
        reqUpgrade.addAttribute(OPER_TYPE,             0, m_index, "1", 0);
        // All five transfer columns target the row chosen during checkWritable, so m_index must
        // already hold that index. The type is "1", the protocol is "tftp" and the destination is
        // "system".
        reqUpgrade.addAttribute(OPER_PROTOCOL,         0, m_index, "tftp", 0);
        reqUpgrade.addAttribute(SERVER_ADDRESS,        0, m_index, serverIPAddress, 0);
        reqUpgrade.addAttribute(SOURCE_FILE,           0, m_index, filename, 0);
        reqUpgrade.addAttribute(DESTINATION_FILE,      0, m_index, "system", 0);

        // first send the upgrade details to the device
        BaseApi_NWSnmpEventInterface handle = new BaseApi_NWSnmpEventInterface()
            {
                // Runs when the first set completes. On success it adds the active row status to
                // the same reqUpgrade, so the second set re-sends the five fields together with
                // activation. That second set is tagged with the file-transfer request event and
                // uses the device itself as handler.
                public void handleSnmpEvent(BaseApi_NWRequestInterface req, Object arg)
                {
                    req.debugPrint(null, -2);
                    if (!req.getRequestIsInError())  // issued the request OK, now activate the row
                    {
                        reqUpgrade.addAttribute(ROW_STATUS, 0, m_index, ROW_APPLY, 0);
                        m_nwf.set(AUHuaweiNetworkDevice.this, reqUpgrade, new AUDeviceRequestEvent(AUDeviceRequestEvent.AUCOMMAND_FILE_TRANSFER));

                     }
                    else  // report the write failure
                    {
                        AUDeviceEvent eve = new AUDeviceEvent();
                        eve.setId(AUDeviceEvent.AU_DEV_WRITE_TO_DEVICE_FAILED);
                        eve.setMessage("SNMP write failed\n");
                        eve.setModuleInfo( m_chassis.getUnitNumber() );
                        // Clearing the request means a later downloadFile starts from an empty
                        // request rather than appending a second copy of every attribute.
                        reqUpgrade.clear();              // reset for another packing
                        AUHuaweiNetworkDevice.this.notify(eve);
                    }
                }
            };
        // The first set carries no request event, and its response goes to the anonymous handler
        // above rather than to the device.
        m_nwf.set(handle, reqUpgrade, null);
    }

    // --------------------------------------
    //  Handles the reponse from apply command
    // --------------------------------------
    protected void handleDownloadResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
        AUDeviceEvent eve = new AUDeviceEvent();

        // An error on the activating set is reported as a write failure. Otherwise a device-reset
        // event is raised at once, without reading uptime.
        if (req.getRequestIsInError())
        {
            eve.setId(AUDeviceEvent.AU_DEV_WRITE_TO_DEVICE_FAILED);
            eve.setMessage("SNMP write failed\n");
            eve.setModuleInfo(m_chassis.getUnitNumber() );
        }
        else
        {
            eve.setId(AUDeviceEvent.AU_DEV_DEVICE_RESET);
     	    eve.setMessage("Dummy Reset Event\n");
            eve.setModuleInfo(m_chassis.getUnitNumber() );
        }
        notify(eve);
        // Cleared after notifying, on both paths, so the next download builds its attributes from
        // scratch.
        reqUpgrade.clear();              // reset for another packing
    }

    // --------------------------------------
    //  Check writability by allocating a row in the operation table
    // --------------------------------------
    public void checkWritable(String serverIPAddress, String filename)
    {
        // check for the existing row index
        checkForExistingRow();
    }

    // --------------------------------------
    //  Handles the reponse from snmp set command
    // --------------------------------------
    protected void handleCheckWritable(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        AUDeviceEvent eve = new AUDeviceEvent();
        
        // Reported as success only when the response holds a row-status value at m_index, the row
        // chosen by the free-row scan.
        if (req.getValue(ROW_STATUS, 0, m_index, valInfo))
        {
            eve.setId(AUDeviceEvent.AU_DEV_SNMP_WRITE_SUCCESS);
            eve.setMessage("SNMP write test succeeded\n");
        }
        else
        {
            eve.setId(AUDeviceEvent.AU_DEV_WRITE_TO_DEVICE_FAILED);
            eve.setMessage("SNMP write failed\n");
        }

        eve.setModuleInfo(m_chassis.getUnitNumber() );
        notify(eve);
    }

    // --------------------------------------
    //  Always reports the device as operational
    // --------------------------------------
    protected void handleAUCommandCheckOperational(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
        // Neither the response nor the request event is inspected.
        AUDeviceEvent eve = new AUDeviceEvent();
        eve.setId(AUDeviceEvent.AU_DEV_OPERATIONAL);
        eve.setMessage("Device operational\n");
        eve.setModuleInfo(m_chassis.getUnitNumber() );
        notify(eve);
    }

    // --------------------------------------
    //  Handles the reponse from snmp get command
    // --------------------------------------
    protected void handleCheckReadable(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        AUDeviceEvent eve = new AUDeviceEvent();
        
        // The read counts as successful whenever a version value at index "0" is present; its
        // content is not checked.
        if (req.getValue(SW_VERSION, 0, "0", valInfo))
        {
            eve.setId(AUDeviceEvent.AU_DEV_SNMP_READ_SUCCESS);
            eve.setMessage("SNMP read test succeeded\n");
        }
        else
        {
            eve.setId(AUDeviceEvent.AU_DEV_SNMP_READ_FAILURE);
            eve.setMessage("SNMP read failed\n");
        }

        eve.setModuleInfo(m_chassis.getUnitNumber() );
        notify(eve);
    }

    // --------------------------------------
    //  Handles the software version reported by the device
    // --------------------------------------
    protected void handleSWVersionResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();
        AUDeviceEvent eve;

        if (req.getValue(SW_VERSION, 0, "0", valInfo))
        {
            String reportedVersion = valInfo.getValue();
            // A version-change event is raised only when a value was reported and
            // m_chassis.updateSWVersion returns true.
            if ((reportedVersion != null) && (m_chassis.updateSWVersion(reportedVersion)))
            {
                eve = new AUDeviceEvent();
                eve.setId(AUDeviceEvent.AU_DEV_VERSION_CHANGE);
                eve.setMessage("sw version change, unit    " + m_chassis.getUnitNumber() + ": " + reportedVersion + "\n");
                eve.setModuleInfo( m_chassis.getUnitNumber() );
                this.notify(eve);
            }
        }

        // check whether the chassis now runs the new version
        eve = new AUDeviceEvent();
        // The comparison ignores letter case, so versions that differ only in case count as a
        // match. A null or empty stored version always gives the fail event. This succeed-or-fail
        // event is raised on every call, even when the version read above failed.
        String ourVers = m_chassis.getSwVersion().getTimeT();
        if ((ourVers != null)  &&  (ourVers.length() > 0)  &&  (ourVers.equalsIgnoreCase(m_newSWVersion)))
        {
            eve.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_SUCCEED);
            eve.setMessage("All modules s/w version change succeeded\n");
        }
        else
        {
            eve.setId(AUDeviceEvent.AU_DEV_SW_VERSION_CHANGE_FAIL);
            eve.setMessage("All modules s/w version change failed\n");
        }
        eve.setModuleInfo( m_chassis.getUnitNumber() );
        this.notify(eve);

        return;
    }

    // ----------------------------------------------
    //  Handles the reponse from snmp set or initialization
    // ----------------------------------------------
    protected void handleUpTimeResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();

        // No event is raised if uptime is absent from the response or updateTime returns false.
        if (req.getValue(SYS_UP_TIME,   0, "0", valInfo))
        {
            String reportedTime = valInfo.getValue();
            if ((reportedTime != null) && (m_chassis.updateTime(reportedTime)))
            {
                AUDeviceEvent eve = new AUDeviceEvent();
                eve.setId(AUDeviceEvent.AU_DEV_DEVICE_RESET);
                eve.setMessage("Reset, unit    " + m_chassis.getUnitNumber() + "\n");
                eve.setModuleInfo( m_chassis.getUnitNumber() );
                this.notify(eve);
            }
       }
    }

    // ----------------------------------------------
    //  Handles download failures
    // ----------------------------------------------
    protected void handleCheckDownloadstatus(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();

        // Nothing is reported when the status is absent, null, in progress or successful. Each
        // error string maps to its own failure event, and an unrecognised string becomes a general
        // download error.
        if (req.getValue(OPER_STATUS,   0, m_index, valInfo))
        {
            if (valInfo != null)
            {
                String status = valInfo.getValue();
                AUDeviceEvent eve = new AUDeviceEvent();
                if (status != null)
                {
                    if (status.equals(STATUS_IN_PROGRESS))
                    {
                        return;
                    }
                    else if (status.equals(STATUS_SUCCESS))
                    {
                        return;
                    }
                    else if(status.equalsIgnoreCase(STATUS_FILE_OPEN_ERROR) || status.equalsIgnoreCase(STATUS_INVALID_SOURCE_NAME))
                    {
                        eve.setId(AUDeviceEvent.AU_DEV_DOWNLOAD_TFTP_FILE_NOT_FOUND);
                        eve.setMessage("TFTP download file not found\n");
                        notify(eve);
                    }
                    else if (status.equalsIgnoreCase(STATUS_FILE_CHECKSUM_ERROR))
                    {
                        eve.setId(AUDeviceEvent.AU_DEV_CORRUPTED_AGENT_IMAGE);
                        eve.setMessage("Corrupted agent file\n");
                        notify(eve);
                    }
                    else if (status.equalsIgnoreCase(STATUS_INVALID_SERVER_ADDRESS))
                    {
                        eve.setId(AUDeviceEvent.AU_DEV_TFTP_SERVER_NOT_RESPONDING);
                        eve.setMessage("Server not responding or TFTP IP address is invalid\n");
                        notify(eve);
                    }
                    else if (status.equalsIgnoreCase(STATUS_FILE_TRANSFER_ERROR))
                    {
                        eve.setId(AUDeviceEvent.AU_DEV_TFTP_ACCESS_VIOLATION);
                        eve.setMessage("TFTP file transfer error\n");
                        notify(eve);
                    }
                    else
                    {
                        eve.setId(AUDeviceEvent.AU_DEV_GENERAL_DOWNLOAD_ERROR);
                        eve.setMessage("General download error / bad file\n");
                        notify(eve);
                    }
                }
                else
                {
                    return;
                }
            }
        }
    }

    // ----------------------------------------------
    //  Handles the reponse from snmp set
    // ---------------------------------------------- 
    protected void handleStatusResult(BaseApi_NWRequestInterface req, AUDeviceRequestEvent requestEvent)
    {
        BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();

        if (req.getValue(OPER_STATUS,   0, m_index, valInfo))
        {
            String status = valInfo.getValue();
            // Events follow only when m_chassis.updateState returns true. Error statuses raise
            // nothing here; handleCheckDownloadstatus reports them.
            if ((status != null) && (m_chassis.updateState(status)))
            {
                AUDeviceEvent eve = new AUDeviceEvent();
                if (status.equalsIgnoreCase(STATUS_IN_PROGRESS))
                {
                    eve.setId(AUDeviceEvent.AU_DEV_MODULE_LOADING);
                    eve.setMessage("State change, unit    " + m_chassis.getUnitNumber() + ": " + status + "\n");
                    eve.setModuleInfo( m_chassis.getUnitNumber() );
                    this.notify(eve);
                }
                else if (status.equalsIgnoreCase(STATUS_SUCCESS))
                {
                    eve.setId(AUDeviceEvent.AU_DEV_MODULE_OPERATIONAL);
                    eve.setMessage("State change, unit    " + m_chassis.getUnitNumber() + ": " + status + "\n");
                    eve.setModuleInfo( m_chassis.getUnitNumber() );
                    this.notify(eve);
                    
                    // the module must be operational now, so send an event
                    eve = new AUDeviceEvent();
                    // This event is what the event adapter turns into a reset command and what
                    // moves the loading state to AUStateResetting.
                    eve.setId(AUDeviceEvent.AU_DEV_ALL_OPERATIONAL);
                    eve.setMessage("All modules operational\n");
                    eve.setModuleInfo( m_chassis.getUnitNumber() );
                    this.notify(eve);
                }
            }
        }
    }

    // ----------------------------------------------
    //  Read the existing rows to find a free row index
    // ----------------------------------------------
    private void checkForExistingRow()
    {
        // reqWrite is shared with createRow and deleteAndCreateRow, so it is cleared before every
        // reuse. The row-status column read here is walked row by row in
        // HandleCheckForExistingRow.
        reqWrite.clear();
        reqWrite.addAttribute(ROW_STATUS, -1, "0", "0", 0);
        reqWrite.debugPrint(null, -2);
        reqWrite.setRemoveZeroTableIndex();
        m_nwf.get(new HandleCheckForExistingRow(), reqWrite, null);
     }

    // ----------------------------------------------
    //  Creat a new row
    // ----------------------------------------------
    private void createRow()
    {
        reqWrite.clear();
        // createAndWait reserves the row at m_index. downloadFile fills it in and activates it
        // later.
        reqWrite.addAttribute(ROW_STATUS, 0, m_index, ROW_CREATE, 0);

        BaseApi_NWSnmpEventInterface handle = new BaseApi_NWSnmpEventInterface()
            {
                public void handleSnmpEvent(BaseApi_NWRequestInterface req, Object arg)
                {
                    req.debugPrint(null, -2);
                    // On success the response goes to the inherited handleSnmpEvent together with
                    // the writable-check request event passed at 466.
                    if (req.getRequestIsInError())
                    {
                          // failed the request, so send an event
                        AUDeviceEvent eve = new AUDeviceEvent();
                        eve.setId(AUDeviceEvent.AU_DEV_WRITE_TO_DEVICE_FAILED);
                        eve.setMessage("SNMP write failed\n");
                        eve.setModuleInfo( m_chassis.getUnitNumber() );
                        AUHuaweiNetworkDevice.this.notify(eve);
                    }
                    else
                        AUHuaweiNetworkDevice.this.handleSnmpEvent(req,arg);
                }
            };

        m_nwf.set(handle, reqWrite, new AUDeviceRequestEvent(AUDeviceRequestEvent.AUCOMMAND_DEVICE_WRITABLE));
    }

    // ----------------------------------------------
    //  Delete and Create row
    // ----------------------------------------------
    private void deleteAndCreateRow()
    {
        reqWrite.clear();
        // destroy frees a notInService row at m_index so that it can be recreated under the same
        // index.
        reqWrite.addAttribute(ROW_STATUS, 0, m_index, ROW_DESTROY, 0);

        BaseApi_NWSnmpEventInterface handle = new BaseApi_NWSnmpEventInterface()
            {
                public void handleSnmpEvent(BaseApi_NWRequestInterface req, Object arg)
                {
                    // createRow is called only from this success callback, so the destroy and
                    // create sets never overlap on the shared reqWrite. createRow clears reqWrite
                    // before adding its own attribute.
                    if (!req.getRequestIsInError())
                          createRow();    // if request is ok, go make a new row index
                    else
                    {
                         // failed the request, so send an event
                        AUDeviceEvent eve = new AUDeviceEvent();
                        eve.setId(AUDeviceEvent.AU_DEV_WRITE_TO_DEVICE_FAILED);
                        eve.setMessage("SNMP write failed\n");
                        eve.setModuleInfo( m_chassis.getUnitNumber() );
                        AUHuaweiNetworkDevice.this.notify(eve);
                    }
                }
            };

        m_nwf.set(handle, reqWrite, new AUDeviceRequestEvent(AUDeviceRequestEvent.AUCOMMAND_DEVICE_WRITABLE));
    }

    // ----------------------------------------------------------------------------------------------------------
    //  Collects the allocated rows and creates (or recreates) the first usable one
    // ----------------------------------------------------------------------------------------------------------
    private class HandleCheckForExistingRow implements BaseApi_NWSnmpEventInterface
    {
        public void handleSnmpEvent(BaseApi_NWRequestInterface req, Object arg)
        {
            req.debugPrint(null, -2);
            if (!req.getRequestIsInError())
            {
                HashMap allocatedRows = new HashMap();
                BaseApi_NWValueInterface valInfo = BaseApi_NWFactory.createValue();

                String startPointer = "";
                // The walk starts from an empty index and feeds each returned index back in as the
                // next start point. This records every existing row's status under its index
                // string.
                while (req.nextGoodValue(ROW_STATUS, 0, startPointer, valInfo))
                {
                      startPointer = valInfo.getIndex();
                      String index = startPointer;
                      String value = valInfo.getValue();
                      allocatedRows.put(index, value);
                }

                // try hold of a free row
                for (int ix=1; ix < ROW_MAX_INDEX; ++ix)
                {
                      // NB ix is an integer but stored as a string so will match
                      m_index = Integer.toString(ix);
                      // m_index is set on every pass and keeps the index where the loop stops.
                      // Example: rows {1: active, 2: notInService} give ix=1, which is skipped,
                      // then ix=2, which calls deleteAndCreateRow with "2". Rows {1: active} give
                      // ix=2, which is absent, so createRow runs with "2".
                      String status = (String)allocatedRows.get(m_index);
                      if (status == null)
                      {
                          createRow();
                          break;
                      }
                      else if (status.equals(ROW_NOT_IN_SERVICE))
                      {
                          deleteAndCreateRow();
                          break;
                      }
                }
            }
            else
            {
                // failed the request, so send an event
                AUDeviceEvent eve = new AUDeviceEvent();
                // If the table cannot be read, a write failure is reported and no row is chosen,
                // so m_index keeps its earlier value.
                eve.setId(AUDeviceEvent.AU_DEV_WRITE_TO_DEVICE_FAILED);
                eve.setMessage("SNMP write failed\n");
                eve.setModuleInfo( m_chassis.getUnitNumber() );
                AUHuaweiNetworkDevice.this.notify(eve);
            }
        }
    }

}
