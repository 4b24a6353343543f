/*
 * Holds one named application for prioritisation: a list of ApplicationClassifier rules, a
 * priority level, editable and showable flags, and a QueueCharacteristics. The static copy method
 * chooses a copy constructor by runtime type, so an RTSPApplicationInfo stays an
 * RTSPApplicationInfo. Copies get their own classifier Vector but share its elements and the queue
 * object with the source. Getters and setters lock on the object.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;

import java.io.Serializable;
import java.util.Vector;

public class ApplicationInfo implements Serializable, PriorityLevelIfc {

  static final long serialVersionUID = -5409674591581330980L;

  private String                 m_name = null;
  private boolean                m_prioritised = false;
  private int                    m_priorityLevel = 0;
  private boolean                m_editable    = false;
  private boolean                m_showable    = false;
  private QueueCharacteristics   m_queue;
  private Vector                 m_classifiers;

  /**
   * A name-less entry with an empty classifier list and a new default queue.
   */
  protected ApplicationInfo() {
    m_queue = new QueueCharacteristics();
    m_classifiers = new Vector();
  }

  /**
   * Vector.clone is shallow, so the copy can add or remove classifiers on its own while still
   * sharing the classifier objects. The queue is shared, not copied. The prioritised flag is not
   * taken from the source, and a null classifier list becomes an empty one.
   */
  protected ApplicationInfo(ApplicationInfo copyFrom) {
    m_name = copyFrom.getName();
    m_priorityLevel = copyFrom.getPriorityLevel();
    m_editable = copyFrom.isEditable();
    m_showable = copyFrom.isShowable();
    m_queue = copyFrom.getServiceLevel();
    if (copyFrom.getClassifiers() != null) {
      m_classifiers = (Vector) copyFrom.getClassifiers().clone();
    } else {
      m_classifiers = new Vector();
    }
  }

  /**
   * The Vector and queue are kept as passed, not copied, so later changes the caller makes to them
   * show here. toString needs the Vector to be non-null.
   */
  public ApplicationInfo(String name, Vector classifiers, int priorityLevel, boolean editable, boolean showable, QueueCharacteristics queue) {
    m_name = name;
    m_classifiers = classifiers;
    m_priorityLevel = priorityLevel;
    m_editable = editable;
    m_showable = showable;
    m_queue = queue;
  }

  /**
   * Builds a new one-entry classifier list around the single rule.
   */
  public ApplicationInfo(String name, ApplicationClassifier classifier, int priorityLevel, boolean editable, boolean showable, QueueCharacteristics queue) {
    this (name, new Vector(), priorityLevel, editable, showable, queue);
    m_classifiers.add(classifier);
  }

  /**
   * Dispatches on runtime type so the subclass constructor copies its own state too.
   */
  public static ApplicationInfo copy(ApplicationInfo copyFrom) {
    ApplicationInfo copy;
    if (copyFrom instanceof RTSPApplicationInfo) {
      copy = new RTSPApplicationInfo((RTSPApplicationInfo) copyFrom);
    } else {
      copy = new ApplicationInfo(copyFrom);
    }
    return copy;
  }

  public synchronized void setName(String name) {
    m_name = name;
  }

  public synchronized String getName() {
    return m_name;
  }

  /**
   * Returns the live Vector, so callers that change it change this object. Only reading the field
   * is guarded by this lock.
   */
  public synchronized Vector getClassifiers() {
    return m_classifiers;
  }

  public synchronized void setClassifiers(Vector classifiers) {
    m_classifiers = classifiers;
  }

  public synchronized boolean isPrioritised() {
    return m_prioritised;
  }

  public synchronized void setEditable(boolean editable) {
    m_editable = editable;
  }

  public synchronized boolean isEditable() {
    return m_editable;
  }

  public synchronized void setShowable(boolean showable) {
    m_showable = showable;
  }

  public synchronized boolean isShowable() {
    return m_showable;
  }

  public synchronized void setServiceLevel(QueueCharacteristics queue) {
    m_queue = queue;
  }

  public synchronized QueueCharacteristics getServiceLevel() {
    return m_queue;
  }

  /**
   * Replaces every field except the prioritised flag in one locked step, so no synchronized reader
   * sees a mix of old and new values.
   */
  public synchronized void setValues(String name, Vector classifiers, int priorityLevel, boolean editable, boolean showable, QueueCharacteristics queue) {
    m_name = name;
    m_classifiers = classifiers;
    m_priorityLevel = priorityLevel;
    m_editable = editable;
    m_showable = showable;
    m_queue = queue;
  }

  /**
   * Specify the priority level of this application.
   * Should be one of a number of values defined in PriorityLevelIfc.
   */
  public synchronized void setPriorityLevel(int level) {
   m_priorityLevel = level;
  }

  public synchronized int getPriorityLevel() {
    return m_priorityLevel;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("ApplicationInfo(" + m_name);

    // Each element must be an ApplicationClassifier, or the cast throws ClassCastException. Output
    // looks like "ApplicationInfo(web, ApplicationClassifier(TCP 80), 2, true, false, " followed
    // by the queue's text and a closing parenthesis.
    for (int i = 0; i < m_classifiers.size(); i++) {
      buffer.append(", " + (ApplicationClassifier) m_classifiers.elementAt(i));
    }

    buffer.append(", " + m_priorityLevel + ", " + m_editable + ", " + m_showable + ", " + m_queue + ")");

    return buffer.toString();
  }

}
