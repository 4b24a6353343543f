/*
 * Launches the external program named in the options' m_dv setting for the selected map nodes, and
 * decides whether the command is enabled. The server calls getMapItem and getOptions return before
 * their data arrives. The data comes back through handleServerEvent, which stores it in the
 * volatile fields m_oh, m_nodeinfo and m_dti, while the calling thread polls those fields every 10
 * ms. threadCallback and checkState share the single m_nodeinfo slot, so each holds m_itemLock
 * from request to reply. execute only queues threadCallback on the client command queue.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.message.MessageDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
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
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;

import java.awt.Point;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class LaunchDVCommand extends ClientCommand
    implements ServerEventHandler, ClientCommandCallbackIf
{
    /**
     * Options handler set by handleServerEvent; null until the first OptionsEvent arrives, which
     * is what the polling loops wait on.
     */
    volatile OptionsEnvHandler m_oh;
    /**
     * Space-separated addresses collected in threadCallback and split again into separate -device
     * arguments.
     */
    String m_ips;
    /**
     * Read community of the last qualifying node; with several nodes only the final one's value
     * reaches the command line.
     */
    String m_community;
    /**
     * Reply slot for one getMapItem request: filled by handleServerEvent and reset to null by the
     * reader, so the next poll waits for a fresh reply.
     */
    private volatile DRNodeInfo		m_nodeinfo = null;
    /**
     * Written before m_nodeinfo in handleServerEvent, so it is already set once a poller sees
     * m_nodeinfo non-null.
     */
    private volatile DTDeviceTypeInfo	m_dti = null;
    private final Object m_itemLock = new Object();

    public LaunchDVCommand(BVCFactory factory, BVCFrame frame)
    {
        super(factory, frame, OPEN_DOCUMENT_COMMAND);
    }

    public void execute(Point loc)
    {
        // Put this command in a ThreadQ so it does not block the main EventQ Thread
	callbackInThread(getClientCmdQ(), this);
    }

    public void threadCallback()
    {
        // Blocks until options arrive; the second check covers a failed request, after which
        // getOptions returns with m_oh still null.
        if (m_oh == null)
            getOptions(true);
        if (m_oh == null)
            return;

        Vector objs = getTargetDatabaseItems();
        if (objs.size() == 0)
            return;

        // Build a string of all the IP addresses to pass to the DV app.
        m_ips = "";
        DRItemID itemID;
        DRMapItemID dritemid;

        for (int idx = 0; idx < objs.size(); idx++)
        {
            itemID = (DRItemID)objs.elementAt(idx);
            if ((itemID != null) && (itemID.getType() == 1))
            {
                dritemid = (DRMapItemID)itemID;
                ServerSession server = m_parentFrame.getServer();

                // Holding the lock across request, wait and reset keeps checkState from sending
                // its own request and taking this reply.
                synchronized (m_itemLock) {
                try {
		    ((DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"))
			.getMapItem(dritemid, this);
		} catch (Exception e) {
		    // A failed request skips only this item; continue leaves the synchronized block and
		    // releases the lock.
		    server.processException(this, 2, "LaunchDV.execute (Remote Exception): Unable to get ip.", e);
		    continue;
		}

		// Polls every 10 ms until handleServerEvent stores this item's reply, and ends when
		// that reply arrives or the thread is interrupted.
		while (m_nodeinfo == null)
		{
		    // On interruption the flag is restored and the whole launch is abandoned before any
		    // program runs.
		    try { Thread.sleep(10); }
		    catch (Exception e) { Thread.currentThread().interrupt(); return; }
		}

		// Bit test example: capabilities 5 & 1 = 1 qualifies, 4 & 1 = 0 does not. Unlike
		// checkState, GENERIC_IP nodes pass here.
		if (((m_nodeinfo.getCapabilities() & 1) != 0) &&
		    (m_dti.getFamily() != DTDeviceTypeInfo.GENERIC_SNMP))
		{
		    // Only each node's first address is used; the trailing space keeps entries apart for
		    // the tokenizer below.
		    m_ips += m_nodeinfo.getIpAddressAt(0).toString();
		    m_ips += " ";
		    m_community = m_nodeinfo.getMgmtInfo().getSnmpRead();
		    m_nodeinfo = null;
		}
		// Cleared in every case so the next item's poll waits for its own reply.
		m_nodeinfo = null;
                }
	    }

        }

        // Now make sure dv app is defined in options
        String dv = m_oh.m_dv;
	// Checked after the lookups, so with no program configured the server queries still run before
	// the error dialog appears.
	if (dv == null || dv.equals(""))
	{
            ResourceBundle rb = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/Commands");
	    MessageDlg.ShowConfirmDialog(m_parentFrame, MessageDlg.SEVERITY_ERROR, rb.getString("IDS_LABEL_DvLaunchError"));
	    return;
	}

	Vector cmdArgs = new Vector();
	// The option may hold a program followed by its own arguments; each whitespace-separated token
	// becomes its own array element.
	StringTokenizer st = new StringTokenizer(dv);
	while (st.hasMoreTokens())
	    cmdArgs.addElement(st.nextToken());
	// Example: dv "prog -x", community "public" and nodes ipA, ipB give prog, -x, -form, DV,
	// -community, public, -device, ipA, ipB.
	cmdArgs.addElement("-form");
	cmdArgs.addElement("DV");
	cmdArgs.addElement("-community");
	cmdArgs.addElement(String.valueOf(m_community));
	cmdArgs.addElement("-device");
	st = new StringTokenizer(m_ips);
	while (st.hasMoreTokens())
	    cmdArgs.addElement(st.nextToken());
	String[] cmdArray = new String[cmdArgs.size()];
	cmdArgs.copyInto(cmdArray);
	// exec with an array passes each element as one argument; only an IOException, such as a
	// missing program, shows the error dialog.
	try { Runtime.getRuntime().exec(cmdArray); }
	catch(IOException e)
	{
            ResourceBundle rb = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/Commands");
	    MessageDlg.ShowConfirmDialog(m_parentFrame, MessageDlg.SEVERITY_ERROR, rb.getString("IDS_LABEL_DvLaunchError"));
	}
    }

    /**
     * Requests the environment options; the reply arrives through handleServerEvent. With
     * perfectCount true it polls every 10 ms until m_oh is set, and any exception, including
     * interruption, ends that wait silently. With false it returns at once and a later call sees
     * the result.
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
     * Blocks until options are known, then participates only when a non-empty program is
     * configured.
     */
    public int participateInPullRight(Vector eventComponent, boolean supplemental)
    {
	if (m_oh == null)
	    getOptions(true);

	int participation = PULL_RIGHT_PARTICIPATE_NO;
	if (m_oh != null)
	{
	    String dv = m_oh.m_dv;
	    if (dv != null && !dv.equals(""))
		participation = PULL_RIGHT_PARTICIPATE_ENABLED;
        }

	return participation;
    }

    /**
     * Uses getOptions(false), so before the OptionsEvent arrives the command stays disabled. Each
     * selected type-1 item costs one blocking server round trip, and the loop stops at the first
     * qualifying node. The return value is true whatever the outcome.
     */
    public boolean checkState()
    {
	Vector currentSelectionList = getCurrSelectionList();
	boolean enable = false;

	if (m_oh == null)
	    getOptions(false);

	if (m_oh != null) {
	    String dv = m_oh.m_dv;
	    if ((dv != null) && (!dv.equals("")) && (currentSelectionList != null))
	    {
		//Enable if somthing is selected
		Vector v = currentSelectionList;
		GNetObject obj;
		for (int i = 0; i < v.size(); i++)
		{
		    obj = (GNetObject)v.elementAt(i);
		    DRItemID item =  obj.getDatabaseItemID();

		    if ((item != null) && (item.getType() == 1))
		    {
			ServerSession server = m_parentFrame.getServer();

			synchronized (m_itemLock) {
			try {
			    ((DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand"))
				.getMapItem((DRMapItemID)item, this);
			} catch (Exception e) {
			    server.processException(this, 2, "LaunchTelnetCommand.execute (Remote Exception): Unable to get IP.", e);
			    continue;
			}

			// Halt execution of the command until we get a callback.
			while (m_nodeinfo == null)
			{
			    // Interruption is swallowed here, so polling goes on until a reply arrives.
			    try { Thread.sleep(10); }
			    catch (Exception e) {}
			}

			// Stricter than threadCallback: GENERIC_IP nodes also leave the command disabled.
			if (((m_nodeinfo.getCapabilities() & 1) != 0) &&
			    (m_dti.getFamily() != DTDeviceTypeInfo.GENERIC_SNMP) &&
			    (m_dti.getFamily() != DTDeviceTypeInfo.GENERIC_IP))
			{
			    enable = true;
			    m_nodeinfo = null;
			    break;
			}
			m_nodeinfo = null;
			}
		    }
		}
	    }
	}

	setEnabled(enable);
	return true;
    }

    public void handleServerEvent(ServerEvent ev)
    {
	if (ev instanceof DatabaseGetMapItemEvent)
	{
	    DatabaseGetMapItemEvent gmiev = (DatabaseGetMapItemEvent)ev;
	    // Order matters: m_dti is stored before the volatile m_nodeinfo, whose non-null value
	    // releases the waiting loops.
	    m_dti = gmiev.getDeviceTypeInfo();
	    m_nodeinfo = (DRNodeInfo) gmiev.getInfo();
	}
	else if (ev instanceof OptionsEvent)
	{
	    OptionsEvent oe = (OptionsEvent)ev;
	    m_oh = (OptionsEnvHandler)oe.m_oh;
	    String dv = m_oh.m_dv;

	    if ((dv == null) || dv.equals(""))
	    {
		// An empty program setting disables the command as soon as options arrive; otherwise the
		// state is left for checkState.
		setEnabled(false);
	    }
	}
    }
}
