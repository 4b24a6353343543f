package com.calvavex.wsd.tns.util.bulkrequester;

/**
 * Interface for giving out the number of requests that have been completed at the time of the callback<p>
 * The callback only occurs when a request has been completed.  This callback
 * provides the number of requests that have been completed thus far and the request that has most recently
 * completed.
 */
public interface BRNumDoneInterface {
   /**
    * Provides the client with the number of requests that have been processed thus
    * far as well as the most recently completed request
    * @param requester  the bulk requester making the callback
    * @param numDone    the number of requests completed thus far
    * @param completedRequest    the request that has most recently completed
    */
   public abstract void handleDone(BRBulkRequester requester, int numDone, BRRequest completedRequest);
}
