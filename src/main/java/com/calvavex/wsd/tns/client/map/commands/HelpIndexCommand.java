/*
 * Opens the help index through HelpUtil.callHelpIndex whenever it is executed, ignoring the click
 * location; the constructor registers it with ClientCommand as an application command.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.help.HelpUtil;

import java.awt.Point;

/*
    class HelpIndexCommand

    Brings up the help index
*/
public class HelpIndexCommand extends ClientCommand
{
    public void execute(Point atLocation)
    {
        HelpUtil.callHelpIndex();
    }

    public HelpIndexCommand(BVCFactory cmdFact, BVCFrame parentFrame)
    {
	    super(cmdFact, parentFrame, APPLICATION_COMMAND);
    }

}
