package com.calvavex.wsd.tns.client.map.gui;

import com.calvavex.wsd.tns.server.core.ServerSession;

import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;

/**
 * The main application frame, which extends CommandFrame to provide
 * more support for a StatusBar and ServerSession.
 */
public abstract class MainFrame extends CommandFrame implements Observer {

    /**
     * Null until setServer is called.
     */
    protected ServerSession server = null;

    /**
     * Creates a new MainFrame.
     * @param appName    Application name to be placed in frame title bar.
     * @param appImage   Application image for minimized frame.
     */
    public MainFrame(String appName, ImageIcon appImage) {
	super(appName, appImage);
    }

    public abstract void serverConnected();

    public abstract void serverDisconnected();

    /**
     * Sets the ServerSession and attaches an observer.
     * @param server  Current server connection.
     */
    public void setServer ( ServerSession server ) {
	// Registers as an observer and then calls update once, so status and commands match the
	// current connection before any notification arrives.
	this.server = server;
	this.server.addObserver(this);
	update( server, null );
    }

    /**
     * Returns the ServerSession for the current frame.
     */
    public ServerSession getServer() {
	return server;
    }

    /**
     * Updates the status bar with a StatusModel object.
     */
    public void updateStatus( StatusModel statusUpdate ) {
	statusBar.displayStatus( statusUpdate );
    }

    /**
     * Display the current scale factor in the status bar.
     */
    public void scaleFactorChanged( float scaleFactor ) {
	statusBar.displayScaleFactor( scaleFactor );
    }

    /**
     * Handles updates from the observed ServerSession object.  The
     * frame status is reset and the menu commands are enabled/disabled
     * according to the current connection status.
     */
    public void update(Observable o, Object arg) {

	// Notifications from any other Observable are ignored.
	if ( server == o ) {
	    // A new StatusModel is made for each notification, so its time is the time of this update.
	    frameStatus = new StatusModel();
	    if(server.isConnected() == true) {
		frameStatus.setStatusInfo ( 1,
					    server.getLatestStatus() );
		// The two command groups are always set to opposite states. The connected or disconnected
		// callback runs after they are set.
		enableCommands( 2, true );
		enableCommands( 3, false );
 	  	serverConnected();
	    } else {
 	  	frameStatus.setStatusInfo( 4,
					   server.getLatestStatus() );
		enableCommands( 2, false );
		enableCommands( 3, true );
 	  	serverDisconnected();
	    }
	}
    }

}
