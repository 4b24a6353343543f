/*
 * Pushes health status changes for map items to registered client handlers, and on request
 * re-asserts item statuses so clients get initial values. A single static StatusUpdater, shared by
 * every instance of the command, holds the handler list and is subscribed as a sink with the
 * component factory only while at least one handler is registered. Health notifications arrive
 * through notifyStatusChange, which queues each item ID with its translated status in two parallel
 * vectors and calls execute(); the updater's runCommand then drains the queue into one batch of
 * BTMapComponentStatus objects and hands it to each handler in a MapItemStatusEvent.
 * requestMonitoringStatusUpdate instead walks a list of item IDs, or all monitorable IDs, asking
 * EventStatusNotifier to assert each status.
 */
package com.calvavex.wsd.tns.server.commands.monitoring;

import com.calvavex.wsd.tns.client.map.psmsg.BTMapComponentStatus;
import com.calvavex.wsd.tns.client.map.psmsg.ObjectStatus;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.util.events.server.EventStatusNotifier;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is the server-side implementation of the methods defined in
 * InitMapItemMonitoringInterface.
 *
 */
public class MonitorMapItemStatusSrvCommand extends ServerCommand implements InitMapItemMonitoringInterface
{
	//	initialize the logger
	private static Logger s_logger = Logger.getLogger(MonitorMapItemStatusSrvCommand.class.getName());
	
    /**
     * Static, so every command instance registers handlers in, and receives batches from, the same
     * updater and queue.
     */
    private	static 	StatusUpdater 	s_updater =	new	StatusUpdater();
    /**
     * Item IDs to re-assert; null means all monitorable IDs, which processStatusRequest fills in
     * and then keeps for later runs of this instance.
     */
    private Vector m_statusRequestList = null;

    /**
     * Both handler methods delegate to the shared updater, so registering through any instance
     * affects all instances.
     */
    public ServerCmdResult registerStatusEventHandler(ServerEventHandler cbObj) throws ServerException
    {
        return s_updater.registerStatusEventHandler(cbObj);
    }

    public ServerCmdResult deregisterStatusEventHandler(ServerEventHandler cbObj) throws ServerException
    {
        return s_updater.deregisterStatusEventHandler(cbObj);
    }

    public	void	runCommand()
    {
        processStatusRequest();
    }
    
    // translates a health status value into the status value used by the map
    private static	int xlateSDStatusVal(int sdStatus)
    {
        // Any value outside -1..2 falls through to the default branch and stays 0.
        int guiStatusVal = 0;
        
        // Consecutive mapping: -1, 0, 1, 2 become 6, 7, 8, 9; for example a health status of 1
        // returns 8.
        switch (sdStatus)
        {
        case	-1:
            guiStatusVal = 6;
            break;
        case	0:
            guiStatusVal = 7;
            break;
        case	1:
            guiStatusVal = 8;
            break;
        case	2:
            guiStatusVal = 9;
            break;
        default:
            //do nothing
            break;
        }
        return	guiStatusVal;
    }

    public	ServerCmdResult	requestMonitoringStatusUpdate(Vector itemIDList, ServerEventHandler cbObj) throws ServerException
    {
    	// The list is stored, not copied, so changes the caller makes to it are visible when it is
    	// read.
    	m_statusRequestList = itemIDList;
    	m_cbObj = cbObj;
    	execute();
        return ServerCmdResult.getSuccessResult();
    }
    
    private	void	processStatusRequest()
    {
    	// without a provided list, use all monitorable items
    	if (m_statusRequestList == null)
			m_statusRequestList = SDToolkit.getDB().getSDMonitorableIDs();
        // The database call can also return null, in which case nothing is asserted.
        if (m_statusRequestList != null)
        {
        	processStatusRequestList();
        }
    }
    
    private	void	processStatusRequestList()
    {
		Iterator iter = m_statusRequestList.iterator();
		while(iter.hasNext())
		{
			// Each element must be a DRItemID; any other type throws ClassCastException and stops
			// the remaining items.
			DRItemID currItem = (DRItemID)iter.next();
			// trigger status change event notifications about the specified
			// items in order to provide initial statuses to the clients
			EventStatusNotifier.getInstance().assertStatus(currItem);
		}
    }
    
    private static class StatusUpdater extends CMCommand implements HealthSinkIfc
    {
        /**
         * Parallel to s_pendingItemStatus: element i of each belongs to the same notification, and
         * both are only touched while holding the s_pendingItemIDs lock.
         */
        private	Vector	s_pendingItemIDs =	new	Vector();
        private	Vector	s_pendingItemStatus = new Vector();
        /**
         * Vector allows duplicates, so a handler registered twice receives each batch twice and
         * stays until deregistered twice.
         */
        private	Vector	s_handlerList = new Vector();

        public ServerCmdResult registerStatusEventHandler(ServerEventHandler cbObj)
        {
            synchronized (s_handlerList)
            {
                // Only the first handler subscribes the updater to the health sink multiplexer;
                // later ones just join the list.
                if (s_handlerList.size() == 0)
                {
                    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
                    cf.registerSink(this, "HealthSinkMultiplexer");
                }
                s_handlerList.add(cbObj);
            }
            return ServerCmdResult.getSuccessResult();
        }

        public ServerCmdResult deregisterStatusEventHandler(ServerEventHandler cbObj)
        {
            synchronized (s_handlerList)
            {
                s_handlerList.remove(cbObj);
                // Removing the last handler unsubscribes the updater from the multiplexer until a
                // handler registers again.
                if (s_handlerList.size() == 0)
                {
                    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
                    cf.unregisterSink(this, "HealthSinkMultiplexer");
                }
            }
            return ServerCmdResult.getSuccessResult();
        }

        public	void	notifyStatusChange(CFSinkMultiplexer mux, DRItemID id, int newStatus)
        {
            synchronized (s_pendingItemIDs)
            {
                //	enqueue the id together with its translated status
                s_pendingItemIDs.addElement(id);
                // Translating at enqueue time means the queue stores the map status value (for
                // example 0 becomes 7), which processNotifyStatusChange then passes to
                // ObjectStatus.
                int	guiStatus = xlateSDStatusVal(newStatus);
                s_pendingItemStatus.addElement(new Integer(guiStatus));
            }
            // Called after the lock is released, so the queue lock is not held while the command
            // is executed.
            execute();
        }

        /**
         * Data notifications are ignored; only status changes are forwarded.
         */
        public	void	notifyData(CFSinkMultiplexer mux, DRItemID id, int datatype, int value)
        {
        }
            
        public	void	runCommand()
        {
            processNotifyStatusChange();    
        }
        
        private	void	processNotifyStatusChange()
        {
            boolean	notifyClient	=	false;
            // Built fresh each run, so the batch handed out is independent of the queue that is
            // cleared below.
            Vector statusList	=	new Vector();
            synchronized (s_pendingItemIDs)
            {
                // An empty queue, for example when an earlier run already drained the items of
                // several notifications, sends nothing.
                if (s_pendingItemIDs.size() != 0)
                {
                    for (int i = 0; i < s_pendingItemIDs.size(); i++)
                    {
                        int currStatusVal = ((Integer)s_pendingItemStatus.elementAt(i)).intValue();
                        ObjectStatus currStatusObj = 
                            ObjectStatus.getObjectStatusForHealthStatus(currStatusVal);
                        BTMapComponentStatus itemStatus =
                            new BTMapComponentStatus(s_pendingItemIDs.elementAt(i), 
                            currStatusObj);
                        statusList.addElement(itemStatus);
                    }
                    // Both queues are cleared together inside the lock, keeping them aligned for
                    // notifications that arrive next.
                    s_pendingItemIDs.removeAllElements();
                    s_pendingItemStatus.removeAllElements();
                    notifyClient = true;
                }
            }
            if (notifyClient)
            {
                // Delivery runs outside the queue lock, so new notifications can be queued while
                // handlers are called; holding the handler lock keeps registration changes out
                // until every handler has been tried.
                synchronized (s_handlerList)
                {
                    if (s_handlerList.size() > 0)
                    {
                        Iterator handlerIter = s_handlerList.iterator();
                        while (handlerIter.hasNext())
                        {
                        	ServerEventHandler currentHandler = (ServerEventHandler)handlerIter.next();
                            try
                            {
                                // Each handler gets its own event object, but all of them share
                                // the same statusList vector.
                                currentHandler.handleServerEvent(new MapItemStatusEvent(
                                	statusList, ServerCmdResult.getSuccessResult()));
                            }
                            catch ( Exception e )
                            {
                                // The queue was already cleared, so a batch whose delivery to a
                                // handler throws (of a client that has ended) is logged and not
                                // retried; the handlers after it still get it.
                                if (s_logger.isEnabledFor(Level.ERROR)) {
                                    s_logger.log(Level.ERROR,
                                        "MonitorMapItemStatusSrvCommand.runCommand (Remote Exception): Failed to send server event to client.", e);
                                } // if
                            } // catch
                        }
                    }
                }
            } // if
        } // processNotifyStatusChange
    } // class MonitorMapItemStatusSrvCommand.StatusUpdater
} // class MonitorMapItemStatusSrvCommand
