/*
 * Opens an atlas on a background command thread: threadCallback suspends the scheduler, checks the
 * open-map lockout, runs performOpen, then resumes the scheduler. performOpen gets a file either
 * from a chooser dialog or from the name and path given to the constructor. It then offers to save
 * and closes any atlas already open, and opens the chosen one. The close step hands off through
 * the inherited m_closeAtlasLock monitor, so the open waits for a notify from whatever completes
 * the close. After opening, it records the matching log file if one exists and asks the server for
 * environment options, with this command as the receiver.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.client.commands.ResumeSchedulerCommand;
import com.calvavex.wsd.tns.client.commands.SuspendSchedulerCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.FileChooserDialog;

import java.awt.Point;
import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OpenAtlasCommand extends AtlasCommand implements ClientCommandCallbackIf
{
    private static Logger s_logger = Logger.getLogger( OpenAtlasCommand.class.getName());
 
//
// instance data
//
    // save the existing name and path on constructor
    private String  m_existingName = null;
    private String  m_existingPath = null; // include filename here.

    /**
     * Both constructors here set this true. When it is false, performOpen skips the chooser, the
     * save prompt and the close, and calls openAtlas with the empty initial name and path.
     */
    protected boolean m_useStdChooser;
    protected File    m_path;
    /**
     * Set by setStartingPath. While it is false, performOpen replaces m_path with the map files
     * directory from the general options.
     */
    boolean     m_pathSet = false;

    /**
     * threadCallback passes this to performOpen. When it is null, performOpen substitutes a point
     * offset from the frame.
     */
    protected Point m_atLocation = null;

//
// constructor
//

    public OpenAtlasCommand( BVCFactory factory, BVCFrame parentFrame)
    {
        // Both constructors turn off automatic cursor setting and enable the standard chooser.
        super( factory, parentFrame, CONNECTED_SERVER_COMMAND);
        setAutoSetCursor( false);

        m_useStdChooser = true;
    }

    /**
     * With a non-null name, performOpen skips the chooser and opens this map. isUsingExistingMap
     * reports true only when the path is also non-null.
     */
    public OpenAtlasCommand( BVCFactory factory, BVCFrame parentFrame, String existingName, String existingPath)
    {
        super( factory, parentFrame, CONNECTED_SERVER_COMMAND);
        setAutoSetCursor( false);

        m_useStdChooser = true;

        m_existingName = existingName;
        m_existingPath = existingPath;
    }

    /**
     * Overrides the directory the chooser starts in. It must be called before execute to take
     * effect.
     */
    public void setStartingPath( File path)
    {
        m_path = path;
        m_pathSet = true;
    }

    public boolean isUsingExistingMap()
    {
        if ( (m_existingName != null) && (m_existingPath != null) )
            return true;

        return false;
    }

//
// overridden methods
//
    public void execute(Point atLocation)
    {
        // The location argument is unused. The command is handed to the client command queue so
        // that threadCallback does the work instead of the caller.
        callbackInThread(getClientCmdQ(), this);
    }

    public void threadCallback()
    {
        // Quit if another is running.
        // is it really neccessary anymore??
        if (AtlasCommand.isAtlasCommandRunning()) {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "An AtlasCommand is already running - ignore OpenAtlasCommand");

            return;
        }

        // The scheduler stays suspended for the whole open and is resumed at the end, whether or
        // not the open was locked out.
        ClientCommand suspendCmd = new SuspendSchedulerCommand(m_factory, m_parentFrame);
        suspendCmd.execute(null);

        boolean isLockedOut = checkForCommandLockout(BaseApi_CommandLockoutInterface.COMMAND_OPEN_MAP);
        if (!isLockedOut)
        {

            // When an atlas is already open, performOpen is told to offer to save and then close
            // it first.
            if ( m_parentFrame.isAtlasOpen())
                performOpen(m_atLocation, true);
            else
                performOpen(m_atLocation, false);
        }

        ClientCommand resumeCmd = new ResumeSchedulerCommand(m_factory, m_parentFrame);
        resumeCmd.execute(null);
    }

//
// internal methods
//
    private void performOpen( Point atLocation, boolean bCloseCurrentMap )
    {
        boolean bContinueOpen = true;

        // Inherited one-shot flag: when set, it cancels this open and is cleared, so the next open
        // proceeds.
        if (m_bSkipOpenNew)
        {
            m_bSkipOpenNew = false;
            return;
        }

        OptionsGeneralHandler ohObj = m_factory.getGeneralOptionsInfo();

        // Default position, 100 right and 100 down of the frame: a frame at (200, 150) gives (300,
        // 250).
        if (atLocation == null)
        {
            atLocation = m_parentFrame.getLocation();
            atLocation.x += 100;
            atLocation.y += 100;
        }

        String openAtlasName = "";
        String openAtlasPath = "";

        if (m_useStdChooser)
        {
            //
            // prompt
            //

            if (!m_pathSet)
            {
                // If the configured map directory is not a directory, a warning is logged but the
                // chooser still opens with it.
                String s = ohObj.m_mapFilesDir;
                m_path = new File(s);
                if (!m_path.isDirectory()) {
                    if (s_logger.isEnabledFor(Level.WARN))
                        s_logger.log(Level.WARN, "Map file directory is not a directory.");
                }
            }

            if (bContinueOpen)
            {
                // create the dialog
                if (m_existingName == null)
                {
                    // The filter resource text is passed whole as the filter and, without its
                    // first two characters, as the extension argument.
                    FileChooserDialog openAtlasDBDlg =
                        new FileChooserDialog(m_parentFrame,
                            Command.getResourceString(this, m_cmdResources, "IDS_LABEL_OPENATLAS_TITLE", true), 0,
                            m_path.getPath(), Command.getResourceString(this, m_cmdResources, "IDS_LABEL_ATLAS_FILTER", true),
                            Command.getResourceString(this, m_cmdResources, "IDS_LABEL_ATLAS_FILTER", true).substring(2));

                    // If the dialog yields a null name, the rest of performOpen opens nothing and
                    // leaves the current atlas open.
                    openAtlasPath = openAtlasDBDlg.getFilePathAndName();
                    openAtlasName = openAtlasDBDlg.getFileWithoutExtension();

                }
                else
                {
                    openAtlasName = m_existingName;
                    openAtlasPath = m_existingPath;
                }

                //
                // Handle closing the currently open map
                //
                //  -first prompt to save current map if changed.
                //  -close the map if needed.
                //
                if (bCloseCurrentMap)
                {
                    // A false result from promptSaveCurrentAtlas, like a null name, stops the open
                    // and leaves the current atlas untouched.
                    if (openAtlasName != null)
                    {
                        //
                        // Prompt to save map if changed
                        //   this assumes openAtlasName is valid
                        //
                        bContinueOpen = promptSaveCurrentAtlas(openAtlasName, openAtlasPath, atLocation);
                    }
                    else
                        bContinueOpen = false;

                    //
                    // close map if changes saved (or user elected not to save)
                    //
                    if (bContinueOpen && (openAtlasName != null) && bCloseCurrentMap)
                    {
                        // closeAtlas is called while the lock is held, and wait releases the lock,
                        // so the notify for the finished close cannot arrive before the wait. The
                        // open resumes after that notify, or after an interrupt, which is ignored.
                        synchronized (m_closeAtlasLock)
                        {
                            closeAtlas();

                            // Wait for the notification that the close has been carried out
                            // before the open proceeds.
                            try
                            {
                                m_closeAtlasLock.wait();
                            }
                            catch (InterruptedException iex)
                            {
                            }
                        }
                    }
                }
            }
        }

        if (openAtlasName != null && bContinueOpen)
        {
            openAtlas(openAtlasName, openAtlasPath);

            // find the disco log file
            String report = openAtlasPath.substring(0, openAtlasPath.lastIndexOf(".")+1);
            report = report + "log";
            File f = new File(report);
            if (f.exists())
                m_discoLog = report;
            else
                m_discoLog = null;
            // Marks that m_discoLog was refreshed for this open, even when it was set to null.
            m_setDiscoLog = true;

            ServerSession server = m_parentFrame.getServer();
            try
            {
                // Looks up the options server command by class name and requests the environment
                // options, with this command as the receiver. Any failure, whether remote or a bad
                // cast, is only logged, and the atlas stays open.
                OptionsInterface oi = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
            }
            catch (Exception e2)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "OpenAtlasCommand.execute (Remote Exception): Unable to get option handler.", e2);
            }
        }
    }
}
