package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.InterfaceMonitor;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.LinkMonitorUtils;
import com.calvavex.wsd.tns.server.networkrules.LinkAnalysisDetails;
import com.calvavex.wsd.tns.server.networkrules.NetworkProblemFinder;
import com.calvavex.wsd.tns.server.tools.voice.VoicePathMembershipTool;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.format.Formatter;

/**
 * Base for monitors that report errors as a percentage of all frames. Subclasses supply the data
 * source client.
 */
abstract public class AbstractErrorMonitor extends InterfaceMonitor {
    /**
     * The first unit also forms the "< 1" text returned by monitorGetRawValue.
     */
    protected static final String[] S_UNITS = new String[] {
        "% all frames",
    };

    /**
     * Health calculator used for this model.
    */

    protected MapMonitorHealthCalculatorIfc m_healthCalc;

    /**
     *
     * Client which fills our data structures.
     *
     */

    protected DatasourceClientIfc m_client;

    /**
     * Oversize error data is only reported when the probe says it counts oversize packets
     * correctly.
     */
    private static final MonitorDataInfoID OVERSIZE_ID = new MonitorDataInfoID("ERR_OVER");
    private static final String RATIO_RUNTS_ERRORS = "RATIO_RUNTS_ERRORS";
    private static final String RATIO_CRCS_ERRORS = "RATIO_CRCS_ERRORS";
    private static final String RATIO_JABBERS_ERRORS = "RATIO_JABBERS_ERRORS";
    private static final String RATIO_COLLISIONS_RUNTS = "RATIO_COLLISIONS_RUNTS";

    /**
     * Thresholds set through setProperty, each defaulting to 0.0. At 0.0, any positive runt count
     * passes the runts test.
     */
    protected double  m_ratioRuntsToErrors;
    protected double  m_ratioCrcsToErrors;
    protected double  m_ratioJabbersToErrors;
    protected double  m_ratioCollisionsToRunts;


    /**
     * @param resources the name of the resources file, together with the
     * path to it as needed. This is all as per
     * PropertyResourceBundle.getBundle().
     *
     */
    public AbstractErrorMonitor(String resources) {
        super(resources, S_UNITS);
    }

    abstract protected DatasourceClientIfc constructDatasourceClient(
                    DRInterfaceIfc monitoredInterface, ErrorData data);

    public void setParent(BaseHealthObjectIfc parent) {
        super.setParent(parent);
        // The calculator and client are created only here. Until setParent runs, m_client is null,
        // isInitialised is false, and start, stop and find must not be called.
        m_healthCalc = HealthCalculatorFactory.
                        getMapMonitorHealthCalculator(this,
            s_errorHealthCalculatorClass==null?
                (s_errorHealthCalculatorClass=classForName("com.calvavex.wsd.tns.server.models.ports.health.calculators.ErrorHealthCalculator")):s_errorHealthCalculatorClass);
        // The client fills the same ErrorData that health and raw values are read from.
        m_client = constructDatasourceClient(getInterfaceInfo(),
                        (ErrorData) getData());
    }


    public boolean isSupportedByActiveMonitor(MonitorDataInfoID id) {
        if (id.equals(OVERSIZE_ID)) {
            return countsOversizePacketsCorrectly();
        }
        else {
            return super.isSupportedByActiveMonitor(id);
        }
    }


    /**
     * Return the error percentage, or a "< 1" text in smart form when
     * the percentage is below one.
     */

    public Object monitorGetRawValue(AbstractMonitorData data, boolean smart) {
        ErrorData d = (ErrorData) data;
        double percent = d.getErrorPercent();
        Object o = null;

        // Non-smart output is always a Double. In smart form, 2.5 stays 2.5, but 0.4 becomes "< 1
        // % all frames".
        if (!smart || percent >= 1.0) {
            o = new Double(percent);
        }
        else {
            o = "< 1 " + S_UNITS[0];
        }

        return o;
    }

    protected boolean countsOversizePacketsCorrectly() {
        return LinkMonitorUtils.getProbeBooleanProperty(getLink(),
                "COUNTS_ETHERSTATS_OVERSIZE_PKTS_CORRECTLY");
    }


    /**
     * Left empty because the client writes into the data directly.
     */
    public void monitorNewPolledData(DatasourceClientIfc dsc) {
    }

    public HealthValue monitorGetHealth(AbstractMonitorData data) {
        return m_healthCalc.calculateHealth(data, getHealthMap());
    }

    protected Event createEvent(MonitorHealthDetails eventDetails,HealthEventGenerator h,boolean resolved, boolean ignoreHistoricalData) {
        Event e = super.createEvent(eventDetails,h,resolved,ignoreHistoricalData);
        // The voice flag is keyed on the parent's device ID.
        e.getSource().setEventAffectsVoiceNetwork(VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(getParentHealthObjectID().getDeviceID()));
        return e;
    }



    protected void monitorStartSources() {
        m_client.dscStartMonitoring();
    }

    protected void monitorStopSources() {
        m_client.dscStopMonitoring();
    }

    protected boolean isInitialised() {
        return m_client != null && m_client.dscIsInitialised();
    }


    public void monitorFindSources() {
        m_client.dscFindSource();
    }


    public AbstractMonitorData monitorNewMonitorData() {
        return new ErrorData();
    }

    protected void provideHealthDetails(MonitorHealthDetails details) {

        super.provideHealthDetails(details);

        // get the data measurement
        ErrorData d = (ErrorData) monitorGetMonitorData();
        double percent = d.getErrorPercent();

        // The error measurement is default measurement - this is the generic
        // error explanation.
        details.setExplanationDefault(Formatter.format(percent),
                          Formatter.format(d.getErrors()),
                          Formatter.format(d.getTotalPackets()));
        // if the monitor is not at ok, then provide some explanation of
        // the source of the errors and some suggested remedies.
        //

        if (!details.isOk()) {
            boolean doCollisionRemedies = false;

            // Runts indicates collisions problems, so update details to
            // reflect that fact. Runts together with Collisions can also
            // indicate duplex mismatch, normally we wouldn't recommend
            // checking for configuration if we believe the port to be half
            // duplex. Note that it might still be valid to do so, we just
            // don't recommend it.
            //

            if (d.hasErrorBreakdown() &&
                d.getRunts() >  d.getErrors() * m_ratioRuntsToErrors) {

                // only if collisions are also high as well is this likely to
                // be a collision problem, otherwise it's not

                if (d.getCollisions() <
                    d.getRunts() * m_ratioCollisionsToRunts) {

                    details.appendResourceKeySuffix(".badrunts");
                }
                else {
                    details.appendResourceKeySuffix(".goodrunts");
                    doCollisionRemedies = true;
                }

                // update the main explanation: now there is a runts
                // percentage as well.

                double prunts = 100.0;
                if (d.getErrors() > 0) {
                    prunts = (d.getRunts() / d.getErrors()) * 100.0;
                }

                // Replaces the earlier default explanation with one that also carries the runt
                // percentage.
                details.setExplanationDefault(Formatter.format(percent),
                                  Formatter.format(d.getErrors()),
                                  Formatter.format(d.getTotalPackets()),
                                  Formatter.format(prunts));
            }

            // everything from here can effect the voice network if appropriate
            LinkAnalysisDetails link = getLinkAnalysis();
            // Here the voice check uses the link ID, whereas createEvent uses the device ID.
            if (VoicePathMembershipTool.getInstance().isItemOnVoiceNetwork(link.getLink().getId())) {
                details.appendExplanationText("\n\n");
                details.appendExplanationResource(
                    "effectOnVoiceNetwork.voiceQuality");
            }

            // if it's only got high collisions and lots of short packets then
            // it's faster ethernet and/or VLAN's. In this case we need to
            // check for duplex mismatch as that's the problem. Dup mismatches
            // are hughly unlikely if they're all fixed dups.

            if (!doCollisionRemedies) {

                if (link.hasMisconfigurations()) {
                    details.appendExplanationResource("remedy.config");
                }
            }
            else {
                // A duplex mismatch gives only the duplex remedy; the remaining collision remedies
                // are skipped.
                if (!NetworkProblemFinder.duplexModesMatch(link.getPort1Duplex(),
                                         link.getPort2Duplex())) {

                    details.appendExplanationResource("remedy.duplex");
                }
                else {
                    if (link.hasMisconfigurations()) {
                        details.appendExplanationResource("remedy.config");
                    }

                    details.appendExplanationResource("remedy.collother");

                    if (link.getPort1Duplex() == 2 ||
                        link.getPort2Duplex() == 2) {

                        details.appendExplanationResource(
                            "remedy.duplexmaybe");
                    }
                }
            }

            // if we've got extra info on the types of errors, then tell the
            // user something useful. If it's only got collision problems then
            // it's a bit more complicated. We can skip these details if the
            // problem is with colllisions as it's likely to be something very
            // different.

            if (!doCollisionRemedies) {

                // If we've got a breakdown of error types that indicates
                // jabbers or crcs are a problem, then say so

                if (d.hasErrorBreakdown()) {

                    if (d.getJabbers() > d.getErrors() * m_ratioJabbersToErrors) {
                        details.appendExplanationResource("remedy.jabber");
                    }
                    if (d.getCRCs() > d.getErrors() * m_ratioCrcsToErrors) {
                        details.appendExplanationResource("remedy.crc");
                    }
                }

                // if we've not got a breakdown of the types of error, let em
                // know they *might* have jabbers

                else {

                    // Without a breakdown, the CRC remedy is always given, along with a jabbers
                    // hint.
                    details.appendExplanationResource("remedy.crc");
                    details.appendExplanationResource("remedy.jabbersmaybe");
                }

                // give a general error based recommendation

                details.appendExplanationResource("remedy.other");
            } // if !docollisionremedies
        } // if !ok

        // add any additional infomation
        String additionalRemedy = super.getAdditionalRemedy();
        // Appended whether or not the monitor is ok.
        if (!additionalRemedy.equals("")) {
            details.appendExplanationText(additionalRemedy);
        }

    }

    /**
     *
     * Found a ratio from the properties. If recognised by this class handle it,
     * otherwise pass on up.
     *
     */

    public void setProperty(String property, String value) {

        // Values must parse as doubles; malformed text throws NumberFormatException. Unknown
        // properties go to the superclass.
        if (property.equals(RATIO_RUNTS_ERRORS)) {
            m_ratioRuntsToErrors = new Double(value).doubleValue();
        }
        else if (property.equals(RATIO_CRCS_ERRORS)) {
            m_ratioCrcsToErrors = new Double(value).doubleValue();
        }
        else if (property.equals(RATIO_JABBERS_ERRORS)) {
            m_ratioJabbersToErrors = new Double(value).doubleValue();
        }
        else if (property.equals(RATIO_COLLISIONS_RUNTS)) {
            m_ratioCollisionsToRunts = new Double(value).doubleValue();
        }
        else {
            super.setProperty(property, value);
        }
    }

    /**
     * Return true if we're using a delta measurement for this data.
     *
     */

    protected boolean isDataDeltaBased() {
        // Data holds rates between polls, not absolute counters.
        return true;
    }

    /**
     * Calculator class cache, filled on first setParent.
     */
    static Class s_errorHealthCalculatorClass;

    /**
     * Turns the checked exception into an Error, so static initialisers can call this without a
     * try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
