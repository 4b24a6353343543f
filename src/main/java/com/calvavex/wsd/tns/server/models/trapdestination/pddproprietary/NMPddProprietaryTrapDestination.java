package com.calvavex.wsd.tns.server.models.trapdestination.pddproprietary;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationClient;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationElement;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationEventInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Class that implements the proprietary trap destination model used by PDD devices.
*/
public class NMPddProprietaryTrapDestination extends NMTrapDestinationElement
implements NWSnmpEventInterface
{
    static Class pddProprietaryClass;

    /**
     * The logger is named after this class. loadClass turns a ClassNotFoundException into a
     * NoClassDefFoundError, which fails class initialisation.
     */
    private static Logger s_logger = Logger.getLogger((pddProprietaryClass == null ? (pddProprietaryClass = loadClass("com.calvavex.wsd.tns.server.models.trapdestination.pddproprietary.NMPddProprietaryTrapDestination")) : pddProprietaryClass).getName());

    /**
     * Each state names the step whose reply handleSnmpEvent expects next. STATE_NONE marks a
     * client whose reply goes to SetRequestCBHandler.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SET_CHECKING_CONFIG = 1;
    private static final int STATE_SET_GETTING_INDEX = 2;
    private static final int STATE_CLEAR_CHECKING_CONFIG = 3;

    private static final String NEXT_FREE_INDEX = "snmpTrapNextFreeIndex";
    private static final String INDEX = "snmpTrapIndex";
    private static final String DESTINATION = "snmpTrapDestination";
    private static final String PROTOCOL = "snmpTrapProtocol";
    private static final String COMMUNITY = "snmpTrapCommunity";
    private static final String CATEGORY = "snmpTrapCategory";
    private static final String THROTTLE = "snmpTrapThrottle";
    private static final String ROW_STATUS = "snmpTrapRowStatus";

    /**
     * Written unchanged as the category of every new row.
     */
    private static final String CATEGORY_ALL = "ffffffff";
    private static final String THROTTLE_DEFAULT = "100";

    /**
     * SNMPv2 RowStatus values: 4 creates the row and activates it in the same set, so all its
     * columns must be in that set. 6 deletes the row.
     */
    private static final String ROW_STATUS_CREATE_AND_GO = "4";
    private static final String ROW_STATUS_DESTROY = "6";

    // properties file definitions
    private static final String PROPERTIES_NAME =
        "com.calvavex.wsd.tns.server.models.trapdestination.pddproprietary.PddProprietary";
    private static final String PROPERTY_THROTTLE = "TrapThrottleTime";
    /**
     * Stays 100 unless the properties file holds a TrapThrottleTime that parses as an int.
     */
    private static String s_trapThrottle = THROTTLE_DEFAULT;

    static
    {
        try
        {
            ResourceHandler rb = ResourceHandler.getResourceHandler(PROPERTIES_NAME);

            // A missing bundle or key, reported by MissingResourceException, leaves the default.
            String propVal = rb.getString(PROPERTY_THROTTLE);
            try
            {
                // The parse only checks the text; the original string is what gets stored.
                // Example: "0100" is kept as "0100", and "-5" is accepted.
                Integer.parseInt(propVal);
                s_trapThrottle = propVal;
            }
            catch (NumberFormatException e)
            {
            }
        }
        catch (MissingResourceException e)
        {
        }
    }


    /**
     * Set the trap destination if one doesn't already exist.
     * A trap destination already exist if a row is found with the same destination IP.
     *
     * @param  targetObj    target event interface
     * @param  targetData   object passed as event when event fires
     * @param  queue        command queue that target object is using
     */
    public void setTrapDestination(NMTrapDestinationEventInterface targetObj, Object targetData,
                                   CMCommandQueue queue)
    {
        NMTrapDestinationClient client =
            new NMTrapDestinationClient(targetObj, targetData, queue);
        NWRequest req = createRequest();

        // This fetch feeds findTrapDestinationRow, which walks the destination values in the
        // reply.
        req.addAttribute(DESTINATION, -1,
                         "0", null, 0);

        // The state must be set before the asynchronous get so handleSnmpEvent routes the reply to
        // the set branch.
        client.setState(STATE_SET_CHECKING_CONFIG);
        getDataAsync(req, this, client);
    }


    /**
     * Clear the trap destination if one exists.
     * A trap destination already exist if a row is found with the same destination IP.
     *
     * @param  targetObj    target event interface
     * @param  targetData   object passed as event when event fires
     * @param  queue        command queue that target object is using
     */
    public void clearTrapDestination(NMTrapDestinationEventInterface targetObj, Object targetData,
                                     CMCommandQueue queue)
    {
        NMTrapDestinationClient client =
            new NMTrapDestinationClient(targetObj, targetData, queue);
        NWRequest req = createRequest();

        req.addAttribute(DESTINATION, -1,
                         "0", null, 0);

        // Set and clear send the same first request. Only this state tells handleSnmpEvent which
        // of them the reply belongs to.
        client.setState(STATE_CLEAR_CHECKING_CONFIG);
        getDataAsync(req, this, client);
    }


    /**
     * Handle the asynchronous snmp events.
     *
     * @param  event  snmp event containing the event response
     */
    public void handleSnmpEvent(NWSnmpEvent event)
    {
        // The client passed as data to getDataAsync comes back here with the reply.
        NMTrapDestinationClient client = (NMTrapDestinationClient)event.getData();
        NWRequest req = event.getRequest();
        NWValueInfo valueInfo;
        String index;

        if (!req.getRequestIsInError())
        {
            switch (client.getState())
            {
                case STATE_SET_CHECKING_CONFIG:
                    // check if a trap destination row already exists for manager to be configured
                    if (findTrapDestinationRow(req) == null)
                    {
                        // need to add a new row
                        req = createRequest();

                        req.addAttribute(NEXT_FREE_INDEX, 0, "0", null, 0);
                        client.setState(STATE_SET_GETTING_INDEX);
                        getDataAsync(req, this, client);
                    }
                    else
                    {
                        // A row for this manager already exists, so nothing is written and result
                        // 1 is reported.
                        client.sendEvent(1);
                    }
                    break;

                case STATE_SET_GETTING_INDEX:
                    // found free index, use it to add row
                    valueInfo = new NWValueInfo();
                    if (req.getValue(NEXT_FREE_INDEX, 0, "0", valueInfo))
                    {
                        if (valueInfo.getRawValue() != null)
                        {
                            int indexTemp =
                                ((NWInteger)valueInfo.getRawValue()).getInt();
                            // A free index of 0 means the table has no room, reported as result 4.
                            if (indexTemp != 0)
                            {
                                // got free row, now persist entry
                                addTrapDestinationRow(client, indexTemp);
                            }
                            else
                            {
                                // no free rows left
                                client.sendEvent(4);
                            }
                        }
                        else
                        {
                            // failed to get free row
                            client.sendEvent(3);
                        }
                    }
                    else
                    {
                        // failed to get free row
                        client.sendEvent(3);
                    }
                    break;

                case STATE_CLEAR_CHECKING_CONFIG:
                    // remove a trap destination if it exists for manager
                    index = findTrapDestinationRow(req);
                    if (index != null)
                    {
                        // Only the first matching row is destroyed.
                        removeTrapDestinationRow(client, index);
                    }
                    else
                    {
                        // With no row for this manager, nothing is written and result 0 is
                        // reported.
                        client.sendEvent(0);
                    }
                    break;

                // Any other state, STATE_NONE included, is only logged.
                default:
                    // invalid state
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR, "Invalid state");
                    }
                    break;
            }
        }
        else
        {
            // A request error is reported as result 3 in every state.
            client.sendEvent(3);
        }
    }


    /**
     * Returns the trap destination table index.
     *
     * @param  req  snmp request
     * @return      trap destination table index
     */
    private String findTrapDestinationRow(NWRequest req)
    {
        String result = null;
        // The match is an exact comparison of the manager address text with each destination
        // value.
        String mgr = m_localInfo.getIpAddress().toString();

        NWValueInfo valueInfo = new NWValueInfo();
        // An empty index starts the walk at the first row, and each found index leads to the next
        // row.
        String index = "";

        // look for one whose destination matches the specified manager
        while (req.nextValue(DESTINATION, 0, index, valueInfo))
        {
            index = valueInfo.getIndex();
            if (valueInfo.getValue().equals(mgr))
            {
                result = index;
                break;
            }
        }

        // Null when no row matches. If several rows match, the first one found is returned.
        return result;
    }


    /**
     * Add a trap destination entry for the local manager stored in m_localInfo.
     *
     * @param  client  client object
     * @param  index   index to use for new row
     */
    private void addTrapDestinationRow(NMTrapDestinationClient client, int index)
    {
        String strIndex = Integer.toString(index);
        NWRequest req = createRequest();

        // All columns and the createAndGo status are sent in one set request, so the row is
        // created with its values in a single step.
        req.addAttribute(DESTINATION, 0, strIndex, m_localInfo.getIpAddress().toString(), 0);
        // Every new row uses the fixed community "monitor".
        req.addAttribute(COMMUNITY, 0, strIndex, "monitor", 0);
        req.addAttribute(CATEGORY, 0, strIndex, CATEGORY_ALL, 0);
        req.addAttribute(THROTTLE, 0, strIndex, s_trapThrottle, 0);
        req.addAttribute(ROW_STATUS, 0, strIndex, ROW_STATUS_CREATE_AND_GO, 0);

        // STATE_NONE because the reply goes to SetRequestCBHandler; handleSnmpEvent does not see
        // it.
        client.setState(STATE_NONE);
        setDataAsync(req, new SetRequestCBHandler(), client);
    }


    /**
     * Remove a trap destination table row.
     *
     * @param  client  client object
     * @param  index   row index
     */
    private void removeTrapDestinationRow(NMTrapDestinationClient client, String index)
    {
        NWRequest req = createRequest();

        // Only the status column is written. Destroy removes the whole row.
        req.addAttribute(ROW_STATUS, 0, index, ROW_STATUS_DESTROY, 0);

        client.setState(STATE_NONE);
        setDataAsync(req, new SetRequestCBHandler(), client);
    }

        /**
         * Used only to name the logger at class initialisation. The lookup failure is rethrown as
         * an Error.
         */
        static Class loadClass(String className){
            try {
            return Class.forName(className);
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
