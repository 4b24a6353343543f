/*
 * Base class for server commands that, when App reports remote server operation enabled, exports
 * itself through DObjUtils at construction so it can be called remotely; initialise stores the
 * ServerEventHandler callback that event reporting goes through, and runCommand does nothing here.
 */
package com.calvavex.wsd.tns.server.core;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.dobjutil.DObjException;
import com.calvavex.wsd.tns.server.dobjutil.DObjUtils;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ServerCommand extends CMCommand 
{
	
	Logger s_logger = Logger.getLogger(ServerCommand.class.getName());
    public ServerEventHandler m_cbObj;

	public ServerCommand  ()
	{
                App appObj = App.GetInstance();
                
                if (appObj.remoteServerOpEnabled() == true)
                {
                    try
                    {
                        // An export failure is only logged at ERROR level, so construction never
                        // fails because of it and the object is still returned to the caller.
                        DObjUtils.exportRemoteObject(this);
                    }
                    catch (DObjException e)
                    {
						if (s_logger.isEnabledFor(Level.ERROR) )
						{
							s_logger.log(Level.ERROR,
								 "ServerCommand (DO Exception): unable to export object for remote use.", e);
						}
                        
                    }
                }
        }

        
        public void initialise(ServerEventHandler cbObj)
        {
                m_cbObj = cbObj;

        }

        public void runCommand () 
        {
                //intentionally does nothing

        }

}
