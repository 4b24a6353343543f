/*
 * Opens the help finder through HelpUtil.callHelpFinder when run, ignoring the click location; the
 * constructor registers it with ClientCommand as an application command.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.help.HelpUtil;

import java.awt.Point;

/*
    class HelpContentsAndIndexCommand

    Brings up the main help window
*/
public class HelpContentsAndIndexCommand extends ClientCommand
{
    public void execute(Point atLocation)
    {
        HelpUtil.callHelpFinder();
    }

    public HelpContentsAndIndexCommand(BVCFactory cmdFact, BVCFrame parentFrame)
    {
	    super(cmdFact, parentFrame, APPLICATION_COMMAND);
    }

}
