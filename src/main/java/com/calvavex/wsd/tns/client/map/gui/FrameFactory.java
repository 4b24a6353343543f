package com.calvavex.wsd.tns.client.map.gui;

import com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsDynamicDiscovery;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.SwingUtilities;

/** 
 * abstract FrameFactory class.  Extension method used by ClientApp to
 * specify  which  MainFrame, NodeDetailsFrame,  etc.  components  will
 * actually be initialized and run.
 */
public abstract class FrameFactory{

    protected ServerSession theserver = null;
    protected boolean adminAllowed;

    /**
     * Connects to the App's default server before any frame exists, so the session is ready when
     * initMainFrame pushes its state to the frame.
     */
    public FrameFactory()
    {
	String theservername = null;
	int theserverport;
	int theservertimeout;
	App app = App.GetInstance();
	theservername = app.getDefaultServer();
	theserverport = app.getServerPort();
	theservertimeout = app.getServerTimeout(); 
	theserver = new ServerSession ( theservername, theserverport, theservertimeout );
	theserver.connect();
	adminAllowed = false;
	App mainApp = App.GetInstance();
	// Administration is allowed only when not running as an applet. A failed local host lookup
	// does not change that.
	if (mainApp.isApplet() == false)
	    {
		String myHostAddressString;
		try {
		    InetAddress myHostAddress = InetAddress.getLocalHost();
		    myHostAddressString = myHostAddress.getHostAddress();
		} catch (UnknownHostException e) 
		    {
			myHostAddressString = "";
		    }
		theserver.getHost();
		adminAllowed = true;
	    }
    }

    /**
     * Creates the MainFrame used by the application.
     */
    public abstract MainFrame createMainFrame();

    /**
     * Returns true if administration is allowed.
     */
    public boolean isAdminAllowed()
    {
	return adminAllowed;
    }

    /**
     * Initializes and displays the MainFrame.
     */
    public void initMainFrame( final MainFrame mainFrame,
			       Point p )
    {
	// create frame commands
	createFrameCommands( mainFrame );

	mainFrame.enableCommands( 1, true );

	// fire event to reflect current connection status
	mainFrame.update( theserver, null );

	// perform any customizations before layout
	preCreateFrame();

	// instantiate the dynamic discovery options panel
	OptionsDynamicDiscovery loadDiscoveryPanel = new OptionsDynamicDiscovery((BVCFrame)mainFrame, null);

	// make sure visual attributes set before showing app
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    mainFrame.show();
		}
	    }
				   );	
    }

    
    /**
     * Called to close all open frames maintained by the App class.
     */
    public void closeAllFrames()
    {
	App mainApp = App.GetInstance();
	mainApp.closeAllFrames();
	// Frames are closed before the server session is disconnected.
	theserver.disconnect();
    }

    /**
     * Creates the necessary commands for the main frame and passes
     * this info.  Also enables/disables the commands by default.
     */
    public abstract void createFrameCommands( MainFrame mainFrame );

    /**
     * Allows customization before the MainFrame GUI is created.
     */
    public abstract void preCreateFrame();

}
