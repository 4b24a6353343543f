package com.calvavex.wsd.tns.server.idserver;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.command.CMEvent;
import com.calvavex.wsd.tns.server.framework.command.CMEventInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  This is a server class for item details.
 *
 */
public class IDItemDetailsServer implements IDItemDetailsServerInterface,
        CMEventInterface, IDItemDetailsServerEventInterface {

    private static Logger s_logger = Logger.getLogger(
            IDItemDetailsServer.class.getName());

    public CFRef m_ref;
    /**
     * Keyed by RequestKey, which compares item ids only, so a key built with null details finds
     * the entry.
     */
    HashMap m_pendingRequests;
    CMCommandQueue m_queue;
    CMCommandQueue m_systemQueue;


    /**
     * Constructor.
     */
    public
    IDItemDetailsServer() {
        m_ref = new CFRef();

        m_pendingRequests = new HashMap();

        // this command queue is used to send the requests to a workers queue
        // for processing
        m_queue = new CMCommandQueue("BT - ItemDetailsServer");

        m_systemQueue = CRController.getController().getSystemQueue();
    } // IDItemDetailsServer


    public CFComponent
    getComponent() {
        // A new wrapper on every call, all sharing m_ref and this server.
        return new IDItemDetailsServerWrapper(m_ref, this);
    } // getComponent


    public void zeroRef() {
        // just remove my entry from the factory
        CFComponentFactory cf =
                CFComponentFactory.getComponentFactory();

        // Needs a component factory; cf is not checked for null here.
        cf.dereferenceComponent(IDItemDetailsServer.class.getName(), this);
    } //zeroRef()


    public void shutdown() {
        // nothing to do.
    } // shutdown


    /**
     * Use this method to get item details for a single id
     */
    public synchronized void
    getItemDetails(IDItemDetailsServerEventInterface p_targetObj,
            Object p_targetData,
            CMCommandQueue p_targetQ,
            DRItemID p_itemId) {
        // conver the item into a list of items and call the
        // necessary method
        Vector itemIds = new Vector();
        // A single item goes through the same path as a batch of one.
        itemIds.addElement(p_itemId);

        getItemDetails(p_targetObj, p_targetData, p_targetQ, itemIds);

    } // getItemDetails


    /*
      Requests the item details for each of the item ids; the requests
      share one cache.
     */
    public synchronized void
    getItemDetails(IDItemDetailsServerEventInterface p_targetObj,
            Object p_targetData,
            CMCommandQueue p_targetQ,
            Vector p_itemIds) {
        // One start time for the whole batch, so logged durations include time queued behind
        // earlier items.
        long time = System.currentTimeMillis();

        if (p_itemIds != null && p_itemIds.size() > 0) {
            // get the items details
            IDCache cache = new IDCache();

            // One IDCache per call, shared by every item in the batch and never between calls. An
            // empty or null vector posts nothing.
            for (int i = 0; i < p_itemIds.size(); i++) {
                CMEvent event = new CMEvent(this, m_queue);

                event.setData(new PendingRequest(p_targetObj, p_targetData,
                        p_targetQ, (DRItemID) p_itemIds.elementAt(i), cache,
                        time));

                // The work is posted to m_queue rather than done here, so handleCommand runs later
                // on that queue.
                event.execute();
            } // loop
        } // are we valid
    } // getItemDetails


    // This command is executed in the id item details queue
    public synchronized void
    handleCommand(CMEvent p_event) {

        // The event data must be the PendingRequest built in getItemDetails.
        PendingRequest req = (PendingRequest) p_event.getData();
        IDItemDetailsServerEventInterface targetObj = req.getTargetObj();
        Object targetData = req.getTargetData();
        CMCommandQueue queue = req.getTargetQueue();
        DRItemID itemId = req.getItemId();
        IDCache cache = req.getCache();
        long time = req.getTime();

        // Null details are enough for lookup because RequestKey compares item ids only.
        Vector pendingReqList =
                (Vector) m_pendingRequests.get(new RequestKey(itemId, null));

        // if no item details are pending for this item, then start
        // fetching them
        if (pendingReqList == null) {
            // Only the first request for an item starts a calculation; later ones join its list
            // and get the same result.
            IDItemDetails itemDetails = new IDItemDetails();

            // do the calculation and post a response event back when done
            RequestKey reqKey = new RequestKey(itemId, itemDetails);

            // The calculation runs with the first requestor's cache; later joiners' caches are
            // carried in their requests but not used here.
            itemDetails.init(this, reqKey, m_queue, itemId, cache);

            // need a list of post events to notify all the requestors when the
            // calculation is done
            pendingReqList = new Vector();

            // Stored under the key that holds the details, so cancel can reach and stop them.
            m_pendingRequests.put(reqKey, pendingReqList);
        }

        // add this request to pending list
        pendingReqList.addElement(new PendingRequest(targetObj, targetData,
                queue, itemId, cache, time));
    } // handleCommand


    // Called when the item details calculation for an item is done
    public synchronized void
    handleGetItemDetailsEvent(IDGetItemDetailsEvent p_event) {

        // get the pending requests for this item
        RequestKey reqKey = (RequestKey) p_event.getData();

        // Removed before notifying, so a later request for the same item starts a fresh
        // calculation. Null means every waiting request was cancelled first.
        Vector pendingReqList = (Vector) m_pendingRequests.remove(reqKey);

        // remove the pending list from the hashtable since the
        // calculation is done for this item
        if (pendingReqList != null) {
            // notify the requestors of the result
            for (int i = 0; i < pendingReqList.size(); i++) {
                PendingRequest pendingRequest =
                        (PendingRequest) pendingReqList.elementAt(i);

                // All requestors receive the same details object.
                IDItemDetailsInterface itemDetailsIfc =
                        p_event.getItemDetails();

                // send the item details to each requestor
                IDGetItemDetailsEvent e =
                        new IDGetItemDetailsEvent(itemDetailsIfc,
                                p_event.getItemID(),
                                pendingRequest.getTargetQueue(),
                                pendingRequest.getTargetObj(),
                                pendingRequest.getTargetData());

                // bounce the result back into the requestor's queue
                e.execute();

                // log the time
                if (s_logger.isEnabledFor(Level.INFO)) {
                    String name = (itemDetailsIfc == null) ? "null" :
                            itemDetailsIfc.getItemName();

                    // Measured from the batch start: started at 1000 ms and answered at 3500 ms
                    // logs 2.5 seconds.
                    long time = System.currentTimeMillis() -
                            pendingRequest.getTime();
                    s_logger.log(Level.INFO, "Response to " + name + " took " +
                            time / 1000.0f + " seconds.");
                }
            }
        }
    } // handleGetItemDetailsEvent


    /**
     * Cancel all pending requests.
     * @param p_targetObj requests belonging to this target.
     */
    public synchronized void
    cancelAll(IDItemDetailsServerEventInterface p_targetObj) {
        // A null item id makes cancel examine every item.
        cancel(p_targetObj, null);
    } // cancelAll


    public synchronized boolean
    cancel(IDItemDetailsServerEventInterface p_targetObj, DRItemID p_itemId) {
        boolean bCancelled = false;

        // loop through the pending list of requests and remove this
        // target obj
        for (Iterator iter = m_pendingRequests.keySet().iterator();
                iter.hasNext();) {
            RequestKey key = (RequestKey) iter.next();
            DRItemID currItemId = key.getItemId();

            // if no key is specified then examine all
            if (p_itemId != null && !p_itemId.equals(currItemId)) {
                continue;
            }

            Vector pendingReqList = (Vector) m_pendingRequests.get(key);

            if (pendingReqList != null) {
                // remove any requests for this obj
                int i = 0;

                // i only advances when nothing was removed, because removeElementAt shifts the
                // next element into slot i.
                while (i < pendingReqList.size()) {
                    PendingRequest pendingRequest =
                            (PendingRequest) pendingReqList.elementAt(i);

                    // p_targetObj must be non-null.
                    if (p_targetObj.equals(pendingRequest.getTargetObj())) {
                        pendingReqList.removeElementAt(i);
                        bCancelled = true;
                    } else {
                        i++;
                    }
                }

                if (pendingReqList.size() == 0) {
                    // Removed through the iterator; removing through the map here would break the
                    // iteration.
                    iter.remove();

                    IDItemDetails itemDetails = key.getItemDetails();

                    // With no one left waiting, the calculation for this item is stopped.
                    itemDetails.cancel();
                }
            }
            // if an item was requested to be removed then exit the loop
            if (p_itemId != null) {
                // Keys are unique per item id, so once the item is found no other key can match.
                break;
            }
        }
        return bCancelled;
    } // cancel


    /**
     * One requestor's target, data, reply queue, item, cache and batch start time.
     */
    public class PendingRequest {
        private IDItemDetailsServerEventInterface m_targetObj;
        private Object m_targetData;
        private CMCommandQueue m_targetQueue;
        private DRItemID m_itemId;
        private IDCache m_cache;
        private long m_time;

        public
        PendingRequest(IDItemDetailsServerEventInterface p_targetObj,
                Object p_targetData,
                CMCommandQueue p_targetQueue,
                DRItemID p_itemId,
                IDCache p_cache,
                long p_time) {

            m_targetObj = p_targetObj;
            m_targetData = p_targetData;
            m_targetQueue = p_targetQueue;
            m_itemId = p_itemId;
            m_cache = p_cache;
            m_time = p_time;
        } // PendingRequest


        public IDItemDetailsServerEventInterface
        getTargetObj() {
            return m_targetObj;
        } // getTargetObj

        public Object
        getTargetData() {
            return m_targetData;
        } // getTargetData


        public CMCommandQueue
        getTargetQueue() {
            return m_targetQueue;
        } // getTargetQueue


        public DRItemID
        getItemId() {
            return m_itemId;
        } // getItemId


        public IDCache
        getCache() {
            return m_cache;
        } // getCache

        public long
        getTime() {
            return m_time;
        } // getTime

    } // PendingRequest


    /**
     * Equality and hash use only the item id, so m_itemDetails does not affect lookup.
     */
    public class RequestKey {
        private DRItemID m_itemId;
        private IDItemDetails m_itemDetails;

        public
        RequestKey(DRItemID p_itemId, IDItemDetails p_itemDetails) {

            m_itemId = p_itemId;
            m_itemDetails = p_itemDetails;
        } // RequestKey

        public int
        hashCode() {
            // m_itemId must be non-null.
            return m_itemId.hashCode();
        } // hashCode

        public boolean
        equals(Object p_obj) {
            boolean bEqual = false;

            // The argument must be a RequestKey or null; any other type throws ClassCastException.
            RequestKey key = (RequestKey) p_obj;

            if (key != null) {
                bEqual = m_itemId.equals(key.getItemId());
            }

            return bEqual;
        } // equals

        public DRItemID
        getItemId() {
            return m_itemId;
        } // getItemId


        public IDItemDetails
        getItemDetails() {
            return m_itemDetails;
        } // getItemDetails

    } // RequestKey

} //  IDItemDetailsServer
