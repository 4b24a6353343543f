package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.dobjutil.DObjException;
import com.calvavex.wsd.tns.server.dobjutil.DObjUtils;

import java.awt.Point;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>Title: SrvEventTargetCommand</p>
 *
 * <p>Description: this class encapsulates some of the behaviour required
 * in order for a class to be a server event target. The default handling
 * of these events is to discard them.</p>
 */
 
public class SrvEventTargetCommand
    extends ClientCommand
    implements ServerEventHandler

{
    static private Logger s_logger = Logger.getLogger (
    SrvEventTargetCommand.class.getName () );
    /**
     * Export happens only when App reports that remote client operation is enabled. If the export
     * fails, the error is logged and construction still completes.
     */
    public SrvEventTargetCommand (
        BVCFactory factory, BVCFrame parentFrame, int commandType)
    {
        super (factory, parentFrame, commandType);

        // Export object for remote use if necessary
        App appObj = App.GetInstance ();
        if (appObj.remoteClientOpEnabled ())
        {
            try
            { DObjUtils.exportRemoteObject (this); }
            catch (DObjException e)
            {
                if (s_logger.isEnabledFor (Level.ERROR))
                    s_logger.log (
                        Level.ERROR,
                        "SrvEventTargetCommand (DO Exception): "
                            + "unable to export object for remote use.",
                        e);
            }
        }
    }
    /*-----------------------------------------------------------------*/
    public void handleServerEvent (ServerEvent sev) throws ServerException
    /*-----------------------------------------------------------------*/
    { processServerEvent (sev); }
    
    /*-----------------------------------------------------------*/
    public void processServerEvent (ServerEvent e)
    /*-------------------------------------------*/
    { /* <do nothing> */ }
    
    /*--------------------*/
    public void execute (Point atLocation)
    /*----------------------------------*/
    { /* <do nothing> */ }
}
