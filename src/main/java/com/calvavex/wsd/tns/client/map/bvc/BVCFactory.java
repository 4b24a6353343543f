/*
 * Creates the map frame and its menus, and acts as the server event handler for options replies,
 * options changes and custom file parse errors. preCreateFrame asks the server for environment,
 * general and window options, then blocks on this object's monitor until processOptionsEvent has
 * applied the window options and calls notifyAll; it and processOptionsEvent use mainFrame, so
 * createMainFrame has to run before them. createFrameCommands builds the menus and starts
 * options-change monitoring with a fresh request for general options, and closeAllFrames ends that
 * monitoring. Events arriving through handleServerEvent keep m_generalOptionsInfo current, and
 * parse error events for the MAC and trap files requested at the end of preCreateFrame become a
 * warning window.
 */
package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.map.gui.FrameFactory;
import com.calvavex.wsd.tns.client.map.gui.MainFrame;
import com.calvavex.wsd.tns.server.commands.datarep.CustomFileParserInterface;
import com.calvavex.wsd.tns.server.commands.datarep.MacErrorEvent;
import com.calvavex.wsd.tns.server.commands.options.InitOptionsChangeMonitoringInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsChangeEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsWindowHandler;
import com.calvavex.wsd.tns.server.commands.traps.TrapErrorEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.dobjutil.DObjException;
import com.calvavex.wsd.tns.server.dobjutil.DObjUtils;
import com.calvavex.wsd.tns.server.framework.controller.ClientAppInterface;
import com.calvavex.wsd.tns.util.gui.dialogs.MultiMessageFrame;
import com.calvavex.wsd.tns.util.gui.dialogs.MultiMessageWarning;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class contains the instance-specific commands and menu bar for the
 * map frame, and handles the options and error events sent by the server.
 */
public class BVCFactory extends FrameFactory implements ServerEventHandler{

    private static Logger s_logger = Logger.getLogger(BVCFactory.class.getName());

    /**
     * Set by createMainFrame and read by preCreateFrame, processOptionsEvent and the error popups.
     */
    protected BVCFrame mainFrame = null;

    public BVCFactory() {
        super();
        App appObj = App.GetInstance();
        // Exporting lets remote clients reach this handler; an export failure is only logged and
        // construction still completes.
        if(appObj.remoteClientOpEnabled()){
            try{
                DObjUtils.exportRemoteObject(this);
            }
            catch(DObjException e){
                if(s_logger.isEnabledFor(Level.ERROR)){
                    s_logger.log(Level.ERROR, "BVCFactory (DO Exception): unable to export object for remote use.",e);
                }
            }
        }
    }

    public MainFrame createMainFrame() {

        // theserver is the inherited server session; the new frame is also passed to
        // MultiMessageFrame.getInstance.
        mainFrame = new BVCFrame(this,theserver);
        MultiMessageFrame.getInstance(mainFrame);

        return mainFrame;
    }

    public void createFrameCommands(MainFrame frame) {
        frame.createMenuFactory(this);
        frame.showMenuBar(true);
        // Options-change monitoring and the general options request start only after the menus
        // exist.
        initGeneralOptionsInfo();
    }
    /**
     * Handle server event function.
     */
    public void handleServerEvent(ServerEvent sev) throws ServerException{
        // Options replies are applied on the Swing event thread because processOptionsEvent
        // resizes and moves the frame; oe is final so the Runnable can capture it.
        if(sev instanceof OptionsEvent){
            final OptionsEvent oe = (OptionsEvent)sev;
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    processOptionsEvent(oe);
                }});
        }
        else if(sev instanceof OptionsChangeEvent){
            OptionsChangeEvent ev = (OptionsChangeEvent)sev;
            // Change events are handled on the calling thread and dropped unless the server
            // reports success.
            if(ev.m_result.opSuccessful()){
                processOptionsChangeEvent(ev);
            }
        }
        else if(sev instanceof MacErrorEvent){
            MacErrorEvent event = (MacErrorEvent)sev;
            // Parse error events open a popup only when they carry at least one message.
            if(!event.getMacErrorList().isEmpty())
                displayErrorsPopUp(event.getMacErrorList(), MAC);
        }
        else if(sev instanceof TrapErrorEvent){
            TrapErrorEvent event = (TrapErrorEvent)sev;
            if(!event.getTrapFileErrorList().isEmpty())
                displayErrorsPopUp(event.getTrapFileErrorList(), TRAP);
        }else{
            if(s_logger.isEnabledFor(Level.ERROR)){
                s_logger.log(Level.ERROR, new StringBuffer().append("Unexpected event type received").append(sev).toString());
            }
        }
    }

    protected void processOptionsEvent(OptionsEvent oe) {
        // General options replace the cached copy; window options are clamped to the screen and
        // applied to the frame.
        if(oe.m_oh instanceof OptionsGeneralHandler){
            m_generalOptionsInfo = (OptionsGeneralHandler)oe.m_oh;
        }
        else if(oe.m_oh instanceof OptionsWindowHandler){

            OptionsWindowHandler woh = (OptionsWindowHandler)oe.m_oh;
            // Holding this object's monitor pairs with the wait in preCreateFrame: the notifyAll
            // at the end wakes that thread once the window has its size and position.
            synchronized(this){
                boolean changedSize = false;
                //check the limits are within the screen
                int max_x = Toolkit.getDefaultToolkit().getScreenSize().width;
                int max_y = Toolkit.getDefaultToolkit().getScreenSize().height;
                // An off-screen position, or one too near the right or bottom edge to leave a size,
                // falls back to 10.
                if(woh.m_posx < 0 || woh.m_posx >= max_x - 10){
                    changedSize = true;
                    woh.m_posx = 10;
                }
                if(woh.m_posy<0 || woh.m_posy >= max_y - 10){
                    changedSize = true;
                    woh.m_posy = 10;
                }

                // The size is cut to what remains of the screen minus a 10 pixel margin: on a 1920
                // wide screen, posx 10 and sizex 2000 give 2010 > 1920, so sizex becomes 1920 - 10
                // - 10 = 1900.
                if(woh.m_sizex+woh.m_posx > max_x){
                    changedSize = true;
                    woh.m_sizex = max_x - woh.m_posx - 10;
                }
                if(woh.m_sizey+woh.m_posy > max_y){
                    changedSize = true;
                    woh.m_sizey = max_y - woh.m_posy - 10;
                }
                // woh.update() runs only when a value was corrected, but the handler is sent back
                // with setOptions either way.
                if(changedSize )
                    woh.update();

                ServerSession server  = theserver;
                try{
                    OptionsInterface oi = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                    // A failure here is logged, and the frame is still sized and placed from the
                    // corrected values.
                    oi.setOptions(woh, this);
                }catch(Exception e){
                    if(s_logger.isEnabledFor(Level.ERROR)){
                        s_logger.log(Level.ERROR,"BVCFactory (Remote Exception): Failed to update window size propeties.",e);
                    }
                }

                Command cmd = mainFrame.getCommand(SHOW_TOOLBAR_CMD_NAME);
                cmd.setIsToggleOn(!woh.m_showToolbar);
                cmd.execute(null);


                // A zero width or height leaves the frame's current size, while the position is
                // always applied.
                if(woh.m_sizex != 0 && woh.m_sizey != 0)
                    mainFrame.setSize( woh.m_sizex, woh.m_sizey );
                mainFrame.setLocation( woh.m_posx, woh.m_posy );

                // Only the tree width comes from the options; the height is passed as 0.
                Vector viewDims = new Vector();
                viewDims.addElement(new Dimension(woh.m_treeWidth,0));
                mainFrame.setInitialViewDims(viewDims);

                notifyAll();

            }
        }
    }

    protected void processOptionsChangeEvent(OptionsChangeEvent ev){
        // got a change to current settings.
        OptionsHandler currHandlerObj = null;
        // Every general handler in the list overwrites the cache, so the last one wins; other
        // handler types are ignored here.
        for(int i = 0; i < ev.m_optionsInfoChangeList.size(); i++){
            currHandlerObj = (OptionsHandler)ev.m_optionsInfoChangeList.elementAt(i);
            if(currHandlerObj instanceof OptionsGeneralHandler){
                m_generalOptionsInfo = (OptionsGeneralHandler)currHandlerObj;
            }
        }
    }

    /**
     * Returns false when the monitoring command can't be found or registration throws; both cases
     * are logged.
     */
    public boolean initOptionsChangeMonitoringIf(){
        boolean retVal = true;

        InitOptionsChangeMonitoringInterface initMonitoringSrvCmd = null;
        initMonitoringSrvCmd = (InitOptionsChangeMonitoringInterface)theserver.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.MonitorOptionsChangeSrvCommand");
        if(initMonitoringSrvCmd != null){
            try{
                initMonitoringSrvCmd.registerChangeEventHandler( this );
            }catch(Exception e){
                retVal = false;
                if(s_logger.isEnabledFor(Level.ERROR)){
                    s_logger.log(Level.ERROR,"BVCFactory.initOptionsChangeMonitoringIf (Remote Exception): Unable to intialise monitoring if (error calling method).", e);
                }
            }
        }else{
            retVal = false;
            if(s_logger.isEnabledFor(Level.ERROR)){
                s_logger.log(Level.ERROR, "BVCFactory.initOptionsChangeMonitoringIf: Unable to get initialise monitoring interface (failed to get command if).");
            }
        }
        return retVal;
    }

    /**
     * Mirrors initOptionsChangeMonitoringIf with deregistration, returning false in the same two
     * cases.
     */
    public boolean clearOptionsChangeMonitoringIf(){
        boolean retVal = true;
        InitOptionsChangeMonitoringInterface initMonitoringSrvCmd = null;
        initMonitoringSrvCmd = (InitOptionsChangeMonitoringInterface)theserver.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.MonitorOptionsChangeSrvCommand");
        if(initMonitoringSrvCmd != null){
            try{
                initMonitoringSrvCmd.deregisterChangeEventHandler( this );
            }catch(Exception e){
                retVal = false;
                if(s_logger.isEnabledFor(Level.ERROR)){
                    s_logger.log(Level.ERROR, "BVCFactory.clearOptionsChangeMonitoringIf (Remote Exception): Unable to deregister from monitoring interface (error calling method).", e);
                }
            }
        }else{
            retVal = false;
            if(s_logger.isEnabledFor(Level.ERROR)){
                s_logger.log(Level.ERROR, "BVCFactory.clearOptionsChangeMonitoringIf: Unable to get deregister from monitoring interface (failed to get command if).");
            }
        }
        return retVal;
    }

    public BVCFrame getActiveFrame(){
        return mainFrame;
    }


    protected void initGeneralOptionsInfo(){
        // The result of registering for monitoring is not checked; the options request goes ahead
        // either way.
        initOptionsChangeMonitoringIf();
        ServerSession server  = theserver;
        try{
            OptionsInterface oi = (OptionsInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
            if(oi != null){
                // Clearing the cache first makes getGeneralOptionsInfo return null until a new
                // general options reply is processed.
                m_generalOptionsInfo = null;
                oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler",this);
            }
        }catch(Exception e){
            if(s_logger.isEnabledFor(Level.ERROR)){
                s_logger.log(Level.ERROR, "BVCFactory.initGeneralOptionsInfo (Remote Exception): Unable to get properties from server.", e);
            }
        }

    }

    /**
     * May be null until the first general options reply or successful change event has been
     * processed.
     */
    public OptionsGeneralHandler getGeneralOptionsInfo(){
        return m_generalOptionsInfo;
    }

    public void preCreateFrame() {
        // Points the client command context at mainFrame and this factory before any options are
        // requested.
        ClientAppInterface clientAppIf = App.GetInstance().getClientAppIf();
        if(clientAppIf != null){
            clientAppIf.setClientCommandObjectContext( mainFrame, this );
        }
        try{
            // get environment info.
            OptionsInterface oi = (OptionsInterface)theserver.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
            // This factory is passed as the handler for each request; a failure here is logged and
            // startup carries on.
            oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsEnvHandler",this);
            // get general options.
            oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler",this);
        }catch(Exception e){
            if(s_logger.isEnabledFor(Level.ERROR)){
                s_logger.log(Level.ERROR, "FrameFactory (Remote Exception): Unable to get app info.", e);
            }
        }
        HealthClientManager healthManager = null;
        try {
            // The window options request is sent while this monitor is held, and
            // processOptionsEvent needs the same monitor, so its notifyAll cannot run before
            // wait() releases the lock and the wakeup cannot be missed.
            synchronized(this){
                OptionsInterface oi = (OptionsInterface)theserver.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
                // get window options; processOptionsEvent notifies once they are applied.
                oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsWindowHandler",this);
                healthManager = HealthClientManager.getInstance();
                // A client without a health manager (-lite, remote) has no map frame to hand on.
                if (healthManager != null)
                    healthManager.setMapFrame(mainFrame);

                // Blocks until processOptionsEvent has applied the window options; if the request
                // above throws, the catch skips this wait.
                wait();
            }
        }catch(Exception e){
            if(s_logger.isEnabledFor(Level.ERROR)){
                s_logger.log(Level.ERROR, "FrameFactory (Remote Exception): Unable to get app info.", e);
            }
        }

        CustomFileParserInterface cfpi = null;
        CustomFileParserInterface cfpi2 = null;
        try{
            // The MAC file is parsed before the trap file, each through the parser command with
            // this factory passed in; a missing command only skips that parse.
            cfpi = (CustomFileParserInterface) (theserver.getServerCmdObj("com.calvavex.wsd.tns.server.commands.datarep.CustomFileParserSrvCommand"));
        }catch(NullPointerException e){
            if(s_logger.isEnabledFor(Level.ERROR)){
                s_logger.log(Level.ERROR,"Health manager is null", e);
            }
        }
        if(cfpi != null)
            cfpi.parseMacFile(this);
        try{
            cfpi2 = (CustomFileParserInterface) (theserver.getServerCmdObj("com.calvavex.wsd.tns.server.commands.datarep.CustomFileParserSrvCommand"));
        }catch(NullPointerException e){
            if(s_logger.isEnabledFor(Level.ERROR)){
                s_logger.log(Level.ERROR,"Health manager is null", e);
            }
        }
        if(cfpi2 != null)
            cfpi2.parseTrapFile(this);
    }

    /**
     * Gathers every error into one message window, headed by a count text chosen by type.
     */
    private void displayErrorsPopUp(ArrayList errMessage, int type){
        if(!errMessage.isEmpty()){
            final MultiMessageFrame msgFrame = new MultiMessageFrame(mainFrame);
            String emptyHeader = null;
            // The header pattern's {0} is filled with the message count, so a pattern such as '{0}
            // errors' with 3 messages reads '3 errors'.
            Object[] objArray = {new Integer(errMessage.size())};
            switch(type){
            case MAC:
                emptyHeader = getResourceBundle().getString("macHeaderError");
                break;
            case TRAP:
                emptyHeader = getResourceBundle().getString("templatesHeaderError");
                break;
            default:
                if(s_logger.isEnabledFor(Level.ERROR)){
                    s_logger.log(Level.ERROR,"Type is neither not recognized");
                }
            }
            String fullHeader = MessageFormat.format(emptyHeader, objArray);
            Iterator itr = errMessage.iterator();
            while(itr.hasNext()){
                msgFrame.addMessage(fullHeader,(String)itr.next());
            }
            final MultiMessageWarning warnList = new MultiMessageWarning(msgFrame);
            warnList.setLabel(fullHeader);

            // The warning is shown later on the Swing event thread, whatever thread delivered the
            // event.
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    warnList.show();
                }});
        }
    }

    private static ResourceHandler s_rh = null;
    /**
     * Loaded on first use; if the resource is missing the error is logged, null is returned and
     * the next call tries again.
     */
    public static ResourceHandler getResourceBundle(){
        if(s_rh == null){
            try{
                s_rh = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/map/bvc/CustomFileParser");
            }catch(MissingResourceException e){
                if(s_logger.isEnabledFor(Level.ERROR)){
                    s_logger.log(Level.ERROR, "Failed to find resource ");
                }
            }
        }
        return s_rh;
    }

    public void closeAllFrames(){
        // Frames close first, then this factory is deregistered from the options-change monitoring
        // set up in initGeneralOptionsInfo.
        super.closeAllFrames();
        clearOptionsChangeMonitoringIf();
    }

    /**
     * Name of the command looked up on mainFrame to set the toolbar from the window options.
     */
    public static final String SHOW_TOOLBAR_CMD_NAME = "SHOWTOOLBARCOMMAND";

    /**
     * Latest general options, written by options replies and successful change events and read
     * through getGeneralOptionsInfo.
     */
    protected OptionsGeneralHandler m_generalOptionsInfo = null;
    // error list types for displayErrorsPopUp
    static final int MAC = 0;
    static final int TRAP = 1;

}
