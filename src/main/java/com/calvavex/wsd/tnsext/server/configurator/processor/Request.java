/*
 * A cancellable unit of work that carries the name of its processor and notifies two lists of
 * listeners. Start and completion listeners are called in the order they were added, while the
 * list's own lock is held. cancel sets the volatile flag once and notifies cancel listeners, so
 * later calls do nothing.
 */
package com.calvavex.wsd.tnsext.server.configurator.processor;

import java.util.LinkedList;
import java.util.List;

public abstract class Request {

  /**
   * The name is only stored here; this class never looks it up.
   */
  public String getRequestProcessor() {
    return m_requestProcessor;
  }

  public void setRequestProcessor(String rp) {
    m_requestProcessor = rp;
  }

  public void fireRequestStarted() {
    synchronized(m_listeners) {
      for (int x = 0; x < m_listeners.size(); x++) {
	RequestListener l = (RequestListener)m_listeners.get(x);
	l.requestStarted(this);
      }
    }
  }

  public void fireRequestCompleted() {
    synchronized(m_listeners) {
      for (int x = 0; x < m_listeners.size(); x++) {
	RequestListener l = (RequestListener)m_listeners.get(x);
	l.requestCompleted(this);
      }
    }
  }

  public void addRequestListener(RequestListener l) {
    synchronized(m_listeners) {
      m_listeners.add(l);
    }
  }

  public void removeRequestListener(RequestListener l) {
    synchronized(m_listeners) {
      m_listeners.remove(l);
    }
  }

  public boolean isCancelled() {
    return m_cancelled;
  }
  
  public void fireCancelled() {
    synchronized(m_cancelListeners) {
      for (int x = 0; x < m_cancelListeners.size(); x++) {
	RequestCancelListener l = 
	  (RequestCancelListener)m_cancelListeners.get(x);
	l.requestCancelled(this);
      }
    }
  }

  public void addRequestCancelListener(RequestCancelListener l) {
    synchronized (m_cancelListeners) {
      m_cancelListeners.add(l);
    }
  }

  public void removeRequestCancelListener(RequestCancelListener l) {
    synchronized (m_cancelListeners) {
      m_cancelListeners.remove(l);
    }
  }

  /**
   * Locking on the request makes check-and-set atomic, so two concurrent cancels notify listeners
   * once.
   */
  public void cancel() {
    synchronized (this) {
      if (!m_cancelled) {
	m_cancelled = true;
	this.fireCancelled();
      }
    }
  }

  protected LinkedList m_cancelListeners = new LinkedList();
  /**
   * Volatile, so isCancelled sees a cancel from another thread without locking.
   */
  protected volatile boolean m_cancelled = false;
  protected List m_listeners = new LinkedList();
  protected String m_requestProcessor;

}
