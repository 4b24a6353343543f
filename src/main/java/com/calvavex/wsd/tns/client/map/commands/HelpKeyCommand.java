/*
 * Opens help through HelpUtil.callHelp, passing this package's resource path and the topic name
 * Key; the click location is ignored, and the command is built as an application command.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.help.HelpUtil;

import java.awt.Point;

/*
    class HelpKeyCommand

    brings up the key section of the help file
*/
public class HelpKeyCommand extends ClientCommand
{
    public void execute(Point atLocation)
    {
        HelpUtil.callHelp("/com/calvavex/wsd/tns/client/map/commands", "Key");
    }

    public HelpKeyCommand(BVCFactory cmdFact, BVCFrame parentFrame)
    {
	    super(cmdFact, parentFrame, APPLICATION_COMMAND);
    }
}
