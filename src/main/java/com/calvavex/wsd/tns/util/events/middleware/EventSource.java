package com.calvavex.wsd.tns.util.events.middleware;

import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

/**
 * Event delegates to this for fields it does not hold itself, and setEvent links the source back
 * to its event.
 */
public interface EventSource {
	/**
	 * Receives the keys that Event.getValue does not handle itself.
	 */
	public Object getValue(String key);
	public void setValue(String key, Object val);

	public void setEvent(Event event);
	public Event getEvent();
	public ClientHealthExplainerIfc getClientHealthExplainer();

	public DRItemID getZoomItem();

	// get the event item .. for a node event, it is self
	// also returns the parent/child relationship
	public DRItemID getEventItem();
	// returns the others this event might affect
	public Collection getAffectedItems(); // returns Collection of DRItemIDs

	// object ID for the event thresholds, return null if none
	public HealthObjectID getEventThresholdsHealthObject();

	// object ID, return null is none
	public DRItemID getAttachAlertsObject();

	/**
	Turn filtering on or off for this type of event. When filtering is on,
	Log events of this type are stored in the event db. Does this by
	changing level of logger that created the event.
	Setting this override to false always results in the event being
	resent to the system. Setting it to true results in the event
	not being resent while the event is in an outstanding alarm state.
	When it is resolved then it is set back to false.
	*/
	public void ignoreThisKindOfEvent(boolean ignore);
	public boolean isEventBeingIgnored();
	public boolean canEventBeIgnored();
	public Class getFilterClass();
	public void notifyEventOutstanding();

	/**
	 * get the event source persister class
	 * @return persister class
	 */
	public Class getSqlEventSourcePersisterClass();

	/**
	 * construct the event signature string
	 * @return signature string.
	 */
	public String getEventSignatureString();

	public String getEventType(); // returns type
	public String getEventTypeDisplayName(); // returns display name of type

	public void resetEvent();

	/**
	 * returns whether or not the event affects a voice network
	 * @return true if the event affects a voice network, otherwise false
	 */
	public boolean eventAffectsVoiceNetwork();

	/**
	 * sets the eventAffectsVoiceNetwork flag.  This flag is used to determine
	 * if the CMS/Callserver GUI should provide a link to the corresponding
	 * Voice GUI.
	 * @param affects true if the event affects a voice net, otherwise false
	 */
	public void setEventAffectsVoiceNetwork(boolean affects);

    /**
     * Event writes the source class first, then calls serialize. On reading it builds an instance
     * with the no-argument constructor, then calls deserialize. The two methods must therefore
     * read back exactly what they write, in the same order.
     */
    public void serialize(ObjectOutputStream out) throws IOException;
    public void deserialize(ObjectInputStream in) throws IOException, ClassNotFoundException;
    /**
     * Event.clone uses this and then re-links the copy to the cloned event.
     */
    public Object clone();

}
