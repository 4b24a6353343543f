/*
 * Polls SNMP agents for the columns its listeners ask for and hands each response to a subclass.
 * Each added listener gets a ListenerInfo holding every column OID joined with each row index the
 * subclass supplies. startPolling attaches to either an SNMPAggregator or the
 * NetworkAccessScheduler, whose ticks advance m_time and call fillInSNMPRequest. That method puts
 * the OIDs of each due listener into one GET PDU and records a PendingRequest tying the PDU to
 * those listeners. sendRequest sends it on a new session and routes the reply to responseReceived,
 * which may fill in a follow-up request.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.util.data.BinarySearchTree;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class MIBDataSource extends NetworkDataSource implements SNMPAggregatorClient, NetworkAccessSchedulerClient {

   /**
    * Logger named after this class; the Class object is looked up once through classForName and
    * cached in mibDataSourceClass.
    */
   private static Logger s_logger = Logger.getLogger((MIBDataSource.mibDataSourceClass == null ? (mibDataSourceClass = classForName("com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBDataSource")) : MIBDataSource.mibDataSourceClass).getName());
   protected SNMPAggregator m_aggregator;
   /**
    * ListenerInfo entries, one for each listener that has OIDs to poll.
    */
   protected Vector m_listenerInfo;
   /**
    * PendingRequest entries for PDUs sent but not yet handled; requestOutstanding reads this to
    * skip listeners that are still waiting.
    */
   protected Vector m_pendingRequests;
   /**
    * Clock advanced on each tick and reset to 0 once it reaches m_maxUpdateRate. A listener is due
    * when this clock modulo its update rate falls within one tick.
    */
   protected long m_time;
   /**
    * Rows of the table keyed by index OID, as Layer4Redirect stores them.
    */
   protected Dictionary m_rowData;
   protected DRMgmtInfo m_mgmtInfo;
   /**
    * startPolling and stopPolling both read this to choose between SNMPAggregator and
    * NetworkAccessScheduler, so it must keep the same value while polling.
    */
   protected boolean m_useSNMPAggregator;
   /**
    * When set, sendRequest appends sysUpTime.0 to every PDU.
    */
   protected boolean m_requestSysUpTime;
   private static SNMPOID s_sysUpTimeOID;
   static Class mibDataSourceClass;

   protected MIBDataSource() {
      m_aggregator = null;
      m_listenerInfo = new Vector(1, 1);
      m_pendingRequests = new Vector(1, 1);
      m_time = 0L;
      m_rowData = new BinarySearchTree(new OIDOrganizer());
      m_mgmtInfo = null;
      m_useSNMPAggregator = true;
      m_requestSysUpTime = true;
   }

   protected MIBDataSource(DRIpAddress addr, DRMgmtInfo mgmtInfo) {
      super(addr);
      m_aggregator = null;
      m_listenerInfo = new Vector(1, 1);
      m_pendingRequests = new Vector(1, 1);
      m_time = 0L;
      m_rowData = new BinarySearchTree(new OIDOrganizer());
      m_mgmtInfo = null;
      m_useSNMPAggregator = true;
      m_requestSysUpTime = true;
      m_mgmtInfo = mgmtInfo;
   }

   public Vector getPendingRequests() {
      return m_pendingRequests;
   }

   /**
    * A second call while already polling does nothing; stopPolling likewise does nothing when not
    * polling.
    */
   public void startPolling() {
      if(m_polling) {
         return;
      } else {
         m_polling = true;
         if(m_useSNMPAggregator) {
            m_aggregator = SNMPAggregator.create(m_address, m_mgmtInfo);
            m_aggregator.addClient(this);
         } else {
            NetworkAccessScheduler.addClient(this);
         }

      }
   }

   public void stopPolling() {
      if(!m_polling) {
         return;
      } else {
         m_polling = false;
         if(m_useSNMPAggregator) {
            m_aggregator.removeClient(this);
            m_aggregator = null;
         } else {
            NetworkAccessScheduler.removeClient(this);
         }

      }
   }

   /**
    * Aggregator path: the aggregator supplies the PDU, and the clock advances one aggregator tick
    * before the PDU is filled.
    */
   public void getNewRequest(SNMPPDU req) {
      m_time += (long)SNMPAggregator.TIME_TICK;
      fillInSNMPRequest(req, SNMPAggregator.TIME_TICK);
   }

   /**
    * Scheduler path: builds its own PDU and sends it only if some due listener added OIDs to it.
    */
   public void networkAccessScheduled() {
      m_time += (long)NetworkAccessScheduler.NETWORK_ACCESS_TIME_TICK;
      SNMPPDU req = new SNMPPDU();
      fillInSNMPRequest(req, NetworkAccessScheduler.NETWORK_ACCESS_TIME_TICK);
      if(req.isEmpty()) {
         return;
      } else {
         sendRequest(req);
      }
   }

   /**
    * Example with a tick of 10 and a listener rate of 30: across ticks m_time is 10, 20, then 30.
    * Only at 30 is 30 % 30 = 0 below 10, so only then do the listener's OIDs go into req. A
    * listener with a rate of 0 is never polled.
    */
   protected void fillInSNMPRequest(SNMPPDU req, int timeTick) {
      MIBDataSource.PendingRequest pendingReq = null;
      long updateRate = 0L;
      Enumeration e = m_listenerInfo.elements();

      while(true) {
         while(e.hasMoreElements()) {
            MIBDataSource.ListenerInfo info = (MIBDataSource.ListenerInfo)e.nextElement();
            updateRate = info.m_listener.getUpdateRate();
            if(updateRate != 0L) {
               // Due this tick. A listener whose earlier request is still pending is logged at
               // debug and skipped rather than asked twice.
               if(m_time % updateRate < (long)timeTick) {
                  if(requestOutstanding(info.m_listener)) {
                     if(s_logger.isEnabledFor(Level.DEBUG)) {
                        s_logger.log(Level.DEBUG, new StringBuffer().append("MIBDataSource: Scheduled request for ").append(info.m_listener).append(" ignored as request outstanding").toString());
                     }
                  } else {
                     // The first due listener creates one PendingRequest that shares req, so every
                     // listener due in this tick waits on the same PDU.
                     if(pendingReq == null) {
                        pendingReq = new MIBDataSource.PendingRequest();
                        m_pendingRequests.addElement(pendingReq);
                        pendingReq.m_request = req;
                        req.setType(SNMPPDU.GET_REQ_MSG);
                     }

                     pendingReq.m_listeners.addElement(info.m_listener);
                     Enumeration e2 = info.m_oids.elements();

                     while(e2.hasMoreElements()) {
                        NWObjectID oid = (NWObjectID)e2.nextElement();
                        req.addOID(oid);
                     }
                  }
               } else if(updateRate > m_maxUpdateRate) {
                  // Records the largest rate seen, but only on a tick where that listener is not
                  // due. The clock reset below relies on this value.
                  m_maxUpdateRate = updateRate;
               }
            }
         }

         if(m_time >= m_maxUpdateRate) {
            m_time = 0L;
         }

         return;
      }
   }

   protected void sendRequest(SNMPPDU req) {
      // A new session for each PDU, built from the device address and the read and write
      // communities.
      SNMPSess session = this.getNewSNMPSession();
      session.setClient(new SNMPClient() {

         // Each reply gets an empty follow-up PDU. If responseReceived adds anything to it, that
         // PDU is sent the same way, so a subclass can chain requests.
         public void callback(SNMPPDU response) {
            SNMPPDU nextRequest = new SNMPPDU();
            MIBDataSource.this.responseReceived(response, nextRequest);
            if(nextRequest.isEmpty()) {
               return;
            } else {
               MIBDataSource.this.sendRequest(nextRequest);
            }
         }
      });
      // Added after fillInSNMPRequest, so sysUpTime.0 comes after the listener OIDs in the PDU.
      if(m_requestSysUpTime) {
         req.addOID(s_sysUpTimeOID);
      }

      session.send(req);
   }

   protected SNMPSess getNewSNMPSession() {
      SNMPSess session = new SNMPSess();
      session.setPeername(m_address.toString());
      session.setReadCommunity(m_mgmtInfo.getSnmpRead());
      session.setWriteCommunity(m_mgmtInfo.getSnmpWrite());
      return session;
   }

   public String getReadCommunity() {
      return m_mgmtInfo.getSnmpRead();
   }

   public abstract void responseReceived(SNMPPDU response, SNMPPDU nextRequest);

   /**
    * The default gives no indices, so addPolledDataListener stores no ListenerInfo and this class
    * never polls the listener. Layer4Redirect returns its one row index instead.
    */
   protected SNMPOID[] getIndicesForClient(PolledDataListener client) {
      return null;
   }

   /**
    * Returns false only when the superclass refuses the listener. When there are no OIDs it still
    * returns true but stores nothing to poll.
    */
   public synchronized boolean addPolledDataListener(PolledDataListener client) {
      if(!super.addPolledDataListener(client)) {
         return false;
      } else {
         MIBDataSource.ListenerInfo info = new MIBDataSource.ListenerInfo();
         info.m_listener = client;
         SNMPOID[] oids = this.getOIDsForClient(client);
         if(oids == null) {
            return true;
         } else {
            for(int i = 0; i < oids.length; ++i) {
               info.m_oids.addElement(oids[i]);
            }

            m_listenerInfo.addElement(info);
            return true;
         }
      }
   }

   /**
    * Builds one OID for every pair of column OID and index. For example, 2 column OIDs and 3
    * indices give 6 OIDs.
    */
   protected SNMPOID[] getOIDsForClient(PolledDataListener client) {
      SNMPOID[] indices = this.getIndicesForClient(client);
      if(indices == null) {
         return null;
      } else {
         Vector oidsTemp = new Vector();
         ColumnDesc[] cols = client.getColumns();

         for(int i = 0; i < cols.length; ++i) {
            MIBColumnDesc col = (MIBColumnDesc)cols[i];

            for(int j = 0; j < col.getOIDs().length; ++j) {
               for(int k = 0; k < indices.length; ++k) {
                  // OIDs are ordered by column, then column OID, then index: columns A and B with
                  // indices x and y give A.x, A.y, B.x, B.y.
                  SNMPOID oid = (SNMPOID)col.getOIDs()[j].clone();
                  oid.append(indices[k]);
                  oidsTemp.addElement(oid);
               }
            }
         }

         SNMPOID[] ret = new SNMPOID[oidsTemp.size()];
         oidsTemp.copyInto(ret);
         return ret;
      }
   }

   /**
    * Drops the listener from the superclass and from m_listenerInfo; its entries in pending
    * requests are left as they are.
    */
   public synchronized void removePolledDataListener(PolledDataListener client) {
      super.removePolledDataListener(client);

      for(int i = 0; i < m_listenerInfo.size(); ++i) {
         MIBDataSource.ListenerInfo info = (MIBDataSource.ListenerInfo)m_listenerInfo.elementAt(i);
         if(info.m_listener == client) {
            m_listenerInfo.removeElementAt(i);
         }
      }

   }

   protected void removeAllListeners() {
      Enumeration e = m_listeners.elements();

      while(e.hasMoreElements()) {
         PolledDataListener listener = (PolledDataListener)e.nextElement();
         this.removePolledDataListener(listener);
      }

   }

   /**
    * Returns false for a response with no error status, so the caller goes on to read its
    * varbinds. Otherwise it reports the error to every listener given and returns true, meaning
    * the caller should drop the response.
    */
   protected boolean processAnyResponseErrors(SNMPPDU response, Vector listeners) {
      Exception error = null;
      boolean removeAllListeners = false;
      if(response.getErrorStatus() == SNMPPDU.SNMP_ERR_NOERROR) {
         if(error == null) {
            return false;
         }
      } else {
         switch(response.getErrorStatus()) {
         // No such name: the data source is reported as deleted, carrying the result of
         // DeviceResetDetector.hasDeviceReset for this address and read community.
         case SNMPPDU.SNMP_ERR_NOSUCHNAME:
            error = new DataSourceDeletedException(DeviceResetDetector.hasDeviceReset(m_address, this.getReadCommunity()));
            removeAllListeners = true;
            break;
         case SNMPPDU.TIMEOUT_ERROR:
            error = new DeviceTimedOutException();
            break;
         default:
            error = new SNMPException(response.getErrorStatus());
         }
      }

      Enumeration e = listeners.elements();

      while(e.hasMoreElements()) {
         PolledDataListener listener = (PolledDataListener)e.nextElement();
         listener.dataPollingError(error);
      }

      // The error index is 1-based: 0 names no varbind, while 2 names the second varbind of the
      // response.
      int errorIndex = response.getErrorIndex();
      if(errorIndex == 0) {
         return true;
      } else {
         Vector vbs = response.getVarBinds();
         SNMPVarBind vb = (SNMPVarBind)vbs.elementAt(errorIndex - 1);
         if(vb == null) {
            return true;
         } else {
            // Listeners that polled the failing OID are collected during the scan and removed only
            // after it. Listeners that did not poll that OID keep polling.
            Vector listenersToRemove = new Vector(5);
            Iterator iter = listeners.iterator();

            // collect the listeners that requested the OID the error refers to
            scanListeners:
            while(true) {
               while(true) {
                  if(!iter.hasNext()) {
                     break scanListeners;
                  }

                  PolledDataListener listener = (PolledDataListener)iter.next();
                  MIBDataSource.ListenerInfo info = this.getListenerInfo(listener);
                  if(info != null) {
                     Iterator oids = info.m_oids.iterator();

                     while(oids.hasNext()) {
                        SNMPOID oid = (SNMPOID)oids.next();
                        // An exact match by compareTo, so an OID that only shares a prefix does
                        // not count.
                        if(oid.compareTo(vb.getOID()) == 0) {
                           listenersToRemove.add(listener);
                           break;
                        }
                     }
                  }
               }
            }

            iter = listenersToRemove.iterator();

            while(iter.hasNext()) {
               PolledDataListener listener = (PolledDataListener)iter.next();
               this.removePolledDataListener(listener);
            }

            return true;
         }
      }
   }

   protected MIBDataSource.ListenerInfo getListenerInfo(PolledDataListener listener) {
      MIBDataSource.ListenerInfo info = null;
      Iterator iter = m_listenerInfo.iterator();

      while(iter.hasNext()) {
         info = (MIBDataSource.ListenerInfo)iter.next();
         if(info.m_listener == listener) {
            break;
         }
      }

      return info;
   }

   /**
    * Both null counts as equal, and only one null as unequal. Otherwise the read community, write
    * community and retry timeout values must all be equal.
    */
   protected boolean mgmtInfoEqual(DRMgmtInfo mgmtInfo) {
      return mgmtInfo == null && m_mgmtInfo != null?false:(mgmtInfo != null && m_mgmtInfo == null?false:(mgmtInfo == null && m_mgmtInfo == null?true:m_mgmtInfo.getSnmpRead().equals(mgmtInfo.getSnmpRead()) && m_mgmtInfo.getSnmpWrite().equals(mgmtInfo.getSnmpWrite()) && m_mgmtInfo.getRetryTimeoutValues().equals(mgmtInfo.getRetryTimeoutValues())));
   }

   /**
    * True while the listener is in any PendingRequest, which lasts until a subclass removes that
    * request after its response.
    */
   private boolean requestOutstanding(PolledDataListener listener) {
      for(int i = 0; i < m_pendingRequests.size(); ++i) {
         MIBDataSource.PendingRequest req = (MIBDataSource.PendingRequest)m_pendingRequests.get(i);
         if(req.m_listeners.contains(listener)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Turns a missing class into NoClassDefFoundError, an unchecked error, which the logger field
    * initializer can throw without a throws clause.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   static {
      // Instance 0 of sysUpTime, the scalar form that sendRequest adds.
      s_sysUpTimeOID = new SNMPOID("sysUpTime");
      s_sysUpTimeOID.append(0L);
   }

   /**
    * One sent PDU and the listeners whose OIDs it carries. Layer4Redirect finds it by comparing
    * the response to m_request by identity.
    */
   public class PendingRequest {

      public SNMPPDU m_request;
   public Vector m_listeners;

      public PendingRequest() {
         m_request = null;
         m_listeners = new Vector(1, 1);
      }

      /**
       * Clears both the PDU and its listeners for reuse.
       */
      public void reset() {
         m_request = null;
         m_listeners.removeAllElements();
      }
   }

   /**
    * A listener together with the full instance OIDs built by getOIDsForClient. requestOutstanding
    * and the error handling match against these.
    */
   public class ListenerInfo {

      public PolledDataListener m_listener;
   public Vector m_oids;

      public ListenerInfo() {
         m_oids = new Vector(1, 1);
      }
   }
}
