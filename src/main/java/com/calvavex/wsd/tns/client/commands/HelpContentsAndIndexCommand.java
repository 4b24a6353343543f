package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.help.HelpUtil;

import java.awt.Point;

/**
 * Menu command that opens the help finder. It uses no selection and keeps no state.
 */
public class HelpContentsAndIndexCommand extends ClientCommand {
    /**
     * Constructs and invokes an instance of this class with the specified
     * BVCFactory and target BVCFrame as its source and target components,
     * respectively.
     * 
     * @param factory
     *            the BVCFactory which will create this command object
     * 
     * @param receiver
     *            the BVCFrame where this command will execute
     * 
     */
    public HelpContentsAndIndexCommand(BVCFactory factory, BVCFrame receiver) {
        super(factory, receiver, APPLICATION_COMMAND);
    }

    /**
     * Called to execute this ClientCommand with the specified parameters. This
     * method is invoked from the runner when a command is executed.
     * 
     * @param atLocation
     *            the location where this ClientCommand will execute
     * 
     * 
     */
    public void execute(Point atLocation) {
        // The location argument is ignored. All work is done by HelpUtil.
        HelpUtil.callHelpFinder();
    }

}
