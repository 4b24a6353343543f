package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;

import java.awt.Point;

public class UpdateAtlasCommand  extends ClientCommand
                               {

public UpdateAtlasCommand(BVCFactory fac, BVCFrame fr) {
      super(fac, fr, CONNECTED_SERVER_COMMAND);
}

public void execute(Point p) {

    // The map positions are stored first, so the views then read them back with the changed
    // database.
    if (m_parentFrame.isAtlasOpen()) {
        m_parentFrame.saveAtlas();
        m_parentFrame.getActiveViewDirector().populateViews();
    }
  }
}
