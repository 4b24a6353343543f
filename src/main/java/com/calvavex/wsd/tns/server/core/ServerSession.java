/*
 * Client-side session with the command controller that UI code can observe. The constructor
 * decides from App whether operation is remote and, if so, starts DObjUtils security; connect then
 * resolves the controller, either the in-process CRController or one looked up by RMI URL, and
 * calls its connect to obtain a CRContextInfo. getServerCmdObj and disconnect reuse that
 * controller and context, so connect must run first: before it the controller is null,
 * getServerCmdObj returns null and disconnect succeeds trivially. Every state change updates
 * latestStatus and notifies observers.
 */
package com.calvavex.wsd.tns.server.core;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.dobjutil.DObjException;
import com.calvavex.wsd.tns.server.dobjutil.DObjUtils;
import com.calvavex.wsd.tns.server.framework.controller.CRContextInfo;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.controller.CRExternalControllerIf;

import java.util.Date;
import java.util.Observable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ServerSession extends Observable 
{
	private static Logger s_logger = Logger.getLogger(ServerSession.class.getName());

    protected String serverHost;
    protected int      serverPort;
    protected int      timeoutVal;
    /**
     * Static counter shared by all sessions, incremented once per constructor call and never
     * decremented.
     */
    protected static int      sessionId = 0;
    protected int      requestId = 0;

    protected Vector unsolicitedHandlers  = null;

    protected boolean isConnected = false; // connection state

    protected String latestStatus = null;  // text describing the latest status

    protected Date   connectTime = null;

    /**
     * Fixed in the constructor from App; it selects remote lookup over the local controller and
     * changes the connected status text.
     */
    protected boolean m_bRemoteOperation = false;

    protected App m_appObj = null;

    protected CRExternalControllerIf m_controllerObj = null;

    /**
     * Context returned by the controller's connect and passed back on disconnect; an exception
     * during connect leaves any earlier context in place.
     */
    protected CRContextInfo  m_contextInfo = null;

    /**
     * serverPort and timeoutVal are only stored here; the remote lookup uses the fixed
     * RMI_PORT_NUM in the URL, not serverPort.
     */
    public ServerSession (String serverHost,int serverPort, int timeoutVal)
    {
            this.serverHost = serverHost;
            this.serverPort = serverPort;
            this.timeoutVal = timeoutVal;
            sessionId++;
                    
            unsolicitedHandlers = new Vector();

            //check if we are doing remote operations with the server

            m_appObj = App.GetInstance();
            if (m_appObj.remoteClientOpEnabled() == true)
            {
                m_bRemoteOperation = true;
                // A security setup failure is only logged; remote mode stays on and later lookups
                // go ahead regardless.
                try
                {
                        DObjUtils.initSecurity();
                }
                catch (DObjException e)
                {
					if (s_logger.isEnabledFor(Level.ERROR) )
					{
						s_logger.log(Level.ERROR,
							 "ServerSession constructor : Unable to initialise security manager." ,e );
					}
                }
            }
            else
                m_bRemoteOperation = false;

    }

	public String getHost ()
        {
            return serverHost;
        }

    public void setHost (String host)
        {
            serverHost = host;
        }

    public int getPort ()
        {
            return serverPort;
        }

    /**
     * The status text reports the outcome, but the connected flag drops to false in both branches,
     * so observers see a disconnected session even when the controller call threw.
     */
    public boolean disconnect ()
        {
            if (ControllerDisconnect() == true)
            {
                latestStatus = "Disconnected from server " + serverHost;
                setState(false);    //notifies observers
                return true;
            }
            else
            {
                latestStatus = "Unable to disconnect";
                setState(false);
                return false;
            }
        }

    public boolean connect ()
        {
            //get the controller object
            m_controllerObj = getController(serverHost);

            // Already connected: refresh the status and notify, but leave connectTime and the
            // context as they were, without calling the controller.
            if (isConnected() == true)
            {
                latestStatus = createConnectedStatusMsg();
                setState(true);
                return true;
            }

            // try to connect

            if (ControllerConnect(serverHost) == true)
                    {
                latestStatus = createConnectedStatusMsg();
                setState(true);
                // Only a fresh connection stamps connectTime; a failed connect leaves the previous
                // value.
                connectTime = new Date();
                return true;
            }
            else // failed to connect
                    {
                latestStatus = "Could not connect to server " + serverHost;
                setState(false);
                return false;
            }
        }

    /**
     * E.g. remote mode with host alpha gives Successfully connected to server alpha, and local
     * mode gives Successfully connected to internal server.
     */
    private String createConnectedStatusMsg()
     {
        String statusMsg = "Successfully connected to ";

        if (m_bRemoteOperation == true)
        {
            statusMsg += "server " + serverHost;
        }
        else
        {
            statusMsg += "internal server";
        }

        return statusMsg;
    }

    /************************************************************
         ** Call this to see if we currently have a connection with
         ** the server.
         ***********************************************************/
      public boolean isConnected ()
      {
            return isConnected;
      }

/************************************************************
 ** This stores and returns the time the current host was
 ** connected to. If not connected yet, this should be null.
 ***********************************************************/
      public Date getConnectTime() 
      {
            return connectTime;
      }

    /************************************************************
     ** Call this to find out about latest connection info eg.
     ** connection error msg.
     ***********************************************************/
    public String getLatestStatus()
    {
            return latestStatus;
    }
    /**
     * setChanged must come before notifyObservers, or Observable skips the notification; observers
     * are notified even when the value did not change.
     */
    protected void setState (boolean newValue) 
    {
                    isConnected = newValue;
                    setChanged();

                    notifyObservers();
    }

    /**
     * Returns null when connect has not set a controller or when the controller call throws, so
     * callers need a null check.
     */
    public ServerCmdInterface getServerCmdObj (String cmdImplClassName)
    {
        return ControllerGetServerCmdObj(cmdImplClassName);
    }

    private CRExternalControllerIf  getController(String hostName)
    {
            if (m_bRemoteOperation == true)
                return getRemoteControllerObj(hostName);
            else
                return getLocalControllerObj();
    }

    private ServerCmdInterface ControllerGetServerCmdObj(String cmdImplClassName )
    {
            ServerCmdInterface retIf = null;

            if (m_controllerObj != null)
            {
                        try
                        {
                                // Any exception, remote or not, is logged and turns into a null
                                // result.
                                retIf = m_controllerObj.getServerCmdObj(cmdImplClassName);
                        }
                        catch(Exception e)
                        {
							if (s_logger.isEnabledFor(Level.ERROR) )
							{
								s_logger.log(Level.ERROR,
									 "ServerSession.getRemoteServerCmdObj (Remote Exception) : Error calling remote getServerCmdObj().",e );
							}
                        }
            }

            return retIf;
        }

    private boolean  ControllerConnect(String hostName )
    {
        boolean bRetVal = false;

        // No controller, for example after a failed remote lookup, means failure without any call
        // being made.
        if (m_controllerObj != null)
        {
                try
                {
                    m_contextInfo = m_controllerObj.connect(ServerConsts.CLIENT_USER_NAME);
                    // A null context counts as a refused connection.
                    bRetVal = (m_contextInfo != null);
                }
                catch(Exception e)
                {
					if (s_logger.isEnabledFor(Level.ERROR) )
					{
						s_logger.log(Level.ERROR,
							 "ServerSession.ControllerConnect (Remote Exception) : Unable to call connect method on remote object.",e );
					}
                }
        }

        return bRetVal;
    }

    private boolean ControllerDisconnect( )
    {
        // Starts true, so with no controller disconnect reports success; only an exception from
        // the controller call gives false.
        boolean bRetVal = true;

        if (m_controllerObj != null)
        {
                try
                {
                    m_controllerObj.disconnect(m_contextInfo);
                }
                catch(Exception e)
                {
					if (s_logger.isEnabledFor(Level.ERROR) )
					{
						s_logger.log(Level.ERROR,
							 "ServerSession.controllerDisconnect (Remote Exception) : Unable to call disconnect method on remote object.",e );
					}
                    bRetVal = false;
                }
        }

        return bRetVal;
    }

    private CRExternalControllerIf getLocalControllerObj()
    {
            // Returns the process's CRController instance; no lookup or security setup is
            // involved.
            CRExternalControllerIf  controllerObj = CRController.getController();

            return controllerObj;
    }

    private CRExternalControllerIf getRemoteControllerObj (String hostName)
    {
            CRExternalControllerIf remoteControllerObj = null;
        
            String objectURL = getRemoteControllerURL(hostName);
       
            try
            {
                    // A failed lookup is logged and yields null, which connect then reports as
                    // Could not connect.
                    remoteControllerObj = (CRExternalControllerIf) DObjUtils.findRemoteObject(objectURL);
            }
            catch (Exception e)
            {
				if (s_logger.isEnabledFor(Level.ERROR) )
				{
					s_logger.log(Level.ERROR,
						 "ServerSession.getRemoteServerCmdObj (Remote Exception) : Unable to get object",e );
				}
            }

            return remoteControllerObj;
    }

    /**
     * Logs an exception met while calling the server, under the caller's class.
     * @param source the object that met the exception
     * @param level 1 fatal, 2 error, 3 warning, anything else information
     * @param message what was being done
     * @param e the exception
     */
    public static void processException(Object source, int level, String message, Exception e)
    {
        // The logger is named after the caller's runtime class, so output follows that class's log
        // settings.
        Logger logger = Logger.getLogger(source.getClass().getName());
        // E.g. level 2 maps to ERROR and level 0 or 7 to INFO; unknown codes never throw.
        Level logLevel = level == 1 ? Level.FATAL : level == 2 ? Level.ERROR : level == 3 ? Level.WARN : Level.INFO;
        if (logger.isEnabledFor(logLevel))
            logger.log(logLevel, message, e);
    }

    public static String getRemoteControllerURL(String hostName)
    {
        String objectURL = "rmi://";
    
        objectURL += hostName;
        objectURL += ":";
        objectURL += ServerConsts.RMI_PORT_NUM;
        objectURL += "/";
        objectURL += ServerConsts.REMOTE_CONTROLLER_OBJNAME;

        return objectURL;

    }

}
