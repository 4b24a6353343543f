/*
 * Builds the explanation shown for a monitored object and carries it to and from an
 * EventDataStringizer stream. The detailed constructor derives a panel type code from the raw
 * values, threshold, event counts and error/warning flags. persist writes fields in a fixed order
 * that the stringizer constructor reads back in the same order; panel type 0 ends the record right
 * after the type. appendHistoricalEventData merges event data into the inherited history Vector
 * and, on the first append, points the index at the newest entry.
 */
package com.calvavex.wsd.tns.middleware.health;

import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.resource.ComplexString;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class provides the capability to be able to display an explanation
 * about the object we are monitoring, including historical event data.
 */

public class MonitoredObjectHealthExplainer extends HealthExplainer {

//=======================
// Methods
//=======================

  /**
   * Appends historical event data to the current list of events.
   * Duplicate information will be ignored.
   *
   * @param eventData - the event data to append.
   */
  public synchronized void appendHistoricalEventData(List eventData) {
    // A null or empty list adds nothing; it is logged as an error only while the history index
    // equals -1.
    if (eventData != null && eventData.size() > 0) {
      boolean setDataIndex = false;
      // The index is set only when the Vector is created here, so later appends leave it where it
      // was even though entries are added after it.
      if (m_historicalEventData == null) {
        m_historicalEventData = new Vector(eventData.size());
        setDataIndex = true;
      }
      for (Iterator eventDataIter = eventData.iterator(); 
           eventDataIter.hasNext();) {
        Object data = eventDataIter.next();
        // contains uses equals with a linear scan, so entries equal to stored ones, or to earlier
        // ones in the same list, are dropped.
        if (!m_historicalEventData.contains(data)) 
          m_historicalEventData.add(data);
      } 
      // Set index to most recent event.
      if (setDataIndex) 
        m_historicalEventDataIndex = m_historicalEventData.size() - 1;
    } else if (m_historicalEventDataIndex == -1) {
      // The explain text is cut to at most 45 characters for the log; Math.min keeps substring
      // from failing on shorter text.
      if (Logger.getLogger(getClass()).isEnabledFor(Level.ERROR))
        Logger.getLogger(getClass()).log(Level.ERROR,
                      "Attempt to append historical data when no valid data supplied: " +
                      eventData +
                      ", " + m_explainPanelTitle + ", " +
                      (m_explainText != null
                          ? m_explainText.toString().substring(0, Math.min(45, m_explainText.toString().length()))
                          : "") +
                      ", histIndex: " + m_historicalEventDataIndex);
    }
  }

  public MonitoredObjectHealthExplainer(String explainPanelTitle, ComplexString explainText,
                                        Object smartRawValue, Object rawRawValue,
                                        boolean isBooleanMonitor,
                                        boolean isError, boolean isWarning, double threshold,
                                        String unitsStr, int eventCount24hour, int eventCount7day) {
    super();
    m_explainPanelTitle = explainPanelTitle;
    m_explainText = explainText;
    // All five conditions must hold for type 0; for example, a non-null raw value with a threshold
    // of 0.0 still goes to the else branch.
    if (smartRawValue == null &&
        rawRawValue == null && 
        threshold == 0.0 && 
        eventCount24hour == 0 && 
          eventCount7day == 0) {
      // We have not defined any healths or state for this monitor.  Unknown.
      m_panelType = 0;
    } else {
      // Boolean monitors use 2 for error or warning and 5 otherwise. Numeric monitors use 1 for
      // error, 3 for warning and 4 otherwise, and error wins when both flags are set:
      // isBooleanMonitor=false, isError=true, isWarning=true gives 1.
      if (isBooleanMonitor) {
        if (isError || isWarning)
          m_panelType = 2;
        else
          m_panelType = 5;
      } else {
        if (isError)
          m_panelType = 1;
        else if (isWarning)
          m_panelType = 3;
        else
          m_panelType = 4;
      }
    }
    // These values are stored even when the panel type is 0, though persist then writes none of
    // them.
    m_smartRawValue = smartRawValue;
    m_rawRawValue = rawRawValue;
    m_threshold = threshold;
    m_unitsString = unitsStr;
    m_24hourEventCount = eventCount24hour;
    m_7dayEventCount = eventCount7day;
  }
  
  public MonitoredObjectHealthExplainer(EventDataStringizer eds, int version) {
    super();
    m_explainPanelTitle = eds.getString();
    // The key array matches the one persist passes, which the complex string needs to read back.
    m_explainText = eds.getComplexString(new String[] {"explain", "help", "explainText", "remedy."});
    // Every read follows the order persist writes in, so reordering either side misaligns all
    // later fields.
    m_panelType = eds.getInteger();
    if (m_panelType != 0) {
      if (m_panelType != 2 ||
          m_panelType != 5) {
        m_smartRawValue = eds.getObject(null);
        // Raw values other than Number or String become their toString() text, so a restored value
        // may differ in type from the one persisted.
        if (m_smartRawValue != null &&
            !(m_smartRawValue instanceof Number) && 
            !(m_smartRawValue instanceof String))
          m_smartRawValue = m_smartRawValue.toString();
        m_rawRawValue = eds.getObject(null);
        if (m_rawRawValue != null &&
            !(m_rawRawValue instanceof Number) && 
            !(m_rawRawValue instanceof String))
          m_rawRawValue = m_rawRawValue.toString();
        m_threshold = eds.getDouble();
      }
      m_unitsString = eds.getString();
      m_24hourEventCount = eds.getInteger();
      m_7dayEventCount = eds.getInteger();
      // persist always writes the history index, but it is read only when version is not 1, so
      // version must match how the stream was produced.
      if (version != 1)
        m_historicalEventDataIndex = eds.getInteger();
    }
  }

  public void persist(EventDataStringizer eds) {
    // This write order is the stream format that the EventDataStringizer constructor reads.
    eds.addString(m_explainPanelTitle);
    eds.addString(m_explainText, new String[] {"explain", "help", "explainText", "remedy."});
    eds.addInteger(m_panelType);
    if (m_panelType != 0) {
      if (m_panelType != 2 ||
          m_panelType != 5) {
        eds.addObject(m_smartRawValue);
        eds.addObject(m_rawRawValue);
        eds.addDouble(m_threshold);
      }
      eds.addString(m_unitsString);
      eds.addInteger(m_24hourEventCount);
      eds.addInteger(m_7dayEventCount);
      eds.addInteger(m_historicalEventDataIndex);
    }
  }
}
