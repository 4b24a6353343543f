package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class NMTrapDestinationElement extends NMBaseElement
  implements NMTrapDestinationInterface
{
  private static Logger s_logger = Logger.getLogger(NMTrapDestinationElement.class.getName());
  protected static final String ZERO_INDEX = "0"; //$NON-NLS-1$

  protected static final String DEFAULT_COMMUNITY = "monitor"; //$NON-NLS-1$

  protected NWLocalInfo m_localInfo;


  public NMTrapDestinationElement()
  {
    // get the local info object
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    // If the network component cannot be obtained, an error is only logged and m_localInfo stays
    // null, so subclasses must check it before use.
    NWNetworkAccessInterface nw = (NWNetworkAccessInterface) cf
      .getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);

    if (nw != null)
    {
      m_localInfo = nw.getLocalInfo();
    }
    else
    {
      // The isEnabledFor guard skips the log call when ERROR logging is switched off.
      if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to get Network component"); //$NON-NLS-1$
    }
  }

  /**
   * This function is called by the NMTrapDestinationClient to configure the
   * forwarding of traps from the NMElement to the local server.
   *
   * @param targetObj
   * @param targetData
   * @param queue
   */
  public abstract void setTrapDestination(NMTrapDestinationEventInterface targetObj, // implementation
                                                                                              // of
                                                                                              // NMTrapDestinationEventInterface
                                                                                              // to
                                                                                              // handle
                                                                                              // events
    Object targetData, // data object to be carried
    // along with event
    CMCommandQueue queue); // queue to throw the event command on



  /**
   * This function is called by the NMTrapDestinationClient to clear the
   * forwarding of traps from the NMElement to the local server.
   *
   * @param targetObj
   * @param targetData
   * @param queue
   */  public abstract void clearTrapDestination(NMTrapDestinationEventInterface targetObj, // implementation
                                                                                              // of
                                                                                              // NMTrapDestinationEventInterface
                                                                                              // to
                                                                                              // handle
                                                                                              // events
    Object targetData, // data object to be carried
    // along with event
    CMCommandQueue queue); // queue to throw the event command on


  /**
   * Formats n as a hex string, left-padded with zeros to at least len digits.
   */  protected static String toPaddedHexString(long n, int len)
  {
    // Padding only lengthens the string and never truncates it. For example, (255, 4) gives "00ff"
    // and (0x12345, 2) gives "12345". A negative n gives 16 two's-complement digits, so -1 gives
    // "ffffffffffffffff".
    StringBuffer s = new StringBuffer(Long.toHexString(n));
    // pad with zeros
    while (s.length() < len)
    {
      s.insert(0, '0');
    }
    return s.toString();
  }

  /**
   * Encodes the low byte of each character of s as two lowercase hex digits.
   */  protected static String stringToHexString(String s)
  {
    char[] digits =
    {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
      'f'
    };

    StringBuffer result = new StringBuffer();
    int l = s.length();
    for (int i = 0; i < l; i++)
    {
      // The output is always exactly twice s.length() characters, and an empty s gives "". A null
      // s throws NullPointerException.
      char c = s.charAt(i);
      result.append(digits[(c & 0xf0) >> 4]);
      result.append(digits[c & 0xf]);
    }
    return result.toString();
  }

  /**
   * Reports the outcome of an SNMP set request to the requesting client.
   */  public class SetRequestCBHandler implements NWSnmpEventInterface
  {

    public void handleSnmpEvent(NWSnmpEvent event)
    {

      // The SNMP request must have been sent with an NMTrapDestinationClient as its event data.
      // Any other type throws ClassCastException here.
      NMTrapDestinationClient client = (NMTrapDestinationClient) event.getData();
      // Only two outcomes are reported from here: ERROR_SNMP_WRITE when the request is flagged in
      // error, otherwise NO_ERROR.
      client.sendEvent(event.getRequest().getRequestIsInError() ?
                       NMTrapDestinationEventInterface.ERROR_SNMP_WRITE :
                       NMTrapDestinationEventInterface.NO_ERROR);

    }
  }
}
