package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.controller.CRController;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

//
//
//////////////////////////////////////////////////////////////////

/**
 *  Builds lists of simple element types.
 *  The element directory name is looked up in the inventory file
 *  using the SysObjectID of the node.
 */
public class NMSimpleElementSubFactory extends NMElementSubFactory
    implements CMEventInterface
{
    private static Logger s_logger =
        Logger.getLogger(NMSimpleElementSubFactory.class.getName());


    //
    //  PROPERTIES
    ////////////////////////////////////////////////////////////////

    /** For callbacks */
    protected CMCommandQueue m_cbQueue;

    /** Name of the NMSimpleElementSubFactory directory */
    static final String SUBFACTORY_DIRNAME = "NMSimpleElementSubFactory";
    /** Name of the NMSimpleElementSubFactory inventory file */
    static final String SUBFACTORY_INVFILE = "NMSimpleElementSubFactory.fiv";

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
    public NMSimpleElementSubFactory()
        throws  FileNotFoundException, IOException, NMInvSyntaxException
    {
        // The superclass reads the inventory file here, so the declared file and parse exceptions
        // can come from this call.
        super(SUBFACTORY_DIRNAME, SUBFACTORY_INVFILE);

        // callback queue from Controller
        CRController cr = CRController.getController();
        m_cbQueue = cr.getSystemQueue();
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

        // issue callback to dispatcher queue
        CMEvent event = new CMEvent(this, m_cbQueue);
        // The result is always delivered later through handleCommand on the system queue, never
        // within this call.
        event.execute();
    }

    /**
     *  Called to notify service caller of result of population
     *
     *  @param  sysDescr    the value looked up in the inventory file
     */
    private void notifyCaller(String sysDescr)
    {
        // create new lists
        Vector dirList = new Vector();
        Vector indexList = new Vector();
        Vector mgmtIpList = new Vector();

        // The argument is the node's SysObjectID, which handleCommand supplies.
        if (sysDescr != null)
        {
            // check for a match between SysObjectID and Supported DirNames
            String elementDirName = m_invFile.getInventoryValue(sysDescr);
            // On success there is exactly one group. It uses the wildcard index "*" and the node's
            // first IP address as its management IP.
            if (elementDirName != null)
            {
                // new list of dir names
                dirList.addElement(elementDirName);
                // new list of indexes
                Vector indexes = new Vector();
                indexList.addElement(indexes);
                // add unit index
                indexes.addElement("*");
                // add management IP address
                mgmtIpList.addElement(m_currNodeInfo.getIpAddressAt(0).toString());
            }
            else
            {
                // error: sysDescr not supported (i.e., no model directory)
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                        new StringBuffer()
                            .append("Device not supported, no match with sysDescr (")
                            .append(sysDescr)
                            .append(") in Inventory File ")
                            .append(SUBFACTORY_INVFILE)
                            .append(" for device ")
                            .append(m_currNodeInfo.getName())
                            .append(".")
                            .toString());
                }
                // State 4 is set when the value has no inventory entry.
                m_factoryState = ERR_NOT_SUPPORTED;
            }
        }
        else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR,
                    new StringBuffer()
                        .append("Failed to get sysDescr for ")
                        .append(m_currNodeInfo.getName())
                        .toString());
            }
            // State 2 is set when no value was available for the node.
            m_factoryState = ERR_TIMEOUT;
        }
        // The caller is always notified. On either error the lists are empty.
        this.handleGetUnitIndexesResponse(dirList, indexList, mgmtIpList);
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
        // look up the SysObjectID in the inventory file
        this.notifyCaller(m_currNodeInfo.getSysObjectID());
    }

}
