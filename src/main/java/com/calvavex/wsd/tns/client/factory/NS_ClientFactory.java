package com.calvavex.wsd.tns.client.factory;

import com.calvavex.wsd.tns.client.dialogs.discowizard.progress.Default_SummaryDlg;
import com.calvavex.wsd.tns.client.dialogs.discowizard.progress.SummaryDlg;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.GUIStartup;
import com.calvavex.wsd.tns.client.map.bvc.NS_GUIStartup;
import com.calvavex.wsd.tns.client.map.bvc.menus.MenuCompiler;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryResults;
import com.calvavex.wsd.tns.util.factory.VariantClass;

import java.awt.Component;

/**
 * Variant 0 factory. It matches NM_ClientFactory except that startup goes through NS_GUIStartup.
 */
public class NS_ClientFactory extends AbstractClientFactory
{
    /**
     * Gets the appropriate instance of the MenuCompiler
     * @param m_bvcFactory the factory. Used by the menu compiler to get the current view adapter
     * @param m_parentFrame the parent frame to which the menus are added
     * @return the appropriate instance of the MenuCompiler
     */
    @Override
    public MenuCompiler getMenuCompiler(BVCFactory m_bvcFactory, BVCFrame m_parentFrame)
    {
        // Menus differ between variants only through the variant extension passed here.
        return new MenuCompiler(m_bvcFactory, m_parentFrame, VariantClass.getVariantExtension());
    }

    /**
     * Gets the appropriate instance of the NetworkViewDirector
     * @param bvcFrame BVCFrame to be manipulated
     * @return the view director appropriate for the current variant
     */
    @Override
    public NetworkViewDirector getViewDirector(BVCFrame bvcFrame)
    {
        // Unlike NA, no reuse of the active director: every call returns a new MapViewDirector.
        return new MapViewDirector(bvcFrame);
    }

    /**
     * Gets the instance of the class that is responsible for performing the GUI startup procedure.
     * 
     * @param factory an instance of the application factory
     * @param bvcFrame the application's main frame
     * @return the instance of the class that is responsible for performing the GUI startup procedure
     */
    @Override
    public GUIStartup getGUIStartup(BVCFactory factory, BVCFrame bvcFrame)
    {
        // This is the only point where this factory differs from NM_ClientFactory.
        return new NS_GUIStartup(factory, bvcFrame);
    }

    /**
     * @inheritDoc
     */
    @Override
    public SummaryDlg showDiscoSummaryDlg(BVCFrame bvcFrame, Component parent, DiscoveryResults results)
    {
        // Same arguments in the same order as the other default-dialog factories; a change to the
        // Default_SummaryDlg constructor must be made in each of them.
        return new Default_SummaryDlg(bvcFrame, parent, results.m_errors, results.m_warnings, results.m_changes, results.m_changesReport, results.m_discoReport, results.m_misconfigsReport, results.m_misconfigs, results.m_optimisations);
    }
}
