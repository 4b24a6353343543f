package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.client.commands.AboutCommand;
import com.calvavex.wsd.tns.client.commands.ActivateNowCommand;
import com.calvavex.wsd.tns.client.commands.ExitCommand;
import com.calvavex.wsd.tns.client.commands.map.AddNodeCommand;
import com.calvavex.wsd.tns.client.commands.map.AtlasCommand;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.factory.AbstractClientFactory;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.gui.MainFrame;
import com.calvavex.wsd.tns.client.map.gui.StatusModel;
import com.calvavex.wsd.tns.client.sinks.ClientSinkHandler;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.middleware.file.Atlas;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPreferencesEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Main application window. It also handles server events; here only preference replies are acted
 * on. The first instance built becomes the singleton handed out by getInstance.
 */
public class BVCFrame extends MainFrame implements ServerEventHandler {

	/**
	 * Sets up the logger for this subsystem.
	 */
	private static Logger s_logger = Logger.getLogger((BVCFrame.bvcFrameClass == null ? (BVCFrame.bvcFrameClass = loadClass("com.calvavex.wsd.tns.client.map.bvc.BVCFrame")) : BVCFrame.bvcFrameClass).getName());

	/**
	 * The online reference file's section that will be used for the Client
	 * Commands chapter.
	 * 
	 * @see #getHelpSectionName()
	 */
    private static final String HELP_SECTION_NAME = "/com/calvavex/wsd/tns/client/map/commands";
	/**
	 * The name of the Help Topic map file that describes the individual entries
	 * in the Client Command chapter of the online reference.
	 * 
	 * @see #getHelpTopicName()
	 */
    private static final String HELP_TOPIC_NAME = "Key";

	protected BVCFactory factory = null;
	
	protected String openAtlasName=null;
    private Atlas m_atlas=null;
    private Object m_preferences = null;
	
	//built-in resources
	protected static ResourceHandler resources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/map/bvc/BTGUI");
	protected static ResourceHandler dlgResources = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/dialogs/Dialog");
	protected boolean m_firstDisplay = true;
	protected Vector m_initialViewDims = null;

	/**
	 * Number of outstanding busy cursor requests.
	 */
	protected int m_busyCursorCounter = 0;
	protected boolean m_consumingKeyAdapterSwitchedOn = false;
	
	// singleton instance of the frame
    protected static BVCFrame s_instance = null;

	/** lock for m_preferences synchronized w/ Database */
	private Object m_preferencesLock = new Object();
    /** Supplies the view and mediates actions between the different view elements */
	private NetworkViewDirector m_viewDirector = null;
	/**
	 * Maps a preferred frame title order to its frame title supplier.
	 */
	private TreeMap m_frameTitleSupplierMap = new TreeMap();

	/**
	 * Used to separate parts of the title.
	 */
	private static final String TITLE_SEPARATOR = " :: ";
	static Class bvcFrameClass;
	
	/**
	 * Constructor for the BVCFrame class.
	 * 
	 * @param factory Reference to the object that is creating this window
	 */
	public BVCFrame(BVCFactory factory, ServerSession server) {
		super(SISystemInfo.getSystemInfo().getFullAppName(), resources.getImage("IDS_IMG_MainApp"));

		// Set up the hour glass on the glass pane; it swallows mouse presses
		// while it is visible
		Component glass = getGlassPane();
		glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The empty listener is needed: Swing lets mouse events pass through a glass pane that has
		// no mouse listener. With one registered, the visible pane absorbs clicks while busy.
		glass.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
			}
		});
		
        // A bare Alt press anywhere in the focused window triggers the root pane action registered
        // as "repaint".
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ALT, KeyEvent.ALT_MASK, false), "repaint");
		
		// Closing the window does nothing by itself; windowClosing routes it through ExitCommand.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		this.factory=factory;
        OptionPane.setApplicationName(appName);
		
		// Starts with the plain application name and leaves openAtlasName null.
		updateTitle(null);
		
		// Only the first frame constructed becomes the singleton; later frames never replace it.
		if (s_instance==null)
			s_instance=this;

        setServer(server);
        // The factory of a variant without a map view (3RMA, 3RMC) gives no view director.
        buildViewDirector();
	}

	// builds the view director using the factory
    private void buildViewDirector() {

		//create a view director which will maintain the drawing of the view
		NetworkViewDirector networkViewDirector =
			AbstractClientFactory.getInstance().getViewDirector(this);
		m_viewDirector = networkViewDirector;
    }

	/**
	 * Returns the help section name for the client commands chapter.
	 * 
	 * @return A String containing the section name to use.
	 */
	public String getHelpSectionName() {
		return HELP_SECTION_NAME;
	}

	/**
	 * Returns the help topic name for the client commands chapter.
	 * 
	 * @return A String containing the topic name.
	 */
	public String getHelpTopicName() {
		return HELP_TOPIC_NAME;
	}

	public static BVCFrame getInstance(Object client) {
		BVCFrame retFrame = null;
		// Only these known client classes are given the frame instance
		if (client != null) {
			// Exact class-name match, so subclasses of the two listed classes get null, and so
			// does a null client.
			String name = client.getClass().getName();

			if (name.equals("com.calvavex.wsd.tns.client.dialogs.about.AboutDlg") || name.equals("com.calvavex.wsd.tns.client.events.MonitoredObjectEventNameCache")) {
				retFrame = s_instance;
			}
		}
		return retFrame;
	}
	
	/**
	 * Getter to return the full name of the open atlas. A null
	 * return means that no atlas is open.
	 * @return full path name of open atlas 
	 */
	public String getOpenAtlasName() {
		return (this.openAtlasName);
	}

	/**
	 * Refreshes the current title of the BVCFrame.
	 */
	public void refreshTitle() {
		StringBuffer titleBuffer = new StringBuffer();

		// Append the current view names to the title
		Iterator titleIter = m_frameTitleSupplierMap.values().iterator();
		while (titleIter.hasNext()) {
			FrameTitleSupplier titleSupplier = (FrameTitleSupplier) titleIter
					.next();
			if (titleSupplier.getFrameTitle() != null) {
				titleBuffer.append(TITLE_SEPARATOR);
				titleBuffer.append(titleSupplier.getFrameTitle());
			}
		}
		
		updateViewTitle(titleBuffer.toString());
	}

	/**
	 * Update the title string shown in the Frame
	 * @param viewName Name of the current view for titling purposes (eg. LAN)
	 */
	public void updateViewTitle(String viewName) {
	   
		//Prepend atlas filename to title if atlas open
		String atlasTitle = (this.openAtlasName == null) ? "": " - " + this.openAtlasName;
        
	    //Append viewName to title if not null    
	    if (viewName != null) {
			this.frameTitle=appName+atlasTitle+viewName;
	        setTitle(this.frameTitle);
	    } else {
		    this.frameTitle=appName+atlasTitle;
	        setTitle(this.frameTitle);
	    }
	}

	/**
	 * Update the title string shown in the Frame
	 * @param newSuffix Name of the Atlas file to display
	 */
	public void updateTitle(String newSuffix) {
		// No toString needed; done by String operators automatically
		if (newSuffix != null) {
			// Unlike updateViewTitle, the suffix is appended with no separator. It also becomes
			// openAtlasName, which the connect, disconnect and title code test.
			this.frameTitle = appName + newSuffix;
		} else {
			this.frameTitle = appName;
		}
		setTitle(this.frameTitle);
		
		this.openAtlasName=newSuffix;		
	}
	
	/**
	 * Add a <code>FrameTitleSupplier</code> to supply a part of the MainFrame
	 * title. Suppliers are ordered by their preferred frame title order; a
	 * supplier with the same order as an existing one replaces it.
	 * 
	 * @param titleSupplier
	 *            The title supplier to be registered.
	 */
	public void addFrameTitleSupplier(FrameTitleSupplier titleSupplier) {
		// Keyed by the Integer order, so an equal order replaces the earlier supplier. A null
		// order is rejected by the naturally ordered TreeMap with a NullPointerException.
		m_frameTitleSupplierMap.put(titleSupplier.getPreferredFrameTitleOrder(),
				titleSupplier);
		refreshTitle();
	}

	/**
	 * Remove a <code>FrameTitleSupplier</code> from the list of registered
	 * <code>FrameTitleSupplier</code>.
	 * 
	 * @param titleSupplier
	 *            The title supplier to be removed.
	 */
	public void removeFrameTitleSupplier(FrameTitleSupplier titleSupplier) {
		// Removes by order key, so whichever supplier currently holds that order is dropped, even
		// if it is a different object.
		m_frameTitleSupplierMap.remove(titleSupplier.getPreferredFrameTitleOrder());
		refreshTitle();
	}

	public void closeFrame() {
		super.closeFrame();
		dispose();
	}

	public void serverConnected() {
		if (this.openAtlasName!=null) {
			// enableCommands(4, ...) is toggled here only while an atlas is open, matching
			// openAtlas and closeAtlas.
			enableCommands(4,true);
		}
		ClientSinkHandler.registerClientSinks(getServer(), this);
	}

	public void serverDisconnected() {
		if (this.openAtlasName!=null) {
			enableCommands(4,false);
		}
	}

	public NetworkViewDirector getActiveViewDirector() {
		return m_viewDirector;
	}

	/**
	 * The map view the view director shows at present, or null when it shows none.
	 */
	public MapView getActiveView() {
		return (m_viewDirector instanceof MapViewDirector) ? ((MapViewDirector)m_viewDirector).getActiveMapView() : null;
	}
	
	public boolean isAtlasOpen() {
		if (this.m_atlas != null)
			return (true);
		else
			return (false);
	}
	
	/**
	 * Updates the state of all commands on the Swing event dispatch thread.
	 */
	public void updateCommandState() {
		// Command state changes Swing components, so it is applied on the event dispatch thread.
		// From any other thread it is queued, and the caller returns before states change.
		if (SwingUtilities.isEventDispatchThread()) {
			doUpdateCommandState();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doUpdateCommandState();
				}
			});
		}
	}

	/**
	 * Elements of m_commands that are not Commands are skipped. An inactive ClientCommand or
	 * AtlasCommand stays disabled whatever its own check says.
	 */
	private void doUpdateCommandState() {
		Command nextCommand = null;
		Enumeration e = m_commands.elements();
			while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof Command) {
				nextCommand = (Command) o;
				if (nextCommand instanceof ClientCommand) {
					ClientCommand cc = (ClientCommand) nextCommand;

					if (cc.isActive()) {
						cc.checkState();
					} else {
						cc.setEnabled(false);
					}
				} else if (nextCommand instanceof AtlasCommand) {
					AtlasCommand cc = (AtlasCommand) nextCommand;

					if (cc.isActive()) {
						cc.checkState();
					} else {
						cc.setEnabled(false);
					}
				} else {
					nextCommand.checkState();
				}
			}
		}
	}

	public Atlas saveAtlas() {
		if (m_atlas!=null && m_viewDirector!=null) {
			m_viewDirector.saveViews();
		}
		return(m_atlas);
	}

	public void openAtlas() {
		// Precondition: m_atlas has been set through buildAtlas; otherwise this throws before any
		// view is touched.
		this.openAtlasName=m_atlas.getName();
	
		// The old view component is removed and its director released before a new director is
		// built. This keeps a single view in the content pane.
		if (m_viewDirector!=null) {
			getContentPane().remove(m_viewDirector.getActiveViewComponent());
			m_viewDirector.prepareForGC();
		}

		buildViewDirector();

		// A variant whose factory gives no view director (3RMA, 3RMC) opens the map without a view.
		if (m_viewDirector!=null) {
		// set these bounds immediately after construction
		m_viewDirector.setViewDimensions(m_initialViewDims);
    	m_viewDirector.populateViews();
		m_viewDirector.applyInitialPreferences();

		// The view takes grid row 1 with weighty 1, so it gets the extra vertical space the hidden
		// filler held.
		m_filler.setVisible(false);
		//add the view in a partly resized manner
		m_constraints.gridy=1;
		m_constraints.weighty=1;
		m_layout.setConstraints(m_viewDirector.getActiveViewComponent(), m_constraints);
		getContentPane().add(m_viewDirector.getActiveViewComponent());
		}

		enableCommands(4,true);

        refreshTitle();
        
        // Make the frame visible later so that the newly populated view
        // gets painted.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    setVisible(true);
                }
            });

        // Make sure that the command state of all Client commands reflects the state
        // of the current selection.
        updateCommandState();
	}

	public void closeAtlas() {

        // Jettison all ((M)VC) objects related to the current atlas
        performGCActions();

        // Delete the local Atlas object
        this.m_atlas=null;
        this.m_preferences = null;
        this.openAtlasName=null;
        // A fresh StatusModel replaces the old one, with index 2 reset to "Ready".
        frameStatus=new StatusModel();
        frameStatus.setStatusInfo(2,"Ready");
        setStatus(frameStatus);
        updateTitle(null);
		
		// Disable the atlas and view commands until an atlas is opened again
		enableCommands(4,false);
		enableCommands(5, false);

        // Remove the view on the Swing event thread, after pending UI events
        // have been handled
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
					if (m_viewDirector!=null)
						getContentPane().remove(m_viewDirector.getActiveViewComponent());
	                m_filler.setVisible(true);
                
					Command openCommand=getCommand("OPENCOMMAND");
					if (openCommand!=null) {
					    openCommand.setEnabled(true);
					}
                }
            });
            
        // Only a request to the JVM; collection is not guaranteed.
        java.lang.Runtime.getRuntime().gc();
	}

	public void show() {
		super.show();
		
		// Show the startup dialogs the first time the Frame is displayed
		if (m_firstDisplay) {
			// Cleared before the dialogs run, so a show() reached again from within them does not
			// repeat the startup dialogs.
			m_firstDisplay = false;
			onInitialDisplay();
		}
	}
	
	protected synchronized void onInitialDisplay() {
		GUIStartup guiStartup = AbstractClientFactory.getInstance().getGUIStartup(factory, this);
		guiStartup.showDialogs();
	}

	/**
	 * Everything is deactivated first. After pending events, only About and ActivateNow are
	 * reactivated; ExitCommand is merely re-checked. Both casts require those commands to be
	 * ClientCommands.
	 */
	public void timeBombDeactivateCommands() {
		deactivateCommands(true);

		// Make sure AboutCommand and ActivateNowCommand work after timebomb
		// starts
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Enumeration e = m_commands.elements();
				while (e.hasMoreElements()) {
					Object o = e.nextElement();
					if (o instanceof ActivateNowCommand
							|| o instanceof AboutCommand) {
						ClientCommand cc = (ClientCommand) o;
						cc.setActive(true);
						cc.checkState();
					} else if (o instanceof ExitCommand) {
						/*
						 * Refresh the state of the ExitCommand
						 */
						ExitCommand ec = (ExitCommand) o;
						ec.checkState();
					}
				}
			}
		});
	}

	public synchronized void handleServerEvent(ServerEvent e) {
		if (e instanceof DatabaseGetPreferencesEvent) {
			// Store the preferences and wake up any thread waiting for them
			// in getDatabasePreferences().
			synchronized (m_preferencesLock) {
				DatabaseGetPreferencesEvent prefEvent = (DatabaseGetPreferencesEvent) e;
				// notifyAll releases every thread blocked in getDatabasePreferences. Other event
				// types are ignored.
				this.m_preferences = prefEvent.getPreferences();
				m_preferencesLock.notifyAll();				
			}
		} 
	}

	/**
	 * Gets the BVCFactory object used to create this object.
	 * 
	 * @return The factory object used to create this object.
	 */
	public BVCFactory getFactory() {
		return factory;
	}

	/**
	 * Convenience method to display an error dialog.
	 * 
	 * @param messageText A String containing the error message.
	 */
	public void displayErrorMessage(String messageText) {

		handleClientAppIfErr(null, messageText, null);
	}

	/**
	 * Method to display an error dialog.
	 * 
	 * Shows the error message; if none is given, a generic message from the
	 * resources is shown instead.
	 */
	public void handleClientAppIfErr(String opDesc, String errMsg, Point atLocation) {
		
		// fall back to a generic message if we don't have an error message at all.
		if ( errMsg == null ) {
			// If this lookup also yields null, no dialog is shown at all.
			errMsg = App.getResourceString( this, resources, "IDS_MSG_CLIENTIFERR_NOMSGFOUND", true );
		}
	
		if (errMsg != null) {
			OptionPane.showMessageDialog(this, errMsg,OptionPane.WARNING_MESSAGE);
		}
	}

	public void windowClosing(WindowEvent e) {
		// Doesn't really matter what the source is
		// since we explicitely want to shutdown the app cleanly
		ExitCommand ec = new ExitCommand(this.factory, this);
		ec.execute(null);
	}
	
	public void setInitialViewDims(Vector dimList) {
		m_initialViewDims = dimList;
	}
	
	public Vector getLatestViewDims() {
		// A variant without a view director (RMA, RMC) has no view sizes to keep.
		return (m_viewDirector == null) ? null : m_viewDirector.getViewDimensions();
	}
	
	public void setBusyCursor() {
		setBusy(true);		
	}
	
	public void clearBusyCursor() {
		setBusy(false);		
	}
	
	/**
	 * Safe to call from any thread: the change is queued on the event dispatch thread and applied
	 * in call order. The busy look comes from the glass pane's wait cursor set in the constructor.
	 */
	public void setBusy(final boolean busy) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getGlassPane().setVisible(busy);

				if (!busy) {
					// also reset the frame's own cursor when leaving the busy state
					setCursor(Cursor
							.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});
	}

	/**
	 * Sets the frame's cursor type to busy and displays a message in the status
	 * bar.
	 * 
	 * Every call to this method must be accompanied by a corresponding call to
	 * the signalOpEnd() method. If this is not done, the user interface will be
	 * left trapped in the "busy" cursor mode.
	 * 
	 * @param msg
	 *            Message to be displayed in the status bar area while the
	 *            operation is being executed.
	 */
	public synchronized void signalOpStart(String msg) {
		// Nested operations are counted. Only the 0 to 1 step shows the busy cursor; nested starts
		// just replace the status text.
		m_busyCursorCounter++;

		if (m_busyCursorCounter == 1) {
			// The key adapter is added once for the frame's lifetime. It stays installed and
			// consumes keys only while the counter is above zero.
			if (!m_consumingKeyAdapterSwitchedOn) {
				getGlassPane().requestFocus();
				getGlassPane().addKeyListener(new ConsumingKeyAdapter(this));
				m_consumingKeyAdapterSwitchedOn = true;
			}
			
			setBusyCursor();
		}

		displayStatusText(msg);
	}

	/**
	 * Removes "busy" cursor form the frame and clears the display in the status
	 * bar.
	 * 
	 * signalOpEnd() should be called once for every call of the signalOpStart()
	 * method otherwise the cursor will be left in "busy" mode.
	 */
	public synchronized void signalOpEnd() {
		// The counter never drops below zero; an unmatched end is logged. The cursor is cleared
		// whenever the count is 0, including after an unmatched call.
		if (m_busyCursorCounter == 0) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
				s_logger
						.log(Level.ERROR,
								"Unmatched request to decrement busy cursor was received");
			}
		} else {
			m_busyCursorCounter--;
		}

		if (m_busyCursorCounter == 0) {
			clearBusyCursor();
		}

		// Cleared on every end, even a nested one. For example: start A, start B, end B leaves the
		// count at 1 with the cursor busy and no status text.
		clearStatusText();
	}
	
	public Atlas getAtlas() {
		return(m_atlas);
	}

	public Atlas buildAtlas(String atlasName, String atlasPath) {
		// Replaces any previous atlas object; openAtlas must follow for the views to show it.
		m_atlas = new Atlas(atlasName, atlasPath);
		return(m_atlas);
	}
	
		/**
		 * This is a utility method that forces pull-right menus to pop up so that
		 * they are completely on the screen.
		 * 
		 * @param prMenu
		 *            reference to menu to be adjusted
		 * @param location
		 *            location where the menu was initially to appear 
		 * @param srcComp
		 *            the top level component (from the root menu that contains
		 *              the subject menu) that contains 'location'
         * @param displayComp
         *            the component on which the menu will be displayed
		 */
		public static void checkPullRightLoc(Component prMenu, Point location,
				Component srcComp, Component displayComp) {
			int x, y, maxy, maxx;
			boolean adjustLoc = false;

			x = location.x;
			y = location.y;

			// location is relative to srcComp and is turned into screen coordinates here. Both
			// components must be showing, or getLocationOnScreen throws
			// IllegalComponentStateException.
			x += srcComp.getLocationOnScreen().x;
			y += srcComp.getLocationOnScreen().y;

			maxy = Toolkit.getDefaultToolkit().getScreenSize().height;
			maxx = Toolkit.getDefaultToolkit().getScreenSize().width;

			// The menu flips left or up by its own size when it would run off the primary screen.
			// For example, screen width 1280, x 1200 and menu width 150 give 1350 > 1280, so x
			// becomes 1050.
			if ((x + prMenu.getPreferredSize().width) > maxx) {
				x -= prMenu.getPreferredSize().width;
				adjustLoc = true;
			}

			if ((y + prMenu.getPreferredSize().height) > maxy) {
				y -= prMenu.getPreferredSize().height;
				adjustLoc = true;
			}
            
            // The result is written back into location relative to displayComp. If no flip
            // occurred and both components are equal, location is left untouched.
            if (adjustLoc || !srcComp.equals(displayComp)) {
                x -= displayComp.getLocationOnScreen().x;
                y -= displayComp.getLocationOnScreen().y;
                location.setLocation(x, y);
            }
		}
        
        /**
         * Force garbage collectible actions in this frame
         */
        protected void performGCActions() {
            // Clear the interaction with the Add Nodes Dialog
            AddNodeCommand addCommand = (AddNodeCommand) getCommand("ADDNODECOMMAND");
            // The add-node command may not be registered.
            if (addCommand != null)
                addCommand.clearDialog();

        	if (m_viewDirector!=null)
        		m_viewDirector.prepareForGC();
        }

        public Object getUserPreferences() {
            return (this.m_preferences);
        };
		
        public Object getDatabasePreferences() {
			DatabaseInterface dbInterface = (DatabaseInterface) getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
			synchronized (m_preferencesLock) {
				try {
					// The request is sent while holding the lock. handleServerEvent must take the
					// same lock to notify, so a fast reply cannot slip in before wait() releases
					// it.
					dbInterface.getPreferences(this);
					// Blocks with no timeout until a DatabaseGetPreferencesEvent arrives. On an
					// exception, the error is logged and whatever m_preferences holds is returned.
					m_preferencesLock.wait();
				} catch (Exception e) {
					if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR,"Failed to retrieve preferences", e);
					}
				}

			}        	
            return this.m_preferences;
        };

        public void setDatabasePreferences(Object preferences) {
        	// The local value is replaced first, so a failed server update still leaves it
        	// changed; the failure is only logged.
        	this.m_preferences = preferences;  
        
			DatabaseInterface dbInterface = (DatabaseInterface) getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

			try {
				dbInterface.setPreferences(preferences);
			} catch (ServerException e) {
				if (s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR,"Failed to update preferences", e);
				}        		
			}

        };

	/**
	 * A missing class surfaces as NoClassDefFoundError instead of a checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * A KeyAdapter that simply consumes any KeyEvents while busy cursor
	 * requests are outstanding. When the BVCFrame is idle, KeyEvents operate
	 * normally.
	 */
	protected static class ConsumingKeyAdapter extends KeyAdapter {

		private final BVCFrame frame;

		protected ConsumingKeyAdapter(BVCFrame frame) {
			this.frame = frame;
		}

		public void keyPressed(KeyEvent e) {
			if (this.frame.m_busyCursorCounter > 0) {
				// Only key presses are consumed; typed and released events still pass.
				e.consume();
			}
		}
	}

}
