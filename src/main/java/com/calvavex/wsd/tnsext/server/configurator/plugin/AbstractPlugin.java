package com.calvavex.wsd.tnsext.server.configurator.plugin;

import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.operation.ProgressEvent;
import com.calvavex.wsd.tnsext.server.configurator.operation.ProgressListener;

import java.util.LinkedList;

/**
 * Base for plugins. It holds the progress listeners and the cancel flag, and makes doSetup()
 * default to doSet().
 */
public abstract class AbstractPlugin implements AgentPluginInterface {

  public void cancel() {
    // This only raises the flag. A running get or set stops only where subclass code checks
    // m_bCancelled.
    m_bCancelled = true;
  }

  public void addProgressListener(ProgressListener pl) {
    synchronized (m_progressListeners) {
      m_progressListeners.add(pl);
    }
  }

  public void removeProgressListener(ProgressListener pl) {
    synchronized (m_progressListeners) {
      m_progressListeners.remove(pl);
    }
  }

  public void fireProgressEvent(ProgressEvent e) {
    // Listeners are called in the order they were added, while the list lock is held. A listener
    // added or removed from another thread waits until delivery ends.
    synchronized (m_progressListeners) {
      for (int x = 0; x < m_progressListeners.size(); x++) {
        ProgressListener pl = (ProgressListener) m_progressListeners.get(x);
        pl.progressUpdate(e);
      }
    }
  }

  /**
   *  Generally speaking, the plugin implementation should only override the <code>doSet()</code> method.
   *  However, if there is setup work before a set is actually done, then the <code>doSetup()</code>
   *  method needs to be overriden as well.  For example, if you have to first copy configuration files
   *  to a TFTP server before redirecting a device to that configuration file to provision it,
   *  you would do the copying to TFTP in <code>doSetup()</code> and then call <code>doSet()</code>
   *  with a notification to the device to load the configuration from the TFTP server.
   *  <br><br>
   *  By default <code>doSetup()</code> just calls <code>doSet()</code>.
   *  <br><br>
   * Note:  There is no doGetSetup() method, because if you are getting something from a device,
   *   there would be no need to do a setup before a get.  If you need to store something away before
   *   doing a get, just do it and then do your get.
   *
   * @param dev  The device to do the set against.
   * @exception AgentPluginException
   */
  public void doSetup(Device dev) throws AgentPluginException {
    doSet(dev);
  }


  /**
   * Guarded by its own monitor. Duplicates are allowed, so a listener added twice is notified
   * twice, and one remove call drops only the first copy.
   */
  private LinkedList m_progressListeners = new LinkedList();
  protected boolean m_bCancelled = false;
}
