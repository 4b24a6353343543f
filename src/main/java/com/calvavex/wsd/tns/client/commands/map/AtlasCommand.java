package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.baseapipublic.file.BaseApi_FileEventsInterface;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryFactory;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface;
import com.calvavex.wsd.tns.client.commands.AboutCommand;
import com.calvavex.wsd.tns.client.commands.FindNodeCommand;
import com.calvavex.wsd.tns.client.commands.dynamic.DynamicMruListCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.SrvEventTargetCommand;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.middleware.file.Atlas;
import com.calvavex.wsd.tns.server.commands.database.DatabaseHasChangedEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseNodeLimitInfoEvent;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseCloseDBEvent;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseCloseDBInterface;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseControlResultCode;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBEvent;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBInterface;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseOpenDBEvent;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseOpenDBInterface;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseSaveAsDBEvent;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseSaveDBEvent;
import com.calvavex.wsd.tns.server.commands.database.control.DatabaseSaveDBInterface;
import com.calvavex.wsd.tns.server.commands.monitoring.InitMapItemMonitoringInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsRecentMapsHandler;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombGetNotifiedEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.controller.ClientAppInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Abstract base class for commands performing atlas operations such as
 * opening, closing, saving, etc. This class manages the interaction with
 * not only the server command framework but also the client application
 * interface.
 */
public abstract class AtlasCommand extends SrvEventTargetCommand
{
    final static String NEW_ATLASNAME = "Untitled";
	private final static String NEWDB_FILENAME = "tempdb";
	final static String LOG_EXTENSION="log";
	final static String PROPS_EXTENSION="properties";
	protected String m_currAtlasName = null;
	protected boolean m_binvokeCloseAfterSave = false;
	private boolean m_newEvents;
	protected boolean m_setDiscoLog;
	protected String m_discoLog;
	protected boolean m_setProperties;
	protected String m_properties;
	protected OptionsRecentMapsHandler m_optionsRecentMapsHandler = null;
    private Vector m_expiredPackages = new Vector();
    private Vector m_notifiedPackages = new Vector();
    protected boolean m_bSkipOpenNew = false;
    protected boolean m_bSkipEvalDlg = false;
    protected boolean m_bSkipCloseConfirm = false;

	protected boolean m_bTimeBombDeativate;
	protected boolean m_hasChanged;
	protected ClientAppInterface m_clientAppIf = null;
    protected DatabaseNodeLimitInfoEvent m_nodeLimitInfoEvent = null;
	protected boolean m_bIsActive = true;
	
    // Common resource handlers
    protected ResourceHandler m_resources = 
            ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/client/map/bvc/BTGUI"
            );
    protected ResourceHandler m_cmdResources = 
            ResourceHandler.getResourceHandler(
                "com/calvavex/wsd/tns/client/commands/map/AtlasCmd"
            );

    /**
     * Each lock pairs a request to the server with the event that answers it. The requester waits
     * on the lock, and processServerEvent stores the answer and notifies.
     */
    protected Object m_optionsLock = new Object();
    protected Object m_timeBombInfoLock = new Object();
    protected Object m_dbHasChangedLock = new Object();
	
    protected Object m_nodeLimitLock = new Object();
    
    protected Object m_recentMapsLock = new Object();
	
	// Lock for blocking close operation
	protected Object m_closeAtlasLock = new Object();
	// Lock for blocking save operation
	protected Object m_saveAtlasLock = new Object();	
	
	/**
	 * Lock for ensuring only one instance of any of the atlas command classes
	 * is executing at any given time.
	 */
	protected static class AtlasCommandRunningLock {
	    /**
	     * Read and written only under synchronized (s_runningCommandLock) in this class.
	     */
	    boolean m_isAtlasCommandRunning = false;
	    
	    AtlasCommandRunningLock() {}
	    
	    public boolean isAtlasCommandRunning() {
	        return m_isAtlasCommandRunning;
	    }
	    
	    public void setAtlasCommandRunning(boolean isAtlasCommandRunning) {
	        m_isAtlasCommandRunning = isAtlasCommandRunning;
	    }
	}
	
	/**
	 * Logger instance for this command.
	 */
	private static Logger s_logger = 
		Logger.getLogger(AtlasCommand.class.getName());
    /**
     * Static, so replies for every atlas command instance share one queue.
     */
    private static CMCommandQueue s_atlasResponseQueue =
        new CMCommandQueue("Atlas response queue");
	/**
	 * Lock singleton instance for ensuring only one instance of any of the
	 * atlas command classes is executing at any given time.
	 */
	private static AtlasCommandRunningLock s_runningCommandLock = 
	    new AtlasCommandRunningLock();
	
    /**
     * Initializing constructor. Sets the frame and type of command.  If
     * initialization was successful, this command will be ready to execute.
     * @param type Type of command (NEW, OPEN, etc) 
     * @param factory The factory that creates this command 
     * @param parentFrame The frame this command is associated with
     */
    public AtlasCommand(BVCFactory factory, BVCFrame parentFrame, int type) 
    {
        super(factory, parentFrame, type);
        // May be null; every use in this class checks before calling it.
        m_clientAppIf = App.GetInstance().getClientAppIf();
    }
	
	/**
	 * Open an existing Atlas/database from file.  
	 * 
	 * @param atlasName Name of atlas/database to open.
	 * @param atlasPath Full path to the atlas/database.
	 * @return true if the openAtlas was started, or false if it failed to start
	 */
	public boolean openAtlas(String atlasName, String atlasPath)
	{
		boolean retVal = true;
		
		// The op end is signalled below if the open is refused; otherwise it follows the open
		// reply in processDatabaseOpenEvent.
		signalAtlasOpStart("IDS_LABEL_OPENATLASOP_STATUSMSG", atlasName);
		
		m_parentFrame.buildAtlas(atlasName, atlasPath);
		
		// checkOpen reads the atlas the frame has just built, so buildAtlas must come first.
		if (checkOpen(m_parentFrame.getAtlas())) {
	 		DatabaseOpenDBInterface dbOpenInterface = (DatabaseOpenDBInterface)
	 		m_parentFrame.getServer().getServerCmdObj
	 		("com.calvavex.wsd.tns.server.commands.database.control.DatabaseOpenDBSrvCommand");   	   	     	
	       	try
	       	{
	       		dbOpenInterface.openDatabase(atlasPath, this);
	       	} 
	       	catch(ServerException e)
	       	{
	       	    retVal = false;
	       	    if(s_logger.isEnabledFor(Level.ERROR))
	       	    {
	       	        s_logger.log(Level.ERROR, "Failed to open database", e);
	       	    }
	       	    signalAtlasOpEnd();
	       	}
		} else {
			signalAtlasOpEnd();
		}
		
		return retVal;		
	}
	
	/**
	 * Saves the currently open Atlas/database to file.
	 * @param isAboutToClose True if the save operation is as a result of an atlas
	 *                       closing (after or during, as required by the client app
	 *                       interface)
	 * @return true if the saveAtlas was started, or false if it failed or didn't
	 *              start
	 */
    protected boolean saveAtlas(Point atLocation, boolean isAboutToClose)
    {
		// Signalled before the checks in the three-argument overload, which ends the op itself if
		// the save is refused.
		signalAtlasOpStart("IDS_LABEL_SAVEATLASOP_STATUSMSG", m_parentFrame.getAtlas().getName());
    	return saveAtlas(atLocation, false, isAboutToClose);
    }
	
	/**
	 * Saves the currently open Atlas/database to file.  If the bSaveAs parameter
	 * is true, the database is saved to the atlas's current file path.
	 *
	 * @param bSaveAs Whether this is a save or a save as.
	 */
    protected boolean saveAtlas(Point atLocation, boolean bSaveAs, 
            boolean bAboutToClose)
    {
				
		// Tell the frame to update if it needs to.  It decides as its the
		// one that displays the title.
     	boolean retVal = false;
     	
		// Callers must already have called signalAtlasOpStart. When checkSave refuses, the op end
		// is signalled below so the shared running flag is cleared.
		if (checkSave(m_parentFrame.getAtlas(), atLocation, 
		        bAboutToClose))
		{
			m_parentFrame.saveAtlas();
	  		ServerSession server = m_parentFrame.getServer();
	      	DatabaseSaveDBInterface saveInterface = (DatabaseSaveDBInterface) 
	            server.getServerCmdObj(
			"com.calvavex.wsd.tns.server.commands.database.control.DatabaseSaveDBSrvCommand");
			// The save request is sent while this thread holds m_saveAtlasLock, so
			// processDatabaseSaveEvent cannot reach its notifyAll until wait() below releases the
			// lock. The completion signal therefore cannot be lost between the request and the
			// wait.
			synchronized (m_saveAtlasLock) {
				try
				{
					if (!bSaveAs)
						saveInterface.saveDatabase(this);
					else
						saveInterface.saveDatabaseAs(m_parentFrame.getAtlas().getFilePath(), this);
			
					// Only a close or an expired base package makes this thread block until the
					// save reply arrives. A plain save returns at once and finishes later in
					// processDatabaseSaveEvent.
					if(bAboutToClose || hasBasePackageExpiredInUse()){
						try {
							if (s_logger.isEnabledFor(Level.DEBUG)) {
								s_logger.log(Level.DEBUG, 
										"Wait until we're finished saving");
							}
							m_saveAtlasLock.wait();
						} catch (InterruptedException ie) {
							if (s_logger.isEnabledFor(Level.ERROR)) {
								s_logger.log(Level.ERROR, 
									"Completion of save DB command was interrupted: ",
									ie
								);
							}
						}
					}  else	{
						if (s_logger.isEnabledFor(Level.DEBUG)) {
							s_logger.log(Level.DEBUG, 
								"We're not about to close - don't wait");
						}
					}           
					
					// If the expiry check closed the map, the save reports false even though the
					// database was written.
					retVal = true & (!showAboutDialogAndCloseMapIfExpired(atLocation));
				} 
				catch(ServerException e)
				{
					retVal = false;
					if(s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR, "", e );
					}
					m_binvokeCloseAfterSave = false;
				}
			}
		} else {
			// Signal atlas op end so other commands can run.
			m_binvokeCloseAfterSave = false;
			signalAtlasOpEnd();
		}
		return retVal;
    }
    
    /**
     * This method copies the database properties file to match 
     * the current database/map name.
     * Only if the file name has changed do we update the file.
     * 
     * @param openAtlas Atlas to base save name of properties files on
     */
    protected void updateMapSpecificProperties(Atlas openAtlas, String propertiesFileName)
    {
        // Example: "C:\maps\net.atl" becomes "C:\maps\net.properties". Everything up to and
        // including the last dot is kept, and a path with no dot yields just "properties".
        String newProperties = openAtlas.getFilePath();
        newProperties = newProperties.substring(0,
            newProperties.lastIndexOf('.') + 1 );
        newProperties = newProperties + PROPS_EXTENSION;
                
        // m_properties holds the previous properties file, which is the source of the copy.
        m_properties = propertiesFileName;
        m_setProperties = false;
        
        // Move the properties file only if it was available to be moved previously,     
        if (m_properties == null || m_properties.equals("") || 
                newProperties.equals(m_properties) || !new File(m_properties).exists())
            return;
            
        // Delete any existing file at the new properties location
        File newFile = new File(newProperties);
        // The source must differ from the target, as checked above. Otherwise this delete would
        // remove the file that is about to be copied.
        if(newFile.exists())
        {
            try
            {
                newFile.delete();
            }
            catch (SecurityException e)
            {
                if(s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                        "Failed to delete old log file - ", e);
                }
            }
        }

        String props = null;
        BufferedReader in = null;
        try
        {
            in = 
                new BufferedReader(new FileReader(m_properties));

            props = "";
            boolean done = false;
            while(!done)
            {
                String s = in.readLine();
                if(s == null)
                {
                    done = true;
                    continue;
                }
                // Lines are rejoined with "\r\n", whatever the original line endings were.
                props = props + s + "\r\n";
            }
        }        
        catch(IOException ioe)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR,
                    "Failed to read properties file during save.", ioe);
            }
            // On a read failure the target may already have been deleted above, and no copy is
            // written.
            return;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        try
        {
            PrintWriter out = new PrintWriter(
                new FileOutputStream(newProperties));

            out.print(props);
            out.flush();
            out.close();
        }
        catch(IOException ioe)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR,
                    "Failed to write log file during save.", ioe);
            }
            try
            {
                newFile.delete();
            }
            catch (SecurityException e)
            {
                if(s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR,
                        "Failed to delete log that couldn't be saved - ", e);
                }
            }
            return;
        }                            
    }
    
    /**
     * Check whether the base package has expired, and was in use when the
     * save finished.
     */
    protected boolean hasBasePackageExpiredInUse()
    {
        // Blocks for a server round trip on every call.
        Vector expiredInUse = getExpiredInUse();
        for (Iterator it = expiredInUse.iterator(); it.hasNext();)
        {
            String currID = (String) it.next();
            if (currID.equals(TimeBombInterface.BASE_PACKAGE_ID))
            {
                if (s_logger.isEnabledFor(Level.DEBUG))
                {
                    s_logger.log(Level.DEBUG,
                        "Base package has expired while in use");
                }
                return true;
            }        
        }
        return false;
    }
    /**
     * Check for expired packages and get notified packages
     * by TimeBomb. Show about dialog and close the map if expired package exist
     * and if base package expired, turn off the commands.
     */
    protected boolean showAboutDialogAndCloseMapIfExpired(Point atLocation)
    {
    	boolean retVal = false;
    	
        // m_bSkipEvalDlg is one-shot: when set, it suppresses a single check and is then cleared.
        if(m_bSkipEvalDlg == false)
        {
            Vector expiredInUse = getExpiredInUse();
            if (expiredInUse.size() > 0)
            {
                AboutCommand aboutCmd = 
                    new AboutCommand(m_parentFrame.getFactory(), m_parentFrame);
                aboutCmd.setType(2);
                aboutCmd.blockingExecute(atLocation);

                // Read again after the blocking About dialog returns, so the list acted on is
                // current as of that point rather than from before the dialog.
                expiredInUse = getExpiredInUse();
                ServerSession server = m_parentFrame.getServer();
                for (int i = 0; i < expiredInUse.size(); i++)
                {
                    String currID = (String) expiredInUse.elementAt(i);
                    try
                    {
                        TimeBombInterface tbi = (TimeBombInterface) 
                            server.getServerCmdObj(
                                "com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
                        // Each package is reported as notified. Once the server lists it among the
                        // notified packages, getExpiredInUse leaves it out and the dialog is not
                        // repeated for it.
                        tbi.notifyExpired(currID);
                    }
                    catch (Exception e)
                    {
                        if (s_logger.isEnabledFor(Level.ERROR))
                        {
                            s_logger.log(Level.ERROR,
                                "checkTimeBombStatus (Remote Exception): " +
                                "Unable to get TimeBomb command",
                                e);
                        }
                    }
                    if (currID.equals(TimeBombInterface.BASE_PACKAGE_ID))
                    {
                        m_bTimeBombDeativate = true;
                        m_parentFrame.timeBombDeactivateCommands();
                        if (m_parentFrame.getOpenAtlasName() != null)
                        {
                            if (s_logger.isEnabledFor(Level.DEBUG))
                            {
                                s_logger.log(Level.DEBUG,
                                    "Base package still not activated - " +
                                    "close the map");
                            }
                            // The close goes through without asking the user, and closeAtlas
                            // clears the flag. Returning true tells the caller the map was closed.
                            m_bSkipCloseConfirm = true;
                            closeAtlas(atLocation);
                            retVal = true;
                        }
                        m_bSkipOpenNew = true;
                    }     
                }
            }
        }
        else
        {
            m_bSkipEvalDlg = false;
        }
        return retVal;
    }
    
    protected Vector getExpiredInUse()
    {
        ServerSession server = m_parentFrame.getServer();
        try
        {
            // Both vectors are cleared and both requests are sent under this lock. Each reply
            // handler stores its own vector and calls notifyAll only once the other vector is
            // non-null, so the wait ends after both TimeBombEvent and TimeBombGetNotifiedEvent
            // have arrived, in either order.
            synchronized (m_timeBombInfoLock)
            {
                m_expiredPackages = null;
                m_notifiedPackages = null;
                
                TimeBombInterface tbi = (TimeBombInterface) 
                    server.getServerCmdObj(
                        "com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
                tbi.getTimeBombInfo(this);
                                    
                tbi = (TimeBombInterface) 
                    server.getServerCmdObj(
                        "com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
                tbi.getNotified(this);

                m_timeBombInfoLock.wait();
            }
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(
                    Level.ERROR, 
                    "checkTimeBombStatus (Remote Exception): " +
                    "Unable to get TimeBomb command", 
                    e);
            }
        }
        Vector expiredInUse = new Vector();
        // The result is expired minus already notified. For example, expired {A, B} with notified
        // {B} gives {A}.
        for (Iterator it = m_expiredPackages.iterator(); it.hasNext();)
        {
            String id = (String) it.next();
            if (!m_notifiedPackages.contains(id))
            {
                expiredInUse.addElement(id);                
            }
        }

        return expiredInUse;
    }
    
	/**
	 * Prompt for save as filename and path, then save the atlas under the
	 * chosen name.
	 */
	protected boolean saveAtlasAs(Point atLocation, boolean isAboutToClose)
	{
        boolean bRetVal = false;
     
		String atlasName = null;
		String atlasPath = null;	     
		
        /* Get default directories from the prefs file */
		OptionsGeneralHandler ohObj = m_factory.getGeneralOptionsInfo();
		
		Atlas cAtlas = m_parentFrame.getAtlas();
		String theProperties = cAtlas.getFilePath();
	  	// Built from the path before the dialog renames the atlas, so it names the old properties
	  	// file that updateMapSpecificProperties copies to the new name. An atlas without a path
	  	// falls back to Untitled.properties in the default map directory.
	  	theProperties = (theProperties != null) ? theProperties.substring(0, 
			theProperties.lastIndexOf('.') + 1 ) : 
			(SISystemInfo.getSystemInfo().getDefaultMapDir() + File.separator + 
				NEW_ATLASNAME + ".");
		theProperties += PROPS_EXTENSION;

	  	//Need atlas for current directory
	  	Atlas currAtlas = m_parentFrame.saveAtlas();
		
		/* Display the file dialog and get user input */
		FileChooserDialog saveAtlasAsDBDlg = new FileChooserDialog(
		    m_parentFrame,
		    Command.getResourceString(
		        this, m_cmdResources, "IDS_LABEL_SAVEATLASAS_TITLE", true),
		    1, ohObj.m_mapFilesDir,
		    currAtlas.getName(), 
		    Command.getResourceString(
		        this, m_cmdResources, "IDS_LABEL_ATLAS_FILTER", true)
		        .substring(2)); // substring to ignore "*."
		atlasPath = saveAtlasAsDBDlg.getFilePathAndName();
		atlasName = saveAtlasAsDBDlg.getFileWithoutExtension();	
							
		if (atlasPath != null)
		{
			if (currAtlas.isNewlyCreated())
				currAtlas.setNewlyCreated(false);
			// Kept so the atlas name and path can be put back if the save fails.
			String restoreName = currAtlas.getName();
			String restorePath = currAtlas.getFilePath();
			currAtlas.setName(atlasName);
	    	currAtlas.setFilePath(atlasPath);	
			
			// The three-argument saveAtlas does not signal the op start itself, so it is signalled
			// here first.
			signalAtlasOpStart("IDS_LABEL_SAVEATLASOP_STATUSMSG", m_parentFrame.getAtlas().getName());			
			bRetVal = saveAtlas(atLocation, true, isAboutToClose);      
			updateMapSpecificProperties(currAtlas, theProperties);
			if (!bRetVal)
			{
				// restore name and path on failure to update
				currAtlas.setName(restoreName);
				currAtlas.setFilePath(restorePath);			
			}				
		}
		return bRetVal;
	}
	
	/**
	 * Query the server, keeping track of its change state since the last save
	 * Also check GUI change state, if dirty, then also create command true
	 * Also check Extension Package change state, if dirty, then create command true
	 */
	public boolean checkMapChangeStatus()
	{
		boolean bChanged = false;
		
		boolean bIsGuiDirty = 
	    m_parentFrame.getActiveViewDirector() != null && m_parentFrame.getActiveViewDirector().isSaveRequired();

		// With no atlas open, the command is disabled on the Swing event thread and neither the
		// server nor the clients are asked.
		if (!m_parentFrame.isAtlasOpen())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setEnabled(false);
				}
			});
			return false;
		}
		ServerSession server = m_parentFrame.getServer();
		try
		{
			// The request is sent inside the lock, and processServerEvent sets m_hasChanged and
			// notifies, so the value read after the wait is the server's answer. If the request
			// throws, m_hasChanged keeps its previous value.
			synchronized (m_dbHasChangedLock)
			{
				DatabaseInterface di = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
			    di.hasChanged(this);
				m_dbHasChangedLock.wait();
			}
		}
		catch (Exception e)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,"SaveAtlasCommand.checkState (Remote Exception): Unable to get hasChanged from server.",
								e);
			}
		}
		
		if (!m_hasChanged)
		{
			checkClientChangeStatus();
		}
		
		// if database has changed OR Gui is dirty
	    if ((m_hasChanged) || (bIsGuiDirty))
		{
			bChanged = true;
		}	
		 
		return bChanged;
	}
	
	/*
	* Ask client app interface and extension packages if they have changed
	*/
	private void checkClientChangeStatus() {

	    if (m_clientAppIf != null) {
	    	int changed = m_clientAppIf.checkClientChangeStatus();
	        // Client code 1 means changed and 2 means new events; both count as a change.
	        // Overwriting m_hasChanged loses nothing, because callers only get here when the
	        // server reported no change.
	        m_hasChanged = (changed == 1);
           m_newEvents = (changed == 2); 
	    }
	    
	    m_hasChanged |= m_newEvents;

		BaseApi_InterfaceRegistryInterface ir = 
			BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
        Object extendedPkgs[] =
            ir.getInterfaceProviders(BaseApi_FileEventsInterface.class.getName());
        		            	
   	    // Any extension package reporting a changed file marks the map changed.
   	    for(int i = 0; i < extendedPkgs.length; ++i) {
			BaseApi_FileEventsInterface currEP = 
				(BaseApi_FileEventsInterface)extendedPkgs[i];
			m_hasChanged |= currEP.hasFileChanged();
        }
	}
   /**
	 * User chooses to open a map when currently open map modified- save?
	 *
	 * Check server for change status.  If not changed msg "want to save" dialog.
	 * Also the GUI might have changed without sending the DB to the server
	 */
	protected boolean promptSaveCurrentAtlas(String openMapName, String openMapPath, Point atLocation)
	{
		boolean bIsGuiDirty = 
	    m_parentFrame.getActiveViewDirector() != null && m_parentFrame.getActiveViewDirector().isSaveRequired();
		String atlasName;
		boolean retVal = true;
		boolean isSameMap = false;
	
		// Check if the external atlas command can close the atlas
		if(!checkClose(atLocation))
			return false;
	
		ServerSession server = m_parentFrame.getServer();
		try
		{
			// Same request-and-wait on m_dbHasChangedLock as in checkMapChangeStatus.
			synchronized (m_dbHasChangedLock)
			{
				DatabaseInterface di = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
			    di.hasChanged(this);
				m_dbHasChangedLock.wait();
			}
		}
		catch (Exception e)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,"AtlasCommand.closeAtlas (Remote Exception): Unable to get hasChanged from server.",
								e);
			}
		}
		
		Atlas atlas = m_parentFrame.getAtlas();
		String currentMapName = atlas.getName();
		String currentMapPath = atlas.getFilePath();
		
		// Names and paths are compared ignoring case.
		if ((openMapName.equalsIgnoreCase(currentMapName) &&
		    (openMapPath.equalsIgnoreCase(currentMapPath))))
		{
		    isSameMap = true;
		}
		
		if (!m_hasChanged)
		{
			checkClientChangeStatus();
		}
		
		atlasName = m_parentFrame.getOpenAtlasName();
								
		if ((!m_hasChanged) && (!bIsGuiDirty))
		{
			if(isSameMap)
			{
			    // Reopening the map that is already open, with nothing changed, is refused by
			    // returning false.
			    retVal = false;    
			}
			else
			{
				// "Save" as "Close" logic & displays no revert
				retVal = saveAtlas(atLocation, true);
			}
		}
		else if(!m_bSkipCloseConfirm)
		{
			int index = atlasName.indexOf("::");
			if (index > 0)
			{
				// Example: in "net :: view" the "::" is at index 4, so the name becomes "net",
				// dropping the separator and the character before it.
				atlasName = atlasName.substring(0,index - 1);
			}
				
		    if (isSameMap)
		    {
		        retVal = confirmRevert(atlasName);
		    }
		    else
		    {
				retVal = confirmMapSave(atlasName, atLocation);
		    }
		}
		else
		{
			m_bSkipCloseConfirm = false;
		}
	
		return retVal;
	}

	/*
	* create dialog to ask if user wants to revert map, 
	* return true if he/she confirms /
	* return false if he/she cancels
	*/
	private boolean confirmRevert(String atlasName)
	{
		boolean retVal = true;
		int choice = JOptionPane.NO_OPTION;
		Object o[] = new Object[1];
		o[0] = (Object)atlasName;
		
		String msg = m_cmdResources.getString("IDS_LABEL_Revert");
		msg = MessageFormat.format(msg, o);
				
	    choice = 
	            OptionPane.showConfirmDialog(
	                m_parentFrame, 
	                msg,
	                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			
		// OK_OPTION and YES_OPTION share the value 0, so this tests for Yes.
		if (choice == JOptionPane.OK_OPTION)
		{
			retVal = true;
		}
		else
		{
			retVal = false;
		}
			
		return retVal;
	}

	/*
	* create dialog to ask if user wants to save m_map, 
	* return true if he/she chooses yes or no / 
	* return false if he/she cancels
	*/
	private boolean confirmMapSave(String atlasName, Point atLocation)
	{
		// Choice 2 is CANCEL_OPTION, -1 is CLOSED_OPTION and 0 is YES_OPTION. Answering No returns
		// true without saving, so the caller goes ahead.
		boolean retVal = true;
		int choice = JOptionPane.NO_OPTION;
		
		Object o[] = new Object[1];
		o[0] = atlasName;
		
		String msg = m_cmdResources.getString("IDS_LABEL_Close");
		msg = MessageFormat.format(msg, o);
							
	  	choice = OptionPane.showConfirmDialog(m_parentFrame,
				 msg,
				 JOptionPane.YES_NO_CANCEL_OPTION,
				 JOptionPane.WARNING_MESSAGE);
		
		/* Parse the result of the confirmation dialog */
	  	if (choice == OptionPane.CANCEL_OPTION ||  choice == OptionPane.CLOSED_OPTION) 
		{
			// Cancel or X button
			retVal = false;
		}
		else if (choice == OptionPane.YES_OPTION) 
		{
			// Save or Save as
			if (m_parentFrame.getAtlas().isNewlyCreated())
			{
				retVal = saveAtlasAs(atLocation, true);
			}
			else
			{  
				retVal = saveAtlas(atLocation, true);
			}
		}
		else
		{
			retVal = true;
		}	
			
		return retVal;
	}

	/**
	 * Closes the dependent windows and the atlas without any prompting.
	 */
	protected void closeAtlas()
	{
		// Skips the change check and the confirmation, so unsaved changes are dropped.
		closeOtherWindows();
		performClose();
	}

	/**
	 * Close Map.  Considers user and app interfaces and acts accordingly
	 * 
	 * @param atLocation The location to put up any dialogs
	 * @return true if closeAtlas was started, or false if it failed
	 *         or was not started
	 */
	protected boolean closeAtlas(Point atLocation)
	{
		boolean bIsGuiDirty =
		    m_parentFrame.getActiveViewDirector() != null && m_parentFrame.getActiveViewDirector().isSaveRequired();
		boolean retVal = true;
	
		if(!checkClose(atLocation))
		    return false;
	
		// Check client app interface via checkClientChangeStatus() 
		// and database via DatabaseInterface.hasChanged()
		// If unsaved changes, give user chance to abort close
		// If client app interface does not allow, then an error msg will be 
		// displayed by checkClose
	
		ServerSession server = m_parentFrame.getServer();
		try
		{
		    // Same request-and-wait on m_dbHasChangedLock as in checkMapChangeStatus.
		    synchronized (m_dbHasChangedLock)
		    {
		        DatabaseInterface di = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
		        di.hasChanged(this);
		        m_dbHasChangedLock.wait();
		    }
		}
		catch (Exception e)
		{
		    if(s_logger.isEnabledFor(Level.ERROR))
		    {
		        s_logger.log(Level.ERROR,"AtlasCommand.closeAtlas (Remote Exception): Unable to get hasChanged from server.",
		                e);
		    }
		}

		String atlasName = m_parentFrame.getOpenAtlasName();

		if (!m_hasChanged)
		{
		    checkClientChangeStatus();
		}

		if ((!m_hasChanged) && (!bIsGuiDirty))
		{
		    closeOtherWindows();
		    // The flag must be set before the save request goes out. processDatabaseSaveEvent
		    // reads it when the save reply arrives and runs performClose there, so the close
		    // happens after the save instead of here.
		    m_binvokeCloseAfterSave = true;    	
		   	// Calls performClose
		   	saveAtlas(atLocation, true);
		}
		else
		{
		    int choice = JOptionPane.NO_OPTION;
		    // When m_bSkipCloseConfirm is set, no dialog is shown and choice stays NO_OPTION, so
		    // the map is closed without saving. The flag is cleared, so only one close skips the
		    // prompt.
		    if(!m_bSkipCloseConfirm)
		    {
				int index = atlasName.lastIndexOf("::");
				if (index > 0)
				{
					// Uses lastIndexOf, so the name is cut at the final "::" only.
					atlasName = atlasName.substring(0,index - 1);
					atlasName.trim();
				}
		        
				Object o[] = new Object[1];
				o[0] = atlasName;
		
				String msg = m_cmdResources.getString("IDS_LABEL_Close");
				msg = MessageFormat.format(msg, o);
									
		       	choice = OptionPane.showConfirmDialog(
		                    m_parentFrame,
		    				msg,
		    				JOptionPane.YES_NO_CANCEL_OPTION,
		    				JOptionPane.WARNING_MESSAGE);
		    }
		    else
		    {
		        m_bSkipCloseConfirm = false;
		    }	   				
				
		    /* Parse the result of the confirmation dialog */
		    if (choice == JOptionPane.CANCEL_OPTION ||
		            choice == JOptionPane.CLOSED_OPTION) 
		    {
				// Cancel or x button
		        retVal = false;
		    } 
		    else 
		    {
		        closeOtherWindows();
		        if (choice == JOptionPane.YES_OPTION) 
		        {
		            // Save 
		            m_binvokeCloseAfterSave = true;
		            // A newly created atlas has no file yet, so Yes goes through Save As.
		            if (m_parentFrame.getAtlas().isNewlyCreated())            
		            {
		                retVal = saveAtlasAs(atLocation, true);
		            }
		            else
		            {
		                retVal = saveAtlas(atLocation, true);
		            }
		        }
		        else
		        { // No
		            performClose();
		        }
		    }
		}
		return retVal;
	}
	
	/**
	 * Close any windows that are open that are dependent on this atlas.
	 */
	private void closeOtherWindows()
	{
		
		FindNodeCommand.closeFindDialog();
		Object o = m_parentFrame.getMenuFactory().getCommands().get("TRACEPATHCOMMAND");
		if (o != null)
			((TracePathCommand)o).closeToolbar();
		o = m_parentFrame.getMenuFactory().getCommands().get("SHOWVLANSCOMMAND");
		if (o != null)
			((ShowVLANsCommand)o).closeToolbar();
	}
	
	/**
	 * Handle all the work for close once all the preliminaries have been
	 * taken care of.
	 */
	private void performClose()
	{
		// Order: op start, client app and extension packages told, frame closed, then the server
		// asked to close. The running flag is cleared later, when the close reply reaches
		// processDatabaseCloseEvent.
		signalAtlasOpStart("IDS_LABEL_CLOSEATLASOP_STATUSMSG", m_parentFrame.getAtlas().getName());		
			
		if (m_clientAppIf != null)
            m_clientAppIf.aboutToCloseMap();
		
		// Tell all FileEvents interfaces from other packages about the close
		BaseApi_InterfaceRegistryInterface ir = 
			BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
        Object extendedPkgs[] =
            ir.getInterfaceProviders(BaseApi_FileEventsInterface.class.getName());
        		            	
	    for(int i = 0; i < extendedPkgs.length; ++i) 
	    {
			BaseApi_FileEventsInterface currEP = 
				(BaseApi_FileEventsInterface)extendedPkgs[i];
			currEP.closeFile();
        }

		 
		m_parentFrame.closeAtlas();
					
		invokeCloseSrvCmd();
				
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// UPCOMMAND is switched off on the Swing event thread once the map is closed.
				m_parentFrame.getCommand("UPCOMMAND").setEnabled(false);
			}
		});
	}	

	/**
	 * Actually tell the server to close the database being viewed.
	 */
	private void invokeCloseSrvCmd()
	{
		ServerSession server = m_parentFrame.getServer();
		DatabaseCloseDBInterface closeInterface = (DatabaseCloseDBInterface)
	    server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.control.DatabaseCloseDBSrvCommand");   	   	     	
		try
		{
	   		closeInterface.closeDatabase(this);
		} 
		catch(ServerException e)
	 	{
	 		if(s_logger.isEnabledFor(Level.ERROR))
	 		{
	 			s_logger.log(Level.ERROR,"Failed to close database",e);
	 		}
	 	}
	}

	/**
	 * Creates a new database with the default temporary file name.
	 * @param atLocation The location to display any dialogs
	 * @return true if the new atlas was started, or false if it was not
	 */
	protected boolean createAtlas(Point atLocation)
	{
		boolean bRetVal = false;
	
		if(checkCreate(atLocation))
		{
			// A new atlas has no file path and is marked newly created, so a later save from
			// closeAtlas or confirmMapSave goes through saveAtlasAs.
			m_parentFrame.buildAtlas(NEW_ATLASNAME, null);
			m_parentFrame.getAtlas().setNewlyCreated(true);
			DatabaseNewDBInterface dbNewInterface = (DatabaseNewDBInterface)
		   	m_parentFrame.getServer().getServerCmdObj
			("com.calvavex.wsd.tns.server.commands.database.control.DatabaseNewDBSrvCommand");
	 		
			try
		   	{
		   		// NEWDB_FILENAME is the fixed temporary name given to the server for the new
		   		// database.
		   		dbNewInterface.newDatabase(NEWDB_FILENAME, this);
		   	} 
			catch(ServerException e)
		 	{
		 		if(s_logger.isEnabledFor(Level.ERROR))
		 		{
		 			s_logger.log(Level.ERROR,"Failed to save database",e);
		 		}
		 	}
			bRetVal = true;
		}
		return bRetVal;		
	}	
	

	/**
	 * Processes the events from the database open/close/save commands in the
	 * server.
	 */
	public void processServerEvent(ServerEvent sev)
	{
		// Replies that another thread is waiting for are handled inline and notify their lock.
		// Database open, close, new and save replies go to s_atlasResponseQueue; their handlers in
		// turn wait on replies that arrive through this method, for example getRecentMapsHandler
		// waiting for an OptionsEvent.
		if (sev instanceof DatabaseHasChangedEvent)
		{
			DatabaseHasChangedEvent de = (DatabaseHasChangedEvent) sev;
			synchronized (m_dbHasChangedLock)
			{
				m_hasChanged = de.hasChanged();
				m_dbHasChangedLock.notifyAll();
			}
		}
		else if (sev instanceof DatabaseNodeLimitInfoEvent)
		{
			DatabaseNodeLimitInfoEvent de = (DatabaseNodeLimitInfoEvent) sev;
			synchronized (m_nodeLimitLock)
			{
			    m_nodeLimitInfoEvent = de;
			    m_nodeLimitLock.notifyAll();
			}	
		}
		else if (sev instanceof TimeBombEvent) 
		{
			processTimeBombEvent(sev);
		}
		else if (sev instanceof TimeBombGetNotifiedEvent) 
		{
			processTimeBombGetNotifiedEvent(sev);
		}
 		else if (sev instanceof OptionsEvent) 
 		{
			processOptionsEvent(sev);
 		}
		
		else if (sev instanceof DatabaseOpenDBEvent) 
		{
            // Database control events are handled on the atlas response queue.
            new CMCommand(s_atlasResponseQueue)
            {
                public void runCommand()
                {
                    processDatabaseOpenEvent((DatabaseOpenDBEvent)sev);
                }
            }.execute();
  		}
		else if (sev instanceof DatabaseCloseDBEvent) 
		{
            new CMCommand(s_atlasResponseQueue)
            {
                public void runCommand()
                {
                    processDatabaseCloseEvent();
                }
            }.execute();
		}
		else if (sev instanceof DatabaseNewDBEvent) 
		{
            new CMCommand(s_atlasResponseQueue)
            {
                public void runCommand()
                {
                    processDatabaseNewEvent((DatabaseNewDBEvent)sev);
                }
            }.execute();
		}
		else if (sev instanceof DatabaseSaveDBEvent ||
		         sev instanceof DatabaseSaveAsDBEvent) 
		{
            new CMCommand(s_atlasResponseQueue)
            {
                public void runCommand()
                {
                    processDatabaseSaveEvent(sev);
                }
            }.execute();
		}
	}
	
	/**
	 * Received when database is opened by the server. Needs to update the view,
	 * and add the selected atlas to the MRU list.
	 */
	private void processDatabaseOpenEvent(DatabaseOpenDBEvent event) 
	{
   		ServerCmdResult result = event.m_result;
	    // Result code 1001 is also handled as a successful open.
	    if(result.opSuccessful() || result.getResultCode() == DatabaseControlResultCode.OPEN_DB_SUCCESS)
		{						
			m_parentFrame.openAtlas();
			m_parentFrame.signalOpEnd();			
			openComplete();   
			
            // Warn user about pre v4 maps.
            if (event.getVersionInfo() == null)
            {
                BaseApi_FeatureInventoryInterface inventory = 
                    BaseApi_FeatureInventoryFactory.getInventory();
                BaseApi_FeatureInterface vlanFeature = 
                    inventory.getFeature(1);
                // The dialog is posted to the Swing event thread because this handler runs on the
                // atlas response queue.
                if (vlanFeature.isEnabled())
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            String message = MessageFormat.format(
                                Command.getResourceString(
                                    this, m_cmdResources,
                                    "IDS_LABEL_OPEN_PRE_V4", true),
                                    SISystemInfo.getSystemInfo().getAppName(2)
                            );
                            App.GetInstance().beep();
                            OptionPane.showMessageDialog(m_parentFrame, 
                                message, JOptionPane.INFORMATION_MESSAGE);
                        }    
                    });
                }                            
            }
		}
	   	else 
		{
        	// After a failed open only the frame's atlas is torn down; no close request goes to
        	// the server.
        	processOpenAtlasError(event.m_result.getResultCode());
        	m_parentFrame.closeAtlas();
	   		m_parentFrame.signalOpEnd();
	   	}	
		// Passes false because both branches above already called m_parentFrame.signalOpEnd().
		// This call only clears the shared running flag.
		signalAtlasOpEnd(false);
	}
	
	/**
	 * After server is informed of close database, complete the close for the
	 * client interface and release any waiting close.
	 */
	private void processDatabaseCloseEvent() 
	{

        synchronized(m_closeAtlasLock)
        {
    		closeComplete();	
    		
    		// The deactivation requested by the expiry check is applied again once the close
    		// completes, and the flag is then reset.
    		if (m_bTimeBombDeativate)
    		{
    			m_parentFrame.timeBombDeactivateCommands();
    			m_bTimeBombDeativate = false;
    		}
        
    		// Wakes threads waiting on m_closeAtlasLock for the close to finish.
    		m_closeAtlasLock.notifyAll();
	    }
	}
	
	/**
	 * Server is told to create new database. When notified (as here), allow
	 * client app interface and extension packages to react.
	 */
	private void processDatabaseNewEvent(DatabaseNewDBEvent event) 
	{
  		ServerCmdResult result = event.m_result;
     	if(result.opSuccessful())
	    {						
	        // Nothing is done here for a failed new.
	        m_parentFrame.openAtlas();
	        createComplete();	
	    }	   
	}
	
	/**
	 * After DB event on a Save or Save As, update the title and MRU list. 
	 * If requested, close the map afterwards.
	 */
	private void processDatabaseSaveEvent(ServerEvent event) 
	{
		ServerCmdResult result = event.m_result;
	    if(result.opSuccessful())
	    {
			saveComplete(m_parentFrame.getAtlas());
			m_parentFrame.updateTitle(m_parentFrame.getAtlas().getName());
	        m_parentFrame.refreshTitle();
	        
	        // Set by closeAtlas before saving, and cleared before performClose so a later save
	        // does not close the map again. Only a successful save leads to the close.
	        if(m_binvokeCloseAfterSave)                    
	        {
	            m_binvokeCloseAfterSave = false;
	            performClose();
	        }                
	    }
	    else
	    {
			m_binvokeCloseAfterSave = false;
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
                    String msg = SISystemInfo.getSystemInfo().formatAppName(
                        2, m_cmdResources.getString(
                            "IDS_LABEL_SAVEATLAS_ERRMSG"));
                    
					App.GetInstance().beep();
					OptionPane.showMessageDialog(m_parentFrame, msg, 
                        JOptionPane.WARNING_MESSAGE);
				}
			});	    
	    }
	    
	    // Waiters are released whether the save succeeded or failed, so a saveAtlas blocked on
	    // this lock does not hang on a failed save.
	    synchronized (m_saveAtlasLock)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "Save is now complete");				
			}
			m_saveAtlasLock.notifyAll();
		}				
				
		// The shared running flag is cleared for every save reply, success or not.
		signalAtlasOpEnd();
	}
		
	/**
	 * This is reached either when OptionCommands requests options and sends
	 * event to requester, or when requester tells the server to update its
	 * environment options.
	 */
	private void processOptionsEvent(ServerEvent sev)
	{
		OptionsEvent oe = (OptionsEvent) sev;
		if (oe.m_oh instanceof OptionsEnvHandler)
		{
			OptionsEnvHandler oeh = (OptionsEnvHandler) oe.m_oh;
			// m_setDiscoLog decides the direction. When it is set, the received environment
			// options get m_discoLog and are sent back. Otherwise the server's value is stored in
			// m_discoLog and waiters on m_optionsLock are released.
			if (m_setDiscoLog)
			{
				oeh.m_discoLog = m_discoLog;
				ServerSession server = m_parentFrame.getServer();
				try
				{
					OptionsInterface oi = (OptionsInterface) 
			    	server.getServerCmdObj(
			        "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				    oi.setOptions(oeh, this);
				}
				catch (Exception e)
				{
					if(s_logger.isEnabledFor(Level.ERROR))
					{
						s_logger.log(Level.ERROR,
							"AtlasCommand.optionsHandler (Remote Exception): Can't set options.", e);
					}
				}
			}				
			else
			{
				synchronized (m_optionsLock)
				{
					m_discoLog = oeh.m_discoLog;
					m_optionsLock.notifyAll();
				}				
			}	
		}
		else if(oe.m_oh instanceof OptionsRecentMapsHandler)
		{
			// Releases getRecentMapsHandler, which waits on this lock.
			synchronized(m_recentMapsLock)
			{
				m_optionsRecentMapsHandler = (OptionsRecentMapsHandler)oe.m_oh;
			    m_recentMapsLock.notifyAll();			
			}
		}
	}
	
	/**
	 * This is reached when TimeBomb gets information about which extension
	 * packages have been notified by the user.
	 */
	private void processTimeBombGetNotifiedEvent(ServerEvent sev) 
	{
		TimeBombGetNotifiedEvent tbgne = 
			(TimeBombGetNotifiedEvent) sev;
		synchronized (m_timeBombInfoLock)
		{
			m_notifiedPackages = tbgne.getNotifiedPackages();
			// A missing list is replaced by an empty one so contains() in getExpiredInUse works.
			if (m_notifiedPackages == null)
			{
				m_notifiedPackages = new Vector();
			}
			if (m_expiredPackages != null)
			{
				m_timeBombInfoLock.notifyAll();
			}
		}				
	}
	
	/**
	 * This is reached when TimeBomb tells GUI about expired packages.
	 */
	private void processTimeBombEvent(ServerEvent sev) 
	{
		TimeBombEvent tbe = (TimeBombEvent) sev;
		synchronized (m_timeBombInfoLock)
		{
			// Rebuilt from scratch on each event.
			m_expiredPackages = new Vector();
			String packageIDs[] = tbe.getPackageIDs();
			for (int i = 0; i < packageIDs.length; i++)
			{
				String currID = packageIDs[i];
				if (tbe.isEvalVersion(currID))
				{
					int currDays = tbe.getCurrentDays(currID);
					int evalDays = tbe.getEvalDays(currID);
					// Worked example: with 30 evaluation days, a current day count of 31 or of 0
					// marks the package expired, while counts 1 to 30 do not. Packages that are
					// not evaluation versions are never added.
					if ((currDays > evalDays) || (currDays < 1))
					{
						m_expiredPackages.addElement(currID);
					}
				}				
			}
			if (m_notifiedPackages != null)
			{
				m_timeBombInfoLock.notifyAll();
			}
		}				
	}
	
	/**
	 * Check if map creation is allowed by the client app and FileEvents
	 * interfaces.
	 */
	private boolean checkCreate(Point atLocation)
	{
		boolean retVal=true;
		StringBuffer failReason = new StringBuffer();

	    if(m_clientAppIf != null) 
		{
	        int clientResponse = m_clientAppIf.allowNewMap();	
	        // 0 from the client app means allowed; any other value is an error code that
	        // getErrorMsg turns into text. aboutToNewMap is sent only when the client app allows
	        // the new map.
	        if(clientResponse != 0) 
			{
	            failReason.append(m_clientAppIf.getErrorMsg(clientResponse));
	            failReason.append("\n");
	            retVal = false;
	        }
			else
			{
				m_clientAppIf.aboutToNewMap();
			}
	    }
		
		BaseApi_InterfaceRegistryInterface ir = 
		BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
		Object extendedPkgs[] =
            ir.getInterfaceProviders(BaseApi_FileEventsInterface.class.getName());
		
	   	for(int i = 0; i < extendedPkgs.length; ++i) 
		{
			BaseApi_FileEventsInterface currEP = 
				(BaseApi_FileEventsInterface)extendedPkgs[i];
            StringBuffer emptyBuffer = new StringBuffer();
			// An extension may refuse with an empty message. That still blocks the operation, but
			// the error dialog below appears only if some reason text was collected.
			if(!currEP.allowNewFile(emptyBuffer)) 
			{
				if(emptyBuffer.length() != 0)
				{
					failReason.append(emptyBuffer.toString());
					failReason.append("\n");
				}
				retVal = false;
			}
		}
		
        if (!retVal && failReason.length() != 0)
		{
            m_parentFrame.repaint();
             m_parentFrame.handleClientAppIfErr(
                Command.getResourceString(this, m_resources, 
                      "IDS_LABEL_CREATEATLASOP", true), 
                failReason.toString(),
                atLocation);       
		}
		
		return retVal;
	}
	
	/**
	 * Check if opening map is allowed by the client app, ext. package, and GUI.
	 */
	private boolean checkOpen(Atlas atlas)
	{
		boolean retVal=true;
		StringBuffer failReason = new StringBuffer();
		String name = atlas.getName();
		String path = splitAtlasFilePath(atlas.getFilePath());
					
		// Query client app 
		if(m_clientAppIf != null) 
		{
			// Always false here.
			boolean isDemo = false;        
	        int clientResponse = 
	            m_clientAppIf.allowOpenMap(path, name, isDemo);
	        if(clientResponse != 0) 
			{
	            failReason.append(m_clientAppIf.getErrorMsg(clientResponse));
	            failReason.append("\n");
	            retVal = false;
	        }
			else
			{
				m_clientAppIf.aboutToOpenMap(path, name, isDemo);
			}
	    }

		BaseApi_InterfaceRegistryInterface ir = 
			BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
       	Object extendedPkgs[] =
            ir.getInterfaceProviders(BaseApi_FileEventsInterface.class.getName());
		
    	// Add checks of FileEvents interfaces from other packages here.
	    for(int i = 0; i < extendedPkgs.length; ++i) 
		{
			BaseApi_FileEventsInterface currEP = 
				(BaseApi_FileEventsInterface)extendedPkgs[i];
            StringBuffer emptyBuffer = new StringBuffer();
       		if(!currEP.allowOpenFile(path, name, emptyBuffer)) 
			{
				if(emptyBuffer.length() != 0)
				{
					failReason.append(emptyBuffer.toString());
					failReason.append("\n");
				}
            	retVal = false;
			}
		}

		if (!retVal && failReason.length() != 0)
		{
			m_parentFrame.handleClientAppIfErr(
		        Command.getResourceString(this, m_resources, 
		            "IDS_LABEL_OPENATLASOP", true), 
		        failReason.toString(),
		        null /* unknown */);
		}

		return retVal;
	}
	
	/**
	 * Check if save is allowed by the client app, ext. package, and GUI.
	 */
	private boolean checkSave(Atlas atlas, Point atLocation, 
	        boolean isAboutToClose)
	{
		boolean retVal=true;
		StringBuffer failReason = new StringBuffer();
		String name = atlas.getName();				
		String path = splitAtlasFilePath(atlas.getFilePath());
			
		// Query client app 
		if(m_clientAppIf != null) 
		{
			int clientResponse = m_clientAppIf.allowSaveMap(path, name);
			if(clientResponse != 0) 
			{
				failReason.append(m_clientAppIf.getErrorMsg(clientResponse));
				failReason.append("\n");
				retVal = false;
	        }
			else
			{
				// Inform the client application interface we're about to save
				m_clientAppIf.aboutToSaveMap(path, name, isAboutToClose);
			}
		}
	
		BaseApi_InterfaceRegistryInterface ir = 
			BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
        Object extendedPkgs[] =
            ir.getInterfaceProviders(BaseApi_FileEventsInterface.class.getName());
		
        // Add checks of FileEvents interfaces from other packages here.
		for(int i = 0; i < extendedPkgs.length; ++i) 
		{
			BaseApi_FileEventsInterface currEP = 
				(BaseApi_FileEventsInterface)extendedPkgs[i];
            StringBuffer emptyBuffer = new StringBuffer();
      		if(!currEP.allowSaveFile(path, name, emptyBuffer)) 
			{
				if(emptyBuffer.length() != 0)
				{
					failReason.append(emptyBuffer.toString());
					failReason.append("\n");
				}
            	retVal = false;
			}
			else if (currEP.hasFileChanged())
			{
				if (currEP.saveFile(path, name, emptyBuffer) != 1)
				{
				    if(emptyBuffer.length() != 0)
					{
						failReason.append(emptyBuffer.toString());
						failReason.append("\n");
					}
		    		retVal = false;
				}
			}
		}

		if (!retVal && failReason.length() != 0)
		{
        	m_parentFrame.handleClientAppIfErr(
               	Command.getResourceString(this, m_resources, 
                    "IDS_LABEL_SAVEATLASOP", true), 
				failReason.toString(),
				atLocation);		 									
		}
		return retVal;
	}
	
	/**
	 * Check if close is allowed by the client app, ext. package, and GUI.
	 */
	private boolean checkClose(Point atLocation)
	{
		// A pending refresh must be confirmed by the user before closing
		if (!checkIfRefreshNeeded())
		{
			// A declined refresh prompt stops the close with no error dialog, before any client
			// app or extension is asked.
			return false;
		}
		
		boolean  retVal=true;
		StringBuffer failReason = new StringBuffer();
		
		// Query client app 
	    if(m_clientAppIf != null) 
		{   
			int clientResponse = m_clientAppIf.allowCloseMap();
			if(clientResponse != 0) 
			{
				failReason.append(m_clientAppIf.getErrorMsg(clientResponse));
				failReason.append("\n");
				retVal = false;
	        }
	    }

		BaseApi_InterfaceRegistryInterface ir = 
			BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
       	Object extendedPkgs[] =
            ir.getInterfaceProviders(BaseApi_FileEventsInterface.class.getName());
			
	    // Add checks of FileEvents interfaces from other packages here.
	   	for(int i = 0; i < extendedPkgs.length; ++i) 
		{
			BaseApi_FileEventsInterface currEP = 
				(BaseApi_FileEventsInterface)extendedPkgs[i];
            StringBuffer emptyBuffer = new StringBuffer();
       		if(!currEP.allowCloseFile(emptyBuffer)) 
			{
				if(emptyBuffer.length() != 0)
				{
					failReason.append(emptyBuffer);
					failReason.append("\n");
				}
            	retVal = false;
			}
		}

		if (!retVal && failReason.length() != 0)
		{
           	m_parentFrame.handleClientAppIfErr(
               Command.getResourceString(this, m_resources, 
                   "IDS_LABEL_CLOSEATLASOP", true), 
               failReason.toString(),
			   atLocation);		 									
		}
		return retVal;
	}
	
	/**
	 * Called at the end of an open.
	 */
	private void openComplete()
	{
		// Complete open for client app, extension, and FileEvents interfaces
		// if all preOps were successful.
		
		String name = m_parentFrame.getAtlas().getName();
	    String path = splitAtlasFilePath(m_parentFrame.getAtlas().getFilePath());
	    StringBuffer failReason = new StringBuffer();
        boolean bErrors = false;
        
		// The MRU list is only updated when a client app interface exists.
		if(m_clientAppIf != null) 
		{
			boolean isDemo = false;
			// was this a wizard (demo) doc
			m_clientAppIf.completedOpenMap(path, name, isDemo);
			// Add the opened map to the MRU list
			getRecentMapsHandler();
			if (m_optionsRecentMapsHandler != null)
				m_optionsRecentMapsHandler.addMapNamePair(m_parentFrame.getAtlas().getName(),
			    m_parentFrame.getAtlas().getFilePath());			
			updateRecentMapsHandler();
			DynamicMruListCommand mruCommand = (DynamicMruListCommand)m_parentFrame.getDynamicCommand("DYNAMICMRULISTCOMMAND");
			mruCommand.updateMruMenu();
 		}
		else
		{
			// Without a health client (-lite, a remote client), whose restart of the map's
			// monitoring sends the items' status to the views, the server is asked for it once
			// the views are open, as after a merge; an item whose monitoring restarts later
			// sends its status then.
			try
			{
				((InitMapItemMonitoringInterface)m_parentFrame.getServer().getServerCmdObj(
					InitMapItemMonitoringInterface.IMPL_NAME)).requestMonitoringStatusUpdate(null, null);
			}
			catch(ServerException e)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "Failed to request the map items' status", e);
				}
			}
		}
		
		BaseApi_InterfaceRegistryInterface ir = 
			BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
        Object extendedPkgs[] =
            ir.getInterfaceProviders(BaseApi_FileEventsInterface.class.getName());

        // Add complete() code of FileEvents interfaces from other packages here.
        for(int i = 0; i < extendedPkgs.length; ++i) 
		{
            BaseApi_FileEventsInterface currEP = 
				(BaseApi_FileEventsInterface)extendedPkgs[i];
            StringBuffer emptyBuffer = new StringBuffer();
            int errCode = currEP.openFile(path, name, emptyBuffer);
            // A result of 1 means the extension opened its file. Failures are reported only when
            // they come with text.
            if(errCode != 1)
            {
                if (emptyBuffer.length() != 0)
				{
					failReason.append(emptyBuffer);
					failReason.append("\n");
					bErrors = true;
				}
			}
        }
		if (bErrors)
		{
	        m_parentFrame.handleClientAppIfErr(
	            Command.getResourceString(this, m_resources,
	                "IDS_LABEL_OPENATLASOP", true),
	            failReason.toString(),
	            null /* unknown */);
		}
	}
	/**
	 * Called when a new database is created (no user interaction).
	 */
	private void createComplete()
	{
		// Complete new map for client app, extension, and FileEvents interfaces
		// if all preOps were successful.
		if(m_clientAppIf != null)
			m_clientAppIf.completedNewMap();
			
		BaseApi_InterfaceRegistryInterface ir = 
			BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
        Object extendedPkgs[] =
            ir.getInterfaceProviders(BaseApi_FileEventsInterface.class.getName());
		
        	// Add complete() code of FileEvents interfaces from other packages here.
        for(int i = 0; i < extendedPkgs.length; ++i) 
		{
            BaseApi_FileEventsInterface currEP = 
				(BaseApi_FileEventsInterface)extendedPkgs[i];
            currEP.newFile();
        }
	}

	/**
	 * Called when the atlas is closed and there is no more map loaded.
	 */
	private void closeComplete() {
		
		// Complete close for the client app interface.
	 	
		if(m_clientAppIf != null)
            m_clientAppIf.completedCloseMap();
        
		signalAtlasOpEnd();
	}

	/**
	 * Called upon successful file save, whether save as or resave.
	 */
	private void saveComplete(Atlas atlas) {
        
		// Complete save for the client app interface and update the MRU list.
		String name = atlas.getName();
		String path = splitAtlasFilePath(atlas.getFilePath());
	
		if( m_clientAppIf != null )
		{
	    	m_clientAppIf.completedSaveMap( path, name );
			// Same MRU update as openComplete, done only when a client app interface exists.
			getRecentMapsHandler();
			if (m_optionsRecentMapsHandler != null)
				m_optionsRecentMapsHandler.addMapNamePair(atlas.getName(), 
			    atlas.getFilePath());						
	        updateRecentMapsHandler();
			DynamicMruListCommand mruCommand = (DynamicMruListCommand) 
			        m_parentFrame.getDynamicCommand("DYNAMICMRULISTCOMMAND");
			mruCommand.updateMruMenu();
		}
	}
	
	/**
	 * Converts a full path into the path without the file name.
	 * Explicitly if a valid file path is given then the path to the file is
	 * passed back and if not a null is passed back.
	 *
	 * @param fullPath Full path to split
	 * @return The path without the file name, or null if an invalid path
	 */
	private String splitAtlasFilePath(String fullPath)
	{
		String retPath = null;	
		if (fullPath != null)
		{
			// Example: on Windows, "C:\maps\net.atl" gives "C:\maps". A null path, or one without
			// File.separatorChar, gives null.
			int lastSlashLoc = 
			fullPath.lastIndexOf(File.separatorChar);
			if (lastSlashLoc != -1)
			{
				retPath = fullPath.substring(0, lastSlashLoc);			
			}			
		}
		return retPath;
	}	

	/**
	 * Returns whether there is a currently running atlas command or not (check
	 * static running flag).
	 * 
	 * @return <tt>true</tt> if an atlas command is running, otherwise <tt>false</tt>
	 */
	protected static boolean isAtlasCommandRunning()
	{
	    // The flag is static, so it is shared by every atlas command instance.
	    synchronized (s_runningCommandLock)
	    {
	        return s_runningCommandLock.isAtlasCommandRunning();
	    }
	}
	
	private void signalAtlasOpEnd()
	{	
		signalAtlasOpEnd(true);
	}
	
	private void signalAtlasOpEnd(boolean bCallFrame)
	{   		
		if (bCallFrame)
			m_parentFrame.signalOpEnd();	
		
		// notifyAll wakes threads waiting on s_runningCommandLock for the running command to
		// finish.
		synchronized (s_runningCommandLock) 
		{
		    s_runningCommandLock.setAtlasCommandRunning(false);
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "Atlas command complete");
			}
		    s_runningCommandLock.notifyAll();
		}
	}	
	
    /**
     * Sets the running command flag to true, setting up for a command run. This
     * does *not* lock the command until it is run (you can call this method
     * and never do anything else - just be sure to clear the flag). Also signals
     * frame that the op is underway.
     *
     * The state change is signaled with an op start.
     *
     * @param resourceKey Resource string key describing this op
     * @param atlasName Name of atlas this op is applied to
     */
    private void signalAtlasOpStart(String resourceKey, String atlasName)
    {
        Object o[] = new Object[1];
        String opMsg = "";
		String finalMsg = "";

        
        if (atlasName != null)
            o[0] = atlasName;
		    
        opMsg = getResourceString(this, m_cmdResources, resourceKey, true);
        
        // Example: "Opening {0}" with atlas "net" becomes "Opening net". With no atlas name, the
        // resource text is used unformatted.
        if (o[0] != null) {			
	        MessageFormat mf = new MessageFormat(opMsg);
    	    finalMsg = mf.format(o); 
        } else {
			finalMsg = opMsg;
		}		
        
		m_parentFrame.signalOpStart(finalMsg);
		synchronized(s_runningCommandLock)
		{
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "Start of command: " + finalMsg);
			}
            // This only sets the flag; it does not wait if another atlas command is already
            // running.
            s_runningCommandLock.setAtlasCommandRunning(true);
		}
    }
	
    /**
     * Shows an open failure as a warning dialog. Codes 1002, 1003 and 1004 have their own
     * messages, and any other code gets the generic one. {0} in the message becomes the atlas file
     * path.
     */
    protected void processOpenAtlasError(int error)
    {
		String resMsg = "";
		
		// Get the text for the message	
		switch(error)
		{
    		case 1002:
        		resMsg = SISystemInfo.getSystemInfo().formatAppName(
        		    0, 
        		    Command.getResourceString(this, m_cmdResources, 
        		        "IDS_LABEL_ALTASOPEN_NODE_LIMIT_ERR", true));
		    break;
			case DatabaseControlResultCode.OPEN_DB_OLD_MAP_ERROR:
        		resMsg = SISystemInfo.getSystemInfo().formatAppName(
        		    0,
            		Command.getResourceString(this, m_cmdResources,
            		"IDS_LABEL_ALTASOPEN_VERSION_ERR", true));
    		break;
    		case DatabaseControlResultCode.OPEN_DB_FILE_IO_ERROR:
        		resMsg = SISystemInfo.getSystemInfo().formatAppName(
        		    0,
            		Command.getResourceString(this, m_cmdResources,
            		"IDS_LABEL_ALTASOPEN_FILE_ERR", true));
    		break;
    		default:
        		resMsg = getResourceString(this, m_cmdResources,
        		    "IDS_LABEL_ALTASOPEN_UNKNOWN_ERR", true);
    		break;				
		}
		Object o[] = new Object[1];
		o[0] = m_parentFrame.getAtlas().getFilePath();
		MessageFormat mf = new MessageFormat(resMsg);
    	final String finalMsg = mf.format(o); 	

		// Beeps at once; the dialog itself is posted to the Swing event thread.
		App.GetInstance().beep();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				OptionPane.showMessageDialog(
				    m_parentFrame, 
				    finalMsg, 
				    JOptionPane.WARNING_MESSAGE);
			}
		});
    }
		
	/**
	 * Allows the BTFrame to activate and deactivate this command. If the
	 * command is being deactivated, it is immediately disabled (it can be
	 * reenabled at any time). If it is being activated, the command's enabled
	 * status should not be changed, merely the state member. 
	 *
	 * @param b Whether the menu item is active or not
	 */
	public void setActive(boolean b)
	{
		// Deactivating disables the command at once. Activating only records the state and leaves
		// the enabled status as it is.
		m_bIsActive = b;
		if (!b)
			setEnabled(false);
	}
	
	/*
	* Does the AtlasCommand have state set that allows it to be enabled?
	*/
	public boolean isActive()
	{
		return m_bIsActive;
	}
	
	/*
	* Gets the prefs file map filenames
	*/
	private void getRecentMapsHandler()
	{
		// Fetched from the server once and then cached by this command. The wait is released by
		// processOptionsEvent, and if the request fails the field stays null.
		if(m_optionsRecentMapsHandler == null)
		{
		    ServerSession server = m_parentFrame.getServer();
			try
			{
				synchronized (m_recentMapsLock)
				{
					OptionsInterface oi = (OptionsInterface) 
			    	server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
					oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsRecentMapsHandler", this);		
					m_recentMapsLock.wait();
				}
			}
			catch (Exception e)
			{
			    if(s_logger.isEnabledFor(Level.ERROR))
				{
			        s_logger.log(Level.ERROR,"AtlasCommand.getRecentMapNameHandler", e );
				}	
				return;
			}
		}
	}
	
	/*
	* Updates the properties file with a new map addition to the MRU list
	*/
	private void updateRecentMapsHandler()
	{
		// Sends the cached list, including any pair just added, back to the server. Does nothing
		// if the list was never fetched.
		if(m_optionsRecentMapsHandler != null)
		{
		    ServerSession server = m_parentFrame.getServer();
			try
			{
		    	OptionsInterface oi = (OptionsInterface) 
		    	server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				oi.setOptions(m_optionsRecentMapsHandler, this);				 
			}
			catch (Exception e)
			{
			    if(s_logger.isEnabledFor(Level.ERROR))
				{
			        s_logger.log(Level.ERROR,
			            "AtlasCommand.updateRecentMapsHandler:  Unable to update properties recent map details.", e );
				}			 
			}
		}
	}		

    	
	/*
	* If a refresh is pending, ask the user to confirm before continuing.
	* Returns false if the user declines.
	*/
	private boolean checkIfRefreshNeeded()
	{
		Command refreshCommand = m_parentFrame.getCommand("REFRESHCOMMAND");
		if (refreshCommand != null)
		{
	    	if (refreshCommand.isEnabled())
	    	{
				String messageText = "";
				try {		
					// A missing resource leaves the prompt text empty, but the dialog is still
					// shown.
					messageText = m_cmdResources.getString("IDS_LABEL_REFRESH_NEEDED");				
				}
	    		catch(MissingResourceException mre) 	{}
				
			    int result = OptionPane.showConfirmDialog( m_parentFrame, messageText, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		    	// Only Yes continues; No or closing the dialog stops the caller.
		    	if (result == JOptionPane.YES_OPTION)
				{
					return true;
				}
	    		else 
				{
					return false;
				}	
	    	}
		}	
		// No refresh command, or a disabled one, means no refresh is pending.
		return true;
	}	  
}
