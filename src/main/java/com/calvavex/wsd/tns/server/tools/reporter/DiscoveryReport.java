package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Generates the discovery error report.
 */
public class DiscoveryReport implements ReporterClientIfc {

    private static Logger s_logger = Logger.getLogger(DiscoveryReport.class.getName());

    /**
     * The data is static, so every DiscoveryReport instance shares it, and reset clears it for all
     * of them.
     */
    private static DiscoData s_data = null;

    private static final RemedyBuilder s_rb = new RemedyBuilder("com/calvavex/wsd/tns/server/tools/reporter/disco");

    private static String s_discoFormat;

    private static String s_topoFormat;

    private static String s_noInfo;

    private static final String RES_LOC = "com/calvavex/wsd/tns/server/tools/reporter/disco";

    static {
        // If a resource is missing, the formats become empty strings so later formatting still
        // runs.
        try {
            ResourceHandler rb = ResourceHandler.getResourceHandler(RES_LOC);
            s_discoFormat = rb.getString("IDS_DiscoFormat");
            s_topoFormat = rb.getString("IDS_TopoFormat");
            s_noInfo = rb.getString("IDS_NoInfo");
        } catch (MissingResourceException mre) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Missing properties", mre);
            }
            s_discoFormat = "";
            s_topoFormat = "";
            s_noInfo = "";
        }
    }


    public DiscoveryReport() {
        if (s_data == null) s_data = new DiscoData();
    }

    /** {@inheritDoc} */
    public void reset() {
        s_data.reset();
    }

    /**
     * Makes the given subnet the current one, or its multinet if it was merged into one.
     * @param subnet        the subnet.
     * @param isDiscovered  whether the subnet was discovered.
     * @param ID            type of discovery done on the subnet.
     */
    public void setSubnet(String subnet, boolean isDiscovered, int ID) {
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.debug("setSubnet " + subnet + " " + isDiscovered + " " + ID);
        }
        // A subnet already merged into a multinet redirects new problems to that multinet. The
        // discovery type is still keyed by the real subnet, and only its first discovered type is
        // kept.
        String multinet = (String) s_data.m_subnetToMultinets.get(subnet);
        if (isDiscovered && !s_data.m_subnetToDiscoveryType.containsKey(subnet)) {
            s_data.m_subnetToDiscoveryType.put(subnet, new Integer(ID));
        }
        if (multinet == null) {
            // Only discovered subnets are added to the drawn list, but any subnet can become
            // current.
            if (isDiscovered && !s_data.m_subnets.contains(subnet)) {
                s_data.m_subnets.add(subnet);
            }
            s_data.m_currentSubnet = subnet;
        } else {
            s_data.m_currentSubnet = multinet;
        }
    }

    /**
     * Merges the given subnets, and their problems, into the multinet.
     * @param subnets   the subnets to merge.
     * @param multinet  the multinet label.
     */
    public void mergeSubnets(Vector subnets, String multinet) {
        if (s_logger.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("mergeSubnets: ").append(multinet).append(": ");
            for (int i = 0; i < subnets.size(); i++) {
                sb.append(subnets.get(i)).append(", ");
            }
            s_logger.debug(sb.toString());
        }
        HashMap m = new HashMap();
        List mergedMultinets = new ArrayList();
        mergedMultinets.add(multinet);
        addProblems(m, multinet);
        for (int i = 0; i < subnets.size(); i++) {
            String subnet = (String) subnets.get(i);
            s_data.m_subnets.remove(subnet);
            String oldMultinet = (String) s_data.m_subnetToMultinets.get(subnet);
            // A subnet already in a multinet brings that multinet's problems along, once per
            // multinet, as they hold the subnet's own; the old multinet is dropped from the
            // drawn list.
            if (oldMultinet != null) {
                s_data.m_subnets.remove(oldMultinet);
                if (!mergedMultinets.contains(oldMultinet)) {
                    mergedMultinets.add(oldMultinet);
                    addProblems(m, oldMultinet);
                }
            } else {
                addProblems(m, subnet);
            }
            s_data.m_subnetToMultinets.put(subnet, multinet);
            if (subnet.equals(s_data.m_currentSubnet)) {
                s_data.m_currentSubnet = multinet;
            }
        }
        // The multinet gets a problem map only when there is at least one problem.
        if (m.size() > 0) {
            s_data.m_probs.put(multinet, m);
        }
        // The multinet is appended once, at the end of the drawing order.
        if (!s_data.m_subnets.contains(multinet)) {
            s_data.m_subnets.add(multinet);
        }
    }

    /**
     * Adds the problems recorded for a subnet or multinet to the given problem map.
     * @param problems          table id to devices map being collected.
     * @param subnetOrMultinet  whose problems are added.
     */
    private void addProblems(HashMap problems, String subnetOrMultinet) {
        HashMap oldProblems = (HashMap) s_data.m_probs.get(subnetOrMultinet);
        if (oldProblems != null) {
            for (Iterator it = oldProblems.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                String errorId = (String) e.getKey();
                Vector v = (Vector) problems.get(errorId);
                if (v == null) {
                    // The first vector for an error id is stored as is, not copied, so later
                    // merges append into that same vector.
                    problems.put(errorId, e.getValue());
                } else {
                    v.addAll((Vector) e.getValue());
                }
            }
        }
    }

    /** {@inheritDoc} */
    public boolean addReportData(int errorId, Vector devices) {
        boolean ret = false;
        String tableId = errorToTableId(errorId);
        if (tableId.equals("top_unsupp_agent") || tableId.equals("top_unknown_agent")) {
            // Drop the agent entries that carry no supported versions or no units.
            for (int i = devices.size() - 1; i >= 0; i--) {
                ULDevInfo dev = (ULDevInfo) devices.get(i);
                if ((dev.getSupportedVersions() == null) || (dev.getSupportedVersions().size() == 0)
                                || (dev.getUnits() == null) || (dev.getUnits().size() == 0)) {
                    devices.remove(i);
                }
            }
        }
        // Empty lists are not stored. Error codes with no table map to "" and are kept under that
        // key.
        if (devices.size() > 0) {
            HashMap m = (HashMap) s_data.m_probs.get(s_data.m_currentSubnet);
            if (m == null) {
                m = new HashMap();
                s_data.m_probs.put(s_data.m_currentSubnet, m);
            }
            Vector v = (Vector) m.get(tableId);
            // The caller's vector is stored directly. The result is true only when this table gets
            // its first data for the current subnet.
            if (v == null) {
                m.put(tableId, devices);
                ret = true;
            } else {
                v.addAll(devices);
                ret = false;
            }
        }

        return ret;
    }

    /** {@inheritDoc} */
    public Vector[] getTableData(String id, TableInfo[] tables, List deviceSelection) {
        int subnets = s_data.m_subnets.size();
        // The result holds all discovery slots for every subnet first, then all topology slots.
        // For example, with 2 subnets and 3 tables of which 2 are "disco_", subnet 0 fills 0, 1
        // and 4, and subnet 1 fills 2, 3 and 5.
        Vector[] ret = new Vector[subnets * tables.length];
        // First find the distribution of the discovery and topology headings.
        int discoNum = 0;
        if (!id.equals("refresh")) {
            // This counts the leading "disco_" tables, so the tables must list discovery tables
            // before topology ones.
            while (tables[discoNum].getId().indexOf("disco_") == 0) {
                discoNum++;
            }
        } else {
            discoNum = tables.length; // refresh uses topoNum = 0;
        }
        int topoNum = tables.length - discoNum;
        for (int i = 0; i < subnets; i++) {
            HashMap m = (HashMap) s_data.m_probs.get(s_data.m_subnets.get(i));
            // Subnets with no problems leave their slots null.
            if (m != null) {
                int tIndex = i * discoNum;
                for (int t = 0; t < tables.length; t++) {
                    String tableId = tables[t].getId();
                    if (t == discoNum) {
                        tIndex = (discoNum * subnets) + (i * topoNum);
                    }
                    ret[tIndex++] = (Vector) m.get(tableId);
                }
            }
        }
        return ret;
    }

    /** {@inheritDoc} */
    public Object[] getArguments(String id, RepeatContext context, int tableIndex) {
        int subnetNum = context.getInstanceNumber();
        Object[] ret;
        // Instance -1 means the request comes from outside a subnet repeat, so only the app name
        // and links are given.
        if (subnetNum == -1) {
            String links = s_rb.getLinks(id);
            ret = new Object[] {SISystemInfo.getSystemInfo().getFullAppName(),
                                (links.length() > 0) ? ("<BR>" + links + "<BR>\n") : ""
            };
        } else {
            String subnetOrMultinet = (String) s_data.m_subnets.get(subnetNum);
            if (id.endsWith("_head")) {
                // Head ids starting with 'd' use the discovery format. All others use the topology
                // format.
                boolean timeToDisco = id.charAt(0) == 'd';
                StringBuffer msg = new StringBuffer();
                msg.append(MessageFormat.format((timeToDisco ? s_discoFormat : s_topoFormat), subnetOrMultinet));
                HashMap m = (HashMap) s_data.m_probs.get(subnetOrMultinet);
                boolean infos = false, subnetWarning = false;
                if (m != null && m.size() > 0) {
                    String type;
                    String searchStr = timeToDisco ? "disco" : "top";
                    for (Iterator i = m.keySet().iterator();
                                ((!subnetWarning) && (!infos) && i.hasNext());) {
                        type = (String) i.next();
                        if (timeToDisco && type.equals("disco_subnet")) {
                            subnetWarning = true;
                        } else if (type.startsWith(searchStr)) {
                            infos = true;
                        }
                    }
                }
                ResourceHandler rb = ResourceHandler.getResourceHandler(RES_LOC);
                if (!subnetWarning && id.startsWith("disco")) {
                    // For a multinet, the discovery type of each member subnet is appended.
                    if (s_data.m_subnetToMultinets.containsValue(subnetOrMultinet)) {
                        for (Iterator i = s_data.m_subnetToMultinets.entrySet().iterator(); i.hasNext();) {
                            Map.Entry e = (Map.Entry) i.next();
                            if (e.getValue().equals(subnetOrMultinet)) {
                                addSubnetDiscoveryType(e.getKey(), rb, msg);
                            }
                        }
                    } else {
                        addSubnetDiscoveryType(subnetOrMultinet, rb, msg);
                    }
                }
                // The subnet warning takes precedence. The no-info text is used only when no
                // matching problem was found.
                if (subnetWarning) {
                    msg.append(MessageFormat.format(rb.getString("IDS_SubnetWarning"),
                                                    SISystemInfo.getSystemInfo().getAppName(2)));
                } else if (!infos) {
                    msg.append(s_noInfo);
                }
                ret = new Object[] {msg};
            } else {
                String remedies = s_rb.getLinks(id);
                ret = new Object[] {SISystemInfo.getSystemInfo().getAppName(2), subnetOrMultinet,
                                    (remedies.length() > 0) ? ("<BR><BR>" + remedies + "<BR>\n") : ""
                };
            }
        }
        return ret;
    }

    /** {@inheritDoc} */
    public int getRepeatCount(String id, RepeatContext context) {
        // Every id repeats once per drawn subnet or multinet.
        return s_data.m_subnets.size();
    }

    /**
     * Translation from user logger error codes to the tags used for the tables in the report.
     * @param errorId  the user logger ID.
     * @return the tag used for the error, or the empty string if this error report does not deal with
     * the error.
     */
    private String errorToTableId(int errorId) {
        String ret;
        switch (errorId) {
            case 2:
                ret = "disco_mac_fail";
                break;
            case 4:
            case 12:
            case 13:
                ret = "top_error";
                break;
            case 5:
                ret = "top_unsupp_agent";
                break;
            case 6:
                ret = "top_unknown_agent";
                break;
            case 7:
                ret = "top_msegs";
                break;
            case 8:
                ret = "top_usegs";
                break;
            case 9:
                ret = "top_invalid_ports_error";
                break;
            case 10:
                ret = "top_not_place";
                break;
            case 11:
                ret = "top_rem_poll";
                break;
            case 14:
                ret = "disco_subnet";
                break;
            case 15:
                ret = "disco_nbx";
                break;
            case 16:
                ret = "top_invalid_config";
                break;
            case 17:
                ret = "disco_nbx_version";
                break;
            case 18:
                ret = "top_spt";
                break;
            case 19:
                ret = "top_sptb";
                break;
            case 20:
                ret = "disco_write";
                break;
            case 21:
                ret = "top_port_fail";
                break;
            case 22:
                ret = "top_device_seen_on_multiple_ports";
                break;
            case 23:
                ret = "top_arp_proxy";
                break;
            case 24:
                ret = "discarded_unsupported_devices";
                break;
            case 25:
                ret = "failed_to_ping_device";
                break;
            case 28:
                ret = "disco_broadcast_address";
                break;
            default:
                // Codes not listed map to "", which no table uses.
                ret = "";
                break;
        }
        return ret;
    }

    /**
     * Appends the description of the type of discovery done on the subnet, if known.
     * @param subnet  the subnet.
     * @param rb      resources holding the messages.
     * @param msg     where the message is appended.
     */
    private void addSubnetDiscoveryType(Object subnet, ResourceBundle rb, StringBuffer msg) {
        Integer discoTypeInt = (Integer) s_data.m_subnetToDiscoveryType.get(subnet);
        if (discoTypeInt != null) {
            int discoType = discoTypeInt.intValue();
            // Only types 26 and 27 have a message. Any other type adds nothing.
            if (discoType == 26 || discoType == 27) {
                String key = discoType == 27 ? "IDS_AllIpDevices"
                                : "IDS_CoreDevicesOnly";

                Object[] pars = new Object[] {SISystemInfo.getSystemInfo().getAppName(2),
                                                                subnet
                };

                msg.append(MessageFormat.format(rb.getString(key), pars));
                msg.append("<BR><BR>");
            }
        }
    }

    /**
     * The class where the dynamic data is actually stored.
     */
    protected class DiscoData {
        // The subnet/multinet to problem map.
        protected HashMap m_probs = new HashMap();

        // The subnets/multinets with problems, in the order they need to be drawn.
        protected ArrayList m_subnets = new ArrayList();

        // The subnet currently open for processing.
        protected String m_currentSubnet;

        // The individual subnet to multinet mapping.
        // The key is the real subnet, the entries are the multinet labels.
        protected HashMap m_subnetToMultinets = new HashMap();

        // Type of discovery done on the subnet.
        protected Hashtable m_subnetToDiscoveryType = new Hashtable();

        /**
         * Clear everything, for the next write cycle.
         */
        protected void reset() {
            m_probs.clear();
            m_subnets.clear();
            m_subnetToMultinets.clear();
            m_currentSubnet = null;
            m_subnetToDiscoveryType.clear();
        }
    }
}
