package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//
//
//////////////////////////////////////////////////////////////////

/**
 *  Builds lists of stackable switch element types.
 *  Element directory names are looked up in the inventory file
 *  using the stack unit types read from the database or the network.
 */
public class NMSMAElementSubFactory extends NMElementSubFactory
    implements CMEventInterface, NWSnmpEventInterface
{
    /**
     * One logger is shared by all instances of this class.
     */
    private static Logger s_logger =
        Logger.getLogger(NMSMAElementSubFactory.class.getName());


    //
    //  PROPERTIES
    ////////////////////////////////////////////////////////////////

    /** Network access interface */
    protected NWNetworkAccessInterface m_networkIf;
    /** The name of the MIB */
    protected String m_mibName;
    /** For callbacks */
    protected CMCommandQueue m_cbQueue;

    /** Name of the NMSMAElementSubFactory directory */
    static final String SUBFACTORY_DIRNAME = "NMSMAElementSubFactory";
    /** Name of the NMSMAElementSubFactory inventory file */
    static final String SUBFACTORY_INVFILE = "NMSMAElementSubFactory.fiv";
    /** MIB variable that reads the stack unit types */
    static final String SUBFACTORY_ATTR = "stackUnitType";

    /** The vector of unit directories */
    protected Vector m_dirList;
    /** The vector of unit indexes */
    protected Vector m_indexList;
    /** The vector of management IP addresses */
    protected Vector m_mgmtIpList;


    //
    //  CONSTRUCTION
    ////////////////////////////////////////////////////////////////


    /**
     *  Constructor
     *
     *  @exception FileNotFoundException    Thrown if the file is not found
     *  @exception IOException              Thrown if the file has an IO error
     *  @exception NMInvSyntaxException     Thrown if the file cannot be parsed
     */
    public NMSMAElementSubFactory()
        throws  FileNotFoundException, IOException, NMInvSyntaxException
    {
        // The superclass reads the inventory file here, so the declared file and parse exceptions
        // can come from this call.
        super(SUBFACTORY_DIRNAME, SUBFACTORY_INVFILE);

        // callback queue from Controller
        CRController cr = CRController.getController();
        // Both the network replies and the local command events come back through this system
        // queue.
        m_cbQueue = cr.getSystemQueue();

        // network interface
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // The component is looked up by class name and cast, so the registered component must
        // implement NWNetworkAccessInterface.
        m_networkIf = (NWNetworkAccessInterface) 
                      cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
        // mib name
        m_mibName = "default";
    }


    //
    //  OPERATIONS
    ////////////////////////////////////////////////////////////////

    /**
     *  Called to get the list of units objects managed by this
     *  subfactory.
     */
    protected void getUnitIndexes()
    {
        // With network access off, a command event is queued instead, and handleCommand reads the
        // unit types from the database.
        if (m_bNwAccessEnabled)
        {
            // Create request to get the stackable switch unit types
            NWRequest subfacAttrReq = createRequest();
            subfacAttrReq.addAttribute(SUBFACTORY_ATTR, -1, "0", null, 0);
            // send it out
            m_networkIf.get(null, this, m_cbQueue, subfacAttrReq, null);
        }
        else
        {
            // issue callback to dispatcher queue
            CMEvent event = new CMEvent(this, m_cbQueue);
            // The result is delivered later, when the queue dispatches handleCommand, not within
            // this call.
            event.execute();
        }
    }

    /**
      *  Called in response to the getUnitIndexes request which got the
      *  unit types for the stackable switch.
      */
    public void getStackUnitTypeCallBack (NWRequest req, Object instanceInfo)
    {
        if (req != null)
        {
            req.debugPrint (null, -2);
        }
        // create new lists
        m_dirList = new Vector();
        // The three lists are parallel. Position i in each holds the directory name, the Vector of
        // unit indexes and the management IP for one group.
        m_indexList = new Vector();
        m_mgmtIpList = new Vector();

        // On a failed request the lists stay empty, but handleGetUnitIndexesResponse is still
        // called below.
        if (req != null && ! req.getRequestIsInError())
        {
            // cycle thru all values
            NWValueInfo valInfo = new NWValueInfo ();
            // Each returned index is passed back into the next call, so iteration starts from the
            // empty index.
            String index = "";
            while ( req.nextGoodValue(SUBFACTORY_ATTR, 0, index, valInfo) )
            {
                // check for a match between the stack unit type and supported DirNames
                String elementDirName = m_invFile.getInventoryValue(valInfo.getValue());
                // The index is updated before the entry is added or logged, so both use the
                // current unit's index.
                index = valInfo.getIndex();
                if (elementDirName != null)
                {
                    // add new dir info
                    this.addDirEntry(elementDirName, index, "");
                }
                else
                {
                    // error: index not supported (i.e., no model directory)
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.log(Level.ERROR,
                            new StringBuffer()
                                .append("Module ")
                                .append(index)
                                .append(" not supported, no match with systackUnitType=")
                                .append(valInfo.getValue())
                                .append(" in Inventory File ")
                                .append(SUBFACTORY_INVFILE)
                                .append(" for device ")
                                .append(m_currNodeInfo.getName())
                                .append(".")
                                .toString());
                    }
                    // State 4 is set when a unit type has no inventory entry. The loop goes on, so
                    // supported units are still listed.
                    m_factoryState = ERR_NOT_SUPPORTED;
                }
            }
        }
        else
        {
            // error: request had errors
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR,
                    new StringBuffer()
                        .append("Failed to get stackUnitTypes for ")
                        .append(m_currNodeInfo.getName())
                        .append(" with the configured community string.")
                        .toString());
            }
            // State 2 is set when the whole request failed.
            m_factoryState = ERR_TIMEOUT;
        }
        // The caller always gets the lists, which may be empty or partial alongside the state set
        // above.
        this.handleGetUnitIndexesResponse(m_dirList, m_indexList, m_mgmtIpList);
    }

    /**
     *  Adds a new unit directory entry
     *
     *  @param  elementDirName  the directory name
     *  @param  index           the new index
     *  @param  mgmtIp          the management IP address
     */
    private void addDirEntry(String elementDirName, String index, String mgmtIp)
    {
        // see if name is in list
        boolean bFound = false;
        // Entries are grouped by the pair of directory name and management IP. A matching pair
        // gets the index appended, and anything else starts a new group. For example, units "1"
        // and "3" of the same type with IP "" give dirList [A], indexList [[1, 3]] and mgmtIpList
        // [""]. The network path always passes "", so there the grouping is by directory name
        // only.
        for (int i = 0; i < m_dirList.size(); i++)
        {
            // compare element name
            if (((String)m_dirList.elementAt(i)).equals(elementDirName))
            {
                // compare management IP address
                String currMgmtIp = (String)m_mgmtIpList.elementAt(i);
                if (mgmtIp.equals(currMgmtIp))
                {
                    bFound = true;
                    // index list
                    Vector indexes = (Vector)m_indexList.elementAt(i);
                    indexes.addElement(index);
                    // done!
                    break;
                }
            }
        }
        if (!bFound)
        {
            // new list of dir names
            m_dirList.addElement(elementDirName);
            // new list of indexes
            Vector indexes = new Vector();
            // add element directory name
            m_indexList.addElement(indexes);
            // add unit index
            indexes.addElement(index);
            // add management IP address
            m_mgmtIpList.addElement(mgmtIp);
        }
    }

    /**
     *  Obtains stackunit types from TNS Database for a multimanagement element.
     *  If the information is not available, it gets it from the Network.
     */
    private void getStackUnitTypesFromDb()
    {
        boolean bDbContainsNode = false;

        // if we have a DB, retrieve its data
        if (m_db != null)
        {
            // get all units resident on the node
            Vector unitIds = m_db.getUnitsOnNode((DRNodeID)m_currNodeInfo.getId());
            // An empty unit list leaves bDbContainsNode false, which sends the lookup to the
            // network below.
            if (unitIds != null)
            {
                // initialize lists
                m_dirList = new Vector();
                m_indexList = new Vector();
                m_mgmtIpList = new Vector();
                // lets see if reasonable info
                while (unitIds.size() > 0)
                {
                    bDbContainsNode = true;
                    // get the next unit info
                    DRUnitInfo unitInfo = m_db.getUnit((DRUnitID)unitIds.elementAt(0));
                    // parse sizing data
                    String sizingData = unitInfo.getSizingData();
                    // StringTokenizer skips empty tokens, so "a$$b" gives two tokens, and later
                    // fields shift down one position.
                    StringTokenizer tok =  new StringTokenizer(sizingData, "$");
                    // create an array out of the "$" separated string
                    // set number of tokens in the given string
                    int num = tok.countTokens();
                    // With an empty sizing string this array has length 0, and the unit is still
                    // added with directory name "".
                    String[] elem = new String[num];
                    // Pull the words off the sizing string
                    int i = 0;
                    while (tok.hasMoreElements())
                    {
                        // assign the next token to the next element
                        elem[i] = (String)tok.nextElement();
                        i++;
                    }
                    // obtain unit directory name if present
                    String elementDirName = "";
                    String mgmtIp = "";
                    if (elem.length > 0)
                    {
                        // Only the text after the last '/' is kept. When there is no '/',
                        // lastIndexOf gives -1 and the whole token is used. For example,
                        // "x/y/dirA$t$ipA" gives directory "dirA" and management IP "ipA".
                        elementDirName = elem[0].substring(elem[0].lastIndexOf('/') + 1);
                        if (elem.length > 2)
                        {
                            // get the management IP address
                            mgmtIp = elem[2];
                        }
                    }
                    // add element directory name
                    this.addDirEntry(elementDirName, unitInfo.getIndex(), mgmtIp);
                    // remove the unit from this list
                    unitIds.removeElementAt(0);
                }
            }
        }

        // Network access must be turned on first. Otherwise getUnitIndexes would queue another
        // command event that leads straight back here.
        if (! bDbContainsNode)
        {
            // DB is not aware of the node... gotta get info from network
            // turn on network access
            m_bNwAccessEnabled = true;
            // now get unit indexes
            this.getUnitIndexes();
        }
        else
        {
            // return information
            this.handleGetUnitIndexesResponse(m_dirList, m_indexList, m_mgmtIpList);
        }
    }

    /**
     *  Creates a request with default access mode.
     *
     *  @return a request
     */
    public NWRequest createRequest()
    {
        // Create request
        return new NWRequest(m_mibName, m_currNodeInfo);
    }


    //
    //  CALLBACKS
    ////////////////////////////////////////////////////////////////

    /**
     *  Called to process the items in the queue
     *
     *  @param  event   The command event
     */
    public void handleCommand(CMEvent event)
    {
        // get the stack unit types from the database
        this.getStackUnitTypesFromDb();
    }

    /**
     *  Callback used for handling the network response.
     *
     *  @param  event   the network event
     */
    public void handleSnmpEvent(NWSnmpEvent event)
    {
        // get request
        NWRequest req = event.getRequest();
        // got stackable types
        this.getStackUnitTypeCallBack(req, null);
    }

}
