package com.calvavex.wsd.tnsext.server.configurator.operation;

import com.calvavex.wsd.tnsext.server.configurator.Core;
import com.calvavex.wsd.tnsext.server.configurator.entity.AgentFeature;
import com.calvavex.wsd.tnsext.server.configurator.entity.AgentPlugin;
import com.calvavex.wsd.tnsext.server.configurator.entity.ConfigurableEntity;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * <p>Title: FeatureOperation.java</p>
 * <p>Description:</p>
 * <p>This Operation is for setting / getting a Feature or a Device</p>
 */
public class FeatureOperation extends EntityOperation implements OperationListener
{
    private static Logger s_logger = Logger.getLogger(FeatureOperation.class.getName());

    /**
     * Count of entities in the feature, set at the start of each execute().
     */
    protected int m_numEntities = 0;
    /**
     * Count reported by children since the last batch wait, reset to 0 after each wait, so a value
     * above 0 means at least one child has finished.
     */
    protected int m_process = 0;
    /**
     * Count of entities whose child finished without error; execute() completes once this reaches
     * m_numEntities.
     */
    protected int m_numGotten = 0;
    /**
     * Elapsed milliseconds of the last run, set only when execute() completes without error or
     * cancel.
     */
    protected long m_timeToGet = 0;
    protected AgentFeature m_feature;
    /**
     * Children started by execute(). Guarded by its own monitor rather than this, so
     * cancelChildOperations() also works from inside execute()'s synchronized blocks.
     */
    protected LinkedList m_childOperations = new LinkedList();

    /**
     * @param feature Feature to get/set
     * @param dev Device to get/set Feature from
     */
    public FeatureOperation(AgentFeature feature, Device dev, int opType)
    {
        super(dev, opType);
        m_feature = feature;
    }

    public String toString()
    {
        return "Feature Operation: " + m_feature.getName();
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#getData()
     * Returns nothing, returns null always
     */
    public Object getData()
    {
        return null;
    }

    /** 
     *@see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#cancel()
     *This does the same as the superclass method, except it also has to cancel
     *all the operation's children.
     */
    public void cancel()
    {
        super.cancel();

        // Children run on their own threads, so each one is cancelled individually.
        cancelChildOperations();
    }

    /** 
     * The operation got cancelled.  Notify itself so that it
     * can shutdown
     */
    public void operationCancelled(OperationEvent e)
    {
        synchronized (this)
        {
            // Only wakes execute(); it waits again unless this operation's own cancel or error
            // flag is set or a count has changed.
            notify();
        }
    }

    /** 
     * The operation has started
     */
    public void operationStarted(OperationEvent e)
    {
        //Do nothing
    }

    /** 
     * The operation has made progress.  Since we are not interested in
     * progress, so ignore it.
     */
    public void operationProgress(OperationEvent e)
    {
        //Do nothing
    }

    /** 
     * This method is called when a child operation completes
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.OperationListener#operationCompleted(OperationEvent e)
     */
    public final void operationCompleted(OperationEvent e)
    {
        // Runs on the child's thread. Warnings are always merged. On error, each failing child
        // overwrites the description and code, so the last one to fail wins.
        Operation o = e.getOperation();

        synchronized (this)
        {
            // make sure to check for warnings and errors !
            if (o.hasWarnings())
            {
                List opWarnings = o.getWarningList();
                Iterator i = opWarnings.iterator();
                while (i.hasNext())
                {
                    m_warningList.add(i.next());
                }
            }

            if (o.hasErrors())
            {
                m_errorDescr = o.getErrorDescr();
                m_errorCode = o.getErrorCode();
                m_error = true;
            }
            else
            {
                // if no errors, update object count
                if (o instanceof MultipleObjectOperation)
                {
                    MultipleObjectOperation moo = (MultipleObjectOperation) o;
                    m_process += moo.getObjectCount();
                    m_numGotten += moo.getObjectCount();
                }
                else if (o instanceof PluginOperation)
                {
                    m_process += 1;
                    m_numGotten += 1;
                }
            }

            // Wakes execute(), which may be waiting for a batch or for the final count.
            notify();
        }

    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#execute()
     */
    public void execute()
    {
        // Starts children in passes, one batch per pass. Each pass waits until some child finishes
        // so that dependencies on its entities can become satisfied.
        if (isCancelled())
        {
            fireOperationCancelled();
            return;
        }

        fireOperationStarted();

        long stampBegin = System.currentTimeMillis();

        // Work on a copy so removals leave the feature's list intact. canGet/canSet still receive
        // the full original list.
        LinkedList entities = (LinkedList) m_feature.getEntities().clone();
        LinkedList objectsToGet;
        m_numGotten = 0;
        m_numEntities = entities.size();
        m_process = 0;

        while (entities.size() > 0)
        {
            // set up objects for MultipleObjectOperation
            int x = 0;
            objectsToGet = new LinkedList();
            AgentPlugin ap = null;
            String protocol = null;

            // x advances only when an entity is skipped; a removal shifts the next entity into
            // index x.
            while (x < entities.size())
            {
                // Can the entity be gotten?  Depends on if it's dependencies have been gotten
                boolean bDependenciesSatisfied = false;
                ConfigurableEntity entity = (ConfigurableEntity) entities.get(x);

                if (m_opType == GET)
                {
                    bDependenciesSatisfied = entity.canGet(m_feature.getEntities());
                }
                else
                {
                    bDependenciesSatisfied = entity.canSet(m_feature.getEntities());
                }

                // We can only do certain entities if the appropriate dependencies have been met
                // if it AgentPLugin, make sure there are no protocol objects in front of it

                if (bDependenciesSatisfied)
                {
                    if (!(entity instanceof AgentPlugin))
                    {
                        // make sure protocol is same, or there are no protocol objects before it
                        if (objectsToGet.size() == 0 || (protocol == null && entity.getProtocol() == null) || (protocol != null && protocol.equals(entity.getProtocol())))
                        {
                            protocol = entity.getProtocol();
                            // won't need this object anymore - it's ready for the objectsToGet list
                            entities.remove(entity);

                            objectsToGet.add(entity);
                        }
                        else
                        // handle this later...
                        {
                            x++;
                        }
                    }
                    else // AgentPlugin object
                    {
                        // A plugin is taken only into an empty batch and ends the scan, so a
                        // plugin always runs alone.
                        if (objectsToGet.size() > 0)
                        {
                            x++;
                        }
                        else
                        {
                            entities.remove(entity);
                            ap = (AgentPlugin) entity;
                            break;
                        }
                    }
                }
                else // can't do anything with this one
                {
                    x++;
                }
            } // while

            if (protocol == null)
            {
                // An entity without a protocol is handled by the default protocol's class.
                protocol = Operation.DEFAULT_PROTOCOL;
            }

            Operation o = null;

            // It is possible that an AgentPlugin has no dependencies and nothing
            // else was processed...
            if (ap != null)
            {
                o = new PluginOperation(ap, m_device, m_opType);
                ap = null;
            }
            else if (objectsToGet.size() > 0)
            {

                // the operation class is looked up by protocol name
                String className = Core.getBasePackage() + ".operation.";
                // For protocol "SNMP" this gives <base>.operation.SNMPMultipleObjectOperation,
                // which needs a public (LinkedList, Device, int) constructor.
                className += protocol;

                className += "MultipleObjectOperation";
                try
                {
                    Class operationClass = Class.forName(className);
                    Constructor constructor = operationClass.getConstructor(new Class[]
                    {
                        Class.forName("java.util.LinkedList"), Class.forName(Core.getBasePackage() + ".entity.Device"), int.class
                    });
                    if (constructor != null)
                    {
                        o = (Operation) constructor.newInstance(new Object[]
                        {
                            objectsToGet, m_device, new Integer(m_opType)
                        });
                    }
                }
                catch (Exception e)
                {
                    // Failure to find or build the class ends the operation with an error, and no
                    // child is started for this batch.
                    m_error = true;
                    if (s_logger.isEnabledFor(Level.DEBUG))
                    {
                        s_logger.log(Level.DEBUG, e.getMessage(), e);
                    }
                }
            }

            if (o != null)
            {
                // Listeners are attached before the child is handed to the thread manager, so none
                // of its events are missed.
                addOperationListenersTo(o);
                o.addOperationListener(this);
                o.setThreadManager(getThreadManager());

                synchronized (m_childOperations)
                {
                    // Recorded before the child starts, so a concurrent cancel() reaches it.
                    m_childOperations.add(o);
                }

                ThreadManager tm = getThreadManager();
                tm.executeOperation(o, m_ot);

            }
            // After the last batch is started there is nothing left to unblock, so the loop skips
            // the wait.
            if (entities.size() > 0)
            {
                synchronized (this)
                {
                    try
                    {
                        while (m_process == 0 && m_error == false && m_cancelled == false)
                        {
                            wait();
                        }
                        if (m_cancelled == true)
                        {
                            fireOperationCancelled();
                            return;
                        }
                        if (m_error == true)
                        {
                            fireOperationCompleted();
                            cancelChildOperations();
                            return;
                        }
                    }
                    catch (InterruptedException e)
                    {
                    }
                    // Clear the count so the next pass waits for new completions.
                    m_process = 0;
                }
            }
        }
        synchronized (this)
        {
            // Waits until every entity has been counted by a successful child.
            while (m_numGotten < m_numEntities)
            {
                try
                {
                    if (m_cancelled)
                    {
                        fireOperationCancelled();
                        return;
                    }
                    if (m_error)
                    {
                        cancelChildOperations();
                        fireOperationCompleted();
                        return;
                    }
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
        }

        long stampEnd = System.currentTimeMillis();
        m_timeToGet = stampEnd - stampBegin;

        fireOperationCompleted();
    }

    /**
     * Cancels every child started so far, including ones that have already completed.
     */
    private void cancelChildOperations()
    {
        synchronized (m_childOperations)
        {
            for (int x = 0; x < m_childOperations.size(); x++)
            {
                Operation o = (Operation) m_childOperations.get(x);
                o.cancel();                 
            }
        }
    }

    /**
     * Get the feature that this operation is acting upon
     */
    public AgentFeature getFeature()
    {
        return m_feature;
    }
}
