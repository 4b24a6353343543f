package com.calvavex.wsd.tns.server.commands.rmon;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.tools.rmon.RMONCommunicationsServerInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RMONServerCommand extends ServerCommand implements RMONInterface
{
	static Class s_rmonServerCommandClass;
	
	/**
	 * The Class is looked up by name once and cached in s_rmonServerCommandClass. classForName
	 * rethrows ClassNotFoundException as NoClassDefFoundError, so a missing class fails class
	 * initialisation.
	 */
	private static Logger s_logger = Logger.getLogger(
			(s_rmonServerCommandClass == null ? (s_rmonServerCommandClass = classForName("com.calvavex.wsd.tns.server.commands.rmon.RMONServerCommand"))
			: s_rmonServerCommandClass).getName());
	
	private static final int GET_RMON_COMMUNICATIONS_PORT = 0;
	private static final int GET_RETRIES_AND_TIMEOUT = 1;
	
	private static final int MIN_LSM_RETRIES=1;
	private static final int MAX_LSM_RETRIES=4;	// do not allow LSM retries to be set more than this
	
	/**
	 * Set by the public request methods before execute(). runCommand reads it, so it and
	 * m_ipAddress always describe the most recent request.
	 */
	private int m_commandType;
	private String m_ipAddress;
	private RMONCommunicationsServerInterface m_rmonCommunicationsServer;
	
	/**
	 * This method is called by the dispatcher and provides a way to asychronously retrieve the port that
	 * the RMON communications server is listening for incoming connections.
	 * @return	The server command status.
	 * @see ServerCmdResult
	 */
	public ServerCmdResult getRMONCommunicationsPort(ServerEventHandler cbObj)
	{
		// Must be set before execute(), because runCommand dispatches on it.
		m_commandType = GET_RMON_COMMUNICATIONS_PORT;
		m_cbObj = cbObj;		
		this.execute();
		// Always success. A port of -1 in the event is the only sign that the server could not be
		// retrieved.
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The actual method that executes the retrieval of the port used by the RMON communications server. The
	 * result is supplied asynchronously via {@link RMONServerGetRMONCommunicationsPortEvent}.
	 */
	private void getRMONCommunicationsPortImpl()
	{
		// Stays -1 when the server is unavailable. The result below is still success in that case.
		int port = -1;
		RMONCommunicationsServerInterface rcsi = getRMONCommunicationsServerInterface();
		ServerCmdResult result = ServerCmdResult.getSuccessResult();
		
		if(rcsi != null)
		{
			port = getRMONCommunicationsServerInterface().getLocalPort();
		}
		else
		{
			if(s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to retrieve RMON communications server");
		}
		RMONServerGetRMONCommunicationsPortEvent event = new RMONServerGetRMONCommunicationsPortEvent(port, result);
		try
		{
			// A failed delivery is only logged and is not retried.
			m_cbObj.handleServerEvent(event);
		}
		catch(ServerException e)
		{
			if(s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to send RMON communications port", e);
		}
	}
	
	/**
	 * This method is called by the dispatcher and provides a way to asychronously retrieve retries and timeout for 
	 * the given IP address.
	 * @return	The server command status.
	 * @see ServerCmdResult
	 */
	public ServerCmdResult getRetriesAndTimeout(String ipAddress, ServerEventHandler cbObj)
	{
		m_commandType = GET_RETRIES_AND_TIMEOUT;
		m_cbObj = cbObj;
		m_ipAddress = ipAddress;
		this.execute();
		return ServerCmdResult.getSuccessResult();
	}
	
	/**
	 * The actual method that executes the retrieval of the retries and timeout for the IP address. The
	 * result is supplied asynchronously via {@link RMONServerGetRetriesAndTimeoutEvent}.
	 */
	private void getRetriesAndTimeoutImpl()
	{
		ServerCmdResult result = ServerCmdResult.getSuccessResult();
		
		DRIpAddress ip = new DRIpAddress();
		ip.setValue(m_ipAddress);
		
		// Device-specific values are tried first. The top-level values are the fallback when the
		// device has none.
		InheritedRetryTimeoutValue retryTimeout = 
			RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(ip, true);
		
		if (retryTimeout == null)
		{
			retryTimeout = RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue();	
		}
		
		// clone retry/timeout values so the shared values are not changed
		retryTimeout = new InheritedRetryTimeoutValue(
				retryTimeout.getSnmpRetries(), retryTimeout.getSnmpTimeout(),
				retryTimeout.getHttpTelnetRetries(), retryTimeout.getHttpTelnetTimeout());

		// increase number of resends for RMON requests
		retryTimeout.setSnmpRetries(retryTimeout.getSnmpRetries() + 1);
		
		// The extra resend is absorbed at the cap. For example, 2 device retries become 3, but 4
		// become 5 and are then capped back to 4.
		if (retryTimeout.getSnmpRetries()>MAX_LSM_RETRIES)
		{
			// clone again before capping the SNMP retries
			retryTimeout = new InheritedRetryTimeoutValue(
					retryTimeout.getSnmpRetries(), retryTimeout.getSnmpTimeout(),
					retryTimeout.getHttpTelnetRetries(), retryTimeout.getHttpTelnetTimeout());

			retryTimeout.setSnmpRetries(MAX_LSM_RETRIES);
		}

		// The event constructor applies its own cap of 4. Raising MAX_LSM_RETRIES alone will not
		// raise the delivered value above 4.
		RMONServerGetRetriesAndTimeoutEvent event = new RMONServerGetRetriesAndTimeoutEvent(retryTimeout, result);
		try
		{
			m_cbObj.handleServerEvent(event);
		}
		catch(ServerException e)
		{
			if(s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to send retries and timeout", e);
		}
	}
	
	/**
	 * Gets the RMON communications server from the component factory and caches it.
	 * @return	RMONCommunicationsServerInterface instance, or null if it could not be retrieved
	 */
	private RMONCommunicationsServerInterface getRMONCommunicationsServerInterface()
	{
		// Fetched lazily and cached once non-null. A null lookup is retried on the next call.
		if (m_rmonCommunicationsServer == null)
		{
			CFComponentFactory cf = CFComponentFactory.getComponentFactory();
			if(cf != null)
			{
				m_rmonCommunicationsServer = (RMONCommunicationsServerInterface)cf.getComponent(
					"com.calvavex.wsd.tns.server.tools.rmon.RMONCommunicationsServer", false);
			}
			else
			{
				if(s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to get component factory");
			}
		}
		return m_rmonCommunicationsServer;
	}
	
	/**
	 * Runs the request selected by m_commandType. An unknown type is only logged, so the handler
	 * never receives an event.
	 */
	public void runCommand()
	{
		switch(m_commandType)
		{
			case GET_RMON_COMMUNICATIONS_PORT:
			{
				getRMONCommunicationsPortImpl();
				break;
			}
			case GET_RETRIES_AND_TIMEOUT:
			{
				getRetriesAndTimeoutImpl();
				break;
			}
			default:
			{
				if(s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Invalid command type");
				break;
			}
		}
	}
	
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
