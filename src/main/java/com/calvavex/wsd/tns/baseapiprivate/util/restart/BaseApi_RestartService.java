/*
 * Restarts the client application by building an ExitCommand from the client's factory and its
 * active frame, passing true as the third argument, and then executing it. There is no separate
 * restart step.
 */
package com.calvavex.wsd.tns.baseapiprivate.util.restart;

import com.calvavex.wsd.tns.baseapipublic.util.restart.BaseApi_RestartInterface;
import com.calvavex.wsd.tns.client.commands.ExitCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.client.BTClient;

import java.awt.Point;

/**
 * An api-level service which allows other api users to restart
 * TNS.
 * 
 * 
 */
public class BaseApi_RestartService implements BaseApi_RestartInterface
{
    /**
     * Will restart TNS
     */
    public void restartTNS()
    {
        BVCFrame frame = null;
        BVCFactory factory = BTClient.getFactory();
        // If there is no factory, the frame stays null and both nulls are handed to ExitCommand.
        if(factory!=null)
            frame = factory.getActiveFrame();
        ExitCommand exit = new ExitCommand(factory,frame,true);
        // The point passed here is fixed at (0,0), so no location from the caller reaches the
        // command.
        exit.execute(new Point(0,0));
    }
}
