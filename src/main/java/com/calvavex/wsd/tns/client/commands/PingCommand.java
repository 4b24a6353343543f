/*
 * Opens a console dialog that pings the command's target, and does nothing when m_dip is null. The
 * command line is the resource string IDS_PING_COMMAND_LINE, or "ping" when there is no resource
 * handler or the lookup returns null. A space and m_dip's text follow it. The dialog's help
 * section and topic come from the same handler, and are null without one.
 */
package com.calvavex.wsd.tns.client.commands;

import com.calvavex.wsd.tns.client.dialogs.console.ConsoleDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

import java.awt.Point;

public class PingCommand extends ConsoleCommand
{
    private static String PING_COMMAND = "ping";

    /**
     * Constructor to create command objects.
     * 
     * @param factory a <code>BVCFactory</code> value
     * @param receiver a <code>BVCFrame</code> value
     */
    public PingCommand(BVCFactory factory, BVCFrame receiver)
    {
        super(factory, receiver, OPEN_DOCUMENT_COMMAND);
    }

    /**
     * Execute the command and display the dialog.
     * 
     * @param atLocation a <code>Point</code> value
     */
    public void execute(Point atLocation)
    {
        if (m_dip != null)
        {
            String pingCommandLine = null;
            if (m_ResourceHandler != null)
            {
                pingCommandLine = m_ResourceHandler.getString("IDS_PING_COMMAND_LINE");
            }
            if (pingCommandLine == null)
            {
                pingCommandLine = PING_COMMAND;
            }
            String commandLine = pingCommandLine + " " + m_dip.toString();
            ConsoleDlg commandDlg = new ConsoleDlg(
                    m_parentFrame,
                    m_parentFrame,
                    commandLine,
                    true,
                    m_ResourceHandler != null ? m_ResourceHandler.getString("IDS_HLP_Section_Ping") : null,
                    m_ResourceHandler != null ? m_ResourceHandler.getString("IDS_HLP_Topic_Ping") : null);
            commandDlg.setVisible(true);
        }
    }
}
