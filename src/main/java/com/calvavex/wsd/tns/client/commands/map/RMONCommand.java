/*
 * Launches an RMON application for a selected device or link. Each subclass fixes an RMON group
 * and an application. A menu click stores launch details taken from the menu item's context data,
 * and threadCallback passes those details, the frame and the group to a new RMONLauncher on the
 * client command queue. checkState enables the command only when the selection analyzer reports
 * that the selection supports the group.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommandCallbackIf;
import com.calvavex.wsd.tns.client.map.gui.CommandMenuItem;
import com.calvavex.wsd.tns.client.tools.rmon.RMONCommandInterface;
import com.calvavex.wsd.tns.client.tools.rmon.RMONLaunchDetails;
import com.calvavex.wsd.tns.client.tools.rmon.RMONLauncher;
import com.calvavex.wsd.tns.client.tools.rmon.RMONSelectionAnalyzer;
import com.calvavex.wsd.tns.client.view.SelectionInfo;

import java.awt.Point;
import java.awt.event.ActionEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RMONCommand extends ClientCommand implements ClientCommandCallbackIf, RMONCommandInterface
{
    private static Logger s_logger = Logger.getLogger(RMONCommand.class.getName());

    private int m_group;
    private int m_application;
    /**
     * Set only by actionPerformed, and a launch uses whatever value was stored last.
     */
    private RMONLaunchDetails m_launchDetails;

    public RMONCommand( BVCFactory factory, BVCFrame receiver, int group, int application)
    {
        super( factory, receiver, OPEN_DOCUMENT_COMMAND);
        m_group       = group;
        m_application = application;
    }

    public void execute(Point atLocation)
    {
        callbackInThread(getClientCmdQ(), this);
    }

    public void threadCallback()
    {
        // A new launcher is built for each run, and the application number selects what it starts.
        new RMONLauncher(m_launchDetails, m_parentFrame, m_group).launchRMONApplication(m_application);
    }

    public boolean checkState()
    {
        boolean enabled = false;

        SelectionInfo selection = getCurrentSelection();
        RMONSelectionAnalyzer selectionAnalyzer = RMONSelectionAnalyzer.getInstance(m_parentFrame);

        // Any selection that is not a device or link disables the command and tells the analyzer
        // to update its state for an invalid selection.
        if (selection != null && selection.isSelectionDeviceOrLink(false))
        {
            enabled = selectionAnalyzer.getCurrentSelectionSupportRMONGroup(selection, m_group);
        }
        else
        {
            selectionAnalyzer.updateStateForInvalidSelection();
        }

        setEnabled(enabled);

        return enabled;
    }

    public int getRMONGroup()
    {
        return m_group;
    }

    public int getRMONApplication()
    {
        return m_application;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Details are captured before super.actionPerformed runs, because threadCallback reads
        // m_launchDetails. A click from another source, or one without details, logs an error and
        // keeps the previous details.
        Object source = e.getSource();
        if (source instanceof CommandMenuItem.BTMenuItem)
        {
            Object contextData = ((CommandMenuItem.BTMenuItem)source).getContextData();
            if (contextData instanceof RMONLaunchDetails)
            {
                m_launchDetails = (RMONLaunchDetails)contextData;
            }
            else
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "RMON details not passed, " + "contextData: " + contextData);
            }
        }
        else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "RMON details not passed, object: " + source);
        }

        super.actionPerformed(e);
    }
}
