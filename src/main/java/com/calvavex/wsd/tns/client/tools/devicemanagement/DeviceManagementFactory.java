package com.calvavex.wsd.tns.client.tools.devicemanagement;

import com.calvavex.wsd.tns.client.commands.LaunchAdminAppCommand;
import com.calvavex.wsd.tns.client.commands.LaunchDVCommand;
import com.calvavex.wsd.tns.client.commands.LaunchNJackCommand;
import com.calvavex.wsd.tns.client.commands.LaunchTelnetCommand;
import com.calvavex.wsd.tns.client.commands.LaunchWebCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.commands.options.OptionsDeviceManagementHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is responsible for managing default device management
 * commands for devices.
 *
 */
 
public class DeviceManagementFactory 
   implements ServerEventHandler
{
    static Class deviceManagementFactoryClass;
    /** Logger object for logging messages from this class and subclasses */
    private static Logger s_logger =
        Logger.getLogger ((deviceManagementFactoryClass == null ? (deviceManagementFactoryClass = classForName("com.calvavex.wsd.tns.client.tools.devicemanagement.DeviceManagementFactory")) : deviceManagementFactoryClass).getName());

    /**
     * Removed from localized menu names so that launch commands display without a trailing "...".
     */
    private static final String ELLIPSIS = "...";

	//Singleton pattern so clients must use getInstance()
    private static DeviceManagementFactory s_singleton;
    
    /**
     * Written by handleServerEvent and read after wait() returns. Both happen under this object's
     * lock.
     */
    private ServerEvent m_resultsOfCallToServer; //used when calling server
    
    private BVCFrame m_bvcFrame;

    
    /**
     * Each key must also be a command name known to the frame, because
     * getDeviceManagementLaunchableOnDevice looks the key up there. Each call of that method builds
     * its own command objects.
     */
    private HashMap m_commandNameToClassMap = new HashMap();
    
    /**
	 *	A constructor is needed to set up the mapping of the different
	 *  device management commands to the proper names.
     */
    private  DeviceManagementFactory(BVCFrame bvcFrame)
	  {
        m_bvcFrame = bvcFrame;
        m_commandNameToClassMap.put("WEBCOMMAND", new LaunchWebCommand(bvcFrame.getFactory(),bvcFrame));
        m_commandNameToClassMap.put("TELNETCOMMAND", new LaunchTelnetCommand(bvcFrame.getFactory(),bvcFrame));
        m_commandNameToClassMap.put("DVCOMMAND", new LaunchDVCommand(bvcFrame.getFactory(),bvcFrame));
        m_commandNameToClassMap.put("NJACKCOMMAND", new LaunchNJackCommand(bvcFrame.getFactory(),bvcFrame));
	  }

    /** 
     * Singleton pattern.  All clients should call this
     * method to get an instance.
     */    
    public static  DeviceManagementFactory getInstance(BVCFrame bvcFrame) 
	  {
        // Only the frame from the first call is used; later arguments are ignored.
        if(s_singleton==null)
        {
            s_singleton = new DeviceManagementFactory(bvcFrame);
        }
        return s_singleton;
	  }
	
	/**
	 * This function will return an array of commands
     * that are designed to manage launch a
     * management tool for the passed in
	 * device.
	 */
	 public ClientCommand[] getDeviceManagementLaunchableOnDevice(DRNodeID deviceID)
	 {
        // Returns the commands whose checkState passes for this device. The order follows HashMap
        // iteration and is unspecified. The result is an empty array when none apply, never null.
        ArrayList allDeviceManagement = new ArrayList();
        
        // Set this up because all the commands we have will be operating
        // on the same node.
        Vector targetItem = new Vector();
        targetItem.add(deviceID);
        
        Iterator iCommands = m_commandNameToClassMap.keySet().iterator();
        while (iCommands.hasNext())
        {
            String commandName = (String)iCommands.next();
            ClientCommand command = newCommand(commandName);
            // This command instance belongs to this call, so commands that were already returned
            // keep their target.
            command.setTargetDatabaseItems(targetItem);
            if (command.checkState())
            {
                // Put the localized menu command name, without a trailing
                // ellipsis, on the command we show the user.
                ClientCommand menuCommand = (ClientCommand)m_bvcFrame.getCommand(commandName);
                String displayName = menuCommand.getName();
                // Cuts at the last "...", dropping it and anything after it. For example,
                // "Launch..." becomes "Launch".
                int positionOfEllipsis = displayName.lastIndexOf(ELLIPSIS);
                if (positionOfEllipsis != -1)
                {
                    displayName = displayName.substring(0, positionOfEllipsis);
                }
                command.setName(displayName);
                allDeviceManagement.add(command);
            }
        }
        
        return (ClientCommand[]) allDeviceManagement.toArray(new ClientCommand[0]); 
	 }

    /**
     * Builds a new command for the given name, so commands returned earlier keep their target.
     */
    private ClientCommand newCommand(String commandName)
    {
        if ("WEBCOMMAND".equals(commandName)) return new LaunchWebCommand(m_bvcFrame.getFactory(), m_bvcFrame);
        if ("TELNETCOMMAND".equals(commandName)) return new LaunchTelnetCommand(m_bvcFrame.getFactory(), m_bvcFrame);
        if ("DVCOMMAND".equals(commandName)) return new LaunchDVCommand(m_bvcFrame.getFactory(), m_bvcFrame);
        if ("NJACKCOMMAND".equals(commandName)) return new LaunchNJackCommand(m_bvcFrame.getFactory(), m_bvcFrame);
        return (ClientCommand) m_commandNameToClassMap.get(commandName);
    }
	
	/**
     * This function will return the command that is supposed
     * to be the default command in a static unique menu item.
	 */	
	 public ClientCommand getDeviceManagementDefault(DRNodeID deviceID)
	 {
        // Returns the first launchable command that matches the server's default type, or null if
        // none matches. The server is asked even when no command applies.
        ClientCommand deviceManagementDefault = null;
        
        ClientCommand[] allDeviceManagementCommands = 
		    getDeviceManagementLaunchableOnDevice(deviceID);
        
        // Blocks until the server replies.
        int deviceManagementDefaultType = getDeviceManagementDefaultFromServer();
        
        if(allDeviceManagementCommands!=null)
        {
            for(int i=0; i<allDeviceManagementCommands.length; i++)
            {
                if (isDeviceManagementDefault(allDeviceManagementCommands[i], deviceManagementDefaultType))
                {
                    deviceManagementDefault = allDeviceManagementCommands[i];
                    break;
                }
            }
        }
        
        return deviceManagementDefault;
	 }
    
    /**
     * Gets whether this command is the default.
     * This method returns true if the command is
     * the default management tool for the given
     * type.  
     * 
     * @param deviceManagementCommand the command to see if it's default.
     * @param deviceManagementDefaultType the default type: 0 web, 1 telnet, 2 admin app.
     * @return if the command is default.
     */
    private boolean isDeviceManagementDefault(ClientCommand deviceManagementCommand, int deviceManagementDefaultType)
    {
    	boolean isDeviceManagementDefault = false;
        
        // Type 0 means web, 1 telnet, 2 admin app. Any other value matches nothing, so no default
        // is chosen.
        switch(deviceManagementDefaultType)
        {
            case 0:
            	isDeviceManagementDefault = (deviceManagementCommand instanceof LaunchWebCommand);
            	break;    
            
            case 1:
            	isDeviceManagementDefault = (deviceManagementCommand instanceof LaunchTelnetCommand);
            	break;    
            
            case 2:
            	isDeviceManagementDefault = (deviceManagementCommand instanceof LaunchAdminAppCommand);
            	break;
                   	
        }
        return isDeviceManagementDefault;
    }
    
    /**
     * Asks the server for the configured default device management type.
     * Falls back to the telnet type if the server call fails.
     *
     * @return the default device management type.
     */
    private int getDeviceManagementDefaultFromServer()
    {
        // Type 1 (telnet) is returned if the server call throws or reports failure.
        int deviceManagementDefault = 1;
       
        try 
        {
        	// The lock is taken before the request is sent, so handleServerEvent, which is also
        	// synchronized, cannot store and notify before wait() begins. wait() releases the lock
        	// so the reply can be stored.
        	synchronized(this)
            {
                //  register the options handler for notification when server
                //  sends back the data
                OptionsInterface oi =
                    (OptionsInterface) getServerSession().getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                m_resultsOfCallToServer = null;
                // The handler class name selects which options the server returns. The reply
                // arrives through this object's handleServerEvent.
                oi.getOptions(OptionsDeviceManagementHandler.class.getName(), this);
                // Waits with no timeout until an event has reached handleServerEvent for this
                // request; a reply stored during the request is not waited for.
                while (m_resultsOfCallToServer == null)
                    wait();
                
                // A reply of another type throws ClassCastException, which the catch below logs,
                // and the telnet fallback is used.
                OptionsEvent event = (OptionsEvent)m_resultsOfCallToServer;
                if(event.m_result.opSuccessful())
                {
                    OptionsDeviceManagementHandler oh = (OptionsDeviceManagementHandler)event.m_oh;
                    deviceManagementDefault = oh.m_deviceManagement;
                }
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "getDeviceManagementDefault (Remote Exception): Unable to get properties from server.", e);
            }
        }
    
        return deviceManagementDefault;
    }
    
    /**
     * Returns the server session for communicating with the
     * server.
     */    
    private ServerSession getServerSession()
    {
        return (m_bvcFrame.getServer());
    }
    
    /**
     * Called when server event completes
     * @param event server event
     */
    public synchronized void handleServerEvent(ServerEvent event)
    {
        // The latest event overwrites any earlier one.
        m_resultsOfCallToServer = event;   // save event for synchronous calls
        // Wakes the thread blocked in getDeviceManagementDefaultFromServer.
        notifyAll();                       // notify waiting threads
    }
    
	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError for use in the static logger
	 * initializer.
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
