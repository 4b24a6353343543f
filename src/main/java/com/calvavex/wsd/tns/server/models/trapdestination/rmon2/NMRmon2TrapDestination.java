package com.calvavex.wsd.tns.server.models.trapdestination.rmon2;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationClient;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationElement;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationEventInterface;
import com.calvavex.wsd.tns.util.rmon.OwnerString;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  Generic (IETF-standard RMON2) implementation of the config trap
 *  destination sequence.
 */
public class NMRmon2TrapDestination extends NMTrapDestinationElement
    implements NWSnmpEventInterface
{
  private static Logger s_logger =
      Logger.getLogger(NMRmon2TrapDestination.class.getName());

  protected static final int STATE_NONE                   = 0;
  protected static final int STATE_SET_CHECKING_CONFIG    = 1;
  protected static final int STATE_SET_GETTING_INDEX      = 2;
  protected static final int STATE_CLEAR_CHECKING_CONFIG  = 3;


  protected static final String INDEX             = "trapDestIndex";
  protected static final String COMMUNITY         = "trapDestCommunity";
  protected static final String PROTOCOL          = "trapDestProtocol";
  protected static final String ADDRESS           = "trapDestAddress";
  protected static final String OWNER             = "trapDestOwner";
  protected static final String STATUS            = "trapDestStatus";

  /**
   * These bounds limit the scan in findUnusedIndex, so finding one new row can take up to 65535
   * status lookups.
   */
  protected static final int INDEX_FIRST = 1;
  protected static final int INDEX_LAST  = 65535;

  protected static final String PROTOCOL_IP              = "1";
  protected static final String STATUS_ACTIVE            = "active";
  protected static final String STATUS_NOT_IN_SERVICE    = "2";
  protected static final String STATUS_CREATE_AND_GO     = "4";
  protected static final String STATUS_DESTROY           = "6";

  /**
   * The port is appended to the local IPv4 address in getLocalAddress, so rows match on address
   * and port together.
   */
  protected static final int SNMP_TRAP_PORT = 162;


  /**
   *  Creates the NMRmon2TrapDestination sequence.
   *  <p>
   *  The sequence follows these steps:<ol>
   *  <li>Method is called with the targetObj and targetInfo parameters.
   *  Create the client.
   *  <li>Fetch items from the trap destination table.  If an active trap
   *  destination with this host's address (and our owner string) already
   *  exists, send an event and finish.
   *  <li>If no entry is found, fetch the status column to find a free index
   *  and send a set request to create a new entry.</ol>
   *  @param targetObj  The object to send the event to.
   *  @param targetData The context data to store in class NMTrapDestinationClient.
   *  @param queue The command queue making this request.
   */
  public void setTrapDestination(NMTrapDestinationEventInterface targetObj,
      Object targetData,
      CMCommandQueue queue)
  {
    //find an entry in trap destination table with our owner string
    NMTrapDestinationClient client =
        new NMTrapDestinationClient(targetObj, targetData, queue);
    // All three columns are fetched in one request because findTrapDestinationRow reads address,
    // status and owner for each row.
    NWRequest req = createRequest();
    req.addAttribute(ADDRESS, -1, "0", null, 0);
    req.addAttribute(OWNER,   -1, "0", null, 0);
    req.addAttribute(STATUS,  -1, "0", null, 0);

    // The state must be set before the async call, since handleSnmpEvent dispatches on it.
    client.setState(STATE_SET_CHECKING_CONFIG);
    getDataAsync(req, this, client);
  }


  public void clearTrapDestination(NMTrapDestinationEventInterface targetObj,
      Object targetData,
      CMCommandQueue queue)
  {
    NMTrapDestinationClient client =
        new NMTrapDestinationClient(targetObj, targetData, queue);

    NWRequest req = createRequest();
    req.addAttribute(ADDRESS, -1, "0", null,0);
    req.addAttribute(OWNER,   -1, "0", null,0);
    req.addAttribute(STATUS,  -1, "0", null,0);

    // Clearing reads the same columns as setting; only the state decides what handleSnmpEvent does
    // with the reply.
    client.setState(STATE_CLEAR_CHECKING_CONFIG);
    getDataAsync(req,this, client);
  }


  /**
   *  Handle the event sent by Network layer on completion of get or set request.
   */
  public void handleSnmpEvent(NWSnmpEvent event)
  {
    NMTrapDestinationClient client = (NMTrapDestinationClient)event.getData();
    NWRequest req = event.getRequest();

    // This is checked before the state switch, so a failed get in any state ends the sequence with
    // event 3.
    if (req.getRequestIsInError()) 
    {
      client.sendEvent(3);
      return;
    }

    switch (client.getState()) 
    {
      case STATE_SET_CHECKING_CONFIG:
          // When owner strings are not unique, as in Switch3800TrapDestination, the owner check is
          // skipped. A row with our address then yields event 1, not 0.
          if (isOwnerStringUnique() && (this.findTrapDestinationRow(req, true) != null) ) 
          {
                // The check with the owner string passed
            client.sendEvent(0);
          }
          else 
          {
            // Find an entry for this IP address
            if(this.findTrapDestinationRow(req, false) != null)
            {
              // An entry for this address exists without our owner string
              client.sendEvent(1);
            }
            else
            {
              // No entry with either the owner string or ip
              // address found in table; get trap dest table index
              // to use for new row
              req = createRequest();
              // Only the status column is needed, because findUnusedIndex treats an index with no
              // status value as free.
              req.addAttribute(STATUS, -1, "0", null,0);
              client.setState(STATE_SET_GETTING_INDEX);
              getDataAsync(req, this, client);
            }
          }
          break;

      case STATE_SET_GETTING_INDEX:
        // null means indexes 1 to 65535 all have a status value; the client then gets event 4.
        String freeIndex = findUnusedIndex(req);
        if (freeIndex != null)
          addTrapDestinationRow(client, freeIndex);
        else
          client.sendEvent(4);
        break;

      case STATE_CLEAR_CHECKING_CONFIG:
        // Only a row carrying our owner string is destroyed. With no such row, the clear counts as
        // done (event 0).
        String ind = findTrapDestinationRow(req, true);
        if (ind != null)
        {
          String index = ind;
          removeTrapDestinationRow(client, index);
        }
        else
        {
          client.sendEvent(0);
        }
        break;

      // An unknown state is only logged; the client receives no event.
      default:
        if (s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR, "Invalid state");
    }
  }


  /**
   *  Find the active trap destination row with the local address and,
   *  optionally, our owner string.
   *  @param req The request to search through
   *  @param checkOwnerString If true, check the owner string; else don't.
   *  @return index of item found, or null if not found.
   */
  protected String findTrapDestinationRow(NWRequest req,
                                boolean checkOwnerString)
  {
    String result = null;
    String index = "";
    NWValueInfo valueInfo = new NWValueInfo();
    // Starting from "" walks the address column row by row. The first matching row wins and later
    // duplicates are ignored.
    while(req.nextValue(ADDRESS, 0, index, valueInfo))
    {
      index = valueInfo.getIndex();

      // Addresses are compared after trimming, in the dash-separated hex form built by
      // getLocalAddress.
      if (!valueInfo.getValue().trim().equals(getLocalAddress()))
        continue;

      req.getValue(STATUS, 0, index, valueInfo);
      // Rows not reported as "active" are skipped, so an inactive row with our address is neither
      // reused nor destroyed.
      if (!valueInfo.getValue().equals(STATUS_ACTIVE))
        continue;

      if (checkOwnerString == true)
      {
        req.getValue(OWNER, 0, index, valueInfo);
        String s2 = valueInfo.getValue();
        // Only the prefix has to match, so any owner value starting with it counts as ours. A null
        // owner never matches.
        String ownerString = new OwnerString().getPrefix();

        if (s2 != null && s2.startsWith(ownerString))
        {
          result = index;
          break;
        }
      }
      else
      {
        result = index;
        break;
      }
    }
    return result;
  }


  /**
   *  Returns the first unused index in the table (the first index whose
   *  item does not exist (status entry not found)).
   *  @param req Request to search through
   *  @return String the first unused index, or null if not found.
   */
  protected String findUnusedIndex(NWRequest req)
  {
    NWValueInfo valueInfo = new NWValueInfo();
    String freeIndex = null;
    for(int i=INDEX_FIRST; i<=INDEX_LAST;++i)
    {
      String index = Integer.toString(i);
      // getValue returning false means the index has no status, and that index is taken as unused.
      if (!req.getValue(STATUS, 0, index, valueInfo))
      {
        freeIndex = index;
        break;
      }
    }
    return freeIndex;
  }


  /**
   *  Send a set request to add a new entry to the table.
   *  @param client The client object which includes a command queue.
   *  @param index  The index of the new entry.
   */
  protected void addTrapDestinationRow(NMTrapDestinationClient client, String index)
  {
    // The community is sent in the hex form built by stringToHexString.
    String community = stringToHexString("monitor");
    String owner = makeOwnerString();

    NWRequest req = createRequest();
    req.addAttribute(ADDRESS, 0, index, getLocalAddress(), 0);
    req.addAttribute(COMMUNITY, 0, index, community, 0);
    req.addAttribute(PROTOCOL, 0, index, PROTOCOL_IP, 0);
    req.addAttribute(OWNER, 0, index, owner, 0);
    // The row is created with STATUS_CREATE_AND_GO in the same set request as its other columns.
    req.addAttribute(STATUS, 0, index, STATUS_CREATE_AND_GO, 0);

    // The state is STATE_NONE because the set reply goes to SetRequestCBHandler, not
    // handleSnmpEvent.
    client.setState(STATE_NONE);
    setDataAsync(req,
                 new NMTrapDestinationElement.SetRequestCBHandler(), client);
  }


  /**
   *  Remove a row from the table (clear the trap dest).
   *  @param client The client object which includes a command queue.
   *  @param index  The index of the item to clear.
   */
  protected void removeTrapDestinationRow(NMTrapDestinationClient client,
                                          String index) 
  {
    NWRequest req = createRequest();
    // Destroying needs only the status column set to STATUS_DESTROY.
    req.addAttribute(STATUS, 0, index, STATUS_DESTROY, 0);

    client.setState(STATE_NONE);
    setDataAsync(req,
        new NMTrapDestinationElement.SetRequestCBHandler(), client);
  }

//  virtual
  protected String makeOwnerString ()
  {
    String ownerStr = new OwnerString().toString();
    return (ownerStr);
  }

//virtual
  protected boolean isOwnerStringUnique() { return true; }

  /**
   *  Returns the local IP address and SNMP trap port as dash-separated
   *  hex octets.
   */
  //virtual
  protected String getLocalAddress()
  {
      long ipAndPort = ((m_localInfo.getIpAddress().getAsInt()) & 0x0ffffffffL);
      // The address takes the upper 32 bits and the port the lower 16, giving 48 bits, which is 12
      // hex digits.
      ipAndPort = (ipAndPort << 16) | (long)SNMP_TRAP_PORT;
      String hexIPAndPort = toPaddedHexString(ipAndPort, 12);
      StringBuffer buffer = new StringBuffer();
      for ( int i=0, k=0; i< hexIPAndPort.length(); i++)
      {
          char c = hexIPAndPort.charAt(i);
          buffer.append(c);
          if ( k % 2 == 1 && k+1 < hexIPAndPort.length() )
             buffer.append('-');
          k++;
      }
      return buffer.toString();
  }
}
