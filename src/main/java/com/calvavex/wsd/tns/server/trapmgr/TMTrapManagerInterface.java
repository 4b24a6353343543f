package com.calvavex.wsd.tns.server.trapmgr;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

/**
 * This interface supports all of the methods required to configure a
 * destination node to send selected traps to the Supervisor and to let objects
 * register interest in selected traps.
 */
public interface TMTrapManagerInterface extends CFComponent
{
    /**
     * The name used to register this component class.
     */
    public static final String NAME = "com.calvavex.wsd.tns.server.trapmgr.TMTrapManager";

    // Supervisor destination configuration status codes

    /** Supervisor destination configuration status unknown */
    public static final int STATUS_UNKNOWN = 0;
    /** Supervisor destination configuration status ok */
    public static final int STATUS_OK = 1;
    /** Supervisor destination configuration status ok existing */
    public static final int STATUS_OK_EXISTING = 2;
    /** Supervisor destination configuration status unsupported */
    public static final int STATUS_UNSUPPORTED = 3;
    /** Supervisor destination configuration status no node model */
    public static final int STATUS_NO_NODE_MODEL = 4;
    /** Supervisor destination configuration status table full */
    public static final int STATUS_TABLE_FULL = 5;
    /** Supervisor destination configuration status snmp write error */
    public static final int STATUS_SNMP_WRITE_ERROR = 6;
    /** Supervisor destination configuration status snmp error */
    public static final int STATUS_SNMP_ERROR = 7;
    /** Supervisor destination configuration status cancelled */
    public static final int STATUS_CANCELLED = 8;
    /** Supervisor destination configuration status in progress */
    public static final int STATUS_IN_PROGRESS = 9;
    /** Supervisor destination configuration status command not allowed */
    public static final int STATUS_NOT_ALLOWED = 10;

    /**
     * Registers a consumer for selected traps of a device.
     * 
     * @param device
     *            The device node ID to monitor.
     * @param traps
     *            A trap descriptor list that includes several levels of
     *            specificity including the base SNMP notification, the vendor
     *            notification type, and the first varbind's value as a string.
     * @param trapConsumer
     *            The trap consumer that will be the target of status and
     *            subsequent trap notifications.
     * @param queue
     *            The command queue on which the trap consumer is to be
     *            notified.
     */
    public void registerForTraps(DRNodeID device, TMTrapDescriptor[] traps, TMTrapConsumerInterface trapConsumer,
            CMCommandQueue queue);

    /**
     * Registration routine for all traps. It is up to the caller
     * to determine the meaning of a list of all trap registrations.
     * 
     * @param trapConsumer
     *            The trap consumer to be notified of the trap.
     * @param queue
     *            The command queue on which the notification is to be made.
     */
    public void registerForAllTraps(TMTrapConsumerInterface trapConsumer, CMCommandQueue queue);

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
    public void addToTrapDestinationTable(DRNodeID device, TMTrapConsumerInterface trapConsumer, CMCommandQueue queue);

    /**
     * Add a remote listener to a device's trap destination table.
     * 
     * @param device
     *            device node id to configure
     * @param listenerNum
     *            the listener to add
     */
    public void addToTrapDestinationTable(DRNodeID device, int listenerNum);

    /**
     * Deregister interest in a device's whose supervisor listener table
     * configuration failed
     * 
     * @param device
     *            The device node ID for which registration is to be cancelled
     * @param trapConsumer
     *            The consumer that is to be cancelled.
     */
    public void deregisterForTraps(DRNodeID device, TMTrapConsumerInterface trapConsumer);

    /**
     * Gets all devices whose trap table configuration failed
     * 
     * @return an array of remote devices whose Supervisor trap table
     *         configuration failed
     */
    public DRNodeID[] getFailedDevices();

    /**
     * Returns the current status of trap consumer registration for specified
     * device.
     * 
     * @param device
     *            pointer to node ID
     * @return the configuration status
     */
    public int getConfigStatus(DRNodeID device);

}
