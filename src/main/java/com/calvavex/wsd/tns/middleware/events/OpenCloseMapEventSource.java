/*
 * Builds a health event that records an application start, stop or new-map occurrence together
 * with version and registration details, and explains it on the client. construct() gathers the
 * data on the server: it asks a time-bomb server command for its information and blocks until
 * handleServerEvent() delivers a TimeBombEvent on the same monitor. packParameters() and
 * unpackParameters() move the collected fields through the event data string, and
 * getClientHealthExplainer() restores them before handing out an inner explainer that formats a
 * header, version text and registration text from those fields.
 */
package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemInterface;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OpenCloseMapEventSource extends MonitoredObjectEventSource
        implements ServerEventHandler {

    private static ResourceHandler s_bundle;

    /**
     * Values of m_type; the number is packed into the event data and compared after unpacking, so
     * changing these values changes how stored events are read back.
     */
    public static final int OPEN = 0;
    public static final int CLOSE = 1;
    public static final int NEW = 2;

    private int m_type;
    private String m_appVersion = null;
    private String m_appBuildVersion = null;
    private String m_appSPVersion = null;
    private String m_date;
    /**
     * Values of m_regStatus; because REGISTERED is 0, a status that is never assigned reads as
     * REGISTERED.
     */
    private static final int REGISTERED = 0;
    private static final int EXPIRED = 1;
    private static final int EVAL = 2;
    private int m_regStatus;
    private int m_evalDays;
    private int m_currDays;
    private String m_productCode = null;
    private String m_serialNumber = null;
    private String m_licenseKey = null;
    private String m_activationKey = null;
    private String m_appName;

    private TimeBombEvent m_tbe;

    /**
     * Abbreviated month, two-digit day, four-digit year and 12-hour time with an AM/PM marker.
     */
    private static final String DATE_FORMAT = "MMM dd, yyyy hh:mm a";
    /**
     * Shared by every instance, and SimpleDateFormat is not thread-safe, so construct() formats
     * under a lock on this object.
     */
    private static SimpleDateFormat m_formatter = new SimpleDateFormat(DATE_FORMAT);

    /**
     * Appending a StringBuffer copies its characters, so these shared instances are only read and
     * never grow.
     */
    private final StringBuffer SPACE = new StringBuffer(" ");
    private final StringBuffer NEWLINE = new StringBuffer("\n");

    static {
        s_bundle = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/middleware/events/events");
    }

    /**
     * The base event gets its item name and type from the resource bundle and has no item ID; type
     * must be OPEN, CLOSE or NEW, since any other value is shown as NEW.
     */
    public void construct(int type) {
        super.construct(s_bundle.getString("openCloseItemName"),
                s_bundle.getString("openCloseItemType"),
                null,
                false,
                null);

        m_type = type;

        // If the command lookup or request throws ServerException, the wait is skipped and m_tbe
        // stays null, leaving the registration fields at 0 or null.
        try {
            // Holding this monitor while requesting and then waiting means handleServerEvent(),
            // which synchronizes on the same object, can run only once wait() has released it.
            synchronized (this) {
                CRController cr = CRController.getController();
                TimeBombInterface tb = (TimeBombInterface) cr.getServerCmdObj("com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand");
                tb.getTimeBombInfo(this);
                // Blocks until handleServerEvent() calls notifyAll(); an interrupt ends the wait
                // and continues with whatever m_tbe holds.
                this.wait();
            }
        } catch (ServerException e) {
        } catch (InterruptedException iex) {
        }

        // Set the time bomb variables if there is a TimeBombEvent
        if (m_tbe != null) {
            String[] packageIds = m_tbe.getPackageIDs();
            // Only the first package is examined, so its days, codes and keys describe the whole
            // event.
            String packageId = packageIds[0]; // We'll just take the first one.
            m_evalDays = m_tbe.getEvalDays(packageId);
            m_currDays = m_tbe.getCurrentDays(packageId);
            if (m_tbe.isEvalVersion(packageId)) {
                // An evaluation copy counts as EVAL only while the current day lies between 1 and
                // the evaluation length: with 30 evaluation days, day 15 gives EVAL, while day 31
                // or day 0 gives EXPIRED.
                if (m_currDays <= m_evalDays && m_currDays >= 1) {
                    m_regStatus = EVAL;
                } else {
                    m_regStatus = EXPIRED;
                }
            } else {
                m_regStatus = REGISTERED;
            }

            m_productCode = m_tbe.getPackageProductCode(packageId);
            m_serialNumber = m_tbe.getSerialNumber(packageId);

            // License and activation keys are read only for registered copies; otherwise they stay
            // null and the explainer leaves them out.
            if (m_regStatus == REGISTERED) {
                m_licenseKey = m_tbe.getLicenseKey(packageId);
                m_activationKey = m_tbe.getActivationKey(packageId);
            }
        }

        synchronized (m_formatter) {
            m_date = m_formatter.format(new Date());
        }

        // Any of these version strings may be null; the explainer omits the service pack and build
        // parts in that case.
        BaseApi_SystemInterface sysInfo = BaseApi_SystemFactory.getSystemInterface();
        m_appVersion = sysInfo.getAppVersion();
        m_appBuildVersion = sysInfo.getAppBuildVersion();
        m_appSPVersion = sysInfo.getAppServicePackVersion();
        m_appName = SISystemInfo.getSystemInfo().getFullAppName();
    }

    /***************************************************************************
     *			CLIENT - specific information about this event
     **************************************************************************/
    public ClientHealthExplainerIfc getClientHealthExplainer() {
        // Need to unpack our information from the event data string
        unpackExplainParams();
        return new OpenCloseMapEventExplainer();
    }

    /***************************************************************************
     *			CLIENT & SERVER - information about this event
     **************************************************************************/
    /**
     * Note: returns null since there is no event item for this class.
     */
    public DRItemID getEventItem() {
        return null;
    }

    /**
     * There is no HealthObject for the thresholds.
     */
    public HealthObjectID getEventThresholdsHealthObject() {
        return null;
    }

    /**
     * There is no object to attach this event to.
     */
    public DRItemID getAttachAlertsObject() {
        return null;
    }

    public String getEventSignatureString() {
        return s_bundle.getString("name.openClose");
    }

    public String getEventType() {
        return getEventSignatureString();
    }

    public String toString() {
        return s_bundle.getString("name.startStop");
    }

    public void notifyEventOutstanding() {
    }

    public void resetEvent() {
    }

    /**
     * The map name comes from the client's health manager at the time of the call, not from the
     * packed data; NEW uses its text without formatting in a map name.
     */
    public String getEventDescr() {
        String eventDescr;
        String mapName = HealthClientManager.getInstance().getMapName();

        if (m_type == OPEN) {
            eventDescr = s_bundle.getString("description.open");
            eventDescr = MessageFormat.format(eventDescr, mapName);
        } else if (m_type == CLOSE) {
            eventDescr = s_bundle.getString("description.close");
            eventDescr = MessageFormat.format(eventDescr, mapName);
        } else {
            eventDescr = s_bundle.getString("description.new");
        }

        return eventDescr;
    }

    /**
     * Packs parameters into string to save with data
     */
    protected void packParameters(EventDataStringizer eds) {
        // Writes thirteen values whose order must stay identical to the reads in
        // unpackParameters(); adding, removing or reordering one shifts every later value.
        eds.addInteger(m_type);
        eds.addString(m_appVersion);
        eds.addString(m_appBuildVersion);
        eds.addString(m_appSPVersion);
        eds.addString(m_date);
        eds.addInteger(m_regStatus);
        eds.addInteger(m_evalDays);
        eds.addInteger(m_currDays);
        eds.addString(m_productCode);
        eds.addString(m_serialNumber);
        eds.addString(m_licenseKey);
        eds.addString(m_activationKey);
        eds.addString(m_appName);
    }

    /**
     * Unpacks parameters from string
     */
    protected void unpackParameters(EventDataStringizer eds, int dataVersion) {
        // Reads in exactly the order packParameters() wrote; dataVersion is not consulted, so
        // older data with a different layout would be misread.
        m_type = eds.getInteger();
        m_appVersion = eds.getString();
        m_appBuildVersion = eds.getString();
        m_appSPVersion = eds.getString();
        m_date = eds.getString();
        m_regStatus = eds.getInteger();
        m_evalDays = eds.getInteger();
        m_currDays = eds.getInteger();
        m_productCode = eds.getString();
        m_serialNumber = eds.getString();
        m_licenseKey = eds.getString();
        m_activationKey = eds.getString();
        m_appName = eds.getString();
    }

    /***************************************************************************
     * 			SERVER - specific information about this event
     **************************************************************************/
    public synchronized void handleServerEvent(ServerEvent ev) {
        // Only a TimeBombEvent stores data and wakes the thread waiting in construct(); any other
        // server event is ignored and does not end the wait.
        if (ev instanceof TimeBombEvent) {
            m_tbe = (TimeBombEvent) ev;
            this.notifyAll();
        }
    }

    /**
     * Non-static inner class, so each explainer reads the current fields of the event that created
     * it.
     */
    private class OpenCloseMapEventExplainer implements ClientHealthExplainerIfc {

        public String getExplainPanelTitle() {
            return s_bundle.getString("location.openClose");
        }

        /**
         * Concatenates three sections in order: header, installed version, then registration
         * details.
         */
        public ComplexString getExplainText() {

            StringBuffer explainText = new StringBuffer();
            // Append the header with application, map name and date
            explainText.append(getExplainHeaderText());
            // Append version information of the installed application
            explainText.append(getExplainVersionText());
            // Append registration status, product code, serial number, lic key, activ key
            explainText.append(getExplainRegistrationText());

            return new ComplexString(explainText.toString());
        }

        private String getExplainHeaderText() {
            String mapName = HealthClientManager.getInstance().getMapName();
            String headerText;
            // OPEN and CLOSE texts receive application name, map name and date as arguments 0, 1
            // and 2, while the NEW text receives only application name and date, so its
            // placeholders are numbered differently.
            if (m_type == OpenCloseMapEventSource.OPEN) {
                headerText = s_bundle.getString("explain.open");
                headerText = MessageFormat.format(headerText,
                        m_appName,
                        mapName,
                        m_date);
            } else if (m_type == OpenCloseMapEventSource.CLOSE) {
                headerText = s_bundle.getString("explain.close");
                headerText = MessageFormat.format(headerText,
                        m_appName,
                        mapName,
                        m_date);
            } else {
                headerText = s_bundle.getString("explain.new");
                headerText = MessageFormat.format(headerText,
                        m_appName,
                        m_date);
            }
            return headerText;
        }

        /**
         * Produces the version label, the application name and the formatted main version
         * separated by spaces, then the service pack and build parts only when they are non-null.
         */
        private StringBuffer getExplainVersionText() {

            StringBuffer versionText = new StringBuffer();

            // Append the application name and main version, followed by the
            // service pack and build versions when known

            versionText.append(s_bundle.getString("labelVersionInstalled"));

            String mainString = s_bundle.getString("labelMainVersion");
            mainString = MessageFormat.format(mainString, m_appVersion);

            versionText.append(SPACE);
            versionText.append(m_appName);
            versionText.append(SPACE);
            versionText.append(mainString);

            if (m_appSPVersion != null) {

                String spString = s_bundle.getString("labelSPVersion");
                spString = MessageFormat.format(spString, m_appSPVersion);
                versionText.append(SPACE);
                versionText.append(spString);
            }

            if (m_appBuildVersion != null) {

                String buildString = s_bundle.getString("labelBuildVersion");
                buildString = MessageFormat.format(buildString, m_appBuildVersion);
                versionText.append(SPACE);
                versionText.append(buildString);
            }

            // Two newlines leave a blank line before the registration section.
            versionText.append(NEWLINE).append(NEWLINE);

            return versionText;
        }

        private StringBuffer getExplainRegistrationText() {

            StringBuffer registrationText = new StringBuffer(s_bundle.getString("labelRegistrationStatus"));

            // There is no default branch: an unpacked status other than the three known values
            // adds nothing after the label.
            switch (m_regStatus) {
                case REGISTERED:
                    String labelRegistered = s_bundle.getString("labelRegistrationRegistered");
                    registrationText.append(SPACE).append(labelRegistered);
                    break;
                case EXPIRED:
                    // expired text is formatted with the current and evaluation days
                    String labelExpired = s_bundle.getString("labelRegistrationExpired");
                    // For example, with 31 current days and 30 evaluation days the label is
                    // formatted with "31" as argument 0 and "30" as argument 1; the numbers are
                    // passed as strings so MessageFormat applies no number formatting.
                    labelExpired = MessageFormat.format(labelExpired,
                            Integer.toString(m_currDays),
                            Integer.toString(m_evalDays));
                    registrationText.append(SPACE).append(labelExpired);
                    break;
                case EVAL:
                    // eval text is formatted with the current and evaluation days
                    String labelEval = s_bundle.getString("labelRegistrationEval");
                    labelEval = MessageFormat.format(labelEval,
                            Integer.toString(m_currDays),
                            Integer.toString(m_evalDays));
                    registrationText.append(SPACE).append(labelEval);
                    break;
            }

            // Product Code
            if (m_productCode != null && !m_productCode.equals("")) {
                registrationText.append(NEWLINE);
                String labelProductCode = s_bundle.getString("labelProductCode");
                labelProductCode = MessageFormat.format(labelProductCode, m_productCode);
                registrationText.append(labelProductCode);
            }

            // Serial Number
            if (m_serialNumber != null && !m_serialNumber.equals("")) {
                registrationText.append(NEWLINE);
                String labelSerialNumber = s_bundle.getString("labelSerialNumber");
                labelSerialNumber = MessageFormat.format(labelSerialNumber, m_serialNumber);
                registrationText.append(labelSerialNumber);
            }

            // License Key
            if (m_licenseKey != null && !m_licenseKey.equals("")) {
                registrationText.append(NEWLINE);
                String labelLicenseKey = s_bundle.getString("labelLicenseKey");
                labelLicenseKey = MessageFormat.format(labelLicenseKey, m_licenseKey);
                registrationText.append(labelLicenseKey);
            }

            // Activation key.
            if (m_activationKey != null && !m_activationKey.equals("")) {
                registrationText.append(NEWLINE);
                String labelActivationKey = s_bundle.getString("labelActivationKey");
                labelActivationKey = MessageFormat.format(labelActivationKey, m_activationKey);
                registrationText.append(labelActivationKey);
            }

            // Ends the registration section with a newline even when no detail lines were added.
            registrationText.append(NEWLINE);

            return registrationText;
        }

        public ClientRecurringExplainerPanelIfc getRecurringPanel() {
            return null;  // This event has no recurring panel.
        }

        public ClientDataExplainerPanelIfc getDataPanel() {
            return null;  // This event has no data panel.
        }
    }
}
