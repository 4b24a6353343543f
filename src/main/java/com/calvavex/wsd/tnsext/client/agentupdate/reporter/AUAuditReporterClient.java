package com.calvavex.wsd.tnsext.client.agentupdate.reporter;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ReporterClientInterface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.AUVersionLookup;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class is used to generate data for an audit report of agent update.
 */
public class AUAuditReporterClient implements BaseApi_ReporterClientInterface {
    public static final boolean DEBUG = false;

    /**
     * Resource bundle used to get strings used in this class. It is set in the
     * constructor.
     */
    private ResourceBundle m_rb;

    /**
     * Version lookup instance.
     */
    private AUVersionLookup m_versionLookup;

    /**
     * Count of devices that have latest version.
     */
    private int m_latest;

    /**
     * Count of devices that do not have latest version.
     */
    private int m_notLatest;

    /**
     * Count of devices that have no version information.
     */
    private int m_noInformation;

    /**
     * Constant to show that a device is up to date.
     */
    private static final int UP_TO_DATE = 1;

    /**
     * Constant to show that a device is out of date
     */
    private static final int OUT_OF_DATE = 2;

    /**
     * Constant to show that a device has no version information.
     */
    private static final int NO_INFORMATION = 3;

    /**
     * Constructor. Gets the version lookup instance and sets the resource bundle.
     */

    public AUAuditReporterClient() {
        m_versionLookup = AUVersionLookup.getInstance();
        try {
            m_rb = ResourceBundle
                    .getBundle("com.calvavex.wsd.tnsext.client.agentupdate.AUBundle");
        } catch (MissingResourceException e) {
            System.err
                    .println("Missing properties file for AUAuditReporterClient");
        }
    }

    /**
     * Get the <code>Vectors</code> of report data.
     * 
     * @param id
     *            ID of the report.
     * 
     * @return Vector[] of not latest, latest, not supported and no information
     *         item IDs
     */
    public Vector[] getReportData(String id) {
        Vector latest = new Vector();
        Vector notLatest = new Vector();
        Vector notSupported = new Vector();
        Vector noInformation = new Vector();

        try {
            // Only the "auaudit" id fills the vectors. Any other id returns four empty vectors. A
            // null id ends in the catch below and also yields empty vectors.
            if (id.equals("auaudit")) {
                BaseApi_DBDeviceInterface[] devs = get3ComDevices();

                // The counters are reset on every "auaudit" run, so a later
                // getArguments("summary") reflects only the most recent run.
                m_latest = 0;
                m_notLatest = 0;
                m_noInformation = 0;

                for (int i = 0; i < devs.length; i++) {
                    // Unsupported devices go into notSupported but are not counted, so the summary
                    // total covers supported devices only.
                    if (m_versionLookup.isDeviceSupported(devs[i])) {
                        int state = getDeviceState(devs[i]);
                        // There is no default case because getDeviceState returns only the three
                        // state constants.
                        switch (state) {
                        case UP_TO_DATE:
                            latest.add(devs[i].getItemID());
                            m_latest++;
                            break;
                        case OUT_OF_DATE:
                            notLatest.add(devs[i].getItemID());
                            m_notLatest++;
                            break;
                        case NO_INFORMATION:
                            noInformation.add(devs[i].getItemID());
                            m_noInformation++;
                            break;
                        }
                    } else {
                        notSupported.add(devs[i].getItemID());
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("AUAuditReporterClient.getReportData choked " + e.getMessage());
			e.printStackTrace();
            latest.clear();
            notLatest.clear();
            notSupported.clear();
            noInformation.clear();
            m_latest = m_notLatest = m_noInformation = 0;
        }

        // Callers read the result by position. Changing the order changes which list each table
        // receives.
        return (new Vector[] { notLatest, latest, notSupported, noInformation });
    }

    /**
     * Get an array of arguments.
     * 
     * @param id
     *            id of the table.
     * @param index
     *            index into the <code>Vector</code> containing the data rows.
     * @param tableIndex
     *            index of the table.
     * 
     * @return Object[]
     */
    public Object[] getArguments(String id, int index, int tableIndex) {
        Object[] ret;

        if (id.equals("summary")) {
            // Example: 3 out of date, 5 up to date and 2 with no information give a total of 10.
            int total = m_latest + m_notLatest + m_noInformation;
            String summary;

            // With no supported devices the summary is an empty string.
            if (total > 0) {
                String summaryStr = getArgString("IDS_AUDIT_SupportedTEXT", total);

                StringBuffer sb = new StringBuffer(getArgString("IDS_AUDIT_OutOfDateTEXT",
                        m_notLatest));
                sb.append("<BR>\n");
                sb.append(getArgString("IDS_AUDIT_UpToDateTEXT", m_latest));
                sb.append("<BR>\n");

                // The no-information line appears only when the count is nonzero. The out-of-date
                // and up-to-date lines always appear, using the "none" wording when the count is
                // 0.
                if (m_noInformation > 0) {
                    sb
                            .append(getArgString("IDS_AUDIT_NoInformationTEXT",
                                    m_noInformation));
                    sb.append("<BR>\n");
                }

                summary = MessageFormat.format(getString("IDS_AUDIT_SummaryTEXT"),
                        new Object[] { summaryStr, sb.toString() });
            } else {
                summary = "";
            }

            ret = new Object[] { summary };
        } else {
            // Every table id other than "summary" gets the application name as its single
            // argument.
            ret = new Object[] { BaseApi_SystemFactory.getSystemInterface()
                    .getAppName(false) };
        }

        return ret;
    }

    /**
     * Get the number of times to process each of the tables of the report.
     * Tables are not repeated by this client.
     * 
     * @param id
     *            id of the data.
     * 
     * @return int, always 0
     */
    public int getRepeatCount(String id) {
        return 0;
    }

    /**
     * Get the state of the device: out of date if an installed unit matches the
     * part numbers and the latest agent version is greater than the unit's
     * firmware version, no information if there is no latest agent, otherwise
     * up to date.
     * 
     * @param device
     *            Object representing the device
     * 
     * @return int
     * @throws DBException
     */
    private int getDeviceState(BaseApi_DBDeviceInterface device)
            throws DBException {
        // The device stays up to date when it has a latest agent but has no units, or no unit
        // matches the part numbers, or no matching unit is older.
        int state = UP_TO_DATE;

        List agents = m_versionLookup.getLatestAgents(device, false);

        if (agents.size() > 0) {
            // Only the first entry of the list is used as the reference version.
            String version = ((AUAgentData) agents.get(0)).getVersion();
            List partNums = m_versionLookup.get3CNumbers(device);
            BaseApi_DBUnitInterface[] units = device.getUnitInformation();

            if (units != null) {
                for (int i = 0; i < units.length; i++) {
                    if (partNums.contains(units[i].get3CNumber())) {
                        // A positive compare means the agent version is newer than the unit's
                        // software version. The first such unit decides the state.
                        if (VersionUtils.compare(version, units[i]
                                .getSwVersion()) > 0) {
                            state = OUT_OF_DATE;
                            break;
                        }
                    }
                }
            }
        } else {
            state = NO_INFORMATION;
        }

        return state;
    }

    /**
     * Returns all of the devices from the database.
     * 
     * @return BaseApi_DBDeviceInterface[]
     */
    private BaseApi_DBDeviceInterface[] get3ComDevices() {
        ArrayList list = new ArrayList();
        BaseApi_DBDatabaseAccessInterface db = BaseApi_DBFactory
                .getDatabaseAccess();
        BaseApi_DRItemIDInterface[] ids = db.getDevices(true);

        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                BaseApi_DBDeviceInterface device = db.getDeviceInfo(ids[i]);

                // Ids whose device info comes back null are dropped, so the result can be shorter
                // than ids.
                if (device != null) {
                    list.add(device);
                }
            }
        }

        BaseApi_DBDeviceInterface[] ret = new BaseApi_DBDeviceInterface[list
                .size()];
        list.toArray(ret);

        return ret;
    }

    /**
     * Get a string for the summary, changing 'key' to 'key'_SING if
     * appropriate.
     * 
     * @param key
     *            key to format.
     * @param num
     *            number to format with.
     * 
     * @return String
     */
    private String getArgString(String key, int num) {
        String ret;

        // A count of 1 uses key_SING. A count of 0 uses key_PL with the "IDS_None" text in place
        // of the number. Any other value, including a negative one, uses key_PL with the number.
        // Example: 4 with key K formats K_PL with 4.
        switch (num) {
        default:
            ret = MessageFormat.format(getString(key + "_PL"), new Object[] { new Integer(num) });
            break;

        case 1:
            ret = MessageFormat.format(getString(key + "_SING"), new Object[] { new Integer(num) });
            break;

        case 0:
            ret = MessageFormat.format(getString(key + "_PL"), new Object[] { getString("IDS_None") });
            break;
        }

        return ret;
    }

    /**
     * Get a string from the resource bundle, return an empty string if it
     * is not found.
     * 
     * @param key -
     *            key to look up
     * 
     * @return String matching the key
     */
    private String getString(String key) {
        String ret;

        try {
            // If the key is missing, or the bundle failed to load and m_rb is null, the empty
            // string is returned. Any message built from it is then empty.
            ret = m_rb.getString(key);
        } catch (Exception e) {
            ret = "";
        }

        return ret;
    }
}
