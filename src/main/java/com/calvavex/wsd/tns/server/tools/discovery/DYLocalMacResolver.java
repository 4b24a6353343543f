package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWGenQueryEvent;
import com.calvavex.wsd.tns.server.network.NWGenQueryEventInterface;
import com.calvavex.wsd.tns.server.network.NWMacQueryInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;

import java.util.Hashtable;

/**
 * A simple resolver that resolves MAC addresses locally using
 * NWNetworkAccessInterface.
 * <p>It is not thread-safe.
 */
public class DYLocalMacResolver implements NWGenQueryEventInterface 
{
  private NWNetworkAccessInterface m_nw;
  private Hashtable m_ipToMac;
  private CMCommandQueue m_queue;
  private DYMacEventInterface m_client;
  private boolean m_bFinished;
  /**
   * This counts lookups issued but not yet answered. The done event is sent when it returns to
   * zero after finished().
   */
  private int m_outstandingReqs = 0;
  private boolean m_bCancelled = false;

    
  /**
   * Constructs a new local DYLocalMacResolver.
   * @param queue The queue to use for communication.
   * @param client The client who'd like the MAC addresses.
   */
   public DYLocalMacResolver(CMCommandQueue queue, DYMacEventInterface client) 
  {
    m_ipToMac = new Hashtable();
    m_client = client;
    m_queue = queue;
    m_bCancelled = false;
    m_bFinished = false;
    m_outstandingReqs = 0;
    
    // Get the NW interface to resolve MAC addresses
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    m_nw = (NWNetworkAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
  }

  /**
   * Resolve the MAC address for a given IP address.
   * @param ipAddr The IP address.
   */
  public void resolve(DRIpAddress ipAddr)
  {
    //get timeout for this DEVICE using RetryTimeoutValueFactory
    InheritedRetryTimeoutValue retryTimeout = RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(ipAddr, true);
    // Only the SNMP timeout is used for the lookup, and no retry count is passed.
    int timeout = retryTimeout.getSnmpTimeout();

    m_nw.getIpToMac(this, m_queue, ipAddr, timeout, null);
    // Each issued lookup is matched by exactly one decrement in handleGenQueryEvent.
    m_outstandingReqs++;
  }

  /**
   * Notify the resolver that all IP addresses have been enqueued. The
   * client will receive a done event when all IP addresses are complete.
   */
  public void finished() {
    m_bFinished = true;
    // If nothing was resolved, or every answer already arrived, the done event is sent now.
    // Otherwise the last callback sends it.
    if (m_outstandingReqs == 0) {
      DYMacEvent macEvent = new DYMacEvent(m_client, m_queue, m_ipToMac);
      macEvent.execute();
    }
  }

  /**
   * Cancel the bulk mac resolver.
   */
  public void cancel() {
    // Cancelling only stops result handling: later callbacks return early, so no done event
    // follows from them.
    m_bCancelled = true;
  }

  /**
   * Handles the callback from NWNetworkAccess.
   * <p>This method records the result of the lookup.
   * @param event The event from NWNetworkAccess.
   */
  public void handleGenQueryEvent(NWGenQueryEvent event)
  {
    if (m_bCancelled) return;

    // Timeouts and null MACs add no entry, so an IP missing from the results was not resolved.
    // Such lookups are still counted down below.
    if (!event.getIsTimeout()) 
    {
      NWMacQueryInfo macInfo = (NWMacQueryInfo) event.getQueryInfo();
      DRMacAddress mac = macInfo.getMacAddress();
      if (mac != null) 
      {
        DRIpAddress ip = macInfo.getIpAddress();
        // A second answer for the same IP replaces the first.
        m_ipToMac.put(ip, mac);
      }
    }
    m_outstandingReqs--;
    // The done event waits for both finished() and the last outstanding answer.
    if (m_bFinished && (m_outstandingReqs == 0)) {
      DYMacEvent macEvent = new DYMacEvent(m_client, m_queue, m_ipToMac);
      macEvent.execute();
    }
  }
}
