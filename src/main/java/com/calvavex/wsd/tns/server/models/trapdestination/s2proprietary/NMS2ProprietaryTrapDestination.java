package com.calvavex.wsd.tns.server.models.trapdestination.s2proprietary;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationClient;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationElement;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationEventInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  Implementation of the config trap destination sequence using the
 *  proprietary agent trap destination table.
 */
public class NMS2ProprietaryTrapDestination extends NMTrapDestinationElement
    implements NWSnmpEventInterface
{
  private static Logger s_logger =
      Logger.getLogger(NMS2ProprietaryTrapDestination.class.getName());

  private static final int STATE_NONE          = 0;
  private static final int STATE_SET_CHECKING_CONFIG = 1;
  private static final int STATE_SET_MAKING_TRAP_MASK = 2;
  private static final int STATE_CLEAR_DESTROYING_ROW = 3;

  private static final String DESC_INDEX = "a3ComSysAgentTrapDescriptionIndex";
  private static final String DEST_TRAP_MASK =
      "a3ComSysAgentTrapDestinationTrapMask";
  private static final String DEST_ENTRY_STATUS =
      "a3ComSysAgentTrapDestinationEntryStatus";

  private static final String ADDRESS_TYPE_IP = "1";

  private static final String DEST_ENTRY_STATUS_INVALID = "2";

  /**
   *  Creates the NMS2ProprietaryTrapDestination sequence.
   *  <p>
   *  The sequence follows these steps:<ol>
   *  <li>Method is called with the targetObj and targetInfo parameters.
   *  Create the client.
   *  <li>Read the entry status of this host's row in the trap destination table.
   *  <li>If the row exists, send an event and finish.
   *  <li>If the row does not exist, fetch the trap description indexes,
   *      build a trap mask from them and send a set request with that mask.
   *  <li>On any other error, send an error event.
   *  </ol>
   *  @param targetObj    The object to send the event to.
   *  @param targetData   The context data to store in class NMTrapDestination
   *  @param queue The command queue making this request.
   */
  public void setTrapDestination(NMTrapDestinationEventInterface targetObj,
      Object targetData,
      CMCommandQueue queue)
  {
    NMTrapDestinationClient client =
        new NMTrapDestinationClient(targetObj, targetData, queue);

    NWRequest req = createRequest();

    // This reads only this host's entry status; whether the row exists is learned from the error
    // result of the reply.
    req.addAttribute(DEST_ENTRY_STATUS,
        0,
        makeS2TrapDestIndex(),
        null, 0);
    client.setState(STATE_SET_CHECKING_CONFIG);
    getDataAsync(req, this, client);
  }


  /**
   *  Clear trap destination.
   */
  public void clearTrapDestination (NMTrapDestinationEventInterface targetObj,
                                    Object targetData,
                                    CMCommandQueue queue)

  {
    NMTrapDestinationClient client =
        new NMTrapDestinationClient(targetObj, targetData, queue);
    NWRequest req = createRequest();

    // Clearing writes DEST_ENTRY_STATUS_INVALID directly without reading the row first.
    req.addAttribute(DEST_ENTRY_STATUS,
    		0,
    		makeS2TrapDestIndex(),
            DEST_ENTRY_STATUS_INVALID, 0);
    client.setState(STATE_CLEAR_DESTROYING_ROW);
    setDataAsync(req, this, client);
  }


  /**
   *  Handle the event sent by Network layer on completion of get or set request
   *  for trap destination.
   */
  public void handleSnmpEvent(NWSnmpEvent evt)
  {
    NMTrapDestinationClient client = (NMTrapDestinationClient)evt.getData();
    NWRequest req = evt.getRequest();

    switch(client.getState())
    {
      case STATE_SET_CHECKING_CONFIG:
        // An error here is expected when the row is absent. Only result 14, which the comment
        // below treats as a missing row, continues the sequence.
        if (req.getRequestIsInError())
        {
          NWAttribInfo attInfo = new NWAttribInfo();
          boolean bDone = true;
          if (req.getAttribute(DEST_ENTRY_STATUS,
                0,
                attInfo))
          {
            int errorEnum = attInfo.getResult();

            // Row does not exist yet
            if (errorEnum == 14)
            {
              req = createRequest();
              // Every trap description index is fetched so that makeTrapMask can set a bit for
              // each one.
              req.addAttribute(DESC_INDEX,
                               -1,
                               "0",
                               null, 0);
              client.setState(STATE_SET_MAKING_TRAP_MASK);
              getDataAsync(req, this, client);
              bDone = false;
            }
          }
          // Any other result, or a reply with no info for the status attribute, ends with event 3.
          if (bDone)
            client.sendEvent(3);
        }
        else
        {
          // The row already exists
          client.sendEvent(1);
        }
        break;

      case STATE_SET_MAKING_TRAP_MASK:
        if (req.getRequestIsInError())
        {
          client.sendEvent(3);
        }
        else
        {
          String trapMask = makeTrapMask(req);
          if (trapMask != null)
          {
            req = createRequest();
            req.addAttribute(DEST_TRAP_MASK,
                             0,
                             makeS2TrapDestIndex(),
                             trapMask, 0);
            // The state is STATE_NONE because SetRequestCBHandler, not this class, handles the set
            // reply.
            client.setState(STATE_NONE);
            setDataAsync(req, new SetRequestCBHandler(), client);
          }
          else
          {
            // Event 6 is sent when the description indexes produced no bits.
            client.sendEvent(6);
          }
        }
        break;

      case STATE_CLEAR_DESTROYING_ROW:
    	  // A missing row counts as successfully cleared
    	  int retVal = 0 ;
      // Only result 14 on the status attribute is forgiven; any other error yields event 2.
      if (req.getRequestIsInError())
      {
        NWAttribInfo attInfo = new NWAttribInfo();
        boolean bError = true;
        if (req.getAttribute(DEST_ENTRY_STATUS,
                0,
                attInfo))
        {
          int errorEnum = attInfo.getResult();

          if (errorEnum == 14)
          {
            bError = false;
          }
        }
        if (bError)
      	retVal = 2;
      }
      client.sendEvent(retVal);
      break;

      // An unknown state is only logged; the client receives no event.
      default:
        if (s_logger.isEnabledFor(Level.ERROR))
        	s_logger.log(Level.ERROR, "Invalid state");
    }
  }

  private String makeS2TrapDestIndex()
   {
     return new StringBuffer().append(ADDRESS_TYPE_IP).append(".4.")
         .append(m_localInfo.getIpAddress().toString()).toString();
   }


  private static String makeTrapMask(NWRequest req)
  {
    String result = null;
    int trapIndex;
    long trapMask = 0;
    NWValueInfo valueInfo = new NWValueInfo();
    String index = "";
    while(req.nextValue(DESC_INDEX,
                        0,
                        index,
                        valueInfo))
    {
      index = valueInfo.getIndex();
      // parseInt throws NumberFormatException on a non-numeric value, and it is not caught here.
      trapIndex = Integer.parseInt(valueInfo.getValue());
      // Index n sets bit n-1. Java uses only the low six bits of a long shift count, so only
      // indexes 1 to 64 get distinct bits. For example, indexes 1 and 3 give 5, padded to
      // 0000000000000005.
      trapMask |= (1L << (trapIndex - 1));
    }

    // Return null if the mask is zero since it's got to be wrong
    if (trapMask != 0) 
      result = toPaddedHexString(trapMask, 16);

    return result;
  }
}
