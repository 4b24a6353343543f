/*
 * Simulates an SNMP agent for testing by answering get and set requests from an in-memory table
 * instead of a device. The table maps each MIB variable name to an inner Hashtable keyed by row
 * identifier, whose values are three-element String arrays {name, identifier, value}; the static
 * initialiser seeds it with classifier, traffic aggregate, profile, map and per-port rows.
 * handleGetRequest logs the request and wraps what get returns in an SNMPData, while
 * handleSetRequest writes through set and then applies status-column rules, using destroy to
 * remove whole rows. All state is static, so every caller shares one table and each write stays
 * visible to later gets in the same JVM.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationNodeInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Holds only static members, so no instance is needed and every caller reads and writes the same
 * table.
 */
public class SnmpTestHarness
{
    // =========================================================================
    // PROPERTIES
    // =========================================================================

    /**
     * Logger
     */
    private static Logger s_logger = Logger.getLogger(SnmpTestHarness.class.getName());

    /*
     * Debugging Things
     */
    private static final boolean SHOW_SNMP_REQUESTS = true;
    private static final boolean SHOW_SNMP_GET_RESPONSES = true;

    /**
     * Hashtable of Hashtables of SNMP Mibs vaiables
     */
    private static Hashtable m_mibVariables = new Hashtable();

        /**
         * Every column of a classifier row, passed to destroy when that row's status is set to
         * "6"; each name must match the key used in set, or that column keeps its entry after the
         * row is deleted.
         */
        private static String [] m_classifierMibVariables = {"qosProfilesAllClassifierNumber", "qosProfilesAllClassifierName", "qosProfilesAllClassifierClassifier", "qosProfilesAllClassifierProfiles", "qosProfilesAllClassifierOwner", "qosProfilesAllClassifierStatus"};
        /**
         * Every column of a traffic aggregate row, removed together by destroy when the row's
         * status is set to "6".
         */
        private static String [] m_trafficAggregateMibVariables = {"qosProfilesTrafficAggregateNumber", "qosProfilesTrafficAggregateName", "qosProfilesTrafficAggregateDSCP", "qosProfilesTrafficAggregateUserPriority", "qosProfilesTrafficAggregateDropPolicy", "qosProfilesTrafficAggregateOwner", "qosProfilesTrafficAggregateProfiles", "qosProfilesTrafficAggregateStatus"};
        /**
         * Every column of a profile row, removed together by destroy when the row's status is set
         * to "6".
         */
        private static String [] m_profileMibVariables = {"qosProfilesProfileNumber", "qosProfilesProfileName", "qosProfilesProfileOwner", "qosProfilesProfileStatus"};
        /**
         * Every column of a rate-limit row, removed together by destroy when the row's status is
         * set to "6"; no rate-limit rows are seeded, so these tables only appear once a set
         * creates them.
         */
        private static String [] m_rateLimitMibVariables = {"qosProfilesRateLimitNumber", "qosProfilesRateLimitUnits", "qosProfilesRateLimitValue", "qosProfilesRateLimitOwner", "qosProfilesRateLimitStatus"};
        /**
         * Every column of a map row, including the sequence column, removed together by destroy
         * when the row's status is set to "6".
         */
        private static String [] m_mapMibVariables = {"qosProfilesMapSequence", "qosProfilesMapTrafficAggregate", "qosProfilesMapRateLimit", "qosProfilesMapNonConformTrafficAggregate", "qosProfilesMapOwner", "qosProfilesMapStatus"};
        private static String [] m_rtspMibVariables = {"qosProfilesRTSPApplicationMFUserAgent", "qosProfilesRTSPApplicationMFFileExtn", "qosProfilesRTSPApplicationMFServer", "qosProfilesRTSPApplicationMFEncapsulation"};

    // =========================================================================
    // Static Initialiser
    // =========================================================================

        static
        {
            set("qosProfilesAllClassifierNumber","1", "1");
            set("qosProfilesAllClassifierNumber", "2", "2");
            set("qosProfilesAllClassifierNumber", "3", "3");
            set("qosProfilesAllClassifierNumber", "4", "4");
            set("qosProfilesAllClassifierNumber", "5", "5");

            set("qosProfilesAllClassifierName", "1", "All Traffic");
            set("qosProfilesAllClassifierName", "2", "3Com NBX Voice - LAN");
            set("qosProfilesAllClassifierName", "3", "3Com NBX Voice - IP");
            set("qosProfilesAllClassifierName", "4", "Web - HTTP");
            set("qosProfilesAllClassifierName", "5", "Network Management - SNMP");

            set("qosProfilesAllClassifierClassifier", "1", "0.0");
            set("qosProfilesAllClassifierClassifier", "2", ".1.3.6.1.4.1.43.10.39.1.2.7.34920");
            set("qosProfilesAllClassifierClassifier", "3", ".1.3.6.1.4.1.43.10.39.1.2.1.46");
            set("qosProfilesAllClassifierClassifier", "4", ".1.3.6.1.4.1.43.10.39.1.2.3.80");
            set("qosProfilesAllClassifierClassifier", "5", ".1.3.6.1.4.1.43.10.39.1.2.2.161");

            set("qosProfilesAllClassifierOwner", "1", "Default");
            set("qosProfilesAllClassifierOwner", "2", "Default");
            set("qosProfilesAllClassifierOwner", "3", "Default");
            set("qosProfilesAllClassifierOwner", "4", "Default");
            set("qosProfilesAllClassifierOwner", "5", "Default");

            set("qosProfilesAllClassifierStatus", "1", "1");
            set("qosProfilesAllClassifierStatus", "2", "1");
            set("qosProfilesAllClassifierStatus", "3", "1");
            set("qosProfilesAllClassifierStatus", "4", "1");
            set("qosProfilesAllClassifierStatus", "5", "1");

            set("qosProfilesTrafficAggregateNumber","1", "1");
            set("qosProfilesTrafficAggregateNumber","2", "2");
            set("qosProfilesTrafficAggregateNumber","3", "3");
            set("qosProfilesTrafficAggregateNumber","4", "4");
            set("qosProfilesTrafficAggregateNumber","5", "5");
            set("qosProfilesTrafficAggregateNumber","6", "6");

            set("qosProfilesTrafficAggregateName", "1", "Drop");
            set("qosProfilesTrafficAggregateName", "2", "Best Effort");
            set("qosProfilesTrafficAggregateName", "3", "Business Critical");
            set("qosProfilesTrafficAggregateName", "4", "Video Applications");
            set("qosProfilesTrafficAggregateName", "5", "Voice Applications");
            set("qosProfilesTrafficAggregateName", "6", "Network Control");

            set("qosProfilesTrafficAggregateDSCP", "1", "-1");
            set("qosProfilesTrafficAggregateDSCP", "2", "0");
            set("qosProfilesTrafficAggregateDSCP", "3", "16");
            set("qosProfilesTrafficAggregateDSCP", "4", "24");
            set("qosProfilesTrafficAggregateDSCP", "5", "46");
            set("qosProfilesTrafficAggregateDSCP", "6", "48");

            set("qosProfilesTrafficAggregateUserPriority", "1", "-1");
            set("qosProfilesTrafficAggregateUserPriority", "2", "0");
            set("qosProfilesTrafficAggregateUserPriority", "3", "3");
            set("qosProfilesTrafficAggregateUserPriority", "4", "5");
            set("qosProfilesTrafficAggregateUserPriority", "5", "6");
            set("qosProfilesTrafficAggregateUserPriority", "6", "7");

            set("qosProfilesTrafficAggregateDropPolicy", "1", "2");
            set("qosProfilesTrafficAggregateDropPolicy", "2", "1");
            set("qosProfilesTrafficAggregateDropPolicy", "3", "1");
            set("qosProfilesTrafficAggregateDropPolicy", "4", "1");
            set("qosProfilesTrafficAggregateDropPolicy", "5", "1");
            set("qosProfilesTrafficAggregateDropPolicy", "6", "1");

            set("qosProfilesTrafficAggregateOwner", "1", "Default");
            set("qosProfilesTrafficAggregateOwner", "2", "Default");
            set("qosProfilesTrafficAggregateOwner", "3", "Default");
            set("qosProfilesTrafficAggregateOwner", "4", "Default");
            set("qosProfilesTrafficAggregateOwner", "5", "Default");
            set("qosProfilesTrafficAggregateOwner", "6", "Default");

            set("qosProfilesTrafficAggregateStatus", "1", "1");
            set("qosProfilesTrafficAggregateStatus", "2", "1");
            set("qosProfilesTrafficAggregateStatus", "3", "1");
            set("qosProfilesTrafficAggregateStatus", "4", "1");
            set("qosProfilesTrafficAggregateStatus", "5", "1");
            set("qosProfilesTrafficAggregateStatus", "6", "1");

            set("qosProfilesProfileNumber", "1", "");
            set("qosProfilesProfileNumber", "2", "");
            set("qosProfilesProfileName", "1", "");
            set("qosProfilesProfileName", "2", "");
            set("qosProfilesProfileOwner", "1", "");
            set("qosProfilesProfileOwner", "2", "");
            set("qosProfilesProfileStatus", "1", "1");
            set("qosProfilesProfileStatus", "2", "1");

            set("qosProfilesMapSequence", "2.2", "7");
            set("qosProfilesMapSequence", "2.3", "1");

            set("qosProfilesMapTrafficAggregate", "2.2", "5");
            set("qosProfilesMapTrafficAggregate", "2.3", "5");

            set("qosProfilesMapRateLimit", "2.2", "0");
            set("qosProfilesMapRateLimit", "2.3", "0");

            set("qosProfilesMapNonConformTrafficAggregate", "2.2", "2");
            set("qosProfilesMapNonConformTrafficAggregate", "2.3", "2");

            set("qosProfilesMapOwner", "2.2", "Default");
            set("qosProfilesMapOwner", "2.3", "Default");

            set("qosProfilesMapStatus", "2.2", "1");
            set("qosProfilesMapStatus", "2.3", "1");

//
// All interfaces bound to default profile
//
            set("qosProfilesPortActiveProfileNumber", "101", "2");
            set("qosProfilesPortActiveProfileNumber", "102", "2");
            set("qosProfilesPortActiveProfileNumber", "103", "2");
            set("qosProfilesPortActiveProfileNumber", "104", "2");
            set("qosProfilesPortActiveProfileNumber", "105", "2");
            set("qosProfilesPortActiveProfileNumber", "106", "2");
            set("qosProfilesPortActiveProfileNumber", "107", "2");
            set("qosProfilesPortActiveProfileNumber", "108", "2");
            set("qosProfilesPortActiveProfileNumber", "109", "2");
            set("qosProfilesPortActiveProfileNumber", "110", "2");
            set("qosProfilesPortActiveProfileNumber", "111", "2");
            set("qosProfilesPortActiveProfileNumber", "112", "2");
            set("qosProfilesPortActiveProfileNumber", "113", "2");
            set("qosProfilesPortActiveProfileNumber", "114", "2");
            set("qosProfilesPortActiveProfileNumber", "115", "2");
            set("qosProfilesPortActiveProfileNumber", "116", "2");
            set("qosProfilesPortActiveProfileNumber", "117", "2");
            set("qosProfilesPortActiveProfileNumber", "118", "2");
            set("qosProfilesPortActiveProfileNumber", "119", "2");
            set("qosProfilesPortActiveProfileNumber", "120", "2");
            set("qosProfilesPortActiveProfileNumber", "121", "2");
            set("qosProfilesPortActiveProfileNumber", "122", "2");
            set("qosProfilesPortActiveProfileNumber", "123", "2");
            set("qosProfilesPortActiveProfileNumber", "124", "2");

            set("qosProfilesPortDefaultProfileNumber", "101", "2");
            set("qosProfilesPortDefaultProfileNumber", "102", "2");
            set("qosProfilesPortDefaultProfileNumber", "103", "2");
            set("qosProfilesPortDefaultProfileNumber", "104", "2");
            set("qosProfilesPortDefaultProfileNumber", "105", "2");
            set("qosProfilesPortDefaultProfileNumber", "106", "2");
            set("qosProfilesPortDefaultProfileNumber", "107", "2");
            set("qosProfilesPortDefaultProfileNumber", "108", "2");
            set("qosProfilesPortDefaultProfileNumber", "109", "2");
            set("qosProfilesPortDefaultProfileNumber", "110", "2");
            set("qosProfilesPortDefaultProfileNumber", "111", "2");
            set("qosProfilesPortDefaultProfileNumber", "112", "2");
            set("qosProfilesPortDefaultProfileNumber", "113", "2");
            set("qosProfilesPortDefaultProfileNumber", "114", "2");
            set("qosProfilesPortDefaultProfileNumber", "115", "2");
            set("qosProfilesPortDefaultProfileNumber", "116", "2");
            set("qosProfilesPortDefaultProfileNumber", "117", "2");
            set("qosProfilesPortDefaultProfileNumber", "118", "2");
            set("qosProfilesPortDefaultProfileNumber", "119", "2");
            set("qosProfilesPortDefaultProfileNumber", "120", "2");
            set("qosProfilesPortDefaultProfileNumber", "121", "2");
            set("qosProfilesPortDefaultProfileNumber", "122", "2");
            set("qosProfilesPortDefaultProfileNumber", "123", "2");
            set("qosProfilesPortDefaultProfileNumber", "124", "2");
        }
    // =========================================================================
    // SNMP Functions
    // =========================================================================

    public static PrioritisationTNSInterface.SNMPData handleGetRequest
        (PrioritisationTNSInterface ifc, PrioritisationNodeInfo nodeInfo, String mibVariable, int scope, String identifier)
        {
            // Text form of the scope, used only in the debug message below.
            String scopeStr = null;

            // Scope -1 is logged as the whole table and 0 as a single row; any other value is
            // logged as the raw number plus identifier, so scope 3 with identifier "2.2" logs "3,
            // 2.2", although get treats it as a single-row lookup just like 0.
            switch(scope)
            {
                case -1:
                    scopeStr = "SCOPE_TABLE";
                    break;
                case 0:
                    scopeStr = new StringBuffer()
                                    .append("SCOPE_THIS, ")
                                    .append(identifier).toString();
                    break;
                default:
                    scopeStr = new StringBuffer()
                                    .append("")
                                    .append(scope)
                                    .append(", ")
                                    .append(identifier).toString();
            }

            // Checking the level first avoids building the message when debug output is off.
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                // nodeInfo may be null, in which case the text "null" is appended in its place.
                s_logger.log(Level.DEBUG,
                            new StringBuffer()
                                    .append("SNMP Get (")
                                    .append((nodeInfo != null) ? nodeInfo.toString() : null)
                                    .append(", ")
                                    .append(mibVariable)
                                    .append(", ")
                                    .append(scopeStr)
                                    .append(")").toString());
            }

            // See the note below for the three shapes this result can take.
            Vector response = get(mibVariable, scope, identifier);

            // A null result means no matching row, so there is nothing to list.
            if (response != null && s_logger.isEnabledFor(Level.DEBUG))
            {
                for (Enumeration enumeration = response.elements(); enumeration.hasMoreElements(); )
                {
                    // Each element is the stored {variable, identifier, value} array, logged as a
                    // tab, then "name.id: value".
                    String [] next = (String[]) enumeration.nextElement();
                    s_logger.log(Level.DEBUG, new StringBuffer().append("\t").append(next[0]).append(".").append(next[1]).append(": ").append(next[2]).toString());
                }
            }

            /**
             * At this point
             *   1 - we either have a vector of valid mibVariables
             *   2 - we have an empty vector to denote that -scope was
             *       the table scope and that there are no valid rows
             *       in the vector
             *   3 - null to denote that -scope was not the table scope
             *       and that the expected mibVariables does not exist in the table
             */

            return ifc.new SNMPData(0, response);
        }

        /**
         * Stores valueToSet for the variable and row, then applies the status and map rules below;
         * the returned SNMPData carries status 0 when all three arguments are non-null and 1
         * otherwise, and its data part is always null.
         */
        public static PrioritisationTNSInterface.SNMPData handleSetRequest
        (PrioritisationTNSInterface ifc, PrioritisationNodeInfo nodeInfo, String mibVariable, String identifier, String valueToSet)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG,
                            new StringBuffer()
                                .append("SNMP Set (")
                                .append((nodeInfo != null) ? nodeInfo.toString() : null)
                                .append(", ")
                                .append(mibVariable)
                                .append(".")
                                .append(identifier)
                                .append(", ")
                                .append(valueToSet)
                                .append(")").toString());
            }

            // Stays 1 when any argument is null, in which case the table is not touched at all.
            int status = 1;

            if (mibVariable != null && identifier != null && valueToSet != null)
            {
                // The raw value is written before the status checks, so for a status column "4" is
                // briefly stored and then overwritten, and for "6" the new value is removed again
                // by destroy because each status column is in its group's list.
                SnmpTestHarness.set(mibVariable, identifier, valueToSet);

                // Each branch pairs a status column with the column list of its own group; a
                // variable matching no branch is simply stored as given.
                if (mibVariable.equals("qosProfilesAllClassifierStatus"))
                {
                    // "4" is kept as "1": setting classifier status for row "7" to "4" leaves row
                    // 7 with status "1".
                    if (valueToSet.equals("4"))
                    {
                        SnmpTestHarness.set(mibVariable, identifier, "1");
                    }
                    else if (valueToSet.equals("6"))
                    {
                        // Removes this identifier from every classifier column; columns that have
                        // no table yet are skipped by destroy.
                        SnmpTestHarness.destroy(m_classifierMibVariables, identifier);
                    }
                }
                else if (mibVariable.equals("qosProfilesTrafficAggregateStatus"))
                {
                    // Same "4" and "6" handling as the classifier status, applied to traffic
                    // aggregate rows.
                    if (valueToSet.equals("4"))
                    {
                        SnmpTestHarness.set(mibVariable, identifier, "1");
                    }
                    else if (valueToSet.equals("6"))
                    {
                        SnmpTestHarness.destroy(m_trafficAggregateMibVariables, identifier);
                    }
                }
                else if (mibVariable.equals("qosProfilesProfileStatus"))
                {
                    // Same handling for profile rows.
                    if (valueToSet.equals("4"))
                    {
                        SnmpTestHarness.set(mibVariable, identifier, "1");
                    }
                    else if (valueToSet.equals("6"))
                    {
                        SnmpTestHarness.destroy(m_profileMibVariables, identifier);
                    }
                }
                else if (mibVariable.equals("qosProfilesRateLimitStatus"))
                {
                    // Same handling for rate-limit rows.
                    if (valueToSet.equals("4"))
                    {
                        SnmpTestHarness.set(mibVariable, identifier, "1");
                    }
                    else if (valueToSet.equals("6"))
                    {
                        SnmpTestHarness.destroy(m_rateLimitMibVariables, identifier);
                    }
                }
                else if (mibVariable.equals("qosProfilesMapStatus"))
                {
                    // Map rows use compound identifiers such as "2.2"; destroy removes only that
                    // exact key, so row "2.3" is unaffected.
                    if (valueToSet.equals("4"))
                    {
                        SnmpTestHarness.set(mibVariable, identifier, "1");
                    }
                    else if (valueToSet.equals("6"))
                    {
                        SnmpTestHarness.destroy(m_mapMibVariables, identifier);
                    }
                }

                // Any map column other than the sequence makes sure its row also has a sequence
                // entry, so a row built one column at a time appears in a table-scope get of
                // qosProfilesMapSequence; for example, setting qosProfilesMapTrafficAggregate for
                // "3.1" to "5" on a new row also stores sequence "0" for "3.1".
                if (mibVariable.startsWith("qosProfilesMap") && !mibVariable.equals("qosProfilesMapSequence"))
                {
                    // A scope-0 lookup returns null both when the sequence table lacks this
                    // identifier and when the table does not exist.
                    if (SnmpTestHarness.get("qosProfilesMapSequence", 0, identifier) == null)
                    {
                        // Skipped after a map row has just been destroyed; destroy has also
                        // removed the sequence entry, so without this guard the deleted row would
                        // come back with sequence "0".
                        if (!(mibVariable.equals("qosProfilesMapStatus") && valueToSet.equals("6")))
                            SnmpTestHarness.set("qosProfilesMapSequence", identifier, "0");
                    }
                }

                // Success is reported for any non-null arguments, including variable names never
                // seen before, which simply get a new table.
                status = 0;
            }

            return ifc.new SNMPData(status, null);
        }

    // =========================================================================
    // Table Access Functions
    // =========================================================================

        protected static Vector get(String mibVariable, int scope, String identifier)
        {
            // Stays null when the variable has no table and scope is not -1, or when the requested
            // identifier has no row.
            Vector returnVector = null;

            Hashtable mibVariables;
            // First level of lookup: the variable name selects its table of rows.
            if ((mibVariables = (Hashtable) m_mibVariables.get(mibVariable)) != null)
            {
                // Scope -1 returns every row of the variable; Hashtable enumeration order is not
                // defined, so rows do not come back sorted by identifier.
                if (scope == -1)
                {
                    returnVector = new Vector();

                    for (Enumeration enumeration = mibVariables.elements(); enumeration.hasMoreElements(); )
                    {
                        String[] next = (String[]) enumeration.nextElement();
                        // The stored arrays themselves are added rather than copies, so changing
                        // an element of a returned array changes the table.
                        returnVector.add(next);
                    }
                }
                else
                {
                    // Every scope other than -1, including positive values, is an exact-key lookup
                    // on identifier; Hashtable.get throws NullPointerException if identifier is
                    // null.
                    String [] mibValues;
                    if ((mibValues = (String[]) mibVariables.get(identifier)) != null)
                    {
                        // A found row comes back as a one-element Vector.
                        returnVector = new Vector();
                        returnVector.add(mibValues);
                    }
                }
            }
            else
            {
                // For table scope, a variable with no table yields an empty Vector rather than
                // null, matching case 2 of the note in handleGetRequest.
                if (scope == -1)
                {
                    returnVector = new Vector();
                }
            }

            return returnVector;
        }

        /**
         * Inserts or updates one row of one variable, creating the variable's table on first use;
         * handleSetRequest only calls this with non-null arguments, and a null identifier would
         * make Hashtable.put throw.
         */
        protected static void set(String mibVariable, String identifier, String valueToSet)
        {
            Hashtable mibVariables;
            if ((mibVariables = (Hashtable) m_mibVariables.get(mibVariable)) != null)
            {
                String [] mibValues;
                if ((mibValues = (String []) mibVariables.get(identifier)) != null)
                {
                    // The existing array is updated in place, so arrays returned earlier by get
                    // now show the new value.
                    mibValues[2] = valueToSet;
                }
                else
                {
                    // Same {name, identifier, value} layout that handleGetRequest logs as
                    // next[0].next[1]: next[2].
                    mibValues = new String[3];
                    mibValues[0] = mibVariable;
                    mibValues[1] = identifier;
                    mibValues[2] = valueToSet;
                    mibVariables.put(identifier, mibValues);
                }
            }
            else
            {
                // First value ever stored for this variable name.
                mibVariables = new Hashtable();

                String [] mibValues;

                mibValues = new String[3];
                mibValues[0] = mibVariable;
                mibValues[1] = identifier;
                mibValues[2] = valueToSet;

                mibVariables.put(identifier, mibValues);

                // The new table is registered only once it holds its first row.
                m_mibVariables.put(mibVariable, mibVariables);
            }

            return;
        }

        /**
         * Removes the row with this identifier from each listed column; columns with no table or
         * no such row are left unchanged.
         */
        protected static void destroy(String[] mibVariables, String identifier)
        {
            Hashtable mibVariablesTable;

            // Emptied tables stay registered, so a later table-scope get of that column returns an
            // empty Vector instead of relying on the missing-table case.
            for (int i=0; i < mibVariables.length; i++)
                if ((mibVariablesTable = (Hashtable) m_mibVariables.get(mibVariables[i])) != null)
                    mibVariablesTable.remove(identifier);

            return;
        }
}
