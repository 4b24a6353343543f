package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.map.psmsg.Atlas;
import com.calvavex.wsd.tns.server.commands.map.AtlasHandlerInterface;
import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Point;

public class UpdateAtlasCommand  extends ClientCommand
                               {

public UpdateAtlasCommand(BVCFactory fac, BVCFrame fr) {
      super(fac, fr, 2);
}

public void execute(Point p) {

    // Called before the atlas is fetched, so the update sent to the server comes after it.
    m_factory.updateMapPositionInfo();

    Atlas atlas = m_parentFrame.getAtlas().getAtlas();
    ServerSession server = m_parentFrame.getServer();
    try {
        AtlasHandlerInterface handler = (AtlasHandlerInterface)
                                 server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.map.AtlasHandlerSrvCommand");
        // A null handler sends nothing and reports no error.
        if (handler != null) {
            handler.updateAtlas(atlas, null, null, true, m_factory);
        }
    }
    catch (Exception e) {
        // Failures from both the lookup and the update are reported here and not rethrown.
        ServerSession.processException(this, 2,
                                 "UpdateAtlasCommand.execute (Remote Exception): Unable to update atlas.", e);
    }
  }
}
