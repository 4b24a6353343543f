/*
 * Binds the RMON statistics group to RMONVIEW_APPLICATION; selection checks and launching come
 * from RMONCommand.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

public class RMONStatisticsCommand extends RMONCommand
{
    public RMONStatisticsCommand( BVCFactory factory, BVCFrame receiver)
    {
        super( factory, receiver, RMON_STATISTICS_GROUP, RMONVIEW_APPLICATION);
    }
}
