package com.calvavex.wsd.tns.server.trapmgr;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Delivers trap consumer callbacks as commands on a command queue rather
 * than directly. The trap data is saved in the command event.
 */
public class TMTrapConsumerEvent extends CMCommand
{

    /**
     * Constructs the trap event for delivery on the specified thread's queue and
     * sets the trap data.
     * 
     * @param consumer
     *            The consumer to be notified (on the specified thread).
     * @param trapData
     *            The trap data to be delivered.
     * @param queue
     *            The queue on which the event is to be delivered. A null value
     *            indicates default: the main system queue.
     */
    TMTrapConsumerEvent(TMTrapConsumerInterface consumer, TMTrapDataInterface trapData, CMCommandQueue queue)
    {
        // The shared constructor sets the consumer and queue first; the type and data are set
        // afterwards.
        this(consumer, queue);
        m_eventType = EVENT_TYPE_TRAP;
        setData(trapData);
    }

    /**
     * Constructs the status event for delivery on the specified thread's queue
     * and sets the status data.
     * 
     * @param consumer
     *            The consumer to be notified (on the specified thread).
     * @param device
     *            The device for which status is being delivered.
     * @param status
     *            The status being delivered.
     * @param queue
     *            The queue on which the event is to be delivered. A null value
     *            indicates default: the main system queue.
     */
    TMTrapConsumerEvent(TMTrapConsumerInterface consumer, DRNodeID device, int status, CMCommandQueue queue)
    {
        this(consumer, queue);
        m_eventType = EVENT_TYPE_STATUS;
        // Device and status are wrapped in one StatusInfo because the command carries a single
        // data object.
        setData(new StatusInfo(device, status));
    }

    // runs the consumer callback
    public void runCommand()
    {
        // getData is cast according to m_eventType, so each constructor must set a type that
        // matches the data it stores.
        switch (m_eventType)
        {
        case EVENT_TYPE_TRAP:
        {
            m_consumer.trapReceived((TMTrapDataInterface) getData());
            break;
        }

        case EVENT_TYPE_STATUS:
        {
            StatusInfo info = (StatusInfo) getData();
            m_consumer.trapRegistrationStatus(info.getDevice(), info.getStatus());
            break;
        }

        // Reached only if m_eventType is neither constant. Both non-private constructors always
        // set one of them.
        default:
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Invalid event type");
            }
            break;
        }
        }
    }

//---- non-public methods

    // constructs a trap event for delivery on the specified thread's queue
    private TMTrapConsumerEvent(TMTrapConsumerInterface consumer, CMCommandQueue queue)
    {
        m_consumer = consumer;
        // A null queue means the controller's system queue.
        if (queue == null)
        {
            queue = CRController.getController().getSystemQueue();
        }
        m_queue = queue;
    }

    // class for holding status information for queuing
    class StatusInfo
    {
        StatusInfo(DRNodeID device, int status)
        {
            m_device = device;
            m_status = status;
        }

        DRNodeID getDevice()
        {
            return m_device;
        }

        int getStatus()
        {
            return m_status;
        }

        private DRNodeID m_device;
        private int m_status;
    }

    private static Class s_classCache;

    // class initializer
    static
    {
        // s_classCache has no initializer of its own, so it is always null here and the class is
        // loaded once by name for the logger.
        if (s_classCache == null)
        {
            s_classCache = loadClass("com.calvavex.wsd.tns.server.trapmgr.TMTrapConsumerEvent");
        }

        s_logger = Logger.getLogger(s_classCache.getName());
    }

    private int m_eventType;
    private static final int EVENT_TYPE_TRAP = 1;
    private static final int EVENT_TYPE_STATUS = 2;
    private TMTrapConsumerInterface m_consumer;
    private static Logger s_logger;

    // loads the named class
    static Class loadClass(String className)
    {
        // A missing class becomes an Error, so the failure surfaces during class initialization.
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            // not a very graceful error, but it does indicate what the
            // problem was.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
