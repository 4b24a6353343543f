package com.calvavex.wsd.tns.util.bulkrequester;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.util.data.DoubleLinkedList;
import com.calvavex.wsd.tns.util.data.FifoList;

/**
 * Abstract base class for bulk requesters<p>
 * This class can bulk process any type of request as long as the derived class
 * provides implementation for handling the servicing of the requests by
 * overriding the <code>doRequest</code> function.<p>
 * User must add requests dynamically while the bulk requester is running
 */
abstract public class BRBulkRequester {
   /** the maximum number of requests to carry out at anytime */
   protected int m_windowSize;
   /** the minimum number of completed requests in order to make a callback */
   protected int m_callbackBlockSize;
   /** the queue to return the responses to */
   protected CMCommandQueue m_queue;
   /** the client that the response should be returned to */
   protected Object m_client;

   /** the list of requests that are waiting to be given to the derived class */
   protected FifoList m_pendingList;
   /** the list of requests that are currently being handled by the derived class */
   protected DoubleLinkedList m_doingList;
   /** the list of requests that are complete but have yet to be returned to the client */
   protected FifoList m_doneList;

   /** set to true when the finished function is called - is used to indicate when to stop and the callback back is made */
   protected boolean m_callbackWhenFinished;

   /** assigned when the user is interested in knowing the number of completed requests */
   protected BRNumDoneInterface m_numDoneClient;

   /**
    * Constructs a bulk requester
    * @param windowSize          the maximum number of requests to carry out at anytime
    * @param callbackBlockSize   the minimum number of completed requests in order to make a callback between requests being finished
    * User can also issue a final callback after all requests have been processed by calling <code>finished()</code> function
    * @param queue               the queue to return the responses to
    * @param client              the client that the responses should be returned to
    */
   protected BRBulkRequester(int windowSize, int callbackBlockSize, CMCommandQueue queue, Object client) {

      // A window size of zero or less stops doRequests from ever moving anything out of the
      // pending list, so queued requests would never start.
      m_windowSize   = windowSize;
      m_queue        = queue;
      // A block size of zero or less turns off callbacks between completions. Only the final
      // callback after finished() then fires.
      m_callbackBlockSize = callbackBlockSize;
      m_client       = client;
      
      m_callbackWhenFinished = false;
      
      // create the internal lists
      m_pendingList  = new FifoList();
      m_doingList    = new DoubleLinkedList();
      m_doneList     = new FifoList();
   }

   /**
    * Called by the derived class to make a request to be processed
    * @param r the request object being made
    */
   protected void pendRequest(BRRequest r) {
      // add the request to the pending list
      synchronized(m_pendingList) {
         m_pendingList.push(r);
      }

      // if windows size allows, actually do the request
      if((isPending() == true) && (m_doingList.getElementCount() < m_windowSize)) {
         // Work starts as soon as it is pended if the window has room. No separate trigger is
         // needed.
         doRequests();
      }
   }

   /**
    * Called by the derived class when the request has been
    * completed to mark the completion of the request and to possibly return
    * a response to the client
    * @param r the request object that has been handled
    */
   protected void doneRequest(BRRequest r) {

      // remove request from the doing list and add to done list
      synchronized(m_doingList) {
         // removeElement acts on the entry located by find, so both calls stay under one lock on
         // the doing list.
         m_doingList.find(r);
         m_doingList.removeElement();
      }

      synchronized(m_doneList) {
         m_doneList.push(r);
      }

      // handleDone runs before any block callback below, so the count it gets includes r.
      if(m_numDoneClient != null) {
         // If we have a client to update the number done
         m_numDoneClient.handleDone(this, m_doneList.getElementCount(), r);
      }

      // if enough successful responses complete - callback
      if((m_doneList.getElementCount() >= m_callbackBlockSize) && (m_callbackBlockSize > 0)) {
         // only callback if block size is > 0
         doCallbacks();
      }

      // if windows size allows, actually do the request
      if((isPending() == true) && (m_doingList.getElementCount() < m_windowSize)) {
         // The window is refilled before the completion check below, so newly started requests
         // count as still doing and the final callback waits for them.
         doRequests();
      }
      
      // If finished() was called while work was outstanding, this is where the final callback
      // fires, once both lists are empty.
      if((isPending() == false) && (isDoing() == false)) {
         // Everything must have completed, so notify client if finished function has been called
         boolean callback = false;
         synchronized(this) {
            callback = m_callbackWhenFinished;
            m_callbackWhenFinished = false;
         }
         if(callback == true) {
            doCallbacks();
         }
      }
   }

   /**
    * Function that must be overridden to do callbacks to the client
    */
   abstract protected void doCallbacks();
   
   /**
    * Determines whether there are requests pending to be issued to the derived 
    * class for processing
    */
   protected boolean isPending() {
      return(m_pendingList.getElementCount() == 0 ? false : true);
   }

   /**
    * Determines whether there are requests currently being processed by the
    * derived class
    */
   protected boolean isDoing() {
      return(m_doingList.getElementCount() == 0 ? false : true);
   }
   
   /**
    * Causes request to be given to the derived class for processing
    */
   protected void doRequests() {

      // if requests pending and have room in the doing list, move it to the doing
      // list and process
      while((m_pendingList.getElementCount()>0) && (m_doingList.getElementCount()<m_windowSize)) {
         BRRequest r = null;

         // remove request from pending list and add to doing
         synchronized(m_pendingList) { 
            synchronized(m_doingList) {
               if((m_pendingList.getElementCount()==0) || (m_doingList.getElementCount()>=m_windowSize)) {
                  break;
               }
               r = (BRRequest)m_pendingList.pop();
               // The request goes into the doing list before doRequest runs, so a doneRequest made
               // from inside doRequest finds it there.
               m_doingList.append(r);
            }
         }

         // process the request (overridden)
         doRequest(r);
      }
   }

   /** 
    * The derived class should implement request processing in this function
    */
   abstract protected void doRequest(BRRequest r);

   /**
    * User should call this function after all the desired requests have been 
    * added to the bulk requester instance
    * If a callback has been asked for by the user, then this will be made
    * back to the client
    */
   public void finished() {
      // The flag is set before the check, so requests still running later trigger the final
      // callback through doneRequest.
      m_callbackWhenFinished = true;
      // With nothing pending or doing, including when nothing was ever added, the final callback
      // is made at once.
      if((isPending() == false) && (isDoing() == false)) {
         doCallbacks();
      }
   }

   /**
    * As <code>finished()</code>, additionally reporting the number of
    * completed requests to the given client
    */
   public void finished(BRNumDoneInterface ndi) {
      m_callbackWhenFinished = true;
      // Completions before this call are not reported to ndi.
      m_numDoneClient = ndi;
      if((isPending() == false) && (isDoing() == false)) {
         doCallbacks();
      }
   }      

   /**
    * Cancels all pending requests - currently executing ones will still complete
    * If the user has requested a callback to client when finished, the 
    * callback will still occur when the executing ones complete
    */
   public void cancel() {
      // Only pending entries are dropped. Requests in the doing list still reach doneRequest, and
      // the final callback follows them if finished() was called.
      synchronized(m_pendingList) {
         m_pendingList.clear();
      }
   }
}
