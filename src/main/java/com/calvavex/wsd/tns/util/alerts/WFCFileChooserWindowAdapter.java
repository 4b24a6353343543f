package com.calvavex.wsd.tns.util.alerts;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Brings the chooser's dialog thread to the front whenever the window is activated.
class WFCFileChooserWindowAdapter extends WindowAdapter
{

    WFCFileChooserWindowAdapter(WFCAlertChooserDialog.WFCFileChooser wfcfilechooser)
    {
        super();
        chooser = wfcfilechooser;
    }

    public void windowActivated(WindowEvent windowevent)
    {
        // The dialog thread may not exist yet, so activating the window before it is set does
        // nothing.
        if(chooser.m_dlgThread != null)
            chooser.m_dlgThread.bringToFront();
    }

    private final WFCAlertChooserDialog.WFCFileChooser chooser;
}
