/*
 * A full-duplex variant of the MIB II utilization monitor. It builds exactly one datasource
 * client, forced to full duplex. Its explanation reports the overall utilization together with the
 * smaller of the in and out utilizations, using a ".fd" form of the default explanation key. When
 * health is not ok, voice-impact and remedy text is appended: from link analysis for ordinary
 * ports, or from the parent's own id for VPN parents.
 */
package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.networkrules.LinkAnalysisDetails;
import com.calvavex.wsd.tns.server.tools.voice.VoicePathMembershipTool;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.resource.ComplexString;

import java.util.Vector;

public abstract class AbstractSimpleUtilIfaceMibIIFDMonitor extends AbstractUtilIfaceMibIIMonitor 
{

    /**
     * Constructor for AbstractSimpleUtilIfaceMibIIFDMonitor.
     * @param resources
     */
    public AbstractSimpleUtilIfaceMibIIFDMonitor(String resources) 
    {
        super(resources);
    }

    /**
     * @see com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilMonitor#constructDatasourceClients(AbstractUtilMonitor.UtilData)
     */
    protected Vector constructDatasourceClients(AbstractUtilMonitor.UtilData data)
    {
        // The initial capacity and growth step are both 1, matching the single client added below.
        Vector v = new Vector(1, 1);

        // Passes true rather than isPortFullDuplex(), which the parent class uses, so the client
        // treats the port as full duplex whatever the port reports.
        v.addElement
            (new UtilMibIIDSC(this, getInterfaceInfo(), true, data));

        return v;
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
        AbstractUtilMonitor.UtilData d = (AbstractUtilMonitor.UtilData)monitorGetMonitorData();

        double utilPercentage;
        ComplexString wardStr;

        // Picks the smaller direction. For in 30 and out 70, the value is 30 with "away". On a
        // tie, or when out is smaller, the out value is used with "towards".
        if (d.getInUtil() < d.getOutUtil() ) {
            utilPercentage = d.getInUtil();
            wardStr = new ComplexString(getResourceBundleName(), "away", null);
        } else {
            utilPercentage = d.getOutUtil();
            wardStr = new ComplexString(getResourceBundleName(), "towards", null);
        }

        // The key is derived by appending ".fd" to whatever the default explain key is, so key K
        // becomes K.fd, and the resource bundle must define that form.
        String detailStr =  new StringBuffer().append(details.getDefaultExplainTextKey()).append(".fd").toString();

        // This replaces the explanation text with the .fd resource. Its arguments are the
        // direction word, probe name, overall utilization and the chosen smaller direction's
        // utilization.
        details.setExplanationResource(detailStr,
                                       wardStr,
                                       getProbeName(),
                                       Formatter.format(d.getUtil()),
                                       Formatter.format(utilPercentage));

        if (!details.isOk()) {

            VoicePathMembershipTool vpmt = VoicePathMembershipTool.getInstance();

            if (!isParentVPNRelated()) {

                LinkAnalysisDetails link = getLinkAnalysis();

                if (vpmt.isItemOnVoiceNetwork(link.getLink().getId())) {
                    // Append effect on Voice line
                    details.appendExplanationText("\n\n");

                    details.appendExplanationResource("effectOnVoiceNetwork.voiceQuality");
                }

                if (link.hasMisconfigurations()) {                
                    details.appendExplanationResource("remedy.config");
                }

                // Append remedy
                details.appendExplanationResource("remedy.organize");

                // Unlike the error monitor, the additional remedy here is appended only on the
                // unhealthy non-VPN path.
                String additionalRemedy = super.getAdditionalRemedy();

                if (!additionalRemedy.equals("")) {
                    details.appendExplanationText(additionalRemedy);
                }


            } else { // VPN detail

                // For VPN parents the voice check uses the parent device's own id, not a link id.
                // Both remedies are then appended with no misconfiguration check.
                if (vpmt.isItemOnVoiceNetwork(((HealthObjectIfc) getParentDevice()).getID()))	{
                    details.appendExplanationText("\n\n");
                    details.appendExplanationResource("effectOnVoiceNetwork.voiceQuality");
                }

                details.appendExplanationResource("remedy.organize");
                details.appendExplanationResource("remedy.morebandwidth");
            }
        }
    }

}
