/*
 * Base class for client sinks. Its constructor exports the new object for remote use through
 * DObjUtils, but only when App reports that remote client operation is enabled. An export failure
 * is logged and construction continues. Both server event and request callbacks do nothing, so
 * subclasses override only what they need and must implement register.
 */
package com.calvavex.wsd.tns.client.sinks;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerRequestHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.dobjutil.DObjException;
import com.calvavex.wsd.tns.server.dobjutil.DObjUtils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractClientSink implements ServerEventHandler, ServerRequestHandler, ClientSinkInterface {
    static Class abstractClientSinkClass;
    /**
     * The class object is resolved once through classForName and kept in abstractClientSinkClass,
     * and its name becomes the logger category.
     */
    private static Logger s_logger = Logger.getLogger((abstractClientSinkClass == null
                                                          ? (abstractClientSinkClass =
             classForName("com.calvavex.wsd.tns.client.sinks.AbstractClientSink")) : abstractClientSinkClass).getName());

    public AbstractClientSink() 
    {
        App appObj = App.GetInstance();
        if (appObj.remoteClientOpEnabled())
        {
            try
            {
                // Java runs this superclass constructor before any subclass constructor body, so
                // the object is exported before subclass fields are initialised.
                DObjUtils.exportRemoteObject(this);
            }
            catch (DObjException e)
            {
                // On failure the sink is still constructed and usable locally, just not exported.
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR,
                                 "ClientSink (DO Exception): unable to export object for remote use.",
                                 e);
            }
        }
    }

    public void handleServerEvent(ServerEvent ev) {}

    public void handleServerRequest(ServerEvent request, ServerCmdInterface cmd) {}

    public abstract void register(ServerSession server, BVCFrame frame);
    
    /**
     * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError, so the call can run
     * inside a static field initialiser.
     */
    static Class classForName(String className)
    {
      try
      {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
