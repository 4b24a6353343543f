package com.calvavex.wsd.tnsext.server.configurator.operation;

import com.calvavex.wsd.tnsext.server.configurator.entity.AgentFeature;
import com.calvavex.wsd.tnsext.server.configurator.entity.AgentTemplate;
import com.calvavex.wsd.tnsext.server.configurator.entity.ConfigurableEntity;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Agent Operation.
 *
 * Performs all operations specific to an agent.  If we imagine a tree structure in which the
 * root is the device, a child is the agent, and each agent entity is a grandchild, then this is the child
 * object that handles the request.
 *
 */
public class AgentOperation extends EntityOperation implements OperationListener
{
    /**
     * @param at Agent to get
     * @param dev Device holding the agent
     * @param opType Type of operation (get or set)
     */
    public AgentOperation(AgentTemplate at, Device dev, int opType)
    {
        super(dev, opType);
        // The template's entity list is read again at execute time, not here.
        m_at = at;
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#getData()
     */
    public Object getData()
    {
        return null; // nothing yet
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.AbstractOperation#cancel()
     */
    public void cancel()
    {
        super.cancel();
        // Children are cancelled as well, so features already handed to the thread manager are
        // told to stop.
        cancelChildOperations();        
    }
    
    /**
     * Ignore the start message from all child feature operations
     */
    public void operationStarted(OperationEvent e)
    {
    }

    /**
     * Ignore progress messages from any of the feature operations.
     */
    public void operationProgress(OperationEvent e)
    {
    }

    /**
     * Child operation cancelled; wake up any waiting thread.
     */
    public void operationCancelled(OperationEvent e)
    {
        // This only wakes execute. It rechecks this operation's own flags and waits again unless
        // this operation was cancelled or failed.
        synchronized(this)
        {
            // break out of any waiting operations
            notify();
        }
    }

    /**
     * React to a complete message from a Feature Operation and count it as finished.
     */
    final public void operationCompleted(OperationEvent e)
    {
        synchronized(this)
        {
            Operation op = e.getOperation();
            
            // Warnings are collected only from feature operations.
            if (op instanceof FeatureOperation && op.hasWarnings()) {
            	List opWarnings = op.getWarningList();
            	Iterator i = opWarnings.iterator();
            	while (i.hasNext()) {
            		m_warningList.add(i.next());
            	}
            }
            //check for errors during the operation
            if (op.hasErrors()) {
            	// set the internal error flag
            	m_error = true;
            	
            	// set the error code and error description from returned operation
            	m_errorCode = op.getErrorCode();
            	// A later failing child overwrites the code and description, so the last reported
            	// error wins.
            	m_errorDescr = op.getErrorDescr();
            }
            
            // increment process count since we have "received" a completed feature operation
            if ( op instanceof FeatureOperation )
            {
                // increment the process
                m_process++;
                // m_process counts completions since the scheduler last woke and is reset there.
                // m_numGotten counts all completions and ends the final wait once it reaches
                // m_numEntities.
                m_numGotten++;
            }

            // notify the thread
            notify();
        }
    }

    /**
     * Perform the agent operation and wait until all feature operations have finished.
     */
    public void execute()
    {
        if ( isCancelled() )
        {
            fireOperationCancelled();
            return; // cancelled
        }

        fireOperationStarted();

        long stampBegin = System.currentTimeMillis();

        // The clone lets scheduled entities be removed without changing the template's list;
        // canGet and canSet still see the full list.
        LinkedList entities = (LinkedList)m_at.getEntities().clone();

        // Counters are reset before any child starts, because completions are counted on other
        // threads.
        m_numGotten = 0;
        m_numEntities = entities.size();
        m_process = 0;

        // Continuously cycle through the entities until all have been fetched or a cancellation has occurred.
        int x;
        // Each round schedules every entity whose dependencies are satisfied, then waits for at
        // least one completion before retrying the rest.
        while ( entities.size() > 0 && m_error==false && !m_cancelled)
        {
            // for each entity, verify if all dependencies are satisfied.  If they are scheduled it and remove the entity from the list.
            x=0;
            while ( x<entities.size() && !m_error && !m_cancelled )
            {
                // We compare agent features names with entities to set names.  This allows agent features
                // to declare requirements for entities or properties as applicable.
                boolean bDependenciesSatisfied=false;
                ConfigurableEntity entity = (ConfigurableEntity)entities.get(x);

                // Any type other than GET is treated as set.
                if ( m_opType == GET )
                    bDependenciesSatisfied = entity.canGet(m_at.getEntities());
                else
                {
                    bDependenciesSatisfied = entity.canSet(m_at.getEntities());
                }

                // Add the feature to the thread manager for execution
                if ( bDependenciesSatisfied )
                {
                    // The sub operation uses the same thread manager as us (assuming its set).
                    ThreadManager tm = getThreadManager();

                    // The entity is removed before the flag check below, so it is not offered
                    // again even if it is not submitted.
                    entities.remove(entity);
                    FeatureOperation fOp = new FeatureOperation((AgentFeature)entity, m_device, m_opType);
                    addOperationListenersTo(fOp);
                    // This operation also listens, so completions update the counters and wake
                    // execute.
                    fOp.addOperationListener(this);
                    fOp.setThreadManager(tm);

                    // operationCompleted also locks this, so no error can be recorded between the
                    // flag check and the submit.
                    synchronized(this)
                    {
                        // check error flag again
                        if ( !m_error && !m_cancelled )
                        {
                            synchronized(m_childOperations)
                            {
                                m_childOperations.add(fOp);
                            }

                            tm.executeOperation(fOp, m_ot);
                        }
                    }
                    // the removed entity's slot now holds the next one
                    continue;
                }
                x++;
            } // end for

            // Last step each time through...
            synchronized(this)
            {
                // A completion may satisfy dependencies of entities still waiting in the list.
                try {

                    // Wait for a new process to begin
                    while ( m_process == 0 && !m_error && !m_cancelled)
                            wait();

                    // Breakout of wait
                    if ( m_cancelled )
                    {
                        fireOperationCancelled();
                        return;
                    }

                    if ( m_error )
                    {
                        fireOperationCompleted(); // may seem misleading, but we end up here if we are just waiting for other processes to finish running
                        cancelChildOperations();
                        return;
                    }
                } catch (InterruptedException ie){}
                // Reset so the next round waits for a new completion.
                m_process=0;
            }
        } // end while

        // Okay, all threads kicked off, so let's wait until all finish or a cancellation or error occurs...
        synchronized(this)
        {
            // All entities are now scheduled; this waits for every feature to finish. If all have
            // already completed, no wait happens.
            while(m_numGotten < m_numEntities)
            {
                try {
                    wait();
                    if ( m_cancelled )
                    {
                        fireOperationCancelled();
                        return;
                    }

                    // Unlike the scheduling loop, an error ends this wait early only when
                    // doSkipErrors is false.
                    if ( m_error && !doSkipErrors() )
                    {
                        fireOperationCompleted(); // may seem misleading, but we end up here if we are just waiting for other processes to finish running
                        cancelChildOperations();
                        return;
                    }

                }catch (InterruptedException ie){}
            }
        }

        fireOperationCompleted();

        // Set the time to get for this object
        long stampEnd = System.currentTimeMillis();
        // Reached only on normal completion; cancelled or failed runs return earlier and leave the
        // template's time unchanged.
        m_timeToGet = stampEnd - stampBegin;
        m_at.setTimeToGet(m_timeToGet);
    }

    /**
     * Cancel all child operations
     */
    private void cancelChildOperations()
    {
        // The scheduler locks the same list when adding, so a child cannot be added halfway
        // through this loop.
        synchronized(m_childOperations)
        {
            for (int x=0; x<m_childOperations.size(); x++)
            {
                Operation o = (Operation)m_childOperations.get(x);
                o.cancel();
            }
        }        
    }

    private LinkedList m_childOperations = new LinkedList();
    
    /** Counter tracking the number of entities to get in this operation */
    protected int m_numEntities = 0;
    /** Counter for number of processes sent off to get operation values */
    protected int m_process = 0;
    /** Counter for number of gets performed in this operation */
    protected int m_numGotten = 0;
    /** Time it takes to get/set the agent */
    protected long m_timeToGet = 0;
    /** Agent associated with the operation */
    protected AgentTemplate m_at;
}
