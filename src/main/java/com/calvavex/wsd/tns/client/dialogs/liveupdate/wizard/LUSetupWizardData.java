/*
 * Mutable bean shared by the wizard steps and the controller, which seeds it from the Live Update
 * options and copies it back when the wizard finishes.
 */
package com.calvavex.wsd.tns.client.dialogs.liveupdate.wizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

public class LUSetupWizardData
{
	public BVCFrame 					   		   			    		m_frame;
	public boolean								 					m_useProxy;
	public boolean								 					m_useBrowser;
	public boolean								 					m_useAuthentication;
	public int										    	   			m_proxyPort;
	public String									 								m_proxyServer;
	public String									 								m_proxyUsername;
	public String									 								m_proxyPassword;

  LUSetupWizardSummaryStep           m_summary;             // Summarize the results of the wizard



}
