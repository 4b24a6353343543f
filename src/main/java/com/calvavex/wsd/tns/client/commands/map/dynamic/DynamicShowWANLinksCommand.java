/*
 * Dynamic menu entry for the parent frame's shared SHOWWANLINKSCOMMAND, which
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

public class DynamicShowWANLinksCommand extends DynamicHideableCommand 
{
    private static final String SHOW_WAN_LINKS_COMMAND = "SHOWWANLINKSCOMMAND";
    
    public DynamicShowWANLinksCommand(BVCFactory factory, BVCFrame parent)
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
      return m_parentFrame.getCommand(SHOW_WAN_LINKS_COMMAND);
    }
    
    protected boolean showCommand()
    {
      BaseApi_FeatureInventoryInterface fi = BaseApi_FeatureInventoryFactory.getInventory();

      // Both feature 7 and feature 5 must be enabled; feature 7 alone, which suffices for the
      // VPN-tunnel command, is not enough here.
      return ((fi.getFeature(7).isEnabled()) &&
              (fi.getFeature(5).isEnabled()) );
    }
}
