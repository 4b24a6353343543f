/*
 * Forwards each launcher call to the component held by CFComponentWrapper, casting it to
 * CLCmdLauncherInterface first. A wrapped component that does not implement that interface fails
 * with ClassCastException on its first forwarded call.
 */
package com.calvavex.wsd.tns.util.cmdlaunch;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

public class CLCmdLauncherWrapper extends CFComponentWrapper implements CLCmdLauncherInterface 
{
	CLCmdLauncherWrapper(CFRef ref,CFComponent component)
	{
		super(ref,component);
	}
				
	public CFComponent getComponent()
	{
		return ((CLCmdLauncherInterface)m_component).getComponent();
	}

	public void shutdown()
	{
		((CLCmdLauncherInterface)m_component).shutdown();
	}
	
	public boolean launch(String cmdLine)
	{
		return ((CLCmdLauncherInterface)m_component).launch(cmdLine);
	}
}
