/*
 * Pings many addresses through the network component and returns results to a client in batches.
 * Each started ping gets an integer ID mapped to its request; the ping callback looks the request
 * up by that ID, attaches the result and marks it done. doCallbacks first purges completed entries
 * from the ID map and strips broadcast-address replies from the done list, logging those addresses
 * for the user. It then drains the done list into one event for the client.
 */
package com.calvavex.wsd.tns.util.bulkrequester.ping;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWPingEvent;
import com.calvavex.wsd.tns.server.network.NWPingEventInterface;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.data.FifoList;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BRPingRequester
  extends BRBulkRequester implements NWPingEventInterface
{
  private static Logger s_logger = Logger.getLogger(BRPingRequester.class.getName());

  private NWNetworkAccessInterface m_nw;
  /**
   * Last ID issued; it is incremented before each use, so the first ping gets ID 2.
   */
  private Integer m_currID;
  /**
   * Maps Integer ID to BRPingRequest; every access is synchronized on the table itself.
   */
  private Hashtable m_IDtoRequest;

  public BRPingRequester(int windowSize, int callbackBlockSize, CMCommandQueue queue, BRPingEventInterface client)
  {
    super(windowSize, callbackBlockSize, queue, client);
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    this.m_nw = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
    if(m_nw == null)
          if(s_logger.isEnabledFor(Level.ERROR))
          {
          s_logger.log(Level.ERROR, "Failed to get NW component");
          }
    this.m_currID = new Integer(1);
    this.m_IDtoRequest = new Hashtable();
  }

  /**
   This derivation will do the actual work of starting the access
   */
  protected void doRequest(BRRequest r)
  {
     int id;
     // The ID increment and map insert happen under one lock, so concurrent doRequest calls get
     // distinct IDs, and the entry exists before pingNode starts, so the callback can find it.
     synchronized(this.m_IDtoRequest)
     {
        this.m_currID = new Integer(this.m_currID.intValue()+1);
        id = this.m_currID.intValue();
        this.m_IDtoRequest.put(this.m_currID,r);
     }
     this.m_nw.pingNode(this,
                        this.m_queue,
                        ((BRPingRequest)r).getIpAddress(),
                        ((BRPingRequest)r).getRetries(),
                        ((BRPingRequest)r).getTimeout(),
                        true,
                        id);
  }

  /**
   This derivation will do the actual work of making the callbacks
   */
  protected void doCallbacks()
  {
      this.m_nw.resetBroadcastChecking();
      // Lock order here is the done list, then the ID map.
      synchronized(this.m_doneList)
      {
          Vector devInfos = new Vector();
          synchronized(this.m_IDtoRequest)
          {
          Iterator iRequests = m_IDtoRequest.values().iterator();
          while ( iRequests.hasNext() )
          {
              BRPingRequest req = (BRPingRequest)iRequests.next();
              if ( req.getPingEvent() != null ) {
                  iRequests.remove();  // completed, its entry is no longer needed
              }

              // A reply identified as a broadcast address is taken out of the done list so the
              // client never receives it; its address is collected for the user log instead.
              if ( (req.getPingEvent() != null) && (req.getPingEvent().isBroadcastAddress() == true) ) {
                  this.m_doneList.removeElement(req);  // remove this request from the doneList, it should not be returned here.
                  if(s_logger.isEnabledFor(Level.DEBUG)) {
                      s_logger.log(Level.DEBUG, "Removing discovery broadcast address " + req.getIpAddress());
                  }
                  devInfos.add(new ULDevInfo(req.getIpAddress().toString(),req.getIpAddress(),null));
              }
          }
          }
          ULUserLog.userLog(28, devInfos);
      }

      // Completed requests were dropped from the map above; outstanding ones stay mapped.

      BRPingEvent pingEvent = new BRPingEvent((BRPingEventInterface)this.m_client,this.m_queue);
      synchronized(this.m_doneList)
      {
          FifoList fifo = new FifoList();
          // The done list lock is held, so the count taken here matches the number of pops.
          int size = this.m_doneList.getElementCount();
          for(int i=0; i<size; ++i)
          {
              fifo.push(this.m_doneList.pop());
          }
          pingEvent.setData(fifo);
      }

      pingEvent.execute();

  }

  public void addRequest(DRIpAddress ipAddress, int retries, int timeout)
  {
      BRPingRequest r = new BRPingRequest(ipAddress,retries,timeout);
      this.pendRequest(r);
  }


  public void handlePingEvent(NWPingEvent event)
  {
      BRPingRequest req;
      synchronized(this.m_IDtoRequest)
      {
          // The ID echoed back by the network layer is the one passed to pingNode; the entry stays
          // mapped until the next doCallbacks removes it.
          Integer lookup = new Integer(event.getUserID());
          req = (BRPingRequest)this.m_IDtoRequest.get(lookup);
          req.setPingEvent(event);
      }
      this.doneRequest(req);
  }

}
