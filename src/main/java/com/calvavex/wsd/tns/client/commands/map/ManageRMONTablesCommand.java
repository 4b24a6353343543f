/*
 * Enables the RMON table management entry only when the selection resolves to exactly one RMON
 * device, as judged by RMONSelectionAnalyzer.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.tools.rmon.RMONSelectionAnalyzer;
import com.calvavex.wsd.tns.client.view.SelectionInfo;

/**
 * This command is enabled whenever a single RMON device is selected.
 *
 */
public class ManageRMONTablesCommand
    extends RMONCommand
{
    public ManageRMONTablesCommand(
        BVCFactory parentFactory,
        BVCFrame parentFrame)
    {
        super(parentFactory,
              parentFrame,
              0,
              2);
    }

    public boolean checkState()
    {
        boolean enabled = false;
        SelectionInfo selection = getCurrentSelection();
        // The analyzer is fetched for the parent frame on every state check.
        final RMONSelectionAnalyzer selectionAnalyzer = RMONSelectionAnalyzer.getInstance(m_parentFrame);
        if (selection != null)
        {
            // A null selection leaves the command disabled.
            enabled = (selectionAnalyzer.getSingleRMONDevice(selection) != null);
        }

        // The enabled flag is stored on the command and also returned, so both always agree.
        setEnabled(enabled);
        return enabled;
    }
}
