/*
 * Builds the health explanation for an interface error monitor from the monitor's ErrorData. The
 * two traffic directions are ordered so the one with the higher error percentage fills the first
 * group of explanation arguments. When health is not ok, voice-impact and remedy text is appended:
 * for a port it comes from link analysis, and for a VPN parent it comes from the VPN's keying
 * mode, looked up in the database. The superclass's additional remedy is appended last, whatever
 * the health state.
 */
package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.networkrules.LinkAnalysisDetails;
import com.calvavex.wsd.tns.server.tools.voice.VoicePathMembershipTool;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ComplexString;

public abstract class AbstractSimpleErrorIfaceMibIIMonitor extends AbstractErrorIfaceMibIIMonitor 
{
    /**
     * Looked up once, when the class loads, from the component factory and shared by every
     * instance; only the VPN branch of provideHealthDetails uses it, to fetch the VPN record.
     */
    private static DBDatabaseAccessInterface s_database = (DBDatabaseAccessInterface)
    CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);    

    public AbstractSimpleErrorIfaceMibIIMonitor(String resources)
    {
        super(resources);
    }


    /**
     * provide the default set of health details. this particular
     * health monitor wants to append some stuff to the default
     * explanation that the monitor has.
     * @param details MonitorHealthDetails instance containing 
     * initial details 
     */
    protected void provideHealthDetails(MonitorHealthDetails details)
    {
        // The cast requires this monitor's data object to be an ErrorData; any other type throws
        // ClassCastException before any detail is written.
        ErrorData d = (ErrorData)monitorGetMonitorData();


        double errPacket;
        double totPacket;
        double errors;
        double errPacket2;
        double totPacket2;
        double errors2;
        ComplexString wardStr;


        // The direction with the higher error percentage is reported first
        if (d.getErrorInPercent() > d.getErrorOutPercent()) {
            errPacket = d.getErrorInPercent();
            totPacket = d.getTotalInPackets();
            errors = d.getInErrors();

            errPacket2 = d.getErrorOutPercent();
            totPacket2 = d.getTotalOutPackets();
            errors2 = d.getOutErrors();
            wardStr = new ComplexString(getResourceBundleName(), "towards", null);
        } else {
            // A tie, including both percentages being 0.0 after a counter reset, lands here, so
            // outbound is reported first with the "away" word.
            errPacket = d.getErrorOutPercent();
            totPacket = d.getTotalOutPackets();
            errors = d.getOutErrors();

            errPacket2 = d.getErrorInPercent();
            totPacket2 = d.getTotalInPackets();
            errors2 = d.getInErrors();
            wardStr = new ComplexString(getResourceBundleName(), "away", null);
        }

        // Even if there are no errors (e.g., everything has reset), 
        // we display zero errors

        BaseHealthObjectIfc parent = getParentDevice();

        // The argument order is fixed: worse percentage, direction word, probe name, that
        // direction's errors and total packets, then the other direction's percentage, errors and
        // total. For example, in 5% and out 1% gives "5", "towards", probe, in errors, in total,
        // "1", out errors, out total. The parent device must be a BaseMonitoredConnectionIfc or
        // the cast fails.
        details.setExplanationDefault(Formatter.format(errPacket),                          
                                      wardStr,
                                      ((BaseMonitoredConnectionIfc) parent).getProbe().getItemName(),
                                      Formatter.format(errors),
                                      Formatter.format(totPacket),
                                      Formatter.format(errPacket2),
                                      Formatter.format(errors2),
                                      Formatter.format(totPacket2));

        if (!details.isOk()) {

            // Ports and VPNs need different lookups: a port's voice check and remedies come from
            // its link, while a VPN uses its own id and database record.
            if (!isParentVPNRelated()) {
                LinkAnalysisDetails link = getLinkAnalysis();


                // Assumes getLinkAnalysis returns an object with a link; the voice check uses that
                // link's id.
                if (VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(link.getLink().getId())) {
                    // Append effect on Voice line
                    details.appendExplanationText("\n\n");

                    details.appendExplanationResource("effectOnVoiceNetwork.voiceQuality");
                }

                // The configuration remedy is appended before "remedy.other", so it is read first.
                if (link.hasMisconfigurations()) {                
                    details.appendExplanationResource("remedy.config");
                }

                // Append remedy
                details.appendExplanationResource("remedy.other");

            } else { // VPN detail

                // In the VPN branch the parent device must be a HealthObjectIfc whose id is a
                // DRVPNID.
                DRVPNID vpnID = (DRVPNID) ((HealthObjectIfc) parent).getID();


                if (VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(vpnID)) {
                    // Append effect on Voice line
                    details.appendExplanationText("\n\n");

                    details.appendExplanationResource("effectOnVoiceNetwork.voiceQuality");
                }

                // If the database has no record for this VPN, no decryption remedy is added,
                // although the voice-effect text may already have been appended.
                DRVPNInfo vpnInfo = s_database.getVPN(vpnID); 

                if (vpnInfo != null) {

                    int keyMode = vpnInfo.getVPNInfo1().getKeyingMode();

                    // keying mode 0 is IKE
                    if (keyMode == 0) {
                        details.appendExplanationResource("remedy.decryption.ike");
                    } else {
                        details.appendExplanationResource("remedy.decryption.manual");
                    }
                }

            }

        }

        // This runs outside the not-ok block, so the additional remedy is appended even when
        // health is ok. An empty string adds nothing, and the equals call needs a non-null value.
        String additionalRemedy = super.getAdditionalRemedy();

        if (!additionalRemedy.equals("")) {
            details.appendExplanationText(additionalRemedy);
        }
    }

}
