package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.tree.TreeFolderInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Provides the general properties about a selected tree folder i.e. folder
 * in the left tree panel of the main client view.
 */
public class TreeFolderGeneralPanel extends GeneralPanel {
    private static Logger s_logger = Logger.getLogger(TreeFolderGeneralPanel.class);
    
    /* Text area to display text explaining folder type. */
    DisplayOnlyTextArea m_explanatoryText; 
    
    /**
     * Sole contructor.
     * 
     * @param dialog Parent properties dialog in which this panel is displayed.
     */
    public TreeFolderGeneralPanel(PropertiesDialog dialog) {
        // A tree folder has no custom properties object, so null is passed in its place.
        super(dialog, null);
    }
    
    /** 
     * Overrides the implementation in GeneralPanel as there isn't any
     * custom information to display for a tree folder.
     * 
     * @see GeneralPanel#constructGui()
     */
    protected void constructGui() {
        
        setLayout(new GridBagLayout());
 
        //Information 
        LayoutUtil.constrain(this, getInformationFrame(), 0, 0, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 5, 0); 
        
        // The filler takes all the vertical weight, so the information frame stays pinned to the
        // top instead of being centred in the panel.
        JPanel spaceFiller = new JPanel();
        LayoutUtil.constrain(this, spaceFiller, 0, 1, 1, 1, 
                GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
    }
    
    /** Create the Information frame. */
    protected JPanel getInformationFrame() {
        JPanel infoFrame = new JPanel(new GridBagLayout());
        infoFrame.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Information")),
                BorderFactory.createEmptyBorder(5,5,5,5)));
        
               
        // The text area exists only once this frame has been built. updatePanelWithData therefore
        // depends on constructGui having run first.
        m_explanatoryText = new DisplayOnlyTextArea();
        LayoutUtil.constrain(infoFrame, m_explanatoryText, 
                0, 0, 1, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0,
		0, 0, 0, 0);
     
        return infoFrame;
    } 
    
    /**
     * Overrides the implementation in GeneralPanel as all required data
     * has to come from the folder info.
     * 
     * @see GeneralPanel#updatePanelWithData(DRItemInfo[])
     */
    public void updatePanelWithData(DRItemInfo[] data) {
        // Only a selection of exactly one TreeFolderInfo is shown. Anything else, including null,
        // only logs an error and leaves the current text unchanged.
        if(data != null && data.length == 1 && 
                data[0] instanceof TreeFolderInfo) {
            TreeFolderInfo folderInfo = (TreeFolderInfo) data[0];
            String exText = "";
            // Type 1 is the only recognised folder type. Any other type logs an error and blanks
            // the text, because exText stays empty.
            switch(folderInfo.getType()) {
                case 1 :
                    exText = getLocalString("IDS_LABEL_SelectVPN");
                    break;
                default:                                            
                    // The level check avoids building the message string when ERROR logging is
                    // off.
                    if(s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR,
                                "Unrecognised folder type: " + folderInfo.getType());
            };  
            m_explanatoryText.setText(exText);
        }
        else if(s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, 
                    "No single folder in the selection : " + data);
        }
    }
     
    /**
     * Overrides the implementation in GeneralPanel as there isn't any
     * custom information to display for a tree folder.
     * 
     * @see GeneralPanel#updateCustomInfo(DRItemInfo[])
     */
    public void updateCustomInfo(DRItemInfo[] data) {}
    
    /**
     * Returns the help ID for the general tree folder panel.
     */
    public String getHelpID() {
        return getLocalString("IDS_HLP_TOPIC_GeneralTreeFolder");
    }
}
