package com.calvavex.wsd.tns.client.factory;

import com.calvavex.wsd.tns.client.dialogs.discowizard.progress.SummaryDlg;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.GUIStartup;
import com.calvavex.wsd.tns.client.map.bvc.menus.MenuCompiler;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryResults;
import com.calvavex.wsd.tns.util.factory.AbstractFactory;
import com.calvavex.wsd.tns.util.factory.VariantClass;

import java.awt.Component;

/**
 * Single point that picks the client-side factories for the running variant. Subclasses differ
 * only in which menu compiler, view director, startup and summary dialog classes they build.
 */
public abstract class AbstractClientFactory extends AbstractFactory
{
    /**
     * The singleton instance of this class
     */
    private static AbstractClientFactory s_instance;

    /**
     * This class is a singleton, so the singleton is contained within this class
     */
    static
    {
        // The variant is read once, when this class is initialised, so later variant changes do
        // not swap the instance. A variant outside 0 to 4 matches no case and leaves s_instance
        // null.
        switch( VariantClass.getVariant() )
      {
        // Case order has no effect because every case ends in break; 1 and 2 appear out of numeric
        // order.
        case 0:
            s_instance = new NS_ClientFactory();
            break;
        case 2:
            s_instance = new NA_ClientFactory();
            break;
       	case 1:
            s_instance = new NM_ClientFactory();
            break;
        case 3:
            s_instance = new RMA_ClientFactory();
            break;
        case 4:
            s_instance = new RMC_ClientFactory(); 
            break;
        }
    }


    /**
     * Gets the singleton instance of this class
     * @return the singleton instance of this class
     */
    public static AbstractClientFactory getInstance()
    {
        // Returns null when the variant matched no case in the static block.
        return s_instance;
    }

    /**
     * Gets the appropriate instance of the MenuCompiler
     * @param m_bvcFactory the factory. Used by the menu compiler to get the current view adapter
     * @param m_parentFrame the parent frame to which the menus are added
     * @return the appropriate instance of the MenuCompiler
     */
    public abstract MenuCompiler getMenuCompiler(BVCFactory m_bvcFactory, BVCFrame m_parentFrame);

    /**
     * Gets the appropriate instance of the NetworkViewDirector
     * @param bvcFrame BVCFrame to be manipulated
     * @return the view director appropriate for the current variant
     */
    public abstract NetworkViewDirector getViewDirector(BVCFrame bvcFrame);

    /**
     * Gets the instance of the class that is responsible for performing the GUI startup procedure.
     * 
     * @param factory an instance of the application factory
     * @param bvcFrame the application's main frame
     * @return the instance of the class that is responsible for performing the GUI startup procedure
     */
    public abstract GUIStartup getGUIStartup(BVCFactory factory, BVCFrame bvcFrame);
    
    /**
     * Show the discovery summary using the summary details for this variant.
	 *
     * @param dc The model object
	 * @return The visual summary dialog
     */
    public abstract SummaryDlg showDiscoSummaryDlg(BVCFrame bvcFrame, Component parent, DiscoveryResults dc);
}
