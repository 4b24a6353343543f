/*
 * Opens the help finder through HelpUtil.callHelpFinder, the same call HelpContentsAndIndexCommand
 * makes; execute ignores the click location, and the command is built as an application command.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.help.HelpUtil;

import java.awt.Point;

/*
    class HelpContentsCommand

    Brings up the main help window
*/
public class HelpContentsCommand extends ClientCommand
{
    public void execute(Point atLocation)
    {
        HelpUtil.callHelpFinder();
    }

    public HelpContentsCommand(BVCFactory cmdFact, BVCFrame parentFrame)
    {
	    super(cmdFact, parentFrame, APPLICATION_COMMAND);
    }

}
