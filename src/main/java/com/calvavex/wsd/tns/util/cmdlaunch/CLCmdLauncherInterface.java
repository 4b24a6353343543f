/*
 * Contract for the command-launcher component; NAME is the key under which the factory hands it
 * out and takes it back.
 */
package com.calvavex.wsd.tns.util.cmdlaunch;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;

public interface CLCmdLauncherInterface extends CFComponent
{
	public final static String NAME = "com.calvavex.wsd.tns.util.cmdlaunch.CLCmdLauncher";
	public boolean launch(String cmdLine);
	public CFComponent getComponent();
	public void zeroRef();
}
