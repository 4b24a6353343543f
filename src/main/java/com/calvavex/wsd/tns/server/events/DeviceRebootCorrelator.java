package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.DeviceDownEventSource;
import com.calvavex.wsd.tns.middleware.events.DeviceRebootEventSource;
import com.calvavex.wsd.tns.middleware.events.MonitorEventSource;
import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource;
import com.calvavex.wsd.tns.server.device.traplogger.DeviceTrapEventSource;
import com.calvavex.wsd.tns.server.device.traplogger.templates.EventGenericTrap;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.datarep.StringID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventSource;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventProcessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Event processor for identifying reboots of devices.
 * Attempts to tell apart a device or link going down because the device
 * rebooted from a real network fault.
 * <P>
 * Device down (<I>IP Ping Service</I> timeout), network section down, link state,
 * link availability and spurious (spanning tree, port forwarding) events are related
 * to warm and cold boot traps on the same device.<br>
 * Link and spurious events are suppressed for a while and republished if no reboot
 * trap arrives in time. A reboot trap replaces an outstanding device down event with
 * a reboot event and discards the events suppressed for that device.
 */
public class DeviceRebootCorrelator implements EventProcessor {
	private static Logger s_logger=Logger.getLogger(DeviceRebootCorrelator.class);
	private static final StringID PING_MONITOR_NAME=new StringID("IP Ping Service");
	private static final DRDotDecString WARM_BOOT_ID=new DRDotDecString(new long[]{1,3,6,1,6,3,1,1,5,2});
	private static final DRDotDecString COLD_BOOT_ID=new DRDotDecString(new long[]{1,3,6,1,6,3,1,1,5,1});
	private static final DRDotDecString SPANNING_TREE_ID=new DRDotDecString("1.3.6.1.2.1.17.0.2");
	private static final DRDotDecString GENERIC_ID=new DRDotDecString("1.3.6.1.4.1.43.0.82");
        private static final int PORT_FORWARDING_INDEX=74;
	private static final int MAX_CORRELATION_TIME_AFTER_DOWN=420;
	private static final int MAX_CORRELATION_TIME_AFTER_REBOOT=60;
	private static final int MAX_CORRELATION_TIME_BEFORE_REBOOT=50;
	private static final int MAX_CORRELATION_TIME_AFTER_UP=30;
	/**
	 * Worked value: max(50, 60) + 1 = 61, so a spurious event is held one unit longer than either
	 * reboot window around the trap.
	 */
	private static final int MAX_CORRELATION_TIME_FOR_SPURIOUS=Math.max(MAX_CORRELATION_TIME_BEFORE_REBOOT, MAX_CORRELATION_TIME_AFTER_REBOOT)+1;
   	protected static final int EVENTTYPE_REBOOT=0;
   	protected static final int EVENTTYPE_DEVICEDOWN=1;
   	protected static final int EVENTTYPE_NETWORKSECTIONDOWN=2;
   	protected static final int EVENTTYPE_LINKSTATE=3;
   	protected static final int EVENTTYPE_LINKAVAIL=4;
   	protected static final int EVENTTYPE_SPURIOUS=5;
   	protected static final int EVENTTYPE_OTHER=6;
	
  	/**
  	 * An entry exists only while an observation's timer is running. callbackReceived removes it.
  	 */
  	private HashMap m_reboots=new HashMap(); // will be a HashMap of RebootInfo objects keyed by device DRNodeIDs (as we only deal with device reboots not interface reboots)
   	private HashMap m_suppressedEvents=new HashMap(); // will be HashMap of List keyed by device DrNodeIDs each list contains SuppressedEvent objects
   	private RebootEventFilter m_spurious=new RebootEventFilter(EVENTTYPE_SPURIOUS);
   	private boolean m_enabled;
   	
   	/**
   	 * Hidden events are always EVENTTYPE_OTHER. Ping timeouts are tested before link availability,
   	 * so a monitor event is never both.
   	 */
   	protected static int getEventType(Event e) {
   		int ret=EVENTTYPE_OTHER;
   		if (!e.isHidden()) {
	   		EventSource src=e.getSource();
	   		if (src instanceof MonitorEventSource) {
	   			MonitorEventSource msrc=(MonitorEventSource)src;
   				HealthObjectID hoid=msrc.getHoid();
   				if (hoid.getMonitorID() instanceof StringID) {
   					PersistentID monitorId=hoid.getMonitorID();
   					// only timeout events of the ping monitor count as the device going down
   					if (monitorId.equals(PING_MONITOR_NAME)
                                            && msrc.getEventTypeKey().equals("eventDescr.timeout")) {
   						ret=EVENTTYPE_DEVICEDOWN;
   					}
   				}
	   			if (ret==EVENTTYPE_OTHER&&LinkEventTools.isLinkAvailabilityMonitor(msrc.getMonitor())) {
	   				ret=EVENTTYPE_LINKAVAIL;
	   			}
	   		}
	   		else if (src instanceof DeviceTrapEventSource) {
	   			DeviceTrapEventSource tsrc=(DeviceTrapEventSource)src;
	   			DRDotDecString trapId=tsrc.getNotifName();
	   			if (trapId.equals(WARM_BOOT_ID)||trapId.equals(COLD_BOOT_ID)) {
	   				ret=EVENTTYPE_REBOOT;
	   			}
	   			else if (trapId.equals(LinkEventTools.LINK_DOWN)||trapId.equals(LinkEventTools.LINK_UP)) {
	   				ret=EVENTTYPE_LINKSTATE;
	   			}
 	   			else if (trapId.equals(SPANNING_TREE_ID)) {
	   				ret=EVENTTYPE_SPURIOUS;
	   			}
	   			else if(trapId.equals(GENERIC_ID)) {
                                    if (EventGenericTrap.getGenericIndex(tsrc)==PORT_FORWARDING_INDEX) {
                                        ret=EVENTTYPE_SPURIOUS;
                                    }
			   	}
	   		}
                        else if (src instanceof DeviceDownEventSource) {
                    		ret=EVENTTYPE_NETWORKSECTIONDOWN;
                        }
   		}
        return ret;
   	}
   	
   	/**
   	 * When disabled, or for unrelated events, publication is always allowed.
   	 */
   	public boolean allowEventToBePublished(Event event,EventProcessingHints hints) {
   		boolean ret=true;
   		if (m_enabled) {
   			int eventType=getEventType(event);
   			if (eventType!=EVENTTYPE_OTHER) {
	   			if (s_logger.isEnabledFor(Level.DEBUG)) {
	       			s_logger.log(Level.DEBUG,"Considering PUB: "+event.getDescription()+" for "+getName(event.getSource().getEventItem())+" at "+new Date());
	   			}
		   		ret=processRelatedEvent(event,hints,eventType);
   			}
   		}
   		return ret;
   	}
 
   	/* (non-Javadoc)
	 * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#getEventProcessorType()
	 */
	public int getEventProcessorType() {
		return EVENT_PROCESSOR_TYPE_CORRELATED;
	}
	
	/* (non-Javadoc)
   	 * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#isEventProcessorValid()
   	 */
   	public boolean isEventProcessorValid() {
		return true;
	}
	
   	/* (non-Javadoc)
   	 * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#allOutstandingEventsNotified()
   	 */
   	public void allOutstandingEventsNotified() {}
	
   	/* (non-Javadoc)
   	 * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#persist()
   	 */
   	public void persist() {}
	
   	/* (non-Javadoc)
   	 * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#allowEventToBeReplaced(com.calvavex.wsd.tns.util.events.middleware.Event, com.calvavex.wsd.tns.util.events.middleware.Event, com.calvavex.wsd.tns.util.events.server.EventProcessingHints)
   	 */
   	public boolean allowEventToBeReplaced(Event oldEvent,Event newEvent,EventProcessingHints hints) {
   		return true;
   	}
   	
   	
   	/* (non-Javadoc)
   	 * @see com.calvavex.wsd.tns.util.events.server.EventProcessor#allowNotifyEventOutstanding(com.calvavex.wsd.tns.util.events.middleware.Event)
   	 */
   	public boolean allowNotifyEventOutstanding(Event outstandingEvent) {
   		return true;
   	}
   	
	/**
	 * Enable / disable the processor. If enabling or disabling any previous observations are cleared
	 * @param enabled boolean
	 */
	public void setEnabled(boolean enabled) {
   		// Every toggle discards current observations and held events without publishing them.
   		m_enabled=enabled;
   		release();
	}
	
	/**
	 * Test if the event processor is enabled or not
	 * @return boolean
	 */
	public boolean isEnabled() {
		return m_enabled;
	}
	   	
	/**
   	 * Clears all reboot observations and suppressed events
   	 */
   	public void release() {
   		m_reboots.clear();
   		m_suppressedEvents.clear();
   	}

   	private boolean processRelatedEvent(Event event,EventProcessingHints hints,int eventType) {
   		boolean ret=true;
  		DRItemID[] ids=getMapItemForEvent(event,eventType);
  		if (ids!=null) {
	  		boolean checkedLink=false;
	  		for (int i=0;i<ids.length;i++) {
		  		if (ids[i] instanceof DRNodeID) {
		   			DRNodeID id=(DRNodeID)ids[i];
	  				RebootInfo info=getRebootInfo(id);
		  			// Spurious events never create an observation, so info can be null only in the
		  			// spurious case below. Creating a RebootInfo registers it in m_reboots.
		  			if (info==null&&eventType!=EVENTTYPE_SPURIOUS) {
		  				info=new RebootInfo(id,event.getTime().getTime());
		  			}
			   		switch (eventType) {
		   				case EVENTTYPE_DEVICEDOWN:	
		   				case EVENTTYPE_NETWORKSECTIONDOWN:
				   			// we are a device down event - check if this is not a resolved event
				   			if (!event.isResolved()) {
				   				if (info.seenReboot()) {
					   				// A down event after the reboot is already covered by the
					   				// reboot event, so it is still allowed but reset and made
					   				// hidden.
					   				event.getSource().resetEvent();
					   				event.setVisibility(Event.VS_HIDDEN);
					   				if (s_logger.isDebugEnabled()) {
					   					s_logger.log(Level.DEBUG,"- ALLOW: Already got reboot, hiding");
					   				}
				   				}
				   				else {
					   				// remember the down event so a later reboot event can replace it
						   			info.setDeviceDownEvent(event);       			
								   	if (s_logger.isDebugEnabled()) {
								   		s_logger.log(Level.DEBUG,"- ALLOW: Waiting for reboot event");
								   	}
					   			}
				   			}
				   			else {
				   				ret=deviceIsUp(event,eventType);
				   			}
				   			break;
		   				case EVENTTYPE_LINKSTATE:
						case EVENTTYPE_LINKAVAIL:
				   			// For a link event this loop runs once per end node. checkedLink makes
				   			// sure the event is suppressed only once, while linkStateChange still
				   			// runs for each end.
				   			if (!checkedLink) {
				   				checkedLink=true;
				   				ret=false;
				   				if (info.seenReboot()) {
					   				if (s_logger.isDebugEnabled()) {
					   					s_logger.debug("- BLOCK: Just seen reboot event");
					   				}
				   				}
				   				else {
					   				if (s_logger.isDebugEnabled()) {
					   					s_logger.debug("- BLOCK: Waiting for reboot event");
					   				}
					   				// Link events with two node ends are held against both ends as
					   				// a single shared event. Otherwise the event is held only
					   				// against the current node.
					   				if(ids.length == 2
                                    && ids[0] instanceof DRNodeID // only suppress against both ends when both are nodes
                                    && ids[1] instanceof DRNodeID) {
					   				   suppress(ids,event,eventType,hints);
                                    }
                                    else {
                                    	suppress(id,event,eventType,hints);
                                    }
				   				}
				   			}
				   			info.linkStateChange();
				   			break;
		   				case EVENTTYPE_REBOOT:
		   					if (!info.seenReboot()) {
					   			info.publishRebootEvent(event,hints);
					   			if (s_logger.isDebugEnabled()) {
					   				s_logger.log(Level.DEBUG,"- BLOCK: Replacing with reboot event");
					   			}
				   			}
				   			else if (s_logger.isDebugEnabled()) {
				   				s_logger.debug("- BLOCK: Outstanding reboot event already");
				   			}
				   			// The reboot trap itself is always blocked. It is published again only
				   			// as the reboot event built by publishRebootEvent.
				   			ret=false;
				   			break;
		   				case EVENTTYPE_SPURIOUS:
		   					ret=false;
		   					if (info!=null&&info.seenReboot()) {
		   						if (s_logger.isDebugEnabled()) {
		   							s_logger.debug("- BLOCK: Just seen reboot");
		   						}
		   					}
		   					else {
		   						addSpuriousEvent(id,event,hints);
		   						if (s_logger.isDebugEnabled()) {
		   							s_logger.debug("- BLOCK: Waiting for reboot event");
		   						}
		   					}
		   					break;
		   				default:
		   					if (s_logger.isEnabledFor(Level.ERROR)) {
		   						s_logger.error("Unhandled event type "+eventType+" for "+event.getDescription());
		   					}
		   			}
		   		}
		   	}
	  	}
	  	return ret;
   	}
   	
   	/**
   	 * Returns null for EVENTTYPE_OTHER. A link event whose link is found maps to both of its
   	 * connection ends. Everything else maps to a single event item.
   	 */
   	protected static DRItemID[] getMapItemForEvent(Event e,int type) {
   		DRItemID[] ret=null;
   		if (type!=EVENTTYPE_OTHER) {
	   		if (type==EVENTTYPE_LINKSTATE||type==EVENTTYPE_LINKAVAIL) {
	   			// if this is a link of some sort then get its end devices 
	   			DRItemID id=e.getSource().getZoomItem();
	   			if (id instanceof DRLinkID) {
	   				DRLinkInfo link=SDToolkit.getDB().getLink((DRLinkID)id);
	   				if (link!=null) {
	   					ret=new DRItemID[]{link.getConnection1().getMapItemID(),link.getConnection2().getMapItemID()};
	   				}
	   			}
	   		}
	   		// Also covers a link whose zoom item is not a link or is not in the database.
	   		if (ret==null) {
	   			// store against the device to which this event relates
	   			ret=new DRItemID[]{e.getSource().getEventItem()};
	   		}
   		}
   		return ret;
   	}
   	
   	/**
   	 * Resolved down events update the observation, but the result of that check does not block the
   	 * update. Matched held updates are absorbed instead of published.
   	 */
   	public boolean allowEventToBeUpdated(Event event) {
   		boolean ret=true;
   		if (m_enabled) {
   			int type=getEventType(event);
   			if (type!=EVENTTYPE_OTHER) {
		   		if (s_logger.isDebugEnabled()) {
		       		s_logger.log(Level.DEBUG,"Considering UPD: "+event.getDescription()+" for "+getName(event.getSource().getEventItem())+" at "+new Date());
		   		}
		   		if (event.isResolved()&&(type==EVENTTYPE_DEVICEDOWN||type==EVENTTYPE_NETWORKSECTIONDOWN)) {
		   			deviceIsUp(event,type);
		   		}
		   		if (type==EVENTTYPE_LINKAVAIL||type==EVENTTYPE_SPURIOUS) {
		   			ret=updateSuppressedEvent(event);
		   		}
   			}
   		}
   		return ret;
   	}
   	
   	private void addSpuriousEvent(DRItemID id,Event event,EventProcessingHints hints) {
   		suppress(id,event,EVENTTYPE_SPURIOUS,hints);
   		m_spurious.add(id);
   	}

   	private boolean deviceIsUp(Event event,int type) {
   		boolean ret=true;
   		DRItemID[] id=getMapItemForEvent(event,type);
   		if (id!=null) {
   			// Down events map to a single event item, so index 0 is the device.
   			RebootInfo info=getRebootInfo(id[0]); // this will always be a single id
   			if (info!=null) {
   				ret=info.considerUp(event);
   			}
   		}
   		if (s_logger.isDebugEnabled()) {
   			s_logger.debug(ret?"- ALLOW: Waiting for out of order reboot":"- BLOCK: Already got down event");
   		}
    	return ret;
   	}
   	
   	private void processSuppressedEvents(DRItemID node,int eventType,boolean release) {
   		processSuppressedEvents(node,eventType,release,null);
   	}
   	
   	private void processSuppressedEvents(DRItemID node,int eventType,boolean release,ArrayList connectedNodes) {
   		boolean debug=s_logger.isEnabledFor(Level.DEBUG);
   		if (debug) {
   			s_logger.debug((release?"- Republishing":"- Removing")+" events for "+getName(node)+" at "+new Date());
   		}
   		List ses=(List)m_suppressedEvents.get(node);
   		if (ses!=null) {
   			Iterator it=ses.iterator();
   			while (it.hasNext()) { 
   				SuppressedEvent se=(SuppressedEvent)it.next();
   				if (eventType==-1||se.m_eventType==eventType) {
   					// we allow -1 as a wildcard so that device reboots can match all event types
   					if (connectedNodes!=null) {
   						if (se.m_eventType==EVENTTYPE_LINKAVAIL||se.m_eventType==EVENTTYPE_LINKSTATE) {
		   					// if we have been passed a list to store all node identifiers that share a link event for this device 
		   					DRItemID[] ids=getMapItemForEvent(se.m_event,se.m_eventType);
		   					if (ids.length==2) {
		   						// Take the opposite end of the link: if this node is the first
		   						// connection, the other node is the second, otherwise the first.
		   						DRItemID id=ids[node.equals(ids[0])?1:0];
		   						if (!connectedNodes.contains(id)) {
		   							connectedNodes.add(id);
		   						}
		   					}
   						}
   					}
   					// Releasing publishes once the last holder lets go. Clearing drops the event
   					// so it is never published.
   					if (release) {
   						se.release();
   					}
   					else {
   						se.clear();
   					}
   					if (debug) {
   						s_logger.debug("-- "+se.m_event.getDescription());
   					}
   					// Entries are always removed once processed, whether they were published or
   					// discarded.
   					it.remove();
   				}
   			}
   			if (ses.isEmpty()) {
   				// An empty list is dropped so that map lookups return null instead of an empty
   				// list.
   				m_suppressedEvents.remove(node);
   			}
   		}
   	}

   	private void suppress(DRItemID node,Event e,int eventType,EventProcessingHints hints) {
   		suppress(new DRItemID[]{node},e,eventType,hints);
   	}
   	
   	/**
   	 * One SuppressedEvent is shared by every node list it is stored in. Its count equals the
   	 * number of nodes, so it is published only after all of them release it.
   	 */
   	private void suppress(DRItemID[] nodes,Event e,int eventType,EventProcessingHints hints) {
   		// we create an single SuppressEvent object and then reference that from mutliple storage positions for different devices
   		SuppressedEvent se=new SuppressedEvent(e,eventType,hints,nodes.length);
   		for (int i=0;i<nodes.length;i++) {
   			store(nodes[i],se);
   		}
   	}
   	
   	/**
   	 * Looks items up with the link mapping so link-availability events are found under both ends.
   	 * The newer event instance replaces the held one, so a later publish sends the update.
   	 */
   	private boolean updateSuppressedEvent(Event e) {
   		// we only allow updates to LINKAVAIL and SPURIOUS events - and only if they are part of the same lifecycle(i.e. same publish time)
   		boolean ret=true;
   		DRItemID[] id=getMapItemForEvent(e,EVENTTYPE_LINKAVAIL);
   		if (id!=null) {
   			for (int i=0;i<id.length;i++) {
		   		List ses=(List)m_suppressedEvents.get(id[i]);
		   		if (ses!=null) {
		   			Iterator it=ses.iterator();
		   			while (it.hasNext()) { 
		   				SuppressedEvent se=(SuppressedEvent)it.next();
		   				if (match(se.m_event,e)) {
		   					se.m_event=e;
		   					ret=false;
		   					// Leaves only the inner loop. The other end holds the same object, so
		   					// it matches again and gets the same assignment.
		   					break;
		   				}
		   			}
		   		}
		   	}
   		}
   		return ret;
   	}
   	
   	private boolean match(Event e1,Event e2) {
   		// Two events belong to the same lifecycle when both start time and description are equal.
   		return e1.getTime().equals(e2.getTime())&&e1.getDescription().equals(e2.getDescription());
   	}
      	
   	private void store(DRItemID node,SuppressedEvent se) {
   		List ses=(List)m_suppressedEvents.get(node);
   		if (ses==null) {
   			ses=new ArrayList(1);
   			m_suppressedEvents.put(node,ses);
   		}
   		ses.add(se);
   	}

   	static String getName(DRItemID id) {
   		if (id==null) {
   			return "?";
   		}
   		return DRTools.getName(id);
   	}

   	private RebootInfo getRebootInfo(DRItemID id) {
   		return (RebootInfo)m_reboots.get(id);
   	}
   	
   	private class RebootInfo extends CallbackHandler {
 		private DRItemID m_id;
 		private boolean m_seenReboot=false;
 		private Event m_deviceDown;
 		/**
 		 * Time of the event that created this observation.
 		 */
 		private long m_time; // in fact the time of this observation
 		
 		RebootInfo(DRItemID id,long time) {
 			m_id=id;
 			m_time=time;
 			m_reboots.put(id,this);
 		}
 		
 		public void setDeviceDownEvent(Event e) {
 			m_deviceDown=e;
 	   		callbackLater(MAX_CORRELATION_TIME_AFTER_DOWN);
   		}

 		public boolean considerUp(Event event) {
   			// we may get messages out of order due to resolved and unresolved event timings so
			// we need to check if we have seen that we have got a reboot or not
   			boolean ret=true;
 			// Only up events resolved after this observation began are considered. Earlier
 			// resolutions pass through and schedule no callback.
 			if (m_time<event.getResolvedTime().getTime()) {
	   			// If a reboot or down event has already been recorded, the up event is blocked.
	   			if (m_seenReboot||m_deviceDown!=null) {
	   	   			ret=false;
	 			}
	 			else if (m_deviceDown==null) {
		   			// so, we haven't seen the reboot and we haven't set the device down
	   	   			// so we set this up event to be the point where that would have happened and we let it be processed again
	 	   			m_deviceDown=event;
	   			}
	   			// Restarting the timer gives an out-of-order reboot trap a short window to arrive
	   			// after the up event.
	   			callbackLater(MAX_CORRELATION_TIME_AFTER_UP);
 			}
 			return ret;
 		}
 		
 		public boolean seenReboot() {
 			return m_seenReboot;
 		}
 		
   		public void publishRebootEvent(Event event,EventProcessingHints hints) {
   			// replace the trap source with a reboot event source
   			DeviceRebootEventSource src= new  DeviceRebootEventSource((MonitoredObjectEventSource)event.getSource());
   			event.setEventSource(src);
   			event.setDescription(src.getDescription());
  			EventProcessingHints rebootHints=src.getHints(hints);
   			if (m_deviceDown==null) {
   				// no down event seen - publish the reboot event as already resolved
   				event.setResolvedTime(event.getTime());
   	    		EventServerToolkit.getEventService().publishEvent(event,rebootHints,DeviceRebootCorrelator.this);
   			}
   			else {
   				// replace the outstanding down event with the reboot event, starting at the time the device went down
   				event.setResolvedTime(event.getTime());
   				event.setTime(m_deviceDown.getTime());

   				EventServerToolkit.getEventService().replaceEvent(m_deviceDown,event,rebootHints,DeviceRebootCorrelator.this);
   			}
   			// Set before processing, so events arriving during the after-reboot window are treated
   			// as part of this reboot.
   			m_seenReboot=true;
	   		callbackLater(MAX_CORRELATION_TIME_AFTER_REBOOT);
	   		ArrayList connected=new ArrayList();
   			// All events suppressed for this device are discarded. The other ends of its link
   			// events are collected so their spurious events are discarded too.
   			DeviceRebootCorrelator.this.processSuppressedEvents(m_id,-1,false,connected);
   			m_spurious.rebootWindowClosed(connected);
   		}
   		
   		public void linkStateChange() {
   			// Only the first link change starts the before-reboot window. Later ones leave an
   			// already scheduled callback alone, and nothing is scheduled after a reboot.
   			if (!isCallbackScheduled()&&!m_seenReboot) {
   				// if a callback is already scheduled then leave it
   				callbackLater(MAX_CORRELATION_TIME_BEFORE_REBOOT);
   			}
   		}
   		
		/**
		 * The timer expired. Without a reboot, the held events are republished; after a reboot,
		 * any leftovers are discarded.
		 */
		public void callbackReceived() {
	   		// no reboot event seen in time - republish the suppressed events
			if (!m_seenReboot) {
				DeviceRebootCorrelator.this.processSuppressedEvents(m_id,-1,true);
			}
   			else {
   	   			// just incase the spurious events outlive the rebooted indicator
   				// discard everything still suppressed for this device and its connected devices
   				ArrayList connected=new ArrayList();
	   			DeviceRebootCorrelator.this.processSuppressedEvents(m_id,-1,false,connected);
				m_spurious.rebootWindowClosed(connected);
   			}
			// Removing the observation means the next related event for this node starts a fresh
			// one.
			m_reboots.remove(m_id);
		}
   	}
   	
   	/**
   	 * Queue of node ids with pending spurious events. Only the head id has a callback scheduled,
   	 * and ids are taken in arrival order.
   	 */
   	private class RebootEventFilter extends CallbackHandler {
   		private LinkedList m_ids=new LinkedList();
   		private int m_eventType;
   		
   		public RebootEventFilter(int eventType) {
   			m_eventType=eventType;
   		}
  	   	
   		public void add(DRItemID id) {
   			if (!m_ids.contains(id)) {
   				m_ids.addLast(id);
   				// A callback is started only when the queue goes from empty to one entry.
   				// Otherwise the head's callback already covers the queue.
   				if (m_ids.size()==1) {
   					scheduleNewCallback();
   				}
   			}
   		}
   		
   		public void rebootWindowClosed(ArrayList connectedItems) {
   			// remove all id's that we could now connect to the id
   			Iterator it=connectedItems.iterator();
   			while (it.hasNext()) {
   				DRItemID id=(DRItemID)it.next();
   			    // if we have seen a reboot and we still have spurious events the reboot must have blipped off
   				processSuppressedEvents(id,m_eventType,false);
   			}
   			// if the head is removed we cancel the current callback and schedule the next one
   			boolean removedFirst=false;
   			// Iterates backwards so that removing by index does not shift entries still to be
   			// visited. Matched ids are also removed from the caller's list.
   			for (int i=m_ids.size()-1;i>=0;i--) {
   				int index;
   				if ((index=connectedItems.indexOf(m_ids.get(i)))!=-1) {
   					// The loop runs downwards, so the last assignment comes from the lowest
   					// matched index. It is true exactly when the head, the only id with a
   					// callback, was removed.
   					removedFirst=i==0;
   					m_ids.remove(i);
   					connectedItems.remove(index);
   				}
   			}
			if (removedFirst) {
				cancelCallback();
				scheduleNewCallback();
			}   			
   		}
   		
   		public void callbackReceived() {
   			// The head's window has ended, so its spurious events are republished and the next
   			// head is scheduled.
   			processSuppressedEvents((DRItemID)m_ids.removeFirst(),m_eventType,true);
   			scheduleNewCallback();
   		}
   		
   		private void scheduleNewCallback() {
   			// Ids that no longer hold any unexpired spurious event are dropped, so the head always
   			// has a live callback or the queue is empty.
   			while (!m_ids.isEmpty()) {
   				if (scheduleCallback((DRItemID)m_ids.getFirst())) {
   					break;
   				}
    			m_ids.removeFirst();
   			}
		}
		
   		private boolean scheduleCallback(DRItemID id) {
			// do we have any suppressed event of our type for this id ?
			// if so schedule a callback for the first one that has not yet expired
	   		boolean ret=false;
		   	List ses=(List)m_suppressedEvents.get(id);
		   	if (ses!=null) {
		   		Iterator it=ses.iterator();
		   		while (it.hasNext()) {
		   			SuppressedEvent se=(SuppressedEvent)it.next();
		   			if (se.m_eventType==m_eventType) {
		   				DRItemID[] ids=getMapItemForEvent(se.m_event,m_eventType);
		   				for (int i=0;i<ids.length;i++) {
		   					if (id.equals(ids[i])) {
		   						// Remaining hold time is the spurious limit minus the event's age,
		   						// where the age comes from currentTimeMillis. Only a positive
		   						// remainder schedules a callback.
		   						int time=MAX_CORRELATION_TIME_FOR_SPURIOUS-(int)((System.currentTimeMillis()-se.m_event.getTime().getTime())/1000);
		   						if (time>0) {
		   							callbackLater(time);
		   							ret=true;
		   							return ret;
		   						}
		   						// as this is old remove and move on ...
		   						se.release();
		   						it.remove();
		   					}
		   				}
		   			}
		   		}
		   	}
		   	return ret;
		}
   	}
   	
   	private class SuppressedEvent {
   		Event m_event;
   		int m_eventType;
   		EventProcessingHints m_hints;
   		int m_refCount;
   		
   		SuppressedEvent(Event event,int eventType,EventProcessingHints hints,int refCount) {
   			m_event=event;
   			m_eventType=eventType;
   			m_hints=hints;
   			m_refCount=refCount;
   		}

   		boolean release() {
   			boolean ret;
   			// Publishes only when the count reaches exactly zero. An event shared by both link
   			// ends is published on the second release, not the first.
   			if (ret=--m_refCount==0) {
   				EventServerToolkit.getEventService().publishEvent(m_event,m_hints,DeviceRebootCorrelator.this);
   			}
   			return ret;
   		}
   		
   		void clear() {
   			// After clear, any later release from another node's list takes the count below zero,
   			// so the shared event is never published.
   			m_refCount=0;
   		}
   	}
   	
   	/**
   	 * This routine returns the sequence number of the event proccessor for sorting in list
   	 *
   	 * @return int sequence number
   	 */
   	public int getSequenceNumber() {
   		return SEQUENCE_DEVICEREBOOT_CORRELATOR;
   	}	
}
