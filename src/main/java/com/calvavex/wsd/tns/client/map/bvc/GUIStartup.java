/*
 * Runs the startup sequence of the map client: it fetches evaluation-package state and the user's
 * general and security options from the server, then shows or skips the password, register,
 * promotional and welcome dialogs, or opens a map named at launch. Each server request passes this
 * object as the event handler. The calling thread then waits on this object's monitor until the
 * synchronized handleServerEvent stores the answer in a field and calls notifyAll. The dialog
 * checks read those fields, so the fetches must come first. Subclasses supply three of the display
 * conditions.
 */
package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.commands.AboutCommand;
import com.calvavex.wsd.tns.client.commands.LiveUpdateCommand;
import com.calvavex.wsd.tns.client.commands.WelcomeCommand;
import com.calvavex.wsd.tns.client.commands.map.OpenAtlasCommand;
import com.calvavex.wsd.tns.client.dialogs.apinfo.APInfoDlg;
import com.calvavex.wsd.tns.client.dialogs.password.PasswordDlg;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsSecurityHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.io.File;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class GUIStartup
    implements ServerEventHandler
{
    /**
     * Log entries are filed under BVCFactory's class name, so that logger's settings control these
     * messages.
     */
    static private Logger s_logger = Logger.getLogger (
        BVCFactory.class.getName () );

    protected BVCFrame         m_parentFrame;

    protected BVCFactory       m_factory;

    protected ServerSession    m_server;
    
    /**
     * IDs of evaluation packages whose day count is out of range; handleServerEvent replaces the
     * whole Vector on each TimeBombEvent.
     */
    private Vector m_expiredPackages = new Vector ();

    private String[] m_packageIDs;
    
    /**
     * Null until general options arrive through handleServerEvent; showApPromotionalDialog writes
     * the preference back only when this is set.
     */
    protected OptionsGeneralHandler m_ogh = null;
    
    /**
     * Package ID that marks the advanced package in a TimeBombEvent's package list.
     */
    private static String ADVANCED_PACKAGE_ID  = "ADV";
    
    /**
     * Null means security options never arrived, which isPasswordDialogDisplayed treats as
     * requiring a password.
     */
    protected OptionsSecurityHandler m_osh = null;

    /**
     * Set only to true, and only when the base package ID is among the expired packages; nothing
     * shown here clears it.
     */
    private boolean m_bBaseExpired;
    
    /**
     * Recomputed from scratch on every TimeBombEvent.
     */
    private boolean m_advancedPackageInstalled;

    public GUIStartup (
        BVCFactory factory,
        BVCFrame parentFrame)
    {
        super ();
        m_factory = factory;
        m_parentFrame = parentFrame;
        // The session is fetched once here, and every later server command lookup goes through it.
        m_server = m_parentFrame.getServer ();
    }

    /**
     * Order matters: package info and options are fetched first because every check below reads
     * the fields they fill. The password and register dialogs are shown even when the base package
     * has expired.
     */
    protected void showDialogs ()
    {
        boolean bInvokeWelcome = true;
        App appObj = App.GetInstance ();
        String initialMapName = appObj.getInitialMapName ();

        // Get Extended Packaging Information
        this.getExtendedPackageInformation ();

        // Get User's Options
        this.getUserOptions ();

        // Check to see if the password dialog should be displayed
        if ( this.isPasswordDialogDisplayed () )
        {
            this.showPasswordDialog ();
        }

        // Check to see if the register now dialog should be displayed
        if ( this.isRegisterNowDialogDisplayed () )
        {
            this.showRegisterNowDialog ();
        }
        
        // The remaining dialogs are skipped once the base package has expired
        if ( !this.isBaseExpired () )
        {
            if ( this.isAdvancedPackageDialogDisplayed ()
                && !this.isAdvancedPackageInstalled () )
            {
                // Accepting the promotion suppresses the welcome dialog; declining leaves it on.
                bInvokeWelcome = !this.showApPromotionalDialog ();
            }
    
            // A map named at launch suppresses the welcome dialog whatever the promotion's
            // outcome.
            if ( initialMapName != null )
            {
                bInvokeWelcome = false;
                this.openCommandLineArgFile (initialMapName);
            }
    
            if ( bInvokeWelcome )
            {
                // Show Welcome Dialog if appropriate
                if ( this.isWelcomeDialogDisplayed () )
                {
                    this.showWelcomeDialog ();
                }
            }
        }
    }

    /**
     * Only the last path separator and the last dot count. For example, "C:\maps\city.atl" gives
     * "city", and "a.b.atl" gives "a.b". The full original path is still passed along.
     */
    protected void openCommandLineArgFile (String initialMapName)
    {
        OpenAtlasCommand openCmd = new OpenAtlasCommand (
            m_factory, m_parentFrame);

        // Strip any directory and extension to get the atlas name
        String atlasName = initialMapName;
        // Only the platform's File.separatorChar is searched, so on Windows a path written with
        // forward slashes keeps its directory part.
        int slashLoc = atlasName.lastIndexOf ( File.separatorChar );
        if ( slashLoc != -1 )
        {
            atlasName = atlasName.substring ( slashLoc + 1 );
        }
        // The dot is searched after the directory is stripped, so "v1.2/city" on a '/' platform
        // gives "city". A name without a dot is kept whole, and "city." gives "city".
        int extLoc = atlasName.lastIndexOf ( "." );
        if ( extLoc != -1 )
        {
            atlasName = atlasName.substring ( 0, extLoc );
        }

        openCmd.openAtlas ( atlasName, initialMapName );
    }
    
    //------------------------------------------------------------------//
    private void getUserOptions ()
    //---------------------------//
    {
        // The monitor must be held to call wait. Because handleServerEvent is also synchronized,
        // it can store a result only while this thread is inside wait, which releases the monitor.
        synchronized ( this )
        {
            try
            {
                // Get General Options Handler...
                OptionsInterface osc = (OptionsInterface)
                    m_server.getServerCmdObj(
                            OptionsSrvCommand.class.getName ());
    
                osc.getOptions (
                    OptionsGeneralHandler.class.getName (), this );
                // Blocks until handleServerEvent stores the general options and calls notifyAll.
                wait ();
    
                // Get Security Options Handler...
                osc = (OptionsInterface)
                    m_server.getServerCmdObj(
                        OptionsSrvCommand.class.getName ());
    
                // The same request pattern as above, now for the security options handler.
                osc.getOptions (
                    OptionsSecurityHandler.class.getName (), this );
                wait ();
            }
            catch ( ServerException e )
            {
                // On a server error or an interrupt, any remaining request is skipped and the
                // handler fields keep their old values, null if never received.
                if (s_logger.isEnabledFor (Level.ERROR))
                    s_logger.log (
                        Level.ERROR, "Default_GUIStartup "
                            + "(Remote Exception): getOptions", e);
            }
            catch ( InterruptedException e )
            {
                if (s_logger.isEnabledFor (Level.ERROR))
                    s_logger.log (
                        Level.ERROR, "Default_GUIStartup "
                            + "(Interrupted Exception): getOptions", e);
            }
        }
    }
    //--------------------------------------------//

    //----------------------------------------------------------//
    protected void getExtendedPackageInformation ()
    //------------------------------------------//
    {
        // Same wait/notify pattern as getUserOptions: the request names this object as handler,
        // then the thread waits for the TimeBombEvent.
        synchronized ( this )
        {
            try
            {
                TimeBombInterface tbi = (TimeBombInterface)
                    m_server.getServerCmdObj (
                        "com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand" );
    
                tbi.getTimeBombInfo ( this );
                // Returns once handleServerEvent has filled m_expiredPackages and
                // m_advancedPackageInstalled.
                wait ();
            }
            catch ( ServerException e )
            {
                if (s_logger.isEnabledFor (Level.ERROR))
                    s_logger.log (
                        Level.ERROR, "Default_GUIStartup "
                            + "(Remote Exception): TimebombInfo.", e);
            }
            catch ( InterruptedException e )
            {
                if (s_logger.isEnabledFor (Level.ERROR))
                    s_logger.log (
                        Level.ERROR, "Default_GUIStartup "
                            + "(Interrupted Exception): TimebombInfo.", e);
            }
        }

        // Runs after the monitor is released. If the request failed, the Vector is still the
        // initial empty one or a previous event's, and the loop acts on that.
        if ( m_expiredPackages.size () > 0 )
        {
            for ( int i = 0; i < m_expiredPackages.size (); i++ )
            {
                String currID = (String)m_expiredPackages.elementAt ( i );
                // Base expiry disables the frame's commands and sets the flag that makes
                // showDialogs skip the promotion, the launch file and the welcome dialog.
                if ( currID.equals ( TimeBombInterface.BASE_PACKAGE_ID ) )
                {
                    m_parentFrame.timeBombDeactivateCommands ();
                    m_bBaseExpired = true;
                }
                else
                {
                    // Each other expired package is reported separately. A failure is logged and
                    // the loop goes on with the next ID.
                    try
                    {
                        TimeBombInterface tbi = (TimeBombInterface)
                            m_server.getServerCmdObj (
                                "com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand" );

                        tbi.notifyExpired ( currID );
                    }
                    catch ( Exception e )
                    {
                        if (s_logger.isEnabledFor (Level.ERROR))
                            s_logger.log (
                                Level.ERROR, "Default_GUIStartup "
                                    + "(Remote Exception): notifyExpired.",
                                    e);
                    }
                }
            }
        }
    }
    //---------------------------------------------------//
    protected boolean isAdvancedPackageInstalled ()
    //---------------------------------------------//
    {
        return m_advancedPackageInstalled;
    }
    //---------------------------------------------//

    //----------------------------------------------//
    protected boolean isBaseExpired ()
    //--------------------------------//
    {
        return m_bBaseExpired;
    }

    /**
     * This reads m_osh, so getUserOptions must have run first. Both the inventory feature and the
     * security options must ask for a password; security options that never arrived count as asking.
     */
    protected boolean isPasswordDialogDisplayed ()
    //----------------------------------------//
    {
        BaseApi_FeatureInventoryInterface fi = BaseApi_FeatureInventoryFactory.getInventory ();
        BaseApi_FeatureInterface feature = fi.getFeature ( 10 );

        if ( feature.isEnabled () )
        {
            if ( m_osh == null || m_osh.m_passwordRequired )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * isAdvancedPackageDialogDisplayed only triggers the promotion when isAdvancedPackageInstalled
     * is false.
     */
    abstract protected boolean isAdvancedPackageDialogDisplayed ();
    abstract protected boolean isWelcomeDialogDisplayed ();
    abstract protected boolean isRegisterNowDialogDisplayed ();

    protected void showPasswordDialog ()
    //-------------------------------//
    {
        PasswordDlg dlg = new PasswordDlg (
            m_parentFrame, m_parentFrame.getServer () );

        dlg.show ();
    }

    protected void showWelcomeDialog ()
    //-----------------------------//
    {
        WelcomeCommand welcomeCmd = new WelcomeCommand (
            m_factory, m_parentFrame);

        welcomeCmd.execute (null);
    }

    protected void showRegisterNowDialog ()
    //----------------------------------//
    {
        AboutCommand aboutCmd = new AboutCommand (
            m_factory, m_parentFrame);

        aboutCmd.setType ( 0 );
        // Uses blockingExecute, whereas the welcome dialog is started with execute.
        aboutCmd.blockingExecute (null);
    }

    /**
     * Returns true only when the dialog result is 1, after a live update has been started. The
     * preference is saved whatever the result.
     */
    protected boolean showApPromotionalDialog ()
    //------------------------------------------//
    {
        APInfoDlg apInfo = new APInfoDlg (
            m_parentFrame, m_parentFrame);

        // Modal is set before show, so show returns only after the dialog closes, and the checkbox
        // and result read below are final.
        apInfo.setModal (true);
        apInfo.setResizable (false);

        apInfo.show ();

        //save preference
        OptionsInterface osc = (OptionsInterface)
            m_server.
                getServerCmdObj (
                    OptionsSrvCommand.class.getName ());

        try
        {
            if ( m_ogh != null )
            {
                // The saved flag is the negation of the m_showAgain checkbox state.
                m_ogh.m_showAPInfo =
                    !apInfo.m_showAgain.isSelected ();

                // Passing this as handler means a reply OptionsEvent would replace m_ogh in
                // handleServerEvent. A ServerException here is swallowed, so a failed save goes
                // unreported.
                osc.setOptions (m_ogh, this);
            }
        }
        catch (ServerException e)
        {
        }
        
        if ( apInfo.m_result == 1 )
        {
            // The user accepted: run a live update
            LiveUpdateCommand liveUpdate = new LiveUpdateCommand (
                m_factory,  m_parentFrame);

            liveUpdate.execute ( null );
        }

        return apInfo.m_result == 1;
    }
    //-------------------------------------------------------/

    /*------------------------------------------------------------*/
    public synchronized void handleServerEvent (ServerEvent e)
    /*--------------------------------------------------------*/
    {
        // Each branch that stores a result ends with notifyAll, which wakes the startup thread
        // waiting on this monitor.
        if ( e instanceof TimeBombEvent )
        {
            TimeBombEvent tbe = (TimeBombEvent)e;

            // A fresh Vector keeps IDs from an earlier event from accumulating.
            m_expiredPackages = new Vector ();
            m_packageIDs = tbe.getPackageIDs ();
            m_advancedPackageInstalled = false;
            
            for ( int i = 0; i < m_packageIDs.length; i++ )
            {
                String currID = m_packageIDs[i];

                if ( tbe.isEvalVersion (currID) )
                {
                    int now = tbe.getCurrentDays ( currID );
                    int max = tbe.getEvalDays ( currID );

                    // Example: with 30 eval days, a current day of 31 expires, 0 expires because
                    // it is below 1, and 1 through 30 do not. Packages not in evaluation are never
                    // added.
                    if ( (now > max ) || ( now < 1) )
                    {
                        m_expiredPackages.addElement ( currID );
                    }
                }
                
                // Set regardless of evaluation status, so an expired evaluation advanced package
                // still counts as installed.
                if ( currID.equals ( ADVANCED_PACKAGE_ID ) )
                {
                    m_advancedPackageInstalled = true;
                }
            }

            notifyAll ();
        }
        
        else if ( e instanceof OptionsEvent )
        {
            OptionsEvent oe = (OptionsEvent)e;
            // Other handler types, and other event types, cause no notifyAll, so a thread waiting
            // for options keeps waiting.
            if ( oe.m_oh instanceof OptionsGeneralHandler )
            {
                m_ogh = (OptionsGeneralHandler)oe.m_oh;
                notifyAll ();
            }
            else if ( oe.m_oh instanceof OptionsSecurityHandler )
            {
                m_osh = (OptionsSecurityHandler)oe.m_oh;
                notifyAll ();
            }
        }
        
    }
    /*-----------------------------------------*/

}
