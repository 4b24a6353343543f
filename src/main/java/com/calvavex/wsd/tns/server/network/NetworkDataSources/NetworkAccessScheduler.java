package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.middleware.SDConstantsIfc;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandPattern;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Global manager for controlling the firing of NetworkAccessSchedulerClient callbacks.
 * The entire range of rates specified by
 * NETWORK_ACCESS_TIME_TICK are broken into the number of time slices specified by
 * NUM_SLICES. All clients of the scheduler are divided randomly into a vector at each
 * time slice.
 *
 */
public class NetworkAccessScheduler {
    /**
     * Class Logger
     */
    private static Logger s_logger = Logger.getLogger(((NetworkAccessScheduler.networkAccessSchedulerClass == null) ? (networkAccessSchedulerClass = loadClass("com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkAccessScheduler")) : NetworkAccessScheduler.networkAccessSchedulerClass).getName());   
  
    /**
     * The time interval in seconds within which the network data sources
     * update from network, read from the networkDataSources section
     * of the server configuration.
     */
    public static int NETWORK_ACCESS_TIME_TICK;

    /**
     * The number of slices into which the clients are spread, read from
     * the server configuration.
     */
    private static int NUM_SLICES;

    /**
     * The time interval in milliseconds between slices, calculated
     * as 1000 * NETWORK_ACCESS_TIME_TICK / NUM_SLICES.
     */
    private static int INTERNAL_TIME_TICK;

    /**
     * The single scheduler instance.
     */
    private static NetworkAccessScheduler m_inst = new NetworkAccessScheduler();

    /**
     * The list of clients grouped into the NUM_SLICES slices.
     */
    private Vector[] m_clients = null;
    
    /**
     * The scheduler firing the timer events.
     */
    private SHSchedulerInterface m_timer = null;
    
    /**
     * The timer event registered with the scheduler.
     */
    private CMCommandPattern m_timerEvent = null;
    
    /**
     * The current slice in processing.
     */
    private int m_currentPos = 0;
    
    static {
        // These settings are read once, when the class is loaded. Each one falls back to 10 if the
        // property is missing.
        String temp;
        if ((temp = SDConstantsIfc.SDServerInfo.getProperty("networkDataSources", "timeTickInSecs")) == null) {

            if (s_logger.isEnabledFor(Level.DEBUG)) { s_logger.log(Level.DEBUG, "failed to get timeTickInSecs"); }
            NETWORK_ACCESS_TIME_TICK = 10;
        }
        else {
            if (s_logger.isEnabledFor(Level.DEBUG)) { s_logger.log(Level.DEBUG, "timeTickInSecs = " + temp); }
            // A non-numeric value throws NumberFormatException here, and class initialisation
            // fails.
            NETWORK_ACCESS_TIME_TICK = Integer.parseInt(temp);
        }

        if ((temp = SDConstantsIfc.SDServerInfo.getProperty("networkDataSources", "numTimeSlices")) == null) {

            if (s_logger.isEnabledFor(Level.DEBUG)) { s_logger.log(Level.DEBUG, "failed to get numTimeSlices"); }
            NUM_SLICES = 10;
        }
        else {
            if (s_logger.isEnabledFor(Level.DEBUG)) { s_logger.log(Level.DEBUG, "numTimeSlices = " + temp); }
            NUM_SLICES = Integer.parseInt(temp);
        }
        // Integer milliseconds per slice. For example, 10 s over 10 slices gives 1000 ms. 10 s
        // over 3 slices gives 3333 ms, so a full cycle takes 9999 ms.
        INTERNAL_TIME_TICK = (1000 * NETWORK_ACCESS_TIME_TICK) / NUM_SLICES;
    }

    /**
     * Add the new client that wishes to receive scheduled callbacks and
     * start the timer going if it isn't running already.
     *
     * @param  client  the new client
     */
    public static void addClient(NetworkAccessSchedulerClient client) {
        // All clients share the single instance created when the class loads.
        m_inst.add(client);
    }

    /**
     * Add the new client that wishes to receive scheduled callbacks and
     * start the timer going if it isn't running already.
     *
     * @param  client  the new client
     */
    private synchronized void add(NetworkAccessSchedulerClient client) {
        // This picks a random slice from 0 to NUM_SLICES-1, so clients are spread across the tick.
        // The modulo keeps the index in range.
        int pos = ((int)(Math.random()*NUM_SLICES)) % NUM_SLICES;

        // The array is created on the first add. The cycle starts at the first client's slice, so
        // that client is served on the first timer event.
        if (m_clients == null) {
            m_clients = new Vector[NUM_SLICES];
            m_currentPos = pos;
        }

        if (m_clients[pos] == null) {
            m_clients[pos] = new Vector<Object>();
        }
        m_clients[pos].addElement(client);

        // A timer starts only when none is running: on the first add, or on the first add after
        // every client has been removed. The callback repeats.
        if (m_timer == null) {
            CFComponentFactory cf = CFComponentFactory.getComponentFactory();
            m_timer = (SHSchedulerInterface)cf.getComponent("com.calvavex.wsd.tns.util.scheduler.SHScheduler",false);
            // Each firing posts a TimerEvent to the monitoring queue. Its runCommand processes one
            // slice.
            m_timerEvent = new TimerEvent(SDToolkit.getMonitoringQueue());
            m_timer.scheduleCallback(m_timerEvent,INTERNAL_TIME_TICK,true);
        }
    }

    /**
     * Remove a client from being registered to generate notifications. If all of the
     * clients have been removed, the timer is stopped automatically.
     *
     * @param  client  the client that no longer wishes to receive notifications
     */
    public static void removeClient(NetworkAccessSchedulerClient client) {
        m_inst.remove(client);
    }

    /**
     * Remove a client from being registered to generate notifications. If all of the
     * clients have been removed, the timer is stopped automatically.
     *
     * @param  client  the client that no longer wishes to receive notifications
     */
    private synchronized void remove(NetworkAccessSchedulerClient client) {
        if (m_clients == null) return;

        for (int i=0;i<m_clients.length;i++) {
            // Only one occurrence is removed. add does not check for duplicates, so a client added
            // twice stays registered.
            if (m_clients[i] != null && m_clients[i].contains(client)) {
                m_clients[i].removeElement(client);
                break;
            }
        }

        // The timer stops only when every slice is empty. The array and m_currentPos are kept, so
        // later adds reuse them.
        boolean noClients = true;
        for (int i=0;i<m_clients.length;i++) {
            if (m_clients[i] != null && !m_clients[i].isEmpty()) {
                noClients = false;
                break;
            }
        }

        // if no clients anywhere and the timer is still running
        //
        if (noClients && m_timer != null) {
            // shutdown the timer
            m_timer.unscheduleCallback(m_timerEvent);
            m_timerEvent = null;
            m_timer = null;
        }
    }
    
    /**
     * Process a timer event that was scheduled for each INTERNAL_TIME_TICK interval.
     */
    private synchronized void processTimerEvent() {
        // Each event serves one slice. Each client is therefore called once every NUM_SLICES
        // events, about once per NETWORK_ACCESS_TIME_TICK seconds. Callbacks run while this
        // object's lock is held.
        if (m_clients != null && m_clients[m_currentPos] != null) {
            for (Enumeration e=m_clients[m_currentPos].elements();e.hasMoreElements();) {
                NetworkAccessSchedulerClient client = (NetworkAccessSchedulerClient)e.nextElement();
                client.networkAccessScheduled();
            }
        }
        // The position advances on every event, even for an empty slice, and wraps to 0 at the end
        // of the array.
        m_currentPos++;
        if (m_currentPos == m_clients.length) m_currentPos = 0;
    }

    /**
     * The timer event that needs to take place every 1000 * networkAccessTimeTick/numTimeSlices
     */
    class TimerEvent extends CMCommand {
        /**
         * @param  queue the queue to place the event in
         */
        public TimerEvent(CMCommandQueue queue) {
            super(queue);
        }

        /**
         * Processes the current time slice.
         */
        public void runCommand() {
            // Delegates to the enclosing scheduler instance.
            NetworkAccessScheduler.this.processTimerEvent();
        }
    }

    /**
     * The Class object used for the logger's name, filled in by loadClass on first use.
     */
    static Class networkAccessSchedulerClass;

    /**
     * Loads the class with the given name.
     * @param className the fully qualified class name
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {

            // The checked exception is turned into an unchecked error, so loadClass can be used in
            // a static field initializer.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
