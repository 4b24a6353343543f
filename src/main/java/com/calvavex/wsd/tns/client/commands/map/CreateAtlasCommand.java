package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.client.commands.ResumeSchedulerCommand;
import com.calvavex.wsd.tns.client.commands.SuspendSchedulerCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Allows the user to open an atlas. First check for an open atlas
 * and close it. Then create a new atlas. Finally launch the DiscoveryWizard.
 * Subclasses such as {@link Default_CreateAtlasCommand} supply the discovery wizard.
 *
 */
public abstract class CreateAtlasCommand extends AtlasCommand implements ClientCommandCallbackIf {
    private static Logger s_logger = Logger.getLogger(CreateAtlasCommand.class.getName());
    //-------------------------  Members ---------------------------------------------------
    boolean m_closed;
    /**
     * Left null when invoked from the keyboard, because performCreate adjusts only its own copy.
     */
    protected Point m_atLocation = null; // location handed over to threadCallback
    
    //-------------------------  Ctor/finalizer --------------------------------------------

    /**
     * Ctor.
     * @param factory the application-wide command factory.
     * @param parentFrame the BVCFrame that receives this command.
     */
    public CreateAtlasCommand(BVCFactory factory, BVCFrame parentFrame) {
        super(factory, parentFrame, CONNECTED_SERVER_COMMAND);
    }

    //------------------------- Overridden accessors/mutators -----------------------------

    /**
     * Process this command. Checks to see if an atlas is currently being
     * built when called, and if so, ignores the request for a new atlas. Otherwise,
     * closes the atlas, creates a new atlas and launches the discovery wizard.
     * @param atLocation if the command was bound to the event of a button being released,
     * then this argument contains the x, y location of the mouse cursor.
     */
    public void execute(Point atLocation) {
        // The work is done in a callback thread on the client command queue.
        m_atLocation = atLocation;
        callbackInThread(ClientCommand.getClientCmdQ(), this);
    }

    public void threadCallback() {
        // if atlas command is running, just bail
        if (AtlasCommand.isAtlasCommandRunning()) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "An AtlasCommand is already running - ignore CreateAtlasCommand");
            }
            // This return comes before the scheduler is suspended, so there is nothing to resume.
            return;
        }

        // suspend the server scheduler
        ClientCommand suspendCmd = new SuspendSchedulerCommand(m_factory, m_parentFrame);
        // The scheduler stays suspended through close and create. It is resumed at the end on
        // every path past this point, including lockout.
        suspendCmd.execute(null);

        boolean isLockedOut = checkForCommandLockout(BaseApi_CommandLockoutInterface.COMMAND_NEW_MAP);
        if (!isLockedOut) {
            if (m_parentFrame.isAtlasOpen()) {
                // Holding the lock from closeAtlas until wait means a notifier that also
                // synchronizes on it cannot run before this thread is waiting.
                synchronized (m_closeAtlasLock) {
                    if(closeAtlas(m_atLocation)) {
                        try {
                            m_closeAtlasLock.wait();
                        } catch (InterruptedException iex) {
                        }
                        // The new atlas is created only after the close has finished.
                        performCreate(m_atLocation);
                    } else {
                        // A refused close leaves m_closed false, so the wizard is not launched.
                        m_closed = false;
                    }
                }
            } else {
                performCreate(m_atLocation);
            }
            // m_closed holds the result of createAtlas.
            if (m_closed) {
                // use options command to toggle discovery logging on
                ServerSession server = m_parentFrame.getServer();
                // The discovery log flag is set before the options request that passes this
                // command as the receiver.
                m_setDiscoLog = true;
                m_discoLog = null;
                // A failed options request is only logged; the wizard still launches.
                try {
                    OptionsInterface oi = (OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                    oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler", this);
                } catch (Exception e2) {
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, "CreateAtlasCommands (Remote Exception):can't get options ", e2);
                    }
                }
                launchDiscoveryWizard();
            }
        }
        // un-suspend the server scheduler
        ClientCommand resumeCmd = new ResumeSchedulerCommand(m_factory, m_parentFrame);
        // Resumes on both the locked-out path and the normal path.
        resumeCmd.execute(null);
    }

    /**
     * Launch a discovery wizard.
     */
    protected abstract void launchDiscoveryWizard();

    /**
     * Creates a new atlas and view window, unless m_bSkipOpenNew is set,
     * in which case the flag is reset and nothing is created.
     */
    private void performCreate(Point atLocation) {
        // The skip flag applies once and is cleared here.
        if (m_bSkipOpenNew) {
            m_bSkipOpenNew = false;
            m_closed = false;
            return;
        }

        // if created from keyboard, set location for new window
        if (atLocation == null) {
            atLocation = m_parentFrame.getLocation();
            atLocation.x += 100;
            atLocation.y += 100;
        }
        m_closed = createAtlas(atLocation);
    }
}
