package com.calvavex.wsd.tns.util.events.middleware;

import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class: Event
 */
public class Event implements Serializable, Cloneable {
	private static Logger s_logger = Logger.getLogger(Event.class.getName());

	/**
	 * Fixed so that serialized events stored or sent earlier still deserialize; changing it makes
	 * those streams unreadable.
	 */
	static final long serialVersionUID = -6490900719236925946L;

	/**
	 * Keys for getValue. It compares an interned key by reference, so these must stay compile-time
	 * string literals, which are interned.
	 */
	public static final String ID = "eventID";
	public static final String DESCRIPTION = "eventDescr";
	public static final String TIME = "eventTime";
	public static final String RESOLVEDTIME = "eventResolvedTime";
	public static final String SEVERITY = "eventSeverity";
	public static final String DELETED = "eventAcknowleged";
	public static final String ANNOTATED = "eventAnnotated";
	public static final String NAME = "eventName";
	public static final String TYPE = "eventType";
	public static final String ANNOTATION = "eventAnnotation";
	public static final String PROTECTED = "eventProtected";
	/**
	 * Sentinel for "not resolved yet". isResolved compares by identity, so another Date for the
	 * same instant counts as resolved. readObject swaps such a copy back to this instance.
	 */
	public static final Date NOTRESOLVEDYET = new Date(0);

	// the following form the allowable values for the m_visibility field
	public static final int VS_VISIBLE = 0;
	public static final int VS_DELETED = 1;
	public static final int VS_HIDDEN  = 2;

	/**
	 * Loaded once when the class initializes. Errors are collected into a TaskResult that is not
	 * inspected here.
	 */
	public static ResourceBundle s_resources;
	static {
		TaskResult err = new TaskResult();
		s_resources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/util/events/middleware/EventResources", err);
	}



	private Integer m_ID;
	private String m_description;
	private Severity m_severity;
	private Date m_time;
	private Date m_resolvedTime;
	private int m_visibility;
	private Boolean m_annotated;
	private String m_annotation;
	private Boolean m_protected = Boolean.FALSE;
	/**
	 * The events a group event stands for; null for a single event.
	 */
	private Event[] m_children;



	/**
	 * Not written by default serialization. writeObject and readObject carry the source's class
	 * and its own serialized data instead.
	 */
	private transient EventSource m_eventSource;



	/**
	 * Constructor:     Event
	 */
	public Event(String descr, Severity severity, EventSource eventSource, boolean resolved) {
		setDescription(descr);
		setSeverity(severity);
		setTime(new Date());
		setVisibility(VS_VISIBLE);
		if (resolved)
			setResolvedTime(m_time);
		else
			setResolvedTime(NOTRESOLVEDYET);
		setEventSource(eventSource);
	}



	/**
	 * Constructor:     Event
	 * Throws an exception if the source param is invalid
	 */
	public Event(int id, String descr, Severity severity, Date time, int visibility, String annotation, EventSource eventSource, Date resolvedTime) {
		setID(id);
		setDescription(descr);
		setSeverity(severity);
		setTime(time);
		setVisibility(visibility);
		setAnnotation(annotation);
		setResolvedTime(resolvedTime);
		setEventSource(eventSource);
		setResolvedTime(resolvedTime);
	}



	/**
	 * Constructor:     Event
	 * Builds the group event that stands for the given events, which share the values of the
	 * grouping policy's fields. It shows the first event's values and source, and has no ID.
	 */
	public Event(Event[] children, GroupBy groupBy) {
		Event first = children[0];
		setDescription(first.m_description);
		setSeverity(first.m_severity);
		setTime(first.m_time);
		setResolvedTime(first.m_resolvedTime);
		setVisibility(first.m_visibility);
		m_annotated = first.m_annotated;
		m_annotation = first.m_annotation;
		m_protected = first.m_protected;
		// The source stays linked to its own event.
		m_eventSource = first.m_eventSource;
		m_children = children;
	}



	/**
	 * Method:     getNumChildren
	 * The number of events a group event stands for; 0 for a single event.
	 */
	public int getNumChildren() {
		return (m_children == null) ? 0 : m_children.length;
	}



	/**
	 * Method:     Event.clone()
	 */
	public Object clone() {
		Event clone = null;
		try {
			clone = (Event) super.clone();
			clone.setEventSource((EventSource) m_eventSource.clone());
		} catch (CloneNotSupportedException e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Couldn't clone event " + this.getID() + " " + this.getDescription(), e);
		}
		return clone;
	}



	/**
	 * Method:     equals
	 * Compares two events by looking at their IDs to see if they are the same
	 */
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj instanceof Event && (getID() == ((Event) obj).getID()))
			isEqual = true;
		return isEqual;
	}



	/**
	 * Method:     hashCode
	 * Consistent with equals, which compares events by their IDs
	 */
	public int hashCode() {
		return getID();
	}



	/**
	 * Method:     Event.writeObject()
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Order must match readObject: default fields, then the source class, then the source's
		// own data.
		out.defaultWriteObject();
		out.writeObject(m_eventSource.getClass());
		m_eventSource.serialize(out);
	}



	/**
	 * Method:     Event.readObject()
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Fields follow the default stream layout. The fix-ups below then restore shared instances
		// and defaults.
		in.defaultReadObject();
		// restore the shared instances and defaults after deserialization
		if (m_resolvedTime != null && m_resolvedTime.equals(NOTRESOLVEDYET))
			m_resolvedTime = NOTRESOLVEDYET;
		// Replaces the deserialized copy with the instance Severity.fromValue gives for the same
		// value.
		if (m_severity != null)
			m_severity = Severity.fromValue(m_severity.getValue());
		// Streams without this field leave it null, and isProtected unboxes it.
		if (m_protected == null)
			m_protected = Boolean.FALSE;
		// read the serialized values of the event source for this event
		Class eventSourceClass = (Class) in.readObject();
		try {
			// The source class needs an accessible no-argument constructor. Any failure here is
			// logged, not thrown.
			m_eventSource = (EventSource) eventSourceClass.newInstance();
			m_eventSource.deserialize(in);
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Couldn't deserialize event source " + eventSourceClass.toString() + " for event " + this.getID() + " " + this.getDescription(), e);
		}
	}



	/**
	 * Method:     setEventSource
	 */
	public void setEventSource(EventSource src) {
		m_eventSource = src;
		// Back-link from source to event. src must be non-null.
		src.setEvent(this);
	}



	/**
	 * Method:     isIDset
	 */
	public boolean isIDset() {
		return m_ID != null;
	}



	/**
	 * Method:     getID
	 */
	public int getID() {
		// Unset reads as 0, so use isIDset to tell an unset ID from an ID of 0.
		int id = 0;
		if (isIDset())
			id = m_ID;
		return id;
	}



	/**
	 * Method:     getDescription
	 */
	public String getDescription() {
		return m_description;
	}



	/**
	 * Method:     getSource
	 */
	public EventSource getSource() {
		return m_eventSource;
	}


	/**
	 * Method:     getSeverity
	 */
	public Severity getSeverity() {
		return m_severity;
	}



	/**
	 * Method:     getTime
	 */
	public Date getTime() {
		return m_time;
	}



	/**
	 * Method:     getResolvedTime
	 */
	public Date getResolvedTime() {
		return m_resolvedTime;
	}



	/**
	 * Method:     isResolved
	 */
	public boolean isResolved() {
		// A null resolved time (resolution does not apply) also reads as resolved here.
		return m_resolvedTime != NOTRESOLVEDYET;
	}



	/**
	 * Method:     doesResolutionApply
	 */
	public boolean doesResolutionApply() {
		// Null, set by setResolutionDoesntApply, means the event has no resolution state.
		return m_resolvedTime != null;
	}



	/**
	 * Method:     getVisibility
	 */
	public int getVisibility() {
		return m_visibility;
	}



	/**
	 * Method:     isHidden
	 */
	public boolean isHidden() {
		return m_visibility == VS_HIDDEN;
	}



	/**
	 * Method:     isVisible
	 */
	public boolean isVisible() {
		return m_visibility == VS_VISIBLE;
	}



	/**
	 * Method:     isDeleted
	 */
	public boolean isDeleted() {
		return m_visibility == VS_DELETED;
	}



	/**
	 * Method:     getAnnotated
	 */
	public boolean getAnnotated() {
		// Null until setAnnotated or setAnnotation runs, and then treated as false.
		return (m_annotated != null) ? m_annotated.booleanValue() : false;
	}



	/**
	 * Method:     getAnnotation
	 */
	public String getAnnotation() {
		return m_annotation;
	}



	/**
	 * Method:     setID
	 */
	public void setID(int id) {
		setID(new Integer(id));
	}



	/**
	 * Method:     setID
	 */
	private void setID(Integer id) {
		m_ID = id;
	}



	/**
	 * Method:     setDescription
	 */
	public void setDescription(String descr) {
		m_description = descr;
	}



	/**
	 * Method:     setSeverity
	 */
	public void setSeverity(Severity severity) {
		m_severity = severity;
	}



	/**
	 * Method:     setTime
	 */
	public void setTime(Date time) {
		m_time = time;
	}



	/**
	 * Method:     setResolvedTime
	 */
	public void setResolvedTime(Date time) {
		m_resolvedTime = time;
	}



	/**
	 * Method:     setResolutionDoesntApply
	 */
	public void setResolutionDoesntApply() {
		m_resolvedTime = null;
	}



	/**
	 * Method:     setVisibility
	 */
	public void setVisibility(int vis) {
		m_visibility = vis;
	}



	/**
	 * Method:     setProtected
	 */
	public void setProtected(Boolean protect) {
		m_protected = protect;
	}



	/**
	 * Method:     isProtected
	 */
	public boolean isProtected() {
		return m_protected.booleanValue();
	}



	/**
	 * Method:     setAnnotated
	 */
	public void setAnnotated(boolean annotated) {
		m_annotated = new Boolean(annotated);
	}



	/**
	 * Method:     setAnnotation
	 */
	public void setAnnotation(String note) {
		m_annotation = note;
		// The flag follows whether a note is present, so a null note clears it.
		setAnnotated(note != null);
	}



	/**
	 * Method:     getValue
	 */
	public Object getValue(String field) {
		// Interned so == matches the key constants. A null field throws. Unknown keys go to the
		// event source, or give null when there is none.
		field = field.intern();
		if      (field == ID)           return m_ID;
		else if (field == DESCRIPTION)  return m_description;
		else if (field == SEVERITY)     return m_severity;
		else if (field == TIME)         return m_time;
		else if (field == RESOLVEDTIME) return m_resolvedTime;
		else if (field == DELETED)      return m_visibility == VS_DELETED ? Boolean.TRUE : Boolean.FALSE;
		else if (field == ANNOTATED)    return m_annotated;
		else if (field == ANNOTATION)   return m_annotation;
		else if (field == PROTECTED)    return m_protected;
		else if (m_eventSource != null) return m_eventSource.getValue(field);
		else                            return null;
	}



	/**
	 * Method:     toString
	 */
	public String toString() {
		return "Event #" + m_ID + " " + m_description + "\n\t" + m_eventSource;
	}
}
/* *****   End of class Event  *****  */
