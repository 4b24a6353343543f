/*
 * Dynamic menu entry for the parent frame's shared SHOWVPNTUNNELSCOMMAND, which
 * DynamicHideableCommand shows or hides according to showCommand, a check made against the feature
 * inventory.
 */
package com.calvavex.wsd.tns.client.commands.map.dynamic;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.commands.dynamic.DynamicHideableCommand;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.common.Command;

public class DynamicShowVPNTunnelsCommand extends DynamicHideableCommand 
{
    private static final String SHOW_VPN_TUNNELS_COMMAND = "SHOWVPNTUNNELSCOMMAND";
    
    public DynamicShowVPNTunnelsCommand(BVCFactory factory, BVCFrame parent)
    {
        super(factory, parent);
    }
    
    //////////////////////////////////////////////////////////////////////////////
    //  Abstract method implementation
    //////////////////////////////////////////////////////////////////////////////
    /**
    * Get the command object associated with this command
    */
    protected Command getCommand()
    {
      return m_parentFrame.getCommand(SHOW_VPN_TUNNELS_COMMAND);
    }
    
    protected boolean showCommand()
    {
      BaseApi_FeatureInventoryInterface fi = BaseApi_FeatureInventoryFactory.getInventory();

      // The entry is shown only when feature 7 in the inventory reports itself enabled.
      return fi.getFeature(7).isEnabled();
    }
}
