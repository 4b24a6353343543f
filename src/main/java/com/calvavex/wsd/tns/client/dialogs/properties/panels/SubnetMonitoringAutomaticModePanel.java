package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Automatic monitoring mode options panel for subnets.
 * 
 * @see com.calvavex.wsd.tns.client.dialogs.properties.panels.MonitoringAutomaticModeOptionsPanel
 */
public class SubnetMonitoringAutomaticModePanel extends
        MonitoringAutomaticModeOptionsPanel {
    /**
     * The text is fixed at construction from the localised resource. Field initialisers like this
     * run only after the superclass constructor has returned.
     */
    protected JTextArea m_intro = new JTextArea(
            getLocalString("IDS_LABEL_MON_SubnetIntro"));

    /**
     * Sole constructor.
     * 
     * @param parentDialog Parent properties dialog.
     * @param customProperties The custom properties object whose
     *                         information this tab is displaying.
     */
    public SubnetMonitoringAutomaticModePanel(PropertiesDialog parentDialog, 
            CustomPropertiesInterface customProperties) {
        super(parentDialog, customProperties);
        
        m_intro.setWrapStyleWord(true);
        m_intro.setLineWrap(true);
        // Not opaque, so the frame's background shows through and the text reads as a label rather
        // than an input field.
        m_intro.setOpaque(false);
        m_intro.setEditable(false);
        // Takes the default label font so the wrapped intro matches the other labels instead of
        // using the text-area font.
        m_intro.setFont(new JLabel().getFont());
        
        // The GUI is built here, after super() has returned and m_intro has been created and
        // styled. getMonitoringOptionsFrame places m_intro, which would still be null during the
        // superclass constructor.
        constructGui();
    }
    
    /**
     * Overrides the implementation in MonitoringAutomaticModeOptionsPanel to
     * provide the contents of monitoring options frame.
     * 
     * @return Monitoring options frame
     * 
     * @see com.calvavex.wsd.tns.client.dialogs.properties.panels.MonitoringAutomaticModeOptionsPanel#getMonitoringOptionsFrame()
     */
    protected JPanel getMonitoringOptionsFrame() {
        JPanel centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                        getLocalString("IDS_LABEL_MON_MonitoringOptionsFrame_Subnet")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        // Three stacked rows, each spanning three grid columns: the intro, the inherited
        // m_monitorXdevices, then the inherited m_specificSettings.
        LayoutUtil.constrain(centerPanel, m_intro, 0, 0, 3, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 
                1.0, 0.0, 5, 5, 15, 10);
        LayoutUtil.constrain(centerPanel, m_monitorXdevices, 0, 1, 3, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 
                1.0, 0.0, 5, 5, 15, 10);
        // The settings row gets no horizontal weight and tighter insets than the two rows above
        // it.
        LayoutUtil.constrain(centerPanel, m_specificSettings, 0, 2, 3, 1, 
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,  0.0,
                0.0, 0, 5, 10, 5);
        return centerPanel;
    }
    
    /**
     * As there is no need to display any information about the selected object(s)
     * in the interface element inside this panel, this method does nothing.
     */
    public void updatePanelWithData(DRItemInfo[] data) {
        //do nothing
    }
    
    /**
     * The data that this panel is interested in comes from the custom
     * properties object and not from DRItemInfo objects, so updateCustomInfo() 
     * is overridden to do nothing.
     * 
     * @see PropertiesPanel#updateCustomInfo
     */
    public void updateCustomInfo(DRItemInfo[] data) {
        //do nothing
    }
    
    /**
     * Returns the help ID for the automatic subnet monitoring panel.
     */
    public String getHelpID() {
        return getLocalString("IDS_HLP_AutomaticSubnet");
    }
    
    /** 
     * Passes the server event on to the superclass.
     * 
     * @param event The incoming ServerEvent.
     */
    public void handleServerEvent(ServerEvent event) throws ServerException {
        super.handleServerEvent(event);
    }
}
