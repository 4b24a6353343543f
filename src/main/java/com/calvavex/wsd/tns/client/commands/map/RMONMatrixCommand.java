/*
 * Binds the RMON matrix group to RMONVIEW_APPLICATION; selection checks and launching come from
 * RMONCommand.
 */
package com.calvavex.wsd.tns.client.commands.map;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

public class RMONMatrixCommand extends RMONCommand
{
    public RMONMatrixCommand( BVCFactory factory, BVCFrame receiver)
    {
        super( factory, receiver, RMON_MATRIX_GROUP, RMONVIEW_APPLICATION);
    }
}
