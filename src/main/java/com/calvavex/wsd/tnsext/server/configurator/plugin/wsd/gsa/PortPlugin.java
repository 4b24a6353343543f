/*
 * Reads and writes per-port switch settings over SNMP and keeps them in a ConfigurableTable whose
 * columns are COLUMN_NAMES. doGet clears the table and sends two GET requests against the
 * "wsd/port" MIB path. It then builds one row per returned ifMauDefaultType value, pairing most
 * columns by list position and the GMRP/GVRP columns by bridge-port index. doSet reads
 * prConIfIndex from the device again and writes each table row back with one SET per port. getData
 * and setData hand the table to and from a caller, so a table filled by doGet can be stored and
 * later replayed by doSet.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd.gsa;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PortPlugin extends SNMPPlugin {
    private static Logger s_logger =
            Logger.getLogger(PortPlugin.class.getName());

    /**
     * Holds one row per port. doGet empties it before refilling it, and setData swaps in a
     * different table object.
     */
    protected ConfigurableTable m_table;
    /**
     * Reported as is by thereWereWarnings and getWarnings below.
     */
    protected boolean m_thereWereWarnings = false;
    protected LinkedList m_warnings = new LinkedList();

    /**
     * Both doGet and doSet address columns by array position, as in COLUMN_NAMES[3], so reordering
     * or inserting a name changes which SNMP value goes into which column. Position 0 holds the
     * bridge-port index and position 1 holds prConIfIndex.
     */
    public static final String[] COLUMN_NAMES = {
            "index",
            "prConIfIndex",
            "ifAdminStatus",
            "ifMauDefaultType",
            "prConPortFlowCntlDefaultStatus",
            "ifLinkUpDownTrapEnable",
            "ifMauAutoNegAdminStatus",
            "prConPortStpFastStart",
            "dot1dStpPortPriority",
            "dot1dStpPortPathCost",
            "prConPortPaceMode",
            "prConPortIFM",
            "a3ComPortGmrpAdminStatus",
            "a3ComPortGvrpAdminStatus"
            };

    public PortPlugin() {
        try {
            m_table = new ConfigurableTable(COLUMN_NAMES);
        } catch (Exception e) {
        }
    }

    /**
     *
     * @param dev Device
     * @throws AgentPluginException
     */
    public void doGet(Device dev) throws AgentPluginException {
        try {
            // Clearing first makes a repeated doGet replace the previous rows instead of appending
            // to them.
            m_table.clearTable();
            LinkedList rows = new LinkedList();
            BaseApi_NWRequestInterface req = BaseApi_NWFactory.
                                             createRequest(getMIBPath(
                    "wsd/port"), dev.getIP(),
                                                           dev.getReadCommunity(),
                                                           dev.
                    getWriteCommunity());
            req.setMode(BaseApi_NWRequestInterface.GET_REQUEST);
            // Every attribute is added with the same placeholder arguments. The results come back
            // as a list per attribute, with one entry per port, as the row loop below reads them.
            req.addAttribute("ifMauDefaultType", -1, "0", null,
                             0);
            req.addAttribute("ifMauAutoNegAdminStatus", -1, "0", null,
                             0);
            req.addAttribute("prConPortFlowCntlDefaultStatus", -1, "0", null,
                             0);
            req.addAttribute("ifLinkUpDownTrapEnable", -1, "0", null,
                             0);
            req.addAttribute("prConPortStpFastStart", -1, "0", null,
                             0);
            req.addAttribute("dot1dStpPortPriority", -1, "0", null,
                             0);
            req.addAttribute("dot1dStpPortPathCost", -1, "0", null,
                             0);
            req.addAttribute("prConPortPaceMode", -1, "0", null,
                             0);
            req.addAttribute("prConPortIFM", -1, "0", null,
                             0);
            req.addAttribute("a3ComPortGmrpAdminStatus", -1, "0", null,
                             0);
            req.addAttribute("a3ComPortGvrpAdminStatus", -1, "0", null,
                             0);

            // A true result from get means the request failed. The SNMP error text goes in as the
            // second exception argument here, while the second request's check below folds it into
            // the message instead.
            boolean error = get(req);
            if (error) {
                throw new AgentPluginException(
                        "SNMP problems during restore of port feature.",
                        getSnmpErrorsString());
            }

            List ifMauDefaultType = getValuesFor("ifMauDefaultType");
            List indexStrings = getValuesFor("ifLinkUpDownTrapEnable");
            List ifMauAutoNegAdminStatus = getValuesFor(
                    "ifMauAutoNegAdminStatus");
            List prConPortFlowCntlDefaultStatus = getValuesFor(
                    "prConPortFlowCntlDefaultStatus");
            List ifLinkUpDownTrapEnable = getValuesFor("ifLinkUpDownTrapEnable");
            List prConPortStpFastStart = getValuesFor("prConPortStpFastStart");
            List dot1StpPortPriority = getValuesFor("dot1dStpPortPriority");
            // These index strings become each row's base index. They are the key for matching
            // GMRP/GVRP values, and doSet later uses them to address the dot1d and GMRP/GVRP
            // attributes.
            LinkedList dot1StpPortPriorityIdx = (LinkedList) m_reqReturn.get(
                    "dot1dStpPortPriority" + INDECES);
            List dot1StpPortPathCost = getValuesFor("dot1dStpPortPathCost");
            List prConPortPaceMode = getValuesFor("prConPortPaceMode");
            List prConPortIFM = getValuesFor("prConPortIFM");
            List a3ComPortGmrpAdminStatus = getValuesFor(
                    "a3ComPortGmrpAdminStatus");
            LinkedList a3ComPortGmrpAdminStatusIdx = (LinkedList) m_reqReturn.
                    get("a3ComPortGmrpAdminStatus" + INDECES);
            List a3ComPortGvrpAdminStatus = getValuesFor(
                    "a3ComPortGvrpAdminStatus");
            LinkedList a3ComPortGvrpAdminStatusIdx = (LinkedList) m_reqReturn.
                    get("a3ComPortGvrpAdminStatus" + INDECES);

            // A second GET fetches the interface-level columns prConIfIndex and ifAdminStatus. The
            // lists from the first request are already held in locals.
            req = BaseApi_NWFactory.
                  createRequest(getMIBPath(
                    "wsd/port"), dev.getIP(), dev.getReadCommunity(), dev.
                                getWriteCommunity());

            req.addAttribute("prConIfIndex", -1, "0", null,
                             0);
            req.addAttribute("ifAdminStatus", -1, "0", null,
                             0);

            error = get(req);
            if (error) {
                throw new AgentPluginException(
                        "SNMP problems during restore of port feature." +
                        getSnmpErrorsString(), "");
            }

            List prConIfIndex = getValuesFor("prConIfIndex");
            LinkedList prConIfIndexIdx = (LinkedList) m_reqReturn.
                                         get("prConIfIndex" + INDECES);
            List ifAdminStatus = getValuesFor("ifAdminStatus");
            LinkedList ifAdminStatusIdx = (LinkedList) m_reqReturn.
                                          get("ifAdminStatus" + INDECES);

            // The row count comes from ifMauDefaultType. Every list read by position x must be at
            // least that long, or get(x) throws IndexOutOfBoundsException, which neither catch
            // clause below handles.
            for (int x = 0; x < ifMauDefaultType.size(); x++) {
                Hashtable newRow = m_table.createEmptyRow();
                // For example, if the priority walk returned indices "1", "2" and "3", row 1 gets
                // index "2", together with the second entry of every other positional list.
                String baseIndex = (String) dot1StpPortPriorityIdx.get(x);
                newRow.put(COLUMN_NAMES[0], baseIndex);
                newRow.put(COLUMN_NAMES[1], (String) prConIfIndex.get(x));
                newRow.put(COLUMN_NAMES[2], (String) ifAdminStatus.get(x));
                newRow.put(COLUMN_NAMES[3], (String) ifMauDefaultType.get(x));
                newRow.put(COLUMN_NAMES[4], (String) prConPortFlowCntlDefaultStatus.get(x));
                newRow.put(COLUMN_NAMES[5], (String) ifLinkUpDownTrapEnable.get(x));
                newRow.put(COLUMN_NAMES[6], (String) ifMauAutoNegAdminStatus.get(x));
                newRow.put(COLUMN_NAMES[7], (String) prConPortStpFastStart.get(x));
                newRow.put(COLUMN_NAMES[8], (String) dot1StpPortPriority.get(x));
                newRow.put(COLUMN_NAMES[9], (String) dot1StpPortPathCost.get(x));
                newRow.put(COLUMN_NAMES[10], (String) prConPortPaceMode.get(x));
                newRow.put(COLUMN_NAMES[11], (String) prConPortIFM.get(x));
                // GMRP/GVRP values are looked up by base index rather than position. A port with
                // no entry in those lists gets "", which doSet treats as "do not write".
                newRow.put(COLUMN_NAMES[12], getValueForIndex( baseIndex,a3ComPortGmrpAdminStatusIdx,a3ComPortGmrpAdminStatus));
                newRow.put(COLUMN_NAMES[13], getValueForIndex( baseIndex,a3ComPortGvrpAdminStatusIdx,a3ComPortGvrpAdminStatus));

                // A row the table rejects is dropped with only a debug log entry, so doGet can
                // finish with fewer rows than the device reported.
                if (m_table.rowCanBeAdded(newRow)) {
                	m_table.addRow(newRow);
                } else {
                	if ( s_logger.isEnabledFor(Level.DEBUG) ) {
                		s_logger.log(Level.DEBUG,
                                     "Row " + x +
                                     "not added: " + newRow);
                	}
                }

            }
        } catch (InvalidConfigurableTableException e) {
        	// A table-structure error is logged and reaches the caller as an AgentPluginException.
        	if ( s_logger.isEnabledFor(Level.DEBUG) ) {
        		s_logger.log(Level.DEBUG, e.getMessage(), e);
        	}
            throw new AgentPluginException(e.toString());
        } catch (InvalidRowOperationException e) {
        	// A row-operation failure is handled like a table-structure error: it is logged at
        	// debug level and rethrown as an AgentPluginException.
        	if ( s_logger.isEnabledFor(Level.DEBUG) ) {
        		s_logger.log(Level.DEBUG, e.getMessage(), e);
        	}
            throw new AgentPluginException(e.toString());
        }
    }



    /**
     *
     * @param index String
     * @param indeces List
     * @param values List
     * @return String
     */
    private String getValueForIndex(String index, List indeces, List values) {
        // Stays empty when the index is absent, including when both lists are empty.
        String ret ="";

        for (int x=0;x <indeces.size();x++){
            // The scan stops at the first matching index, so if an index appears twice, the first
            // value wins. For example, index "3" with indices ["1","3"] and values
            // ["enabled","disabled"] returns "disabled".
            if (indeces.get(x).equals(index)){
                ret = (String)values.get(x);
                break;
            }
        }

        return ret;
    }

    /**
     *
     * @param dev Device
     * @throws AgentPluginException
     */
    public void doSet(Device dev) throws AgentPluginException {

        // The port interface indices come from the device rather than from the table. Only the
        // configured values and base indices come from m_table.
        BaseApi_NWRequestInterface req  = BaseApi_NWFactory.
                                          createRequest(
                getMIBPath("wsd/port"), dev.getIP(),
                dev.getReadCommunity(), dev.
                getWriteCommunity());

        req.addAttribute("prConIfIndex", -1, "0", null,
                         0);

        get(req);

        LinkedList prConIfIndex = (LinkedList) m_reqReturn.get(
                "prConIfIndex" + VALUES);
        LinkedList prConIfIndexIdx = (LinkedList) m_reqReturn.get(
                "prConIfIndex" + INDECES);

        List index = m_table.getColumnValues(COLUMN_NAMES[0]);
        // The table must have at least as many rows as the device has ports. With 24 ports and 26
        // rows, rows 24 and 25 are never written; with 24 ports and 20 rows, this exception is
        // thrown before any SET is sent.
        if (index.size() < prConIfIndex.size()) {
            throw new AgentPluginException(
                    "Port table holds fewer rows than the device has ports.");
        }
        List ifAdminStatus = m_table.getColumnValues(COLUMN_NAMES[2]);
        List ifMauDefaultType = m_table.getColumnValues(COLUMN_NAMES[3]);
        List prConPortFlowCntlDefaultStatus = m_table.getColumnValues(
                COLUMN_NAMES[4]);
        List ifLinkUpDownTrapEnable = m_table.getColumnValues(COLUMN_NAMES[5]);
        List ifMauAutoNegAdminStatus = m_table.getColumnValues(COLUMN_NAMES[6]);
        List prConPortStpFastStart = m_table.getColumnValues(COLUMN_NAMES[7]);
        List dot1StpPortPriority = m_table.getColumnValues(COLUMN_NAMES[8]);
        List dot1StpPortPathCost = m_table.getColumnValues(COLUMN_NAMES[9]);
        List prConPortPaceMode = m_table.getColumnValues(COLUMN_NAMES[10]);
        List prConPortIFM = m_table.getColumnValues(COLUMN_NAMES[11]);
        List a3ComPortGmrpAdminStatus = m_table.getColumnValues(COLUMN_NAMES[12]);
        List a3ComPortGvrpAdminStatus = m_table.getColumnValues(COLUMN_NAMES[13]);

        for (int x = 0; x < prConIfIndex.size(); x++) {
           // One request object is reused and cleared per port, so each SET carries exactly one
           // port's attributes.
           req.clear();
           String portIndex = (String) prConIfIndex.get(x);
           String baseIndex = (String) index.get(x);
           // Table row x is paired with device port x by position, so the table's row order must
           // match the device's port order. The MAU attributes are addressed as the port index
           // plus ".1" (port "5" becomes "5.1"). The other interface attributes use the bare port
           // index, and the dot1d attributes use the row's base index.
           req.addAttribute("ifMauDefaultType", 0, portIndex + ".1", (String)ifMauDefaultType.get(x), 0);
           req.addAttribute("ifMauAutoNegAdminStatus", 0, portIndex + ".1", (String)ifMauAutoNegAdminStatus.get(x), 0);
           req.addAttribute("prConPortFlowCntlDefaultStatus", 0, portIndex, (String)prConPortFlowCntlDefaultStatus.get(x), 0);
           req.addAttribute("ifLinkUpDownTrapEnable", 0, portIndex, (String)ifLinkUpDownTrapEnable.get(x), 0);
           req.addAttribute("prConPortStpFastStart", 0, portIndex, (String)prConPortStpFastStart.get(x), 0);
           req.addAttribute("dot1dStpPortPriority", 0, baseIndex, (String)dot1StpPortPriority.get(x), 0);
           req.addAttribute("dot1dStpPortPathCost", 0, baseIndex, (String)dot1StpPortPathCost.get(x), 0);
           // A pace mode of "notApplicable" is left out of the SET instead of being written to the
           // device.
           if (!prConPortPaceMode.get(x).equals("notApplicable")) {
                req.addAttribute("prConPortPaceMode", 0, portIndex, (String)prConPortPaceMode.get(x), 0);
           }
           req.addAttribute("prConPortIFM", 0, portIndex, (String)prConPortIFM.get(x), 0);
           // An empty value means doGet found no GMRP entry for this base index, so the attribute
           // is left out. The GVRP check below follows the same rule.
           if (((String)a3ComPortGmrpAdminStatus.get(x)).length() > 0) {
               req.addAttribute("a3ComPortGmrpAdminStatus", 0, baseIndex, (String)a3ComPortGmrpAdminStatus.get(x), 0);
           }
           if (((String)a3ComPortGvrpAdminStatus.get(x)).length() > 0) {
               req.addAttribute("a3ComPortGvrpAdminStatus", 0, baseIndex, (String)a3ComPortGvrpAdminStatus.get(x), 0);
           }
           set(req);
        }
    }


    /**
     *
     * @return Object
     */
    public Object getData() {
        // Returns the live table, so a caller's changes to it are what a later doSet writes.
        return m_table;
    }

    /**
     *
     * @param data Object
     */
    public void setData(Object data) {
        // Anything other than a ConfigurableTable causes a ClassCastException. The new table
        // replaces the current one, and doSet reads its columns by COLUMN_NAMES.
        m_table = (ConfigurableTable) data;
    }

    /**
     *
     * @param s String
     * @return String
     */
    public String getEnumValue(String objectName, String s) {
        // Delegates to the three-argument form with the MIB name "default".
        return getEnumValue(objectName, s, "default");
    }

    public String getEnumValue(String objectName, String s, String mibName) {
        return null;
    }

    public boolean thereWereWarnings() {
        return m_thereWereWarnings;
    }

    public List getWarnings() {
        // Returns the list object itself, so callers see later additions to it.
        return m_warnings;
    }
}
