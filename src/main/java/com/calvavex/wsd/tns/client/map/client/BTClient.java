/*
 * Starts the graphics client either as a standalone application through main or as an applet
 * through init and its launch button. main sets up look and feel, logging and error reporting,
 * deletes writable temporary help files, may pin the default time zone, parses command-line flags,
 * then either points the shared App at a remote server host or starts a local controller, and
 * finally calls commonInit. commonInit is the path both modes share: it builds the BVCFactory the
 * first time, opens a main frame, starts a report server when remote client operation is off, and
 * attaches a historical logging listener. destroy closes the factory's frames and drops the App
 * instance.
 */
package com.calvavex.wsd.tns.client.map.client;

import com.calvavex.wsd.tns.baseapiprivate.startup.BaseApi_ExtendedPackageLoader;
import com.calvavex.wsd.tns.client.dialogs.reports.HistoricalLoggingClient;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.gui.MainFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.datarep.CustomFileParserSrvCommand;
import com.calvavex.wsd.tns.server.commands.reports.HistoricalLoggingInterface;
import com.calvavex.wsd.tns.server.commands.reports.HistoricalLoggingSrvCommand;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.controller.ClientAppInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.reportcommandserver.RCMServer;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.shelf.registry.Registry;
import com.calvavex.wsd.tns.shelf.registry.RegistryKey;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.shelf.thread.ExceptionHandler;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * This class implements BTClient (graphics client), which
 * provides graphics presentation of a graphics server model
 * and interacts with its user.
*/

public class BTClient extends Applet
	implements ActionListener
{
	/**
	 * Class Logger
	 */
	private static Logger s_logger = Logger.getLogger(BTClient.class.getName());

	// ------------------------------- data members -------------------------------

	private Panel panel = null;

	private JButton launchButton = null;

	/**
	 * Static, so main, the applet instance and getFactory all see the same App and factory.
	 */
	private static App theApp = null;
	private static BVCFactory factory = null;

	/**
	 * Port passed to App.setServerInfo in both application and applet modes.
	 */
	protected static final int BVC_PORT = 6789;

	/**
	 * States of the command-line parser in main: expecting a flag, or expecting the value of
	 * -server or -map.
	 */
	protected static final int PARSER_GETTOKEN = 1;
	protected static final int PARSER_GETSERVERHOST = 2;
	protected static final int PARSER_GETMAPNAME =3;

	protected static final String SERVERHOST_ARGNAME ="-server";
	protected static final String MAPNAME_ARGNAME ="-map";
	protected static final String BTLITE_ARGNAME ="-lite";
	protected static final String NOWFC_ARGNAME ="-nowfc";

	private static ResourceHandler s_rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.map.client.Client");

	// ------------------------------- public methods -------------------------------


	/**
	 *
	 * main method to start the client as an application
	 */
	public static void main( String args[] )
	{
		try
		{
			// If the Windows look and feel cannot be set, the exception is swallowed and the
			// default look and feel stays.
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		}
		catch (Exception e)
		{
			//not windows
		}

		LoggingConfigurator.getInstance().initialiseLogging();
		ExceptionHandler.setApplicationName(SISystemInfo.getSystemInfo().getFullAppName());
		ExceptionHandler.setApplicationIcon(s_rb.getImage("IDS_IMG_AppIcon"));

		
		HelpUtility help = HelpUtil.InitHelpInstance();
		String [] tempHelpFiles = help.getTempFiles();
		// A temp help file is deleted only when it is found and writable; missing or read-only
		// files are left alone.
		for(int i=0;i<tempHelpFiles.length;i++)
		{
			File f = FileFind.findFile(tempHelpFiles[i]);
			if(f!=null && f.canWrite())
				f.delete();
		}
		 
		RegistryKey rootKey = Registry.LOCAL_MACHINE;
		RegistryKey regKey = rootKey.createSubKey("System\\CurrentControlSet\\Control\\TimeZoneInformation");
		// If this registry value parses to an integer above zero, the default zone is replaced by
		// a SimpleTimeZone with the same raw offset and ID but no daylight rules, so a zone at +1h
		// stays at +1h all year; a non-numeric value throws and is ignored.
		Object objValue = regKey.getValue("DisableAutoDaylightTimeSet");
		if(objValue!=null && !objValue.equals("")){
			try {
				String sVal = objValue.toString();
				int disabled = Integer.valueOf(sVal).intValue();
				if(disabled>0){
					TimeZone tz = TimeZone.getDefault();
					TimeZone.setDefault(new SimpleTimeZone(tz.getRawOffset(),tz.getID()));
				}
			} 
			catch (Exception e) {}
		}

		boolean startExtraClientApps = true;

		theApp = App.Instance(Toolkit.getDefaultToolkit());

		String serverHostName = null;
		String initialMapName = null;

		// Each flag sets the state so the next argument is read as its value: "-server h1 -map m1
		// -lite" gives host h1, map m1 and no extra client apps; unrecognised arguments are
		// skipped.
		int parserState = PARSER_GETTOKEN;

		if(args.length > 0)
		{
			for(int i=0; i<args.length; i++)
			{
				String currArg = args[i];

				switch(parserState)
				{
					case PARSER_GETSERVERHOST :
						serverHostName = currArg;
						parserState = PARSER_GETTOKEN;
					break;

					case PARSER_GETMAPNAME :
						initialMapName = currArg;
						parserState = PARSER_GETTOKEN;
					break;

					case PARSER_GETTOKEN:
					default :
						if(currArg.equals(SERVERHOST_ARGNAME))
						{
							parserState = PARSER_GETSERVERHOST;
						}
						else if(currArg.equals(MAPNAME_ARGNAME))
						{
							parserState = PARSER_GETMAPNAME;
						}
						else if(currArg.equals(BTLITE_ARGNAME))
						{
							startExtraClientApps = false;
						}	
						else if(currArg.equals(NOWFC_ARGNAME))
						{
							theApp.setUseWFC(false);
						}	
				}
			}
			// A trailing flag with no value, such as a final "-map", leaves the parser in a value
			// state; this is only logged at debug level and the value stays null.
			if(parserState != PARSER_GETTOKEN)
			{
				if(s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "Error Parsing Command Line.");
			}

		}

		if(serverHostName != null)
		{
			theApp.setServerInfo(serverHostName, BVC_PORT, -1);	
			// the extended packages' client start-up, which the local controller's start runs
			BaseApi_ExtendedPackageLoader.loadExternalClasses();
			// the MAC vendor names, which CustomFileParserSrvCommand reads into the server's process
			if (DRMacAddress.createVendorHash(CustomFileParserSrvCommand.VENDOR_MAC_FILE).size() > 0)
				DRMacAddress.createVendorHash(CustomFileParserSrvCommand.VENDOR_MAC_FILE_BACKUP);
		}
		else
		{
			// With no server host the App gets an empty host name and a local CRController is
			// started; under -lite clientAppIf stays null and null is what gets stored in App.
			theApp.setServerInfo("", BVC_PORT, -1);	

			CRController cr = CRController.getController();
			cr.startup();

			ClientAppInterface clientAppIf = null;
				
			if(startExtraClientApps)
			{
				clientAppIf = startSDClient();

			}
			App appObj = App.GetInstance();
			appObj.setClientAppIf(clientAppIf);
		}

		if(initialMapName != null)
		{
			theApp.setInitialMapName(initialMapName);
		}

		// An origin point is passed because a standalone application has no applet to position the
		// frame against.
		commonInit(new Point());
	}

	public static BVCFactory getFactory()
	{
		return factory;
	}

	protected static void commonInit(Point p)
	{
		// The factory is created once and reused, but each call still makes a new main frame and,
		// in a local client, starts a new RCMServer.
		if(factory == null)
		{
			factory = new BVCFactory();
		}

		// The new frame is created and then initialised at point p, in that order.
		MainFrame mf = factory.createMainFrame();
		factory.initMainFrame(mf, p);

		// The report links run the server's commands: a remote client's server answers them.
		if (!App.GetInstance().remoteClientOpEnabled())
		{
			RCMServer repServer = new RCMServer();
			repServer.start();
		}
		// The server command object must implement HistoricalLoggingInterface or this cast throws
		// ClassCastException.
		HistoricalLoggingInterface s = (HistoricalLoggingInterface)
		 	 factory.getActiveFrame().getServer().getServerCmdObj(HistoricalLoggingSrvCommand.class.getName());
		s.setListener(new HistoricalLoggingClient( factory.getActiveFrame()));
	}

	protected static ClientAppInterface startSDClient()
	{
		// The SD client app is started here, before main stores it in App.
		ClientAppInterface clientAppIf = SDToolkit.getClientAppInterface();
		clientAppIf.startClientApp();
		return clientAppIf;
	}

	public void init()
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "BTClient.init() called, this = " + this);
		// In applet mode App is bound to this applet, and the server host is the host in the
		// page's document base URL, at BVC_PORT.
		theApp = App.Instance(this);
		URL url = getDocumentBase();

		if(s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "getDocumentBase() returned " + url);

		theApp.setServerInfo(url.getHost(), BVC_PORT, -1);

		panel = new Panel();

		setBackground(Color.white);

		// The panel shows only a launch button; the main frame is opened when it is pressed.
		launchButton = new JButton(s_rb.getImage("IDS_IMG_LaunchIcon"));

		panel.add(launchButton);

		launchButton.addActionListener(this);
		launchButton.setBackground(Color.white);

		add(panel);

		resize(210,140);
	}


	/**
	 *
	 * Launches the main frame when the launch button is pressed
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == launchButton)
		{
			// The frame is placed at the applet's location on screen, so each press goes through
			// commonInit again.
			commonInit(this.getLocationOnScreen());
		}
	}

	/**
	 *System calls this method every time the applet page
	 *is swapped to the background.
	 */
	public void stop()
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "BTClient.stop() called");
		super.stop();
	}

	/**
	 *System calls this method every time the applet page
	 *is swapped to the foreground.
	 */
	public void start()
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "BTClient.start() called");
		super.start();
	}

	/**
	 *This is what system calls before it
	 *kills the applet page.
	 */
	public void destroy()
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "BTClient.destroy() called");
		super.destroy();
		// factory stays null until commonInit has run, for example when the launch button was
		// never pressed.
		if(factory != null)
			factory.closeAllFrames();
		// App.DestroyInstance runs after the frames are closed.
		App.DestroyInstance();
	}


}
