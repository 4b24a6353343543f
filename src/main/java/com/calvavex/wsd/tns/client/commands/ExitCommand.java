package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.baseapipublic.shutdown.BaseApi_ShutdownInterface;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryFactory;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface;
import com.calvavex.wsd.tns.client.commands.map.CloseAtlasCommand;
import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsWindowHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.controller.CRContextInfo;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.controller.ClientAppInterface;
import com.calvavex.wsd.tns.shelf.winutils.NativeWinUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is used by <code>BVCFrame</code> to exit the application.  It
 * cooperates with the <code>BaseApi_ShutdownInterface</code> object to help perform
 * the exit operation.
 */
public class ExitCommand extends ClientCommand
   implements ClientCommandCallbackIf, ServerEventHandler
{
   // Use a provider to log information regarding this class
   private static Logger s_logger = Logger.getLogger( ExitCommand.class.getName() );
   /**
    * Receiver used to close all frames and to build the atlas close command during exit.
    */
   protected BVCFactory cmdReceiver;
   protected BVCFrame sourceFrame;
   protected ClientAppInterface m_clientAppIf = null;
   protected ResourceHandler m_resources = ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/client/map/bvc/BTGUI" );
   protected Point m_atLocation = null;
   /**
    * When true, a launcher process is started before the providers shut down, so the console comes
    * back up after this one quits.
    */
   private boolean m_restart;

   /**
    * Constructor.
    * <br>param BVCFactory receiver - command receiver object.
    * <br>param BVCFrame source - source GUI frame.
    */
   public ExitCommand( BVCFactory receiver, BVCFrame source )
   {
      // A plain exit never restarts.
      this( receiver, source, false );
   }

   public ExitCommand( BVCFactory receiver, BVCFrame source, boolean restart )
   {
      super( receiver, source, APPLICATION_COMMAND );
      cmdReceiver = receiver;
      sourceFrame = source;
      m_restart = restart;
      // Taken once at construction and may be null; a null interface skips the map close check in
      // threadCallback.
      m_clientAppIf = App.GetInstance().getClientAppIf();
   }

   /**
    * Executes the exit operation for client windows.
    * <br>param Point atLocation - location for popup dialog
    */
   public void execute( Point atLocation )
   {
      m_atLocation = atLocation;
      // The location is stored for later dialogs. The work runs on the client command queue
      // thread, because it blocks on the server callback and on the atlas close.
      callbackInThread( getClientCmdQ(), this );
   }

   /**
    * Order: suspend the scheduler, collect vetoes, save settings and options, close the atlas,
    * shut down providers, close frames, quit. Every path that does not reach quit resumes the
    * scheduler.
    */
   public void threadCallback()
   {
      boolean exitOk = true;
      boolean continueWithExit = true;
      StringBuffer failReason = new StringBuffer();
      BaseApi_ShutdownInterface currEP;
      BaseApi_InterfaceRegistryInterface registry = BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
      // The same provider array is used both for the veto pass and for the shutdown pass.
      Object [] extendedPkgs = registry.getInterfaceProviders(BaseApi_ShutdownInterface.class.getName());
      String atlasPath = null;

      // suspend the server load scheduler while shutting down
      ClientCommand suspendCmd = new SuspendSchedulerCommand( m_factory, m_parentFrame );
      // Suspended before any veto is asked for, so both abort paths below must resume it.
      suspendCmd.execute( null );

      // check if we're ready to close an atlas, first
      if ( sourceFrame.isAtlasOpen() && m_clientAppIf != null )
      {
         // Any nonzero response refuses the exit; its message is added to the reasons shown to the
         // user.
         int clientResponse = m_clientAppIf.allowCloseMap();
         if ( clientResponse != 0 )
         {
            failReason.append( m_clientAppIf.getErrorMsg( clientResponse ) );
            failReason.append( "\n" );
            exitOk = false;
         }
      }
      // give all of the registered providers a chance to veto the shutdown
      for ( int i = 0; i < extendedPkgs.length; i++ )
      {
         currEP = (BaseApi_ShutdownInterface)extendedPkgs[i];
         StringBuffer emptyBuffer = new StringBuffer();
         if ( !currEP.allowShutdown( emptyBuffer ) )
         {
            if ( emptyBuffer.length() != 0 )
            {
               failReason.append(emptyBuffer);
               failReason.append("\n");
            }
            exitOk = false;
         }
      }

      if ( exitOk )
      {
         OptionsWindowHandler optionsHandler = new OptionsWindowHandler();
         // store sticky properties
         ApplicationGuiStickySettings.getSystemSettings().saveProperties();

         // Get Main Window Dimensions and Location if not iconified.
         if (!sourceFrame.getIsIconified())
         {
            Dimension d = sourceFrame.getSize();
            Point p = sourceFrame.getLocation();
            // Size and position are set only when the frame is not iconified; otherwise the
            // handler keeps its own values.
            optionsHandler.m_sizex = d.width;
            optionsHandler.m_sizey = d.height;
            optionsHandler.m_posx = p.x;
            optionsHandler.m_posy = p.y;
         }
         optionsHandler.m_ismax = false;

         // Get showToolbar option.
         Command toggleToolbar  = sourceFrame.getCommand("SHOWTOOLBARCOMMAND");
         if (toggleToolbar != null)
         {
            boolean bToggle = toggleToolbar.getIsToggleOn();
            if (bToggle)
                optionsHandler.m_showToolbar = true;
            else
                optionsHandler.m_showToolbar = false;
         }
         else if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR,  "Can't get ToggleEndStations command.");

         // Selection viewTree
         Vector dimList = sourceFrame.getLatestViewDims();
         if (dimList != null)
         {
            // Only the first dimension is used; a non-null list is expected to hold at least one
            // element.
            Dimension treeDims = (Dimension)dimList.elementAt(0);
            optionsHandler.m_treeWidth = treeDims.width;
         }

         // set options and wait for the server's callback
         ServerSession server = sourceFrame.getServer();
         try
         {
            // The server call and the wait happen under the same lock. handleServerEvent cannot
            // notify until wait has released the lock, so a callback on another thread cannot be
            // lost. The wait has no timeout.
            synchronized (this)
            {
               OptionsInterface optionsIf = ( OptionsInterface )server.getServerCmdObj( "com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand" );
               optionsIf.setOptionsConfirmed( optionsHandler, this );
               wait();
            }
         }
         catch (ServerException e)
         {
            if (s_logger.isEnabledFor(Level.ERROR))
               s_logger.log(Level.ERROR,  "ExitCommand.init (Remote Exception): Unable to set properties on server.", e);
         }
         catch (InterruptedException e)
         {
            if (s_logger.isEnabledFor(Level.ERROR))
               s_logger.log(Level.ERROR,  "ExitCommand.init (Interrupted Exception): Unable to set properties on server.", e);
         }


         // If the atlas is open, then we close it as well so the client will prompt for unsaved changes.
         if ( sourceFrame.isAtlasOpen() )
         {
            // The path is recorded before closing so that a restart can reopen the same atlas.
            atlasPath = sourceFrame.getAtlas().getFilePath();
            CloseAtlasCommand closeCommand = new CloseAtlasCommand( cmdReceiver, sourceFrame );
            closeCommand.executeBlockingExit( m_atLocation );
            // If the close fails, the exit is abandoned and the scheduler resumes below.
            continueWithExit = !closeCommand.closeFailed();
         }

         if ( continueWithExit )
         {
            App app = App.GetInstance();

            // find out if there's an atlas left after closing
            if ( sourceFrame.isAtlasOpen() )
            {
               // An atlas still open after the close replaces the recorded path, but only when it
               // has a path.
               String newerAtlasPath = sourceFrame.getAtlas().getFilePath();
               if ( newerAtlasPath != null )
                  atlasPath = newerAtlasPath;
            }

            if ( m_restart )  // kick off an instance of the launcher to restart the console
               startLauncher( app.getBaseDirectory(), atlasPath );

            // We're definitely goin' down!
            failReason = new StringBuffer();
            boolean bErrors = false;
            for ( int i = 0; i < extendedPkgs.length; i++ )
            {
               currEP = (BaseApi_ShutdownInterface)extendedPkgs[i];
               StringBuffer emptyBuffer = new StringBuffer();
               // Shutdown messages do not stop the exit; they are gathered and shown once before
               // the frames close.
               currEP.shutdown(emptyBuffer);
               if ( emptyBuffer.length() != 0 )
               {
                  failReason.append(emptyBuffer);
                  failReason.append("\n");
                  bErrors = true;
               }
            }

            // alert user in case of shutdown problems
            if ( bErrors )
            {
               sourceFrame.repaint();   // clean the GUI screen a little
               if ( failReason.length() != 0 )
                  sourceFrame.handleClientAppIfErr( Command.getResourceString( this, m_resources, "IDS_LABEL_EXITAPPOP", true ),
                     failReason.toString(), m_atLocation );
            }

            // Frames close before the controller shuts down and the application quits.
            cmdReceiver.closeAllFrames();

            // get application to quit; the local controller runs only without -server. A remote
            // server goes on for its other clients, so the scheduler suspended above is resumed,
            // on this thread, as the queue runs no later command before the quit.
            if ( !app.remoteClientOpEnabled() )
               CRController.getController().shutdown( new CRContextInfo( "fake", 1 ) );
            else
               new ResumeSchedulerCommand( m_factory, m_parentFrame ).threadCallback();
            app.quit();
            // Return so the scheduler is not resumed again on the way out.
            return;
         }
         // Reached only when closing the atlas failed.
         ClientCommand resumeCmd = new ResumeSchedulerCommand( m_factory, m_parentFrame );
         resumeCmd.execute( null );
      }
      else
        {  // restart the server load scheduler if the shutdown was aborted
         ClientCommand resumeCmd = new ResumeSchedulerCommand( m_factory, m_parentFrame );
         resumeCmd.execute( null );
         if ( failReason.length() != 0 )
            sourceFrame.handleClientAppIfErr( Command.getResourceString( this, m_resources, "IDS_LABEL_EXITAPPOP", true ),
               failReason.toString(), m_atLocation );
        }
   }


   /**
    * Builds <baseDir>/bin/<launcher> -basepath "<baseDir>" -wait[:pid] -newio [-map "<atlas>"] and
    * starts it. Returns null if exec fails; the caller ignores the result.
    */
   private Process startLauncher( String baseDir, String map )
   {
      Process proc = null;
      Vector cmd = new Vector();
      String sep = System.getProperty( "file.separator" );
      try
      {
         File file = new File( baseDir );
         // If canonicalization throws, baseDir is used exactly as passed.
         baseDir = file.getCanonicalPath();
      }
      catch ( Exception ex )
      {
      }
      String launcher = ResourceHandler.getResourceHandler( "com/calvavex/wsd/tns/client/commands/Commands" ).getString( "IDS_LAUNCHER_COMMAND" );
      cmd.add( baseDir + sep + "bin" + sep + launcher );
      cmd.add( "-basepath" );
      cmd.add( "\"" + baseDir + "\"" );
      String waitOpt;
      try
      {
         int pid = NativeWinUtils.GetCurrentProcessId();
         if ( pid >= 0 )
         {
            waitOpt = "-wait:" + Integer.toString( pid );
         }
         else
         {  // a negative pid is passed as a hex string
            // Example: a pid of -1 becomes "-wait:0xFFFFFFFF", while a pid of 1234 becomes
            // "-wait:1234".
            waitOpt = "-wait:0x" + Integer.toHexString( pid ).toUpperCase();
         }
      }
      catch ( UnsatisfiedLinkError e )
      {  // native library not available, fall back to the plain wait option
         waitOpt = "-wait";   
      }
      cmd.add( waitOpt );
      cmd.add( "-newio" );
      if ( map != null )
      {
         cmd.add( "-map" );
         cmd.add( "\"" + map + "\"" );
      }
      try
      {
         proc = Runtime.getRuntime().exec( (String[])cmd.toArray( new String[cmd.size()] ) );
      }
      catch ( IOException ex )
      {
         // A failed start is logged only at DEBUG, and the exit goes ahead without a restart.
         if ( s_logger.isEnabledFor( Level.DEBUG ) )
            s_logger.log( Level.DEBUG, ex.toString(), ex );
      }
      return proc;
   }

   /**
    * Receives callback from server.
    * <br>param ServerEvent e - Server callback information.
    */
   public void handleServerEvent( ServerEvent e )
   {
      // Any server event wakes the exit thread waiting in threadCallback; the event's contents are
      // ignored.
      synchronized (this)
      {
         notifyAll();
      }
   }

}
