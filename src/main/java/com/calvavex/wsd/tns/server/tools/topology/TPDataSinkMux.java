/*
 * Fans one topology link list out to every sink held by the inherited sink list, calling each in
 * turn and passing itself as the multiplexer.
 */
package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;

import java.util.Vector;

public class TPDataSinkMux extends CFSinkMultiplexer {

  TPDataSinkMux(CFComponentFactory cf, CMCommandQueue queue, 
      CFFinishedInterface notifyObj) {
    
    super(cf, "TPDataSink", queue, notifyObj);
  }
  
  void acceptTopoData(Vector linkList) {
    
    for (int i = 0; i < m_sinks.size(); i++) {
      ((TPDataSinkInterface) m_sinks.elementAt(i)).acceptTopoData(this, linkList);
      
      // Runs once per sink, after that sink's call returns, so one request is counted for each
      // sink that was handed this list.
      incRequestCount();
    }
  }
}
