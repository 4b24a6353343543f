/*
 * Runs operating-system command lines as a component handed out by CFComponentFactory. Callers
 * reach it through CLCmdLauncherWrapper objects that share this launcher's CFRef, and zeroRef
 * gives it back to the factory under the same string as CLCmdLauncherInterface.NAME.
 */
package com.calvavex.wsd.tns.util.cmdlaunch;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CLCmdLauncher implements CLCmdLauncherInterface
{
	private static Logger s_logger = Logger.getLogger((CLCmdLauncher.ownClass != null? CLCmdLauncher.ownClass : (ownClass = loadClassByName("com.calvavex.wsd.tns.util.cmdlaunch.CLCmdLauncher"))).getName());
	public CFRef m_ref = new CFRef(); 
	
	public boolean launch(String cmdLine)
	{
		Process p = null;
		
		try {
			// exec starts the process and returns without waiting for it, so true means only that
			// the process started, not that the command succeeded.
			p = Runtime.getRuntime().exec(cmdLine);
		} catch (IOException e) {
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,"Failed to launch command - ",e);
			}
		}

		if (p == null)
		{
			return false;
		}
		return true;
	}
	
	public CFComponent getComponent()
	{
		// Each call builds a new wrapper around this same launcher.
		return new CLCmdLauncherWrapper(m_ref,this);
	}
	
	public void zeroRef()
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		cf.dereferenceComponent("com.calvavex.wsd.tns.util.cmdlaunch.CLCmdLauncher",this);
	}
	
	public void shutdown()
	{
		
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
