/*
 * Sends each selected node to the telnet, web or DV launch command chosen by the map's
 * double-click launch preference, the node's capability bits and the configured programs. Like the
 * other launch commands, it sends a server request and polls a volatile field until
 * handleServerEvent fills it: m_oh for options, m_info for a node's map item reply. The chosen
 * command is looked up on the frame by its label and started through its own execute. That execute
 * queues the command's work on another thread, so this loop moves on without waiting for it.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.AtlasModel;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.psmsg.Atlas;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.awt.Point;
import java.util.Vector;

public class LaunchDeviceManagementCommand extends ClientCommand
    implements ServerEventHandler, ClientCommandCallbackIf
{
    /**
     * Holds one map item reply at a time; cleared right after its capabilities are read.
     */
    private volatile DRNodeInfo	m_info;
    private volatile OptionsEnvHandler m_oh;

    public LaunchDeviceManagementCommand(BVCFactory factory, BVCFrame frame)
    {
        super(factory, frame, 4);
    }

    public void execute(Point loc)
    {
        // Put this command in a ThreadQ so it does not block the main EventQ Thread
	callbackInThread(getClientCmdQ(), this);
    }

    public void threadCallback()
    {
        // Blocks until options arrive; returns if the request failed and m_oh is still null.
        if (m_oh == null)
            getOptions(true);
        if (m_oh == null)
            return;

        // Without an atlas there are no preferences to consult, so nothing is launched.
        AtlasModel am = m_parentFrame.getAtlas();
        Atlas atlas = null;
        if (am != null)
            atlas = am.getAtlas();

        if (atlas == null)
            return;

        Vector objs = getTargetDatabaseItems();
        if (objs.size() == 0)
            return;

        DRItemID itemID;
        DRMapItemID dritemid;
        for (int idx = 0; idx < objs.size(); idx++)
        {
             itemID = (DRItemID)objs.elementAt(idx);
             // Only type-1 items are looked up; other entries are skipped.
             if ((itemID != null) && (itemID.getType() == 1))
             {
                 dritemid = (DRMapItemID)itemID;
                 ServerSession server = m_parentFrame.getServer();
                 try {
		        ((DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"))
			    .getMapItem(dritemid, this);
		    } catch (Exception e) {
		        server.processException(this, 2, "LaunchWebCommand.execute (Remote Exception): Unable to get IP.", e);
		        // A failed request ends the whole run, not just this item.
		        return;
		    }

		    // Halt execution of the command until we get a callback.
		    while (m_info == null) {
		        // Interruption is ignored and polling continues until the reply comes.
		        try { Thread.sleep(10); }
		        catch (Exception e) {}
		    }
                    // Capabilities are copied before m_info is reset, so the next item's poll
                    // waits for a new reply.
                    int capabilities = m_info.getCapabilities();
                    m_info = null;

                    // Preferences are read again for every item; with none set, nothing is
                    // launched for that item.
                    MapPreferences preferences = (MapPreferences) atlas.getPreferences();
                    if (preferences != null) {
                        int doubleClickLaunch = preferences.getDoubleClickLaunch();
                        switch (doubleClickLaunch) {
                            case MapPreferences.TELNET: {
                                // Commands are found by their menu label and cast directly to the
                                // expected type.
                                LaunchTelnetCommand tc = (LaunchTelnetCommand) m_parentFrame.getCommand("TELNET Management...");
                                tc.execute(null);
                                break;
                            }
                            case MapPreferences.WEB:
                                // The web launch needs capability bit 4 and a non-empty browser
                                // option, e.g. 6 & 4 = 4 qualifies while 3 & 4 = 0 falls back to
                                // telnet.
                                if (((capabilities & 4) != 0)&& (m_oh.m_webBrowser != null) && (!m_oh.m_webBrowser.equals("")))
                                {
                                    LaunchWebCommand wc = (LaunchWebCommand) m_parentFrame.getCommand("WEB Management...");
                                    wc.execute(null);
                                }
                                else  {
                                        LaunchTelnetCommand tc = (LaunchTelnetCommand) m_parentFrame.getCommand("TELNET Management...");
                                        tc.execute(null);
                                }
                                break;
                            case MapPreferences.DV:
                                // With a configured program the DV command is queued and the
                                // method returns, so the remaining selected items are not
                                // processed. Otherwise telnet is used.
                                if ((m_oh.m_dv != null) && (! m_oh.m_dv.equals("")))
                                {
                                    LaunchDVCommand dc = (LaunchDVCommand) m_parentFrame.getCommand("Transcend\u00ae Device View...");
                                    dc.execute(null);
                                    return;
                                }
                                else {
                                    LaunchTelnetCommand tc = (LaunchTelnetCommand) m_parentFrame.getCommand("TELNET Management...");
                                    tc.execute(null);
                                }
                            default:
                                break;
                        }
                    }

                }
            }
          }

    /**
     * Requests the environment options through handleServerEvent. With perfectCount true it polls
     * every 10 ms until m_oh is set, and any exception ends that wait silently. A failed request
     * returns with m_oh unchanged.
     */
    protected void getOptions(boolean perfectCount)
    {
	ServerSession server = m_parentFrame.getServer();

	try {
	    ((OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand"))
		.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
	} catch (Exception e) {
	    server.processException(this, 2, "launchDVCommand.init (Remote Exception): Unable to get option handler.", e);
	    return;
	}

	if (perfectCount)
	{
	    // Halt execution of the command until we get a callback.
	    try {
		while (m_oh == null)
		    Thread.sleep(10);
	    }
	    catch (Exception e) {}
        }
    }

    /**
     * Enables the command regardless of the selection.
     */
    public void checkState(Vector currentSelectionList)
    {
        setEnabled(true);
    }

    public void handleServerEvent(ServerEvent ev)
    {
        if (ev instanceof DatabaseGetMapItemEvent) {
            DatabaseGetMapItemEvent gmiev = (DatabaseGetMapItemEvent) ev;
            // A new reply here releases the poll in threadCallback.
            m_info = (DRNodeInfo) gmiev.getInfo();
            return;
        }

        if (ev instanceof OptionsEvent)
        {
	        OptionsEvent oe = (OptionsEvent)ev;
	        m_oh = (OptionsEnvHandler)oe.m_oh;
	        String dv = m_oh.m_dv;

	        // An empty m_dv disables this command whatever the double-click preference is.
	        if ((dv == null) || dv.equals("")) {
	            setEnabled(false);
            }
            return;
        }
    }
}
