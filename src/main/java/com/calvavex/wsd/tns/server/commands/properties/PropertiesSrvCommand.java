package com.calvavex.wsd.tns.server.commands.properties;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The PropertiesSrvCommand  is a Server Command Class for
 * dealing with setting and getting properties from units.
 */

public class PropertiesSrvCommand extends ServerCommand implements PropertiesInterface, NMNodeModelFactoryEventInterface
{
    //
    // Private Class Data members.
    //

    /**
     * s_logger - the logger.
     */
    private static Logger s_logger =
        Logger.getLogger(PropertiesSrvCommand.class.getName());

	/**
	 * Request state (m_cbObj, m_type, m_macInfo, m_nodeInfo) lives in fields that each public call
	 * overwrites. An instance therefore serves one request at a time, and runCommand and the model
	 * callback both read that state.
	 */
	ServerEventHandler m_cbObj;

    //
    // Here we allow definitions indicating what types
    // of operations are being performed.
    //

    /** Get the unit index. */
    public static final int GET_UNIT_INDEX = 1;
    /**
     * Selects doUpdateUnitCommunityStrings in runCommand and processUpdateUnitCommunityStrings in
     * handleGetNodeModelEvent.
     */
    public static final int UPDATE_UNIT_COMMUNITY_STRINGS = 2;

    /** The type of command we're currently dealing with. */
    protected int m_type;

    //
    // These members convert the ServerCommand
    // into the specific execution we are dealing with.
    //

    /** The database interface (to effect database interactions). */
    private DBDatabaseAccessInterface m_db = null;

    /** The model interface */
    private NMNodeModelFactoryInterface m_nmf = null;

    /** The CMCommandQueue we put onto when we are ready to process. */
    private CMCommandQueue m_q = null;

    /** The ComponentFactory interface */
    private CFComponentFactory m_cf = null;

    /** The macs. */
    private Vector m_macInfo;

    /** The nodeInfo. */
    private DRNodeInfo m_nodeInfo;

    /**
     * PropertiesSrvCommand.
     *
     * Class 0-arg constructor.
     */
    public PropertiesSrvCommand()
    {
        // we must get the componentfactory!

        m_cf = CFComponentFactory.getComponentFactory();
        // Without a component factory, the database, model factory and queue all stay null.
        if (null != m_cf)
        {
            //
            // set all of our necessary data members from our
            // trustworthy database accessor.
            //

            m_db = (DBDatabaseAccessInterface)m_cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",false);
            // Either component may come back null; m_nmf is checked before each use.
            m_nmf = (NMNodeModelFactoryInterface)m_cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory",false);
            m_q = m_cf.getQueue();
        }
        else
        {
            // Something terrible has happened - there is no component factory
            if (s_logger.isEnabledFor(Level.FATAL))
                s_logger.log(Level.ERROR, "Unable to properly initialise the PropertiesSrvCommand");
        }
    }

    /**
     * getUnitNumberFromMacAddress.
     *
     * Given a vector of MAC addresses, they will be parceled up and
     * a unit number will be resolved for each of them.
     *
     * @param macInfo the MAC addresses as a vector.
     * @param cbObj the ServerEventHandler interface.
     * @return ServerCmdResult the result of command execution.
     * @exception ServerException if something terrible happens. (it shouldn't).
     */
    public ServerCmdResult getUnitNumberFromMacAddress(Vector macInfo,
                                                       ServerEventHandler cbObj)
        throws ServerException
    {
        // Every field is set before execute(), because the later work reads the fields and not the
        // arguments.
        m_cbObj = cbObj;

        m_type = PropertiesSrvCommand.GET_UNIT_INDEX;
        m_macInfo = macInfo;
        execute();
        // Status 0 only means the request was taken; the real outcome, success or failure, goes to
        // cbObj.
        return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
    }

    public ServerCmdResult updateCommunityStringsForUnits(DRNodeInfo nodeInfo,
                                                          ServerEventHandler cbObj)
        throws ServerException
    {
        // The type must be set before execute() so that runCommand and the model callback pick the
        // community-string path.
        m_type = PropertiesSrvCommand.UPDATE_UNIT_COMMUNITY_STRINGS;

        m_nodeInfo = nodeInfo;
        m_cbObj = cbObj;

        execute();
        // As above, 0 reports acceptance only; the update result arrives through cbObj.
        return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }

    /**
     * runCommand
     *
     * Overrides the ServerCommand::runCommand method
     * and applies command specifics.
     */
    public void runCommand()
    {
        //
        // Determine the type of command we are executing.
        // Then execute such.
        //

        switch (m_type)
        {
            // The type set by the public call picks the work here. handleGetNodeModelEvent
            // switches on the same field to finish it.
            case GET_UNIT_INDEX:
                doGetUnitIndex();
                break;

            case UPDATE_UNIT_COMMUNITY_STRINGS:
                doUpdateUnitCommunityStrings();
                break;

            default:
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Invalid PropertiesSrvCommand type used.");
                break;
        }
    }

    private void doUpdateUnitCommunityStrings()
    {
        // With no model factory only an error is logged, and cbObj is never called back for this
        // request.
        if (m_nmf != null)
        {
             // get the model here
            m_nmf.getNodeModel(this, null, m_q, m_db, m_nodeInfo, false);
        }
        else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "NodeModelFactory is null");
        }
    }

    /**
     * doGetUnitIndex.
     *
     * This method performs execution of the Get Unit index
     * request.
     *
     * This method, will extract the node info from the database.
     */
    private void doGetUnitIndex()
    {
        // A null or empty vector is answered at once with an empty array and result 1.
        if (m_macInfo != null && !m_macInfo.isEmpty())
        {
            //
            // Create a sized array to receive unit indices. We are
            // just going to concentrate on one unit here - we can
            // receive the MIB as multi to a third party client.
            //

            String[] unitIndices = new String[m_macInfo.size()];

            // Only the first MAC address is resolved to a node, so the vector must hold at least
            // one entry. The whole vector is handed to the sizing interface later.
            DRMacAddressInfo mInfo =(DRMacAddressInfo)m_macInfo.elementAt(0);

            //
            // Extract from the database the NodeID that corresponds
            // to this MAC address.
            //

            DRNodeID nodeID = m_db.getNodeID(mInfo.getMacAddress());

            // An unknown MAC gets result 1 with an array sized to the input but holding only
            // nulls; for example, 3 MACs give three null entries.
            if (nodeID != null)
            {
                // When m_nmf is null nothing is sent back to cbObj.
                if (m_nmf != null)
                {
                     // get the model here
                    m_nmf.getNodeModel(this,
                                       null,
                                       m_q,
                                       m_db,
                                       m_db.getNodeInfo(nodeID),
                                       false);

                }
            }
            else
            {
                //
                // We create a PropertiesEvent
                // inserting the unit indices,
                // and also the ServerCmdResult. We
                // simply pass it via callback to the client.
                //
                PropertiesEvent pE = new PropertiesEvent(unitIndices,
                                                   new ServerCmdResult(ServerCmdResult.FAIL));
                try
                {
                    // A failed callback is only printed; the request ends either way.
                    m_cbObj.handleServerEvent(pE);
                }
                catch(ServerException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            //
            // We create a PropertiesEvent
            // inserting the unit indices,
            // and also the ServerCmdResult. We
            // simply pass it via callback to the client.
            //
            PropertiesEvent pE = new PropertiesEvent(new String[0],
                                               new ServerCmdResult(ServerCmdResult.FAIL));
            try
            {
                m_cbObj.handleServerEvent(pE);
            }
            catch(ServerException e)
            {
                e.printStackTrace();
            }
        }
    }

    // *** NMNodeModelFactory Event Handlers ***

    /**
     * handleGetNodeModelEvent
     *
     * Implements the NMNodeModelFactoryEventInterface for receiving
     * pre-prepared data from the factory requested earlier.
     *
     * @param event the event from the factory.
     */
    public void handleGetNodeModelEvent (NMGetNodeModelEvent event)
    {
        // Called when the node model factory answers. m_type still holds the type of the request
        // that asked for the model.
        switch (m_type)
        {
            case GET_UNIT_INDEX:
                processGetUnitIndex(event);
                break;

            case UPDATE_UNIT_COMMUNITY_STRINGS:
                processUpdateUnitCommunityStrings(event);
                break;

            default:
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Unrecognized command type: " + m_type);
                break;
        }
    }

    private void processUpdateUnitCommunityStrings(NMGetNodeModelEvent event)
    {
        PropertiesEvent pE;
        NMModel nodeModel = event.getNodeModel();

        // A null model and a model without a sizing interface both report result 1.
        if (nodeModel != null)
        {
            NMSizingInterface sizingInterface =
                (NMSizingInterface)nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface",null);

            if (sizingInterface != null)
            {
                // Result 0 is sent only after the community strings have been updated.
                sizingInterface.updateUnitCommunityStrings();
                pE = new PropertiesEvent(UPDATE_UNIT_COMMUNITY_STRINGS,
                                         new ServerCmdResult(ServerCmdResult.SUCCESS));
            }
            else
            {
                if (s_logger.isEnabledFor(Level.INFO))
                    s_logger.log(Level.INFO, "No sizing interface for the device");

                pE = new PropertiesEvent(UPDATE_UNIT_COMMUNITY_STRINGS,
                                         new ServerCmdResult(ServerCmdResult.FAIL));
            }
        }
        else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Null NodeModel retrieved");

            pE = new PropertiesEvent(UPDATE_UNIT_COMMUNITY_STRINGS,
                                     new ServerCmdResult(ServerCmdResult.FAIL));
        }

        // Every path above sets pE, so exactly one event goes to the client.
        try
        {
            m_cbObj.handleServerEvent(pE);
        }
        catch(ServerException se)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Unable to call back to client", se);
        }
    }

    /**
     * processGetUnitIndex
     *
     * Given an event from the NMNodeModelFactory,
     * process it accordingly.
     *
     * @param event the event from the factory.
     */
    private void processGetUnitIndex(NMGetNodeModelEvent event)
    {
        //
        // This event will hold the unit indices.
        //

        String[] unitIndices = null;

        //
        // Create a sized array to receive unit indices. We are
        // just going to concentrate on one unit here - we can
        // receive the MIB as multi to a third party client.
        //

        unitIndices = new String[m_macInfo.size()];

        //
        // The sizing interface of the node model.
        //

        NMSizingInterface sizingIf;

        //
        // The node model that comes from the factory.
        //

        NMModel nodeModel = event.getNodeModel();

        // Each failing branch sends the pre-sized array of nulls, one slot per MAC, with result 1.
        if (nodeModel != null)
        {
            // retrieve the unit index
            sizingIf = (NMSizingInterface)nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface",null);

            if (sizingIf != null)
            {
                // Replaces the pre-sized array; the array's length is whatever this call returns,
                // not necessarily the MAC count.
                unitIndices = sizingIf.getUnitNumberFromMACAddress(m_macInfo);

                //
                // We create a PropertiesEvent
                // inserting the unit indices,
                // and also the ServerCmdResult. We
                // simply pass it via callback to the client.
                //
                PropertiesEvent pE = new PropertiesEvent(unitIndices,
                                                   new ServerCmdResult(ServerCmdResult.SUCCESS));
                try
                {
                    m_cbObj.handleServerEvent(pE);
                }
                catch(ServerException e)
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "Unable to call back to client: PropertiesSrvCommand - doUnitGetIndex.");
                }
            }
            else
            {
                //
                // We create a PropertiesEvent
                // inserting the unit indices,
                // and also the ServerCmdResult. We
                // simply pass it via callback to the client.
                //
                PropertiesEvent pE = new PropertiesEvent(unitIndices,
                                                   new ServerCmdResult(ServerCmdResult.FAIL));  //System is busy or unit is not on line
                try
                {
                    m_cbObj.handleServerEvent(pE);
                }
                catch(ServerException e)
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "Unable to call back to client: PropertiesSrvCommand - doUnitGetIndex.");
                }
            }
        }
        else
        {
            //
            // We create a PropertiesEvent
            // inserting the unit indices,
            // and also the ServerCmdResult. We
            // simply pass it via callback to the client.
            //
            PropertiesEvent pE = new PropertiesEvent(unitIndices,
                                               new ServerCmdResult(ServerCmdResult.FAIL));
            try
            {
                m_cbObj.handleServerEvent(pE);
            }
            catch(ServerException e)
            {
                s_logger.log(Level.ERROR, "Unable to call back to client: PropertiesSrvCommand - doUnitGetIndex.");
            }
        }
    }
} /* end class PropertiesSrvCommand */
