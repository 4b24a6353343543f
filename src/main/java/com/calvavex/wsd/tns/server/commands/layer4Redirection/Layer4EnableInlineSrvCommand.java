/*
 * Configures web-cache redirection through a chain of asynchronous requests and callbacks. It
 * either enables Layer 4 redirection on a switch toward a cache, or changes the cache's caching
 * mode. Each entry point stores the switch id, cache id and client handler, calls execute(), and
 * asks the node-model factory for a model, passing this object as callback and m_q as queue. The
 * replies arrive in handleGetNodeModelEvent, handleLayer4RedirectEvent and handleWebcacheEvent,
 * and each either sends the next request or ends by giving the client a text status through
 * generateEvent. The enable path, once the redirect row is set, goes on into the same cache-mode
 * read, set, verify and restart sequence that doChangeCacheMode starts. All progress between
 * callbacks is kept in instance fields, so two requests run at once on one instance would
 * overwrite each other's state.
 */
package com.calvavex.wsd.tns.server.commands.layer4Redirection;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMLayer4RedirectEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMLayer4RedirectEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMLayer4RedirectInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMWebcacheInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implements the three event interfaces so it can pass itself as the callback for the factory, the
 * switch's redirect element and the cache's webcache element; m_cbObj, set by each entry point but
 * not declared here, is the client handler that generateEvent reports to.
 */
public class Layer4EnableInlineSrvCommand extends ServerCommand implements
        Layer4EnableInterface, NMLayer4RedirectEventInterface,
        NMWebcacheEventInterface, NMNodeModelFactoryEventInterface {

    /**
     * Used only by generateEvent, to log a client callback that throws.
     */
    private static Logger s_logger = Logger
            .getLogger(Layer4EnableInlineSrvCommand.class.getName());

    private Layer4EnableEvent m_l4Event;
    private String m_layer4EnableStatus;
    /**
     * Stored by the entry points and read again in the callbacks: the switch for the first node
     * model, the cache for its IP address and its node model.
     */
    private DRNodeID m_switchID;
    private DRNodeID m_cacheID;
    /**
     * Holds the most recently delivered node model, whichever device it belongs to.
     */
    private NMModel m_nodeModel;
    /**
     * Taken from the switch's model in handleGetNodeModelEvent and then used by enableLayer4, so
     * it is only valid after that callback.
     */
    private NMLayer4RedirectInterface m_layer4Element;
    /**
     * Taken from the cache's model; every cache-mode and restart request in handleWebcacheEvent
     * goes through it.
     */
    private NMWebcacheInterface m_webcacheElement;
    private DRIpAddress m_cacheIP;
    private DBDatabaseAccessInterface m_db;
    private NMNodeModelFactoryInterface m_nmf;
    /**
     * Passed with every asynchronous request, so replies for this command are handled through this
     * queue.
     */
    private CMCommandQueue m_q;
    /**
     * Chooses what handleGetNodeModelEvent does with the next model. When true, the model is the
     * switch's and its redirect element is extracted. When false, it is the cache's and its
     * webcache element is extracted.
     */
    private boolean m_expectLayer4Element = false;
    private boolean m_justCacheMode = false;
    /**
     * Counts re-reads while verifying a mode change. It allows up to 5 re-reads and is reset to 0
     * both on success and on giving up.
     */
    private int m_readCounter = 0;
    /**
     * Requested caching mode. Only 1 ('Proxy mode') and 2 ('transparent mode') are ever written to
     * the device. It stays 0 unless doChangeCacheMode has set it, and 0 selects the generic
     * "redirection configured" message.
     */
    private int m_cacheMode = 0;
    /**
     * True means the next cache-mode read is the first one, which decides whether to write; false
     * means reads are verifying a write already sent.
     */
    private boolean checkNotInline = true;

    /**
     * Each instance gets its own queue. If no component factory exists, m_db and m_nmf stay null,
     * and the entry points dereference both without checking.
     */
    public Layer4EnableInlineSrvCommand() {
        m_q = new CMCommandQueue("BT - Layer4EnableInlineSrvCommand Queue");
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        if (cf != null) {
            // get a reference to the database object
            m_db = (DBDatabaseAccessInterface) cf
                    .getComponent(
                            "com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                            false);

            // get a reference to the Nodemodelfactory object
            m_nmf = (NMNodeModelFactoryInterface) cf
                    .getComponent(
                            "com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory",
                            false);
        }
    }

    /**
     * Returns SUCCESS as soon as the switch's model has been requested. The real outcome reaches
     * cbObj later as a Layer4EnableEvent through generateEvent.
     */
    public ServerCmdResult doEnableLayer4Redirection(DRNodeID switchID,
            DRNodeID cacheID, ServerEventHandler cbObj) throws ServerException {
        m_switchID = switchID;
        m_cacheID = cacheID;
        m_cbObj = cbObj;
        m_justCacheMode = false;
        execute();
        getDeviceNodeModel();
        return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
    }

    /**
     * Same pattern as the enable path, but it goes straight to the cache's model, so the sequence
     * starts at the first cache-mode read.
     */
    public ServerCmdResult doChangeCacheMode(DRNodeID switchID,
            DRNodeID cacheID, ServerEventHandler cbObj, int cacheMode)
            throws ServerException {

        m_cacheMode = cacheMode;
        m_switchID = switchID;
        m_cacheID = cacheID;
        m_cbObj = cbObj;
        m_justCacheMode = true;

        execute();
        // Must be cleared before the request, because the reply handler reads it to pick the
        // webcache branch.
        m_expectLayer4Element = false;
        m_nmf.getNodeModel(this, null, // callback to this class
                m_q, m_db, m_db.getNodeInfo(m_cacheID), false);
        return new ServerCmdResult(ServerCmdResult.SUCCESS, null);
    }

    /* Helper methods for deciding the next step to take */

    private void enableLayer4(boolean entryExists) {
        // Sets the redirect row for the cache's IP address. It uses ACTIVE when a disabled row
        // already exists and CREATE_AND_GO when there is none. The reply arrives as
        // STATE_CACHE_REDIRECT_STATUS_SET. If the cache has no node info, nothing is sent and the
        // client gets no further event.
        String cacheIP = "";
        // find out the IP address of the Cache and configure the redirection
        // table for it
        DRNodeInfo ni = m_db.getNodeInfo(m_cacheID);
        if (ni != null) {
            // Only the first address of the cache node (index 0) is used as the redirect target.
            DRIpAddress ip = ni.getIpAddressAt(0);
            cacheIP = ip.toString();
            if (entryExists) {
                m_layer4Element.setLayer4RedirectCacheRowStatus(
                        ACTIVE,
                        cacheIP, this, null, m_q);
            } else {
                m_layer4Element.setLayer4RedirectCacheRowStatus(
                        CREATE_AND_GO,
                        cacheIP, this, null, m_q);
            }
        }
    }

    // method for creating the NM object for the selected device
    private void getDeviceNodeModel() {
        // Set before the request so the switch's model is treated as the redirect side.
        m_expectLayer4Element = true;
        m_nmf.getNodeModel(this, // callback to this class
                null, m_q, m_db, m_db.getNodeInfo(m_switchID), false);

    }

    /* Interface implementation for NMLayer4RedirectEventInterface */

    public void handleLayer4RedirectEvent(NMLayer4RedirectEvent event) {
        // The state says which earlier request this event answers: the status read or the
        // row-status write.
        switch (event.getState()) {
        case NMLayer4RedirectEvent.STATE_CACHE_REDIRECT_STATUS_GET: // redirect status was read
            // NO_VAL status means no row exists for this cache, so the free-entry count decides
            // the outcome. More than 0 creates a row, 0 tells the user to free entries, and NO_VAL
            // reports a communication problem. A count matching none of these sends no event.
            if (event.getCacheRedirectStatus() == NO_VAL) {
                if (event.getFreeCacheEntries() > 0) {
                    // there are free cache table entries available so just
                    // create and go
                    enableLayer4(false);
                } else if (event.getFreeCacheEntries() == 0) {
                    // there are no free entries available so inform user that
                    // they need to be deleted
                    generateEvent("Unable to redirect web traffic to this Webcache.  There are no free redirection table entries available.  Click the back button to return to the Misconfigurations and Optimizations Report.");
                } else if (event.getFreeCacheEntries() == NO_VAL) {
                    // something bad happened....go back to the misconfig report
                    // and await the next scan
                    generateEvent("Unable to configure Webcache redirection.  There was a problem communicating with the device.  Click the back button to return to the Misconfigurations and Optimizations report.");
                }
            } else if (event.getCacheRedirectStatus() == REDIRECT_STATUS_DISABLED) // just activate it
            {
                // A disabled row already exists, so it only needs reactivating rather than
                // creating.
                enableLayer4(true);
            } else if (event.getCacheRedirectStatus() == REDIRECT_STATUS_REDIRECTING) {
                // From here on the row is already enabled in some form. Each status ends the
                // command with an explanatory message and changes nothing on the device.
                generateEvent("The device is already redirecting web traffic to this Webcache. Click the back button to return to the Misconfigurations and Optimizations Report.");
            } else if (event.getCacheRedirectStatus() == REDIRECT_STATUS_ENABLED_NO_HEALTH_CHECKER) {
                // let the user deal with this situation
                generateEvent("Web traffic redirection is already configured to this Webcache but there are no health checks being performed on the Webcache.");
            } else if (event.getCacheRedirectStatus() == REDIRECT_STATUS_ENABLED_HEALTH_CHECKING) {
                generateEvent("The device is already redirecting web traffic to this Webcache. Click the back button to return to the Misconfigurations and Optimizations Report.");
            } else if (event.getCacheRedirectStatus() == REDIRECT_STATUS_ENABLED_HEALTH_CHECK_OK_NOT_REDIRECTING) {
                generateEvent("Web traffic redirection is already configured to this Webcache, the health check is working but redirection is not being performed. Please consult your Webcache userguide.  This may be due to the Webcache being attached to a port that is a member of an aggregated link or a resilient pair.");
            } else if (event.getCacheRedirectStatus() == REDIRECT_STATUS_ENABLED_HEALTH_CHECK_FAILED) {
                generateEvent("Web traffic redirection is already configured to this Webcache but there is a problem with the Webcache.  The health check has failed and redirection is not being performed. Please consult your Webcache user guide.");
            } else {
                // something bad happened....go back to the misconfig report
                // and await the next scan
                generateEvent("Unable to configure Webcache redirection.  There was a problem communicating with the device.  Click the back button to return to the Misconfigurations and Optimizations report.");
            }
            break;

        case NMLayer4RedirectEvent.STATE_CACHE_REDIRECT_STATUS_SET: // redirection row status was set
            // After a successful write, work moves from the switch to the cache. Clearing the flag
            // makes the next node model be read as the cache's webcache element.
            if (event.getResult() == NMLayer4RedirectEvent.RESULT_ERROR) {
                // there was a problem so let the user retry
                generateEvent("Unable to configure Webcache redirection.  A problem occurred on the device. Click the back button to return to the Misconfigurations and Optimizations report.");
            } else {
                // call getNodeModel on cache element
                m_expectLayer4Element = false;
                m_nmf.getNodeModel(this, null, m_q, m_db, m_db
                        .getNodeInfo(m_cacheID), false);
            }
            break;
        default:
            break;
        }

    }

    /* Methods for NMWebcacheEventInterface */

    public void handleWebcacheEvent(NMWebcacheEvent event) {
        // Webcache replies come back in the order read mode, set mode, read mode again, read
        // restart flag, set restart flag.
        switch (event.getState()) {
        case NMWebcacheEvent.STATE_UNKNOWN:
            // there was a problem
            generateEvent("Unable to determine the current configuration of the Webcache.  There was a problem communicating with the device.  Click the back button to return to the Misconfigurations and Optimizations report.");
            break;
        // On the first read (checkNotInline true) the requested set is sent, unless the mode
        // already matches, when success is reported at once. Later reads verify the set: a mismatch
        // re-reads, a match goes on to the restart check.
        case NMWebcacheEvent.STATE_CACHE_MODE_GET: // we did a getCachingMode
            // Example: m_cacheMode 2 and the first read returns 1, so setCachingMode(2) is sent.
            // Its reply triggers a verification read. If reads keep returning 1, m_readCounter
            // rises 1..5 with a re-read each time, and the sixth mismatching read reports failure.
            // A read of 2 moves on to getRestartTrafficServer.
            if (event.getResult() == NMWebcacheEvent.RESULT_ERROR) {
                // there was a problem
                generateEvent("Unable to verify that the Webcache proxy mode was changed.  Click the back button to return to the Misconfigurations and Optimizations report. ");
            } else if (checkNotInline) {
                // The mode already matches, so success is reported at once, with no write and no
                // restart step. On the enable path, a read of 0 matches the default and gives the
                // "redirection configured" message.
                if (event.getCacheMode() == m_cacheMode) {
                    if (m_cacheMode == 2) {
                        generateEvent("The Webcache proxy mode was successfully changed to 'transparent mode'. It will take around 20 seconds for the changes to take effect. Click the back button to return to the Misconfigurations and Optimizations report.");
                    } else if (m_cacheMode == 1) {
                        generateEvent("The Webcache proxy mode was successfully changed to 'Proxy mode'. It will take around 20 seconds for the changes to take effect. Click the back button to return to the Misconfigurations and Optimizations report.");
                    } else {
                        generateEvent("Webcache Redirection was successfully configured. It will take around 20 seconds for the changes to take effect. Click the back button to return to the Misconfigurations and Optimizations report.");
                    }
                } else if (m_cacheMode == 1) {
                    m_webcacheElement
                            .setCachingMode(
                                    1,
                                    this, null, m_q);
                } else if (m_cacheMode == 2) {
                    m_webcacheElement
                            .setCachingMode(
                                    2,
                                    this, null, m_q);
                }
                // Every later read of this sequence is handled as a verification read.
                checkNotInline = false;
            } else {
                if (event.getCacheMode() != m_cacheMode) {
                    if (m_readCounter < 5) {
                        m_readCounter++;
                        m_webcacheElement.getCachingMode(this, null, m_q);
                    } else {
                        // tell the user
                        generateEvent("Unable to verify that the Webcache proxy mode was changed.  Click the back button to return to the Misconfigurations and Optimizations report. ");
                        m_readCounter = 0;
                    }
                } else {
                    if (event.getCacheMode() == m_cacheMode) {
                        // The mode is verified, so read the restart flag next. The counter is
                        // reset so a later sequence starts its re-reads from 0.
                        m_webcacheElement.getRestartTrafficServer(this, null,
                                m_q);
                        m_readCounter = 0;
                    }
                }
            }

            break;
        case NMWebcacheEvent.STATE_CACHE_MODE_SET: // we did a setCachingMode
            // A successful write triggers a read that, with checkNotInline now false, takes the
            // verification branch.
            if (event.getResult() == NMWebcacheEvent.RESULT_ERROR) {
                // there was a problem
                generateEvent("There was an error whilst changing the Webcache proxy mode. Click the back button to return to the Misconfigurations and Optimizations report. ");
            } else {
                // read the new mode setting
                m_webcacheElement.getCachingMode(this, null, m_q);
            }

            break;
        // A read value of 1 leads to writing 2. A value of 2 ends with the power-cycle message.
        // Any other value sends no event.
        case NMWebcacheEvent.STATE_RESTART_TRAFFIC_SERVER_GET: // we did a getRestartTrafficServer
            if (event.getResult() == NMWebcacheEvent.RESULT_ERROR) {
                // there was an error
                generateEvent("Unable to determine the current configuration of the Webcache.  Webcache Redirection will not take place until the Webcache has been power cycled.  Click the back button to return to the Misconfigurations and Optimizations report. ");
            } else if (event.getRestartTrafficServer() == 1) {
                // call the set restart
                m_webcacheElement.setRestartTrafficServer(2, this, null, m_q);
            } else if (event.getRestartTrafficServer() == 2) {
                generateEvent("Webcache Redirection will not take place until the Webcache has been power cycled.  Click the back button to return to the Misconfigurations and Optimizations report.");
            }

            break;
        // After a successful restart write, the success message is chosen from m_cacheMode in the
        // same way as on the first read.
        case NMWebcacheEvent.STATE_RESTART_TRAFFIC_SERVER_SET: // we did a setRestartTrafficServer
            if (event.getResult() == NMWebcacheEvent.RESULT_ERROR) {
                // there was an error
                generateEvent("There was an error whilst attempting to update the configuration of the Webcache.  Webcache Redirection will not take place until the Webcache has been power cycled.  Click the back button to return to the Misconfigurations and Optimizations report");
            } else {
                // tell the user all went well
                if (m_cacheMode == 2) {
                    generateEvent("The Webcache proxy mode was successfully changed to 'transparent mode'. It will take around 20 seconds for the changes to take effect. Click the back button to return to the Misconfigurations and Optimizations report.");
                } else if (m_cacheMode == 1) {
                    generateEvent("The Webcache proxy mode was successfully changed to 'Proxy mode'. It will take around 20 seconds for the changes to take effect. Click the back button to return to the Misconfigurations and Optimizations report.");
                } else {
                    generateEvent("Webcache Redirection was successfully configured. It will take around 20 seconds for the changes to take effect. Click the back button to return to the Misconfigurations and Optimizations report.");
                }

            }

            break;
        default:
            break;
        }

    }

    /* Methods for NMNodeModelFactoryEventInterface */

    public void handleGetNodeModelEvent(NMGetNodeModelEvent event) {
        // A null model ends the command with no event to the client. Otherwise the flag decides
        // whether this is the switch's or the cache's model.
        m_nodeModel = event.getNodeModel();
        if (m_nodeModel != null) {

            // The call to get a NM model object for the switch has completed
            // successfully.
            // So now we need to access the Layer4 redirection element and set
            // the redirection table for the passed cacheID.

            // get the interface from the nodemodel and carry on with the
            // getting the layer4 status

            if (m_expectLayer4Element) {

                // The element is looked up by interface name. A null result or missing cache node
                // info ends with INTERNAL_ERROR.
                m_layer4Element = (NMLayer4RedirectInterface) m_nodeModel
                        .getInterface(
                                "com.calvavex.wsd.tns.server.nodemodel.NMLayer4RedirectInterface",
                                null, false);
                if (m_layer4Element != null) {
                    String cacheIP = "";
                    // find out the IP address of the Cache

                    DRNodeInfo ni = m_db.getNodeInfo(m_cacheID);
                    if (ni != null) {
                        DRIpAddress ip = ni.getIpAddressAt(0);
                        cacheIP = ip.toString();
                        // The reply comes back as STATE_CACHE_REDIRECT_STATUS_GET in
                        // handleLayer4RedirectEvent.
                        m_layer4Element.getLayer4RedirectStatus(cacheIP, this,
                                null, m_q);
                    } else {
                        generateEvent(Layer4EnableEvent.INTERNAL_ERROR);
                    }
                } else {
                    generateEvent(Layer4EnableEvent.INTERNAL_ERROR);
                }
            } else {
                m_webcacheElement = (NMWebcacheInterface) m_nodeModel
                        .getInterface(
                                "com.calvavex.wsd.tns.server.nodemodel.NMWebcacheInterface",
                                "1", false);
                // Return early so no mode read is attempted without an element.
                if (m_webcacheElement == null) {
                    generateEvent(Layer4EnableEvent.INTERNAL_ERROR);
                    return;
                }
                m_webcacheElement.getCachingMode(this, null, m_q);
                // Resets the flag so that the cache-mode read just requested is handled as the
                // first read of the sequence.
                checkNotInline = true;
            }
        }
    }

    /* Private methods for generating callbacks to the client */
    private void generateEvent(String status) {
        // The result is always SUCCESS, so the client can tell outcomes apart only by the status
        // text. An exception from the client handler is logged at ERROR and not rethrown.
        ServerCmdResult result = new ServerCmdResult(ServerCmdResult.SUCCESS);
        Layer4EnableEvent event = new Layer4EnableEvent(status, result);
        try {
            m_cbObj.handleServerEvent(event);
        } catch (Exception e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR,
                        "Failed to send server event to client. - ", e);
            }
        }
    }
}
