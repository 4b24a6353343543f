/*
 * Models a network element whose asynchronous get and set requests pass through a chain of posted
 * events: DataAsync posts a to-MIB translation event, DataAsync_ToMIB sends the request over the
 * network interface, and Response and Response_FromMIB translate the reply back and post it to the
 * client. Each request is tracked in m_pendingNWRequests, and every stage drops a request that is
 * no longer listed there, which is how cancellation takes effect. A set request that comes back,
 * or is found cancelled, starts an index poll. While a poll runs, queued requests wait in
 * m_reqQueue until postIndexPoll resends them. Values are cached in an NMCache that setContext
 * creates, so setContext must run before any cache method.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValue;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;
import java.util.Vector;

/**
 * <P>
 * The Base class for all NMElements.
 * </P>
 */

public class NMBaseElement extends NMElement
{
    // Return codes
    public static int DM_FAILURE = 0;
    /**
     * Status codes handed to model callbacks and poll responses; the indexPoll in this class
     * always reports DM_OKAY.
     */
    public static int DM_OKAY = 1;
    public static int DM_NORESPONSE = 2;
    public static int DM_NOCHANGE = 3;
    public static int DM_INVALID_CONFIG = 4;
    static String DIMA_SYSOBJECTID = "sysObjectID";
    static String DIMA_SYSDESCR = "sysDescr";

    protected static final String PROP_EXT = "properties";

    /**
     * Created in setContext; every Cache* method dereferences it, so it is null and unusable until
     * then.
     */
    protected NMCache m_NMCache;
    protected NWNetworkAccessInterface m_networkIf;
    protected String m_mibName;
    /**
     * System command queue from the controller; every NWSnmpEvent and NMPollResponseEvent this
     * class creates is given this queue.
     */
    public CMCommandQueue m_cbQueue;

    private int m_state;
    /**
     * Requests in flight; a request stays here from DataAsync until Response_FromMIB delivers it
     * or cancelNWRequest removes it, and each stage checks membership before going on.
     */
    private Vector m_pendingNWRequests;
    /**
     * One entry per startIndexPoll call; postIndexPoll notifies the client only if its entry is
     * still here, so cancelIndexPoll suppresses the callback without stopping the poll.
     */
    private Vector m_pendingIndexPolls;
    private boolean m_deviceAccessEnabled;

    /**
     * True from startIndexPoll until postIndexPoll; while set, the queuing variants of DataAsync
     * park their request in m_reqQueue.
     */
    private boolean m_indexPolling;

    static String DELIMITER = ".";
    
    /**
     * Largest unsigned 32-bit value (2^32 - 1); decrementIndex fills the components after the
     * decremented one with it.
     */
    static long MAX_INDEX = 4294967295L;

    /**
     * Holds DM_STRUCT_RequestInfo entries deferred during an index poll; postIndexPoll replaces it
     * with a fresh queue before draining it.
     */
    private NMQueue m_reqQueue = new NMQueue();
    private TranslateToMIBCBHandler m_xlateToMIBCBHandler;
    private TranslateFromMIBCBHandler m_xlateFromMIBCBHandler;
    private RequestCBHandler m_requestCBHandler;
    private IndexPollCBHandler m_indexPollCBHandler;

    class DM_STRUCT_getDMModel
    {
        String deviceId;
        String community;
        DM_CALLBACK_Model CBmethod;
        Object CBdata;
        NWRequest request;
        NMBaseElement model;
        int status;
        boolean demoMode;
        boolean bCancelled;
        NMCache pCache;
        String sysDescr;
        String sysObjectID;
    };

    class DM_STRUCT_callback
    {
        public NWSnmpEventInterface clientObj;
        public Object clientData;
        NMBaseElement model;
    };

    public class DM_STRUCT_Poll_callback
    {
        public NMPollResponseEventInterface clientObj;
        public Object clientData;
        public NMBaseElement model;
    };

    class DM_STRUCT_IndexPollCbInfo implements Cloneable
    {
        public NMPollResponseEventInterface m_pClientObj;
        public Object m_pData;

        public DM_STRUCT_IndexPollCbInfo()
        {
            m_pClientObj = null;
            m_pData = null;
        }

        public DM_STRUCT_IndexPollCbInfo(NMPollResponseEventInterface pClientObj,
            Object pData)
        {
            m_pClientObj = pClientObj;
            m_pData = pData;
        }

        public Object clone()
        {
            return new DM_STRUCT_IndexPollCbInfo(m_pClientObj, m_pData);
        }

        /**
         * Compares client and data by reference, which lets Vector.contains and removeElement in
         * postIndexPoll and cancelIndexPoll find a stored entry using a newly built instance with
         * the same two references.
         */
        public boolean equals(Object object)
        {
            DM_STRUCT_IndexPollCbInfo other = (DM_STRUCT_IndexPollCbInfo)object;

            return ((m_pClientObj == other.m_pClientObj) && (m_pData == other.m_pData));
        }
    };

    class DM_STRUCT_RequestInfo
    {
        NWRequest req;
        NWSnmpEventInterface clientObj;
        Object clientData;

        /**
         * Matches only when request, client and data are the same objects.
         */
        public boolean equals(DM_STRUCT_RequestInfo other)
        {
            return ((req == other.req) && (clientData == other.clientData) &&
            (clientObj == other.clientObj));
        }
    };

    void callback(Object callbackData)
    {
    }


    void getDMModelCB(NWRequest request, Object p_callbackData)
    {
    }

    void initModel(NWRequest request, DM_STRUCT_getDMModel info)
    {
        initModelComplete(request, info);
    }

    /**
     * Applies info.status to the model and, outside demo mode, stores the request in the cache as
     * non-flushable without touching it, then starts an index poll with no client, so nobody is
     * notified when that poll ends. callback(info) runs even when info.model is null.
     */
    void initModelComplete(NWRequest request, DM_STRUCT_getDMModel info)
    {
        if (info != null)
        {
            if (info.model != null)
            {
                info.model.setState(info.status);

                if (!info.demoMode)
                {
                    info.model.CacheWrite(request, false, false);
                    info.model.startIndexPoll(null, null);
                }
            }

            callback(info);
        }
    }

    /**
     * Device access starts enabled and the network interface is fetched from the component factory
     * by name; the cache stays absent until setContext.
     */
    public NMBaseElement()
    {
        CRController cr = CRController.getController();
        m_cbQueue = cr.getSystemQueue();

        m_xlateToMIBCBHandler        = new TranslateToMIBCBHandler();
        m_xlateFromMIBCBHandler      = new TranslateFromMIBCBHandler();
        m_requestCBHandler           = new RequestCBHandler();
        m_indexPollCBHandler         = new IndexPollCBHandler();

        m_pendingNWRequests = new Vector();
        m_pendingIndexPolls = new Vector();

        enableDeviceAccess();

        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_networkIf = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
    }

    protected void finalize() throws Throwable
    {
        m_NMCache = null;
        m_reqQueue = null;

        super.finalize();
    }


    /**
     * Ignores both arguments and returns the same fixed id for every element.
     */
    public String getCacheId(String cacheId, String className)
    {
        return "testcache";
    }

    /**
     * bFlushable is passed to the cache along with the request; bTouch additionally calls
     * touchCache after the write.
     */
    public void CacheWrite(NWRequest req, boolean bTouch, boolean bFlushable)
    {
        m_NMCache.set(req, bFlushable);

        if (bTouch)
            m_NMCache.touchCache();
    }

    public void CacheRead(NWRequest req)
    {
        m_NMCache.get(req);
    }

    public void CacheFlush()
    {
        NWRequest Request = null;
        m_NMCache.flush();
    }

    public boolean CacheRemoveAttribute(String attribute, int scope)
    {
        m_NMCache.touchCache();
        return m_NMCache.removeAttribute(attribute, scope);
    }

    public boolean CacheRemoveValue(String attribute, int scope, String index)
    {
        return m_NMCache.removeValue(attribute, scope, index);
    }

    public boolean CacheNextValue(String attribute, int scope, String index, NWValueInfo valInfo)
    {
        return m_NMCache.nextValue(attribute, scope, index, valInfo);
    }

    public boolean CacheNextAttribute(String attribute, int scope, NWAttribInfo attrInfo)
    {
        return m_NMCache.nextAttribute(attribute, scope, attrInfo);
    }

    String getDelimiter()
    {
        return DELIMITER;
    }

    int getState()
    {
        return m_state;
    }

    void setState(int newState)
    {
        m_state = newState;
    }

    /**
     * Fixed value; neither setMaxReqSize overload changes it.
     */
    public int getMaxReqSize()
    {
        return 1504;
    }

    public void setMaxReqSize(int maxSize)
    {
    }

    public void setMaxReqSize()
    {
    }

    public void enableDeviceAccess()
    {
        m_deviceAccessEnabled = true;
    }

    public void disableDeviceAccess()
    {
        m_deviceAccessEnabled = false;
    }

    /**
     * Removing the request from the pending list first means that a reply already on its way is
     * dropped by Response or Response_FromMIB instead of reaching the client.
     */
    public void cancelNWRequest(NWRequest request)
    {
        m_pendingNWRequests.removeElement(request);
        m_networkIf.cancelRequest(request);
    }

    public void cancelAllNWRequests()
    {
        // Each cancelNWRequest call removes element 0, so the list shrinks by one on every pass
        // and the loop ends when it is empty.
        while (m_pendingNWRequests.size() > 0)
          cancelNWRequest((NWRequest)m_pendingNWRequests.elementAt(0));
    }

    public void cancelIndexPoll(NMPollResponseEventInterface clientObj, Object clientData)
    {
        DM_STRUCT_IndexPollCbInfo cbInfo = new DM_STRUCT_IndexPollCbInfo(clientObj, clientData);
        // Removes the first entry with the same client and data; the poll itself keeps running and
        // only its client callback is suppressed.
        m_pendingIndexPolls.removeElement(cbInfo);
    }

    public void cancelAllIndexPolls()
    {
        DM_STRUCT_IndexPollCbInfo info;

        // Ends because each cancelIndexPoll call removes the entry just read, matched by reference
        // equality of its fields.
        while (m_pendingIndexPolls.size() > 0)
        {
          info = (DM_STRUCT_IndexPollCbInfo)m_pendingIndexPolls.elementAt(0);
          cancelIndexPoll(info.m_pClientObj, info.m_pData);
        }
    }

    public void getDataAsyncNoQueuing(NWRequest request, NWSnmpEventInterface targetObj, Object clientData)
    {
        request.setMode(NWRequest.GET_REQUEST);
        DataAsync(request, targetObj, clientData, false);
    }

    public void setDataAsyncNoQueuing(NWRequest request, NWSnmpEventInterface targetObj, Object clientData)
    {
        request.setMode(NWRequest.SET_REQUEST);
        DataAsync(request, targetObj, clientData, false);
    }

    public void getDataAsync(NWRequest request, NWSnmpEventInterface targetObj, Object clientData)
    {
        request.setMode(NWRequest.GET_REQUEST);
        DataAsync(request, targetObj, clientData, true);
    }

    public void setDataAsync(NWRequest request, NWSnmpEventInterface targetObj, Object clientData)
    {
        request.setMode(NWRequest.SET_REQUEST);
        DataAsync(request, targetObj, clientData, true);
    }

    private void DataAsync(NWRequest req, NWSnmpEventInterface targetObj, Object clientData, boolean pQueuing)
    {
        display("[DMModel::DataAsync]\n");
        // While device access is disabled the request is ignored entirely, not even added to the
        // pending list.
        if (m_deviceAccessEnabled)
        {
            // Adding only when absent keeps one entry per request, so a single removal clears it;
            // postIndexPoll relies on this when it resends a request that is already listed.
            if (!m_pendingNWRequests.contains(req))
                m_pendingNWRequests.addElement(req);

            // Only the queuing variants defer during an index poll; the NoQueuing variants always
            // go straight to translation.
            if (m_indexPolling && pQueuing)
            {
                // Queue the request
                display("[DMModel::DataAsync - Queued]\n");
                DM_STRUCT_RequestInfo info = new DM_STRUCT_RequestInfo();
                info.req = req;
                info.clientObj = targetObj;
                info.clientData = clientData;

                m_reqQueue.insert(info);
            }
            else
            {
                DM_STRUCT_callback  info = new DM_STRUCT_callback();
                info.clientObj = targetObj;
                info.clientData = clientData;
                info.model = this;

                // The translation event is delivered to m_xlateToMIBCBHandler, which passes info
                // on to DataAsync_ToMIB_CB as its data.
                translateToMIB(req, m_xlateToMIBCBHandler, info);
            }
        }
    }

    public void translateToMIB(NWRequest req, NWSnmpEventInterface targetObj, Object clientData)
    {
        NWSnmpEvent event = new NWSnmpEvent(targetObj, m_cbQueue, req, clientData);
        event.execute();
    }

    public void translateFromMIB(NWRequest req, NWSnmpEventInterface targetObj, Object clientData)
    {
        NWSnmpEvent event = new NWSnmpEvent(targetObj, m_cbQueue, req, clientData);
        event.execute();
    }

    public void DataAsync_ToMIB_CB(NWRequest req, Object data)
    {
        DM_STRUCT_callback info = (DM_STRUCT_callback)data;
        info.model.DataAsync_ToMIB(req, info);
    }

    private static int DI_SUCCESS = 1;

    /**
     * Second stage: if the request is still pending, applies the Translate and Accelerate hooks
     * (identity here) and sends it, with m_requestCBHandler receiving the reply and info passed
     * along unchanged. A cancelled set request still starts an index poll.
     */
    public void DataAsync_ToMIB(
        NWRequest req,
        DM_STRUCT_callback info)
    {
        display("[DMModel::DataAsync_ToMIB]\n");
        if (m_pendingNWRequests.contains(req))
        {
            req = Translate(req);
            req = Accelerate(req);

            if (req.getMode() == NWRequest.SET_REQUEST)
                m_networkIf.set(null, m_requestCBHandler, m_cbQueue, req, info);
            else
                m_networkIf.get(null, m_requestCBHandler, m_cbQueue, req, info);
        }
        else
        {
            info = null;

            if (req.getMode() == NWRequest.SET_REQUEST)
                startIndexPoll(null, null);
        }
    }

    public void ResponseCB(NWRequest req, Object structInfo)
    {
        DM_STRUCT_callback info = (DM_STRUCT_callback)structInfo;
        NMBaseElement instance = info.model;
        instance.Response(req, info);
    }

    /**
     * Third stage, reached through RequestCBHandler: undoes Accelerate and then Translate, the
     * reverse of the sending order, and posts the from-MIB translation event; a cancelled request
     * is dropped, though a cancelled set still starts an index poll.
     */
    public void Response(NWRequest req, DM_STRUCT_callback info)
    {
        if (m_pendingNWRequests.contains(req))
        {
            req = Decelerate(req);
            req = UnTranslate(req);

            translateFromMIB(req, m_xlateFromMIBCBHandler, info);

        }
        else
        {
            info = null;

            if (req.getMode() == NWRequest.SET_REQUEST)
                startIndexPoll(null, null);
        }
    }

    public void Response_FromMIB_CB(NWRequest req, Object data)
    {
        DM_STRUCT_callback info = (DM_STRUCT_callback)data;
        info.model.Response_FromMIB(req, info);
    }

    public void Response_FromMIB(NWRequest req, DM_STRUCT_callback info)
    {
        // A set request starts an index poll whether or not it was cancelled, before the client is
        // notified.
        if (req.getMode() == NWRequest.SET_REQUEST)
           startIndexPoll(null, null);

        if (m_pendingNWRequests.contains(req))
        {
            // Removing before posting the client event ends tracking of the request, so a later
            // cancelNWRequest on it finds no pending entry.
            m_pendingNWRequests.removeElement(req);
            NWSnmpEvent event = new NWSnmpEvent(info.clientObj, m_cbQueue, req, info.clientData);
            event.execute();
        }

        info = null;
    }

    public NWRequest Accelerate(NWRequest req)
    {
        return req;
    }

    public NWRequest Decelerate(NWRequest req)
    {
        return req;
    }

    public NWRequest Translate(NWRequest req)
    {
        return req;
    }

    public NWRequest UnTranslate(NWRequest req)
    {
        return req;
    }

    /**
     * Tries pRequest first when given; if that yields nothing, it puts the attribute at scope 0
     * and the given index into a fresh request and reads it from the cache. Either path succeeds
     * only when a value is found and its result is NWR_OK.
     */
    public boolean getValueFromCache(NWRequest pRequest, String attribute, String index, NWValueInfo valInfo)
    {
        NWRequest Request = createRequest();
        boolean Result = false;

        if ((pRequest != null))
            Result = getValueFromRequest(pRequest, attribute, index, valInfo);

        if (!Result)
        {
            Request.addAttribute(attribute, 0, index, null, 0);
            CacheRead(Request);

            if (Request.getValue(attribute, 0, index, valInfo)) {
                Result = (valInfo.getResult() == NWValue.NWR_OK);
            }
        }

        return Result;
    }

    /**
     * Collects every index the cache holds for the attribute, sorts them as strings and returns
     * the value at the first index greater than the given one; it returns false when no index is
     * greater or the cache has none. Ordering follows String.compareTo, so "1", "10", "2" sort in
     * that order and the index after "1" is "10".
     */
    public boolean getNextValueFromCache(String attribute, String index, NWValueInfo valInfo)
    {
        NWRequest request = createRequest();
        Vector indexList = new Vector();
        request.addAttribute(attribute, -1, "0", null, 0);
        CacheRead(request);
        String currIndex = "";
        while(request.nextValue(attribute, 0, currIndex, valInfo)) {
            currIndex = valInfo.getIndex();
            String value = valInfo.getValue();
            indexList.addElement(currIndex);
        }
        vectorInsertionSort(indexList);
        int i = 0;
        for(i = 0; i < indexList.size(); i++) {
            if(index.compareTo((String)indexList.elementAt(i)) < 0) {
                index = (String)indexList.elementAt(i);
                request.getValue(attribute, 0, index, valInfo);
                return (valInfo.getResult() == NWValue.NWR_OK);
            }
        }
        return false;
    }    

    /**
     * With a non-null pRequest it reads only from that request, with no cache fallback. With null
     * it hands over to getValueFromCache, which skips its own request branch for null, so the two
     * methods never call each other in a loop.
     */
    public boolean getValueFromRequest(NWRequest pRequest, String attribute, String index, NWValueInfo valInfo)
    {
        NWRequest Request = createRequest();

        if (pRequest != null)
        {
            if (pRequest.getValue(attribute, 0, index, valInfo)) {
                return (valInfo.getResult() == NWValue.NWR_OK);
            }

            return false;
        }
        else
        {
            return getValueFromCache(pRequest, attribute, index, valInfo);
        }
    }

    /**
     * Sets m_indexPolling before calling indexPoll so that requests arriving meanwhile are queued,
     * and records the client so postIndexPoll can decide whether to call it back. A null client,
     * as used internally, is recorded too but never called.
     */
    public void startIndexPoll(NMPollResponseEventInterface clientObj, Object clientData)
    {
        display("[DMModel::startIndexPoll]\n");
        m_indexPolling = true;

        m_pendingIndexPolls.addElement(new DM_STRUCT_IndexPollCbInfo(clientObj, clientData));

        DM_STRUCT_Poll_callback info = new DM_STRUCT_Poll_callback();
        info.clientObj = clientObj;
        info.clientData = clientData;
        info.model = this;

        indexPoll(m_indexPollCBHandler, info);
    }

    /**
     * The base version completes at once by posting a DM_OKAY poll response to clientObj. An
     * override must likewise end by delivering a poll response carrying clientData to the given
     * handler, since only postIndexPoll clears m_indexPolling and releases queued requests.
     */
    protected void indexPoll(NMPollResponseEventInterface clientObj,
        DM_STRUCT_Poll_callback clientData)
    {
        // base class - please overload me
        NMPollResponseEvent event = new NMPollResponseEvent(clientObj, m_cbQueue, clientData, this, DM_OKAY);
        event.execute();
    }

    /**
     * Unpacks the poll info and continues on the model it names, which is this element when the
     * poll was started through startIndexPoll.
     */
    private void indexPollCB(Object data, int result)
    {
        DM_STRUCT_Poll_callback info = (DM_STRUCT_Poll_callback)data;
		info.model.postIndexPoll(info.clientObj, info.clientData, result);
		info = null;
    }

    /**
     * Clears the polling flag, resends deferred requests that are still pending, then notifies the
     * poll's client if its entry was not cancelled.
     */
    protected void postIndexPoll(NMPollResponseEventInterface clientObj, Object clientData, int result)
    {
        display("[DMModel::postIndexPoll]\n");
        m_indexPolling = false;

        if (!m_reqQueue.isEmpty())
        {
            DM_STRUCT_RequestInfo info;
            NMQueue toSendReq = m_reqQueue;
            // Swapping in an empty queue before draining means any request that DataAsync queues
            // again lands in the new queue rather than the one being emptied, so the loop always
            // ends.
            m_reqQueue = new NMQueue();

            while (!toSendReq.isEmpty())
            {
                display("[DMModel::postIndexPoll - dequeued]\n");
                info = (DM_STRUCT_RequestInfo)toSendReq.get();
                // Requests cancelled while they were queued are skipped here.
                if (m_pendingNWRequests.contains(info.req))
                {
                    DataAsync(info.req, info.clientObj, info.clientData, true);
                }
            }

            toSendReq = null;
        }
        DM_STRUCT_IndexPollCbInfo cbInfo = new DM_STRUCT_IndexPollCbInfo(clientObj, clientData);

        if (m_pendingIndexPolls.contains(cbInfo))
        {
            m_pendingIndexPolls.removeElement(cbInfo);

            if (clientObj != null)
            {
                 NMPollResponseEvent cbEvent = new NMPollResponseEvent(clientObj, m_cbQueue, clientData, this, result);
                 cbEvent.execute();
            }
        }
    }

    public void cacheUpdateModel(NWRequest p_request)
    {
        CacheWrite(p_request, true, true);
    }

    public void refreshModel()
    {
    }

    public void setContext(NMContext context, String baseDir)
    {
        super.setContext(context, baseDir);

        //get mib name from the properties file
        String filePath = "/"+baseDir+"/"+baseDir.substring(baseDir.lastIndexOf('/')+1);
        // The file path is baseDir followed by its last segment: for baseDir "a/b" it is "/a/b/b",
        // looked up by getPropertyValue as bundle "a.b.b" with key MibName, and "default" is used
        // when nothing is found.
        m_mibName = getPropertyValue(filePath, null, "MibName");
        if(m_mibName == null)
            m_mibName = "default";
        DRNodeInfo dummyNodeInfo = new DRNodeInfo();
        String cacheId = "";

        m_NMCache = new NMCache(
            getCacheId(cacheId, "NMBaseElement"),
            m_mibName,
            dummyNodeInfo);
    }

    public String getMibName()
    {
        return m_mibName;
    }

    /**
     * Creates m_nodeInfo lazily on first use and gives that same object to every request this
     * element creates; each request is bound to the current mib name.
     */
    public NWRequest createRequest()
    {
        if(m_nodeInfo == null)
            m_nodeInfo = new DRNodeInfo();
        return new NWRequest(m_mibName, m_nodeInfo);
    }

    public NWRequest createRequest(String readExtension, String writeExtension)
    {
        if(m_nodeInfo == null)
            m_nodeInfo = new DRNodeInfo();
        return new NWRequest(m_mibName, m_nodeInfo, readExtension, writeExtension);
    }

    //get index one step smaller
    protected long[] decrementIndex(byte[] index) {
        // Widens each byte to its unsigned value 0..255 before decrementing, so byte -1 becomes
        // 255.
        long[] longIndex = new long[index.length];
        for(int i=0; i<index.length; i++)
            longIndex[i] = (long)index[i] & 0x00ff;
        return decrementIndex(longIndex);
    }

    /**
     * Returns a copy of index one step smaller: the last nonzero component is decremented and
     * every component after it is set to MAX_INDEX. For {3, 0, 7} the result is {3, 0, 6}; for {3,
     * 0, 0} it is {2, MAX_INDEX, MAX_INDEX}. An all-zero index comes back as an unchanged copy.
     */
    protected long[] decrementIndex(long[] index) {
        long[] decrementedIndex = new long[index.length];
        System.arraycopy(index, 0, decrementedIndex, 0, index.length);
        for(int i=decrementedIndex.length-1; i>=0; i--) {
            if(decrementedIndex[i] > 0) {
                decrementedIndex[i]--;
                // Reusing i moves it to the end of the array, and the break then leaves the outer
                // loop as well.
                for(i=i+1; i<index.length; i++)
                    decrementedIndex[i] = MAX_INDEX;
                break;
            }
        }
        return decrementedIndex;
    }

    /**
     * Turns a slash or backslash path into a resource bundle base name, so "/x/y" becomes "x.y",
     * and prefixes the key with section and a dot when a section is given. Returns null when a
     * MissingResourceException is thrown during the lookup.
     */
    protected String getPropertyValue(String filePath,
                                      String section,
                                      String key)
    {
        String value = null;
        try
        {
            String baseName = filePath.replace('/', '.');
            baseName = baseName.replace('\\', '.');
            if (baseName.startsWith(".") && baseName.length() > 1)
                baseName = baseName.substring(1);
            key = (section != null) ? section + "." + key : key;
            value = ResourceHandler.getResourceHandler(baseName).getString(key);
        }
        catch (MissingResourceException e) { }
        return value;
    }

    /**
     * Sorts the strings in place in ascending String.compareTo order; the strict comparison keeps
     * equal strings in their original order.
     */
    static void vectorInsertionSort (Vector list) {
        String temp;
        int loc;

        for (int itemsSorted = 1; itemsSorted < list.size(); itemsSorted++) {
            temp = (String)list.elementAt(itemsSorted);
            for(loc = itemsSorted - 1;
                (loc >= 0) && ((String)list.elementAt(loc)).compareTo(temp) > 0; loc--){
                list.setElementAt(list.elementAt(loc), loc+1);
            }
            list.setElementAt(temp, loc+1);
        }
    }

    private void display(String message)
    {
    }

    /**
     * These inner handlers route events posted to m_cbQueue back to the stage methods of this
     * element.
     */
    class TranslateToMIBCBHandler implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            DataAsync_ToMIB_CB(event.getRequest(), event.getData());
        }
    }

    class TranslateFromMIBCBHandler implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            Response_FromMIB_CB(event.getRequest(), event.getData());
        }
    }

    class RequestCBHandler implements NWSnmpEventInterface
    {
        public void handleSnmpEvent(NWSnmpEvent event)
        {
            ResponseCB(event.getRequest(), event.getData());
        }
    }

    class IndexPollCBHandler implements NMPollResponseEventInterface
    {
        public void handlePollResponseEvent(NMPollResponseEvent event)
        {
            indexPollCB(event.getData(), event.getResult());
        }
    }

    /**
     * Requires both superclass equality and an equal mib name; obj is cast to NMBaseElement.
     */
    public boolean equals(Object obj)
    {
        return super.equals(obj) &&  (m_mibName.equals(((NMBaseElement)obj).getMibName()));
    }

    interface DM_CALLBACK_Model
    {
        void modelCallback(String deviceId,
            NMBaseElement model,
            int status,
            Object callbackData);
    }
}
