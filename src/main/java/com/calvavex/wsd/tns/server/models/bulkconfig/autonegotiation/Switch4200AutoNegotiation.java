package com.calvavex.wsd.tns.server.models.bulkconfig.autonegotiation;

/**
 * <p><FONT SIZE=4 COLOR="#CC0000">
 *
 *  For 4200 switch, Auto-Negotiation configuration.
 *
 * </FONT></p>
 */

public class Switch4200AutoNegotiation extends SwitchPortAutoNegotiation
{
    /**
     * Returns false for MIB values which are not supported in the current model.
     */
    protected boolean supportsMIBItem(String mibName)
    {
      boolean supported = true;
      // Only full-duplex flow control is excluded on this model.
      if(AutoNegotiationConsts.FULL_DUPLEX_FLOW_CTRL.equals(mibName) )
      {
        supported = false;
      }
      return supported;
    }
}
