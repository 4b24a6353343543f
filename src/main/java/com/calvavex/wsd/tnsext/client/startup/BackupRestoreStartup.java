/*
 * Runs as a startup step that asks the shared Controller for the agent inventory and only after
 * that call returns reports completion through the callback, passing back the caller's cbData
 * unchanged.
 */
package com.calvavex.wsd.tnsext.client.startup;

import com.calvavex.wsd.tns.baseapipublic.startup.BaseApi_StartupCallbackInterface;
import com.calvavex.wsd.tns.baseapipublic.startup.BaseApi_StartupInterface;
import com.calvavex.wsd.tnsext.client.common.Controller;

public class BackupRestoreStartup implements BaseApi_StartupInterface
{
    public BackupRestoreStartup()
    {
        super();
    }

    public void startup(BaseApi_StartupCallbackInterface callback, Object cbData)
    {
        Controller.getInstance().getAgentInventory();
        
        callback.startupComplete(cbData);
    }
}
