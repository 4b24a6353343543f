/*
 * Exercises the launcher from the command line. It gets the component from the factory by its
 * NAME, exits with status 1 if none comes back, then launches two command lines and logs its
 * progress at DEBUG.
 */
package com.calvavex.wsd.tns.util.cmdlaunch;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CLTest
{
	private static Logger s_logger = Logger.getLogger((CLTest.ownClass != null? CLTest.ownClass : (ownClass = loadClassByName("com.calvavex.wsd.tns.util.cmdlaunch.CLTest"))).getName());
	
	public static void main(String[] args)
	{
		s_logger.log(Level.DEBUG,"\nCommand Launcher Tests Started.\n");
		
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
	
		CLCmdLauncherInterface cl = ((CLCmdLauncherInterface)cf.getComponent(CLCmdLauncherInterface.NAME,false));
		if (cl == null)
		{
			s_logger.log(Level.DEBUG,"Failed to get cmdlauncher...");
			System.exit(1);
		}
		s_logger.log(Level.DEBUG,"Got cmdLauncher.\n");
		// The return values are ignored; launch logs a failed start at ERROR and returns false
		// rather than throwing.
		cl.launch("notepad");
		cl.launch("that's a bollard, and not a parrot!");
		
		s_logger.log(Level.DEBUG,"\nDevice Types tests Ended.\n");
	}
	
	static Class ownClass;
	static Class loadClassByName(String className)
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
