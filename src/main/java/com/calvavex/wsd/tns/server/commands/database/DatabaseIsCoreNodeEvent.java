package com.calvavex.wsd.tns.server.commands.database;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

/**
 * DATABASE_IS_CORE_NODE_EVENT.
 * 
 * Event which is thrown in response to an Is Core Node request.
 */
public class DatabaseIsCoreNodeEvent extends DatabaseEvent
{
    /**
     * Constructor db is core node
     *
     * @param id DRNodeID
     * @param isCoreNode Whether the node is a core node
     */
    public DatabaseIsCoreNodeEvent( DRNodeID id, boolean isCoreNode)
    {
        // This event always reports success; whether the node is core is carried only by the flag,
        // so a failed lookup cannot be signalled through this constructor.
        super(DatabaseEvent.IS_CORE_NODE, ServerCmdResult.getSuccessResult());
        // The id is stored as given, null included, and getNodeID returns that same reference.
        m_id = id;
        m_isCoreNode = isCoreNode;
    }

    /**
     * Get the Node ID
     *
     * @return DRNodeID
     */
    public DRNodeID getNodeID()
    {
        return m_id;
    }

    /**
     * Get the Core Node indicator.
     *
     * @return True if the node is a core node, false otherwise.
     */
    public boolean isCoreNode()
    {
        return m_isCoreNode;
    }

    // Member data
    private DRNodeID m_id;
    private boolean  m_isCoreNode;

} // End class DatabaseIsCoreNodeEvent
