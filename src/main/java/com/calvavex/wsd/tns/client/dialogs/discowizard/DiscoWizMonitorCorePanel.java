/*
 * Abstract base panel for the core-monitoring wizard pages: it keeps the frame and discovery data,
 * loads the discovery wizard resource bundle into m_bundle and sets a BorderLayout for subclasses
 * to fill.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class DiscoWizMonitorCorePanel extends JPanel {

    ResourceHandler m_bundle;
    BVCFrame m_frame;
    DiscoData m_dd;

    public DiscoWizMonitorCorePanel(BVCFrame frame, DiscoData dd) {
	
	super();
	m_frame = frame;
	m_dd = dd;
	m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
	setLayout(new BorderLayout());

    }
}
