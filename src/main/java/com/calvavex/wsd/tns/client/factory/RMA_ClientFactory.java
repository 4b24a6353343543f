/*
 * Supplies the client-side objects used when AbstractClientFactory's static block picks variant 3.
 * It builds a MenuCompiler keyed by the variant extension, the default GUI startup and the default
 * discovery summary dialog, and supplies no view director.
 */
package com.calvavex.wsd.tns.client.factory;

import com.calvavex.wsd.tns.client.dialogs.discowizard.progress.Default_SummaryDlg;
import com.calvavex.wsd.tns.client.dialogs.discowizard.progress.SummaryDlg;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.Default_GUIStartup;
import com.calvavex.wsd.tns.client.map.bvc.GUIStartup;
import com.calvavex.wsd.tns.client.map.bvc.menus.MenuCompiler;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryResults;
import com.calvavex.wsd.tns.util.factory.VariantClass;

import java.awt.Component;

public class RMA_ClientFactory extends AbstractClientFactory
{

    public MenuCompiler getMenuCompiler(BVCFactory m_bvcFactory, BVCFrame m_parentFrame)
    {
        return new MenuCompiler(m_bvcFactory, m_parentFrame, VariantClass.getVariantExtension());
    }

    @Override
    public NetworkViewDirector getViewDirector(BVCFrame bvcFrame)
    {
        // This variant has no view director, so callers receive null rather than a director
        // object.
        return null;
    }

    @Override
    public GUIStartup getGUIStartup(BVCFactory factory, BVCFrame bvcFrame)
    {
        return new Default_GUIStartup(factory, bvcFrame);
    }

    @Override
    public SummaryDlg showDiscoSummaryDlg(BVCFrame bvcFrame, Component parent, DiscoveryResults results)
    {
        // Only the error, warning, change, report, misconfiguration and optimisation fields of the
        // results are passed to the default dialog.
        return new Default_SummaryDlg(bvcFrame, parent, results.m_errors, results.m_warnings, results.m_changes, results.m_changesReport, results.m_discoReport, results.m_misconfigsReport, results.m_misconfigs, results.m_optimisations);
    }

}
