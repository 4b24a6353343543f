package com.calvavex.wsd.tns.server.network;

import Snmp.SnmpException;
import Snmp.SnmpNull;
import Snmp.SnmpOID;
import Snmp.SnmpPDU;
import Snmp.SnmpSession;
import Snmp.SnmpVar;
import Snmp.SnmpVarBind;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * One SNMP request for a group of items of a device request. If the encoded PDU exceeds the size
 * limit, it splits into halves. After each response it re-sends for the items that are not
 * finished yet.
 */
public class NWSubRequest
{
   private static Logger s_logger = Logger.getLogger(NWSubRequest.class);

   private int m_reqType;
   private NWDeviceReq m_devReq;
   private Vector m_subReqItems;
   private byte m_command;
   private InetAddress m_currAddress;
   private int m_numTimeouts;
   private int m_pendingReqID;
   private CMCommand m_lastTimer;

   private boolean m_bProcessed;

   /**
    * Shared by every instance. Each send takes the next value, so a response or a timer callback
    * can be matched to its sub-request by reqid.
    */
   private static int m_nextReqID = 1;

   public static final int DEFAULT_MAX_PDU_SIZE = 1400;
   private int m_maxPduSize;

   public NWSubRequest(int reqType, NWDeviceReq devReq, int maxPduSize)
   {
      m_reqType = reqType;
      m_devReq = devReq;
      m_subReqItems = new Vector();
      m_numTimeouts = 0;
      m_bProcessed = false;

      // A maxPduSize of 0 selects DEFAULT_MAX_PDU_SIZE (1400 bytes).
      if (maxPduSize != 0)
         m_maxPduSize = maxPduSize;
      else
         m_maxPduSize = NWSubRequest.DEFAULT_MAX_PDU_SIZE;
   }

   public void addItem(NWSubReqItem subItem)
   {
      m_subReqItems.addElement(subItem);
   }

   public boolean getIsUnprocessed()
   {
      return !m_bProcessed;
   }

   public void doRequest()
   {		
      // Builds and sends one PDU covering all current items. Called again for retries and after an
      // item is dropped for an error, each time with a fresh reqid.
      DRNodeInfo nodeInfo = m_devReq.getNodeInfo();
      SnmpPDU pdu = new SnmpPDU(m_devReq.getSession().getAPI());
      SnmpSession session = m_devReq.getSession().getSnmpSession();

      // try using the first IP address in the list of IP addresses (most likely one and only)
      try
      {
         Vector ipAddresses = nodeInfo.getIpAddresses();
         if (ipAddresses != null && ipAddresses.size() > 0)
         {
            DRIpAddressInfo drIpInfo = (DRIpAddressInfo)ipAddresses.firstElement();
            if (drIpInfo != null)
            {
               DRIpAddress drIpAddress = drIpInfo.getIpAddress();
               if (drIpAddress != null)
               {
                  String ip = drIpAddress.toString();
                  // Only the first address of the node is used. An UnknownHostException is
                  // swallowed, which leaves m_currAddress unset so the check below aborts.
                  m_currAddress = InetAddress.getByName(ip);
                  pdu.address = m_currAddress;
               }
            }
         }
      }
      catch (UnknownHostException e)
      {
      }
		
      // If node has no IP, abort
      if (m_currAddress == null)
      {
         m_devReq.getNWRequest().setRequestIsInError();
         m_devReq.cancelAndNotify();
         return;
      }
			
      m_pendingReqID = m_nextReqID;			
      pdu.reqid = m_pendingReqID;
      ++m_nextReqID;
			
      // build request data
      Vector vbl = new Vector();
      int scope = 0;

      for (int i=0; i<m_subReqItems.size(); ++i)
      {
         NWSubReqItem subItem = (NWSubReqItem)m_subReqItems.elementAt(i);
         NWMibVar valueVar = subItem.getValue();
         NWMibNode mibNode = subItem.getMibNode();
         NWObjectID index = subItem.getLastIndex();
         // scope is overwritten on each pass, so the last item's scope decides GetRequest versus
         // GetNextRequest for the whole PDU.
         scope = subItem.getScope();
         long[] oid = mibNode.getOID().getLongArray();
         long[] idx = index.getLongArray();
         boolean bAddIndex = true;
				
         // Check the settings to see if we should remove any table indexes of zero
         // OK to remove if doing a fetch subtree
         if (m_reqType == NWRequest.GET_REQUEST && scope != NWRequest.SCOPE_THIS && m_devReq.getNWRequest().getRemoveZeroTableIndex() )
         {
            // if single index of zero, then remove the index for SNMP
            if (idx != null && idx.length == 1 && idx[0] == (long)0)
               bAddIndex = false;
         }

         int length = 0;
         
         if (oid != null)
         {
            length = oid.length;
	 
            if (bAddIndex && idx != null)
               length += idx.length;
         }
			
         // Node OID components followed by the index components, if the index is kept. A
         // 10-component OID plus a 1-component index gives 11 ints.
         int[] oidIdx = new int[length];
			
         if (oid != null)
         {
            for (int j=0; j < oid.length; ++j)
            {
               oidIdx[j] = (int)oid[j];
            }
	 
            if (bAddIndex && idx != null)
            {
               for (int j=0; j<idx.length; ++j)
               {
                  oidIdx[oid.length + j] = (int)idx[j];
               }
            }
         }
        
         SnmpVarBind vb = new SnmpVarBind();
		vb.oid = new SnmpOID(oidIdx);

		if (valueVar != null)
         {
            vb.variable = (SnmpVar)valueVar.getRawValue();
         }
         else
         {
            // Items without a value, as on reads, carry an SNMP null in the binding.
            vb.variable = new SnmpNull();
         }

		vbl.addElement(vb);
      }
		
      pdu.variables = vbl;

      ///// set management info and command values
      DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();

      // A missing management info is only logged. The request is still sent without a community
      // being set here.
      if (mgmtInfo == null && s_logger.isEnabledFor(Level.ERROR))
      {
     	 s_logger.log(Level.ERROR, "No management info for SNMP request");
      }

      // Type 1 sends GetRequest or GetNextRequest with the read community. Any other type sends
      // SetRequest with the write community.
      if (m_reqType == NWRequest.GET_REQUEST)
      {
         // retrieve the management info if available
         if (mgmtInfo != null)
            pdu.community = mgmtInfo.getSnmpRead();

         if (scope == NWRequest.SCOPE_THIS)
            pdu.command = (byte)0xA0; // GetRequest
         else
            pdu.command = (byte)0xA1; // GetNextRequest
      }
      else
      {
         // retrieve the management info if available
         if (mgmtInfo != null)
            pdu.community = mgmtInfo.getSnmpWrite();

         pdu.command = (byte)0xA3; // SetRequest
      }

      boolean bGotLen = false;
      int pduLen = 0;

    try
      {
         pduLen = pdu.get_encoded_length();

         if (pdu.command == (byte)0xA0 || pdu.command == (byte)0xA1)
         {
            if (pdu.variables != null)
            {
               // rough estimate of the size of the response data
               int estimatedSizeOfResponseData;
               int numVbs = pdu.variables.size();
               // Reads add 4 bytes per binding for the values in the response. For example, 1380
               // encoded bytes with 6 bindings gives 1404, which exceeds 1400 and triggers a
               // split.
               estimatedSizeOfResponseData = 4 * numVbs;
               pduLen += estimatedSizeOfResponseData;
            }
         }

         bGotLen = true;
      }
      catch(IndexOutOfBoundsException ex)
      {
         // Failure to compute the encoded length is handled the same as an oversized PDU, by
         // splitting.
         bGotLen = false;
      }

      if (bGotLen == true)
      {
         if (pduLen > m_maxPduSize)
         {
            splitPacket();
         }
         else
         {
            try
            {
               int timeout = 2000; // default SNMP timeout
               if (mgmtInfo != null)
               {
                  InheritedRetryTimeoutValue retryTimeout = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(nodeInfo.getIpAddressAt(0), true);
                  timeout = retryTimeout.getSnmpTimeout(); // Check node for SNMP Timeout value
               }

               // create timer for the sub-request
               m_lastTimer = m_devReq.getSession().addPendingRequest(m_pendingReqID, this, timeout);
               m_command = pdu.command;

               // Set the timeout in SNMP
               pdu.timeout = timeout;
        
               session.send(pdu);
            }
            catch (SnmpException e)
            {
               if (s_logger.isEnabledFor(Level.WARN))
               {
                  s_logger.log(Level.WARN, "Failed to transmit packet to " + m_currAddress + ", " + e.getMessage());
               }
					
               m_devReq.getNWRequest().setRequestIsInError();
               m_devReq.cancelAndNotify();
            }

            // Set even when the send failed and the device request was cancelled.
            m_bProcessed = true;
         }
      }
      else
      {
         if (s_logger.isEnabledFor(Level.ERROR))
         {
            s_logger.log(Level.ERROR, "Exception when getting PDU size. Now splitting packet.");
         }

         splitPacket();
      }
   }

   /**
    * Splits the items in order into two new sub-requests. With 5 items, req1 gets 2 and req2 gets
    * 3. Only req1 is sent by this method. A single item cannot be split, so the whole device
    * request is put in error.
    */
   private boolean splitPacket()
   {
      if (m_subReqItems.size() > 1)
      {
         // create two subrequests with half the items each
         NWSubRequest req1 = new NWSubRequest(m_reqType, m_devReq, m_maxPduSize);
         NWSubRequest req2 = new NWSubRequest(m_reqType, m_devReq, m_maxPduSize);
         
         int num = m_subReqItems.size()/2;
         
         for (int i = 0; i < num; ++i)
         {
            req1.addItem((NWSubReqItem)m_subReqItems.elementAt(i));
         }
         
         for (int i = num; i < m_subReqItems.size(); ++i)
         {
            req2.addItem((NWSubReqItem)m_subReqItems.elementAt(i));
         }
         
         m_devReq.replaceSubReq(this, req1, req2);

         req1.doRequest();
         return true;
      }
      else
      {
         m_devReq.getNWRequest().setRequestIsInError();
         m_devReq.cancelAndNotify();
         return false;
      }
   }

   public void responsePacket(SnmpPDU pdu)
   {
      // if the message is for this subrequest, process it
      if (m_devReq.isCancelled() == false && pdu.reqid == m_pendingReqID)
      {
         // reset timeouts
         m_numTimeouts = 0;
			
         // get the host schedular and remove our pending timeout
         CFComponentFactory cf = CFComponentFactory.getComponentFactory();
         SHSchedulerInterface schedular = (SHSchedulerInterface)cf.getComponent("com.calvavex.wsd.tns.util.scheduler.SHScheduler", false);
         schedular.unscheduleCallback(m_lastTimer);

         int errStat = convertErrorStatus(pdu.errstat);

         if (errStat == NWValue.NWR_OK)
         {
            // sanity check
            if (pdu.variables.size() != m_subReqItems.size())
            {
               m_devReq.getNWRequest().setRequestIsInError();
               m_devReq.cancelAndNotify();
               return;
            }
            
            int pos;

            // Check for out of sequence indexes
            // The indexes are in the respective items in the m_subReqItems vector that are waiting for responses.

            boolean bSuccess = false;
            NWObjectID currentIndex = new NWObjectID();
            long[] nodeOID = null;
            long[] vbOID = null;
            long[] index = null;
            
            for (pos = 0; pos < pdu.variables.size(); pos++)
            {
               SnmpVarBind vb = (SnmpVarBind)pdu.variables.elementAt(pos);
               NWSubReqItem subReqItem = (NWSubReqItem)m_subReqItems.elementAt(pos);
               
               // For GetNext items, the returned OID must start with the node OID. The rest of it
               // is the row index just reached. A returned OID outside the subtree skips this
               // check.
               if (m_reqType == NWRequest.GET_REQUEST && subReqItem.getScope() != NWRequest.SCOPE_THIS)
               {
                  bSuccess = true;
                  nodeOID = subReqItem.getMibNode().getOID().getLongArray();
                  vbOID = (long[])vb.oid.toValue();
                  if (vbOID.length >= nodeOID.length)
                  {
                     for (int i = 0; i < nodeOID.length; i++)
                     {
                        if (nodeOID[i] != vbOID[i])
                        {
                           bSuccess = false;
                           break;
                        }
                     }
                  }
                  else
                  {
                     bSuccess = false;
                  }

                  if (bSuccess == true)
                  {
                     // get the index from the PDU response
                     index = new long[vbOID.length - nodeOID.length];
                     for (int i = nodeOID.length; i < vbOID.length; i++)
                     {
                        index[i - nodeOID.length] = vbOID[i];
                     }
                     currentIndex.setValue(index);

                     // Check to see if this index is = to the last index in the table
                     // Check to see if the TNMs property is set to remove zero from table indexes
                     // Fail, if performing a subtree and we get the same index twice
                     // unless we are to ignore any indexes with just a single item = 0
                     // AND we are to remove zero table indexes
                     if (currentIndex.getValue().equals(subReqItem.getLastIndex().getValue())
                     && ( !m_devReq.getNWRequest().getRemoveZeroTableIndex() 
                     || subReqItem.getLastIndex().getValue().getLongArray()[0] != (long)0))
                     {
                        // same index as last index from last set of responses
                        m_devReq.getNWRequest().setRequestIsInError();
                        m_devReq.cancelAndNotify();
                        return;
                     }
                  }
               }
               
            }
            
            // evaluate the response packet for each sub-request item
            pos = 0;
            while (pos < pdu.variables.size())
            {
               SnmpVarBind vb = (SnmpVarBind)pdu.variables.elementAt(pos);

               if (((NWSubReqItem)m_subReqItems.elementAt(pos)).notifyResponse(errStat, vb))
               {
                  // remove the finished sub request item and its variable
                  // so that only unfinished items are requested again
                  m_subReqItems.removeElementAt(pos);
                  pdu.variables.removeElementAt(pos);
               }
               else
                  ++pos;
            }
            
            // if there are further items in the subrequest
            // construct another request
            if (m_subReqItems.size() > 0)
            {
               try
               {
                  // The received PDU is reused as the next request, with only the bindings of
                  // unfinished items left. For GetNext these bindings hold the OIDs just returned,
                  // so the walk continues from them. Command, reqid and errstat are overwritten.
                  pdu.command = m_command;
                  m_pendingReqID = m_nextReqID;
                  pdu.reqid = m_pendingReqID;
                  pdu.errstat = 0;
                  DRMgmtInfo mgmtInfo = m_devReq.getNodeInfo().getMgmtInfo();
                  int timeout = 2000; // default SNMP timeout
                  if (mgmtInfo != null)
                  {
                     InheritedRetryTimeoutValue retryTimeout = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(m_devReq.getNodeInfo().getIpAddressAt(0), true);
                     timeout = retryTimeout.getSnmpTimeout(); // Check node for SNMP Timeout value
                  }

                  pdu.timeout = timeout;

                  // Send it
                  m_devReq.getSession().getSnmpSession().send(pdu);

                  // turn a timeout prod on for the next wait
                  m_lastTimer = m_devReq.getSession().addPendingRequest(m_pendingReqID, this, timeout);
                  ++m_nextReqID;
               }
               catch (SnmpException e)
               {
                  if (s_logger.isEnabledFor(Level.ERROR))
                  {
                     s_logger.log(Level.ERROR, "Failed to transmit subsequent packet ", e);
                  }

                  m_devReq.getNWRequest().setRequestIsInError();
                  m_devReq.cancelAndNotify();
               }
            }
            else
            {
               // let the device request know this sub request is done
               m_devReq.subReqComplete(this);
            }
         }
         // response too big: split the request
         else if (errStat == NWValue.NWR_ERR_TOOBIG && m_subReqItems.size() > 1)
         {
            splitPacket();
         }
         else
         {
            // clear out the item the error refers to
            int errIndex = pdu.errindex - 1;
            if (errIndex >= 0 && errIndex < m_subReqItems.size())
            {
                  ((NWSubReqItem)m_subReqItems.elementAt(errIndex)).notifyResponse(errStat, null);

               m_subReqItems.removeElementAt(errIndex);
               
               // do another request if items still to be done, otherwise finish request
               if (m_subReqItems.size() > 0)
                  doRequest();
               else
                  m_devReq.subReqComplete(this);
            }
            else
            {
               m_devReq.getNWRequest().setRequestIsInError();
               m_devReq.cancelAndNotify();
            }
         }
      }
   }
	
   /**
    * The retry count is looked up before the reqid check, even for a stale timer. With the default
    * of 2, the third timeout for the same sub-request gives up, so the request goes out at most 3
    * times.
    */
   public void notifyTimeout(int reqID)
   {
	 // Get the management info on the node for the SNMP timeout retry count
	DRMgmtInfo mgmtInfo = m_devReq.getNodeInfo().getMgmtInfo();  
	int retries = 2;  // Default number of retries if no MgmtInfo
	if (mgmtInfo != null)
       {
	    InheritedRetryTimeoutValue retryTimeout = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(m_devReq.getNodeInfo().getIpAddressAt(0), true);
	    retries = retryTimeout.getSnmpRetries(); // Check node for SNMP Retry Count
	}

      if (m_devReq.isCancelled() == false && reqID == m_pendingReqID)
      {
         ++m_numTimeouts;

         if (m_numTimeouts > retries)
         {
            // notify all pending values that the request has timed out
            for (int pos = 0; pos < m_subReqItems.size(); ++pos)
            {
               NWSubReqItem item = (NWSubReqItem)m_subReqItems.elementAt(pos);
               item.notifyResponse(12, null);
            }

            // log it
            if (s_logger.isEnabledFor(Level.INFO))
            {
               DRIpAddress ipAddr = m_devReq.getNodeInfo().getIpAddressAt(0);
               s_logger.log(Level.INFO, "SNMP request timed out: " + ipAddr.toString());
            }

            // notify the device request that it should die
            m_devReq.getNWRequest().setRequestIsInError();
            m_devReq.cancelAndNotify();
         }
         else
         {
            // doRequest takes a new reqid, so a late reply to the timed-out send is ignored.
            doRequest();
         }
      }
   }
	
   /**
    * Any status other than 0 to 5 maps to 20, so it is handled like genErr.
    */
   private int convertErrorStatus(int nativeError)
   {
      int res = NWValue.NWR_ERR_GENERAL;

      // map the SNMP error status to the internal message status
      switch (nativeError)
      {
         case 0:	res = NWValue.NWR_OK; break;  // noError

         case 1:  res = NWValue.NWR_ERR_TOOBIG; break; // tooBig
         case 2:  res = NWValue.NWR_ERR_NO_SUCH_NAME; break; // noSuchName
         case 3:  res = NWValue.NWR_ERR_BAD_VALUE; break; // badValue
         case 4:  res = NWValue.NWR_ERR_READ_ONLY; break; // readOnly

         case 5:	res = NWValue.NWR_ERR_GENERAL; break; // genErr
      }
      return res;
   }
}
