package com.calvavex.wsd.tns.util.events.middleware;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Class: EventProcessingOptions
 */
public class EventProcessingOptions implements Serializable {
	/**
	 * Fixed so that options saved by earlier versions still deserialize.
	 */
	static final long serialVersionUID = -269262529617230552L;
	
	private boolean m_eventCorrelationEnabled;
	private boolean m_recurringEventDetectionEnabled;
	private boolean m_suppressionEnabled;
	private boolean m_eventProcessingEnabled;
	
	

	/**
	 * Constructor:     EventProcessingOptions
	 */
	public EventProcessingOptions() {
		m_eventCorrelationEnabled        = true;
		m_recurringEventDetectionEnabled = true;
		m_suppressionEnabled             = true;
		m_eventProcessingEnabled         = true;
	}



	/**
	 * Method:     isEventCorrelationEnabled
	 */
	public boolean isEventCorrelationEnabled() {
		return m_eventCorrelationEnabled;
	}



	/**
	 * Method:     isRecurringEventDetectionEnabled
	 */
	public boolean isRecurringEventDetectionEnabled() {
		return m_recurringEventDetectionEnabled;
	}



	/**
	 * Method:     isSuppressionEnabled
	 */
	public boolean isSuppressionEnabled() {
		return m_suppressionEnabled;
	}



	/**
	 * Method:     isEventProcessingEnabled
	 */
	public boolean isEventProcessingEnabled() {
		return m_eventProcessingEnabled;
	}



	/**
	 * Method:     setEventCorrelationEnabled
	 */
	public void setEventCorrelationEnabled(boolean enabled) {
		m_eventCorrelationEnabled = enabled;
	}



	/**
	 * Method:     setRecurringEventDetectionEnabled
	 */
	public void setRecurringEventDetectionEnabled(boolean enabled) {
		m_recurringEventDetectionEnabled = enabled;
	}



	/**
	 * Method:     setSuppressionEnabled
	 */
	public void setSuppressionEnabled(boolean enabled) {
		m_suppressionEnabled = enabled;
	}



	/**
	 * Method:     setEventProcessingEnabled
	 */
	public void setEventProcessingEnabled(boolean enabled) {
		m_eventProcessingEnabled = enabled;
	}



	/**
	 * Defaults are set before defaultReadObject, so fields present in the stream overwrite them.
	 * Fields absent from older streams keep true instead of the false Java would leave. Swapping
	 * the order would make every field come from the stream only.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		//Support deserialization of old objects
		//when they are deserialized the new fields will not exist in the old objects, so these fields will
		//not be set properly, so we set these fields to be the appropriate values
		m_eventProcessingEnabled = true;
		m_eventCorrelationEnabled = true;
		m_recurringEventDetectionEnabled  = true;
		m_suppressionEnabled = true;

		stream.defaultReadObject();
	}
}
/*
 *   End of class EventProcessingOptions 
 */
