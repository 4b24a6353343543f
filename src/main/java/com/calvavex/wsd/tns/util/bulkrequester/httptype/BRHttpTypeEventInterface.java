/*
 * Receives each batch of completed HTTP requests, delivered as one command event.
 */
package com.calvavex.wsd.tns.util.bulkrequester.httptype;

public interface BRHttpTypeEventInterface {

    void handleHttp(BRHttpTypeEvent event);
}
