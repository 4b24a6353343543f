package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Server command that forwards changes of the general and VPN tunnel
 * options to the registered client event handlers.
 */
public class MonitorOptionsChangeSrvCommand extends ServerCommand implements
      InitOptionsChangeMonitoringInterface, OptionsGeneralSinkIf,
      OptionsVPNTunnelsSinkIf {

  /**
   * static logger
   */
  private static Logger s_logger = Logger.getLogger(
    MonitorOptionsChangeSrvCommand.class.getName());

  /** we will only register with underlying change source once */
  protected static boolean s_sinkRegistered = false;
  /** a queue of changed options handlers */
  protected static Vector s_pendingChanges = new Vector();
  /** the handlers waiting for server events */
  protected static Vector s_handlerList = new Vector();

  public ServerCmdResult registerChangeEventHandler(ServerEventHandler cbObj)
   throws ServerException {
    // The handler list is static and shared by all instances. Registering the same handler twice
    // adds it twice, so it then receives each event twice.
    s_handlerList.add(cbObj);
    // The sinks are registered once per class, by whichever instance registers the first handler.
    // The change callbacks then arrive on that instance.
    if (!s_sinkRegistered) {
      CFComponentFactory cf = CFComponentFactory.getComponentFactory();
      cf.registerSink(this, "OptionsGeneralSink");
      cf.registerSink(this, "OptionsVPNTunnelsSink");
      s_sinkRegistered = true;
    }
    return new ServerCmdResult(ServerCmdResult.SUCCESS);
  }

  public ServerCmdResult deregisterChangeEventHandler(ServerEventHandler cbObj)
    throws ServerException {
    // Vector.remove drops only the first matching entry.
    s_handlerList.remove(cbObj);
    return new ServerCmdResult(ServerCmdResult.SUCCESS);
  }

  public void generalOptionsChanged(OptionsGeneralHandler optionsInfo) {
    // Changes are queued until runCommand runs, so one event may carry several changes.
    s_pendingChanges.addElement(optionsInfo);
    execute();
  }

  public void VPNTunnelOptionsChanged(OptionsVPNTunnelsHandler optionsInfo) {
    s_pendingChanges.addElement(optionsInfo);
    execute();
  }

  public void runCommand() {
    if (s_pendingChanges.size() > 0) {
      // The event holds a copy of the pending changes. The copy is taken and the queue cleared
      // together, so changes that arrive during delivery stay queued.
      Vector changes;
      synchronized(s_pendingChanges) {
        changes = new Vector(s_pendingChanges);
        s_pendingChanges.removeAllElements();
      }
      OptionsChangeEvent changeEv = new OptionsChangeEvent(changes,
        new ServerCmdResult(ServerCmdResult.SUCCESS));
      // Locking the list blocks Vector's synchronized add and remove, so register and deregister
      // cannot change it during iteration.
      synchronized(s_handlerList) {
        Iterator handlerIter = s_handlerList.iterator();
        while (handlerIter.hasNext()) {
          ServerEventHandler currentHandler = (ServerEventHandler)
            handlerIter.next();
          try {
            currentHandler.handleServerEvent(changeEv);
          } catch (Exception e) {
            // A handler that fails (of a client that has ended) does not stop delivery to the
            // handlers after it.
            if (s_logger.isEnabledFor(Level.ERROR)) {
              s_logger.log(Level.ERROR, 
                "MonitorOptionsChangeSrvCommand.runCommand (Remote " +
                "Exception): Failed to send server event to client.", e);
            }
          }
        }
      }
    }
  }
}
