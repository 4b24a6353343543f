/*
 * Final trace path wizard step, showing a summary of the chosen start and end nodes, each with its
 * name, first IP address and first MAC address. The constructor loads the wizard bundle and sets
 * the title, lead-in and image. preShow rebuilds the summary text from the shared TPData each time
 * it is called and installs it in a WizardIntroPanel. finishValid and checkFields return true,
 * familyComplete returns false, and makeChange does nothing.
 */
package com.calvavex.wsd.tns.client.dialogs.tracepath.wizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DROctetString;
import com.calvavex.wsd.tns.util.gui.wizard.WizardStep;
import com.calvavex.wsd.tns.util.gui.wizard.action.WizardIntroPanel;

import java.util.ResourceBundle;

public class TPWizardStep5
   extends WizardStep
{
   protected ResourceBundle m_bundle;
   /**
    * Shared wizard data; preShow reads m_startNodeInfo and m_endNodeInfo from it, so both must be
    * set before this step shows.
    */
   TPData                   m_tpd;

   public boolean finishValid() { return true; }

   public void preShow()
   {
      String strText = "\n",
             strTmp;

      // Get data for start node
      String strIpComp   = "",
             strMacComp  = "";
      String strName = m_tpd.m_startNodeInfo.getName();
      // A missing first IP or MAC leaves an empty string, so its label line still appears.
      DRDotDecString ip = (DRDotDecString)m_tpd.m_startNodeInfo.getIpAddressAt(0);
      if(ip != null)
         strIpComp = ip.toString();
      DROctetString mac = (DROctetString)m_tpd.m_startNodeInfo.getMacAddressAt(0);
      if(mac != null)
         strMacComp = mac.toString();

      // We have everything we need, let's assemble it all together
      strText += m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_StartDevice") + "\n";
      // Each line is tab indented, with the label followed directly by its value and a newline,
      // such as the Name label then the node name.
      strTmp = m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_Name");
      strTmp += strName + "\n";
      strText += "\t" + strTmp;
      strTmp = m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_IP");
      strTmp += strIpComp + "\n";
      strText += "\t" + strTmp;
      strTmp = m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_MAC");
      strTmp += strMacComp + "\n";
      strText += "\t" + strTmp;

      // Get data for end node
      strIpComp   = "";
      // Both values are reset so a missing address on the end node does not show the start node's
      // value.
      strMacComp  = "";
      strName = m_tpd.m_endNodeInfo.getName();
      ip = (DRDotDecString)m_tpd.m_endNodeInfo.getIpAddressAt(0);
      if(ip != null)
         strIpComp = ip.toString();
      mac = (DROctetString)m_tpd.m_endNodeInfo.getMacAddressAt(0);
      if(mac != null)
         strMacComp = mac.toString();

      // We have everything we need, let's assemble it all together
      strText += "\n\n" + m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_EndDevice") + "\n";
      strTmp = m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_Name");
      strTmp += strName + "\n";
      strText += "\t" + strTmp;
      strTmp = m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_IP");
      strTmp += strIpComp + "\n";
      strText += "\t" + strTmp;
      strTmp = m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_MAC");
      strTmp += strMacComp + "\n";
      strText += "\t" + strTmp;

      // A new intro panel replaces the action panel on each call, so the text reflects the current
      // start and end nodes.
      setActionPanel(new WizardIntroPanel(strText));
   }

   public TPWizardStep5(TPData tpd)
   {
      super(3);

      m_tpd = tpd;

      m_bundle = ResourceBundle.getBundle("com.calvavex.wsd.tns.client.dialogs.tracepath.wizard.TracePathWizard");

      setTitle(m_bundle.getString("IDS_TITLE_DISCOWIZARDDLG_5_Step"));
      setLeadin(m_bundle.getString("IDS_LABEL_DISCOWIZARDDLG_5_Leadin"));
      setImage(m_bundle.getString("IDS_IMG_DISCOWIZARDDLG_5_West"));
   }

   public boolean familyComplete() { return false; }

   public void makeChange() { }

   public void callHelp()
   {
      // Opens this wizard's help at its step 5 topic, with both keys read from the bundle.
      HelpUtil.callHelp(m_bundle.getString("IDS_HLP_TRACEPATHWIZ"), m_bundle.getString("IDS_HLP_STEP5"));
   }

   public boolean checkFields()
   {
      return true;
   }
}
