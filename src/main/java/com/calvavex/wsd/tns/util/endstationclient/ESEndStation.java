/*
 * Adapts the end-station UDP client to the component factory. The constructor builds one
 * ESEndStationClient on the controller's system queue. pollNode wraps the caller's target, queue
 * and address in an ESEndStationEvent and hands it to that client, and shutdown asks the client to
 * stop its server.
 */
package com.calvavex.wsd.tns.util.endstationclient;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ESEndStation implements ESEndStationInterface {
    private static Logger s_logger =
        Logger.getLogger(ESEndStation.class.getName());

    public CFRef m_ref;
    private CMCommandQueue m_queue;
    private ESEndStationClient m_esClient;

    public ESEndStation() {
        m_ref = new CFRef();
        
        CRController cr = CRController.getController();
        m_queue = cr.getSystemQueue();
        // Without a system queue no client is created, so later pollNode calls return false and
        // shutdown does nothing.
        if (m_queue == null) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Failed to get system queue");
            }
            return;
        }

        m_esClient = new ESEndStationClient(m_queue);
    }

    public boolean pollNode(ESEndStationEventInterface eventTarget
                        , CMCommandQueue queue, DRIpAddress ipAddr
                        , int retries, int timeout
                        , boolean bNetBiosOnly) {
        ESEndStationEvent event;
        // A null queue selects the event constructor that takes no queue.
        if (queue != null) {
            event = new ESEndStationEvent(eventTarget, queue, ipAddr);
        } else {
            event = new ESEndStationEvent(eventTarget, ipAddr);
        }
        // Returns false when the constructor gave up for lack of a system queue.
        if (m_esClient == null) {
            return false;
        }
        return m_esClient.pollNode(event, ipAddr, retries, timeout
                                    , bNetBiosOnly);
    }

    public CFComponent getComponent() {
        return new ESEndStationWrapper(m_ref, this);
    }

    public void zeroRef() {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Asks the factory to release this instance under the same class name that callers pass to
        // getComponent.
        cf.dereferenceComponent("com.calvavex.wsd.tns.util.endstationclient.ESEndStation", this);
    }

    public void shutdown() {
        if (m_esClient != null) {
            m_esClient.shutdownServer();
        }
    }

}
