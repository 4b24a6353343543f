/*
 * Base controller for the wizards. It holds the parent frame, a wizard bundle and a common bundle,
 * help, the client command and shared wizard data, and its steps use it for lookups and
 * navigation. start resets the finish flags and builds the WizardGUI, then returns the flags as
 * they stand once that constructor returns. getString and getImage look in the wizard bundle first
 * and then in the common one. nextStep and previousStep move the inherited m_logIndex and record
 * each step's predecessor, so Back retraces the path actually taken.
 */
package com.calvavex.wsd.tnsext.client.wizardcommon;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.dialogs.findnode.BaseApi_FindNodeDlg;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;

import java.awt.Component;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

/**
 * The super class for the wizards
 */
public class WCWizardMain extends WizardStepController  {

    protected WizardGUI m_gui;
    protected BaseApi_BVCFrameInterface m_bvc;
    protected BaseApi_ResourceHandlerInterface m_rb;
    protected BaseApi_ResourceHandlerInterface m_rb2;
    protected String m_helpSection;
    protected HelpUtility m_help;
    protected WCClientCommand m_client;
    protected WCWizardData m_wizardData;
    private boolean m_bFinished;
    private boolean m_bIgnoreFinished;

    /**
     * @param client the client command that runs the wizard
     */
    public WCWizardMain( WCClientCommand client, String rbPrimary, String helpSection ){

        m_client = client;
        m_bvc = client.getClientCommandHelper().getParentFrame();
        
        //get the wizard specific resource bundle
        try {
            // If loading fails, m_rb2 stays null; getString and getImage then fall back to m_rb
            // through their exception handlers.
            m_rb2 = BaseApi_ResourceHandlerFactory.getResourceHandler(rbPrimary);
        } catch(Exception e) { }
        
        //get the common resource bundle
        try {
            m_rb = BaseApi_ResourceHandlerFactory.getResourceHandler("com.calvavex.wsd.tnsext.client.wizardcommon.wizardcommon");
        } catch(Exception e) { }
        
        //help 
        m_helpSection = getString( helpSection );
        m_help      = new HelpUtility();
        
    }
    
    public boolean start() {
        
        // The flags are reset so that a second start does not return an earlier run's result.
        m_bFinished = false;
        m_bIgnoreFinished = false;

        m_gui = new WizardGUI(m_bvc.getJFrame(), 10, getString("IDS_WIZ_TITLE"), this, false);
        // The result is true only if wizardFinished was called, and ignoreFinished was not, before
        // the WizardGUI constructor returned.
        return (m_bFinished && !m_bIgnoreFinished);
        
    }

    /**
     * Marks the wizard as finished.
     */
    public void wizardFinished() {
        m_bFinished = true;
    }
    
    /**
     * Tell us to ignore finished so we don't exit.
     */
    public void ignoreFinished() {
        m_bIgnoreFinished = true;
    }
    
    public HelpUtility getHelpUtil(){
        return m_help;
    }

    /**
     * Any exception from the wizard bundle, including a null m_rb2, falls back to the common
     * bundle. If both fail, the result is "".
     */
    public String getString( String key ){
        
        String s = "";
        
        try{
            s = m_rb2.getString(key);
        } catch( Exception e2 ){
            try {
                s = m_rb.getString(key);
            } catch( Exception ce ){ }
        }
        return s;
      
    }
    
    /**
     * The lookup order is the same as in getString, but a miss in both bundles gives null.
     */
    public ImageIcon getImage( String key ){
        
        ImageIcon icon = null;
        
        try{
            icon = m_rb2.getImage(key);
        } catch( Exception e2 ){
            try {
                icon = m_rb.getImage(key);
            } catch( Exception ce ){ }
        }
        return icon;
      
    }

    
    /**
     * @return the nodes selected in the find dialog
     */
    public List showFind(Component parent){

        // search for the device in the available node list
        List items = BaseApi_FindNodeDlg.showModal( m_bvc, parent, false, null, null, null);
        
        return items;

    }

    /**
     * @param topic the help topic to show
     */
    public void showHelp(String topic){
        getHelpUtil().callHelp( m_helpSection, topic, -1 );
    }

    /**
     * @return the dialog from the panel
     */
    public Component getPanelDialog( Component panel ){
        
        // The loop climbs the parent chain until it reaches a JDialog or runs out of parents. If
        // no dialog is found, the panel itself is used as the anchor.
        Component dialog = panel.getParent();
        while(true) {
            if(dialog == null) {
                break;
            }
            if(dialog instanceof JDialog) {
                break;
            }
            dialog = dialog.getParent();
        }

        if(dialog == null) {
            dialog = panel;
        }
        
        return dialog;
        
    }
    
    /** shows a warning message
     * 
     * @param panel
     * @param message
     */
    public void showWarning( Component panel, String message ){
        // The message is anchored to the enclosing dialog and shown with the information type.
        OptionPane.showMessageDialog(getPanelDialog(panel), message, OptionPane.INFORMATION_MESSAGE);
    }
    
    public WCWizardData getWizardData(){
        return m_wizardData;
    }
     
    public void setWizardData( WCWizardData wizardData ){
        m_wizardData = wizardData;
    }
    
    /**
     * This always moves to the next index, whatever currentStep is, and records currentStep as the
     * new step's previous. For example, going from step 3 to step 4 stores 3 in step 4. Every step
     * must be a WCWizardStep or the cast fails.
     */
    public int nextStep( int currentStep ) {
        m_logIndex++;
        WCWizardStep nextStep = (WCWizardStep) getStep( m_logIndex );
        nextStep.setPrevious( currentStep );
        return m_logIndex;
    }

    public int previousStep( int currentStep ) {
        WCWizardStep currStep = (WCWizardStep)getStep( currentStep );
        // Going back jumps to the stored predecessor rather than index minus one. This lets a
        // wizard that skipped steps going forward return along the same path.
        m_logIndex = currStep.getPrevious();
        return m_logIndex;
    }
    
    public WCClientCommand getClientCommand(){
        return m_client;
    }
    /**
     * @param devs
     * @return the warning for the first device that has a warning key
     */
    public String getDeviceWarning(WCDeviceInfo[] devs ){
        String warning = null;
        // For each device, IDS_WARN_ plus its part number is looked up to get a second key, and
        // that key is looked up for the text. The first device with a non-empty key wins; null
        // means no device has one.
        for(int i = 0; i < devs.length; i++){
            String partNumber = devs[i].getDevStruct().getDBDeviceInterface().get3CNumber();
            String warningKey = getString("IDS_WARN_"+ partNumber);
            if(warningKey != null && warningKey.length() > 0){
                warning = getString(warningKey);
                break;
            }
        }
        return warning;
    }
}
