/*
 * Keeps one process-wide Controller that hands out an agent template inventory and a backup
 * retriever, each created on first request and then reused. getInstance and both lazy getters use
 * the same double-checked pattern on the single static lock object, so first-time creation of any
 * of them is serialized. reset clears both cached resources so the next getter call builds fresh
 * ones.
 */
package com.calvavex.wsd.tnsext.client.common;

import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentTemplateInventory;
import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentTemplateInventoryFactory;
import com.calvavex.wsd.tnsext.server.configurator.util.BackupRetriever;

/** Holds lazily created resources shared across the client.
 */
public class Controller
{
    protected static Controller s_controller = null;
    /**
     * One monitor shared by the instance lookup and both lazy getters, so creating either resource
     * also waits on any instance creation in progress.
     */
    protected static Object s_lock = new Object();
    protected AgentTemplateInventory m_agentInventory;
    protected BackupRetriever m_backupRetriever;

    public static Controller getInstance()
    {
        if (s_controller == null) {
            synchronized (s_lock) {
                if (s_controller == null) {
                    s_controller = new Controller();
                }
            }
        }

        return s_controller;
    }

    /**
	 *  Create a new instance of this controller.
	 *  However that consistency of Controller throughout
	 * the client is assumed.  There should only be one
	 * Controller available at a time.
	 */
	public Controller()
	{
        this.reset();
	}

	public void reset()
	{
        // Nulls both resources so the next getAgentInventory call goes back to the factory and the
        // next getBackupRetriever call constructs a new retriever.
        m_agentInventory = null;
        m_backupRetriever = null;
    }

	public AgentTemplateInventory getAgentInventory()
	{
        if (m_agentInventory == null) {
            synchronized (s_lock) {
                if (m_agentInventory == null) {
                    m_agentInventory =
                        AgentTemplateInventoryFactory.getAgentTemplateInventory();
                }
            }
        }
        
        return m_agentInventory;
	}

	public BackupRetriever getBackupRetriever()
	{
        if (m_backupRetriever == null) {
            synchronized (s_lock) {
                if (m_backupRetriever == null) {
                    m_backupRetriever = new BackupRetriever();
                }
            }
        }
        
        return m_backupRetriever;
	}

}
