/*
 * Runs the server side of the options commands. getOptions, setOptions and setOptionsConfirmed
 * each store a command type, a handler or handler class name, and a callback, then call execute().
 * runCommand branches on those fields: SET saves the handler through update(), and CSET saves it
 * and confirms to the callback. GET builds a new handler from the class name and sends it to the
 * callback in an OptionsEvent.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Server side of the Set Server Options command.<br>
 */
public class OptionsSrvCommand extends ServerCommand implements OptionsInterface
{
    /** OptionsSrvCommand logger. */
    private static Logger s_logger = Logger.getLogger(OptionsSrvCommand.class.getName());
    
    /**
     * Selects the runCommand branch; any value other than SET or CSET, including the default 0, is
     * handled as GET.
     */
    int m_cmdType;
    
    static final int GET = 0;
    static final int SET = 1;
    static final int CSET = 2;
    
    
    /**
     * Handler saved by SET and CSET; m_sOh instead holds the class name that GET loads.
     */
    OptionsHandler m_oh;
    String m_sOh;
    ServerEventHandler m_cbObj;
    
    /** Queue shared by all options commands. */
    protected static final CMCommandQueue m_optionsQueue = new CMCommandQueue("BT Options Queue");
    
    public OptionsSrvCommand()
    {
        m_queue = m_optionsQueue;
    }
   
    /**
     * The returned result is always SUCCESS and is built without reference to what runCommand
     * does.
     */
    public ServerCmdResult setOptions(OptionsHandler oh, ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = SET;
        m_oh = oh;
	m_cbObj = cbObj;
        execute();
	return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }
    /**
     * This set command will update the oh object and send a ServerEvent back to 
     * the client.
     */
    public ServerCmdResult setOptionsConfirmed(OptionsHandler oh, ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = CSET;
        m_oh = oh;
	m_cbObj = cbObj;
        execute();
	return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }
    
    public ServerCmdResult getOptions(String oh, ServerEventHandler cbObj) throws ServerException
    {
        m_cmdType = GET;
        m_sOh = oh;
	m_cbObj = cbObj;
        execute();
        return new ServerCmdResult(ServerCmdResult.SUCCESS);
    }
    
    public void runCommand()
    {
        OptionsHandler oh = null;
        
        if (m_cmdType == SET)
        {
            m_oh.update();
        }
        else if (m_cmdType == CSET)
        {
            // The success event carries a null handler: it confirms the save rather than returning
            // options.
            m_oh.update();
    	    OptionsEvent ev = new OptionsEvent(null, new ServerCmdResult(ServerCmdResult.SUCCESS));
            try
            {
                m_cbObj.handleServerEvent(ev);
            }
            catch (ServerException exc)
            {   
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                        "OptionsSrvCommand.runCommand (Remote Exception): " + 
                        "Failed to send server event to client.", exc);
                }
            }
        }
        else
        {
            Class c = null;
            Exception e = null;
	
            try
            {
                // Loads by name with this class's loader, deferring static initialization to
                // newInstance. Example: OptionsVlanHandler.IMPL_NAME yields a handler whose
                // constructor reads the current VLAN settings, and the callback receives that
                // handler.
                c = Class.forName(m_sOh, false, OptionsSrvCommand.class.getClassLoader());
                // A class that is not an OptionsHandler is reported as not found, so it takes the
                // same logging path as a missing class.
                if (!OptionsHandler.class.isAssignableFrom(c))
                {
                    throw new ClassNotFoundException(m_sOh);
                }
		oh = (OptionsHandler)c.newInstance();
            }
            catch (ClassNotFoundException ex)
	    {
		e = ex;
	    }
            catch (InstantiationException ex)
	    {
		e = ex;
	    }
	    catch (IllegalAccessException ex)
	    {
		e = ex;
	    }
	    if (e != null)
	    {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
		    s_logger.log(Level.ERROR, "Failed to load class for OptionHandler - ", e);
                }
		// On any load failure the callback gets no event at all.
		return;
	    }
            OptionsEvent ev = new OptionsEvent(oh, new ServerCmdResult(ServerCmdResult.SUCCESS));
	    try
            {
                // A ServerException from the callback is logged and not rethrown, the same way as
                // in the CSET branch.
                m_cbObj.handleServerEvent(ev);
            }
            catch (ServerException exc)
            {   
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                        "OptionsSrvCommand.runCommand (Remote Exception): " + 
                        "Failed to send server event to client.", exc);
                }
            }
        }
    }
}
