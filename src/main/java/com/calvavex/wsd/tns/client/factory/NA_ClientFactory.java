package com.calvavex.wsd.tns.client.factory;

import com.calvavex.wsd.tns.client.dialogs.discowizard.progress.NA_SummaryDlg;
import com.calvavex.wsd.tns.client.dialogs.discowizard.progress.SummaryDlg;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.director.na.NA_ViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.GUIStartup;
import com.calvavex.wsd.tns.client.map.bvc.NA_GUIStartup;
import com.calvavex.wsd.tns.client.map.bvc.menus.MenuCompiler;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryResults;
import com.calvavex.wsd.tns.util.factory.VariantClass;

import java.awt.Component;

/**
 * Variant 2 factory. It differs from the others by reusing its view director and by building a
 * summary dialog fed with import data.
 */
public class NA_ClientFactory extends AbstractClientFactory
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
        // Reuses the frame's active director when it is already an NA_ViewDirector, so repeated
        // calls keep that director and its state. Any other director, or none, gets a fresh one
        // bound to this frame.
        if(bvcFrame.getActiveViewDirector() instanceof NA_ViewDirector)
        {
            return bvcFrame.getActiveViewDirector();
        }
        return new NA_ViewDirector(bvcFrame);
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
        return new NA_GUIStartup(factory, bvcFrame);
    }
    
    /**
     * @inheritDoc
     */
    public SummaryDlg showDiscoSummaryDlg(BVCFrame bvcFrame, Component parent, DiscoveryResults results)
    {
        // Passes import results (imported devices, import problems, import report) instead of the
        // misconfiguration and optimisation data the default dialog takes. Argument order must
        // match the NA_SummaryDlg constructor.
        return new NA_SummaryDlg(bvcFrame, parent, results.m_importedDevs, results.m_importProblems, results.m_errors, results.m_warnings, results.m_changes, results.m_importReport, results.m_discoReport, results.m_changesReport);
    }
}
