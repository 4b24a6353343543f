/*
 * Manages one row of a remote poll table on an SNMP agent and polls the round-trip time that row
 * reports. A home instance, built by the public constructor, serves create, find and delete.
 * create first reads pollNextFreeIndex, then in one SET writes the address, rate code, owner and a
 * createAndGo status under that index. find searches the control table for a row with the same
 * address and rate. The resulting data source, built by the private constructor, adds its per-row
 * OIDs to the shared poll request each period and hands responses to listeners through a single
 * data row. Matching create calls share one in-progress CreatePollTableRow through the shared
 * s_creators list, and the delete path ends with a destroy SET.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWTimeticks;

import java.util.Enumeration;
import java.util.Vector;

public class OldRemPollTable
  extends RMONDataSource
  implements OldRemPollTableHome
{
   /**
    * Column base OIDs; per-row instances are built by cloning one of these and appending the
    * control index, which leaves the static constants unchanged.
    */
   private final static SNMPOID STATUS = new SNMPOID("pollRowStatus");
   private final static SNMPOID OWNER = new SNMPOID("pollOwner");
   private final static SNMPOID RATE = new SNMPOID("pollRate");
   private final static SNMPOID ADDRESS = new SNMPOID("pollAddress");
   private final static SNMPOID ROUNDTRIPTIME = new SNMPOID("pollRoundTripTime");
   private final static SNMPOID NEXTFREEINDEX = new SNMPOID("pollNextFreeIndex");
   private final static SNMPOID LASTPOLLSENT = new SNMPOID("pollLastPollSent");
   
   /**
    * Codes written to pollRate: getPollRate produces only codes 2 to 6 from a requested period in
    * seconds, and getPeriodInSecs turns a code back into seconds.
    */
   private final static int RATE_ONCE_ONLY = 1;
   private final static int RATE_EVERY_30_SECS = 2;
   private final static int RATE_EVERY_MIN = 3;
   private final static int RATE_EVERY_5_MINS = 4;
   private final static int RATE_EVERY_30_MINS = 5;
   private final static int RATE_EVERY_HOUR = 6;
   
   /**
    * RowStatus values written to pollRowStatus: 4 creates and activates a row in a single SET, and
    * 6 removes it.
    */
   private final static int STATUS_CREATE_AND_GO = 4;
   private final static int STATUS_DESTROY = 6;
   
   private DRPortInfo m_port;
   private DRIpAddress m_pollAddress;
   private Integer m_period; // ASN.1 INTEGER value for poll period
   /**
    * Period in seconds, derived from m_period in the private constructor; getNewRequest compares
    * the accumulated m_time against it.
    */
   private int m_periodInSecs;
   /**
    * Full instance OIDs for this row, with the control index already appended.
    */
   private SNMPOID m_roundTripTimeOID;
   private SNMPOID m_lastPollSentOID;
   /**
    * Starts at -1; responseReceived sets it to 0 until the agent shows a poll was sent, and
    * afterwards turns a reported 0 into -1.
    */
   private long m_responseTime = -1;
   /**
    * The only row of this source; it is registered in m_rowData under the control index and reads
    * the outer fields live.
    */
   private RemPollTableEntryImpl m_dataRow = new RemPollTableEntryImpl();
   /**
    * Stays false until a response carries a nonzero pollLastPollSent; while false, that OID is
    * requested each period as well.
    */
   private boolean m_firstPollDone = false;
   
   /**
    * Home instance with no row index, used to call create, find and delete.
    */
   public OldRemPollTable()
   {
      super(STATUS);
   }
   
   /**
    * Builds a data source bound to an existing row: it derives the period in seconds and the two
    * per-row instance OIDs, then registers m_dataRow under the control index.
    */
   private OldRemPollTable(
     DRIpAddress addr,
     DRMgmtInfo mgmtInfo,
     DRPortInfo port,
     DRIpAddress pollNode,
     Integer period,
     long controlIndex)
   {
      super(addr, mgmtInfo, STATUS, controlIndex);
      m_address = addr;
      m_port = port;
      m_pollAddress = pollNode;
      m_period = period;
      // period is already a rate code here, taken from a home's m_period, so a code of 3 gives 60
      // seconds.
      m_periodInSecs = getPeriodInSecs(m_period);
      
      m_roundTripTimeOID = (SNMPOID)ROUNDTRIPTIME.clone();
      m_roundTripTimeOID.append(m_controlIndex);
      m_lastPollSentOID = (SNMPOID)LASTPOLLSENT.clone();
      m_lastPollSentOID.append(m_controlIndex);
      m_rowData.put(m_controlIndex, m_dataRow);
   }
   
   public void create(
     DRIpAddress addr,
     DRMgmtInfo mgmtInfo,
     DRPortInfo port,
     DRIpAddress pollNode,
     Integer period,
     RMONDataSourceHomeCallback client)
   {
      initializeCreateOperation();
      
      m_homeClients.addElement(client);
      m_address = addr;
      m_mgmtInfo = mgmtInfo;
      m_port = port;
      m_pollAddress = pollNode;
      // The requested seconds become a rate code, so a request of 45 is stored as 3.
      m_period = getPollRate(period);
      
      SNMPVarBind[] vbs = new SNMPVarBind[2];
      
      NWDisplayString address = new NWDisplayString();
      address.setValue(m_pollAddress.toString());
      vbs[0] = new SNMPVarBind(ADDRESS, address);
      NWInteger rate = new NWInteger();
      rate.setInt(m_period.intValue());
      vbs[1] = new SNMPVarBind(RATE, rate);
      
      // Create a new operation to add ourselves
      CreatePollTableRow creator = new CreatePollTableRow(vbs);
      
      // On the shared list "s_creators", see if a matching creation is
      // already in progress.
      int idx = s_creators.indexOf(creator);
      // A matching creator is already waiting on the agent: the client moves from this home's list
      // to that creator, so it is notified once, when that creator finishes.
      if (idx != -1)
      {
         // There is a matching table creator, simply add ourselves as another client
         m_homeClients.removeElement(client);
         creator = (CreatePollTableRow)s_creators.elementAt(idx);
         creator.addClient(client);
      }
      else
      {
         // This creation is not in process, start it
         creator.go();
      }
   }
   
   /**
    * Resolves immediately with a null error when a matching source is already known; otherwise it
    * searches the agent's control table for a row whose address and rate match, and a hit reaches
    * foundControlTableEntry.
    */
   public void find(
     DRIpAddress addr,
     DRMgmtInfo mgmtInfo,
     DRPortInfo port,
     DRIpAddress pollNode,
     Integer period,
     RMONDataSourceHomeCallback client)
   {
      initializeFindOperation();
      
      m_homeClients.addElement(client);
      m_address = addr;
      m_mgmtInfo = mgmtInfo;
      m_port = port;
      m_pollAddress = pollNode;
      // The rate is matched as a code, not as raw seconds, because the agent stores the code.
      m_period = getPollRate(period);
      
      if (matchingDataSourceAlreadyKnown())
      {
         finishedFindOperation(null);
         return;
      }
      
      SNMPVarBind[] vbs = new SNMPVarBind[2];
      
      NWDisplayString address = new NWDisplayString();
      address.setValue(pollNode.toString());
      vbs[0] = new SNMPVarBind(ADDRESS, address);
      NWInteger rate = new NWInteger();
      rate.setInt(m_period.intValue());
      vbs[1] = new SNMPVarBind(RATE, rate);
      
      findControlTable(vbs, client);
   }
   
   public void delete(RMONDataSourceHomeCallback client)
   {
      // A null index means a home instance or a row already deleted, so the client is answered at
      // once without contacting the agent.
      if (m_controlIndex == null)
      {
         client.dataSourceDeleted(this, null);
         return;
      }
      
      m_homeClients.addElement(client);
      stopPolling();
      DeletePollTableRow deletor = new DeletePollTableRow();
      deletor.go();
   }

   /**
    * Picks the first upper bound the request fits: 30 or less gives 2, 120 or less gives 3, 600 or
    * less gives 4, 1800 or less gives 5, and anything above gives 6. For example, 45 gives 3, zero
    * or a negative value gives 2, and 4000 gives 6. A null argument throws when intValue is
    * called.
    */
   private Integer getPollRate(Integer rateWanted)
   {
      int wantedRate = rateWanted.intValue();
      int actualRate = RATE_EVERY_MIN;
      
      if (wantedRate <= 30)
         actualRate = RATE_EVERY_30_SECS;
      else if (wantedRate <= 120)
         actualRate = RATE_EVERY_MIN;
      else if (wantedRate <= 600)
         actualRate = RATE_EVERY_5_MINS;
      else if (wantedRate <= 1800)
         actualRate = RATE_EVERY_30_MINS;
      else
         actualRate = RATE_EVERY_HOUR;
      return new Integer(actualRate);
   }
   
   /**
    * Inverse of getPollRate: 4 gives 300. Any code not listed, including RATE_ONCE_ONLY, falls
    * back to 30 seconds.
    */
   private int getPeriodInSecs(int asnPeriod)
   {
      int rateInSecs = 30;
      switch (asnPeriod)
      {
         case RATE_EVERY_30_SECS:
            rateInSecs = 30;
            break;
         
         case RATE_EVERY_MIN:
            rateInSecs = 60;
            break;
         
         case RATE_EVERY_5_MINS:
            rateInSecs = 300;
            break;
         
         case RATE_EVERY_30_MINS:
            rateInSecs = 1800;
            break;
            
         case RATE_EVERY_HOUR:
            rateInSecs = 3600;
            break;
      }
      
      return rateInSecs;
   }

   /**
    * The row index is the last sub-identifier of the first varbind's OID, so an OID ending in .7
    * yields a source for row 7.
    */
   protected RMONDataSource foundControlTableEntry(SNMPVarBind[] params)
   {
      long[] dataSourceOID = params[0].getOID().getLongArray();
      long index = dataSourceOID[dataSourceOID.length - 1];
      return new OldRemPollTable(m_address, m_mgmtInfo, m_port, m_pollAddress,
        m_period, index);
   }
   
   /**
    * m_controlIndex holds the one-element OID that CreatePollTableRow.callback set to the free
    * index, so element 0 is the row number.
    */
   protected RMONDataSource createdControlTableEntry()
   {
      return new OldRemPollTable(m_address, m_mgmtInfo, m_port, m_pollAddress,
        m_period, m_controlIndex.getLongArray()[0]);
   }
   
   /**
    * Varbind 0 is always the round-trip time, and varbind 1 is pollLastPollSent only while the
    * first poll is pending; this matches the order getNewRequest adds them. For example, with
    * lastPollSent 0 the reported time becomes 0; once a nonzero lastPollSent has been seen, a
    * reported 0 becomes -1 and 15 stays 15.
    */
   public void responseReceived(
     SNMPPDU response,
     SNMPPDU nextRequest)
   {
      long lastPollSent;
      
      // processAnyResponseErrors returning true means the error was handled and no data is
      // published.
      if (processAnyResponseErrors(response, m_listeners))
         return;
      
      SNMPVarBind vb = (SNMPVarBind)response.getVarBinds().elementAt(0);
      m_responseTime = ((NWInteger)vb.getValue()).getInt();
      if (!m_firstPollDone)
      {
         vb = (SNMPVarBind)response.getVarBinds().elementAt(1);
         lastPollSent = ((NWTimeticks)vb.getValue()).getLong();
         if (lastPollSent != 0)
         {
            m_firstPollDone = true;
         }
      }
      if (!m_firstPollDone)
         m_responseTime = 0;
      else if (m_responseTime == 0)
         m_responseTime = -1;
         
      // Notify all listeners
      Enumeration enumeration = m_listeners.elements();
      while (enumeration.hasMoreElements())
      {
         PolledDataListener listener = (PolledDataListener)enumeration.nextElement();
         // Each listener shares m_resultSet, so the iterator is reset before each one; otherwise
         // later listeners would see an exhausted iterator.
         m_resultSet.setIterator(m_rowData.elements());
         listener.newData(m_resultSet);
      }
   }
   
   /**
    * m_time grows by TIME_TICK on each call, and OIDs are added only once it reaches the period.
    * With a 60-second period, the first call at or past 60 adds them and restarts the count at 0.
    */
   public void getNewRequest(SNMPPDU req)
   {
      // Increment time since last poll
      m_time += SNMPAggregator.TIME_TICK;
      
      // Check to see if our poll rate has expired
      if (m_time < m_periodInSecs)
         return;
      
      // The round-trip time must stay first so responseReceived can read it at index 0.
      req.addOID(m_roundTripTimeOID);
      if (!m_firstPollDone)
         req.addOID(m_lastPollSentOID);
            
      // Reset time to zero when we request our oid's for the next poll.
      m_time = 0;
   }
   
   /**
    * Superclass equality is tried first; failing that, two sources match when the agent address,
    * the poll address and the rate code are all equal.
    */
   public boolean equals(Object obj)
   {
      boolean equal = super.equals(obj);
      if (equal)
         return true;
      
      if (!(obj instanceof OldRemPollTable))
         return false;
      
      OldRemPollTable dataSource = (OldRemPollTable)obj;
      // Sources match on agent, poll address and rate code, so requests of 45 and 90 select the
      // same row.
      equal = dataSource.m_address.equals(m_address)
        && dataSource.m_pollAddress.equals(m_pollAddress)
        && dataSource.m_period.equals(m_period);
      return equal;
   }
   
   /**
    * Reads the outer fields at call time, so the single registered row always reflects the latest
    * response time without being replaced.
    */
   class RemPollTableEntryImpl
     extends NetworkDataRowImpl
     implements OldRemPollTableEntry
   {
      public DRIpAddress getAddress()
      {
         return m_pollAddress;
      }
      
      public long getResponseTime()
      {
         return m_responseTime;
      }
   }
   
   /**
    * Two-step exchange keyed on m_index: while it is null, the reply answers the pollNextFreeIndex
    * GET; once it is set, the reply answers the row-creating SET.
    */
   class CreatePollTableRow
     extends ControlTableOperation
     implements SNMPClient
   {
      private int m_state;
      private Integer m_index = null;
      private Exception m_error = null;
      
      public CreatePollTableRow(SNMPVarBind[] rowParams)
      {
         // Row parameters carry base column OIDs; callback appends the chosen index to clones of
         // them.
         m_rowParams = rowParams;
      }
      
     /**
      * Add ourselves to the static list "s_creators" so that matching
      * creations in progress can be found, then request a free row index.
      */
      public void go()
      {
         s_creators.addElement(this);
         initSNMP();
         m_session.setClient(this);
         
         getNextFreeIndex();
      }
      
     /**
      * We must find a free index for the new row we wish to place in the
      * remote poll table.
      */
      private void getNextFreeIndex()
      {
         m_pdu.setType(SNMPPDU.GET_REQ_MSG);
         
         // Clear any old requests from the last operation
         m_pdu.getVarBinds().removeAllElements();
         
         // pollNextFreeIndex is a scalar, so its instance OID ends in .0.
         NWObjectID oid = (NWObjectID)NEXTFREEINDEX.clone();
         oid.append(0);
         m_pdu.addOID(oid);
         
         m_session.send(m_pdu);
      }

      /**
      * Setup information about operation so that all client listeners are notified.
      *
      * @param   newSrc          If operation successful, this is new entry created
      *                          in remote poll table.
      * @param   error           Exception occured, operation failed.
      */
      private void operationComplete(
        RMONDataSource newSrc,
        Exception error)
      {
         // The list is copied and cleared before notifying, so a client that registers again from
         // inside dataSourceCreated is kept for the next operation instead of being notified by
         // this one.
         Vector clients = (Vector)m_homeClients.clone();
         m_homeClients.removeAllElements();
         Enumeration e = clients.elements();
         while (e.hasMoreElements())
         {
            RMONDataSourceHomeCallback client = (RMONDataSourceHomeCallback)e.nextElement();
            client.dataSourceCreated(newSrc, error);
         }
         
         // So that this unit may be used again
         s_creators.removeElement(this);
      }
      
      /**
       * Any error status ends the operation: a timeout is reported as DeviceTimedOutException and
       * any other status as SNMPException, with a null source.
       */
      public void callback(SNMPPDU response)
      {
         Exception error = null;
         
         if (response.getErrorStatus() != SNMPPDU.SNMP_ERR_NOERROR)
         {
            if (response.getErrorStatus() == SNMPPDU.TIMEOUT_ERROR)
               error = new DeviceTimedOutException();
            else
               error = new SNMPException(response.getErrorStatus());
            operationComplete(null, error);
            return;
         }
         
         if (m_index == null)
            // This *must* be an index response!
         {
            // A missing varbind or a value of the wrong type is reported to the clients as the
            // creation error.
            try
            {
               SNMPVarBind vb = (SNMPVarBind)(response.getVarBinds().elementAt(0));
               m_index = new Integer(((NWInteger)vb.getValue()).getInt());
            }
            catch (Exception e)
            {
               operationComplete(null, e);
               return;
            }
            
            // The agent reports 0 when no row index is free.
            if (m_index.intValue() == 0)
            {
               error = new Exception("Remote Poll table is full");
               operationComplete(null, error);
               return;
            }
            
            long[] idx = new long[1];
            idx[0] = m_index.longValue();
            // Index 12 becomes the OID 12, so the address column is later set at pollAddress.12;
            // createdControlTableEntry reads this value back.
            m_controlIndex = new SNMPOID();
            m_controlIndex.setValue(idx);

            // Now that we have a free index, we can create a new row in the
            // remote poll table
            m_pdu.reset();
            m_pdu.setType(SNMPPDU.SET_REQ_MSG);
            
            // Set the rows parameters
            for (int i = 0; i < m_rowParams.length; i++)
            {
               NWObjectID oid = (NWObjectID)m_rowParams[i].getOID().clone();
               oid.append(m_controlIndex);
               m_pdu.addVarBind(new SNMPVarBind(oid, m_rowParams[i].getValue()));
            }

            // Owner object
            NWDisplayString owner = new NWDisplayString();
            owner.setValue(OWNER_STRING);
            NWObjectID oid = (NWObjectID)OWNER.clone();
            oid.append(m_controlIndex);
            m_pdu.addVarBind(new SNMPVarBind(oid, owner));
            
            // Finally set the row status to create and go
            NWInteger status = new NWInteger();
            status.setInt(STATUS_CREATE_AND_GO);
            oid = (NWObjectID)STATUS.clone();
            oid.append(m_controlIndex);
            m_pdu.addVarBind(new SNMPVarBind(oid, status));
            
            m_session.send(m_pdu);
                        
            return;
         }
         else
         {
            // Any error-free reply to the SET counts as success.
            RMONDataSource newSrc = createdControlTableEntry();
            operationComplete(newSrc, null);
            return;
         }
      }
   }
   
   /**
    * Removes the row with a single SET of pollRowStatus at this row's index to destroy.
    */
   class DeletePollTableRow
     extends RMONDataSource.ControlTableOperation
     implements SNMPClient
   {
      DeletePollTableRow()
      {
      }
      
      public void go()
      {
         initSNMP();
         m_session.setClient(this);
         
         m_pdu.setType(SNMPPDU.SET_REQ_MSG);
         // Drops varbinds left over from earlier requests on this PDU.
         m_pdu.getVarBinds().removeAllElements();

         NWInteger value = new NWInteger();
         value.setInt(STATUS_DESTROY);
         SNMPOID statusOID = (SNMPOID)STATUS.clone();
         statusOID.append(m_controlIndex);
         SNMPVarBind vb = new SNMPVarBind(statusOID, value);
         m_pdu.addVarBind(vb);
         
         m_session.send(m_pdu);
      }

      /**
       * On success, each listener gets a DataSourceDeletedException and is removed. On failure,
       * listeners and the index are kept, so delete can be tried again. Home clients are notified
       * in both cases, with the error or null, and the list is then cleared.
       */
      public void callback(SNMPPDU response)
      {
         Exception error = null;
         
         if (response.getErrorStatus() != SNMPPDU.SNMP_ERR_NOERROR)
         {
            if (response.getErrorStatus() == SNMPPDU.TIMEOUT_ERROR)
               error = new DeviceTimedOutException();
            else
               error = new SNMPException(response.getErrorStatus());
         }
         
         // Remove all listeners since this data source no longer exists
         if (error == null)
         {
            Enumeration e = m_listeners.elements();
            while (e.hasMoreElements())
            {
               PolledDataListener listener = (PolledDataListener)e.nextElement();
               listener.dataPollingError(new DataSourceDeletedException(false));
            }
            removeAllListeners();
            // Cleared once the row is gone, so a later delete reports at once.
            m_controlIndex = null;
         }
         
         Enumeration e = m_homeClients.elements();
         while (e.hasMoreElements())
         {
            RMONDataSourceHomeCallback client = (RMONDataSourceHomeCallback)e.nextElement();
            client.dataSourceDeleted(OldRemPollTable.this, error);
         }
         m_homeClients.removeAllElements();
      }
   }
}
