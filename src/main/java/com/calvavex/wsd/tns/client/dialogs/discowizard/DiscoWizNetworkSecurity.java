/*
 * Wizard step collecting SNMP read and write community strings for discovery. beforeDisplay fills
 * the panel once, either from per-user saved GUI settings or from the values of a multiple-subnet
 * operation; checkFields copies the panel's choices into DiscoData; makeChange saves them back to
 * the settings and applies them to every subnet in the discovery data. makeChange calls
 * checkFields itself if it has not yet run, so the data it writes always comes from the panel at
 * least once.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

public class DiscoWizNetworkSecurity extends WizardStep implements DiscoWizFlowIf {

    ResourceHandler m_bundle;
    DiscoWizNetworkSecurityPanel m_panel;
    private boolean m_stepVisited;

    private static final String DISCO_NET_EXTRA_COMM_STRINGS = "netExtraComm";
    private static final String DISCO_NET_SEC_READ           = "netRead";
    private static final String DISCO_NET_SEC_WRITE          = "netWrite";

    DiscoData m_dd;

    protected boolean m_done = false;

    public DiscoWizNetworkSecurity(DiscoData dd) {

    super(1);

    m_dd = dd;

    m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
    // The panel needs the frame held in the discovery data, so dd must be non-null when this step
    // is built.
    m_panel  = new DiscoWizNetworkSecurityPanel(m_dd.m_frame);

    setActionPanel(m_panel);
    setTitle(m_bundle.getString("IDS_TITLE_DISCOWIZ_NetworkSecurity_Step"));
    setLeadin(SISystemInfo.getSystemInfo().formatFullAppName(m_bundle.getString("IDS_LABEL_DISCOWIZ_NetworkSecurity_Leadin")));
    setImage(m_bundle.getImage("IDS_IMG_DISCOWIZ_NetworkSecurity_West"));

    m_stepVisited = false;
    }


    public void beforeDisplay() {
        
        // Loading only on the first display keeps edits the user made on the panel when they
        // navigate back to this step.
        if (!m_stepVisited) {
            // Each user has their own
            // GUI settings - go find them in the app prefs.
            boolean extraCommStrings = false;
            String[] readStrings = null;
            String[] writeStrings = null;
            // Saved settings are used for local, n-hop, or no-preselected-subnet discovery; only
            // when subnets were preselected and neither flag is set are the multiple-subnet values
            // reused.
            if (m_dd.m_isLocal || m_dd.m_isNHops || !m_dd.m_hadPreselectedSubnets) {
                extraCommStrings = m_dd.m_appGuiSet.getBooleanValue(DiscoWizNetworkSecurity.class, 
                                                                    DISCO_NET_EXTRA_COMM_STRINGS, 
                                                                    false);
                readStrings = m_dd.m_appGuiSet.getStringArray(DiscoWizNetworkSecurity.class, 
                                                              DISCO_NET_SEC_READ,
                                                              " ");
                writeStrings = m_dd.m_appGuiSet.getStringArray(DiscoWizNetworkSecurity.class, 
                                                               DISCO_NET_SEC_WRITE,
                                                               " ");
            } else { // Came by way of Create Multiple Subnets and we need to set the values on the UI to what was used with that operation
                extraCommStrings = m_dd.m_multipleSubnetsAdditionalCommsStrings;
                readStrings = m_dd.m_multipleSubnetsReadCommunityStrings;
                writeStrings = m_dd.m_multipleSubnetsWriteCommunityStrings;
            }
            m_panel.setUseExtraCommunityStrings(extraCommStrings);
            // A null array is passed with a count of 0, so the panel receives a valid length even
            // when no strings were stored.
            m_panel.setReadCommunityStrings(readStrings, null != readStrings ? readStrings.length : 0);
            m_panel.setWriteCommunityStrings(writeStrings, null != writeStrings ? writeStrings.length : 0);
        }
        // Set after loading so every later display skips the block above.
        m_stepVisited = true;
    }



    public void makeChange() {

    // Once checkFields has run, m_done stays true and makeChange uses the values already stored in
    // m_dd rather than re-reading the panel.
    if (!m_done) checkFields();

    // The saved "extra community strings" flag is the inverse of the default choice, matching how
    // beforeDisplay passes that flag to setUseExtraCommunityStrings.
    m_dd.m_appGuiSet.setBooleanValue(DiscoWizNetworkSecurity.class, DISCO_NET_EXTRA_COMM_STRINGS, !m_dd.m_snmpDefault);

    m_dd.m_appGuiSet.setStringArray(DiscoWizNetworkSecurity.class, DISCO_NET_SEC_READ,
                    m_dd.m_read,  " ");

    m_dd.m_appGuiSet.setStringArray(DiscoWizNetworkSecurity.class, DISCO_NET_SEC_WRITE,
                    m_dd.m_write,  " ");

    // Every subnet gets the same default flag and read/write strings; an empty subnet list only
    // updates the saved settings, and each element must be a DRSubnetInfo for the cast to succeed.
    for (int i=0; i< m_dd.m_subnets.size(); i++) {
        DRSubnetInfo currentSubnet = (DRSubnetInfo)m_dd.m_subnets.elementAt(i);
        currentSubnet.setSnmpDefault(m_dd.m_snmpDefault);
        currentSubnet.setSnmpRead(m_dd.m_read);
        currentSubnet.setSnmpWrite(m_dd.m_write);
    }

    }


    public boolean checkFields() {

	// The default radio being selected is what marks the SNMP defaults as in use.
	m_dd.m_snmpDefault = m_panel.m_defaultRadio.isSelected();
	m_dd.m_read  = m_panel.getReadCommunityStrings();
	m_dd.m_write = m_panel.getWriteCommunityStrings();

    m_done = true;

	// No field is validated, so this step never blocks the wizard.
	return true;
    }
    
    //////////////////////////////////////////////////////////////
    //
    // Flow Interface Methods
    //
    //////////////////////////////////////////////////////////////
    
    
    public int nextStep() {
    //no family
    return 1;
    }
    
    
    public boolean familyComplete() {
    return false;
    }
    
    public boolean finishValid() {
    //set to false, to keep "finish" button from being clickable...
    return true;
    }    
    
    
    //////////////////////////////////////////////////////////////
    //
    // Get/Show Help information
    //
    //////////////////////////////////////////////////////////////
    
    
    public String getHelpSectionName(){
	   return m_bundle.getString("IDS_HLP_Section");
    }
    
    
    public String getHelpTopicName(){
	   return m_bundle.getString("IDS_HLP_NetworkSecurity");
    }
    
    public void showHelp(){
	   String section = getHelpSectionName();
	   // Help opens only when both the section and topic strings are non-null and non-empty.
	   if (section != null && section.length() > 0 ) {
	      String topic = getHelpTopicName();
	      if (topic != null && topic.length() > 0) HelpUtil.callHelp(section, topic);
	   }
    }
}
