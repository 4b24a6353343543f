/*
 * Link-aware dynamic menu entry for stopping monitoring, with DynamicLinkCommand building the
 * menu. It calls getCommand for the shared command acting on the whole selection, and
 * createNewCommand once per link in a pull-right menu. Logical links are unsupported and VPN
 * tunnels supported, so the entry drops out for selections made only of logical links.
 */
package com.calvavex.wsd.tns.client.commands.map.dynamic;

import com.calvavex.wsd.tns.client.commands.StopMonitoringCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.common.Command;

import java.util.Vector;

public class DynamicStopMonitoringCommand extends DynamicLinkCommand 
{
    private static final String STOP_MONITORING_COMMAND = "STOPMONITORINGCOMMAND";
    
    public DynamicStopMonitoringCommand(BVCFactory factory, BVCFrame parent)
    {
        super(factory, parent);
    }
    
    //////////////////////////////////////////////////////////////////////////////
    //  Protected methods
    //////////////////////////////////////////////////////////////////////////////
    protected ClientCommand createNewCommand(Vector selection)
    {
      // Each per-link command gets a one-link selection plus this entry's name and tooltip through
      // initialiseCommand.
      StopMonitoringCommand smc = new StopMonitoringCommand(m_factory, m_parentFrame, selection);
      initialiseCommand(smc);
      
      return smc;
    }
    
    //////////////////////////////////////////////////////////////////////////////
    //  Abstract method implementation
    //////////////////////////////////////////////////////////////////////////////
    /**
    * Get the command object associated with this command
    */
    protected Command getCommand()
    {
      return m_parentFrame.getCommand(STOP_MONITORING_COMMAND);
    }

    /**
     * Returning false makes participateInPullRight exclude this command when every selected item
     * is a logical link.
     */
    protected boolean isValidCommandForLogicalLinks()
    {
      return false;
    }

    protected boolean isValidCommandForVPNTunnels()
    {
      return true;
    }
}
