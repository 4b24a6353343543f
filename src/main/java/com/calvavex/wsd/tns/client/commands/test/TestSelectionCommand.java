/*
 * Collects the nodes picked on the map, plus every port on each of them, into a NodePortSelection
 * and logs the result. execute hands the work to a shared testing queue thread. For each node,
 * threadCallback asks the database server command for the node's full details and blocks on this
 * object's monitor. handleServerEvent receives the reply, stores it in m_info and wakes the
 * waiting thread. The unit and port lists in that reply then become port entries in the selection.
 */
package com.calvavex.wsd.tns.client.commands.test;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetFullNodeEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.selection.MapDatabaseProvider;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;

import java.awt.Point;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is used to test the NodePortSelection class.
 */
public class TestSelectionCommand extends ClientCommand implements 
  ServerEventHandler, ClientCommandCallbackIf
{
  private static Logger s_logger = Logger.getLogger(TestSelectionCommand.class.getName());
  
  /**
   * Static, so every instance of this command queues its callbacks on the same single queue.
   */
  protected static final CMCommandQueue m_testingQueue = new CMCommandQueue("Testing selection queue");
  
  /**
   * Information about the database node.
   */
  private DRNodeInfo m_info;
  
  
  /**
   * Collects entries for every node in the loop and across repeated executions of the same
   * instance, since nothing here resets it.
   */
  private NodePortSelection m_selection = new NodePortSelection();

  
  public TestSelectionCommand(BVCFactory factory,BVCFrame receiver)
  {
    super(factory, receiver, APPLICATION_COMMAND);
  }
  
  // ----------------------------------------------------------------------
  
  public void execute(Point atLocation)
  {
    // Run the work on the testing queue's thread.
    callbackInThread(m_testingQueue, this);
  }
  
  // ----------------------------------------------- ClientCommandCallbackIf 
	/* (non-Javadoc)
	 * @see com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf#threadCallback()
	 */
  public void threadCallback()
  {
    Vector selection = getCurrentSelection().getDatabaseSelection();
    
    for (int i = 0; i < selection.size(); i++)
    {
      DRItemID device = (DRItemID) selection.get(i);
      // Type 1 is taken as a node; the DRNodeID casts below depend on this check.
      if (device.getType() == 1)
      {
        // Get addition information for the device.
        m_selection.addNode((DRNodeID) device);
        ServerSession server = m_parentFrame.getServer();
        try
        {
          // The request is sent while holding the monitor, so handleServerEvent cannot store a
          // reply and notify before wait() has released the lock. m_info is cleared first so a
          // failed request cannot reuse details from the previous node.
          synchronized(this)
          {
            m_info = null;
            DatabaseInterface di = (DatabaseInterface)
              server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
            di.getFullNode((DRNodeID) device, this);
            // Blocks with no timeout until handleServerEvent calls notifyAll; an interrupt falls
            // through to the catch with m_info possibly still null.
            wait();
          }
        }
        catch (ServerException e)
        {
          if (s_logger.isEnabledFor(Level.ERROR))
          {
            s_logger.log(Level.ERROR,
              "LaunchTelnetCommand.execute (Remote Exception): Unable to get IP.",
              e);
          }
        }
        catch (InterruptedException e)
        {
          if (s_logger.isEnabledFor(Level.ERROR))
          {
            s_logger.log(Level.ERROR,
              "LaunchTelnetCommand.execute (Interrupted Exception): Unable to get IP.",
              e);
          }
        }
        
        // Null when the request threw or was interrupted; the node then stays in the selection
        // without any ports.
        if (m_info != null)
        {
          Vector units = m_info.getUnits();
          if (units != null)
          {
            for (int j = 0; j < units.size(); j++)
            {
              DRUnitInfo unit = (DRUnitInfo) units.get(j);
              Vector ports = unit.getPorts();
              if (ports != null)
              {
                for (int k = 0; k < ports.size(); k++)
                {
                  DRPortInfo port = (DRPortInfo) ports.get(k);
                  // One entry per port of every unit: a node with 2 units of 3 ports each gives 6
                  // addPort calls.
                  m_selection.addPort(
                    (DRNodeID) device, 
                    (DRUnitID) unit.getId(), 
                    (DRPortID) port.getId());
                }
              }
            }
          }
        }
        
        if (s_logger.isEnabledFor(Level.DEBUG))
        {
          s_logger.log(Level.DEBUG, "\n\ndependant");
          s_logger.log(Level.DEBUG, m_selection);
          // Runs only at debug level. It changes m_selection to its map-independent form and then
          // back, logging each state.
          m_selection.makeMapIndependent(new MapDatabaseProvider());
          s_logger.log(Level.DEBUG, "\n\nindependant");
          s_logger.log(Level.DEBUG, m_selection);
          m_selection.makeMapDependent(new MapDatabaseProvider());
          s_logger.log(Level.DEBUG, "\n\ndependant again");
          s_logger.log(Level.DEBUG, m_selection);
        }
      }
      else
      {
        // Items that are not nodes are only logged and skipped.
        if (s_logger.isEnabledFor(Level.INFO))
        {
          s_logger.log(Level.INFO, "Tried to select a non-node object " +
            "(type="+device.getType()+" device="+device.getID()+")");
        }
      }
    }
    
  }

  // --------------------------------- ServerEventHandler Interface
  /**
  * This method receives messages asynchronously from the Server
  * and processes them accordingly.
  * 
  * @param e ServerEvent received from the server.
  */
  public void handleServerEvent(ServerEvent e) throws ServerException
  {
    // Other event types are ignored, so only a full-node reply wakes the waiting callback.
    if (e instanceof DatabaseGetFullNodeEvent)
    {
      DatabaseGetFullNodeEvent de = (DatabaseGetFullNodeEvent) e;
      synchronized(this)
      {
        // Stored under the same monitor the callback waits on, so the value is visible to it once
        // it wakes.
        m_info = de.getInfo();
        this.notifyAll();
      }
    }
  }
};
