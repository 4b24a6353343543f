package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;

/**
 * Represents an implementation of a find. An object of a derived
 * class will encapsulate the way in which the find is actually
 * carried out such as by IP address.
 *
 */
abstract class FindStrategy {
  private static final int STATE_FIND         = 1; // Carry out a search
  private static final int STATE_REQUEST_STOP = 2; // Stop a running find
  /**
   * Life cycle: STOPPED goes to FIND in findStarted. FIND goes to REQUEST_STOP in stopFind. Either
   * one goes back to STOPPED in findCompleted.
   */
  private static final int STATE_STOPPED      = 3; // Find stopped (default state)

  /**
    * The component factory
    */
  protected CFComponentFactory m_cf;
  /**
    * Local reference to DBDatabase component
    */
  protected DBDatabaseAccessInterface m_db;

  /// Allows subclasses to set whether a request is in a valid state or not
  private boolean m_requestValid = true;
  /**
   * A new strategy is stopped, so a stopFind called before runFind does nothing.
   */
  private volatile int m_state   = STATE_STOPPED;

  public FindStrategy() {
    // Each strategy looks up the database component when it is constructed, so m_db is ready for
    // findItems.
    m_cf = CFComponentFactory.getComponentFactory();
    m_db = (DBDatabaseAccessInterface)m_cf.getComponent(
                                    "com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
  }

  /**
   * Gets the find request in the user's request format.
   * There is a non final method because the strategy may
   * contain additional information created from the original
   * request options.
   *
   * @return FindRequest based object which represents the user's
   * request options.
   */
  public abstract FindRequest getRequest();

  /**
   * This method allows subclasses to set the state of the request.
   *
   * When a FindRequest_* object is created the internal state
   * may be valid or not.
   *
   * This allows subclasses to set the validity. Generally
   * if initialisation fails the subclass should set this
   * to false
   *
   * NOTE: It is advised to use this in derived strategy constructor
   * only. It is not guaranteed to be thread safe, atomic etc so
   * using in other methods is not advisable.
   * @param requestValid   Value that the request is to be changed to
   *                       so it can be acted on or rejected
   */
  protected final void setRequestValid(boolean requestValid) {
    // FindNodeSrvCommand reads this through isRequestValid before it calls runFind. Setting it
    // afterwards has no effect on whether the find runs.
    m_requestValid = requestValid;
  }

  /**
   * Signals if this request is valid.
   *
   * This is mainly set by errors in intialisation
   *
   * @return True if the request is valid and can
   *         be acted on or not.
   */
  public final boolean isRequestValid() {
    return m_requestValid;
  }

  /**
   * runFind
   * Invokes the overridden methods to carry out the actual find
   * returning any results.
   *
   * @param   findHandler              Object that reacts to matches
   */
  public final void runFind(FindResultsHandler findHandler) {
    // Initialise any state variables etc
    if(findStarted()) {
      // Run the actual find in the derived implementation
      findItems(findHandler);

      // Do any finalisation needed for the object
      findCompleted();
    }
    // Sent after findCompleted has reset the state of a find this call started, so isFindRunning
    // is then already false when the handler receives this.
    findHandler.searchComplete();
  }

  /**
   * findItems
   *
   * Invoked by runFind.
   * It is the virtual function that will allow derived
   * objects to actually carry out the find.
   *
   * The find will have been started when this method is entered.
   *
   * It is possible for the find to be stopped using stopFind()
   * during the running of this method. Always check the isFindStopRequested
   * method to ensure you can carry on with the current find
   * run.
   *
   * @param   findHandler              Object that reacts to matches
   */
  protected abstract void findItems(FindResultsHandler findHandler);

  /**
   * Sets up the find to allow other methods to run
   *
   * @return boolean - True if the find can be started. False otherwise
   */
  private synchronized boolean findStarted() {
    // Synchronized with stopFind so that the move to FIND cannot interleave with a stop request.
    // If a find is already running, this returns false and findItems is skipped.
    if(!isFindRunning()) {
      // If the find isn't running we can set running now
      m_state = STATE_FIND;
      return true;
    }
    // Could not start find
    return false;
  }

  /**
   * Marks the find as finished
   */
  private void findCompleted() {
    // Set that the find has finished
    m_state = STATE_STOPPED;
  }

  /**
   * Ask the strategy to stop searching.
   * It will do this when the next update is
   * checked based on the current running trace.
   */
  public final synchronized void stopFind() {
    // Only call stop if a find is
    // actually running
    if(isFindRunning()) {
      // Only a request: findItems must poll isFindStopRequested and return early. A stop on a
      // stopped find is ignored.
      m_state = STATE_REQUEST_STOP;
    }
  }
  /**
   * Is a find running
   */
  protected final boolean isFindRunning() {
    // REQUEST_STOP still counts as running until findCompleted resets the state.
    return (m_state != STATE_STOPPED);
  }

  /**
   * Is the object going to stop
   */
   protected final boolean isFindStopRequested() {
    return (m_state == STATE_REQUEST_STOP);
  }
}
