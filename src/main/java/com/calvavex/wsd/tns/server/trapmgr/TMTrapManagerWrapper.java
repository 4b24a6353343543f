package com.calvavex.wsd.tns.server.trapmgr;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

/**
 * Trap manager wrapper. This class is the component reference returned by the
 * component factory for lookups. Calls are forwarded to the trap manager.
 */
public class TMTrapManagerWrapper extends CFComponentWrapper implements TMTrapManagerInterface
{

    // constructs the object, storing the given parms in members.
    public TMTrapManagerWrapper(CFRef reference, CFComponent component)
    {
        // Every call casts m_component to TMTrapManager, so wrapping any other component type
        // fails with ClassCastException on the first call.
        super(reference, component);
    }

    /**
     * Registers a consumer for selected traps of a device.
     * 
     * @param  device 
     *         The device node ID to monitor.
     * @param  trapDescr 
     *         The conditions, if any, that are to be met 
     *         in order for the consumer to be notified.
     * @param  consumer 
     *         The object that is to receive notifications 
     *         and trap data.
     * @param  queue 
     *         The command queue into which the trap 
     *         notifications are to be sent.
     */
    public void registerForTraps(DRNodeID device, TMTrapDescriptor[] trapDescr, TMTrapConsumerInterface consumer,
            CMCommandQueue queue)
    {
        ((TMTrapManager) m_component).registerForTraps(device, trapDescr, consumer, queue);
    }

    /**
     * Registration routine for all traps. It is up to the caller to determine
     * the meaning of a list of all trap registrations.
     * 
     * @param trapConsumer
     *            The trap consumer to be notified of the trap.
     * @param queue
     *            The command queue on which the notification is to be made.
     */
    public void registerForAllTraps(TMTrapConsumerInterface trapConsumer, CMCommandQueue queue)
    {
        ((TMTrapManager) m_component).registerForAllTraps(trapConsumer, queue);
    }

    /**
     * Add a remote listener to a device's trap destination table.
     * 
     * @param device
     *            device node id to configure
     * @param trapConsumer
     *            trap consumer interface passed with this request
     * @param queue
     *            queue on which the notification is to be made
     */
    public void addToTrapDestinationTable(DRNodeID device, TMTrapConsumerInterface trapConsumer, CMCommandQueue queue)
    {
        ((TMTrapManager) m_component).addToTrapDestinationTable(device, trapConsumer, queue);
    }

    /**
     * Add a remote listener to a device's trap destination table
     * 
     * @param device
     *            device node id to configure
     * @param listenerType
     *            the listener to add
     */
    public void addToTrapDestinationTable(DRNodeID device, int listenerType)
    {
        ((TMTrapManager) m_component).addToTrapDestinationTable(device, listenerType);
    }

    /**
     * Deregister interest in a device's whose supervisor listener table
     * configuration failed
     * 
     * @param device
     *            The device node ID for which registration is to be cancelled
     * @param trapConsumer
     *            The consumer that is to be cancelled.
     */
    public void deregisterForTraps(DRNodeID device, TMTrapConsumerInterface trapConsumer)
    {
        ((TMTrapManager) m_component).deregisterForTraps(device, trapConsumer);
    }

    /**
     * Gets all devices whose trap table configuration failed
     * 
     * @return an array of remote devices whose Supervisor trap table
     *         configuration failed
     */
    public DRNodeID[] getFailedDevices()
    {
        return ((TMTrapManager) m_component).getFailedDevices();
    }

    /**
     * Returns the current status of trap consumer registration for specified
     * device.
     * 
     * @param device
     *            pointer to node ID
     * @return the configuration status
     */
    public int getConfigStatus(DRNodeID device)
    {		
        // The result is one of the STATUS_ constants of TMTrapManagerInterface.
        return ((TMTrapManager) m_component).getConfigStatus(device);
    }

    /**
     * Frees this reference to the specified component, allowing the component
     * to be removed from the factory if no subscribers remain.
     */
    public void shutdown()
    {
        // Forwarded unchanged to the wrapped component.
        m_component.shutdown();
    }

    /**
     * Gets the component reference for the derived class. A derived class, or
     * comp framework user always has to know it's derived type anyway.
     * 
     * @return The component to be used.
     */
    public CFComponent getComponent()
    {
        // Returns what the wrapped component reports, not the wrapped object itself.
        return m_component.getComponent();
    }
}
