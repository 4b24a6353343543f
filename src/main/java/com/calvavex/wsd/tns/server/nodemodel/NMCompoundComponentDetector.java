package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.Vector;

/**
 *
 * This class is used by node model factory objects so that a Vector of <code>NMCompoundComponent</code>
 * objects can be associated with the calling NMElementSubFactory.  The purpose of these objects
 * is to provide enough information to the observer so that the
 * correct compound component can be created (i.e. the list of
 * component indexes, the management IP address, and the device model directory).
 *
 */
public class NMCompoundComponentDetector
{

    protected DBDatabaseAccessInterface m_db;
    protected DRNodeInfo m_nodeInfo;
    protected boolean m_bNwAccessEnabled;
    protected CMCommandQueue m_cbQueue;

    /**
     * Must run before getComponents(). That method uses m_nodeInfo, and the response needs
     * m_client and the controller's system queue.
     */
    void init( DBDatabaseAccessInterface db, DRNodeInfo nodeInfo, boolean bNwAccessEnabled, NMElementSubFactory client)
    {
        // must be an init instead of a constructor cuz each implementation
        // must call its own constructor...
        m_db = db;
        m_nodeInfo = nodeInfo;
        m_bNwAccessEnabled = bNwAccessEnabled;
        m_client = client;
        CRController cr = CRController.getController();
        m_cbQueue = cr.getSystemQueue();
    }

    /**
     * Always yields exactly one component, built from the node's IP address at index 0.
     */
    void getComponents( String modelDir, Vector indexes )
    {
        // a single compound component is built from the given indexes
        // and the node's first IP address
        NMCompoundComponent component = new NMCompoundComponent(indexes,
                                m_nodeInfo.getIpAddressAt(0), modelDir);
        Vector components = new Vector();
        components.addElement(component);
        respondToClient(components);
    }

    protected void respondToClient(Vector components)
    {
        // The result is wrapped in a command bound to the system queue. Its runCommand() hands the
        // Vector to the client.
        ResponseEvent event = new ResponseEvent(m_cbQueue, m_client, components);
        event.execute();
    }

    private NMElementSubFactory m_client;

    /**
     * Carries its own client and components fields, which shadow the outer m_client.
     */
    class ResponseEvent extends CMCommand
    {

        public ResponseEvent(CMCommandQueue queue, NMElementSubFactory client,
                                            Vector components)
        {
            super(queue);
            m_client = client;
            m_components = components;
        }
        public void runCommand()
        {
            m_client.handleGetComponentsResponse(m_components);
        }
        NMElementSubFactory m_client;
        Vector m_components;

    }
}
