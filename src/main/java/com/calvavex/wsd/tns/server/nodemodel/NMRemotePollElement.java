/*
 * Runs a remote poll on one device as a chain of asynchronous SNMP steps against a table of rows.
 * The chain reads row status and may back up and delete occupied rows. It then repeatedly claims
 * free rows for a batch of addresses, activates them, waits, reads and deletes them until no
 * address is pending. Each step sends one request whose inner-class handler either calls the next
 * private step or ends in callback, which sends the per-address results and a status code to the
 * caller's queue. All progress lives in fields, so a second pollDevices call while one is running
 * replaces that state; subclasses build the requests and parse the replies.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An implementation of a remote polling element to be used by synchronous
 * monitor elements to provide interface to a remote polling mechanism on 
 * a device
 */
public abstract class NMRemotePollElement extends NMBaseElement
                                    implements NMRemotePollInterface, 
                                               CMEventInterface{

    private static Logger s_logger = 
                        Logger.getLogger(NMRemotePollElement.class.getName());

    /**
     * The caller's addresses; m_resultList holds one result per entry in the same order.
     */
    private DRIpAddress[] m_addressList;
    private NMRemotePollEventInterface m_targetObj;
    private Object m_targetData;
    private CMCommandQueue m_queue;
    private int[] m_resultList;
    private SHSchedulerInterface m_scheduler;

    /**
     * String forms of addresses not yet given a row; createRows takes them from the front, so the
     * rest keep input order.
     */
    private Vector m_pendingAddressList;
    private Vector m_currentAddressList;
    /**
     * Rows handed to the cleanup request at the end: the first addressList.length free rows, or
     * the whole free-row list when there are no more free rows than addresses.
     */
    private Vector m_newRowsCreated;
    private Vector m_freeRows;
    private Vector m_rowsInUse;
    /**
     * Row indexes chosen for backup; m_backedUpRowsReq is the completed read of those rows, and
     * restore happens only when it is set.
     */
    private Vector m_backedUpRows;
    private NWRequest m_backedUpRowsReq;

    /**
     * Shared countdown of result reads that may still wait for unfinished rows; saveResults
     * decrements it on every call and pollDevices does not reset it, so it spans all batches and
     * later polls unless setNumberOfRetries is called again.
     */
    private int m_getResultRetries = MAX_RETRIES;
    private int m_waitPeriod = MAX_WAIT_PERIOD;

    public NMRemotePollElement() {
    }

    /**
     * Resets the per-poll state, looks the scheduler up once and caches it, then starts the chain
     * by reading row status. An empty address list still runs the status read and then reaches
     * cleanUp, or ERROR_POLL_TABLE_FULL if the device has no free rows. Without a scheduler the
     * poll ends at once with ERROR_NO_SCHEDULER and an all-zero result list.
     */
    public void pollDevices(DRIpAddress[] addressList,
                            NMRemotePollEventInterface targetObj, 
                            Object targetData, 
                            CMCommandQueue queue) {

        int result = 0;

        m_addressList = addressList;
        m_targetObj = targetObj;
        m_targetData = targetData;
        m_queue = queue;

        enableDeviceAccess(); 

        m_resultList = new int[addressList.length];

        for (int i=0; i<m_resultList.length; i++) {
            m_resultList[i] = 0;
        }

        if (m_scheduler == null) {
            CFComponentFactory cf = CFComponentFactory.getComponentFactory();            
            m_scheduler = (SHSchedulerInterface)cf.getComponent(
                    "com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);
        }                           

        if (m_scheduler != null) {
            
            m_pendingAddressList = new Vector();

            for (int i=0; i<addressList.length; i++) {
                m_pendingAddressList.addElement(addressList[i].toString());
            } 

            NWRequest req = createRowStatusReq();
            // The reply goes to GetRowStatusCBHandler and on to backupRows; the third argument is
            // this element, which each handler casts back from the event data.
            getDataAsync(req,
                         new GetRowStatusCBHandler(),
                         this);

        } else {

            result = NMPollDevicesEvent.ERROR_NO_SCHEDULER;
            callback(result);            
        }

    }

    /**
     * Runs on the status reply: records the free rows, decides how many occupied rows to back up,
     * and either starts the backup read or goes straight to createRows. With a backup, createRows
     * is reached later through BackupRowsCBHandler, deleteBackedUpRows and DeleteRowsCBHandler,
     * after the backed-up rows are deleted.
     */
    private void backupRows(NWRequest statusReq) {

        m_freeRows = getFreeRows(statusReq);

        // In the else branch m_newRowsCreated refers to the original free-row list, and the later
        // reassignment of m_freeRows leaves it unchanged.
        if (m_addressList.length < m_freeRows.size()) {
            m_newRowsCreated = new Vector();
            for (int i=0; i< m_addressList.length; i++) {
                m_newRowsCreated.addElement(m_freeRows.elementAt(i));
            }
        } else {
            m_newRowsCreated = m_freeRows;
        }

        int rowsToBackup = getNumOfRowsToBackup();
        
        m_backedUpRows = null;
        m_backedUpRowsReq = null;
        if (rowsToBackup > 0) {
            m_backedUpRows = getRowsToBackup(statusReq, rowsToBackup);
        }

        // m_backedUpRows stays null unless rowsToBackup > 0.
        if (m_backedUpRows != null && m_backedUpRows.size() > 0) {
            
            // The read is only sent here; the merge below runs before its reply arrives, so
            // m_freeRows already includes the backed-up rows when createRows runs after their
            // deletion.
            NWRequest req = createBackupRowsReq(m_backedUpRows);
            getDataAsync(req,
                         new BackupRowsCBHandler(),
                         this);

            // merge the backed up rows into the free rows in sorted order
            Vector newFreeRows = new Vector();
            // Two-way merge of lists taken as sorted by String.compareTo, so the order is
            // lexicographic, and on a tie the free row goes first. Example: free rows 3,7 and
            // backed-up row 5 give 3,5,7.
            Enumeration enumFreeRows = m_freeRows.elements();
            String freeRow = enumFreeRows.hasMoreElements() ? 
                                       (String)enumFreeRows.nextElement() : null;
            Enumeration enumBackedUpRows = m_backedUpRows.elements();
            String backedUpRow = enumBackedUpRows.hasMoreElements() ? 
                                            (String)enumBackedUpRows.nextElement() : null;
            
            boolean bCopyNextFreeRow;

            while (freeRow != null || backedUpRow != null) {

                if (backedUpRow == null) {
                    bCopyNextFreeRow = true;
                } else if (freeRow == null) {
                    bCopyNextFreeRow = false;
                } else {
                    bCopyNextFreeRow = freeRow.compareTo(backedUpRow) <= 0;
                }

                if (bCopyNextFreeRow) {
                    newFreeRows.addElement(freeRow);
                    freeRow = enumFreeRows.hasMoreElements() ? 
                                           (String)enumFreeRows.nextElement() : null;
                } else {
                    newFreeRows.addElement(backedUpRow);
                    backedUpRow = enumBackedUpRows.hasMoreElements() ? 
                                                (String)enumBackedUpRows.nextElement() : null;
                }                
            }
            
            m_freeRows = newFreeRows;
            
        } else {
            createRows();
        }
    }

    /**
     * Keeps the backup reply for the restore step, then deletes the backed-up rows so this poll
     * can use them.
     */
    private void deleteBackedUpRows(NWRequest backedUpRowsReq) {

        m_backedUpRowsReq = backedUpRowsReq;
        NWRequest req = createDeleteRowsReq(m_backedUpRows);
        setDataAsync(req,
                     new DeleteRowsCBHandler(),
                     this);

    }

    /**
     * Claims the next batch by pairing the first min(pending, free) free rows with addresses taken
     * from the front of the pending list. Example: 5 pending and 3 free rows give a batch of 3 and
     * leave 2 for the next pass, which starts after deleteRows succeeds. With nothing pending the
     * poll moves to cleanUp; with no free rows it ends with ERROR_POLL_TABLE_FULL.
     */
    private void createRows() {

        if (m_freeRows.size() > 0) {
            
            // copy all addresses in rows to use
            m_rowsInUse = new Vector();
            m_currentAddressList = new Vector();
            
            int noOfAddresses = m_pendingAddressList.size() < m_freeRows.size() ? 
                                                               m_pendingAddressList.size() : m_freeRows.size();
                
            if (noOfAddresses > 0) {

                for (int i=0; i<noOfAddresses; i++) {
                    m_rowsInUse.addElement(m_freeRows.elementAt(i));                
                    m_currentAddressList.addElement(m_pendingAddressList.elementAt(0));                
                    m_pendingAddressList.removeElementAt(0);
                }
                
                NWRequest req = createCreateRowsReq(m_rowsInUse, m_currentAddressList);
                setDataAsync(req, 
                             new CreateRowsCBHandler(),
                             this);
            } else {
                cleanUp();
            }

        } else {            
            callback(NMPollDevicesEvent.ERROR_POLL_TABLE_FULL);
        }
    }

    /**
     * A null request from the subclass means there is no activation step, so the wait starts at
     * once.
     */
    private void activateRows() {    
        
        NWRequest req = createActivateRowsReq(m_rowsInUse);
        
        if (req != null) {
            setDataAsync(req,
                         new ActivateRowsCBHandler(),
                         this);
        } else {
            waitForPoll();
        }
    }

    private void waitForPoll() {
        // The scheduled CMEvent targets this element, whose handleCommand then reads the results.
        m_scheduler.scheduleCallback(new CMEvent(this), m_waitPeriod, false);
    }

    public void handleCommand(CMEvent event) {
        getResults();        
    }

    public void setNumberOfRetries(int getResultRetries) {
        m_getResultRetries = getResultRetries;
    }

    public void setWaitPeriod(int wait) {
        m_waitPeriod = wait;
    }

    public int getNumberOfRetries() {
        return m_getResultRetries;
    }

    public int getWaitPeriod() {
        return m_waitPeriod;
    }

    private void getResults() {

        NWRequest req = createGetResultsReq(m_rowsInUse);
        getDataAsync(req,
                     new GetResultsCBHandler(),
                     this);
    }

    /**
     * Stores a batch's results, or waits and reads again while retries remain and any row still
     * reports 0. Once the countdown is spent the batch is stored as it is, zeros included.
     */
    private void saveResults(NWRequest req) {

        boolean bSaveResults = true;

        int results[] = getResultsFromReq(req, m_rowsInUse);
        
        if (m_getResultRetries-- > 0) {
            // still got retries

            for (int i=0; i<results.length; i++) {
                if (results[i] == 0) {
                    bSaveResults = false;
                    break;
                }
            }
        }

        if (bSaveResults) {
            // Start index of the batch: all addresses minus those still pending and this batch.
            // Example: 5 addresses in batches of 3 and 2 give 5-(2+3)=0, then 5-(0+2)=3. This
            // relies on results.length matching the batch size.
            int index = m_resultList.length - (m_pendingAddressList.size() + results.length);
            for (int i=0; i<results.length; i++) {
                m_resultList[index++] = results[i];
            }

            // Deleting the batch's rows frees them; DeleteRowsCBHandler then calls createRows for
            // the next batch.
            deleteRows();
            
        } else {
            waitForPoll();
        }
        
    }

    private void deleteRows() {
        NWRequest req = createDeleteRowsReq(m_rowsInUse);
        setDataAsync(req,
                     new DeleteRowsCBHandler(),
                     this);
    }

    /**
     * Reached once no address is pending; a null cleanup request skips straight to restoring
     * backed-up rows.
     */
    protected void cleanUp() {        
            
        NWRequest req = createCleanUpReq(m_newRowsCreated);
        
        if (req != null) {
            setDataAsync(req,
                         new CleanUpCBHandler(),
                         this);
        } else {
            restoreBackedUpRows();
        }
    }

    private void restoreBackedUpRows() {        

        // Set only after a successful backup read, so a poll that backed nothing up ends here with
        // NO_ERROR.
        if (m_backedUpRowsReq != null) {        
            NWRequest req = createRestoreRowsReq(m_backedUpRowsReq);
            setDataAsync(req,
                         new RestoreBackedUpRowsCBHandler(),
                         this);
        } else {
            callback(NMPollDevicesEvent.NO_ERROR);
        }
    }

    /**
     * Reactivates the restored rows when the subclass supplies an activation request; without one
     * the poll ends here with NO_ERROR.
     */
    private void activateBackedUpRows() {
        NWRequest req = createActivateRowsReq(m_backedUpRows);
        if (req != null) {
            setDataAsync(req,
                         new ActivateBackedUpRowsCBHandler(),
                         this);
        } else {
            callback(NMPollDevicesEvent.NO_ERROR);
        }
    }

    /**
     * Every end of a poll, success or failure, passes here. Errors are logged at debug level
     * against the node's first address, while NO_ERROR and unmapped codes log nothing. The event
     * carries the full result list, so after an early failure the addresses not yet polled keep 0.
     */
    private void callback(int result) {

        if (s_logger.isEnabledFor(Level.DEBUG)) {

            String msg = null;

            switch (result) {
                case NMPollDevicesEvent.ERROR_NO_SCHEDULER:
                    msg = "Scheduler not loaded";
                    break;
                case NMPollDevicesEvent.ERROR_SNMP_WRITE:
                    msg = "SNMP error writing to device";
                    break;
                case NMPollDevicesEvent.ERROR_SNMP_READ:
                    msg = "SNMP error reading from device";
                    break;
                case NMPollDevicesEvent.ERROR_POLL_TABLE_FULL:
                    msg = "Poll table full, no rows available";
                    break;
            }

            if (msg != null) {
                s_logger.log(Level.DEBUG, m_nodeInfo.getIpAddressAt(0) + ": " + msg);
            }
        }

        NMPollDevicesEvent cbEvent = new NMPollDevicesEvent(m_queue, m_targetObj, m_targetData, m_addressList, m_resultList, result);
        cbEvent.execute();
    }

    /**
     * Subclass hooks: the abstract ones build the status, create, delete and results requests and
     * parse free rows and results; the optional ones return null, which skips activation, cleanup
     * and restore.
     */
    protected abstract NWRequest createRowStatusReq();
    protected abstract NWRequest createCreateRowsReq(Vector indexes, Vector addresses);
    protected NWRequest createActivateRowsReq(Vector indexes) {return null;}
    protected abstract NWRequest createDeleteRowsReq(Vector indexes);
    protected abstract NWRequest createGetResultsReq(Vector indexes);
    protected NWRequest createBackupRowsReq(Vector indexes) {return null;}
    protected NWRequest createCleanUpReq(Vector indexes) {return null;}
    protected NWRequest createRestoreRowsReq(NWRequest backedUpRows) {return null;}
    protected abstract Vector getFreeRows(NWRequest statusReq);

    /**
     * Rows to back up are the shortfall of free rows against pending addresses, capped by the
     * backup limit and floored at 0. Example: 10 pending, 4 free and a limit of 3 give 3. With the
     * default limit of 0, or with backup disabled, nothing is backed up.
     */
    protected int getNumOfRowsToBackup() {
        int rowsToBackup = m_pendingAddressList.size() - m_freeRows.size();
        int backupLimit = isBackupEnabled() ? getBackupLimit() : 0;
        
        if (rowsToBackup > backupLimit) {
            rowsToBackup = backupLimit;
        }

        return rowsToBackup < 0 ? 0 : rowsToBackup;
    }

    protected Vector getRowsToBackup(NWRequest req, int rows) { return null;}
    protected Vector getAddressList() { return m_pendingAddressList; }
    protected int getBackupLimit() { return 0; }
    protected boolean isBackupEnabled() { return true;}

    protected abstract int[] getResultsFromReq(NWRequest req, Vector indexes);

    /**
     * Stops device access and any outstanding requests; no callback is sent from here.
     */
    public void cancel (NMElementEventInterface clientObj) {
        disableDeviceAccess();        
        cancelAllNWRequests();
    }

    /**
     * Each handler below resumes the chain through the event's data on success; a failed read ends
     * the poll with ERROR_SNMP_READ and a failed write with ERROR_SNMP_WRITE.
     */
    class GetRowStatusCBHandler implements NWSnmpEventInterface{
        public GetRowStatusCBHandler() {
        }

        public void handleSnmpEvent(NWSnmpEvent event) {
            NWRequest req = event.getRequest();
            if (!req.getRequestIsInError()) {
                ((NMRemotePollElement)event.getData()).backupRows(req);
            } else {
                ((NMRemotePollElement)event.getData()).callback(NMPollDevicesEvent.ERROR_SNMP_READ);
            }
        }
    }

    /**
     * The backup is a read, so its failure reports ERROR_SNMP_READ.
     */
    class BackupRowsCBHandler implements NWSnmpEventInterface {

        public BackupRowsCBHandler() {
        }

        public void handleSnmpEvent(NWSnmpEvent event) {

            NWRequest req = event.getRequest();

            if (!req.getRequestIsInError()) {
                ((NMRemotePollElement)event.getData()).deleteBackedUpRows(req);
            } else {
                ((NMRemotePollElement)event.getData()).callback(NMPollDevicesEvent.ERROR_SNMP_READ);
            }
        }
    }

    /**
     * Last step of a poll with restored rows: the result is NO_ERROR or ERROR_SNMP_WRITE.
     */
    class ActivateBackedUpRowsCBHandler implements NWSnmpEventInterface {

        public ActivateBackedUpRowsCBHandler() {
        }

        public void handleSnmpEvent(NWSnmpEvent event) {

            int result = event.getRequest().getRequestIsInError() ? NMPollDevicesEvent.ERROR_SNMP_WRITE : NMPollDevicesEvent.NO_ERROR;
    
            ((NMRemotePollElement)event.getData()).callback(result);
        }
    }

    /**
     * Shared by the delete of backed-up rows and each batch delete; both continue with createRows.
     */
    class DeleteRowsCBHandler implements NWSnmpEventInterface {

        public DeleteRowsCBHandler() {
        }

        public void handleSnmpEvent(NWSnmpEvent event) {

            if (!event.getRequest().getRequestIsInError()) {
                ((NMRemotePollElement)event.getData()).createRows();
            } else {
                ((NMRemotePollElement)event.getData()).callback(NMPollDevicesEvent.ERROR_SNMP_WRITE);
            }
        }
    }
    
    class CreateRowsCBHandler implements NWSnmpEventInterface {

        public CreateRowsCBHandler() {
        }

        public void handleSnmpEvent(NWSnmpEvent event) {

            if (!event.getRequest().getRequestIsInError()) {
                ((NMRemotePollElement)event.getData()).activateRows();
            } else {
                ((NMRemotePollElement)event.getData()).callback(NMPollDevicesEvent.ERROR_SNMP_WRITE);
            }
        }
    }
    
    class ActivateRowsCBHandler implements NWSnmpEventInterface {

        public ActivateRowsCBHandler() {
        }

        public void handleSnmpEvent(NWSnmpEvent event) {

            if (!event.getRequest().getRequestIsInError()) {
                ((NMRemotePollElement)event.getData()).waitForPoll();
            } else {
                ((NMRemotePollElement)event.getData()).callback(NMPollDevicesEvent.ERROR_SNMP_WRITE);
            }
        }
    }

    /**
     * A successful read goes to saveResults, which either stores the batch or schedules another
     * wait.
     */
    class GetResultsCBHandler implements NWSnmpEventInterface {

        public GetResultsCBHandler() {
        }

        public void handleSnmpEvent(NWSnmpEvent event) {

            NWRequest req = event.getRequest();
            // A failed results read ends the poll with 3.
            if (!req.getRequestIsInError()) {
                ((NMRemotePollElement)event.getData()).saveResults(req);
            } else {
                ((NMRemotePollElement)event.getData()).callback(NMPollDevicesEvent.ERROR_SNMP_READ);
            }
        }
    }

    class CleanUpCBHandler implements NWSnmpEventInterface {

        public CleanUpCBHandler() {
        }

        public void handleSnmpEvent(NWSnmpEvent event) {

            if (!event.getRequest().getRequestIsInError()) {
                ((NMRemotePollElement)event.getData()).restoreBackedUpRows();
            } else {
                ((NMRemotePollElement)event.getData()).callback(NMPollDevicesEvent.ERROR_SNMP_WRITE);
            }
        }
    }

    class RestoreBackedUpRowsCBHandler implements NWSnmpEventInterface {

        public RestoreBackedUpRowsCBHandler() {
        }

        public void handleSnmpEvent(NWSnmpEvent event) {

            if (!event.getRequest().getRequestIsInError()) {
                ((NMRemotePollElement)event.getData()).activateBackedUpRows();
            } else {
                ((NMRemotePollElement)event.getData()).callback(NMPollDevicesEvent.ERROR_SNMP_WRITE);
            }
        }
    }    
}
