/*
 * Manages one row of a device's control table over SNMP: finding a matching row, creating one, and
 * deleting it, with each result reported to RMONDataSourceHomeCallback clients. Each operation is
 * an inner class that reads and writes the owning source's address, control index, client list and
 * a single session and PDU built lazily by initSNMP(). Finds and creates register in static lists
 * while in flight. A second request equal to a running one (same address and row parameters) hands
 * its client to that operation and sends nothing. Replies arrive through callback(), and creation
 * advances there through a state machine.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.Enumeration;
import java.util.Vector;

/**<P> RMONDataSource is the abstract base for data sources that are backed
 * by a row of an RMON control table on a monitored device. It provides the
 * SNMP operations for finding, creating and deleting such rows. </P>
 *
 * <P>Results of these operations are reported to
 * RMONDataSourceHomeCallback clients.</P>
 *
 * @see    com.calvavex.wsd.tns.server.network.NetworkDataSources.RMONDataSourceHomeCallback
 */

public abstract class RMONDataSource extends MIBDataSource {

	/**
	 * One-element OID holding the row index, appended to column OIDs to address this row's cells;
	 * null means no row is known.
	 */
	protected SNMPOID                 m_controlIndex  = null;
	/**
	 * Base OID of the row's status column; the control index is appended to it to address the
	 * status cell of one row.
	 */
	protected SNMPOID                 m_statusOID     = null;
    /**
     * Created once by initSNMP() and reused by every operation of this source, so each operation
     * clears or resets it before filling it.
     */
    protected SNMPPDU                 m_pdu           = null;
	/**
	 * Shared by all operations of this source; each operation passes itself to setClient before
	 * sending, so replies go to the latest one.
	 */
	protected SNMPSess                m_session       = null;
	
	/**
	 * In-flight creates and finds across all sources, used to merge identical requests; each list
	 * is also the lock guarding it.
	 */
	protected static Vector           s_creators      = new Vector();
	protected static Vector           s_finders       = new Vector();
        
        protected static final String             OWNER_STRING    = 
                              SISystemInfo.getSystemInfo().getAppName(2);
 
/** Maximum integer value for an index in the RMON control table. */       
        protected static final long         MAX_INDEX_SIZE = 65535L;

    /**
     * Leaves the address, management info and control index unset, so m_controlIndex stays null.
     */
    protected RMONDataSource(SNMPOID statusOID) {
        m_statusOID = statusOID; 
    }

    /**
     * Wraps the index as a one-element OID; for index 7 the status cell is m_statusOID followed by
     * .7.
     */
    protected RMONDataSource(DRIpAddress       addr,
                             DRMgmtInfo        mgmtInfo,
                             SNMPOID           status, long index) {
                                  
        super(addr, mgmtInfo);
        m_statusOID     = status;
        
        long []oidval   = new long[1];
        oidval[0]       = index;
        
        m_controlIndex  = new SNMPOID(oidval);
    }
    
    /**
     * Safe to call repeatedly: the peer name and communities are read from m_mgmtInfo only when
     * the session is first built.
     */
    protected void initSNMP() {
       if (m_session == null) {
          m_session = new SNMPSess();
          m_session.setPeername(m_address.toString());
          m_session.setReadCommunity(m_mgmtInfo.getSnmpRead());
          m_session.setWriteCommunity(m_mgmtInfo.getSnmpWrite());
       }

       if (m_pdu == null) {
           m_pdu = new SNMPPDU();
       }
    }

	/**
	 * Deletes this data source's control table row on the monitored
	 * device. If no control index is set, the client is told at once;
	 * otherwise the result is reported via dataSourceDeleted().
	 * @param client - call back interface
	 */
	public void delete(RMONDataSourceHomeCallback client) {
            DeleteControlTable deletor;
            // With no row index there is nothing to remove, so the client is answered at once with
            // no error and nothing is sent.
            if (m_controlIndex == null) {
                client.dataSourceDeleted(this, null);
            }
            else {
                // Stored so DeleteControlTable.callback can notify it when the reply arrives.
                m_homeClients.addElement(client);

                // Stop polling before the row is removed from the device.
                stopPolling();

                deletor = new DeleteControlTable();
                deletor.go();
            }
	}

   protected void findControlTable(SNMPVarBind []params, 
                                    RMONDataSourceHomeCallback client) {
      synchronized (s_finders) {
         // Built partly to compare with running finders through equals. If one matches, the client
         // moves from this source's list to that finder's source, so callers must add it to
         // m_homeClients first.
         FindControlTable finder = new FindControlTable(params);
         int i = s_finders.indexOf(finder);
         if (i != -1) {
            m_homeClients.removeElement(client);
            finder = (FindControlTable)s_finders.elementAt(i);
            finder.addClient(client);
         }
         else {
            // go() adds the finder to s_finders while the lock is still held, so an identical
            // request made at the same moment sees it.
            finder.go();
         }
      }
   }

   protected void createControlTable(SNMPVarBind []params, Long index,
                                    RMONDataSourceHomeCallback client) {
      synchronized (s_creators) {
         // Overridable so subclasses can supply their own creator; the duplicate check and go()
         // work the same for it.
         CreateControlTable creator = getCreatorInstance(params, index); 
         int i = s_creators.indexOf(creator);
         if (i != -1) {
            m_homeClients.removeElement(client);
            creator = (CreateControlTable)s_creators.elementAt(i);
            creator.addClient(client);
         }
         else {
            creator.go();
         }
      }
   }


   protected CreateControlTable getCreatorInstance(SNMPVarBind []params, Long index) {
      return new CreateControlTable(params, index);
   }

   /**
    * Inner class, so the address, client list, session and PDU it uses are those of the owning
    * data source.
    */
   abstract class ControlTableOperation {
      /**
       * Column varbinds: the OIDs are column bases, and the values are match filters when finding
       * or values to write when creating.
       */
      protected SNMPVarBind []m_rowParams;
      
      protected void addClient(RMONDataSourceHomeCallback client) {
         m_homeClients.addElement(client);
      }
      
      protected DRIpAddress getAddress() {
         return m_address;
      }
      
      /**
       * Equal when the owning sources have equal addresses and the row parameters are equal
       * pairwise in order; Vector.indexOf and removeElement rely on this.
       */
      public boolean equals(Object o) {
         ControlTableOperation op = (ControlTableOperation)o;
         if (!m_address.equals(op.getAddress())) {
            return false;
         }
         if (m_rowParams.length != op.m_rowParams.length) {
            return false;
         }
         for (int i=0; i<m_rowParams.length; ++i) {
            if (!m_rowParams[i].equals(op.m_rowParams[i])) {
               return false;
            }
         }

         return true;
      }
      
      public abstract void go();
   }

   class FindControlTable extends ControlTableOperation implements SNMPClient {
      
      private SNMPVarBind []m_paramsFound = null;
      
      public FindControlTable(SNMPVarBind []params) {
         m_rowParams = params;
         // Sized to the column count; Vector.copyInto throws if the reply holds more varbinds than
         // this.
         m_paramsFound = new SNMPVarBind[m_rowParams.length];
      }
      
      public void go() {
         s_finders.addElement(this);
         initSNMP();
         m_session.setClient(this);
         m_pdu.setType(SNMPPDU.GETNEXT_REQ_MSG);
         // Clears varbinds left in the shared PDU by an earlier operation before asking for the
         // next cell of each column.
         m_pdu.getVarBinds().removeAllElements();
         for (int i=0; i<m_rowParams.length; ++i) {
            m_pdu.addOID(m_rowParams[i].getOID());
         }
         m_session.send(m_pdu);
      }

      public void callback(SNMPPDU pdu) {
         Exception error = null;

         // A timeout and other SNMP errors are reported as different exception types; either way
         // the finder unregisters first.
         if (pdu.getErrorStatus() != SNMPPDU.SNMP_ERR_NOERROR) {
            if (pdu.getErrorStatus() == SNMPPDU.TIMEOUT_ERROR) {
               error = new DeviceTimedOutException();
            }
            else {
               error = new SNMPException(pdu.getErrorStatus());
            }
            s_finders.removeElement(this);
            finishedFindOperation(error);
            return;
         }

         // An empty reply ends the walk with nothing found.
         if (pdu.getVarBinds().size() == 0) {
            s_finders.removeElement(this);
            finishedFindOperation(null);
            return;
         }
         
         boolean matches = true;
         for (int i=0; i<pdu.getVarBinds().size(); ++i) {
            SNMPVarBind vb = (SNMPVarBind)pdu.getVarBinds().elementAt(i);
            
            DRComparable x;
			boolean found = false;
            int j;
            for (j=0; j<m_rowParams.length; ++j) {
               // Each returned varbind is matched to the first column whose OID is its prefix. If
               // none matches, the walk has moved past the table, so the find ends with no row.
               if (vb.getOID().startsWith(m_rowParams[j].getOID())) {
                  found = true;
                  break;
               }
            }
            if (!found) {
               s_finders.removeElement(this);
               finishedFindOperation(null);
               return;
            }
            // A null parameter value acts as a wildcard. Otherwise the returned value must compare
            // equal; for filters [colA=null, colB=5], a row with colB=5 matches and a row with
            // colB=6 moves the walk on.
            if (m_rowParams[j].getValue() != null) {
               x = (DRComparable)vb.getValue();
               if (x.compareTo(m_rowParams[j].getValue()) != 0) {
                  matches = false;
                  break;
               }
            }
         }
         if (matches) {
            pdu.getVarBinds().copyInto(m_paramsFound);
            // Only the first matching row is reported, since a match ends the walk; the subclass
            // builds the data source from the row's varbinds.
            m_dataSourcesFound.addElement(foundControlTableEntry(m_paramsFound));
            s_finders.removeElement(this);
            finishedFindOperation(null);
         }
         else {
            // On a mismatch m_pdu is sent again and stays registered in s_finders. The session has
            // filled m_pdu with the row just returned, so the walk moves on from there.
            m_session.send(m_pdu);
         }
         return;
      }
   }

   class CreateControlTable extends ControlTableOperation implements SNMPClient {
        
        /**
         * Selects the handler callback() uses, and names the request whose reply is awaited.
         */
        private int m_state;
        /**
         * Requested row index, or null to pick a random one.
         */
        private Long m_index;
        private int m_attempts = 0;
        /**
         * Holds the failure that triggered the cleanup delete, so it can be reported after that
         * delete's reply.
         */
        private Exception m_error = null;
        private boolean m_retryOnAnSNMPBadValue = true;

      /**
       * Sets this creator as session client at construction, including when it is built only for
       * the duplicate check in createControlTable.
       */
      public CreateControlTable(SNMPVarBind []rowParams, Long index) {
         m_rowParams = rowParams;
         m_index = index;
         initSNMP();
         m_session.setClient(this);
      }

      public CreateControlTable(SNMPVarBind []rowParams, Long index, boolean retryOnAnSNMPBadValue) {
          this(rowParams, index);
          m_retryOnAnSNMPBadValue = retryOnAnSNMPBadValue;
      }

      
      public void go() {
         s_creators.addElement(this);
         sendCreateRequest();
      }
      
      /**
       * If generateControlIndex() refuses, it has already reported the failure to clients, so
       * nothing is sent. Otherwise the status cell of the new row is set to 2.
       */
      protected void sendCreateRequest() {
         m_state = State.CREATE_REQUEST;
         m_pdu.reset();
         if (!generateControlIndex()) {
             return;
         }
         SNMPOID stat = (SNMPOID)m_statusOID.clone();
         stat.append(m_controlIndex);
         
         NWInteger statusValue = new NWInteger();
         statusValue.setInt(2);

         SNMPVarBind vb = new SNMPVarBind(stat,statusValue);
         m_pdu.setType(SNMPPDU.SET_REQ_MSG);
         m_pdu.addVarBind(vb);
         m_session.send(m_pdu);
      }

      /**
       * Allows at most MAX_ATTEMPTS indexes. With a requested index 7 the first try uses 7; after
       * a bad-value reply m_index is cleared, so tries two and three are random, and a fourth call
       * reports FailedToCreateTable with 3.
       */
      protected boolean generateControlIndex() {
          if (m_attempts == Consts.MAX_ATTEMPTS) {
              Object []params = new Object[1];
              params[0]       = new Integer(Consts.MAX_ATTEMPTS);

              operationComplete(null, 
                                new Exception(Debug.getDebugMessage("FailedToCreateTable",
                                                                   params)));

              return false;
          }
          ++m_attempts;

          long []idx = new long[1];
          if (m_index == null) {
              // Gives 1..65535: Math.random() is below 1, so the product truncates to 0..65534
              // before +1; for 0.5, 32767.5 becomes 32767 and then 32768.
              idx[0] = (long)(Math.random() * MAX_INDEX_SIZE) % MAX_INDEX_SIZE + 1;
          }
          else {
              // m_index is a Long, so explicitly convert to long.
              //
              idx[0] = m_index.longValue();
          }
          m_controlIndex = new SNMPOID();
          m_controlIndex.setValue(idx);
          return true;
      }

      /**
       * Sets the status of the partly built row to 4, the same value DeleteControlTable uses, and
       * moves to DELETE_REQUEST so the reply reports the stored error.
       */
      protected void deleteRow() {
         m_state = State.DELETE_REQUEST;
         m_pdu.reset();
         SNMPOID stat = (SNMPOID)m_statusOID.clone();
         stat.append(m_controlIndex);
         
         NWInteger statusValue = new NWInteger();
         statusValue.setInt(4);

         SNMPVarBind vb = new SNMPVarBind(stat,statusValue);
         m_pdu.setType(SNMPPDU.SET_REQ_MSG);
         m_pdu.addVarBind(vb);
         m_session.send(m_pdu);
      }

      /**
       * Returns true on error. If a row index exists, the row is deleted first and clients are
       * told after that reply; otherwise they are told at once.
       */
      protected boolean processAnyResponseErrors(SNMPPDU pdu) {
          switch(pdu.getErrorStatus()) {
          case SNMPPDU.SNMP_ERR_NOERROR:
              break;

          case SNMPPDU.TIMEOUT_ERROR:
              m_error = new DeviceTimedOutException();
              break;

          default:
              m_error = new SNMPException(pdu.getErrorStatus());
          }
          if (m_error != null) {
              if (m_controlIndex != null) {
                  deleteRow();
              }
              else {
                  operationComplete(null, m_error);
              }
          }

          return m_error != null;
      }

      private void processCreateRequestResponse(SNMPPDU pdu) {
          
          if (pdu.getErrorStatus() != SNMPPDU.SNMP_ERR_NOERROR) {
              // A bad-value reply with retry enabled starts over with a fresh random index and
              // does not count as an error; other errors go through the cleanup path.
              if (    pdu.getErrorStatus() == SNMPPDU.SNMP_ERR_BADVALUE
                   && m_retryOnAnSNMPBadValue) { 
                  
                  m_index = null;
                  sendCreateRequest();
              }
              else {
                  processAnyResponseErrors(pdu);
              }
          }
          else {
              setRowParams();
          }
      }
      
      /**
       * Each column is written at its base OID plus the index; a column at base .5 with index 7 is
       * written at .5.7.
       */
      protected void setRowParams() {
         m_state = State.SET_ROW_PARAMS;
         m_pdu.setType(SNMPPDU.SET_REQ_MSG);
         m_pdu.getVarBinds().removeAllElements();
         for (int i=0; i<m_rowParams.length; ++i) {
            NWObjectID x = (NWObjectID)m_rowParams[i].getOID().clone();
            x.append(m_controlIndex);
            m_pdu.addVarBind(new SNMPVarBind(x, m_rowParams[i].getValue()));
         }
         m_session.send(m_pdu);
      }
      
      private void processSetRowParamsResponse(SNMPPDU pdu) {

         if (processAnyResponseErrors(pdu)) {
            return;
         }
         
         m_state = State.SET_TO_VALID;
	 // The PDU type is still SET from setRowParams, so only the varbinds are cleared before the
	 // status is set to 1.
	 m_pdu.getVarBinds().removeAllElements(); 
         NWInteger nw = new NWInteger();
         nw.setInt(1);
        
         SNMPOID stat = (SNMPOID)m_statusOID.clone();
         stat.append(m_controlIndex);
        
         SNMPVarBind vb = new SNMPVarBind(stat, nw);
         m_pdu.addVarBind(vb);
	 m_session.send(m_pdu);
      }

      private void processSetToValidResponse(SNMPPDU pdu) {
          
          if (processAnyResponseErrors(pdu)) {
              return;
          }

          // Reached only after every step succeeded; the subclass builds the source for the new
          // row from the current m_controlIndex.
          RMONDataSource newSrc = createdControlTableEntry();
          operationComplete(newSrc, null);
      }
      
      private void processDeleteRequestResponse(SNMPPDU pdu) {
         // The reply to the cleanup delete is not checked; clients get the error that caused the
         // cleanup.
         operationComplete(null, m_error);
      }

      protected void operationComplete(RMONDataSource newSrc, Exception error) {
          // Clients are copied and cleared before notifying, so each is told only once; this and
          // the removal from s_creators happen under one lock, so no client can join unnoticed.
          Vector clients;
          synchronized (s_creators) {
              clients = (Vector)m_homeClients.clone();

              m_homeClients.removeAllElements();
              s_creators.removeElement(this);
          }
          
          RMONDataSourceHomeCallback client;
          // Notifications run outside the s_creators lock, from the copied list.
          for (Enumeration e = clients.elements(); 
               e.hasMoreElements(); ) { 
              client = (RMONDataSourceHomeCallback)e.nextElement();
              client.dataSourceCreated(newSrc, error);
          }
      }

      public void callback(SNMPPDU pdu) {
          // Any other state value is ignored.
          switch(m_state) {
          case(State.CREATE_REQUEST):
              processCreateRequestResponse(pdu);
              break;
              
          case(State.SET_ROW_PARAMS):
              processSetRowParamsResponse(pdu);
              break;
              
          case(State.SET_TO_VALID):
              processSetToValidResponse(pdu);
              break;
              
          case(State.DELETE_REQUEST):
              processDeleteRequestResponse(pdu);
              break;
          }
      }
   }

   /**
    * Not registered in any static list, so identical deletes are not merged.
    */
   class DeleteControlTable extends ControlTableOperation implements SNMPClient {
      DeleteControlTable() {}
      public void go() {
         // Needed because a delete may be the first operation this source runs.
         initSNMP();
         m_session.setClient(this);
         m_pdu.setType(SNMPPDU.SET_REQ_MSG);
         m_pdu.getVarBinds().removeAllElements();
         NWInteger nw = new NWInteger();
         nw.setInt(4);
        
         SNMPOID stat = (SNMPOID)m_statusOID.clone();
         stat.append(m_controlIndex);
        
         SNMPVarBind vb = new SNMPVarBind(stat, nw);
         m_pdu.addVarBind(vb);
	     m_session.send(m_pdu);
      }
      
      public void callback(SNMPPDU pdu) {
         Exception error = null;
         if (pdu.getErrorStatus() != SNMPPDU.SNMP_ERR_NOERROR) {
            if (pdu.getErrorStatus() == SNMPPDU.TIMEOUT_ERROR) {
               error = new DeviceTimedOutException();
            }
            else {
               error = new SNMPException(pdu.getErrorStatus());
            }
         }

         // Listeners are told and removed only when the device accepted the delete; on error they
         // stay attached.
         if (error == null) {
             PolledDataListener listener = null;
             for (Enumeration e = m_listeners.elements(); 
                  e.hasMoreElements(); ) {
                 
                 listener = (PolledDataListener)e.nextElement();
                 
                 // Tell each listener that the data source is gone.
                 listener.dataPollingError(new DataSourceDeletedException(false));
             }
             removeAllListeners();
         }
         
         // Cleared even on error, so a later delete() answers at once and equals() no longer
         // matches this source.
         m_controlIndex = null;
         RMONDataSourceHomeCallback cbk;
         for (Enumeration e = m_homeClients.elements();
              e.hasMoreElements(); ) {

            cbk = (RMONDataSourceHomeCallback)e.nextElement();
            cbk.dataSourceDeleted(RMONDataSource.this, error);
         }
         m_homeClients.removeAllElements();
      }
   }

   /**
    * Equal when address, control index and management info all match. A source with no control
    * index equals no source, itself included.
    */
   public boolean equals(Object obj) {
      if (!(obj instanceof RMONDataSource)) {
         return false;
      }
      RMONDataSource src = (RMONDataSource)obj;
      
      if (src.m_controlIndex == null) {
         return false;
      }

      boolean ret = false;
      ret = m_address.equals(src.m_address) && 
         (m_controlIndex != null) &&
         (m_controlIndex.compareTo(src.m_controlIndex) == 0) && 
         mgmtInfoEqual(src.m_mgmtInfo);

      return ret;
   }

   /**
    * Null when no row is known, such as before creation or after a delete reply.
    */
   public SNMPOID getControlIndex() {
       return m_controlIndex;
   }

    /**
     * Builds the subclass data source from the varbinds of a matching row.
     */
    protected abstract RMONDataSource foundControlTableEntry(SNMPVarBind []params);
        /**
         * Called after the new row's status is set to 1; m_controlIndex then holds the new row's
         * index.
         */
        protected abstract RMONDataSource createdControlTableEntry();
    interface Consts {
       /**
        * Limits how many indexes one create may try.
        */
       int MAX_ATTEMPTS = 3;
    }

    interface State {
        int CREATE_REQUEST = 1;
        int SET_ROW_PARAMS = 2;
        int SET_TO_VALID = 3;
        int DELETE_REQUEST = 4;
    }
}
