/*
 * Runs a device import on a background thread and reports it to the client set through
 * setImporterClient. importFromFile starts a CsvImporter for the file, registers this object as
 * its progress listener and forwards each progress event to the client. Once the importer's list
 * is read, each entry is validated, repaired and added to a DRRefreshDeviceList, and the results
 * are collected in an ImportStatusInfo. The shared state (m_importer, m_bCancelled) is guarded by
 * the client object, so setImporterClient must be called before importFromFile or cancelImport. A
 * cancel stops progress events and the final event from reaching the client.
 */
package com.calvavex.wsd.tns.server.commands.deviceimporter;

import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceList;
import com.calvavex.wsd.tns.shelf.utils.CSVParserLineInfo;

import java.util.ArrayList;

/**
  *  This class implements the server side DeviceImportSrvCommand command and server side
  *  DeviceImportInterface interface.
  */
public class DeviceImportSrvCommand extends ServerCommand implements 
    DeviceImportInterface, ImportProgressListener
{
 
    /**
     * Non-null only from the start of importFromFile until the worker thread has finished reading
     * the list; cancelImport acts only in that window.
     */
    protected DataImporter m_importer; 
    protected boolean m_bCancelled = false;
    /**
     * Created anew by each import's worker thread, filled by processDeviceEntry and sent to the
     * client with the final event.
     */
    protected ImportStatusInfo m_importStatus;

    public void setImporterClient(ServerEventHandler cbObj)
    {
        m_cbObj = cbObj;
    }      

    public void importFromFile(String filename)
    {
        // Synchronizing on a null object throws NullPointerException, so the client must already
        // be set.
        synchronized (m_cbObj) {
            // Cleared for each new import so that cancelling an earlier import does not silence
            // this one.
            m_bCancelled = false;
            m_importer = new CsvImporter(filename);
            m_importer.addProgressListener(this);

            CMThread thread = new CMThread("CSV DeviceImportSrvCommand") {
                public void run()
                {
                    // Built before reading starts so that processDeviceEntry always has a status
                    // object to add to.
                    m_importStatus = new ImportStatusInfo();

                    // Blocks until the importer has read every entry; meanwhile progress reaches
                    // the client through handleProgressEvent.
                    ArrayList info = m_importer.getList();

                    synchronized (m_cbObj) {
                        // reading is finished; the import can no longer be cancelled
                        m_importer = null;
                    }
                    
                    DRRefreshDeviceList refreshList = new DRRefreshDeviceList();
                    if( info != null ) {
                        for(int i = 0; i < info.size(); i++) { 

                            // Null entries in the list are skipped.
                            if( info.get(i) != null ) {

                                DeviceImportInfo entry = (DeviceImportInfo) info.get(i);
        
                                processDeviceEntry( entry, refreshList );
                            }
                        }
                    }
                    refreshList.processDeviceList();

                    synchronized (m_cbObj) {
                        // A cancelled import sends no final event, although its devices have still
                        // been added and processed above.
                        if (!m_bCancelled) {
                            DeviceImportEvent serverEvent = new DeviceImportEvent(
                                1,
                                0, refreshList, m_importStatus);
                        try {
                            // A ServerException from the client is ignored so that the thread ends
                            // normally.
                            m_cbObj.handleServerEvent(serverEvent);
                        } catch (ServerException e) {
                        }
                    }
                }
            }
        };
        thread.start();
        }
    }

    /**
     * This method adds the specified device entry to the DRRefreshDeviceList.
     */
    final void processDeviceEntry(DeviceImportInfo entry, DRRefreshDeviceList refreshList)
    {
        // If the data source is a CSVParserLineInfo object, do validity checking
        // on various data types
        Object sourceData = entry.getSourceData();
        CSVParserLineInfo lineInfo = null;
        // Only CSV-sourced entries are checked and repaired; entries from other sources go
        // straight to addDeviceInfo.
        if( sourceData instanceof CSVParserLineInfo ) {
            lineInfo = (CSVParserLineInfo) sourceData;

            // Check for invalid characters in the name and community strings
            StringBuffer strBuff = new StringBuffer(lineInfo.getLine());
            String newName = isBadText(entry.getDeviceLabel(), strBuff);
            String newReadComm = isBadText(entry.getReadCommunity(),strBuff);
            String newWriteComm = isBadText(entry.getWriteCommunity(),strBuff);
            if(newName != null || newReadComm != null || newWriteComm != null) {
                // Fix up the original file
                lineInfo.setLine(strBuff.toString());
            }
            if( newName != null ) {
                entry.setDeviceLabel(newName);
                m_importStatus.addError(ImportStatusInfo.CSV_INVALID_NAME_FIELD,
                    lineInfo);                    
            }
            // A bad read community, a bad write community or both record a single
            // CSV_INVALID_COMM_STR error for the line.
            if(newReadComm != null || newWriteComm != null) {
                if(newReadComm != null) {
                    entry.setReadCommunity(newReadComm);
                }
                if(newWriteComm != null) {
                    entry.setWriteCommunity(newWriteComm);
                }
                m_importStatus.addError(ImportStatusInfo.CSV_INVALID_COMM_STR,
                    lineInfo);
            }
    
            // Validate the subnet mask
            String strNetMask = entry.getSubnetMask();
            if (strNetMask != null && strNetMask.length() != 0) {
                DRIpAddress netMask = new DRIpAddress();
                boolean bOK = false;
                if (netMask.setValue(strNetMask)) {
                    // Arbitrarily pick a network address to match the netmask
                    // for subnet address validation
                    DRIpAddress ipAddr = new DRIpAddress();
                    // The mask is checked by pairing it with this fixed address and asking
                    // DRSubnetInfo whether the pair is a valid subnet address.
                    ipAddr.setValue("1.2.3.0");
                    DRSubnetInfo subnetInfo = new DRSubnetInfo();
                    subnetInfo.setIpAddress(ipAddr); 
                    subnetInfo.setSubnetMask(netMask);
                    if (subnetInfo.isValidSubnetAddress()) {
                        bOK = true;
                    }
                }

                // A mask that cannot be parsed or fails the subnet check is replaced by an empty
                // string; the device itself is not rejected.
                if (!bOK) {
                    // Invalid subnet information. Just lose it.
                    entry.setSubnetMask("");
                }
            }
    
            // Validate the base OID
            String strSysOID = entry.getSysObjectId();
            if (strSysOID != null && strSysOID.length() != 0) {
                DRDotDecString sysObjectID = new DRDotDecString();
                // A system object id that DRDotDecString cannot parse is dropped in the same way.
                if (!sysObjectID.setValue(strSysOID)) {
                    // Invalid syobjid. Just lose it.
                    entry.setSysObjId("");
                }
            }
        }

        // Uses the repaired values; the returned code decides what is recorded below.
        int err = refreshList.addDeviceInfo(
            entry.getIP(),
            entry.getSubnetMask(),
            entry.getReadCommunity(),
            entry.getWriteCommunity(),
            entry.getSysObjectId(),
            entry.getDeviceLabel());

        // Success records a DRNodeInfo under IMPORTED_DEVICES, which counts toward imported
        // devices rather than problems.
        if( err == 0 ) {

            // Add a NodeInfo
            DRNodeInfo nodeInfo = new DRNodeInfo();
            DRIpAddressInfo ipInfo = new DRIpAddressInfo();
            DRIpAddress ipAddr = new DRIpAddress();

            ipAddr.setValue(entry.getIP());
            ipInfo.setIpAddress(ipAddr);
            nodeInfo.setIpAddress(ipInfo);
            nodeInfo.setCustomName(entry.getDeviceLabel());
            // The label also becomes the name, but only when setting the custom name still leaves
            // the display name null.
            if(nodeInfo.getDisplayName() == null) {
                nodeInfo.setName(entry.getDeviceLabel());
            }
			nodeInfo.setSysObjectID(entry.getSysObjectId());

            m_importStatus.addError(ImportStatusInfo.IMPORTED_DEVICES, nodeInfo);
        }
        else if( err == 1 ) {
            // Code 1 is reported as a missing IP address only for CSV lines, because the error
            // needs the line; any other non-zero code records nothing.
            if(lineInfo != null) {
                m_importStatus.addError(ImportStatusInfo.CSV_MISSING_IP_ADDR, lineInfo);
            }
        }
    }

    // Returns a new String if invalid chars were found, otherwise null
    private String isBadText(String checkText, StringBuffer replaceText)
    {
        String modifiedText = null;
        // Only printable ASCII 0x20 to 0x7e passes. Any character above 0x7e fails the second
        // test; a tab (0x09) becomes '?'. A null checkText throws
        // here.
        char[] textChars = checkText.toCharArray();
        int i;
        // Finds the first occurrence of the text in the line; if the text is absent, nothing is
        // checked and null is returned.
        int index = replaceText.indexOf(checkText);
        boolean bBad = false;

        if (index != -1) {
            // i walks the text while index walks the matching position in the buffer.
            for (i = 0; i < textChars.length; i++, index++) {
                if ((textChars[i] < 0x20) || (textChars[i] > 0x7e)) {
                    replaceText.setCharAt(index, '?');
                    textChars[i] = '?';
                    bBad = true;
                }
            }
        }

        if (bBad) {
            modifiedText = new String(textChars);
        }
        
        return modifiedText;
    }

    public void cancelImport()
    {
        // Takes the same lock as the worker thread, so the importer cannot be cleared between the
        // null check and the cancel.
        synchronized (m_cbObj) {
            if (m_importer != null) {
                m_importer.cancelImport();
                // Suppresses both the remaining progress events and the final event for this
                // import.
                m_bCancelled = true;
            }
        }
    }

    public void handleProgressEvent(ImportProgressEvent event) 
    {
        synchronized (m_cbObj) {
            // Progress is forwarded as an event with code 2 that carries only the completed count;
            // after a cancel it is dropped.
            if (!m_bCancelled) {
                DeviceImportEvent serverEvent = new DeviceImportEvent(
                    2,
                    event.completeData, null, null);
                // A failing client is ignored so that the importer keeps reading.
                try {
                    m_cbObj.handleServerEvent(serverEvent);
                } catch (ServerException e) {
                }
            }
        }
    }
}
