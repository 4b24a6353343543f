package com.calvavex.wsd.tns.util.events.server;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;

/**
 * This class is used to handle an event. The default severity
 * of the event is returned upon request.
 * This class can be subclassed so that the severity of the event
 * can be different from its default value. 
*/
public class DefaultSeverityHandler extends SeverityHandler {
    
	//
  // Constructors
  // ------------

    public DefaultSeverityHandler(Event event) {
      
      super( event );
    }


	//
  // Methods
  // -------
    
  public Severity getSeverity() {
    return m_event.getSeverity();
  }

	/**
	 * Ignores itemID: every item gets the same severity as getSeverity(), unless a subclass
	 * overrides this.
	 */
	public Severity getSeverity(DRItemID itemID) {
    return getSeverity();
	}

}
