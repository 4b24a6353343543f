/*
 * Launches an external telnet program on a map node's address, from either a menu item or the
 * current selection, and decides whether the command is shown or enabled for a selection. Each
 * server query uses the same rendezvous: a request is sent with this object as its handler,
 * handleServerEvent stores the reply in m_info or m_oh, and the caller polls every 10 ms until
 * that field is filled. The three methods that read m_info do so inside m_infoLock, so they never
 * wait on the reply slot at the same time. actionPerformed stores a menu-supplied address in
 * m_dip, and execute then queues threadCallback, which uses that address or walks the selection.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class LaunchTelnetCommand extends LaunchCommand
        implements ServerEventHandler,
                   ClientCommandCallbackIf
{
    
	// spawn the telnet app; since this involves
    // hitting the server, use a thread
    public void threadCallback()
    {
        // invokeTelnet reads the program from m_oh, so the options are fetched here, and the call
        // blocks until they arrive or the request fails.
        if (m_oh == null) getOptions(true);
        
        // m_dip is non-null only when actionPerformed found an address in the menu item's context
        // data; then the selection lookup is skipped entirely.
        if (m_dip == null)
        {
	        // get the list of the current selected objects
	        Vector v = this.getCurrSelectionList();
	        if (v.size() == 0) {
	            // wait here? return?
	        }
	        // for each selected map item, launch telnet on its address
	        for (int i = 0; i < v.size(); i++)
	        {
	            // Here the selection list holds DRItemID values directly; null entries and entries
	            // whose type is not 1 are skipped without a message.
	            DRItemID item = (DRItemID) v.elementAt(i);
	            if (item != null && item.getType() == 1)
	            {
	                ServerSession server = m_parentFrame.getServer();
	                DRNodeInfo info;
	                // Holding the lock through request, wait and clear keeps
	                // participateInPullRight and checkState from taking or clearing this reply.
	                synchronized (m_infoLock)
	                {
	                try
	                {
	                    // Clears any leftover reply first, so the wait below ends only on the
	                    // reply to this request.
	                    m_info = null;
	                    DatabaseInterface database_if = (DatabaseInterface)
	                                                        server.getServerCmdObj(
	                                                            "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
	                    // The reply comes back asynchronously through handleServerEvent, which
	                    // stores it in m_info.
	                    database_if.getMapItem((DRMapItemID) item, this);
	                } 
	                catch (Exception e)
	                {
	                    ServerSession.processException(this,
	                    							   2,
	                    							   "LaunchTelnetCommand.execute" +
	                    							   " (Remote Exception): " +
	                    							   "Unable to get IP.",
	                    							   e);
	                    // On a failed request m_info is still null, and this item is skipped with
	                    // the loop moving on to the next selected item.
	                    continue;
	                }
	                // Polls until handleServerEvent fills m_info; interruptions of the sleep are
	                // ignored and the wait continues.
	                while (m_info == null)
	                {
	                	// wait
	                	try { Thread.sleep(10); } catch(Exception x) {}
	                }
	                // Copies the reply to a local and clears the slot before the lock is released,
	                // so the dialog and launch below work on this item's data while other callers
	                // can proceed.
	                info = m_info;
	                m_info = null;
	                }
	                
	                // if is NOT a telnet device?
	                if ((info.getCapabilities() & 2)==0)
	                {
	                    // The resource text is used as a MessageFormat pattern with the node name
	                    // as argument {0}.
	                    String text = ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/Commands").getString(
	                                "IDS_LABEL_TelnetNotSupportedError");
	                    Object[] msgArgs;
	                    String msg;
	                    msgArgs = new Object[1];
	                    msgArgs[0] = info.getName();
	                    msg = MessageFormat.format(text, msgArgs);
	                    com.calvavex.wsd.tns.client.dialogs.message.MessageDlg.
	                    ShowConfirmDialog(m_parentFrame,
	                                      com.calvavex.wsd.tns.client.dialogs.message.MessageDlg.SEVERITY_WARNING,
	                                      msg);
	                }
	                else
	                {
	                    DRIpAddress addr;
	                    // Capability 2 is passed to the inherited handleCompounds; a null result
	                    // skips the item without a message.
	                    addr = handleCompounds(info, 2);
	                    // When a launch fails, invokeTelnet has already shown the error dialog,
	                    // and the break stops the remaining selected items.
	                    if (addr != null)
	                        if (invokeTelnet(addr) == false) break;
	                }
	            }
	        }
        }
        else
        	// already have an ip address.  go spawn telnet
        	invokeTelnet(m_dip);
        
        // reset all class data used for this callback
        synchronized (m_infoLock) { m_info = null; }
        // Clearing the menu address means the next run that does not come from a menu item falls
        // back to the selection.
        m_dip = null;
    }
    
    
    // method that invoked this command to launch it, which threads the command.
    public void execute(Point p)
    {
        // when action is performed execute the command in the clientCmdQ
        callbackInThread(getClientCmdQ(),this);
    }
    /**
     * Single reply slot, written by handleServerEvent and polled by other threads; volatile so the
     * polling loops see the write.
     */
    private volatile DRNodeInfo m_info;
    /**
     * Lock that lets only one request-wait-clear cycle on m_info run at a time.
     */
    private final Object m_infoLock = new Object();
    /**
     * Options handler delivered by an OptionsEvent; it stays null until the first reply arrives.
     */
    protected volatile OptionsEnvHandler m_oh;
    /**
     * Address taken from a menu item by actionPerformed, then used and cleared by threadCallback.
     */
    private DRIpAddress m_dip = null;
    
    public LaunchTelnetCommand(BVCFactory factory, BVCFrame frame)
    {
        super(factory, frame, 4);
    }

    /**
     * Sends the options request with this object as handler; with wait true it then polls every 10
     * ms until handleServerEvent fills m_oh.
     */
    protected void getOptions(boolean wait)
    {
        ServerSession session;
        
        session = m_parentFrame.getServer();
        try
        {
            ((OptionsInterface)
             session.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand")).
             getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
        } 
        catch (Exception e)
        {
            ServerSession.processException(this,
            							   2,
                                           "launchTlenetCommand.init" +
                                           " (Remote Exception): " +
                                           "Unable to get option handler.",
                                           e);
            // When the request fails, this returns without waiting, so m_oh can still be null for
            // the caller.
            return;
        }
        if (wait)
        {
            try
            {
	            // An interrupt ends the wait through the outer catch, which can also leave m_oh
	            // null.
	            while(m_oh == null)
	            	Thread.sleep(10);
            }
            catch (Exception e) {}
        }
    }
    
    // This method forces this command to participate in the pull right menu and bool flag to
    // tell if it should enable, disable or hide the command.
    public int participateInPullRight(Vector v, boolean bAll)
    {
    	// 1 = hide, 3 = enable, 2 = enable with pull right
    	int iRetVal = 1;
    	DRItemID cs;
    	
    	iRetVal = 1;
    	
    	// With more than one item selected the command is hidden at once, without any server
    	// query.
    	if (v.size() > 1) 
    		return iRetVal;
    	
    	if (m_oh == null)
    		getOptions(true);
    	
    	// The command appears only when a non-empty telnet program is configured; otherwise 1
    	// (hide) is returned.
    	if(m_oh != null && m_oh.m_telnet != null && !m_oh.m_telnet.equals(""))
    	{
    		// Shown as plainly enabled unless a selected node below supports telnet.
    		iRetVal = 3;
    	
    		if (v != null) 
    		{
        		for (int i = 0; i < v.size(); i++)
            	{
        	    	// Unlike threadCallback, this list holds GNetObject entries, and the database
        	    	// ID is read from each one.
        	    	GNetObject jj = (GNetObject) v.elementAt(i);
        	    	cs = (DRItemID) jj.getDatabaseItemID();
        	    	if (cs == null)
        	    		continue;
        	    
        			if (cs.getType() == 1)
            		{
                		{
                	    	ServerSession session = m_parentFrame.getServer();
                	    	// Shares the same lock as threadCallback and checkState, so a reply is
                	    	// read by the caller that asked for it.
                	    	synchronized (m_infoLock)
                	    	{
                	    	try
                	    	{
                	        	DatabaseInterface database_if = (DatabaseInterface)
                	                                            	session.getServerCmdObj(
                	                                                    	"com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                	        	database_if.getMapItem((DRMapItemID) cs, this);
                	    	} 
                	    	catch (Exception e1)
                	    	{
                	        	ServerSession.processException(this,
                	        								   2,
                	        								   "LaunchTelnetCommand.execute" +
                	        								   " (Remote Exception): " +
                	        								   "Unable to get IP.",
                	        								   e1);
                	        	// Leaving the synchronized block through continue releases the
                	        	// lock before the next item is queried.
                	        	continue;
                	    	}
                	    	// No reset precedes the request here; the slot is null because every
                	    	// holder of the lock clears it before releasing it.
                	    	while (m_info == null)
                	    	{
                	    		// wait
                	    		try { Thread.sleep(10); } catch(Exception e2) {}
                	    	}
                	    
                	    	// If is a telnet device
                	    	if ((m_info.getCapabilities() & 2) != 0)
                	    		iRetVal = 2;
                	    
                	    	m_info = null;
                	    	}
                	    	// Returns on the first telnet-capable node, for example capabilities 6
                	    	// gives 6 & 2 = 2 and a result of 2; capabilities 4 gives 0 and keeps
                	    	// 3.
                	    	if (iRetVal == 2)
                	    		return iRetVal;
                		}
            		}
            	}
    		}
    	}
    	
    	return iRetVal;
    }
    
    // If it supports Telnet, then enable else disable.
    public void checkState(java.util.Vector v)
    {
        boolean enable = false;

    	// Unlike the other callers, this does not wait; if the options have not arrived, m_oh is
    	// still null and the command is disabled below.
    	if(m_oh == null)
    	    getOptions(false);
    	
    	// Needs a non-empty telnet program and exactly one selected object before it asks the
    	// server about capabilities.
    	if(m_oh != null && m_oh.m_telnet != null && !m_oh.m_telnet.equals("") && v != null && v.size() == 1 )
    	{
    	    //returns GNetObject and we want ID
    	    DRItemID id = (DRItemID)((GNetObject)v.elementAt(0)).getDatabaseItemID();
    	    if (id != null && id.getType() == 1)
    	    {
    	        //Start looking at the info of the item which includes capabilities
    	        ServerSession session = m_parentFrame.getServer();
    	        synchronized (m_infoLock)
    	        {
    	        try
    	        {
    	            DatabaseInterface database_if = (DatabaseInterface)
    	                                                session.getServerCmdObj(
    	                                                        "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
    	            database_if.getMapItem((DRMapItemID) id, this);
    	        } 
    	        catch (Exception e1)
    	        {
    	            com.calvavex.wsd.tns.server.core.ServerSession.processException(this,
    	            							   2,
    	            							   "LaunchTelnetCommand.execute" +
    	            							   " (Remote Exception): " +
    	            							   "Unable to get IP.",
    	            							   e1);
    	            // On a failed request the command is disabled and the method returns before
    	            // any wait.
    	            setEnabled(false);
    	            return;
    	        }
    	        while (m_info == null)
    	        {
    	        	// wait
    	        	try { Thread.sleep(10); } catch(Exception e2) {}
    	        }
    	        
    	        // If is a telnet device
    	        if ((m_info.getCapabilities() & 2) != 0)
    	            enable = true;
    	        
    	        m_info = null;
    	        }
    	    }
    	}
    	// Every path that reaches here without a telnet-capable node, including missing options,
    	// disables the command.
    	setEnabled(enable);
    }

    /**
     * Returns false after showing an error dialog when no program is known or the process cannot
     * be started; the caller uses this to stop launching.
     */
    private boolean invokeTelnet(DRIpAddress addr)
    {
        boolean success = true;
        String program = (m_oh != null) ? m_oh.m_telnet : null;
        
        if (program != null)
        {
            // The program string is split on whitespace with no quote handling, so an argument
            // cannot contain a space.
            StringTokenizer st = new StringTokenizer(program);
            // One extra slot holds the address, e.g. "mytelnet -e" gives 2 tokens and the array
            // {"mytelnet", "-e", address}.
            String[] cmdArray = new String[st.countTokens() + 1];
            for (int i = 0; st.hasMoreTokens(); i++)
                cmdArray[i] = st.nextToken();
            cmdArray[cmdArray.length - 1] = addr.toString();
            Runtime rt = Runtime.getRuntime();
            try
            {
                // exec starts the process and returns without waiting for it, so a program that
                // starts and then fails still counts as success.
                rt.exec(cmdArray);
            } 
            catch (java.io.IOException e)
            {
                success = false;
            }
        } 
        else success = false;
        // A null program and a failed exec both lead to the same launch-error dialog.
        if (!success)
        {
            ResourceBundle resLib =
                ResourceBundle.getBundle("com/calvavex/wsd/tns/client/map/commands/Commands");
            com.calvavex.wsd.tns.client.dialogs.message.MessageDlg.ShowConfirmDialog(m_parentFrame,
                             com.calvavex.wsd.tns.client.dialogs.message.MessageDlg.SEVERITY_ERROR,
                             resLib.getString("IDS_LABEL_TelnetLaunchError"));
        }
        return success;
    }
    

    public void actionPerformed(ActionEvent e)
    {
    	Object o = null;
    	
    	// Clears any address left from an earlier menu action, so a source without context data
    	// falls back to the selection.
    	m_dip = null;
    	o = e.getSource();
		// Only a BTMenuItem whose context data is a DRIpAddress supplies an address; any other
		// source leaves m_dip null.
		if (o instanceof CommandMenuItem.BTMenuItem)
		{
			o = ((CommandMenuItem.BTMenuItem)o).getContextData();
			if (o instanceof DRIpAddress)
				m_dip = (DRIpAddress)o;
		}
		
        // The point argument is not used by execute, so null is passed.
        this.execute(null);
    }
    
   public void handleServerEvent(ServerEvent e)
    {
        if (e instanceof DatabaseGetMapItemEvent)
        {
            // Fills the reply slot that the polling loops are waiting on.
            m_info = (DRNodeInfo) ((DatabaseGetMapItemEvent) e).getInfo(); 
        }
        else if (e instanceof OptionsEvent)
        {
            m_oh = (OptionsEnvHandler) ((OptionsEvent) e).m_oh;
            // A missing or empty telnet program disables the command; this handler never enables
            // it again.
            if (m_oh.m_telnet == null || m_oh.m_telnet.equals("")) 
            {
            	this.setEnabled(false);
            }
        }
    }
}
