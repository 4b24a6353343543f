package com.calvavex.wsd.tns.client.commands.dynamic;

import com.calvavex.wsd.tns.client.commands.map.OpenAtlasCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.DynamicCommand;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsRecentMapsHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** 
 * This class interacts with the server to provide a list of most recently used maps.
 * The most recent maps are to be inserted into the system menu and hence this command must
 * supply a Component[].
 * 
 * @see DynamicCommand
 */
public class DynamicMruListCommand extends DynamicCommand implements ServerEventHandler {

    /** The shared log4j logging object. */    
    private static Logger s_logger = Logger.getLogger ( DynamicMruListCommand.class.getName() );

    /** The reference name for this command */
    public static final String COMMAND_REF_NAME = "DYNAMICMRULISTCOMMAND";

    /** The shared client resources bundle. */
    protected static ResourceHandler resources = ResourceHandler.getResourceHandler ("com/calvavex/wsd/tns/client/map/bvc/BTGUI");

    /** The recent maps info used to populate the MRU menu */
    protected OptionsRecentMapsHandler m_recentMapsInfo = null;

    /** This Vector is used to cache menu items for quick retrieval */
    protected Vector m_menu = null;

    /** This Vector is used to cache commands generated via the createMenu() method */
    protected Vector m_commandCache = null;

    /**
     * Both caches start empty and never null, so getDynamicMenu can read their sizes before any
     * server request has been made.
     */
    public DynamicMruListCommand (BVCFactory factory, BVCFrame parent) {
	super (factory, parent);
	m_commandCache = new Vector();
	m_menu = new Vector();
    }


    /**
     * Queries the server only while no recent-maps info is held and the menu is empty. Later
     * refreshes go through updateMruMenu. Each call returns a new array over the cached
     * components.
     */
    public Component[] getDynamicMenu () {

	if ((m_recentMapsInfo) == null && m_menu.size() == 0) {
	    
	    initMruInfo();
	    createMenu();
	}

	Component[] returnMenu = new Component[m_menu.size()];
	for (int i=0; i < m_menu.size(); i++) {
	    returnMenu[i] = (Component) m_menu.elementAt(i);
	}

	return returnMenu;
    }

    /**
     * Call this method to refresh the MRU menu.  Extracts information from the event.
     * then builds a new menu and updates all menu items within m_menu.
     */
    public void updateMruMenu () {

	initMruInfo();
	createMenu();
    }

    /**
     * This method is used to initialise the MRU information. It is separate from
     * createMenu() so it can be called independently of populating the menu
     * items. This method will wait for the MRU information to be passed into the
     * class before proceeding.
     */
    private void initMruInfo () {

	ServerSession server = m_parentFrame.getServer();

	// Commands from the previous build are unregistered from the frame before the cache is
	// cleared, so the old recent-map commands do not stay registered beside the new ones.
	Enumeration e = m_commandCache.elements();
	while (e.hasMoreElements()) {
	    
	    OpenAtlasCommand command = (OpenAtlasCommand) e.nextElement();
	    m_parentFrame.removeCommand (command);
	}
	m_commandCache.removeAllElements();

	m_menu.removeAllElements();

	/* Get recent map names/dates */
	synchronized (this) {
	    // Cleared inside the lock so that only handleServerEvent supplies the new info.
	    m_recentMapsInfo = null;
	    
	    // wait() releases this object's monitor until handleServerEvent stores the info and calls
	    // notifyAll. An interrupt ends the wait early.
	    try {
		OptionsInterface oi = (OptionsInterface) server.getServerCmdObj ("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
		
		if (oi != null) 
		    oi.getOptions ("com.calvavex.wsd.tns.server.commands.options.OptionsRecentMapsHandler", this); 
	        		
		/* wait for the event to be returned to the class before continuing */
		if (oi != null)
		    wait();
	    }

	    /* catch the interrupted exception in case we are woken before we received the info */
	    catch (InterruptedException iex) { }
	    catch (Exception exception) { 
	    
		if (s_logger.isEnabledFor (Level.ERROR))
		    s_logger.log (Level.ERROR, "BVCFactory.initRecentMapsInfo (Remote Exception): Unable to get properties from server.", exception); 
	    } 
	}
    }


    /**
     * This method is used to create the menu items. It adds no items when the m_recentMapsInfo
     * object has not been initialised.
     */
    private void createMenu () {

	if (m_recentMapsInfo == null)
	    return;

	// Each history entry is a String[] with the map name at index 0. An empty history adds no
	// separator and no items.
	final List mapNamePairs = m_recentMapsInfo.getMapNameHistory();

	if (!mapNamePairs.isEmpty()) 
	    m_menu.add (new JSeparator());

	int nameCount=1;
	
	for (Iterator iter = mapNamePairs.iterator(); iter.hasNext(); ) {
	    final String[] mapNamePair = (String[]) iter.next(); 

	    final OpenAtlasCommand cmd = new OpenAtlasCommand (m_factory, m_parentFrame, mapNamePair[0], mapNamePair[1]);
	    // Cached so the next initMruInfo can unregister this command from the frame.
	    m_commandCache.add (cmd);
	    
	    JMenuItem recentMap = new JMenuItem() {
		public void menuSelectionChanged (boolean isIncluded) {
		    
		    super.menuSelectionChanged (isIncluded);
		    
		    // The status text appears only while the item is part of the current menu selection.
		    if (isIncluded) {
			String descText = getResourceString (this, resources, "IDS_OPEN_RECENTLY_USED_MAP_STATUS_MSG", false);
			m_parentFrame.displayStatusText (descText + '\"' + mapNamePair[0] + '\"');
		    }
		}
	    };

	    getResourceString (this, resources, "IDS_OPEN_RECENTLY_USED_MAP_STATUS_MSG", false);
	    // The command key joins both parts of the pair. For example, "A" and "B" give "AB".
	    cmd.initCommand (mapNamePair[0]+mapNamePair[1], "", "", "","any");

	    // The enabled state is copied from OPENCOMMAND later, on the event dispatch thread.
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    cmd.setEnabled (m_parentFrame.getCommand("OPENCOMMAND").getEnabled());
		}
	    });

	    m_parentFrame.addCommand (cmd);

	    recentMap.setAction (cmd);
	    recentMap.setIcon (null);
	    recentMap.setText (mapNamePair[0]);
	    // Accelerators count from 1, so the first entry gets "ctrl 1" and the second gets "ctrl
	    // 2".
	    recentMap.setAccelerator (KeyStroke.getKeyStroke ("ctrl " + Integer.toString (nameCount)));
	    m_menu.add (recentMap);
	    
	    nameCount++;
	}
    }

    /**
     * Only an OptionsEvent that carries an OptionsRecentMapsHandler wakes the waiting thread. All
     * other events are ignored.
     */
    public void handleServerEvent (ServerEvent evt) {

	if (evt instanceof OptionsEvent) {
	    
	    OptionsEvent oe = (OptionsEvent) evt;
	    
	    if (oe.m_oh instanceof OptionsRecentMapsHandler) {
			    
		synchronized (this) { 
		    m_recentMapsInfo = (OptionsRecentMapsHandler) oe.m_oh;
		    notifyAll();
		}
	    }
	}
    }
    
}
